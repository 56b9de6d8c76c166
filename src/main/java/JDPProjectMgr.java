/*
 * Provides a project manager panel that lists the JDPClassDef rows for the current system and
 * project type in a tree on the left, and edits one row in a form on the right. InitClass builds
 * the widgets, loads the list and runs the developer-count check. handleEvent queues each action
 * event in eventVector and starts a thread whose run method takes the oldest event. run either
 * loads the selected row with loadData or acts on a button or popup label. Those actions set the
 * shared flags insertRequested, copyRequested and deleteRequested, and saveData reads and clears
 * them. Each project also has a property file, appDir plus the name plus ".jdp", which is loaded
 * and saved through user.saveProperties.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPProjectMgr extends JDPClassLayout implements Runnable {
    JDPJagg jaggSQL;
    JDPWhereClause jdpWhereClause;
    JDPSearchResults searchResults;
    JDPPopupMessage popuppanel;
    JDPSelectDSN targetDSN;
    String[] psortChoice, pdisplayChoice;
    int itemIndex;
    boolean insertRequested, copyRequested, deleteRequested;
    String pfromWhereClause;
    String projectType;
    String appDir;

    TextField ClassName, ClassDesc, owner, lastmod;
    Choice Status;
    Vector valueStatus;
    TextArea notes;

    JDPButtons btns;

    JDPPopupMenu popup;
    JDPTreeBranch popupMain, popupFile;

    Vector eventVector;
    private final Object runLock = new Object();

    /**
     * Fills the one popup, captures its tree, then clears and refills it to make a second tree.
     * handleEvent shows popupMain when a tree branch is clicked and popupFile when a leaf is
     * clicked.
     */
    boolean createPopupMenus() {
	String[] allLayouts = new String[1];

	popup.addEntry("New Project...");
	popup.addEntry("");
	popup.addEntry("Refresh");
	popupMain = popup.getMenuTree();

	// Clearing starts the second list empty, so popupFile does not begin with the three entries
	// already captured in popupMain.
	popup.clear();
	popup.addEntry("New Project...");
	popup.addEntry("Edit Project...");
	popup.addEntry("Copy Project...");
	popup.addEntry("Remove Project...");
	popup.addEntry("");
	popup.addEntry("Refresh");
	popupFile = popup.getMenuTree();

	return true;
    }


    /**
     * Choice items and valueStatus codes are added in the same order, so a Choice index maps to
     * its stored code: 0 "In Progress" is "P", 1 "Active" is "A", 2 "Inactive" is "I". loadData
     * and saveData depend on this pairing.
     */
    void loadChoices() {
	Status.addItem("In Progress");
	valueStatus = new Vector();
	valueStatus.addElement("P");
	Status.addItem("Active");
	valueStatus.addElement("A");
	Status.addItem("Inactive");
	valueStatus.addElement("I");
    }


    /**
     * For a new project the property file is written only after the database insert, so an
     * existing name keeps its file.
     */
    void saveProject() {
	if (insertRequested) {
	    saveData();
	    // saveData leaves insertRequested true when the name already exists or the query returns
	    // -1. This check then returns before the property file is written or the list is
	    // refreshed.
	    if (insertRequested)
		return;
	    user.saveProperties.save(appDir +
				     ClassName.getText() + ".jdp");
	    // The list is reloaded so the new row is present before selectProject tries to select it.
	    newSearch();
	}
	else {
	    // For an existing project the property file is written first, then the row is updated, or
	    // deleted if deleteRequested is set.
	    user.saveProperties.save(appDir +
				     ClassName.getText() + ".jdp");
	    saveData();
	}

	selectProject();
    }

    void selectProject() {
	String selection[];

	// The tree path has three levels: system description, user name, project name typed in the
	// form.
	selection = new String[3];
	selection[0] = user.JDPSystemDesc;
	selection[1] = user.cust.username;
	selection[2] = ClassName.getText();

	searchResults.tree.select(selection, 3);
    }


    /**
     * Combines the base FROM/WHERE clause from InitClass with the where-clause panel's condition,
     * joined by AND, when that panel exists; InitClass defines no where fields, so it never
     * creates the panel. The list is then cleared under the system description and reloaded, and
     * the first top-level branch is expanded if there is one.
     */
    void newSearch() {
	String fromWhereClause = pfromWhereClause;

	if (jdpWhereClause != null) {
	    fromWhereClause += " AND " + jdpWhereClause.whereClause;
	}

	searchResults.setFromWhereClause(fromWhereClause);
	searchResults.clearList(user.JDesignerPro.JDPSystemDesc);
	searchResults.loadList();
	if (searchResults.treeRoot.leaves.size() > 0) {
	    ((JDPTreeBranch)searchResults.treeRoot.leaves.elementAt(0)).expanded = true;
	}
    }
    
    /**
     * Resets the form for a new entry: name, description and notes are emptied, status returns to
     * index 0 ("In Progress"), last-modified becomes the current time in locale format, and owner
     * becomes the current user name.
     */
    void clearFields() {
	ClassName.setText("");
	ClassDesc.setText("");
	Status.select(0);
	Date d = new Date();
	lastmod.setText(d.toLocaleString());
	owner.setText(user.cust.username);
	notes.setText("");
    }


    /**
     * Reads the JDPClassDef row for the selected tree item into the form; recordKey0 and
     * recordKey1 at that index supply the JDPSystem and ClassName values.
     */
    void loadData() {
	JDPJagg jdpSQL;
	String query, value;
	Vector aResult = new Vector();
	StringTokenizer st;
	int rc;
	String separator;

	jdpSQL = new JDPJagg(user.jaggPath);
	jdpSQL.setNULL("space");
	jdpSQL.setMRW("1000");
	jdpSQL.loadSettings(user);

	aResult = new Vector();
	// The result row arrives as one string with its columns joined by this separator, so tokens
	// are taken in the SELECT column order.
	separator = jdpSQL.getSEP();

	// With no selection the form is cleared and no query runs.
	if ((itemIndex = searchResults.getSelectedIndex()) < 0) {
	    clearFields();
	    return;
	}

	query = "SELECT ClassName," +
	    "ClassDesc," +
	    "Status," +
	    "lastmod," +
	    "owner," +
	    "notes" +
	    " FROM JDPClassDef" +
	    " WHERE projtype = '" + projectType + "' AND JDPSystem='" + user.u.replace(searchResults.recordKey0[itemIndex],"'","''") + "'" +
	    " AND ClassName='" + user.u.replace(searchResults.recordKey1[itemIndex],"'","''") + "'";

	user.mainmsg.setStatusMsg("Accessing database...",0);
	rc = jdpSQL.execSQL(query,aResult);
	// -1 marks a failed query; it is reported with the query text and the form keeps its current
	// contents.
	if (rc == -1) {
	    user.u.setSqlMessage(jdpSQL,query);
	    return;
	}

	// rc counts returned rows. 0 clears the form with a notice, 1 fills it, and 2 or more fill it
	// from the first row and warn.
	if (rc >= 1) {
	    value = (String)aResult.elementAt(0);
	    if (value != null && value.trim().compareTo("") != 0) {
		st = new StringTokenizer(value);
		ClassName.setText(st.nextToken(separator).trim());
		ClassDesc.setText(st.nextToken(separator).trim());
		value = st.nextToken(separator).trim();
		// A stored code such as "A" maps to index 1 ("Active"); a code not in valueStatus leaves
		// the Choice on its current item.
		if (valueStatus.indexOf(value) >= 0) {
		    Status.select(valueStatus.indexOf(value));
		}
		lastmod.setText(st.nextToken(separator).trim());
		owner.setText(st.nextToken(separator).trim());
		notes.setText(st.nextToken(separator).trim());
	    }
	    if (rc > 1) {
		user.mainmsg.setStatusMsg("Multiple records found - first match only displayed.",10);
	    }
	    else {
		user.mainmsg.clearStatusMsg();
	    }
	}
	else {
	    user.mainmsg.setStatusMsg("Requested entry does not exist.",10);
	    clearFields();
	}
    }


    /**
     * Writes the form as an INSERT, DELETE or UPDATE, and an insert takes precedence over a
     * delete. Returns false when there is no selection or name for update/delete, or the query
     * returns -1. Returns true otherwise, including the duplicate-name case. Callers therefore
     * test insertRequested rather than the return value.
     */
    boolean saveData() {
	JDPJagg jdpSQL;
	String query ="";
	Vector aResult = new Vector();
	int rc;

	jdpSQL = new JDPJagg(user.jaggPath);
	jdpSQL.setNULL("space");
	jdpSQL.setMRW("1000");
	jdpSQL.loadSettings(user);

	aResult = new Vector();
	jdpSQL.getSEP();

	Date d = new Date();
	// Stamped before the query is built, so the stored lastmod is the time of this save.
	lastmod.setText(d.toLocaleString());

	if (insertRequested){
	    // Any existing row with the same system and name blocks the insert, whatever its projtype.
	    if (jdpSQL.execSQL("SELECT * FROM JDPClassDef " +
			       " WHERE JDPSystem='" + user.u.replace(user.JDPSystem,"'","''") + "'" +
			       " AND ClassName='" + user.u.replace(ClassName.getText(),"'","''") + "'",
			       aResult) > 0) {
		user.mainmsg.setStatusMsg("A project with this name already exists.",10);
		// insertRequested stays true here, which is how saveProject and the Edit paths learn that
		// nothing was added.
		return true;
	    }
	    else {
		aResult = new Vector();
		query =
		    "INSERT INTO JDPClassDef (JDPSystem, ClassName, " +
		    "ClassDesc, " +
		    "Status, " +
		    "projtype, " +
		    "lastmod, " +
		    "owner, " +
		    "notes) VALUES(" +
		    "'" + user.u.replace(user.JDPSystem,"'","''") + "', " +
		    "'" + user.u.replace(ClassName.getText(),"'","''") + "', " +
		    "'" + user.u.replace(ClassDesc.getText(),"'","''")  + "', " +
		    "'" + (String)valueStatus.elementAt(Status.getSelectedIndex()) + "', " +
		    "'" + projectType + "', " +
		    "'" + user.u.replace(lastmod.getText(),"'","''") + "', " +
		    "'" + user.u.replace(owner.getText(),"'","''") + "', " +
		    "'" + user.u.replace(notes.getText(),"'","''") + "')";
	    }
	}
	else {
	    // Update and delete are keyed on the selected tree item, not on the name in the form; the
	    // form name only has to be non-empty.
	    itemIndex = searchResults.getSelectedIndex();
	    if (ClassName.getText().equals("")) {
		user.mainmsg.setStatusMsg("You must first make a selection",5);
		return (false);
	    }

	    if (itemIndex < 0)
		return (false);

	    if (deleteRequested) {
		query = "DELETE FROM JDPClassDef" +
		    " WHERE JDPSystem='" + user.u.replace(searchResults.recordKey0[itemIndex],"'","''") + "'" +
		    " AND ClassName='" + user.u.replace(searchResults.recordKey1[itemIndex],"'","''") + "'";
	    }
	    else {
		// ClassName and owner are not in the SET list, so an update never changes the name or
		// owner.
		query = "UPDATE JDPClassDef SET ClassDesc = '" + user.u.replace(ClassDesc.getText(),"'","''") + "', " +
		    "Status = '" + (String)valueStatus.elementAt(Status.getSelectedIndex()) + "', " +
		    "lastmod = '" + user.u.replace(lastmod.getText(),"'","''") + "', " +
		    "notes = '" + user.u.replace(notes.getText(),"'","''") + "'" +
		    " WHERE JDPSystem='" + user.u.replace(searchResults.recordKey0[itemIndex],"'","''") + "'" +
		    " AND ClassName='" + user.u.replace(searchResults.recordKey1[itemIndex],"'","''") + "'";
	    }
	}

	user.mainmsg.setStatusMsg("Accessing database...",0);
	rc = jdpSQL.execSQL(query,aResult);
	if (rc == -1) {
	    user.u.setSqlMessage(jdpSQL,query);
	    return false;
	}
	// Only a result of exactly 1 is reported as success; any other non-negative result goes to
	// setSqlMessage.
	if (rc == 1) {
	    if (insertRequested){
		user.mainmsg.setStatusMsg("Record successfully added.",3);
	    }
	    else if (deleteRequested) {
		user.mainmsg.setStatusMsg("Record successfully removed.",3);
	    }
	    else {
		user.mainmsg.setStatusMsg("Record successfully updated.",3);
	    }

	}
	else {
	    user.u.setSqlMessage(jdpSQL,query);
	}

	// Both flags are cleared after any query that did not return -1, so the next save defaults to
	// an update.
	insertRequested = false;
	deleteRequested = false;
	return true;
    }

    /**
     * Requires a name and a description, then removes spaces and single quotes from the name and
     * writes it back. For example, "My Proj's" becomes "MyProjs", so the row key and the .jdp file
     * name contain neither.
     */
    boolean checkFields() {
	if (!user.u.ischaracter(ClassName,user.mainmsg,"Please enter a Project name"))
	    return false;
	if (!user.u.ischaracter(ClassDesc,user.mainmsg,"Please enter a Project description"))
	    return false;

	String name = ClassName.getText();
	name = user.u.replace(name, " ", "");
	name = user.u.replace(name, "'", "");
	ClassName.setText(name);
	return true;
    }


    /**
     * Runs on the AWT thread. Tab moves focus round a fixed ring: name, description, owner, last
     * modified, status, notes, back to name; shift-tab goes the reverse way. Action events are
     * handed to worker threads. A mouse-down closes an open popup. Mouse movement is forwarded to
     * popuppanel. Tree clicks open a popup at the click point.
     */
    public synchronized boolean handleEvent(Event e) {
	switch (e.id) {
	case Event.WINDOW_EXPOSE:
	    if (e.target instanceof JDPTabSelectPanel)
		return true;
	    return false;
	case Event.KEY_PRESS:
	    if (e.key == Event.TAB) {
		if (e.modifiers != Event.SHIFT_MASK) {
		    if (e.target.equals((Object)ClassName)) {
			user.u.cursor(ClassDesc);
			return true;
		    }
		    if (e.target.equals((Object)ClassDesc)) {
			user.u.cursor(owner);
			return true;
		    }
		    if (e.target.equals((Object)owner)) {
			user.u.cursor(lastmod);
			return true;
		    }
		    if (e.target.equals((Object)lastmod)) {
			user.u.cursor(Status);
			return true;
		    }
		    if (e.target.equals((Object)Status)) {
			user.u.cursor(notes);
			return true;
		    }
		    if (e.target.equals((Object)notes)) {
			user.u.cursor(ClassName);
			return true;
		    }
		}
		else {
		    if (e.target.equals((Object)ClassDesc)) {
			user.u.cursor(ClassName);
			return true;
		    }
		    if (e.target.equals((Object)owner)) {
			user.u.cursor(ClassDesc);
			return true;
		    }
		    if (e.target.equals((Object)lastmod)) {
			user.u.cursor(owner);
			return true;
		    }
		    if (e.target.equals((Object)Status)) {
			user.u.cursor(lastmod);
			return true;
		    }
		    if (e.target.equals((Object)notes)) {
			user.u.cursor(Status);
			return true;
		    }
		    if (e.target.equals((Object)ClassName)) {
			user.u.cursor(notes);
			return true;
		    }
		}
		// Tab on any other component is still consumed, so focus does not move in the default way.
		return true;
	    }
	    return false;
	case Event.ACTION_EVENT:
	    // Each started thread removes the oldest queued event, so actions are processed in arrival
	    // order while the AWT thread returns at once.
	    eventVector.addElement((Object)e);
	    (new Thread(this)).start();
	    return true;
	case Event.MOUSE_DOWN:
	    if (popup.isVisible()) {
		popup.hideMenu();
		return true;
	    }
	    return false;
	case Event.MOUSE_MOVE:
	case Event.MOUSE_ENTER:
	case Event.MOUSE_EXIT:
	    popuppanel.postEvent(e);
	    return false;
// Returning true causes the event to NOT be passed on to other widgets (like Tabbed panes)
	case Event.LIST_SELECT:
	    if (e.target instanceof JDPTreePicker) {
		String pick;
		pick = (String)e.arg;
		if (pick.equals("BranchSelect")) {
		    if (e.target.equals((Object)searchResults.tree)) {
			popup.setMenuTree(popupMain);
			popup.display(e.x,e.y);
			return true;
		    }
		}
		else if (pick.equals("LeafSelect")) {
		    if (e.target.equals((Object)searchResults.tree)) {
			popup.setMenuTree(popupFile);
			popup.display(e.x,e.y);
			return true;
		    }
		}
	    }
	    return false;

	default:
	    if (user.jdpMainWindow != null) {
		// While the main window shows the wait cursor it is left alone; otherwise the cursor is
		// reset to the default.
		if (user.jdpMainWindow.getCursorType() == Frame.WAIT_CURSOR) {
		    return false;
		}
		user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
	    }
	    return false;
	}
    }

    /**
     * Dispatches the oldest queued event by its target. A tree selection loads the record. Buttons
     * are matched by their trimmed label. Popup entries are matched by the first element of the
     * selected branch. An action in a text field reapplies checkFields, and a Choice action is
     * ignored.
     */
    public void run() {
	// Events are handled one at a time.
	synchronized (runLock) {
	Event aEvent = (Event)eventVector.elementAt(0);
	eventVector.removeElementAt(0);

	if (aEvent.target instanceof JDPTreePicker &&
	    aEvent.target.equals((Object)searchResults.tree)) {
	    loadData();
	}
	else if (aEvent.target instanceof JDPButton) {
	    String button;
	    button = (String)aEvent.arg;
	    if (button.trim().compareTo("Apply") == 0) {
		if (checkFields())
		    saveProject();
		// The name stays editable while a new project is still unsaved.
		ClassName.setEditable(insertRequested);
		return;
	    }

	    if (button.trim().compareTo("Reset") == 0) {
		loadData();
		return;
	    }

	    if (button.trim().compareTo("Edit") == 0) {
		if (checkFields()) {
		    // For an existing project its property file must load, otherwise Edit stops here. New
		    // and Copy instead keep the properties already in memory: New clears them and Copy
		    // loads them.
		    if (!copyRequested && !insertRequested) {
			if (!user.saveProperties.load(appDir +
						      ClassName.getText() + ".jdp")) {
			    return;
			}
		    }
		    // Here, as in saveProject for a new project, the database row is written before the
		    // property file.
		    if (insertRequested) {
			saveData();
			if (insertRequested)
			    return;
			user.saveProperties.save(appDir +
						 ClassName.getText() + ".jdp");
			newSearch();
		    }
		    else {
			saveData();
		    }
		    selectProject();
		    copyRequested = false;
		    ClassName.setEditable(false);
		    // After the save, the next tab is loaded and retrieveDSN refreshes the DSN selector
		    // and layout managers found in user.gParm.
		    JDPUtils.getTabPanel(this).loadNextTab();
		    retrieveDSN();
		}
		return;
	    }

	    if (button.trim().compareTo("New") == 0) {
		// Only the flag and the form change here; nothing is written until Apply or Edit.
		insertRequested = true;
		user.saveProperties.clear();
		clearFields();
		ClassName.setEditable(true);
		ClassName.requestFocus();
		return;
	    }

	    if (button.trim().compareTo("Copy") == 0) {
		// The current project's properties are loaded before the name is blanked. A later Apply or
		// Edit then inserts the row and saves those properties under the new name.
		user.saveProperties.load(appDir +
					 ClassName.getText() + ".jdp");
		ClassName.setText("");
		ClassName.requestFocus();
		ClassName.setEditable(true);

		insertRequested = true;
		copyRequested = true;
		return;
	    }

	    if (button.trim().compareTo("Remove") == 0) {
		// Deletes the selected row through saveData and reloads the list; the project's .jdp file
		// is not touched here.
		insertRequested = false;
		deleteRequested = true;
		ClassName.setEditable(false);
		saveData();
		// Reset again because saveData leaves deleteRequested set when it returns early or the
		// query returns -1.
		deleteRequested = false;
		newSearch();
		return;
	    }
	    if (button.trim().compareTo("Search") == 0) {
		insertRequested = false;
		deleteRequested = false;
		newSearch();
		return;
	    }
	}
	else if (aEvent.target instanceof Choice) {
	    return;
	}
	else if (aEvent.target instanceof TextField) {
	    checkFields();
	    return;
	}
	else if (aEvent.target instanceof JDPPopupMenu) {
	    String[] selectedBranch;

	    // Element 0 of the selected branch is the clicked entry's label.
	    selectedBranch = popup.getSelectedBranch();
	    popup.hideMenu();

	    if (selectedBranch[0].equals("New Project...")) {
		insertRequested = true;
		user.saveProperties.clear();
		ClassName.setEditable(true);
		clearFields();
		ClassName.requestFocus();
	    }
	    else if (selectedBranch[0].equals("Copy Project...")) {
		user.saveProperties.load(appDir +
					 ClassName.getText() + ".jdp");
		ClassName.setText("");
		ClassName.requestFocus();
		ClassName.setEditable(true);

		insertRequested = true;
		copyRequested = true;
	    }
	    else if (selectedBranch[0].equals("Edit Project...")) {
		// Follows the Edit button's steps, except that selectProject is not called after the save.
		if (checkFields()) {
		    if (!copyRequested && !insertRequested) {
			if (!user.saveProperties.load(appDir +
						      ClassName.getText() + ".jdp")) {
			    return;
			}
		    }
		    if (insertRequested) {
			saveData();
			if (insertRequested)
			    return;
			user.saveProperties.save(appDir +
						 ClassName.getText() + ".jdp");
			newSearch();
		    }
		    else {
			saveData();
		    }
		    copyRequested = false;
		    ClassName.setEditable(false);
		    JDPUtils.getTabPanel(this).loadNextTab();
		    retrieveDSN();
		}
	    }
	    else if (selectedBranch[0].equals("Remove Project...")) {
		insertRequested = false;
		deleteRequested = true;
		ClassName.setEditable(false);
		saveData();
		deleteRequested = false;
		newSearch();
	    }
	    else if (selectedBranch[0].equals("Refresh")) {
		insertRequested = false;
		deleteRequested = false;
		// Drops any pending new or delete state and locks the name before reloading.
		ClassName.setEditable(false);
		newSearch();
	    }
	}
	}
    }


// CheckDevelopers
//
// Checks number of developers licensed with developers using the system.
// If the number of developers in the system is less than the number of
// licensed developers, everything is fine.  Otherwise, check to see if 
// current developer using the builder was already entered in the db.
// If not, not allow new project type to be created, just inform user.
// 
    void checkDevelopers() {
	int licensed = 0;
	int licenseCheck = 0;
	Vector aResult = new Vector();
	String plural = "";

	user.jaggSQL.setFCTN("CheckDevelopers");
	user.jaggSQL.setFCTNP("");

	// The "CheckDevelopers" function returns a count, which is compared with the number of
	// top-level branches in the tree.
	licenseCheck = user.jaggSQL.execSQL("", aResult);

	jaggSQL.setFCTN("");
	// Example: a count of 2 with three branches allows the user only if their name is one of the
	// first two branches. A count of 5 with three branches always allows.
	if (licenseCheck <= searchResults.tree.treeRoot.leaves.size()) {
 	    for (int i=0;i<licenseCheck;++i) {
 	        if (searchResults.tree.treeRoot.leaves.size() > i) {
	            if (((JDPTreeBranch)searchResults.tree.treeRoot.leaves.elementAt(i)).name.equals(user.cust.username))
		        licensed = 1;
		}
	    }
        }
	else
	    licensed = 1;

	if (licensed == 0) {
	      if (licenseCheck > 1)
	          plural = "s";
       	      user.mainmsg.setStatusMsg("Your developer license only allows " +
				 Integer.toString(licenseCheck) + " developer" + plural +
				 ". Contact BulletProof for extra licenses.",60);

	      // When not allowed, the tree, every button and the name and description fields are
	      // disabled.
	      searchResults.tree.disable();
              for (int i=0;i<btns.button.length;++i) {
	          btns.button[i].disable();
	      }
	      ClassName.setEditable(false);
	      ClassDesc.setEditable(false);
        }
        // Clearing both settings keeps the function call from carrying over to later queries on
        // user.jaggSQL.
        user.jaggSQL.setFCTN("");
        user.jaggSQL.setFCTNP("");
    }


    /**
     * Scans user.gParm for two kinds of entry. A Vector whose first element is "SelectDSN" holds a
     * JDPSelectDSN at index 3, which is kept in targetDSN and refreshed. Each JDPLayoutMgr found
     * there restores its selections.
     */
    void retrieveDSN() {
	JDPLayoutMgr layoutMgr;
	Vector aVector;
	String checkString;

	for (int i=0;i<user.gParm.size();++i) {
	    if (user.gParm.elementAt(i) instanceof Vector) {
		aVector = (Vector)user.gParm.elementAt(i);
		checkString = (String)aVector.elementAt(0);
		if (checkString.compareTo("SelectDSN") == 0) {
		    targetDSN = (JDPSelectDSN)aVector.elementAt(3);
		    targetDSN.refresh();
		}
	    }
	    if (user.gParm.elementAt(i) instanceof JDPLayoutMgr) {
		layoutMgr = (JDPLayoutMgr)user.gParm.elementAt(i);
		layoutMgr.restoreSelections();
	    }
	}
    }


    public void InitClass(JDPUser u, Panel p, String type) {
	JDPChiselFramePanel jdpCFP;
	Panel mainPanel = new Panel();
	Panel detailmainPanel = new Panel();
	Panel detailmainPanelCenter, detailPanel, searchPanel;
	JDPWrapLabel genLbl;
	JDPScrollPanel lineLayout;
	int[] icons;
	String keyFields;
	String[] displayChoices,
	    whereFields, whereOps;
	String[][] whereValues, whereOptions;
	String[] keyColumns;
	boolean[] mustRequery;
	int[] fieldType;
	boolean toSave;
	String totalRecLabel;

// Perform initialization (Note that once the message panel is initialized, we can start
//                         popping up messages)

	user = u;

	projectType = "W";

	// Only the first character of type is used, so "Xyz" gives "X"; an empty type keeps "W".
	if (type.length() > 0) {
	    projectType = type.substring(0,1);
	}

	jaggSQL = new JDPJagg(user.jaggPath);
	jaggSQL.setNULL("space");
	jaggSQL.setMRW("1000");
	jaggSQL.loadSettings(user);

	// Project property files live in this directory, built with the server's path separator.
	appDir = user.JDesignerPro.JDPDirectory + "Applications" +
	    JDesignerPro.serverSeparator + "Wizard" + JDesignerPro.serverSeparator;

	eventVector = new Vector();

	setLayout(new BorderLayout());

	setFont(user.plainFont);

// Initialize a Popup message handler
	popuppanel = new JDPPopupMessage(user, p);
	p.add(popuppanel);

// Initialize the main panel
	mainPanel.setLayout(new BorderLayout());

	detailmainPanel.setLayout(new BorderLayout());

// Initialize the detail main panel (right side detail)
	detailmainPanelCenter = new Panel();
	detailmainPanelCenter.setLayout(new BorderLayout());
	detailPanel = new JDPScrollPanel();

// Initialize the left-side tree search results panel
	searchPanel = new Panel();
	searchPanel.setLayout(new BorderLayout());

// Setup the search criteria for this panel
	keyFields = "b.JDPSystem,a.ClassName";
	keyColumns = new String[] {"a.ClassName"};
	// Limits the list to this project type and the current system, joining the system table;
	// newSearch appends any extra condition to this clause.
	pfromWhereClause = "FROM JDPClassDef a, JDPSystemDef b WHERE a.projtype = '" + projectType + "' AND a.JDPSystem = b.JDPSystem AND a.JDPSystem = '" + user.u.replace(user.JDPSystem,"'","''") + "'";
	totalRecLabel = "Total Entries:";

// Setup the available sort choices for this panel
	psortChoice = new String[1];
	psortChoice[0] = "a.owner";

// Setup the available display choices for this panel
	displayChoices = new String[1];
	displayChoices[0] = "Jdpsystem";
	// pdisplayChoice shares the same array as psortChoice.
	pdisplayChoice = psortChoice;

	toSave = false;

// If a user properties object does not exist, (i.e. first time in),
// create one now.
	if (user.saveProperties == null) {
	    // Created only when absent, so properties already held by user are kept.
	    user.saveProperties = new JDPSaveProps(user);
	}

	popup = new JDPPopupMenu(user, this);
	p.add(popup);
	// The popup must exist before createPopupMenus fills it.
	createPopupMenus();

	ClassName = new TextField("",22);
	ClassDesc = new TextField("",40);
	owner = new TextField("",22);
	lastmod = new TextField("",22);
	Status = new Choice();
	notes = new TextArea("",8,45);

	// Must follow the creation of Status, which loadChoices fills.
	loadChoices();

// Add the fields to the detail panel
	lineLayout = (JDPScrollPanel)detailPanel;
	lineLayout.add("Left", genLbl = new JDPWrapLabel(user, "Project Name:",Color.black));
	lineLayout.add("Left", genLbl = new JDPWrapLabel(user, "Description:",Color.black));
	lineLayout.add("Left", genLbl = new JDPWrapLabel(user, "Owner:",Color.black));
	lineLayout.add("Left", genLbl = new JDPWrapLabel(user, "Last Modified:",Color.black));
	lineLayout.add("Left", genLbl = new JDPWrapLabel(user, "Status:",Color.black));
	lineLayout.add("Left", genLbl = new JDPWrapLabel(user, "Notes:",Color.black));
	Panel aPanel = null;
	lineLayout.add("Right", aPanel = new Panel());
	aPanel.setLayout(new JDPLineLayout(3));
	aPanel.add("Left", ClassName);
	lineLayout.add("Right", aPanel = new Panel());
	aPanel.setLayout(new JDPLineLayout(3));
	aPanel.add("Left", ClassDesc);
	lineLayout.add("Right", aPanel = new Panel());
	aPanel.setLayout(new JDPLineLayout(3));
	aPanel.add("Left", owner);
	lineLayout.add("Right", aPanel = new Panel());
	aPanel.setLayout(new JDPLineLayout(3));
	aPanel.add("Left", lastmod);
	lineLayout.add("Right", aPanel = new Panel());
	aPanel.setLayout(new JDPLineLayout(3));
	aPanel.add("Left", Status);
	lineLayout.add("Right", aPanel = new Panel());
	aPanel.setLayout(new JDPLineLayout(3));
	Label spacerLabel;
	aPanel.add(spacerLabel = new Label("",Label.LEFT));

	detailmainPanelCenter.add("North", detailPanel);
	detailmainPanelCenter.add("Center", notes);


	ClassName.setForeground(Color.black);
	ClassDesc.setForeground(Color.black);
	Status.setForeground(Color.black);
	lastmod.setForeground(Color.black);
	owner.setForeground(Color.black);
	notes.setForeground(Color.black);

	ClassName.setBackground(Color.white);
	ClassDesc.setBackground(Color.white);
	Status.setBackground(Color.white);

	popuppanel.addComponent(ClassName,"Project Name",
				"Enter the name for the Project");

	popuppanel.addComponent(ClassDesc,"Description",
				"Enter the description of the Project");


	popuppanel.addComponent(Status,"Status",
				"The current status of the project");
	popuppanel.addComponent(lastmod,"Last modified",
				"Date that the Project was last modified");

	popuppanel.addComponent(owner,"Owner",
				"Project Owner");

	popuppanel.addComponent(notes,"Notes",
				"Enter any notes for this Project");

	// Owner and last-modified are read-only; clearFields and saveData set them.
	lastmod.setEditable(false);
	owner.setEditable(false);

// Setup the SOUTH panel
	String[] defaultButtons = {
	  "Apply", "Reset", "Edit", "New", "Copy", "Remove"
	};

	int[] buttonIcons = { 0, 6, 1, 9, 10, 8 };

	btns = new JDPButtons(user, defaultButtons, buttonIcons, JDPButtons.HORIZONTAL);
	detailmainPanelCenter.add("South", btns);

	// These indices follow the order of defaultButtons.
	popuppanel.addComponent(btns.button[0],"Apply Changes","Save changes to the database");
	popuppanel.addComponent(btns.button[1],"Undo Changes","Undo changes by reloading the record");
	popuppanel.addComponent(btns.button[2],"Edit Project","Edit this project");
	popuppanel.addComponent(btns.button[3],"New Entry","Create a new project");
	popuppanel.addComponent(btns.button[4],"Copy Entry","Copy this project");
	popuppanel.addComponent(btns.button[5],"Remove record","Remove the current project");

	mainPanel.add("Center",detailmainPanelCenter);

// Construct a Search field and results Panel on the left
// West of main panel

// if no fields are specified, then this class will display no search criteria!!

	whereFields = new String[0];
	whereOps = new String[0];
	whereValues = new String[0][0];
	whereOptions = new String[0][0];
	mustRequery = new boolean[0];
	fieldType = new int[0];

	// whereFields is empty, so no where-clause panel is built and jdpWhereClause stays null.
	if (whereFields.length > 0) {
	    jdpWhereClause = new JDPWhereClause(user, p, "JDPProjManager", true, " ", whereFields, whereOps, whereValues, whereOptions, null, null, fieldType, mustRequery);
	    searchPanel.add("North",jdpWhereClause);
	}

// If there are sort and display fields for the search results, create the search results panel.

	if (psortChoice.length > 0) {

	    // Created because psortChoice has one entry; handleEvent, loadData, saveData and
	    // checkDevelopers all use searchResults without a null check.
	    searchResults = new JDPSearchResults(user, p, true, jaggSQL,
						 false, keyFields, keyColumns,
						 pfromWhereClause,
						 displayChoices,
						 psortChoice, pdisplayChoice,
						 "",   // sub-totals field
						 toSave, totalRecLabel);

	    icons = new int[3];
	    icons[0] = 4; icons[1] = 5; icons[2] = 1;

	    searchResults.setIcons(icons);
	    searchResults.setMinWidth(185);
	    searchPanel.add("Center", searchResults);

	    mainPanel.add("West", searchPanel);
	}


// Add the main panel to the chisel frame panel and display it on the
// screen
	add("Center", jdpCFP = new JDPChiselFramePanel(user, "Project Manager", mainPanel, "North"));


// Refresh the list of projects
	if (psortChoice.length > 0) {
	    // Loads the project list before checkDevelopers, which counts the tree's branches.
	    newSearch();
	}

	p.paintAll(p.getGraphics());

	// Adds this panel to the shared user.gParm list.
	user.gParm.addElement((Object)this);
	checkDevelopers();

    }
}
