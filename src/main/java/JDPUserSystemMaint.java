/*
 * Builds a screen that lists users from the JDPUser table and edits the ten jdpsystem columns of
 * the selected user. InitClass builds all widgets, the database helper, the where-clause panel and
 * the result list, then loads the list once; the other methods use the fields it sets, so it must
 * run first. Choosing a list row or pressing Reset runs loadData, which reads that user by its key
 * and fills the text fields. Apply runs saveData, which writes only the ten system fields back
 * under the key of the row selected at that moment. Search joins the base FROM text with the
 * where-clause panel's condition and reloads the list.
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

/**
 * Screen panel for user system access; every field below is null until InitClass has run.
 */
public class JDPUserSystemMaint extends JDPClassLayout {

	// *** VARIABLES ***
	JDPWhereClause  jdpWhereClause;
	/**
	 * User list whose resultList selection index and recordKey0 array give the key that loadData
	 * and saveData put in their WHERE clauses.
	 */
	JDPSearchResults searchResults;
	/**
	 * Column names passed to the result list as sort choices; pdisplayChoice points at this same
	 * array.
	 */
	String[] psortChoice;
	String[] pdisplayChoice;
	/**
	 * Index of the selected list row, read again at the start of loadData and saveData; negative
	 * when nothing is selected.
	 */
	int itemIndex;
	/**
	 * Cleared, together with deleteRequested, by saveData after an update that changed exactly one
	 * row.
	 */
	boolean insertRequested;
	boolean deleteRequested;
	JDPPopupMessage popuppanel;
	/**
	 * Database helper created in InitClass; as used here, execSQL returns a row count, or -1 on
	 * failure, and getSEP gives the column separator in returned records.
	 */
	JDPJagg jaggSQL;
	/**
	 * Read-only display fields for the selected user, filled by loadData and never written to the
	 * database.
	 */
	TextField userid;
	TextField username;
	TextField firstname;
	TextField lastname;
	TextField status;
	/**
	 * Editable system fields; these ten are the only values saveData writes.
	 */
	TextField jdpsystem0;
	TextField jdpsystem1;
	TextField jdpsystem2;
	TextField jdpsystem3;
	TextField jdpsystem4;
	TextField jdpsystem5;
	TextField jdpsystem6;
	TextField jdpsystem7;
	TextField jdpsystem8;
	TextField jdpsystem9;
	/**
	 * Base query text "FROM JDPUser WHERE (1=1)"; the always-true condition lets newSearch append
	 * " AND ..." without checking whether a WHERE already exists.
	 */
	String pfromWhereClause;

// *****************************************************************
	void newSearch() {
// *****************************************************************
		String sql;
		// Appends the where-clause panel's current condition to the base clause; for example, a
		// condition X gives "FROM JDPUser WHERE (1=1) AND X".
		sql = pfromWhereClause + " AND " + jdpWhereClause.whereClause;
		searchResults.setFromWhereClause(sql);
		// The old rows are cleared before loading so the list shows only the new search's results.
		searchResults.clearList();
		searchResults.loadList();
	}

// *****************************************************************
	void clearFields () {
// *****************************************************************
		userid.setText("");
		username.setText("");
		firstname.setText("");
		lastname.setText("");
		status.setText("");
		jdpsystem0.setText("");
		jdpsystem1.setText("");
		jdpsystem2.setText("");
		jdpsystem3.setText("");
		jdpsystem4.setText("");
		jdpsystem5.setText("");
		jdpsystem6.setText("");
		jdpsystem7.setText("");
		jdpsystem8.setText("");
		jdpsystem9.setText("");
	}

// *****************************************************************
	void loadData () {
// *****************************************************************
		String sql;
		int cnt = 0;
		Vector plist = new Vector();
		StringTokenizer toker;
		String sep = jaggSQL.getSEP();
		String rec;
		String status1;

		// With no row selected there is no key to look up, so only a status message is shown.
		itemIndex = searchResults.resultList.getSelectedIndex();
		if (itemIndex < 0) {
			user.mainmsg.setStatusMsg("You must first make a selection",5);
			return;
		}
		// The column order here must match the order of the nextToken calls below, because each
		// value is taken by position. The key is appended without quotes.
		sql = "SELECT "+
			  "userid," +
			  "username," +
			  "firstname," +
			  "lastname," +
			  "status," +
			  "jdpsystem0," +
			  "jdpsystem1," +
			  "jdpsystem2," +
			  "jdpsystem3," +
			  "jdpsystem4," +
			  "jdpsystem5," +
			  "jdpsystem6," +
			  "jdpsystem7," +
			  "jdpsystem8," +
			  "jdpsystem9 " +
			  "FROM JDPUser WHERE userid=" + searchResults.recordKey0[itemIndex];
		if (user.DEBUG) System.out.println("loadData SQL: "+sql);

		user.mainmsg.setStatusMsg ("Accessing database...",0);
		// plist receives the result records, one string per row, which are read below.
		cnt = jaggSQL.execSQL(sql,plist);
		if (user.DEBUG) System.out.println("loadData CNT: "+Integer.toString(cnt));

		// On failure the error is reported and the fields keep their previous contents.
		if ( cnt == -1) {
			user.u.setSqlMessage(jaggSQL,sql);
			return;
		}
		// One row is expected for a key lookup. Zero rows, or any other count, takes the else
		// branch, which reports the entry as missing and clears the fields.
		if ( cnt == 1) {
			rec = (String)plist.elementAt(0);
			if ( rec != null ) {
				// A blank record leaves the fields as they were.
				if ( rec.trim().compareTo("") == 0 ) {
				} else {
					// Splits the record at the helper's separator and trims each value, filling
					// the fields in SELECT column order.
					toker = new StringTokenizer(rec);
					userid.setText(toker.nextToken(sep).trim());
					username.setText(toker.nextToken(sep).trim());
					firstname.setText(toker.nextToken(sep).trim());
					lastname.setText(toker.nextToken(sep).trim());
					status.setText(toker.nextToken(sep).trim());
					jdpsystem0.setText(toker.nextToken(sep).trim());
					jdpsystem1.setText(toker.nextToken(sep).trim());
					jdpsystem2.setText(toker.nextToken(sep).trim());
					jdpsystem3.setText(toker.nextToken(sep).trim());
					jdpsystem4.setText(toker.nextToken(sep).trim());
					jdpsystem5.setText(toker.nextToken(sep).trim());
					jdpsystem6.setText(toker.nextToken(sep).trim());
					jdpsystem7.setText(toker.nextToken(sep).trim());
					jdpsystem8.setText(toker.nextToken(sep).trim());
					jdpsystem9.setText(toker.nextToken(sep).trim());
				}
			}
			user.mainmsg.clearStatusMsg();
		} else {
			user.mainmsg.setStatusMsg ("Requested entry does not exist.",10);
			clearFields();
		}
		// Replaces a one-letter status code with its word, for example "S" becomes "Suspended". An
		// unknown code stays as read. After clearFields the text is empty and matches no code.
		status1 = status.getText();
		if ( (status1.compareTo("A")) == 0 )
		 status.setText("Active");
		if ( (status1.compareTo("P")) == 0 )
		 status.setText("Pending");
		if ( (status1.compareTo("S")) == 0 )
		 status.setText("Suspended");
		if ( (status1.compareTo("C")) == 0)
		 status.setText("Cancelled");
		if ( (status1.compareTo("X")) == 0)
		 status.setText("Deleted");
		if ( (status1.compareTo("F")) == 0)
		 status.setText("Free");
		if ( (status1.compareTo("G")) == 0)
		 status.setText("Guest");
		return;
	}

// *****************************************************************
	boolean saveData () {
// *****************************************************************
		String sql = "";
		int count;
		Vector plist = new Vector();
		String sep = jaggSQL.getSEP();

		// The key comes from the row selected now, which is not necessarily the row whose values
		// are in the fields.
		itemIndex = searchResults.resultList.getSelectedIndex();

		if (itemIndex < 0) {
			user.mainmsg.setStatusMsg("You must first make a selection",5);
			return false;
		}

		// single quotes are doubled so the values stay inside the SQL literals
		sql = "UPDATE JDPUser SET " +
			  "jdpsystem0 = '"+jdpsystem0.getText().replace("'","''")+"', " +
			  "jdpsystem1 = '"+jdpsystem1.getText().replace("'","''")+"', " +
			  "jdpsystem2 = '"+jdpsystem2.getText().replace("'","''")+"', " +
			  "jdpsystem3 = '"+jdpsystem3.getText().replace("'","''")+"', " +
			  "jdpsystem4 = '"+jdpsystem4.getText().replace("'","''")+"', " +
			  "jdpsystem5 = '"+jdpsystem5.getText().replace("'","''")+"', " +
			  "jdpsystem6 = '"+jdpsystem6.getText().replace("'","''")+"', " +
			  "jdpsystem7 = '"+jdpsystem7.getText().replace("'","''")+"', " +
			  "jdpsystem8 = '"+jdpsystem8.getText().replace("'","''")+"', " +
			  "jdpsystem9 = '"+jdpsystem9.getText().replace("'","''")+"'" +
			  " WHERE userid=" + searchResults.recordKey0[itemIndex];

		// Only the ten system columns are updated; the user's name and status fields are display
		// only.
		if (user.DEBUG) System.out.println("saveData SQL: "+sql);
		user.mainmsg.setStatusMsg ("Accessing database...",0);
		count = jaggSQL.execSQL(sql,plist);
		if (user.DEBUG) System.out.println("saveData CNT: "+Integer.toString(count));
		// On failure the error is reported and false is returned.
		if ( count == -1) {
			user.u.setSqlMessage(jaggSQL,sql);
			return false;
		}
		// Success means exactly one row changed. Any other count is reported through the same SQL
		// message routine, but the method still returns true.
		if ( count == 1) {
			user.mainmsg.setStatusMsg ("Record successfully updated.",3);
			insertRequested = false;
			deleteRequested = false;
		} else {
			user.u.setSqlMessage(jaggSQL,sql);
		}

		// True only means the statement ran without the -1 failure; handleEvent does not use the
		// result.
		return true;

	}  // END saveData

// *****************************************************************
	boolean checkFields () {
// *****************************************************************

		return true;

	}	 // END checkFields


  // *****************************************************
	  public boolean handleEvent(Event e) {
  // *****************************************************
		  String buttonName;

		  // Uses the AWT 1.0 event model, where returning true marks the event as handled and
		  // false lets it pass on.
		  switch (e.id) {

		  // **** ACTION ****
			  case Event.ACTION_EVENT:  // 1001
				  // An action on the result list, such as a double-click on a row, loads that user
				  // into the fields.
				  if (e.target.equals(searchResults.resultList)) {
					  loadData();
					  return true;
				  }
				  if ( e.target instanceof Button) {  // BUTTONS
					  // A button's label arrives in e.arg and is compared after trimming. Labels
					  // that match none of the three cases are still consumed.
					  buttonName = (String)e.arg;
					  if ( buttonName.trim().compareTo("Apply") == 0) {
						  // checkFields always returns true, so Apply always calls saveData.
						  if ( checkFields() )
							saveData ();
						  return true;
					  }
					  if ( buttonName.trim().compareTo("Reset") == 0) {
						  loadData ();
						  return true;
					  }
					  if ( buttonName.trim().compareTo("Search") == 0) {
						  newSearch ();
						  return true;
					  }
					  return true;
				  }
				  if ( e.target instanceof Choice) {
					  return true;
				  }

				  // Enter in a text field returns false so the event still reaches the parent.
				  if ( e.target instanceof TextField) {
					  checkFields ();
					  return false;
				  }

				  break;

			// **** MOUSE MOVE / ENTER / EXIT  ****
			  case Event.MOUSE_MOVE:		// 503
		  	  case Event.MOUSE_ENTER:		// 504
		  	  case Event.MOUSE_EXIT:		// 505
					// Mouse movement is forwarded to the popup panel, which shows the help text
					// registered with addComponent for the component under the pointer.
					popuppanel.postEvent (e);
					return false;


			  case Event.KEY_PRESS: // 401

					// Tab moves through the system fields only, from 0 to 9 and then back to 0.
					// Tab from any other component jumps to jdpsystem0. Returning true stops the
					// default focus change.
					if (e.key == Event.TAB) {
						if (e.target.equals(jdpsystem0)) {
							user.u.cursor (jdpsystem1);
						} else if (e.target.equals(jdpsystem1)) {
							user.u.cursor (jdpsystem2);
						} else if (e.target.equals(jdpsystem2)) {
							user.u.cursor (jdpsystem3);
						} else if (e.target.equals(jdpsystem3)) {
							user.u.cursor (jdpsystem4);
						} else if (e.target.equals(jdpsystem4)) {
							user.u.cursor (jdpsystem5);
						} else if (e.target.equals(jdpsystem5)) {
							user.u.cursor (jdpsystem6);
						} else if (e.target.equals(jdpsystem6)) {
							user.u.cursor (jdpsystem7);
						} else if (e.target.equals(jdpsystem7)) {
							user.u.cursor (jdpsystem8);
						} else if (e.target.equals(jdpsystem8)) {
							user.u.cursor (jdpsystem9);
						} else if (e.target.equals(jdpsystem9)) {
							user.u.cursor (jdpsystem0);
						} else {
							user.u.cursor (jdpsystem0);
						}
						return true;
					}
					return false;

				default:
					return false;
			}

			// Reached only through the break in ACTION_EVENT, when the target is none of the
			// handled kinds.
			return false;

		}

// *****************************************************************
	public void InitClass (JDPUser user, Panel parentPanel, String mfile) {
// *****************************************************************
		String keyField;

		// Set first because the helper and every widget below read fonts, paths and settings from
		// user.
		this.user = user;
		// The helper is built from the user's jaggPath and settings before the result list, which
		// receives it and uses it for its own queries.
		jaggSQL = new JDPJagg (user.jaggPath);
		jaggSQL.loadSettings(user);
		this.setLayout(new BorderLayout());
		this.setFont(user.plainFont);
		// The popup is added to the parent panel rather than this one, so help text can appear
		// over the whole screen.
		this.popuppanel = new JDPPopupMessage(user,parentPanel);
		parentPanel.add (popuppanel);
		Panel listPanel;
		Panel detailPanel;

		Panel csystemLeft;
		Panel csystemRight;
		JDPButtons btnSubmit;
		String[] buttonNames;
      	String   displayDefault;
		String[] columnLabels;

// =========================
// SPECIAL LAYOUT PROCESSING
// =========================

//	Baseline Query
	keyField          = "userid";
	pfromWhereClause  = "FROM JDPUser WHERE (1=1)";
	psortChoice       = new String[4];
	psortChoice[0]    = "userid";
	psortChoice[1]    = "username";
	psortChoice[2]    = "firstname";
	psortChoice[3]    = "lastname";
	columnLabels      = new String[4];
	columnLabels[0]   = "User ID";
	columnLabels[1]   = "Username";
	columnLabels[2]   = "First Name";
	columnLabels[3]   = "Last Name";
	// Display choices share the sort array, so both list the same four columns.
	pdisplayChoice    = psortChoice;
	// The list initially displays "Username".
	displayDefault    = columnLabels[1];

	String totalLabel = "Total Users:";

	// **** ROW 0: Systems and Users fields ****
	userid       = new TextField("",4);
	username     = new TextField("",20);
	firstname    = new TextField("",15);
	lastname     = new TextField("",20);
	status       = new TextField("",10);
	jdpsystem0   = new TextField("",5);
	jdpsystem1   = new TextField("",5);
	jdpsystem2   = new TextField("",5);
	jdpsystem3   = new TextField("",5);
	jdpsystem4   = new TextField("",5);
	jdpsystem5   = new TextField("",5);
	jdpsystem6   = new TextField("",5);
	jdpsystem7   = new TextField("",5);
	jdpsystem8   = new TextField("",5);
	jdpsystem9   = new TextField("",5);
	// Making only the system fields editable matches saveData, which writes nothing else.
	userid.setEditable(false);
	username.setEditable(false);
	firstname.setEditable(false);
	lastname.setEditable(false);
	status.setEditable(false);

// ***** FINISH LAYOUT ****
	Panel  mainPanel = new Panel();
	mainPanel.setLayout(new BorderLayout());
	listPanel = new Panel();
	listPanel.setLayout(new BorderLayout());
	Panel editPanel = new Panel();
	editPanel.setLayout(new BorderLayout());

	// Labels go in the "Left" column and widgets in the "Right" column, each added in the order of
	// the fields they describe.
	detailPanel = new JDPScrollPanel();
	detailPanel.add("Left", new JDPWrapLabel (user,"User ID:"));
	detailPanel.add("Left", new JDPWrapLabel (user,"Username:"));
	detailPanel.add("Left", new JDPWrapLabel (user,"First Name:"));
	detailPanel.add("Left", new JDPWrapLabel (user,"Last Name:"));
	detailPanel.add("Left", new JDPWrapLabel (user,"Status:"));
	detailPanel.add("Left", new JDPWrapLabel (user,"Systems:"));

	detailPanel.add("Right", userid);
	detailPanel.add("Right", username);
	detailPanel.add("Right", firstname);
	detailPanel.add("Right", lastname);
	detailPanel.add("Right", status);
	// The ten system fields are split five and five between two panels using JDPLineLayout(1).
	csystemLeft = new Panel();
	csystemLeft.setLayout(new JDPLineLayout(1));
	csystemRight = new Panel();
	csystemRight.setLayout(new JDPLineLayout(1));
	csystemLeft.add("Left",  jdpsystem0);
	csystemLeft.add("Left",  jdpsystem1);
	csystemLeft.add("Left",  jdpsystem2);
	csystemLeft.add("Left",  jdpsystem3);
	csystemLeft.add("Left",  jdpsystem4);
	csystemRight.add("Left",  jdpsystem5);
	csystemRight.add("Left",  jdpsystem6);
	csystemRight.add("Left",  jdpsystem7);
	csystemRight.add("Left",  jdpsystem8);
	csystemRight.add("Left",  jdpsystem9);
	detailPanel.add("Right", csystemLeft);
	detailPanel.add("Right", csystemRight);

	editPanel.add("Center", detailPanel);
   	buttonNames = new String[2];
	buttonNames[0]="Apply";
	buttonNames[1]="Reset";
	int[] BU = new int[5];
	BU[0] = 0;
	BU[1] = 6;
	BU[2] = 8;
	BU[3] = 9;
	BU[4] = 10;
	btnSubmit = new JDPButtons(user, buttonNames,BU,JDPButtons.HORIZONTAL);
	editPanel.add("South", btnSubmit);
	// These help texts are what the popup shows when mouse events reach it through handleEvent.
	popuppanel.addComponent (btnSubmit.button[0],
 						    "Apply Changes",
 						    "Save changes to the database");
	popuppanel.addComponent (btnSubmit.button[1],
							"Undo Changes",
							"Undo changes by reloading the record");
	mainPanel.add("Center",editPanel);
	// ** RECORD SELECTION PANEL ****

	// WHERE clause PANEL
    String[] queryLabels = new String[4];   // optional
    queryLabels[0] = "Userid";
    queryLabels[1] = "Username";
    queryLabels[2] = "Firstname";
    queryLabels[3] = "Lastname";
    String[] queryFields = new String[4];     // optional
    queryFields[0] = "userid";
    queryFields[1] = "username";
    queryFields[2] = "firstname";
    queryFields[3] = "lastname";
    // Row i holds the operator names for queryFields[i], and querySQLOperators holds the SQL text
    // at the same position, so userid "Greater than" becomes ">". Each row has eight slots, but
    // only two or three are filled.
    String[][] queryOperators = new String[4][8];  // operators/condition relations
    queryOperators[0][0] = "Greater than";
    queryOperators[0][1] = "Less than";
    queryOperators[0][2] = "Equal to";
    queryOperators[1][0] = "Begins with";
    queryOperators[1][1] = "Contains";
    queryOperators[2][0] = "Begins with";
    queryOperators[2][1] = "Contains";
    queryOperators[3][0] = "Begins with";
    queryOperators[3][1] = "Contains";
    String[][] querySQLOperators = new String[4][8];
    querySQLOperators[0][0] = ">";
    querySQLOperators[0][1] = "<";
    querySQLOperators[0][2] = "=";
    querySQLOperators[1][0] = " like ";
    querySQLOperators[1][1] = " like ";
    querySQLOperators[2][0] = " like ";
    querySQLOperators[2][1] = " like ";
    querySQLOperators[3][0] = " like ";
    querySQLOperators[3][1] = " like ";
    // userid values are compared without quotes, and the three name columns are quoted.
    boolean[] queryQuote = new boolean[4];
    queryQuote[0] = false;
    queryQuote[1] = true;
    queryQuote[2] = true;
    queryQuote[3] = true;
    int[] querySQLTypes = new int[4];
    querySQLTypes[0] = 6;
    querySQLTypes[1] = 22;
    querySQLTypes[2] = 17;
    querySQLTypes[3] = 22;
    // Builds the condition panel with "Username" as the default field; its whereClause is what
    // newSearch appends.
    jdpWhereClause  = new JDPWhereClause(user,parentPanel,"JDPUserSystemMaint",true,queryLabels[1],queryLabels,queryFields,queryOperators,querySQLOperators,null,null,querySQLTypes,queryQuote);

	// record selection PANEL
	searchResults = new JDPSearchResults(user,
									   parentPanel,
									   false,
									   jaggSQL,
									   false,
									   keyField,                        // Key Field
									   null,                            // SQL Text
									   pfromWhereClause,                 // "FROM TABLE WHERE CLAUSE
						               columnLabels,                    // Column Headings
						               psortChoice,                     // sort elements
						               pdisplayChoice,                  // display elements
						               displayDefault,         // default
						               true,                // Display Total Line?
						               totalLabel);

	searchResults.setIcon(5);
	// add controlbar
	Panel controlPanel;  // where clause and radiobuttons
	controlPanel = new Panel ();
	controlPanel.setLayout(new BorderLayout());
	// The where-clause panel sits above the result list on the west side, and the edit panel fills
	// the center.
	controlPanel.add("North",jdpWhereClause);
	controlPanel.add("Center",searchResults);
	mainPanel.add("West", controlPanel);

	// PARENT LINKS
	Panel jpanel;
	jpanel = new JDPChiselFramePanel(user,"Maintain User Access to Systems",mainPanel,"North");
	this.add("Center", jpanel);

	// PERFORM SEARCH
	searchResults.loadList();
	// Repaints the parent once the whole layout is in place and the first list load has run.
	parentPanel.paintAll(parentPanel.getGraphics());

	} // END InitClass

} // END JDPUserSystemMaint
