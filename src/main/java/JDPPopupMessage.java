import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Hover help of a screen. addComponent(component, title, text) registers the help of a
 * component; the screen adds this panel to the panel given (before its other contents, so that
 * it lies above them) and posts it the MOUSE_ENTER, MOUSE_MOVE and MOUSE_EXIT events it gets,
 * with x, y in the coordinates of that panel. When the mouse is over a registered component (or
 * inside one), a box with the title and the text shows just below the pointer; it goes when the
 * mouse leaves the component. The events posted to it are consumed.
 *
 * Most widgets (TextField, Checkbox, Choice, ...) no longer send mouse events in the 1.0 form, so
 * the mouse events of the registered components are also taken from the AWT event queue and
 * handled the same way.
 */
public class JDPPopupMessage extends Panel {

	JDPUser user;
	Panel targetPanel;
	Hashtable help = new Hashtable();
	Component current;
	String[] lines;
	String title;

	static final int MAXWIDTH = 280;
	static Map registered = new WeakHashMap();
	static AWTEventListener mouseListener;

	public JDPPopupMessage(JDPUser user, Panel panel) {
		this.user = user;
		targetPanel = panel;
		hide();
		setBackground(new Color(255, 255, 225));
		setForeground(Color.black);
	}

	/**
	 * Registers the help title and text shown for comp.
	 */
	public void addComponent(Component comp, String title, String text) {
		if (comp == null) return;
		help.put(comp, new String[] { title == null ? "" : title, text == null ? "" : text });
		synchronized (registered) {
			// the popup is held weakly, so that a closed screen can go with its components
			registered.put(comp, new WeakReference(this));
			if (mouseListener == null) {
				mouseListener = new AWTEventListener() {
					public void eventDispatched(AWTEvent ev) {
						queueEvent(ev);
					}
				};
				Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener,
						AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			}
		}
	}

	/**
	 * The panel the help shows in (and which the x, y of the events refer to).
	 */
	public void setTarget(Panel panel) {
		targetPanel = panel;
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
			case Event.MOUSE_ENTER:
			case Event.MOUSE_MOVE:
			case Event.MOUSE_EXIT:
				mouse(e.id, e.target instanceof Component ? (Component)e.target : null, e.x, e.y);
				return true;
		}
		return false;
	}

	void mouse(int id, Component comp, int x, int y) {
		Component c = helpFor(comp);
		if (id == Event.MOUSE_EXIT || c == null) {
			if (id != Event.MOUSE_EXIT || c == current) hideHelp();
			return;
		}
		if (c != current || !isVisible()) showHelp(c, x, y);
	}

	/**
	 * The registered component that is comp or contains it.
	 */
	Component helpFor(Component comp) {
		while (comp != null && comp != this) {
			if (help.get(comp) != null) return comp;
			comp = comp.getParent();
		}
		return null;
	}

	void showHelp(Component c, int x, int y) {
		Container parent = getParent();
		if (parent == null) return;
		String[] h = (String[])help.get(c);
		current = c;
		title = h[0];
		FontMetrics fm = getFontMetrics(textFont());
		FontMetrics bm = getFontMetrics(titleFont());
		lines = wrap(h[1], fm);
		int w = bm.stringWidth(title);
		for (int i = 0; i < lines.length; i++) w = Math.max(w, fm.stringWidth(lines[i]));
		w += 10;
		int hgt = bm.getHeight() + lines.length * fm.getHeight() + 8;
		Dimension pd = parent.size();
		x += 8;
		y += 18;
		if (x + w > pd.width) x = Math.max(0, pd.width - w);
		if (y + hgt > pd.height) y = Math.max(0, y - hgt - 22);
		// the box is placed by hand, never by the layout of the panel
		LayoutManager lm = parent.getLayout();
		if (lm != null) lm.removeLayoutComponent(this);
		reshape(x, y, w, hgt);
		show();
		repaint();
	}

	void hideHelp() {
		current = null;
		if (isVisible()) hide();
	}

	String[] wrap(String s, FontMetrics fm) {
		Vector v = new Vector();
		StringTokenizer lineTok = new StringTokenizer(s, "\n");
		while (lineTok.hasMoreTokens()) {
			StringTokenizer st = new StringTokenizer(lineTok.nextToken(), " ");
			String line = "";
			while (st.hasMoreTokens()) {
				String word = st.nextToken();
				String next = line.length() == 0 ? word : line + " " + word;
				if (fm.stringWidth(next) > MAXWIDTH && line.length() > 0) {
					v.addElement(line);
					line = word;
				} else {
					line = next;
				}
			}
			if (line.length() > 0) v.addElement(line);
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	public void paint(Graphics g) {
		if (lines == null) return;
		Dimension d = size();
		FontMetrics bm = getFontMetrics(titleFont());
		FontMetrics fm = getFontMetrics(textFont());
		g.setColor(getForeground());
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setFont(titleFont());
		int y = 4 + bm.getAscent();
		g.drawString(title, 5, y);
		y += bm.getDescent();
		g.setFont(textFont());
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 5, y + fm.getAscent());
			y += fm.getHeight();
		}
	}

	Font textFont() {
		if (user != null && user.plainFont != null) return user.plainFont;
		return new Font("Dialog", Font.PLAIN, 11);
	}

	Font titleFont() {
		if (user != null && user.boldFont != null) return user.boldFont;
		return new Font("Dialog", Font.BOLD, 11);
	}

	/**
	 * A mouse event of the AWT queue: when it is over a registered component, the popup of that
	 * component handles it as if the screen had posted it, with x, y turned into the coordinates
	 * of the popup's panel.
	 */
	static void queueEvent(AWTEvent ev) {
		if (!(ev instanceof MouseEvent)) return;
		MouseEvent me = (MouseEvent)ev;
		int id;
		switch (me.getID()) {
			case MouseEvent.MOUSE_ENTERED: id = Event.MOUSE_ENTER; break;
			case MouseEvent.MOUSE_MOVED: id = Event.MOUSE_MOVE; break;
			case MouseEvent.MOUSE_EXITED: id = Event.MOUSE_EXIT; break;
			default: return;
		}
		Component comp = me.getComponent();
		JDPPopupMessage popup = null;
		synchronized (registered) {
			for (Component c = comp; c != null && popup == null; c = c.getParent()) {
				WeakReference r = (WeakReference)registered.get(c);
				if (r != null) popup = (JDPPopupMessage)r.get();
			}
		}
		if (popup == null || comp == popup) return;
		Container parent = popup.getParent();
		if (parent == null || !parent.isShowing() || !comp.isShowing()) {
			if (id == Event.MOUSE_EXIT) popup.hideHelp();
			return;
		}
		Point p = comp.getLocationOnScreen();
		Point o = parent.getLocationOnScreen();
		popup.mouse(id, comp, p.x - o.x + me.getX(), p.y - o.y + me.getY());
	}
}
