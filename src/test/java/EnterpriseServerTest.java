/*
 * Drives the Enterprise Server screens through ClientHarness as the admin uses them, seeding and
 * checking rows through TestDb and UserScreens around each step. The single admin session is
 * shared by every test, and each test opens its screen from the menu, sets fields on the AWT event
 * thread, presses buttons and reads the status bar through message(). Each test deletes the rows
 * it depends on before inserting them, so leftovers from an earlier run do not change what it
 * sees. With no licence key, the job log, event and stream maintenance work, while submissions and
 * queue or subsystem changes return the refusal messages asserted here.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Enterprise Server screens as the admin opens them from the Enterprise Server menu that the
 * first login's version update made, and Server Job Preview through a row added in Menu
 * Maintenance. No licence key: the server refuses submissions and queue changes, and the screens
 * show that answer.
 */
public class EnterpriseServerTest {
	/**
	 * Reassigned in serverJobPreviewFromAMenuRow after the menu row is added; later tests then use
	 * that session.
	 */
	static JDPUser admin;

	@BeforeAll
	static void login() {
		admin = UserScreens.admin();
	}

	/**
	 * The admin's status bar text. Reading it right after a press is enough because
	 * ClientHarness.press waits until the action event has run.
	 */
	static String message() {
		return admin.mainmsg.getStatusMsg();
	}

	/** Picks the row of that key in the results, with the action a click on it posts. */
	static void pick(JDPSearchResults results, String... key) {
		// Both steps run in one event-thread task, so the selection and the action it posts are
		// handled as a click would handle them.
		ClientHarness.onEdt(() -> {
			results.setSelectedKey(key);
			results.postEvent(new Event(results.tree, Event.ACTION_EVENT, null));
		});
		// Also proves the key exists in the results: a key that is not listed would leave a
		// different selection.
		assertArrayEquals(key, results.getSelectedKey());
	}

	/**
	 * Writes one finished job-log row for system 01001. Only id, name, start date, start time and
	 * log text vary; the start time in milliseconds is 3600000 plus one minute per id, so id 1
	 * starts at 3660000 and id 3 at 3780000. TotalTime 90000 ms, FinalSts 10 and Notified -1 are
	 * the same for every row.
	 */
	static void log(int id, String name, String date, String log) throws Exception {
		TestDb.update("INSERT INTO JDPEvtLo (EventId, JDPSystem, EventName, EvtSource, Category, UserName, Computer, QueueDate, QueueTime, "
			+ "JobQueue, SubSystem, StartDate, StartTime, EndDate, EndTime, ObjectType, Object, ObjectParm, ObjectCons, Notified, NotifyVia, "
			+ "TotalTime, FinalSts, EventLog) VALUES (?, '01001', ?, 'Scheduler', 'Recurring', 'admin', 'localhost', '2026-01-05', 3600000, "
			+ "'QBATCH', 'SBATCH', CAST(? AS date), ?, '2026-01-05', 3690000, 'C', 'JDPPurgeJobLog', ' ', '()', -1, ' ', 90000, 10, ?)",
			id, name, date, 3600000 + id * 60000, log);
	}

	@Test
	void jobLogListsShowsAndClears() throws Exception {
		// Empties the whole log so that the three rows below are the only results and the counts
		// that follow are exact.
		TestDb.update("DELETE FROM JDPEvtLo");
		log(1, "Log Job A", "2026-01-05", "first run of A");
		log(2, "Log Job B", "2026-01-06", "run of B");
		log(3, "Log Job A", "2026-01-05", "second run of A");
		// the search panel opens with its first field chosen (it failed to open without one)
		JDPJobLogInquiry screen = (JDPJobLogInquiry)ClientHarness.open(admin, "Enterprise Server", "Job Log Inquiry");
		// The four setters and newSearch share one event-thread task, so the search runs with all
		// its choices set.
		assertEquals("Job Number", screen.SearchPanel1.chooseFrom.getSelectedItem());
		ClientHarness.onEdt(() -> {
			screen.setSearchOn("Job Name");
			screen.setMatchUsing("Begins with");
			screen.setMatchConstant("Log Job");
			screen.newSearch();
		});
		// Job Name / Started: by name, then the newest start first; Started / Job Name: by date
		assertEquals("[Log Job A, Log Job B]", JDPTreePickerTest.names(screen.ResultList1.tree.treeRoot));
		// Rows 1 and 3 share Log Job A and a start date; row 3 starts two minutes later (3780000
		// against 3660000 ms), so it comes before row 1, and Log Job B follows.
		assertArrayEquals(new String[] {"3", "1", "2"}, screen.ResultList1.recordKey0);
		ClientHarness.onEdt(() -> {
			screen.Choice1.select("Started / Job Name");
			screen.Choice1.postEvent(new Event(screen.Choice1, Event.ACTION_EVENT, null));
		});
		assertEquals("ResultList2", screen.CardPanel1.getSelectedComp());
		ClientHarness.onEdt(() -> screen.newSearch());
		// Row 2 has the later date and comes first; rows 1 and 3 share a date, so row 3's later
		// start time puts it ahead of row 1.
		assertArrayEquals(new String[] {"2", "3", "1"}, screen.ResultList2.recordKey0);

		pick(screen.ResultList2, "1");
		assertEquals("Log Job A", screen.EVENTNAME1.getText());
		assertEquals("first run of A", screen.EVENTLOG1.getText());
		// FinalSts 10 shows as Complete, and TotalTime 90000 ms shows as one minute and thirty
		// seconds.
		assertEquals("Complete", screen.FINALSTS1.getText());
		assertEquals("0 hr 1 min 30 secs", screen.TOTALTIME1.getText());
		assertEquals("", screen.NOTIFIED1.getText());

		ClientHarness.press(screen, "Clear this Job from log");
		assertEquals("Log successfully cleared.", message());
		// Three rows fall to one and only key 2 is left, so clearing the picked run of Log Job A
		// also removes its other run (row 3).
		assertEquals("1", UserScreens.value("SELECT COUNT(*) FROM JDPEvtLo"));
		assertArrayEquals(new String[] {"2"}, screen.ResultList2.recordKey0);
		assertEquals("[Log Job B]", JDPTreePickerTest.names(screen.ResultList1.tree.treeRoot));
		ClientHarness.press(screen, "Clear complete log");
		// Clear complete log empties the table, so later runs of this test start from an empty log
		// as well.
		assertEquals("0", UserScreens.value("SELECT COUNT(*) FROM JDPEvtLo"));
	}

	@Test
	void eventAddedReadBackChangedSubmittedAndDeleted() throws Exception {
		// Removes every event whose name starts with Test Event, so Add is not refused by a row
		// from an earlier run.
		TestDb.update("DELETE FROM JDPEvent WHERE EventName LIKE 'Test Event%'");
		JDPEventMaintenance screen = (JDPEventMaintenance)ClientHarness.open(admin, "Enterprise Server", "Event Maintenance");
		JDPObjectSelection action = screen.JDPObjectSelection1;
		ClientHarness.onEdt(() -> {
			screen.EVENTNAME1.setText("Test Event");
			screen.EVENTDESC1.setText("An event of the tests");
			screen.STATUS1.setState(true);
			screen.EVENTTYPE1.selectKey("O");
			// Posting the action after selectKey switches the type card, as a user's pick would;
			// the One Time card is ChiselPanel6, checked below.
			screen.EVENTTYPE1.postEvent(new Event(screen.EVENTTYPE1, Event.ACTION_EVENT, null));
			screen.oneTimeStartDate.setDate(new java.util.Date(126, 0, 5));
			screen.oneTimeStartTime.setText("2:30");
			screen.Choice1.select("PM");
			// a Java class; its name, Enter: its constructors as the server finds them
			action.OBJECTTYPE1.selectKey("C");
			action.OBJECTTYPE1.postEvent(new Event(action.OBJECTTYPE1, Event.ACTION_EVENT, null));
			action.OBJECT1.setText("JDPJobLogInquiry");
			action.OBJECT1.postEvent(new Event(action.OBJECT1, Event.ACTION_EVENT, "JDPJobLogInquiry"));
			screen.JOBQUEUE.select("QBATCH");
			screen.JOBHELD.selectKey("Y");
			screen.QUEPRIORTY.setText("3");
			screen.LOGEVENT1.selectKey("B");
		});
		// The class name posted with Enter fills the constructor choice, and "()" is the one
		// expected for JDPJobLogInquiry.
		assertEquals("()", action.getConstructor());
		assertEquals("ChiselPanel6", screen.CardPanel1.getSelectedComp());
		ClientHarness.press(screen, "Add");
		assertEquals("Record successfully added.", message());
		// StartTime is stored in milliseconds: 2:30 PM is 14 hours 30 minutes, so 14 × 3600000 +
		// 30 × 60000 = 52200000. The 5 in JobPriorty is not set by the steps above.
		assertEquals("O|Y|C|JDPJobLogInquiry|()|QBATCH|5|3|Y|B|52200000", UserScreens.value("SELECT EventType || '|' || Status || '|' || "
			+ "ObjectType || '|' || trim(Object) || '|' || trim(ObjectCons) || '|' || trim(JobQueue) || '|' || JobPriorty || '|' || QuePriorty "
			+ "|| '|' || JobHeld || '|' || LogEvent || '|' || StartTime FROM JDPEvent WHERE EventName = 'Test Event'"));

		// Clearing the fields first means the values checked below can only come from the picked
		// row being read back.
		ClientHarness.onEdt(() -> screen.Columns1ClearFields());
		pick(screen.ResultList1, "01001", "Test Event");
		assertEquals("An event of the tests", screen.EVENTDESC1.getText());
		assertEquals("One Time", screen.EVENTTYPE1.getSelectedItem());
		assertEquals("2:30", screen.oneTimeStartTime.getText());
		assertEquals("PM", screen.Choice1.getSelectedItem());
		assertEquals("C", action.getObjectType());
		assertEquals("JDPJobLogInquiry", action.getObject());
		assertEquals("()", action.getConstructor());
		assertEquals("QBATCH", screen.JOBQUEUE.getSelectedItem());

		// a recurring schedule: every second week on Monday and Friday
		ClientHarness.onEdt(() -> {
			screen.EVENTDESC1.setText("Changed by the tests");
			screen.EVENTTYPE1.selectKey("R");
			screen.EVENTTYPE1.postEvent(new Event(screen.EVENTTYPE1, Event.ACTION_EVENT, null));
			screen.recur.setFrequency("W");
			screen.recur.setFreqInt(2);
			// The seven flags select Monday and Friday (the first and fifth days) in a schedule
			// that repeats every second week.
			screen.recur.setFreqDays("YNNNYNN");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully updated.", message());
		assertEquals("R|Changed by the tests|W|2|YNNNYNN", UserScreens.value("SELECT EventType || '|' || trim(EventDesc) || '|' || Frequency "
			+ "|| '|' || FreqInt || '|' || FreqDays FROM JDPEvent WHERE EventName = 'Test Event'"));
		// The day flags are changed on screen only, so finding YNNNYNN again after the pick shows
		// the schedule was reloaded from the table.
		ClientHarness.onEdt(() -> screen.recur.setFreqDays("NNNNNNN"));
		pick(screen.ResultList1, "01001", "Test Event");
		assertEquals("recur", screen.CardPanel1.getSelectedComp());
		assertEquals("YNNNYNN", screen.recur.getFreqDays());
		assertEquals(2, screen.recur.getFreqInt());

		// no licence key: the server refuses the submission, and the screen shows its answer
		ClientHarness.press(screen, "Submit");
		// The refusal is the server's answer shown in the status bar; the event row itself stays,
		// and the next step deletes it.
		assertEquals("Could not submit 'Test Event' to the Enterprise Server. Please purchase the Enterprise Server license from Acme Software.", message());

		ClientHarness.press(screen, "Delete");
		assertEquals("Record successfully removed.", message());
		assertNull(UserScreens.value("SELECT EventName FROM JDPEvent WHERE EventName = 'Test Event'"));
	}

	@Test
	void eventRulesTypeFieldsRequiredNameAndSelection() throws Exception {
		JDPEventMaintenance screen = (JDPEventMaintenance)ClientHarness.open(admin, "Enterprise Server", "Event Maintenance");
		// Each event type key paired with the card it must bring up; date, time and "A" events
		// share Panel9.
		String[][] cards = {{"O", "ChiselPanel6"}, {"R", "recur"}, {"D", "Panel9"}, {"T", "Panel9"}, {"A", "Panel9"}};
		for (String[] c : cards) {
			ClientHarness.onEdt(() -> {
				screen.EVENTTYPE1.selectKey(c[0]);
				screen.EVENTTYPE1.postEvent(new Event(screen.EVENTTYPE1, Event.ACTION_EVENT, null));
			});
			assertEquals(c[1], screen.CardPanel1.getSelectedComp(), c[0]);
		}
		// an application or a job stream has no constructor; a stream is picked from JDPJobs
		TestDb.update("DELETE FROM JDPJobs WHERE StreamName = 'Rule Stream'");
		TestDb.update("INSERT INTO JDPJobs (JDPSystem, StreamName, StreamDesc) VALUES ('01001', 'Rule Stream', 'x')");
		JDPObjectSelection action = screen.JDPObjectSelection1;
		ClientHarness.onEdt(() -> action.setObjectType("A"));
		// Choosing an application disables the constructor choice and leaves its value empty.
		assertFalse(action.OBJECTCONS1.thisChoice.isEnabled());
		assertEquals("", action.getConstructor());
		ClientHarness.onEdt(() -> action.setObjectType("J"));
		assertTrue(action.OBJECT1.getItem("Rule Stream") >= 0);
		TestDb.update("DELETE FROM JDPJobs WHERE StreamName = 'Rule Stream'");

		// Refresh lists an event that was added meanwhile
		TestDb.update("DELETE FROM JDPEvent WHERE EventName = 'Test Event R'");
		TestDb.update("INSERT INTO JDPEvent (JDPSystem, EventName, EventType) VALUES ('01001', 'Test Event R', 'T')");
		// The row was inserted behind the screen, so it can only be selected after Refresh reloads
		// the results.
		ClientHarness.press(screen, "Refresh");
		ClientHarness.onEdt(() -> screen.ResultList1.setSelectedKey(new String[] {"01001", "Test Event R"}));
		assertArrayEquals(new String[] {"01001", "Test Event R"}, screen.ResultList1.getSelectedKey());
		TestDb.update("DELETE FROM JDPEvent WHERE EventName = 'Test Event R'");

		ClientHarness.onEdt(() -> {
			screen.Columns1ClearFields();
			// With fields and selection both reset, Add fails on the missing event name, and
			// Delete and Submit find no selected event.
			screen.resetSelections();
		});
		ClientHarness.press(screen, "Add");
		assertEquals("Please enter a value in this field.", message());
		ClientHarness.press(screen, "Delete");
		assertEquals("You must first make a selection.", message());
		ClientHarness.press(screen, "Submit");
		assertEquals("You must first make a selection.", message());
	}

	@Test
	void jobStreamWithTwoEntries() throws Exception {
		// Entries are deleted before their stream so that no JDPJobEn row is left without its
		// JDPJobs row.
		TestDb.update("DELETE FROM JDPJobEn WHERE StreamName = 'Test Stream'");
		TestDb.update("DELETE FROM JDPJobs WHERE StreamName = 'Test Stream'");
		JDPJobStreamMaint screen = (JDPJobStreamMaint)ClientHarness.open(admin, "Enterprise Server", "Job Stream Maintenance");
		JDPObjectSelection action = screen.JDPObjectSelection1;
		ClientHarness.onEdt(() -> {
			screen.a_STREAMNAME1.setText("Test Stream");
			screen.b_STREAMDESC1.setText("A stream of the tests");
			screen.restartSetting.selectKey("L");
			screen.a_ENTRY1.setText("1");
			action.setObjectType("A");
			action.setObject("echo");
			action.setParameters("one");
		});
		// The first Add creates the stream and its entry 1; the second Add below keeps the same
		// stream name, so it adds entry 2 to the stream.
		ClientHarness.press(screen, "Add");
		assertEquals("Record successfully added.", message());
		ClientHarness.onEdt(() -> {
			screen.a_ENTRY1.setText("2");
			screen.a_STOPIFFAIL1.setState(true);
			action.setObjectType("C");
			action.setObject("JDPPurgeJobLog");
			action.setConstructor("()");
			action.setParameters("");
		});
		ClientHarness.press(screen, "Add");
		assertEquals("A stream of the tests|L", UserScreens.value("SELECT trim(StreamDesc) || '|' || Restart FROM JDPJobs WHERE StreamName = 'Test Stream'"));
		// ObjectParm and ObjectCons are joined before trim, so entry 1 shows its parameter "one"
		// and entry 2 its constructor "()".
		assertEquals("1 A echo one N, 2 C JDPPurgeJobLog () Y", UserScreens.value("SELECT string_agg(Entry || ' ' || ObjectType || ' ' || "
			+ "trim(Object) || ' ' || trim(ObjectParm || ObjectCons) || ' ' || StopIfFail, ', ' ORDER BY Entry) FROM JDPJobEn WHERE StreamName = 'Test Stream'"));

		// the last run's status and log, as the job subsystem leaves them
		TestDb.update("UPDATE JDPJobEn SET LastStatus = 'F', Duration = 3000, LastJobLog = 'failed here' WHERE StreamName = 'Test Stream' AND Entry = 2");
		// The status, duration and log are written straight to the table, so Refresh is needed
		// before the pick can load them.
		ClientHarness.press(screen, "Refresh");
		pick(screen.ResultList1, "01001", "Test Stream", "2");
		assertEquals("JDPPurgeJobLog", action.getObject());
		assertEquals("Fail", screen.a_LASTSTATUS1.getText());
		// Duration 3000 ms shows as three seconds, and LastStatus F shows as Fail.
		assertEquals("0 hr 0 min 3 secs", screen.a_DURATION1.getText());
		assertEquals("failed here", screen.JobLog.getText());
		assertTrue(screen.a_STOPIFFAIL1.getState());
		ClientHarness.onEdt(() -> {
			screen.b_STREAMDESC1.setText("Changed by the tests");
			screen.a_STOPIFFAIL1.setState(false);
		});
		ClientHarness.press(screen, "Apply");
		// The join checks both tables at once: the description lives on the stream row and
		// StopIfFail on the entry row.
		assertEquals("Changed by the tests|N", UserScreens.value("SELECT trim(b.StreamDesc) || '|' || a.StopIfFail FROM JDPJobEn a, JDPJobs b "
			+ "WHERE a.StreamName = b.StreamName AND a.StreamName = 'Test Stream' AND a.Entry = 2"));

		ClientHarness.press(screen, "Remove");
		// Removing entry 2 leaves entry 1, while the stream row still holds it.
		assertEquals("1", UserScreens.value("SELECT COUNT(*) FROM JDPJobEn WHERE StreamName = 'Test Stream'"));
		pick(screen.ResultList1, "01001", "Test Stream", "1");
		ClientHarness.press(screen, "Remove");
		// Removing the stream's last entry also takes the JDPJobs row away.
		assertNull(UserScreens.value("SELECT StreamName FROM JDPJobs WHERE StreamName = 'Test Stream'"));
	}

	@Test
	void serverJobPreviewFromAMenuRow() throws Exception {
		// Clears any row left at menu number 5 so that New and Apply below add it again.
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = 'JDPServer' AND menunum = 5");
		JDPMenuMaint menus = (JDPMenuMaint)ClientHarness.open(admin, "System Maintenance", "Menu Maintenance");
		ClientHarness.press(menus, "New");
		ClientHarness.onEdt(() -> {
			menus.menuname.setText("JDPServer");
			menus.menunum.setText("5");
			menus.menutype.select("Program Module");
			menus.menuobject.setText("JDPPreviewServerJob");
			menus.menudesc.setText("Server Job Preview");
		});
		ClientHarness.press(menus, "Apply");
		assertEquals("Menu option successfully added.", message());
		// The admin is fetched again after the row is added, and the new Server Job Preview tab is
		// opened from that session.
		admin = UserScreens.admin();
		JDPPreviewServerJob screen = (JDPPreviewServerJob)ClientHarness.open(admin, "Enterprise Server", "Server Job Preview");

		JDPJobQueueMaint queues = screen.JDPJobQueueMaint1;
		// Each queue is listed with its subsystem in parentheses; the test expects exactly these
		// three.
		assertEquals(java.util.Arrays.asList("QBATCH (SBATCH)", "QIMMED (SIMMED)", "QSYSTEM (SSYSTEM)"), WidgetHost.items(queues.queueList));
		ClientHarness.click(queues.queueList, 0, 1);
		assertEquals("SBATCH", queues.SUBSYSNAME1.getSelectedItem());
		ClientHarness.onEdt(() -> queues.QUEUEHELD1.setState(true));
		ClientHarness.press(queues, "Apply");
		assertEquals("You must purchase an Enterprise Server license from Acme Software in order to perform this function.", message());
		// The refused Apply leaves QueueHeld unchanged in the table, although the box was ticked
		// on screen.
		assertEquals("N", UserScreens.value("SELECT QueueHeld FROM JDPQueue WHERE QueueName = 'QBATCH'"));
		ClientHarness.press(queues, "Remove Job");
		// No job is selected in the job list yet, so Remove Job has nothing to act on.
		assertEquals("You must first make a selection.", message());
		// a job waiting on a queue, as the manager records it; Locate Job's pick
		TestDb.update("DELETE FROM JDPJobA WHERE JobNumber = 77");
		TestDb.update("INSERT INTO JDPJobA (JDPSystem, JobName, JobNumber, QueueName, JobStatus, QuePriorty) VALUES ('01001', 'Queued Job', 77, 'QSYSTEM', 3, 4)");
		ClientHarness.press(queues, "Refresh");
		ClientHarness.onEdt(() -> queues.locateAndLoadJob(77));
		// JobStatus 3 appears as Held and QuePriorty 4 as priority 4 in the located row.
		assertEquals("77  Queued Job  QSYSTEM  Held  priority 4", queues.jobList.getSelectedItem());
		assertEquals("QSYSTEM", queues.QUEUENAME1.getText());
		TestDb.update("DELETE FROM JDPJobA WHERE JobNumber = 77");

		JDPSubsystemMaint subsystems = screen.JDPSubsystemMaint1;
		// The number in parentheses is the subsystem's job limit: SBATCH shows 3, and picking it
		// fills MAXJOBS1 with 3.
		assertEquals(java.util.Arrays.asList("SBATCH (3)", "SIMMED (0)", "SSYSTEM (10)"), WidgetHost.items(subsystems.subsystemList));
		ClientHarness.click(subsystems.subsystemList, 0, 1);
		assertEquals("3", subsystems.MAXJOBS1.getText());
		ClientHarness.press(subsystems, "Apply");
		assertEquals("You must purchase an Enterprise Server license from Acme Software in order to perform this function.", message());

		ClientHarness.onEdt(() -> {
			screen.jobName.setText("Preview Job");
			screen.setClassName("JDPJobLogInquiry");
		});
		// Setting the class name fills the constructor choice, and "()" is selected for this
		// class.
		assertEquals("()", screen.constructors.getSelectedItem());
		ClientHarness.press(screen, "Start Job");
		assertEquals("Could not submit 'Preview Job' to the Enterprise Server. Please purchase the Enterprise Server license from Acme Software.", message());
		// The menu row is removed at the end so that it does not stay in the menu for other tests;
		// if an assertion above fails, the delete at the start of the next run removes it instead.
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem = '01001' AND menuname = 'JDPServer' AND menunum = 5");
	}
}
