/*
 * Runs one scheduled job on its own thread. Depending on the job's object type, it builds an
 * object by reflection from a constructor signature and comma-separated parameter text, runs an
 * external command, or runs a database-defined job stream whose entries go back through the same
 * dispatcher. The main path is run, initJob, startRequest, runRequest, then completeJob, which
 * records start and end times and sets the notify, log-event and status flags on the shared job.
 * For an external command, two more instances of this class act as helper threads that drain
 * stdout and stderr into buffers the parent reads once each raises its finished flag.
 */
import java.io.BufferedInputStream;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EnterpriseBean;
import javax.ejb.EntityBean;
import javax.ejb.SessionBean;

/**
 * An instance plays one of two roles, chosen by target: with target null it runs the job itself,
 * and with target set it only drains one process stream on behalf of that job runner.
 */
public class JDPActiveJob extends Thread {

    JDPSubsystem subsystem;
    JDPJob job;
    /**
     * Null for the job runner; for a stream monitor it is the runner whose in and err fields tell
     * writeLog which buffer to fill.
     */
    JDPActiveJob target;
    /**
     * Set on the runner in runApplication before the monitors are built, because writeLog compares
     * each monitor's stream with target.in.
     */
    BufferedInputStream in;
    BufferedInputStream err;
    /**
     * The single process stream this monitor instance reads to its end.
     */
    BufferedInputStream thisStream;
    /**
     * Today's date at midnight local time and the milliseconds since then, both set by initJob;
     * the job stream's final update writes them back.
     */
    Date jobstartdate;
    long jobstarttime;
    /**
     * Filled on the monitor instance, not on the runner; runApplication reads them from the
     * monitor objects after they finish.
     */
    StringBuffer inLog;
    StringBuffer errLog;
    /**
     * Volatile because the monitor thread writes it and the runner thread polls it every 100 ms.
     */
    volatile boolean monitorFinished = false;
    JDPJagg jaggSQL;
    Object thisInstance;
    /**
     * Set by handleEnterpriseBean for entity beans so that run keeps the thread alive until
     * shutdown.
     */
    boolean entityBean = false;

    /**
     * Runner constructor: the thread joins the subsystem's thread group under the job name but is
     * not started here, so the caller must call start.
     */
    public JDPActiveJob(JDPSubsystem subsystem, JDPJob job) {
        super(subsystem.thisThreadGroup, job.getJobName());
        this.subsystem = subsystem;
        this.job = job;
    }

    /**
     * Monitor constructor: starts itself at once, so reading begins as soon as runApplication
     * creates it. The thread name adds the stream's toString to the job name.
     */
    public JDPActiveJob(JDPSubsystem subsystem, JDPJob job, JDPActiveJob target, BufferedInputStream thisStream) {
        super(subsystem.thisThreadGroup, job.getJobName() + thisStream.toString());
        this.subsystem = subsystem;
        this.job = job;
        this.target = target;
        this.thisStream = thisStream;
        this.start();
    }

    /**
     * Branches on target: the runner path runs the job, while the monitor path drains its stream
     * and then sets monitorFinished as the last step so the waiting runner sees the buffer already
     * filled.
     */
    public void run() {
        if (target == null) {
            initJob();
            int status = 0;
            boolean success = startRequest();
            // Entity beans and type "S" jobs stay resident, checking the manager's shutdown flag
            // every 5 seconds; completeJob, and with it any bean close-down, only runs once
            // shutdown is requested.
            if (entityBean || job.getObjectType().equals("S")) {
                while (!subsystem.manager.shutdownRequested) {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                }
            }
            completeJob(success);
        } else {
            monitorActiveJob();
            monitorFinished = true;
        }
    }

    /**
     * Records the start as a midnight date plus a time of day. The deprecated Date setters zero
     * hours, minutes and seconds but keep milliseconds, so at 14:30:15.250 d becomes 00:00:00.250
     * and t becomes 52,215,000.
     */
    public void initJob() {
        Date d = new Date();
        long t = d.getTime();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        jobstartdate = d;
        jobstarttime = t - d.getTime();
        t = t - d.getTime();
        job.setStartDate(d);
        job.setStartTime(t);
    }

    /**
     * Only a job whose own type is "J" opens the database connection. Nested job-stream entries
     * reuse that same jaggSQL.
     */
    public boolean startRequest() {
        int status = 0;
        if (job.getObjectType().equals("J")) {
            setupJaggConnection();
        }
        return runRequest(job.getObjectType(), job.getObject(), job.getObjectConstructor(), job.getObjectParm());
    }

    /**
     * Any job already marked INCOMPLETE counts as failed whatever the request returned. The bean
     * is closed before the end time is taken, and subsystem.setJobComplete is called before the
     * notify, log and status fields below are set.
     */
    public void completeJob(boolean success) {
        if (job.getJobStatus() == JDPJob.INCOMPLETE) {
            success = false;
        }
        if (thisInstance != null && thisInstance instanceof EnterpriseBean) {
            closeEnterpriseBean();
        }
        Date d = new Date();
        long t = d.getTime();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        // Same time-of-day arithmetic as initJob: the milliseconds since midnight in whole
        // seconds.
        t = t - d.getTime();
        job.setEndDate(d);
        job.setEndTime(t);
        subsystem.setJobComplete(job);
        int user = job.getNotifyUser();
        String when = job.getNotifyOn();
        // A negative notify user turns notification off. Otherwise "S" notifies on success, "F" on
        // failure and "B" on both; the log-event flag below follows the same letters.
        if (user >= 0) {
            if ((when.equals("S") || when.equals("B")) && success) {
                job.setNotifyNow(true);
            }
            if ((when.equals("F") || when.equals("B")) && !success) {
                job.setNotifyNow(true);
            }
        }
        String logWhen = job.getLogEvent();
        if (((logWhen.equals("F") || logWhen.equals("B")) && !success) ||
                ((logWhen.equals("S") || logWhen.equals("B")) && success)) {
            job.setLogEventNow(true);
        }
        if (success) {
            job.setJobStatus(JDPJob.COMPLETE);
        } else {
            job.appendJobLog("Job failed");
            job.setJobStatus(JDPJob.INCOMPLETE);
        }
    }

    /**
     * Dispatches on the type letter: "C" constructs a class, "A" runs an application, "J" runs a
     * job stream. Any other letter leaves success false, and exceptions are logged rather than
     * thrown, so callers only ever see a boolean.
     */
    public boolean runRequest(String objectType, String object, String objectCons, String objectParm) {
        boolean success = false;
        try {
            if (objectType.equals("C")) {
                success = createObject(object, objectCons, objectParm);
            } else if (objectType.equals("A")) {
                success = runApplication(object, objectParm);
            } else if (objectType.equals("J")) {
                success = runJobStream(object);
            }
        } catch (Exception e) {
            job.logException(e);
        }
        return success;
    }

    /**
     * Builds an object from a class name, a constructor signature such as "String, int" and
     * parameter text. The signature is normalised to "(String,int)" and matched exactly against
     * the text getSelectedConstructor builds.
     */
    public boolean createObject(String object, String objectCons, String objectParm) {
        Constructor constructor;
        Object constructedObject;
        Object[] constructorInputParms;
        String constructorDef;
        Class[] types;
        String[] values;
        int count;


        if (object == null || object.equals("")) {
            job.appendJobLog("Class name not defined");
            return false;
        }

        if (objectCons == null || objectCons.equals("")) {
            job.appendJobLog("Constructor not defined");
            return false;
        }

        constructorDef = objectCons;
        if (!constructorDef.startsWith("(")) {
            constructorDef = "(" + constructorDef;
        }
        if (!constructorDef.endsWith(")")) {
            constructorDef = constructorDef + ")";
        }
        constructorDef =
                job.manager.utils.replace(constructorDef, " ", "");
        constructor = getSelectedConstructor(object, constructorDef);
        if (constructor == null) {
            job.appendJobLog("Unknown constructor: " + constructorDef);
            return false;
        }

        // One value slot per constructor parameter, all starting as "". Missing parameters
        // therefore reach the converter as empty strings, which numeric types turn into 0.
        types = constructor.getParameterTypes();
        count = 0;
        values = new String[types.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }

        // Delimiters are returned as tokens so that each comma advances the slot index and a
        // quoted value can take commas back in. For abc,"x,y",5 the tokens are abc , "x , y" , 5,
        // which gives the slots abc, x,y and 5.
        StringTokenizer parmToks =
                new StringTokenizer(objectParm, ",", true);
        count = 0;
        while ((count < values.length) && (parmToks.hasMoreTokens())) {
            String parmReceived = parmToks.nextToken();
            if (!parmReceived.equals(",")) {
                values[count] = parmReceived;
                if (values[count].startsWith("\"")) {
                    values[count] = values[count].substring(1);
                    // Joins following tokens, commas included, until one ends in a quote, then
                    // strips that closing quote.
                    while (!values[count].endsWith("\"")) {
                        values[count] += parmToks.nextToken();
                    }
                    values[count] =
                            values[count].substring(0, values[count].length() - 1);
                }
            } else {
                count++;
            }
        }
        // Each text value is converted to its parameter type by the createObject overload that
        // takes a Class; a value it cannot convert becomes null.
        constructorInputParms = new Object[types.length];
        for (int i = 0; i < constructorInputParms.length; i++) {
            constructorInputParms[i] = createObject(types[i], values[i]);
        }

        try {

            constructedObject = constructor.newInstance(constructorInputParms);
            // Kept on the instance so completeJob can close an enterprise bean and so
            // handleEnterpriseBean can reach it.
            thisInstance = constructedObject;
            if (constructedObject != null && constructedObject instanceof EnterpriseBean) {
                handleEnterpriseBean();
            }

        } catch (Exception e) {
            job.logException(e);
            // Adds the converted argument values after the logged exception so a failed
            // construction can be traced to its inputs.
            if (constructorInputParms.length > 0) {
                job.appendJobLog("    with parameters:");
                for (int i = 0; i < constructorInputParms.length; i++) {
                    job.appendJobLog("       > " + String.valueOf(constructorInputParms[i]));
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Gives a new bean the lifecycle a container would: a session bean gets a context and
     * ejbActivate, and an entity bean gets a context, ejbLoad and the entityBean flag that keeps
     * run waiting. Failures are logged only.
     */
    void handleEnterpriseBean() {
        try {
            if (thisInstance instanceof SessionBean) {
                JDPSessionContext jdpc = new JDPSessionContext();
                SessionBean sb = (SessionBean) thisInstance;
                sb.setSessionContext(jdpc);
                sb.ejbActivate();
            } else if (thisInstance instanceof EntityBean) {
                JDPEntityContext jdpe = new JDPEntityContext();
                EntityBean eb = (EntityBean) thisInstance;
                eb.setEntityContext(jdpe);
                eb.ejbLoad();
                entityBean = true;
            }
        } catch (Exception e) {
            job.logException(e);
        }
    }

    /**
     * Mirrors handleEnterpriseBean at job end: passivate then remove for session beans, store then
     * remove for entity beans.
     */
    void closeEnterpriseBean() {
        try {
            if (thisInstance instanceof SessionBean) {
                SessionBean sb = (SessionBean) thisInstance;
                sb.ejbPassivate();
                sb.ejbRemove();
            } else if (thisInstance instanceof EntityBean) {
                EntityBean eb = (EntityBean) thisInstance;
                eb.ejbStore();
                eb.ejbRemove();
            }
        } catch (Exception e) {
            job.logException(e);
        }
    }

    /**
     * The command line is the object text plus a space and the parameter text, which Runtime.exec
     * splits on whitespace. Status starts at 1, so a failed exec returns false, while a run that
     * reaches waitFor returns true only for exit code 0.
     */
    public boolean runApplication(String object, String objectParm) {
        Process p;
        int status = 1;
        String command;
        command = object + " " + objectParm;
        try {
            p = Runtime.getRuntime().exec(command);
            in = new BufferedInputStream(p.getInputStream());
            // Both stream fields must be set before either monitor is constructed, since each
            // monitor starts reading at once and compares its stream with this.in.
            err = new BufferedInputStream(p.getErrorStream());
            JDPActiveJob stdIn =
                    new JDPActiveJob(subsystem, job, this, in);
            JDPActiveJob stdErr =
                    new JDPActiveJob(subsystem, job, this, err);
            // After the process exits, the runner still waits for both monitors, so all output is
            // buffered before it is copied into the job log, stdout first and stderr second.
            status = p.waitFor();
            // check that other threads are done before cancelling process
            while (!stdIn.monitorFinished) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            while (!stdErr.monitorFinished) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
            if (stdIn.inLog != null) {
                job.appendJobLog(stdIn.inLog.toString());
            }
            if (stdErr.errLog != null) {
                job.appendJobLog(stdErr.errLog.toString());
            }
            p.destroy();
        } catch (Exception e) {
            job.appendJobLog("Could not execute the following command: " + command);
            job.logException(e);
        }
        if (status != 0) {
            return false;
        }
        return true;
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private String sqlQuote(String value) {
        // A null value passes through unchanged; "it's" becomes "it''s".
        if (value == null) {
            return value;
        }
        return value.replace("'", "''");
    }

    /**
     * Runs the entries of a named stream in entry order and records each one's result, duration
     * and log slice in JDPJobEn, then the stream's overall result in JDPJobs. It relies on jaggSQL
     * having been set up by setupJaggConnection.
     */
    public boolean runJobStream(String jobStreamName) {
        String sep = jaggSQL.getSEP();
        Vector jagg = new Vector();
        String jS = "SELECT a.Entry, a.ObjectType, a.Object, " +
                "a.ObjectParm, a.ObjectCons, a.StopIfFail, " +
                "b.Restart, b.lastEntry, b.lastStatus " +
                "FROM JDPJobEn a, JDPJobs b " +
                "WHERE a.JDPSystem = b.JDPSystem " +
                "AND a.StreamName = b.StreamName " +
                "AND a.JDPSystem = '" + sqlQuote(job.getJDPSystem()) + "' " +
                "AND a.StreamName = '" + sqlQuote(jobStreamName) + "' " +
                "ORDER BY a.Entry";
        // Each result row arrives as one string with fields joined by the connection's separator;
        // the fields are split and trimmed in select-list order.
        int rows = jaggSQL.execSQL(jS, jagg);
        int j = 0;
        int restartPoint = 0;
        // Restart, lastEntry and lastStatus come from the stream header and repeat on every row,
        // so the first row is enough. The restart point only moves when the last run ended "F".
        if (rows > 0) {
            StringTokenizer st = new StringTokenizer((String) jagg.elementAt(0), sep);
            j = Integer.parseInt(st.nextToken().trim());
            String thisObjectType = st.nextToken().trim();
            String tempObject = st.nextToken().trim();
            String tempParms = st.nextToken().trim();
            String tempObjCon = st.nextToken().trim();
            String tempStopIf = st.nextToken().trim();
            String restart = st.nextToken().trim();
            int lastEntry = Integer.parseInt(st.nextToken().trim());
            String lastStatus = st.nextToken().trim();
            if (lastStatus.equals("F")) {
                job.appendJobLog("Job stream failed to complete normally on last run");
                if (restart.equals("F")) {
                    restartPoint = 0;
                    job.appendJobLog("Restarting at first entry in Job Stream");
                } else if (restart.equals("L")) {
                    restartPoint = lastEntry;
                    job.appendJobLog("Restarting at entry " +
                            Integer.toString(restartPoint) + " in Job Stream");
                } else if (restart.equals("A")) {
                    restartPoint = lastEntry + 1;
                    job.appendJobLog("Restarting after entry " +
                            Integer.toString(lastEntry) + " in Job Stream");
                }
            }
        }
        String jobstatus = "S";
        int stopped = 0;
        Date d = new Date();
        long t = d.getTime();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        // Without a prior failure the restart point stays 0, so every entry runs. When no rows
        // come back the loop does nothing, the status stays "S" and the method returns true.
        for (int k = 0; k < rows; k++) {
            StringTokenizer st = new StringTokenizer((String) jagg.elementAt(k), sep);
            j = Integer.parseInt(st.nextToken().trim());
            String thisObjectType = st.nextToken().trim();
            String thisObject = st.nextToken().trim();
            String thisObjParm = st.nextToken().trim();
            String thisObjCon = st.nextToken().trim();
            String thisStopIf = st.nextToken().trim();
            if (j >= restartPoint) {
                Date d1 = new Date();
                long t1 = d1.getTime();
                d1.setHours(0);
                d1.setMinutes(0);
                d1.setSeconds(0);
                // The job log length before the entry runs, so that substring(jobLogPosition)
                // later stores only this entry's log text.
                int jobLogPosition = job.getJobLogBuffer().length();
                String msgtext = "Starting ";
                if (thisObjectType.equals("C")) {
                    msgtext += "Class ";
                }
                if (thisObjectType.equals("A")) {
                    msgtext += "Application ";
                }
                if (thisObjectType.equals("J")) {
                    msgtext += "JobStream ";
                }
                msgtext += thisObject;
                msgtext += " (entry " + Integer.toString(j) + " of jobstream " + jobStreamName.trim() + ")...";
                job.appendJobLog(msgtext);
                // Runs the entry through the same dispatcher, so an entry of type "J" runs another
                // stream on the same connection.
                if (!runRequest(thisObjectType, thisObject, thisObjCon, thisObjParm)) {
                    d = new Date();
                    long runtime = d.getTime() - t1;
                    t = d.getTime();
                    d.setHours(0);
                    d.setMinutes(0);
                    d.setSeconds(0);
                    String cS = "UPDATE JDPJobEn " +
                            "SET LastStatus = 'F', " +
                            "Duration = " + Long.toString(runtime) + ", " +
                            "LastJobLog = '" +
                            sqlQuote(job.getJobLog().substring(jobLogPosition)) + "' " +
                            "WHERE JDPSystem = '" + sqlQuote(job.getJDPSystem()) + "' " +
                            "AND StreamName = '" + sqlQuote(jobStreamName) + "' " +
                            "AND Entry = " + Integer.toString(j);
                    Vector count = new Vector();
                    jaggSQL.execSQL(cS, count);
                    // Only entries flagged "Y" stop the stream; setting k past rows ends the loop,
                    // and that entry number becomes LastEntry. Other failures are recorded and the
                    // loop goes on.
                    if (thisStopIf.equals("Y")) {
                        jobstatus = "F";
                        stopped = j;
                        k = rows + 1;
                    }
                } else {
                    Date newdate = new Date();
                    long runtime = newdate.getTime() - t1;
                    String cS = "UPDATE JDPJobEn " +
                            "SET LastStatus = 'S', " +
                            "Duration = " + Long.toString(runtime) + ", " +
                            "LastJobLog = '" +
                            sqlQuote(job.getJobLog().substring(jobLogPosition)) + "' " +
                            "WHERE JDPSystem = '" + sqlQuote(job.getJDPSystem()) + "' " +
                            "AND StreamName = '" + sqlQuote(jobStreamName) + "' " +
                            "AND Entry = " + Integer.toString(j);
                    Vector count = new Vector();
                    jaggSQL.execSQL(cS, count);
                }
            }
        }
        d = new Date();
        t = d.getTime();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        // LastEntry is the entry that stopped the stream, or 0 if none did. t and d hold the
        // moment the stream ended.
        String cS = "UPDATE JDPJobs " +
                "SET LastStatus = '" + jobstatus + "', " +
                "LastEntry = " + Integer.toString(stopped) + ", " +
                "ActualStrt = " + JDPDate.formatForSql(jobstartdate,
                JDPSubsystemMgr.dbtype) + ", " +
                "StartTime = " + Long.toString(jobstarttime) + ", " +
                "ActualEnd = " + JDPDate.formatForSql(d,
                JDPSubsystemMgr.dbtype) + ", " +
                "EndTime = " + Long.toString(t - d.getTime()) + " " +
                "WHERE JDPSystem = '" + sqlQuote(job.getJDPSystem()) + "' " +
                "AND StreamName = '" + sqlQuote(jobStreamName) + "' ";
        Vector count = new Vector();
        jaggSQL.execSQL(cS, count);
        // False when an entry with StopIfFail stopped the stream.
        return jobstatus.equals("S");
    }

    /**
     * Finds the public constructor whose parameter list, rendered by convertParm as "(String,int)"
     * and so on, equals the normalised definition. Primitive names map to primitive classes, which
     * have no public constructors, so those yield null. A class-loading error is logged and also
     * yields null.
     */
    public Constructor getSelectedConstructor(String constructorentry,
                                              String constructordef) {
        Class classObject;
        Constructor[] allConstructors;
        Class[] types;

        try {
            classObject = null;
            if (constructorentry.equals("int")) {
                classObject = int.class;
            }
            if (constructorentry.equals("boolean")) {
                classObject = boolean.class;
            }
            if (constructorentry.equals("char")) {
                classObject = char.class;
            }
            if (constructorentry.equals("byte")) {
                classObject = byte.class;
            }
            if (constructorentry.equals("short")) {
                classObject = short.class;
            }
            if (constructorentry.equals("long")) {
                classObject = long.class;
            }
            if (constructorentry.equals("float")) {
                classObject = float.class;
            }
            if (constructorentry.equals("double")) {
                classObject = double.class;
            }
            if (constructorentry.equals("void")) {
                classObject = void.class;
            }
            if (classObject == null) {
                classObject = Class.forName(constructorentry);
            }
            allConstructors = classObject.getConstructors();
            for (int i = 0; i < allConstructors.length; i++) {
                String thisConstructor = "(";
                types = allConstructors[i].getParameterTypes();
                for (int j = 0; j < types.length; j++) {
                    if (j > 0) {
                        thisConstructor = thisConstructor + ",";
                    }
                    thisConstructor += convertParm(types[j].getName());
                }
                thisConstructor += ")";
                if (thisConstructor.equals(constructordef)) {
                    return allConstructors[i];
                }
            }
            return null;
        } catch (Exception e) {
            job.logException(e);
            return null;
        }
    }

    /**
     * Turns a Class.getName result into the short form used in signatures: "[I" becomes "int[]",
     * "[Ljava.lang.String;" becomes "String[]" and "java.lang.String" becomes "String". Names that
     * do not start with "java" keep their package.
     */
    public String convertParm(String parmText) {
        try {
            if (parmText.indexOf("[[L") >= 0) {
                parmText = parmText.substring(3, parmText.length() - 1) + "[][]";
            } else if (parmText.indexOf("[I") >= 0) {
                parmText = "int[]";
            } else if (parmText.indexOf("[Z") >= 0) {
                parmText = "boolean[]";
            } else if (parmText.indexOf("[C") >= 0) {
                parmText = "char[]";
            } else if (parmText.indexOf("[B") >= 0) {
                parmText = "byte[]";
            } else if (parmText.indexOf("[J") >= 0) {
                parmText = "long[]";
            } else if (parmText.indexOf("[S") >= 0) {
                parmText = "short[]";
            } else if (parmText.indexOf("[F") >= 0) {
                parmText = "float[]";
            } else if (parmText.indexOf("[D") >= 0) {
                parmText = "double[]";
            } else if (parmText.indexOf("[") >= 0) {
                // Strips the leading "[L" and the trailing ";" of a one-dimensional object array
                // name before adding "[]".
                parmText = parmText.substring(2, parmText.length() - 1) + "[]";
            }

            if (parmText.startsWith("java")) {
                int ix = parmText.lastIndexOf(".");
                if (ix > 0) {
                    return parmText.substring(ix + 1);
                }
            }
            return parmText;
        } catch (Exception e) {
            System.out.println("Parm value: " + parmText);
            job.logException(e);
            return parmText;
        }
    }

    /**
     * Converts one parameter's text to the given type. Strings pass through unchanged. Primitives
     * are boxed, with "" read as 0 for int, short, long, float and double, and anything but "true"
     * read as false. The names JDPSubsystemMgr, JDPActiveJob and JDPJob return the manager, this
     * job runner and the job. Any other type is tried through each single-argument public
     * constructor with the text, and null comes back when none succeeds.
     */
    Object createObject(Class classobj, String parmvalue) {
        String classname;
        Object obj;
        Constructor[] allConstructors;
        Constructor constructor;
        Class[] types;
        try {
            classname = classobj.getName();
            if (classname.equals("java.lang.String")) {
                return parmvalue;
            }
            obj = null;
            if (classname.equals("int")) {
                if (parmvalue.equals("")) {
                    parmvalue = "0";
                }
                return new Integer(parmvalue);
            }
            if (classname.equals("boolean")) {
                if (parmvalue.equals("true")) {
                    return new Boolean(true);
                } else {
                    return new Boolean(false);
                }
            }
            if (classname.equals("char")) {
                return new Character(parmvalue.charAt(0));
            }
            if (classname.equals("byte")) {
                return new Byte(parmvalue);
            }
            // The empty-to-zero default is applied only after char and byte have been handled, so
            // those two types never receive it.
            if (parmvalue.equals("")) {
                parmvalue = "0";
            }
            if (classname.equals("short")) {
                return new Short(parmvalue);
            }
            if (classname.equals("long")) {
                return new Long(parmvalue);
            }
            if (classname.equals("float")) {
                return new Float(parmvalue);
            }
            if (classname.equals("double")) {
                return new Double(parmvalue);
            }

            if (parmvalue.equals("JDPSubsystemMgr")) {
                return subsystem.manager;
            }
            if (parmvalue.equals("JDPActiveJob")) {
                return this;
            }
            if (parmvalue.equals("JDPJob")) {
                return job;
            }

            allConstructors = classobj.getConstructors();
            constructor = null;
            for (int i = 0; i < allConstructors.length; i++) {
                types = allConstructors[i].getParameterTypes();
                if (types.length == 1) {
                    try {
                        constructor = allConstructors[i];
                        Object[] p = new Object[1];
                        p[0] = parmvalue;
                        return constructor.newInstance(p);
                    } catch (Exception e) {
                        // try another constructor
                        job.appendJobLog("Failed to instantiate the Object with the given parameters.");
                        job.appendJobLog("Check the parameters and resubmit the job.");
                        job.logException(e);
                        continue;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the stream one byte at a time into a char buffer until end of stream, then passes
     * everything to writeLog at once. Each byte is widened to a char without charset decoding.
     */
    public void monitorActiveJob() {
        int ch;
        int count = 0;
        int len;
        char[] mbuf = null;
        char[] cbuf = mbuf;
        if (cbuf == null) {
            cbuf = mbuf = new char[128];
        }
        len = cbuf.length;
        try {
            ch = thisStream.read();
            while (ch > -1) {
                // len counts the free slots left. When it goes negative the buffer grows by 128:
                // after 128 characters the 129th gives a 256-slot buffer with len 127, the 128 old
                // characters are copied in, and the new one lands at index 128.
                --len;
                if (len < 0) {
                    cbuf = new char[count + 128];
                    len = cbuf.length - count - 1;
                    System.arraycopy(mbuf, 0, cbuf, 0, count);
                    mbuf = cbuf;
                }
                cbuf[count++] = (char) ch;
                ch = thisStream.read();
            }
            if (count > 0) {
                writeLog(String.copyValueOf(cbuf, 0, count));
            }
            thisStream.close();
        } catch (Exception e) {
            job.logException(e);
        }
    }

    /**
     * Runs on a monitor instance and fills that instance's own buffers. Stdout is recognised by
     * being the same object as the runner's in field, and any other stream counts as stderr.
     */
    public void writeLog(String data) {
        if (target != null) {
            if (thisStream == target.in) {
                if (inLog == null) {
                    inLog = new StringBuffer();
                }
                inLog.append(data);
            } else {
                if (errLog == null) {
                    errLog = new StringBuffer();
                }
                errLog.append(data);
            }
        }
    }

    /**
     * Copies the manager's connection settings into a new JDPJagg; runJobStream needs this done
     * first.
     */
    public void setupJaggConnection() {
        jaggSQL =
                new JDPJagg(subsystem.manager.JDPJaggPath);
        jaggSQL.setDSN(subsystem.manager.JDPJaggDSN);
        jaggSQL.setCSTR(subsystem.manager.JDPJaggCSTR);
        jaggSQL.setJdbcDriver(subsystem.manager.JDPJaggJdbcDriver);
        jaggSQL.setJdbcPrefix(subsystem.manager.JDPJaggJdbcPrefix);
        jaggSQL.setJdbcSuffix(subsystem.manager.JDPJaggJdbcSuffix);
        jaggSQL.setUID(subsystem.manager.JDPJaggJdbcUserid);
        jaggSQL.setPWD(subsystem.manager.JDPJaggJdbcPassword);
    }
}
