import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/**
 * Two-column label/field panel: components added with "Left" and "Right" are placed in rows by a
 * JDPRowLayout (see there; no name counts as "Left"). When the rows are higher than the panel, a
 * vertical scrollbar appears at the right and the rows scroll; a component that gets the focus is
 * scrolled into view.
 */
public class JDPScrollPanel extends Panel {

	private Panel content;
	private JDPRowLayout rows;
	private Scrollbar vbar;
	private int offset;

	public JDPScrollPanel() {
		scrollPanelMain();
	}

	/**
	 * The flag (the designer passes true) does not change the panel.
	 */
	public JDPScrollPanel(boolean flag) {
		scrollPanelMain();
	}

	private void scrollPanelMain() {
		setLayout(null);
		content = new Panel();
		rows = new JDPRowLayout();
		content.setLayout(rows);
		vbar = new Scrollbar(Scrollbar.VERTICAL);
		super.addImpl(content, null, -1);
		super.addImpl(vbar, null, -1);
		vbar.hide();
	}

	/**
	 * Every component added to the panel goes into its rows.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp == content || comp == vbar) {
			super.addImpl(comp, constraints, index);
			return;
		}
		if (!(constraints instanceof String)) constraints = "Left";
		content.add(comp, constraints, -1);
	}

	public void remove(Component comp) {
		if (comp != null && comp.getParent() == content)
			content.remove(comp);
		else
			super.remove(comp);
	}

	public void removeAll() {
		content.removeAll();
		offset = 0;
	}

	public int getLineCount() {
		return rows.leftc.length;
	}

	public Component getLeftComp(int n) {
		if (n < 0 || n >= rows.leftc.length) return null;
		return rows.leftc[n];
	}

	public Component getRightComp(int n) {
		if (n < 0 || n >= rows.rightc.length) return null;
		return rows.rightc[n];
	}

	public Dimension preferredSize() {
		Insets in = insets();
		Dimension d = content.preferredSize();
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	public Dimension minimumSize() {
		Insets in = insets();
		Dimension d = content.preferredSize();
		return new Dimension(d.width + in.left + in.right, in.top + in.bottom);
	}

	public void layout() {
		Insets in = insets();
		Dimension size = size();
		int vieww = size.width - in.left - in.right;
		int viewh = size.height - in.top - in.bottom;
		Dimension d = content.preferredSize();
		if (d.height > viewh && viewh > 0) {
			int sbw = vbar.preferredSize().width;
			vieww -= sbw;
			offset = Math.max(0, Math.min(offset, d.height - viewh));
			vbar.setValues(offset, viewh, 0, d.height);
			vbar.setLineIncrement(16);
			vbar.setPageIncrement(Math.max(viewh - 16, 16));
			vbar.reshape(in.left + vieww, in.top, sbw, viewh);
			vbar.show();
		} else {
			offset = 0;
			vbar.hide();
		}
		content.reshape(in.left, in.top - offset, Math.max(vieww, 0), Math.max(d.height, viewh));
	}

	private void scrollTo(int y) {
		offset = y;
		Insets in = insets();
		Rectangle r = content.bounds();
		content.move(r.x, in.top - offset);
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
			case Event.SCROLL_BEGIN:
			case Event.SCROLL_END:
				if (evt.target == vbar) {
					scrollTo(vbar.getValue());
					return true;
				}
				break;
			case Event.GOT_FOCUS:
				// bring a field that gets the focus into view
				if (vbar.isVisible() && evt.target instanceof Component) {
					Component c = (Component)evt.target;
					int y = 0;
					while (c != null && c.getParent() != content) {
						y += c.bounds().y;
						c = c.getParent();
					}
					if (c == null) break;
					Rectangle r = c.bounds();
					y += r.y;
					int viewh = size().height - insets().top - insets().bottom;
					int h = Math.min(((Component)evt.target).size().height, viewh);
					int newOffset = offset;
					if (y < offset) newOffset = y;
					else if (y + h > offset + viewh) newOffset = y + h - viewh;
					if (newOffset != offset) {
						vbar.setValue(newOffset);
						scrollTo(vbar.getValue());
					}
				}
				break;
		}
		return super.handleEvent(evt);
	}
}
