import static org.junit.jupiter.api.Assertions.*;

import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import org.junit.jupiter.api.Test;

/** The HTML panel: a document of the JDP directory shown by its module parameter, and its links. */
public class JDPBrowserTest {

	@Test
	public void showsADocumentAndFollowsItsLink() throws Exception {
		File dir = Files.createTempDirectory("jdpdocs").toFile();
		new File(dir, "Docs").mkdirs();
		Files.write(new File(dir, "Docs/t.htm").toPath(),
			"<html><head><title>Support Page</title></head><body><p>Read <a href=\"t2.htm\">the next page</a>.</p></body></html>".getBytes());
		Files.write(new File(dir, "Docs/t2.htm").toPath(),
			"<html><head><title>Second Page</title></head><body>Here.</body></html>".getBytes());
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		user.mainmsg = new JDPStatusMessage(user);
		user.JDesignerPro = new JDesignerPro();
		user.JDesignerPro.JDPDirectory = dir.getAbsolutePath() + File.separator;
		// As the client's start sets it: the client reads the JDP directory's files itself.
		JDesignerPro.executable = true;

		// as JDPSupportApp opens its HTML panel
		JDPBrowser browser = new JDPBrowser();
		WidgetHost.edt(() -> browser.InitClass(user, new Panel(), "Docs/t.htm"));
		assertEquals("Support Page", browser.html.getDocument().getProperty(Document.TitleProperty));

		WidgetHost host = new WidgetHost(browser, 400, 300);
		try {
			WidgetHost.edt(() -> {
				try {
					Document doc = browser.html.getDocument();
					int at = doc.getText(0, doc.getLength()).indexOf("next page");
					Rectangle r = browser.html.modelToView(at);
					browser.html.dispatchEvent(new MouseEvent(browser.html, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertEquals("Second Page", browser.html.getDocument().getProperty(Document.TitleProperty));
			assertEquals("Docs/t2.htm", browser.docname);
		} finally {
			host.close();
		}

		// a document that is not there leaves the page as it is and says so
		assertFalse(browser.showDocument("Docs/none.htm"));
		assertEquals("Document Docs/none.htm could not be read.", user.mainmsg.getStatusMsg());
		assertEquals("Second Page", browser.html.getDocument().getProperty(Document.TitleProperty));
	}
}
