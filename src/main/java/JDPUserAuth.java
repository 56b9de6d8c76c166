/*
 * Shows, and lets the user edit, the menu authorizations of users who belong to the current
 * system: a search panel and result list on the left, a detail form on the right. InitClass builds
 * every component and loads the first list. Choosing a result runs loadUser, which fills the
 * read-only user fields and queries JDPMenuAuth to fill the initial menu, five codes and five
 * levels. Apply runs checkFields and then saveUser, which issues an INSERT or an UPDATE depending
 * on the insertRequested flag that loadUser set. The itemIndex and insertRequested fields carry
 * state from the load to the save, so loadUser must run before saveUser can succeed.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPUserAuth extends JDPClassLayout
{
   /**
    * Builds the user-entered part of the search filter; newSearch appends its whereClause to
    * pfromWhereClause.
    */
   JDPWhereClause jdpWhereClause;
   /**
    * Holds the user list; its parallel recordKey arrays, indexed by list position, supply the key
    * and display values that loadUser and saveUser read.
    */
   JDPSearchResults searchResults;

   String psortChoice[];
   String pdisplayChoice[];

   /**
    * Position of the row last loaded by loadUser, or -1 when nothing is loaded; saveUser compares
    * it with the current selection before writing.
    */
   int itemIndex = -1;
   /**
    * Set by loadUser when the user has no JDPMenuAuth row, so the next save inserts instead of
    * updating; cleared after a save that affects exactly one row.
    */
   boolean insertRequested;

   JDPPopupMessage popuppanel;

   // Details Fields

   TextField username;
   TextField firstname;
   TextField lastname;
   TextField userstatus;
   TextField initmenu;
   TextField menuauth1;
   TextField menuauth2;
   TextField menuauth3;
   TextField menuauth4;
   TextField menuauth5;
   TextField menuauthlvl1;
   TextField menuauthlvl2;
   TextField menuauthlvl3;
   TextField menuauthlvl4;
   TextField menuauthlvl5;
   TextField jdpsystem0;

   /**
    * Fixed FROM/WHERE part restricting the list to users of this system; built once in InitClass
    * and reused by every search.
    */
   String pfromWhereClause;

   /**
    * Reads the selected list row into the form and fetches its authorization row, leaving
    * insertRequested to tell saveUser which statement to build.
    */
   void loadUser()
   {
      int i = 0;
      int cnt = 0;
      String sql = " ";
      Vector line = new Vector();
      String sep = user.jaggSQL.getSEP();
      String newLine = "";

      insertRequested = false;

      // Recorded before any checks so that saveUser can later confirm the same row is still
      // selected.
      itemIndex = searchResults.resultList.getSelectedIndex();

      if (itemIndex < 0)
      {
         user.mainmsg.setStatusMsg("You must first make a selection", 5);
         return;
      }

      // recordKey0 holds the userid, the first column of usefields1, and is placed unquoted into
      // the WHERE clause as a number.
      String pKeyID = searchResults.recordKey0[itemIndex];

      // Populate Fields
      username.setText(searchResults.recordKey1[itemIndex]);
      firstname.setText(searchResults.recordKey2[itemIndex]);
      lastname.setText(searchResults.recordKey3[itemIndex]);
      // The one-letter status codes match the ones the status search offers in InitClass; a code
      // outside that set leaves userstatus showing whatever the previous user had.
      String ustatus = searchResults.recordKey4[itemIndex];

      if (ustatus.compareTo("A") == 0)
         userstatus.setText("Active");
      if (ustatus.compareTo("P") == 0)
         userstatus.setText("Pending");
      if (ustatus.compareTo("S") == 0)
         userstatus.setText("Suspended");
      if (ustatus.compareTo("C") == 0)
         userstatus.setText("Cancelled");
      if (ustatus.compareTo("X") == 0)
         userstatus.setText("Deleted");
      if (ustatus.compareTo("F") == 0)
         userstatus.setText("Free");
      if (ustatus.compareTo("G") == 0)
         userstatus.setText("Guest");

      sql = "SELECT initmenu,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,"
                + "menulvl1,menulvl2,menulvl3,menulvl4,menulvl5 "
                + "FROM JDPMenuAuth WHERE JDPSystem = '" + user.JDPSystem + "' "
                + "AND userid = " + pKeyID;

      if (user.DEBUG) System.out.println("JDPUserAuth/loadUser SQL: " + sql);

      user.mainmsg.setStatusMsg("Accessing database...", 0);
      // execSQL fills line with one string per returned row, columns joined by sep, and returns
      // the row count or -1 on error.
      cnt = user.jaggSQL.execSQL(sql, line);

      if (user.DEBUG) System.out.println("JDPUserAuth/loadUser CNT: " + Integer.toString(cnt));

      if (cnt == -1)
      {
         user.u.setSqlMessage(user.jaggSQL, sql);
         return;
      }

      // Exactly one row means an authorization record exists; zero rows or more than one fall into
      // the else branch and are treated as a new record.
      if (cnt == 1)
      {
         newLine = (String) line.elementAt(i);
         if (newLine != null && newLine.trim().compareTo("") != 0)
         {
            // The tokens are read in the column order of the SELECT above, so adding or reordering
            // columns means changing both places together.
            StringTokenizer st = new StringTokenizer(newLine);
            initmenu.setText(st.nextToken(sep).trim());
            menuauth1.setText(st.nextToken(sep).trim());
            menuauth2.setText(st.nextToken(sep).trim());
            menuauth3.setText(st.nextToken(sep).trim());
            menuauth4.setText(st.nextToken(sep).trim());
            menuauth5.setText(st.nextToken(sep).trim());
            menuauthlvl1.setText(st.nextToken(sep).trim());
            menuauthlvl2.setText(st.nextToken(sep).trim());
            menuauthlvl3.setText(st.nextToken(sep).trim());
            menuauthlvl4.setText(st.nextToken(sep).trim());
            menuauthlvl5.setText(st.nextToken(sep).trim());
         }

         user.mainmsg.clearStatusMsg();
      }

      else
      {
         // Fills in defaults (menu "Main", empty codes, levels "0") so that an Apply right away
         // inserts a valid row; the "0" levels also pass checkFields.
         user.mainmsg.setStatusMsg("No authorities exist for this user.", 10);
         initmenu.setText("Main");
         menuauth1.setText("");
         menuauth2.setText("");
         menuauth3.setText("");
         menuauth4.setText("");
         menuauth5.setText("");
         menuauthlvl1.setText("0");
         menuauthlvl2.setText("0");
         menuauthlvl3.setText("0");
         menuauthlvl4.setText("0");
         menuauthlvl5.setText("0");
         insertRequested = true;
      }
   }

   /**
    * Re-runs the search with the current criteria, e.g. "FROM JDPUser WHERE (...) AND username
    * like 'Sm%'" if the where clause panel yields "username like 'Sm%'".
    */
   void newSearch()
   {
      String wc = pfromWhereClause + " AND " + jdpWhereClause.whereClause;
      searchResults.setFromWhereClause(wc);
      // Resetting the index makes saveUser refuse to write until a row from the new list is
      // loaded.
      itemIndex = -1;
      searchResults.clearList();
      searchResults.loadList();
   }

   // Doubles single quotes so the text can be placed inside an SQL string literal
   String escapeSql(String text)
   {
      StringBuffer sb = new StringBuffer();
      for (int k = 0; k < text.length(); k++)
      {
         char c = text.charAt(k);
         if (c == '\'')
            sb.append("''");
         else
            sb.append(c);
      }
      return sb.toString();
   }

   /**
    * Writes the form back to JDPMenuAuth for the loaded user and returns false only when nothing
    * was attempted or the statement failed with -1.
    */
   boolean saveUser()
   {
      int i = 0;
      int cnt = 0;
      String sql = "";
      Vector line = new Vector();
      String sep = user.jaggSQL.getSEP();

      // An AWT List fires its action event only on a double-click, so a single click can change
      // the selection without calling loadUser; this check stops the form from being saved under a
      // different user.
      if (itemIndex < 0 || searchResults.resultList.getSelectedIndex() != itemIndex)
      {
         user.mainmsg.setStatusMsg("You must first make a selection", 5);
         return false;
      }

      String pkey = searchResults.recordKey0[itemIndex];
      String initMenuText = initmenu.getText().trim();
      String uStatus = "";

      if (insertRequested)
      {
         // The text codes are quoted and escaped, while the five levels go in unquoted as numbers,
         // which relies on checkFields having passed first, as the Apply handler does.
         sql = "INSERT INTO JDPMenuAuth (JDPSystem,userid,initmenu,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "
                 + "menulvl2,menulvl3,menulvl4,menulvl5) "
                 + "VALUES('" + user.JDPSystem + "'," + pkey + ",'" + escapeSql(initMenuText) + "'," + "'" + escapeSql(menuauth1.getText()) + "','" + escapeSql(menuauth2.getText()) + "', "
                 + "'" + escapeSql(menuauth3.getText()) + "','" + escapeSql(menuauth4.getText()) + "', " + "'" + escapeSql(menuauth5.getText()) + "'," + menuauthlvl1.getText() + ", "
                 + menuauthlvl2.getText() + "," + menuauthlvl3.getText() + ", " + menuauthlvl4.getText() + "," + menuauthlvl5.getText() + ")";

      }

      else
      {
         // Keyed on both the system and the userid, matching the SELECT in loadUser, so only this
         // system's row for the user is changed.
         sql = "UPDATE JDPMenuAuth SET initmenu = '" + escapeSql(initMenuText) + "', "
                 + "menuauth1 = '" + escapeSql(menuauth1.getText()) + "',menuauth2 = '" + escapeSql(menuauth2.getText()) + "', "
                 + "menuauth3 = '" + escapeSql(menuauth3.getText()) + "',menuauth4 = '" + escapeSql(menuauth4.getText()) + "', "
                 + "menuauth5 = '" + escapeSql(menuauth5.getText()) + "',menulvl1 = " + menuauthlvl1.getText() + ", "
                 + "menulvl2 = " + menuauthlvl2.getText() + ",menulvl3 = " + menuauthlvl3.getText() + ", "
                 + "menulvl4 = " + menuauthlvl4.getText() + ",menulvl5 = " + menuauthlvl5.getText() + " "
                 + "WHERE JDPSystem = '" + user.JDPSystem + "' "
                 + "AND userid = " + pkey;
      }

      if (user.DEBUG) System.out.println("JDPUserAuth/saveUser SQL: " + sql);

      user.mainmsg.setStatusMsg("Accessing database...", 0);
      cnt = user.jaggSQL.execSQL(sql, line);

      if (user.DEBUG) System.out.println("JDPUserAuth/saveUser CNT: " + Integer.toString(cnt));

      if (cnt == -1)
      {
         user.u.setSqlMessage(user.jaggSQL, sql);
         return false;
      }

      // The count from execSQL is taken as the number of rows affected; only exactly one counts as
      // success and resets insertRequested so that later Applies update.
      if (cnt == 1)
      {
         if (insertRequested)
         {
            user.mainmsg.setStatusMsg("User authorities successfully added.", 3);
         }
         else
         {
            user.mainmsg.setStatusMsg("User authorities successfully updated.", 3);
         }
         insertRequested = false;
      }

      else
         user.mainmsg.setStatusMsg("User authority update failed", 10);

      return true;
   }

   /**
    * Checks the five level fields in order and stops at the first that fails, so at most one field
    * is reported per call.
    */
   boolean checkFields()
   {
      if (!user.u.isnumeric(menuauthlvl1, user.mainmsg)) return false;
      if (!user.u.isnumeric(menuauthlvl2, user.mainmsg)) return false;
      if (!user.u.isnumeric(menuauthlvl3, user.mainmsg)) return false;
      if (!user.u.isnumeric(menuauthlvl4, user.mainmsg)) return false;
      if (!user.u.isnumeric(menuauthlvl5, user.mainmsg)) return false;

      return true;
   }

   /**
    * Routes list actions, button clicks, Tab presses and mouse hover events; returning true
    * consumes the event, returning false lets it propagate.
    */
   public boolean handleEvent(Event evt)
   {
      switch (evt.id)
      {
         case Event.ACTION_EVENT:

            if (evt.target.equals(searchResults.resultList))
            {
               loadUser();
               return true;
            }

            if (evt.target instanceof Button)
            {
               String label = (String) evt.arg;

               // The Apply label is trimmed before comparison, while the Reset and Search labels
               // must match exactly.
               if (label.trim().compareTo("Apply") == 0)
               {
                  if (checkFields()) saveUser();
                  return true;
               }

               if (label.compareTo("Reset") == 0)
               {
                  // Reset reloads the same selected row, discarding edits and recomputing
                  // insertRequested from the database.
                  loadUser();
                  return true;
               }


               if (label.compareTo("Search") == 0)
               {
                  newSearch();
                  return true;
               }
            }

            if (evt.target instanceof Choice)
            {
               // Choice actions are consumed with no further work.
               return true;
            }

            if (evt.target instanceof TextField)
            {
               // Pressing Enter in a text field runs validation so a bad level is reported at
               // once; the event still propagates because false is returned below.
               checkFields();
            }

            return false;
         case Event.KEY_PRESS:

            // Tab moves through a ring: initmenu, then each code followed by its level, from
            // menuauth1 to menuauthlvl5, and back to initmenu; a Tab from any other component is
            // consumed without moving.
            if (evt.key == Event.TAB)
            {
               if (evt.target.equals(initmenu))
               {
                  user.u.cursor(menuauth1);
                  return true;
               }

               if (evt.target.equals(menuauth1))
               {
                  user.u.cursor(menuauthlvl1);
                  return true;
               }

               if (evt.target.equals(menuauthlvl1))
               {
                  user.u.cursor(menuauth2);
                  return true;
               }

               if (evt.target.equals(menuauth2))
               {
                  user.u.cursor(menuauthlvl2);
                  return true;
               }

               if (evt.target.equals(menuauthlvl2))
               {
                  user.u.cursor(menuauth3);
                  return true;
               }

               if (evt.target.equals(menuauth3))
               {
                  user.u.cursor(menuauthlvl3);
                  return true;
               }

               if (evt.target.equals(menuauthlvl3))
               {
                  user.u.cursor(menuauth4);
                  return true;
               }

               if (evt.target.equals(menuauth4))
               {
                  user.u.cursor(menuauthlvl4);
                  return true;
               }

               if (evt.target.equals(menuauthlvl4))
               {
                  user.u.cursor(menuauth5);
                  return true;
               }

               if (evt.target.equals(menuauth5))
               {
                  user.u.cursor(menuauthlvl5);
                  return true;
               }

               if (evt.target.equals(menuauthlvl5))
               {
                  user.u.cursor(initmenu);
                  return true;
               }

               return true;
            }

            return false;

         case Event.MOUSE_MOVE:
         case Event.MOUSE_ENTER:
         case Event.MOUSE_EXIT:

            // Hover events go to the popup panel that shows the help text registered for the
            // buttons, and are not consumed.
            popuppanel.postEvent(evt);
            return false;

         default:

            return false;
      }
   }

   /**
    * Builds the whole screen and must run before any other method, since it creates every field
    * and panel that they use.
    */
   public void InitClass(JDPUser user, Panel tempPanel, String formTitle)
   {
      this.user = user;

      setLayout(new BorderLayout());

      setFont(user.plainFont);

      // Added to tempPanel rather than to this layout so the help popup can appear over the other
      // components.
      popuppanel         = new JDPPopupMessage(user, tempPanel);
      tempPanel.add(popuppanel);

      Panel pmainpanel   = new Panel();
      pmainpanel.setLayout(new BorderLayout());

      Panel p1           = new Panel();
      p1.setLayout(new BorderLayout());

      Panel contentpanel = new Panel();
      contentpanel.setLayout(new BorderLayout());

      Container p2 = new JDPScrollPanel();

      /******************************************************************
       GET AVAILABLE USER INFORMATION VIA SEARCHRESULTS
       *******************************************************************/

      String usefields1 = "userid,username,firstname,lastname,status";

      // A user belongs to this system when any of the ten jdpsystem columns holds its name.
      pfromWhereClause = "FROM JDPUser WHERE (jdpsystem0 = '" + user.JDPSystem + "' " +
              "OR jdpsystem1 = '" + user.JDPSystem + "' " +
              "OR jdpsystem2 = '" + user.JDPSystem + "' " +
              "OR jdpsystem3 = '" + user.JDPSystem + "' " +
              "OR jdpsystem4 = '" + user.JDPSystem + "' " +
              "OR jdpsystem5 = '" + user.JDPSystem + "' " +
              "OR jdpsystem6 = '" + user.JDPSystem + "' " +
              "OR jdpsystem7 = '" + user.JDPSystem + "' " +
              "OR jdpsystem8 = '" + user.JDPSystem + "' " +
              "OR jdpsystem9 = '" + user.JDPSystem + "')";

      /***************************************************************************
       SEARCH CRITERIA OBJECTS
       ***************************************************************************/

      psortChoice = new String[3];
      psortChoice[0] = "username";
      psortChoice[1] = "firstname";
      psortChoice[2] = "lastname";

      String displayChoice[] =
              {
                      "Sort by User Name",
                      "Sort by First Name",
                      "Sort by Last Name"
              };

      // The display-choice array passed to the search results is the same array object as the sort
      // columns.
      pdisplayChoice = psortChoice;

      String defsort = displayChoice[0];
      boolean direction = true;
      String resultCaption = "Total Entries:";

      /*****************************************************
       * END OF PASSED PARAMETERS
       *****************************************************/

      username = new TextField("", 20);
      firstname = new TextField("", 20);
      lastname = new TextField("", 20);
      userstatus = new TextField("", 10);
      initmenu = new TextField("", 20);

      // These four fields only show values from the list; the editable fields are the initial
      // menu, codes and levels.
      username.setEditable(false);
      firstname.setEditable(false);
      lastname.setEditable(false);
      userstatus.setEditable(false);

      menuauth1 = new TextField("", 13);
      menuauth2 = new TextField("", 13);
      menuauth3 = new TextField("", 13);
      menuauth4 = new TextField("", 13);
      menuauth5 = new TextField("", 13);
      menuauthlvl1 = new TextField("", 3);
      menuauthlvl2 = new TextField("", 3);
      menuauthlvl3 = new TextField("", 3);
      menuauthlvl4 = new TextField("", 3);
      menuauthlvl5 = new TextField("", 3);

      p2.add("Left", new JDPWrapLabel(user, "Username:"));
      p2.add("Right", username);

      p2.add("Left", new JDPWrapLabel(user, "First Name:"));
      p2.add("Right", firstname);

      p2.add("Left", new JDPWrapLabel(user, "Last Name:"));
      p2.add("Right", lastname);

      p2.add("Left", new JDPWrapLabel(user, "Status:"));
      p2.add("Right", userstatus);

      p2.add("Left", new JDPWrapLabel(user, "Initial Menu:"));
      p2.add("Right", initmenu);

      p2.add("Left", new JDPWrapLabel(user, "Authorization Codes/Levels:"));

      Panel helppanel = new Panel();
      helppanel.setLayout(new JDPLineLayout(1));
      helppanel.add("Left", menuauth1);
      helppanel.add("Left", menuauthlvl1);
      p2.add("Right", helppanel);

      helppanel = new Panel();
      helppanel.setLayout(new JDPLineLayout(1));
      helppanel.add("Left", menuauth2);
      helppanel.add("Left", menuauthlvl2);
      p2.add("Right", helppanel);

      helppanel = new Panel();
      helppanel.setLayout(new JDPLineLayout(1));
      helppanel.add("Left", menuauth3);
      helppanel.add("Left", menuauthlvl3);
      p2.add("Right", helppanel);

      helppanel = new Panel();
      helppanel.setLayout(new JDPLineLayout(1));
      helppanel.add("Left", menuauth4);
      helppanel.add("Left", menuauthlvl4);
      p2.add("Right", helppanel);

      helppanel = new Panel();
      helppanel.setLayout(new JDPLineLayout(1));
      helppanel.add("Left", menuauth5);
      helppanel.add("Left", menuauthlvl5);
      p2.add("Right", helppanel);

      contentpanel.add("Center", p2);

      // Variables used to create the buttons
      String buttonLabels[] = {"Apply", "Reset"};
      int buttonId[] = {0, 6};

      JDPButtons dbutton = new JDPButtons(user, buttonLabels, buttonId, JDPButtons.HORIZONTAL);
      contentpanel.add("South", dbutton);

      popuppanel.addComponent(dbutton.button[0], "Apply Changes", "Save changes to the database");
      popuppanel.addComponent(dbutton.button[1], "Undo Changes", "Undo changes by reloading the record");

      pmainpanel.add("Center", contentpanel);

      String[] dfieldID = new String[4];
      dfieldID[0] = "Account Name";
      dfieldID[1] = "First Name";
      dfieldID[2] = "Last Name";
      dfieldID[3] = "User Status";

      String[] dfieldName = new String[4];
      dfieldName[0] = "username";
      dfieldName[1] = "firstname";
      dfieldName[2] = "lastname";
      dfieldName[3] = "status";

      // Row i of the description and operand arrays belongs to search field i, and each column
      // pairs a description with the SQL fragment after the field name; for example "is Suspended"
      // pairs with "='S'", giving "status='S'".
      String wcDescVec[][] = new String[4][7];

      wcDescVec[0][0] = "Begins with";
      wcDescVec[0][1] = "Contains";

      wcDescVec[1][0] = "Begins with";
      wcDescVec[1][1] = "Contains";

      wcDescVec[2][0] = "Begins with";
      wcDescVec[2][1] = "Contains";

      wcDescVec[3][0] = "is Active";
      wcDescVec[3][1] = "is Pending";
      wcDescVec[3][2] = "is Suspended";
      wcDescVec[3][3] = "is Cancelled";
      wcDescVec[3][4] = "is Deleted";
      wcDescVec[3][5] = "is Free";
      wcDescVec[3][6] = "is a Guest";

      String wcLogicOperandVec[][] = new String[4][7];

      wcLogicOperandVec[0][0] = " like ";
      wcLogicOperandVec[0][1] = " like ";

      wcLogicOperandVec[1][0] = " like ";
      wcLogicOperandVec[1][1] = " like ";

      wcLogicOperandVec[2][0] = " like ";
      wcLogicOperandVec[2][1] = " like ";

      wcLogicOperandVec[3][0] = "='A'";
      wcLogicOperandVec[3][1] = "='P'";
      wcLogicOperandVec[3][2] = "='S'";
      wcLogicOperandVec[3][3] = "='C'";
      wcLogicOperandVec[3][4] = "='X'";
      wcLogicOperandVec[3][5] = "='F'";
      wcLogicOperandVec[3][6] = "='G'";


      // The status search needs no typed value, so it is not required and has an entry length of
      // 0; the three name searches take up to 20 characters.
      boolean wcReq[] = {true, true, true, false};

      int wcEntryLen[] = {20, 20, 20, 0};

      jdpWhereClause = new JDPWhereClause(user, tempPanel, "UserAuth", true, dfieldID[0], dfieldID, dfieldName, wcDescVec, wcLogicOperandVec, null, null, wcEntryLen, wcReq);

      // usefields1 gives the column order read back by loadUser as recordKey0 (userid) through
      // recordKey4 (status).
      searchResults = new JDPSearchResults(user,
              (Container) tempPanel,
              false,
              user.jaggSQL,
              false,
              usefields1, //Keyfields = all the fields used to display
              null,
              pfromWhereClause,
              displayChoice,
              psortChoice,
              pdisplayChoice,
              defsort,
              direction,
              resultCaption);

      searchResults.setIcon(5);

      Panel pleft = new Panel();
      pleft.setLayout(new BorderLayout());

      pleft.add("North", jdpWhereClause);
      pleft.add("Center", searchResults);

      pmainpanel.add("West", pleft);
      add("Center", new JDPChiselFramePanel(user, "User Menu Authorization", pmainpanel, "North"));

      // Fills the list once at startup with the unfiltered system-user query.
      searchResults.loadList();

      // Repaints the host panel so the newly added components appear at once.
      tempPanel.paintAll(tempPanel.getGraphics());
   }
}
