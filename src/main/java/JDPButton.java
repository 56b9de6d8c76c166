import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

/**
 * Push button drawn by itself: a label, an icon place, or an arrow. The screens test their
 * buttons both with "instanceof Button" and "instanceof JDPButton", so it is a Button.
 * A press posts an ACTION_EVENT whose target is the button and whose arg is its label text
 * (as given, callers trim it). Mouse and focus events are posted in the 1.0 form as well, so
 * that the screens can pass MOUSE_MOVE/ENTER/EXIT on to their popup help.
 * Icons are blank: the repository has no icon images, so an icon draws nothing. A button with
 * text shows its text; a button with an icon and no text keeps the icon's place (a blank square).
 */
public class JDPButton extends Button {

	// set only by the host starts (JDesignerPro, JDPSubsystemMgr)
	public static boolean activated;
	public static JDesignerPro thisJDP;

	// Icon numbers. Go, Undo and Delete take the numbers that some screens pass directly
	// ({5,6} for Accept/Reset, {6,0} for Reload/Update, 8 for Close).
	private static final String[] iconNames = {
		"Save", "Left", "Right", "Up", "Down", "Go", "Undo", "New", "Delete",
		"Circular", "Load", "Documents", "SearchFwd", "SearchBack", "Email", "Arrow", "Check"
	};

	private static final int ICONSIZE = 16;

	private int icon = -1;			// icon number, -1 none
	private int arrow;				// 1 left, 2 right, 3 up, 4 down, 5 drop down; 0 none
	private int alignment = Label.CENTER;
	private boolean pressed, stayOn, armed, inside, focused;

	/**
	 * Text button.
	 */
	public JDPButton(String s) {
		super(s);
		buttonMain();
	}

	/**
	 * Arrow button: 1 left, 2 right, 3 up, 4 down, 5 the down arrow of a drop down field.
	 */
	public JDPButton(int n) {
		super("");
		arrow = n;
		buttonMain();
	}

	/**
	 * Label and icon, aligned in the button by alignment (getAlignmentValue).
	 */
	public JDPButton(String s, int icon, int alignment) {
		super(s);
		this.icon = icon;
		this.alignment = alignment;
		buttonMain();
	}

	/**
	 * Icon and label (may be "": an icon button), aligned in the button by alignment.
	 */
	public JDPButton(int icon, String s, int alignment) {
		super(s);
		this.icon = icon;
		this.alignment = alignment;
		buttonMain();
	}

	private void buttonMain() {
		enableEvents(AWTEvent.ACTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK |
			AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * Icon number for an icon name; -1 (no icon) for a name it does not know.
	 */
	public static int getIconValue(String s) {
		if (s == null) return -1;
		for (int i = 0; i < iconNames.length; i++) {
			if (iconNames[i].equalsIgnoreCase(s.trim())) return i;
		}
		return -1;
	}

	/**
	 * "Left", "Center", "Right" give Label.LEFT, Label.CENTER, Label.RIGHT; anything else centers.
	 */
	public static int getAlignmentValue(String s) {
		if (s != null) {
			if (s.trim().equalsIgnoreCase("Left")) return Label.LEFT;
			if (s.trim().equalsIgnoreCase("Right")) return Label.RIGHT;
		}
		return Label.CENTER;
	}

	/**
	 * Shows the button down (true) or up (false).
	 */
	public void setPressed(boolean flag) {
		pressed = flag;
		repaint();
	}

	/**
	 * A stay-on button stays down after it is pressed, until setPressed(false).
	 */
	public void setStayOn(boolean flag) {
		stayOn = flag;
	}

	protected void processActionEvent(ActionEvent e) {
		if (stayOn) {
			pressed = true;
			repaint();
		}
		postEvent(new Event(this, e.getWhen(), Event.ACTION_EVENT, 0, 0, 0, e.getModifiers() & 15, getLabel()));
		super.processActionEvent(e);
	}

	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				if (isEnabled()) armed = true;
				repaint();
				break;
			case MouseEvent.MOUSE_RELEASED:
				armed = false;
				repaint();
				break;
			case MouseEvent.MOUSE_ENTERED:
				inside = true;
				if (armed) repaint();
				break;
			case MouseEvent.MOUSE_EXITED:
				inside = false;
				if (armed) repaint();
				break;
		}
		postMouse(e);
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		postMouse(e);
		super.processMouseMotionEvent(e);
	}

	protected void processFocusEvent(FocusEvent e) {
		focused = e.getID() == FocusEvent.FOCUS_GAINED;
		repaint();
		postEvent(new Event(this, focused ? Event.GOT_FOCUS : Event.LOST_FOCUS, null));
		super.processFocusEvent(e);
	}

	/**
	 * The mouse event ids of the 1.0 model have the same numbers (MOUSE_DOWN 501 .. MOUSE_DRAG 506);
	 * a click (500) has none.
	 */
	private void postMouse(MouseEvent e) {
		int id = e.getID();
		if (id < Event.MOUSE_DOWN || id > Event.MOUSE_DRAG) return;
		Event evt = new Event(this, e.getWhen(), id, e.getX(), e.getY(), 0, e.getModifiers() & 15);
		if (id == Event.MOUSE_DOWN) evt.clickCount = e.getClickCount();
		postEvent(evt);
	}

	public Dimension preferredSize() {
		if (arrow > 0) return new Dimension(16, 14);
		String s = getLabel();
		if ((s == null || s.length() == 0) && icon >= 0) return new Dimension(ICONSIZE + 8, ICONSIZE + 8);
		FontMetrics fm = getFontMetrics(buttonFont());
		return new Dimension(fm.stringWidth(s == null ? "" : s) + 16, fm.getHeight() + 8);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	private Font buttonFont() {
		Font f = getFont();
		if (f == null) f = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		Color bg = getBackground();
		if (bg == null) bg = Color.lightGray;
		boolean down = pressed || (armed && inside);

		g.setColor(bg);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(down ? bg.darker() : Color.white);
		g.drawLine(0, 0, d.width - 2, 0);
		g.drawLine(0, 0, 0, d.height - 2);
		g.setColor(down ? Color.white : Color.black);
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
		g.setColor(down ? Color.black : bg.darker());
		if (down) {
			g.drawLine(1, 1, d.width - 3, 1);
			g.drawLine(1, 1, 1, d.height - 3);
		} else {
			g.drawLine(1, d.height - 2, d.width - 2, d.height - 2);
			g.drawLine(d.width - 2, 1, d.width - 2, d.height - 2);
		}

		int shift = down ? 1 : 0;
		Color fg = getForeground();
		if (fg == null) fg = Color.black;
		if (!isEnabled()) fg = Color.gray;
		g.setColor(fg);

		if (arrow > 0) {
			drawArrow(g, d.width / 2 + shift, d.height / 2 + shift, Math.max(2, Math.min(d.width, d.height) / 4));
		} else {
			Font f = buttonFont();
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics();
			String s = getLabel();
			if (s == null) s = "";
			int cw = fm.stringWidth(s);
			int x;
			if (alignment == Label.LEFT) x = 6;
			else if (alignment == Label.RIGHT) x = d.width - 6 - cw;
			else x = (d.width - cw) / 2;
			// the icon draws nothing
			if (s.length() > 0)
				g.drawString(s, x + shift, (d.height - fm.getHeight()) / 2 + fm.getAscent() + shift);
		}

		if (focused && arrow == 0) {
			g.setColor(fg);
			g.drawRect(3, 3, d.width - 8, d.height - 8);
		}
	}

	private void drawArrow(Graphics g, int cx, int cy, int r) {
		int[] xs, ys;
		switch (arrow) {
			case 1:
				xs = new int[] { cx - r, cx + r / 2, cx + r / 2 };
				ys = new int[] { cy, cy - r, cy + r };
				break;
			case 2:
				xs = new int[] { cx + r, cx - r / 2, cx - r / 2 };
				ys = new int[] { cy, cy - r, cy + r };
				break;
			case 3:
				xs = new int[] { cx, cx - r, cx + r };
				ys = new int[] { cy - r, cy + r / 2, cy + r / 2 };
				break;
			default:
				xs = new int[] { cx, cx - r, cx + r };
				ys = new int[] { cy + r, cy - r / 2, cy - r / 2 };
				break;
		}
		g.fillPolygon(xs, ys, 3);
	}
}
