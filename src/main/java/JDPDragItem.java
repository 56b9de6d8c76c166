import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;

/**
 * What is being dragged in the designer: a small box with the name of the tree branch that a
 * JDPTreePicker drags, shown at the pointer over the panel it was added to (before the panel's
 * other contents, so that it lies above them) and placed by hand, never by that panel's layout.
 */
public class JDPDragItem extends Panel {

	JDPUser user;
	Panel targetPanel;
	String text = "";

	public JDPDragItem(JDPUser user, Panel panel) {
		this.user = user;
		targetPanel = panel;
		hide();
		setBackground(new Color(255, 255, 225));
		setForeground(Color.black);
		if (user != null && user.plainFont != null)
			setFont(user.plainFont);
	}

	/**
	 * Shows the text just right of the point (x, y) of component source.
	 */
	public void drag(Component source, String name, int x, int y) {
		Container parent = getParent();
		if (parent == null || source == null || !source.isShowing() || !parent.isShowing())
			return;
		text = String.valueOf(name);
		Point s = source.getLocationOnScreen();
		Point p = parent.getLocationOnScreen();
		FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : parent.getFont());
		LayoutManager lm = parent.getLayout();
		if (lm != null)
			lm.removeLayoutComponent(this);
		reshape(s.x - p.x + x + 12, s.y - p.y + y, fm.stringWidth(text) + 8, fm.getHeight() + 4);
		if (!isVisible())
			show();
		repaint();
	}

	public void endDrag() {
		if (isVisible())
			hide();
	}

	public void paint(Graphics g) {
		Dimension d = size();
		g.setColor(getForeground());
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.drawString(text, 4, 2 + g.getFontMetrics().getAscent());
	}
}
