import java.util.Vector;

/**
 * Runs a command on the server's machine for a module (the server's System function, in its JDP
 * directory), on a thread of its own, and tells the user on the status line: the running message
 * while it runs, then the ok message when it ends with exit status 0, else the fail message.
 */
public class JDPCommandExecuter {

	JDPUser user;

	public JDPCommandExecuter(JDPUser user) {
		this.user = user;
	}

	public void execCommand(final String command, String runningMsg, final String okMsg, final String failMsg) {
		user.mainmsg.setStatusMsg(runningMsg, 0);
		new Thread("JDPCommandExecuter") {
			public void run() {
				JDPJagg jaggSQL = new JDPJagg(user.jaggPath);
				jaggSQL.loadSettings(user);
				jaggSQL.setFCTN("System");
				jaggSQL.setFCTNP("");
				int rc = jaggSQL.execSQL(command, new Vector());
				user.mainmsg.setStatusMsg(rc == 0 ? okMsg : failMsg, 0);
			}
		}.start();
	}
}
