\*<compName>Main|R|	/**
	 * Load the data of <compName>
	 */
	public void <compName>Main() {

<jaggPrefs>		<compName>WhereClauseMain();
		<compName>SearchResultsMain();
	}

	/**
	 * Loads the row of this key into the fields of <compName>
	 */
	public void <compName>Load(String[] key) {

		Vector rows = new Vector();
		if (key == null || jaggSQL.execSQL("SELECT <selectColumns> FROM <tableName> WHERE <keyWhere>", key, rows) <= 0) {
			user.mainmsg.setStatusMsg("No row was found.", 10);
			return;
		}
		String sep = jaggSQL.getSEP();
		String row = (String)rows.elementAt(0) + sep;
		int i = 0;
<loadFields>	}

	/**
	 * Writes the fields of <compName> into the row of this key
	 */
	public void <compName>updateRow(String[] key) {

		if (key == null) {
			user.mainmsg.setStatusMsg("Select the row to update.", 10);
			return;
		}
		if (!(<datesValid>)) {
			user.mainmsg.setStatusMsg(JDPLang.get("Message11"), 10);
			return;
		}
		String[] values = {<fieldValues>};
		String[] parms = new String[values.length + key.length];
		System.arraycopy(values, 0, parms, 0, values.length);
		System.arraycopy(key, 0, parms, values.length, key.length);
		if (jaggSQL.execSQL("UPDATE <tableName> SET <updateSet> WHERE <keyWhere>", parms, new Vector()) < 0)
			user.mainmsg.setStatusMsg(jaggSQL.getError(), 10);
		else
			user.mainmsg.setStatusMsg("The row was updated.", 5);
	}

	/**
	 * Adds a row of the fields of <compName>
	 */
	public void <compName>insertRow(String[] key) {

		if (!(<datesValid>)) {
			user.mainmsg.setStatusMsg(JDPLang.get("Message11"), 10);
			return;
		}
		String[] values = {<fieldValues>};
		if (jaggSQL.execSQL("INSERT INTO <tableName> (<selectColumns>) VALUES (<insertMarks>)", values, new Vector()) < 0)
			user.mainmsg.setStatusMsg(jaggSQL.getError(), 10);
		else
			user.mainmsg.setStatusMsg("The row was added.", 5);
	}

	/**
	 * Removes the row of this key
	 */
	public void <compName>removeRow(String[] key) {

		if (key == null) {
			user.mainmsg.setStatusMsg("Select the row to remove.", 10);
			return;
		}
		if (jaggSQL.execSQL("DELETE FROM <tableName> WHERE <keyWhere>", key, new Vector()) < 0)
			user.mainmsg.setStatusMsg(jaggSQL.getError(), 10);
		else
			user.mainmsg.setStatusMsg("The row was removed.", 5);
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
		<gridName>.columnWidth = new int[] {<gridWidths>};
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
		// laid out again at the width of its columns, as the form was laid out before the grid was loaded
		<gridName>.invalidate();
		validate();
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
