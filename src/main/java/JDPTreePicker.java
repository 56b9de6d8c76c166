import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * A tree of JDPTreeBranch nodes, drawn and scrolled by itself. Every branch has a name, an icon
 * number and its children in leaves. A click on the box in front of a branch expands or collapses
 * it. A click on a branch (its icon or name) selects it and posts LIST_SELECT (arg "BranchSelect" for a branch with
 * children, "LeafSelect" for one without); a double click posts ACTION_EVENT (arg the name) and
 * opens or closes a branch. Opening a branch posts LIST_SELECT with arg "BranchOpen".
 * Paths given to or returned by the tree start with the root: {root, child, grandchild, ...}.
 */
public class JDPTreePicker extends Panel
{
	// Set by the client start; JDPImageLoader takes the applet from here for a tree.
	public static JDesignerPro thisJDP;
	public JDPTreeBranch treeRoot;
	// While true, a repaint only copies the last drawn image. Set it false after changing the tree.
	public boolean nothingChanged;

	JDPUser user;
	// Set for a tree of the designer: a branch dragged from it is shown by dragPanel and dropped
	// through layoutMgr.checkDragNDrop.
	JDPLayoutMgr layoutMgr;
	JDPDragItem dragPanel;
	boolean dragging;
	// By level as in setIcons: what a branch of that level accepts, and the hint shown over it.
	Object[] dropKeys;
	String[] dropMessages;
	JDPTreeBranch currentBranch;
	JDPTreeBranch lastAddedBranch;
	JDPTreeBranch makeVisibleBranch;
	int[] icons;			// icon of each level, 0 = root
	boolean[] expanded;		// whether new branches of each level start expanded
	Vector rows;			// the visible branches, top to bottom
	Vector rowLevels;
	Scrollbar scrollEast;
	Scrollbar scrollSouth;
	Image offscreen;
	Dimension offscreensize;
	Graphics gr;
	Font prevFont;
	Color prevForeground;
	Color prevBackground;
	int xOffset;
	int yOffset;
	int rowHeight = 18;
	int maxWidth;
	int maxHeight;
	final static int INDENT = 16;
	final static int ICONSIZE = 16;
	final static int SBSIZE = 16;

	public JDPTreePicker(JDPUser user)
	{
		this.user = user;
		setLayout(null);
		if (user != null && user.plainFont != null)
			setFont(user.plainFont);
		setBackground(Color.white);
		rows = new Vector();
		rowLevels = new Vector();
		scrollEast = new Scrollbar(Scrollbar.VERTICAL);
		add(scrollEast);
		scrollEast.hide();
		scrollSouth = new Scrollbar(Scrollbar.HORIZONTAL);
		add(scrollSouth);
		scrollSouth.hide();
		setRoot("", true);
	}

	public JDPTreePicker(JDPUser user, JDPLayoutMgr layoutMgr, JDPDragItem dragPanel)
	{
		this(user);
		this.layoutMgr = layoutMgr;
		this.dragPanel = dragPanel;
	}

	public void setDropKeys(Object[] dropKeys)
	{
		this.dropKeys = dropKeys;
	}

	public void setDropMessages(String[] dropMessages)
	{
		this.dropMessages = dropMessages;
	}

	/**
	 * Lets the branches be dragged to the designer (with a JDPLayoutMgr given).
	 */
	public void setDragAndDrop(Object o)
	{
		dragging = false;
	}

	/**
	 * Replaces the tree by a root with this name.
	 */
	public void setRoot(String name, boolean expanded)
	{
		treeRoot = new JDPTreeBranch();
		treeRoot.name = name;
		treeRoot.expanded = expanded;
		treeRoot.leaves = new Vector();
		treeRoot.icon = levelIcon(icons, 0);
		currentBranch = null;
		lastAddedBranch = treeRoot;
		xOffset = 0;
		yOffset = 0;
		reDraw();
	}

	/**
	 * Icon numbers by level: icons[0] for the root, icons[1] for its children and so on.
	 */
	public void setIcons(int[] icons)
	{
		this.icons = icons;
	}

	/**
	 * Whether branches added by addEntry start expanded, by level as in setIcons.
	 */
	public void setExpanded(boolean[] expanded)
	{
		this.expanded = expanded;
	}

	int levelIcon(int[] ic, int level)
	{
		if (ic != null && level < ic.length)
			return ic[level];
		return 0;
	}

	JDPTreeBranch newBranch(JDPTreeBranch parent, String name, int icon)
	{
		if (parent == null)
			parent = treeRoot;
		if (parent.leaves == null)
			parent.leaves = new Vector();
		JDPTreeBranch branch = new JDPTreeBranch();
		branch.name = name;
		branch.icon = icon;
		branch.leaves = new Vector();
		parent.leaves.addElement(branch);
		lastAddedBranch = branch;
		nothingChanged = false;
		return branch;
	}

	JDPTreeBranch findLeaf(JDPTreeBranch parent, String name)
	{
		if (parent == null || parent.leaves == null || name == null)
			return null;
		for (int i = 0; i < parent.leaves.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)parent.leaves.elementAt(i);
			if (name.equals(b.name))
				return b;
		}
		return null;
	}

	/**
	 * Adds the entry names[0]/names[1]/... below the root (a null name ends the path), creating
	 * the branches on the way. icons[i] is the icon of level i (names[0] is level 1).
	 * Returns true, and adds nothing, when the last branch already holds an entry named key.
	 */
	public boolean addEntry(String[] names, int[] icons, String key)
	{
		if (icons == null)
			icons = this.icons;
		int last = -1;
		while (last + 1 < names.length && names[last + 1] != null)
			last++;
		if (last < 0)
			return false;
		JDPTreeBranch parent = treeRoot;
		for (int i = 0; i < last; i++) {
			JDPTreeBranch child = findLeaf(parent, names[i]);
			if (child == null) {
				child = newBranch(parent, names[i], levelIcon(icons, i + 1));
				child.expanded = expanded != null && i + 1 < expanded.length && expanded[i + 1];
			}
			parent = child;
		}
		if (key == null)
			key = names[last];
		if (findLeaf(parent, key) != null)
			return true;
		JDPTreeBranch branch = newBranch(parent, names[last], levelIcon(icons, last + 1));
		branch.expanded = expanded != null && last + 1 < expanded.length && expanded[last + 1];
		return false;
	}

	/**
	 * Adds a branch named s with icon n under parent.
	 */
	public void addBranch(JDPTreeBranch parent, String s, int n)
	{
		newBranch(parent, s, n);
	}

	/**
	 * Adds an entry that can be dragged: dropKey names what it is (e.g. "Components"), thisObject
	 * the object it stands for and compType its class name.
	 */
	public void addNewBranch(JDPTreeBranch parent, String name, int icon, String dropKey, Object thisObject, String compType)
	{
		JDPTreeBranch branch = newBranch(parent, name, icon);
		branch.dragAndDrop = true;
		branch.dropKey = dropKey;
		branch.thisObject = thisObject;
		branch.compType = compType;
	}

	/**
	 * Adds a branch (a group) and returns it: dragAndDrop, dropKey and dropMessage say what may be
	 * dropped on it and with what hint; expanded whether it starts expanded.
	 */
	public JDPTreeBranch addNewBranch(JDPTreeBranch parent, String name, int icon, boolean dragAndDrop, String dropKey, String dropMessage, boolean expanded)
	{
		JDPTreeBranch branch = newBranch(parent, name, icon);
		branch.dragAndDrop = dragAndDrop;
		branch.dropKey = dropKey;
		branch.dropMessage = dropMessage;
		branch.expanded = expanded;
		return branch;
	}

	public JDPTreeBranch getLastAddedBranch()
	{
		return lastAddedBranch;
	}

	public void selectLastAddedBranch()
	{
		select(lastAddedBranch);
	}

	/**
	 * The selected branch, or null.
	 */
	public JDPTreeBranch getCurrentBranch()
	{
		return currentBranch;
	}

	/**
	 * The names from the root to the selected branch, or null when nothing is selected.
	 */
	public String[] getSelectedBranch()
	{
		if (currentBranch == null)
			return null;
		return getTreeBranchNames(currentBranch);
	}

	public String getSelectedItem()
	{
		if (currentBranch == null)
			return null;
		return currentBranch.name;
	}

	/**
	 * The level of the selected branch (0 = root), -1 when nothing is selected.
	 */
	public int getSelectedLvl()
	{
		if (currentBranch == null)
			return -1;
		JDPTreeBranch[] path = getTreeBranch(currentBranch);
		if (path == null)
			return -1;
		return path.length - 1;
	}

	/**
	 * The position of the selected branch among its parent's leaves, -1 when nothing (or the
	 * root) is selected.
	 */
	public int getSelectedIndex()
	{
		JDPTreeBranch[] path = null;
		if (currentBranch != null)
			path = getTreeBranch(currentBranch);
		if (path == null || path.length < 2)
			return -1;
		return indexOf(path[path.length - 2].leaves, currentBranch);
	}

	/**
	 * The position of the object itself in v.
	 */
	static int indexOf(Vector v, Object o)
	{
		for (int i = 0; v != null && i < v.size(); i++)
			if (v.elementAt(i) == o)
				return i;
		return -1;
	}

	/**
	 * The path from the root to the first branch (depth first) named name, or null.
	 */
	public JDPTreeBranch[] getTreeBranch(String name)
	{
		Vector path = new Vector();
		if (findPath(treeRoot, null, name, path))
			return toArray(path);
		return null;
	}

	/**
	 * The path from the root to this branch, or null when it is not in the tree.
	 */
	public JDPTreeBranch[] getTreeBranch(JDPTreeBranch branch)
	{
		Vector path = new Vector();
		if (branch != null && findPath(treeRoot, branch, null, path))
			return toArray(path);
		return null;
	}

	/**
	 * The names from the root to this branch, or null when it is not in the tree.
	 */
	/**
	 * The path to the branch given, to the branch of that name, or to the branch holding that
	 * object (thisObject).
	 */
	public JDPTreeBranch[] getTreeBranch(Object o)
	{
		if (o instanceof String)
			return getTreeBranch((String)o);
		if (o instanceof JDPTreeBranch)
			return getTreeBranch((JDPTreeBranch)o);
		JDPTreeBranch b = findObject(treeRoot, o);
		return b == null ? null : getTreeBranch(b);
	}

	JDPTreeBranch findObject(JDPTreeBranch b, Object o)
	{
		if (b == null || o == null)
			return null;
		if (b.thisObject == o)
			return b;
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) {
			JDPTreeBranch f = findObject((JDPTreeBranch)b.leaves.elementAt(i), o);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * The icons from the root to the selected branch, or null when nothing is selected.
	 */
	public int[] getSelectedBranchIcons()
	{
		JDPTreeBranch[] path = getTreeBranch(currentBranch);
		if (currentBranch == null || path == null)
			return null;
		int[] ic = new int[path.length];
		for (int i = 0; i < path.length; i++)
			ic[i] = path[i].icon;
		return ic;
	}

	public String[] getTreeBranchNames(JDPTreeBranch branch)
	{
		JDPTreeBranch[] path = getTreeBranch(branch);
		if (path == null)
			return null;
		String[] names = new String[path.length];
		for (int i = 0; i < path.length; i++)
			names[i] = path[i].name;
		return names;
	}

	boolean findPath(JDPTreeBranch b, JDPTreeBranch branch, String name, Vector path)
	{
		if (b == null)
			return false;
		path.addElement(b);
		if ((branch != null && b == branch) || (name != null && name.equals(b.name)))
			return true;
		if (b.leaves != null)
			for (int i = 0; i < b.leaves.size(); i++)
				if (findPath((JDPTreeBranch)b.leaves.elementAt(i), branch, name, path))
					return true;
		path.removeElementAt(path.size() - 1);
		return false;
	}

	JDPTreeBranch[] toArray(Vector path)
	{
		JDPTreeBranch[] a = new JDPTreeBranch[path.size()];
		path.copyInto(a);
		return a;
	}

	/**
	 * The branch at the path of names (element 0 stands for the root), or null.
	 */
	JDPTreeBranch findBranch(String[] names, int n)
	{
		if (names == null || n < 1)
			return null;
		if (n > names.length)
			n = names.length;
		JDPTreeBranch b = treeRoot;
		for (int i = 1; i < n && b != null; i++)
			b = findLeaf(b, names[i]);
		return b;
	}

	/**
	 * Removes the branch at the path of names (element 0 is the root) from its parent.
	 */
	public void removeBranch(String[] names)
	{
		if (names == null || names.length < 2)
			return;
		JDPTreeBranch parent = findBranch(names, names.length - 1);
		JDPTreeBranch branch = findLeaf(parent, names[names.length - 1]);
		if (branch == null)
			return;
		parent.leaves.removeElementAt(indexOf(parent.leaves, branch));
		if (currentBranch != null && getTreeBranch(currentBranch) == null)
			currentBranch = null;
		reDraw();
	}

	/**
	 * Selects the branch at the first n names of the path (element 0 is the root), opening the
	 * branches above it and scrolling it into view. No event is posted.
	 */
	public void select(String[] names, int n)
	{
		JDPTreeBranch b = findBranch(names, n);
		if (b != null)
			select(b);
	}

	/**
	 * Selects a branch given as its path of names (String[]) or as the JDPTreeBranch itself.
	 */
	public void select(Object o)
	{
		if (o instanceof String[]) {
			select((String[])o, ((String[])o).length);
			return;
		}
		if (!(o instanceof JDPTreeBranch))
			return;
		JDPTreeBranch[] path = getTreeBranch((JDPTreeBranch)o);
		if (path == null)
			return;
		for (int i = 0; i < path.length - 1; i++)
			path[i].expanded = true;
		selectBranch(path[path.length - 1]);
		makeVisibleBranch = currentBranch;
		reDraw();
	}

	/**
	 * Selects the n-th child of the root.
	 */
	public void select(int n)
	{
		if (treeRoot.leaves != null && n >= 0 && n < treeRoot.leaves.size())
			select(treeRoot.leaves.elementAt(n));
	}

	void selectBranch(JDPTreeBranch branch)
	{
		clearSelected(treeRoot);
		branch.selected = true;
		currentBranch = branch;
	}

	void clearSelected(JDPTreeBranch b)
	{
		if (b == null)
			return;
		b.selected = false;
		if (b.leaves != null)
			for (int i = 0; i < b.leaves.size(); i++)
				clearSelected((JDPTreeBranch)b.leaves.elementAt(i));
	}

	/**
	 * Deselects every branch.
	 */
	public void resetSelections()
	{
		clearSelected(treeRoot);
		currentBranch = null;
		reDraw();
	}

	/**
	 * Sorts the leaves of every branch by name.
	 */
	public void sortTree()
	{
		sortBranch(treeRoot);
		reDraw();
	}

	void sortBranch(JDPTreeBranch b)
	{
		if (b == null || b.leaves == null)
			return;
		Vector v = b.leaves;
		for (int i = 1; i < v.size(); i++) {
			JDPTreeBranch t = (JDPTreeBranch)v.elementAt(i);
			int j = i - 1;
			while (j >= 0 && String.valueOf(((JDPTreeBranch)v.elementAt(j)).name).compareTo(String.valueOf(t.name)) > 0) {
				v.setElementAt(v.elementAt(j), j + 1);
				j--;
			}
			v.setElementAt(t, j + 1);
		}
		for (int i = 0; i < v.size(); i++)
			sortBranch((JDPTreeBranch)v.elementAt(i));
	}

	public void reDraw()
	{
		nothingChanged = false;
		repaint();
	}

	boolean hasLeaves(JDPTreeBranch b)
	{
		return b.leaves != null && b.leaves.size() > 0;
	}

	/**
	 * Lists the visible branches in display order.
	 */
	void collectRows(JDPTreeBranch b, int level)
	{
		if (b == null)
			return;
		rows.addElement(b);
		rowLevels.addElement(Integer.valueOf(level));
		if (b.expanded && b.leaves != null)
			for (int i = 0; i < b.leaves.size(); i++)
				collectRows((JDPTreeBranch)b.leaves.elementAt(i), level + 1);
	}

	public Dimension preferredSize()
	{
		return new Dimension(150, 200);
	}

	public Dimension minimumSize()
	{
		return new Dimension(50, 50);
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public void update(Graphics g)
	{
		Dimension d = size();
		if (d.width <= 0 || d.height <= 0)
			return;
		if (getFont() == null || !getFont().equals(prevFont)
			|| !getForeground().equals(prevForeground)
			|| !getBackground().equals(prevBackground))
			nothingChanged = false;
		if (nothingChanged && offscreen != null
			&& offscreensize.width == d.width && offscreensize.height == d.height) {
			g.drawImage(offscreen, 0, 0, null);
			return;
		}
		if (offscreen == null || offscreensize.width != d.width || offscreensize.height != d.height) {
			offscreen = createImage(d.width, d.height);
			if (offscreen == null)
				return;
			offscreensize = d;
			gr = offscreen.getGraphics();
		}
		nothingChanged = true;
		prevFont = getFont();
		prevForeground = getForeground();
		prevBackground = getBackground();
		gr.setFont(getFont());
		FontMetrics fm = gr.getFontMetrics();
		rowHeight = fm.getHeight() + 2;
		if (rowHeight < ICONSIZE + 2)
			rowHeight = ICONSIZE + 2;

		rows = new Vector();
		rowLevels = new Vector();
		collectRows(treeRoot, 0);
		maxWidth = 0;
		for (int i = 0; i < rows.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)rows.elementAt(i);
			int w = textX(b, ((Integer)rowLevels.elementAt(i)).intValue()) + fm.stringWidth(String.valueOf(b.name)) + 8;
			if (w > maxWidth)
				maxWidth = w;
		}
		maxHeight = rows.size() * rowHeight + 4;

		// Which scrollbars are needed, and the area left for the tree.
		boolean east = maxHeight > d.height;
		boolean south = maxWidth > d.width - (east ? SBSIZE : 0);
		if (south && !east)
			east = maxHeight > d.height - SBSIZE;
		int viewW = d.width - (east ? SBSIZE : 0);
		int viewH = d.height - (south ? SBSIZE : 0);

		if (makeVisibleBranch != null) {
			int r = indexOf(rows, makeVisibleBranch);
			if (r >= 0) {
				if (r * rowHeight < yOffset)
					yOffset = r * rowHeight;
				else if ((r + 1) * rowHeight + 4 > yOffset + viewH)
					yOffset = (r + 1) * rowHeight + 4 - viewH;
			}
			makeVisibleBranch = null;
		}
		if (yOffset > maxHeight - viewH)
			yOffset = maxHeight - viewH;
		if (yOffset < 0)
			yOffset = 0;
		if (xOffset > maxWidth - viewW)
			xOffset = maxWidth - viewW;
		if (xOffset < 0)
			xOffset = 0;

		gr.setColor(getBackground());
		gr.fillRect(0, 0, d.width, d.height);
		for (int i = 0; i < rows.size(); i++) {
			int y = 2 + i * rowHeight - yOffset;
			if (y + rowHeight < 0 || y > viewH)
				continue;
			drawRow(fm, (JDPTreeBranch)rows.elementAt(i), ((Integer)rowLevels.elementAt(i)).intValue(), y);
		}
		gr.setColor(Color.gray);
		gr.drawRect(0, 0, d.width - 1, d.height - 1);

		if (east) {
			scrollEast.setValues(yOffset, viewH, 0, maxHeight);
			scrollEast.setLineIncrement(rowHeight);
			scrollEast.setPageIncrement(viewH > rowHeight ? viewH - rowHeight : rowHeight);
			scrollEast.reshape(d.width - SBSIZE, 0, SBSIZE, viewH);
			scrollEast.show();
		} else if (scrollEast.isVisible())
			scrollEast.hide();
		if (south) {
			scrollSouth.setValues(xOffset, viewW, 0, maxWidth);
			scrollSouth.setLineIncrement(INDENT);
			scrollSouth.setPageIncrement(viewW > INDENT ? viewW - INDENT : INDENT);
			scrollSouth.reshape(0, d.height - SBSIZE, viewW, SBSIZE);
			scrollSouth.show();
		} else if (scrollSouth.isVisible())
			scrollSouth.hide();
		g.drawImage(offscreen, 0, 0, null);
	}

	/**
	 * The branch shown at y, or null.
	 */
	JDPTreeBranch branchAt(int y)
	{
		int r = (y - 2 + yOffset) / rowHeight;
		if (y - 2 + yOffset < 0 || rows == null || r >= rows.size())
			return null;
		return (JDPTreeBranch)rows.elementAt(r);
	}

	int textX(JDPTreeBranch b, int level)
	{
		int x = 4 + level * INDENT + 12;
		if (b.icon >= 0)
			x += ICONSIZE + 2;
		return x;
	}

	void drawRow(FontMetrics fm, JDPTreeBranch b, int level, int y)
	{
		int x = 4 + level * INDENT - xOffset;
		int mid = y + rowHeight / 2;
		if (hasLeaves(b)) {
			// The box is drawn with a plus while closed and a minus while open.
			b.expandRect = new Rectangle(x, mid - 4, 9, 9);
			gr.setColor(Color.white);
			gr.fillRect(x, mid - 4, 8, 8);
			gr.setColor(Color.gray);
			gr.drawRect(x, mid - 4, 8, 8);
			gr.setColor(Color.black);
			gr.drawLine(x + 2, mid, x + 6, mid);
			if (!b.expanded)
				gr.drawLine(x + 4, mid - 2, x + 4, mid + 2);
		} else
			b.expandRect = null;
		x += 12;
		int ix = x;
		if (b.icon >= 0) {
			// Only an image the branch carries is drawn; otherwise the place stays empty.
			if (b.iconImage != null)
				gr.drawImage(b.iconImage, x, mid - ICONSIZE / 2, ICONSIZE, ICONSIZE, null);
			x += ICONSIZE + 2;
		}
		String name = String.valueOf(b.name);
		int w = fm.stringWidth(name);
		b.textRect = new Rectangle(ix, y, x - ix + w + 4, rowHeight);
		if (b.selected) {
			gr.setColor(SystemColor.textHighlight);
			gr.fillRect(x - 2, y, w + 4, rowHeight);
			gr.setColor(SystemColor.textHighlightText);
		} else
			gr.setColor(isEnabled() ? getForeground() : Color.gray);
		gr.drawString(name, x, y + (rowHeight - fm.getHeight()) / 2 + fm.getAscent());
	}

	public boolean handleEvent(Event e)
	{
		if (e.target == scrollEast) {
			yOffset = scrollEast.getValue();
			reDraw();
			return true;
		}
		if (e.target == scrollSouth) {
			xOffset = scrollSouth.getValue();
			reDraw();
			return true;
		}
		if (e.target == this && layoutMgr != null && dragPanel != null && isEnabled()) {
			// A branch of a designer's tree is dragged and dropped through the designer.
			if (e.id == Event.MOUSE_DRAG && currentBranch != null && currentBranch != treeRoot) {
				dragging = true;
				dragPanel.drag(this, currentBranch.name, e.x, e.y);
				return true;
			}
			if (e.id == Event.MOUSE_UP && dragging) {
				dragging = false;
				dragPanel.endDrag();
				layoutMgr.dropBranch(this, getTreeBranch(currentBranch), e.x, e.y);
				return true;
			}
		}
		if (e.target != this || e.id != Event.MOUSE_DOWN)
			return false;
		if (!isEnabled())
			return true;
		requestFocus();
		JDPTreeBranch b = branchAt(e.y);
		if (b == null)
			return true;
		if (b.expandRect != null && b.expandRect.inside(e.x, e.y)) {
			b.expanded = !b.expanded;
			reDraw();
			if (b.expanded)
				postEvent(new Event(this, e.when, Event.LIST_SELECT, e.x, e.y, e.key, e.modifiers, "BranchOpen"));
			return true;
		}
		// Anywhere right of the box picks the branch.
		if (b.textRect == null || e.x < b.textRect.x)
			return true;
		selectBranch(b);
		if (e.clickCount >= 2) {
			if (hasLeaves(b))
				b.expanded = !b.expanded;
			reDraw();
			if (b.expanded && hasLeaves(b))
				postEvent(new Event(this, e.when, Event.LIST_SELECT, e.x, e.y, e.key, e.modifiers, "BranchOpen"));
			postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, b.name));
			return true;
		}
		reDraw();
		postEvent(new Event(this, e.when, Event.LIST_SELECT, e.x, e.y, e.key, e.modifiers,
			hasLeaves(b) || b == treeRoot ? "BranchSelect" : "LeafSelect"));
		return true;
	}
}
