import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * One side ("North", "East", "West" or "South") of the etched frame that JDPChiselFramePanel
 * draws around its content. The side named by titleSide carries the title, drawn on the
 * line near its left end; JDPChiselFramePanel changes panelTitle and repaints.
 */
public class JDPChiselFrameSidePanel extends Canvas {

	public String panelTitle;

	private JDPUser user;
	private String side;
	private String titleSide;

	private static final int M = 4;	// distance from the outer edge to the etched line

	public JDPChiselFrameSidePanel(JDPUser user, String side, String panelTitle, String titleSide) {
		this.user = user;
		this.side = side;
		this.panelTitle = panelTitle;
		this.titleSide = titleSide;
	}

	private boolean titled() {
		return side.equalsIgnoreCase(titleSide) && (side.equalsIgnoreCase("North") || side.equalsIgnoreCase("South"));
	}

	private Font titleFont() {
		Font f = null;
		if (user != null) f = user.boldFont;
		if (f == null) f = getFont();
		if (f == null) f = new Font("Dialog", Font.BOLD, 12);
		return f;
	}

	public Dimension preferredSize() {
		int t = 2 * M + 2;
		if (side.equalsIgnoreCase("East") || side.equalsIgnoreCase("West")) return new Dimension(t, 0);
		if (titled()) t = Math.max(t, getFontMetrics(titleFont()).getHeight() + 2);
		return new Dimension(0, t);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = size();
		Color bg = getBackground();
		if (bg == null) bg = Color.lightGray;
		g.setColor(bg);
		g.fillRect(0, 0, d.width, d.height);
		int r = d.width - M - 2;	// x of the right line on the North and South sides
		if (side.equalsIgnoreCase("West") || side.equalsIgnoreCase("East")) {
			etchV(g, bg, M, 0, d.height);
		} else if (side.equalsIgnoreCase("North")) {
			int y = titled() ? d.height / 2 : M;
			etchH(g, bg, M, r + 1, y);
			etchV(g, bg, M, y, d.height);
			etchV(g, bg, r, y, d.height);
			if (titled()) drawTitle(g, bg, d);
		} else {
			int y = titled() ? d.height / 2 : M;
			etchV(g, bg, M, 0, y + 1);
			etchV(g, bg, r, 0, y + 1);
			etchH(g, bg, M, r + 1, y);
			if (titled()) drawTitle(g, bg, d);
		}
	}

	private void drawTitle(Graphics g, Color bg, Dimension d) {
		if (panelTitle == null || panelTitle.length() == 0) return;
		g.setFont(titleFont());
		FontMetrics fm = g.getFontMetrics();
		int x = M + 8;
		int w = fm.stringWidth(panelTitle);
		g.setColor(bg);
		g.fillRect(x - 2, 0, w + 4, d.height);
		Color fg = getForeground();
		g.setColor(fg == null ? Color.black : fg);
		g.drawString(panelTitle, x, (d.height - fm.getHeight()) / 2 + fm.getAscent());
	}

	private static void etchH(Graphics g, Color bg, int x1, int x2, int y) {
		g.setColor(bg.darker());
		g.drawLine(x1, y, x2, y);
		g.setColor(Color.white);
		g.drawLine(x1 + 1, y + 1, x2, y + 1);
	}

	private static void etchV(Graphics g, Color bg, int x, int y1, int y2) {
		g.setColor(bg.darker());
		g.drawLine(x, y1, x, y2);
		g.setColor(Color.white);
		g.drawLine(x + 1, y1 + 1, x + 1, y2);
	}
}
