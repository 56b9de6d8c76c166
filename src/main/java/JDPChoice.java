/*
 * Wraps one non-editable JDPComboBox in an AWT Panel so it works as a drop-down choice, and nearly
 * every public method forwards to that combo box. Both constructors place the combo box in the
 * North slot of a BorderLayout. Loading items, or adding the first item, selects entry 0. Font and
 * colours are cached here and pushed down to the combo box, and the getters fall back to the
 * parent's values. Events from the combo box are re-posted with this panel as their source.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;

/**
 * A Choice widget loaded from a JDPJagg data array
 * Requires JDPJagg, JDPComboBox classes
 */

public class JDPChoice extends Panel
{
	/**
	 * The only child component; every constructor creates it, so the forwarding methods rely on it
	 * being non-null.
	 */
	JDPComboBox thisChoice;
	Font currentFont;
	Color fgColor,bgColor;

	public String getSelectedItem() { return thisChoice.getSelectedItem(); }
	public int countItems() { return thisChoice.getItemCount(); }
	public void sortItems() { if (thisChoice != null) thisChoice.sortItems(); }
	public void select(int n) { thisChoice.select(n); }
	public void select(String s) { thisChoice.select(s); } 
	public int getItemCount() { return thisChoice.getItemCount(); }
	public void enable() { thisChoice.enable(); }
	public void disable() { thisChoice.disable(); }
	public void setMinimumHeight(int height) { thisChoice.setMinimumHeight(height); }
	public void selectKey(String key) { thisChoice.selectKey(key); }
	public String getItemForKey(String theKey){ return thisChoice.getItemForKey(theKey); }
	public Dimension preferredSize() { return thisChoice.preferredSize(); }
	public int getMinimumHeight() { return thisChoice.getMinimumHeight(); }
	public void setMaximumWidth(int width ) { thisChoice.setMaximumWidth(width ); }
	public int getMaximumWidth() { return thisChoice.getMaximumWidth(); }
	public void remove( int pos ) { thisChoice.remove( pos ); }
	public void remove( String key ) { thisChoice.remove( key ); }

	public JDPChoice() {
		super();
		this.setLayout(new BorderLayout());
		// Built with no user; the other constructor passes its JDPUser through, and the other
		// arguments are the same.
		thisChoice = new JDPComboBox(null,"",10);
		thisChoice.setEditable(false);
		// In the North slot the combo box keeps its preferred height instead of stretching to fill
		// the panel.
		this.add("North",thisChoice);
	}

	public JDPChoice(JDPUser u) {
		super();
		this.setLayout(new BorderLayout());
		thisChoice = new JDPComboBox(u,"",10);
		thisChoice.setEditable(false);
		this.add("North",thisChoice);
	}

	public void loadChoice(JDPUser u, JDPJagg j, String table, String key, String value, String where)
	{
		thisChoice.loadChoice(u,j,table,key,value,where);
		// Selects the first loaded row so there is a current item right after loading.
		select(0);
	}

	public void loadChoice(String al[],String kv[])
	{
		thisChoice.loadChoice(al,kv);
		select(0);
	}

	public void layoutChoice()
	/* call default Panel functions */
	{
		// Lays out and repaints the whole parent, so the size of this panel is updated among its
		// siblings; with no parent, only this panel is redone.
		if(this.getParent() != null)
		{
			getParent().layout();
			getParent().paintAll(getParent().getGraphics());
		}
		else
		{
			this.layout();
			this.paintAll(this.getGraphics());
		}
	}

	public void setBackground(Color c)
	{
		bgColor = c;
		thisChoice.setBackground(c);
	}

	public Color getBackground()
	{
		// Returns the colour set through setBackground if there is one, otherwise the parent's
		// colour, or null when there is no parent.
		if (bgColor != null) return bgColor;
		Component p = this.getParent();
		return (p!=null? p.getBackground(): null);
	}

	public String getItem(int pos) { return thisChoice.getItem(pos); }
	public int getItem(String theKey) { return thisChoice.getItem(theKey); }
	public Dimension minimumSize() { return thisChoice.minimumSize(); }
	public String getItemKey(String theKey) { return thisChoice.getItemKey(theKey); }

	public void setFont(Font f)
	{
		currentFont = f;
		thisChoice.setFont(f);
	}

	public Font getFont()
	{
		if (currentFont != null) return currentFont;
		Component p = this.getParent();
		return (p != null? p.getFont(): null);

	}

	public void addItem(String theValue)
	{
		thisChoice.addItem(theValue);
		// Selects only when this is the first item; later additions keep the current selection.
		if (this.getItemCount() == 1) this.select(0);
	}

	public void addItem(String theKey,String theValue)
	{
		thisChoice.addItem(theKey,theValue);
		if (this.getItemCount() == 1) this.select(0);
	}

	public void setMinimumWidth(int width) { thisChoice.setMinimumWidth(width); }
	public int getMinimumWidth() { return thisChoice.getMinimumWidth(); }
	public int getSelectedIndex() { return thisChoice.getSelectedIndex(); }
	public void setMaximumHeight(int height ) { thisChoice.setMaximumHeight(height ); }

	public void clear()
	{
		thisChoice.clear();
		// Removes the items and also empties the combo box's text.
		thisChoice.setText("");
	}

	public int getMaximumHeight() { return thisChoice.getMaximumHeight(); }
	public String getSelectedKey() { return thisChoice.getSelectedKey(); }
	public void setEnabled(boolean e) { thisChoice.setEnabled(e); }
	public boolean getEnabled() { return thisChoice.getEnabled(); }
	public String [] getSelectedKeyValue() { return thisChoice.getSelectedKeyValue(); }

	public void setForeground(Color c)
	{
		fgColor = c;
		thisChoice.setForeground(c);
	}

	public Color getForeground()
	{
		if (fgColor != null) return fgColor;
		Component p = this.getParent();
		return (p != null? p.getForeground(): null);
	}

	public boolean handleEvent(Event e)
	{
		// Events from the combo box become a new Event whose target is this panel, with time, id,
		// coordinates, key and modifiers copied. Returning true ends handling of the original
		// event. Events aimed at this panel return false so they pass on, and any other target is
		// consumed.
		if (e.target.equals(thisChoice))
		{
			postEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers));
			return(true);
		}
		else if (e.target.equals(this)) { return(false); }
		else { return(true); }
	}
}
