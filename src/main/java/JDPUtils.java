import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers used as user.u and statically: colours, string handling, ODBC/JDBC data types,
 * field checks, table checks and file requests through the server.
 * On the server it is built with a null user and its jaggSQL set by the caller.
 */
public class JDPUtils {

	JDPUser user;
	public JDPJagg jaggSQL;

	// A number with or without decimals, as tonum and isfloat take it
	static final String NUMBER = "[+-]?([0-9]+\\.?[0-9]*|\\.[0-9]+)";

	static final String[] colorNames = {
		"Black", "Gray", "Blue", "Cyan", "DarkGray", "Green", "LightGray",
		"Magenta", "Orange", "Pink", "Red", "White", "Yellow" };
	static final Color[] colors = {
		Color.black, Color.gray, Color.blue, Color.cyan, Color.darkGray, Color.green, Color.lightGray,
		Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow };

	// The 12 chart colours in the order of the chart definition's colour list
	// (JDPSelectChartDef), picked with index % 12.
	public static Color[] colorList = {
		Color.blue, Color.cyan, Color.green, Color.magenta, Color.orange, Color.red,
		Color.white, Color.yellow, Color.pink, Color.black, Color.darkGray, Color.gray };

	// Applications chosen to open files, by file extension (getRelatedAppPath).
	static Hashtable relatedApps = new Hashtable();

	public JDPUtils(JDPUser user) {
		this.user = user;
	}

	/**
	 * The gateway for file requests: jaggSQL when set (server), else the user's.
	 */
	JDPJagg jagg() {
		if (jaggSQL != null) return jaggSQL;
		if (user != null) return user.jaggSQL;
		return null;
	}

	JDPStatusMessage statusLine() {
		if (user == null) return null;
		if (user.mainmsg != null) return user.mainmsg;
		return user.loginMessage;
	}

	/*********************** colours ***********************/

	/**
	 * Colour for a name as used in menus and settings ("Black", "LightGray", ...);
	 * black for an unknown name.
	 */
	public Color _cvtcolor(String name) {
		if (name != null) {
			name = name.trim();
			for (int i = 0; i < colorNames.length; i++)
				if (colorNames[i].equalsIgnoreCase(name)) return colors[i];
		}
		return Color.black;
	}

	/**
	 * Name of a colour (the reverse of _cvtcolor); "#rrggbb" for a colour without a name.
	 */
	public static String _cvtbcolor(Color c) {
		if (c == null) return "Black";
		for (int i = 0; i < colors.length; i++)
			if (colors[i].getRGB() == c.getRGB()) return colorNames[i];
		String hex = Integer.toHexString(c.getRGB() & 0xffffff);
		while (hex.length() < 6) hex = "0" + hex;
		return "#" + hex;
	}

	/**
	 * Shade for the dark edge of a 3D border.
	 */
	public static Color darker(Color c) {
		if (c == null) c = getControlColor();
		return c.darker();
	}

	/**
	 * Shade for the light edge of a 3D border.
	 */
	public static Color brighter(Color c) {
		if (c == null) c = getControlColor();
		return c.brighter();
	}

	public static Color getControlColor() {
		return SystemColor.control;
	}

	public static Color getTextHighlight() {
		return SystemColor.textHighlight;
	}

	public static Color getTextHighlightText() {
		return SystemColor.textHighlightText;
	}

	/*********************** data types ***********************/
	// Codes of java.sql.Types and ODBC 2 (9, 10, 11 = date, time, timestamp).

	public static boolean isOdbcInt(int type) {
		return type == 4 || type == 5 || type == -5 || type == -6;	// INTEGER SMALLINT BIGINT TINYINT
	}

	public static boolean isOdbcFloat(int type) {
		return type == 2 || type == 3 || type == 6 || type == 7 || type == 8;	// NUMERIC DECIMAL FLOAT REAL DOUBLE
	}

	public static boolean isOdbcNum(int type) {
		return isOdbcInt(type) || isOdbcFloat(type);
	}

	public static boolean isOdbcChar(int type) {
		return type == 1 || type == 12 || type == -1		// CHAR VARCHAR LONGVARCHAR
			|| type == -8 || type == -9 || type == -10	// WCHAR WVARCHAR WLONGVARCHAR
			|| type == -15 || type == -16;			// NCHAR LONGNVARCHAR
	}

	public static boolean isOdbcDate(int type) {
		return type == 9 || type == 11 || type == 91 || type == 93;	// DATE TIMESTAMP
	}

	/**
	 * True when both types are of the same kind (number, text or date).
	 */
	public static boolean isOdbcEqual(int type1, int type2) {
		if (type1 == type2) return true;
		if (isOdbcNum(type1) && isOdbcNum(type2)) return true;
		if (isOdbcChar(type1) && isOdbcChar(type2)) return true;
		if (isOdbcDate(type1) && isOdbcDate(type2)) return true;
		return false;
	}

	/**
	 * The name of a data type code, e.g. 4 gives "SQL_INTEGER".
	 */
	public static String getODBCValue(int type) {
		switch (type) {
			case 1:   return "SQL_CHAR";
			case 2:   return "SQL_NUMERIC";
			case 3:   return "SQL_DECIMAL";
			case 4:   return "SQL_INTEGER";
			case 5:   return "SQL_SMALLINT";
			case 6:   return "SQL_FLOAT";
			case 7:   return "SQL_REAL";
			case 8:   return "SQL_DOUBLE";
			case 9:   return "SQL_DATE";
			case 10:  return "SQL_TIME";
			case 11:  return "SQL_TIMESTAMP";
			case 12:  return "SQL_VARCHAR";
			case 16:  return "SQL_BOOLEAN";
			case 91:  return "SQL_TYPE_DATE";
			case 92:  return "SQL_TYPE_TIME";
			case 93:  return "SQL_TYPE_TIMESTAMP";
			case -1:  return "SQL_LONGVARCHAR";
			case -2:  return "SQL_BINARY";
			case -3:  return "SQL_VARBINARY";
			case -4:  return "SQL_LONGVARBINARY";
			case -5:  return "SQL_BIGINT";
			case -6:  return "SQL_TINYINT";
			case -7:  return "SQL_BIT";
			case -8:  return "SQL_WCHAR";
			case -9:  return "SQL_WVARCHAR";
			case -10: return "SQL_WLONGVARCHAR";
		}
		return Integer.toString(type);
	}

	/**
	 * The quote around a constant of this type in SQL: none for numbers, # for dates
	 * in Access, ' otherwise.
	 */
	public static String getFieldQuote(int type, String dsntype) {
		if (dsntype == null) dsntype = "";
		if (isOdbcNum(type)) return "";
		if (isOdbcDate(type) && dsntype.indexOf(JDPJagg.ACCESS) >= 0) return "#";
		return "'";
	}

	/**
	 * A column expression that compares with a constant of this type written as
	 * getFieldQuote + value + getFieldQuote. Dates are compared as yyyy/mm/dd text
	 * where the database does not take that form for a date.
	 */
	public static String sqlConvert(String column, int type, String dsntype) {
		if (dsntype == null) dsntype = "";
		if (isOdbcDate(type)) {
			if (dsntype.indexOf(JDPJagg.ORACLE) >= 0 || dsntype.indexOf(JDPJagg.POLITE) >= 0)
				return "to_char(" + column + ",'yyyy/mm/dd')";
			if (dsntype.indexOf(JDPJagg.MSSQLSERVER) >= 0 || dsntype.indexOf(JDPJagg.SYBASE) >= 0
					|| dsntype.indexOf(JDPJagg.SYBASE10) >= 0 || dsntype.indexOf(JDPJagg.ANYWHERE) >= 0)
				return "CONVERT(char(10)," + column + ",111)";
		}
		return column;
	}

	/**
	 * True when the data source needs SQL written differently for case n:
	 * n = 0, a column selected twice needs an alias (Access).
	 */
	public boolean sqlRequiresChange(JDPJagg jagg, int n) {
		if (n != 0) return false;
		String type = getDataSourceType(jagg);
		return type != null && type.indexOf(JDPJagg.ACCESS) >= 0;
	}

	/*********************** database ***********************/

	/**
	 * True when the table exists, asked through the catalog requests as the manager's own
	 * check4Table does it: Oracle, PostgreSQL and Cloudscape with the name in upper case,
	 * Oracle and PostgreSQL then by its columns, others then by the first 8 characters.
	 */
	public static boolean check4Table(JDPJagg jagg, String dbtype, String table) {
		if (dbtype == null) dbtype = "";
		jagg.setFCTN("SQLTables");
		String fctnp = ";;" + table + ";TABLE;";
		jagg.setFCTNP(fctnp);
		if ((dbtype.indexOf(JDPJagg.ORACLE) >= 0) || (dbtype.indexOf(JDPJagg.POSTGRES) >= 0) || (dbtype.indexOf(JDPJagg.CLOUDSCAPE) >= 0)) {
			fctnp = ";;" + table.toUpperCase() + ";TABLE;";
			jagg.setFCTNP(fctnp);
		}
		Vector rows = new Vector();
		int ret = jagg.execSQL("", rows);
		jagg.setFCTN("");
		jagg.setFCTNP("");
		if (ret > 0)
			return true;
		if ((dbtype.indexOf(JDPJagg.ORACLE) >= 0) || (dbtype.indexOf(JDPJagg.POSTGRES) >= 0)) {
			jagg.setFCTN("SQLColumns");
			fctnp = ";;" + table.toUpperCase() + ";;";
			jagg.setFCTNP(fctnp);
			ret = jagg.execSQL("", rows);
			jagg.setFCTN("");
			jagg.setFCTNP("");
			return (ret > 0);
		}
		if (table.length() > 8) {
			jagg.setFCTN("SQLTables");
			fctnp = ";;" + table.substring(0, 8) + ";TABLE;";
			jagg.setFCTNP(fctnp);
			rows = new Vector();
			ret = jagg.execSQL("", rows);
			jagg.setFCTN("");
			jagg.setFCTNP("");
			if (ret > 0)
				return true;
		}
		return false;
	}

	/**
	 * The product name of the gateway's data source (e.g. "PostgreSQL"),
	 * null when it cannot be reached.
	 */
	public String getDataSourceType(JDPJagg jagg) {
		Vector rows = new Vector();
		jagg.setFCTN("DatabaseProductName");
		jagg.setFCTNP("");
		int rc = jagg.execSQL("", rows);
		jagg.setFCTN("");
		jagg.setFCTNP("");
		if (rc < 1 || rows.size() < 1) return null;
		String row = (String)rows.elementAt(0);
		if (row == null) return null;
		StringTokenizer st = new StringTokenizer(row, jagg.getSEP());
		if (!st.hasMoreTokens()) return null;
		return st.nextToken().trim();
	}

	/**
	 * Shows the error of the last request on the status line and prints it with the SQL
	 * to the console.
	 */
	public void setSqlMessage(JDPJagg jagg, String sql) {
		String error = jagg.getError();
		if (error == null || error.trim().equals(""))
			error = "Database request did not complete as expected - see Java Console.";
		System.out.println("SQL: " + sql);
		System.out.println(error);
		JDPStatusMessage msg = statusLine();
		if (msg != null) msg.setStatusMsg(error.trim(), 0);
	}

	/*********************** strings ***********************/

	/**
	 * Replaces every from in s by to.
	 */
	public String replace(String s, String from, String to) {
		return replace(s, from, to, Integer.MAX_VALUE);
	}

	/**
	 * s with backslashes and double quotes escaped, to stand inside a Java string literal.
	 */
	public String escapeJava(String s) {
		return replace(replace(s, "\\", "\\\\"), "\"", "\\\"");
	}

	/**
	 * Replaces the first n occurrences of from in s by to, left to right; replaced text is not
	 * searched again.
	 */
	public static String replace(String s, String from, String to, int n) {
		if (s == null || from == null || from.length() == 0) return s;
		if (to == null) to = "";
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int pos;
		int count = 0;
		while (count < n && (pos = s.indexOf(from, start)) >= 0) {
			buf.append(s.substring(start, pos)).append(to);
			start = pos + from.length();
			count++;
		}
		buf.append(s.substring(start));
		return buf.toString();
	}

	/**
	 * The text as a number for SQL: "1,234" gives "1234", "" or anything not a number gives "0".
	 */
	public static String tonum(String s) {
		if (s == null) return "0";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ',' && c != '$' && !Character.isWhitespace(c)) buf.append(c);
		}
		String n = buf.toString();
		if (!n.matches(NUMBER)) return "0";
		return n;
	}

	/**
	 * s padded with spaces on the left to n characters.
	 */
	public String padl(String s, int n) {
		if (s == null) s = "";
		StringBuffer buf = new StringBuffer();
		for (int i = s.length(); i < n; i++) buf.append(' ');
		return buf.append(s).toString();
	}

	/**
	 * s padded with spaces on the right to n characters.
	 */
	public String padr(String s, int n) {
		if (s == null) s = "";
		StringBuffer buf = new StringBuffer(s);
		for (int i = s.length(); i < n; i++) buf.append(' ');
		return buf.toString();
	}

	/**
	 * The number with dec decimals, right aligned in width characters: str(12,5,0) gives "   12".
	 */
	public String str(int number, int width, int dec) {
		String s;
		if (dec <= 0) {
			s = Integer.toString(number);
		} else {
			StringBuffer zeros = new StringBuffer(".");
			for (int i = 0; i < dec; i++) zeros.append('0');
			s = Integer.toString(number) + zeros.toString();
		}
		return padl(s, width);
	}

	/**
	 * A name usable in Java source: "a.NAME" gives "a_NAME"; other characters that may not
	 * appear in a name are dropped ("Order Date" gives "OrderDate").
	 */
	public String strip(String s) {
		if (s == null) return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.') buf.append('_');
			else if (Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c)) buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * A label from a column name: the table prefix goes, underscores become spaces and each word
	 * starts with a capital: "a.first_name:" gives "First Name:", "JDPSYSTEM" gives "Jdpsystem".
	 */
	public String makeLabel(String column) {
		if (column == null) return "";
		String s = column.trim();
		int pos = s.lastIndexOf('.');
		if (pos >= 0) s = s.substring(pos + 1);
		s = s.replace('_', ' ');
		StringBuffer buf = new StringBuffer();
		boolean newWord = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '`' || c == '"') continue;
			if (c == ' ') {
				newWord = true;
				buf.append(c);
			} else if (newWord) {
				buf.append(Character.toUpperCase(c));
				newWord = false;
			} else {
				buf.append(Character.toLowerCase(c));
			}
		}
		return buf.toString().trim();
	}

	public int StringWidth(Graphics gr, String s) {
		if (gr == null || s == null) return 0;
		return gr.getFontMetrics().stringWidth(s);
	}

	/**
	 * After Enter in a source text: indents the new line like the line before it.
	 */
	public static void insertTabs(TextArea area) {
		String text = area.getText();
		int caret = area.getCaretPosition();
		if (caret <= 0 || caret > text.length()) return;
		int lineEnd = text.lastIndexOf('\n', caret - 1);
		if (lineEnd < 0) return;
		int lineStart = text.lastIndexOf('\n', lineEnd - 1) + 1;
		int i = lineStart;
		while (i < lineEnd && (text.charAt(i) == '\t' || text.charAt(i) == ' ')) i++;
		if (i == lineStart) return;
		area.insert(text.substring(lineStart, i), caret);
		area.setCaretPosition(caret + (i - lineStart));
	}

	/*********************** fields ***********************/

	/**
	 * Puts the cursor into the component, with its text selected.
	 */
	public void cursor(Component comp) {
		if (comp == null) return;
		comp.requestFocus();
		if (comp instanceof TextComponent) ((TextComponent)comp).selectAll();
	}

	String getFieldText(Component comp) {
		String s = null;
		if (comp instanceof TextComponent) s = ((TextComponent)comp).getText();
		else if (comp instanceof JDPComboBox) s = ((JDPComboBox)comp).getText();
		if (s == null) return "";
		return s.trim();
	}

	boolean fieldError(Component comp, JDPStatusMessage msg, String text) {
		if (msg != null) msg.setStatusMsg(text, 10);
		cursor(comp);
		return false;
	}

	/**
	 * True when the field holds text; else the message and the cursor in the field.
	 */
	public boolean ischaracter(Component comp, JDPStatusMessage msg) {
		if (getFieldText(comp).length() > 0) return true;
		return fieldError(comp, msg, "Please enter a value in this field.");
	}

	/**
	 * As ischaracter, with the message to show.
	 */

	public boolean ischaracter(TextField comp, JDPStatusMessage msg, String message) {
		if (getFieldText(comp).length() > 0) return true;
		return fieldError(comp, msg, message);
	}

	/**
	 * True when the field holds a whole number (digits, with an optional sign).
	 */
	public boolean isnumeric(TextField field, JDPStatusMessage msg) {
		if (getFieldText(field).matches("[+-]?[0-9]+")) return true;
		return fieldError(field, msg, "Please enter a whole number in this field.");
	}

	/**
	 * True when the field holds a number, with or without decimals.
	 */
	public boolean isfloat(TextField field, JDPStatusMessage msg) {
		if (getFieldText(field).matches(NUMBER)) return true;
		return fieldError(field, msg, "Please enter a number in this field.");
	}

	/*********************** files ***********************/

	/**
	 * The contents of a file: read from disk when running as an application (and on the
	 * server), else through its URL. Null when it cannot be read.
	 */
	public String readFromFile(String path) {
		InputStream is = null;
		try {
			if (user == null || user.JDesignerPro == null || JDesignerPro.executable)
				is = new FileInputStream(path);
			else
				is = (new URL(path)).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
			is.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			try {
				if (is != null) is.close();
			} catch (Exception e1) {
			}
			return null;
		}
	}

	/**
	 * Writes text to a file through the server; mode "w+" replaces the file, any other mode
	 * appends. True when written.
	 */
	public boolean writeToFile(String filename, String text, String mode) {
		JDPJagg j = jagg();
		j.setFCTN("WriteToFile");
		j.setFCTNP(filename + ";" + mode + ";");
		int rc = j.execSQL(text, new Vector());
		j.setFCTN("");
		j.setFCTNP("");
		return (rc == 0);
	}

	/**
	 * Names of the files (not folders) in a directory, listed by the server.
	 */
	public String[] getFileNames(String dir) {
		JDPJagg j = jagg();
		Vector rows = new Vector();
		j.setFCTN("ListFiles");
		j.setFCTNP(dir + ";");
		j.execSQL("", rows);
		j.setFCTN("");
		j.setFCTNP("");
		Vector names = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), j.getSEP());
			if (!st.hasMoreTokens()) continue;
			String name = st.nextToken();
			if (st.hasMoreTokens() && st.nextToken().trim().equals("F")) names.addElement(name);
		}
		String[] files = new String[names.size()];
		names.copyInto(files);
		return files;
	}

	/**
	 * The application that opens files with extension ext. The user locates it once (a file
	 * dialog titled prompt); with ask true it is asked again. Null when none is chosen.
	 */
	public String getRelatedAppPath(String ext, String prompt, boolean ask) {
		String app = (String)relatedApps.get(ext);
		if (app != null && !ask) return app;
		Frame owner = (user != null ? user.jdpMainWindow : null);
		if (owner == null) owner = new Frame();
		FileDialog fd = new FileDialog(owner, prompt, FileDialog.LOAD);
		fd.show();
		if (fd.getFile() == null) return app;
		app = fd.getDirectory() + fd.getFile();
		relatedApps.put(ext, app);
		return app;
	}

	/*********************** modules and menus ***********************/

	/**
	 * The tab panel that holds the module, found up its parents; null if none.
	 */
	public static JDPTabSelectPanel getTabPanel(JDPClassLayout layout) {
		Component c = layout.getParent();
		if (c == null) c = layout.targetPanel;
		while (c != null) {
			if (c instanceof JDPTabSelectPanel) return (JDPTabSelectPanel)c;
			c = c.getParent();
		}
		return null;
	}

	public JDPTabSelectPanel getMenuPanel() {
		return user.jdpMenuPanel;
	}

	/**
	 * The open instance of the module class, looked up in user.gParm. With autoLoad it is opened
	 * through its menu entry when it is not open yet. Null when there is none.
	 */
	public Object getInstanceHandle(String className, boolean autoLoad) {
		Object handle = findInstance(className);
		if (handle != null || !autoLoad || user.jdpMenuPanel == null) return handle;

		Vector rows = new Vector();
		String[] params = { user.JDPSystem, className };
		int rc = user.jaggSQL.execSQL("SELECT menudesc FROM JDPMenu WHERE JDPSystem = ? AND menuobject = ?", params, rows);
		if (rc < 1) return null;
		String desc = new StringTokenizer((String)rows.elementAt(0), user.jaggSQL.getSEP()).nextToken().trim();

		// Opening the entry shows it; the module tab shown before is shown again afterwards (not a
		// menu's tab nor the back tab, which a menu being loaded shows first: selecting those leaves it).
		Object current = user.jdpMenuPanel.getSelectedItem();
		int n = user.jdpMenuPanel.getSelectedIndex();
		user.jdpMenuPanel.select(desc);
		handle = findInstance(className);
		boolean module = !(user.jdpMenuPanel instanceof JDPTabSelectTopPanel) || ((JDPTabSelectTopPanel)user.jdpMenuPanel).isModule(n);
		if (current instanceof String && !((String)current).equals(desc) && module)
			user.jdpMenuPanel.select((String)current);
		return handle;
	}

	Object findInstance(String className) {
		if (user.gParm == null) return null;
		for (int i = user.gParm.size() - 1; i >= 0; i--) {
			Object o = user.gParm.elementAt(i);
			if (o == null) continue;
			if (o.getClass().getName().equals(className)) return o;
			if (o instanceof Vector) {
				Vector v = (Vector)o;
				for (int j = 0; j < v.size(); j++) {
					Object e = v.elementAt(j);
					if (e != null && !(e instanceof String) && e.getClass().getName().equals(className)) return e;
				}
			}
		}
		return null;
	}
}
