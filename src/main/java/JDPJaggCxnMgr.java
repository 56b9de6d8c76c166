/*
 * Tracks the live Jagg server requests and JDBC connections and answers admin commands on them.
 * Request threads add and remove themselves through registerRequest and deRegisterRequest, and
 * lookups by request number go through getJaggServerCxn, all synchronized on this object.
 * getConnections and getJdbcConnections build flat text reports of the requests and of
 * server.dbConnection. The kill, priority, hold and close methods act on one request thread or
 * connection found by number. The thread itself only sleeps in ten-second steps until the manager
 * asks for shutdown.
 */
import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

public class JDPJaggCxnMgr extends Thread
{
	JDPSubsystemMgr manager;
	JaggServer server;
	JDPJagg jaggSQL;
	/**
	 * Registered JaggServerCxn threads, added and removed only through the synchronized register
	 * methods.
	 */
	Vector requests;

public String getJdbcConnections() 
{ String sep2 = " "+manager.jaggSQL.getSEP();
  String getTime = Long.toString(new java.util.Date().getTime());
  StringBuffer result = new StringBuffer();
  Vector JDBC;
  String JDBCStatus1,JDBCStatus2,JDBCStatus3,JDBCStatus8;
  Long JDBCStatus4,JDBCStatus5;
  try 
  { for (int i=0; i < manager.server.dbConnection.size(); i++) 
    { JDBC = (Vector)manager.server.dbConnection.elementAt(i);
      // Each dbConnection entry is a Vector: slots 0, 1, 3 and 4 hold strings, slot 2 the
      // java.sql.Connection, and slots 5 and 6 Long values, slot 6 being the connection number;
      // slot 2 is not reported.
      JDBCStatus1 = (String)JDBC.elementAt(0);
      JDBCStatus2 = (String)JDBC.elementAt(1);
      JDBCStatus3 = (String)JDBC.elementAt(3);
      JDBCStatus8 = (String)JDBC.elementAt(4);
      JDBCStatus4 = (Long)JDBC.elementAt(5);
      JDBCStatus5 = (Long)JDBC.elementAt(6);
      result.append(JDBCStatus1); result.append(sep2);
      result.append(JDBCStatus2); result.append(sep2);
      result.append(JDBCStatus3); result.append(sep2);
      result.append(JDBCStatus8); result.append(sep2);
      result.append(JDBCStatus4.toString()); result.append(sep2);
      result.append(JDBCStatus5.toString()); result.append(sep2);
      result.append(getTime); result.append(sep2);
    }
  } catch (Exception e) { e.printStackTrace(); }
  return result.toString(); }

public synchronized void registerRequest(JaggServerCxn th) 
{ requests.addElement(th); 
}

public synchronized Vector getJdbcConnectioCxn(long reqNo) 
{ Long cxn;
  Vector r;
  for (int i=0; i < server.dbConnection.size(); i++)
  { r = (Vector)server.dbConnection.elementAt(i);
    cxn = (Long)r.elementAt(6);
    // Matches on slot 6; null when no connection has that number.
    if (cxn.longValue() == reqNo) { return(r); } }
  return(null); }

public String killRequest(long reqNo) 
{ Thread th = getJaggServerCxn(reqNo);
  if (th != null) 
  { try { th.stop(); 
      return("Request successfully killed."); }
    catch (Exception e) { e.printStackTrace(); } }
  return("Request is no longer active.");
}

public String setRequestPriority(long reqNo, int pri) 
{ Thread th = getJaggServerCxn(reqNo);
  if (th != null)
  { try { th.setPriority(pri); 
      return("Priority successfully changed."); }
    catch (Exception e) { e.printStackTrace(); 
      return("Priority could not be changed."); } }
  return("Request is no longer active.");
}

public String closeConnection(long cxnNo) 
{ Vector v = getJdbcConnectioCxn(cxnNo); 
  if (v != null)
  { try 
    { if (((String)v.elementAt(1)).equals("Inactive")) 
      { Connection jdbcCxn = (Connection)v.elementAt(2);
        try { jdbcCxn.close(); server.dbConnection.removeElement(v);
          jdbcCxn = null; v = null; } catch (Exception e) { e.printStackTrace(); 
          return("Connection could not be closed."); }
        return("Connection closed."); }
      else { return("Cannot close an Active connection."); } }
    catch (Exception e) { e.printStackTrace(); } }
  // Also reached when the number is unknown or the entry cannot be read.
  return("Connection is already closed.");
}

public synchronized void deRegisterRequest(JaggServerCxn th) 
{ requests.removeElement(th); }

public JDPJaggCxnMgr(JDPSubsystemMgr mgr, JaggServer server) 
{ super(mgr.mainThreadGroup,"JDPJaggUserMgr");
  this.manager = mgr;
  this.server = server;
  requests = new Vector(); }

public synchronized JaggServerCxn getJaggServerCxn(long reqNo) 
{ JaggServerCxn cxn;
  for (int i=0; i < requests.size(); i++)
  { cxn = (JaggServerCxn)requests.elementAt(i);
    if (cxn.requestNum == reqNo) { return(cxn); } }
  return(null); }

public String setRequestHeld(long reqNo, boolean flg) 
{ JaggServerCxn th = getJaggServerCxn(reqNo);
  if (th != null)
  { try { if (flg) 
      { th.suspended = true;
        th.suspend(); 
        return("Request successfully held."); }
      else 
      { th.suspended = false;
        th.resume(); 
        return("Request successfully resumed."); } }
    catch (Exception e) { e.printStackTrace(); } }
  return("Request is no longer active.");
}

public String getConnections() 
{ String sep2 = " "+manager.jaggSQL.getSEP();
  String getTime = Long.toString(new java.util.Date().getTime());
  StringBuffer result = new StringBuffer();
  try 
  { if (requests != null) 
    { for (int i=0; i < requests.size(); i++) 
      { JaggServerCxn req = (JaggServerCxn)requests.elementAt(i);
        // An empty function is shown as SQL. The next column depends on it: Invoke shows job name,
        // job number and object.method for whichever are set, empty or System shows the SQL text,
        // anything else shows FCTNP.
        if (req.FCTN.equals("")) { result.append("SQL"); }
        else { result.append(req.FCTN); }
        result.append(sep2);
        if (req.FCTN.equals("Invoke")) 
        { if (req.jobName != null)
          { result.append(req.jobName+":"); }
          if (req.jobNumber != null) 
          { result.append(req.jobNumber+":"); }
          if (req.objectName != null) 
          { result.append(req.objectName+"."+req.methodName); }
        }
        else { if (req.FCTN.equals("") || req.FCTN.equals("System")) 
          { result.append(req.SQL); }
          else { result.append(req.FCTNP); } }
        result.append(sep2);
        result.append(req.jdbcDriver); result.append(sep2);
        result.append(req.jdbcPrefix); result.append(sep2);
        result.append(req.jdbcSuffix); result.append(sep2);
        result.append(req.UID); result.append(sep2);
        // The password is shown only when null or empty; otherwise it is masked with asterisks.
        if (req.PWD == null || req.PWD.equals("")) { result.append(req.PWD); }
        else { result.append("********"); }
        result.append(sep2);
        result.append(req.USER); result.append(sep2);
        result.append(req.SYS); result.append(sep2);
        result.append(req.TOUT); result.append(sep2);
        result.append(req.MRW); result.append(sep2);
        result.append(req.CSTR); result.append(sep2);
        // Start time in milliseconds, or 0 when no start date is set.
        if (req.startDate != null) 
        { result.append(Long.toString(req.startDate.getTime())); }
        else { result.append("0"); }
        result.append(sep2);
        try 
        { if (req.thisSocket != null && req.thisSocket.getInetAddress() != null && 
              req.thisSocket.getInetAddress().getHostAddress() != null)
          { result.append(req.thisSocket.getInetAddress().getHostAddress());
            result.append(sep2);
            result.append(req.thisSocket.getInetAddress().getHostName()); }
          else { result.append("Unknown");
            result.append(sep2); result.append("Unknown"); } }
        catch (Exception e) 
        { result.append("Unknown");
          result.append(sep2); result.append("Unknown"); }
        result.append(sep2);
        result.append(Long.toString(req.requestNum));
        result.append(sep2);
        result.append(Integer.toString(req.getPriority()));
        result.append(sep2);
        result.append(req.suspended ? "Y" : "N");
        result.append(sep2);
        result.append(Long.toString(req.thisJdbcConnectionNum));
        result.append(sep2);
        result.append(getTime); result.append(sep2);
      }
    }
  } catch (Exception e) { e.printStackTrace(); }
  return result.toString(); }

public void run() 
{ while (!manager.shutdownRequested) 
  { try { Thread.sleep(10000); } 
    catch (Exception e) {}
  } }
}
