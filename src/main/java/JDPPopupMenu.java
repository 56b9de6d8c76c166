import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Popup menu. Entries are added as a name (addEntry(String)) or as a path of names
 * (addEntry(String[]): the first names are submenus, the last the entry); an empty name is a
 * separator line. The entries form a JDPTreeBranch tree (getMenuTree/setMenuTree; clear() starts
 * a new tree, so a tree taken before stays as it was).
 *
 * display(x, y) shows the menu with its top left corner at x, y in its parent's coordinates.
 * Pointing at a submenu opens it beside the menu; releasing the mouse on an entry hides the menu
 * and posts ACTION_EVENT (target this menu, arg the entry name) to the panel given to the
 * constructor. getSelectedBranch() then gives the names from the top menu down to the entry and
 * getSelectedMenu(n) the n-th of them. The menu also hides when the mouse leaves it.
 */
public class JDPPopupMenu extends Panel {

	JDPUser user;
	Panel target;
	JDPTreeBranch menuTree;
	Vector levels = new Vector();	// the branches whose entries are shown, top menu first
	Vector boxes = new Vector();	// their rectangles in this panel
	int[] highlight = new int[0];	// the entry pointed at in each level, -1 none
	String[] selectedBranch;

	public JDPPopupMenu(JDPUser user, Panel target) {
		this.user = user;
		this.target = target;
		setLayout(null);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		clear();
		hide();
	}

	public void addEntry(String name) {
		addEntry(new String[] { name });
	}

	public void addEntry(String[] path) {
		JDPTreeBranch branch = menuTree;
		for (int i = 0; i < path.length; i++) {
			String name = path[i] == null ? "" : path[i];
			JDPTreeBranch child = null;
			if (i < path.length - 1 || name.length() > 0) {
				for (int j = 0; j < branch.leaves.size() && child == null; j++) {
					JDPTreeBranch b = (JDPTreeBranch)branch.leaves.elementAt(j);
					if (b.name.equals(name)) child = b;
				}
			}
			if (child == null) {
				child = new JDPTreeBranch();
				child.name = name;
				child.leaves = new Vector();
				branch.leaves.addElement(child);
			}
			branch = child;
		}
	}

	public void clear() {
		menuTree = new JDPTreeBranch();
		menuTree.name = "";
		menuTree.leaves = new Vector();
	}

	public JDPTreeBranch getMenuTree() {
		return menuTree;
	}

	public void setMenuTree(JDPTreeBranch tree) {
		menuTree = tree;
	}

	public void display(int x, int y) {
		selectedBranch = null;
		levels.removeAllElements();
		levels.addElement(menuTree);
		highlight = new int[] { -1 };
		Container parent = getParent();
		if (parent != null && parent.getLayout() != null) parent.getLayout().removeLayoutComponent(this);
		arrange(x, y);
		show();
		repaint();
	}

	public void hideMenu() {
		hide();
	}

	public String[] getSelectedBranch() {
		return selectedBranch;
	}

	public String getSelectedMenu(int n) {
		if (selectedBranch == null || n < 0 || n >= selectedBranch.length) return null;
		return selectedBranch[n];
	}

	public boolean handleEvent(Event e) {
		if (e.target != this) return false;
		switch (e.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_DRAG:
			case Event.MOUSE_DOWN:
				point(e.x, e.y);
				return true;
			case Event.MOUSE_UP:
				point(e.x, e.y);
				int level = levelAt(e.x, e.y);
				if (level >= 0 && highlight[level] >= 0) {
					JDPTreeBranch entry = entry(level, highlight[level]);
					if (entry.name.length() > 0 && entry.leaves.size() == 0) choose(level, entry);
				}
				return true;
			case Event.MOUSE_EXIT:
				hideMenu();
				return true;
			case Event.MOUSE_ENTER:
				return true;
		}
		return false;
	}

	public void paint(Graphics g) {
		Font f = getFont();
		if (f == null) return;
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		Color bg = getBackground();
		Color fg = getForeground();
		if (bg == null) bg = Color.lightGray;
		if (fg == null) fg = Color.black;
		for (int l = 0; l < levels.size(); l++) {
			Rectangle r = (Rectangle)boxes.elementAt(l);
			JDPTreeBranch branch = (JDPTreeBranch)levels.elementAt(l);
			g.setColor(bg);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(Color.white);
			g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
			g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
			g.setColor(Color.darkGray);
			g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
			g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
			int y = r.y + 2;
			for (int i = 0; i < branch.leaves.size(); i++) {
				JDPTreeBranch entry = (JDPTreeBranch)branch.leaves.elementAt(i);
				int h = entryHeight(entry, fm);
				if (entry.name.length() == 0) {
					g.setColor(Color.gray);
					g.drawLine(r.x + 3, y + h / 2 - 1, r.x + r.width - 4, y + h / 2 - 1);
					g.setColor(Color.white);
					g.drawLine(r.x + 3, y + h / 2, r.x + r.width - 4, y + h / 2);
				} else {
					boolean on = highlight[l] == i;
					if (on) {
						g.setColor(fg);
						g.fillRect(r.x + 2, y, r.width - 4, h);
					}
					g.setColor(on ? bg : fg);
					g.drawString(entry.name, r.x + 8, y + 2 + fm.getAscent());
					if (entry.leaves.size() > 0) {
						int cx = r.x + r.width - 10;
						int cy = y + h / 2;
						for (int k = 0; k < 4; k++) g.drawLine(cx + k, cy - 3 + k, cx + k, cy + 3 - k);
					}
				}
				y += h;
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	void point(int x, int y) {
		int level = levelAt(x, y);
		if (level < 0) return;
		int row = rowAt(level, y);
		if (row >= 0 && entry(level, row).name.length() == 0) row = -1;
		if (row == highlight[level]) return;
		// the levels below this one close; the submenu pointed at opens
		while (levels.size() > level + 1) levels.removeElementAt(levels.size() - 1);
		boolean submenu = row >= 0 && entry(level, row).leaves.size() > 0;
		int[] h = new int[submenu ? level + 2 : level + 1];
		System.arraycopy(highlight, 0, h, 0, level);
		h[level] = row;
		if (submenu) {
			h[level + 1] = -1;
			levels.addElement(entry(level, row));
		}
		highlight = h;
		Rectangle b = bounds();
		arrange(b.x, b.y);
		repaint();
	}

	void choose(int level, JDPTreeBranch entry) {
		selectedBranch = new String[level + 1];
		for (int l = 0; l <= level; l++) selectedBranch[l] = entry(l, highlight[l]).name;
		hideMenu();
		Event ev = new Event(this, Event.ACTION_EVENT, entry.name);
		if (target != null) target.postEvent(ev);
		else postEvent(ev);
	}

	/**
	 * Works out the rectangle of each open level, a submenu beside the entry it belongs to, and
	 * sizes this panel around them at x, y (moved back inside the parent if needed).
	 */
	void arrange(int x, int y) {
		FontMetrics fm = metrics();
		boxes.removeAllElements();
		int bx = 0, by = 0, w = 0, h = 0;
		for (int l = 0; l < levels.size(); l++) {
			JDPTreeBranch branch = (JDPTreeBranch)levels.elementAt(l);
			int bw = 40, bh = 4;
			for (int i = 0; i < branch.leaves.size(); i++) {
				JDPTreeBranch entry = (JDPTreeBranch)branch.leaves.elementAt(i);
				bw = Math.max(bw, fm.stringWidth(entry.name) + 30);
				bh += entryHeight(entry, fm);
			}
			if (l > 0) {
				Rectangle prev = (Rectangle)boxes.elementAt(l - 1);
				bx = prev.x + prev.width - 2;
				by = prev.y + 2;
				JDPTreeBranch up = (JDPTreeBranch)levels.elementAt(l - 1);
				for (int i = 0; i < highlight[l - 1]; i++) by += entryHeight((JDPTreeBranch)up.leaves.elementAt(i), fm);
				by -= 2;
			}
			boxes.addElement(new Rectangle(bx, by, bw, bh));
			w = Math.max(w, bx + bw);
			h = Math.max(h, by + bh);
		}
		Container parent = getParent();
		if (parent != null) {
			Dimension pd = parent.size();
			if (x + w > pd.width) x = Math.max(0, pd.width - w);
			if (y + h > pd.height) y = Math.max(0, pd.height - h);
		}
		reshape(x, y, w, h);
	}

	/**
	 * The metrics the levels are arranged and pointed at with (Dialog 11 while the menu has no font).
	 */
	FontMetrics metrics() {
		Font f = getFont();
		return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 11));
	}

	JDPTreeBranch entry(int level, int row) {
		return (JDPTreeBranch)((JDPTreeBranch)levels.elementAt(level)).leaves.elementAt(row);
	}

	int entryHeight(JDPTreeBranch entry, FontMetrics fm) {
		return entry.name.length() == 0 ? 6 : fm.getHeight() + 4;
	}

	int levelAt(int x, int y) {
		for (int l = boxes.size() - 1; l >= 0; l--)
			if (((Rectangle)boxes.elementAt(l)).inside(x, y)) return l;
		return -1;
	}

	int rowAt(int level, int y) {
		Rectangle r = (Rectangle)boxes.elementAt(level);
		FontMetrics fm = metrics();
		JDPTreeBranch branch = (JDPTreeBranch)levels.elementAt(level);
		int ty = r.y + 2;
		for (int i = 0; i < branch.leaves.size(); i++) {
			int h = entryHeight((JDPTreeBranch)branch.leaves.elementAt(i), fm);
			if (y >= ty && y < ty + h) return i;
			ty += h;
		}
		return -1;
	}
}
