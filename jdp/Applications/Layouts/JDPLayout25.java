\*<compName>Main|R|	/**
	 * Load the data of <compName>
	 */
	public void <compName>Main() {

<jaggPrefs>		<compName>WhereClauseMain();
		<compName>SearchResultsMain();
	}
