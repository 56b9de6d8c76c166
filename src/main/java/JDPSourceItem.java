import java.util.Date;
import java.util.Vector;

/**
 * One record type describes a class, a method or a field. The trailing comments mark which members
 * belong to which kind, and members left unset stay null, false or zero.
 */
public class JDPSourceItem {
    public String 	name, description;
    public int		type;
    public JDPMethodNode node;
    boolean		ispublic;
    boolean		isprivate;
    boolean		isprotected;
    boolean		isstatic;
    boolean		isabstract;
    boolean		isnative;
    boolean		isfinal;
    boolean		issynchronized;
    boolean		istransient;
    public String	actualSource;
    public Date		created;
    public Date		lastModified;
    public String	author;
    public String	version;
    public String	extendsClass;
    public Vector	implementsClasses;
    public Vector	components;		/* fields for a class */
    public int		startingLineNumber;	/* method for a class */
    public Vector	parmTypes;		/* method for a class */
    public Vector	parmNames;		/* method for a class */
    public Vector	parmDescs;		/* method for a class */
    public Vector	callsMethods;		/* method for a class */
    public String	returnType;		/* method for a class */
    public String	returnDesc;		/* method for a class */
    public Vector	throwsExceptions;	/* method for a class */
    public String	varType;		/* field for a class */
    public String	initValue;		/* field for a class */

    /**
     * Returns name as is, so an item with no name gives null.
     */
    public String	itemToString() {
	return name;
    }
}
