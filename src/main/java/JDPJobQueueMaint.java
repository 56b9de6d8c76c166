/*
 * Maintains job queues and the jobs waiting on them. LoadGridWithJobQueueData reads JDPQueue,
 * JDPSubs and JDPJobA through a gateway that keeps no database connection open, and fills the
 * queue list, the subsystem choice and the job list. Selecting a queue fills the detail fields
 * through loadQueue. Each button sends one call to the server's JDPSubsystemMgr through invoke,
 * reports the answer with showAnswer, and reloads everything only when that answer is empty.
 * jobQueues holds each listed job's queue at the job's list index, which locateAndLoadJob relies
 * on.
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
 * Job Queue maintenance, as Server Job Preview embeds it: the job queues of JDPQueue with their
 * subsystem and held state, and the jobs waiting on them (JDPJobA, status 2 queued or 3 held).
 * Every change goes to the server's JDPSubsystemMgr through Invoke, and its answer is shown.
 */
public class JDPJobQueueMaint extends JDPClassLayout {

	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	String moduleParameter;

	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPList queueList;
	JDPScrollPanel ScrollPanel1;
	Label QUEUENAMELabel1;
	TextField QUEUENAME1;
	Label QUEUEDESCLabel1;
	Label QUEUEDESC1;
	Label SUBSYSNAMELabel1;
	JDPChoice SUBSYSNAME1;
	Checkbox QUEUEHELD1;
	JDPButtons JDPButtons1;
	JDPChiselFramePanel ChiselPanel2;
	Panel Panel2;
	JDPList jobList;
	/**
	 * Holds the queue name of each jobList item at the same index; it is cleared and refilled
	 * together with jobList.
	 */
	Vector jobQueues = new Vector();
	JDPButtons JDPButtons2;

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		this.moduleParameter = moduleParameter;
		jaggSQL = new JDPJagg(user.jaggPath);
		// With this off, the server closes the database connection after every request, so nothing
		// stays open between refreshes.
		jaggSQL.setKeepConnectionOpen(false);

		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		Main = new Panel();
		ChiselPanel1 = new JDPChiselFramePanel(user, "Job Queues");
		Panel1 = new Panel();
		queueList = new JDPList(user);
		ScrollPanel1 = new JDPScrollPanel();
		QUEUENAMELabel1 = new Label("Job Queue:", Label.LEFT);
		QUEUENAME1 = new TextField("", 30);
		QUEUEDESCLabel1 = new Label("Description:", Label.LEFT);
		QUEUEDESC1 = new Label("", Label.LEFT);
		SUBSYSNAMELabel1 = new Label("Subsystem:", Label.LEFT);
		SUBSYSNAME1 = new JDPChoice(user);
		QUEUEHELD1 = new Checkbox("Held");
		JDPButtons1 = new JDPButtons(user, new String[] {"Apply", "Add", "Remove", "Refresh"}, new int[] {JDPButton.getIconValue("Save"),
			JDPButton.getIconValue("New"), JDPButton.getIconValue("Delete"), JDPButton.getIconValue("Circular")},
			JDPButtons.getAlignmentValue("Horizontal"));
		ChiselPanel2 = new JDPChiselFramePanel(user, "Jobs on the Job Queues");
		Panel2 = new Panel();
		jobList = new JDPList(user);
		JDPButtons2 = new JDPButtons(user, new String[] {"Hold Job", "Release Job", "Remove Job"}, new int[] {JDPButton.getIconValue("Undo"),
			JDPButton.getIconValue("Go"), JDPButton.getIconValue("Delete")}, JDPButtons.getAlignmentValue("Horizontal"));

		Main.setLayout(new GridLayout(2, 1));
		add("Center", Main);
		Main.add(ChiselPanel1);
		ChiselPanel1.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("West", queueList);
		Panel1.add("Center", ScrollPanel1);
		ScrollPanel1.add("Left", QUEUENAMELabel1);
		ScrollPanel1.add("Right", QUEUENAME1);
		ScrollPanel1.add("Left", QUEUEDESCLabel1);
		ScrollPanel1.add("Right", QUEUEDESC1);
		ScrollPanel1.add("Left", SUBSYSNAMELabel1);
		ScrollPanel1.add("Right", SUBSYSNAME1);
		ScrollPanel1.add("Right", QUEUEHELD1);
		Panel1.add("South", JDPButtons1);
		Main.add(ChiselPanel2);
		ChiselPanel2.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("Center", jobList);
		Panel2.add("South", JDPButtons2);

		queueList.setMinWidth(160);
		QUEUENAMELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		QUEUEDESCLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		SUBSYSNAMELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent(QUEUENAME1, "Job Queue", "The name of the Job Queue; enter a new name and press Add to create one");
		popuppanel.addComponent(SUBSYSNAME1, "Subsystem", "The Subsystem that runs the jobs of this Job Queue");
		popuppanel.addComponent(QUEUEHELD1, "Held", "A held Job Queue hands no jobs to its Subsystem");
		popuppanel.addComponent(jobList, "Jobs", "Job number, name, Job Queue, status and priority of the jobs waiting on the Job Queues");

		// Registers this screen in the user's gParm list before the first load.
		user.gParm.addElement(this);
		LoadGridWithJobQueueData();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				// Returns false so the mouse event still reaches the component it was aimed at.
				return false;
			case Event.LIST_SELECT:
				if (evt.target.equals(queueList)) {
					loadQueue(queueList.getSelectedKey());
					return true;
				}
				return false;
			case Event.ACTION_EVENT:
				// Both values are read before the button is known; queue comes from the text
				// field, not from the list selection.
				String queue = QUEUENAME1.getText().trim();
				String job = jobList.getSelectedKey();
				if (evt.target.equals(JDPButtons1.button[0])) {
					// The calls are chained with &&, so setJobQueueHeld is sent only if
					// setJobQueueSubsystem answered nothing, and only the second call reports
					// Message6.
					if (checkSelection(queueList.getSelectedKey())
						&& showAnswer(invoke("setJobQueueSubsystem", new String[] {"String", "String"}, new String[] {queue, SUBSYSNAME1.getSelectedItem()}), null)
						&& showAnswer(invoke("setJobQueueHeld", new String[] {"String", "boolean"}, new String[] {queue, QUEUEHELD1.getState() ? "true" : "false"}), JDPLang.get("Message6")))
						LoadGridWithJobQueueData();
					return true;
				}
				if (evt.target.equals(JDPButtons1.button[1])) {
					// ischaracter checks the name field and reports through mainmsg; nothing is
					// sent when it fails.
					if (!user.u.ischaracter(QUEUENAME1, user.mainmsg)) return true;
					showAnswer(invoke("createJobQueue", new String[] {"String"}, new String[] {queue}), null);
					// Reloads even when creation failed, so the list always shows what the server
					// holds.
					LoadGridWithJobQueueData();
					return true;
				}
				if (evt.target.equals(JDPButtons1.button[2])) {
					if (checkSelection(queueList.getSelectedKey())
						&& showAnswer(invoke("removeJobQueue", new String[] {"String"}, new String[] {queue}), JDPLang.get("Message5")))
						LoadGridWithJobQueueData();
					return true;
				}
				if (evt.target.equals(JDPButtons1.button[3])) {
					LoadGridWithJobQueueData();
					return true;
				}
				// Hold and Release share one call. The boolean is "true" for the Hold button and
				// "false" for Release, and the job key is the job number as text, sent as an int
				// argument.
				if (evt.target.equals(JDPButtons2.button[0]) || evt.target.equals(JDPButtons2.button[1])) {
					if (checkSelection(job)
						&& showAnswer(invoke("setJobHeld", new String[] {"int", "boolean", "String"},
							new String[] {job, evt.target.equals(JDPButtons2.button[0]) ? "true" : "false", user.cust.getUsername()}), JDPLang.get("Message6")))
						LoadGridWithJobQueueData();
					return true;
				}
				if (evt.target.equals(JDPButtons2.button[2])) {
					if (checkSelection(job)
						&& showAnswer(invoke("removeJob", new String[] {"int", "String"}, new String[] {job, user.cust.getUsername()}), JDPLang.get("Message5")))
						LoadGridWithJobQueueData();
					return true;
				}
				return false;
		}
		return false;
	}

	Object invoke(String method, String[] types, String[] args) {
		// Copies the user's connection settings, name, id and system into the gateway before every
		// call.
		jaggSQL.loadSettings(user);
		// The four-argument invoke sends no job name and job number 0.
		return jaggSQL.invoke("JDPSubsystemMgr", method, types, args);
	}

	boolean checkSelection(String key) {
		if (key != null) return true;
		// A null key means nothing is selected; level 5 is used here, as for the done message,
		// while failures use 15.
		user.mainmsg.setStatusMsg(JDPLang.get("Message3"), 5);
		return false;
	}

	/**
	 * Shows what the manager answered: its message, or the failure of the request, or done when
	 * it answered nothing (the manager's methods answer null when they did the change).
	 */
	boolean showAnswer(Object answer, String done) {
		return showAnswer(user, jaggSQL, answer, done);
	}

	static boolean showAnswer(JDPUser user, JDPJagg jagg, Object answer, String done) {
		// A non-null answer is the manager's own message. A null answer falls back to the
		// gateway's error, which is empty only when the request itself went through, so an empty
		// result means success.
		String msg = answer != null ? answer.toString() : jagg.getError();
		if (msg != null && !msg.equals("")) {
			user.mainmsg.setStatusMsg(msg, 15);
			return false;
		}
		if (done != null) user.mainmsg.setStatusMsg(done, 5);
		return true;
	}

	/**
	 * Loads the job queues and the jobs on them, and the subsystems a queue can be given.
	 */
	public void LoadGridWithJobQueueData() {
		String SEP = jaggSQL.getSEP();
		// The selection is saved before queueList.clear() so the same queue can be selected again
		// after the reload.
		String selected = queueList.getSelectedKey();
		Vector rows = new Vector();
		jaggSQL.loadSettings(user);
		queueList.clear();
		if (jaggSQL.execSQL("SELECT QueueName, SubSysName, QueueHeld FROM JDPQueue ORDER BY QueueName", rows) < 0) {
			user.u.setSqlMessage(jaggSQL, "JDPQueue");
			// On failure only queueList has been cleared; the subsystem choice, the job list and
			// the detail fields keep their old contents.
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), SEP);
			String name = st.nextToken().trim();
			String subsystem = st.nextToken().trim();
			// A row of BATCH, SUBA and Y, joined by the separator, shows as "BATCH (SUBA, held)"
			// with key BATCH. Any other held value drops the ", held".
			queueList.addItem(name + " (" + subsystem + (st.nextToken().trim().equals("Y") ? ", held)" : ")"), name, 26);
		}
		SUBSYSNAME1.clear();
		rows = new Vector();
		// The result count is not checked; on failure the choice simply stays empty.
		jaggSQL.execSQL("SELECT SubSysName FROM JDPSubs ORDER BY SubSysName", rows);
		for (int i = 0; i < rows.size(); i++) SUBSYSNAME1.addItem(((String)rows.elementAt(i)).trim());

		jobList.clear();
		jobQueues.removeAllElements();
		rows = new Vector();
		jaggSQL.execSQL("SELECT JobNumber, JobName, QueueName, JobStatus, QuePriorty FROM JDPJobA WHERE JobStatus IN (2, 3) ORDER BY QueueName, QuePriorty, JobNumber", rows);
		for (int i = 0; i < rows.size(); i++) {
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), SEP);
			String number = st.nextToken().trim();
			String line = number + "  " + st.nextToken().trim() + "  ";
			String queue = st.nextToken().trim();
			// Added at the same position as the jobList item added below, which keeps the two in
			// step.
			jobQueues.addElement(queue);
			// Status 3 shows as Held; every other status the query returns (only 2) shows as
			// Queued.
			line += queue + (st.nextToken().trim().equals("3") ? "  Held" : "  Queued");
			jobList.addItem(line + "  priority " + st.nextToken().trim(), number, 1);
		}
		if (selected != null) {
			for (int i = 0; i < queueList.countItems(); i++)
				if (queueList.getItemKey(i).equals(selected)) queueList.select(i);
		}
		// Loads the detail fields for the selection; if the old queue is gone this is null and the
		// fields are left blank.
		loadQueue(queueList.getSelectedKey());
	}

	void loadQueue(String queue) {
		// The fields are cleared first, so a missing queue or a failed query leaves them blank
		// instead of showing the previous queue.
		QUEUENAME1.setText("");
		QUEUEDESC1.setText("");
		QUEUEHELD1.setState(false);
		if (queue == null) return;
		Vector rows = new Vector();
		jaggSQL.loadSettings(user);
		// Single quotes are doubled, so O'Brien becomes 'O''Brien' in the literal. A result below
		// 1 covers both no row and failure (-1).
		if (jaggSQL.execSQL("SELECT QueueName, QueueDesc, SubSysName, QueueHeld FROM JDPQueue WHERE QueueName = '" + user.u.replace(queue, "'", "''") + "'", rows) < 1) return;
		StringTokenizer st = new StringTokenizer((String)rows.elementAt(0), jaggSQL.getSEP());
		QUEUENAME1.setText(st.nextToken().trim());
		QUEUEDESC1.setText(st.nextToken().trim());
		// Selects the subsystem by its text; the choice must already hold it from
		// LoadGridWithJobQueueData.
		SUBSYSNAME1.select(st.nextToken().trim());
		QUEUEHELD1.setState(st.nextToken().trim().equals("Y"));
	}

	/**
	 * Selects the job in the list of waiting jobs, and its Job Queue.
	 */
	public void locateAndLoadJob(int jobNumber) {
		String key = Integer.toString(jobNumber);
		for (int i = 0; i < jobList.countItems(); i++) {
			// Matches the list key, which is the job number as text, such as "42" for 42.
			if (!jobList.getItemKey(i).equals(key)) continue;
			jobList.select(i);
			jobList.makeVisible(i);
			// Takes the queue name at the same index from jobQueues instead of parsing it out of
			// the display line.
			String queue = (String)jobQueues.elementAt(i);
			for (int j = 0; j < queueList.countItems(); j++)
				if (queueList.getItemKey(j).equals(queue)) queueList.select(j);
			loadQueue(queue);
		}
	}
}
