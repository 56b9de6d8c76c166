/*
 * Builds the table page of a builder component and keeps it in step with the data source panel.
 * refresh runs four steps in order: retrieveDSN finds the data source, loadList asks the server
 * for its tables and views, restoreSelections puts back the saved table, joined tables and join
 * conditions, and loadColumns reads the columns of the chosen tables into the column arrays.
 * Accept goes through setNewTable, which rereads the columns and saves the choices, before the
 * column page is shown and refreshed. Showing the page again reruns refresh when the data source
 * name has changed or no tables are listed.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Table panel of a builder component: the tables and views of the component's data source (read
 * through the server's SQLTables from the JDPSelectDSN registered as "SelectDSN" +
 * componentName), the one to use (tables), the tables joined to it (stables, aliased b, c, ...
 * while the main table is a) with their join conditions, and the columns of the chosen tables
 * (SQLColumns) in parallel arrays that JDPSelectColumns reads. A table is named owner.name when
 * it has an owner. The panel registers itself in user.gParm as {"SelectTable" + componentName,
 * this}; Accept keeps the choices in user.saveProperties and refreshes the column panel.
 */
public class JDPSelectTable extends JDPClassLayout {

	JDPSelectDSN targetDSN;
	JDPPopupMessage popuppanel;
	public TextField datasource;
	public JDPList tables;
	public JDPList stables;
	public JDPList joinConditions;
	TextField joinCondition;
	/**
	 * Parallel to the items of tables and stables: index i in each is the same table, and loadList
	 * rebuilds all four together.
	 */
	public String[] tableName = new String[0];
	public String[] stableAlias = new String[0];

	/**
	 * One entry per column, at the same index in all twelve arrays; loadColumns replaces them all
	 * at once with arrays of one length, so readers can index any of them with one count.
	 */
	public String[] ctableQualifier = new String[0];
	public String[] ctableOwner = new String[0];
	public String[] ctableName = new String[0];
	public String[] columnName = new String[0];
	public int[] columnDatatype = new int[0];
	public String[] columnTypename = new String[0];
	public String[] columnPrecision = new String[0];
	public String[] columnLength = new String[0];
	public String[] columnScale = new String[0];
	public String[] columnRadix = new String[0];
	public String[] columnNullable = new String[0];
	public String[] columnRemarks = new String[0];

	public void InitClass(JDPUser user, Panel panel, String parm) {
		this.user = user;
		targetPanel = panel;
		moduleName = "SelectTable";
		// 13 is the length of "JDPLayoutMgr:", so "JDPLayoutMgr:Orders" gives componentName
		// "Orders"; any other parm leaves componentName as it was.
		if (parm.startsWith("JDPLayoutMgr:"))
			componentName = parm.substring(13);
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);

		datasource = new TextField("", 30);
		// Filled only by retrieveDSN from the data source panel; handleEvent compares it with that
		// panel to notice a changed source.
		datasource.setEditable(false);
		tables = new JDPList(user);
		tables.setMinWidth(180);
		stables = new JDPList(user);
		stables.allowMultipleSelections(true);
		stables.setSelectionsCheckboxes(true);
		stables.setMinWidth(180);
		joinConditions = new JDPList(user);
		joinCondition = new TextField("", 30);

		Panel top = new Panel();
		top.setLayout(new JDPLineLayout(3));
		top.add("Left", new JDPWrapLabel(user, "Data Source:"));
		top.add("Left", datasource);
		Panel lists = new Panel();
		lists.setLayout(new GridLayout(1, 2));
		lists.add(JDPLayoutMgr.labelled(user, "Table:", tables));
		lists.add(JDPLayoutMgr.labelled(user, "Joined Tables (b, c, ...):", stables));
		Panel joins = new Panel();
		joins.setLayout(new BorderLayout());
		Panel entry = new Panel();
		entry.setLayout(new JDPLineLayout(3));
		entry.add("Left", new JDPWrapLabel(user, "Join Condition:"));
		entry.add("Left", joinCondition);
		entry.add("Left", new JDPButton("Add", 9, Label.CENTER));
		entry.add("Left", new JDPButton("Remove", 8, Label.CENTER));
		joins.add("North", entry);
		joins.add("Center", joinConditions);
		Panel center = new Panel();
		center.setLayout(new GridLayout(2, 1));
		center.add(lists);
		center.add(joins);
		Panel main = new Panel();
		main.setLayout(new BorderLayout());
		main.add("North", top);
		main.add("Center", center);
		main.add("South", JDPLayoutMgr.acceptButton(user, popuppanel));
		popuppanel.addComponent(tables, "Table", "Choose the table to use");
		popuppanel.addComponent(stables, "Joined Tables", "Check the tables to join to it; the table chosen is a, these are b, c, ... in list order");
		popuppanel.addComponent(joinCondition, "Join Condition", "Enter a condition such as a.id = b.id and press Add");
		add("Center", new JDPChiselFramePanel(user, "Select the Table", main, "North"));

		JDPLayoutMgr.register(this);
		refresh();
	}

	/**
	 * Lists the tables of the data source again and puts the saved choices back.
	 */
	void refresh() {
		retrieveDSN();
		loadList();
		restoreSelections();
		loadColumns();
	}

	void retrieveDSN() {
		targetDSN = (JDPSelectDSN)JDPLayoutMgr.gParmEntry(user, "SelectDSN" + componentName, 3);
		// The data source panel keeps no settings of its own: those of the project are kept here.
		if (targetDSN != null && targetDSN.datasource.getText().equals("")) {
			Component[] settings = dsnSettings();
			for (int i = 0; i < settings.length; i++)
				user.saveProperties.restoreObject(settings[i], "JDPSelectDSN" + componentName, "setting" + i);
		}
		// With no data source panel the name is emptied, and loadList then lists nothing.
		datasource.setText(targetDSN == null ? "" : targetDSN.datasource.getText());
	}

	/**
	 * The order is the key: saveSelections stores element i as "setting" + i and retrieveDSN
	 * restores by the same index, so reordering or inserting an element mismatches settings saved
	 * before.
	 */
	Component[] dsnSettings() {
		return new Component[] {targetDSN.datasource, targetDSN.jdbcdriver, targetDSN.jdbcprefix, targetDSN.jdbcsuffix,
			targetDSN.userid, targetDSN.password, targetDSN.connectstring};
	}

	/**
	 * Each call makes a new connection object with the data source panel's settings, so callers
	 * need targetDSN set.
	 */
	JDPJagg newJagg() {
		JDPJagg jagg = new JDPJagg(user.jaggPath);
		jagg.loadSettings(targetDSN);
		jagg.setMRW("100000");
		return jagg;
	}

	boolean loadList() {
		// Cleared before any early return, so a missing data source or a failed connection leaves
		// empty lists and arrays rather than those of an earlier source.
		tables.clear();
		stables.clear();
		tableName = new String[0];
		stableAlias = new String[0];
		if (targetDSN == null || datasource.getText().equals(""))
			return false;
		JDPJagg jagg = newJagg();
		jagg.setFCTN("SQLTables");
		// Asks for tables and views only; the other fields are left empty.
		jagg.setFCTNP(";;;TABLE,VIEW;");
		Vector rows = new Vector();
		// Only when showing, because refresh also runs while InitClass builds the panel.
		if (isShowing())
			user.mainmsg.setStatusMsg("Loading Table definitions, please wait...", 0);
		if (jagg.execSQL("", rows) < 0) {
			user.mainmsg.setStatusMsg("Could not connect to datasource. Please check the Connect String.", 20);
			return false;
		}
		String sep = jagg.getSEP();
		Vector names = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			String row = (String)rows.elementAt(i);
			if (row == null || row.trim().equals(""))
				continue;
			// The first token is skipped, the second taken as owner and the third as name; owner
			// sales and name orders give "sales.orders", an empty owner gives just the name.
			StringTokenizer st = new StringTokenizer(row, sep);
			st.nextToken();
			String owner = st.nextToken().trim();
			String name = st.nextToken().trim();
			names.addElement(owner.length() > 0 ? owner + "." + name : name);
		}
		tableName = new String[names.size()];
		stableAlias = new String[names.size()];
		for (int i = 0; i < tableName.length; i++) {
			tableName[i] = (String)names.elementAt(i);
			tables.addItem(tableName[i], 1);
			stables.addItem(tableName[i], 1);
			// Aliases follow list position, not check order: index 0 is b, 1 is c, up to 23 as y,
			// and from 24 on "t" + i, such as t24.
			stableAlias[i] = i < 24 ? String.valueOf((char)('b' + i)) : "t" + i;
		}
		if (isShowing())
			user.mainmsg.clearStatusMsg();
		return true;
	}

	/**
	 * Reads the columns of the chosen table and of the joined tables into the column arrays.
	 */
	void loadColumns() {
		Vector names = new Vector();
		// The chosen table comes first, then each checked joined table not already named, so a
		// table both chosen and joined is read once.
		if (tables.getSelectedIndex() >= 0)
			names.addElement(tables.getSelectedItem());
		int[] joined = stables.getSelectedIndexes();
		for (int i = 0; i < joined.length; i++)
			if (!names.contains(stables.getItem(joined[i])))
				names.addElement(stables.getItem(joined[i]));
		Vector cols = new Vector();
		String sep = user.jaggSQL.getSEP();
		for (int t = 0; t < names.size(); t++) {
			String name = (String)names.elementAt(t);
			int dot = name.indexOf(".");
			JDPJagg jagg = newJagg();
			jagg.setFCTN("SQLColumns");
			// "sales.orders" gives ";sales;orders;;" and "orders" gives ";;orders;;", putting
			// owner and name in the second and third fields.
			jagg.setFCTNP(dot >= 0 ? ";" + name.substring(0, dot) + ";" + name.substring(dot + 1) + ";;" : ";;" + name + ";;");
			Vector rows = new Vector();
			// A table whose columns cannot be read is reported and skipped; the columns of the
			// other tables still load.
			if (jagg.execSQL("", rows) < 0) {
				user.u.setSqlMessage(jagg, "SQLColumns " + name);
				continue;
			}
			for (int r = 0; r < rows.size(); r++) {
				String row = (String)rows.elementAt(r);
				if (row == null || row.trim().equals(""))
					continue;
				StringTokenizer st = new StringTokenizer(row, sep);
				String[] f = new String[12];
				// Missing trailing tokens become "", so every row yields twelve fields.
				for (int i = 0; i < f.length; i++)
					f[i] = st.hasMoreTokens() ? st.nextToken().trim() : "";
				// The table field is replaced by the name as listed, owner.name included, so
				// ctableName matches the items of tables and stables.
				f[2] = name;
				cols.addElement(f);
			}
		}
		int n = cols.size();
		ctableQualifier = new String[n];
		ctableOwner = new String[n];
		ctableName = new String[n];
		columnName = new String[n];
		columnDatatype = new int[n];
		columnTypename = new String[n];
		columnPrecision = new String[n];
		columnLength = new String[n];
		columnScale = new String[n];
		columnRadix = new String[n];
		columnNullable = new String[n];
		columnRemarks = new String[n];
		for (int c = 0; c < n; c++) {
			String[] f = (String[])cols.elementAt(c);
			ctableQualifier[c] = f[0];
			ctableOwner[c] = f[1];
			ctableName[c] = f[2];
			columnName[c] = f[3];
			try {
				// A value that is not a number, such as "", falls back to VARCHAR.
				columnDatatype[c] = Integer.parseInt(f[4]);
			} catch (NumberFormatException e) {
				columnDatatype[c] = java.sql.Types.VARCHAR;
			}
			columnTypename[c] = f[5];
			columnPrecision[c] = f[6];
			columnLength[c] = f[7];
			columnScale[c] = f[8];
			columnRadix[c] = f[9];
			columnNullable[c] = f[10];
			columnRemarks[c] = f[11];
		}
	}

	boolean saveSelections() {
		String cn = "JDPSelectTable" + componentName;
		user.saveProperties.saveObject(tables, cn, "tables");
		user.saveProperties.saveObject(stables, cn, "stables");
		user.saveProperties.saveObject(joinConditions, cn, "joinConditions", 1);
		// Without a data source panel nothing of the data source is saved.
		Component[] settings = targetDSN == null ? new Component[0] : dsnSettings();
		for (int i = 0; i < settings.length; i++)
			user.saveProperties.saveObject(settings[i], "JDPSelectDSN" + componentName, "setting" + i);
		return true;
	}

	void restoreSelections() {
		// Properties loaded before are preferred when present; otherwise those kept now are read.
		JDPSaveProps props = user.prevProperties != null ? user.prevProperties : user.saveProperties;
		String cn = "JDPSelectTable" + componentName;
		props.restoreObject(tables, cn, "tables");
		props.restoreObject(stables, cn, "stables");
		// Cleared first so the restored conditions replace those listed before.
		joinConditions.clear();
		props.restoreObject(joinConditions, cn, "joinConditions", 1);
		if (tables.getSelectedIndex() >= 0)
			tables.makeVisible(tables.getSelectedIndex());
	}

	/**
	 * Needs a table. Reads its columns and keeps the choices.
	 */
	boolean setNewTable() {
		// Nothing is read or saved without a chosen table, and Accept then stays on this page.
		if (tables.getSelectedIndex() < 0) {
			user.mainmsg.setStatusMsg("You must first select a table.", 5);
			return false;
		}
		loadColumns();
		saveSelections();
		return true;
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(e);
			return false;
		case Event.WINDOW_EXPOSE:
			// Shown again: the data source may have changed.
			if (targetDSN == null || !datasource.getText().equals(targetDSN.datasource.getText()) || tables.countItems() == 0)
				refresh();
			return false;
		case Event.ACTION_EVENT:
			if (!(e.target instanceof JDPButton))
				return false;
			String button = ((String)e.arg).trim();
			// Text is trimmed and a blank condition is ignored; the field is emptied only after a
			// condition is added.
			if (button.equals("Add") && !joinCondition.getText().trim().equals("")) {
				joinConditions.addItem(joinCondition.getText().trim());
				joinCondition.setText("");
			} else if (button.equals("Remove") && joinConditions.getSelectedIndex() >= 0) {
				joinConditions.delItem(joinConditions.getSelectedIndex());
			} else if (button.equals("Accept") && setNewTable()) {
				// The column panel is shown first, so that it can tell of a table without a key.
				JDPLayoutMgr.nextTab(this);
				// Looked up again on each Accept; when no column panel is registered only the tab
				// changes.
				JDPClassLayout columns = (JDPClassLayout)JDPLayoutMgr.gParmEntry(user, "SelectColumns" + componentName, 1);
				if (columns != null)
					columns.refresh();
			}
			// Every button action is consumed, including Remove with nothing selected.
			return true;
		}
		return false;
	}
}
