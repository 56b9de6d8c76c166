/*
 * Sends and fetches mail through GreenMail's SMTP and POP3 servers on loopback ports, and drives
 * the application's mail code: JDPSendMail and JDPGetMail directly, the JDPEmailer screen, message
 * jobs run by JDPMessageSvr, job-end notices from JDPNotificationMgr, and SalesReportSessionBean.
 * The registered extension gives each test an empty mail store, so counts of received messages
 * start at zero. Message jobs go through runMessageJob: the client submission is refused for lack
 * of a key, and its parameter text is written to a file that JDPMessageSvr reads and removes.
 * Pager output lands in Bin/pages.log under the server directory, deleted after each test by
 * removePages.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** Mail and pager messages, on a mail server (GreenMail) on this machine's loopback. */
public class MailTest {
	/**
	 * Each port is the first free one from its starting number upward.
	 */
	static final int SMTP_PORT = freePort(10025);
	// JDPGetMail keeps its port in a short
	static final int POP3 = freePort(10110);
	/**
	 * Host and port in the "host:port" form that JDPSendMail takes.
	 */
	static final String SMTP = "127.0.0.1:" + SMTP_PORT;

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup[] {
		new ServerSetup(SMTP_PORT, "127.0.0.1", "smtp"), new ServerSetup(POP3, "127.0.0.1", "pop3")});

	/** The first free port of the loopback from this one on, so that two test runs on one machine do not meet. */
	static int freePort(int port) {
		// A port that cannot be bound throws and the loop tries the next; the probe socket closes
		// before returning, leaving the port for GreenMail.
		for (;; port++)
			try (java.net.ServerSocket s = new java.net.ServerSocket(port, 1, java.net.InetAddress.getLoopbackAddress())) {
				return port;
			} catch (java.io.IOException e) {
			}
	}

	/** A file of all 256 byte values, to be sent as an attachment. */
	static File attachment() throws Exception {
		byte[] b = new byte[600];
		// The cast wraps every 256, so 600 bytes (two full runs plus 88) hold each value 0 to 255.
		for (int i = 0; i < b.length; i++) b[i] = (byte)i;
		File f = File.createTempFile("report", ".bin");
		// The temporary file is removed when the JVM exits.
		f.deleteOnExit();
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	public void messageWithAttachmentArrives() throws Exception {
		File f = attachment();
		JDPSendMail mail = new JDPSendMail(SMTP);
		// A body line starting with a dot must arrive whole, and its newlines as CRLF.
		assertTrue(mail.mailMessage("pat@localhost", "jdp@localhost", "Sales Report", "Totals\n.hidden dot\nend", f.getPath()), mail.result);
		mail.closePort();

		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Sales Report", got[0].getSubject());
		assertEquals("jdp@localhost", got[0].getFrom()[0].toString());
		// Part 0 is the text and part 1 the attachment, named after the file and byte for byte
		// equal to it.
		MimeMultipart parts = (MimeMultipart)got[0].getContent();
		assertEquals("Totals\r\n.hidden dot\r\nend", ((String)parts.getBodyPart(0).getContent()).trim());
		assertEquals(f.getName(), parts.getBodyPart(1).getFileName());
		assertArrayEquals(Files.readAllBytes(f.toPath()), parts.getBodyPart(1).getInputStream().readAllBytes());
	}

	@Test
	public void missingAttachmentSendsNothingAndKeepsTheSession() throws Exception {
		JDPSendMail mail = new JDPSendMail(SMTP);
		long start = System.currentTimeMillis();
		assertFalse(mail.mailMessage("pat@localhost", "jdp@localhost", "lost", "x", new File("no/such/report.bin").getPath()));
		// The missing file fails at once, within 5000 ms, and is named in result; the same session
		// then sends normally, so only that one message arrives.
		assertTrue(System.currentTimeMillis() - start < 5000, mail.result);
		assertTrue(mail.result.contains("report.bin"), mail.result);
		assertTrue(mail.mailMessage("pat@localhost", "jdp@localhost", "next", "y"), mail.result);
		mail.closePort();
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("next", got[0].getSubject());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// Nothing listens on port 1, so the send fails with a message naming the server.
		JDPSendMail mail = new JDPSendMail("127.0.0.1:1");
		assertFalse(mail.mailMessage("pat@localhost", "jdp@localhost", "x", "x"));
		assertTrue(mail.result.startsWith("Mail server 127.0.0.1:1:"), mail.result);
	}

	@Test
	public void getMailReadsTwoMessagesAndDecodesTheAttachment() throws Exception {
		greenMail.setUser("pat@localhost", "pat", "secret");
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		user.jaggSQL = TestServer.jagg();
		user.mainmsg = new JDPStatusMessage(user);
		JDPGetMail pop = new JDPGetMail(user, "127.0.0.1") {
			// Sets the POP3 port before each opening, as the constructor is given only the host.
			boolean openPort() {
				port = (short)POP3;
				return super.openPort();
			}
		};
		// An empty mailbox answers 0 and says so in the status line.
		assertEquals(0, pop.retrieveMessages("pat", "secret"));
		assertEquals("No messages to retrieve.", user.mainmsg.getStatusMsg());
		assertTrue(pop.closePort());

		File f = attachment();
		JDPSendMail mail = new JDPSendMail(SMTP);
		assertTrue(mail.mailMessage("pat@localhost", "ann@localhost", "first", "Hello Pat\n.hidden dot"));
		assertTrue(mail.mailMessage("pat@localhost", "bob@localhost", "second", "See attached", f.getPath()));
		mail.closePort();

		// The port closed above is opened again for the second fetch.
		assertTrue(pop.openPort());
		assertEquals(2, pop.retrieveMessages("pat", "secret"));
		assertEquals("2 messages received.", user.mainmsg.getStatusMsg());
		assertTrue(pop.setMessagePointer(0));
		assertEquals("first", pop.getSubject());
		assertEquals("ann@localhost", pop.getFromAddress());
		assertTrue(pop.getMessage().startsWith("Hello Pat\r\n.hidden dot\r\n"), pop.getMessage());
		assertTrue(pop.setMessagePointer(1));
		assertArrayEquals(new String[] {f.getName()}, pop.getAttachments());
		// The attachment is saved under temp with its own file name, and its bytes must equal the
		// original.
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(TestServer.path("temp"), f.getName()).toPath()));
		assertTrue(pop.closePort());
	}

	/**
	 * JDPEmailer opened through a menu row (its parameter a mail server), on the tables of
	 * jdp/System/JDPEmailer.sql in the test database, which the data source WSWServer names.
	 */
	static JDPEmailer emailer() throws Exception {
		ClientHarness.client();
		try (java.sql.Connection c = TestDb.connect(); java.sql.Statement st = c.createStatement()) {
			// Both tables are dropped first, since the script creates them.
			st.execute("DROP TABLE IF EXISTS EmailAddress, BPCustMain");
			st.execute(new String(Files.readAllBytes(new File("jdp/System/JDPEmailer.sql").toPath())));
			st.execute("INSERT INTO EmailAddress VALUES ('PAT', 'pat@localhost', 'Smith', 'jdp.users'), ('ANN', 'ann@localhost', 'Jones', 'jdp.users')");
		}
		TestDb.update("DELETE FROM JDPDataSrc WHERE sourcename = 'WSWServer'");
		// The data source row WSWServer, pointed at the test database.
		TestDb.update("INSERT INTO JDPDataSrc (sourcename, jdbcdriver, jdbcprefix, jdbcsuffix, conparms, sourcetype, jdbcdirect) VALUES ('WSWServer', ?, ?, ?, '', 'PostgreSQL', 'No')",
			TestDb.DRIVER, TestDb.PREFIX, TestDb.SUFFIX);
		TestDb.update("DELETE FROM JDPMenu WHERE menuname = 'Main' AND menunum = 95");
		TestDb.update("INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menuauth1, menulvl1) "
			+ "VALUES ('01001', 'Main', 95, 'P', 'JDPEmailer', ?, 'Emailer', 'A', '*ALL', 0)", SMTP);
		JDPUser admin;
		try {
			admin = UserScreens.admin();
		} finally {
			// The menu row is removed even if login fails, yet the screen still opens below by its
			// description.
			TestDb.update("DELETE FROM JDPMenu WHERE menuname = 'Main' AND menunum = 95");
		}
		JDPEmailer e = (JDPEmailer)ClientHarness.open(admin, "Emailer");
		// the login sa that its code names cannot be made by the test database's role: the test's own
		e.jaggSQL.setCSTR("UID=" + TestDb.USER + ";PWD=" + TestDb.PASSWORD);
		return e;
	}

	@Test
	public void emailerRowPickedFillsTheFields() throws Exception {
		JDPEmailer e = emailer();
		// a search of the first names; the list shows the addresses (sorted by E_mail)
		ClientHarness.search(e.jdpWhereClause, "PAT");
		assertEquals("pat@localhost", e.searchResults.resultList.getItem(0));
		ClientHarness.click(e.searchResults.resultList, 0, 1);
		assertEquals("PAT", e.FIRSTNAME.getText());
		assertEquals("pat@localhost", e.EMAILADDR.getText());
		assertEquals("Smith", e.LASTNAME.getText());
		assertEquals("jdp.users", e.NEWSGROUP.getText());
	}

	@Test
	public void emailerAppliesAndRemovesTheEntry() throws Exception {
		JDPEmailer e = emailer();
		ClientHarness.search(e.jdpWhereClause, "PAT");
		ClientHarness.press(e, "Remove"); // no row picked: the Apply after it still updates
		assertEquals("You must first make a selection", e.user.mainmsg.getStatusMsg());
		ClientHarness.click(e.searchResults.resultList, 0, 1);
		ClientHarness.onEdt(() -> e.FIRSTNAME.setText("PATRICIA"));
		ClientHarness.press(e, "Apply");
		String sql = "SELECT firstname FROM EmailAddress WHERE emailaddr = 'pat@localhost'";
		// Apply wrote the changed first name to the picked row.
		assertEquals("PATRICIA", UserScreens.value(sql));
		ClientHarness.click(e.searchResults.resultList, 0, 1);
		ClientHarness.press(e, "Remove");
		assertNull(UserScreens.value(sql));
		// Remove deleted only the picked row; the other one remains.
		assertEquals("Jones", UserScreens.value("SELECT lastname FROM EmailAddress"));
	}

	/** A job manager as the server builds it, pointed at the test server (never started: no key). */
	static JDPSubsystemMgr manager() throws Exception {
		TestServer.jagg();
		// Built but never started, its paths and JDBC settings pointed at the test server and
		// database.
		JDPSubsystemMgr m = new JDPSubsystemMgr(new JaggServer());
		m.JDPDirectory = TestServer.dir.getAbsolutePath() + File.separator;
		m.JDPJaggPath = "http://localhost/";
		m.JDPJaggDSN = "JDP";
		m.JDPJaggJdbcDriver = TestDb.DRIVER;
		m.JDPJaggJdbcPrefix = TestDb.PREFIX;
		m.JDPJaggJdbcSuffix = TestDb.SUFFIX;
		m.JDPJaggJdbcUserid = TestDb.USER;
		m.JDPJaggJdbcPassword = TestDb.PASSWORD;
		return m;
	}

	/**
	 * Submits JDPMessageSvr with the saved values as the client does (refused: no key), then runs
	 * the job behind that check on the parameters that the submission sent; its job log.
	 */
	static String runMessageJob(JDPSaveProps props) throws Exception {
		JDPUser admin = ClientHarness.login("admin", "secret");
		JDPSubmitJob submit = new JDPSubmitJob(admin, admin.jaggSQL, "JDPMessageSvr", props, null);
		// join waits for the submission to end before Parameters is read.
		submit.join();
		File f = new File(TestServer.path("temp"), "JDPMessageSvr.txt");
		// ISO-8859-1 writes one byte per character of the parameter text.
		Files.write(f.toPath(), submit.Parameters.getBytes("ISO-8859-1"));
		JDPSubsystemMgr manager = manager();
		JDPJob job = new JDPJob(manager, "JDPMessageSvr", 1);
		// JDPMessageSvr does its work in its constructor and deletes the file it was given.
		new JDPMessageSvr(manager, job, f.getPath());
		assertFalse(f.exists());
		return job.getJobLogBuffer().toString();
	}

	static File pagesLog() {
		return new File(TestServer.dir, "Bin/pages.log");
	}

	@AfterEach
	public void removePages() {
		new File("pagingfile.txt").delete();
		if (TestServer.dir != null) pagesLog().delete();
	}

	@Test
	public void submittedMailJobIsRefusedWithoutAKey() {
		JDPUser admin = ClientHarness.login("admin", "secret");
		JDPEmailSender sender = new JDPEmailSender(admin, admin.jaggSQL);
		sender.setMailServer(SMTP);
		sender.setToAddress("pat@localhost");
		sender.sendSingleMessage();
		ClientHarness.waitFor(() -> admin.mainmsg.getStatusMsg().startsWith("Could not submit 'JDPMessageSvr' to the Enterprise Server."), 30);
		// The refused submission leaves no parameter file in temp and sends no mail.
		assertEquals(0, TestServer.dir.toPath().resolve("temp").toFile().list((d, n) -> n.startsWith("JDPMessageSvr")).length);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void messageJobSendsOneMail() throws Exception {
		JDPEmailSender sender = new JDPEmailSender(ClientHarness.login("admin", "secret"));
		sender.setMailServer(SMTP);
		sender.setToAddress("pat@localhost");
		sender.setReturnAddress("jdp@localhost");
		sender.setMessageSubject("Hello");
		sender.setMessage("One mail");
		// messageFunction names the send method that the job will run.
		sender.s.saveObject("messageFunction", "sendSingleMessage");
		String log = runMessageJob(sender.s);
		assertTrue(log.contains("Message sent to pat@localhost."), log);
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Hello", got[0].getSubject());
		assertEquals("One mail", ((String)got[0].getContent()).trim());
	}

	/** A mail merge over the admin and guest rows of JDPUser, guest's address given. */
	static String mergeJob(String guestAddress) throws Exception {
		JDPUser admin = ClientHarness.login("admin", "secret");
		TestDb.update("UPDATE JDPUser SET emailaddr = ? WHERE username = ?", "admin@localhost", "admin");
		TestDb.update("UPDATE JDPUser SET emailaddr = ? WHERE username = ?", guestAddress, "guest");
		JDPEmailSender sender = new JDPEmailSender(admin, admin.jaggSQL);
		sender.setMailServer(SMTP);
		sender.setReturnAddress("jdp@localhost");
		sender.setMessageSubject("News");
		// @UserName is replaced by each row's username, for example "Dear admin, see you.".
		sender.setMessage("Dear @UserName, see you.");
		sender.setSQL("SELECT emailaddr, username");
		sender.setFromWhereClause("FROM JDPUser WHERE username IN ('admin', 'guest') ORDER BY username");
		sender.setMergeColumns(new String[] {"username"});
		sender.s.saveObject("messageFunction", "sendBulkMail");
		return runMessageJob(sender.s);
	}

	@Test
	public void messageJobMergesTwoRows() throws Exception {
		String log = mergeJob("guest@localhost");
		assertTrue(log.contains("2 of 2 messages sent."), log);
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(2, got.length);
		assertEquals("admin@localhost", got[0].getAllRecipients()[0].toString());
		assertEquals("Dear admin, see you.", ((String)got[0].getContent()).trim());
		assertEquals("guest@localhost", got[1].getAllRecipients()[0].toString());
		assertEquals("Dear guest, see you.", ((String)got[1].getContent()).trim());
	}

	@Test
	public void mergeSkipsABadRecipient() throws Exception {
		String log = mergeJob("nobody");
		assertTrue(log.contains("Invalid Email address: nobody"), log);
		assertTrue(log.contains("1 of 2 messages sent."), log);
		// The invalid address is logged and skipped, so one of the two messages is sent.
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	public void messageJobWithoutAMailServerSendsNothing() throws Exception {
		JDPEmailSender sender = new JDPEmailSender(ClientHarness.login("admin", "secret"));
		sender.setToAddress("pat@localhost");
		sender.s.saveObject("messageFunction", "sendSingleMessage");
		String log = runMessageJob(sender.s);
		// Without a mail server the job logs why and sends nothing.
		assertTrue(log.contains("No mail server given."), log);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void messageJobSendsLoadedPagesToThePagerProgram() throws Exception {
		JDPAlphaSender pager = new JDPAlphaSender(ClientHarness.login("admin", "secret"));
		pager.setServiceProvider("SkyTel");
		pager.setCommPort(2);
		pager.setBaudRate(1200);
		pager.addMessage("555 1234", "Ops", "disk full");
		pager.addMessage("5559999", "Ops", "disk ok");
		pager.unloadMessageArray();
		pager.s.saveObject("messageFunction", "sendLoadedAlphaPages");
		String log = runMessageJob(pager.s);
		assertTrue(log.contains("2 page(s) sent on COM2 at 1200 baud."), log);
		// One line per page: COM port, baud rate, the provider's number, the pager number with
		// spaces removed, then "sender: text".
		assertEquals("COM2 1200 18007596366 5551234 Ops: disk full\nCOM2 1200 18007596366 5559999 Ops: disk ok\n",
			new String(Files.readAllBytes(pagesLog().toPath())));
	}

	@Test
	public void finishedJobIsNotifiedByMailAndPager() throws Exception {
		JDPUser admin = ClientHarness.login("admin", "secret");
		TestDb.update("UPDATE JDPUser SET emailaddr = ?, alphsvcph = ?, alphpgrnum = ? WHERE username = ?",
			"admin@localhost", "18007596366", "5551234", "admin");
		JDPSaveProps settings = new JDPSaveProps(admin);
		settings.saveObject(new TextField(SMTP), "Server", "mailServer");
		settings.saveObject(new TextField("jobs@localhost"), "Server", "returnAddress");
		settings.saveObject("Server.commPort", "3");
		settings.saveObject("Server.baudRate", "9600");
		// Server settings for the notices: mail server, return address, COM port 3 and 9600 baud.
		settings.save(TestServer.path("System/ServerSettings.cfg"));

		JDPSubsystemMgr manager = manager();
		JDPJob done = new JDPJob(manager, "Nightly", 7);
		done.setNotifyUser(admin.cust.userid);
		done.setNotifyVia("B");
		done.setJobStatus(JDPJob.QUEUED);
		done.setJobStatus(JDPJob.ACTIVE);
		// The status steps from QUEUED through ACTIVE to COMPLETE, and setJobStatus returns true
		// for the last step.
		assertTrue(done.setJobStatus(JDPJob.COMPLETE));
		done.setEndDate(new Date());
		// The finished job waits in notifyQueue for the notification manager to take it.
		manager.notifyQueue.addElement(done);
		JDPJob notices = new JDPJob(manager, "JDPNotificationMgr", 8);
		// Runs on its own thread, as the loop stays inside the constructor until shutdownRequested
		// is set.
		new Thread(() -> new JDPNotificationMgr(manager, notices)).start();
		try {
			ClientHarness.waitFor(() -> greenMail.getReceivedMessages().length == 1 && pagesLog().length() > 0, 30);
		} finally {
			// Set even on a timeout, so the notification loop ends.
			manager.shutdownRequested = true;
		}
		MimeMessage got = greenMail.getReceivedMessages()[0];
		assertEquals("Job:Nightly completed", got.getSubject().trim());
		assertEquals("jobs@localhost", got.getFrom()[0].toString());
		String page = new String(Files.readAllBytes(pagesLog().toPath()));
		// The page text starts with the job's name and outcome, sent on COM3 at 9600 baud.
		assertTrue(page.startsWith("COM3 9600 18007596366 5551234 Job:Nightly completed on "), page);
	}

	@Test
	public void salesReportMailsItsReport() throws Exception {
		JDPJob job = new JDPJob(manager(), "Sales Report", 1);
		SalesReportSessionBean bean = new SalesReportSessionBean(job.manager, job, SMTP, "pat@localhost", "jdp@localhost");
		// Mails the report directly and logs the recipient in the job log.
		bean.sendEmail(SMTP, "pat@localhost", "jdp@localhost", "SALES REPORT", "Sales Report");
		assertTrue(job.getJobLogBuffer().toString().contains("Report successfully sent to pat@localhost."), job.getJobLogBuffer().toString());
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Sales Report", got[0].getSubject());
	}
}
