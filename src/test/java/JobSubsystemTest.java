/*
 * Exercises the job subsystem of the manager from TestServer.jobManager(): jobs submitted to
 * queues, run by subsystems and logged to JDPEvtLo, job streams from JDPJobs and JDPJobEn, the
 * scheduler, help indexing, and Invoke, through which a client JDPJagg or JDPRMIConnection calls
 * the manager's methods. submit queues a job; run also waits for it to finish and requires
 * COMPLETE; query reads the database directly to check what jobs wrote. Guarded manager methods
 * answer with the refusal text systemMsg[3], so several tests call the body behind the check
 * themselves. The invoke helper fills a socketless JaggServerCxn with the fields of a request
 * before calling its invoke.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The job subsystem: jobs through the queue manager, subsystems and active jobs of a manager made
 * as JaggServer makes it (TestServer.jobManager, behind the trial check), and Invoke through a
 * client JDPJagg to the server's own manager, whose licence checks refuse.
 */
public class JobSubsystemTest {

	/**
	 * Queues one job with job priority 5 and the given queue priority and held flag; a null job
	 * fails the test, the message naming the queue.
	 */
	static JDPJob submit(String queue, String name, String type, String object, String cons, String parm, int quepri, boolean held) throws Exception {
		JDPSubsystemMgr m = TestServer.jobManager();
		JDPJob job = m.queueMgr.submitJob(queue, "01001", name, "D", "tester", type, object, cons, parm, 5, quepri, held, -1, "", "", "B");
		assertNotNull(job, "queue " + queue);
		return job;
	}

	static JDPJob run(String queue, String name, String type, String object, String cons, String parm) throws Exception {
		JDPJob job = submit(queue, name, type, object, cons, parm, 5, false);
		// Any status from INCOMPLETE upward ends the wait, and COMPLETE lies in that range, so
		// failed and finished jobs both stop it; the assertion then tells them apart and shows the
		// job log.
		ClientHarness.waitFor(() -> job.getJobStatus() >= JDPJob.INCOMPLETE, 60);
		assertEquals(JDPJob.COMPLETE, job.getJobStatus(), job.getJobLog());
		return job;
	}

	/** The rows of a query: columns trimmed and joined by ",", each row ended by ";". */
	static String query(String sql) throws Exception {
		try (Connection c = TestDb.connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuffer sb = new StringBuffer();
			while (rs.next()) {
				// getString can return null; String.valueOf turns it into "null", so trim never
				// sees a null.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? "," : "").append(String.valueOf(rs.getString(i)).trim());
				sb.append(";");
			}
			return sb.toString();
		}
	}

	static java.sql.Date daysAgo(int days) {
		// The day count is multiplied as a long: 30 days is 2,592,000,000 ms, past the int limit.
		return new java.sql.Date(new Date().getTime() - days * 86400000L);
	}

	@Test
	public void classJobPurgesOldLogRowsAndLogsItself() throws Exception {
		TestServer.jobManager();
		String insert = "INSERT INTO JDPEvtLo (EventId, JDPSystem, EventName, StartDate) VALUES (?, '01001', ?, ?)";
		// Two log rows, 30 days and 0 days old; the purge below, told 10 days, keeps only the
		// second.
		TestDb.update(insert, 990001, "old run", daysAgo(30));
		TestDb.update(insert, 990002, "new run", daysAgo(0));
		// Type "C" runs a class: cons gives the constructor's parameter types and parm the
		// matching values, the last of them the 10 that the job log repeats.
		JDPJob job = run("QBATCH", "Purge test", "C", "JDPPurgeJobLog", "(JDPSubsystemMgr,JDPJob,int)", "JDPSubsystemMgr,JDPJob,10");
		assertTrue(job.getJobLog().contains("Purging job logs older than 10 days"), job.getJobLog());
		assertEquals("new run;", query("SELECT EventName FROM JDPEvtLo WHERE EventId IN (990001, 990002)"));

		// unloadJobs writes the finished job's own row to JDPEvtLo, keyed by its job number, which
		// the next query reads.
		job.manager.unloadJobs();
		String row = query("SELECT EventName, JobQueue, SubSystem, FinalSts, EventLog FROM JDPEvtLo WHERE EventId = " + job.getJobNumber());
		// Expects, in column order, the job name, queue QBATCH, subsystem SBATCH, final status 10
		// and a log mentioning the removed entries.
		assertTrue(row.startsWith("Purge test,QBATCH,SBATCH,10,") && row.contains("job log entries removed"), row);
	}

	@Test
	public void osProgramOutputGoesToTheLog() throws Exception {
		// Type "A" runs an operating-system program; what echo prints must appear in the job log.
		JDPJob job = run("QIMMED", "Echo test", "A", "echo", "", "jobs-output");
		assertTrue(job.getJobLog().contains("jobs-output"), job.getJobLog());
	}

	@Test
	public void jobStreamRunsItsEntriesInOrder() throws Exception {
		TestServer.jobManager();
		TestDb.update("INSERT INTO JDPJobs (JDPSystem, StreamName, StreamDesc, LastStatus, LastEntry, Restart) VALUES ('01001', 'Stream test', 'Three entries', 'S', 0, 'F')");
		String entry = "INSERT INTO JDPJobEn (JDPSystem, StreamName, Entry, ObjectType, Object, ObjectParm, ObjectCons, StopIfFail) VALUES ('01001', 'Stream test', ?, 'A', 'echo', ?, ' ', 'Y')";
		TestDb.update(entry, 1, "entry-one");
		TestDb.update(entry, 2, "entry-two");
		// The third entry runs sleep 2, so the stream's end time must lie at least 2000 ms after
		// its start.
		TestDb.update(entry.replace("'echo'", "'sleep'"), 3, "2");
		JDPJob job = run("QIMMED", "Stream test", "J", "Stream test", "", "");
		String log = job.getJobLog();
		// indexOf must be above 0, not just found, and entry-two must follow entry-one, proving
		// the entries ran in order.
		assertTrue(log.indexOf("entry-one") > 0 && log.indexOf("entry-two") > log.indexOf("entry-one"), log);
		assertTrue(log.contains("Starting Application echo (entry 2 of jobstream Stream test)"), log);
		// Each entry's LastStatus is set to S once it has run.
		assertEquals("S;S;S;", query("SELECT LastStatus FROM JDPJobEn WHERE StreamName = 'Stream test' ORDER BY Entry"));
		assertEquals("S,t;", query("SELECT LastStatus, EndTime - StartTime >= 2000 FROM JDPJobs WHERE StreamName = 'Stream test'"));
	}

	@Test
	public void jobStreamStoppedByAFailedEntryFailsTheJob() throws Exception {
		TestServer.jobManager();
		TestDb.update("INSERT INTO JDPJobs (JDPSystem, StreamName, StreamDesc, LastStatus, LastEntry, Restart) VALUES ('01001', 'Failing stream', 'Stops', 'S', 0, 'F')");
		// A class entry with a blank object cannot run; with StopIfFail 'Y' the stream stops at
		// entry 1, records F and LastEntry 1, and the job ends INCOMPLETE.
		TestDb.update("INSERT INTO JDPJobEn (JDPSystem, StreamName, Entry, ObjectType, Object, ObjectParm, ObjectCons, StopIfFail) VALUES ('01001', 'Failing stream', 1, 'C', ' ', ' ', ' ', 'Y')");
		JDPJob job = submit("QIMMED", "Failing stream", "J", "Failing stream", "", "", 5, false);
		ClientHarness.waitFor(() -> job.getJobStatus() >= JDPJob.INCOMPLETE, 60);
		assertEquals(JDPJob.INCOMPLETE, job.getJobStatus(), job.getJobLog());
		assertEquals("F,1;", query("SELECT LastStatus, LastEntry FROM JDPJobs WHERE StreamName = 'Failing stream'"));
	}

	@Test
	public void dueEventIsSubmittedAndTheLicenceRefusesIt() throws Exception {
		JDPSubsystemMgr m = TestServer.jobManager();
		// The event can be picked up only once the scheduler job exists and has logged its start.
		ClientHarness.waitFor(() -> m.schedulerJob.getInstance() != null && m.schedulerJob.getJobLog().contains("JDPScheduler started"), 30);
		Date midnight = new Date();
		midnight.setHours(0);
		midnight.setMinutes(0);
		midnight.setSeconds(0);
		// The setters clear hours, minutes and seconds; dividing and multiplying by 1000 drops the
		// leftover milliseconds, giving today's midnight.
		midnight.setTime(midnight.getTime() / 1000 * 1000);
		// StartTime is milliseconds after midnight; adding 2000 makes the event due two seconds
		// from now, and a day's 86,400,000 ms still fits the int cast.
		long due = new Date().getTime() - midnight.getTime() + 2000;
		TestDb.update("INSERT INTO JDPEvent (JDPSystem, EventName, EventType, Frequency, StartDate, StartTime, Status, ObjectType, Object, ObjectParm, ObjectCons, JobQueue, JobPriorty, QuePriorty, JobHeld, NotifyUser, NotifyVia, NotifyOn, LogEvent)"
			+ " VALUES ('01001', 'Due test', 'O', 'D', ?, ?, 'Y', 'A', 'echo', 'due', ' ', 'QBATCH', 5, 5, 'N', -1, 'P', 'F', 'B')", new java.sql.Date(midnight.getTime()), (int)due);
		// as the event screen does after saving an event
		m.interruptScheduler();
		// The scheduler submits the due event, the licence refuses it, and the refusal lands in
		// the scheduler's log.
		ClientHarness.waitFor(() -> m.schedulerJob.getJobLog().contains("Could not submit 'Due test' to the Enterprise Server"), 30);
	}

	@Test
	public void helpIndexFromTwoPages() throws Exception {
		TestServer.jobManager();
		write("Docs/jobtest1.htm", "<html><head><title>Zebra Page</title></head><body>zebra quokka</body></html>");
		write("Docs/jobtest2.html", "<html><body>Quokka and more</body></html>");
		run("QIMMED", "Index Help Files", "C", "JDPIndexHelpText", "(JDPSubsystemMgr,JDPJob)", "JDPSubsystemMgr,JDPJob");
		// The page without a title is listed under its file name.
		assertEquals("Zebra Page;jobtest2.html;", query("SELECT title FROM JDPDocIx WHERE filename LIKE 'jobtest%' ORDER BY filename"));
		// zebra occurs in one page and quokka in both (its capital Q matched as well), and the
		// assertions expect docindex lengths 1 and 2 for them.
		assertEquals("1;", query("SELECT length(docindex) FROM JDPKeyWd WHERE keyword = 'zebra'"));
		assertEquals("2;", query("SELECT length(docindex) FROM JDPKeyWd WHERE keyword = 'quokka'"));
	}

	static void write(String path, String text) throws Exception {
		// Paths are relative to the test server's directory, where the Docs pages are indexed
		// from.
		try (FileWriter w = new FileWriter(new File(TestServer.dir, path))) {
			w.write(text);
		}
	}

	@Test
	public void invokeReachesTheServersManagerWhichRefusesWithoutLicence() throws Exception {
		ClientHarness.client();
		JDPJagg jagg = TestServer.jagg();
		String s = "java.lang.String";
		// Fifteen parameter types, one per argument of submitJob; every value travels as a String.
		String[] types = {s, s, s, s, s, s, s, s, "int", "int", "boolean", "int", s, s, s};
		String[] args = {"QBATCH", "01001", "Nightly report", "admin", "C", "JDPPurgeJobLog", "(JDPSubsystemMgr,JDPJob,int)", "JDPSubsystemMgr,JDPJob,10",
			"5", "5", "false", "-1", "", "", "B"};
		String refusal = "Could not submit 'Nightly report' to the Enterprise Server. Please purchase the Enterprise Server license from Acme Software.";
		// Polls until the server's manager gives any answer, as it may not yet be ready; the call
		// after it compares the text.
		ClientHarness.waitFor(() -> jagg.invoke("JDPSubsystemMgr", "submitJob", types, args) != null, 30);
		assertEquals(refusal, jagg.invoke("JDPSubsystemMgr", "submitJob", types, args));

		// a package-private method, through the client class that the screens use
		JDPRMIConnection rmi = new JDPRMIConnection(ClientHarness.client().user[0]);
		assertEquals(refusal, rmi.checkJobSubmissionAllowed("Nightly report", ""));
		assertEquals("You must purchase an Enterprise Server license from Acme Software in order to perform this function.",
			jagg.invoke("JDPSubsystemMgr", "setJobQueueHeld", new String[] {"String", "boolean"}, new String[] {"QBATCH", "true"}));
		// A java.lang.Object parameter accepts the string "x", and equals answers a Boolean.
		assertEquals(Boolean.FALSE, jagg.invoke("JDPSubsystemMgr", "equals", new String[] {"java.lang.Object"}, new String[] {"x"}));
		assertNull(rmi.invokeByJobNumber(999999, "toString"));
		// An unknown job number yields null, and the reason is left in the connection's error.
		assertTrue(rmi.jaggSQL.getError().contains("No running object for job 999999"), rmi.jaggSQL.getError());
	}

	/** The fields of a manager's answer (each followed by " " and SEP), trimmed. */
	static String[] fields(Object answer) {
		// Pattern.quote makes SEP match literally, and the -1 limit keeps trailing empty fields so
		// offsets stay aligned.
		String[] f = answer.toString().split(java.util.regex.Pattern.quote(JDPJagg.SEP), -1);
		for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
		return f;
	}

	@Test
	public void userMadeForARequestIsListedBeforeTheRequestIsAdded() throws Exception {
		JDPJaggUserMgr users = TestServer.jobManager().userMgr;
		// Registers a user for a new address and port; its tenth field after the address must read
		// 0, as no request has been added to it yet.
		users.getUser(java.net.InetAddress.getByName("127.0.0.7"), 77, "01001");
		String[] f = fields(users.getUsers());
		int i = java.util.Arrays.asList(f).indexOf("127.0.0.7");
		assertTrue(i > 0 && f.length > i + 9, java.util.Arrays.asList(f).toString());
		assertEquals("0", f[i + 9]);
	}

	@Test
	public void invokeReachesTheUserAndConnectionManagersOfTheTrialStoppedServer() throws Exception {
		JDPUser admin = UserScreens.admin();
		JDPJagg jagg = TestServer.jagg();
		// getUsers: eleven fields a user (id, address, host, system, ...), then the eighteen of its
		// JDPUser row (status, first name, username, ...)
		// (the server's manager answers once it has read its system entry)
		ClientHarness.waitFor(() -> jagg.invoke("JDPJaggUserMgr", "getUsers") != null, 30);
		String[] users = fields(jagg.invoke("JDPJaggUserMgr", "getUsers"));
		boolean listed = false;
		// Each user spans 29 fields (eleven of its own plus eighteen of its JDPUser row): the id
		// at offset 0, the system at 3 and the username at 13, the third field of the JDPUser
		// part.
		for (int i = 0; i + 13 < users.length; i += 29)
			listed |= users[i].equals(Integer.toString(admin.cust.getUserid())) && users[i + 3].equals("01001") && users[i + 13].equals("admin");
		assertTrue(listed, java.util.Arrays.asList(users).toString());

		// a long query is listed (twenty fields a request: its SQL second, its number sixteenth) and killed
		JDPJagg slow = TestServer.jagg();
		String[] answer = new String[1];
		// The thread keeps execSQL's result and error, to see how the killed request ends on the
		// client.
		Thread t = new Thread(() -> answer[0] = slow.execSQL("SELECT pg_sleep(5)", new Vector()) + " " + slow.getError());
		t.start();
		String[] request = new String[1];
		ClientHarness.waitFor(() -> {
			String[] f = fields(jagg.invoke("JDPJaggCxnMgr", "getConnections"));
			// Requests are 20 fields each; starting at 1 visits each request's SQL, its second
			// field, and i + 14 is that request's sixteenth field, its number.
			for (int i = 1; i < f.length; i += 20) if (f[i].equals("SELECT pg_sleep(5)")) request[0] = f[i + 14];
			return request[0] != null;
		}, 10);
		assertEquals("Request successfully killed.", jagg.invoke("JDPJaggCxnMgr", "killRequest", new String[] {"long"}, new String[] {request[0]}));
		t.join(10000);
		// The killed request answers -1 with java.lang.ThreadDeath as its error.
		assertEquals("-1 java.lang.ThreadDeath", answer[0]);
		// Killing the same number again finds nothing to kill.
		assertEquals("Request is no longer active.", jagg.invoke("JDPJaggCxnMgr", "killRequest", new String[] {"long"}, new String[] {request[0]}));
	}

	@Test
	public void setJobJobQueueOfTheClientNamesTheQueueWhereTheManagerTakesIt() throws Exception {
		JaggServer server = new JaggServer();
		server.subsystemMgr = TestServer.jobManager();
		JDPRMIConnection rmi = new JDPRMIConnection(ClientHarness.client().user[0]);
		// the request, served as JaggServer serves it, by the manager of the test JVM
		try (java.net.ServerSocket listener = new java.net.ServerSocket(0)) {
			// ServerSocket(0) takes any free port; the client thread connects to it, and cxn.run
			// serves that one request on this thread before the join.
			rmi.jaggSQL.setPort(listener.getLocalPort());
			Thread t = new Thread(() -> rmi.setJobJobQueue(42, "tester", "QIMMED"));
			t.start();
			JaggServerCxn cxn = new JaggServerCxn(server, listener.accept(), 1);
			cxn.run();
			t.join(10000);
			// JDPSubsystemMgr.setJobJobQueue(int jobNumber, String queue, String userID), refused with no licence key
			assertEquals("setJobJobQueue", cxn.methodName);
			// The client's (42, "tester", "QIMMED") reaches the manager reordered as job number,
			// queue and user ID.
			assertArrayEquals(new String[] {"42", "QIMMED", "tester"}, cxn.args);
			// obj[1] holds the manager's answer, its licence refusal.
			assertEquals(server.subsystemMgr.systemMsg[3], cxn.obj[1]);
		}
	}

	/** Invoke's targets, as JaggServerCxn finds them on the manager that its JaggServer started. */
	static String invoke(String object, String job, int number, String method, String[] types, String[] args) throws Exception {
		JaggServer server = new JaggServer();
		server.subsystemMgr = TestServer.jobManager();
		// No socket: only invoke is called, on fields set by hand.
		JaggServerCxn cxn = new JaggServerCxn(server, null, 0);
		cxn.objectName = object;
		cxn.jobName = job;
		cxn.jobNumber = Integer.toString(number);
		cxn.methodName = method;
		cxn.types = types;
		cxn.args = args;
		// Gives "error" and the message on failure, otherwise the answer's type name and value, or
		// null when there is no answer.
		return cxn.invoke() < 0 ? "error " + cxn.error : cxn.obj == null ? null : cxn.obj[0] + " " + cxn.obj[1];
	}

	@Test
	public void invokeFindsJobsByNumberNameAndClass() throws Exception {
		JDPSubsystemMgr m = TestServer.jobManager();
		ClientHarness.waitFor(() -> m.schedulerJob.getInstance() != null, 30);
		int n = m.schedulerJob.getJobNumber();
		String[] none = {};
		// By job number, JDPJob and JDPActiveJob both find the scheduler job.
		assertEquals("java.lang.String JDPScheduler", invoke("JDPJob", null, n, "getJobName", none, none));
		assertEquals("java.lang.String JDPScheduler", invoke("JDPActiveJob", null, n, "getName", none, none));
		assertTrue(invoke("JDPSubsystemMgr", null, 0, "getJobLog", new String[] {"int"}, new String[] {"" + n}).contains("JDPScheduler started"));
		// With no object name, the job name alone picks the running scheduler instance.
		assertTrue(invoke(null, "JDPScheduler", 0, "getSecondsTillMidnight", none, none).startsWith("java.lang.Long "));
		assertTrue(invoke(null, null, n, "checkDateRange", new String[] {"java.util.Date", "java.util.Date"}, new String[] {null, null}).startsWith("error "));
		assertEquals("java.lang.Boolean true", invoke("JDPScheduler", null, 0, "triggerEvent", new String[] {"String", "String"}, new String[] {"01001", "No such event"}));
		assertEquals("error No running object for JDPNotMe.", invoke("JDPNotMe", null, 0, "toString", none, none));
		assertEquals("error No method nothing on JDPSubsystemMgr.", invoke("JDPSubsystemMgr", null, 0, "nothing", none, none));
	}

	@Test
	public void queueOrderHeldQueueAndSubsystemLimit() throws Exception {
		JDPSubsystemMgr m = TestServer.jobManager();
		JDPJobQueue q = m.getJobQueue("QBATCH");
		JDPSubsystem sub = m.getSubsystem("SBATCH");
		// The guarded call returns the refusal, so the queue is held through JDPJobQueue directly.
		assertEquals(m.systemMsg[3], m.setJobQueueHeld("QBATCH", true));
		// the body of setJobQueueHeld behind its licence check
		q.setQueueHeld(true);
		JDPJob[] jobs = {submit("QBATCH", "Low", "A", "sleep", "", "2", 2, false), submit("QBATCH", "High", "A", "sleep", "", "2", 8, false),
			submit("QBATCH", "Held", "A", "sleep", "", "2", 9, true), submit("QBATCH", "Middle", "A", "sleep", "", "2", 5, false),
			submit("QBATCH", "High too", "A", "sleep", "", "2", 8, false)};
		// Higher queue priority comes first, equal priorities keep submission order (High before
		// High too), and the held job sits last despite its priority 9.
		assertEquals("High,High too,Middle,Low,Held,", names(q.queue));
		assertEquals(JDPJob.QUEUED, jobs[0].getJobStatus());

		// SBATCH runs 3 at a time: the lowest priority waits
		q.setQueueHeld(false);
		// At most three run in SBATCH: High, High too and Middle leave the queue, while Low and
		// Held stay behind.
		ClientHarness.waitFor(() -> sub.getActiveJobCount() == 3, 10);
		assertEquals("Low,Held,", names(q.queue));
		// By the time Low completes, High too has completed as well; Held stays QUEUEDHELD until
		// releaseJob frees it.
		ClientHarness.waitFor(() -> jobs[0].getJobStatus() == JDPJob.COMPLETE, 20);
		assertEquals(JDPJob.COMPLETE, jobs[4].getJobStatus());
		assertEquals(JDPJob.QUEUEDHELD, jobs[2].getJobStatus());
		assertTrue(q.releaseJob(jobs[2].getJobNumber()));
		ClientHarness.waitFor(() -> jobs[2].getJobStatus() == JDPJob.COMPLETE, 20);
	}

	static String names(Vector jobs) {
		String s = "";
		for (int i = 0; i < jobs.size(); i++) s += ((JDPJob)jobs.elementAt(i)).getJobName() + ",";
		return s;
	}

	@Test
	public void killEndsAnActiveJobAsIncomplete() throws Exception {
		JDPSubsystemMgr m = TestServer.jobManager();
		JDPJob job = submit("QIMMED", "Long job", "A", "sleep", "", "20", 5, false);
		ClientHarness.waitFor(() -> job.getJobStatus() == JDPJob.ACTIVE, 10);
		m.unloadJobs();
		// The active job's row in JDPJobA holds its name and status 4.
		assertEquals("Long job,4;", query("SELECT JobName, JobStatus FROM JDPJobA WHERE JobNumber = " + job.getJobNumber()));
		assertEquals(m.systemMsg[3], m.killJob(job.getJobNumber(), "tester"));
		// The refused kill leaves the job running.
		assertEquals(JDPJob.ACTIVE, job.getJobStatus());
		// the body of killJob behind its licence check
		job.setJobStatus(4);
		job.getActiveJob().stop();
		job.getActiveJob().completeJob(false);
		// Status 9, which getJobStatus reports as INCOMPLETE.
		job.setJobStatus(9);
		assertEquals(JDPJob.INCOMPLETE, job.getJobStatus());
		assertNull(m.getSubsystem("SIMMED").getJob(job.getJobNumber()));
		m.unloadJobs();
		// Once unloaded, the job is gone from the manager and from JDPJobA, and its JDPEvtLo row
		// logs the failure.
		assertNull(m.getJob(job.getJobNumber()));
		assertEquals("", query("SELECT JobName FROM JDPJobA WHERE JobNumber = " + job.getJobNumber()));
		assertTrue(query("SELECT EventLog FROM JDPEvtLo WHERE EventId = " + job.getJobNumber()).contains("Job failed"));
	}
}
