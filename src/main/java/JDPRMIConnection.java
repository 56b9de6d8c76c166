/*
 * Turns typed Java calls into calls on a JDPJagg built from the user's jaggPath. Each call names a
 * target class, a method, an array of parameter type names and an array of matching string-encoded
 * arguments. Job calls pick their target by job name or by job number and pass a null class, while
 * the other calls address JDPActiveJob, JDPJob or JDPSubsystemMgr. Numbers and booleans are turned
 * into strings first, and the type array at the same index tells the receiver how to read each
 * one. Replies come back as Object and are cast to String or Boolean, or parsed from a
 * semicolon-separated list into an int array.
 */
import java.util.StringTokenizer;

public class JDPRMIConnection
{
	/**
	 * Its jaggPath is read in the constructor, and its cust and JDPSystem supply the submitter
	 * details for the submission methods below.
	 */
	JDPUser user;
	JDPJagg jaggSQL;

	public JDPRMIConnection(JDPUser user)
	{
		this.user = user;
		jaggSQL = new JDPJagg(user.jaggPath);
	}

	/**
	 * Empty type and argument arrays are passed rather than null, and the null job name leaves the
	 * job number to select the target.
	 */
	public Object invokeByJobNumber(int iJobNumber, String szMethod)
	{
		String[] szArguments = new String[0];
		String[] szType = new String[0];
		return jaggSQL.invoke(null,szMethod,szType,szArguments,null,iJobNumber);
	}

	/**
	 * The job name selects the target, and 0 is passed in the job-number slot.
	 */
	public Object invokeByJobName(String szJobName, String szMethod, String[] szType, String[] szArguments)
	{
		return jaggSQL.invoke(null,szMethod,szType,szArguments,szJobName,0);
	}

	public Object invokeByJobNumber(int iJobNumber, String szMethod, String[] szType, String[] szArguments)
	{
		return jaggSQL.invoke(null,szMethod,szType,szArguments,null,iJobNumber);
	}

	public Object invokeByJobName(String szJobName, String szMethod)
	{
		String[] szArguments = new String[0];
		String[] szType = new String[0];
		return jaggSQL.invoke(null,szMethod,szType,szArguments,szJobName,0);
	}

	public Object getActiveJobInfo(int iJobNumber, String szMethod, String[] szType, String[]szArguments)
	{
		return jaggSQL.invoke("JDPActiveJob",szMethod,szType,szArguments,null,iJobNumber);
	}

	/**
	 * The reply is a semicolon-separated list of job numbers, so "12;7;30" gives {12,7,30} and an
	 * empty reply gives an empty array. StringTokenizer skips empty tokens, so "12;;7" gives
	 * {12,7}. A non-numeric token throws NumberFormatException.
	 */
	public int[] getJobsForName(String szName)
	{
		String szParams[] = {"String"};
		String szReturn = (String)jaggSQL.invoke("JDPSubsystemMgr","getJobsForName",szParams,new String[]{szName});
		if (szReturn.length() == 0)
		{
			return new int[0];
		}
		else
		{
			StringTokenizer st = new StringTokenizer(szReturn,";");
			int i = 0;
			// countTokens is read before any token is consumed, so the array holds exactly the
			// tokens the loop parses.
			int iJobs[] = new int[st.countTokens()];
			while (st.hasMoreTokens())
			{
				iJobs[i++] = Integer.parseInt(st.nextToken());
			}
			return iJobs;
		}
	}

	/**
	 * Parses the reply in the same way as getJobsForName.
	 */
	public int[] getJobsForClass(String szClass)
	{
		String szParams[] = {"String"};
		String szReturn = (String)jaggSQL.invoke("JDPSubsystemMgr","getJobsForClass",szParams,new String[]{szClass});
		if (szReturn.length() == 0)
		{
			return new int[0];
		}
		else
		{
			StringTokenizer st = new StringTokenizer(szReturn,";");
			int i = 0;
			int iJobs[] = new int[st.countTokens()];
			while (st.hasMoreTokens())
			{
				iJobs[i++] = Integer.parseInt(st.nextToken());
			}
			return iJobs;
		}
	}

	public Object getJobInfo(int iJobNumber, String szMethod, String[] szType, String[]szArguments)
	{
		return jaggSQL.invoke("JDPJob",szMethod,szType,szArguments,null,iJobNumber);
	}

	public void setJobQueueHeld(String szQueue,boolean bHeld)
	{
		// The boolean is sent as the literal "true" or "false", paired with the "boolean" type
		// name at the same index.
		String[] args = {szQueue,bHeld?"true":"false"};
		String[] clazz = {"String","boolean"};
		jaggSQL.invoke("JDPSubsystemMgr","setJobQueueHeld",clazz,args);
	}

	public void setSubsystemHeld(String szQueue,boolean bHeld)
	{
		String[] args = {szQueue,bHeld?"true":"false"};
		String[] clazz = {"String","boolean"};
		jaggSQL.invoke("JDPSubsystemMgr","setSubsystemHeld",clazz,args);
	}

	public void setJobJobQueue(int iJobNum, String szName, String szJobQueue)
	{
		// The argument order is job number, queue, then name, which differs from this method's
		// parameter order. clazz must stay index-aligned with args.
		String[] args = {Integer.toString(iJobNum),szJobQueue,szName};
		String[] clazz = {"int","String","String"};
		jaggSQL.invoke("JDPSubsystemMgr","setJobJobQueue",clazz,args);
	}

	public void setJobQueuePriority(int iJobNum, int iPriority, String szName)
	{
		String[] args = {Integer.toString(iJobNum),Integer.toString(iPriority),szName};
		String[] clazz = {"int","int","String"};
		jaggSQL.invoke("JDPSubsystemMgr","setJobQueuePriority",clazz,args);
	}

	public void setJobPriority(int iJobNum, int iPriority, String szName)
	{
		String[] args = {Integer.toString(iJobNum),Integer.toString(iPriority),szName};
		String[] clazz = {"int","int","String"};
		jaggSQL.invoke("JDPSubsystemMgr","setJobPriority",clazz,args);
	}

	public void setJobHeld(int iJobNum, boolean bHeld, String szName)
	{
		String[] args = {Integer.toString(iJobNum),bHeld?"true":"false",szName};
		String[] clazz = {"int","boolean","String"};
		jaggSQL.invoke("JDPSubsystemMgr","setJobHeld",clazz,args);
	}

	public void setMaxJobs(String szName, int iMaxJobs)
	{
		String[] args = {szName,Integer.toString(iMaxJobs)};
		String[] clazz = {"String","int"};
		jaggSQL.invoke("JDPSubsystemMgr","setMaxJobs",clazz,args);
	}

	public String removeJob(int iJobNum, String szName)
	{
		String[] args = {Integer.toString(iJobNum),szName};
		String[] clazz = {"int","String"};
		return (String)jaggSQL.invoke("JDPSubsystemMgr","removeJob",clazz,args);
	}

	public String killJob(int iJobNum, String szName)
	{
		String[] args = {Integer.toString(iJobNum),szName};
		String[] clazz = {"int","String"};
		return (String)jaggSQL.invoke("JDPSubsystemMgr","killJob",clazz,args);
	}

	/**
	 * The submitter name comes from user.cust and the system from user.JDPSystem. "Unknown" and
	 * "01001" are used when user or the matching field is null. szUsername is the caller's own
	 * value and is sent separately from szUserName.
	 */
	public String submitJob(String szName, String szClass, String szQueue, String szDescription, String szHost, String szUsername, int iPriority, int iLogLevel, boolean bHeld, int iJobNum, String szCommand, String szArguments, String szEnvironment)
	{
		String szUserName = "Unknown";
		String szSystem = "01001";

		if (user != null)
		{
			if (user.cust != null)
			{
				szUserName = user.cust.getUsername();
			}

			if (user.JDPSystem != null)
			{
				szSystem = user.JDPSystem;
			}
		}

		return submitJob(szSystem, szUserName, szName, szClass, szQueue, szDescription, szHost, szUsername, iPriority, iLogLevel, bHeld, iJobNum, szCommand, szArguments, szEnvironment);
	}

	String submitJob(String szSystem, String szUserName, String szName, String szClass, String szQueue, String szDescription, String szHost, String szUsername, int iPriority, int iLogLevel, boolean bHeld, int iJobNum, String szCommand, String szArguments, String szEnvironment)
	{
		// There are fifteen positional arguments. Index 8 is the priority and index 11 the job
		// number, each typed "int", and index 10 is the held flag typed "boolean". Reordering one
		// array without the other would mismatch types and values.
		String[] args = {szName,szSystem,szClass,szUserName,szQueue,szDescription,szHost,szUsername,Integer.toString(iPriority),Integer.toString(iLogLevel),bHeld?"true":"false",Integer.toString(iJobNum),szCommand,szArguments,szEnvironment};

		String szType = "java.lang.String";
		// Here string parameters use the fully qualified "java.lang.String", while the other calls
		// in this class use "String".
		String[] clazz = {szType,szType,szType,szType,szType,szType,szType,szType,"int","int","boolean","int",szType,szType,szType};
		return (String)jaggSQL.invoke("JDPSubsystemMgr","submitJob",clazz,args);
	}

	public String checkJobSubmissionAllowed(String szClass, String szQueue)
	{
		// Only the submitter name is resolved here; no system value is sent with this check.
		String szUserName = "Unknown";
		if (user != null)
		{
			if (user.cust != null)
			{
				szUserName = user.cust.getUsername();
			}
		}

		String[] args = {szUserName,szClass,szQueue};
		String szType = "java.lang.String";
		String[] clazz = {szType,szType,szType};

		return (String)jaggSQL.invoke("JDPSubsystemMgr","checkJobSubmissionAllowed",clazz,args);
	}

	public String getJobLog(int iJobNum)
	{
		String[] args = {Integer.toString(iJobNum)};
		String[] clazz = {"int"};

		return (String)jaggSQL.invoke("JDPSubsystemMgr","getJobLog",clazz,args);
	}

	public boolean triggerEvent(String szEvent, String szResource)
	{
		String[] args = {szEvent,szResource};
		String[] clazz = {"String","String"};

		// The reply is cast to Boolean and unboxed, so a null reply throws NullPointerException.
		return ((Boolean)jaggSQL.invoke("JDPSubsystemMgr","triggerEvent",clazz,args)).booleanValue();
	}

	/**
	 * Uses the shorter invoke overloads, which take no job name or job number.
	 */
	public Object invokeByClassName(String szClassName, String szMethod)
	{
		return jaggSQL.invoke(szClassName,szMethod);
	}

	public Object invokeByClassName(String szClassName, String szMethod,String[] szType,String[] szArguments)
	{
		return jaggSQL.invoke(szClassName,szMethod,szType,szArguments);
	}
}
