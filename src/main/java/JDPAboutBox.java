public class JDPAboutBox extends java.awt.Dialog {

JDPUser user;
JDPImageLoader imageLoader;
java.awt.Image thisImage;
java.awt.Image offscreen;
java.awt.Rectangle offscreensize;
java.awt.Graphics gr;
JDPButton okButton;

public void paint (java.awt.Graphics g) {
    java.awt.Rectangle r = bounds();

    // The buffer is created on the first paint and again whenever the dialog's size no longer
    // matches it, with each side kept at least 10 pixels.
    if ( (offscreen == null) || (r.width != offscreensize.width) || (r.height != offscreensize.height)) {
        if (r.width < 10)
            r.width = 10;
        if (r.height < 10)
            r.height = 10;
        offscreen = createImage(r.width,r.height);
        offscreensize = r;
        gr = offscreen.getGraphics();
        }

    // The image is taken from the loader only after it reports ready, so thisImage stays null
    // until then.
    if (imageLoader != null)
      if (imageLoader.getImageReady())
        thisImage = imageLoader.thisImage;
    gr.setColor(getBackground());
    gr.fillRect(0,0,bounds().width,bounds().height);
    if (thisImage != null)
        gr.drawImage(thisImage,9,30,null);

    gr.setFont(new java.awt.Font("Helvetica",java.awt.Font.PLAIN,11));
    gr.setColor(java.awt.Color.black);

    gr.drawString("JDesignerPro "+JDesignerPro.actualversion+" Enterprise Edition.",126,42);
    gr.drawString("Copyright \u00a9 1995-1999 Northwind Software Ltd.",126,80);
    gr.drawString("All rights reserved.",125,94);
    gr.drawString("www: http://www.vendor.example.",126,140);
    gr.drawString("ph: (555)555-0100  (555)555-0101.",126,154);
    gr.drawString("email: sales@vendor.example.",126,168);
    gr.drawString("This product is licensed under these terms:",126,193);
    // Licensed copies show the domain, and trial copies show the remaining day count read from the
    // main application object.
    if (JDesignerPro.JDPLicensed) {
        gr.drawString("Fully Licensed.",130,215);
        gr.drawString("Domain: "+user.JDesignerPro.JDPDomain,130,229);
    } else {
        gr.drawString("90 day free trial.",130,215);
        gr.drawString(Integer.toString(user.JDesignerPro.daysRemaining)+" trial days remaining.",130,229);
        }
    gr.setFont(new java.awt.Font("Helvetica",java.awt.Font.PLAIN,10));
    gr.drawString("Warning: This computer program is protected by copyright law and", 10,280);
    gr.drawString("international treaties. Unauthorized reproduction or distribution of this", 10,292);
    gr.drawString("program, or any portion of it, may result in severe civil or criminal", 10, 304);
    gr.drawString("penalties, and will be prosecuted to the maximum", 10, 316);
    gr.drawString("extent possible under the law.", 10, 328);
    // Darker top and left lines with brighter bottom and right lines give a sunken frame around
    // the licence text and an etched separator under it.
    gr.setColor(JDPUtils.darker(getBackground()));
    gr.drawLine(125,200,bounds().width-13,200);
    gr.drawLine(125,200,125,256);
    gr.drawLine(9,265,bounds().width-13,265);
    gr.setColor(JDPUtils.brighter(getBackground()));
    gr.drawLine(125,256,bounds().width-13,256);
    gr.drawLine(bounds().width-13,200,bounds().width-13,256);
    gr.drawLine(9,266,bounds().width-13,266);
    gr.setColor(java.awt.Color.black);
    gr.drawLine(126,201,bounds().width-14,201);
    gr.drawLine(126,201,126,255);

    // While no image is available, nothing reaches the screen. Executable builds place the button
    // 35 pixels above the bottom edge instead of 50, which matches the constructor adding 30
    // pixels of height otherwise.
    if (thisImage != null) {

        if (JDesignerPro.executable)
          okButton.reshape(bounds().width-87,bounds().height-35,75,23);
        else
          okButton.reshape(bounds().width-87,bounds().height-50,75,23);

        okButton.show();
        g.drawImage(offscreen,0,0,null);

    }

}

JDPAboutBox (JDPUser user, String name) {

  // A Dialog needs a Frame owner, so a new Frame is used when the user has no main window.
  super(user.jdpMainWindow==null?new java.awt.Frame():user.jdpMainWindow,name,false);
  this.user = user;
  setBackground(JDPUtils.getControlColor());
  setResizable(false);
  imageLoader = new JDPImageLoader(user,this,"Images/About.JPG");
  new Thread (imageLoader).start();
  okButton = new JDPButton("OK");
  int X = 380;
  // For example, a non-executable build gets a 380 by 380 window.
  int Y = 350;

  if (!JDesignerPro.executable) {
      Y+=30;
      };

  // center within the user's window area, or on the screen if none is set

  if (user.cust != null) {
      // The window is centred in the user's area, e.g. with winx1 0 and winx2 1024, x =
      // (1024-380)/2 = 322.
      reshape(user.cust.winx1+((user.cust.winx2-X)/2),user.cust.winy1+((user.cust.winy2-Y)/2),X,Y);
      }
  else {
      java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      reshape((dim.width-X)/2,(dim.height-Y)/2,X,Y);
      }
  add(okButton);
  // The button stays hidden until paint has an image and positions it.
  okButton.hide();
  show();
    }

public void layout () {
  // The button is positioned by paint, not by a layout manager, so a layout pass only triggers a
  // repaint.
  repaint();
}

public boolean handleEvent(java.awt.Event evt) {

  switch (evt.id) {

    case java.awt.Event.WINDOW_DESTROY:
      dispose();
      return true;

    case java.awt.Event.ACTION_EVENT:
      if (evt.target.equals(okButton))
        dispose();
      else
          return false;
      return true;

    default:
      return false;
  }

}

}
