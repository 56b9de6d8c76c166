import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The server that JDPJagg talks to. Run it with a JDP directory as working directory: it reads
 * JDesignerPro.ini there (JAGGSERVERPORT=, JDPDIR=, the [JDesignerPro Systems] entries), listens
 * on that port on this machine and serves each request on its own JaggServerCxn thread, through
 * JDBC connections it keeps in dbConnection for reuse.
 */
public class JaggServer {

	/**
	 * One Vector per JDBC connection, as JDPJaggCxnMgr reads it: [0] URL, [1] "Active" or
	 * "Inactive", [2] the Connection, [3] user id, [4] driver, [5] Long time of last use (ms),
	 * [6] Long connection number.
	 */
	Vector dbConnection = new Vector();
	/** Licence values of an install with no key: DISABLED, no jobs, names purged after 7 days. */
	int enterpriseServerLevel = 0;
	int enterpriseJobsAllowed = 0;
	int purgeJobNameAfterDays = 7;
	String NDSusername;
	String NDSpassword;
	/** The job subsystem, started once the listener is open; it serves Invoke. */
	JDPSubsystemMgr subsystemMgr;
	/** NDSPATH of the ini: the directory of FCTN NDSexecSQL (for the stand-in, its file under the JDP directory). */
	String NDSPath;

	int port = JDPJagg.defaultPort;
	/** The JDP directory: JDPDIR of the ini, else the working directory. Files stay under it. */
	File JDPDirectory;
	/** The lines after the [JDesignerPro Systems] header. */
	Vector systems = new Vector();
	ServerSocket listener;
	long requestCount;
	long connectionCount;
	/** Per Connection: its settings (to match a request) and the seconds it may stay unused. */
	Hashtable connectionSettings = new Hashtable();

	public static void main(String[] args) {
		JaggServer server = new JaggServer();
		if (!server.loadSettings()) {
			System.out.println("Could not open JDesignerPro.ini file.");
			System.out.println("Start JaggServer in the JDP directory that holds JDesignerPro.ini.");
			System.exit(1);
		}
		try {
			server.start();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/** Reads JDesignerPro.ini of the working directory, with the parsing rules of JDPSubsystemMgr. */
	boolean loadSettings() {
		String dir = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("JDesignerPro.ini"), "ISO-8859-1"));
			boolean flag = false;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() <= 10) continue;
				if (line.startsWith("JDPDIR=")) dir = line.substring(7).trim();
				if (line.startsWith("NDSPATH=")) NDSPath = line.substring(8).trim();
				if (line.length() > 15 && line.startsWith("JAGGSERVERPORT=")) port = Integer.parseInt(line.substring(15).trim());
				if (flag) systems.addElement(line);
				if (line.startsWith("[JDesignerPro Systems]")) flag = true;
			}
			in.close();
			JDPDirectory = new File(dir == null ? "." : dir).getCanonicalFile();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Server-side JDPJagg instances (jobs) reach this server on the same port.
		JDPJagg.setDefaultPort(port);
		return true;
	}

	void start() throws Exception {
		listener = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
		System.out.println("JaggServer listening on localhost:" + port + ", JDP directory " + JDPDirectory);

		// The job subsystem makes requests to this server as soon as it runs.
		subsystemMgr = new JDPSubsystemMgr(this);

		// accept wakes up every 10 seconds to close connections unused for too long
		listener.setSoTimeout(10000);
		while (true) {
			try {
				Socket s = listener.accept();
				new JaggServerCxn(this, s, ++requestCount).start();
			} catch (SocketTimeoutException e) {
			}
			dropUnusedConnections();
		}
	}

	/**
	 * Returns the dbConnection entry of an Inactive connection with the same settings (checked to
	 * still work), or of a new one, marked Active.
	 */
	Vector getConnection(String driver, String url, String uid, String pwd, String cstr) throws Exception {
		String key = driver + "\0" + url + "\0" + uid + "\0" + pwd + "\0" + cstr;
		for (;;) {
			Vector found = null;
			synchronized (dbConnection) {
				for (int i = 0; i < dbConnection.size() && found == null; i++) {
					Vector c = (Vector)dbConnection.elementAt(i);
					String[] settings = (String[])connectionSettings.get(c.elementAt(2));
					if (c.elementAt(1).equals("Inactive") && settings != null && settings[0].equals(key)) {
						c.setElementAt("Active", 1);
						found = c;
					}
				}
			}
			if (found == null) break;
			boolean valid = false;
			try {valid = ((Connection)found.elementAt(2)).isValid(5);} catch (Exception e) {}
			if (valid) return found;
			closeConnection(found);
		}

		if (driver.length() > 0) Class.forName(driver);
		// UID and PWD first, so that the same keys in the connection string replace them
		Properties props = new Properties();
		StringTokenizer st = new StringTokenizer("UID=" + uid + ";PWD=" + pwd + ";" + cstr, ";");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			int ix = tok.indexOf("=");
			if (ix <= 0) continue;
			String name = tok.substring(0, ix).trim();
			if (name.equals("UID")) name = "user";
			if (name.equals("PWD")) name = "password";
			props.put(name, tok.substring(ix + 1));
		}
		Connection con = DriverManager.getConnection(url, props);
		con.setAutoCommit(true);
		Vector c = new Vector();
		c.addElement(url);
		c.addElement("Active");
		c.addElement(con);
		c.addElement(uid);
		c.addElement(driver);
		c.addElement(Long.valueOf(new Date().getTime()));
		synchronized (dbConnection) {
			c.addElement(Long.valueOf(++connectionCount));
			connectionSettings.put(con, new String[] {key, "0"});
			dbConnection.addElement(c);
		}
		System.out.println("Opened connection " + connectionCount + " to " + url);
		return c;
	}

	/**
	 * Gives the connection back after a request: closed when the request did not keep it open,
	 * else Inactive for the next request with the same settings, closed after dropAfter seconds
	 * unused (0: kept).
	 */
	void releaseConnection(Vector c, boolean keepOpen, int dropAfter) {
		if (!keepOpen) {
			closeConnection(c);
			return;
		}
		synchronized (dbConnection) {
			String[] settings = (String[])connectionSettings.get(c.elementAt(2));
			if (settings != null) settings[1] = Integer.toString(dropAfter);
			c.setElementAt(Long.valueOf(new Date().getTime()), 5);
			c.setElementAt("Inactive", 1);
		}
	}

	void closeConnection(Vector c) {
		synchronized (dbConnection) {
			dbConnection.removeElement(c);
			connectionSettings.remove(c.elementAt(2));
		}
		try {((Connection)c.elementAt(2)).close();} catch (Exception e) {}
	}

	void dropUnusedConnections() {
		long now = new Date().getTime();
		Vector drop = new Vector();
		synchronized (dbConnection) {
			for (int i = 0; i < dbConnection.size(); i++) {
				Vector c = (Vector)dbConnection.elementAt(i);
				String[] settings = (String[])connectionSettings.get(c.elementAt(2));
				if (settings == null || !c.elementAt(1).equals("Inactive")) continue;
				long dropAfter = Long.parseLong(settings[1]) * 1000;
				if (dropAfter > 0 && now - ((Long)c.elementAt(5)).longValue() > dropAfter) {
					c.setElementAt("Active", 1);
					drop.addElement(c);
				}
			}
		}
		for (int i = 0; i < drop.size(); i++) closeConnection((Vector)drop.elementAt(i));
	}

	/**
	 * The settings of a system entry of the ini: DSN, driver, prefix, suffix, UID, PWD, CSTR. An
	 * entry without JDBCDRIVER takes driver, prefix and suffix from the 01001 entry. null when the
	 * ini has no entry for that key.
	 */
	String[] getSystemSettings(String key) {
		for (int i = 0; i < systems.size(); i++) {
			String line = (String)systems.elementAt(i);
			int x = line.indexOf(" ");
			if (!line.startsWith(key) || x < 0) continue;
			String rest = line.substring(x + 1);
			String[] s = new String[7];
			String[] names = {"DSN", "JDBCDRIVER", "JDBCPREFIX", "JDBCSUFFIX", "UID", "PWD"};
			int y = rest.indexOf("CSTR=");
			s[6] = y < 0 ? "" : rest.substring(y + 5);
			if (y >= 0) rest = rest.substring(0, y);
			StringTokenizer st = new StringTokenizer(rest, ";");
			while (st.hasMoreTokens()) {
				String tok = st.nextToken().trim();
				for (int j = 0; j < names.length; j++)
					if (tok.startsWith(names[j] + "=")) s[j] = tok.substring(names[j].length() + 1);
			}
			if (s[1] == null && !key.equals("01001")) {
				String[] main = getSystemSettings("01001");
				if (main != null) {
					s[1] = main[1];
					s[2] = main[2];
					s[3] = main[3];
				}
			}
			for (int j = 0; j < s.length; j++) if (s[j] == null) s[j] = "";
			return s;
		}
		return null;
	}
}
