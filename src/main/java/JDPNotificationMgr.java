/*
 * Runs a notification loop that takes finished jobs from the subsystem manager's notifyQueue and
 * sorts each into an email queue, a pager queue or both by its notify code. It then sends both
 * batches every ten seconds until shutdown is requested. Recipient details come from a JDPUser row
 * looked up per job through a JDPJagg connection that is built once from the manager's settings.
 * Email goes through JDPSendMail using the mail server read from ServerSettings.cfg. Pages are
 * written to a paging file and handed to the external JDPAlphaPage program with the configured
 * port and baud rate.
 */
import java.awt.TextComponent;
import java.awt.TextField;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPNotificationMgr {

    JDPSubsystemMgr manager;
    
    JDPJob thisJob;
    
    JDPJagg jaggSQL;
    
    /**
     * Both queues hold JDPJob entries and are replaced by fresh Vectors after each batch is sent
     * or when a pass throws, so a failed batch is dropped rather than retried.
     */
    Vector emailMessageQueue;
    Vector pagerMessageQueue;

    /**
     * These defaults stay in force when ServerSettings.cfg cannot be loaded; commPort and baudRate
     * are kept as strings and only parsed when pages are sent.
     */
    String mailServer = "mail";
    String returnAddress = "";
    String commPort = "1";
    String baudRate = "300";
    
    public JDPNotificationMgr(JDPSubsystemMgr jdpSubsystemMgr, JDPJob jdpJob) {
        manager = jdpSubsystemMgr;
        thisJob = jdpJob;
        thisJob.appendJobLog("JDPNotificationMgr started on "+new Date().toString());
        emailMessageQueue = new Vector();
        pagerMessageQueue = new Vector();
        // The connection must exist before loadSettings, which hands jaggSQL to the JDPUser it
        // builds.
        setupJaggConnection();
        loadSettings();
        // The constructor never returns until the manager requests shutdown. Each pass runs
        // checkQueue and then sleeps 10 seconds. On an exception the pending email and pager
        // queues are cleared, the pass still sleeps and the loop continues.
        while (true) {
            if (!manager.shutdownRequested) {
                try {
                    checkQueue();
                } catch (Exception e) {
                    thisJob.logException(e);
                    emailMessageQueue = new Vector();
                    pagerMessageQueue = new Vector();
                }
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
            } else {
                return;
            }
        }
    }
    
    void checkQueue() {
        // The count is taken once at the start and element 0 is always read and then removed, so
        // entries appended during this loop stay in notifyQueue for the next pass.
        for (int x=manager.notifyQueue.size(); x>0; x--) {
            queueMessage((JDPJob)manager.notifyQueue.elementAt(0));
            manager.notifyQueue.removeElementAt(0);
        }
        if (emailMessageQueue.size()>0) {
            sendQueuedEmail();
        }
        if (pagerMessageQueue.size()>0) {
            sendQueuedPages();
        }
    }
    
    void queueMessage(JDPJob qJob) {
        // A null notify code becomes an empty string, so it matches none of the codes below and
        // the job is dropped, as is any code other than E, P or B.
        String notifyType = (qJob.getNotifyVia()==null) ? "" : qJob.getNotifyVia();
        if (notifyType.equals("E")) {
            // Queue the message for email
            emailMessageQueue.addElement(qJob);
        }
        else if (notifyType.equals("P")) {
            // Queue the message for paging
            pagerMessageQueue.addElement(qJob);
        }
        else if (notifyType.equals("B")) {
            // Queue the message for email and paging
            emailMessageQueue.addElement(qJob);
            pagerMessageQueue.addElement(qJob);
        }
    }
    
    void sendQueuedEmail() {
        JDPSendMail mailer = new JDPSendMail(mailServer);
        String recipient = "";
        String sender = "";
        String messageSubject = "";
        String messageText = "";
        JDPJob tempJob;
        Properties userRow = new Properties();
        for (int x=0; x<emailMessageQueue.size(); x++) {
            tempJob = (JDPJob)emailMessageQueue.elementAt(x);
            // Jobs whose user lookup returns null are skipped silently but still cleared with the
            // rest of the batch.
            userRow = getUserInfo(tempJob.getNotifyUser());
            if (userRow!=null) {
                recipient = (String)userRow.get("emailaddr");
                // With no configured return address the mail is sent as if from the recipient
                // itself.
                if (returnAddress.equals("")) {
                    sender = recipient;
                }
                else {
                    sender = returnAddress;
                }
                // For a job named Backup with COMPLETE status, the subject is "Job:Backup
                // completed" and the body appends " on " plus the timestamp.
                messageSubject = "Job:"+tempJob.getJobName()+" ";
                if (tempJob.getJobStatus()==JDPJob.COMPLETE) messageSubject += "completed";
                else if (tempJob.getJobStatus()==JDPJob.INCOMPLETE) messageSubject += "failed";
                else messageSubject += "status unknown";
                // The timestamp is the end date's millisecond value plus getEndTime().
                messageText = messageSubject+" on "+(new Date(tempJob.getEndDate().getTime()+tempJob.getEndTime())).toString();
                mailer.mailMessage(recipient,sender,messageSubject,messageText);
            }
        }
        emailMessageQueue = new Vector();
        System.gc();
    }
    
    void sendQueuedPages() {
        // An empty or non-numeric setting throws NumberFormatException here, which the
        // constructor's loop catches, clearing both queues.
        int port = Integer.parseInt(commPort);
        int baud = Integer.parseInt(baudRate);
        Properties userRow = new Properties();
        String[][] pageList;
        String messageText = "";
        JDPJob tempJob;
        // Rows stay aligned with the queue index; a job with no user row gets an all-empty row,
        // which sendAlphaPage skips because its first field is empty.
        pageList = new String[pagerMessageQueue.size()][3];
        for (int x=0; x<pagerMessageQueue.size(); x++) {
            tempJob = (JDPJob)pagerMessageQueue.elementAt(x);
            userRow = getUserInfo(tempJob.getNotifyUser());
            if (userRow!=null) {
                messageText = "Job:"+tempJob.getJobName()+" ";
                if (tempJob.getJobStatus()==JDPJob.COMPLETE) messageText += "completed";
                else if (tempJob.getJobStatus()==JDPJob.INCOMPLETE) messageText += "failed";
                else messageText += "status unknown";
                messageText = messageText+" on "+(new Date(tempJob.getEndDate().getTime()+tempJob.getEndTime())).toString();
                pageList[x][0] = (String)userRow.get("alphsvcph");
                pageList[x][1] = (String)userRow.get("alphpgrnum");
                pageList[x][2] = messageText;
            }
            else {
                pageList[x][0] = "";
                pageList[x][1] = "";
                pageList[x][2] = "";
            }
        }
    // Passing a null message selects sendAlphaPage's address-array mode, where each row carries
    // its own text.
    sendAlphaPage(thisJob, port, baud, null, null, null, null, null, pageList);
    pagerMessageQueue = new Vector();
    System.gc();   
    }
    
    Properties getUserInfo(int userid) {
        String sep = jaggSQL.getSEP();
        Properties props = new Properties();
        Vector proceduresList = new Vector();
        StringTokenizer wordgetter;
        // userid is an int, so only a number is concatenated into the query.
        String query = "SELECT emailaddr, alphsvcph, alphpgrnum FROM JDPUser WHERE userid = " + userid;
        int queryStatus = jaggSQL.execSQL(query,proceduresList);
        // Any status other than 1 is treated as no user found and yields null, which callers use
        // to skip the job.
        if (queryStatus!=1) return null;
        // Only the first result row is read, split on the connection's separator into the three
        // columns in SELECT order.
        wordgetter = new StringTokenizer((String)proceduresList.elementAt(0), sep);
        props.put("emailaddr", wordgetter.nextToken());
        props.put("alphsvcph", wordgetter.nextToken());
        props.put("alphpgrnum", wordgetter.nextToken());
        return props;
    }  

    /**
     * Picks one of three input modes: a null message uses addressarray rows of two address fields
     * plus text; otherwise a non-null addressvector sends the same message to each entry;
     * otherwise the single name and pagerNum pair is used. Returns true when there is nothing to
     * send or the file was written, and false only when writing the file fails.
     */
    static boolean sendAlphaPage(JDPJob thisJob,
                            int port, int baud, 
                            String name, String pagerNum, String message, 
                            String[] addresslist, Vector addressvector, String[][] addressarray) {
        String filename = "pagingfile.txt ";
        // With port 1 and baud 300 the command is "<JDP directory>Bin/JDPAlphaPage pagingfile.txt  1 300".
        // The trailing space in filename yields two spaces before the port.
        String pagingcommand = new StringBuffer(thisJob.manager.JDPDirectory+"Bin"+File.separator+"JDPAlphaPage ").append(filename).append(" ").toString();
        pagingcommand = new StringBuffer(pagingcommand).append(Integer.toString(port)).append(" ").toString();
        pagingcommand = new StringBuffer(pagingcommand).append(Integer.toString(baud)).toString();
        StringBuffer b = new StringBuffer();
        StringTokenizer wordgetter;
        String name2 = "";
        String pagerNum2 = "";
        String entry = "";
        String messagecheck = "";
        int length = 0;
        int y = 0;
        int z = 0;
        int skipped = 0;

        // Each entry: two address fields and the message, separated by \002 and terminated by \001
        if (message==null) {
            // Rows whose first or second field is empty after trimming are left out and not
            // counted in z.
            for (y=0; y<addressarray.length; y++) {
                name2 = addressarray[y][0].trim();
                pagerNum2 = JDPUtils.replace(addressarray[y][1].trim()," ","",1000);
                if (!name2.equals("")&&!pagerNum2.equals("")) {
                    z++;
                    b.append(name2).append("\002").append(pagerNum2).append("\002").append(addressarray[y][2]).append("\001");
                }
            }
        }

        else if (addressvector!=null) {
            for (length = addressvector.size(), y = 0; y<length; y++) {
                // Each vector entry holds two fields separated by \003; a missing second field
                // makes nextToken throw.
                wordgetter = new StringTokenizer((String)addressvector.elementAt(y),"\003");
                name2 = wordgetter.nextToken().trim();
                pagerNum2 = JDPUtils.replace(wordgetter.nextToken().trim()," ","",1000);
                entry = name2+"\002"+pagerNum2+"\002";
                if (!name2.equals("")&&!pagerNum2.equals("")) {
                    // skip an address identical to the one just added
                    if (!entry.toUpperCase().equals(messagecheck)||messagecheck.equals("")) {
                        messagecheck = entry.toUpperCase();
                        z++;
                        b.append(entry).append(message).append("\001");
                    }
                }
                else {
                    skipped++;
                }
            }

        }   else {
            name2 = name.trim();
            pagerNum2 = JDPUtils.replace(pagerNum.trim()," ","",1000);
            if (!name2.equals("")&&!pagerNum2.equals("")) {
                z++;
                b.append(name2).append("\002").append(pagerNum2).append("\002").append(message).append("\001");
            }
        }

        // Nothing usable was collected, which counts as success without writing the file or
        // running the program.
        if (z==0||b.toString().equals(""))
            return true;
        try {
            // The trailing space is trimmed here, so the file is created in the process's working
            // directory under the same name the command passes.
            FileOutputStream targetFile = new FileOutputStream(filename.trim());
                int length2 = b.length();
                byte bytestream[] = new byte[length2];
                // This String.getBytes form keeps only the low byte of each char.
                b.toString().getBytes(0,length2,bytestream,0);
                targetFile.write(bytestream);
                targetFile.close();
        }
        catch(Exception exception) {
            exception.printStackTrace();
            return false;
        }
        if (z>1) 
            thisJob.appendJobLog(new StringBuffer("Preparing to send ").append(Integer.toString(z)).append(" messages.").toString());
        else 
            thisJob.appendJobLog("Preparing to send 1 message.");
        // The exit status is not checked; the program's output is logged by execCommand.
        execCommand(thisJob, pagingcommand);
        return true;
    }

    /**
     * Runs the command, collects stdout and then stderr into one growing char buffer, logs that
     * text to the job when any was produced, and returns the process exit status, or -1 if
     * starting or reading fails.
     */
    static int execCommand(JDPJob thisJob, String cmdString){
        int Cmd_status=0;
        String command[] = new String[1];
        command[0] = cmdString;
        InputStream cmdInput;
        InputStream error_inputStream = null;
        char[] charArray1 = null;
        char[] returnArray = charArray1;
        if(returnArray == null)
            charArray1 = returnArray = new char[128];
        // fred counts free slots left in the buffer. Example: at the 129th char it drops to -1,
        // the buffer grows to 256, fred becomes 256-128-1 = 127 and the old 128 chars are copied
        // across.
        int fred = 128;
        int x3 = 0;
        int z = 0;
        try {
            Process cmdProcess = Runtime.getRuntime().exec(cmdString);
            cmdInput = cmdProcess.getInputStream();
            error_inputStream = cmdProcess.getErrorStream();
            // Output is read first. The exit status is taken after both streams are drained.
            int b;
            if(cmdInput != null) {
                b = cmdInput.read();
                while(b > -1){
                    if(--fred < 0){
                        charArray1 = new char[x3 + 128];
                        fred = charArray1.length - x3 - 1;
                        System.arraycopy(returnArray, 0, charArray1, 0, x3);
                        returnArray = charArray1;
                    }
                    charArray1[x3++] = (char)b;
                    b = cmdInput.read();
                }
                cmdInput.close();
            }

            if(error_inputStream != null) {
                b = error_inputStream.read();
                while(b > -1){
                    if(--fred < 0){
                        charArray1 = new char[x3 + 128];
                        fred = charArray1.length - x3 - 1;
                        System.arraycopy(returnArray, 0, charArray1, 0, x3);
                        returnArray = charArray1;
                    }
                    charArray1[x3++] = (char)b;
                    b = error_inputStream.read();
                }
                error_inputStream.close();
            }
            // Waiting only after both streams reach end of input means the exit status is read
            // once all output has been consumed.
            Cmd_status = cmdProcess.waitFor();

            if(x3 > 0){
                String errormsg = String.copyValueOf(charArray1, 0, x3);
                thisJob.appendJobLog(errormsg);
                Thread.sleep(2);
            }
            cmdProcess.destroy();
        }
        catch (Exception e) {
            thisJob.appendJobLog(new StringBuffer("Call to paging program failed: ").append(cmdString).toString());
            thisJob.logException(e);
            Cmd_status = -1;
        }
        return Cmd_status;
    } 

    void setupJaggConnection() {
        // The connection is created only on the first call; later calls keep the existing one.
        if (jaggSQL==null) {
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
    
    public void loadSettings() {
        try {
            JDPUser.classactivated = true;
            JDPUser u = new JDPUser();
            u.u = new JDPUtils(u);
            u.jaggSQL = jaggSQL;
            String filename = manager.JDPDirectory+"System"+File.separator+"ServerSettings.cfg";
            String whichObj = "";
            JDPSaveProps savedprops = new JDPSaveProps(u);
            // If the settings file does not load, every field keeps its default.
            if (!savedprops.load(filename)) return;
            // The saved values are restored into throwaway AWT components under the Server object
            // and then read back from them into the fields.
            TextComponent mailServerField = new TextField("");
            TextComponent returnAddressField = new TextField("");
            JDPChoice commPortChoice = new JDPChoice(u);
            // Each list pairs with an identical value list, and the trailing empty strings pad
            // both to twenty entries.
            commPortChoice.loadChoice(new String[] {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","","","","",""},
                                      new String[] {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","","","","",""});
            JDPChoice baudRateChoice = new JDPChoice(u);
            baudRateChoice.loadChoice(new String[] {"300","600","1200","2400","4800","9600","14400","19200","38400","56000",
                                                    "128000","256000","","","","","","","",""},
                                      new String[] {"300","600","1200","2400","4800","9600","14400","19200","38400","56000",
                                                    "128000","256000","","","","","","","",""});
            whichObj = "Server";
            savedprops.restoreObject(mailServerField, whichObj, "mailServer");
            savedprops.restoreObject(returnAddressField, whichObj, "returnAddress");
            savedprops.restoreObject(commPortChoice, whichObj, "commPort");
            savedprops.restoreObject(baudRateChoice, whichObj, "baudRate");
            mailServer = mailServerField.getText();
            returnAddress = returnAddressField.getText();
            commPort = commPortChoice.getSelectedItem();
            baudRate = baudRateChoice.getSelectedItem();
        }
        catch (Exception e) {
            // A failure part-way leaves any fields already assigned with their new values and the
            // rest with defaults.
            thisJob.logException(e);
        }
    }
    
}
