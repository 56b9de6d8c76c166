import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Tabbed panel: a row (or rows) of named tabs over a card panel that shows the panel of the
 * selected tab. position ("North" or "South") is the side of the tabs.
 * <p>
 * When another tab is selected, an Event.WINDOW_EXPOSE with this panel as target and the tab name
 * as arg is posted to the panel of that tab; unhandled, it goes up its parents, so the module that
 * holds this panel sees its own tab changes.
 * add(component, tabName) adds a tab, removeTab removes it again.
 */
public class JDPTabSelectPanel extends Panel {

	JDPUser user;

	// One entry per tab, in tab order.
	Vector tabNames = new Vector();
	Vector tabPanels = new Vector();
	Vector tabKeys = new Vector();
	Vector tabFg = new Vector();
	Vector tabBg = new Vector();

	int selected = -1;
	int keyCount;

	Panel cards;
	CardLayout cardLayout;
	TabStrip strip;

	public JDPTabSelectPanel(JDPUser user, String[] tabNames, Panel[] panels, String position) {
		this.user = user;
		setLayout(new BorderLayout());
		if (user != null && user.plainFont != null) setFont(user.plainFont);

		strip = new TabStrip();
		cardLayout = new CardLayout();
		cards = new Panel();
		cards.setLayout(cardLayout);

		if (position == null || !position.equals("South")) position = "North";
		super.add(strip, position);
		super.add(cards, "Center");

		if (tabNames != null && panels != null)
			for (int i = 0; i < tabNames.length && i < panels.length; i++)
				addTab(tabNames[i], panels[i]);
	}

	/**
	 * A String constraint adds comp as a new last tab of that name.
	 */
	public void add(Component comp, Object constraints) {
		if (constraints instanceof String) {
			addTab((String)constraints, comp);
			validate();
		} else {
			super.add(comp, constraints);
		}
	}

	private void addTab(String name, Component comp) {
		String key = "tab" + Integer.toString(keyCount++);
		// The tab vectors change together under tabNames' lock, which the strip's paint takes.
		synchronized (tabNames) {
			tabNames.addElement(name == null ? "" : name);
			tabPanels.addElement(comp);
			tabKeys.addElement(key);
			tabFg.addElement(Color.black);
			tabBg.addElement(Color.lightGray);
		}
		cards.add(key, comp);
		if (selected < 0) {
			selected = 0;
			cardLayout.show(cards, key);
		}
		strip.tabsChanged();
	}

	public void removeTab(Component comp) {
		int i = tabPanels.indexOf(comp);
		if (i < 0) return;
		cards.remove(comp);
		synchronized (tabNames) {
			tabNames.removeElementAt(i);
			tabPanels.removeElementAt(i);
			tabKeys.removeElementAt(i);
			tabFg.removeElementAt(i);
			tabBg.removeElementAt(i);
		}
		if (i < selected || selected >= tabPanels.size()) selected--;
		if (selected >= 0) cardLayout.show(cards, (String)tabKeys.elementAt(selected));
		strip.tabsChanged();
	}

	public void removeAllTabs() {
		cards.removeAll();
		synchronized (tabNames) {
			tabNames.removeAllElements();
			tabPanels.removeAllElements();
			tabKeys.removeAllElements();
			tabFg.removeAllElements();
			tabBg.removeAllElements();
		}
		selected = -1;
		strip.tabsChanged();
	}

	/**
	 * Shows tab n; an index out of range changes nothing.
	 */
	public void select(int n) {
		if (n < 0 || n >= tabPanels.size()) return;
		boolean changed = (n != selected);
		selected = n;
		cardLayout.show(cards, (String)tabKeys.elementAt(n));
		strip.repaint();
		if (changed) {
			Component c = (Component)tabPanels.elementAt(n);
			c.postEvent(new Event(this, Event.WINDOW_EXPOSE, tabNames.elementAt(n)));
		}
	}

	/**
	 * Shows the first tab of that name; an unknown name changes nothing.
	 */
	public void select(String name) {
		if (name == null) return;
		for (int i = 0; i < tabNames.size(); i++) {
			if (((String)tabNames.elementAt(i)).trim().equals(name.trim())) {
				select(i);
				return;
			}
		}
	}

	public void loadNextTab() {
		if (selected + 1 < tabPanels.size()) select(selected + 1);
	}

	public void loadPrevTab() {
		if (selected > 0) select(selected - 1);
	}

	public int getSelectedIndex() {
		return selected;
	}

	/**
	 * The name of the selected tab, null when there is none.
	 */
	public Object getSelectedItem() {
		if (selected < 0) return null;
		return tabNames.elementAt(selected);
	}

	public int getTabcount() {
		return tabNames.size();
	}

	public String[] getTabnames() {
		String[] names = new String[tabNames.size()];
		tabNames.copyInto(names);
		return names;
	}

	public void setTabname(int n, String name) {
		if (n < 0 || n >= tabNames.size()) return;
		tabNames.setElementAt(name == null ? "" : name, n);
		strip.tabsChanged();
	}

	/**
	 * Text colour and tab colour of tab n.
	 */
	public void setTabcolor(int n, Color text, Color tab) {
		if (n < 0 || n >= tabNames.size()) return;
		if (text != null) tabFg.setElementAt(text, n);
		if (tab != null) tabBg.setElementAt(tab, n);
		strip.repaint();
	}

	/**
	 * The row(s) of tabs. A press on a tab selects it.
	 */
	class TabStrip extends Canvas {
		Rectangle[] tabRects = new Rectangle[0];
		int rows = 1;
		int lastWidth = -1;
		int tabHeight;

		Font tabFont() {
			Font f = JDPTabSelectPanel.this.getFont();
			if (f == null && user != null) f = user.plainFont;
			if (f == null) f = new Font("Helvetica", Font.PLAIN, 11);
			return f;
		}

		Font selectedFont() {
			if (user != null && user.boldFont != null) return user.boldFont;
			Font f = tabFont();
			return new Font(f.getName(), Font.BOLD, f.getSize());
		}

		/**
		 * Places the tabs left to right, in more rows when they do not fit in width.
		 */
		void placeTabs(int width) {
			FontMetrics fm = getFontMetrics(selectedFont());
			tabHeight = fm.getHeight() + 6;
			synchronized (tabNames) {
			int n = tabNames.size();
			// Built aside and then put in place: the menu may be loaded off the event thread
			// while the strip paints.
			Rectangle[] rects = new Rectangle[n];
			rows = 1;
			int x = 2;
			for (int i = 0; i < n; i++) {
				int w = fm.stringWidth((String)tabNames.elementAt(i)) + 16;
				if (width > 0 && x > 2 && x + w > width - 2) {
					rows++;
					x = 2;
				}
				rects[i] = new Rectangle(x, 2 + (rows - 1) * tabHeight, w, tabHeight);
				x += w;
			}
			tabRects = rects;
			lastWidth = width;
			}
		}

		void tabsChanged() {
			int oldRows = rows;
			placeTabs(getSize().width);
			if (rows != oldRows) JDPTabSelectPanel.this.invalidate();
			repaint();
		}

		public Dimension preferredSize() {
			placeTabs(getSize().width);
			int w = 4;
			for (int i = 0; i < tabRects.length; i++) w += tabRects[i].width;
			if (getSize().width > 0) w = getSize().width;
			return new Dimension(w, rows * tabHeight + 4);
		}

		public Dimension minimumSize() {
			return preferredSize();
		}

		public void update(Graphics g) {
			paint(g);
		}

		public void paint(Graphics g) {
			Dimension d = getSize();
			if (d.width != lastWidth) {
				int oldRows = rows;
				placeTabs(d.width);
				if (rows != oldRows) {
					JDPTabSelectPanel.this.invalidate();
					JDPTabSelectPanel.this.validate();
				}
			}
			Color back = JDPTabSelectPanel.this.getBackground();
			if (back == null) back = Color.lightGray;
			g.setColor(back);
			g.fillRect(0, 0, d.width, d.height);

			int base = d.height - 1;
			g.setColor(back.brighter());
			g.drawLine(0, base, d.width, base);

			Rectangle[] rects = tabRects;
			synchronized (tabNames) {
			for (int i = 0; i < rects.length && i < tabNames.size(); i++) {
				Rectangle r = rects[i];
				boolean sel = (i == selected);
				// The selected tab stands 2 pixels higher and reaches down to the panel.
				int y = r.y + (sel ? 0 : 2);
				int h = (sel ? base - r.y + 1 : r.height - 2);
				Color bg = (Color)tabBg.elementAt(i);
				Color fg = (Color)tabFg.elementAt(i);
				g.setColor(sel ? bg : bg.darker());
				g.fillRect(r.x + 1, y + 1, r.width - 2, h - 1);
				g.setColor(bg.brighter());
				g.drawLine(r.x, y + 2, r.x, y + h);
				g.drawLine(r.x + 2, y, r.x + r.width - 3, y);
				g.drawLine(r.x + 1, y + 1, r.x + 1, y + 1);
				g.setColor(bg.darker().darker());
				g.drawLine(r.x + r.width - 1, y + 2, r.x + r.width - 1, y + h);
				g.drawLine(r.x + r.width - 2, y + 1, r.x + r.width - 2, y + 1);
				Font f = sel ? selectedFont() : tabFont();
				g.setFont(f);
				FontMetrics fm = g.getFontMetrics(f);
				g.setColor(fg);
				g.drawString((String)tabNames.elementAt(i), r.x + 8, y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
			}
			}
		}

		public boolean mouseDown(Event e, int x, int y) {
			for (int i = 0; i < tabRects.length; i++) {
				if (tabRects[i].contains(x, y)) {
					JDPTabSelectPanel.this.select(i);
					return true;
				}
			}
			return true;
		}
	}
}
