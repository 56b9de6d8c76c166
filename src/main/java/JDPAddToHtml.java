/*
 * Generates an HTML page that loads an applet, starting from a template file read in InitClass,
 * and writes it to the JDP directory. retrieveHandle finds a JDPLayoutMgr in the shared user.gParm
 * vector and seeds the page name, title and class fields from its appName. buildOutputText then
 * rewrites the template's title and applet lines from the form settings into an editable text
 * area. Choice changes, field edits and lost focus all rebuild that text. Pressing Create first
 * checks whether the target file exists, and a second press after the "already exists" warning
 * overwrites it. InitClass must run first because it creates every widget and loads inputText.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPAddToHtml extends JDPClassLayout {
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPLayoutMgr targetLayoutMgr;
	JDPUtils utils;
	TextField htmlpagename;
	TextField htmltitle;
	TextField classname;
	JDPChoice requireLogin;
	JDPChoice username;
	/**
	 * Holds one value per row loaded into the username choice, in the same order, because
	 * buildOutputText reads the entry at the choice's selected index.
	 */
	Vector valueusername;
	JDPChoice runInWebPage;
	TextField width;
	TextField height;

	TextArea htmlText;
	String wwwroot, JDPSystem, JDPDirectory;
	boolean finishedBuild;
	int maxWriteChars = 900;
	/**
	 * inputText holds the template read in InitClass; outputText is rebuilt from scratch on every
	 * call to buildOutputText.
	 */
	String outputText,
			inputText;

	/**
	 * Fills the username choice with distinct usernames whose jdpsystem0 to jdpsystem9 columns
	 * match the current system in any slot, collecting the password column into valueusername. The
	 * option strings added below are compared literally in buildOutputText and handleEvent, so
	 * renaming one means changing those comparisons too.
	 */
	void loadChoices() {
		valueusername = new Vector();
		new JDPLoadChoice(user, jaggSQL, username, "DISTINCT username",
																							 "password", "JDPUser",
		                                           "(jdpsystem0 = '" +user.JDPSystem + "' " +
			                                         "OR  jdpsystem1 = '" +user.JDPSystem + "' " +
		                                           "OR  jdpsystem2 = '" +user.JDPSystem + "' " +
			                                         "OR  jdpsystem3 = '" +user.JDPSystem + "' " +
		                                           "OR  jdpsystem4 = '" +user.JDPSystem + "' " +
			                                         "OR  jdpsystem5 = '" +user.JDPSystem + "' " +
		                                           "OR  jdpsystem6 = '" +user.JDPSystem + "' " +
			                                         "OR  jdpsystem7 = '" +user.JDPSystem + "' " +
		                                           "OR  jdpsystem8 = '" +user.JDPSystem + "' " +
			                                         "OR  jdpsystem9 = '" +user.JDPSystem + "') ",
			                                         valueusername);

		requireLogin.addItem("No");
		requireLogin.addItem("Yes");
		requireLogin.addItem("Automatic");

		runInWebPage.addItem("No");
		runInWebPage.addItem("Yes");
		}
	/**
	 * Uses only the first JDPLayoutMgr in gParm; for appName "Orders" the fields become
	 * "Orders.html", "Orders" and "Orders". If none is found the fields keep their text and no
	 * rebuild happens.
	 */
	void retrieveHandle() {
		for (int i = 0; i < user.gParm.size(); i++) {
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr) { // look for the layout manager in the vector
				targetLayoutMgr = (JDPLayoutMgr) user.gParm.elementAt(i);
				htmlpagename.setText(targetLayoutMgr.appName + ".html");
				htmltitle.setText(targetLayoutMgr.appName);
				classname.setText(targetLayoutMgr.appName);
				buildOutputText();
				return;
				}
			}
		}
	void buildOutputText() {
		String mergeText = "";
		outputText = "";
		// Appends ".html" only when ".htm" is absent: "index" becomes "index.html", while "a.htm"
		// and "a.html" stay as they are.
		if (htmlpagename.getText().indexOf(".htm") < 0)
			htmlpagename.setText(htmlpagename.getText() + ".html");

		// The first nextToken call switches the delimiters to CR and LF, and later nextToken()
		// calls keep that set, so each token is one line and blank lines are skipped. An empty
		// template makes this first call throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(inputText);
		String test = st.nextToken("\r\n");
		int ntoken = st.countTokens(); 
		// test becomes null after the last line, which ends the loop.
		for (int i = 0; test != null; test = st.hasMoreTokens() ? st.nextToken() : null,i++) {
			// Any line containing "<title" is replaced whole by a title built from the title
			// field.
			if (test.indexOf("<title") >= 0)
				outputText += "<title>" + htmltitle.getText() + "</title>\r\n";
			else if (test.indexOf("<applet") >= 0) {
				// The applet is 10x10 unless it runs inside the page, in which case the width and
				// height fields are used.
				String applwidth = "10", applheight = "10";
				if (runInWebPage.getSelectedItem().equals("Yes")) {
					applwidth = width.getText();
					applheight = height.getText();
					}
				outputText += "<applet codebase=\"" + wwwroot + "\" ";
				// The single-class jar is chosen only for an in-page applet with no login; every
				// other combination loads the main jar.
				if (runInWebPage.getSelectedItem().equals("Yes")
						&& requireLogin.getSelectedItem().equals("No"))
					outputText += "archive=\"JDPSingle.jar\" code=JDPSingle.class ";
				else
					outputText += "archive=\"JDPMain.jar\" code=JDesignerPro.class ";
				outputText += "width=" +applwidth+ " height=" + applheight + ">\r\n";
				outputText += "<param name=\"JDPSystem\" value=\""
				                +JDPSystem+"\">\r\n";
				String applclassname = classname.getText();
				// The class to load is passed directly only when no login is required.
				if (requireLogin.getSelectedItem().equals("No"))
					outputText += "<param name=\"JDPClassName\" value=\""
				                +applclassname+"\">\r\n";

				if (runInWebPage.getSelectedItem().equals("Yes")
						&& !requireLogin.getSelectedItem().equals("No"))
					outputText += "<param name=\"JDPInWebPage\" value=\"yes\">\r\n";

				// Automatic login emits the chosen username and its matching valueusername entry.
				// With an empty username list the selected index is -1 and elementAt throws.
				if (requireLogin.getSelectedItem().equals("Automatic")) {
					outputText += "<param name=\"JDPUsername\" value=\""
				                  +username.getSelectedItem()+"\">\r\n";
					outputText += "<param name=\"JDPPassword\" value=\""
				                  +(String) valueusername.elementAt(username.getSelectedIndex())+"\">\r\n";
					}
				outputText += "</applet>\r\n";
				}
			else if (test != null)
				outputText += test + "\r\n";
			}
		finishedBuild = true;
		// createPage writes this text area rather than outputText, so edits the user makes here
		// are kept.
		htmlText.setText(outputText);
		}
	/**
	 * Writes the text area to JDPDirectory plus the trimmed page name in mode "w+". It returns
	 * false on a write failure or any exception. On success the status shows the file path when
	 * running as an executable; otherwise it shows the page placed beside the wwwroot folder.
	 */
	boolean createPage() {
		String filename = JDPDirectory + htmlpagename.getText().trim();
		outputText = "";
		String appendChars = "w+";
		String htmlName = htmlpagename.getText().trim();
		try {
			String wholeoutput = htmlText.getText();
			if (!utils.writeToFile(filename, wholeoutput, appendChars)) {
				user.mainmsg.setStatusMsg(
				  "Failed to write new document " +htmlName+ " to server.", 30);
				return false;
				}

			String statusmsg = filename;
			if (!JDesignerPro.executable) {
					String htmlroot = user.wwwroot;
					// Drops the last path segment of wwwroot, so "a/b/c" becomes "a/b" and the
					// page is reported as "a/b/page.html". A wwwroot without "/" makes substring
					// throw, and the catch then returns false.
					htmlroot = htmlroot.substring(0, htmlroot.lastIndexOf("/"));
					htmlroot += "/" + htmlpagename.getText().trim();
					statusmsg = htmlroot;
					}
		
			user.mainmsg.setStatusMsg(
									"Document " + statusmsg + " successfully created.", 30);
			return true;
			}
		catch(Exception e) {
			e.printStackTrace();
			return false;
			}
		}

	/**
	 * Returns true only when the name is usable and the file cannot be opened. Opening succeeds
	 * only for an existing file, which leads to the warning and false. Any exception, including
	 * not found, means the page may be created. The file is reached by URL from the wwwroot parent
	 * in applet mode, and as a local file when executable.
	 */
	boolean checkFields() {
		String htmlroot = "", fullPathname = "";
		try {
			htmlroot = user.wwwroot;
			htmlroot = htmlroot.substring(0, htmlroot.lastIndexOf("/"));
			htmlroot += "/" + htmlpagename.getText();
			fullPathname = htmlpagename.getText();
			// Rejects names that are empty or only an extension, matched exactly and without
			// trimming.
			if (fullPathname.equals("")
					|| fullPathname.equals(".html")
					|| fullPathname.equals(".htm")) {
				user.mainmsg.setStatusMsg("You must first enter a valid html file name.", 10);
				return false;
				}
			// opening the file succeeds only if it already exists
			if (!JDesignerPro.executable) {
				InputStream uis = new URL(htmlroot).openStream();
				new DataInputStream(uis);
				uis.close();
				}
			else {
				InputStream uis = new FileInputStream(user.JDesignerPro.JDPDirectory +fullPathname);
				new DataInputStream(uis);
				uis.close();
				}
			// handleEvent compares the status text against this exact string to allow the
			// overwrite, so both must change together.
			user.mainmsg.setStatusMsg("Html file already exists. Press Create again to replace.", 20);
			return false;
		 	}
		catch(Exception e) {
			return true;
			}
		}

	public boolean handleEvent(Event evt) {
		switch(evt.id) {
			// Reloads from the layout manager whenever a tab is exposed, so the fields follow the
			// application currently open. It returns false so the event keeps propagating.
			case Event.WINDOW_EXPOSE: // tab selection changed
				if (evt.target instanceof JDPTabSelectPanel) {
					retrieveHandle();
					return false;
					}
				return false;

			// Key presses fall through to the Tab navigation below.
			case Event.KEY_PRESS:
				break;

			// Mouse movement goes to the popup panel, which shows the help text registered in
			// InitClass.
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;
			
			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					if (((String) evt.arg).trim().compareTo("Create") == 0) {
						// The pending warning in the status bar is the only state that allows an
						// overwrite. If any other message replaces it, the next Create runs the
						// existence check again.
						if (user.mainmsg.getStatusMsg().equals(
						"Html file already exists. Press Create again to replace."))
							createPage();
						else if (checkFields())
							createPage();
						}
					return true;
					} 
				else if (evt.target instanceof JDPChoice) {
					// No login forces the applet into the page and locks that choice. Only
					// Automatic enables the username choice, and width and height are editable
					// only for in-page applets.
					if (requireLogin.getSelectedItem().equals("No")) {
						username.disable();
						runInWebPage.select("Yes");
						runInWebPage.disable();
						}
					else if (requireLogin.getSelectedItem().equals("Yes")) {
						username.disable();
						runInWebPage.enable();
						}
					else {
						username.enable();
						runInWebPage.enable();
						}
					if (runInWebPage.getSelectedItem().equals("Yes")) {
						width.enable();
						height.enable();
						}
					else {						
						width.disable();
						height.disable();
						}
					buildOutputText();
					return true;
					}
				else if (evt.target instanceof TextField) {
					buildOutputText();
					return true;
					}
				return false;

			case Event.LOST_FOCUS:
				if (evt.target instanceof TextField) {
					buildOutputText();
					return true;
					}
				break;

			default:
				return false;
			}
		// Tab moves forward in the cycle name, title, class, login, username, in-page, width,
		// height, HTML text, then back to name; Shift+Tab walks the same cycle backwards.
		if (evt.key == Event.TAB) {
			if (evt.modifiers != Event.SHIFT_MASK) {
				if (evt.target.equals(htmlpagename)) {
					user.u.cursor(htmltitle);
				} else if (evt.target.equals(htmltitle)) {
					user.u.cursor(classname);
				} else if (evt.target.equals(classname)) {
					user.u.cursor(requireLogin);
				} else if (evt.target.equals(requireLogin)) {
					user.u.cursor(username);
				} else if (evt.target.equals(username)) {
					user.u.cursor(runInWebPage);
				} else if (evt.target.equals(runInWebPage)) {
					user.u.cursor(width);
				} else if (evt.target.equals(width)) {
					user.u.cursor(height);
				} else if (evt.target.equals(height)) {
					user.u.cursor(htmlText);
				} else if (evt.target.equals(htmlText)) {
					user.u.cursor(htmlpagename);
					}
				} 
			else {
				if (evt.target.equals(htmltitle)) {
					user.u.cursor(htmlpagename);
				} else if (evt.target.equals(classname)) {
					user.u.cursor(htmltitle);
				} else if (evt.target.equals(requireLogin)) {
					user.u.cursor(classname);
				} else if (evt.target.equals(username)) {
					user.u.cursor(requireLogin);
				} else if (evt.target.equals(runInWebPage)) {
					user.u.cursor(username);
				} else if (evt.target.equals(width)) {
					user.u.cursor(runInWebPage);
				} else if (evt.target.equals(height)) {
					user.u.cursor(width);
				} else if (evt.target.equals(htmlText)) {
					user.u.cursor(height);
				} else if (evt.target.equals(htmlpagename)) {
					user.u.cursor(htmlText);
					}
				}
			return true;
			} 
		return false;
		}
	/**
	 * The order matters. The choices must exist before loadChoices fills them, and the template
	 * must be read before retrieveHandle calls buildOutputText. This instance is added to gParm
	 * last.
	 */
	public void InitClass(JDPUser user, Panel statusPanel, String classpath) {
		this.user = user;
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setNULL("space");
		jaggSQL.setMRW("100");
		jaggSQL.loadSettings(user);
		// maxWriteChars is raised to 100000 when the Jagg server is in use and stays at 900
		// otherwise.
		if (JDPJagg.useJaggServer)
			maxWriteChars = 100000;
		// Keeps an existing utils object and falls back to user.u only when none is set.
		if (utils == null)
			utils = user.u;
		wwwroot = user.JDesignerPro.wwwroot;
		JDPSystem = user.JDPSystem;
		JDPDirectory = user.JDesignerPro.JDPDirectory;
		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		Panel con = new Panel();
		con.setLayout(new BorderLayout());
		Panel cen = new Panel();
		cen.setLayout(new BorderLayout());
		Panel tables = new Panel();
		tables.setLayout(new BorderLayout());
		Container form = new JDPScrollPanel();
		htmlpagename = new TextField("", 20);
		htmltitle = new TextField("", 30);
		classname = new TextField("", 20);
		requireLogin = new JDPChoice();
		username = new JDPChoice();
		runInWebPage = new JDPChoice();
		width = new TextField("600", 6);
		height = new TextField("400", 6);

		htmlText = new TextArea("");
		htmlText.setFont(new Font("Courier", Font.PLAIN, 12));
		loadChoices();
		form.add("Left", new JDPWrapLabel(user, "Html Page Name:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Html Title Text:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Class to load:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Login to JDP required:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Username for auto login:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Run applet inside web page:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Applet Width:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Applet Height:", Color.black));
		form.add("Right", htmlpagename);
		form.add("Right", htmltitle);
		form.add("Right", classname);
		form.add("Right", requireLogin);
		form.add("Right", username);
		form.add("Right", runInWebPage);
		form.add("Right", width);
		form.add("Right", height);
		cen.add("North", form);
		cen.add("Center", htmlText);
		// Starts in the No-login state: username disabled and the applet running in the page.
		requireLogin.select("No");
		username.disable();
		runInWebPage.select("Yes");
		popuppanel.addComponent(htmlpagename, "Enter the html page name",
		                        "Name of the html page that will be created to load your new applet");
		popuppanel.addComponent(requireLogin, "Login required",
		                        "Choose No for a simple applet, Yes to utilize JDP user access control or Auto to skip login window");
		popuppanel.addComponent(username, "Auto login username", "Choose the JDP username for an automatic log in");
		popuppanel.addComponent(runInWebPage, "Applet runs in web page",
		                        "Login and auto login applets may run as a frame. No login must run in an html page.");
		popuppanel.addComponent(width, "Applet width", "For applets running in a web page specify the applet width");
		popuppanel.addComponent(height, "Applet height", "For applets running in a web page specify the applet height");
		popuppanel.addComponent(htmlText, "Generated Html", "Modify the generated html as necessary before creating the file");
		String[] buttonNames = { "Create" };
		int[] buttonIndexes = { 0 };
		JDPButtons optionbtn = new JDPButtons(user, buttonNames, buttonIndexes, JDPButtons.HORIZONTAL);
		cen.add("South", optionbtn);
		popuppanel.addComponent(optionbtn.button[0], "Create Html Doc", "Create new html document reading for loading");
		con.add("Center", cen);
		add("Center", new JDPChiselFramePanel(user, "Create an html page for an Applet", con, "North"));
		statusPanel.paintAll(statusPanel.getGraphics());
		// The template is read from Applications/Layouts under the JDP directory.
		inputText = user.u.readFromFile(user.JDesignerPro.JDPDirectory + "Applications/Layouts/htmllayout.html");
		retrieveHandle();
		// Adds this instance to the same gParm vector that retrieveHandle scans.
		user.gParm.addElement(this);
		}
	}
