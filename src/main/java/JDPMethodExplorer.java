/*
 * Draws a scrollable call graph for one parsed Java source on an AWT panel. Each parsed member
 * becomes a node keyed by its name plus parameter count; right-hand lists point from a caller to
 * the methods it calls and left-hand lists record its callers. run(), started on its own thread by
 * loadSource, reads and parses the file, builds nodes and edges through setClassDescriptor and
 * picks a root. Each full repaint lays the graph out from that root, with the root in column 1000,
 * callees in higher columns to the right and callers in lower columns to the left, following only
 * expanded nodes. Drawing goes to a cached offscreen image that is rebuilt only after reDraw, a
 * scroll, or a change of size, font or colour. Clicks on the hit rectangles that drawing records
 * select, expand or re-root nodes, and the resulting event waits in thisEvent until the next
 * paint.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runnable so that run() can read and parse a source file without blocking the caller that asked
 * for it.
 */
public class JDPMethodExplorer extends Panel implements Runnable {
    JDPUser user;
    /**
     * Parser created on the first load and then kept; addNode and removeNode also consult its
     * classHeader.
     */
    JDPSourceParser sp;
    Panel targetPanel;
    Scrollbar scrollEast;
    Scrollbar scrollSouth;
    JDPPopupMenu popupMenu;
    /**
     * Node drawn at the centre of the graph; while it is null, update draws only the background
     * and the border.
     */
    JDPMethodNode nodeRoot;
    /**
     * Optional tree over the same source. When set, adding or dropping callers updates its
     * branches' compPosition marks, and after a load its selected item becomes the root.
     */
    JDPMethodTree methodTree;
    /**
     * Panel bounds captured at the last full redraw; update compares the current size against it
     * to detect a resize.
     */
    Rectangle Bounds;
    Rectangle widthRect;
    /**
     * Image that every full redraw paints into. gr is its Graphics and is used by all drawing and
     * text-measuring helpers, so those helpers work only after update has created it.
     */
    Image offscreen;
    Rectangle offscreensize;
    Graphics gr;
    /**
     * Icon strip delivered by imageLoader; until it arrives update draws nothing. iconImages and
     * largeIconImages are 20- and 30-pixel scratch images that one cell of the strip is copied
     * into.
     */
    Image iconImage;
    Image iconImages;
    Image largeIconImages;
    Graphics grI;
    JDPImageLoader imageLoader;
    /**
     * Orientations passed to drawNode and drawText; BELOW is used for the root, which draws both
     * its callee side and its caller side.
     */
    final static int LEFT = 0;
    final static int RIGHT = 1;
    final static int ABOVE = 2;
    final static int BELOW = 3;
    int widths[];
    Font lastFont;
    FontMetrics fm;
    Font prevFont;
    Color prevForeground;
    Color prevBackground;
    /**
     * Every node the explorer knows, in the order added; lookups by key or by item return the
     * first match.
     */
    Vector allNodes;
    /**
     * Nodes drawn in the current pass, rebuilt on each full redraw; a node already listed here is
     * joined by an arrow instead of being drawn again.
     */
    Vector displayedNodes;
    boolean displayName = true;
    boolean displayText = true;
    boolean displayGlobals = true;
    /**
     * Wrapping width for node text, reset to nodeSpaceWidth minus 30 on each full redraw.
     */
    int maxTextWidth;
    int nodeSpaceWidth = 150;
    int nodeSpaceHeight = 15;
    /**
     * Right and bottom extent of the laid-out graph in panel coordinates, used to clamp the
     * offsets and size the scrollbars; update adds 15 to one when the other axis's bar is shown.
     */
    int maxWidth;
    int maxHeight;
    int minimumWidth = 140;
    int minimumHeight = 200;
    int xOffset;
    int yOffset;
    /**
     * Line height of the current font, measured at the start of each full draw; text heights use
     * currheight - 2 per line, so they are near zero until the first draw.
     */
    int currheight;
    boolean scrollEastDisabled;
    boolean scrollSouthDisabled;
    /**
     * Event waiting to be posted. update posts it after copying the new image to the screen, and a
     * pending event forces a full redraw rather than a copy.
     */
    Event thisEvent;
    /**
     * True while the offscreen image still matches the state; reDraw and the scroll handlers clear
     * it so the next update redraws instead of copying.
     */
    boolean nothingChanged;
    boolean threeDBorder = true;
    /**
     * Scroll amounts drawNode records when makeVisibleNode lies outside the margins; update
     * applies them after painting and then redraws.
     */
    int scrollSideways;
    int scrollDown;
    JDPMethodNode makeVisibleNode;
    Color drawColor;
    Color textColor;
    Color textHighlightText;
    Color textHighlight;
    Color controlColor;
    Color back;
    /**
     * Set by line and page scroll steps so the next absolute scroll event is swallowed instead of
     * replacing the offset that was just stepped.
     */
    boolean dropEvent;
    /**
     * True while run() is loading; update shows a loading message, and a run that starts while it
     * is set does nothing.
     */
    boolean loadingStatus;
    String loadSource;
    /**
     * Time in milliseconds of the last handled event; a mouse release within 500 ms of it does not
     * open the popup menu.
     */
    long lastEventTime;
    
    /**
     * Width of the trimmed description in pixels, capped at maxTextWidth because wrapped text
     * never runs wider; with nodeSpaceWidth 150, a 200-pixel string reports 120.
     */
    int calcTextWidth(String s) {
        int width;
        width = user.u.StringWidth(gr, s.trim());
        if (width < maxTextWidth)
            return width;
        else
            return maxTextWidth;
    }

    /**
     * Draws the 8-pixel expand box above and to the left of the icon centre: a minus when
     * expanded, a plus when collapsed. Only a node drawn LEFT that has callers, or drawn RIGHT
     * with visible callees, gets a box. Every other node, including the root drawn BELOW, has
     * expandRect set to null so handleEvent cannot hit a box that was never drawn.
     */
    void drawExpandRect(JDPMethodNode node, int xp, int yp, int orientation) {
        if ((node.leftNodes != null && node.leftNodes.size() > 0
             && orientation == LEFT) ||
            (hasRightNodes(node) && orientation == RIGHT)) {
	    // node has child nodes on this side
	}
        else {
	    node.expandRect = null;
	    return;
	}
	gr.setColor(Color.white);
	gr.fillRect(xp - 10, yp - 12, 8, 8);
	gr.setColor(textColor);
	gr.drawRect(xp - 10, yp - 12, 8, 8);
	gr.setColor(Color.black);
	// The vertical stroke turns the minus into a plus, marking a collapsed node.
	if (node.expanded == false) {
	    gr.drawLine(xp - 6, yp - 10, xp - 6, yp - 6);
	}
	gr.drawLine(xp - 8, yp - 8, xp - 4, yp - 8);
	// Recorded so that handleEvent can hit-test clicks against the box just drawn.
	node.expandRect = new Rectangle(xp - 10, yp - 12, 8, 8);
    }

    /**
     * Returns one vertical slot per child on the given side: the wrapped text height, raised to at
     * least 30, plus nodeSpaceHeight. With the default gap of 15, a one-line description gets 45.
     * On the right, a child of type 3 keeps a slot of 0 while globals are hidden, so indices still
     * match rightNodes. Returns null when that side has no list.
     */
    int[] calcTotalHeight(JDPMethodNode node, int orientation) {
        int ifHeight[];
        JDPMethodNode tempNode;
        if (orientation == RIGHT) {
            if (node.rightNodes != null) {
                ifHeight = new int[node.rightNodes.size()];
                for (int j = 0; j < node.rightNodes.size(); j++) {
                    tempNode = (JDPMethodNode) node.rightNodes.elementAt(j);
                    if (tempNode.item == null
                        || tempNode.item.type != 3
                        || displayGlobals) {
                        ifHeight[j] = calcTextHeight(getDescription(tempNode)) +
                            nodeSpaceHeight;
                        if (ifHeight[j] < 30 + nodeSpaceHeight)
                            ifHeight[j] = 30 + nodeSpaceHeight;
                    }
                    
                }
                return ifHeight;
            }
        }
        else if (orientation == LEFT) {
            if (node.leftNodes != null) {
                ifHeight = new int[node.leftNodes.size()];
                for (int j = 0; j < node.leftNodes.size(); j++) {
                    ifHeight[j] = calcTextHeight(getDescription((JDPMethodNode) node.leftNodes.elementAt(j))) +
                        nodeSpaceHeight;
                    if (ifHeight[j] < 30 + nodeSpaceHeight)
                        ifHeight[j] = 30 + nodeSpaceHeight;
                }
                return ifHeight;
            }
        }
	return null;
    }

    /**
     * Changes the gap added to each child slot; reDraw makes the next paint lay the graph out
     * again with it.
     */
    public void setNodeVerticalGap(int height) {
        nodeSpaceHeight = height;
	reDraw();
    }

    public int getNodeVerticalGap() {
	return nodeSpaceHeight;
    }

    /**
     * Returns the displayed entry equal to node, or null when it has not been drawn in this pass.
     * drawNode uses it to link to a node already placed instead of recursing into it, which also
     * ends cycles of calls.
     */
    JDPMethodNode getNodeVisible(JDPMethodNode node) {
	JDPMethodNode tempNode;

        for (int i = 0; i < displayedNodes.size(); i++) {
	    tempNode = (JDPMethodNode) displayedNodes.elementAt(i);
	    if (tempNode.equals(node)) {
		return tempNode;
	    }
	}
	return null;
    }

    /**
     * Rebuilds the popup each time so the toggle entries read Hide or Display according to the
     * current flags. Sub-entries are two-element arrays, and handlePopupMenu parses the leading
     * digits of the second element, so these labels must keep the digit counts it expects.
     */
    void loadPopupMenu(Event e) {
	String aMenu[] = new String[2];

	// An open menu is left as it is instead of being rebuilt under the user.
	if (popupMenu.isShowing())
	    return;
	popupMenu.clear();
	popupMenu.setBackground(controlColor);
	if (getShowGlobals() == true) {
	    popupMenu.addEntry("Hide Global Variables");
	}
	else {
	    popupMenu.addEntry("Display Global Variables");
	}
	if (getShowNames() == true) {
	    popupMenu.addEntry("Hide Names");
	}
	else {
	    popupMenu.addEntry("Display Names");
	}
	if (getShowText() == true) {
	    popupMenu.addEntry("Hide Descriptions");
	}
	else {
	    popupMenu.addEntry("Display Descriptions");
	}
	aMenu[0] = "Set horizontal spacing";
	aMenu[1] = "100 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "125 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "150 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "200 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "250 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "300 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[0] = "Set vertical spacing";
	aMenu[1] = "15 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "30 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "45 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "60 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[0] = "Set minimum height";
	aMenu[1] = "150 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "200 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "250 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "300 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "350 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "400 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "450 pixels";
	popupMenu.addEntry(aMenu);
	aMenu[1] = "500 pixels";
	popupMenu.addEntry(aMenu);
	popupMenu.setForeground(getParent().getForeground());
	popupMenu.display(e.x, e.y);
    }

    /**
     * Builds the explorer with no target panel; all setup happens in createExplorer.
     */
    public JDPMethodExplorer(JDPUser user) {
	    super();
	    createExplorer(user, null);
    }

    /**
     * Marks the item's node to be scrolled into view. The next drawNode pass that reaches it
     * computes the scroll, and update applies it. Returns false for a null item or an item with no
     * node.
     */
    public boolean makeVisible(JDPSourceItem item) {
	JDPMethodNode node;

	if (item == null)
	    return false;
	node = getNode(item);
	if (node != null) {
	    makeVisibleNode = node;
	    reDraw();
	    return true;
	}
	return false;
    }

    public void setMinimumHeight(int newHeight) {
	minimumHeight = newHeight;
    }

    public int getMinimumHeight() {
	return minimumHeight;
    }

    /**
     * Preferred and minimum sizes are both the configured minimum, so the minimum-height menu
     * entries change how much room the parent layout grants.
     */
    public Dimension preferredSize() {
	return new Dimension(minimumWidth, minimumHeight);
    }

    /**
     * Overridden to repaint only, because update places the scrollbars itself. update calls it
     * after reshaping the vertical bar; that schedules another paint, which copies the cached
     * image unless something changed meanwhile.
     */
    public void layout() {
	repaint();
    }

    /**
     * Acts on the chosen entry by its exact label, so these strings must match the ones
     * loadPopupMenu adds.
     */
    void handlePopupMenu() {
	Container targ;
	String menuSel = popupMenu.getSelectedMenu(0);

	if (menuSel.equals("Hide Global Variables")) {
	    setShowGlobals(false);
	    return;
	}
	if (menuSel.equals("Display Global Variables")) {
	    setShowGlobals(true);
	    return;
	}
	if (menuSel.equals("Hide Names")) {
	    setShowNames(false);
	    return;
	}
	if (menuSel.equals("Display Names")) {
	    setShowNames(true);
	    return;
	}
	if (menuSel.equals("Hide Descriptions")) {
	    setShowText(false);
	    return;
	}
	if (menuSel.equals("Display Descriptions")) {
	    setShowText(true);
	    return;
	}
	//horizontal gap
	if (menuSel.equals("Set horizontal spacing")) {
	    menuSel = popupMenu.getSelectedMenu(1);
	    // For example, "125 pixels".substring(0, 3) gives 125; every horizontal-spacing and
	    // minimum-height label starts with three digits.
	    setNodeHorizontalGap(Integer.parseInt(menuSel.substring(0, 3)));
	    return;
	}
	//vertical gap
	if (menuSel.equals("Set vertical spacing")) {
	    menuSel = popupMenu.getSelectedMenu(1);
	    // Vertical labels start with two digits, so "45 pixels" gives 45.
	    setNodeVerticalGap(Integer.parseInt(menuSel.substring(0, 2)));
	    return;
	}
	//minimum height
	if (menuSel.equals("Set minimum height")) {
	    menuSel = popupMenu.getSelectedMenu(1);
	    setMinimumHeight(Integer.parseInt(menuSel.substring(0, 3)));
	    // A new minimum takes effect only when an enclosing container lays out again, so the
	    // container four levels up, if there is one, is laid out and repainted.
	    targ = getParent();
	    if (targ != null)
		targ = targ.getParent();
	    if (targ != null)
		targ = targ.getParent();
	    if (targ != null)
		targ = targ.getParent();
	    if (targ != null) {
		targ.layout();
		targ.paintAll(targ.getGraphics());	
	    }
	    return;
	}
    }

    /**
     * Rebuilds the outgoing edges of each direct component of mainJI from that component's current
     * item data.
     */
    public void refreshAllRelations(JDPSourceItem mainJI) {
	int i;

	for (i = 0; i < mainJI.components.size(); i++) {
	    refreshRelations((JDPSourceItem) mainJI.components.elementAt(i));
	}
    }

    /**
     * Starts loading the icon strip on its own thread; update takes the image once imageLoader
     * reports it ready, and then drops the loader.
     */
    public void setIconImagePath(String path) {
	imageLoader = new JDPImageLoader(user, this, path);
	new Thread(imageLoader).start();
    }

    /**
     * Builds the graph for a parsed source in two passes. The first pass creates a node for every
     * component of type 1, 2 or 3. Only then are edges added, because addRelation finds the callee
     * by key and adds nothing when no node has that key yet. Without this order, a call to a
     * member declared later would be lost.
     */
    public void setClassDescriptor(JDPSourceItem mainJI) {
	boolean empty;
	JDPSourceItem tempJI;
	JDPMethodNode node;

	empty = true;
	for (int i = 0; i < mainJI.components.size(); i++) {
	    tempJI = (JDPSourceItem) mainJI.components.elementAt(i);
	    if (tempJI.type == 1
		|| tempJI.type == 2
		|| tempJI.type == 3) {
		addNode(tempJI);
		if (empty == true)
		    empty = false;
	    }
	}
	for (int i = 0; i < mainJI.components.size(); i++) {
	    tempJI = (JDPSourceItem) mainJI.components.elementAt(i);
	    // Members of type 3 are looked up too, but they get no outgoing edges.
	    node = getNode(tempJI);
	    if (tempJI.type == 1
		|| tempJI.type == 2) {
		if (tempJI.callsMethods != null) {
		    for (int j = 0; j < tempJI.callsMethods.size(); j++) {
			addRelation(node, (String) tempJI.callsMethods.elementAt(j));
		    }
		}
	    }
	}
	// The class is a node too, with its members on its right.
	addNode(mainJI);
	refreshRelations(mainJI);
    }

    /**
     * Copies one cell of the icon strip centred on (xp, yp) and records it as the node's iconRect
     * for clicks. For a node with an item, the cell index comes from its flags: private adds 2,
     * otherwise public adds 1, type 3 adds 3 and type 1 adds 6. So a public item of type 1 uses
     * cell 7 and a private one of type 3 uses cell 5. A node without an item uses its icon field,
     * and a negative index draws nothing.
     */
    void drawIcon(JDPMethodNode aNode, int xp, int yp) {
	int i;
	int icnY;
	int size;

	size = 20;
	i = aNode.icon;
	icnY = 0;
	// The root uses a 30-pixel cell from the strip's second row, 20 pixels down; if it has an
	// item, that item still decides the cell index below.
	if (aNode.equals(nodeRoot)) {
	    size = 30;
	    icnY = 20;
	    i = 1;
	}
	if (aNode.item != null) {
	    i = 0;
	    if (aNode.item.isprivate == true)
		i += 2;
	    else if (aNode.item.ispublic == true)
		i += 1;
	    if (aNode.item.type == 3)
		i += 3;
	    if (aNode.item.type == 1)
		i += 6;
	}
	if (i < 0)
	    return;
	if (iconImages == null)
	    iconImages = createImage(20, 20);
	if (largeIconImages == null)
	    largeIconImages = createImage(30, 30);
	if (size == 20)
	    grI = iconImages.getGraphics();
	else
	    grI = largeIconImages.getGraphics();
	// The scratch image is cleared first, so wherever the new cell has no opaque pixels the
	// previously copied cell does not remain.
	grI.setColor(back);
	grI.fillRect(0, 0, size, size);
	// Shifting the strip left by index times size puts the wanted cell at the scratch image's
	// origin; the rest of the strip falls outside the scratch image.
	grI.drawImage(iconImage, -i * size, -icnY, null);
	if (size == 20)
	    gr.drawImage(iconImages, xp - size / 2, yp - size / 2, null);
	else
	    gr.drawImage(largeIconImages, xp - size / 2, yp - size / 2, null);
	aNode.iconRect = new Rectangle(xp - size / 2, yp - size / 2, size, size);
    }

    public void setNodeHorizontalGap(int width) {
	nodeSpaceWidth = width;
	reDraw();
    }

    public int getNodeHorizontalGap() {
	return nodeSpaceWidth;
    }

    public void setMinimumWidth(int newWidth) {
	minimumWidth = newWidth;
    }

    public int getMinimumWidth() {
	return minimumWidth;
    }

    /**
     * Re-reads the key, name and description of every node that has an item; each refresh also
     * requests a redraw.
     */
    public void refreshAllNodes() {
	JDPMethodNode node;

	for (int i = 0; i < allNodes.size(); i++) {
	    node = (JDPMethodNode) allNodes.elementAt(i);
	    if (node.item != null)
		refreshNodeFromItem(node.item);
	}
    }    

    /**
     * Attaches the method tree before loading, so run() can hand it the parsed source and take its
     * selected item as the root.
     */
    public void loadSource(String src, JDPMethodTree tree) {
	methodTree = tree;
	loadSource(src);
    }

    /**
     * Remembers the path, appending .java when it is missing (so "Parser" becomes "Parser.java"),
     * then starts run() on a new thread so that parsing does not block the caller.
     */
    public void loadSource(String src) {
	loadSource = src;
        if (loadSource.endsWith(".java") == false) {
            loadSource = loadSource + ".java";
        }
	Thread t = new Thread(this);
	t.start();
    }

    /**
     * Sets up the popup, icon loading, colours and empty node lists. When JDPUser.classactivated
     * is false it prints a message and returns before any of that, leaving popupMenu, the node
     * lists and the colours unset.
     */
    void createExplorer(JDPUser user, Panel targ) {
	this.user = user;
	targetPanel = targ;
	if (JDPUser.classactivated == false) {
	    System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
	    return;
	}
	popupMenu = new JDPPopupMenu(user, this);
	add(popupMenu);

	setIconImagePath("images/JDPMETHD.gif");

	drawColor = new Color(0, 0, 200);
	textColor = new Color(0, 0, 150);
	setForeground(textColor);
	// The control colour is read before the background is replaced, so the popup and the
	// scrollbars keep the surrounding colour.
	controlColor = getBackground();
	Color bgColor = new Color(255, 255, 214);
	setBackground(bgColor);

	textHighlightText = bgColor;
	textHighlight = textColor;

	back = bgColor;
	// These JDPUtils colours replace the highlight pair set just above.
	textHighlightText = JDPUtils.getTextHighlightText();
	textHighlight = JDPUtils.getTextHighlight();

	// creates offscreen images to draw icons on
	iconImages = createImage(20, 20);
	largeIconImages = createImage(30, 30);

	// clear() creates allNodes and displayedNodes, which addNode and update both need.
	clear();

	show();
    }

    /**
     * Estimates the bounding box of what drawNode will draw, relative to the root centre at (0,
     * 0). For the width, it starts with the root and its two neighbouring columns, follows the
     * chain of expanded nodes leftwards and then rightwards adding one nodeSpaceWidth per step,
     * and finally adds two more columns as margin. With nodeSpaceWidth 150 and nothing expanded,
     * the result has width 600 and x -320.
     */
    Rectangle calcTotalImageDimension() {
	JDPMethodNode tempRootNode;
	JDPMethodNode tempNode;
	JDPMethodNode nextRootNode;
	boolean first;
	int height;
	int maxHeight;
	int minHeight;
	int adjYOffset;
	int nodeHeight;
	Rectangle rect;
	JDPMethodNode nextNode;

	first = true;
	maxHeight = 0;
	minHeight = 0;
	nextRootNode = null;
	rect = new Rectangle();
	rect.width = 2 * nodeSpaceWidth;
	rect.x = -nodeSpaceWidth - 20;
	tempRootNode = nodeRoot;
	nextNode = null;
	// Follows the first qualifying expanded node at each level; nextRootNode keeps the walk from
	// stepping straight back to the node it just left.
	while (tempRootNode != null && first == true) {
	    if (tempRootNode.leftNodes != null) {
		nextNode = null;
		for (int j = 0; j < tempRootNode.leftNodes.size(); j++) {
		    tempNode = (JDPMethodNode) tempRootNode.leftNodes.elementAt(j);
		    if (tempNode.expanded == true && tempNode.equals(tempRootNode) == false
			&& (nextRootNode == null || tempNode.equals(nextRootNode) == false)) {
			nextRootNode = tempRootNode;
			nextNode = tempNode;
			rect.width += nodeSpaceWidth;
			rect.x -= nodeSpaceWidth;
			break;
		    }
		}
		tempRootNode = nextNode;
	    }
	    else
		first = false;
	}
	first = true;
	tempRootNode = nodeRoot;
	while (tempRootNode != null && first == true) {
	    if (tempRootNode.rightNodes != null) {
		nextNode = null;
		for (int j = 0; j < tempRootNode.rightNodes.size(); j++) {
		    tempNode = (JDPMethodNode) tempRootNode.rightNodes.elementAt(j);
		    if ((tempNode.item == null
			|| tempNode.item.type != 3
			|| displayGlobals) && tempNode.expanded == true
			&& (tempNode.equals(tempRootNode) == false)
			&& (nextRootNode == null || tempNode.equals(nextRootNode) == false)) {
			nextRootNode = tempRootNode;
			nextNode = tempNode;
			rect.width += nodeSpaceWidth;
			break;
		    }
		}
		tempRootNode = nextNode;
	    }
	    else
		first = false;
	}
	rect.width += nodeSpaceWidth * 2;
	rect.x -= nodeSpaceWidth;
	// For the height, each column along the expanded chain is centred on minHeight, the y of the
	// node it expands from, and spans half its summed slots above and below. minHeight then moves
	// to the centre of the first expanded child, and the next column is centred there.
	first = true;
	tempRootNode = nodeRoot;
	adjYOffset = 0;
	nextNode = null;
	nextRootNode = null;
	maxHeight = 0;
	minHeight = 0;
	rect.y = 0;
	rect.height = 0;
	height = 0;
	while (tempRootNode != null && first == true) {
	    nodeHeight = 0;
	    adjYOffset = 0;
	    if (tempRootNode.leftNodes != null) {
		nextNode = null;
		for (int j = 0; j < tempRootNode.leftNodes.size(); j++) {
		    tempNode = (JDPMethodNode) tempRootNode.leftNodes.elementAt(j);
		    height = calcTextHeight(getDescription(tempNode));
		    if (height < 30)
			height = 30;
		    nodeHeight += height + nodeSpaceHeight;
		    if (tempNode.expanded == true) {
			if (adjYOffset == 0) {
			    // Centre of this first expanded child, measured from the top of its column: the
			    // slots before it plus half its own height. With 45-pixel slots and the second
			    // child expanded, that is 90 - 15 - 15 = 60; a three-slot column centred on 0 has
			    // its top at -67, so the next column centres on -7.
			    adjYOffset = nodeHeight - height / 2 - nodeSpaceHeight;
			}
			if (nextNode == null
			    && (tempNode.equals(tempRootNode) == false)
			    && (nextRootNode == null || tempNode.equals(nextRootNode) == false)) {
			    nextRootNode = tempRootNode;
			    nextNode = tempNode;
			}
		    }
		}
		height = minHeight - nodeHeight / 2;
		if (height < rect.y)
		    rect.y = height;
		height = minHeight + nodeHeight / 2;
		if (height > maxHeight)
		    maxHeight = height;
		minHeight = minHeight - nodeHeight / 2 + adjYOffset;
		tempRootNode = nextNode;
	    }
	    else
		first = false;
	}
	first = true;
	tempRootNode = nodeRoot;
	minHeight = 0;
	while (tempRootNode != null && first == true) {
	    nodeHeight = 0;
	    adjYOffset = 0;
	    if (tempRootNode.rightNodes != null) {
		nextNode = null;
		for (int j = 0; j < tempRootNode.rightNodes.size(); j++) {
		    tempNode = (JDPMethodNode) tempRootNode.rightNodes.elementAt(j);
		    if (tempNode.item == null
			|| tempNode.item.type != 3
			|| displayGlobals) {
			height = calcTextHeight(getDescription(tempNode));
			if (height < 30)
			    height = 30;
			nodeHeight += height + nodeSpaceHeight;
			if (tempNode.expanded == true) {
			    if (adjYOffset == 0) {
				adjYOffset = nodeHeight - height / 2 - nodeSpaceHeight;
			    }
			    if (nextNode == null
				&& (tempNode.equals(tempRootNode) == false)
				&& (nextRootNode == null || tempNode.equals(nextRootNode) == false)) {
				nextRootNode = tempRootNode;
				nextNode = tempNode;
			    }
			}
		    }
		}
		height = minHeight - nodeHeight / 2;
		if (height < rect.y)
		    rect.y = height;
		height = minHeight + nodeHeight / 2;
		if (height > maxHeight)
		    maxHeight = height;
		minHeight = minHeight - nodeHeight / 2 + adjYOffset;
		tempRootNode = nextNode;
	    }
	    else
		first = false;
	}
        // rect.y and maxHeight both start at 0, so the root's own centre always lies inside the
        // box.
        rect.height = maxHeight - rect.y;
	return rect;
    }

    /**
     * drawExpandRect relies on this, so a node whose only callees are hidden globals shows no
     * expand box.
     */
    boolean hasRightNodes(JDPMethodNode node) {
	JDPMethodNode tempNode;

	// With globals hidden, only children without an item or not of type 3 count as right-side
	// children.
	if (node.rightNodes != null && node.rightNodes.size() > 0) {
            if (displayGlobals)
                return true;
	    for (int i = 0; i < node.rightNodes.size(); i++) {
		tempNode = (JDPMethodNode) node.rightNodes.elementAt(i);
		if (tempNode.item == null
		    || tempNode.item.type != 3)
		    return true;
	    }
	    return false;
	}
	else
	    return false;
    }

    /**
     * Line height in the offscreen font, refreshing the cached metrics whenever the font changes;
     * returns 0 before update has created gr.
     */
    int StringHeight() {
	if (gr == null) return 0;
	if (gr.getFont() != lastFont) {
	    getFontWidths();
	    lastFont = gr.getFont();
	}
	return fm.getHeight();
    }

    /**
     * Loads, parses and displays loadSource. clear() empties the graph, and the loading flag
     * together with reDraw shows the loading message while the parse runs; if the file cannot be
     * read, the graph stays empty. determineCalledMethods must fill callsMethods before
     * setClassDescriptor turns them into edges.
     */
    public void run() {
	JDPSourceItem mainJI;
	String sourceContent;

	if (loadSource != null && loadingStatus == false) {
	    mainJI = null;
	    clear();
	    loadingStatus = true;
	    reDraw();
	    if (sp == null)
		sp = new JDPSourceParser(user);
	    sourceContent = user.u.readFromFile(loadSource);
	    if (sourceContent != null) {
		mainJI = sp.parseSource(sourceContent);
		sp.determineCalledMethods(mainJI);
		setClassDescriptor(mainJI);
		setRootNode(mainJI);
		// With a method tree attached, the tree gets the same descriptor, its selected item
		// becomes the root instead, and a LIST_SELECT event is queued for update to post after the
		// next paint.
		if (methodTree != null) {
		    methodTree.setClassDescriptor(mainJI);
		    JDPSourceItem methJI = methodTree.getSelectedSourceItem();
		    setRootNode(methJI);
		    thisEvent = new Event(this, Event.LIST_SELECT, null);
		}
	    }
	    // Cleared before the final reDraw so that the next paint lays out the new graph instead of
	    // the loading message.
	    loadingStatus = false;
	    reDraw();
	}
    }

    /**
     * Routes events by target: the vertical bar scrollEast changes yOffset, the horizontal bar
     * scrollSouth changes xOffset, and anything else is mouse or menu input on the graph. The
     * scroll handlers clear nothingChanged themselves and repaint from (2, 2), inside the border;
     * update later clamps the offsets to the content.
     */
    public boolean handleEvent(Event e) {
	JDPMethodNode tempNode;
	int stepH;
	Date date;
	int i;

	if (scrollEast == null || !e.target.equals(scrollEast)) {
	    if (scrollSouth != null && e.target.equals(scrollSouth)) {
		nothingChanged = false;
		switch (e.id) {
		  case Event.SCROLL_LINE_UP:
		    dropEvent = true;
		    xOffset -= 10;
		    repaint(2, 2, Bounds.width, Bounds.height);
		    return true;
		  case Event.SCROLL_LINE_DOWN:
		    dropEvent = true;
		    xOffset += 10;
		    repaint(2, 2, Bounds.width, Bounds.height);
		    return true;
		  case Event.SCROLL_PAGE_UP:
		    dropEvent = true;
		    xOffset = xOffset - Bounds.width + 10;
		    repaint(2, 2, Bounds.width, Bounds.height);
		    return true;
		  case Event.SCROLL_PAGE_DOWN:
		    dropEvent = true;
		    xOffset = xOffset + Bounds.width - 10;
		    repaint(2, 2, Bounds.width, Bounds.height);
		    return true;
		  case Event.SCROLL_ABSOLUTE:
		    // Swallows the one absolute event that follows a step, so the bar's value does not
		    // overwrite the stepped offset; otherwise the bar's value becomes the offset.
		    if (dropEvent == true) {
			dropEvent = false;
			return true;
		    }
		    xOffset = scrollSouth.getValue();
		    repaint(2, 2, Bounds.width, Bounds.height);
		    return true;
		  default:
		    dropEvent = false;
		    return false;
		}
	    } else {
		dropEvent = false;
		// A disabled panel consumes its events without acting on them.
		if (isEnabled() == false)
		    return true;
		switch (e.id) {
		  case Event.MOUSE_DOWN:
		    requestFocus();
		    // Hit-tests each displayed node in drawing order, checking the expand box, then the
		    // text, then the icon; the first hit ends the search.
		    for (i = 0; i < displayedNodes.size(); i++) {
			tempNode = (JDPMethodNode) displayedNodes.elementAt(i);
			if (tempNode.expandRect != null
			    && tempNode.expandRect.inside(e.x,
							  e.y)) {
			    // Expanding first collapses the expanded nodes in this column and further out on
			    // the same side, so one chain stays open per side; collapsing affects only this
			    // node.
			    if (tempNode.expanded == true) {
				tempNode.expanded = false;
			    }
			    else {
				resetExpanded(tempNode.nodeColumn);
				tempNode.expanded = true;
			    }
			    resetSelections();
			    tempNode.selected = true;
			    makeVisibleNode = tempNode;
			    // Stamping the time makes the following mouse release fall within 500 ms, so a
			    // click on a node does not also open the popup.
			    lastEventTime = (new Date()).getTime();
			    date = new Date();
			    thisEvent = new Event(this, date.getTime(),
						  Event.LIST_SELECT, e.x, e.y,
						  e.key, e.modifiers, tempNode.name);
			    reDraw();
			    return true;
			}
			else if (tempNode.textRect != null
				 && tempNode.textRect.inside(e.x, e.y)) {
			    resetSelections();
			    tempNode.selected = true;
			    makeVisibleNode = tempNode;
			    lastEventTime = (new Date()).getTime();
			    date = new Date();
			    thisEvent = new Event(this, date.getTime(),
						  Event.LIST_SELECT, e.x, e.y, 
						  e.key, e.modifiers, tempNode.name);
			    reDraw();
			    return true;
			}
			else if (tempNode.iconRect != null
				 && tempNode.iconRect.inside(e.x, e.y)) {
			    // Clicking an icon re-roots the graph at that node by key. setRootNode clears
			    // selections and expansion, so the node is selected again afterwards and reported
			    // as an ACTION_EVENT carrying its name.
			    setRootNode(tempNode.key);
			    makeVisibleNode = tempNode;
			    tempNode.selected = true;
			    lastEventTime = (new Date()).getTime();
			    date = new Date();
			    thisEvent = new Event(this, date.getTime(),
						  Event.ACTION_EVENT, e.x, e.y,
						  e.key, e.modifiers, tempNode.name);
			    reDraw();
			    return true;
			}
		    }
		    // A press on the panel's empty area leaves lastEventTime at 0, so its release opens
		    // the popup; a press whose target is another component stamps the time and so
		    // suppresses the popup.
		    lastEventTime = 0;
		    if (e.target.equals(this) == false)
			lastEventTime = (new Date()).getTime();
		    return false;
		  case Event.MOUSE_UP:
		    // Any recently handled event has stamped lastEventTime, so a release within 500 ms of
		    // it is consumed without a menu.
		    if ((new Date()).getTime() - lastEventTime < 500L) {
			return true;
		    }
		    loadPopupMenu(e);
		    return true;
		  case Event.ACTION_EVENT:
		    if (e.target.equals(popupMenu)) {
			handlePopupMenu();
			lastEventTime = (new Date()).getTime();
			return true;
		    }
		    return false;
		  default:
		    // Other events, such as mouse movement, also stamp the time and so hold off the popup
		    // briefly.
		    lastEventTime = (new Date()).getTime();
		    return false;
		}
	    }
	} else {
	    nothingChanged = false;
	    // Vertical steps are 30 pixels while the horizontal bar is visible and 20 otherwise.
	    if (scrollSouth != null && scrollSouth.isVisible() == true)
		stepH = 30;
	    else
		stepH = 20;
	    switch(e.id) {
	      case Event.SCROLL_LINE_UP:
		dropEvent = true;
		yOffset -= stepH;
		repaint(2, 2, Bounds.width, Bounds.height);
		return true;
	      case Event.SCROLL_LINE_DOWN:
		dropEvent = true;
		yOffset += stepH;
		repaint(2, 2, Bounds.width, Bounds.height);
		return true;
	      case Event.SCROLL_PAGE_UP:
		dropEvent = true;
		yOffset = yOffset - Bounds.height + stepH;
		repaint(2, 2, Bounds.width, Bounds.height);
		return true;
	      case Event.SCROLL_PAGE_DOWN:
		dropEvent = true;
		yOffset = yOffset + Bounds.height - stepH;
		repaint(2, 2, Bounds.width, Bounds.height);
		return true;
	      case Event.SCROLL_ABSOLUTE:
		if (dropEvent == true) {
		    dropEvent = false;
		    return true;
		}
		yOffset = scrollEast.getValue();
		repaint(2, 2, Bounds.width, Bounds.height);
		return true;
	      default:
		dropEvent = false;
		return false;
	    }
	}
    }

    /**
     * Resolves both keys to nodes; if either key has no node, it returns false and adds nothing.
     */
    public boolean addRelation(String parentKey, String childKey) {
	JDPMethodNode parNode;
	JDPMethodNode midNode;

	parNode = getNode(parentKey);
	midNode = getNode(childKey);
	return addRelation(parNode, midNode);
    }

    public boolean addRelation(JDPMethodNode parNode, String childKey) {
	JDPMethodNode midNode;

	midNode = getNode(childKey);
	return addRelation(parNode, midNode);
    }

    /**
     * Links caller and callee both ways and skips duplicates, so linking the same pair twice
     * leaves one entry in each list. The callee's branch in the method tree, when there is one,
     * has its compPosition mark cleared; refreshRelations and removeNode set it to UNUSED when the
     * last caller goes.
     */
    public boolean addRelation(JDPMethodNode parNode, JDPMethodNode childNode) {
	if (parNode == null || childNode == null)
	    return false;
	addRightRelation(parNode, childNode);
	if (childNode.leftNodes == null)
	    childNode.leftNodes = new Vector();
	if (childNode.leftNodes.indexOf(parNode) < 0)
	    childNode.leftNodes.addElement(parNode);
	if (childNode.leftNodes.size() > 0) {
	    if (childNode.item != null && methodTree != null) {
		JDPTreeBranch branch = methodTree.getBranch(childNode.item);
		if (branch != null) {
		    branch.compPosition = "";
		}
	    }
	}
	return true;
    }

    /**
     * Adds only the outgoing edge. It is used for a container's members, which therefore never
     * list the container among their callers.
     */
    public boolean addRightRelation(JDPMethodNode parNode,
				    JDPMethodNode childNode) {
	if (parNode == null || childNode == null)
	    return false;
	if (parNode.rightNodes == null)
	    parNode.rightNodes = new Vector();
	if (parNode.rightNodes.indexOf(childNode) < 0)
	    parNode.rightNodes.addElement(childNode);
	return true;
    }

    /**
     * Gives the position from this pass only, and null for a node not yet drawn; drawArrow and
     * drawArc are called only after both of their ends have been placed.
     */
    Point getNodePosition(JDPMethodNode node) {
	JDPMethodNode tempNode;

        for (int i = 0; i < displayedNodes.size(); i++) {
	    tempNode = (JDPMethodNode) displayedNodes.elementAt(i);
	    if (tempNode.equals(node)) {
		return node.position;
	    }
	}
	return null;
    }

    public void setShowNames(boolean showNames) {
	displayName = showNames;
	reDraw();
    }

    public boolean getShowNames() {
	return displayName;
    }

    /**
     * Collapses nodes ahead of a new expansion. Column 0 collapses every node. Otherwise columns
     * count outward from the root at 1000: for 1002 it collapses displayed nodes at 1002 and
     * further right, and for 998 those at 998 and further left. Column 1000 matches neither test
     * and collapses nothing.
     */
    void resetExpanded(int column) {
        JDPMethodNode tempNode;

	if (column == 0) {
	    for (int i = 0; i < allNodes.size(); i++) {
		tempNode = (JDPMethodNode) allNodes.elementAt(i);
		tempNode.expanded = false;
	    }
	}
	else {
	    for (int i = 0; i < displayedNodes.size(); i++) {
		tempNode = (JDPMethodNode) displayedNodes.elementAt(i);
	        if (tempNode.nodeColumn >= column && column > 1000)
		    tempNode.expanded = false;
	        else if (tempNode.nodeColumn <= column && column < 1000)
		    tempNode.expanded = false;
	    }
	}
    }

    /**
     * Places aNode at (xp, yp) and records it as displayed with its column. When it is the root or
     * expanded, it draws its children recursively: callees one column right for the root and RIGHT
     * nodes, and callers one column left for the root and LEFT nodes. A child already displayed
     * gets only an arrow, and a self-call is drawn as an arc. LEFT nodes draw their icon before
     * their children and all others after; the expand box and text always come last.
     */
    void drawNode(JDPMethodNode aNode, int xp, int yp, int orientation, int column) {
	int yp2;
	int left;
	int curYRight;
	int curYLeft;
	int adjYOffset;
	int ifHeight[];
	int j;
	boolean firstIf;
	JDPMethodNode tempNode;

	if (aNode == null) return;
	// For the node to be made visible, works out how far to scroll so it ends at least 100 pixels
	// from the left, nodeSpaceWidth + 30 from the right, 40 from the top and 90 from the bottom.
	// With a width of 600 and nodeSpaceWidth 150, a node at x 500 gives scrollSideways 80. When
	// the node already lies inside on both axes, the request is dropped.
	if (makeVisibleNode != null
	    && makeVisibleNode.equals(aNode)) {
	    boolean seenX = false;

	    boolean seenY = false;

	    int gap = nodeSpaceWidth + 30;

	    if (xp < 100) {
		scrollSideways = xp - 100;
	    } else if (xp > bounds().width - gap) {
		scrollSideways = xp - bounds().width + gap;
	    } else {
		seenX = true;
	    }
	    if (yp < 40) {
		scrollDown = yp - 40;
	    } else if (yp > bounds().height - 90) {
		scrollDown = yp - bounds().height + 90;
	    } else {
		seenY = true;
	    }
	    if (seenX == true && seenY == true) {
		makeVisibleNode = null;
	    }
	}
	// Added before any child is drawn, so a call back to this node from further out finds it
	// visible and the recursion stops.
	displayedNodes.addElement(aNode);
	aNode.position = new Point(xp, yp);
	aNode.nodeColumn = column;
	yp2 = yp;
	left = xp;
	if (orientation == LEFT)
	    /* draw icon */
	    drawIcon(aNode, left, yp2);
	if (aNode.expanded == true || aNode.equals(nodeRoot)) {
	    if (orientation != LEFT) {
		tempNode = null;
		curYRight = yp;
		left += nodeSpaceWidth;
	        if (aNode.rightNodes != null) {
		    ifHeight = calcTotalHeight(aNode, RIGHT);
		    adjYOffset = 0;
		    // The first child starts half the sum of all slots but the last above yp. Each later
		    // centre lies half the previous slot plus half its own below the one before, so two
		    // 45-pixel slots give centres at yp - 22 and yp + 22.
		    for (j = 0; j < ifHeight.length - 1; j++) {
			adjYOffset += ifHeight[j];
		    }
		    curYRight = yp - adjYOffset / 2;
		    firstIf = true;
                    for (j = 0; j < aNode.rightNodes.size(); j++) {
                        tempNode = (JDPMethodNode) aNode.rightNodes.elementAt(j);
                        if (tempNode.item == null
                            || tempNode.item.type != 3
                            || displayGlobals) {
                            if (tempNode.equals(aNode) == true) {
                                /* draw arc */
                                drawArc(aNode);
                            }
                            else {
				JDPMethodNode tempNode2;

				tempNode2 = getNodeVisible(tempNode);
				if (tempNode2 != null) {
				    /* draw arrow */
				    drawArrow(aNode, tempNode2);
				}
				else {
				    // The first drawn child sits on the starting line; later ones first move down
				    // half of their own slot.
				    if (firstIf == false)
					curYRight += ifHeight[j] / 2;
				    firstIf = false;
				    drawNode(tempNode, left, curYRight, RIGHT, column + 1);
				    /* draw arrow */
				    drawArrow(aNode, tempNode);
				    curYRight += ifHeight[j] / 2;
				}
                            }
                        }
                    }
		}
	    }
	    if (orientation != RIGHT) {
		tempNode = null;
		curYLeft = yp2;
		left = xp - nodeSpaceWidth;
	        if (aNode.leftNodes != null) {
		    ifHeight = calcTotalHeight(aNode, LEFT);
		    adjYOffset = 0;
		    for (j = 0; j < ifHeight.length - 1; j++) {
			adjYOffset += ifHeight[j];
		    }
		    curYLeft = yp2 - adjYOffset / 2;
		    for (j = 0; j < aNode.leftNodes.size(); j++) {
			tempNode = (JDPMethodNode) aNode.leftNodes.elementAt(j);
			if (tempNode.equals(aNode) == true) {
			    /* draw arc */
			    drawArc(aNode);
			}
			else {
			    JDPMethodNode tempNode2;

			    tempNode2 = getNodeVisible(tempNode);
			    if (tempNode2 != null) {
				/* draw arrow */
				drawArrow(tempNode2, aNode);
			    }
			    else {
				// Left-side children advance by half this slot plus half the next, which gives the
				// same spacing as on the right.
				drawNode(tempNode, left, curYLeft, LEFT, column - 1);
				/* draw arrow */
				drawArrow(tempNode, aNode);
				curYLeft += ifHeight[j] / 2;
				if (j + 1 < ifHeight.length)
				    curYLeft += ifHeight[j + 1] / 2;
			    }
			}
		    }
	        }
	    }
	}
	if (orientation != LEFT)
	    /* draw icon */
	    drawIcon(aNode, xp, yp2);
	drawExpandRect(aNode, xp, yp2, orientation);
	drawText(aNode, xp, yp2, orientation);
    }

    /**
     * Finds the first node whose key equals key, such as "paint1" for an item named paint with one
     * parameter name.
     */
    public JDPMethodNode getNode(String key) {
	JDPMethodNode tempNode;

        for (int i = 0; i < allNodes.size(); i++) {
            tempNode = (JDPMethodNode) allNodes.elementAt(i);
            if (tempNode.key.equals(key)) {
		return tempNode;
	    }
        }
	return null;
    }

    /**
     * Finds the first node whose item equals js.
     */
    public JDPMethodNode getNode(JDPSourceItem js) {
	JDPMethodNode tempNode;

        for (int i = 0; i < allNodes.size(); i++) {
            tempNode = (JDPMethodNode) allNodes.elementAt(i);
            if (tempNode.item.equals(js)) {
		return tempNode;
	    }
        }
	return null;
    }

    /**
     * Makes the node with this key the root and clears all selection and expansion, so the graph
     * starts collapsed around it. An unknown key leaves no root and an empty drawing, and returns
     * false.
     */
    public boolean setRootNode(String nodeKey) {
	JDPMethodNode node;

	node = getNode(nodeKey);
	nodeRoot = node;
	resetSelections();
	resetExpanded(0);
	reDraw();
	if (node != null) {
	    return true;
	}
	else
	    return false;
    }

    /**
     * Draws a self-call as an arc beside the node with a filled arrowhead, in red when the node is
     * selected; the root's arc is larger. Nodes in columns from 1000 up get a full circle whose
     * right edge is at the node with the head mirrored, while left-side nodes get a 300-degree arc
     * raised 5 pixels.
     */
    void drawArc(JDPMethodNode node) {
	Point pnt;

	pnt = getNodePosition(node);
	int arcX;
	int arrowX;
	int arcWidth = 10;

	arrowX = pnt.x;
	arcX = 30;
	int curvePoint = 0;

	int arcRange = 360;

	int arcY = pnt.y;

	if (node.equals(nodeRoot) == true) {
	    arcX = 40;
	    arcWidth = 15;
	}
	int arrowPointer = 3;

	int arrowWidth = 5;

	int arrowOffset = arrowWidth + 4;

	if (node.nodeColumn >= 1000) {
	    arrowPointer = arcX;
	    arcWidth = -arcWidth;
	    arrowOffset = -arrowOffset;
	}
	else {
	    curvePoint = 270;
	    arcRange = 300;
	    arcY -= 5;
	    arrowX -= 5;
	}
	if (node.selected)
	    gr.setColor(Color.red);
	else
	    gr.setColor(drawColor);

	// draw arc
	gr.drawArc(arrowX - arrowPointer, arcY - arcX, arcX, arcX,
		   curvePoint, arcRange);

	// draw arrow
	int[] xPoints = {arrowX + arcWidth + arrowOffset,
			 arrowX + arcWidth,
			 arrowX + arcWidth + arrowOffset,
			 arrowX + arcWidth + arrowOffset};

	int[] yPoints = {arcY - arrowWidth,
			 arcY,
			 arcY + arrowWidth,
			 arcY - arrowWidth};

	gr.fillPolygon(xPoints, yPoints, 4);
    }

    /**
     * Same as the key form but looks the node up by item; a null item clears the root and returns
     * false.
     */
    public boolean setRootNode(JDPSourceItem nodeItem) {
	JDPMethodNode node;

	if (nodeItem == null) {
	    nodeRoot = null;
	    resetSelections();
	    resetExpanded(0);
	    reDraw();
	    return false;
	}
	node = getNode(nodeItem);
	nodeRoot = node;
	resetSelections();
	resetExpanded(0);
	reDraw();
	if (node != null)
	    return true;
	else
	    return false;
    }

    /**
     * Returns the item of the first selected node, or null when no node is selected or that node
     * was added by key only.
     */
    public JDPSourceItem getSelectedItem() {
	JDPMethodNode tempNode;

        for (int i = 0; i < allNodes.size(); i++) {
            tempNode = (JDPMethodNode) allNodes.elementAt(i);
            if (tempNode.selected == true)
		return tempNode.item;
        }
	return null;
    }

    /**
     * Copies the item's current name and description into its node and recomputes the key (name
     * plus parameter count), so key lookups follow a rename. Edges are left unchanged because they
     * hold node references, not keys.
     */
    public void refreshNodeFromItem(JDPSourceItem item) {
	JDPMethodNode node;

	node = getNode(item);
	if (node != null) {
	    node.key = item.name;
	    if (item.parmNames != null)
		node.key += Integer.toString(item.parmNames.size());
	    node.name = item.name;
	    node.text = item.description;
	    node.item = item;
	    item.node = node;
	    reDraw();
	}
    }

    public void setShowText(boolean showText) {
	displayText = showText;
	reDraw();
    }

    public boolean getShowText() {
	return displayText;
    }

    /**
     * Rebuilds the outgoing edges of the item's node. For an item of type 0, the right list is
     * replaced by its components, with no left edges back. For any other item, the node is first
     * removed as a caller from each old callee, and a callee left with no callers is marked UNUSED
     * in the method tree. For types 1 and 2, edges are then added again from callsMethods.
     */
    public void refreshRelations(JDPSourceItem jsi) {
	JDPMethodNode newNode = getNode(jsi);

	if (newNode == null) {
	    return;
	}
	if (jsi.type == 0) {
	    newNode.rightNodes = null;
	    for (int i = 0; i < jsi.components.size(); i++)
		addRightRelation(newNode, getNode((JDPSourceItem) jsi.components.elementAt(i)));
	    return;
	}
	if (newNode.rightNodes != null) {	    
	    JDPMethodNode tempNode;

            for (int i = 0; i < newNode.rightNodes.size(); i++) {
		tempNode = (JDPMethodNode) newNode.rightNodes.elementAt(i);
		tempNode.leftNodes.removeElement(newNode);
		if (tempNode.leftNodes.size() == 0 && methodTree != null) {
		    methodTree.getBranch(tempNode.item).compPosition = "UNUSED";
		}
            }
	}
	// Cleared for every other type as well, so an item of type 3 ends with no outgoing edges.
	newNode.rightNodes = null;
	if (jsi.type == 1
	    || jsi.type == 2) {
	    if (jsi.callsMethods != null) {
		for (int i = 0; i < jsi.callsMethods.size(); i++) {
		    addRelation(newNode, (String) jsi.callsMethods.elementAt(i));
		}
	    }
	}
    }

    /**
     * Paints from the offscreen image. When nothing changed and no event is pending, it only
     * copies the cached image. Otherwise it lays out and redraws the whole graph, sizes the
     * scrollbars, copies the result, posts any pending event and applies the scroll requested for
     * makeVisibleNode. Nothing is drawn until the icon strip has loaded.
     */
    public void update(Graphics g) {
	Dimension tempDim;
	Event tempEvent;
	Rectangle rect;
	int tempW;
	int tempH;
	int inset;

	tempDim = size();
	// A changed size, font or colour forces a full redraw even without a reDraw call.
	if (Bounds == null
	    || tempDim.width != Bounds.width
	    || tempDim.height != Bounds.height
	    || getFont().equals(prevFont) == false
	    || prevForeground.equals(getForeground()) == false
	    || prevBackground.equals(getBackground()) == false)
	    nothingChanged = false;
	if (imageLoader != null) {
	    if (imageLoader.getImageReady() == true) {
		iconImage = imageLoader.thisImage;
		imageLoader = null;
		nothingChanged = false;
	    }
	}
	if (nothingChanged == true && offscreen != null
	    && thisEvent == null) {
	    g.drawImage(offscreen, 0, 0, null);
	    return;
	}
	else if (iconImage == null) {
	    // Without the icon strip, this returns before nothingChanged is set, so the next update
	    // attempts a full draw again.
	    return;
	}
	// Set before drawing, so a reDraw later in this pass, such as the one for scrolling at the
	// end, still forces the next update to redraw.
	nothingChanged = true;
	prevFont = getFont();
	prevForeground = getForeground();
	prevBackground = getBackground();
	back = getBackground();
	controlColor = getParent().getBackground();
	// displayedNodes and every node's hit rectangles are filled again by drawNode below.
	displayedNodes = new Vector();
	maxTextWidth = nodeSpaceWidth - 30;
	rect = bounds();
	// A panel that its neighbours squeeze below zero, or not yet laid out, still draws on an
	// image of at least one pixel, so that its selection event is delivered.
	rect.setSize(Math.max(rect.width, 1), Math.max(rect.height, 1));
	if (offscreen == null
	    || rect.width != offscreensize.width
	    || rect.height != offscreensize.height) {
	    // recreates offscreen images and maintains clean image display
	    offscreen = createImage(rect.width, rect.height);
	    offscreensize = rect;
	    gr = offscreen.getGraphics();
	    gr.setFont(getFont());
	}
	Bounds = bounds();

	if (loadingStatus == true) {
	    gr.setColor(back);
	    gr.fillRect(2, 2, Bounds.width, Bounds.height);
	    gr.setColor(drawColor);
	    gr.drawString("Loading...", Bounds.width / 2 - 30, Bounds.height / 2);
	}
	else {
	    // The root goes at the panel's centre unless the graph reaches further left or up than
	    // half the panel; then it moves so that, unscrolled, the box's left edge is at x 0 and its
	    // top 20 pixels down. With nodeSpaceWidth 150, nothing expanded and a 400-pixel width,
	    // tempW becomes 320 and maxWidth 600, so xOffset may reach 600 + 20 - 400 = 220.
	    tempW = Bounds.width / 2;
	    tempH = Bounds.height / 2;
	    rect = calcTotalImageDimension();
	    if (-rect.x > tempW)
		tempW = -rect.x;
	    if (-rect.y > tempH - 20)
		tempH = -rect.y + 20;
	    maxWidth = tempW + rect.width + rect.x;
	    maxHeight = tempH + rect.height + rect.y;
	    if (maxWidth > 0) {
		if (xOffset > (maxWidth + 20 - Bounds.width)) {
		    xOffset = maxWidth + 20 - Bounds.width;
		}
	    }
	    // The lower clamp comes after the upper one, so content narrower than the panel always
	    // ends with an offset of 0.
	    if (xOffset < 0)
		xOffset = 0;
	    if (maxHeight > 0) {
		if (yOffset > (maxHeight + 20 - Bounds.height))
		    yOffset = maxHeight + 20 - Bounds.height;
	    }
	    if (yOffset < 0)
		yOffset = 0;
	    gr.setFont(getFont());
	    gr.setColor(back);
	    gr.fillRect(2, 2, Bounds.width, Bounds.height);
	    currheight = StringHeight();
	    // The root is drawn in column 1000 with orientation BELOW, which draws callers and callees
	    // alike.
	    drawNode(nodeRoot, tempW - xOffset - 20, tempH - yOffset, BELOW, 1000);
	}

	inset = 0;
	if (threeDBorder == true) {
	    gr.setColor(JDPUtils.darker(controlColor));
	    gr.drawLine(0, 0, Bounds.width, 0);
	    gr.drawLine(0, 0, 0, Bounds.height);
	    gr.setColor(Color.black);
	    gr.drawLine(1, 1, Bounds.width - 1, 1);
	    gr.drawLine(1, 1, 1, Bounds.height - 1);
	    gr.setColor(controlColor);
	    gr.drawLine(Bounds.width - 2, 2, Bounds.width - 2,
			Bounds.height - 2);
	    gr.drawLine(2, Bounds.height - 2, Bounds.width - 2,
			Bounds.height - 2);
	    gr.setColor(JDPUtils.brighter(controlColor));
	    gr.drawLine(Bounds.width - 1, 1, Bounds.width - 1,
			Bounds.height - 1);
	    gr.drawLine(1, Bounds.height - 1, Bounds.width - 1,
			Bounds.height - 1);
	}
	else {
	    inset = 1;
	    gr.setColor(Color.white);
	    gr.drawRect(1, 1, Bounds.width - 2, Bounds.height - 2);
	    gr.setColor(Color.black);
	    gr.drawRect(0, 0, Bounds.width - 1, Bounds.height - 1);
	}

	// An offset of exactly 1 counts as 0, so the test below can still hide the vertical bar.
	if (yOffset == 1)
	    yOffset = 0;
	// The vertical bar is hidden only when the content fits and the view is not scrolled down.
	if (Bounds.height > (maxHeight - 1) && yOffset <= 0) {
	    if (scrollEast != null)
		scrollEast.hide();
	    widthRect = new Rectangle(Bounds.width - 7, 0, 4, Bounds.height);
	}
	else {
	    int tempVal;
	    if (scrollEast == null) {
		scrollEast = new Scrollbar(Scrollbar.VERTICAL,
					   0, 100, 0, 100);
		add(scrollEast);
		scrollEast.setBackground(controlColor);
	    }
	    // maxWidth grows by the bar's width, so the horizontal test below accounts for the room
	    // the bar takes.
	    maxWidth = maxWidth + 15;
	    // When the content is shorter than the panel but the view is scrolled, the offset is added
	    // to the maximum so the bar can still show the current position.
	    tempVal = maxHeight;
	    if (maxHeight < Bounds.height)
	    	tempVal += yOffset;
	    boolean old = false;
	    int extra = 0;
	    // On some older runtimes, recognised by their vendor and version strings, the bar's
	    // maximum is reduced by the visible amount.
	    if (System.getProperty("java.vendor").startsWith("Netscape")) {
		if (System.getProperty("java.version").compareTo("1.1.5") < 0)
		    old = true;
	    }
	    else if (System.getProperty("java.vendor").startsWith("Microsoft")) {
		if (System.getProperty("java.version").compareTo("1.1.4") < 0)
		    old = true;
	    }
	    if (old)
	    	extra = Bounds.height;
	    scrollEast.setValues(yOffset, Bounds.height,
			0, tempVal - extra);
	    // The vertical bar runs the full height unless the horizontal bar will show too, in which
	    // case it stops 12 pixels short to leave the corner free.
	    if ((Bounds.width > maxWidth && xOffset <= 0)
		|| scrollSouthDisabled)
		scrollEast.reshape(Bounds.width - 13 + inset, 2 - inset,
				   12, Bounds.height - 3 + inset * 2);
	    else
		scrollEast.reshape(Bounds.width - 13 + inset, 2 - inset,
				   12, Bounds.height - 15 + inset * 2);
	    if (scrollEastDisabled)
		scrollEast.hide();
	    else
		scrollEast.show();
	    layout();
	    widthRect = new Rectangle(Bounds.width - 19, 0, 5, Bounds.height);
	}
	if (Bounds.width > maxWidth && xOffset <= 0) {
	    if (scrollSouth != null)
		scrollSouth.hide();
	}
	else {
	    int tempVal;
	    if (scrollSouth == null) {
		scrollSouth = new Scrollbar(Scrollbar.HORIZONTAL,
					   0, 100, 0, 100);
		add(scrollSouth);
		scrollSouth.setBackground(controlColor);
	    }
	    maxHeight += 15;
	    tempVal = maxWidth;
	    boolean old = false;
	    int extra = 0;

	    if (System.getProperty("java.vendor").startsWith("Netscape")) {
		if (System.getProperty("java.version").compareTo("1.1.5") < 0)
		    old = true;
	    }
	    else if (System.getProperty("java.vendor").startsWith("Microsoft")) {
		if (System.getProperty("java.version").compareTo("1.1.4") < 0)
		    old = true;
	    }

	    if (old)
		extra = Bounds.width;
	    scrollSouth.setValues(xOffset, Bounds.width,
			0, tempVal - extra);
	    if (scrollEast != null && scrollEast.isVisible() == true)
		scrollSouth.reshape(2 - inset, Bounds.height - 13 + inset,
				    Bounds.width - 3 + inset * 2 - 12, 12);
	    else
		scrollSouth.reshape(2 - inset, Bounds.height - 13 + inset,
				    Bounds.width - 3 + inset * 2, 12);
	    if (scrollSouthDisabled)
		scrollSouth.hide();
	    else
		scrollSouth.show();
	}
	// Fills the corner square between the two bars when both are showing.
	if (scrollEast != null && scrollSouth != null
	    && scrollEast.isVisible() == true && scrollSouth.isVisible() == true) {
	    gr.setColor(controlColor);
	    gr.fillRect(Bounds.width - 14, Bounds.height - 14, 13, 13);
	}
	g.drawImage(offscreen, 0, 0, Bounds.width, Bounds.height, null);
	// The event is cleared before it is posted, so a handler that causes another paint does not
	// post it twice.
	if (thisEvent != null) {
	    tempEvent = thisEvent;
	    thisEvent = null;
	    super.postEvent(tempEvent);
	}
	// The scroll for makeVisibleNode is applied after this paint and a new pass is requested; that
	// pass clamps the new offsets to the content.
	if (scrollDown != 0 || scrollSideways != 0) {
	    xOffset += scrollSideways;
	    yOffset += scrollDown;
	    scrollSideways = 0;
	    scrollDown = 0;
	    makeVisibleNode = null;
	    reDraw();
	}
    }

    public void setScrollEastDisabled(boolean scrollEastDisabled) {
	this.scrollEastDisabled = scrollEastDisabled;
	reDraw();
    }

    public boolean getScrollEastDisabled() {
	return scrollEastDisabled;
    }

    public void setShowGlobals(boolean showGlobals) {
	displayGlobals = showGlobals;
	reDraw();
    }

    public boolean getShowGlobals() {
	return displayGlobals;
    }

    /**
     * Caches the metrics of gr's current font; StringHeight calls this whenever the font has
     * changed.
     */
    int[] getFontWidths() {
	fm = gr.getFontMetrics();
	widths = fm.getWidths();
	return widths;
    }

    /**
     * Counts the lines that wrapping at maxTextWidth produces and returns the line count times
     * currheight - 2. Spaces and hyphens are kept as separate tokens, and a token wider than
     * maxTextWidth is broken character by character. With a 15-pixel line height, three lines give
     * 39 pixels.
     */
    int calcTextHeight(String text) {
	String word;
	StringTokenizer st;
	int width;
	int height;
	int wordWidth;
	int ch;
	String c;

	st = new StringTokenizer(text, " -", true);
	width = 0;
	height = 1;
	while (st.hasMoreTokens()) {
	    word = st.nextToken();
	    wordWidth = user.u.StringWidth(gr, word);
	    if (wordWidth > maxTextWidth) {
		for (int i = 0; i < word.length(); i++) {
		    c = word.substring(i, i + 1);
		    ch = user.u.StringWidth(gr, c);
		    if ((width + ch) < maxTextWidth)
			width += ch;
		    else {
			height += 1;
			width = ch;
		    }
		}
		wordWidth = 0;
		word = "";
	    }
	    // A token that would run past the limit starts a new line.
	    if (width + wordWidth > maxTextWidth) {
		height += 1;
		width = 0;
	    }
	    width += wordWidth;
	}
	return height * (currheight - 2);
    }

    /**
     * Joins name and text according to the display flags. Name run and text "loads the file" give
     * "run - loads the file", or just "loads the file" with names hidden; with both flags off the
     * result is empty.
     */
    public String getDescription(JDPMethodNode node) {
	String printString = "";

	if (displayName == true && node.name != null) {
	    printString += node.name;
	}
	if (displayName == true && displayText == true
	    && node.name != null && node.text != null
	    && node.name.equals("") == false && node.text.equals("") == false)
	    printString += " - ";
	if (displayText == true && node.text != null)
	    printString += node.text;
	return printString;
    }

    /**
     * Marks the cached image stale and asks AWT for a repaint, which reaches update.
     */
    public void reDraw() {
	nothingChanged = false;
	repaint();
    }

    /**
     * Paint and update share one path, so an exposed window is redrawn from the same offscreen
     * image.
     */
    public void paint(Graphics g) {
	update(g);
    }

    /**
     * Removes a node from the graph and from the parser. Each callee drops it as a caller and is
     * marked UNUSED in the method tree when none remain. The class header node drops it from its
     * members, and the node leaves displayedNodes and allNodes.
     */
    public void removeNode(JDPMethodNode node) {
	JDPMethodNode tempNode;

	if (node.rightNodes != null) {
	    for (int i = 0; i < node.rightNodes.size(); i++) {
		tempNode = (JDPMethodNode) node.rightNodes.elementAt(i);
		if (tempNode.leftNodes != null) {
		    tempNode.leftNodes.removeElement(node);
		    if (tempNode.leftNodes.size() == 0 && methodTree != null) {
			JDPTreeBranch branch = methodTree.getBranch(tempNode.item);
			if (branch != null)
			    branch.compPosition = "UNUSED";
		    }
		}
	    }
	}
	if (sp != null && sp.classHeader != null && sp.classHeader.node != null && sp.classHeader.node.rightNodes != null)
	    sp.classHeader.node.rightNodes.removeElement(node);
	displayedNodes.removeElement(node);
	allNodes.removeElement(node);
	if (sp != null && node.item != null)
	    sp.removeItem(node.item);
	System.gc();
    }

    /**
     * Returns the first node marked selected, or null when none is.
     */
    public JDPMethodNode getSelectedNode() {
	JDPMethodNode node;

        for (int i = 0; i < allNodes.size(); i++) {
            node = (JDPMethodNode) allNodes.elementAt(i);
            if (node.selected == true)
		return node;
        }
	return null;
    }

    public Dimension minimumSize() {
	    return new Dimension(minimumWidth, minimumHeight);
    }

    /**
     * Draws a line between two placed nodes with the head at the second node's end; drawNode
     * passes the caller first and the callee second, so heads point at callees. Both ends are
     * pulled 10 pixels in from the centres, or 15 at the root, half the icon sizes, so the line
     * runs between icon edges. Nodes in the same column get a vertical line.
     */
    void drawArrow(JDPMethodNode goingTo, JDPMethodNode comingFrom) {
	Point topPnt;
	Point bottomPnt;
	int ax;
	int aX;
	int arrowWidth = 5;
	int arrowHeight = 15;
        int ay;
	int aY;

	topPnt = getNodePosition(goingTo);
	bottomPnt = getNodePosition(comingFrom);
	ax = topPnt.x;
	ay = topPnt.y;
	aX = bottomPnt.x;
	aY = bottomPnt.y;
	if (topPnt.x < bottomPnt.x) {
	    ax += 10;
	    aX -= 10;
	    if (goingTo.equals(nodeRoot) == true)
		ax += 5;
	    if (comingFrom.equals(nodeRoot) == true)
		aX -= 5;
	}
	else if (topPnt.x > bottomPnt.x) {
	    ax -= 10;
	    aX += 10;
	    if (goingTo.equals(nodeRoot) == true)
		ax -= 5;
	    if (comingFrom.equals(nodeRoot) == true)
		aX += 5;
	    // For a line running right to left, ends at different heights move 5 pixels towards each
	    // other, and ends at the same height both move up 5.
	    if (ay > aY) {
		ay -= 5;
		aY += 5;
	    }
	    else if (ay < aY) {
		ay += 5;
		aY -= 5;
	    }
	    else {
		ay -= 5;
		aY -= 5;
	    }
	}
	else {
	    if (ay > aY) {
		ay -= 10;
		aY += 10;
		if (goingTo.equals(nodeRoot) == true)
		    ay -= 5;
		if (comingFrom.equals(nodeRoot) == true)
		    aY += 5;
	    }
	    else {
		ay += 10;
		aY -= 10;
		if (goingTo.equals(nodeRoot) == true)
		    ay += 5;
		if (comingFrom.equals(nodeRoot) == true)
		    aY -= 5;
	    }
	}
	arrowWidth = 5;
	if (goingTo.selected == true || comingFrom.selected == true)
	    gr.setColor(Color.red);
	else
	    gr.setColor(drawColor);
	arrowHeight = arrowWidth + 4;
	// arrowHeight becomes the signed depth of the head: negative when the line runs rightwards or,
	// on a vertical line, downwards, so that the head's base lies on the line's side.
	if (ax < aX)
	    arrowHeight = -arrowHeight;
	else if (ax == aX) {
	    if (ay < aY) {
		arrowHeight = -arrowHeight;
	    }
	}
	if (ax != aX) {
	    // The line stops at the head's base instead of at its tip.
	    gr.drawLine(ax, ay, aX + arrowHeight, aY);
	    // draw arrow
	    int[] xPoints = {aX + arrowHeight,
			     aX,
			     aX + arrowHeight,
			     aX + arrowHeight};

	    int[] yPoints = {aY - arrowWidth,
			     aY,
			     aY + arrowWidth,
			     aY - arrowWidth};

	    gr.fillPolygon(xPoints, yPoints, 4);
	}
	else {
	    gr.drawLine(ax, ay, aX, aY);
	    // draw arrow
	    int[] xPoints = {aX - arrowWidth,
			     aX,
			     aX + arrowWidth,
			     aX - arrowWidth};

	    int[] yPoints = {aY + arrowHeight,
			     aY,
			     aY + arrowHeight,
			     aY + arrowHeight};

	    gr.fillPolygon(xPoints, yPoints, 4);
	}
    }

    /**
     * Adds a node with no item, whose key and name are both key; edges to it must be added by key
     * or by node.
     */
    public void addNode(String key, String text) {
	JDPMethodNode node;

	node = new JDPMethodNode();
	node.key = key;
	node.name = key;
	node.text = text;
	allNodes.addElement(node);
    }

    /**
     * Adds a node for the item and links the two both ways through item.node. The key is the name
     * followed by the parameter count, so draw with two parameter names becomes draw2 and
     * overloads with different counts get different keys; without parmNames the key is just the
     * name.
     */
    public void addNode(JDPSourceItem item) {
	JDPMethodNode node;

	node = new JDPMethodNode();
	node.key = item.name;
	if (item.parmNames != null)
	    node.key += Integer.toString(item.parmNames.size());
	node.name = item.name;
	node.text = item.description;
	node.item = item;
	item.node = node;
	allNodes.addElement(node);
	// a member added later joins its class's node
	if (sp != null && sp.classHeader != null && sp.classHeader.node != null && sp.classHeader != item)
	    addRightRelation(sp.classHeader.node, node);
    }

    void resetSelections() {
        JDPMethodNode tempNode;

        for (int i = 0; i < allNodes.size(); i++) {
            tempNode = (JDPMethodNode) allNodes.elementAt(i);
            tempNode.selected = false;
        }
    }

    /**
     * Drops every node and the root; the offscreen image keeps its old content until reDraw or
     * some other change forces a redraw.
     */
    public void clear() {
        allNodes = new Vector();
	displayedNodes = new Vector();
        nodeRoot = null;
	System.gc();
    }

    public void setScrollSouthDisabled(boolean scrollSouthDisabled) {
	this.scrollSouthDisabled = scrollSouthDisabled;
	reDraw();
    }

    public boolean getScrollSouthDisabled() {
	return scrollSouthDisabled;
    }

    /**
     * Draws the wrapped description next to the icon, or below it for the root, and records
     * textRect for clicks. LEFT text ends 12 pixels left of the centre and RIGHT text starts 12
     * pixels right of it; ABOVE and BELOW text is centred. Each finished line gets a background
     * box first, in the highlight colours when the node is selected, and then its text.
     */
    void drawText(JDPMethodNode node, int xp, int yp, int orientation) {
	StringBuffer line;
	StringTokenizer st;
	int dashX;
	String word;
	int width;
	int height;
	int wordWidth;
	int ch;
	String c;
	int txH;
	int txW;

	txH = calcTextHeight(getDescription(node));
	txW = calcTextWidth(getDescription(node));
	dashX = user.u.StringWidth(gr, "-");
	if (orientation == LEFT) {
	    xp -= 12 + txW;
	    yp += -txH / 2 + currheight - 4;
	}
	else if (orientation == RIGHT) {
	    xp += 12;
	    yp -= txH / 2 - currheight + 4;
	}
	else if (orientation == ABOVE) {
	    xp -= txW / 2;
	    yp = yp - 17 - txH + currheight - 4;
	}
	else if (orientation == BELOW) {
	    xp -= txW / 2;
	    yp = yp + 15 + currheight - 2;
	}
	node.textRect = new Rectangle(xp - 2, yp - currheight + 4, txW + 2,
				      txH + 1);
	st = new StringTokenizer(getDescription(node), " ", true);
	line = new StringBuffer();
	width = 0;
	height = 1;
	while (st.hasMoreTokens()) {
	    word = st.nextToken();
	    wordWidth = user.u.StringWidth(gr, word);
	    if (wordWidth > maxTextWidth) {
		for (int i = 0; i < word.length(); i++) {
		    c = word.substring(i, i + 1);
		    ch = user.u.StringWidth(gr, c);
		    if ((width + ch) < maxTextWidth)
			width += ch;
		    else {
			// A line broken inside a long word ends with a hyphen; for a selected node the
			// highlight box widens by the hyphen's width.
			if (node.selected == true) {
			    gr.setColor(textHighlight);
			    gr.fillRect(xp - 2, yp - currheight + 4, width + dashX + 2,
					currheight);
			    gr.setColor(textHighlightText);
			}
			else {
			    gr.setColor(back);
			    gr.fillRect(xp - 2, yp - currheight + 4, width + 2,
					currheight);
			    gr.setColor(textColor);
			}
			gr.drawString(line.toString() + "-", xp, yp);
			yp += currheight - 2;
			line.setLength(0);
			height += 1;
			width = ch;
		    }
		    line.append(c);
		}
		wordWidth = 0;
		word = "";
	    }
	    if (width + wordWidth > maxTextWidth) {
		if (node.selected == true) {
		    gr.setColor(textHighlight);
		    gr.fillRect(xp - 2, yp - currheight + 4, width + 2, currheight);
		    gr.setColor(textHighlightText);
		}
		else {
		    gr.setColor(back);
		    gr.fillRect(xp - 2, yp - currheight + 4, width + 2, currheight);
		    gr.setColor(textColor);
		}
		gr.drawString(line.toString(), xp, yp);
		yp += currheight - 2;
		line.setLength(0);
		height += 1;
		width = 0;
	    }
	    width += wordWidth;
	    // A space token is not placed at the start of a line.
	    if (line.length() > 0 || word.equals(" ") == false)
		line.append(word);
	}
	if (line.length() > 0) {
	    if (node.selected == true) {
		gr.setColor(textHighlight);
		gr.fillRect(xp - 2, yp - currheight + 4, width + 2, currheight);
		gr.setColor(textHighlightText);
	    }
	    else {
		gr.setColor(back);
		gr.fillRect(xp - 2, yp - currheight + 4, width + 2, currheight);
		gr.setColor(textColor);
	    }
	    gr.drawString(line.toString(), xp, yp);
	}
	// Restores the text colour for whatever is drawn next.
	gr.setColor(textColor);
    }
}
