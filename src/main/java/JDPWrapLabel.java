import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Label whose text breaks into lines at spaces when the label is narrower than the text (and at
 * any line break in the text). Its preferred width is that of the text on one line; once it has
 * been given a narrower width, its preferred height is that of the wrapped lines.
 */
public class JDPWrapLabel extends Label {

	public JDPWrapLabel(JDPUser user, String s) {
		super(s);
	}

	public JDPWrapLabel(JDPUser user, String s, Color color) {
		super(s);
		setForeground(color);
	}

	private Font labelFont() {
		Font f = getFont();
		if (f == null) f = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

	/**
	 * The lines of the text for a given width (0 or less: no wrapping).
	 */
	private Vector lines(FontMetrics fm, int width) {
		Vector v = new Vector();
		String text = getText();
		if (text == null) text = "";
		StringTokenizer paras = new StringTokenizer(text, "\n", true);
		boolean lastWasBreak = true;
		while (paras.hasMoreTokens()) {
			String para = paras.nextToken();
			if (para.equals("\n")) {
				if (lastWasBreak) v.addElement("");
				lastWasBreak = true;
				continue;
			}
			lastWasBreak = false;
			if (width <= 0 || fm.stringWidth(para) <= width) {
				v.addElement(para);
				continue;
			}
			String line = "";
			StringTokenizer words = new StringTokenizer(para, " ");
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && fm.stringWidth(next) > width) {
					v.addElement(line);
					line = word;
				} else {
					line = next;
				}
			}
			v.addElement(line);
		}
		if (v.size() == 0) v.addElement("");
		return v;
	}

	public Dimension preferredSize() {
		FontMetrics fm = getFontMetrics(labelFont());
		Vector full = lines(fm, 0);
		int w = 0;
		for (int i = 0; i < full.size(); i++)
			w = Math.max(w, fm.stringWidth((String)full.elementAt(i)));
		int n = full.size();
		int width = size().width - 6;
		if (width > 0 && width < w) n = lines(fm, width).size();
		return new Dimension(w + 6, n * fm.getHeight() + 6);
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
		if (bg != null) {
			g.setColor(bg);
			g.fillRect(0, 0, d.width, d.height);
		}
		Font f = labelFont();
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		Color fg = getForeground();
		if (fg == null) fg = Color.black;
		if (!isEnabled()) fg = Color.gray;
		g.setColor(fg);
		Vector v = lines(fm, d.width - 6);
		int y = (d.height - v.size() * fm.getHeight()) / 2;
		if (y < 3) y = 3;
		for (int i = 0; i < v.size(); i++) {
			String s = (String)v.elementAt(i);
			int w = fm.stringWidth(s);
			int x = 3;
			if (getAlignment() == Label.CENTER) x = (d.width - w) / 2;
			else if (getAlignment() == Label.RIGHT) x = d.width - 3 - w;
			g.drawString(s, x, y + fm.getAscent());
			y += fm.getHeight();
		}
	}
}
