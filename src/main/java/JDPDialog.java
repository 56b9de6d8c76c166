import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Base of the system's dialogs: owned by the Frame that holds the parent container (none when
 * the parent is in no Frame), in the user's plain font. Without a modal argument the dialog is
 * modal. display() sizes it to its contents, centers it on the parent (on the screen when the
 * parent is not showing) and shows it; a modal dialog returns from display() once it is closed.
 */
public class JDPDialog extends Dialog {

	public Container parent;

	private JDPUser user;

	public JDPDialog(JDPUser user, String s, Container parent) {
		this(user, s, parent, true);
	}

	public JDPDialog(JDPUser user, String title, Container parent, boolean modal) {
		super(ownerFrame(parent), title, modal);
		this.user = user;
		this.parent = parent;
		if (user != null && user.plainFont != null) setFont(user.plainFont);
	}

	private static Frame ownerFrame(Component c) {
		while (c != null && !(c instanceof Frame)) c = c.getParent();
		return (Frame)c;
	}

	public void display() {
		pack();
		Dimension d = size();
		Rectangle area;
		if (parent != null && parent.isShowing()) {
			Point p = parent.getLocationOnScreen();
			Dimension ps = parent.size();
			area = new Rectangle(p.x, p.y, ps.width, ps.height);
		} else {
			Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
			area = new Rectangle(0, 0, s.width, s.height);
		}
		move(Math.max(0, area.x + (area.width - d.width) / 2), Math.max(0, area.y + (area.height - d.height) / 2));
		show();
	}
}
