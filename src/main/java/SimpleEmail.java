/*
 * Builds a form with fields for mail server, To, Subject and From above a message area, and sends
 * the message with a JDPEmailSender. InitClass lays out and styles the components. handleEvent
 * adds its own Tab and Shift+Tab order across the five inputs and sends one message when the
 * button is pressed. All five inputs get the same Helvetica 11 font with black text on light gray.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

public class SimpleEmail extends JDPClassLayout {
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;
	Panel Main;
	TextArea messageText;
	JDPScrollPanel ScrollPanel1;
	Label Label1;
	TextField mailServer;
	Label Label2;
	TextField toAddress;
	Label Label3;
	TextField messageSubject;
	Label Label4;
	TextField fromAddress;
	JDPButtons JDPButtons1;
	JDPEmailSender EMail1;

	public void InitClass(JDPUser user, Panel mainPanel, String moduleParam)
	{
		this.user = user;
		this.moduleParameter = moduleParam;

		// create jagg handler.
		jaggSQL = new JDPJagg(user.jaggPath);

		// This is the main layout
		setLayout(new BorderLayout());

		// The popup message. Mouse events are posted to this panel.
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();

		Main = new Panel();
		// A message area of 3 rows by 20 columns. It sits in the center of Main, so it grows when
		// the window is resized.
		messageText = new TextArea("", 3, 20);
		ScrollPanel1 = new JDPScrollPanel();
		Label1 = new Label("Mail Server:", Label.LEFT);
		// The mail server field starts with the text "mail", which is sent unless the user changes
		// it.
		mailServer = new TextField("mail", 30);
		Label2 = new Label("To:", Label.LEFT);
		toAddress = new TextField("", 30);
		Label3 = new Label("Subject:", Label.LEFT);
		messageSubject = new TextField("", 30);
		Label4 = new Label("From:", Label.LEFT);
		fromAddress = new TextField("", 30);
		String[] buttons = {"Send Message"};
		int[] icons = {JDPButton.getIconValue("Email")};

		JDPButtons1 = new JDPButtons(user,buttons,icons,JDPButtons.getAlignmentValue("Horizontal"));
		EMail1 = new JDPEmailSender(user);
		Main.setLayout(new BorderLayout());
		add("Center", Main);
		Main.add("Center", messageText);
		// The address fields go at the top, the message in the center, and the send button at the
		// bottom.
		Main.add("North", ScrollPanel1);
		ScrollPanel1.add("Left", Label1);
		ScrollPanel1.add("Right", mailServer);
		ScrollPanel1.add("Left", Label2);
		ScrollPanel1.add("Right", toAddress);
		ScrollPanel1.add("Left", Label3);
		ScrollPanel1.add("Right", messageSubject);
		ScrollPanel1.add("Left", Label4);
		ScrollPanel1.add("Right", fromAddress);
		Main.add("South", JDPButtons1);

		messageText.setFont(new Font("Helvetica", Font.PLAIN , 11));
		messageText.setForeground(user.u._cvtcolor("Black"));
		messageText.setBackground(user.u._cvtcolor("LightGray"));
		mailServer.setFont(new Font("Helvetica", Font.PLAIN , 11));
		mailServer.setForeground(user.u._cvtcolor("Black"));
		mailServer.setBackground(user.u._cvtcolor("LightGray"));
		toAddress.setFont(new Font("Helvetica", Font.PLAIN , 11));
		toAddress.setForeground(user.u._cvtcolor("Black"));
		toAddress.setBackground(user.u._cvtcolor("LightGray"));
		messageSubject.setFont(new Font("Helvetica", Font.PLAIN , 11));
		messageSubject.setForeground(user.u._cvtcolor("Black"));
		messageSubject.setBackground(user.u._cvtcolor("LightGray"));
		fromAddress.setFont(new Font("Helvetica", Font.PLAIN , 11));
		fromAddress.setForeground(user.u._cvtcolor("Black"));
		fromAddress.setBackground(user.u._cvtcolor("LightGray"));

		// Call the init method.
		InitComponents();

		// keep track of this instance
		user.gParm.addElement(this);


	}

	/**
	 * Returns true when it moves the cursor or sends mail. All other events return false, so the
	 * default handling still sees them.
	 */
	public boolean handleEvent(Event event)
	{
		switch (event.id) {
		case Event.MOUSE_ENTER:
		case Event.MOUSE_MOVE:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(event);
			break;
		// Key presses other than Tab on one of the five inputs reach the return false below.
		case Event.KEY_PRESS:
			// Tab moves forward, Shift+Tab moves back through the fields
			if (event.key == Event.TAB && (event.modifiers != Event.SHIFT_MASK) )
			{
				// Tab moves forward in a loop: messageText, mailServer, toAddress, messageSubject,
				// fromAddress, then back to messageText.
				if (event.target.equals(messageText)) {user.u.cursor(mailServer);return true;}
				else if (event.target.equals(mailServer)) {user.u.cursor(toAddress);return true;}
				else if (event.target.equals(toAddress)) {user.u.cursor(messageSubject);return true;}
				else if (event.target.equals(messageSubject)) {user.u.cursor(fromAddress);return true;}
				else if (event.target.equals(fromAddress)) {user.u.cursor(messageText);return true;}
			}
			// Only a modifier value of exactly SHIFT_MASK counts as Shift+Tab. Shift plus Ctrl
			// makes modifiers differ, so that Tab takes the forward branch above.
			if (event.key == Event.TAB && (event.modifiers == Event.SHIFT_MASK)  )
			{
				if (event.target.equals(messageText)) {user.u.cursor(fromAddress);return true;}
				else if (event.target.equals(mailServer)) {user.u.cursor(messageText);return true;}
				else if (event.target.equals(toAddress)) {user.u.cursor(mailServer);return true;}
				else if (event.target.equals(messageSubject)) {user.u.cursor(toAddress);return true;}
				else if (event.target.equals(fromAddress)) {user.u.cursor(messageSubject);return true;}
			}
			return false;
		case Event.ACTION_EVENT:
			// button[0] is the only button, "Send Message". Actions from other targets fall
			// through to default.
			if (event.target.equals(JDPButtons1.button[0]))
			{
				// Every field is copied into the sender at the moment of sending, so what the user
				// typed last is what gets sent.
				EMail1.setMailServer(mailServer.getText());
				EMail1.setToAddress(toAddress.getText());
				EMail1.setMessageSubject(messageSubject.getText());
				EMail1.setReturnAddress(fromAddress.getText());
				EMail1.setMessage(messageText.getText());
				EMail1.sendSingleMessage();

				return true;
			}
		default:
			return false;
		}
		return false;
	}

	public void InitComponents()
	{
	}



}
