/*
 * Builds a report as HTML, CSV, or tab-separated text (PLAIN and EXCEL) in a StringBuffer, from
 * strings, table rows, or a live AWT component tree. Callers run initDocument first, then
 * optionally setTitle and setBody for HTML, then the add methods, then finishOutput to close open
 * tags, and finally getFinishedDocument or loadDocument. The html, body and table tags push their
 * closing tags onto closingStack, and createFinishOutput pops back down to a saved depth, so
 * nested tables close in reverse order. Component conversion recurses through addNextComponent and
 * addPanel, which return fragments that become table cells.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.TextComponent;
import java.net.URL;
import java.util.Vector;

public class JDPFormatDoc
{

	JDPUser user;

	/**
	 * Format codes kept in docType; each create method switches on them, and a code outside these
	 * four produces no text at all.
	 */
	public final static int HTML = 0;
	public final static int CSV = 1;
	public final static int PLAIN = 2;
	public final static int EXCEL = 3;
	
	/**
	 * Closing tags in the order their elements were opened; only HTML output pushes entries, and
	 * createFinishOutput removes them from the end.
	 */
	Vector closingStack;

	/**
	 * Document buffer; it stays null until initDocument, so the appending methods need that call
	 * first.
	 */
	StringBuffer output;
	int docType;

	/**
	 * Every line, in every format, ends with CRLF.
	 */
	static String NL = "\r\n";
	static String TAB = "\t";

	static int docNumber = 0;
	
	/**
	 * Replaces both the buffer and the closing stack, so one instance can build several documents
	 * in turn; only HTML writes an opening tag here.
	 */
	public void initDocument(int doc) 
	{
		docType = doc;
		output = new StringBuffer();
		closingStack = new Vector();
		switch (docType) {
		case HTML:
			output.append("<html>"); output.append(NL);
			closingStack.addElement("</html>");

			break;
		}

	}
	
	/**
	 * Must come after initDocument and before setBody so the head element precedes the body; the
	 * title is inserted unescaped.
	 */
	public void setTitle(String title) 
	{
		switch (docType) {
		case HTML:
			output.append("<head>"); output.append(NL);
			output.append("<title>");
			output.append(title);
			output.append("</title>"); output.append(NL);
			output.append("</head>"); output.append(NL);
			break;
		}
		
	}
	
	/**
	 * attrib goes inside the tag as given, so an empty string yields "<body >".
	 */
	public void setBody(String attrib)
	{
		switch (docType) {
		case HTML:
			output.append("<body " + attrib + ">"); 
			output.append(NL);
			closingStack.addElement("</body>");
			
			break;
		}

	}

	public JDPFormatDoc(JDPUser user) 
	{
		this.user = user;
	}

	/**
	 * Returns the fragment without appending it; format is the tag name, so ("Totals","h2") gives
	 * "<h2>Totals</h2>" in HTML and "" in the other formats.
	 */
	public String createHeader(String text, String format) 
	{
		StringBuffer output = new StringBuffer();

		switch (docType) {
		case HTML:
			output.append("<" + format + ">");
			output.append(text);
			output.append("</" + format + ">");
			output.append(NL);
		}

		return output.toString();
	}

	public String createDetailHeader(String[] headers, int border, int padding, int spacing)
	{
		return createDetailHeader(headers,border,padding,spacing,null);	
	} 
	
	/**
	 * In HTML this opens a table, e.g. border 1, padding 2, spacing 0 gives "<table border=1
	 * cellpadding=2 cellspacing=0>", and pushes "</table>", which a later createFinishOutput or
	 * finishOutput must pop; width is inserted as is, so callers supply their own quotes.
	 */
	public String createDetailHeader(String[] headers, int border, int padding, int spacing, String width) 
	{
		
		StringBuffer output = new StringBuffer();

		switch (docType) {
		case HTML:
			output.append("<table border=" + Integer.toString(border) + 
						" cellpadding=" + Integer.toString(padding) +
						" cellspacing=" + Integer.toString(spacing));
			if(width != null) {
				output.append(" width=" + width);
			} 
			output.append(">");
			output.append(NL);
			closingStack.addElement("</table>");

			output.append(TAB);
			output.append("<tr>");
			// An empty headers array still yields an empty "<tr></tr>" row in HTML, whereas the
			// text formats write no header line for it.
			for (int i=0;i<headers.length;i++) {
				output.append("<td>");
				output.append(headers[i]);
				output.append("  </td>");
			}
			output.append("</tr>");
			output.append(NL);
			break;

		case CSV:
			// Header cells are joined unquoted, unlike the quoted fields of createDetailLine.
			for (int i=0;i<headers.length;i++) {
				if (i>0) {
					output.append(",");
				}
				output.append(headers[i]);
			}
			if (headers.length > 0) {
				output.append(NL);
			}
			break;

		case PLAIN:
			for (int i=0;i<headers.length;i++) {
				if (i>0) {
					output.append(TAB);
				}
				output.append(headers[i]);
			}
			if (headers.length > 0) {
				output.append(NL);
			}
			break;
			
		case EXCEL:
			for (int i=0;i<headers.length;i++) {
				if (i>0) {
					output.append(TAB);
				}
				output.append(headers[i]);
			}
			if (headers.length > 0) {
				output.append(NL);
			}
			break;
			
		}

		return output.toString();
	}

	
	/**
	 * okfirst becomes true once any value is non-null and non-empty; a null value is written as
	 * nothing.
	 */
	public String createDetailLine(String[] values) 
	{

		StringBuffer output = new StringBuffer();
		boolean okfirst = false;

		switch (docType) {
		case HTML:
			output.append(TAB);
			output.append("<tr>");
			for (int i=0;i<values.length;i++) {
				if (values[i] != null && !values[i].equals("")) {
					okfirst = true;
				}
				output.append("<td>");
				if (values[i] != null) {
					output.append(values[i]);
				}
				output.append("  </td>");
			}
			output.append("</tr>");
			output.append(NL);
			// an HTML row with no content is dropped
			if (okfirst == false) {
				output.setLength(0);
			}
			break;

		case CSV:
			for (int i=0;i<values.length;i++) {
				if (values[i] != null && !values[i].equals("")) {
					okfirst = true;
				}
				if (i>0) {
					output.append(",");
				}
				output.append("\"");
				if (values[i] != null) {
					// Embedded quotes are doubled inside each quoted field, so a"b becomes "a""b".
					output.append(values[i].replace("\"", "\"\""));
				}
				output.append("\"");
			}
			 output.append(NL);
			break;

		case PLAIN:
			for (int i=0;i<values.length;i++) {
				if (values[i] != null && !values[i].equals("")) {
					okfirst = true;
				}
				if (i>0) {
					output.append(TAB);
				}
				if (values[i] != null) {
					output.append(values[i]);
				}
			}
			output.append(NL);
			break;
			
		case EXCEL:
			for (int i=0;i<values.length;i++) {
				if (values[i] != null && !values[i].equals("")) {
					okfirst = true;
				}
				if (i>0) {
					output.append(TAB);
				}
				if (values[i] != null) {
					output.append(values[i]);
				}
			}
			output.append(NL);
			break;
			
		}

		return output.toString();
	}


	/**
	 * Pops from the top down to index to, writing each tag on its own line. With stack [</html>,
	 * </body>, </table>] and to=1, it returns "</table>" then "</body>" and leaves [</html>]; a to
	 * at or above the size returns "".
	 */
	String createFinishOutput(int to) 
	{
		StringBuffer output = new StringBuffer();

		for (int i=closingStack.size()-1;i>=to;i--) 
		{
			output.append((String)closingStack.elementAt(i)); output.append(NL);
			closingStack.removeElementAt(i);
		}

		return output.toString();
	}

	
	public void finishOutput(int to) 
	{
		output.append(createFinishOutput(to));
	}

	/**
	 * Closes everything still open, including body and html.
	 */
	public void finishOutput() 
	{
		finishOutput(0);
	}

	
	/**
	 * Returns the buffer as it stands; tags still open are not closed here.
	 */
	public String getFinishedDocument() 
	{
		if (output == null) return "";

		return output.toString();
	}

	
	/**
	 * Writes the finished text to a temp file named after the user, so each call overwrites that
	 * user's previous file. It then opens the file in the associated local application, or shows
	 * it in the browser through the web root's temp/ URL.
	 */
	public void loadDocument() 
	{

		user.mainmsg.setStatusMsg("Loading document to external viewer...",0);

		String name = user.toString();
		if (user.cust != null) name = user.cust.getUsername();
		String ext = "";
		switch (docType) {
		case HTML:
			ext = ".html";
			break;

		case CSV:
			ext = ".txt";
			break;

		case PLAIN:
			ext = ".txt";
			break;
			
		case EXCEL:
			ext = ".xls";
			break;
			
		}

		// The file goes into the temp folder under JDPDirectory, using the server path separator.
		String file = user.JDesignerPro.JDPDirectory + "temp" + 
			JDesignerPro.serverSeparator + name + ext;

		// When the write fails, the status message stays and no viewer is launched.
		if (! user.u.writeToFile(file,getFinishedDocument(),"w+")) {
			user.mainmsg.setStatusMsg("Failed to create temporary file",10);
			return;
		}

		if (JDesignerPro.executable) {
			
			String app = user.u.getRelatedAppPath(ext,"Please locate the application to open this " + ext + " file",false);

			// Launch errors are only printed; the status is cleared below either way.
			try {
				Runtime rt = Runtime.getRuntime();
				Process pr = rt.exec(new String[] {app, file});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			URL url;
	
			try {
				String filename = user.getWWWroot() + "temp/" + name + ext;
				url = new URL(filename);
				user.JDesignerPro.getAppletContext().showDocument(url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		user.mainmsg.clearStatusMsg();

		
	}

	/**
	 * Turns a panel into a nested table whose shape follows its layout manager; a layout outside
	 * these branches produces "" and its children are dropped. Each branch records the stack depth
	 * before opening its table and closes back to it, so only its own tag is popped and any outer
	 * open tags stay.
	 */
	String addPanel(Panel p) 
	{
		StringBuffer output = new StringBuffer();
		
		LayoutManager lm = p.getLayout();

		if (lm instanceof JDPLineLayout || 
			lm instanceof FlowLayout ||
			lm instanceof CardLayout 
		) {
			// Flow, card and line layouts give one row with one cell per child, including every
			// card, not only the visible one.
			int pos = closingStack.size();
			String[] header = new String[0];
			output.append(createDetailHeader(header,0,0,0));

			String[] line = new String[p.countComponents()];

			for (int i=0;i<p.countComponents();i++) {
				line[i] = addNextComponent(p.getComponent(i));
			}

			output.append(createDetailLine(line));
			output.append(createFinishOutput(pos));


		} else if (lm instanceof BorderLayout) {

			int pos = closingStack.size();
			String[] header = new String[0];
			output.append(createDetailHeader(header,0,2,0));

			// Border layout puts each child in its own single-cell row; the one-element array is
			// refilled for every child.
			String[] line = new String[1];

			for (int i=0;i<p.countComponents();i++) {
				line[0] = addNextComponent(p.getComponent(i));
				output.append(createDetailLine(line));
			}

			output.append(createFinishOutput(pos));

		} else if (lm instanceof GridLayout) {
			GridLayout g = (GridLayout) lm;

			int pos = closingStack.size();
			
			// Rows default to 2 on a 1.0 or Netscape VM or when reading the layout throws. With
			// rows 0 they are derived from the column count, e.g. 5 children in GridLayout(0,2)
			// give rows ceil(5/2)=3.
			int rows = 2;
			try {
				if (!System.getProperty("java.version").startsWith("1.0") && 
					!System.getProperty("java.vendor").startsWith("Netscape")) 
				{
					rows = g.getRows();
					if (rows == 0) rows = (int)Math.ceil((double)p.countComponents()/g.getColumns());
				}
			} catch (Exception ex) {
			}

			// Continuing that example, cols = ceil(5/3) = 2, so six cells are filled and the sixth
			// gets "".
			int cols = (int)Math.ceil((double)p.countComponents()/rows);
			
			String[] header = new String[0];
			output.append(createDetailHeader(header,0,2,0,"\"100%\""));

			String[] line = new String[cols];

			int compno = 0;

			for (int i=0;i<rows;i++) {
				for (int j=0;j<cols;j++) {
					if (compno < p.countComponents()) {
						line[j] = addNextComponent(p.getComponent(compno));
					} else {
						line[j] = "";
					}
					compno++;
				}

				output.append(createDetailLine(line));
			}
			
			output.append(createFinishOutput(pos));

		} else if (lm instanceof JDPRowLayout) {

			int pos = closingStack.size();
			String[] header = new String[0];
			output.append(createDetailHeader(header,0,2,0));

			JDPRowLayout rl = (JDPRowLayout) lm;

			// leftc and rightc are read by the same index, giving a two-column row per entry; a
			// null side becomes an empty cell.
			for (int i=0;i<rl.leftc.length;i++) {
				String[] line = new String[2];
				line[0] = "";
				line[1] = "";
				if (rl.leftc[i] != null) {
					line[0] = addNextComponent(rl.leftc[i]);

				}
				if (rl.rightc[i] != null) {
					line[1] = addNextComponent(rl.rightc[i]);

				}
				output.append(createDetailLine(line));
			}
			output.append(createFinishOutput(pos));

		}

		return output.toString();
	}


	/**
	 * The HTML font size is the point size minus 8, so 12pt gives size=4. A color attribute is
	 * added only for non-black text, and a checked box renders as "[x] " followed by the label.
	 */
	String addCheckbox(Checkbox c) 
	{
		StringBuffer output = new StringBuffer();
	
		int pos = closingStack.size();

		switch (docType) {
		case HTML:
			output.append("<font size=" + Integer.toString(c.getFont().getSize()-8));
			if (!c.getForeground().equals(Color.black)) {
				output.append(" color=\"" + JDPUtils._cvtbcolor(c.getForeground()) + "\"");
			}
			output.append(" face=\"" + c.getFont().getName() + "\"");
			output.append(">");
			output.append("[");
			if (c.getState()) {
				output.append("x");
			} else {
				output.append(" ");
			}
			output.append("] ");
			output.append(c.getLabel());
			output.append("</font>");
			
			break;

		case CSV:
			output.append("[");
			if (c.getState()) {
				output.append("x");
			} else {
				output.append(" ");
			}
			output.append("] ");
			output.append(c.getLabel());

			break;

		case PLAIN:
			output.append("[");
			if (c.getState()) {
				output.append("x");
			} else {
				output.append(" ");
			}
			output.append("] ");
			output.append(c.getLabel());

			break;

		case EXCEL:
			output.append("[");
			if (c.getState()) {
				output.append("x");
			} else {
				output.append(" ");
			}
			output.append("] ");
			output.append(c.getLabel());

			break;

		}

		return output.toString();
	}

	
	/**
	 * Each scroll line becomes a two-column row of its left and right components, rendered
	 * recursively.
	 */
	String addScroll(JDPScrollPanel tg) 
	{
		StringBuffer output = new StringBuffer();
		
		int pos = closingStack.size();

		String[] header = new String[0];
		output.append(createDetailHeader(header,0,2,0));

		for (int i=0;i<tg.getLineCount();i++) {
			String[] line = new String[2];
			line[0] = "";
			line[1] = "";
			if (tg.getLeftComp(i) != null) {
				line[0] = addNextComponent(tg.getLeftComp(i));
			}
			if (tg.getRightComp(i) != null) {
				line[1] = addNextComponent(tg.getRightComp(i));
			}
			output.append(createDetailLine(line));
		}
		
		output.append(createFinishOutput(pos));

		return output.toString();
	}

	
	public void addGrid(JDPTextGrid tg) 
	{
		addGrid(tg,1);
	}
	
	
	/**
	 * nb does two jobs: it is the table border width, and when it is not above 0 every header is
	 * blank, which is how addReport hides headers. The grid goes straight into the document buffer
	 * rather than being returned.
	 */
	public void addGrid(JDPTextGrid tg, int nb) 
	{

		StringBuffer output = new StringBuffer();

		int pos = closingStack.size();

		String[] header = new String[tg.getTableColumns()]; 
		for (int i=0;i<header.length;i++) {
			if (nb > 0) {
				switch (docType) {
				case HTML:
					header[i] = "<font size=" + Integer.toString(tg.getFont().getSize()-8);
					if (!tg.getColumnHeaderColor(i).equals(Color.black)) {
						header[i] += " color=\"" + JDPUtils._cvtbcolor(tg.getColumnHeaderColor(i)) + "\"";
					}
					header[i] += ">";
					// Only a style exactly equal to Font.BOLD gets the b tags.
					if (tg.columnHeaderStyle[i] == Font.BOLD) {
						header[i] += "<b>";
					}
					header[i] += tg.getColumnHeader(i);
					if (tg.columnHeaderStyle[i] == Font.BOLD) {
						header[i] += "</b>";
					}
					header[i] += "</font>";
					break;

				case CSV:
					header[i] = tg.getColumnHeader(i);
					break;

				case PLAIN:
					header[i] = tg.getColumnHeader(i);
					break;
					
				case EXCEL:
					header[i] = tg.getColumnHeader(i);
					break;
					
				}
			} else {
				header[i] = "";
			}
		}

		output.append(createDetailHeader(header, nb, 2, 0));
		
		String[] line = new String[tg.getTableColumns()];

		for(int i=0;i<tg.getTableRows();i++) {
			for (int j=0;j<line.length;j++) {
				// getText takes the column first, then the row.
				line[j] = tg.getText(j,i);
			}

			output.append(createDetailLine(line));
		}

		output.append(createFinishOutput(pos));

		this.output.append(output.toString());

	}


	/**
	 * Same as addGrid with border 0 and blank headers.
	 */
	public void addReport(JDPTextGrid tg) 
	{
		addGrid(tg,0);
	}

	
	public void addHeader(String text, String format) 
	{
		output.append(createHeader(text,format));
	}

	/**
	 * In HTML this leaves a table open that the caller closes with finishOutput.
	 */
	public void addDetailHeader(String[] headers) 
	{
		output.append(createDetailHeader(headers,0,0,0));
	}

	public void addDetailLine(String[] values) 
	{
		
		output.append(createDetailLine(values));
	}

	/**
	 * Renders only the currently selected item, in the same font markup as addLabel.
	 */
	String addChoice(Choice c) 
	{
		StringBuffer output = new StringBuffer();
	
		int pos = closingStack.size();

		switch (docType) {
		case HTML:
			output.append("<font size=" + Integer.toString(c.getFont().getSize()-8));
			if (!c.getForeground().equals(Color.black)) {
				output.append(" color=\"" + JDPUtils._cvtbcolor(c.getForeground()) + "\"");
			}
			output.append(" face=\"" + c.getFont().getName() + "\"");
			output.append(">");
			output.append(c.getSelectedItem());
			output.append("</font>");
			
			break;

		case CSV:
			output.append(c.getSelectedItem());

			break;

		case PLAIN:
			output.append(c.getSelectedItem());

			break;
			
		case EXCEL:
			output.append(c.getSelectedItem());

			break;
			
		}

		return output.toString();
	}


	String addTextComponent(TextComponent t) 
	{
		StringBuffer output = new StringBuffer();

		int pos = closingStack.size();
		
		switch (docType) {
		case HTML:
			output.append("<font size=" + Integer.toString(t.getFont().getSize()-8));
			if (!t.getForeground().equals(Color.black)) {
				output.append(" color=\"" + JDPUtils._cvtbcolor(t.getForeground()) + "\"");
			}
			output.append(" face=\"" + t.getFont().getName() + "\"");
			output.append(">");
			output.append(t.getText());
			output.append("</font>");
			
			break;

		case CSV:
			output.append(t.getText());

			break;

		case PLAIN:
			output.append(t.getText());

			break;
			
		case EXCEL:
			output.append(t.getText());

			break;
			
		}

		return output.toString();
	}


	String addLabel(Label t) 
	{
		StringBuffer output = new StringBuffer();

		int pos = closingStack.size();
		
		switch (docType) {
		case HTML:
			output.append("<font size=" + Integer.toString(t.getFont().getSize()-8));
			if (!t.getForeground().equals(Color.black)) {
				output.append(" color=\"" + JDPUtils._cvtbcolor(t.getForeground()) + "\"");
			}
			output.append(" face=\"" + t.getFont().getName() + "\"");
			output.append(">");
			output.append(t.getText());
			output.append("</font>");
			
			break;

		case CSV:
			output.append(t.getText());

			break;

		case PLAIN:
			output.append(t.getText());

			break;
			
		case EXCEL:
			output.append(t.getText());

			break;

		}


		return output.toString();
	}


	/**
	 * Maps one component to a fragment for use as a table cell. Combo boxes, spinners and date
	 * fields are rendered through their inner text field, and unmatched types give "". A
	 * JDPTextGrid is written directly into the document by addGrid, so its cell fragment is empty.
	 */
	String addNextComponent(Component c) 
	{

		StringBuffer output = new StringBuffer();
	
		if (c instanceof JDPTextGrid) {
			addGrid((JDPTextGrid)c);
		} else if (c instanceof JDPScrollPanel) {
			output.append(addScroll((JDPScrollPanel) c));
		} else if (c instanceof Label) {
			output.append(addLabel((Label)c));
		} else if (c instanceof TextComponent) {
			output.append(addTextComponent((TextComponent)c));
		} else if (c instanceof Choice) {
			output.append(addChoice((Choice)c));
		} else if (c instanceof Checkbox) {
			output.append(addCheckbox((Checkbox)c));
	    } else if (c instanceof JDPComboBox) {
			output.append(addTextComponent(((JDPComboBox)c).text));
		} else if (c instanceof JDPSpinner) {
			output.append(addTextComponent (((JDPSpinner)c).text));
		} else if (c instanceof JDPDate) {
			output.append(addTextComponent (((JDPDate)c).text));
		} else if (c instanceof Panel) {
			output.append(addPanel((Panel)c));
		}
		// Panel is checked last

		return output.toString();
	}


	/**
	 * Entry point for rendering a whole component tree into the document.
	 */
	public void addComponent(Component c) 
	{
		output.append(addNextComponent(c));
	}

	

}
