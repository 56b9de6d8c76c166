/*
 * Runs as a server job that does all its work in its constructor. For the job's own system it
 * deletes job log rows older than a retention number of days. When run for system 01001, it also
 * checks every other system returned by the manager and inserts a recurring purge event for any
 * system that does not have one. Errors are written to the job's log instead of being thrown, and
 * the start and completion times are logged around the work.
 */
import java.util.Date;
import java.util.Vector;

public class JDPPurgeJobLog {

String dsntype;
JDPJagg jaggSQL;
JDPSubsystemMgr manager;
JDPJob thisJob;
JDPUtils utils;

public JDPPurgeJobLog(JDPSubsystemMgr mgr, JDPJob job, int retention) {

	manager = mgr;
	thisJob = job;
	// Registers this object with the job before any work begins. The data source for the job's
	// system is then opened.
	thisJob.setInstance(this);
	jaggSQL = manager.setupJaggInstanceFromSystem(thisJob.getJDPSystem());

	thisJob.appendJobLog("Job started on " + (new java.util.Date()).toString());

	try {
		utils = manager.utils;
		// The data source type decides how dates and fields are formatted in every statement built
		// later.
		dsntype = utils.getDataSourceType(jaggSQL);
		purgeJobLog(retention);
		checkPurgeEvents();
	}
	catch (Exception e) {
		thisJob.logException(e);
	}

	thisJob.appendJobLog("Job completed on " + (new java.util.Date()).toString());

}

public void checkForEvent(String system)
{

	Vector returnData = new Vector();
	String statement;

	statement = "SELECT EVENTNAME FROM JDPEVENT WHERE JDPSYSTEM = '" + system + "' " +
		"AND OBJECTTYPE = 'C' " +
		"AND OBJECT = 'JDPPurgeJobLog' ";

	// A return code of 0 is taken to mean no purge event exists yet for this system, so one is
	// inserted. Other codes leave it unchanged.
	int returnCode = jaggSQL.execSQL(statement, returnData);
	if (returnCode == 0)
	{
		thisJob.appendJobLog("Creating Purge Event for system " + system);

		statement  =
			"INSERT INTO JDPEVENT " +
			"(JDPSYSTEM, " +
			"EVENTNAME, " +
			"EVENTDESC, " +
			"EVENTTYPE, " +
			"FREQUENCY, " +
			"FREQINT, " +
			"FREQDAYS, " +
			"FREQSTDAY, " +
			"FREQWEEK, " +
			"FREQWEEKDY, " +
			"STARTDATE, " +
			"STARTTIME, " +
			"ENDDATE, " +
			"ENDTIME, " +
			"REPFREQ, " +
			"REPFREQUOM, " +
			"NEXTRUNTIM, " +
			"STATUS, " +
			"OBJECTTYPE, " +
			"OBJECT, " +
			"OBJECTPARM, " +
			"OBJECTCONS, " +
			"JOBQUEUE, " +
			"JOBPRIORTY, " +
			"QUEPRIORTY, " +
			"JOBHELD, " +
			"NOTIFYUSER, " +
			"NOTIFYVIA, " +
			"NOTIFYON, " +
			"LOGEVENT, " +
			"ACTUALSTRT, " +
			"ACTUALEND, " +
			"LASTSTATUS)" +
			"VALUES ('" +
			system + "', " +
			"'Purge Job Logs', " +
			"'Purge Job Logs older than 10 days', " +
			"'R', " +
			"'D', " +
			"1, " +
			"'NNNNNNN', " +
			"1, " +
			"0, " +
			"0, " +
			JDPDate.formatForSql(new java.util.Date(), dsntype) + ", " +
			"32400000, " +
			JDPDate.formatForSql(new java.util.Date(0), dsntype) + ", " +
			"0, " +
			"1, " +
			"'H', " +
			"0, " +
			"'Y', " +
			"'C', " +
			"'JDPPurgeJobLog', " +
			"'JDPSubsystemMgr,JDPJob,10', " +
			"'(JDPSubsystemMgr,JDPJob,int)', " +
			"'QBATCH', " +
			"5, " +
			"5, " +
			"'N', " +
			"-1, " +
			"'P', " +
			"'F', " +
			"'B', " +
			"0, 0, ' ')";

		Vector executeReturnData = new Vector();
		// The result of the insert is not checked.
		jaggSQL.execSQL(statement, executeReturnData);

	}

	return;

}

public void checkPurgeEvents() {

	// Only the job running under system 01001 performs the check, and it skips itself in the loop.
	if (! thisJob.getJDPSystem().equals("01001")) {
		return;
	}

	String jdpSystems[] = manager.getSystems();
	for (int systemIndex=0;systemIndex<jdpSystems.length;systemIndex++) {
		String system = jdpSystems[systemIndex];
		if (system.equals("01001")) {continue;}
		// Only the first five characters of each manager entry are used as the system id.
		String thisSystem = system.substring(0,5);
		checkForEvent(thisSystem);
	}

}

public void purgeJobLog(int days) {

	int removed;
	Date date1;
	String purgeDate;
	String s = "";
	String quote, s1, s2;
	Vector returnData;

	thisJob.appendJobLog("Purging job logs older than " +
		Integer.toString(days) + " days...");

	date1 = new java.util.Date();

	// Subtracting from the day of the month lets Date roll into earlier months, so 10 days before
	// the 3rd gives a date in the previous month.
	date1.setDate(date1.getDate() - days);

	thisJob.appendJobLog("Purging job logs before " + date1.toString() + "...");

	returnData = new Vector();
	quote = JDPUtils.getFieldQuote(9,dsntype);
	s1 = "DELETE FROM JDPEVTLO WHERE JDPSYSTEM = '" +
		thisJob.getJDPSystem() +
		"' ";
	// s is still empty here, so the condition starts with AND and is appended to the DELETE in s1.
	s2 = s+ "AND " +
		JDPUtils.sqlConvert("STARTDATE",9,dsntype) +
		" < " + quote + JDPDate.format(date1,"yyyy/mm/dd") + quote;
	s="";
	s=s1+s2;
	// The value returned by execSQL is logged as the number of rows removed.
	removed = jaggSQL.execSQL(s, returnData);
	thisJob.appendJobLog(new String( removed + " job log entries removed."));

	return;

}

}
