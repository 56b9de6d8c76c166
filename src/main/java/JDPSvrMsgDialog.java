/*
 * Shows a read-only message in a resizable dialog and, when a non-blank reply address is supplied,
 * adds a reply box with Send and Cancel buttons. Otherwise only a Cancel button appears. A reply
 * is sent as a pipe-separated action event to the client named by the reply address. The dialog
 * closes only when that send reports success.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;

// Dialog that shows a system message and, when a reply address is given, lets the user send a reply.
public class JDPSvrMsgDialog extends JDPDialog
{
	JDPUser		user;
	JDPButtons 		cancelButtons;
	JDPButtons 		JDPButtons1;
	TextArea		replyArea;
	
	/**
	 * Original recipient of the message, passed back unchanged as the third field of a reply.
	 */
	String		sentTo;
	/**
	 * Reply address, stored trimmed; null when none was given.
	 */
	String		replyTo;
public JDPSvrMsgDialog(JDPUser user, String title, Container parent, boolean modal, String sentTo, String replyTo, String message)
{
	super(user, title, parent, modal);
	this.user = user;
	this.sentTo = sentTo;
	this.replyTo = (replyTo != null) ? replyTo.trim() : null;
	setResizable(true);
	TextComponent	msgArea = new TextArea(message, 5, 50);
	msgArea.setEditable(false);
	Panel	bkgPanel = new Panel(),
		msgLabel = new JDPChiselFramePanel(user, "Message:"),
		msgPanel = new Panel(),
		btnPanel = new Panel();

	add("Center", bkgPanel);
	msgLabel.add("Center",msgPanel);
	msgPanel.setLayout(new BorderLayout());
	msgPanel.add("Center", msgArea);
	// Exactly one of JDPButtons1 or cancelButtons is created, and handleEvent tests both for null
	// to know which layout is showing.
	if ((replyTo != null) && !replyTo.trim().equals(""))
	{
		replyArea = new TextArea("", 5, 50);
		Panel	replyPanelLabel = new JDPChiselFramePanel(user, "Reply:"),
			replyPanel = new Panel();
		replyPanel.setLayout(new BorderLayout());
		replyPanel.add("Center", replyArea);
		bkgPanel.setLayout(new GridLayout(2, 1));
		bkgPanel.add(msgLabel);
		bkgPanel.add(replyPanelLabel);
		replyPanelLabel.add("Center", replyPanel);
		String[] arrys1 = new String[2];
		arrys1[0] = "Send";
		arrys1[1] = "Cancel";
		int[] arrys1b = new int[2];
		arrys1b[0] = JDPButton.getIconValue("Go");
		arrys1b[1] = JDPButton.getIconValue("Delete");
		JDPButtons1 = new JDPButtons(user, arrys1,arrys1b,JDPButtons.getAlignmentValue("Horizontal"));
		Panel	pnHorizontalButtonHolder = new Panel();
		
			//ADD HORIZONTAL BUTTON PANEL	
			replyPanel.add("South",pnHorizontalButtonHolder);
			pnHorizontalButtonHolder.setLayout(new BorderLayout());
			pnHorizontalButtonHolder.add("East", JDPButtons1);
	}
	else
	{
		String[]	strngBtns;
		strngBtns = new String[1];
		strngBtns[0] = "Cancel";
		int[] arrys0 = new int[1];
		arrys0[0] = JDPButton.getIconValue("Delete");	
		cancelButtons = new JDPButtons(user, strngBtns, arrys0, JDPButtons.getAlignmentValue("Horizontal"));
		msgPanel.add("South", btnPanel);
		btnPanel.setLayout(new BorderLayout());
		btnPanel.add("East", cancelButtons);
		bkgPanel.setLayout(new BorderLayout());
		bkgPanel.add("Center", msgLabel);
	}
	// Called after all components are added, so the dialog is shown with its final layout.
	display();
}
/**
 * When there is no customer record the sender name stays "Html Page User".
 */
public void sendReply()
{
	String	firstname = "Html Page User";
		
		if (user.cust != null)
		{
			firstname = user.cust.getFirstname().trim() + " " + user.cust.getLastname().trim();
			// If both names are blank after trimming, the joined text is a single space, so the
			// username is used instead.
			if (firstname.equals(" ")) firstname = user.cust.getUsername();
		}
		// the reply goes to the client that sent the original message
		// we pass sender name|reply address|original recipient|the reply text
	Event evt = new Event(this,Event.ACTION_EVENT, firstname+"|"+replyTo+"|"+sentTo+"|"+replyArea.getText()+" |");
	user.mainmsg.setStatusMsg("Sending message to " + replyTo + "...", 0);
	// On failure the dialog stays open, so the typed reply remains and the user can press Send
	// again.
	if (user.jaggSQL.sendEventToClient(replyTo, "JDPSystemMessage", evt))
	{ 
			dispose();
			user.mainmsg.clearStatusMsg();
	}
	else
		user.mainmsg.setStatusMsg("Failed to send message to " + replyTo + ".", 10);
}
public boolean handleEvent(Event evt)
{
	switch ( evt.id )		
	{
		case Event.WINDOW_DESTROY:
			dispose();
			return true;
		case Event.ACTION_EVENT: 	// a regular action event
		{
			if ((cancelButtons != null) && evt.target.equals(cancelButtons.button[0])) 
			{
				dispose();
				return true;
			}
			if ((JDPButtons1 != null) && evt.target.equals(JDPButtons1.button[0])) //SEND
			{
				sendReply();
				return true;
			}
			if ((JDPButtons1 != null) && evt.target.equals(JDPButtons1.button[1])) //CANCEL
			{
				dispose();
				return true;
			}
			return false;
		}
		// Other events are also passed to the parent, if there is one, and false is still
		// returned.
		default:
			if (parent != null)
				parent.handleEvent(evt);
			return false;
	}	
}
}
