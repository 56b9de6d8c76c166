/**
 * A background process of a session. The session keeps them in user.process[], with their
 * states in user.processStatus[] (JDPUser.startProcess).
 */
public class JDPProcessThread extends Thread {
}
