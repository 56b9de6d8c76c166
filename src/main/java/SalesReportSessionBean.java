/*
 * Runs as a server job that queries every sale joined with its store name, formats the rows as a
 * fixed-width text report with per-store subtotals and a grand total, and emails it. The
 * constructor does all the work: it binds itself to the job and sets up a query helper, then calls
 * retrieveReportData to fill reportData. Only when rows come back does it pass the text from
 * constructReport to sendEmail. Each step writes to the job log, and an exception from these steps
 * is logged rather than thrown, so the completion line is still appended.
 */
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SalesReportSessionBean {

  // Instance variables
  JDPJagg jaggSQL;
  JDPSubsystemMgr manager;
  /**
   * Holds one row of five strings per sale, in query column order: order number, order date,
   * quantity, title id, store name. retrieveReportData fills it and constructReport reads it.
   */
  String[][] reportData;
  JDPJob thisJob;
  JDPUtils utils;

  public SalesReportSessionBean(JDPSubsystemMgr manager,
                                JDPJob thisJob,
                                String mailServer,
                                String toAddress,
                                String returnAddress) {

    this.manager = manager;
    this.thisJob = thisJob;

    thisJob.setInstance(this);
    jaggSQL = new JDPJagg(manager.JDPJaggPath);
    utils = new JDPUtils(null);  // no user object is passed
    utils.jaggSQL = jaggSQL;
    
    thisJob.appendJobLog("Job started on " + (new Date()).toString());

    try {

      // Zero means the query found no rows and a negative code means it failed, already logged by
      // retrieveReportData; in both cases no email is sent.
      if (retrieveReportData() > 0) {
        sendEmail(mailServer,toAddress,returnAddress,constructReport(),"Sales Report");
      } else {
        thisJob.appendJobLog("Failed to retrieve any reportable data.");       
      }

    } catch (Exception e) {

      thisJob.logException(e);

    }

    thisJob.appendJobLog("Job completed on " + (new Date()).toString());

  }


  public String constructReport() {

    StringBuffer tempStr = new StringBuffer();
    String prevStore = ""; 
    String prevDate = "";
    String prevOrdNum = "";

    String store, date, ordNum, qty, titleId;
    String outputStore="", outputDate="", outputOrdNum="", outputTitleId="";
    int storeTotal = 0;
    int reportTotal = 0;

    // Header
    tempStr.append("SALES REPORT");
    tempStr.append("\n\n");
    tempStr.append(utils.padr("Store",25));
    tempStr.append(utils.padr("Date",12));
    tempStr.append(utils.padr("Order Num",15));
    tempStr.append(utils.padr("Title ID",12));
    tempStr.append(utils.padr("Quantity",10));
    tempStr.append("\n");
    tempStr.append(utils.padr("=====",25));
    tempStr.append(utils.padr("====",12));
    tempStr.append(utils.padr("=========",15));
    tempStr.append(utils.padr("========",12));
    tempStr.append(utils.padr("========",10));
    tempStr.append("\n");
    tempStr.append("\n");

    // Grouping relies on the query's order by store, date and order number. The store name prints
    // on a group's first row only, and the date or order number prints only when it changes or a
    // store starts. For example, store A with quantities 5 and 3 followed by store B with 10
    // prints A's subtotal 8 when B's first row arrives, B's 10 after the loop, and then 18 as the
    // grand total.
    for (int i=0; i<reportData.length; i++) {

      store = reportData[i][4];
      date = reportData[i][1];
      ordNum = reportData[i][0];
      titleId = reportData[i][3];
      qty = reportData[i][2];

      if (! prevStore.equals(store)) {

        // prevStore is empty only before the first row, so no subtotal line comes before the first
        // store.
        if (! prevStore.equals("")) {
          // The 64 blank columns equal the store, date, order and title widths (25+12+15+12), so
          // the right-aligned total lines up under the quantities.
          tempStr.append(utils.padr("",64));
          tempStr.append(utils.padl(Integer.toString(storeTotal),8));
          tempStr.append("\n\n");
          storeTotal = 0;
        }        

        outputStore = store;
      }

      if ((! prevStore.equals(store)) ||
          (! prevDate.equals(date))) {
        outputDate = date;
      }

      if ((! prevStore.equals(store)) ||
          (! prevOrdNum.equals(ordNum))) {
        outputOrdNum = ordNum;
      }

      tempStr.append(utils.padr(outputStore,25));
      outputStore = "";

      if (! outputDate.equals("")) {                
        tempStr.append(utils.padr(JDPDate.format(Long.valueOf(outputDate).longValue()),12));
        outputDate = "";
      } else {
        tempStr.append(utils.padr("",12));  // blank out this column
      }

      if (! outputOrdNum.equals("")) {                
        tempStr.append(utils.padr(outputOrdNum,15));
        outputOrdNum = "";
      } else {
        tempStr.append(utils.padr("",15));  // blank out this column
      }
      
      tempStr.append(utils.padr(titleId,12));
      tempStr.append(utils.padl(qty,8));
      tempStr.append("\n");

      prevDate = date;
      prevOrdNum = ordNum;
      prevStore = store;
      // A quantity that isn't an integer throws NumberFormatException here, and the same holds for
      // a non-numeric date at the formatting step; the constructor logs it and no email is sent.
      storeTotal = storeTotal + Integer.parseInt(qty);
      reportTotal = reportTotal + Integer.parseInt(qty);

    } // for (int i=0; i<reportData.length; i++)

    // output the last store total
    tempStr.append(utils.padr("",64));
    tempStr.append(utils.padl(Integer.toString(storeTotal),8));
    tempStr.append("\n\n");    

    // output the grand total
    tempStr.append(utils.padr("",64));
    tempStr.append(utils.padl(Integer.toString(reportTotal),8));
    tempStr.append("\n\n");  
    
    return tempStr.toString();
  }


  public int retrieveReportData() {

      Vector z = new Vector();
      String sql;
      String sep;
      int i, returnCode;
      String str;
      StringTokenizer st;

      // Chiseled SQL SELECT
      sql = "SELECT a.ord_num, a.ord_date, a.qty, a.title_id, b.stor_name "
                + "FROM dbo_sales a, dbo_stores b "
                + "WHERE a.stor_id = b.stor_id "
                + "ORDER BY b.stor_name, a.ord_date, a.ord_num "
                + "";     

      jaggSQL.loadJdbcSettings("JDP Tutorial");
      jaggSQL.setUID("");
      jaggSQL.setPWD("");
      jaggSQL.setMRW("1000");
      jaggSQL.setTOUT("60");

      returnCode = jaggSQL.execSQL(sql, z);
      // A negative code is logged with the helper's error text and returned unchanged; otherwise z
      // holds one separator-joined string per row.
      if (returnCode < 0) {
          thisJob.appendJobLog(jaggSQL.getError());
          return returnCode;
      }

      // Parse the query results
      sep = jaggSQL.getSEP();
      reportData = new String[z.size()][5];
      for (i=0; i<z.size(); i++) { 
          str = (String) z.elementAt(i);                   
          // StringTokenizer skips empty tokens, so each row must yield five non-empty fields, or
          // nextToken throws NoSuchElementException.
          st = new StringTokenizer(str, sep);
          reportData[i][0] = st.nextToken();
          reportData[i][1] = st.nextToken();
          reportData[i][2] = st.nextToken();
          reportData[i][3] = st.nextToken();
          reportData[i][4] = st.nextToken();
      }

      return returnCode;
      
  } // public int retrieveReportData()


  public void sendEmail(String mailServer, String toAddress, String returnAddress, String emailText, String subject) {

     JDPSendMail sendmail = new JDPSendMail(mailServer);   
     
     // The boolean result only chooses the log line; the port is closed after either outcome.
     if (sendmail.mailMessage(toAddress,returnAddress,subject,emailText,"")) {
        thisJob.appendJobLog("Report successfully sent to " + toAddress + ".");
     } else {
        thisJob.appendJobLog("Failed to send report to " + toAddress + ".");
     }

     sendmail.closePort();

  }


}
