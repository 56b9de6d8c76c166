import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * The client for tests, once per JVM: started as the README starts it, on an empty database,
 * through the first-run setup (admin "admin", password "secret"); logins and menu clicks as a user
 * does them, on the AWT event thread. Never close the client's windows (that ends the JVM).
 */
public class ClientHarness {
	static JDesignerPro jdp;
	/** JDesignerPro.ini as the first-run setup left it. */
	static String setupIni;
	/** Whether the client start opened its splash window. */
	static boolean splash;

	public static synchronized JDesignerPro client() {
		if (jdp != null) return jdp;
		try {
			try (Connection con = TestDb.connect(); Statement st = con.createStatement()) {
				Vector tables = new Vector();
				ResultSet rs = st.executeQuery("SELECT tablename FROM pg_tables WHERE schemaname = 'public'");
				while (rs.next()) tables.addElement(rs.getString(1));
				for (int i = 0; i < tables.size(); i++) st.execute("DROP TABLE \"" + tables.elementAt(i) + "\" CASCADE");
			}
			TestServer.start(false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		JDesignerPro.main(new String[] {TestServer.dir.getAbsolutePath()});
		for (Window w : Window.getWindows()) splash |= w instanceof JDPSplash;
		JDPSetup setup = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof JDPSetup && f.isShowing()) setup = (JDPSetup)f;
		if (setup == null) throw new IllegalStateException("The first-run setup did not open");
		final JDPSetup s = setup;
		onEdt(() -> {
			s.adminUsername.setText("admin");
			s.adminPassword.setText("secret");
			s.selectDSN.datasource.setText("JDP");
			s.selectDSN.jdbcsuffix.setText(TestDb.SUFFIX);
			s.selectDSN.userid.setText(TestDb.USER);
			s.selectDSN.password.setText(TestDb.PASSWORD);
		});
		press(s, "Install JDP");
		JDesignerPro client = s.target;
		waitFor(() -> client.user != null && client.user[0].jdpMainWindow != null && client.user[0].jdpMainWindow.isShowing()
			&& !client.login.loginThread.isAlive(), 180);
		// the server reads its system entries at start: restart it after the first run (README)
		try {
			setupIni = new String(java.nio.file.Files.readAllBytes(new java.io.File(TestServer.dir, "JDesignerPro.ini").toPath()));
			TestServer.start(true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		jdp = client;
		return jdp;
	}

	public static JDPUser login(String username, String password) {
		JDesignerPro client = client();
		JDPLogin panel = client.login;
		onEdt(() -> {
			panel.username.setText(username);
			panel.password.setText(password);
		});
		press(panel, "OK");
		waitFor(() -> panel.loginThread == null || !panel.loginThread.isAlive(), 180);
		JDPUser u = client.user[client.user.length - 1];
		return u.jdpMainWindow != null && u.jdpMainWindow.isShowing() ? u : null;
	}

	/**
	 * Directory mode on (the client's NDSPATH, and requests to TestServer's directory-mode server)
	 * or off again (the shared server, normal mode): tests that turn it on turn it off after them.
	 */
	static void directoryMode(boolean on) {
		client().NDSPath = on ? "System/Directory.nds" : null;
		JDPJagg.setDefaultPort(on ? TestServer.directoryPort : TestServer.port);
	}

	public static String loginMessage() {
		return client().login.mainmsg.getStatusMsg();
	}

	public static Component open(JDPUser user, String... tabs) {
		JDPTabSelectTopPanel menu = (JDPTabSelectTopPanel)user.jdpMenuPanel;
		while (menu.getTabcount() > 0 && menu.getTabnames()[0].equals(JDPTabSelectTopPanel.BACK)) click(menu, 0);
		for (String tab : tabs) {
			int n = java.util.Arrays.asList(menu.getTabnames()).indexOf(tab);
			if (n < 0) throw new AssertionError("No tab " + tab + " in " + java.util.Arrays.asList(menu.getTabnames()));
			click(menu, n);
		}
		int n = menu.getSelectedIndex();
		if (n < 0) return null;
		String[] item = (String[])menu.items.elementAt(n);
		if (!item[2].equals("P") && !item[2].equals("A")) return (Component)menu.tabPanels.elementAt(n);
		waitFor(() -> menu.modules.get(item[0] + ":" + item[1]) != null || !user.mainmsg.getStatusMsg().startsWith("Loading"), 60);
		return (Component)menu.modules.get(item[0] + ":" + item[1]);
	}

	/**
	 * A new project of that name, opened in the designer by the Project Manager's own New and
	 * Edit: with no licence key its developer check disables its buttons, and this begins behind it.
	 */
	static void newProject(JDPLayoutMgr builder, String name) {
		pressProjectButton(builder.projectMgr, 3);
		onEdt(() -> {
			builder.projectMgr.ClassName.setText(name);
			builder.projectMgr.ClassDesc.setText("Test of " + name);
		});
		pressProjectButton(builder.projectMgr, 2);
	}

	/** A press of the Project Manager's button n, run as its thread runs the press. */
	static void pressProjectButton(JDPProjectMgr pm, int n) {
		onEdt(() -> {
			pm.eventVector.addElement(new java.awt.Event(pm.btns.button[n], java.awt.Event.ACTION_EVENT, pm.btns.button[n].getLabel()));
			pm.run();
		});
	}

	/** A press on tab n of the menu's tab strip. */
	static void click(JDPTabSelectPanel menu, int n) {
		onEdt(() -> {
			Rectangle r = menu.strip.tabRects[n];
			menu.strip.dispatchEvent(new MouseEvent(menu.strip, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A press (clicks 1) or the second press of a double click (clicks 2) on row n of the list, scrolled into view. */
	static void click(JDPList list, int n, int clicks) {
		onEdt(() -> {
			list.makeVisible(n);
			int y = 2 + (n - list.top) * list.rowHeight() + list.rowHeight() / 2;
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, y, clicks, false, MouseEvent.BUTTON1));
		});
	}

	/** Picks item in the choice as a user does (the choice posts its event). */
	static void choose(java.awt.Choice choice, String item) {
		onEdt(() -> {
			choice.select(item);
			choice.dispatchEvent(new java.awt.event.ItemEvent(choice, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, item, java.awt.event.ItemEvent.SELECTED));
		});
	}

	/** Searches a screen's search panel for the values that begin with value ("Begins with"). */
	static void search(JDPWhereClause where, String value) {
		onEdt(() -> where.matchConstant.setText(value));
		press(where, "Search");
	}

	/** Searches for value and clicks it in the screen's search results. */
	static void pick(JDPWhereClause where, JDPSearchResults results, String value) {
		search(where, value);
		int row = results.resultList.getItem(value);
		if (row < 0) throw new AssertionError("No " + value + " in the search results");
		click(results.resultList, row, 1);
	}

	public static void waitFor(BooleanSupplier cond, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out after " + seconds + " s");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void press(Component screen, String label) {
		JDPButton b = find(screen, label);
		if (b == null) throw new AssertionError("No button " + label);
		onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	static JDPButton find(Component c, String label) {
		if (c instanceof JDPButton && label.equals(((JDPButton)c).getLabel().trim())) return (JDPButton)c;
		if (c instanceof Container)
			for (Component child : ((Container)c).getComponents()) {
				JDPButton b = find(child, label);
				if (b != null) return b;
			}
		return null;
	}

	/**
	 * Runs r on the event thread as an event does and waits till it is done, or till a modal
	 * dialog that it opened shows (its show() returns only when the dialog closes).
	 */
	static void onEdt(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		Vector modals = modalDialogs();
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		RuntimeException[] failed = new RuntimeException[1];
		EventQueue.invokeLater(() -> {
			try {
				r.run();
			} catch (RuntimeException e) {
				failed[0] = e;
			} finally {
				done.set(true);
			}
		});
		waitFor(() -> done.get() || !modals.containsAll(modalDialogs()), 300);
		if (failed[0] != null) throw failed[0];
	}

	static Vector modalDialogs() {
		Vector v = new Vector();
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && ((Dialog)w).isModal() && w.isShowing()) v.addElement(w);
		return v;
	}
}
