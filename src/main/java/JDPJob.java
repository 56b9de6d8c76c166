/*
 * Keeps a job's attributes as boxed values in one Hashtable under fixed string keys, along with a
 * text log and a link to the active job that runs it. Both constructors fill the same defaults:
 * the first draws the job number from the manager, and the second takes it from the caller.
 * Setters for queue, subsystem, priorities and log, and each successful status change, mark the
 * job changed, which asks the manager for an update. Other setters only store the value.
 * setJobStatus accepts or refuses each status move according to a fixed table of allowed
 * transitions.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;

public class JDPJob {

/**
 * Must be set before any setter runs. The constructors call setters that reach
 * manager.requestUpdate through setJobChanged, so a null manager makes construction throw
 * NullPointerException.
 */
JDPSubsystemMgr manager;

public static final int CREATED = 1;
public static final int QUEUED = 2;
public static final int QUEUEDHELD = 3;
public static final int ACTIVE = 4;
public static final int ACTIVEHELD = 5;

/**
 * Codes 6 to 8 pass the range check in setJobStatus, but no transition rule lists them, so a
 * request for one of them is always refused.
 */
public static final int INCOMPLETE = 9;
public static final int COMPLETE = 10;

/**
 * Getters cast whatever is stored here. A key never put leaves JDPSystem, JobOwner, the object
 * fields and the dates null. The plain Boolean getters and the job number and priority getters
 * would throw on unboxing a missing value; the constructors set all of these.
 */
Hashtable info;
StringBuffer jobLog;
/**
 * Dirty flag. Because the constructors call setSubsystem, a freshly built job already starts with
 * this set to true.
 */
boolean jobChanged = false;

/**
 * Stays null until setActiveJob is called. setInstance then does nothing, and getInstance returns
 * null.
 */
JDPActiveJob activeJob;

//Create a new job
public JDPJob(JDPSubsystemMgr mgr, String jobName){
   manager = mgr;
   info = new Hashtable();
   jobLog = new StringBuffer();

   //Initialize some stuff
   setJobName(jobName);
   setSubsystem("");
   setEventType("");
   // Setting CREATED never consults the current status, so this succeeds even though no status is
   // stored yet.
   setJobStatus(CREATED);
   setJobPriority(5);
   setJobQueuePriority(5);
   // Each construction through this constructor takes one number from the manager's sequence.
   setJobNumber(manager.getNextJobNumber() );
   setNotifyUser(-1);
   setNotifyVia("");
   setNotifyOn("");
   setLogEvent("F");
   setLogEventNow(false);
   setNotifyNow(false);
   setSkipJobLog(false);
}



//Create a job with a given job number
public JDPJob(JDPSubsystemMgr mgr, String jobName, int jobNumber){
   manager = mgr;

   info = new Hashtable();
   jobLog = new StringBuffer();

   //Initialize some stuff
   setJobName(jobName);
   setSubsystem("");
   setEventType("");
   setJobStatus(CREATED);
   setJobPriority(5);
   setJobQueuePriority(5);
   // The caller supplies this number, and nothing here checks it against numbers the manager has
   // already handed out.
   setJobNumber(jobNumber);
   setNotifyUser(-1);
   setNotifyVia("");
   setNotifyOn("");
   setLogEvent("F");
   setLogEventNow(false);
   setNotifyNow(false);
   setSkipJobLog(false);
}



public JDPActiveJob getActiveJob(){
   return activeJob;
}


public void setActiveJob(JDPActiveJob activeJobIn){
   activeJob = activeJobIn;
}


public void setInstance(Object instance){

   if(activeJob != null) {activeJob.thisInstance = instance;}

}


public Object getInstance(){

   if(activeJob != null) {return activeJob.thisInstance;}

  return null;
}



public String getJobName(){
   return (String)info.get("JobName");
}


public void setJobName(String jobName){
   info.put("JobName", jobName);
}


public String getJDPSystem(){
   return (String)info.get("JDPSystem");
}


public void setJDPSystem(String jdpSystem){
   info.put("JDPSystem", jdpSystem);
}


public int getJobNumber(){
   // The cast yields null for a missing key, and unboxing that null throws, unlike the getters
   // below that check for null first.
   return (Integer)info.get("JobNumber");
}


void setJobNumber(int jobNumber){
   info.put("JobNumber", new Integer(jobNumber) );
}




public String getJobOwner(){
   return (String)info.get("JobOwner");
}


public void setJobOwner(String jobOwner){
   info.put("JobOwner", jobOwner);
}



public String getJobQueue(){
   return (String)info.get("JobQueue");
}


public void setJobQueue(String jobQueue){
   info.put("JobQueue", jobQueue);

   // Unlike setJobName, this marks the job changed, so assigning or clearing a queue triggers a
   // manager update.
   setJobChanged(true);
}


public String getSubsystem(){
   return (String)info.get("Subsystem");
}


public void setSubsystem(String subsystem){
   info.put("Subsystem", subsystem);

   setJobChanged(true);
}



public String getJobLog(){
   return this.jobLog.toString();
}


public StringBuffer getJobLogBuffer(){
   return this.jobLog;
}


public void appendJobLog(String text){

    // A null message is recorded as the literal word null instead of failing.
    if(text == null){text = "null";}
    jobLog.append(text);
    // Appends a line end only when one is missing. For example, "done" is stored as "done\r\n",
    // while "x\n" becomes "x\n\r\n" because a bare newline does not count.
    if(!text.endsWith("\r\n")) {jobLog.append("\r\n");}
    setJobChanged(true);
}


public void logException(Exception e){
  // Captures the full stack trace in memory and turns it into text with the platform default
  // charset, so the trace ends up in the job log.
  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  PrintStream ps = new PrintStream(baos);
  e.printStackTrace(ps);

  appendJobLog(baos.toString());
}


public int getJobPriority(){
   return (Integer)info.get("JobPriority");
}


public void setJobPriority(int jobPriority){
   info.put("JobPriority", new Integer(jobPriority) );
   setJobChanged(true);
}



public int getJobQueuePriority(){
   // Falls back to 5, the same value the constructors set, when no entry exists.
   if(info.get("JobQueuePriority") == null) {return 5;}
   return (Integer)info.get("JobQueuePriority");
}


public void setJobQueuePriority(int jobQueuePriority){
   info.put("JobQueuePriority", new Integer(jobQueuePriority) );
   setJobChanged(true);
}



public String getEventType(){
   return (String)info.get("EventType");
}


public void setEventType(String eventType){
   info.put("EventType", eventType);
}


public String getObjectType(){
   return (String)info.get("ObjectType");
}


public void setObjectType(String objectType){
   info.put("ObjectType", objectType);
}


public String getObject(){
   return (String)info.get("Object");
}


public void setObject(String object){
   info.put("Object", object);
}


public String getObjectParm(){
   return (String)info.get("ObjectParm");
}


public void setObjectParm(String objectParm){
   info.put("ObjectParm", objectParm);
}


public String getObjectConstructor(){
   return (String)info.get("ObjectConstructor");
}


public void setObjectConstructor(String cons){
   info.put("ObjectConstructor", cons);
}



public int getNotifyUser(){
  // Falls back to -1, matching the constructors' default.
  if(info.get("NotifyUser") == null) {return -1;}
   return (Integer)info.get("NotifyUser");
}


public void setNotifyUser(int user){
   info.put("NotifyUser", new Integer(user) );
}


public String getNotifyVia(){
   return (String)info.get("NotifyVia");
}


public void setNotifyVia(String notifyVia){
   info.put("NotifyVia", notifyVia);
}


public String getNotifyOn(){
   return (String)info.get("NotifyOn");
}


public void setNotifyOn(String notifyOn){
   info.put("NotifyOn", notifyOn);
}


public boolean getNotifyNow(){
   return (Boolean)info.get("NotifyNow");
}



public void setNotifyNow(boolean notifyNow){
   info.put("NotifyNow", new Boolean(notifyNow) );
}


public String getLogEvent(){
   return (String)info.get("LogEvent");
}


public void setLogEvent(String logEvent){
   info.put("LogEvent", logEvent);
}


public boolean getLogEventNow(){
   return (Boolean)info.get("LogEventNow");
}




public void setSkipJobLog(boolean skipJobLog){
   info.put("SkipJobLog", new Boolean(skipJobLog) );
}


public boolean getSkipJobLog(){
   return (Boolean)info.get("SkipJobLog");
}



public void setLogEventNow(boolean logEventNow){
   info.put("LogEventNow", new Boolean(logEventNow) );
}



public Date getQueuedDate(){
   return (Date)info.get("QueuedDate");
}



public void setQueuedDate(Date date){
   info.put("QueuedDate", date);
}



public long getQueuedTime(){
   // Returns 0 when unset. JDPJobQueue.submitJob stores milliseconds elapsed since local midnight
   // here, next to a QueuedDate truncated to midnight.
   if(info.get("QueuedTime") == null) {return 0;}
   return (Long)info.get("QueuedTime");
}



public void setQueuedTime(long time){
   info.put("QueuedTime", new Long(time) );
}



public Date getStartDate(){
   return (Date)info.get("StartDate");
}



public void setStartDate(Date date){
   info.put("StartDate", date);
}



public long getStartTime(){
   if(info.get("StartTime") == null) {return 0;}
   return (Long)info.get("StartTime");
}



public void setStartTime(long time){
   info.put("StartTime", new Long(time) );
}




public Date getEndDate(){
   return (Date)info.get("EndDate");
}



public void setEndDate(Date date){
   info.put("EndDate", date);
}



public long getEndTime(){
   if(info.get("EndTime") == null) {return 0;}
   return (Long)info.get("EndTime");
}



public void setEndTime(long time){
   info.put("EndTime", new Long(time) );
}


public boolean getJobChanged(){
   return jobChanged;
}


/**
 * Each call with true requests a manager update, even if the flag was already true. A call with
 * false only clears the flag.
 */
void setJobChanged(boolean jobChanged){
   this.jobChanged = jobChanged;
   if(this.jobChanged){
   	manager.requestUpdate();
   }
}



public int getJobStatus(){
   // With no stored status, the job reads as CREATED.
   if(info.get("JobStatus") == null) {return CREATED;}
   return (Integer)info.get("JobStatus");
}


//These settings are valid:
//Any Job: may always be set back to Created
//Created Job: Created goes to Queued, QueuedHeld or Incomplete
//Queued Job : Queued goes to Created, QueuedHeld, Active, Complete or Incomplete
//QueuedHeld Job: QueuedHeld goes to Queued, Complete or Incomplete
//Active Job: Active goes to ActiveHeld or Complete or Incomplete
//ActiveHeld Job: ActiveHeld goes to Active or Complete
boolean setJobStatus(int jobStatus){
   // Rejects anything outside 1 to 10 before the table is consulted. For example, 0 or 11 returns
   // false and leaves the status unchanged.
   if(jobStatus < CREATED || jobStatus > COMPLETE){return false;}

   //Setting to Created is always allowed
   if(jobStatus == CREATED){
      // Allowed from any state, including COMPLETE, INCOMPLETE and CREATED itself.
      this.info.put("JobStatus", new Integer(jobStatus) );
      this.setJobChanged(true);
      return true;
   }

   // Each block below returns, so only the block for the current status decides. For example, an
   // ACTIVE job asked to go to QUEUED fails the ACTIVE test and returns false with its status
   // unchanged.
   int curJobStatus = this.getJobStatus();

   //This is a job already created, let's check the rules
   if(curJobStatus == CREATED) {
      if(jobStatus == QUEUED || jobStatus == QUEUEDHELD || jobStatus == INCOMPLETE){
         this.info.put("JobStatus", new Integer(jobStatus) );
         this.setJobChanged(true);
         return true;
      }
      return false;
   }

   if(curJobStatus == QUEUED){
      if(jobStatus == CREATED || jobStatus == QUEUEDHELD || jobStatus == ACTIVE || jobStatus == COMPLETE || jobStatus == INCOMPLETE){
         this.info.put("JobStatus", new Integer(jobStatus) );
         this.setJobChanged(true);
         return true;
      }

      return false;
   }

   if(curJobStatus == QUEUEDHELD){
      if(jobStatus == QUEUED || jobStatus == COMPLETE || jobStatus == INCOMPLETE){
         this.info.put("JobStatus", new Integer(jobStatus) );
         this.setJobChanged(true);
         return true;
      }

      return false;
   }

   if(curJobStatus == ACTIVE){
      if(jobStatus == ACTIVEHELD || jobStatus == COMPLETE || jobStatus == INCOMPLETE){
         this.info.put("JobStatus", new Integer(jobStatus) );
         this.setJobChanged(true);
         return true;
      }

      return false;
   }

   // ACTIVEHELD has no move to INCOMPLETE, unlike ACTIVE. A refused move falls through to the
   // final return false.
   if(curJobStatus == ACTIVEHELD){
      if(jobStatus == ACTIVE || jobStatus == COMPLETE){
         this.info.put("JobStatus", new Integer(jobStatus) );
         this.setJobChanged(true);
         return true;
      }
   }

   // Also reached when the current status is COMPLETE or INCOMPLETE. From those states only
   // CREATED, handled earlier, is accepted.
   return false;
}








}
