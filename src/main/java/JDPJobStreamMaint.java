/*
 * Builds and drives a maintenance screen for job stream entries. Each entry is a row of JDPJOBEN
 * (alias a) joined to its stream header in JDPJOBS (alias b). InitClass creates every widget, lays
 * them out and fills the entry list on the west side. Picking a list row calls Columns1Load, which
 * runs one joined SELECT and spreads the columns over the form. The Apply, Add and Remove buttons
 * go through Columns1Save, which writes the entry row and then keeps the matching header row in
 * step: it creates the header on the first insert, updates it on apply and deletes it once a
 * stream's last entry is gone.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every widget is kept in a field so that handleEvent and the SQL methods can read and fill it
 * after InitClass has built it, so no other method works before InitClass has run.
 */
public class JDPJobStreamMaint extends JDPClassLayout
{
	JDPUser user;
	/**
	 * Shared by Columns1Load and Columns1Save; each of them calls loadSettings(user) before
	 * running its statements.
	 */
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;
	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	Panel Panel2;
	Panel Columns1;
	JDPScrollPanel ScrollPanel1;
	Label STREAMNAMELabel1;
	/**
	 * Fields prefixed a_ hold JDPJOBEN columns and fields prefixed b_ hold JDPJOBS columns,
	 * matching the table aliases in the SQL below.
	 */
	TextField a_STREAMNAME1;
	Label STREAMDESCLabel1;
	TextField b_STREAMDESC1;
	Label LASTSTATUSLabel1;
	TextField b_LASTSTATUS1;
	Label LASTENTRYLabel1;
	TextField b_LASTENTRY1;
	Label ACTUALSTRTLabel1;
	TextField b_ACTUALSTRT1;
	Label ACTUALENDLabel1;
	TextField b_ACTUALEND1;
	Label ENTRYLabel1;
	Panel ENTRYLine1;
	/**
	 * Entry number of the current row; its text goes through JDPUtils.tonum wherever it is written
	 * unquoted into SQL.
	 */
	JDPSpinner a_ENTRY1;
	Checkbox a_STOPIFFAIL1;
	Label LASTSTATUSLabel2;
	Panel Panel5;
	TextField a_LASTSTATUS1;
	Label DURATIONLabel1;
	TextField a_DURATION1;
	Label Label1;
	/**
	 * Shows the three restart options and stores their keys F, L or A in JDPJOBS.RESTART.
	 */
	JDPChoice restartSetting;
	Vector valuerestartSetting;
	JDPButtons JDPButtons1;
	JDPTabSelectPanel TabPanel1;
	JDPChiselFramePanel ChiselPanel3;
	Panel Panel3;
	JDPObjectSelection JDPObjectSelection1;
	JDPChiselFramePanel ChiselPanel2;
	Panel Panel4;
	TextArea JobLog;
	/**
	 * The key selected in this list is what every button action and the load method receive.
	 */
	JDPSearchResults ResultList1;

	public JDPJobStreamMaint()
	{
	}

	/**
	 * The order matters: each widget is created before it is laid out, and helpers such as
	 * restartSettingMain and ResultList1Main must run before their components are added further
	 * down.
	 */
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter)
	{
		this.user = user;
		this.moduleParameter = moduleParameter;
		this.targetPanel = targetPanel;

		// The screen's own SQL gateway; ResultList1Main builds a separate one for the list.
		jaggSQL = new JDPJagg(user.jaggPath);

		this.setLayout(new BorderLayout());

		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();

		Main = new Panel();

		String chiselMsg;

		chiselMsg = "Job Stream Maintenance";
		ChiselPanel1 = new JDPChiselFramePanel(user, chiselMsg);
		Panel1 = new Panel();
		Panel2 = new Panel();
		Columns1 = new Panel();
		ScrollPanel1 = new JDPScrollPanel();
		STREAMNAMELabel1 = new Label("Stream Name:", Label.LEFT);
		// The text fields start out holding column names, but Columns1Main clears all of them
		// later in this method, so the user never sees these values.
		a_STREAMNAME1 = new TextField("a.STREAMNAME", 20);
		STREAMDESCLabel1 = new Label("Description:", Label.LEFT);
		b_STREAMDESC1 = new TextField("b.STREAMDESC", 50);
		LASTSTATUSLabel1 = new Label("Last run status:", Label.LEFT);
		b_LASTSTATUS1 = new TextField("b.LASTSTATUS", 20);
		LASTENTRYLabel1 = new Label("Last entry run:", Label.LEFT);
		b_LASTENTRY1 = new TextField("b.LASTENTRY", 20);
		ACTUALSTRTLabel1 = new Label("Actual start:", Label.LEFT);
		b_ACTUALSTRT1 = new TextField("b.ACTUALSTRT", 25);
		ACTUALENDLabel1 = new Label("Actual end:", Label.LEFT);
		b_ACTUALEND1 = new TextField("b.ACTUALEND", 25);
		ENTRYLabel1 = new Label("Entry:", Label.LEFT);
		ENTRYLine1 = new Panel();
		a_ENTRY1 = new JDPSpinner(user , "" , 5);
		a_STOPIFFAIL1 = new Checkbox("Stop if Entry fails");
		LASTSTATUSLabel2 = new Label("Last status:", Label.LEFT);
		Panel5 = new Panel();
		a_LASTSTATUS1 = new TextField("a.LASTSTATUS", 8);
		DURATIONLabel1 = new Label("Duration:", Label.LEFT);
		a_DURATION1 = new TextField("a.DURATION", 20);
		Label1 = new Label("When restarting:", Label.LEFT);
		// Creates and fills restartSetting, which is added to ScrollPanel1 further down and would
		// be null without this call.
		restartSettingMain();
		String[] theJDPButtons =
		{
			"Apply", "Add", "Remove", "Refresh"
		};
		int[] icon =
		{
			JDPButton.getIconValue("Save"), JDPButton.getIconValue("New"), JDPButton.getIconValue("Delete"), JDPButton.getIconValue("Undo")
		};
		JDPButtons1 = new JDPButtons(user, theJDPButtons, icon, JDPButtons.getAlignmentValue("Horizontal"));

		String tab[] = new String[2];
		Panel tabPanel[] = new Panel[2];
		tabPanel[0] = new Panel();
		tabPanel[0].setLayout(new BorderLayout());
		tab[0] = "Define Task";
		tabPanel[1] = new Panel();
		tabPanel[1].setLayout(new BorderLayout());
		tab[1] = "Last Job Log";
		TabPanel1 = new JDPTabSelectPanel(user, tab, tabPanel, "North");

		chiselMsg = "Define the Java class, platform command or Job Stream that is to be run";
		ChiselPanel3 = new JDPChiselFramePanel(user, chiselMsg);
		Panel3 = new Panel();

		JDPObjectSelection1 = new JDPObjectSelection();
		// The object picker on the first tab gets the same user, target panel and parameter as
		// this screen; its getters supply OBJECTTYPE, OBJECT, OBJECTPARM and OBJECTCONS on save.
		JDPObjectSelection1.InitClass(user, targetPanel, moduleParameter);

		chiselMsg = "Last Job Log output";
		ChiselPanel2 = new JDPChiselFramePanel(user, chiselMsg);
		Panel4 = new Panel();
		JobLog = new TextArea("", 3, 20);

		// Builds ResultList1 and runs its first query, so the list is filled before it is placed
		// in the West slot of Panel1.
		ResultList1Main();

		Main.setLayout(new BorderLayout());
		add("Center", Main);

		Main.add("Center", ChiselPanel1);
		ChiselPanel1.add("Center", Panel1);
	
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center", Panel2);
		Panel2.setLayout(new BorderLayout());
		Panel2.add("North", Columns1);

		Columns1.setLayout(new BorderLayout());
		// Columns1Main must run after the text fields exist, because it blanks the placeholder
		// texts set when they were created.
		Columns1Main();
		Columns1.add("Center", ScrollPanel1);

		ScrollPanel1.add("Left", STREAMNAMELabel1);
		ScrollPanel1.add("Right", a_STREAMNAME1);
		ScrollPanel1.add("Left", STREAMDESCLabel1);
		ScrollPanel1.add("Right", b_STREAMDESC1);
		ScrollPanel1.add("Left", LASTSTATUSLabel1);
		ScrollPanel1.add("Right", b_LASTSTATUS1);
		ScrollPanel1.add("Left", LASTENTRYLabel1);
		ScrollPanel1.add("Right", b_LASTENTRY1);
		ScrollPanel1.add("Left", ACTUALSTRTLabel1);
		ScrollPanel1.add("Right", b_ACTUALSTRT1);
		ScrollPanel1.add("Left", ACTUALENDLabel1);
		ScrollPanel1.add("Right", b_ACTUALEND1);
		ScrollPanel1.add("Left", ENTRYLabel1);
		ScrollPanel1.add("Right", ENTRYLine1);
		ENTRYLine1.setLayout(new JDPLineLayout());
		ENTRYLine1.add("Left", a_ENTRY1);
		ENTRYLine1.add("Left", a_STOPIFFAIL1);

		ScrollPanel1.add("Left", LASTSTATUSLabel2);
		ScrollPanel1.add("Right", Panel5);
		Panel5.setLayout(new JDPLineLayout());
		Panel5.add("Left", a_LASTSTATUS1);
		Panel5.add("Left", DURATIONLabel1);
		Panel5.add("Left", a_DURATION1);
		ScrollPanel1.add("Left", Label1);
		ScrollPanel1.add("Right", restartSetting);
		Panel2.add("South", JDPButtons1);

		Panel2.add("Center", TabPanel1);
		tabPanel[0].add("Center", ChiselPanel3);
		ChiselPanel3.add("Center", Panel3);

		Panel3.setLayout(new BorderLayout());
		Panel3.add("Center", JDPObjectSelection1);

		tabPanel[1].add("Center", ChiselPanel2);
		ChiselPanel2.add("Center", Panel4);

		Panel4.setLayout(new BorderLayout());
		Panel4.add("Center", JobLog);

		// Places the entry list beside the form, while Panel2 holds the fields, tabs and buttons.
		Panel1.add("West", ResultList1);

		STREAMNAMELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		String streamNameHelp = "Enter the name of this Job Stream";
		popuppanel.addComponent(a_STREAMNAME1, "Stream Name", streamNameHelp);
		STREAMDESCLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		String streamDescHelp = "Entry the Description of this Job Stream";
		popuppanel.addComponent(b_STREAMDESC1, "Description", streamDescHelp);
		b_STREAMDESC1.setEditable(true);
		LASTSTATUSLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		// The header's run results and the entry's status and duration are filled only by
		// Columns1Load, so these fields are read-only.
		b_LASTSTATUS1.setEditable(false);
		String lastStreamHelp = "The status returned the last time this Job Stream was run.";
		popuppanel.addComponent(b_LASTSTATUS1, "Last run status", lastStreamHelp);
		b_LASTSTATUS1.setEditable(false);
		LASTENTRYLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		b_LASTENTRY1.setEditable(false);
		String lastRunHelp = "The last entry of this Stream that was run.";
		popuppanel.addComponent(b_LASTENTRY1, "Last entry run", lastRunHelp);
		b_LASTENTRY1.setEditable(false);
		ACTUALSTRTLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		b_ACTUALSTRT1.setEditable(false);
		String actualStartHelp = "The actual start date/time of the last run.";
		popuppanel.addComponent(b_ACTUALSTRT1, "Actual start", actualStartHelp);
		b_ACTUALSTRT1.setEditable(false);
		ACTUALENDLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		b_ACTUALEND1.setEditable(false);
		String actualEndHelp = "The actual end date/time of the last run.";
		popuppanel.addComponent(b_ACTUALEND1, "Actual end", actualEndHelp);
		b_ACTUALEND1.setEditable(false);
		ENTRYLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		String entryNumHelp = "Select the Entry Number. This number defines the execution order of entries in the Job Stream.";
		popuppanel.addComponent(a_ENTRY1, "Entry Number", entryNumHelp);
		String stopHelp = "Check to cause execution of the Job Stream to halt if this entry results in failure.";
		popuppanel.addComponent(a_STOPIFFAIL1, "Stop if entry fails", stopHelp);
		LASTSTATUSLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
		a_LASTSTATUS1.setEditable(false);
		String entryLastStatusHelp = "The status that was returned the last time this entry was run.";
		popuppanel.addComponent(a_LASTSTATUS1, "Laststatus", entryLastStatusHelp);
		a_LASTSTATUS1.setEditable(false);
		DURATIONLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		a_DURATION1.setEditable(false);
		String durationHelp = "The duration of this entry the last time it was run.";
		popuppanel.addComponent(a_DURATION1, "Duration", durationHelp);
		a_DURATION1.setEditable(false);
		Label1.setFont(new Font("Helvetica", Font.BOLD, 11));
		// Hover help for the first three buttons; the popup panel gets mouse events forwarded from
		// handleEvent.
		popuppanel.addComponent(JDPButtons1.button[0], "Apply Changes", "");
		popuppanel.addComponent(JDPButtons1.button[1], "Create a new Entry", "");
		popuppanel.addComponent(JDPButtons1.button[2], "Remove an Entry", "");

		TabPanel1.setTabcolor(0, user.u._cvtcolor("Black"), user.u._cvtcolor("LightGray"));
		TabPanel1.setTabcolor(1, user.u._cvtcolor("Black"), user.u._cvtcolor("LightGray"));

		JobLog.setEditable(false);
		String jobLogHelp = "Output from the last time this task was run";
		popuppanel.addComponent(JobLog, "", jobLogHelp);

		// Adds this screen to the user's gParm vector.
		user.gParm.addElement(this);

		// Runs last, once every component exists.
		InitComponents();

	}

	/**
	 * Returns true when this screen consumed the event and false so that default handling goes on.
	 */
	public boolean handleEvent(Event e)
	{
		switch (e.id)
		{
			case Event.KEY_PRESS:
				// Forward Tab moves through the ten form fields in a fixed ring, from the last
				// field back to the stream name; this branch does not return true, so control
				// reaches the return false below.
				if ((e.key == Event.TAB) && ((e.modifiers != Event.SHIFT_MASK)))
				{
					// tab
					if (e.target.equals(a_STREAMNAME1))
						user.u.cursor(b_STREAMDESC1);
					if (e.target.equals(b_STREAMDESC1))
						user.u.cursor(b_LASTSTATUS1);
					if (e.target.equals(b_LASTSTATUS1))
						user.u.cursor(b_LASTENTRY1);
					if (e.target.equals(b_LASTENTRY1))
						user.u.cursor(b_ACTUALSTRT1);
					if (e.target.equals(b_ACTUALSTRT1))
						user.u.cursor(b_ACTUALEND1);
					if (e.target.equals(b_ACTUALEND1))
						user.u.cursor(a_ENTRY1);
					if (e.target.equals(a_ENTRY1))
						user.u.cursor(a_STOPIFFAIL1);
					if (e.target.equals(a_STOPIFFAIL1))
						user.u.cursor(a_LASTSTATUS1);
					if (e.target.equals(a_LASTSTATUS1))
						user.u.cursor(a_DURATION1);
					if (e.target.equals(a_DURATION1))
						user.u.cursor(a_STREAMNAME1);
				}
				// Shift-Tab walks the same ring backwards and consumes the event.
				if ((e.key == Event.TAB) && ((e.modifiers == Event.SHIFT_MASK)))
				{
					if (e.target.equals(a_STREAMNAME1))
					{
						user.u.cursor(a_DURATION1);
						return true;
					}
					if (e.target.equals(b_STREAMDESC1))
					{
						user.u.cursor(a_STREAMNAME1);
						return true;
					}
					if (e.target.equals(b_LASTSTATUS1))
					{
						user.u.cursor(b_STREAMDESC1);
						return true;
					}
					if (e.target.equals(b_LASTENTRY1))
					{
						user.u.cursor(b_LASTSTATUS1);
						return true;
					}
					if (e.target.equals(b_ACTUALSTRT1))
					{
						user.u.cursor(b_LASTENTRY1);
						return true;
					}
					if (e.target.equals(b_ACTUALEND1))
					{
						user.u.cursor(b_ACTUALSTRT1);
						return true;
					}
					if (e.target.equals(a_ENTRY1))
					{
						user.u.cursor(b_ACTUALEND1);
						return true;
					}
					if (e.target.equals(a_STOPIFFAIL1))
					{
						user.u.cursor(a_ENTRY1);
						return true;
					}
					if (e.target.equals(a_LASTSTATUS1))
					{
						user.u.cursor(a_STOPIFFAIL1);
						return true;
					}
					if (e.target.equals(a_DURATION1))
					{
						user.u.cursor(a_LASTSTATUS1);
						return true;
					}
				}
				return false;

			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			case Event.MOUSE_MOVE:
				// Passes hover events to the popup panel for its help texts and returns false so
				// other handlers still see them.
				popuppanel.postEvent(e);
				return false;

			case Event.ACTION_EVENT:
				if (e.target.equals(JDPButtons1.button[0]))
				{
					// Apply saves the fields in place and leaves the list as it is, since the key
					// of the row does not change.
					Columns1updateRow(ResultList1.getSelectedKey());
					return true;
				}
				if (e.target.equals(JDPButtons1.button[1]))
				{
					// The list is reloaded only when the insert went through validation and the
					// save, so a failed Add leaves the list as it was.
					if (!Columns1insertRow(ResultList1.getSelectedKey()))
						return true;
					ResultList1.clearList();
					ResultList1.loadList();
					return true;
				}
				if (e.target.equals(JDPButtons1.button[2]))
				{
					// Remove skips field validation and always reloads the list afterwards.
					Columns1removeRow(ResultList1.getSelectedKey());
					ResultList1.clearList();
					ResultList1.loadList();
					return true;
				}
				if (e.target.equals(JDPButtons1.button[3]))
				{
					// Refresh list
					ResultList1.clearList();
					ResultList1.loadList();
					return true;
				}

				if (e.target.equals(ResultList1))
				{
					// Choosing a list row loads that entry into the form.
					Columns1Load(ResultList1.getSelectedKey());
					return true;
				}
				return false;
		}
		return false;
	}

	public void InitComponents()
	{
		jaggSQL.setKeepConnectionOpen(false);
	}

	public void Columns1Main()
	{
		Columns1LoadChoices();
		Columns1ClearFields();
	}

	/**
	 * Loads one entry and its stream header through the join; a null key clears the form instead.
	 */
	public void Columns1Load(String key[])
	{
		int rc;
		String sESTART = "";
		String sEEND = "";
		String sDURATION = "";
		String sACTUALSTRT = "";
		String sACTUALEND = "";
		String sql;
		String line;
		
		Vector returnVector = new Vector();
		String SEP = jaggSQL.getSEP();

		if ((key == null || key.length < 0))
		{
			Columns1ClearFields();
			return;
		}

		sql = "SELECT a.STREAMNAME,a.ENTRY,a.DURATION,a.LASTSTATUS,a.STOPIFFAIL,a.OBJECTTYPE,a.OBJECT,a.OBJECTPARM,a.OBJECTCONS,a.LASTJOBLOG,b.STREAMDESC,b.LASTSTATUS,b.LASTENTRY,b.ACTUALSTRT,b.STARTTIME,b.ACTUALEND,b.ENDTIME,b.RESTART FROM JDPJOBEN a,JDPJOBS b WHERE a.JDPSYSTEM = b.JDPSYSTEM AND a.STREAMNAME = b.STREAMNAME";
		// Key parts are read as system, stream name and entry number, and each one present narrows
		// the WHERE clause; single quotes in the text parts are doubled so they stay inside the
		// literal.
		if ((key.length > 0) && (key[0] != null))
			sql += " AND a.JDPSYSTEM" + "='" + user.u.replace(key[0], "'", "''") + "'";
		if ((key.length > 1) && (key[1] != null))
			sql += " AND a.STREAMNAME" + "='" + user.u.replace(key[1], "'", "''") + "'";
		if ((key.length > 2) && (key[2] != null))
			sql += " AND a.ENTRY" + "=" + JDPUtils.tonum(key[2]) + "";

		jaggSQL.loadSettings(user);

		user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);
		rc = jaggSQL.execSQL(sql, returnVector);

		// An rc of -1 shows the SQL error message; the form keeps its old contents.
		if (rc == -1)
		{
			user.u.setSqlMessage(jaggSQL, sql);
			return;
		}

		// No matching row: report it and blank the form.
		if (rc < 1)
		{
			user.mainmsg.setStatusMsg(JDPLang.get("Message2"), 10);
			Columns1ClearFields();
			return;
		}

		StringTokenizer st;

		// Only the first row is shown; tokens are read in the SELECT's column order, so adding or
		// reordering a column needs the same change here.
		line = (String) returnVector.elementAt(0);
		if ((line != null) && (line.trim().compareTo("") != 0))
		{
			st = new StringTokenizer(line, SEP);
			a_STREAMNAME1.setText(st.nextToken().trim());
			a_ENTRY1.setText(st.nextToken().trim());
			sDURATION = st.nextToken().trim();
			a_LASTSTATUS1.setText(st.nextToken().trim());
			// STOPIFFAIL checks the box only for exactly Y; any other value leaves it unchecked.
			String s = st.nextToken(SEP).trim();
			a_STOPIFFAIL1.setState(s.equals("Y"));
			JDPObjectSelection1.setObjectType(st.nextToken(SEP).trim());
			JDPObjectSelection1.setObject(st.nextToken(SEP).trim());
			JDPObjectSelection1.setParameters(st.nextToken(SEP).trim());
			JDPObjectSelection1.setConstructor(st.nextToken(SEP).trim());
			JobLog.setText(st.nextToken().trim());
			b_STREAMDESC1.setText(st.nextToken().trim());
			b_LASTSTATUS1.setText(st.nextToken().trim());
			b_LASTENTRY1.setText(st.nextToken().trim());
			sACTUALSTRT = st.nextToken().trim();
			sESTART = st.nextToken().trim();	
			sACTUALEND = st.nextToken().trim();
			sEEND = st.nextToken().trim();
			restartSetting.selectKey(st.nextToken().trim());
		}

		// More than one row matched, so the status line warns that only the first was shown.
		if (rc > 1)
			user.mainmsg.setStatusMsg(JDPLang.get("Message1"), 10);
		else
			user.mainmsg.clearStatusMsg();

		// Split the duration in milliseconds into days, hours, minutes and seconds
		long ldDuration = Long.valueOf(sDURATION).longValue();
		// DURATION is in milliseconds; for example 90061000 gives 1 day (86400000), leaving
		// 3661000 for 1 hr, 61000 for 1 min and 1000 for 1 sec, shown as "1 dys 1 hr 1 min 1
		// secs".
		long lvDays = ldDuration / (24 * 60 * 60 * 1000);
		long lvHour = (ldDuration - (lvDays * 24L * 60L * 60L * 1000L)) / (60 * 60 * 1000);
		long lvMin = (ldDuration - (lvDays * 24L * 60L * 60L * 1000L) - (lvHour * 60L * 60L * 1000L)) / (60 * 1000);
		long lvSec = ((ldDuration - (lvDays * 24L * 60L * 60L * 1000L) - (lvHour * 60L * 60L * 1000L) - (lvMin * 60L * 1000L))) / 1000;

		String stDuration = "";
		// The day part appears only when at least one whole day passed, while hours, minutes and
		// seconds are always shown.
		if (lvDays > 0)
			stDuration += Long.toString(lvDays) + " dys ";
		stDuration += Long.toString(lvHour) + " hr " + Long.toString(lvMin) + " min " + Long.toString(lvSec) + " secs";

		// An empty entry status is taken to mean the entry has not run, so no duration is shown
		// even though DURATION still holds a number.
		if (a_LASTSTATUS1.getText().equals(""))
			a_DURATION1.setText("");
		else
			a_DURATION1.setText(stDuration);

		// Single-letter status codes S and F are spelled out; any other code is shown as stored.
		if (a_LASTSTATUS1.getText().equals("S"))
			a_LASTSTATUS1.setText("Success");
		else
			if (a_LASTSTATUS1.getText().equals("F"))
				a_LASTSTATUS1.setText("Fail");

		if (b_LASTSTATUS1.getText().equals("S"))
			b_LASTSTATUS1.setText("Success");
		else
			if (b_LASTSTATUS1.getText().equals("F"))
				b_LASTSTATUS1.setText("Fail");

			// A stored 0 leaves the start blank; otherwise ACTUALSTRT and STARTTIME are parsed as
			// longs and their sum becomes a Date in epoch milliseconds.
			if (sACTUALSTRT.equals("0"))		
				b_ACTUALSTRT1.setText("");
			else
				b_ACTUALSTRT1.setText(new Date(Long.valueOf(sACTUALSTRT).longValue() + Long.valueOf(sESTART).longValue()).toString());
		// Same rule for the end time, summing ENDTIME and ACTUALEND.
		if (sACTUALEND.equals("0"))		
			b_ACTUALEND1.setText("");
		else
			b_ACTUALEND1.setText(new Date(Long.valueOf(sEEND).longValue() + Long.valueOf(sACTUALEND).longValue()).toString());

	}

	/**
	 * Update is attempted only after the name and description pass validation.
	 */
	public boolean Columns1updateRow(String key[])
	{
		if (Columns1CheckFields())
			return Columns1Save(key, "U");
		return false;
	}

	public boolean Columns1insertRow(String key[])
	{
		if (Columns1CheckFields())
			return Columns1Save(key, "I");
		return false;
	}

	/**
	 * Delete needs only the key, so it skips field validation.
	 */
	public boolean Columns1removeRow(String key[])
	{
		return Columns1Save(key, "D");
	}

	boolean Columns1Save(String key[], String type)
	{
		int rc;
		String sql = null;
		String postSql = null;

		Vector returnVector = new Vector();

		jaggSQL.getSEP();

		// A new entry takes its system from the user and its other values from the form, starting
		// with DURATION 0 and empty LASTSTATUS and LASTJOBLOG until it runs.
		if (type.equals("I"))
			sql = "INSERT INTO JDPJOBEN (JDPSYSTEM, STREAMNAME, ENTRY, OBJECTTYPE, OBJECT, OBJECTPARM, OBJECTCONS, DURATION, LASTSTATUS, STOPIFFAIL, LASTJOBLOG) VALUES" + "('" + user.u.replace(user.JDPSystem, "'", "''") + "', " + "'" + user.u.replace(a_STREAMNAME1.getText(), "'", "''") + "', " + JDPUtils.tonum(a_ENTRY1.getText()) + ", '" + user.u.replace(JDPObjectSelection1.getObjectType(), "'", "''") + "', '" + user.u.replace(JDPObjectSelection1.getObject(), "'", "''") + "', '" + user.u.replace(JDPObjectSelection1.getParameters(), "'", "''") + "', '" + user.u.replace(JDPObjectSelection1.getConstructor(), "'", "''") + "', " + "0, " + "'', " + "'" + (a_STOPIFFAIL1.getState() ? "Y" : "N") + "', " + "'')";
		else
		{
			// Update and delete address the row only through the selected key, so without one
			// nothing is run.
			if (key == null || key.length == 0)
			{
				user.mainmsg.setStatusMsg(JDPLang.get("Message3"), 5);
				return false;
			}
			// Delete and update match the row by system, stream and entry taken from key[0],
			// key[1] and key[2].
			if (type.equals("D"))
				sql = "DELETE FROM JDPJOBEN" + " WHERE JDPSYSTEM" + "='" + user.u.replace(key[0], "'", "''") + "'" + " AND STREAMNAME" + "='" + user.u.replace(key[1], "'", "''") + "'" + " AND ENTRY" + "=" + JDPUtils.tonum(key[2]) + "";
			else
				sql = "UPDATE JDPJOBEN SET STOPIFFAIL = " + "'" + (a_STOPIFFAIL1.getState() ? "Y" : "N") + "'" + " ," + " OBJECTTYPE = " + "'" + user.u.replace(JDPObjectSelection1.getObjectType(), "'", "''") + "'" + ", " + " OBJECT = " + "'" + user.u.replace(JDPObjectSelection1.getObject(), "'", "''") + "'" + ", " + " OBJECTPARM = " + "'" + user.u.replace(JDPObjectSelection1.getParameters(), "'", "''") + "'" + ", " + " OBJECTCONS = " + "'" + user.u.replace(JDPObjectSelection1.getConstructor(), "'", "''") + "' " + " WHERE JDPSYSTEM" + "='" + user.u.replace(key[0], "'", "''") + "'" + " AND STREAMNAME" + "='" + user.u.replace(key[1], "'", "''") + "'" + " AND ENTRY" + "=" + JDPUtils.tonum(key[2]) + "";
		}

		jaggSQL.loadSettings(user);
		user.mainmsg.setStatusMsg(JDPLang.get("Message0"), 0);

		rc = jaggSQL.execSQL(sql, returnVector);

		if ((rc == 0) && (postSql != null))
		{
			String p[] =
			{
				JDPLang.get("Reload"), JDPLang.get("Update")
			};
			int r[] =
			{
				6, 0
			};
			JDPMessageDialog d = new JDPMessageDialog(user, user.jdpMainWindow, JDPLang.get("Dialog0"), JDPLang.get("Dialog1"), p, r);
			d.display();
			if (d.getPressedButton() != 1)
			{
				Columns1Load(key);
				return true;
			}
			returnVector = new Vector();
			rc = jaggSQL.execSQL(postSql, returnVector);
		}
		if (rc == -1)
		{
			user.u.setSqlMessage(jaggSQL, sql);
			return false;
		}

		// An rc of 1 means the entry statement touched exactly one row; any other count except -1
		// shows the SQL message and skips header maintenance.
		if (rc == 1)
		{
			if (type.equals("I"))
			{
				sql = "SELECT * FROM JDPJOBS " + " WHERE JDPSYSTEM" + "='" + user.u.replace(user.JDPSystem, "'", "''") + "'" + " AND STREAMNAME" + "='" + user.u.replace(a_STREAMNAME1.getText(), "'", "''") + "'";
				rc = jaggSQL.execSQL(sql, returnVector);
				// No header exists yet for this stream, so one is created from the description and
				// restart choice, with empty status, entry 0 and null actual times.
				if (rc <= 0)
				{
					sql = "INSERT INTO JDPJobs (JDPSYSTEM, STREAMNAME, STREAMDESC, LASTSTATUS, LASTENTRY, RESTART, ACTUALSTRT, STARTTIME, ACTUALEND, ENDTIME) VALUES" + "('" + user.u.replace(user.JDPSystem, "'", "''") + "', " + "'" + user.u.replace(a_STREAMNAME1.getText(), "'", "''") + "', " + "'" + user.u.replace(b_STREAMDESC1.getText(), "'", "''") + "', " + "'', " + "0, " + "'" + restartSetting.getSelectedKey() + "', " + "null , " + 	"0, " + "null, " + "0)";

					rc = jaggSQL.execSQL(sql, returnVector);
				}
				user.mainmsg.setStatusMsg(JDPLang.get("Message4"), 3);
			}
			else
			{if (type.equals("D"))
				{
					// The header is deleted only when the SELECT finds no entries left for that
					// stream.
					sql = "SELECT * FROM JDPJOBEN " + " WHERE JDPSYSTEM" + "='" + user.u.replace(key[0], "'", "''") + "'" + " AND STREAMNAME" + "='" + user.u.replace(key[1], "'", "''") + "'";
					rc = jaggSQL.execSQL(sql, returnVector);
					
					if (rc == 0)
					{
						sql = "DELETE FROM JDPJOBS " + " WHERE JDPSYSTEM" + "='" + user.u.replace(key[0], "'", "''") + "'" + " AND STREAMNAME" + "='" + user.u.replace(key[1], "'", "''") + "'";
						rc = jaggSQL.execSQL(sql, returnVector);
					}
					user.mainmsg.setStatusMsg(JDPLang.get("Message5"), 3);
				}
				else
				{
					// On update only the header's description and restart setting are rewritten;
					// its run results stay untouched.
					sql = "UPDATE JDPJOBS SET STREAMDESC = " + "'" + user.u.replace(b_STREAMDESC1.getText(), "'", "''") + "'" + ", " + " RESTART = " + "'" + user.u.replace(restartSetting.getSelectedKey(), "'", "''") + "' " + " WHERE JDPSYSTEM" + "='" + user.u.replace(key[0], "'", "''") + "'" + " AND STREAMNAME" + "='" + user.u.replace(key[1], "'", "''") + "'";

					rc = jaggSQL.execSQL(sql, returnVector);
					user.mainmsg.setStatusMsg(JDPLang.get("Message6"), 3);
				}
			}
		}
		else
			user.u.setSqlMessage(jaggSQL, sql);

		if (postSql != null)
			Columns1Load(key);

		// Header failures after a successful entry write still return true.
		return true;
	}

	/**
	 * Blanks the entry and header text fields and the checkbox; the restart choice, object picker
	 * and job log keep their contents.
	 */
	public void Columns1ClearFields()
	{
		a_STREAMNAME1.setText("");
		a_ENTRY1.setText("");
		a_DURATION1.setText("");
		a_LASTSTATUS1.setText("");
		a_STOPIFFAIL1.setState(false);
		b_STREAMDESC1.setText("");
		b_LASTSTATUS1.setText("");
		b_LASTENTRY1.setText("");
		b_ACTUALSTRT1.setText("");
		b_ACTUALEND1.setText("");
	}

	void Columns1LoadChoices()
	{
	}

	/**
	 * Each check reports through user.mainmsg and stops at the first field that fails, so the
	 * description is checked only once the name passes.
	 */
	public boolean Columns1CheckFields()
	{
		if (!user.u.ischaracter(a_STREAMNAME1, user.mainmsg))
			return false;
		if (!user.u.ischaracter(b_STREAMDESC1, user.mainmsg))
			return false;

		return true;
	}

	/**
	 * Creates the choice only on the first call, so calling it again reloads the items into the
	 * same widget.
	 */
	public void restartSettingMain()
	{
		if (restartSetting == null)
			restartSetting = new JDPChoice();

		// Display texts and stored keys are parallel arrays: index 0 shows the first text and
		// stores F, index 1 stores L and index 2 stores A, while the remaining seventeen pairs are
		// empty strings.
		String displayItem[] =
		{
			"Restart at first entry", "Restart at last failed entry", "Restart at entry after last failed", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		String valueItem[] =
		{
			"F", "L", "A", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};

		restartSetting.loadChoice(displayItem, valueItem);
	}

	/**
	 * Sets up the entry list; the three selected fields become the key that later reaches
	 * Columns1Load and Columns1Save.
	 */
	public void ResultList1Main()
	{
		// Order matters: key[0] is the system, key[1] the stream name and key[2] the entry number,
		// the positions the WHERE clauses elsewhere rely on.
		String selectFields = "a.JDPSYSTEM,a.STREAMNAME,a.ENTRY";
		String orderby[] =
		{
			"a.ENTRY"
		};
		String where = "a.JDPSystem = '" + user.u.replace(user.JDPSystem, "'", "''") + "'";

		String listHeading[] =
		{
			"Stream Name"
		};
		String columnUpdate[] =
		{
			"a.STREAMNAME"
		};
		String listColumns[] =
		{
			"a.STREAMNAME"
		};

		// This local gateway is a separate instance from the screen's field of the same name and
		// belongs only to the list.
		JDPJagg jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.loadSettings(user);
		ResultList1 = new JDPSearchResults(user, targetPanel, true,
				jaggSQL, false,
				selectFields, orderby, where,
				listHeading, listColumns, columnUpdate, "",
				false, "Total Entries:");
		// Only the first three of the nineteen icon slots are set.
		int img[] = new int[19];
		img[0] = 4;
		img[1] = 26;
		img[2] = 1;
		ResultList1.setMinWidth(180);
		ResultList1.setIcons(img);
		// The list shares the load's join, so only entries that have a header row in JDPJOBS for
		// the user's system are listed.
		ResultList1.setFromWhereClause(" FROM JDPJOBEN a,JDPJOBS b WHERE a.JDPSYSTEM = b.JDPSYSTEM AND a.STREAMNAME = b.STREAMNAME AND a.JDPSystem = '" + user.u.replace(user.JDPSystem, "'", "''") + "'");
		// Clears the list under its heading, then runs the first query.
		ResultList1.clearList("Job Stream / Entry Number");
		ResultList1.loadList();
	}

}
