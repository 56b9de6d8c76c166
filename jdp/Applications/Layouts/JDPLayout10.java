<JDPModule>|R|import java.awt.*;
import java.awt.event.*;
import java.util.Vector;

/**
 * <Description>
 */
public class <JDPModule> extends JDPClassLayout <Listeners>{

	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;
<Components>
	public void InitClass(JDPUser parentUser, Panel mainPanel, String moduleParam) {
		user = parentUser;
		moduleParameter = moduleParam;
		targetPanel = mainPanel;
		jaggSQL = new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout());
		popuppanel = new JDPPopupMessage(user, this);
		add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();

<InitClassBody><Layout><Properties><ObjectListeners>
		user.gParm.addElement(this);
		InitComponents();
	}

	public void InitComponents() {
	}

<Events><CodeBody>}
