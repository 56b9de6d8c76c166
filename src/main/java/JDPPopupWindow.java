import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * A panel shown in a window of its own under the component that owns it (a JDPDate field or a
 * JDPComboBox), for use where no shared JDPPopupComponent is at hand. The owner fills it
 * (removeAll, add("Center", ...)), calls display() and setEventListener(itself); the events of
 * the contents, which rise to this panel, are handed to the listener's handleEvent.
 * hide() and show() hide and show the window with the panel.
 */
public class JDPPopupWindow extends Panel {

	JDPUser user;
	Component owner;
	Component eventListener;
	Window window;
	boolean focusable = true;	// false: the window never takes the focus (a drop-down list)

	public JDPPopupWindow(JDPUser user, Component owner) {
		this.user = user;
		this.owner = owner;
		setLayout(new BorderLayout());
	}

	/**
	 * Shows the window below the owner. left, top are the top left corner wanted for the popup and
	 * ownerTop the owner's top, all in the same coordinates; the popup goes top - ownerTop below the owner's
	 * top on the screen (its left edge one pixel right of the owner's), or above the owner when
	 * it does not fit below on the screen.
	 */
	public void display(int left, int top, int ownerTop) {
		if (window == null) {
			Container c = owner.getParent();
			while (c != null && !(c instanceof Window)) c = c.getParent();
			window = new Window((Window)c);
			window.setFocusableWindowState(focusable);
			window.setLayout(new BorderLayout());
			window.add("Center", this);
		}
		super.show();
		window.pack();
		Dimension d = window.size();
		Point p = owner.getLocationOnScreen();
		int x = p.x + 1;
		int y = p.y + (top - ownerTop);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (y + d.height > screen.height && p.y - d.height >= 0) y = p.y - d.height;
		if (x + d.width > screen.width) x = Math.max(0, screen.width - d.width);
		window.reshape(x, y, d.width, d.height);
		window.validate();
		window.show();
	}

	public void setEventListener(Component listener) {
		eventListener = listener;
	}

	public Component getEventListener() {
		return eventListener;
	}

	public void show() {
		super.show();
		if (window != null) window.show();
	}

	public void hide() {
		if (window != null) window.hide();
		super.hide();
	}

	public boolean handleEvent(Event e) {
		if (eventListener != null && e.target != this) return eventListener.handleEvent(e);
		return false;
	}
}
