import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Stacks components from the top down (addNorth), each as wide as the panel. JDPWrapPanels side
 * by side in one container (labels in one, their fields in the next) line up: row i of each is as
 * high as the highest row i among them.
 */
public class JDPWrapPanel extends Panel {

	private int vgap = 2;

	public JDPWrapPanel() {
		setLayout(null);
	}

	public void addNorth(Component comp) {
		add(comp);
	}

	/**
	 * Row heights shared with the JDPWrapPanels beside this one.
	 */
	private int[] rowHeights() {
		Container p = getParent();
		Component[] panels = (p == null) ? new Component[] { this } : p.getComponents();
		int n = 0;
		for (int i = 0; i < panels.length; i++)
			if (panels[i] instanceof JDPWrapPanel)
				n = Math.max(n, ((JDPWrapPanel)panels[i]).countComponents());
		int[] h = new int[n];
		for (int i = 0; i < panels.length; i++) {
			if (!(panels[i] instanceof JDPWrapPanel)) continue;
			JDPWrapPanel w = (JDPWrapPanel)panels[i];
			for (int j = 0; j < w.countComponents(); j++) {
				Component c = w.getComponent(j);
				if (c.isVisible()) h[j] = Math.max(h[j], c.preferredSize().height);
			}
		}
		return h;
	}

	public Dimension preferredSize() {
		Insets in = insets();
		int[] h = rowHeights();
		int width = 0, height = 0;
		for (int i = 0; i < countComponents(); i++) {
			Component c = getComponent(i);
			if (!c.isVisible()) continue;
			width = Math.max(width, c.preferredSize().width);
		}
		for (int i = 0; i < h.length; i++) {
			height += h[i];
			if (i > 0) height += vgap;
		}
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public void layout() {
		Insets in = insets();
		int width = size().width - in.left - in.right;
		int[] h = rowHeights();
		int y = in.top;
		for (int i = 0; i < countComponents(); i++) {
			Component c = getComponent(i);
			if (c.isVisible()) {
				int ch = Math.min(c.preferredSize().height, h[i]);
				c.reshape(in.left, y + (h[i] - ch) / 2, width, ch);
			}
			y += h[i] + vgap;
		}
	}
}
