/*
 * Shows one image in an AWT panel, loading it in the background and drawing through an offscreen
 * buffer. Setting a path clears the current image and loader and repaints. update then starts a
 * JDPImageLoader thread for a path not yet tried. When that loader later calls layout, the repaint
 * picks up its image, sizes the panel to the image once and draws it. The dimension setters store
 * iwidth and iheight, which both scale the drawn image and feed minimumSize and preferredSize.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

public class JDPImage extends Panel
{
	/**
	 * Static, so the last constructor call sets it for every instance; when JDPUser.classactivated
	 * is false the constructor prints a message and returns with user left unset.
	 */
	static boolean activated;
	JDPUser user;
	Image thisImage;
	String imageLoc,prevImageLoc;
	JDPImageLoader imageLoader;
	int iwidth,iheight;
	Image offscreen;
  Rectangle offscreensize;
  Graphics gr;
  Dimension Bounds;

public String getImagePath ()
{ return imageLoc; }

public void setImagePath (String value)
{ if (value == null) { return; }
  if (imageLoc != null && value.equals(imageLoc)) { return; }
  imageLoc = value;
  // Clearing thisImage, the loader and prevImageLoc makes the next update treat the new path as
  // untried and start a loader for it.
  thisImage = null;
  imageLoader = null; prevImageLoc = null;
  repaint();
}

public void paint(Graphics g) 
{ update(g); }

public Dimension minimumSize() 
{ Dimension ds = new Dimension(iwidth,iheight);
  if (iwidth == 0 && iheight == 0) 
  { ds.width = 200; ds.height = 30; }
  return ds;
}

public JDPImage(JDPUser u)
{ activated = JDPUser.classactivated;
  if (!activated) { System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro."); return; }
  user = u; }

public JDPImage(JDPUser u, String path)
{ activated = JDPUser.classactivated;
  if (!activated) { System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro."); return; }
  user = u; imageLoc = path; }

public void update(Graphics g) 
{ Bounds = size();
  Rectangle r = bounds();
  // The buffer is built on the first paint and rebuilt whenever the bounds change size; if
  // createImage throws, a status message is shown and nothing is drawn this time.
  if (offscreen == null || 
      r.width != offscreensize.width || 
      r.height != offscreensize.height) 
  { try { offscreen = createImage(r.width,r.height); }
    catch (Exception e) 
    { if (user.mainmsg != null) { user.mainmsg.setStatusMsg("Out of Memory. Please increase usable memory",20); }
      return; }
    offscreensize = r; gr = offscreen.getGraphics(); }
  // Takes the image the loader thread finished and drops the loader so the handoff happens once.
  if (imageLoader != null && imageLoader.getImageReady()) 
  { thisImage = imageLoader.thisImage;
    imageLoader = null; }
  gr.setColor(getBackground()); gr.fillRect(0,0,Bounds.width,Bounds.height);
  if (imageLoc == null || imageLoc.equals("")) 
  { gr.setColor(Color.black); 
    gr.drawRect(0,0,Bounds.width-1,Bounds.height-1);
    gr.drawString("Image not defined",3,12);
  }
  else 
  { String ImageURL1 = imageLoc;
    try 
    { if (thisImage == null || thisImage.getWidth(null) <= 0) 
      { if (!ImageURL1.equals(prevImageLoc)) 
        { iwidth = 0; iheight = 0;
          imageLoader = new JDPImageLoader(user,this,ImageURL1);
          Thread new1 = new Thread(imageLoader);
          new1.start();
          prevImageLoc = ImageURL1; }
        else 
        { gr.setColor(Color.black); gr.drawRect(0,0,Bounds.width-1,Bounds.height-1);
          gr.drawString("Image "+ImageURL1+" not found",3,12); }
      }
      else 
      { if (iwidth == 0) 
        { iwidth = thisImage.getWidth(null);
          iheight = thisImage.getHeight(null);
          resize(iwidth,iheight); }
        if (iwidth != 0 && iheight != 0) 
        { gr.drawImage(thisImage,0,0,iwidth,iheight,null); }
        else { gr.drawImage(thisImage,0,0,null); } }
    } catch (Exception e) { e.printStackTrace(); }
  }
  g.drawImage(offscreen,0,0,null);
}

public void setDimension(int width, int height) 
{ setDimension(new Dimension(width, height)); }

public void setHeight(int height) 
{ setDimension(getWidth(), height); }

public int getHeight() 
{ Rectangle r = bounds(); return r.height; }

public void setDimension(Dimension dim) 
{ Dimension comp = minimumSize();
  // A request equal to the current minimum size is ignored; with nothing set yet,
  // setDimension(200,30) changes nothing because minimumSize already reports 200 by 30.
  if (dim.width == comp.width && dim.height == comp.height) 
  { return; }
  iwidth = dim.width; iheight = dim.height;
  resize(iwidth,iheight);
  repaint(); }

public Dimension getDimension() 
{ return new Dimension(iwidth, iheight); }

public Dimension preferredSize() 
{ return minimumSize(); }

/**
 * The loader calls layout on its target when an image is ready, so this repaint is what brings the
 * loaded image on screen.
 */
public void layout()
{ repaint(); }

public void setWidth(int width) 
{ setDimension(width, getHeight()); }

public int getWidth() 
{ Rectangle r = bounds(); return r.width; }

}
