/*
 * Links a text field and a button in both directions using AWT listeners instead of handleEvent.
 * Each released key copies the field's text into the button label. Pressing the button writes the
 * label, reversed, back into the field. InitClass registers this instance as the field's
 * KeyListener and the button's ActionListener.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class SimpleExample extends JDPClassLayout implements KeyListener,ActionListener {
    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;
    Panel Main;
    JDPScrollPanel ScrollPanel1;
    Label Label1;
    TextField TextField1;
    Label Label2;
    Button Button1;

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
        ScrollPanel1 = new JDPScrollPanel();
        Label1 = new Label("Name:", Label.LEFT);
        TextField1 = new TextField("", 20);
        Label2 = new Label("Button", Label.LEFT);
        Button1 = new Button("Press to change the text");
        Main.setLayout(new BorderLayout());
        add("Center", Main);
        Main.add("Center", ScrollPanel1);
        ScrollPanel1.add("Left", Label1);
        ScrollPanel1.add("Right", TextField1);
        ScrollPanel1.add("Left", Label2);
        ScrollPanel1.add("Right", Button1);

        // Without these two registrations, neither keyReleased nor actionPerformed would ever run.
        TextField1.addKeyListener(this);
        Button1.addActionListener(this);
        // Call the init method.
        InitComponents();

        // keep track of this instance
        user.gParm.addElement(this);


    }

    /**
     * Runs on key release, so the label already includes the key just typed.
     */
    public void keyReleased(KeyEvent e) {
       if (e.getSource().equals(TextField1)) {
          Button1.setLabel(TextField1.getText());
       }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void InitComponents()
    {
    }

    /**
     * Builds the reversed text one character at a time. For example, the label "abc" gives i=2, 1,
     * 0, which yields "c", "cb", "cba". An empty label leaves the field empty.
     */
    public void  actionPerformed(ActionEvent e) {
    	String s;
        if (e.getSource().equals(Button1))  {
            s = Button1.getLabel();
            // reverse the button label into the text field
            String newString="";
            for (int i=s.length()-1; i>= 0; i--)
            {
               newString = newString + s.substring(i,i+1);
            }
            // setText does not produce key events, so the button label stays the same until the
            // next key is released.
            TextField1.setText(newString);
        }
    }
}
