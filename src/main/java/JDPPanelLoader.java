import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;

/**
 * The panel that a module is loaded into. The module (the first component added, or the next one
 * added after it left) fills the panel. Widgets of the module climb their parents to this panel
 * (JDPWhereClause) and add their popup help to it: such later components go on top of the module
 * and keep the place they give themselves, so adding them never displaces the module.
 */
public class JDPPanelLoader extends Panel {

	private Component module;

	public JDPPanelLoader() {
		setLayout(null);
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		if (module == null || module.getParent() != this || module == comp) {
			module = comp;
			super.addImpl(comp, constraints, -1);
		} else {
			super.addImpl(comp, constraints, 0);
		}
	}

	public Dimension preferredSize() {
		Insets in = insets();
		Dimension d = (module != null && module.getParent() == this) ? module.preferredSize() : new Dimension(0, 0);
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public void layout() {
		if (module == null || module.getParent() != this) return;
		Insets in = insets();
		Dimension d = size();
		module.reshape(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
	}
}
