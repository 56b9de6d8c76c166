/*
 * Provides an AWT form for editing a constructor entry of a JDPSourceItem (item type 1): a
 * description, a public flag and a parameter grid with type, name and description columns.
 * InitClass builds the components and configures the grid, and then InitComponents loads a fixed
 * list of parameter types that the grid offers as a pull-down. setSourceItem spreads the item's
 * three parameter vectors over the grid columns, and updateSourceItem reads each column back
 * separately, stopping at that column's first empty cell. Edits are reported to the parent
 * container as a LOST_FOCUS event whose target is this panel.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

 public class JDPDefineConstructor extends JDPClassLayout {
	JDPUser user;
	JDPJagg jaggSQL; 
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;	
	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPScrollPanel ScrollPanel1;
	Label Label3;
	Panel Panel3;
	TextField constructorDesc;
	Checkbox publicCheck;
	Panel Panel4;
	/**
	 * Column 0 holds parameter types, column 1 names and column 2 descriptions; row i describes
	 * parameter i.
	 */
	JDPTextGrid paramGrid;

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
	ChiselPanel1 = new JDPChiselFramePanel(user,"Constructor Definition");
	Panel1 = new Panel();
	ScrollPanel1 = new JDPScrollPanel();
	Label3 = new Label("Description:",Label.LEFT);
	Panel3 = new Panel();
	constructorDesc = new TextField("",50);
	publicCheck = new Checkbox("public");
	Panel4 = new Panel();
	paramGrid = new JDPTextGrid(user);
	
	Main.setLayout(new BorderLayout());
	this.add("Center",Main);
	Main.add("Center",ChiselPanel1);
	ChiselPanel1.add("Center",Panel1);
	Panel1.setLayout(new BorderLayout());
	Panel1.add("North",ScrollPanel1);
	ScrollPanel1.add("Left",Label3);
	ScrollPanel1.add("Right",Panel3);
	Panel3.setLayout(new JDPLineLayout());
	Panel3.add("Left",constructorDesc);
	Panel3.add("Left",publicCheck);
	Panel1.add("Center",Panel4);
	Panel4.setLayout(new BorderLayout());
	Panel4.add("North",paramGrid);
	paramGrid.setTableDimensions(3,50);
	paramGrid.setRowHeaderOn(false);
	paramGrid.setColumnHeader(0,"Parameter Type");
	paramGrid.setColumnHeader(1,"Name");
	paramGrid.setColumnHeader(2,"Description");
	paramGrid.setColumnWidth(0,100);
	paramGrid.setColumnWidth(1,100);
	paramGrid.setColumnWidth(2,1000);
	paramGrid.setMinimumHeight(91);
	paramGrid.setColumnHeaderStyle(0,Label.LEFT);
	paramGrid.setColumnHeaderStyle(1,Label.LEFT);
	paramGrid.setColumnHeaderStyle(2,Label.LEFT);	
	// Only the type column is a pull-down; its list comes from loadParameterTypes, which
	// InitComponents calls after this setup.
	paramGrid.setPullDownCol(0,true);
	paramGrid.setScrollSouthDisabled(true);	
	InitComponents();
	user.gParm.addElement(this);
}

public boolean handleEvent(Event event) {
	switch (event.id) {
		case Event.KEY_ACTION:
			break;
		case Event.KEY_PRESS:
			// Tab and Shift+Tab switch between the two fields
			if (event.key == Event.TAB && event.modifiers != Event.SHIFT_MASK) {
				if (event.target.equals(constructorDesc)) {
					user.u.cursor(publicCheck);			
					return true;
				}
				if (event.target.equals(publicCheck)) {
					user.u.cursor(constructorDesc);
					return true;
				}
			}		
			if (event.key == Event.TAB && event.modifiers == Event.SHIFT_MASK) {
				if (event.target.equals(constructorDesc)) {
					user.u.cursor(publicCheck);
					return true;
				}
				if (event.target.equals(publicCheck)) {
					user.u.cursor(constructorDesc);
					return true;
				}					
			}		
			break;
		case Event.KEY_RELEASE:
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
			popuppanel.postEvent(event);
			break;			
		case Event.WINDOW_DESTROY:
			break;			
		case Event.GOT_FOCUS:
			break;			
		case Event.LOST_FOCUS:
			// Leaving the description field or the grid is reported upward through sendLostFocus
			// and consumed here.
			if (event.target.equals(constructorDesc)) {
				sendLostFocus();
				return true;
			}
			if (event.target.equals(paramGrid)) {
				sendLostFocus();
				return true;
			}
			break;
		case Event.ACTION_EVENT:
			if (event.target.equals(publicCheck)) {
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

/**
 * Runs after InitClass has configured paramGrid, because loadParameterTypes works on that grid.
 */
public void InitComponents() {
	jaggSQL.setKeepConnectionOpen(false);
	loadParameterTypes();
}

public void setPublic(boolean value) {

	publicCheck.setState(value);	
}

public boolean getPublic() {

	return publicCheck.getState();
}

public void setConstructorDesc(String value) {
	constructorDesc.setText(value);
}

public String getConstructorDesc() {
	return constructorDesc.getText();
}

// Fills the column from the vector and clears the remaining rows
public void setParameterTypes(Vector value) {
	// i carries over from the fill loop: a two-element vector sets rows 0 and 1, and the second
	// loop blanks rows 2 onward, while a null vector blanks the whole column from row 0.
	int i = 0;
	if (value != null)
		for (i = 0; i < value.size(); i++)
			paramGrid.setText((String) value.elementAt(i),0,i);		
	for ( ; i < paramGrid.getTableRows(); i++)
		paramGrid.setText("",0,i);	
}

/**
 * Same fill-then-clear pattern as setParameterTypes, applied to name column 1.
 */
public void setParameterNames(Vector value) {
	int i = 0;
	if (value != null)
		for (i = 0; i < value.size(); i++)
			paramGrid.setText((String) value.elementAt(i),1,i);		
	for ( ; i < paramGrid.getTableRows(); i++)
		paramGrid.setText("",1,i);	
}

public void setParameterDescriptions(Vector value) {
	int i = 0;
	if (value != null)
		for (i = 0; i < value.size(); i++)
			paramGrid.setText((String) value.elementAt(i),2,i);		
	for ( ; i < paramGrid.getTableRows(); i++)
		paramGrid.setText("",2,i);	
}

// Collects the column up to the first empty row
public Vector getParameterTypes() {
	// Columns are read independently, so types "int","String" with names "a","" give two types but
	// one name; filled rows after the first blank are ignored.
	Vector result = new Vector();
	for (int i = 0; i < paramGrid.getTableRows(); i++) {
		if (!paramGrid.getText(0,i).equals(""))
			result.addElement(paramGrid.getText(0,i));
		else
			break;
	}
	return result;
}

public Vector getParameterNames() {
	Vector result = new Vector();
	for (int i = 0; i < paramGrid.getTableRows(); i++) {
		if (!paramGrid.getText(1,i).equals(""))
			result.addElement(paramGrid.getText(1,i));
		else
			break;
	}
	return result;
}

public Vector getParameterDescriptions() {
	Vector result = new Vector();
	for (int i = 0; i < paramGrid.getTableRows(); i++) {
		if (!paramGrid.getText(2,i).equals(""))
			result.addElement(paramGrid.getText(2,i));
		else
			break;	
	}
	return result;
}

/**
 * Builds a java.awt.List of six fixed type names and, after newTable, passes it to the grid
 * through setPullDownList.
 */
public void loadParameterTypes() {
	List lst = new List();
	lst.addItem("int");	
	lst.addItem("boolean");
	lst.addItem("String");
	lst.addItem("long");
	lst.addItem("float");
	lst.addItem("JDPJob");
	
	paramGrid.newTable();
	paramGrid.setPullDownColType(0,0);
	paramGrid.setPullDownList(0,0,lst);	
}

/**
 * Type 1 is also the value updateSourceItem writes; other types leave the form untouched, and null
 * parameter vectors clear their columns.
 */
public void setSourceItem(JDPSourceItem item) {
	// only constructor items are shown here
	if (item.type != 1)
		return;
		
	setPublic(item.ispublic);
	
	setParameterTypes(item.parmTypes);
	setParameterNames(item.parmNames);
	setParameterDescriptions(item.parmDescs);
	setConstructorDesc(item.description);
}

public JDPSourceItem getSourceItem() {
	return updateSourceItem(new JDPSourceItem());
}

/**
 * Posts a LOST_FOCUS event targeted at this panel to the parent container, which must exist, or
 * getParent yields null.
 */
public void sendLostFocus() {

	Event event = new Event(this, Event.LOST_FOCUS, null);
	getParent().postEvent(event);	
}

/**
 * No validation is done, so this never returns null; the three parameter vectors are built fresh
 * and may differ in length.
 */
public JDPSourceItem updateSourceItem(JDPSourceItem item) {
	item.type = 1;
		
	item.ispublic = getPublic();
	
	item.parmTypes = getParameterTypes();
	item.parmNames = getParameterNames();
	item.parmDescs = getParameterDescriptions();
	
	item.description = getConstructorDesc();

	return item;
}
}
