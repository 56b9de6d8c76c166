import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A screen for widget tests: a panel in a Frame that holds one widget and records the AWT 1.0
 * events that reach it from the widget, as a module's handleEvent sees them. Steps run on the
 * event thread as events do.
 */
public class WidgetHost extends Panel {
	final Vector events = new Vector();
	final Frame frame = new Frame();

	WidgetHost(Component widget, int width, int height) {
		setLayout(new BorderLayout());
		add("Center", widget);
		frame.setLayout(new BorderLayout());
		frame.add("Center", this);
		frame.setSize(width, height);
		edt(() -> frame.setVisible(true));
		edt(() -> frame.validate());
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.ACTION_EVENT || e.id == Event.LIST_SELECT || e.id == Event.LIST_DESELECT || e.id == Event.LOST_FOCUS)
			events.addElement(e);
		return super.handleEvent(e);
	}

	/** The events of this id from this target, in the order they came. */
	Vector events(int id, Object target) {
		Vector v = new Vector();
		for (int i = 0; i < events.size(); i++) {
			Event e = (Event)events.elementAt(i);
			if (e.id == id && e.target == target) v.addElement(e);
		}
		return v;
	}

	void close() {
		edt(() -> frame.dispose());
	}

	/** Draws the component now (the widgets lay out their rows and editors while drawing). */
	static void paint(Component c) {
		edt(() -> {
			Graphics g = c.getGraphics();
			c.update(g);
			g.dispose();
		});
	}

	/** The texts of the list's items, in order. */
	static java.util.List<String> items(JDPList list) {
		String[] a = new String[list.countItems()];
		for (int i = 0; i < a.length; i++) a[i] = list.getItem(i);
		return java.util.Arrays.asList(a);
	}

	/** A press of the left button at x, y of the component; clicks 2 is the second press of a double click. */
	static void press(Component c, int x, int y, int clicks) {
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			0, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	static void edt(Runnable r) {
		try {
			if (EventQueue.isDispatchThread()) r.run();
			else EventQueue.invokeAndWait(r);
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
			if (e.getCause() instanceof Error) throw (Error)e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
