import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * Label/field rows. Components added with "Left" (or with no name) fill the left column from
 * the top, components added with "Right" fill the right column from the top, each in the order
 * added: row i holds the i-th left and the i-th right component (leftc[i], rightc[i]; either may
 * be null), so four "Left" labels followed by four "Right" fields give four label/field rows.
 * The left column is as wide as its widest component beside a right one; a left component with no
 * right one beside it may reach across both columns. Components keep their preferred width
 * (left ones are given the column width) and a row is as high as its higher component.
 * Hidden components take no space; a row with nothing visible takes none either.
 */
public class JDPRowLayout implements LayoutManager {

	public Component[] leftc = new Component[0];
	public Component[] rightc = new Component[0];

	private int hgap, vgap;
	private Vector lefts = new Vector();
	private Vector rights = new Vector();

	public JDPRowLayout() {
		this(4, 2);
	}

	/**
	 * hgap is the gap between the columns, vgap the gap between the rows.
	 */
	public JDPRowLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
		lefts.removeElement(comp);
		rights.removeElement(comp);
		if (name != null && name.equalsIgnoreCase("Right"))
			rights.addElement(comp);
		else
			lefts.addElement(comp);
		makeRows();
	}

	public void removeLayoutComponent(Component comp) {
		lefts.removeElement(comp);
		rights.removeElement(comp);
		makeRows();
	}

	private void makeRows() {
		int n = Math.max(lefts.size(), rights.size());
		Component[] l = new Component[n];
		Component[] r = new Component[n];
		for (int i = 0; i < n; i++) {
			if (i < lefts.size()) l[i] = (Component)lefts.elementAt(i);
			if (i < rights.size()) r[i] = (Component)rights.elementAt(i);
		}
		leftc = l;
		rightc = r;
	}

	/**
	 * Components added without a name never reached addLayoutComponent: they go to the left
	 * column.
	 */
	private void checkComponents(Container parent) {
		boolean changed = false;
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!lefts.contains(c) && !rights.contains(c)) {
				lefts.addElement(c);
				changed = true;
			}
		}
		if (changed) makeRows();
	}

	private static Dimension prefSize(Component c) {
		if (c == null || !c.isVisible()) return null;
		return c.preferredSize();
	}

	/**
	 * Returns {left column width, widest right component, widest left component alone in its row}.
	 */
	private int[] columnWidths() {
		int[] w = new int[3];
		for (int i = 0; i < leftc.length; i++) {
			Dimension l = prefSize(leftc[i]);
			Dimension r = prefSize(rightc[i]);
			if (r != null) {
				w[1] = Math.max(w[1], r.width);
				if (l != null) w[0] = Math.max(w[0], l.width);
			} else if (l != null) {
				w[2] = Math.max(w[2], l.width);
			}
		}
		return w;
	}

	public Dimension preferredLayoutSize(Container parent) {
		checkComponents(parent);
		Insets in = parent.insets();
		int[] w = columnWidths();
		int width = Math.max(w[0] + hgap + w[1], w[2]);
		int height = 0, rows = 0;
		for (int i = 0; i < leftc.length; i++) {
			Dimension l = prefSize(leftc[i]);
			Dimension r = prefSize(rightc[i]);
			if (l == null && r == null) continue;
			height += Math.max(l == null ? 0 : l.height, r == null ? 0 : r.height);
			rows++;
		}
		if (rows > 1) height += (rows - 1) * vgap;
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		checkComponents(parent);
		Insets in = parent.insets();
		int avail = parent.size().width - in.left - in.right;
		int[] w = columnWidths();
		int rightx = in.left + w[0] + hgap;
		int y = in.top;
		for (int i = 0; i < leftc.length; i++) {
			Dimension l = prefSize(leftc[i]);
			Dimension r = prefSize(rightc[i]);
			if (l == null && r == null) continue;
			int rowh = Math.max(l == null ? 0 : l.height, r == null ? 0 : r.height);
			if (l != null) {
				int lw = (r != null) ? w[0] : Math.min(l.width, avail);
				leftc[i].reshape(in.left, y + offset(rowh, l.height), lw, l.height);
			}
			if (r != null) {
				int rw = Math.max(Math.min(r.width, in.left + avail - rightx), 0);
				rightc[i].reshape(rightx, y + offset(rowh, r.height), rw, r.height);
			}
			y += rowh + vgap;
		}
	}

	/**
	 * The lower of the two is centered on the other, but kept near the top of a much higher one
	 * (a label beside a text area).
	 */
	private static int offset(int rowh, int h) {
		return Math.min((rowh - h) / 2, 5);
	}
}
