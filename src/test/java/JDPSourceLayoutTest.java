/*
 * Tests of the source editor and method explorer, shared across the tests that use Screen2.java.
 * @BeforeAll parses that file once into the static layout and tree and waits for the background
 * load to finish. Tests then add definitions to the same parse, so count, jaggSQL1 and
 * InitComponents1 stay in it for the tests that follow. section and item read the tree and the
 * parsed members, define adds an item through the definition panel, and typeAhead drives a key
 * release and reads the member list. The Application Builder tests each create a project, open its
 * Source view, edit it, and some save the module and compile it with the system Java compiler.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Panel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The designer's source editor on Screen2.java: the parser's items and the method explorer's
 * nodes, definitions added to the source, and the type-ahead list of a variable's members.
 */
public class JDPSourceLayoutTest {
	static JDPUser admin;
	static JDPSourceLayout layout;
	static JDPMethodTree tree;
	static WidgetHost host;

	@BeforeAll
	static void open() {
		admin = UserScreens.admin();
		layout = new JDPSourceLayout();
		tree = new JDPMethodTree(admin);
		WidgetHost.edt(() -> {
			layout.InitClass(admin, new Panel(), "");
			layout.setInteractionMgr(new JDPInteractionMgr(admin));
		});
		host = new WidgetHost(layout, 900, 700);
		WidgetHost.edt(() -> layout.setSourceFile("src/main/java/Screen2.java", tree));
		ClientHarness.waitFor(() -> tree.treeRoot.name.equals("Screen2") && !layout.JDPMethodExplorer1.loadingStatus, 30);
	}

	@AfterAll
	static void close() {
		host.close();
	}

	/** The names in a section of the method tree, with " UNUSED" after an item nothing calls. */
	static String section(String name) {
		// compPosition holds "UNUSED" for an item that nothing calls; the leaf order is the tree's
		// order.
		JDPTreeBranch b = tree.findLeaf(tree.treeRoot, name);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.leaves.size(); i++) {
			JDPTreeBranch item = (JDPTreeBranch)b.leaves.elementAt(i);
			sb.append(i > 0 ? ", " : "").append(item.name).append(item.compPosition.equals("UNUSED") ? " UNUSED" : "");
		}
		return sb.toString();
	}

	static JDPSourceItem item(String name) {
		return item(layout.JDPMethodExplorer1, name);
	}

	static JDPSourceItem item(JDPMethodExplorer explorer, String name) {
		// The class header's components are the parsed members; the first with a matching name is
		// returned, or null if there is none.
		java.util.Vector v = explorer.sp.classHeader.components;
		for (int i = 0; i < v.size(); i++)
			if (((JDPSourceItem)v.elementAt(i)).name.equals(name)) return (JDPSourceItem)v.elementAt(i);
		return null;
	}

	/** An item defined on the definition panel, added to the source as the designer adds it. */
	static JDPSourceItem define(int type, String name, String varOrReturnType, String description) {
		return define(layout, type, name, varOrReturnType, description);
	}

	static JDPSourceItem define(JDPSourceLayout layout, int type, String name, String varOrReturnType, String description) {
		// One helper serves both variables and methods, so the type goes into both varType and
		// returnType. The empty parameter vectors give a method with no parameters, such as
		// InitComponents1().
		JDPSourceItem v = new JDPSourceItem();
		v.type = type;
		v.varType = varOrReturnType;
		v.returnType = varOrReturnType;
		v.parmTypes = new java.util.Vector();
		v.parmNames = new java.util.Vector();
		v.parmDescs = new java.util.Vector();
		v.name = name;
		v.description = description;
		JDPSourceItem[] added = new JDPSourceItem[1];
		// The panel's own item is what gets added, and its name may differ from v's after a clash;
		// that is why added[0] is returned rather than v.
		WidgetHost.edt(() -> {
			layout.JDPDefineAll1.setSourceItem(v);
			added[0] = layout.JDPDefineAll1.getSourceItem();
			layout.loadNewItem(added[0]);
		});
		return added[0];
	}

	@Test
	public void parserGivesTheClassItsVariablesAndMethodsWithTheirCalls() {
		assertEquals("Screen2", section("Class"));
		// InitClass and setTextField1 are marked UNUSED because nothing in Screen2 calls them,
		// while InitClass calls InitComponents.
		assertEquals("InitClass(JDPUser,Panel,String) UNUSED, InitComponents(), setTextField1(String) UNUSED", section("Methods"));
		assertTrue(section("Global Variables").startsWith("user, jaggSQL, popuppanel, JDPMaskEditMain, moduleParameter, Main"));
		JDPSourceItem init = item("InitClass");
		assertEquals("JDPClassLayout", layout.JDPMethodExplorer1.sp.classHeader.extendsClass);
		assertEquals("[JDPUser, Panel, String]", init.parmTypes.toString());
		StringBuffer calls = new StringBuffer();
		// The right-hand nodes of InitClass are the names it uses, in the order they appear in its
		// body.
		for (int i = 0; i < init.node.rightNodes.size(); i++) calls.append(((JDPMethodNode)init.node.rightNodes.elementAt(i)).key).append(" ");
		assertEquals("user moduleParameter jaggSQL popuppanel JDPMaskEditMain Main ScrollPanel1 Label1 TextField1 InitComponents ", calls.toString());
		// The left-hand node of InitComponents is its caller, the InitClass node.
		assertSame(init.node, item("InitComponents").node.leftNodes.elementAt(0));
	}

	@Test
	public void variableDefinitionIsInsertedIntoTheSource() {
		JDPSourceItem count = define(JDPSourceParser.GLOBALVARIABLE, "count", "int", "Rows read");
		assertSame(count, item("count"));
		assertTrue(section("Global Variables").endsWith("TextField1, count UNUSED"), section("Global Variables"));
		assertTrue(count.actualSource.contains("Rows read"), count.actualSource);
		assertTrue(count.actualSource.trim().endsWith("int count;"), count.actualSource);
		// After the add, the source panel shows only the new item's text.
		assertEquals(count.actualSource, layout.sourcePanel.getText());
	}

	@Test
	public void duplicateDefinitionIsRenamed() {
		JDPSourceItem dup = define(JDPSourceParser.GLOBALVARIABLE, "jaggSQL", "String", "Another gateway");
		// A name that clashes gets the suffix 1, and the existing jaggSQL keeps its type.
		assertEquals("jaggSQL1", dup.name);
		assertTrue(dup.actualSource.trim().endsWith("String jaggSQL1;"), dup.actualSource);
		assertEquals("JDPJagg", item("jaggSQL").varType);
		assertSame(dup, tree.getBranch(dup).thisObject);
		JDPSourceItem method = define(JDPSourceParser.METHOD, "InitComponents", "void", "Another start");
		assertEquals("InitComponents1", method.name);
		assertTrue(method.actualSource.contains("void InitComponents1() {"), method.actualSource);
		assertTrue(section("Methods").endsWith("InitComponents(), setTextField1(String) UNUSED, InitComponents1() UNUSED"), section("Methods"));
	}

	@Test
	public void finalCheckedOnAMethodIsSavedAndShownAgain() {
		// The item is loaded, then final is checked and written into a new item, then final is
		// unchecked, and finally the saved item is loaded back. The checkbox can only end up
		// checked if isfinal survived the round trip.
		JDPDefineMethod definition = layout.JDPDefineAll1.defMethod;
		JDPSourceItem[] saved = new JDPSourceItem[1];
		WidgetHost.edt(() -> {
			definition.setSourceItem(item("InitComponents"));
			definition.finalCheck.setState(true);
			saved[0] = definition.updateSourceItem(new JDPSourceItem());
			definition.finalCheck.setState(false);
			definition.setSourceItem(saved[0]);
		});
		assertTrue(saved[0].isfinal);
		assertTrue(definition.finalCheck.getState());
	}

	@Test
	public void typeAheadListsTheMembersOfAVariableAndOfAClass() {
		JDPSourceItem init = item("InitComponents");
		String source = init.actualSource;
		WidgetHost.edt(() -> layout.setSourceItem(init));
		// typeAhead puts "jaggSQL.setK" in place of the whole call, with the caret after it. The
		// list shows the members of jaggSQL's type that match, with their parameter types.
		assertEquals("[setKeepConnectionOpen(boolean)]", typeAhead(source, "jaggSQL.setKeepConnectionOpen(false);", "jaggSQL.setK"));
		// A double click on the first entry writes the call with its parameter type in place of
		// the argument and selects that type.
		ClientHarness.click(layout.methodList, 0, 2);
		assertTrue(layout.sourcePanel.getText().contains("jaggSQL.setKeepConnectionOpen(boolean);"), layout.sourcePanel.getText());
		assertEquals("boolean", layout.sourcePanel.getSelectedText());
		// a class name before the dot lists its static members
		assertEquals("[isOdbcNum(int)]", typeAhead(source, "jaggSQL.setKeepConnectionOpen(false);", "JDPUtils.isOdbcN"));
	}

	@Test
	public void sqlWizardOffersTheVariablesOfTheSourceAsValues() {
		JDPSQLSelector selector = new JDPSQLSelector();
		JDPComboBox values = new JDPComboBox(admin);
		JDPComboBox placeInto = new JDPComboBox(admin);
		WidgetHost.edt(() -> {
			selector.InitClass(admin, new Panel(), "");
			selector.setInteractionMgr(layout.interactionMgr);
			selector.setClassHeader(layout.JDPMethodExplorer1.sp.classHeader);
			// For an INTEGER value the offers include the literal 0 and getRowCount wrapped in
			// Integer.toString inside string concatenation. For a VARCHAR target, assignments
			// found in the source are offered.
			selector.loadGlobalVarMethods(java.sql.Types.INTEGER, values);
			selector.loadPlaceIntoVars(java.sql.Types.VARCHAR, placeInto);
		});
		java.util.Vector v = values.items;
		assertTrue(v.contains("0") && v.contains("\" + Integer.toString(jaggSQL.getRowCount()) + \""), v.toString());
		java.util.Vector p = placeInto.items;
		assertTrue(p.contains("moduleParameter = stok.nextToken()") && p.contains("jaggSQL.setFCTN(stok.nextToken())"), p.toString());
	}

	@Test
	public void searchAndGoToLineSelectTheText() {
		WidgetHost.edt(() -> layout.setSourceItem(layout.JDPMethodExplorer1.sp.classHeader));
		WidgetHost.edt(() -> layout.searchField.setText("EXTENDS"));
		// The search ignores case, so "EXTENDS" selects "extends".
		ClientHarness.press(layout, "Fwd");
		assertEquals("extends", layout.sourcePanel.getSelectedText());
		ClientHarness.onEdt(() -> {
			layout.currentLine.setValue(1);
			layout.currentLine.text.dispatchEvent(new java.awt.event.ActionEvent(layout.currentLine.text, java.awt.event.ActionEvent.ACTION_PERFORMED, "1"));
		});
		assertEquals("import java.awt.Label;", layout.sourcePanel.getSelectedText().trim());
		WidgetHost.edt(() -> layout.searchField.setText("no such text"));
		ClientHarness.press(layout, "Back");
		assertEquals("Search string not found", admin.mainmsg.getStatusMsg());
		// leaving the class's text parses it again, and the class keeps its members
		WidgetHost.edt(() -> layout.sourcePanel.dispatchEvent(new java.awt.event.FocusEvent(layout.sourcePanel, java.awt.event.FocusEvent.FOCUS_LOST)));
		// Its type is still JDPJagg after the parse, so the parse keeps the parsed members.
		assertEquals("JDPJagg", item("jaggSQL").varType);
	}

	@Test
	public void editorTooSmallForItsExplorerStillShowsTheClassOfItsSource() {
		JDPSourceLayout small = new JDPSourceLayout();
		WidgetHost.edt(() -> small.InitClass(admin, new Panel(), ""));
		WidgetHost smallHost = new WidgetHost(small, 500, 300);
		try {
			WidgetHost.edt(() -> small.setSourceFile("src/main/java/Screen2.java", new JDPMethodTree(admin)));
			ClientHarness.waitFor(() -> small.sourcePanel.getText().contains("class Screen2 extends JDPClassLayout"), 15);
			// A negative height shows the explorer squeezed out of the 500 by 300 host while the
			// source still loads.
			assertTrue(small.JDPMethodExplorer1.bounds().height < 0, small.JDPMethodExplorer1.bounds().toString());
		} finally {
			smallHost.close();
		}
	}

	/** The designer's Source view pressed: the module's source loaded into its source editor. */
	static JDPSourceLayout sourceView(JDPLayoutMgr builder) {
		JDPSourceLayout editor = builder.sourceLayout;
		// Pressing Source starts a background load; the wait lasts until the tree root matches the
		// project name and loading has ended.
		ClientHarness.onEdt(() -> builder.setButton("Source"));
		ClientHarness.waitFor(() -> editor.mt.treeRoot != null && builder.appName.equals(editor.mt.treeRoot.name) && !editor.JDPMethodExplorer1.loadingStatus, 30);
		return editor;
	}

	@Test
	public void designerSourceViewEditsTheModuleAndItsSaveKeepsAVariableDefinition() throws Exception {
		JDPLayoutMgr builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		// The JDPGenerateSourceTest helpers work on its static builder, so it is set before
		// newProject and save.
		JDPGenerateSourceTest.builder = builder;
		JDPGenerateSourceTest.newProject("SrcEdited");
		JDPSourceLayout editor = sourceView(builder);
		assertNotNull(editor.mt.findLeaf(editor.mt.findLeaf(editor.mt.treeRoot, "Methods"), "InitClass(JDPUser,Panel,String)"));
		assertTrue(editor.JDPMethodExplorer1.sp.classHeader.actualSource.contains("class SrcEdited extends JDPClassLayout"));
		define(editor, JDPSourceParser.GLOBALVARIABLE, "count", "int", "Rows read");
		JDPGenerateSourceTest.save();
		java.io.File file = new java.io.File(TestServer.dir, "SrcEdited.java");
		String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()));
		assertTrue(saved.contains("int count;") && saved.contains("public void InitClass(JDPUser parentUser"), saved);
		// The saved module must compile on the test classpath; run returns 0 on success, and the
		// output goes to TestServer.dir.
		assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
			System.getProperty("java.class.path"), "-d", TestServer.dir.getPath(), file.getPath()), saved);
		// the changed source is not built anew when the Source view is shown again
		JDPMethodTree mt = editor.mt;
		sourceView(builder);
		// The very same tree object shows that the second Source press reused the edited source.
		assertSame(mt, editor.mt);
	}

	@Test
	public void membersTypedIntoTheClassTextAreSavedOnceInTheirOrderAndCompile() throws Exception {
		JDPLayoutMgr builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		JDPGenerateSourceTest.builder = builder;
		JDPGenerateSourceTest.newProject("SrcTyped");
		JDPSourceLayout editor = sourceView(builder);
		JDPSourceItem classItem = editor.JDPMethodExplorer1.sp.classHeader;
		String header = classItem.actualSource;
		WidgetHost.edt(() -> editor.setSourceItem(classItem));
		// typed with pauses, half-typed states among them, then the text left
		String[] typing = {"\n\tint count = 0;\n", "\n\tint count = 0;\n\tvoid bu", "\n\tint count = 0;\n\tvoid bump() { count++; user.",
			"\n\tint count = 0;\n\tvoid bump() { count++; }\n\tchar open() { return '{'; }\nvoid reset() { count = 0; }\n"};
		for (String typed : typing) {
			WidgetHost.edt(() -> {
				editor.sourcePanel.setText(header + typed);
				// The caret goes to the end of the typed text, as if the user had just typed it.
				editor.sourcePanel.select((header + typed).length(), (header + typed).length());
				// A key release starts a background parse (threadRunning), and each state's parse
				// must end before the next text replaces it.
				editor.sourcePanel.dispatchEvent(new java.awt.event.KeyEvent(editor.sourcePanel, java.awt.event.KeyEvent.KEY_RELEASED,
					System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_K, 'k'));
			});
			ClientHarness.waitFor(() -> !editor.threadRunning, 10);
		}
		WidgetHost.edt(() -> editor.sourcePanel.dispatchEvent(new java.awt.event.FocusEvent(editor.sourcePanel, java.awt.event.FocusEvent.FOCUS_LOST)));
		// Trailing commas in section make "count," match the whole entry count, which must appear
		// exactly once even though four typed states declared it.
		assertEquals(1, count(section(editor.mt, "Global Variables"), "count,"), section(editor.mt, "Global Variables"));
		assertTrue(section(editor.mt, "Methods").endsWith(",bump(),open(),reset(),"), section(editor.mt, "Methods"));
		JDPGenerateSourceTest.save();
		java.io.File file = new java.io.File(TestServer.dir, "SrcTyped.java");
		String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()));
		assertEquals(1, count(saved, "int count = 0;"), saved);
		// The only "void bu" is in bump; the half-typed state did not leave a method of its own.
		assertEquals(1, count(saved, "void bu"), saved);
		assertEquals(1, count(saved, "class SrcTyped"), saved);
		// The saved order follows the typed order: count, then bump, then reset.
		assertTrue(saved.indexOf("int count") < saved.indexOf("void bump() { count++; }") && saved.indexOf("void bump") < saved.indexOf("void reset"), saved);
		assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
			System.getProperty("java.class.path"), "-d", TestServer.dir.getPath(), file.getPath()), saved);
	}

	@Test
	public void explorerDrawsTheGeneratedModulesClassWithItsMembers() {
		JDPLayoutMgr builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		JDPGenerateSourceTest.builder = builder;
		JDPGenerateSourceTest.newProject("SrcExplored");
		JDPMethodExplorer explorer = sourceView(builder).JDPMethodExplorer1;
		// Drawing onto an off-screen image runs the explorer's layout without a screen, which
		// fills nodeRoot and displayedNodes.
		WidgetHost.edt(() -> explorer.update(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()));
		assertSame(explorer.sp.classHeader, explorer.nodeRoot.item);
		java.util.Vector drawn = new java.util.Vector();
		for (int i = 0; i < explorer.displayedNodes.size(); i++) drawn.addElement(((JDPMethodNode)explorer.displayedNodes.elementAt(i)).item);
		java.util.Vector members = explorer.sp.classHeader.components;
		assertTrue(members.contains(item(explorer, "InitClass")) && members.contains(item(explorer, "jaggSQL")));
		for (int i = 0; i < members.size(); i++)
			assertTrue(drawn.contains(members.elementAt(i)), ((JDPSourceItem)members.elementAt(i)).name);
	}

	/** The names in a section of the tree, each followed by a comma. */
	static String section(JDPMethodTree mt, String name) {
		StringBuffer sb = new StringBuffer();
		// Each leaf name gets a comma after it, including the last, so a name can be matched
		// together with its end.
		java.util.Vector v = mt.findLeaf(mt.treeRoot, name).leaves;
		for (int i = 0; i < v.size(); i++) sb.append(((JDPTreeBranch)v.elementAt(i)).name).append(",");
		return sb.toString();
	}

	static int count(String text, String part) {
		int n = 0;
		// The search resumes one character after each match, so overlapping matches are counted
		// too; for example, "aaa" holds "aa" twice.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
		return n;
	}

	/** The type-ahead list after typing: the method's text with typed in place of old, the caret after it. */
	static String typeAhead(String source, String old, String typed) {
		// Every occurrence of old is replaced, and the caret goes after the first occurrence of
		// typed.
		String text = source.replace(old, typed);
		return typeAhead(layout, text, text.indexOf(typed) + typed.length());
	}

	/** The type-ahead list of the editor after typing text, the caret at caret. */
	static String typeAhead(JDPSourceLayout layout, String text, int caret) {
		// the list that a pause in typing fills is written after the last key; the focus that the
		// editor moves to its list and back can leave a panel that had it (the definition panel
		// writes its item back into the text), so the key is typed again, as a user would
		int tries = 0;
		// Up to three attempts, repeated only while the list stays empty.
		do {
			ClientHarness.waitFor(() -> !layout.threadRunning, 10);
			WidgetHost.edt(() -> {
				// The list is cleared first, so that entries left from an earlier call cannot pass
				// as the result.
				layout.methodList.clear();
				layout.sourcePanel.setText(text);
				layout.sourcePanel.select(caret, caret);
				layout.sourcePanel.dispatchEvent(new java.awt.event.KeyEvent(layout.sourcePanel, java.awt.event.KeyEvent.KEY_RELEASED,
					System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_K, 'k'));
			});
			ClientHarness.waitFor(() -> !layout.threadRunning, 10);
		} while (layout.methodList.countItems() == 0 && ++tries < 3);
		return WidgetHost.items(layout.methodList).toString();
	}
}
