/*
 * Builds and runs an AWT maintenance screen for rows of the JDPEvent table: a searchable event
 * list on the west, name, description and enabled fields at the top, and five tabs for schedule,
 * action object, job queue, notification and logging. InitClass creates and lays out every widget
 * and registers hover help, then InitComponents fills the choice lists and clears the form.
 * handleEvent routes keyboard focus, time-field formatting and button and list actions. Picking a
 * list entry runs Columns1Load, which copies one SELECT row into the widgets. Apply, Add and
 * Delete go through Columns1Save, which builds UPDATE, INSERT or DELETE text from those same
 * widgets, and a successful change then calls InterruptScheduler. Submit passes the current widget
 * values to a server-side submitJob call.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPEventMaintenance extends JDPClassLayout
{
	  JDPUser user;
	  /**
	   * One connection object, created in InitClass, used for the event loads, saves, choice loads
	   * and server invocations; the job queue list and the result list each use their own.
	   */
	  JDPJagg jaggSQL;
	  JDPPopupMessage popuppanel;
	  JDPMaskEdit JDPMaskEditMain;
	  String moduleParameter;
	  Panel Main;
	  JDPChiselFramePanel ChiselPanel1;
	  Panel Panel1;
	  Panel Panel2;
	  JDPScrollPanel ScrollPanel1;
	  Label EVENTNAMELabel1;
	  Label EVENTDESCLabel1;
	  Panel Panel3;
	  TextField EVENTNAME1;
	  Checkbox STATUS1;
	  TextField EVENTDESC1;
	  JDPTabSelectPanel TabPanel1;
	  JDPChiselFramePanel ChiselPanel2;
	  Panel Panel5;
	  Panel Panel6;
	  /**
	   * Holds three cards named "Panel9" (empty), "ChiselPanel6" (one-time date and time) and
	   * "recur"; handleEvent switches between them by the selected event type key.
	   */
	  JDPCardPanel CardPanel1;
	  Panel Panel9;
	  JDPChiselFramePanel ChiselPanel6;
	  JDPScrollPanel ScrollPanel3;
	  Label Label1;
	  Panel Panel8;
	  JDPDate oneTimeStartDate;
	  /**
	   * Holds an "h:mm" clock time that is read together with the AM/PM key in Choice1;
	   * getStartTime and setStartTime convert between this pair and milliseconds past midnight.
	   */
	  TextField oneTimeStartTime;
	  JDPChoice Choice1;
	  Vector valueChoice1;
	  JDPMaskEdit MaskEdit1;
	  JDPRecurSelection recur;
	  Panel Panel7;
	  Label EVENTTYPELabel1;
	  JDPChoice EVENTTYPE1;
	  Vector valueEVENTTYPE1;
	  JDPChiselFramePanel ChiselPanel3;
	  Panel Panel4;
	  JDPObjectSelection JDPObjectSelection1;
	  JDPChiselFramePanel ChiselPanel7;
	  JDPScrollPanel ScrollPanel2;
	  Label Label3;
	  Label Label4;
	  JDPChoice JOBQUEUE;
	  Vector valueJOBQUEUE;
	  Label Label6;
	  Label Label5;
	  JDPSpinner QUEPRIORTY;
	  JDPSpinner JOBPRIORTY;
	  JDPChoice JOBHELD;
	  Vector valueJOBHELD;
	  JDPChiselFramePanel ChiselPanel4;
	  Panel Panel10;
	  JDPScrollPanel ScrollPanel4;
	  Label NOTIFYUSERLabel1;
	  JDPChoice NOTIFYUSER1;
	  Vector valueNOTIFYUSER1;
	  Label NOTIFYVIALabel1;
	  JDPChoice NOTIFYVIA1;
	  Vector valueNOTIFYVIA1;
	  Label NOTIFYONLabel1;
	  JDPChoice NOTIFYON1;
	  Vector valueNOTIFYON1;
	  Checkbox Checkbox1;
	  JDPChiselFramePanel ChiselPanel5;
	  JDPScrollPanel ScrollPanel5;
	  Label Label2;
	  JDPChoice LOGEVENT1;
	  Vector valueLOGEVENT1;
	  JDPButtons JDPButtons1;
	  /**
	   * Event list built by ResultList1Main; Columns1Load and Columns1Save read its selected key
	   * with JDPSYSTEM at index 0 and EVENTNAME at index 1, the order of the key columns given
	   * there.
	   */
	  JDPSearchResults ResultList1;

	  /**
	   * Builds the whole widget tree, then registers this screen in user.gParm and calls
	   * InitComponents, so the database-backed lists are filled only after every component exists.
	   * The order of creation matters: jaggSQL must exist before EVENTTYPE1Main queries through
	   * it, and each xxxMain helper must run before its component is added to a panel, because the
	   * helpers are what create those components.
	   */
	  public void InitClass(JDPUser user1, Panel mytarget, String moduleParm)
	  {
	    this.user = user1;
	    this.moduleParameter = moduleParm;
	    this.targetPanel = mytarget;
	    this.jaggSQL = new JDPJagg(this.user.jaggPath);

	    setLayout(new BorderLayout());
	    this.popuppanel = new JDPPopupMessage(this.user, this);
	    add(this.popuppanel);

	    this.JDPMaskEditMain = new JDPMaskEdit();

	    this.Main = new Panel();
	    this.ChiselPanel1 = new JDPChiselFramePanel(this.user, "Event Maintenance");

	    this.Panel1 = new Panel();

	    this.Panel2 = new Panel();
	    this.ScrollPanel1 = new JDPScrollPanel();
	    this.EVENTNAMELabel1 = new Label("Event Name:", Label.LEFT);
	    this.EVENTDESCLabel1 = new Label("Description:", Label.LEFT);

	    this.Panel3 = new Panel();
	    this.EVENTNAME1 = new TextField("EVENTNAME", 20);
	    this.STATUS1 = new Checkbox("Enabled");
	    this.EVENTDESC1 = new TextField("EVENTDESC", 50);

	    // The tab panels are created before TabPanel1 is constructed because they are passed into
	    // it; their contents are added further down, one index per tab, in the same order as
	    // tabnames.
	    String[] tabnames = new String[5];
	    Panel[] tabpanels = new Panel[5];

	    tabpanels[0] = new Panel();
	    tabpanels[0].setLayout(new BorderLayout());
	    tabnames[0] = "Event Type";
	    tabpanels[1] = new Panel();
	    tabpanels[1].setLayout(new BorderLayout());
	    tabnames[1] = "Action Performed";
	    tabpanels[2] = new Panel();
	    tabpanels[2].setLayout(new BorderLayout());
	    tabnames[2] = "Queuing";
	    tabpanels[3] = new Panel();
	    tabpanels[3].setLayout(new BorderLayout());
	    tabnames[3] = "Notification";
	    tabpanels[4] = new Panel();
	    tabpanels[4].setLayout(new BorderLayout());
	    tabnames[4] = "Logging";
	    this.TabPanel1 = new JDPTabSelectPanel(this.user, tabnames, tabpanels, "North");

	    this.ChiselPanel2 = new JDPChiselFramePanel(this.user, "Select the Event Type ");

	    this.Panel5 = new Panel();
	    this.Panel6 = new Panel();
	    this.CardPanel1 = new JDPCardPanel();
	    this.Panel9 = new Panel();
	    this.ChiselPanel6 = new JDPChiselFramePanel(this.user, "Occurs");
	    this.ScrollPanel3 = new JDPScrollPanel();
	    this.Label1 = new Label("When:", Label.LEFT);
	    this.Panel8 = new Panel();
	    this.oneTimeStartDate = new JDPDate(this.user, "", 8);
	    this.oneTimeStartTime = new TextField("12:00", 6);
	    // Choice1 is still null here, so this call creates it as well as loading AM/PM; it has to
	    // run before Panel8 receives it.
	    Choice1Main();
	    this.MaskEdit1 = new JDPMaskEdit();
	    this.recur = new JDPRecurSelection();
	    // The recurrence editor and the object selector get the same user, target panel and module
	    // parameter that this screen was given.
	    this.recur.InitClass(this.user, mytarget, moduleParm);
	    this.Panel7 = new Panel();
	    this.EVENTTYPELabel1 = new Label("Type:", Label.LEFT);
	    EVENTTYPE1Main();

	    this.ChiselPanel3 = new JDPChiselFramePanel(this.user, "Select the type of action to be performed");

	    this.Panel4 = new Panel();
	    this.JDPObjectSelection1 = new JDPObjectSelection();
	    this.JDPObjectSelection1.InitClass(this.user, mytarget, moduleParm);

	    this.ChiselPanel7 = new JDPChiselFramePanel(this.user, "Select the Job Queue and Priority");
	    this.ScrollPanel2 = new JDPScrollPanel();
	    this.Label3 = new Label("Job Queue:", Label.LEFT);
	    this.Label4 = new Label("Queue Priority:", Label.LEFT);
	    JOBQUEUEMain();
	    this.Label6 = new Label("Execution Priority:", Label.LEFT);
	    this.Label5 = new Label("Held on Queue:", Label.LEFT);
	    this.QUEPRIORTY = new JDPSpinner(this.user, "", 4);
	    this.JOBPRIORTY = new JDPSpinner(this.user, "", 4);
	    JOBHELDMain();

	    this.ChiselPanel4 = new JDPChiselFramePanel(this.user, "Set the notification parameters");

	    this.Panel10 = new Panel();
	    this.ScrollPanel4 = new JDPScrollPanel();
	    this.NOTIFYUSERLabel1 = new Label("Notify User:", Label.LEFT);
	    NOTIFYUSER1Main();
	    this.NOTIFYVIALabel1 = new Label("Notify Via:", Label.LEFT);
	    NOTIFYVIA1Main();
	    this.NOTIFYONLabel1 = new Label("Notify On:", Label.LEFT);
	    NOTIFYON1Main();
	    this.Checkbox1 = new Checkbox("Activate Notification");

	    this.ChiselPanel5 = new JDPChiselFramePanel(this.user, "Set the logging level");
	    this.ScrollPanel5 = new JDPScrollPanel();
	    this.Label2 = new Label("Log Event on:", Label.LEFT);
	    LOGEVENT1Main();
	    // Button positions 0 to 4 (Apply, Add, Delete, Refresh, Submit) are the indexes
	    // handleEvent compares against and the ones given popup help below.
	    this.JDPButtons1 = new JDPButtons(this.user, new String[] { "Apply", "Add", "Delete", "Refresh", "Submit" }, new int[] {JDPButton.getIconValue("Save"), 
	      JDPButton.getIconValue("New"), JDPButton.getIconValue("Delete"), 
	      JDPButton.getIconValue("Circular"), JDPButton.getIconValue("Go") }, 
	      JDPButtons.getAlignmentValue("Horizontal"));
	    // Creates and fills ResultList1, which must exist before it is placed in the west of
	    // Panel1 and registered for hover help.
	    ResultList1Main();

	    this.Main.setLayout(new BorderLayout());

	    add("Center", this.Main);

	    this.Main.add("Center", this.ChiselPanel1);

	    this.ChiselPanel1.add("Center", this.Panel1);

	    this.Panel1.setLayout(new BorderLayout());
	    this.Panel1.add("Center", this.Panel2);

	    this.Panel2.setLayout(new BorderLayout());
	    this.Panel2.add("North", this.ScrollPanel1);

	    this.ScrollPanel1.add("Left", this.EVENTNAMELabel1);
	    this.ScrollPanel1.add("Left", this.EVENTDESCLabel1);
	    this.ScrollPanel1.add("Right", this.Panel3);

	    this.Panel3.setLayout(new JDPLineLayout());
	    this.Panel3.add("Left", this.EVENTNAME1);
	    this.Panel3.add("Left", this.STATUS1);
	    this.ScrollPanel1.add("Right", this.EVENTDESC1);
	    this.Panel2.add("Center", this.TabPanel1);

	    tabpanels[0].add("Center", this.ChiselPanel2);
	    this.ChiselPanel2.add("Center", this.Panel5);

	    this.Panel5.setLayout(new BorderLayout());
	    this.Panel5.add("Center", this.Panel6);

	    this.Panel6.setLayout(new BorderLayout());
	    this.Panel6.add("Center", this.CardPanel1);
	    // The card names given here are the strings passed to setSelectedComp in handleEvent;
	    // renaming a card means changing both places.
	    this.CardPanel1.add("Panel9", this.Panel9);

	    this.Panel9.setLayout(new BorderLayout());
	    this.CardPanel1.add("ChiselPanel6", this.ChiselPanel6);
	    this.ChiselPanel6.add("Center", this.ScrollPanel3);
	    this.ScrollPanel3.add("Left", this.Label1);
	    this.ScrollPanel3.add("Right", this.Panel8);

	    this.Panel8.setLayout(new JDPLineLayout());
	    this.Panel8.add("Left", this.oneTimeStartDate);
	    this.Panel8.add("Left", this.oneTimeStartTime);
	    this.Panel8.add("Left", this.Choice1);
	    this.CardPanel1.add("recur", this.recur);
	    this.Panel5.add("North", this.Panel7);

	    this.Panel7.setLayout(new JDPLineLayout());
	    this.Panel7.add("Left", this.EVENTTYPELabel1);
	    this.Panel7.add("Left", this.EVENTTYPE1);

	    tabpanels[1].add("Center", this.ChiselPanel3);
	    this.ChiselPanel3.add("Center", this.Panel4);

	    this.Panel4.setLayout(new BorderLayout());
	    this.Panel4.add("Center", this.JDPObjectSelection1);

	    tabpanels[2].add("Center", this.ChiselPanel7);
	    this.ChiselPanel7.add("Center", this.ScrollPanel2);

	    this.ScrollPanel2.add("Left", this.Label3);
	    this.ScrollPanel2.add("Left", this.Label4);
	    this.ScrollPanel2.add("Right", this.JOBQUEUE);
	    this.ScrollPanel2.add("Left", this.Label6);
	    this.ScrollPanel2.add("Left", this.Label5);
	    this.ScrollPanel2.add("Right", this.QUEPRIORTY);
	    this.ScrollPanel2.add("Right", this.JOBPRIORTY);
	    this.ScrollPanel2.add("Right", this.JOBHELD);

	    tabpanels[3].add("Center", this.ChiselPanel4);
	    this.ChiselPanel4.add("Center", this.Panel10);

	    this.Panel10.setLayout(new BorderLayout());
	    this.Panel10.add("Center", this.ScrollPanel4);

	    this.ScrollPanel4.add("Left", this.NOTIFYUSERLabel1);
	    this.ScrollPanel4.add("Right", this.NOTIFYUSER1);
	    this.ScrollPanel4.add("Left", this.NOTIFYVIALabel1);
	    this.ScrollPanel4.add("Right", this.NOTIFYVIA1);
	    this.ScrollPanel4.add("Left", this.NOTIFYONLabel1);
	    this.ScrollPanel4.add("Right", this.NOTIFYON1);
	    this.Panel10.add("North", this.Checkbox1);

	    tabpanels[4].add("Center", this.ChiselPanel5);
	    this.ChiselPanel5.add("Center", this.ScrollPanel5);
	    this.ScrollPanel5.add("Left", this.Label2);
	    this.ScrollPanel5.add("Right", this.LOGEVENT1);
	    this.Panel2.add("South", this.JDPButtons1);

	    this.Panel1.add("West", this.ResultList1);
	    this.EVENTNAMELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.EVENTDESCLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));

	    this.popuppanel.addComponent(this.EVENTNAME1, "Event Name", "Enter the name of the event");
	    this.STATUS1.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.STATUS1, "Status", "Choose whether or not the event is activated");
	    this.popuppanel.addComponent(this.EVENTDESC1, "Eventdesc", "Enter the description of the event");
	    this.TabPanel1.setTabcolor(0, this.user.u._cvtcolor("Black"), this.user.u._cvtcolor("LightGray"));
	    this.TabPanel1.setTabcolor(1, this.user.u._cvtcolor("Black"), this.user.u._cvtcolor("LightGray"));
	    this.TabPanel1.setTabcolor(2, this.user.u._cvtcolor("Black"), this.user.u._cvtcolor("LightGray"));
	    this.TabPanel1.setTabcolor(3, this.user.u._cvtcolor("Black"), this.user.u._cvtcolor("LightGray"));
	    this.TabPanel1.setTabcolor(4, this.user.u._cvtcolor("Black"), this.user.u._cvtcolor("LightGray"));

	    this.EVENTTYPELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));

	    this.Label3.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.Label4.setFont(new Font("Helvetica", Font.BOLD, 11));

	    this.popuppanel.addComponent(this.JOBQUEUE, "", "Select the Job Queue to which this event is submitted");
	    this.Label6.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.Label5.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.JOBHELD, "", "Select whether this job should enter the Job queue in a Held state");
	    this.NOTIFYUSERLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.NOTIFYUSER1, "Notifyuser", "Select the user to receive notification of the job");
	    this.NOTIFYVIALabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.NOTIFYVIA1, "Notifyvia", "Select the media that the user will be notified with");
	    this.NOTIFYONLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.NOTIFYON1, "Notifyon", "Select the completion status that will cause notification");
	    this.Checkbox1.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.Checkbox1, "", "Select where notification is enabled");
	    this.Label2.setFont(new Font("Helvetica", Font.BOLD, 11));
	    this.popuppanel.addComponent(this.LOGEVENT1, "", "Select whether logging information is retained after this event completes");

	    this.popuppanel.addComponent(this.JDPButtons1.button[0], "Apply changes", "Saves changes made to this event");
	    this.popuppanel.addComponent(this.JDPButtons1.button[1], "Create a new event", "Select the settings for a new event and then press here to create the event");
	    this.popuppanel.addComponent(this.JDPButtons1.button[2], "Delete", "Remove the currently selected event");
	    this.popuppanel.addComponent(this.JDPButtons1.button[3], "Reload the Event list", "Reload the list of events");
	    this.popuppanel.addComponent(this.JDPButtons1.button[4], "Submit to Job Queue", "Submit the selected job to the Job Queue");

	    this.popuppanel.addComponent(this.ResultList1, "", "Displays a list of all the events that have been defined");

	    // Registration and field initialisation come last so that every component referenced by
	    // InitComponents has already been built and laid out.
	    this.user.gParm.addElement(this);
	    InitComponents();
	  }

	  /**
	   * Returns true when the event is consumed here and false to let it propagate. Key presses
	   * move focus between fields, key releases in the time field reformat it, mouse movement
	   * feeds hover help, and action events dispatch the event type choice, the notification
	   * checkbox, the five buttons and the result list.
	   */
	  public boolean handleEvent(Event evt)
	  {
	    switch (evt.id) {
	    case Event.KEY_PRESS:
	      // Forward Tab without Shift: each target is compared separately and at most one matches,
	      // giving the chains EVENTNAME to EVENTDESC to STATUS to NOTIFYUSER, NOTIFYUSER to
	      // NOTIFYVIA to NOTIFYON and back, and JOBHELD to JOBQUEUE to JOBPRIORTY.
	      if ((evt.key == Event.TAB) && (evt.modifiers != Event.SHIFT_MASK)) {
	        if (evt.target.equals(this.EVENTNAME1)) this.user.u.cursor(this.EVENTDESC1);
	        if (evt.target.equals(this.STATUS1)) this.user.u.cursor(this.NOTIFYUSER1);
	        if (evt.target.equals(this.EVENTDESC1)) this.user.u.cursor(this.STATUS1);
	        if (evt.target.equals(this.JOBQUEUE)) this.user.u.cursor(this.JOBPRIORTY);
	        if (evt.target.equals(this.JOBHELD)) this.user.u.cursor(this.JOBQUEUE);
	        if (evt.target.equals(this.NOTIFYUSER1)) this.user.u.cursor(this.NOTIFYVIA1);
	        if (evt.target.equals(this.NOTIFYVIA1)) this.user.u.cursor(this.NOTIFYON1);
	        if (evt.target.equals(this.NOTIFYON1)) this.user.u.cursor(this.NOTIFYUSER1);
	        if (evt.target.equals(this.Checkbox1)) this.user.u.cursor(this.NOTIFYUSER1);
	      }
	      // Only Shift+Tab gets past this point; every other key, including the forward Tab
	      // handled above, leaves the switch and returns false.
	      if ((evt.key != Event.TAB) || (evt.modifiers != Event.SHIFT_MASK)) break;
	      // The Shift+Tab chains run the other way, for example NOTIFYON to NOTIFYVIA to
	      // NOTIFYUSER to Checkbox1 and back to NOTIFYON; each move consumes the event.
	      if (evt.target.equals(this.STATUS1)) {
	        this.user.u.cursor(this.EVENTDESC1);
	        return true;
	      }if (evt.target.equals(this.EVENTDESC1)) {
	        this.user.u.cursor(this.EVENTNAME1);
	        return true;
	      }if (evt.target.equals(this.JOBQUEUE)) {
	        this.user.u.cursor(this.JOBHELD);
	        return true;
	      }if (evt.target.equals(this.JOBHELD)) {
	        this.user.u.cursor(this.JOBPRIORTY);
	        return true;
	      }if (evt.target.equals(this.NOTIFYUSER1)) {
	        this.user.u.cursor(this.Checkbox1);
	        return true;
	      }if (evt.target.equals(this.NOTIFYVIA1)) {
	        this.user.u.cursor(this.NOTIFYUSER1);
	        return true;
	      }if (evt.target.equals(this.NOTIFYON1)) {
	        this.user.u.cursor(this.NOTIFYVIA1);
	        return true;
	      }
	      if (evt.target.equals(this.Checkbox1)) {
	        this.user.u.cursor(this.NOTIFYON1);
	        return true;
	      }
	      break;
	    case Event.KEY_RELEASE:
	      // Only key releases in the one-time start field are handled; after every keystroke the
	      // text is reformatted against the 99:99 mask, which keeps the colon that getStartTime
	      // depends on.
	      if (!evt.target.equals(this.oneTimeStartTime)) break;
	      this.MaskEdit1.formatFloat(this.oneTimeStartTime, "99:99");
	      return true;
	    case Event.MOUSE_MOVE:
	    case Event.MOUSE_ENTER:
	    case Event.MOUSE_EXIT:
	      // Hover help needs every move, enter and exit; returning false leaves these events free
	      // for other handlers.
	      this.popuppanel.postEvent(evt);
	      return false;
	    case Event.ACTION_EVENT:
	      if (evt.target.equals(this.EVENTTYPE1)) {
	        // Key "O" shows the one-time date and time card, "R" shows the recurrence editor, and
	        // any other type key shows the empty Panel9. Columns1Load sends a synthetic event
	        // through here so the card follows a loaded row.
	        if (this.EVENTTYPE1.getSelectedKey().equals("O")) {
	          this.CardPanel1.setSelectedComp("ChiselPanel6");
	        } else if (this.EVENTTYPE1.getSelectedKey().equals("R"))
	          this.CardPanel1.setSelectedComp("recur");
	        else {
	          this.CardPanel1.setSelectedComp("Panel9");
	        }
	        return true;
	      }if (evt.target.equals(this.Checkbox1)) {
	        // When checked, the three notification choices are enabled; when unchecked they are
	        // disabled and NOTIFYUSER1 returns to index 0, the blank entry with key "-1" that
	        // Columns1LoadChoices adds first, so a later save writes NOTIFYUSER = -1.
	        if (this.Checkbox1.getState())
	        {
	          this.NOTIFYUSER1.enable(); this.NOTIFYVIA1.enable(); this.NOTIFYON1.enable();
	        }
	        else {
	          this.NOTIFYUSER1.disable(); this.NOTIFYVIA1.disable(); this.NOTIFYON1.disable();
	          this.NOTIFYUSER1.select(0);
	        }

	        return true;
	      }if (evt.target.equals(this.JDPButtons1.button[0])) {
	        // Apply updates the selected event; if validation or the save fails, the scheduler is
	        // not interrupted.
	        if (!Columns1updateRow(this.ResultList1.getSelectedKey())) {
	          return true;
	        }
	        InterruptScheduler();
	        return true;
	      }if (evt.target.equals(this.JDPButtons1.button[1])) {
	        // Add inserts a new row built from the form; the selected key is passed on but an
	        // insert takes its JDPSYSTEM from the user, not from the key. On success the list and
	        // icons are rebuilt so the new event appears.
	        if (!Columns1insertRow(this.ResultList1.getSelectedKey())) {
	          return true;
	        }
	        this.ResultList1.clearList();
	        this.ResultList1.loadList();
	        convertIcons();
	        InterruptScheduler();
	        return true;
	      }if (evt.target.equals(this.JDPButtons1.button[2])) {
	        // Delete ignores the save result; the scheduler is interrupted and the list rebuilt
	        // whether or not a row was removed.
	        Columns1removeRow(this.ResultList1.getSelectedKey());
	        InterruptScheduler();
	        this.ResultList1.clearList();
	        this.ResultList1.loadList();
	        convertIcons();
	        return true;
	      }if (evt.target.equals(this.JDPButtons1.button[3])) {
	        // Refresh rebuilds the event list, the notification choices and the job queue choices,
	        // each of which clears or reloads its entries, so repeated presses do not duplicate
	        // them.
	        this.ResultList1.clearList();
	        this.ResultList1.loadList();
	        convertIcons();
	        Columns1LoadChoices();
	        JOBQUEUEMain();
	        return true;
	      }if (evt.target.equals(this.JDPButtons1.button[4])) {
	        SubmitJob();
	        return true;
	      }if (!evt.target.equals(this.ResultList1)) break;
	      // Clicking an entry loads that event into the form.
	      Columns1Load(this.ResultList1.getSelectedKey());
	      return true;
	    }

	    return false;
	  }

	  /**
	   * Clears the form, loads the choices and then fixes both priority spinners to the range 1 to
	   * 10 with 5 as the starting value.
	   */
	  public void InitComponents()
	  {
	    Columns1Main();
	    // The shared connection is not kept open between statements.
	    this.jaggSQL.setKeepConnectionOpen(false);
	    this.QUEPRIORTY.setMinValue(1);
	    this.QUEPRIORTY.setMaxValue(10);
	    this.QUEPRIORTY.setValue(5);
	    this.JOBPRIORTY.setMinValue(1);
	    this.JOBPRIORTY.setMaxValue(10);
	    this.JOBPRIORTY.setValue(5);
	  }

	  public void Columns1Main()
	  {
	    Columns1LoadChoices();
	    Columns1ClearFields();
	  }
	  /**
	   * Loads one event by key into the form. A null key only clears the fields. Otherwise a
	   * SELECT is built with one filter for each key part present, and the first returned row is
	   * split on the connection's separator into the widgets, in the SELECT's column order. A -1
	   * row count reports the SQL error and returns with the form unchanged; zero rows clear the
	   * form.
	   */
	  public void Columns1Load(String[] wherevalues) {
	    int rowCount = 0;
	    Vector result = new Vector();
	    String SEP = this.jaggSQL.getSEP();

	    if ((wherevalues != null) && (wherevalues.length >= 0)) {
	      String ColumnList = 
	        "SELECT EVENTNAME,EVENTDESC,EVENTTYPE,FREQUENCY,FREQINT,FREQDAYS,FREQSTDAY,FREQWEEK,FREQWEEKDY,STARTDATE,STARTTIME,ENDDATE,ENDTIME,REPFREQ,REPFREQUOM,STATUS,OBJECTTYPE,OBJECT,OBJECTCONS,OBJECTPARM,JOBQUEUE,JOBPRIORTY,QUEPRIORTY,JOBHELD,NOTIFYUSER,NOTIFYVIA,NOTIFYON,LOGEVENT FROM JDPEvent WHERE (1=1)";

	      // Each key part adds a filter only when it is present and non-null, and single quotes
	      // are doubled before embedding, so O'Brien is sent as 'O''Brien'.
	      if ((wherevalues.length > 0) && (wherevalues[0] != null)) {
	        ColumnList = ColumnList + 
	          " AND JDPSYSTEM='" + this.user.u.replace(wherevalues[0], "'", "''") + "'";
	      }
	      if ((wherevalues.length > 1) && (wherevalues[1] != null)) {
	        ColumnList = ColumnList + 
	          " AND EVENTNAME='" + this.user.u.replace(wherevalues[1], "'", "''") + "'";
	      }

	      this.jaggSQL.loadSettings(this.user);
	      this.user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);
	      rowCount = this.jaggSQL.execSQL(ColumnList, result);
	      if (rowCount == -1) {
	        this.user.u.setSqlMessage(this.jaggSQL, ColumnList); return;
	      }if (rowCount >= 1) {
	        String row = (String)result.elementAt(0);

	        if ((row != null) && (row.trim().compareTo("") != 0)) {
	          // Tokens must be taken in exactly the SELECT column order, EVENTNAME through
	          // LOGEVENT. StringTokenizer returns no token for an empty value between two
	          // separators, so each column is expected to yield a non-empty value or every later
	          // field shifts.
	          StringTokenizer st = new StringTokenizer(row, SEP);
	          this.EVENTNAME1.setText(st.nextToken().trim());
	          this.EVENTDESC1.setText(st.nextToken().trim());
	          this.EVENTTYPE1.selectKey(st.nextToken(SEP).trim());
	          this.recur.setFrequency(st.nextToken(SEP).trim());
	          this.recur.setFreqInt(Integer.parseInt(st.nextToken().trim()));
	          this.recur.setFreqDays(st.nextToken().trim());
	          this.recur.setFreqStDay(Integer.parseInt(st.nextToken().trim()));
	          this.recur.setFreqWeek(Integer.parseInt(st.nextToken().trim()));
	          this.recur.setFreqWeekDy(Integer.parseInt(st.nextToken(SEP).trim()));

	          // STARTDATE and STARTTIME arrive as millisecond counts. The same values fill both
	          // the one-time widgets and the recurrence editor, so whichever card the type selects
	          // already shows them.
	          Date tDate = new Date(Long.valueOf(st.nextToken().trim()).longValue());
	          this.oneTimeStartDate.setDate(tDate);
	          this.recur.setStartDate(tDate);
	          long tLong = Long.valueOf(st.nextToken().trim()).longValue();
	          setStartTime(tLong);
	          this.recur.setStartTime(tLong);
	          this.recur.setEndDate(new Date(Long.valueOf(st.nextToken().trim()).longValue()));
	          this.recur.setEndTime(Long.valueOf(st.nextToken().trim()).longValue());
	          this.recur.setRepFreq(Integer.parseInt(st.nextToken().trim()));
	          this.recur.setRepFreqUOM(st.nextToken(SEP).trim());
	          String is = st.nextToken(SEP).trim();
	          // Only the stored value "Y" checks Enabled; any other value unchecks it.
	          this.STATUS1.setState(is.equals("Y"));
	          this.JDPObjectSelection1.setObjectType(st.nextToken().trim());
	          this.JDPObjectSelection1.setObject(st.nextToken().trim());
	          this.JDPObjectSelection1.setConstructor(st.nextToken().trim());
	          this.JDPObjectSelection1.setParameters(st.nextToken().trim());
	          // The job queue is selected by its display text, which JOBQUEUEMain sets equal to
	          // its key, and Columns1Save writes back the display text.
	          this.JOBQUEUE.select(st.nextToken(SEP).trim());
	          this.JOBPRIORTY.setText(st.nextToken(SEP).trim());
	          this.QUEPRIORTY.setText(st.nextToken(SEP).trim());
	          this.JOBHELD.selectKey(st.nextToken(SEP).trim());
	          String notuser = st.nextToken(SEP).trim();
	          this.NOTIFYUSER1.selectKey(notuser);
	          String notvia = st.nextToken(SEP).trim();
	          this.NOTIFYVIA1.selectKey(notvia);
	          String noton = st.nextToken(SEP).trim();
	          this.NOTIFYON1.selectKey(noton);
	          this.LOGEVENT1.selectKey(st.nextToken(SEP).trim());
	        }

	        if (rowCount > 1)
	          this.user.mainmsg.setStatusMsg(JDPLang.get("Message1"), 10);
	        else
	          this.user.mainmsg.clearStatusMsg();
	      }
	      else
	      {
	        this.user.mainmsg.setStatusMsg(JDPLang.get("Message2"), 10);
	        Columns1ClearFields();
	      }
	      // Re-runs the card switch in handleEvent for the loaded (or cleared) type, since
	      // selectKey itself does not post an action event.
	      deliverEvent(new Event(this.EVENTTYPE1, Event.ACTION_EVENT, ""));
	      // Notification counts as active whenever the selected user's display text is non-empty;
	      // the blank entry keyed "-1" means no notification.
	      this.Checkbox1.setState(!this.NOTIFYUSER1.getSelectedItem().equals(""));
	    }
	    else
	    {
	      Columns1ClearFields();
	    }
	  }

	  /**
	   * Validates the name and description first; on failed validation nothing is written and
	   * false is returned.
	   */
	  public boolean Columns1updateRow(String[] key) {
	    if (Columns1CheckFields())
	      return Columns1Save(key, "U");
	    return false;
	  }

	  public boolean Columns1insertRow(String[] key) {
	    if (Columns1CheckFields())
	      return Columns1Save(key, "I");
	    return false;
	  }

	  /**
	   * Deletion skips field validation; only the key is needed.
	   */
	  public boolean Columns1removeRow(String[] key) {
	    return Columns1Save(key, "D");
	  }

	  /**
	   * Builds and runs one statement for mode "I" (insert), "U" (update) or "D" (delete) from the
	   * current widgets and key. It returns false when the priorities are not numeric, when an
	   * update or delete has no key, or when the statement reports -1. Any other outcome returns
	   * true, and the status line shows whether exactly one row changed.
	   */
	  boolean Columns1Save(String[] keyvalues, String theMode) {
	    int rowCount = 0;
	    Vector result = new Vector();

	    this.jaggSQL.getSEP();
	    String tablename = "JDPEvent";
	    String ColumnList = "";
	    String ColumnList2 = null;

	    // The start date and time come from the recurrence editor unless the type key is "O", in
	    // which case the one-time date field and getStartTime win, for example 1:30 PM becomes
	    // 48,600,000.
	    Date stDate = this.recur.getStartDate();
	    long stTime = this.recur.getStartTime();
	    if (this.EVENTTYPE1.getSelectedKey().equals("O")) {
	      stDate = this.oneTimeStartDate.getDate();
	      stTime = getStartTime();
	    }
	    int jobPriority = 0;
	    int quePriority = 0;
	    // Priorities are parsed for insert and update only; text such as "5a" shows a status
	    // message and aborts before any SQL is built.
	    if (!theMode.equals("D")) {
	      try {
	        jobPriority = Integer.parseInt(this.JOBPRIORTY.getText().trim());
	        quePriority = Integer.parseInt(this.QUEPRIORTY.getText().trim());
	      } catch (NumberFormatException e) {
	        this.user.mainmsg.setStatusMsg("Priority values must be numeric.", 5);
	        return false;
	      }
	    }
	    // Text values have their quotes doubled and NOTIFYUSER is inserted unquoted as a number,
	    // for example -1 for the blank user. NEXTRUNTIM, ACTUALSTRT and ACTUALEND start at 0 and
	    // LASTSTATUS starts empty. Dates are formatted by JDPDate for the user's DSNType.
	    if (theMode.equals("I")) {
	      ColumnList = "INSERT INTO " + tablename + 
	        " (JDPSYSTEM, EVENTNAME, EVENTDESC, EVENTTYPE, FREQUENCY, FREQINT, FREQDAYS, FREQSTDAY, FREQWEEK, FREQWEEKDY, STARTDATE, STARTTIME, ENDDATE, ENDTIME, REPFREQ, REPFREQUOM, NEXTRUNTIM, STATUS, OBJECTTYPE, OBJECT, OBJECTPARM, OBJECTCONS, JOBQUEUE, JOBPRIORTY, QUEPRIORTY, JOBHELD, NOTIFYUSER, NOTIFYVIA, NOTIFYON, LOGEVENT, ACTUALSTRT, ACTUALEND, LASTSTATUS) VALUES(" + 
	        "'" + this.user.JDPSystem + "', " + 
	        "'" + this.user.u.replace(this.EVENTNAME1.getText(), "'", "''") + "', " + 
	        "'" + this.user.u.replace(this.EVENTDESC1.getText(), "'", "''") + "', " + 
	        "'" + this.EVENTTYPE1.getSelectedKey() + "', " + 
	        "'" + this.recur.getFrequency() + "', " + 
	        "" + Integer.toString(this.recur.getFreqInt()) + ", " + 
	        "'" + this.recur.getFreqDays() + "', " + 
	        "" + Integer.toString(this.recur.getFreqStDay()) + ", " + 
	        "" + Integer.toString(this.recur.getFreqWeek()) + ", " + 
	        "" + Integer.toString(this.recur.getFreqWeekDy()) + ", " + 
	        "" + JDPDate.formatForSql(stDate, this.user.DSNType) + ", " + 
	        "" + Long.toString(stTime) + ", " + 
	        "" + JDPDate.formatForSql(this.recur.getEndDate(), this.user.DSNType) + ", " + 
	        "" + Long.toString(this.recur.getEndTime()) + ", " + 
	        "" + Integer.toString(this.recur.getRepFreq()) + ", " + 
	        "'" + this.recur.getRepFreqUOM() + "', " + 
	        "0, " + 
	        "'" + (this.STATUS1.getState() ? "Y" : "N") + "', " + 
	        "'" + this.user.u.replace(this.JDPObjectSelection1.getObjectType(), "'", "''") + "', " + 
	        "'" + this.user.u.replace(this.JDPObjectSelection1.getObject(), "'", "''") + "', " + 
	        "'" + this.user.u.replace(this.JDPObjectSelection1.getParameters(), "'", "''") + "', " + 
	        "'" + this.user.u.replace(this.JDPObjectSelection1.getConstructor(), "'", "''") + "', " + 
	        "'" + this.user.u.replace(this.JOBQUEUE.getSelectedItem(), "'", "''") + "', " + 
	        "" + Integer.toString(jobPriority) + ", " + 
	        "" + Integer.toString(quePriority) + ", " + 
	        "'" + this.JOBHELD.getSelectedKey() + "', " + 
	        "" + this.NOTIFYUSER1.getSelectedKey() + ", " + 
	        "'" + this.NOTIFYVIA1.getSelectedKey() + "', " + 
	        "'" + this.NOTIFYON1.getSelectedKey() + "', " + 
	        "'" + this.LOGEVENT1.getSelectedKey() + "', " + 
	        "0, " + 
	        "0, " + 
	        "'')";
	    }
	    else
	    {
	      // Update and delete need the selected key; without one Message3 is shown and nothing is
	      // executed.
	      if ((keyvalues == null) || (keyvalues.length == 0)) {
	        this.user.mainmsg.setStatusMsg(JDPLang.get("Message3"), 5);
	        return false;
	      }
	      if (theMode.equals("D")) {
	        // The row is identified by JDPSYSTEM and EVENTNAME taken from the list key, not from
	        // the name field on the form.
	        ColumnList = "DELETE FROM " + tablename + 
	          " WHERE JDPSYSTEM='" + this.user.u.replace(keyvalues[0], "'", "''") + "'" + 
	          " AND EVENTNAME='" + this.user.u.replace(keyvalues[1], "'", "''") + "'";
	      }
	      else {
	        // Every editable column is rewritten, but EVENTNAME and JDPSYSTEM are only used in the
	        // WHERE clause, so changing the name field does not rename the selected event. The
	        // run-time columns written by the insert are left untouched.
	        ColumnList = "UPDATE " + tablename + " SET " + 
	          "EVENTDESC = '" + this.user.u.replace(this.EVENTDESC1.getText(), "'", "''") + "', " + 
	          "EVENTTYPE = '" + this.EVENTTYPE1.getSelectedKey() + "', " + 
	          "FREQUENCY = '" + this.recur.getFrequency() + "', " + 
	          "FREQINT = " + Integer.toString(this.recur.getFreqInt()) + ", " + 
	          "FREQDAYS = '" + this.recur.getFreqDays() + "', " + 
	          "FREQSTDAY = " + Integer.toString(this.recur.getFreqStDay()) + ", " + 
	          "FREQWEEK = " + Integer.toString(this.recur.getFreqWeek()) + ", " + 
	          "FREQWEEKDY = " + Integer.toString(this.recur.getFreqWeekDy()) + ", " + 
	          "STARTDATE = " + JDPDate.formatForSql(stDate, this.user.DSNType) + ", " + 
	          "STARTTIME = " + Long.toString(stTime) + ", " + 
	          "ENDDATE = " + JDPDate.formatForSql(this.recur.getEndDate(), this.user.DSNType) + ", " + 
	          "ENDTIME = " + Long.toString(this.recur.getEndTime()) + ", " + 
	          "REPFREQ = " + Integer.toString(this.recur.getRepFreq()) + ", " + 
	          "REPFREQUOM = '" + this.recur.getRepFreqUOM() + "', " + 
	          "STATUS = '" + (this.STATUS1.getState() ? "Y" : "N") + "', " + 
	          "OBJECTTYPE = '" + this.user.u.replace(this.JDPObjectSelection1.getObjectType(), "'", "''") + "', " + 
	          "OBJECT = '" + this.user.u.replace(this.JDPObjectSelection1.getObject(), "'", "''") + "', " + 
	          "OBJECTPARM = '" + this.user.u.replace(this.JDPObjectSelection1.getParameters(), "'", "''") + "', " + 
	          "OBJECTCONS = '" + this.user.u.replace(this.JDPObjectSelection1.getConstructor(), "'", "''") + "', " + 
	          "JOBQUEUE = '" + this.user.u.replace(this.JOBQUEUE.getSelectedItem(), "'", "''") + "', " + 
	          "JOBPRIORTY = " + Integer.toString(jobPriority) + ", " + 
	          "QUEPRIORTY = " + Integer.toString(quePriority) + ", " + 
	          "JOBHELD = '" + this.JOBHELD.getSelectedKey() + "', " + 
	          "NOTIFYUSER = " + this.NOTIFYUSER1.getSelectedKey() + ", " + 
	          "NOTIFYVIA = '" + this.NOTIFYVIA1.getSelectedKey() + "', " + 
	          "NOTIFYON = '" + this.NOTIFYON1.getSelectedKey() + "', " + 
	          "LOGEVENT = '" + this.LOGEVENT1.getSelectedKey() + "'" + 
	          " WHERE JDPSYSTEM='" + this.user.u.replace(keyvalues[0], "'", "''") + "'" + 
	          " AND EVENTNAME='" + this.user.u.replace(keyvalues[1], "'", "''") + "'";
	      }
	    }
	    this.jaggSQL.loadSettings(this.user);
	    this.user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);
	    rowCount = this.jaggSQL.execSQL(ColumnList, result);
	    if ((rowCount == 0) && (ColumnList2 != null))
	    {
	      String[] quesValues = { 
	        JDPLang.get("Reload"), JDPLang.get("Update") };
	      int[] str = { 6, 0 };

	      JDPMessageDialog message = 
	        new JDPMessageDialog(this.user, 
	        this.user.jdpMainWindow, 
	        JDPLang.get("Dialog0"), 
	        JDPLang.get("Dialog1"), quesValues, 
	        str);
	      message.display();
	      if (message.getPressedButton() != 1)
	      {
	        Columns1Load(keyvalues);
	        return true;
	      }
	      result = new Vector();

	      rowCount = this.jaggSQL.execSQL(ColumnList2, result);
	    }
	    // -1 signals a failed statement; the SQL message is shown and the caller skips its
	    // follow-up work.
	    if (rowCount == -1) {
	      this.user.u.setSqlMessage(this.jaggSQL, ColumnList); return false;
	    }
	    // Exactly one affected row shows the success message for the mode. Any other count, such
	    // as 0 when the key no longer matches, is reported through setSqlMessage but still returns
	    // true.
	    if (rowCount == 1) {
	      if (theMode.equals("I")) {
	        this.user.mainmsg.setStatusMsg(JDPLang.get("Message4"), 3);
	      }
	      else if (theMode.equals("D"))
	        this.user.mainmsg.setStatusMsg(JDPLang.get("Message5"), 3);
	      else
	        this.user.mainmsg.setStatusMsg(JDPLang.get("Message6"), 3);
	    }
	    else {
	      this.user.u.setSqlMessage(this.jaggSQL, ColumnList);
	    }

	    if (ColumnList2 != null) Columns1Load(keyvalues);
	    return true;
	  }

	  /**
	   * Resets only the header fields and the type, notification and logging choices to their
	   * first entries; the recurrence editor, action object, queue and priorities keep their
	   * values.
	   */
	  public void Columns1ClearFields() {
	    this.EVENTNAME1.setText("");
	    this.EVENTDESC1.setText("");
	    this.EVENTTYPE1.select(0);
	    this.STATUS1.setState(false);
	    this.NOTIFYUSER1.select(0);
	    this.NOTIFYVIA1.select(0);
	    this.NOTIFYON1.select(0);
	    this.LOGEVENT1.select(0);
	  }

	  /**
	   * Rebuilds the notification choices from scratch so repeated calls do not duplicate entries.
	   * NOTIFYVIA and NOTIFYON get fixed label and key pairs (Pager P, Email E, Both B; Failure F,
	   * Success S, Both B). NOTIFYUSER gets a blank entry keyed "-1" first, followed by JDPUSER
	   * rows shown by USERNAME and keyed by USERID.
	   */
	  void Columns1LoadChoices()
	  {
	    this.NOTIFYVIA1.clear();
	    this.NOTIFYVIA1.addItem("Pager", "P");
	    this.NOTIFYVIA1.addItem("Email", "E");
	    this.NOTIFYVIA1.addItem("Both", "B");

	    this.NOTIFYON1.clear();
	    this.NOTIFYON1.addItem("Failure", "F");
	    this.NOTIFYON1.addItem("Success", "S");
	    this.NOTIFYON1.addItem("Both", "B");

	    this.jaggSQL.loadSettings(this.user);
	    this.NOTIFYUSER1.clear();
	    this.NOTIFYUSER1.addItem("", "-1");
	    new JDPLoadChoice(this.user, this.jaggSQL, this.NOTIFYUSER1, 
	      "USERNAME", 
	      "USERID", 
	      "JDPUSER", 
	      "(1=1)", 
	      null);
	  }

	  /**
	   * Both the name and the description must pass the helper's character check; the helper
	   * reports the failure through mainmsg.
	   */
	  public boolean Columns1CheckFields()
	  {
	    if (!this.user.u.ischaracter(this.EVENTNAME1, this.user.mainmsg))
	      return false;
	    if (!this.user.u.ischaracter(this.EVENTDESC1, this.user.mainmsg))
	      return false;
	    return true;
	  }

	  /**
	   * Walks only the direct children of the list's tree root and assigns a fixed icon number to
	   * nodes whose name equals one of five type descriptions; nodes with other names keep their
	   * icon. A redraw is needed for the change to show.
	   */
	  public void convertIcons()
	  {
	    JDPTreeBranch tree = this.ResultList1.tree.treeRoot;
	    for (int i = 0; i < tree.leaves.size(); i++) {
	      JDPTreeBranch node = (JDPTreeBranch)tree.leaves.elementAt(i);
	      if (node.name.equals("One Time"))
	        node.icon = 37;
	      if (node.name.equals("Recurring"))
	        node.icon = 37;
	      if (node.name.equals("On Demand"))
	        node.icon = 5;
	      if (node.name.equals("Triggered"))
	        node.icon = 12;
	      if (node.name.equals("Auto Start")) {
	        node.icon = 28;
	      }
	    }
	    this.ResultList1.tree.reDraw();
	  }

	  public void setEventName(String value) {
	    this.EVENTNAME1.setText(value);
	  }

	  public void setEventDescription(String value) {
	    this.EVENTDESC1.setText(value);
	  }

	  public void resetSelections() {
	    this.ResultList1.resetSelections();
	  }

	  /**
	   * Sets the action to object type "C" with the given name, then asks the selector to load the
	   * constructors for that name.
	   */
	  public void setClassName(String value) {
	    this.JDPObjectSelection1.setObjectType("C");
	    this.JDPObjectSelection1.setObject(value);
	    this.JDPObjectSelection1.loadconstructors(value);
	  }

	  public void setEnabled(boolean value) {
	    this.STATUS1.setState(value);
	  }

	  /**
	   * Converts the "h:mm" text and AM/PM choice to milliseconds past midnight. Hour 12 counts as
	   * 0, so 12:15 AM gives 900,000 and 12:00 PM gives 43,200,000. PM adds 43,200,000, so 1:30 PM
	   * gives 5,400,000 + 43,200,000 = 48,600,000. Text without a colon makes substring throw, and
	   * non-digit parts make parseInt throw.
	   */
	  public long getStartTime()
	  {
	    String sTime = this.oneTimeStartTime.getText();
	    int colon = sTime.indexOf(":");
	    String hour = sTime.substring(0, colon);
	    if (hour.equals("12")) hour = "0";
	    String minute = sTime.substring(colon + 1);
	    long lTime = 
	      Integer.parseInt(hour) * 60 * 60 * 1000 + 
	      Integer.parseInt(minute) * 60 * 1000;
	    if (this.Choice1.getSelectedKey().equals("P")) lTime += 43200000L;
	    return lTime;
	  }

	  /**
	   * Inverse of getStartTime: 48,600,000 gives hour 13 and minute 30, selects PM and shows
	   * "1:30"; 900,000 gives hour 0, selects AM and shows "12:15"; 43,200,000 gives hour 12,
	   * selects PM and keeps "12:00". Minutes are padded to two digits.
	   */
	  public void setStartTime(long lTime)
	  {
	    int hour = (int)(lTime / 3600000L);
	    int minute = (int)((lTime - hour * 3600000) / 60000L);
	    if (hour > 11)
	      this.Choice1.select("PM");
	    else
	      this.Choice1.select("AM");
	    if (hour > 12) hour -= 12;
	    if (hour == 0) hour = 12;
	    String min = Integer.toString(minute);
	    if (min.length() < 2) min = "0" + min;
	    String time = Integer.toString(hour) + ":" + min;
	    this.oneTimeStartTime.setText(time);
	  }

	  /**
	   * Creates Choice1 on first use and pairs labels with keys by position: AM with A and PM with
	   * P; getStartTime tests the key "P".
	   */
	  public void Choice1Main() {
	    if (this.Choice1 == null) this.Choice1 = new JDPChoice();
	    this.Choice1.loadChoice(new String[] { "AM", "PM", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" }, 
	      new String[] { 
	      "A", "P", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "" });
	  }

	  /**
	   * Fills the event types from JDPEvtTy, showing TYPEDESC and keyed by EVENTTYPE; the keys "O"
	   * and "R" drive the card switch. It depends on jaggSQL already existing.
	   */
	  public void EVENTTYPE1Main() {
	    if (this.EVENTTYPE1 == null) this.EVENTTYPE1 = new JDPChoice();
	    this.jaggSQL.loadSettings(this.user);
	    this.EVENTTYPE1.loadChoice(this.user, this.jaggSQL, 
	      "TYPEDESC", 
	      "EVENTTYPE", 
	      "JDPEvtTy", 
	      "(1=1)");
	  }

	  /**
	   * Uses a fresh connection on every call and keeps the existing Choice, so Refresh can reload
	   * the queues; QUEUENAME serves as both the display text and the key.
	   */
	  public void JOBQUEUEMain() {
	    if (this.JOBQUEUE == null) this.JOBQUEUE = new JDPChoice();
	    JDPJagg jaggSQL2 = new JDPJagg(this.user.jaggPath);
	    jaggSQL2.loadSettings(this.user);
	    this.JOBQUEUE.loadChoice(this.user, jaggSQL2, 
	      "QUEUENAME", 
	      "QUEUENAME", 
	      "JDPQueue", 
	      "(1=1)");
	  }

	  /**
	   * No is keyed N and Yes is keyed Y; SubmitJob turns Y into the text "true".
	   */
	  public void JOBHELDMain() {
	    if (this.JOBHELD == null) this.JOBHELD = new JDPChoice();
	    this.JOBHELD.loadChoice(new String[] { "No", "Yes", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" }, 
	      new String[] { 
	      "N", "Y", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "" });
	  }

	  /**
	   * Only creates the choice; its entries are filled by Columns1LoadChoices.
	   */
	  public void NOTIFYUSER1Main() {
	    if (this.NOTIFYUSER1 == null) this.NOTIFYUSER1 = new JDPChoice();
	  }

	  /**
	   * Creates the choice with placeholder entries; Columns1LoadChoices clears these and adds the
	   * real options.
	   */
	  public void NOTIFYVIA1Main() {
	    if (this.NOTIFYVIA1 == null) this.NOTIFYVIA1 = new JDPChoice();
	    this.NOTIFYVIA1.loadChoice(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" }, 
	      new String[] { 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "" });
	  }

	  public void NOTIFYON1Main() {
	    if (this.NOTIFYON1 == null) this.NOTIFYON1 = new JDPChoice();
	    this.NOTIFYON1.loadChoice(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" }, 
	      new String[] { 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "" });
	  }

	  /**
	   * Labels and keys pair by position: None N, Failure F, Success S, Success or Failure B.
	   */
	  public void LOGEVENT1Main() {
	    if (this.LOGEVENT1 == null) this.LOGEVENT1 = new JDPChoice();
	    this.LOGEVENT1.loadChoice(new String[] { "None", "Failure", "Success", "Success or Failure", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" }, 
	      new String[] { 
	      "N", "F", "S", "B", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", 
	      "", "", "", "", "", "" });
	  }

	  /**
	   * Calls interruptScheduler on JDPSubsystemMgr by name through the shared connection after
	   * event changes; the returned value is ignored.
	   */
	  public void InterruptScheduler()
	  {
	    this.jaggSQL.invoke("JDPSubsystemMgr", "interruptScheduler");
	  }

	  /**
	   * Requires a list selection, then sends the form's current values (including edits not yet
	   * saved) with parallel type names to submitJob. Priorities and the notify user key travel as
	   * text but are declared int, so "-1" is passed for no notification user. A null result shows
	   * a failure message, and "Jobnumber:42" has its ten-character prefix removed to report job
	   * 42; any other text is shown as returned.
	   */
	  public void SubmitJob() {
	    if (this.ResultList1.getSelectedKey() == null) {
	      this.user.mainmsg.setStatusMsg("You must first make a selection.", 10);
	      return;
	    }
	    String[] args = {this.JOBQUEUE.getSelectedItem(), this.user.JDPSystem, this.EVENTNAME1.getText(), this.user.cust.getUsername(), this.JDPObjectSelection1.getObjectType(), 
	      this.JDPObjectSelection1.getObject(), this.JDPObjectSelection1.getConstructor(), this.JDPObjectSelection1.getParameters(), this.JOBPRIORTY.getText(), this.QUEPRIORTY.getText(), 
	      this.JOBHELD.getSelectedKey().equals("Y") ? "true" : "false", this.NOTIFYUSER1.getSelectedKey(), this.NOTIFYVIA1.getSelectedKey(), this.NOTIFYON1.getSelectedKey(), this.LOGEVENT1.getSelectedKey() };

	    String str = "java.lang.String";
	    String[] types = {str, str, str, str, str, 
	      str, str, str, "int", "int", 
	      "boolean", "int", str, str, str };

	    String result = (String)this.jaggSQL.invoke("JDPSubsystemMgr", "submitJob", types, args);
	    if (result == null) {
	      this.user.mainmsg.setStatusMsg("Job submission failed.", 15);
	    }
	    else if (result.startsWith("Jobnumber:")) {
	      this.user.mainmsg.setStatusMsg("Job number " + result.substring(10) + " submitted. See Server console to monitor status and Job log for details.", 15);
	    }
	    else
	      this.user.mainmsg.setStatusMsg(result, 15);
	  }

	  /**
	   * Builds the event list keyed by a.JDPSYSTEM and a.EVENTNAME and sorted by event name, with
	   * filter and sort on b.TYPEDESC. Its FROM clause joins each event to its type row and limits
	   * the list to the user's system. The icon table has its first three of 37 entries set and
	   * the rest left at zero. The list is then filled once, and type icons are applied through
	   * convertIcons.
	   */
	  public void ResultList1Main()
	  {
	    String ColumnNamejagg = "a.JDPSYSTEM,a.EVENTNAME";
	    String[] SortBy = { "a.EVENTNAME" };
	    String wClause = "(1=1)";
	    String[] Filters = { "Typedesc" };
	    String[] SortName = { "b.TYPEDESC" };
	    String[] whereNames = SortName;
	    JDPJagg jagg = new JDPJagg(this.user.jaggPath);
	    jagg.loadSettings(this.user);

	    this.ResultList1 = new JDPSearchResults(this.user, 
	      this.targetPanel, true, jagg, false, ColumnNamejagg, SortBy, 
	      wClause, Filters, SortName, whereNames, 
	      "", false, "Total Entries:");

	    int[] tages = new int[37];
	    tages[0] = 4;
	    tages[1] = 28;
	    tages[2] = 1;
	    this.ResultList1.setMinWidth(180);
	    this.ResultList1.setIcons(tages);
	    this.ResultList1.setFromWhereClause(" FROM JDPEVENT a,JDPEvtTy b WHERE a.EVENTTYPE = b.EVENTTYPE AND a.JDPSYSTEM = '" + this.user.getJDPSystem() + "'");

	    this.ResultList1.clearList("Event Type / Event Name");
	    this.ResultList1.loadList();
	    convertIcons();
	  }
}
