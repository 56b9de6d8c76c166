import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Drop-down box: a text field with a button that opens the list of items under it. Items may
 * carry keys; an item added without a key has its text as key. Editable (the default) lets the
 * user type any text; setEditable(false) makes it a plain choice.
 *
 * Events (target this box): picking an item from the list, or Enter in the text, posts
 * ACTION_EVENT with the text as arg. The events of the text field (keys, focus) are posted
 * again with this box as target, so screens can test e.target against the box.
 *
 * The selected item follows the text: select() shows the item in the text, and text that is
 * set or typed selects the first item with that text (or none). In a box that is not editable,
 * as in an AWT Choice, the first item added to the empty list is selected. getSelectedItem() is the
 * selected item, or the text when no item is selected. clear() empties the list only, the text
 * stays. The load methods replace the items.
 */
public class JDPComboBox extends Panel {

	JDPUser user;
	TextField text;
	Vector items = new Vector();
	Vector keys = new Vector();
	int selectedIndex = -1;
	boolean editable = true;
	int minimumWidth, maximumWidth, minimumHeight, maximumHeight;
	JDPPopupWindow popup;
	JDPList dropList;
	boolean dropShowing;

	static final int DROPROWS = 10;
	static JDPComboBox openCombo;
	static AWTEventListener pressListener;

	public JDPComboBox(JDPUser user) {
		initComboBox(user, "", 10);
	}

	public JDPComboBox(JDPUser user, int columns) {
		initComboBox(user, "", columns);
	}

	public JDPComboBox(JDPUser user, String s, int columns) {
		initComboBox(user, s, columns);
	}

	void initComboBox(JDPUser u, String s, int columns) {
		user = u;
		setLayout(null);
		text = new TextField(s == null ? "" : s, columns);
		add(text);
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		synchronized (JDPComboBox.class) {
			if (pressListener == null) {
				pressListener = new AWTEventListener() {
					public void eventDispatched(AWTEvent ev) {
						if (ev.getID() == MouseEvent.MOUSE_PRESSED) pressed((Component)ev.getSource());
					}
				};
				Toolkit.getDefaultToolkit().addAWTEventListener(pressListener, AWTEvent.MOUSE_EVENT_MASK);
			}
		}
	}

	// ---------------------------------------------------------------- items

	public void addItem(String item) {
		addItem(item, item);
	}

	public void addItem(String item, String key) {
		items.addElement(item);
		keys.addElement(key == null ? item : key);
		// a box that is not editable is a Choice: its first item becomes selected
		if (!editable && items.size() == 1) select(0);
	}

	public void clear() {
		items.removeAllElements();
		keys.removeAllElements();
		selectedIndex = -1;
	}

	public int getItemCount() {
		return items.size();
	}

	public String getItem(int pos) {
		if (pos < 0 || pos >= items.size()) return null;
		return (String)items.elementAt(pos);
	}

	/**
	 * The index of the first item with this text, -1 if none.
	 */
	public int getItem(String item) {
		for (int i = 0; i < items.size(); i++)
			if (items.elementAt(i).equals(item)) return i;
		return -1;
	}

	/**
	 * The key of the first item with this text, null if none.
	 */
	public String getItemKey(String item) {
		int i = getItem(item);
		return i < 0 ? null : (String)keys.elementAt(i);
	}

	/**
	 * The text of the first item with this key, null if none.
	 */
	public String getItemForKey(String key) {
		int i = keyIndex(key);
		return i < 0 ? null : (String)items.elementAt(i);
	}

	public void remove(int pos) {
		if (pos < 0 || pos >= items.size()) return;
		items.removeElementAt(pos);
		keys.removeElementAt(pos);
		if (selectedIndex == pos) {
			selectedIndex = -1;
			if (!editable) text.setText("");
		} else if (selectedIndex > pos) {
			selectedIndex--;
		}
	}

	/**
	 * Removes the first item with this text.
	 */
	public void remove(String item) {
		remove(getItem(item));
	}

	/**
	 * Replaces the items; empty entries (the unused slots of the fixed-size arrays the screens
	 * pass) are left out.
	 */
	public void loadChoice(String[] choiceString) {
		loadChoice(choiceString, null);
	}

	public void loadChoice(String[] list, String[] keyList) {
		clear();
		if (list == null) return;
		for (int i = 0; i < list.length; i++) {
			String key = (keyList != null && i < keyList.length) ? keyList[i] : null;
			if (list[i] == null || (list[i].equals("") && (key == null || key.equals("")))) continue;
			addItem(list[i], key);
		}
	}

	/**
	 * Replaces the items with the rows of "SELECT textColumn FROM table WHERE where".
	 */
	public void loadChoice(JDPUser user, JDPJagg jaggSQL, String textColumn, String table, String where) {
		clear();
		new JDPLoadChoice(user, jaggSQL, this, textColumn, "", table, where, null);
	}

	/**
	 * Replaces the items with the rows of "SELECT textColumn, keyColumn FROM table WHERE where
	 * ORDER BY keyColumn" (see JDPLoadChoice).
	 */
	public void loadChoice(JDPUser user, JDPJagg jaggSQL, String textColumn, String keyColumn, String table, String where) {
		clear();
		new JDPLoadChoice(user, jaggSQL, this, textColumn, keyColumn, table, where, null);
	}

	/**
	 * Sorts the items by their text; keys and the selection move with them.
	 */
	public void sortItems() {
		int n = items.size();
		for (int i = 1; i < n; i++) {
			for (int j = i; j > 0 && ((String)items.elementAt(j - 1)).compareTo((String)items.elementAt(j)) > 0; j--) {
				Object o = items.elementAt(j);
				items.setElementAt(items.elementAt(j - 1), j);
				items.setElementAt(o, j - 1);
				o = keys.elementAt(j);
				keys.setElementAt(keys.elementAt(j - 1), j);
				keys.setElementAt(o, j - 1);
				if (selectedIndex == j) selectedIndex = j - 1;
				else if (selectedIndex == j - 1) selectedIndex = j;
			}
		}
	}

	// ---------------------------------------------------------------- selection and text

	public void select(int n) {
		if (n < 0 || n >= items.size()) return;
		selectedIndex = n;
		text.setText((String)items.elementAt(n));
	}

	/**
	 * Selects the first item with this text; nothing changes when there is none.
	 */
	public void select(String item) {
		select(getItem(item));
	}

	public void selectKey(String key) {
		select(keyIndex(key));
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSelectedItem() {
		if (selectedIndex >= 0) return (String)items.elementAt(selectedIndex);
		return text.getText();
	}

	public String getSelectedKey() {
		if (selectedIndex >= 0) return (String)keys.elementAt(selectedIndex);
		return null;
	}

	/**
	 * { key, text } of the selected item, null when none is selected.
	 */
	public String[] getSelectedKeyValue() {
		if (selectedIndex < 0) return null;
		return new String[] { (String)keys.elementAt(selectedIndex), (String)items.elementAt(selectedIndex) };
	}

	public void setText(String s) {
		text.setText(s);
		followText();
	}

	public String getText() {
		return text.getText();
	}

	public void setEditable(boolean flag) {
		editable = flag;
		text.setEditable(flag);
	}

	// ---------------------------------------------------------------- look and size

	public void setMinimumWidth(int width) { minimumWidth = width; }
	public int getMinimumWidth() { return minimumWidth; }
	public void setMaximumWidth(int width) { maximumWidth = width; }
	public int getMaximumWidth() { return maximumWidth; }
	public void setMinimumHeight(int height) { minimumHeight = height; }
	public int getMinimumHeight() { return minimumHeight; }

	/**
	 * The greatest height of the opened list (0: ten rows).
	 */
	public void setMaximumHeight(int height) { maximumHeight = height; }
	public int getMaximumHeight() { return maximumHeight; }

	/**
	 * Wide enough for the text field's columns and for the widest item, within the minimum and
	 * maximum width set.
	 */
	public Dimension preferredSize() {
		Dimension t = text.preferredSize();
		FontMetrics fm = getFont() == null ? null : getFontMetrics(getFont());
		int h = t.height;
		if (h <= 0 && fm != null) h = fm.getHeight() + 8;
		if (h < minimumHeight) h = minimumHeight;
		int w = t.width;
		if (fm != null) {
			for (int i = 0; i < items.size(); i++)
				w = Math.max(w, fm.stringWidth((String)items.elementAt(i)) + 14);
		}
		w += buttonWidth();
		if (minimumWidth > 0 && w < minimumWidth) w = minimumWidth;
		if (maximumWidth > 0 && w > maximumWidth) w = maximumWidth;
		return new Dimension(w, h);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	/**
	 * Lays the box out again after items were added, so that its new width is shown.
	 */
	public void layoutChoice() {
		invalidate();
		Container p = getParent();
		if (p != null) {
			p.invalidate();
			p.validate();
		} else {
			validate();
		}
		repaint();
	}

	public void layout() {
		Dimension d = size();
		text.reshape(0, 0, Math.max(0, d.width - buttonWidth()), d.height);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		int bw = buttonWidth();
		int x = d.width - bw;
		g.setColor(SystemColor.control);
		g.fillRect(x, 0, bw, d.height);
		g.setColor(Color.white);
		g.drawLine(x, 0, x + bw - 1, 0);
		g.drawLine(x, 0, x, d.height - 1);
		g.setColor(Color.gray);
		g.drawLine(x + bw - 1, 0, x + bw - 1, d.height - 1);
		g.drawLine(x, d.height - 1, x + bw - 1, d.height - 1);
		g.setColor(isEnabled() ? Color.black : Color.gray);
		int cx = x + bw / 2;
		int cy = d.height / 2 - 2;
		for (int i = 0; i < 4; i++) g.drawLine(cx - 3 + i, cy + i, cx + 3 - i, cy + i);
	}

	public void setFont(Font f) {
		super.setFont(f);
		text.setFont(f);
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		text.setForeground(c);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		text.setBackground(c);
	}

	public void enable() {
		super.enable();
		text.enable();
		repaint();
	}

	public void disable() {
		closeList();
		super.disable();
		text.disable();
		repaint();
	}

	public boolean getEnabled() {
		return isEnabled();
	}

	public void requestFocus() {
		text.requestFocus();
	}

	// ---------------------------------------------------------------- events

	/**
	 * The events of the text field are posted again with this box as target, and go no further
	 * themselves: they are consumed only when a container handled the box's event (a key a screen
	 * acts on), so that the text field still gets its editing keys.
	 */
	public boolean postEvent(Event e) {
		if (e.target != text) return super.postEvent(e);
		// while the list is open, the arrow keys move in it, Enter takes the item, Escape closes
		// it (the focus stays in the text)
		if (dropShowing) {
			if (e.id == Event.KEY_ACTION && (e.key == Event.UP || e.key == Event.DOWN)) {
				int n = dropList.getSelectedIndex() + (e.key == Event.UP ? -1 : 1);
				if (n >= 0 && n < dropList.countItems()) {
					dropList.select(n);
					dropList.makeVisible(n);
				}
				return true;
			}
			if (e.id == Event.KEY_PRESS && e.key == Event.ENTER) {
				// the key is consumed here, so the text field posts no ACTION_EVENT of its own
				int n = dropList.getSelectedIndex();
				closeList();
				if (n >= 0) choose(n);
				return true;
			}
			if (e.id == Event.KEY_PRESS && e.key == Event.ESCAPE) {
				closeList();
				return true;
			}
		}
		if (e.id == Event.KEY_RELEASE || e.id == Event.ACTION_EVENT || e.id == Event.LOST_FOCUS) followText();
		Object arg = e.id == Event.ACTION_EVENT ? text.getText() : e.arg;
		return super.postEvent(new Event(this, e.when, e.id, e.x, e.y, e.key, e.modifiers, arg));
	}

	public boolean handleEvent(Event e) {
		if (dropList != null && e.target == dropList) {
			switch (e.id) {
				case Event.LIST_SELECT:
				case Event.LIST_DESELECT:
					// a click takes the item; the arrow keys only move in the list
					if (e.key == 0) choose(((Integer)e.arg).intValue());
					break;
				case Event.ACTION_EVENT:
					choose(dropList.getSelectedIndex());
					break;
			}
			return true;
		}
		if (e.target == this && e.id == Event.MOUSE_DOWN) {
			if (isEnabled() && e.x >= size().width - buttonWidth()) {
				if (dropShowing) closeList();
				else openList();
			}
			return true;
		}
		return false;
	}

	void openList() {
		if (items.size() == 0 || !isShowing()) return;
		if (popup == null) {
			popup = new JDPPopupWindow(user, this);
			popup.focusable = false;
			dropList = new JDPList(user);
			popup.add("Center", dropList);
			popup.setEventListener(this);
		}
		dropList.clear();
		for (int i = 0; i < items.size(); i++) dropList.addItem((String)items.elementAt(i));
		dropList.setFont(text.getFont());
		dropList.setForeground(text.getForeground());
		dropList.setBackground(text.getBackground());
		int rows = Math.min(items.size(), DROPROWS);
		int h = rows * dropList.rowHeight() + 4;
		if (maximumHeight > 0 && h > maximumHeight) h = maximumHeight;
		dropList.setMinWidth(size().width - 1);
		dropList.setMinHeight(h);
		if (selectedIndex >= 0) dropList.select(selectedIndex);
		popup.display(1, size().height, 0);
		if (selectedIndex >= 0) dropList.makeVisible(selectedIndex);
		dropShowing = true;
		openCombo = this;
	}

	void closeList() {
		if (popup != null && dropShowing) popup.hide();
		dropShowing = false;
		if (openCombo == this) openCombo = null;
	}

	/**
	 * A mouse press anywhere (seen before the component it is for gets it): outside the open
	 * list, and outside its box (which handles its own button), it closes the list; on the text
	 * of a box that is not editable it opens the list of that box.
	 */
	static void pressed(Component c) {
		JDPComboBox combo = openCombo;
		if (combo != null && c != combo) {
			boolean inList = false;
			for (Component p = c; p != null; p = p.getParent())
				if (p == combo.popup) inList = true;
			if (!inList) combo.closeList();
		}
		if (c instanceof TextField && c.getParent() instanceof JDPComboBox) {
			JDPComboBox box = (JDPComboBox)c.getParent();
			if (!box.editable && box.isEnabled() && box != combo) box.openList();
		}
	}

	void choose(int n) {
		closeList();
		if (n < 0 || n >= items.size()) return;
		select(n);
		postEvent(new Event(this, Event.ACTION_EVENT, items.elementAt(n)));
	}

	/**
	 * The selection follows the text: the selected item while it still has that text, else the
	 * first item with that text, else none.
	 */
	void followText() {
		String s = text.getText();
		if (selectedIndex >= 0 && items.elementAt(selectedIndex).equals(s)) return;
		selectedIndex = getItem(s);
	}

	int keyIndex(String key) {
		for (int i = 0; i < keys.size(); i++)
			if (keys.elementAt(i).equals(key)) return i;
		return -1;
	}

	int buttonWidth() {
		return 16;
	}
}
