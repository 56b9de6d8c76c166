import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Data source panel: the data sources the server knows (server function SQLDataSources), in a
 * builder screen those of the system too (JDPDataSrc, whose settings a pick fills in), and the
 * settings of the one to use: name, JDBC driver, prefix and suffix, user id, password and connect
 * string. JDBC drivers and prefixes are offered in pairs, the ODBC bridge first; with the ODBC
 * prefix the suffix is chosen from the data source names (card "jdbc:odbc:"), else typed (card
 * "other").
 * <p>
 * InitClass with "JDPSetup" adds the "Install JDP" button, whose press JDPSetup handles. In a
 * builder screen the parameter "JDPLayoutMgr:" + component names the component, and the panel
 * registers itself in user.gParm as {"SelectDSN" + componentName, datasource, connectstring,
 * this}.
 */
public class JDPSelectDSN extends JDPClassLayout {

	static final String[] drivers = {
		"sun.jdbc.odbc.JdbcOdbcDriver",
		"org.postgresql.Driver",
		"oracle.jdbc.driver.OracleDriver",
		"com.sybase.jdbc.SybDriver",
		"COM.ibm.db2.jdbc.app.DB2Driver",
		"com.informix.jdbc.IfxDriver",
		"solid.jdbc.SolidDriver",
		"com.microsoft.jdbc.sqlserver.SQLServerDriver",
		"COM.cloudscape.core.JDBCDriver"};
	static final String[] prefixes = {
		"jdbc:odbc:",
		"jdbc:postgresql:",
		"jdbc:oracle:thin:",
		"jdbc:sybase:Tds:",
		"jdbc:db2:",
		"jdbc:informix-sqli:",
		"jdbc:solid:",
		"jdbc:microsoft:sqlserver:",
		"jdbc:cloudscape:"};

	String moduleParameter;

	public List dataSources;
	public TextField datasource;
	public JDPComboBox jdbcdriver;
	public JDPComboBox jdbcprefix;
	public Panel jdbcsuffixPanel;
	public TextField jdbcsuffix;
	public Choice jdbcsuffixC;
	public TextField userid;
	public Choice usernameChoice;
	public TextField password;
	public TextField connectstring;
	public TextField maxRows;
	public TextField timeOut;
	public String dsnType = "";

	public void InitClass(JDPUser user, Panel mainPanel, String parameter) {
		this.user = user;
		targetPanel = mainPanel;
		moduleParameter = parameter == null ? "" : parameter;
		moduleName = "SelectDSN";
		if (moduleParameter.startsWith("JDPLayoutMgr:")) componentName = moduleParameter.substring(13);
		boolean setup = moduleParameter.equals("JDPSetup");

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		dataSources = new List(8, false);
		datasource = new TextField("", 30);
		jdbcdriver = new JDPComboBox(user, "", 30);
		jdbcdriver.setEditable(true);
		jdbcprefix = new JDPComboBox(user, "", 30);
		jdbcprefix.setEditable(true);
		for (int i = 0; i < drivers.length; i++) {
			jdbcdriver.addItem(drivers[i]);
			jdbcprefix.addItem(prefixes[i]);
		}
		jdbcsuffix = new TextField("", 30);
		jdbcsuffixC = new Choice();
		jdbcsuffixPanel = new Panel();
		jdbcsuffixPanel.setLayout(new CardLayout());
		Panel odbcCard = new Panel();
		odbcCard.setLayout(new BorderLayout());
		odbcCard.add("West", jdbcsuffixC);
		Panel otherCard = new Panel();
		otherCard.setLayout(new BorderLayout());
		otherCard.add("West", jdbcsuffix);
		jdbcsuffixPanel.add("jdbc:odbc:", odbcCard);
		jdbcsuffixPanel.add("other", otherCard);
		userid = new TextField("", 20);
		usernameChoice = new Choice();
		usernameChoice.addItem("This user id");
		usernameChoice.addItem("User id of the logged in user");
		password = new TextField("", 20);
		password.setEchoCharacter('*');
		connectstring = new TextField("", 40);
		maxRows = new TextField("1000", 8);
		timeOut = new TextField("60", 8);

		// The PostgreSQL driver is the first choice.
		jdbcdriver.select(1);
		jdbcprefix.select(1);
		showSuffixCard();

		Panel left = new Panel();
		left.setLayout(new BorderLayout());
		left.add("North", new Label("Data Sources:"));
		left.add("Center", dataSources);

		Panel fields = new Panel();
		fields.setLayout(new JDPRowLayout(1, 1));
		fields.add("Left", new JDPWrapLabel(user, "Data Source Name:"));
		fields.add("Right", datasource);
		fields.add("Left", new JDPWrapLabel(user, "JDBC Driver:"));
		fields.add("Right", jdbcdriver);
		fields.add("Left", new JDPWrapLabel(user, "JDBC Prefix:"));
		fields.add("Right", jdbcprefix);
		fields.add("Left", new JDPWrapLabel(user, "JDBC Suffix:"));
		fields.add("Right", jdbcsuffixPanel);
		fields.add("Left", new JDPWrapLabel(user, "User ID:"));
		if (setup) {
			fields.add("Right", userid);
		} else {
			Panel u = new Panel();
			u.setLayout(new JDPLineLayout(1));
			u.add("Left", userid);
			u.add("Left", usernameChoice);
			fields.add("Right", u);
		}
		fields.add("Left", new JDPWrapLabel(user, "Password:"));
		fields.add("Right", password);
		fields.add("Left", new JDPWrapLabel(user, "Connect String:"));
		fields.add("Right", connectstring);
		if (!setup) {
			fields.add("Left", new JDPWrapLabel(user, "Maximum Rows:"));
			fields.add("Right", maxRows);
			fields.add("Left", new JDPWrapLabel(user, "Time Out (seconds):"));
			fields.add("Right", timeOut);
		}
		if (setup) {
			fields.add("Left", new Label(""));
			fields.add("Right", new JDPButton("Install JDP", 5, Label.CENTER));
		}

		Panel right = new Panel();
		right.setLayout(new BorderLayout());
		right.add("North", fields);

		add("West", left);
		add("Center", right);

		Vector v = new Vector();
		v.addElement(moduleName + componentName);
		v.addElement(datasource);
		v.addElement(connectstring);
		v.addElement(this);
		user.gParm.addElement(v);
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.LIST_SELECT && e.target == dataSources) {
			String name = dataSources.getSelectedItem();
			if (name != null) {
				datasource.setText(name);
				jdbcsuffixC.select(name);
				if (jdbcprefix.getText().equals(prefixes[0])) jdbcsuffix.setText(name);
				// a data source of the system: its settings
				String[] ds = (String[])JDPJagg.jdbcDataSources.get(name);
				if (ds != null) {
					jdbcdriver.setText(ds[0]);
					jdbcprefix.setText(ds[1]);
					jdbcsuffix.setText(ds[2]);
					connectstring.setText(ds[3]);
					showSuffixCard();
				}
			}
			return true;
		}
		if ((e.id == Event.ACTION_EVENT || e.id == Event.LIST_SELECT) && e.target == jdbcdriver) {
			int i = jdbcdriver.getSelectedIndex();
			if (i >= 0) jdbcprefix.select(i);
			showSuffixCard();
			return true;
		}
		if ((e.id == Event.ACTION_EVENT || e.id == Event.LIST_SELECT) && e.target == jdbcprefix) {
			showSuffixCard();
			return true;
		}
		if (e.id == Event.ACTION_EVENT && e.target == jdbcsuffixC) {
			jdbcsuffix.setText(jdbcsuffixC.getSelectedItem());
			return true;
		}
		return false;
	}

	void showSuffixCard() {
		if (jdbcprefix.getText().equals(prefixes[0])) {
			((CardLayout)jdbcsuffixPanel.getLayout()).show(jdbcsuffixPanel, "jdbc:odbc:");
			if (jdbcsuffixC.getSelectedItem() != null) jdbcsuffix.setText(jdbcsuffixC.getSelectedItem());
		} else {
			((CardLayout)jdbcsuffixPanel.getLayout()).show(jdbcsuffixPanel, "other");
		}
	}

	/**
	 * Lists the data sources of the server. False when the server cannot be asked.
	 */
	public boolean loadList() {
		Vector rows = new Vector();
		user.jaggSQL.setFCTN("SQLDataSources");
		user.jaggSQL.setFCTNP("");
		int rc = user.jaggSQL.execSQL("", rows);
		user.jaggSQL.setFCTN("");
		user.jaggSQL.setFCTNP("");
		if (rc < 0) {
			user.mainmsg.setStatusMsg("Unable to list the data sources: " + user.jaggSQL.getError(), 0);
			return false;
		}
		String sep = user.jaggSQL.getSEP();
		for (int i = 0; i < rows.size(); i++) {
			String row = (String)rows.elementAt(i);
			if (row == null || row.trim().equals("")) continue;
			String name = new StringTokenizer(row, sep).nextToken().trim();
			dataSources.addItem(name);
			jdbcsuffixC.addItem(name);
		}
		// In a builder screen the data sources of the system (its JDPDataSrc rows) are listed too.
		if (!moduleParameter.equals("JDPSetup")) {
			user.jaggSQL.loadJdbcDataSources();
			for (java.util.Enumeration e = JDPJagg.jdbcDataSources.keys(); e.hasMoreElements();) {
				String name = (String)e.nextElement();
				if (!java.util.Arrays.asList(dataSources.getItems()).contains(name)) dataSources.addItem(name);
			}
		}
		return true;
	}

	public void clearList() {
		dataSources.removeAll();
		jdbcsuffixC.removeAll();
	}

	/**
	 * The ODBC form of the settings: "DSN=name;UID=user;PWD=password;".
	 */
	public void buildConnectString() {
		connectstring.setText("DSN=" + datasource.getText() + ";UID=" + userid.getText() + ";PWD=" + password.getText() + ";");
	}

	/**
	 * Connects to the data source with these settings and sets dsnType to its database product.
	 * False, with a message, when it cannot be reached.
	 */
	public boolean setNewDSN() {
		if (datasource.getText().trim().equals("")) return true;
		user.jaggSQL.loadSettings(this);
		String type = user.u.getDataSourceType(user.jaggSQL);
		if (type == null) {
			user.mainmsg.setStatusMsg("Unable to connect to " + datasource.getText() + ": " + user.jaggSQL.getError(), 0);
			return false;
		}
		dsnType = type;
		return true;
	}

	/**
	 * Lists the data sources again.
	 */
	public void refresh() {
		clearList();
		loadList();
	}
}
