/*
 * Runs JDPJdbcDirect against the test database described by TestDb. execSQL returns the count of
 * rows changed or fetched, or -1 with the message kept for getError. It fills the given vector
 * with one string per fetched row, with columns joined by character 3.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

public class JDPJdbcDirectTest {

	@Test
	public void rowsAreFormattedAndErrorsGiveMinusOne() {
		JDPJdbcDirect jdbc = new JDPJdbcDirect();
		jdbc.setJdbcDriver(TestDb.DRIVER);
		jdbc.setJdbcPrefix(TestDb.PREFIX);
		jdbc.setJdbcSuffix(TestDb.SUFFIX);
		jdbc.setUID(TestDb.USER);
		jdbc.setPWD(TestDb.PASSWORD);
		Vector rows = new Vector();
		jdbc.execSQL("DROP TABLE IF EXISTS jdbcdirecttest", rows);
		// A statement that returns no rows counts 0.
		assertEquals(0, jdbc.execSQL("CREATE TABLE jdbcdirecttest (id int, name char(5), made date, amount numeric(8,2))", rows));
		assertEquals(1, jdbc.execSQL("INSERT INTO jdbcdirecttest VALUES (1, 'ab', '2020/01/02', 12.00)", rows));
		assertEquals(1, jdbc.execSQL("INSERT INTO jdbcdirecttest VALUES (2, 'cd', '2020/01/03', 12.50)", rows));
		assertEquals(2, jdbc.execSQL("SELECT id, name, made, amount FROM jdbcdirecttest ORDER BY id", rows));
		String sep = "" + (char)3;
		long made = java.sql.Date.valueOf("2020-01-02").getTime();
		// The char(5) value keeps its padding as "ab   ", the date comes back as epoch
		// milliseconds, and 12.00 shortens to "12", while 12.50 stays "12.50".
		assertEquals("1" + sep + "ab   " + sep + made + sep + "12", rows.elementAt(0));
		assertTrue(((String)rows.elementAt(1)).endsWith(sep + "12.50"));
		assertEquals(4, jdbc.getColumnCount());
		rows = new Vector();
		// A bigint beyond int range and a numeric with nine integer digits must come back in full,
		// without rounding or exponent form.
		assertEquals(1, jdbc.execSQL("SELECT 5000000000::bigint, 123456789.01::numeric(12,2)", rows));
		assertEquals("5000000000" + sep + "123456789.01", rows.elementAt(0));

		// The failing query returns -1 and leaves an error that names the unknown column.
		assertEquals(-1, jdbc.execSQL("SELECT nothere FROM jdbcdirecttest", new Vector()));
		assertTrue(jdbc.getError().contains("nothere"));
		jdbc.execSQL("DROP TABLE jdbcdirecttest", rows);
	}

	@Test
	public void noDriverNameLeavesTheDriverToTheDriverManager() {
		JDPJdbcDirect jdbc = new JDPJdbcDirect();
		jdbc.setJdbcDriver(null);
		jdbc.setJdbcPrefix(TestDb.PREFIX);
		jdbc.setJdbcSuffix(TestDb.SUFFIX);
		jdbc.setUID(TestDb.USER);
		jdbc.setPWD(TestDb.PASSWORD);
		// With no driver name set, the connection must still open from prefix, suffix and
		// credentials alone, and the error text is shown if it does not.
		assertEquals(1, jdbc.execSQL("SELECT 1", new Vector()), jdbc.getError());
	}
}
