import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * Places components side by side on one line, each at its preferred size and centered in the
 * line's height. Components added with "Left" (or with no name) follow each other from the left
 * edge; components added with "Right" follow each other as a group that ends at the right edge.
 * The int is the gap in pixels between neighbours.
 */
public class JDPLineLayout implements LayoutManager {

	private int hgap;
	private Vector rights = new Vector();

	public JDPLineLayout() {
		this(5);
	}

	public JDPLineLayout(int n) {
		hgap = n;
	}

	/**
	 * The flag (the designer's generated lines pass true) does not change the placing.
	 */
	public JDPLineLayout(int n, boolean flag) {
		hgap = n;
	}

	public void addLayoutComponent(String name, Component comp) {
		if (name != null && name.equalsIgnoreCase("Right")) {
			if (!rights.contains(comp)) rights.addElement(comp);
		} else {
			rights.removeElement(comp);
		}
	}

	public void removeLayoutComponent(Component comp) {
		rights.removeElement(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.insets();
		int w = 0, h = 0, n = 0;
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible()) continue;
			Dimension d = c.preferredSize();
			w += d.width;
			h = Math.max(h, d.height);
			n++;
		}
		if (n > 1) w += (n - 1) * hgap;
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.insets();
		Dimension size = parent.size();
		int height = size.height - in.top - in.bottom;

		// left group from the left edge
		int x = in.left;
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible() || rights.contains(c)) continue;
			x = place(c, x, in.top, height) + hgap;
		}

		// right group: its width first, then placed so that it ends at the right edge
		int rw = 0, rn = 0;
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible() || !rights.contains(c)) continue;
			rw += c.preferredSize().width;
			rn++;
		}
		if (rn == 0) return;
		rw += (rn - 1) * hgap;
		x = Math.max(x, size.width - in.right - rw);
		for (int i = 0; i < parent.countComponents(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible() || !rights.contains(c)) continue;
			x = place(c, x, in.top, height) + hgap;
		}
	}

	/**
	 * Places c at x, centered in the line; returns its right end.
	 */
	private int place(Component c, int x, int top, int height) {
		Dimension d = c.preferredSize();
		int h = Math.min(d.height, Math.max(height, 0));
		c.reshape(x, top + (height - h) / 2, d.width, h);
		return x + d.width;
	}
}
