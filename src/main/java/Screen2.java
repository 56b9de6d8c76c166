/*
 * Builds a form with a label and a text field inside a scroll panel, and exposes setTextField1 so
 * other code can put text into that field. InitClass lays out the components, registers this
 * instance in user.gParm, and then calls InitComponents, which turns off keeping the jagg
 * connection open.
 */
import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class Screen2 extends JDPClassLayout {
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPScrollPanel ScrollPanel1;
    Label Label1;
    TextField TextField1;

    public void InitClass(JDPUser user, Panel mainPanel, String moduleParam)
    {
        this.user = user;
        this.moduleParameter = moduleParam;

        // targetPanel is not declared in this class, so it is inherited from JDPClassLayout.
        targetPanel = mainPanel;

        // create jagg handler.
        jaggSQL = new JDPJagg(user.jaggPath);

        // This is the main layout
        setLayout(new BorderLayout());

        // The popup message. Mouse events are posted to this panel.
        popuppanel = new JDPPopupMessage(user, this);
        // The popup panel is added to this container before the Main panel is placed in the
        // center.
        add(popuppanel);

        JDPMaskEditMain = new JDPMaskEdit();

        Main = new Panel();
        ScrollPanel1 = new JDPScrollPanel();
        Label1 = new Label("Text from screen1:", Label.LEFT);
        TextField1 = new TextField("", 20);
        Main.setLayout(new BorderLayout());
        add("Center", Main);
        Main.add("Center", ScrollPanel1);
        ScrollPanel1.add("Left", Label1);
        ScrollPanel1.add("Right", TextField1);

        // keep track of this instance
        user.gParm.addElement(this);

        // Call the init method.
        InitComponents();


    }

    public void InitComponents()
    {
        jaggSQL.setKeepConnectionOpen(false);
    }

    /**
     * TextField1 is created only in InitClass, so this setter must not be called before InitClass
     * has run.
     */
    public void setTextField1(String newTextField1)
    {
        TextField1.setText(newTextField1);
    }

}
