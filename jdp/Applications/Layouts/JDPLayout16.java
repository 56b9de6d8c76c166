\*<compName>Main|R|	/**
	 * Create and load <compName>
	 */
	public void <compName>Main() {

		<compName> = new JDPChoice(user);
<jaggPrefs><loadData>	}
