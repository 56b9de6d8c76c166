import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/*  Name: JDPScheduler.java
    
    Purpose: 
    
     This is the main class for the scheduler subsystem.  The scheduler subsystem
     runs as a job in the context of the JDPSubsystemMgr.java instance and is responsible
     for executing events which are defined in the JDPEvent table.
    
     The scheduler finds events which are due to run and starts them.  When nothing
     is due, it goes into a Thread.sleep() state until the next event is due.
    
    Methods:
    
        public JDPScheduler(JDPSubsystemMgr, JDPJob)
           
           Constructor; finds and launches any AUTOSTART events.  Then goes into a
           Thread.sleep() loop.  While in the sleep loop, the scheduler is waiting
           for either a triggered event to run or for the interval before the next
           regular event to elapse.  Upon either occurrence, the sleep loop is 
           interupted and the appropriate events are submitted.
    
        void checkTriggeredEvents() 
        
          This method checks for any events which have been triggered since the last
          sleep interupt.  If found, they are submitted to the appropriate 
          subsystem.  
          
*/

/**
 * This is the main class for the scheduler subsystem.  It is responsible for initiating the AUTOSTART
 * events when the subsystem is launched, and also for launching other events
 * at the appropriate times.  The subsystem runs as a job composed of a JDPJob class
 * which has an instance which is an instance of this subsystem.  The scheduler writes
 * its log data through the JDPJob.
 * <p>
 * When the JDPScheduler is launched, the constructor finds and launches any AUTOSTART events.
 * It then simply goes into a "sleep" operation until it is interupted.  The sleep ends
 * automatically when the next event is due to start, and the scheduler will then start the event.
 * An interupt can also be caused by triggering an event through triggerEvent.
 * @see JDPJob
 */
public class JDPScheduler {
    JDPSubsystemMgr manager;
    JDPJob thisJob;
    JDPJagg jaggSQL; // jagg SQL object
    /**
     * Elements are two-element Vectors [system, event], rebuilt on each getNextEvent call.
     */
    Vector nextEventList;  // list of next events to start ... note, more than one event can start at once!
    /**
     * Elements are String[2] {system, event}, appended by triggerEvent and removed by
     * checkTriggeredEvents.
     */
    Vector triggeredEvents;
    

  /*  Name: getNextRunTimeToday
      Purpose: Get the next run time for the specified event.  This is for repeating events of type "R".
      
      Returns: Date = next run time for today. Null indicates no next run time 
               remaining today.
   */          

  /**
   * getNextRunTimeToday is used to determine what the next run time for a Repeating event would be today.  If
   * no run time remains for today, it will return null.
   * @param long tmUntilNextRun - the offset in milliseconds from midnight to the first time on which the job should run.
   * @param long tmUntilNextRunEnd - the offset in milliseconds from midnight beyond which the job will not be run.
   * @param int frequency - the frequency, expressed as an int, of the number of minutes/hours between
   * job executions.
   * @param String freq_unit - the unit associated with frequency, Hours or Minutes.
   * @return a Date object filled in with the actual next execution time, or null.  
   */
   Date getNextRunTimeToday(long tmUntilNextRun, long tmUntilNextRunEnd, int frequency, String freq_unit) {
       Date repeat1 = new Date();
       long repeat2 = repeat1.getTime();
       
       // Clear the time portion of the date object; this will make everything as numbers easy.
       // for example, if we now are 5:45:20 p.m. on May 15, we'll set the repeat1 Date to 0:00:00a.m. on May 15.
       repeat1.setHours(0);
       repeat1.setMinutes(0);
       repeat1.setSeconds(0);
       // The setters leave the millisecond field alone, so truncating to whole seconds is what
       // makes this exactly midnight; without it every offset would be off by up to 999 ms.
       repeat1.setTime((repeat1.getTime()/1000L) * 1000);
       // If we're not repeating, then just return the start time if it hasn't already come around.
       repeat2 = repeat2 - repeat1.getTime();
       // An end offset of 0 means one run per day at the start offset, e.g., a start of 32,400,000
       // (9:00) is returned while now is 9:00 or earlier, null afterwards.
       if (tmUntilNextRunEnd == 0) {
        if (repeat2 <= tmUntilNextRun)
          return new Date(repeat1.getTime() + tmUntilNextRun);
        else
          return null;
       }
       else {
        long interval = frequency;
        // Any unit other than "M" or "H" leaves frequency as a raw millisecond count.
        if (freq_unit.equals("M")) // 60000 milliseconds in 1 minute
          interval *= 60000;
        else
        if (freq_unit.equals("H")) // 3600000 milliseconds in 1 hour
          interval *= 3600000;
        // Example: start 28,800,000 (8:00), end 61,200,000 (17:00), every 30 minutes, now 9:10;
        // the offset steps 8:00, 8:30, 9:00, 9:30 and stops, and 9:30 is returned.
        while (tmUntilNextRunEnd > repeat2 && tmUntilNextRun <= tmUntilNextRunEnd &&
               tmUntilNextRun <= repeat2)
          // now math is easy ... e.g., if the job runs every 5 minutes and I just passed
          // a 5-minute window, add 5 minutes to run time and grab new repeat2 ...
        tmUntilNextRun += interval;
        // Strict > means a slot landing exactly on the current millisecond is not returned; a slot
        // stepped past the end gives null.
        if (tmUntilNextRunEnd > repeat2 && tmUntilNextRun <= tmUntilNextRunEnd &&
            tmUntilNextRun > repeat2)
        return new Date(repeat1.getTime() + tmUntilNextRun);
       }
           
       return null;
   }
  
  /*  Name: getNextDate
      Purpose: Returns true or false, depending on if the specified event is due to run today.
   */          

  /**
   * getNextDate is used to determine if the specified date range event is due to run today.  If
   * it is, the actual issuing of events can then be determined based on a time statement.
   * @param String frequency - the frequency of the event (D=Daily,W=Weekly,M=Montly).
   * @param Date installDate - when this date/time range was first scheduled.  All events are based on the
   * frequency interval from this date/time.
   * @param int interval - the interval between the current date and the start date, expressed as "Every X days/weeks/months.
   * @param String wkDays - if "weekly" frequency, the days of the week the event runs, one character per day starting on Monday.
   * @param int monthDay - if "monthly" and this is specified, then the day of the month the event runs on.
   * @param int monthWeek - if "monthly" and this is specified, then the week of the month the event runs on.
   * @param int monthWkDay - if "monthly" and this is specified, then the day of the week the event runs on.
   * @return boolean indicating whether the event should start today, based on the frequency interval.
   */
   boolean getNextDate(String frequency, Date installDate, int interval, String wkDays, int monthDay, int monthWeek, int monthWkDay) {
       Date repeat1 = new Date();
       // Clear the time portion of the date object; this will make everything as numbers easy.
       // for example, if we now are 5:45:20 p.m. on May 15, we'll set the repeat1 Date to 0:00:00a.m. on May 15.
       repeat1.setHours(0);
       repeat1.setMinutes(0);
       repeat1.setSeconds(0);
       repeat1.setTime((repeat1.getTime() / 1000) * 1000);
       if (frequency.equals("D")) {
         // Integer division counts whole days, e.g., installed on the 1st at midnight and today
         // the 7th gives 6.
         long daysApart = (repeat1.getTime() - installDate.getTime()
             + (installDate.getTimezoneOffset() - repeat1.getTimezoneOffset()) * 60000L) / 86400000; // 1 day = 86400000 milliseconds
         // The same-day check comes first, so the install day always qualifies, even when interval
         // is 0.
         if (daysApart == 0) return true;
         // True only for multiples, e.g., with interval 3, 6 days gives 2.0 and runs, 7 gives 2.33
         // and does not. Negative multiples also pass, leaving the start limit to checkDateRange.
         float fInterval = (float) daysApart / interval;
         if (fInterval == ((int)fInterval))
           return true;
       }
       else 
       if (frequency.equals("W")) {
         // Shifts getDay (Sunday=0) to Monday=0 through Sunday=6, the order used by wkDays and
         // monthWkDay.
         int dayOfWeek = repeat1.getDay()-1;
         if (dayOfWeek < 0) dayOfWeek += 7;
         // 'N' at that position skips the day; any other character, or a wkDays string too short
         // to reach the position, lets it through.
         if (wkDays.startsWith("N", dayOfWeek))
           return false;
         // Week index is the count of Monday-to-Sunday weeks since the epoch in local time, counted
         // the same way for today and installDate so only the difference matters.
         long thisWeek = localWeek(repeat1);
         long repeatWeek = localWeek(installDate);
         long weeksApart = thisWeek - repeatWeek;
         if (weeksApart == 0) return true;
         float fInterval = (float) weeksApart / interval;
         if (fInterval == ((int)fInterval))
           return true;
       }
       else
       if (frequency.equals("M")) {
            // A positive monthDay wins, and monthWeek is only looked at when monthDay is 0 or
            // less; with both unset every day of a qualifying month passes.
            if (monthDay > 0) {
              if (monthDay != repeat1.getDate())
                return false;
            }
            else
            if (monthWeek > 0) {
                int dayOfWeek = repeat1.getDay()-1;
                if (dayOfWeek < 0) dayOfWeek += 7;
                if (monthWkDay != dayOfWeek)
                  return false;
                // Days 1-7 are week 1, 8-14 week 2, and so on; e.g., the 15th gives (14/7)+1 = 3.
                if (monthWeek != (((repeat1.getDate() - 1) / 7)+1))
                  return false;
            }
         // Months are counted as year*12 plus month, so November to the following February is 3
         // apart whatever the day.
         long thisMonth = repeat1.getYear() * 12;
         Date tyDate = new Date(repeat1.getYear(),0,1);
         thisMonth += repeat1.getMonth()+1;
         long repeatMonth = installDate.getYear() * 12;
         tyDate = new Date(installDate.getYear(),0,1);
         repeatMonth += installDate.getMonth()+1;
         long monthsApart = thisMonth - repeatMonth;
         if (monthsApart == 0) return true;
         float fInterval = (float) monthsApart / interval;
         if (fInterval == ((int)fInterval))
           return true;
       }
       else
       return false;
       
       return false;
   }
   
   /**
    * Returns the local-time week number since 1/1/70, with weeks starting on Monday.
    */
   private static long localWeek(Date d) {
       // 1/1/70 was a Thursday, so adding 3 days puts each Monday on a multiple of 7.
       long day = (long) Math.floor((d.getTime() - d.getTimezoneOffset() * 60000L) / 86400000.0);
       return (long) Math.floor((day + 3) / 7.0);
   }

   /**
    * Returns true only when every row was submitted or skipped as already running.
    */
   boolean submitJobs(Vector eventList, boolean autostart) {
       StringTokenizer line;
       boolean retVal = true;

       String sep = jaggSQL.getSEP();
       for(int i=0;i<eventList.size();i++) {
          // Fields are read by position in the column order of the SELECTs in startAutoStartJobs
          // and checkTriggeredEvents. StringTokenizer collapses adjacent separators, so an empty
          // column would shift every later field.
          line = new StringTokenizer((String)eventList.elementAt(i),sep);
          String system = line.nextToken().trim();
          String event = line.nextToken().trim();
          String subsys = line.nextToken().trim();
          String eventTp = line.nextToken().trim();
          String objTp = line.nextToken().trim();
          String obj = line.nextToken().trim();
          String objCon = line.nextToken().trim();
          String objParm = line.nextToken().trim();
          int jobPri = Integer.parseInt(line.nextToken().trim());
          int quePri = Integer.parseInt(line.nextToken().trim());
          boolean jobHeld = line.nextToken().trim().equals("Y");
          int notifyUser = Integer.parseInt(line.nextToken().trim());
          String notifyVia = line.nextToken().trim();
          String notifyOn = line.nextToken().trim();
          String logToProder = line.nextToken().trim();
          JDPJobQueue result = manager.getJobQueue(subsys);
          JDPSubsystem subSys = manager.getSubsystem(result.getSubsystem());
          String rVal = null;
          // Only autostart skips an event already running in its subsystem; triggered events are
          // submitted even when a copy is running.
          if ((autostart) && 
              (subSys.getJob(event) != null)) {
                   thisJob.appendJobLog(event + " already running in " + result.getSubsystem() + " and therefore not auto-started.");
          }
          else {
           rVal = manager.submitJob(subsys,system,event,eventTp,"JDPScheduler",objTp,obj,
                                                 objCon,objParm,jobHeld,jobPri,quePri,
                                                 notifyUser,notifyVia,notifyOn,logToProder);
           if (rVal == null)
              thisJob.appendJobLog(event + " auto-started on " + new java.util.Date().toString());
           else
              thisJob.appendJobLog(rVal);
          }
        // A null rVal means submitted or skipped as already running; any other value is the
        // manager's message and makes the batch return false, though later rows are still
        // submitted.
        if (rVal != null) retVal = false;
       }
       return retVal;
   }
   
   void setupJaggConnection() {
      // Built once; later calls keep the existing connection and its settings.
      if (jaggSQL == null) {
        jaggSQL = new JDPJagg(manager.JDPJaggPath);
        jaggSQL.setDSN(manager.JDPJaggDSN);
        jaggSQL.setCSTR(manager.JDPJaggCSTR);
        jaggSQL.setJdbcDriver(manager.JDPJaggJdbcDriver);
        jaggSQL.setJdbcPrefix(manager.JDPJaggJdbcPrefix);
        jaggSQL.setJdbcSuffix(manager.JDPJaggJdbcSuffix);
        jaggSQL.setUID(manager.JDPJaggJdbcUserid);
        jaggSQL.setPWD(manager.JDPJaggJdbcPassword);
      }
  }

  /**
   * Doubles single quotes so a value can be placed inside a quoted SQL literal.
   */
  static String quoteSQL(String value) {
    // e.g., it's becomes it''s; value must not be null.
    return value.replace("'", "''");
  }
  
  /*  Name: getNextEvent
      Purpose: Scans the JDPEvent table for the next event (or events)
               to start.
               
      returns: long value indicating in milliseconds how long until the next
               event should start.  -1 indicates no occurance of
               event.
  */
  
  
  /**
   * getNextEvent scans the JDPEvent table for any events which will be started in the future.  If
   * no events are set to start, this method will return -1.
   * @return long time in milliseconds until the next scheduled event is to start.
   */
  public long getNextEvent() {
     String nr = jaggSQL.getSEP();
     nextEventList = new Vector();
     Properties props = new Properties();
     Vector rd;
     Date returnDate = null;
     Date nextDate;
     
     rd = new Vector();
     StringBuffer sql = new StringBuffer();
     sql.append("SELECT JDPSystem, EventName, EventType, Frequency, FreqInt, FreqDays, ");
     sql.append("FreqStDay, FreqWeek, FreqWeekDy, StartDate, StartTime, EndDate, ");
     sql.append("EndTime, RepFreq, RepFreqUOM ");
     sql.append("FROM JDPEvent WHERE Status = 'Y' ");
     sql.append("AND (EventType = 'O' OR EventType = 'R')");
     jaggSQL.execSQL(sql.toString(), rd);
     for(int i=0;i<rd.size();i++) {
       StringTokenizer line = new StringTokenizer((String)rd.elementAt(i),nr);
       String system = line.nextToken().trim();
       String event = line.nextToken().trim();
       String eventTp = line.nextToken().trim();
       String frequency = line.nextToken().trim();
       int interval = Integer.parseInt(line.nextToken().trim());
       String freqDays = line.nextToken().trim();
       int stDay = Integer.parseInt(line.nextToken().trim());
       int stWeek = Integer.parseInt(line.nextToken().trim());
       int stWkDy = Integer.parseInt(line.nextToken().trim());
       Date startDate = new Date(Long.valueOf(line.nextToken().trim()).longValue());
       long startTime = Long.valueOf(line.nextToken().trim()).longValue();
       Date endDate = new Date(Long.valueOf(line.nextToken().trim()).longValue());
       long endTime = Long.valueOf(line.nextToken().trim()).longValue();
       int repeatFreq = Integer.parseInt(line.nextToken().trim());
       String freqUOM = line.nextToken().trim();
       nextDate = null;
       
       // A repeating event needs to be inside its date range, on a qualifying day, and have a slot
       // left today.
       if (eventTp.equals("R") && checkDateRange(startDate,endDate) &&
           getNextDate(frequency,startDate,interval,freqDays,stDay,stWeek,stWkDy))
       nextDate = getNextRunTimeToday(startTime,endTime,repeatFreq,freqUOM);
       // One-time events have no lower bound; the end is the event's own day, so only today or a
       // later day passes, and the time must still be ahead.
       if (eventTp.equals("O") && checkDateRange(null,new Date(startDate.getTime() + startTime))) {
         nextDate = new Date(startDate.getTime() + startTime);
         // one-time events whose start time has passed are skipped
         if (!nextDate.after(new Date()))
           nextDate = null;
       }
       
       if (nextDate != null)
       {
           // This equality check must run before the earlier-than check below; in the other order
           // an event that just became the earliest would also match here and be added twice.
           if ((returnDate != null) && (nextDate.getTime() == returnDate.getTime()) &&
               (nextDate.after(new Date())))
           // Events running at the same time are started together.
           {
            Vector vec = new Vector();
            vec.addElement(system);
            vec.addElement(event);
            nextEventList.addElement(vec);
           }
           
           // The first dated row is taken without the after-now test; a result of zero or less
           // makes the constructor take the midnight sleep instead of calling startEvent.
           if ((returnDate == null) || ((nextDate.before(returnDate)) && (nextDate.after(new Date()))))
           {
            Vector vec = new Vector();
            vec.addElement(system);
            vec.addElement(event);
            nextEventList = new Vector();
            nextEventList.addElement(vec);
            returnDate=new Date(nextDate.getTime());
           }
       }
     }

     if (returnDate == null) 
       return -1;
     
     return (returnDate.getTime() - (new Date()).getTime());
  }
  
  /*  Name: checkTriggeredEvents
      Purpose: Since the last run, have any events been triggered?
  */

  /**
   * checkTriggeredEvents processes the events which have been triggered through triggerEvent
   * since the last check.  Each active event found in the JDPEvent table is launched, and
   * the trigger is removed from the list.
   */
  void checkTriggeredEvents() {
    // nr is read once, so entries that triggerEvent appends during this pass are left for the next
    // pass.
    int nr = triggeredEvents.size();
    for(int i=0;i<nr;i++) {
      String event[] = (String[]) triggeredEvents.elementAt(i);
      Vector eventLst = new Vector();
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT JDPSystem, EventName, JobQueue, EventType, ObjectType, Object, ObjectCons, ObjectParm, ");
      sql.append("JobPriorty, QuePriorty, JobHeld, NotifyUser, NotifyVia, NotifyOn, ");
      sql.append("LogEvent ");
      sql.append("FROM JDPEvent WHERE JDPSystem = '" + quoteSQL(event[0].trim()) + "' ");
      sql.append("AND EventName = '" + quoteSQL(event[1].trim()) + "' ");
      sql.append("AND Status = 'Y'");
      int res = jaggSQL.execSQL(sql.toString(),eventLst);
      // Only rows with Status 'Y' come back, so an inactive or unknown event is discarded without
      // a log entry.
      if (res > 0) submitJobs(eventLst,false);
      // Removing entry i and stepping i and nr back keeps the loop on the next entry; each trigger
      // is dropped after one attempt, even when no active row matched.
      triggeredEvents.removeElementAt(i--);
      --nr;
    }
  }    
  
  /*  Name: checkDateRange
      Purpose: Makes sure current date is between the specified start and
               end dates.
  */

  /**
   * checkDateRange checks the current date to make sure it is within the valid range of the dates passed.
   * @param Date startdt - the start date used in the comparison, or null for no start date.
   * @param Date enddt - the end date used in the comparison; its time portion is cleared.
   * @return boolean indicating the start date is before today and the end date is today or later (or epoch).
   */
  boolean checkDateRange(Date startdt, Date enddt) {
    Date today = new Date();
    // The epoch goes through exactly the same clearing steps as enddt below, so an end date stored
    // as 0 lands on the same local midnight in any time zone and compares equal.
    Date noStopping = new Date(0);  // by default, no stop date is 0:00 1/1/70 (epoch)
    noStopping.setHours(0);
    noStopping.setMinutes(0);
    noStopping.setSeconds(0);
    noStopping.setTime((noStopping.getTime() / 1000) * 1000);
    
    // set end date time to zero so date comparison is home free!
    enddt.setHours(0);
    enddt.setMinutes(0);
    enddt.setSeconds(0);
    enddt.setTime((enddt.getTime() / 1000) * 1000);
    today.setHours(0);
    today.setMinutes(0);
    today.setSeconds(0);
    today.setTime(today.getTime() / 1000 * 1000);
    // The start date must fall before today's midnight, so an event whose start date is today is
    // not eligible until tomorrow; the end date passes when it is today or later, or when it
    // equals the cleared epoch.
    if (// start date is given and is not before today
        ((startdt != null) && !startdt.before(today)) || 
        // or end date is not epoch (no stopping) and is before today
        ((enddt.getTime() != noStopping.getTime()) &&
         !enddt.after(today) &&
         (enddt.getTime() != today.getTime())))
       return false;
       
    return true;    
  }
  

  /*  Name: JDPScheduler
      Purpose: Constructor; runs the scheduler loop until shutdown is requested.
  */
  
  /**
   * JDPScheduler is the object instance itself, created by the JDPSubsystem manager
   * to manage the job submissions in JDS.
   * @param JDPSubsystemMgr manager - a reference back to the JDPSubsystemMgr object instance.
   * @param JDPJob thisJob - a reference back to the JDPJob object which encapsulates this job.
   */
  public JDPScheduler(JDPSubsystemMgr manager, JDPJob thisJob) {
   try{
    this.manager = manager;
    this.thisJob = thisJob;
    thisJob.setInstance(this);
    // The list exists before the loop starts, so triggerEvent has somewhere to add to once this
    // instance is registered.
    triggeredEvents = new Vector();
    setupJaggConnection();
    thisJob.appendJobLog("JDPScheduler started on " + new java.util.Date().toString());

    // The constructor does not return while the scheduler runs; it loops until
    // manager.shutdownRequested is set.
    startAutoStartJobs();
    // At this point, we're going to set ourselves to sleep until the
    // next event's start time ...
    
    while (!manager.shutdownRequested) {
     try {
      // Triggers are handled first, so an interrupt from triggerEvent that ends the sleep leads
      // straight to submitting them.
      checkTriggeredEvents();

      long timeTillNextEvent = getNextEvent();
      if (timeTillNextEvent > 0) {
       // startEvent relies on nextEventList as computed just before this sleep; if the sleep is
       // interrupted, startEvent is skipped and the list is recomputed on the next pass.
       Thread.sleep(timeTillNextEvent);
       startEvent();
      } else
       Thread.sleep(getSecondsTillMidnight());   
     }
     catch (InterruptedException e) {
      // An interupt means an event was triggered; loop around to process it.
     }
    }
   }
   catch (Exception e) {
       // Any other exception, including a parse error from a table row, ends the scheduler after
       // logging.
       thisJob.logException(e);
   }
  }
  
  /**
   * Returns the number of milliseconds until two seconds past the next midnight.
   */
  long getSecondsTillMidnight() {
      Date midnightDt = new Date();
      long midnightTm = midnightDt.getTime();
      midnightDt.setHours(0);
      midnightDt.setMinutes(0);
      midnightDt.setSeconds(0);
      midnightDt.setTime(midnightDt.getTime() / 1000 * 1000);
      // Returns milliseconds; e.g., at 23:00:00 it gives 86,400,000 - 82,800,000 + 2,000 =
      // 3,602,000. The extra 2 seconds make the wake-up land on the new date.
      return (86400000 - (midnightTm - midnightDt.getTime()))+2000;
  }
  

  /*  Name: startAutoStartJobs
      Purpose: Searches JDPEvent table for qualifying AUTOSTART
               event jobs, and starts them.
               
      Note: If the job is already running in its subsystem, it
            is not started again; a message is written to the log.
  */

  /**
   * startAutoStartJobs searches the JDPEvent for active events set to AUTOSTART and starts them.
   */
  void startAutoStartJobs() {
      Vector eventList = new Vector();
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT JDPSystem, EventName, JobQueue, EventType, ObjectType, Object, ObjectCons, ObjectParm, ");
      sql.append("JobPriorty, QuePriorty, JobHeld, NotifyUser, NotifyVia, NotifyOn, ");
      sql.append("LogEvent ");
      sql.append("FROM JDPEvent WHERE EventType = 'A' ");
      sql.append("AND Status = 'Y'");
      jaggSQL.execSQL(sql.toString(),eventList);
      submitJobs(eventList,true);
  }
  
  
  /*  Name: triggerEvent
      Purpose: Signals an event to be started.  This is asynchronous
               processing.
  */

  /**
   * triggerEvent queues an event to be fired and wakes up the scheduler.
   * @param String subsysid - the system the event to be fired belongs to.
   * @param String eventid - the name of the event to be fired.
   * @return always true.
   */
  boolean triggerEvent(String subsysid, String eventid) {
    String[] row = new String[2];
    row[0] = subsysid;
    row[1] = eventid;
    triggeredEvents.addElement(row);
    // If the interrupted thread is the scheduler loop and it is not sleeping, its interrupt status
    // stays set and the next Thread.sleep throws at once, so the trigger is still picked up.
    thisJob.getActiveJob().interrupt();  // wake up the sleeping scheduler
    
    return true;
  }

  /*  Name: startEvent
      Purpose: Start the next event(s) (after the current start time).
  */
  
  /**
   * startEvent is responsible for actually launching the next events' jobs into job queues in JDS.
   * No checking is done on dates or times, or even on the state of the subsystems or jobs.
   */
  void startEvent() {
     // Rows here start at JobQueue, unlike the rows submitJobs reads, and the query has no Status
     // filter.
     String nr = jaggSQL.getSEP();
     for(int i=0;i<nextEventList.size();i++) {
      Vector vec = (Vector) nextEventList.elementAt(i);
      String system = (String) vec.elementAt(0);
      String event = (String) vec.elementAt(1);
      Vector rd = new Vector();
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT JobQueue, EventType, ObjectType, Object, ObjectCons, ObjectParm, ");
      sql.append("JobPriorty, QuePriorty, JobHeld, NotifyUser, NotifyVia, NotifyOn, ");
      sql.append("LogEvent ");
      sql.append("FROM JDPEvent WHERE JDPSystem = '").append(quoteSQL(system)).append("' ");
      sql.append("AND EventName = '").append(quoteSQL(event)).append("'");
      jaggSQL.execSQL(sql.toString(), rd);
      for(int j=0;j<rd.size();j++) {
       StringTokenizer line = new StringTokenizer((String)rd.elementAt(j),nr);
       String _subsys = line.nextToken().trim();
       String eventTp = line.nextToken().trim();
       String objTp = line.nextToken().trim();
       String obj = line.nextToken().trim();
       String objCon = line.nextToken().trim();
       String objParm = line.nextToken().trim();
       int _jobPri = Integer.parseInt(line.nextToken().trim());
       int _quePri = Integer.parseInt(line.nextToken().trim());
       boolean _jobHeld = line.nextToken().trim().equals("Y");
       int notifyUser = Integer.parseInt(line.nextToken().trim());
       String _notifyVia = line.nextToken().trim();
       String _notifyOn = line.nextToken().trim();
       String _logToProder = line.nextToken().trim();
       String rVal = manager.submitJob(_subsys,system,event,eventTp,"JDPScheduler",objTp,obj,
                                          objCon,objParm,_jobHeld,_jobPri,_quePri,
                                          notifyUser,_notifyVia,_notifyOn,_logToProder);
       if (rVal == null)
              thisJob.appendJobLog(event + " started on " + new java.util.Date().toString());
       else {
         thisJob.appendJobLog(rVal);
       }
      }
     }
  }
}
