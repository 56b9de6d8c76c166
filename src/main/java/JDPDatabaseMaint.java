/*
 * Runs the Database Maintenance screen: a tree of data source names, or of template types with
 * their groups, a New/Remove button bar, and a card panel on the right. InitClass builds the
 * panels and fills the tree with data sources. The choice above the tree swaps the tree's contents
 * and returns the right side to the blank card. New and Remove set the insert or delete flags and
 * the fields of the maintenance panel that fits the tree's mode, then show its card. TemplateMaint
 * keeps the map from tree labels to group names that Remove needs.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tools / Database Maintenance. The tree on the left holds the data sources (JDPDataSrc) or, with
 * "Template Groups" chosen above it, the template types of the system (JDPTmpType) with their
 * groups (JDPTmpGrp). New and Remove open JDPDataSourceMaint or JDPGroupMaint on the right;
 * their Apply makes the change and reloads the tree.
 */
public class JDPDatabaseMaint extends JDPClassLayout {

  JDPTreePicker       tree;
  JDPCardPanel        cardPanel;
  Choice              treeChoice;
  JDPDataSourceMaint  dataSourceMaint;
  JDPGroupMaint       groupMaint;
  /**
   * Created with the screen, so groupNames exists before the first switch to Template Groups.
   */
  TemplateMaint       templateMaint = new TemplateMaint();

  public void InitClass(JDPUser user, Panel mainPanel, String func) {

    this.user = user;
    targetPanel = mainPanel;
    setLayout(new BorderLayout());
    setFont(user.plainFont);

    treeChoice = new Choice();
    treeChoice.addItem("Data Sources");
    treeChoice.addItem("Template Groups");
    tree = new JDPTreePicker(user);
    tree.setExpanded(new boolean[] {true, true});
    String buttons[] = {"New", "Remove"};
    int icons[] = {JDPButton.getIconValue("New"), JDPButton.getIconValue("Delete")};

    Panel treePanel = new Panel();
    treePanel.setLayout(new BorderLayout());
    treePanel.add("North", treeChoice);
    treePanel.add("Center", tree);
    treePanel.add("South", new JDPButtons(user, buttons, icons, JDPButtons.HORIZONTAL));

    // The blank "Normal" card shows until a button picks a maintenance panel, and again after each
    // switch of the tree's contents.
    cardPanel = new JDPCardPanel();
    cardPanel.add("Normal", new Panel());
    dataSourceMaint = new JDPDataSourceMaint(user, mainPanel, func, this);
    cardPanel.add("Datasource", dataSourceMaint);
    groupMaint = new JDPGroupMaint(user, mainPanel, func, this);
    cardPanel.add("Group", groupMaint);

    add("West", treePanel);
    add("Center", new JDPChiselFramePanel(user, "Database Maintenance", cardPanel, "North"));

    loadDataSources();
    // Registers the screen in user.gParm, the list that other modules search by type.
    user.gParm.addElement(this);
  }

  /**
   * Fills the tree with the data sources of JDPDataSrc.
   */
  void loadDataSources() {

    // The empty parameter array fits a query with no placeholders; on failure rows is null and the
    // tree keeps only its root.
    Vector rows = select("SELECT sourcename FROM JDPDataSrc ORDER BY sourcename", new String[0]);
    tree.setRoot("Data Sources", true);
    for (int i = 0; rows != null && i < rows.size(); i++)
      tree.addEntry(new String[] {((String)rows.elementAt(i)).trim()}, null, null);
    tree.repaint();
  }

  /**
   * The rows of sql, or null (with the message shown) when it fails.
   */
  Vector select(String sql, String[] params) {

    Vector rows = new Vector();
    // Only a negative return code counts as failure; zero or positive returns the filled rows.
    if (user.jaggSQL.execSQL(sql, params, rows) < 0) {
      user.u.setSqlMessage(user.jaggSQL, sql);
      return null;
    }
    return rows;
  }

  /**
   * The template part of the screen: the types of the system, each with its groups below it
   * (named by their description, which JDPGroupMaint matches when it removes one).
   */
  class TemplateMaint {

    Hashtable groupNames = new Hashtable();   // type branch + "\n" + description -> group name

    void loadGroups() {

      // Each row comes back as one string with its columns joined by this separator, which the
      // tokenizers below split.
      String sep = user.jaggSQL.getSEP();
      String[] system = {user.JDPSystem};
      Vector types = select("SELECT templtype, typedesc FROM JDPTmpType WHERE JDPSystem = ? ORDER BY templtype", system);
      Vector groups = select("SELECT templtype, groupname, groupdesc FROM JDPTmpGrp WHERE JDPSystem = ? ORDER BY groupdesc", system);
      Hashtable typeBranch = new Hashtable();
      tree.setRoot("Template Groups", true);
      groupNames.clear();
      for (int i = 0; types != null && i < types.size(); i++) {
        StringTokenizer st = new StringTokenizer((String)types.elementAt(i), sep);
        String type = st.nextToken().trim();
        // The branch label is the type followed by its description, e.g. type INV with description
        // Invoices gives "INV Invoices".
        typeBranch.put(type, type + " " + st.nextToken().trim());
        tree.addEntry(new String[] {(String)typeBranch.get(type)}, null, null);
      }
      for (int i = 0; groups != null && i < groups.size(); i++) {
        StringTokenizer st = new StringTokenizer((String)groups.elementAt(i), sep);
        String branch = (String)typeBranch.get(st.nextToken().trim());
        String name = st.nextToken().trim();
        String desc = st.nextToken().trim();
        // A group whose type is not among the loaded types is skipped, since it has no branch to
        // hang under.
        if (branch == null) continue;
        tree.addEntry(new String[] {branch, desc}, null, null);
        // For the example above with group description Monthly, the key is "INV
        // Invoices\nMonthly", the same branch and description that Remove reads from the selected
        // path.
        groupNames.put(branch + "\n" + desc, name);
      }
      tree.repaint();
    }
  }

  public boolean handleEvent(Event evt) {

    if (evt.id != Event.ACTION_EVENT) return false;
    if (evt.target == treeChoice) {
      if (treeChoice.getSelectedIndex() == 0) loadDataSources();
      else templateMaint.loadGroups();
      cardPanel.setSelectedComp("Normal");
      return true;
    }
    if (!(evt.target instanceof Button)) return false;
    String arg = ((String)evt.arg).trim();
    String[] b = tree.getSelectedBranch();
    boolean remove = arg.equals("Remove");
    if (!remove && !arg.equals("New")) return false;

    if (treeChoice.getSelectedIndex() == 0) {
      // A selected source has the path root plus name, length 2; the root alone, or no selection,
      // is refused.
      if (remove && (b == null || b.length != 2)) {
        user.mainmsg.setStatusMsg("You must first select a data source", 5);
        return true;
      }
      dataSourceMaint.insertRequested = !remove;
      dataSourceMaint.deleteRequested = remove;
      // New starts from an empty name; Remove fills in the selected source for the delete.
      dataSourceMaint.datasourcename.setText(remove ? b[1] : "");
      cardPanel.setSelectedComp("Datasource");
      return true;
    }

    // New needs at least a type branch (root, type); Remove needs a group (root, type,
    // description).
    if (b == null || b.length < (remove ? 3 : 2)) {
      user.mainmsg.setStatusMsg(remove ? "You must first select a group" : "You must first select a template type", 5);
      return true;
    }
    groupMaint.insertRequested = !remove;
    groupMaint.deleteRequested = remove;
    groupMaint.itemIndex = tree.getSelectedIndex();
    groupMaint.clearFields();
    if (remove) {
      // The tree shows only descriptions, so the group name comes from the map loadGroups filled;
      // the text is null when the map has no such entry.
      groupMaint.groupname.setText((String)templateMaint.groupNames.get(b[1] + "\n" + b[2]));
      groupMaint.groupdesc.setText(b[2]);
    }
    cardPanel.setSelectedComp("Group");
    return true;
  }
}
