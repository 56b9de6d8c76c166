import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;

/** JDPLang.get from the shipped English file. */
public class JDPLangTest {

	@Test
	public void textsFromTheEnglishFile() {
		JDesignerPro.executable = true;
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		user.JDesignerPro = new JDesignerPro();
		user.JDesignerPro.JDPDirectory = new File("jdp").getAbsolutePath() + File.separator;
		// the system row's default language is 'en' with a blank country (JDPSetup)
		assertTrue(JDPLang.load(user, "en", " "));
		assertEquals("Accessing database...", JDPLang.get("Message0"));
		assertEquals("Record successfully updated.", JDPLang.get("Message6"));
		assertEquals("Reload", JDPLang.get("Reload"));
		// every key the code asks for is in the file
		String[] keys = {"Message0", "Message1", "Message2", "Message3", "Message4", "Message5", "Message6",
			"Message10", "Message11", "Message12", "Reload", "Update", "Dialog0", "Dialog1"};
		String file = user.u.readFromFile(user.JDesignerPro.JDPDirectory + "System/Language/en.lang");
		for (String k : keys) assertTrue(file.contains("\n" + k + "=") || file.startsWith(k + "="), k);
		assertEquals("NoSuchKey", JDPLang.get("NoSuchKey"));
	}
}
