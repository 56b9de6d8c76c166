/*
 * Tests the builder's interaction manager through an Application Builder opened for the admin
 * user. The first test gives a text-field branch a key-release handler twice and reads the event
 * code back from the source generator. It then checks the method tree loaded for that branch. The
 * second test checks that typing after "user." offers the same entries that loadVariableMethods
 * puts into a list for the JDPUser variable.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextField;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The Application Builder's interaction manager: the event entries the builder screens add to a
 * component, as its source generator reads them, and the methods of a component offered for its
 * events.
 */
public class JDPInteractionMgrTest {

	@Test
	public void eventEntryBecomesTheCodeOfItsEventCase() {
		JDPUser admin = UserScreens.admin();
		JDPLayoutMgr builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		JDPInteractionMgr im = builder.interactionMgr;
		JDPTreeBranch name1 = new JDPTreeBranch();
		name1.name = "Name1";
		name1.thisObject = new TextField();
		name1.leaves = new Vector();
		Vector events = new Vector();
		// Every call that touches the builder's widgets and trees goes through WidgetHost.edt, and
		// the assertions read what these calls left behind.
		WidgetHost.edt(() -> {
			// as the screen wizard adds an edit mask's handler, twice: the second finds the first
			for (int i = 0; i < 2; i++) {
				JDPTreePicker t = im.addEvent(name1, "KEY_RELEASE");
				im.addEventEntry(t, "KEY_RELEASE", "JDPMaskEditMain", 15, "formatString(TextField,String)",
					new String[] {"TextField", "String"}, "JDPMaskEditMain.formatString(Name1,\"##-##\");");
			}
			builder.gSource.composeEventSource(name1, events);
			im.loadMethodTree(name1, true);
		});
		// Two identical entries still give one event case, so the second addEventEntry must reuse
		// the first entry and not add another.
		assertEquals(1, events.size());
		String[] code = (String[])((Vector)events.elementAt(0)).elementAt(0);
		assertEquals("KEY_RELEASE", code[0]);
		// Each case is a tab-indented if block that matches the event target by name, runs the
		// handler line and returns true, with lines ending in CRLF.
		assertEquals("\t\t\tif (e.target.equals(Name1)) {\r\n\t\t\t\tJDPMaskEditMain.formatString(Name1,\"##-##\");\r\n\t\t\t\treturn true;\r\n\t\t\t}\r\n", code[1]);
		// The first tree branch's first leaf is the event, and the method sits two levels below
		// it; its parameters come back in the order of the entry's String array.
		JDPTreeBranch event = (JDPTreeBranch)((JDPTreeBranch)name1.treeVector.elementAt(0)).leaves.elementAt(0);
		JDPTreeBranch method = (JDPTreeBranch)((JDPTreeBranch)event.leaves.elementAt(0)).leaves.elementAt(0);
		Vector parms = im.getMethodParameters(method, im.parameterTree).leaves;
		assertEquals("TextField String", ((JDPTreeBranch)parms.elementAt(0)).name + " " + ((JDPTreeBranch)parms.elementAt(1)).name);
		// getTreeBranch returns an array, and index 2 holds the entry offered for the component's
		// own method.
		JDPTreeBranch entry = im.methodTree.getTreeBranch("setText(String)")[2];
		assertEquals("Methods", entry.dropKey);
		assertSame(name1.thisObject, entry.thisObject);
	}

	@Test
	public void typeAheadOnTheModulesUserListsWhatItOffersForTheUser() {
		JDPUser admin = UserScreens.admin();
		JDPLayoutMgr builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		JDPGenerateSourceTest.builder = builder;
		JDPGenerateSourceTest.newProject("SrcUserTyped");
		JDPSourceLayout editor = JDPSourceLayoutTest.sourceView(builder);
		JDPSourceItem classItem = editor.JDPMethodExplorer1.sp.classHeader;
		// The text stops right after "user." so type-ahead must list members of that variable.
		String text = classItem.actualSource + "\n\tvoid bump() {\n\t\tuser.";
		WidgetHost.edt(() -> editor.setSourceItem(classItem));
		// An empty prefix lists everything offered, and "u" narrows the list; both must match
		// type-ahead.
		for (String member : new String[] {"", "u"}) {
			JDPList offered = new JDPList(admin);
			WidgetHost.edt(() -> {
				// listItems is reset before each load so that entries from the earlier prefix do
				// not carry over.
				builder.interactionMgr.listItems = new Vector();
				builder.interactionMgr.loadVariableMethods(offered, "JDPUser", "user", member, 0);
			});
			assertTrue(offered.countItems() > 0);
			assertEquals(WidgetHost.items(offered).toString(), JDPSourceLayoutTest.typeAhead(editor, text + member, (text + member).length()));
		}
	}
}
