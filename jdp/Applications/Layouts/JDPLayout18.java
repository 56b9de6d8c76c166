\*<compName>Main|R|	/**
	 * Create and load <compName>
	 */
	public void <compName>Main() {

		<compName> = new JDPComboBox(user);
<jaggPrefs><loadData>	}
