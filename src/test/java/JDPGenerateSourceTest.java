/*
 * Builds modules in the Application Builder the way a user would, then checks the designer's
 * generated source by compiling it, opening the class from a new menu row and driving it against
 * tables made in the test database. Each test starts a new project, drops a data component on a
 * table, accepts the wizard tabs it needs and calls saveCompileAndOpen. That call saves, compiles
 * into target/test-classes, adds a JDPAppBuilder row through ExamplesTest.addRow and opens the
 * module. The opened module's fields are read by reflection under the names the generator gives
 * them. The instance manager tests pick a constructor, parameter and value in its trees, then
 * accept. One builder and one admin, set in @BeforeAll, serve all tests, and each test uses its
 * own menu number.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Event;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The designer's source (JDPGenerateSource, the templates of jdp/Applications/Layouts) and its
 * instance manager, in the Application Builder opened by admin from its menu entry. With no
 * licence key the Project Manager refuses the developer; the tests go on behind that check by
 * calling its own steps (New, Edit).
 */
public class JDPGenerateSourceTest {
	static JDPUser admin;
	static JDPLayoutMgr builder;

	@BeforeAll
	static void open() {
		ClientHarness.client();
		admin = UserScreens.admin();
		// The builder is opened once; every test starts its own project in it.
		builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
	}

	/** A new project of that name, opened in the designer behind the Project Manager's check. */
	static void newProject(String name) {
		ClientHarness.newProject(builder, name);
		// The assert confirms that the designer switched to the new project before anything is
		// dropped.
		assertEquals(name, builder.appName);
	}

	/** The palette's entry of that type (or, for a class it does not offer, one named in full) dropped on the module. */
	static JDPTreeBranch drop(String compType) {
		// Looks the type up in the palette tree. When it is absent, a bare branch is made whose
		// name is the simple class name, so "java.awt.Button" gives "Button", and whose compType
		// is the full name.
		JDPTreeBranch offered = JDPWizardsTest.find(builder.palette.treeRoot, compType);
		JDPTreeBranch entry = offered != null ? offered : new JDPTreeBranch();
		if (offered == null) {
			entry.name = compType.substring(compType.lastIndexOf('.') + 1);
			entry.compType = compType;
		}
		// Dropped on the module's root branch; the branch the layout tree added last is returned,
		// which is the new one only because this call immediately follows the drop.
		ClientHarness.onEdt(() -> builder.checkDragNDrop(new JDPTreeBranch[] {entry}, new JDPTreeBranch[] {builder.compTree}));
		return builder.layoutTree.getLastAddedBranch();
	}

	@Test
	void sourceOfAOneFieldFormCompilesOpensFromItsMenuRowAndAddsARow() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS genitems");
		// Made fresh each run, so the module's Add leaves exactly one Widget row to count.
		TestDb.update("CREATE TABLE genitems (name varchar(20) PRIMARY KEY)");
		newProject("GenOneField");
		// a form on the table's one column, through its data source, table, columns and layout tabs
		JDPTreeBranch form = onTable("JDPWizForm", "public.genitems");
		// The settings screen is accepted as offered.
		JDPWizardsTest.accept(form, JDPWizardsTest.screen(form, JDPScreenSettings.class));
		// its search panel and result list on that column
		JDPSearchLayout search = JDPWizardsTest.screen(form, JDPSearchLayout.class);
		// tab takes the screen's index among relatedComps, so each wizard screen is brought
		// forward before its columns are checked.
		JDPWizardsTest.tab(form, Arrays.asList(form.relatedComps).indexOf(search));
		JDPWizardsTest.check(search.columns, 0, true);
		ClientHarness.press(search, "Accept");
		JDPListLayout list = JDPWizardsTest.screen(form, JDPListLayout.class);
		JDPWizardsTest.tab(form, Arrays.asList(form.relatedComps).indexOf(list));
		JDPWizardsTest.check(list.columns, 0, true);
		ClientHarness.press(list, "Accept");
		JDPScreenLayout layout = JDPWizardsTest.screen(form, JDPScreenLayout.class);
		JDPWizardsTest.check(layout.columns, 0, true);
		JDPWizardsTest.accept(form, layout);
		// and a choice of typed entries
		JDPTreeBranch choice = drop("JDPChoice");
		JDPChoiceLayout entries = JDPWizardsTest.screen(choice, JDPChoiceLayout.class);
		ClientHarness.onEdt(() -> {
			// The choice's properties are shown and its Settings button pressed before its entry
			// tab is selected.
			builder.setProperties(choice);
			builder.setButton("Settings");
		});
		JDPWizardsTest.tab(choice, Arrays.asList(choice.relatedComps).indexOf(entries));
		ClientHarness.onEdt(() -> {
			entries.textchoicevalue[0].setText("Red");
			// The second entry holds quotes; the last assert shows they survive generation and
			// compilation unchanged.
			entries.textchoicevalue[1].setText("Blue \"2\"");
		});
		ClientHarness.press(entries, "Accept");
		// With the source view open, editedSource is checked for the form's insert with a ?
		// placeholder for name.
		JDPSourceLayoutTest.sourceView(builder);
		assertTrue(builder.editedSource().contains("INSERT INTO public.genitems (name) VALUES (?)"), builder.editedSource());
		Object module = saveCompileAndOpen("GenOneField", 91, "Gen One Field");
		// Generated fields add 1 to the column name, so column name becomes field name1;
		// JDPWizForm1RL1 holds the form's search results.
		java.awt.TextField name = (java.awt.TextField)module.getClass().getDeclaredField("name1").get(module);
		assertTrue(name.isShowing());
		assertNotNull(module.getClass().getDeclaredField("JDPWizForm1RL1").get(module));
		ClientHarness.onEdt(() -> name.setText("Widget"));
		ClientHarness.press((java.awt.Component)module, "Add");
		assertEquals("1", UserScreens.value("SELECT COUNT(*) FROM genitems WHERE name = 'Widget'"));
		JDPChoice loaded = (JDPChoice)module.getClass().getDeclaredField("DataChoice1").get(module);
		assertEquals(Arrays.asList("Red", "Blue \"2\""), Arrays.asList(loaded.getItem(0), loaded.getItem(1)));
	}

	/** A date (yyyy-mm-dd) as a date field shows it. */
	static String shown(String date) {
		// Builds a Date at local midnight through java.sql.Date and formats it as JDPDate does, so
		// expected values follow the field's display format.
		return JDPDate.format(new java.util.Date(java.sql.Date.valueOf(date).getTime()));
	}

	/** A customers table of two rows. */
	static void customers() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS customers");
		// Two rows covering an int key, text columns, a numeric with no size and a date, which the
		// date, numeric and grid tests need.
		TestDb.update("CREATE TABLE customers (id int PRIMARY KEY, name varchar(20), city varchar(20), status varchar(10), amount numeric, joined date)");
		TestDb.update("INSERT INTO customers VALUES (1, 'Alice', 'Leeds', 'New', 10.5, '2024-01-15'), (2, 'Bob', 'Paris', 'Old', 3, '2023-06-01')");
	}

	/** A form module of the customers table: every column on the form, name in its result list. */
	static Object formOfCustomers(String module, int number, String desc) throws Exception {
		customers();
		newProject(module);
		JDPTreeBranch form = onTable("JDPWizForm", "public.customers");
		JDPWizardsTest.accept(form, JDPWizardsTest.screen(form, JDPScreenSettings.class));
		JDPListLayout list = JDPWizardsTest.screen(form, JDPListLayout.class);
		JDPWizardsTest.tab(form, Arrays.asList(form.relatedComps).indexOf(list));
		// getItem finds the entry by column name, so the check does not depend on column order.
		JDPWizardsTest.check(list.columns, list.columns.getItem("name"), true);
		ClientHarness.press(list, "Accept");
		JDPScreenLayout layout = JDPWizardsTest.screen(form, JDPScreenLayout.class);
		// Every column is checked for the form.
		for (int i = 0; i < layout.columns.countItems(); i++) JDPWizardsTest.check(layout.columns, i, true);
		JDPWizardsTest.accept(form, layout);
		return saveCompileAndOpen(module, number, desc);
	}

	@Test
	void fieldOfANumericOfNoSizeIsAsWideAsOneOfUnknownSize() throws Exception {
		Object module = formOfCustomers("GenNumericForm", 124, "Gen Numeric Form");
		// amount is numeric with no precision, and its field comes out 40 columns wide.
		assertEquals(40, ((java.awt.TextField)module.getClass().getDeclaredField("amount1").get(module)).getColumns());
	}

	@Test
	void formWithADateColumnStartsEmptyAndReadsUpdatesAndAddsTheDateButNoDateThatIsNotOne() throws Exception {
		Object module = formOfCustomers("GenDateForm", 99, "Gen Date Form");
		java.awt.TextField id = (java.awt.TextField)module.getClass().getDeclaredField("id1").get(module);
		JDPDate joined = (JDPDate)module.getClass().getDeclaredField("joined1").get(module);
		// Both fields start empty: nothing is read until a row is picked.
		assertEquals(Arrays.asList("", ""), Arrays.asList(id.getText(), joined.getText()));
		// the first row picked in the result list
		JDPSearchResults rows = (JDPSearchResults)module.getClass().getDeclaredField("JDPWizForm1RL1").get(module);
		ClientHarness.onEdt(() -> {
			// Key 1 selected, then an ACTION_EVENT from the list is posted to the module, as a
			// pick does, which loads Alice's row.
			rows.setSelectedKey(new String[] {"1"});
			((java.awt.Component)module).postEvent(new Event(rows, Event.ACTION_EVENT, null));
		});
		assertEquals(shown("2024-01-15"), joined.getText());
		ClientHarness.onEdt(() -> joined.setText(shown("2024-02-01")));
		ClientHarness.press((java.awt.Component)module, "Apply");
		// The status line is the failure message, so a database error shows when the date was not
		// written.
		assertEquals("2024-02-01", UserScreens.value("SELECT joined FROM customers WHERE id = 1"), admin.mainmsg.getStatusMsg());
		ClientHarness.onEdt(() -> id.setText("3"));
		ClientHarness.press((java.awt.Component)module, "Add");
		// Add writes the date still in the field, 2024-02-01, under the new key 3.
		assertEquals("2024-02-01", UserScreens.value("SELECT joined FROM customers WHERE id = 3"), admin.mainmsg.getStatusMsg());
		// typed: a date that is not one is not added, JDPDate's message shows; a date is
		ClientHarness.onEdt(() -> { id.setText("4"); joined.text.setText("2024-13-45"); });
		ClientHarness.press((java.awt.Component)module, "Add");
		// Month 13 is refused: JDPLang's Message11 is on the status line and no row 4 exists.
		assertEquals(Arrays.asList(JDPLang.get("Message11"), "0"), Arrays.asList(admin.mainmsg.getStatusMsg(), UserScreens.value("SELECT COUNT(*) FROM customers WHERE id = 4")));
		// 06/01/24 typed into the field's text is read as 2024-06-01 and added.
		ClientHarness.onEdt(() -> joined.text.setText("06/01/24"));
		ClientHarness.press((java.awt.Component)module, "Add");
		assertEquals("2024-06-01", UserScreens.value("SELECT joined FROM customers WHERE id = 4"), admin.mainmsg.getStatusMsg());
		// cleared with no date: no date shown or read
		ClientHarness.onEdt(() -> joined.setDate(null));
		assertEquals(Arrays.asList("", null), Arrays.asList(joined.getText(), joined.getDate()));
	}

	@Test
	void gridShowsAndWritesDatesAsTheDesignersGridKeepsItsHeadersAndSearches() throws Exception {
		customers();
		newProject("GenGridDates");
		JDPTreeBranch grid = onTable("JDPWizGrid", "public.customers");
		JDPSearchLayout search = JDPWizardsTest.screen(grid, JDPSearchLayout.class);
		JDPWizardsTest.tab(grid, Arrays.asList(grid.relatedComps).indexOf(search));
		JDPWizardsTest.check(search.columns, search.columns.getItem("city"), true);
		ClientHarness.press(search, "Accept");
		JDPListLayout list = JDPWizardsTest.screen(grid, JDPListLayout.class);
		JDPWizardsTest.tab(grid, Arrays.asList(grid.relatedComps).indexOf(list));
		JDPWizardsTest.check(list.columns, list.columns.getItem("name"), true);
		ClientHarness.press(list, "Accept");
		// name headed "Customer", city and joined
		JDPGridSettings g = JDPWizardsTest.screen(grid, JDPGridSettings.class);
		JDPWizardsTest.tab(grid, Arrays.asList(grid.relatedComps).indexOf(g));
		JDPWizardsTest.check(g.columns, g.columns.getItem("name"), true);
		// fieldltext sets the header of the column just checked; city and joined keep their
		// default headers, City and Joined.
		ClientHarness.onEdt(() -> g.fieldltext.setText("Customer"));
		JDPWizardsTest.check(g.columns, g.columns.getItem("city"), true);
		JDPWizardsTest.check(g.columns, g.columns.getItem("joined"), true);
		JDPWizardsTest.accept(grid, g);
		Object module = saveCompileAndOpen("GenGridDates", 100, "Gen Grid Dates");
		JDPTextGrid cells = (JDPTextGrid)module.getClass().getDeclaredField("JDPWizGrid1GL11").get(module);
		assertEquals(Arrays.asList("Customer", "City", "Joined"), Arrays.asList(cells.columnHeader));
		// currentText is indexed [column][row]: column 2 (joined), row 0 (id 1).
		assertEquals(shown("2024-01-15"), cells.currentText[2][0]);
		// a date that is not one: nothing is written, JDPDate's message shows
		ClientHarness.onEdt(() -> { cells.storeText(1, 0, "Lewes"); cells.storeText(2, 1, "2024-13-45"); });
		ClientHarness.press((java.awt.Component)module, "Apply");
		assertEquals(Arrays.asList(JDPLang.get("Message11"), "Leeds", "2023-06-01"), Arrays.asList(admin.mainmsg.getStatusMsg(),
			UserScreens.value("SELECT city FROM customers WHERE id = 1"), UserScreens.value("SELECT joined FROM customers WHERE id = 2")));
		// Valid dates in both rows: row 1 keeps its date and row 0 takes 2024-02-01.
		ClientHarness.onEdt(() -> { cells.storeText(2, 0, shown("2024-02-01")); cells.storeText(2, 1, shown("2023-06-01")); });
		ClientHarness.press((java.awt.Component)module, "Apply");
		assertEquals("2024-02-01", UserScreens.value("SELECT joined FROM customers WHERE id = 1"), admin.mainmsg.getStatusMsg());
		// City begins with Le
		JDPWhereClause where = (JDPWhereClause)module.getClass().getDeclaredField("JDPWizGrid1SP1").get(module);
		JDPSearchResults rows = (JDPSearchResults)module.getClass().getDeclaredField("JDPWizGrid1RL1").get(module);
		// The text is set and an ACTION_EVENT posted on the match field, as Enter sends it. Only
		// Leeds begins with Le, so key 1 alone is listed.
		ClientHarness.onEdt(() -> {
			where.matchConstant.setText("Le");
			where.matchConstant.postEvent(new Event(where.matchConstant, Event.ACTION_EVENT, "Le"));
		});
		assertEquals(Arrays.asList("1"), Arrays.asList(rows.recordKey0));
	}

	@Test
	void masterDetailGridHasTheColumnsOfItsGridTabAtTheDesignersWidths() throws Exception {
		customers();
		newProject("GenMasterColumns");
		JDPTreeBranch md = onTable("JDPWizMasterDetail", "public.customers");
		JDPWizardsTest.accept(md, JDPWizardsTest.screen(md, JDPScreenSettings.class));
		JDPListLayout list = JDPWizardsTest.screen(md, JDPListLayout.class);
		JDPWizardsTest.tab(md, Arrays.asList(md.relatedComps).indexOf(list));
		JDPWizardsTest.check(list.columns, list.columns.getItem("name"), true);
		ClientHarness.press(list, "Accept");
		JDPGridSettings g = JDPWizardsTest.screen(md, JDPGridSettings.class);
		JDPWizardsTest.tab(md, Arrays.asList(md.relatedComps).indexOf(g));
		for (String c : new String[] {"name", "status", "amount"}) JDPWizardsTest.check(g.columns, g.columns.getItem(c), true);
		JDPWizardsTest.accept(md, g);
		JDPScreenLayout layout = JDPWizardsTest.screen(md, JDPScreenLayout.class);
		JDPWizardsTest.check(layout.columns, 0, true);
		JDPWizardsTest.accept(md, layout);
		// The designer's grid is found by its generated name. The last branch of the path is the
		// grid itself, and its widths are cloned before saving so the expected array is a separate
		// copy.
		JDPTreeBranch[] designed = builder.layoutTree.getTreeBranch("JDPWizMasterDetail1GL11");
		int[] widths = ((JDPGridLayout)designed[designed.length - 1].thisObject).tableContents.columnWidth.clone();
		Object module = saveCompileAndOpen("GenMasterColumns", 101, "Gen Master Columns");
		JDPSearchResults rows = (JDPSearchResults)module.getClass().getDeclaredField("JDPWizMasterDetail1RL1").get(module);
		ClientHarness.onEdt(() -> {
			// Key 2 picks Bob's row, so the grid shows Bob, Old and 3.
			rows.setSelectedKey(new String[] {"2"});
			((java.awt.Component)module).postEvent(new Event(rows, Event.ACTION_EVENT, null));
		});
		JDPTextGrid cells = (JDPTextGrid)module.getClass().getDeclaredField("JDPWizMasterDetail1GL11").get(module);
		assertEquals(Arrays.asList("Name", "Status", "Amount"), Arrays.asList(cells.columnHeader));
		assertEquals(Arrays.asList("Bob", "Old", "3"), Arrays.asList(cells.currentText[0][0], cells.currentText[1][0], cells.currentText[2][0]));
		// laid out again, at the widths of the designer's grid
		assertArrayEquals(widths, cells.columnWidth);
		// The width equals the preferred width after loading.
		assertEquals(cells.getPreferredSize().width, cells.getSize().width);
	}

	/** A data component of that type dropped, on that table with all its columns, the key picked. */
	static JDPTreeBranch onTable(String compType, String table) {
		// The wizard helpers read the builder from a static, so it is set before each drop.
		JDPWizardsTest.builder = builder;
		JDPTreeBranch b = JDPWizardsTest.drop(compType);
		// relatedComps[1] is the table screen. relatedComps[2], the columns screen, is accepted as
		// offered with all columns.
		JDPSelectTable t = (JDPSelectTable)b.relatedComps[1];
		JDPWizardsTest.tab(b, 1);
		ClientHarness.onEdt(() -> t.tables.select(t.tables.getItem(table)));
		ClientHarness.press(t, "Accept");
		ClientHarness.press(b.relatedComps[2], "Accept");
		return b;
	}

	/**
	 * Save (which writes the module's source into the JDP directory); the source compiled onto the
	 * class path, given a row of the Application Builder menu and opened from it.
	 */
	static Object saveCompileAndOpen(String module, int number, String desc) throws Exception {
		save();
		// Save writes the source into TestServer.dir under the module's name.
		File java = new File(TestServer.dir, module + ".java");
		String source = new String(Files.readAllBytes(java.toPath()));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		File classes = new File("target/test-classes");
		// Compiled with the test class path into target/test-classes so the class loads by name
		// when its row opens. javac returns 0 on success, and the source is the failure message.
		assertEquals(0, javac.run(null, null, null, "-nowarn", "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(), java.getPath()), source);
		// addRow checks ExamplesTest.admin's status line, so it is pointed at this class's admin
		// first.
		ExamplesTest.admin = admin;
		JDPMenuMaint maint = (JDPMenuMaint)ClientHarness.open(admin, "System Maintenance", "Menu Maintenance");
		ExamplesTest.addRow(maint, "JDPAppBuilder", number, module, desc);
		Object opened = ClientHarness.open(admin, "Application Builder", desc);
		// The opened object's class must be the module, which shows that the new class was loaded.
		assertEquals(module, opened.getClass().getName());
		return opened;
	}

	/**
	 * A grid of that type on a new table of two rows (id, name), named as the module in lower case,
	 * in a new project, all its columns in its Grid tab; the module saved, compiled and opened
	 * from its menu row.
	 */
	static Object gridOfATable(String compType, String module, int number, String desc) throws Exception {
		// PostgreSQL folds unquoted names to lower case, so GenGrid gives the table gengrid, the
		// name the SELECTs use.
		String name = module.toLowerCase();
		TestDb.update("DROP TABLE IF EXISTS " + name);
		TestDb.update("CREATE TABLE " + name + " (id int PRIMARY KEY, name varchar(20))");
		TestDb.update("INSERT INTO " + name + " VALUES (1, 'One'), (2, 'Two')");
		newProject(module);
		JDPTreeBranch grid = onTable(compType, "public." + name);
		JDPGridSettings g = JDPWizardsTest.screen(grid, JDPGridSettings.class);
		// Select All puts both columns into the grid.
		ClientHarness.press(g, "Select All");
		JDPWizardsTest.accept(grid, g);
		return saveCompileAndOpen(module, number, desc);
	}

	@Test
	void gridOfATableShowsItsRowsAndSavesAChangedOne() throws Exception {
		Object module = gridOfATable("JDPWizGrid", "GenGrid", 92, "Gen Grid");
		JDPTextGrid rows = (JDPTextGrid)module.getClass().getDeclaredField("JDPWizGrid1GL11").get(module);
		// [0][1] is the second row's id, 2; [1][1] is its name.
		assertEquals(Arrays.asList("2", "Two"), Arrays.asList(rows.currentText[0][1], rows.currentText[1][1]));
		// a cell typed over, as the grid stores it
		ClientHarness.onEdt(() -> rows.storeText(1, 0, "Uno"));
		ClientHarness.press((java.awt.Component)module, "Apply");
		assertEquals("Uno", UserScreens.value("SELECT name FROM gengrid WHERE id = 1"), admin.mainmsg.getStatusMsg());
	}

	@Test
	void reportOfATableShowsItsGroupsSubtotalsAndTotal() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS genreport");
		TestDb.update("CREATE TABLE genreport (id int PRIMARY KEY, region varchar(20), units int)");
		TestDb.update("INSERT INTO genreport VALUES (1, 'North', 5), (2, 'South', 7), (3, 'North', 1)");
		newProject("GenReport");
		JDPTreeBranch report = onTable("JDPWizReport", "public.genreport");
		JDPSelectReportDef r = JDPWizardsTest.screen(report, JDPSelectReportDef.class);
		JDPWizardsTest.check(r.columns, r.columns.getItem("region"), true);
		ClientHarness.onEdt(() -> r.reportTitle.setText("Units by Region"));
		// Subtotals and a grand total on the first summed column.
		JDPWizardsTest.check(r.subTotals, 0, true);
		JDPWizardsTest.check(r.grandTotals, 0, true);
		JDPWizardsTest.accept(report, r);
		JDPGridSettings g = JDPWizardsTest.screen(report, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		JDPWizardsTest.accept(report, g);
		Object module = saveCompileAndOpen("GenReport", 93, "Gen Report");
		JDPTextGrid rows = (JDPTextGrid)module.getClass().getDeclaredField("JDPWizReport1GL11").get(module);
		java.util.List<String> units = new java.util.ArrayList<>();
		// Blank cells are skipped, leaving column 2's header, North's 5 and 1 with subtotal 6.0,
		// South's 7 with 7.0, and the total 5+1+7=13.0. Sums print as floats.
		for (String t : rows.currentText[2]) if (t != null && !t.equals("")) units.add(t);
		assertEquals(Arrays.asList("Units", "5", "1", "6.0", "7", "7.0", "13.0"), units);
		// Column 0 holds the title at row 1, North at row 4, an empty cell at 5 and Subtotal at 6.
		assertEquals(Arrays.asList("Units by Region", "North", "", "Subtotal"), Arrays.asList(rows.currentText[0][1], rows.currentText[0][4], rows.currentText[0][5], rows.currentText[0][6]));
	}

	@Test
	void reportClosesTheInnerGroupWhereOnlyTheOuterGroupChanges() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS genstores");
		TestDb.update("CREATE TABLE genstores (id int PRIMARY KEY, region varchar(20), store varchar(5), units int)");
		// Store B appears under both regions, so the inner group must close when the region
		// changes even though the store stays B.
		TestDb.update("INSERT INTO genstores VALUES (1, 'North', 'A', 5), (2, 'North', 'B', 3), (3, 'South', 'B', 7)");
		newProject("GenStores");
		JDPTreeBranch report = onTable("JDPWizReport", "public.genstores");
		JDPSelectReportDef r = JDPWizardsTest.screen(report, JDPSelectReportDef.class);
		JDPWizardsTest.check(r.columns, r.columns.getItem("region"), true);
		JDPWizardsTest.check(r.columns, r.columns.getItem("store"), true);
		JDPWizardsTest.check(r.subTotals, 0, true);
		JDPWizardsTest.check(r.subTotals, 1, true);
		JDPWizardsTest.accept(report, r);
		JDPGridSettings g = JDPWizardsTest.screen(report, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		JDPWizardsTest.accept(report, g);
		Object module = saveCompileAndOpen("GenStores", 125, "Gen Stores");
		JDPTextGrid rows = (JDPTextGrid)module.getClass().getDeclaredField("JDPWizReport1GL11").get(module);
		// Store column, rows 3 to 10: A and its subtotal, B and its subtotal, a blank row where
		// North closes, then South's B and its subtotal.
		assertEquals(Arrays.asList("Store", "A", "Subtotal", "B", "Subtotal", "", "B", "Subtotal"), Arrays.asList(rows.currentText[1]).subList(3, 11));
		// Units column: A's 5 and 5.0, B's 3 and 3.0, North's 5+3=8.0, then South's 7 with the
		// store and region subtotals of 7.0.
		assertEquals(Arrays.asList("Units", "5", "5.0", "3", "3.0", "8.0", "7", "7.0", "7.0"), Arrays.asList(rows.currentText[3]).subList(3, 12));
	}

	@Test
	void chartOfATableDrawsItsSeries() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS genchart");
		TestDb.update("CREATE TABLE genchart (id int PRIMARY KEY, region varchar(20), units int, amount int)");
		TestDb.update("INSERT INTO genchart VALUES (1, 'North', 5, 50), (2, 'South', 7, 30), (3, 'North', 1, 10)");
		newProject("GenChart");
		JDPTreeBranch chart = onTable("JDPWizChart", "public.genchart");
		JDPSelectChartDef c = JDPWizardsTest.screen(chart, JDPSelectChartDef.class);
		// A bar chart with id left out of the series, grouped by region.
		JDPWizardsTest.pick(c.chartType, "Bar");
		JDPWizardsTest.check(c.columns, c.columns.getItem("id"), false);
		JDPWizardsTest.check(c.groupBy, c.groupBy.getItem("region"), true);
		JDPWizardsTest.accept(chart, c);
		Object module = saveCompileAndOpen("GenChart", 94, "Gen Chart");
		JDPChart drawn = (JDPChart)module.getClass().getDeclaredField("JDPWizChart1CL11").get(module);
		assertTrue(drawn.isShowing());
		// North's position among the labels picks the column: units 5+1=6 and amount 50+10=60 in
		// the two series.
		int north = Arrays.asList(drawn.p.xaxisLabel).indexOf("North");
		assertEquals(Arrays.asList(6f, 60f), Arrays.asList(drawn.p.chartData[0][north], drawn.p.chartData[1][north]));
	}

	@Test
	void reportDetailOfThePaletteIsItsGridAndCompiles() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS gendetail");
		TestDb.update("CREATE TABLE gendetail (id int PRIMARY KEY, region varchar(20), units int)");
		TestDb.update("INSERT INTO gendetail VALUES (1, 'North', 5), (2, 'South', 7)");
		newProject("GenReportDetail");
		JDPTreeBranch report = onTable("JDPReportDetail", "public.gendetail");
		JDPSelectReportDef r = JDPWizardsTest.screen(report, JDPSelectReportDef.class);
		JDPWizardsTest.check(r.columns, r.columns.getItem("region"), true);
		JDPWizardsTest.accept(report, r);
		JDPGridSettings g = JDPWizardsTest.screen(report, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		JDPWizardsTest.accept(report, g);
		Object module = saveCompileAndOpen("GenReportDetail", 95, "Gen Report Detail");
		JDPTextGrid rows = (JDPTextGrid)module.getClass().getDeclaredField("JDPReportDetail1").get(module);
		// Column 0, rows 3 to 5: the header Region, then the two regions.
		assertEquals(Arrays.asList("Region", "North", "South"), Arrays.asList(rows.currentText[0][3], rows.currentText[0][4], rows.currentText[0][5]));
	}

	@Test
	void gridDetailOfThePaletteIsItsGridAndCompiles() throws Exception {
		Object module = gridOfATable("JDPGridDetail", "GenGridDetail", 97, "Gen Grid Detail");
		JDPTextGrid rows = (JDPTextGrid)module.getClass().getDeclaredField("JDPGridDetail1").get(module);
		// Row 1 of each column holds the names of ids 1 and 2.
		assertEquals(Arrays.asList("One", "Two"), Arrays.asList(rows.currentText[1][0], rows.currentText[1][1]));
	}

	@Test
	void chartDetailOfThePaletteIsItsChartAndDrawsItsSeries() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS genchartdetail");
		TestDb.update("CREATE TABLE genchartdetail (id int PRIMARY KEY, region varchar(20), units int)");
		TestDb.update("INSERT INTO genchartdetail VALUES (1, 'North', 5), (2, 'South', 7), (3, 'North', 1)");
		newProject("GenChartDetail");
		JDPTreeBranch chart = onTable("JDPChartDetail", "public.genchartdetail");
		JDPSelectChartDef c = JDPWizardsTest.screen(chart, JDPSelectChartDef.class);
		JDPWizardsTest.check(c.columns, c.columns.getItem("id"), false);
		JDPWizardsTest.check(c.groupBy, c.groupBy.getItem("region"), true);
		JDPWizardsTest.accept(chart, c);
		Object module = saveCompileAndOpen("GenChartDetail", 98, "Gen Chart Detail");
		JDPChart drawn = (JDPChart)module.getClass().getDeclaredField("JDPChartDetail1").get(module);
		// North sums 5+1=6 in the only series.
		assertEquals(6f, drawn.p.chartData[0][Arrays.asList(drawn.p.xaxisLabel).indexOf("North")]);
	}

	@Test
	void masterDetailWithoutItsListCallsNoResultList() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS gennolist");
		TestDb.update("CREATE TABLE gennolist (id int PRIMARY KEY, name varchar(20))");
		TestDb.update("INSERT INTO gennolist VALUES (1, 'One'), (2, 'Two')");
		newProject("GenNoList");
		JDPTreeBranch md = onTable("JDPWizMasterDetail", "public.gennolist");
		JDPWizardsTest.accept(md, JDPWizardsTest.screen(md, JDPScreenSettings.class));
		// a search column accepted, the List tab skipped
		JDPSearchLayout search = JDPWizardsTest.screen(md, JDPSearchLayout.class);
		JDPWizardsTest.tab(md, Arrays.asList(md.relatedComps).indexOf(search));
		JDPWizardsTest.check(search.columns, 0, true);
		ClientHarness.press(search, "Accept");
		JDPGridSettings g = JDPWizardsTest.screen(md, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		JDPWizardsTest.accept(md, g);
		JDPScreenLayout layout = JDPWizardsTest.screen(md, JDPScreenLayout.class);
		JDPWizardsTest.check(layout.columns, 0, true);
		JDPWizardsTest.accept(md, layout);
		Object module = saveCompileAndOpen("GenNoList", 96, "Gen No List");
		// With the List tab skipped, Refresh fills the grid with both rows.
		ClientHarness.press((java.awt.Component)module, "Refresh");
		JDPTextGrid rows = (JDPTextGrid)module.getClass().getDeclaredField("JDPWizMasterDetail1GL11").get(module);
		assertEquals(Arrays.asList("One", "Two"), Arrays.asList(rows.currentText[1][0], rows.currentText[1][1]));
	}

	@Test
	void chartOfNoNumericColumnCompilesAndSaysThereIsNothingToChart() throws Exception {
		customers();
		newProject("GenNoChart");
		JDPWizardsTest.builder = builder;
		// componentOn drops the chart with only name and city, neither numeric, so the chart
		// screen offers no columns.
		JDPTreeBranch chart = JDPWizardsTest.componentOn("public.customers", "JDPWizChart", "name", "city");
		JDPSelectChartDef c = JDPWizardsTest.screen(chart, JDPSelectChartDef.class);
		assertEquals(0, c.columns.countItems());
		JDPWizardsTest.accept(chart, c);
		saveCompileAndOpen("GenNoChart", 121, "Gen No Chart");
		assertEquals("There is nothing to chart: the chart has no numeric column.", admin.mainmsg.getStatusMsg());
	}

	@Test
	void emailModuleHoldsTheMessageTypedAndInsertsAMergeColumn() throws Exception {
		customers();
		newProject("GenEmail");
		JDPWizardsTest.builder = builder;
		JDPTreeBranch mail = JDPWizardsTest.componentOn("public.customers", "JDPWizEmail", "name", "city");
		JDPEmailLayout e = JDPWizardsTest.screen(mail, JDPEmailLayout.class);
		// A two-line message typed in the wizard's email screen.
		ClientHarness.onEdt(() -> e.message.setText("Dear customer,\nyour order is ready."));
		JDPWizardsTest.accept(mail, e);
		Object module = saveCompileAndOpen("GenEmail", 122, "Gen Email");
		java.awt.TextArea msg = (java.awt.TextArea)module.getClass().getDeclaredField("JDPWizEmail1Msg1").get(module);
		assertEquals("Dear customer,\nyour order is ready.", msg.getText());
		// typed on at its end, and a merge column picked
		ClientHarness.onEdt(() -> msg.setCaretPosition(msg.getText().length()));
		// The caret is moved to the end first, so each KEY_TYPED character sent on the event
		// thread is appended.
		for (char ch : " Regards ".toCharArray())
			ClientHarness.onEdt(() -> msg.dispatchEvent(new java.awt.event.KeyEvent(msg, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, ch)));
		JDPList merge = (JDPList)module.getClass().getDeclaredField("JDPWizEmail1Merge1").get(module);
		// One click on the name entry of the merge list inserts @name at the caret.
		ClientHarness.click(merge, merge.getItem("name"), 1);
		assertEquals("Dear customer,\nyour order is ready. Regards @name", msg.getText());
	}

	@Test
	void emailOfTheColumnsOfAJoinedTableOnlySelectsFromThatTable() throws Exception {
		customers();
		TestDb.update("DROP TABLE IF EXISTS genregions");
		TestDb.update("CREATE TABLE genregions (code varchar(5) PRIMARY KEY, label varchar(20))");
		TestDb.update("INSERT INTO genregions VALUES ('N', 'North')");
		newProject("GenEmailJoined");
		JDPWizardsTest.builder = builder;
		JDPTreeBranch mail = JDPWizardsTest.drop("JDPWizEmail");
		JDPSelectTable t = (JDPSelectTable)mail.relatedComps[1];
		JDPWizardsTest.tab(mail, 1);
		ClientHarness.onEdt(() -> {
			// genregions is chosen as the second table and customers as the main one. Only
			// genregions.label is then selected, through the alias the table screen gave it.
			t.stables.select(t.stables.getItem("public.genregions"));
			t.tables.select(t.tables.getItem("public.customers"));
		});
		ClientHarness.press(t, "Accept");
		JDPSelectColumns cols = (JDPSelectColumns)mail.relatedComps[2];
		ClientHarness.onEdt(() -> {
			for (int i = 0; i < cols.columns.countItems(); i++) cols.columns.deselect(i);
			cols.columns.select(cols.columns.getItem(t.stableAlias[t.stables.getItem("public.genregions")] + ".label"));
		});
		ClientHarness.press(cols, "Accept");
		JDPWizardsTest.accept(mail, JDPWizardsTest.screen(mail, JDPEmailLayout.class));
		// the generated module's select, run as its mail job (JDPMessageSvr) runs it
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("setSQL\\(\"(.*)\"\\);[\\s\\S]*?setFromWhereClause\\(\"(.*)\"\\);").matcher(builder.generateSource());
		assertTrue(m.find());
		assertEquals("North", UserScreens.value(m.group(1) + " " + m.group(2)), m.group(2));
	}

	@Test
	void buttonDefinedInTheInstanceManagerShowsInTheModuleAsInTheDesigner() throws Exception {
		newProject("GenButton");
		// Button's (String) constructor, given Press Here.
		JDPTreeBranch b = define("java.awt.Button", "(String)", "Press Here");
		accept();
		Button drawn = (Button)b.thisObject;
		Object module = saveCompileAndOpen("GenButton", 123, "Gen Button");
		Button shown = (Button)module.getClass().getDeclaredField("Button1").get(module);
		assertEquals("Press Here", shown.getLabel());
		// The foreground and background of the designed button and the opened button must match.
		assertEquals(Arrays.asList(drawn.getForeground(), drawn.getBackground()), Arrays.asList(shown.getForeground(), shown.getBackground()));
	}

	/** The designer's Save pressed. */
	static void save() {
		// Save is the sixth component of the designer's button panel and is pressed as an action
		// with the command Save.
		Button save = (Button)builder.buttonPanel.getComponent(5);
		ClientHarness.onEdt(() -> save.dispatchEvent(new java.awt.event.ActionEvent(save, java.awt.event.ActionEvent.ACTION_PERFORMED, "Save")));
	}

	/** The entry of a tree of the instance manager chosen as a click sends it (LIST_SELECT or ACTION_EVENT). */
	static void pick(JDPTreePicker tree, String name, int id) {
		// getTreeBranch returns the path to the entry, and its last branch is the one selected.
		JDPTreeBranch[] path = tree.getTreeBranch(name);
		assertNotNull(path, name);
		ClientHarness.onEdt(() -> {
			tree.select(path[path.length - 1]);
			// The event id and argument depend on the tree: LIST_SELECT with "LeafSelect", or
			// ACTION_EVENT with the entry's name.
			builder.instanceMgr.handleEvent(new Event(tree, id, id == Event.LIST_SELECT ? "LeafSelect" : name));
		});
	}

	/** The dropped class selected, its constructor chosen and its first parameter given a String. */
	static JDPTreeBranch define(String compType, String constructor, String value) {
		JDPTreeBranch b = drop(compType);
		// A dropped class's first related screen is the instance manager.
		assertSame(builder.instanceMgr, b.relatedComps[0]);
		JDPInstanceMgr im = builder.instanceMgr;
		ClientHarness.onEdt(() -> {
			builder.layoutTree.select(b);
			builder.setProperties(b);
		});
		// The steps follow the manager's order: constructor, its String parameter, a String
		// object, then the constant, entered with an ACTION_EVENT on the value field.
		pick(im.Constructors, constructor, Event.ACTION_EVENT);
		pick(im.Parameters, "String", Event.LIST_SELECT);
		pick(im.Objects, "String (\"String\")", Event.ACTION_EVENT);
		ClientHarness.onEdt(() -> {
			im.constantValue.setText(value);
			im.handleEvent(new Event(im.constantValue, Event.ACTION_EVENT, value));
		});
		return b;
	}

	/** Accept pressed in the instance manager. */
	static void accept() {
		JDPInstanceMgr im = builder.instanceMgr;
		// Sent as an ACTION_EVENT from the first button of the manager's button bar with the
		// command Accept.
		ClientHarness.onEdt(() -> im.handleEvent(new Event(im.JDPButtons1.button[0], Event.ACTION_EVENT, "Accept")));
	}

	@Test
	void buttonDefinedInTheInstanceManagerIsAddedToTheLayout() {
		newProject("GenInstances");
		// A String instance is defined first; both Button1 and String1 are looked up after the
		// reload.
		define("java.lang.String", "(String)", "Text");
		accept();
		JDPTreeBranch b = define("java.awt.Button", "(String)", "Press Here");
		Object made = b.thisObject;
		accept();
		// Accept builds a new Button instead of keeping the one made while defining. The new one
		// sits in the layout's root, and the old one has no parent.
		assertNotSame(made, b.thisObject);
		assertEquals("Press Here", ((Button)b.thisObject).getLabel());
		assertSame(builder.compTree.thisObject, ((Button)b.thisObject).getParent());
		assertNull(((Button)made).getParent());
		// The generated source constructs Button1 with the given label.
		assertTrue(builder.generateSource().contains("Button1 = new java.awt.Button(\"Press Here\");"));

		// the project saved and loaded back: each instance made again by its constructor
		save();
		ClientHarness.onEdt(() -> {
			// Saved properties are cleared and a new layout started, so pressing the project
			// manager's button 2 rebuilds the instances from what Save wrote.
			admin.saveProperties.clear();
			builder.newLayout();
		});
		ClientHarness.pressProjectButton(builder.projectMgr, 2);
		JDPTreeBranch[] loaded = builder.layoutTree.getTreeBranch("Button1");
		Button again = (Button)loaded[loaded.length - 1].thisObject;
		assertEquals("Press Here", again.getLabel());
		assertSame(builder.compTree.thisObject, again.getParent());
		loaded = builder.layoutTree.getTreeBranch("String1");
		assertEquals("Text", loaded[loaded.length - 1].thisObject);
	}

	@Test
	void constructorThatTheParametersDoNotMatchIsRefused() {
		newProject("GenMismatch");
		// Label's (String,int) constructor with only the String given. Accept fails, the branch
		// keeps its earlier object, and the failure message shows.
		JDPTreeBranch b = define("java.awt.Label", "(String,int)", "Name");
		Object made = b.thisObject;
		accept();
		assertSame(made, b.thisObject);
		assertEquals("Failed to create a new instance of the selected object with the required parameters", admin.mainmsg.getStatusMsg());
	}
}
