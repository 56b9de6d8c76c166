import java.util.Hashtable;
import java.util.Vector;

/**
 <b>See also:</b> JDPSubsystemMgr, JDPJob<br>
 A subsystem that runs the jobs submitted to it.
*/

public class JDPSubsystem extends Thread  
  {
    /** A pointer to the JDPSubsystemMgr object */
    JDPSubsystemMgr manager;
    ThreadGroup thisThreadGroup ;
    Hashtable info;         // Subsystem options
    Vector jobs;           // Active jobs
    
    /** 
     Create a new JDPSubsystem Object with the given name.
     */
    public JDPSubsystem(JDPSubsystemMgr manager,String name) {
      // The thread runs in the manager's main group, while thisThreadGroup is a separate child
      // group with the same name.
      super(manager.mainThreadGroup,name);
      this.manager=manager;
      thisThreadGroup = new ThreadGroup(manager.mainThreadGroup,name);
      info = new Hashtable();
      jobs = new Vector();
      setSubsystemName(name);
    }
    /**
     * Polls shutdownRequested once a minute, so the thread can stay alive up to 60 s after
     * shutdown is requested. Any exception from sleep, including interruption, only ends that
     * wait.
     */
    public void run() {
      // Run until application shut down
      while(!manager.shutdownRequested)   
      {
      	// Wait a minute
        try {Thread.sleep(60*1000);} catch (Exception ex) {};
      }          
    }
    
    /*******************************************************************************
    * Object accessor member functions                                             *
    *******************************************************************************
    */
    /**
     Return the name of the subsystem for this object.
     @see #setSubsystemName
     */
    public String getSubsystemName()
    {
      return((String)info.get("SubsystemName"));
    } 
    /**
     Set the name of the subsystem for this object.
     @see #getSubsystemName
     */
    public void setSubsystemName(String name)
    {
      info.put("SubsystemName",name);
    } 
    /**
     Return the text description of the subsystem for this object.
     @see #setSubsystemDesc
     */
    public String getSubsystemDesc()
    {
      return((String)info.get("SubsystemDesc"));
    } 
    
    /**
     Set the text description of the subsystem for this object.
     @see #getSubsystemDesc
     */
    public void setSubsystemDesc(String desc)
    {
      info.put("SubsystemDesc",desc);
    } 
    
    /**
     Get the number of jobs currently active in the subsystem.
     @see #getMaxJobs
     */
    public int getActiveJobCount()
    {
      return(jobs.size());
    } 

    /**
     * Return the Maximum number of jobs allowed in a subsystem.
      @see #setMaxJobs
     */
    public int getMaxJobs()
    {
      // "Maxjobs" is not set by the constructor, so setMaxJobs must run before this or submitJob
      // is called.
      return(((Integer)info.get("Maxjobs")).intValue());
    } 
    
    /**
     * Set the Maximum number of jobs allowed in a subsystem.
     @see #getMaxJobs
     */
    public void setMaxJobs(int maxJobs)
    {
      info.put("Maxjobs",new Integer(maxJobs));
    } 
    
    
    /**
     *Return whether the subsystem is in the held state.
     @see #setSubsystemHeld
     */
    public boolean getSubsystemHeld()
    {
      // "SubsystemHeld" is not set by the constructor either and must be set before it is read.
      return(((Boolean)info.get("SubsystemHeld")).booleanValue());
    } 
    
    /**
     *Set or clear the held state of the subsystem.
     All jobs currently active in the subsystem are suspended
     or resumed as well.
     @see #getSubsystemHeld
     */
    public void setSubsystemHeld(boolean held)
    {
      info.put("SubsystemHeld",new Boolean(held));
      // Go through all the jobs and set their status
      for(int j=0;j<jobs.size();j++) {
        JDPJob job=(JDPJob)jobs.elementAt(j);
        if(held) {
          job.getActiveJob().suspend();
          job.setJobStatus(JDPJob.ACTIVEHELD); // held
        } else {
          job.getActiveJob().resume();
          job.setJobStatus(JDPJob.ACTIVE); // released
        }
      }  
    } 
                   
    /**
     Submit a job to this subsystem. A maximum of 0 jobs means no limit.
     */
    public boolean submitJob(JDPJob job)
    {
      // A maximum of 0 means unlimited; otherwise a job is admitted while fewer than the maximum
      // are active. With a maximum of 3 and 3 active jobs, the job is rejected and not added.
      if((getMaxJobs()==0)||(getMaxJobs()>getActiveJobCount())) {
  	    job.setSubsystem(getSubsystemName());
  	    job.setJobStatus(JDPJob.ACTIVE);
	    // Added before it starts, so getActiveJobCount already counts it while it runs.
	    jobs.addElement(job);
	    return(startJob(job));
      } else {
      	return(false);
      }  
    } 

    /**
     Start up the job specified 
     */
    private boolean startJob(JDPJob job)
    {
      JDPActiveJob aj = new JDPActiveJob(this,job);
      job.setActiveJob(aj);
      aj.start();
      // Priority is applied after start, and the method always returns true.
      aj.setPriority(job.getJobPriority());
      return(true);
    }         

    /**
     Remove the completed job from the subsystem and reorder the queue.
     */
    public boolean setJobComplete(JDPJob job)
    {
      boolean stat=jobs.removeElement(job);
      // The queue is reordered even when the job was not in the list; the result reports only
      // whether it was removed.
      manager.queueMgr.reOrderQueue();
      return(stat);
    }

    /**
     Hold the active job indicated.
     @see #releaseJob
     */
    public boolean holdJob(int jobNumber)
    {
      JDPJob job=getJob(jobNumber);
      if(job!=null) {
        // Only changes the job status; unlike setSubsystemHeld it does not suspend the job's
        // thread.
        if(job.setJobStatus(JDPJob.ACTIVEHELD))
            return(true);
      };
      return(false);
    }

    /**
     Release the active job indicated  
     @see #holdJob
     */
    public boolean releaseJob(int jobNumber)
    {
      JDPJob job=getJob(jobNumber);
      if(job!=null) {
        if(job.setJobStatus(JDPJob.ACTIVE))
          return(true);
      }
      return(false);
    }

    /**
     Get the Job with the Job Number specified. 
     @see #releaseJob  
     @see #holdJob
     */
    public JDPJob getJob(int jobNumber)
    {
      for(int j=0;j<jobs.size();j++) {
        JDPJob job=(JDPJob)jobs.elementAt(j);
        // The first job with that number is returned, or null when none matches.
        if(job.getJobNumber()==jobNumber)
          return(job);
      }  
      return(null);
    }

    /**
     Get the Job with the Job name specified. 
     @see #releaseJob  
     @see #holdJob
     */
    public JDPJob getJob(String jobName)
    {
      for(int j=0;j<jobs.size();j++)
      {
        JDPJob job=(JDPJob)jobs.elementAt(j);
        // Case-sensitive match on the name, and the first match wins.
        if(job.getJobName().equals(jobName))
          return(job);
      }  
      return(null);
    }
    
  }
