/*
 * Builds a chart from a database query and shows it in a panel. InitClass derives componentName,
 * finds the data source, table and chart-definition components registered in user.gParm under keys
 * ending in that name, registers this layout the same way, and calls refresh. refresh looks those
 * components up again, then loadChart copies the chart-definition settings into parms. loadChart
 * then calls loadData, which builds a SELECT from the chosen tables, joins, filter, grouping and
 * series, runs it through JDPJagg and fills parms from the rows. The JDPChart is built with parms
 * and is told to recalculate scaling and repaint after each load.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Panel;
import java.util.StringTokenizer;

public class JDPChartLayout extends JDPClassLayout {
	JDPChart chartPanel;
	/**
	 * Settings and data passed to the JDPChart at construction; loadChart and loadData reassign
	 * its fields and arrays on every refresh.
	 */
	JDPChartParms parms;

	/**
	 * This and the next two components are set only by retrieveColumns and stay null until a
	 * matching gParm entry exists.
	 */
	JDPSelectDSN targetDSN;

	JDPSelectTable targetTable;

	JDPSelectChartDef selectChartDef;

	/**
	 * Full SQL text of the last query loadData built, stored just before it runs.
	 */
	java.lang.String prevSQL = "";

	JDPTabSelectPanel tabPanel;

	void loadLayoutComponent() {
		refresh();
	}

	/**
	 * Does nothing when no chart definition or no fieldActive array is present; otherwise parms
	 * gets the definition's settings before loadData replaces the data arrays.
	 */
	void loadChart() {
		int i;

		if (selectChartDef == null || selectChartDef.fieldActive == null)
			return;

		int activeRows = 0;
		for (i = 0; i < selectChartDef.fieldActive.length; i++) {
			if (selectChartDef.fieldActive[i])
				activeRows++;
		}
		// Forces at least one element so the per-element arrays below are never empty when no
		// field is active.
		if (activeRows == 0)
			activeRows = 1;

		int numParms = 4;

		// The chart type code is the choice index plus one, so the first choice gives 1.
		parms.chartType = selectChartDef.chartType.getSelectedIndex() + 1;
		parms.chartTitle = selectChartDef.chartTitle.getText();
		parms.chartTitleFont = user.boldFont.getName();
		parms.chartTitleColor = user.u._cvtcolor(selectChartDef.chartTitleColor.getSelectedItem());
		parms.xaxisTitle = selectChartDef.xaxisTitle.getText();
		parms.xaxisTitleFont = user.boldFont.getName();
		parms.xaxisTitleColor = user.u._cvtcolor(selectChartDef.xaxisTitleColor.getSelectedItem());
		parms.yaxisLabel = new String[10];

		// Placeholder of four values; loadData replaces it with one value per result row when the
		// query has no multiple series.
		parms.piechartData = new float[numParms];

		parms.elementColor = new java.awt.Color[activeRows];
		parms.elementBorderColor = new java.awt.Color[activeRows];
		parms.elementLegend = new String[activeRows];
		parms.elementLegendFont = user.boldFont.getName();
		// Grid flags accumulate by addition, one constant for each choice set to "Yes".
		parms.gridLineSetting = 0;
		if (selectChartDef.gridLineSettingH.getSelectedItem().equals("Yes"))
			parms.gridLineSetting += JDPChart.HORIZONTAL;
		if (selectChartDef.gridLineSettingV.getSelectedItem().equals("Yes"))
			parms.gridLineSetting += JDPChart.VERTICAL;
		if (selectChartDef.gridLineSettingF.getSelectedItem().equals("Yes"))
			parms.gridLineSetting += JDPChart.FOREGROUND;
		if (selectChartDef.gridLineSettingB.getSelectedItem().equals("Yes"))
			parms.gridLineSetting += JDPChart.BACKGROUND;
		parms.gridColor = user.u._cvtcolor(selectChartDef.gridColor.getSelectedItem());
		parms.xaxisLabelColor = user.u._cvtcolor(selectChartDef.xaxisLabelColor.getSelectedItem());
		parms.yaxisLabelColor = user.u._cvtcolor(selectChartDef.yaxisLabelColor.getSelectedItem());
		parms.chartFrameColor = user.u._cvtcolor(selectChartDef.chartFrameColor.getSelectedItem());
		parms.autoscale = selectChartDef.autoscale.getSelectedItem().equals("Yes");
		parms.autozoom = selectChartDef.autozoom.getSelectedItem().equals("Yes");
		// Float.valueOf throws NumberFormatException on non-numeric text, and that exception
		// leaves this method before loadData runs.
		parms.maxPlotValue = Float.valueOf((selectChartDef.maxPlotValue.getText())).floatValue();
		parms.minPlotValue = Float.valueOf((selectChartDef.minPlotValue.getText())).floatValue();

		// Packs the active fields to the front; with fieldActive {false,true,true}, entries 1 and
		// 2 land at 0 and 1.
		int elementPtr = 0;
		for (i = 0; i < selectChartDef.fieldActive.length; i++) {
			if (selectChartDef.fieldActive[i]) {
				parms.elementLegend[elementPtr] = selectChartDef.elementLegend[i];
				parms.elementColor[elementPtr] = selectChartDef.elementColor[i];
				parms.elementBorderColor[elementPtr] = selectChartDef.elementBorderColor[i];
				elementPtr++;
			}
		}

		// pieLabel is the same array object as elementLegend until loadData assigns new arrays.
		parms.pieLabel = parms.elementLegend;
		parms.pieLabelColor = parms.xaxisTitleColor;

		loadData();
	}

	void loadData() {
		int i, j;

		int chartPtr = 0;
		java.util.Vector v = new java.util.Vector();
		String sql = "";
		String sqlwhr = "";

		String sep = user.jaggSQL.getSEP();

		int tableIndex = 0;

		// Stops when no table component or no data source text is present; the status message is
		// shown only when componentName is empty.
		if (targetTable == null
			|| targetDSN.datasource.getText().compareTo("") == 0) {
			if (componentName.equals(""))
				user.mainmsg.setStatusMsg("You must first select a Data Source.", 5);
			return;
		}
		tableIndex = targetTable.tables.getSelectedIndex();
		if (tableIndex < 0) {
			if (componentName.equals(""))
				user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}

		// "SELECT " is seven characters, so a length above 7 later means a column is already
		// present and a comma is needed.
		sql = "SELECT ";

		if (selectChartDef.groupBy.getSelectedItems().length > 0) {
			sql = sql + selectChartDef.groupBySQL.getText();

			// some databases need the group by expression aliased so GROUP BY can refer to it
			if (targetDSN.dsnType.indexOf(JDPJagg.ANYWHERE) >= 0
				|| targetDSN.dsnType.indexOf(JDPJagg.SOLIDSERVER) >= 0
				|| targetDSN.dsnType.indexOf(JDPJagg.RDB) >= 0)
				sql = sql + " gb";
			// These data source types get the group-by expression aliased with AS; GROUP BY below
			// then names the alias.
			if (targetDSN.dsnType.indexOf(JDPJagg.VFOXPRO) >= 0
				|| targetDSN.dsnType.indexOf(JDPJagg.ORACLE) >= 0
				|| targetDSN.dsnType.indexOf(JDPJagg.POLITE) >= 0
				|| targetDSN.dsnType.indexOf(JDPJagg.INFORMIX) >= 0
				|| targetDSN.dsnType.indexOf(JDPJagg.CLOUDSCAPE) >= 0)
				sql = sql + " as gb";
		}
		if (selectChartDef.multipleSeries.getSelectedItems().length > 0) {
			if (sql.length() > 7)
				sql = sql + ",";
			sql = sql + selectChartDef.multipleSeriesSQL.getText();
		}
		boolean isrowcount = true;
		// Each active column is added, wrapped in SUM or AVG by its aggregate setting; isrowcount
		// stays true only if none is active.
		for (i = 0; i < selectChartDef.columns.countItems(); i++) {
			if (selectChartDef.fieldActive[i]) {
				isrowcount = false;
				if (sql.length() > 7)
					sql = sql + ",";
				if (selectChartDef.aggregateFunction[i].equals("Sum"))
					sql =
						sql + "SUM(" + selectChartDef.fieldSql[i] + ")";
				else if (selectChartDef.aggregateFunction[i].equals("Average"))
					sql =
						sql + "AVG(" + selectChartDef.fieldSql[i] + ")";
				else
					sql = sql + selectChartDef.fieldSql[i];
			}
		}
		// Nothing was selected at all, so no query is run.
		if (sql.length() == 7) {
			return;
		}
		// With only a group-by chosen, the select becomes for example "SELECT expr gb,COUNT(*)".
		if (isrowcount) {
			sql = sql + ",COUNT(*)";
			isrowcount = false;
		}

		sql = sql + " FROM ";

		String jointype = null, joincondition = "";
		// A condition containing "*=" after its first character marks a left join and "=*" a right
		// join; if several match, the last one wins.
		for (i = 0; i < targetTable.joinConditions.countItems(); i++) {
			if (targetTable.joinConditions.getItem(i).indexOf("*=") > 0) {
				jointype = "left";
				joincondition = targetTable.joinConditions.getItem(i);
			}
			if (targetTable.joinConditions.getItem(i).indexOf("=*") > 0) {
				jointype = "right";
				joincondition = targetTable.joinConditions.getItem(i);
			}
		}

		String atxt = "";
		// When secondary tables are selected, the main table gets alias "a" and each secondary
		// table its own alias from stableAlias.
		int sel[] = targetTable.stables.getSelectedIndexes();
		String tables = targetTable.tables.getSelectedItem();
		if (sel.length > 0)
			tables = tables + " a";
		if (targetDSN.dsnType.equals(JDPJagg.MSSQLSERVER))
			tables = tables + " (NOLOCK)";

		// Commas separate tables only for a plain join; for an outer join the secondary tables
		// follow the JOIN keyword directly.
		for (j = 0; j < sel.length; j++) {
			if (jointype == null)
				atxt = atxt + ",";
			atxt = atxt + targetTable.stables.getItem(sel[j]);
			atxt = atxt + " " + targetTable.stableAlias[sel[j]];
			if (targetDSN.dsnType.equals(JDPJagg.MSSQLSERVER))
				atxt = atxt + " (NOLOCK)";
		}
		StringBuffer sb = new StringBuffer();
		// Outer joins use the ODBC {oj} escape; a right join is written as a left join with the
		// sides swapped, and the condition is passed through user.u.replace with "*" and "".
		if (jointype == null) {
			sb.append(tables);
			sb.append(atxt);
		} else if (jointype.equals("left")) {
			sb.append("{oj ");
			sb.append(tables);
			sb.append(" LEFT OUTER JOIN ");
			sb.append(atxt);
			sb.append(" ON ");
			sb.append(user.u.replace(joincondition, "*", ""));
			sb.append("}");

		} else if (jointype.equals("right")) {
			sb.append("{oj ");
			sb.append(atxt);
			sb.append(" LEFT OUTER JOIN ");
			sb.append(tables);
			sb.append(" ON ");
			sb.append(user.u.replace(joincondition, "*", ""));
			sb.append("}");
		}
		sql = sql + sb.toString();
		sqlwhr = "";
		boolean punit = true;
		// Join conditions other than the one used in the ON clause go into WHERE, joined by AND;
		// punit stays true until WHERE has been written.
		if (targetTable.joinConditions.countItems() > 0) {
			for (i = 0; i < targetTable.joinConditions.countItems(); i++) {
				if (!targetTable.joinConditions.getItem(i).equals(joincondition)) {
					if (punit)
						sqlwhr = sqlwhr + " WHERE ";
					else
						sqlwhr = sqlwhr + " AND ";
					punit = false;
					sqlwhr = sqlwhr + targetTable.joinConditions.getItem(i);

				}
			}
		}

		// "(1=1)" means no user filter, so nothing is added.
		if (!selectChartDef.pfromwhereclause.getText().equals("(1=1)")) {
			if (punit)
				sqlwhr = sqlwhr + " WHERE ";
			else
				sqlwhr = sqlwhr + " AND ";
			sqlwhr = sqlwhr + selectChartDef.pfromwhereclause.getText();
		}

		sql = sql + sqlwhr;

		// Gantt charts get no GROUP BY. For the listed data source types, GROUP BY names the alias
		// gb; otherwise it repeats the group-by expression.
		if (!selectChartDef.chartType.getSelectedItem().equals("Gantt")) {
			String gb = "";
			for (i = 0; i < selectChartDef.groupBy.getSelectedItems().length;
				i++) {
				if (i == 0)
					gb = gb + " GROUP BY ";
				if (i > 0)
					gb = gb + ",";
				if (targetDSN.dsnType.indexOf(JDPJagg.ANYWHERE) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.SOLIDSERVER) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.VFOXPRO) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.ORACLE) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.POLITE) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.RDB) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.INFORMIX) >= 0
					|| targetDSN.dsnType.indexOf(JDPJagg.CLOUDSCAPE) >= 0)
					gb = gb + "gb";
				else
					gb = gb + selectChartDef.groupBySQL.getText();
			}
			// The series expression is also grouped, so each row is one group value and series
			// value pair.
			for (i = 0; i < selectChartDef.multipleSeries.getSelectedItems().length;
				i++) {
				if (gb.equals(""))
					gb = gb + " GROUP BY ";
				else
					gb = gb + ",";
				gb = gb + selectChartDef.multipleSeriesSQL.getText();
			}
			sql = sql + gb;
		}

		// Pie charts sort on the first active column, descending; break stops after that one
		// column.
		if (selectChartDef.chartType.getSelectedItem().equals("Pie")) {
			String orderby = " ORDER BY ";
			for (i = 0; i < selectChartDef.columns.countItems(); i++) {
				if (selectChartDef.fieldActive[i]) {
					if (selectChartDef.aggregateFunction[i].equals("Sum"))
						orderby =
							orderby
								+ "SUM("
								+ selectChartDef.fieldSql[i]
								+ ")";
					else if (
						selectChartDef.aggregateFunction[i].equals("Average"))
						orderby =
							orderby
								+ "AVG("
								+ selectChartDef.fieldSql[i]
								+ ")";
					else
						orderby = orderby + selectChartDef.fieldSql[i];
					sql = sql + orderby + " DESC";
					break;
				}
			}
		}

		prevSQL = sql;

		user.mainmsg.setStatusMsg("Accessing database...", 0);

		// A failed execSQL returns -1. The SQL message is then shown and parms keeps what
		// loadChart set.
		JDPJagg jagg = new JDPJagg(user.jaggPath);
		jagg.setDSN(targetDSN.datasource.getText());
		jagg.setCSTR(targetDSN.connectstring.getText());
		jagg.loadSettings(targetTable.targetDSN);
		jagg.setMRW(selectChartDef.maxRows.getText());

		if (jagg.execSQL(sql, v) == -1) {
			user.u.setSqlMessage(jagg, sql);
			return;
		}

		// Single series: chartData has one row per value column and one column per result row; 3
		// columns, 1 group-by and 5 rows give a 2x5 array.
		int c = jagg.getColumnCount();
		int r = jagg.getRowCount();
		if (selectChartDef.multipleSeries.getSelectedItems().length <= 0) {
			parms.chartData = new float[c - selectChartDef.groupBy.getSelectedItems().length][r];
			parms.xaxisLabel = new String[r];
			parms.piechartData = new float[r];
			parms.pieSplitSegment = new boolean[r];
			parms.pieLabel = new String[r];
			// Pie and Gantt charts get one color and legend per result row instead of per field.
			if (parms.chartType == JDPChart.PIE
				|| parms.chartType == JDPChart.GANTT) {
				parms.elementColor = new java.awt.Color[r];
				parms.elementBorderColor = new java.awt.Color[r];
				parms.elementLegend = new String[r];
			}

			String rs;
			StringTokenizer st;
			for (j = 0; j < r; j++) {
				rs = (String) v.elementAt(j);
				// Each row is one string split on the separator; when grouping, the first token
				// becomes the x-axis label.
				st = new StringTokenizer(rs);
				parms.xaxisLabel[j] = "";

				if (selectChartDef.groupBy.getSelectedItems().length > 0)
					parms.xaxisLabel[j] += st.nextToken(sep).trim();
				for (i = 0;
					i
						< c
							- selectChartDef
								.groupBy
								.getSelectedItems()
								.length;
					i++) {
					// Gantt values are divided into whole days by integer division; 172800000
					// gives 2.
					if (parms.chartType == JDPChart.GANTT) {
						// milliseconds to days
						long ldays =
							Long.valueOf(st.nextToken(sep)).longValue();
						ldays = ldays / 86400000;
						parms.chartData[i][j] = ldays;
					} else
						parms.chartData[i][j] =
							Float.valueOf((st.nextToken(sep)).trim()).floatValue();
				}
				parms.pieLabel[j] = parms.xaxisLabel[j];
				// Pie slices take the first value column.
				parms.piechartData[j] = parms.chartData[0][j];
				if (parms.chartType == JDPChart.PIE
					|| parms.chartType == JDPChart.GANTT) {
					// Colors cycle through the first twelve entries of elementcolor, so row 12
					// reuses entry 0.
					parms.elementColor[j] =
						user.u._cvtcolor(
							selectChartDef.elementcolor.getItem(j % 12));
					parms.elementBorderColor[j] = Color.black;
					parms.elementLegend[j] = parms.pieLabel[j];
				}
			}
		} else {
			// Multiple series: each row holds an optional group value, a series value and a
			// number. The staging array allows 1000 series, and each distinct value is indexed in
			// the order it is first seen.
			float dummy[][] = new float[1000][r];
			parms.xaxisLabel = new String[r];

			java.util.Vector dimension = new java.util.Vector();
			// Without grouping, every row falls into one unnamed dimension at index 0.
			if (selectChartDef.groupBy.getSelectedItems().length <= 0)
				dimension.addElement("");
			java.util.Vector series = new java.util.Vector();

			String rs;
			StringTokenizer st;
			for (j = 0; j < r; j++) {
				rs = (String) v.elementAt(j);
				st = new StringTokenizer(rs);
				parms.xaxisLabel[j] = "";

				int dimPtr = 0;
				if (selectChartDef.groupBy.getSelectedItems().length > 0) {
					String tmp = st.nextToken(sep).trim();
					dimPtr = dimension.indexOf(tmp);
					if (dimPtr < 0) {
						dimension.addElement(tmp);
						dimPtr = dimension.indexOf(tmp);
						parms.xaxisLabel[dimPtr] = tmp;
					}
				}
				String tmp2 = st.nextToken(sep).trim();
				int seriesPtr = series.indexOf(tmp2);
				if (seriesPtr < 0) {
					series.addElement(tmp2);
					seriesPtr = series.indexOf(tmp2);
				}

				// Rows "East|A|5", "East|B|7" and "West|A|3" give dimensions East and West and
				// series A and B, so chartData becomes {5,3} and {7,0}; missing pairs stay 0.
				dummy[seriesPtr][dimPtr] =
					Float.valueOf((st.nextToken(sep)).trim()).floatValue();

			}
			int num_series = series.size();
			// Copies only the used part of the staging array.
			parms.chartData = new float[num_series][dimension.size()];
			for (i = 0; i < num_series; i++) {
				for (j = 0; j < dimension.size(); j++) {
					parms.chartData[i][j] = dummy[i][j];
				}
			}
			// One color and legend per series, with the series value as the legend text.
			parms.elementColor = new java.awt.Color[num_series];
			parms.elementBorderColor = new java.awt.Color[num_series];
			parms.elementLegend = new String[num_series];
			for (i = 0; i < num_series; i++) {
				parms.elementColor[i] =
					user.u._cvtcolor(
						selectChartDef.elementcolor.getItem(i % 12));
				parms.elementBorderColor[i] = Color.black;
				parms.elementLegend[i] = (String) series.elementAt(i);
			}
		}

		user.mainmsg.clearStatusMsg();
		return;
	}

	/**
	 * Order matters: lookup first, then load parms, and scaling is recalculated from the new data
	 * before the repaint.
	 */
	void refresh() {
		retrieveColumns();
		loadChart();
		chartPanel.calculateScaling();
		chartPanel.repaint();
	}

	/**
	 * Entries are Vectors keyed by the string at index 0; the data source sits at index 3, the
	 * others at index 1, and a later match overwrites an earlier one.
	 */
	void retrieveColumns() {
		for (int i = 0; i < user.gParm.size(); i++) {

			if (user.gParm.elementAt(i) instanceof java.util.Vector) {
				java.util.Vector v =
					((java.util.Vector) user.gParm.elementAt(i));

				if (((String) v.elementAt(0)).compareTo(
					"SelectDSN" + componentName)
					== 0) {
					targetDSN = (JDPSelectDSN) v.elementAt(3);
				}

				if (((String) v.elementAt(0)).compareTo(
					"SelectTable" + componentName)
					== 0) {
					targetTable = (JDPSelectTable) v.elementAt(1);
				}

				if (((String) v.elementAt(0)).compareTo(
					"SelectChartDef" + componentName)
					== 0) {
					selectChartDef = (JDPSelectChartDef) v.elementAt(1);
				}
			}

		}
	}

	/**
	 * Returns false for every event, so none is consumed here.
	 */
	public boolean handleEvent(Event source) {
		switch (source.id) {
			case Event.ACTION_EVENT :
				return false;

		}
		return false;
	}

	public void InitClass(JDPUser user, Panel bkgpan, String cl) {
		this.user = user;

		// The prefix is 13 characters; "JDPLayoutMgr:SalesCL1" gives componentName "Sales".
		if (cl.startsWith("JDPLayoutMgr:")) {
			componentName = cl.substring(13);
			if (componentName.endsWith("CL1"))
				componentName =
					componentName.substring(0, componentName.length() - 3);
			String className = "";
		}

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		Panel chartcontainer = new Panel();
		chartcontainer.setLayout(new BorderLayout());

		parms = new JDPChartParms();

		retrieveColumns();

		// Only with an empty componentName is the chart loaded before the JDPChart is built.
		if (componentName.equals(""))
			loadChart();

		chartPanel = new JDPChart(user, parms);

		chartcontainer.add("Center", chartPanel);

		// With an empty componentName the chart is wrapped in a titled frame; otherwise the bare
		// container is added.
		if (componentName.equals(""))
			this.add(
				"Center",
				new JDPChiselFramePanel(
					user,
					"Preview the Chart Layout",
					chartcontainer,
					"North"));
		else
			this.add("Center", chartcontainer);

		// Registers this layout in gParm under "ChartLayout" plus the component name.
		java.util.Vector v = new java.util.Vector();
		v.addElement("ChartLayout" + componentName);
		v.addElement(this);
		user.gParm.addElement(v);

		// refresh needs chartPanel, so it runs after the chart is created.
		refresh();

		bkgpan.paintAll(bkgpan.getGraphics());

	}

}
