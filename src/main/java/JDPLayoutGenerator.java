import java.util.Vector;

/**
 * Fills a layout template (Applications/Layouts/JDPLayout<n>.java, loaded by JDPGenerateSource)
 * for one component of the designer. setHandle hands it the builder panels of the component
 * (JDPSelectDSN, JDPSelectTable, JDPSelectColumns, settings and layout panels) and
 * setLayoutName the template's name; parseSource returns the template with the component's
 * values in place of its tags. JDPGenerateSource replaces <compName> and <jaggPrefs> itself; the
 * choice templates (JDPLayout16 JDPChoice, 17 JDPList, 18 JDPComboBox) hold <loadData>, the load of
 * the entries that the component's JDPChoiceLayout defines, the form templates the tags of
 * formSource, and the report and chart templates those of reportSource and chartSource.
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
		if (methodSource.indexOf("<reportSQL>") >= 0)
			methodSource = reportSource(methodSource);
		if (methodSource.indexOf("<chartSQL>") >= 0)
			methodSource = chartSource(methodSource);
		return methodSource;
	}

	/**
	 * The form templates (JDPLayout11 Columns, 21 Form, 23 Master Detail) read and write the
	 * table's row through the text fields that JDPScreenLayout laid out for its columns:
	 * <tableName>, <selectColumns> (the fields' columns), <keyWhere>, <updateSet>,
	 * <insertMarks>, <fieldValues>, <loadFields> and <datesValid> (each date field empty or a date).
	 * The grid templates (12 Grid, 22 Grid, and 23) read and write its rows through the text grid:
	 * <gridName>, <gridColumns>, <gridHeaders>, <gridSet>, <gridMarks>, <gridDates> (its date
	 * columns), <gridWidths> (the designer's column widths, which 23 sets), <keyColumns> and <keyCount>.
	 */
	String formSource(String source) {
		JDPSelectTable t = (JDPSelectTable)handle(JDPSelectTable.class);
		JDPSelectColumns c = (JDPSelectColumns)handle(JDPSelectColumns.class);
		JDPScreenLayout l = (JDPScreenLayout)handle(JDPScreenLayout.class);
		Vector columns = new Vector(), fields = new Vector();
		if (c != null && l != null && l.thisBranch != null)
			formFields(l.thisBranch, c.columns.getSelectedItems(), columns, fields);
		String select = "", set = "", marks = "", values = "", load = "", where = "", datesValid = "true";
		for (int i = 0; i < columns.size(); i++) {
			String sep = i > 0 ? ", " : "";
			JDPTreeBranch f = (JDPTreeBranch)fields.elementAt(i);
			select += sep + columns.elementAt(i);
			set += sep + columns.elementAt(i) + " = ?";
			marks += sep + "?";
			String value = "row.substring(i, row.indexOf(sep, i)).trim()";
			// a date field: read as the epoch milliseconds that the row holds, written as yyyy-mm-dd
			if (f.thisObject instanceof JDPDate) {
				values += sep + "(" + f.name + ".getText().trim().equals(\"\") ? null : JDPDate.format(" + f.name + ".getText(), \"yyyy-mm-dd\"))";
				value = "JDPDate.format(Long.parseLong(" + value + "))";
				datesValid += " && (JDPDate.format(" + f.name + ".getText()).equals(\"\") || JDPDate.unformattedDateValid())";
			} else
				values += sep + f.name + ".getText()";
			load += "\t\t" + f.name + ".setText(" + value + ");\r\n";
			load += "\t\ti = row.indexOf(sep, i) + sep.length();\r\n";
		}
		String[] keys = c == null ? new String[0] : c.keysUpdate.getSelectedItems();
		for (int i = 0; i < keys.length; i++)
			where += (i > 0 ? " AND " : "") + keys[i] + " = ?";
		// the grid: the columns checked in its Grid tab (else the table's selected columns), with
		// their headers, in the text grid laid out for the component
		String gridColumns = "", gridHeaders = "", gridSet = "", gridMarks = "", gridDates = "", gridWidths = "", keyColumns = "";
		JDPGridSettings g = (JDPGridSettings)handle(JDPGridSettings.class);
		JDPTreeBranch laid = layoutBranch(t == null ? null : t.thisBranch, JDPGridLayout.class);
		int[] widths = laid == null ? null : ((JDPGridLayout)laid.thisObject).tableContents.columnWidth;
		String[] all = c == null ? new String[0] : c.columns.getSelectedItems();
		for (int i = 0, n = 0; g != null ? i < g.columns.countItems() : i < all.length; i++) {
			if (g != null && !g.fieldActive[i])
				continue;
			String sep = n++ > 0 ? ", " : "";
			String column = g != null ? g.fieldSql[i] : all[i];
			gridColumns += sep + column;
			gridHeaders += sep + literal(g != null ? g.fieldLText[i] : user.u.makeLabel(all[i]));
			gridSet += sep + column + " = ?";
			gridMarks += sep + "?";
			gridDates += sep + (g != null && g.fieldType[i].equals("JDPDate"));
			// the width that the designer's grid gives the column
			gridWidths += sep + (widths != null && n <= widths.length ? widths[n - 1] : 100);
		}
		for (int i = 0; i < keys.length; i++)
			keyColumns += (i > 0 ? ", " : "") + keys[i];
		String grid = laid == null ? null : laid.name;
		// with no grid laid out the grid section (after the second marker) is left out
		if (grid == null && source.indexOf("\\*", 2) > 0)
			source = source.substring(0, source.indexOf("\\*", 2));
		String[][] tags = {{"<tableName>", t == null ? "" : String.valueOf(t.tables.getSelectedItem())}, {"<selectColumns>", select},
			{"<keyWhere>", where}, {"<updateSet>", set}, {"<insertMarks>", marks}, {"<fieldValues>", values}, {"<loadFields>", load},
			{"<gridName>", String.valueOf(grid)}, {"<gridColumns>", gridColumns}, {"<gridHeaders>", gridHeaders}, {"<gridSet>", gridSet},
			{"<gridMarks>", gridMarks}, {"<gridDates>", gridDates}, {"<gridWidths>", gridWidths}, {"<keyColumns>", keyColumns},
			{"<keyCount>", Integer.toString(keys.length)}, {"<datesValid>", datesValid}};
		for (int i = 0; i < tags.length; i++)
			source = user.u.replace(source, tags[i][0], tags[i][1]);
		return source;
	}

	/**
	 * The first branch, from b down, that holds a layout of that class.
	 */
	JDPTreeBranch layoutBranch(JDPTreeBranch b, Class c) {
		if (b == null || c.isInstance(b.thisObject))
			return b;
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) {
			JDPTreeBranch found = layoutBranch((JDPTreeBranch)b.leaves.elementAt(i), c);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The report templates (14 Report, 24 Report wizard) lay out the report's rows in its grid at
	 * run time as JDPGridLayout does in the designer, from its query and the settings it read:
	 * <gridName>, <reportSQL>, <reportTitle>, <reportHeaders>, <editMasks>, <numericColumns>,
	 * <columnTotals> (the columns summed), <subTotals> and <grandTotals> (one for each group column).
	 */
	String reportSource(String source) {
		JDPSelectTable t = (JDPSelectTable)handle(JDPSelectTable.class);
		JDPTreeBranch b = layoutBranch(t == null ? null : t.thisBranch, JDPGridLayout.class);
		JDPGridLayout g = b == null ? null : (JDPGridLayout)b.thisObject;
		String headers = "", masks = "", numeric = "", totals = "", subTotals = "", grandTotals = "";
		for (int i = 0; g != null && g.prevSQL.length() > 0 && i < g.indexes.size(); i++) {
			int f = Integer.parseInt((String)g.indexes.elementAt(i));
			String sep = i > 0 ? ", " : "";
			headers += sep + literal(g.targetSettings.fieldLText[f]);
			masks += sep + literal(g.targetSettings.fieldEditMask[f]);
			numeric += sep + JDPUtils.isOdbcNum(g.targetColumns.columnDatatype[g.targetSettings.columnIndexes[f]]);
			totals += sep + g.targetSettings.fieldTotal[f];
		}
		JDPSelectReportDef d = g == null ? null : g.targetDefinition;
		for (int i = 0; d != null && i < d.groupBy.countItems(); i++) {
			subTotals += (i > 0 ? ", " : "") + (i < d.subTotal.length && d.subTotal[i]);
			grandTotals += (i > 0 ? ", " : "") + (i < d.grandTotal.length && d.grandTotal[i]);
		}
		String[][] tags = {{"<gridName>", b == null ? t.thisBranch.name : b.name}, {"<reportSQL>", literal(g == null ? "" : g.prevSQL)},
			{"<reportTitle>", literal(d == null ? "" : d.reportTitle.getText())}, {"<reportHeaders>", headers}, {"<editMasks>", masks},
			{"<numericColumns>", numeric}, {"<columnTotals>", totals}, {"<subTotals>", subTotals}, {"<grandTotals>", grandTotals}};
		for (int i = 0; i < tags.length; i++)
			source = user.u.replace(source, tags[i][0], tags[i][1]);
		return source;
	}

	/**
	 * The chart templates (15 Chart, 25 Chart wizard) load the chart's series at run time as
	 * JDPChartLayout does in the designer: <chartName>, <chartSQL> (its query), <chartParms> (the
	 * settings it gave the chart: type, titles, colours, grid lines, scaling, legends),
	 * <groupCount>, <multipleSeries> and <maxRows>; a chart wizard with no chart laid out gets the
	 * Main of its template's last section, which says there is nothing to chart.
	 */
	String chartSource(String source) {
		JDPSelectTable t = (JDPSelectTable)handle(JDPSelectTable.class);
		JDPTreeBranch b = layoutBranch(t == null ? null : t.thisBranch, JDPChartLayout.class);
		JDPChartLayout c = b == null ? null : (JDPChartLayout)b.thisObject;
		// the wizard's template ends in the Main of a wizard with no chart laid out (no numeric column)
		if (layoutName.equals("JDPLayout25")) {
			int last = source.lastIndexOf("\\*");
			if (b == null)
				return source.substring(last);
			source = source.substring(0, last);
		}
		String name = b == null ? t.thisBranch.name : b.name, parms = "";
		java.lang.reflect.Field[] f = JDPChartParms.class.getFields();
		for (int i = 0; c != null && i < f.length; i++) {
			try {
				Object v = f[i].get(c.parms);
				// the data and its labels are loaded at run time
				if (v != null && (!v.getClass().isArray() || f[i].getName().startsWith("element")))
					parms += "\t\t" + name + ".p." + f[i].getName() + " = " + value(v) + ";\r\n";
			} catch (IllegalAccessException e) {
			}
		}
		JDPSelectChartDef d = c == null ? null : c.selectChartDef;
		String[][] tags = {{"<chartName>", name}, {"<chartSQL>", literal(c == null ? "" : c.prevSQL)}, {"<chartParms>", parms},
			{"<groupCount>", Integer.toString(d == null ? 0 : d.groupBy.getSelectedItems().length)},
			{"<multipleSeries>", String.valueOf(d != null && d.multipleSeries.getSelectedItems().length > 0)},
			{"<maxRows>", literal(d == null ? "1000" : d.maxRows.getText())}};
		for (int i = 0; i < tags.length; i++)
			source = user.u.replace(source, tags[i][0], tags[i][1]);
		return source;
	}

	/**
	 * A setting of the chart as a Java expression.
	 */
	String value(Object v) {
		if (v == null)
			return "null";
		if (v instanceof String)
			return literal((String)v);
		if (v instanceof java.awt.Color)
			return "new Color(" + (((java.awt.Color)v).getRGB() & 0xffffff) + ")";
		if (v instanceof Float)
			return v + "f";
		if (v instanceof Object[]) {
			Object[] a = (Object[])v;
			String s = "";
			for (int i = 0; i < a.length; i++)
				s += (i > 0 ? ", " : "") + value(a[i]);
			return "new " + v.getClass().getComponentType().getSimpleName() + "[] {" + s + "}";
		}
		return String.valueOf(v);
	}

	/**
	 * The text and date fields below the branch, in layout order, with their columns: a field's
	 * branch is named after its column and a number.
	 */
	void formFields(JDPTreeBranch b, String[] names, Vector columns, Vector fields) {
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++) {
			JDPTreeBranch f = (JDPTreeBranch)b.leaves.elementAt(i);
			if (f.thisObject instanceof java.awt.TextComponent || f.thisObject instanceof JDPDate) {
				String column = null;
				for (int k = 0; k < names.length; k++) {
					String n = user.u.strip(names[k]);
					if (f.name.startsWith(n) && f.name.substring(n.length()).trim().matches("[0-9]*")
							&& (column == null || n.length() > user.u.strip(column).length()))
						column = names[k];
				}
				if (column != null) {
					columns.addElement(column);
					fields.addElement(f);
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
		return "\"" + user.u.escapeJava(s) + "\"";
	}
}
