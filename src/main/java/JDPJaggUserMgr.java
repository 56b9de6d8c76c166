import java.net.InetAddress;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the list of known users. The thread itself only waits for shutdown.
 */
public class JDPJaggUserMgr extends Thread {

	/** Manager of all subsystems */
	JDPSubsystemMgr manager;
	/** Subsystem driver object for communication with Jagg database */
	JDPJagg jaggSQL;
	/** The users */
	Vector users;

	/** Construct an object of JDPJaggUserMgr class */
	public JDPJaggUserMgr(JDPSubsystemMgr manager) {
		super(manager.mainThreadGroup,"JDPJaggUserMgr");

		this.manager = manager;
		users = new Vector();
	}
	/** Run the JDPJaggUserMgr thread until shutdown is requested */
	public void run() {
		// The shutdown flag is polled every 10 seconds, and an interrupted sleep just polls again.
		while (!manager.shutdownRequested) {
			try{Thread.sleep(10000);}catch(Exception e) {}
		}
	}

	/** Check values of each user */
	public void checkUsers() {
		for (int i=0;i<users.size();i++) {
			JDPJaggUser user = (JDPJaggUser)users.elementAt(i);
		}
	}
	/** Get user from IP address */
	public JDPJaggUser getUser(InetAddress addr, int jdpUser, String jdpSystem) {
		// No system given: use the anonymous user id
		if (jdpSystem.equals(""))
			jdpUser = -2;
		// Default to the local host when no address is given
		if (addr == null) 
			try {addr = InetAddress.getLocalHost();} catch (Exception e) {}
		// With a system given, a stored or requested id of -1 matches any id, and the matched user
		// takes the requested id unless it is -1. Without a system the id was forced to -2 above
		// and must match exactly.
		for (int i=0;i<users.size();i++) {
			JDPJaggUser user = (JDPJaggUser)users.elementAt(i);
			try {
				if (!jdpSystem.equals("")) {
					// If both addresses are missing
					if (addr == null && user.getInetAddress() == null) {
						// When neither side has an address, the first such user is returned
						// whatever its system, adopting the id only if its own is -1.
						if (user.getJDPUser() == -1) user.setJDPUser(jdpUser);
						return user;
					} else {
						if (user.getInetAddress().equals(addr)
							&& (user.getJDPUser() == jdpUser || user.getJDPUser() == -1 || jdpUser == -1)
							&& user.getJDPSystem().equals(jdpSystem)) {
							if (jdpUser != -1) user.setJDPUser(jdpUser);
							return user;
						}
					}
				} else {
					if (user.getInetAddress().equals(addr)
						&& (user.getJDPUser() == jdpUser
						&& user.getJDPSystem().equals(jdpSystem))) {
						return user;
					}
				}
			} catch (Exception e) {
				// Any exception while comparing returns the user being compared.
				return (JDPJaggUser)users.elementAt(i);
			}
		}

		// No match was found, so the new user is kept and later calls with the same values return
		// it.
		JDPJaggUser user = new JDPJaggUser(addr, jdpUser, jdpSystem);
		users.addElement(user);
		return user;
	}

	/** Remove user from list */
	public void removeUser(JDPJaggUser user) {
		users.removeElement(user);
	}

	/** Get users in a string , delimited format */
	public String getUsersIPAddresses() {
		// Every field, the last included, is followed by a space and the separator, so records
		// simply run on one after another.
		String SEP = " "+manager.jaggSQL.getSEP();
		StringBuffer sb = new StringBuffer();

		try {
			if (users != null)
				for (int i=0;i<users.size();i++) {
					JDPJaggUser user = (JDPJaggUser)users.elementAt(i);
					sb.append(Integer.toString(user.getJDPUser()));
					sb.append(SEP);
					try{
						// A missing address, or one that fails to format, is reported as
						// 127.0.0.1.
						if (user.getInetAddress() != null)
							sb.append(user.getInetAddress().getHostAddress());
						else sb.append("127.0.0.1");
					} catch (Exception e) {
						sb.append("127.0.0.1");
					}
					sb.append(SEP);
					sb.append(user.getJDPSystem());
					sb.append(SEP);
					sb.append(Long.toString(user.getIdleFor()));
					sb.append(SEP);
				}
		} catch (Exception e) {e.printStackTrace();}

		return sb.toString();
	}

	/** Get users in a string , delimited format */
	public String getUsers() {
		String SEP = " "+manager.jaggSQL.getSEP();
		StringBuffer sb = new StringBuffer();

		try {
			if (users != null)
				for (int i=0;i<users.size();i++) {
					JDPJaggUser user = (JDPJaggUser)users.elementAt(i);
					sb.append(Integer.toString(user.getJDPUser()));
					sb.append(SEP);
					try{
						if (user.getInetAddress() != null)
							sb.append(user.getInetAddress().getHostAddress());
						else sb.append("127.0.0.1");
					} catch (Exception e) {
						sb.append("127.0.0.1");
					}
					sb.append(SEP);
					try{
						if (user.getInetAddress() != null)
							sb.append(user.getInetAddress().getHostName());
						else sb.append("127.0.0.1");
					} catch (Exception e) {
						sb.append("127.0.0.1");
					}
					sb.append(SEP);
					sb.append(user.getJDPSystem());
					sb.append(SEP);
					// Last connection end in epoch milliseconds, or 0 when none is recorded.
					if (user.getLastConnectionEnd() != null)
						sb.append(Long.toString(user.getLastConnectionEnd().getTime()));
					else sb.append("0");
					sb.append(SEP);
					sb.append(Long.toString(user.getLastConnectionDuration()));
					sb.append(SEP);
					sb.append(Long.toString(user.getIdleFor()));
					sb.append(SEP);
					sb.append(Integer.toString(user.getTotalRequests()));
					sb.append(SEP);
					sb.append(Long.toString(user.getBytesReceived()));
					sb.append(SEP);
					sb.append(Long.toString(user.getBytesTransmitted()));
					sb.append(SEP);
					// An exception anywhere in the loop ends the listing, and the rows built so
					// far are returned.
					sb.append(Integer.toString(user.getUserStatus()));
					sb.append(SEP);
					// No separator is added after the details, because every detail string already
					// ends with one; a user with no JDPUser row gets the blank details of a user
					// with no system.
					String details = getUserDetails(user.getJDPSystem(), user.getJDPUser());
					sb.append(details == null || details.equals("") ? getUserDetails("", 0) : details);
				}
		} catch (Exception e) {e.printStackTrace();}

		return sb.toString();
	}

	String lastJDPSystem = "";
	
	/** Cache of user details keyed by system and user id */
	Hashtable userList;
	/** Get details for a user from the Jagg database */
	public String getUserDetails(String jdpSystem, int jdpUser) {
		// The cache key is the system text, the separator and the id.
		if (userList == null) userList = new Hashtable();
		String SEP = manager.jaggSQL.getSEP();
		String key = new StringBuffer(String.valueOf(jdpSystem)).append(SEP).append(Integer.toString(jdpUser)).toString();
		String res = (String)userList.get(key);

		if (res == null) {
			// Without a system or a positive id there is no database row. The 18 blank columns
			// match the 18 selected columns so the record layout stays fixed.
			if (jdpSystem.equals("") || jdpUser <= 0) {
				// No database record: fill the detail columns with blanks
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<18;i++) sb.append(new StringBuffer(" ").append(SEP).toString());
				res = sb.toString();

				userList.put(key, res);
				return res;
			} else if (!jdpSystem.equals(lastJDPSystem)) {
				String JDPSystemSetup = manager.getJDPSystemSetup(jdpSystem);
				if (JDPSystemSetup == null) return "";
	
				jaggSQL = manager.setupJaggInstance(JDPSystemSetup);

				lastJDPSystem = jdpSystem;
			} 

			Vector queryResults = new Vector();
			
			// NDSPath chooses between the directory query and the JDPUser table. Both return the
			// same 18 columns in the same order.
			String bufPreQuery = manager.NDSPath == null?
			  new StringBuffer("SELECT status,firstname,username,password,lastname,address1,address2,city,state,zipcode,country,cardnum,cardexpiry,cardname,phonenum,emailaddr,alphsvcph,alphpgrnum FROM JDPUser WHERE (userid = ")
			  	.append(Integer.toString(jdpUser))
			  	.append(") ")
		      	.toString()
			 :"SELECT JDP:status,`Given Name`,CN,CN,Surname,JDP:address1,JDP:address2,JDP:city,JDP:state,JDP:zipcode,JDP:country,JDP:cardnum,JDP:cardexpiry,JDP:cardname,`Telephone Number`,`Email Address`,JDP:alphsvcph,JDP:alphpgrnum FROM User WHERE JDP:userid = "+Integer.toString(jdpUser);
			// The NDS query needs the function name set. It is cleared once rows come back.
			if (manager.NDSPath != null) jaggSQL.setFCTN("NDSexecSQL");
			if (jaggSQL.execSQL(bufPreQuery, queryResults) > 0) {
				jaggSQL.setFCTN("");
				// Only the first row is used. Empty columns are kept as blanks so the record layout
				// stays fixed.
				String row = (String)queryResults.elementAt(0);
				StringBuffer sb = new StringBuffer();

				int pos = 0;
				while (pos < row.length()) {
					int next = row.indexOf(SEP, pos);
					if (next < 0) next = row.length();
					sb.append(next == pos ? " " : row.substring(pos, next));
					sb.append(SEP);
					pos = next + SEP.length();
				}
				res = sb.toString();

				userList.put(key, res);
				return res;
			}
		}

		// When no row is found, null is returned uncached, so the next call queries again.
		return res;
	}
}
