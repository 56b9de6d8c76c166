import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Modal file dialog owned by the main window, holding a JDPFilePicker (getFilePicker) and the
 * OK and Cancel buttons. display() and show() open it and return when it is closed: by OK (or a
 * double click on a file) with the picker's file taken, by Cancel or closing the window with
 * none.
 */
public class JDPFileDialog extends Dialog {

	JDPUser user;
	JDPFilePicker picker;
	Button okButton, cancelButton;

	public JDPFileDialog(JDPUser user, JDPMainWindow owner, String title) {
		super(owner, title, true);
		this.user = user;
		setLayout(new BorderLayout());
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		picker = new JDPFilePicker(user);
		okButton = new Button("OK");
		cancelButton = new Button("Cancel");
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		Panel center = new Panel();
		center.setLayout(new BorderLayout());
		center.add("Center", picker);
		add("Center", center);
		add("South", buttons);
	}

	public JDPFilePicker getFilePicker() {
		return picker;
	}

	public void display() {
		show();
	}

	/**
	 * Opens the dialog in the middle of its owner (or of the screen); returns when it closes.
	 */
	public void show() {
		pack();
		Dimension d = size();
		Rectangle r = getOwner() != null && getOwner().isShowing() ? getOwner().bounds()
			: new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
		move(r.x + Math.max(0, (r.width - d.width) / 2), r.y + Math.max(0, (r.height - d.height) / 2));
		super.show();
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY) {
			picker.cancel();
			dispose();
			return true;
		}
		if (e.id == Event.ACTION_EVENT) {
			if (e.target == okButton || e.target == picker) {
				if (picker.accept()) dispose();
				return true;
			}
			if (e.target == cancelButton) {
				picker.cancel();
				dispose();
				return true;
			}
		}
		return false;
	}
}
