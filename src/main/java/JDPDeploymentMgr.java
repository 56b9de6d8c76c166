import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * Remote Deployment (Deployment, Client Deployment), shown when the client runs as an executable,
 * whose modules and pages lie in the JDP directory of this machine: copies the files of a module
 * from this JDP directory into the JDP directory of a remote JDP server, through that server's
 * WriteToFile. A module's files are those of the JDP directory named after it (its page, as Create
 * Html writes it, its classes module.class and module$n.class, its source); the module is the one
 * that the Application Builder holds (Refresh) or the name typed (Enter).
 */
public class JDPDeploymentMgr extends JDPClassLayout {
	JDPPopupMessage popuppanel;
	JDPLayoutMgr targetLayoutMgr;
	TextField server;
	TextField port;
	TextField remoteDirectory;
	TextField module;
	List files;
	String JDPDirectory;

	/**
	 * Takes the module that the Application Builder holds and lists its files.
	 */
	void retrieveHandle() {
		for (int i = 0; i < user.gParm.size(); i++) {
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr) {
				targetLayoutMgr = (JDPLayoutMgr) user.gParm.elementAt(i);
				module.setText(targetLayoutMgr.appName);
				break;
				}
			}
		listFiles();
		}

	/**
	 * Lists the module's files of this JDP directory, all selected.
	 */
	void listFiles() {
		files.removeAll();
		String name = module.getText().trim();
		String[] names = new File(JDPDirectory).list();
		if (name.equals("") || names == null)
			return;
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			if ((names[i].startsWith(name + ".") || names[i].startsWith(name + "$"))
					&& new File(JDPDirectory + names[i]).isFile()) {
				files.add(names[i]);
				files.select(files.getItemCount() - 1);
				}
			}
		}

	/**
	 * Writes each selected file, byte for byte, into the remote JDP directory.
	 */
	boolean deploy() {
		if (!user.u.ischaracter(server, user.mainmsg, "Please enter the address of the remote JDP server")
				|| !user.u.isnumeric(port, user.mainmsg)
				|| !user.u.ischaracter(remoteDirectory, user.mainmsg, "Please enter the JDP directory of the remote server"))
			return false;
		String[] selected = files.getSelectedItems();
		if (selected.length == 0) {
			user.mainmsg.setStatusMsg("You must first select the files to deploy.", 10);
			return false;
			}
		String dir = remoteDirectory.getText().trim();
		if (!dir.endsWith("/") && !dir.endsWith("\\"))
			dir += "/";
		JDPJagg remote = new JDPJagg(server.getText().trim());
		remote.setPort(Integer.parseInt(port.getText().trim()));
		remote.setFCTN("WriteToFile");
		for (int i = 0; i < selected.length; i++) {
			String text;
			try {
				// the server writes the text back as ISO-8859-1, so the bytes arrive unchanged
				text = new String(Files.readAllBytes(new File(JDPDirectory + selected[i]).toPath()), "ISO-8859-1");
				}
			catch(Exception e) {
				user.mainmsg.setStatusMsg("Could not read " + JDPDirectory + selected[i] + ".", 30);
				return false;
				}
			remote.setFCTNP(dir + selected[i] + ";w+;");
			user.mainmsg.setStatusMsg("Deploying " + selected[i] + "...", 0);
			if (remote.execSQL(text, new Vector()) != 0) {
				user.mainmsg.setStatusMsg("Failed to deploy " + selected[i] + ": " + remote.getError(), 30);
				return false;
				}
			}
		user.mainmsg.setStatusMsg(Integer.toString(selected.length) + " file(s) deployed to " + server.getText().trim() + ".", 30);
		return true;
		}

	public boolean handleEvent(Event evt) {
		switch(evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;

			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					if (((String) evt.arg).trim().equals("Refresh"))
						retrieveHandle();
					else if (((String) evt.arg).trim().equals("Deploy"))
						deploy();
					return true;
					}
				if (evt.target == module) {
					listFiles();
					return true;
					}
				return false;
			}
		return false;
		}

	public void InitClass(JDPUser user, Panel statusPanel, String classpath) {
		this.user = user;
		JDPDirectory = user.JDesignerPro.JDPDirectory;
		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		Panel cen = new Panel();
		cen.setLayout(new BorderLayout());
		Container form = new JDPScrollPanel();
		server = new TextField("", 30);
		port = new TextField(Integer.toString(new JDPJagg(user.jaggPath).getPort()), 6);
		remoteDirectory = new TextField("", 30);
		module = new TextField("", 20);
		files = new List(8, true);
		form.add("Left", new JDPWrapLabel(user, "Remote server:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Server port:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Remote JDP directory:", Color.black));
		form.add("Left", new JDPWrapLabel(user, "Module:", Color.black));
		form.add("Right", server);
		form.add("Right", port);
		form.add("Right", remoteDirectory);
		form.add("Right", module);
		cen.add("North", form);
		cen.add("Center", files);
		popuppanel.addComponent(server, "Remote server", "The address of the remote JDP server, such as http://host/");
		popuppanel.addComponent(port, "Server port", "The port on which the remote JDP server listens");
		popuppanel.addComponent(remoteDirectory, "Remote JDP directory", "The JDP directory of the remote server, which receives the files");
		popuppanel.addComponent(module, "Module", "The module whose files are deployed; press Enter to list them");
		popuppanel.addComponent(files, "Files to deploy", "The module's files in this JDP directory; the selected ones are deployed");
		String[] buttonNames = { "Refresh", "Deploy" };
		int[] buttonIndexes = { 0, 0 };
		JDPButtons optionbtn = new JDPButtons(user, buttonNames, buttonIndexes, JDPButtons.HORIZONTAL);
		cen.add("South", optionbtn);
		popuppanel.addComponent(optionbtn.button[0], "Refresh", "Take the module that the Application Builder holds");
		popuppanel.addComponent(optionbtn.button[1], "Deploy", "Copy the selected files to the remote JDP server");
		add("Center", new JDPChiselFramePanel(user, "Deploy a module to a remote JDP server", cen, "North"));
		retrieveHandle();
		user.gParm.addElement(this);
		}
	}
