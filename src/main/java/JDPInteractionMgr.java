import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The designer's link between the components of a layout, the methods of their classes, the SQL
 * wizards and the source editor's type-ahead. Components' events are trees of JDPTreeBranch
 * (root "Component Events", then event, component, method); a method's parameters hang below the
 * root kept in its treeVector. Class members are read by reflection.
 */
public class JDPInteractionMgr {

	JDPUser user;
	// Entries listed by loadVariableMethods since the source editor last reset it.
	public Vector listItems;
	// Methods of the component last loaded, to be dragged onto an event.
	JDPTreePicker methodTree;
	// Parameters of the method last loaded.
	public JDPTreePicker parameterTree;

	// The objects every generated module holds, offered as parameter values and type-ahead.
	static final String[] builderObjects = {"user", "user.cust", "user.u", "user.mainmsg"};
	static final String[] builderTypes = {"JDPUser", "JDPCustomer", "JDPUtils", "JDPStatusMessage"};
	static final String[] primitives = {"boolean", "byte", "char", "short", "int", "long", "float", "double"};
	static final String[] packages = {"", "java.lang.", "java.awt.", "java.util.", "java.io.", "java.net.", "java.sql."};

	public JDPInteractionMgr(JDPUser user) {
		this.user = user;
		listItems = new Vector();
		methodTree = new JDPTreePicker(user);
		parameterTree = new JDPTreePicker(user);
	}

	/**
	 * A type as Class.getName() gives it in the form the source uses: "[I" becomes "int[]",
	 * "[Ljava.lang.String;" "String[]" and "java.awt.TextField" "TextField".
	 */
	public static String convertParm(String parm) {
		String dims = "";
		while (parm.startsWith("[")) {
			dims += "[]";
			parm = parm.substring(1);
		}
		if (dims.length() > 0) {
			if (parm.startsWith("L")) parm = parm.substring(1, parm.length() - 1);
			else parm = primitives[("ZBCSIJFD").indexOf(parm)];
		}
		if (parm.startsWith("java")) parm = parm.substring(parm.lastIndexOf(".") + 1);
		return parm + dims;
	}

	/**
	 * The class a name in the source stands for: a full name, or a short one in the packages a
	 * module imports. Null when none is found.
	 */
	static Class findClass(String name) {
		if (name == null) return null;
		name = name.trim();
		for (int i = 0; i < packages.length; i++) {
			try {
				return Class.forName(packages[i] + name);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * A method as the lists show it: "name(Type1,Type2)".
	 */
	static String methodEntry(Method m) {
		StringBuffer sb = new StringBuffer(m.getName()).append("(");
		Class[] p = m.getParameterTypes();
		for (int i = 0; i < p.length; i++) {
			if (i > 0) sb.append(",");
			sb.append(convertParm(p[i].getName()));
		}
		return sb.append(")").toString();
	}

	/**
	 * Whether a type name from the source (short or full) names this class.
	 */
	static boolean isType(Class c, String type) {
		return type != null && (c.getName().equals(type.trim()) || convertParm(c.getName()).equals(type.trim()));
	}

	/**
	 * The root of a component's event tree in a picker, created on first use, with the event below
	 * it.
	 */
	public JDPTreePicker addEvent(JDPTreeBranch component, String event) {
		JDPTreePicker t = new JDPTreePicker(user);
		int[] icons = {4, 1, 2, 1};
		t.setIcons(icons);
		if (component.treeVector == null || component.treeVector.size() == 0) {
			t.setRoot("Component Events", true);
			component.treeVector = new Vector();
			component.treeVector.addElement(t.treeRoot);
		} else
			t.treeRoot = (JDPTreeBranch)component.treeVector.elementAt(0);
		String[] item = {event};
		t.addEntry(item, icons, event);
		return t;
	}

	/**
	 * Adds the call of method on component to the event: addText is the source the call stands
	 * for and parmTypes its parameters.
	 */
	public void addEventEntry(JDPTreePicker t, String event, String component, int icon, String method, String[] parmTypes, String addText) {
		String[] item = {event, component, method};
		int[] icons = {4, 1, icon, 1};
		t.addEntry(item, icons, method);
		JDPTreeBranch b = t.treeRoot;
		for (int i = 0; i < item.length && b != null; i++) b = t.findLeaf(b, item[i]);
		if (b == null) return;
		b.text = new String[1];
		b.text[0] = addText;
		loadParameterTree(b, parmTypes);
	}

	/**
	 * Gives a method's branch a parameter row for each type (rows of the same type are told apart
	 * by trailing spaces, trimmed where they are read) and shows them in the parameter tree.
	 */
	public void loadParameterTree(JDPTreeBranch method, String[] parmTypes) {
		parameterTree.setRoot("Parameters", true);
		int[] icons = {4, 1};
		for (int i = 0; parmTypes != null && i < parmTypes.length; i++) {
			String[] row = {parmTypes[i]};
			while (parameterTree.addEntry(row, icons, row[0])) row[0] += " ";
		}
		method.treeVector = new Vector();
		method.treeVector.addElement(parameterTree.treeRoot);
		parameterTree.reDraw();
	}

	/**
	 * The branch whose leaves are the parameters of a method chosen as a value: the root of its
	 * own parameter tree, or the method itself when its parameters are its rows (as the instance
	 * manager adds them).
	 */
	public JDPTreeBranch getMethodParameters(JDPTreeBranch method, JDPTreePicker tree) {
		if (method.treeVector != null && method.treeVector.size() > 0)
			return (JDPTreeBranch)method.treeVector.elementAt(0);
		return method;
	}

	/**
	 * Shows the public methods of a layout component under its name, ready to be dragged onto one
	 * of its events; expand opens the component's branch.
	 */
	public void loadMethodTree(JDPTreeBranch component, boolean expand) {
		methodTree.setRoot("Methods", true);
		Class c = component.thisObject != null ? component.thisObject.getClass() : findClass(component.compType);
		if (c == null) return;
		JDPTreeBranch comp = methodTree.addNewBranch(methodTree.treeRoot, component.name, component.icon, false, null, null, expand);
		comp.iconImage = component.iconImage;
		Method[] m = c.getMethods();
		for (int i = 0; i < m.length; i++) {
			if (Modifier.isStatic(m[i].getModifiers()) || m[i].getDeclaringClass() == Object.class) continue;
			String entry = methodEntry(m[i]);
			if (methodTree.findLeaf(comp, entry) == null)
				methodTree.addNewBranch(comp, entry, 2, "Methods", component.thisObject, component.compType);
		}
		methodTree.sortTree();
	}

	/**
	 * Lists the methods ("name(Type1,Type2)") and fields of a class whose names start with prefix,
	 * for the source editor's type-ahead. modifiers are required of each member (8 = static, for a
	 * class name typed before the dot); objVar is the name typed.
	 */
	public void loadVariableMethods(JDPList list, String type, String objVar, String prefix, int modifiers) {
		list.clear();
		Class c = findClass(type);
		if (c == null) return;
		if (prefix == null) prefix = "";
		Method[] m = c.getMethods();
		for (int i = 0; i < m.length; i++)
			if ((m[i].getModifiers() & modifiers) == modifiers && m[i].getName().startsWith(prefix))
				addListItem(list, methodEntry(m[i]));
		Field[] f = c.getFields();
		for (int i = 0; i < f.length; i++)
			if ((f[i].getModifiers() & modifiers) == modifiers && f[i].getName().startsWith(prefix))
				addListItem(list, f[i].getName());
		if (list.countItems() > 0) {
			list.sortList();
			list.select(0);
		}
	}

	void addListItem(JDPList list, String item) {
		if (listItems.indexOf(item) >= 0) return;
		listItems.addElement(item);
		list.addItem(item);
	}

	/**
	 * Lists the calls on the module's standard objects (user, user.u ...) that return the type
	 * selected in the source, as "user.u.method(Type)".
	 */
	public void loadMethodsForReturnValue(JDPList list, String type) {
		list.clear();
		for (int i = 0; i < builderObjects.length; i++) {
			Class c = findClass(builderTypes[i]);
			Method[] m = c.getMethods();
			for (int j = 0; j < m.length; j++)
				if (isType(m[j].getReturnType(), type))
					addListItem(list, builderObjects[i] + "." + methodEntry(m[j]));
		}
	}

	/**
	 * The type of the last local variable or parameter named var declared in the text before the
	 * caret (the method being edited), or null.
	 */
	public String findLocalVar(String var, String before) {
		if (before == null || var == null) return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![\\w.])([A-Za-z_](?:[\\w.]*\\w)?(?:\\[\\])*)\\s+"
			+ java.util.regex.Pattern.quote(var) + "\\s*[=;,)\\[:]").matcher(before);
		String found = null;
		while (m.find())
			if (" return new else throw case ".indexOf(" " + m.group(1) + " ") < 0) found = m.group(1);
		return found;
	}

	/**
	 * The methods of a class and its superclasses whose modifiers share a bit with info[2] (5 =
	 * public or protected): one row per class, the class name and its methods, each as
	 * class SEP access SEP name SEP (Type1,Type2) SEP return type SEP parameter types...
	 * (full names). info[0] is the class, info[1] the variable.
	 */
	public Vector getClassMethods(String[] info) {
		Vector list = new Vector();
		int mask = Integer.parseInt(info[2]);
		for (Class c = findClass(info[0]); c != null && c != Object.class; c = c.getSuperclass()) {
			Vector methods = new Vector();
			Method[] m = c.getDeclaredMethods();
			for (int i = 0; i < m.length; i++) {
				int mod = m[i].getModifiers();
				if ((mod & mask) == 0) continue;
				StringBuffer sb = new StringBuffer(c.getName()).append(JDPJagg.SEP);
				sb.append(Modifier.isPublic(mod) ? "public" : Modifier.isProtected(mod) ? "protected" : "private");
				String entry = methodEntry(m[i]);
				sb.append(JDPJagg.SEP).append(m[i].getName()).append(JDPJagg.SEP).append(entry.substring(entry.indexOf("(")));
				sb.append(JDPJagg.SEP).append(m[i].getReturnType().getName());
				Class[] p = m[i].getParameterTypes();
				for (int j = 0; j < p.length; j++) sb.append(JDPJagg.SEP).append(p[j].getName());
				methods.addElement(sb.toString());
			}
			if (methods.size() == 0) methods.addElement(" ");
			Vector row = new Vector();
			row.addElement(c.getName());
			row.addElement(methods);
			list.addElement(row);
		}
		return list;
	}

	/**
	 * The layout's components (name, object) found below branch, for the SQL wizards of a visual
	 * application.
	 */
	void layoutComponents(JDPTreeBranch branch, Vector comps) {
		if (branch == null) return;
		if (branch.thisObject instanceof java.awt.Component && branch.name != null) comps.addElement(branch);
		for (int i = 0; branch.leaves != null && i < branch.leaves.size(); i++)
			layoutComponents((JDPTreeBranch)branch.leaves.elementAt(i), comps);
	}

	/**
	 * The public methods of the layout's components whose names start with prefix and that take
	 * parms parameters, as pairs: component name, method.
	 */
	Vector componentMethods(String prefix, int parms) {
		Vector comps = new Vector();
		Vector methods = new Vector();
		layoutComponents(layoutTree(), comps);
		for (int i = 0; i < comps.size(); i++) {
			JDPTreeBranch b = (JDPTreeBranch)comps.elementAt(i);
			Method[] m = b.thisObject.getClass().getMethods();
			for (int j = 0; j < m.length; j++) {
				if (!m[j].getName().startsWith(prefix) || m[j].getParameterTypes().length != parms) continue;
				methods.addElement(b.name);
				methods.addElement(m[j]);
			}
		}
		return methods;
	}

	/**
	 * The component tree of the designer open in this session, or null.
	 */
	JDPTreeBranch layoutTree() {
		for (int i = 0; user.gParm != null && i < user.gParm.size(); i++)
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr)
				return ((JDPLayoutMgr)user.gParm.elementAt(i)).compTree;
		return null;
	}

	/**
	 * Offers the layout's components' getters as values of a column of this type, as fragments of
	 * the SQL string literal: `'" + Name1.getText() + "'` for a text column, `" + Name1.getText() +
	 * "` for a number.
	 */
	public void loadMethodsForVisualApp(JDPComboBox container, int dataType) {
		Vector methods = componentMethods("get", 0);
		for (int j = 0; j < methods.size(); j += 2) {
			Method m = (Method)methods.elementAt(j + 1);
			String call = methods.elementAt(j) + "." + m.getName() + "()";
			Class r = m.getReturnType();
			if (r == String.class && JDPUtils.isOdbcChar(dataType))
				container.addItem("'\" + " + call + " + \"'");
			else if ((r == String.class || r == int.class || r == long.class || r == float.class) && JDPUtils.isOdbcNum(dataType))
				container.addItem("\" + " + call + " + \"");
		}
	}

	/**
	 * Offers the layout's components' setters that take one value of a column of this type, fed
	 * from the row read: "Name1.setText(stok.nextToken())".
	 */
	public void loadPlaceIntoForVisualApp(JDPComboBox container, int dataType) {
		Vector methods = componentMethods("set", 1);
		for (int j = 0; j < methods.size(); j += 2) {
			Method m = (Method)methods.elementAt(j + 1);
			Class[] p = m.getParameterTypes();
			String call = methods.elementAt(j) + "." + m.getName() + "(";
			if (p[0] == String.class && (JDPUtils.isOdbcChar(dataType) || JDPUtils.isOdbcNum(dataType)))
				container.addItem(call + "stok.nextToken())");
			else if (p[0] == int.class && JDPUtils.isOdbcNum(dataType))
				container.addItem(call + "Integer.parseInt(stok.nextToken()))");
		}
	}

	/**
	 * Offers the module's standard objects whose type is primObject, or which have a method
	 * returning it, below the root of the objects tree; each gets a "Methods" branch that
	 * loadSourceBuilderTree(objects, type, branch) fills when it is opened.
	 */
	public void loadSourceBuilderTree(JDPTreePicker objects, String primObject) {
		for (int i = 0; i < builderObjects.length; i++) {
			Class c = findClass(builderTypes[i]);
			boolean offer = isType(c, primObject);
			Method[] m = c.getMethods();
			for (int j = 0; j < m.length && !offer; j++) offer = isType(m[j].getReturnType(), primObject);
			if (!offer) continue;
			String[] entry = {builderObjects[i], "Methods"};
			objects.addEntry(entry, null, entry[1]);
		}
		objects.reDraw();
	}

	/**
	 * Fills the "Methods" branch of an object in the objects tree with its methods that return
	 * type, as "name(Type1,Type2)".
	 */
	public void loadSourceBuilderTree(JDPTreePicker objects, String type, JDPTreeBranch object) {
		String name = object.name.trim();
		Class c = object.thisObject != null ? object.thisObject.getClass() : null;
		for (int i = 0; c == null && i < builderObjects.length; i++)
			if (builderObjects[i].equals(name)) c = findClass(builderTypes[i]);
		if (c == null) return;
		Method[] m = c.getMethods();
		for (int i = 0; i < m.length; i++) {
			if (!isType(m[i].getReturnType(), type)) continue;
			String[] entry = {object.name, "Methods", methodEntry(m[i])};
			objects.addEntry(entry, null, entry[2]);
		}
		objects.reDraw();
	}
}
