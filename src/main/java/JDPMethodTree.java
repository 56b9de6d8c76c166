/**
 * The designer's tree of a parsed source: the class, then its items in the sections "Class",
 * "Constructors", "Methods" and "Global Variables" (the section of an item is its type). Each
 * item's branch holds the item in thisObject and "UNUSED" in compPosition while nothing in the
 * class calls it.
 */
public class JDPMethodTree extends JDPTreePicker {

	static final String[] sections = {"Class", "Constructors", "Methods", "Global Variables"};

	public JDPMethodTree(JDPUser user) {
		super(user);
	}

	/**
	 * Shows the class and its items, with the class selected.
	 */
	public void setClassDescriptor(JDPSourceItem classItem) {
		setRoot(classItem.name, true);
		for (int i = 0; i < sections.length; i++)
			addNewBranch(treeRoot, sections[i], 4, false, null, null, true);
		addItem(classItem);
		for (int i = 0; classItem.components != null && i < classItem.components.size(); i++)
			addItem((JDPSourceItem)classItem.components.elementAt(i));
		select(classItem);
	}

	/**
	 * An item as the tree shows it: a method or constructor as "name(Type1,Type2)".
	 */
	static String itemName(JDPSourceItem item) {
		if (item.type != JDPSourceParser.CONSTRUCTOR && item.type != JDPSourceParser.METHOD) return item.name;
		StringBuffer sb = new StringBuffer(item.name).append("(");
		for (int i = 0; item.parmTypes != null && i < item.parmTypes.size(); i++) {
			if (i > 0) sb.append(",");
			sb.append(item.parmTypes.elementAt(i));
		}
		return sb.append(")").toString();
	}

	/**
	 * Adds the item to its section. False, and nothing added, when the section already holds
	 * another item of that name (for methods, of that name and those parameter types).
	 */
	public boolean addItem(JDPSourceItem item) {
		if (item.type < 0 || item.type >= sections.length) return false;
		JDPTreeBranch section = findLeaf(treeRoot, sections[item.type]);
		JDPTreeBranch branch = findLeaf(section, itemName(item));
		if (branch != null) return branch.thisObject == item;
		branch = newBranch(section, itemName(item), item.type);
		branch.thisObject = item;
		setUsed(branch, item);
		reDraw();
		return true;
	}

	void setUsed(JDPTreeBranch branch, JDPSourceItem item) {
		boolean used = item.node != null && item.node.leftNodes != null && item.node.leftNodes.size() > 0;
		branch.compPosition = used || item.type == JDPSourceParser.CLASSHEADER ? "" : "UNUSED";
	}

	/**
	 * The item's branch, or null when the tree does not hold it.
	 */
	public JDPTreeBranch getBranch(JDPSourceItem item) {
		for (int i = 0; treeRoot.leaves != null && i < treeRoot.leaves.size(); i++) {
			JDPTreeBranch section = (JDPTreeBranch)treeRoot.leaves.elementAt(i);
			for (int j = 0; section.leaves != null && j < section.leaves.size(); j++)
				if (((JDPTreeBranch)section.leaves.elementAt(j)).thisObject == item)
					return (JDPTreeBranch)section.leaves.elementAt(j);
		}
		return null;
	}

	/**
	 * Takes the item's branch out of the tree.
	 */
	public void removeItem(JDPSourceItem item) {
		JDPTreeBranch branch = getBranch(item);
		if (branch != null) {
			findLeaf(treeRoot, sections[item.type]).leaves.removeElement(branch);
			reDraw();
		}
	}

	/**
	 * The item of the selected branch, or null when a section or nothing is selected.
	 */
	public JDPSourceItem getSelectedSourceItem() {
		if (currentBranch == null || !(currentBranch.thisObject instanceof JDPSourceItem)) return null;
		return (JDPSourceItem)currentBranch.thisObject;
	}

	/**
	 * Shows the item's current name (after an edit of its definition or source), adding it when
	 * the tree does not hold it yet.
	 */
	public void refreshBranchFromItem(JDPSourceItem item) {
		JDPTreeBranch branch = getBranch(item);
		if (branch == null) {
			addItem(item);
			return;
		}
		branch.name = itemName(item);
		setUsed(branch, item);
		reDraw();
	}

	public void select(JDPSourceItem item) {
		JDPTreeBranch branch = getBranch(item);
		if (branch != null) super.select(branch);
	}
}
