import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Report definition of a builder report: its title, the columns (of those chosen in the
 * component's JDPSelectColumns) that the rows are grouped by, in order (groupBy), and for each
 * group column whether a subtotal row closes each group (subTotal) and whether a total row ends
 * the report (grandTotal). JDPGridLayout reads these to lay out the report. Registers itself in
 * user.gParm as {"SelectReportDef" + componentName, this}; Accept keeps the choices in
 * user.saveProperties and refreshes the grid settings of the component.
 */
public class JDPSelectReportDef extends JDPClassLayout {

	JDPSelectColumns target;
	JDPPopupMessage popuppanel;
	public TextField reportTitle;
	JDPList columns;
	public JDPList groupBy;
	JDPList subTotals;
	JDPList grandTotals;
	public boolean[] subTotal = new boolean[0];
	public boolean[] grandTotal = new boolean[0];

	public void InitClass(JDPUser user, Panel panel, String parm) {
		this.user = user;
		targetPanel = panel;
		moduleName = "SelectReportDef";
		if (parm.startsWith("JDPLayoutMgr:"))
			componentName = parm.substring(13);
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);
		reportTitle = new TextField("", 40);
		columns = list(true);
		groupBy = list(false);
		subTotals = list(true);
		grandTotals = list(true);
		subTotals.setAllowChangeOrder(false);
		grandTotals.setAllowChangeOrder(false);
		Panel top = new Panel();
		top.setLayout(new JDPLineLayout(3));
		top.add("Left", new JDPWrapLabel(user, "Report Title:"));
		top.add("Left", reportTitle);
		Panel lists = new Panel();
		lists.setLayout(new GridLayout(1, 3));
		lists.add(JDPLayoutMgr.labelled(user, "Group By Columns:", columns));
		lists.add(JDPLayoutMgr.labelled(user, "Subtotal on Change of:", subTotals));
		lists.add(JDPLayoutMgr.labelled(user, "Grand Total for:", grandTotals));
		Panel main = new Panel();
		main.setLayout(new BorderLayout());
		main.add("North", top);
		main.add("Center", lists);
		main.add("South", JDPLayoutMgr.acceptButton(user, popuppanel));
		popuppanel.addComponent(columns, "Group By", "Check the columns the report is grouped by; drag to change the order");
		add("Center", new JDPChiselFramePanel(user, "Define the Report", main, "North"));
		JDPLayoutMgr.register(this);
		refresh();
	}

	JDPList list(boolean checks) {
		JDPList l = new JDPList(user);
		l.allowMultipleSelections(true);
		l.setSelectionsCheckboxes(checks);
		l.setAllowChangeOrder(checks);
		l.setMinWidth(140);
		return l;
	}

	/**
	 * Lists the chosen columns again and puts the saved choices back.
	 */
	void refresh() {
		target = (JDPSelectColumns)JDPLayoutMgr.gParmEntry(user, "SelectColumns" + componentName, 1);
		columns.clear();
		if (target == null)
			return;
		JDPSaveProps props = user.prevProperties != null ? user.prevProperties : user.saveProperties;
		String cn = "JDPSelectReportDef" + componentName;
		String[] cols = target.columns.getSelectedItems();
		// The saved group columns come first, in their order.
		props.restoreObject(columns, cn, "groupByItems", 1);
		for (int i = columns.countItems() - 1; i >= 0; i--) {
			int j = target.columns.getItem(columns.getItem(i));
			if (j < 0 || !target.columns.isSelected(j))
				columns.delItem(i);
		}
		for (int i = 0; i < cols.length; i++)
			if (columns.getItem(cols[i]) < 0)
				columns.addItem(cols[i], 8);
		props.restoreObject(columns, cn, "groupBy");
		props.restoreObject(reportTitle, cn, "reportTitle");
		loadGroups();
		props.restoreObject(subTotals, cn, "subTotals");
		props.restoreObject(grandTotals, cn, "grandTotals");
		setTotals();
	}

	/**
	 * groupBy holds the checked columns in list order; each can have a subtotal and a total.
	 */
	void loadGroups() {
		String[] groups = columns.getSelectedItems();
		groupBy.clear();
		subTotals.clear();
		grandTotals.clear();
		for (int i = 0; i < groups.length; i++) {
			groupBy.addItem(groups[i], 8);
			subTotals.addItem(groups[i], 8);
			grandTotals.addItem(groups[i], 8);
		}
	}

	void setTotals() {
		subTotal = new boolean[groupBy.countItems()];
		grandTotal = new boolean[groupBy.countItems()];
		for (int i = 0; i < subTotal.length; i++) {
			subTotal[i] = subTotals.isSelected(i);
			grandTotal[i] = grandTotals.isSelected(i);
		}
	}

	boolean saveSelections() {
		setTotals();
		JDPSaveProps props = user.saveProperties;
		String cn = "JDPSelectReportDef" + componentName;
		props.saveObject(columns, cn, "groupByItems", 1);
		props.saveObject(columns, cn, "groupBy");
		props.saveObject(reportTitle, cn, "reportTitle");
		props.saveObject(subTotals, cn, "subTotals");
		props.saveObject(grandTotals, cn, "grandTotals");
		return true;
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
			if (e.target == columns)
				loadGroups();
			setTotals();
			return false;
		case Event.ACTION_EVENT:
			if (e.target instanceof JDPButton && "Accept".equals(((String)e.arg).trim())) {
				saveSelections();
				JDPClassLayout settings = (JDPClassLayout)JDPLayoutMgr.gParmEntry(user, "GridSettings" + componentName, 1);
				if (settings != null)
					settings.refresh();
				JDPLayoutMgr.nextTab(this);
				return true;
			}
			return false;
		}
		return false;
	}
}
