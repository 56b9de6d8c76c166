/*
 * Provides a panel that adds or removes one template group row in the JDPTmpGrp table. The
 * constructor builds the name and description fields inside a framed layout. Unless the panel is
 * opened in "Inquiry" mode, it also adds an Apply button. On Apply, handleEvent validates both
 * fields and then calls saveData. saveData takes the template type, and for a delete the group
 * description, from the tree branch selected on target, then runs the SQL through user.jaggSQL and
 * asks target.templateMaint to reload its groups. Callers set insertRequested or deleteRequested,
 * and itemIndex, before Apply is pressed.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

//---------------------------------------------------------------------------
public class JDPGroupMaint extends Panel {
  JDPUser         user;
  JDPDatabaseMaint target;
  /**
   * Must be zero or more when not inserting; a negative value makes saveData stop with a status
   * message.
   */
  int             itemIndex;
  /**
   * Selects the INSERT path in saveData, and is cleared again after a completed run.
   */
  boolean         insertRequested;
  boolean         deleteRequested;
  TextField       groupname;
  TextField       groupdesc;
//---------------------------------------------------------------------------
void clearFields() {
  groupname.setText("");
  groupdesc.setText("");
}
//---------------------------------------------------------------------------
void retrieveHandle() {
  for(int I = 0; I < user.gParm.size(); I++) {
  }
}
//---------------------------------------------------------------------------
// doubles single quotes so a value can be placed inside an SQL string literal
static String sqlEscape(String s) {
  // A null value is returned as it is; otherwise "it's" becomes "it''s".
  if (s == null) return s;
  return s.replace("'", "''");
}
//---------------------------------------------------------------------------
boolean saveData() {
  int             ln;
  Vector          results = new Vector();
  StringBuffer    bsql = new StringBuffer();
  String          sql = "";
  String[]        b;

  user.jaggSQL.getSEP();
  // The first character of b[1] is the template type; for a delete, b[2] is the group description
  // the row must match.
  b = target.tree.getSelectedBranch();
  if (insertRequested) { // insert params
    // Every text value is escaped so a quote typed by the user cannot end the SQL literal early.
    bsql.append("INSERT INTO JDPTmpGrp (JDPSystem, templtype, groupname, ")
        .append("groupdesc) VALUES('")
        .append(sqlEscape(user.JDPSystem)).append("','")
        .append(sqlEscape(b[1].substring(0,1))).append("','")
        .append(sqlEscape(groupname.getText())).append("', ")
        .append("'").append(sqlEscape(groupdesc.getText())).append("')");
    sql = bsql.toString();
  } else { // delete params
    // Checked before the delete flag, so any non-insert call needs a selection first.
    if (itemIndex < 0) {
      user.mainmsg.setStatusMsg("You must first make a selection",5);
      return false;
    }
    if (deleteRequested) {
      bsql.append("DELETE FROM JDPTmpGrp")
          .append(" WHERE JDPSystem='")
          .append(sqlEscape(user.JDPSystem)).append("'")
          .append(" AND templtype='")
          .append(sqlEscape(b[1].substring(0,1))).append("'")
          .append(" AND groupdesc='")
          .append(sqlEscape(b[2])).append("'");
      sql = bsql.toString();
    }
  }
  user.mainmsg.setStatusMsg("Accessing database...",0);
  ln = user.jaggSQL.execSQL(sql,results);
  // A result of -1 is a failure: the SQL message is shown and the method returns before the flags
  // are reset. A result of 1 means one row changed. Any other count shows the SQL message but
  // still reloads the groups.
  if (ln == -1) {
    user.u.setSqlMessage(user.jaggSQL,sql);
    return false;
  } else if (ln == 1) {
    if (insertRequested)
      user.mainmsg.setStatusMsg("Record successfully added.",3);
    else if (deleteRequested)
      user.mainmsg.setStatusMsg("Record successfully removed.",3);
  } else
      user.u.setSqlMessage(user.jaggSQL,sql);
  // inform father component to reload groups in branch
  target.templateMaint.loadGroups();
  // Only an insert marks the tree as changed and repaints it.
  if (insertRequested) {
    target.tree.nothingChanged = false;
    target.tree.repaint();
  }
  // Both flags are reset so the next Apply starts with no mode chosen.
  insertRequested = false;
  deleteRequested = false;
  return true;
}
//---------------------------------------------------------------------------
public JDPGroupMaint(JDPUser u, Panel initTarget, String p, JDPDatabaseMaint targetUI) {
  super();
  String[]   buttonLabel;
  int[]      buttonCommand;

  user = u;
  target = targetUI; // for later use
  setLayout(new BorderLayout());
  setFont(u.plainFont);
  Panel       Main    = new Panel();
  Main.setLayout(new BorderLayout());
  Panel       Controls= new Panel(); // this level
  Controls.setLayout(new BorderLayout());
  Panel       G1= new Panel();
  G1.setLayout(new JDPLineLayout());
  Panel       G2= new Panel();
  G2.setLayout(new JDPLineLayout());
  JDPScrollPanel  Controls0= new JDPScrollPanel();	// this level
  groupname    = new TextField("",20);
  groupdesc    = new TextField("",40);
  // now add the labels and controls
  Controls0.add("Left",new JDPWrapLabel(u,"Group Name:",Color.black));
  Controls0.add("Left",new JDPWrapLabel(u,"Description:",Color.black));
  G1.add("Left",groupname);
  Controls0.add("Right",G1);
  G2.add("Left",groupdesc);
  Controls0.add("Right",G2);
  Controls.add("Center",Controls0);
  groupname.setForeground(Color.black);
  groupdesc.setForeground(Color.black);
  groupname.setBackground(Color.white);
  groupdesc.setBackground(Color.white);
  // In Inquiry mode both fields become read-only and no Apply button is added.
  if (p.compareTo("Inquiry") == 0) {
    groupname.setEditable(false);
    groupdesc.setEditable(false);
  } else {
    buttonLabel = new String[1];
    buttonLabel[0] = "Apply";
    buttonCommand = new int[1];
    buttonCommand[0] = 0;
    add("South",
      new JDPButtons(u,buttonLabel,buttonCommand,JDPButtons.HORIZONTAL));
  }
  Main.add("Center",Controls);
  String[]       selTitle;  
  selTitle = new String[2];  // titles for columns in browse
  selTitle[0] = "Group Name"; 
  selTitle[1] = "Description"; 
  String[]       selSrcFiles; 
  selSrcFiles = new String[2];
  selSrcFiles[0] = "groupname";  // mapping for database to browser
  selSrcFiles[1] = "groupdesc";  
  String[][]     searches;
  // Each column gets two of eight search slots, and both slots translate to an SQL like.
  searches = new String[2][8];  // search strings config
  searches[0][0] = "Begins with";
  searches[0][1] = "Contains";
  searches[1][0] = "Begins with";
  searches[1][1] = "Contains";
  String[][]     searchSQLs;
  searchSQLs = new String[2][8];
  searchSQLs[0][0] = "like"; // sql translation of choices
  searchSQLs[0][1] = "like";
  searchSQLs[1][0] = "like"; // sql translation of choices
  searchSQLs[1][1] = "like";
  boolean[]      isCharacter; // true for character comparisons
  isCharacter = new boolean[2];
  isCharacter[0] = true;
  isCharacter[1] = true;
  String            title = "Template Group Maintenance";
  int[]          sWidths; 
  sWidths = new int[2];
  sWidths[0] = 24;
  sWidths[1] = 54;
  add("Center",new JDPChiselFramePanel(user,title,Main,"North"));
  // Paints the host panel at once so the new controls show without waiting for a repaint.
  initTarget.paintAll(initTarget.getGraphics());
  // Adds this panel to the user's shared gParm list.
  user.gParm.addElement(this); 
}
//---------------------------------------------------------------------------
boolean checkFields() {
  // Each field must hold text, and the first one that fails stops the check with its own message.
  if (!user.u.ischaracter(groupname, user.mainmsg,
       "Please enter a group name"))
    return false;
  if (!user.u.ischaracter(groupdesc, user.mainmsg, 
       "Please enter a group description"))  
    return false;
  return true;
}
//---------------------------------------------------------------------------
public boolean handleEvent(Event evt) {
  boolean ret;
  int     w;

  switch(evt.id) {
    case Event.KEY_PRESS:
      ret = true;
      switch (evt.key) {
        case Event.TAB:   // tab
          w = evt.modifiers;
          ret = true;
          // Only a plain Shift modifier counts as a back-tab; with two fields, both directions
          // simply move to the other field.
          if (w == Event.SHIFT_MASK) { // shift key
            if (evt.target.equals(groupdesc))
              user.u.cursor(groupname);
            else if (evt.target.equals(groupname))
              user.u.cursor(groupdesc);
          } else {
            if (evt.target.equals(groupname))
              user.u.cursor(groupdesc);
            else if (evt.target.equals(groupdesc))
              user.u.cursor(groupname);
          }
          return ret;
        default:
          ret = false; 
      }
      return ret;

    case Event.ACTION_EVENT:

      if (evt.target instanceof Button) {
        // The button label is trimmed before the compare, so padding around "Apply" still matches.
        if (((String)evt.arg).trim().compareTo("Apply") == 0) { // save
          if (checkFields()) {
            if (insertRequested) {
              saveData();
            } else {
              saveData();
            }
          }
        }
        return true;
      }
      // An action from a text field, such as pressing Enter, only validates and never saves.
      if (evt.target instanceof TextField) {
        checkFields();
        return true;
      }

    // Action events from anything other than a button or text field fall through to here and stay
    // unhandled.
    default :
      return false;
  } // end switch
}
}
