/*
 * Drives the Application Builder screen against the test database, behind the developer licence
 * check that its Project Manager shows when it opens. A one-time setup builds two tables, logs in
 * admin, opens the builder and keeps its Project Manager and the status message shown on opening.
 * Tests that build a layout start a project with newProject, drop palette entries onto the
 * module's root branch, fill the data source through addColumns and pick a table with pickTable.
 * They then check the builder's panels, the saved .jdp file or the JDPClassDef rows counted by
 * projectRows. All tests share the static builder, and screen changes go through
 * ClientHarness.onEdt.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Application Builder, opened by admin from Application Builder / Application Builder. With
 * no licence key its Project Manager refuses the developer; the tests go on behind that check by
 * calling the Project Manager's own steps (New, Edit). The tables BldItems (key id) and BldNoKey
 * (no key) are the tests' own.
 */
public class JDPLayoutMgrTest {
	static JDPUser admin;
	/**
	 * Opened once for the whole class, so each test finds the layout that the test before it left
	 * until newProject replaces it.
	 */
	static JDPLayoutMgr builder;
	static JDPProjectMgr pm;
	/**
	 * The status message read right after opening; later steps overwrite it.
	 */
	static String refusal;

	@BeforeAll
	static void open() throws Exception {
		ClientHarness.client();
		// Each table is dropped first, so a rerun starts from empty tables; BldItems gets a
		// primary key on id, and BldNoKey gets no key, for the no-key test.
		TestDb.update("DROP TABLE IF EXISTS BldItems");
		TestDb.update("CREATE TABLE BldItems (id int PRIMARY KEY, name varchar(20), price float)");
		TestDb.update("DROP TABLE IF EXISTS BldNoKey");
		TestDb.update("CREATE TABLE BldNoKey (code varchar(5), qty int)");
		admin = ClientHarness.login("admin", "secret");
		builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		pm = builder.projectMgr;
		// Read at once, before any test can put its own message in the status line.
		refusal = admin.mainmsg.getStatusMsg();
	}

	/** A new project of that name, opened in the designer. */
	static void newProject(String name) {
		ClientHarness.newProject(builder, name);
	}

	/** A Columns component dropped on the module, with the test database as its data source. */
	static JDPTreeBranch addColumns() {
		// getTreeBranch returns the path to the entry, and that whole array is the drag source;
		// the target is the module's root branch compTree.
		JDPTreeBranch[] columns = builder.palette.getTreeBranch("Columns");
		ClientHarness.onEdt(() -> builder.checkDragNDrop(columns, new JDPTreeBranch[] {builder.compTree}));
		// The branch that the drop just created; the tests use it to reach its related panels.
		JDPTreeBranch b = builder.layoutTree.getLastAddedBranch();
		// In the tests, relatedComps holds the data source panel at 0, the table panel at 1 and
		// the column panel at 2.
		JDPSelectDSN dsn = (JDPSelectDSN)b.relatedComps[0];
		ClientHarness.onEdt(() -> {
			// The branch is selected and its properties shown, and the Settings view is opened, so
			// the panels belong to this branch before their fields are set.
			builder.layoutTree.select(builder.layoutTree.getTreeBranchNames(b));
			builder.setProperties(b);
			builder.setButton("Settings");
			// Data source JDP plus the test database's suffix, user and password let the table
			// panel connect when it lists tables.
			dsn.datasource.setText("JDP");
			dsn.jdbcsuffix.setText(TestDb.SUFFIX);
			dsn.userid.setText(TestDb.USER);
			dsn.password.setText(TestDb.PASSWORD);
		});
		return b;
	}

	/** The table picked in the table panel and accepted. */
	static void pickTable(JDPSelectTable t, String table) {
		ClientHarness.onEdt(() -> {
			// The table tab is brought up first, and the list is refreshed only when it is empty,
			// so a list that is already filled (for example after a join was added) is kept.
			JDPUtils.getTabPanel(t).select("Select Table");
			if (t.tables.countItems() == 0) t.refresh();
		});
		// getItem gives a negative index when the name is absent; the failure message then lists
		// the table names that the panel holds.
		int n = t.tables.getItem(table);
		assertTrue(n >= 0, Arrays.asList(t.tableName).toString());
		// A single click selects the table, and Accept passes it on to the column panel.
		ClientHarness.click(t.tables, n, 1);
		ClientHarness.press(t, "Accept");
	}

	/**
	 * Counts the JDPClassDef rows of system 01001 with that class name; the name goes into the SQL
	 * text unquoted, so it must hold no quote mark.
	 */
	static int projectRows(String name) throws Exception {
		try (Connection c = TestDb.connect(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT COUNT(*) FROM JDPClassDef WHERE JDPSystem = '01001' AND ClassName = '" + name + "'")) {
			// COUNT(*) always yields one row, so next() is called only to move onto it.
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void opensFromItsMenuWithTheDeveloperLicenceRefused() {
		assertNotNull(builder);
		// With the developer refused, the project list and project button 3 stay disabled.
		assertFalse(pm.searchResults.tree.isEnabled());
		assertFalse(pm.btns.button[3].isEnabled());
		assertTrue(refusal.startsWith("Your developer license only allows 0 developer."), refusal);
	}

	@Test
	void projectIsLoadedBackWithItsTableAndColumns() throws Exception {
		newProject("BldOrders");
		assertEquals("BldOrders", builder.appName);
		assertEquals("Designer", builder.tabs.getSelectedItem());
		JDPTreeBranch b = addColumns();
		assertEquals("Columns1", b.name);
		// Tables appear schema-qualified and in lower case, as the database reports them.
		pickTable((JDPSelectTable)b.relatedComps[1], "public.blditems");
		JDPSelectColumns cols = (JDPSelectColumns)b.relatedComps[2];
		// Picking a table preselects all of its columns and puts its primary key, id, in the
		// update key list.
		assertEquals(Arrays.asList("id", "name", "price"), Arrays.asList(cols.columns.getSelectedItems()));
		assertEquals(Arrays.asList("id"), Arrays.asList(cols.keysUpdate.getSelectedItems()));
		ClientHarness.press(cols, "Accept");
		// Component 5 of the button panel is the Save button; an ActionEvent with command Save is
		// dispatched to it, as a press would.
		Button save = (Button)builder.buttonPanel.getComponent(5);
		ClientHarness.onEdt(() -> save.dispatchEvent(new ActionEvent(save, ActionEvent.ACTION_PERFORMED, "Save")));
		// Saving writes the project to Applications/Wizard under the project name.
		assertTrue(new File(TestServer.dir, "Applications/Wizard/BldOrders.jdp").exists());

		ClientHarness.onEdt(() -> {
			// The saved properties are cleared and a new layout is made, so what follows must come
			// from the saved project and not from memory.
			admin.saveProperties.clear();
			builder.newLayout();
		});
		// Project button 2 loads the saved project back into the designer, as the asserts below
		// show.
		ClientHarness.pressProjectButton(pm, 2);
		JDPTreeBranch[] loaded = builder.layoutTree.getTreeBranch("Columns1");
		assertNotNull(loaded);
		// The last element of the returned path is the branch itself.
		JDPTreeBranch c = loaded[loaded.length - 1];
		assertEquals("JDPColumns", c.compType);
		JDPSelectTable t = (JDPSelectTable)c.relatedComps[1];
		assertEquals("public.blditems", t.tables.getSelectedItem());
		assertEquals("JDP", ((JDPSelectDSN)c.relatedComps[0]).datasource.getText());
		JDPSelectColumns lc = (JDPSelectColumns)c.relatedComps[2];
		assertEquals(Arrays.asList("id", "name", "price"), Arrays.asList(lc.columns.getSelectedItems()));
		assertEquals(Arrays.asList("id"), Arrays.asList(lc.keysUpdate.getSelectedItems()));
	}

	@Test
	void joinedTableAddsItsColumnsUnderItsAlias() {
		newProject("BldJoin");
		JDPTreeBranch b = addColumns();
		JDPSelectTable t = (JDPSelectTable)b.relatedComps[1];
		// refresh fills the secondary table list, stables, which the join is picked from.
		ClientHarness.onEdt(() -> t.refresh());
		int joined = t.stables.getItem("public.bldnokey");
		ClientHarness.onEdt(() -> {
			t.stables.select(joined);
			// The main table takes alias a, and the joined table the alias that the panel gave it
			// in stableAlias.
			t.joinCondition.setText("a.name = " + t.stableAlias[joined] + ".code");
		});
		// Add stores the join before the main table is picked, so the column panel receives the
		// columns of both tables.
		ClientHarness.press(t, "Add");
		pickTable(t, "public.blditems");
		JDPSelectColumns cols = (JDPSelectColumns)b.relatedComps[2];
		String alias = t.stableAlias[joined];
		// Every column is prefixed with its table's alias, for example a.id, and the joined
		// table's columns come after the main table's.
		assertEquals(Arrays.asList("a.id", "a.name", "a.price", alias + ".code", alias + ".qty"), Arrays.asList(cols.columns.getSelectedItems()));
		// Three update key candidates, the same number as BldItems has columns.
		assertEquals(3, cols.keysUpdate.countItems());
		assertEquals(Arrays.asList("a.name = " + alias + ".code"), Arrays.asList(t.joinConditions.getItem(0)));
	}

	@Test
	void tableWithoutKeyIsReportedAndItsColumnsAreNotAccepted() {
		newProject("BldNoKeyApp");
		JDPTreeBranch b = addColumns();
		pickTable((JDPSelectTable)b.relatedComps[1], "public.bldnokey");
		// Picking a table with no primary key reports it at once in the status line.
		assertTrue(admin.mainmsg.getStatusMsg().startsWith("No key defined for this table"), admin.mainmsg.getStatusMsg());
		JDPSelectColumns cols = (JDPSelectColumns)b.relatedComps[2];
		ClientHarness.press(cols, "Accept");
		// Accept is refused while no key is chosen, and the tab stays on Select Columns.
		assertEquals("You must select a key for selecting rows from this table.", admin.mainmsg.getStatusMsg());
		assertEquals("Select Columns", JDPUtils.getTabPanel(cols).getSelectedItem());
	}

	@Test
	void dataSourceTabListsTheSystemsDataSourcesAndAPickFillsItsSettings() {
		newProject("BldDsnPick");
		// The form wizard entry is found by its component type in the palette tree.
		JDPTreeBranch[] form = {JDPWizardsTest.find(builder.palette.treeRoot, "JDPWizForm")};
		ClientHarness.onEdt(() -> builder.checkDragNDrop(form, new JDPTreeBranch[] {builder.compTree}));
		JDPTreeBranch b = builder.layoutTree.getLastAddedBranch();
		JDPSelectDSN dsn = (JDPSelectDSN)b.relatedComps[0];
		ClientHarness.onEdt(() -> {
			builder.setProperties(b);
			builder.setButton("Settings");
		});
		// The Settings view lists the system's data sources by name; JDP is looked up in that
		// list.
		int n = Arrays.asList(dsn.dataSources.getItems()).indexOf("JDP");
		assertTrue(n >= 0, Arrays.asList(dsn.dataSources.getItems()).toString());
		ClientHarness.onEdt(() -> {
			dsn.dataSources.select(n);
			// List.select does not raise an event in AWT, so the LIST_SELECT event with the index
			// is posted by hand to run the screen's handler.
			dsn.dataSources.postEvent(new java.awt.Event(dsn.dataSources, java.awt.Event.LIST_SELECT, Integer.valueOf(n)));
		});
		// The pick fills the name, driver, prefix and suffix from the data source row.
		assertEquals(Arrays.asList("JDP", TestDb.DRIVER, TestDb.PREFIX, TestDb.SUFFIX), Arrays.asList(dsn.datasource.getText(),
			dsn.jdbcdriver.getText(), dsn.jdbcprefix.getText(), dsn.jdbcsuffix.getText()));
		// with the user id and password typed (a data source row may keep none), the table panel
		// reaches the data source with the settings picked
		ClientHarness.onEdt(() -> {
			dsn.userid.setText(TestDb.USER);
			dsn.password.setText(TestDb.PASSWORD);
		});
		pickTable((JDPSelectTable)b.relatedComps[1], "public.blditems");
	}

	@Test
	void projectNameThatExistsIsNotAddedTwice() throws Exception {
		newProject("BldTwice");
		// newProject adds exactly one JDPClassDef row for the name.
		assertEquals(1, projectRows("BldTwice"));
		JDPTreeBranch[] label = builder.palette.getTreeBranch("Label");
		ClientHarness.onEdt(() -> builder.checkDragNDrop(label, new JDPTreeBranch[] {builder.compTree}));
		Button save = (Button)builder.buttonPanel.getComponent(5);
		ClientHarness.onEdt(() -> save.dispatchEvent(new ActionEvent(save, ActionEvent.ACTION_PERFORMED, "Save")));
		java.nio.file.Path file = new File(TestServer.dir, "Applications/Wizard/BldTwice.jdp").toPath();
		// The file as the first save wrote it, so the second newProject can be checked to leave it
		// unchanged.
		String saved = new String(java.nio.file.Files.readAllBytes(file));
		assertTrue(saved.contains("Label1"), saved);
		newProject("BldTwice");
		// Still one row; the duplicate name is refused with a message, and the saved file stays
		// byte for byte the same.
		assertEquals(1, projectRows("BldTwice"));
		assertEquals("A project with this name already exists.", admin.mainmsg.getStatusMsg());
		assertEquals(saved, new String(java.nio.file.Files.readAllBytes(file)));
	}

	@Test
	void removeRefusedAfterNewLeavesTheNextApplyAnUpdate() throws Exception {
		newProject("BldKept");
		// Button 3 and then button 5 with no project picked in the list end with the refusal
		// checked below.
		ClientHarness.pressProjectButton(pm, 3);
		ClientHarness.pressProjectButton(pm, 5);
		assertEquals("You must first make a selection", admin.mainmsg.getStatusMsg());
		ClientHarness.onEdt(() -> { // the project picked in the list
			// Picks the project by its path: system description, user name, then project name, at
			// level 3.
			pm.searchResults.tree.select(new String[] {admin.JDPSystemDesc, admin.cust.username, "BldKept"}, 3);
			// The list's action event is queued and pm.run is called directly, so the event is
			// handled before the next assert.
			pm.eventVector.addElement(new java.awt.Event(pm.searchResults.tree, java.awt.Event.ACTION_EVENT, null));
			pm.run();
		});
		assertEquals("BldKept", pm.ClassName.getText());
		ClientHarness.pressProjectButton(pm, 0);
		// Still one row, so button 0 updated the project instead of adding a second row.
		assertEquals(1, projectRows("BldKept"));
	}

	@Test
	void previewShowsTheModuleTheBuilderHolds() {
		newProject("BldPreview");
		JDPTreeBranch[] label = builder.palette.getTreeBranch("Label");
		ClientHarness.onEdt(() -> builder.checkDragNDrop(label, new JDPTreeBranch[] {builder.compTree}));
		// The module panel is the object held by the root branch.
		Component module = (Component)builder.compTree.thisObject;
		// Opening Preview moves the module panel into the preview screen.
		Component preview = ClientHarness.open(admin, "Application Builder", "Preview");
		assertSame(preview, module.getParent());
		assertTrue(module.isShowing());
		assertTrue(((java.awt.Container)module).getComponent(0) instanceof java.awt.Label);
		// Reopening the builder and switching to Layout puts the module back into lView.
		ClientHarness.open(admin, "Application Builder", "Application Builder");
		ClientHarness.onEdt(() -> builder.setButton("Layout"));
		assertSame(builder.lView, module.getParent());
	}

	@Test
	void paletteEntryDraggedOntoTheLayoutTreeIsAdded() {
		newProject("BldDrag");
		JDPTreeBranch[] entry = builder.palette.getTreeBranch("TextArea");
		JDPTreePicker from = builder.palette, to = builder.layoutTree;
		// Waits until the entry's row is laid out in the palette and the layout tree is on screen,
		// because both locations are needed below.
		ClientHarness.waitFor(() -> from.rows.contains(entry[entry.length - 1]) && to.isShowing(), 10);
		ClientHarness.onEdt(() -> {
			// Middle of the entry's row: a 2-pixel top margin plus the row index times the row
			// height plus half a row; with index 3 and row height 20 that is 2 + 60 + 10 = 72.
			int y = 2 + from.rows.indexOf(entry[entry.length - 1]) * from.rowHeight + from.rowHeight / 2;
			// 8 pixels into the entry's text, so the press lands on the entry.
			int x = entry[entry.length - 1].textRect.x + 8;
			Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
			// The target is turned into palette coordinates by the difference of the two screen
			// locations, then moved 30 pixels right and into the middle of the layout tree's first
			// row.
			int tx = b.x - a.x + 30, ty = b.y - a.y + 2 + to.rowHeight / 2;
			// Press, drag and release all go to the palette, since in AWT a drag's events go to
			// the component where the press happened.
			from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
			from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, tx, ty, 0, false, MouseEvent.BUTTON1));
			from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, tx, ty, 1, false, MouseEvent.BUTTON1));
		});
		JDPTreeBranch added = builder.layoutTree.getCurrentBranch();
		assertEquals("TextArea1", added.name);
		assertSame(builder.compTree, builder.layoutTree.getTreeBranch(added)[0]);
		assertSame(builder.compTree.thisObject, ((Component)added.thisObject).getParent());
		// Once the drop is done, the drag panel is hidden.
		assertFalse(builder.dragPanel.isVisible());
	}
}
