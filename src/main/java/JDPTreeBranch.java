import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * One node of a tree. The branch is itself a Vector, and its leaves are held separately.
 */
public class JDPTreeBranch extends Vector {
  public String           name;
  public int              branchIndex;
  public  boolean         selected;
  public  boolean         expanded;

  public int              icon;
  public Image            iconImage;
  public Vector           leaves;
  Rectangle               expandRect;
  Rectangle               textRect;

  public boolean          dragAndDrop;
  public Object           dropKey;
  public String           dropMessage;

  Object                  thisObject;
  String                  compType;
  String                  compPosition;
  String                  text[];
  String                  properties[][];
  Component               relatedComps[];
  Vector                  treeVector;

  /**
   * A branch equals only itself, as a Vector did on the JDK 1.x that its callers compare branches
   * for; its own (always empty) contents do not tell branches apart.
   */
  public boolean equals(Object o) {
    return this == o;
  }

  public int hashCode() {
    return System.identityHashCode(this);
  }

  /**
   * Debug text for the branch. properties is a Java array, so it prints as an array reference and
   * not its contents.
   */
  public String branchToString() {
    return name+
      "[icon=" + icon +
      ",dragAndDrop=" + dragAndDrop +
      ",dropKey=" + dropKey +
      ",dropMessage=" + dropMessage + "\r\n" +
      "thisObject=" + thisObject + ",\r\n" +
      "compType=" + compType +
      ",compPosition=" + compPosition + "\r\n" +
      "properties=" + properties + "]";
  }
}
