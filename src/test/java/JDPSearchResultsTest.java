/*
 * Tests that load JDPSearchResults from tables on the test server's gateway and check what it
 * builds: the tree grouped by levels, the list behind a "..." item, the parallel recordKey and
 * recordName arrays, the selected key, and the events that picks post. Each test fills its own
 * table through sql(), builds the results object with the same arguments a screen passes, calls
 * loadList, and drops the table in a finally block. Only the first test shows the results in a
 * tree; the other two use the flat resultList. Tests that click or show the widget put it in a
 * WidgetHost and close the host before the table is dropped.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Search results loaded from tables through the server, set up as the screens set them up: a
 * tree grouped by levels (Job Log Inquiry), a menu level behind a "..." item (Menu Maintenance),
 * sort orders and a failing query (User Maintenance).
 */
public class JDPSearchResultsTest {

	/**
	 * Builds a user with only what the results object uses here: the utilities, the status message
	 * that receives load errors, and the gateway from TestServer.jagg(), which sql() also uses.
	 */
	static JDPUser user() throws Exception {
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		user.mainmsg = new JDPStatusMessage(user);
		user.jaggSQL = TestServer.jagg();
		return user;
	}

	/**
	 * Runs the statements in order and drops their result rows; the return codes are not checked,
	 * so a failed setup statement shows up only as a later assertion failure.
	 */
	static void sql(JDPUser user, String... statements) {
		for (String s : statements) user.jaggSQL.execSQL(s, new Vector());
	}

	@Test
	public void jobLogTreeGroupedByNameDateAndTime() throws Exception {
		JDPUser user = user();
		// The 09999 row fails the JDPSYSTEM filter, so three rows load; events 1 and 3 share a
		// date, and event 2 is one day later.
		sql(user, "DROP TABLE IF EXISTS JDPSRLog",
			"CREATE TABLE JDPSRLog (EVENTID int, EVENTNAME char(20), STARTDATE date, STARTTIME int, JDPSYSTEM char(5))",
			"INSERT INTO JDPSRLog VALUES (1, 'Backup', '2026-01-05', 49500000, '01001')",
			"INSERT INTO JDPSRLog VALUES (2, 'Backup', '2026-01-06', 3600000, '01001')",
			"INSERT INTO JDPSRLog VALUES (3, 'Purge', '2026-01-05', 43200000, '01001')",
			"INSERT INTO JDPSRLog VALUES (4, 'Other', '2026-01-05', 0, '09999')");
		// as JDPJobLogInquiry.ResultList1Main builds it
		JDPSearchResults results = new JDPSearchResults(user, new Panel(), true, user.jaggSQL, false, "EVENTID",
			new String[] {"STARTDATE DESC", "STARTTIME DESC"}, "JDPSYSTEM = '01001'", new String[] {"Job Name"},
			new String[] {"EVENTNAME"}, new String[] {"EVENTNAME"}, "", false, "Total Entries:");
		// One icon per tree level; the 37 asserted on a time leaf below comes from this array.
		results.setIcons(new int[] {4, 1, 37, 37});
		results.setFromWhereClause(" FROM JDPSRLog WHERE JDPSYSTEM = '01001'");
		// clearList with a title names the tree root, as asserted below.
		results.clearList("Job Name / Started");
		results.loadList();
		// convertTimes rewrites the STARTTIME leaves as clock times: 3600000 ms is one hour, so
		// 1:00 am, and 49500000 ms is 13.75 hours, so 1:45 pm.
		new JDPJobLogInquiry().convertTimes(results);

		JDPTreeBranch root = results.tree.treeRoot;
		assertEquals("Job Name / Started", root.name);
		// The rows arrive ordered by date and then time, both descending: event 2, then 1, then 3.
		// Backup comes first because the first row is a Backup.
		assertEquals("[Backup, Purge]", JDPTreePickerTest.names(root));
		JDPTreeBranch backup = JDPTreePickerTest.leaf(root, "Backup");
		JDPTreeBranch newer = (JDPTreeBranch)backup.leaves.elementAt(0);
		JDPTreeBranch older = (JDPTreeBranch)backup.leaves.elementAt(1);
		// Date branches are named by numbers, and the newer date comes first because of the
		// descending sort.
		assertTrue(Long.parseLong(newer.name) > Long.parseLong(older.name));
		assertEquals("[1:00 am]", JDPTreePickerTest.names(newer));
		assertEquals("[1:45 pm]", JDPTreePickerTest.names(older));
		assertEquals(37, ((JDPTreeBranch)newer.leaves.elementAt(0)).icon);
		// recordKey0 keeps the EVENTID of each row in load order: 2 (the later date), then 1
		// before 3 because 49500000 is greater than 43200000.
		assertEquals(Arrays.asList("2", "1", "3"), Arrays.asList(results.recordKey0));

		WidgetHost host = new WidgetHost(results, 250, 300);
		try {
			// locateAndLoadJob's pick: the job's leaf is selected and shown, without an event
			results.setSelectedKey(new String[] {"1"});
			assertArrayEquals(new String[] {"1"}, results.getSelectedKey());
			assertTrue(host.events.isEmpty());

			// The tree is painted before the clicks, which are aimed at branches on the painted
			// tree.
			WidgetHost.paint(results.tree);
			JDPTreeBranch time = (JDPTreeBranch)older.leaves.elementAt(0);
			// A click on a date branch clears the selected key but still posts one ACTION_EVENT
			// from the results.
			JDPTreePickerTest.click(results.tree, newer, 1);
			assertNull(results.getSelectedKey());
			assertEquals(1, host.events(Event.ACTION_EVENT, results).size());
			// Event counts add up across clicks, so the click on the time leaf under the older
			// Backup date brings the total to 2 and selects record 1.
			JDPTreePickerTest.click(results.tree, time, 1);
			assertEquals(2, host.events(Event.ACTION_EVENT, results).size());
			assertArrayEquals(new String[] {"1"}, results.getSelectedKey());
		} finally {
			host.close();
			sql(user, "DROP TABLE JDPSRLog");
		}
	}

	@Test
	public void menuLevelBehindTheBackItem() throws Exception {
		JDPUser user = user();
		// Menu numbers 2 and 1 are inserted out of order, so the menunum sort is what puts Tools
		// Menu first.
		sql(user, "DROP TABLE IF EXISTS JDPSRMenu",
			"CREATE TABLE JDPSRMenu (JDPSystem char(5), menuname char(20), menunum int, menutype char(1), menuobject char(30), menuparm char(40), menudesc char(40))",
			"INSERT INTO JDPSRMenu VALUES ('01001', 'Main', 2, 'P', 'JDPUserMaint', '', 'Users')",
			"INSERT INTO JDPSRMenu VALUES ('01001', 'Main', 1, 'M', 'Tools', '', 'Tools Menu')",
			"INSERT INTO JDPSRMenu VALUES ('01001', 'Main', 3, 'P', 'JDPBrowser', 'Docs/a.htm', 'Help')",
			"INSERT INTO JDPSRMenu VALUES ('01001', 'Tools', 1, 'P', 'JDPMenuMaint', '', 'Menus')");
		// as JDPMenuMaint builds it and then opens the menu "Main" (traverseList)
		JDPSearchResults results = new JDPSearchResults(user, new Panel(), false, user.jaggSQL, false, "DISTINCT menuname",
			null, "FROM JDPSRMenu WHERE JDPSystem = '01001'", new String[] {"Menu"}, new String[] {"menuname"},
			new String[] {"menuname"}, "Menu", false, "");
		// With list events turned on, a pick on the list is posted as a LIST_SELECT event, which
		// is checked below.
		results.setListEvents(true);
		results.setIcon(25);
		results.loadList();
		assertEquals(Arrays.asList("Main", "Tools"), Arrays.asList(results.recordName));

		// The five key columns fill recordKey0 to recordKey4 for each row: name, type, object,
		// parameter and number.
		results.setTableKey("menuname,menutype,menuobject,menuparm,menunum");
		results.setFromWhereClause("FROM JDPSRMenu WHERE JDPSystem = '01001' AND menuname = 'Main'");
		results.setSortChoice(new String[] {"menunum"});
		results.setDisplayChoice(new String[] {"menudesc"});
		// The "..." item is added after clearList and before loadList, so it takes list index 0
		// and record n appears at list index n+1. For example, record 0, Tools Menu, is list item
		// 1.
		results.clearList();
		results.resultList.addItem("...", 11);
		results.loadList();
		JDPSearchResults.ResultList list = results.resultList;
		assertEquals(4, list.countItems());
		assertEquals("Tools Menu", list.getItem(1));
		// Sorted by menunum, the rows are 1 Tools (M), 2 Users (P) and 3 Help (P).
		assertEquals(Arrays.asList("M", "P", "P"), Arrays.asList(results.recordKey1));
		assertEquals("Docs/a.htm", results.recordKey3[2]);
		assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(results.recordKey4));
		assertEquals("Help", results.recordName[2]);

		WidgetHost host = new WidgetHost(results, 200, 300);
		try {
			// A single click on list index 2 picks record 1. The event's argument is the list
			// index 2, while the selected key is that of record 1.
			ClientHarness.click(list, 2, 1);
			Vector picks = host.events(Event.LIST_SELECT, list);
			assertEquals(1, picks.size());
			assertEquals(2, ((Integer)((Event)picks.elementAt(0)).arg).intValue());
			assertArrayEquals(new String[] {"Main", "P", "JDPUserMaint", "", "2"}, results.getSelectedKey());

			// the screen marks program entries, and the list keeps its items and pick
			JDPMenuMaint screen = new JDPMenuMaint();
			screen.searchResults = results;
			// After updateIcons, the back item keeps 11, the menu entry keeps 25 from setIcon, and
			// the program entries get 1.
			screen.updateIcons();
			assertEquals(Arrays.asList(11, 25, 1, 1), list.icons);
			assertEquals(4, list.countItems());
			assertEquals(2, list.getSelectedIndex());

			// A double click (count 2) on index 1 posts an ACTION_EVENT carrying the item's text
			// and moves the selection to the Tools record.
			ClientHarness.click(list, 1, 2);
			assertEquals("Tools Menu", ((Event)host.events(Event.ACTION_EVENT, list).lastElement()).arg);
			assertArrayEquals(new String[] {"Main", "M", "Tools", "", "1"}, results.getSelectedKey());
		} finally {
			host.close();
			sql(user, "DROP TABLE JDPSRMenu");
		}
	}

	@Test
	public void sortOrdersTotalAndAFailingQuery() throws Exception {
		JDPUser user = user();
		sql(user, "DROP TABLE IF EXISTS JDPSRUser",
			"CREATE TABLE JDPSRUser (userid int, username char(10), lastname char(20))",
			"INSERT INTO JDPSRUser VALUES (7, 'zed', 'Adams')",
			"INSERT INTO JDPSRUser VALUES (8, 'amy', 'Young')",
			"INSERT INTO JDPSRUser VALUES (9, 'max', 'Miller')");
		// as JDPUserMaint builds it
		String[] columns = {"username", "lastname"};
		JDPSearchResults results = new JDPSearchResults(user, new Panel(), false, user.jaggSQL, false, "userid", null,
			"FROM JDPSRUser WHERE 1=1", new String[] {"Account Name", "Last Name"}, columns, columns, "Account Name", true,
			"Total Entries:");
		results.setIcon(5);
		WidgetHost host = new WidgetHost(results, 200, 300);
		try {
			// Once the results are shown in the host, loading runs on the event thread.
			WidgetHost.edt(results::loadList);
			// The default sort is the first column, username: amy (8), max (9), zed (7).
			assertEquals("[amy, max, zed]", WidgetHost.items(results.resultList).toString());
			assertEquals(Arrays.asList("8", "9", "7"), Arrays.asList(results.recordKey0));
			assertEquals("Total Entries: 3", results.totalEntries.getText());

			// choosing another sort order reloads the results, showing its column
			WidgetHost.edt(() -> {
				results.sortBy.select("Last Name");
				// Choice.select does not fire an ItemEvent in AWT, so the event is dispatched by
				// hand to start the reload.
				results.sortBy.dispatchEvent(new ItemEvent(results.sortBy, ItemEvent.ITEM_STATE_CHANGED, "Last Name", ItemEvent.SELECTED));
			});
			assertEquals("[Adams, Miller, Young]", WidgetHost.items(results.resultList).toString());
			// Sorted by lastname, the rows are Adams (7), Miller (9), Young (8).
			assertEquals(Arrays.asList("7", "9", "8"), Arrays.asList(results.recordKey0));
			assertEquals("Total Entries: 3", results.totalEntries.getText());

			// The table does not exist, so the query fails. The list, keys and total are left
			// empty, and the error goes to the status message, which names the table in lower
			// case.
			results.setFromWhereClause("FROM JDPSRNoTable WHERE 1=1");
			WidgetHost.edt(() -> {
				results.clearList();
				results.loadList();
			});
			assertEquals(0, results.resultList.countItems());
			assertEquals(0, results.recordKey0.length);
			assertEquals("Total Entries: 0", results.totalEntries.getText());
			assertTrue(user.mainmsg.getStatusMsg().contains("jdpsrnotable"), user.mainmsg.getStatusMsg());
		} finally {
			host.close();
			sql(user, "DROP TABLE JDPSRUser");
		}
	}
}
