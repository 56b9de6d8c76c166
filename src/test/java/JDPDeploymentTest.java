/*
 * Exercises the Deployment screen against one module that @BeforeAll creates once through the
 * Application Builder; every test then shares the static deployment screen. The Create Html tests
 * write the module's page into TestServer.dir and read it back. Add to Menu adds a row that a
 * fresh login shows. Remote Deployment starts a second test server on a temporary directory and
 * copies selected files to it. @AfterAll removes the menu rows, the class definition row and the
 * files the tests can leave behind.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Application Builder / Deployment, opened by admin from its menu row, with the module DeployMod
 * that the Application Builder holds: a project that the Project Manager's own steps create behind
 * its developer check (which refuses with no licence key).
 */
public class JDPDeploymentTest {
	/**
	 * Serves as the class name, the stem of the page and class file names, and the menu object, so
	 * clean finds everything by it.
	 */
	static final String MODULE = "DeployMod";
	static JDPUser admin;
	static JDPDeployment deployment;

	@BeforeAll
	static void open() throws Exception {
		ClientHarness.client();
		// Removes a class definition left by an earlier run before a project of the same name is
		// created.
		TestDb.update("DELETE FROM JDPClassDef WHERE ClassName = ?", MODULE);
		admin = ClientHarness.login("admin", "secret");
		JDPLayoutMgr builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		ClientHarness.newProject(builder, MODULE);
		// The builder must hold the new module before Deployment opens, since Deployment works on
		// the module the Application Builder holds.
		assertEquals(MODULE, builder.appName);
		deployment = (JDPDeployment)ClientHarness.open(admin, "Application Builder", "Deployment");
	}

	@AfterAll
	static void clean() throws Exception {
		TestDb.update("DELETE FROM JDPMenu WHERE menuobject = ?", MODULE);
		TestDb.update("DELETE FROM JDPClassDef WHERE ClassName = ?", MODULE);
		// Each delete returns false without error when the file is not there.
		for (String f : new String[] {".html", ".class", "Other.html"}) new File(TestServer.dir, MODULE + f).delete();
	}

	static void tab(JDPTabSelectPanel tabs, String name) {
		// click takes a position, so the tab's index is looked up by name among the tab names.
		ClientHarness.click(tabs, Arrays.asList(tabs.getTabnames()).indexOf(name));
	}

	static String page() throws Exception {
		// Read as ISO-8859-1 so each byte becomes one char, letting the exact text, CRLFs
		// included, be compared.
		return new String(Files.readAllBytes(new File(TestServer.dir, MODULE + ".html").toPath()), "ISO-8859-1");
	}

	/** Create Html with the page name and the status line as they are, pressing Create presses times. */
	static void create(int presses) {
		// Local Deployment and then Create Html are selected before any press.
		tab(deployment.TabPanel1, "Local Deployment");
		tab(deployment.TabPanel2, "Create Html");
		for (int i = 0; i < presses; i++)
			ClientHarness.press(deployment.JDPAddToHtml1, "Create");
	}

	@Test
	void createHtmlWritesTheModulesPage() throws Exception {
		// The page is deleted first so a single press writes it; when a page exists, the first
		// press only warns.
		new File(TestServer.dir, MODULE + ".html").delete();
		admin.mainmsg.clearStatusMsg();
		create(1);
		assertEquals(MODULE + ".html", deployment.JDPAddToHtml1.htmlpagename.getText());
		// The page has CRLF line ends and names the module both in its title and in the
		// JDPClassName parameter.
		assertEquals("<html>\r\n<head>\r\n<title>" + MODULE + "</title>\r\n</head>\r\n<body>\r\n"
			+ "<applet codebase=\"http://localhost/\" archive=\"JDPSingle.jar\" code=JDPSingle.class width=600 height=400>\r\n"
			+ "<param name=\"JDPSystem\" value=\"01001\">\r\n<param name=\"JDPClassName\" value=\"" + MODULE + "\">\r\n"
			+ "</applet>\r\n</body>\r\n</html>\r\n", page());
	}

	@Test
	void anExistingPageIsReplacedOnlyAtTheSecondCreate() throws Exception {
		// With a page present, the first press warns and leaves "old", and the second press
		// replaces it.
		Files.write(new File(TestServer.dir, MODULE + ".html").toPath(), "old".getBytes());
		admin.mainmsg.clearStatusMsg();
		create(1);
		assertEquals("Html file already exists. Press Create again to replace.", admin.mainmsg.getStatusMsg());
		assertEquals("old", page());
		create(1);
		assertTrue(page().contains("<title>" + MODULE + "</title>"));
	}

	@Test
	void anEmptyPageNameIsRefused() throws Exception {
		ClientHarness.onEdt(() -> deployment.JDPAddToHtml1.htmlpagename.setText(""));
		admin.mainmsg.clearStatusMsg();
		ClientHarness.press(deployment.JDPAddToHtml1, "Create");
		assertEquals("You must first enter a valid html file name.", admin.mainmsg.getStatusMsg());
		// The refusal writes no file named only ".html". retrieveHandle then runs on the event
		// thread before the test ends.
		assertFalse(new File(TestServer.dir, ".html").exists());
		ClientHarness.onEdt(() -> deployment.JDPAddToHtml1.retrieveHandle());
	}

	@Test
	void addToMenuAddsTheModuleSeenAtTheNextLogin() {
		tab(deployment.TabPanel1, "Local Deployment");
		tab(deployment.TabPanel2, "Add to Menu");
		JDPMenuAddOption add = deployment.JDPMenuAddOption1;
		// Main is chosen through the inner choice; the object field already holds the module's
		// name.
		ClientHarness.onEdt(() -> add.menuname.thisChoice.choose(add.menuname.getItem("Main")));
		assertEquals(MODULE, add.menuobject.getText());
		ClientHarness.press(add, "Add");
		assertEquals(MODULE + " added to menu Main.", admin.mainmsg.getStatusMsg());
		// A new login is what shows the added tab.
		JDPUser next = ClientHarness.login("admin", "secret");
		assertTrue(Arrays.asList(((JDPTabSelectTopPanel)next.jdpMenuPanel).getTabnames()).contains(MODULE));
	}

	@Test
	void remoteDeploymentCopiesTheModulesFilesToAnotherServer() throws Exception {
		// All 256 byte values, so any change a text conversion made during the copy would fail the
		// array compare.
		byte[] classBytes = new byte[256];
		for (int i = 0; i < 256; i++) classBytes[i] = (byte)i;
		Files.write(new File(TestServer.dir, MODULE + ".class").toPath(), classBytes);
		Files.write(new File(TestServer.dir, MODULE + ".html").toPath(), "page".getBytes());
		// A third file that starts with the module's name but is not listed, so it must not reach
		// the remote directory.
		Files.write(new File(TestServer.dir, MODULE + "Other.html").toPath(), "other".getBytes());
		File remote = Files.createTempDirectory("jdpremote").toFile();
		int port = TestServer.freePort();
		// A second server on a free port, serving the temporary directory.
		TestServer.launch(remote, port, "", false);

		tab(deployment.TabPanel1, "Remote Deployment");
		JDPDeploymentMgr mgr = deployment.JDPDeploymentMgr1;
		ClientHarness.onEdt(() -> {
			mgr.server.setText("http://localhost/");
			mgr.port.setText(Integer.toString(port));
			mgr.remoteDirectory.setText(remote.getAbsolutePath());
		});
		ClientHarness.press(mgr, "Refresh");
		// Refresh lists and selects only the .class and .html files, and Deploy then sends those
		// 2.
		assertEquals(Arrays.asList(MODULE + ".class", MODULE + ".html"), Arrays.asList(mgr.files.getSelectedItems()));
		ClientHarness.press(mgr, "Deploy");
		assertEquals("2 file(s) deployed to http://localhost/.", admin.mainmsg.getStatusMsg());
		assertArrayEquals(classBytes, Files.readAllBytes(new File(remote, MODULE + ".class").toPath()));
		assertEquals("page", new String(Files.readAllBytes(new File(remote, MODULE + ".html").toPath())));
		assertFalse(new File(remote, MODULE + "Other.html").exists());
	}
}
