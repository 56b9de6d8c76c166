/*
 * Provides an AWT form for editing the class-level part of a JDPSourceItem (item type 0): name,
 * description, modifiers, superclass, interfaces, author, version and dates. InitClass must run
 * first, because it creates the fields and both combo boxes that every other method reads or
 * writes. setSourceItem copies an item into the fields, while getSourceItem and updateSourceItem
 * read them back, cleaning the name, superclass and interface text in place as they go.
 * handleEvent provides a Tab cycle over the upper fields and reports edits to the parent container
 * as a LOST_FOCUS event whose target is this panel.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

 public class JDPDefineClass extends JDPClassLayout {
	/**
	 * Session object supplying the connection path, the shared helper u used for focus moves and
	 * the name check, and the gParm list this panel joins.
	 */
	JDPUser user;
	JDPJagg jaggSQL; 
	/**
	 * Receives the mouse enter, exit and move events that handleEvent passes on.
	 */
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;
	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPScrollPanel ScrollPanel1;
	Label Label1;
	Panel Panel2;
	TextField className;
	TextField classDesc;
	Label Label4;
	Panel Panel3;
	Checkbox publicCheck;
	Checkbox finalCheck;
	Checkbox abstractCheck;
	Label Label2;	
	Label Label6;
	Label Label7;
	Panel Panel5;
	JDPComboBox extendType;
	Vector valueextendType;
	Label Label5;
	JDPComboBox implType;
	Vector valueimplType;
	Panel Panel4;
	TextField authorName;
	Label Label9;
	TextField version;
	Panel Panel6;
	TextField createdDate;
	Label Label8;	
	TextField lastModDate;

public void InitClass(JDPUser puser,Panel panel,String args) {
	user = puser;
	moduleParameter = args;
	targetPanel = panel;
	jaggSQL = new JDPJagg(user.jaggPath);	
	setLayout(new BorderLayout());
	popuppanel = new JDPPopupMessage(user,this);
	add(popuppanel);
	JDPMaskEditMain = new JDPMaskEdit();
	Main = new Panel();
	ChiselPanel1 = new JDPChiselFramePanel(user,"Class Definition");
	Panel1 = new Panel();
	ScrollPanel1 = new JDPScrollPanel();
	Label1 = new Label("Name/Desc:",Label.LEFT);
	Panel2 = new Panel();
	className = new TextField("",15);
	classDesc = new TextField("",50);
	Label4 = new Label("",Label.LEFT);
	Panel3 = new Panel();
	publicCheck = new Checkbox("public");
	finalCheck = new Checkbox("final");
	abstractCheck = new Checkbox("abstract");
	Label2 = new Label("Extends:",Label.LEFT);
	Label6 = new Label("Author:",Label.LEFT);		
	Label7 = new Label("Created:",Label.LEFT);
	Panel5 = new Panel();
	// These helpers create extendType and implType, so they must run before the combos are added
	// to Panel5 below.
	extendTypeMain();
	Label5 = new Label("Implements:",Label.LEFT);
	implTypeMain();
	Panel4 = new Panel();
	authorName = new TextField("",13);
	Label9 = new Label("Version:",Label.LEFT);
	version = new TextField("",4);
	Panel6 = new Panel();
	createdDate = new TextField("",23);		
	Label8 = new Label("Last Modified:",Label.LEFT);
	lastModDate = new TextField("",23);

	Main.setLayout(new BorderLayout());
	this.add("Center",Main);
	Main.add("Center",ChiselPanel1);
	ChiselPanel1.add("Center",Panel1);
	Panel1.setLayout(new BorderLayout());
	Panel1.add("Center",ScrollPanel1);
	ScrollPanel1.add("Left",Label1);
	ScrollPanel1.add("Right",Panel2);
	Panel2.setLayout(new JDPLineLayout());
	Panel2.add("Left",className);
	Panel2.add("Left",classDesc);
	ScrollPanel1.add("Left",Label4);
	ScrollPanel1.add("Right",Panel3);
	Panel3.setLayout(new JDPLineLayout());
	Panel3.add("Left",publicCheck);
	Panel3.add("Left",finalCheck);
	Panel3.add("Left",abstractCheck);
	ScrollPanel1.add("Left",Label2);
	ScrollPanel1.add("Left",Label6);
	ScrollPanel1.add("Left",Label7);
	ScrollPanel1.add("Right",Panel5);
	Panel5.setLayout(new JDPLineLayout());
	Panel5.add("Left",extendType);
	Panel5.add("Left",Label5);
	Panel5.add("Left",implType);
	ScrollPanel1.add("Right",Panel4);
	Panel4.setLayout(new JDPLineLayout());
	Panel4.add("Left",authorName);
	Panel4.add("Left",Label9);
	Panel4.add("Left",version);
	ScrollPanel1.add("Right",Panel6);
	Panel6.setLayout(new JDPLineLayout());
	Panel6.add("Left",createdDate);
	Panel6.add("Left",Label8);
	Panel6.add("Left",lastModDate);	
	InitComponents();
	user.gParm.addElement(this);
}

/**
 * A true return consumes the event; every other case falls through to return false, leaving the
 * event to the parent's handling.
 */
public boolean handleEvent(Event event) {
	switch (event.id) {
		case Event.KEY_ACTION:
			break;
		case Event.KEY_PRESS:
			// Tab moves forward through the fields, Shift+Tab moves back
			if (event.key == Event.TAB && event.modifiers != Event.SHIFT_MASK) {
				// Forward order is className, classDesc, publicCheck, finalCheck, abstractCheck,
				// extendType, implType and back to className; the Shift branch below walks the
				// same cycle in reverse.
				if (event.target.equals(className)) {
					user.u.cursor(classDesc);
					return true;
				}
				if (event.target.equals(classDesc)) {
					user.u.cursor(publicCheck);
					return true;
				}
				if (event.target.equals(publicCheck)) {
					user.u.cursor(finalCheck);
					return true;
				}
				if (event.target.equals(finalCheck)) {
					user.u.cursor(abstractCheck);
					return true;
				}
				if (event.target.equals(abstractCheck)) {
					user.u.cursor(extendType);
					return true;
				}
				if (event.target.equals(extendType)) {
					user.u.cursor(implType);
					return true;
				}
				if (event.target.equals(implType)) {
					user.u.cursor(className);
					return true;
				}
			}		
			if (event.key == Event.TAB && event.modifiers == Event.SHIFT_MASK) {
				if (event.target.equals(className)) {
					user.u.cursor(implType);
					return true;	
				}
				if (event.target.equals(classDesc)) {
					user.u.cursor(className);
					return true;					
				}
				if (event.target.equals(publicCheck)) {
					user.u.cursor(classDesc);
					return true;					
				}				
				if (event.target.equals(finalCheck)) {
					user.u.cursor(publicCheck);
					return true;					
				}				
				if (event.target.equals(abstractCheck)) {
					user.u.cursor(finalCheck);
					return true;					
				}				
				if (event.target.equals(extendType)) {
					user.u.cursor(abstractCheck);
					return true;					
				}
				if (event.target.equals(implType)) {
					user.u.cursor(extendType);	
					return true;				
				}		
			}		
			break;
		case Event.MOUSE_DRAG:
			break;
		case Event.MOUSE_DOWN:
			break;
		case Event.MOUSE_UP:
			break;
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
		case Event.MOUSE_MOVE:
			// Passed on to popuppanel rather than handled here.
			popuppanel.postEvent(event);
			break;			
		case Event.WINDOW_DESTROY:
			break;			
		case Event.GOT_FOCUS:
			break;			
		case Event.LOST_FOCUS:
			// Leaving a text field or combo reports the change upward through sendLostFocus, and
			// the original focus event is consumed so it does not reach the parent as well.
			if (event.target.equals(className)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(classDesc)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(extendType)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(implType)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(authorName)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(version)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(createdDate)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(lastModDate)) {
				sendLostFocus();
				return true;
			}
			break;
		case Event.ACTION_EVENT:
			if (event.target.equals(publicCheck)) {
				sendLostFocus();			
				return true;
			}	
			// final and abstract exclude each other
			if (event.target.equals(finalCheck)) {
				// Ticking final clears abstract; unticking final leaves abstract as it is.
				if (finalCheck.getState() == true)
					abstractCheck.setState(false);
				sendLostFocus();			
				return true;
			}
			if (event.target.equals(abstractCheck)) {
				if (abstractCheck.getState() == true)
					finalCheck.setState(false);				
				sendLostFocus();
				return true;
			}
			if (event.target.equals(extendType)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(implType)) {
				sendLostFocus();
				return true;
			}
			
			break;
		case Event.SCROLL_ABSOLUTE:
			break;
		case Event.SCROLL_LINE_UP:
			break;			
		case Event.SCROLL_LINE_DOWN:
			break;			
		case Event.SCROLL_PAGE_UP:
			break;				
		case Event.SCROLL_PAGE_DOWN:
			break;				
	}
	return false;	
}

public void InitComponents() {
	jaggSQL.setKeepConnectionOpen(false);
}

public void setClassName(String value) {
	className.setText(value);
}

/**
 * Each delimiter character is dropped and the remaining tokens are joined directly, so "My Class!"
 * becomes "MyClass"; the cleaned text is written back to the field, which means this getter also
 * edits the form.
 */
public String getClassName() {

	// Strip blanks and punctuation from the entered name
	StringTokenizer st = new StringTokenizer(className.getText()," ,~!@#$%^&*()+=|\\`'\":;{}[]?/<>");
	String value = "";
	while (st.hasMoreTokens())
		value = value + st.nextToken();
	className.setText(value);	
	
	return className.getText();	
}

/**
 * Dots, underscores and hyphens are not delimiters, so a qualified name such as java.lang.Thread
 * passes through unchanged.
 */
public String getExtendType() {
	// Strip blanks and punctuation from the entered name
	StringTokenizer st = new StringTokenizer(extendType.getText()," ,~!@#$%^&*()+=|\\`'\":;{}[]?/<>");
	String value = "";
	while (st.hasMoreTokens())
		value = value + st.nextToken();
	extendType.setText(value);	
	
	return extendType.getText();
}

public void setExtendType(String value) {
	extendType.setText(value);
}

public void setPublic(boolean value) {

	publicCheck.setState(value);	
}

public boolean getPublic() {

	return publicCheck.getState();
}

public void setFinal(boolean value) {

	finalCheck.setState(value);	
}

public boolean getFinal() {

	return finalCheck.getState();
}

public void setAbstract(boolean value) {

	abstractCheck.setState(value);	
}

public boolean getAbstract() {

	return abstractCheck.getState();
}

/**
 * For example, "Runnable, Cloneable" gives "Runnable,Cloneable"; the 40-space default entry of
 * implType holds only delimiters and becomes the empty string.
 */
public String getImplementType() {
	// Clean the entered names and join them with commas
	StringTokenizer st = new StringTokenizer(implType.getText()," ,~!@#$%^&*()+=|\\`'\":;{}[]?/<>");
	String value = "";
	while (st.hasMoreTokens())
		if (!value.equals(""))
			value = value + "," + st.nextToken();
		else
			value = value + st.nextToken();
	implType.setText(value);	
	
	return implType.getText();
}

public void setImplementType(String value) {
	implType.setText(value);
}

public void setAuthor(String value) {
	authorName.setText(value);
}

/**
 * A null date clears the field; otherwise the Date.toString text is shown, and updateSourceItem
 * parses that text back.
 */
public void setCreated(Date value) {
	if (value != null)
		createdDate.setText(value.toString());
	else
		createdDate.setText("");
}

public void setLastModified(Date value) {
	if (value != null)
		lastModDate.setText(value.toString());
	else
		lastModDate.setText("");	
}

public void setClassDesc(String value) {
	classDesc.setText(value);
}

public String getClassDesc() {
	return classDesc.getText();
}

/**
 * Type 0 is also the value updateSourceItem writes; for any other type, the form keeps its current
 * contents.
 */
public void setSourceItem(JDPSourceItem item) {
	// only class items are shown here
	if (item.type != 0)
		return;
		
	setClassName(item.name);
	setExtendType(item.extendsClass);
	setPublic(item.ispublic);
	setFinal(item.isfinal);
	setAbstract(item.isabstract);
	
	// The vector is joined with commas, the same format getImplementType produces, so [Runnable,
	// Cloneable] shows as "Runnable,Cloneable"; a null vector clears the field.
	if (item.implementsClasses != null) {
		String value = "";
		for (int i = 0; i < item.implementsClasses.size(); i++) {
			if (i > 0)
				value = value + ",";	
			value = value + (String) item.implementsClasses.elementAt(i);
		}
		setImplementType(value);
	} else	
		setImplementType("");
	
	setAuthor(item.author);
	
	setCreated(item.created);
	setLastModified(item.lastModified);
	setVersion(item.version);
	setClassDesc(item.description);	
	
}

public void setVersion(String value) {
	
	version.setText(value);
}

public String getVersion() {

	return version.getText();
}

/**
 * Returns null when updateSourceItem rejects the class name.
 */
public JDPSourceItem getSourceItem() {
	return updateSourceItem(new JDPSourceItem());
}

/**
 * Posts a synthetic LOST_FOCUS event targeted at this panel to the parent container, so the parent
 * learns that something changed without tracking the individual components; the panel must already
 * be inside a container, or getParent yields null.
 */
public void sendLostFocus() {

	Event event = new Event(this, Event.LOST_FOCUS, null);
	getParent().postEvent(event);	
}

/**
 * type is set before the check, so when the className check fails and null is returned, the passed
 * item is already marked type 0 and its other fields are left untouched.
 */
public JDPSourceItem updateSourceItem(JDPSourceItem item) {
	item.type = 0;

	// The user.u.ischaracter check on className decides whether anything else is copied.
	if (!user.u.ischaracter(className,user.mainmsg))
		return null;
							
	// These getters clean the name, superclass and interface text and write it back to the fields
	// as a side effect.
	item.name = getClassName();
	
	item.extendsClass = getExtendType();
	
	item.ispublic = getPublic();
	item.isfinal = getFinal();
	item.isabstract = getAbstract();
	
	// getImplementType has already joined the names with commas, so splitting on commas alone
	// rebuilds the list: "Runnable,Cloneable" gives two entries, and empty text gives an empty,
	// non-null vector.
	StringTokenizer st = new StringTokenizer(getImplementType(),",");
	item.implementsClasses = new Vector();
	while (st.hasMoreTokens())
		item.implementsClasses.addElement(st.nextToken());
	
	item.version = getVersion();
	
	item.description = getClassDesc();
	item.author = getAuthor();
	
	// Empty date text leaves the item's date as it was; text the Date(String) constructor cannot
	// parse throws, and swallowing the exception has the same effect.
	if (!getCreatedDate().equals(""))
		try {
			item.created = new Date(getCreatedDate());
		} catch (Exception e) {}	
	if (!getLastModified().equals(""))
		try {
			item.lastModified = new Date(getLastModified());
		} catch (Exception e) {}

	return item;
}

/**
 * Only the field changes; the new time reaches a JDPSourceItem the next time updateSourceItem
 * runs.
 */
public void stampLastModifiedDate() {
	lastModDate.setText(new Date().toString());	
}

public String getAuthor() {

	return authorName.getText();
}

public String getCreatedDate() {

	return createdDate.getText();
}

public String getLastModified() {
	return lastModDate.getText();
}

/**
 * Creates the combo only if it is missing, then loads 20 entries: three base class names followed
 * by 17 empty strings.
 */
public void extendTypeMain() {
	if (extendType == null)
		extendType = new JDPComboBox(user);
	String[] items = new String[20];
	items[0] = "JDPServerModule";
	items[1] = "EntityBean";
	items[2] = "SessionBean";
	items[3] = "";
	items[4] = "";
	items[5] = "";
	items[6] = "";
	items[7] = "";
	items[8] = "";
	items[9] = "";
	items[10] = "";
	items[11] = "";
	items[12] = "";
	items[13] = "";
	items[14] = "";
	items[15] = "";
	items[16] = "";
	items[17] = "";	
	items[18] = "";	
	items[19] = "";	
	
	extendType.loadChoice(items);	
}

/**
 * The first entry, 40 spaces, is reduced to an empty string by getImplementType; it is followed by
 * Runnable and 18 empty strings.
 */
public void implTypeMain() {
	if (implType == null)
		implType = new JDPComboBox(user);
	String[] items = new String[20];
	items[0] = "                                        ";
	items[1] = "Runnable";
	items[2] = "";
	items[3] = "";
	items[4] = "";
	items[5] = "";
	items[6] = "";
	items[7] = "";
	items[8] = "";
	items[9] = "";
	items[10] = "";
	items[11] = "";
	items[12] = "";
	items[13] = "";
	items[14] = "";
	items[15] = "";
	items[16] = "";
	items[17] = "";
	items[18] = "";	
	items[19] = "";	
	
	implType.loadChoice(items);	
}
}
