/*
 * Builds a form with a menu choice, option number, menu text and module name, then writes one
 * JDPMenu row when Add is pressed. InitClass must run first, since it sets user, jaggSQL and every
 * field the other methods read. The menu choice is filled once from the menus of user.JDPSystem,
 * and the module name comes from the shared user.gParm vector. The option number is proposed by
 * nextMenuNum at start, after each menu choice and after each successful Add, so repeated Adds go
 * in one after another.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Add to Menu (Deployment, Client Deployment): adds the module that the Application Builder holds
 * to a menu of this system as a JDPMenu row: a Program Module entry, active, for every user
 * (*ALL), with the next free option number of the chosen menu.
 */
public class JDPMenuAddOption extends JDPClassLayout {
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPLayoutMgr targetLayoutMgr;
	JDPChoice menuname;
	TextField menunum;
	TextField menudesc;
	TextField menuobject;

	void loadChoices() {
		Vector rows = new Vector();
		String sql = "SELECT DISTINCT menuname FROM JDPMenu WHERE JDPSystem = ? ORDER BY menuname";
		// A negative result is shown as an SQL message; each returned row, trimmed, becomes one
		// item of the choice.
		if (jaggSQL.execSQL(sql, new String[] {user.JDPSystem}, rows) < 0)
			user.u.setSqlMessage(jaggSQL, sql);
		for (int i = 0; i < rows.size(); i++)
			menuname.addItem(((String)rows.elementAt(i)).trim());
		}

	/**
	 * Takes the module that the Application Builder holds.
	 */
	void retrieveHandle() {
		// The first JDPLayoutMgr in user.gParm wins, and its appName fills both the menu text and
		// the module; with none, both fields stay empty and addOption refuses with the Application
		// Builder message.
		for (int i = 0; i < user.gParm.size(); i++) {
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr) {
				targetLayoutMgr = (JDPLayoutMgr) user.gParm.elementAt(i);
				menuobject.setText(targetLayoutMgr.appName);
				menudesc.setText(targetLayoutMgr.appName);
				return;
				}
			}
		}

	/**
	 * The option number after the last one of the chosen menu.
	 */
	void nextMenuNum() {
		Vector rows = new Vector();
		String sql = "SELECT MAX(menunum) FROM JDPMenu WHERE JDPSystem = ? AND menuname = ?";
		int n = 0;
		// The row is read only when exactly one comes back: its first field before the SEP
		// separator, plus one, so a MAX of 7 proposes 8; in any other case the number is 0.
		if (menuname.getSelectedItem() != null
				&& jaggSQL.execSQL(sql, new String[] {user.JDPSystem, menuname.getSelectedItem()}, rows) == 1)
			n = Integer.parseInt(new StringTokenizer((String)rows.elementAt(0), jaggSQL.getSEP()).nextToken().trim()) + 1;
		menunum.setText(Integer.toString(n));
		}

	boolean addOption() {
		if (menuname.getSelectedItem() == null) {
			user.mainmsg.setStatusMsg("You must first choose a menu.", 10);
			return false;
			}
		if (!user.u.ischaracter(menuobject, user.mainmsg, "You must first open a module in the Application Builder")
				|| !user.u.ischaracter(menudesc, user.mainmsg, "Please enter the text of the menu option")
				|| !user.u.isnumeric(menunum, user.mainmsg))
			return false;
		Vector rows = new Vector();
		String[] key = {user.JDPSystem, menuname.getSelectedItem(), menunum.getText().trim()};
		String sql = "SELECT menuname FROM JDPMenu WHERE JDPSystem = ? AND menuname = ? AND menunum = ?";
		// A row with the same system, menu and number blocks the insert, which keeps option
		// numbers unique within a menu.
		if (jaggSQL.execSQL(sql, key, rows) > 0) {
			user.mainmsg.setStatusMsg("A menu option with this number already exists.", 15);
			return false;
			}
		sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus," +
		      "menutxtclr,menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5," +
		      "menulvl1,menulvl2,menulvl3,menulvl4,menulvl5) " +
		      "VALUES (?,?,?,'P',?,'',?,'A','Black','LightGray','*ALL','','','','',0,0,0,0,0)";
		// The insert counts as done only when execSQL reports exactly one row; the other columns
		// get the fixed values of the SQL text.
		if (jaggSQL.execSQL(sql, new String[] {key[0], key[1], key[2], menuobject.getText().trim(), menudesc.getText().trim()}, rows) != 1) {
			user.u.setSqlMessage(jaggSQL, sql);
			return false;
			}
		user.mainmsg.setStatusMsg(menudesc.getText().trim() + " added to menu " + key[1] + ".", 10);
		// Proposes the number after the one just added, so a second Add does not hit the duplicate
		// check.
		nextMenuNum();
		return true;
		}

	public boolean handleEvent(Event evt) {
		switch(evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				// Mouse moves go to the popup panel, which shows the help text registered with
				// addComponent; returning false leaves the event to other handlers as well.
				popuppanel.postEvent(evt);
				return false;

			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					if (((String) evt.arg).trim().equals("Add"))
						addOption();
					return true;
					}
				if (evt.target instanceof JDPChoice) {
					// Another menu was chosen, so its own next number is proposed.
					nextMenuNum();
					return true;
					}
				return false;
			}
		return false;
		}

	public void InitClass(JDPUser user, Panel statusPanel, String classpath) {
		this.user = user;
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.loadSettings(user);
		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		Panel cen = new Panel();
		cen.setLayout(new BorderLayout());
		Container form = new JDPScrollPanel();
		menuname = new JDPChoice();
		menunum = new TextField("0", 6);
		menudesc = new TextField("", 30);
		menuobject = new TextField("", 20);
		loadChoices();
		form.add("Left", new JDPWrapLabel(user, "Add to menu:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Option number:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Menu text:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Module to load:", Color.black));
		form.add("Right", menuname);
		form.add("Right", menunum);
		form.add("Right", menudesc);
		form.add("Right", menuobject);
		cen.add("North", form);
		popuppanel.addComponent(menuname, "Menu", "The menu that gets the new option");
		popuppanel.addComponent(menunum, "Option number", "The position of the option in its menu");
		popuppanel.addComponent(menudesc, "Menu text", "The text of the option's tab");
		popuppanel.addComponent(menuobject, "Module to load", "The class of the module that the option opens");
		String[] buttonNames = { "Add" };
		int[] buttonIndexes = { 0 };
		JDPButtons optionbtn = new JDPButtons(user, buttonNames, buttonIndexes, JDPButtons.HORIZONTAL);
		cen.add("South", optionbtn);
		popuppanel.addComponent(optionbtn.button[0], "Add to Menu", "Add the module to the menu as a new option");
		add("Center", new JDPChiselFramePanel(user, "Add the module to a menu", cen, "North"));
		// Both need the fields made above and the choice that loadChoices filled, since they write
		// into them.
		retrieveHandle();
		nextMenuNum();
		// Puts this module into the shared vector that retrieveHandle searches for a JDPLayoutMgr.
		user.gParm.addElement(this);
		}
	}
