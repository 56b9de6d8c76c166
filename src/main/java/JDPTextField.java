import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPTextField extends TextField {

  public JDPTextField() {
    super("",15);
  }

  public JDPTextField(String value) {
    super(value,15);
  }

  public JDPTextField(int size) {
    super("",size);
  }

  public JDPTextField(String value, int size) {
    super(value,size);
  }

  /**
   * Fills the field from a query when it is built. See loadValue.
   */
  public JDPTextField(String value, int size, String sqlString) {
    super(value,size);

    // SQL For value of field
    loadValue(null, sqlString);
  }

  // Sets the text to the first column of the first row returned by the query
  public int loadValue(JDPJagg jaggSQL, String sqlString) {

    int rows;
    String rec, SEP;
    StringTokenizer sp;
    Vector qRec = new Vector();

    // Returns the execSQL row count. The text is left unchanged when no row comes back or the
    // first row is blank.
    SEP = jaggSQL.getSEP();
    rows = jaggSQL.execSQL(sqlString, qRec);

    if (rows > 0 && qRec.size() > 0) {
      rec = (String)qRec.elementAt(0);

      if (rec != null && (rec.trim()).compareTo("") != 0) {
        sp = new StringTokenizer(rec);
        this.setText(sp.nextToken(SEP).trim());
      }
    }

    return rows;
  }
}
