/*
 * Saves values of many kinds through a JDPSaveProps into a project file on the test server, loads
 * the file into a second instance and checks that each value comes back. Values are keyed by a
 * name alone or by class and field names, and some also by an index. The test also checks that
 * load replaces earlier content, that a missing key returns the template passed in, and that
 * remove, clear and a failed load behave as asserted.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** JDPSaveProps: values saved to a file through the server and restored from it. */
public class JDPSavePropsTest {

	@Test
	public void saveAndRestoreThroughTheServer() throws Exception {
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		// The server connection through which save and load read and write the file.
		user.jaggSQL = TestServer.jagg();

		JDPSaveProps sp = new JDPSaveProps(user);
		sp.saveObject("messageFunction", "sendBulkMail");
		sp.saveObject("commPort", 3);
		sp.saveObject("messageArray", new String[][] {{"Ann", "555", "hi"}, {"Bob", "556", "ho"}});
		// A null element and an equals sign inside a value are checked to survive the round trip.
		sp.saveObject(new String[] {"a", null, "c=d"}, "JDPGridSettingsX", "fieldSql");
		sp.saveObject(new int[] {100, 80}, "JDPGridLayoutX", "columnWidth");
		sp.saveObject(new int[][] {{1, 2}, {3}}, "JDPScreenLayoutX", "screenOrder");
		sp.saveObject(new boolean[] {true, false}, "JDPGridSettingsX", "fieldActive");
		sp.saveObject(new Color[] {Color.red, new Color(1, 2, 3)}, "JDPGridSettingsX", "fieldTextColor");
		sp.saveObject(new TextField("smtp.example"), "Server", "mailServer");
		sp.saveObject(4, "JDPInstanceMgrX", "conIdx", 0);
		JDPTreeBranch root = new JDPTreeBranch();
		root.name = "";
		root.leaves = new Vector();
		JDPTreeBranch leaf = new JDPTreeBranch();
		leaf.name = "ComboBox";
		leaf.icon = 20;
		leaf.compType = "JDPComboBox";
		leaf.leaves = new Vector();
		root.leaves.addElement(leaf);
		// A one-leaf tree is saved, and the leaf's name, icon and type are read back below.
		sp.saveObject(root, "JDPComponentMaint", "ComponentTree", 0);

		String file = TestServer.path("temp") + File.separator + "Project1.jdp";
		sp.save(file);

		JDPSaveProps r = new JDPSaveProps(user);
		// Set before load, to show that load drops what was there.
		r.saveObject("left over", "x");
		assertTrue(r.load(file));
		assertNull(r.p.getProperty("left over"));
		assertEquals("sendBulkMail", r.p.getProperty("messageFunction"));
		assertEquals("3", r.p.getProperty("commPort"));
		// The array key holds its row count, 2, and each cell has its own key.
		assertEquals("2", r.p.getProperty("messageArray"));
		// Row 1, column 1 of the saved array.
		assertEquals("556", r.p.getProperty("messageArray.1.1"));
		String[] sql = r.restoreObject(new String[0], "JDPGridSettingsX", "fieldSql");
		assertArrayEquals(new String[] {"a", null, "c=d"}, sql);
		assertArrayEquals(new int[] {100, 80}, (int[])r.restoreObject(new int[0], "JDPGridLayoutX", "columnWidth"));
		// Rows of unequal length are kept; row 1 has a single value.
		assertArrayEquals(new int[] {3}, ((int[][])r.restoreObject(new int[0][0], "JDPScreenLayoutX", "screenOrder"))[1]);
		assertArrayEquals(new boolean[] {true, false}, (boolean[])r.restoreObject(new boolean[0], "JDPGridSettingsX", "fieldActive"));
		assertArrayEquals(new Color[] {Color.red, new Color(1, 2, 3)}, (Color[])r.restoreObject(new Color[0], "JDPGridSettingsX", "fieldTextColor"));
		TextField f = new TextField("");
		r.restoreObject(f, "Server", "mailServer");
		assertEquals("smtp.example", f.getText());
		// An int keyed with an index comes back as saved.
		assertEquals(4, r.restoreObject(-1, "JDPInstanceMgrX", "conIdx", 0));
		JDPTreeBranch t = (JDPTreeBranch)r.restoreObject(new JDPTreeBranch(), "JDPComponentMaint", "ComponentTree", 0);
		JDPTreeBranch l = (JDPTreeBranch)t.leaves.elementAt(0);
		assertEquals("ComboBox", l.name);
		assertEquals(20, l.icon);
		assertEquals("JDPComboBox", l.compType);

		// nothing saved: the array passed in comes back, components stay as they are
		int[] template = new int[0];
		// With nothing saved under the key, the same template object is returned.
		assertSame(template, r.restoreObject(template, "JDPGridLayoutY", "columnWidth"));
		assertEquals(-1, r.restoreObject(-1, "JDPInstanceMgrY", "conIdx", 0));

		r.removeObject(sql, "JDPGridSettingsX", "fieldSql");
		// After removal, the null template comes back.
		assertNull(r.restoreObject((String[])null, "JDPGridSettingsX", "fieldSql"));
		r.removeObject("messageArray", new String[1][1]);
		// Removing the array by name also removes its cell keys.
		assertNull(r.p.getProperty("messageArray.1.1"));

		r.clear();
		assertTrue(r.p.isEmpty());
		// A file that does not exist makes load return false.
		assertFalse(r.load(file + ".none"));
	}
}
