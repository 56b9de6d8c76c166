/**
***************************************************************************
**
* JDP-AdHoc method invoked to submit an email job.
*  
**************************************************************************/
public class JDPEmailSender  {

   /**
    * Supplies jaggPath for the lazily built jagg instance and mainmsg for status messages.
    */
   JDPUser         user;
   /**
    * Collects the job's settings under fixed keys and is passed whole to the submitted job; both
    * constructors create it, so the property setters can rely on it.
    */
   JDPSaveProps    s;
   /**
    * Null after the one-argument constructor until a connection setter runs; every connection
    * setter creates it on first use.
    */
   JDPJagg         jaggSQL;

/**************************************************************************
*
*  setAttachment
*  @param attachment
*
**************************************************************************/
   public void setAttachment(String a) 
   {
      s.saveObject( "attachment" , a );
   }

/**************************************************************************
*
*  setCSTR
*  @param connect string
*
**************************************************************************/
   public void setCSTR(String a) 
   {
       // Lazy creation lets the connection settings build up on one instance in any order. A jagg
       // passed to the two-argument constructor is reused and changed in place.
       if( jaggSQL == null ) 
           jaggSQL = new JDPJagg(user.jaggPath);
       
       jaggSQL.setCSTR(a);
   }
   
/**************************************************************************
*
*  setDSN
*  @param dsn
*
**************************************************************************/
   public void setDSN(String a) 
   {
       if( jaggSQL == null ) 
           jaggSQL = new JDPJagg(user.jaggPath);
       
       jaggSQL.setDSN(a);
   }
   
/**************************************************************************
*
*  setFromWhereClause
*  @param from where clause
*
**************************************************************************/
   public void setFromWhereClause(String a) 
   {
      s.saveObject( "whereClause", a );
   }
   
/**************************************************************************
*
*  setJdbcDriver
*  @param driver
*
**************************************************************************/
   public void setJdbcDriver(String a) 
   {
       if( jaggSQL == null ) 
           jaggSQL = new JDPJagg(user.jaggPath);
       
       jaggSQL.setJdbcDriver(a);
   }
   
/**************************************************************************
*
*  setJdbcPrefix
*  @param prefix
*
**************************************************************************/
   public void setJdbcPrefix(String a) 
   {
       if( jaggSQL == null ) 
           jaggSQL = new JDPJagg(user.jaggPath);
       
       jaggSQL.setJdbcPrefix(a);
   }

/**************************************************************************
*
*  setJdbcSuffix
*  @param suffix
*
**************************************************************************/
   public void setJdbcSuffix(String a) 
   {
       if( jaggSQL == null ) 
           jaggSQL = new JDPJagg(user.jaggPath);
       
       jaggSQL.setJdbcSuffix(a);
   }

/**************************************************************************
*
*  setMail Server
*  @param MailServer
*
**************************************************************************/
   public void setMailServer(String a) 
   {
      s.saveObject( "mailServer" , a );
   }
   
/**************************************************************************
*
*  setMergeColumns
*  @param string array to merge
*
**************************************************************************/
   public void setMergeColumns( String[] a )
   {
       // The whole array is stored under a single key, "columns".
       s.saveObject( "columns", a );
   }
   
/**************************************************************************
*
*  setMessage
*  @param message
*
**************************************************************************/
   public void setMessage(String a) 
   {
      s.saveObject( "message" , a );
   }
   
/**************************************************************************
*
*  setMessageSubject
*  @param subject
*
**************************************************************************/
   public void setMessageSubject(String a) 
   {
      s.saveObject( "messageSubject" , a );
   }
   
/**************************************************************************
*
*  setPWD
*  @param password
*
**************************************************************************/
   public void setPWD( String a )  
   {
      if( jaggSQL == null ) 
          jaggSQL = new JDPJagg(user.jaggPath);
      
      jaggSQL.setPWD(a);
   }

/**************************************************************************
*
*  setReturnAddress
*  @param return address
*
**************************************************************************/
   public void setReturnAddress(String a) 
   {
      s.saveObject( "returnAddress", a );
   }
   
/**************************************************************************
*
*  setSQL
*  @param SQL
*
**************************************************************************/
   public void setSQL(String a ) 
   {
      s.saveObject( "SQL", a );
   }
   
/**************************************************************************
*
*  setToAddress
*  @param To address
*
**************************************************************************/
   public void setToAddress(String a) 
   {
      s.saveObject( "toAddress" , a );
   }
   
/**************************************************************************
*
*  setUID
*  @param user id
*
**************************************************************************/
   public void setUID( String a )  
   {
      if( jaggSQL == null ) 
          jaggSQL = new JDPJagg(user.jaggPath);
      
      jaggSQL.setUID(a);
   }
   
/**************************************************************************
*  Construct
*  @param u - JDP user
**************************************************************************/
   public JDPEmailSender( JDPUser u ) 
   {
      user = u;

      // The jagg is not created here; the connection setters or the other constructor supply it.
      s = new JDPSaveProps( u );
   }

/**************************************************************************
*  Construct
*  @param u - JDP user
*  @param j - jagg instance
**************************************************************************/
   public JDPEmailSender( JDPUser u, JDPJagg j ) 
   {
      user = u;
      jaggSQL = j;
      s = new JDPSaveProps( u );
   }
   
/**************************************************************************
*
*  sendMultipleMessage Submits email job
*
**************************************************************************/
   public void sendMultipleMessage( ) 
   {
      // The function key is stored before the null check, so it is set even when the job is not
      // submitted.
      s.saveObject( "messageFunction", "sendBulkMail" );

      // Without a jagg from the constructor or a connection setter, only a status message is shown
      // and nothing is submitted.
      if( jaggSQL == null ) {
         user.mainmsg.setStatusMsg("Cannot submit Mail job. Jagg instance is null", 15);
         return;
      }

      /** SUBMIT A JOB **/
      new JDPSubmitJob( user, jaggSQL, "JDPMessageSvr", s, null ); 

      user.mainmsg.setStatusMsg("Email job submitted",5);
   }
   
/**************************************************************************
*
*  sendSingleMessage Submits email job
*
**************************************************************************/
   public void sendSingleMessage( ) 
   {
      // Uses the same service name and property set as sendMultipleMessage; only the value stored
      // under messageFunction differs.
      s.saveObject( "messageFunction", "sendSingleMessage" );

      /** SUBMIT A JOB **/
      new JDPSubmitJob( user, jaggSQL, "JDPMessageSvr", s, null ); 

      user.mainmsg.setStatusMsg("Email job submitted",5);
   }
   
} /** END OF CLASS **/
