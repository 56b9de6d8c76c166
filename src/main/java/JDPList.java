import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

/**
 * A list drawn by itself: items with optional keys (and icon numbers), single or multiple
 * selection, optional selection check boxes, sorting and, if allowed, reordering by dragging.
 *
 * Events (target this list, arg the item index as an Integer):
 * - a click on an item selects it (LIST_SELECT); in single mode the other items are deselected.
 *   A click on an item that is already selected deselects it (LIST_DESELECT), in both modes.
 * - with check boxes, a click on the box toggles the item as above, while a click on the text
 *   only makes the item the current one and posts LIST_SELECT without changing its check.
 * - a double click, or Enter, posts ACTION_EVENT with the item text as arg.
 * - the Up and Down keys move the current item (selecting it in single mode without check
 *   boxes) and post LIST_SELECT with the key in the event's key.
 * - with setAllowChangeOrder(true), dragging an item moves it to another place in the list.
 * Programmatic select/deselect post nothing.
 *
 * getSelectedIndex() is the current item: the one last clicked or selected. Without check
 * boxes it counts only while that item is selected (else the first selected item, else -1);
 * with check boxes it is the highlighted row whether checked or not, so a screen can edit the
 * settings of the row it shows. getSelectedIndexes()/getSelectedItems() are the selected
 * (checked) items. getItem(int) gives the text of an item, getItem(String) the index of the
 * first item with that text (-1 if none). An item added without a key has its text as key.
 * Icon numbers are kept but draw nothing (the repository has no icon images).
 */
public class JDPList extends Panel {

	JDPUser user;
	Vector items = new Vector();
	Vector keys = new Vector();
	Vector icons = new Vector();
	Vector selected = new Vector();
	int current = -1;
	int top = 0;
	boolean multiple;
	boolean checkboxes;
	boolean allowChangeOrder;
	int minWidth, minHeight;
	int dragFrom = -1;
	Scrollbar vbar;
	Image offscreen;
	Dimension offscreenSize;

	static final int CHECKSIZE = 11;

	public JDPList(JDPUser user) {
		this.user = user;
		setLayout(null);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		vbar = new Scrollbar(Scrollbar.VERTICAL);
		add(vbar);
	}

	// ---------------------------------------------------------------- items

	public void addItem(String item) {
		addItem(item, item, 0);
	}

	public void addItem(String item, int icon) {
		addItem(item, item, icon);
	}

	public void addItem(String item, String key, int icon) {
		items.addElement(item);
		keys.addElement(key == null ? item : key);
		icons.addElement(Integer.valueOf(icon));
		selected.addElement(Boolean.FALSE);
		changed();
	}

	public void delItem(int n) {
		if (n < 0 || n >= items.size()) return;
		items.removeElementAt(n);
		keys.removeElementAt(n);
		icons.removeElementAt(n);
		selected.removeElementAt(n);
		if (current == n) current = -1;
		else if (current > n) current--;
		changed();
	}

	public void clear() {
		items.removeAllElements();
		keys.removeAllElements();
		icons.removeAllElements();
		selected.removeAllElements();
		current = -1;
		top = 0;
		changed();
	}

	public int countItems() {
		return items.size();
	}

	public String getItem(int n) {
		if (n < 0 || n >= items.size()) return null;
		return (String)items.elementAt(n);
	}

	public int getItem(String item) {
		for (int i = 0; i < items.size(); i++)
			if (items.elementAt(i).equals(item)) return i;
		return -1;
	}

	public String getItemKey(int n) {
		if (n < 0 || n >= keys.size()) return null;
		return (String)keys.elementAt(n);
	}

	public void replaceItemKey(int n, String key) {
		if (n < 0 || n >= keys.size()) return;
		keys.setElementAt(key, n);
	}

	/**
	 * Replaces the contents with the given items and keys (keys may be null). Empty entries,
	 * the unused slots of the fixed-size arrays the screens pass, are left out.
	 */
	public void loadList(String[] list, String[] keyList) {
		clear();
		if (list == null) return;
		for (int i = 0; i < list.length; i++) {
			String key = (keyList != null && i < keyList.length) ? keyList[i] : null;
			if (list[i] == null || (list[i].equals("") && (key == null || key.equals("")))) continue;
			addItem(list[i], key, 0);
		}
	}

	/**
	 * Replaces the contents with the rows of "SELECT textColumn, keyColumn FROM table WHERE where"
	 * (see JDPLoadChoice).
	 */
	public void loadList(JDPUser user, JDPJagg jaggSQL, String textColumn, String keyColumn, String table, String where) {
		clear();
		new JDPLoadChoice(user, jaggSQL, this, textColumn, keyColumn, table, where, null);
	}

	/**
	 * Sorts the items by their text; keys, icons and selections move with them.
	 */
	public void sortList() {
		for (int i = 1; i < items.size(); i++) {
			for (int j = i; j > 0 && ((String)items.elementAt(j - 1)).compareTo((String)items.elementAt(j)) > 0; j--) {
				swap(j - 1, j);
				if (current == j) current = j - 1;
				else if (current == j - 1) current = j;
			}
		}
		repaint();
	}

	// ---------------------------------------------------------------- selection

	public void allowMultipleSelections(boolean b) {
		setMultipleSelections(b);
	}

	public void setMultipleSelections(boolean b) {
		multiple = b;
		if (!multiple) {
			int keep = getSelectedIndex();
			for (int i = 0; i < selected.size(); i++)
				if (i != keep) selected.setElementAt(Boolean.FALSE, i);
		}
		repaint();
	}

	public void setSelectionsCheckboxes(boolean b) {
		checkboxes = b;
		repaint();
	}

	public void setAllowChangeOrder(boolean b) {
		allowChangeOrder = b;
	}

	public void select(int n) {
		if (n < 0 || n >= items.size()) return;
		if (!multiple) {
			for (int i = 0; i < selected.size(); i++) selected.setElementAt(Boolean.FALSE, i);
		}
		selected.setElementAt(Boolean.TRUE, n);
		current = n;
		repaint();
	}

	/**
	 * Selects the first item with this text.
	 */
	public void select(String item) {
		select(getItem(item));
	}

	public void deselect(int n) {
		if (n < 0 || n >= items.size()) return;
		selected.setElementAt(Boolean.FALSE, n);
		repaint();
	}

	public boolean isSelected(int n) {
		if (n < 0 || n >= selected.size()) return false;
		return ((Boolean)selected.elementAt(n)).booleanValue();
	}

	public int getSelectedIndex() {
		if (current >= items.size()) current = -1;
		if (checkboxes) return current;
		if (current >= 0 && isSelected(current)) return current;
		for (int i = 0; i < selected.size(); i++)
			if (isSelected(i)) return i;
		return -1;
	}

	public String getSelectedItem() {
		return getItem(getSelectedIndex());
	}

	public String getSelectedKey() {
		return getItemKey(getSelectedIndex());
	}

	public int[] getSelectedIndexes() {
		int n = 0;
		for (int i = 0; i < selected.size(); i++)
			if (isSelected(i)) n++;
		int[] result = new int[n];
		n = 0;
		for (int i = 0; i < selected.size(); i++)
			if (isSelected(i)) result[n++] = i;
		return result;
	}

	public String[] getSelectedItems() {
		int[] indexes = getSelectedIndexes();
		String[] result = new String[indexes.length];
		for (int i = 0; i < indexes.length; i++) result[i] = getItem(indexes[i]);
		return result;
	}

	/**
	 * Scrolls so that item n is in view.
	 */
	public void makeVisible(int n) {
		if (n < 0 || n >= items.size()) return;
		int rows = visibleRows();
		if (n < top) top = n;
		else if (n >= top + rows) top = n - rows + 1;
		if (top < 0) top = 0;
		updateScrollbar();
		repaint();
	}

	// ---------------------------------------------------------------- size

	public void setMinWidth(int n) {
		minWidth = n;
	}

	public void setMinHeight(int n) {
		minHeight = n;
	}

	/**
	 * The minimum width and height set are the size the list asks for; without them the width
	 * fits the widest item and the height four rows.
	 */
	public Dimension preferredSize() {
		FontMetrics fm = metrics();
		int w = minWidth;
		if (w <= 0) {
			w = 50;
			if (fm != null) {
				for (int i = 0; i < items.size(); i++)
					w = Math.max(w, fm.stringWidth((String)items.elementAt(i)) + textX() + 6 + scrollbarWidth());
			}
		}
		int h = minHeight;
		if (h <= 0) h = 4 * rowHeight() + 4;
		return new Dimension(w, h);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public void layout() {
		// callers may have emptied the panel with removeAll(): the scroll bar is put back
		if (vbar.getParent() != this) add(vbar);
		Dimension d = size();
		int sw = scrollbarWidth();
		vbar.reshape(d.width - sw, 0, sw, d.height);
		updateScrollbar();
	}

	// ---------------------------------------------------------------- drawing

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		int w = d.width - (vbar.isVisible() ? scrollbarWidth() : 0);
		if (w <= 0 || d.height <= 0) return;
		if (offscreen == null || offscreenSize.width != w || offscreenSize.height != d.height) {
			offscreen = createImage(w, d.height);
			offscreenSize = new Dimension(w, d.height);
		}
		if (offscreen == null) return;
		Graphics gr = offscreen.getGraphics();
		Font f = getFont();
		if (f != null) gr.setFont(f);
		FontMetrics fm = gr.getFontMetrics();
		Color bg = getBackground();
		Color fg = getForeground();
		if (bg == null) bg = Color.white;
		if (fg == null) fg = Color.black;
		gr.setColor(bg);
		gr.fillRect(0, 0, w, d.height);
		int rh = rowHeight();
		int y = 2;
		for (int i = top; i < items.size() && y < d.height; i++) {
			boolean sel = isSelected(i);
			boolean highlight = checkboxes ? i == current : sel;
			if (highlight) {
				gr.setColor(fg);
				gr.fillRect(1, y, w - 2, rh);
			}
			Color textColor = highlight ? bg : fg;
			if (checkboxes) {
				int cy = y + (rh - CHECKSIZE) / 2;
				gr.setColor(Color.white);
				gr.fillRect(4, cy, CHECKSIZE, CHECKSIZE);
				gr.setColor(Color.black);
				gr.drawRect(4, cy, CHECKSIZE, CHECKSIZE);
				if (sel) {
					gr.drawLine(6, cy + 5, 8, cy + 8);
					gr.drawLine(6, cy + 6, 8, cy + 9);
					gr.drawLine(8, cy + 8, 13, cy + 2);
					gr.drawLine(8, cy + 9, 13, cy + 3);
				}
			}
			gr.setColor(textColor);
			gr.drawString((String)items.elementAt(i), textX(), y + fm.getAscent() + 1);
			y += rh;
		}
		gr.setColor(Color.gray);
		gr.drawRect(0, 0, w - 1, d.height - 1);
		gr.dispose();
		g.drawImage(offscreen, 0, 0, null);
	}

	// ---------------------------------------------------------------- events

	public boolean handleEvent(Event e) {
		if (e.target == vbar) {
			switch (e.id) {
				case Event.SCROLL_LINE_UP:
				case Event.SCROLL_LINE_DOWN:
				case Event.SCROLL_PAGE_UP:
				case Event.SCROLL_PAGE_DOWN:
				case Event.SCROLL_ABSOLUTE:
				case Event.SCROLL_BEGIN:
				case Event.SCROLL_END:
					top = vbar.getValue();
					repaint();
					return true;
			}
			return false;
		}
		if (e.target != this) return false;
		switch (e.id) {
			case Event.MOUSE_DOWN:
				requestFocus();
				clickRow(rowAt(e.y), e);
				return true;
			case Event.MOUSE_DRAG:
				if (allowChangeOrder && dragFrom >= 0) {
					int to = rowAt(e.y);
					if (to >= 0 && to != dragFrom) {
						moveItem(dragFrom, to);
						dragFrom = to;
					}
				}
				return true;
			case Event.MOUSE_UP:
				dragFrom = -1;
				return true;
			case Event.KEY_ACTION:
				if (e.key == Event.UP || e.key == Event.DOWN) {
					int n = current + (e.key == Event.UP ? -1 : 1);
					if (n >= 0 && n < items.size()) {
						current = n;
						if (!multiple && !checkboxes) select(n);
						makeVisible(n);
						repaint();
						// the key that moved the selection goes with the event
						postEvent(new Event(this, e.when, Event.LIST_SELECT, e.x, e.y, e.key, e.modifiers, Integer.valueOf(n)));
					}
					return true;
				}
				return false;
			case Event.KEY_PRESS:
				if (e.key == Event.ENTER && current >= 0 && current < items.size()) {
					postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, 0, e.modifiers, items.elementAt(current)));
					return true;
				}
				return false;
		}
		return false;
	}

	void clickRow(int row, Event e) {
		if (row < 0) return;
		dragFrom = row;
		if (e.clickCount >= 2) {
			current = row;
			if (!isSelected(row)) select(row);
			repaint();
			postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, 0, e.modifiers, items.elementAt(row)));
			return;
		}
		boolean toggle = !checkboxes || e.x < textX();
		int id = Event.LIST_SELECT;
		if (toggle) {
			if (isSelected(row)) {
				selected.setElementAt(Boolean.FALSE, row);
				id = Event.LIST_DESELECT;
				current = row;
				repaint();
			} else {
				select(row);
			}
		} else {
			current = row;
			repaint();
		}
		postEvent(new Event(this, e.when, id, e.x, e.y, 0, e.modifiers, Integer.valueOf(row)));
	}

	// ---------------------------------------------------------------- helpers

	void changed() {
		updateScrollbar();
		repaint();
	}

	void swap(int a, int b) {
		swapIn(items, a, b);
		swapIn(keys, a, b);
		swapIn(icons, a, b);
		swapIn(selected, a, b);
	}

	void swapIn(Vector v, int a, int b) {
		Object o = v.elementAt(a);
		v.setElementAt(v.elementAt(b), a);
		v.setElementAt(o, b);
	}

	void moveItem(int from, int to) {
		int step = to > from ? 1 : -1;
		for (int i = from; i != to; i += step) swap(i, i + step);
		if (current == from) current = to;
		else if (current >= Math.min(from, to) && current <= Math.max(from, to)) current -= step;
		repaint();
	}

	int rowAt(int y) {
		int row = top + (y - 2) / rowHeight();
		if (y < 2 || row >= items.size()) return -1;
		return row;
	}

	int visibleRows() {
		int rows = (size().height - 4) / rowHeight();
		return rows < 1 ? 1 : rows;
	}

	void updateScrollbar() {
		int rows = visibleRows();
		int n = items.size();
		if (top > n - rows) top = Math.max(0, n - rows);
		boolean needed = n > rows && size().height > 0;
		vbar.setValues(top, rows, 0, Math.max(n, rows));
		vbar.setBlockIncrement(Math.max(1, rows - 1));
		if (needed != vbar.isVisible()) {
			vbar.setVisible(needed);
			offscreen = null;
		}
	}

	int textX() {
		return checkboxes ? CHECKSIZE + 8 : 4;
	}

	int scrollbarWidth() {
		return 16;
	}

	FontMetrics metrics() {
		Font f = getFont();
		return f == null ? null : getFontMetrics(f);
	}

	int rowHeight() {
		FontMetrics fm = metrics();
		int h = fm == null ? 14 : fm.getHeight() + 2;
		return Math.max(h, CHECKSIZE + 3);
	}
}
