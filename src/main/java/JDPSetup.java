/*
 * Runs a one-window setup that installs the JDesignerPro system tables and default records into a
 * chosen database, then appends the new system to JDesignerPro.ini. The constructor builds the
 * form, opens a JDPJagg connection from the CGI path field and asks JDPSelectDSN for its data
 * source list, and selectDefaultDSN then preselects a known entry. When an install button is
 * pressed, handleEvent checks the admin fields and calls createDatabase, insertRecords and
 * writeIniFile in that order, each only if the one before returned true. createDatabase sets
 * dbtype and extends IniContents, and the two later steps read both. On success the admin
 * credentials go to the main JDesignerPro login and the setup frame disposes itself.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * A top-level Frame; all database work goes through the JDPJagg object kept in user.jaggSQL, which
 * handleEvent replaces when Apply is pressed.
 */
public class JDPSetup extends Frame {
	/**
	 * The owning JDesignerPro instance; it supplies JDPSystem, the directories, the domain and the
	 * login panel that receives the admin credentials after a successful install.
	 */
	JDesignerPro target;
	/**
	 * Starts as the text passed to the constructor; createDatabase appends one line of system key,
	 * CGI path and connect string, and writeIniFile puts the existing file in front of it before
	 * writing it all back.
	 */
	String  IniContents;
	/**
	 * A JDPUser built in the constructor so the setup's helper classes have fonts, popups, status
	 * messages and a SQL connection before any login exists.
	 */
	JDPUser user;
	AppletContext context;
	Panel statusPanel;
	JDPStatusMessage mainmsg;
  TextField jaggPath;
  TextField adminUsername;
  TextField adminPassword;
	JDPSelectDSN selectDSN;
	JDPPopupMessage popuppanel;
  Panel basePanel;
  Panel mainPanel;
  JDPButton installOptionButton1;
  JDPButton installOptionButton2;
  /**
   * Set by createDatabase and reused after a successful install, when it is passed together with
   * the CGI path to target.getSystem.
   */
  String connectString;
  /**
   * Data source type reported for the connection; set in createDatabase and read by insertRecords,
   * so insertRecords must not run first.
   */
  String dbtype;
	
	/**
	 * counter numbers the progress messages printed by sts; totalRecs must match the number of sts
	 * calls in insertRecords, which is ten (one JDPSystemDef row plus nine JDPMenu rows).
	 */
	int counter=1;
	int totalRecs=10;
	
	/**
	 * Writes the default rows for target.JDPSystem and returns false as soon as any insert reports
	 * a negative result from runSQL. counter is reset so that a repeated install again counts from
	 * 1 of 10.
	 */
	boolean insertRecords() {
		counter=1;
		
		user.mainmsg.setStatusMsg("Creating Default Records...",0);	
		
		// check JDPSystemDef - if the current system is already defined
	  // only the admin login needs to be updated.

    if (JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPSystemDef")) {
  		// A positive result is taken as this system key already being present; then only the admin
  		// row (userid 2) gets the new username and password, and no menu or user rows are added.
  		// Single quotes are doubled so the typed values stay inside the SQL string literals, and
  		// the password is stored lower-cased.
  		if (runSQL("SELECT JDPSystem FROM JDPSystemDef WHERE JDPSystem = '"+target.JDPSystem.trim()+"'") > 0) {
        boolean dupname = true;
  
        // just need to update admin Uid and Pwd
        runSQL("UPDATE JDPUser SET username = '"+adminUsername.getText().replace("'","''")+"', "+
             "password = '"+adminPassword.getText().toLowerCase().replace("'","''")+
             "' WHERE userid = 2");
        return true;
      }
    }  

		sts();
		// Each sts call advances the progress counter before its insert; this first row gives the
		// system definition its default fonts, language and date format.
		if (runSQL("INSERT INTO JDPSystemDef (JDPSystem, JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat) "+
							"VALUES('"+target.JDPSystem.trim()+"', 'JDesignerPro System',"+
							"'0.00','Helvetica',11,'Helvetica',11,'en', ' ', 'mm/dd/yy')") < 0)  return false;

		sts();
		// Main menu entry 0 opens the welcome document in JDPBrowser and carries the '*ALL'
		// authorization like most rows here.
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
							"VALUES('"+target.JDPSystem.trim()+"','Main',0,"+
							"'P','JDPBrowser','Docs/JDesignerPro.htm', "+
							"'Welcome',"+
							"'A',"+
							"'Black', "+
							"'LightGray',"+
							"'*ALL','', "+
							"'','', "+
							"'',0,0,0,0,0)") < 0)  return false;		

		sts();
		// Entry 20 of Main has type 'M' and object 'System', the same name the following rows use
		// as menuname; its authorization is 'ADMIN', and of the two JDPMenuAuth rows written at
		// the end only the admin's (userid 2) carries 'ADMIN'.
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','Main',20,"+
		 					"'M','System','', "+
		 					"'System Maintenance',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'ADMIN','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		
		 					
		sts();
		// Rows of the 'System' menu are numbered 0 to 5 and then 65, and each names in menuobject
		// the program object it starts.
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',0,"+
		 					"'P','JDPBrowser','Docs/JDPSystemMain.htm', "+
		 					"'Help',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		

		sts();
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',1,"+
		 					"'P','JDPSystemMaint','', "+
		 					"'System Maintenance',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		

		sts();
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',2,"+
		 					"'P','JDPMenuMaint','', "+
		 					"'Menu Maintenance',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		

		sts();
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',3,"+
		 					"'P','JDPUserMaint','', "+
		 					"'User Maintenance',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		

		sts();
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',4,"+
		 					"'P','JDPUserAuth','', "+
		 					"'User Menu Authorization',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0) return false;		

		sts();
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',5,"+
		 					"'P','JDPUserSystemMaint','', "+
		 					"'User System Authorization',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		

		sts();
		if (runSQL("INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "+
		 					"menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"','System',65,"+
		 					"'P','JDPUserBill','', "+
		 					"'User Billing Details',"+
		 					"'A',"+
		 					"'Black', "+
		 					"'LightGray',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;		
    
    // The progress counter stops here; the user and authorization rows below are not part of
    // totalRecs.
    user.mainmsg.setStatusMsg("Finishing Installation...",0);	
     
    // JDPUser with just Admin and guest is written after
    // the menu records.

    boolean guestexists = false;
    // A guest row means JDPUser already holds users from an earlier install of another system, so
    // they are reused: the admin row gets the new credentials here and the new system key in the
    // else branch below.
    if (runSQL("SELECT * FROM JDPUser WHERE username = 'guest'") > 0) {
      guestexists = true;
      
      // just need to update admin Uid and Pwd
      runSQL("UPDATE JDPUser SET username = '"+adminUsername.getText().replace("'","''")+"', "+
             "password = '"+adminPassword.getText().toLowerCase().replace("'","''")+
             "' WHERE userid = 2");
    }  

    if (!guestexists) {
  		// Both new users get the same fixed date for last access, sign-up and cancel, formatted by
  		// JDPDate for the selected data source type; the deprecated Date constructor counts years
  		// from 1900 and months from 0.
  		String dte = JDPDate.formatForSql(new Date(90,0,1),selectDSN.dsnType);
  			// Userid 1 is the guest with an empty password and status 'G'; jdpsystem0 gets the new
  			// system key, the other nine slots stay empty, and the window bounds default to 0,0 to
  			// 640,480.
  			if (runSQL("INSERT INTO JDPUser (userid,username,password,firstname,lastname,address1,"+
  								 "address2,city,state,zipcode,country,cardnum,cardexpiry,cardname,phonenum,"+
  								 "emailaddr,alphsvcph,alphpgrnum,lastaccess,totallogin,winx1,winy1,winx2,"+
  								 "winy2,status,jdpsystem0,jdpsystem1,jdpsystem2,jdpsystem3,jdpsystem4,"+
  								 "jdpsystem5,jdpsystem6,jdpsystem7,jdpsystem8,jdpsystem9,signupdate,canceldate) "+
  				  "VALUES(1,'guest','','Guest','Account','','','','','','','','','','','',"+
  							"'','',"+dte+",0,0,0,640,480,'G','"+target.JDPSystem.trim()+"','','','','','','','','','',"+dte+","+dte+")") < 0)
  									return false;			
        
  			// Userid 2 is the admin with status 'A'; both the username and the password are
  			// lower-cased in this insert.
  			if (runSQL("INSERT INTO JDPUser (userid,username,password,firstname,lastname,address1,"+
  								 "address2,city,state,zipcode,country,cardnum,cardexpiry,cardname,phonenum,"+
  								 "emailaddr,alphsvcph,alphpgrnum,lastaccess,totallogin,winx1,winy1,winx2,"+
  								 "winy2,status,jdpsystem0,jdpsystem1,jdpsystem2,jdpsystem3,jdpsystem4,"+
  								 "jdpsystem5,jdpsystem6,jdpsystem7,jdpsystem8,jdpsystem9,signupdate,canceldate) "+
  				  "VALUES(2,'"+adminUsername.getText().toLowerCase().replace("'","''")+"','"+adminPassword.getText().toLowerCase().replace("'","''")+
  							"','Admin','Account','','','','','','','','','','','',"+
  							"'','',"+dte+",0,0,0,640,480,'A','"+target.JDPSystem.trim()+"','','','','','','','','','',"+dte+","+dte+")") < 0)
  									return false;			
	  } else {
	  
	    // put the new system key into the first blank jdpsystem
	    // field of the guest and admin users.

      int rc = runSQL("UPDATE JDPUser SET jdpsystem1 = '"+target.JDPSystem.trim()+"' "+
                 "WHERE (jdpsystem1 = '' OR jdpsystem1 is NULL) AND userid <= 2");
      // The cascade starts at jdpsystem1 and moves to the next slot only when the previous UPDATE
      // changed no rows; userid <= 2 limits it to guest and admin. Example: if both users already
      // hold keys in jdpsystem1 and jdpsystem2, the first two updates return 0 and the key lands
      // in jdpsystem3. Because one statement covers both rows, a slot free for only one of them
      // ends the cascade there.
      if (rc < 0) return false;
      else if (rc == 0)
       if (runSQL("UPDATE JDPUser SET jdpsystem2 = '"+target.JDPSystem.trim()+"' "+
                 "WHERE (jdpsystem2 = '' OR jdpsystem2 is NULL) AND userid <= 2") == 0)
        if (runSQL("UPDATE JDPUser SET jdpsystem3 = '"+target.JDPSystem.trim()+"' "+
                   "WHERE (jdpsystem3 = '' OR jdpsystem3 is NULL) AND userid <= 2") == 0)
          if (runSQL("UPDATE JDPUser SET jdpsystem4 = '"+target.JDPSystem.trim()+"' "+
                     "WHERE (jdpsystem4 = '' OR jdpsystem4 is NULL) AND userid <= 2") == 0)
            if (runSQL("UPDATE JDPUser SET jdpsystem5 = '"+target.JDPSystem.trim()+"' "+
                       "WHERE (jdpsystem5 = '' OR jdpsystem5 is NULL) AND userid <= 2") == 0)
              if (runSQL("UPDATE JDPUser SET jdpsystem6 = '"+target.JDPSystem.trim()+"' "+
                         "WHERE (jdpsystem6 = '' OR jdpsystem6 is NULL) AND userid <= 2") == 0)
                if (runSQL("UPDATE JDPUser SET jdpsystem7 = '"+target.JDPSystem.trim()+"' "+
                           "WHERE (jdpsystem7 = '' OR jdpsystem7 is NULL) AND userid <= 2") == 0)
                  if (runSQL("UPDATE JDPUser SET jdpsystem8 = '"+target.JDPSystem.trim()+"' "+
                             "WHERE (jdpsystem8 = '' OR jdpsystem8 is NULL) AND userid <= 2") == 0)
                    runSQL("UPDATE JDPUser SET jdpsystem9 = '"+target.JDPSystem.trim()+"' "+
                             "WHERE (jdpsystem9 = '' OR jdpsystem9 is NULL) AND userid <= 2");
    }  

		// Gives the guest (userid 1) the Main menu as its start menu with '*ALL'; both JDPMenuAuth
		// rows are inserted in the fresh path and in the reuse path alike.
		if (runSQL("INSERT INTO JDPMenuAuth (JDPSystem,userid,initmenu,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"',1,'Main',"+
		 					"'*ALL','', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;	
		 					
		// The admin row adds 'ADMIN' as a second authorization, matching the restricted System
		// Maintenance entry in Main.
		if (runSQL("INSERT INTO JDPMenuAuth (JDPSystem,userid,initmenu,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, "+
		 					"menulvl2,menulvl3,menulvl4,menulvl5) "+
		 					"VALUES('"+target.JDPSystem.trim()+"',2,'Main',"+
		 					"'*ALL','ADMIN', "+
		 					"'','', "+
		 					"'',0,0,0,0,0)") < 0)  return false;	

		user.mainmsg.setStatusMsg("JDesignerPro Database successfully created.",10);	

    return true;
	}
	
	/**
	 * Runs one statement on the shared JDPJagg object and returns its raw count; on -1 the failed
	 * SQL is handed to setSqlMessage for display, so callers only test the sign or compare with 0.
	 * Result rows land in a local vector and are not returned.
	 */
	int runSQL(String sql) {
			Vector vw = new Vector();
			int rc = user.jaggSQL.execSQL(sql,vw);
			if (rc == -1) user.u.setSqlMessage(user.jaggSQL,sql);

			return rc;
	}
	
	/**
	 * Records the connection settings, detects the database type and creates each missing system
	 * table; returns false when the type cannot be read or any CREATE fails. handleEvent catches
	 * the InterruptedException it declares.
	 */
	boolean createDatabase() throws InterruptedException {
		
		user.mainmsg.setStatusMsg("Table creation in progress...",0);

    // Adds the first part of the ini line: the system key directly followed by the CGI path and a
    // space, with nothing between key and path.
    IniContents += (target.JDPSystem+jaggPath.getText()+" ");    

    if (JDPJagg.useJaggServer) {
  		// With JaggServer each setting becomes a KEY=value; pair, for example
  		// DSN=mydb;JDBCDRIVER=...;UID=...;PWD=...; and CSTR is added only when a connect string
  		// was typed. Without JaggServer the typed connect string is used as it is.
  		connectString = "DSN="+selectDSN.datasource.getText()+";";
  		connectString += "JDBCDRIVER="+selectDSN.jdbcdriver.getText()+";";
  		connectString += "JDBCPREFIX="+selectDSN.jdbcprefix.getText()+";";
  		connectString += "JDBCSUFFIX="+selectDSN.jdbcsuffix.getText()+";";
  		connectString += "UID="+selectDSN.userid.getText()+";";
  		connectString += "PWD="+selectDSN.password.getText()+";";
			if (!selectDSN.connectstring.getText().equals(""))
				connectString += "CSTR="+selectDSN.connectstring.getText()+";";
    } else {
  		connectString = selectDSN.connectstring.getText();			
    }
		
		// The ini line ends with CRLF, the same separator writeIniFile uses when joining the file.
		IniContents += connectString+"\r\n";
		
		// The DSN settings must be loaded into user.jaggSQL before getDataSourceType and
		// check4Table query the database.
		user.jaggSQL.loadSettings(selectDSN);
		

		String sql="";
		Vector vw=new Vector();
    int cnt=1;
    String varcharString="text";
    String dateString = "date";
    String decString = "float";
    String intString = "int";
    String trueString = " NULL";
    
		// A null type means the database could not be identified, and no table is created.
		dbtype = user.u.getDataSourceType(user.jaggSQL);
		System.out.println("DBTYPE="+dbtype);
		if (dbtype == null) return false;
		
    // Column type names are chosen by substring match on dbtype, with 'int' and 'date' as
    // defaults. The first chain takes at most one branch, but the checks from SOLIDSERVER on are
    // separate ifs, so a type string that also contains one of those names overrides what the
    // chain chose.
    if (dbtype.indexOf(JDPJagg.MSSQLSERVER) >= 0) {
  		varcharString = "text";
  		dateString = "datetime";
  		decString = "decimal";		
    } else if (dbtype.indexOf(JDPJagg.SYBASE) >= 0 ||
    		 			 dbtype.indexOf(JDPJagg.SYBASE10) >= 0) {
  		varcharString = "text";
  		dateString = "datetime";
  		decString = "decimal";		
    } else if (dbtype.indexOf(JDPJagg.ANYWHERE) >= 0) {
  		varcharString = "text";
  		dateString = "datetime";
  		decString = "decimal";		
    } else if (dbtype.indexOf(JDPJagg.FOXPRO) >= 0) {
  		varcharString = "int";
  		trueString = "";		
  		decString = "memo";		
    } else if (dbtype.indexOf(JDPJagg.ORACLE) >= 0) {
  		varcharString = "long";
  		decString = "decimal";		
    } else if (dbtype.indexOf(JDPJagg.POLITE) >= 0) {
  		varcharString = "long";
  		decString = "decimal";		
    } else if (dbtype.indexOf(JDPJagg.DB2) >= 0) {
  		varcharString = "long varchar";
  		decString = "decimal";		
    }
    
    if (dbtype.indexOf(JDPJagg.SOLIDSERVER) >= 0) {
  		varcharString = "long varchar";
  		decString = "decimal";		
    }
    
    if (dbtype.indexOf(JDPJagg.LOTUS) >= 0) {
  		varcharString = "long varchar";
  		decString = "decimal";
      intString = "integer";
    }
    
    // INFORMIX, like LOTUS, switches intString to 'integer'; every other type keeps 'int'.
    if (dbtype.indexOf(JDPJagg.INFORMIX) >= 0) {
  		varcharString = "varchar(255)";
  		decString = "decimal";
      intString = "integer";
    }
    
    // check if datasource table exists
    if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPDataSrc")) {
  		// This table is created without a progress message and is not counted in the 1 of 5
  		// sequence.
  		sql = "CREATE TABLE JDPDataSrc "+
  			    "(sourcename char(50), "+
  			    "jdbcdriver char(100), "+
  			    "jdbcprefix char(100), "+
  			    "jdbcsuffix char(100), "+
  			    "conparms char(100), "+
  			    "sourcetype char(50), "+
  			    "jdbcdirect char(3))";
    		
  		// On failure the SQL is shown through setSqlMessage and setup stops; tables created before
  		// this point stay, and a rerun skips them because each CREATE is guarded by check4Table.
  		if (user.jaggSQL.execSQL(sql,vw) == -1)	{
  			user.u.setSqlMessage(user.jaggSQL,sql);		
  			return false;
  		}
    }    			    

    // check if System Definition exists

    if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPSystemDef")) {
  		// cnt++ shows 1 and moves cnt to 2; the JDPMenu message then shows 2 without incrementing,
  		// and the increments between blocks give JDPMenuAuth 3 and JDPUser 4. Those increments run
  		// even when a table already exists, so each table keeps its number.
  		user.mainmsg.setStatusMsg("Creating table "+Integer.toString(cnt++)+" of 5...",0);
    	sql = "CREATE TABLE JDPSystemDef ("+
    			  "JDPSystem char (5) ,"+
    				"JDPSystemD char (50) ,"+
    				"versionnum char (10) ,"+
    				"bfontname char (30) ,"+
    				"bfontsize "+intString+" ,"+
    				"pfontname char (30) ,"+
    				"pfontsize "+intString+", "+
    				"jlanguage char (2) ,"+
    				"country char (2), "+
    				"dateformat char (20) )";
    		
    	if (user.jaggSQL.execSQL(sql,vw) == -1)	{
  			user.u.setSqlMessage(user.jaggSQL,sql);		
  			return false;
    	}
    }
    // check if menu def exists

    if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPMenu")) {
  		user.mainmsg.setStatusMsg("Creating table "+Integer.toString(cnt)+" of 5...",0);		
  		sql = "CREATE TABLE JDPMenu\t("+
  					"JDPSystem char (5) , "+
  					"menuname char (20) , "+
  					"menunum "+intString+",\t\t\t"+ 
  					"menutype char (1) ,\t"+
  					"menuobject char (20) , "+
  					"menuparm char (150) ,\t"+
  					"menudesc char (30) ,\t"+
  					"menutxtclr char (15) ,\t"+
  					"menutabclr char (15) , "+
  					"menustatus char (1) ,\t"+
  					"menuauth1 char (10) ,\t"+
  					"menulvl1 "+intString+",   "+
  					"menuauth2 char (10) ,\t"+
  					"menulvl2 "+intString+",   "+
  					"menuauth3 char (10) ,\t"+
  					"menulvl3 "+intString+","+
  					"menuauth4 char (10) ,\t"+
  					"menulvl4 "+intString+",\t"+
  					"menuauth5 char (10) ,\t"+
  					"menulvl5 "+intString+") ";

    	if (user.jaggSQL.execSQL(sql,vw) == -1)	{
  			user.u.setSqlMessage(user.jaggSQL,sql);		
  			return false;
    	}
    }
    
  	cnt++;
		// check if JDPMenuAuth is in Jagg Data Dictionary
    if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPMenuAuth")) {
			user.mainmsg.setStatusMsg("Creating table "+Integer.toString(cnt)+" of 5...",0);
    	
    	sql = "CREATE TABLE JDPMenuAuth\t("+
    							"JDPSystem char (5) , "+
    							"userid "+intString+", "+
    							"initmenu char (20) ,"+
    							"menuauth1 char (10) ,\t"+
    							"menulvl1 "+intString+",   "+
    							"menuauth2 char (10) ,\t"+
    							"menulvl2 "+intString+",   "+
    							"menuauth3 char (10) ,\t"+
    							"menulvl3 "+intString+","+
    							"menuauth4 char (10) ,\t"+
    							"menulvl4 "+intString+",\t"+
    							"menuauth5 char (10) ,\t"+
    							"menulvl5 "+intString+") ";
    		
    	if (user.jaggSQL.execSQL(sql,vw) == -1)	{
  			user.u.setSqlMessage(user.jaggSQL,sql);		
  			return false;
    	}
		}
		
  	cnt++;
		// check if JDPUser is in Jagg Data Dictionary
    if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPUser")) {
			user.mainmsg.setStatusMsg("Creating table "+Integer.toString(cnt)+" of 5...",0);
  	  
    	// The ten jdpsystem columns let one user belong to up to ten system keys; insertRecords
    	// fills jdpsystem0 for new users and the first empty slot from jdpsystem1 on for existing
    	// ones.
    	sql = "CREATE TABLE JDPUser\t("+														// userid, username, pw, first name, last name
    							"userid "+intString+","+											// address1, address2, city, state, zip
    							"username char (20) ,"+
    							"password char (20) ,"+
    							"firstname char (15) ,"+
    							"lastname char (20) ,"+
    							"address1 char (45) ,"+
    							"address2 char (45) ,"+
    							"city char (30) ,"+
    							"state char (2) ,"+
    							"zipcode char (10) ,"+
    							"country char (20) ,"+									
    							"cardnum char (20) ,"+									
    							"cardexpiry char (4) ,"+								
    							"cardname char (30) ,"+									
    							"phonenum char (15) ,"+									
 										"emailaddr char (50) ,"+
    							"alphsvcph char (25) ,"+								
    							"alphpgrnum char (15) ,"+								
    							"lastaccess "+dateString+" ,"+
    							"totallogin "+intString+","+
    							"winx1 "+intString+","+
    							"winy1 "+intString+","+
    							"winx2 "+intString+","+
    							"winy2 "+intString+","+
    							"status char (1) ,"+
    							"jdpsystem0 char (5) ,"+
    							"jdpsystem1 char (5) ,"+
    							"jdpsystem2 char (5) ,"+
    							"jdpsystem3 char (5) ,"+
    							"jdpsystem4 char (5) ,"+
    							"jdpsystem5 char (5) ,"+
    							"jdpsystem6 char (5) ,"+
    							"jdpsystem7 char (5) ,"+
    							"jdpsystem8 char (5) ,"+
    							"jdpsystem9 char (5) ,"+
    							"signupdate "+dateString+" ,"+
    							"canceldate "+dateString+" )";
    		
    	if (user.jaggSQL.execSQL(sql,vw) == -1)	{
  			user.u.setSqlMessage(user.jaggSQL,sql);		
  			return false;
    	}
    }
  	cnt++;
  	cnt++;
    return true;
	}
	
	/**
	 * Reads the current JDesignerPro.ini, appends IniContents and writes the result back through
	 * the JDPJagg file function; returns true only when that write reports 0.
	 */
	boolean writeIniFile() {

    String defPath = target.JDPDirectory+"JDesignerPro.ini";
  	int p1;

		// get ini file to add system to
		byte buf[] = new byte[4096];
  // The loop body always ends in a return or in the break below, so it runs once; both try blocks
  // leave is, buf and p1 set for the code after it.
  for (;;) {	
  	InputStream is=null;
  	try {
    	
    	// When not running as an executable the file is fetched over HTTP from wwwroot; as an
    	// executable it is read from JDPDirectory, the same path the write below targets.
    	String btcon = target.wwwroot+"JDesignerPro.ini";
    	
    	if (!JDesignerPro.executable)
      	is = (new URL(btcon)).openStream();
    	else
      	is = (InputStream) new FileInputStream(defPath);
    	new DataInputStream(is);
		} catch (Exception e) {
    		System.out.println("Could not open JDesignerPro.ini file.");
    		System.out.println("Check that http server is running and that JDPJagg.exe is in your cgi directory.");
      	return false;
  	}
      	
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      while ((p1 = is.read(buf,0,buf.length)) > 0) bos.write(buf,0,p1);
      is.close();
      buf = bos.toByteArray();
      p1 = buf.length;
    } catch (Exception e) {
      user.mainmsg.setStatusMsg("Error occured while reading template file. Please try again.",10);
      e.printStackTrace();
      is = null;
      return false;
    }
    
    break;
  }

		int i = p1-1;
    // This String constructor takes a high byte of 0, so each byte becomes one character with no
    // charset decoding.
    String tmp = new String(buf,0);
		
   	// Both parts are trimmed and joined with CRLF, so the old lines are kept and the new system
   	// line comes last. Example: old text "A\r\n\r\n" and new "B\r\n" give "A\r\nB\r\n".
   	IniContents = tmp.trim()+"\r\n"+IniContents.trim()+"\r\n";
    
    // write new JDesignerPro.ini file
    
    user.jaggSQL.setFCTN("WriteToFile");
    user.jaggSQL.setFCTNP(defPath+";w+;");
		
		Vector vw = new Vector();
		
		if ((i=user.jaggSQL.execSQL(IniContents,vw)) < 0) {
    	user.mainmsg.setStatusMsg("JDesignerPro.ini File Write Failed - check JDPDIR setting.",20);
		}
    
    // Both settings are cleared after the write, failed or not, so later execSQL calls on this
    // shared object run SQL again.
    user.jaggSQL.setFCTN("");
    user.jaggSQL.setFCTNP("");

   	// Only a result of exactly 0 counts as success; a positive result also returns false, but
   	// without a status message.
   	if (i == 0) return true;
   	else return false;
	}

  /**
   * Shows the next progress step and advances counter; insertRecords resets counter to 1 before
   * its first call.
   */
  void sts() {
		user.mainmsg.setStatusMsg("Creating Default Record "+Integer.toString(counter++)+" of "+Integer.toString(totalRecs)+"...",0);		
  }
  
//=============================Constructor==============================	
	JDPSetup(JDesignerPro jdp,String initContents) {
    // Builds the form, opens the first JDPJagg connection and loads the data source list before
    // the window is shown.
    super("JDesignerPro Setup");
		target = jdp;
		IniContents = initContents;
    
    setBackground(JDPUtils.getControlColor());
		
    // A fresh JDPUser gives the setup's helper classes their owner, utilities, parameter vector,
    // fonts and popup.
    user = new JDPUser();
  	user.JDesignerPro = jdp;
    user.u = new JDPUtils(user);
  	user.gParm = new Vector();

    user.plainFont = new Font("Helvetica",Font.PLAIN,11);
    user.boldFont = new Font("Helvetica",Font.BOLD,11);
    setFont(user.plainFont);
  		
    user.popup = new JDPPopupComponent(user,this);
    add(user.popup);
    setLayout(new BorderLayout());

// create text fields and defaults
    String tmp = "";
    if (jdp.JDPJaggDir != null) {
      // The search starts one character before the end so a trailing backslash is skipped; for
      // JDPJaggDir "C:\web\cgi-bin\" the last folder "cgi-bin" is taken and the path becomes
      // JDPDomain + "cgi-bin/JDPJagg.exe". Without any earlier backslash only "JDPJagg.exe" is
      // added, and without JDPJaggDir the domain alone is used.
      int pos = jdp.JDPJaggDir.lastIndexOf("\\",(jdp.JDPJaggDir.length()-2));
      if (pos >= 0)
  				tmp = jdp.JDPDomain+jdp.JDPJaggDir.substring(pos+1,jdp.JDPJaggDir.length()-1)+"/JDPJagg.exe";		  				
      else
  				tmp = jdp.JDPDomain+"JDPJagg.exe";
    } else {
      tmp = jdp.JDPDomain;
    }
    jaggPath = new TextField(tmp,50);

	  // The username defaults to "admin" and the password starts empty; the install handler
	  // refuses to continue until both are filled.
	  adminUsername = new TextField("admin",15);
	  adminPassword = new TextField("",15);
   
//////////// create a basePanel
   
    mainPanel = new Panel();
    mainPanel.setLayout(new BorderLayout());

    basePanel = new Panel();
    basePanel.setLayout(new BorderLayout());
		
// create mainPanel
 
    Panel mainPanelField = new Panel();
    mainPanelField.setLayout(new JDPRowLayout(1,1));

// add message panel
		popuppanel = new JDPPopupMessage(user,basePanel);
		basePanel.add(popuppanel);
     
	// The CGI path row and its Apply button appear only when JaggServer is not in use; otherwise
	// jaggPath keeps its default and is still passed to JDPJagg below.
	if (!JDPJagg.useJaggServer) {
    Panel Panel1a = new Panel();
    Panel1a.setLayout(new JDPLineLayout(1));
		JDPButton b1;
			
    mainPanelField.add("Left",new JDPWrapLabel(user,"URL to JDPJagg.exe:"));
		Panel1a.add("Left",jaggPath);
		popuppanel.addComponent(jaggPath,"URL path to JDPJagg.exe CGI program","Enter the corrent URL path to JDPJagg.exe CGI program");

    b1 = new JDPButton("Apply",5,Label.CENTER);
		Panel1a.add("Left",b1);
		popuppanel.addComponent(b1,"Load list of datasources","Press to search for a list of Datasources/Databases on your server");
    mainPanelField.add("Right",Panel1a);
	}

    Panel Panel3a = new Panel();
    Panel Panel3b = new Panel();
    Panel3a.setLayout(new JDPLineLayout(1));
    Panel3b.setLayout(new JDPLineLayout(1));
   	
  	// With an NDSPath set the labels name NDS credentials and the password field echoes '*'.
  	if (jdp.NDSPath == null) {
    	mainPanelField.add("Left",new JDPWrapLabel(user,"Admin Username:"));
  	} else {
    	mainPanelField.add("Left",new JDPWrapLabel(user,"NDS Admin Username:"));
  	}

		Panel3a.add("Left",adminUsername);
		// The trailing spaces in the Custom label pad the button; handleEvent trims labels before
		// comparing, so the padding does not affect matching.
		installOptionButton1 = new JDPButton("Standard Installation",5,Label.CENTER);
		installOptionButton2 = new JDPButton("Custom Installation   ",32,Label.CENTER);
		Panel3a.add("Right",installOptionButton1);
		popuppanel.addComponent(adminUsername,"JDesignerPro Admin username","Enter the Admin username you would like to use to administer JDP");

		// may have to add password field			
  	if (jdp.NDSPath == null) {
    	mainPanelField.add("Left",new JDPWrapLabel(user,"Admin Password:"));		
  	} else {
    	mainPanelField.add("Left",new JDPWrapLabel(user,"NDS Admin Password:"));		
    	adminPassword.setEchoCharacter('*');
  	}

  	Panel3b.add("Left",adminPassword);
    Panel3b.add("Right",installOptionButton2);
		popuppanel.addComponent(adminPassword,"JDesignerPro Admin password","Enter the Admin password you would like to use to administer JDP");

		mainPanelField.add("Right",Panel3a);
	  mainPanelField.add("Right",Panel3b);

    Panel Panel1 = new Panel();
    Panel1.setLayout(new BorderLayout());

    Panel1.add("West",mainPanelField);
		mainPanel.add("North",Panel1);
  	
  	user.wwwroot = jdp.wwwroot;
  	
    // The status bar is rebuilt with a 40-column read-only TextField in its center in place of its
    // default message components.
    user.mainmsg = new JDPStatusMessage(user);	
    user.mainmsg.remove(user.mainmsg.eastMessage);
    user.mainmsg.remove(user.mainmsg.message);
    user.mainmsg.message = new TextField("",40);
    user.mainmsg.message.setEditable(false);
    user.mainmsg.add("Center",user.mainmsg.message);
    user.cust = new JDPCustomer();

    // The connection URL is read from the path field at construction; setDropConnectionAfter(300)
    // is passed on as it is.
    user.jaggSQL = new JDPJagg(jaggPath.getText());
 		user.jaggSQL.setDropConnectionAfter(300);	
// get a list of data sources
		selectDSN = new JDPSelectDSN();
		// JDPSelectDSN gets the user and mainPanel and then fills its list; the result of loadList
		// decides whether a default source is preselected.
		selectDSN.InitClass(user,mainPanel,"JDPSetup");
		mainPanel.add("Center",selectDSN);	

	boolean listError= false;
	
	boolean success = selectDSN.loadList();

// Create status panel across bottom
	  statusPanel = new Panel();
    statusPanel.setLayout(new BorderLayout());
  
// add mainPanel to a front screen

  basePanel.add("Center",new JDPChiselFramePanel(user,"JDesignerPro Installation",mainPanel,"North"));
  statusPanel.add("Center",user.mainmsg);

	basePanel.add("South",statusPanel);

		// The frame is emptied and rebuilt with the popup and basePanel so that pack sizes it to
		// the finished form.
		hide();
		removeAll();
    add(user.popup);
    add("Center",basePanel);
		pack();

		Toolkit thisTK = Toolkit.getDefaultToolkit();
		Dimension thisSize = thisTK.getScreenSize();
		// Screens larger than 800x600 get an 800x570 window; smaller screens get the full width
		// and the height minus 30.
		if (thisSize.width > 800 && thisSize.height > 600)
			reshape(0,0,800,570);
		else
			reshape(0,0,thisSize.width,thisSize.height-30);
  
  // selectDefaultDSN(true) hides the DSN panel when a known source is found; if the panel stays
  // visible, the Standard and Custom buttons are hidden and the user picks a source on the full
  // form.
  if (success) selectDefaultDSN(true);

	if (selectDSN.isVisible()) {
		installOptionButton1.hide();
		installOptionButton2.hide();
    if (success && !listError) user.mainmsg.setStatusMsg("Select or enter a Datasource/Database name and press the Install button.",0);
	}

	layout();		
	paintAll(getGraphics());

 		show();			

	// set focus to the first field to fill in
		
	if (selectDSN.dataSources.countItems() <= 0) {
    if (!JDPJagg.useJaggServer) {
			jaggPath.requestFocus();
			jaggPath.selectAll();
    } else  {	
		  user.u.cursor(adminUsername);
    }
  } else {
		
	  user.u.cursor(adminUsername);
  }

	if (listError)
		user.mainmsg.setStatusMsg("Check that JaggServer is running and DOMAIN= setting is correct in JDesignerPro.ini.",0);

	// Registers this frame in user.gParm as a ("Setup", frame) pair.
	Vector v = new Vector();
  v.addElement("Setup");
  v.addElement(this);
	user.gParm.addElement(v);

  }
  
  /**
   * Returning true consumes the event under the AWT 1.0 event model. Key presses and action events
   * break out of the switch into the handling below; mouse movement goes to the popup help.
   */
  public boolean handleEvent(Event event) {
  	
  	switch (event.id) {
  		case Event.WINDOW_DESTROY:
 				dispose();
 				JDPJagg.cleanUp();
    		if (JDesignerPro.executable) System.exit(0);
    		return true;

  		case Event.KEY_PRESS:
  			break;

  		case Event.MOUSE_MOVE:
  		case Event.MOUSE_ENTER:
  		case Event.MOUSE_EXIT:
  			// Coordinates are shifted into basePanel space before posting, as the popup panel
  			// lives inside basePanel; false lets the event continue its normal path.
  			event.x -= basePanel.bounds().x;
  			event.y -= basePanel.bounds().y;
  			if (popuppanel != null) popuppanel.postEvent(event);
  			return false;
    		
		  case Event.ACTION_EVENT:
				break;
			
			default:
				return false;
  	}

	// action and key press events get here
  	
  	if (event.id == Event.ACTION_EVENT && event.target instanceof JDPButton) {
  		String title = (String)event.arg;
  		
  		// The typed admin username is copied into the customer record before any button is acted
  		// on.
  		user.cust.username = adminUsername.getText();
  		
  		if (title.equals("Apply")) {
    		// Apply replaces the connection with one built from the edited path, reloads the list
    		// and preselects a known source without hiding the DSN panel.
    		user.jaggSQL = new JDPJagg(jaggPath.getText());
 				user.jaggSQL.setDropConnectionAfter(300);	
   
	      selectDSN.clearList();
			  selectDSN.loadList();  
        selectDefaultDSN(false);
      }
      
  		// Custom reveals the full DSN form and resizes like the constructor, except that small
  		// screens get the full height.
  		if (title.trim().equals("Custom Installation")) {
    		installOptionButton1.hide();
    		installOptionButton2.hide();
				selectDSN.show();	

		  	Toolkit thisTK = Toolkit.getDefaultToolkit();
		  	Dimension thisSize = thisTK.getScreenSize();
        if (thisSize.width > 800 && thisSize.height > 600)
      	  reshape(0,0,800,570);
  	    else
      	  reshape(0,0,thisSize.width,thisSize.height);
    		layout();	
    		paintAll(getGraphics());
    		
    		user.mainmsg.setStatusMsg("Select or enter a Datasource/Database name and press the Install button.",0);
  		}  	
  
  		if (title.trim().equals("Install JDP") || 
  				title.trim().equals("Standard Installation")) {
     	  
    		// Both admin fields must be non-empty; each check returns early with a prompt.
    		if (adminUsername.getText().compareTo("") == 0) {
        	user.mainmsg.setStatusMsg("Please enter the desired Administration Username.",10);		
      	  return true;
    		}  	  

    		if (adminPassword.getText().compareTo("") == 0) {
        	user.mainmsg.setStatusMsg("Please enter the desired Administration Password.",10);		
      	  return true;
    		}  	  
  	  
      	user.mainmsg.clearStatusMsg();	
        user.mainmsg.setStatusMsg("Connecting to database...",0);		
        // An empty connect string is first built from the DSN fields; if setNewDSN returns false
        // the handler stops there.
        if (selectDSN.connectstring.getText().compareTo("") == 0)
          selectDSN.buildConnectString();
        if (!selectDSN.setNewDSN()) {
      	  return true;
        }  
      
        if (selectDSN.datasource.getText().length() <= 0) {
        	user.mainmsg.setStatusMsg("Please choose a data source where you would like JDesignerPro Installed.",10);		
      	  return true;
    		}  	  

				try { 	
				 	// The three steps run in order, each only after the previous succeeded:
				 	// createDatabase sets dbtype and connectString and extends IniContents,
				 	// insertRecords needs dbtype, and writeIniFile writes IniContents. A failed
				 	// step leaves the window open with its status message.
				 	if (createDatabase()) {
			   		if (insertRecords()) {
			   		  if (writeIniFile()) {
			   		  
              // we were already able to write to table, dont need to sign on with an invoke
              // just need to set up the jdpuser array and load the system
              
              target.user = new JDPUser[1];
              // After success the main program gets a one-element user array holding the admin
              // credentials and loads the new system with the CGI path and connectString; the
              // login panel then receives the same credentials and a posted OK event.
              target.user[0] = new JDPUser();
              target.user[0].cust = new JDPCustomer();
              target.user[0].cust.username = adminUsername.getText();
              target.user[0].cust.password = adminPassword.getText();
              target.user[0].loginMessage = user.mainmsg;
              target.getSystem(target.JDPSystem,jaggPath.getText()+" "+connectString);
        	  
              target.login.username.setText(adminUsername.getText()); 
              target.login.password.setText(adminPassword.getText()); 
              Event e = new Event(target.login.okButton,Event.ACTION_EVENT,"OK");
              target.login.postEvent(e);   // post OK to the login panel with the admin values
          
              target.login.mainmsg.setStatusMsg("Starting Enterprise Server...",0);	
							// The start function of JDPSubsystemMgr is invoked through the setup's
							// own connection before the frame is disposed.
							user.jaggSQL.invoke("JDPSubsystemMgr","start");
									
				        dispose();
				      }
			   	  } 				 	
				}  
        } catch (InterruptedException e) {
        }						

        return true;
  		}

			if (title.trim().equals("Exit Setup")) {
 				dispose();
 				JDPJagg.cleanUp();
    		if (JDesignerPro.executable) System.exit(0);
    		return true;
  		}
  		
  		// Any other button label is consumed with no further action.
  		return true;
  	} else 
  	
 	if (event.id == Event.ACTION_EVENT && event.target instanceof MenuItem) {
  		String item = (String)event.arg;
  		if (item.equals("About JDP...")) {
    	  	// About creates two-slot process arrays and starts process 1 with the status bar.
    	  	user.process = new JDPProcessThread[2];
  				user.processStatus = new int[2];
				user.startProcess(1,user.mainmsg);
  		}	

  		if (item.equals("Quit")) {
 				dispose();
 				JDPJagg.cleanUp();
    		if (JDesignerPro.executable) System.exit(0);
  		}	
  		
  		return true;
  	}

	// test for tab events
	if (event.key == Event.TAB) {
    if (event.target.equals(jaggPath)) {
      user.u.cursor(adminUsername);
      return true;
     } else if (event.target.equals(adminUsername)) {
      user.u.cursor(adminPassword);
      return true;
     } else if (selectDSN.isVisible()) {
      if (event.target.equals(adminPassword)) {
        user.u.cursor(selectDSN.userid);
        return true;
      }   
     } else if (event.target.equals(adminPassword)) {
      user.u.cursor(adminUsername);
      return true;
    }
		return true;
  	}

  	return false;
  }
  
  /**
   * Searches the loaded data sources in a fixed priority: "JDesignerPro DB3", then "JDesignerPro
   * DB", then the first of the two remaining known names in list order. A match fills the DSN
   * fields; with doview true it also hides the DSN panel, packs and moves the window for the short
   * Standard/Custom form. With no match nothing is changed.
   */
  void selectDefaultDSN(boolean doview) {
  //autoselect a known datasource and its defaults
   boolean found = false;  
   // Both JDesignerPro entries select the first driver and prefix, use the source name as suffix
   // and show the "jdbc:odbc:" card.
   for (int i=0;i < selectDSN.dataSources.countItems();i++) {
    if (selectDSN.dataSources.getItem(i).equals("JDesignerPro DB3")) {
      found = true;
      
  		selectDSN.datasource.setText("JDesignerPro DB3");
      selectDSN.jdbcdriver.select(0);
      selectDSN.jdbcprefix.select(0);
      selectDSN.jdbcsuffix.setText("JDesignerPro DB3");
  		selectDSN.jdbcsuffixC.select("JDesignerPro DB3");
      selectDSN.dataSources.select(i);	
    	selectDSN.dataSources.makeVisible(i);
    	if (doview) {
  			 ((CardLayout)selectDSN.jdbcsuffixPanel.getLayout()).show(selectDSN.jdbcsuffixPanel,"jdbc:odbc:");	
    		selectDSN.hide();
    		
    		pack();	       		
    		move(60,70);
  
    		if (target.NDSPath == null) {
    	  	user.mainmsg.setStatusMsg("Enter an administrator password and select installation type.",0);		
  			} else {
    	 		user.mainmsg.setStatusMsg("Enter your NDS Administrator username and password.",0);		
  			}
     } else {
    	 		user.mainmsg.setStatusMsg("Select a database in which to install the JDP system tables.",0);		
     }

      break;
    }
	}
  	
	// Runs only when the DB3 entry was not in the list.
	if (!found) {
   for (int i=0;i < selectDSN.dataSources.countItems();i++) {
    if (selectDSN.dataSources.getItem(i).equals("JDesignerPro DB")) {
      found = true;
      
  		selectDSN.datasource.setText("JDesignerPro DB");
      selectDSN.jdbcdriver.select(0);
      selectDSN.jdbcprefix.select(0);
      selectDSN.jdbcsuffix.setText("JDesignerPro DB");
  		selectDSN.jdbcsuffixC.select("JDesignerPro DB");
      selectDSN.dataSources.select(i);	
    	selectDSN.dataSources.makeVisible(i);
    	if (doview) {
  			 ((CardLayout)selectDSN.jdbcsuffixPanel.getLayout()).show(selectDSN.jdbcsuffixPanel,"jdbc:odbc:");	
    		selectDSN.hide();
    		
    		pack();	       		
    		move(60,70);
  
    		if (target.NDSPath == null) {
    	  	user.mainmsg.setStatusMsg("Enter an administrator password and select installation type.",0);		
  			} else {
    	 		user.mainmsg.setStatusMsg("Enter your NDS Administrator username and password.",0);		
  			}
     } else {
    	 		user.mainmsg.setStatusMsg("Select a database in which to install the JDP system tables.",0);		
     }

      break;
    }

   }
 }  	

	if (!found) {
   // In this last pass each known name ends the method with return, so whichever appears first in
   // the list wins; both show the "other" suffix card and pick driver and prefix by fixed index.
   for (int i=0;i < selectDSN.dataSources.countItems();i++) {
    if (selectDSN.dataSources.getItem(i).equals("Cloudscape")) {
  		selectDSN.datasource.setText("Cloudscape");
      // Driver and prefix index 8 and the suffix "JDP1" are fixed for this entry.
      selectDSN.jdbcdriver.select(8);
      selectDSN.jdbcprefix.select(8);
      selectDSN.jdbcsuffix.setText("JDP1");
  		selectDSN.jdbcsuffixC.select(0);
      selectDSN.dataSources.select(i);	
    	selectDSN.dataSources.makeVisible(i);
      if (doview) {
    			((CardLayout)selectDSN.jdbcsuffixPanel.getLayout()).show(selectDSN.jdbcsuffixPanel,"other");	
      	selectDSN.hide();
      	
      	pack();	       		
      	move(60,70);
    
    		if (target.NDSPath == null) {
      	  user.mainmsg.setStatusMsg("Enter an administrator password and select installation type.",0);		
    		} else {
      	 	user.mainmsg.setStatusMsg("Enter your NDS Administrator username and password.",0);		
    		}
      } else {
      	 	user.mainmsg.setStatusMsg("Select a database in which to install the JDP system tables.",0);		
      }
      return;    		
    } else if (selectDSN.dataSources.getItem(i).equals("Oracle")) {
    		selectDSN.datasource.setText("Oracle");
      selectDSN.jdbcdriver.select(2);
      selectDSN.jdbcprefix.select(2);
      selectDSN.jdbcsuffix.setText("@"+user.JDesignerPro.JDPDomain.substring(7,(user.JDesignerPro.JDPDomain.length()-1))+":1521:ORCL");  	    
      selectDSN.jdbcsuffixC.select(0);
      selectDSN.userid.setText("system");
      selectDSN.password.setText("manager");
    		selectDSN.dataSources.select(i);	
    	selectDSN.dataSources.makeVisible(i);
      if (doview) {
    			((CardLayout)selectDSN.jdbcsuffixPanel.getLayout()).show(selectDSN.jdbcsuffixPanel,"other");	
    		selectDSN.hide();
    		
    		pack();	       		
    		move(60,70);
  
    		if (target.NDSPath == null) {
    	  	user.mainmsg.setStatusMsg("Enter an administrator password and select installation type.",0);		
  			} else {
    	 		user.mainmsg.setStatusMsg("Enter your NDS Administrator username and password.",0);		
  			}
      } else {
      	 	user.mainmsg.setStatusMsg("Select a database in which to install the JDP system tables.",0);		
      }
      return;
    }
	}
  }
  }  	
}
