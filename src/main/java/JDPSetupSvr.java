/*
 * Creates the scheduler's database tables and menu entries for a logged-in user, adapting column
 * types to the connected data source. The constructor runs everything: for system "01001" it
 * builds any missing tables, then starts the server subsystem and adds a default purge event, and
 * for every system it adds the menu entries. Every statement goes through runSQL, which records a
 * failing statement's SQL on the user's utility object. The sourcetype field is set by
 * createServerTables and later read by createPurgeEvent, so table creation must run first.
 */
import java.util.Date;
import java.util.Vector;

public class JDPSetupSvr
{
	/**
	 * Session object supplying the SQL connection (jaggSQL), the status display (loginMessage),
	 * the utility helper (u) and the system code; set once by the constructor.
	 */
	JDPUser user;
	/**
	 * Data source type string returned by getDataSourceType; it picks the column types here and
	 * the date literal format in createPurgeEvent.
	 */
	String sourcetype;

/**
 * Shows a status line, then asks the connection to invoke "start" on JDPSubsystemMgr; the result
 * of invoke is not checked.
 */
void startEnterpriseServer()
{
	user.loginMessage.setStatusMsg("Starting Enterprise Server...", 0);
	user.jaggSQL.invoke("JDPSubsystemMgr", "start");
}
/**
 * Builds each missing scheduler table in turn and returns false as soon as a CREATE for JDPEvent
 * through JDPJobA fails, so later tables are skipped; returns false when the source type is
 * unknown, otherwise true.
 */
boolean createServerTables()
{
	String erms;
int ntoolong;
               // Null means no source type could be found; nothing is created and the constructor
               // skips starting the server.
               sourcetype = user.u.getDataSourceType(user.jaggSQL);
               if (sourcetype == null)
                    return false;
               // Defaults used when no branch below matches; erms is the log column type, time
               // holds millisecond counts, and certuser is appended after JobA's EndDate type.
               erms = "text";
               String date = "date";
               String decimal = "float";
               String integer = "int";
               String time = "int";
               String certuser = " NULL";
               // Matching is by substring, so any source type containing one of these names takes
               // this branch; certuser keeps its " NULL" default here.
               if ( sourcetype.indexOf(JDPJagg.MSSQLSERVER) >=0 ||
                         sourcetype.indexOf(JDPJagg.SYBASE) >=0 ||
                         sourcetype.indexOf(JDPJagg.SYBASE10) >=0 ||
                         sourcetype.indexOf(JDPJagg.ANYWHERE) >=0)
               {
                    erms = "text";
                    date = "datetime";
                    decimal =  "decimal";
                    time = "numeric";
               }
               else
                    if (sourcetype.indexOf(JDPJagg.FOXPRO) >=0 )
                    {
                         // FoxPro stores the log columns as memo and drops the NULL suffix.
                         erms = "memo";
                         decimal =  "int";
                         certuser = "";
                    }
                 else
                   if (sourcetype.indexOf(JDPJagg.ORACLE) >=0  ||
                        sourcetype.indexOf(JDPJagg.POLITE) >=0 )
                    {
                         // Oracle and POLITE keep int for times and date for dates and change only
                         // the log type.
                         erms = "long";
                         decimal =  "decimal";
                    }
                    else
                         if (sourcetype.indexOf(JDPJagg.DB2) >=0  ||
                               sourcetype.indexOf(JDPJagg.SOLIDSERVER) >=0)
                         {
                              // DB2 and SolidServer share Lotus's log type but keep the default
                              // int types.
                              erms = "long varchar";
                              decimal =  "decimal";
                              certuser = "";
                         }
               // This test and the Informix and Cloudscape tests below are separate ifs, not part
               // of the else chain, so they run after it and override any values it set.
               if (sourcetype.indexOf(JDPJagg.LOTUS) >=0 )
               {
                    erms = "long varchar";
                    decimal =  "decimal";
                    integer = "integer";
                    time = "integer";
               }
               // Informix: log columns (EventLog, JobLog) are limited to varchar(255)
               if (sourcetype.indexOf(JDPJagg.INFORMIX) >=0 )
               {
                    erms = "varchar(255)";
                    decimal =  "decimal";
                    integer = "integer";
                    time = "integer";
                    certuser = "";
               }
			   // Cloudscape log columns become varchar(2147483647), the largest int value, while
			   // the other types keep whatever the earlier branches left.
			   if (sourcetype.indexOf(JDPJagg.CLOUDSCAPE) >= 0) {
				   certuser = "";
				   ntoolong = Integer.MAX_VALUE;
				   erms = "varchar(" + Integer.toString(ntoolong) + ")";
			   }
               // Each table is created only when check4Table reports it missing, so running this
               // again leaves existing tables and their rows alone.
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPEvent"))
               {
                    String sqlS =
                         //Create JDPEvent Table
                         "CREATE TABLE JDPEvent ("+
                         "JDPSystem char (5) ,"+
                         "EventName char (30) ,"+
                         "EventDesc char (70) ,"+
                         "EventType char (1) ,"+
                         "Frequency char (1) ,"+
                         "FreqInt "+integer+" ,"+
                         "FreqDays char (7) ,"+
                         "FreqStDay "+integer+" ,"+
                         "FreqWeek "+integer+" ,"+
                         "FreqWeekDy "+integer+" ,"+
                         "StartDate "+date+" ,"+
                         "StartTime "+time+" ,"+
                         "EndDate "+date+" ,"+
                         "EndTime "+time+" ,"+
                         "RepFreq "+integer+" ,"+
                         "RepFreqUOM char (1) ,"+
                         "NextRunTim "+time+" ,"+
                         "Status char (1) ,"+
                         "ObjectType char (1) ,"+
                         "Object char (100) ,"+
                         "ObjectParm char (250) ,"+
                         "ObjectCons char (250) ,"+
                         "JobQueue char (30) , "+
                         "JobPriorty "+integer+" , "+
                         "QuePriorty "+integer+" , "+
                         "JobHeld char (1) , "+
                         "NotifyUser "+integer+" ,"+
                         "NotifyVia char (1) ,"+
                         "NotifyOn char (1) ,"+
                         "LogEvent char (1)  ,"+
                         "ActualStrt "+time+"  ,"+
                         "ActualEnd "+time+" , "+
                         "lastStatus char (1) "+
                         ")";
                    user.loginMessage.setStatusMsg("Creating Events table...",0);
                   // A failed CREATE stops the method here; runSQL has already stored the failing
                   // statement.
                   if (runSQL(sqlS) == -1)
                         return false;
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPEvtTy"))
               {
                    String sqlS =
                         //Create JDPEvtTy Table
                         "CREATE TABLE JDPEvtTy ("+
                         "EventType char (1) ,"+
                         "TypeDesc char (70) )";
                    user.loginMessage.setStatusMsg("Creating Event Type table...",0);
                   if (runSQL(sqlS) == -1)
                         return false;

                    // Seed rows are inserted only right after the table is created; their return
                    // codes are ignored.
                    runSQL("INSERT INTO JDPEvtTy VALUES('O', 'One Time')");
                    runSQL("INSERT INTO JDPEvtTy VALUES('R', 'Recurring')");
                    runSQL("INSERT INTO JDPEvtTy VALUES('D', 'On Demand')");
                    runSQL("INSERT INTO JDPEvtTy VALUES('T', 'Triggered')");
                    runSQL("INSERT INTO JDPEvtTy VALUES('A', 'Auto Start')");
               }
               // EventLog takes the source-specific erms type, for example varchar(255) on
               // Informix.
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPEvtLo"))
               {
                    String sqlS =
                         //Create Event Log Table
                         "CREATE TABLE JDPEvtLo\t("+
                         "EventId "+time+" ,\t"+
                         "JDPSystem char (5) , "+
                         "EventName char (30) ,\t"+
                         "EvtSource char (30) ,\t"+
                         "Category char (30) ,\t"+
                         "UserName char (30) ,\t"+
                         "Computer char (70) ,\t"+
                         "QueueDate "+date+" ,\t"+
                         "QueueTime "+time+" ,\t"+
                         "JobQueue char (30) ,\t"+
                         "SubSystem char (30) ,\t"+
                         "StartDate "+date+" ,"+
                         "StartTime "+time+" ,"+
                         "EndDate "+date+" ,"+
                         "EndTime "+time+" ,"+
                         "ObjectType char (1) ,"+
                         "Object char (100) ,"+
                         "ObjectParm char (250) ,"+
                         "ObjectCons char (250) ,"+
                         "Notified "+integer+" ,\t"+
                         "NotifyVia char (1) ,\t"+
                         "TotalTime "+time+" ,\t"+
                         "FinalSts "+integer+" ,\t"+
                         "EventLog "+erms+" ) ";

                    user.loginMessage.setStatusMsg("Creating Event Log table...",0);
                   if (runSQL(sqlS) == -1)
                         return false;
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPJobs"))
               {
                    String sqlS =
                         //Create JDPJobs Table
                         "CREATE TABLE JDPJobs\t("+
                         "JDPSystem char (5) , "+
                         "StreamName char (30) ,\t"+
                         "StreamDesc char (70) ,\t"+
                         "LastStatus char (1) ,\t"+
                         "LastEntry "+integer+" ,\t"+
                         "Restart char (1) ,\t"+
                         "ActualStrt "+date+" ,\t"+
                         "StartTime "+time+" , "+
                         "ActualEnd "+date+" ,\t"+
                         "EndTime "+time+" ) ";
                    user.loginMessage.setStatusMsg("Creating Jobs table...",0);
                   if (runSQL(sqlS) == -1)
                         return false;
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPJobEn"))
               {
                    String sqlS =
                         //Create JDPJobEn Table
                         "CREATE TABLE JDPJobEn\t("+
                         "JDPSystem char (5) , "+
                         "StreamName char (30) ,\t"+
                         "Entry "+integer+" ,\t"+
                         "ObjectType char (1) ,\t"+
                         "Object char (100) ,\t"+
                         "ObjectParm char (250) ,\t"+
                         "ObjectCons char (250) ,"+
                         "Duration "+time+" ,\t"+
                         "LastStatus char (1) , "+
                         "StopIfFail char (1) , "+
                         "LastJobLog "+erms+") ";
                    // LastJobLog also uses erms, so long job output follows the same per-database
                    // limit as EventLog.
                    user.loginMessage.setStatusMsg("Creating Job Entry table...",0);
                   if (runSQL(sqlS) == -1)
                         return false;
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPSubs"))
               {
                    String sqlS =
                         //Create JDPSubs Table
                         "CREATE TABLE JDPSubs\t("+
                         "SubSysName char (30) , "+
                         "SubSysDesc char (70) ,\t"+
                         "maxJobs "+integer+" ,\t"+
                         "priority "+integer+" ,\t"+
                         "SubSysHeld char (1) "+
                         ") ";
                    user.loginMessage.setStatusMsg("Creating SubSystem table...",0);
                   if (runSQL(sqlS) == -1)
                         return false;
               		//Create system defaults
		         	runSQL("INSERT INTO JDPSubs VALUES('SIMMED', 'Immediate Execution Subsystem', "
                        + "0, " + Integer.toString(5) + ", 'N')");
		         	// Default subsystems with maxJobs 0, 3 and 10 and priority 5; JDPQueue's
		         	// defaults below point at these names through SubSysName.
		         	runSQL("INSERT INTO JDPSubs VALUES('SBATCH', 'Batch Execution Subsystem', "
                        + "3, " + Integer.toString(5) + ", 'N')");
		         	runSQL("INSERT INTO JDPSubs VALUES('SSYSTEM', 'System Subsystem', "
                        + "10, " + Integer.toString(5) + ", 'N')");
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPQueue"))
               {
                    String sqlS =
                         //Create JDPQueue Table
                         "CREATE TABLE JDPQueue\t("+
                         "QueueName char (30) , "+
                         "QueueDesc char (70) ,\t"+
                         "SubSysName char (30) ,\t"+
                         "QueueHeld char (1) "+
                         ") ";
                    user.loginMessage.setStatusMsg("Creating Job Queue table...",0);
                   if (runSQL(sqlS) == -1)
                         return false;
		         	//Create system defaults
		         	runSQL("INSERT INTO JDPQueue VALUES('QIMMED', 'Immediate Execution Job Queue', 'SIMMED', 'N')");
		         	// Each default queue is tied to the subsystem of the same suffix, QBATCH to
		         	// SBATCH and so on.
		         	runSQL("INSERT INTO JDPQueue VALUES('QBATCH', 'Batch Execution Job Queue', 'SBATCH', 'N')");
		         	runSQL("INSERT INTO JDPQueue VALUES('QSYSTEM', 'System Job Queue', 'SSYSTEM', 'N')");
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPJobA"))
               {
                    // Only the EndDate column gets certuser, giving for example "EndDate date
                    // NULL" by default and plain "EndDate date" on FoxPro.
                    String sqlS =
                         //Create JDPJobA Table
                         "CREATE TABLE JDPJobA\t("+
                         "JDPSystem char (5) ,"+
                         "JobName char (30) , "+
                         "JobNumber "+time+" , "+
                         "EventType char (1) ,\t"+
                         "JobOwner char (30) ,\t"+
                         "QueueName char (30) ,\t"+
                         "SubSysName char (30) ,\t"+
                         "JobStatus "+integer+" , "+
                         "JobPriorty "+integer+" ,\t"+
                         "QuePriorty "+integer+" , "+
                         "ObjectType char (1) ,\t"+
                         "Object char (100) ,\t"+
                         "ObjectParm char (250) ,\t"+
                         "ObjectCons char (250) ,"+
                         "NotifyUser "+integer+" ,"+
                         "NotifyVia char (1) ,"+
                         "NotifyOn char (1) ,"+
                         "LogEvent char (1)  ,"+
                         "QueueDate "+date+" ,\t"+
                         "QueueTime "+time+" ,\t"+
                         "StartDate "+date+" ,"+
                         "StartTime "+time+" ,"+
                         "EndDate "+date+" "+certuser+", "+
                         "EndTime "+time+" ,"+
                         "JobLog "+erms+" ) ";
                    user.loginMessage.setStatusMsg("Creating Active Job table...",0);
      	              if (runSQL(sqlS) == -1)
                              return false;
               }
               if (!JDPUtils.check4Table(user.jaggSQL, sourcetype, "JDPJobNo"))
               {
                    String sqlS =
                         //Create JDPJobNo Table
                         "CREATE TABLE JDPJobNo\t("+
                         "NextJobNum "+time+") ";
                    user.loginMessage.setStatusMsg("Creating Job Number table...",0);
                   // Unlike the other tables, a failed CREATE here does not return; the statement
                   // is recorded a second time and the seed insert and index creation still run.
                   if (runSQL(sqlS) == -1)
                    {
                         user.u.setSqlMessage(user.jaggSQL, sqlS);
                    }
                    // The job-number counter starts as a single row holding 0.
                    runSQL("INSERT INTO JDPJobNo VALUES(0)");
                    // Indexes are built only in the run that creates JDPJobNo, the last table; if
                    // JDPJobNo already exists, no index statements are issued.
                    createIndexes();
               }
               return true;
}
   /**
    * Runs one statement and returns execSQL's code unchanged; callers treat -1 as failure, and the
    * SELECTs in this class read the code as the number of rows found.
    */
   int runSQL(String sql)
   {
      // Fetched rows land in this local vector and are dropped; only the return code reaches
      // callers.
      Vector results = new Vector();
      int nrc = user.jaggSQL.execSQL(sql, results);
      if (nrc == -1)
         user.u.setSqlMessage(user.jaggSQL, sql);
      return nrc;
   }

/**
 * Order matters: tables must exist before the server starts, and createPurgeEvent needs the
 * sourcetype that createServerTables sets.
 */
public JDPSetupSvr(JDPUser luser)
{
user = luser;
	// Tables, server start and purge event apply only to system "01001"; other systems receive
	// just the menu entries.
	if ( user.JDPSystem.equals("01001") )
	{
		// If any table fails, the server is not started and no purge event is added, but the menu
		// entries are still written.
		if (createServerTables())
		{
			startEnterpriseServer();
			createPurgeEvent();
		}
	}
	// Runs for every system, whatever the result of the table step.
	createMenuOptions();
}
/**
 * Unique indexes keyed on the natural identifiers of each table; failures are recorded by runSQL
 * but do not stop the remaining statements.
 */
void createIndexes()
{
   user.loginMessage.setStatusMsg("Creating Indexes...", 0);
   runSQL( "CREATE UNIQUE INDEX JDPEvtIx ON JDPEvent "+
                    "(JDPSystem, EventName)" );
   runSQL( "CREATE UNIQUE INDEX JDPEvtTx ON JDPEvtTy "+
                    "(EventType)" );
   runSQL( "CREATE UNIQUE INDEX JDPEvtLx ON JDPEvtLo "+
                    "(EventId)" );
   runSQL( "CREATE UNIQUE INDEX JDPJobsx ON JDPJobs "+
                    "(JDPSystem,StreamName)" );
   runSQL( "CREATE UNIQUE INDEX JDPJobEx ON JDPJobEn "+
                    "(JDPSystem,StreamName,Entry)" );
   runSQL( "CREATE UNIQUE INDEX JDPSubsx ON JDPSubs "+
                    "(SubSysName)" );
   runSQL( "CREATE UNIQUE INDEX JDPQueux ON JDPQueue "+
                    "(QueueName)" );
   runSQL( "CREATE UNIQUE INDEX JDPJobAx ON JDPJobA "+
                    "(JDPSystem,JobName,JobNumber)" );
   // JDPJobA gets a second unique index on JobNumber alone, so a job number cannot repeat across
   // systems or job names.
   runSQL( "CREATE UNIQUE INDEX JDPJobA1 ON JDPJobA "+
                    "(JobNumber)" );
}

/**
 * Adds entry 19 of menu "Main" with type "M" and object "JDPServer", which links to the submenu
 * filled below, limited to "ADMIN"; the five submenu entries of type "P" are open to "*ALL".
 */
void createMenuOptions()
{
	user.loginMessage.setStatusMsg("Creating Enterprise Server Menu...", 0);
	createMenuOption( "Main", 19,	"M", "Enterprise Server",	"JDPServer",
		"", "ADMIN" );
    createMenuOption( "JDPServer", 0,	"P", "Help",	"JDPHelpBrowser",
		"Docs/jdpentsvrmnu.htm", "*ALL" );
	createMenuOption( "JDPServer", 1,	"P", "Server Manager",	"JDPServerConsole",
		"", "*ALL" );
	createMenuOption( "JDPServer", 2,	"P", "Job Log Inquiry",	"JDPJobLogInquiry",
		"", "*ALL" );
	createMenuOption( "JDPServer", 3,	"P", "Event Maintenance",	"JDPEventMaintenance",
		"", "*ALL" );
	createMenuOption( "JDPServer", 4,	"P", "Job Stream Maintenance",	"JDPJobStreamMaint",
		"", "*ALL" );
}
/**
 * Inserts one JDPMenu row for the current system unless a row with the same system, menu name and
 * number exists, so repeated setup adds no duplicates.
 */
void createMenuOption( String menuname, int menunum, String menutype, String menudesc, String menuobject, String menuparm, String menuauth )
{
String ls = Integer.toString(menunum);
// The menu number is placed unquoted in the WHERE clause and the INSERT because menunum is
// compared as a number.
int nrc = runSQL("SELECT menuname FROM JDPMenu "+
			"WHERE JDPSystem = '"+user.JDPSystem+"' AND "+
			"menuname = '"+menuname+"' AND "+
			"menunum = "+ls);
	// Any result below 1 leads to an insert, so a failed lookup (-1) also tries to insert.
	if ( nrc < 1 )
	{
		// Only the first authority slot gets menuauth; the other four are empty, all five levels
		// are 0, status is 'A', and colours are Black on LightGray.
		runSQL("INSERT INTO JDPMenu "+
			"(JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,"+
			"menustatus,menutxtclr, "+
			"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
        	"menulvl2,menulvl3,menulvl4,menulvl5) "+
			"VALUES('"+user.JDPSystem+"','"+menuname+"',"+ls+
			","+"'"+menutype+"','"+menuobject+"','"+menuparm+"', "+
			"'"+menudesc+"',"+
			"'A',"+
            "'Black', "+
            "'LightGray',"+
			"'"+menuauth+"','', "+
            "'','', "+
            "'',0,0,0,0,0)");
	}
}
/**
* Creates the default event that purges
* old job logs.
*/
	public void createPurgeEvent()
	{
		// The lookup uses object type 'C' and object JDPPurgeJobLog, not the event name; only a
		// result of exactly 0 inserts, so a failed lookup (-1) adds nothing.
		user.loginMessage.setStatusMsg("Creating default jobs...", 0);
	    // if the event does not exist, add it
		if( runSQL(
			"SELECT EVENTNAME " +
			"FROM JDPEVENT " +
			"WHERE JDPSYSTEM = '01001' " +
			"AND OBJECTTYPE = 'C' " +
			"AND OBJECT = 'JDPPurgeJobLog' ") == 0 )
		{
			// StartDate is today and EndDate is the epoch, both formatted for sourcetype;
			// StartTime 32400000 is 9 h × 3,600,000 ms. RepFreq 1 with unit 'H' and ObjectParm
			// ending in 10 match the "older than 10 days" description, and the job goes to the
			// seeded QBATCH queue.
			String statement =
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
			"VALUES " +
			"('01001', " +
			"'Purge Job Logs', " +
			"'Purge Job Logs older than 10 days', " +
			"'R', "+
			"'D', "+
			"1, "+
			"'NNNNNNN', " +
			"1, "+
			"0, "+
			"0, "+
			JDPDate.formatForSql( new Date(), sourcetype ) +", " +
			"32400000, " + //09:00AM
			JDPDate.formatForSql( new Date( 0 ), sourcetype ) + ", " +
			"0, " + //no end time
			"1, " +
			"'H', " +
			"0, " +
			"'Y', "+
			"'C', " +
			"'JDPPurgeJobLog', " +
			"'JDPSubsystemMgr,JDPJob,10', " +
			"'(JDPSubsystemMgr,JDPJob,int)', " +
			"'QBATCH', " +
			"5, " +
			"5, " +
			"'N', " + //don't hold the job
			"-1, " +
			"\'P\', " +
			"\'F\', " +
			"\'B\', " +
			"0, " +
			"0, " +
			"\' \')";
			// The return code is not checked; the failing SQL is recorded by runSQL, and the
			// unique index on (JDPSystem, EventName) rejects a second 'Purge Job Logs' row.
			runSQL( statement );
		}
	}
}
