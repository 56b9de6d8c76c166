import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Application Builder (menu Application Builder): the Project Manager, then the designer of
 * the project's module. The designer shows the component trees of System/ObjectTrees (palette),
 * the layout tree (layoutTree; its root compTree is the module, its thisObject the module's
 * panel) and, by the view buttons, the module's panel (Layout), the selected component's
 * properties, the builder screens of a data component (Settings: data source, table, columns and
 * the screens of its kind, each opened with InitClass(user, panel, "JDPLayoutMgr:" + name) and
 * kept in the branch's relatedComps), its methods and its generated source. A palette entry or a
 * layout branch is dragged onto the layout tree or the module's panel; the wizard screens add
 * components through checkDragNDrop. The layout is kept in user.saveProperties (the project's
 * .jdp file) under JDPLayoutMgr.compTree.0 and rebuilt from there by restoreSelections. The
 * designer registers itself in user.gParm; cMgr, the manager of the property sheet, is the
 * designer itself.
 */
public class JDPLayoutMgr extends JDPClassLayout {

	public String appName = "";
	public ViewButtons buttonPanel;
	public CheckboxGroup[] cbgroup = new CheckboxGroup[100];
	public JDPLayoutMgr cMgr = this;
	public JDPTreeBranch compTree;
	public JDPTreeBranch currentBranch;
	public JDPDragItem dragPanel;
	public JDPGenerateSource gSource;
	public JDPInstanceMgr instanceMgr;
	public JDPInteractionMgr interactionMgr;
	public JDPTreePicker layoutTree;
	public LayoutView lView;
	public boolean projectLoading;
	public boolean loadingWizardApp;
	public String saveBranchName;
	public TextArea sourcePanel2;
	public JDPSourceLayout sourceLayout;
	public String wizAllowInserts = "Yes";
	public String wizAllowUpdates = "Yes";
	public String wizAllowDeletes = "Yes";
	public String wizConfirmDeletes = "Yes";

	JDPProjectMgr projectMgr;
	JDPTabSelectPanel tabs;
	JDPPopupMessage popuppanel;
	JDPTreePicker palette;
	JDPChoice treeChoice;
	Panel designRoot;
	Panel views;
	Panel settingsCards;
	Panel propertyHolder;
	TextField[] propertyFields = new TextField[0];
	JDPTreeBranch propertyBranch;
	boolean appChanged;

	/**
	 * The builder screens of each kind of data component, after its data source, table and
	 * columns ("Class|Tab", a prefix before ':' goes in front of the InitClass parameter).
	 */
	static final String[][] relatedModules = {
		{"JDPColumns", "JDPScreenSettings|Settings", "JDPSearchLayout|Search", "JDPListLayout|List", "JDPScreenLayout|Layout"},
		{"JDPWizForm", "JDPScreenSettings|Settings", "JDPSearchLayout|Search", "JDPListLayout|List", "JDPScreenLayout|Layout"},
		{"JDPWizMasterDetail", "JDPScreenSettings|Settings", "JDPSearchLayout|Search", "JDPListLayout|List", "Combo:JDPGridSettings|Grid", "JDPScreenLayout|Layout"},
		{"JDPGridDetail", "JDPSearchLayout|Search", "JDPListLayout|List", "JDPGridSettings|Grid"},
		{"JDPWizGrid", "JDPSearchLayout|Search", "JDPListLayout|List", "JDPGridSettings|Grid"},
		{"JDPReportDetail", "JDPSelectReportDef|Report", "Report:JDPGridSettings|Grid"},
		{"JDPWizReport", "JDPSelectReportDef|Report", "Report:JDPGridSettings|Grid"},
		{"JDPChartDetail", "JDPSelectChartDef|Chart", "JDPSearchLayout|Search", "JDPListLayout|List"},
		{"JDPWizChart", "JDPSelectChartDef|Chart", "JDPSearchLayout|Search", "JDPListLayout|List"},
		{"JDPChoice", "JDPChoiceLayout|Choices"},
		{"JDPList", "JDPChoiceLayout|Choices"},
		{"JDPComboBox", "JDPChoiceLayout|Choices"},
		{"JDPWizEmail", "JDPEmailLayout|E-mail"},
		{"JDPWizAlphaPaging", "JDPAlphaLayout|Paging"},
	};
	static final String[] dataModules = {"JDPSelectDSN|Data Source", "JDPSelectTable|Select Table", "JDPSelectColumns|Select Columns"};

	/**
	 * The view buttons of the designer; getPressed is the view shown.
	 */
	public static class ViewButtons extends Panel {
		String pressed;

		ViewButtons(String[] names) {
			setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
			for (int i = 0; i < names.length; i++)
				add(new Button(names[i]));
		}

		public String getPressed() {
			return pressed;
		}

		void setPressed(String s) {
			pressed = s;
			for (int i = 0; i < getComponentCount(); i++)
				((Button)getComponent(i)).setForeground(s.equals(((Button)getComponent(i)).getLabel()) ? Color.blue : Color.black);
		}
	}

	/**
	 * The layout view: the module's panel, whose components are those of the layout tree.
	 */
	public class LayoutView extends Panel {
		public JDPTreePicker tree;

		LayoutView(JDPTreePicker tree) {
			this.tree = tree;
			setLayout(new BorderLayout());
		}

		/**
		 * Adds the component at the path of names below the root (a null name ends it) as in
		 * JDPTreePicker.addEntry, with its type, position, text and properties, in baseComponent
		 * (or the container of its parent branch).
		 */
		public void addEntry(String[] layoutEntry, int[] icons, Component baseComponent, Object newInstance, String compType,
				String compPosition, String[] text, String[][] properties, Vector treeVector) {
			tree.addEntry(layoutEntry, icons, null);
			JDPTreeBranch b = tree.getLastAddedBranch();
			JDPTreeBranch[] path = tree.getTreeBranch(b);
			b.thisObject = newInstance;
			b.compType = compType;
			b.compPosition = compPosition;
			b.text = text;
			b.properties = properties;
			b.treeVector = treeVector;
			Container c = baseComponent instanceof Container ? (Container)baseComponent : container(path, path.length - 2);
			if (newInstance instanceof Component && c != null)
				addComponent(c, compPosition, (Component)newInstance);
		}

		/**
		 * Removes the components below the selected branch.
		 */
		public void removeSelectedBranch() {
			JDPTreeBranch b = tree.getCurrentBranch();
			if (b == null || b.leaves == null)
				return;
			while (b.leaves.size() > 0)
				removeBranch(b, (JDPTreeBranch)b.leaves.elementAt(0));
			setAppChanged(true);
			reDraw();
		}

		/**
		 * Removes the selected component (not the module itself).
		 */
		public void removeSelectedLeaf() {
			JDPTreeBranch[] path = tree.getTreeBranch(tree.getCurrentBranch());
			if (path == null || path.length < 2)
				return;
			removeBranch(path[path.length - 2], path[path.length - 1]);
			tree.select(path[path.length - 2]);
			setAppChanged(true);
			reDraw();
		}

		/**
		 * Shows the module's panel here again (Preview takes it away).
		 */
		void showLayout() {
			if (designRoot.getParent() != this) {
				removeAll();
				add("Center", designRoot);
			}
			validate();
		}
	}

	public void InitClass(JDPUser user, Panel panel, String parm) {
		this.user = user;
		targetPanel = panel;
		moduleName = "LayoutMgr";
		if (user.saveProperties == null)
			user.saveProperties = new JDPSaveProps(user);
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		popuppanel = new JDPPopupMessage(user, panel);
		panel.add(popuppanel);
		dragPanel = new JDPDragItem(user, panel);
		panel.add(dragPanel);
		user.gParm.addElement(this);

		layoutTree = new JDPTreePicker(user, this, dragPanel);
		designRoot = new Panel();
		lView = new LayoutView(layoutTree);
		palette = new JDPTreePicker(user, this, dragPanel);
		treeChoice = new JDPChoice(user);
		interactionMgr = new JDPInteractionMgr(user);
		interactionMgr.methodTree.layoutMgr = this;
		interactionMgr.methodTree.dragPanel = dragPanel;
		// the Source view is the source editor; its text area shows the source sections
		sourceLayout = new JDPSourceLayout();
		sourceLayout.InitClass(user, panel, "");
		sourceLayout.setInteractionMgr(interactionMgr);
		sourcePanel2 = sourceLayout.sourcePanel;
		newLayout();
		gSource = new JDPGenerateSource();
		gSource.InitClass(user, this, "");
		instanceMgr = new JDPInstanceMgr();
		instanceMgr.InitClass(user, this, "");

		String[] buttons = {"Layout", "Properties", "Settings", "Methods", "Source", "Save"};
		buttonPanel = new ViewButtons(buttons);
		views = new Panel();
		views.setLayout(new CardLayout());
		views.add("Layout", lView);
		propertyHolder = new Panel();
		propertyHolder.setLayout(new BorderLayout());
		Panel properties = new Panel();
		properties.setLayout(new BorderLayout());
		properties.add("Center", propertyHolder);
		String[] apply = {"Apply"};
		int[] applyIcons = {0};
		properties.add("South", new JDPButtons(user, apply, applyIcons, JDPButtons.HORIZONTAL));
		views.add("Properties", properties);
		settingsCards = new Panel();
		settingsCards.setLayout(new CardLayout());
		settingsCards.add("None", new Label("This component has no settings."));
		views.add("Settings", settingsCards);
		views.add("Methods", interactionMgr.methodTree);
		views.add("Source", sourceLayout);
		views.add("Instance", instanceMgr);
		views.add("Blank", new Panel());

		Panel trees = new Panel();
		trees.setLayout(new GridLayout(2, 1));
		Panel paletteSide = new Panel();
		paletteSide.setLayout(new BorderLayout());
		paletteSide.add("North", treeChoice);
		paletteSide.add("Center", palette);
		trees.add(paletteSide);
		trees.add(layoutTree);
		Panel designer = new Panel();
		designer.setLayout(new BorderLayout());
		designer.add("North", buttonPanel);
		designer.add("West", trees);
		designer.add("Center", views);
		popuppanel.addComponent(palette, "Components", "Drag a component onto the layout tree or the layout");
		popuppanel.addComponent(layoutTree, "Layout", "The components of the application; drag one to move it");

		Panel pmHost = new Panel();
		pmHost.setLayout(new BorderLayout());
		Panel designerHost = new Panel();
		designerHost.setLayout(new BorderLayout());
		designerHost.add("Center", designer);
		tabs = new JDPTabSelectPanel(user, new String[] {"Project Manager", "Designer"}, new Panel[] {pmHost, designerHost}, "North");
		add("Center", tabs);
		loadObjectTrees();
		setButton("Layout");
		projectMgr = new JDPProjectMgr();
		projectMgr.InitClass(user, pmHost, parm);
		pmHost.add("Center", projectMgr);
	}

	/**
	 * Lists the component trees of System/ObjectTrees and shows the first.
	 */
	void loadObjectTrees() {
		String dir = user.JDesignerPro.JDPDirectory + "System" + JDesignerPro.serverSeparator + "ObjectTrees";
		JDPJagg jagg = new JDPJagg(user.jaggPath);
		jagg.loadSettings(user);
		jagg.setFCTN("ListFiles");
		jagg.setFCTNP(dir + ";");
		Vector rows = new Vector();
		jagg.execSQL("", rows);
		for (int i = 0; i < rows.size(); i++) {
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), jagg.getSEP());
			String name = st.nextToken().trim();
			if (!st.hasMoreTokens() || st.nextToken().trim().equals("F"))
				treeChoice.addItem(name);
		}
		if (treeChoice.countItems() > 0)
			loadObjectTree(treeChoice.getSelectedItem());
	}

	void loadObjectTree(String name) {
		JDPSaveProps p = new JDPSaveProps(user);
		palette.setRoot("Components", true);
		if (p.load(user.JDesignerPro.JDPDirectory + "System" + JDesignerPro.serverSeparator + "ObjectTrees"
				+ JDesignerPro.serverSeparator + name)) {
			p.restoreObject(palette.treeRoot, "JDPComponentMaint", "ComponentTree", 0);
			palette.treeRoot.name = "Components";
			palette.treeRoot.expanded = true;
		}
		palette.reDraw();
	}

	/**
	 * An empty module named appName.
	 */
	void newLayout() {
		if (compTree != null)
			removeRelated(compTree);
		layoutTree.setRoot(appName.equals("") ? "Application" : appName, true);
		compTree = layoutTree.treeRoot;
		compTree.compType = "JDPClassLayout";
		compTree.compPosition = "";
		compTree.icon = 24;
		designRoot.removeAll();
		designRoot.setLayout(new BorderLayout());
		compTree.thisObject = designRoot;
		currentBranch = compTree;
		cbgroup = new CheckboxGroup[100];
		sourceLayout.setSourceItem(null);
		lView.showLayout();
	}

	/*********************** for the builder screens ***********************/

	/**
	 * Element index of the last entry {name, ...} of user.gParm, or null.
	 */
	static Object gParmEntry(JDPUser user, String name, int index) {
		Object found = null;
		for (int i = 0; i < user.gParm.size(); i++)
			if (user.gParm.elementAt(i) instanceof Vector && name.equals(((Vector)user.gParm.elementAt(i)).elementAt(0)))
				found = ((Vector)user.gParm.elementAt(i)).elementAt(index);
		return found;
	}

	/**
	 * Registers the builder screen in user.gParm as {moduleName + componentName, screen}.
	 */
	static void register(JDPClassLayout screen) {
		Vector v = new Vector();
		v.addElement(screen.moduleName + screen.componentName);
		v.addElement(screen);
		screen.user.gParm.addElement(v);
	}

	static Panel labelled(JDPUser user, String label, Component c) {
		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		p.add("North", new JDPWrapLabel(user, label));
		p.add("Center", c);
		return p;
	}

	/**
	 * The Accept button of a builder screen.
	 */
	static JDPButtons acceptButton(JDPUser user, JDPPopupMessage popuppanel) {
		JDPButtons btns = new JDPButtons(user, new String[] {"Accept"}, new int[] {5}, JDPButtons.HORIZONTAL);
		popuppanel.addComponent(btns.button[0], "Accept Selections", "Accept selections and proceed to next screen");
		return btns;
	}

	/**
	 * After Accept: the next tab of the component's screens, or of the menu for a screen of its
	 * own.
	 */
	static void nextTab(JDPClassLayout screen) {
		JDPTabSelectPanel tabPanel = JDPUtils.getTabPanel(screen);
		if (screen.componentName.equals(""))
			screen.user.jdpMenuPanel.loadNextTab();
		else if (tabPanel != null)
			tabPanel.loadNextTab();
	}

	/*********************** tree and components ***********************/

	/**
	 * The container that the branch at path[n] holds, or that of the nearest branch above it.
	 */
	Container container(JDPTreeBranch[] path, int n) {
		for (int i = n; path != null && i >= 0; i--)
			if (path[i].thisObject instanceof Container && !(path[i].thisObject instanceof JDPTreePicker))
				return (Container)path[i].thisObject;
		return designRoot;
	}

	static void addComponent(Container c, String position, Component comp) {
		if (position != null && !position.equals(""))
			c.add(position, comp);
		else
			c.add(comp);
	}

	/**
	 * The first free place of a BorderLayout, "Left" in a row panel, else none.
	 */
	static String defaultPosition(Container c) {
		LayoutManager lm = c.getLayout();
		if (lm instanceof BorderLayout) {
			String[] places = {"Center", "North", "South", "West", "East"};
			for (int i = 0; i < places.length; i++) {
				boolean used = false;
				for (int j = 0; j < c.getComponentCount(); j++)
					if (((BorderLayout)lm).getConstraints(c.getComponent(j)) == places[i])
						used = true;
				if (!used)
					return places[i];
			}
			return "Center";
		}
		if (c instanceof JDPScrollPanel || lm instanceof JDPRowLayout || lm instanceof JDPLineLayout)
			return "Left";
		return "";
	}

	/**
	 * The name followed by the first number that no branch of the layout has yet.
	 */
	String uniqueName(String name) {
		name = user.u.replace(String.valueOf(name), " ", "");
		int n = 1;
		while (layoutTree.getTreeBranch(name + n) != null)
			n++;
		return name + n;
	}

	/**
	 * A new instance of the component type: with a JDPUser when it takes one; a panel for a data
	 * component or a type that cannot be made.
	 */
	Object createComponent(String compType) {
		if (compType == null || (relatedFor(compType) != null && !choiceKind(relatedFor(compType))))
			return new Panel();
		try {
			Class c;
			try {
				c = Class.forName(compType);
			} catch (ClassNotFoundException e) {
				// the palette names the AWT components by their short names
				c = Class.forName("java.awt." + compType);
			}
			try {
				return c.getConstructor(new Class[] {JDPUser.class}).newInstance(new Object[] {user});
			} catch (NoSuchMethodException e) {
				return c.newInstance();
			}
		} catch (Throwable e) {
			user.mainmsg.setStatusMsg("Could not create a " + compType + ": " + e, 10);
			return new Panel();
		}
	}

	/**
	 * A choice list is the component itself; its only data screen is its data source, its
	 * choice screen reads the table (or the typed values) itself.
	 */
	static boolean choiceKind(String[] kind) {
		return kind[1].startsWith("JDPChoiceLayout");
	}

	static String[] relatedFor(String compType) {
		for (int i = 0; i < relatedModules.length; i++)
			if (relatedModules[i][0].equals(compType))
				return relatedModules[i];
		return null;
	}

	/**
	 * Drops newBranch (its last element: a palette entry, a branch of the layout or a method) on
	 * the branch at the end of selectedBranch.
	 */
	public void checkDragNDrop(JDPTreeBranch[] newBranch, JDPTreeBranch[] selectedBranch) {
		checkDragNDrop(newBranch, selectedBranch, null);
	}

	/**
	 * Adds a component of the type of the last branch of newBranch (or value, when given) in the
	 * branch at the end of selectedBranch (or its container), named by saveBranchName or by the
	 * branch's name and the next free number. A branch of the layout is moved there instead; a
	 * branch dropped on another tree (an event of a component) is added below the branch there.
	 */
	public void checkDragNDrop(JDPTreeBranch[] newBranch, JDPTreeBranch[] selectedBranch, Object value) {
		if (newBranch == null || newBranch.length == 0 || selectedBranch == null || selectedBranch.length == 0)
			return;
		JDPTreeBranch src = newBranch[newBranch.length - 1];
		JDPTreeBranch dst = selectedBranch[selectedBranch.length - 1];
		if (selectedBranch[0] != layoutTree.treeRoot) {
			JDPTreeBranch b = new JDPTreeBranch();
			b.name = src.name;
			b.icon = src.icon;
			b.leaves = new Vector();
			b.thisObject = src.thisObject;
			b.compType = src.compType;
			b.text = src.text;
			if (dst.leaves == null)
				dst.leaves = new Vector();
			dst.leaves.addElement(b);
			setAppChanged(true);
			return;
		}
		int parentIndex = selectedBranch.length - 1;
		while (parentIndex > 0 && !(selectedBranch[parentIndex].thisObject instanceof Container))
			parentIndex--;
		JDPTreeBranch parent = selectedBranch[parentIndex];
		Container c = container(selectedBranch, parentIndex);
		JDPTreeBranch[] srcPath = layoutTree.getTreeBranch(src);
		if (srcPath != null) {
			// A move: not into itself or below itself.
			for (int i = 0; i <= parentIndex; i++)
				if (selectedBranch[i] == src)
					return;
			srcPath[srcPath.length - 2].leaves.removeElement(src);
			if (src.thisObject instanceof Component && ((Component)src.thisObject).getParent() != null)
				((Component)src.thisObject).getParent().remove((Component)src.thisObject);
			parent.leaves.addElement(src);
			if (src.thisObject instanceof Component) {
				src.compPosition = defaultPosition(c);
				addComponent(c, src.compPosition, (Component)src.thisObject);
			}
			setAppChanged(true);
			reDraw();
			return;
		}
		String name = saveBranchName != null ? saveBranchName : uniqueName(src.name);
		// A class named in full is defined by the instance manager (made here when it has a
		// constructor with no parameters).
		boolean bean = value == null && src.compType != null && src.compType.indexOf(".") > 0;
		Object comp = value != null ? value : bean && !instanceMgr.loadConstructors(src.compType) ? null : createComponent(src.compType);
		// a report or grid detail is its grid, a chart detail its chart, as the generator reads them
		if (value == null && ("JDPReportDetail".equals(src.compType) || "JDPGridDetail".equals(src.compType))) {
			comp = new JDPGridLayout();
			((JDPGridLayout)comp).InitClass(user, designRoot, (src.compType.equals("JDPReportDetail") ? "Report" : "") + "JDPLayoutMgr:" + name);
		}
		if (value == null && "JDPChartDetail".equals(src.compType)) {
			comp = new JDPChartLayout();
			((JDPChartLayout)comp).InitClass(user, designRoot, "JDPLayoutMgr:" + name);
		}
		layoutTree.addBranch(parent, name, src.icon);
		JDPTreeBranch b = layoutTree.getLastAddedBranch();
		b.compType = src.compType != null ? src.compType : comp.getClass().getName();
		b.thisObject = comp;
		b.compPosition = comp instanceof Component ? defaultPosition(c) : "";
		if (comp instanceof Component)
			addComponent(c, b.compPosition, (Component)comp);
		if (value == null && relatedFor(b.compType) != null)
			createRelated(b);
		if (bean)
			b.relatedComps = new Component[] {instanceMgr};
		b.properties = properties(b);
		setAppChanged(true);
		if (!projectLoading)
			reDraw();
	}

	/**
	 * Opens the builder screens of a data component as tabs of its settings and keeps them in
	 * its relatedComps: data source, table, columns, then those of its kind.
	 */
	void createRelated(JDPTreeBranch b) {
		String[] kind = relatedFor(b.compType);
		JDPTabSelectPanel panel = new JDPTabSelectPanel(user, new String[0], new Panel[0], "North");
		settingsCards.add(b.name, panel);
		int data = choiceKind(kind) ? 1 : dataModules.length;
		b.relatedComps = new Component[data + kind.length - 1];
		for (int i = 0; i < b.relatedComps.length; i++) {
			String module = i < data ? dataModules[i] : kind[i - data + 1];
			String prefix = "";
			if (module.indexOf(":") >= 0) {
				prefix = module.substring(0, module.indexOf(":"));
				module = module.substring(module.indexOf(":") + 1);
			}
			String tab = module.substring(module.indexOf("|") + 1);
			module = module.substring(0, module.indexOf("|"));
			Panel host = new Panel();
			host.setLayout(new BorderLayout());
			JDPClassLayout m;
			try {
				m = (JDPClassLayout)Class.forName(module).newInstance();
				m.setThisBranch(b);
				Method init = m.getClass().getMethod("InitClass", new Class[] {JDPUser.class, Panel.class, String.class});
				init.invoke(m, new Object[] {user, host, prefix + "JDPLayoutMgr:" + b.name});
			} catch (Throwable e) {
				if (e instanceof java.lang.reflect.InvocationTargetException)
					e = ((java.lang.reflect.InvocationTargetException)e).getTargetException();
				e.printStackTrace(System.out);
				user.mainmsg.setStatusMsg("Could not open " + module + " for " + b.name + ": " + e, 10);
				m = new JDPClassLayout();
			}
			host.add("Center", m);
			panel.add(host, tab);
			b.relatedComps[i] = m;
		}
		// The screens read the choices kept for this component, in order: the data source panel
		// its list, the table panel its table and columns, then the screens that read those.
		for (int i = 0; i < b.relatedComps.length; i++)
			((JDPClassLayout)b.relatedComps[i]).refresh();
	}

	/**
	 * Takes the builder screens of the branch and of those below it out of user.gParm.
	 */
	void removeRelated(JDPTreeBranch b) {
		for (int i = 0; b.relatedComps != null && i < b.relatedComps.length; i++) {
			for (int k = user.gParm.size() - 1; k >= 0; k--) {
				Object o = user.gParm.elementAt(k);
				if (o instanceof Vector && ((Vector)o).contains(b.relatedComps[i]))
					user.gParm.removeElementAt(k);
			}
			if (b.relatedComps[i] != null && b.relatedComps[i].getParent() != null)
				settingsCards.remove(b.relatedComps[i].getParent().getParent().getParent());
		}
		for (int i = 0; b.leaves != null && i < b.leaves.size(); i++)
			removeRelated((JDPTreeBranch)b.leaves.elementAt(i));
	}

	/**
	 * Takes the branch out of its parent, and its component out of its container.
	 */
	void removeBranch(JDPTreeBranch parent, JDPTreeBranch b) {
		if (b.relatedComps == null || b.relatedComps.length == 0 || b.relatedComps[0] != instanceMgr)
			removeRelated(b);
		parent.leaves.removeElement(b);
		if (b.thisObject instanceof Component) {
			Component comp = (Component)b.thisObject;
			if (comp.getParent() != null)
				comp.getParent().remove(comp);
		}
		if (currentBranch == b)
			currentBranch = parent;
		layoutTree.reDraw();
	}

	/**
	 * Puts every component of the tree back into its container, in tree order.
	 */
	public void reLoadComponents(JDPTreeBranch branch) {
		if (branch == null || branch.leaves == null)
			return;
		if (branch.thisObject instanceof Container && !(branch.thisObject instanceof JDPTreePicker)) {
			Container c = (Container)branch.thisObject;
			for (int i = 0; i < branch.leaves.size(); i++) {
				JDPTreeBranch b = (JDPTreeBranch)branch.leaves.elementAt(i);
				if (b.thisObject instanceof Component && ((Component)b.thisObject).getParent() == c)
					c.remove((Component)b.thisObject);
			}
			for (int i = 0; i < branch.leaves.size(); i++) {
				JDPTreeBranch b = (JDPTreeBranch)branch.leaves.elementAt(i);
				if (b.thisObject instanceof Component && ((Component)b.thisObject).getParent() == null)
					addComponent(c, b.compPosition, (Component)b.thisObject);
			}
		}
		for (int i = 0; i < branch.leaves.size(); i++)
			reLoadComponents((JDPTreeBranch)branch.leaves.elementAt(i));
		reDraw();
	}

	/**
	 * A branch of a tree of the designer dragged by the mouse and let go at (x, y) of that tree:
	 * dropped on the branch of the tree, or the component of the layout, under the pointer.
	 */
	void dropBranch(JDPTreePicker from, JDPTreeBranch[] dragged, int x, int y) {
		if (dragged == null || !from.isShowing())
			return;
		Window w = null;
		for (Component c = from; c != null; c = c.getParent())
			if (c instanceof Window)
				w = (Window)c;
		if (w == null)
			return;
		Point s = from.getLocationOnScreen();
		Point ws = w.getLocationOnScreen();
		Component target = w.findComponentAt(s.x + x - ws.x, s.y + y - ws.y);
		JDPTreeBranch[] path = null;
		if (target instanceof JDPTreePicker) {
			JDPTreePicker t = (JDPTreePicker)target;
			Point ts = t.getLocationOnScreen();
			JDPTreeBranch b = t.branchAt(s.y + y - ts.y);
			path = b == null ? null : t.getTreeBranch(b);
			if (path != null && t.dropKeys != null) {
				Object key = path.length - 1 < t.dropKeys.length ? t.dropKeys[path.length - 1] : null;
				if (key == null || !key.equals(dragged[dragged.length - 1].dropKey)) {
					user.mainmsg.setStatusMsg("This cannot be dropped here.", 5);
					return;
				}
			}
		} else {
			for (Component c = target; c != null && path == null; c = c.getParent())
				path = layoutTree.getTreeBranch((Object)c);
		}
		if (path == null || (path[0] == layoutTree.treeRoot && dragged[dragged.length - 1].compType == null))
			return;
		saveBranchName = null;
		JDPTreeBranch last = layoutTree.getLastAddedBranch();
		checkDragNDrop(dragged, path);
		if (path[0] == layoutTree.treeRoot && layoutTree.getLastAddedBranch() != last) {
			JDPTreeBranch b = layoutTree.getLastAddedBranch();
			layoutTree.select(layoutTree.getTreeBranchNames(b));
			setProperties(b);
			if (b.relatedComps != null)
				setButton(b.relatedComps[0] == instanceMgr ? "Instance" : "Settings");
		}
	}

	/*********************** properties ***********************/

	/**
	 * The properties of a branch: its place in the container, and the text, colours and state
	 * of its component. Rows of name (with ':'), value and parameter type.
	 */
	String[][] properties(JDPTreeBranch b) {
		Vector names = new Vector(), values = new Vector(), types = new Vector();
		names.addElement("Pos:");
		values.addElement(b.compPosition == null ? "" : b.compPosition);
		types.addElement("");
		if (b.thisObject instanceof Component) {
			Component c = (Component)b.thisObject;
			String text = null;
			// a form wizard's field shows its column's name (its branch's name less the number)
			// only in the designer: the module's field starts empty
			if (c instanceof java.awt.TextComponent && !user.u.strip(((java.awt.TextComponent)c).getText()).equals(b.name.replaceAll("[0-9]+$", "")))
				text = ((java.awt.TextComponent)c).getText();
			else if (c instanceof Label)
				text = ((Label)c).getText();
			else if (c instanceof Button)
				text = ((Button)c).getLabel();
			else if (c instanceof java.awt.Checkbox)
				text = ((java.awt.Checkbox)c).getLabel();
			if (text != null) {
				// a text component's text is its default ("Dft:"), which the generated source gives its constructor
				names.addElement(c instanceof Button || c instanceof java.awt.Checkbox ? "Label:" : c instanceof java.awt.TextComponent ? "Dft:" : "Text:");
				values.addElement(text);
				types.addElement("java.lang.String");
			}
			// the buttons, sizes and title that the generated source passes to the constructor
			if (c instanceof JDPButtons) {
				JDPButton[] bs = ((JDPButtons)c).button;
				String[] rows = {"# Btns:", Integer.toString(bs.length), "Labels:", "Yes", "Align:", "Horizontal"};
				for (int i = 0; i < rows.length; i += 2) {
					names.addElement(rows[i]);
					values.addElement(rows[i + 1]);
					types.addElement("");
				}
				for (int i = 0; i < bs.length; i++) {
					names.addElement("Btn#" + i + ":");
					values.addElement(bs[i].getLabel());
					types.addElement("");
					names.addElement("Icon#" + i + ":");
					values.addElement("");
					types.addElement("");
				}
			}
			if (c instanceof TextArea) {
				names.addElement("Rows:");
				values.addElement(Integer.toString(((TextArea)c).getRows()));
				types.addElement("");
			}
			// the width that the generated source gives a spinner's or date's constructor
			if (c instanceof JDPSpinner || c instanceof JDPDate) {
				names.addElement("Cols:");
				values.addElement(Integer.toString(c instanceof JDPSpinner ? ((JDPSpinner)c).getColumns() : ((JDPDate)c).getColumns()));
				types.addElement("");
			}
			if (c instanceof TextField || c instanceof TextArea) {
				names.addElement("Cols:");
				values.addElement(Integer.toString(c instanceof TextField ? ((TextField)c).getColumns() : ((TextArea)c).getColumns()));
				types.addElement("");
			}
			// a colour that the component has not (not set, nor a parent's yet) is none: it takes its parent's
			names.addElement("FColor:");
			values.addElement(c.getForeground() == null ? "" : JDPUtils._cvtbcolor(c.getForeground()));
			types.addElement("java.lang.String");
			names.addElement("BColor:");
			values.addElement(c.getBackground() == null ? "" : JDPUtils._cvtbcolor(c.getBackground()));
			types.addElement("java.lang.String");
			names.addElement("Enabled:");
			values.addElement(c.isEnabled() ? "true" : "false");
			types.addElement("boolean");
		}
		String[][] p = new String[3][names.size()];
		for (int i = 0; i < names.size(); i++) {
			p[0][i] = (String)names.elementAt(i);
			p[1][i] = (String)values.elementAt(i);
			p[2][i] = (String)types.elementAt(i);
		}
		return p;
	}

	/**
	 * Makes the branch the current one and shows its properties (made from its component when
	 * it has none), its methods and its builder screens.
	 */
	public void setProperties(JDPTreeBranch b) {
		if (b == null)
			return;
		currentBranch = b;
		if (b.properties == null)
			b.properties = properties(b);
		propertyBranch = b;
		JDPScrollPanel sheet = new JDPScrollPanel();
		propertyFields = new TextField[b.properties[0].length];
		sheet.add("Left", new JDPWrapLabel(user, "Name:"));
		sheet.add("Right", new Label(b.name + " (" + b.compType + ")"));
		for (int i = 0; i < propertyFields.length; i++) {
			propertyFields[i] = new TextField(b.properties[1][i] == null ? "" : b.properties[1][i], 25);
			sheet.add("Left", new JDPWrapLabel(user, String.valueOf(b.properties[0][i])));
			sheet.add("Right", propertyFields[i]);
		}
		propertyHolder.removeAll();
		propertyHolder.add("Center", sheet);
		propertyHolder.validate();
		CardLayout cards = (CardLayout)settingsCards.getLayout();
		cards.show(settingsCards, "None");
		if (b.relatedComps != null && b.relatedComps.length > 0 && b.relatedComps[0] == instanceMgr) {
			instanceMgr.setComponentName(b.name);
			instanceMgr.setThisBranch(b);
			instanceMgr.refresh();
		} else if (b.relatedComps != null)
			cards.show(settingsCards, b.name);
	}

	/**
	 * Takes the values of the property sheet into the current branch and sets them on its
	 * component (n: the first row to take).
	 */
	public void updateProperties(int n) {
		JDPTreeBranch b = currentBranch;
		if (b == null || b.properties == null)
			return;
		for (int i = n; b == propertyBranch && i < propertyFields.length && i < b.properties[1].length; i++)
			b.properties[1][i] = propertyFields[i].getText();
		if (!(b.thisObject instanceof Component))
			return;
		Component c = (Component)b.thisObject;
		for (int i = n; i < b.properties[0].length; i++) {
			String name = b.properties[0][i], value = b.properties[1][i];
			if (name == null || value == null)
				continue;
			if (name.equals("Pos:") && !value.equals(String.valueOf(b.compPosition)) && c.getParent() != null) {
				Container parent = c.getParent();
				parent.remove(c);
				b.compPosition = value;
				addComponent(parent, value, c);
			} else if (name.equals("FColor:"))
				c.setForeground(value.equals("") ? null : user.u._cvtcolor(value));
			else if (name.equals("BColor:"))
				c.setBackground(value.equals("") ? null : user.u._cvtcolor(value));
			else if (name.equals("Enabled:"))
				c.setEnabled(value.equals("true"));
			else if (name.equals("Visible:"))
				c.setVisible(!value.equals("false"));
			else if (name.endsWith(":") && "java.lang.String".equals(b.properties[2][i])) {
				try {
					String set = name.equals("Dft:") ? "setText" : "set" + name.substring(0, name.length() - 1);
					c.getClass().getMethod(set, new Class[] {String.class}).invoke(c, new Object[] {value});
				} catch (Exception e) {
				}
			}
		}
		reDraw();
	}

	/*********************** views ***********************/

	/**
	 * Shows the view of that name ("Layout", "Properties", "Settings", "Methods", "Source",
	 * "Instance", "Blank").
	 */
	public void setButton(String s) {
		buttonPanel.setPressed(s);
		((CardLayout)views.getLayout()).show(views, s);
		if (s.equals("Layout"))
			lView.showLayout();
		// the module's source, written and opened in the source editor unless it holds changes
		if (s.equals("Source") && !sourceLayout.getAppChanged() && writeSource(generateSource()))
			sourceLayout.setSourceFile(sourceFile(), new JDPMethodTree(user));
	}

	/**
	 * The module's source, built by gSource from the layout tree.
	 */
	public String generateSource() {
		if (compTree.properties == null)
			compTree.properties = properties(compTree);
		gSource.constructMethod(compTree, "Main");
		return gSource.composeSource(compTree);
	}

	public void reDraw() {
		lView.showLayout();
		designRoot.invalidate();
		lView.validate();
		lView.repaint();
		layoutTree.reDraw();
	}

	/**
	 * Lays out again the container of the branch and shows its properties.
	 */
	public void refreshLayout(JDPTreeBranch b) {
		JDPTreeBranch[] path = layoutTree.getTreeBranch(b);
		Container c = container(path, path == null ? 0 : path.length - 1);
		c.invalidate();
		c.validate();
		setProperties(b);
		reDraw();
	}

	/**
	 * Brings the settings of the search and list screens of the branch up to date with their
	 * lists (before its source is generated).
	 */
	public void refreshRelatedComps(JDPTreeBranch b) {
		for (int i = 0; b.relatedComps != null && i < b.relatedComps.length; i++) {
			if (b.relatedComps[i] instanceof JDPSearchLayout)
				((JDPSearchLayout)b.relatedComps[i]).computeSettings();
			if (b.relatedComps[i] instanceof JDPListLayout)
				((JDPListLayout)b.relatedComps[i]).computeSettings();
		}
	}

	/*********************** source ***********************/

	/**
	 * Replaces the source kept in the branch by these sections (empty ones dropped).
	 */
	public void replaceChangedSource(JDPTreeBranch b, String[] sourceCode, boolean flag) {
		b.text = new String[0];
		saveSource(b, sourceCode);
		if (flag)
			setAppChanged(true);
	}

	/**
	 * Adds the sections to the source kept in the branch; returns the index of the first.
	 */
	public int saveSource(JDPTreeBranch b, String[] sourceCode) {
		int first = b.text == null ? 0 : b.text.length;
		Vector v = new Vector();
		for (int i = 0; i < first; i++)
			v.addElement(b.text[i]);
		for (int i = 0; sourceCode != null && i < sourceCode.length; i++)
			if (sourceCode[i] != null && sourceCode[i].length() > 0)
				// a section that only begins with its flag "R" gets the name of its branch
				v.addElement(sourceCode[i].startsWith("R") && sourceCode[i].indexOf("|R|") < 0
					? b.name + "|R|" + sourceCode[i].substring(1) : sourceCode[i]);
		b.text = new String[v.size()];
		v.copyInto(b.text);
		return first;
	}

	/**
	 * Shows a section of the branch's source.
	 */
	public void loadSource(JDPTreeBranch b, int section) {
		if (b.text != null && section >= 0 && section < b.text.length)
			sourcePanel2.setText(b.text[section]);
	}

	/*********************** project ***********************/

	public void setAppChanged(boolean flag) {
		appChanged = flag;
		if (flag && !projectLoading)
			saveSelections();
	}

	/**
	 * Keeps the layout in user.saveProperties.
	 */
	boolean saveSelections() {
		user.saveProperties.saveObject(compTree, "JDPLayoutMgr", "compTree", 0);
		return true;
	}

	/**
	 * The module's source file, among its files of the JDP directory.
	 */
	String sourceFile() {
		return user.JDesignerPro.JDPDirectory + appName + ".java";
	}

	boolean writeSource(String source) {
		return user.u.writeToFile(sourceFile(), source, "w+");
	}

	/**
	 * The module's source as the source editor holds it: the class's text (with the members typed
	 * into it), its other members and its end.
	 */
	String editedSource() {
		JDPSourceParser sp = sourceLayout.JDPMethodExplorer1.sp;
		JDPSourceItem header = sp.classHeader;
		StringBuffer sb = new StringBuffer(header.actualSource);
		for (int i = 0; i < header.components.size(); i++)
			if (sp.headerMembers.indexOf(header.components.elementAt(i)) < 0)
				sb.append(((JDPSourceItem)header.components.elementAt(i)).actualSource).append("\r\n");
		return sb.append("}\r\n").toString();
	}

	/**
	 * Writes the project's file and the module's source (as the source editor holds it once
	 * changed there).
	 */
	void saveProject() {
		boolean written = false;
		try {
			written = writeSource(sourceLayout.getAppChanged() ? editedSource() : generateSource());
			if (!written)
				user.mainmsg.setStatusMsg("The source of " + appName + " could not be written.", 10);
		} catch (Exception e) {
			user.mainmsg.setStatusMsg("The source of " + appName + " could not be built: " + e, 10);
		}
		saveSelections();
		user.saveProperties.save(projectMgr.appDir + appName + ".jdp");
		appChanged = false;
		if (written)
			user.mainmsg.setStatusMsg("Application " + appName + " saved.", 5);
	}

	/**
	 * Builds the layout of the project that the Project Manager loaded into user.saveProperties.
	 */
	public void restoreSelections() {
		appName = projectMgr.ClassName.getText().trim();
		projectLoading = true;
		newLayout();
		JDPTreeBranch saved = new JDPTreeBranch();
		user.saveProperties.restoreObject(saved, "JDPLayoutMgr", "compTree", 0);
		for (int i = 0; saved.leaves != null && i < saved.leaves.size(); i++)
			restoreBranch(compTree, (JDPTreeBranch)saved.leaves.elementAt(i));
		projectLoading = false;
		appChanged = false;
		layoutTree.select(compTree);
		setProperties(compTree);
		setButton("Layout");
		reDraw();
	}

	void restoreBranch(JDPTreeBranch parent, JDPTreeBranch saved) {
		JDPTreeBranch[] path = layoutTree.getTreeBranch(parent);
		boolean wizard = saved.compType != null && saved.compType.startsWith("JDPWiz");
		loadingWizardApp = loadingWizardApp || wizard;
		saveBranchName = saved.name;
		checkDragNDrop(new JDPTreeBranch[] {saved}, path);
		saveBranchName = null;
		JDPTreeBranch b = layoutTree.getLastAddedBranch();
		b.text = saved.text;
		b.expanded = saved.expanded;
		if (saved.properties != null) {
			b.properties = saved.properties;
			currentBranch = b;
			propertyBranch = null;
			updateProperties(0);
		}
		for (int i = 0; saved.leaves != null && i < saved.leaves.size(); i++)
			restoreBranch(b, (JDPTreeBranch)saved.leaves.elementAt(i));
		if (wizard)
			loadingWizardApp = false;
		if (b.relatedComps != null && b.relatedComps[0] == instanceMgr)
			restoreInstance(b);
	}

	/**
	 * Makes the instance of the branch again by the constructor and parameters that the instance
	 * manager keeps for it: the manager puts the branch back with it.
	 */
	void restoreInstance(JDPTreeBranch b) {
		String[] names = layoutTree.getTreeBranchNames(b);
		String[] entry = new String[names.length - 1];
		System.arraycopy(names, 1, entry, 0, entry.length);
		int[] icons = new int[names.length];
		icons[entry.length] = b.icon;
		instanceMgr.addEntry(entry, icons, null, b.thisObject, b.compType, b.compPosition, b.text, b.properties, b.treeVector);
		layoutTree.select(b);
		instanceMgr.setComponentName(b.name);
		instanceMgr.setThisBranch(b);
		instanceMgr.justReloaded = true;
		instanceMgr.refresh();
	}

	public boolean handleEvent(Event e) {
		switch (e.id) {
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(e);
			return false;
		case Event.WINDOW_EXPOSE:
			// A builder screen shown by its settings tab hears it, as a screen shown by the menu.
			if (e.target instanceof JDPTabSelectPanel && e.target != tabs && ((Component)e.target).getParent() == settingsCards) {
				JDPTabSelectPanel t = (JDPTabSelectPanel)e.target;
				Container host = (Container)t.tabPanels.elementAt(Math.max(0, t.getSelectedIndex()));
				for (int i = 0; i < host.getComponentCount(); i++)
					if (host.getComponent(i) instanceof JDPClassLayout)
						host.getComponent(i).handleEvent(e);
				return true;
			}
			// Shown again (Preview may have held the module's panel).
			if (e.target instanceof JDPTabSelectPanel && buttonPanel.getPressed().equals("Layout"))
				lView.showLayout();
			return e.target instanceof JDPTabSelectPanel;
		case Event.LIST_SELECT:
			if (e.target == layoutTree && layoutTree.getCurrentBranch() != null) {
				JDPTreeBranch b = layoutTree.getCurrentBranch();
				setProperties(b);
				interactionMgr.loadMethodTree(b, true);
				if (b.relatedComps != null && buttonPanel.getPressed().equals("Layout"))
					setButton(b.relatedComps[0] == instanceMgr ? "Instance" : "Settings");
				return true;
			}
			return false;
		case Event.ACTION_EVENT:
			if (e.target == treeChoice || (e.target instanceof Component && ((Component)e.target).getParent() == treeChoice)) {
				loadObjectTree(treeChoice.getSelectedItem());
				return true;
			}
			if (e.target instanceof Button && ((Component)e.target).getParent() == buttonPanel) {
				String s = (String)e.arg;
				if (s.equals("Save"))
					saveProject();
				else
					setButton(s);
				return true;
			}
			if (e.target instanceof JDPButton && "Apply".equals(((String)e.arg).trim())) {
				updateProperties(0);
				setAppChanged(true);
				return true;
			}
			return false;
		}
		return false;
	}
}
