/*
 * Holds a rollback-only flag that starts false and stays true once setRollbackOnly is called;
 * every other method returns null or false.
 */
import java.security.Identity;
import java.util.Properties;

import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.jts.UserTransaction;

public class JDPEJBContext implements EJBContext 
{
  boolean rollBackOnly = false;

  public Identity getCallerIdentity() {
		return null;
	}
	public EJBHome getEJBHome() {
		return null;
	}
	public Properties getEnvironment() {
		return null;
	}
	public boolean getRollbackOnly() {
		return rollBackOnly;
	}
	public UserTransaction getUserTransaction() {
		return null;
	}
	public boolean isCallerInRole(Identity role) {
		return false;
	}
	public void setRollbackOnly() {
		rollBackOnly = true;
	}
}
