/*
 * Shows a form for a mail server name, a recipient address and a sender address, and on a Send
 * click submits a server-side report job through an RMI connection. InitClass lays out the three
 * labelled text fields in a scroll panel, puts the description above them and a one-button bar
 * below, registers the panel in user.gParm, then calls InitComponents. handleEvent sends the
 * button's action to submitReportJob, which packs the field values into the job's parameter string
 * and shows the outcome in the status bar.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class SalesReportClient extends JDPClassLayout {

    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;

    Panel Main;
    JDPScrollPanel ScrollPanel1;
    Label Label2;
    TextField mailServer;
    Label Label3;
    TextField toAddress;
    Label Label4;
    TextField returnAddress;
    Label Label1;
    JDPButtons JDPButtons1;
    JDPRMIConnection RMIConnection1;


    // Initialize this object
    public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {

        this.user = user;
        this.moduleParameter = moduleParameter;
        this.targetPanel = targetPanel;
        jaggSQL = new JDPJagg(user.jaggPath);

        // Initialize common class elements of this object
        setLayout(new BorderLayout());
        popuppanel = new JDPPopupMessage(user, this);
        add(popuppanel);
        JDPMaskEditMain = new JDPMaskEdit();
        
        // Construct/Instantiate the objects in this panel
        Main = new Panel();
        ScrollPanel1 = new JDPScrollPanel();
        Label2 = new Label("Mail Server Name:",Label.LEFT);
        // The mail server field starts with the text "mail" and both address fields start empty;
        // whatever the fields hold when Send is clicked is passed on as typed.
        mailServer = new TextField("mail",20);
        Label3 = new Label("Recipient Email Address:",Label.LEFT);
        toAddress = new TextField("",20);
        Label4 = new Label("Sender's Email Address:",Label.LEFT);
        returnAddress = new TextField("",20);
        Label1 = new Label("This example demonstrates the use of a Server Session Bean that sends a email sales report to an end user",Label.LEFT);
        String[] lbls = {"Send"};
        int[] images = {JDPButton.getIconValue("Email")};
        int orientation = JDPButtons.getAlignmentValue("Horizontal");
        // lbls and images are parallel one-element arrays, so the bar holds a single button at
        // index 0, the one handleEvent tests against.
        JDPButtons1 = new JDPButtons(user, lbls, images, orientation);
        RMIConnection1 = new JDPRMIConnection(user);

        // Adjust the properties of this object and its components
        Main.setLayout(new BorderLayout());
        add("Center",Main);
        Main.add("Center",ScrollPanel1);
        ScrollPanel1.add("Left",Label2);
        ScrollPanel1.add("Right",mailServer);
        ScrollPanel1.add("Left",Label3);
        ScrollPanel1.add("Right",toAddress);
        ScrollPanel1.add("Left",Label4);
        ScrollPanel1.add("Right",returnAddress);
        Main.add("North",Label1);
        Main.add("South",JDPButtons1);

        // Add this object to global panel array
        user.gParm.addElement(this);


        // GUI component initialization
        InitComponents();

    }   // End: public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter)


    // Processes GUI events for this object
    public boolean handleEvent(Event e) {

        switch (e.id) {

            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
                // Mouse motion goes to the popup panel, and false is returned so the event still
                // propagates as usual.
                popuppanel.postEvent(e);
                return false;

            case Event.ACTION_EVENT:
                if (e.target.equals(JDPButtons1.button[0])) {
                    // Submit the sales report job
                    submitReportJob();
                    return true;
                }
                return false;

            default:
                break;

        }  // End: switch (e.id) {

        return false;

    }   // End: public boolean handleEvent(Event e)


    // Initialize all GUI components
    public void InitComponents() {

        jaggSQL.setKeepConnectionOpen(false);

    }   // End: public void InitComponents()


    public void submitReportJob() {

        String success;
        // The string starts with the two framework type names, then the three field values, comma
        // separated, in the same order as the signature string passed below, which matches the
        // SalesReportSessionBean constructor: manager, job, mail server, recipient, sender.
        String parms = "JDPSubsystemMgr,JDPJob,";

        parms = parms + mailServer.getText() + ",";
        parms = parms + toAddress.getText() + ",";
        parms = parms + returnAddress.getText();

        success = RMIConnection1.submitJob("QIMMED", "Sales Report",
                                           "C", "SalesReportSessionBean", "(JDPSubsystemMgr,JDPJob,String,String,String)",
                                           parms, 5, 5, false, -1, "", "", "B");

        // The result of submitJob picks the message: null means the submission failed, text
        // starting with "Jobnumber:" means the job was accepted, and any other text is shown as
        // is, with 20 instead of 10 as the second status argument.
        if (success == null) {

          user.mainmsg.setStatusMsg("Job submission failed.",10);

        } else if (success.startsWith("Jobnumber:")) {

          user.mainmsg.setStatusMsg("Sales Report job submitted to QIMMED.",10);

        } else {

          user.mainmsg.setStatusMsg(success,20);

        }

    }   // End: public submitReportJob()

}   // End: public class SalesReportClient
