import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

/**
 * Holds one input field: the field is as wide as the wrapper and keeps its preferred height,
 * centered when the wrapper is higher (a row beside a higher label). The field's events pass on
 * through the wrapper.
 */
public class JDPWrapField extends Panel {

	private Component field;

	public JDPWrapField(JDPUser user, Component comp) {
		setLayout(null);
		field = comp;
		add(comp);
	}

	public Dimension preferredSize() {
		return field.preferredSize();
	}

	public Dimension minimumSize() {
		return field.minimumSize();
	}

	public void layout() {
		Dimension d = size();
		int h = Math.min(field.preferredSize().height, d.height);
		field.reshape(0, (d.height - h) / 2, d.width, h);
	}
}
