import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.util.Vector;

/**
 * Search panel of a builder component: the columns (of those chosen in the component's
 * JDPSelectColumns) that a user of the finished screen may search by, and for each the ways to
 * match it, entered in the choice panel (thisChoicePanel, one row per column) or else the
 * defaults of its type: "Begins with", "Contains" for text, "Equal to", "Greater than", "Less
 * than" for numbers. The settings (pchooseFr ... odbcType) are what JDPGenerateSource writes into
 * the JDPWhereClause of the generated screen; loadLayoutComponent shows that JDPWhereClause in
 * the panel of thisBranch. Registers itself in user.gParm as {"SearchLayout" + componentName,
 * this}; Accept keeps the choices in user.saveProperties.
 */
public class JDPSearchLayout extends JDPClassLayout {

	JDPSelectColumns target;
	JDPPopupMessage popuppanel;
	public JDPList columns;
	public JDPChoiceLayout thisChoicePanel;
	int currentColumn = -1;

	public String[] pchooseFr;
	public String[] pactualchooseFr;
	public Vector pmatchUsing = new Vector();
	public Vector pactualmatchUsing = new Vector();
	public int[] pchooseFromindex = new int[0];
	public int[] constantL = new int[0];
	public boolean[] constantIS = new boolean[0];
	public Object[] odbcType = new Object[0];
	public String pinitChoice = "";
	public String fromWhereClause = "";

	public void InitClass(JDPUser user, Panel panel, String parm) {
		this.user = user;
		targetPanel = panel;
		moduleName = "SearchLayout";
		if (parm.startsWith("JDPLayoutMgr:"))
			componentName = parm.substring(13);
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);
		columns = new JDPList(user);
		columns.allowMultipleSelections(true);
		columns.setSelectionsCheckboxes(true);
		columns.setAllowChangeOrder(true);
		columns.setMinWidth(160);
		thisChoicePanel = new JDPChoiceLayout();
		thisChoicePanel.InitClass(user, panel, "JDPLayoutMgr:" + componentName + ":SL");
		Panel left = new Panel();
		left.setLayout(new BorderLayout());
		left.add("North", new JDPWrapLabel(user, "Search Columns:"));
		left.add("Center", columns);
		Panel main = new Panel();
		main.setLayout(new BorderLayout());
		main.add("West", left);
		main.add("Center", thisChoicePanel);
		main.add("South", JDPLayoutMgr.acceptButton(user, popuppanel));
		popuppanel.addComponent(columns, "Search Columns", "Check the columns to search by; the choices on the right are the ways to match the column shown");
		add("Center", new JDPChiselFramePanel(user, "Define the Search Panel", main, "North"));
		JDPLayoutMgr.register(this);
		refresh();
	}

	/**
	 * Lists the chosen columns again and puts the saved choices back.
	 */
	void refresh() {
		target = (JDPSelectColumns)JDPLayoutMgr.gParmEntry(user, "SelectColumns" + componentName, 1);
		columns.clear();
		if (target == null)
			return;
		String[] cols = target.columns.getSelectedItems();
		for (int i = 0; i < cols.length; i++)
			columns.addItem(cols[i], 8);
		thisChoicePanel.retrieveColumns();
		thisChoicePanel.initList(Math.max(1, cols.length));
		for (int i = 0; i < Math.max(1, cols.length); i++)
			thisChoicePanel.loadList(i);
		JDPSaveProps props = user.prevProperties != null ? user.prevProperties : user.saveProperties;
		props.restoreObject(columns, "JDPSearchLayout" + componentName, "columns");
		if (props.p.getProperty("JDPChoiceLayout" + componentName + "SL.valuesFrom") != null)
			thisChoicePanel.restoreSelections();
		currentColumn = -1;
		computeSettings();
	}

	static boolean isString(int type) {
		return type == 1 || type == 12 || type == -1 || type == -9 || type == -15 || type == -16
			|| type == 91 || type == 92 || type == 93;
	}

	/**
	 * Works out the settings of the generated JDPWhereClause from the checked columns.
	 */
	void computeSettings() {
		int[] sel = columns.getSelectedIndexes();
		pchooseFr = new String[sel.length];
		pactualchooseFr = new String[sel.length];
		pchooseFromindex = new int[sel.length];
		constantL = new int[sel.length];
		constantIS = new boolean[sel.length];
		odbcType = new Object[columns.countItems()];
		pmatchUsing = new Vector();
		pactualmatchUsing = new Vector();
		for (int i = 0; i < odbcType.length; i++)
			odbcType[i] = Integer.toString(type(i));
		for (int w = 0; w < sel.length; w++) {
			int i = sel[w];
			String col = columns.getItem(i);
			pactualchooseFr[w] = col;
			pchooseFr[w] = user.u.makeLabel(col.substring(col.indexOf(".") + 1));
			pchooseFromindex[w] = i;
			constantIS[w] = isString(type(i));
			constantL[w] = 20;
			Vector mu = new Vector(), amu = new Vector();
			if (i < thisChoicePanel.textChoiceValue.length)
				for (int j = 0; j < thisChoicePanel.textChoiceValue[i].length; j++) {
					String t = thisChoicePanel.textChoiceValue[i][j];
					if (t == null || t.equals(""))
						continue;
					String a = thisChoicePanel.actualChoiceValue[i][j];
					mu.addElement(t);
					amu.addElement(a == null || a.equals("") ? t : a);
				}
			if (mu.size() == 0 && constantIS[w]) {
				mu.addElement("Begins with");
				mu.addElement("Contains");
				amu.addElement("like");
				amu.addElement("like");
			} else if (mu.size() == 0) {
				String[] ops = {"Equal to", "Greater than", "Less than"};
				String[] actual = {"=", ">", "<"};
				for (int j = 0; j < ops.length; j++) {
					mu.addElement(ops[j]);
					amu.addElement(actual[j]);
				}
			}
			pmatchUsing.addElement(mu);
			pactualmatchUsing.addElement(amu);
		}
		pinitChoice = sel.length > 0 ? pchooseFr[0] : "";
		// the FROM and WHERE of the table that the search's condition is added to, as the
		// generator writes them for the result list
		JDPSelectDSN d = (JDPSelectDSN)JDPLayoutMgr.gParmEntry(user, "SelectDSN" + componentName, 3);
		JDPSelectTable t = (JDPSelectTable)JDPLayoutMgr.gParmEntry(user, "SelectTable" + componentName, 1);
		for (int i = 0; d != null && t != null && t.tables.getSelectedIndex() >= 0 && i < user.gParm.size(); i++)
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr)
				fromWhereClause = ((JDPLayoutMgr)user.gParm.elementAt(i)).gSource.createFromWhereClause(d, t, target);
	}

	/**
	 * The data type of column i, from the column panel.
	 */
	int type(int i) {
		int c = target == null ? -1 : target.columns.getItem(columns.getItem(i));
		if (c < 0 || target.columnDatatype == null || c >= target.columnDatatype.length)
			return 12;
		return target.columnDatatype[c];
	}

	boolean saveSelections() {
		if (currentColumn >= 0)
			thisChoicePanel.updateArrays(currentColumn);
		thisChoicePanel.saveSelections();
		user.saveProperties.saveObject(columns, "JDPSearchLayout" + componentName, "columns");
		computeSettings();
		return true;
	}

	/**
	 * Shows the JDPWhereClause of these settings in the panel of thisBranch.
	 */
	void loadLayoutComponent() {
		if (thisBranch == null || !(thisBranch.thisObject instanceof Container))
			return;
		computeSettings();
		Container c = (Container)thisBranch.thisObject;
		c.removeAll();
		c.setLayout(new BorderLayout());
		if (pchooseFr.length == 0)
			return;
		c.add("Center", new JDPWhereClause(user, targetPanel, "", true, pinitChoice, pchooseFr, pactualchooseFr,
			pmatchUsing, pactualmatchUsing, null, null, constantL, constantIS, fromWhereClause));
		c.validate();
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(e);
			return false;
		case Event.LIST_SELECT:
		case Event.LIST_DESELECT:
			if (e.target != columns)
				return false;
			int n = columns.getSelectedIndex();
			if (n >= 0 && n != currentColumn && n < thisChoicePanel.valuesFrom.length) {
				if (currentColumn >= 0)
					thisChoicePanel.updateArrays(currentColumn);
				thisChoicePanel.loadItem(n);
				currentColumn = n;
			}
			return true;
		case Event.ACTION_EVENT:
			if (e.target instanceof JDPButton && "Accept".equals(((String)e.arg).trim())) {
				saveSelections();
				JDPLayoutMgr.nextTab(this);
				return true;
			}
			return false;
		}
		return false;
	}
}
