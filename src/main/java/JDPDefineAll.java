/*
 * Hosts four source editors, for a class, constructor, method and variable, on a card panel and
 * routes work to whichever card is shown. setSourceItem chooses the card from the item's type code
 * 0 to 3 and hands the item to that editor. getSourceItem and updateSourceItem then find the
 * selected card by name and return null when none matches. Focus loss from any editor is re-posted
 * to the parent as focus loss from this panel, and mouse movement goes to the popup message panel.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;

public class JDPDefineAll extends JDPClassLayout {
    JDPUser user;
    JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;
	Panel Main;
	JDPCardPanel CardPanel1;
	JDPDefineClass defClass;
	JDPDefineConstructor defConstructor;
	JDPDefineMethod defMethod;
	JDPDefineVar defVariable;

	/**
	 * Each editor is initialised with the same user, parent and parameter before it is added. The
	 * card names used here must match those checked in getSourceItem and updateSourceItem, and the
	 * panel ends by adding itself to user.gParm.
	 */
	public void InitClass(JDPUser u, Panel parent, String s) {
		user=u;
		moduleParameter=s;
		targetPanel = parent;
		jaggSQL = new JDPJagg(user.jaggPath);

		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		CardPanel1 = new JDPCardPanel();
		defClass = new JDPDefineClass();
		defClass.InitClass(user, parent, s);
		defConstructor = new JDPDefineConstructor();
		defConstructor.InitClass(user, parent, s);
		defMethod = new JDPDefineMethod();
		defMethod.InitClass(user, parent, s);
		defVariable = new JDPDefineVar();
		defVariable.InitClass(user, parent, s);
		Main.setLayout(new BorderLayout());
		add("Center", Main);
		Main.add("Center", CardPanel1);

		CardPanel1.add("defClass", defClass);
		CardPanel1.add("defConstructor", defConstructor);
		CardPanel1.add("defMethod", defMethod);
		CardPanel1.add("defVariable", defVariable);
		InitComponents();
		user.gParm.addElement(this);

	}

    public boolean handleEvent(Event e) {
        switch(e.id) {
	        case Event.MOUSE_MOVE:
	        case Event.MOUSE_ENTER:
	        case Event.MOUSE_EXIT:
	            // Mouse movement is forwarded to the popup message panel, but false is returned so
	            // normal handling continues.
	            popuppanel.postEvent(e);
				return false;
		    case Event.LOST_FOCUS:
				// Focus loss from any of the four editors is consumed and replaced by one from
				// this panel.
				if (e.target.equals(defClass)) {
                	sendLostFocus();
		    		return true;
				} else if (e.target.equals(defConstructor)) {
                	sendLostFocus();
		    		return true;
				} else if (e.target.equals(defMethod)) {
                	sendLostFocus();
		    		return true;
				} else if (e.target.equals(defVariable)) {
                	sendLostFocus();
		    		return true;
				}
				break;
		}
		return false;
    }

    public void InitComponents() {
		// The database helper is told not to keep its connection open between calls.
		jaggSQL.setKeepConnectionOpen(false);
    }

	public void setSourceItem(JDPSourceItem anItem) {
		if (anItem == null) return;
		// Types outside 0 to 3 leave the shown card and every editor unchanged.
		if (anItem.type == 0) {
			defClass.setSourceItem(anItem);
			CardPanel1.setSelectedComp("defClass");
		} else if (anItem.type == 1) {
			defConstructor.setSourceItem(anItem);
			CardPanel1.setSelectedComp("defConstructor");
		} else if (anItem.type == 2) {
			defMethod.setSourceItem(anItem);
			CardPanel1.setSelectedComp("defMethod");
		} else if (anItem.type == 3) {
			defVariable.setSourceItem(anItem);
			CardPanel1.setSelectedComp("defVariable");
		}
	}

	public JDPSourceItem getSourceItem() {
		JDPSourceItem result;
	    if (CardPanel1.getSelectedComp().equals("defClass")) 
			result = defClass.getSourceItem();
		else if (CardPanel1.getSelectedComp().equals("defConstructor")) 
			result = defConstructor.getSourceItem();
		else if (CardPanel1.getSelectedComp().equals("defMethod")) 
			result = defMethod.getSourceItem();
		else if (CardPanel1.getSelectedComp().equals("defVariable")) 
			result = defVariable.getSourceItem();
		else return null;
	return result;
	}

	/**
	 * Needs a parent container; the new event names this panel as its target, so listeners above
	 * see one component rather than the inner editor.
	 */
	public void sendLostFocus() {
		Event evt;
		Container parent;

		//create lostfocus Event object
		evt = new Event(this, Event.LOST_FOCUS, null);

		parent=getParent();
		parent.postEvent(evt);
	}

	public JDPSourceItem updateSourceItem(JDPSourceItem anItem) {
		JDPSourceItem result;
		if (CardPanel1.getSelectedComp().equals("defClass")) 
			result = defClass.updateSourceItem(anItem);
		else if (CardPanel1.getSelectedComp().equals("defConstructor")) 
			result = defConstructor.updateSourceItem(anItem);
		else if (CardPanel1.getSelectedComp().equals("defMethod")) 
			result = defMethod.updateSourceItem(anItem);
		else if (CardPanel1.getSelectedComp().equals("defVariable")) 
			result = defVariable.updateSourceItem(anItem);
		else return null;
	return result;
	}
}
