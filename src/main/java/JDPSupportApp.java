/*
 * Builds a customer-support screen with two tabs: an email form that sends a support message and
 * an HTML page loaded from the docs folder. InitClass creates and styles every component,
 * registers the screen with the user object and finally calls InitComponents to adjust the
 * prefilled values. handleEvent drives the form: Tab keys move focus around the text fields, the
 * Attach button fills in a file path, and Send validates the fields, assembles the message with
 * runtime and console details, and mails it through the shared EMail1 sender. After a send,
 * updateJDPUserTable may write the entered name and address back to the user's database row.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

public class JDPSupportApp extends JDPClassLayout
{
	JDPUser		user;
	JDPJagg 		jaggSQL;
	JDPPopupMessage	popuppanel;
	JDPMaskEdit		JDPMaskEditMain;
	String 		moduleParameter;
	Panel 		Main;
	JDPEmailSender 	EMail1;
	JDPChiselFramePanel ChiselPanel1;
	JDPTabSelectPanel 	TabPanel1;
	Panel 		Panel1;
	JDPScrollPanel 	ScrollPanel2;
	Label 		Label9;
	TextField 		fromAddress;
	Label 		Label3;
	TextField 		subject;
	Label 		Label2;
	TextField 		firstName;
	Label 		Label5;
	TextField 		lastName;
	Label 		Label4;
	TextField 		mailServer;
	Label 		Label6;
	Panel 		Panel3;
	TextField 		attachment;
	JDPButton 		JDPButton1;
	Panel 		Panel2;
	Label 		Label1;
	TextArea 		messageText;
	JDPButtons 		JDPButtons1;
	JDPBrowser 		HTMLPanel1;
/**
 * Must run before the screen is used, because every field read by handleEvent and InitComponents
 * is created here; the user's customer record supplies the initial email address and names.
 */
public void InitClass(JDPUser user,Panel targetPanel,String moduleParameter)
{
	String[]	strngTabBtns = new String[2];
	Panel[]	PanelLabels = new Panel[2];
	String[]	strngBtns;

	this.user = user;
	this.moduleParameter = moduleParameter;
	this.targetPanel = targetPanel; 
	jaggSQL = new JDPJagg(user.jaggPath);
	setLayout(new BorderLayout());
	popuppanel = new JDPPopupMessage(user, this);
	add(popuppanel);
	JDPMaskEditMain = new JDPMaskEdit();
	Main = new Panel();
	EMail1 = new JDPEmailSender(user);
	ChiselPanel1 = new JDPChiselFramePanel(user, "Acme Customer Support");
	PanelLabels[0] = new Panel();
	PanelLabels[0].setLayout(new BorderLayout());
	strngTabBtns[0] = "Send a message to Customer Support";
	PanelLabels[1] = new Panel();
	PanelLabels[1].setLayout(new BorderLayout());
	strngTabBtns[1] = "Win JDesignerPro valued at $1200";
	// Tab titles and tab panels are paired by index, so PanelLabels[0] becomes the form tab and
	// PanelLabels[1] the HTML tab.
	TabPanel1 = new JDPTabSelectPanel(user, strngTabBtns, PanelLabels, "North");
	Panel1 = new Panel();
	ScrollPanel2 = new JDPScrollPanel();
	Label9 = new Label("Enter your email address:",Label.LEFT);
	fromAddress = new TextField(String.valueOf(user.cust.getEmailaddr()), 30);
	Label3 = new Label("Subject of your question:",Label.LEFT);
	subject = new TextField("",30);
	Label2 = new Label("Your First name:",Label.LEFT);
	firstName = new TextField(String.valueOf(user.cust.getFirstname()), 30);
	Label5 = new Label("Your Last name:",Label.LEFT);
	lastName = new TextField(String.valueOf(user.cust.getLastname()), 30);
	Label4 = new Label("Enter your mailserver (only if send fails):",Label.LEFT);
	mailServer = new TextField("mail",30);
	Label6 = new Label("Attach file:",Label.LEFT);
	Panel3 = new Panel();
	attachment = new TextField("",30);
	JDPButton1 = new JDPButton(JDPButton.getIconValue("New"),"Attach",JDPButton.getAlignmentValue("Center"));
	Panel2 = new Panel();
	Label1 = new Label("Enter the details of your question. The Java console and your system specifics are automatically added to this message:",Label.LEFT);
	messageText = new TextArea("",6,31);
	strngBtns = new String[1];
	strngBtns[0] = "Send";
	int[] arrys0b = new int[1];
	arrys0b[0] = JDPButton.getIconValue("Email");
	JDPButtons1 = new JDPButtons(user, strngBtns, arrys0b, JDPButtons.getAlignmentValue("Horizontal"));
	HTMLPanel1 = new JDPBrowser();
	// The second tab's browser is initialised with a relative page path and the same target panel
	// as this screen.
	HTMLPanel1.InitClass(user, targetPanel, "Docs/jdpwin.htm");
	Main.setLayout(new BorderLayout() );
	this.add("Center", Main);
	Main.add("Center", ChiselPanel1);
	ChiselPanel1.add("Center", TabPanel1);
	PanelLabels[0].add("Center", Panel1);
	Panel1.setLayout(new BorderLayout() );	// Layout
	Panel1.add("North", ScrollPanel2);		// Panel1
	// Each Left add followed by a Right add forms one row of the form, with the label on the left
	// and its input on the right, so the calls must stay in pairs.
	ScrollPanel2.add("Left", Label9);		// ScrollPanel2
	ScrollPanel2.add("Right", fromAddress);
	ScrollPanel2.add("Left", Label3);
	ScrollPanel2.add("Right", subject);
	ScrollPanel2.add("Left", Label2);
	ScrollPanel2.add("Right", firstName);
	ScrollPanel2.add("Left", Label5);
	ScrollPanel2.add("Right", lastName);
	ScrollPanel2.add("Left", Label4);
	ScrollPanel2.add("Right", mailServer);
	ScrollPanel2.add("Left", Label6);
	// The attach row puts a small panel on the right so that the path field and the Attach button
	// share one line.
	ScrollPanel2.add("Right", Panel3);
	Panel3.setLayout(new JDPLineLayout());		// Layout
	Panel3.add("Left", attachment);		// Panel3
	Panel3.add("Left", JDPButton1);
	Panel1.add("Center", Panel2);			// Panel1
	Panel2.setLayout(new BorderLayout() );		// Layout
	Panel2.add("North", Label1);			// Panel2
	Panel2.add("Center", messageText);
	Panel1.add("South", JDPButtons1);		// Panel1
	PanelLabels[1].add("Center", HTMLPanel1);
	ChiselPanel1.setFont(new Font("Helvetica", Font.PLAIN, 11));
	ChiselPanel1.setForeground(user.u._cvtcolor("Black"));
	ChiselPanel1.setBackground(user.u._cvtcolor("LightGray"));
	TabPanel1.setTabcolor(0, user.u._cvtcolor("Black"),user.u._cvtcolor("LightGray"));
	TabPanel1.setTabcolor(1, user.u._cvtcolor("Black"),user.u._cvtcolor("LightGray"));
	Label9.setFont(new Font("Helvetica", Font.BOLD, 11));
	Label9.setForeground(user.u._cvtcolor("Black"));
	Label9.setBackground(user.u._cvtcolor("LightGray"));
	fromAddress.setFont(new Font("Helvetica", Font.PLAIN, 11));
	fromAddress.setForeground(user.u._cvtcolor("Black"));
	fromAddress.setBackground(user.u._cvtcolor("White"));
	Label3.setFont(new Font("Helvetica", Font.BOLD, 11));
	Label3.setForeground(user.u._cvtcolor("Black"));
	Label3.setBackground(user.u._cvtcolor("LightGray"));
	subject.setFont(new Font("Helvetica", Font.PLAIN, 11));
	subject.setForeground(user.u._cvtcolor("Black"));
	subject.setBackground(user.u._cvtcolor("White"));
	Label2.setFont(new Font("Helvetica", Font.BOLD, 11));
	Label2.setForeground(user.u._cvtcolor("Black"));
	Label2.setBackground(user.u._cvtcolor("LightGray"));
	firstName.setFont(new Font("Helvetica", Font.PLAIN, 11));
	firstName.setForeground(user.u._cvtcolor("Black"));
	firstName.setBackground(user.u._cvtcolor("White"));
	Label5.setFont(new Font("Helvetica", Font.BOLD, 11));
	Label5.setForeground(user.u._cvtcolor("Black"));
	Label5.setBackground(user.u._cvtcolor("LightGray"));
	lastName.setFont(new Font("Helvetica", Font.PLAIN, 11));
	lastName.setForeground(user.u._cvtcolor("Black"));
	lastName.setBackground(user.u._cvtcolor("White"));
	Label4.setFont(new Font("Helvetica", Font.BOLD, 11));
	Label4.setForeground(user.u._cvtcolor("Black"));
	Label4.setBackground(user.u._cvtcolor("LightGray"));
	mailServer.setFont(new Font("Helvetica", Font.PLAIN, 11));
	mailServer.setForeground(user.u._cvtcolor("Black"));
	mailServer.setBackground(user.u._cvtcolor("White"));
	Label6.setFont(new Font("Helvetica", Font.BOLD, 11));
	Label6.setForeground(user.u._cvtcolor("Black"));
	Label6.setBackground(user.u._cvtcolor("LightGray"));
	Panel3.setFont(new Font("Helvetica", Font.PLAIN, 11));
	Panel3.setForeground(user.u._cvtcolor("Black"));
	Panel3.setBackground(user.u._cvtcolor("LightGray"));
	attachment.setBackground(user.u._cvtcolor("White"));
	Panel2.setFont(new Font("Helvetica", Font.PLAIN, 11));
	Panel2.setForeground(user.u._cvtcolor("Black"));
	Panel2.setBackground(user.u._cvtcolor("LightGray"));
	JDPButtons1.setFont(new Font("Helvetica", Font.PLAIN, 11));
	JDPButtons1.setForeground(user.u._cvtcolor("Black"));
	JDPButtons1.setBackground(user.u._cvtcolor("LightGray"));
	HTMLPanel1.setFont(new Font("TimesRoman", Font.PLAIN, 14));
	// InitComponents is called last because it rewrites texts of components that only exist once
	// everything above has run.
	user.gParm.addElement(this);
	InitComponents();
}
/**
 * Routes keyboard focus, the two button actions and mouse movement; it returns true only where the
 * event is fully handled here.
 */
public boolean handleEvent(Event evt)
{

	switch ( evt.id )
	{
		case Event.KEY_PRESS: 		// doesn't consume TAB so it also works
			// Plain Tab cycles focus from fromAddress to subject, firstName, lastName, mailServer,
			// messageText and back to fromAddress, then falls through to return false so the key
			// is not consumed.
			if (evt.key==Event.TAB && (evt.modifiers!=Event.SHIFT_MASK))	
			{
				if (evt.target.equals(fromAddress) )	{user.u.cursor(subject);}
				if (evt.target.equals(subject)  )	{user.u.cursor(firstName);}
				if (evt.target.equals(firstName)  )	{user.u.cursor(lastName);}
				if (evt.target.equals(lastName)  )	{user.u.cursor(mailServer);}
				if (evt.target.equals(mailServer)  )	{user.u.cursor(messageText);}
				if (evt.target.equals(messageText)  )	{user.u.cursor(fromAddress);}
			}
			// Shift+Tab walks the same cycle backwards and returns true at once, so the key stops
			// here; modifiers must equal SHIFT_MASK exactly, so Shift combined with another
			// modifier matches neither branch.
			if (evt.key==Event.TAB && (evt.modifiers==Event.SHIFT_MASK))	// SHIFT TAB
			{
				if (evt.target.equals(fromAddress) )	{user.u.cursor(messageText);return true;}
				if (evt.target.equals(subject)  )	{user.u.cursor(fromAddress);return true;}
				if (evt.target.equals(firstName)  )	{user.u.cursor(subject);return true;}
				if (evt.target.equals(lastName)  )	{user.u.cursor(firstName);return true;}
				if (evt.target.equals(mailServer)  )	{user.u.cursor(lastName);return true;}
				if (evt.target.equals(messageText)  )	{user.u.cursor(mailServer);return true;}
			}
			return false;
		case Event.ACTION_EVENT: 	// a regular action event
		{
			// The picker allows a single file and starts in the Applications folder under the
			// application directory.
			if (evt.target.equals(JDPButton1) ) 
			{
				JDPFileDialog	fileDialog;
				JDPFilePicker 	picker;
				
				// create a file dialog
				fileDialog = new JDPFileDialog(user,user.jdpMainWindow, "Select the file to attach");
				picker = fileDialog.getFilePicker();
				picker.setMode(FileDialog.LOAD);
				picker.setMultipleSelections(false);
				picker.loadFiles(user.JDesignerPro.JDPDirectory+JDesignerPro.serverSeparator+"Applications",false);
				fileDialog.show();
				// The selected full path is read right after show() returns and written into the
				// attachment field, replacing whatever was typed there.
				attachment.setText(picker.getSelectedFullPath());
				return true;
			}
			// The sender's server, recipient, subject and return address are set before
			// validation, but nothing is sent unless all four checks below pass.
			if (evt.target.equals(JDPButtons1.button[0]) ) //SEND
			{
				String	formattedMessage;

				EMail1.setMailServer(mailServer.getText());
				EMail1.setToAddress("support@acme.example");
				EMail1.setMessageSubject(subject.getText());
				EMail1.setReturnAddress(fromAddress.getText());
				// Each check is given the main message object; as soon as one returns false the
				// handler returns true, so the event counts as handled and no mail goes out.
				if ( !user.u.ischaracter(fromAddress, user.mainmsg) ) return true;
				if ( !user.u.ischaracter(subject, user.mainmsg) ) return true;
				if ( !user.u.ischaracter(firstName, user.mainmsg) ) return true;
				if ( !user.u.ischaracter(lastName, user.mainmsg) ) return true;
				// The body starts with one "Key:value" line per item, for example "Firstname:"
				// plus the entered first name, then the Java vendor and version, OS name and
				// version, and the domain, then a blank line, the user's text, two newlines and
				// the console output.
				formattedMessage = "Firstname:" + firstName.getText() + "\n";
				formattedMessage += "Lastname:" + lastName.getText() + "\n";
				formattedMessage += "Email:" + fromAddress.getText() + "\n";
				formattedMessage += "JDPVersion:" + JDesignerPro.actualversion + "\n";
				formattedMessage += "Vendor:" + System.getProperty("java.vendor")+ "\n";
				formattedMessage += "Version:" + System.getProperty("java.version")+ "\n";
				formattedMessage += "OS Name:" + System.getProperty("os.name")+ "\n";
				formattedMessage += "OS Version:" + System.getProperty("os.version")+ "\n";
				formattedMessage += "Domain:" + user.getJDPDomain() + "\n";
				formattedMessage += "\n";
				formattedMessage += messageText.getText();
				formattedMessage += "\n\n";
				formattedMessage += "Console:\n"+user.JDesignerPro.consoleDialog.consoleOutput.getText()+"\n";
				EMail1.setMessage(formattedMessage);
				EMail1.setAttachment(attachment.getText());
				EMail1.sendSingleMessage();
				// The profile update runs after sendSingleMessage returns, using the same field
				// values that went into the message.
				updateJDPUserTable();
				return true;
			}
			return false;
		}
		// Mouse movement is passed on to the popup panel, and false is returned so that other
		// handlers still see these events.
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			{
				popuppanel.postEvent(evt);
				return false;
			}
		default:
			return false;
	}
}
/**
 * Clears the placeholder names "Admin" and "Account" if they were prefilled from the profile; when
 * not running as an executable, it shortens the instruction label to its first sentence.
 */
public void InitComponents()
{
if (firstName.getText().equals("Admin")	) firstName.setText("");
if (lastName.getText().equals("Account") ) lastName.setText("");
if (!JDesignerPro.executable) Label1.setText("Enter the details of your question:");
}
/**
 * Writes the form's first name, last name and email address into the JDPUser row for the current
 * userid.
 */
public void updateJDPUserTable()
{
String	sql;

	// The update runs only if the stored profile has a blank or placeholder name or a blank email
	// and the username is not guest in any letter case; for example, firstname "Admin" with
	// username "Guest" is skipped, while the same name with username "bob" is updated.
	if (((user.cust.getFirstname().equals("") || user.cust.getFirstname().equals("Admin")
	|| user.cust.getLastname().equals("") || user.cust.getLastname().equals("Account"))
	|| user.cust.getEmailaddr().equals("")) && !user.cust.username.toLowerCase().equals("guest") )
	{
		// single quotes are doubled so the entered text stays inside the SQL literals
		sql = "UPDATE JDPUser SET " +
			"firstname = '" + firstName.getText().replace("'", "''") + "'," +
			"lastname = '" + lastName.getText().replace("'", "''") + "', " +
			"emailaddr = '" +  fromAddress.getText().replace("'", "''") + "' " +
			"WHERE userid = " + user.cust.suserid;
		// The bind vector is empty because all values are already written into the SQL text.
		Vector	bndvar = new Vector();
		user.jaggSQL.execSQL(sql, bndvar);
	}
}
}
