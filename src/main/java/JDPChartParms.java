import java.awt.Color;

/**
 * The settings of a JDPChart: the type, titles and their fonts and colours, the data series
 * (chartData[series][point]) with their legends and colours, the x-axis labels, the pie data,
 * labels and split segments, the grid lines and the plotting range (minPlotValue..maxPlotValue,
 * or worked out from the data when autoscale is set).
 */
public class JDPChartParms {

	public int chartType = JDPChart.COLUMN;
	public String chartTitle = "";
	public String chartTitleFont;
	public Color chartTitleColor = Color.black;
	public String xaxisTitle = "";
	public String xaxisTitleFont;
	public Color xaxisTitleColor = Color.black;
	public String[] xaxisLabel;
	public Color xaxisLabelColor = Color.black;
	public String[] yaxisLabel;
	public Color yaxisLabelColor = Color.black;
	public Color chartFrameColor = Color.black;
	public float[][] chartData;
	public String[] elementLegend;
	public String elementLegendFont;
	public Color[] elementColor;
	public Color[] elementBorderColor;
	public float[] piechartData;
	public String[] pieLabel;
	public Color pieLabelColor = Color.black;
	public boolean[] pieSplitSegment;
	public int gridLineSetting;
	public Color gridColor = Color.gray;
	public boolean autoscale = true;
	public boolean autozoom;
	public float maxPlotValue = 100;
	public float minPlotValue;

	public JDPChartParms() {
	}
}
