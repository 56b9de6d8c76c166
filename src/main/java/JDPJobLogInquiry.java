/*
 * Shows the job log rows of table JDPEvtLo for the user's system and lets the user browse, inspect
 * and delete them. InitClass builds the AWT tree. On the left, a search panel and a sort choice
 * feed one of two result lists held in a card panel. On the right, read-only detail fields are
 * filled by Columns1Load. handleEvent routes the work: an action from the search panel reloads the
 * list picked by Choice1 and rewrites its times through convertTimes, a list selection loads that
 * job's row, and the two buttons delete rows through JDPButtons1ClearLog. The status and notified
 * lookup vectors are built by Columns1LoadChoices before any row is shown, which InitClass
 * arranges by calling Columns1Main during layout.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Job / Event Log Inquiry and Maintenance.
 */
public class JDPJobLogInquiry extends JDPClassLayout
{

/*************************************************************************
 ***                      STANDARD CLASS VARIABLE                           	***
 *************************************************************************/
JDPUser user;
/**
 * Shared database helper used for the user lookup, row loads, saves and log deletes. Each of those
 * paths calls loadSettings(user) before executing, and InitComponents turns off keeping its
 * connection open.
 */
JDPJagg jaggSQL;
/**
 * Receives mouse move, enter and exit events from handleEvent and holds the help text registered
 * for each detail field in InitClass.
 */
JDPPopupMessage popuppanel;
JDPMaskEdit JDPMaskEditMain;
String moduleParameter;
/*************************************************************************
 ***                           COMPONENTS                               ***
 *************************************************************************/
Panel Main;
JDPChiselFramePanel ChiselPanel1;
Panel Panel1;
Panel Panel2;
Panel Columns1;
Panel Panel5;
/**
 * Left column of detail fields: label and field pairs are added with Left and Right in display
 * order.
 */
JDPScrollPanel ScrollPanel1;
Label EVENTNAMELabel1;
TextField EVENTNAME1;
Label EVTSOURCELabel1;
TextField EVTSOURCE1;
Label CATEGORYLabel1;
TextField CATEGORY1;
Label USERLabel1;
TextField USER1;
Label COMPUTERLabel1;
TextField COMPUTER1;
Label QUEUEDATELabel1;
TextField QUEUEDATE1;
Label JOBQUEUELabel1;
TextField JOBQUEUE1;
Label SUBSYSTEMLabel1;
TextField SUBSYSTEM1;
/**
 * Right column of detail fields, filled the same way as ScrollPanel1.
 */
JDPScrollPanel ScrollPanel2;
Label EVENTIDLabel1;
TextField EVENTID1;
Label STARTDATELabel1;
TextField STARTDATE1;
Label ENDDATELabel1;
TextField ENDDATE1;
Label TOTALTIMELabel1;
TextField TOTALTIME1;
Label FINALSTSLabel1;
TextField FINALSTS1;
Label NOTIFIEDLabel1;
TextField NOTIFIED1;
Label NOTIFYVIALabel1;
TextField NOTIFYVIA1;
Panel Panel6;
Label EVENTLOGLabel1;
TextArea EVENTLOG1;
JDPButtons JDPButtons1;
Panel Panel3;
Panel Panel4;
/**
 * Sort choice whose selected key, E or S, decides which result list is shown, searched and used by
 * locateAndLoadJob.
 */
JDPChoice Choice1;
Vector valueChoice1;
/**
 * Produces the FROM/WHERE clause that both result lists take when they reload. Its search fields
 * are configured in SearchPanel1Main.
 */
JDPWhereClause	SearchPanel1;
/**
 * Shows one of the two result lists. The card names used when adding are the same strings
 * handleEvent passes to setSelectedComp.
 */
JDPCardPanel CardPanel1;
JDPSearchResults ResultList1;
JDPSearchResults ResultList2;
/**
 * Parallel vectors: a status code at some index has its display text at the same index in
 * statusVectorDesc. Columns1Load maps FINALSTS through indexOf on this vector and elementAt on the
 * other, so the two must grow together.
 */
Vector statusVectorCode;
Vector statusVectorDesc;
/**
 * Parallel vectors of user ids and user names read from JDPUser, led by the code -1 paired with an
 * empty name. Columns1Load uses them to turn the NOTIFIED code into a name.
 */
Vector notifiedVectorCode;
Vector notifiedVectorDesc;


/*************************************************************************
 ***                          INITIALIZATION                            ***
 *************************************************************************/

/**
 * Initializes the job log inquiry panel and its components.
 */
public void InitClass( JDPUser argUser, Panel argtargetPanel, String argModuleParameter ) {
	// User, module parameter and target panel are stored first because the builders called below
	// read user and targetPanel; SearchPanel1Main and both result-list builders pass targetPanel
	// on. jaggSQL must also exist before Columns1Main runs its lookup query during placement.
	user = argUser;
	moduleParameter = argModuleParameter;
	targetPanel = argtargetPanel;
	jaggSQL = new JDPJagg( user.jaggPath );

	setLayout(new BorderLayout());

	// The popup panel is created and added before any field, so the addComponent calls in the
	// property section have somewhere to register their help texts.
	popuppanel = new JDPPopupMessage( user, this);
	add(popuppanel);
	/*************************************************************************
	 ***               REFERENCES TO EXTERNAL ACTIVEBEANS                   ***
	 *************************************************************************/
	JDPMaskEditMain = new JDPMaskEdit();

	/*************************************************************************
	 ***                          COMPONENTS                               ***
	 *************************************************************************/
	Main = new Panel();
	ChiselPanel1 = new JDPChiselFramePanel( user,  "Job Log Inquiry" );
	Panel1 = new Panel();
	Panel2 = new Panel();
	Columns1 = new Panel();
	Panel5 = new Panel();
	ScrollPanel1 = new JDPScrollPanel();
	EVENTNAMELabel1 = new Label("Job Name:",Label.LEFT);
	EVENTNAME1 = new TextField("EVENTNAME",25);
	EVTSOURCELabel1 = new Label("Source:",Label.LEFT);
	EVTSOURCE1 = new TextField("EVTSOURCE",25);
	CATEGORYLabel1 = new Label("Type:",Label.LEFT);
	CATEGORY1 = new TextField("CATEGORY",25);
	USERLabel1 = new Label("User:",Label.LEFT);
	USER1 = new TextField("USERNAME",25);
	COMPUTERLabel1 = new Label("Computer:",Label.LEFT);
	COMPUTER1 = new TextField("COMPUTER",25);
	QUEUEDATELabel1 = new Label("Queued:",Label.LEFT);
	QUEUEDATE1 = new TextField("QUEUEDATE",25);
	JOBQUEUELabel1 = new Label("Job Queue:",Label.LEFT);
	JOBQUEUE1 = new TextField("JOBQUEUE",25);
	SUBSYSTEMLabel1 = new Label("Subsystem:",Label.LEFT);
	SUBSYSTEM1 = new TextField("SUBSYSTEM",25);
	ScrollPanel2 = new JDPScrollPanel();
	EVENTIDLabel1 = new Label("Job Number:",Label.LEFT);
	EVENTID1 = new TextField("EVENTID",25);
	STARTDATELabel1 = new Label("Started:",Label.LEFT);
	STARTDATE1 = new TextField("STARTDATE",25);
	ENDDATELabel1 = new Label("Completed:",Label.LEFT);
	ENDDATE1 = new TextField("ENDDATE",25);
	TOTALTIMELabel1 = new Label("Duration:",Label.LEFT);
	TOTALTIME1 = new TextField("TOTALTIME",25);
	FINALSTSLabel1 = new Label("Status:",Label.LEFT);
	FINALSTS1 = new TextField("FINALSTS",25);
	NOTIFIEDLabel1 = new Label("Notified:",Label.LEFT);
	NOTIFIED1 = new TextField("NOTIFIED",25);
	NOTIFYVIALabel1 = new Label("Notified Via:",Label.LEFT);
	NOTIFYVIA1 = new TextField("NOTIFYVIA",25);
	Panel6 = new Panel();
	EVENTLOGLabel1 = new Label("Job Log:",Label.LEFT);
	EVENTLOG1 = new TextArea("EVENTLOG",6,40);
	// Button order fixes the indexes handleEvent tests. button[0] clears the entries for the job
	// name currently shown, and button[1] clears the whole log of the user's system.
	String JDPButtons1Labels[] = { "Clear this Job from log", "Clear complete log"};
	int JDPButtons1int[] = { JDPButton.getIconValue("Delete"), JDPButton.getIconValue("Undo")};
	JDPButtons1 = new JDPButtons(user, JDPButtons1Labels, JDPButtons1int, JDPButtons.getAlignmentValue("Horizontal"));
	Panel3 = new Panel();
	Panel4 = new Panel();
	// These builders must run before the placement code, because placement adds Choice1,
	// SearchPanel1, ResultList1 and ResultList2 and would otherwise add null components.
	Choice1Main();
	SearchPanel1Main();
	CardPanel1 = new JDPCardPanel();
	ResultList1Main();
	ResultList2Main();

	/*************************************************************************
	 ***                          GUI PLACEMENT                            ***
	 *************************************************************************/
	Main.setLayout(new BorderLayout());	
	// Main holds ChiselPanel1, which holds Panel1. Panel2 in its center carries the detail columns
	// above the job log, with the buttons at the south. Panel3 at the west stacks the search panel
	// and sort choice over the result cards.
	add("Center",Main);
	Main.add("Center",ChiselPanel1);
	ChiselPanel1.add("Center",Panel1);
	Panel1.setLayout(new BorderLayout());	
	Panel1.add("Center",Panel2);
	Panel2.setLayout(new BorderLayout());	
	Panel2.add("Center",Columns1);
	Columns1.setLayout(new BorderLayout());	
	// Columns1Main runs here, in the middle of placement, to load the lookup vectors from the
	// database and blank every detail field before any row can be selected.
	Columns1Main();
	Columns1.add("North",Panel5);
	Panel5.setLayout(new GridLayout(1,2));	
	Panel5.add(ScrollPanel1);
	ScrollPanel1.add("Left",EVENTNAMELabel1);
	ScrollPanel1.add("Right",EVENTNAME1);
	ScrollPanel1.add("Left",EVTSOURCELabel1);
	ScrollPanel1.add("Right",EVTSOURCE1);
	ScrollPanel1.add("Left",CATEGORYLabel1);
	ScrollPanel1.add("Right",CATEGORY1);
	ScrollPanel1.add("Left",USERLabel1);
	ScrollPanel1.add("Right",USER1);
	ScrollPanel1.add("Left",COMPUTERLabel1);
	ScrollPanel1.add("Right",COMPUTER1);
	ScrollPanel1.add("Left",QUEUEDATELabel1);
	ScrollPanel1.add("Right",QUEUEDATE1);
	ScrollPanel1.add("Left",JOBQUEUELabel1);
	ScrollPanel1.add("Right",JOBQUEUE1);
	ScrollPanel1.add("Left",SUBSYSTEMLabel1);
	ScrollPanel1.add("Right",SUBSYSTEM1);
	Panel5.add(ScrollPanel2);
	ScrollPanel2.add("Left",EVENTIDLabel1);
	ScrollPanel2.add("Right",EVENTID1);
	ScrollPanel2.add("Left",STARTDATELabel1);
	ScrollPanel2.add("Right",STARTDATE1);
	ScrollPanel2.add("Left",ENDDATELabel1);
	ScrollPanel2.add("Right",ENDDATE1);
	ScrollPanel2.add("Left",TOTALTIMELabel1);
	ScrollPanel2.add("Right",TOTALTIME1);
	ScrollPanel2.add("Left",FINALSTSLabel1);
	ScrollPanel2.add("Right",FINALSTS1);
	ScrollPanel2.add("Left",NOTIFIEDLabel1);
	ScrollPanel2.add("Right",NOTIFIED1);
	ScrollPanel2.add("Left",NOTIFYVIALabel1);
	ScrollPanel2.add("Right",NOTIFYVIA1);
	// The job log area takes the center of Columns1, so it receives whatever height the two field
	// columns above leave free.
	Columns1.add("Center",Panel6);
	Panel6.setLayout(new BorderLayout());	
	Panel6.add("North",EVENTLOGLabel1);
	Panel6.add("Center",EVENTLOG1);
	Panel2.add("South",JDPButtons1);
	Panel1.add("West",Panel3);
	Panel3.setLayout(new BorderLayout());	
	Panel3.add("North",Panel4);
	Panel4.setLayout(new BorderLayout());	
	Panel4.add("South",Choice1);
	Panel4.add("Center",SearchPanel1);
	Panel3.add("Center",CardPanel1);
	// These card names must match the strings in handleEvent's Choice1 branch, or switching the
	// choice shows nothing new.
	CardPanel1.add("ResultList1",ResultList1);
	CardPanel1.add("ResultList2",ResultList2);

	/*************************************************************************
	 ***                       PROPERTY SETTINGS                           ***
	 *************************************************************************/
	EVENTNAMELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	// Every detail field and the log area are set read-only here, so the screen only displays
	// rows. Each also gets a help text in popuppanel; CATEGORY1 is registered with a title and no
	// text, unlike the others.
	EVENTNAME1.setEditable(false);
	popuppanel.addComponent(EVENTNAME1, "", "The name of the event that was run.");
	EVENTNAME1.setEditable(false);
	EVTSOURCELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	EVTSOURCE1.setEditable(false);
	popuppanel.addComponent(EVTSOURCE1, "", "The source of the event.");
	EVTSOURCE1.setEditable(false);
	CATEGORYLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	CATEGORY1.setEditable(false);
	popuppanel.addComponent(CATEGORY1, "Category", "");
	CATEGORY1.setEditable(false);
	USERLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	USER1.setEditable(false);
	popuppanel.addComponent(USER1, "", "The user that initiated the event.");
	USER1.setEditable(false);
	COMPUTERLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	COMPUTER1.setEditable(false);
	popuppanel.addComponent(COMPUTER1, "", "The computer that the event was initiated from.");
	COMPUTER1.setEditable(false);
	QUEUEDATELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	QUEUEDATE1.setEditable(false);
	popuppanel.addComponent(QUEUEDATE1, "", "The date/time that the event was queued.");
	JOBQUEUELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	JOBQUEUE1.setEditable(false);
	popuppanel.addComponent(JOBQUEUE1, "", "The Job Queue to which the event was submitted.");
	JOBQUEUE1.setEditable(false);
	SUBSYSTEMLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	SUBSYSTEM1.setEditable(false);
	popuppanel.addComponent(SUBSYSTEM1, "", "The Subsystem in which the event ran.");
	SUBSYSTEM1.setEditable(false);
	EVENTIDLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	EVENTID1.setEditable(false);
	popuppanel.addComponent(EVENTID1, "", "The unique event id that was assigned by the System when it was submitted to the Job Queue.");
	EVENTID1.setEditable(false);
	STARTDATELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	STARTDATE1.setEditable(false);
	popuppanel.addComponent(STARTDATE1, "", "The date/time that the event started in the Subsystem.");
	STARTDATE1.setEditable(false);
	ENDDATELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	ENDDATE1.setEditable(false);
	popuppanel.addComponent(ENDDATE1, "", "The date/time that the event completed.");
	ENDDATE1.setEditable(false);
	TOTALTIMELabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	TOTALTIME1.setEditable(false);
	popuppanel.addComponent(TOTALTIME1, "", "The total duration of the event.");
	TOTALTIME1.setEditable(false);
	FINALSTSLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	FINALSTS1.setEditable(false);
	popuppanel.addComponent(FINALSTS1, "", "The final status of the event.");
	FINALSTS1.setEditable(false);
	NOTIFIEDLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	NOTIFIED1.setEditable(false);
	popuppanel.addComponent(NOTIFIED1, "", "The user to whom notification was made upon event completion.");
	NOTIFIED1.setEditable(false);
	NOTIFYVIALabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	NOTIFYVIA1.setEditable(false);
	popuppanel.addComponent(NOTIFYVIA1, "", "The media that was used to notify the user.");
	NOTIFYVIA1.setEditable(false);
	EVENTLOGLabel1.setFont(new Font("Helvetica",Font.BOLD,11));
	EVENTLOG1.setEditable(false);
	popuppanel.addComponent(EVENTLOG1, "", "The output of the event.");
	EVENTLOG1.setEditable(false);
	// Registers this panel in the user's shared gParm vector. InitComponents then applies the
	// connection setting; both run only after every component exists.
	user.gParm.addElement(this);
	InitComponents();
}

/***************************************************************************
 ***                               METHODS                               ***
 ***************************************************************************/
/**
 * handleEvent - handles the tab sequence for the mask fields and the actions
 * of the buttons, choice, search panel and result lists.
 * 
 * @param evt  the event caused by the user.
 * @return whether the event is consumed or not.
 */
public boolean handleEvent( Event evt) {

	switch( evt.id){
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
		{
			// Mouse movement goes to popuppanel, which holds the help texts. Returning false
			// leaves the event unconsumed, so other handlers still see it.
			popuppanel.postEvent(evt);
			return false;
		}
		case Event.ACTION_EVENT:
		{
			// Deletes only rows whose EventName equals the name currently displayed. When no job
			// is loaded the field holds an empty string, not null, so the delete is limited to
			// rows with an empty name.
			if (evt.target.equals(JDPButtons1.button[0])) { 
				JDPButtons1ClearLog(EVENTNAME1.getText());
				return true; 
			}
			else if (evt.target.equals(JDPButtons1.button[1])) { 
				// Passing null drops the name filter, so every row of the user's system is
				// deleted.
				JDPButtons1ClearLog(null);
				return true; 
			}
			else if (evt.target.equals(Choice1)) {
				// Key E shows ResultList1 and key S shows ResultList2. Choice1Main loads only
				// these two keys, so no other value reaches here.
				if (Choice1.getSelectedKey().equals("E")) CardPanel1.setSelectedComp("ResultList1");
				if (Choice1.getSelectedKey().equals("S")) CardPanel1.setSelectedComp("ResultList2");
				return true; 
			}
			else if (evt.target.equals(SearchPanel1)) {
				// Only the list for the current sort choice is reloaded with the new clause from
				// SearchPanel1. convertTimes must follow loadList because it rewrites the freshly
				// built tree in place; the hidden list keeps its previous contents.
				if (Choice1.getSelectedKey().equals("E")) {
					ResultList1.clearList();
					ResultList1.setFromWhereClause(SearchPanel1.getFromWhereClause());
					ResultList1.loadList();
					convertTimes(ResultList1);
				}
				if (Choice1.getSelectedKey().equals("S")) {
					ResultList2.clearList();
					ResultList2.setFromWhereClause(SearchPanel1.getFromWhereClause());
					ResultList2.loadList();
					convertTimes(ResultList2);
				}
				return true; 
			}
			else if (evt.target.equals(ResultList1)) {
				// A selection in either list passes that list's selected key to Columns1Load,
				// which queries the full row and fills the detail fields.
				Columns1Load(ResultList1.getSelectedKey());
				return true; 
			}
			else if (evt.target.equals(ResultList2)) {
				Columns1Load(ResultList2.getSelectedKey());
				return true; 
			}
			else {
				return false;
			}
		}
		case Event.KEY_PRESS: 
		{
			// Tab moves through the detail fields in display order and wraps from EVENTLOG1 back
			// to EVENTNAME1. This branch has no return inside, so after calling user.u.cursor it
			// reaches the final return false and the key press stays unconsumed.
			if ((evt.key == Event.TAB)  &&  (evt.modifiers!=Event.SHIFT_MASK))
			{ 
				// Forward in the list
				if (evt.target.equals(EVENTNAME1)) {
					user.u.cursor(EVTSOURCE1);
				}
				if (evt.target.equals(EVTSOURCE1)) {
					user.u.cursor(CATEGORY1);
				}
				if (evt.target.equals(CATEGORY1)) {
					user.u.cursor(USER1);
				}
				if (evt.target.equals(USER1)) {
					user.u.cursor(COMPUTER1);
				}
				if (evt.target.equals(COMPUTER1)) {
					user.u.cursor(QUEUEDATE1);
				}
				if (evt.target.equals(QUEUEDATE1)) {
					user.u.cursor(JOBQUEUE1);
				}
				if (evt.target.equals(JOBQUEUE1)) {
					user.u.cursor(SUBSYSTEM1);
				}
				if (evt.target.equals(SUBSYSTEM1)) {
					user.u.cursor(EVENTID1);
				}
				if (evt.target.equals(EVENTID1)) {
					user.u.cursor(STARTDATE1);
				}
				if (evt.target.equals(STARTDATE1)) {
					user.u.cursor(ENDDATE1);
				}
				if (evt.target.equals(ENDDATE1)) {
					user.u.cursor(TOTALTIME1);
				}
				if (evt.target.equals(TOTALTIME1)) {
					user.u.cursor(FINALSTS1);
				}
				if (evt.target.equals(FINALSTS1)) {
					user.u.cursor(NOTIFIED1);
				}
				if (evt.target.equals(NOTIFIED1)) {
					user.u.cursor(NOTIFYVIA1);
				}
				if (evt.target.equals(NOTIFYVIA1)) {
					user.u.cursor(EVENTLOG1);
				}
				if (evt.target.equals(EVENTLOG1)) {
					user.u.cursor(EVENTNAME1);
				}
			}

			// Shift+Tab walks the same ring backwards, EVENTNAME1 wrapping to EVENTLOG1, and
			// returns true as soon as one field matched.
			if ((evt.key == Event.TAB)  &&  (evt.modifiers==Event.SHIFT_MASK))
			{  
				// Backward in the list
				if (evt.target.equals(EVENTNAME1)) {
					user.u.cursor(EVENTLOG1);
					return true;
				}
				if (evt.target.equals(EVTSOURCE1)) {
					user.u.cursor(EVENTNAME1);
					return true;
				}
				if (evt.target.equals(CATEGORY1)) {
					user.u.cursor(EVTSOURCE1);
					return true;
				}
				if (evt.target.equals(USER1)) {
					user.u.cursor(CATEGORY1);
					return true;
				}
				if (evt.target.equals(COMPUTER1)) {
					user.u.cursor(USER1);
					return true;
				}
				if (evt.target.equals(QUEUEDATE1)) {
					user.u.cursor(COMPUTER1);
					return true;
				}
				if (evt.target.equals(JOBQUEUE1)) {
					user.u.cursor(QUEUEDATE1);
					return true;
				}
				if (evt.target.equals(SUBSYSTEM1)) {
					user.u.cursor(JOBQUEUE1);
					return true;
				}
				if (evt.target.equals(EVENTID1)) {
					user.u.cursor(SUBSYSTEM1);
					return true;
				}
				if (evt.target.equals(STARTDATE1)) {
					user.u.cursor(EVENTID1);
					return true;
				}
				if (evt.target.equals(ENDDATE1)) {
					user.u.cursor(STARTDATE1);
					return true;
				}
				if (evt.target.equals(TOTALTIME1)) {
					user.u.cursor(ENDDATE1);
					return true;
				}
				if (evt.target.equals(FINALSTS1)) {
					user.u.cursor(TOTALTIME1);
					return true;
				}
				if (evt.target.equals(NOTIFIED1)) {
					user.u.cursor(FINALSTS1);
					return true;
				}
				if (evt.target.equals(NOTIFYVIA1)) {
					user.u.cursor(NOTIFIED1);
					return true;
				}
				if (evt.target.equals(EVENTLOG1)) {
					user.u.cursor(NOTIFYVIA1);
					return true;
				}

			}
			// Any other key, or a Tab from a component outside the ring, is left for other
			// handlers.
			return false;
		}
		default:
		{
			return false;
		}
	}
}
/**
 * InitComponents
 */

public void InitComponents () {
	// Turns off keeping jaggSQL's connection open between statements. InitClass calls this last,
	// after all earlier queries have already run.
	jaggSQL.setKeepConnectionOpen(false);
}  
/**
 * convertTimes - converts the times from millisecs to readable format.
 */
public void convertTimes (JDPSearchResults results)
{
	int sHour;
	long sMillisDay;
	String sMin;
	String sDayNight;

	// The tree is walked three levels deep: branches under the root, their child branches, and the
	// leaves below those. Only the third level is rewritten. Each leaf name must hold a whole
	// number of milliseconds since midnight, or Long.valueOf throws NumberFormatException.
	JDPTreeBranch treeRoot = results.tree.treeRoot;
	for (int j=0; j < treeRoot.leaves.size(); j++) {
		JDPTreeBranch branch = (JDPTreeBranch) treeRoot.leaves.elementAt(j); // That´s a date branch

		for (int j1=0; j1 < branch.leaves.size(); j1++) {
			JDPTreeBranch branch2 = (JDPTreeBranch) branch.leaves.elementAt(j1); // That´s an hours branch

			for (int k=0; k < branch2.leaves.size(); k++) {
				JDPTreeBranch leaf = (JDPTreeBranch) branch2.leaves.elementAt(k);

				// The int cast binds before the division, so the count is narrowed to int first; a
				// full day is 86,400,000 ms, which fits. Example: 49,500,000 gives sHour 13, then
				// 49,500,000 minus 46,800,000 leaves 2,700,000, so sMin is 45.
				sMillisDay = Long.valueOf(leaf.name).longValue();
				sHour = (int) sMillisDay / 3600000;
				sMillisDay -= sHour * 3600000;
				sMin = Integer.toString((int) sMillisDay / 60000);

				// Hours 12 to 23 are pm. Hours above 12 lose 12, and hour 0 becomes 12. So 13
				// becomes 1 pm, 12 stays 12 pm, and 0 shows as 12 am; the example above ends as
				// 1:45 pm.
				sDayNight = "am";
				if (sHour > 11) {
					sDayNight = "pm";
				}

				if (sHour > 12) {
					sHour -= 12;
				}

				if (sHour == 0) {
					sHour = 12;
				}

				// Minutes below ten get a leading zero, so 5 minutes reads :05 and the label keeps
				// the form h:mm.
				if (sMin.length() == 1) {
					sMin = "0" + sMin;
				}

				// The leaf name is replaced, so a second call on the same tree would try to parse
				// text like 1:45 pm; each reload must build a fresh tree before this runs.
				leaf.name = Integer.toString(sHour) + ":" + sMin + " " + sDayNight;
			}
		}
	}
}
/**
 * MainMethod - does nothing.
 */
public void MainMethod() {


} 
/**
 * setSearchOn
 */
public void setSearchOn(String searchOn) {
	// These three setters pass through to SearchPanel1. Call them before newSearch, so the clause
	// it builds uses the new field, operator and value.
	SearchPanel1.setChooseFrom(searchOn);
}
/**
 * setMatchUsing
 */
public void setMatchUsing(String matchUsing) {
	SearchPanel1.setMatchUsing(matchUsing);
}
/**
 * setMatchConstant
 */
public void setMatchConstant(String matchConst) {
	SearchPanel1.setMatchConstant(matchConst);
}
/**
 * Starts a new search
 */
public void newSearch() {
	// Builds the where clause first, then posts an action event aimed at SearchPanel1.
	// handleEvent's SearchPanel1 branch then reloads and reformats the active list, as a search
	// started from the panel itself would.
	SearchPanel1.buildWhereClause();
	postEvent(new Event(SearchPanel1, Event.ACTION_EVENT, ""));
}

/**
 * Marks the given event id as selected in the list for the current choice (key E means
 * ResultList1, any other key ResultList2), then loads its row. Columns1Load is called with the
 * same key whatever the selection call did.
 */
public void locateAndLoadJob(int eventid)
{
	String[] key = {Integer.toString(eventid)};
	if (Choice1.getSelectedKey().equals("E")) {
		ResultList1.setSelectedKey(key);
	} else {
		ResultList2.setSelectedKey(key);
	}
	Columns1Load(key);
}


/*************************************************************************
 ***                           CLASS METHODS                        	***
 *************************************************************************/

/**
 * Columns1Main - loads the status and user choices and clears the fields.
 */
public void Columns1Main() {
	// The lookups must load before any row is shown, since Columns1Load indexes the vectors they
	// fill; clearing the fields afterwards gives an empty detail view at start.
	Columns1LoadChoices();
	Columns1ClearFields();
}
/**
 *  Columns1Load - A user selected an Element from List.Load the Items to the Maskfields
 *
 * @param keystr - the key of the selected job
 */
public void Columns1Load( String[] keystr ) {


	int SqlRows = 0;
	Vector Item = new Vector();
	String Separator = jaggSQL.getSEP();
	// A null key blanks the detail fields and skips the query.
	if ((keystr==null) || (keystr.length < 0)) {
		Columns1ClearFields();
		return;
	}

	// Build the select statement for the selected key
	String mlstartSQL = "SELECT EVENTID,EVENTNAME,EVTSOURCE,CATEGORY,USERNAME,COMPUTER,QUEUEDATE,QUEUETIME,JOBQUEUE,SUBSYSTEM,STARTDATE,STARTTIME,ENDDATE,ENDTIME,NOTIFIED,NOTIFYVIA,TOTALTIME,FINALSTS,EVENTLOG FROM JDPEvtLo WHERE (1=1)";
	// Only the first key element is used. With an empty array or a null first element, no EVENTID
	// filter is added and the query reads every row, which leads to the more-than-one-row message
	// below.
	if ((keystr.length > 0) && (keystr[0] != null)) {
		mlstartSQL = mlstartSQL + " AND EVENTID=" + JDPUtils.tonum(keystr[0]) + "";
	}

	// Fill the maskfields from the Datafield and display maskfield
	jaggSQL.loadSettings (user);
	// Message0 is shown while the query runs and is replaced below by Message1, by Message2 or by
	// clearing the status line.
	user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);

	// Each result row arrives in Item as one string joined by the separator from getSEP. A return
	// of -1 is treated as failure: the SQL message is shown, and the fields keep whatever they
	// held before.
	SqlRows = jaggSQL.execSQL( mlstartSQL, Item );	
	if (SqlRows == -1) {
		user.u.setSqlMessage(jaggSQL,mlstartSQL);
		return;
	}

	// Date, time and code columns are kept as strings here and converted only after all tokens are
	// read, because each display value needs more than one column.
	String   ENDTIME = 	"";
	String   STARTTIME = 	"";
	String   ENDDATE = 	"";
	String   QUEUETIME = 	"";
	String   STARTDATE = 	"";
	String   NOTIFIED = 	"";
	String   NOTIFYVIA = "";
	String   QUEUEDATE = "";
	String   TOTALTIME = "";
	String   FINALSTS = 	"";

	if (SqlRows >= 1) {
		// Only the first row is shown. The tokens are read in the column order of the SELECT
		// above, so adding, removing or reordering a column there needs the same change in this
		// sequence.
		String SqlLine = (String)Item.elementAt(0);  
		if (SqlLine != null  &&  SqlLine.trim().compareTo("") != 0) {
			StringTokenizer	ColumnDatas = new StringTokenizer(SqlLine, Separator);
			EVENTID1.setText ( ColumnDatas.nextToken().trim() );
			EVENTNAME1.setText ( ColumnDatas.nextToken().trim() );
			EVTSOURCE1.setText ( ColumnDatas.nextToken().trim() );
			CATEGORY1.setText ( ColumnDatas.nextToken().trim() );
			USER1.setText ( ColumnDatas.nextToken().trim() );
			COMPUTER1.setText ( ColumnDatas.nextToken().trim() );
			QUEUEDATE = ColumnDatas.nextToken().trim();
			QUEUETIME = ColumnDatas.nextToken().trim();
			JOBQUEUE1.setText ( ColumnDatas.nextToken().trim() );
			SUBSYSTEM1.setText ( ColumnDatas.nextToken().trim() );
			STARTDATE = ColumnDatas.nextToken().trim();
			STARTTIME = ColumnDatas.nextToken().trim();
			ENDDATE = ColumnDatas.nextToken().trim();
			ENDTIME = ColumnDatas.nextToken().trim();
			NOTIFIED = ColumnDatas.nextToken().trim();
			NOTIFYVIA = ColumnDatas.nextToken().trim();
			TOTALTIME = ColumnDatas.nextToken().trim();
			FINALSTS = ColumnDatas.nextToken().trim();
			EVENTLOG1.setText ( ColumnDatas.nextToken().trim() );

		}
		// More than one row shows Message1 with the value 10; exactly one row clears the status
		// line.
		if (SqlRows > 1) {
			user.mainmsg.setStatusMsg(JDPLang.get("Message1"), 10);
		} else {
			user.mainmsg.clearStatusMsg();
		}
		// TOTALTIME is a millisecond count split into days, hours, minutes and seconds. Example:
		// 90,061,000 gives 1 day (86,400,000). The remaining 3,661,000 is 1 hour, and the
		// remaining 61,000 is 1 minute and 1 second, shown as 1 dys 1 hr 1 min 1 secs. The day
		// part is left out when it is zero.
		long lTime = Long.valueOf(TOTALTIME).longValue();
		long lDays = lTime / (24 * 60 * 60 * 1000);
		long lHours = (lTime - lDays * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
		long lMinutes = (lTime - lDays * 24 * 60 * 60 * 1000 - lHours * 60 * 60 * 1000) / (60 * 1000);
		long lSeconds = (lTime - lDays * 24 * 60 * 60 * 1000 - lHours * 60 * 60 * 1000 - lMinutes * 60 * 1000) / 1000;
		String lTimeString = "";
		if (lDays > 0)
			lTimeString += Long.toString(lDays) + " dys ";
		lTimeString += Long.toString(lHours) + " hr ";
		lTimeString += Long.toString(lMinutes) + " min ";
		lTimeString += Long.toString(lSeconds) + " secs";

		// A stored total of exactly "0" shows an empty field instead of 0 hr 0 min 0 secs.
		if (TOTALTIME.equals("0")) {
			TOTALTIME1.setText("");
		} else {
			TOTALTIME1.setText(lTimeString);
		}




		// Codes become display text by position in the parallel lookup vectors. A NOTIFIED of -1
		// maps to the empty name that Columns1LoadChoices adds first, which then blanks the
		// channel below.
		FINALSTS1.setText((String)statusVectorDesc.elementAt(statusVectorCode.indexOf (FINALSTS)));
		NOTIFIED1.setText((String)notifiedVectorDesc.elementAt(notifiedVectorCode.indexOf (NOTIFIED)));

		// Each date column and its time column are added as longs into one Date, shown through
		// Date.toString in the JVM's default time zone. A date of "0" leaves the field empty, and
		// the time column is not parsed in that case.
		if (QUEUEDATE.equals("0")) {
			QUEUEDATE1.setText("");
		}
		else {
			QUEUEDATE1.setText   (new Date (Long.valueOf(QUEUEDATE).longValue() + Long.valueOf(QUEUETIME).longValue()).toString());
		}
		if (STARTDATE.equals("0")) {
			STARTDATE1.setText("");
		}
		else {
			STARTDATE1.setText   (new Date (Long.valueOf(STARTDATE).longValue() + Long.valueOf(STARTTIME).longValue()).toString());
		}
		if (ENDDATE.equals("0")) {
			ENDDATE1.setText("");
		}
		else {
			ENDDATE1.setText     (new Date (Long.valueOf(ENDDATE).longValue() + Long.valueOf(ENDTIME).longValue()).toString());
		}
		// The channel is shown only when a user was notified. An empty notified name blanks it;
		// otherwise E, P and B are spelled out, and any other code leaves NOTIFYVIA1 with its
		// previous text.
		if (NOTIFIED1.getText().equals("")) {
			NOTIFYVIA1.setText("");
		} else {
			if (NOTIFYVIA.equals ("E")) {
				NOTIFYVIA1.setText   ("EMail");
			}
			else {
				if (NOTIFYVIA.equals ("P")) {
					NOTIFYVIA1.setText   ("Pager");
				} else {
					if (NOTIFYVIA.equals ("B")) {
						NOTIFYVIA1.setText   ("EMail and Pager");
					}
				}
			} 
		}
	} else {
		// No matching row shows Message2 and blanks every detail field.
		user.mainmsg.setStatusMsg(JDPLang.get("Message2"), 10);
		Columns1ClearFields();
	}
}
/**
 *  Columns1updateRow - updates the selected row in the Datafield
 *
 * @param selectedKey - the key of the row to update
 */
public boolean Columns1updateRow(String[] selectedKey) 
{
	// Columns1CheckFields returns true, so this always continues to an update and returns
	// Columns1Save's result.
	if (Columns1CheckFields() == true) {
		return (Columns1Save(selectedKey,"U"));
	} else {
		return false;
	}	  
}
/** 
 *  Columns1insertRow - inserts the field values as a new row into the Datafield
 *
 * @param selectedKey - the key of the selected row
 */
public boolean Columns1insertRow(String[] selectedKey) 
{
	if (Columns1CheckFields() == true) {
		return (Columns1Save(selectedKey,"I"));
	} else {
		return false
				;
	}
}

/** 
 *  Columns1removeRow - removes a row from the database
 *
 * @param selectedKey - the key of the row to remove
 */
public boolean Columns1removeRow(String[] selectedKey) 
{
	// Deletion has no field check and needs only the key, of which the first element is used.
	return (Columns1Save(selectedKey, "D"));
}

/**
 *  Columns1Save - is the SQL-Update,Generate the SQL query, and write to the Datafield
 *
 * @param keystr - the key of the selected row
 * @param mode   - "I" (insert), "D" (delete) or any other value (update)
 */
boolean Columns1Save(String[] keystr, String mode) {
	int SqlRows = 0;
	Vector Item = new Vector();
	String Separator = jaggSQL.getSEP();
	String mlchekSQL="";
	String secondSQL = null;
	String mlstartSQL;

	// Insert values come from the detail fields. Text fields are quoted after the replace call on
	// single quotes, dates go through JDPDate.format, and numeric fields through JDPUtils.tonum.
	// JDPSYSTEM is written as an empty string and each time column as 0.
	if (mode.equals("I")) {
		mlstartSQL      = "INSERT INTO JDPEvtLo (EVENTID, JDPSYSTEM, EVENTNAME, EVTSOURCE, CATEGORY, USERNAME, COMPUTER, QUEUEDATE, QUEUETIME, JOBQUEUE, SUBSYSTEM, STARTDATE, STARTTIME, ENDDATE, ENDTIME, NOTIFIED, NOTIFYVIA, TOTALTIME, FINALSTS, EVENTLOG) VALUES(";
		mlstartSQL      +=       	JDPUtils.tonum  (EVENTID1.getText()) + ", ";
		mlstartSQL      +=       	"'', ";
		mlstartSQL      +=       	"'"  + user.u.replace (EVENTNAME1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + user.u.replace (EVTSOURCE1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + user.u.replace (CATEGORY1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + user.u.replace (USER1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + user.u.replace (COMPUTER1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + JDPDate.format (QUEUEDATE1.getText()) + "', ";
		mlstartSQL      +=       	"0, ";
		mlstartSQL      +=       	"'"  + user.u.replace (JOBQUEUE1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + user.u.replace (SUBSYSTEM1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + JDPDate.format (STARTDATE1.getText()) + "', ";
		mlstartSQL      +=       	"0, ";
		mlstartSQL      +=       	"'"  + JDPDate.format (ENDDATE1.getText()) + "', ";
		mlstartSQL      +=       	"0, ";
		mlstartSQL      +=       	""   + JDPUtils.tonum  (NOTIFIED1.getText()) + ", ";
		mlstartSQL      +=       	"'"  + user.u.replace (NOTIFYVIA1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	""   + JDPUtils.tonum  (TOTALTIME1.getText()) + ", ";
		mlstartSQL      +=       	"'"  + user.u.replace (FINALSTS1.getText(), "'", "''") + "', ";
		mlstartSQL      +=       	"'"  + user.u.replace (EVENTLOG1.getText(), "'", "''") + "'";
		mlstartSQL      +=        ")"; 
	}
	else {
		// Update and delete need a key. Without one, Message3 is shown and false is returned
		// before any SQL runs.
		if ((keystr == null) || (keystr.length == 0)) {
			// Seems to be in an invalid state, no value for key to update
			user.mainmsg.setStatusMsg(JDPLang.get("Message3"), 5);
			return false;
		}
		if (mode.equals("D")) {
			// The delete targets a single EVENTID, taken from the first key element.
			mlstartSQL = "DELETE FROM JDPEvtLo";
			mlstartSQL = mlstartSQL + " WHERE " + "EVENTID" + "=" +JDPUtils.tonum(keystr[0]) ;
		}
		else {
			// The update writes only QUEUEDATE, taken from QUEUEDATE1 through JDPDate.format, for
			// the keyed EVENTID; every other column is left as stored.
			mlstartSQL = "UPDATE JDPEvtLo SET ";
			mlstartSQL = mlstartSQL + "QUEUEDATE" + " = '" + JDPDate.format(QUEUEDATE1.getText()) + "'" ;
			mlstartSQL = mlstartSQL + " WHERE " + "EVENTID" + "=" +JDPUtils.tonum(keystr[0]) ;
		}
	}

	// Execute the statement
	jaggSQL.loadSettings (user);
	user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);
	SqlRows = jaggSQL.execSQL( mlstartSQL, Item );
	if (SqlRows == 0 && secondSQL != null) {
		// Ask user if he want´s to overwrite the change of the other user
		String buttontext[] = {JDPLang.get("Reload"), JDPLang.get("Update")};
		int buttonalign[] = {6, 0};
		JDPMessageDialog md = new JDPMessageDialog(user, user.jdpMainWindow, JDPLang.get("Dialog0"), JDPLang.get("Dialog1"), buttontext, buttonalign);		
		md.display();
		if (md.getPressedButton() != 1) {
			// Reload
			Columns1Load(keystr);
			return true;
		} else {
			// Overwrite other changes
			Vector Item1 = new Vector();
			SqlRows = jaggSQL.execSQL( secondSQL, Item1 );
		}		
	}
	// A count of -1 is a failure and returns false. Any other count returns true, with a success
	// message only when exactly one row was affected and the SQL message otherwise.
	if (SqlRows == -1) {
		user.u.setSqlMessage(jaggSQL,mlstartSQL);
		return false;
	}

	if (SqlRows == 1) {
		// Message4, Message5 and Message6 report a completed insert, delete and update.
		if (mode.equals("I")) {
			user.mainmsg.setStatusMsg(JDPLang.get("Message4"), 3);
		} else {
			if (mode.equals("D")) {
				user.mainmsg.setStatusMsg(JDPLang.get("Message5"), 3);
			} else {
				user.mainmsg.setStatusMsg(JDPLang.get("Message6"), 3);
			}
		}
	} else {
		user.u.setSqlMessage(jaggSQL,mlstartSQL);
	}

	if (secondSQL != null) {
		Columns1Load(keystr);
	}

	return true;
}
/**
 * Columns1ClearFields 
 */
public void Columns1ClearFields() {
	// Blanks every detail field and the log area. Columns1Main, and Columns1Load on a null key or
	// on no match, rely on this to show an empty job.
	EVENTID1.setText("");
	EVENTNAME1.setText("");
	EVTSOURCE1.setText("");
	CATEGORY1.setText("");
	USER1.setText("");
	COMPUTER1.setText("");
	QUEUEDATE1.setText("");
	JOBQUEUE1.setText("");
	SUBSYSTEM1.setText("");
	STARTDATE1.setText(""); 
	ENDDATE1.setText(""); 
	NOTIFIED1.setText(""); 
	NOTIFYVIA1.setText(""); 
	TOTALTIME1.setText(""); 
	FINALSTS1.setText(""); 
	EVENTLOG1.setText("");  
}
/**
 *  Columns1LoadChoices - loads the status and notified user lookup vectors.
 */
void Columns1LoadChoices() {
	// The lookups rebuild both vector pairs from scratch, so calling this again replaces rather
	// than extends them.
	String Separator = jaggSQL.getSEP();
	jaggSQL.loadSettings(user);
	statusVectorCode = new Vector();
	statusVectorDesc = new Vector();


	// status:
	//	  1 = Created
	//	  2 = Queued
	//	  3 = Held on Queue
	//	  4 = Active
	//	  5 = Held in Subsystem
	//	  9 = Incomplete
	//	 10 = Complete

	statusVectorCode.addElement("1");
	// Status codes are fixed in code. Each code is added with its text in the same step, which
	// keeps the pairing Columns1Load relies on; 9 and 10 match the Incomplete and Complete filters
	// in SearchPanel1Main.
	statusVectorDesc.addElement("Created");        
	statusVectorCode.addElement("2");
	statusVectorDesc.addElement("Queued");        
	statusVectorCode.addElement("3");
	statusVectorDesc.addElement("Held on Queue");        
	statusVectorCode.addElement("4");
	statusVectorDesc.addElement("Active");        
	statusVectorCode.addElement("5");
	statusVectorDesc.addElement("Held in Subsystem");        
	statusVectorCode.addElement("9");
	statusVectorDesc.addElement("Incomplete");        
	statusVectorCode.addElement("10");
	statusVectorDesc.addElement("Complete");        


	// User ids and names come from JDPUser, and each row is split on the separator into id then
	// name. The leading -1 entry pairs with an empty name, so a job with no notified user shows a
	// blank.
	Vector choiceItem = new Vector();
	jaggSQL.execSQL("SELECT userid, username FROM JDPUser", choiceItem);
	notifiedVectorCode = new Vector();
	notifiedVectorDesc = new Vector();
	notifiedVectorCode.addElement("-1");
	notifiedVectorDesc.addElement("");        

	for (int i=0; i<choiceItem.size(); i++) {
		StringTokenizer	data = new StringTokenizer((String)choiceItem.elementAt(i),Separator);
		notifiedVectorCode.addElement(data.nextToken().trim());
		notifiedVectorDesc.addElement(data.nextToken().trim());	   	  
	}

	return;  
} 
/**
 *  Columns1CheckFields - validates the fields; always succeeds.
 */
public boolean Columns1CheckFields() {
	return true;
}
/**
 *  JDPButtons1ClearLog - clears the log, or only the entries of the given job name
 */
public void JDPButtons1ClearLog(String eventName) {
	int SqlRows = 0;
	Vector Item = new Vector();
	String Separator = jaggSQL.getSEP();
	// The delete is always limited to the user's JDPSystem. A non-null name narrows it to that job
	// name, passed through the replace call on single quotes.
	String mlstartSQL        = "DELETE FROM JDPEvtLo WHERE JDPSystem = '" + user.JDPSystem + "' ";
	if (eventName != null) {
		mlstartSQL = mlstartSQL + " AND EventName = '" + user.u.replace(eventName, "'", "''") + "'";
	}
	// Execute the delete and reload the result lists
	jaggSQL.loadSettings (user);
	user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);

	// A return of -1 shows the SQL message and stops before the lists are reloaded, so they still
	// show the rows as they were.
	SqlRows = jaggSQL.execSQL( mlstartSQL, Item );	
	if (SqlRows == -1) {
		user.u.setSqlMessage(jaggSQL,mlstartSQL);
		return;
	}

	// The done message is shown for any row count the delete returned without failing.
	user.mainmsg.setStatusMsg(JDPLang.get("Message12"), 6);

	// Both lists are reloaded, not only the one on screen, and convertTimes rewrites each after
	// loading, so the hidden card is current when Choice1 switches to it.
	ResultList1.clearList();
	ResultList1.setFromWhereClause(SearchPanel1.getFromWhereClause());
	ResultList1.loadList();
	convertTimes(ResultList1);


	ResultList2.clearList();
	ResultList2.setFromWhereClause(SearchPanel1.getFromWhereClause());
	ResultList2.loadList();
	convertTimes(ResultList2);
	return;
}
/**
 * Choice1Main 
 */
public void Choice1Main() {

	// Choice1 is created only when absent, so a repeat call reloads the same component instead of
	// replacing the one already placed in Panel4.
	if (Choice1 ==  null)  {
		Choice1 = new JDPChoice();
	}

	JDPJagg neJagg = new JDPJagg(user.jaggPath);
	neJagg.loadSettings(user);

	// Only the first two label and key pairs are filled: E for the job-name order and S for the
	// started order, the keys handleEvent and locateAndLoadJob test. The remaining entries are
	// empty strings.
	String JDPChoice1Labels[] = { 	"Job Name / Started",
									"Started / Job Name",
									"",
									"",
									"",
									"",
									"",
									"",
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"",
									"", 
									""};
	String JDPChoice1Keys[] = {	"E",
								"S", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"",
								"", 
								"", 
								"", 
								"", 
								""};
	Choice1.loadChoice( JDPChoice1Labels, JDPChoice1Keys );                               

}

/**
 * SearchPanel1Main 
 */
public void SearchPanel1Main() {

	// Labels and Fields hold one slot per search field, 0 to 16, and Choices, LinkedChoice,
	// Lenght, Freeformat and the setDataType calls use the same index. A new field needs an entry
	// in each, with all sizes raised together.
	String Labels[] = new String[17] ;
	String Fields[] = new String[17] ;
	// One choice vector and one linked choice vector per search field
	Vector Choices = new Vector();
	Vector      LinkedChoice = new Vector();
	Labels[0]              	="Job Number" ;
	Fields[0]           	="EVENTID" ;
	Labels[1]               ="Job Name" ;
	Fields[1]           	="EVENTNAME" ;
	Labels[2]               ="Source" ;
	Fields[2]           	="EVTSOURCE" ;
	Labels[3]               ="Type" ;
	Fields[3]           	="CATEGORY" ;
	Labels[4]               ="User" ;
	Fields[4]           	="USERNAME" ;
	Labels[5]               ="Computer" ;
	Fields[5]           	="COMPUTER" ;
	Labels[6]               ="Queue Date" ;
	Fields[6]           	="QUEUEDATE" ;
	Labels[7]               ="Job Queue" ;
	Fields[7]           	="JOBQUEUE" ;
	Labels[8]              	="Subsystem" ;
	Fields[8]           	="SUBSYSTEM" ;
	Labels[9]               ="Start Date" ;
	Fields[9]           	="STARTDATE" ;
	Labels[10]             	="End Date" ;
	Fields[10]          	="ENDDATE" ;
	Labels[11]             	="Notified" ;
	Fields[11]          	="NOTIFIED" ;
	Labels[12]             	="Notifed Via" ;
	Fields[12]          	="NOTIFYVIA" ;
	Labels[13]             	="Final status" ;
	Fields[13]          	="FINALSTS" ;
	Labels[14]             	="Job Log" ;
	Fields[14]          	="EVENTLOG" ;
	Labels[15]          	="Objecttype" ;
	Fields[15]          	="OBJECTTYPE" ;
	Labels[16]          	="Object" ;
	Fields[16]          	="OBJECT" ;
	// One empty choice vector and one empty linked vector are added per search field, seventeen
	// pairs, so each index lines up with Labels and Fields before any entries are filled.
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());
	Choices.addElement(new Vector());
	LinkedChoice.addElement(new Vector());

	((Vector)Choices.elementAt(0)).addElement ("Greater than");
	((Vector)LinkedChoice.elementAt(0)).addElement (">");
	((Vector)Choices.elementAt(0)).addElement ("Less than");
	((Vector)LinkedChoice.elementAt(0)).addElement ("<");
	((Vector)Choices.elementAt(0)).addElement ("Equal to");
	((Vector)LinkedChoice.elementAt(0)).addElement ("=");
	((Vector)Choices.elementAt(1)).addElement ("Begins with");
	((Vector)LinkedChoice.elementAt(1)).addElement ("like");
	((Vector)Choices.elementAt(1)).addElement ("Contains");
	((Vector)LinkedChoice.elementAt(1)).addElement ("like");
	((Vector)Choices.elementAt(2)).addElement ("Begins with");
	((Vector)LinkedChoice.elementAt(2)).addElement ("like");
	((Vector)Choices.elementAt(2)).addElement ("Contains");
	((Vector)LinkedChoice.elementAt(2)).addElement ("like");
	((Vector)Choices.elementAt(3)).addElement ("Begins with");
	((Vector)LinkedChoice.elementAt(3)).addElement ("like");
	((Vector)Choices.elementAt(3)).addElement ("Contains");
	((Vector)LinkedChoice.elementAt(3)).addElement ("like");
	((Vector)Choices.elementAt(4)).addElement ("Begins with");
	((Vector)LinkedChoice.elementAt(4)).addElement ("like");
	((Vector)Choices.elementAt(4)).addElement ("Contains");
	((Vector)LinkedChoice.elementAt(4)).addElement ("like");
	((Vector)Choices.elementAt(5)).addElement ("Begins with");
	((Vector)LinkedChoice.elementAt(5)).addElement ("like");
	((Vector)Choices.elementAt(5)).addElement ("Contains");
	((Vector)LinkedChoice.elementAt(5)).addElement ("like");
	((Vector)Choices.elementAt(6)).addElement ("Equal to");
	((Vector)LinkedChoice.elementAt(6)).addElement ("=");
	((Vector)Choices.elementAt(6)).addElement ("Greater than");
	((Vector)LinkedChoice.elementAt(6)).addElement (">");
	((Vector)Choices.elementAt(6)).addElement ("Less than");
	((Vector)LinkedChoice.elementAt(6)).addElement ("<");

	// Each display choice above was added together with its operator in LinkedChoice at the same
	// position, for example Greater than with > for Job Number. The lists for Job Queue and
	// Subsystem are instead filled from JDPQUEUE and JDPSUBS through Join.loadChoice.
	jaggSQL.loadSettings( user );
	JDPLoadChoice Join = new JDPLoadChoice(user, jaggSQL, null,"","","","",-1); 
	Join.loadChoice( (Vector)Choices.elementAt(7)	, "QUEUENAME", "QUEUENAME", "JDPQUEUE", "(1=1)",(Vector)LinkedChoice.elementAt(7),12);
	Join.loadChoice( (Vector)Choices.elementAt(8)	, "SUBSYSNAME", "SUBSYSNAME", "JDPSUBS", "(1=1)",(Vector)LinkedChoice.elementAt(8),12);
  
	((Vector)Choices.elementAt(9)).addElement ("Equal to");
	((Vector)LinkedChoice.elementAt(9)).addElement ("=");
	((Vector)Choices.elementAt(9)).addElement ("Greater than");
	((Vector)LinkedChoice.elementAt(9)).addElement (">");
	((Vector)Choices.elementAt(9)).addElement ("Less than");
	((Vector)LinkedChoice.elementAt(9)).addElement ("<");

	((Vector)Choices.elementAt(10)).addElement ("Equal to");
	((Vector)LinkedChoice.elementAt(10)).addElement ("=");
	((Vector)Choices.elementAt(10)).addElement ("Greater than");
	((Vector)LinkedChoice.elementAt(10)).addElement (">");
	((Vector)Choices.elementAt(10)).addElement ("Less than");
	((Vector)LinkedChoice.elementAt(10)).addElement ("<");

	// Notified choices list user names from JDPUSER linked to their USERID, matching the id codes
	// stored in NOTIFIED.
	Join.loadChoice( (Vector)Choices.elementAt(11)	, "USERNAME", "USERID", "JDPUSER", "(1=1)",(Vector)LinkedChoice.elementAt(11),8);


	((Vector)Choices.elementAt(12)).addElement ("Email");
	((Vector)LinkedChoice.elementAt(12)).addElement ("='E'");
	((Vector)Choices.elementAt(12)).addElement ("Pager");
	((Vector)LinkedChoice.elementAt(12)).addElement ("='P'");
	((Vector)Choices.elementAt(12)).addElement ("Both");
	((Vector)LinkedChoice.elementAt(12)).addElement ("='B'");

	((Vector)Choices.elementAt(13)).addElement ("Complete");
	((Vector)LinkedChoice.elementAt(13)).addElement ("=10");
	((Vector)Choices.elementAt(13)).addElement ("Incomplete");
	((Vector)LinkedChoice.elementAt(13)).addElement ("=9");
  
	((Vector)Choices.elementAt(14)).addElement ("Begins with");
	((Vector)LinkedChoice.elementAt(14)).addElement ("like");
	((Vector)Choices.elementAt(14)).addElement ("Contains");
	((Vector)LinkedChoice.elementAt(14)).addElement ("like");

	((Vector)Choices.elementAt(15)).addElement ("Application");
	((Vector)LinkedChoice.elementAt(15)).addElement ("='A'");
	((Vector)Choices.elementAt(15)).addElement ("Java Class");
	((Vector)LinkedChoice.elementAt(15)).addElement ("='C'");
	((Vector)Choices.elementAt(15)).addElement ("Job Stream");
	((Vector)LinkedChoice.elementAt(15)).addElement ("='J'");

	((Vector)Choices.elementAt(16)).addElement ("Greater than");
	((Vector)LinkedChoice.elementAt(16)).addElement (">");
	((Vector)Choices.elementAt(16)).addElement ("Less than");
	((Vector)LinkedChoice.elementAt(16)).addElement ("<");
	((Vector)Choices.elementAt(16)).addElement ("Equal to");
	((Vector)LinkedChoice.elementAt(16)).addElement ("=");

	// Per-field input length and free-format flag, indexed like Labels. The fields filled by
	// Join.loadChoice, and the fixed Notifed Via and Final status lists, have a length of 0.
	int Lenght[] = new int[17];
	boolean Freeformat[] = new boolean[17];
	Lenght[0]              	=17;
	Freeformat[0]        	=false;
	Lenght[1]              	=22;
	Freeformat[1]        	=true;
	Lenght[2]              	=22;
	Freeformat[2]        	=true;
	Lenght[3]              	=22;
	Freeformat[3]        	=true;
	Lenght[4]              	=22;
	Freeformat[4]        	=true;
	Lenght[5]              	=22;
	Freeformat[5]        	=true;
	Lenght[6]              	=12;
	Freeformat[6]        	=true;
	Lenght[7]              	=0;
	Freeformat[7]        	=true;
	Lenght[8]              	=0;
	Freeformat[8]        	=true;
	Lenght[9]              	=12;
	Freeformat[9]        	=true;
	Lenght[10]             	=12;
	Freeformat[10]         	=true;
	Lenght[11]             	=0;
	Freeformat[11]        	=false;
	Lenght[12]             	=0;
	Freeformat[12]        	=true;
	Lenght[13]             	=0;
	Freeformat[13]        	=true;
	Lenght[14]             	=42;
	Freeformat[14]        	=true;
	Lenght[15]             	=3;
	Freeformat[15]        	=true;
	Lenght[16]             	=102;
	Freeformat[16]        	=true;
	// The base clause reads JDPEVTLO under the always-true condition (1=1), and the panel's
	// conditions are combined with it when a clause is built.
	SearchPanel1 = new JDPWhereClause(user, targetPanel, "", true, "", Labels, Fields, Choices, LinkedChoice, null, null, Lenght, Freeformat, "FROM JDPEVTLO WHERE (1=1)");
	SearchPanel1.setDSNType(user.u.getDataSourceType(jaggSQL));
	// Data types are set by the same field index as Labels. Indexes 0, 6, 9, 10, 11 and 13 use the
	// numeric codes 8 and 9, and the rest use java.sql.Types constants.
	SearchPanel1.setDataType(0,8);
	SearchPanel1.setDataType(1,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(2,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(3,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(4,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(5,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(6,9);
	SearchPanel1.setDataType(7,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(8,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(9,9);
	SearchPanel1.setDataType(10,9);
	SearchPanel1.setDataType(11,8);
	SearchPanel1.setDataType(12,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(13,8);
	SearchPanel1.setDataType(14,java.sql.Types.LONGVARCHAR);
	SearchPanel1.setDataType(15,java.sql.Types.VARCHAR);
	SearchPanel1.setDataType(16,java.sql.Types.VARCHAR);
}
/**
 * ResultList1Main 
 */
public void ResultList1Main() {
	// Lists jobs keyed by EVENTID, newest start date and time first, with the job name as the only
	// column. Rows are limited to the user's JDPSystem by both the where clause and the FROM
	// clause used before the first search.
	String keyField = "EVENTID";

	String sortField[] = new String[2];

	sortField[0] = "STARTDATE DESC";
	sortField[1] = "STARTTIME DESC";
	String whereClause = "JDPSYSTEM = '" + user.JDPSystem +  "'";
	String columnHeader[] = new String[1];
	columnHeader[0] = "Job Name";
	String columnField[] = new String[1];
	columnField[0] = "EVENTNAME";
	JDPJagg jagg = new JDPJagg(user.jaggPath);
	jagg.loadSettings(user);


	ResultList1 = new JDPSearchResults(user, targetPanel, true, jagg, false,  keyField, sortField, whereClause, columnHeader, columnField, columnField, "", false, "Total Entries:");
	int[] icons1 = new int[26];
	icons1[0] = 4;
	icons1[1] = 1;
	icons1[2] = 37;
	icons1[3] = 37;
	ResultList1.setMinWidth(160);
	ResultList1.setIcons(icons1);
	ResultList1.setFromWhereClause(" FROM JDPEVTLO WHERE JDPSYSTEM = '" + user.JDPSystem + "'");
	// The list starts cleared under the same text as its Choice1 label, and fills only when a
	// search or a log clear reloads it.
	ResultList1.clearList("Job Name / Started");

}
/**
 * ResultList2Main 
 */
public void ResultList2Main() {
	// Built like ResultList1Main, but ordered by job name and then newest start time, with the
	// start date as its single column.
	String keyField = "EVENTID";

	String sortField[] = new String[2];

	sortField[0] = "EVENTNAME";
	sortField[1] = "STARTTIME DESC";
	String whereClause = "JDPSYSTEM = '" + user.JDPSystem +  "'";
	String columnHeader[] = new String[1];
	columnHeader[0] = "Startdate";
	String columnField[] = new String[1];
	columnField[0] = "STARTDATE DESC";
	JDPJagg jagg = new JDPJagg(user.jaggPath);
	jagg.loadSettings(user);


	ResultList2 = new JDPSearchResults(user, targetPanel, true, jagg, false,  keyField, sortField, whereClause, columnHeader, columnField, columnField, "", false, "Total Entries:");
	int[] icons1 = new int[26];
	icons1[0] = 4;
	icons1[1] = 37;
	icons1[2] = 1;
	icons1[3] = 37;
	ResultList2.setMinWidth(160);
	ResultList2.setIcons(icons1);
	// Until a search replaces it, this list reads from JDPEVTLO limited to the user's JDPSystem,
	// the same clause ResultList1 starts with.
	ResultList2.setFromWhereClause(" FROM JDPEVTLO WHERE JDPSYSTEM = '" + user.JDPSystem + "'");
	ResultList2.clearList("Started / Job Name");

}
}
