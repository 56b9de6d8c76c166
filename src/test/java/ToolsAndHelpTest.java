/*
 * Opens admin's screens from their menu entries and checks each screen's status message and the
 * rows it writes, reading the database through UserScreens.value and writing it through TestDb.
 * Before all tests a Template Types row is inserted under JDPToolMain for system 01001 with
 * authority ADMIN, and only then is the admin session made. After all tests that menu row, type T
 * and its groups are deleted, and userid 2's name and email are reset. The data-source test
 * restores the JDP row itself in a finally block.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools / Database Maintenance, the help (Main / Manual), Main / Welcome and Application Builder /
 * Free Support, opened by admin from their menu entries; Template Types from a row added to the
 * Tools menu as Menu Maintenance adds it.
 */
public class ToolsAndHelpTest {
	/**
	 * Shared by all tests and set only after the menu row exists.
	 */
	static JDPUser admin;

	@BeforeAll
	static void login() throws Exception {
		ClientHarness.client();
		// Places Template Types under JDPToolMain, the Tools menu, so ClientHarness.open can reach
		// it as Tools, then Template Types.
		TestDb.update("INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, "
			+ "menutxtclr, menutabclr, menuauth1, menuauth2, menuauth3, menuauth4, menuauth5, menulvl1, menulvl2, menulvl3, menulvl4, menulvl5) "
			+ "VALUES ('01001', 'JDPToolMain', 20, 'P', 'JDPTemplTypeMaint', '', 'Template Types', 'A', 'Black', 'LightGray', "
			+ "'ADMIN', '', '', '', '', 0, 0, 0, 0, 0)");
		// Made after the insert, so the session exists only once the new menu entry is in the
		// table.
		admin = UserScreens.admin();
	}

	@AfterAll
	static void clean() throws Exception {
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem = '01001' AND menuobject = 'JDPTemplTypeMaint'");
		TestDb.update("DELETE FROM JDPTmpType WHERE JDPSystem = '01001' AND templtype = 'T'");
		TestDb.update("DELETE FROM JDPTmpGrp WHERE JDPSystem = '01001' AND templtype = 'T'");
		// Free Support writes this user's first name, last name and email; the reset restores
		// Admin Account, the name that ServerEventsTest expects in a message title.
		TestDb.update("UPDATE JDPUser SET firstname = 'Admin', lastname = 'Account', emailaddr = '' WHERE userid = 2");
	}

	/**
	 * The admin session's status line, where each screen reports its result.
	 */
	static String message() {
		return admin.mainmsg.getStatusMsg();
	}

	static JDPDatabaseMaint databaseMaintenance() {
		return (JDPDatabaseMaint)ClientHarness.open(admin, "Tools", "Database Maintenance");
	}

	@Test
	void dataSourceRemovedThenAddedAfterItsConnectionTest() throws Exception {
		// Saves the JDP row's driver, prefix and suffix, joined by ';' and split back apart
		// (row[0] is the driver), so finally can restore them.
		String[] row = UserScreens.value("SELECT jdbcdriver || ';' || jdbcprefix || ';' || jdbcsuffix FROM JDPDataSrc WHERE sourcename = 'JDP'").split(";");
		JDPDatabaseMaint screen = databaseMaintenance();
		try {
			ClientHarness.onEdt(() -> screen.tree.select(new String[] {"Data Sources", "JDP"}, 2));
			ClientHarness.press(screen, "Remove");
			// Remove fills the form with the selected source, and Apply then deletes it.
			assertEquals("JDP", screen.dataSourceMaint.datasourcename.getText());
			ClientHarness.press(screen, "Apply");
			assertEquals("Datasource successfully removed.", message());
			assertNull(UserScreens.value("SELECT sourcename FROM JDPDataSrc WHERE sourcename = 'JDP'"));
			// After the removal, both the table row and the tree branch are gone.
			assertNull(screen.tree.getTreeBranch("JDP"));

			// JDP is still a data source of the server (its system entry): it passes the test
			ClientHarness.press(screen, "New");
			ClientHarness.onEdt(() -> {
				screen.dataSourceMaint.datasourcename.setText("JDP");
				screen.dataSourceMaint.userid.setText(TestDb.USER);
				screen.dataSourceMaint.password.setText(TestDb.PASSWORD);
			});
			// Apply adds the row only after the connection test passes; the next test shows a name
			// that fails that test.
			ClientHarness.press(screen, "Apply");
			assertEquals("Datasource successfully added.", message());
			assertEquals("JDP", UserScreens.value("SELECT sourcename FROM JDPDataSrc WHERE sourcename = 'JDP'"));
			assertNotNull(screen.tree.getTreeBranch("JDP"));
		} finally {
			// Runs whether or not the asserts pass: deletes any JDP row and reinserts the saved
			// values with empty conparms, sourcetype PostgreSQL and jdbcdirect No.
			TestDb.update("DELETE FROM JDPDataSrc WHERE sourcename = 'JDP'");
			TestDb.update("INSERT INTO JDPDataSrc (sourcename, jdbcdriver, jdbcprefix, jdbcsuffix, conparms, sourcetype, jdbcdirect) "
				+ "VALUES ('JDP', ?, ?, ?, '', 'PostgreSQL', 'No')", row[0], row[1], row[2]);
		}
	}

	@Test
	void dataSourceThatFailsItsConnectionTestIsNotAdded() throws Exception {
		JDPDatabaseMaint screen = databaseMaintenance();
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> screen.dataSourceMaint.datasourcename.setText("NoSuchSource"));
		ClientHarness.press(screen, "Apply");
		// endsWith allows for any text the screen puts before the server's answer.
		assertTrue(message().endsWith("No data source NoSuchSource on this server."), message());
		// A source that fails its test leaves no row behind.
		assertNull(UserScreens.value("SELECT sourcename FROM JDPDataSrc WHERE sourcename = 'NoSuchSource'"));
	}

	@Test
	void typeAddedInTemplateTypesThenAGroupOfItInDatabaseMaintenance() throws Exception {
		// Adds type T, updates its description, then makes a group of it in Database Maintenance;
		// clean deletes the T rows afterwards.
		JDPTemplTypeMaint types = (JDPTemplTypeMaint)ClientHarness.open(admin, "Tools", "Template Types");
		ClientHarness.press(types, "New");
		ClientHarness.onEdt(() -> {
			types.templtype.setText("T");
			types.typedesc.setText("Test");
		});
		ClientHarness.press(types, "Apply");
		assertEquals("Record successfully added.", message());
		ClientHarness.press(types, "New"); // the row picked after New is updated, not added
		ClientHarness.press(types, "Remove"); // no row picked: the update below is no removal
		assertEquals("You must first make a selection", message());
		// Picks T's row in the search results, so the next Apply updates that row instead of
		// adding one.
		ClientHarness.click(types.searchResults.resultList, types.searchResults.resultList.getItem("T"), 1);
		ClientHarness.onEdt(() -> types.typedesc.setText("Test templates"));
		ClientHarness.press(types, "Apply");
		assertEquals("Record successfully updated.", message());
		assertEquals("Test templates", UserScreens.value("SELECT typedesc FROM JDPTmpType WHERE JDPSystem = '01001' AND templtype = 'T'"));

		JDPDatabaseMaint screen = databaseMaintenance();
		// In the group tree each type shows as its code and description, here "T Test templates"
		// after the update.
		ClientHarness.choose(screen.treeChoice, "Template Groups");
		ClientHarness.onEdt(() -> screen.tree.select(new String[] {"Template Groups", "T Test templates"}, 2));
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.groupMaint.groupname.setText("TestGroup");
			screen.groupMaint.groupdesc.setText("Test group");
		});
		// Apply is pressed on groupMaint, the group form, not on the screen itself.
		ClientHarness.press(screen.groupMaint, "Apply");
		assertEquals("Record successfully added.", message());
		assertEquals("TestGroup", UserScreens.value("SELECT groupname FROM JDPTmpGrp WHERE JDPSystem = '01001' AND templtype = 'T' AND groupdesc = 'Test group'"));
		// The new group's branch is found by its description and has three elements.
		assertEquals(3, screen.tree.getTreeBranch("Test group").length);
	}

	/**
	 * Copies the items in order so a List can be compared with assertEquals; an empty JDPList
	 * gives an empty Vector.
	 */
	static List<String> items(JDPList list) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < list.countItems(); i++) v.addElement(list.getItem(i));
		return v;
	}

	@Test
	void helpSearchListsThePageThatHoldsTheWordsAndShowsIt() throws Exception {
		// the index of the shipped pages, by the job that writes it (behind the trial check)
		JobSubsystemTest.run("QIMMED", "Index Help Files", "C", "JDPIndexHelpText", "(JDPSubsystemMgr,JDPJob)", "JDPSubsystemMgr,JDPJob");
		// Opened from the Manual entry, the browser starts on Docs/jdpmanual.htm.
		JDPHelpBrowser help = (JDPHelpBrowser)ClientHarness.open(admin, "Manual");
		assertEquals("Docs/jdpmanual.htm", help.HTMLBrowser1.docname);
		JDPSearchHelp search = help.JDPSearchHelp1;
		// The keywords are comma-separated, and the result list holds exactly one page, Tools
		// Help.
		ClientHarness.onEdt(() -> search.keywords.setText("Tools, help"));
		ClientHarness.press(help, "Search");
		assertEquals(Arrays.asList("Tools Help"), items(search.pages));
		// Clicking the page loads it asynchronously, so the test waits up to 10 seconds for the
		// document name to change.
		ClientHarness.click(search.pages, 0, 1);
		ClientHarness.waitFor(() -> "Docs/JDPToolMain.htm".equals(help.HTMLBrowser1.docname), 10);

		// A blank search is refused with a prompt and leaves zero pages listed.
		ClientHarness.onEdt(() -> search.keywords.setText(" "));
		ClientHarness.press(help, "Search");
		assertEquals("Please enter a word to search for.", message());
		assertEquals(0, search.pages.countItems());
	}

	static String text(JDPBrowser browser) throws Exception {
		// Reads the whole document text, from offset 0 to the document's length.
		return browser.html.getDocument().getText(0, browser.html.getDocument().getLength());
	}

	@Test
	void welcomeShowsItsPage() throws Exception {
		JDPWelcome welcome = (JDPWelcome)ClientHarness.open(admin, "Welcome");
		assertEquals("Docs/JDesignerPro.htm", welcome.docname);
		// Trimmed so that whitespace around the rendered text does not count.
		assertEquals("Welcome", text(welcome).trim());
	}

	@Test
	void freeSupportSubmitsTheMailAndUpdatesTheUsersNameAndEmail() throws Exception {
		JDPSupportApp support = (JDPSupportApp)ClientHarness.open(admin, "Application Builder", "Free Support");
		// The support form shows its page in HTMLPanel1.
		assertEquals("Docs/jdpwin.htm", support.HTMLPanel1.docname);
		assertEquals("", support.firstName.getText());
		ClientHarness.onEdt(() -> {
			support.fromAddress.setText("ann@example.com");
			support.subject.setText("A question");
			support.firstName.setText("Ann");
			support.lastName.setText("Lee");
			support.messageText.setText("How do I add a screen?");
		});
		ClientHarness.press(support, "Send");
		// the mail job's submission, which the server refuses with no licence key
		ClientHarness.waitFor(() -> message().startsWith("Could not submit 'JDPMessageSvr' to the Enterprise Server."), 30);
		// The user's row is updated even though the mail submission fails, as these three checks
		// show.
		assertEquals("Ann", UserScreens.value("SELECT firstname FROM JDPUser WHERE userid = 2"));
		assertEquals("Lee", UserScreens.value("SELECT lastname FROM JDPUser WHERE userid = 2"));
		assertEquals("ann@example.com", UserScreens.value("SELECT emailaddr FROM JDPUser WHERE userid = 2"));
	}
}
