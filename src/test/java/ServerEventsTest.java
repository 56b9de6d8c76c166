import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client start's splash, and commands run on the server through Examples › Server Command. */
public class ServerEventsTest {
	static JDPUser admin;

	@BeforeAll
	static void start() {
		admin = UserScreens.admin();
	}

	@Test
	public void clientStartShowsTheSplash() {
		assertTrue(ClientHarness.splash);
	}

	@Test
	public void serverCommandTellsWhetherTheCommandSucceeded() {
		ServerCommand screen = (ServerCommand)ClientHarness.open(admin, "Application Builder", "Examples", "Example Menu3", "Server Command");
		ClientHarness.onEdt(() -> screen.command.setText("true"));
		ClientHarness.press(screen, "Run Command on Server");
		ClientHarness.waitFor(() -> !admin.mainmsg.getStatusMsg().equals("Command running..."), 30);
		assertEquals("Command was successful.", admin.mainmsg.getStatusMsg());

		ClientHarness.onEdt(() -> screen.command.setText("ls no-such-file"));
		ClientHarness.press(screen, "Run Command on Server");
		ClientHarness.waitFor(() -> !admin.mainmsg.getStatusMsg().equals("Command running..."), 30);
		assertEquals("Command failed", admin.mainmsg.getStatusMsg());
	}
}
