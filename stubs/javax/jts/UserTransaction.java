// Stand-in for the EJB 1.0 API (javax.ejb / javax.jts), which no served artifact has in this form:
// only the members that the project's files call or implement.
package javax.jts;

public interface UserTransaction
{
}
