/*
 * Checks the client end to end against the test database through ClientHarness and a server
 * gateway. It covers what first-run setup creates, a setup that cannot reach its database, which
 * menu tabs a login shows, why a login is refused, and how menu entries open modules. rows and sql
 * run SQL through a fresh gateway from TestServer, and fail the test with the gateway's error on a
 * negative result. Tests that add menu or user rows number them above 90 and delete them in
 * finally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The client (ClientHarness): first-run setup on an empty database, logins, menus and modules. */
public class JDesignerProTest {

	/** Rows of a query through the server, fields trimmed and joined by "|". */
	static List<String> rows(String sql) throws Exception {
		JDPJagg jagg = TestServer.jagg();
		Vector rows = new Vector();
		assertTrue(jagg.execSQL(sql, rows) >= 0, jagg.getError());
		String[] r = new String[rows.size()];
		for (int i = 0; i < r.length; i++) {
			// Each row comes back as one string with fields separated by character 3. The split
			// keeps trailing empty fields, so 1|guest||G|01001 shows an empty password.
			String[] f = ((String)rows.elementAt(i)).split("" + (char)3, -1);
			for (int j = 0; j < f.length; j++) f[j] = f[j].trim();
			r[i] = String.join("|", f);
		}
		return Arrays.asList(r);
	}

	static void sql(String sql) throws Exception {
		JDPJagg jagg = TestServer.jagg();
		assertTrue(jagg.execSQL(sql, new Vector()) >= 0, jagg.getError());
	}

	static List<String> tabs(JDPUser user) {
		return Arrays.asList(user.jdpMenuPanel.getTabnames());
	}

	@Test
	public void firstRunSetupInstallsTheSystemAndLogsTheAdminIn() throws Exception {
		JDesignerPro jdp = ClientHarness.client();
		JDPUser admin = jdp.user[0];
		assertEquals("admin", admin.cust.username);
		assertTrue(admin.jdpMainWindow.isShowing());
		assertEquals(List.of("Welcome", "Application Builder", "Enterprise Server", "System Maintenance", "Tools", "Manual"), tabs(admin));

		List<String> tables = rows("SELECT tablename FROM pg_tables WHERE schemaname = 'public'");
		for (String t : new String[] {"jdpdatasrc", "jdpsystemdef", "jdpmenu", "jdpmenuauth", "jdpuser", "jdpclassdef", "jdptmptype", "jdptmpgrp"})
			assertTrue(tables.contains(t), t + " in " + tables);
		// Setup makes guest as user 1 with no password and status G, and admin as user 2 with
		// status A, both on system 01001.
		assertEquals(List.of("1|guest||G|01001", "2|admin|secret|A|01001"),
			rows("SELECT userid, username, password, status, jdpsystem0 FROM JDPUser WHERE userid <= 2 ORDER BY userid"));
		assertEquals(List.of("1|Main|*ALL|", "2|Main|*ALL|ADMIN"),
			rows("SELECT userid, initmenu, menuauth1, menuauth2 FROM JDPMenuAuth WHERE JDPSystem = '01001' AND userid <= 2 ORDER BY userid"));
		// the first login updated the system to the program's version
		assertEquals(List.of("3.0"), rows("SELECT versionnum FROM JDPSystemDef WHERE JDPSystem = '01001'"));

		String ini = ClientHarness.setupIni;
		// Setup wrote the system's line to the ini, holding the driver, the JDBC prefix and the
		// test database's suffix, user and password.
		assertTrue(ini.contains("\r\n01001http://localhost/ DSN=JDP;JDBCDRIVER=org.postgresql.Driver;JDBCPREFIX=jdbc:postgresql:;JDBCSUFFIX="
			+ TestDb.SUFFIX + ";UID=" + TestDb.USER + ";PWD=" + TestDb.PASSWORD + ";"), ini);
	}

	@Test
	public void setupRefusesADatabaseItCannotReach() throws Exception {
		JDesignerPro jdp = ClientHarness.client();
		String ini = new String(Files.readAllBytes(new File(TestServer.dir, "JDesignerPro.ini").toPath()));
		JDPSetup setup = new JDPSetup(jdp, "");
		try {
			setup.adminPassword.setText("other");
			setup.selectDSN.datasource.setText("JDP");
			setup.selectDSN.jdbcsuffix.setText("//localhost:1/nothere");
			// Port 1 has no database behind it, so Install fails, and the ini text is compared
			// with its earlier state to show nothing was written.
			ClientHarness.press(setup, "Install JDP");
			assertTrue(setup.user.mainmsg.getStatusMsg().startsWith("Unable to connect to JDP: "), setup.user.mainmsg.getStatusMsg());
			assertEquals(ini, new String(Files.readAllBytes(new File(TestServer.dir, "JDesignerPro.ini").toPath())));
		} finally {
			// The setup window is disposed even when an assertion fails.
			setup.dispose();
		}
	}

	@Test
	public void menusShowWhatTheUsersAuthorityAllows() throws Exception {
		ClientHarness.client();
		String insert = "INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, "
			+ "menuauth1, menulvl1) VALUES ('01001', 'Main', ";
		sql(insert + "91, 'P', 'JDPUserMaint', '', 'Inactive', 'I', '*ALL', 0)");
		// Entry 91 has status I; entry 92 has status A but level 5 and ADMIN authority. The admin
		// sees neither.
		sql(insert + "92, 'P', 'JDPUserMaint', '', 'Level 5', 'A', 'ADMIN', 5)");
		try {
			// user name and password without case
			JDPUser admin = ClientHarness.login("Admin", "SECRET");
			assertNotNull(admin, ClientHarness.loginMessage());
			assertEquals("admin", admin.cust.username);
			assertTrue(tabs(admin).contains("System Maintenance"), tabs(admin).toString());
			assertFalse(tabs(admin).contains("Inactive") || tabs(admin).contains("Level 5"), tabs(admin).toString());

			JDPUser guest = ClientHarness.login("guest", "");
			assertNotNull(guest, ClientHarness.loginMessage());
			assertTrue(tabs(guest).contains("Welcome"), tabs(guest).toString());
			assertFalse(tabs(guest).contains("System Maintenance"), tabs(guest).toString());
		} finally {
			sql("DELETE FROM JDPMenu WHERE menunum > 90");
		}
	}

	@Test
	public void refusedLoginsSayWhy() throws Exception {
		ClientHarness.client();
		String insert = "INSERT INTO JDPUser (userid, username, password, status, jdpsystem0, totallogin) VALUES (";
		sql(insert + "91, 'suspended', 'pw', 'S', '01001', 0)");
		sql(insert + "92, 'elsewhere', 'pw', 'A', '01002', 0)");
		try {
			// Each refusal returns null and leaves its reason in loginMessage: a wrong password,
			// status S, and a user whose only system is 01002.
			assertNull(ClientHarness.login("admin", "wrong"));
			assertEquals("Invalid username or password.", ClientHarness.loginMessage());
			assertNull(ClientHarness.login("suspended", "pw"));
			assertEquals("This account is suspended.", ClientHarness.loginMessage());
			assertNull(ClientHarness.login("elsewhere", "pw"));
			assertEquals("This account may not use system 01001.", ClientHarness.loginMessage());
		} finally {
			sql("DELETE FROM JDPUser WHERE userid > 90");
		}
	}

	@Test
	public void menuEntriesOpenTheirModulesOnce() throws Exception {
		ClientHarness.client();
		sql("INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menuauth1, menulvl1) "
			+ "VALUES ('01001', 'Main', 91, 'P', 'JDPNoSuchModule', '', 'Missing', 'A', '*ALL', 0)");
		JDPUser admin;
		try {
			// The entry is deleted as soon as admin has logged in; the rest of the test relies on
			// the menu built at login still holding it.
			admin = ClientHarness.login("admin", "secret");
		} finally {
			sql("DELETE FROM JDPMenu WHERE menunum > 90");
		}
		// A missing module class yields null and a status message, while the main window stays up.
		assertNull(ClientHarness.open(admin, "Missing"));
		assertEquals("Module JDPNoSuchModule not found.", admin.mainmsg.getStatusMsg());
		assertTrue(admin.jdpMainWindow.isShowing());

		Component m = ClientHarness.open(admin, "System Maintenance", "User Maintenance");
		assertTrue(m instanceof JDPUserMaint, String.valueOf(m));
		assertTrue(m.isShowing());
		// Opening a module puts << as the first tab.
		assertEquals("<<", tabs(admin).get(0));
		ClientHarness.open(admin);
		// A second open of the same entry returns the instance made the first time.
		assertSame(m, ClientHarness.open(admin, "System Maintenance", "User Maintenance"));
	}
}
