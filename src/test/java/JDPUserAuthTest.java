/*
 * Checks the User Menu Authorization screen, opened once by the admin from UserScreens. Each test
 * creates its own users with UserScreens.newUser. It then checks both the JDPMenuAuth row the
 * screen writes and the tabs that user gets on a fresh login. Every created user is removed after
 * all tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User Menu Authorization as the admin opens it from System Maintenance: a user's initial menu
 * and authorities decide the menu that user gets at the next login.
 */
public class JDPUserAuthTest {
	static JDPUser admin;
	static JDPUserAuth screen;

	@BeforeAll
	static void open() {
		admin = UserScreens.admin();
		screen = (JDPUserAuth)ClientHarness.open(admin, "System Maintenance", "User Menu Authorization");
	}

	@AfterAll
	static void removeUsers() throws Exception {
		UserScreens.removeUsers();
	}

	static void pick(String username) {
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, username);
	}

	static List<String> tabsAtLogin(String username) {
		// Logs in anew with password pw; on failure, the login message becomes the assertion text.
		JDPUser u = ClientHarness.login(username, "pw");
		assertNotNull(u, ClientHarness.loginMessage());
		return Arrays.asList(u.jdpMenuPanel.getTabnames());
	}

	@Test
	public void grantedAuthorityShowsTheTabAtNextLogin() throws Exception {
		int id = UserScreens.newUser("uagrant", "A");
		assertFalse(tabsAtLogin("uagrant").contains("System Maintenance"));
		pick("uagrant");
		// A user with no JDPMenuAuth row is reported as having none, and Main is shown as the
		// initial menu.
		assertEquals("No authorities exist for this user.", admin.mainmsg.getStatusMsg());
		assertEquals("Main", screen.initmenu.getText());
		ClientHarness.onEdt(() -> screen.menuauth1.setText("ADMIN"));
		ClientHarness.press(screen, "Apply");
		assertEquals("User authorities successfully added.", admin.mainmsg.getStatusMsg());
		// Apply adds the row under system 01001 with ADMIN as the first authority.
		assertEquals("ADMIN", UserScreens.value("SELECT menuauth1 FROM JDPMenuAuth WHERE JDPSystem = '01001' AND userid = ?", id));
		assertTrue(tabsAtLogin("uagrant").contains("System Maintenance"));
	}

	@Test
	public void changedInitialMenuOpensAtNextLogin() throws Exception {
		int id = UserScreens.newUser("uainit", "A");
		// The seeded row gives the user ADMIN before the screen changes it.
		TestDb.update("INSERT INTO JDPMenuAuth (JDPSystem,userid,initmenu,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,"
			+ "menulvl1,menulvl2,menulvl3,menulvl4,menulvl5) VALUES ('01001',?,'Main','ADMIN','','','','',0,0,0,0,0)", id);
		assertTrue(tabsAtLogin("uainit").contains("System Maintenance"));
		pick("uainit");
		assertEquals("ADMIN", screen.menuauth1.getText());
		ClientHarness.onEdt(() -> {
			screen.initmenu.setText("System");
			screen.menuauth1.setText("");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("User authorities successfully updated.", admin.mainmsg.getStatusMsg());
		// The cleared authority is stored as an empty string, while the row itself stays.
		assertEquals("", UserScreens.value("SELECT menuauth1 FROM JDPMenuAuth WHERE userid = ?", id));
		List<String> tabs = tabsAtLogin("uainit");
		// With System as the initial menu, that menu's User Maintenance tab is shown and Welcome
		// is not.
		assertTrue(tabs.contains("User Maintenance"), tabs.toString());
		assertFalse(tabs.contains("Welcome"), tabs.toString());
	}

	@Test
	public void levelsMustBeWholeNumbersAndApplyNeedsASelection() throws Exception {
		int id = UserScreens.newUser("uarules", "A");
		pick("uarules");
		ClientHarness.onEdt(() -> {
			screen.menuauth1.setText("ADMIN");
			// An empty level is refused on Apply; the null result below shows no row was written.
			screen.menuauthlvl1.setText("");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Please enter a whole number in this field.", admin.mainmsg.getStatusMsg());
		assertNull(UserScreens.value("SELECT menuauth1 FROM JDPMenuAuth WHERE userid = ?", id));

		ClientHarness.onEdt(() -> screen.menuauthlvl1.setText("0"));
		// Searching again drops the selection, so Apply is refused even with a valid level.
		ClientHarness.search(screen.jdpWhereClause, "uarules");
		ClientHarness.press(screen, "Apply");
		assertEquals("You must first make a selection", admin.mainmsg.getStatusMsg());
		assertNull(UserScreens.value("SELECT menuauth1 FROM JDPMenuAuth WHERE userid = ?", id));
	}
}
