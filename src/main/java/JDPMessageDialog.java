import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

/**
 * Modal question: the message ("|" breaks it into lines) above a row of buttons. display()
 * returns when a button is pressed or the window is closed; getPressedButton() then gives the
 * index of the button pressed, or -1 when the window was closed without one.
 */
public class JDPMessageDialog extends JDPDialog {

	private JDPUser user;
	private String message = "";
	private String[] buttonText = new String[0];
	private int[] buttonIcon = new int[0];
	private JDPButtons buttons;
	private int pressedButton = -1;

	/**
	 * The title, message, button texts and icons are set by the setters before display().
	 */
	public JDPMessageDialog(JDPUser user, Container jdpDeployment) {
		super(user, "", jdpDeployment, true);
		this.user = user;
	}

	public JDPMessageDialog(JDPUser user, Container jdpMainWindow, String s1, String s2, String[] quesValues, int[] str) {
		super(user, s1, jdpMainWindow, true);
		this.user = user;
		setMessage(s2);
		setButtonCount(quesValues.length);
		for (int i = 0; i < quesValues.length; i++) {
			setButtonText(i, quesValues[i]);
			if (str != null && i < str.length) setButtonIcon(i, str[i]);
		}
	}

	public void setMessage(String s) {
		message = (s == null) ? "" : s;
	}

	/**
	 * Makes n buttons, with no text and no icon until set.
	 */
	public void setButtonCount(int n) {
		buttonText = new String[n];
		buttonIcon = new int[n];
		for (int i = 0; i < n; i++) {
			buttonText[i] = "";
			buttonIcon[i] = -1;
		}
	}

	public void setButtonText(int n, String s) {
		buttonText[n] = s;
	}

	public void setButtonIcon(int n1, int n2) {
		buttonIcon[n1] = n2;
	}

	public int getPressedButton() {
		return pressedButton;
	}

	public void display() {
		pressedButton = -1;
		removeAll();
		setLayout(new BorderLayout());

		Panel msgPanel = new Panel();
		StringTokenizer st = new StringTokenizer(message, "|");
		msgPanel.setLayout(new GridLayout(Math.max(st.countTokens(), 1), 1));
		while (st.hasMoreTokens()) msgPanel.add(new Label(st.nextToken(), Label.LEFT));
		Panel msgBorder = new Panel();
		msgBorder.setLayout(new BorderLayout());
		msgBorder.add("Center", msgPanel);
		msgBorder.add("West", new Panel());
		msgBorder.add("East", new Panel());
		add("Center", msgBorder);

		buttons = new JDPButtons(user, buttonText, buttonIcon, JDPButtons.HORIZONTAL);
		add("South", buttons);

		super.display();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_DESTROY:
				dispose();
				return true;
			case Event.ACTION_EVENT:
				if (buttons != null) {
					for (int i = 0; i < buttons.button.length; i++) {
						if (evt.target == buttons.button[i]) {
							pressedButton = i;
							dispose();
							return true;
						}
					}
				}
				break;
		}
		return super.handleEvent(evt);
	}
}
