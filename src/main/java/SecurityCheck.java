/*
 * Asks a server job to check a username and password, and shows the result in the user's status
 * bar. Pressing the Validate button looks up jobs named UserSecurityCheck through the RMI
 * connection. If none is found, startJob submits one and waits, and the lookup runs again. Once a
 * job exists, validateUser is invoked on the first job with the two field values as String
 * arguments. Mouse movement events are passed to the popup panel instead.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class SecurityCheck extends JDPClassLayout {
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPScrollPanel ScrollPanel1;
    Label Label2;
    TextField username;
    Label Label3;
    TextField password;
    JDPButtons JDPButtons1;
    Label Label1;
    JDPRMIConnection RMIConnection1;

    public void InitClass(JDPUser user, Panel mainPanel, String moduleParam)
    {
        this.user = user;
        this.moduleParameter = moduleParam;

        targetPanel = mainPanel;

        // create jagg handler.
        jaggSQL = new JDPJagg(user.jaggPath);

        // This is the main layout
        setLayout(new BorderLayout());

        // The popup message. Mouse events are posted to this panel.
        popuppanel = new JDPPopupMessage(user, this);
        add(popuppanel);

        JDPMaskEditMain = new JDPMaskEdit();

        Main = new Panel();
        ScrollPanel1 = new JDPScrollPanel();
        Label2 = new Label("Username:", Label.LEFT);
        // Both fields start out filled with "sampleuser", so the demo can be validated without
        // typing anything.
        username = new TextField("sampleuser", 20);
        Label3 = new Label("Password:", Label.LEFT);
        password = new TextField("sampleuser", 20);
        String[] buttons = {"Validate"};
        // icons lines up index by index with buttons, so button[0] is the Validate button and
        // shows the Check icon.
        int[] icons = {JDPButton.getIconValue("Check")};

        JDPButtons1 = new JDPButtons(user,buttons,icons,JDPButtons.getAlignmentValue("Horizontal"));
        Label1 = new Label("This demo uses JDesignerPro's lightweight RMI to validate a user by calling a method in a job on the server",Label.LEFT);

        RMIConnection1 = new JDPRMIConnection(user);
        Main.setLayout(new BorderLayout());
        add("Center", Main);
        Main.add("Center", ScrollPanel1);
        ScrollPanel1.add("Left", Label2);
        ScrollPanel1.add("Right", username);
        ScrollPanel1.add("Left", Label3);
        ScrollPanel1.add("Right", password);
        ScrollPanel1.add("Right", JDPButtons1);
        Main.add("North", Label1);
        // keep track of this instance
        user.gParm.addElement(this);

        // Call the init method.
        InitComponents();


    }

    /**
     * Returns true only when it handles a click on the Validate button. Every other event returns
     * false.
     */
    public boolean handleEvent(Event event)
    {
        switch (event.id) {
        case Event.MOUSE_ENTER:
        case Event.MOUSE_MOVE:
        case Event.MOUSE_EXIT:
            // After forwarding, the break leads to the final return false, so mouse events still
            // reach the default handling.
            popuppanel.postEvent(event);
            break;
        case Event.ACTION_EVENT:
            // An action from any other target falls through to default and returns false.
            if (event.target.equals(JDPButtons1.button[0]))
            {
               boolean result=false;
               // An empty array means no UserSecurityCheck job is running yet.
               int[] trackingIds = RMIConnection1.getJobsForName("UserSecurityCheck");
               // start the server job if it is not running yet
               if (trackingIds.length==0) startJob();
               // The lookup has to run again because startJob does not return the tracking id of
               // the job it submits.
               trackingIds = RMIConnection1.getJobsForName("UserSecurityCheck");
               if (trackingIds.length>0) {
                  String[] argTypes = {"String","String"};
                  String[] argValues = {username.getText(),password.getText()};
                  // The two arguments are passed as type names and values in matching order:
                  // username first, then password.
                  Boolean validated = (Boolean)RMIConnection1.invokeByJobNumber(trackingIds[0],"validateUser",argTypes,argValues);
                  result = validated.booleanValue();
                  if (result) user.mainmsg.setStatusMsg("User Authorization Successful",10);
                  else user.mainmsg.setStatusMsg("User Authorization Failed.",10);
               }
               else user.mainmsg.setStatusMsg("Could not find UserSecurityCheck job. Check that job is running on server",15);
               // Returning true marks the click as handled, including when no job was found.
               return true;
            }
        default:
            return false;
        }
        return false;
    }

    public void InitComponents()
    {
        jaggSQL.setKeepConnectionOpen(false);
    }

    /**
     * Submits the UserSecurityCheck job to QIMMED and reports the outcome. A null result counts as
     * failure, text starting with "Jobnumber:" counts as success, and any other text is shown as
     * it is for 20. It then sleeps 3000 ms on the calling thread, here the event handler.
     */
    public void startJob()
    {
        Object remoteMessage = null;
        String resultMsg = RMIConnection1.submitJob("QIMMED","UserSecurityCheck","C","UserSecurityCheck","(JDPSubsystemMgr,JDPJob)","JDPSubsystemMgr,JDPJob",5,5,false,-1,"","","B");
        if (resultMsg==null) user.mainmsg.setStatusMsg("Job submission failed.",10);
        else if (resultMsg.startsWith("Jobnumber:")) user.mainmsg.setStatusMsg("UserSecurityCheck job submitted to QIMMED.",10);
        else user.mainmsg.setStatusMsg(resultMsg,20);
        // give the job time to start
        try {Thread.sleep(3000);} catch (Exception e) {}
    }



}
