import java.util.Date;
import java.util.Vector;

/**
 * The server job that the SecurityCheck example submits and calls: it stays running until the
 * manager shuts down, so that its validateUser can be invoked by job number, and answers it from
 * the JDPUser table of its system.
 */
public class UserSecurityCheck {
    JDPJagg jaggSQL;
    JDPSubsystemMgr manager;
    JDPJob thisJob;

    public UserSecurityCheck(JDPSubsystemMgr manager, JDPJob thisJob) {
        this.manager = manager;
        this.thisJob = thisJob;
        thisJob.setInstance(this);
        jaggSQL = manager.setupJaggInstanceFromSystem(thisJob.getJDPSystem());
        thisJob.appendJobLog("Job started on " + (new Date()).toString());

        // This job ends only when the manager requests shutdown.
        while (!manager.shutdownRequested) {
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
            }
        }
        thisJob.appendJobLog("Job completed on " + (new Date()).toString());
    }

    /**
     * True when JDPUser holds that username with that password (both compared as the login
     * compares them: trimmed, in any case).
     */
    public boolean validateUser(String username, String password) {
        Vector rows = new Vector();
        String sql = "SELECT userid FROM JDPUser WHERE LOWER(TRIM(username)) = ? AND LOWER(TRIM(COALESCE(password, ''))) = ?";
        String[] params = {username.trim().toLowerCase(), password.trim().toLowerCase()};
        int returnCode = jaggSQL.execSQL(sql, params, rows);
        if (returnCode < 0) thisJob.appendJobLog(jaggSQL.getError());
        return returnCode > 0;
    }
}
