/*
 * Builds a form for a data source's name, username and password inside a chiseled frame and
 * registers itself in user.gParm. In any mode other than Inquiry it also adds an Apply button.
 * Pressing Apply runs checkFields and then saveData, which opens a JDPJagg connection with a DSN
 * connect string and inserts or deletes a JDPDataSrc row through user.jaggSQL. saveData then
 * reloads the owning JDPDatabaseMaint's data source tree and flips its card panel back to Normal.
 * The insertRequested and deleteRequested flags choose the statement, and Tab and Shift+Tab cycle
 * focus among the three fields.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

public class JDPDataSourceMaint extends java.awt.Panel {
   JDPUser user;
   JDPDatabaseMaint target;
   int itemIndex;
   boolean insertRequested = false;
   boolean deleteRequested = false;

   TextField datasourcename;
   TextField userid;
   TextField password;

   JDPDataSourceMaint(JDPUser user, Panel p, String mode, JDPDatabaseMaint target) {
      this.user=user;
      this.target=target;

      setLayout(new BorderLayout());
      setFont(user.plainFont);

      Panel borderPanel = new Panel();
      borderPanel.setLayout(new BorderLayout());

      Panel grid = new Panel();
      grid.setLayout(new BorderLayout());

      Panel box1 = new Panel();
      box1.setLayout(new BorderLayout());

      Container box2 = new JDPScrollPanel();
      Panel box3 = new Panel();
      box3.setLayout(new BorderLayout());

      datasourcename = new TextField("",25);
      // Username and password start from the logged-in customer's values.
      userid = new TextField(user.cust.username,12);
      password = new TextField(user.cust.password,12);
      password.setEchoCharacter('*');

      box2.add("Left", new JDPWrapLabel(user, "Datasource Name:", Color.black));
      box2.add("Left", new JDPWrapLabel(user, "Username:", Color.black));
      box2.add("Left", new JDPWrapLabel(user, "Password:", Color.black));

      Panel p2 = new Panel();
      p2.setLayout(new JDPLineLayout());
      p2.add("Left", datasourcename);
      box2.add("Right", p2);

      p2 = new Panel();
      p2.setLayout(new JDPLineLayout());
      p2.add("Left", userid);
      box2.add("Right", p2);

      p2 = new Panel();
      p2.setLayout(new JDPLineLayout());
      p2.add("Left", password);
      box2.add("Right", p2);

      box1.add("Center",box2);

      // compareTo is case-sensitive, so only the exact string Inquiry makes the name read-only and
      // skips the Apply button.
      if (mode.compareTo("Inquiry") == 0) {
         // datasource name is read-only
         datasourcename.setEditable(false);
      }
      else {
         // Modify, Insert, Delete...
         String labels[] = {"Apply"};
         int icons[] = {0};
         Container p3 = new JDPButtons(user,labels,icons,JDPButtons.HORIZONTAL);
         add("South", p3);
      }

      borderPanel.add("Center", box1);

      Container c = new JDPChiselFramePanel(user,"Datasource Maintenance",borderPanel,"North");

      add("Center",c);
      // Paints the host panel at once so the new form appears without waiting for a repaint.
      p.paintAll(p.getGraphics());

      user.gParm.addElement(this);
   }

   public boolean handleEvent(Event evt) {
      switch (evt.id) {
         case Event.ACTION_EVENT:
            if (evt.target instanceof Button) {
               String label;
               // The label comes from evt.arg and is trimmed, so padding around Apply does not
               // stop the match.
               label = ((String)evt.arg).trim();

               if (label.compareTo("Apply") == 0) {
                  if (checkFields()) {
                     if (insertRequested) saveData();
                     else saveData();
                  }
                  return true;
               }
               return true;
            }
            // Pressing Enter in a text field re-validates the name without saving.
            if (evt.target instanceof TextField)  {
               checkFields();
               return true;
            }
            return false;

         case Event.KEY_PRESS:
            if (evt.key==Event.TAB) {
               // Any modifier set other than exactly Shift moves forward: name, username,
               // password, then back to name. Exactly Shift walks the same ring backward.
               if (evt.modifiers != Event.SHIFT_MASK) {
                  if (evt.target.equals(datasourcename)) {
                     user.u.cursor(userid);
                     return true;
                  }
                  if (evt.target.equals(userid)) {
                     user.u.cursor(password);
                     return true;
                  }
                  if (evt.target.equals(password)) {
                     user.u.cursor(datasourcename);
                     return true;
                  }
               }
               else {
                  if (evt.target.equals(datasourcename)) {
                     user.u.cursor(password);
                     return true;
                  }
                  if (evt.target.equals(password)) {
                     user.u.cursor(userid);
                     return true;
                  }
                  if (evt.target.equals(userid)) {
                     user.u.cursor(datasourcename);
                     return true;
                  }
               }
               // Tab from any other target is consumed as well.
               return true;
            }
            return false;
      }
      return false;
   }

   boolean saveData() {
      int rc=0;
      Vector v;
      String sql="", sep;
      String selection[];

      v = new Vector();
      sep = user.jaggSQL.getSEP();
      sql = "";

      JDPJagg j = new JDPJagg(user.jaggPath);

      j.setDSN(datasourcename.getText());
      // Example: name Sales, username admin and password pw give DSN=Sales;UID=admin;PWD=pw;.
      j.setCSTR("DSN="+datasourcename.getText()+";UID="+userid.getText()+";PWD="+password.getText()+";");

      if (insertRequested) {
         // For an insert, the data source must answer a type query first. A null result reports
         // the error and returns false before any row is written.
         Object X = user.u.getDataSourceType(j);
         if (X!=null) ;
         else {
            user.u.setSqlMessage(j,sql);
            return false;
         }
      }

      // The selected branch's second element names the data source a delete removes.
      selection = target.tree.getSelectedBranch();
      // single quotes are doubled inside SQL string literals
      if (insertRequested) sql = "INSERT INTO JDPDataSrc (SourceName) VALUES('"+datasourcename.getText().replace("'","''")+"')";
      else
      if (deleteRequested) sql = "DELETE FROM JDPDataSrc WHERE SourceName='"+(selection[1] == null ? null : selection[1].replace("'","''"))+"'";

      user.mainmsg.setStatusMsg("Accessing database...",0);
      // An rc of -1 stops with an error message and leaves both flags set. An rc of 1 is reported
      // as success. Any other value is shown as an SQL message, yet the method still reloads the
      // tree and returns true.
      rc=user.jaggSQL.execSQL(sql,v);

      if (rc == -1) {
         user.u.setSqlMessage(user.jaggSQL,sql);
         return false;
      }

      if (rc == 1) {
         if (insertRequested) user.mainmsg.setStatusMsg("Datasource successfully added.",3);
         else
         if (deleteRequested) user.mainmsg.setStatusMsg("Datasource successfully removed.",3);
      }

      else user.u.setSqlMessage(user.jaggSQL,sql);

      // re-fresh datasource tree
      target.loadDataSources();
      // Only after an insert is the tree marked as changed and repainted.
      if (insertRequested) {
         target.tree.nothingChanged = false;
         target.tree.repaint();
      }

      // Both flags are cleared so the next Apply needs a fresh request.
      insertRequested = false;
      deleteRequested = false;

      // Show the normal card
      CardLayout cl;
      // The cast needs target.cardPanel to use a CardLayout holding a card named Normal; any other
      // layout throws ClassCastException.
      cl = (CardLayout)target.cardPanel.getLayout();
      cl.show(target.cardPanel,"Normal");

      return true;
   }

   void clearFields() {
      datasourcename.setText("");
   }

   boolean checkFields() {
      // A false result from user.u.ischaracter, which receives the prompt and user.mainmsg, blocks
      // the save.
      if (!user.u.ischaracter(datasourcename,user.mainmsg,"Please enter a Datasource name")) return false;

      return true;
   }

}
