import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows an HTML document of the JDP directory (the module parameter, e.g. "Docs/jdpwin.htm").
 * The page is drawn by the JDK's HTML view (a JEditorPane in a scroll pane); a click on a link
 * to another document of the directory shows that document.
 */
public class JDPBrowser extends JDPClassLayout
{
	// Slots for images that a JDPImageLoader loads for this browser (it repaints when one is in).
	public Vector imageArray = new Vector();

	JEditorPane html;
	JScrollPane scroll;
	String docname;			// the document shown, relative to the JDP directory
	Vector history = new Vector();

	public JDPBrowser()
	{
	}

	public void InitClass(JDPUser user, Panel targetPanel, final String s)
	{
		this.user = user;
		this.targetPanel = targetPanel;
		setLayout(new BorderLayout());
		onEventThread(new Runnable() {
			public void run() {
				makeView(s);
			}
		});
	}

	/**
	 * Runs r on the event thread. Called from another thread (the login builds the main window
	 * on its own), it waits till r is done and then till the style updates that r left queued
	 * are done too: a Swing document updated on the event thread while another thread lays out
	 * the window can deadlock with it.
	 */
	static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	void makeView(String s)
	{
		html = new JEditorPane();
		html.setEditable(false);
		html.setContentType("text/html");
		html.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		if (getFont() != null)
			html.setFont(getFont());
		else if (user.plainFont != null)
			html.setFont(user.plainFont);
		html.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					followLink(e);
			}
		});
		scroll = new JScrollPane(html);
		add("Center", scroll);
		if (s != null && !s.trim().equals(""))
			showDocument(s.trim());
	}

	/**
	 * The document's text is drawn in this font (its own sizes and styles apply on top).
	 */
	public void setFont(Font f)
	{
		super.setFont(f);
		if (html != null && f != null)
			html.setFont(f);
	}

	String directory()
	{
		if (user == null || user.JDesignerPro == null || user.JDesignerPro.JDPDirectory == null)
			return "";
		return user.JDesignerPro.JDPDirectory;
	}

	boolean executable()
	{
		return user == null || user.JDesignerPro == null || JDesignerPro.executable;
	}

	/**
	 * The location of a document of the JDP directory.
	 */
	URL documentURL(String name) throws Exception
	{
		if (executable())
			return new File(directory() + name).getAbsoluteFile().toURI().normalize().toURL();
		return new URL(user.JDesignerPro.getCodeBase(), directory() + name);
	}

	/**
	 * Shows a document of the JDP directory ("Docs/x.htm", optionally followed by "#anchor");
	 * false when it cannot be read.
	 */
	boolean showDocument(String name)
	{
		String ref = null;
		int i = name.indexOf('#');
		if (i >= 0) {
			ref = name.substring(i + 1);
			name = name.substring(0, i);
		}
		byte[] text;
		InputStream is = null;
		try {
			if (executable())
				is = new FileInputStream(directory() + name);
			else
				is = documentURL(name).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0)
				out.write(buf, 0, n);
			is.close();
			text = out.toByteArray();
		} catch (Exception e) {
			try {
				if (is != null)
					is.close();
			} catch (Exception e1) {
			}
			if (user.mainmsg != null)
				user.mainmsg.setStatusMsg("Document " + name + " could not be read.", 10);
			return false;
		}
		final boolean[] shown = new boolean[1];
		final String docName = name;
		final byte[] docText = text;
		onEventThread(new Runnable() {
			public void run() {
				try {
					HTMLEditorKit kit = (HTMLEditorKit)html.getEditorKitForContentType("text/html");
					HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();
					doc.setBase(documentURL(docName));
					doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
					kit.read(new InputStreamReader(new ByteArrayInputStream(docText), charset(docText)), doc, 0);
					html.getHighlighter().removeAllHighlights();
					html.setDocument(doc);
					shown[0] = true;
				} catch (Exception e) {
				}
			}
		});
		if (!shown[0]) {
			if (user.mainmsg != null)
				user.mainmsg.setStatusMsg("Document " + name + " could not be shown.", 10);
			return false;
		}
		if (docname != null)
			history.addElement(docname);
		docname = name;
		final String anchor = ref;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (anchor != null)
					html.scrollToReference(anchor);
				else
					html.scrollRectToVisible(new java.awt.Rectangle(0, 0, 1, 1));
			}
		});
		return true;
	}

	/**
	 * The character set the page names in its meta tag, else ISO-8859-1.
	 */
	static String charset(byte[] text)
	{
		String head = new String(text, 0, text.length < 2048 ? text.length : 2048, java.nio.charset.StandardCharsets.ISO_8859_1).toLowerCase();
		int i = head.indexOf("charset=");
		if (i >= 0) {
			int j = i + 8;
			while (j < head.length() && "\"' ".indexOf(head.charAt(j)) >= 0)
				j++;
			int k = j;
			while (k < head.length() && (Character.isLetterOrDigit(head.charAt(k)) || "-_.:".indexOf(head.charAt(k)) >= 0))
				k++;
			try {
				if (k > j && java.nio.charset.Charset.isSupported(head.substring(j, k)))
					return head.substring(j, k);
			} catch (Exception e) {
			}
		}
		return "ISO-8859-1";
	}

	/**
	 * A link within the page scrolls to its anchor; a link to another document of the JDP
	 * directory shows that document. Other links are not followed.
	 */
	void followLink(HyperlinkEvent e)
	{
		URL u = e.getURL();
		if (u == null)
			return;
		try {
			String target = u.toExternalForm();
			String ref = u.getRef();
			if (ref != null)
				target = target.substring(0, target.length() - ref.length() - 1);
			URL current = documentURL(docname);
			if (ref != null && target.equals(current.toExternalForm())) {
				html.scrollToReference(ref);
				return;
			}
			String base = documentURL("").toExternalForm();
			if (!target.startsWith(base)) {
				if (user.mainmsg != null)
					user.mainmsg.setStatusMsg(u.toExternalForm() + " is not a document of this system.", 10);
				return;
			}
			String name = java.net.URLDecoder.decode(target.substring(base.length()), "UTF-8");
			showDocument(ref != null ? name + "#" + ref : name);
		} catch (Exception ex) {
			if (user.mainmsg != null)
				user.mainmsg.setStatusMsg("Link " + u + " could not be followed.", 10);
		}
	}

	/**
	 * Shows the document shown before this one.
	 */
	void back()
	{
		if (history.size() == 0)
			return;
		String name = (String)history.lastElement();
		history.removeElementAt(history.size() - 1);
		if (showDocument(name))
			history.removeElementAt(history.size() - 1);
		else
			history.addElement(name);
	}
}
