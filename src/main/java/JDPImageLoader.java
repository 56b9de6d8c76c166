/*
 * Fetches one image on its own thread and hands it to the component that asked for it. The
 * constructors only record the target, path and slot index. run picks the applet or toolkit route,
 * waits on a MediaTracker, sets the ready flag and then delivers the image according to the
 * target's type.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class JDPImageLoader extends Applet implements Runnable
{
	// Loads an image on its own thread so the caller does not wait for it.

	JDPUser user;
	Component target;
	MediaTracker tracker;
	String ImageURL;
	Image thisImage;
	int imageIndex;
	boolean imageReady;
	JDesignerPro thisJDP;

public JDPImageLoader(JDPUser user, Component c, String URL)
{ if (c instanceof JDPButton) { thisJDP = JDPButton.thisJDP; }
  if (c instanceof JDPTreePicker) { thisJDP = JDPTreePicker.thisJDP; }
  // Index -1 marks a load that does not fill a browser slot.
  loadImage(user,c,URL,-1); }

public JDPImageLoader(JDPUser JU, JDPBrowser browser, String F, int fInd)
{ loadImage(JU,browser,F,fInd); }

void loadImage(JDPUser user, Component c, String Z, int i)
{ this.user = user;
  target = c; ImageURL = Z; imageIndex = i; }

public void run()
{ tracker = new MediaTracker(this);
  if (thisJDP == null)
  { if (target instanceof JDesignerPro) { thisJDP = (JDesignerPro)target; } 
    else { if (user != null) { thisJDP = user.JDesignerPro; } } }
  try 
  { String localImageURL = ImageURL;
    // The path with forward slashes turned into File.separator is used only by the toolkit branch;
    // URL loading uses the path as given.
    if (user != null) 
    { localImageURL = user.u.replace(ImageURL,"/",File.separator); }
    try 
    { if (!JDesignerPro.executable) 
      { URL fileurl = new URL(ImageURL);
        if (fileurl != null) 
        { thisImage = thisJDP.getImage(fileurl);
          tracker.addImage(thisImage,0); } }
      else 
      { thisImage = Toolkit.getDefaultToolkit().getImage(localImageURL);
        tracker.addImage(thisImage,0); }
    } catch (Exception e)
    { try 
      { if (!JDesignerPro.executable) 
        { URL fileurl = new URL(thisJDP.getCodeBase(),ImageURL);
          if (fileurl != null) 
          { thisImage = thisJDP.getImage(fileurl); 
            tracker.addImage(thisImage,0); } }
        else 
        { thisImage = Toolkit.getDefaultToolkit().getImage(localImageURL);
          tracker.addImage(thisImage,0); }
      } catch (Exception er)
      { thisImage = null; } }
  } catch (Exception e) { thisImage = null; }
  try 
  { tracker.waitForID(0);
    if (thisImage == null) { return; }
    // Set before delivery so a JDPImage repainting from layout already sees the image as ready.
    imageReady = true;
    if (target instanceof JDesignerPro) 
    { ((JDesignerPro)target).JDPIconImage = thisImage; }
    else
    { if (target instanceof JDPBrowser) 
      { ((JDPBrowser)target).imageArray.setElementAt(thisImage,imageIndex);
        ((JDPBrowser)target).repaint(); }
      else { target.layout(); } }
  }
  catch (InterruptedException e) { }
}

public boolean getImageReady() 
{ return imageReady; }

}
