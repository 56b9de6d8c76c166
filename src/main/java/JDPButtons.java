import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * A row (or column) of JDPButtons of equal size, in the order of the arrays given. The buttons
 * are in button[]; a press reaches the screen as the button's own ACTION_EVENT (target
 * button[i], arg its label text).
 */
public class JDPButtons extends Panel {

	public static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;

	public JDPButton[] button;

	private int orientation;
	private int gap = 4;
	private int margin = 2;

	/**
	 * Buttons with labels only.
	 */
	public JDPButtons(JDPUser user, String[] labels, int orientation) {
		int[] icons = new int[labels.length];
		for (int i = 0; i < icons.length; i++) icons[i] = -1;
		buttonsMain(labels, icons, orientation, true);
	}

	/**
	 * Buttons with a label and an icon each.
	 */
	public JDPButtons(JDPUser user, String[] buttons, int[] icons, int orientation) {
		buttonsMain(buttons, icons, orientation, true);
	}

	/**
	 * Icons first: the designer's "Labels: No" form.
	 */
	public JDPButtons(JDPUser user, int[] icons, String[] labels, int orientation) {
		buttonsMain(labels, icons, orientation, false);
	}

	private void buttonsMain(String[] labels, int[] icons, int orientation, boolean labelFirst) {
		this.orientation = orientation;
		setLayout(null);
		button = new JDPButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			int icon = (icons != null && i < icons.length) ? icons[i] : -1;
			if (labelFirst)
				button[i] = new JDPButton(labels[i], icon, Label.CENTER);
			else
				button[i] = new JDPButton(icon, labels[i], Label.CENTER);
			add(button[i]);
		}
	}

	/**
	 * "Horizontal" gives HORIZONTAL, "Vertical" a column; anything else is horizontal.
	 */
	public static int getAlignmentValue(String s) {
		if (s != null && s.trim().equalsIgnoreCase("Vertical")) return VERTICAL;
		return HORIZONTAL;
	}

	/**
	 * Size of the largest button; every button is given this size.
	 */
	private Dimension cellSize() {
		Dimension c = new Dimension(0, 0);
		for (int i = 0; i < button.length; i++) {
			if (!button[i].isVisible()) continue;
			Dimension d = button[i].preferredSize();
			c.width = Math.max(c.width, d.width);
			c.height = Math.max(c.height, d.height);
		}
		return c;
	}

	private int visibleCount() {
		int n = 0;
		for (int i = 0; i < button.length; i++)
			if (button[i].isVisible()) n++;
		return n;
	}

	public Dimension preferredSize() {
		Insets in = insets();
		Dimension c = cellSize();
		int n = visibleCount();
		int along = n == 0 ? 0 : n * (orientation == VERTICAL ? c.height : c.width) + (n - 1) * gap;
		if (orientation == VERTICAL)
			return new Dimension(c.width + 2 * margin + in.left + in.right, along + 2 * margin + in.top + in.bottom);
		return new Dimension(along + 2 * margin + in.left + in.right, c.height + 2 * margin + in.top + in.bottom);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	/**
	 * The buttons are centered in the space the bar is given.
	 */
	public void layout() {
		Insets in = insets();
		Dimension d = size();
		Dimension c = cellSize();
		Dimension p = preferredSize();
		int x = in.left + margin + Math.max(0, (d.width - p.width) / 2);
		int y = in.top + margin + Math.max(0, (d.height - p.height) / 2);
		for (int i = 0; i < button.length; i++) {
			if (!button[i].isVisible()) continue;
			button[i].reshape(x, y, c.width, c.height);
			if (orientation == VERTICAL) y += c.height + gap;
			else x += c.width + gap;
		}
	}
}
