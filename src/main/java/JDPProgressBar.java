import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * JDPProgressBar is a java.awt.Component that displays a progress bar to show
 * the percentage of a task that has been completed. Drawing is double buffered.
 */
public class JDPProgressBar extends Canvas{

	int width, height;
	int percentComplete;

	Color     barColor;

	Image offscreen;
	Rectangle offscreensize;
	Graphics gr;


	/**
	 * A fixed 9 by 9 size, also used as the preferred size.
	 */
	public Dimension minimimSize(){return new Dimension(9,9);}
/**
 * Draw this progress bar.
 * @param g java.awt.Graphics
 */
public synchronized void paint(Graphics g){
	// The offscreen image is rebuilt only on the first paint or after a resize. Because of the
	// null check, offscreensize is never read before it is set.
	Rectangle r= bounds();
	// Create the offscreen graphics context
	if (offscreen == null || (r.width != offscreensize.width) || (r.height != offscreensize.height)) {
		offscreen = createImage(r.width, r.height);
		offscreensize = r;
		if (gr != null) gr.dispose();
		gr = offscreen.getGraphics();
		gr.setFont(getFont());
   }
   Color background = getBackground();
   gr.setColor(background);
   gr.fillRect(0, 0, bounds().width, bounds().height);

   // Now paint into it
   gr.setColor(getForeground());
   // The bar fills the inside of the border in proportion to the percentage, truncated. A width of
   // 103 at 50% gives 50 pixels.
   gr.fillRect(1, 2, ((bounds().width-3) * percentComplete)/100, bounds().height-3);

   // Draw surrounding box
  gr.setColor(JDPUtils.darker(background));
   // Dark lines on the top and left and a bright line on the bottom and right make the bar look
   // sunken.
   gr.drawLine(0, 0 , bounds().width-1, 0);
   gr.drawLine(0, 0 , 0, bounds().height-1);
  gr.setColor(JDPUtils.darker(JDPUtils.darker(background)));
   gr.drawLine(1, 1 , bounds().width-2, 1);
   gr.drawLine(1, 1 , 1, bounds().height-2);
   gr.setColor(JDPUtils.brighter(background));
   gr.drawLine(bounds().width-1, 1 , bounds().width-1, bounds().height-1);
   gr.drawLine(0, bounds().height-1 , bounds().width-1, bounds().height-1);

// Copy the offscreen graphics context to the screen
	g.drawImage(offscreen, 0, 0, null);
}
public JDPProgressBar(){
	this.barColor = Color.blue;
	setForeground(barColor);
	percentComplete = 0;
}
/**
 * Create a new progress bar to the specifications provided.
 * @param width int
 * @param height int
 * @param barColor java.awt.Color
 */
public JDPProgressBar(int width, int height, Color barColor) {
	this.width = width;
	this.height = height;
	this.barColor = barColor;
	setForeground(barColor);
	percentComplete = 0;
	reshape(0, 0, width, height);
}
public JDPProgressBar(Color clr){
	barColor = clr;
	setForeground(barColor);
	percentComplete = 0;
}
/**
 * Set the percentage complete, limited to the range 0 to 100.
 * @param num int
 */
public synchronized void setPercent(int num) {
	// Out-of-range values are clamped rather than rejected, so -5 shows 0 and 150 shows 100.
	if (num < 0) {
		num = 0;
	}
	if (num > 100) {
		num = 100;
	}
	percentComplete = num;
	repaint();
}
 /**
  * Returns percent complete
  */
   public int getPercent(){
  	return percentComplete;
   }
/**
 * The default version of update clears the screen before calling
 * paint. This causes flickering, so update is overridden to just call
 * paint.
 * @param g Graphics
 */
public synchronized void update(Graphics g){
	paint(g);
}

/** Calculate preferred size.*/
public Dimension preferredSize() { return minimimSize(); }

}
