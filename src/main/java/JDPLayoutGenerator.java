import java.util.Vector;

/**
 * Fills a layout template (Applications/Layouts/JDPLayout<n>.java, loaded by JDPGenerateSource)
 * for one component of the designer. setHandle hands it the builder panels of the component
 * (JDPSelectDSN, JDPSelectTable, JDPSelectColumns, settings and layout panels) and
 * setLayoutName the template's name; parseSource returns the template with the component's
 * values in place of its tags. JDPGenerateSource replaces <compName> and <jaggPrefs> itself; the
 * choice templates (JDPLayout16 JDPChoice, 17 JDPList, 18 JDPComboBox) hold <loadData>, the load of
 * the entries that the component's JDPChoiceLayout defines, and the form templates the tags of
 * formSource.
 */
public class JDPLayoutGenerator {

	JDPUser user;
	Vector handles = new Vector();
	String layoutName = "";

	public JDPLayoutGenerator(JDPUser user, Object o1, Object o2) {
		this.user = user;
	}

	/**
	 * Keeps the panel, replacing an earlier one of the same class.
	 */
	public void setHandle(JDPClassLayout handle) {
		if (handle == null)
			return;
		for (int i = 0; i < handles.size(); i++)
			if (handles.elementAt(i).getClass() == handle.getClass()) {
				handles.setElementAt(handle, i);
				return;
			}
		handles.addElement(handle);
	}

	public void setLayoutName(String s) {
		layoutName = s;
	}

	/**
	 * Ready once a panel has been handed in.
	 */
	public boolean readyToBuild() {
		return handles.size() > 0;
	}

	Object handle(Class c) {
		for (int i = 0; i < handles.size(); i++)
			if (c.isInstance(handles.elementAt(i)))
				return handles.elementAt(i);
		return null;
	}

	/**
	 * The template with the component's values in place of its tags.
	 */
	public String parseSource(String methodSource) {
		if (methodSource.indexOf("<loadData>") >= 0)
			methodSource = user.u.replace(methodSource, "<loadData>", loadData());
		if (methodSource.indexOf("<tableName>") >= 0)
			methodSource = formSource(methodSource);
		return methodSource;
	}

	/**
	 * The form templates (JDPLayout11 Columns, 21 Form, 23 Master Detail) read and write the
	 * table's row through the text fields that JDPScreenLayout laid out for its columns:
	 * <tableName>, <selectColumns> (the fields' columns), <keyWhere>, <updateSet>,
	 * <insertMarks>, <fieldValues> and <loadFields>. The grid templates (12 Grid, 22 Grid, and 23)
	 * read and write its rows through the text grid: <gridName>, <gridColumns>, <gridHeaders>,
	 * <gridSet>, <gridMarks>, <keyColumns> and <keyCount>.
	 */
	String formSource(String source) {
		JDPSelectTable t = (JDPSelectTable)handle(JDPSelectTable.class);
		JDPSelectColumns c = (JDPSelectColumns)handle(JDPSelectColumns.class);
		JDPScreenLayout l = (JDPScreenLayout)handle(JDPScreenLayout.class);
		Vector columns = new Vector(), fields = new Vector();
		if (c != null && l != null && l.thisBranch != null)
			formFields(l.thisBranch, c.columns.getSelectedItems(), columns, fields);
		String select = "", set = "", marks = "", values = "", load = "", where = "";
		for (int i = 0; i < columns.size(); i++) {
			String sep = i > 0 ? ", " : "";
			select += sep + columns.elementAt(i);
			set += sep + columns.elementAt(i) + " = ?";
			marks += sep + "?";
			values += sep + fields.elementAt(i) + ".getText()";
			load += "\t\t" + fields.elementAt(i) + ".setText(row.substring(i, row.indexOf(sep, i)).trim());\r\n";
			load += "\t\ti = row.indexOf(sep, i) + sep.length();\r\n";
		}
		String[] keys = c == null ? new String[0] : c.keysUpdate.getSelectedItems();
		for (int i = 0; i < keys.length; i++)
			where += (i > 0 ? " AND " : "") + keys[i] + " = ?";
		// the grid: the table's selected columns in the text grid laid out for the component
		String gridColumns = "", gridHeaders = "", gridSet = "", gridMarks = "", keyColumns = "";
		String[] all = c == null ? new String[0] : c.columns.getSelectedItems();
		for (int i = 0; i < all.length; i++) {
			String sep = i > 0 ? ", " : "";
			gridColumns += sep + all[i];
			gridHeaders += sep + literal(user.u.makeLabel(all[i]));
			gridSet += sep + all[i] + " = ?";
			gridMarks += sep + "?";
		}
		for (int i = 0; i < keys.length; i++)
			keyColumns += (i > 0 ? ", " : "") + keys[i];
		String grid = gridName(t == null ? null : t.thisBranch);
		// with no grid laid out the grid section (after the second marker) is left out
		if (grid == null && source.indexOf("\\*", 2) > 0)
			source = source.substring(0, source.indexOf("\\*", 2));
		String[][] tags = {{"<tableName>", t == null ? "" : String.valueOf(t.tables.getSelectedItem())}, {"<selectColumns>", select},
			{"<keyWhere>", where}, {"<updateSet>", set}, {"<insertMarks>", marks}, {"<fieldValues>", values}, {"<loadFields>", load},
			{"<gridName>", String.valueOf(grid)}, {"<gridColumns>", gridColumns}, {"<gridHeaders>", gridHeaders}, {"<gridSet>", gridSet},
			{"<gridMarks>", gridMarks}, {"<keyColumns>", keyColumns}, {"<keyCount>", Integer.toString(keys.length)}};
		for (int i = 0; i < tags.length; i++)
			source = user.u.replace(source, tags[i][0], tags[i][1]);
		return source;
	}

	/**
	 * The name of the first branch, from b down, that holds a grid layout.
	 */
	String gridName(JDPTreeBranch b) {
		if (b == null)
			return null;
		if (b.thisObject instanceof JDPGridLayout)
			return b.name;
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) {
			String n = gridName((JDPTreeBranch)b.leaves.elementAt(i));
			if (n != null)
				return n;
		}
		return null;
	}

	/**
	 * The text fields below the branch, in layout order, with their columns: a field's branch is
	 * named after its column and a number.
	 */
	void formFields(JDPTreeBranch b, String[] names, Vector columns, Vector fields) {
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) {
			JDPTreeBranch f = (JDPTreeBranch)b.leaves.elementAt(i);
			if (f.thisObject instanceof java.awt.TextComponent) {
				String column = null;
				for (int k = 0; k < names.length; k++) {
					String n = user.u.strip(names[k]);
					if (f.name.startsWith(n) && f.name.substring(n.length()).trim().matches("[0-9]*")
							&& (column == null || n.length() > user.u.strip(column).length()))
						column = names[k];
				}
				if (column != null) {
					columns.addElement(column);
					fields.addElement(f.name);
				}
			}
			formFields(f, names, columns, fields);
		}
	}

	/**
	 * The load of a choice component as JDPChoiceLayout.loadLayoutComponent does it in the
	 * designer: the entries typed, or those that its query of the table selects.
	 */
	String loadData() {
		JDPChoiceLayout c = (JDPChoiceLayout)handle(JDPChoiceLayout.class);
		JDPSelectDSN d = (JDPSelectDSN)handle(JDPSelectDSN.class);
		if (c == null || c.thisBranch == null)
			return "";
		String name = "\t\t" + c.thisBranch.name + (layoutName.equals("JDPLayout17") ? ".loadList(" : ".loadChoice(");
		if (d == null || d.datasource.getText().equals("") || c.tablelist.getSelectedIndex() < 0
				|| c.valuesfrom.getSelectedItem().equals("Fields entered here")) {
			String text = "", actual = "";
			for (int j = 0; j < c.textchoicevalue.length; j++) {
				if (c.textchoicevalue[j].getText().equals("") && c.actualchoicevalue[j].getText().equals(""))
					continue;
				text += (text.equals("") ? "" : ", ") + literal(c.textchoicevalue[j].getText());
				actual += (actual.equals("") ? "" : ", ") + literal(c.actualchoicevalue[j].getText());
			}
			if (text.equals(""))
				return "";
			if (layoutName.equals("JDPLayout18"))
				return name + "new String[] {" + text + "});\r\n";
			return name + "new String[] {" + text + "}, new String[] {" + actual + "});\r\n";
		}
		String source = name + "user, jaggSQL, " + literal(c.textchoicesql.getText()) + ", ";
		if (!layoutName.equals("JDPLayout18"))
			source += literal(c.columnactuallist.getSelectedItem()) + ", ";
		return source + literal(c.tablelist.getSelectedItem()) + ", " + literal(c.tablewhereclause.getText()) + ");\r\n";
	}

	/**
	 * The text as a Java string literal.
	 */
	String literal(String s) {
		if (s == null)
			return "\"\"";
		return "\"" + user.u.replace(user.u.replace(s, "\\", "\\\\"), "\"", "\\\"") + "\"";
	}
}
