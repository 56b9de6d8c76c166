/*
 * Edits one builder component's result list and computes the settings the generated screen uses.
 * InitClass builds the controls, registers the panel and calls refresh. refresh finds the
 * component's data source, table and column panels by componentName and lists the column panel's
 * checked columns in both lists. It then restores any saved choices and runs computeSettings to
 * fill the p* fields. Accept writes the choices and moves to the next tab. loadLayoutComponent
 * looks the panels up again and rebuilds a live preview.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Result list of a builder component: which of the columns chosen in the component's
 * JDPSelectColumns the list of the finished screen shows and sorts by (columns), whether it is a
 * tree and by which columns it branches (uniqueTree), its texts, icons and extra where clause.
 * The settings (pselectFields ... iconList) are what JDPGenerateSource writes into the
 * JDPSearchResults of the generated screen; loadLayoutComponent shows that list, loaded from the
 * table, in the panel of thisBranch. Registers itself in user.gParm as {"ListLayout" +
 * componentName, this}; Accept keeps the choices in user.saveProperties.
 */
public class JDPListLayout extends JDPClassLayout {

	/**
	 * Set by retrieveColumns; refresh and computeSettings treat a null target as a component with
	 * no columns.
	 */
	JDPSelectDSN targetDSN;
	JDPSelectTable tableTarget;
	JDPSelectColumns target;
	JDPLayoutMgr targetLayoutMgr;
	JDPPopupMessage popuppanel;
	public JDPList columns;
	public JDPList uniqueTree;
	/**
	 * Never shown on screen; computeSettings refills it with the checked entries of uniqueTree.
	 */
	public JDPList includeTree;
	public JDPChoice useTree;
	public JDPChoice displayCount;
	public JDPChoice mainBranchIcon;
	public JDPChoice mainIcon;
	public TextField pcounttext;
	public TextField mainBranchText;
	public TextField treeMinWidth;
	public TextField pfromwhereclause;

	/**
	 * Comma-joined key columns, rebuilt by each computeSettings call.
	 */
	public String pselectFields = "";
	public String[] psdisplayFields;
	public String[] psortCh = new String[0];
	public String[] psortChSql = new String[0];
	public String[] psortChoiceSql = new String[0];
	public String pinitChoice = "";
	/**
	 * Sized to the number of checked tree branches, with every entry left at 0.
	 */
	public int[] iconList = new int[0];

	public void InitClass(JDPUser user, Panel panel, String parm) {
		this.user = user;
		targetPanel = panel;
		moduleName = "ListLayout";
		// 13 is the length of the "JDPLayoutMgr:" prefix; without that prefix componentName keeps
		// whatever value it already had.
		if (parm.startsWith("JDPLayoutMgr:"))
			componentName = parm.substring(13);
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		// Added to the outer panel so its tips can appear over this one; handleEvent forwards
		// mouse moves to it.
		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);
		columns = new JDPList(user);
		columns.allowMultipleSelections(true);
		columns.setSelectionsCheckboxes(true);
		columns.setAllowChangeOrder(true);
		columns.setMinWidth(160);
		uniqueTree = new JDPList(user);
		uniqueTree.allowMultipleSelections(true);
		uniqueTree.setSelectionsCheckboxes(true);
		uniqueTree.setMinWidth(160);
		includeTree = new JDPList(user);
		// "Yes" is item 0, so loadLayoutComponent reads getSelectedIndex() == 0 as Yes.
		useTree = yesNo("No");
		displayCount = yesNo("Yes");
		// Items are the texts "0" to "39"; the root starts at icon 4 and entries at icon 1.
		mainBranchIcon = icons(4);
		mainIcon = icons(1);
		pcounttext = new TextField("Total Entries:", 20);
		mainBranchText = new TextField("Results", 20);
		treeMinWidth = new TextField("150", 5);
		pfromwhereclause = new TextField("", 30);

		JDPScrollPanel settings = new JDPScrollPanel();
		settings.add("Left", new JDPWrapLabel(user, "Show as a Tree:"));
		settings.add("Right", useTree);
		settings.add("Left", new JDPWrapLabel(user, "Root Text:"));
		settings.add("Right", mainBranchText);
		settings.add("Left", new JDPWrapLabel(user, "Root Icon:"));
		settings.add("Right", mainBranchIcon);
		settings.add("Left", new JDPWrapLabel(user, "Entry Icon:"));
		settings.add("Right", mainIcon);
		settings.add("Left", new JDPWrapLabel(user, "Minimum Width:"));
		settings.add("Right", treeMinWidth);
		settings.add("Left", new JDPWrapLabel(user, "Show Count:"));
		settings.add("Right", displayCount);
		settings.add("Left", new JDPWrapLabel(user, "Count Text:"));
		settings.add("Right", pcounttext);
		settings.add("Left", new JDPWrapLabel(user, "Where Clause:"));
		settings.add("Right", pfromwhereclause);
		Panel lists = new Panel();
		lists.setLayout(new java.awt.GridLayout(1, 2));
		lists.add(JDPLayoutMgr.labelled(user, "Display and Sort Columns:", columns));
		lists.add(JDPLayoutMgr.labelled(user, "Tree Branches:", uniqueTree));
		Panel main = new Panel();
		main.setLayout(new BorderLayout());
		main.add("West", lists);
		main.add("Center", settings);
		String[] buttons = {"Accept"};
		int[] bicons = {5};
		JDPButtons btns = new JDPButtons(user, buttons, bicons, JDPButtons.HORIZONTAL);
		main.add("South", btns);
		popuppanel.addComponent(columns, "Display Columns", "Check the columns the list shows and sorts by; drag to change the order");
		popuppanel.addComponent(uniqueTree, "Tree Branches", "Check the columns that group the entries of the tree");
		add("Center", new JDPChiselFramePanel(user, "Define the Result List", main, "North"));
		JDPLayoutMgr.register(this);
		// Called last, because it fills the lists and choices created above.
		refresh();
	}

	JDPChoice yesNo(String value) {
		JDPChoice c = new JDPChoice(user);
		c.addItem("Yes");
		c.addItem("No");
		c.select(value);
		return c;
	}

	JDPChoice icons(int value) {
		JDPChoice c = new JDPChoice(user);
		for (int i = 0; i < 40; i++)
			c.addItem(Integer.toString(i));
		c.select(Integer.toString(value));
		return c;
	}

	void retrieveColumns() {
		targetDSN = (JDPSelectDSN)JDPLayoutMgr.gParmEntry(user, "SelectDSN" + componentName, 3);
		tableTarget = (JDPSelectTable)JDPLayoutMgr.gParmEntry(user, "SelectTable" + componentName, 1);
		target = (JDPSelectColumns)JDPLayoutMgr.gParmEntry(user, "SelectColumns" + componentName, 1);
		// The last JDPLayoutMgr found in gParm wins. With an empty componentName none is taken,
		// and targetLayoutMgr keeps its earlier value (null at first).
		for (int i = 0; i < user.gParm.size(); i++)
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr && !componentName.equals(""))
				targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(i);
	}

	/**
	 * Lists the chosen columns again and puts the saved choices back.
	 */
	void refresh() {
		retrieveColumns();
		// Both lists are cleared first, so repeated refreshes do not add duplicates.
		columns.clear();
		uniqueTree.clear();
		// Without a column panel both lists stay empty and the p* fields keep their previous
		// values.
		if (target == null)
			return;
		String[] cols = target.columns.getSelectedItems();
		for (int i = 0; i < cols.length; i++) {
			columns.addItem(cols[i], 8);
			uniqueTree.addItem(cols[i], 8);
		}
		// Choices from prevProperties take precedence when present. saveSelections always writes
		// to saveProperties.
		JDPSaveProps props = user.prevProperties != null ? user.prevProperties : user.saveProperties;
		String cn = "JDPListLayout" + componentName;
		props.restoreObject(columns, cn, "columns");
		props.restoreObject(uniqueTree, cn, "uniqueTree");
		props.restoreObject(useTree, cn, "useTree");
		props.restoreObject(displayCount, cn, "displayCount");
		props.restoreObject(mainBranchIcon, cn, "mainBranchIcon");
		props.restoreObject(mainIcon, cn, "mainIcon");
		props.restoreObject(pcounttext, cn, "pcounttext");
		props.restoreObject(mainBranchText, cn, "mainBranchText");
		props.restoreObject(treeMinWidth, cn, "treeMinWidth");
		props.restoreObject(pfromwhereclause, cn, "pfromwhereclause");
		computeSettings();
	}

	/**
	 * Works out the settings of the generated JDPSearchResults: the unique key of the column
	 * panel as key fields, the checked columns shown and sorted by (labelled by their names), the
	 * tree branch columns.
	 */
	void computeSettings() {
		pselectFields = "";
		// For example, checked keys {"a.id", "a.code"} give "a.id,a.code".
		String[] keys = target == null ? new String[0] : target.keysUpdate.getSelectedItems();
		for (int i = 0; i < keys.length; i++)
			pselectFields += (i > 0 ? "," : "") + keys[i];
		psdisplayFields = columns.getSelectedItems();
		// The same array object, so psortChSql always matches the checked columns in their current
		// order.
		psortChSql = psdisplayFields;
		psortCh = new String[psdisplayFields.length];
		for (int i = 0; i < psortCh.length; i++)
			psortCh[i] = user.u.makeLabel(psdisplayFields[i].substring(psdisplayFields[i].indexOf(".") + 1));
		// Holds every column in list order, checked or not.
		psortChoiceSql = new String[columns.countItems()];
		for (int i = 0; i < psortChoiceSql.length; i++)
			psortChoiceSql[i] = columns.getItem(i);
		// The first checked column becomes the initial sort; with nothing checked it is empty.
		pinitChoice = psortCh.length > 0 ? psortCh[0] : "";
		includeTree.clear();
		String[] branches = uniqueTree.getSelectedItems();
		for (int i = 0; i < branches.length; i++)
			includeTree.addItem(branches[i]);
		iconList = new int[branches.length];
	}

	/**
	 * Always returns true. computeSettings runs after the save so the p* fields match what was
	 * stored.
	 */
	boolean saveSelections() {
		JDPSaveProps props = user.saveProperties;
		String cn = "JDPListLayout" + componentName;
		props.saveObject(columns, cn, "columns");
		props.saveObject(uniqueTree, cn, "uniqueTree");
		props.saveObject(useTree, cn, "useTree");
		props.saveObject(displayCount, cn, "displayCount");
		props.saveObject(mainBranchIcon, cn, "mainBranchIcon");
		props.saveObject(mainIcon, cn, "mainIcon");
		props.saveObject(pcounttext, cn, "pcounttext");
		props.saveObject(mainBranchText, cn, "mainBranchText");
		props.saveObject(treeMinWidth, cn, "treeMinWidth");
		props.saveObject(pfromwhereclause, cn, "pfromwhereclause");
		computeSettings();
		return true;
	}

	/**
	 * Shows the result list of these settings, loaded from the table, in the panel of thisBranch.
	 */
	void loadLayoutComponent() {
		// Only a branch whose object is a Container can host the preview.
		if (thisBranch == null || !(thisBranch.thisObject instanceof Container))
			return;
		retrieveColumns();
		computeSettings();
		Container c = (Container)thisBranch.thisObject;
		// Cleared before the checks below, so a missing column, data source, table or layout
		// manager leaves an empty panel.
		c.removeAll();
		c.setLayout(new BorderLayout());
		if (psdisplayFields.length == 0 || targetDSN == null || tableTarget == null || targetLayoutMgr == null)
			return;
		JDPJagg jagg = new JDPJagg(user.jaggPath);
		jagg.loadSettings(targetDSN);
		// The tree flag and the count flag each come from choice index 0 ("Yes"). psortChSql is
		// passed as both sort arrays.
		JDPSearchResults results = new JDPSearchResults(user, targetPanel, useTree.getSelectedIndex() == 0, jagg, false,
			pselectFields, psdisplayFields, "", psortCh, psortChSql, psortChSql, pinitChoice,
			displayCount.getSelectedIndex() == 0, pcounttext.getText());
		// The generator builds the from/where clause from this layout's data source and table, the
		// same clause used for the generated screen.
		results.setFromWhereClause(targetLayoutMgr.gSource.createFromWhereClause(targetDSN, tableTarget, this));
		// The root text must be set through clearList before loadList fetches the rows.
		results.clearList(mainBranchText.getText());
		results.loadList();
		c.add("Center", results);
		c.validate();
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			// Returning false lets other handlers still see these mouse events.
			popuppanel.postEvent(e);
			return false;
		case Event.ACTION_EVENT:
			// The trimmed label identifies the button; Accept saves, advances to the next tab and
			// consumes the event.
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
