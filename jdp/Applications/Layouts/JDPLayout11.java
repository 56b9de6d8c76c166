\*<compName>Main|R|	/**
	 * Load the data of <compName>
	 */
	public void <compName>Main() {

<jaggPrefs>	}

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
