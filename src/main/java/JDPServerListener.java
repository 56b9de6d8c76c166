import java.awt.Component;
import java.awt.Event;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The receiving end of the events that the server pushes to a client session (the builder's
 * "Message Receiver"; the client start keeps one per session in user.serverListener). It listens
 * on a port of its own, which it registers with JaggServer for the session's user (FCTN
 * ServerListener); the server connects there for each event sent to this client's address
 * (host:port, as JDPServerSender.getIPAddresses lists it).
 * <p>
 * A "JDPSystemMessage" event, whose text is "sender's name|address it was sent to|address to reply
 * to|message |", opens a JDPSvrMsgDialog. Any other listener name reaches each module of the
 * session (user.gParm) that has a field of that name holding this listener (generated code:
 * "name = user.serverListener;"), through its handleEvent with this listener as target.
 */
public class JDPServerListener extends Thread {

	JDPUser user;
	ServerSocket server;

	public JDPServerListener(JDPUser user) {
		super("JDPServerListener");
		this.user = user;
		setDaemon(true);
		try {
			server = new ServerSocket(0);
		} catch (IOException e) {
			System.out.println("Events from the server cannot be received: " + e);
			return;
		}
		start();
		JDPJagg jagg = new JDPJagg(user.jaggPath);
		jagg.loadSettings(user);
		jagg.setFCTN("ServerListener");
		jagg.setFCTNP(server.getLocalPort() + ";");
		if (jagg.execSQL("", new Vector()) < 0) System.out.println("Events from the server cannot be received: " + jagg.getError());
	}

	public void run() {
		while (!server.isClosed()) {
			Hashtable evt;
			try {
				Socket s = server.accept();
				try {
					evt = JDPJagg.readFrame(new DataInputStream(new BufferedInputStream(s.getInputStream())));
					// the answer tells the server that the event arrived
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					JDPJagg.writeFrame(out, new Hashtable());
					out.flush();
				} finally {
					s.close();
				}
				String arg = ((String[])evt.get("arg"))[0];
				receive(((String[])evt.get("listener"))[0], new Event(this, Integer.parseInt(((String[])evt.get("id"))[0]), arg));
			} catch (Exception e) {
				if (!server.isClosed()) e.printStackTrace(System.out);
			}
		}
	}

	void receive(String listener, Event evt) throws Exception {
		if (listener.equals("JDPSystemMessage")) {
			String text = (String)evt.arg;
			int a = text.indexOf('|');
			int b = text.indexOf('|', a + 1);
			int c = a < 0 || b < 0 ? -1 : text.indexOf('|', b + 1);
			if (c < 0) {
				new JDPSvrMsgDialog(user, "Message", user.jdpMainWindow, false, null, null, text);
				return;
			}
			String msg = text.substring(c + 1);
			if (msg.endsWith("|")) msg = msg.substring(0, msg.length() - 1);
			new JDPSvrMsgDialog(user, "Message from " + text.substring(0, a), user.jdpMainWindow, false,
				text.substring(a + 1, b), text.substring(b + 1, c), msg.trim());
			return;
		}
		for (int i = 0; i < user.gParm.size(); i++) {
			Object o = user.gParm.elementAt(i);
			if (o instanceof Vector && ((Vector)o).size() > 1) o = ((Vector)o).elementAt(1);
			if (!(o instanceof Component)) continue;
			Field f;
			try {
				f = o.getClass().getDeclaredField(listener);
			} catch (NoSuchFieldException e) {
				continue;
			}
			f.setAccessible(true);
			if (f.get(o) == this) ((Component)o).handleEvent(new Event(this, evt.id, evt.arg));
		}
	}
}
