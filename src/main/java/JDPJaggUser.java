import java.net.InetAddress;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/** Extended JDPUser class */
public class JDPJaggUser {

	/**
	 * All properties live in this table, so each getter casts what was put. Status, user id and
	 * duration must be set before their getters run, or unboxing the missing value throws.
	 */
	Hashtable info = new Hashtable();

	/** Return the IP address of the user */
	public InetAddress getInetAddress() 
		{if (info.get("InetAddress") == null) return null;
		   else return (InetAddress)info.get("InetAddress");}
	/** Set the InetAddress property */
	public void setInetAddress(InetAddress str) 
		{if (str != null) info.put("InetAddress", str);}
	
	/** Keep the list of requests from this user */
	Vector requests = new Vector();

	/** Add a current active request */
	public void addActiveRequest(JaggServerCxn cxn)
		{setUserStatus(ACTIVE);requests.addElement(cxn);}
	
	/** Total number of requests accumulated */
	int totalRequests;
	
	/** Total number of bytes received */
	long totalReceived;
	
	/** Total number of bytes transmitted */
	long totalTransmitted;

	/**
	 * Connection status codes, kept in the range 0 to 2 by setUserStatus.
	 */
	public static final int ACTIVE = 0;
	public static final int IDLE = 1;
	public static final int DISCONNECTED = 2;

	/** Get the status of the user's connection */
	public int getUserStatus()
		{ return ((Integer)info.get("UserStatus")).intValue(); }
	/**
	 * A value outside ACTIVE..DISCONNECTED is ignored and the previous status stays.
	 */
	public void setUserStatus(int status)
		{if (status < ACTIVE || status > DISCONNECTED) return;
		 info.put("UserStatus", new Integer(status));}

	public long getLastConnectionDuration() {
		Long dur = (Long)info.get("lastConnectionDuration"); return dur.longValue();
	}
	public void setLastConnectionDuration(long dur) {
		info.put("lastConnectionDuration", new Long(dur));
	}
	public synchronized void incrementTotalRequest() {totalRequests++;}

	/** Return the number of bytes received */
	public long getBytesReceived() {return totalReceived;}
	public synchronized void incrementBytesTransmitted(long len) 
		{totalTransmitted += len;}

	public Date getLastConnectionEnd() {
		return (Date)info.get("lastConnectionEnd");}
	/**
	 * A null end clears the stored end without touching the status. A non-null end also marks the
	 * user IDLE once no request of the user is active.
	 */
	public void setLastConnectionEnd(Date str) {
		if (str == null) info.remove("lastConnectionEnd");
		else {
			if (requests.isEmpty()) setUserStatus(IDLE);
			info.put("lastConnectionEnd", str);
		}
	}

	public String getJDPSystem() {return (String)info.get("JDPSystem");}
	public void setJDPSystem(String str) {info.put("JDPSystem", str);}

	/** Return the number of milli-seconds that user has been idle for */
	public long getIdleFor() {
		Date start = getLastConnectionStart();
		Date end = getLastConnectionEnd();
		
		if (start != null && end != null) {
			if (start.getTime() > end.getTime()) {
				Date now = new Date();
				return now.getTime()-start.getTime();
			} else {
				Date now = new Date();
				return now.getTime()-end.getTime();
			}
		} else if (end != null) {
			Date now = new Date();
			return now.getTime()-end.getTime();
		} else if (start != null) {
			Date now = new Date();
			return now.getTime()-start.getTime();
		}
		else return 0;
	}

	public Date getLastConnectionStart() {
		return (Date)info.get("lastConnectionStart");}
		
	public void setLastConnectionStart(Date str) {
		if (str == null) info.remove("lastConnectionStart");
		else {
			info.put("lastConnectionStart", str);
		}
	}
	
	/** Create a new JDPUser object */
	public JDPJaggUser(InetAddress addr, int jdpUser, String jdpSystem) {
		super();
	
		setInetAddress(addr);
		setJDPUser(jdpUser);
		setJDPSystem(jdpSystem);

		// Seeded so getUserStatus and getLastConnectionDuration never unbox a missing value. A
		// user is made for a request that is starting.
		setUserStatus(ACTIVE);
		setLastConnectionDuration(0L);
	}

	public int getJDPUser() {return ((Integer)info.get("JDPUser")).intValue();}
	public void setJDPUser(int jdpUser) {info.put("JDPUser", new Integer(jdpUser));}

		/** Add to the number of bytes received **/
	public synchronized void incrementBytesReceived(long len) 
		{totalReceived += len;}
	
	/** Return the vector of requests currently active */
	public Vector getActiveRequests() {return requests;}

	/** Remove an active request */
	public void removeActiveRequest(JaggServerCxn cxn)
		{requests.removeElement(cxn);if (requests.isEmpty()) setUserStatus(DISCONNECTED);}


	/** Return total number of requests made */
	public int getTotalRequests() {return totalRequests;}

	/** Return the number of bytes transmitted */
	public long getBytesTransmitted() {return totalTransmitted;}

	/**
	 * Result codes start at 10, so they never overlap the status codes 0 to 2.
	 */
	public static final int SUCCESS = 10;
	public static final int FAIL = 11;
	public static final int UNKNOWN = 12;

}
