\*<compName>Main|R|	/**
	 * Create and load <compName>
	 */
	public void <compName>Main() {

		<compName> = new JDPChart(user, new JDPChartParms());
<jaggPrefs>	}
