import java.awt.Choice;
import java.awt.Component;
import java.awt.List;
import java.util.Vector;

/**
 * Fills a pull-down from a table through JDPJagg. The query is built from the caller's names and
 * where clause (which are the caller's SQL):
 *   SELECT textColumn, keyColumn FROM table WHERE where ORDER BY keyColumn
 * (without a key column: SELECT textColumn FROM table WHERE where ORDER BY 1, the text being the
 * key; without a where clause the WHERE part is left out). The rows are added after the items
 * already there: to a JDPChoice, JDPComboBox or JDPList as text with key, to a java.awt.List or
 * Choice as text, to a Vector as text. Text and key are trimmed.
 *
 * The keys go to the Vector given with them: as they are for the constructor, and in the
 * "condition" form that JDPWhereClause appends to a column name for loadChoice: "=" + key for a
 * numeric data type, "='" + key + "'" otherwise (data type as in java.sql.Types).
 */
public class JDPLoadChoice {

	JDPUser user;
	JDPJagg jaggSQL;

	public JDPLoadChoice(JDPUser user, JDPJagg jaggSQL, Component comp, String textColumn, String keyColumn, String table, String where, Vector keyValues) {
		this.user = user;
		this.jaggSQL = jaggSQL;
		if (comp != null) load(comp, null, textColumn, keyColumn, table, where, keyValues, false, 0);
	}

	/**
	 * With a component, fills it as loadChoice does (dataType as there); with null (as the
	 * callers pass) it only keeps user and JDPJagg for the loadChoice calls that follow.
	 */
	public JDPLoadChoice(JDPUser user, JDPJagg jaggSQL, Component comp, String textColumn, String keyColumn, String table, String where, int dataType) {
		this.user = user;
		this.jaggSQL = jaggSQL;
		if (comp != null) loadChoice(comp, textColumn, keyColumn, table, where, null, dataType);
	}

	public void loadChoice(Component comp, String textColumn, String keyColumn, String table, String where, Vector conditions, int dataType) {
		load(comp, null, textColumn, keyColumn, table, where, conditions, true, dataType);
	}

	public void loadChoice(Vector texts, String textColumn, String keyColumn, String table, String where, Vector conditions, int dataType) {
		load(null, texts, textColumn, keyColumn, table, where, conditions, true, dataType);
	}

	void load(Component comp, Vector texts, String textColumn, String keyColumn, String table, String where,
			Vector keyValues, boolean condition, int dataType) {
		boolean hasKey = keyColumn != null && keyColumn.trim().length() > 0;
		String sql = "SELECT " + textColumn;
		if (hasKey) sql += ", " + keyColumn;
		sql += " FROM " + table;
		if (where != null && where.trim().length() > 0) sql += " WHERE " + where;
		sql += " ORDER BY " + (hasKey ? keyColumn : "1");

		Vector rows = new Vector();
		if (jaggSQL.execSQL(sql, rows) < 0) {
			if (user != null && user.u != null) user.u.setSqlMessage(jaggSQL, sql);
			return;
		}
		String sep = jaggSQL.getSEP();
		for (int i = 0; i < rows.size(); i++) {
			String row = (String)rows.elementAt(i);
			String itemText = row;
			String key = null;
			int p = row.indexOf(sep);
			if (p >= 0) {
				itemText = row.substring(0, p);
				key = row.substring(p + sep.length());
				int p2 = key.indexOf(sep);
				if (p2 >= 0) key = key.substring(0, p2);
			}
			itemText = itemText.trim();
			key = (hasKey && key != null) ? key.trim() : itemText;

			if (comp instanceof JDPChoice) ((JDPChoice)comp).addItem(itemText, key);
			else if (comp instanceof JDPComboBox) ((JDPComboBox)comp).addItem(itemText, key);
			else if (comp instanceof JDPList) ((JDPList)comp).addItem(itemText, key, 0);
			else if (comp instanceof List) ((List)comp).add(itemText);
			else if (comp instanceof Choice) ((Choice)comp).add(itemText);
			if (texts != null) texts.addElement(itemText);
			if (keyValues != null) keyValues.addElement(condition ? condition(key, dataType) : key);
		}
	}

	String condition(String key, int dataType) {
		if (JDPUtils.isOdbcNum(dataType)) return "=" + key;
		return "='" + key.replace("'", "''") + "'";
	}
}
