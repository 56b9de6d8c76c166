import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Server Manager (Enterprise Server menu): the jobs running in the subsystems and the subsystems,
 * as the server's JDPSubsystemMgr lists them (getActiveJobs, getSubsystems; empty when its trial
 * check stopped it), the connected users (JDPJaggUserMgr.getUsers) and the requests and JDBC
 * connections of the server (JDPJaggCxnMgr.getConnections, getJdbcConnections), all through
 * Invoke and refreshed by Refresh. A selected request is ended, held, released or given a
 * priority, a selected JDBC connection closed; a message is sent to the session of a selected
 * user, where it opens JDPSvrMsgDialog with this session as its reply address.
 */
public class JDPServerConsole extends JDPClassLayout {

	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	String moduleParameter;

	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPList subsystemList;
	JDPList jobList;
	JDPChiselFramePanel ChiselPanel2;
	Panel Panel2;
	JDPList userList;
	Panel Panel3;
	TextField MESSAGE1;
	JDPButtons JDPButtons1;
	JDPChiselFramePanel ChiselPanel3;
	Panel Panel4;
	JDPList requestList;
	Panel Panel5;
	Panel Panel7;
	JDPSpinner PRIORITY1;
	JDPButtons JDPButtons2;
	JDPChiselFramePanel ChiselPanel4;
	Panel Panel6;
	JDPList connectionList;
	JDPButtons JDPButtons3;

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
		ChiselPanel1 = new JDPChiselFramePanel(user, "Subsystems and their Active Jobs");
		Panel1 = new Panel();
		subsystemList = new JDPList(user);
		jobList = new JDPList(user);
		ChiselPanel2 = new JDPChiselFramePanel(user, "Connected Users");
		Panel2 = new Panel();
		userList = new JDPList(user);
		Panel3 = new Panel();
		MESSAGE1 = new TextField("", 30);
		JDPButtons1 = new JDPButtons(user, new String[] {"Send Message"}, new int[] {JDPButton.getIconValue("Email")},
			JDPButtons.getAlignmentValue("Horizontal"));
		ChiselPanel3 = new JDPChiselFramePanel(user, "Requests");
		Panel4 = new Panel();
		requestList = new JDPList(user);
		Panel5 = new Panel();
		Panel7 = new Panel();
		PRIORITY1 = new JDPSpinner(user, "5", 3);
		JDPButtons2 = new JDPButtons(user, new String[] {"End", "Hold", "Release", "Set Priority"},
			new int[] {JDPButton.getIconValue("Delete"), JDPButton.getIconValue("Undo"), JDPButton.getIconValue("Go"),
			JDPButton.getIconValue("Save")}, JDPButtons.getAlignmentValue("Vertical"));
		ChiselPanel4 = new JDPChiselFramePanel(user, "JDBC Connections");
		Panel6 = new Panel();
		connectionList = new JDPList(user);
		JDPButtons3 = new JDPButtons(user, new String[] {"Close Connection", "Refresh"}, new int[] {JDPButton.getIconValue("Delete"),
			JDPButton.getIconValue("Circular")}, JDPButtons.getAlignmentValue("Horizontal"));

		Main.setLayout(new GridLayout(2, 2));
		add("Center", Main);
		Main.add(ChiselPanel1);
		ChiselPanel1.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("West", subsystemList);
		Panel1.add("Center", jobList);
		Main.add(ChiselPanel2);
		ChiselPanel2.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("Center", userList);
		Panel2.add("South", Panel3);
		Panel3.setLayout(new BorderLayout());
		Panel3.add("Center", MESSAGE1);
		Panel3.add("East", JDPButtons1);
		Main.add(ChiselPanel3);
		ChiselPanel3.add("Center", Panel4);
		Panel4.setLayout(new BorderLayout());
		Panel4.add("Center", requestList);
		Panel4.add("East", Panel5);
		Panel5.setLayout(new BorderLayout());
		Panel5.add("North", Panel7);
		Panel7.setLayout(new BorderLayout());
		Panel7.add("Center", JDPButtons2);
		Panel7.add("South", PRIORITY1);
		Main.add(ChiselPanel4);
		ChiselPanel4.add("Center", Panel6);
		Panel6.setLayout(new BorderLayout());
		Panel6.add("Center", connectionList);
		Panel6.add("South", JDPButtons3);

		subsystemList.setMinWidth(120);
		PRIORITY1.setMinValue(1);
		PRIORITY1.setMaxValue(10);
		popuppanel.addComponent(subsystemList, "Subsystems", "The Subsystems with their maximum of jobs");
		popuppanel.addComponent(jobList, "Active Jobs", "Job number, name, Subsystem, owner and status of the running jobs");
		popuppanel.addComponent(userList, "Connected Users", "The users of the server, their system, address, status and requests");
		popuppanel.addComponent(MESSAGE1, "Message", "A message for the selected user; Send Message opens it in the user's session");
		popuppanel.addComponent(requestList, "Requests", "Number, function, statement, user, host, priority and held state of the running requests");
		popuppanel.addComponent(PRIORITY1, "Priority", "The priority that Set Priority gives the selected request");
		popuppanel.addComponent(connectionList, "JDBC Connections", "Number, database, user, state and idle time of the server's JDBC connections");

		user.gParm.addElement(this);
		LoadServerData();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;
			case Event.ACTION_EVENT:
				String request = requestList.getSelectedKey();
				if (evt.target.equals(JDPButtons1.button[0])) {
					if (checkSelection(userList.getSelectedKey())) sendMessage(userList.getSelectedKey(), MESSAGE1.getText());
					return true;
				}
				if (evt.target.equals(JDPButtons2.button[0])) {
					if (checkSelection(request)) showAnswer(invoke("JDPJaggCxnMgr", "killRequest", new String[] {"long"}, new String[] {request}));
					return true;
				}
				if (evt.target.equals(JDPButtons2.button[1]) || evt.target.equals(JDPButtons2.button[2])) {
					if (checkSelection(request))
						showAnswer(invoke("JDPJaggCxnMgr", "setRequestHeld", new String[] {"long", "boolean"},
							new String[] {request, evt.target.equals(JDPButtons2.button[1]) ? "true" : "false"}));
					return true;
				}
				if (evt.target.equals(JDPButtons2.button[3])) {
					if (checkSelection(request))
						showAnswer(invoke("JDPJaggCxnMgr", "setRequestPriority", new String[] {"long", "int"}, new String[] {request, Integer.toString(PRIORITY1.getValue())}));
					return true;
				}
				if (evt.target.equals(JDPButtons3.button[0])) {
					if (checkSelection(connectionList.getSelectedKey()))
						showAnswer(invoke("JDPJaggCxnMgr", "closeConnection", new String[] {"long"}, new String[] {connectionList.getSelectedKey()}));
					return true;
				}
				if (evt.target.equals(JDPButtons3.button[1])) {
					LoadServerData();
					return true;
				}
				return false;
		}
		return false;
	}

	Object invoke(String object, String method, String[] types, String[] args) {
		jaggSQL.loadSettings(user);
		return jaggSQL.invoke(object, method, types, args);
	}

	boolean checkSelection(String key) {
		if (key != null) return true;
		user.mainmsg.setStatusMsg(JDPLang.get("Message3"), 5);
		return false;
	}

	/** Shows the manager's answer, or why there is none, and lists the server's state again. */
	void showAnswer(Object answer) {
		user.mainmsg.setStatusMsg(answer != null ? answer.toString() : jaggSQL.getError(), answer != null ? 5 : 15);
		LoadServerData();
	}

	/**
	 * The records of an answer whose fields are each followed by " " and SEP, n fields a record
	 * and trimmed; none when the call failed.
	 */
	Vector records(Object answer, int n) {
		Vector v = new Vector();
		if (answer == null) return v;
		String s = answer.toString();
		String SEP = jaggSQL.getSEP();
		int start = 0;
		String[] f = new String[n];
		for (int i = 0; s.indexOf(SEP, start) >= 0; i++) {
			int end = s.indexOf(SEP, start);
			f[i % n] = s.substring(start, end).trim();
			start = end + SEP.length();
			if (i % n == n - 1) {
				v.addElement(f);
				f = new String[n];
			}
		}
		return v;
	}

	/**
	 * Lists the subsystems, their active jobs, the connected users, the requests and the JDBC
	 * connections, as the server's managers answer now.
	 */
	public void LoadServerData() {
		String[] none = new String[0];
		// five fields a subsystem: name, description, maximum of jobs, held, priority
		subsystemList.clear();
		Vector v = records(invoke("JDPSubsystemMgr", "getSubsystems", none, none), 5);
		for (int i = 0; i < v.size(); i++) {
			String[] f = (String[])v.elementAt(i);
			subsystemList.addItem(f[0] + " (" + f[2] + (f[3].equals("Y") ? ", held)" : ")"), f[0], 26);
		}
		// ten fields a job: name, subsystem, system, number, owner, event type, start, status,
		// priority, server time
		jobList.clear();
		v = records(invoke("JDPSubsystemMgr", "getActiveJobs", none, none), 10);
		for (int i = 0; i < v.size(); i++) {
			String[] f = (String[])v.elementAt(i);
			jobList.addItem(f[3] + "  " + f[0] + "  " + f[1] + "  " + f[4] + (f[7].equals("5") ? "  Held" : "  Active"), f[3], 1);
		}
		// eleven fields a user (id, address, host, system, last end, duration, idle ms, requests,
		// bytes in and out, status), then the eighteen of its JDPUser row (status, first name,
		// username, password, last name, ...)
		userList.clear();
		v = records(invoke("JDPJaggUserMgr", "getUsers", none, none), 29);
		String[] status = {"Active", "Idle", "Disconnected"};
		for (int i = 0; i < v.size(); i++) {
			String[] f = (String[])v.elementAt(i);
			String name = f[13].equals("") ? "user " + f[0] : f[13] + "  " + f[12] + " " + f[15];
			userList.addItem(name + "  " + f[3] + "  " + f[1] + "  " + status[Integer.parseInt(f[10])] + "  idle " + Long.parseLong(f[6]) / 1000
				+ " s  " + f[7] + " requests", f[1] + ";" + f[0] + ";" + f[3] + ";", 1);
		}
		// twenty fields a request: function, statement or object, driver, prefix, suffix, user id,
		// password, user, system, timeout, maximum rows, connection string, start, address, host,
		// number, priority, held, JDBC connection, server time
		requestList.clear();
		v = records(invoke("JDPJaggCxnMgr", "getConnections", none, none), 20);
		for (int i = 0; i < v.size(); i++) {
			String[] f = (String[])v.elementAt(i);
			requestList.addItem(f[15] + "  " + f[0] + "  " + f[1] + "  " + f[7] + "  " + f[14] + "  priority " + f[16]
				+ (f[17].equals("Y") ? "  Held" : ""), f[15], 1);
		}
		// seven fields a connection: URL, state, user id, driver, last use, number, server time
		connectionList.clear();
		v = records(invoke("JDPJaggCxnMgr", "getJdbcConnections", none, none), 7);
		for (int i = 0; i < v.size(); i++) {
			String[] f = (String[])v.elementAt(i);
			connectionList.addItem(f[5] + "  " + f[0] + "  " + f[2] + "  " + f[1] + "  idle " + (Long.parseLong(f[6]) - Long.parseLong(f[4])) / 1000 + " s", f[5], 1);
		}
	}

	/**
	 * Sends the message to the session of the user (key "address;id;system;") as a
	 * JDPSystemMessage: "sender's name|address it was sent to|address to reply to|message |", the
	 * reply address this session's, as the server lists the sessions that listen for its events.
	 */
	void sendMessage(String key, String message) {
		String to = listener(key, "");
		String replyTo = listener(";" + user.cust.getUserid() + ";" + user.JDPSystem + ";", ":" + user.serverListener.server.getLocalPort());
		if (to == null) {
			user.mainmsg.setStatusMsg("This user's session does not listen for messages.", 10);
			return;
		}
		String name = user.cust.getFirstname().trim() + " " + user.cust.getLastname().trim();
		if (name.equals(" ")) name = user.cust.getUsername();
		Event evt = new Event(this, Event.ACTION_EVENT, name + "|" + to + "|" + (replyTo == null ? "" : replyTo) + "|" + message + " |");
		if (jaggSQL.sendEventToClient(to, "JDPSystemMessage", evt)) {
			MESSAGE1.setText("");
			user.mainmsg.setStatusMsg("Message sent to " + to + ".", 5);
		}
		else user.mainmsg.setStatusMsg("Failed to send message to " + to + ": " + jaggSQL.getError(), 10);
	}

	/** The first listener address of the user (FCTNP "address;id;system;") that ends with ending. */
	String listener(String key, String ending) {
		Vector rows = new Vector();
		jaggSQL.loadSettings(user);
		jaggSQL.setFCTN("ConnectedClients");
		jaggSQL.setFCTNP(key);
		jaggSQL.execSQL("", rows);
		jaggSQL.setFCTN("");
		for (int i = 0; i < rows.size(); i++)
			if (((String)rows.elementAt(i)).trim().endsWith(ending)) return ((String)rows.elementAt(i)).trim();
		return null;
	}
}
