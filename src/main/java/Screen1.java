import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class Screen1 extends JDPClassLayout {

    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;

    Panel Main;
    Screen2 Screen2;
    JDPScrollPanel ScrollPanel1;
    Label Label1;
    Panel Panel1;
    TextField TextField1;
    Button Button1;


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
        Screen2 = (Screen2) user.u.getInstanceHandle("Screen2", true);  // Obtain a typed handle to the Screen2 panel
        ScrollPanel1 = new JDPScrollPanel();
        Label1 = new Label("Enter text to send to Screen 2:",Label.LEFT);
        Panel1 = new Panel();
        TextField1 = new TextField("",20);
        Button1 = new Button("Send");

        // Adjust the properties of this object and its components
        Main.setLayout(new BorderLayout());
        add("Center",Main);
        Main.add("Center",ScrollPanel1);
        ScrollPanel1.add("Left",Label1);
        ScrollPanel1.add("Right",Panel1);
        Panel1.setLayout(new JDPLineLayout());
        Panel1.add("Left",TextField1);
        Panel1.add("Left",Button1);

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
                popuppanel.postEvent(e);
                return false;

            case Event.ACTION_EVENT:
                if (e.target.equals(Button1)) {
                    // Pass the text to Screen2 and switch to it
                    Screen2.setTextField1(TextField1.getText());
                    user.u.getMenuPanel().select("Screen2");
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

}   // End: public class Screen1
