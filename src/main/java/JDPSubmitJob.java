/*
 * Packages a job's settings as text and hands them to the server on a background thread. The
 * constructor writes the user's own connection settings into params, plus those of the given jagg
 * when one is passed. It saves the result into the Parameters string and starts the thread only
 * when JaggServer is in use. run then opens a new connection from the user's settings and passes
 * jobName, that text and targetClass to remoteJob.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 Submit a job to JaggServer.
 */

public class JDPSubmitJob extends Thread
  {
    PrintStream serverResponse; 
    JDPUser user;
    JDPSaveProps params;
    String jobName;
    Object targetClass;
    String Parameters;
    public JDPSubmitJob(JDPUser user, JDPJagg jagg,String jobName, JDPSaveProps params,Object targetClass)
      {
      	this.user=user;
      	this.jobName=jobName;
      	this.targetClass=targetClass;
        params.saveObject("jaggPath",user.jaggPath);
        params.saveObject("userjaggDSN",user.jaggSQL.getDSN());
        params.saveObject("userjaggCSTR",user.jaggSQL.getCSTR());
        params.saveObject("userjdbcDriver",user.jaggSQL.getJdbcDriver());
        params.saveObject("userjdbcPrefix",user.jaggSQL.getJdbcPrefix());
        params.saveObject("userjdbcSuffix",user.jaggSQL.getJdbcSuffix());
        params.saveObject("userjdbcUserid",user.jaggSQL.getUID());
        params.saveObject("userjdbcPassword",user.jaggSQL.getPWD());
        params.saveObject("userjaggPort",user.jaggSQL.getPort());      		
      	// Save the connection settings of the given jagg
      	if(jagg!=null) {
        params.saveObject("jaggDSN",jagg.getDSN());
        params.saveObject("jaggCSTR",jagg.getCSTR());
        params.saveObject("jdbcDriver",jagg.getJdbcDriver());
        params.saveObject("jdbcPrefix",jagg.getJdbcPrefix());
        params.saveObject("jdbcSuffix",jagg.getJdbcSuffix());
        params.saveObject("jdbcUserid",jagg.getUID());
        params.saveObject("jdbcPassword",jagg.getPWD());
      	}
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(); 
        // The whole params set, with jobName passed to save, is captured in memory so run can send
        // it as one string.
        params.p.save(arrayOutputStream, jobName);
      	Parameters=arrayOutputStream.toString();
      	// Jobs need JaggServer
      	if(!JDPJagg.useJaggServer) {
      	  user.mainmsg.setStatusMsg("Jobs can only be submitted when running JaggServer",15);
      	  return;
      	}
        this.start();
      }
    public void run() {
	    // The jagg given to the constructor only supplies saved settings; the job goes out over
	    // this fresh connection.
	    JDPJagg jagg=new JDPJagg(user.jaggPath);
	    jagg.loadSettings(user);
	    jagg.setFCTN("ServerJob");
	    jagg.setFCTNP(jobName);
	    jagg.remoteJob(Parameters, user.mainmsg,targetClass);
	}      
  }
