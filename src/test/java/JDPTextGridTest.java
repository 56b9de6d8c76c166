/*
 * Exercises JDPTextGrid inside a WidgetHost frame by pressing at pixel positions worked out from
 * the grid's painted geometry. The tests check which editor appears, the cell and row change
 * flags, and the events the host records from the grid. The third test sorts by clicking a column
 * header, checks that row keys move with their rows, then passes the sorted grid to JDPFormatDoc
 * for CSV output.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The grid: cells edited in its editors and read back by the screens and by JDPFormatDoc. */
public class JDPTextGridTest {

	@Test
	public void menuMaintenanceGroupListEditedInTheGrid() throws Exception {
		JDPMenuMaint screen = new JDPMenuMaint();
		screen.DetailGrid1 = new JDPTextGrid(new JDPUser());
		screen.DetailGrid1LoadEmptyGrid();
		// Two groups fill rows 0 and 1; row 2 is the empty row that gets edited.
		screen.DetailGrid1LoadGridMain(new String[] {"SALES", "ADMIN"});
		JDPTextGrid grid = screen.DetailGrid1;
		WidgetHost host = new WidgetHost(grid, 300, 300);
		// A second focusable field, so focus can leave the grid.
		java.awt.TextField other = new java.awt.TextField();
		WidgetHost.edt(() -> {
			host.add("South", other);
			host.frame.validate();
		});
		try {
			WidgetHost.paint(grid);
			// Column 0, row 2: the first empty row after SALES and ADMIN.
			pressCell(grid, 0, 2);
			WidgetHost.paint(grid);
			assertTrue(grid.editField.isVisible());
			type(grid, "HR");
			assertEquals("HR", grid.getText(0, 2));
			assertTrue(grid.cellChanged[0][2]);
			// Only the edited cell and its row are flagged; row 1 stays unchanged.
			assertTrue(grid.rowChanged[2]);
			assertFalse(grid.rowChanged[1]);

			// Enter ends the edit (the screen hears LOST_FOCUS) and goes on in the row below
			WidgetHost.edt(() -> grid.editField.dispatchEvent(new ActionEvent(grid.editField, ActionEvent.ACTION_PERFORMED, "HR")));
			WidgetHost.paint(grid);
			// The sleep and the empty EDT task let queued focus events be handled before the
			// events are counted.
			Thread.sleep(500);
			WidgetHost.edt(() -> {});
			assertEquals(1, host.events(Event.LOST_FOCUS, grid).size());
			// The edit moved from row 2 to row 3 and the text editor stays open there.
			assertEquals(3, grid.editRow);
			assertTrue(grid.editField.isVisible());
			// The group list is built from the grid's rows, each name followed by a semicolon.
			assertEquals("SALES;ADMIN;HR;", screen.getACLList());

			// the focus going elsewhere on the screen ends the edit
			WidgetHost.edt(() -> other.requestFocus());
			Thread.sleep(500);
			WidgetHost.edt(() -> {});
			// The focus change produces a second LOST_FOCUS and closes the editor.
			assertEquals(2, host.events(Event.LOST_FOCUS, grid).size());
			assertFalse(grid.editField.isVisible());
		} finally {
			host.close();
		}
	}

	@Test
	public void protectedColumnsTakeOnlyTheirPullDownChoices() throws Exception {
		JDPTextGrid grid = new JDPTextGrid(new JDPUser());
		grid.setTableDimensions(2, 2);
		grid.setColumnHeader(0, "Group/User");
		grid.setColumnHeader(1, "Rights");
		grid.columnProtected[0] = true;
		// Both columns are protected; only column 0 gets a pull-down, so column 1 offers no editor
		// at all.
		grid.columnProtected[1] = true;
		grid.setPullDownCol(0, true);
		grid.setPullDownColType(0, 0);
		List choices = new List();
		choices.addItem("");
		choices.addItem("Sales group");
		grid.setPullDownList(0, 0, choices);
		// Shown choices and stored values run in parallel: picking "Sales group" stores CN=SALES.
		grid.pullDownValue[0][0] = new Vector(Arrays.asList("", "CN=SALES"));
		grid.setText("read", 1, 0);
		WidgetHost host = new WidgetHost(grid, 300, 200);
		try {
			WidgetHost.paint(grid);
			// Column 1, row 0 is protected with no pull-down, so neither editor opens.
			pressCell(grid, 1, 0);
			WidgetHost.paint(grid);
			assertFalse(grid.editField.isVisible());
			assertFalse(grid.editChoice.isVisible());

			pressCell(grid, 0, 1);
			WidgetHost.paint(grid);
			assertTrue(grid.editChoice.isVisible());
			assertFalse(grid.editField.isVisible());
			WidgetHost.edt(() -> {
				grid.editChoice.select(1);
				grid.editChoice.dispatchEvent(new ItemEvent(grid.editChoice, ItemEvent.ITEM_STATE_CHANGED, "Sales group", ItemEvent.SELECTED));
			});
			// The cell takes the stored value, not the shown label, and the choice editor closes
			// with one LOST_FOCUS.
			assertEquals("CN=SALES", grid.getText(0, 1));
			assertTrue(grid.cellChanged[0][1]);
			assertFalse(grid.editChoice.isVisible());
			assertEquals(1, host.events(Event.LOST_FOCUS, grid).size());
			assertEquals("read", grid.getText(1, 0));
		} finally {
			host.close();
		}
	}

	@Test
	public void headerSortsRowsWithTheirKeysAndFormatDocWritesThem() throws Exception {
		JDPTextGrid grid = new JDPTextGrid(new JDPUser());
		grid.setTableDimensions(2, 3);
		grid.setColumnHeader(0, "Name");
		grid.setColumnHeader(1, "Qty");
		String[][] rows = {{"pear", "10"}, {"apple", "9"}, {"fig", ""}};
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 2; c++) grid.setText(rows[r][c], c, r);
		// One key per row, to check that keys move with their rows when sorted.
		grid.rowKey = new String[][] {{"k1"}, {"k2"}, {"k3"}};
		grid.setSortingEnabled(true);
		WidgetHost host = new WidgetHost(grid, 300, 200);
		try {
			WidgetHost.paint(grid);
			int x = grid.columnX(1) + 20;
			// A press near the top of the header row, inside the Qty column, sorts by that column.
			WidgetHost.press(grid, x, 4, 1);
			// Qty sorts as numbers, so 9 comes before 10 (text order would put 10 first), and the
			// empty cell of fig comes last.
			assertEquals("[apple, pear, fig]", column(grid, 0));
			assertEquals("k2", grid.rowKey[0][0]);
			WidgetHost.press(grid, x, 4, 1);
			// The second press reverses to 10, 9; the empty cell still comes last.
			assertEquals("[pear, apple, fig]", column(grid, 0));
			assertEquals("k1", grid.rowKey[0][0]);
			assertEquals("k3", grid.rowKey[2][0]);
		} finally {
			host.close();
		}
		JDPFormatDoc doc = new JDPFormatDoc(new JDPUser());
		doc.initDocument(JDPFormatDoc.CSV);
		doc.addGrid(grid);
		// CSV output has an unquoted header line, quoted cells and CRLF line ends, in the sorted
		// row order.
		assertEquals("Name,Qty\r\n\"pear\",\"10\"\r\n\"apple\",\"9\"\r\n\"fig\",\"\"\r\n", doc.getFinishedDocument());
	}

	static void pressCell(JDPTextGrid grid, int column, int row) {
		// Aims at 5 pixels into the column and at the middle of the row, counting from the first
		// visible row. For example, with headerHeight 20, rowHeight 20 and firstRow 0, row 2 gives
		// y = 1 + 20 + 40 + 10 = 71.
		WidgetHost.press(grid, grid.columnX(grid.position(column)) + 5,
			1 + grid.headerHeight + (row - grid.firstRow) * grid.rowHeight + grid.rowHeight / 2, 1);
	}

	/** Text typed into the cell editor; its change event comes through the event queue. */
	static void type(JDPTextGrid grid, String s) {
		WidgetHost.edt(() -> grid.editField.setText(s));
		// The empty task waits until the editor's change event, queued by setText, has been
		// handled.
		WidgetHost.edt(() -> {});
	}

	static String column(JDPTextGrid grid, int c) {
		Vector v = new Vector();
		for (int r = 0; r < grid.getTableRows(); r++) v.addElement(grid.getText(c, r));
		return v.toString();
	}
}
