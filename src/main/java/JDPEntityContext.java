import javax.ejb.EJBObject;
import javax.ejb.EntityContext;

public class JDPEntityContext extends JDPEJBContext implements EntityContext
{
	// The entity's EJB object
	EJBObject thisObject;
	// The entity's primary key
	Object primaryKey;

	public EJBObject getEJBObject()
		throws IllegalStateException
	{
		return(thisObject);
	}

	// sets the primary key of the current instance 
	public void setPrimaryKey
		(Object key)
	{
		this.primaryKey = key;
	}

	public Object getPrimaryKey()
	{
		return(primaryKey);
	}
}
