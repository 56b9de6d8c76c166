import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

/**
 * The shared popup of a window (user.popup): a panel that the window adds before its other
 * contents, so that it lies above them, and that stays hidden until display(). The component
 * using it fills it (removeAll, add("Center", ...)), calls display() and setEventListener(itself);
 * the events of the contents, which rise to this panel, are handed to the listener's
 * handleEvent. It takes the preferred size of its contents.
 */
public class JDPPopupComponent extends Panel {

	JDPUser user;
	Container target;
	Component eventListener;
	int top;

	public JDPPopupComponent(JDPUser user, Container target) {
		this.user = user;
		this.target = target;
		setLayout(new BorderLayout());
		hide();
	}

	/**
	 * Shows the popup with its top left corner at x, y in its parent's coordinates; when it
	 * does not fit below, it is put above ownerTop (the top of the component it belongs to).
	 */
	public void display(int x, int y, int ownerTop) {
		top = ownerTop;
		show();
		place(x, y);
		validate();
		repaint();
	}

	public void setEventListener(Component listener) {
		eventListener = listener;
	}

	public Component getEventListener() {
		return eventListener;
	}

	/**
	 * Takes the size of its contents again (a picker whose font changed asks for this), then lays
	 * them out.
	 */
	public void layout() {
		Dimension d = size();
		Dimension p = preferredSize();
		if (isVisible() && (d.width != p.width || d.height != p.height)) place(location().x, location().y);
		super.layout();
	}

	public boolean handleEvent(Event e) {
		if (eventListener != null && e.target != this) return eventListener.handleEvent(e);
		return false;
	}

	void place(int x, int y) {
		Dimension d = preferredSize();
		Container parent = getParent();
		if (parent != null) {
			// placed by hand, never by the layout of the parent
			if (parent.getLayout() != null) parent.getLayout().removeLayoutComponent(this);
			Dimension pd = parent.size();
			if (y + d.height > pd.height && top - d.height >= 0) y = top - d.height;
			if (x + d.width > pd.width) x = Math.max(0, pd.width - d.width);
		}
		reshape(x, y, d.width, d.height);
	}
}
