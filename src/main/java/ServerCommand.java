/*
 * Runs a command typed into a text field on the server. Clicking the button hands the text to a
 * JDPCommandExecuter together with the messages to show while it runs, on success and on failure.
 * Mouse movement events are passed to the popup panel. InitComponents is empty here and runs
 * before the instance is added to user.gParm.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;

public class ServerCommand extends JDPClassLayout {
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPScrollPanel ScrollPanel1;
    TextField command;
    JDPButton JDPButton1;
    JDPCommandExecuter ServerCommand1;

    public void InitClass(JDPUser user, Panel mainPanel, String moduleParam)
    {
        this.user = user;
        this.moduleParameter = moduleParam;

        // create jagg handler.
        jaggSQL = new JDPJagg(user.jaggPath);

        // This is the main layout
        setLayout(new BorderLayout());

        // The popup message. Mouse events are posted to this panel.
        popuppanel = new JDPPopupMessage(user, this);
        add(popuppanel);

        JDPMaskEditMain = new JDPMaskEdit();

        CheckboxGroup rb = new CheckboxGroup();

        Main = new Panel();
        ScrollPanel1 = new JDPScrollPanel();
        command = new TextField("",40);
        JDPButton1 = new JDPButton("Run Command on Server", JDPButton.getIconValue("Go"),
                JDPButton.getAlignmentValue("Center"));
        // The executer is created once and reused for every click.
        ServerCommand1 = new JDPCommandExecuter(user);
        Main.setLayout(new BorderLayout());
        add("Center", Main);
        Main.add("Center", ScrollPanel1);
        ScrollPanel1.add("Left", command);
        ScrollPanel1.add("Right", JDPButton1);

        // Call the init method.
        InitComponents();

        // keep track of this instance
        user.gParm.addElement(this);


    }

    /**
     * Returns true only for a click on JDPButton1. Forwarded mouse events and all other events
     * return false.
     */
    public boolean handleEvent(Event event)
    {
        switch (event.id) {
        case Event.MOUSE_ENTER:
        case Event.MOUSE_MOVE:
        case Event.MOUSE_EXIT:
            popuppanel.postEvent(event);
            break;
        case Event.ACTION_EVENT:
            // An action from any other target falls through to default and returns false.
            if (event.target.equals(JDPButton1))
            {
               // The field text is passed exactly as typed, with nothing removed or checked. The
               // three strings are the running, success and failure messages.
               ServerCommand1.execCommand(command.getText(),"Command running...","Command was successful.","Command failed");
               return true;
            }
        default:
            return false;
        }
        return false;
    }

    public void InitComponents()
    {
    }



}
