import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Application Builder, opened by admin from Application Builder / Application Builder. With
 * no licence key its Project Manager refuses the developer; the tests go on behind that check by
 * calling the Project Manager's own steps.
 */
public class JDPLayoutMgrTest {
	static JDPUser admin;
	static JDPLayoutMgr builder;

	@BeforeAll
	static void open() {
		ClientHarness.client();
		admin = ClientHarness.login("admin", "secret");
		builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
	}

	@Test
	void opensFromItsMenuWithTheDeveloperLicenceRefused() {
		assertNotNull(builder);
		JDPProjectMgr pm = builder.projectMgr;
		assertFalse(pm.searchResults.tree.isEnabled());
		assertFalse(pm.btns.button[3].isEnabled());
		assertTrue(admin.mainmsg.getStatusMsg().contains("only allows 0 developer"), admin.mainmsg.getStatusMsg());
	}
}
