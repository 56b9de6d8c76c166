import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ordered list of jobs. After a reorder, Queued jobs come first and QueuedHeld jobs after, each
 * group from queue priority 10 down to 1.
 */
public class JDPJobQueue {

JDPJobQueueMgr manager;

Hashtable info;
Vector queue;

//Create a job queue with the given name
public JDPJobQueue(JDPJobQueueMgr mgr, String jobQueueName){
   // Must be set before setQueueHeld, which calls the manager.
   manager = mgr;
   info = new Hashtable();
   queue = new Vector();

   this.setJobQueueName(jobQueueName);
   this.setQueueHeld(false);
}



String getJobQueueName(){
   return (String)info.get("JobQueueName");
}



void setJobQueueName(String jobQueueName){
   info.put("JobQueueName", jobQueueName);
}



String getJobQueueDesc(){
   return (String)info.get("JobQueueDesc");
}



void setJobQueueDesc(String jobQueueDesc){
   info.put("JobQueueDesc", jobQueueDesc);
}



String getSubsystem(){
   return (String)info.get("Subsystem");
}


void setSubsystem(String jobSubsystem){
   info.put("Subsystem", jobSubsystem);
}


boolean getQueueHeld(){
   return (Boolean)info.get("QueueHeld");
}


void setQueueHeld(boolean queueHeld){
   // The manager is asked to reorder even when the value does not change.
   info.put("QueueHeld", new Boolean(queueHeld) );

   //If changed to held or released then we need to reorder the queue
   manager.reOrderQueue();
}


void submitJob(JDPJob job){
   //Set the queue name in the job
   job.setJobQueue(this.getJobQueueName());

   //Make sure the dates are set
   if(job.getQueuedDate() == null){
      Date now = new Date();
      long nowTime = now.getTime();
      // Milliseconds are not cleared. At 01:02:03.456 the stored date keeps .456, and queuedTime
      // is 3723000, whole seconds since midnight in ms.
      now.setHours(0);
      now.setMinutes(0);
      now.setSeconds(0);

      long todayTime = now.getTime();
      long queuedTime = nowTime - todayTime;

      job.setQueuedDate(now);
      job.setQueuedTime(queuedTime);
   }

   //If not already queueable make it queued
   if(job.getJobStatus() != JDPJob.QUEUED && job.getJobStatus() != JDPJob.QUEUEDHELD){
      // The result is ignored. A job that cannot move to Queued, such as an Active one, is still
      // added.
      job.setJobStatus(JDPJob.QUEUED);
   }

   // No duplicate check is made here.
   queue.addElement(job);
   manager.reOrderQueue();
}


void removeJob(JDPJob job){
   //Clear the queue name in the job
   job.setJobQueue("");

   //If not queued, make it created
   if(job.getJobStatus() != JDPJob.QUEUED && job.getJobStatus() != JDPJob.QUEUEDHELD){
      job.setJobStatus(JDPJob.CREATED);
   }

   // Removes only the first occurrence, matched by identity.
   queue.removeElement(job);
   manager.reOrderQueue();
}



public int getQueuedJobCount(){
   return queue.size();
}


boolean holdJob(int jobNumber){
   JDPJob job = this.getJob(jobNumber);
   if(job != null && job.setJobStatus(JDPJob.QUEUEDHELD)){
      manager.reOrderQueue();
      return true;
   }

   return false;
}


boolean releaseJob(int jobNumber){
   JDPJob job = this.getJob(jobNumber);
   // Only a QueuedHeld job can be released. An already Queued job returns false.
   if(job != null && job.setJobStatus(JDPJob.QUEUED)){
      manager.reOrderQueue();
      return true;
   }

   return false;
}



JDPJob getJob(int jobNumber){
   for(int x = 0; x < queue.size(); x++){
      JDPJob job = (JDPJob)queue.elementAt(x);
      if(job.getJobNumber() == jobNumber){
         return job;
      }
   }

   return null;
}


//Get the next job to process. Return null if none
JDPJob getNextJob(){
   //If the queue is empty we have nothing to do
   if(queue.size() == 0){return null;}

   //If the next job is not in Queued status we have nothing to do
   JDPJob job = (JDPJob)queue.elementAt(0);
   // After a reorder, Queued jobs lead, so a non-Queued head means none is runnable.
   if(job.getJobStatus() != JDPJob.QUEUED){return null;}

   return job;
}


boolean reOrderQueue(){
   Vector newOrder = new Vector();

   boolean secondPass = false;

   //Make two passes. The first will get all the queued jobs and the second will get all the queuedheld jobs
   for(int pass = 0; pass < 2; pass ++){
      if(pass == 1){secondPass = true;}

      //A priority 10 is the highest
      for(int x = 10; x >= 1; x--){
         // Jobs of equal priority keep their current relative order.
         for(int y = 0; y < queue.size(); y ++){
            JDPJob job = (JDPJob)queue.elementAt(y);

            // indexOf keeps a job listed twice from being added again.
            if(job.getJobQueuePriority() == x && newOrder.indexOf(job) < 0){
               if((job.getJobStatus() == JDPJob.QUEUED&& !secondPass) || (job.getJobStatus() == JDPJob.QUEUEDHELD && secondPass)){
                  newOrder.addElement(job);
               }
            }
         }
      }
   }

   // Jobs in any other status, or with a queue priority outside 1 to 10, are dropped here.
   // QueueHeld is not consulted.
   queue = newOrder;
   return true;
}

}
