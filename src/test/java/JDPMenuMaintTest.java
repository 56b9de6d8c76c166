/*
 * Drives Menu Maintenance on the JDPMenu table, with a private menu TestMenu that holds one option
 * and a Main option 990 that tests add. testMenu rebuilds TestMenu before the screen opens and
 * again before each test, and option 990 is deleted after each test, so every test starts from the
 * same rows. The screen is opened once and shared. browse climbs to the list of menus and opens
 * one, click spaces list events more than half a second apart, and option reads a row back as
 * fields joined by bars for comparison.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Menu Maintenance, opened by admin from System Maintenance / Menu Maintenance. The tests change
 * a menu TestMenu of their own (option 10 "Test Option") and option 990 of Main. The JDP directory
 * holds a class file JDPTestModule.class.
 */
public class JDPMenuMaintTest {
	/**
	 * Shared by all tests; browse moves it back to the top each time, so no test depends on where
	 * the one before stopped.
	 */
	static JDPMenuMaint screen;

	@BeforeAll
	static void open() throws Exception {
		ClientHarness.client();
		// Runs before the screen opens, so TestMenu is among the menus that it lists.
		testMenu();
		// An empty file named after a class; the module choice picks JDPTestModule by that name.
		Files.write(new File(TestServer.dir, "JDPTestModule.class").toPath(), new byte[0]);
		JDPUser admin = ClientHarness.login("admin", "secret");
		screen = (JDPMenuMaint)ClientHarness.open(admin, "System Maintenance", "Menu Maintenance");
	}

	@BeforeEach
	void options() throws Exception {
		// Resets TestMenu to its one original option after tests that changed, copied or removed
		// it.
		testMenu();
	}

	static void testMenu() throws Exception {
		// The delete comes first, so option 10 is always inserted with exactly these values and no
		// copy is left behind.
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = 'TestMenu'");
		TestDb.update("INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, "
			+ "menutxtclr, menutabclr, menuauth1, menuauth2, menuauth3, menuauth4, menuauth5, menulvl1, menulvl2, menulvl3, menulvl4, menulvl5) "
			+ "VALUES ('01001', 'TestMenu', 10, 'P', 'JDPBrowser', 'Docs/a.htm', 'Test Option', 'A', 'Black', 'LightGray', "
			+ "'*ALL', '', '', '', '', 0, 0, 0, 0, 0)");
	}

	@AfterEach
	void clean() throws Exception {
		// Removes option 990 of Main, which two tests add; a second add would otherwise be refused
		// as a duplicate number.
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = 'Main' AND menunum = 990");
	}

	@AfterAll
	static void close() throws Exception {
		// Drops the test menu and the dummy class file when the class finishes.
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = 'TestMenu'");
		Files.delete(new File(TestServer.dir, "JDPTestModule.class").toPath());
	}

	@Test
	void browseIntoAMenuAndBackUp() {
		browse("Main");
		assertTrue(items().contains("System Maintenance"), items().toString());
		int n = items().indexOf("System Maintenance");
		// A click and then the second click of a double click open the System Maintenance submenu.
		click(n, 1);
		click(n, 2);
		// Inside a menu, row 0 is "..." and stands for the level above.
		assertEquals(Arrays.asList("...", "Help", "System Maintenance", "Menu Maintenance"), items().subList(0, 4));
		// Clicking "..." goes back up one level, to Main and then to the list of menus.
		click(0, 1);
		assertTrue(items().contains("System Maintenance") && items().contains("Welcome"), items().toString());
		click(0, 1);
		// At the top there is no "..." row, only menu names.
		assertTrue(items().containsAll(Arrays.asList("Main", "System", "TestMenu")) && !items().contains("..."), items().toString());
	}

	@Test
	void rowAddedAppearsInTheMenuAfterTheNextLogin() throws Exception {
		browse("Main");
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.menuname.setText("Main");
			screen.menunum.setText("990");
			screen.menutype.select("Program Module");
			screen.menuobject.select("JDPTestModule");
			screen.menuparm.setText("Docs/b.htm");
			screen.menudesc.setText("Added Option");
			screen.menutextcolor.select("Blue");
			screen.menutabcolor.select("Yellow");
			screen.menuauth2.setText("ADMIN");
			screen.menuauthlvl2.setText("3");
		});
		ClientHarness.press(screen, "Apply");
		// The new option is applied as an insert.
		assertEquals("Menu option successfully added.", message());
		// Fields in the order of the query in option: type P for Program Module, status A, and
		// auth1 *ALL with level 0; auth1 and level 1 were left as the screen filled them.
		assertEquals("P|JDPTestModule|Docs/b.htm|Added Option|A|Blue|Yellow|*ALL|0|ADMIN|3||0", option("Main", 990));
		assertTrue(items().contains("Added Option"), items().toString());
		// A second login builds its menu from the table, so the new option appears as a tab.
		JDPUser again = ClientHarness.login("admin", "secret");
		assertTrue(Arrays.asList(again.jdpMenuPanel.getTabnames()).contains("Added Option"), Arrays.asList(again.jdpMenuPanel.getTabnames()).toString());
	}

	@Test
	void newShowsTheModuleFieldAndApplyKeepsTheClassTyped() throws Exception {
		browse("Main");
		click(items().indexOf("System Maintenance"), 1);
		// A menu row shows the menu box menuobjectsel in place of the module field.
		assertTrue(screen.menuobjectsel.isShowing(), "a menu option shows the menu box");
		ClientHarness.press(screen, "New");
		assertEquals("Module to load:", screen.lbl4.getText());
		ClientHarness.onEdt(() -> {
			screen.menuname.setText("Main");
			screen.menunum.setText("990");
			// typed into the field that shows beside the label
			(screen.menuobject.isShowing() ? screen.menuobject : screen.menuobjectsel).setText("JDPTestModule");
			screen.menudesc.setText("Added Module");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Menu option successfully added.", message());
		// Only the start is compared; the parameter is empty because none was typed.
		assertTrue(option("Main", 990).startsWith("P|JDPTestModule||Added Module|"), option("Main", 990));
	}

	@Test
	void selectingARowAfterARefusedNewUpdatesThatRow() throws Exception {
		browse("TestMenu");
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.menuname.setText("TestMenu");
			screen.menunum.setText("10");
			screen.menudesc.setText("Duplicate");
		});
		ClientHarness.press(screen, "Apply");
		// The refused add must not block the next step.
		assertEquals("A menu option with this number already exists.", message());
		// Row 0 is "...", so row 1 is option 10.
		click(1, 1);
		assertEquals("Test Option", screen.menudesc.getText());
		ClientHarness.onEdt(() -> screen.menudesc.setText("Changed Option"));
		ClientHarness.press(screen, "Apply");
		// The screen leaves add mode, so Apply updates the selected row.
		assertEquals("Menu option successfully updated.", message());
		// COUNT and MAX in one query show that one row remains and that it carries the new
		// description.
		assertEquals("1|Changed Option", JDPSystemMaintTest.value("SELECT COUNT(*), MAX(menudesc) FROM JDPMenu WHERE menuname = 'TestMenu'"));
	}

	@Test
	void changeUpdatesTheRow() throws Exception {
		browse("TestMenu");
		click(1, 1);
		assertEquals("Docs/a.htm", screen.menuparm.getText());
		ClientHarness.onEdt(() -> {
			screen.menutype.select("Menu");
			screen.menuobjectsel.select("System");
			screen.menuparm.setText("");
			screen.menudesc.setText("Changed Option");
			screen.menustatus.select("Inactive");
			screen.menutextcolor.select("White");
			screen.menutabcolor.select("Red");
			screen.menuauth1.setText("ADMIN");
			screen.menuauthlvl1.setText("1");
			screen.menuauth5.setText("SALES");
			screen.menuauthlvl5.setText("5");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Menu option successfully updated.", message());
		// M for Menu, with the menu name System from menuobjectsel and the empty parameter; auth2
		// and its level keep the row's blank and 0.
		assertEquals("M|System||Changed Option|I|White|Red|ADMIN|1||0|SALES|5", option("TestMenu", 10));
		assertEquals(Arrays.asList("...", "Changed Option"), items());
	}

	@Test
	void copyAddsTheRowUnderANewNumber() throws Exception {
		browse("TestMenu");
		click(1, 1);
		ClientHarness.press(screen, "Copy");
		// Copy keeps the other fields and clears the number, so a new one has to be typed.
		assertEquals("", screen.menunum.getText());
		ClientHarness.onEdt(() -> screen.menunum.setText("11"));
		ClientHarness.press(screen, "Apply");
		assertEquals("Menu option successfully added.", message());
		// The copy matches the original in every field that option reads.
		assertEquals(option("TestMenu", 10), option("TestMenu", 11));
		assertEquals(Arrays.asList("...", "Test Option", "Test Option"), items());
	}

	@Test
	void duplicateNumberIsRefused() throws Exception {
		browse("TestMenu");
		click(1, 1);
		ClientHarness.press(screen, "Copy");
		ClientHarness.onEdt(() -> {
			screen.menunum.setText("10");
			screen.menudesc.setText("Duplicate");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("A menu option with this number already exists.", message());
		assertEquals("1", JDPSystemMaintTest.value("SELECT COUNT(*) FROM JDPMenu WHERE menuname = 'TestMenu'"));
	}

	@Test
	void emptyDescriptionAndWrongLevelAreRefused() throws Exception {
		browse("TestMenu");
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.menuname.setText("TestMenu");
			screen.menunum.setText("12");
		});
		ClientHarness.press(screen, "Apply");
		// A missing description is refused first.
		assertEquals("Please enter a value in this field.", message());
		ClientHarness.onEdt(() -> {
			screen.menudesc.setText("New Option");
			screen.menuauthlvl3.setText("high");
		});
		ClientHarness.press(screen, "Apply");
		// A level that is not a whole number is refused too, and the count below shows that
		// nothing was added.
		assertEquals("Please enter a whole number in this field.", message());
		assertEquals("1", JDPSystemMaintTest.value("SELECT COUNT(*) FROM JDPMenu WHERE menuname = 'TestMenu'"));
	}

	@Test
	void removeNeedsASecondPress() throws Exception {
		browse("TestMenu");
		click(1, 1);
		ClientHarness.press(screen, "Remove");
		// The first press only asks for confirmation; the row is still there.
		assertEquals("Press again to confirm removal of selected menu option.", message());
		assertNotNull(option("TestMenu", 10));
		ClientHarness.press(screen, "Remove");
		assertEquals("Menu option successfully removed.", message());
		assertNull(option("TestMenu", 10));
		assertEquals(Arrays.asList("..."), items());
	}

	@Test
	void removeRefusedWithNoRowLeavesTheNextApplyAnUpdate() throws Exception {
		browse("TestMenu");
		ClientHarness.press(screen, "Remove");
		ClientHarness.press(screen, "Remove");
		// Two presses with no row selected end in a refusal.
		assertEquals("You must first make a selection", message());
		click(1, 1);
		ClientHarness.press(screen, "Apply");
		// After the refusal, Apply on a selected row updates it.
		assertEquals("Menu option successfully updated.", message());
		assertNotNull(option("TestMenu", 10));
	}

	/** Goes up to the list of menus and opens menu name. */
	static void browse(String name) {
		while (screen.stackIndex > 0) click(0, 1);
		// Now at the list of menus, where each item is a menu name.
		int n = items().indexOf(name);
		assertTrue(n >= 0, name + " not in " + items());
		click(n, 1);
		// menuStack[0] holds the name of the menu now open.
		assertEquals(name, screen.menuStack[0]);
	}

	/**
	 * A click (clicks 1) or the second click of a double click (clicks 2) on item n of the list. The
	 * screen takes a list event only half a second after the one before.
	 */
	static void click(int n, int clicks) {
		try {
			// 550 ms, just over the half second that the screen needs between list events.
			Thread.sleep(550);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of letting the click come early.
			throw new AssertionError(e);
		}
		ClientHarness.click(screen.searchResults.resultList, n, clicks);
	}

	static List<String> items() {
		return WidgetHost.items(screen.searchResults.resultList);
	}

	static String message() {
		return screen.user.mainmsg.getStatusMsg();
	}

	/**
	 * Thirteen columns of one option, joined by bars as JDPSystemMaintTest.value returns them;
	 * null when no row matches, and an empty field for an empty column.
	 */
	static String option(String menu, int number) throws Exception {
		return JDPSystemMaintTest.value("SELECT menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, "
			+ "menuauth1, menulvl1, menuauth2, menulvl2, menuauth5, menulvl5 "
			+ "FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = '" + menu + "' AND menunum = " + number);
	}
}
