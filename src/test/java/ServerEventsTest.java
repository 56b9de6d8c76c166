/*
 * Checks events that the server pushes to client sessions, using one admin session that is logged
 * in once before all tests and fresh users that each test logs in. The events covered are a system
 * message and its reply through the message dialog, the same message sent from the Server Manager,
 * the time sent by ServerPushEntity, and a send to a listener that has been closed. The splash
 * flag and the Server Command screen's status are also checked. A listener's address is found in
 * the server's client list by matching the session's local listening port, and a dialog is found
 * among the open windows by its user.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.Panel;
import java.awt.Window;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Events pushed from the server to the sessions' listeners (JDPSystemMessage and its reply,
 * ServerPushEntity's time), the client start's splash, and commands run on the server through
 * Examples › Server Command.
 */
public class ServerEventsTest {
	/**
	 * Set once in start; every test uses it to send messages and to open screens.
	 */
	static JDPUser admin;

	@BeforeAll
	static void start() {
		admin = UserScreens.admin();
	}

	@AfterAll
	static void removeUsers() throws Exception {
		UserScreens.removeUsers();
	}

	/** A module of the session with a "Message Receiver" named ServerPushTest, as the builder generates it. */
	static class PushReceiver extends Panel {
		/**
		 * The test sets this to admin.serverListener, and handleEvent compares each event's target
		 * against it with equals.
		 */
		JDPServerListener ServerPushTest;
		/**
		 * Holds the arg of each matched event in the order it arrived; the push test reads element
		 * 0 as a date string.
		 */
		Vector got = new Vector();

		/**
		 * Returns true for matched and unmatched events alike, so each event counts as handled by
		 * this panel.
		 */
		public boolean handleEvent(Event evt) {
			if (evt.target.equals(ServerPushTest)) got.addElement(evt.arg);
			return true;
		}
	}

	/** The address of the session's listener among the connected clients the server lists. */
	static String address(JDPUser user) {
		// The list is always fetched through the admin session, whichever user is being looked up.
		JDPServerSender sender = new JDPServerSender(admin);
		sender.getConnectedClients();
		// Each session's listener has its own local port, so for port 50123 the entry ending in
		// ":50123" is picked.
		for (String a : sender.getIPAddresses())
			if (a.endsWith(":" + user.serverListener.server.getLocalPort())) return a;
		// The message lists every address the server reported, so a failure shows what was
		// connected.
		throw new AssertionError("Not connected: " + Arrays.asList(sender.getIPAddresses()));
	}

	static JDPSvrMsgDialog dialogOf(JDPUser user) {
		// A dialog counts only while it is showing, so a disposed dialog of the same user is
		// skipped; the first match in window order wins.
		for (Window w : Window.getWindows())
			if (w instanceof JDPSvrMsgDialog && ((JDPSvrMsgDialog)w).user == user && w.isShowing()) return (JDPSvrMsgDialog)w;
		return null;
	}

	static JDPUser login(String username) throws Exception {
		// Creates the user through UserScreens before the login, which uses password pw; a refused
		// login fails with the harness's login message.
		UserScreens.newUser(username, "A");
		JDPUser user = ClientHarness.login(username, "pw");
		assertNotNull(user, ClientHarness.loginMessage());
		return user;
	}

	@Test
	public void systemMessageOpensTheDialogOfTheOtherClientAndTheReplyComesBack() throws Exception {
		JDPUser other = login("evmessage");
		String to = address(other), from = address(admin);
		// The arg is pipe-separated: sender name, recipient address, reply address, text, and a
		// trailing pipe; the dialog puts the name in its title and keeps the third field as
		// replyTo.
		assertTrue(admin.jaggSQL.sendEventToClient(to, "JDPSystemMessage", new Event(null, Event.ACTION_EVENT, "Admin|" + to + "|" + from + "|Hello there |")));
		// The dialog opens asynchronously in the other session, so the test polls for up to 30
		// seconds.
		ClientHarness.waitFor(() -> dialogOf(other) != null, 30);
		JDPSvrMsgDialog dialog = dialogOf(other);
		assertEquals("Message from Admin", dialog.getTitle());
		assertEquals(from, dialog.replyTo);

		ClientHarness.onEdt(() -> dialog.replyArea.setText("Hello back"));
		ClientHarness.press(dialog, "Send");
		// Send answers to replyTo, so the admin session gets its own dialog, whose addresses are
		// the reverse of the first message's.
		ClientHarness.waitFor(() -> dialogOf(admin) != null, 30);
		JDPSvrMsgDialog reply = dialogOf(admin);
		assertFalse(dialog.isShowing());
		assertEquals("Message from Test User", reply.getTitle());
		assertEquals(to, reply.replyTo);
		assertEquals(from, reply.sentTo);
		// Disposed so that later dialogOf(admin) lookups in other tests do not find this dialog.
		ClientHarness.onEdt(reply::dispose);
	}

	@Test
	public void serverManagerListsBothSessionsAndItsMessageOpensTheDialogOfTheOther() throws Exception {
		JDPUser other = login("evconsole");
		JDPServerConsole screen = (JDPServerConsole)ClientHarness.open(admin, "Enterprise Server", "Server Manager");
		java.util.List<String> users = WidgetHost.items(screen.userList);
		int row = -1;
		// Fields are joined by two spaces; the row kept is the last one that starts with the new
		// user's id, name, 01001 and the loopback address.
		for (int i = 0; i < users.size(); i++) if (users.get(i).startsWith("evconsole  Test User  01001  127.0.0.1  ")) row = i;
		// Both the new session and admin must be listed; the whole list becomes the failure text.
		assertTrue(row >= 0 && users.stream().anyMatch(u -> u.startsWith("admin  ")), users.toString());

		ClientHarness.click(screen.userList, row, 1);
		ClientHarness.onEdt(() -> screen.MESSAGE1.setText("Hello from the Server Manager"));
		ClientHarness.press(screen, "Send Message");
		ClientHarness.waitFor(() -> dialogOf(other) != null, 30);
		JDPSvrMsgDialog dialog = dialogOf(other);
		// The status names the recipient by the same listener address that the server lists.
		assertEquals("Message sent to " + address(other) + ".", admin.mainmsg.getStatusMsg());
		// Here the title carries admin's full name from its user record, not a name passed in the
		// event.
		assertEquals("Message from Admin Account", dialog.getTitle());
		assertEquals(address(admin), dialog.replyTo);
		assertEquals(address(other), dialog.sentTo);
		ClientHarness.onEdt(dialog::dispose);
	}

	@Test
	public void serverPushEntitySendsTheTimeToTheModulesListeningForServerPushTest() throws Exception {
		PushReceiver receiver = new PushReceiver();
		receiver.ServerPushTest = admin.serverListener;
		// The panel is added to admin.gParm so that the listener's events reach its handleEvent;
		// finally removes it so later events are not collected.
		admin.gParm.addElement(receiver);
		JDPSubsystemMgr manager = new JDPSubsystemMgr(new JaggServer());
		JDPJob job = new JDPJob(manager, "Server Push");
		// The constructor runs on its own thread, which leaves the test thread free to wait and
		// then set shutdownRequested.
		new Thread(() -> new ServerPushEntity(manager, job)).start();
		try {
			ClientHarness.waitFor(() -> receiver.got.size() > 0, 30);
		} finally {
			// Set in finally so the entity is asked to stop even when the wait times out.
			manager.shutdownRequested = true;
			admin.gParm.removeElement(receiver);
		}
		// The pushed value is a date string that Date.parse reads; a value sent 12 seconds before
		// the check is within the 30-second bound and passes.
		long sent = Date.parse((String)receiver.got.elementAt(0));
		assertTrue(Math.abs(System.currentTimeMillis() - sent) < 30000, (String)receiver.got.elementAt(0));
	}

	@Test
	public void anEventToAClientThatIsGoneFails() throws Exception {
		JDPUser gone = login("evgone");
		String address = address(gone);
		// Closing the listener socket makes the address unreachable while the server still lists
		// it.
		gone.serverListener.server.close();
		assertFalse(admin.jaggSQL.sendEventToClient(address, "ServerPushTest", new Event(null, Event.ACTION_EVENT, "x")));
		// The first failed send reports the client as gone, and the checks below show that it is
		// then dropped from the server's list.
		assertTrue(admin.jaggSQL.getError().startsWith("The client at " + address + " is gone"), admin.jaggSQL.getError());
		// and it is no longer listed
		JDPServerSender sender = new JDPServerSender(admin);
		sender.getConnectedClients();
		assertFalse(Arrays.asList(sender.getIPAddresses()).contains(address));
		// A fresh sender then fails with a different error, because no listener is registered at
		// that address any more.
		assertFalse(sender.sendEventToClient(address, "ServerPushTest", new Event(null, Event.ACTION_EVENT, "x")));
		assertEquals("No client listens at " + address + ".", sender.jaggSQL.getError());
	}

	@Test
	public void clientStartShowsTheSplash() {
		// ClientHarness records whether the splash appeared when the client started; the test only
		// reads that flag.
		assertTrue(ClientHarness.splash);
	}

	@Test
	public void serverCommandTellsWhetherTheCommandSucceeded() {
		ServerCommand screen = (ServerCommand)ClientHarness.open(admin, "Application Builder", "Examples", "Example Menu3", "Server Command");
		// The command true succeeds and ls on a missing file fails, which gives the two statuses
		// checked below.
		ClientHarness.onEdt(() -> screen.command.setText("true"));
		ClientHarness.press(screen, "Run Command on Server");
		// The status reads "Command running..." while the server works, and the wait ends at the
		// first other status.
		ClientHarness.waitFor(() -> !admin.mainmsg.getStatusMsg().equals("Command running..."), 30);
		assertEquals("Command was successful.", admin.mainmsg.getStatusMsg());

		ClientHarness.onEdt(() -> screen.command.setText("ls no-such-file"));
		ClientHarness.press(screen, "Run Command on Server");
		ClientHarness.waitFor(() -> !admin.mainmsg.getStatusMsg().equals("Command running..."), 30);
		assertEquals("Command failed", admin.mainmsg.getStatusMsg());
	}
}
