import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** Mail and pager messages, on a mail server (GreenMail) on this machine's loopback. */
public class MailTest {
	static final String SMTP = "127.0.0.1:3025";
	static final int POP3 = 3110;

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup[] {
		new ServerSetup(3025, "127.0.0.1", "smtp"), new ServerSetup(POP3, "127.0.0.1", "pop3")});

	/** A file of all 256 byte values, to be sent as an attachment. */
	static File attachment() throws Exception {
		byte[] b = new byte[600];
		for (int i = 0; i < b.length; i++) b[i] = (byte)i;
		File f = File.createTempFile("report", ".bin");
		f.deleteOnExit();
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	public void messageWithAttachmentArrives() throws Exception {
		File f = attachment();
		JDPSendMail mail = new JDPSendMail(SMTP);
		assertTrue(mail.mailMessage("pat@localhost", "jdp@localhost", "Sales Report", "Totals\n.hidden dot\nend", f.getPath()), mail.result);
		mail.closePort();

		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Sales Report", got[0].getSubject());
		assertEquals("jdp@localhost", got[0].getFrom()[0].toString());
		MimeMultipart parts = (MimeMultipart)got[0].getContent();
		assertEquals("Totals\r\n.hidden dot\r\nend", ((String)parts.getBodyPart(0).getContent()).trim());
		assertEquals(f.getName(), parts.getBodyPart(1).getFileName());
		assertArrayEquals(Files.readAllBytes(f.toPath()), parts.getBodyPart(1).getInputStream().readAllBytes());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		JDPSendMail mail = new JDPSendMail("127.0.0.1:1");
		assertFalse(mail.mailMessage("pat@localhost", "jdp@localhost", "x", "x"));
		assertTrue(mail.result.startsWith("Mail server 127.0.0.1:1:"), mail.result);
	}

	@Test
	public void getMailReadsTwoMessagesAndDecodesTheAttachment() throws Exception {
		greenMail.setUser("pat@localhost", "pat", "secret");
		File f = attachment();
		JDPSendMail mail = new JDPSendMail(SMTP);
		assertTrue(mail.mailMessage("pat@localhost", "ann@localhost", "first", "Hello Pat"));
		assertTrue(mail.mailMessage("pat@localhost", "bob@localhost", "second", "See attached", f.getPath()));
		mail.closePort();

		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		user.jaggSQL = TestServer.jagg();
		user.mainmsg = new JDPStatusMessage(user);
		JDPGetMail pop = new JDPGetMail(user, "127.0.0.1") {
			boolean openPort() {
				port = (short)POP3;
				return super.openPort();
			}
		};
		assertEquals(2, pop.retrieveMessages("pat", "secret"));
		assertTrue(pop.setMessagePointer(0));
		assertEquals("first", pop.getSubject());
		assertEquals("ann@localhost", pop.getFromAddress());
		assertTrue(pop.getMessage().startsWith("Hello Pat"));
		assertTrue(pop.setMessagePointer(1));
		assertArrayEquals(new String[] {f.getName()}, pop.getAttachments());
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(TestServer.path("temp"), f.getName()).toPath()));
		assertTrue(pop.closePort());
	}
}
