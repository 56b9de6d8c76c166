/*
 * Builds a four-tab screen for starting a job on the enterprise server and then finding where that
 * job currently is. The first tab collects a job name, a class, one of that class's constructors,
 * the parameters, a queue and a hold flag, and sends them over the RMI connection. The other three
 * tabs hold the job queue, subsystem and job log modules. The job number returned by a submission
 * is kept in jobNumber. Locating a job asks the server for its status and picks the tab, queue,
 * subsystem or log, whose grid is then loaded and positioned on that job.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPPreviewServerJob extends JDPClassLayout {

	// Common module fields
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;

	// Panels
	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPTabSelectPanel TabPanel1;
	JDPChiselFramePanel ChiselPanel2;
	Panel Panel2;
	JDPScrollPanel ScrollPanel1;
	Label Label1;
	TextField jobName;
	Label Label2;
	TextField className;
	Label Label3;
	JDPChoice constructors;
	Vector valueconstructors;
	Label Label4;
	TextField classParameters;
	Label Label5;
	JDPChoice jobQueue;
	Vector valuejobQueue;
	Label Label6;
	JDPChoice holdOnQueue;
	Vector valueholdOnQueue;
	JDPButtons JDPButtons2;
	JDPJobQueueMaint JDPJobQueueMaint1;
	JDPSubsystemMaint JDPSubsystemMaint1;
	JDPJobLogInquiry JDPJobLogInquiry1;
	JDPButtons JDPButtons1;

	// RMI
	JDPRMIConnection RMIConnection1;

	/**
	 * Set by submitJob and read by every locate method; it is reset to 0 before each submission,
	 * so it stays 0 when the server does not return a job number.
	 */
	int jobNumber;

	/**
	 * Sets up the whole screen. The constructor, queue and hold choices are created by their *Main
	 * methods before they are added to ScrollPanel1. The three embedded modules get the same user,
	 * target panel and parameter as this one. ScrollPanel1 takes fields in Left/Right pairs, so
	 * each label must be added just before its field. Finally this module is added to user.gParm,
	 * and InitComponents runs.
	 */
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.moduleParameter = moduleParameter;
		this.targetPanel = targetPanel;

		// This connection is used only for the constructor lookup in constructorsMain; the queue
		// and hold choices use their own JDPJagg instances.
		jaggSQL = new JDPJagg(user.jaggPath);

		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		ChiselPanel1 = new JDPChiselFramePanel(user, "Server Job Preview");
		Panel1 = new Panel();

		String[] tabnames = new String[4];
		Panel[] tabpanels = new Panel[4];

		tabpanels[0] = new Panel();
		tabpanels[0].setLayout(new BorderLayout());
		tabnames[0] = "1. Start Job...";

		tabpanels[1] = new Panel();
		tabpanels[1].setLayout(new BorderLayout());
		tabnames[1] = "2. Check Job Queue...";

		tabpanels[2] = new Panel();
		tabpanels[2].setLayout(new BorderLayout());
		tabnames[2] = "3. Check Subsystems..";

		tabpanels[3] = new Panel();
		tabpanels[3].setLayout(new BorderLayout());
		tabnames[3] = "4. Check Job Log...";
		TabPanel1 = new JDPTabSelectPanel(user, tabnames, tabpanels, "North");
		ChiselPanel2 = new JDPChiselFramePanel(user, "Start the job in the Enterprise Server");
		Panel2 = new Panel();
		ScrollPanel1 = new JDPScrollPanel();
		Label1 = new Label("Job Name:", Label.LEFT);
		jobName = new TextField("", 30);
		Label2 = new Label("Class to run:", Label.LEFT);
		className = new TextField("", 30);
		Label3 = new Label("Constructor:", Label.LEFT);

		// Runs while className is still empty, so it only creates the empty constructors choice.
		constructorsMain();
		Label4 = new Label("Parameters:", Label.LEFT);
		classParameters = new TextField("", 40);
		Label5 = new Label("Job Queue:", Label.LEFT);
		jobQueueMain();
		Label6 = new Label("Hold on queue:", Label.LEFT);
		holdOnQueueMain();
		String[] labels3 = new String[1];
		int[] icons3 = new int[1];
		labels3[0] = "Start Job";
		icons3[0] = JDPButton.getIconValue("Go");
		JDPButtons2 = new JDPButtons(user, labels3, icons3, JDPButtons.getAlignmentValue("Horizontal"));
		JDPJobQueueMaint1 = new JDPJobQueueMaint();
		JDPJobQueueMaint1.InitClass(user, targetPanel, moduleParameter);
		JDPSubsystemMaint1 = new JDPSubsystemMaint();
		JDPSubsystemMaint1.InitClass(user, targetPanel, moduleParameter);
		JDPJobLogInquiry1 = new JDPJobLogInquiry();
		JDPJobLogInquiry1.InitClass(user, targetPanel, moduleParameter);
		String[] labels5 = new String[1];
		int[] icons5 = new int[1];
		labels5[0] = "Locate Job";
		icons5[0] = JDPButton.getIconValue("Arrow");
		JDPButtons1 = new JDPButtons(user, labels5, icons5, JDPButtons.getAlignmentValue("Horizontal"));
		RMIConnection1 = new JDPRMIConnection(user);
		Main.setLayout(new BorderLayout());
		add("Center", Main);
		Main.add("Center", ChiselPanel1);
		ChiselPanel1.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center", TabPanel1);
		tabpanels[0].add("Center", ChiselPanel2);
		ChiselPanel2.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("Center", ScrollPanel1);
		ScrollPanel1.add("Left", Label1);
		ScrollPanel1.add("Right", jobName);
		ScrollPanel1.add("Left", Label2);
		ScrollPanel1.add("Right", className);
		ScrollPanel1.add("Left", Label3);
		ScrollPanel1.add("Right", constructors);
		ScrollPanel1.add("Left", Label4);
		ScrollPanel1.add("Right", classParameters);
		ScrollPanel1.add("Left", Label5);
		ScrollPanel1.add("Right", jobQueue);
		ScrollPanel1.add("Left", Label6);
		ScrollPanel1.add("Right", holdOnQueue);
		Panel2.add("South", JDPButtons2);
		tabpanels[1].add("Center", JDPJobQueueMaint1);
		tabpanels[2].add("Center", JDPSubsystemMaint1);
		tabpanels[3].add("Center", JDPJobLogInquiry1);
		Panel1.add("South", JDPButtons1);
		TabPanel1.setTabcolor(0, user.u._cvtcolor("Black"), user.u._cvtcolor("LightGray"));
		TabPanel1.setTabcolor(1, user.u._cvtcolor("Black"), user.u._cvtcolor("LightGray"));
		TabPanel1.setTabcolor(2, user.u._cvtcolor("Black"), user.u._cvtcolor("LightGray"));
		TabPanel1.setTabcolor(3, user.u._cvtcolor("Black"), user.u._cvtcolor("LightGray"));
		user.gParm.addElement(this);
		InitComponents();

	}

	/**
	 * Main event handler
	 */
	public boolean handleEvent(Event e) {
		// Mouse movement goes to the popup panel and returns false, so the event is still passed
		// on. Unmatched action events also return false.
		switch (e.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(e);
				return false;
			case Event.ACTION_EVENT:
				// An action on the class field, such as pressing Enter, reloads the constructor
				// list for the class name typed.
				if (e.target.equals(className)) {
					constructorsMain();
					return true;
				}
				else if (e.target.equals(constructors)) {
					// Strips the enclosing parentheses from the chosen signature, so
					// "(String,int)" puts "String,int" into the parameters field.
					classParameters.setText(constructors.getSelectedItem().substring(1,
						constructors.getSelectedItem().length() - 1));
					return true;
				}
				else if (e.target.equals(JDPButtons2.button[0])) {
					// Sends what is shown on the first tab. The constructor signature still has
					// its parentheses here.
					submitJob(jobName.getText(), className.getText(), constructors.getSelectedItem(),
						classParameters.getText(), jobQueue.getSelectedItem(), holdOnQueue.getSelectedItem());
					return true;
				}
				else if (e.target.equals(JDPButtons1.button[0])) {
					locateJob();
					return true;
				}
		}
		return (false);
	}

	/**
	 * Sets the database connection options.
	 */
	public void InitComponents() {
		// The connection is not kept open between requests.
		jaggSQL.setKeepConnectionOpen(false);
	}

	public void MainMethod() {
	}

	/********************
	 * locateJob
	 ********************/
	public void locateJob() {
		// The server returns the status as an Integer, or null when it has no status for the job.
		Integer jobStatus;
		String[] parameters = new String[0];
		String[] objectconstructors = new String[0];

		// Asks for getJobStatus with empty parameter and constructor arrays, for the number saved
		// by the last submission.
		jobStatus = (Integer) RMIConnection1.getJobInfo(jobNumber,
			"getJobStatus", parameters, objectconstructors);

		boolean located = false;
		if (jobStatus != null) {
			int status = jobStatus;
			// Statuses 2 and 3 go to the job queue tab (index 1), and 4 and 5 go to the subsystem
			// tab (index 2). Any other non-null status selects no tab.
			located = locateJobInJobQueue(status);

			if (located) {
				TabPanel1.select(1);
			}
			else {
				located = locateJobInSubsystem(status);
				if (located) {
					TabPanel1.select(2);
				}
			}
		}
		else {
			// A null status is treated as a finished job. locateJobInJobLog always returns true,
			// so the job log tab (index 3) is always selected on this path.
			located = locateJobInJobLog();

			if (located) {
				TabPanel1.select(3);
			}
		}
	}

	/********************
	 * locateJobInJobQueue
	 ********************/
	public boolean locateJobInJobQueue(int jobstatus) {
		// Only statuses 2 and 3 count as queued. The grid is reloaded before locateAndLoadJob so
		// the search runs over current queue data.
		if (jobstatus == 2 || jobstatus == 3) {
			user.mainmsg.setStatusMsg("Job is presently queued.", 10);
			JDPJobQueueMaint1.LoadGridWithJobQueueData();
			JDPJobQueueMaint1.locateAndLoadJob(jobNumber);
			return true;
		}
		else {
			return false;
		}
	}

	/********************
	 * locateJobInSubsystem
	 ********************/
	public boolean locateJobInSubsystem(int jobstatus) {
		// Only statuses 4 and 5 count as running. The subsystem grid is refreshed before the job
		// is looked up in it.
		if (jobstatus == 4 || jobstatus == 5) {
			user.mainmsg.setStatusMsg("Job is presently running.", 10);
			JDPSubsystemMaint1.LoadGridWithSubsystemData();
			JDPSubsystemMaint1.locateAndLoadJob(jobNumber);
			return true;
		}
		else {
			return false;
		}
	}

	/********************
	 * locateJobInJobLog
	 ********************/
	public boolean locateJobInJobLog() {
		user.mainmsg.setStatusMsg("Job has ended.", 10);
		// Searches the log for names beginning with the current job name, and then positions on
		// the saved jobNumber inside those results.
		JDPJobLogInquiry1.setSearchOn("Job Name");
		JDPJobLogInquiry1.setMatchUsing("Begins with");
		JDPJobLogInquiry1.setMatchConstant(jobName.getText());
		JDPJobLogInquiry1.newSearch();
		JDPJobLogInquiry1.locateAndLoadJob(jobNumber);
		return true;
	}

	/********************
	 * submitJob
	 ********************/
	public void submitJob(String jobname, String jobclassname,
							String jobobjectconstructors, String jobparameters,
							String jobqueue, String jobholdonqueue) {
		String jobStatus;
		// The hold flag is true only when the selected hold item is the text "Yes". Priorities are
		// passed as 5 and 5, and the other arguments are passed as fixed values.
		jobStatus = RMIConnection1.submitJob(jobqueue, jobname, "C", jobclassname,
							jobobjectconstructors, jobparameters,
							5, 5, jobholdonqueue.equals("Yes"),
			-1, "", "", "B");

		jobNumber = 0;
		if (jobStatus == null) {
			user.mainmsg.setStatusMsg("Job submission failed.", 10);
			return;
		}
		// A reply of "Jobnumber:" followed by the number counts as success. That prefix has 10
		// characters, so "Jobnumber:123" gives 123, which is stored before locateJob shows where
		// the job landed.
		if (jobStatus.startsWith("Jobnumber:")) {
			jobNumber = Integer.parseInt(jobStatus.substring(10));
			user.mainmsg.setStatusMsg("Job number " + jobStatus.substring(10) +
				" successfully submitted to the server.", 10);
			locateJob();
		}
		else {
			// Any other reply is shown as it stands, as the error message, for 20 instead of 10.
			user.mainmsg.setStatusMsg(jobStatus, 20);
		}
	}

	/********************
	 * setJobName
	 ********************/
	public void setJobName(String jobname) {
		// Parameters are cleared only when the name actually changes, so setting the same name
		// again keeps what the user typed. The screen then switches back to the Start Job tab.
		if (jobName.getText().equals(jobname) == false) {
			classParameters.setText("");
		}
		jobName.setText(jobname);
		TabPanel1.select(0);
	}

	/********************
	 * setClassName
	 ********************/
	public void setClassName(String classname) {
		className.setText(classname);
		// Reloading does nothing when the name is empty or matches the class loaded last time.
		constructorsMain();
	}

	/********************
	 * constructorsMain
	 ********************/
	public void constructorsMain() {
		// Created lazily because InitClass calls this before the choice is added to the layout.
		if (constructors == null) {
			constructors = new JDPChoice();
		}

		String className = this.className.getText();
		if (className.equals("") || className.equals(lastClassLoaded)) {
			return;
		}
		// Recorded before the query and cleared when it fails, so a failed query is retried.
		lastClassLoaded = className;

		Vector returnVector = new Vector();
		jaggSQL.setFCTN("JavaBeanGetConstructors");
		// The class name, followed by ";", is the only argument to the JavaBeanGetConstructors
		// function.
		jaggSQL.setFCTNP(className + ";");

		if (jaggSQL.execSQL("", returnVector) < 0) lastClassLoaded = "";

		// The list is cleared even when the query failed, which leaves it empty.
		constructors.clear();
		String dot = "";
		for (int i = 0; i < returnVector.size(); i++) {
			// Rows of a single space are skipped. In every other row the first token is dropped,
			// and the remaining tokens are the parameter types. With three tokens x,
			// java.lang.String and int, the entry becomes "(String,int)".
			if (((String) returnVector.elementAt(i)).equals(" ") == false) {
				StringTokenizer nameTokens = new StringTokenizer(
					(String) returnVector.elementAt(i),
					jaggSQL.getSEP());

				String constructorTemp = dot + "(";
				int parameterCount = nameTokens.countTokens() - 1;
				nameTokens.nextToken();
				for (int p = 0; p < parameterCount; p++) {
					if (p > 0) constructorTemp += ",";
					constructorTemp += convertParm(nameTokens.nextToken());
				}
				constructorTemp += ")";
				constructors.addItem(constructorTemp);
			}
			dot = "";
		}
		// Function settings are cleared so that later calls on jaggSQL do not reuse this function.
		jaggSQL.setFCTN("");
		jaggSQL.setFCTNP("");

		// Fills the parameters only when the user has not entered any, using the first selected
		// signature without its parentheses.
		if (classParameters.getText().equals("") && constructors.getSelectedItem() != null) {
			classParameters.setText(constructors.getSelectedItem().substring(1, constructors.getSelectedItem().length() - 1));
		}

		constructors.layoutChoice();
	}

	/**
	 * Name of the class whose constructors are currently loaded. It lets constructorsMain skip
	 * repeat queries for the same class.
	 */
	String lastClassLoaded = "";

	/********************
	 * convertParm
	 ********************/
	public String convertParm(String parm) {
		// Turns JVM type names into source-style names. "[[Ljava.lang.String;" keeps characters 3
		// to length-1 and adds "[][]", giving "java.lang.String[][]", which is then shortened to
		// "String[][]".
		try {
			if (parm.indexOf("[[L") >= 0) {
				parm = parm.substring(3, parm.length() - 1) + "[][]";
			}
			else if (parm.indexOf("[I") >= 0) {
				parm = "int[]";
			}
			else if (parm.indexOf("[Z") >= 0) {
				parm = "boolean[]";
			}
			else if (parm.indexOf("[C") >= 0) {
				parm = "char[]";
			}
			else if (parm.indexOf("[B") >= 0) {
				parm = "byte[]";
			}
			else if (parm.indexOf("[D") >= 0) {
				parm = "double[]";
			}
			else if (parm.indexOf("[J") >= 0) {
				parm = "long[]";
			}
			else if (parm.indexOf("[F") >= 0) {
				parm = "float[]";
			}
			else if (parm.indexOf("[S") >= 0) {
				parm = "short[]";
			}
			else if (parm.indexOf("[") >= 0) {
				// Object arrays such as "[Ljava.util.Date;" drop the two leading characters and
				// the trailing ";", giving "java.util.Date[]".
				parm = parm.substring(2, parm.length() - 1) + "[]";
			}
			// Only names starting with "java" lose their package, so "java.util.Date[]" becomes
			// "Date[]". Other classes keep their full name.
			if (parm.startsWith("java")) {
				int pos = parm.lastIndexOf(".");
				if (pos > 0) {
					parm = parm.substring(pos + 1);
				}
			}
		}
		catch (Exception e) {
			// On a failure, such as substring on a string that is too short, the trace is printed
			// and the value converted so far is returned.
			System.out.println("Parm value: " + parm);
			e.printStackTrace();
		}

		return parm;
	}

	/********************
	 * jobQueueMain
	 ********************/
	public void jobQueueMain() {
		if (jobQueue == null) {
			jobQueue = new JDPChoice();
		}

		JDPJagg jdpJagg = new JDPJagg(user.jaggPath);
		// Uses the user's own data source settings rather than the module's jaggSQL.
		jdpJagg.loadSettings(user);

		// The "(1=1)" condition loads every QUEUENAME row from JDPQueue. QIMMED is then
		// preselected.
		jobQueue.loadChoice(user, jdpJagg, "QUEUENAME", "QUEUENAME", "JDPQueue", "(1=1)");
		jobQueue.select("QIMMED");
	}

	/********************
	 * holdOnQueueMain
	 ********************/
	public void holdOnQueueMain() {
		if (holdOnQueue == null) {
			holdOnQueue = new JDPChoice();
		}

		JDPJagg jdpJagg = new JDPJagg(user.jaggPath);

		jdpJagg.loadJdbcSettings("Test JDP");
		jdpJagg.setUID("");
		jdpJagg.setPWD("");
		jdpJagg.setMRW("1000");
		jdpJagg.setTOUT("60");

		String[] labels = new String[20];
		String[] values = new String[20];

		// Only the first two slots are used, labels No and Yes with values N and Y. The remaining
		// 18 are blank.
		labels[0] = "No";
		labels[1] = "Yes";
		labels[2] = "";
		labels[3] = "";
		labels[4] = "";
		labels[5] = "";
		labels[6] = "";
		labels[7] = "";
		labels[8] = "";
		labels[9] = "";
		labels[10] = "";
		labels[11] = "";
		labels[12] = "";
		labels[13] = "";
		labels[14] = "";
		labels[15] = "";
		labels[16] = "";
		labels[17] = "";
		labels[18] = "";
		labels[19] = "";
		values[0] = "N";
		values[1] = "Y";
		values[2] = "";
		values[3] = "";
		values[4] = "";
		values[5] = "";
		values[6] = "";
		values[7] = "";
		values[8] = "";
		values[9] = "";
		values[10] = "";
		values[11] = "";
		values[12] = "";
		values[13] = "";
		values[14] = "";
		values[15] = "";
		values[16] = "";
		values[17] = "";
		values[18] = "";
		values[19] = "";

		holdOnQueue.loadChoice(labels, values);
	}
} // class JDPPreviewServerJob
