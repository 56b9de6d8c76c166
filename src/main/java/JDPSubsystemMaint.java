/*
 * Builds a two-part maintenance screen: the subsystems read from the JDPSubs table, with fields
 * for the selected one, and the jobs that the server's JDPSubsystemMgr reports as running.
 * InitClass lays out the panels, adds the module to user.gParm and fills both lists through
 * LoadGridWithSubsystemData. Selecting a subsystem calls loadSubsystem, which reads that single
 * row into the fields. Each button sends a manager call through invoke, and
 * JDPJobQueueMaint.showAnswer judges the answer. After a successful change both lists are
 * reloaded, and the earlier subsystem selection is kept.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subsystem maintenance, as Server Job Preview embeds it: the subsystems of JDPSubs with their
 * maximum of jobs, priority and held state, and the jobs running in them as the server's
 * JDPSubsystemMgr lists them (getActiveJobs). Every change goes to the manager through Invoke,
 * and its answer is shown.
 */
public class JDPSubsystemMaint extends JDPClassLayout {

	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	String moduleParameter;

	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPList subsystemList;
	JDPScrollPanel ScrollPanel1;
	Label SUBSYSNAMELabel1;
	TextField SUBSYSNAME1;
	Label SUBSYSDESCLabel1;
	Label SUBSYSDESC1;
	Label MAXJOBSLabel1;
	JDPSpinner MAXJOBS1;
	Label PRIORITYLabel1;
	JDPSpinner PRIORITY1;
	Checkbox SUBSYSHELD1;
	JDPButtons JDPButtons1;
	JDPChiselFramePanel ChiselPanel2;
	Panel Panel2;
	JDPList jobList;
	/**
	 * Runs parallel to jobList: entry i holds the subsystem of job item i.
	 * LoadGridWithSubsystemData clears and fills both in the same order, and locateAndLoadJob
	 * relies on that to find a job's subsystem by index.
	 */
	Vector jobSubsystems = new Vector();
	JDPButtons JDPButtons2;

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		this.moduleParameter = moduleParameter;
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setKeepConnectionOpen(false);

		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		Main = new Panel();
		ChiselPanel1 = new JDPChiselFramePanel(user, "Subsystems");
		Panel1 = new Panel();
		subsystemList = new JDPList(user);
		ScrollPanel1 = new JDPScrollPanel();
		SUBSYSNAMELabel1 = new Label("Subsystem:", Label.LEFT);
		SUBSYSNAME1 = new TextField("", 30);
		SUBSYSDESCLabel1 = new Label("Description:", Label.LEFT);
		SUBSYSDESC1 = new Label("", Label.LEFT);
		MAXJOBSLabel1 = new Label("Maximum Jobs:", Label.LEFT);
		MAXJOBS1 = new JDPSpinner(user, "", 4);
		PRIORITYLabel1 = new Label("Priority:", Label.LEFT);
		PRIORITY1 = new JDPSpinner(user, "", 4);
		SUBSYSHELD1 = new Checkbox("Held");
		JDPButtons1 = new JDPButtons(user, new String[] {"Apply", "Add", "Remove", "Refresh"}, new int[] {JDPButton.getIconValue("Save"),
			JDPButton.getIconValue("New"), JDPButton.getIconValue("Delete"), JDPButton.getIconValue("Circular")},
			JDPButtons.getAlignmentValue("Horizontal"));
		ChiselPanel2 = new JDPChiselFramePanel(user, "Jobs running in the Subsystems");
		Panel2 = new Panel();
		jobList = new JDPList(user);
		JDPButtons2 = new JDPButtons(user, new String[] {"Hold Job", "Release Job", "Kill Job"}, new int[] {JDPButton.getIconValue("Undo"),
			JDPButton.getIconValue("Go"), JDPButton.getIconValue("Delete")}, JDPButtons.getAlignmentValue("Horizontal"));

		Main.setLayout(new GridLayout(2, 1));
		add("Center", Main);
		Main.add(ChiselPanel1);
		ChiselPanel1.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("West", subsystemList);
		Panel1.add("Center", ScrollPanel1);
		ScrollPanel1.add("Left", SUBSYSNAMELabel1);
		ScrollPanel1.add("Right", SUBSYSNAME1);
		ScrollPanel1.add("Left", SUBSYSDESCLabel1);
		ScrollPanel1.add("Right", SUBSYSDESC1);
		ScrollPanel1.add("Left", MAXJOBSLabel1);
		ScrollPanel1.add("Right", MAXJOBS1);
		ScrollPanel1.add("Left", PRIORITYLabel1);
		ScrollPanel1.add("Right", PRIORITY1);
		ScrollPanel1.add("Right", SUBSYSHELD1);
		Panel1.add("South", JDPButtons1);
		Main.add(ChiselPanel2);
		ChiselPanel2.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("Center", jobList);
		Panel2.add("South", JDPButtons2);

		subsystemList.setMinWidth(160);
		// These bounds give a maximum of 0 to 99 jobs and a priority of 1 to 10.
		MAXJOBS1.setMinValue(0);
		MAXJOBS1.setMaxValue(99);
		PRIORITY1.setMinValue(1);
		PRIORITY1.setMaxValue(10);
		SUBSYSNAMELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		SUBSYSDESCLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		MAXJOBSLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		PRIORITYLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent(SUBSYSNAME1, "Subsystem", "The name of the Subsystem; enter a new name and press Add to create one");
		popuppanel.addComponent(MAXJOBS1, "Maximum Jobs", "The number of jobs the Subsystem runs at the same time");
		popuppanel.addComponent(PRIORITY1, "Priority", "The execution priority of the Subsystem's jobs");
		popuppanel.addComponent(SUBSYSHELD1, "Held", "A held Subsystem suspends its jobs and starts no new ones");
		popuppanel.addComponent(jobList, "Jobs", "Job number, name, Subsystem, owner and status of the running jobs");

		user.gParm.addElement(this);
		LoadGridWithSubsystemData();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			// Mouse movement goes to the popup panel, which shows the help texts registered below;
			// returning false lets normal handling go on.
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;
			case Event.LIST_SELECT:
				if (evt.target.equals(subsystemList)) {
					loadSubsystem(subsystemList.getSelectedKey());
					return true;
				}
				return false;
			case Event.ACTION_EVENT:
				// Read once for all buttons. The name comes from the text field, which
				// loadSubsystem fills from the selected row. The job is the selected job number as
				// a string, or null when no job is selected.
				String name = SUBSYSNAME1.getText().trim();
				String job = jobList.getSelectedKey();
				// Apply sends three calls joined by &&, so the first failed answer stops the rest
				// and the reload. Only the last call passes a done message, so a single
				// confirmation appears after all three succeed.
				if (evt.target.equals(JDPButtons1.button[0])) {
					if (checkSelection(subsystemList.getSelectedKey())
						&& showAnswer(invoke("setMaxJobs", new String[] {"String", "int"}, new String[] {name, MAXJOBS1.getText().trim()}), null)
						&& showAnswer(invoke("setSubsystemPriority", new String[] {"String", "int"}, new String[] {name, PRIORITY1.getText().trim()}), null)
						&& showAnswer(invoke("setSubsystemHeld", new String[] {"String", "boolean"}, new String[] {name, SUBSYSHELD1.getState() ? "true" : "false"}), JDPLang.get("Message6")))
						LoadGridWithSubsystemData();
					return true;
				}
				if (evt.target.equals(JDPButtons1.button[1])) {
					// Adding needs no list selection, only a name that user.u.ischaracter accepts.
					// The lists are reloaded whatever the answer was.
					if (!user.u.ischaracter(SUBSYSNAME1, user.mainmsg)) return true;
					showAnswer(invoke("createSubsystem", new String[] {"String"}, new String[] {name}), null);
					LoadGridWithSubsystemData();
					return true;
				}
				if (evt.target.equals(JDPButtons1.button[2])) {
					if (checkSelection(subsystemList.getSelectedKey())
						&& showAnswer(invoke("removeSubsystem", new String[] {"String"}, new String[] {name}), JDPLang.get("Message5")))
						LoadGridWithSubsystemData();
					return true;
				}
				if (evt.target.equals(JDPButtons1.button[3])) {
					LoadGridWithSubsystemData();
					return true;
				}
				// Hold and Release share one call: the boolean is "true" only when the target is
				// button 0, Hold Job. The job number and the current user's name go with it.
				if (evt.target.equals(JDPButtons2.button[0]) || evt.target.equals(JDPButtons2.button[1])) {
					if (checkSelection(job)
						&& showAnswer(invoke("setJobHeld", new String[] {"int", "boolean", "String"},
							new String[] {job, evt.target.equals(JDPButtons2.button[0]) ? "true" : "false", user.cust.getUsername()}), JDPLang.get("Message6")))
						LoadGridWithSubsystemData();
					return true;
				}
				if (evt.target.equals(JDPButtons2.button[2])) {
					if (checkSelection(job)
						&& showAnswer(invoke("killJob", new String[] {"int", "String"}, new String[] {job, user.cust.getUsername()}), JDPLang.get("Message5")))
						LoadGridWithSubsystemData();
					return true;
				}
				return false;
		}
		return false;
	}

	Object invoke(String method, String[] types, String[] args) {
		// Every argument travels as a string next to its parameter type name. For example,
		// setMaxJobs is sent the types {"String","int"} and the values {name, "12"}.
		jaggSQL.loadSettings(user);
		return jaggSQL.invoke("JDPSubsystemMgr", method, types, args);
	}

	boolean checkSelection(String key) {
		if (key != null) return true;
		// The message clears itself after 5 seconds unless another status message replaces it
		// first.
		user.mainmsg.setStatusMsg(JDPLang.get("Message3"), 5);
		return false;
	}

	boolean showAnswer(Object answer, String done) {
		return JDPJobQueueMaint.showAnswer(user, jaggSQL, answer, done);
	}

	/**
	 * Loads the subsystems and the jobs running in them.
	 */
	public void LoadGridWithSubsystemData() {
		String SEP = jaggSQL.getSEP();
		// The selected key is saved before the list is cleared, so the same subsystem can be
		// selected again after the reload.
		String selected = subsystemList.getSelectedKey();
		Vector rows = new Vector();
		jaggSQL.loadSettings(user);
		subsystemList.clear();
		// On a failed query the method returns before the job list is rebuilt or the fields are
		// reloaded.
		if (jaggSQL.execSQL("SELECT SubSysName, maxJobs, SubSysHeld FROM JDPSubs ORDER BY SubSysName", rows) < 0) {
			user.u.setSqlMessage(jaggSQL, "JDPSubs");
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), SEP);
			String name = st.nextToken().trim();
			String max = st.nextToken().trim();
			// A row of BATCH, 3 and Y is shown as "BATCH (3, held)" with the key BATCH. A flag
			// other than Y gives "BATCH (3)".
			subsystemList.addItem(name + " (" + max + (st.nextToken().trim().equals("Y") ? ", held)" : ")"), name, 26);
		}

		// ten fields a job, each followed by " " and SEP: name, subsystem, system, number, owner,
		// event type, start, status, priority, server time
		jobList.clear();
		jobSubsystems.removeAllElements();
		Object jobs = invoke("getActiveJobs", new String[0], new String[0]);
		// A null answer gives no tokens and so an empty job list. The countTokens check reads only
		// complete ten-field records, so any trailing remainder is ignored.
		StringTokenizer st = new StringTokenizer(jobs == null ? "" : jobs.toString(), SEP);
		while (st.countTokens() >= 10) {
			String jobName = st.nextToken().trim();
			String subsystem = st.nextToken().trim();
			st.nextToken();
			String number = st.nextToken().trim();
			// With number 12, job Nightly, subsystem BATCH and owner admin, the line starts "12
			// Nightly  BATCH  admin". Status "5" then adds "  Held", and any other status adds "
			// Active". The system, event type, start, priority and server time fields are skipped.
			String line = number + "  " + jobName + "  " + subsystem + "  " + st.nextToken().trim();
			st.nextToken();
			st.nextToken();
			line += st.nextToken().trim().equals("5") ? "  Held" : "  Active";
			st.nextToken();
			st.nextToken();
			jobSubsystems.addElement(subsystem);
			jobList.addItem(line, number, 1);
		}
		// When the saved subsystem is gone, nothing is selected, and loadSubsystem(null) only
		// blanks the fields.
		if (selected != null) {
			for (int i = 0; i < subsystemList.countItems(); i++)
				if (subsystemList.getItemKey(i).equals(selected)) subsystemList.select(i);
		}
		loadSubsystem(subsystemList.getSelectedKey());
	}

	void loadSubsystem(String name) {
		SUBSYSNAME1.setText("");
		SUBSYSDESC1.setText("");
		SUBSYSHELD1.setState(false);
		// Without a name, the spinners keep the values of the subsystem shown before.
		if (name == null) return;
		Vector rows = new Vector();
		jaggSQL.loadSettings(user);
		// Single quotes are doubled, so a name AB'C is sent as 'AB''C'. A result below 1, meaning
		// no row or an error, leaves the fields blank.
		if (jaggSQL.execSQL("SELECT SubSysName, SubSysDesc, maxJobs, priority, SubSysHeld FROM JDPSubs WHERE SubSysName = '"
			+ user.u.replace(name, "'", "''") + "'", rows) < 1) return;
		StringTokenizer st = new StringTokenizer((String)rows.elementAt(0), jaggSQL.getSEP());
		SUBSYSNAME1.setText(st.nextToken().trim());
		SUBSYSDESC1.setText(st.nextToken().trim());
		MAXJOBS1.setText(st.nextToken().trim());
		PRIORITY1.setText(st.nextToken().trim());
		SUBSYSHELD1.setState(st.nextToken().trim().equals("Y"));
	}

	/**
	 * Selects the job in the list of running jobs, and its Subsystem.
	 */
	public void locateAndLoadJob(int jobNumber) {
		String key = Integer.toString(jobNumber);
		// The loop does not stop at a match, so with duplicate keys the last matching job and its
		// subsystem end up selected.
		for (int i = 0; i < jobList.countItems(); i++) {
			if (!jobList.getItemKey(i).equals(key)) continue;
			jobList.select(i);
			jobList.makeVisible(i);
			String subsystem = (String)jobSubsystems.elementAt(i);
			for (int j = 0; j < subsystemList.countItems(); j++)
				if (subsystemList.getItemKey(j).equals(subsystem)) subsystemList.select(j);
			loadSubsystem(subsystem);
		}
	}
}
