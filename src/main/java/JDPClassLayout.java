import java.awt.Panel;

/**
 * Base class of every application module. A module is created by class name from its menu entry
 * (or by the screen that embeds it) and started with InitClass(JDPUser user, Panel targetPanel,
 * String moduleParameter), which each subclass declares; the menu then shows it in targetPanel.
 * <p>
 * componentName is the name of the component a builder screen works on ("" when the module runs
 * on its own from the menu), moduleName the tag under which a module registers itself in
 * user.gParm (moduleName + componentName), thisBranch its node in the designer's object tree.
 * Subclasses that run a thread of their own override run().
 */
public class JDPClassLayout extends Panel implements Runnable {

	public JDPUser user;
	public Panel targetPanel;
	public String componentName = "";
	public String moduleName = "";
	public JDPTreeBranch thisBranch;

	public JDPClassLayout() {
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public void setThisBranch(JDPTreeBranch branch) {
		thisBranch = branch;
	}

	/**
	 * Reloads the module's settings; modules that keep settings override it.
	 */
	void refresh() {
	}

	public void run() {
	}
}
