/*
 * Shows a form for searching an EmailAddress table, editing one row, and sending mail to the
 * addresses in the results list, either directly or as a submitted batch job. InitClass builds
 * every widget, a criteria panel and a results list, all backed by one JDPJagg SQL connection.
 * handleEvent sends button, list and field actions to newSearch, loadData, saveData, sendMail and
 * batchEmail. These share state: the insertRequested and deleteRequested flags choose the
 * statement saveData builds, and sendConfirm makes Send a two-press action. InitClass must run
 * before any event arrives, since it creates every field the handlers use.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The moduleParameter given to InitClass picks read-only Inquiry mode when it equals "Inquiry",
 * and batchEmail also passes it on as the mail server.
 */
public class JDPEmailer extends JDPClassLayout
{
	JDPUser user;
	String moduleParameter;
	/**
	 * Search criteria panel; newSearch and batchEmail append its whereClause text to
	 * pfromWhereClause, and an action in its matchConstant field starts a search.
	 */
	JDPWhereClause jdpWhereClause;

	/**
	 * Results list; the selected list index is also used to index recordKey0, which holds the
	 * email key used in WHERE clauses, and recordKey1, which holds the name passed to mailInsert.
	 */
	JDPSearchResults searchResults;
	/**
	 * Column names offered as sort keys; pdisplayChoice points at this same array, so the
	 * displayed columns match the sort columns.
	 */
	String[] psortChoice;
	String[] pdisplayChoice;
	/**
	 * Selected row that saveData captures just before it builds an update or delete.
	 */
	int itemIndex;
	/**
	 * Set by New and Copy so the next saveData inserts instead of updating; saveData clears both
	 * flags once a statement has run.
	 */
	boolean insertRequested = false;
	/**
	 * Stays true only for the length of the Remove handler's saveData call.
	 */
	boolean deleteRequested = false;
	JDPJagg jaggSQL;

	TextField FIRSTNAME, EMAILADDR, LASTNAME, NEWSGROUP,
							fromUser,messageSubject;
	TextArea  messageText;

	JDPChoice daysDiff;

	/**
	 * The "(1=1)" lets criteria always be added with a leading " AND " without checking whether a
	 * WHERE term already exists.
	 */
	String pfromWhereClause;
	/**
	 * Armed by the first Send press so that only a second press sends; any other button, list,
	 * choice or text action clears it.
	 */
	boolean sendConfirm = false;
	/**
	 * Row last picked from the list; it stays -1 until a pick, and Reset does nothing while it is
	 * -1.
	 */
	int currentIndex = -1;

	/**
	 * Builds the entire panel and ends by repainting the login panel; a moduleParameter of exactly
	 * "Inquiry" makes the name and address fields read-only and shows only the two send buttons.
	 */
	public void InitClass(
		JDPUser user,
		Panel  loginPanel,
		String moduleParameter
		)
	{ // begin InitClass
		String[] whereLabels;
		String[] whereFields;
		String[][] whereOptions;
		String[][] whereOperators;
		int[] whereSizes;
		boolean[] whereUpper;

		this.user = user;
		this.moduleParameter = moduleParameter;
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setNULL("space");
		jaggSQL.setMRW("200");
		// Every execSQL call in this class goes to the data source named here.
		jaggSQL.setDSN("WSWServer");
		jaggSQL.setCSTR("DSN=WSWServer;UID=sa;PWD=YOUR_PASSWORD;");

		setLayout(new BorderLayout());
		setFont(user.plainFont);

		{ // begin query panel items
			String pselectColumns;

			// DISTINCT collapses repeated addresses into one result row.
			pselectColumns = "DISTINCT EMAILADDR";
			pfromWhereClause = "FROM EmailAddress WHERE (1=1)";

			// Sort order by choice values
			psortChoice = new String[4];
			psortChoice[0] = "FIRSTNAME";
			psortChoice[1] = "EMAILADDR";
			psortChoice[2] = "LASTNAME";
			psortChoice[3] = "NEWSGROUP";

			// Sort order by choice labels
			String[] psortLabels = {
				"First Name",
				"E_mail",
				"Lastname",
				"News Group"
			};

			// Result columns labels
			pdisplayChoice = psortChoice;

			// Display count option
			boolean pcount = true;

			// Count label
			String pcountLabel = "Total Entries:";

			// Create entry fields
			FIRSTNAME = new TextField("", 50);
			EMAILADDR = new TextField("", 50);
			LASTNAME = new TextField("", 30);
			NEWSGROUP = new TextField("", 30);
			fromUser = new TextField("", 50);
			messageSubject = new TextField("", 50);
			messageText = new TextArea();

			// Create days back choice
			daysDiff = new JDPChoice();
			daysDiff.addItem("0");
			daysDiff.addItem("1");
			daysDiff.addItem("5");
			daysDiff.addItem("10");
			daysDiff.addItem("20");
			daysDiff.addItem("30");
			daysDiff.addItem("60");
			daysDiff.addItem("120");
			daysDiff.addItem("180");
			daysDiff.addItem("360");
			// Thirty is preselected from the offered day counts.
			daysDiff.select("30");

			loadChoices();

			{ // construct query panel
				// Create wrapline panels with a scrolling panel
				Panel mainPanel;
				Panel entryPanel;
				Panel buttonPanel;

				mainPanel = new Panel();
				mainPanel.setLayout(new BorderLayout());
				entryPanel = new Panel();
				buttonPanel = new Panel();
				entryPanel.setLayout(new BorderLayout());
				buttonPanel.setLayout(new BorderLayout());

				{ // construct entry panel
					// Labels go to the Left side and fields to the Right in the same order, so the
					// nth label sits beside the nth field.
					JDPScrollPanel ScrollPanel = new JDPScrollPanel();
					JDPWrapPanel LabelPanel = new JDPWrapPanel();
					JDPWrapPanel FieldPanel = new JDPWrapPanel();
				
					{ // construct add/update panel
						ScrollPanel.add("Left", new JDPWrapLabel(user, "First Name:", Color.black));
						ScrollPanel.add("Left", new JDPWrapLabel(user, "Email:", Color.black));
						ScrollPanel.add("Left", new JDPWrapLabel(user, "Lastname:", Color.black));
						ScrollPanel.add("Left", new JDPWrapLabel(user, "News Group:", Color.black));

						ScrollPanel.add("Right", new JDPWrapField(user, FIRSTNAME));
						ScrollPanel.add("Right", new JDPWrapField(user, EMAILADDR));
						ScrollPanel.add("Right", new JDPWrapField(user, LASTNAME));
						ScrollPanel.add("Right", new JDPWrapField(user, NEWSGROUP));
						entryPanel.add("North", ScrollPanel);
					
						{ // construct message panel 
							Panel messagePanel;
							Panel messageHeader;

							messagePanel = new Panel();
							messagePanel.setLayout(new BorderLayout());

							messageHeader = new Panel();
							messageHeader.setLayout(new BorderLayout());

							// Labels and fields are stacked north in matching order, so each label
							// lines up with its field in the header.
							LabelPanel.addNorth(new JDPWrapLabel(user, "Return Email Address:"));
							LabelPanel.addNorth(new JDPWrapLabel(user, "Subject:"));
							LabelPanel.addNorth(new JDPWrapLabel(user, "Last mail days ago:"));

							FieldPanel.addNorth(new JDPWrapField(user, fromUser));
							FieldPanel.addNorth(new JDPWrapField(user, messageSubject));
							FieldPanel.addNorth(new JDPWrapField(user, daysDiff));

							messageHeader.add("West", LabelPanel);
							messageHeader.add("Center", FieldPanel);

							messagePanel.add("North", messageHeader);
							messagePanel.add("Center", messageText);

							entryPanel.add("Center", new JDPChiselFramePanel(user, "Enter message (Substitution values: @firstname)", messagePanel, "North"));
						} // construct message panel 

						// Any parameter other than exactly "Inquiry" gives the editable add/update
						// layout with the extra buttons.
						if(moduleParameter.compareTo("Inquiry") == 0)
						{
							FIRSTNAME.setEditable(false);
							EMAILADDR.setEditable(false);
							LASTNAME.setEditable(false);
							String[] panelButtons = {"Send", "Batch Send"};
							entryPanel.add("South", new JDPButtons(user, panelButtons, JDPButtons.HORIZONTAL));
						}
						else
						{ // add/update
							FIRSTNAME.setEditable(true);
							EMAILADDR.setEditable(true);
							LASTNAME.setEditable(true);
							// Labels are padded with spaces, and handleEvent trims the label
							// before comparing, so "   Apply   " matches "Apply".
							String[] panelButtons = {"Send", "Batch Send", "   Apply   ", "   Reset   ", "   New   ", "   Copy  ", " Remove "};
							entryPanel.add("South", new JDPButtons(user, panelButtons, JDPButtons.HORIZONTAL));
						} // add/update
					} // construct add/update panel

				} // construct entry panel

				mainPanel.add("Center", entryPanel);

				// Search criteria labels, columns, options and operators
				whereLabels = new String[4];
				whereLabels[0] = "First Name";
				whereLabels[1] = "Email Address";
				whereLabels[2] = "Lastname";
				whereLabels[3] = "News Group";

				whereFields = new String[4];
				whereFields[0] = "FIRSTNAME";
				whereFields[1] = "EMAILADDR";
				whereFields[2] = "LASTNAME";
				whereFields[3] = "NEWSGROUP";

				whereOptions = new String[4][8];
				whereOptions[0][0] = "Begins with";
				whereOptions[0][1] = "Contains";
				whereOptions[0][2] = ">";
				whereOptions[1][0] = "Begins with";
				whereOptions[1][1] = "Contains";
				whereOptions[2][0] = "Begins with";
				whereOptions[2][1] = "Contains";
				whereOptions[3][0] = "Begins with";
				whereOptions[3][1] = "Contains";

				whereOperators = new String[4][8];
				whereOperators[0][0] = " like ";
				whereOperators[0][1] = " like ";
				whereOperators[0][2] = ">";
				whereOperators[1][0] = " like ";
				whereOperators[1][1] = " like ";
				whereOperators[2][0] = " like ";
				whereOperators[2][1] = " like ";
				whereOperators[3][0] = " like ";
				whereOperators[3][1] = " like ";

				whereUpper = new boolean[4];
				whereUpper[0] = true;
				whereUpper[1] = true;
				whereUpper[2] = true;
				whereUpper[3] = true;

				whereSizes = new int[4];
				whereSizes[0] = 52;
				whereSizes[1] = 52;
				whereSizes[2] = 52;
				whereSizes[3] = 52;
				
				// With four labels this branch runs, so jdpWhereClause is set; the null checks in
				// newSearch, batchEmail and handleEvent cover a layout with no criteria.
				if(whereLabels.length > 0)
				{
					jdpWhereClause = new JDPWhereClause(user,
						"JDPEmailer", 
						true, "Newsgroup",
						whereLabels, 
						whereFields, 
						whereOptions,
						whereOperators, 
						null, null,
						whereSizes,
						whereUpper);
					buttonPanel.add("North", jdpWhereClause);
				}

				if(psortChoice.length > 0) 
				{
					// Shares jaggSQL and the base clause; handlers later call searchResults
					// without checks, so this must have run before events.
					searchResults = new JDPSearchResults(
						user, jaggSQL,
							true,
							pselectColumns,
							pfromWhereClause, 
							psortLabels, 
							psortChoice, 
							pdisplayChoice, 
							"E_mail", 
							pcount, 
							pcountLabel
						);
					buttonPanel.add("Center", searchResults);
					mainPanel.add("West", buttonPanel);
				}
				this.add("Center", new JDPChiselFramePanel(user, "Bulk Email from News group extract", mainPanel, "North"));
			} // construct query panel
		} // end query panel items

		// Repaints the login panel with its own Graphics so the finished layout shows at once.
		loginPanel.paintAll(loginPanel.getGraphics());

	} // end InitClass

	/**
	 * Returns true when the event is consumed; events that match nothing return false so the AWT
	 * 1.0 default handling goes on.
	 */
	public boolean handleEvent(
		Event event
		)
	{
		switch(event.id) // main switch
		{
			case Event.KEY_PRESS:
				// Tab moves focus around a fixed ring: first name, email, last name, newsgroup,
				// return address, subject, message text, then back to first name; Shift+Tab walks
				// it backwards.
				if(event.key == Event.TAB)
				{
					// Only modifiers exactly equal to SHIFT_MASK count as Shift+Tab; Shift
					// together with Ctrl moves forward.
					if(event.modifiers != Event.SHIFT_MASK)
					{
						if(event.target.equals(FIRSTNAME))
							user.u.cursor(EMAILADDR);
						else if(event.target.equals(EMAILADDR))
							user.u.cursor(LASTNAME);
						else if(event.target.equals(LASTNAME))
							user.u.cursor(NEWSGROUP);
						else if(event.target.equals(NEWSGROUP))
							user.u.cursor(fromUser);
						else if(event.target.equals(fromUser))
							user.u.cursor(messageSubject);
						else if(event.target.equals(messageSubject))
							user.u.cursor(messageText);
						else if(event.target.equals(messageText))
							user.u.cursor(FIRSTNAME);
					}
					else
					{ // shift tab
						if(event.target.equals(FIRSTNAME))
							user.u.cursor(messageText);
						else if(event.target.equals(EMAILADDR))
							user.u.cursor(FIRSTNAME);
						else if(event.target.equals(LASTNAME))
							user.u.cursor(EMAILADDR);
						else if(event.target.equals(NEWSGROUP))
							user.u.cursor(LASTNAME);
						else if(event.target.equals(fromUser))
							user.u.cursor(NEWSGROUP);
						else if(event.target.equals(messageSubject))
							user.u.cursor(fromUser);
						else if(event.target.equals(messageText))
							user.u.cursor(messageSubject);
					} // shift tab
					// Tab is consumed even when the target is outside the ring.
					return(true);
				}
				break;

			case Event.ACTION_EVENT:
				if(event.target instanceof Button)
				{
					// For a button action the arg is its label, which picks the branch below.
					String selection = (String) event.arg;

					if(selection.trim().compareTo("Send") == 0)
					{
						sendMail();
						return(true);
					}
					// Batch Send also takes two presses: the first shows the confirm text, and a
					// second press while the status line still shows exactly that text submits the
					// job.
					if(selection.trim().compareTo("Batch Send") == 0)
					{
						// Save parameters and submit process
						String confirmMessage = "Press again to confirm Send";

						if(confirmMessage.equals("") 
						|| user.mainmsg.getStatusMsg().equals(confirmMessage))
						{ // batch send
							batchEmail();
						} // batch send
						else
						{ // confirm send
							user.mainmsg.setStatusMsg(confirmMessage, 15);
						} // confirm send

						return(true);
					}

					else if (selection.trim().compareTo("Apply") == 0)
					{
						// On a successful save the list is queried again so the edit appears in
						// it.
						if(checkFields())
						{
							saveData();
							newSearch(); 
						}
						sendConfirm = false;
						return(true);
					}
					else if (selection.trim().compareTo("Reset") == 0)
					{
						// Reset reloads the last picked row from the database, discarding edits on
						// the form.
						if(currentIndex >= 0)
							loadData(currentIndex);
						sendConfirm = false;
						return(true);
					}
					else if (selection.trim().compareTo("New") == 0)
					{ // new
						// New empties the four record fields and marks the next Apply as an
						// insert.
						insertRequested = true;
						clearFields();
						sendConfirm = false;
						return(true);
					} // new

					else if (selection.trim().compareTo("Copy") == 0)
					{ // copy
						// Copy keeps the current field values, so the next Apply inserts them as a
						// new row.
						insertRequested = true;
						sendConfirm = false;
						return(true);
					} // copy

					else if (selection.trim().compareTo("Remove") == 0)
					{ // delete
						// Runs the delete path of saveData, which removes the row selected in the
						// list rather than currentIndex, then clears deleteRequested so a later
						// Apply updates again.
						insertRequested = false;
						deleteRequested = true;
						saveData();
						deleteRequested = false;
						sendConfirm = false;
						return(true);
					} // delete
					
					else if (selection.trim().compareTo("Search") == 0)
					{
						newSearch();
						sendConfirm = false;
						return(true);
					}
					// Any other button label is still consumed.
					return(true);
				}
				else if(event.target instanceof JDPList)
				{ // result list
					sendConfirm = false;
					if(event.target.equals(searchResults.resultList))
					{
						insertRequested = false;
						// When the list reports no selection (-1), the event arg, the clicked
						// item's text, is matched against each row to find the index; if nothing
						// matches, currentIndex stays -1 and nothing loads.
						currentIndex = searchResults.resultList.getSelectedIndex();
						if(currentIndex == -1)
						{ // failed get selectedIndex
							String selectedId = (String) event.arg;
							for(int i = 0; i < searchResults.resultList.countItems(); i++)
							{
								if(searchResults.resultList.getItem(i).compareTo(selectedId) == 0)
								{
									currentIndex = i;
									loadData(currentIndex);
									break;
								}
							}
						} // failed get selectedIndex
						else
							loadData(currentIndex);
						return(true);
					}
				} // result list
				else if(event.target instanceof JDPChoice)
				{
					sendConfirm = false;
					return(true);
				}
				else if(event.target instanceof TextField)
				{
					sendConfirm = false;
					if(this.jdpWhereClause != null)
					{
						// An action in the criteria text field runs a new search and resets both
						// edit flags instead of validating the form.
						if(event.target.equals(this.jdpWhereClause.matchConstant))
						{
							insertRequested = false;
							deleteRequested = false;
							this.newSearch();
							return(true);
						}
					}
					checkFields();
					return(true);
				}
				else if(event.target instanceof TextArea)
				{
					sendConfirm = false;
				}

				break;

		} // main switch

		return(false);
	}

	void newSearch()
	{
		// Example: with criteria text C the clause becomes "FROM EmailAddress WHERE (1=1) AND C";
		// the list is then cleared and loaded again from that clause.
		String fromWhereClause = pfromWhereClause;
		if(jdpWhereClause != null)
		{
			fromWhereClause = new StringBuffer(fromWhereClause).append(" AND ").append(jdpWhereClause.whereClause).toString();
		}
		searchResults.setFromWhereClause(fromWhereClause);
		searchResults.clearList();
		searchResults.loadList();
	}

	// Escape single quotes for use inside an SQL string literal
	String sqlQuote(
		String value
		)
	{
		if(value == null)
			return(value);
		// Each quote is doubled, e.g. O'Neil becomes O''Neil, so the value stays inside its quoted
		// literal.
		return(value.replace("'", "''"));
	}

	// Load selected data for edit
	void loadData(
		int index
		)
	{
		int cnt = 0;

		Vector rowdata = new Vector();
		// Separator that joins the columns inside each returned row string.
		String recSEP = jaggSQL.getSEP();

		// Looks up by recordKey0 at the given index, the email key of that list row.
		String SQL = new StringBuffer("SELECT FIRSTNAME,EMAILADDR, LASTNAME,NEWSGROUP FROM EmailAddress WHERE EMAILADDR='").append(sqlQuote(searchResults.recordKey0[index])).append("'").toString();

		if(user.DEBUG)
				System.out.println(new StringBuffer("loadData SQL: ").append(SQL).toString());

		user.mainmsg.setStatusMsg( "Accessing database...", 0);

		// Returns -1 on an SQL error, otherwise the row count, with rows put in rowdata as
		// separator-joined strings.
		cnt = jaggSQL.execSQL(SQL, rowdata);

		if(user.DEBUG)
				System.out.println(new StringBuffer("loadData CNT: ").append(Integer.toString(cnt)).toString());

		if(cnt == -1)
		{ // SQL error
				System.out.println(new StringBuffer("loadData SQL: ").append(SQL).toString());
				user.mainmsg.setStatusMsg( "SQL error. Contact the System Administrator", 20);
				return;
		} // SQL error

		// Only the first returned row is used.
		if(cnt >= 1)
		{ // record exists
			String data = (String) rowdata.elementAt(0);
			if(data != null && data.trim().compareTo("") != 0)
			{ // no error
				// Columns come back in SELECT order: first name, email, last name, newsgroup; each
				// nextToken(recSEP) call sets the delimiter to the separator. A blank row leaves
				// the fields as they were.
				StringTokenizer st = new StringTokenizer(data);

				FIRSTNAME.setText(st.nextToken(recSEP).trim());
				EMAILADDR.setText(st.nextToken(recSEP).trim());
				LASTNAME.setText(st.nextToken(recSEP).trim());
				NEWSGROUP.setText(st.nextToken(recSEP).trim());

			} // no error

			user.mainmsg.clearStatusMsg();
		} // record exists
		else
		{ //	record does not exist
			// A missing record also clears the form, so stale values are not shown.
			user.mainmsg.setStatusMsg( "Requested entry does not exist.", 10);
			clearFields();
		} //	record does not exist
	} // loadData

	/**
	 * Builds one INSERT, UPDATE or DELETE from the flags and form; returns false only when no row
	 * is selected for update/delete or on an SQL error, and true otherwise, even when the count is
	 * not 1.
	 */
	boolean saveData()
	{
		String comma = ", ";

		Vector rowdata = new Vector();
		int cnt = 0;
		jaggSQL.getSEP();
		String SQL = "";

		// Create SQL statement

		if(insertRequested)
		{ // insert
			SQL = new StringBuffer("INSERT INTO EmailAddress (FIRSTNAME, EMAILADDR,LASTNAME,NEWSGROUP) VALUES('").
				append(sqlQuote(FIRSTNAME.getText())).append("', ").
				append("'").append(sqlQuote(EMAILADDR.getText())).append("',").
				append("'").append(sqlQuote(LASTNAME.getText())).append("', ").
				append("'").append(sqlQuote(NEWSGROUP.getText())).append("')").toString();
		} // insert
		else
		{ // update
			String clause = " WHERE EMAILADDR='"; 

			// Update and delete take their key from the list's current selection, not
			// currentIndex, so the row must still be selected.
			itemIndex = searchResults.resultList.getSelectedIndex();
			if(itemIndex < 0)
			{
				user.mainmsg.setStatusMsg( "You must first make a selection", 5);
				return(false);
			}

			if(deleteRequested)
			{ // delete
				SQL = new StringBuffer("DELETE FROM EmailAddress").append(clause).append(sqlQuote(searchResults.recordKey0[itemIndex])).append("'").toString();
			} // delete
			else
			{ // replace
				// EMAILADDR is not in the SET list: the WHERE key stays recordKey0, and an edited
				// email field has no effect on update.
				SQL = new StringBuffer("UPDATE EmailAddress").append(
					" SET FIRSTNAME").append(" = ").append("'").append(sqlQuote(FIRSTNAME.getText())).append("'").append(comma).append(
					"LASTNAME").append(" = ").append("'").append(sqlQuote(LASTNAME.getText())).append("'").append(comma).append("NEWSGROUP").append(" = ").append("'").append(sqlQuote(NEWSGROUP.getText())).append("'").append(clause).append(sqlQuote(searchResults.recordKey0[itemIndex])).append("'").toString();
			} // replace
		} // update

		if(user.DEBUG)
				System.out.println(new StringBuffer("saveData SQL: ").append(SQL).toString());

		user.mainmsg.setStatusMsg( "Accessing database...", 0);
		cnt = jaggSQL.execSQL(SQL, rowdata);
		if(user.DEBUG)
				System.out.println(new StringBuffer("saveData CNT: ").append(Integer.toString(cnt)).toString());
		if(cnt == -1)
		{
				System.out.println(new StringBuffer("saveData SQL: ").append(SQL).toString());
				user.mainmsg.setStatusMsg( "SQL error. Contact the System Administrator.", 10);
				return(false);
		}

		// Exactly one affected row counts as success; zero or several rows give the failure
		// message, but the flags are still reset below.
		if(cnt == 1)
		{
			if(insertRequested)
				user.mainmsg.setStatusMsg( "Record successfully added.", 3);
			else if(deleteRequested)
				user.mainmsg.setStatusMsg( "Record successfully removed.", 3);
			else
			{ // update
				user.mainmsg.setStatusMsg( "Record successfully updated.", 3);
			} // update
		}
		else
		{
			user.mainmsg.setStatusMsg( "SQL failed. Contact the System Administrator.", 10);
		}

		// Reset so the next Apply defaults to an update.
		insertRequested = false;
		deleteRequested = false;
		return(true);
	}

	/**
	 * Clears only the four record fields; the return address, subject and message are kept.
	 */
	void clearFields()
	{
		FIRSTNAME.setText("");
		EMAILADDR.setText("");
		LASTNAME.setText("");
		NEWSGROUP.setText("");
	}

	void loadChoices()
	{
	}

	// Validate data
	boolean checkFields()
	{
		return(true);
	}

	/**
	 * Hands the send request to JDPSubmitJob as saved properties for "JDPMessageSvr" with
	 * messageFunction sendBulkMail. It uses every row that matches the current criteria, not only
	 * the rows selected in the list.
	 */
	void batchEmail()
	{
		JDPSaveProps props = new JDPSaveProps(user);

		String fromWhereClause = pfromWhereClause;
		if(jdpWhereClause != null)
		{
			fromWhereClause = new StringBuffer(fromWhereClause).append(" AND ").append(jdpWhereClause.whereClause).toString();
		}

		String[] msgColumns = { "firstname", "lastname", "emailaddr" };

		// Only the SELECT list is stored here; the FROM/WHERE text is saved separately as
		// whereClause.
		props.saveObject("SQL", "SELECT emailaddr,firstname,lastname,emailaddr ");
		props.saveObject("mailServer", moduleParameter);

		props.saveObject("fromuser", fromUser.getText());
		props.saveObject("returnAddress", fromUser.getText());
		props.saveObject("messageSubject", messageSubject.getText());
		props.saveObject("message", messageText.getText());
		props.saveObject("columns", msgColumns);
		props.saveObject("messageFunction", "sendBulkMail");
		props.saveObject("whereClause", fromWhereClause);
		new JDPSubmitJob(user, jaggSQL, "JDPMessageSvr", props, this);
		user.mainmsg.setStatusMsg("Email job submitted", 5);

	} // end batch email

	boolean sendMail()
	{
		int sndCnt = 0;
		int dupCnt = 0;
		String emailAddress = "";
		String priorAddress = "";

		if(sendConfirm)
		{
			JDPSendMail te;
			String mailOutput;

			te = new JDPSendMail("mail.sender.example");

			sendConfirm = false;
			int[] selectedLines = searchResults.resultList.getSelectedIndexes();
			user.mainmsg.setStatusMsg(new StringBuffer("Preparing to send ").append(Integer.toString(selectedLines.length)).append(" messages...").toString(), 10);
			for(int i = 0; i < selectedLines.length; i++)
			{ // for all selected lines
				emailAddress = searchResults.recordKey0[selectedLines[i]];
				// Duplicates are caught only when they come next to each other in selection order:
				// each address, uppercased, is compared with the last distinct address, so the
				// same address twice in a row differing only in case counts once.
				if(emailAddress.toUpperCase().equals(priorAddress)
					&& !priorAddress.equals(""))
				{ // duplicate address
					dupCnt++;
					searchResults.resultList.deselect(selectedLines[i]);
				} // duplicate address
				else
				{ // new address
					mailOutput = mailInsert(messageText.getText(), searchResults.recordKey1[selectedLines[i]]);

					// An address without '@' is still counted in sndCnt and stays selected, so it
					// ends up in the not-sent total.
					if(emailAddress.indexOf("@") < 0)
					{ // bad email address
						sndCnt++;
						user.mainmsg.setStatusMsg(new StringBuffer("Invalid Email address: ").append(emailAddress).toString(), 10);
					} // bad email address

					else
					{ // send mail
						sndCnt++;
						user.mainmsg.setStatusMsg(new StringBuffer("Sending message ").append(Integer.toString(sndCnt)).append(" of ").append(Integer.toString(selectedLines.length)).append("...").toString(), 0);

						// A sent row is deselected; a failed row stays selected and te.result is
						// shown.
						if(!te.mailMessage(emailAddress, fromUser.getText(), messageSubject.getText(), mailOutput))
						{
							user.mainmsg.setStatusMsg(te.result, 10);
						}
						else
						{ // sent
							searchResults.resultList.deselect(selectedLines[i]);
						} // sent

					} // send mail

					priorAddress = emailAddress.toUpperCase();
				} // new address
			} // for all selected lines

			// Totals come from what is still selected. Example: 5 selected with 1 duplicate and 1
			// failure leaves chx 1 and sndCnt 4, reported as 1 not sent, 1 duplicate, 3 sent.
			int chx = searchResults.resultList.getSelectedIndexes().length;
			user.mainmsg.clearStatusMsg();
			user.mainmsg.setStatusMsg(new StringBuffer(Integer.toString(chx)).append(" not sent. ").append(Integer.toString(dupCnt)).append(" duplicates. ").append(Integer.toString(sndCnt - chx)).append(" sent.").toString(), 0);

			te.closePort();

			return(true);
		}

		// Armed before the check, so a second press sends even after the missing-substitution
		// warning.
		sendConfirm = true;
		if(!checkSubs(messageText.getText(), "@Firstname"))
		{ // substitution value missing
			user.mainmsg.setStatusMsg("Warning: substitution value for @Firstname not found in message.", 10);
			return(false);
		} // substitution value missing
		user.mainmsg.setStatusMsg("Press Send once more to confirm request", 10);
		return(true);
	}

	boolean checkSubs(
		String message,
		String substitution
		)
	{
		// Case-sensitive plain substring test.
		if(message.indexOf(substitution) < 0)
			return(false);
		return(true);
	}

	String mailInsert(
		String text,
		String firstname
		)
	{
		int idx;
		String name;
		// Every "@Firstname" is replaced by the name trimmed and, when longer than one character,
		// capitalized: " mARY" becomes "Mary". The 10 skipped past idx is the length of
		// "@Firstname", and each search restarts from the start of the new text.
		idx = text.indexOf("@Firstname"); 
		while(idx >= 0)
		{
			name = firstname.trim();
			if(name.length() > 1)
			{
				name = new StringBuffer(name.substring(0, 1).toUpperCase()).append(name.substring(1).toLowerCase()).toString();
			}
			text = new StringBuffer(text.substring(0, idx)).append(name).append(text.substring(idx + 10)).toString();
			idx = text.indexOf("@Firstname");
		}
		return(text);
	}
}
