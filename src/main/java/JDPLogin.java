import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * The login panel of the applet (JDesignerPro.login). OK (or Enter in the password field, or an
 * ACTION_EVENT posted with okButton as target, as JDPSetup does) logs in on a thread of its own:
 * <ol>
 * <li>the JDPUser row of the username (compared without case), its password (without case), its
 * status (S, C and X are refused) and its systems (jdpsystem0..9 must hold this system);</li>
 * <li>the JDPMenuAuth row of user and system (none: menu "Main", no authorities);</li>
 * <li>the JDPSystemDef row: description, fonts, language, date format and version; a version
 * below JDesignerPro.version runs JDPVersionUpdate first;</li>
 * <li>then the session's JDPMainWindow opens on the user's initial menu.</li>
 * </ol>
 * A refused login says why on this panel's status line (mainmsg).
 */
public class JDPLogin extends Panel implements Runnable {

	JDesignerPro target;
	JDPUser user;
	public TextField username;
	public TextField password;
	public JDPButton okButton;
	public JDPStatusMessage mainmsg;
	Thread loginThread;

	JDPLogin(JDesignerPro target) {
		this.target = target;

		// The user of the panel's own components.
		user = new JDPUser();
		user.JDesignerPro = target;
		user.u = new JDPUtils(user);
		user.gParm = new Vector();
		user.plainFont = new Font("Helvetica", Font.PLAIN, 11);
		user.boldFont = new Font("Helvetica", Font.BOLD, 11);
		setFont(user.plainFont);
		setBackground(JDPUtils.getControlColor());
		setLayout(new BorderLayout());

		username = new TextField("", 20);
		password = new TextField("", 20);
		password.setEchoCharacter('*');
		okButton = new JDPButton("OK", 5, Label.CENTER);

		Panel fields = new Panel();
		fields.setLayout(new JDPRowLayout(1, 1));
		fields.add("Left", new JDPWrapLabel(user, "Username:"));
		fields.add("Right", username);
		fields.add("Left", new JDPWrapLabel(user, "Password:"));
		fields.add("Right", password);
		fields.add("Left", new Label(""));
		fields.add("Right", okButton);
		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		p.add("West", fields);

		mainmsg = new JDPStatusMessage(user);
		add("Center", new JDPChiselFramePanel(user, "JDesignerPro Login", p, "North"));
		add("South", mainmsg);
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.ACTION_EVENT) {
			if (e.target == username) {
				password.requestFocus();
				return true;
			}
			if (e.target == okButton || e.target == password) {
				if (loginThread == null || !loginThread.isAlive()) {
					loginThread = new Thread(this);
					loginThread.start();
				}
				return true;
			}
		}
		return false;
	}

	public void run() {
		try {
			login();
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			mainmsg.setStatusMsg("Login failed: " + t + " - see Java Console.", 0);
		}
	}

	void login() {
		String name = username.getText().trim();
		String pwd = password.getText().trim();
		if (name.equals("")) {
			mainmsg.setStatusMsg("Please enter your username.", 10);
			return;
		}
		JDPUser u = sessionUser();
		if (u == null) {
			mainmsg.setStatusMsg("System " + target.JDPSystem + " has no entry in JDesignerPro.ini.", 0);
			return;
		}
		u.JDesignerPro = target;
		u.JDPSystem = target.JDPSystem;
		u.wwwroot = target.wwwroot;
		if (u.u == null) u.u = new JDPUtils(u);
		if (u.gParm == null) u.gParm = new Vector();
		if (u.loginMessage == null) u.loginMessage = mainmsg;
		u.plainFont = user.plainFont;
		u.boldFont = user.boldFont;

		JDPJagg jagg = u.jaggSQL;
		String sep = jagg.getSEP();
		mainmsg.setStatusMsg("Logging in...", 0);

		// The user
		String sql = "SELECT userid, username, password, firstname, lastname, address1, address2, city, state, "
			+ "zipcode, country, cardnum, cardexpiry, cardname, phonenum, emailaddr, alphsvcph, alphpgrnum, "
			+ "winx1, winy1, winx2, winy2, status, signupdate, jdpsystem0, jdpsystem1, jdpsystem2, jdpsystem3, "
			+ "jdpsystem4, jdpsystem5, jdpsystem6, jdpsystem7, jdpsystem8, jdpsystem9 "
			+ "FROM JDPUser WHERE LOWER(TRIM(username)) = ?";
		Vector rows = new Vector();
		int rc = target.NDSPath != null ? 0 : jagg.execSQL(sql, new String[] {name.toLowerCase()}, rows);
		if (rc < 0) {
			refuse(u, "Login failed: " + jagg.getError());
			return;
		}
		String[] f = null;
		for (int i = 0; i < rows.size() && f == null; i++) {
			String[] r = JDPTabSelectTopPanel.fields((String)rows.elementAt(i), sep, 34);
			if (r[2].equalsIgnoreCase(pwd)) f = r;
		}
		// In directory mode (NDSPATH) the directory checks the password and holds the user.
		if (target.NDSPath != null) f = directoryUser(jagg, name, pwd);
		if (f == null) {
			refuse(u, "Invalid username or password.");
			return;
		}
		if (f[22].equals("S")) {
			refuse(u, "This account is suspended.");
			return;
		}
		if (f[22].equals("C")) {
			refuse(u, "This account is cancelled.");
			return;
		}
		if (f[22].equals("X")) {
			refuse(u, "This account is deleted.");
			return;
		}
		boolean member = false;
		for (int i = 24; i < 34; i++)
			if (f[i].equals(target.JDPSystem.trim())) member = true;
		if (!member) {
			refuse(u, "This account may not use system " + target.JDPSystem + ".");
			return;
		}

		JDPCustomer c = new JDPCustomer();
		c.userid = JDPTabSelectTopPanel.number(f[0]);
		c.suserid = Integer.toString(c.userid);
		c.username = f[1];
		c.password = f[2];
		c.firstname = f[3];
		c.lastname = f[4];
		c.address1 = f[5];
		c.address2 = f[6];
		c.city = f[7];
		c.state = f[8];
		c.zipcode = f[9];
		c.country = f[10];
		c.cardnum = f[11];
		c.cardexpiry = f[12];
		c.cardname = f[13];
		c.phonenum = f[14];
		c.emailaddr = f[15];
		c.alphsvcph = f[16];
		c.alphpgrnum = f[17];
		c.winx1 = JDPTabSelectTopPanel.number(f[18]);
		c.winy1 = JDPTabSelectTopPanel.number(f[19]);
		c.winx2 = JDPTabSelectTopPanel.number(f[20]);
		c.winy2 = JDPTabSelectTopPanel.number(f[21]);
		c.status = f[22];
		c.signupdate = f[23];
		c.jdpsystem0 = f[24];
		c.jdpsystem1 = f[25];
		c.jdpsystem2 = f[26];
		c.jdpsystem3 = f[27];
		c.jdpsystem4 = f[28];
		c.jdpsystem5 = f[29];
		c.jdpsystem6 = f[30];
		c.jdpsystem7 = f[31];
		c.jdpsystem8 = f[32];
		c.jdpsystem9 = f[33];

		// The user's menu and authorities in this system
		sql = "SELECT initmenu, menuauth1, menuauth2, menuauth3, menuauth4, menuauth5, "
			+ "menulvl1, menulvl2, menulvl3, menulvl4, menulvl5 FROM JDPMenuAuth WHERE JDPSystem = ? AND userid = ?";
		rows = new Vector();
		rc = jagg.execSQL(sql, new String[] {target.JDPSystem, c.suserid}, rows);
		if (rc < 0) u.u.setSqlMessage(jagg, sql);
		String[] a = rc > 0 ? JDPTabSelectTopPanel.fields((String)rows.elementAt(0), sep, 11) : new String[] {"Main", "", "", "", "", "", "0", "0", "0", "0", "0"};
		c.initmenu = a[0].equals("") ? "Main" : a[0];
		if (f.length > 34 && !f[34].equals("")) c.initmenu = f[34];
		c.menuauth1 = a[1];
		c.menuauth2 = a[2];
		c.menuauth3 = a[3];
		c.menuauth4 = a[4];
		c.menuauth5 = a[5];
		c.menulvl1 = JDPTabSelectTopPanel.number(a[6]);
		c.menulvl2 = JDPTabSelectTopPanel.number(a[7]);
		c.menulvl3 = JDPTabSelectTopPanel.number(a[8]);
		c.menulvl4 = JDPTabSelectTopPanel.number(a[9]);
		c.menulvl5 = JDPTabSelectTopPanel.number(a[10]);
		u.cust = c;
		jagg.loadSettings(u);

		// The system: description, fonts, language, date format and version. A JDPSystemDef
		// without the language and date format columns is rebuilt first.
		boolean rebuild = false;
		sql = "SELECT JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat "
			+ "FROM JDPSystemDef WHERE JDPSystem = ?";
		rows = new Vector();
		rc = jagg.execSQL(sql, new String[] {target.JDPSystem}, rows);
		if (rc < 0) {
			rebuild = true;
			sql = "SELECT JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize FROM JDPSystemDef WHERE JDPSystem = ?";
			rows = new Vector();
			rc = jagg.execSQL(sql, new String[] {target.JDPSystem}, rows);
		}
		if (rc < 0) {
			refuse(u, "Login failed: " + jagg.getError());
			return;
		}
		if (rc == 0) {
			refuse(u, "System " + target.JDPSystem + " is not defined.");
			return;
		}
		String[] s = JDPTabSelectTopPanel.fields((String)rows.elementAt(0), sep, 9);
		u.JDPSystemDesc = s[0];
		target.JDPSystemDesc = s[0];
		float versionnum = 0.0f;
		try {
			versionnum = Float.valueOf(s[1]).floatValue();
		} catch (NumberFormatException e) {
		}
		int bsize = JDPTabSelectTopPanel.number(s[3]);
		if (!s[2].equals("") && bsize > 0) u.boldFont = new Font(s[2], Font.BOLD, bsize);
		int psize = JDPTabSelectTopPanel.number(s[5]);
		if (!s[4].equals("") && psize > 0) u.plainFont = new Font(s[4], Font.PLAIN, psize);
		String language = s[6].equals("") ? "en" : s[6];
		String country = s[7];
		if (!s[8].equals("")) JDesignerPro.dateFormat = s[8];

		u.DSNType = u.u.getDataSourceType(jagg);
		target.getServerPlatform();

		// Trial days as the server reports them
		rows = new Vector();
		jagg.setFCTN("UnixDaysRemaining");
		jagg.setFCTNP("");
		rc = jagg.execSQL("", rows);
		jagg.setFCTN("");
		target.daysRemaining = rc < 0 ? 0 : rc;

		sql = "UPDATE JDPUser SET lastaccess = CURRENT_DATE, totallogin = totallogin + 1 WHERE userid = ?";
		rows = new Vector();
		if (jagg.execSQL(sql, new String[] {c.suserid}, rows) < 0) u.u.setSqlMessage(jagg, sql);

		if (u.saveProperties == null) u.saveProperties = new JDPSaveProps(u);

		// Updates of the system tables and menus
		String jaggPath = u.jaggPath;
		if (rebuild) new JDPVersionUpdate(u, versionnum, 0.0f);
		if (versionnum < JDesignerPro.version) {
			u.loginMessage.setStatusMsg("Updating system " + target.JDPSystem + " to version " + JDesignerPro.actualversion + "...", 0);
			new JDPVersionUpdate(u, versionnum, JDesignerPro.version);
			// In directory mode the system's classes, group and menus go into the directory too.
			if (target.NDSPath != null) new JDPSetupNDS(u, versionnum, JDesignerPro.version);
		}
		u.jaggPath = jaggPath;

		JDPLang.load(u, language, country);

		mainmsg.setStatusMsg("Opening " + u.JDPSystemDesc + "...", 0);
		new JDPMainWindow(u);
		u.serverListener = new JDPServerListener(u);
		if (target.consoleDialog == null) target.consoleDialog = new JDPConsoleDialog(u, u.jdpMainWindow);
		password.setText("");
		mainmsg.clearStatusMsg();

		// As an application the session window takes the place of the login window.
		if (JDesignerPro.executable) {
			Container frame = target.getParent();
			while (frame != null && !(frame instanceof Frame)) frame = frame.getParent();
			if (frame != null) frame.hide();
		}
	}

	/**
	 * The directory's User of that name, asked for with its password (FCTN NDSexecSQL), in the
	 * layout of the JDPUser row above (no card, window or signup fields; this system's) with its
	 * initial menu last; null when the directory refuses.
	 */
	String[] directoryUser(JDPJagg jagg, String name, String pwd) {
		jagg.setFCTN("NDSexecSQL");
		jagg.setFCTNP(name + ";" + pwd + ";");
		Vector rows = new Vector();
		int rc = jagg.execSQL("SELECT JDP:userid,CN,`Given Name`,Surname,JDP:address1,JDP:address2,JDP:city,JDP:state,JDP:zipcode,"
			+ "JDP:country,`Telephone Number`,`Email Address`,JDP:alphsvcph,JDP:alphpgrnum,JDP:status,JDP:initmenu FROM User WHERE CN = ?",
			new String[] {name}, rows);
		jagg.setFCTN("");
		jagg.setFCTNP("");
		if (rc < 1) return null;
		String[] d = JDPTabSelectTopPanel.fields((String)rows.elementAt(0), jagg.getSEP(), 16);
		String[] f = new String[35];
		java.util.Arrays.fill(f, "");
		f[0] = d[0];
		f[1] = d[1];
		f[2] = pwd;
		System.arraycopy(d, 2, f, 3, 8);
		System.arraycopy(d, 10, f, 14, 4);
		f[22] = d[14];
		f[24] = target.JDPSystem.trim();
		f[34] = d[15];
		return f;
	}

	/**
	 * The user of the session being opened: the last of target.user, or a new one with the same
	 * data source when that one is logged in already. Null when there is no system entry.
	 */
	JDPUser sessionUser() {
		JDPUser[] users = target.user;
		if (users == null || users.length == 0) return null;
		JDPUser last = users[users.length - 1];
		if (last.jaggSQL == null) return null;
		if (last.jdpMainWindow == null) return last;
		JDPUser u = new JDPUser();
		u.jaggPath = last.jaggPath;
		u.jaggSQL = new JDPJagg(last.jaggPath);
		u.jaggSQL.loadSettings(last);
		JDPUser[] more = new JDPUser[users.length + 1];
		System.arraycopy(users, 0, more, 0, users.length);
		more[users.length] = u;
		target.user = more;
		return u;
	}

	void refuse(JDPUser u, String message) {
		mainmsg.setStatusMsg(message, 0);
		if (u.loginMessage != null && u.loginMessage != mainmsg) u.loginMessage.setStatusMsg(message, 0);
	}
}
