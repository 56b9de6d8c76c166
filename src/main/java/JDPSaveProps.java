import java.awt.Color;
import java.awt.Component;
import java.awt.List;
import java.awt.TextComponent;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Named values saved per user and restored: settings of modules, job parameters, object trees.
 * The values are kept as text in the Properties p, which save writes to a file through the
 * server and load reads back.
 *
 * Keys: saveObject(key, value) keeps the value under key; saveObject(value, cn, prop) under
 * cn + "." + prop; the forms with an index n under cn + "." + prop + "." + n.
 * A value takes its key and keys below it:
 *   text, number, true/false     key=value
 *   array of n entries           key=n, key.i=entry i (a null entry has no key.i)
 *   two-dimensional array        key=rows, key.i=entries of row i, key.i.j=entry
 *   colour                       r,g,b
 *   TextField, TextArea          its text
 *   JDPComboBox, JDPChoice       the text / item shown
 *   JDPList                      its selected items (the forms with n: all its items)
 *   JDPTreeBranch                key.name, key.icon, ... and its leaves as key.0, key.1, ...
 */
public class JDPSaveProps {

	JDPUser user;
	public Properties p;

	public JDPSaveProps(JDPUser user) {
		this.user = user;
		p = new Properties();
	}

	/*********************** file ***********************/

	/**
	 * Replaces the values with those of the file; false (values kept) when it cannot be read.
	 */
	public boolean load(String filename) {
		String contents = utils().readFromFile(filename);
		if (contents == null) return false;
		Properties loaded = new Properties();
		try {
			loaded.load(new StringReader(contents));
		} catch (Exception e) {
			return false;
		}
		p.clear();
		p.putAll(loaded);
		return true;
	}

	/**
	 * Writes the values to the file through the server.
	 */
	public void save(String filename) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			p.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (!utils().writeToFile(filename, out.toString(), "w+"))
			System.out.println("Could not write " + filename);
	}

	public void clear() {
		p.clear();
	}

	JDPUtils utils() {
		if (user != null && user.u != null) return user.u;
		return new JDPUtils(user);
	}

	static String key(String cn, String prop) {
		return cn + "." + prop;
	}

	static String key(String cn, String prop, int n) {
		return cn + "." + prop + "." + Integer.toString(n);
	}

	/*********************** save ***********************/

	public void saveObject(String key, Object value) {
		put(key, value);
	}

	public void saveObject(String key, int value) {
		put(key, Integer.toString(value));
	}

	public void saveObject(Object value, String cn, String prop) {
		put(key(cn, prop), value);
	}

	/**
	 * Saves all items of the list (not only the selected ones).
	 */
	public void saveObject(JDPList list, String cn, String prop, int n) {
		String[] items = new String[list.countItems()];
		for (int i = 0; i < items.length; i++) items[i] = list.getItem(i);
		put(key(cn, prop, n), items);
	}

	public void saveObject(JDPTreeBranch tree, String cn, String prop, int n) {
		put(key(cn, prop, n), tree);
	}

	public void saveObject(int value, String cn, String prop, int n) {
		put(key(cn, prop, n), Integer.toString(value));
	}

	void put(String key, Object value) {
		remove(key);
		if (value == null) return;
		if (value instanceof String) {
			p.put(key, value);
		} else if (value instanceof String[]) {
			String[] a = (String[])value;
			p.put(key, Integer.toString(a.length));
			for (int i = 0; i < a.length; i++)
				if (a[i] != null) p.put(key + "." + i, a[i]);
		} else if (value instanceof String[][]) {
			String[][] a = (String[][])value;
			p.put(key, Integer.toString(a.length));
			for (int i = 0; i < a.length; i++)
				if (a[i] != null) put(key + "." + i, a[i]);
		} else if (value instanceof int[]) {
			int[] a = (int[])value;
			p.put(key, Integer.toString(a.length));
			for (int i = 0; i < a.length; i++) p.put(key + "." + i, Integer.toString(a[i]));
		} else if (value instanceof int[][]) {
			int[][] a = (int[][])value;
			p.put(key, Integer.toString(a.length));
			for (int i = 0; i < a.length; i++)
				if (a[i] != null) put(key + "." + i, a[i]);
		} else if (value instanceof boolean[]) {
			boolean[] a = (boolean[])value;
			p.put(key, Integer.toString(a.length));
			for (int i = 0; i < a.length; i++) p.put(key + "." + i, a[i] ? "true" : "false");
		} else if (value instanceof Color[]) {
			Color[] a = (Color[])value;
			p.put(key, Integer.toString(a.length));
			for (int i = 0; i < a.length; i++)
				if (a[i] != null) p.put(key + "." + i, a[i].getRed() + "," + a[i].getGreen() + "," + a[i].getBlue());
		} else if (value instanceof TextComponent) {
			p.put(key, ((TextComponent)value).getText());
		} else if (value instanceof JDPComboBox) {
			JDPComboBox c = (JDPComboBox)value;
			String s = c.getText();
			if (s == null) s = c.getSelectedItem();
			if (s != null) p.put(key, s);
		} else if (value instanceof JDPChoice) {
			String s = ((JDPChoice)value).getSelectedItem();
			if (s != null) p.put(key, s);
		} else if (value instanceof JDPList) {
			put(key, ((JDPList)value).getSelectedItems());
		} else if (value instanceof JDPTreeBranch) {
			putBranch(key, (JDPTreeBranch)value);
		} else {
			p.put(key, value.toString());
		}
	}

	void putBranch(String key, JDPTreeBranch b) {
		p.put(key, "JDPTreeBranch");
		if (b.name != null) p.put(key + ".name", b.name);
		p.put(key + ".icon", Integer.toString(b.icon));
		p.put(key + ".expanded", b.expanded ? "true" : "false");
		p.put(key + ".dragAndDrop", b.dragAndDrop ? "true" : "false");
		if (b.dropKey instanceof String) p.put(key + ".dropKey", b.dropKey);
		if (b.dropMessage != null) p.put(key + ".dropMessage", b.dropMessage);
		if (b.compType != null) p.put(key + ".compType", b.compType);
		if (b.compPosition != null) p.put(key + ".compPosition", b.compPosition);
		if (b.text != null) put(key + ".text", b.text);
		if (b.properties != null) put(key + ".properties", b.properties);
		int count = (b.leaves == null ? 0 : b.leaves.size());
		p.put(key + ".leaves", Integer.toString(count));
		for (int i = 0; i < count; i++)
			putBranch(key + "." + i, (JDPTreeBranch)b.leaves.elementAt(i));
	}

	/*********************** remove ***********************/

	public void removeObject(String key, String[][] type) {
		remove(key);
	}

	public void removeObject(Object value, String cn, String prop) {
		remove(key(cn, prop));
	}

	/**
	 * Removes the key and every key below it.
	 */
	void remove(String key) {
		p.remove(key);
		String below = key + ".";
		Vector keys = new Vector();
		for (Enumeration e = p.keys(); e.hasMoreElements();) {
			String k = (String)e.nextElement();
			if (k.startsWith(below)) keys.addElement(k);
		}
		for (int i = 0; i < keys.size(); i++) p.remove(keys.elementAt(i));
	}

	/*********************** restore ***********************/
	// The arrays come back as new arrays; when nothing was saved the array passed in
	// (the template) is returned.

	public String[] restoreObject(String[] template, String cn, String prop) {
		String[] a = getStrings(key(cn, prop));
		return (a == null ? template : a);
	}

	public Object restoreObject(String[][] template, String cn, String prop) {
		String[][] a = getStringArrays(key(cn, prop));
		return (a == null ? template : a);
	}

	public Object restoreObject(int[] template, String cn, String prop) {
		int[] a = getInts(key(cn, prop));
		return (a == null ? template : a);
	}

	public Object restoreObject(int[][] template, String cn, String prop) {
		String key = key(cn, prop);
		int n = getCount(key);
		if (n < 0) return template;
		int[][] a = new int[n][];
		for (int i = 0; i < n; i++) a[i] = getInts(key + "." + i);
		return a;
	}

	public Object restoreObject(boolean[] template, String cn, String prop) {
		String key = key(cn, prop);
		int n = getCount(key);
		if (n < 0) return template;
		boolean[] a = new boolean[n];
		for (int i = 0; i < n; i++) a[i] = "true".equals(p.getProperty(key + "." + i));
		return a;
	}

	public Object restoreObject(Color[] template, String cn, String prop) {
		String key = key(cn, prop);
		int n = getCount(key);
		if (n < 0) return template;
		Color[] a = new Color[n];
		for (int i = 0; i < n; i++) a[i] = getColor(p.getProperty(key + "." + i));
		return a;
	}

	/**
	 * Puts the saved state back into the component or tree; unchanged when nothing was saved.
	 */
	public void restoreObject(Object target, String cn, String prop) {
		String key = key(cn, prop);
		if (p.getProperty(key) == null) return;
		if (target instanceof TextComponent) {
			((TextComponent)target).setText(p.getProperty(key));
		} else if (target instanceof JDPComboBox) {
			JDPComboBox c = (JDPComboBox)target;
			String s = p.getProperty(key);
			c.select(s);
			if (!s.equals(c.getSelectedItem())) c.setText(s);
		} else if (target instanceof JDPChoice) {
			((JDPChoice)target).select(p.getProperty(key));
		} else if (target instanceof JDPList) {
			String[] selected = getStrings(key);
			if (selected == null) return;
			JDPList list = (JDPList)target;
			for (int i = 0; i < list.countItems(); i++) {
				boolean sel = false;
				for (int j = 0; j < selected.length; j++)
					if (list.getItem(i).equals(selected[j])) sel = true;
				if (sel && !list.isSelected(i)) list.select(i);
				if (!sel && list.isSelected(i)) list.deselect(i);
			}
		} else if (target instanceof JDPTreeBranch) {
			getBranch(key, (JDPTreeBranch)target);
		}
	}

	/**
	 * Adds the saved items to the list (java.awt.List or JDPList).
	 */
	public void restoreObject(Component list, String cn, String prop, int n) {
		String[] items = getStrings(key(cn, prop, n));
		if (items == null) return;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) continue;
			if (list instanceof List) ((List)list).addItem(items[i]);
			else if (list instanceof JDPList) ((JDPList)list).addItem(items[i]);
		}
	}

	/**
	 * Fills the tree passed in with the saved one and returns it.
	 */
	public Object restoreObject(JDPTreeBranch tree, String cn, String prop, int n) {
		String key = key(cn, prop, n);
		if (p.getProperty(key) != null) getBranch(key, tree);
		return tree;
	}

	public int restoreObject(int value, String cn, String prop, int n) {
		try {
			return Integer.parseInt(p.getProperty(key(cn, prop, n)).trim());
		} catch (Exception e) {
			return value;
		}
	}

	void getBranch(String key, JDPTreeBranch b) {
		b.name = p.getProperty(key + ".name");
		try {
			b.icon = Integer.parseInt(p.getProperty(key + ".icon", "0"));
		} catch (NumberFormatException e) {
			b.icon = 0;
		}
		b.expanded = "true".equals(p.getProperty(key + ".expanded"));
		b.dragAndDrop = "true".equals(p.getProperty(key + ".dragAndDrop"));
		b.dropKey = p.getProperty(key + ".dropKey");
		b.dropMessage = p.getProperty(key + ".dropMessage");
		b.compType = p.getProperty(key + ".compType");
		b.compPosition = p.getProperty(key + ".compPosition");
		b.text = getStrings(key + ".text");
		b.properties = getStringArrays(key + ".properties");
		b.leaves = new Vector();
		int count = getCount(key + ".leaves");
		for (int i = 0; i < count; i++) {
			JDPTreeBranch leaf = new JDPTreeBranch();
			getBranch(key + "." + i, leaf);
			b.leaves.addElement(leaf);
		}
	}

	/**
	 * The number kept under key, -1 when there is none.
	 */
	int getCount(String key) {
		String s = p.getProperty(key);
		if (s == null) return -1;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	String[] getStrings(String key) {
		int n = getCount(key);
		if (n < 0) return null;
		String[] a = new String[n];
		for (int i = 0; i < n; i++) a[i] = p.getProperty(key + "." + i);
		return a;
	}

	String[][] getStringArrays(String key) {
		int n = getCount(key);
		if (n < 0) return null;
		String[][] a = new String[n][];
		for (int i = 0; i < n; i++) a[i] = getStrings(key + "." + i);
		return a;
	}

	int[] getInts(String key) {
		int n = getCount(key);
		if (n < 0) return null;
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			try {
				a[i] = Integer.parseInt(p.getProperty(key + "." + i, "0").trim());
			} catch (NumberFormatException e) {
				a[i] = 0;
			}
		}
		return a;
	}

	Color getColor(String s) {
		if (s == null) return null;
		try {
			int c1 = s.indexOf(',');
			int c2 = s.indexOf(',', c1 + 1);
			return new Color(Integer.parseInt(s.substring(0, c1).trim()),
					Integer.parseInt(s.substring(c1 + 1, c2).trim()),
					Integer.parseInt(s.substring(c2 + 1).trim()));
		} catch (Exception e) {
			return null;
		}
	}
}
