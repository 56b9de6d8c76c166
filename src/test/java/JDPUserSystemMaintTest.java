/*
 * Checks User System Authorization on one shared screen. Picking a user shows its id, status label
 * and system codes. Apply writes the jdpsystem fields back, and those fields then decide which
 * system the user may log in to.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User System Authorization as the admin opens it from System Maintenance: the systems a user
 * may enter.
 */
public class JDPUserSystemMaintTest {
	static JDPUser admin;
	static JDPUserSystemMaint screen;

	@BeforeAll
	static void open() {
		admin = UserScreens.admin();
		screen = (JDPUserSystemMaint)ClientHarness.open(admin, "System Maintenance", "User System Authorization");
	}

	@AfterAll
	static void removeUsers() throws Exception {
		UserScreens.removeUsers();
	}

	static void pick(String username) {
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, username);
	}

	@Test
	public void systemsDecideWhereTheUserMayLogIn() throws Exception {
		int id = UserScreens.newUser("ussystems", "A");
		pick("ussystems");
		assertEquals(Integer.toString(id), screen.userid.getText());
		// Status shows as its label, Active, while the system fields show the raw codes.
		assertEquals("Active", screen.status.getText());
		assertEquals("01001", screen.jdpsystem0.getText());
		ClientHarness.onEdt(() -> {
			screen.jdpsystem0.setText("");
			screen.jdpsystem1.setText("01002");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully updated.", admin.mainmsg.getStatusMsg());
		assertEquals("", UserScreens.value("SELECT jdpsystem0 FROM JDPUser WHERE userid = ?", id));
		assertEquals("01002", UserScreens.value("SELECT jdpsystem1 FROM JDPUser WHERE userid = ?", id));
		// Moving the user from 01001 to 01002 shuts them out of 01001, the system the harness logs
		// in to.
		assertNull(ClientHarness.login("ussystems", "pw"));
		assertEquals("This account may not use system 01001.", ClientHarness.loginMessage());
	}

	@Test
	public void refusedUpdateShowsTheDatabaseErrorAndApplyNeedsASelection() throws Exception {
		int id = UserScreens.newUser("usrules", "A");
		pick("usrules");
		// Seven characters are more than the column takes, so the database refuses the update. Its
		// error text reaches the status line and the stored value stays empty.
		ClientHarness.onEdt(() -> screen.jdpsystem2.setText("0100299"));
		ClientHarness.press(screen, "Apply");
		assertTrue(admin.mainmsg.getStatusMsg().contains("too long"), admin.mainmsg.getStatusMsg());
		assertEquals("", UserScreens.value("SELECT jdpsystem2 FROM JDPUser WHERE userid = ?", id));

		ClientHarness.search(screen.jdpWhereClause, "usrules");
		ClientHarness.press(screen, "Apply");
		assertEquals("You must first make a selection", admin.mainmsg.getStatusMsg());
	}
}
