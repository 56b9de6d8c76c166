/*
 * Builds components in the Application Builder through their wizard settings tabs, then checks
 * what each wizard adds to the layout tree and the data it shows. open() logs the admin in, fills
 * wizsales with four known rows and starts a project. Each test then drops a component, fills its
 * data source, table and column tabs through drop and componentOn, and presses Accept on further
 * tabs. Results are read back from the tree with find and count, and from a grid's cells with
 * column. Screen changes go through ClientHarness.onEdt so they run on the AWT event thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The builder's wizard screens, opened by the designer as the settings tabs of a component
 * dropped on its layout tree, on a small table of the test's own. The builder is opened from its
 * menu entry; the project is made behind the Project Manager's developer check by its own steps.
 */
public class JDPWizardsTest {
	static JDPUser admin;
	static JDPLayoutMgr builder;

	@BeforeAll
	static void open() throws Exception {
		ClientHarness.client();
		admin = ClientHarness.login("admin", "secret");
		builder = (JDPLayoutMgr)ClientHarness.open(admin, "Application Builder", "Application Builder");
		TestDb.update("DROP TABLE IF EXISTS wizsales");
		TestDb.update("CREATE TABLE wizsales (saleid int PRIMARY KEY, region varchar(20), units int, amount int)");
		// The rows are chosen for the totals the tests expect: North has units 5 and 1 with
		// amounts 50 and 10, South has 7 and 30, and West has 2 and 80.
		Object[][] rows = {{1, "North", 5, 50}, {2, "South", 7, 30}, {3, "West", 2, 80}, {4, "North", 1, 10}};
		for (Object[] r : rows)
			TestDb.update("INSERT INTO wizsales VALUES (?, ?, ?, ?)", r);
		newProject("WizardsTest");
	}

	/** A new project, made and opened in the designer by the Project Manager's steps. */
	static void newProject(String name) {
		ClientHarness.newProject(builder, name);
	}

	/** A component of the type dropped on the module, with the test database as its data source. */
	static JDPTreeBranch drop(String compType) {
		// A branch carrying only the type stands for the dragged palette entry. checkDragNDrop
		// with compTree as target adds a new branch, which the layout tree then reports as its
		// last added.
		JDPTreeBranch src = new JDPTreeBranch();
		src.name = compType;
		src.compType = compType;
		ClientHarness.onEdt(() -> builder.checkDragNDrop(new JDPTreeBranch[] {src}, new JDPTreeBranch[] {builder.compTree}));
		JDPTreeBranch b = builder.layoutTree.getLastAddedBranch();
		// as the designer shows a component dropped on it: its settings
		ClientHarness.onEdt(() -> {
			builder.setProperties(b);
			builder.setButton("Settings");
		});
		// relatedComps holds the settings screens in tab order, with the data source first; tab
		// and accept rely on that order.
		JDPSelectDSN dsn = (JDPSelectDSN)b.relatedComps[0];
		tab(b, 0);
		ClientHarness.onEdt(() -> {
			dsn.datasource.setText("JDP");
			dsn.jdbcsuffix.setText(TestDb.SUFFIX);
			dsn.userid.setText(TestDb.USER);
			dsn.password.setText(TestDb.PASSWORD);
		});
		return b;
	}

	/** A data component dropped, with the test's table and these of its columns picked. */
	static JDPTreeBranch component(String compType, String... columns) {
		return componentOn("public.wizsales", compType, columns);
	}

	/** A data component dropped, with that table and these of its columns picked. */
	static JDPTreeBranch componentOn(String tableName, String compType, String... columns) {
		JDPTreeBranch b = drop(compType);
		JDPSelectTable table = (JDPSelectTable)b.relatedComps[1];
		JDPSelectColumns cols = (JDPSelectColumns)b.relatedComps[2];
		tab(b, 1);
		ClientHarness.onEdt(() -> table.tables.select(table.tables.getItem(tableName)));
		ClientHarness.press(table, "Accept");
		ClientHarness.onEdt(() -> {
			// Every column is deselected first, so the picks are exactly the names passed.
			for (int i = 0; i < cols.columns.countItems(); i++) cols.columns.deselect(i);
			for (String c : columns) cols.columns.select(cols.columns.getItem(c));
			cols.keysUpdate.select(0);
		});
		ClientHarness.press(cols, "Accept");
		return b;
	}

	/** Settings tab n of the component shown, as a click on it shows it. */
	static void tab(JDPTreeBranch b, int n) {
		// Tab n is chosen on the tab panel holding the nth related screen, so tab index and
		// relatedComps index must agree.
		ClientHarness.onEdt(() -> JDPUtils.getTabPanel((JDPClassLayout)b.relatedComps[n]).select(n));
	}

	static <T> T screen(JDPTreeBranch b, Class<T> c) {
		// The first related screen of that class wins. If there is none, the test fails at once,
		// naming the branch.
		for (Component comp : b.relatedComps) if (c.isInstance(comp)) return c.cast(comp);
		throw new AssertionError("No " + c.getName() + " for " + b.name);
	}

	/** Accept pressed on the screen, its tab shown as the user sees it. */
	static void accept(JDPTreeBranch b, Component screen) {
		// indexOf gives the screen's place in relatedComps, which tab uses as the tab number.
		tab(b, java.util.Arrays.asList(b.relatedComps).indexOf(screen));
		ClientHarness.press(screen, "Accept");
	}

	/** Column c of the rows of the grid that the designer shows, empty rows left out. */
	static java.util.List<String> column(JDPGridLayout g, int c) {
		java.util.List<String> v = new java.util.ArrayList<>();
		// currentText is indexed by column first. Rows whose cell is null drop out, so lists taken
		// from different columns can differ in length.
		for (String t : g.tableContents.currentText[c]) if (t != null) v.add(t);
		return v;
	}

	/** Item n of the list checked or unchecked, as a click does it. */
	static void check(JDPList list, int n, boolean on) {
		ClientHarness.onEdt(() -> {
			if (on) list.select(n);
			else list.deselect(n);
			// AWT's select and deselect raise no event themselves, so the matching LIST_SELECT or
			// LIST_DESELECT event is posted to let the screen react as it does to a click.
			list.postEvent(new Event(list, on ? Event.LIST_SELECT : Event.LIST_DESELECT, Integer.valueOf(n)));
		});
	}

	/** The item of the combo box chosen from its list. */
	static void pick(JDPComboBox box, String item) {
		ClientHarness.onEdt(() -> box.choose(box.items.indexOf(item)));
	}

	/** The branch of that type below b, depth first. */
	static JDPTreeBranch find(JDPTreeBranch b, String compType) {
		// The branch itself is checked before its leaves, and the first match in that order is
		// returned; the result is null when nothing matches.
		if (compType.equals(b.compType)) return b;
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) {
			JDPTreeBranch f = find((JDPTreeBranch)b.leaves.elementAt(i), compType);
			if (f != null) return f;
		}
		return null;
	}

	static int count(JDPTreeBranch b, String compType) {
		int n = compType.equals(b.compType) ? 1 : 0;
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) n += count((JDPTreeBranch)b.leaves.elementAt(i), compType);
		return n;
	}

	@Test
	void formOfThreeFieldsLaidOut() {
		JDPTreeBranch b = component("JDPWizForm", "saleid", "region", "units");
		accept(b, screen(b, JDPScreenSettings.class));
		JDPScreenLayout layout = screen(b, JDPScreenLayout.class);
		for (int i = 0; i < layout.columns.countItems(); i++) check(layout.columns, i, true);
		accept(b, layout);
		JDPTreeBranch scroll = find(b, "JDPScrollPanel");
		// Three columns give six leaves, a label and a field each, so leaf 2 is the label of the
		// second column, region.
		assertEquals(6, scroll.leaves.size());
		assertEquals("Region:", ((java.awt.Label)((JDPTreeBranch)scroll.leaves.elementAt(2)).thisObject).getText());
		assertEquals(3, count(b, "TextField"));
		assertNotNull(find(b, "JDPButtons"));
	}

	@Test
	void masterDetailFormAddsAGrid() {
		JDPTreeBranch b = component("JDPWizMasterDetail", "saleid", "region", "units");
		accept(b, screen(b, JDPScreenSettings.class));
		JDPGridSettings g = screen(b, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		accept(b, g);
		JDPScreenLayout layout = screen(b, JDPScreenLayout.class);
		for (int i = 0; i < layout.columns.countItems(); i++) check(layout.columns, i, true);
		accept(b, layout);
		assertEquals(3, count(b, "TextField"));
		assertTrue(find(b, "JDPGridLayout").thisObject instanceof JDPGridLayout);
	}

	@Test
	void gridShowsTheTablesRows() {
		JDPTreeBranch b = component("JDPWizGrid", "saleid", "region", "units");
		JDPGridSettings g = screen(b, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		accept(b, g);
		JDPGridLayout grid = (JDPGridLayout)find(b, "JDPGridLayout").thisObject;
		// Column 1 is region, and the rows come in table order with both North rows included.
		assertEquals(java.util.List.of("North", "South", "West", "North"), column(grid, 1));
	}

	@Test
	void reportGroupsRowsWithSubtotalsAndTotal() {
		JDPTreeBranch b = component("JDPWizReport", "saleid", "region", "units");
		JDPSelectReportDef r = screen(b, JDPSelectReportDef.class);
		// region is the group column, and subtotal and grand total are asked for on the first
		// entry of each list.
		check(r.columns, r.columns.getItem("region"), true);
		ClientHarness.onEdt(() -> r.reportTitle.setText("Units by Region"));
		check(r.subTotals, 0, true);
		check(r.grandTotals, 0, true);
		accept(b, r);
		JDPGridSettings g = screen(b, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		accept(b, g);
		JDPGridLayout grid = (JDPGridLayout)find(b, "JDPGridLayout").thisObject;
		// Down column 0 come the title, the heading, then each region followed by its subtotal
		// row. The second North row shows an empty region because it repeats the first.
		assertEquals(java.util.List.of("Units by Region", "Region", "North", "", "Subtotal", "South", "Subtotal", "West", "Subtotal", "Total"),
			column(grid, 0));
		// Units follow the same rows, with the title row left out as null. North gives 5 + 1 =
		// 6.0, South 7.0, West 2.0, and the total is 5 + 1 + 7 + 2 = 15.0; totals are written with
		// one decimal.
		assertEquals(java.util.List.of("Units", "5", "1", "6.0", "7", "7.0", "2", "2.0", "15.0"), column(grid, 2));
	}

	@Test
	void reportClosesTheInnerGroupWhereOnlyTheOuterGroupChanges() throws Exception {
		TestDb.update("DROP TABLE IF EXISTS wizstores");
		TestDb.update("CREATE TABLE wizstores (saleid int PRIMARY KEY, region varchar(20), store varchar(5), units int)");
		TestDb.update("INSERT INTO wizstores VALUES (1, 'North', 'A', 5), (2, 'North', 'B', 3), (3, 'South', 'B', 7)");
		JDPTreeBranch b = componentOn("public.wizstores", "JDPWizReport", "region", "store", "units");
		JDPSelectReportDef r = screen(b, JDPSelectReportDef.class);
		check(r.columns, r.columns.getItem("region"), true);
		check(r.columns, r.columns.getItem("store"), true);
		check(r.subTotals, 0, true);
		check(r.subTotals, 1, true);
		accept(b, r);
		JDPGridSettings g = screen(b, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		accept(b, g);
		JDPGridLayout grid = (JDPGridLayout)find(b, "JDPGridLayout").thisObject;
		// Store B runs on from North into South, yet it gets two subtotals, 3.0 and 7.0, rather
		// than one of 10.0, because the change of region closes the store group first. North's own
		// subtotal is 5 + 3 = 8.0.
		assertEquals(java.util.List.of("Store", "A", "Subtotal", "B", "Subtotal", "", "B", "Subtotal"), column(grid, 1));
		assertEquals(java.util.List.of("Units", "5", "5.0", "3", "3.0", "8.0", "7", "7.0", "7.0"), column(grid, 2));
	}

	@Test
	void choicesKeptInTheProjectAndLoadedBack() {
		newProject("WizardsKept");
		JDPTreeBranch r = component("JDPWizReport", "saleid", "region");
		JDPSelectReportDef def = screen(r, JDPSelectReportDef.class);
		ClientHarness.onEdt(() -> def.reportTitle.setText("Kept"));
		accept(r, def);
		JDPTreeBranch m = component("JDPWizEmail", "saleid", "region");
		JDPEmailLayout mail = screen(m, JDPEmailLayout.class);
		ClientHarness.onEdt(() -> mail.messageSubject.setText("Units sold"));
		accept(m, mail);
		java.awt.Button save = null;
		// The builder's Save button is found by its label and fired with an ActionEvent on the
		// event thread.
		for (Component c : builder.buttonPanel.getComponents()) if ("Save".equals(((java.awt.Button)c).getLabel())) save = (java.awt.Button)c;
		// save is assigned inside the loop, so the lambda needs this final copy.
		java.awt.Button s = save;
		ClientHarness.onEdt(() -> s.dispatchEvent(new java.awt.event.ActionEvent(s, java.awt.event.ActionEvent.ACTION_PERFORMED, "Save")));
		ClientHarness.pressProjectButton(builder.projectMgr, 2);
		JDPTreeBranch r2 = builder.layoutTree.getTreeBranch(r.name)[1], m2 = builder.layoutTree.getTreeBranch(m.name)[1];
		// A different branch object carrying the same settings shows that the choices came back
		// from the saved project, not from the branches still in memory.
		assertNotSame(r, r2);
		assertEquals("Kept", screen(r2, JDPSelectReportDef.class).reportTitle.getText());
		assertEquals("Units sold", screen(m2, JDPEmailLayout.class).messageSubject.getText());
		assertNotNull(find(m2, "JDPEmailSender"));
	}

	@Test
	void reportWithNoGroupColumnShowsNoRows() {
		JDPTreeBranch b = component("JDPWizReport", "saleid", "units");
		accept(b, screen(b, JDPSelectReportDef.class));
		JDPGridSettings g = screen(b, JDPGridSettings.class);
		ClientHarness.press(g, "Select All");
		accept(b, g);
		JDPGridLayout grid = (JDPGridLayout)find(b, "JDPGridLayout").thisObject;
		// With no group column the report builds no rows, so currentText is null rather than
		// empty.
		assertNull(grid.tableContents.currentText);
	}

	@Test
	void choiceListEntriesFromTheTable() {
		JDPTreeBranch b = drop("JDPChoice");
		JDPChoiceLayout c = screen(b, JDPChoiceLayout.class);
		tab(b, 1);
		pick(c.valuesfrom, "Database table/columns");
		check(c.tablelist, c.tablelist.getItem("public.wizsales"), true);
		check(c.columntextlist, c.columntextlist.getItem("region"), true);
		check(c.columnactuallist, c.columnactuallist.getItem("saleid"), true);
		// Only sales 1 and 2 have units above 4, so the choice holds North and South as text over
		// their saleid values, with North selected.
		ClientHarness.onEdt(() -> c.tablewhereclause.setText("units > 4"));
		ClientHarness.press(c, "Accept");
		JDPChoice choice = (JDPChoice)b.thisObject;
		assertEquals(2, choice.countItems());
		assertEquals("North", choice.getSelectedItem());
	}

	@Test
	void barChartOfTwoSeries() {
		JDPTreeBranch b = component("JDPWizChart", "saleid", "region", "units", "amount");
		JDPSelectChartDef c = screen(b, JDPSelectChartDef.class);
		pick(c.chartType, "Bar");
		// Unchecking saleid leaves units and amount as the two series, with region giving the
		// x-axis groups.
		check(c.columns, c.columns.getItem("saleid"), false);
		check(c.groupBy, c.groupBy.getItem("region"), true);
		accept(b, c);
		JDPChartLayout layout = (JDPChartLayout)find(b, "JDPChartLayout").thisObject;
		JDPChartParms p = layout.parms;
		assertEquals(JDPChart.BAR, p.chartType);
		java.util.List<String> regions = java.util.Arrays.asList(p.xaxisLabel);
		int north = regions.indexOf("North");
		// Values are summed per region: North units are 5 + 1 = 6 and amounts 50 + 10 = 60.
		assertEquals(6f, p.chartData[0][north]);
		assertEquals(60f, p.chartData[1][north]);
		// both series drawn, in their colours
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ClientHarness.onEdt(() -> {
			layout.chartPanel.setSize(400, 300);
			// Painting into an image lets the test count pixels of each series' colour; more than
			// 200 of each means both series were drawn.
			layout.chartPanel.paint(img.getGraphics());
		});
		for (int s = 0; s < 2; s++) {
			int rgb = p.elementColor[s].getRGB(), n = 0;
			for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) if (img.getRGB(x, y) == rgb) n++;
			assertTrue(n > 200, "series " + s + " drawn");
		}
	}

	@Test
	void chartWithNoNumericColumnIsNotLaidOut() {
		JDPTreeBranch b = component("JDPWizChart", "region");
		JDPSelectChartDef c = screen(b, JDPSelectChartDef.class);
		// The column list offers no entry for the text column region, and Accept then adds no
		// chart.
		assertEquals(0, c.columns.countItems());
		accept(b, c);
		assertNull(find(b, "JDPChartLayout"));
	}

	@Test
	void mergeEntriesInTheLayoutTree() {
		JDPTreeBranch b = component("JDPWizEmail", "saleid", "region");
		accept(b, screen(b, JDPEmailLayout.class));
		// Each of these wizards adds a sender component to its tree on Accept.
		assertTrue(find(b, "JDPEmailSender").thisObject instanceof JDPEmailSender);
		JDPTreeBranch a = component("JDPWizAlphaPaging", "saleid", "region");
		accept(a, screen(a, JDPAlphaLayout.class));
		assertTrue(find(a, "JDPAlphaSender").thisObject instanceof JDPAlphaSender);
	}
}
