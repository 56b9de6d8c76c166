/*
 * Drives the example screens end to end as the admin user through the client harness. A single
 * @BeforeAll loads the sales schema into the test database, registers a data source row for it and
 * adds menu rows through Menu Maintenance, so each test can open its screen by menu path. Tests
 * type into fields or dispatch AWT events on the event thread, then read back screen fields, the
 * menu panel's tab state or the status line. The server-job tests first assert the refused
 * submission and then run the job directly through JobSubsystemTest. The report job mails to the
 * GreenMail server registered here, and the sales helpers refill the shared sales tables before
 * each sales test.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import java.awt.Button;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The examples, opened by admin from their rows under Application Builder / Examples: those that
 * the version update made, and rows added in Menu Maintenance for those it skips on this server or
 * has none for. The sales tables (jdp/System/JDPTutorial.sql) are loaded into the test database,
 * which the data source "JDP Tutorial" names. Server jobs are refused with no licence key; their
 * tests begin behind that check, on the queue manager of TestServer.jobManager.
 */
public class ExamplesTest {
	/**
	 * Set once in rows and read by the tests and by addRow, which checks its status line;
	 * JDPGenerateSourceTest assigns it too before it calls addRow.
	 */
	static JDPUser admin;

	/**
	 * dynamicPort lets the SMTP server take a free port, so report reads the port back from
	 * getSmtp when it builds the job's parameters instead of using a fixed one.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	@BeforeAll
	static void rows() throws Exception {
		// Runs before the admin user is obtained and before any screen or menu is opened.
		ClientHarness.client();
		admin = UserScreens.admin();
		try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
			// The tables and the format function are dropped first, so the script below can create
			// them on a database where an earlier run left them. Both statements go in one execute
			// call.
			st.execute("DROP TABLE IF EXISTS dbo_sales, dbo_stores; DROP FUNCTION IF EXISTS format(timestamp, anycompatible)");
			// The whole script is read as one string and run in a single execute, the same way as
			// the two drops above.
			st.execute(new String(Files.readAllBytes(new File("jdp/System/JDPTutorial.sql").toPath())));
		}
		// Delete before insert keeps exactly one JDP Tutorial row whether or not an earlier run
		// left one.
		TestDb.update("DELETE FROM JDPDataSrc WHERE sourcename = 'JDP Tutorial'");
		// The row reaches the test database through its driver and URL parts, with a UID/PWD
		// parameter string built from the test user and password.
		TestDb.update("INSERT INTO JDPDataSrc (sourcename, jdbcdriver, jdbcprefix, jdbcsuffix, conparms, sourcetype, jdbcdirect) VALUES ('JDP Tutorial', ?, ?, ?, ?, 'PostgreSQL', 'No')",
			TestDb.DRIVER, TestDb.PREFIX, TestDb.SUFFIX, "UID=" + TestDb.USER + ";PWD=" + TestDb.PASSWORD);

		// Menu Maintenance is opened once, and each addRow call below reuses it.
		JDPMenuMaint maint = (JDPMenuMaint)ClientHarness.open(admin, "System Maintenance", "Menu Maintenance");
		// Each row gives a menu, a number in it, the class to load and the label tests open it by.
		// For example, the label "Simple Example" loads class SimpleExample.
		addRow(maint, "JDPExamples", 20, "Screen1", "Screen1");
		addRow(maint, "JDPExamples", 21, "Screen2", "Screen2");
		addRow(maint, "JDPExamples", 22, "SimpleExample", "Simple Example");
		addRow(maint, "JDPExamples", 23, "SalesChartByStore", "Sales Chart");
		addRow(maint, "JDPExamples10", 12, "SalesReportClient", "Sales Report");
		addRow(maint, "JDPAppBuilder", 90, "SimpleMenuControl", "Menu Control");
	}

	/** A Program Module row, added as a user adds it in Menu Maintenance. */
	static void addRow(JDPMenuMaint maint, String menu, int number, String object, String desc) throws Exception {
		// Removes any row at the same menu and number first, so the Apply below adds a row instead
		// of clashing with one from an earlier run.
		TestDb.update("DELETE FROM JDPMenu WHERE menuname = ? AND menunum = ?", menu, number);
		// New clears the form; the fields are then set on the event thread, and Apply stores them.
		// The status message assert stops the caller if the add failed.
		ClientHarness.press(maint, "New");
		ClientHarness.onEdt(() -> {
			maint.menuname.setText(menu);
			maint.menunum.setText(Integer.toString(number));
			maint.menutype.select("Program Module");
			maint.menuobject.setText(object);
			maint.menudesc.setText(desc);
		});
		ClientHarness.press(maint, "Apply");
		assertEquals("Menu option successfully added.", admin.mainmsg.getStatusMsg());
	}

	/** An AWT 1.0 action of a plain button, as a press delivers it. */
	static void action(Button b) {
		// The label is used as the action command, as a real press sends it, so handlers that
		// compare the command string see the label.
		ClientHarness.onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}

	static void type(TextField field, String text) {
		// Only the text is set, on the event thread; no key events are sent, which is why
		// simpleExample dispatches its own key release.
		ClientHarness.onEdt(() -> field.setText(text));
	}

	static JDPTabSelectTopPanel menu() {
		// The admin's menu panel, whose tab names, selected index and current menu the tests read.
		return (JDPTabSelectTopPanel)admin.jdpMenuPanel;
	}

	@Test
	public void screen1SendsItsTextToScreen2AndSelectsIt() {
		Screen1 s1 = (Screen1)ClientHarness.open(admin, "Application Builder", "Examples", "Screen1");
		assertNotNull(s1.Screen2, "Screen1 opens Screen2 through its row");
		type(s1.TextField1, "hello screen 2");
		// Button1 copies TextField1 into the Screen2 that Screen1 opened and brings Screen2's tab
		// forward. The last assert finds the selected tab's name by indexing getTabnames with
		// getSelectedIndex.
		action(s1.Button1);
		assertEquals("hello screen 2", s1.Screen2.TextField1.getText());
		assertEquals("Screen2", menu().getTabnames()[menu().getSelectedIndex()]);
	}

	@Test
	public void simpleExampleCopiesAndReversesItsText() {
		SimpleExample s = (SimpleExample)ClientHarness.open(admin, "Application Builder", "Examples", "Simple Example");
		type(s.TextField1, "abc");
		// The key release is what copies the field into the button label: with "abc" typed,
		// releasing 'c' gives the label "abc".
		ClientHarness.onEdt(() -> s.TextField1.dispatchEvent(new KeyEvent(s.TextField1, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c')));
		assertEquals("abc", s.Button1.getLabel());
		// The action's command is the label, and the press writes the text back reversed, so "abc"
		// becomes "cba".
		ClientHarness.onEdt(() -> s.Button1.dispatchEvent(new ActionEvent(s.Button1, ActionEvent.ACTION_PERFORMED, "abc")));
		assertEquals("cba", s.TextField1.getText());
	}

	@Test
	public void simpleInstanceShowsItsButtonAndText() {
		// Reached through two menu levels, Example Menu2 and then Instances.
		SimpleInstance s = (SimpleInstance)ClientHarness.open(admin, "Application Builder", "Examples", "Example Menu2", "Instances");
		assertEquals("Press Here", s.Button1.getLabel());
		assertTrue(s.RichText1.getText().startsWith("This sample uses the java.lang.String class"));
	}

	@Test
	public void simpleMenuControlSelectsTheTabsItNames() {
		SimpleMenuControl s = (SimpleMenuControl)ClientHarness.open(admin, "Application Builder", "Menu Control");
		// Button2 switches the current menu to JDPExamples3. After Button1 the tabs include Menu
		// Maintenance, and the assert message lists the tab names seen.
		action(s.Button2);
		assertEquals("JDPExamples3", menu().currentMenu);
		action(s.Button1);
		assertTrue(Arrays.asList(menu().getTabnames()).contains("Menu Maintenance"), Arrays.asList(menu().getTabnames()).toString());
	}

	@Test
	public void simpleEmailSubmitsItsMailJobWhichIsRefused() {
		SimpleEmail s = (SimpleEmail)ClientHarness.open(admin, "Application Builder", "Examples", "Example Menu2", "Simple Email");
		type(s.toAddress, "pat@localhost");
		ClientHarness.press(s, "Send Message");
		// Waits up to 30, in waitFor's unit, for the status line to move past the submitted
		// message, then expects the refusal that names JDPMessageSvr.
		ClientHarness.waitFor(() -> !admin.mainmsg.getStatusMsg().equals("Email job submitted"), 30);
		assertTrue(admin.mainmsg.getStatusMsg().startsWith("Could not submit 'JDPMessageSvr' to the Enterprise Server"), admin.mainmsg.getStatusMsg());
	}

	@Test
	public void securityChecksJobIsRefusedAndValidatesBehindTheCheck() throws Exception {
		SecurityCheck s = (SecurityCheck)ClientHarness.open(admin, "Application Builder", "Examples", "Server Side Menu", "Security Check");
		ClientHarness.press(s, "Validate");
		// With no UserSecurityCheck job running, Validate reports that the job is missing.
		assertEquals("Could not find UserSecurityCheck job. Check that job is running on server", admin.mainmsg.getStatusMsg());

		// the submission behind the check; the job stays running to answer validateUser
		JDPJob job = JobSubsystemTest.submit("QIMMED", "UserSecurityCheck", "C", "UserSecurityCheck", "(JDPSubsystemMgr,JDPJob)", "JDPSubsystemMgr,JDPJob", 5, false);
		// Waits for the job to create its instance. The manager then lists the job under its name
		// as its number followed by a semicolon.
		ClientHarness.waitFor(() -> job.getInstance() != null, 30);
		assertEquals(job.getJobNumber() + ";", job.manager.getJobsForName("UserSecurityCheck"));
		UserSecurityCheck check = (UserSecurityCheck)job.getInstance();
		// A name in other case with a trailing space, and the password in upper case, is accepted.
		// A wrong password or an unknown name is refused.
		assertTrue(check.validateUser("Admin ", "SECRET"));
		assertFalse(check.validateUser("admin", "wrong"));
		assertFalse(check.validateUser("nobody", "secret"));
	}

	@Test
	public void salesReportIsRefusedAndMailsTheSalesByStoreBehindTheCheck() throws Exception {
		SalesReportClient s = (SalesReportClient)ClientHarness.open(admin, "Application Builder", "Examples", "Server Side Menu", "Sales Report");
		ClientHarness.press(s, "Send");
		assertTrue(admin.mainmsg.getStatusMsg().startsWith("Could not submit 'Sales Report' to the Enterprise Server"), admin.mainmsg.getStatusMsg());

		// Two stores: Barnum's with two sales of 50 and 75, Bookbeat with one sale of 15.
		sales("('7066', 'Barnum''s'), ('8042', 'Bookbeat')", "('7066', 'A2976', '1993-05-24', 50, 'PC8888'), "
			+ "('7066', 'QA7442.3', '1994-09-13', 75, 'PS2091'), ('8042', '423LL922', '1994-09-14', 15, 'MC3021')");
		JDPJob job = report();
		assertTrue(job.getJobLog().contains("Report successfully sent to pat@localhost."), job.getJobLog());
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Sales Report", got[0].getSubject());
		// CRLF line ends become \n, so the ^…$ MULTILINE patterns below match whole lines.
		String body = ((String)got[0].getContent()).replace("\r\n", "\n");
		// Barnum's first sale line carries its name, and its next sale is indented 25 spaces. Its
		// subtotal 50+75=125 follows 69 spaces. Bookbeat's 15 follows 70 spaces, one more than the
		// wider 125. The grand total is 125+15=140. \S+ stands for the printed date.
		String[] lines = {"Barnum's +\\S+ +A2976 +PC8888 +50", " {25}\\S+ +QA7442.3 +PS2091 +75", " {69}125", "Bookbeat +\\S+ +423LL922 +MC3021 +15",
			" {70}15", " {69}140"};
		for (String line : lines) assertTrue(Pattern.compile("^" + line + "$", Pattern.MULTILINE).matcher(body).find(), line + " in\n" + body);
		// Barnum's subtotal must come before Bookbeat's lines.
		assertTrue(body.indexOf("Bookbeat") > body.indexOf("125"), body);
	}

	/** Empties the sales tables and inserts those rows. */
	static void sales(String stores, String sales) throws Exception {
		// Sales are emptied before stores. A null argument leaves that table empty, which the
		// no-sales test uses.
		TestDb.update("DELETE FROM dbo_sales");
		TestDb.update("DELETE FROM dbo_stores");
		if (stores != null) TestDb.update("INSERT INTO dbo_stores VALUES " + stores);
		if (sales != null) TestDb.update("INSERT INTO dbo_sales VALUES " + sales);
	}

	/** The report job, run behind the submission check, mailing to the test's mail server. */
	static JDPJob report() throws Exception {
		// The last argument lists the values for the signature string: manager, job, the SMTP host
		// with GreenMail's port, the recipient address and then the other address.
		return JobSubsystemTest.run("QIMMED", "Sales Report", "C", "SalesReportSessionBean", "(JDPSubsystemMgr,JDPJob,String,String,String)",
			"JDPSubsystemMgr,JDPJob,127.0.0.1:" + greenMail.getSmtp().getPort() + ",pat@localhost,jdp@localhost");
	}

	@Test
	public void salesReportWithNoSalesSendsNothing() throws Exception {
		// A store with no sales: the job logs that nothing was found, and no message reaches
		// GreenMail.
		sales("('7066', 'Barnum''s')", null);
		JDPJob job = report();
		assertTrue(job.getJobLog().contains("Failed to retrieve any reportable data."), job.getJobLog());
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void salesChartSumsTheSalesByMonthAndForTheStoreChosen() throws Exception {
		sales("('7066', 'Barnum''s'), ('8042', 'Bookbeat')", "('7066', 'A2976', '1993-05-24', 50, 'PC8888'), ('7066', 'QA7442.3', '1994-09-13', 75, 'PS2091'), "
			+ "('8042', '423LL922', '1994-09-14', 15, 'MC3021')");
		SalesChartByStore s = (SalesChartByStore)ClientHarness.open(admin, "Application Builder", "Examples", "Sales Chart");
		JDPChartParms p = s.Chart1CL1.p;
		// With all stores, month 94/09 sums 75+15=90 and 93/05 holds 50, with the newest month
		// first.
		assertEquals(Arrays.asList("94/09", "93/05"), Arrays.asList(p.xaxisLabel));
		assertEquals(90f, p.chartData[0][0]);
		assertEquals(50f, p.chartData[0][1]);
		// Choosing Bookbeat and pressing Search leaves only its month, 94/09, at 15.
		ClientHarness.onEdt(() -> s.Chart1SP1.matchUsing.select("Bookbeat"));
		ClientHarness.press(s.Chart1SP1, "Search");
		assertEquals(Arrays.asList("94/09"), Arrays.asList(s.Chart1CL1.p.xaxisLabel));
		assertEquals(15f, s.Chart1CL1.p.chartData[0][0]);
	}
}
