/*
 * Checks the User Billing Details screen, opened once by the admin. Test users are created through
 * UserScreens and removed after all tests. card() fills the number, expiry and name fields in one
 * EDT task. The tests then press Validate or Apply and check the status line and the JDPUser
 * columns.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User Billing Details as the admin opens it from System Maintenance: card number, expiry and
 * name, checked by Validate and before Apply for active users.
 */
public class JDPUserBillTest {
	static JDPUser admin;
	static JDPUserBill screen;

	@BeforeAll
	static void open() {
		admin = UserScreens.admin();
		screen = (JDPUserBill)ClientHarness.open(admin, "System Maintenance", "User Billing Details");
	}

	@AfterAll
	static void removeUsers() throws Exception {
		UserScreens.removeUsers();
	}

	static void pick(String username) {
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, username);
	}

	static void card(String number, String expiry, String name) {
		ClientHarness.onEdt(() -> {
			screen.cardnum.setText(number);
			screen.cardexpiry.setText(expiry);
			screen.cardname.setText(name);
		});
	}

	@Test
	public void expiredCardIsRefusedAndAValidOneSaved() throws Exception {
		int id = UserScreens.newUser("ubcard", "A");
		pick("ubcard");
		assertEquals("Active", screen.userstatus.getText());
		// The refused card leaves cardnum empty in the stored row.
		card("4111111111111111", "0120", "Test User");
		ClientHarness.press(screen, "Apply");
		assertEquals("Credit card has expired.", admin.mainmsg.getStatusMsg());
		assertEquals("", UserScreens.value("SELECT cardnum FROM JDPUser WHERE userid = ?", id));

		// All three fields are stored as typed once the card passes the checks.
		card("4111111111111111", "1250", "Test User");
		ClientHarness.press(screen, "Apply");
		assertEquals("Card details successfully updated.", admin.mainmsg.getStatusMsg());
		assertEquals("4111111111111111", UserScreens.value("SELECT cardnum FROM JDPUser WHERE userid = ?", id));
		assertEquals("1250", UserScreens.value("SELECT cardexpiry FROM JDPUser WHERE userid = ?", id));
		assertEquals("Test User", UserScreens.value("SELECT cardname FROM JDPUser WHERE userid = ?", id));
	}

	@Test
	public void validateChecksNumberExpiryAndName() throws Exception {
		UserScreens.newUser("ubcheck", "A");
		pick("ubcheck");
		// The number differs only in its last digit from the number that is accepted and saved.
		card("4111111111111112", "1250", "Test User");
		ClientHarness.press(screen, "Validate");
		assertEquals("Invalid credit card number.", admin.mainmsg.getStatusMsg());
		// A shorter number is refused with the same message.
		card("41111111111111", "1250", "Test User");
		ClientHarness.press(screen, "Validate");
		assertEquals("Invalid credit card number.", admin.mainmsg.getStatusMsg());
		// The number passes, so the empty name is what gets reported.
		card("378282246310005", "1250", "");
		ClientHarness.press(screen, "Validate");
		assertEquals("Credit card name missing.", admin.mainmsg.getStatusMsg());
		// A three-digit expiry is accepted and shown padded to four digits, as 0150.
		card("378282246310005", "150", "Test User");
		ClientHarness.press(screen, "Validate");
		assertEquals("Credit card details are valid.", admin.mainmsg.getStatusMsg());
		assertEquals("0150", screen.cardexpiry.getText());
		// 1350 is refused as expired, while 1250 passes.
		card("378282246310005", "1350", "Test User");
		ClientHarness.press(screen, "Validate");
		assertEquals("Credit card has expired.", admin.mainmsg.getStatusMsg());
	}

	@Test
	public void onlyActiveUsersCardsAreCheckedBeforeApply() throws Exception {
		// The pending user's card goes unchecked on Apply, so even 123 with no expiry or name is
		// saved.
		int id = UserScreens.newUser("ubpending", "P");
		pick("ubpending");
		assertEquals("Pending", screen.userstatus.getText());
		card("123", "", "");
		ClientHarness.press(screen, "Apply");
		assertEquals("Card details successfully updated.", admin.mainmsg.getStatusMsg());
		assertEquals("123", UserScreens.value("SELECT cardnum FROM JDPUser WHERE userid = ?", id));

		// Searching again drops the selection, so Apply is refused.
		ClientHarness.search(screen.jdpWhereClause, "ubpending");
		ClientHarness.press(screen, "Apply");
		assertEquals("You must first make a selection", admin.mainmsg.getStatusMsg());
	}
}
