/*
 * Collects paging settings under named keys in a JDPSaveProps object and submits them as a
 * JDPMessageSvr job through JDPSubmitJob. The "messageFunction" key picks the server-side
 * function: single, loaded batch or bulk. Setters only store values, so they must be called before
 * a send method. Database connection setters create a JDPJagg from user.jaggPath on first use when
 * the constructor supplied none. Messages for batch sending are buffered in a vector and turned
 * into a two-dimensional array at send time.
 */
import java.util.Vector;

public class JDPAlphaSender {

	/**
	 * This class sends alpha pages, i.e.,messages to alphanumberical pagers
	 */
	JDPUser user;
	JDPSaveProps s;
	JDPJagg jaggSQL;
	Vector messageVector;
	/**
	 * Parallel to serviceProviderNumbers: entry i of each belongs to the same provider, and both
	 * arrays hold 13 entries.
	 */
	static final String serviceProviders[] = { "AirNote", "AirTouch",
																							 "AirTouch Northern CA", "Ameritech",
																							 "AT&T Wireless", "MobilComm-MobilMedia",
																							 "PageMart", "PageMart(Roam)",
																							 "PageNet", "SWiMS", "SkyTel",
		                                           "SkyTel Two-Way Paging",
			                                         "Sprint Spectrum" };

	static final String serviceProviderNumbers[] = { "18007208398", "18007934549",
																									 "18006625742", "18006777454",
																									 "18004459511", "18009464644",
		                                               "18008649499", "18003244533",
			                                             "18007208398", "18007913090",
		                                               "18007596366", "18006792778",
			                                             "18002726505" };

	/**
	 *  The public constructor
	 */
	public JDPAlphaSender(JDPUser user) {
		this.user = user;
		s = new JDPSaveProps(user);
		}

	public void setFromWhereClause(String clause) {
		s.saveObject("whereClause", clause);
		}

	public void setSQL(String sql) {
		s.saveObject("SQL", sql);
		}

	/**
	 *  allows columns in recordset, identified by their
	 *  position in the recordset, to be merged into the message
	 */
	public void setMergeColumns(String columns[]) {
		s.saveObject("columns", columns);
		}

	/**
	 *  The public constructor with jagg object.
	 */
	public JDPAlphaSender(JDPUser user, JDPJagg jagg) {
		this.user = user;
		this.jaggSQL = jagg;
		s = new JDPSaveProps(user);
		}

	public void setMessage(String message) {
		s.saveObject("message", message);
		}

	public void sendSingleMessage() {
		s.saveObject("messageFunction", "sendSingleAlphaPage");
		new JDPSubmitJob(user, jaggSQL, "JDPMessageSvr", s, null);
		user.mainmsg.setStatusMsg("Paging job submitted.", 5);
		}

	/**
	 * The buffered messages are saved first, so the job carries every addMessage call made so far.
	 */
	public void sendLoadedMessages() {
		unloadMessageArray();
		s.saveObject("messageFunction", "sendLoadedAlphaPages");
		new JDPSubmitJob(user, jaggSQL, "JDPMessageSvr", s, null);
		user.mainmsg.setStatusMsg("Paging job submitted.", 5);
		}

	public void sendMultipleMessage() {
		s.saveObject("messageFunction", "sendBulkAlphaPage");
		if (jaggSQL != null) {
			new JDPSubmitJob(user, jaggSQL, "JDPMessageSvr", s, null);
			user.mainmsg.setStatusMsg("Alpha Paging job submitted", 5);
			}
		else
			user.mainmsg.setStatusMsg("Cannot submit Paging job. Jagg instance is null", 15);

		}

	/**
	 *  Adds entries to the messageVector - for use with sendLoadedMessages
	 */
	public void addMessage(String pagerNumber, String sender, String message) {
		// The buffer is created on first use; each entry is a three-element array of pager number,
		// sender and message.
		if (messageVector == null)
			messageVector = new Vector();
		String elem[] = new String[3];
		elem[0] = pagerNumber;
		elem[1] = sender;
		elem[2] = message;
		messageVector.addElement(elem);
		}

	/**
	 * Removes any earlier "messageArray" before saving, so a send with no buffered messages
	 * carries none. Two addMessage calls produce a 2x3 array. The vector is not cleared, so a
	 * later send repeats earlier messages.
	 */
	void unloadMessageArray() {
		String nothing[][] = new String[1][1];
		s.removeObject("messageArray", nothing);
		if (messageVector != null) {
			String elem[][] = new String[messageVector.size()][3];
			for (int i = 0; i < messageVector.size(); i++) {
				String vval[] = (String[])messageVector.elementAt(i);
				for (int j = 0; j < 3; j++)
					elem[i][j] = vval[j];
				}
			s.saveObject("messageArray", elem);
			}
		}

	/**
	 *  return a list of all the known paging provider services
	 *  the parameter passed in setServiceProvider should be
	 *  one of these
	 */
	public String[] getServiceProviders() {
		return serviceProviders;
		}

	public void setServiceProvider(String sp) {
		s.saveObject("serviceProvider", sp);
		}

	/**
	 *  return the service number of the given paging provider,
	 *  or an empty string if the provider is unknown
	 */
	public String getServiceProviderNumber(String sp) {
		// The match uses equals, so it is exact and case-sensitive; the index found selects the
		// number at the same position.
		for (int i = 0; i < serviceProviders.length; i++) {
			if (serviceProviders[i].equals(sp))
				return serviceProviderNumbers[i];
			}
		return "";
		}

	public void setPagerPINNumber(String pin) {
		s.saveObject("pagerPINNumber", pin);
		}

	public void setPWD(String pwd) {
		// The first connection setter called creates the JDPJagg, and later setters configure that
		// same instance.
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setPWD(pwd);
		}

	public void setUID(String uid) {
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setUID(uid);
		}

	public void setCSTR(String cstr) {
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setCSTR(cstr);
		}

	public void setCommPort(int commPort) {
		// Port and baud rate are saved as ints rather than strings.
		s.saveObject("commPort", commPort);
		}

	public void setBaudRate(int baud) {
		s.saveObject("baudRate", baud);
		}

	public void setJdbcPrefix(String prefix) {
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setJdbcPrefix(prefix);
		}

	public void setJdbcDriver(String driver) {
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setJdbcDriver(driver);
		}

	public void setJdbcSuffix(String suffix) {
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setJdbcSuffix(suffix);
		}

	public void setDSN(String dsn) {
		if (jaggSQL == null)
			jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setDSN(dsn);
		}
	}
