/*
 * Shows captured standard output in a non-modal, resizable dialog. The constructor empties
 * JDesignerPro.SystemOutStream and starts a background thread whose run loop calls refresh about
 * once a second. refresh moves any buffered text into the read-only TextArea after filtering, then
 * clears the buffer so each chunk is shown once. showAt and the first loop pass place the dialog
 * along the lower part of a given rectangle. The Clear button empties both the buffer and the
 * area, and Close disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;

public class JDPConsoleDialog extends JDPDialog implements Runnable {
   JDPUser user;
   Container parent;
   String title, message, buttons[];
   int icons[], button=-1;
   JDPButtons JDPButtons2;
   TextArea consoleOutput;
   int lastSize;
   boolean firstTime=true;

   public JDPConsoleDialog(JDPUser user,Container parent) {
      super(user,"Console Output",parent);

      this.user=user;
      this.parent=parent;

      Container p0 = new Panel();
      Container p1 = new JDPChiselFramePanel(user,"Console Output");
      consoleOutput = new TextArea("",7,60);
      consoleOutput.setEditable(false);
      Container p2 = new Panel();

      String labels[] = {"Clear","Close"};
      int icons[] = {JDPButton.getIconValue("Undo"),JDPButton.getIconValue("Delete")};
      JDPButtons2 = new JDPButtons(user,labels,icons,JDPButtons.getAlignmentValue("Horizontal"));

      add("Center", p0);
      p0.setLayout(new BorderLayout());
      p0.add("Center", p1);
      p1.add("Center", consoleOutput);
      p0.add("South", p2);
      p2.setLayout(new BorderLayout());
      p2.add("East", JDPButtons2);

      setResizable(true);
      setModal(false);

      // Emptied before the thread starts, so output printed before this dialog existed is never
      // shown.
      JDesignerPro.SystemOutStream.reset();
      new Thread(this).start();
   }

   public void showAt(Rectangle p) {
      if (!isShowing() || bounds().x < 0 || bounds().y < 0) {
         // not shown yet or out of parent bounds
         reshape(p.x, (int)(p.y+p.height-p.height*.42), p.width, (int)(p.height*.35));
      }
      show();
      refresh();
   }

   /**
    * Returns the TextArea's text length. When the buffer is empty, or an exception is swallowed,
    * this is the length before any append.
    */
   public int refresh() {
      String o, n;
      int i = consoleOutput.getText().length();

      try {
      o = JDesignerPro.SystemOutStream.toString();
      if (o.equals("")) return i;
      // Reset right after reading, so the next call sees only newer output.
      JDesignerPro.SystemOutStream.reset();

      // Any chunk that mentions these names is dropped whole, not just the matching line.
      if (o.indexOf(".usr") >= 0) o = "";  // suppress this output
      if (o.indexOf("default.jot") >= 0) o = "";  // suppress this output

      // The variant with the trailing CRLF is removed first so no blank line is left behind.
      // Carriage returns are then stripped so only newline breaks reach the TextArea.
      n = user.u.replace(o,"BorderLayout: cannot add to layout: unknown constraint: null\r\n","");
      n = user.u.replace(n,"BorderLayout: cannot add to layout: unknown constraint: null","");
      n = user.u.replace(n,"\r","");

      consoleOutput.setText(consoleOutput.getText()+n);
      i = consoleOutput.getText().length();

      if (System.getProperty("java.vendor").startsWith("Microsoft")) {
         if (System.getProperty("java.version").startsWith("1.0")) {
         }
         else {
            consoleOutput.setCaretPosition(i+10000);
         }
      }

      // TextComponent.select clamps out-of-range positions to the text length, so the padded
      // offset puts the caret at the end and scrolls to the newest output.
      consoleOutput.select(i+10000, i+10000);

      return i;
      } catch (Exception e) {};

      return i;
   }

   public void run() {
      while(true) {
         try {
            if (isShowing()) Thread.sleep(1000);
            else Thread.sleep(1000);
            refresh();

            // On the first pass only, an unshown dialog is sized against the main window using the
            // same proportions as showAt.
            if (firstTime) {
               firstTime = false;

               Rectangle p = user.jdpMainWindow.bounds();
               if (!isShowing()) {
                  reshape(p.x, (int)(p.y+p.height-p.height*.42), p.width, (int)(p.height*.35));
               }
            }

         } catch (Exception e) {}
      }
   }   

   public boolean handleEvent(Event evt) {
      switch (evt.id) {
         case Event.WINDOW_DESTROY:
            dispose();
            return true;
         case Event.ACTION_EVENT:
            if (evt.target.equals(JDPButtons2.button[0])) {
               // Both the pending buffer and the shown text are emptied, so the next refresh
               // starts from nothing.
               JDesignerPro.SystemOutStream.reset();
               consoleOutput.setText("");
               lastSize = 0;
            }
            if (evt.target.equals(JDPButtons2.button[1])) {
               dispose();
            }
            return true;
      }
      return false;
   }
}
