/*
 * Drives the User Maintenance screen as the admin would: it picks users from the search results,
 * edits fields on the AWT event thread and presses the screen's buttons, then checks both the
 * status line and the JDPUser rows. One screen instance, opened once in open(), is shared by all
 * tests. For that reason each test makes its own user under its own name, and starts from pick or
 * search rather than from whatever an earlier test left showing.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User Maintenance as the admin opens it from System Maintenance: pick a user, change and
 * deactivate; New stays behind the user licence check.
 */
public class JDPUserMaintTest {
	static JDPUser admin;
	static JDPUserMaint screen;

	@BeforeAll
	static void open() {
		admin = UserScreens.admin();
		screen = (JDPUserMaint)ClientHarness.open(admin, "System Maintenance", "User Maintenance");
	}

	@AfterAll
	static void removeUsers() throws Exception {
		UserScreens.removeUsers();
	}

	/**
	 * Searches on the name and selects its row, which fills the screen's fields. Tests that need
	 * no selection call ClientHarness.search alone.
	 */
	static void pick(String username) {
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, username);
	}

	@Test
	public void statusAndDetailsChangeIsSaved() throws Exception {
		int id = UserScreens.newUser("umstatus", "A");
		pick("umstatus");
		assertEquals("Test", screen.firstname.getText());
		assertEquals("Active", screen.userstatus.getSelectedItem());
		ClientHarness.onEdt(() -> {
			screen.userstatus.select("Suspended");
			screen.lastname.setText("O'Brien");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("User successfully updated.", admin.mainmsg.getStatusMsg());
		// The screen saves the choice's code, not its label, so Suspended is stored as S.
		assertEquals("S", UserScreens.value("SELECT status FROM JDPUser WHERE userid = ?", id));
		assertEquals("O'Brien", UserScreens.value("SELECT lastname FROM JDPUser WHERE userid = ?", id));
	}

	@Test
	public void deactivateMarksTheUserDeleted() throws Exception {
		int id = UserScreens.newUser("umdeact", "A");
		pick("umdeact");
		ClientHarness.press(screen, "Deactivate");
		assertEquals("User successfully updated.", admin.mainmsg.getStatusMsg());
		// Deactivate writes status X instead of deleting the row, and leaves the fields cleared.
		assertEquals("X", UserScreens.value("SELECT status FROM JDPUser WHERE userid = ?", id));
		assertEquals("", screen.username.getText());
	}

	@Test
	public void newIsRefusedWithoutUserLicences() throws Exception {
		// The row count is compared as text before and after, so any row that New added would
		// show.
		String users = UserScreens.value("SELECT COUNT(*) FROM JDPUser");
		ClientHarness.press(screen, "New");
		assertEquals("You must purchase extra user licences from NorthPeak Software to add another user.", admin.mainmsg.getStatusMsg());
		assertFalse(screen.insertRequested);
		assertEquals(users, UserScreens.value("SELECT COUNT(*) FROM JDPUser"));
	}

	@Test
	public void insertBehindTheLicenceCheckAddsTheUser() throws Exception {
		// What New does once the licence check lets it through
		UserScreens.made.addElement("umnew");
		// Setting insertRequested and clearing the fields puts the screen in the state New leaves
		// it in, so Apply inserts instead of updating.
		ClientHarness.onEdt(() -> {
			screen.insertRequested = true;
			screen.clearFields();
			screen.username.setText("umnew");
			screen.password.setText("MixedCase");
			screen.firstname.setText("New");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("User successfully added.", admin.mainmsg.getStatusMsg());
		String id = UserScreens.value("SELECT userid FROM JDPUser WHERE username = 'umnew'");
		assertEquals(UserScreens.value("SELECT MAX(userid) FROM JDPUser"), id);
		// The password is stored lower-cased, and the new user gets system 01001 and status A. The
		// login below uses the stored lower-case form.
		assertEquals("mixedcase", UserScreens.value("SELECT password FROM JDPUser WHERE username = 'umnew'"));
		assertEquals("01001", UserScreens.value("SELECT jdpsystem0 FROM JDPUser WHERE username = 'umnew'"));
		assertEquals("A", UserScreens.value("SELECT status FROM JDPUser WHERE username = 'umnew'"));
		assertNotNull(ClientHarness.login("umnew", "mixedcase"));
	}

	@Test
	public void deactivateNeedsASelection() throws Exception {
		UserScreens.newUser("umnosel", "A");
		// Search lists the user but selects no row, so Deactivate is refused and the status stays
		// A.
		ClientHarness.search(screen.jdpWhereClause, "umnosel");
		ClientHarness.press(screen, "Deactivate");
		assertEquals("You must first make a selection", admin.mainmsg.getStatusMsg());
		assertEquals("A", UserScreens.value("SELECT status FROM JDPUser WHERE username = 'umnosel'"));
	}
}
