import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

/**
 * The client. As an applet it runs in a page; as an application (main) it runs in a Frame of its
 * own with the JDP directory as working directory, or the directory named by the first argument.
 * <p>
 * Start: System.out is kept for the console as well; the host flags are set; JDesignerPro.ini is
 * read from the JDP directory (JDPDIR=, DOMAIN=, JAGGDIR=, NDSPATH=, JAGGSERVERPORT= and the entry
 * of the system, applet parameter JDPSystem or 01001); the login panel is shown, and when the ini
 * has no entry for the system, JDPSetup opens over it.
 */
public class JDesignerPro extends Applet {

	public static boolean executable;

	// The version of the program; a system whose JDPSystemDef.versionnum is lower is updated at
	// login (JDPVersionUpdate) and then carries actualversion.
	public static float version = 3.0f;
	public static String actualversion = "3.0";

	// Licence: no key, so the program runs as a trial.
	public static boolean JDPLicensed = false;
	public static int JDPLicenses = 0;
	public int daysRemaining;

	// The date format of the system (JDPSystemDef.dateformat), set at login.
	public static String dateFormat;
	// A copy of everything written to System.out, for the console.
	public static ByteArrayOutputStream SystemOutStream;
	// os.name and file separator of the server's machine.
	public static String serverPlatform;
	public static String serverSeparator;

	public String JDPSystem = "01001";
	public String JDPSystemDesc;
	public String JDPDirectory;
	public String JDPDomain;
	public String wwwroot;
	public String JDPJaggDir;
	public String NDSPath;
	public String JDPJaggPath;

	public JDPLogin login;
	public JDPUser[] user;
	public JDPConsoleDialog consoleDialog;
	public Image JDPIconImage;

	// The system's ini entry without its key, null when there is none.
	String systemEntry;
	boolean iniRead;
	boolean started;

	public static void main(String args[]) {
		executable = true;
		new JDPSplash();
		JDesignerPro jdp = new JDesignerPro();
		if (args.length > 0) jdp.JDPDirectory = addDelimiter(new File(args[0]).getAbsolutePath());

		Frame frame = new Frame("JDesignerPro") {
			public boolean handleEvent(Event e) {
				if (e.id == Event.WINDOW_DESTROY) {
					JDPJagg.cleanUp();
					System.exit(0);
				}
				return super.handleEvent(e);
			}
		};
		frame.setLayout(new BorderLayout());
		frame.add("Center", jdp);
		jdp.init();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		frame.reshape((d.width - 420) / 2, (d.height - 240) / 2, 420, 240);
		frame.show();
		frame.validate();
		jdp.start();
	}

	public void init() {
		if (SystemOutStream == null) {
			SystemOutStream = new ByteArrayOutputStream();
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					out.write(b);
					SystemOutStream.write(b);
				}
				public void write(byte[] b, int off, int len) {
					out.write(b, off, len);
					SystemOutStream.write(b, off, len);
				}
				public void flush() {
					out.flush();
				}
			}, true));
		}

		JDPUser.classactivated = true;
		JDPButton.activated = true;
		JDPJagg.activated = true;
		JDPButton.thisJDP = this;
		JDPTreePicker.thisJDP = this;

		if (!executable) {
			String s = getParameter("JDPSystem");
			if (s != null && !s.trim().equals("")) JDPSystem = s.trim();
			wwwroot = getCodeBase().toString();
		}

		readIni();
		if (executable) wwwroot = JDPDomain;

		setLayout(new BorderLayout());
		login = new JDPLogin(this);
		add("Center", login);

		if (systemEntry != null) {
			user = new JDPUser[1];
			user[0] = new JDPUser();
			getSystem(JDPSystem, systemEntry);
		}
	}

	public void start() {
		if (started) return;
		started = true;
		if (!iniRead) {
			login.mainmsg.setStatusMsg("Could not open " + (executable ? JDPDirectory : wwwroot) + "JDesignerPro.ini.", 0);
			return;
		}
		if (systemEntry == null) {
			new JDPSetup(this, "");
			return;
		}
		// A page may log its user in (JDPAddToHtml, login "Automatic").
		if (!executable) {
			String name = getParameter("JDPUsername");
			String pwd = getParameter("JDPPassword");
			if (name != null && pwd != null) {
				login.username.setText(name);
				login.password.setText(pwd);
				login.postEvent(new Event(login.okButton, Event.ACTION_EVENT, "OK"));
				return;
			}
		}
		login.username.requestFocus();
	}

	/**
	 * Reads JDesignerPro.ini as the server does: lines of more than 10 characters, keys at the
	 * start of a line, system entries after the "[JDesignerPro Systems]" header.
	 */
	void readIni() {
		if (JDPDirectory == null)
			JDPDirectory = executable ? addDelimiter(new File("").getAbsolutePath()) : wwwroot;
		String jdpdir = null;
		InputStream is = null;
		try {
			if (executable) is = new FileInputStream(JDPDirectory + "JDesignerPro.ini");
			else is = new URL(wwwroot + "JDesignerPro.ini").openStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
			boolean systems = false;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() <= 10) continue;
				if (line.startsWith("DOMAIN=")) JDPDomain = addDelimiter(line.substring(7).trim());
				if (line.startsWith("JDPDIR=")) jdpdir = line.substring(7).trim();
				if (line.startsWith("JAGGDIR=")) JDPJaggDir = addDelimiter(line.substring(8).trim());
				if (line.startsWith("NDSPATH=")) NDSPath = line.substring(8);
				if (line.startsWith("JAGGSERVERPORT=")) JDPJagg.setDefaultPort(Integer.parseInt(line.substring(15).trim()));
				if (systems && systemEntry == null && line.startsWith(JDPSystem)) systemEntry = line.substring(5);
				if (line.startsWith("[JDesignerPro Systems]")) systems = true;
			}
			in.close();
			iniRead = true;
		} catch (Exception e) {
			System.out.println("Could not open JDesignerPro.ini file: " + e);
			if (is != null) try { is.close(); } catch (Exception e2) {}
			return;
		}
		if (jdpdir != null) {
			if (executable) {
				File dir = new File(jdpdir);
				if (!dir.isAbsolute()) dir = new File(JDPDirectory, jdpdir);
				try {
					JDPDirectory = addDelimiter(dir.getCanonicalPath());
				} catch (Exception e) {
					JDPDirectory = addDelimiter(dir.getAbsolutePath());
				}
			} else {
				JDPDirectory = addDelimiter(jdpdir);
			}
		}
	}

	static String addDelimiter(String path) {
		if (path.endsWith("/") || path.endsWith("\\")) return path;
		if (path.indexOf("/") >= 0) return path + "/";
		return path + "\\";
	}

	/**
	 * Makes key the system of this applet and entry (its ini entry without the key: jaggPath,
	 * a space and the connect string) the data source of the session being opened, the last of
	 * user[].
	 */
	public void getSystem(String key, String entry) {
		JDPSystem = key;
		String setup = entry;
		int y = setup.indexOf("JAGGSERVER=Server");
		if (y > 0) {
			setup = setup.substring(0, y) + setup.substring(y + 17);
		} else {
			y = setup.indexOf("JAGGSERVER=CGI");
			if (y > 0) setup = setup.substring(0, y) + setup.substring(y + 14);
		}
		int x = setup.indexOf(" ");
		String jaggPath = x < 0 ? "" : setup.substring(0, x);
		String cstr = setup.substring(x + 1);
		JDPJaggPath = jaggPath;

		JDPJagg jagg = new JDPJagg(jaggPath);
		jagg.setDSN(entryValue(cstr, "DSN="));
		if (cstr.indexOf("JDBCDRIVER=") >= 0) {
			jagg.setJdbcDriver(entryValue(cstr, "JDBCDRIVER="));
			jagg.setJdbcPrefix(entryValue(cstr, "JDBCPREFIX="));
			jagg.setJdbcSuffix(entryValue(cstr, "JDBCSUFFIX="));
			int c = cstr.indexOf("CSTR=");
			jagg.setCSTR(c < 0 ? "" : cstr.substring(c + 5));
		} else {
			jagg.setCSTR(cstr);
		}
		jagg.setUID(entryValue(cstr, "UID="));
		jagg.setPWD(entryValue(cstr, "PWD="));

		if (user != null && user.length > 0) {
			JDPUser u = user[user.length - 1];
			u.JDPSystem = key;
			u.jaggPath = jaggPath;
			u.jaggSQL = jagg;
		}
	}

	/**
	 * The value of name (e.g. "UID=") in a connect string: up to the next ";".
	 */
	static String entryValue(String cstr, String name) {
		int x = cstr.indexOf(name);
		if (x < 0) return "";
		x += name.length();
		int y = cstr.indexOf(";", x);
		if (y < 0) y = cstr.length();
		return cstr.substring(x, y);
	}

	/**
	 * Asks the server for its os.name and file separator (serverPlatform, serverSeparator).
	 */
	public void getServerPlatform() {
		JDPJagg jagg = new JDPJagg(JDPJaggPath);
		jagg.setFCTN("ServerPlatform");
		jagg.setFCTNP("");
		Vector rows = new Vector();
		if (jagg.execSQL("", rows) > 0) {
			String row = (String)rows.elementAt(0);
			int i = row.indexOf(jagg.getSEP());
			serverPlatform = i < 0 ? row : row.substring(0, i);
			if (i >= 0) serverSeparator = row.substring(i + jagg.getSEP().length()).trim();
		}
	}
}
