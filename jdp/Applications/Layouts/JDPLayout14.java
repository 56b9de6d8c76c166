\*<compName>Main|R|	/**
	 * Create and load <compName>
	 */
	public void <compName>Main() {

		<compName> = new JDPTextGrid(user);
<jaggPrefs>		<compName>LoadReport();
	}
\*<compName>Report|R|	/**
	 * Loads the report's rows into <gridName> as its layout in the designer shows them: the title,
	 * the headers, the rows with a group column's repeated value left blank, a subtotal row where
	 * a group column changes and total rows at the end
	 */
	public void <compName>LoadReport() {

		String[] headers = {<reportHeaders>};
		String[] masks = {<editMasks>};
		boolean[] numeric = {<numericColumns>};
		boolean[] total = {<columnTotals>};
		boolean[] subTotal = {<subTotals>};
		boolean[] grandTotal = {<grandTotals>};
		int groups = subTotal.length;
		String sql = <reportSQL>;
		Vector rows = new Vector();
		if (sql.equals("") || jaggSQL.execSQL(sql, rows) < 0) {
			user.mainmsg.setStatusMsg(sql.equals("") ? "The report has no column to order it by." : jaggSQL.getError(), 10);
			return;
		}
		<gridName>.setTableDimensions(headers.length, rows.size() * (groups + 1) + 10);
		<gridName>.cellFont = new Font[headers.length][rows.size() * (groups + 1) + 10];
		<gridName>.columnHeader = null;
		<gridName>.lockedColumns = groups;
		<gridName>.currentText[Math.max(headers.length / 2 - 1, 0)][1] = <reportTitle>;
		<gridName>.cellFont[Math.max(headers.length / 2 - 1, 0)][1] = new Font(user.plainFont.getName(), Font.BOLD, user.plainFont.getSize() + 4);
		for (int c = 0; c < headers.length; c++)
			<compName>ReportCell(c, 3, headers[c], user.boldFont);
		float[][] sums = new float[groups][headers.length], grand = new float[groups][headers.length];
		String[] prev = new String[headers.length];
		String sep = jaggSQL.getSEP();
		int line = 4;
		for (int r = 0; r < rows.size(); r++) {
			String row = (String)rows.elementAt(r) + sep;
			String[] values = new String[headers.length];
			int i = 0;
			for (int c = 0; c < values.length; c++) {
				values[c] = row.substring(i, row.indexOf(sep, i)).trim();
				i = row.indexOf(sep, i) + sep.length();
			}
			// a changed group value closes the group and the groups inside it with their
			// subtotals, the innermost first
			int changed = groups;
			for (int g = groups - 1; g >= 0; g--)
				if (r == 0 || !values[g].equals(prev[g]))
					changed = g;
			for (int g = groups - 1; g >= changed; g--)
				if (r > 0 && subTotal[g])
					line = <compName>ReportTotals(g, "Subtotal", sums[g], total, masks, line);
			for (int c = 0; c < values.length; c++) {
				String text = values[c];
				if (!masks[c].equals(""))
					text = numeric[c] ? JDPMaskEditMain.formatFloat(text, masks[c]) : JDPMaskEditMain.formatString(text, masks[c]);
				<compName>ReportCell(c, line, c < changed ? "" : text, null);
				try {
					float value = Float.valueOf(JDPMaskEditMain.stripFloat(values[c])).floatValue();
					for (int g = 0; g < groups; g++) {
						sums[g][c] += value;
						grand[g][c] += value;
					}
				} catch (Exception e) {}
			}
			prev = values;
			line++;
		}
		for (int g = groups - 1; g >= 0; g--)
			if (subTotal[g])
				line = <compName>ReportTotals(g, "Subtotal", sums[g], total, masks, line);
		for (int g = groups - 1; g >= 0; g--)
			if (grandTotal[g])
				line = <compName>ReportTotals(g, "Total", grand[g], total, masks, line);
		<gridName>.newTable();
	}

	/**
	 * Writes a total row of group column g at the line (its sums in the totalled columns to its
	 * right, which start again at zero) and returns the next line
	 */
	int <compName>ReportTotals(int g, String label, float[] sums, boolean[] total, String[] masks, int line) {

		<compName>ReportCell(g, line, label, user.boldFont);
		for (int c = g + 1; c < sums.length; c++) {
			if (total[c])
				<compName>ReportCell(c, line, JDPMaskEditMain.formatFloat(sums[c], masks[c]), user.boldFont);
			sums[c] = 0;
		}
		return line + 1;
	}

	void <compName>ReportCell(int c, int line, String text, Font font) {

		<gridName>.currentText[c][line] = text;
		<gridName>.cellFont[c][line] = font;
	}
