import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;

/**
 * The window of one logged-in session (user.jdpMainWindow): the menu (user.jdpMenuPanel) over the
 * status line (user.mainmsg), and the shared popup (user.popup). It owns the dialogs of the
 * session's modules.
 * Its menu bar opens the console and the About box; closing it ends the session (and the program
 * when it runs as an application).
 */
public class JDPMainWindow extends Frame {

	JDPUser user;

	JDPMainWindow(JDPUser user) {
		super("JDesignerPro - " + (user.JDPSystemDesc == null ? "" : user.JDPSystemDesc.trim()));
		this.user = user;
		user.jdpMainWindow = this;

		setBackground(JDPUtils.getControlColor());
		setFont(user.plainFont);
		if (user.JDesignerPro.JDPIconImage != null) setIconImage(user.JDesignerPro.JDPIconImage);

		MenuBar bar = new MenuBar();
		Menu file = new Menu("File");
		file.add(new MenuItem("Console..."));
		file.addSeparator();
		file.add(new MenuItem("Quit"));
		bar.add(file);
		Menu help = new Menu("Help");
		help.add(new MenuItem("About JDP..."));
		bar.add(help);
		setMenuBar(bar);

		setLayout(new BorderLayout());
		user.popup = new JDPPopupComponent(user, this);
		add(user.popup);
		user.mainmsg = new JDPStatusMessage(user);
		user.jdpMenuPanel = new JDPTabSelectTopPanel(user);
		add("Center", user.jdpMenuPanel);
		add("South", user.mainmsg);

		// The window area saved for the user, else most of the screen.
		JDPCustomer c = user.cust;
		if (c != null && c.winx2 - c.winx1 > 100 && c.winy2 - c.winy1 > 100) {
			reshape(c.winx1, c.winy1, c.winx2 - c.winx1, c.winy2 - c.winy1);
		} else {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			reshape(0, 0, Math.min(d.width, 800), Math.min(d.height - 30, 600));
		}
		show();
		validate();

		// The user's initial menu.
		user.jdpMenuPanel.select(-1);
	}

	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) {
			quit();
			return true;
		}
		if (event.id == Event.ACTION_EVENT && event.target instanceof MenuItem) {
			String item = (String)event.arg;
			if (item.equals("About JDP...")) {
				user.process = new JDPProcessThread[2];
				user.processStatus = new int[2];
				user.startProcess(1, user.mainmsg);
			}
			if (item.equals("Console...") && user.JDesignerPro.consoleDialog != null)
				user.JDesignerPro.consoleDialog.showAt(bounds());
			if (item.equals("Quit")) quit();
			return true;
		}
		return false;
	}

	void quit() {
		dispose();
		if (JDesignerPro.executable) {
			JDPJagg.cleanUp();
			System.exit(0);
		}
	}
}
