import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The job queues of the job subsystem, loaded from JDPQueue. submitJob builds a JDPJob and places
 * it on its queue; the thread hands the first Queued job of each queue that is not held to the
 * queue's subsystem while that subsystem is not held and has room.
 */
public class JDPJobQueueMgr extends Thread {

	JDPSubsystemMgr manager;
	Vector queues;

	public JDPJobQueueMgr(JDPSubsystemMgr manager) {
		super(manager.mainThreadGroup, "JDPJobQueueMgr");
		this.manager = manager;
		queues = new Vector();
		Vector vectorSQL = new Vector();
		String SEP = manager.jaggSQL.getSEP();
		int count = manager.jaggSQL.execSQL("SELECT QueueName, QueueDesc, SubSysName, QueueHeld FROM JDPQueue ORDER BY QueueName", vectorSQL);
		for (int x = 0; x < count; x++) {
			StringTokenizer st = new StringTokenizer((String) vectorSQL.elementAt(x), SEP);
			JDPJobQueue q = new JDPJobQueue(this, st.nextToken().trim());
			q.setJobQueueDesc(st.nextToken().trim());
			q.setSubsystem(st.nextToken().trim());
			q.setQueueHeld(st.nextToken().trim().equals("Y"));
			queues.addElement(q);
		}
	}

	/**
	 * getJobQueue returns the queue with the given name, null if none
	 */
	JDPJobQueue getJobQueue(String name) {
		for (int x = 0; x < queues.size(); x++) {
			JDPJobQueue q = (JDPJobQueue) queues.elementAt(x);
			if (q.getJobQueueName().equals(name))
				return q;
		}
		return null;
	}

	/**
	 * submitJob builds the job, registers it with the manager and places it on its queue.
	 * @return the job, null if the queue is not found
	 */
	JDPJob submitJob(String queue, String sys, String name, String eventType, String owner, String objectType, String object, String cons,
			String parm, int pri, int quepri, boolean held, int notifyUser, String notifyVia, String notifyOn, String logEvent) {
		JDPJobQueue q = getJobQueue(queue);
		if (q == null)
			return null;
		// The job number comes from the manager, outside this object's lock.
		JDPJob job = new JDPJob(manager, name);
		job.setJDPSystem(sys);
		job.setEventType(eventType);
		job.setJobOwner(owner);
		job.setObjectType(objectType);
		job.setObject(object);
		job.setObjectConstructor(cons);
		job.setObjectParm(parm);
		job.setJobPriority(pri);
		job.setJobQueuePriority(quepri);
		job.setNotifyUser(notifyUser);
		job.setNotifyVia(notifyVia);
		job.setNotifyOn(notifyOn);
		job.setLogEvent(logEvent);
		if (held)
			job.setJobStatus(JDPJob.QUEUEDHELD);
		manager.registerJob(job);
		synchronized (this) {
			q.submitJob(job);
		}
		return job;
	}

	/**
	 * reOrderQueue reorders every queue and wakes the thread to hand on what can run
	 */
	synchronized void reOrderQueue() {
		for (int x = 0; x < queues.size(); x++)
			((JDPJobQueue) queues.elementAt(x)).reOrderQueue();
		notify();
	}

	/**
	 * startJobs hands the next Queued jobs of each queue to its subsystem
	 */
	synchronized void startJobs() {
		for (int x = 0; x < queues.size(); x++) {
			JDPJobQueue q = (JDPJobQueue) queues.elementAt(x);
			if (q.getQueueHeld())
				continue;
			JDPSubsystem sub = manager.getSubsystem(q.getSubsystem());
			if ((sub == null) || sub.getSubsystemHeld())
				continue;
			JDPJob job = q.getNextJob();
			while ((job != null) && sub.submitJob(job)) {
				q.queue.removeElement(job);
				job = q.getNextJob();
			}
		}
	}

	public void run() {
		while (!manager.shutdownRequested) {
			synchronized (this) {
				try {
					startJobs();
				} catch (Exception excp) {
					manager.logException(excp);
				}
				// reOrderQueue wakes the thread when a job is queued, released or completed
				try {
					wait(5000);
				} catch (InterruptedException excp) {
				}
			}
		}
	}
}
