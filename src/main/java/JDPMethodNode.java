import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * One node of the method explorer's graph: a class, method or variable of the parsed source
 * (item), with the nodes it calls or holds on its right and those that call it on its left, and
 * where it was last drawn.
 */
public class JDPMethodNode {
	public String name;
	public String text;
	public String key;
	public JDPSourceItem item;
	public Vector leftNodes;
	public Vector rightNodes;
	public int icon;
	public int nodeColumn;
	public boolean expanded;
	public boolean selected;
	public Point position;
	public Rectangle expandRect;
	public Rectangle iconRect;
	public Rectangle textRect;
}
