/*
 * Shows the users of the current system in a search list, loads the selected user's name, status
 * and card details into a form, checks the card number, expiry and name, and writes the three card
 * fields back to the JDPUser table. InitClass must run first: it creates the text fields, search
 * results, where-clause panel and popup that every other method uses, and stores the base
 * FROM/WHERE text that newSearch extends. handleEvent routes the work: choosing a list row or
 * pressing Reset calls loadUser, Apply calls checkFields and then saveUser, Validate calls
 * checkCard, and Search calls newSearch. loadUser and saveUser each find the row from the list's
 * current selection, through recordKey0.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPUserBill extends JDPClassLayout{

	/**
	 * Builds the extra conditions that newSearch joins to the system filter with AND.
	 */
	JDPWhereClause		jdpWhereClause;
	JDPSearchResults	searchResults;
	String			psortChoice[];
	String			pdisplayChoice[];

	/**
	 * Position of the row selected in the search list, read again by loadUser and saveUser. It is
	 * also the index into searchResults.recordKey0 that gives the userid.
	 */
	int			itemIndex;
	JDPPopupMessage	popuppanel;

	/**
	 * The first four fields are made read-only in InitClass, so only cardnum, cardexpiry and
	 * cardname can be edited and saved.
	 */
	TextField		username, firstname, lastname, userstatus, cardnum, cardexpiry, cardname;
	
	/**
	 * The system filter built in InitClass, kept so that each new search starts from it rather
	 * than from the previous search.
	 */
	String pfromWhereClause;

	/**
	 * Reads the seven columns for the selected userid and splits the single returned row on the
	 * separator from getSEP, in SELECT order. The one-letter status code becomes a label. A code
	 * outside the seven handled here leaves the status field as it was.
	 */
	void loadUser ()
	{
	int i,cnt = 0 ;
	Vector lrowslist = new Vector();
	String record, key, tok;
	String sep = user.jaggSQL.getSEP();
	String status = "A";
	String SQL;
	StringTokenizer fieldToken;

		// With no selection the method stops before any SQL runs, and the form keeps its current
		// contents.
		itemIndex = searchResults.resultList.getSelectedIndex();
		if ( itemIndex < 0 )
		{	user.mainmsg.setStatusMsg("You must first make a selection",5);
			return;
		}
		key = searchResults.recordKey0[itemIndex];

		SQL =  "SELECT username,firstname,lastname,status,cardnum,cardexpiry,cardname "
			  + "FROM JDPUser WHERE userid = "+key;

		if ( user.DEBUG )
		{	System.out.println("JDPUserBill/loadUser SQL: "+SQL); }

		user.mainmsg.setStatusMsg("Accessing database...",0);
		cnt = user.jaggSQL.execSQL(SQL,lrowslist);
		if ( user.DEBUG )
		{	System.out.println("JDPUserBill/loadUser CNT: "+Integer.toString(cnt));}

		// A count of -1 means the query failed, and setSqlMessage reports it with the SQL text.
		// The form is left untouched.
		if ( cnt == -1 )
		{	user.u.setSqlMessage(user.jaggSQL,SQL);
			return;
		}

		// Only exactly one row fills the form. A count of zero or more than one falls through to
		// the "does not exist" branch, which empties every field.
		if ( cnt == 1 )
		{	record = (String)lrowslist.elementAt(0);
			if ( record == null || record.trim().compareTo("") == 0 )
				;
			else {
				// nextToken(sep) is called seven times, once for each selected column, so the
				// order of the calls must match the SELECT list.
				fieldToken = new StringTokenizer(record);
				tok = fieldToken. nextToken(sep);
				username.setText(tok.trim());
				tok = fieldToken. nextToken(sep);
				firstname.setText(tok.trim());
				tok = fieldToken. nextToken(sep);
				lastname.setText(tok.trim());
				tok = fieldToken. nextToken(sep);
				status = tok.trim();
				tok = fieldToken. nextToken(sep);
				cardnum.setText(tok.trim());
				tok = fieldToken. nextToken(sep);
				cardexpiry.setText(tok.trim());
				tok = fieldToken. nextToken(sep);
				cardname.setText(tok.trim());
			}
			// These letters are the same codes that the status choice in InitClass's where clause
			// searches on, from A for Active to G for Guest.
			if ( status.compareTo("A") == 0 )
				userstatus.setText("Active");
			if ( status.compareTo("P") == 0 )
				userstatus.setText("Pending");
			if ( status.compareTo("S") == 0 )
				userstatus.setText("Suspended");
			if ( status.compareTo("C") == 0 )
				userstatus.setText("Cancelled");
			if ( status.compareTo("X") == 0 )
				userstatus.setText("Deleted");
			if ( status.compareTo("F") == 0 )
				userstatus.setText("Free");
			if ( status.compareTo("G") == 0 )
				userstatus.setText("Guest");

			user.mainmsg.clearStatusMsg();
		}
		else
		{	user.mainmsg.setStatusMsg("Requested user does not exist.",10);
			clearFields();
		}
	}

	/**
	 * Rebuilds the search as the system filter AND the current where clause, then empties and
	 * reloads the list. Until InitClass has set pfromWhereClause the text would begin with "null".
	 */
	void newSearch ()
	{
		String fromWhereClause = pfromWhereClause + " AND " + jdpWhereClause.whereClause;
		searchResults.setFromWhereClause(fromWhereClause);
		searchResults.clearList();
		searchResults.loadList();

		return;
	}

	void clearFields ()
	{
		username.setText("");
		userstatus.setText("");
		firstname.setText("");
		lastname.setText("");
		cardnum.setText("");
		cardexpiry.setText("");
		cardname.setText("");
	}

	/**
	 * Writes only the card number, expiry and name back for the selected userid. It returns false
	 * only when nothing is selected or execSQL returns -1. A count other than 1 still returns
	 * true, but the status line reports that the update failed.
	 */
	boolean saveUser ()
	{	int i,cnt = 0 ;
		Vector lrowslist = new Vector();
		String key, SQL;
		user.jaggSQL.getSEP();


		itemIndex = searchResults.resultList.getSelectedIndex();
		if ( itemIndex < 0 )
		{	user.mainmsg.setStatusMsg("You must first make a selection",5);
			return false;
		}

		key = searchResults.recordKey0[itemIndex];

		// generate the SQL statement for the DB update, quotes doubled for SQL literals
		SQL = "UPDATE JDPUser SET "+
				"cardnum = '"+cardnum.getText().replace("'","''")+"', "+
				"cardexpiry = '"+cardexpiry.getText().replace("'","''")+"', "+
				"cardname = '"+cardname.getText().replace("'","''")+"' " +
				"WHERE userid = "+key;

		if ( user.DEBUG )
		{	System.out.println("JDPUserBill/saveUser SQL: "+SQL);}

		user.mainmsg.setStatusMsg("Accessing database...",0);
		cnt = user.jaggSQL.execSQL(SQL,lrowslist);
		if ( user.DEBUG )
		{	System.out.println("JDPUserBill/saveUser CNT: "+Integer.toString(cnt));}

		if ( cnt == -1 )
		{	user.u.setSqlMessage(user.jaggSQL,SQL);
			return false;
		}

		// A count of 1 is the only result reported as success.
		if ( cnt == 1 )
			user.mainmsg.setStatusMsg("Card details successfully updated.",3);
		else
			user.mainmsg.setStatusMsg("Card details update failed",10);

		return true;
	}

	// Check the card number and return true or false accordingly
	boolean validCard ()
	{
	// The sum gathers the Luhn-style weighted digits of every digit except the last, which is the
	// check digit.
	long sum=0;
	String cardno = cardnum.getText();
	String caux;
	int i;
	int aux;
	int ext;

       // isnumeric is given the status bar as well, so a non-numeric entry is rejected before any
       // digit is parsed. The length check below then accepts only 13, 15 or 16 digits.
       if ( !user.u.isnumeric(cardnum,user.mainmsg) )
        	return false;

		// check the card digit length
		if ( cardno.length() != 13 && cardno.length() != 15 && cardno.length() != 16 )
			return false;

		// The loop walks right to left starting at the second-to-last digit, so i=0 is doubled,
		// i=1 is not, and so on. Example with 4111111111111111: the seven doubled 1s give 14, the
		// leading 4 doubled gives 8, and the seven undoubled 1s give 7, so the sum is 29.
		for(i=0; i<cardno.length()-1; i++)
		{	caux = cardno.substring(cardno.length()-i-2, cardno.length()-i-1);
			aux = Integer.parseInt(caux);
			if( i%2 == 0)
			{	aux = aux*2;
				// A doubled digit is even, so above 8 means 10 to 18, and subtracting 9 adds its
				// two digits. For example, 7 doubled is 14, which becomes 5.
				if(aux > 8)
				{	ext = (aux - 10)+1;
					aux = ext ;
				}
			}
			sum = sum + aux;
		}
		String checkbystr = Long.toString(sum);
		// The check digit is 10 minus the last digit of the sum. A sum of 29 gives 1, which
		// matches the final 1 of 4111111111111111. A sum ending in 0 gives "10", which the
		// substring below cuts to "0".
		caux = Integer.toString(10 - Integer.parseInt(checkbystr.substring(checkbystr.length()-1)));

		caux = caux.trim();
		caux = caux.substring(caux.length()-1); // grab the last digit
		if ( cardno.substring(cardno.length()-1).compareTo(caux) != 0 )
			return false;

		return true;
	}

	// Check for Required Fields
	boolean checkFields ()
	{

		// Only users shown as Active must have valid card details. Any other status passes without
		// checks.
		if ( userstatus.getText().compareTo("Active") == 0 )
		{
			if ( !checkCard() )
				return false;
		}

		return true;
	}

	// Handle window events
	public boolean handleEvent(Event event) {

		// Returning true consumes an event. The false returns let AWT keep passing it on.
		switch( event.id ) {

			case Event.ACTION_EVENT:

				// chose a new list item
				if ( event.target.equals(searchResults.resultList) )
				{
					// Choosing a row in the list loads that user's details straight away,
					// replacing any unsaved edits.
					loadUser();

					return true;
				}

				if ( event.target instanceof Button )
				{
					String btnlabel = (String)event.arg;

					// The save is skipped when checkFields fails, and checkCard has already set a
					// message and moved the cursor.
					if (btnlabel.trim().compareTo("Apply") == 0)
					{	if ( checkFields() )
							saveUser();

						return true;
					}

					if (btnlabel.compareTo("Reset") == 0)
					{
						loadUser();

						return true;
					}

					if (btnlabel.compareTo("Validate") == 0)
					{
						checkCard();

						return true;
					}

					if (btnlabel.compareTo("Search") == 0)
					{
						newSearch();

						return true;
					}
				}

				// Choice events are consumed here with no further action.
				if ( event.target instanceof Choice )
				{

					return true;
				}

				// all fields, only check for valid status changes
				if ( event.target instanceof TextField )
				{	checkFields();
				}

				// Enter in a text field reaches this point after checkFields has run on the way.
				// Its result is ignored and the event is not consumed.
				return false;

			case Event.KEY_PRESS:
			
				// Tab jumps from any read-only field to cardnum, then cycles cardnum, cardexpiry,
				// cardname and back to cardnum. A Tab from any other component is still consumed.
				if ( event.key == Event.TAB ) // tab button
				{
					if( event.target.equals(username) )
					{	user.u.cursor(cardnum);
						return true;
					}
					if( event.target.equals(firstname) )
					{	user.u.cursor(cardnum);
						return true;
					}
					if (event.target.equals(lastname) == true)
					{	user.u.cursor(cardnum);
						return true;
					}
					if (event.target.equals(userstatus) == true)
					{	user.u.cursor(cardnum);
						return true;
					}
					if (event.target.equals(cardnum) == true)
					{	user.u.cursor(cardexpiry);
						return true;
					}
					if (event.target.equals(cardexpiry) == true)
					{	user.u.cursor(cardname);
						return true;
					}
					if (event.target.equals(cardname) == true)
					{	user.u.cursor(cardnum);
						return true;
					}
					return true;
				}

				return false;

			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:

				// mouse movement drives the popup messages
				popuppanel.postEvent(event);

				// The popup receives mouse movement so it can show button hints, and returning
				// false leaves the event free for other handlers.
				return false;

		}

		return false;
	}

	/**
	 * Accepts MMYY, or MYY padded to MMYY, and keeps only the first four characters of longer
	 * input. It checks the month range and rejects a date already past. For example, "325" becomes
	 * month 3 and year 25, and on success the field is rewritten as "0325".
	 */
	boolean checkexpiry()
	{
	String fexp, linexp, monthstr, yearstr;
	boolean flag=true;
	int strmonth, sty;

	int day = 28;

        	fexp = cardexpiry.getText();
       	if ( !user.u.isnumeric(cardexpiry,user.mainmsg) )
		        return false;

		if ( fexp.length() == 3 )
			fexp = "0"+fexp;

		if ( fexp.length() > 4 )
			fexp = fexp.substring(0,4); // get only the first four chars

		// month has to be greater than 0 and less than 13
		strmonth = Integer.parseInt(fexp.substring(0,2));
		// year has to be between 0 and 99
		sty = Integer.parseInt(fexp.substring(2,4));

		monthstr = Integer.toString(strmonth);
		if ( monthstr.length() == 1 )
			monthstr = "0"+monthstr;
		yearstr = Integer.toString(sty);
		if ( yearstr.length() == 1 )
			yearstr = "0"+yearstr;

		// Two-digit years below 90 are read as 20xx, and 90 to 99 as 19xx. The same split is used
		// for the Date below.
		if ( sty < 90 )
			linexp = monthstr+"/"+day+"/20"+yearstr;
		else
			linexp = monthstr+"/"+day+"/19"+yearstr;

		// check for valid borders
		if ( strmonth < 1 || strmonth > 12 )
		{
			user.mainmsg.setStatusMsg("Invalid Card Expiry month.",7);
			return false;
		}

		if ( sty < 0 || sty > 99 )
		{
			user.mainmsg.setStatusMsg("Invalid Card Expiry year.",7);
			return false;
		}

		// check for card expiry date
		Date linexpDate = new Date();
		Date todaysDate = new Date();

		// The card is treated as valid up to day 30 of its month. java.util.Date is lenient, so
		// for February this rolls into early March.
		try {
			// Date years count from 1900; years below 90 belong to 20xx
			linexpDate = new Date(sty < 90 ? sty + 100 : sty,strmonth-1,day+2);
		} catch (IllegalArgumentException e) {
			return false;
		}

		// The expiry is compared with the current moment, so a card expiring this month passes
		// until that day.
		if ( linexpDate.before(todaysDate) ) // todaysDate is after linexpDate
		{
			user.mainmsg.setStatusMsg("Card has already expired.",7);
			return false;
		}
		else
			cardexpiry.setText(monthstr+yearstr);

		return flag;
	}

	/**
	 * Builds the whole screen. The where clause and search results sit on the left, and the
	 * scrolling form with its Apply, Reset and Validate toolbar is in the centre. Everything is
	 * wrapped in a chisel frame panel, and the list is loaded once.
	 */
	public void InitClass(JDPUser suser, Panel mainPanel, String jdpsystem)
	{
		this.user = suser;
		setLayout(new BorderLayout());
		setFont(user.plainFont);

		// add popup 
		popuppanel = new JDPPopupMessage(suser,mainPanel);
		mainPanel.add(popuppanel);

		// support panel for contents
		Panel content = new Panel();
		content.setLayout(new BorderLayout());

		// support panel for search results portion
		Panel searchLeft = new Panel();
		searchLeft.setLayout(new BorderLayout());

		// support panel for form portion
		// enables scrolling of only this portion
		Panel formLeft = new Panel();
		formLeft.setLayout(new BorderLayout());

		// scrollable panel for contents of main panel
		JDPScrollPanel middle = new JDPScrollPanel();

		/************************************************
		 * SearchResults Fields
		 ************************************************/
		String displayfields = "userid,username,firstname,lastname,status";
		// A user belongs to this system when any of the ten jdpsystem columns equals
		// suser.JDPSystem. The list is always limited by this clause, and newSearch only adds to
		// it.
		String fromWhereClause =  "FROM JDPUser WHERE "+
							"(jdpsystem0 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem1 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem2 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem3 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem4 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem5 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem6 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem7 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem8 = '"+suser.JDPSystem+"' "+
							"OR jdpsystem9 = '"+suser.JDPSystem+"')";
		pfromWhereClause = fromWhereClause;

		// Sort Parameters
		psortChoice = new String[5];
		psortChoice[0] = "username";
		psortChoice[1] = "cardnum";
		psortChoice[2] = "cardname";
		psortChoice[3] = "firstname";
		psortChoice[4] = "lastname";

		String sortDisplay[] = { "Sort by User Name", "Sort by Card Number", "Sort by Card Name", "Sort by First Name", "Sort by Last Name" };
		// Display and sort choices share one array, so both hold the database column names. The
		// readable labels are in sortDisplay.
		pdisplayChoice = psortChoice;

		String sortDefault = sortDisplay[0];
		boolean sortOrder = true;
		String computeLabel = "Total Entries:";

		username = new TextField("",20);
		firstname = new TextField("",20);
		lastname = new TextField("",20);
		userstatus = new TextField("",10);
		cardnum = new TextField("",20);
		cardexpiry = new TextField("",5);
		cardname = new TextField("",20);
		
		// no-touch these fields
		username.setEditable(false);
		firstname.setEditable(false);
		lastname.setEditable(false);
		userstatus.setEditable(false);

		// Labels and fields are added in Left/Right pairs, which the scroll panel lays out as
		// rows.
		middle.add("Left", new JDPWrapLabel(suser,"Username:"));
		middle.add("Right", username);
		middle.add("Left", new JDPWrapLabel(suser,"First Name:"));
		middle.add("Right", firstname);
		middle.add("Left", new JDPWrapLabel(suser,"Last Name:"));
		middle.add("Right", lastname);
		middle.add("Left", new JDPWrapLabel(suser,"Status:"));
		middle.add("Right", userstatus);
		middle.add("Left", new JDPWrapLabel(suser,"Card Number:"));
		middle.add("Right", cardnum);
		middle.add("Left", new JDPWrapLabel(suser,"Card Expiry:"));
		middle.add("Right", cardexpiry);
		middle.add("Left", new JDPWrapLabel(suser,"Card Name:"));
		middle.add("Right", cardname);

		formLeft.add("Center",middle); // scrollable fields
		

		/*******************************************************
		 * SOUTH portion of content panel - the buttons
		 ********************************************************/

		String myLabels[] = {"Apply", "Reset", "Validate" };
		int myPositions[] = {0,      6,         11};

		JDPButtons toolBar = new JDPButtons(suser,myLabels,myPositions,JDPButtons.HORIZONTAL); // standard buttons
		formLeft.add("South",toolBar);

		// add toolbar messages
		int buttonCount = 0;
		// buttonCount follows the order of myLabels, so the hint texts must stay in the same order
		// as the Apply, Reset and Validate labels.
		popuppanel.addComponent(toolBar.button[buttonCount++],
					"Apply Changes",
					"Save changes to the database");
		popuppanel.addComponent(toolBar.button[buttonCount++],
					"Undo Changes",
					"Undo changes by reloading the record");
		popuppanel.addComponent(toolBar.button[buttonCount++],
					"Validate card details",
					"Validate the card details");

		// Set form panel as Center region of BorderLayout
		content.add("Center", formLeft);

		/*********************************************
		 * Where Clause items
		 ********************************************/

		String whereChoice[] = 			{ 	"Account Name",
								"Card Number",
								"Card Name",
								"Card Expiry",
								"First Name",
								"Last Name",
								"User Status"};
		String whereDBField[] = 		{	"username",
								"cardnum",
								"cardname",
								"cardexpiry",
								"firstname",
								"lastname",
								"status"};
		// Seven rows, one for each entry in whereChoice and whereDBField. The text fields use only
		// the first two operator slots, and the status row uses all seven.
		String whereOptions[][] = 	new String[7][7];
		String whereDelimiters[][] = 	new String[7][7];
		boolean fieldchoice[] = 		new boolean[7];
		int fieldlength[] = 			new int[7];
		int i = 0;

		// The do-while runs for i from 0 through 5, which gives the six text columns "Begins with"
		// and "Contains" operators, both sent as like. Index 6 is set apart below.
		do
		{
			whereOptions[i][0] = "Begins with";
			whereOptions[i][1] = "Contains";
			whereDelimiters[i][0] = " like ";
			whereDelimiters[i][1] = " like ";
			fieldchoice[i] = true;
			fieldlength[i] = 20;
		}
		while ( ++i <= 5 );

		// Each status option pairs with a delimiter holding the code that loadUser maps back to a
		// label.
		whereOptions[6][0] = "is Active";
		whereOptions[6][1] = "is Pending";
		whereOptions[6][2] = "is Suspended";
		whereOptions[6][3] = "is Cancelled";
		whereOptions[6][4] = "is Deleted";
		whereOptions[6][5] = "is Free";
		whereOptions[6][6] = "is a Guest";
		whereDelimiters[6][0] =  "='A'";
		whereDelimiters[6][1] = "='P'";
		whereDelimiters[6][2] =  "='S'";
		whereDelimiters[6][3] =  "='C'";
		whereDelimiters[6][4] =  "='X'";
		whereDelimiters[6][5] =  "='F'";
		whereDelimiters[6][6] =  "='G'";
		fieldchoice[6] = false; // status is a choice box
		fieldlength[6] = 0; // status is a choice box

		// No operator values or defaults for choice boxes are passed. The status choice is built
		// from whereOptions[6] and whereDelimiters[6].
		jdpWhereClause = new JDPWhereClause(suser,mainPanel,"UserBill",
							true,
							whereChoice[0], // default field
							whereChoice, // Selection box text
							whereDBField, // DB names for each where clause field
							whereOptions, // Operator Options
							whereDelimiters,
							(String[][]) null, // operator values for choice boxes
							(String[][]) null, // default for choice boxes
							fieldlength, fieldchoice);

		/**************************************************
		 * search results display
		 *************************************************/

		searchResults = new JDPSearchResults(suser,
							(Container)mainPanel,
							false, // don't autoLoaded
							suser.jaggSQL,
							false, // No get more button pane
							displayfields,
							null, // null, ie no initial Where clause
							fromWhereClause,
							sortDisplay,
							psortChoice,
							pdisplayChoice,
							sortDefault,
							sortOrder,
							computeLabel); // number of total entries label if needed

		// optionally set a different default start icon
		searchResults.setIcon(5);
		
		// The where clause sits above the search list in one panel that goes in the West region.
		Panel searchLeft1 = new Panel();
		searchLeft1.setLayout(new BorderLayout());
		searchLeft1.add("North",jdpWhereClause);
		searchLeft1.add("Center",searchResults);
		
		// LEFT portion of content panel - WhereClause + search results
		// the search results window
		content.add("West",searchLeft1);

		/*********************************************
		 * LAYOUT MANAGEMENT & Finalise
		 ********************************************/

		// add main panel which encapsulates the content panel
		JDPChiselFramePanel appman = new JDPChiselFramePanel(suser,"User Billing Details",content,"North");
		// finalise class
		add("Center",appman);

		// load list after the ChiselPanel has been created
		searchResults.loadList();

		// repaint the nested panels
		mainPanel.paintAll(mainPanel.getGraphics());

		return;
	}

	/**
	 * Checks the card number, then the expiry, then the name, and stops at the first failure. On
	 * failure it leaves a message on the status bar, puts the cursor on the field at fault and
	 * returns false.
	 */
	boolean checkCard()
	{
	boolean flag;

		flag = true;

		// check for key card number
		if ( !validCard() )
		{
			flag = false;
			user.mainmsg.setStatusMsg("Invalid credit card number.",7);
			user.u.cursor(cardnum);
			return flag;
		}

		// check for Expiry Date
		if ( !checkexpiry() )
		{
			flag = false;
			user.mainmsg.setStatusMsg("Credit card has expired.",7);
			user.u.cursor(cardexpiry);
			return flag;
		}

		// check for Card Name
		if ( cardname.getText().trim().length() == 0 )
		{
			flag = false;
			user.mainmsg.setStatusMsg("Credit card name missing.",7);
			user.u.cursor(cardname);
			return flag;
		}

		// Every failure has already returned, so only the success message is left to show here.
		if ( flag == true )
		{
			user.mainmsg.setStatusMsg("Credit card details are valid.",4);
		}

		return flag;
	}

}
