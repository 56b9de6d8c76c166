/*
 * Draws a chart from the data and styling in the shared JDPChartParms p, mapping values to pixels
 * through the plotted range in minValue and maxValue. calculateScaling sets that range and must
 * run again after p's data changes and before a repaint; the constructor runs it once. paint draws
 * the title and the legend, then either hands a pie to drawPie or draws the grid, the data and the
 * axis labels. The grid goes under the data, over it, or both, as gridLineSetting's flags say.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A chart drawn with AWT from a JDPChartParms: column, bar, line, area, pie or Gantt (chartType 1
 * to 6, as listed by JDPSelectChartDef), with title, x-axis title and labels, a legend and the
 * grid lines named by gridLineSetting (the sum of HORIZONTAL, VERTICAL, FOREGROUND, BACKGROUND).
 * calculateScaling works out the plotted range after the data changes.
 */
public class JDPChart extends Canvas {

	public static final int COLUMN = 1;
	public static final int BAR = 2;
	public static final int LINE = 3;
	public static final int AREA = 4;
	public static final int PIE = 5;
	public static final int GANTT = 6;

	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	public static final int FOREGROUND = 4;
	public static final int BACKGROUND = 8;

	public JDPChartParms p;
	JDPUser user;
	/**
	 * Plotted range; calculateScaling keeps maxValue above minValue, so the range that paint
	 * divides by is never zero.
	 */
	float minValue;
	float maxValue = 1;

	public JDPChart(JDPUser user, JDPChartParms parms) {
		this.user = user;
		p = parms;
		setBackground(Color.white);
		calculateScaling();
	}

	/**
	 * Sets the plotted range: the parameters' range, or with autoscale the data's own range
	 * (from 0 unless autozoom), widened to a round step.
	 */
	public void calculateScaling() {
		minValue = p.minPlotValue;
		maxValue = p.maxPlotValue;
		if (p.autoscale && p.chartData != null) {
			// These start values keep min above max when there is no data point, so the
			// parameters' range is then kept.
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (int s = 0; s < p.chartData.length; s++)
				for (int i = 0; p.chartData[s] != null && i < p.chartData[s].length; i++) {
					min = Math.min(min, p.chartData[s][i]);
					max = Math.max(max, p.chartData[s][i]);
				}
			if (min <= max) {
				// Column, bar and area charts always take in zero so their bars rise from a
				// baseline; other types with autozoom may start above zero.
				if (!p.autozoom || p.chartType == COLUMN || p.chartType == BAR || p.chartType == AREA)
					min = Math.min(min, 0);
				// Example: data 3 to 47 gives min 0 and a range of 47, so step is 5, minValue 0
				// and maxValue 50.
				float step = step(max - min);
				minValue = (float)Math.floor(min / step) * step;
				maxValue = (float)Math.ceil(max / step) * step;
			}
		}
		if (maxValue <= minValue)
			maxValue = minValue + 1;
	}

	/**
	 * The step is the largest power of ten not above the range, halved unless the range holds more
	 * than five of it: a range of 200 gives 100, then 50.
	 */
	static float step(float range) {
		if (range <= 0)
			return 1;
		float s = (float)Math.pow(10, Math.floor(Math.log(range) / Math.log(10)));
		return range / s > 5 ? s : s / 2;
	}

	public Dimension preferredSize() {
		return new Dimension(400, 300);
	}

	Color elementColor(int i) {
		if (p.elementColor != null && i < p.elementColor.length && p.elementColor[i] != null)
			return p.elementColor[i];
		// Without a colour of its own, an element takes its index's place in the cycle of the 12
		// shared colours.
		return JDPUtils.colorList[i % 12];
	}

	Color borderColor(int i) {
		if (p.elementBorderColor != null && i < p.elementBorderColor.length && p.elementBorderColor[i] != null)
			return p.elementBorderColor[i];
		return Color.black;
	}

	static String text(String[] a, int i) {
		return a != null && i < a.length && a[i] != null ? a[i] : "";
	}

	Font font(String name, int style) {
		Font f = getFont();
		// Only the family and style vary; the size is always the canvas font's size, or 12 when
		// the canvas has no font.
		return new Font(name != null ? name : (f != null ? f.getName() : "Dialog"), style, f != null ? f.getSize() : 12);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setFont(font(p.chartTitleFont, Font.BOLD));
		FontMetrics fm = g.getFontMetrics();
		int top = 4;
		if (p.chartTitle != null && !p.chartTitle.equals("")) {
			g.setColor(p.chartTitleColor);
			g.drawString(p.chartTitle, (d.width - fm.stringWidth(p.chartTitle)) / 2, top + fm.getAscent());
			top += fm.getHeight() + 4;
		}
		// Pie and Gantt charts count no series here, so their legend has an entry for each point.
		int series = p.chartType == PIE || p.chartType == GANTT ? 0 : (p.chartData == null ? 0 : p.chartData.length);
		int points = p.chartData != null && p.chartData.length > 0 && p.chartData[0] != null ? p.chartData[0].length : 0;
		// Legend on the right: one entry per series, or per segment of a pie or Gantt chart.
		int entries = series > 0 ? series : points;
		g.setFont(font(p.elementLegendFont, Font.PLAIN));
		fm = g.getFontMetrics();
		int legendW = 0;
		for (int i = 0; i < entries; i++)
			legendW = Math.max(legendW, fm.stringWidth(text(p.elementLegend, i)) + 20);
		for (int i = 0; i < entries; i++) {
			int y = top + i * (fm.getHeight() + 2);
			g.setColor(elementColor(i));
			g.fillRect(d.width - legendW, y + 2, 10, 10);
			g.setColor(Color.black);
			g.drawString(text(p.elementLegend, i), d.width - legendW + 14, y + fm.getAscent());
		}
		// right leaves room for the legend and bottom for the category labels, with one more text
		// line when there is an x-axis title.
		int left = 8, right = d.width - legendW - 12, bottom = d.height - fm.getHeight() - 8;
		if (p.xaxisTitle != null && !p.xaxisTitle.equals(""))
			bottom -= fm.getHeight();
		if (p.chartType == PIE) {
			drawPie(g, left, top, right - left, bottom - top);
			return;
		}
		// Room for the value labels at the left is measured on the text of maxValue alone.
		left += fm.stringWidth(Float.toString(maxValue)) + 4;
		if (right <= left || bottom <= top || points == 0)
			return;
		boolean horizontal = p.chartType == BAR || p.chartType == GANTT;
		int w = right - left, h = bottom - top;
		if ((p.gridLineSetting & BACKGROUND) != 0)
			drawGrid(g, left, top, w, h, horizontal);
		float range = maxValue - minValue;
		// A Gantt chart draws one bar for each point, from its chartData[0] value to its
		// chartData[1] value; with only one row the bar has no width.
		int n = p.chartType == GANTT ? 1 : p.chartData.length;
		for (int i = 0; i < points; i++) {
			// Integer division, so pixels left over stay empty at the far end of the axis.
			int slot = (horizontal ? h : w) / points;
			for (int s = 0; s < n; s++) {
				if (p.chartData[s] == null || i >= p.chartData[s].length)
					continue;
				float v = p.chartData[s][i];
				g.setColor(elementColor(p.chartType == GANTT ? i : s));
				if (p.chartType == COLUMN) {
					int bw = Math.max(1, (slot - 4) / n), x = left + i * slot + 2 + s * bw;
					// The baseline is zero clamped into the range, so with a range of 10 to 50 the
					// columns start at the bottom. Example: range 0 to 50, h 200, v 25 puts y1 100
					// pixels above bottom.
					int y0 = bottom - (int)((Math.min(maxValue, Math.max(0, minValue)) - minValue) / range * h);
					int y1 = bottom - (int)((v - minValue) / range * h);
					g.fillRect(x, Math.min(y0, y1), bw, Math.abs(y0 - y1));
					g.setColor(borderColor(s));
					g.drawRect(x, Math.min(y0, y1), bw, Math.abs(y0 - y1));
				} else if (horizontal) {
					int bh = Math.max(1, (slot - 4) / n), y = top + i * slot + 2 + s * bh;
					float from = p.chartType == GANTT ? v : Math.min(maxValue, Math.max(0, minValue));
					float to = p.chartType == GANTT && p.chartData.length > 1 ? p.chartData[1][i] : v;
					int x0 = left + (int)((from - minValue) / range * w), x1 = left + (int)((to - minValue) / range * w);
					g.fillRect(Math.min(x0, x1), y, Math.abs(x1 - x0), bh);
					g.setColor(borderColor(p.chartType == GANTT ? i : s));
					g.drawRect(Math.min(x0, x1), y, Math.abs(x1 - x0), bh);
				} else if (i > 0) {
					int x0 = left + (i - 1) * slot + slot / 2, x1 = x0 + slot;
					int y0 = bottom - (int)((p.chartData[s][i - 1] - minValue) / range * h);
					int y1 = bottom - (int)((v - minValue) / range * h);
					if (p.chartType == AREA)
						g.fillPolygon(new int[] {x0, x1, x1, x0}, new int[] {y0, y1, bottom, bottom}, 4);
					else
						g.drawLine(x0, y0, x1, y1);
				}
			}
			g.setColor(p.xaxisLabelColor);
			String label = text(p.xaxisLabel, i);
			if (horizontal)
				g.drawString(label, 2, top + i * slot + slot / 2 + fm.getAscent() / 2);
			else
				g.drawString(label, left + i * slot + (slot - fm.stringWidth(label)) / 2, bottom + fm.getAscent() + 2);
		}
		if ((p.gridLineSetting & FOREGROUND) != 0)
			drawGrid(g, left, top, w, h, horizontal);
		g.setColor(p.yaxisLabelColor);
		// Only vertical charts show the value range; bar and Gantt charts show just their category
		// labels at the left.
		if (!horizontal) {
			g.drawString(Float.toString(maxValue), 2, top + fm.getAscent());
			g.drawString(Float.toString(minValue), 2, bottom);
		}
		g.setColor(p.chartFrameColor);
		g.drawRect(left, top, w, h);
		if (p.xaxisTitle != null && !p.xaxisTitle.equals("")) {
			g.setFont(font(p.xaxisTitleFont, Font.BOLD));
			g.setColor(p.xaxisTitleColor);
			g.drawString(p.xaxisTitle, left + (w - g.getFontMetrics().stringWidth(p.xaxisTitle)) / 2, d.height - 6);
		}
	}

	void drawGrid(Graphics g, int left, int top, int w, int h, boolean horizontal) {
		g.setColor(p.gridColor);
		// Four inner lines each way split the plot into fifths.
		for (int i = 1; i < 5; i++) {
			if ((p.gridLineSetting & HORIZONTAL) != 0)
				g.drawLine(left, top + i * h / 5, left + w, top + i * h / 5);
			if ((p.gridLineSetting & VERTICAL) != 0)
				g.drawLine(left + i * w / 5, top, left + i * w / 5, top + h);
		}
	}

	void drawPie(Graphics g, int x, int y, int w, int h) {
		float total = 0;
		for (int i = 0; p.piechartData != null && i < p.piechartData.length; i++)
			total += Math.abs(p.piechartData[i]);
		// The 20 pixel margin leaves room for the 8 pixel move of a split segment.
		int size = Math.min(w, h) - 20;
		if (total <= 0 || size <= 0)
			return;
		int cx = x + (w - size) / 2, cy = y + (h - size) / 2, angle = 0;
		for (int i = 0; i < p.piechartData.length; i++) {
			int arc = Math.round(Math.abs(p.piechartData[i]) / total * 360);
			// Rounded arcs need not add up to 360, so the last segment takes what is left: seven
			// equal values give six arcs of 51 and a last of 54.
			if (i == p.piechartData.length - 1)
				arc = 360 - angle;
			// A split segment is drawn moved out from the centre.
			int off = p.pieSplitSegment != null && i < p.pieSplitSegment.length && p.pieSplitSegment[i] ? 8 : 0;
			double mid = Math.toRadians(angle + arc / 2.0);
			// dy is negated because screen y grows downward while the arc angles turn
			// counterclockwise.
			int dx = (int)(off * Math.cos(mid)), dy = -(int)(off * Math.sin(mid));
			g.setColor(elementColor(i));
			g.fillArc(cx + dx, cy + dy, size, size, angle, arc);
			g.setColor(borderColor(i));
			g.drawArc(cx + dx, cy + dy, size, size, angle, arc);
			g.setColor(p.pieLabelColor);
			// The label sits on the rim of the circle, at the middle angle of its segment.
			g.drawString(text(p.pieLabel, i), cx + size / 2 + (int)(size / 2.0 * Math.cos(mid)) + dx,
				cy + size / 2 - (int)(size / 2.0 * Math.sin(mid)) + dy);
			angle += arc;
		}
	}
}
