/*
 * Builds a two-level tab panel of deployment tools: outer tabs for client and server deployment,
 * with JDPEventMaintenance on the server tab. The client tab holds a framed panel whose contents
 * depend on JDesignerPro.executable. When that flag is true, the frame holds Local and Remote
 * tabs: Local holds the three-tab panel of menu and HTML tools, and Remote holds JDPDeploymentMgr.
 * Otherwise the three-tab panel sits directly in the frame. Each embedded tool gets InitClass with
 * the same user, target panel and parameter. On each expose of a tab panel, handleEvent refreshes
 * two tools and may show a one-time warning.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;

public class   JDPDeployment extends JDPClassLayout
{
   
   JDPUser          user; 
   JDPJagg          jaggSQL;           
   JDPPopupMessage  popuppanel;        
	Panel            Main;
	JDPChiselFramePanel  ChiselPanel1;

	/**
	 * Local and Remote tabs; placed only when JDesignerPro.executable is true.
	 */
	JDPTabSelectPanel  TabPanel1;
	/**
	 * Holds Add to Menu, Create Html and Menu Maintenance; it is built from tabArray1 and
	 * tabPanel1, despite the number in its name.
	 */
	JDPTabSelectPanel  TabPanel2;

	JDPMenuAddOption   JDPMenuAddOption1;
	JDPAddToHtml       JDPAddToHtml1;
	JDPMenuMaint       JDPMenuMaint1;
	/**
	 * Stays null unless JDesignerPro.executable is true.
	 */
	JDPDeploymentMgr   JDPDeploymentMgr1;

	JDPEventMaintenance   JDPEventMaintenance1;
   JDPTabSelectPanel     mainPanel;

   /**
    * Cleared before the warning dialog is displayed, so each instance shows the warning at most
    * once.
    */
   boolean           dialogNotShown = true;

/*******************************************************************************************
*    Select a deployment
**************************************************************************/
   public void select(String type) {
      
      // Only the exact string "Client" selects tab 0; any other value, including "client" or
      // "Server", selects tab 1. A null type throws NullPointerException.
      if ( type.equals("Client") )
         mainPanel.select(0);
      else
         mainPanel.select(1);
   }
   /**************************************************************************
   *									handleEvent
   **************************************************************************/
   public boolean handleEvent(Event e)  {

      switch ( e.id ) {

         case Event.WINDOW_EXPOSE:
            // An expose from any tab panel is consumed and refreshes both tools, whether or not
            // the warning is shown.
            if( e.target instanceof JDPTabSelectPanel)  {
               /** warn once when JDP is not installed into a web server **/
               if( ((JDPTabSelectPanel)e.target).equals(TabPanel2)  &&
                   ((String)TabPanel2.getSelectedItem()).equals("Create Html") &&
                   user.JDesignerPro.JDPDirectory.indexOf("BulletProof") > 0 &&
                   dialogNotShown ) {

                  JDPMessageDialog dialog = new JDPMessageDialog(user, this);
                  dialog.setFont(user.plainFont);
                  dialog.setForeground (user.u._cvtcolor ("Black"));
                  dialog.setBackground (user.u._cvtcolor ("LightGray"));
                  dialog.setTitle       ("Local Installation Only");
                  dialog.setMessage     ("JDP has not been installed into a Web Server.|The html page you are about to create may not load|in your browser.|Please install a Web Server and then reinstall JDP and|select the Web Server when prompted.");
                  dialog.setButtonCount (1);
                  dialog.setButtonText (0,"Close");
                  dialog.setButtonIcon (0,8);

                  dialogNotShown = false;

                  dialog.display();
               }
  
               JDPMenuAddOption1.retrieveHandle();
               JDPAddToHtml1.retrieveHandle();
               
               return true;
            }
            break;

         case Event.MOUSE_MOVE:
         case Event.MOUSE_ENTER:
         case Event.MOUSE_EXIT:
           popuppanel.postEvent ( e );
           return false;
      }

      return false;
   }

/**************************************************************************
*									InitClass
*  Normal method invoked when selected from the modular design window
*  @param userin - user class
*  @param Targetpanel - panel to use
*  @param parameter - string passed through modular design
**************************************************************************/
	public void InitClass( JDPUser userin, Panel Targetpanel, String parameter )
   {

      user = userin;

      jaggSQL = new JDPJagg (user.jaggPath);


      setLayout (new BorderLayout ());

      /* MUST instantiate this popup before any panel or button is added */
      popuppanel = new JDPPopupMessage (user, this);
      add (popuppanel);

//ADDED-START:Tab Panel

      String    tabArray[];
      Panel     tabPanel[];

      // Index i of the name array labels index i of the panel array; select uses these indices.
      tabArray = new String[2];
      tabPanel = new Panel[2];

      tabPanel[0] = new Panel();
      tabPanel[0].setLayout(new BorderLayout());
      tabArray[0] ="Client Deployment";

      tabPanel[1] = new Panel();
      tabPanel[1].setLayout(new BorderLayout());
      tabArray[1] ="Server Deployment";

      mainPanel = new JDPTabSelectPanel (user, tabArray, tabPanel, "North");
//ADDED-END

//ADDED-START:Chisel Panel from JavaBean

      Main = new Panel (); 

      ChiselPanel1 = 
         new JDPChiselFramePanel (user, "Client Deployment Manager");

      String    tabArray2[];
      Panel     tabPanel2[];

      tabArray2 = new String[2];
      tabPanel2 = new Panel[2];

      tabPanel2[0] = new Panel();
      tabPanel2[0].setLayout(new BorderLayout());
      tabArray2[0] ="Local Deployment";

      tabPanel2[1] = new Panel();
      tabPanel2[1].setLayout(new BorderLayout());
      tabArray2[1] ="Remote Deployment";

      TabPanel1 = new JDPTabSelectPanel (user, tabArray2, tabPanel2, "North");

      String    tabArray1[];
      Panel     tabPanel1[];

      tabArray1 = new String[3];
      tabPanel1 = new Panel[3];

      tabPanel1[0] = new Panel();
      tabPanel1[0].setLayout(new BorderLayout());
      tabArray1[0] ="Add to Menu";

      tabPanel1[1] = new Panel();
      tabPanel1[1].setLayout(new BorderLayout());
      tabArray1[1] ="Create Html";

      tabPanel1[2] = new Panel();
      tabPanel1[2].setLayout(new BorderLayout());
      tabArray1[2] ="Menu Maintenance";

      TabPanel2 = new JDPTabSelectPanel (user, tabArray1, tabPanel1, "North");

//ADDED-END


//ADDED-START:JavaBeans - call InitClass
      
      JDPMenuAddOption1 = new JDPMenuAddOption (); 
      // Every tool is initialized before it is added to its tab panel.
      JDPMenuAddOption1.InitClass (user, Targetpanel, parameter);

//ADDED-END


//ADDED-START:JavaBeans - call InitClass
      
      JDPAddToHtml1 = new JDPAddToHtml (); 
      JDPAddToHtml1.InitClass (user, Targetpanel, parameter);

//ADDED-END


//ADDED-START:JavaBeans - call InitClass
      
      JDPMenuMaint1 = new JDPMenuMaint (); 
      JDPMenuMaint1.InitClass (user, Targetpanel, parameter);

//ADDED-END


//ADDED-START:JavaBeans - call InitClass
      
      if( JDesignerPro.executable )  {
         // The manager is only created under this flag, which is why the layout step below tests
         // the same flag before adding it.
         JDPDeploymentMgr1 = new JDPDeploymentMgr (); 
         JDPDeploymentMgr1.InitClass (user, Targetpanel, parameter);
      }

//ADDED-END


//ADDED-START:JavaBeans - call InitClass
      
      JDPEventMaintenance1 = new JDPEventMaintenance (); 
      JDPEventMaintenance1.InitClass (user, Targetpanel, parameter);
//ADDED-END

      /* ADD A UI COMPONENTS */

      tabPanel1[0].add("Center", JDPMenuAddOption1);
      tabPanel1[1].add("Center", JDPAddToHtml1);
      tabPanel1[2].add("Center", JDPMenuMaint1);

      // mainPanel fills the center, after the popup was added as the first child.
      add ("Center", mainPanel);

      tabPanel[0].add("Center", ChiselPanel1);
      tabPanel[1].add("Center", JDPEventMaintenance1);

      // The same flag decides whether TabPanel2 sits inside the Local tab or directly in the
      // frame.
      if( JDesignerPro.executable )  {

         ChiselPanel1.add ("Center", TabPanel1);
         tabPanel2[0].add("Center", TabPanel2);
         tabPanel2[1].add("Center", JDPDeploymentMgr1);
      }
      else  {

         ChiselPanel1.add ("Center", TabPanel2);
      }

      // Registered only after the whole tab tree is built.
      user.gParm.addElement( this );
   }

} // End of Class
