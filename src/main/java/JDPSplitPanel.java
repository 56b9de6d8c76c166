import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 <b>JDPSplitPanel</b><br>
 <b>See Also:</b> JDPSplitLayout<br>
 JDPSplitPanel is a general-purpose panel which divides up another panel
 or applet into top-left, top-right, bottom-left and bottom-right parts,
 separated by dividers that can be dragged with the mouse.
 These individual parts can be accessed using the 
 getTopLeftComp, getTopRightComp, getBottomLeftComp and getBottomRightComp
 methods.
*/

public class JDPSplitPanel extends Panel 
{
                                          
  JDPUser user;
  /**
   * Static, so one activation result is shared by every split panel; each createPanel call
   * refreshes it from JDPUser.classactivated.
   */
  static boolean activated;
  JDPSplitLayout thisLayout;
  java.awt.Insets thisInsets;
  /**
   * These divider panels are created in createPanel, and the layout holds references to the same
   * two objects.
   */
  Panel dragXPanel,dragYPanel;
  int saveXpos,saveYpos;
  /**
   * Holds the divider background from before a press so it can be restored on mouse up. It is null
   * when no drag is in progress.
   */
  Color saveColor;
  boolean draggingXPanel,draggingYPanel;
  /** The PANEL_RESIZED event is an instance of the Event class, 
  whose target is the JDPSplitPanel object.
  It is posted to the parent container of the JDPSplitPanel when a
  divider has been dragged to a new position.*/
  public static final int PANEL_RESIZED = 10011;
  
  /**
   Set the percent of space given to the left panel.
   @see #getLeftPercentage
   @see #setTopPercentage
  */
  public void setLeftPercentage(float leftPercentage)
  {
	  thisLayout.setLeftPercentage(leftPercentage);
	  // Lay out and repaint at once so the new split shows without waiting for a repaint.
	  layout();
	  paintNow();
  }

  /**
   Get the percent of space given to the left panel.  
   @see #setLeftPercentage
   @see #getTopPercentage
  */
  public float getLeftPercentage()
  {
	  return thisLayout.getLeftPercentage();
  }

  /**
   Set the percent of space given to the top panel.
   @see #getTopPercentage
   @see #setLeftPercentage
  */
  public void setTopPercentage(float topPercentage)
  {
	  thisLayout.setTopPercentage(topPercentage);
	  layout();
	  paintNow();
  }

  private void paintNow()
  {
	  Graphics g = getGraphics();
	  if (g != null) {
		  try {
			  paintAll(g);
		  } finally {
			  g.dispose();
		  }
	  }
  }

  /**
   Get the percent of space given to the top panel.  
   @see #setTopPercentage
   @see #getLeftPercentage
  */
  public float getTopPercentage()
  {
	  return thisLayout.getTopPercentage();
  }
  
  /**
   Create a new JDPSplitPanel object using a JDPSplitLayout
   created with sizes 1 and 1.
  */
  public JDPSplitPanel(JDPUser user)
  {
  	this.createPanel(user,1,1);
  }

  /**
   Create a new JDPSplitPanel object using a JDPSplitLayout
   created with the given sizes.
   <p>Example:<pre> mypanel=new JDPSplitPanel(this,2,3);</pre>
  */
  public JDPSplitPanel(JDPUser user, int xSize, int ySize)
  { 
  	this.createPanel(user,xSize,ySize);
  }


  /**
   *******************************************************************************
   * Object accessor member functions                                            *
   *******************************************************************************
  */
  /**
   Makes it possible to treat the bottom-left panel as a Container.*/
  public Component getBottomLeftComp()
  {
    return thisLayout.lowerLeft;
  }
  
  /**
   Makes it possible to treat the bottom-right panel as a Container.*/
  public Component getBottomRightComp()
  {
    return thisLayout.lowerRight;
  } 
  /**
   Makes it possible to treat the top-left panel as a Container.*/
  public Component getTopLeftComp()
  {
    return thisLayout.upperLeft;
  }
  
  /**
   Makes it possible to treat the top-right panel as a Container.*/
  public Component getTopRightComp()
  {
    return thisLayout.upperRight;
  } 
  
  /**
  * Insets method accessor
  */
  public java.awt.Insets insets() {
    // Zero insets let the four parts and the dividers reach the panel's edges.
    return  thisInsets;
  }

  /**
   * Event handler routine
   <ul>
   <li> MOUSE_DOWN = Start of a mouse-drag resize</li>
   <li> MOUSE_DRAG = Do the drag resize</li>
   <li> MOUSE_UP = Stop the drag resize</li>
   <li> MOUSE_MOVE, MOUSE_ENTER, MOUSE_EXIT = Change mouse cursor</li>
   </ul>
   */
  public boolean handleEvent(Event evt)
  {
   // Events on a divider panel arrive here after AWT passes them up from that panel, translated
   // into this panel's coordinates. That is why evt.x and evt.y can go straight to the layout.
   switch (evt.id)
   {
    case Event.MOUSE_EXIT:
    	  if(evt.target.equals(thisLayout.dragXPanel)) {
	        // The resize cursor is kept while dragging, since the pointer often leaves the thin
	        // divider mid-drag.
	        if(!draggingXPanel) {
        		if(user.jdpMainWindow!=null)
        		  user.jdpMainWindow.setCursor(java.awt.Frame.DEFAULT_CURSOR);
	        	return true;
	        }
		  } else {
		    if(evt.target.equals(thisLayout.dragYPanel)) {
	        	if(!draggingYPanel) {
	        		if(user.jdpMainWindow!=null)
	        		  user.jdpMainWindow.setCursor(java.awt.Frame.DEFAULT_CURSOR);
	        		return true;
	        	}
			}
		  } 
   	  		   
      break;
    case Event.MOUSE_UP:
    	  // Only one divider is dragged at a time, and X is checked first.
    	  if(draggingXPanel) {
    	  	  thisLayout.dragXPanel.setBackground(saveColor);
			  thisLayout.dragXPanel.repaint();
			  saveColor=null;
			  // Cleared before the layout and repaint below, so later events no longer redraw the
			  // drag outline.
			  draggingXPanel=false;
    		  if(user.jdpMainWindow!=null)
    		    user.jdpMainWindow.setCursor(java.awt.Frame.DEFAULT_CURSOR);
    	  	  thisLayout.moveXdivider(evt.x);
  			  layout();
			  paintNow();
			  // Post an event the panel was resized
			  Event ev = new Event(this, JDPSplitPanel.PANEL_RESIZED, null);
			  // Posted only after a mouse drag; setLeftPercentage and setTopPercentage do not post
			  // it.
			  getParent().postEvent(ev);
    	  	  return true;
    	  } else {
    	  	if(draggingYPanel) {
    	  	  thisLayout.dragYPanel.setBackground(saveColor);
			  thisLayout.dragYPanel.repaint();
			  saveColor=null;
			  draggingYPanel=false;
    		  if(user.jdpMainWindow!=null)
    		    user.jdpMainWindow.setCursor(java.awt.Frame.DEFAULT_CURSOR);
    	  	  thisLayout.moveYdivider(evt.y);
  			  layout();
			  paintNow();
			  // Post an event the panel was resized
			  Event ev = new Event(this, JDPSplitPanel.PANEL_RESIZED, null);
			  getParent().postEvent(ev);
    	  	  return true;
    	  }	  
	  }
      break;
    case Event.MOUSE_DOWN:
    	if(evt.target.equals(thisLayout.dragXPanel)) {
    	  requestFocus();
    	  saveXpos=evt.x;
    	  // Only the first press saves the color, so a second press cannot store the darkened
    	  // color as the one to restore.
    	  if(saveColor==null)
    	  	saveColor=dragXPanel.getBackground();
		  thisLayout.dragXPanel.setBackground(JDPUtils.darker(getBackground()));
		  thisLayout.dragXPanel.repaint();
		  // Draw a little outline of the new panel
		  thisLayout.showXdragPanel(evt.x);
		  draggingXPanel=true;
    	  if(user.jdpMainWindow!=null)
		    user.jdpMainWindow.setCursor(java.awt.Frame.W_RESIZE_CURSOR);
		  return true;
    	} else {
		    if(evt.target.equals(thisLayout.dragYPanel)) {
    	  	  requestFocus();
    	  	  saveYpos=evt.y;
    	  	  if(saveColor==null)
    	  	    saveColor=thisLayout.dragYPanel.getBackground();
   			  thisLayout.dragYPanel.setBackground(JDPUtils.darker(getBackground()));
   			  thisLayout.dragYPanel.repaint();
    		  // Draw a little outline of the new panel
      		  thisLayout.showYdragPanel(evt.y);
		      draggingYPanel=true;
    	  	  if(user.jdpMainWindow!=null)
			    user.jdpMainWindow.setCursor(java.awt.Frame.S_RESIZE_CURSOR);
		      return true;
		    }
		 }	
    // A press on neither divider falls through to here, finds no divider and breaks.
    case Event.MOUSE_MOVE:
    case Event.MOUSE_ENTER:
    	if(evt.target.equals(thisLayout.dragXPanel))
    	{
    	  if(user.jdpMainWindow!=null)
		    user.jdpMainWindow.setCursor(java.awt.Frame.W_RESIZE_CURSOR);
		  return true;
        }
        if(evt.target.equals(thisLayout.dragYPanel)) 
        {
    	  if(user.jdpMainWindow!=null)
		    user.jdpMainWindow.setCursor(java.awt.Frame.S_RESIZE_CURSOR);
		  return true;
	    }
      break;
    case Event.MOUSE_DRAG:
    	if(draggingXPanel) {
		  thisLayout.showXdragPanel(evt.x);
		  return true;
		} else {
		  if(draggingYPanel) {
		  	thisLayout.showYdragPanel(evt.y);
		    return true;
		  }	
		}	
    // Reached by MOUSE_DRAG with no drag in progress and by every other event id. During a drag
    // the outline follows the event position.
    default:
      if(draggingXPanel)
		  thisLayout.showXdragPanel(evt.x);
      if(draggingYPanel) 
		      thisLayout.showYdragPanel(evt.y);
      break;
   }
    return  false;
  }
  
  void createPanel(JDPUser user,int xSize,int ySize) {
    this.user=user;
  	activated=JDPUser.classactivated;
    // Without activation this returns before the layout and divider panels are made, so thisLayout
    // stays null.
    if(!activated)
    {
      System.out.println("Software Violation - this class may only be used in "+
	   "conjunction with JDesignerPro.");       
      return;
    }
  	
    thisInsets=new Insets(0,0,0,0);
  	dragXPanel=new Panel();
  	dragYPanel=new Panel();
    thisLayout=new JDPSplitLayout(xSize,ySize);
    // The layout receives the divider references before they are added. handleEvent compares event
    // targets against these layout fields.
    thisLayout.dragXPanel=dragXPanel;
    thisLayout.dragYPanel=dragYPanel;
    setLayout(thisLayout);
    add(dragXPanel);
    add(dragYPanel);
  } 
  
}
