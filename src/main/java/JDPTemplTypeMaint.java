/*
 * Maintains template type rows in the JDPTmpType table, limited to the current user's JDPSystem
 * value, through a search list and two entry fields. InitClass must run first: it builds the
 * fields, buttons and JDPSearchResults list, sets the base FROM/WHERE text, and fills the list
 * through newSearch. handleEvent then routes user actions. Picking a row calls loadData, which
 * reads that row's keys from the list into the fields. Buttons set the shared insertRequested and
 * deleteRequested flags, and saveData reads those flags to choose between INSERT, UPDATE and
 * DELETE.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPTemplTypeMaint extends JDPClassLayout {

  JDPWhereClause      jdpWhereClause;
  JDPSearchResults    searchResults;
  JDPJagg             jaggSQL;
  /**
   * Column names used to sort the search list; pdisplayChoice is set to this same array, not to a
   * copy.
   */
  String []           psortChoice, pdisplayChoice;
  /**
   * Index of the list row last read by loadData or saveData; it picks the key values in the list's
   * recordKey arrays.
   */
  int                 itemIndex;
  /**
   * Set by the button handlers and read by saveData to pick the statement: insert first, then
   * delete, otherwise update.
   */
  boolean             insertRequested, deleteRequested;
  /**
   * Base "FROM ... WHERE JDPSystem = '...'" text for the list, built once in InitClass; newSearch
   * appends to it.
   */
  String              pfromWhereClause;

  TextField           templtype;
  TextField           typedesc;
  //-------------------------------------------------------------------------

  void loadChoices () {

  }
  //-------------------------------------------------------------------------

  void newSearch () {

    // jdpWhereClause stays null while InitClass declares no search fields, so only the base clause
    // is used. With a clause, the result is the base text plus " AND " and that clause.
    String fromWhereClause = pfromWhereClause;

    if (jdpWhereClause != null) {
      fromWhereClause += (" AND " + jdpWhereClause.whereClause);
    }
    searchResults.setFromWhereClause(fromWhereClause);
    // The list is cleared before reloading so rows from the previous search are not kept.
    searchResults.clearList();
    searchResults.loadList();
  }
  //-----------------------------------------------------------------------

  void clearFields() {

    templtype.setText("");
    typedesc.setText("");
  }
  //-----------------------------------------------------------------------

  void retrieveHandle() {

    int              i;

    for (i = 0; i < user.gParm.size(); i++) {

    }

  }
  //-----------------------------------------------------------------------

  // Doubles single quotes so typed text can be embedded in a SQL literal
  static String sqlQuote(String value) {

    // A null value comes back unchanged. Otherwise each quote is doubled, so "it's" becomes
    // "it''s" and the text stays inside the quoted literal.
    if (value == null)
      return null;
    return value.replace("'", "''");
  }
  //-----------------------------------------------------------------------

  void loadData() {

    int i = 0;
    int found;
    String rec;
    String SEP;
    String sql;
    Vector records = new Vector();
    StringTokenizer sp;

    SEP = jaggSQL.getSEP();
    // With no row selected, the fields are blanked and nothing is queried.
    if ( (itemIndex = searchResults.getSelectedIndex()) < 0) {
      clearFields();
      return;
    }

    // recordKey0 is matched to JDPSystem and recordKey1 to templtype, in the same order that
    // keyFields lists them in InitClass.
    sql =   "SELECT templtype,"
          +         "typedesc"
          + " FROM JDPTmpType"
          + " WHERE JDPSystem='" + sqlQuote(searchResults.recordKey0[itemIndex]) + "'"
          +   " AND templtype='" + sqlQuote(searchResults.recordKey1[itemIndex]) + "'";

    user.mainmsg.setStatusMsg("Accessing database...", 0);
    // execSQL returns -1 on failure and otherwise the row count, with each row as one string whose
    // columns are joined by SEP.
    found = jaggSQL.execSQL(sql, records);

    if (found == -1) {
      user.u.setSqlMessage(jaggSQL, sql);
      return;

    } else if (found >= 1) {
      rec = (String) records.elementAt(0);

      // A blank record leaves both fields holding their previous values.
      if (rec != null && rec.trim().compareTo("") != 0) {
        sp = new StringTokenizer(rec);
        // nextToken(SEP) sets SEP as the delimiter, so the first token is templtype and the next
        // is typedesc.
        templtype.setText(sp.nextToken(SEP).trim());
        typedesc.setText(sp.nextToken(SEP).trim());
      }

      if (found > 1) {
        user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.", 10);

      } else {
        user.mainmsg.clearStatusMsg();
      }

    } else {
      user.mainmsg.setStatusMsg("Requested entry does not exist.", 10);
      clearFields();
    }
  }
  //-----------------------------------------------------------------------

  boolean saveData() {

    int         i = 0;
    int         rows;
    String      sql, SEP, fields;
    Vector      rec = new Vector();

    SEP = jaggSQL.getSEP();
    fields = "";

    if (insertRequested) {

      // JDPSystem comes from the logged-in user, while the other two columns come from the typed
      // field text.
      sql =   "INSERT INTO JDPTmpType (JDPSystem, templtype, "
              +                       "typedesc) "
              + "VALUES('" + sqlQuote(user.JDPSystem) + "',"
              +      "'" + sqlQuote(templtype.getText())      + "', "
              +       "'" + sqlQuote(typedesc.getText())      + "')";

    } else {

      // Update and delete act on the row selected in the list, not on the Type field's text.
      itemIndex = searchResults.getSelectedIndex();
      if (itemIndex < 0) {
        user.mainmsg.setStatusMsg("You must first make a selection", 5);
        return false;
      }

      if (deleteRequested) {

        sql =   "DELETE FROM JDPTmpType"
                + " WHERE JDPSystem='" + sqlQuote(searchResults.recordKey0[itemIndex]) + "'"
                +   " AND templtype='" + sqlQuote(searchResults.recordKey1[itemIndex]) + "'";

      } else {

        // Only typedesc is changed. The key comes from the selected row, so an edited Type field
        // is not saved by an update.
        sql =   "UPDATE JDPTmpType"
                + " SET typedesc = '" + sqlQuote(typedesc.getText()) + "'"
                + " WHERE JDPSystem='" + sqlQuote(searchResults.recordKey0[itemIndex]) + "'"
                +   " AND templtype='" + sqlQuote(searchResults.recordKey1[itemIndex]) + "'";
      }
    }

    user.mainmsg.setStatusMsg("Accessing database...", 0);

    rows = jaggSQL.execSQL(sql, rec);

    // On error the insert flag stays set, so the next Apply repeats the insert. Remove clears the
    // delete flag after its try.
    if (rows == -1) {
      user.u.setSqlMessage(jaggSQL, sql);
      return false;
    }

    // Exactly one affected row counts as success. Zero or several rows are reported through
    // setSqlMessage, but true is still returned.
    if (rows == 1) {
      if (insertRequested)
        user.mainmsg.setStatusMsg("Record successfully added.", 3);
      else if (deleteRequested)
        user.mainmsg.setStatusMsg("Record successfully removed.", 3);
      else
        user.mainmsg.setStatusMsg("Record successfully updated.", 3);

    } else {
      user.u.setSqlMessage(jaggSQL, sql);
    }

    // Clearing both flags here means the next Apply updates the selected row unless New or Copy is
    // pressed again.
    insertRequested = false;
    deleteRequested = false;

    return true;
  }
  //--------------------------------------------------------------------------

  boolean checkFields() {

    // Every entry is accepted, so the Apply and Submit paths always reach saveData.
    return true;
  }
  //--------------------------------------------------------------------------

  public boolean handleEvent(Event evt) {

    String      arg;

    switch (evt.id) {

      case Event.WINDOW_EXPOSE:
        // Expose events from the tab panel are consumed, and all other expose events pass on.
        if (evt.target instanceof JDPTabSelectTopPanel)
          return true;
        return false;
      case Event.KEY_PRESS:
        if (evt.key != Event.TAB)
          return false;

        // Any modifier state other than Shift alone counts as forward Tab. With two fields, both
        // directions swap focus between them, and returning true stops the default focus move.
        if (evt.modifiers != Event.SHIFT_MASK) {
          if (evt.target.equals(templtype))
            user.u.cursor(typedesc);
          else if (evt.target.equals(typedesc))
            user.u.cursor(templtype);
        } else {
          if (evt.target.equals(typedesc))
            user.u.cursor(templtype);
          else if (evt.target.equals(templtype))
            user.u.cursor(typedesc);
        }
        return true;
      case Event.ACTION_EVENT:

        // Choosing a row in the list or in the tree ends any pending insert and shows that row.
        if (evt.target.equals(searchResults.resultList)) {
          insertRequested = false;
          loadData();
          return true;

        } else if ((evt.target instanceof JDPTreePicker) && evt.target.equals(searchResults.tree)) {
          insertRequested = false;
          loadData();
          return true;

        } else if (evt.target instanceof Button) {

          arg = (String) evt.arg;

          // Button labels are padded, so they are trimmed before comparing; "   Apply   " matches
          // "Apply".
          if (arg.trim().compareTo("Apply") == 0) {

            if (checkFields()) {
              // After an insert, the list is searched again so the new row appears. After an
              // update the list is left unchanged.
              if (insertRequested) {
                saveData();
                newSearch();
              } else {
                saveData();
              }
            }
            return true;

          } else if (arg.trim().compareTo("Reset") == 0) {
            // Reset rereads the selected row and discards unsaved edits.
            loadData();
            return true;

          } else if (arg.trim().compareTo("New") == 0) {
            // New blanks the fields and marks the next Apply as an INSERT.
            insertRequested = true;
            clearFields();
            return true;

          } else if (arg.trim().compareTo("Submit") == 0) {
            insertRequested = true;
            if (checkFields())
              saveData();
            return true;

          } else if (arg.trim().compareTo("Copy") == 0) {
            // Copy keeps the current field text and marks the next Apply to insert it as a new
            // row.
            insertRequested = true;
            return true;

          } else if (arg.trim().compareTo("Remove") == 0) {
            insertRequested = false;
            deleteRequested = true;
            // The delete flag is cleared after saveData even when no row was selected or the
            // delete failed, and the list is then refreshed.
            saveData();
            deleteRequested = false;
            newSearch();
            return true;

          } else  if (arg.trim().compareTo("Search") == 0) {
            insertRequested = false;
            deleteRequested = false;
            newSearch();
            return true;
          }
          return true;

        } else if (evt.target instanceof Choice) {
          return true;

        } else if (evt.target instanceof TextField) {
          // Pressing Enter in the search field's match box runs a new search. Enter in any other
          // text field only runs checkFields.
          if (jdpWhereClause != null && evt.target.equals(jdpWhereClause.matchConstant)) {
            insertRequested = false;
            deleteRequested = false;
            newSearch();
            return true;
          }
          checkFields();
          return true;
        }

        return false;
    }

    return false;
  }

  public void InitClass(JDPUser         user,
                        Panel           mainPanel,
                        String          func) {


    this.user = user;
    // The database helper is created and its settings loaded before any query below runs.
    jaggSQL = new JDPJagg(user.jaggPath);
    jaggSQL.loadSettings(user);

    this.setLayout(new BorderLayout());
    this.setFont(user.plainFont);

    Panel rightTopPanel = new Panel();
    Panel rightBottomPanel = new Panel();
    Panel rightMiddlePanel = new Panel();
    Panel resultsPanel = new JDPScrollPanel();

    rightTopPanel.setLayout(new BorderLayout());
    rightBottomPanel.setLayout(new BorderLayout());
    rightMiddlePanel.setLayout(new BorderLayout());

    Panel searchPanel = new Panel();
    searchPanel.setLayout(new BorderLayout());

    // Variables Used in this Class
    String       keyFields,
                 excludeFields[];

    // SQL from clause for the search results
    pfromWhereClause = "FROM JDPTmpType"
                       + " WHERE JDPSystem = '" + sqlQuote(user.JDPSystem) + "'";

    // Left and Right sort choices for JDPSearchResults, MUST be the same length
    psortChoice = new String[2];
    psortChoice[0] = "templtype";
    psortChoice[1] = "typedesc";

    String [] displayChoice = {"Template type",
                               "Description"};

    // pdisplayChoice shares psortChoice's array, while displayChoice holds the readable headings
    // shown in the list.
    pdisplayChoice = psortChoice;

    // should total label be displayed
    boolean showAllTotal = true;
    String totalLabel = "Total Types:";

    // Key fields for uniqueness in the database
    keyFields = "JDPSystem,templtype";
    // The empty array means no columns are excluded from the list.
    excludeFields = new String[0];

    // field declarations
    templtype = new TextField("", 3);
    // Widths in columns: 3 for the type code and 52 for the description.
    typedesc = new TextField("", 52);

    loadChoices();

    // Panel that holds the labels and entry fields
    Panel fieldsPanel = new JDPScrollPanel();

    fieldsPanel.add("Left", new JDPWrapLabel(user, "Type:",Color.black));
    fieldsPanel.add("Left", new JDPWrapLabel(user, "Description:",Color.black));

    Panel x1Panel = new Panel();
    x1Panel.setLayout(new JDPLineLayout());
    x1Panel.add("Left",templtype);
    fieldsPanel.add("Right",x1Panel);

    Panel x2Panel = new Panel();
    x2Panel.setLayout(new JDPLineLayout());
    x2Panel.add("Left",typedesc);
    fieldsPanel.add("Right",x2Panel);

    rightMiddlePanel.add("Center",fieldsPanel);

    // Change any properties on the TextFields
    templtype.setForeground(Color.black);
    typedesc.setForeground(Color.black);

    templtype.setBackground(Color.white);
    typedesc.setBackground(Color.white);

    // In Inquiry mode, both fields are read-only and no action buttons are created.
    if (func.compareTo("Inquiry") == 0) {
      templtype.setEditable(false);
      typedesc.setEditable(false);

      String inquiryButtons[] = {
        ""
      };
      JDPButtons bottom = new JDPButtons(user,inquiryButtons, JDPButtons.HORIZONTAL);
      rightMiddlePanel.add("South",bottom);
    } else {
      String buttons[] = {
        "   Apply   ",
        "   Reset   ",
        "   New   ",
        "   Copy  ",
        " Remove "
      };
      JDPButtons bottom = new JDPButtons(user,buttons, JDPButtons.HORIZONTAL);
      rightMiddlePanel.add("South",bottom);
    }

    rightTopPanel.add("Center",rightMiddlePanel);

    // Search Where clause fields
    String[] fieldName = new String[0];
    String[] promptLabel = new String[0];
    String[][] dateMask = new String[0][0];
    String[][] validation = new String[0][0];
    String[][] validationErrs = null;
    boolean[] regEx = new boolean[0];
    int[] stringLength = new int[0];

    // Every array above is empty, so this branch is skipped and jdpWhereClause stays null.
    if (fieldName.length > 0) {
      jdpWhereClause = new JDPWhereClause( user,
                                           mainPanel,
                                           "JDPTemplTypeMait",
                                           true,
                                           " ",
                                           fieldName,
                                           promptLabel,
                                           dateMask,
                                           validation,
                                           null,
                                           validationErrs,
                                           stringLength,
                                           regEx );
      searchPanel.add("North",jdpWhereClause);
    }

    // With two sort columns this always runs, so searchResults exists before newSearch and
    // loadData use it.
    if (psortChoice.length > 0) {
      searchResults = new JDPSearchResults(user,
                                mainPanel,
                                false,
                                jaggSQL,
                                false,
                                keyFields,
                                excludeFields,
                                pfromWhereClause,
                                displayChoice,
                                psortChoice,
                                pdisplayChoice,
                                "",
                                showAllTotal,
                                totalLabel);
      searchPanel.add("Center",searchResults);
      rightTopPanel.add("West",searchPanel);
    }

    this.add("Center",new JDPChiselFramePanel(user,"Template Type Maintenance",rightTopPanel,"North"));

    // The list is filled once at startup with every type for the user's JDPSystem.
    if (psortChoice.length > 0)
      newSearch();

    mainPanel.paintAll(mainPanel.getGraphics());
    // Adds this screen to the user's gParm vector, the same vector that retrieveHandle walks.
    user.gParm.addElement(this);

  }

}
