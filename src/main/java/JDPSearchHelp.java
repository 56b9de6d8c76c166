import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The search part of the help browser. The words typed are looked up in the help index that
 * JDPIndexHelpText writes: JDPKeyWd holds for each word (ASCII letters, lower case) the numbers of
 * the pages that hold it, one character each, and JDPDocIx each page's number, file (under Docs)
 * and title. The pages that hold every word are listed by title; picking one posts an
 * ACTION_EVENT with this panel as target, and the help browser shows getSelectedDocument()
 * with the words marked.
 */
public class JDPSearchHelp extends JDPClassLayout {

  TextField  keywords;
  Checkbox   matchComplete;
  JDPList    pages;

  public void InitClass(JDPUser user, Panel initTarget, String s) {

    this.user = user;
    targetPanel = initTarget;
    setLayout(new BorderLayout());
    keywords = new TextField("", 30);
    matchComplete = new Checkbox("Match complete words");
    pages = new JDPList(user);

    Panel searchLine = new Panel();
    searchLine.setLayout(new JDPLineLayout());
    searchLine.add("Left", new Label("Search the help for:"));
    searchLine.add("Left", keywords);
    searchLine.add("Left", matchComplete);
    searchLine.add("Left", new JDPButton(JDPButton.getIconValue("SearchFwd"), "Search", JDPButton.getAlignmentValue("Center")));
    add("North", searchLine);
    add("Center", pages);
  }

  public String getKeyWords() {
    return keywords.getText();
  }

  public boolean getMatchComplete() {
    return matchComplete.getState();
  }

  /**
   * The page picked in the list ("Docs/file"), or null.
   */
  public String getSelectedDocument() {
    return pages.getSelectedIndex() < 0 ? null : pages.getSelectedKey();
  }

  /**
   * Lists the pages that hold every word typed (with "Match complete words" off, every word
   * that begins with it).
   */
  void search() {

    pages.clear();
    StringTokenizer words = new StringTokenizer(keywords.getText().replaceAll("[^A-Za-z]+", " ").toLowerCase(), " ");
    if (!words.hasMoreTokens()) {
      user.mainmsg.setStatusMsg("Please enter a word to search for.", 5);
      return;
    }
    String sql = "SELECT docindex FROM JDPKeyWd WHERE keyword " + (matchComplete.getState() ? "= ?" : "LIKE ?");
    Hashtable found = null;
    while (words.hasMoreTokens()) {
      String word = words.nextToken();
      Vector rows = select(sql, word + (matchComplete.getState() ? "" : "%"));
      if (rows == null) return;
      Hashtable docs = new Hashtable();
      for (int i = 0; i < rows.size(); i++) {
        // page numbers are characters below and above the blank that pads the column
        String index = (String)rows.elementAt(i);
        int end = index.length();
        while (end > 0 && index.charAt(end - 1) == ' ') end--;
        for (int j = 0; j < end; j++) {
          Integer doc = Integer.valueOf(index.charAt(j));
          if (found == null || found.get(doc) != null) docs.put(doc, doc);
        }
      }
      found = docs;
    }
    Vector rows = select("SELECT docindex, filename, title FROM JDPDocIx ORDER BY title", null);
    if (rows == null) return;
    String sep = user.jaggSQL.getSEP();
    for (int i = 0; i < rows.size(); i++) {
      StringTokenizer st = new StringTokenizer((String)rows.elementAt(i), sep);
      Integer doc = Integer.valueOf(st.nextToken().trim());
      String file = st.nextToken().trim();
      if (found.get(doc) != null) pages.addItem(st.nextToken().trim(), "Docs/" + file, 0);
    }
    if (pages.countItems() == 0) user.mainmsg.setStatusMsg("No help page holds " + keywords.getText().trim() + ".", 5);
    else user.mainmsg.setStatusMsg("Help pages found: " + pages.countItems(), 5);
  }

  /**
   * The rows of sql with its parameter, or null (with the message shown) when it fails.
   */
  Vector select(String sql, String param) {

    Vector rows = new Vector();
    if (user.jaggSQL.execSQL(sql, param == null ? null : new String[] {param}, rows) < 0) {
      user.u.setSqlMessage(user.jaggSQL, sql);
      return null;
    }
    return rows;
  }

  public boolean handleEvent(Event evt) {

    if (evt.id == Event.ACTION_EVENT && (evt.target instanceof Button || evt.target == keywords)) {
      search();
      return true;
    }
    if (evt.id == Event.LIST_SELECT && evt.target == pages) {
      postEvent(new Event(this, Event.ACTION_EVENT, getSelectedDocument()));
      return true;
    }
    return false;
  }
}
