/*
 * Drives the System Maintenance screen through ClientHarness against the test server and database.
 * One screen instance is opened once by admin and shared by every test. Before each test, the
 * 09901 system row and its Main menu row are rebuilt. Each test works the screen's buttons and
 * fields, then checks two things: the status line text, and the stored row as read back by
 * value().
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * System Maintenance, opened by admin from System Maintenance / System Maintenance. The tests work
 * on systems 0990x of their own; the server's System/Language holds en.lang and deCH.lang.
 */
public class JDPSystemMaintTest {
	/**
	 * Shared by every test, so any selection or pending Remove confirmation left by one test is
	 * still there for the next; each test searches, picks or resets before relying on the screen's
	 * state.
	 */
	static JDPSystemMaint screen;

	@BeforeAll
	static void open() throws Exception {
		ClientHarness.client();
		// Written before the screen opens so the language list includes it; the first assertion of
		// changeDescriptionFontsLanguageAndDateFormat expects deCH ahead of en.
		Files.write(new File(TestServer.dir, "System/Language/deCH.lang").toPath(), "Message0=Datenbankzugriff...\n".getBytes());
		JDPUser admin = ClientHarness.login("admin", "secret");
		screen = (JDPSystemMaint)ClientHarness.open(admin, "System Maintenance", "System Maintenance");
	}

	@AfterAll
	static void close() throws Exception {
		// Files.delete throws if the file is gone, so the file written in open() must still exist
		// at this point.
		Files.delete(new File(TestServer.dir, "System/Language/deCH.lang").toPath());
	}

	@BeforeEach
	void systems() throws Exception {
		// Rows left by an earlier test that failed before its AfterEach would make the insert
		// below collide, so they are removed first.
		clean();
		// Country is stored as a single space; row() trims it, so it reads back as an empty
		// column.
		TestDb.update("INSERT INTO JDPSystemDef (JDPSystem, JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat) "
			+ "VALUES ('09901', 'Test System', '3.00', 'Helvetica', 11, 'Helvetica', 11, 'en', ' ', 'mm/dd/yy')");
		// This menu row lets the removal test check that removing a system also deletes its
		// JDPMenu rows.
		TestDb.update("INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus) "
			+ "VALUES ('09901', 'Main', 1, 'P', 'JDPMenuMaint', '', 'Menu Maintenance', 'A')");
	}

	@AfterEach
	void clean() throws Exception {
		// The pattern covers every system the tests create, 09901 through 09903.
		TestDb.update("DELETE FROM JDPSystemDef WHERE JDPSystem LIKE '0990%'");
		TestDb.update("DELETE FROM JDPMenu WHERE JDPSystem LIKE '0990%'");
	}

	@Test
	void changeDescriptionFontsLanguageAndDateFormat() throws Exception {
		assertEquals(Arrays.asList("deCH", "en"), Arrays.asList(screen.languageCountry.getItem(0), screen.languageCountry.getItem(1)));
		ClientHarness.press(screen, "New"); // the row picked after New is updated, not added
		pick("09901");
		assertEquals("Test System", screen.JDPSystemDesc.getText());
		ClientHarness.onEdt(() -> {
			screen.JDPSystemDesc.setText("Changed System");
			screen.boldfontname.setText("Courier");
			screen.boldfontsize.setText("14");
			screen.plainfontname.setText("Dialog");
			screen.plainfontsize.setText("10");
			// The single choice deCH is stored as jlanguage de and country CH, as the row
			// assertion below shows.
			screen.languageCountry.select("deCH");
			screen.dateFormat.select("dd.mm.yyyy");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully updated.", message());
		// Column order follows row(): description, version, bold font and size, plain font and
		// size, language, country, date format; version 3.00 is untouched by the screen.
		assertEquals("Changed System|3.00|Courier|14|Dialog|10|de|CH|dd.mm.yyyy", row("09901"));
	}

	@Test
	void searchListsTheSystemsThatBeginWithTheValue() throws Exception {
		TestDb.update("INSERT INTO JDPSystemDef (JDPSystem, JDPSystemD) VALUES ('09902', 'Second')");
		search("0990");
		assertEquals(Arrays.asList("09901", "09902"), items());
		search("09902");
		assertEquals(Arrays.asList("09902"), items());
	}

	@Test
	void newSystemGetsItsMenuMaintenanceRow() throws Exception {
		search("0990");
		ClientHarness.press(screen, "New");
		assertEquals("", screen.JDPSystemDesc.getText());
		ClientHarness.onEdt(() -> {
			screen.JDPSystem.setText("09902");
			screen.JDPSystemDesc.setText("New System");
			screen.boldfontname.setText("Helvetica");
			screen.boldfontsize.setText("12");
			screen.plainfontname.setText("Helvetica");
			screen.plainfontsize.setText("11");
			screen.languageCountry.select("en");
			screen.dateFormat.select("yyyy-mm-dd");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully added.", message());
		// Version and country come back empty because the screen fills neither for a new system;
		// en is stored with no country part.
		assertEquals("New System||Helvetica|12|Helvetica|11|en||yyyy-mm-dd", row("09902"));
		// Adding a system also inserts its Main menu row pointing at JDPMenuMaint, with *ALL as
		// the first authority.
		assertEquals("1|P|JDPMenuMaint|Menu Maintenance|A|*ALL", value(
			"SELECT menunum, menutype, menuobject, menudesc, menustatus, menuauth1 FROM JDPMenu WHERE JDPSystem = '09902' AND menuname = 'Main'"));
	}

	@Test
	void newWithEmptyFontSizesReportsTheInsertsErrorAndAddsNoMenu() throws Exception {
		search("0990");
		ClientHarness.press(screen, "New");
		ClientHarness.onEdt(() -> {
			screen.JDPSystem.setText("09902");
			screen.JDPSystemDesc.setText("No Sizes");
		});
		ClientHarness.press(screen, "Apply");
		// Empty font sizes make the system insert fail, and the database error text reaches the
		// status line; the zero menu count shows the menu row is not added when the system insert
		// fails.
		assertTrue(message().contains("syntax error"), message());
		assertEquals("0|0", value("SELECT (SELECT COUNT(*) FROM JDPSystemDef WHERE JDPSystem = '09902'), "
			+ "(SELECT COUNT(*) FROM JDPMenu WHERE JDPSystem = '09902')"));
		// The same screen, with sizes now filled in, adds both rows on the next Apply.
		ClientHarness.onEdt(() -> {
			screen.boldfontsize.setText("12");
			screen.plainfontsize.setText("11");
		});
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully added.", message());
		assertEquals("1|1", value("SELECT (SELECT COUNT(*) FROM JDPSystemDef WHERE JDPSystem = '09902'), "
			+ "(SELECT COUNT(*) FROM JDPMenu WHERE JDPSystem = '09902')"));
	}

	@Test
	void copyAddsASystemWithTheSameSettings() throws Exception {
		pick("09901");
		ClientHarness.press(screen, "Copy");
		ClientHarness.onEdt(() -> screen.JDPSystem.setText("09903"));
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully added.", message());
		// Every column that row() reads, from description through date format, is carried over to
		// the copy.
		assertEquals(row("09901"), row("09903"));
	}

	@Test
	void quoteInTheDescriptionIsSavedOnUpdateAndCopy() throws Exception {
		pick("09901");
		// The apostrophe must survive both the update and the copy made from the updated record.
		ClientHarness.onEdt(() -> screen.JDPSystemDesc.setText("Bob's System"));
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully updated.", message());
		ClientHarness.press(screen, "Copy");
		ClientHarness.onEdt(() -> screen.JDPSystem.setText("09903"));
		ClientHarness.press(screen, "Apply");
		assertEquals("Record successfully added.", message());
		assertEquals("Bob's System", value("SELECT JDPSystemD FROM JDPSystemDef WHERE JDPSystem = '09903'"));
	}

	@Test
	void resetShowsTheStoredRecordAgain() throws Exception {
		pick("09901");
		ClientHarness.onEdt(() -> screen.JDPSystemDesc.setText("Not applied"));
		ClientHarness.press(screen, "Reset");
		assertEquals("Test System", screen.JDPSystemDesc.getText());
		// Reset only reloads the fields; the stored description was never changed.
		assertEquals("Test System", value("SELECT JDPSystemD FROM JDPSystemDef WHERE JDPSystem = '09901'"));
	}

	@Test
	void removeNeedsASecondPress() throws Exception {
		pick("09901");
		ClientHarness.press(screen, "New"); // Remove after New still removes the picked system
		ClientHarness.press(screen, "Remove");
		// The first press only asks for confirmation and removes nothing.
		assertEquals("Press the Remove button once more to confirm System removal", message());
		// Reset between the presses cancels the pending confirmation, so the next Remove only asks
		// again and the count stays 1.
		ClientHarness.press(screen, "Reset");
		ClientHarness.press(screen, "Remove");
		assertEquals("1", value("SELECT COUNT(*) FROM JDPSystemDef WHERE JDPSystem = '09901'"));
		// Two presses in a row remove the system and its menu rows.
		ClientHarness.press(screen, "Remove");
		assertEquals("Record successfully removed.", message());
		assertEquals("0|0", value("SELECT (SELECT COUNT(*) FROM JDPSystemDef WHERE JDPSystem = '09901'), "
			+ "(SELECT COUNT(*) FROM JDPMenu WHERE JDPSystem = '09901')"));
	}

	@Test
	void applyNeedsASelectionAndValidSizes() throws Exception {
		search("0990");
		// After a search with no pick, Reset leaves nothing selected, so Apply is refused.
		ClientHarness.press(screen, "Reset");
		ClientHarness.press(screen, "Apply");
		assertEquals("You must first make a selection", message());
		pick("09901");
		String before = row("09901");
		ClientHarness.onEdt(() -> {
			screen.JDPSystemDesc.setText("Changed System");
			// With an empty bold font size, Apply must not report an update and the stored row
			// must stay as it was before.
			screen.boldfontsize.setText("");
		});
		ClientHarness.press(screen, "Apply");
		assertNotEquals("Record successfully updated.", message());
		assertEquals(before, row("09901"));
	}

	/** Searches the systems that begin with value, as the search panel does. */
	static void search(String value) {
		ClientHarness.search(screen.jdpWhereClause, value);
	}

	/** Searches for the system and clicks it in the results. */
	static void pick(String system) {
		// The key field showing the system confirms the click loaded that record.
		ClientHarness.pick(screen.jdpWhereClause, screen.searchResults, system);
		assertEquals(system, screen.JDPSystem.getText());
	}

	static java.util.List<String> items() {
		return WidgetHost.items(screen.searchResults.resultList);
	}

	static String message() {
		// Read from the logged-in user's status line, where the screen writes its results.
		return screen.user.mainmsg.getStatusMsg();
	}

	static String row(String system) throws Exception {
		// The system key is joined into the SQL text; callers pass only fixed test keys.
		return value("SELECT JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat "
			+ "FROM JDPSystemDef WHERE JDPSystem = '" + system + "'");
	}

	/** The first row of a query, its trimmed columns joined by |; null when there is none. */
	static String value(String sql) throws Exception {
		// Each call opens its own connection, so reads see what the screen committed. For example,
		// row("09901") after the update test yields "Changed
		// System|3.00|Courier|14|Dialog|10|de|CH|dd.mm.yyyy". Trimming removes padding from
		// fixed-width columns, and SQL nulls become empty strings.
		try (Connection con = TestDb.connect(); PreparedStatement st = con.prepareStatement(sql); ResultSet rs = st.executeQuery()) {
			if (!rs.next()) return null;
			StringBuilder b = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				String s = rs.getString(i);
				b.append(i > 1 ? "|" : "").append(s == null ? "" : s.trim());
			}
			return b.toString();
		}
	}
}
