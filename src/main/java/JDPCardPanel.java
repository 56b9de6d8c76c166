/*
 * A CardLayout panel that records each card's name in tab, in the order the cards were added, so
 * that the names can be listed and the shown card reported. add records the name before adding the
 * component. remove by index keeps tab in step, and removeAll resets it. setSelectedComp shows a
 * card by name and remembers that name as the current selection.
 */
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Panel;
import java.util.Vector;

public class JDPCardPanel extends Panel
	{
  Vector tab;
  static boolean activated;

  /**
   * Empty until setSelectedComp succeeds with an added name.
   */
  String thisPanelName = "";
  
  public void removeAll()
  	{
  	tab = new Vector();
  	super.removeAll();
  	}
	
  public Component add(String name, Component comp)
  	{
    tab.addElement(name);
    return super.add(name, comp);
  	}

  public JDPCardPanel()
    {
    // When this flag is false the constructor returns early, so tab stays null and no CardLayout
    // is set.
    activated = JDPUser.classactivated;

    if (!activated)
  		{
  		System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
		  return;
    	}

		tab = new Vector();
    setLayout(new CardLayout());
  	}
  
  public void setSelectedComp(String newcomp)
  	{
  	try
  		{
	    ((CardLayout)getLayout()).show(this, newcomp);
  		// The name is kept only if it belongs to an added card and show() did not throw.
  		if (tab.contains(newcomp))
  			{
  			thisPanelName = newcomp;
  			}
  		}
  	catch (Exception e)
  		{
  		e.printStackTrace();
			}
  	}

  public String getSelectedComp()
  	{
  	return thisPanelName;
  	}
  
  public String[] getCompNames()
  	{
  	String[] s = new String[tab.size()];
  	for (int i = 0; i < tab.size(); i++)
  		{
  		s[i] = (String)tab.elementAt(i);
  		}
  	return s;
  	}
  
	public void remove(int index)
		{
		if (index < tab.size() && index >= 0)
			{
			tab.removeElementAt(index);
			}
		// The component is removed even when the index is outside tab.
		super.remove(index);
		}
  
	}
