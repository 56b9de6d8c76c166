/*
 * Runs as a thread that reads the ini file, opens database connections for the 01001 system and
 * builds subsystems from the JDPSubs table. It then starts the job queue manager and the system
 * jobs, and loops writing in-memory job state to the database every minute, or sooner when
 * requestUpdate wakes it. Public methods let clients create and remove subsystems and job queues,
 * hold and release them, change job priorities and queues, submit, kill and remove jobs, and look
 * jobs up in the shared jobs vector. Most administrative calls first pass checkTaskAllowed against
 * the static licence level, and user job submission passes checkJobSubmissionAllowed, which counts
 * job names kept in Server.cfg. The constructor starts the thread only when loadJaggSettings
 * succeeds, and run must finish its setup before callers use jaggSQL, utils, queueMgr or
 * subsystems.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
JDPSubsystemMgr manages all System functions that interface with the user-defined
job servers.
*/
public class JDPSubsystemMgr extends Thread {
	/**
	 * Licence levels compared with enterpriseServerLevel: DISABLED refuses every checked task,
	 * ENTRY_LEVEL refuses the names in entryLevelTasksDisallowed, and STANDARD and HIGH_END pass
	 * checkTaskAllowed.
	 */
	static final int DISABLED = 0;
	static final int ENTRY_LEVEL = 1;
	static final int STANDARD = 2;
	static final int HIGH_END = 3;

	/**
	 * These three are static and are overwritten by the constructor, so every instance sees the
	 * values of the last constructed server.
	 */
	static int enterpriseServerLevel;
	static int enterpriseJobsAllowed;
	/**
	 * Age in days after which a remembered job name is purged from prevJobNames; the default of 7
	 * holds only until the constructor copies the server's value.
	 */
	static int purgeJobNameAfterDays = 7;
	JaggServer server;

	/**
	 * Created in startSystemJobs and null before then.
	 */
	JDPJobQueueMgr queueMgr;
	/**
	 * Job record of this manager itself; while it is null, println and logException write to
	 * standard output instead of its job log.
	 */
	JDPJob systemJob;
	/**
	 * Set by startSystemJob; interruptScheduler and triggerEvent dereference it without a null
	 * check, so they need the scheduler to have been submitted.
	 */
	JDPJob schedulerJob;
	JDPJaggUserMgr userMgr;
	JDPJaggCxnMgr connectionMgr;
	ThreadGroup mainThreadGroup;
	JDPUtils utils;
	/**
	 * Data source type of the 01001 connection, set in run; check4Table and unloadJobs choose SQL
	 * variants by searching it for JDPJagg type markers.
	 */
	static String dbtype;
	/**
	 * Built by createSubsystems and null until then; getSubsystems guards against null but
	 * getSubsystem does not.
	 */
	Vector subsystems;
	/**
	 * Every registered JDPJob in registration order; entries leave only through
	 * removeCompletedJobs.
	 */
	Vector jobs;
	/**
	 * Jobs whose notification fell due during unloadJobs; this class only appends to it.
	 */
	Vector notifyQueue;
	/**
	 * Raw lines that follow the systems section header of the ini file, each starting with its
	 * system key.
	 */
	Vector systems;
	/**
	 * Entries of the form name|maxJobs|millis, loaded from and saved to Server.cfg; null marks the
	 * file as unusable and blocks user submissions below HIGH_END.
	 */
	Vector prevJobNames;
	Vector entryLevelTasksDisallowed;
	/**
	 * shutdownRequested ends the run loop; updateRequested and sleeping let requestUpdate cut the
	 * one-minute sleep short.
	 */
	boolean shutdownRequested;
	boolean updateRequested;
	boolean sleeping;
	/**
	 * Set once run has loaded settings; getNextJobNumber returns 0 until then, and a second call
	 * to run returns at once.
	 */
	boolean serverRunning;
	/**
	 * jaggSQL serves configuration tables and catalog calls for the 01001 system; jaggSQL1 is a
	 * separate connection that unloadJobs uses for all JDPJobA and JDPEvtLo writes.
	 */
	JDPJagg jaggSQL;
	JDPJagg jaggSQL1;
	/**
	 * Parallel vectors loaded from JDPEvtTy: the index of a code in eventTypeCode gives its
	 * description in eventTypeDesc, so both must keep the same order and length.
	 */
	Vector eventTypeCode;
	Vector eventTypeDesc;

	/**
	 * Taken from the DOMAIN line with a trailing delimiter added, and written into the Computer
	 * column of every event row.
	 */
	String JDPDomain;
	/**
	 * Starts empty, so Server.cfg resolves against the working directory when the ini file has no
	 * JDPDIR line.
	 */
	String JDPDirectory = "";
	/**
	 * When set, getTrialDaysRemaining runs a command from this directory; when null it asks for
	 * the UnixDaysRemaining function instead.
	 */
	String JDPJaggDir;
	String JDPCompiler;
	String JDPClasses;
	String NDSPath;
	/**
	 * These eight fields are written by setupJaggInstance only for the 01001 key; later setups
	 * without a JDBCDRIVER entry reuse the stored driver, prefix and suffix.
	 */
	String JDPJaggPath;
	String JDPJaggDSN;
	String JDPJaggCSTR;
	String JDPJaggJdbcDriver;
	String JDPJaggJdbcPrefix;
	String JDPJaggJdbcSuffix;
	String JDPJaggJdbcUserid;
	String JDPJaggJdbcPassword;

	/**
	 * Templates are picked by index: 0 and 1 come from checkJobSubmissionAllowed with %j, %d and
	 * %s replaced, 2 reports an unreadable Server.cfg, and 3 to 5 are returned by
	 * checkTaskAllowed, so reordering changes what those callers report.
	 */
	String[] systemMsg = {
			"Could not submit '%j' to the Enterprise Server. Please purchase the Enterprise Server license from Acme Software.",
			"Could not submit '%j'. Max jobs of %d exceeded. Please purchase the %s from Acme Software.",
			"Job configuration settings are corrupted or missing. Please contact Acme Software.",
			"You must purchase an Enterprise Server license from Acme Software in order to perform this function.",
			"You must purchase an upgrade to the Standard or High End Enterprise Server in order to perform this function.",
			"This function may not be performed due to a server configuration error. Please contact Acme Software.",
	};

	/**
	addDelimiter ensures path includes ending delimiter
	@param path Path
	@return String Path
	 */
	String addDelimiter(String path) {
		// Reads the last character, so an empty path throws StringIndexOutOfBoundsException;
		// loadJaggSettings only passes text after a KEY= prefix of lines longer than ten
		// characters.
		String ss = path.substring(path.length() - 1);
		if (ss.equals("/") || ss.equals("\\"))
			return path;
		// The separator follows the style already in the path: any forward slash appends "/",
		// otherwise a backslash, so "/opt/jdp" becomes "/opt/jdp/" and "C:\jdp" becomes "C:\jdp\".
		if (path.indexOf("/") >= 0)
			path += "/";
		else
			path += "\\";
		return path;
	}

	/**
	escapeSql doubles single quotes so the value can be used inside an SQL string literal
	@param value value
	@return String escaped value, null if value is null
	 */
	String escapeSql(String value) {
		if (value == null)
			return null;
		// For example O'Brien becomes O''Brien, which an SQL string literal reads back as the
		// original text.
		return value.replace("'", "''");
	}

	/**
	checkTaskAllowed returns error message if session is not allowed to perform
	task.
	@param task taskName
	 */
	String checkTaskAllowed(String task) {
		// Returns null to allow the task. HIGH_END and STANDARD allow everything, DISABLED always
		// refuses with message 3, ENTRY_LEVEL refuses only listed names with message 4, and any
		// other level value gets message 5.
		if (enterpriseServerLevel == HIGH_END)
			return null;
		if (enterpriseServerLevel == STANDARD)
			return null;
		if (enterpriseServerLevel == DISABLED)
			return systemMsg[3];
		if (enterpriseServerLevel == ENTRY_LEVEL) {
			// Needs loadDisallowedTaskList to have run, since the vector is null before then;
			// names not in the list, such as killJob or removeJob, pass at entry level.
			if (entryLevelTasksDisallowed.indexOf(task) >= 0)
				return systemMsg[4];
			return null;
		}
		return systemMsg[5];
	}

	/**
	getClassForName 
	@param name
	@return String
	 */
	public String getClassForName(String name) {
		/*
		 * find job by name and return Class
		 */
		for (int x = 0; x < jobs.size(); x++) {
			// The first job whose name matches, that has an active job and a non-null instance,
			// wins; its object string from getObject is returned, not the instance.
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (!rj.getJobName().equals(name))
				continue;
			if (rj.activeJob == null)
				continue;
			if (rj.getInstance() == null)
				continue;
			return rj.getObject();
		}
		return null;
	}

	/**
	getJobsForName
	@param name
	@return String
	 */
	public String getJobsForName(String name) {
		/*
		 * get all jobNumbers for all jobs with name and return to Client
		 */
		String ret = "";
		// Job numbers are joined with a trailing ";" each, so matching jobs 12 and 15 give
		// "12;15;", and no match gives an empty string; jobs count only when they have an
		// instance, with or without an active job.
		for (int x = 0; x < jobs.size(); x++) {
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (!rj.getJobName().equals(name))
				continue;
			if (rj.getInstance() == null)
				continue;
			ret += Integer.toString(rj.getJobNumber()) + ";";
		}
		return ret;
	}

	/**
	loadDisallowedTaskList is used to ensure that the server performs all functions
	allowed by its licensed configuration and no more.
	 */
	void loadDisallowedTaskList() {
		// Entries must match exactly the strings that callers pass to checkTaskAllowed;
		// setJobHeld's queued and release checks use names not listed here, so they pass at entry
		// level.
		entryLevelTasksDisallowed = new Vector();
		entryLevelTasksDisallowed.addElement("setMaxJobs");
		entryLevelTasksDisallowed.addElement("setSubsystemPriority");
		entryLevelTasksDisallowed.addElement("setSubsystemHeld");
		entryLevelTasksDisallowed.addElement("createSubsystem");
		entryLevelTasksDisallowed.addElement("removeSubsystem");
		entryLevelTasksDisallowed.addElement("setJobQueueSubsystem");
		entryLevelTasksDisallowed.addElement("setJobQueueHeld");
		entryLevelTasksDisallowed.addElement("createJobQueue");
		entryLevelTasksDisallowed.addElement("removeJobQueue");
		entryLevelTasksDisallowed.addElement("setJobJobQueue");
		entryLevelTasksDisallowed.addElement("setJobPriority");
		entryLevelTasksDisallowed.addElement("setJobQueuePriority");
		entryLevelTasksDisallowed.addElement("setJobHeldWhenActive");
	}

	public synchronized String createJobQueue(String name) {
		// The row is inserted before the in-memory JDPJobQueue is added, so a failed insert leaves
		// queueMgr.queues unchanged; the new queue always starts on SBATCH, not held, with an
		// empty description.
		String ret = checkTaskAllowed("createJobQueue");
		if (ret != null)
			return ret;
		Vector vectorSQL = new Vector();
		String SQL = "SELECT QueueName FROM JDPQueue WHERE QueueName = '" + escapeSql(name) + "'";
		// A result of 1 means exactly one row came back, which is taken to mean the queue name
		// already exists.
		if (jaggSQL.execSQL(SQL, vectorSQL) == 1)
			return "Job Queue already exists.";
		SQL = "INSERT INTO JDPQueue (QueueName, QueueDesc, SubSysName, QueueHeld) " + "VALUES('" + escapeSql(name) + "','','SBATCH','N')";
		if (jaggSQL.execSQL(SQL, vectorSQL) != 1)
			return "Failed to create Job Queue " + name + ". See server log for details.";
		JDPJobQueue jdpq = new JDPJobQueue(queueMgr, name);
		jdpq.setJobQueueDesc("");
		jdpq.setSubsystem("SBATCH");
		jdpq.setQueueHeld(false);
		queueMgr.queues.addElement(jdpq);
		ret = "Job Queue " + name + " successfully created with subsystem set to SBATCH.";
		return ret;
	}

	public synchronized String removeJobQueue(String name) {
		String ret = checkTaskAllowed("removeJobQueue");
		if (ret != null)
			return ret;
		// The name must be an existing queue, because the result is used without a null check.
		JDPJobQueue jdpq = getJobQueue(name);
		if (jdpq.getQueuedJobCount() > 0)
			return "Job Queue may not be removed because " + Integer.toString(jdpq.getQueuedJobCount()) + " job(s) are still queued.";
		Vector vectorSQL = new Vector();
		String SQL = "DELETE FROM JDPQueue WHERE QueueName = '" + escapeSql(name) + "'";
		// The in-memory queue is removed only after the delete reports one row, so the table and
		// queueMgr.queues stay in step on failure.
		if (jaggSQL.execSQL(SQL, vectorSQL) != 1)
			return "Failed to remove Job Queue " + name + ". See server log for details.";
		queueMgr.queues.removeElement(jdpq);
		return null;
	}

	/*******************************************************************
	 * check4Table returns true if table exists in a JDBC compliant manner
	 * 
	 *******************************************************************/
	boolean check4Table(String table) {
		// Table existence is tested through the JDPJagg catalog function SQLTables, passed as FCTN
		// with the parameter string ";;table;TABLE;" and an empty statement.
		jaggSQL.setFCTN("SQLTables");
		String fctnp = ";;" + table + ";TABLE;";
		jaggSQL.setFCTNP(fctnp);
		// Oracle, Postgres and Cloudscape get the name upper-cased, so "JDPJobNo" is sent as
		// ";;JDPJOBNO;TABLE;".
		if ((dbtype.indexOf(JDPJagg.ORACLE) >= 0) || (dbtype.indexOf(JDPJagg.POSTGRES) >= 0) || (dbtype.indexOf(JDPJagg.CLOUDSCAPE) >= 0)) {
			fctnp = ";;" + table.toUpperCase() + ";TABLE;";
			jaggSQL.setFCTNP(fctnp);
		}
		Vector vectorSQL = new Vector();
		int ret = jaggSQL.execSQL("", vectorSQL);
		// FCTN and FCTNP are cleared after every catalog call on the shared jaggSQL, before any
		// other statement runs on it.
		jaggSQL.setFCTN("");
		jaggSQL.setFCTNP("");
		if (ret > 0)
			return true;
		// Oracle and Postgres get a second attempt through SQLColumns with the upper-cased name,
		// and that result is final for them.
		if ((dbtype.indexOf(JDPJagg.ORACLE) >= 0) || (dbtype.indexOf(JDPJagg.POSTGRES) >= 0)) {
			jaggSQL.setFCTN("SQLColumns");
			fctnp = ";;" + table.toUpperCase() + ";;";
			jaggSQL.setFCTNP(fctnp);
			ret = jaggSQL.execSQL("", vectorSQL);
			jaggSQL.setFCTN("");
			jaggSQL.setFCTNP("");
			if (ret > 0)
				return true;
			return false;
		}
		// Other database types retry with the first eight characters when the name is longer;
		// "JDPJobNo" has exactly eight, so it never takes this path.
		if (table.length() > 8) {
			// retry with the table name cut to 8 characters
			jaggSQL.setFCTN("SQLTables");
			String tmp = table.substring(0, 8);
			fctnp = ";;" + tmp + ";TABLE;";
			jaggSQL.setFCTNP(fctnp);
			vectorSQL = new Vector();
			ret = jaggSQL.execSQL("", vectorSQL);
			jaggSQL.setFCTN("");
			jaggSQL.setFCTNP("");
			if (ret > 0)
				return true;
		}
		return false;
	}

	/**
	 * setSubsystemHeld
	 * 
	 * @param name subsystem Name
	 * @param h    held
	 * @return String error message
	 */
	public synchronized String setSubsystemHeld(String name, boolean h) {
		String ret = checkTaskAllowed("setSubsystemHeld");
		if (ret != null)
			return ret;
		// The name must be an existing subsystem; the held flag is set before the thread is
		// suspended or resumed.
		JDPSubsystem sub = getSubsystem(name);
		sub.setSubsystemHeld(h);
		if (h == true)
			sub.suspend();
		else
			sub.resume();
		Vector vectorSQL = new Vector();
		String SQL = "UPDATE JDPSubs SET SubSysHeld = '" + (h ? "Y" : "N") + "' " + "WHERE SubSysName = '" + escapeSql(name) + "'";
		// The update result is not checked, so memory keeps the new held state even when the row
		// is not changed.
		jaggSQL.execSQL(SQL, vectorSQL);
		// Queue order is recomputed after the change, as every held or limit change in this class
		// does.
		queueMgr.reOrderQueue();
		return null;
	}

	/**
	 * getClassForNumber
	 * 
	 * @param jobNumber
	 * @return String
	 */
	public String getClassForNumber(int jobNumber) {
		/*
		 * find job by jobNumber and return Class
		 */
		for (int x = 0; x < jobs.size(); x++) {
			// Same search as getClassForName but keyed on job number and without the instance
			// check.
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (rj.getJobNumber() != jobNumber)
				continue;
			if (rj.activeJob == null)
				continue;
			return rj.getObject();
		}
		return null;
	}

	/**
	 * interruptScheduler
	 */
	public void interruptScheduler() {
		// Needs schedulerJob to exist and its active job to have been created; otherwise this
		// throws NullPointerException.
		schedulerJob.getActiveJob().interrupt();
	}

	/**
	 * loadPrevJobNames reads the job names which have been previously submitted
	 * from the server configuration file.
	 */
	void loadPrevJobNames() {
		// A fresh vector is made first, so an exception during reading leaves whatever was parsed
		// so far rather than null.
		prevJobNames = new Vector();
		try {
			FileInputStream fs = new FileInputStream(JDPDirectory + "System" + File.separator + "Server.cfg");
			// The byte array is sized from available(), and a single read is expected to fill it
			// with the whole local file.
			byte[] array = new byte[fs.available()];
			fs.read(array);
			// Every byte is lowered by 15, the reverse of the raise by 15 in savePrevJobNames.
			for (int x = 0; x < array.length; x++)
				array[x] = (byte) (array[x] - 15);
			// This deprecated constructor with a high byte of 0 maps each byte straight to one
			// char.
			String buf = new String(array, 0);

			// Records are separated by the control character \5.
			StringTokenizer st = new StringTokenizer(buf, "\5");
			String job;
			StringTokenizer st1;
			while (st.hasMoreTokens()) {
				job = st.nextToken();
				if (job.startsWith("NDS:")) {
					// An NDS record carries user and password split at the first ";", stored on
					// the server object.
					server.NDSusername = job.substring(4, job.indexOf(";"));
					server.NDSpassword = job.substring(job.indexOf(";") + 1);
				} else {
					// Delimiters are returned as tokens, so a good record "Report|Report|123"
					// yields five tokens; "a||123" yields only four and marks the whole file as
					// corrupted.
					st1 = new StringTokenizer(job, "|", true);
					if (st1.countTokens() != 5) {
						// A malformed record discards the list, reports message 2 and returns, so
						// submissions are refused below HIGH_END until the file is rewritten.
						prevJobNames = null;
						println(systemMsg[2]);
						fs.close();
						if (enterpriseServerLevel == DISABLED)
							prevJobNames = null;
						else if (enterpriseServerLevel == HIGH_END)
							prevJobNames = null;
						return;
					}
					prevJobNames.addElement(job);
				}
			}
			fs.close();
			// Expired names are purged right after a successful load.
			removeOldJobs();
		} catch (Exception excp) {
			// A missing or unreadable file is ignored, leaving an empty or partial list.
			;
		}
		// At DISABLED and HIGH_END the list always ends as null; addJobName and
		// checkJobSubmissionAllowed return before using it at those levels.
		if (enterpriseServerLevel == DISABLED)
			prevJobNames = null;
		else if (enterpriseServerLevel == HIGH_END)
			prevJobNames = null;
	}

	public String setJobPriority(int jobNumber, int priority, String userID) {
		/*
		 * alter Priority of Job
		 */
		String ret = checkTaskAllowed("setJobPriority");
		if (ret != null)
			return ret;
		// The job number must exist, since getJob returns null for an unknown one.
		JDPJob jdpj = getJob(jobNumber);
		// The log line records both the old and the new priority, so it must be written before
		// setJobPriority.
		jdpj.appendJobLog("Job Priority changed from " + Integer.toString(jdpj.getJobPriority()) + " to " + Integer.toString(priority) + " by: "
				+ userID + " on " + new Date().toString());
		// Only a running job has a thread whose Java priority changes; Thread.setPriority throws
		// IllegalArgumentException for values outside 1 to 10.
		if (jdpj.getActiveJob() != null)
			jdpj.getActiveJob().setPriority(priority);
		jdpj.setJobPriority(priority);
		return null;
	}

	/**
	 * unloadJobs will write a Job's attributes to the database
	 */
	synchronized void unloadJobs() {
		// Computes today's midnight in date and the milliseconds since it in longms.
		Vector vect1 = new Vector();
		Date date = new Date();
		long longms = date.getTime();
		// The deprecated setters clear hours, minutes and seconds but keep milliseconds: at
		// 14:30:05.250, date becomes 00:00:00.250 and longms becomes 52205000.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		longms = longms - date.getTime();
		// While the system job is ACTIVE its queued date and time are refreshed on each pass, and
		// its row is rewritten every pass.
		if (systemJob.getJobStatus() == JDPJob.ACTIVE) {
			systemJob.setQueuedDate(date);
			systemJob.setQueuedTime(longms);
		}

		// For each job, in order: escape the text fields, write an event row if one is due, queue
		// a notification, then update, insert or delete its JDPJobA row.
		for (int x = 0; x < jobs.size(); x++) {
			JDPJob job = (JDPJob) jobs.elementAt(x);
			String JobLog = utils.replace(job.getJobLog(), "'", "''");
			// On Informix, line breaks become "|", tabs become spaces and the log is cut to 255
			// characters after quote doubling.
			if (dbtype.indexOf(JDPJagg.INFORMIX) >= 0) {
				JobLog = JobLog.replace('\n', '|');
				JobLog = JobLog.replace('\r', '|');
				JobLog = JobLog.replace('\t', ' ');
				if (JobLog.length() > 255)
					JobLog = JobLog.substring(0, 255);
				// An odd run of trailing quotes means the cut split a doubled pair: "it''s" cut
				// after its first quote ends in one quote, which is then dropped.
				int q = JobLog.length();
				while ((q > 0) && (JobLog.charAt(q - 1) == '\''))
					q--;
				if (((JobLog.length() - q) % 2) != 0)
					JobLog = JobLog.substring(0, JobLog.length() - 1);
			}
			String errMsg = "Job Log contains invalid characters that could not be inserted into log table";
			// Once a write has failed and set skipJobLog, every later write for this job stores
			// errMsg instead of the log.
			if (job.getSkipJobLog())
				JobLog = errMsg;

			String Cons = job.getObjectConstructor();
			// Constructor and parameter text are cut to 240 characters before quotes are doubled,
			// so the stored text can exceed 240 characters when it contains quotes.
			if (Cons.length() > 240)
				Cons = Cons.substring(0, 240);
			Cons = utils.replace(Cons, "'", "''");

			String Parm = job.getObjectParm();
			if (Parm.length() > 240)
				Parm = Parm.substring(0, 240);
			Parm = utils.replace(Parm, "'", "''");

			if (job.getLogEventNow() == true) {
				int NotifyUser;
				String NotifyVia = "";
				// Notified is -1 and NotifyVia empty unless a notification is due now.
				NotifyUser = -1;
				if (job.getNotifyNow()) {
					NotifyUser = job.getNotifyUser();
					NotifyVia = job.getNotifyVia();
				}

				// Total time is (end date plus end time) minus (start date plus start time): start
				// at midnight plus 3600000 and end at the same midnight plus 3660000 give 60000.
				long tottime = job.getEndDate().getTime() + job.getEndTime() - job.getStartDate().getTime() - job.getStartTime();
				// The category comes from looking up the job's event type code; a code missing
				// from JDPEvtTy gives index -1, which elementAt rejects with an exception.
				String SQL = "INSERT INTO JDPEvtLo (EventId, JDPSystem, EventName, EvtSource, Category, "
						+ "UserName, Computer, QueueDate, QueueTime, JobQueue, SubSystem, StartDate, StartTime, "
						+ "EndDate, EndTime, ObjectType, Object, ObjectParm, ObjectCons, Notified, NotifyVia, "
						+ "TotalTime, FinalSts, EventLog) " + "VALUES(" + job.getJobNumber() + ", " + "'"
						+ utils.replace(job.getJDPSystem(), "'", "''") + "', " + "'" + utils.replace(job.getJobName(), "'", "''") + "', "
						+ "'JDPSubsystemMgr', " + "'" + eventTypeDesc.elementAt(eventTypeCode.indexOf(job.getEventType())) + "', " + "'"
						+ utils.replace(job.getJobOwner(), "'", "''") + "', " + "'" + JDPDomain + "', " + ""
						+ JDPDate.formatForSql(job.getQueuedDate(), dbtype) + ", " + "" + Long.toString(job.getQueuedTime()) + ", " + "'"
						+ utils.replace(job.getJobQueue(), "'", "''") + "', " + "'" + utils.replace(job.getSubsystem(), "'", "''") + "', " + ""
						+ JDPDate.formatForSql(job.getStartDate(), dbtype) + ", " + "" + Long.toString(job.getStartTime()) + ", " + ""
						+ JDPDate.formatForSql(job.getEndDate(), dbtype) + ", " + "" + Long.toString(job.getEndTime()) + ", " + "'"
						+ job.getObjectType() + "', " + "'" + utils.replace(job.getObject(), "'", "''") + "', " + "'" + Parm + "', " + "'" + Cons
						+ "', " + "" + NotifyUser + ", " + "'" + NotifyVia + "', " + "" + Long.toString(tottime) + ", " + ""
						+ Integer.toString(job.getJobStatus()) + ", " + "'" + JobLog + "'" + ")";
				Vector vectorSQL = new Vector();
				// A negative result is a failure, and the same insert is retried once with errMsg
				// in place of the log.
				if (jaggSQL1.execSQL(SQL, vectorSQL) < 0) {
					SQL = "INSERT INTO JDPEvtLo (EventId, JDPSystem, EventName, EvtSource, Category, "
							+ "UserName, Computer, QueueDate, QueueTime, JobQueue, SubSystem, StartDate, StartTime, "
							+ "EndDate, EndTime, ObjectType, Object, ObjectParm, ObjectCons, Notified, NotifyVia, "
							+ "TotalTime, FinalSts, EventLog) " + "VALUES(" + job.getJobNumber() + ", " + "'"
							+ utils.replace(job.getJDPSystem(), "'", "''") + "', " + "'" + utils.replace(job.getJobName(), "'", "''") + "', "
							+ "'JDPSubsystemMgr', " + "'" + eventTypeDesc.elementAt(eventTypeCode.indexOf(job.getEventType())) + "', " + "'"
							+ utils.replace(job.getJobOwner(), "'", "''") + "', " + "'" + JDPDomain + "', " + ""
							+ JDPDate.formatForSql(job.getQueuedDate(), dbtype) + ", " + "" + Long.toString(job.getQueuedTime()) + ", " + "'"
							+ utils.replace(job.getJobQueue(), "'", "''") + "', " + "'" + utils.replace(job.getSubsystem(), "'", "''") + "', "
							+ "" + JDPDate.formatForSql(job.getStartDate(), dbtype) + ", " + "" + Long.toString(job.getStartTime()) + ", " + ""
							+ JDPDate.formatForSql(job.getEndDate(), dbtype) + ", " + "" + Long.toString(job.getEndTime()) + ", " + "'"
							+ job.getObjectType() + "', " + "'" + utils.replace(job.getObject(), "'", "''") + "', " + "'" + Parm + "', " + "'"
							+ Cons + "', " + "" + NotifyUser + ", " + "'" + NotifyVia + "', " + "" + Long.toString(tottime) + ", " + ""
							+ Integer.toString(job.getJobStatus()) + ", " + "'" + errMsg + "'" + ")";
					vectorSQL = new Vector();
					jaggSQL1.execSQL(SQL, vectorSQL);
				}

				// The flag is cleared whether or not the retry succeeded, so each event is
				// attempted at most twice.
				job.setLogEventNow(false);
			}
			// A due notification is queued once and its flag cleared, in the same pass as its
			// event row.
			if (job.getNotifyNow()) {
				notifyQueue.addElement(job);
				job.setNotifyNow(false);
			}
			// The system job is written on every pass; other jobs only when marked changed.
			if ((job.getJobChanged() == true) || (job.equals(systemJob))) {
				job.setJobChanged(false);
				// Jobs still queued or running are updated; COMPLETE and INCOMPLETE jobs lose
				// their JDPJobA row instead.
				if ((job.getJobStatus() != JDPJob.COMPLETE) && (job.getJobStatus() != JDPJob.INCOMPLETE)) {
					String SQL = "UPDATE JDPJobA SET JobOwner = '" + utils.replace(job.getJobOwner(), "'", "''") + "', " + "EventType = '"
							+ job.getEventType() + "', " + "QueueName = '" + utils.replace(job.getJobQueue(), "'", "''") + "', " + "SubSysName = '"
							+ utils.replace(job.getSubsystem(), "'", "''") + "', " + "JobStatus = " + Integer.toString(job.getJobStatus()) + ", "
							+ "JobPriorty = " + Integer.toString(job.getJobPriority()) + ", " + "QuePriorty = "
							+ Integer.toString(job.getJobQueuePriority()) + ", " + "ObjectType = '" + job.getObjectType() + "', " + "Object = '"
							+ utils.replace(job.getObject(), "'", "''") + "', " + "ObjectParm = '" + Parm + "', " + "ObjectCons = '" + Cons + "', "
							+ "NotifyUser = " + Integer.toString(job.getNotifyUser()) + ", " + "NotifyVia = '" + job.getNotifyVia() + "', "
							+ "NotifyOn = '" + job.getNotifyOn() + "', " + "LogEvent = '" + job.getLogEvent() + "', " + "QueueDate = "
							+ JDPDate.formatForSql(job.getQueuedDate(), dbtype) + ", " + "QueueTime = " + Long.toString(job.getQueuedTime())
							+ ", " + "StartDate = " + JDPDate.formatForSql(job.getStartDate(), dbtype) + ", " + "StartTime = "
							+ Long.toString(job.getStartTime()) + ", " + "EndDate = " + JDPDate.formatForSql(job.getEndDate(), dbtype) + ", "
							+ "EndTime = " + Long.toString(job.getEndTime()) + ", " + "JobLog = '" + JobLog + "'" + " WHERE JobNumber = "
							+ job.getJobNumber();

					Vector vectorSQL = new Vector();
					// A negative result retries the update with errMsg and sets skipJobLog; zero
					// rows means no row exists, so one is inserted.
					int ret = jaggSQL1.execSQL(SQL, vectorSQL);
					if (ret < 0) {
						/*
						 * try without JobLog
						 */
						job.setSkipJobLog(true);
						SQL = "UPDATE JDPJobA SET JobOwner = '" + utils.replace(job.getJobOwner(), "'", "''") + "', " + "EventType = '"
								+ job.getEventType() + "', " + "QueueName = '" + utils.replace(job.getJobQueue(), "'", "''") + "', "
								+ "SubSysName = '" + utils.replace(job.getSubsystem(), "'", "''") + "', " + "JobStatus = "
								+ Integer.toString(job.getJobStatus()) + ", " + "JobPriorty = " + Integer.toString(job.getJobPriority()) + ", "
								+ "QuePriorty = " + Integer.toString(job.getJobQueuePriority()) + ", " + "ObjectType = '" + job.getObjectType()
								+ "', " + "Object = '" + utils.replace(job.getObject(), "'", "''") + "', " + "ObjectParm = '" + Parm + "', "
								+ "ObjectCons = '" + Cons + "', " + "NotifyUser = " + Integer.toString(job.getNotifyUser()) + ", "
								+ "NotifyVia = '" + job.getNotifyVia() + "', " + "NotifyOn = '" + job.getNotifyOn() + "', " + "LogEvent = '"
								+ job.getLogEvent() + "', " + "QueueDate = " + JDPDate.formatForSql(job.getQueuedDate(), dbtype) + ", "
								+ "QueueTime = " + Long.toString(job.getQueuedTime()) + ", " + "StartDate = "
								+ JDPDate.formatForSql(job.getStartDate(), dbtype) + ", " + "StartTime = " + Long.toString(job.getStartTime())
								+ ", " + "EndDate = " + JDPDate.formatForSql(job.getEndDate(), dbtype) + ", " + "EndTime = "
								+ Long.toString(job.getEndTime()) + ", " + "JobLog = '" + errMsg + "'" + " WHERE JobNumber = "
								+ job.getJobNumber();

						vectorSQL = new Vector();
						jaggSQL1.execSQL(SQL, vectorSQL);
					}
					else if (ret == 0) {
						// create one if for some reason does not exist
						SQL = "INSERT INTO JDPJobA (JDPSystem, JobName, JobNumber, EventType, JobOwner, QueueName, "
								+ "SubSysName, JobStatus, JobPriorty, QuePriorty, ObjectType, Object, ObjectParm, ObjectCons, "
								+ "NotifyUser, NotifyVia, NotifyOn, LogEvent, "
								+ "QueueDate, QueueTime, StartDate, StartTime, EndDate, EndTime, JobLog) " + "VALUES('" + job.getJDPSystem()
								+ "', " + "'" + utils.replace(job.getJobName(), "'", "''") + "', " + "" + job.getJobNumber() + ", " + "'"
								+ job.getEventType() + "', " + "'" + utils.replace(job.getJobOwner(), "'", "''") + "', " + "'"
								+ utils.replace(job.getJobQueue(), "'", "''") + "', " + "'" + utils.replace(job.getSubsystem(), "'", "''") + "', "
								+ "" + Integer.toString(job.getJobStatus()) + ", " + "" + Integer.toString(job.getJobPriority()) + ", " + ""
								+ Integer.toString(job.getJobQueuePriority()) + ", " + "'" + job.getObjectType() + "', " + "'"
								+ utils.replace(job.getObject(), "'", "''") + "', " + "'" + Parm + "', " + "'" + Cons + "', " + ""
								+ Integer.toString(job.getNotifyUser()) + ", " + "'" + job.getNotifyVia() + "', " + "'" + job.getNotifyOn()
								+ "', " + "'" + job.getLogEvent() + "', " + "" + JDPDate.formatForSql(job.getQueuedDate(), dbtype) + ", " + ""
								+ Long.toString(job.getQueuedTime()) + ", " + "" + JDPDate.formatForSql(job.getStartDate(), dbtype) + ", " + ""
								+ Long.toString(job.getStartTime()) + ", " + "" + JDPDate.formatForSql(job.getEndDate(), dbtype) + ", " + ""
								+ Long.toString(job.getEndTime()) + ", " + "'" + JobLog + "'" + ")";

						vectorSQL = new Vector();
						// A failed insert is retried once with errMsg as the log and sets
						// skipJobLog.
						if (jaggSQL1.execSQL(SQL, vectorSQL) < 0) {
							/*
							 * try without JobLog
							 */
							job.setSkipJobLog(true);
							SQL = "INSERT INTO JDPJobA (JDPSystem, JobName, JobNumber, EventType, JobOwner, QueueName, "
									+ "SubSysName, JobStatus, JobPriorty, QuePriorty, ObjectType, Object, ObjectParm, ObjectCons, "
									+ "NotifyUser, NotifyVia, NotifyOn, LogEvent, "
									+ "QueueDate, QueueTime, StartDate, StartTime, EndDate, EndTime, JobLog) " + "VALUES('" + job.getJDPSystem()
									+ "', " + "'" + utils.replace(job.getJobName(), "'", "''") + "', " + "" + job.getJobNumber() + ", " + "'"
									+ job.getEventType() + "', " + "'" + utils.replace(job.getJobOwner(), "'", "''") + "', " + "'"
									+ utils.replace(job.getJobQueue(), "'", "''") + "', " + "'" + utils.replace(job.getSubsystem(), "'", "''")
									+ "', " + "" + Integer.toString(job.getJobStatus()) + ", " + ""
									+ Integer.toString(job.getJobPriority()) + ", " + "" + Integer.toString(job.getJobQueuePriority()) + ", "
									+ "'" + job.getObjectType() + "', " + "'" + utils.replace(job.getObject(), "'", "''") + "', " + "'" + Parm
									+ "', " + "'" + Cons + "', " + "" + Integer.toString(job.getNotifyUser()) + ", " + "'" + job.getNotifyVia()
									+ "', " + "'" + job.getNotifyOn() + "', " + "'" + job.getLogEvent() + "', " + ""
									+ JDPDate.formatForSql(job.getQueuedDate(), dbtype) + ", " + "" + Long.toString(job.getQueuedTime()) + ", "
									+ "" + JDPDate.formatForSql(job.getStartDate(), dbtype) + ", " + "" + Long.toString(job.getStartTime())
									+ ", " + "" + JDPDate.formatForSql(job.getEndDate(), dbtype) + ", " + ""
									+ Long.toString(job.getEndTime()) + ", " + "'" + errMsg + "'" + ")";

							vectorSQL = new Vector();
							jaggSQL1.execSQL(SQL, vectorSQL);
						}
					}
				}
				else {

					// try deleting any record with this job number
					String SQL = "DELETE FROM JDPJobA " + " WHERE JobNumber = " + job.getJobNumber();

					// The delete's result is not checked; a missing row simply affects nothing.
					Vector vectorSQL = new Vector();
					jaggSQL1.execSQL(SQL, vectorSQL);
				}
			}
		}
		// Runs after all flags for this pass are cleared, so finished jobs with nothing left to
		// write can leave memory.
		removeCompletedJobs();
	}

	/**
	 * getTrialDaysRemaining
	 * 
	 * @return int days
	 */
	int getTrialDaysRemaining() {
		jaggSQL.getSEP();
		Vector vector = new Vector();
		int x = 0;
		// With a JAGGDIR setting, the count comes from running "JDPJagg.exe CheckLicense" in that
		// directory through the System function; a result of zero or less prints the connection
		// error.
		if (JDPJaggDir != null) {
			// verify that Server is properly licensed
			String cmd = JDPJaggDir + "JDPJagg.exe CheckLicense";
			jaggSQL.setFCTN("System");
			jaggSQL.setFCTNP("");
			x = jaggSQL.execSQL(cmd, vector);
			if (x <= 0) {
				System.out.println(jaggSQL.getError());
			}
		}
		else {
			// verify that Server is properly licensed
			jaggSQL.setFCTN("UnixDaysRemaining");
			jaggSQL.setFCTNP("");
			x = jaggSQL.execSQL("", vector);
		}
		// FCTN is reset so later statements on jaggSQL run as plain SQL.
		jaggSQL.setFCTN("");
		// Negative results become 0, and run stops the server when this returns 0.
		if (x < 0)
			x = 0;
		return x;
	}

	public synchronized String setJobQueueHeld(String queue, boolean m) {
		String ret = checkTaskAllowed("setJobQueueHeld");
		if (ret != null)
			return ret;
		// The queue must exist; memory changes first and the row update result is not checked.
		getJobQueue(queue).setQueueHeld(m);
		Vector vectorSQL = new Vector();
		String SQL = "UPDATE JDPQueue SET QueueHeld = '" + (m ? "Y" : "N") + "' WHERE QueueName = '" + escapeSql(queue) + "'";
		jaggSQL.execSQL(SQL, vectorSQL);
		return null;
	}

	/**
	 * getJobRunningClass returns single occurrence of running class
	 * 
	 * @param object object name
	 * @return Object, null if not found
	 */
	public Object getJobRunningClass(String object) {
		/*
		 * find job by name and return Class
		 */
		for (int x = 0; x < jobs.size(); x++) {
			// Matches on the job's object string, not its name, and returns the running instance
			// of the first active match.
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (!rj.getObject().equals(object))
				continue;
			if (rj.activeJob == null)
				continue;
			return rj.activeJob.thisInstance;
		}
		return null;
	}

	/**
	 * submitJob creates a new Job Instance
	 */
	JDPJob submitJob(String queue, String sys, String name, String eventType, String owner, String objectType, String maxJobs, String parm,
			String cns, int pri, int quepri, boolean held, int notifyUser, String notifyVia, String notifyOn, String logEvent) {
		// The three overloads share these steps: licence check, spaces stripped from parm,
		// submission through queueMgr, then the name recorded; this one returns the job or null
		// and is used by startSystemJob.
		if (checkJobSubmissionAllowed(owner, name, maxJobs) != null)
			return null;
		// Every space is removed, so "(a, b)" becomes "(a,b)".
		parm = utils.replace(parm, " ", "");
		JDPJob job = queueMgr.submitJob(queue, sys, name, eventType, owner, objectType, maxJobs, parm, cns, pri, quepri, held, notifyUser, notifyVia,
				notifyOn, logEvent);
		if (job == null)
			return null;
		// The name is recorded only after the queue accepts the job, so a failed submission does
		// not use up an allowed name.
		addJobName(owner, name, maxJobs);
		return job;
	}

	/**
	 * submitJob creates a new Job Instance
	 */
	String submitJob(String queue, String sys, String name, String eventType, String owner, String objectType, String maxJobs, String parm,
			String cns, boolean held, int pri, int quepri, int notifyUser, String notifyVia, String notifyOn, String logEvent) {
		// Differs from the other overloads only in argument order (held before pri) and in
		// returning null or an error message.
		String ret = checkJobSubmissionAllowed(owner, name, maxJobs);
		if (ret != null)
			return ret;
		parm = utils.replace(parm, " ", "");
		JDPJob job = queueMgr.submitJob(queue, sys, name, eventType, owner, objectType, maxJobs, parm, cns, pri, quepri, held, notifyUser, notifyVia,
				notifyOn, logEvent);
		if (job == null)
			return "Failed to submit job because Job Queue not found: " + queue;
		addJobName(owner, name, maxJobs);
		return null;
	}

	/**
	 * submitJob creates a new Job Instance
	 * 
	 * @return String 'Jobnumber:#' or error message
	 */
	public String submitJob(String queue, String sys, String name, String owner, String objectType, String maxJobs, String parm, String cns,
			int pri, int quepri, boolean held, int notifyUser, String notifyVia, String notifyOn, String logEvent) {
		String ret = checkJobSubmissionAllowed(owner, name, maxJobs);
		if (ret != null)
			return ret;
		parm = utils.replace(parm, " ", "");
		// This overload always passes event type "D" and reports success as "Jobnumber:" plus the
		// number, such as "Jobnumber:42".
		JDPJob job = queueMgr.submitJob(queue, sys, name, "D", owner, objectType, maxJobs, parm, cns, pri, quepri, held, notifyUser, notifyVia,
				notifyOn, logEvent);
		if (job == null)
			return "Failed to submit job because Job Queue not found: " + queue;
		addJobName(owner, name, maxJobs);
		return "Jobnumber:" + Integer.toString(job.getJobNumber());
	}

	/**
	 * registerJob registers a new Job Instance
	 */
	void registerJob(JDPJob job) {
		// No duplicate check: registering a job twice puts it in the list twice.
		jobs.addElement(job);
	}

	/**
	 * removeCompletedJobs removes completed and terminated jobs from service
	 */
	void removeCompletedJobs() {
		boolean removed = false;
		// remove completed jobs
		int count = jobs.size();
		// count and x both step back after each removal so the next element, shifted into slot x,
		// is not skipped: with two finished jobs, the first removal leaves count 1 and x back at
		// 0, where the second is found.
		for (int x = 0; x < count; x++) {
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if ((rj.getJobStatus() != JDPJob.COMPLETE) && (rj.getJobStatus() != JDPJob.INCOMPLETE))
				continue;
			/*
			 * don't remove job if LogEventNow, JobChanged or NotifyNow event remaining
			 */
			if ((rj.getLogEventNow() == true) || (rj.getJobChanged() == true) || (rj.getNotifyNow() == true))
				continue;
			// A finished job stays while an event, change or notification is still pending, so
			// unloadJobs can write it first.
			jobs.removeElement(rj);
			removed = true;
			count--;
			x--;
		}
		// Garbage collection is requested on every call, and finalization only after something was
		// removed.
		System.gc();
		if (removed == true)
			System.runFinalization();
	}

	/**
	 * getJobForName returns single occurrence of job
	 * 
	 * @param name job name
	 * @return Object, null if not found
	 */
	public Object getJobForName(String name) {
		/*
		 * find job by name and return Class
		 */
		for (int x = 0; x < jobs.size(); x++) {
			// Same search as getClassForName but returns the running instance and skips the
			// instance check.
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (!rj.getJobName().equals(name))
				continue;
			if (rj.activeJob == null)
				continue;
			return rj.activeJob.thisInstance;
		}
		return null;
	}

	/**
	 * checkJobSubmissionAllowed returns an error message if the licensed server
	 * level does not allow the job to be submitted, otherwise null.
	 */
	String checkJobSubmissionAllowed(String owner, String name, String maxJobs) {
		// Checks run in order: the system owner always passes, HIGH_END always passes, and
		// DISABLED always refuses with message 0.
		if (isValidSystemUser(owner))
			return null;
		if (enterpriseServerLevel == HIGH_END)
			return null;
		if (enterpriseServerLevel == DISABLED) {
			String msg = utils.replace(systemMsg[0], "%j", name);
			println(msg);
			return msg;
		}
		// A maxJobs beginning with "Prelim" is replaced by the job name, so the lookup key becomes
		// "name|name".
		if (maxJobs.startsWith("Prelim"))
			maxJobs = name;
		// Expired names are purged before counting, so old entries free their slots.
		removeOldJobs();
		if (prevJobNames == null) {
			println(systemMsg[2]);
			return systemMsg[2];
		}
		// Below the allowance any job passes; at or above it, only a name already recorded passes.
		// With an allowance of 5 and five stored names, "Bill|Bill" passes only if some entry
		// starts with it, and the match is a prefix test, so "Bill|Bill2|…" also counts.
		if (enterpriseJobsAllowed <= prevJobNames.size()) {
			for (int x = 0; x < prevJobNames.size(); x++) {
				String jname = (String) prevJobNames.elementAt(x);
				if (!jname.startsWith(name + "|" + maxJobs))
					continue;
				return null;
			}
			String msg = systemMsg[1];
			msg = utils.replace(msg, "%j", name);
			msg = utils.replace(msg, "%d", Integer.toString(enterpriseJobsAllowed));
			String eName;
			// STANDARD servers are told of the High End Server; other levels are told of either
			// upgrade.
			eName = "Standard or High End Server";
			if (enterpriseServerLevel == STANDARD)
				eName = "High End Server";
			msg = utils.replace(msg, "%s", eName);
			println(msg);
			return msg;
		}
		return null;
	}

	/**
	 * constructor
	 * 
	 * @param server JaggServer instance
	 */
	public JDPSubsystemMgr(JaggServer server) {
		this.server = server;
		// The licence settings are copied into static fields shared by all instances.
		enterpriseServerLevel = server.enterpriseServerLevel;
		enterpriseJobsAllowed = server.enterpriseJobsAllowed;
		purgeJobNameAfterDays = server.purgeJobNameAfterDays;

		JDPJagg.activated = true;
		JDPButton.activated = true;
		JDPJagg.version = JDesignerPro.version;
		mainThreadGroup = new ThreadGroup("JDPSubsystemMgr");
		// The connection and user managers start before any settings are loaded and run whether or
		// not this thread starts.
		connectionMgr = new JDPJaggCxnMgr(this, server);
		connectionMgr.start();
		userMgr = new JDPJaggUserMgr(this);
		userMgr.start();
		// jobs and notifyQueue exist from construction, so registerJob and unloadJobs never see
		// them null.
		jobs = new Vector();
		notifyQueue = new Vector();
		// Without a readable ini file holding an 01001 entry, the thread is never started.
		if (loadJaggSettings() == false)
			return;
		start();
	}

	/**
	 * logException attaches output to the system Job Log
	 * 
	 * @param excp Exception
	 */
	void logException(Exception excp) {
		// Once the system job exists, exceptions go to its job log; before that they print to
		// standard error.
		if (systemJob != null) {
			systemJob.logException(excp);
			return;
		}
		excp.printStackTrace();
		return;
	}

	/**
	 * getJobForNumber returns the running instance of the job with the given
	 * job number.
	 * 
	 * @param dbid Job number
	 * @return job Object, null if not found
	 */
	public Object getJobForNumber(int dbid) {
		/*
		 * find job by job number and return Class
		 */
		for (int x = 0; x < jobs.size(); x++) {
			// Same search as getJobForName but keyed on job number.
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (rj.getJobNumber() != dbid)
				continue;
			if (rj.activeJob == null)
				continue;
			return rj.activeJob.thisInstance;
		}
		return null;
	}

	/**
	 * getJDPSystemSetup returns system setup using input system key
	 * 
	 * @param key system key
	 * @return setup JDesignerPro.ini [JDesignerPro Systems] entry
	 */
	public String getJDPSystemSetup(String key) {

		// The first line starting with the key wins, and the text after its first five characters
		// is returned, so keys are taken to be five characters long.
		for (int x = 0; x < systems.size(); x++) {
			String line = (String) systems.elementAt(x);
			if (!line.startsWith(key))
				continue;
			return line.substring(5);
		}
		return null;
	}
	/*
	 * getJobLog returns job log of the job with the given job number
	 */
	public String getJobLog(int jobNumber) {
		/*
		 * find job by job number and return JobLog string
		 */
		JDPJob job = getJob(jobNumber);
		// The job number must exist, since getJob returns null for an unknown one.
		return job.getJobLog();
	}

	/**
	 * run runs the JDPSubsystemMgr job
	 */
	public void run() {
		// Setup order matters: settings, the remembered names and the task list, then the 01001
		// connection and utils, the licence check, dbtype, the second connection, table wait,
		// event types, subsystems and finally the system jobs.
		if (serverRunning == true)
			return;
		// Retries every 30 seconds until the ini file is readable and holds an 01001 entry.
		while (loadJaggSettings() == false) {
			waitFor(30);
		}
		serverRunning = true;
		loadPrevJobNames();
		loadDisallowedTaskList();
		String jdpSetup = getJDPSystemSetup("01001");
		// The "01001" key makes setupJaggInstance store JDPJaggPath, which the utils connection
		// just below relies on.
		jaggSQL = setupJaggInstance(jdpSetup, "01001");
		// Made before the trial check: the licence refusals (checkJobSubmissionAllowed) use it.
		utils = new JDPUtils(null);
		utils.jaggSQL = new JDPJagg(JDPJaggPath);

		// A result of 0 ends the thread here, with serverRunning already true, so no subsystems or
		// system jobs are started.
		if (getTrialDaysRemaining() == 0) {
			System.out.println("Trial Period Expired. Please purchase a License from Acme Software.");
			System.out.println("http://www.acme-software.example. (555)555-0100 (555)555-0199 sales@acme-software.example.");
			return;
		}
		// dbtype must be known before check4Table and unloadJobs choose SQL variants.
		dbtype = utils.getDataSourceType(jaggSQL);
		jaggSQL1 = setupJaggInstance(jdpSetup);
		// Waits in 30-second steps until the JDPJobNo table is visible.
		while (check4Table("JDPJobNo") == false) {
			waitFor(30);
		}
		// Event types must be loaded before unloadJobs looks up event descriptions.
		loadEventTypes();
		// createSubsystems returns false only when the JDPSubs query fails, so an empty table
		// still lets startup continue.
		while (createSubsystems() == false) {
			waitFor(30);
		}
		startSystemJobs();
		// Each pass writes job state, then sleeps up to 60 seconds unless an update was requested;
		// requestUpdate's interrupt ends the sleep through the ignored exception.
		while (shutdownRequested == false) {
			unloadJobs();
			if (updateRequested == false)
				try {
					sleeping = true;
					Thread.sleep(60000);
				} catch (Exception ex) {
				}
			// The flag is cleared after the pass, so a request arriving during unloadJobs skips
			// one sleep.
			updateRequested = false;
			sleeping = false;
		}
	}

	/**
	 * triggerEvent
	 * 
	 * @param name - name of event
	 * @param type - type of trigger
	 * @return result from the scheduler, false if the scheduler is not available
	 */
	public boolean triggerEvent(String name, String type) {
		// getInstance is cast to JDPScheduler, so the scheduler job's instance must be of that
		// type.
		JDPScheduler jdps = (JDPScheduler) schedulerJob.getInstance();
		if (jdps != null)
			return jdps.triggerEvent(name, type);
		println("Failed to get handle to Scheduler to trigger event: " + type);
		return false;
	}

	public String setJobJobQueue(int jobNumber, String queue, String userID) {
		/*
		 * move job from one job queue to another.
		 */
		String ret = checkTaskAllowed("setJobJobQueue");
		if (ret != null)
			return ret;
		// The job number must exist; the target queue is checked before any change, so a bad queue
		// name leaves the job untouched.
		JDPJob job = getJob(jobNumber);
		if (queueMgr.getJobQueue(queue) == null)
			return "Job Queue not found: " + queue;
		job.appendJobLog("Job Queue changed from " + job.getJobQueue() + " to " + queue + " by: " + userID + " on " + new Date().toString());
		// The job leaves its current queue before it is submitted to the target, so both queues
		// must exist.
		JDPJobQueue cjq = queueMgr.getJobQueue(job.getJobQueue());
		cjq.removeJob(job);
		cjq = queueMgr.getJobQueue(queue);
		cjq.submitJob(job);
		return null;
	}

	/**
	 * Returns single line of all configured subsystems
	 */
	public String getSubsystems() {
		// Each field is followed by a space plus the separator; with separator S, each subsystem
		// gives name, " S", description, " S", maxJobs, " S", held Y or N, " S", priority, " S".
		String SEP = " " + jaggSQL.getSEP();
		StringBuffer sb2 = new StringBuffer();
		try {
			if (subsystems == null)
				return sb2.toString();
			for (int x = 0; x < subsystems.size(); x++) {
				JDPSubsystem cs = (JDPSubsystem) subsystems.elementAt(x);
				String csd = cs.getSubsystemDesc();
				if (csd == null)
					csd = "";
				sb2.append(cs.getSubsystemName());
				sb2.append(SEP);
				sb2.append(csd);
				sb2.append(SEP);
				sb2.append(Integer.toString(cs.getMaxJobs()));
				sb2.append(SEP);
				sb2.append(cs.getSubsystemHeld() ? "Y" : "N");
				sb2.append(SEP);
				sb2.append(Integer.toString(cs.getPriority()));
				sb2.append(SEP);
			}
		} catch (Exception excp) {
			// An exception is logged and whatever was built so far is returned.
			logException(excp);
		}
		return sb2.toString();
	}

	/*
	 * getSystems returns all system entries defined in the JDesignerPro.ini file.
	 */
	public String[] getSystems() {
		// A snapshot copy, so callers cannot change the systems vector through it.
		String[] s = new String[systems.size()];
		for (int x = 0; x < systems.size(); x++)
			s[x] = (String) systems.elementAt(x);
		return s;
	}

	void println(Object o) {
		// Messages go to the system job's log once it exists, otherwise to standard output.
		if (systemJob != null) {
			systemJob.appendJobLog(o.toString());
			return;
		}
		System.out.println(o);
	}

	public String setJobHeld(int jobNumber, boolean held, String userID) {
		/*
		 * Suspend/Release
		 */
		JDPJob job = getJob(jobNumber);
		if (held == true) {
			// held
			if (job.getJobStatus() == JDPJob.ACTIVE) {
				String ret = checkTaskAllowed("setJobHeldWhenActive");
				if (ret != null)
					return ret;
				// The running thread is suspended before the status changes to ACTIVEHELD.
				job.getActiveJob().suspend();
				job.setJobStatus(JDPJob.ACTIVEHELD);
			}
			if (job.getJobStatus() == JDPJob.QUEUED) {
				String ret = checkTaskAllowed("setJobHeldWhenQueued");
				if (ret != null)
					return ret;
				// job must be held and reordered in JobQueue
				job.setJobStatus(JDPJob.QUEUEDHELD);
				// Queue order is recomputed so the held job is passed over while it waits.
				queueMgr.reOrderQueue();
			}
			job.appendJobLog("Job held by: " + userID + " on " + new Date().toString());
		}
		else {
			// release
			if (job.getJobStatus() == JDPJob.ACTIVEHELD) {
				String ret = checkTaskAllowed("setJobReleasedWhenActive");
				if (ret != null)
					return ret;
				// The thread resumes before the status returns to ACTIVE.
				job.getActiveJob().resume();
				job.setJobStatus(JDPJob.ACTIVE);
			}
			if (job.getJobStatus() == JDPJob.QUEUEDHELD) {
				String ret = checkTaskAllowed("setJobReleasesWhenQueued");
				if (ret != null)
					return ret;
				job.setJobStatus(JDPJob.QUEUED);
				queueMgr.reOrderQueue();
			}
			job.appendJobLog("Job released by: " + userID + " on " + new Date().toString());
		}
		return null;
	}

	/**
	 * loadEventTypes loads Event Types
	 */
	synchronized void loadEventTypes() {
		// Both vectors are replaced before the query, so a failed query leaves them empty rather
		// than stale.
		String SQL = "SELECT EventType, TypeDesc FROM JDPEvtTy";
		Vector vectorSQL = new Vector();
		StringTokenizer st;
		String SEP = jaggSQL.getSEP();
		eventTypeCode = new Vector();
		eventTypeDesc = new Vector();
		if (jaggSQL.execSQL(SQL, vectorSQL) < 1)
			return;
		for (int x = 0; x < vectorSQL.size(); x++) {
			// Each row splits on the separator into code then description; a row with fewer than
			// two tokens throws NoSuchElementException.
			st = new StringTokenizer((String) vectorSQL.elementAt(x), SEP);
			eventTypeCode.addElement(st.nextToken().trim());
			eventTypeDesc.addElement(st.nextToken().trim());
		}
	}

	/**
	 * savePrevJobNames writes the job names which have been previously submitted
	 * to the server configuration file.
	 */
	void savePrevJobNames() {
		try {
			// The whole file is overwritten on each call.
			FileOutputStream fs = new FileOutputStream(JDPDirectory + "System" + File.separator + "Server.cfg");
			String st = "";
			// The NDS record is written first, and only when an NDSPATH line was configured.
			if (NDSPath != null)
				st = "NDS:" + server.NDSusername + ";" + server.NDSpassword + "\5";
			if (prevJobNames != null) {
				for (int x = 0; x < prevJobNames.size(); x++)
					st += (String) prevJobNames.elementAt(x) + "\5";
			}
			byte[] a = new byte[st.length()];
			// The deprecated getBytes keeps only the low eight bits of each char.
			st.getBytes(0, a.length, a, 0);
			// Every byte is raised by 15, mirroring the lowering in loadPrevJobNames.
			for (int x = 0; x < a.length; x++)
				a[x] = (byte) (a[x] + 15);
			fs.write(a);
			fs.close();
		} catch (Exception excp) {
			logException(excp);
		}
	}

	/**
	 * getSubsystem returns the subsystem with the given name
	 */
	JDPSubsystem getSubsystem(String subsystem) {
		// Exact name match; returns null when no subsystem has the name.
		for (int x = 0; x < subsystems.size(); x++) {
			JDPSubsystem csub = (JDPSubsystem) subsystems.elementAt(x);
			if (!csub.getSubsystemName().equals(subsystem))
				continue;
			return csub;
		}
		return null;
	}

	/**
	 * setupJaggInstanceFromSystem returns an instance for the 01001 system entry
	 * 
	 * @param key not used
	 * @return instance of JDPJagg
	 */
	JDPJagg setupJaggInstanceFromSystem(String key) {
		// get JDPSetup from JDesignerPro.ini
		String setup = getJDPSystemSetup("01001");
		// The key argument is ignored; the 01001 entry is always used, and no connection fields
		// are stored.
		return setupJaggInstance(setup);
	}

	/**
	 * getJob returns job instance for the given job number.
	 */
	public JDPJob getJob(int jobNumber) {
		// Linear search; returns null for an unknown number, which most callers use without a
		// check.
		for (int x = 0; x < jobs.size(); x++) {
			JDPJob job = (JDPJob) jobs.elementAt(x);
			if (job.getJobNumber() != jobNumber)
				continue;
			return job;
		}
		return null;
	}

	/**
	 * startSystemJob starts a System Job
	 */
	public String startSystemJob(String subsystemName, String jobName) {
		// A job is submitted only when the subsystem exists and holds no job of that name; each
		// known name goes to QSYSTEM with owner JDPSubsystemMgr, which isValidSystemUser exempts
		// from licence checks.
		JDPSubsystem subsystem = getSubsystem(subsystemName);
		if (subsystem != null) {
			if (subsystem.getJob(jobName) == null) {
				// From this assignment on, println and logException write to the system job's log.
				if (jobName.equals("JDPSubsystemMgr"))
					systemJob = submitJob("QSYSTEM", "01001", "JDPSubsystemMgr", "A", "JDPSubsystemMgr", "S", "JDPSubsystemMgr", "", "", 6, 5, false, -1,
							"", "", "B");
				if (jobName.equals("JaggServer"))
					JaggServerCxn.jaggServerJob = submitJob("QSYSTEM", "01001", "JaggServer", "A", "JDPSubsystemMgr", "S", "JaggServer", "", "", 6, 5,
							false, -1, "", "", "B");

				if (jobName.equals("JDPScheduler")) {
					// The scheduler and notification manager are submitted with object type "C"
					// and a constructor spec taking the manager and the job.
					schedulerJob = submitJob("QSYSTEM", "01001", "JDPScheduler", "A", "JDPSubsystemMgr", "C", "JDPScheduler", "(JDPSubsystemMgr,JDPJob)",
							"JDPSubsystemMgr,JDPJob", 5, 5, false, -1, "", "", "B");
					if (schedulerJob == null)
						println("Failed to start JDPScheduler");
				}

				if (jobName.equals("JDPNotificationMgr")) {
					JDPJob notificationJob = submitJob("QSYSTEM", "01001", "JDPNotificationMgr", "A", "JDPSubsystemMgr", "C", "JDPNotificationMgr",
							"(JDPSubsystemMgr,JDPJob)", "JDPSubsystemMgr,JDPJob", 5, 5, false, -1, "", "", "B");
					if (notificationJob == null)
						println("Failed to start JDPNotificationMgr");
				}
				return jobName + " successfully queued.";
			}
			else
				return jobName + " is already started.";
		}
		println("System Error: Subsystem " + subsystemName + " not found.");
		return "System Error: Subsystem " + subsystemName + " not found.";
	}

	public String killJob(int jobNumber, String userID) {
		/*
		 * kill job.
		 */
		String ret = checkTaskAllowed("killJob");
		if (ret != null)
			return ret;
		// A missing job or one not ACTIVE or ACTIVEHELD gets a message and nothing changes.
		JDPJob job = getJob(jobNumber);
		if ((job == null) || ((job.getJobStatus() != JDPJob.ACTIVE) && (job.getJobStatus() != JDPJob.ACTIVEHELD)))
			return "Job no longer Active. Check Job Log Inquiry";
		// Status is forced to ACTIVE before the thread is stopped and completed with false, then
		// set to INCOMPLETE, after which removeCompletedJobs can drop it once its flags are clear.
		job.setJobStatus(JDPJob.ACTIVE);
		job.getActiveJob().stop();
		job.getActiveJob().completeJob(false);
		job.appendJobLog("Job terminated by: " + userID + " on " + new Date().toString());
		job.setJobStatus(JDPJob.INCOMPLETE);
		return null;
	}

	/**
	 * requestUpdate wakes the JDPSubsystemMgr to write job changes to the
	 * database
	 */
	public void requestUpdate() {
		// The flag is set before the interrupt; if the run thread is busy rather than sleeping,
		// the flag makes it skip its next sleep.
		updateRequested = true;
		if (sleeping == true)
			interrupt();
	}

	/**
	 * startSystemJobs starts SSYSTEM Jobs
	 */
	void startSystemJobs() {
		// The queue manager must exist before any submitJob call, since every submission goes
		// through it.
		queueMgr = new JDPJobQueueMgr(this);
		queueMgr.setPriority(5);
		queueMgr.start();
		// The manager's own job is queued first, so messages from later submissions go to its log.
		startSystemJob("SSYSTEM", "JDPSubsystemMgr");
		startSystemJob("SSYSTEM", "JaggServer");
		startSystemJob("SSYSTEM", "JDPScheduler");
		startSystemJob("SSYSTEM", "JDPNotificationMgr");
	}

	/**
	 * isValidSystemUser
	 * 
	 * @param owner owner
	 * @return true if owner is the JDPSubsystemMgr
	 */
	boolean isValidSystemUser(String owner) {
		// Only the exact owner "JDPSubsystemMgr" counts as a system user.
		if (owner.equals("JDPSubsystemMgr"))
			return true;
		return false;
	}

	/**
	 * addJobName
	 * 
	 * @param owner   owner
	 * @param name    name
	 * @param maxJobs Cannot be null
	 */
	void addJobName(String owner, String name, String maxJobs) {
		// Same exemptions as checkJobSubmissionAllowed, plus nothing is recorded when the list is
		// null.
		if (isValidSystemUser(owner))
			return;
		if (enterpriseServerLevel == HIGH_END)
			return;
		if (enterpriseServerLevel == DISABLED)
			return;
		if (prevJobNames == null)
			return;
		// "Prelim" values become the job name, matching checkJobSubmissionAllowed.
		if (maxJobs.startsWith("Prelim"))
			maxJobs = name;
		removeOldJobs();
		int jobIndex = -1;
		// The first entry starting with name|maxJobs is taken as the existing record.
		for (int x = 0; x < prevJobNames.size(); x++) {
			String jname = (String) prevJobNames.elementAt(x);
			if (!jname.startsWith(name + "|" + maxJobs))
				continue;
			jobIndex = x;
			break;
		}
		String newTime = Long.toString((new Date()).getTime());
		if (jobIndex == -1) {
			// all new jobname
			if (prevJobNames.size() < enterpriseJobsAllowed) {
				// An empty maxJobs becomes one space, so the record still splits into five tokens
				// when loaded.
				if (maxJobs.equals(""))
					maxJobs = " ";
				prevJobNames.addElement(name + "|" + maxJobs + "|" + newTime);
			}
		}
		else {
			// replace existing
			if (maxJobs.equals(""))
				maxJobs = " ";
			// An existing entry gets a new time, which restarts its purge age.
			prevJobNames.setElementAt(name + "|" + maxJobs + "|" + newTime, jobIndex);
		}
		// Every recorded submission rewrites Server.cfg.
		savePrevJobNames();
	}

	/**
	 * createSubsystems creates subsystem and starts each
	 */
	boolean createSubsystems() {
		String Stmt = "SELECT SubSysName, SubSysDesc, maxJobs, priority, SubSysHeld " + "FROM JDPSubs " + "ORDER BY SubSysName";
		Vector vectorSQL = new Vector();
		String SEP = jaggSQL.getSEP();
		StringTokenizer st;
		JDPSubsystem csub;
		int x;
		// Only -1 counts as failure and makes run retry; any other count, zero included, rebuilds
		// the subsystem list.
		int count = jaggSQL.execSQL(Stmt, vectorSQL);
		if (count == -1)
			return false;
		subsystems = new Vector();
		// Rows are taken in SubSysName order, one subsystem each.
		for (x = 0; x < count; x++) {
			st = new StringTokenizer((String) vectorSQL.elementAt(x), SEP);
			csub = new JDPSubsystem(this, st.nextToken().trim());
			csub.setSubsystemDesc(st.nextToken().trim());
			csub.setMaxJobs(Integer.parseInt(st.nextToken().trim()));
			int pri = Integer.parseInt(st.nextToken().trim());
			// A stored priority outside 1 to 10 is ignored, leaving the thread's default priority.
			if ((pri <= 10) && (pri >= 1)) {
				try {
					csub.setPriority(pri);
				} catch (Exception excp) {
					println("Failed to adjust thread priority to " + pri);
				}
			}
			// Only "Y" means held; any other value leaves the subsystem released.
			csub.setSubsystemHeld(st.nextToken().trim().equals("Y"));
			subsystems.addElement(csub);
			// Each subsystem thread starts as soon as it is built and listed.
			csub.start();
		}
		return true;
	}

	/**
	 * loadJaggSettings
	 */
	public boolean loadJaggSettings() {
		// systems is rebuilt on every call, so a reload drops entries removed from the file.
		systems = new Vector();
		String SEP = "=";
		String JDPSetup = null;
		try {
			InputStream fs = new FileInputStream("JDesignerPro.ini");
			DataInputStream ds = new DataInputStream(fs);
			String line;
			boolean flag = false;
			line = ds.readLine();
			while (line != null) {
				// Only lines longer than ten characters are read, so "JDPDIR=/a", with nine, is
				// ignored.
				if (line.length() > 10) {
					// Each key is matched on a fixed-length prefix that includes the "=".
					if (line.substring(0, 7).compareTo("DOMAIN" + SEP) == 0)
						JDPDomain = addDelimiter(line.substring(7));
					if (line.substring(0, 7).compareTo("JDPDIR" + SEP) == 0)
						JDPDirectory = addDelimiter(line.substring(7));
					if (line.substring(0, 8).compareTo("JAGGDIR" + SEP) == 0)
						JDPJaggDir = addDelimiter(line.substring(8));
					if (line.substring(0, 9).compareTo("COMPILER" + SEP) == 0)
						JDPCompiler = line.substring(9);
					if (line.substring(0, 8).compareTo("CLASSES" + SEP) == 0)
						JDPClasses = line.substring(8);
					if ((line.substring(0, 8).compareTo("NDSPATH" + SEP) == 0) && (line.length() > 8))
						NDSPath = line.substring(8);
					// The port line must be longer than fifteen characters before its number is
					// parsed.
					if ((line.length() > 15) && (line.substring(0, 15).compareTo("JAGGSERVERPORT" + SEP) == 0))
						JDPJagg.setDefaultPort(Integer.parseInt(line.substring(15)));
					// After the systems header, every later long line is stored, whatever section
					// it belongs to.
					if (line.length() > 5) {
						if (flag == true)
							systems.addElement(line);
					}
					// The header itself is not stored, because the flag is set only after the
					// store check.
					if (line.startsWith("[" + "JDesignerPro Systems" + "]"))
						flag = true;
				}
				line = ds.readLine();
			}
			fs.close();
		} catch (Exception a) {
			logException(a);
			println("Could not open JDesignerPro.ini file.");
			println("Check that ini file is in the JDesignerPro directory.");
			return false;
		}

		// Loading counts as successful only when an 01001 system entry exists.
		JDPSetup = getJDPSystemSetup("01001");
		if (JDPSetup == null)
			return false;
		return true;
	}

	/**
	 * getNextJobNumber returns next job number and increments next number in table
	 */
	synchronized int getNextJobNumber() {
		Vector vectorSQL;
		// Returns 0 before run has loaded settings and -1 on any database or parse failure.
		if (serverRunning == false)
			return 0;
		// Increments then reads back: a stored 41 becomes 42 and 42 is returned; the synchronized
		// method serializes callers inside this process.
		String SQL = "UPDATE " + "JDPJobNo " + "SET NextJobNum = NextJobNum + 1";
		vectorSQL = new Vector();
		if (jaggSQL.execSQL(SQL, vectorSQL) != 1)
			return -1;
		SQL = "SELECT NextJobNum FROM JDPJobNo";
		vectorSQL = new Vector();
		if (jaggSQL.execSQL(SQL, vectorSQL) != 1)
			return -1;
		StringTokenizer st = new StringTokenizer((String) vectorSQL.elementAt(0), jaggSQL.getSEP());
		int dbid;
		try {
			dbid = Integer.parseInt(st.nextToken().trim());
		} catch (Exception excp) {
			return -1;
		}
		return dbid;
	}

	/**
	 * setSubsystemPriority
	 * 
	 * @param name     SubSystemName
	 * @param priority Priority
	 * @return String error message
	 */
	public synchronized String setSubsystemPriority(String name, int priority) {
		/*
		 * Save subsystems
		 */
		String ret = checkTaskAllowed("setSubsystemPriority");
		if (ret != null)
			return ret;
		try {
			// An unknown name or a priority outside 1 to 10 throws here and is only logged, yet
			// the table row is still updated.
			getSubsystem(name).setPriority(priority);
		} catch (Exception excp) {
			logException(excp);
		}
		Vector vectorSQL = new Vector();
		String SQL = "UPDATE JDPSubs SET priority = " + Integer.toString(priority) + " WHERE SubSysName = '" + escapeSql(name) + "'";
		jaggSQL.execSQL(SQL, vectorSQL);
		return null;
	}

	/*
	 * getJobQueue by name
	 */
	JDPJobQueue getJobQueue(String name) {
		// Delegates to queueMgr, so it needs startSystemJobs to have run.
		return queueMgr.getJobQueue(name);
	}

	/**
	 * createSubsystem
	 * 
	 * @param name SubSystemName
	 * @return String result message
	 */
	public synchronized String createSubsystem(String name) {
		/*
		 * Save subsystems
		 */
		String ret = checkTaskAllowed("createSubsystem");
		if (ret != null)
			return ret;
		// The row is inserted before the in-memory subsystem is built, with maxJobs 3, priority 5
		// and not held.
		Vector vectorSQL = new Vector();
		String SQL = "SELECT SubSysName FROM JDPSubs WHERE SubSysName = '" + escapeSql(name) + "'";
		if (jaggSQL.execSQL(SQL, vectorSQL) == 1)
			return "Subsystem already exists.";
		SQL = "INSERT INTO JDPSubs (SubSysName, SubSysDesc, maxJobs, priority, SubSysHeld) " + "VALUES('" + escapeSql(name) + "','',3," + Integer.toString(5)
				+ ",'N')";
		if (jaggSQL.execSQL(SQL, vectorSQL) != 1)
			return "Failed to create subsystem " + name + ". See server log for details.";
		// The new subsystem thread starts immediately and joins the subsystems list.
		JDPSubsystem cs = new JDPSubsystem(this, name);
		cs.setSubsystemDesc("");
		cs.setMaxJobs(3);
		try {
			cs.setPriority(5);
		} catch (Exception excp) {
			println("Failed to adjust thread priority to " + 5);
		}
		cs.setSubsystemHeld(false);
		subsystems.addElement(cs);
		cs.start();
		ret = "Subsystem " + name + " successfully created with maxJobs set to 3.";
		return ret;
	}

	/**
	 * removeSubsystem 
	 * @param name subsystem name
	 * @return String error message
	 */
	public synchronized String removeSubsystem(String name) {
		String ret = checkTaskAllowed("removeSubsystem");
		if (ret != null)
			return ret;
		// Removal is refused while any queue uses the subsystem or it has active jobs, and the
		// table row goes before the list entry.
		JDPSubsystem subsystem = getSubsystem(name);
		for (int x = 0; x < queueMgr.queues.size(); x++) {
			JDPJobQueue q = (JDPJobQueue) queueMgr.queues.elementAt(x);
			if (q.getSubsystem().equals(name))
				return "Subsystem may not be removed because queue " + q.getJobQueueName() + " is using it.";
		}
		if (subsystem.getActiveJobCount() > 0)
			return "Subsystem may not be removed as jobs are still active.";
		Vector vectorSQL = new Vector();
		String SQL = "DELETE FROM JDPSubs WHERE SubSysName = '" + escapeSql(name) + "'";
		if (jaggSQL.execSQL(SQL, vectorSQL) != 1)
			return "Failed to remove subsystem " + name + ". See server log for details.";
		subsystems.removeElement(subsystem);
		return null;
	}

	public synchronized String setJobQueueSubsystem(String queue, String subsystem) {
		/*
		 * alter JobQueue's subsystem and save
		 */
		String ret = checkTaskAllowed("setJobQueueSubsystem");
		if (ret != null)
			return ret;
		// The queue must exist; memory changes first, then the row, then queue order.
		JDPJobQueue cjq = getJobQueue(queue);
		cjq.setSubsystem(subsystem);
		Vector vectorSQL = new Vector();
		String SQL = "UPDATE JDPQueue SET SubSysName = '" + escapeSql(subsystem) + "' WHERE QueueName = '" + escapeSql(queue) + "'";
		jaggSQL.execSQL(SQL, vectorSQL);
		queueMgr.reOrderQueue();
		return null;
	}

	/*
	 * getJobsForClass returns all jobs with job name == class
	 */
	public String getJobsForClass(String jobname) {
		/*
		 * find all jobs by name and return their job numbers
		 */
		String ret = "";
		// Same result as getJobsForName: "12;15;" style numbers for jobs with a live instance.
		for (int x = 0; x < jobs.size(); x++) {
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if (!rj.getJobName().equals(jobname))
				continue;
			if (rj.getInstance() == null)
				continue;
			ret += Integer.toString(rj.getJobNumber()) + ";";
		}
		return ret;
	}

	/**
	 * setupJaggInstance
	 * @param setup JaggSystem info line
	 * @return instance of JDPJagg
	 */
	JDPJagg setupJaggInstance(String setup) {
		// Without a key, no connection fields are stored and no data sources are loaded.
		return setupJaggInstance(setup, null);
	}

	public String setJobQueuePriority(int jobNumber, int quepri, String userID) {
		String ret = checkTaskAllowed("setJobQueuePriority");
		if (ret != null)
			return ret;
		// The job number must exist; the log keeps old and new values before the change, then
		// queue order is recomputed.
		JDPJob job = getJob(jobNumber);
		job.appendJobLog("Job Queue Priority changed from " + Integer.toString(job.getJobQueuePriority()) + " to " + Integer.toString(quepri)
				+ " by: " + userID + " on " + new Date().toString());
		job.setJobQueuePriority(quepri);
		queueMgr.reOrderQueue();
		return null;
	}

	public String removeJob(int jobNumber, String userID) {
		/*
		 * remove queued job.
		 */
		String ret = checkTaskAllowed("removeJob");
		if (ret != null)
			return ret;
		// The job number must exist; only QUEUED or QUEUEDHELD jobs can be removed.
		JDPJob job = getJob(jobNumber);
		if ((job.getJobStatus() != JDPJob.QUEUED) && (job.getJobStatus() != JDPJob.QUEUEDHELD))
			return "Job no longer on Queue. Check Active Jobs or Out Queue";
		JDPJobQueue cjq = getJobQueue(job.getJobQueue());
		JDPSubsystem cs = getSubsystem(cjq.getSubsystem());
		job.appendJobLog("Job removed from Queue: " + job.getJobQueue() + " by: " + userID + " on " + new Date().toString());
		// The job gets an active-job wrapper for its queue's subsystem, which is initialised and
		// completed with false, the same completion call killJob uses.
		job.activeJob = new JDPActiveJob(cs, job);
		job.activeJob.initJob();
		job.activeJob.completeJob(false);
		return null;
	}

	/**
	 * setupJaggInstance
	 * @param setup JaggSystem info line
	 * @param key JDesignerPro.ini system key
	 * @return instance of JDPJagg
	 */
	JDPJagg setupJaggInstance(String setup, String key) {
		/*
		 * create jagg instance
		 */
		int x;
		int y;
		// A "JAGGSERVER=Server" (17 characters) or "JAGGSERVER=CGI" (14 characters) marker found
		// after the start of the line is cut out before parsing.
		y = setup.indexOf("JAGGSERVER=Server");
		if (y > 0)
			setup = setup.substring(0, y) + setup.substring(y + 17);
		else {
			y = setup.indexOf("JAGGSERVER=CGI");
			if (y > 0)
				setup = setup.substring(0, y) + setup.substring(y + 14);
		}
		// Current connection fields are kept so setups without JDBCDRIVER can reuse the stored
		// driver, prefix and suffix.
		String savedPath = JDPJaggPath;
		String savedDSN = JDPJaggDSN;
		String savedCSTR = JDPJaggCSTR;
		String savedDriver = JDPJaggJdbcDriver;
		String savedPrefix = JDPJaggJdbcPrefix;
		String savedSuffix = JDPJaggJdbcSuffix;
		String savedUserid = JDPJaggJdbcUserid;
		String savedPassword = JDPJaggJdbcPassword;
		/*
		 * get once shared jagg parms
		 */
		x = setup.indexOf(" ");
		String jaggPath = setup.substring(0, x);
		// without JDBCDRIVER the rest of the line is used as connect string
		String jdbcCstr = setup.substring(x + 1);
		// The DSN value runs from after "DSN=" to the next ";".
		y = jdbcCstr.indexOf("DSN=") + 4;
		String jaggDSN = jdbcCstr.substring(y, jdbcCstr.indexOf(";", y));
		String jdbcUid;
		String jdbcPwd;
		String jdbcDriver;
		String jdbcPrefix;
		String jdbcSuffix;
		// With JDBCDRIVER, each later key is searched after the previous value, so the entries
		// must appear in the order driver, prefix, suffix, UID, PWD, CSTR, and CSTR takes the rest
		// of the line.
		if ((x = setup.indexOf("JDBCDRIVER=")) >= 0) {
			y = setup.indexOf("=", x + 1) + 1;
			jdbcDriver = setup.substring(y, setup.indexOf(";", y));
			y = setup.indexOf("=", setup.indexOf("JDBCPREFIX=", y) + 1) + 1;
			jdbcPrefix = setup.substring(y, setup.indexOf(";", y));
			y = setup.indexOf("=", setup.indexOf("JDBCSUFFIX=", y) + 1) + 1;
			jdbcSuffix = setup.substring(y, setup.indexOf(";", y));
			y = setup.indexOf("=", setup.indexOf("UID=", y) + 1) + 1;
			jdbcUid = setup.substring(y, setup.indexOf(";", y));
			y = setup.indexOf("=", setup.indexOf("PWD=", y) + 1) + 1;
			jdbcPwd = setup.substring(y, setup.indexOf(";", y));
			y = setup.indexOf("CSTR=", y);
			jdbcCstr = "";
			if (y > 0)
				jdbcCstr = setup.substring(setup.indexOf("=", y) + 1);
			JDPJagg aJaggSQL = new JDPJagg(jaggPath);
			aJaggSQL.setDSN(jaggDSN);
			aJaggSQL.setCSTR(jdbcCstr);
			aJaggSQL.setJdbcDriver(jdbcDriver);
			aJaggSQL.setJdbcPrefix(jdbcPrefix);
			aJaggSQL.setJdbcSuffix(jdbcSuffix);
			aJaggSQL.setUID(jdbcUid);
			aJaggSQL.setPWD(jdbcPwd);
			// Only the 01001 key stores the parsed values and loads the JDBC data sources.
			if ((key != null) && (key.equals("01001"))) {
				JDPJaggPath = jaggPath;
				JDPJaggDSN = jaggDSN;
				JDPJaggCSTR = jdbcCstr;
				JDPJaggJdbcDriver = jdbcDriver;
				JDPJaggJdbcPrefix = jdbcPrefix;
				JDPJaggJdbcSuffix = jdbcSuffix;
				JDPJaggJdbcUserid = jdbcUid;
				JDPJaggJdbcPassword = jdbcPwd;
				aJaggSQL.loadJdbcDataSources();
			}
			return aJaggSQL;
		}
		else {
			// Without JDBCDRIVER, UID and PWD are read after the DSN, and driver, prefix and
			// suffix come from the stored 01001 values.
			y = setup.indexOf("=", setup.indexOf("UID=", x + 1) + 1) + 1;
			jdbcUid = setup.substring(y, setup.indexOf(";", y));
			y = setup.indexOf("=", setup.indexOf("PWD=", y) + 1) + 1;
			jdbcPwd = setup.substring(y, setup.indexOf(";", y));
		}
		JDPJagg aJaggSQL = new JDPJagg(jaggPath);
		aJaggSQL.setDSN(jaggDSN);
		aJaggSQL.setCSTR(jdbcCstr);
		aJaggSQL.setJdbcDriver(savedDriver);
		aJaggSQL.setJdbcPrefix(savedPrefix);
		aJaggSQL.setJdbcSuffix(savedSuffix);
		aJaggSQL.setUID(jdbcUid);
		aJaggSQL.setPWD(jdbcPwd);
		if ((key != null) && (key.equals("01001"))) {
			JDPJaggPath = jaggPath;
			JDPJaggDSN = jaggDSN;
			JDPJaggCSTR = jdbcCstr;
			JDPJaggJdbcDriver = savedDriver;
			JDPJaggJdbcPrefix = savedPrefix;
			JDPJaggJdbcSuffix = savedSuffix;
			JDPJaggJdbcUserid = jdbcUid;
			JDPJaggJdbcPassword = jdbcPwd;
			aJaggSQL.loadJdbcDataSources();
		}
		return aJaggSQL;
	}

	/**
	 * getActiveJobs
	 * 
	 * @return String active jobs
	 */
	public String getActiveJobs() {
		// Ten fields per ACTIVE or ACTIVEHELD job, each followed by a space plus the separator.
		String SEP = " " + jaggSQL.getSEP();
		String ms = Long.toString((new Date()).getTime());
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < jobs.size(); x++) {
			JDPJob rj = (JDPJob) jobs.elementAt(x);
			if ((rj.getJobStatus() != JDPJob.ACTIVE) && (rj.getJobStatus() != JDPJob.ACTIVEHELD))
				continue;
			sb.append(rj.getJobName());
			sb.append(SEP);
			sb.append(rj.getSubsystem());
			sb.append(SEP);
			sb.append(rj.getJDPSystem());
			sb.append(SEP);
			sb.append(Integer.toString(rj.getJobNumber()));
			sb.append(SEP);
			sb.append(rj.getJobOwner());
			sb.append(SEP);
			sb.append((String) eventTypeDesc.elementAt(eventTypeCode.indexOf(rj.getEventType())));
			sb.append(SEP);
			// Start instant in milliseconds, from the start date plus the start time offset.
			sb.append(Long.toString(rj.getStartDate().getTime() + rj.getStartTime()));
			sb.append(SEP);
			sb.append(Integer.toString(rj.getJobStatus()));
			sb.append(SEP);
			sb.append(Integer.toString(rj.getJobPriority()));
			sb.append(SEP);
			// The same current time is appended to every record.
			sb.append(ms);
			sb.append(SEP);
		}
		return sb.toString();
	}

	/**
	 * setMaxJobs sets maximum jobs for subsystem
	 * 
	 * @param name           subsystem name
	 * @param numberOfSlaves number allowed
	 * @return String error message
	 */
	public synchronized String setMaxJobs(String name, int numberOfSlaves) {
		/*
		 * alter maxJobs and save
		 */
		String ret = checkTaskAllowed("setMaxJobs");
		if (ret != null)
			return ret;
		// The name must be an existing subsystem; memory changes first and the update result is
		// not checked.
		getSubsystem(name).setMaxJobs(numberOfSlaves);
		Vector vectorSQL = new Vector();
		String SQL = "UPDATE JDPSubs SET maxJobs = " + Integer.toString(numberOfSlaves) + " WHERE SubSysName = '" + escapeSql(name) + "'";
		jaggSQL.execSQL(SQL, vectorSQL);
		queueMgr.reOrderQueue();
		return null;
	}

	/**
	 * removeOldJobs removes entries from Prev Job Name table for all defunct entries
	 */
	void removeOldJobs() {
		if ((prevJobNames == null) || (prevJobNames.size() == 0))
			return;
		// The cutoff is now minus days times 86400000 ms, with 7 days giving 604800000; the 24L
		// keeps the product in long arithmetic.
		long purgeBefore = (new java.util.Date()).getTime() - (purgeJobNameAfterDays * 24L * 60 * 60 * 1000);
		for (int x = 0; x < prevJobNames.size(); x++) {
			String job = (String) prevJobNames.elementAt(x);
			StringTokenizer st1 = new StringTokenizer(job, "|");
			// The name and maxJobs tokens are skipped; the third token is the recorded time.
			st1.nextToken();
			st1.nextToken();
			// After a removal the index steps back so the entry shifted into this slot is still
			// checked.
			if (Long.valueOf(st1.nextToken()) < purgeBefore) {
				prevJobNames.removeElement(job);
				x--;
			}
		}
	}
	/**
	  waitFor
	  @param seconds seconds to wait
	 */
	void waitFor(int seconds) {
		try {
			// An interrupt ends the wait early without any report.
			Thread.sleep(seconds * 1000);
		}
		catch (Exception excp) {
			;
		}
	}
}
