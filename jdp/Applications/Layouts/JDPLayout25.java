\*<compName>Main|R|	/**
	 * Load the data of <compName>
	 */
	public void <compName>Main() {

<jaggPrefs>		<chartName> = new JDPChart(user, new JDPChartParms());
<chartParms>		<compName>LoadChart();
		<compName>WhereClauseMain();
		<compName>SearchResultsMain();
	}
\*<compName>Chart|R|	/**
	 * Loads the series of <chartName> from the chart's query: a series for each value column, its
	 * points labelled by the group column, or with a series column a series for each of its values
	 */
	public void <compName>LoadChart() {

		int groups = <groupCount>;
		JDPChartParms parms = <chartName>.p;
		String sql = <chartSQL>;
		Vector rows = new Vector();
		jaggSQL.setMRW(<maxRows>);
		if (sql.equals("") || jaggSQL.execSQL(sql, rows) < 0) {
			user.mainmsg.setStatusMsg(sql.equals("") ? "The chart has no query." : jaggSQL.getError(), 10);
			return;
		}
		String sep = jaggSQL.getSEP();
		int r = rows.size(), values = jaggSQL.getColumnCount() - groups;
		boolean each = parms.chartType == JDPChart.PIE || parms.chartType == JDPChart.GANTT;
		Vector labels = new Vector(), series = new Vector();
		if (<multipleSeries>) {
			float[][] data = new float[r][r];
			for (int j = 0; j < r; j++) {
				java.util.StringTokenizer st = new java.util.StringTokenizer((String)rows.elementAt(j));
				String label = groups > 0 ? st.nextToken(sep).trim() : "", name = st.nextToken(sep).trim();
				if (labels.indexOf(label) < 0)
					labels.addElement(label);
				if (series.indexOf(name) < 0)
					series.addElement(name);
				data[series.indexOf(name)][labels.indexOf(label)] = Float.valueOf(st.nextToken(sep).trim()).floatValue();
			}
			parms.chartData = new float[series.size()][labels.size()];
			for (int i = 0; i < series.size(); i++)
				System.arraycopy(data[i], 0, parms.chartData[i], 0, labels.size());
			each = true;
		} else {
			parms.chartData = new float[values][r];
			parms.piechartData = new float[r];
			parms.pieSplitSegment = new boolean[r];
			for (int j = 0; j < r; j++) {
				java.util.StringTokenizer st = new java.util.StringTokenizer((String)rows.elementAt(j));
				labels.addElement(groups > 0 ? st.nextToken(sep).trim() : "");
				for (int i = 0; i < values; i++) {
					String value = st.nextToken(sep).trim();
					// a Gantt chart's values are milliseconds, charted as days
					parms.chartData[i][j] = parms.chartType == JDPChart.GANTT ? Long.parseLong(value) / 86400000 : Float.valueOf(value).floatValue();
				}
				parms.piechartData[j] = parms.chartData[0][j];
			}
			if (each)
				series = labels;
		}
		parms.xaxisLabel = new String[labels.size()];
		labels.copyInto(parms.xaxisLabel);
		parms.pieLabel = parms.xaxisLabel;
		// each series (or pie slice, or Gantt bar) in the colours of the chart definition
		if (each) {
			parms.elementColor = new Color[series.size()];
			parms.elementBorderColor = new Color[series.size()];
			parms.elementLegend = new String[series.size()];
			for (int i = 0; i < series.size(); i++) {
				parms.elementColor[i] = JDPUtils.colorList[i % 12];
				parms.elementBorderColor[i] = Color.black;
				parms.elementLegend[i] = (String)series.elementAt(i);
			}
		}
		<chartName>.calculateScaling();
		<chartName>.repaint();
	}
\*<compName>Main|R|	/**
	 * <compName> has no chart laid out: none of its columns is numeric
	 */
	public void <compName>Main() {

		user.mainmsg.setStatusMsg("There is nothing to chart: the chart has no numeric column.", 10);
	}
