/*
 * A form for defining one global variable: a name field, a type combo box, a description field and
 * five modifier checkboxes. InitClass builds the components and nests them, then registers the
 * panel with the user. setSourceItem fills the form from a source item, and getSourceItem or
 * updateSourceItem copy the form back into an item, stripping punctuation from the name and type
 * as they are read. Edits, checkbox actions and focus loss in any field are passed up to the
 * parent as a LOST_FOCUS event whose target is this panel. Tab and Shift+Tab move the cursor
 * around a fixed ring of controls.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPDefineVar extends JDPClassLayout
{

   /**
    * Supplies jaggPath for the connection, the cursor helper user.u used by Tab handling, and the
    * gParm vector this panel adds itself to.
    */
   JDPUser         user;    
   /**
    * Built from the user's jaggPath in InitClass; InitComponents then switches off keeping its
    * connection open.
    */
   JDPJagg         jaggSQL;           
   /**
    * Receives the mouse move, enter and exit events that handleEvent forwards.
    */
   JDPPopupMessage popuppanel;        
   JDPMaskEdit     JDPMaskEditMain;

   String          moduleParameter;    
   /**
    * Containers nest as this panel, Main, ChiselPanel1, Panel1 and ScrollPanel1; Panel2 and Panel3
    * group controls that share a row.
    */
   Panel           Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel           Panel1;
	JDPScrollPanel  ScrollPanel1;
	Label           Label1;
	Panel           Panel2;
	TextField       varName;
	Label           Label2;
	JDPComboBox       varType;

   Vector valuevarType;

	Label           Label3;
	TextField       varDesc;

	Label           Label4;
	Panel           Panel3;
	Checkbox        publicCheck;
	Checkbox        privateCheck;
	Checkbox        staticCheck;
	Checkbox        finalCheck;
	Checkbox        transientCheck;

/**************************************************************************
*	InitClass  
*  Normal method invoked when selected from the modular design window
*  @param userin - user class
*  @param Targetpanel - panel to use
*  @param parameter - string passed through modular design
**************************************************************************/
	public void InitClass (JDPUser userin, Panel Targetpanel, String parameter)
	{

      user = userin;

      moduleParameter = parameter;

      // targetPanel is not declared in this class, so it is a field inherited from JDPClassLayout.
      targetPanel = Targetpanel;
      jaggSQL = new JDPJagg (user.jaggPath);


      setLayout (new BorderLayout ());

      /* MUST instantiate this popup before any panel or button is added */
      popuppanel = new JDPPopupMessage (user, this);
      add (popuppanel);

      JDPMaskEditMain = new JDPMaskEdit ();

//ADDED-START:Chisel Panel from JavaBean

      Main = new Panel (); 

      ChiselPanel1 = new JDPChiselFramePanel (user, "Global Variable Definition");

      Panel1 = new Panel (); 

      ScrollPanel1 = new JDPScrollPanel ();

      Label1 = new Label ("Name:", Label.LEFT);

      Panel2 = new Panel (); 

      varName = new TextField ("", 20);

      Label2 = new Label ("Type:", Label.LEFT);

      // Creates varType if it is still null and loads its choices; it must run before varType is
      // added to Panel2, or a null component would be added.
      varTypeMain ();

      Label3 = new Label ("Description:", Label.LEFT);

      varDesc = new TextField ("", 44);

      // An empty caption so the checkbox row fills the Left/Right pair like the captioned rows
      // above it.
      Label4 = new Label ("", Label.LEFT);

      Panel3 = new Panel ();

      publicCheck = new Checkbox ("public");

      privateCheck = new Checkbox ("private");
      staticCheck = new Checkbox ("static");

      finalCheck = new Checkbox ("final");

     transientCheck = new Checkbox ("transient");

//ADDED-END

      /* ADD A UI COMPONENTS */

      Main.setLayout (new BorderLayout ());

      // Main fills the center of this BorderLayout panel; the popup added earlier keeps its place
      // as the first child.
      add ("Center", Main);

//ADDED-START:Chisel Panel from JavaBean

      Main.add ("Center", ChiselPanel1);

      ChiselPanel1.add ("Center", Panel1);

      Panel1.setLayout (new BorderLayout ());

      Panel1.add ("Center", ScrollPanel1);

      // Rows go into the scroll panel as Left/Right pairs: the caption first, then its field or
      // row panel.
      ScrollPanel1.add ("Left", Label1);
      ScrollPanel1.add ("Right", Panel2);

      // Panel2 keeps the name field, the Type caption and the type combo together beside the Name
      // caption.
      Panel2.setLayout (new JDPLineLayout ());

      Panel2.add ("Left", varName);

      Panel2.add ("Left", Label2);

      Panel2.add ("Left", varType);

      ScrollPanel1.add ("Left", Label3);
      ScrollPanel1.add ("Right", varDesc);

      ScrollPanel1.add ("Left", Label4);
      ScrollPanel1.add ("Right", Panel3);

      // Panel3 holds all five modifier checkboxes in the Right slot of the fourth pair.
      Panel3.setLayout (new JDPLineLayout ());

      Panel3.add ("Left", publicCheck);

      Panel3.add ("Left", privateCheck);
      Panel3.add ("Left", staticCheck);

      Panel3.add ("Left", finalCheck);
      Panel3.add ("Left", transientCheck);

//ADDED-END

      InitComponents ();

      // The panel adds itself to user.gParm only after every component is built and placed.
      user.gParm.addElement( this );
   }

/**************************************************************************
*
*   InitComponents
*
**************************************************************************/
	public void InitComponents ()
	{

      // Sets the jagg instance created in InitClass to close its connection rather than keep it
      // open.
      jaggSQL.setKeepConnectionOpen( false );
   
	}


/**************************************************************************
*
*   setVarName
*   @param str
*
**************************************************************************/
	public void setVarName(String str) {  
		// The text is stored as given; illegal characters are removed only when getVarName reads
		// it back.
		varName.setText(str); 
	}


/**************************************************************************
*
*   getVarName
*
**************************************************************************/
	public String getVarName() {

      //check for illegal characters
      StringTokenizer tempTok = new StringTokenizer( 
         varName.getText (), 
         " ,~!@#$^&*()+=|\\`'\":;{}[]?/<>" );
      
      // Each character in the delimiter set splits the text, and joining the tokens drops every
      // such character; for example "my var;" becomes "myvar". Characters outside the set, such as
      // underscore, hyphen, period and percent, are kept. Empty or all-delimiter input gives "".
      String fixText = "";
      while (tempTok.hasMoreTokens()) 
         fixText += tempTok.nextToken();
      // The cleaned text is written back so the field shows exactly the value returned.
      varName.setText( fixText );

   	return varName.getText();
   }


/**************************************************************************
*
*   getVarType
*
**************************************************************************/
	public String getVarType() {
   
	   //check for illegal characters
      StringTokenizer tempTok = new StringTokenizer( 
         varType.getText (), 
         " ,~!@#$^&*()+=|\\`'\":;{}?/<>" );
      
      // Same cleanup as getVarName, except that square brackets are kept so array types stay
      // intact. It also removes the padding of the first choice, so "int"
      // followed by spaces comes back as "int". The cleaned text replaces the combo text.
      String fixText = "";
      while( tempTok.hasMoreTokens() )
         fixText += tempTok.nextToken();
      varType.setText( fixText );
		return varType.getText();
	}

/**************************************************************************
*
*   setVarType
*   @param str
*
**************************************************************************/
	public void setVarType(String str) { 
		// Set as given; cleaning happens only in getVarType.
		varType.setText(str); 
	}


/**************************************************************************
*
*   setVarPublic
*   @param str
*
**************************************************************************/
	public void setVarPublic(boolean str) { 
		// The setters only set a box's state; public and private are not made exclusive here, so
		// both can end up checked.
		publicCheck.setState(str);
	}


/**************************************************************************
*
*   getVarPublic
*
**************************************************************************/
	public boolean getVarPublic() {
		return publicCheck.getState();
	}

/**************************************************************************
*
*   setVarStatic
*   @param str
*
**************************************************************************/
	public void setVarStatic(boolean str) {
		staticCheck.setState(str);
	}

/**************************************************************************
*
*   getVarStatic
*
**************************************************************************/
	public boolean getVarStatic() {
		return staticCheck.getState();
	}

/**************************************************************************
*
*   setVarFinal
*   @param str
*
**************************************************************************/
	public void setVarFinal(boolean str) {
		finalCheck.setState(str);
	}

/**************************************************************************
*
*   getVarFinal
*
**************************************************************************/
	public boolean getVarFinal() {
		return finalCheck.getState();
	}

/**************************************************************************
*
*   setVarDesc
*   @param str
*
**************************************************************************/
	public void setVarDesc(String str) { 
		varDesc.setText(str);
	}


/**************************************************************************
*
*   getVarDesc
*
**************************************************************************/
	public String getVarDesc() {
		return varDesc.getText();
	}


/**************************************************************************
* setSourceItem
*  Sets all the property from the <b>SourceItem</b>
*  @param item - source item; ignored unless it is a variable item (type 3)
**************************************************************************/
	public void setSourceItem( JDPSourceItem item) {
	
      if (item.type != 3) return;

      // Name and type are copied raw; they are cleaned only when read back through getVarName and
      // getVarType.
      setVarName( item.name );
      setVarType( item.varType );
      setVarDesc( item.description );

      setVarPublic( item.ispublic );
      // Runs after setVarPublic and clears nothing, so an item with both ispublic and isprivate
      // true shows both boxes checked.
      setVarPrivate( item.isprivate );
      setVarStatic( item.isstatic );
      setVarFinal( item.isfinal );
      setVarTransient( item.istransient );
   }

/**************************************************************************
*
*   setVarPrivate
*   @param str
*
**************************************************************************/
	public void setVarPrivate(boolean str) {
		privateCheck.setState(str);
	}

/**************************************************************************
*
*   getVarPrivate
*
**************************************************************************/
	public boolean getVarPrivate() {
		return privateCheck.getState();
	}

/**************************************************************************
*
*   setVarTransient
*   @param str
*
**************************************************************************/
	public void setVarTransient(boolean str) {
		transientCheck.setState(str);
	}

/**************************************************************************
*
*   getVarTransient
*
**************************************************************************/
	public boolean getVarTransient() {
		return transientCheck.getState();
	}

/**************************************************************************
*  getSourceItem
**************************************************************************/
	public JDPSourceItem getSourceItem() {
	
      // Builds a fresh item and fills it through updateSourceItem, so the result always has type
      // 3.
      return( updateSourceItem( new JDPSourceItem() ) );
   }

/**************************************************************************
*	sendLostFocus 
**************************************************************************/
	public void sendLostFocus() {
       
      // The event's target is this panel, not the control that changed, so the parent sees one
      // source for every edit. The panel must be inside a container: getParent returns null
      // otherwise, and the call throws NullPointerException.
      Event e = new Event( this, Event.LOST_FOCUS, null );
      getParent().postEvent(e);
	}

/**************************************************************************
*  updateSourceItem
**************************************************************************/
	public JDPSourceItem updateSourceItem(JDPSourceItem item) {
	
      // save variable properties.
      item.type = 3;
      // getVarName and getVarType also rewrite their controls, so saving an item cleans the
      // visible text as well.
      item.name = getVarName();
      item.varType = getVarType();
      item.description = getVarDesc();
      item.ispublic = getVarPublic(); 
      item.isprivate = getVarPrivate(); 
      item.isstatic = getVarStatic();
      item.isfinal = getVarFinal();
      item.istransient = getVarTransient();
      
      return item;
   
   }


/******************************************************************************
* handleEvent
******************************************************************************/
	public boolean handleEvent(Event event) {

      // Handled events return true and stop there; anything that reaches the final return false is
      // left to default AWT handling.
      switch ( event.id ) {

      case Event.ACTION_EVENT:   
   
        if ( event.target.equals(varType) ) {   
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(publicCheck) ) {   
           
          // Only checking public clears private; unchecking public leaves private as it is. Boxes
          // set through the setters are not affected.
          if ( publicCheck.getState() )
            privateCheck.setState(false);
         
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(privateCheck) ) {   
           
          // The mirror rule: checking private clears public.
          if ( privateCheck.getState() )
            publicCheck.setState(false);
           
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(staticCheck) ) {   
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(finalCheck) ) {   
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(transientCheck) ) {   
          sendLostFocus();
          return true;
        }
        // Actions from any other control fall through unconsumed.
        break;
   
      case Event.LOST_FOCUS:
   
        // Focus loss in the name, type or description field is passed up as a fresh LOST_FOCUS
        // from this panel.
        if ( event.target.equals(varName) ) {   
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(varType) )  {  
          sendLostFocus();
          return true;
        }
        if ( event.target.equals(varDesc)  ) {   
          sendLostFocus();
          return true;
        }
        break;
   
      case Event.KEY_PRESS:
         // Key 9 is Tab, and a modifiers value of exactly 1 means Shift alone. The forward cycle
         // is name, type, description, public, static, final and back to name; private and
         // transient are not in it. Like Shift+Tab, it consumes the key.
         if ( event.key == Event.TAB && event.modifiers != Event.SHIFT_MASK) {
            if ( event.target.equals(varName)) {
               user.u.cursor( varType );
               return true;
            }

            if ( event.target.equals(varType)) {
               user.u.cursor( varDesc );
               return true;
            }

            if ( event.target.equals(varDesc)) {
               user.u.cursor( publicCheck );
               return true;
            }

            if ( event.target.equals(publicCheck)) {
               user.u.cursor( staticCheck );
               return true;
            }

            if ( event.target.equals(staticCheck)) {
               user.u.cursor( finalCheck );
               return true;
            }

            if ( event.target.equals(finalCheck)) {
               user.u.cursor( varName );
               return true;
            }

         }

         // Only a modifiers value of exactly SHIFT_MASK reaches this reverse ring; Shift+Ctrl+Tab,
         // whose modifiers are 3, goes through the forward branch above. Tab from the private or
         // transient box matches neither ring and is not consumed.
         if ( event.key == Event.TAB && event.modifiers == Event.SHIFT_MASK) {
            if ( event.target.equals(varName)) {
               user.u.cursor( finalCheck ); 
               return true;
            } 
               
            if ( event.target.equals(varType)) {
               user.u.cursor( varName ); 
               return true;
            }  
               
            if ( event.target.equals(varDesc)) {
               user.u.cursor( varType ); 
               return true;
           } 

            if ( event.target.equals(publicCheck)) {
               user.u.cursor( varDesc ); 
               return true;
            }
             
            if ( event.target.equals(staticCheck)) {
               user.u.cursor( publicCheck ); 
               return true;
            } 
              
            if ( event.target.equals(finalCheck)) {
               user.u.cursor( staticCheck );
               return true;
            }
         }


         // Non-Tab keys, and Tab from a control outside the ring, return false.
         break;

      /******* Pass mouse move/enter/exit events to the popup panel ****/

      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
         // The popup receives a copy, and the event still returns false, so it is not consumed.
         popuppanel.postEvent ( event );
         break;

      }
      return false;
   }

/**************************************************************************
*
*   varTypeMain - 
*   Populate choice varType
**************************************************************************/
	public void varTypeMain() 
	{
	// Twenty entries, eight type names followed by twelve empty strings, are all passed to
	// loadChoice.
	String choiceList[] = {

            "int                   ",  //padded to maintain width
            "boolean",
            "String",
            "long",
            "float",
            "int[]",
            "boolean[]",
            "String[]",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
   	};


      // The combo is created only once, so a later call reloads choices into the same combo that
      // is already placed in Panel2.
      if ( varType == null )
      	varType = new JDPComboBox(user);

      varType.loadChoice( choiceList );

	}



   
} // End of Class
