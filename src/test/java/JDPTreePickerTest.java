/*
 * The first test saves a component tree to System/ObjectTrees on the server through JDPSaveProps.
 * It then runs the version update's object tree step from 2.0 to 3.0, reloads the file, and checks
 * the new structure. A second run must leave the tree unchanged. The second test covers path
 * lookup, selecting by path, mouse presses on the painted text and expand rectangles, the event
 * argument each click sends, and branch removal.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.Rectangle;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The tree: an object tree kept on the server and rebuilt by the version update; selection and clicks. */
public class JDPTreePickerTest {

	@Test
	public void versionUpdateRebuildsAnObjectTreeSavedOnTheServer() throws Exception {
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		user.JDesignerPro = new JDesignerPro();
		// As the client's start sets it: the client reads the JDP directory's files itself.
		JDesignerPro.executable = true;
		user.jaggSQL = TestServer.jagg();
		user.JDesignerPro.JDPDirectory = TestServer.path("");
		user.JDesignerPro.JDPJaggPath = "http://localhost/";

		JDPTreePicker old = new JDPTreePicker(user);
		old.setRoot("", true);
		// Data holds three leaves and Extended holds one; after the update, only Screen of these
		// survives, as the assertions below show.
		JDPTreeBranch data = old.addNewBranch(old.treeRoot, "Data", 0, true, "Components", "Drop here", false);
		old.addNewBranch(data, "E Mail", 35, "Components", null, "JDPEmailLayout");
		old.addNewBranch(data, "Alpha Paging", 36, "Components", null, "JDPAlphaLayout");
		old.addNewBranch(data, "Screen", 8, "Components", null, "JDPScreenLayout");
		JDPTreeBranch ext = old.addNewBranch(old.treeRoot, "Extended", 0, true, "Components", "Drop here", false);
		old.addNewBranch(ext, "Outdated", 1, "Components", null, "JDPOutdated");
		old.addNewBranch(old.treeRoot, "Non Visual", 0, true, "Components", "Drop here", false);
		JDPSaveProps p = new JDPSaveProps(user);
		// Saved under the same class, property name and index that load() restores from.
		p.saveObject(old.treeRoot, "JDPComponentMaint", "ComponentTree", 0);
		String file = TestServer.path("System/ObjectTrees/Test.tree");
		p.save(file);

		// The update's constructor stops at its data-source check (the source is not reachable);
		// its object tree step then runs on its own, as the update runs it after the menus.
		JDPJagg nowhere = TestServer.jagg();
		user.jaggSQL = nowhere;
		nowhere.setJdbcSuffix("//localhost:1/nodb");
		JDPVersionUpdate update = new JDPVersionUpdate(user, 2.0f, 3.0f);
		// The reachable source is put back so the object tree step can read and write the server's
		// files.
		user.jaggSQL = TestServer.jagg();
		user.JDesignerPro.getServerPlatform();
		assertTrue(update.updateObjectTrees(2.0f, 3.0f));

		JDPTreeBranch root = load(user, file);
		// After the update, Wizards comes first and new top-level branches follow Non Visual.
		assertEquals("[Wizards, Data, Extended, Non Visual, Server Communication, Custom Classes, Swing]", names(root));
		assertEquals("[Screen, ComboBox, JDPTextField]", names(leaf(root, "Data")));
		assertEquals("[Containers, Components, Dialogs, Other]", names(leaf(root, "Extended")));
		assertEquals("[Mask Edit, Formatter]", names(leaf(root, "Non Visual")));
		assertEquals("[Form, Grid, MasterDetail, Report, Chart, Email, AlphaPaging]", names(leaf(root, "Wizards")));
		assertEquals("JDPWizMasterDetail", leaf(leaf(root, "Wizards"), "MasterDetail").compType);
		// Grid Panel sits three levels down, under Extended, then Components.
		assertEquals("JDPTextGrid", leaf(leaf(leaf(root, "Extended"), "Components"), "Grid Panel").compType);

		// A second run finds every branch it adds and changes nothing.
		String first = tree(root);
		assertTrue(update.updateObjectTrees(2.0f, 3.0f));
		assertEquals(first, tree(load(user, file)));
		new java.io.File(file).delete();
	}

	@Test
	public void selectionPathsAndClicks() throws Exception {
		JDPTreePicker tree = new JDPTreePicker(new JDPUser());
		tree.setRoot("", true);
		tree.addBranch(tree.treeRoot, "Data", 0);
		// addBranch returns nothing the test uses, so the new branch is fetched with
		// getLastAddedBranch.
		JDPTreeBranch data = tree.getLastAddedBranch();
		tree.addNewBranch(data, "ComboBox", 20, "Components", null, "JDPComboBox");
		JDPTreeBranch combo = tree.getLastAddedBranch();
		JDPTreeBranch ext = tree.addNewBranch(tree.treeRoot, "Extended", 0, true, "Components", "Drop here", false);
		tree.addNewBranch(ext, "CardPanel", 2, "Components", null, "JDPCardPanel");
		JDPTreeBranch card = tree.getLastAddedBranch();

		JDPTreeBranch[] path = tree.getTreeBranch("ComboBox");
		// The path runs root, Data, ComboBox.
		assertEquals(3, path.length);
		assertSame(tree.treeRoot, path[0]);
		assertSame(data, path[1]);
		assertSame(combo, path[2]);
		assertNull(tree.getTreeBranch("Nothing"));

		// Selecting by path opens the closed branch above it.
		assertFalse(data.expanded);
		// The count says how many path elements to follow; 3 reaches ComboBox and opens Data on
		// the way.
		tree.select(new String[] {"", "Data", "ComboBox"}, 3);
		assertSame(combo, tree.getCurrentBranch());
		assertArrayEquals(new String[] {"", "Data", "ComboBox"}, tree.getSelectedBranch());
		// Levels count from the root at 0, so ComboBox is at level 2.
		assertEquals(2, tree.getSelectedLvl());
		assertTrue(data.expanded);
		// With a count of 2, the selection stops at Extended, the second leaf under the root.
		tree.select(new String[] {"", "Extended", "CardPanel"}, 2);
		assertSame(ext, tree.getCurrentBranch());
		assertEquals(1, tree.getSelectedIndex());

		WidgetHost host = new WidgetHost(tree, 200, 300);
		try {
			// rows: "", Data, ComboBox, Extended (closed)
			WidgetHost.paint(tree);
			// A single click reports LeafSelect on a leaf and BranchSelect on a branch.
			click(tree, combo, 1);
			assertSame(combo, tree.getCurrentBranch());
			assertEquals("LeafSelect", last(host, Event.LIST_SELECT, tree).arg);
			click(tree, data, 1);
			assertEquals("BranchSelect", last(host, Event.LIST_SELECT, tree).arg);

			Rectangle box = ext.expandRect;
			// A press inside the expand box opens Extended but leaves Data as the current branch.
			WidgetHost.press(tree, box.x + 4, box.y + 4, 1);
			assertTrue(ext.expanded);
			assertEquals("BranchOpen", last(host, Event.LIST_SELECT, tree).arg);
			assertSame(data, tree.getCurrentBranch());

			WidgetHost.paint(tree);
			// A double click on a leaf sends ACTION_EVENT with the leaf's name; on an open branch
			// it also closes it.
			click(tree, card, 2);
			assertSame(card, tree.getCurrentBranch());
			assertEquals("CardPanel", last(host, Event.ACTION_EVENT, tree).arg);
			click(tree, data, 2);
			assertFalse(data.expanded);
			assertEquals("Data", last(host, Event.ACTION_EVENT, tree).arg);
		} finally {
			host.close();
		}

		tree.select(card);
		// Removing the selected branch clears the current branch.
		tree.removeBranch(new String[] {"", "Extended", "CardPanel"});
		assertNull(tree.getCurrentBranch());
		assertNull(tree.getTreeBranch("CardPanel"));
		assertEquals(0, ext.leaves.size());
	}

	static void click(JDPTreePicker tree, JDPTreeBranch b, int clicks) {
		Rectangle r = b.textRect;
		// Aims near the right end of the branch's text, at half its height.
		WidgetHost.press(tree, r.x + r.width - 4, r.y + r.height / 2, clicks);
	}

	static Event last(WidgetHost host, int id, Object target) {
		Vector v = host.events(id, target);
		// Fails with the event id when the host recorded no such event.
		assertFalse(v.isEmpty(), "no event " + id);
		return (Event)v.lastElement();
	}

	static JDPTreeBranch load(JDPUser user, String file) {
		JDPSaveProps p = new JDPSaveProps(user);
		assertTrue(p.load(file));
		// Restores into a new empty branch, using the keys the tree was saved under.
		return (JDPTreeBranch)p.restoreObject(new JDPTreeBranch(), "JDPComponentMaint", "ComponentTree", 0);
	}

	static JDPTreeBranch leaf(JDPTreeBranch b, String name) {
		for (int i = 0; i < b.leaves.size(); i++)
			if (name.equals(((JDPTreeBranch)b.leaves.elementAt(i)).name)) return (JDPTreeBranch)b.leaves.elementAt(i);
		throw new AssertionError("no " + name + " in " + names(b));
	}

	static String names(JDPTreeBranch b) {
		Vector v = new Vector();
		for (int i = 0; i < b.leaves.size(); i++) v.addElement(((JDPTreeBranch)b.leaves.elementAt(i)).name);
		return v.toString();
	}

	/** The whole tree as nested names. */
	static String tree(JDPTreeBranch b) {
		// Nested names, for example a branch A with leaves B and C, where C holds D, gives
		// A(B,C(D)).
		StringBuilder s = new StringBuilder(b.name);
		if (b.leaves.size() > 0) {
			s.append("(");
			for (int i = 0; i < b.leaves.size(); i++) s.append(i > 0 ? "," : "").append(tree((JDPTreeBranch)b.leaves.elementAt(i)));
			s.append(")");
		}
		return s.toString();
	}
}
