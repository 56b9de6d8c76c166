import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.time.Duration;
import java.util.Vector;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

/** The widget rules the screens rely on: masks, buttons, the message dialog, layouts, hover help. */
public class WidgetRulesTest {

	/** A user as the widgets read it: fonts and utilities. */
	static JDPUser user() {
		JDPUser user = new JDPUser();
		user.plainFont = new Font("Dialog", Font.PLAIN, 12);
		user.boldFont = new Font("Dialog", Font.BOLD, 12);
		user.u = new JDPUtils(user);
		return user;
	}

	/** A screen panel that keeps the 1.0 events reaching it. */
	static class Screen extends Panel {
		Vector<Event> events = new Vector<>();

		public boolean handleEvent(Event e) {
			events.addElement(e);
			return true;
		}
	}

	static Component sized(int w, int h) {
		Panel p = new Panel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	/** Posts to the AWT queue, in order, once the window shows (display() of a modal dialog blocks the caller). */
	@SafeVarargs
	static void postWhenShowing(Window w, Supplier<AWTEvent>... events) {
		new Thread(() -> {
			try {
				for (int i = 0; i < 200 && !w.isShowing(); i++) Thread.sleep(50);
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			for (Supplier<AWTEvent> event : events) Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event.get());
		}).start();
	}

	@Test
	public void masksRefuseWhatTheyDoNotTakeAndFormatForDisplay() {
		JDPMaskEdit mask = new JDPMaskEdit();
		// a time field as JDPEventMaintenance masks it after each key
		TextField time = new TextField();
		for (char c : "12a:3x05".toCharArray()) {
			String t = time.getText();
			int caret = time.getCaretPosition();
			time.setText(t.substring(0, caret) + c + t.substring(caret));
			time.setCaretPosition(caret + 1);
			mask.formatFloat(time, "99:99");
		}
		assertEquals("12:30", time.getText());
		assertEquals("1,234,567.89", mask.formatFloat("1234567.891", "999,999,999,999.00"));
		assertEquals("(555)123-4567", mask.formatString("5551234567", "(___)___-____"));
		// totals in JDPGridLayout read formatted cells back through stripFloat
		assertEquals("1234.50", mask.stripFloat("$1,234.50"));
	}

	@Test
	public void buttonsPostThePressedCommand() {
		JDPUser user = user();
		Screen screen = new Screen();
		JDPButtons buttons = new JDPButtons(user, new String[] {"Accept", "Reset"}, new int[] {5, 6}, JDPButtons.HORIZONTAL);
		screen.add(buttons);
		buttons.button[1].dispatchEvent(new ActionEvent(buttons.button[1], ActionEvent.ACTION_PERFORMED, "Reset"));
		assertEquals(1, screen.events.size());
		Event e = screen.events.elementAt(0);
		assertEquals(Event.ACTION_EVENT, e.id);
		assertSame(buttons.button[1], e.target);
		assertEquals("Reset", e.arg);

		// the spinner steps on its arrow button's press and posts its new value
		Screen form = new Screen();
		JDPSpinner spinner = new JDPSpinner(user, "7", 4);
		form.add(spinner);
		spinner.upButton.dispatchEvent(new ActionEvent(spinner.upButton, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(8, spinner.getValue());
		e = form.events.lastElement();
		assertSame(spinner, e.target);
		assertEquals(Event.UP, e.key);
		assertEquals(8, e.arg);
	}

	@Test
	public void messageDialogReturnsThePressedButton() {
		JDPUser user = user();
		Frame main = new Frame();
		try {
			// the question JDPJobLogInquiry asks when another user changed the record
			JDPMessageDialog md = new JDPMessageDialog(user, main, "Record changed", "Changed by another user.|Reload or update?",
				new String[] {"Reload", "Update"}, new int[] {6, 0});
			postWhenShowing(md, () -> {
				JDPButton update = ClientHarness.find(md, "Update");
				return new ActionEvent(update, ActionEvent.ACTION_PERFORMED, "Update");
			});
			assertTimeoutPreemptively(Duration.ofSeconds(30), md::display);
			assertEquals(1, md.getPressedButton());

			postWhenShowing(md, () -> new WindowEvent(md, WindowEvent.WINDOW_CLOSING));
			assertTimeoutPreemptively(Duration.ofSeconds(30), md::display);
			assertEquals(-1, md.getPressedButton());
		} finally {
			main.dispose();
		}
	}

	@Test
	public void rowLayoutPairsTheIthLeftWithTheIthRight() {
		Panel form = new Panel();
		form.setLayout(new JDPRowLayout(4, 2));
		Component l0 = sized(40, 20), l1 = sized(60, 20), r0 = sized(100, 24), r1 = sized(80, 30);
		form.add("Left", l0);
		form.add("Left", l1);
		form.add("Right", r0);
		form.add("Right", r1);
		form.reshape(0, 0, 300, 200);
		form.doLayout();
		// the left column is as wide as its widest label; row 1 starts below row 0's higher field
		assertEquals(new Rectangle(0, 2, 60, 20), l0.getBounds());
		assertEquals(new Rectangle(64, 0, 100, 24), r0.getBounds());
		assertEquals(new Rectangle(0, 31, 60, 20), l1.getBounds());
		assertEquals(new Rectangle(64, 26, 80, 30), r1.getBounds());
	}

	@Test
	public void lineLayoutPutsLeftsAtTheLeftAndRightsAtTheRightEdge() {
		Panel bar = new Panel();
		bar.setLayout(new JDPLineLayout(5));
		Component a = sized(50, 20), b = sized(40, 20), c = sized(30, 20), d = sized(60, 20);
		bar.add("Left", a);
		bar.add("Right", c);
		bar.add("Left", b);
		bar.add("Right", d);
		bar.reshape(0, 0, 300, 40);
		bar.doLayout();
		assertEquals(new Rectangle(0, 10, 50, 20), a.getBounds());
		assertEquals(new Rectangle(55, 10, 40, 20), b.getBounds());
		assertEquals(new Rectangle(205, 10, 30, 20), c.getBounds());
		assertEquals(new Rectangle(240, 10, 60, 20), d.getBounds());
	}

	@Test
	public void scrollPanelScrollsItsRowsAndBringsAFocusedFieldIntoView() throws Exception {
		Frame frame = new Frame();
		try {
			JDPScrollPanel panel = new JDPScrollPanel(true);
			TextField[] fields = new TextField[30];
			for (int i = 0; i < 30; i++) {
				panel.add("Left", new Label("Field " + i + ":"));
				panel.add("Right", fields[i] = new TextField(10));
			}
			frame.add("Center", panel);
			frame.reshape(0, 0, 250, 200);
			frame.show();
			frame.validate();

			assertEquals(30, panel.getLineCount());
			assertEquals("Field 29:", ((Label)panel.getLeftComp(29)).getText());
			assertSame(fields[29], panel.getRightComp(29));
			Scrollbar bar = null;
			for (Component c : panel.getComponents()) if (c instanceof Scrollbar) bar = (Scrollbar)c;
			assertTrue(bar.isVisible());
			assertEquals(panel.getSize().width, bar.getBounds().x + bar.getBounds().width);

			// the last field gets the focus: it is scrolled into the panel (on the event thread,
			// after the layout that showing the frame queued, and the one its late insets bring)
			Thread.sleep(500);
			EventQueue.invokeAndWait(() -> {});
			EventQueue.invokeAndWait(() -> fields[29].postEvent(new Event(fields[29], Event.GOT_FOCUS, null)));
			EventQueue.invokeAndWait(() -> {});
			int y = fields[29].getParent().getBounds().y + fields[29].getBounds().y;
			assertTrue(y >= 0 && y + fields[29].getBounds().height <= panel.getSize().height, "field at " + y);
			assertTrue(bar.getValue() > 0);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void popupHelpShowsOverARegisteredComponentAndGoesOnExit() {
		JDPUser user = user();
		Panel screen = new Panel();
		screen.setLayout(new BorderLayout());
		JDPPopupMessage popup = new JDPPopupMessage(user, screen);
		screen.add(popup);
		TextField name = new TextField(20), other = new TextField(20);
		screen.add("North", name);
		screen.add("South", other);
		screen.reshape(0, 0, 400, 300);
		popup.addComponent(name, "Event Name", "Enter the name of the event");

		// the screen passes on the mouse events it gets
		popup.postEvent(new Event(other, 0, Event.MOUSE_ENTER, 20, 280, 0, 0));
		assertFalse(popup.isVisible());
		popup.postEvent(new Event(name, 0, Event.MOUSE_ENTER, 20, 10, 0, 0));
		assertTrue(popup.isVisible());
		assertEquals(28, popup.getBounds().x);
		assertEquals(28, popup.getBounds().y);
		popup.postEvent(new Event(name, 0, Event.MOUSE_EXIT, 20, 10, 0, 0));
		assertFalse(popup.isVisible());
	}
}
