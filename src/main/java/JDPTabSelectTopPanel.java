import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Panel;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The menu of a session (user.jdpMenuPanel): the tabs are the JDPMenu entries of one menu that the
 * user may see, in menunum order.
 * <ul>
 * <li>M opens the menu named by menuobject; its first tab "&lt;&lt;" goes back up.</li>
 * <li>P creates the module named by menuobject when its tab is first selected and starts it with
 * InitClass(user, tabPanel, menuparm).</li>
 * <li>A does the same when its menu is loaded.</li>
 * <li>B shows the module that the Application Builder holds (its preview).</li>
 * </ul>
 * A module stays open for the session; opening its menu again shows the same instance.
 * select(-1) goes back to the user's initial menu (and loads it the first time).
 * A module selected from here receives Event.WINDOW_EXPOSE with this panel as target.
 */
public class JDPTabSelectTopPanel extends JDPTabSelectPanel {

	static final String BACK = "<<";

	// Per tab: menuname, menunum, menutype, menuobject, menuparm, menudesc. The tab that goes
	// back up has menutype "<".
	Vector items = new Vector();
	// The menus above the one shown, the nearest last.
	Vector menuStack = new Vector();
	String currentMenu;
	// By menuname + ":" + menunum: the panel of the entry and its module once created.
	Hashtable hosts = new Hashtable();
	Hashtable modules = new Hashtable();

	public JDPTabSelectTopPanel(JDPUser user) {
		super(user, new String[0], new Panel[0], "North");
	}

	public void select(int n) {
		if (n < 0) {
			menuStack.removeAllElements();
			String initmenu = user.cust.initmenu;
			if (initmenu == null || initmenu.trim().equals("")) initmenu = "Main";
			loadMenu(initmenu.trim());
			return;
		}
		if (n >= items.size()) return;
		String[] item = (String[])items.elementAt(n);
		if (item[2].equals("<")) {
			String upper = (String)menuStack.lastElement();
			menuStack.removeElementAt(menuStack.size() - 1);
			loadMenu(upper);
			return;
		}
		if (item[2].equals("M")) {
			if (item[3].trim().equals("")) return;
			menuStack.addElement(currentMenu);
			loadMenu(item[3].trim());
			return;
		}
		boolean changed = (n != selected);
		if (item[2].equals("P") || item[2].equals("A")) loadModule(n);
		if (item[2].equals("B")) loadPreview(n);
		super.select(n);
		if (changed) {
			Object module = modules.get(item[0] + ":" + item[1]);
			if (module instanceof Component)
				((Component)module).postEvent(new Event(this, Event.WINDOW_EXPOSE, item[5]));
		}
	}

	/** Whether tab n opens a module (not a menu, nor the way back up). */
	boolean isModule(int n) {
		if (n < 0 || n >= items.size()) return false;
		String type = ((String[])items.elementAt(n))[2];
		return !type.equals("M") && !type.equals("<");
	}

	/**
	 * Shows the entries of menu menuname, creates its AutoLoad modules and selects its first
	 * entry that is not a menu.
	 */
	void loadMenu(String menuname) {
		String sql = "SELECT menunum, menutype, menuobject, menuparm, menudesc, menutxtclr, menutabclr, menustatus, "
			+ "menuauth1, menulvl1, menuauth2, menulvl2, menuauth3, menulvl3, menuauth4, menulvl4, menuauth5, menulvl5 "
			+ "FROM JDPMenu WHERE JDPSystem = ? AND menuname = ? ORDER BY menunum";
		String[] params = {user.JDPSystem, menuname};
		Vector rows = new Vector();
		user.mainmsg.setStatusMsg("Loading menu...", 0);
		int rc = user.jaggSQL.execSQL(sql, params, rows);
		if (rc < 0) {
			user.u.setSqlMessage(user.jaggSQL, sql);
			return;
		}
		user.mainmsg.clearStatusMsg();

		removeAllTabs();
		items.removeAllElements();
		currentMenu = menuname;

		if (menuStack.size() > 0) {
			add(new Panel(), BACK);
			items.addElement(new String[] {menuname, "", "<", "", "", BACK});
		}

		String sep = user.jaggSQL.getSEP();
		for (int i = 0; i < rows.size(); i++) {
			String[] f = fields((String)rows.elementAt(i), sep, 18);
			if (f[7].equals("I")) continue;
			if (!authorized(f)) continue;
			String key = menuname + ":" + f[0];
			Panel host = (Panel)hosts.get(key);
			if (host == null) {
				host = new Panel();
				host.setLayout(new BorderLayout());
				hosts.put(key, host);
			}
			add(host, f[4]);
			setTabcolor(items.size(), user.u._cvtcolor(f[5]), user.u._cvtcolor(f[6]));
			items.addElement(new String[] {menuname, f[0], f[1], f[2], f[3], f[4]});
		}

		for (int i = 0; i < items.size(); i++)
			if (((String[])items.elementAt(i))[2].equals("A")) loadModule(i);

		int first = -1;
		int firstMenu = -1;
		for (int i = 0; i < items.size(); i++) {
			String type = ((String[])items.elementAt(i))[2];
			if (type.equals("<")) continue;
			if (type.equals("M")) {
				if (firstMenu < 0) firstMenu = i;
				continue;
			}
			first = i;
			break;
		}
		if (first >= 0) select(first);
		else if (firstMenu >= 0) super.select(firstMenu);
		validateOnEventThread(this);
	}

	/**
	 * Lays c out on the event thread: a login runs the menu on its own thread, while an HTML page of
	 * the menu updates its view under its document's lock on the event thread.
	 */
	static void validateOnEventThread(final Component c) {
		if (EventQueue.isDispatchThread()) c.validate();
		else EventQueue.invokeLater(new Runnable() {
			public void run() {
				c.validate();
			}
		});
	}

	/**
	 * An entry shows when one of its authorities is *ALL, or equals one of the user's authorities
	 * whose level is at least the entry's level for it.
	 */
	boolean authorized(String[] f) {
		JDPCustomer c = user.cust;
		String[] auth = {c.menuauth1, c.menuauth2, c.menuauth3, c.menuauth4, c.menuauth5};
		int[] lvl = {c.menulvl1, c.menulvl2, c.menulvl3, c.menulvl4, c.menulvl5};
		for (int n = 0; n < 5; n++) {
			String entryAuth = f[8 + 2 * n];
			if (entryAuth.equals("")) continue;
			if (entryAuth.equals("*ALL")) return true;
			int entryLvl = number(f[9 + 2 * n]);
			for (int m = 0; m < 5; m++)
				if (auth[m] != null && auth[m].trim().equals(entryAuth) && lvl[m] >= entryLvl) return true;
		}
		return false;
	}

	/**
	 * Creates the module of entry n, starts it in the entry's panel and keeps it. A class that
	 * cannot be loaded or started gives a status message and stays to be tried again.
	 */
	void loadModule(int n) {
		String[] item = (String[])items.elementAt(n);
		String key = item[0] + ":" + item[1];
		if (modules.get(key) != null) return;
		String className = item[3].trim();
		if (className.equals("")) return;
		Panel host = (Panel)tabPanels.elementAt(n);
		try {
			Object module = Class.forName(className).newInstance();
			if (!(module instanceof Component)) {
				user.mainmsg.setStatusMsg("Module " + className + " is not a screen.", 10);
				return;
			}
			user.mainmsg.setStatusMsg("Loading " + item[5] + "...", 0);
			Method init = null;
			try {
				init = module.getClass().getMethod("InitClass", new Class[] {JDPUser.class, Panel.class, String.class});
			} catch (NoSuchMethodException e) {
			}
			if (init != null) init.invoke(module, new Object[] {user, host, item[4].trim()});
			host.add("Center", (Component)module);
			modules.put(key, module);
			validateOnEventThread(host);
			if (user.mainmsg.getStatusMsg().equals("Loading " + item[5] + "...")) user.mainmsg.clearStatusMsg();
		} catch (ClassNotFoundException e) {
			user.mainmsg.setStatusMsg("Module " + className + " not found.", 10);
		} catch (InvocationTargetException e) {
			host.removeAll();
			e.getTargetException().printStackTrace(System.out);
			user.mainmsg.setStatusMsg("Module " + className + " could not be started: " + e.getTargetException() + " - see Java Console.", 10);
		} catch (Throwable e) {
			host.removeAll();
			e.printStackTrace(System.out);
			user.mainmsg.setStatusMsg("Module " + className + " could not be loaded: " + e + " - see Java Console.", 10);
		}
	}

	/**
	 * Shows in entry n the module that the Application Builder of this session holds.
	 */
	void loadPreview(int n) {
		Panel host = (Panel)tabPanels.elementAt(n);
		for (int i = 0; i < user.gParm.size(); i++)
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr) {
				Component module = (Component)((JDPLayoutMgr)user.gParm.elementAt(i)).compTree.thisObject;
				host.removeAll();
				host.add("Center", module);
				validateOnEventThread(host);
				return;
			}
		user.mainmsg.setStatusMsg("Open the Application Builder to build the module to preview.", 10);
	}

	/**
	 * The first count fields of a row, each trimmed; a missing or null field is "".
	 */
	static String[] fields(String row, String sep, int count) {
		String[] f = new String[count];
		int pos = 0;
		for (int i = 0; i < count; i++) {
			String s = "";
			if (row != null && pos <= row.length()) {
				int end = row.indexOf(sep, pos);
				if (end < 0) end = row.length();
				s = row.substring(pos, end).trim();
				pos = end + sep.length();
			}
			if (s.equals("null")) s = "";
			f[i] = s;
		}
		return f;
	}

	static int number(String s) {
		try {
			int dot = s.indexOf(".");
			if (dot >= 0) s = s.substring(0, dot);
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
