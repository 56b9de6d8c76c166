import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * The status line every module writes to (user.mainmsg, user.loginMessage).
 * setStatusMsg shows a text and clears it after the given number of seconds;
 * 0 keeps it until another message replaces it.
 */
public class JDPStatusMessage extends Panel {

	JDPUser user;
	public TextField message;
	public Component eastMessage;

	// Counts the messages shown; a timer clears only the message it was started for.
	int msgNumber;

	public JDPStatusMessage(JDPUser user) {
		this.user = user;
		setLayout(new BorderLayout());

		message = new TextField("",60);
		message.setEditable(false);
		add("Center",message);

		// The east end of the line names the logged-in user.
		String name = "";
		if (user != null && user.cust != null && user.cust.username != null)
			name = user.cust.username.trim();
		eastMessage = new Label(name,Label.RIGHT);
		add("East",eastMessage);
	}

	/**
	 * Shows text; after seconds (> 0) it is cleared unless another message came first.
	 */
	public void setStatusMsg(String text, int seconds) {
		int thisMsg;
		synchronized (this) {
			thisMsg = ++msgNumber;
		}
		if (text == null) text = "";
		message.setText(text);
		if (seconds > 0) {
			Thread t = new Thread(new ClearTimer(thisMsg,seconds));
			t.setDaemon(true);
			t.start();
		}
	}

	public void clearStatusMsg() {
		synchronized (this) {
			msgNumber++;
		}
		message.setText("");
	}

	public String getStatusMsg() {
		return message.getText();
	}

	class ClearTimer implements Runnable {
		int number;
		int seconds;

		ClearTimer(int number, int seconds) {
			this.number = number;
			this.seconds = seconds;
		}

		public void run() {
			try {
				Thread.sleep(seconds * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (JDPStatusMessage.this) {
				if (number != msgNumber) return;
				msgNumber++;
			}
			message.setText("");
		}
	}
}
