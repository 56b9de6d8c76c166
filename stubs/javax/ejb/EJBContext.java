// Stand-in for the EJB 1.0 API (javax.ejb / javax.jts), which no served artifact has in this form:
// only the members that the project's files call or implement.
package javax.ejb;

import java.security.Identity;
import java.util.Properties;
import javax.jts.UserTransaction;

public interface EJBContext
{
	Identity getCallerIdentity();
	EJBHome getEJBHome();
	Properties getEnvironment();
	boolean getRollbackOnly();
	UserTransaction getUserTransaction();
	boolean isCallerInRole(Identity role);
	void setRollbackOnly();
}
