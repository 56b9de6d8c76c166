import java.awt.Event;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The gateway every module uses to reach the database and the server. Each execSQL (plain SQL, or
 * the server function chosen with setFCTN) is sent as one request over a socket to JaggServer on
 * the host of the jaggPath URL and the default port (JAGGSERVERPORT of JDesignerPro.ini); the
 * server runs it and answers the return value, the error text and the rows.
 * <p>
 * Wire form: one request, then one reply, per connection. Each is a frame of named string lists:
 * an int count, then per entry the key, an int n and n strings; a string is an int byte length
 * (-1 for null) followed by its UTF-8 bytes. The request carries the settings below under their
 * field names (and params, types, args, insertType, insertData); the reply carries RC, ERR, COLS,
 * ROWS (and OBJ for invoke).
 */
public class JDPJagg {

	// Database product names as DatabaseMetaData.getDatabaseProductName() answers them. Callers
	// test them with indexOf on the product name, and none is part of another product's name
	// that is tested before it.
	public static final String ORACLE = "Oracle";
	public static final String POLITE = "POLITE";
	public static final String MSSQLSERVER = "Microsoft SQL Server";
	public static final String SYBASE = "Sybase SQL Server";
	public static final String SYBASE10 = "Adaptive Server Enterprise";
	public static final String ANYWHERE = "Adaptive Server Anywhere";
	public static final String FOXPRO = "FoxPro";
	public static final String VFOXPRO = "Visual FoxPro";
	public static final String DB2 = "DB2";
	public static final String SOLIDSERVER = "SOLID Server";
	public static final String LOTUS = "Lotus Notes";
	public static final String INFORMIX = "Informix";
	public static final String CLOUDSCAPE = "Cloudscape";
	public static final String RDB = "Rdb";
	public static final String ADABAS = "Adabas D";
	public static final String ACCESS = "ACCESS";
	public static final String POSTGRES = "PostgreSQL";

	/** Requests go to the socket server JaggServer (the only server there is). */
	public static boolean useJaggServer = true;
	/** Host guard: set only by the two host starts (JDesignerPro, JDPSubsystemMgr). */
	public static boolean activated;
	/** The version of the program this gateway runs in (JDesignerPro.version). */
	public static Object version;

	/** The port of JaggServer, set from JAGGSERVERPORT= of JDesignerPro.ini. */
	static int defaultPort = 9631;
	/** JDPDataSrc rows by source name: driver, prefix, suffix, conparms, sourcetype, jdbcdirect. */
	static Hashtable jdbcDataSources = new Hashtable();

	static final String SEP = "" + (char)3;

	String jaggPath;
	String server;
	/** The port of this gateway's server, when it is not the default port (another JDP server's). */
	int port;

	String DSN = "";
	String CSTR = "";
	String jdbcDriver = "";
	String jdbcPrefix = "";
	String jdbcSuffix = "";
	String UID = "";
	String PWD = "";
	String FCTN = "";
	String FCTNP = "";
	String MRW = "";
	String TOUT = "";
	String NULL = "";
	String USER = "";
	String SYS = "";
	int userid = -1;
	boolean keepConnectionOpen = true;
	int dropConnectionAfter = 0;

	/** Rows (String[]) and their java.sql.Types for the BINS function. */
	public Vector insertData;
	public int[] insertType;

	String error = "";
	int numRows;
	int numCols;

	public JDPJagg(String jaggPath) {
		this.jaggPath = jaggPath;
		// The host of the URL: "http://host:80/path/" gives "host".
		String h = jaggPath == null ? "" : jaggPath.trim();
		int i = h.indexOf("://");
		if (i >= 0) h = h.substring(i + 3);
		i = h.indexOf("/");
		if (i >= 0) h = h.substring(0, i);
		i = h.indexOf(":");
		if (i >= 0) h = h.substring(0, i);
		server = h.length() == 0 ? "localhost" : h;
	}

	public static void setDefaultPort(int n) {
		defaultPort = n;
	}

	/** Nothing stays open between requests; the loaded data sources are forgotten. */
	public static void cleanUp() {
		jdbcDataSources.clear();
	}

	public String getSEP() {return SEP;}
	public String getError() {return error;}
	public int getRowCount() {return numRows;}
	public int getColumnCount() {return numCols;}
	public String getServer() {return jaggPath;}
	public int getPort() {return port > 0 ? port : defaultPort;}
	public void setPort(int n) {port = n;}

	public void setDSN(String s) {DSN = s == null ? "" : s;}
	public String getDSN() {return DSN;}
	public void setCSTR(String s) {CSTR = s == null ? "" : s;}
	public String getCSTR() {return CSTR;}
	public void setJdbcDriver(String s) {jdbcDriver = s == null ? "" : s;}
	public String getJdbcDriver() {return jdbcDriver;}
	public void setJdbcPrefix(String s) {jdbcPrefix = s == null ? "" : s;}
	public String getJdbcPrefix() {return jdbcPrefix;}
	public void setJdbcSuffix(String s) {jdbcSuffix = s == null ? "" : s;}
	public String getJdbcSuffix() {return jdbcSuffix;}
	public void setUID(String s) {UID = s == null ? "" : s;}
	public String getUID() {return UID;}
	public void setPWD(String s) {PWD = s == null ? "" : s;}
	public String getPWD() {return PWD;}
	public void setFCTN(String s) {FCTN = s == null ? "" : s;}
	public void setFCTNP(String s) {FCTNP = s == null ? "" : s;}
	/** Maximum rows of a query, as text ("100000"). */
	public void setMRW(String s) {MRW = s == null ? "" : s;}
	/** Query timeout in seconds, as text ("60"). */
	public void setTOUT(String s) {TOUT = s == null ? "" : s;}
	/** "space" sends null fields as a space instead of the text null. */
	public void setNULL(String s) {NULL = s == null ? "" : s;}
	/** false: the server closes the database connection after each request. */
	public void setKeepConnectionOpen(boolean flag) {keepConnectionOpen = flag;}
	/** Seconds an unused database connection stays open on the server (0: no limit). */
	public void setDropConnectionAfter(int n) {dropConnectionAfter = n;}

	/** Takes the connection settings of the user's gateway, the user's name, id and system. */
	public void loadSettings(JDPUser user) {
		if (user.jaggSQL != null && user.jaggSQL != this) {
			JDPJagg j = user.jaggSQL;
			setDSN(j.DSN);
			setCSTR(j.CSTR);
			setJdbcDriver(j.jdbcDriver);
			setJdbcPrefix(j.jdbcPrefix);
			setJdbcSuffix(j.jdbcSuffix);
			setUID(j.UID);
			setPWD(j.PWD);
		}
		if (user.cust != null) {
			USER = user.cust.username == null ? "" : user.cust.username;
			userid = user.cust.userid;
		}
		SYS = user.JDPSystem == null ? "" : user.JDPSystem;
	}

	/** Takes the data source chosen on a JDPSelectDSN screen. */
	public void loadSettings(JDPSelectDSN targetDSN) {
		setDSN(targetDSN.datasource.getText());
		setJdbcDriver(targetDSN.jdbcdriver.getText());
		setJdbcPrefix(targetDSN.jdbcprefix.getText());
		setJdbcSuffix(targetDSN.jdbcsuffix.getText());
		setUID(targetDSN.userid.getText());
		setPWD(targetDSN.password.getText());
		setCSTR(targetDSN.connectstring.getText());
	}

	/** Reads the JDPDataSrc table (through this gateway's settings) for loadJdbcSettings. */
	public void loadJdbcDataSources() {
		Hashtable req = request("", "", "SELECT sourcename, jdbcdriver, jdbcprefix, jdbcsuffix, conparms, sourcetype, jdbcdirect FROM JDPDataSrc");
		req.put("NULL", new String[] {"space"});
		Vector v = new Vector();
		if (send(req, v) < 0) return;
		jdbcDataSources.clear();
		for (int i = 0; i < v.size(); i++) {
			StringTokenizer st = new StringTokenizer((String)v.elementAt(i), SEP);
			if (st.countTokens() < 7) continue;
			String name = st.nextToken().trim();
			String[] ds = new String[6];
			for (int j = 0; j < 6; j++) ds[j] = st.nextToken().trim();
			jdbcDataSources.put(name, ds);
		}
	}

	/**
	 * Uses the named data source: its JDBC settings when loadJdbcDataSources found it, else only
	 * the name, which the server looks up in its JDPDataSrc table.
	 */
	public void loadJdbcSettings(String name) {
		setDSN(name);
		String[] ds = (String[])jdbcDataSources.get(name == null ? "" : name.trim());
		if (ds == null) {
			jdbcDriver = jdbcPrefix = jdbcSuffix = CSTR = "";
			return;
		}
		setJdbcDriver(ds[0]);
		setJdbcPrefix(ds[1]);
		setJdbcSuffix(ds[2]);
		setCSTR(ds[3]);
	}

	/**
	 * Runs sql (or the function set with setFCTN) on the server and adds one String per row to
	 * rows, columns joined by getSEP(). Returns the row count, the update count, 0 for other
	 * statements, or -1 with the reason in getError().
	 */
	public int execSQL(String sql, Vector rows) {
		return send(request(FCTN, FCTNP, sql), rows);
	}

	/** As execSQL(sql, rows), with each ? of sql bound to the next of params (as text). */
	public int execSQL(String sql, String[] params, Vector rows) {
		Hashtable req = request(FCTN, FCTNP, sql);
		req.put("params", params == null ? new String[0] : params);
		return send(req, rows);
	}

	public Object invoke(String szClassName, String szMethod) {
		return invoke(szClassName, szMethod, new String[0], new String[0], null, 0);
	}

	public Object invoke(String szClassName, String szMethod, String[] clazz, String[] args) {
		return invoke(szClassName, szMethod, clazz, args, null, 0);
	}

	/** Calls a method of the server's job subsystem; null when it fails. */
	public Object invoke(String s, String szMethod, String[] szType, String[] szArguments, String szJobName, int iJobNumber) {
		Hashtable req = request("Invoke", "", "");
		req.put("objectName", new String[] {s});
		req.put("methodName", new String[] {szMethod});
		req.put("types", szType == null ? new String[0] : szType);
		req.put("args", szArguments == null ? new String[0] : szArguments);
		req.put("jobName", new String[] {szJobName});
		req.put("jobNumber", new String[] {Integer.toString(iJobNumber)});
		Hashtable reply = new Hashtable();
		if (send(req, new Vector(), reply) < 0) return null;
		String[] obj = (String[])reply.get("OBJ");
		if (obj == null || obj.length < 2 || obj[1] == null) return null;
		if (obj[0].equals("java.lang.Boolean")) return Boolean.valueOf(obj[1]);
		if (obj[0].equals("java.lang.Integer")) return Integer.valueOf(obj[1]);
		return obj[1];
	}

	/** Sends the saved properties text with the function the caller set (JDPSubmitJob: FCTN ServerJob, FCTNP the job class). */
	public void remoteJob(String parameters, JDPStatusMessage mainmsg, Object targetClass) {
		Vector v = new Vector();
		if (execSQL(parameters, v) < 0) {
			if (mainmsg != null) mainmsg.setStatusMsg(error, 15);
			return;
		}
		for (int i = 0; i < v.size() && mainmsg != null; i++)
			mainmsg.setStatusMsg((String)v.elementAt(i), 0);
	}

	/** Asks the server to pass the event to the listener of the client at that address. */
	public boolean sendEventToClient(String replyTo, String s, Event evt) {
		Hashtable req = request("sendEventToClient", replyTo + ";" + s + ";" + evt.id + ";", evt.arg == null ? "" : evt.arg.toString());
		return send(req, new Vector()) >= 0;
	}

	/** A request with this gateway's settings. */
	Hashtable request(String fctn, String fctnp, String sql) {
		Hashtable req = new Hashtable();
		String[][] f = {{"FCTN", fctn}, {"FCTNP", fctnp}, {"SQL", sql == null ? "" : sql}, {"DSN", DSN}, {"CSTR", CSTR},
			{"jdbcDriver", jdbcDriver}, {"jdbcPrefix", jdbcPrefix}, {"jdbcSuffix", jdbcSuffix}, {"UID", UID}, {"PWD", PWD},
			{"USER", USER}, {"SYS", SYS}, {"userid", Integer.toString(userid)}, {"TOUT", TOUT}, {"MRW", MRW}, {"NULL", NULL},
			{"keepOpen", keepConnectionOpen ? "true" : "false"}, {"dropAfter", Integer.toString(dropConnectionAfter)}};
		for (int i = 0; i < f.length; i++) req.put(f[i][0], new String[] {f[i][1]});
		if (fctn.equals("BINS") && insertType != null && insertData != null) {
			String[] types = new String[insertType.length];
			for (int i = 0; i < types.length; i++) types[i] = Integer.toString(insertType[i]);
			String[] data = new String[insertData.size() * types.length];
			for (int r = 0; r < insertData.size(); r++) {
				String[] row = (String[])insertData.elementAt(r);
				for (int c = 0; c < types.length && c < row.length; c++) data[r * types.length + c] = row[c];
			}
			req.put("insertType", types);
			req.put("insertData", data);
		}
		return req;
	}

	int send(Hashtable req, Vector rows) {
		return send(req, rows, new Hashtable());
	}

	/** Sends the request, adds the reply's rows to rows and puts the reply in reply. */
	int send(Hashtable req, Vector rows, Hashtable reply) {
		error = "";
		numRows = 0;
		numCols = 0;
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(server, getPort()), 15000);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			writeFrame(out, req);
			out.flush();
			reply.putAll(readFrame(new DataInputStream(new BufferedInputStream(s.getInputStream()))));
		} catch (Exception e) {
			error = "JaggServer " + server + ":" + getPort() + ": " + e.toString();
			return -1;
		} finally {
			try {s.close();} catch (IOException e) {}
		}
		String[] r = (String[])reply.get("ROWS");
		for (int i = 0; r != null && i < r.length; i++) rows.addElement(r[i]);
		numRows = r == null ? 0 : r.length;
		numCols = Integer.parseInt(((String[])reply.get("COLS"))[0]);
		String err = ((String[])reply.get("ERR"))[0];
		error = err == null ? "" : err;
		return Integer.parseInt(((String[])reply.get("RC"))[0]);
	}

	/** Writes a frame: a Hashtable of String keys to String[] values. */
	static void writeFrame(DataOutputStream out, Hashtable frame) throws IOException {
		out.writeInt(frame.size());
		for (Enumeration e = frame.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			String[] values = (String[])frame.get(key);
			writeString(out, key);
			out.writeInt(values.length);
			for (int i = 0; i < values.length; i++) writeString(out, values[i]);
		}
	}

	static Hashtable readFrame(DataInputStream in) throws IOException {
		Hashtable frame = new Hashtable();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String key = readString(in);
			String[] values = new String[in.readInt()];
			for (int j = 0; j < values.length; j++) values[j] = readString(in);
			frame.put(key, values);
		}
		return frame;
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	private static String readString(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0) return null;
		byte[] b = new byte[n];
		in.readFully(b);
		return new String(b, "UTF-8");
	}
}
