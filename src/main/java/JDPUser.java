import java.awt.Font;
import java.util.Vector;

/**
 * The session of one logged-in user on the client: every module receives it and works through
 * its gateway (jaggSQL), utilities (u), status line (mainmsg), parameter vector (gParm),
 * customer record (cust) and saved properties.
 * The server-side record of a user is JDPJaggUser.
 */
public class JDPUser {

	// Host guard: set only by the two host starts (JDesignerPro on the client,
	// JDPNotificationMgr on the server).
	public static boolean classactivated;

	public JDesignerPro JDesignerPro;
	public String JDPSystem;
	public String JDPSystemDesc;
	public String jaggPath;
	public JDPJagg jaggSQL;
	public String DSNType;
	public String wwwroot;
	public JDPUtils u;
	public JDPCustomer cust;
	public Vector gParm;

	public JDPStatusMessage mainmsg;
	public JDPStatusMessage loginMessage;
	public JDPMainWindow jdpMainWindow;
	public JDPTabSelectPanel jdpMenuPanel;
	public JDPPopupComponent popup;
	// The session's receiving end of the events the server pushes (JDPLogin starts it).
	public JDPServerListener serverListener;

	public Font plainFont;
	public Font boldFont;

	public JDPSaveProps saveProperties;
	public JDPSaveProps prevProperties;

	public JDPProcessThread[] process;
	public int[] processStatus;

	public boolean DEBUG;

	public JDPUser() {
	}

	public JDPUser getJDPUser() {
		return this;
	}

	public String getJDPSystem() {
		return JDPSystem;
	}

	public String getJDPDomain() {
		if (JDesignerPro == null) return null;
		return JDesignerPro.JDPDomain;
	}

	public String getWWWroot() {
		if (wwwroot == null && JDesignerPro != null) return JDesignerPro.wwwroot;
		return wwwroot;
	}

	/**
	 * Starts process n of this session (processStatus[n] = 1 once started).
	 * Process 1 is the About box.
	 */
	public void startProcess(int n, JDPStatusMessage msg) {
		if (processStatus != null && n >= 0 && n < processStatus.length) processStatus[n] = 1;
		if (n == 1) new JDPAboutBox(this,"About JDesignerPro");
	}
}
