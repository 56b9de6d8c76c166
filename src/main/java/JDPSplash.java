/*
 * Splash window, 560 by 215 pixels and centered on screen, that shows an image loaded on a
 * separate thread. The constructor starts the loader and a display thread, then blocks its caller
 * for two seconds. The display thread polls every half second until the image is ready, shows the
 * window for ten seconds, then disposes of it and its hidden owner frame.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;

public class JDPSplash extends Window implements Runnable {
    Image thisImage;
    JDPImageLoader imageLoader;
    public JDPSplash() {
 	super(new Frame());
 	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
 	reshape((d.width-560)/2,(d.height-215)/2,560,215);
	String imagePath = "Images"+File.separator+"JDPSplash.jpg";
        imageLoader = new JDPImageLoader(null,this,imagePath);
	(new Thread(imageLoader)).start();
 	(new Thread(this)).start();
	try { Thread.sleep(2000); } catch (Exception e) {}
    }
    public void paint(Graphics g) {
	update(g);
    }
    public void update(Graphics g) {
	if (imageLoader!=null && imageLoader.getImageReady()) {
	    thisImage = imageLoader.thisImage;
	    imageLoader = null;
	}
	g.drawImage(thisImage, 0,0, null);
    }
    public void run() {
	while (imageLoader.getImageReady()==false) {
	    try { Thread.sleep(500); } catch (Exception e) {}
	}
	show();
        try { Thread.sleep(10000); } catch (Exception e) {}
	hide();
	dispose();
	getOwner().dispose();
    }
    public void layout() {
	repaint();
    }
}
