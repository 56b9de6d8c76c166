/*
 * Provides a maintenance screen for system definition records: a search panel and result list on
 * the left, and an edit form with Apply, Reset, Remove, New and Copy buttons on the right. Picking
 * a list row calls loadData, which runs a SELECT on the row's key and splits the separated result
 * into the form fields. saveData turns the form into an INSERT, DELETE or UPDATE, chosen by the
 * insertRequested and deleteRequested flags that handleEvent sets from button presses. Inserts and
 * deletes also touch the menu table. Every statement has two forms: an NDS form when
 * user.JDesignerPro.NDSPath is set, and a plain SQL form otherwise.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Title:        System Maintenance
*/
public class JDPSystemMaint extends JDPClassLayout {
	   
   /**
    * Builds the user's where clause that newSearch appends to pfromWhereClause.
    */
   JDPWhereClause jdpWhereClause;
   /**
    * Result list whose selected index, together with recordKey0, identifies the record that
    * loadData, update and delete act on.
    */
   JDPSearchResults searchResults;
   String[] psortChoice;
   String[] pdisplayChoice;
   int      itemIndex;
   /**
    * Set by New or Copy and cleared after a successful save or a list selection; while set, Apply
    * inserts instead of updating.
    */
   boolean  insertRequested;
   /**
    * Armed by the first Remove press and cleared by any key press or other action, so deletion
    * needs two Remove presses in a row.
    */
   boolean  deleteRequested;
	  
   JDPPopupMessage popuppanel;
   
   /**
    * Executes every statement and the file listing; its current function name (setFCTN) decides
    * whether execSQL runs SQL, NDS SQL or ListFiles.
    */
   JDPJagg jaggSQL;
   
   TextField          JDPSystem;
   TextField          JDPSystemDesc;
   TextField          versionnum;
   TextField          boldfontname;
   TextField          boldfontsize;
   TextField          plainfontname;
   TextField          plainfontsize;
   /**
    * Holds language plus country codes joined as one item, e.g. "enUS", taken from the language
    * file names.
    */
   JDPChoice          languageCountry;
   JDPComboBox        dateFormat;
   /**
    * Base FROM/WHERE text ending in an always-true condition, so that newSearch can append " AND
    * ..." without checking for an existing condition.
    */
   String             pfromWhereClause;
   
   // new search
   void newSearch() {
      // For example, "FROM JDPSystemDef WHERE (1=1)" plus " AND " plus the user's clause; the list
      // is cleared before reloading so old rows don't stay visible.
      String fromClause = pfromWhereClause+" AND "+jdpWhereClause.whereClause;
      searchResults.setFromWhereClause(fromClause);
      searchResults.clearList();
      searchResults.loadList();
   }
   
   void clearFields() {
      JDPSystem.setText("");
      JDPSystemDesc.setText("");
      versionnum.setText("");
      boldfontname.setText("");
      boldfontsize.setText("");
      plainfontname.setText("");
      plainfontsize.setText("");
      // Resets both choices to their first entry rather than leaving them blank, so a New record
      // starts with the first language and date format listed.
      languageCountry.select(0);
      dateFormat.select(0);
   }
   
   // load a record from the list into the fields
   void loadData() {
      int resultCount = 0;
      Vector row = new Vector();
      String sql = "";
      String seperator = jaggSQL.getSEP();
      // The index points into searchResults.recordKey0, which holds the key of each row in the
      // list.
      itemIndex = searchResults.resultList.getSelectedIndex();
      if (itemIndex < 0) {
         user.mainmsg.setStatusMsg("You must first make a selection",5);
         return;
      }
      // build a sql string
      if (user.JDesignerPro.NDSPath != null){ 
         sql = "SELECT JDP:JDPSystem," +
               "Description," +
               "JDP:versionnum," +
               "JDP:bfontname," +
               "JDP:bfontsize," +
               "JDP:pfontname," +
               "JDP:pfontsize, " +
               "JDP:jlanguage, " +
               "JDP:country, " +
               "JDP:dateformat FROM JDesignerPro System WHERE JDP:JDPSystem='" +
               searchResults.recordKey0[itemIndex] + "'";
      }
      else{
         // The key is passed through sqlText so that a quote inside a system name can't end the
         // literal early.
         sql = "SELECT JDPSystem," +
               "JDPSystemD," +
               "versionnum," +
               "bfontname," +
               "bfontsize," +
               "pfontname," +
               "pfontsize, " +
               "jlanguage, " +
               "country, dateformat FROM JDPSystemDef WHERE JDPSystem='" +
               sqlText(searchResults.recordKey0[itemIndex]) + "'";
      }
      if (user.DEBUG) System.out.println("loadData SQL: "+sql);
      user.mainmsg.setStatusMsg("Accessing database...",0);
      // execute sql command
      resultCount = jaggSQL.execSQL(sql, row);
      if (user.DEBUG) System.out.println("loadData CNT: "+Integer.toString(resultCount));
      // -1 marks a failed statement; setSqlMessage shows the driver's message together with the
      // SQL text.
      if (resultCount == -1) {
         user.u.setSqlMessage(jaggSQL, sql);
         return;
      }
      // process result if row count = 1
      if (resultCount == 1) {
         // Columns come back as one string split by the jagg separator, in the same order as the
         // SELECT list.
         String rowData = (String)row.elementAt(0);
         if (rowData != null && rowData.trim().compareTo("") != 0) {
            StringTokenizer resultTokens = new StringTokenizer(rowData);
            JDPSystem.setText(resultTokens.nextToken(seperator).trim());
            JDPSystemDesc.setText(resultTokens.nextToken(seperator).trim());
            versionnum.setText(resultTokens.nextToken(seperator).trim());
            boldfontname.setText(resultTokens.nextToken(seperator).trim());
            boldfontsize.setText(resultTokens.nextToken(seperator).trim());
            plainfontname.setText(resultTokens.nextToken(seperator).trim());
            plainfontsize.setText(resultTokens.nextToken(seperator).trim());
            // Language and country are stored in separate columns but shown as one joined item,
            // e.g. "en" + "US" selects "enUS".
            languageCountry.select(resultTokens.nextToken(seperator).trim()+
                                   resultTokens.nextToken(seperator).trim());
            dateFormat.setText(resultTokens.nextToken(seperator).trim());
         }
         user.mainmsg.clearStatusMsg();
      // process result if row count <>1
      } else {
         // Any count other than 1, including 0, is reported as missing and empties the form.
         user.mainmsg.setStatusMsg("Requested entry does not exist.",10);
         clearFields();
      }
   }
   
   // save a record from the fields into the database
   boolean saveData() {
      int resultCount = 0;
      Vector row = new Vector();
      String sql = "";
      jaggSQL.getSEP();
      itemIndex = searchResults.resultList.getSelectedIndex();
      // Updates and deletes need a selected row, because their WHERE uses its key; inserts can run
      // without one.
      if (itemIndex < 0 && !insertRequested) {
         user.mainmsg.setStatusMsg("You must first make a selection",5);
         return false;
      }
      // Four spaces are padded on so that both substrings stay in range for short items. "enUS"
      // gives language "en" and country "US"; "de" becomes "de    ", giving "de" and an empty
      // country after the trim.
      String lc = languageCountry.getSelectedItem()+"    ";
      String language = lc.substring(0,2).toLowerCase().trim();
      String country = lc.substring(2,4).toUpperCase().trim();
      // Font sizes are placed into the SQL unquoted, so for inserts and updates on the SQL path a
      // non-numeric size is rejected before any statement runs. Deletes skip this check.
      if ((insertRequested || !deleteRequested) && user.JDesignerPro.NDSPath == null &&
          (!isNumber(boldfontsize.getText()) || !isNumber(plainfontsize.getText()))) {
         user.mainmsg.setStatusMsg("Font sizes must be numbers",5);
         return false;
      }
      user.mainmsg.setStatusMsg("Accessing database...",0);
      if (insertRequested) {
         // build a sql string
         if (user.JDesignerPro.NDSPath != null){ 
            // In the NDS form the first value joins the system name and description, and the same
            // joined name is later used as the parent of the Main menu objects.
            sql = "INSERT INTO JDesignerPro System " +
                          "(OU, "+
                          "JDP:JDPSystem, " +
                          "Description, " +
                          "JDP:versionnum, " +
                          "JDP:bfontname, " +
                          "JDP:bfontsize, " +
                          "JDP:pfontname, " +
                          "JDP:pfontsize, " +
                          "JDP:jlanguage, " +
                          "JDP:country, " +
                          "JDP:dateformat" +
                     ") VALUES(" + JDPSystem.getText()+JDPSystemDesc.getText() + ", " +
                             "'" + JDPSystem.getText() + "', " + 
                             "'" + JDPSystemDesc.getText() + "', " + 
                             "'" + versionnum.getText() + "', " + 
                             "'" + boldfontname.getText() + "', " + 
                                   boldfontsize.getText() + ", " + 
                             "'" + plainfontname.getText() + "', " + 
                                   plainfontsize.getText() + ", " + 
                             "'" + language + "', " + 
                             "'" + country + "', " + 
                             "'" + dateFormat.getText() + "')";
            // execute sql command
            resultCount = jaggSQL.execSQL(sql, row);
            // The system record is written first; if it fails, the method returns before any menu
            // objects are created.
            if (resultCount == -1) {
               user.u.setSqlMessage(jaggSQL, sql);
               return false;
            }
            // build a sql string
            sql = "INSERT INTO JDesignerPro Menu (OU, JDP:menuname, Description) " +
                    "VALUES('Main','Main','Main') parent=" + JDPSystem.getText() + JDPSystemDesc.getText();
            // Creates the Main menu under the new system. The Menu Maintenance option below is
            // only built here and runs as the final statement at the end of the method.
            resultCount = jaggSQL.execSQL(sql, row);
            // build a sql string
            sql = "INSERT INTO JDesignerPro Menu Option " +
                          "(OU, JDP:menunum," +
                          "JDP:menutype," +                            
                          "JDP:menuobject," +
                          "JDP:menuparm," +
                          "JDP:menudesc," + 
                          "Description," +
                          "JDP:menustat," +
                          "JDP:menutxtclr, " +                      
                          "JDP:menutabclr) " +
                    "VALUES(" +
                            "1Menu Maintenance, 1,"+
                            "'P',"+
                            "'JDPMenuMaint'," +
                            "'', "+
                            "'Menu Maintenance'," +
                            "'Menu Maintenance',"+
                            "'A'," +
                            "'Black', "+
                            "'LightGray') parent=" + JDPSystem.getText() + JDPSystemDesc.getText() + "\\Main";
         }
         else{
            // Text values go through sqlText (O'Brien becomes O''Brien); the two font sizes are
            // left unquoted, having passed isNumber above.
            sql = "INSERT INTO JDPSystemDef " +
                     "(JDPSystem, " +
                     "JDPSystemD, " +
                     "versionnum, " +
                     "bfontname, " +
                     "bfontsize, " +
                     "pfontname, " +
                     "pfontsize, " +
                     "jlanguage, " +
                     "country, " +
                     "dateformat" +
                   ") VALUES(" +
                  "'" + sqlText(JDPSystem.getText()) + "', " + 
                  "'" + sqlText(JDPSystemDesc.getText()) + "', " + 
                  "'" + sqlText(versionnum.getText()) + "', " + 
                  "'" + sqlText(boldfontname.getText()) + "', " + 
                        boldfontsize.getText() + ", " + 
                  "'" + sqlText(plainfontname.getText()) + "', " + 
                        plainfontsize.getText() + ", " + 
                  "'" + sqlText(language) + "', " + 
                  "'" + sqlText(country) + "', " + 
                  "'" + sqlText(dateFormat.getText()) + "')";
             // execute sql command
             resultCount = jaggSQL.execSQL(sql, row);
             // The JDPMenu row below is only built here. It runs as the final statement, so its
             // count decides whether "Record successfully added." is shown.
             if (resultCount == -1) {
                user.u.setSqlMessage(jaggSQL, sql);
                return false;
             }
             // build a sql string
             sql = "INSERT INTO JDPMenu " +
                          "(JDPSystem," +
                          "menuname," +
                          "menunum," +
                          "menutype," +                            
                          "menuobject," +
                          "menuparm," +
                          "menudesc," + 
                          "menustatus," +
                          "menutxtclr, " +                      
                          "menutabclr," +
                          "menuauth1," +
                          "menuauth2," +
                          "menuauth3," +
                          "menuauth4," +
                          "menuauth5," +
                          "menulvl1, " +
                          "menulvl2," +
                          "menulvl3," +
                          "menulvl4," +
                          "menulvl5) " +
                    "VALUES('"+sqlText(JDPSystem.getText())+"','Main',1," +"'P',"+
                            "'JDPMenuMaint'," +
                            "'', "+
                            "'Menu Maintenance'," +
                            "'A'," +
                            "'Black', "+
                            "'LightGray',"+
                            "'*ALL','', "+
                            "'','', "+
                            "'',0,0,0,0,0)";
         }
      } else if (deleteRequested) {
         // build a sql string
         if (user.JDesignerPro.NDSPath != null){
            // The system record is deleted first; its menu objects are removed by the final
            // statement at the end of the method.
            sql = "DELETE FROM JDesignerPro System" +
                  " WHERE JDP:JDPSystem='" + searchResults.recordKey0[itemIndex] + "'";
            // execute sql command
             resultCount = jaggSQL.execSQL(sql, row);
             if (resultCount == -1) {
                user.u.setSqlMessage(jaggSQL, sql);
                return false;
             }
             // build a sql string
             sql = "DELETE FROM JDesignerPro Menu" +
                           " PARENT="+  JDPSystem.getText() + JDPSystemDesc.getText();
         }
         else{
            // The key comes from the selected list row, not from the form, so editing the System
            // field before Remove doesn't change which record is deleted.
            sql = "DELETE FROM JDPSystemDef" +
                  " WHERE JDPSystem='" + sqlText(searchResults.recordKey0[itemIndex]) + "'";
            // execute sql command
             resultCount = jaggSQL.execSQL(sql, row);
             if (resultCount == -1) {
                user.u.setSqlMessage(jaggSQL, sql);
                return false;
             }
             // build a sql string
             sql = "DELETE FROM JDPMenu" +
                           " WHERE JDPSystem='"+ sqlText(searchResults.recordKey0[itemIndex]) + "'";
         }
      } else {
         if (user.JDesignerPro.NDSPath != null){
            sql = "UPDATE JDesignerPro System SET " +
                     "JDP:JDPSystem = '" + JDPSystem.getText() + "', " + 
                     "Description = '"        + JDPSystemDesc.getText() + "', " +
                     "JDP:versionnum = '"   + versionnum.getText() + "', " +
                     "JDP:bfontname = '"    + boldfontname.getText() + "', " +
                     "JDP:bfontsize = "     + boldfontsize.getText() + ", " +
                     "JDP:pfontname = '"       + plainfontname.getText() + "', " +
                     "JDP:pfontsize = "       + plainfontsize.getText() + ", " +
                     "JDP:jlanguage = '"    + language + "', " +
                     "JDP:country = '"   + country + "', " +
                     "JDP:dateformat = '"   + dateFormat.getText() + "' " + 
            " WHERE JDP:JDPSystem='" + searchResults.recordKey0[itemIndex] + "'";
         }
         else{
            // The WHERE uses the key of the selected row, while SET writes the form's System
            // value, so the system can be renamed through an update.
            sql = "UPDATE JDPSystemDef SET " +
                              "JDPSystem = '" + sqlText(JDPSystem.getText()) + "', " +
                              "JDPSystemD = '"        + sqlText(JDPSystemDesc.getText()) + "', " +
                              "versionnum = '"   + sqlText(versionnum.getText()) + "', " +
                              "bfontname = '"    + sqlText(boldfontname.getText()) + "', " +
                              "bfontsize = "     + boldfontsize.getText() + ", " +
                              "pfontname = '"       + sqlText(plainfontname.getText()) + "', " +
                              "pfontsize = "       + plainfontsize.getText() + ", " +
                              "jlanguage = '"    + sqlText(language) + "', " +
                              "country = '"   + sqlText(country) + "', " +
                              "dateformat = '"   + sqlText(dateFormat.getText()) + "' " +
                     " WHERE JDPSystem='" + sqlText(searchResults.recordKey0[itemIndex]) + "'";
         }
      }
      if (user.DEBUG) System.out.println("saveData SQL: "+sql);
      user.mainmsg.setStatusMsg("Accessing database...",0);
      // execute sql command
      resultCount = jaggSQL.execSQL(sql, row);
      if (user.DEBUG) System.out.println("saveData CNT: "+Integer.toString(resultCount));
      if (resultCount == -1) {
         user.u.setSqlMessage(jaggSQL, sql);
         return false;
      }
      // process result if at least one row was affected
      if (resultCount >= 1) {
         if (insertRequested) {
            user.mainmsg.setStatusMsg("Record successfully added.",3);
         } else if (deleteRequested) {
            user.mainmsg.setStatusMsg("Record successfully removed.",3);
         } else {
            user.mainmsg.setStatusMsg("Record successfully updated.",3);
         }
         insertRequested = false;
         deleteRequested = false;
      } else {
         user.u.setSqlMessage(jaggSQL, sql);
      }
      // Returns true whenever no statement reported -1, including when the last statement affected
      // no rows.
      return true;
   }
   
   // Get available languages
   public void getLanguages() {
      String s="";
      // Clears the items first so that repeated calls don't list a language twice.
      languageCountry.clear();
      //First get all languages
      jaggSQL.setFCTN("ListFiles");
      // The ListFiles function takes a directory path ending in ';' as its parameter, here
      // <JDPDirectory>/System/Language on the server.
      String parameter = user.JDesignerPro.JDPDirectory +
                         JDesignerPro.serverSeparator +
                         "System" +
                         JDesignerPro.serverSeparator +
                         "Language;";
                         
      jaggSQL.setFCTNP(parameter);
      Vector table = new Vector();
      jaggSQL.execSQL("",table);
      for (int i=0; i<table.size(); i++) {
         s = (String)table.elementAt(i);
         s = new StringTokenizer(s,jaggSQL.getSEP()).nextToken(); // Only use 1st column
         // Keeps only names that contain ".lang" after the first character, e.g. "enUS.lang"
         // becomes "enUS"; other files are skipped.
         if (s.indexOf(".lang") > 0) {
            s = s.substring(0,s.indexOf(".lang"));
            languageCountry.addItem(s);
         }
      }
      // Restores the function name that normal statements use; without this, later execSQL calls
      // would still list files instead of running SQL.
      if (user.JDesignerPro.NDSPath != null){
         jaggSQL.setFCTN("NDSexecSQL");
      }
      else{
         jaggSQL.setFCTN("");
      }
      jaggSQL.setFCTNP("");
   }   
      
   // checkFields()       
   boolean checkFields() {
       // Always accepts the form, so Apply goes straight to saveData.
       return true; 
   }
   
   // double single quotes inside a SQL text literal
   private String sqlText(String s) {
      // Doubles every single quote so the value stays inside one SQL string literal.
      return user.u.replace(s, "'", "''");
   }
   
   // an empty size is left to the statement, whose error is reported
   private static boolean isNumber(String s) {
      // Blank input counts as a number here, so an empty font size reaches the statement, and the
      // database reports the error. "12" and " 9 " pass; "1.5" and "abc" fail.
      if (s.trim().length() == 0) return true;
      try {
         Integer.parseInt(s.trim());
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }
   
   /** Event handling */
   public boolean handleEvent(Event event) {
      boolean retVar = false;
      switch (event.id) {
         // Any key press cancels a pending Remove confirmation.
         case Event.KEY_PRESS: {
            deleteRequested = false;
            switch (event.key) {
               // Tab moves through the form in display order and wraps from the date format back
               // to System.
               case '\t': {
                  if (event.target.equals(JDPSystem)) {
                     user.u.cursor(JDPSystemDesc);
                  } else if (event.target.equals(JDPSystemDesc)) {
                     user.u.cursor(boldfontname);
                  } else if (event.target.equals(boldfontname)) {
                     user.u.cursor(boldfontsize);
                  } else if (event.target.equals(boldfontsize)) {
                     user.u.cursor(plainfontname);
                  } else if (event.target.equals(plainfontname)) {
                     user.u.cursor(plainfontsize);
                  } else if (event.target.equals(plainfontsize)) {
                     user.u.cursor(languageCountry);
                  } else if (event.target.equals(languageCountry)) {
                     user.u.cursor(dateFormat);
                  } else if (event.target.equals(dateFormat)) {
                     user.u.cursor(JDPSystem);
                  }
                  retVar = true;
               }
               break;
               default:
                  break;
            }
            break;
         }
         // mouse movement events
         case Event.MOUSE_MOVE:
         case Event.MOUSE_ENTER:
         case Event.MOUSE_EXIT: {
            // send mouse movement events to the popup message panel
            popuppanel.postEvent(event);
            break;
         }
         // action events
         case Event.ACTION_EVENT:
            // either a button was pressed or a list option was selected
            if ( (event.target instanceof JDPButton)) {
               // get the button label
               String action = (String) event.arg;
               // The first Remove press only arms deleteRequested and shows a prompt; a second
               // press in a row clears any pending insert and deletes the selected record.
               if (action.trim().compareTo("Remove") == 0) {
                    if (!deleteRequested) {
                        user.mainmsg.setStatusMsg("Press the Remove button once more to confirm System removal",20);
                        deleteRequested = true;
                    } else {
                        insertRequested = false;
                        saveData();
                    }
                  retVar = true;
               } else {
                  // Every other button disarms Remove first, so Remove followed by another button
                  // and then Remove again still asks for confirmation.
                  deleteRequested = false;
                  if (action.trim().compareTo("Apply") == 0) {
                     if (checkFields()) {
                        saveData();
                     }
                     retVar = true;
                  } else if (action.trim().compareTo("Reset") == 0) {
                     loadData();
                     retVar = true;
                  } else if (action.trim().compareTo("New") == 0) {
                     insertRequested = true;
                     clearFields();
                     retVar = true;
                  } else if (action.trim().compareTo("Copy") == 0) {
                     insertRequested = true;
                     retVar = true;
                  } else if (action.trim().compareTo("Search") == 0) {
                     newSearch();
                     retVar = true;
                  } else {
                     retVar = true;
                  }
               }
            } else if (event.target instanceof Button) {
               retVar = true;
            } else {
               deleteRequested = false;
               // Selecting a list row cancels any pending New or Copy and loads that row into the
               // form.
               if (event.target.equals(searchResults.resultList)) {
                  insertRequested = false;
                  loadData();
                  retVar = true;
               } else if (event.target instanceof Choice) {
                  retVar = true;
               } else if (event.target instanceof TextField) {
                  // For text field actions retVar stays false, so the event is not reported as
                  // handled.
                  checkFields();
               }
            }
            break;
         default:
            break;
      }
      return retVar;
   } 
   
   public void InitClass(JDPUser user, Panel app, String parameters) {
      String       keyField;
      // save the user object
      this.user = user;
      // user must be stored before this line, because the jagg connection is built from
      // user.jaggPath and loadSettings reads it.
      jaggSQL = new JDPJagg(user.jaggPath);
      // load the jagg settings
      jaggSQL.loadSettings(user);
      setLayout(new BorderLayout());
      setFont(user.plainFont);
      
      popuppanel = new JDPPopupMessage(user,app);
      app.add(popuppanel);
      
      Panel mainPage = new Panel();
      mainPage.setLayout(new BorderLayout());
      
      Panel fixedPage = new Panel();
      fixedPage.setLayout(new BorderLayout());
      
      Panel siteData = new Panel();
      siteData.setLayout(new BorderLayout());
      
      JDPScrollPanel selectedItem = new JDPScrollPanel();

      // search result and where clause
      keyField = "JDPSystem";
      pfromWhereClause = "FROM JDPSystemDef WHERE (1=1)";
      psortChoice = new String[2];
      psortChoice[0] = "JDPSystem";
      psortChoice[1] = "JDPSystemD";
      String[] displayChoice = new String[2];
      displayChoice[0] = "System";
      displayChoice[1] = "Description";
      // pdisplayChoice refers to the same array as psortChoice, so the NDS column names set into
      // psortChoice below apply to both.
      pdisplayChoice = psortChoice;
      String     defaultSortBy = displayChoice[0];
      boolean    showTotal = true;
      String     totalLabel = "Total Systems:";
      
      // initialized string fiels
      JDPSystem                = new TextField("",5);
      JDPSystemDesc             = new TextField("",35);
      // versionnum is loaded and saved but not placed on the form panel; its text is whatever
      // loadData last set, or empty after New.
      versionnum             = new TextField("",10);
      boldfontname           = new TextField("",10);
      boldfontsize           = new TextField("",4);
      plainfontname             = new TextField("",10);
      plainfontsize             = new TextField("",4);
      // create controls
      languageCountry = new JDPChoice();
      // Editable combo box: the listed formats are suggestions, and loadData can set any stored
      // text through setText.
      dateFormat = new JDPComboBox (user,15);
      dateFormat.addItem("mm/dd/yy");
      dateFormat.addItem("dd/mm/yy");
      dateFormat.addItem("yy/mm/dd");
      dateFormat.addItem("mm/dd/yyyy");
      dateFormat.addItem("dd/mm/yyyy");
      dateFormat.addItem("yyyy/mm/dd");
      dateFormat.addItem("mm-dd-yy");
      dateFormat.addItem("dd-mm-yy");
      dateFormat.addItem("yy-mm-dd");
      dateFormat.addItem("mm-dd-yyyy");
      dateFormat.addItem("dd-mm-yyyy");
      dateFormat.addItem("yyyy-mm-dd");
      dateFormat.addItem("mm.dd.yy");
      dateFormat.addItem("dd.mm.yy");
      dateFormat.addItem("yy.mm.dd");
      dateFormat.addItem("mm.dd.yyyy");
      dateFormat.addItem("dd.mm.yyyy");
      dateFormat.addItem("yyyy.mm.dd");
      
      // Get available languages
      getLanguages();
      
      // display labels
      selectedItem.add("Left", new JDPWrapLabel(user,"System:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Description:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Bold Font Name:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Bold Font Size:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Plain Font Name:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Plain Font Size:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Language/Country:"));
      selectedItem.add("Left", new JDPWrapLabel(user,"Date format:"));
      
      // data fields
      selectedItem.add("Right", JDPSystem);
      selectedItem.add("Right", JDPSystemDesc);
      selectedItem.add("Right", boldfontname);
      selectedItem.add("Right", boldfontsize);  
      selectedItem.add("Right", plainfontname);
      selectedItem.add("Right", plainfontsize);  
      selectedItem.add("Right", languageCountry);
      selectedItem.add("Right", dateFormat);
      
      // add components to the panel
      siteData.add("Center", selectedItem);

      // create buttons
      String  buttonLabels[] =  {"Apply","Reset","Remove","New","Copy"};
      int     buttonIds[] =     {0, 6, 8, 9, 10};
      JDPButtons buttonPanel = new JDPButtons(user, buttonLabels, buttonIds, 
                           JDPButtons.HORIZONTAL);
      siteData.add("South", buttonPanel);
      
      // add popup message components
      popuppanel.addComponent(buttonPanel.button[0], "Apply Changes", "Save changes to the database");
      popuppanel.addComponent(buttonPanel.button[1], "Undo Changes", "Undo changes by reloading the record");
      popuppanel.addComponent(buttonPanel.button[2], "Remove record", "Remove the current system from the database");
      popuppanel.addComponent(buttonPanel.button[3], "New System", "Create a new system");
      popuppanel.addComponent(buttonPanel.button[4], "Copy System", "Copy this system");
      
      // add components to the panel
      mainPage.add("Center", siteData);
      
      // create an instance of JDPWhereClause
      String[] whereLabel = {"System","Description"};
      // Oracle database fields
      String[] oracleField = {"JDPSystem","JDPSystemD"};
      // NDS database fields
      if (user.JDesignerPro.NDSPath != null){ 
         keyField = "JDP:JDPSystem";
         pfromWhereClause = "FROM JDesignerPro System WHERE 1=1";
         psortChoice[0] = "JDP:JDPSystem";
         psortChoice[1] = "Description";
         oracleField[0] = "JDP:JDPSystem";
         oracleField[1] = "Description";
         jaggSQL.setFCTN("NDSexecSQL");
      }
      // Each of the two search fields offers two operators, both sent as " like "; the other array
      // slots stay null.
      String[][] validWhereOperators = new String[2][8];
         validWhereOperators[0][0] = "Begins with";
         validWhereOperators[0][1] = "Contains";
         validWhereOperators[1][0] = validWhereOperators[0][0];
         validWhereOperators[1][1] = validWhereOperators[0][1];
      String[][] whereOperatorSymbol = new String[2][8];
         whereOperatorSymbol[0][0] = " like ";
         whereOperatorSymbol[0][1] = " like ";
         whereOperatorSymbol[1][0] = whereOperatorSymbol[0][0];
         whereOperatorSymbol[1][1] = whereOperatorSymbol[0][1];
      String[][] whereDefaultOperator = null;
      String[][] defaultOperatorValue = null;
      int[] defaultColumns = {7,52};
      boolean[] queryWhereClause = {true,true};
      jdpWhereClause = new JDPWhereClause(  user,app, "JDPSystemMaint", true, 
                                   whereLabel[0],
                                   whereLabel, oracleField, validWhereOperators,
                                   whereOperatorSymbol,
                                   whereDefaultOperator, defaultOperatorValue, defaultColumns, queryWhereClause);
      // Built after the NDS branch so that it gets the final key field and base clause.
      searchResults = new JDPSearchResults(user,app,false,jaggSQL,false,keyField,
                                           null,pfromWhereClause,displayChoice,
                                           psortChoice,pdisplayChoice,
                                           defaultSortBy,showTotal,totalLabel);
      searchResults.setIcon(4);
      

      Panel left = new Panel();
      left.setLayout(new BorderLayout());
      left.add("North",jdpWhereClause);
      left.add("Center",searchResults);
      mainPage.add("West",left);
          
      add(  "Center",
            new JDPChiselFramePanel(user, "Maintain System Definitions", mainPage, "North")); 
            
      // load the list with default sort of jdpSystem
      searchResults.loadList();
      app.paintAll(app.getGraphics());
      
   } // end InitClass
      
} // end class JDPSystemMaint
