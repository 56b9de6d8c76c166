/*
 * Lets the user build an instance of a layout component's class by reflection. loadConstructors
 * fills the Constructors tree with the class's constructor signatures, which are fetched from the
 * server through jaggSQL and cached. Picking a constructor fills the Parameters tree with its
 * parameter types, and picking a parameter fills the Objects tree with default constants and
 * existing components of a matching type. Choosing an object, or a method on one, hangs it under
 * the parameter, and a panel below the Parameters tree edits constant values. On Accept the
 * choices are saved under moduleName + componentName, and createNewInstance builds the arguments,
 * invokes the constructor and puts the result into the current layout branch. During project
 * loading refresh and restoreSelections replay the saved choices and rebuild the instance at once.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A panel serves the branch whose relatedComps[0] points back at it. refresh and loadConstructors
 * rebuild the trees only while that link holds, and createNewInstance sets it.
 */
public class JDPInstanceMgr extends JDPClassLayout {

  /**
   * Owner of the layout tree, component tree, current branch and the other managers this panel
   * calls into.
   */
  JDPLayoutMgr target;
  /**
   * Server access used only to list a class's constructors.
   */
  JDPJagg jaggSQL;
  /**
   * Hover help for the trees and buttons; handleEvent feeds it mouse motion.
   */
  JDPPopupMessage popuppanel;

  Panel targetPanel;
  JDPDragItem dragPanel;

  Panel Main;

  JDPChiselFramePanel ChiselPanel1;
  Panel Panel2;
  Panel Panel1;

  JDPTreePicker Constructors;
  JDPTreePicker Parameters;
  JDPTreePicker Objects;
  Panel ParametersPanel;

  JDPButtons JDPButtons1;

  JDPScrollPanel constantPanel;
  Label constantLabel;
  TextField constantValue;
  JDPChoice constantChoice;
  JDPChoice layoutChoice;

  /**
   * Index of the chosen entry in the sorted Constructors tree, or -1 when none is chosen. It is
   * saved as conIdx and used by constructor() as a fallback position.
   */
  int constructorIndex;
  /**
   * layoutEntry through treeVector hold layout-view entry data captured by addEntry or refresh.
   * During project loading createNewInstance hands them back to lView.addEntry so the rebuilt
   * instance takes the old entry's place.
   */
  String[] layoutEntry;
  int[] icons;
  java.awt.Component baseComponent;
  Object thisComponent;
  String compType;
  String compPosition;
  String[] text;
  String[][] properties;
  Vector treeVector;

  /**
   * Static, so every manager in the JVM shares it. Each element is a two-element Vector holding a
   * class name and the server's constructor rows for that class, and entries are never removed.
   */
  static Vector constructorCache;

  /**
   * Set by refresh while a project loads and cleared by createNewInstance. While it is true, the
   * saved text and properties are pushed into the new instance rather than read from it.
   */
  boolean justReloaded;

  /**
   * Resolves a branch through its type name, letting an attached object override the name for
   * non-primitive types.
   */
  Class getClass(JDPTreeBranch tb) {
    return (getClass(tb.compType,
                     tb.thisObject));
  }

  Class getClass(String cn) {
    return (getClass(cn, null));
  }

  /**
   * Primitive names return their class objects before tO is examined, so an int parameter stays
   * int.class even with an Integer attached. Otherwise a non-String object's toString replaces the
   * name, and a String object forces java.lang.String. The later cuts at '[', ' ' and '@' reduce
   * text such as 'java.awt.Panel[panel0,0,0,...]' or 'Foo@1a2b' to a class name. When
   * Class.forName fails, the stack trace is printed and null is returned.
   */
  Class getClass(String cn, Object tO) {
    Class c = null;

    // Drops everything after the first space, so a key padded with trailing spaces or a constant
    // name like 'String ("x")' becomes a bare type name. A space at index 0 is left in place.
    if (cn.indexOf(" ") > 0)
      cn = cn.substring(0, cn.indexOf(" "));

    if (cn.equals("int")) {
      return (int.class);
    }
    if (cn.equals("boolean")) {
      return (boolean.class);
    }
    if (cn.equals("char")) {
      return (char.class);
    }
    if (cn.equals("byte")) {
      return (byte.class);
    }
    if (cn.equals("short")) {
      return (short.class);
    }
    if (cn.equals("long")) {
      return (long.class);
    }
    if (cn.equals("float")) {
      return (float.class);
    }
    if (cn.equals("double")) {
      return (double.class);
    }
    if (cn.equals("void")) {
      return (void.class);
    }

    // From here on the lookup follows the attached object's own description, not the branch's type
    // name.
    if ((tO != null)
        && (! (tO instanceof String)))
      cn = tO.toString();

    if (cn.equals("String"))
      cn = "java.lang.String";
    if ((tO != null)
        && (tO instanceof String))
      cn = "java.lang.String";

    if (cn.equals("JDPGridLayout"))
      cn = "JDPTextGrid";

    if (cn.equals("JDPChartLayout"))
      cn = "JDPChart";

    if (cn.indexOf("[") > 0) {
      cn = cn.substring(0, cn.indexOf("["));
    }

    if (cn.indexOf(" ") > 0) {
      cn = cn.substring(0, cn.indexOf(" "));
    }

    if (cn.indexOf("@") > 0) {
      cn = cn.substring(0, cn.indexOf("@"));
    }

    try {
      c = Class.forName(cn);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return (c);
  }

  /**
   * Rebuilds each branch's thisObject from its display name, because a saved tree keeps only
   * names; the whole subtree is walked depth first. Names follow the forms setConstantValue
   * writes. For example 'String ("abc")' has length 14 and substring(9, 12) gives abc, and 'int
   * (42)' gives 42 from substring(5, 7). A malformed number makes the wrapper constructor throw
   * NumberFormatException out of this method.
   */
  public void restoreBranchObjects(JDPTreeBranch tb) {

    String name = tb.name.trim();

    if (name.startsWith("String (")) {
      String s = name.substring(9, name.length() - 2);
      tb.thisObject = new String(s);
    } else if (name.startsWith("LayoutManager (")) {
      // An unrecognised layout name becomes a BorderLayout, the same fallback setConstantValue
      // uses.
      String s = name.substring(15, name.length() - 1);
      if (s.equals("BorderLayout"))
        tb.thisObject = new BorderLayout();
      else if (s.equals("GridLayout"))
        tb.thisObject = new GridLayout(1, 1);
      else if (s.equals("FlowLayout"))
        tb.thisObject = new FlowLayout();
      else if (s.equals("JDPLineLayout"))
        tb.thisObject = new JDPLineLayout();
      else if (s.equals("JDPRowLayout"))
        tb.thisObject = new JDPRowLayout();
       else
        tb.thisObject = new BorderLayout();
    } else if (name.startsWith("int (")) {
      String s = name.substring(5, name.length() - 1);
      tb.thisObject = new Integer(s);
    } else if (name.startsWith("boolean (")) {
      String s = name.substring(9, name.length() - 1);
      if (s.equals("true"))
        tb.thisObject = new Boolean(true);
       else
        tb.thisObject = new Boolean(false);
    } else if (name.startsWith("byte (")) {
      String s = name.substring(6, name.length() - 1);
      tb.thisObject = new Byte(s);
    } else if (name.startsWith("char (")) {
      // Only the single character after 'char (' is kept.
      String s = name.substring(6, 7);
      tb.thisObject = new Character(s.charAt(0));
    } else if (name.startsWith("short (")) {
      String s = name.substring(7, name.length() - 1);
      tb.thisObject = new Short(s);
    } else if (name.startsWith("long (")) {
      String s = name.substring(6, name.length() - 1);
      tb.thisObject = new Long(s);
    } else if (name.startsWith("float (")) {
      String s = name.substring(7, name.length() - 1);
      tb.thisObject = new Float(s);
    } else if (name.startsWith("double (")) {
      String s = name.substring(8, name.length() - 1);
      tb.thisObject = new Double(s);
    } else {
      // Any other name is an object reference; locateObject resolves it and yields null when
      // nothing matches.
      tb.thisObject = locateObject(tb);
    }

    if (tb.leaves != null) {
      for (int i = 0; i < tb.leaves.size(); i++)
        restoreBranchObjects((JDPTreeBranch) tb.leaves.elementAt(i));
     } 
  }

  /**
   * Reads from prevProperties when it exists, otherwise from saveProperties, using the key
   * saveSelections writes. Always returns true.
   */
  boolean restoreSelections() {

    JDPSaveProps sp = user.saveProperties;
    if (user.prevProperties != null)
      sp = user.prevProperties;

    String gname = moduleName + componentName;

    // Starts at -1, so no constructor is selected below unless the restored conIdx sets a
    // non-negative index.
    constructorIndex = -1;

    // Parameters gets a fresh root, which restoreObject then fills from the saved tree.
    Parameters.setRoot("", false);
    sp.restoreObject(Parameters.treeRoot, gname, "Parms");
    constructorIndex
      = sp.restoreObject(constructorIndex, gname, "conIdx", 0);

    Parameters.resetSelections();
    Parameters.reDraw();

    // Hides the constant editor, because no parameter is selected right after a restore.
    setConstantDisplay(null);

    if (constructorIndex >= 0)
      Constructors.select(constructorIndex);

    // This must precede createNewInstance, which reads thisObject from each chosen value rather
    // than its name.
    restoreBranchObjects(Parameters.treeRoot);

    // No Accept click happens while a project loads, so the instance is rebuilt straight from the
    // restored choices.
    if (target.projectLoading)
      createNewInstance();

    return (true);
  }

  /**
   * cs is the text of a Constructors entry: either a parenthesised, comma-separated type list or
   * 'Create from other object'. Tokenizing from the first '(' on ',', '(' and ')' adds one level-1
   * entry per type, and '()' adds none. Text without '(' becomes a single entry. Objects is reset
   * because its candidates belonged to the previous parameter list.
   */
  public void loadParameterTree(String cs) {

    Parameters.setRoot("Constructor Parameters", true);

    // Icon and expansion arrays are indexed by tree level, with 0 for the root, while parmtext[k]
    // is the text for level k + 1.
    int[] parmicons = new int[4];
    parmicons[0] = 8;
    parmicons[1] = 1;
    parmicons[2] = 2;
    parmicons[3] = 1;

    String[] parmtext = new String[4];
    parmtext[0] = "";
    parmtext[1] = null;
    parmtext[2] = null;
    parmtext[3] = null;

    boolean[] parmexpanded = new boolean[4];
    parmexpanded[0] = true;
    parmexpanded[1] = false;
    parmexpanded[2] = true;
    parmexpanded[3] = false;

    Parameters.setIcons(parmicons);
    Parameters.setExpanded(parmexpanded);

    int i = 0;
    if (cs.indexOf("(") >= 0) {
      cs = cs.substring(cs.indexOf("("));
      StringTokenizer st = new StringTokenizer(cs, ",()");
      while (st.hasMoreTokens()) {
        i++;
        parmtext[0] = st.nextToken();
        parmicons[1] = 1;
        // Each time addEntry returns true, the same text is retried with one more trailing space.
        // Those trailing spaces are why parameter names are trimmed wherever they are read.
        while (Parameters.addEntry(parmtext, parmicons, parmtext[0]))
          parmtext[0] += " ";
      }
    } else {
      parmtext[0] = cs;
      parmicons[1] = 1;
      Parameters.addEntry(parmtext, parmicons, parmtext[0]);
    }

    Parameters.reDraw();

    Objects.setRoot("Choose an Object or method", true);
  }

  /**
   * Returns the constructor rows for class cn and asks the server only on the first request for
   * that name. Later calls from any manager get the same cached Vector, and a class with no rows
   * is cached as an empty Vector too.
   */
  Vector retrieveConstructors(String cn) {

    if (constructorCache == null)
      constructorCache = new Vector();

    for (int i = 0; i < constructorCache.size(); i++) {
      Vector cE = (Vector) constructorCache.elementAt(i);
      if (((String) cE.elementAt(0)).equals(cn))
        return ((Vector) cE.elementAt(1));
    }

    Vector constructors = new Vector();

    // The function name and the 'cn;' parameter string go to the server, and execSQL is given
    // constructors to receive the result rows.
    jaggSQL.loadSettings(user);
    jaggSQL.setFCTN("JavaBeanGetConstructors");
    jaggSQL.setFCTNP(cn + ";");
    jaggSQL.execSQL("", constructors);

    Vector cE = new Vector();
    cE.addElement(cn);
    cE.addElement(constructors);
    constructorCache.addElement(cE);

    return (constructors);
  }

  /**
   * Builds the object from the current choices and installs it in the layout.
   * Constructors.treeRoot.name is the class name that loadConstructors set. Each level-1 parameter
   * holds its chosen value as its first leaf; below a method entry, each level-4 argument holds
   * its value the same way. Any reflection failure posts a status message and returns without
   * touching the layout.
   */
  public void createNewInstance() {

    JDPTreeBranch tb = null;
    JDPTreeBranch ptb = null;

    Object parms[] = null;
    Object parm = null;

    Object newInstance;

    try {
      Class c = Class.forName(Constructors.treeRoot.name);
      // A 1.0 runtime has no reflection API, so it always uses the no-argument constructor.
      if (!System.getProperty("java.version").startsWith("1.0")) {
        Constructor[] con = c.getConstructors();

        // One argument slot per parameter entry; a parameter with no chosen value leaves null in
        // its slot.
        parms = new Object[Parameters.treeRoot.leaves.size()];

        for (int i = 0; i < parms.length; i++) {
          tb = (JDPTreeBranch) Parameters.treeRoot.leaves.elementAt(i);
            
          if (tb.leaves.size() > 0) {
            ptb = (JDPTreeBranch) tb.leaves.elementAt(0);
            parm = ptb.thisObject;
            parms[i] = parm;

            if ((ptb.leaves != null) && (ptb.leaves.size() == 1)) {
              // The parameter is the result of a method call on the chosen object.
              JDPTreeBranch mtb = (JDPTreeBranch) ptb.leaves.elementAt(0);
              if (mtb.thisObject == null) {
                mtb.thisObject = locateObject(ptb);
              }

              // These hold the method's argument types and values. An argument entry with no
              // chosen value leaves null in both arrays.
              Class[] p = new Class[0];
              Object[] pa = new Object[0];

              if ((mtb.leaves != null) && (mtb.leaves.size() >= 1)) {

                p = new Class[mtb.leaves.size()];
                pa = new Object[mtb.leaves.size()];

                for (int j = 0; j < p.length; j++) {
                  JDPTreeBranch atb = (JDPTreeBranch) mtb.leaves.elementAt(j);
                  if ((atb.leaves == null) || (atb.leaves.size() < 1))
                    continue;
                  atb = (JDPTreeBranch) atb.leaves.elementAt(0);

                  p[j] = getClass(atb);
                  pa[j] = atb.thisObject;
                }
              }

              // The method runs on the object setParameterObject attached to the method entry, and
              // falls back to the chosen object itself when that is null.
              if (mtb.thisObject != null) {
                Method bm = getClass(mtb).getMethod(
                                                   mtb.name.substring(0, mtb.name.length() - 2), p);
                parms[i] = bm.invoke(mtb.thisObject, pa);
              } else if (ptb.thisObject != null) {
                Method bm = getClass(ptb).getMethod(
                                                    mtb.name.substring(0, mtb.name.length() - 2), p);
                parms[i] = bm.invoke(ptb.thisObject, pa);
              } else {
                user.mainmsg.setStatusMsg(
                  "Could not invoke method on Object to create new instance",
                  20);
              }
            }
          }
        }

        // After the loop, tb and ptb still point at the last parameter entry and the last chosen
        // value. No parameters means the no-argument form, and 'Create from other object' passes
        // the chosen object through unchanged. Otherwise the signature-matched constructor is
        // invoked only when the first argument is non-null; with a null first argument the last
        // chosen object is used as it is.
        if (parms.length == 0) {
          newInstance = c.newInstance();
        } else if (tb.name.equals("Create from other object")) {
          newInstance = ptb.thisObject;
        } else if ((parms != null) && (parms.length > 0) && (parms[0] != null)) {
          newInstance = constructor(con).newInstance(parms);
        } else {
          newInstance = ptb.thisObject;
        }
      } else {
        newInstance = c.newInstance();
      }
    
    } catch (Exception e) {
      user.mainmsg.setStatusMsg(
        "Failed to create a new instance of the selected object with the required parameters",
        15);
      System.out.println("exception: " + e.getLocalizedMessage());
      e.printStackTrace();
      return;
    }
    
    // cb is the layout branch that receives the instance. During project load, the old leaf is
    // replaced by a new entry built from the data captured in addEntry or refresh.
    JDPTreeBranch cb = target.cMgr.currentBranch;
    if (target.projectLoading) {
      target.lView.removeSelectedLeaf();
      target.lView.addEntry(layoutEntry, icons, baseComponent, newInstance,
                            compType, compPosition, text, properties,
                            treeVector);
      cb = target.lView.tree.getLastAddedBranch();
    } else {
      // The instance it replaces leaves the layout.
      if ((cb.thisObject instanceof Component) && (((Component) cb.thisObject).getParent() != null))
        ((Component) cb.thisObject).getParent().remove((Component) cb.thisObject);
      cb.thisObject = newInstance;
      target.interactionMgr.loadMethodTree(cb, false);
    }

    // This back-link makes refresh and loadConstructors treat this branch as belonging to this
    // panel.
    cb.relatedComps = new Panel[1];
    cb.relatedComps[0] = (Panel) this;

    // Only the first build after a reload reapplies the saved text and properties. justReloaded is
    // cleared below, so later builds do not reapply them.
    if (justReloaded && (properties != null)) {
      cb.text = text;
      cb.properties = properties;
      // Force a properties update to update the new instance
      // from the properties.
      target.cMgr.updateProperties(0);
    } else if ((newInstance instanceof Component) && !target.projectLoading) {
      // Otherwise the properties are those of the new instance.
      cb.properties = null;
      target.cMgr.setProperties(cb);
    }

    // A result that is not a Component loses any non-empty compPosition, and its properties are
    // then reloaded.
    if (!(newInstance instanceof Component)) {
      if ((cb.compPosition != null) && (!cb.compPosition.equals(""))) {
        cb.compPosition = "";
        cb.properties = null;
        target.cMgr.setProperties(cb);
      }
    }
    justReloaded = false;

    // Outside project loading the component tree is rebuilt at once, so the new instance appears.
    if (!target.projectLoading)
      target.reLoadComponents(target.compTree);
  }

  /**
   * The class's constructor that the entry chosen in Constructors names: the tree is sorted, the
   * class's list is not.
   */
  Constructor constructor(Constructor[] con) {
    String entry = ((JDPTreeBranch) Constructors.treeRoot.leaves.elementAt(constructorIndex)).name;
    for (int i = 0; i < con.length; i++) {
      Class[] p = con[i].getParameterTypes();
      String s = "(";
      for (int j = 0; j < p.length; j++)
        s += (j > 0 ? "," : "") + JDPInteractionMgr.convertParm(p[j].getName());
      if ((s + ")").equals(entry))
        return (con[i]);
    }
    // If no signature matches, the tree index is applied directly to the class's array, whose
    // order can differ from the sorted tree.
    return (con[constructorIndex]);
  }

  /**
   * Finds the live object behind a branch name. It first tries the layout tree, then four fixed
   * names on user, and returns null otherwise.
   */
  Object locateObject(JDPTreeBranch tb) {

    JDPTreeBranch[] btb = target.layoutTree.getTreeBranch(tb.name);
    // btb is the path from the root, so its last element is the branch whose name matched.
    if (btb != null)
      return (btb[btb.length - 1].thisObject);

    if (tb.name.equals("user"))
      return (user);
    if (tb.name.equals("user.cust"))
      return (user.cust);
    if (tb.name.equals("user.u"))
      return (user.u);
    if (tb.name.equals("user.mainmsg"))
      return (user.mainmsg);

    return (null);
  }

  /**
   * Writes the Parameters tree and constructorIndex under moduleName + componentName, the key
   * restoreSelections reads. Always returns true.
   */
  boolean saveSelections() {

    JDPSaveProps sp = user.saveProperties;
    String gname = moduleName + componentName;
    sp.saveObject(Parameters.treeRoot, gname, "Parms");
    sp.saveObject(constructorIndex, gname, "conIdx", 0);

    return (true);
  }

  /**
   * btb is the root-first path of the chosen Objects entry, ptb that of the selected Parameters
   * entry, and ol and pl are their levels. The chosen object, plus the method when ol is 3, is
   * rebuilt under the parameter and replaces any earlier choice. The nesting is root 0, parameter
   * 1, object 2, method 3, argument 4, which is the layout createNewInstance walks; that is why pl
   * is 1 or 4.
   */
  public void setParameterObject(JDPTreeBranch[] btb, JDPTreeBranch[] ptb,
                                 int ol, int pl) {

    // As in loadParameterTree, the icon and expansion arrays are indexed by level, and parmtext[k]
    // is the text for level k + 1.
    int[] parmicons = new int[21];
    parmicons[0] = 8;
    parmicons[1] = 1;
    parmicons[2] = 2;
    parmicons[3] = 1;

    String[] parmtext = new String[20];

    boolean[] parmexpanded = new boolean[parmicons.length];
    for (int i = 0; i < parmexpanded.length; i++)
      parmexpanded[i] = true;

    Parameters.setIcons(parmicons);
    Parameters.setExpanded(parmexpanded);

    // Copies the selected parameter's own path so the new entries land beneath it.
    for (int i = 0; i < pl; i++) {
      parmtext[i] = ptb[i + 1].name;
    }

    // Level 3 in Objects is a method listed two levels below its object. For 'getComponent(int)',
    // parmString becomes '(int)' and methodString 'getComponent()'. The object goes in at level pl
    // + 1, the method at pl + 2 and each argument type at pl + 3.
    if (ol == 3) {
      String parmString = btb[btb.length - 1].name;
      // Case for a method so get the parms.
      parmString = parmString.substring(parmString.indexOf("("));
      String methodString = (btb[btb.length - 1].name).substring(0,
                                                                 (btb[btb.length - 1].name).indexOf("("));

      methodString = methodString + "()";

      parmtext[pl] = btb[btb.length - 3].name.trim();
      parmtext[pl + 1] = methodString;

      parmicons[pl + 1] = btb[btb.length - 3].icon;
      parmicons[pl + 2] = 2;

      // Set this element to be expanded so that the added
      // item is displayed.
      ptb[pl].expanded = true;
      // Discards any earlier choice so the parameter keeps a single value. createNewInstance reads
      // only the first leaf, and setConstantDisplay needs exactly one.
      ptb[pl].leaves = null;
      ptb[pl].leaves = new Vector();

      // More than the two characters of '()' means the method takes arguments, so its level is
      // shown expanded.
      if (parmString.length() > 2) {
        parmexpanded[pl + 2] = true;
        Parameters.setExpanded(parmexpanded);
      }

      Parameters.addEntry(parmtext, parmicons, btb[ol].name);
      JDPTreeBranch tb = Parameters.getLastAddedBranch();

      // tb2 is the path to the new method entry. Its element pl + 1 is the object entry, which
      // takes the Objects tree's icon image.
      JDPTreeBranch[] tb2 = Parameters.getTreeBranch(tb);
      tb2[pl + 1].iconImage = btb[btb.length - 3].iconImage;

      // The method entry is bound to the object at level 1 of the Objects path, found by name.
      tb.thisObject = locateObject(btb[1]);

      // Each argument type becomes a level pl + 3 entry for the user to fill; a method without
      // arguments adds none.
      StringTokenizer st = new StringTokenizer(parmString, "(),");
      while (st.hasMoreTokens()) {
        parmtext[pl + 2] = st.nextToken();
        parmicons[pl + 3] = 1;
        Parameters.addEntry(parmtext, parmicons, parmtext[pl + 2]);
      }
    } else if (ol == 1) {
      // Level 1 in Objects is an object or a default constant itself. It is copied over together
      // with its attached object.
      parmtext[pl] = btb[btb.length - 1].name.trim();

      parmicons[pl + 1] = btb[btb.length - 1].icon;

      // Set this element to be expanded so that the added
      // item is displayed.
      ptb[pl].expanded = true;
      ptb[pl].leaves = null;
      ptb[pl].leaves = new Vector();

      Parameters.addEntry(parmtext, parmicons, btb[1].name);
      JDPTreeBranch tb = Parameters.getLastAddedBranch();

      tb.thisObject = btb[1].thisObject;

      // The user entry is bound to the session's user object whatever the Objects branch held.
      if (tb.name.equals("user"))
        tb.thisObject = user;
    }

    Parameters.reDraw();
    // Shows the constant editor when the new value is a constant.
    setConstantDisplay(ptb[pl]);
  }

  /**
   * Runs only for a branch whose relatedComps[0] is this panel. It reloads the constructors and
   * saved choices, then captures the selected layout-view path, its icons, and the current
   * branch's type, text and properties for createNewInstance. justReloaded copies projectLoading,
   * so a rebuild during loading reapplies the saved properties.
   */
  void refresh() {

    if ((thisBranch != null) && (thisBranch.relatedComps != null)
        && (thisBranch.relatedComps[0] == this)) {

      if (thisBranch != null)
        loadConstructors(thisBranch.compType);
      restoreSelections();

      String[] ltb = target.lView.tree.getSelectedBranch();

      if (ltb != null) {
        // Element 0 of the selected path is the root, which is left out of layoutEntry.
        layoutEntry = new String[ltb.length - 1];

        for (int i = 0; i < ltb.length - 1; i++) {
          layoutEntry[i] = ltb[i + 1];
        }
        icons = target.lView.tree.getSelectedBranchIcons();
        JDPTreeBranch ctb = target.lView.tree.getCurrentBranch();

        if (ctb != null) {
          compType = ctb.compType;
          text = ctb.text;
          properties = ctb.properties;

          justReloaded = target.projectLoading;
        }

      }
    }
  }

  /**
   * Drives the Constructors, Parameters and Objects flow from list selections and actions. It also
   * moves focus with Tab and commits constant edits. Any branch that acts returns true to consume
   * the event.
   */
  public boolean handleEvent(Event evt) {

    String scr = null;

    switch (evt.id) {
      case Event.KEY_PRESS:
      {
        // Tab order is Constructors, Parameters, Objects, buttons, then back to Constructors.
        if (((evt.key == Event.TAB) && !(evt.modifiers == Event.SHIFT_MASK))) {
          if (evt.target.equals(Constructors)) {
            user.u.cursor((java.awt.Component) Parameters);
            return (true);
          } else if (evt.target.equals(Parameters)) {
            user.u.cursor((java.awt.Component) Objects);
            return (true);
          } else if (evt.target.equals(Objects)) {
            user.u.cursor((java.awt.Component) JDPButtons1);
            return (true);
          } else if (evt.target.equals(JDPButtons1)) {
            user.u.cursor((java.awt.Component) Constructors);
            return (true);
          }
        }
      }
      // The block above falls through to this Shift-Tab check, so any other key press ends at
      // return false.
      if (((evt.key == Event.TAB) && (evt.modifiers == Event.SHIFT_MASK))) {
        if (evt.target.equals(Constructors)) {
          user.u.cursor((java.awt.Component) Objects);
          return (true);
        } else if (evt.target.equals(Parameters)) {
          user.u.cursor((java.awt.Component) Constructors);
          return (true);
        } else if (evt.target.equals(Objects)) {
          user.u.cursor((java.awt.Component) Parameters);
          return (true);
        } else if (evt.target.equals(JDPButtons1)) {
          user.u.cursor((java.awt.Component) Objects);
          return (true);
        }
      }
      return (false);

      // Mouse motion is passed to the popup help and is not consumed.
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
      case Event.MOUSE_MOVE:
      {
        popuppanel.postEvent(evt);
        return (false);
      }

      case Event.LIST_SELECT:
        scr = (String) evt.arg;
        // A parameter at level 1 or 4 shows its constant editor and lists the objects that fit its
        // type.
        if (evt.target.equals(Parameters)
            && ((Parameters.getSelectedLvl() == 1)
                || (Parameters.getSelectedLvl() == 4))) {
          setConstantDisplay(Parameters.getCurrentBranch());
          loadObjectTree(target.compTree,
                         Parameters.getSelectedItem().trim());
          return (true);
        } else if (evt.target.equals(Objects)
                   && (Objects.getSelectedLvl() == 1)
                   && scr.equals("BranchOpen")) {
          // Opening a level-1 object loads its members through interactionMgr, but only while the
          // branch has two or fewer leaves. For 'Create from other object' the members are looked
          // up for the class being built.
          JDPTreeBranch tb = Objects.getCurrentBranch();
          String ss = Parameters.getSelectedItem().trim();
          if (ss.equals("Create from other object"))
            ss = Constructors.treeRoot.name;
          if (tb.leaves.size() <= 2)
            target.interactionMgr.loadSourceBuilderTree(Objects, ss, tb);
          return (true);
        } else if (evt.target.equals(Objects)
                   && ((Parameters.getSelectedLvl() == 1)
                       || (Parameters.getSelectedLvl() == 4))
                   && ((Objects.getSelectedLvl() == 1)
                       || (Objects.getSelectedLvl() == 3))
                   && !scr.equals("BranchOpen")) {
          // Picking an object at level 1 or a method at level 3 attaches it to the selected
          // parameter. BranchOpen events are excluded, so merely opening an object does not choose
          // it.
          setParameterObject(Objects.getTreeBranch(Objects.getCurrentBranch()),
                             Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                             Objects.getSelectedLvl(),
                             Parameters.getSelectedLvl());
          return (true);
        }
        return (false);

      case Event.ACTION_EVENT:
      {
        // Choosing a constructor replaces the parameter list with its types.
        if (evt.target.equals(Constructors)
            && (Constructors.getSelectedLvl() == 1)) {

          constructorIndex = Constructors.getSelectedIndex();
          loadParameterTree(Constructors.getSelectedItem());
          target.setAppChanged(true);
          return (true);
        } else if (evt.target.equals(Parameters)
                   && ((Parameters.getSelectedLvl() == 1)
                       || (Parameters.getSelectedLvl() == 4))) {
          setConstantDisplay(Parameters.getCurrentBranch());
          loadObjectTree(target.compTree,
                         Parameters.getSelectedItem().trim());
          target.setAppChanged(true);
          return (true);
        } else if (evt.target.equals(Objects)
                   && ((Parameters.getSelectedLvl() == 1)
                       || (Parameters.getSelectedLvl() == 4))
                   && ((Objects.getSelectedLvl() == 1)
                       || (Objects.getSelectedLvl() == 3))) {
          setParameterObject(Objects.getTreeBranch(Objects.getCurrentBranch()),
                             Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                             Objects.getSelectedLvl(),
                             Parameters.getSelectedLvl());
          target.setAppChanged(true);
          return (true);
        } else if (evt.target.equals(JDPButtons1.button[0])) {

          // Accept first commits a visible constant edit and saves the choices before building, so
          // a failed build still leaves them stored.
          if (constantPanel.isVisible())
            setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                             Parameters.getSelectedLvl());

          saveSelections();
          createNewInstance();
          target.setAppChanged(true);
          Parameters.reDraw();
                
          return (true);
        } else if (evt.target.equals(JDPButtons1.button[1])) {
          // Cancel removes the selected layout-view leaf and returns to the Layout screen.
          target.lView.removeSelectedLeaf();
                
          target.setButton("Layout");
                
          return (true);
        } else if (evt.target.equals((java.awt.Component) constantChoice)) {
          // Each constant editor commits its value to the selected parameter's chosen entry as
          // soon as it fires.
          setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                           Parameters.getSelectedLvl());

          target.setAppChanged(true);
          Parameters.reDraw();
            
          return (true);
        } else if (evt.target.equals((java.awt.Component) layoutChoice)) {
          setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                           Parameters.getSelectedLvl());
          target.setAppChanged(true);
          Parameters.reDraw();
                    
          return (true);
        } else if (evt.target.equals((java.awt.Component) constantValue)) {
          setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                           Parameters.getSelectedLvl());
          Parameters.reDraw();
          target.setAppChanged(true);
            
          return (true);
        }
        return (false);
      }
      case Event.LOST_FOCUS:

        // A text edit is also committed when the field loses focus. Every other LOST_FOCUS is
        // consumed as well.
        if (evt.target.equals((java.awt.Component) constantValue)) {
          setConstantValue(Parameters.getTreeBranch(Parameters.getCurrentBranch()),
                           Parameters.getSelectedLvl());
          Parameters.reDraw();
          target.setAppChanged(true);

          return (true);
        } else
          return (true);

      default:
    }
    return (false);
  }

  /**
   * Walks the component tree from tb depth first, adding to Objects each branch whose object can
   * be passed for type primObject. The top call, where tb is compTree, first resets Objects and,
   * for a constructor parameter, loads interactionMgr's entries. It then adds a default constant
   * for primitive, String and LayoutManager types. Recursive calls only add matches.
   */
  public void loadObjectTree(JDPTreeBranch tb, String primObject) {

    int[] primicons = new int[3];
    primicons[0] = 4;
    primicons[1] = 8;
    primicons[2] = 1;

    String[] primtext = new String[4];
    primtext[0] = "";
    primtext[1] = null;
    primtext[2] = null;
    primtext[3] = null;

    boolean[] primexpanded = new boolean[4];
    primexpanded[0] = true;
    primexpanded[1] = false;
    primexpanded[2] = true;
    primexpanded[3] = false;

    Objects.setIcons(primicons);
    Objects.setExpanded(primexpanded);

    // For 'Create from other object' the candidates are objects of the class being built.
    if (primObject.equals("Create from other object"))
      primObject = Constructors.treeRoot.name;

    if (tb.equals(target.compTree)) {
      Objects.setRoot("Choose an Object or method", true);

      if (Parameters.getSelectedLvl() == 1)
        target.interactionMgr.loadSourceBuilderTree(Objects, primObject);

      Objects.treeRoot.name = "Choose an Object or method";

      // Default constants use the name forms that restoreBranchObjects and setConstantDisplay
      // parse, such as 'int (0)' or 'char (b)'. The user then edits the value.
      if (primObject.equals("LayoutManager")) {
        primtext[0] = primObject + " (\"BorderLayout\")";
        primicons[1] = 8;
        Objects.addEntry(primtext, primicons, primtext[0]);
      }

      if (primObject.equals("String")) {
        primtext[0] = primObject + " (\"String\")";
        primicons[1] = 8;
        Objects.addEntry(primtext, primicons, primtext[0]);
      }

      if (primObject.equals("int") || primObject.equals("short")
          || primObject.equals("long") || primObject.equals("float")
          || primObject.equals("double")) {
        primtext[0] = primObject + " (0)";
        primicons[1] = 8;
        Objects.addEntry(primtext, primicons, primtext[0]);
      }
      if (primObject.equals("boolean")) {
        primtext[0] = primObject + " (true)";
        primicons[1] = 8;
        Objects.addEntry(primtext, primicons, primtext[0]);
      }

      if (primObject.equals("byte")) {
        primtext[0] = primObject + " (0)";
        primicons[1] = 8;
        Objects.addEntry(primtext, primicons, primtext[0]);
      }

      if (primObject.equals("char")) {
        primtext[0] = primObject + " (b)";
        primicons[1] = 8;
        Objects.addEntry(primtext, primicons, primtext[0]);
      }
    }

    // The layout tree's current branch is never offered itself, though its leaves are still
    // searched below.
    if (!tb.equals(target.layoutTree.getCurrentBranch())) {
      // A match is an equal type name or a java class name ending in it, so 'java.awt.Panel'
      // matches 'Panel'.
      if ((tb.compType.equals(primObject))
          || ((tb.compType.startsWith("java")) && 
              (tb.compType.endsWith(primObject)) && 
              !primObject.equals("Create from other object"))) {
        primtext[0] = tb.name + " ";
        primicons[1] = tb.icon;
        Objects.addEntry(primtext, primicons, primtext[0]);
        JDPTreeBranch ttb = Objects.getLastAddedBranch();
        ttb.thisObject = tb.thisObject;
        ttb.iconImage = tb.iconImage;
      } else if (tb.thisObject != null) {
        // Otherwise the object's class and each superclass are tested the same way, so a subclass
        // is offered for a parameter of its base type. Reflection errors are ignored.
        try {
          Class c = tb.thisObject.getClass();
          if (c == null) {
            c = Class.forName(tb.compType);
          }
          while (c != null) {
            if ((c.getName().equals(primObject))
                || ((c.getName().startsWith("java")) 
                    && (c.getName().endsWith(primObject)))) {
              primtext[0] = tb.name + " ";
              primicons[1] = tb.icon;
              Objects.addEntry(primtext, primicons, primtext[0]);
              JDPTreeBranch stb = Objects.getLastAddedBranch();
              stb.thisObject = tb.thisObject;
              stb.iconImage = tb.iconImage;
            }
            c = c.getSuperclass();
          }
        } catch (Exception e) {}
      }
    }

    if (tb.leaves != null) {
      for (int i = 0; i < tb.leaves.size(); i++)
        loadObjectTree(
                       (JDPTreeBranch) tb.leaves.elementAt(i), primObject);
    } 

    Objects.reDraw();
        
  }

  /**
   * Only records the layout-view entry data for a later createNewInstance during project load;
   * nothing is added to any tree here.
   */
  void addEntry(String[] lE, int[] icons, java.awt.Component baseComponent,
                Object Component, String compType, String compPosition,
                String[] text, String[][] properties, Vector treeVector) {

    this.layoutEntry = lE;
    this.icons = icons;
    this.baseComponent = baseComponent;
    this.thisComponent = Component;
    this.compType = compType;
    this.compPosition = compPosition;
    this.text = text;
    this.properties = properties;
    this.treeVector = treeVector;
  }

  /**
   * First takes every constant editor off the screen. If ptb has exactly one chosen value written
   * in a constant form, it puts back the matching editor with a label and gives it focus:
   * layoutChoice, the true/false choice, or the text field. A null ptb, or any other value, leaves
   * the editor hidden.
   */
  public void setConstantDisplay(JDPTreeBranch ptb) {

    constantPanel.remove((java.awt.Component) constantValue);
    constantPanel.remove((java.awt.Component) constantChoice);
    constantPanel.remove((java.awt.Component) layoutChoice);

    ParametersPanel.remove((java.awt.Component) constantPanel);

    if (ptb == null) {
      Main.layout();
      Main.paintAll(Main.getGraphics());
      return;
    }

    String name;

    name = ptb.name.trim();
    String constantName = "";
    String scs = null;

    if ((ptb.leaves != null) && (ptb.leaves.size() == 1)) {
      scs = ((JDPTreeBranch) ptb.leaves.elementAt(0)).name.trim();
      // ei indexes the first character after '('. For 'int (5)' ei is 5, so the value is
      // substring(5, 6) = '5' and the label is 'I' + 'nt' + ' value:  '.
      int ei = scs.indexOf("(") + 1;

      if (scs.startsWith("LayoutManager (")) {
        scs = scs.substring(ei, scs.length() - 1);
        constantLabel.setText("Layout:  ");

        layoutChoice.select(scs);
        constantPanel.add("Right", (java.awt.Component) layoutChoice);

        ParametersPanel.add("South", (java.awt.Component) constantPanel);
        ParametersPanel.layout();
        ParametersPanel.paintAll(ParametersPanel.getGraphics());

        Main.layout();
        Main.paintAll(Main.getGraphics());

        layoutChoice.requestFocus();

        return;
      } else if (scs.startsWith("boolean (")) {
        scs = scs.substring(ei, scs.length() - 1);
        constantLabel.setText("Boolean value:  ");

        constantChoice.select(scs);
        constantPanel.add("Right", (java.awt.Component) constantChoice);

        ParametersPanel.add("South", (java.awt.Component) constantPanel);
        ParametersPanel.layout();
        ParametersPanel.paintAll(ParametersPanel.getGraphics());

        Main.layout();
        Main.paintAll(Main.getGraphics());

        constantChoice.requestFocus();
      } else if (scs.startsWith("char (")) {
        // A char shows only the one character right after '('.
        scs = scs.substring(ei, ei + 1);
        constantLabel.setText("Character value:  ");

        constantValue.setText(scs);
        constantPanel.add("Right", (java.awt.Component) constantValue);

        ParametersPanel.add("South", (java.awt.Component) constantPanel);
        ParametersPanel.layout();
        ParametersPanel.paintAll(ParametersPanel.getGraphics());

        Main.layout();
        Main.paintAll(Main.getGraphics());

        constantValue.selectAll();
        constantValue.requestFocus();

        return;
      } else if (scs.startsWith("String (")) {
        // For 'String ("abc")' ei is 8, so substring(9, 12) skips both quotes to give abc, and the
        // label becomes 'String value:  '.
        String value = scs.substring(ei + 1, scs.length() - 2);
        constantLabel.setText(scs.substring(0, 1).toUpperCase()
                              + scs.substring(1,ei - 2) + " value:  ");
        constantValue.setText(value);
        constantPanel.add("Right", (java.awt.Component) constantValue);
        ParametersPanel.add("South", (java.awt.Component) constantPanel);
        ParametersPanel.layout();
        ParametersPanel.paintAll(ParametersPanel.getGraphics());

        Main.layout();
        Main.paintAll(Main.getGraphics());

        constantValue.selectAll();
        constantValue.requestFocus();

        return;
      } else if (scs.startsWith("int (") || scs.startsWith("byte (") 
                 || scs.startsWith("short (") || scs.startsWith("long (") 
                 || scs.startsWith("float (") || scs.startsWith("double (")) {
        String value = scs.substring(ei, scs.length() - 1);

        constantLabel.setText(scs.substring(0, 1).toUpperCase()
                              + scs.substring(1,ei - 2) + " value:  ");
        constantValue.setText(value);
        constantPanel.add("Right", (java.awt.Component) constantValue);
        ParametersPanel.add("South", (java.awt.Component) constantPanel);
        ParametersPanel.layout();
        ParametersPanel.paintAll(ParametersPanel.getGraphics());

        Main.layout();
        Main.paintAll(Main.getGraphics());

        constantValue.selectAll();
        constantValue.requestFocus();
      }
    }
  }

  public boolean loadConstructors(String cn) {

    boolean noargs = false;

    boolean ioBuild = true;
    // ioBuild is false when this panel does not own thisBranch. In that case the rows are only
    // fetched and checked and the trees are left alone. The method returns true when some row has
    // no parameter types.
    if ((thisBranch == null) || (thisBranch.relatedComps == null)
        || (thisBranch.relatedComps[0] != this))
      ioBuild = false;

    Vector constructors = retrieveConstructors(cn);
        
    if (ioBuild)
      Constructors.setRoot(cn, true);

    // Add in the new choice.
    int newicons[] = new int[2];
    newicons[0] = 4;
    newicons[1] = 8;

    String newCont[] = new String[1];

    for (int i = 0; i < constructors.size(); i++) {
      // Rows that are a single space carry no constructor and are skipped.
      if (((String) constructors.elementAt(i)).equals(" "))
        continue;

      // A row of three tokens gives tc = 2 and an entry of the form '(a,b)', built from the
      // converted second and third tokens.
      StringTokenizer st = new StringTokenizer(
                                               (String) constructors.elementAt(i),
                                               jaggSQL.getSEP());
      newCont[0] = "(";

      int tc = st.countTokens() - 1;
      // The first token is skipped; the rest are parameter types.
      st.nextToken();

      for (int j = 0; j < tc; j++) {
        if (j > 0)
          newCont[0] += ",";
        newCont[0] += JDPInteractionMgr.convertParm(st.nextToken());
      }

      newCont[0] += ")";

      if (newCont[0].equals("()"))
        noargs = true;

      if (ioBuild)
        Constructors.addEntry(newCont, newicons, newCont[0]);
    }

    if (ioBuild) {
      // An extra entry lets the instance be taken from an existing object instead of from a
      // constructor.
      newCont[0] = "Create from other object";

      Constructors.addEntry(newCont, newicons, newCont[0]);

      if (newCont[0].equals("()"))
        Constructors.selectLastAddedBranch();
      // Sorting reorders the entries, which is why constructor() matches by signature rather than
      // trusting the index.
      Constructors.sortTree();
      Constructors.reDraw();
     
      Parameters.setRoot("Constructor Parameters", true);
      Objects.setRoot("Choose an Object or method", true);
    }

    return (noargs);
  }

  /**
   * Writes the editor's value into the chosen value of the selected parameter, the first leaf of
   * ptb[sl], for levels 1 and 4 only. Both thisObject and the name are updated, so a later
   * restoreBranchObjects rebuilds the same object. A value not in a constant form is left
   * unchanged. Text that does not parse as the number type throws NumberFormatException to the
   * caller.
   */
  public void setConstantValue(JDPTreeBranch[] ptb, int sl) {

    if ((ptb != null) && ((sl == 1) || (sl == 4))) {
      JDPTreeBranch tb = (JDPTreeBranch) ptb[sl].leaves.elementAt(0);
      String name = tb.name.trim();

      if (name.startsWith("String (")) {
        tb.thisObject = new String(constantValue.getText());
        tb.name = "String (\"" + constantValue.getText() + "\")";
      } else if (name.startsWith("LayoutManager (")) {
        if (layoutChoice.getSelectedItem().equals("BorderLayout"))
          tb.thisObject = new BorderLayout();
        else if (layoutChoice.getSelectedItem().equals("GridLayout"))
          tb.thisObject = new GridLayout(1, 1);
        else if (layoutChoice.getSelectedItem().equals("FlowLayout"))
          tb.thisObject = new FlowLayout();
        else if (layoutChoice.getSelectedItem().equals("JDPLineLayout"))
          tb.thisObject = new JDPLineLayout();
        else if (layoutChoice.getSelectedItem().equals("JDPRowLayout"))
          tb.thisObject = new JDPRowLayout();
        else
          tb.thisObject = new BorderLayout();

        tb.name = "LayoutManager (" + layoutChoice.getSelectedItem() + ")";
      } else if (name.startsWith("int (")) {
        tb.thisObject = new Integer(constantValue.getText());
        tb.name = "int (" + constantValue.getText() + ")";
      } else if (name.startsWith("boolean (")) {
        if (constantChoice.getSelectedItem().equals("true"))
          tb.thisObject = new Boolean(true);
        else
          tb.thisObject = new Boolean(false);

        tb.name = "boolean (" + constantChoice.getSelectedItem() + ")";
      } else if (name.startsWith("byte (")) {
        tb.thisObject = new Byte(constantValue.getText());
        tb.name = "byte (" + constantValue.getText() + ")";
      } else if (name.startsWith("char (")) {
        // Only the first character becomes the value, while the whole text goes into the name; an
        // empty field makes charAt throw.
        tb.thisObject = new Character(constantValue.getText().charAt(0));
        tb.name = "char (" + constantValue.getText() + ")";
      } else if (name.startsWith("short (")) {
        tb.thisObject = new Short(constantValue.getText());
        tb.name = "short (" + constantValue.getText() + ")";
      } else if (name.startsWith("long (")) {
        tb.thisObject = new Long(constantValue.getText());
        tb.name = "long (" + constantValue.getText() + ")";
      } else if (name.startsWith("float (")) {
        tb.thisObject = new Float(constantValue.getText());
        tb.name = "float (" + constantValue.getText() + ")";
      } else if (name.startsWith("double (")) {
        tb.thisObject = new Double(constantValue.getText());
        tb.name = "double (" + constantValue.getText() + ")";
      }
    }
  }

  /**
   * Must run before any other method, since it creates the trees, editors and jaggSQL they use.
   * componentName is the text after the 13-character 'JDPLayoutMgr:' prefix, and together with
   * moduleName it forms the save key.
   */
  public void InitClass(JDPUser user, JDPLayoutMgr target, String pName) {

    this.user = user;
    this.target = target;

    targetPanel = (Panel) this;
    dragPanel = target.dragPanel;

    moduleName = "JDPInstanceMgr";

    if (pName.startsWith("JDPLayoutMgr:"))
      componentName = pName.substring(13);

    jaggSQL = new JDPJagg(user.jaggPath);

    setLayout(new BorderLayout());

    popuppanel = new JDPPopupMessage(user, targetPanel);
    targetPanel.add(popuppanel);

    // User Component Initialization

    Main = new Panel();
    ChiselPanel1 = new JDPChiselFramePanel(user, "Define a new Instance");
    Panel2 = new Panel();
    Panel1 = new Panel();
    Constructors = new JDPTreePicker(user);
      
    int[] Constructorsicons = new int[2];
    Constructorsicons[0] = 4;
    Constructorsicons[1] = 8;
    Constructors.setIcons(Constructorsicons);
    Constructors.setRoot("Constructors", true);
        
    Parameters = new JDPTreePicker(user);
    int[] Parametersicons = new int[4];
    Parametersicons[0] = 8;
    Parametersicons[1] = 1;
    Parametersicons[2] = 2;
    Parametersicons[3] = 1;

    Parameters.setIcons(Parametersicons);
    Parameters.setRoot("Parameters", true);

    ParametersPanel = new Panel();
    ParametersPanel.setLayout(new BorderLayout());

    Objects = new JDPTreePicker(user);
        
    int[] Objicons = new int[2];
    Objicons[0] = 4;
    Objicons[1] = 8;
    Objects.setIcons(Objicons);
    Objects.setRoot("Objects", true);

    // The constant panel always holds the label; setConstantDisplay adds one of the three editors
    // beside it.
    constantPanel = new JDPScrollPanel();
    constantLabel = new Label("String value:   ", Label.LEFT);
    constantPanel.add("Left", (java.awt.Component) constantLabel);
        
    constantValue = new TextField("", 10);
    constantChoice = new JDPChoice();
    constantChoice.addItem("true");
    constantChoice.addItem("false");

    layoutChoice = new JDPChoice();
    layoutChoice.addItem("BorderLayout");
    layoutChoice.addItem("GridLayout");
    layoutChoice.addItem("FlowLayout");
    layoutChoice.addItem("JDPLineLayout");
    layoutChoice.addItem("JDPRowLayout");

        
    // button[0] is Accept and button[1] is Cancel, the indexes handleEvent tests.
    String[] tmpLBL = {
      "Accept", "Cancel"};
    int[] tmpBN = new int[2];
    tmpBN[0] = JDPButton.getIconValue("Save");
    tmpBN[1] = JDPButton.getIconValue("Undo");

    JDPButtons1 = new JDPButtons(user, tmpLBL, tmpBN,
                                 JDPButtons.getAlignmentValue("Horizontal"));

    // Main holds only the framed panel. The three trees share Panel1's three columns, and
    // Parameters shares its column with the constant editor.
    Main.setLayout(new GridLayout(1, 3));
    Main.setFont(new Font("Helvetica", Font.PLAIN, 11));
    Main.setForeground(user.u._cvtcolor("Black"));

    add("Center", (java.awt.Component) Main);
    Main.add((java.awt.Component) ChiselPanel1);
    ChiselPanel1.add("Center", (java.awt.Component) Panel2);
    Panel2.setLayout(new BorderLayout());

    Panel2.add("Center", (java.awt.Component) Panel1);

    Panel1.setLayout(new GridLayout(1, 3));
    Panel1.add((java.awt.Component) Constructors);
    ParametersPanel.add("Center", (java.awt.Component) Parameters);
    Panel1.add((java.awt.Component) ParametersPanel);
    Panel1.add((java.awt.Component) Objects);
    Panel2.add("South", (java.awt.Component) JDPButtons1);

    Constructors.setBackground(user.u._cvtcolor("White"));
    popuppanel.addComponent(Constructors, "Choose a constructor",
                            "Choose a contructor to use to create an instance of this Object");

    Parameters.setBackground(user.u._cvtcolor("White"));
    popuppanel.addComponent(Parameters, "Select each parameter",
                            "Select each parameter and choose the Object to use to create the instance");

    Objects.setBackground(user.u._cvtcolor("White"));
    popuppanel.addComponent(Objects, "Choose an Object",
                            "Select the Object to pass for this parameter to create the new Instance");

    popuppanel.addComponent(JDPButtons1.button[0], "Accept Definition",
                            "Accept this definition and create the new Instance");
    popuppanel.addComponent(JDPButtons1.button[1], "Cancel",
                            "Cancel the creation of the instance of the new Object");

    // Registers this panel in user.gParm as a pair of its save key and itself.
    Vector mV = new Vector();
    mV.addElement(moduleName + componentName);
    mV.addElement(this);
    user.gParm.addElement(mV);
  }
}
