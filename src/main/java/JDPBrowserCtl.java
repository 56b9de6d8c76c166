import java.awt.Color;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * The HTML browser of the help: shows a document of the JDP directory (setDocname) and marks
 * in it the keywords that the help search found (setKeywords, setMatchCompleteWords). A right
 * click on the page opens popup: "Back" shows the previous document, and the screen may add
 * entries; "Table of Contents" shows the first document shown.
 */
public class JDPBrowserCtl extends JDPBrowser
{
	public JDPPopupMenu popup;

	String keywords;
	boolean matchCompleteWords;
	String homeDoc;			// the first document shown

	public JDPBrowserCtl()
	{
	}

	public void InitClass(JDPUser user, Panel initTarget, String s)
	{
		this.user = user;
		popup = new JDPPopupMenu(user, this);
		add(popup);
		popup.addEntry("Back");
		super.InitClass(user, initTarget, "");
		html.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		if (s != null && !s.trim().equals(""))
			setDocname(s.trim(), false);
	}

	void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e)) {
			if (popup.isVisible())
				popup.hideMenu();
			return;
		}
		if (e.getID() != MouseEvent.MOUSE_PRESSED && popup.isVisible())
			return;
		Point p = SwingUtilities.convertPoint(html, e.getPoint(), this);
		popup.display(p.x, p.y);
	}

	/**
	 * Shows a document of the JDP directory ("Docs/x.htm") with the keywords marked.
	 */
	public void setDocname(String s)
	{
		setDocname(s, true);
	}

	/**
	 * Shows a document of the JDP directory; flag: mark the keywords in it.
	 */
	public void setDocname(String s, boolean flag)
	{
		if (s == null || s.trim().equals(""))
			return;
		if (!showDocument(s.trim()))
			return;
		if (homeDoc == null)
			homeDoc = s.trim();
		if (flag)
			markKeywords();
	}

	/**
	 * The words to mark, separated by spaces or commas.
	 */
	public void setKeywords(String s)
	{
		keywords = s;
	}

	/**
	 * true: a keyword is marked only where it stands as a whole word.
	 */
	public void setMatchCompleteWords(boolean flag)
	{
		matchCompleteWords = flag;
	}

	/**
	 * Marks every place of the page where one of the keywords stands (ignoring case) and
	 * scrolls to the first.
	 */
	void markKeywords()
	{
		Highlighter h = html.getHighlighter();
		h.removeAllHighlights();
		if (keywords == null)
			return;
		String text;
		try {
			text = html.getDocument().getText(0, html.getDocument().getLength()).toLowerCase();
		} catch (Exception e) {
			return;
		}
		Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
		int first = -1;
		StringTokenizer st = new StringTokenizer(keywords.toLowerCase(), " ,");
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			int i = text.indexOf(word);
			while (i >= 0) {
				int end = i + word.length();
				boolean whole = (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
					&& (end >= text.length() || !Character.isLetterOrDigit(text.charAt(end)));
				if (whole || !matchCompleteWords) {
					try {
						h.addHighlight(i, end, painter);
					} catch (Exception e) {
					}
					if (first < 0 || i < first)
						first = i;
				}
				i = text.indexOf(word, end);
			}
		}
		if (first >= 0) {
			final int pos = first;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						java.awt.Rectangle r = html.modelToView(pos);
						if (r != null)
							html.scrollRectToVisible(r);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	public boolean handleEvent(Event e)
	{
		if (e.target == popup && e.id == Event.ACTION_EVENT) {
			if ("Back".equals(e.arg)) {
				back();
				return true;
			}
			if ("Table of Contents".equals(e.arg)) {
				if (homeDoc != null)
					showDocument(homeDoc);
				return true;
			}
		}
		return false;
	}
}
