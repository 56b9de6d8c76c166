import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

//********************************************************************************************
//* A server job that periodically pushes the current time to all connected clients.
//********************************************************************************************
public class ServerPushEntity {
    JDPServerSender MessageSender1;
    JDPJagg jaggSQL;
    JDPSubsystemMgr manager;
    JDPJob thisJob;

    //********************************************************************************************
    //* Runs the job loop until the manager requests shutdown.
    //********************************************************************************************
    public ServerPushEntity(JDPSubsystemMgr manager, JDPJob jobStruct) {
        this.manager = manager;
        this.thisJob = jobStruct;
        jobStruct.setInstance(this);
        jobStruct.appendJobLog("Job started on " + (new Date()).toString());

        // create jagg handler used by the JDPServerSender
        jaggSQL = new JDPJagg(manager.JDPJaggPath);
        MessageSender1 = new JDPServerSender(jaggSQL);

        //This job will never end until the manager requests shutdown.
        while (!manager.shutdownRequested) {
            try {
               sendMessages();
               Thread.sleep(10000);
            }
            catch (Exception e) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(out);
                e.printStackTrace(ps);
                jobStruct.appendJobLog(out.toString());
            }
        }

        //Shutdown was requested.
        jobStruct.appendJobLog ("Job completed on " + (new Date()).toString());
    }

    void sendMessages() {
    	String now = new Date().toString();
    	String[] mailedIPaddresses=null;
        MessageSender1.getConnectedClients();  //refreshes the client list
        mailedIPaddresses = MessageSender1.getIPAddresses();
        if (mailedIPaddresses==null) return;
        Event evt = new Event(this,Event.ACTION_EVENT,now);
        for (int i=0;i<mailedIPaddresses.length;i++) {
           MessageSender1.sendEventToClient(mailedIPaddresses[i],"ServerPushTest",evt);
        }
    }
}
