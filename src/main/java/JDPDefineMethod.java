/*
 * Builds an AWT editor panel for one method definition and moves data between its widgets and a
 * JDPSourceItem. The Definition tab holds the name, description, modifier checkboxes, return type
 * and throws list, and the Parameters tab holds a three-column grid. InitClass must run first
 * because it creates every widget that the other methods read or write. setSourceItem fills the
 * widgets, and updateSourceItem or getSourceItem validate and read them back, cleaning the text
 * fields as they go. handleEvent keeps conflicting modifiers apart and reports each edit to the
 * parent container as a synthetic LOST_FOCUS event.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPDefineMethod extends JDPClassLayout {
  /**
   * Session object; it supplies the jagg path, the utility object u used for cursor moves, colours
   * and validation, the gParm registry and the message target for validation.
   */
  JDPUser user;
  JDPJagg jaggSQL;
  /**
   * Receives the mouse move, enter and exit events that handleEvent forwards to it.
   */
  JDPPopupMessage popuppanel;
  
  JDPMaskEdit JDPMaskEditMain;
  String moduleParameter;
  Panel Main;
  JDPChiselFramePanel ChiselPanel1;
  Panel Panel1;
  JDPTabSelectPanel TabPanel1;
  JDPScrollPanel ScrollPanel1;
  Label Label1;
  Panel Panel7;
  TextField methodName,methodDesc;
  Checkbox publicCheck;
  Panel Panel3;
  Checkbox privateCheck,protectedCheck;
  Panel Panel2;
  Checkbox staticCheck,abstractCheck,nativeCheck;
  Panel Panel6;
  Checkbox finalCheck,synchCheck;
  Panel Panel5;
  JDPComboBox returnType;
  Vector valuereturnType;
  Label Label5;
  TextField returnDesc;
  JDPComboBox throwsExceptions;
  Vector valuethrowsExceptions;
  Label Label2,Label3;
  Panel Panel4;
  JDPTextGrid paramGrid;
  
  
  /**
   * Builds the whole widget tree, then configures the parameter grid and loads its pull-down
   * types, and finally registers this panel in user.gParm; it must run before any getter or setter
   * is used.
   */
  public void InitClass(JDPUser user,Panel targetPanel,String moduleParameter) {
    this.user=user;
    this.moduleParameter=moduleParameter;
    this.targetPanel=targetPanel;
    
    jaggSQL=new JDPJagg(user.jaggPath);
    
    setLayout(new BorderLayout());
    
    popuppanel=new JDPPopupMessage(user,this);
    add(popuppanel);
    
    JDPMaskEditMain=new JDPMaskEdit();
    
    Main=new Panel();
    ChiselPanel1=new JDPChiselFramePanel(user,"Method Definition");
    Panel1=new Panel();
    // Two tabs, each a BorderLayout panel passed with its name to JDPTabSelectPanel, so index 0 is
    // Definition and index 1 is Parameters.
    String[] tabNames=new String[2];
    Panel[] tabPanels=new Panel[2];
    tabPanels[0]=new Panel();
    tabPanels[0].setLayout(new BorderLayout());
    tabNames[0]="Definition";
    tabPanels[1]=new Panel();
    tabPanels[1].setLayout(new BorderLayout());
    tabNames[1]="Parameters";
    TabPanel1=new JDPTabSelectPanel(user,tabNames,tabPanels,"North");
    ScrollPanel1=new JDPScrollPanel();
    Label1=new Label("Name/Desc::",Label.LEFT);
    Panel7=new Panel();
    methodName=new TextField("",15);
    methodDesc=new TextField("",50);
    publicCheck=new Checkbox("public");
    Panel3=new Panel();
    privateCheck=new Checkbox("private");
    protectedCheck=new Checkbox("protected");
    Panel2=new Panel();
    staticCheck=new Checkbox("static");
    abstractCheck=new Checkbox("abstract");
    nativeCheck=new Checkbox("native");
    Panel6=new Panel();
    finalCheck=new Checkbox("final");
    synchCheck=new Checkbox("synchronized");
    Panel5=new Panel();
    // returnTypeMain creates the returnType combo box here, so this call must stay before
    // Panel5.add(returnType) below, or that add would receive null; throwsExceptionsMain plays the
    // same role for throwsExceptions.
    returnTypeMain();
    Label5=new Label("Description:",Label.LEFT);
    returnDesc=new TextField("",47);
    throwsExceptionsMain();
    Label2=new Label("Return Type:",Label.LEFT);
    Label3=new Label("Throws:",Label.LEFT);
    Panel4=new Panel();
    paramGrid=new JDPTextGrid(user);
    
    Main.setLayout(new BorderLayout());
    add("Center",Main);
    Main.add("Center",ChiselPanel1);
    ChiselPanel1.add("Center",Panel1);
    Panel1.setLayout(new BorderLayout());
    Panel1.add("Center",TabPanel1);
    tabPanels[0].add("Center",ScrollPanel1);
    ScrollPanel1.add("Left",Label1);
    ScrollPanel1.add("Right",Panel7);
    Panel7.setLayout(new JDPLineLayout());
    Panel7.add("Left",methodName);
    Panel7.add("Left",methodDesc);
    ScrollPanel1.add("Left",publicCheck);
    ScrollPanel1.add("Right",Panel3);
    Panel3.setLayout(new JDPLineLayout());
    Panel3.add("Left",privateCheck);
    Panel3.add("Left",protectedCheck);
    Panel3.add("Left",Panel2);
    Panel2.setLayout(new JDPLineLayout());
    Panel2.add("Left",staticCheck);
    Panel2.add("Left",abstractCheck);
    Panel2.add("Left",nativeCheck);
    Panel3.add("Left",Panel6);
    Panel6.setLayout(new JDPLineLayout());
    Panel6.add("Left",finalCheck);
    Panel6.add("Left",synchCheck);
    ScrollPanel1.add("Right",Panel5);
    Panel5.setLayout(new JDPLineLayout());
    Panel5.add("Left",returnType);
    Panel5.add("Left",Label5);
    Panel5.add("Left",returnDesc);
    ScrollPanel1.add("Right",throwsExceptions);
    ScrollPanel1.add("Left",Label2);
    ScrollPanel1.add("Left",Label3);
    tabPanels[1].add("Center",Panel4);
    Panel4.setLayout(new BorderLayout());
    Panel4.add("North",paramGrid);
    
    TabPanel1.setTabcolor(0,user.u._cvtcolor("Black"),user.u._cvtcolor("LightGray"));
    TabPanel1.setTabcolor(1,user.u._cvtcolor("Black"),user.u._cvtcolor("LightGray"));
    
    // Columns 0, 1 and 2 hold the parameter type, name and description; the parameter getters and
    // setters address cells by these column indexes.
    paramGrid.setTableDimensions(3,50);
    paramGrid.setRowHeaderOn(false);
    paramGrid.setColumnHeader(0,"Parameter Type");
    paramGrid.setColumnHeader(1,"Name");
    paramGrid.setColumnHeader(2,"Description");
    paramGrid.setColumnWidth(0,100);
    paramGrid.setColumnWidth(1,100);
    paramGrid.setColumnWidth(2,1000);
    paramGrid.setMinimumHeight(91);
    paramGrid.setColumnHeaderStyle(0,0);
    paramGrid.setColumnHeaderStyle(1,0);
    paramGrid.setColumnHeaderStyle(2,0);
    // Column 0 becomes a pull-down; its choices are supplied later by loadParameterTypes through
    // InitComponents.
    paramGrid.setPullDownCol(0,true);
    paramGrid.setScrollSouthDisabled(true);
    
    // Runs after the grid is configured, because loadParameterTypes calls newTable and sets the
    // pull-down on this same grid.
    InitComponents();

    user.gParm.addElement(this);
  }
  
  
// handle events for this panel
  public boolean handleEvent(Event e) {
    // Returns true only for events it fully consumes; everything else returns false so the
    // container can process it further.
    switch(e.id){
      case(Event.KEY_PRESS):
        // Forward Tab moves the cursor along a fixed chain from the name through the modifiers and
        // return fields to the grid; this branch never returns true, so the event still falls
        // through and is reported unhandled.
        if (e.key==Event.TAB && e.modifiers!=e.SHIFT_MASK) {
          if (e.target.equals(methodName)) user.u.cursor(methodDesc);
          if (e.target.equals(methodDesc)) user.u.cursor(publicCheck);
          if (e.target.equals(publicCheck)) user.u.cursor(privateCheck);
          if (e.target.equals(privateCheck)) user.u.cursor(protectedCheck);
          if (e.target.equals(protectedCheck)) user.u.cursor(staticCheck);
          if (e.target.equals(staticCheck)) user.u.cursor(abstractCheck);
          if (e.target.equals(abstractCheck)) user.u.cursor(nativeCheck);
          if (e.target.equals(nativeCheck)) user.u.cursor(finalCheck);
          if (e.target.equals(finalCheck)) user.u.cursor(synchCheck);
          if (e.target.equals(synchCheck)) user.u.cursor(returnType);
          if (e.target.equals(returnType)) user.u.cursor(returnDesc);
          if (e.target.equals(returnDesc)) user.u.cursor(paramGrid);
        }
        if (e.key==Event.TAB && e.modifiers==e.SHIFT_MASK) {
          // Shift-Tab walks the same chain backwards, wrapping from methodName to
          // throwsExceptions, and consumes the event.
          if (e.target.equals(methodName)) {user.u.cursor(throwsExceptions); return(true);}
          if (e.target.equals(methodDesc)) {user.u.cursor(methodName); return(true);}
          if (e.target.equals(publicCheck)) {user.u.cursor(methodDesc); return(true);}
          if (e.target.equals(privateCheck)) {user.u.cursor(publicCheck); return(true);}
          if (e.target.equals(protectedCheck)) {user.u.cursor(privateCheck); return(true);}
          if (e.target.equals(staticCheck)) {user.u.cursor(protectedCheck); return(true);}
          if (e.target.equals(abstractCheck)) {user.u.cursor(staticCheck); return(true);}
          if (e.target.equals(nativeCheck)) {user.u.cursor(abstractCheck); return(true);}
          if (e.target.equals(finalCheck)) {user.u.cursor(nativeCheck); return(true);}
          if (e.target.equals(synchCheck)) {user.u.cursor(finalCheck); return(true);}
          if (e.target.equals(returnType)) {user.u.cursor(synchCheck); return(true);}
          if (e.target.equals(returnDesc)) {user.u.cursor(returnType); return(true);}
        }
      break;
      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
        popuppanel.postEvent(e);
        break;
      // Checking an access box clears the other two, so at most one of public, private and
      // protected is set; unchecking leaves all of them clear.
      case Event.ACTION_EVENT:
        if (e.target.equals(publicCheck)){
          if(publicCheck.getState()==true) privateCheck.setState(false);
          if(publicCheck.getState()==true) protectedCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(privateCheck)){
          if(privateCheck.getState()==true) publicCheck.setState(false);
          if(privateCheck.getState()==true) protectedCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(protectedCheck)){
          if(protectedCheck.getState()==true) publicCheck.setState(false);
          if(protectedCheck.getState()==true) privateCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        // Static and native each clear the other and abstract; abstract clears static, native,
        // synchronized and final; final and synchronized clear only abstract. Every checkbox
        // change is reported with sendLostFocus.
        if (e.target.equals(staticCheck)){
          if(staticCheck.getState()==true) abstractCheck.setState(false);
          if(staticCheck.getState()==true) nativeCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(abstractCheck)){
          if(abstractCheck.getState()==true) staticCheck.setState(false);
          if(abstractCheck.getState()==true) nativeCheck.setState(false);
          if(abstractCheck.getState()==true) synchCheck.setState(false);
          if(abstractCheck.getState()==true) finalCheck.setState(false);
          sendLostFocus();
          return (true);
        }
        if (e.target.equals(nativeCheck)){
          if(nativeCheck.getState()==true) staticCheck.setState(false);
          if(nativeCheck.getState()==true) abstractCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(finalCheck)){
          if(finalCheck.getState()==true) abstractCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(synchCheck)){
          if(synchCheck.getState()==true) abstractCheck.setState(false);
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(returnType)){
          sendLostFocus();
          return(true);
        }
        if (e.target.equals(throwsExceptions)){
          sendLostFocus();
          return(true);
        }
        break;
      // Focus loss on an editable field, combo box or the grid is re-posted to the parent with
      // this panel as the target, so the parent learns of the edit without knowing the child
      // widgets.
      case Event.LOST_FOCUS:
        if (e.target.equals(methodName)) {
          sendLostFocus();
          return (true);
        }
        if (e.target.equals(methodDesc)) {
          sendLostFocus();
          return (true);
        }
        if (e.target.equals(returnType)) {
          sendLostFocus();
          return (true);
        }
        if (e.target.equals(returnDesc)) {
          sendLostFocus();
          return (true);
        }
        if (e.target.equals(throwsExceptions)) {
          sendLostFocus();
          return (true);
        }
        if (e.target.equals(paramGrid)) {
          sendLostFocus();
          return (true);
        }
        break;
    }
    return(false);
  }
  
  
  public void InitComponents() {
    // Only the keep-connection flag is set here; this panel issues no queries through jaggSQL.
    jaggSQL.setKeepConnectionOpen(false);
    loadParameterTypes();
  }
  
  
  public void setPublic(boolean set) {
    publicCheck.setState(set);
  }
  
  
  public boolean getPublic() {
    return (publicCheck.getState());
  }
 
  
  /**
   * Splits on spaces and most punctuation (dot is not a delimiter) and concatenates the pieces, so
   * "int [ ]" becomes "int" and the padded "void" choice becomes "void"; the cleaned text is also
   * written back into the combo box.
   */
  public String getReturnType() {
    StringTokenizer strTokenizer = new StringTokenizer(returnType.getText()," ,~!@#$%^&*()+=|\\`'\":;{}[]?/<>");
    String noSpaces="";
    while(strTokenizer.hasMoreTokens()==true) noSpaces+=strTokenizer.nextToken();
    returnType.setText(noSpaces);
    return(returnType.getText());
  }

  
  public void setReturnType(String text) {
    returnType.setText(text);
  }

  /**
   * Writes the vector into column 0 from row 0 and blanks every remaining row, so a null or empty
   * vector clears the whole column; the name and description setters follow the same pattern.
   */
  public void setParameterTypes(Vector texts) {
    int i=0;
    
    if (texts!=null) {
      for(i=0; i<texts.size(); i++)
        paramGrid.setText((String)texts.elementAt(i),0,i);
    }
    for(; i<paramGrid.getTableRows(); i++) paramGrid.setText("",0,i);
  }
  

  public void setParameterNames(Vector texts) {
    int i=0;
    
    if (texts!=null) {
      for(i=0; i<texts.size(); i++)
        paramGrid.setText((String)texts.elementAt(i),1,i);
    }
    for(; i<paramGrid.getTableRows(); i++) {
      paramGrid.setText("",1,i);
    }
  }

  
  public void setParameterDescriptions(Vector texts) {
    int i=0;
    
    if (texts!=null) {
      for(i=0; i<texts.size(); i++)
        paramGrid.setText((String)texts.elementAt(i),2,i);
    }
    for(; i<paramGrid.getTableRows(); i++) {
      paramGrid.setText("",2,i);
    }
  }

  
  /**
   * Collects column 0 from the top and stops at the first empty cell, so rows "int", "", "String"
   * give only ["int"]. The three getters stop independently, so their vectors can differ in length
   * when a row has blanks.
   */
  public Vector getParameterTypes() {
    Vector texts=new Vector();
    for (int i=0; i<paramGrid.getTableRows(); i++) {
      if (paramGrid.getText(0,i).equals(""))
        break;
      texts.addElement(paramGrid.getText(0,i));
    }
    return (texts);
  }
  

  public Vector getParameterNames() {
    Vector texts=new Vector();
    for (int i=0; i<paramGrid.getTableRows(); i++) {
      if (paramGrid.getText(1,i).equals(""))
        break;
      texts.addElement(paramGrid.getText(1,i));
    }
    return (texts);
  }

  
  public Vector getParameterDescriptions() {
    Vector texts=new Vector();
    for (int i=0; i<paramGrid.getTableRows(); i++) {
      if (paramGrid.getText(2,i).equals(""))
        break;
      texts.addElement(paramGrid.getText(2,i));
    }
    return (texts);
  }

  /**
   * Offers the six type names as the column-0 pull-down choices; newTable runs first, before the
   * pull-down type and list are set.
   */
  public void loadParameterTypes() {
    List list=new List();
    list.addItem("int");
    list.addItem("boolean");
    list.addItem("String");
    list.addItem("long");
    list.addItem("float");
    list.addItem("JDPJob");
    paramGrid.newTable();
    paramGrid.setPullDownColType(0,3);
    paramGrid.setPullDownList(0,0,list);
  }
  
    
  public void setPrivate(boolean set) {
    privateCheck.setState(set);
  }
  
  
  public boolean getPrivate() {
    return (privateCheck.getState());
  }
  

  public void setProtected(boolean set) {
    protectedCheck.setState(set);
  }
  
  
  public boolean getProtected() {
    return (protectedCheck.getState());
  }

  
  public void setStatic(boolean set) {
    staticCheck.setState(set);
  }
  
  
  public boolean getStatic() {
    return (staticCheck.getState());
  }

  
  public void setAbstract(boolean set) {
    abstractCheck.setState(set);
  }
  
  
  public boolean getAbstract() {
    return (abstractCheck.getState());
  }
  

  public void setNative(boolean set) {
    nativeCheck.setState(set);
  }
  
  
  public boolean getNative() {
    return (nativeCheck.getState());
  }
  

  public void setSynchronized(boolean set) {
    synchCheck.setState(set);
  }
  
  
  public boolean getSynchronized() {
    return (synchCheck.getState());
  }
  
  
  public void setMethodDesc(String text) {
    methodDesc.setText(text);
  }
  
  
  public String getMethodDesc() {
    return (methodDesc.getText());
  }
  
  
  public void setMethodName(String text) {
    methodName.setText(text);
  }
  
  
  /**
   * Applies the same delimiter stripping as getReturnType, so "my method()" is returned as
   * "mymethod" and the field is updated to match.
   */
  public String getMethodName() {
    StringTokenizer strTokenizer = new StringTokenizer(methodName.getText()," ,~!@#$%^&*()+=|\\`'\":;{}[]?/<>");
    String noSpaces="";
    while(strTokenizer.hasMoreTokens()==true) noSpaces+=strTokenizer.nextToken();
    methodName.setText(noSpaces);
    return(methodName.getText());
  }
  
  
  /**
   * Copies every method property into the widgets; parameter vectors go through the column
   * setters, so stale grid rows are cleared.
   */
  public void setSourceItem(JDPSourceItem src) {
    // only method items (type 2) are handled here
    if (src.type!=2)
      return;
    
    setMethodName(src.name);
    setMethodDesc(src.description);
    setPublic(src.ispublic);
    setPrivate(src.isprivate);
    setProtected(src.isprotected);
    setStatic(src.isstatic);
    setAbstract(src.isabstract);
    setNative(src.isnative);
    setSynchronized(src.issynchronized);
    finalCheck.setState(src.isfinal);
    
    setParameterTypes(src.parmTypes);
    setParameterNames(src.parmNames);
    setParameterDescriptions(src.parmDescs);
    
    setReturnType(src.returnType);
    setReturnDesc(src.returnDesc);
    
    // Joins the exception names with commas, so ["IOException","SQLException"] shows as
    // "IOException,SQLException"; a null vector clears the field.
    if (src.throwsExceptions!=null) {
      String text="";
      for (int i=0; i<src.throwsExceptions.size(); i++) {
        if (i>0)
          text+=",";
        text+=(String)src.throwsExceptions.elementAt(i);
      }
      setThrowsExceptions(text);
    }
    else {
      setThrowsExceptions("");
    }

  }

  
  /**
   * Returns null when updateSourceItem rejects the name or return type.
   */
  public JDPSourceItem getSourceItem() {
    return(updateSourceItem(new JDPSourceItem()));
  }
  
    
  public void setReturnDesc(String text) {
    returnDesc.setText(text);
  }
  
  
  public String getReturnDesc() {
    return (returnDesc.getText());
  }
  

  /**
   * Needs the panel to be inside a container, because the event is posted to getParent().
   */
  public void sendLostFocus() {
    Event sendFocus=new Event(this,Event.LOST_FOCUS,(Event)null);
    Component c=getParent();
    c.postEvent(sendFocus);
  }
  
  /**
   * Sets type 2 before validating, so the passed item is changed even when null is returned. If
   * either ischaracter check on the name or return type fails, nothing else is copied.
   */
  public JDPSourceItem updateSourceItem(JDPSourceItem src) {
    src.type=2;
    
    
    if (!user.u.ischaracter(methodName, user.mainmsg)) return (null);
    if (!user.u.ischaracter(returnType, user.mainmsg)) return (null);
    
    // The name, return type and throws getters called below also rewrite their widgets with the
    // cleaned text as a side effect.
    src.ispublic=getPublic();
    src.isprivate=getPrivate();
    src.isprotected=getProtected();
    src.isstatic=getStatic();
    src.isabstract=getAbstract();
    src.isnative=getNative();
    src.issynchronized=getSynchronized();
    src.isfinal=finalCheck.getState();
    src.name=getMethodName();
    src.description=getMethodDesc();
    src.parmTypes=getParameterTypes();
    src.parmNames=getParameterNames();
    src.parmDescs=getParameterDescriptions();
    src.returnType=getReturnType();
    src.returnDesc=getReturnDesc();
    // getThrowsExceptions already returns single-comma-joined names, so splitting on commas yields
    // one vector entry per exception, and an empty field yields an empty vector.
    StringTokenizer strTokenizer=new StringTokenizer(getThrowsExceptions(),",");
    src.throwsExceptions=new Vector();
    while(strTokenizer.hasMoreTokens()==true)
      src.throwsExceptions.addElement(strTokenizer.nextToken());
    
    return (src);
  }


  public void setThrowsExceptions(String text) {
    throwsExceptions.setText(text);
  }

  
  /**
   * Spaces and commas are both delimiters, and the tokens are rejoined with single commas, so
   * "IOException, SQLException" becomes "IOException,SQLException" and a field holding only spaces
   * becomes "".
   */
  public String getThrowsExceptions() {
    StringTokenizer strTokenizer = new StringTokenizer(throwsExceptions.getText()," ,~!@#$%^&*()+=|\\`'\":;{}[]?/<>");
    String noSpaces="";
    while(strTokenizer.hasMoreTokens()==true) {
      if (!noSpaces.equals("")) noSpaces+=",";
      noSpaces+=strTokenizer.nextToken();
    }
  
    throwsExceptions.setText(noSpaces);
    return(throwsExceptions.getText());
  }
  

  /**
   * Creates the combo box only on first use, then loads a fixed array of twenty choices, most of
   * them empty strings.
   */
  public void returnTypeMain() {
    if (returnType==null)
      returnType=new JDPComboBox(user);
  
    String[] choiceString={
      "void                ","int","boolean","String","","","","","","","","","","","","","","","",""
    };
    
    returnType.loadChoice(choiceString);
  }

  
  public void throwsExceptionsMain() {
    if (throwsExceptions==null)
      throwsExceptions=new JDPComboBox(user);
  
    // The first choice is made only of spaces, which getThrowsExceptions reduces to an empty
    // string, so selecting it means no throws clause.
    String[] choiceString={
      "                              ","Exception","","","","","","","","","","","","","","","","","",""
    };
    
    throwsExceptions.loadChoice(choiceString);
  }
  

}
