/*
 * Shows a button created from a separate String instance, with a rich text panel above it that
 * explains how the sample is built. InitClass builds and lays out the components, then runs the
 * empty InitComponents and adds the instance to user.gParm.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Panel;

public class SimpleInstance extends JDPClassLayout {
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    String String1;
    Button Button1;
    JDPRichText RichText1;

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

        Main = new Panel();
	// new String makes a separate String object that holds "Press Here". It is kept in a field and
	// used as the button's label.
	String1 = new String("Press Here");
	Button1 = new Button(String1);
	RichText1 = new JDPRichText(user);
	Main.setLayout(new BorderLayout());
	add("Center", Main);
	// The button sits at the bottom of Main. The rich text panel takes the center, so it gets any
	// extra space.
	Main.add("South", Button1);
	Main.add("Center", RichText1);

	// The font is set before the text, and all of the explanation uses Helvetica 12.
	RichText1.setFont(new Font("Helvetica", Font.PLAIN , 12));
	RichText1.setText("This sample uses the java.lang.String class to create a new String object called String1. The Instance Manager is used to create the String and initialize it to 'Press Here'. Then the java.awt.Button class is used to create a new Button. The Instance Manager is used to create the new instance using String1 as the parameter. This results in a new Button with the text 'Press Here' as you see below. To see the Instance Manager settings for String1 or Button1 select the component in the Layout View and press the Instance Manager button (2nd from left on the left middle of this screen). This is a simple example of how the Instance Manager is used to create new instances of objects that are imported into JDesignerPro.");

        // Call the init method.
        InitComponents();

        // keep track of this instance
        user.gParm.addElement(this);


    }

    public void InitComponents()
    {
    }

}
