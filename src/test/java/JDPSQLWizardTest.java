/*
 * Runs the SQL Interactive wizard against a table of three items and a procedure that inserts one.
 * Each test picks a statement kind with kind, ticks tables and columns with check, enters values
 * with type, then reads both forms of the statement through statement and runs it with run. Tests
 * then check the status message, the results area or the table itself through UserScreens.value.
 * All tests share one opened wizard, so each one builds its statement from the lists again.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > SQL Interactive as the admin opens it: each builder of the SQL wizard builds its
 * statement from the lists (as SQL text and as the Java lines the source editor inserts), and Run
 * SQL runs it on the system's database.
 */
public class JDPSQLWizardTest {
	static JDPUser admin;
	static JDPSQLWizard wizard;
	static JDPSQLSelector selector;
	/**
	 * Schema-qualified, as the wizard's table lists show it.
	 */
	static final String TABLE = "public.sqlwiz_item";

	@BeforeAll
	static void open() throws Exception {
		admin = UserScreens.admin();
		TestDb.update("DROP TABLE IF EXISTS sqlwiz_item");
		TestDb.update("CREATE TABLE sqlwiz_item (id int, name varchar(20), price int)");
		// Ids 1, 2 and 4 leave 3 and 5 free for the insert and the procedure tests.
		TestDb.update("INSERT INTO sqlwiz_item VALUES (1, 'bolt', 5), (2, 'nut', 3), (4, 'rivet', 1)");
		// A procedure that inserts its three parameters as a row, used by the Stored Procedure
		// builder.
		TestDb.update("CREATE OR REPLACE PROCEDURE sqlwiz_add(p_id int, p_name varchar, p_price int) LANGUAGE SQL AS 'INSERT INTO sqlwiz_item VALUES (p_id, p_name, p_price)'");
		wizard = (JDPSQLWizard)ClientHarness.open(admin, "Tools", "SQL Interactive");
		selector = wizard.selector;
	}

	static void kind(String label) {
		// Chooses the statement kind by its label on the wizard's choice.
		ClientHarness.onEdt(() -> selector.Choice1.thisChoice.choose(selector.Choice1.getItem(label)));
	}

	/** A click on the item of the list (its check box, for a list with check boxes). */
	static void check(JDPList list, String item) {
		int row = list.getItem(item);
		if (row < 0) throw new AssertionError("No " + item + " in the list");
		// A click on the row, which on lists with check boxes toggles the box.
		ClientHarness.click(list, row, 1);
	}

	/** Types value into the box and presses Enter. */
	static void type(JDPComboBox box, String value) {
		ClientHarness.onEdt(() -> {
			box.text.setText(value);
			// The action event acts as Enter, which hands the typed value to the wizard.
			box.text.dispatchEvent(new ActionEvent(box.text, ActionEvent.ACTION_PERFORMED, value));
		});
	}

	/** The statement as SQL text and as Java lines, each with its white space made single spaces. */
	static String[] statement() {
		String[] s = new String[2];
		ClientHarness.onEdt(() -> {
			// getSQL gives the SQL text; setSQLOnly(false) then gives the Java source lines.
			s[0] = selector.getSQL();
			selector.setSQLOnly(false);
			s[1] = selector.getCompleteSource();
			// SQL-only is switched back and the source rebuilt, so the next test starts in
			// SQL-only mode.
			selector.setSQLOnly(true);
			selector.getCompleteSource();
		});
		// White space is collapsed, so "SELECT id,\n  name" compares as "SELECT id, name".
		return new String[] {s[0].replaceAll("\\s+", " ").trim(), s[1].replaceAll("\\s+", " ").trim()};
	}

	static String run() {
		ClientHarness.press(wizard, "Run SQL");
		return admin.mainmsg.getStatusMsg();
	}

	@Test
	public void selectOfTwoColumnsWithAConditionRunsFromItsMenuRow() throws Exception {
		kind("Select");
		check(selector.Select.selectFrom, TABLE);
		check(selector.Select.selectColumns, "id");
		check(selector.Select.selectColumns, "name");
		check(selector.Select.whereColumns, "id");
		type(selector.Select.whereSettings, "2");
		String[] s = statement();
		assertEquals("SELECT id, name FROM " + TABLE + " WHERE id = 2", s[0]);
		// In the Java form, each clause becomes a quoted fragment, and the fragments are joined
		// with plus signs.
		assertEquals("\"SELECT id, \" + \"name \" + \"FROM " + TABLE + " \" + \"WHERE id = 2 \"", s[1]);
		assertEquals("1 rows selected", run());
		// Columns are separated by tabs and each row ends in a newline; only id 2 matches.
		assertEquals("2\tnut\n", wizard.results.getText());
	}

	@Test
	public void insertPutsTheValuesTyped() throws Exception {
		kind("Insert");
		check(selector.Insert.tables, TABLE);
		check(selector.Insert.insertColumns, "id");
		type(selector.Insert.insertValue, "3");
		check(selector.Insert.insertColumns, "name");
		type(selector.Insert.insertValue, "'washer'");
		String[] s = statement();
		assertEquals("INSERT INTO " + TABLE + " (id, name) VALUES (3, 'washer')", s[0]);
		// Here the VALUES fragment follows the column list with no space inside the quotes.
		assertEquals("\"INSERT INTO " + TABLE + " \" + \"(id, \" + \"name)\" + \"VALUES (3, \" + \"'washer')\"", s[1]);
		assertEquals("1 rows changed", run());
		assertEquals("washer", UserScreens.value("SELECT name FROM sqlwiz_item WHERE id = 3"));
	}

	@Test
	public void updateSetsAColumnWhereTheConditionHolds() throws Exception {
		kind("Update");
		check(selector.Update.tables, TABLE);
		check(selector.Update.updateColumns, "price");
		type(selector.Update.updateValue, "9");
		check(selector.Update.whereColumns, "id");
		type(selector.Update.whereSettings, "1");
		String[] s = statement();
		// In an update, the WHERE column is qualified with the table name, unlike in select and
		// delete.
		assertEquals("UPDATE " + TABLE + " SET price = 9 WHERE " + TABLE + ".id = 1", s[0]);
		assertEquals("\"UPDATE " + TABLE + " \" + \"SET price = 9 \" + \"WHERE " + TABLE + ".id = 1 \"", s[1]);
		assertEquals("1 rows changed", run());
		assertEquals("9", UserScreens.value("SELECT price FROM sqlwiz_item WHERE id = 1"));

		// a value missing: the statement is incomplete and the database refuses it
		type(selector.Update.whereSettings, "");
		// With the where value cleared, the statement ends at the equals sign.
		assertEquals("UPDATE " + TABLE + " SET price = 9 WHERE " + TABLE + ".id =", statement()[0]);
		// The database's syntax error comes back in the status message.
		assertTrue(run().contains("syntax error"), admin.mainmsg.getStatusMsg());
	}

	@Test
	public void deleteRemovesTheRowsOfTheCondition() throws Exception {
		kind("Delete");
		check(selector.Delete.tables, TABLE);
		check(selector.Delete.whereColumns, "id");
		type(selector.Delete.whereSettings, "4");
		String[] s = statement();
		assertEquals("DELETE FROM " + TABLE + " WHERE id = 4", s[0]);
		assertEquals("\"DELETE FROM " + TABLE + " \" + \"WHERE id = 4 \"", s[1]);
		assertEquals("1 rows changed", run());
		assertNull(UserScreens.value("SELECT name FROM sqlwiz_item WHERE id = 4"));
	}

	@Test
	public void procedureCallTakesItsParametersAndRuns() throws Exception {
		kind("Stored Procedure");
		check(selector.StoredProcedure.storedProcedures, "public.sqlwiz_add");
		check(selector.StoredProcedure.paramColumns, "p_id");
		type(selector.StoredProcedure.paramSettings, "5");
		check(selector.StoredProcedure.paramColumns, "p_name");
		type(selector.StoredProcedure.paramSettings, "'rivet'");
		check(selector.StoredProcedure.paramColumns, "p_price");
		type(selector.StoredProcedure.paramSettings, "12");
		String[] s = statement();
		// The call is the procedure name followed by its values in parameter order.
		assertEquals("public.sqlwiz_add 5, 'rivet', 12", s[0]);
		assertEquals("\"public.sqlwiz_add 5, \" + \"'rivet', \" + \"12\"", s[1]);
		// the built call runs as the data source calls a procedure; the statement shown stays
		assertEquals("Ran procedure public.sqlwiz_add", run());
		assertEquals("rivet", UserScreens.value("SELECT name FROM sqlwiz_item WHERE id = 5 AND price = 12"));
		// Running leaves the built statement as it was.
		assertEquals("public.sqlwiz_add 5, 'rivet', 12", statement()[0]);
	}

	@Test
	public void noTablePickedBuildsNothingToRun() throws Exception {
		kind("Select");
		JDPList tables = selector.Select.selectFrom;
		// Clicking each selected table clears it, so no table is picked.
		for (int row : tables.getSelectedIndexes()) ClientHarness.click(tables, row, 1);
		// the statement is built again from the lists
		assertEquals("", statement()[1]);
		// Run refuses an empty statement with a message instead of running it.
		assertEquals("Build a statement first", run());
	}
}
