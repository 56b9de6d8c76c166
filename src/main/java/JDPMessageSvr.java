import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server job that JDPEmailSender, JDPAlphaSender and JDPEmailer submit through JDPSubmitJob
 * (FCTN ServerJob). Its parameters are the properties they saved, in the file that JaggServerCxn
 * names; messageFunction says what it sends:
 *   sendSingleMessage     one mail (toAddress, returnAddress, messageSubject, message, attachment)
 *   sendBulkMail          a mail to each row that SQL and whereClause select: the address is the
 *                         row's first column, and "@" + columns[i] in the message (in any case)
 *                         is replaced by the row's column i + 2
 *   sendSingleAlphaPage   one page (serviceProvider, pagerPINNumber, message)
 *   sendLoadedAlphaPages  the pages of messageArray (pager number, sender, message)
 *   sendBulkAlphaPage     a page to each selected row, the pager number first, merged as mail
 * Mail goes through mailServer, pages through the pager program on commPort at baudRate, as
 * JDPNotificationMgr sends them.
 */
public class JDPMessageSvr {

	JDPSubsystemMgr manager;
	JDPJob thisJob;
	JDPSaveProps s;

	public JDPMessageSvr(JDPSubsystemMgr manager, JDPJob thisJob, String parameterFile) {
		this.manager = manager;
		this.thisJob = thisJob;
		thisJob.setInstance(this);
		thisJob.appendJobLog("Job started on " + new Date().toString());
		s = new JDPSaveProps(null);
		if (s.load(parameterFile)) {
			// the parameters hold the data source's password
			new File(parameterFile).delete();
			String function = get("messageFunction");
			if (function.equals("sendSingleMessage"))
				sendSingleMessage();
			else if (function.equals("sendBulkMail"))
				sendBulkMail();
			else if (function.equals("sendSingleAlphaPage"))
				sendAlphaPages(new String[][] {{get("pagerPINNumber"), get("message")}});
			else if (function.equals("sendLoadedAlphaPages"))
				sendLoadedAlphaPages();
			else if (function.equals("sendBulkAlphaPage"))
				sendAlphaPages(selectMerged());
			else
				thisJob.appendJobLog("Unknown message function: " + function);
		}
		else
			thisJob.appendJobLog("Job parameters not found: " + parameterFile);
		thisJob.appendJobLog("Job completed on " + new Date().toString());
	}

	/** The saved value of key, "" when there is none. */
	String get(String key) {
		String value = s.p.getProperty(key);
		return value == null ? "" : value;
	}

	void sendSingleMessage() {
		JDPSendMail mail = openMail();
		if (mail == null)
			return;
		String toAddress = get("toAddress");
		if (mail.mailMessage(toAddress, get("returnAddress"), get("messageSubject"), get("message"), get("attachment")))
			thisJob.appendJobLog("Message sent to " + toAddress + ".");
		else
			thisJob.appendJobLog("Failed to send message to " + toAddress + ": " + mail.result);
		mail.closePort();
	}

	void sendBulkMail() {
		JDPSendMail mail = openMail();
		if (mail == null)
			return;
		String[][] rows = selectMerged();
		int sent = 0;
		for (int i = 0; i < rows.length; i++) {
			if (rows[i][0].indexOf("@") < 0)
				thisJob.appendJobLog("Invalid Email address: " + rows[i][0]);
			else if (mail.mailMessage(rows[i][0], get("returnAddress"), get("messageSubject"), rows[i][1], get("attachment")))
				sent++;
			else
				thisJob.appendJobLog("Failed to send message to " + rows[i][0] + ": " + mail.result);
		}
		mail.closePort();
		thisJob.appendJobLog(Integer.toString(sent) + " of " + Integer.toString(rows.length) + " messages sent.");
	}

	/** The mail session with mailServer; null (logged) when none is given or it cannot be opened. */
	JDPSendMail openMail() {
		if (get("mailServer").trim().equals("")) {
			thisJob.appendJobLog("No mail server given.");
			return null;
		}
		JDPSendMail mail = new JDPSendMail(get("mailServer"));
		if (mail.p == null) {
			thisJob.appendJobLog(mail.result);
			return null;
		}
		return mail;
	}

	/**
	 * Per row that SQL and whereClause select, on the data source the job was given: its first
	 * column (trimmed) and the message with the merge columns replaced.
	 */
	String[][] selectMerged() {
		JDPJagg jaggSQL = new JDPJagg(manager.JDPJaggPath);
		jaggSQL.setDSN(get("jaggDSN"));
		jaggSQL.setCSTR(get("jaggCSTR"));
		jaggSQL.setJdbcDriver(get("jdbcDriver"));
		jaggSQL.setJdbcPrefix(get("jdbcPrefix"));
		jaggSQL.setJdbcSuffix(get("jdbcSuffix"));
		jaggSQL.setUID(get("jdbcUserid"));
		jaggSQL.setPWD(get("jdbcPassword"));
		String sql = get("SQL") + " " + get("whereClause");
		Vector rows = new Vector();
		if (jaggSQL.execSQL(sql, rows) < 0) {
			thisJob.appendJobLog("SQL failed: " + sql);
			thisJob.appendJobLog(jaggSQL.getError());
			return new String[0][];
		}
		String[] columns = s.getStrings("columns");
		String[][] merged = new String[rows.size()][2];
		for (int i = 0; i < merged.length; i++) {
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), jaggSQL.getSEP());
			merged[i][0] = st.nextToken().trim();
			merged[i][1] = get("message");
			for (int j = 0; columns != null && j < columns.length && st.hasMoreTokens(); j++)
				merged[i][1] = Pattern.compile("@" + Pattern.quote(columns[j]), Pattern.CASE_INSENSITIVE).matcher(merged[i][1])
					.replaceAll(Matcher.quoteReplacement(st.nextToken().trim()));
		}
		return merged;
	}

	void sendLoadedAlphaPages() {
		String[][] loaded = s.getStringArrays("messageArray");
		String[][] pages = new String[loaded == null ? 0 : loaded.length][2];
		for (int i = 0; i < pages.length; i++) {
			pages[i][0] = loaded[i][0];
			pages[i][1] = (loaded[i][1] == null ? "" : loaded[i][1] + ": ") + loaded[i][2];
		}
		sendAlphaPages(pages);
	}

	/** Sends each page (pager number, message) through serviceProvider's number. */
	void sendAlphaPages(String[][] pages) {
		String service = new JDPAlphaSender(null).getServiceProviderNumber(get("serviceProvider"));
		if (service.equals("")) {
			thisJob.appendJobLog("Unknown service provider: " + get("serviceProvider"));
			return;
		}
		String[][] addressarray = new String[pages.length][3];
		for (int i = 0; i < pages.length; i++) {
			addressarray[i][0] = service;
			addressarray[i][1] = pages[i][0];
			addressarray[i][2] = pages[i][1];
		}
		int port = 1, baud = 300;
		try {
			port = Integer.parseInt(s.p.getProperty("commPort", "1").trim());
			baud = Integer.parseInt(s.p.getProperty("baudRate", "300").trim());
		}
		catch (Exception e) {
			thisJob.logException(e);
		}
		JDPNotificationMgr.sendAlphaPage(thisJob, port, baud, null, null, null, null, null, addressarray);
	}
}
