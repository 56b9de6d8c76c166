import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

/**
 * The search results on the left of the maintenance screens: the rows that
 * "SELECT keys, display column FROM ... WHERE ... ORDER BY sort column" returns, shown as a
 * list (resultList) or, grouped by the display column and the further columns, as a tree (tree).
 * The screen builds the where clause (JDPWhereClause) and passes the FROM/WHERE text in
 * setFromWhereClause; clearList and loadList then refill the results.
 * For each row recordKey0..recordKey4 hold the first five selected columns (the key columns
 * first) and recordName the displayed text, indexed by row (getSelectedIndex).
 * A pick in the results is posted as ACTION_EVENT of the list or tree and of this panel.
 */
public class JDPSearchResults extends Panel
{
	public String[] recordKey0 = new String[0];
	public String[] recordKey1 = new String[0];
	public String[] recordKey2 = new String[0];
	public String[] recordKey3 = new String[0];
	public String[] recordKey4 = new String[0];
	public String[] recordName = new String[0];
	public ResultList resultList;		// the results as a list, null when shown as a tree
	public JDPTreePicker tree;			// the results as a tree, null when shown as a list
	public JDPTreeBranch treeRoot;		// the root of tree

	JDPUser user;
	Container targetPanel;
	JDPJagg jaggSQL;
	String tableKey;
	String[] levelColumns;		// the tree levels below the display column (also sorted by)
	String fromWhereClause;
	String[] sortChoice;
	String[] displayChoice;
	boolean showTotal;
	String totalLabel;
	Choice sortBy;
	Label totalEntries;
	int listIcon = 1;
	int[] levelIcons;
	int minWidth;
	boolean listEvents;
	String title = "";
	Vector records = new Vector();	// String[] of all selected columns, per row
	Vector recordBranches = new Vector();	// the tree leaf of each row
	int keyCount;
	int firstItem;			// list items in front of the first row (e.g. "...")

	/**
	 * Results shown as a list.
	 * @param multipleSelections whether several rows can be picked at once
	 * @param pselectColumns the key columns, comma separated
	 * @param pfromWhereClause "FROM ... WHERE ..."
	 * @param psortLabels the names of the sort orders offered
	 * @param psortChoice the column each sort order sorts by
	 * @param pdisplayChoice the column each sort order shows
	 * @param startValue the sort order shown first ("" for the first one)
	 * @param pcount whether the number of rows is shown under the results, after pcountLabel
	 */
	public JDPSearchResults(JDPUser user, JDPJagg jaggSQL, boolean multipleSelections, String pselectColumns, String pfromWhereClause, String[] psortLabels, String[] psortChoice, String[] pdisplayChoice, String startValue, boolean pcount, String pcountLabel)
	{
		createResults(user, null, false, jaggSQL, pselectColumns, null, pfromWhereClause, psortLabels, psortChoice, pdisplayChoice, startValue, pcount, pcountLabel);
		resultList.setMultipleSelections(multipleSelections);
	}

	/**
	 * As the next constructor; levels is null or the String[] of tree level columns.
	 */
	public JDPSearchResults(JDPUser user, Container targetPanel, boolean useTree, JDPJagg jaggSQL, boolean moreButton, String keyFields, Object levels, String pfromWhereClause, String[] sortLabels, String[] psortChoice, String[] pdisplayChoice, String startValue, boolean showTotal, String totalLabel)
	{
		createResults(user, targetPanel, useTree, jaggSQL, keyFields, levels instanceof String[] ? (String[])levels : null, pfromWhereClause, sortLabels, psortChoice, pdisplayChoice, startValue, showTotal, totalLabel);
	}

	/**
	 * @param targetPanel the screen's panel
	 * @param useTree true: a tree grouped by the display column, then by each column of levels,
	 *  the rows being its last level; false: a list of the display column
	 * @param moreButton no panel for fetching further rows is offered; every caller passes false
	 * @param keyFields the key columns, comma separated (may start with DISTINCT)
	 * @param levels the columns of the tree levels below the display column; the rows are
	 *  sorted by them after the sort column. "COL DESC" sorts descending.
	 * @param sortLabels the names of the sort orders offered (a choice above the results when
	 *  there is more than one)
	 * @param psortChoice the column each sort order sorts by
	 * @param pdisplayChoice the column each sort order shows
	 * @param startValue the name of the sort order shown first ("" for the first one)
	 * @param showTotal whether the number of rows is shown under the results, after totalLabel
	 */
	public JDPSearchResults(JDPUser user, Panel targetPanel, boolean useTree, JDPJagg jaggSQL, boolean moreButton, String keyFields, String[] levels, String pfromWhereClause, String[] sortLabels, String[] psortChoice, String[] pdisplayChoice, String startValue, boolean showTotal, String totalLabel)
	{
		createResults(user, targetPanel, useTree, jaggSQL, keyFields, levels, pfromWhereClause, sortLabels, psortChoice, pdisplayChoice, startValue, showTotal, totalLabel);
	}

	void createResults(JDPUser user, Container targetPanel, boolean useTree, JDPJagg jaggSQL, String keyFields, String[] levels, String pfromWhereClause, String[] sortLabels, String[] psortChoice, String[] pdisplayChoice, String startValue, boolean showTotal, String totalLabel)
	{
		this.user = user;
		this.targetPanel = targetPanel;
		this.jaggSQL = jaggSQL;
		this.levelColumns = levels;
		this.fromWhereClause = pfromWhereClause;
		this.sortChoice = psortChoice;
		this.displayChoice = pdisplayChoice;
		this.showTotal = showTotal;
		this.totalLabel = totalLabel;
		setTableKey(keyFields);
		setLayout(new BorderLayout());
		if (user.plainFont != null)
			setFont(user.plainFont);
		if (sortLabels != null && sortLabels.length > 1) {
			sortBy = new Choice();
			for (int i = 0; i < sortLabels.length; i++)
				sortBy.addItem(sortLabels[i]);
			if (startValue != null && !startValue.equals(""))
				sortBy.select(startValue);
			add("North", sortBy);
		}
		if (useTree) {
			tree = new JDPTreePicker(user);
			add("Center", tree);
		} else {
			resultList = new ResultList(user);
			add("Center", resultList);
		}
		if (showTotal) {
			totalEntries = new Label(totalLabel == null ? "" : totalLabel);
			add("South", totalEntries);
		}
		clearList();
	}

	/**
	 * The list of the results: a JDPList whose items carry icons that can be changed one by one.
	 */
	public static class ResultList extends JDPList
	{
		int icon = 1;

		ResultList(JDPUser user)
		{
			super(user);
		}

		/**
		 * Adds an item with the icon of the search results (JDPSearchResults.setIcon).
		 */
		public void addItem(String s)
		{
			addItem(s, icon);
		}

		/**
		 * Gives item n the icon; shown by the next reDraw.
		 */
		public void setIcon(int n, int icon)
		{
			if (n >= 0 && n < icons.size())
				icons.setElementAt(Integer.valueOf(icon), n);
		}

		public void reDraw()
		{
			repaint();
		}
	}

	/**
	 * Sets the key columns, comma separated ("menuname,menutype" or "DISTINCT menuname").
	 */
	public void setTableKey(String newKeys)
	{
		tableKey = newKeys;
		keyCount = splitColumns(newKeys).length;
	}

	public void setFromWhereClause(String fromWhereClause)
	{
		this.fromWhereClause = fromWhereClause;
	}

	public void setSortChoice(String[] psortChoice)
	{
		sortChoice = psortChoice;
	}

	public void setDisplayChoice(String[] pdisplayChoice)
	{
		displayChoice = pdisplayChoice;
	}

	/**
	 * The icon of the items of the list.
	 */
	public void setIcon(int n)
	{
		listIcon = n;
		if (resultList != null)
			resultList.icon = n;
	}

	/**
	 * The icons of the tree: icons[0] for the root, icons[1] for the display column, then one
	 * for each level column.
	 */
	public void setIcons(int[] icons)
	{
		levelIcons = icons;
		if (tree != null) {
			tree.setIcons(icons);
			tree.treeRoot.icon = levelIcon(0);
			tree.reDraw();
		}
	}

	int levelIcon(int level)
	{
		if (levelIcons != null && level < levelIcons.length)
			return levelIcons[level];
		return listIcon;
	}

	/**
	 * false (the default): a click on the list is posted as ACTION_EVENT of the list. true: the
	 * list's own LIST_SELECT events reach the screen.
	 */
	public void setListEvents(boolean flag)
	{
		listEvents = flag;
	}

	public void setMinWidth(int n)
	{
		minWidth = n;
		if (resultList != null)
			resultList.setMinWidth(n);
	}

	public Dimension preferredSize()
	{
		Dimension d = super.preferredSize();
		if (d.width < minWidth)
			d.width = minWidth;
		return d;
	}

	/**
	 * Empties the results.
	 */
	public void clearList()
	{
		records = new Vector();
		recordBranches = new Vector();
		setRecordKeys();
		if (tree != null) {
			tree.setIcons(levelIcons);
			tree.setRoot(title, true);
			treeRoot = tree.treeRoot;
		}
		if (resultList != null)
			resultList.clear();
		firstItem = 0;
		showTotal(0);
	}

	/**
	 * Empties the results; the root of the tree gets this name.
	 */
	public void clearList(String s)
	{
		title = s == null ? "" : s;
		clearList();
	}

	int sortIndex()
	{
		int i = sortBy == null ? 0 : sortBy.getSelectedIndex();
		return i < 0 ? 0 : i;
	}

	static String entry(String[] a, int i)
	{
		if (a == null || a.length == 0)
			return null;
		if (i >= a.length)
			i = 0;
		if (a[i] == null || a[i].trim().equals(""))
			return null;
		return a[i].trim();
	}

	/**
	 * The column of an ORDER BY entry, without ASC or DESC.
	 */
	static String column(String s)
	{
		String u = s.trim().toUpperCase();
		if (u.endsWith(" DESC"))
			return s.trim().substring(0, u.length() - 5).trim();
		if (u.endsWith(" ASC"))
			return s.trim().substring(0, u.length() - 4).trim();
		return s.trim();
	}

	/**
	 * Splits at the commas that are not inside brackets.
	 */
	static String[] splitColumns(String s)
	{
		Vector v = new Vector();
		if (s != null && !s.trim().equals("")) {
			int depth = 0;
			int start = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '(')
					depth++;
				else if (c == ')')
					depth--;
				else if (c == ',' && depth == 0) {
					v.addElement(s.substring(start, i).trim());
					start = i + 1;
				}
			}
			v.addElement(s.substring(start).trim());
		}
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	/**
	 * Splits a row at the separator, keeping empty fields.
	 */
	String[] splitRow(String row, String sep)
	{
		Vector v = new Vector();
		int start = 0;
		int i;
		while ((i = row.indexOf(sep, start)) >= 0) {
			v.addElement(row.substring(start, i).trim());
			start = i + sep.length();
		}
		if (start < row.length())
			v.addElement(row.substring(start).trim());
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	/**
	 * Runs the query and adds its rows to the results (after what is already in the list).
	 */
	public void loadList()
	{
		int sel = sortIndex();
		String display = entry(displayChoice, sel);
		String sort = entry(sortChoice, sel);
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(tableKey);
		if (display != null)
			sql.append(",").append(column(display));
		String order = sort == null ? "" : sort;
		if (levelColumns != null)
			for (int i = 0; i < levelColumns.length; i++) {
				sql.append(",").append(column(levelColumns[i]));
				order += (order.equals("") ? "" : ",") + levelColumns[i].trim();
			}
		sql.append(" ").append(fromWhereClause == null ? "" : fromWhereClause.trim());
		if (!order.equals(""))
			sql.append(" ORDER BY ").append(order);
		if (user.DEBUG)
			System.out.println("JDPSearchResults/loadList SQL: " + sql);
		// The status line is left to the screen: it shows the outcome of the screen's own
		// request (e.g. "User successfully updated.") while the results are reloaded after it.
		Vector rows = new Vector();
		int cnt = jaggSQL.execSQL(sql.toString(), rows);
		if (cnt == -1) {
			if (user.u != null)
				user.u.setSqlMessage(jaggSQL, sql.toString());
			return;
		}
		String sep = jaggSQL.getSEP();
		int nameColumn = display == null ? 0 : keyCount;
		if (resultList != null && records.size() == 0)
			firstItem = resultList.countItems();
		for (int r = 0; r < rows.size(); r++) {
			String row = (String)rows.elementAt(r);
			if (row == null)
				continue;
			String[] cols = splitRow(row, sep);
			if (cols.length == 0)
				continue;
			records.addElement(cols);
			String name = nameColumn < cols.length ? cols[nameColumn] : "";
			if (resultList != null)
				resultList.addItem(name, listIcon);
			if (tree != null)
				addToTree(cols, nameColumn);
		}
		setRecordKeys();
		if (tree != null)
			tree.reDraw();
		showTotal(records.size());
	}

	/**
	 * Adds a row to the tree: its display column and level columns are the path below the root,
	 * the last of them being the row's own branch.
	 */
	void addToTree(String[] cols, int nameColumn)
	{
		int levels = 1 + (levelColumns == null ? 0 : levelColumns.length);
		JDPTreeBranch parent = tree.treeRoot;
		for (int l = 0; l < levels; l++) {
			int c = nameColumn + l;
			String name = c < cols.length ? cols[c] : "";
			if (l < levels - 1) {
				// Rows come sorted, so a group is normally the parent's last branch.
				JDPTreeBranch child = null;
				int n = parent.leaves.size();
				if (n > 0 && name.equals(((JDPTreeBranch)parent.leaves.elementAt(n - 1)).name))
					child = (JDPTreeBranch)parent.leaves.elementAt(n - 1);
				if (child == null)
					child = tree.findLeaf(parent, name);
				if (child == null) {
					tree.addBranch(parent, name, levelIcon(l + 1));
					child = tree.getLastAddedBranch();
				}
				parent = child;
			} else {
				tree.addBranch(parent, name, levelIcon(l + 1));
				recordBranches.addElement(tree.getLastAddedBranch());
			}
		}
		treeRoot = tree.treeRoot;
	}

	void setRecordKeys()
	{
		int n = records.size();
		recordKey0 = new String[n];
		recordKey1 = new String[n];
		recordKey2 = new String[n];
		recordKey3 = new String[n];
		recordKey4 = new String[n];
		recordName = new String[n];
		int nameColumn = entry(displayChoice, sortIndex()) == null ? 0 : keyCount;
		for (int i = 0; i < n; i++) {
			String[] cols = (String[])records.elementAt(i);
			if (cols.length > 0) recordKey0[i] = cols[0];
			if (cols.length > 1) recordKey1[i] = cols[1];
			if (cols.length > 2) recordKey2[i] = cols[2];
			if (cols.length > 3) recordKey3[i] = cols[3];
			if (cols.length > 4) recordKey4[i] = cols[4];
			if (cols.length > nameColumn) recordName[i] = cols[nameColumn];
		}
	}

	void showTotal(int n)
	{
		if (totalEntries != null) {
			totalEntries.setText((totalLabel == null ? "" : totalLabel + " ") + Integer.toString(n));
			totalEntries.invalidate();
			validate();
		}
	}

	/**
	 * The row picked (an index of recordKey0...), -1 when none is.
	 */
	public int getSelectedIndex()
	{
		if (tree != null)
			return JDPTreePicker.indexOf(recordBranches, tree.getCurrentBranch());
		int i = resultList.getSelectedIndex() - firstItem;
		if (i < 0 || i >= records.size())
			return -1;
		return i;
	}

	/**
	 * The key column values of the row picked, null when none is.
	 */
	public String[] getSelectedKey()
	{
		int i = getSelectedIndex();
		if (i < 0)
			return null;
		String[] cols = (String[])records.elementAt(i);
		String[] key = new String[keyCount < cols.length ? keyCount : cols.length];
		for (int k = 0; k < key.length; k++)
			key[k] = cols[k];
		return key;
	}

	/**
	 * Picks the first row whose key columns equal key (as many as key holds), without an event.
	 */
	public void setSelectedKey(String[] key)
	{
		if (key == null)
			return;
		for (int i = 0; i < records.size(); i++) {
			String[] cols = (String[])records.elementAt(i);
			boolean equal = true;
			for (int k = 0; k < key.length && equal; k++)
				equal = k < cols.length && key[k] != null && key[k].trim().equals(cols[k]);
			if (equal) {
				if (tree != null)
					tree.select(recordBranches.elementAt(i));
				else {
					resultList.select(firstItem + i);
					resultList.makeVisible(firstItem + i);
				}
				return;
			}
		}
	}

	/**
	 * Nothing picked.
	 */
	public void resetSelections()
	{
		if (tree != null)
			tree.resetSelections();
		else {
			int[] selected = resultList.getSelectedIndexes();
			if (selected != null)
				for (int i = 0; i < selected.length; i++)
					resultList.deselect(selected[i]);
		}
	}

	public boolean handleEvent(Event e)
	{
		if (sortBy != null && e.target == sortBy) {
			if (e.id == Event.ACTION_EVENT) {
				clearList();
				loadList();
			}
			return true;
		}
		if (e.target == resultList && resultList != null) {
			if (e.id == Event.LIST_SELECT && !listEvents) {
				// Handled below as an action of the list, which also posts the panel's own.
				postEvent(new Event(resultList, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, resultList.getSelectedItem()));
				return true;
			}
			if (e.id == Event.ACTION_EVENT)
				postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, e.arg));
			return false;
		}
		if (e.target == tree && tree != null) {
			if (e.id == Event.LIST_SELECT && ("BranchSelect".equals(e.arg) || "LeafSelect".equals(e.arg))) {
				// A pick is also an action of the tree (and so of the panel); the LIST_SELECT goes on.
				postEvent(new Event(tree, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, tree.getSelectedItem()));
			}
			if (e.id == Event.ACTION_EVENT)
				postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, e.arg));
			return false;
		}
		return false;
	}
}
