import java.util.Vector;

/**
 * Fills a layout template (Applications/Layouts/JDPLayout<n>.java, loaded by JDPGenerateSource)
 * for one component of the designer. setHandle hands it the builder panels of the component
 * (JDPSelectDSN, JDPSelectTable, JDPSelectColumns, settings and layout panels) and
 * setLayoutName the template's name; parseSource returns the template with the component's
 * values in place of its tags.
 */
public class JDPLayoutGenerator {

	JDPUser user;
	Vector handles = new Vector();
	String layoutName = "";

	public JDPLayoutGenerator(JDPUser user, Object o1, Object o2) {
		this.user = user;
	}

	/**
	 * Keeps the panel, replacing an earlier one of the same class.
	 */
	public void setHandle(JDPClassLayout handle) {
		if (handle == null)
			return;
		for (int i = 0; i < handles.size(); i++)
			if (handles.elementAt(i).getClass() == handle.getClass()) {
				handles.setElementAt(handle, i);
				return;
			}
		handles.addElement(handle);
	}

	public void setLayoutName(String s) {
		layoutName = s;
	}

	/**
	 * Ready once a panel has been handed in.
	 */
	public boolean readyToBuild() {
		return handles.size() > 0;
	}

	/**
	 * The template with the component's name in place of <componentName>.
	 */
	public String parseSource(String methodSource) {
		JDPClassLayout first = (JDPClassLayout)handles.elementAt(0);
		return user.u.replace(methodSource, "<componentName>", first.componentName);
	}
}
