/*
 * A double-buffered AWT panel that paints its background and an optional 3D bevel border into an
 * offscreen image, then copies it to the screen in one draw. paint delegates to update, which
 * reallocates the image when the panel's size changes. Through StringWidth, update also keeps the
 * cached FontMetrics in step with the image's font, and when the font height changes it re-lays
 * out and repaints the parent. A mouse release is turned into an ACTION_EVENT so containers can
 * treat a click like a button press. The preferred size equals the minimum size, which is derived
 * from the font.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

public class JDPCustomPopup extends Panel {
   Image offscreen;
   Rectangle offscreensize;
   Graphics gr;
   Container target;
   boolean borderOn;

   Rectangle Bounds;
   protected FontMetrics fm;
   int boldWidths[];

   Font thisFont, lastFont;
   int prevFontHeight;
   boolean repainting;

   public void paint(Graphics g) {
      update(g);
   }

   public void setBorder(boolean state) {
      borderOn=state;
      repaint();
   }

   /**
    * get the value of 'Border'.
    * @return the value of 'Border'
    */
   public boolean getBorder() {
      return borderOn;
   }

   /**
    * Falls back to 100x100 until font metrics can be had, first from the offscreen graphics via
    * StringWidth and otherwise from the parent's graphics. With metrics, the size is 20 widths of
    * the digit 2 by 8.5 font heights: a 7-pixel digit and a 15-pixel height give 140 by 127, with
    * 127.5 truncated.
    */
   public Dimension minimumSize() {
      Dimension d = new Dimension(100,100);
      int w;
      double h, hfactor=8.5;

      w=StringWidth(" ");

      if (fm == null && getParent()!=null) {
         Graphics pg = getParent().getGraphics();
         if (pg != null) {
            fm = pg.getFontMetrics();
            lastFont = pg.getFont();
            boldWidths = fm.getWidths();
            pg.dispose();
         }
      }

      if (fm != null) {
         Graphics pg = getParent().getGraphics();
         if (pg != null) {
            fm = pg.getFontMetrics();
            pg.dispose();
         }
         h = fm.getHeight();
         w = StringWidth("2");
         d = new Dimension(w*20,(int)(h*hfactor)); // minimum 20 cols
      }

      return d;
   }

   public void update(Graphics g) {
      Rectangle p;

      p = bounds();
      if (p.width==0 || p.height==0) return;

      if (offscreen == null || (offscreen != null &&
                    (p.width != offscreensize.width ||
                     p.height != offscreensize.height))) {   
         // Sizes of 1 to 5 pixels are raised to 6 before createImage, since zero sizes have
         // already returned above.
         if (p.width < 6) p.width = 6;
         if (p.height < 6) p.height = 6;

         offscreen = createImage(p.width, p.height);
         offscreensize = p;
         gr = offscreen.getGraphics();
         gr.setFont(getFont());
      }

      gr.setColor(getBackground());
      gr.fillRect(0, 0, p.width, p.height);
      gr.setColor(getForeground());
      gr.setFont(getFont());

      // Called for its side effect: it refreshes fm, lastFont and boldWidths when the offscreen
      // font differs from the cached one.
      StringWidth("");

      if (fm != null) {
         int height = fm.getHeight();

         // The repainting flag stops re-entry, since paintAll on the parent paints this panel
         // again through update. It is cleared in finally so an exception cannot leave relayout
         // switched off.
         if (!repainting && ((height != prevFontHeight && prevFontHeight != 0) ||
              height != bounds().height)) {
            prevFontHeight = height;
            if (target==null) target = getParent();
            target.layout();
            repainting = true;
            try {
               target.paintAll(target.getGraphics());
            } finally {
               repainting = false;
            }
         }
         prevFontHeight=height;
      }

      Bounds = bounds();
      // Lighter lines along the top and left, with darker and black lines along the bottom and
      // right, give the raised look.
      if (borderOn) {
         // 3D Border
         gr.setColor(JDPUtils.brighter(getBackground()));
         gr.drawLine(0,0,Bounds.width-1,0);
         gr.drawLine(0,0,0,Bounds.height-1);
         gr.setColor(JDPUtils.darker(getBackground()));
         gr.drawLine(0,Bounds.height-1,0,Bounds.height-1);
         gr.drawLine(Bounds.width-1,0,Bounds.width-1,0);
         gr.drawLine(1,Bounds.height-2,Bounds.width-2,Bounds.height-2);
         gr.drawLine(Bounds.width-2,1,Bounds.width-2,Bounds.height-2);
         gr.setColor(Color.black);
         gr.drawLine(1,Bounds.height-1,Bounds.width-1,Bounds.height-1);
         gr.drawLine(Bounds.width-1,1,Bounds.width-1,Bounds.height-1);
      }

      // Draw the offscreen image to the screen.
      g.drawImage(offscreen, 0, 0, null);
   }

   public Dimension preferredSize() {
      return minimumSize();
   }

   public JDPCustomPopup() {
      if (!JDPButton.activated) {
         System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
         return;
      }

      PanelMain();
   }

   void PanelMain() {
      setLayout(new BorderLayout());
   }

   public void layout() {
      repaint();
   }

   public boolean handleEvent(Event evt) {
      switch(evt.id) {
      case Event.ACTION_EVENT:
         return false;

      case Event.LOST_FOCUS:
         return false;

      case Event.WINDOW_EXPOSE:
         repaint();
         return false;

      case Event.MOUSE_UP:
         // post ACTION
         super.postEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, ""));
         return true;

      }
      return false;
   }

   /**
    * Returns 0 until some Graphics has supplied metrics, because the offscreen graphics exist only
    * after the first update with a non-zero size.
    */
   int StringWidth(String s) {
      if (gr != null) {
         if (fm==null || lastFont==null || (gr != null && !gr.getFont().equals(lastFont))) {
            fm = gr.getFontMetrics();
            lastFont = gr.getFont();
            boldWidths = fm.getWidths();
         }
      }

      if (fm != null) return fm.stringWidth(s);
      return 0;
   }


}
