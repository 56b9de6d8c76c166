/*
 * Shows two buttons that move to entries in the application's tab menu through user.jdpMenuPanel.
 * One button selects "System Maintenance". The other selects "Examples", then "Example Menu3",
 * then "Simple SQL". Mouse movement events are passed to the popup panel. InitComponents turns off
 * keeping the jagg connection open.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;

public class SimpleMenuControl extends JDPClassLayout {
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPScrollPanel ScrollPanel1;
    Button Button1;
    Button Button2;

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
        Button1 = new Button("System Maintenance");
        Button2 = new Button("Simple SQL");
        Main.setLayout(new BorderLayout());
        add("Center", Main);
        Main.add("Center", ScrollPanel1);
        ScrollPanel1.add("Left", Button1);
        ScrollPanel1.add("Right", Button2);


        // keep track of this instance
        user.gParm.addElement(this);

        // Call the init method.
        InitComponents();


    }

    /**
     * Returns true only for clicks on Button1 or Button2. Every other event returns false.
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
            if (event.target.equals(Button1))
            {
               // The menu panel belongs to the user, so selecting from here changes the shared
               // menu, not something local to this screen.
               JDPTabSelectPanel tabPanel = user.jdpMenuPanel;
               // select(-1) is always called before the selection by name.
               tabPanel.select(-1);
               tabPanel.select("System Maintenance");
               return true;
            }
            else if (event.target.equals(Button2))
            {
               // navigate down the menu tree to the Simple SQL entry
               JDPTabSelectPanel tabPanel = user.jdpMenuPanel;
               // The names are selected in parent-to-child order, one select call for each level.
               tabPanel.select("Examples");
               tabPanel.select("Example Menu3");
               tabPanel.select("Simple SQL");
               return true;
            }
        // An action from any other target falls through here and returns false.
        default:
            return false;
        }
        return false;
    }

    public void InitComponents()
    {
        // Turns off keeping the jagg connection open. InitClass calls this last, after the
        // instance has been added to user.gParm.
        jaggSQL.setKeepConnectionOpen(false);
    }



}
