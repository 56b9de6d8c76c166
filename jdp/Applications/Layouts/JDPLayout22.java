\*<compName>Main|R|	/**
	 * Load the data of <compName>
	 */
	public void <compName>Main() {

<jaggPrefs>		<compName>LoadGrid(null);
		<compName>WhereClauseMain();
		<compName>SearchResultsMain();
	}
\*<compName>Grid|R|	/**
	 * Loads the rows of the table (those of this key, when given) into <gridName>
	 */
	public void <compName>LoadGrid(String[] key) {

		Vector rows = new Vector();
		String sql = "SELECT <gridColumns>, <keyColumns> FROM <tableName>";
		if (key != null && key.length > 0)
			sql += " WHERE <keyWhere>";
		else
			key = new String[0];
		if (jaggSQL.execSQL(sql, key, rows) < 0) {
			user.mainmsg.setStatusMsg(jaggSQL.getError(), 10);
			return;
		}
		String[] headers = {<gridHeaders>};
		boolean[] dates = {<gridDates>};
		<gridName>.setTableDimensions(headers.length, rows.size() + 1);
		<gridName>.columnHeader = headers;
		<gridName>.rowKey = new String[rows.size() + 1][];
		<gridName>.totalDataRows = rows.size();
		String sep = jaggSQL.getSEP();
		for (int r = 0; r < rows.size(); r++) {
			String row = (String)rows.elementAt(r) + sep;
			String[] values = new String[headers.length + <keyCount>];
			int i = 0;
			for (int c = 0; c < values.length; c++) {
				values[c] = row.substring(i, row.indexOf(sep, i)).trim();
				i = row.indexOf(sep, i) + sep.length();
				// a date as the designer's grid shows it
				if (c < headers.length)
					<gridName>.currentText[c][r] = dates[c] && !values[c].equals("") ? JDPDate.format(Long.parseLong(values[c])) : values[c];
			}
			<gridName>.rowKey[r] = new String[<keyCount>];
			System.arraycopy(values, headers.length, <gridName>.rowKey[r], 0, <keyCount>);
		}
		<gridName>.newTable();
	}

	/**
	 * Writes the changed rows of <gridName> to the table: a row of the table is updated, the last
	 * row added
	 */
	public void <compName>UpdateRows(String[] key) {

		// a date cell of a changed row that JDPDate finds invalid: nothing is written
		boolean[] dates = {<gridDates>};
		for (int r = 0; <gridName>.rowChanged != null && r < <gridName>.rowChanged.length; r++)
			for (int c = 0; c < dates.length; c++)
				if (<gridName>.rowChanged[r] && dates[c] && <gridName>.currentText[c][r] != null
					&& !JDPDate.format(<gridName>.currentText[c][r]).equals("") && !JDPDate.unformattedDateValid()) {
					user.mainmsg.setStatusMsg(JDPLang.get("Message11"), 10);
					return;
				}
		for (int r = 0; <gridName>.rowChanged != null && r < <gridName>.rowChanged.length; r++) {
			if (!<gridName>.rowChanged[r])
				continue;
			String[] values = new String[<gridName>.currentText.length];
			for (int c = 0; c < values.length; c++) {
				values[c] = <gridName>.currentText[c][r];
				if (dates[c] && values[c] != null)
					values[c] = values[c].trim().equals("") ? null : JDPDate.format(values[c], "yyyy-mm-dd");
			}
			int result;
			if (r < <gridName>.totalDataRows) {
				String[] parms = new String[values.length + <keyCount>];
				System.arraycopy(values, 0, parms, 0, values.length);
				System.arraycopy(<gridName>.rowKey[r], 0, parms, values.length, <keyCount>);
				result = jaggSQL.execSQL("UPDATE <tableName> SET <gridSet> WHERE <keyWhere>", parms, new Vector());
			} else
				result = jaggSQL.execSQL("INSERT INTO <tableName> (<gridColumns>) VALUES (<gridMarks>)", values, new Vector());
			if (result < 0) {
				user.mainmsg.setStatusMsg(jaggSQL.getError(), 10);
				return;
			}
		}
		user.mainmsg.setStatusMsg("The rows were saved.", 5);
		<compName>LoadGrid(key);
	}

	/**
	 * Removes from the table the rows of <gridName> whose cells were all cleared
	 */
	public void <compName>DeleteRows(String[] key) {

		for (int r = 0; r < <gridName>.totalDataRows; r++) {
			boolean cleared = true;
			for (int c = 0; c < <gridName>.currentText.length; c++)
				cleared = cleared && <gridName>.currentText[c][r].trim().equals("");
			if (cleared && jaggSQL.execSQL("DELETE FROM <tableName> WHERE <keyWhere>", <gridName>.rowKey[r], new Vector()) < 0) {
				user.mainmsg.setStatusMsg(jaggSQL.getError(), 10);
				return;
			}
		}
		user.mainmsg.setStatusMsg("The cleared rows were removed.", 5);
		<compName>LoadGrid(key);
	}
