import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The status line: a message with n seconds is cleared after them, 0 keeps it. */
public class JDPStatusMessageTest {

	@Test
	public void clearsAfterItsTime() throws Exception {
		JDPStatusMessage msg = new JDPStatusMessage(new JDPUser());
		msg.setStatusMsg("Record successfully added.", 1);
		assertEquals("Record successfully added.", msg.getStatusMsg());
		Thread.sleep(1600);
		assertEquals("", msg.getStatusMsg());

		// a later message is not cleared by the earlier one's timer
		msg.setStatusMsg("first", 1);
		Thread.sleep(400);
		msg.setStatusMsg("Accessing database...", 0);
		Thread.sleep(1200);
		assertEquals("Accessing database...", msg.getStatusMsg());

		msg.clearStatusMsg();
		assertEquals("", msg.getStatusMsg());
	}
}
