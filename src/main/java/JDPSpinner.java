/*
 * Integer entry field with up and down arrow buttons stacked to the right of a text field. The
 * text field holds the value as text: setValue clamps to minValue..maxValue before writing it, and
 * getValue parses it back, reading 0 when it is not a number. handleEvent turns arrow clicks into
 * a step of one followed by a new ACTION_EVENT from the spinner itself, and it reverts typed text
 * that stops parsing.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;

public class JDPSpinner extends Panel {
    JDPButton		upButton,downButton;
    TextField		text;
    int			lastValue;
    int			minValue = -99999999;
    int			maxValue = 99999999;
    Font		currentFont;
    Color		fgColor,bgColor;
    public void setValue(int value) {
	if (value > maxValue) value = maxValue;
	if (value < minValue) value = minValue;
	text.setText(Integer.toString(value));
    }
    public void setBackground(Color setBack) {
	bgColor = setBack;
	text.setBackground(setBack);
	// A white background goes to the text field but not to the arrow buttons.
	if (!setBack.equals(Color.white)) { upButton.setBackground(setBack); }
	if (!setBack.equals(Color.white)) { downButton.setBackground(setBack); }
    }
    public Color getBackground() {
	Color p = bgColor;
    	if (p != null) return(p);
	Component c = getParent();
	if (c != null) return(c.getBackground());
	return(null);
    }
    public int getValue() {
	String textString = text.getText();
	try { return(Integer.parseInt(textString)); } catch (Exception e) {}
	return(0);
    }
    public void setMinValue(int val) {
	// The current value is clamped while the old bounds are still in force, and only then is the
	// new lower bound stored; setMaxValue works the same way.
	if (getValue() < val) setValue(val);
	minValue = val;
    }
    public int getMinValue() {
	return (minValue);
    }
    public void setEditable(boolean setIt) {
	text.setEditable(setIt);
    }
    public boolean getEditable() {
	return(text.isEditable());
    }
    public void setMaxValue(int val) {
	if (getValue() > val) setValue(val);
	maxValue = val;
    }
    public void setFont(Font setFont) {
	currentFont = setFont;
	text.setFont(setFont);
    }
    public Font getFont() {
	Font p = currentFont;
    	if (p != null) return(p);
	Component c = getParent();
	if (c != null) return(c.getFont());
	return(null);
    }
    public int getMaxValue() {
	return (maxValue);
    }
    public void enable() {
	setEnabled(true);
    }
    public void disable() {
	setEnabled(false);
    }
    public JDPSpinner() {
	super();
	initSpinner(null,"",20);
    }
    public JDPSpinner(JDPUser setUser) {
	super();
	initSpinner(setUser,"",20);
    }
    public JDPSpinner(JDPUser setUser,int cols) {
	super();
	initSpinner(setUser,"",cols);
    }
    public JDPSpinner(JDPUser setUser,String setText, int cols) {
	super();
	initSpinner(setUser,setText,cols);
    }
    void initSpinner(JDPUser setUser,String setText, int cols) {
	// 3 = up arrow, 4 = down arrow
	upButton = new JDPButton(3);
	downButton = new JDPButton(4);
	text = new TextField(setText,cols);
	setLayout(new BorderLayout());
	Container temp = new Panel();
	temp.setLayout(new GridLayout(2,1));
	upButton = new JDPButton(3);
	downButton = new JDPButton(4);
	temp.add(upButton);
	temp.add(downButton);
	add("East",temp);
	add("Center",text);
    }
    public int getColumns() {
        return(text.getColumns());
    }
    public boolean handleEvent(Event ev) {
	// Events the spinner posts are retargeted to itself; returning false lets them pass on to the
	// parent instead of being handled again.
	if (ev.target.equals(this)) return(false);
	// Non-action events from the arrow buttons are consumed.
	if (ev.target instanceof Button && ev.id != Event.ACTION_EVENT) return(true);
	switch (ev.id) {
	    case Event.ACTION_EVENT:
		if (ev.target.equals(upButton)) {
		    // The step is clamped, so at maxValue the value stays put, but the event is still
		    // posted with Event.UP as its key and the value as an Integer argument.
		    setValue(getValue()+1);
		    postEvent(new Event(this,new Date().getTime(),Event.ACTION_EVENT,0,0,Event.UP,0,(Object)(new Integer(getValue()))));
		    return(true);
		} else if (ev.target.equals(downButton)) {
		    setValue(getValue()-1);
		    postEvent(new Event(this,new Date().getTime(),Event.ACTION_EVENT,0,0,Event.DOWN,0,(Object)(new Integer(getValue()))));
		    return(true);
		} else {
	    	    // Other actions, such as Enter in the text field, are re-posted as coming from the
	    	    // spinner.
	    	    ev.target = this;
	    	    postEvent(ev);
		}
	    	return(true);
	    default:
		ev.target = this;
		super.handleEvent(ev);
		// Other events, typically keystrokes, go to the superclass first. Afterwards, text that
		// parses is stored in lastValue, and text that does not, such as "12a", is replaced by the
		// last good value. Typed numbers are not clamped here.
		try { lastValue = Integer.parseInt(text.getText()); } catch (Exception e) { setValue(lastValue); }
		return(false);
	}
    }
    public void setForeground(Color setFore) {
	fgColor = setFore;
	text.setForeground(setFore);
	upButton.setForeground(setFore);
	downButton.setForeground(setFore);
    }
    public Color getForeground() {
	Color p = fgColor;
    	if (p != null) return(p);
	Component c = getParent();
	if (c != null) return(c.getForeground());
	return(null);
    }
    public void setEnabled(boolean setIt) {
	if (setIt) {
	    text.enable();
	    upButton.enable();
	    downButton.enable();
	} else {
	    text.disable();
	    upButton.disable();
	    downButton.disable();
	}
    }
    public boolean getEnabled() {
	return(text.isEnabled());
    }
    public void setText(String s) {
	// Text that is not an integer is ignored and leaves the value unchanged.
	try { setValue(Integer.parseInt(s)); } catch (Exception e) {}
    }
    public String getText() {
	return (text.getText());
    }
}
