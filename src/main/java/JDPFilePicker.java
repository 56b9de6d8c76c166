import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;

/**
 * The file list of a JDPFileDialog. loadFiles lists a directory of the server (the ListFiles
 * request, rows "name SEP type", type F file or D directory): its subdirectories (with "..", to
 * go up) and the files that match the filter chosen (all files while no filter was added).
 * A double click opens a directory; choosing a file puts its name in the file name field, a
 * double click (or Enter in the field) takes it. In LOAD mode only listed files can be taken,
 * in SAVE mode any name typed.
 *
 * getSelectedFile() is the name of the file taken (without directory), getSelectedFullPath()
 * the directory shown and that name; both are "" until a file is taken and after Cancel.
 */
public class JDPFilePicker extends Panel {

	JDPUser user;
	JDPJagg jaggSQL;
	String directory = "";
	boolean localFiles;
	int mode = FileDialog.LOAD;
	Vector filterPatterns = new Vector();
	Label directoryLabel;
	JDPList fileList;
	Choice filters;
	TextField fileName;
	String selectedFile = "";

	public JDPFilePicker(JDPUser user) {
		this.user = user;
		setLayout(new BorderLayout(4, 4));
		if (user != null && user.plainFont != null) setFont(user.plainFont);
		directoryLabel = new Label("", Label.LEFT);
		fileList = new JDPList(user);
		fileList.setMinWidth(320);
		fileList.setMinHeight(220);
		fileList.setBackground(Color.white);
		filters = new Choice();
		fileName = new TextField("", 30);
		fileName.setEditable(false);
		Panel south = new Panel();
		south.setLayout(new BorderLayout(4, 4));
		south.add("North", fileName);
		south.add("South", filters);
		add("North", directoryLabel);
		add("Center", fileList);
		add("South", south);
	}

	/**
	 * FileDialog.LOAD (choose a listed file) or FileDialog.SAVE (any name may be typed).
	 */
	public void setMode(int n) {
		mode = n;
		fileName.setEditable(mode == FileDialog.SAVE);
	}

	public void setMultipleSelections(boolean flag) {
		fileList.setMultipleSelections(flag);
	}

	/**
	 * Adds a filter: its description and its pattern ("*.class"; several patterns separated by
	 * ";"). The first filter added is the one in use.
	 */
	public void addFilter(String description, String pattern) {
		filters.addItem(description + " (" + pattern + ")");
		filterPatterns.addElement(pattern);
	}

	/**
	 * Lists the directory: through the server, or, with localFiles true, on this computer.
	 */
	public void loadFiles(String dir, boolean localFiles) {
		this.localFiles = localFiles;
		directory = dir == null ? "" : dir;
		directoryLabel.setText(directory);
		Vector dirs = new Vector();
		Vector files = new Vector();
		if (localFiles) {
			File f = new File(directory);
			String[] names = f.list();
			for (int i = 0; names != null && i < names.length; i++) {
				if (new File(f, names[i]).isDirectory()) dirs.addElement(names[i]);
				else files.addElement(names[i]);
			}
		} else {
			if (jaggSQL == null) {
				jaggSQL = new JDPJagg(user.jaggPath);
				jaggSQL.loadSettings(user);
			}
			Vector rows = new Vector();
			jaggSQL.setFCTN("ListFiles");
			jaggSQL.setFCTNP(directory + ";");
			int n = jaggSQL.execSQL("", rows);
			jaggSQL.setFCTN("");
			jaggSQL.setFCTNP("");
			if (n < 0 && user.u != null) user.u.setSqlMessage(jaggSQL, "ListFiles " + directory);
			String sep = jaggSQL.getSEP();
			for (int i = 0; i < rows.size(); i++) {
				String row = (String)rows.elementAt(i);
				int p = row.indexOf(sep);
				if (p < 0) continue;
				String name = row.substring(0, p).trim();
				String type = row.substring(p + sep.length()).trim();
				if (type.startsWith("D")) dirs.addElement(name);
				else if (type.startsWith("F")) files.addElement(name);
			}
		}
		sort(dirs);
		sort(files);
		String pattern = filters.getSelectedIndex() >= 0 ? (String)filterPatterns.elementAt(filters.getSelectedIndex()) : "*";
		fileList.clear();
		fileList.addItem(".." + separator(), "D:..", 0);
		for (int i = 0; i < dirs.size(); i++) {
			String name = (String)dirs.elementAt(i);
			if (!name.equals(".") && !name.equals(".."))
				fileList.addItem(name + separator(), "D:" + name, 0);
		}
		for (int i = 0; i < files.size(); i++) {
			String name = (String)files.elementAt(i);
			if (matches(name, pattern)) fileList.addItem(name, "F:" + name, 0);
		}
		fileName.setText("");
	}

	public String getSelectedFile() {
		return selectedFile;
	}

	public String getSelectedFullPath() {
		if (selectedFile.equals("")) return "";
		return path(selectedFile);
	}

	public boolean handleEvent(Event e) {
		if (e.target == fileList) {
			String key = fileList.getSelectedKey();
			if (e.id == Event.LIST_SELECT && key != null && key.startsWith("F:")) {
				fileName.setText(key.substring(2));
				return true;
			}
			if (e.id == Event.ACTION_EVENT && key != null) {
				if (key.startsWith("D:")) {
					loadFiles(path(key.substring(2)), localFiles);
				} else {
					fileName.setText(key.substring(2));
					postEvent(new Event(this, Event.ACTION_EVENT, key.substring(2)));
				}
				return true;
			}
			return e.id == Event.LIST_SELECT || e.id == Event.LIST_DESELECT;
		}
		if (e.target == filters && e.id == Event.ACTION_EVENT) {
			loadFiles(directory, localFiles);
			return true;
		}
		if (e.target == fileName && e.id == Event.ACTION_EVENT) {
			postEvent(new Event(this, Event.ACTION_EVENT, fileName.getText()));
			return true;
		}
		return false;
	}

	/**
	 * Takes the name in the file name field (JDPFileDialog's OK); false when there is none, or,
	 * in LOAD mode, when it is not a listed file.
	 */
	boolean accept() {
		String name = fileName.getText().trim();
		if (name.equals("")) return false;
		if (mode != FileDialog.SAVE && fileList.getItem(name) < 0) return false;
		selectedFile = name;
		return true;
	}

	void cancel() {
		selectedFile = "";
	}

	String path(String name) {
		if (directory.equals("") || directory.endsWith("/") || directory.endsWith("\\")) return directory + name;
		return directory + separator() + name;
	}

	String separator() {
		if (localFiles || JDesignerPro.serverSeparator == null) return File.separator;
		return JDesignerPro.serverSeparator;
	}

	void sort(Vector v) {
		for (int i = 1; i < v.size(); i++) {
			for (int j = i; j > 0 && ((String)v.elementAt(j - 1)).compareTo((String)v.elementAt(j)) > 0; j--) {
				Object o = v.elementAt(j);
				v.setElementAt(v.elementAt(j - 1), j);
				v.setElementAt(o, j - 1);
			}
		}
	}

	/**
	 * Whether the name matches one of the ";"-separated patterns (* any text, ? one character).
	 */
	boolean matches(String name, String patterns) {
		int start = 0;
		while (start <= patterns.length()) {
			int end = patterns.indexOf(';', start);
			if (end < 0) end = patterns.length();
			String p = patterns.substring(start, end).trim();
			if (p.length() > 0 && glob(name, 0, p, 0)) return true;
			start = end + 1;
		}
		return false;
	}

	boolean glob(String s, int i, String p, int j) {
		if (j == p.length()) return i == s.length();
		char c = p.charAt(j);
		if (c == '*') {
			for (int k = i; k <= s.length(); k++)
				if (glob(s, k, p, j + 1)) return true;
			return false;
		}
		if (i == s.length()) return false;
		if (c == '?' || c == s.charAt(i)) return glob(s, i + 1, p, j + 1);
		return false;
	}
}
