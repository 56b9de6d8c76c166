import javax.ejb.SessionContext;

/**
 * The context that JDPActiveJob hands to a session bean it runs (SessionBean.setSessionContext).
 */
public class JDPSessionContext extends JDPEJBContext implements SessionContext
{
}
