import java.awt.Event;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends events to the client sessions connected to JaggServer (the builder's "Message Sender";
 * server jobs such as ServerPushEntity use it too). A client's address is host:port of its
 * session's JDPServerListener, as the server's user manager (JDPJaggUserMgr) knows it.
 * <p>
 * The server's side is serve: FCTN ServerListener records the listener port of the requesting
 * user, ConnectedClients lists the addresses of the users that have one (with FCTNP "address;user
 * id;system;", of that user only, at any address when none is given), and sendEventToClient
 * (FCTNP "address;listener;event id;", the event's argument as SQL) connects to the listener at
 * that address and hands the event on; a client that is not there any more is forgotten.
 */
public class JDPServerSender {

	JDPJagg jaggSQL;
	String[] addresses;

	public JDPServerSender(JDPJagg jaggSQL) {
		this.jaggSQL = jaggSQL;
	}

	/** As the builder's generated code creates it. */
	public JDPServerSender(JDPUser user) {
		this(new JDPJagg(user.jaggPath));
		jaggSQL.loadSettings(user);
	}

	/** Asks the server for the addresses of the connected clients (null when it cannot tell). */
	public void getConnectedClients() {
		jaggSQL.setFCTN("ConnectedClients");
		jaggSQL.setFCTNP("");
		Vector rows = new Vector();
		int rc = jaggSQL.execSQL("", rows);
		jaggSQL.setFCTN("");
		addresses = null;
		if (rc < 0) return;
		addresses = new String[rows.size()];
		rows.copyInto(addresses);
	}

	/** The addresses that getConnectedClients found. */
	public String[] getIPAddresses() {
		return addresses;
	}

	public boolean sendEventToClient(String address, String listener, Event evt) {
		return jaggSQL.sendEventToClient(address, listener, evt);
	}

	/** The server's side of the three functions. */
	static int serve(JaggServerCxn cxn) throws Exception {
		if (cxn.jaggUser == null) {
			cxn.error = "The server's user manager is not running.";
			return -1;
		}
		String[] p = JaggServerCxn.fields(cxn.FCTNP, 3);
		if (cxn.FCTN.equals("ServerListener")) {
			cxn.jaggUser.info.put("ListenerPort", Integer.valueOf(JaggServerCxn.toInt(p[0])));
			return 0;
		}
		Vector users = (Vector)cxn.server.subsystemMgr.userMgr.users.clone();
		for (int i = 0; i < users.size(); i++) {
			JDPJaggUser u = (JDPJaggUser)users.elementAt(i);
			Integer port = (Integer)u.info.get("ListenerPort");
			if (port == null || u.getInetAddress() == null) continue;
			String address = u.getInetAddress().getHostAddress() + ":" + port;
			if (cxn.FCTN.equals("ConnectedClients")) {
				if (p[1] == null || (String.valueOf(u.getJDPUser()).equals(p[1]) && (p[2] == null ? "" : p[2]).equals(u.getJDPSystem())
						&& (p[0] == null || u.getInetAddress().getHostAddress().equals(p[0]))))
					cxn.rows.addElement(address);
			} else if (address.equals(p[0])) {
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(u.getInetAddress(), port.intValue()), 5000);
					s.setSoTimeout(10000);
					Hashtable evt = new Hashtable();
					evt.put("listener", new String[] {p[1]});
					evt.put("id", new String[] {p[2]});
					evt.put("arg", new String[] {cxn.SQL});
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
					JDPJagg.writeFrame(out, evt);
					out.flush();
					JDPJagg.readFrame(new DataInputStream(new BufferedInputStream(s.getInputStream())));
					return 0;
				} catch (Exception e) {
					u.info.remove("ListenerPort");
					cxn.error = "The client at " + address + " is gone: " + e;
					return -1;
				} finally {
					s.close();
				}
			}
		}
		if (cxn.FCTN.equals("ConnectedClients")) {
			cxn.numCols = 1;
			return cxn.rows.size();
		}
		cxn.error = "No client listens at " + p[0] + ".";
		return -1;
	}
}
