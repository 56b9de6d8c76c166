/*
 * Exercises JDPUtils helpers directly: colour names and codes, SQL type classes and quoting,
 * string padding, cleaning and label making, field checks that report to the status line, and
 * table and file access through a server gateway. Most tests need only a JDPUser with its
 * JDPUtils; the last two reach a running server through TestServer.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The JDPUtils rules the modules rest on. */
public class JDPUtilsTest {

	/**
	 * A bare user whose JDPUtils points back at it. mainmsg and jaggSQL stay unset until a test
	 * sets them.
	 */
	static JDPUser user() {
		JDPUser user = new JDPUser();
		user.u = new JDPUtils(user);
		return user;
	}

	@Test
	public void colours() {
		JDPUtils u = user().u;
		assertEquals(Color.lightGray, u._cvtcolor("LightGray"));
		assertEquals(Color.black, u._cvtcolor("Black"));
		// Names match without regard to case or surrounding spaces.
		assertEquals(Color.white, u._cvtcolor(" white "));
		assertEquals("Orange", JDPUtils._cvtbcolor(Color.orange));
		// Colours without a name come back as #rrggbb hex, so (1, 2, 3) gives #010203.
		assertEquals("#010203", JDPUtils._cvtbcolor(new Color(1, 2, 3)));
		// the chart palette in the order of JDPSelectChartDef's colour list
		assertEquals(12, JDPUtils.colorList.length);
		assertEquals(Color.blue, JDPUtils.colorList[0]);
		assertEquals(Color.gray, JDPUtils.colorList[11]);
		assertTrue(JDPUtils.darker(Color.lightGray).getRed() < 192);
		assertTrue(JDPUtils.brighter(Color.gray).getRed() > 128);
	}

	@Test
	public void odbcTypes() {
		// The codes are java.sql.Types values, for instance 4 INTEGER, 8 DOUBLE, 12 VARCHAR and 91
		// DATE. isOdbcEqual pairs codes of the same class, numeric with numeric or character with
		// character.
		assertTrue(JDPUtils.isOdbcNum(4) && JDPUtils.isOdbcNum(8) && JDPUtils.isOdbcNum(2));
		assertFalse(JDPUtils.isOdbcNum(12) || JDPUtils.isOdbcNum(91));
		assertTrue(JDPUtils.isOdbcInt(4) && JDPUtils.isOdbcInt(5) && !JDPUtils.isOdbcInt(8));
		assertTrue(JDPUtils.isOdbcFloat(8) && JDPUtils.isOdbcFloat(3) && !JDPUtils.isOdbcFloat(4));
		assertTrue(JDPUtils.isOdbcChar(1) && JDPUtils.isOdbcChar(12) && JDPUtils.isOdbcChar(-1) && !JDPUtils.isOdbcChar(4));
		assertTrue(JDPUtils.isOdbcDate(91) && JDPUtils.isOdbcDate(9) && JDPUtils.isOdbcDate(93) && !JDPUtils.isOdbcDate(12));
		assertTrue(JDPUtils.isOdbcEqual(4, 8) && JDPUtils.isOdbcEqual(1, 12) && !JDPUtils.isOdbcEqual(4, 12));
		// Numbers take no quote; dates take a single quote on POSTGRES and # on ACCESS.
		assertEquals("", JDPUtils.getFieldQuote(4, JDPJagg.POSTGRES));
		assertEquals("'", JDPUtils.getFieldQuote(9, JDPJagg.POSTGRES));
		assertEquals("#", JDPUtils.getFieldQuote(9, JDPJagg.ACCESS));
		assertEquals("STARTDATE", JDPUtils.sqlConvert("STARTDATE", 9, JDPJagg.POSTGRES));
		assertEquals("SQL_INTEGER", JDPUtils.getODBCValue(4));
	}

	@Test
	public void strings() {
		JDPUtils u = user().u;
		assertEquals("O''Hare''s", u.replace("O'Hare's", "'", "''"));
		// The last argument caps the replacements, so only the first two spaces go.
		assertEquals("abc d", JDPUtils.replace("a b c d", " ", "", 2));
		assertEquals("1 pm", JDPUtils.replace("hh am", "hh", "1", 1).replace("am", "pm"));
		assertEquals("1234", JDPUtils.tonum("1,234"));
		assertEquals("-2.5", JDPUtils.tonum(" -2.5 "));
		assertEquals("0", JDPUtils.tonum(""));
		// tonum drops commas and surrounding spaces, and falls back to 0 for any text that is not
		// a plain number, empty text included.
		assertEquals("0", JDPUtils.tonum("1; DELETE FROM x"));
		assertEquals("   12", u.padl("12", 5));
		assertEquals("ab  ", u.padr("ab", 4));
		// str right-aligns 12 in five places with no decimals.
		assertEquals("   12", u.str(12, 5, 0));
		assertEquals("a_NAME", u.strip("a.NAME"));
		assertEquals("OrderDate", u.strip("Order Date"));
		// The table prefix goes, underscores become spaces, each word is capitalised and the
		// trailing colon stays.
		assertEquals("First Name:", u.makeLabel("a.first_name:"));
		assertEquals("Jdpsystem", u.makeLabel("JDPSYSTEM"));
	}

	@Test
	public void fieldChecksShowTheirMessages() {
		JDPUser user = user();
		user.mainmsg = new JDPStatusMessage(user);
		TextField f = new TextField("");
		assertFalse(user.u.ischaracter(f, user.mainmsg));
		assertEquals("Please enter a value in this field.", user.mainmsg.getStatusMsg());
		assertFalse(user.u.ischaracter(f, user.mainmsg, "Please enter a group name"));
		assertEquals("Please enter a group name", user.mainmsg.getStatusMsg());
		f.setText("x");
		assertTrue(user.u.ischaracter(f, user.mainmsg));
		f.setText("12a");
		assertFalse(user.u.isnumeric(f, user.mainmsg));
		assertEquals("Please enter a whole number in this field.", user.mainmsg.getStatusMsg());
		// Sixteen digits still pass isnumeric, although the value lies past the int range.
		f.setText("4111111111111111");
		assertTrue(user.u.isnumeric(f, user.mainmsg));
		f.setText("1.5");
		assertTrue(user.u.isfloat(f, user.mainmsg));
		// 1.5 passes isfloat but fails isnumeric, which wants a whole number.
		assertFalse(user.u.isnumeric(f, user.mainmsg));
		f.setText("abc");
		assertFalse(user.u.isfloat(f, user.mainmsg));
		assertEquals("Please enter a number in this field.", user.mainmsg.getStatusMsg());
	}

	@Test
	public void check4TableThroughTheServer() throws Exception {
		JDPUser user = user();
		JDPJagg jagg = TestServer.jagg();
		String dbtype = user.u.getDataSourceType(jagg);
		assertEquals(JDPJagg.POSTGRES, dbtype);
		jagg.execSQL("DROP TABLE IF EXISTS JDPUtilsTab", new Vector());
		assertFalse(JDPUtils.check4Table(jagg, dbtype, "JDPUtilsTab"));
		assertEquals(0, jagg.execSQL("CREATE TABLE JDPUtilsTab (id int)", new Vector()));
		assertTrue(JDPUtils.check4Table(jagg, dbtype, "JDPUtilsTab"));
		// the caller's gateway runs plain SQL again afterwards
		assertEquals(0, jagg.execSQL("SELECT id FROM JDPUtilsTab", new Vector()));
		jagg.execSQL("DROP TABLE JDPUtilsTab", new Vector());

		JDPJagg nowhere = TestServer.jagg();
		// Port 1 has no database behind it, so getDataSourceType gets no connection and returns
		// null.
		nowhere.setJdbcSuffix("//localhost:1/nodb");
		assertNull(user.u.getDataSourceType(nowhere));
	}

	@Test
	public void filesThroughTheServer() throws Exception {
		JDPUser user = user();
		user.jaggSQL = TestServer.jagg();
		String file = TestServer.path("temp") + File.separator + "utilstest.txt";
		// w+ starts the file afresh, so the read below holds only these two writes even when an
		// earlier run left the file behind; a then appends.
		assertTrue(user.u.writeToFile(file, "one\r\n", "w+"));
		assertTrue(user.u.writeToFile(file, "two", "a"));
		assertEquals("one\r\ntwo", user.u.readFromFile(file));
		assertNull(user.u.readFromFile(file + ".none"));
		String[] names = user.u.getFileNames(TestServer.path("temp"));
		assertTrue(java.util.Arrays.asList(names).contains("utilstest.txt"));
	}
}
