/*
 * Directory-mode tests that run in a fixed order and share state: the static admin session from
 * the first test, and whatever earlier tests wrote into the directory. Test 1 copies the system in
 * at login, test 2 adds option 991 that test 7 updates and copies, and test 3 adds system 09902
 * that test 6 removes. directory() reads results back through the NDSexecSQL gateway function as
 * admin and turns each row into a pipe-joined string. Test 5 switches directory mode off and back
 * on, and the class switches it off in @AfterAll.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Directory (NDS) mode: the client with NDSPATH on TestServer's directory-mode server, whose
 * stand-in directory holds the users admin and lena (userid 7). The first login of a new version
 * copies the system into the directory (JDPSetupNDS); later tests use what it made.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class JDPSetupNDSTest {
	/**
	 * The path of the 01001 system object is its code followed by its description; menu paths add
	 * "\\Main" to it, a single backslash in the string.
	 */
	static final String SYSTEM = "01001JDesignerPro System";
	/**
	 * Set by the first test and used by tests 2 to 6, so these depend on the order.
	 */
	static JDPUser admin;

	@BeforeAll
	static void directoryMode() throws Exception {
		ClientHarness.client();
		TestServer.startDirectory("OBJECT\tUser\t\tCN=admin\tPassword=secret\tJDP:userid=2\tGiven Name=Ada\tSurname=Admin\tJDP:status=A\n"
			+ "OBJECT\tUser\t\tCN=lena\tPassword=pw\tJDP:userid=7\tGiven Name=Lena\tSurname=Lookup\tTelephone Number=555-0101\tJDP:status=A\n");
		ClientHarness.directoryMode(true);
	}

	@AfterAll
	static void normalMode() {
		// Switches back so that later test classes run in normal mode.
		ClientHarness.directoryMode(false);
	}

	@Test
	@Order(1)
	void firstLoginOfAVersionCopiesTheSystemIntoTheDirectory() throws Exception {
		// The wrong password is tried while the version is still unchanged.
		assertNull(ClientHarness.login("admin", "wrong"), "the directory checks the password");
		float version = JDesignerPro.version;
		// Raising the static version by 0.01 makes this login count as the first of a new version,
		// which copies the system in. The finally block restores the version even if the login
		// throws.
		JDesignerPro.version = version + 0.01f;
		try {
			admin = ClientHarness.login("admin", "secret");
		} finally {
			JDesignerPro.version = version;
		}
		assertNotNull(admin, ClientHarness.loginMessage());
		assertEquals("Ada", admin.cust.firstname);
		assertEquals(2, admin.cust.userid);
		assertEquals(Arrays.asList("01001|JDesignerPro System|3.0"),
			directory("SELECT JDP:JDPSystem, Description, JDP:versionnum FROM JDesignerPro System"));
		assertEquals(Arrays.asList("admin"), directory("SELECT Member FROM Group WHERE CN = 'JDPAdmin'"));
		List<String> options = directory("SELECT JDP:menudesc, JDP:menutype, `ACL:[Entry Rights]` FROM JDesignerPro Menu Option "
			+ "WHERE JDP:menudesc = 'System Maintenance' parent=" + SYSTEM + "\\Main");
		assertEquals(Arrays.asList("System Maintenance|M|JDPAdmin"), options);
		// The number of Main options copied into the directory equals the number of Main rows in
		// the JDPMenu table; both counts are compared as strings.
		assertEquals(UserScreens.value("SELECT COUNT(*) FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = 'Main'"),
			directory("SELECT COUNT(*) FROM JDesignerPro Menu Option parent=" + SYSTEM + "\\Main").get(0));
	}

	@Test
	@Order(2)
	void menuMaintenanceAddsAnOptionInTheDirectory() throws Exception {
		JDPMenuMaint screen = (JDPMenuMaint)ClientHarness.open(admin, "System Maintenance", "Menu Maintenance");
		assertTrue(WidgetHost.items(screen.searchResults.resultList).contains("Main"));
		click(screen, WidgetHost.items(screen.searchResults.resultList).indexOf("Main"));
		// Opening a menu records its name at the bottom of menuStack.
		assertEquals("Main", screen.menuStack[0]);
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.menuname.setText("Main");
			screen.menunum.setText("991");
			screen.menutype.select("Program Module");
			screen.menuobject.setText("JDPBrowser");
			screen.menuparm.setText("Docs/b.htm");
			screen.menudesc.setText("Directory Option");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Menu option successfully added.", screen.user.mainmsg.getStatusMsg());
		// The directory's OU joins the number and the description ("991" + "Directory Option"),
		// and the new option gets status A.
		assertEquals(Arrays.asList("991Directory Option|P|JDPBrowser|Docs/b.htm|A"), directory("SELECT OU, JDP:menutype, JDP:menuobject, "
			+ "JDP:menuparm, JDP:menustat FROM JDesignerPro Menu Option WHERE JDP:menunum = 991 parent=" + SYSTEM + "\\Main"));
		assertTrue(WidgetHost.items(screen.searchResults.resultList).contains("Directory Option"));
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.menuname.setText("Main");
			screen.menunum.setText("991");
			screen.menudesc.setText("Again");
		});
		ClientHarness.press(screen, "Apply");
		// A second option with number 991 in Main is refused with the duplicate message.
		assertEquals("A menu option with this number already exists.", screen.user.mainmsg.getStatusMsg());
	}

	@Test
	@Order(3)
	void systemMaintenanceAddsASystemWithItsMainMenuInTheDirectory() throws Exception {
		JDPSystemMaint screen = (JDPSystemMaint)ClientHarness.open(admin, "System Maintenance", "System Maintenance");
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.JDPSystem.setText("09902");
			screen.JDPSystemDesc.setText("Second System");
			screen.boldfontsize.setText("12");
			screen.plainfontsize.setText("11");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully added.", screen.user.mainmsg.getStatusMsg());
		assertEquals(Arrays.asList("09902|Second System|12"),
			directory("SELECT JDP:JDPSystem, Description, JDP:bfontsize FROM JDesignerPro System WHERE JDP:JDPSystem = '09902'"));
		// Adding a system also creates its Main menu, holding option 1 with JDPMenuMaint, under
		// the parent "09902Second System".
		assertEquals(Arrays.asList("Main|1|JDPMenuMaint"), directory("SELECT a.JDP:menuname, b.JDP:menunum, b.JDP:menuobject "
			+ "FROM JDesignerPro Menu a, JDesignerPro Menu Option b parent=09902Second System"));
	}

	@Test
	@Order(4)
	void userMaintenanceChangesTheDirectorysUserAndTheServersLookupReadsIt() {
		JDPUserMaint screen = (JDPUserMaint)ClientHarness.open(admin, "System Maintenance", "User Maintenance");
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, "lena");
		assertEquals("Lookup", screen.lastname.getText());
		ClientHarness.onEdt(() -> screen.phonenum.setText("555-0199"));
		ClientHarness.press(screen, "Apply");
		assertEquals("User successfully updated.", admin.mainmsg.getStatusMsg());

		// A server-side manager built by hand with a directory path, the test system's entry and a
		// gateway, so that its user manager reads users from the same directory.
		JDPSubsystemMgr manager = new JDPSubsystemMgr(new JaggServer());
		manager.shutdownRequested = true;
		manager.NDSPath = "System/Directory.nds";
		manager.systems.addElement(TestServer.systemEntry());
		manager.jaggSQL = new JDPJagg("http://localhost/");
		String sep = manager.jaggSQL.getSEP();
		// status, first name, CN twice, last name, ..., phone
		assertTrue(manager.userMgr.getUserDetails("01001", 7).startsWith("A" + sep + "Lena" + sep + "lena" + sep + "lena" + sep + "Lookup" + sep),
			manager.userMgr.getUserDetails("01001", 7));
		assertTrue(manager.userMgr.getUserDetails("01001", 7).contains(sep + "555-0199" + sep));
		// An id that is in no directory object gives null rather than an empty record.
		assertNull(manager.userMgr.getUserDetails("01001", 8), "no user 8 in the directory");
	}

	@Test
	@Order(5)
	void statementsTheDirectoryRefuses() throws Exception {
		JDPJagg jagg = nds("admin;secret;");
		// A refused statement returns -1 and leaves its reason in getError.
		assertEquals(-1, jagg.execSQL("SELECT CN FROM Printer", new Vector()));
		assertEquals("Class Printer does not exist in the directory.", jagg.getError());
		assertEquals(-1, jagg.execSQL("INSERT INTO JDesignerPro Menu (OU, JDP:menuname) VALUES ('X', 'X') parent=Nowhere", new Vector()));
		assertEquals("Object Nowhere does not exist.", jagg.getError());
		JDPJagg refused = nds("admin;guess;");
		assertEquals(-1, refused.execSQL("SELECT CN FROM User", new Vector()));
		assertEquals("Login to the directory failed for user admin.", refused.getError());
		// With directory mode off, the same call fails for lack of NDSPATH. The finally block
		// turns the mode back on for tests 6 and 7.
		ClientHarness.directoryMode(false);
		try {
			JDPJagg normal = nds("admin;secret;");
			assertEquals(-1, normal.execSQL("SELECT CN FROM User", new Vector()));
			assertTrue(normal.getError().startsWith("No NDSPATH"), normal.getError());
		} finally {
			ClientHarness.directoryMode(true);
		}
	}

	@Test
	@Order(6)
	void systemMaintenanceRemovesASystemWithItsMenusFromTheDirectory() throws Exception {
		JDPSystemMaint screen = (JDPSystemMaint)ClientHarness.open(admin, "System Maintenance", "System Maintenance");
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, "09902");
		ClientHarness.press(screen, "Remove");
		ClientHarness.press(screen, "Remove");
		assertEquals("Record successfully removed.", screen.user.mainmsg.getStatusMsg());
		assertEquals(Arrays.asList("01001"), directory("SELECT JDP:JDPSystem FROM JDesignerPro System"));
		// The directory file on disk is read as well, so the removed system must be gone from the
		// stored text and not only from query results.
		String file = new String(Files.readAllBytes(new File(TestServer.directoryDir, "System/Directory.nds").toPath()), "UTF-8");
		assertFalse(file.contains("09902"), file);
	}

	@Test
	@Order(7)
	void menuMaintenanceUpdatesAndCopiesAnOptionLoadedFromTheDirectory() throws Exception {
		// a new session, in which New was never pressed
		JDPUser again = ClientHarness.login("admin", "secret");
		assertNotNull(again, ClientHarness.loginMessage());
		JDPMenuMaint screen = (JDPMenuMaint)ClientHarness.open(again, "System Maintenance", "Menu Maintenance");
		click(screen, WidgetHost.items(screen.searchResults.resultList).indexOf("Main"));
		click(screen, WidgetHost.items(screen.searchResults.resultList).indexOf("Directory Option"));
		ClientHarness.onEdt(() -> screen.menudesc.setText("Changed Option"));
		ClientHarness.press(screen, "Apply");
		assertEquals("Menu option successfully updated.", screen.user.mainmsg.getStatusMsg());
		String columns = "SELECT JDP:menudesc, JDP:menutype, JDP:menuobject, JDP:menuparm, JDP:menustat, `ACL:[Entry Rights]` FROM JDesignerPro Menu Option ";
		List<String> option = directory(columns + "WHERE JDP:menunum = 991 parent=" + SYSTEM + "\\Main");
		// The trailing "|" is the empty access-rights field of an option that was added through
		// the screen.
		assertEquals(Arrays.asList("Changed Option|P|JDPBrowser|Docs/b.htm|A|"), option);
		// Copy keeps the loaded fields, so only the number changes, and the 992 row matches the
		// 991 row field for field.
		ClientHarness.press(screen, "Copy");
		ClientHarness.onEdt(() -> screen.menunum.setText("992"));
		ClientHarness.press(screen, "Apply");
		assertEquals("Menu option successfully added.", screen.user.mainmsg.getStatusMsg());
		assertEquals(option, directory(columns + "WHERE JDP:menunum = 992 parent=" + SYSTEM + "\\Main"));
	}

	/**
	 * A gateway whose function is NDSexecSQL, with the credentials passed as the function
	 * parameter in the form "user;password;".
	 */
	static JDPJagg nds(String credentials) {
		JDPJagg jagg = new JDPJagg("http://localhost/");
		jagg.setFCTN("NDSexecSQL");
		jagg.setFCTNP(credentials);
		return jagg;
	}

	/** The rows of a directory statement (as admin), fields joined by | and trimmed. */
	static List<String> directory(String sql) {
		JDPJagg jagg = nds("admin;secret;");
		Vector rows = new Vector();
		assertTrue(jagg.execSQL(sql, rows) >= 0, jagg.getError());
		List<String> list = new java.util.ArrayList<String>();
		// Each row is split on the gateway separator and its fields are trimmed before joining, so
		// padded fields compare as plain text.
		for (Object row : rows) list.add(String.join("|", Arrays.stream(((String)row).split(jagg.getSEP())).map(String::trim).toArray(String[]::new)));
		return list;
	}

	/** A double click on row n of the screen's list, half a second after the event before. */
	static void click(JDPMenuMaint screen, int n) throws Exception {
		// The wait keeps successive calls more than half a second apart, as the doc comment above
		// requires.
		Thread.sleep(550);
		ClientHarness.click(screen.searchResults.resultList, n, 1);
	}
}
