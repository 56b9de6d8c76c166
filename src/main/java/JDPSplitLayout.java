/*
 * Lays out up to four components in a two-by-two grid whose column and row splits are kept as
 * percentages of the container's inner size, with two divider components drawn on the split lines.
 * addLayoutComponent assigns components to slots by constraint name, and layoutContainer records
 * the container and places everything. The move methods only change a percentage and the show
 * methods only move a divider, so a new layout pass is needed to apply them; all four need target
 * from an earlier layoutContainer call.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/*
**
** This class is a Layout Manager that splits its container into up to
** four components (upper/lower, left/right), plus the "dragX" and
** "dragY" divider panels.
**
** The components can be added with "Left"/"West", "Right"/"East",
** "North", "South" and "Center".
**/


public class JDPSplitLayout implements LayoutManager {
    int hgap = 1;
    int vgap = 1;
    float currXsplit = 50.0f;
    float currYsplit = 50.0f;
    Component upperLeft,upperRight,lowerLeft,lowerRight,dragXPanel,dragYPanel;
    Container target;
    

    /**
     * Example: with no insets and a 300-pixel-high container, y = 75 gives 25%; positions outside
     * the container are clamped to 0 or 100 by setTopPercentage.
     */
    public void moveYdivider(int y) {
	Insets insets = target.insets();
	Rectangle r = target.bounds();
	int top = insets.top;
	setTopPercentage(((float)(y-top)/(float)(r.height-insets.bottom-top))*100.0f);
    }

    /**
     * Width is the wider left-column minimum plus the wider right-column minimum, and height is
     * the taller upper-row minimum plus the taller lower-row minimum, each plus gap+1 and the
     * insets; the divider components are not measured.
     */
    public Dimension minimumLayoutSize(Container target) {
	Dimension dim = new Dimension(0, 0);
	Dimension dim1 = new Dimension(0, 0);
	Dimension dim2 = new Dimension(0, 0);
	Dimension dim3 = new Dimension(0, 0);
	Dimension dim4 = new Dimension(0, 0);

	if (upperLeft != null) dim1 = upperLeft.minimumSize();
	if (upperRight != null) dim2 = upperRight.minimumSize();
	if (lowerLeft != null) dim3 = lowerLeft.minimumSize();
	if (lowerRight != null) dim4 = lowerRight.minimumSize();
	
	dim.width = Math.max(dim1.width, dim3.width);
	dim.width += Math.max(dim2.width, dim4.width);;
	
	dim.height  = Math.max(dim1.height, dim2.height);
	dim.height += Math.max(dim3.height, dim4.height);

	dim.width += hgap+1;
	dim.height += vgap+1;

	Insets insets = target.insets();
	dim.width += insets.left + insets.right;
	dim.height += insets.top + insets.bottom;

	return(dim);
    }
	

    public void setLeftPercentage(float x) {
	if (x < 0.0f) x = 0.0f;
	if (x > 100.0f) x = 100.0f;
	currXsplit = x;
    }

    public float getLeftPercentage() {
	return (currXsplit);
    }

    public String toString() {
	return (getClass().getName() + "[hgap=" + hgap + "]");
    }

    public void setTopPercentage(float x) {
	if (x < 0.0f) x = 0.0f;
	if (x > 100.0f) x = 100.0f;
	currYsplit = x;
    }

    /**
     * Only the first matching slot is cleared, and the divider components are never released here.
     */
    public void removeLayoutComponent(Component comp) {
	if (comp.equals(upperLeft)) upperLeft = null;
	else if (comp.equals(upperRight)) upperRight = null;
	else if (comp.equals(lowerLeft)) lowerLeft = null;
	else if (comp.equals(lowerRight)) lowerRight = null;
    }

    public JDPSplitLayout() {
	this(1, 1);
    }

    public JDPSplitLayout(int hgap, int vgap) {
	this.hgap = hgap;
	this.vgap = vgap;
    }

    public float getTopPercentage() {
	return (currYsplit);
    }

    /**
     * Moves the vertical divider to x as drag feedback without changing currXsplit; the panel is
     * one pixel wider than in layoutContainer.
     */
    public void showXdragPanel(int x) {
	Insets insets = target.insets();
	Rectangle r = target.bounds();
	int top = insets.top;
        int bottom = r.height - insets.bottom;
	dragXPanel.reshape(x-hgap-1,top,hgap*2+2, bottom);
    }

    public Dimension preferredLayoutSize(Container target) {
	return(minimumLayoutSize(target));
    }

    public void layoutContainer(Container target) {
	this.target = target;
	if (target == null) return;
        Insets insets = target.insets();
        Rectangle r = target.bounds();
        int top = insets.top,bottom = r.height - insets.bottom;
        int left = insets.left,right = r.width - insets.right;
	// Example: 400 pixels wide with no insets, 50% and hgap 1 give splitX 200, a divider over
	// 199..201, an upper-left width of 199, and an upper-right slot starting at 202 with width
	// 198.
	int splitX = (int)((currXsplit * (float)(right-left)) / 100.0f);
	int splitY = (int)((currYsplit * (float)(bottom-top)) / 100.0f);

	// With nothing visible on the right, the split is pushed past the right edge, so the left
	// components take the full inner width; the row split works the same way.
	if ((upperRight != null && upperRight.isVisible()) || (lowerRight != null && lowerRight.isVisible())) {
	} else	   splitX = right+hgap;
	// The dragX and dragY components must have been added, since they are reshaped on every pass
	// without a null check.
	dragXPanel.reshape(splitX-hgap,top, hgap*2+1, bottom);
	dragXPanel.show();
	if ((lowerLeft != null && lowerLeft.isVisible()) || (lowerRight != null && lowerRight.isVisible())) {
	} else	    splitY = bottom+vgap;
	dragYPanel.reshape(left,splitY-vgap, right, vgap*2+1);
	dragYPanel.show();

	if (upperLeft != null && upperLeft.isVisible()) {
	    Dimension dim = upperLeft.preferredSize();
	    upperLeft.reshape(left,top, splitX-left-hgap, splitY-top-vgap);
	}

	if (upperRight != null && upperRight.isVisible()) {
	    Dimension dim = upperRight.preferredSize();
	    upperRight.reshape(splitX+hgap+1,top, right-splitX-hgap-1, splitY-top-vgap);
	}

	if (lowerLeft != null && lowerLeft.isVisible()) {
	    Dimension dim = lowerLeft.preferredSize();
	    lowerLeft.reshape(left,splitY+vgap+1, splitX-left-hgap, bottom-splitY-vgap-1);
	}

	if (lowerRight != null && lowerRight.isVisible()) {
	    Dimension dim = lowerRight.preferredSize();
	    lowerRight.reshape(splitX+hgap+1,splitY+vgap+1, right-splitX-hgap-1, bottom-splitY-vgap-1);
	}
    }

    public void moveXdivider(int x) {
	Insets insets = target.insets();
	Rectangle r = target.bounds();
	int left = insets.left;
	setLeftPercentage(((float)(x-left)/(float)(r.width-insets.right-left))*100.0f);
    }


    /**
     * Slots fill in order, and a component that arrives when its slots are full is not placed.
     * Left/West fill the left column top first, Right/East the right column, North the upper row
     * left first, South the lower row, and Center the left column and then the right. Unknown
     * names are ignored.
     */
    public void addLayoutComponent(String name, Component comp) {
	if (name.equals("dragX")) dragXPanel = comp;
	else if (name.equals("dragY")) dragYPanel = comp;
	else if (name.equals("Left") || name.equals("West")) {
	    if (upperLeft == null) upperLeft = comp;
	    else if (lowerLeft == null) lowerLeft = comp;
	}
	else if (name.equals("Right") || name.equals("East")) {
	    if (upperRight == null) upperRight = comp;
	    else if (lowerRight == null) lowerRight = comp;
	
	}
	else if (name.equals("North")) {
	    if (upperLeft == null) upperLeft = comp;
	    else if (upperRight == null) upperRight = comp;
	}
	else if (name.equals("South")) {
	    if (lowerLeft == null) lowerLeft = comp;
	    else if (lowerRight == null) lowerRight = comp;
	}	
	else if (name.equals("Center")) {
	    if (upperLeft == null) upperLeft = comp;
	    else if (lowerLeft == null) lowerLeft = comp;
	    else if (upperRight == null) upperRight = comp;
	    else if (lowerRight == null) lowerRight = comp;
	}
    }

    public void showYdragPanel(int y) {
	Insets insets = target.insets();
	Rectangle r = target.bounds();
	int left = insets.left;
	int right = r.width - insets.right;
	dragYPanel.reshape(left,y-vgap-1, right, vgap*2+2);
    }
}
