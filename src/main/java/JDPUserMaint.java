/*
 * Builds a user maintenance screen that lets an operator search for users, show one in an editable
 * form, and save, add or deactivate users. It runs in one of two back-end modes, chosen each time
 * by whether user.JDesignerPro.NDSPath is set: a directory-style User table with JDP: prefixed
 * attributes, or a JDPUser SQL table. InitClass must run first, because it creates jaggSQL, the
 * form fields, jdpWhereClause and searchResults, which every other method uses. handleEvent routes
 * actions: selecting a list row calls loadUser, Apply calls saveUser then newSearch, and New sets
 * insertRequested so the next save inserts instead of updating. Every query returns rows in a
 * Vector as single strings, which are split on jaggSQL.getSEP() in column order.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Dialog to view, add and update users
 *
 **/
public class JDPUserMaint extends JDPClassLayout {
  /**
   * Query runner created in InitClass. Callers treat an execSQL result of -1 as a failure; other
   * results are row counts, with each row added to the Vector as one separator-joined string.
   */
  JDPJagg jaggSQL;

  JDPWhereClause jdpWhereClause;
  /**
   * Result list; its recordKey0 array runs parallel to the list rows, so the selected index gives
   * the key value of the chosen user.
   */
  JDPSearchResults searchResults;

  /**
   * Column names for each sort option, in the same positions as the sortChoice labels built in
   * InitClass.
   */
  String[] psortChoice;
  String[] pdisplayChoice;

  /**
   * Index of the selected list row, read again by loadUser and by the update path of saveUser.
   */
  int itemIndex;
  /**
   * True only after New passes the license check; saveUser then inserts. loadUser, Deactivate and
   * a successful save each reset it to false.
   */
  boolean insertRequested;

  JDPPopupMessage popuppanel;

  TextField username, password;
  TextField firstname, lastname;
  JDPChoice userstatus;
  TextField address1, address2;
  TextField city, state;
  TextField zipcode, country;
  TextField emailaddr;
  TextField phonenum;
  TextField alphsvcph;
  TextField alphpgrnum;
  JDPComboBox initmenu;

  /**
   * Base FROM ... WHERE clause set in InitClass. It always ends in a condition, so newSearch can
   * append " AND " and the criteria.
   */
  String pfromWhereClause;
  /**
   * Set by loadSystemOU in directory mode from the first column of the first returned row.
   */
  String systemOU = "";

  /**
   * Selects the row whose key matches the list selection and copies its columns into the form. The
   * tokens are consumed in select-list order, so the reads below must match the column order
   * exactly: directory mode has no password column and has an extra initmenu column at the end.
   */
  void loadUser() {
    String s;
    String sql;
    int cnt=0;
    Vector userrec0 = new Vector();
    StringTokenizer rec0;
    String sep = jaggSQL.getSEP();
    String pstatus;

    // Loading a row always leaves insert mode, so selecting a user after New turns the next Apply
    // into an update.
    insertRequested = false;
    itemIndex = searchResults.resultList.getSelectedIndex();
    // getSelectedIndex gives -1 when nothing is selected.
    if (itemIndex < 0) {
      user.mainmsg.setStatusMsg("You must first make a selection",5);
      return;
    }
    s = searchResults.recordKey0[itemIndex];

    // -- Dig out the record --
    if (user.JDesignerPro.NDSPath != null){
      // Switches the query runner to its directory function before running the query.
      jaggSQL.setFCTN("NDSexecSQL");
      sql = "SELECT CN,`Given Name`,Surname,JDP:status,JDP:address1,JDP:address2,JDP:city,"+
            "JDP:state,JDP:zipcode,JDP:country,`Email Address`,`Telephone Number`,JDP:alphsvcph,JDP:alphpgrnum, JDP:initmenu "+
            "FROM User WHERE JDP:userid = "+s;
    }else{
      sql = "SELECT username,password,firstname,lastname,status,address1,address2,city," +
                  "state,zipcode,country,emailaddr,phonenum,alphsvcph,alphpgrnum "+
             "FROM JDPUser WHERE userid = "+s;
    }
    if (user.DEBUG) System.out.println("JDPUserMaint/loadUser SQL: "+sql);

    user.mainmsg.setStatusMsg("Accessing database...",0);
    cnt = jaggSQL.execSQL(sql,userrec0);

    if (user.DEBUG) System.out.println("JDPUserMaint/loadUser CNT: "+Integer.toString(cnt));

    // On failure the error is reported and the form keeps whatever it showed before.
    if (cnt == -1) {
      user.u.setSqlMessage(jaggSQL, sql);
      return;
    }

    // Only exactly one row fills the form; zero rows or several rows fall through to the "does not
    // exist" message and a cleared form.
    if (cnt == 1) {
      // Put data into corresponding fields
      pstatus = "A";
      // A blank row string leaves every field unchanged, and the status shows Active.
      s = ((String)userrec0.elementAt(0));
      if (s != null && s.trim().compareTo("") != 0) {
        rec0 = new StringTokenizer(s);
        username.setText(rec0.nextToken(sep).trim());
        if (user.JDesignerPro.NDSPath == null) {
          password.setText(rec0.nextToken(sep).trim());
        }
        firstname.setText(rec0.nextToken(sep).trim());
        lastname.setText(rec0.nextToken(sep).trim());

        pstatus = rec0.nextToken(sep).trim();

        address1.setText(rec0.nextToken(sep).trim());
        address2.setText(rec0.nextToken(sep).trim());
        city.setText(rec0.nextToken(sep).trim());
        state.setText(rec0.nextToken(sep).trim());
        zipcode.setText(rec0.nextToken(sep).trim());
        country.setText(rec0.nextToken(sep).trim());
        
        s = rec0.nextToken(sep).trim();
        if (s.indexOf(":")>0){
          s = s.substring(s.indexOf(":")+1);
        }
        if (s.indexOf(";")>0){
          s = s.substring(s.indexOf(";")+1);
        }
        emailaddr.setText(s);
        
        phonenum.setText(rec0.nextToken(sep).trim());
        alphsvcph.setText(rec0.nextToken(sep).trim());
        alphpgrnum.setText(rec0.nextToken(sep).trim());
        if (user.JDesignerPro.NDSPath != null) {
          initmenu.setText(rec0.nextToken(sep).trim());
        }
     }

      // Maps the stored one-letter status to its choice label. An unknown code leaves the choice
      // where it was.
      if (pstatus.compareTo("A")==0)
        userstatus.select("Active");
      if (pstatus.compareTo("P")==0)
        userstatus.select("Pending");
      if (pstatus.compareTo("S")==0)
        userstatus.select("Suspended");
      if (pstatus.compareTo("C")==0)
        userstatus.select("Cancelled");
      if (pstatus.compareTo("X")==0)
        userstatus.select("Deleted");
      if (pstatus.compareTo("F")==0)
        userstatus.select("Free");
      if (pstatus.compareTo("G")==0)
        userstatus.select("Guest");

      user.mainmsg.clearStatusMsg();
      return;
    }
    // Reached when the query returned zero rows or more than one row.
    user.mainmsg.setStatusMsg("Requested user does not exist.",10);
    clearFields();
}

  /**
   * Combines the base clause with the current criteria, for example "FROM User WHERE 1=1 AND
   * <criteria>", then empties and refills the result list.
   */
  void newSearch() {
    String wc;
    wc = pfromWhereClause+" AND "+jdpWhereClause.whereClause;
    searchResults.setFromWhereClause(wc);
    searchResults.clearList();
    searchResults.loadList();
  }

  /**
   * Blanks every form field and resets the status to Active. initmenu is not cleared here.
   */
  void clearFields() {
    username.setText("");
    password.setText("");
    userstatus.select("Active");
    firstname.setText("");
    lastname.setText("");
    address1.setText("");
    address2.setText("");
    city.setText("");
    state.setText("");
    zipcode.setText("");
    country.setText("");
    emailaddr.setText("");
    phonenum.setText("");
    alphsvcph.setText("");
    alphpgrnum.setText("");
  }

  // Doubles single quotes so the text can be placed inside a quoted SQL literal
  String sqlText(String s) {
    // Null passes through unchanged. Otherwise each quote is doubled, so O'Brien becomes O''Brien.
    if (s == null) return s;
    return s.replace("'", "''");
  }

  /**
   * Builds an INSERT or an UPDATE from the form text, depending on insertRequested and the
   * back-end mode. It returns true only when execSQL reports exactly one row, and after an insert
   * it gives the new row a real key.
   */
  boolean saveUser() {
    String sql, s;
    StringTokenizer rec0;
    String recordKey;
    int cnt=0, userId;
    Vector userrec0 = new Vector();
    Vector userrec1 = new Vector();
    String sep = jaggSQL.getSEP();
    String pstatus;

    // The status code is the first letter of the label: Active→A, Pending→P, Suspended→S,
    // Cancelled→C, Free→F and Guest→G. Deleted would give D, so it is replaced with X to match
    // loadUser and the search criteria.
    pstatus = userstatus.getSelectedItem().substring(0,1);
    if (userstatus.getSelectedItem().compareTo("Deleted") == 0)
      pstatus = "X";

    // New rows are written with userid 0. The real id is assigned further down, once the insert
    // has succeeded.
    if (insertRequested) {
      if (user.JDesignerPro.NDSPath != null) {
        jaggSQL.setFCTN("NDSexecSQL");
        sql = "INSERT INTO User (JDP:userid,CN,JDP:status,`Given Name`,Surname,JDP:address1,"+
                       "JDP:address2,JDP:city,JDP:state,JDP:zipcode,JDP:country,`Email Address`,`Telephone Number',JDP:alphsvcph,JDP:alphpgrnum,JDP:initmenu"+
                       "JDP:winx1,JDP:winy1,JDP:winx2,JDP:winy2,JDP:totallogin) "+
              "VALUES(0,'"+sqlText(username.getText())+"',"+
              "'"+pstatus+"', "+
              "'"+sqlText(firstname.getText())+"','"+sqlText(lastname.getText())+"', "+
              "'"+sqlText(address1.getText())+"','"+sqlText(address2.getText())+"', "+
              "'"+sqlText(city.getText())+"','"+sqlText(state.getText())+"', "+
              "'"+sqlText(zipcode.getText())+"','"+sqlText(country.getText())+"', "+
              "'"+sqlText(emailaddr.getText())+"','0;SMTP:"+sqlText(phonenum.getText())+"','"+
              sqlText(alphsvcph.getText())+"','"+sqlText(alphpgrnum.getText())+"','"+
              sqlText(initmenu.getText())+"',"+
              "0,0,640,480,0)";
      }else{
        // Window geometry and login count are inserted with fixed default values.
        sql = "INSERT INTO JDPUser (userid,username,password,status,firstname,lastname,address1,"+
                       "address2,city,state,zipcode,country,emailaddr,phonenum,alphsvcph,alphpgrnum,jdpsystem0,"+
                       "winx1,winy1,winx2,winy2,totallogin) "+
              "VALUES(0,'"+sqlText(username.getText())+"','"+sqlText(password.getText().toLowerCase())+"',"+
              "'"+pstatus+"', "+
              "'"+sqlText(firstname.getText())+"','"+sqlText(lastname.getText())+"', "+
              "'"+sqlText(address1.getText())+"','"+sqlText(address2.getText())+"', "+
              "'"+sqlText(city.getText())+"','"+sqlText(state.getText())+"', "+
              "'"+sqlText(zipcode.getText())+"','"+sqlText(country.getText())+"', "+
              "'"+sqlText(emailaddr.getText())+"','"+sqlText(phonenum.getText())+"','"+
              sqlText(alphsvcph.getText())+"','"+sqlText(alphpgrnum.getText())+"','"+
              user.JDPSystem+"',"+
              "0,0,640,480,0)";
      }
    } else {
      // The key comes from the current list selection, not from the form. If the selection changed
      // after loading, the newly selected row is the one updated.
      itemIndex = searchResults.resultList.getSelectedIndex();
      if (itemIndex < 0) {
        user.mainmsg.setStatusMsg("You must first make a selection",5);
        return false;
      }
      recordKey = searchResults.recordKey0[itemIndex];
      if (user.JDesignerPro.NDSPath != null){
      	jaggSQL.setFCTN("NDSexecSQL");
        // The directory update leaves CN unchanged and stores the email with a "0;SMTP:" prefix,
        // which loadUser strips off when reading it back.
        sql = "UPDATE User SET JDP:status = '"+pstatus+"', "+
                      "`Given Name` = '"+sqlText(firstname.getText())+"', "+
                      "Surname = '"+sqlText(lastname.getText())+"',"+
                      "JDP:address1 = '"+sqlText(address1.getText())+"', "+
                      "JDP:address2 = '"+sqlText(address2.getText())+"',"+
                      "JDP:city = '"+sqlText(city.getText())+"', "+
                      "JDP:state = '"+sqlText(state.getText())+"',"+
                      "JDP:zipcode = '"+sqlText(zipcode.getText())+"', "+
                      "JDP:country = '"+sqlText(country.getText())+"',"+
                      "`Email Address` = '0;SMTP:"+sqlText(emailaddr.getText())+"', "+
                      "`Telephone Number` = '"+sqlText(phonenum.getText())+"', "+
                      "JDP:alphsvcph = '"+sqlText(alphsvcph.getText())+"', "+
                      "JDP:alphpgrnum = '"+sqlText(alphpgrnum.getText())+"', "+
                      "JDP:initmenu = '"+sqlText(initmenu.getText())+"' "+
              "WHERE JDP:userid = "+recordKey;
        
      } else {
        // The SQL update also rewrites username and password from the form.
        sql = "UPDATE JDPUser SET username = '"+sqlText(username.getText())+"', "+
                      "status = '"+pstatus+"', "+
                      "password = '"+sqlText(password.getText())+"',"+
                      "firstname = '"+sqlText(firstname.getText())+"', "+
                      "lastname = '"+sqlText(lastname.getText())+"',"+
                      "address1 = '"+sqlText(address1.getText())+"', "+
                      "address2 = '"+sqlText(address2.getText())+"',"+
                      "city = '"+sqlText(city.getText())+"', "+
                      "state = '"+sqlText(state.getText())+"',"+
                      "zipcode = '"+sqlText(zipcode.getText())+"', "+
                      "country = '"+sqlText(country.getText())+"',"+
                      "emailaddr = '"+sqlText(emailaddr.getText())+"', "+
                      "phonenum = '"+sqlText(phonenum.getText())+"', "+
                      "alphsvcph = '"+sqlText(alphsvcph.getText())+"', "+
                      "alphpgrnum = '"+sqlText(alphpgrnum.getText())+"' "+
              "WHERE userid = "+recordKey;
      }
    }
    if (user.DEBUG) System.out.println("JDPUserMaint/saveUser SQL: "+sql);

    user.mainmsg.setStatusMsg("Accessing database...",0);
    cnt = jaggSQL.execSQL(sql,userrec0);

    if (user.DEBUG) System.out.println("JDPUserMaint/saveUser CNT: "+Integer.toString(cnt));

    // A failed statement shows the SQL error and returns false without changing insertRequested.
    if (cnt == -1) {
      user.u.setSqlMessage(jaggSQL, sql);
      return false;
    }

    if (cnt == 1) {
      // Checks whether a row still carries the placeholder key; in SQL mode that means any row
      // with userid below 1.
      if (insertRequested) {
        // If the record key is 0 then fix it ==========================================
        // Check if record keys is 0
        if (user.JDesignerPro.NDSPath != null){
          sql = "SELECT JDP:userid FROM User WHERE JDP:userid = 1";
        }else {
          sql = "SELECT * FROM JDPUser WHERE userid < 1";
        }
        userrec0 = new Vector();
        // The key is renumbered only when the probe returns at least one row.
        if ((cnt = jaggSQL.execSQL(sql,userrec0))>=1) {
          // Then get the max plus one
          if (user.JDesignerPro.NDSPath != null){
            sql = "SELECT MAX(JDP:userid) FROM User";
          }else{
            sql = "SELECT MAX(userid) FROM JDPUser";
          }
          userrec1 = new Vector();
          // MAX is taken over all rows. For example, with ids 1 to 7 plus the new 0 row, MAX is 7
          // and the new row becomes 8.
          cnt = jaggSQL.execSQL(sql,userrec1);
          if (cnt == 1) {
            s = ((String)userrec1.elementAt(0));
            rec0 = new StringTokenizer(s);
            // Only the first column of the single MAX row is used.
            s = rec0.nextToken(sep).trim();
            // Strip any decimal part such as a trailing .0
            int indx = s.indexOf(".");
            if (indx >= 0) {
              // For example, "7.0" becomes "7".
              s = s.substring(0,indx);
            }
            // Integer.parseInt throws NumberFormatException if the MAX value is not a plain number
            // once the decimal part is removed.
            userId = Integer.parseInt(s) + 1;
            // Update the one with index 0
            if (user.JDesignerPro.NDSPath != null){
              sql = "UPDATE User SET JDP:userid = "+Integer.toString(userId)+" WHERE JDP:userid = 0";
            } else{
              // SQL mode also catches a row whose userid came back NULL.
              sql = "UPDATE JDPUser SET userid = "+Integer.toString(userId)+
                     " WHERE userid = 0 OR userid is NULL";
            }
            userrec1 = new Vector();
            cnt = jaggSQL.execSQL(sql,userrec1);
          }
        }
        user.mainmsg.setStatusMsg("User successfully added.",3);
      } else {
        user.mainmsg.setStatusMsg("User successfully updated.",3);
      }
      // Cleared only on success, so the next Apply updates the saved row.
      insertRequested = false;
    } else {
      // A count of 0, or of more than one row, is reported as a failed update.
      user.mainmsg.setStatusMsg("User update failed",10);
      return false;
    }
    return true;
  }

  /**
   * Counts users whose status is A, P, G or F and returns true while that count is below
   * JDesignerPro.JDPLicenses. New uses it as a gate. For example, with 10 licenses and 10 counted
   * users it returns false.
   */
  boolean CheckUsers() {
    int cnt;
    String s;
    String sql;

    user.mainmsg.setStatusMsg("Checking Licenses...",0);
    String sep = jaggSQL.getSEP();

    if (user.JDesignerPro.NDSPath != null){
      jaggSQL.setFCTN("NDSexecSQL");
      sql = "SELECT COUNT(*) from JDPUser WHERE JDP:status = 'A' OR JDP:status = 'P' OR JDP:status = 'G' OR JDP:status = 'F')";
    }else{
      sql = "SELECT count(*) from JDPUser WHERE status in ('A','P','G','F')";
    }
    Vector users = new Vector();
    cnt = jaggSQL.execSQL(sql,users);
    // Reads the first row without looking at cnt. An empty Vector makes elementAt throw
    // ArrayIndexOutOfBoundsException.
    s = ((String)users.elementAt(0));
    StringTokenizer ucnt = new StringTokenizer(s);
    s = ucnt.nextToken(sep).trim();
    // Strip any decimal part such as a trailing .0
    int indx = s.indexOf(".");
    // For example, "12.0" becomes "12" before parsing.
    if (indx >= 0) {
      s = s.substring(0,indx);
    }
    cnt = Integer.parseInt(s);

    user.mainmsg.clearStatusMsg();
    // The test is >=, so reaching the license count exactly already blocks a new user.
    if (cnt >= JDesignerPro.JDPLicenses) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Always returns true, so Apply always goes on to saveUser.
   */
  boolean checkFields() {
    return true;
  }

  /**
   * Uses the AWT 1.0 event model: returning true consumes the event, and returning false passes it
   * on.
   */
  public boolean handleEvent(Event evt) {
    switch (evt.id) {
      case Event.KEY_PRESS:
        // TAB moves focus through a fixed ring of fields that wraps from alphpgrnum back to
        // username. Directory mode skips password because that field is not on its form. A TAB on
        // any other component is still consumed.
        if (evt.key == Event.TAB) {
          if (user.JDesignerPro.NDSPath != null){
            if (evt.target.equals(username)) {user.u.cursor(userstatus); return true;};
          }else{
            if (evt.target.equals(username)) {user.u.cursor(password); return true;};
            if (evt.target.equals(password)) {user.u.cursor(userstatus); return true;};
          }
          if (evt.target.equals(userstatus)) {user.u.cursor(firstname); return true;};
          if (evt.target.equals(firstname)) {user.u.cursor(lastname); return true;};
          if (evt.target.equals(lastname)) {user.u.cursor(address1); return true;};
          if (evt.target.equals(address1)) {user.u.cursor(address2); return true;};
          if (evt.target.equals(address2)) {user.u.cursor(city); return true;};
          if (evt.target.equals(city)) {user.u.cursor(state); return true;};
          if (evt.target.equals(state)) {user.u.cursor(zipcode); return true;};
          if (evt.target.equals(zipcode)) {user.u.cursor(country); return true;};
          if (evt.target.equals(country)) {user.u.cursor(emailaddr); return true;};
          if (evt.target.equals(emailaddr)) {user.u.cursor(phonenum); return true;};
          if (evt.target.equals(phonenum)) {user.u.cursor(alphsvcph); return true;};
          if (evt.target.equals(alphsvcph)) {user.u.cursor(alphpgrnum); return true;};
          if (evt.target.equals(alphpgrnum)) {user.u.cursor(username); return true;};
          return true;
        }
        return false;

      // Mouse movement goes to the popup help panel and returns false, so other handlers still see
      // it.
      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
        popuppanel.postEvent(evt);
	return false;

      case Event.ACTION_EVENT:
        // Choosing a result row loads that user into the form.
        if (evt.target.equals(searchResults.resultList)) {
          loadUser();
          return true;
        };
        if (evt.target instanceof Button) {
          String s = (String)evt.arg;
          // Only Apply has its label trimmed before comparing; the other labels must match
          // exactly.
          if (s.trim().compareTo("Apply")==0) {
            if (checkFields()) {
              saveUser();
              // The list is refreshed even when saveUser returned false.
              newSearch();
            }
            return true;
          }
          if (s.compareTo("Reset")==0) {
            loadUser();
            return true;
          }
          // Marks the selected user Deleted and saves it as an update. insertRequested is cleared
          // first so a pending New is not inserted as a deleted user. The form is cleared and the
          // list refreshed only if the save succeeds.
          if (s.compareTo("Deactivate")==0) {
			  userstatus.select("Deleted");
              insertRequested = false;
			  if (saveUser()) {
				  clearFields();
				  newSearch();
			  }
			  return true;
		  }
          // New only prepares an empty form; the insert itself happens on the next Apply.
          if (s.compareTo("New")==0) {
            if (CheckUsers()) {
              insertRequested = true;
              clearFields();
            } else {
              user.mainmsg.setStatusMsg("You must purchase extra user licences from NorthPeak Software to add another user.",10);
            }
            return true;
          }
          if (s.compareTo("Search")==0) {
            newSearch();
            return true;
          }
        }
      
        // Status choice changes are consumed with no further action.
        if (evt.target instanceof JDPChoice) {
          return true;
        }

        // An action in a text field, such as pressing Enter, runs checkFields and then passes the
        // event on.
        if (evt.target instanceof TextField) {
          checkFields();
          return false;
        };
        return false;

    }
    return false;
  }


  /**
   * Looks up the OU of the current system in directory mode. It relies on the caller having
   * already set the runner to NDSexecSQL, as InitClass does just before calling it. An empty
   * result makes elementAt throw.
   */
  void loadSystemOU() {
    int cnt;
    String sql, pou;
    Vector queryresults = new Vector();
    StringTokenizer resstok;
    sql = "SELECT OU FROM JDesignerPro System "+
          "WHERE JDP:JDPSystem = '"+user.JDPSystem+"'";
    cnt = jaggSQL.execSQL(sql,queryresults);
    pou = (String)queryresults.elementAt(0);
    resstok = new StringTokenizer(pou);
    systemOU = resstok.nextToken(jaggSQL.getSEP()).trim();
  }


  /**
   * Builds the whole screen and all its shared state, then loads the first page of results. It
   * must run before any other method, since they all read the fields it creates.
   */
  public void InitClass(JDPUser user, Panel panel, String bannerTitle) {
    this.user = user;

    // The query runner reads its connection settings from the user object.
    jaggSQL = new JDPJagg(user.jaggPath);
    jaggSQL.loadSettings(user);

    setLayout(new BorderLayout());
    setFont(user.plainFont);

    // Set popup help Panel

    popuppanel = new JDPPopupMessage(user, panel);
    // The popup is added to the outer panel so that it can appear over the other components.
    panel.add(popuppanel);

    Panel mainpanel = new Panel();
    mainpanel.setLayout(new BorderLayout());

    Panel rightpanel = new Panel();
    rightpanel.setLayout(new BorderLayout());

    Panel leftpanel = new Panel();
    leftpanel.setLayout(new BorderLayout());

    Container formPanel;
    formPanel = new JDPScrollPanel();

    JDPButtons buttons;

    int i;
    String[][] copLabel, copVal;
    int[] com;
    boolean[] ParmField;

    String[] nwfields;
    String keyField = "userid";

    // The mode decides the table, the key field and the sort columns. Directory mode matches every
    // row with 1=1.
    if (user.JDesignerPro.NDSPath !=null){
      pfromWhereClause = "FROM User WHERE 1=1";
      psortChoice = new String[4];
      psortChoice[0] = "CN";
      psortChoice[1] = "JDP:userid";
      psortChoice[2] = "`Given Name`";
      psortChoice[3] = "Surname";
      keyField = "JDP:userid";
    }else{
      // SQL mode shows only users linked to the current system in any of the ten columns
      // jdpsystem0 to jdpsystem9.
      pfromWhereClause = "FROM JDPUser WHERE "+
                         "(jdpsystem0 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem1 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem2 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem3 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem4 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem5 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem6 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem7 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem8 = '"+user.JDPSystem+"' "+
                         "OR jdpsystem9 = '"+user.JDPSystem+"')";

      psortChoice = new String[4];
      psortChoice[0] = "username";
      psortChoice[1] = "userid";
      psortChoice[2] = "firstname";
      psortChoice[3] = "lastname";
    }

    // --- From clause and sort choices ---
    // --- These must correspond in limit and positioning ---
    String[] sortChoice = {"Sort by User Name",
                           "Sort by User ID Number",
                           "Sort by First Name",
                           "Sort by Last Name"};

    // The display columns reuse the sort column array, so the list shows the same four columns.
    pdisplayChoice = psortChoice;
 
    // The list starts sorted ascending by user name.
    String sortDefault = sortChoice[0];
    boolean psortAscending = true;
    String pTotalEntriesMessage = "Total Entries:";

    // Main Panel -----------------------------------------------
    username = new TextField("",20);
    password = new TextField("",20);
    firstname = new TextField("",20);
    lastname = new TextField("",20);

    userstatus = new JDPChoice();
    userstatus.addItem("Active");
    userstatus.addItem("Pending");
    userstatus.addItem("Suspended");
    userstatus.addItem("Cancelled");
    userstatus.addItem("Deleted");
    userstatus.addItem("Free");
    userstatus.addItem("Guest");

    address1 = new TextField("",35);
    address2 = new TextField("",35);
    city = new TextField("",20);
    state = new TextField("",3);
    zipcode = new TextField("",11);
    country = new TextField("",15);
    emailaddr = new TextField("",35);
    phonenum = new TextField("",20);
    alphsvcph = new TextField("",20);
    alphpgrnum = new TextField("",20);
    
    // The initial menu box is filled and shown only in directory mode.
    initmenu = new JDPComboBox(user,"", 20);
    jaggSQL.loadSettings(user);
    
    if (user.JDesignerPro.NDSPath != null){
      jaggSQL.setFCTN("NDSexecSQL");
      loadSystemOU();
      // Fills the menu choices with the menu names that belong to the current system.
      initmenu.loadChoice(user,jaggSQL,"b.JDP:menuname","b.JDP:menuname","JDesignerPro System a, JDesignerPro Menu b","a.JDP:JDPSystem = '"+user.JDPSystem+"'");
    }
    formPanel.add("Left",new JDPWrapLabel(user,"Username:"));
    formPanel.add("Right",username);
    
    // The password row appears only in SQL mode, which matches the token order in loadUser and the
    // TAB ring.
    if (user.JDesignerPro.NDSPath == null){
      formPanel.add("Left",new JDPWrapLabel(user,"Password:"));
      formPanel.add("Right",password);
    }
    formPanel.add("Left",new JDPWrapLabel(user,"Status:"));
    formPanel.add("Right",userstatus);
    formPanel.add("Left",new JDPWrapLabel(user,"First Name:"));
    formPanel.add("Right",firstname);
    formPanel.add("Left",new JDPWrapLabel(user,"Last Name:"));
    formPanel.add("Right",lastname);
    formPanel.add("Left",new JDPWrapLabel(user,"Address:"));
    formPanel.add("Right",address1);
    formPanel.add("Left",new JDPWrapLabel(user,""));
    formPanel.add("Right",address2);
    formPanel.add("Left",new JDPWrapLabel(user,"City/State/Zip:"));
    // City, state and zip share one row.
    Panel p1 = new Panel();
    p1.setLayout(new JDPLineLayout(1));
    p1.add("Left", city);
    p1.add("Left", state);
    p1.add("Left", zipcode);
    formPanel.add("Right",p1);
    formPanel.add("Left",new JDPWrapLabel(user,"Country:"));
    formPanel.add("Right",country);
    formPanel.add("Left",new JDPWrapLabel(user,"Email Address:"));
    formPanel.add("Right",emailaddr);
    formPanel.add("Left",new JDPWrapLabel(user,"Phone Number:"));
    formPanel.add("Right",phonenum);
    formPanel.add("Left",new JDPWrapLabel(user,"Alpha Provider:"));
    formPanel.add("Right",alphsvcph);
    formPanel.add("Left",new JDPWrapLabel(user,"PIN Number:"));
    formPanel.add("Right",alphpgrnum);
    if (user.JDesignerPro.NDSPath !=null){
      formPanel.add("Left",new JDPWrapLabel(user,"Initial Menu:"));
      formPanel.add("Right",initmenu);
    }
    leftpanel.add("Center",formPanel);

    // Directory mode has no New button. The button labels are the strings handleEvent compares
    // against.
    if (user.JDesignerPro.NDSPath != null){
      String[] buttonLabel = {"Apply","Reset","Deactivate"};
      int[] buttonCode = {0, 6, 8};

      buttons = new JDPButtons(user,buttonLabel,buttonCode,JDPButtons.HORIZONTAL);
      leftpanel.add("South",buttons);
      
      // Popup help is attached by button index, so it must follow the order of buttonLabel.
      popuppanel.addComponent(buttons.button[0],"Apply Changes","Save changes to the database");
      popuppanel.addComponent(buttons.button[1],"Undo Changes","Undo changes by reloading the record");
      popuppanel.addComponent(buttons.button[2],"Deactivate","Set the current user to deleted status");
    }else{
      String[] buttonLabel = {"Apply","Reset","Deactivate","New"};
      int[] buttonCode = {0, 6, 8, 9};
      buttons = new JDPButtons(user,buttonLabel,buttonCode,JDPButtons.HORIZONTAL);
      leftpanel.add("South",buttons);
      
      popuppanel.addComponent(buttons.button[0],"Apply Changes","Save changes to the database");
      popuppanel.addComponent(buttons.button[1],"Undo Changes","Undo changes by reloading the record");
      popuppanel.addComponent(buttons.button[2],"Deactivate","Set the current user to deleted status");
      popuppanel.addComponent(buttons.button[3],"New User","Create a new user");
    }
    mainpanel.add("Center",leftpanel);

    // Criteria labels run parallel to nwfields, so entry i labels the column nwfields[i].
    String[] cmaint = new String[4];
    cmaint[0] = "Account Name";
    cmaint[1] = "First Name";
    cmaint[2] = "Last Name";
    cmaint[3] = "User Status";

    nwfields = new String[4];
    if (user.JDesignerPro.NDSPath != null){
      nwfields[0] = "CN";
      nwfields[1] = "`Given Name`";
      nwfields[2] = "Surname";
      nwfields[3] = "JDP:status";
    }else{
      nwfields[0] = "username";
      nwfields[1] = "firstname";
      nwfields[2] = "lastname";
      nwfields[3] = "status";
    }

    // Each criteria column has seven operator slots. The three text columns fill only slots 0 and
    // 1, "Begins with" and "Contains", both mapped to " like ", and they take a typed value.
    copVal = new String[4][7];
    copLabel = new String[4][7];
    ParmField = new boolean[4];
    com = new int[4];
    i = 0;
    while (i<=2) {
      copLabel[i][0] = "Begins with";
      copLabel[i][1] = "Contains";
      copVal[i][0] = " like ";
      copVal[i][1] = " like ";
      ParmField[i] = true;
      com[i] = 20;
      i++;
    }

    // The status column offers seven fixed comparisons whose codes match the loadUser mapping, and
    // it takes no typed value.
    copLabel[3][0] = "is Active";
    copLabel[3][1] = "is Pending";
    copLabel[3][2] = "is Suspended";
    copLabel[3][3] = "is Cancelled";
    copLabel[3][4] = "is Deleted";
    copLabel[3][5] = "is Free";
    copLabel[3][6] = "is a Guest";
    copVal[3][0] = "='A'";
    copVal[3][1] = "='P'";
    copVal[3][2] = "='S'";
    copVal[3][3] = "='C'";
    copVal[3][4] = "='X'";
    copVal[3][5] = "='F'";
    copVal[3][6] = "='G'";
    ParmField[3] = false;
    com[3] = 0;

    jdpWhereClause = new JDPWhereClause(user,
            panel,
            "UserMaint",
            true,
            cmaint[0],cmaint,nwfields,copLabel,copVal,null,null,com,ParmField);

    // -- Search Results Report Setup --
    searchResults = new JDPSearchResults(user,
                      (Container)panel,
                      false,
                      jaggSQL,
                      false,
                      keyField,
                      null,
                      pfromWhereClause,
                      sortChoice,
                      psortChoice,
                      pdisplayChoice,
                      sortDefault,
                      psortAscending,
                      pTotalEntriesMessage);

    // Set the image for the list box
    searchResults.setIcon(5);
    // search and/or criteria tabs
    Panel searchpan = new Panel();
    searchpan.setLayout(new BorderLayout());
    // The criteria sit above the result list in the west column, with the form in the center.
    searchpan.add("North",jdpWhereClause);
    searchpan.add("Center",searchResults);
    mainpanel.add("West",searchpan);

    Container cp;
    cp = new JDPChiselFramePanel(user,"User Maintenance",mainpanel,"North");
    add("Center",cp);

    // The first load uses only the base clause, with no criteria.
    searchResults.loadList();

    // -- Draw everything at once --
    panel.paintAll(panel.getGraphics());

    Vector gParmEntry;
    gParmEntry = new Vector();
    // Registers the result list under the name "UserMaint" in user.gParm as a two-element entry of
    // name and list.
    gParmEntry.addElement("UserMaint");
    gParmEntry.addElement(searchResults);
    user.gParm.addElement(gParmEntry);
  }
}
