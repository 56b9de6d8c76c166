import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Selection of the action a server job performs, as Event Maintenance and Job Stream Maintenance
 * embed it: the object type (C Java class, A platform application, J job stream), the object (the
 * class name, the program, or a stream of JDPJobs), for a class its constructor as "(Type,Type)"
 * and the parameters as comma-separated values, the forms JDPActiveJob runs.
 */
public class JDPObjectSelection extends JDPClassLayout {

	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	String moduleParameter;

	JDPScrollPanel ScrollPanel1;
	Label OBJECTTYPELabel1;
	JDPChoice OBJECTTYPE1;
	Label OBJECTLabel1;
	JDPComboBox OBJECT1;
	Label OBJECTCONSLabel1;
	JDPChoice OBJECTCONS1;
	Label OBJECTPARMLabel1;
	TextField OBJECTPARM1;

	String lastClassLoaded = "";

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		this.moduleParameter = moduleParameter;
		jaggSQL = new JDPJagg(user.jaggPath);
		jaggSQL.setKeepConnectionOpen(false);

		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);

		ScrollPanel1 = new JDPScrollPanel();
		OBJECTTYPELabel1 = new Label("Action Type:", Label.LEFT);
		OBJECTTYPE1 = new JDPChoice(user);
		OBJECTTYPE1.loadChoice(new String[] {"Java Class", "Application", "Job Stream"}, new String[] {"C", "A", "J"});
		OBJECTLabel1 = new Label("Class Name:", Label.LEFT);
		OBJECT1 = new JDPComboBox(user, "", 40);
		OBJECTCONSLabel1 = new Label("Constructor:", Label.LEFT);
		OBJECTCONS1 = new JDPChoice(user);
		OBJECTPARMLabel1 = new Label("Parameters:", Label.LEFT);
		OBJECTPARM1 = new TextField("", 40);

		add("Center", ScrollPanel1);
		ScrollPanel1.add("Left", OBJECTTYPELabel1);
		ScrollPanel1.add("Right", OBJECTTYPE1);
		ScrollPanel1.add("Left", OBJECTLabel1);
		ScrollPanel1.add("Right", OBJECT1);
		ScrollPanel1.add("Left", OBJECTCONSLabel1);
		ScrollPanel1.add("Right", OBJECTCONS1);
		ScrollPanel1.add("Left", OBJECTPARMLabel1);
		ScrollPanel1.add("Right", OBJECTPARM1);

		OBJECTTYPELabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		OBJECTLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		OBJECTCONSLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		OBJECTPARMLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent(OBJECTTYPE1, "Action Type", "Select whether a Java class, a platform application or a Job Stream is run");
		popuppanel.addComponent(OBJECT1, "Object", "Enter the class name or the application, or select the Job Stream; Enter loads a class's constructors");
		popuppanel.addComponent(OBJECTCONS1, "Constructor", "Select the constructor the class is created with");
		popuppanel.addComponent(OBJECTPARM1, "Parameters", "Enter the parameters, separated by commas");
		showObjectType();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
				popuppanel.postEvent(evt);
				return false;
			case Event.ACTION_EVENT:
				if (evt.target.equals(OBJECTTYPE1)) {
					OBJECT1.setText("");
					OBJECTPARM1.setText("");
					showObjectType();
					return true;
				}
				if (evt.target.equals(OBJECT1)) {
					if (getObjectType().equals("C")) loadconstructors(OBJECT1.getText().trim());
					return true;
				}
				if (evt.target.equals(OBJECTCONS1)) {
					// the constructor's parameter types are the pattern of the parameters
					String cons = OBJECTCONS1.getSelectedItem();
					OBJECTPARM1.setText(cons.substring(1, cons.length() - 1));
					return true;
				}
		}
		return false;
	}

	/**
	 * Labels and fills the fields for the selected type: a class has constructors, a job stream is
	 * picked from the streams of JDPJobs.
	 */
	void showObjectType() {
		String type = getObjectType();
		OBJECTLabel1.setText(type.equals("A") ? "Application:" : type.equals("J") ? "Job Stream:" : "Class Name:");
		OBJECT1.clear();
		if (type.equals("J")) {
			jaggSQL.loadSettings(user);
			OBJECT1.loadChoice(user, jaggSQL, "STREAMNAME", "STREAMNAME", "JDPJobs", "JDPSystem = '" + user.u.replace(user.JDPSystem, "'", "''") + "'");
		}
		OBJECTCONS1.clear();
		lastClassLoaded = "";
		if (type.equals("C")) OBJECTCONS1.enable();
		else OBJECTCONS1.disable();
		validate();
	}

	/**
	 * Loads the public constructors of the class as the server finds it, each as "(Type,Type)".
	 */
	public void loadconstructors(String className) {
		if (className.equals("") || className.equals(lastClassLoaded)) return;
		lastClassLoaded = className;
		Vector rows = new Vector();
		jaggSQL.loadSettings(user);
		jaggSQL.setFCTN("JavaBeanGetConstructors");
		jaggSQL.setFCTNP(className + ";");
		int rc = jaggSQL.execSQL("", rows);
		jaggSQL.setFCTN("");
		jaggSQL.setFCTNP("");
		OBJECTCONS1.clear();
		if (rc < 0) {
			lastClassLoaded = "";
			user.u.setSqlMessage(jaggSQL, className);
			return;
		}
		for (int i = 0; i < rows.size(); i++) {
			if (((String)rows.elementAt(i)).equals(" ")) continue;
			StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), jaggSQL.getSEP());
			st.nextToken();
			String cons = "(";
			while (st.hasMoreTokens()) {
				cons += convertParm(st.nextToken());
				if (st.hasMoreTokens()) cons += ",";
			}
			OBJECTCONS1.addItem(cons + ")");
		}
		OBJECTCONS1.layoutChoice();
	}

	/**
	 * A reflected type name in the form JDPActiveJob matches constructors by: java.* types lose
	 * their package, arrays get [].
	 */
	String convertParm(String parm) {
		if (parm.startsWith("[[L")) parm = parm.substring(3, parm.length() - 1) + "[][]";
		else if (parm.equals("[I")) parm = "int[]";
		else if (parm.equals("[Z")) parm = "boolean[]";
		else if (parm.equals("[C")) parm = "char[]";
		else if (parm.equals("[B")) parm = "byte[]";
		else if (parm.equals("[J")) parm = "long[]";
		else if (parm.equals("[S")) parm = "short[]";
		else if (parm.equals("[F")) parm = "float[]";
		else if (parm.equals("[D")) parm = "double[]";
		else if (parm.startsWith("[L")) parm = parm.substring(2, parm.length() - 1) + "[]";
		if (parm.startsWith("java")) parm = parm.substring(parm.lastIndexOf(".") + 1);
		return parm;
	}

	public String getObjectType() {
		String key = OBJECTTYPE1.getSelectedKey();
		return key == null ? "C" : key;
	}

	public void setObjectType(String s) {
		OBJECTTYPE1.selectKey(s);
		showObjectType();
	}

	public String getObject() {
		return OBJECT1.getText().trim();
	}

	public void setObject(String value) {
		OBJECT1.setText(value);
	}

	/**
	 * The selected constructor of a class, "" for the other types.
	 */
	public String getConstructor() {
		if (!getObjectType().equals("C") || OBJECTCONS1.getSelectedIndex() < 0) return "";
		return OBJECTCONS1.getSelectedItem();
	}

	/**
	 * Selects the constructor as it was stored; one the list does not hold yet is added to it.
	 */
	public void setConstructor(String s) {
		if (s.equals("")) return;
		if (OBJECTCONS1.getItem(s) < 0) OBJECTCONS1.addItem(s);
		OBJECTCONS1.select(s);
	}

	public String getParameters() {
		return OBJECTPARM1.getText();
	}

	public void setParameters(String s) {
		OBJECTPARM1.setText(s);
	}
}
