/*
 * Shows help pages: a search panel on top and an HTML browser control below, with a popup message
 * panel added alongside. InitClass must run first, since it creates every component and ends by
 * calling InitComponents, which opens the document named by the module parameter. When the search
 * panel fires an action, its keywords, whole-word setting and chosen document are copied into the
 * browser. Mouse movement events are forwarded to the popup.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;

public class JDPHelpBrowser extends JDPClassLayout {
  JDPUser           user;
  JDPJagg           jaggSQL;
  JDPPopupMessage      popuppanel;
  JDPMaskEdit       JDPMaskEditMain;
  String            moduleParameter;
  Panel             Main;
  JDPSearchHelp        JDPSearchHelp1;
  JDPBrowserCtl        HTMLBrowser1;
//---------------------------------------------------------------------------
public void InitClass(JDPUser u, Panel initTarget, String p) {
  user = u;
  moduleParameter = p;
  targetPanel = initTarget;
  jaggSQL = new JDPJagg(u.jaggPath);

  setLayout(new BorderLayout());

  popuppanel = new JDPPopupMessage(u,this);
  add(popuppanel);

  JDPMaskEditMain  = new JDPMaskEdit();
  Main     = new Panel(); 
  JDPSearchHelp1  = new JDPSearchHelp();
  // The search panel receives the same module parameter, while the browser starts with an empty
  // one.
  JDPSearchHelp1.InitClass(u, initTarget, p); 
  HTMLBrowser1= new JDPBrowserCtl();
  HTMLBrowser1.InitClass(u, initTarget, "");

  Main.setLayout(new BorderLayout());
  add("Center",Main);
  Main.add("North",JDPSearchHelp1);
  Main.add("Center",HTMLBrowser1);
  // Adds this viewer to the user's shared gParm list.
  u.gParm.addElement(this); 
  InitComponents();
}
//---------------------------------------------------------------------------
public boolean handleEvent(Event evt) {
  switch (evt.id) {
    case Event.MOUSE_MOVE:
    case Event.MOUSE_ENTER:
    case Event.MOUSE_EXIT:
       // The event is forwarded but the method still returns false, so it keeps going to other
       // handlers.
       popuppanel.postEvent(evt);
       break;

    case Event.ACTION_EVENT:
      if (evt.target.equals(JDPSearchHelp1)) {
        HTMLBrowser1.setKeywords(JDPSearchHelp1.getKeyWords());
        HTMLBrowser1.setMatchCompleteWords(JDPSearchHelp1.getMatchComplete());
        HTMLBrowser1.setDocname(JDPSearchHelp1.getSelectedDocument());
        return true;
      }
      break;

   default:
     return false; 
  } 
  return false; 
}
//---------------------------------------------------------------------------
public void InitComponents() {
  // No database connection is kept open between requests.
  jaggSQL.setKeepConnectionOpen(false);
  HTMLBrowser1.setDocname(moduleParameter, false); 
  // Adds a "Table of Contents" entry to the browser's popup menu.
  HTMLBrowser1.popup.addEntry("Table of Contents");
}
//---------------------------------------------------------------------------
public void MainMethod() {
}
//---------------------------------------------------------------------------
public void setDocname(String d) {
  HTMLBrowser1.setDocname(d); 
}
//---------------------------------------------------------------------------
}
