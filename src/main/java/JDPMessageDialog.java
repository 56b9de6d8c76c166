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
	public JDPMessageDialog(JDPUser user, Container parent) {
		super(user, "", parent, true);
		this.user = user;
	}

	public JDPMessageDialog(JDPUser user, Container parent, String title, String message, String[] buttonLabels, int[] buttonIcons) {
		super(user, title, parent, true);
		this.user = user;
		setMessage(message);
		setButtonCount(buttonLabels.length);
		for (int i = 0; i < buttonLabels.length; i++) {
			setButtonText(i, buttonLabels[i]);
			if (buttonIcons != null && i < buttonIcons.length) setButtonIcon(i, buttonIcons[i]);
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

	public void setButtonIcon(int button, int icon) {
		buttonIcon[button] = icon;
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
