/*
 * Tests JDPChoice, JDPComboBox, JDPList and the file picker of JDPFileDialog: selection by text
 * and key, mouse clicks, and filling from tables through the test server. Widgets sit on a
 * WidgetRulesTest.Screen, whose events vector the tests read for the last posted Event. press
 * builds a left-button press aimed at the middle of a chosen row, and the x coordinate decides
 * which part of the row is hit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** Choices, combo boxes and lists: selection by text and key, clicks, filling through the server. */
public class ListWidgetsTest {

	static MouseEvent press(JDPList list, int row, int x, int clicks) {
		int rh = list.rowHeight();
		// Aims at the middle of a row: with a row height of 16, row 2 gives y = 2 + 32 + 8 = 42.
		return new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, 2 + row * rh + rh / 2, clicks, false, MouseEvent.BUTTON1);
	}

	@Test
	public void choiceSelectsByTextAndKeyAndPostsTheUsersPick() throws Exception {
		JDPUser user = WidgetRulesTest.user();
		// the notification choice of JDPEventMaintenance
		WidgetRulesTest.Screen screen = new WidgetRulesTest.Screen();
		JDPChoice via = new JDPChoice(user);
		screen.add(via);
		via.addItem("Pager", "P");
		via.addItem("Email", "E");
		via.addItem("Both", "B");
		// The first item added is selected until another is picked.
		assertEquals(0, via.getSelectedIndex());
		via.select("Email");
		assertEquals(1, via.getSelectedIndex());
		assertEquals("E", via.getSelectedKey());
		// Text that matches no item leaves the selection as it was.
		via.select("nope");
		assertEquals("Email", via.getSelectedItem());
		via.selectKey("B");
		assertEquals("Both", via.getSelectedItem());

		// the user opens the list with the arrow and picks "Pager"
		Frame frame = new Frame();
		try {
			frame.add("Center", screen);
			frame.reshape(0, 0, 300, 200);
			frame.show();
			frame.validate();
			JDPComboBox box = via.thisChoice;
			// A press 8 pixels in from the right edge hits the arrow and opens the drop list.
			EventQueue.invokeAndWait(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, box.getSize().width - 8, 5, 1, false, MouseEvent.BUTTON1)));
			assertTrue(box.dropList.isShowing());
			// A press on the drop list's first row picks Pager and closes the list.
			EventQueue.invokeAndWait(() -> box.dropList.dispatchEvent(press(box.dropList, 0, 30, 1)));
			assertFalse(box.dropList.isShowing());
			// focus events may come after the pick (while this loop runs: it reads a copy), so the
			// screen's last ACTION_EVENT is the one
			Event e = null;
			for (Event x : new Vector<>(screen.events)) if (x.id == Event.ACTION_EVENT) e = x;
			assertSame(via, e.target);
			assertEquals("P", via.getSelectedKey());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void comboBoxTextSelectsTheItemOfThatText() {
		JDPUser user = WidgetRulesTest.user();
		// an editable box: the text selects the item of that text; other text is taken as it is
		WidgetRulesTest.Screen screen = new WidgetRulesTest.Screen();
		JDPComboBox box = new JDPComboBox(user, "", 10);
		screen.add(box);
		box.loadChoice(new String[] {"Left", "Center", "Right", "", ""}, new String[] {"L", "C", "R", "", ""});
		// The trailing empty entries are not loaded: five given, three items.
		assertEquals(3, box.getItemCount());
		box.setText("Right");
		assertEquals("R", box.getSelectedKey());
		box.setText("Other");
		// Unmatched text selects no item, yet getSelectedItem still returns the typed text.
		assertEquals(-1, box.getSelectedIndex());
		assertEquals("Other", box.getSelectedItem());
		// Enter in the text reaches the screen as the box's ACTION_EVENT
		box.text.dispatchEvent(new ActionEvent(box.text, ActionEvent.ACTION_PERFORMED, ""));
		Event e = screen.events.lastElement();
		assertSame(box, e.target);
		assertEquals(Event.ACTION_EVENT, e.id);
		assertEquals("Other", e.arg);
		// clear drops the items and keeps the typed text.
		box.clear();
		assertEquals(0, box.getItemCount());
		assertEquals("Other", box.getText());
	}

	@Test
	public void listClicksSelectDeselectAndDoubleClickActs() {
		WidgetRulesTest.Screen screen = new WidgetRulesTest.Screen();
		JDPList list = new JDPList(WidgetRulesTest.user());
		screen.add(list);
		list.loadList(new String[] {"Alpha", "Beta", "Gamma"}, new String[] {"A", "B", "G"});
		list.select("Beta");
		assertEquals("B", list.getSelectedKey());

		// A first press on row 2 selects it, posting LIST_SELECT with index 2; a second press on
		// the same row deselects it.
		list.dispatchEvent(press(list, 2, 30, 1));
		Event e = screen.events.lastElement();
		assertEquals(Event.LIST_SELECT, e.id);
		assertEquals(2, e.arg);
		assertArrayEquals(new int[] {2}, list.getSelectedIndexes());
		list.dispatchEvent(press(list, 2, 30, 1));
		assertEquals(Event.LIST_DESELECT, screen.events.lastElement().id);
		assertEquals(-1, list.getSelectedIndex());
		// A double click posts ACTION_EVENT carrying the row's text.
		list.dispatchEvent(press(list, 0, 30, 2));
		e = screen.events.lastElement();
		assertEquals(Event.ACTION_EVENT, e.id);
		assertEquals("Alpha", e.arg);
	}

	@Test
	public void checkboxListKeepsTheCurrentRowApartFromTheCheckedOnes() {
		WidgetRulesTest.Screen screen = new WidgetRulesTest.Screen();
		JDPList columns = new JDPList(WidgetRulesTest.user());
		screen.add(columns);
		// as the SQL screens set up their column lists
		columns.setMultipleSelections(true);
		columns.setSelectionsCheckboxes(true);
		columns.loadList(new String[] {"ID", "NAME", "CITY"}, null);
		// At x 6 the presses land in the checkbox area and check rows 0 and 2; at x 40 the press
		// below moves only the current row.
		columns.dispatchEvent(press(columns, 0, 6, 1));
		columns.dispatchEvent(press(columns, 2, 6, 1));
		// a click on the text shows the row without checking it
		columns.dispatchEvent(press(columns, 1, 40, 1));
		assertEquals(Event.LIST_SELECT, screen.events.lastElement().id);
		assertEquals(1, columns.getSelectedIndex());
		assertArrayEquals(new int[] {0, 2}, columns.getSelectedIndexes());
	}

	@Test
	public void loadChoiceFillsFromATableThroughTheServer() throws Exception {
		JDPJagg jagg = TestServer.jagg();
		Vector rows = new Vector();
		jagg.execSQL("DROP TABLE IF EXISTS widgetchoice", rows);
		assertEquals(0, jagg.execSQL("CREATE TABLE widgetchoice (name char(10), id int)", rows), jagg.getError());
		for (String[] r : new String[][] {{"Three", "3"}, {"One", "1"}, {"Two", "2"}})
			assertEquals(1, jagg.execSQL("INSERT INTO widgetchoice VALUES (?, ?)", r, rows), jagg.getError());
		JDPUser user = WidgetRulesTest.user();
		user.mainmsg = new JDPStatusMessage(user);

		// as JDPEventMaintenance fills its user choice after a blank entry
		JDPChoice users = new JDPChoice(user);
		// The blank entry stays first, so the three table rows follow at indexes 1 to 3, in id
		// order One, Two, Three rather than by name.
		users.addItem("", "-1");
		new JDPLoadChoice(user, jagg, users, "name", "id", "widgetchoice", "(1=1)", null);
		assertEquals(4, users.getItemCount());
		assertEquals("One", users.getItem(1));
		assertEquals("Three", users.getItem(3));
		users.selectKey("2");
		assertEquals("Two", users.getSelectedItem());

		// the search choices of JDPJobLogInquiry: texts and the conditions for a numeric key
		Vector texts = new Vector(), conditions = new Vector();
		// No widget: the names go into texts and, for a numeric key, matching "=value" conditions
		// into conditions.
		new JDPLoadChoice(user, jagg, null, "", "", "", "", -1).loadChoice(texts, "name", "id", "widgetchoice", "(1=1)", conditions, 4);
		assertEquals(Arrays.asList("One", "Two", "Three"), texts);
		assertEquals(Arrays.asList("=1", "=2", "=3"), conditions);

		JDPList list = new JDPList(user);
		// A missing table leaves the list empty and puts a message naming the table in the status
		// line.
		list.loadList(user, jagg, "name", "id", "nosuchtable", "(1=1)");
		assertEquals(0, list.countItems());
		assertTrue(user.mainmsg.getStatusMsg().contains("nosuchtable"), user.mainmsg.getStatusMsg());
		jagg.execSQL("DROP TABLE widgetchoice", rows);
	}

	@Test
	public void fileDialogListsTheFilterAndTakesAFileFromASubdirectory() throws Exception {
		JDPJagg jagg = TestServer.jagg();
		File dir = new File(TestServer.path("temp/picker"));
		new File(dir, "sub").mkdirs();
		for (String name : new String[] {"Menu.class", "notes.txt", "sub/Other.class"})
			new FileWriter(new File(dir, name)).close();
		JDPUser user = WidgetRulesTest.user();
		user.jaggPath = "http://localhost/";
		user.jaggSQL = jagg;

		// as JDPMenuMaint picks a class file
		JDPFileDialog d = new JDPFileDialog(user, null, "Select the class file");
		JDPFilePicker picker = d.getFilePicker();
		picker.setMode(0);
		picker.setMultipleSelections(false);
		picker.addFilter("Java Class Files", "*.class");
		picker.loadFiles(dir.getPath(), false);
		JDPList files = picker.fileList;
		String sep = File.separator;
		// The parent entry comes first, then directories ending in the separator, then only files
		// matching *.class, so notes.txt is left out.
		assertEquals(Arrays.asList(".." + sep, "sub" + sep, "Menu.class"), WidgetHost.items(files));

		// double clicks: into sub, then on its file, which closes the dialog
		WidgetRulesTest.postWhenShowing(d, () -> press(files, 1, 30, 2), () -> press(files, 1, 30, 2));
		assertTimeoutPreemptively(Duration.ofSeconds(30), d::display);
		assertEquals("Other.class", picker.getSelectedFile());
		assertEquals(dir.getPath() + sep + "sub" + sep + "Other.class", picker.getSelectedFullPath());
	}
}
