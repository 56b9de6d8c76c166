/*
 * Drives JDPJagg requests through a running test server and checks the answers: plain and
 * parameterised SQL, catalog lookups, and the file and licence functions picked by setFCTN and
 * setFCTNP. Each test gets its JDPJagg from TestServer.jagg() and makes and drops its own table or
 * files. execSQL returns a count or -1 and fills the given Vector with one String per row, its
 * columns joined by SEP. The function name and its parameters stay set on the JDPJagg until reset,
 * so catalogFindsMixedCaseTable clears both before its closing DROP.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** JDPJagg requests through a real JaggServer (TestServer) to the test database. */
public class JaggServerTest {
	/**
	 * Column separator inside each returned row: the single character with code 3.
	 */
	static final String SEP = "" + (char)3;

	@Test
	public void sqlRoundTripParametersAndErrors() throws Exception {
		JDPJagg jagg = TestServer.jagg();
		Vector rows = new Vector();
		jagg.execSQL("DROP TABLE IF EXISTS jaggservertest", rows);
		assertEquals(0, jagg.execSQL("CREATE TABLE jaggservertest (id int, name char(5), note text, made date)", rows), jagg.getError());
		assertEquals(1, jagg.execSQL("INSERT INTO jaggservertest VALUES (1, 'ab', 'first', '2020/01/02')", rows));
		// the parameter form: the database infers int, char(n), text and date from the statement
		assertEquals(1, jagg.execSQL("INSERT INTO jaggservertest VALUES (?, ?, ?, ?)", new String[] {"2", "cd", "second", "2020-01-03"}, rows));
		// Statements without a result set add no rows, so the vector is still empty; their count
		// comes back as execSQL's return value instead, 0 for CREATE and 1 for each INSERT.
		assertEquals(0, rows.size());

		assertEquals(2, jagg.execSQL("SELECT id, name, made FROM jaggservertest ORDER BY id", rows));
		assertEquals(2, jagg.getRowCount());
		assertEquals(3, jagg.getColumnCount());
		long made = java.sql.Date.valueOf("2020-01-02").getTime();
		// A date column comes back as the millisecond value of its java.sql.Date, and char(5) pads
		// 'ab' to "ab   ", so row one reads 1, "ab   " and that number.
		assertEquals("1" + SEP + "ab   " + SEP + made, rows.elementAt(0));
		assertEquals("2" + SEP + "cd   " + SEP + java.sql.Date.valueOf("2020-01-03").getTime(), rows.elementAt(1));

		rows = new Vector();
		// The date is given here with slashes and still matches the row stored from a dashed date.
		assertEquals(1, jagg.execSQL("SELECT note FROM jaggservertest WHERE id = ? AND name = ? AND made = ?", new String[] {"2", "cd", "2020/01/03"}, rows));
		assertEquals("second", rows.elementAt(0));
		assertEquals(2, jagg.execSQL("UPDATE jaggservertest SET note = ? WHERE id > ?", new String[] {"x", "0"}, new Vector()));
		rows = new Vector();
		assertEquals(1, jagg.execSQL("SELECT 20000000.50::numeric(12,2), 12.50::numeric(12,2)", rows));
		// Numeric values keep their declared scale as text, for example 20000000.50 rather than a
		// rounded or exponent form.
		assertEquals("20000000.50" + SEP + "12.50", rows.elementAt(0));

		// A failing statement returns -1 and leaves the database's own message in getError.
		assertEquals(-1, jagg.execSQL("SELECT nothere FROM jaggservertest", new Vector()));
		assertTrue(jagg.getError().contains("column \"nothere\" does not exist"), jagg.getError());
		jagg.execSQL("DROP TABLE jaggservertest", rows);
	}

	@Test
	public void catalogFindsMixedCaseTable() throws Exception {
		JDPJagg jagg = TestServer.jagg();
		jagg.execSQL("DROP TABLE IF EXISTS JDPSrvTest", new Vector());
		assertEquals(0, jagg.execSQL("CREATE TABLE JDPSrvTest (id int)", new Vector()));
		jagg.setFCTN("SQLTables");
		for (String name : new String[] {"JDPSrvTest", "JDPSRVTEST"}) {
			// SQLTables reads semicolon-separated fields from FCTNP, the third being the table
			// name and the fourth the type; both spellings find the unquoted table, which the
			// database stored in lower case.
			jagg.setFCTNP(";;" + name + ";TABLE;");
			Vector rows = new Vector();
			assertEquals(1, jagg.execSQL("", rows), jagg.getError());
			String[] f = ((String)rows.elementAt(0)).split(SEP);
			assertEquals("jdpsrvtest", f[2]);
			assertEquals("TABLE", f[3]);
		}
		// Reset so that later requests on this JDPJagg run as plain SQL again.
		jagg.setFCTN("");
		jagg.setFCTNP("");
		jagg.execSQL("DROP TABLE JDPSrvTest", new Vector());
	}

	@Test
	public void filesAndLicence() throws Exception {
		JDPJagg jagg = TestServer.jagg();
		jagg.setFCTN("WriteToFile");
		// The text of the request is what gets written: "w+" starts the file and "a" below
		// appends, giving both lines.
		jagg.setFCTNP(TestServer.path("temp") + File.separator + File.separator + "a.txt;w+;");
		assertEquals(0, jagg.execSQL("one\r\n", new Vector()), jagg.getError());
		jagg.setFCTNP(TestServer.path("temp/a.txt") + ";a;");
		assertEquals(0, jagg.execSQL("two\r\n", new Vector()));
		assertEquals("one\r\ntwo\r\n", new String(Files.readAllBytes(new File(TestServer.path("temp/a.txt")).toPath())));
		jagg.setFCTNP(TestServer.path("../outside.txt") + ";w+;");
		// A path that climbs out of the server directory with ".." is refused with -1.
		assertEquals(-1, jagg.execSQL("no", new Vector()));

		jagg.setFCTN("ListFiles");
		jagg.setFCTNP(TestServer.path("temp") + ";");
		Vector rows = new Vector();
		assertTrue(jagg.execSQL("", rows) >= 1);
		// ListFiles gives one row per entry, the name followed by SEP and "F" for a file.
		assertTrue(rows.contains("a.txt" + SEP + "F"), rows.toString());

		jagg.setFCTN("UnixDaysRemaining");
		jagg.setFCTNP("");
		assertEquals(0, jagg.execSQL("", new Vector()));
	}
}
