/*
 * Upgrades a JDesignerPro installation from a stored version (old) to a running one (latest). It
 * edits the JDPMenu, JDPSystemDef and JDPDataSrc tables, moves project files, and rewrites the
 * object-tree property files. All the work runs inside the constructor. It first picks column type
 * names for the database in setProperties, then runs menu additions that check for existing rows,
 * then the steps gated by version thresholds, then object trees and JDBC sources. Last, it writes
 * the current version into JDPSystemDef. Every database or file action goes through
 * user.jaggSQL.execSQL: runSQL wraps it to log a failure without stopping, and file actions use
 * FCTN/FCTNP to name a function and its parameter.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/**
* JDPVersionUpdate class
* update class - make version specific changes to system and user objects
*/
public class JDPVersionUpdate {
/**
 * Session object that every step reads: jaggSQL runs the statements, JDPSystem scopes most menu
 * rows, and loginMessage shows progress. loginMessage is null-checked in most places.
 */
JDPUser user;
/**
 * Copies of the constructor's version arguments; the constructor itself compares its parameters,
 * not these fields.
 */
float oldVersion;
float newVersion;
/**
 * Data source type string filled by setProperties. It is passed to JDPUtils.check4Table and
 * written as the sourcetype of the current DSN's JDPDataSrc row.
 */
String dbtype = "";
/**
 * Column type names used when building CREATE TABLE text; setProperties overrides these defaults
 * per database. inttype is never reassigned in this class, so font size columns in
 * updateSystemTable are always declared int.
 */
String memotype = "text";
String datetype = "date";
String floattype = "float";
String inttype = "int";
/**
 * Nullability suffix for column definitions; setProperties empties it for the FoxPro types.
 */
String nullstring = " NULL";
/**
 * Date literal for 1 Jan 1990 in the syntax of the current database, set by setProperties. Its
 * default is the quoted string '01/01/90'.
 */
String tempdate;


	  /************************************************************
	   * SETUP JDBC SOURCES
	   ************************************************************/
	  boolean setupJDBCSources() {
	   // Fills JDPDataSrc with the current connection and, when a Jagg directory is known, one
	   // ODBC-bridge row per data source the server lists. It then reloads the list into jaggSQL.
	   // The probe SELECT picks the path: rc > 0 means rows already exist and nothing changes. rc
	   // < 0 means the query failed, so the table is dropped and recreated with all seven columns.
	   // rc == 0 means the table exists but is empty, so rows are added without recreating it.
	   String sql = "SELECT jdbcdriver,jdbcdirect FROM JDPDataSrc";
	   Vector rp = new Vector();
	   int rc = user.jaggSQL.execSQL(sql,rp);
	   if (rc > 0) return true;
	   if (user.loginMessage != null) user.loginMessage.setStatusMsg("Setting up JDBC datasources...", 0);
	   if (rc < 0) {
        sql = "DROP TABLE JDPDataSrc";
        Vector rp0 = new Vector();
        // The drop result is not checked, because the failed probe may mean the table is absent
        // rather than lacking columns.
        rc = user.jaggSQL.execSQL(sql,rp0);
		  sql = "CREATE TABLE JDPDataSrc ("; 
        sql = sql + "sourcename char(50), ";
        sql = sql + "jdbcdriver char(100), ";
        sql = sql + "jdbcprefix char(100), ";
        sql = sql + "jdbcsuffix char(100), ";
        sql = sql + "conparms char(100), ";
        sql = sql + "sourcetype char(50), ";
        sql = sql + "jdbcdirect char(3))";
        runSQL(sql);
	   }
      Vector v = new Vector();
      String jggCommand;
		// The function parameter is cleared so the INSERT below runs as an SQL statement.
		user.jaggSQL.setFCTNP("");
		sql = "INSERT INTO JDPDataSrc (sourcename, jdbcdriver, jdbcprefix, jdbcsuffix, conparms, sourcetype, jdbcdirect) ";
		// The current connection's own row: DSN, driver, prefix, suffix and connection string all
		// come from jaggSQL, with sourcetype set to dbtype and jdbcdirect set to 'No'.
		sql = sql + "VALUES('" + user.jaggSQL.getDSN() + "','" + user.jaggSQL.getJdbcDriver() + "','";
		sql = sql + user.jaggSQL.getJdbcPrefix() + "','" +  user.jaggSQL.getJdbcSuffix() + "','" + user.jaggSQL.getCSTR() + "','" + dbtype + "',";
		sql = sql + "'No')";
		runSQL(sql);
      // The listing runs only when JDPJaggDir is set. Otherwise v stays empty, the loop below adds
      // nothing, and JDPDataSrc holds just the current DSN.
      if (user.JDesignerPro.JDPJaggDir != null) {
			// With the Jagg server in use, the listing comes from running JDPJagg.exe
			// SQLDataSources as a System function. Otherwise the SQLDataSources function is called
			// with an empty command string.
			if (JDPJagg.useJaggServer) {
	        user.jaggSQL.setFCTN("System");
		     jggCommand = user.JDesignerPro.JDPJaggDir + "JDPJagg.exe SQLDataSources";
			} else {
	        user.jaggSQL.setFCTN("SQLDataSources");
			  jggCommand = "";
			}
         rc = user.jaggSQL.execSQL(jggCommand,v);
      }
      // Result lines hold fields split by the separator jaggSQL reports.
      String sep = user.jaggSQL.getSEP();
      StringTokenizer st;
		// Both function settings are cleared so the INSERTs in the loop run as plain SQL and not
		// as another SQLDataSources call.
		user.jaggSQL.setFCTNP("");
		user.jaggSQL.setFCTN("");
		for (int i = 0;i < v.size();i++) {
         String sourceLine = (String)v.elementAt(i);
         if (sourceLine == null) continue;
         if (sourceLine.trim().compareTo("") == 0) continue;
         st = new StringTokenizer(sourceLine);
			// The first field is the source name and the second is written as its sourcetype. Each
			// non-blank line must hold both, or nextToken throws NoSuchElementException. For
			// example, with a comma separator, "Pubs,Access" gives strsrc1 "Pubs" and strsrc2
			// "Access".
			String strsrc1 = st.nextToken(sep).trim();
         String strsrc2 = st.nextToken(sep).trim();
         // The current DSN is skipped because its row was already inserted above with its own
         // driver details. Both sides are trimmed before comparing.
         if (!strsrc1.equals(user.jaggSQL.getDSN().trim())) {
				sql = "INSERT INTO JDPDataSrc (sourcename, jdbcdriver, jdbcprefix, jdbcsuffix, conparms, sourcetype, jdbcdirect) ";
				// Listed sources get the JDBC-ODBC bridge driver, prefix jdbc:odbc:, the source
				// name as jdbcsuffix and empty conparms. "Pubs" is stored with prefix jdbc:odbc:
				// and suffix Pubs.
				sql = sql + "VALUES('" + strsrc1 + "','" + "sun.jdbc.odbc.JdbcOdbcDriver" + "','";
				sql = sql + "jdbc:odbc:" + "','" +  strsrc1 + "','','" + strsrc2 + "',";
				sql = sql + "'No')";
		      runSQL(sql);
			}
		}
	   // The list is reloaded so the rows just written are visible through jaggSQL.
	   user.jaggSQL.loadJdbcDataSources();
	   return true;
	  }

	   /************************************************************
	   * 2.3
	   ************************************************************/
		boolean updateTo2_3() {
      // Repoints the welcome page entry to JDPWelcome and removes two JDPToolMain options, all
      // scoped to this system.
      String sql;
      int rc;
          sql = "UPDATE JDPMenu SET menuobject = 'JDPWelcome' WHERE menuname = 'Main' AND menuparm = 'Docs/JDesignerPro.htm' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
          // rc is the count runSQL passes back, so 0 means the Main menu update matched no row;
          // the same change is then tried on the System menu entry. A failed update (rc < 0) tries
          // neither.
          if (rc == 0) {
             sql = "UPDATE JDPMenu SET menuobject = 'JDPWelcome' WHERE menuname = 'System' AND menuparm = 'Docs/JDPSystemMain.htm' AND JDPSystem = '" + user.JDPSystem + "'";
             runSQL(sql);
          }
			 // Remove IDE option from tool menu
          sql = "DELETE FROM JDPMenu WHERE menuname = 'JDPToolMain' AND menuobject = 'JDPScreenBuild' AND menuparm = '6 IDE' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
			 // Remove View Module option from tool menu
          sql = "DELETE FROM JDPMenu WHERE menuname = 'JDPToolMain' AND menudesc = 'View Module' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
	       return true;
	  }

	  /************************************************************
	   * CONSTRUCTOR
	   ************************************************************/
	  JDPVersionUpdate(JDPUser u,float old,float latest) {
	     // Runs the whole upgrade during construction, and the order of calls matters. The
	     // existence-checked menu additions come first, so that the later 2.1 and 2.2 renames also
	     // reach rows they just inserted, for example 'View Finished Product' becoming 'Preview'.
	     // For old 2.2 and latest 3.0: menus are added, 2.1 and 2.2 are skipped, 2.3 and its
	     // samples run, then 2.5, object trees, JDBC sources, JDPSetupJedi, JDPSetupSvr, the 3.0
	     // sample regrouping and updateTo3_0, then the version stamp.
	     user = u;
		  oldVersion = old;
		  newVersion = latest;
        // Without a data source type no step runs and the version number is not stamped.
        if (!setProperties()) return;
		  int rc;
        user.JDesignerPro.getServerPlatform();
		  // A latest of 0 requests only the JDPSystemDef rebuild, with no menu or version changes.
		  if (latest == 0.0f) {
		     updateSystemTable();
			  return;
		  }
        // Each of these inserts rows only after its own probe finds none, so running them on an
        // already-updated system adds no duplicates.
        if (old < latest) {
		     addToolMenu();
           updateMenuOptions();
           addAppBuilderMenu();
			  addSamplesMenu();
		  }

	     // The thresholds are float comparisons against the stored version, so an install at 2.2
	     // satisfies old < 2.3, old < 2.5 and old < 3.0, but not old < 2.1 or old < 2.2.
	     if (old < 2.1f) { // updatedTo 2.1
	        updateTo2_1();
	     }
	     if (old < 2.2f) { // updatedTo 2.2
	        updateTo2_2();
	     }
	     if (old < 2.3f) { // updatedTo 2.3
	        updateTo2_3();
	        addSamplesMenu2_3();
        }
	     if (old < 2.5f) { // updatedTo 2.5
	        updateTo2_5();
	     }
        // Project files move only for installations older than 2.1, after all menu steps for those
        // versions have run.
        if (old < 2.1f) {
           moveProjects();
        }
		  // Object trees and JDBC data sources are refreshed only when the version actually rises.
		  if (old < latest) {
            updateObjectTrees(old ,latest);
            setupJDBCSources();
		  }
		  if (latest == 0.0f) updateSystemTable();
        // JDPSetupJedi is constructed on every path that reaches here, whatever the versions.
        new JDPSetupJedi(user);
		  if (old < 3.0f) new JDPSetupSvr(user);
        // addSamplesMenu3_0 regroups the example rows that addSamplesMenu, addSamplesMenu2_3 and
        // updateTo2_5 inserted, so it must follow them. updateTo3_0 then renames entries that
        // updateTo2_5 added.
        if (old < 3.0f) {
			  addSamplesMenu3_0();
           updateTo3_0();
		  }

        // The stored version is JDesignerPro.actualversion, not the latest argument. If the update
        // fails, the SQL error is reported through setSqlMessage.
        String sql = "UPDATE JDPSystemDef SET versionnum = '" + JDesignerPro.actualversion.trim() + "' WHERE JDPSystem = '" + 
           user.JDesignerPro.JDPSystem.trim() + "'";
        Vector rp = new Vector();
        rc = user.jaggSQL.execSQL(sql,rp);
        if (rc < 0) {
           user.u.setSqlMessage(user.jaggSQL,sql);
           return;
        }
	 }

	  /************************************************************
	   * RUN AN SQL STATEMENT
	   ************************************************************/
	  int runSQL(String sql) {
	   // Runs a statement whose failure should be reported but not stop the upgrade. A negative rc
	   // prints the statement and a failure line to the console and posts a status message. rc
	   // comes back unchanged, and callers read it as a row count: 0 means no rows and a negative
	   // value means failure.
	   Vector rp = new Vector();
	   int rc = user.jaggSQL.execSQL(sql,rp);
      if (rc < 0) {
        System.out.println(sql);
        System.out.println("SQL Failed - Installation terminated");
        user.loginMessage.setStatusMsg("Update Failed - see Java Console", 30);
      }
	   return rc;
	  }

	   /************************************************************
	   * 3.0
	   ************************************************************/
		boolean updateTo3_0() {
       	 // Adds the SQL Interactive tool, help index tables and unique indexes, and points help
       	 // entries at JDPHelpBrowser. On a Jagg server it also submits a help text indexing job.
       	 if (user.loginMessage != null) user.loginMessage.setStatusMsg("Updating Menus...", 0);
		    // This probe has no JDPSystem filter, so a JDPSQLWizard row under any system
		    // suppresses the insert. rc <= 0 makes a failed probe insert as well.
		    String sql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPToolMain' AND menuobject = 'JDPSQLWizard'";
          Vector rp = new Vector();
          int rc = user.jaggSQL.execSQL(sql,rp);
          if (rc <= 0) {
		       sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
           	 sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	           sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         	 sql = sql + "VALUES('" + user.JDPSystem + "','JDPToolMain',11," ;
         	 sql = sql + "'P','JDPSQLWizard','SQLOnly', "; 
         	 sql = sql + "'SQL Interactive'," ;
         	 sql = sql + "'A'," ;
   	        sql = sql + "'Black', ";
	           sql = sql + "'LightGray'," ;
	           sql = sql + "'*ALL','', " ;
	           sql = sql + "'','', ";
	           sql = sql + "'',0,0,0,0,0)" ;
	           runSQL(sql);
			 }
       	 // Each table is created only when check4Table reports it missing.
       	 if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPKeyWd")) {
	          sql = "CREATE TABLE JDPKeyWd "; 
   	       sql = sql + "(keyword char(30), docindex char(200))";
	          runSQL(sql);
			 }
       	 if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPDocIx")) {
	          sql = "CREATE TABLE JDPDocIx "; 
   	       sql = sql + "(docindex int, filename char(50), title char(200))";
	          runSQL(sql);
			 }
          // The index statements run unconditionally. If one fails, runSQL logs it and the
          // remaining statements still run.
          sql = "CREATE UNIQUE INDEX JDPSysDX ON JDPSystemDef ";
          sql = sql + "(JDPSystem)";
          runSQL(sql);
          sql = "CREATE UNIQUE INDEX JDPMenuX ON JDPMenu ";
          sql = sql + "(JDPSystem, menuname, menunum)";
          runSQL(sql);
          sql = "CREATE UNIQUE INDEX JDPMenuAX ON JDPMenuAuth ";
          sql = sql + "(JDPSystem, userid)";
          runSQL(sql);
          sql = "CREATE UNIQUE INDEX JDPUserX ON JDPUser ";
          sql = sql + "(userid)";
          runSQL(sql);
          // The Main manual entry matched here is the one updateTo2_5 inserts with JDPBrowserCtl
          // and Docs/jdpmanual.htm.
          sql = "UPDATE JDPMenu SET menuobject = 'JDPHelpBrowser' WHERE menuobject = 'JDPBrowserCtl' AND menuname = 'Main' AND menuparm = 'Docs/jdpmanual.htm' AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);
          sql = "UPDATE JDPMenu SET menuobject = 'JDPHelpBrowser' WHERE menuobject = 'JDPBrowserCtl' AND menuname = 'JDPAppBuilder' AND menudesc = 'Help' AND JDPSystem = '" + user.JDPSystem + "'";
		    runSQL(sql);
          sql = "UPDATE JDPMenu SET menuobject = 'JDPHelpBrowser' WHERE menuobject = 'JDPBrowserCtl' AND menuname = 'System' AND menudesc = 'Help' AND JDPSystem = '" + user.JDPSystem + "'";
		    runSQL(sql);
          sql = "UPDATE JDPMenu SET menuobject = 'JDPHelpBrowser' WHERE menuobject = 'JDPBrowser' AND menuname = 'JDPToolMain' AND menudesc = 'Help' AND JDPSystem = '" + user.JDPSystem + "'";
		    runSQL(sql);
          // Renames the JDPSupportApp entry that updateTo2_5 adds as 'Support'.
          sql = "UPDATE JDPMenu SET menudesc = 'Free Support' WHERE menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "' AND menuobject = 'JDPSupportApp'";
		    runSQL(sql);
		    if (JDPJagg.useJaggServer) {
            user.jaggPath = user.JDesignerPro.JDPJaggPath;
			   user.loginMessage.setStatusMsg("Waiting for Enterprise Server to start...",0);
			   try {
			      // Waits 18 seconds before the first job submission.
			      Thread.sleep(18000);
			   } catch(Exception e){}
				// The customer's username is swapped to JDPSubsystemMgr only for the submission
				// and put back after the retry loop, whether or not a job name came back.
				if (user.cust == null) user.cust = new JDPCustomer();
            String sysuser = user.cust.username;
            user.cust.username = "JDPSubsystemMgr";
  				JDPRMIConnection rp1 = new JDPRMIConnection(user);
   			String jobname = "Index Help Files";
      		String aplctn = "QIMMED";
				String jobtype = "C";
      		String methodname = "JDPIndexHelpText";
                String str1 = "JDPSubsystemMgr,JDPJob";
                String str2 = "JDPSubsystemMgr,JDPJob";
   			int batchsev = 1;
      		int priority = 5;
	  			boolean logjob = false;
  				String emailaddress = "";
  				String email1 = "";
  				String frequency = "F";
                // A null job name counts as a failed submission and triggers the retry loop below.
                String jobn = rp1.submitJob(aplctn,jobname,jobtype,methodname,str1,str2,batchsev,
   				                            priority,logjob,-1,emailaddress,email1,frequency);
                int numt = 0;
                // retry the submission up to 6 times
                while (jobn == null) {
					   // numt is tested before it increments. The loop therefore makes at most six
					   // retries three seconds apart, seven attempts in all, and breaks when numt
					   // reaches 6.
					   if (numt++ >= 6) break;
			         try {
				         Thread.sleep(3000);
			         } catch(Exception e){}
                   jobn = rp1.submitJob(aplctn,jobname,jobtype,methodname,str1,str2,batchsev,
  				                         priority,logjob,-1,emailaddress,email1,frequency);
				}
				user.cust.username = sysuser;
				// The status message and a three second pause appear only when a job name came
				// back.
				if (jobn != null) {
				  user.loginMessage.setStatusMsg("Help Text Indexing Job submitted...", 0);
			     try {
				     Thread.sleep(3000);
			     } catch(Exception e){}
				}
			}
	      return true;
	  }

	   /************************************************************
	   * ADD TOOL MENU
	   ************************************************************/
		boolean addToolMenu() {
		 // Adds the Tools submenu under Main, with Help and Database Maintenance entries, when
		 // this system has no JDPToolMain rows. Only rc == 0 inserts, so a failed probe adds
		 // nothing.
		 String sql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPToolMain' AND JDPSystem = '" + user.JDPSystem + "'";
		 int rc = runSQL(sql);
		 if (rc == 0) {
         if (user.loginMessage != null) user.loginMessage.setStatusMsg("Updating Menus...", 0);
	      // Column order in every JDPMenu INSERT in this class: system, parent menuname, menunum,
	      // menutype, menuobject, menuparm, menudesc, status 'A', text and tab colours, menuauth1
	      // ('ADMIN' or '*ALL'), four empty auth columns and five zero levels.
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         // A type 'M' row under Main at 21. Its menuobject JDPToolMain is the menuname given to
         // the rows inserted next, which ties them to this entry.
         sql = sql + "VALUES('" + user.JDPSystem + "','Main',21," ;
         sql = sql + "'M','JDPToolMain','', "; 
         sql = sql + "'Tools'," ;
         sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'ADMIN','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      // The first failed insert returns false and leaves earlier rows in place. The
	      // constructor does not read the result.
	      if (rc < 0) return false;
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         sql = sql + "VALUES('" + user.JDPSystem + "','JDPToolMain',0," ;
         // Help sits at menunum 0 using JDPBrowser; updateTo3_0 later changes this Help entry to
         // JDPHelpBrowser.
         sql = sql + "'P','JDPBrowser','Docs/JDPToolMain.htm', "; 
         sql = sql + "'Help'," ;
         sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      if (rc < 0) return false;
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         sql = sql + "VALUES('" + user.JDPSystem + "','JDPToolMain',1," ;
         sql = sql + "'P','JDPDatabaseMaint','', "; 
         sql = sql + "'Database Maintenance'," ;
   		  sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      if (rc < 0) return false;
		}
	   return true;
	  }

	   /************************************************************
	   * ADD APP BUILDER MENU
	   ************************************************************/
		boolean addAppBuilderMenu() {
		 // A JDPLayoutMgr row under JDPAppBuilder marks the submenu as present. Without one, the
		 // submenu entry under Main and its Help, Layout Manager and View entries are inserted.
		 String sql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "' AND menuobject = 'JDPLayoutMgr'";
		 int rc = runSQL(sql);
		 if (rc == 0) {
         if (user.loginMessage != null) user.loginMessage.setStatusMsg("Updating Menus...", 0);
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         // Main entry at 18 limited to ADMIN, whose menuobject names the JDPAppBuilder rows below.
         sql = sql + "VALUES('" + user.JDPSystem + "','Main',18," ;
         sql = sql + "'M','JDPAppBuilder','', "; 
         sql = sql + "'Application Builder'," ;
         sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'ADMIN','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      if (rc < 0) return false;
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         sql = sql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',0," ;
         sql = sql + "'P','JDPBrowserCtl','Docs/JDPAppBuilderHelp.htm', "; 
         sql = sql + "'Help'," ;
         sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      if (rc < 0) return false;
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         // For installs older than 2.1, updateTo2_1 later renames this 'Layout Manager'
         // description to 'Application Builder'.
         sql = sql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',2," ;
         sql = sql + "'P','JDPLayoutMgr','', "; 
         sql = sql + "'Layout Manager'," ;
   		  sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      if (rc < 0) return false;
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         sql = sql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',3," ;
         // Type 'B' with empty object and parm. updateTo2_2 later renames its description to
         // 'Preview'.
         sql = sql + "'B','','', "; 
         sql = sql + "'View Finished Product'," ;
   		  sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
	      if (rc < 0) return false;
		}
	   return true;
	  }

    
      /************************************************************
	   * ADD SAMPLES MENU
	   ************************************************************/
		boolean addSamplesMenu() {
		 // The JDPExamples row under JDPAppBuilder marks the Examples submenu as present. Without
		 // one, the submenu entry and the first set of samples are inserted.
		 String sql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "' AND menuobject = 'JDPExamples'";
		 int rc = runSQL(sql);
		 if (rc == 0) {
         if (user.loginMessage != null) user.loginMessage.setStatusMsg("Creating Examples Menu...", 0);
         user.JDesignerPro.getServerPlatform();
			int menunum = 0;
	      sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         // Examples entry at 30 under JDPAppBuilder. Its result is not checked, so the samples are
         // inserted even if this row fails.
         sql = sql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',30," ;
         sql = sql + "'M','JDPExamples','', "; 
         sql = sql + "'Examples'," ;
         sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      rc = runSQL(sql);
			// Samples take menunum 2 to 32, mostly even. The last argument decides platform: true
			// entries such as Alpha Paging Merge are added only on a Windows server, false ones
			// such as Component DragDrop always.
			menunum = 2;
   	   createSampleMenu(0,"Alpha Paging Merge","AlphaMerge",menunum,true);
			menunum = 4;
   	   createSampleMenu(0,"Simple Alpha Paging","SimplePaging",menunum,true);
			menunum = 6;
   	   createSampleMenu(0,"Component DragDrop","CompDragAndDrop",menunum,false);
			menunum = 8;
   	   createSampleMenu(0,"File DragDrop","FileDragAndDrop",menunum,false);
			menunum = 9;
   	   createSampleMenu(0,"Tree DragDrop","TreeDragAndDrop",menunum,false);
			menunum = 10;
   	   createSampleMenu(0,"Email Merge","EmailMerge",menunum,true);
			menunum = 12;
   	   createSampleMenu(0,"Simple Email","SimpleEmail",menunum,false);
			menunum = 14;
   	   createSampleMenu(0,"FilePicker","FilePicker",menunum,false);
			menunum = 16;
   	   createSampleMenu(0,"Html Loader","HtmlLoader",menunum,true);
			menunum = 18;
   	   createSampleMenu(0,"Instances","SimpleInstance",menunum,false);
			menunum = 20;
   	   createSampleMenu(0,"Popup Menu","PopupMenu",menunum,false);
			menunum = 22;
   	   createSampleMenu(0,"Tree Popup Menu","TreePopupMenu",menunum,false);
			menunum = 24;
   	   createSampleMenu(0,"Sales Order Inq","SalesOrder",menunum,true);
			menunum = 26;
   	   createSampleMenu(0,"Simple SQL","SampleQuery",menunum,true);
			menunum = 28;
   	   createSampleMenu(0,"Search Panel","SearchPanel",menunum,true);
			menunum = 30;
   	   createSampleMenu(0,"Server Command","ServerCommand",menunum,false);
			menunum = 32;
   	   createSampleMenu(0,"SpreadSheet","SpreadSheet",menunum,false);
		}
	   return true;
	  }

		 /************************************************************
	    * CREATE SAMPLE MENU
	    ************************************************************/
		boolean createSampleMenu(int lvl,String desc,String obj,int num,boolean osok) { 
		 // Inserts one example row without checking for an existing one, so callers guard against
		 // repeats. Level 0 rows go to JDPExamples and level 10 rows to JDPExamples10. The method
		 // returns true even when runSQL reports a failed insert.
		 String menuname = "JDPExamples";
		 if (lvl > 0) menuname = menuname + Integer.toString(lvl);
		 String menutype = "P";
		 String mobj = obj;
		 // A description containing " Menu" but not "Popup" makes a submenu row. "Example Menu1"
		 // and "Server Side Menu" become 'M', while "Tree Popup Menu" and "Popup Menu" stay 'P'.
		 if (desc.indexOf(" Menu") >= 0 && desc.indexOf("Popup") < 0) {
          menutype = "M";
		 }
		 String menunum = Integer.toString(num); 
		 // osok false inserts on any platform; osok true inserts only when
		 // JDesignerPro.serverPlatform starts with "Windows".
		 if (!osok || JDesignerPro.serverPlatform.startsWith("Windows")) {
	      String sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
         sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	      sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
         sql = sql + "VALUES('" + user.JDPSystem + "','" + menuname + "',";
        	sql = sql + menunum + "," ;
         sql = sql + "'" + menutype + "','" + mobj + "','', "; 
         sql = sql + "'" + desc + "'," ;
         sql = sql + "'A'," ;
   		  sql = sql + "'Black', ";
	      sql = sql + "'LightGray'," ;
	      sql = sql + "'*ALL','', " ;
	      sql = sql + "'','', ";
	      sql = sql + "'',0,0,0,0,0)" ;
	      runSQL(sql);
		}
	   return true;
	  }

	   /************************************************************
	   * MOVE BUILDER AND WIZARD PROJECTS FROM JDP Dir to Applications Dir
	   ************************************************************/
		boolean moveProjects() {
         // Renames each builder and wizard project's .jdp and .java files from JDPDirectory into
         // the Applications tree. Builder files go under Users/owner and wizard files under
         // Wizard.
         if (user.loginMessage != null) user.loginMessage.setStatusMsg("Moving Projects...", 0);
		   // With no JDPClassDef table there are no projects to move, and the method reports
		   // success.
		   if (!JDPUtils.check4Table(user.jaggSQL,dbtype,"JDPClassDef")) return true;
         Vector v = new Vector();
         Vector v1 = new Vector();
         String sql = "";
         int rc;
         String sep = user.jaggSQL.getSEP();
		   // BUILDER PROJECTS
		   sql = "SELECT owner,ClassName from JDPClassDef WHERE projtype = 'B' AND JDPSystem = '" + user.JDPSystem + "'";
         rc = user.jaggSQL.execSQL(sql,v);
		   // RENAME BUILDER PROJECTS
         user.jaggSQL.setFCTN("RenameFile");
		   // rc is the row count from the SELECT. A failed query gives a negative rc, so the loop
		   // does not run.
		   for (int i = 0;i < rc;i++) {
			 	user.loginMessage.setStatusMsg("Moving Builder Project " + Integer.toString(i+1) + " of " + Integer.toString(rc) + "..." , 0);
  		      StringTokenizer st = new StringTokenizer((String)v.elementAt(i),sep);
			   String owner = st.nextToken().trim();
			   String proj = st.nextToken().trim();
			   // For example, with JDPDirectory "/jdp/", separator "/", owner "admin" and project
			   // "Orders", FCTNP becomes
			   // "/jdp/Orders.jdp;/jdp/Applications/Users/admin/Orders.jdp;".
			   sql = user.JDesignerPro.JDPDirectory + proj + ".jdp" + ";"; // from
			   sql = sql + user.JDesignerPro.JDPDirectory + "Applications" + JDesignerPro.serverSeparator;  
		 	   sql = sql + "Users" + JDesignerPro.serverSeparator;
		      sql = sql + owner + JDesignerPro.serverSeparator + proj + ".jdp;"; // to
	          user.jaggSQL.setFCTNP(sql);
		      Vector rp = new Vector();
            // The rename result is not checked; the loop goes on to the .java file and then the
            // next project.
            user.jaggSQL.execSQL("",rp);
		      // RENAME CORRELATING JAVA CODE FILE
			   sql = user.JDesignerPro.JDPDirectory + proj + ".java" + ";"; // from
			   sql = sql + user.JDesignerPro.JDPDirectory + "Applications" + JDesignerPro.serverSeparator;  
		 	   sql = sql + "Users" + JDesignerPro.serverSeparator;
		      sql = sql + owner + JDesignerPro.serverSeparator + proj + ".java;"; // to
	          user.jaggSQL.setFCTNP(sql);
		      rp = new Vector();
            user.jaggSQL.execSQL("",rp);
		   }
        // Cleared so the next SELECT runs as SQL rather than as a RenameFile call.
        user.jaggSQL.setFCTN("");
        user.jaggSQL.setFCTNP("");
		   // WIZARD PROJECTS
		   sql = "SELECT owner,ClassName from JDPClassDef WHERE projtype = 'W' AND JDPSystem = '" + user.JDPSystem + "'";
         rc = user.jaggSQL.execSQL(sql,v1);
		   // RENAME WIZARD PROJECTS
         user.jaggSQL.setFCTN("RenameFile");
		   for (int i = 0;i < rc;i++) {
			 	user.loginMessage.setStatusMsg("Moving Wizard Project " + Integer.toString(i+1) + " of " + Integer.toString(rc) + "..." , 0);
  		      StringTokenizer st = new StringTokenizer((String)v1.elementAt(i),sep);
			   // Wizard projects ignore the owner and all land in the shared Applications/Wizard
			   // directory.
			   st.nextToken(); // skip owner
			   String proj = st.nextToken().trim();
			   sql = user.JDesignerPro.JDPDirectory + proj + ".jdp" + ";"; // from
			   sql = sql + user.JDesignerPro.JDPDirectory + "Applications" + JDesignerPro.serverSeparator;  
		 	   sql = sql + "Wizard" + JDesignerPro.serverSeparator;
		      sql = sql + proj + ".jdp;"; // to
	          user.jaggSQL.setFCTNP(sql);
		      Vector rp = new Vector();
            user.jaggSQL.execSQL("",rp);
		      // RENAME CORRELATING JAVA CODE FILE
			   sql = user.JDesignerPro.JDPDirectory + proj + ".java" + ";"; // from
			   sql = sql + user.JDesignerPro.JDPDirectory + "Applications" + JDesignerPro.serverSeparator;  
		 	   sql = sql + "Wizard" + JDesignerPro.serverSeparator;
		      sql = sql + proj + ".java;"; // to
	          user.jaggSQL.setFCTNP(sql);
		      rp = new Vector();
            user.jaggSQL.execSQL("",rp);
		   }
	      return true;
	  }

	   /************************************************************
	   * 2.3 add examples menu for new samples
	   ************************************************************/
		boolean addSamplesMenu2_3() {
			// Continues the example numbering from 34 to 42, after addSamplesMenu's last entry at
			// 32. There is no probe here; the constructor runs this only when old < 2.3.
			int menunum = 34;
   	   createSampleMenu(0,"Printing","HtmlAndExcel",menunum,true);
			menunum = 36;
   	   createSampleMenu(0,"Printing and Email","SimplePrinting",menunum,false);
			menunum = 37;
   	   createSampleMenu(0,"Sales Inquiry","SalesInquiry",menunum,true);
			menunum = 38;
   	   createSampleMenu(0,"Dialogs","DialogExample",menunum,false);
			menunum = 40;
   	   createSampleMenu(0,"EditMasks","MaskEditDemo",menunum,false);
			menunum = 42;
   	   createSampleMenu(0,"Partial Key ResultList","PartialKeyResultList",menunum,true);
	      return true;
	  }

	   /************************************************************
	   * 2.2 JDPMenu changes
	   ************************************************************/
		boolean updateTo2_2() { 
          String sql;
          int rc;
	     // A JDPDeploymentMgr row is either renamed to JDPDeployment or, when none exists (rc ==
	     // 0), a Deployment entry is inserted at 6. A failed probe takes the rename branch.
	     sql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "' AND menuobject = 'JDPDeploymentMgr'";
	     rc = runSQL(sql);
	     if (rc == 0) { 
	        sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
           sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
  	        sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
           sql = sql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',6," ;
           sql = sql + "'P','JDPDeployment','', "; 
           sql = sql + "'Deployment'," ;
           sql = sql + "'A'," ;
     	     sql = sql + "'Black', ";
	        sql = sql + "'LightGray'," ;
   	     sql = sql + "'*ALL','', " ;
   	     sql = sql + "'','', ";
	        sql = sql + "'',0,0,0,0,0)" ;
 	       rc = runSQL(sql);
		  } else { 
           sql = "UPDATE JDPMenu SET menuobject = 'JDPDeployment', menudesc = 'Deployment' WHERE menuobject = 'JDPDeploymentMgr' AND JDPSystem = '" + user.JDPSystem + "'";
           rc = runSQL(sql);
		  }
          // Applies to the 'View Finished Product' row that addAppBuilderMenu inserts.
          sql = "UPDATE JDPMenu SET menudesc = 'Preview' WHERE menudesc = 'View Finished Product' AND menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
		    sql = "UPDATE JDPMenu SET menuobject = 'JDPBrowserCtl' WHERE menuobject = 'JDPBrowser' AND menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
		    // updateMenuOptions may have renamed a JDPMenuMaint row to JDPMenuAddOption earlier in
		    // the run; if that row is under JDPAppBuilder, it is deleted here.
		    sql = "DELETE FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND menuobject = 'JDPMenuAddOption' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
		    sql = "DELETE FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND menuobject = 'JDPAddToHtml' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
		    sql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND menuobject = 'JDPDebugMgr' AND JDPSystem = '" + user.JDPSystem + "'";
          rc = runSQL(sql);
		    // rc <= 0 inserts the Debugger entry both when no row exists and when the probe
		    // failed.
		    if (rc <= 0) { 
	        sql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
           sql = sql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
  	        sql = sql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
           sql = sql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',4," ;
           sql = sql + "'P','JDPDebugMgr','', "; 
           sql = sql + "'Debugger'," ;
           sql = sql + "'A'," ;
     	     sql = sql + "'Black', ";
	        sql = sql + "'LightGray'," ;
   	     sql = sql + "'*ALL','', " ;
   	     sql = sql + "'','', ";
	        sql = sql + "'',0,0,0,0,0)" ;
 	       rc = runSQL(sql);
			}
	      return true;
	  }

	   /************************************************************
	   * 3.0 add examples menu for new samples
	   ************************************************************/
		boolean addSamplesMenu3_0() {
		    // Splits the flat JDPExamples list into five submenus by menunum range. First, the
		    // SalesChartByStore row at 9 moves to 11, so the range step below places it in
		    // JDPExamples2 at position 1.
		    String sql = "UPDATE JDPMenu " + 
						"SET menunum = 11 " +
						"WHERE menuname = 'JDPExamples' " +
					   "AND menunum = 9 " + 
					   "AND menuobject = 'SalesChartByStore' " +
					   "AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);		
		    // Each range step moves only type 'P' rows still named JDPExamples. A moved row no
		    // longer matches, so no row moves twice. For example, Sales Order Inq at 24 becomes
		    // JDPExamples3 at 4, and Partial Key ResultList at 42 becomes JDPExamples5 at 2. Rows
		    // numbered above 50 stay put.
		    sql = "UPDATE JDPMenu " + 
						"SET menuname = 'JDPExamples1' " +
					   "WHERE menuname = 'JDPExamples' " +
					   "AND menunum <= 10 "  + 
					   "AND menutype = 'P' " +
					   "AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);		
		    sql = "UPDATE JDPMenu " + 
						"SET menuname = 'JDPExamples2', " +
						"menunum = menunum - 10 " + 
					   "WHERE menuname = 'JDPExamples' " +
					   "AND menunum > 10 AND menunum <= 20 " + 
					   "AND menutype = 'P' " +
					   "AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);		
		    sql = "UPDATE JDPMenu " + 
						"SET menuname = 'JDPExamples3', " +
						"menunum = menunum - 20 " + 
					   "WHERE menuname = 'JDPExamples' " +
					   "AND menunum > 20 AND menunum <= 30 " + 
					   "AND menutype = 'P' " +
					   "AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);		
		    sql = "UPDATE JDPMenu " + 
						"SET menuname = 'JDPExamples4', " +
						"menunum = menunum - 30 " + 
					   "WHERE menuname = 'JDPExamples' " +
					   "AND menunum > 30 AND menunum <= 40 " + 
					   "AND menutype = 'P' " +
					   "AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);		
		    sql = "UPDATE JDPMenu " + 
						"SET menuname = 'JDPExamples5', " +
						"menunum = menunum - 40 " + 
					   "WHERE menuname = 'JDPExamples' " +
					   "AND menunum > 40 AND menunum <= 50 " + 
					   "AND menutype = 'P' " +
					   "AND JDPSystem = '" + user.JDPSystem + "'";
          runSQL(sql);		
		   // The five submenu entries are added after the moves, and being type 'M' they would not
		   // be moved anyway. They take menunum 1 to 5 in JDPExamples and point at JDPExamples1 to
		   // JDPExamples5.
		   createSampleMenu(0,"Example Menu1","JDPExamples1",1,false);
		   createSampleMenu(0,"Example Menu2","JDPExamples2",2,false);
		   createSampleMenu(0,"Example Menu3","JDPExamples3",3,false);
		   createSampleMenu(0,"Example Menu4","JDPExamples4",4,false);
		   createSampleMenu(0,"Example Menu5","JDPExamples5",5,false);
		   // The Server Side Menu entry at 10 points at JDPExamples10, the menuname the level 10
		   // calls below produce.
		   createSampleMenu(0,"Server Side Menu","JDPExamples10",10,false);
		   createSampleMenu(10,"Simple Server Push","SimpleServerPush",2,false);
		   createSampleMenu(10,"Receive Server Push","ReceiveServerPush",4,false);
		   createSampleMenu(10,"Next Available Number","NextAvailableNum",6,false);
		   createSampleMenu(10,"Submit Server Job","SubmitServerJob",8,false);
		   createSampleMenu(10,"Security Check","SecurityCheck",10,false);
		   // Sales Report is the only server-side sample limited to Windows servers.
		   createSampleMenu(10,"Sales Report","SalesReportClient",12,true);
	      return true;
	  }

	   /************************************************************
	   * UPDATE SYSTEM TABLE
	   ************************************************************/
		boolean updateSystemTable() {
		    // Called from the constructor when latest is 0, and from updateTo2_5 when selecting
		    // dateformat fails.
		    String sql = "DROP TABLE JDPTemp";
			 Vector rp = new Vector();
		    // The drop result is ignored, since JDPTemp may not exist at this point.
		    user.jaggSQL.execSQL(sql,rp);
		    // JDPSystemDef is rebuilt with jlanguage, country and dateformat. Rows are copied into
		    // JDPTemp, the table is dropped and recreated, and the rows are copied back. The steps
		    // depend on this order. A failure is logged, and a failed copy into JDPTemp stops the
		    // rebuild before JDPSystemDef is dropped.
		    sql = "CREATE TABLE JDPTemp ("; 
          // JDPTemp has the same ten columns as the rebuilt JDPSystemDef, so the copy back below
          // is column for column.
          sql += "JDPSystem char (5) ,";
          sql += "JDPSystemD char (50) ,";
          sql += "versionnum char (10) ,";
          sql += "bfontname char (30) ,";
          sql += "bfontsize " + inttype + " ,";
          sql += "pfontname char (30) ,";
          sql += "pfontsize " + inttype + ", ";
          sql += "jlanguage char (2) ,";
          sql += "country char (2), ";
          sql += "dateformat char (20) )";
		    runSQL(sql);
		    sql = "INSERT INTO JDPTemp (";
			 sql += "JDPSystem, JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat) ";
			 // Only the seven older columns are read from JDPSystemDef, so the copy works on a
			 // table that lacks the new ones. Every row gets 'en', two spaces and 'mm/dd/yy',
			 // replacing any values already present.
			 sql += "SELECT JDPSystem, JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, 'en', '  ', 'mm/dd/yy' "; 
			 sql += "FROM JDPSystemDef";
		    if (runSQL(sql) < 0) return false;
		    sql = "DROP TABLE JDPSystemDef";
		    runSQL(sql);
		    sql = "CREATE TABLE JDPSystemDef ("; 
          sql += "JDPSystem char (5) ,";
          sql += "JDPSystemD char (50) ,";
          sql += "versionnum char (10) ,";
          sql += "bfontname char (30) ,";
          sql += "bfontsize " + inttype + " ,";
          sql += "pfontname char (30) ,";
          sql += "pfontsize " + inttype + ", ";
          sql += "jlanguage char (2) ,";
          sql += "country char (2), ";
          sql += "dateformat char (20) )";
		    runSQL(sql);
		    sql = "INSERT INTO JDPSystemDef (";
			 sql += "JDPSystem, JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat) ";
			 sql += "SELECT JDPSystem, JDPSystemD, versionnum, bfontname, bfontsize, pfontname, pfontsize, jlanguage, country, dateformat FROM JDPTemp"; 
		    runSQL(sql);
		    sql = "DROP TABLE JDPTemp";
		    runSQL(sql);
	       return true;
	  }


	  /************************************************************
	  * SETUP DEPLOYMENT MGR
	  ************************************************************/
	 void setupDeploymentManager() {
	  Vector rp = new Vector();
	 }

 	/**
 	 * Reads the data source type and sets the column type names and date literal for it, returning
 	 * false only when no type is available. Tests use indexOf, so they match any type string that
 	 * contains the constant. Inside the nested chain the first match wins. For example, an Oracle
 	 * type gets memotype long, floattype decimal and a to_date literal, and keeps datetype "date".
 	 */
 	boolean setProperties() {
       // TABLE CREATE STATEMENTS DIFFER BASED ON THE DATABASE SERVER
       dbtype = user.u.getDataSourceType(user.jaggSQL);
		 // A false return makes the constructor stop before any upgrade step.
		 if (dbtype == null) return false;
		 // Default date literal, kept for types that set no other, such as SQL Server and Sybase.
		 tempdate = "'01/01/90'";
	    if (dbtype.indexOf(JDPJagg.MSSQLSERVER) >= 0) {
		    memotype = "text";
		    datetype = "datetime";
		    floattype = "decimal";
	    } else {
   	 	  if (dbtype.indexOf(JDPJagg.SYBASE) >= 0 || dbtype.indexOf(JDPJagg.SYBASE10) >= 0) {
		       memotype = "text";
		       datetype = "datetime";
		       floattype = "decimal";
          } else {
             if (dbtype.indexOf(JDPJagg.ANYWHERE) >= 0) {
					 memotype = "text";
		          datetype = "datetime";
		          floattype = "decimal";
					 tempdate = "DATE('1990-01-01')";
             } else {
               // VFOXPRO is tested before FOXPRO, so a string matching both takes the VFOXPRO
               // settings, including the CTOD literal.
               if (dbtype.indexOf(JDPJagg.VFOXPRO) >= 0) {
					  memotype = "memo";
		           floattype = "int";
		           nullstring = "";
					  tempdate = "CTOD('01/01/90')";
               } else {
                  if (dbtype.indexOf(JDPJagg.FOXPRO) >= 0) {
			           memotype = "memo";
		              floattype = "int";
		              nullstring = "";
                  } else {
                     if (dbtype.indexOf(JDPJagg.ORACLE) >= 0) {
                        memotype = "long";
                        floattype = "decimal";
		                  tempdate = "to_date('01/01/90','mm/dd/yy')";
                     } else {
                        if (dbtype.indexOf(JDPJagg.POLITE) >= 0) {
                           memotype = "long";
                           floattype = "decimal";
		                     tempdate = "to_date('01/01/90','mm/dd/yy')";
                        } else {
                          if (dbtype.indexOf(JDPJagg.DB2) >= 0) {
                              memotype = "long varchar";
                              floattype = "decimal";
		                        tempdate = "DATE('1990-01-01')";
						           }
                        }
                     }
                  }
               }
             }
   	    }
	    }
		 // These three tests run after the chain and independently of it, so a match here
		 // overrides whatever the chain set. An Informix type, for example, ends with memotype
		 // varchar(255), floattype decimal and the literal '01/01/1990'.
		 if (dbtype.indexOf(JDPJagg.SOLIDSERVER) >= 0) {
		    memotype = "long varchar";
		    floattype = "decimal";
		    tempdate = "'1990-01-01'";
		 }
		 if (dbtype.indexOf(JDPJagg.CLOUDSCAPE) >= 0) {
			 tempdate = "DATE'1990-01-01'";
		 }
		 if (dbtype.indexOf(JDPJagg.INFORMIX) >= 0) {
	       memotype = "varchar(255)";
	       floattype = "decimal";
   		 tempdate = "'01/01/1990'";
		 }
       return true;
	 }

		/************************************************************
	   * UPDATE MENU OPTIONS
	   ************************************************************/
		boolean updateMenuOptions() {
	   	// Renames this system's JDPMenuMaint row at menunum 3 to JDPMenuAddOption in any menu.
	   	String sql = "UPDATE JDPMenu SET menuobject = 'JDPMenuAddOption' WHERE menuobject = 'JDPMenuMaint' AND menunum = 3 AND JDPSystem = '" + user.JDPSystem + "'";
         user.loginMessage.setStatusMsg("Updating Menus...", 0);
        	runSQL(sql);
	      return true;
	  }

	   /************************************************************
	   * 2.1 JDPMenu changes
	   ************************************************************/
		boolean updateTo2_1() { 
		    // Unlike most steps, these five statements have no JDPSystem filter, so they change
		    // matching rows of every system in JDPMenu.
		    String sql = "DELETE FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND menunum = 1";
		    runSQL(sql);
		    sql = "UPDATE JDPMenu SET menudesc = 'Application Builder' WHERE menuname = 'Main' AND menuobject = 'JDPAppBuilder'";
		    runSQL(sql);
		    sql = "UPDATE JDPMenu SET menudesc = 'Application Builder' WHERE menuname = 'JDPAppBuilder' AND menudesc = 'Layout Manager'";
		    runSQL(sql);
		    // Database Maintenance moves from 1, where addToolMenu puts it, to 10.
		    sql = "UPDATE JDPMenu SET menunum = 10 WHERE menuname = 'JDPToolMain' AND menuobject = 'JDPDatabaseMaint'";
		    runSQL(sql);
		    sql = "UPDATE JDPMenu SET menuparm = 'Docs/JDPAppBuilderHelp.htm' WHERE menuname = 'JDPAppBuilder' AND menunum = 0";
		    runSQL(sql);
	      return true;
	  }

	   /************************************************************
	   * OBJECT TREES CHANGES
	   ************************************************************/
		boolean updateObjectTrees(float oldv,float newv) {
			// Rewrites every object tree file in System/ObjectTrees. Each file loses the E Mail
			// and Alpha Paging data branches and gains missing data components. Its Extended
			// branch is rebuilt, and Non Visual, Wizards, Server Communication, Custom Classes and
			// Swing groups are added where absent. Each tree is then saved back to its file.
			String server = user.jaggSQL.getServer();
         // jaggPath is pointed at the SQL server before the file functions below run.
         user.jaggPath = server;
         String serverSep = JDesignerPro.serverSeparator;
         // ListFiles returns one line per file in the directory given in FCTNP; execSQL("") runs
         // it.
         user.jaggSQL.setFCTN("ListFiles");
	      String sql = user.JDesignerPro.JDPDirectory + "System" + serverSep + "ObjectTrees;";
         user.jaggSQL.setFCTNP(sql);
         Vector rp = new Vector();
         user.jaggSQL.execSQL("",rp);
         // check trees
         user.mainmsg = new JDPStatusMessage(user);
         for (int k = 0;k < rp.size();k++) {
        	 if (user.loginMessage != null) user.loginMessage.setStatusMsg("Updating Object Tree " + Integer.toString(k+1) + 
	 	    	" of " + Integer.toString(rp.size()) + "...", 0);
		    sql = (String)rp.elementAt(k);
         // The first separator-delimited field of each line is the tree file name.
         StringTokenizer st = new StringTokenizer(sql,user.jaggSQL.getSEP());
         String treename = st.nextToken();
			String fparm = user.JDesignerPro.JDPDirectory + "System";
			fparm += serverSep + "ObjectTrees";
			fparm += serverSep + treename;
			JDPSaveProps p = new JDPSaveProps(user);
			JDPTreePicker jtree = new JDPTreePicker(user);
			// Files that fail to load are skipped and not rewritten.
			if (p.load(fparm)) {
	         JDPTreeBranch jtr = (JDPTreeBranch)p.restoreObject(new JDPTreeBranch(),"JDPComponentMaint","ComponentTree",0);
				jtree.treeRoot = jtr;
            // Each removal gets a three-element path: an empty root name, then Data, then the
            // branch to remove.
            String[] roots = new String[3];
				roots[0] = "";
				roots[1] = "Data";
				roots[2] = "E Mail";
				jtree.removeBranch(roots);
 				roots[2] = "Alpha Paging";
				jtree.removeBranch(roots);
    	      // add branches
				JDPTreeBranch[] jtr0 = jtree.getTreeBranch("Data");
				JDPTreeBranch[] jtr1 = jtree.getTreeBranch("ComboBox");
				if (jtr1 == null) {  // add it
					jtree.addNewBranch(jtr0[jtr0.length-1],"ComboBox",20,"Components",null,"JDPComboBox");
				} 
				jtr1 = jtree.getTreeBranch("JDPTextField");
				if (jtr1 == null) {  // add it
					jtree.addNewBranch(jtr0[jtr0.length-1],"JDPTextField",15,"Components",null,"JDPTextField");
				} 
				// EXTENDED - BRANCH
				JDPTreeBranch[] jtr2 = jtree.getTreeBranch("Extended");
				// REPLACE EXISTING BRANCHES
				jtr2[jtr2.length-1].leaves = new Vector();
				// This overload creates a group branch, while the six-argument calls create
				// component leaves naming a class in their last argument.
				JDPTreeBranch jtr3 = jtree.addNewBranch(jtr2[jtr2.length-1],"Containers",0,true,"Components","Drop here to move this object to this Group",false);
				jtree.addNewBranch(jtr3,"CardPanel",2,"Components",null,"JDPCardPanel");
				jtree.addNewBranch(jtr3,"TabPanel",25,"Components",null,"JDPTabSelectPanel");
				jtree.addNewBranch(jtr3,"ScrollPanel",24,"Components",null,"JDPScrollPanel");
				jtree.addNewBranch(jtr3,"ChiselPanel",16,"Components",null,"JDPChiselFramePanel");
				jtree.addNewBranch(jtr3,"SplitPanel",24,"Components",null,"JDPSplitPanel");
				jtr3 = jtree.addNewBranch(jtr2[jtr2.length-1],"Components",0,true,"Components","Drop here to move this object to this Group",false);
				jtree.addNewBranch(jtr3,"JDPButton",17,"Components",null,"JDPButton");
				jtree.addNewBranch(jtr3,"JDPButtons",17,"Components",null,"JDPButtons");
				jtree.addNewBranch(jtr3,"Datebox",37,"Components",null,"JDPDate");
				jtree.addNewBranch(jtr3,"Spinner",31,"Components",null,"JDPSpinner");
				jtree.addNewBranch(jtr3,"Calendar",37,"Components",null,"JDPCalendarPicker");
				jtree.addNewBranch(jtr3,"Popup Menu",26,"Components",null,"JDPPopupMenu");
  				jtree.addNewBranch(jtr3,"Grid Panel",27,"Components",null,"JDPTextGrid");
  				jtree.addNewBranch(jtr3,"Tree Structure",26,"Components",null,"JDPTreePicker");
				jtree.addNewBranch(jtr3,"File Picker",4,"Components",null,"JDPFilePicker");
				jtree.addNewBranch(jtr3,"HTML Panel",13,"Components",null,"JDPBrowser");
				jtree.addNewBranch(jtr3,"HTML Browser",13,"Components",null,"JDPBrowserCtl");
				jtree.addNewBranch(jtr3,"Image",13,"Components",null,"JDPImage");
				jtree.addNewBranch(jtr3,"Progress Bar",30,"Components",null,"JDPProgressBar");
  				jtree.addNewBranch(jtr3,"Rich Text",15,"Components",null,"JDPRichText");
     			jtr3 = jtree.addNewBranch(jtr2[jtr2.length-1],"Dialogs",0,true,"Components","Drop here to move this object to this Group",false);
				jtree.addNewBranch(jtr3,"JDPDialog",38,"Components",null,"JDPDialog");
				jtree.addNewBranch(jtr3,"MessageBox",38,"Components",null,"JDPMessageDialog");
     			jtr3 = jtree.addNewBranch(jtr2[jtr2.length-1],"Other",0,true,"Components","Drop here to move this object to this Group",false);
				jtree.addNewBranch(jtr3,"Popup Component",20,"Components",null,"JDPPopupComponent");
				jtree.addNewBranch(jtr3,"DragAndDrop",12,"Components",null,"JDPDragItem");
    	      // ADD NON VIS - BRANCH
				JDPTreeBranch[] jtr5 = jtree.getTreeBranch("Non Visual");
				// Mask Edit and Formatter are added only when the tree already has a Non Visual
				// branch.
				if (jtr5 != null) {  
 				   JDPTreeBranch[] jtr4 = jtree.getTreeBranch("Mask Edit");
				   if (jtr4 == null) {  // add it
						jtree.addNewBranch(jtr5[jtr5.length-1],"Mask Edit",15,"Components",null,"JDPMaskEdit");
					} 
 				   jtr4 = jtree.getTreeBranch("Formatter");
				   if (jtr4 == null) {  // add it
						jtree.addNewBranch(jtr5[jtr5.length-1],"Formatter",34,"Components",null,"JDPFormatDoc");
					} 
				} 
    	      // WIZARDS - BRANCH
				JDPTreeBranch[] jtr00 = jtree.getTreeBranch("Wizards");
				// A new Wizards branch is moved to the top of its parent. This relies on
				// addNewBranch appending it last: with leaves [A,B,C], adding gives [A,B,C,W],
				// inserting at 0 gives [W,A,B,C,W], and removing the last gives [W,A,B,C].
				if (jtr00 == null) {  
					jtree.addNewBranch(jtree.treeRoot,"Wizards",0,true,"Components","Drop here to move this object to this Group",false);
 					jtr00 = jtree.getTreeBranch("Wizards");
					jtr00[jtr00.length-2].leaves.insertElementAt(jtr00[jtr00.length-1],0); // Move branch to top
					jtr00[jtr00.length-2].leaves.removeElementAt(jtr00[jtr00.length-2].leaves.size()-1); // Delete 
				} 
				// wizards and wicons are parallel arrays of seven entries each, matched by index.
				String[] wizards = {"Form","Grid","MasterDetail","Report","Chart","Email","AlphaPaging"};
				int[] wicons = {8,27,2,34,33,35,36};
    	      for (int k00=0;k00 < wizards.length;k00++) {
    	      	if (jtr00 != null) {
						JDPTreeBranch[] jtrw = jtree.getTreeBranch(wizards[k00]);
						if (jtrw == null) {  // add it
							// Each missing wizard gets a leaf whose class name is JDPWiz followed
							// by the wizard name passed through user.u.replace, for example
							// JDPWizReport.
							jtree.addNewBranch(jtr00[jtr00.length-1],wizards[k00],wicons[k00],"Components",null,new String("JDPWiz" + user.u.replace(wizards[k00]," ","")));
						} 
					}
				} 
    	      // Server Comm - BRANCH
				JDPTreeBranch[] jtrs = jtree.getTreeBranch("Server Communication");
				// Server Communication, Custom Classes and Swing are each added only when absent,
				// so rerunning the update does not duplicate them.
				if (jtrs == null) {  
					JDPTreeBranch jtby1 = jtree.addNewBranch(jtree.treeRoot,"Server Communication",0,true,"Components","Drop here to move this object to this Group",false);
					JDPTreeBranch jtby2 = jtree.addNewBranch(jtby1,"Server Push",0,true,"Components","Drop here to move this object to this Group",false);
    	      	jtree.addNewBranch(jtby2,"Message Receiver",5,"Components",null,"JDPServerListener");
                jtree.addNewBranch(jtby2,"Message Sender",36,"Components",null,"JDPServerSender");
					JDPTreeBranch jtby3 = jtree.addNewBranch(jtby1,"Remote Method Invocation",0,true,"Components","Drop here to move this object to this Group",false);
    	      	jtree.addNewBranch(jtby3,"RMI Connection",39,"Components",null,"JDPRMIConnection");
				} 
				JDPTreeBranch[] jtr6 = jtree.getTreeBranch("Custom Classes");
				if (jtr6 == null) {  
					JDPTreeBranch jtby1 = jtree.addNewBranch(jtree.treeRoot,"Custom Classes",0,true,"Components","Drop here to move this object to this Group",false);
    	      	jtree.addNewBranch(jtby1,"Screen2",5,"Components",null,"Screen2");
				} 
				JDPTreeBranch[] jtr7 = jtree.getTreeBranch("Swing");
				if (jtr7 == null) {  
					JDPTreeBranch jtby1 = jtree.addNewBranch(jtree.treeRoot,"Swing",0,true,"Components","Drop here to move this object to this Group",false);
    	      	jtree.addNewBranch(jtby1,"JButton",-1,"Components",null,"com.sun.java.swing.JButton");
    	      	jtree.addNewBranch(jtby1,"JCheckBox",-1,"Components",null,"com.sun.java.swing.JCheckBox");
    	      	jtree.addNewBranch(jtby1,"JComboBox",-1,"Components",null,"com.sun.java.swing.JComboBox");
    	      	jtree.addNewBranch(jtby1,"JEditorPane",-1,"Components",null,"com.sun.java.swing.JEditorPane");
    	      	jtree.addNewBranch(jtby1,"JFrame",-1,"Components",null,"com.sun.java.swing.JFrame");
    	      	jtree.addNewBranch(jtby1,"JLabel",-1,"Components",null,"com.sun.java.swing.JLabel");
    	      	jtree.addNewBranch(jtby1,"JList",-1,"Components",null,"com.sun.java.swing.JList");
    	      	jtree.addNewBranch(jtby1,"JMenu",-1,"Components",null,"com.sun.java.swing.JMenu");
    	      	jtree.addNewBranch(jtby1,"JMenuBar",-1,"Components",null,"com.sun.java.swing.JMenuBar");
    	      	jtree.addNewBranch(jtby1,"JMenuItem",-1,"Components",null,"com.sun.java.swing.JMenuItem");
    	      	jtree.addNewBranch(jtby1,"JOptionPane",-1,"Components",null,"com.sun.java.swing.JOptionPane");
    	      	jtree.addNewBranch(jtby1,"JPanel",-1,"Components",null,"com.sun.java.swing.JPanel");
    	      	jtree.addNewBranch(jtby1,"JPasswordField",-1,"Components",null,"com.sun.java.swing.JPasswordField");
    	      	jtree.addNewBranch(jtby1,"JPopupMenu",-1,"Components",null,"com.sun.java.swing.JPopupMenu");
    	      	jtree.addNewBranch(jtby1,"JProgressBar",-1,"Components",null,"com.sun.java.swing.JProgressBar");
    	      	jtree.addNewBranch(jtby1,"JRadioButton",-1,"Components",null,"com.sun.java.swing.JRadioButton");
    	      	jtree.addNewBranch(jtby1,"JScrollBar",-1,"Components",null,"com.sun.java.swing.JScrollBar");
    	      	jtree.addNewBranch(jtby1,"JSeparator",-1,"Components",null,"com.sun.java.swing.JSeparator");
    	      	jtree.addNewBranch(jtby1,"JSlider",-1,"Components",null,"com.sun.java.swing.JSlider");
    	      	jtree.addNewBranch(jtby1,"JSplitPane",-1,"Components",null,"com.sun.java.swing.JSplitPane");
    	      	jtree.addNewBranch(jtby1,"JTabbedPane",-1,"Components",null,"com.sun.java.swing.JTabbedPane");
    	      	jtree.addNewBranch(jtby1,"JTable",-1,"Components",null,"com.sun.java.swing.JTable");
    	      	jtree.addNewBranch(jtby1,"JTextArea",-1,"Components",null,"com.sun.java.swing.JTextArea");
    	      	jtree.addNewBranch(jtby1,"JTextField",-1,"Components",null,"com.sun.java.swing.JTextField");
    	      	jtree.addNewBranch(jtby1,"JTextPane",-1,"Components",null,"com.sun.java.swing.JTextPane");
    	      	jtree.addNewBranch(jtby1,"JToggleButton",-1,"Components",null,"com.sun.java.swing.JToggleButton");
    	      	jtree.addNewBranch(jtby1,"JToolBar",-1,"Components",null,"com.sun.java.swing.JToolBar");
    	      	jtree.addNewBranch(jtby1,"JTree",-1,"Components",null,"com.sun.java.swing.JTree");
    	      	jtree.addNewBranch(jtby1,"JWindow",-1,"Components",null,"com.sun.java.swing.JWindow");
    	      	jtree.addNewBranch(jtby1,"JScrollPane",-1,"Components",null,"com.sun.java.swing.JScrollPane");
    	      	jtree.addNewBranch(jtby1,"JInternalFrame",-1,"Components",null,"com.sun.java.swing.JInternalFrame");
    	      	jtree.addNewBranch(jtby1,"JApplet",-1,"Components",null,"com.sun.java.swing.JApplet");
    	      	jtree.addNewBranch(jtby1,"JCheckBoxMenuItem",-1,"Components",null,"com.sun.java.swing.JCheckBoxMenuItem");
    	      	jtree.addNewBranch(jtby1,"JRadioButtonMenuItem",-1,"Components",null,"com.sun.java.swing.JRadioButtonMenuItem");
    	      	jtree.addNewBranch(jtby1,"JViewPort",-1,"Components",null,"com.sun.java.swing.JViewPort");
    	      	jtree.addNewBranch(jtby1,"WindowsLookAndFeel",-1,"Components",null,"com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    	      	jtree.addNewBranch(jtby1,"MetalLookAndFeel",-1,"Components",null,"com.sun.java.swing.plaf.metal.MetalLookAndFeel");
    	      	jtree.addNewBranch(jtby1,"MotifLookAndFeel",-1,"Components",null,"com.sun.java.swing.plaf.motif.MotifLookAndFeel");
    	      	jtree.addNewBranch(jtby1,"MultiLookAndFeel",-1,"Components",null,"com.sun.java.swing.plaf.multi.MultiLookAndFeel");
				} 
            // The restored root, now edited in place through jtree, is stored back and written to
            // the same file it came from.
            p.saveObject(jtr,"JDPComponentMaint","ComponentTree",0);
            p.save(fparm);
			} 
		 } 
         // Function settings are cleared so later execSQL calls run as SQL again.
         user.jaggSQL.setFCTN("");
         user.jaggSQL.setFCTNP("");
         if (user.loginMessage != null) user.loginMessage.clearStatusMsg();
	      return true;
	  }


	   /************************************************************
	   * UPDATE TO 2.5
	   ************************************************************/
		boolean updateTo2_5() { 
      // Brings JDPSystemDef up to the language columns and adds the Languages, Manual and Support
      // entries. It removes old wizard menus and adds five Windows-only sample rows.
      int rc;
		if (user.loginMessage != null) user.loginMessage.setStatusMsg("Updating System tables...", 0);
		String strsql = "SELECT dateformat FROM JDPSystemDef";
      Vector strv = new Vector();
      int vrc = user.jaggSQL.execSQL(strsql,strv);
		// A failed SELECT of dateformat means the column is missing, so the table is rebuilt.
		// Otherwise the rows without a language get the same defaults the rebuild writes.
		if (vrc < 0) updateSystemTable();		
 		else {
 		    runSQL("UPDATE JDPSystemDef SET jlanguage = 'en', country = '  ', dateformat = 'mm/dd/yy' WHERE jlanguage = '' OR jlanguage is null");
		}
		strsql = "SELECT * FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem + "' AND menuobject = 'JDPLanguageMaint'"; 
      strv = new Vector();
      vrc = user.jaggSQL.execSQL(strsql,strv);
		// vrc <= 0 adds the Languages entry at 6 under System both when no row exists and when the
		// probe failed.
		if (vrc <= 0) {	// add language menu option
	    strsql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
       strsql += "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	    strsql += "menulvl2,menulvl3,menulvl4,menulvl5) ";
       strsql += "VALUES('" + user.JDPSystem + "','System',6," ;
       strsql += "'P','JDPLanguageMaint','', "; 
    	 strsql += "'Languages'," ;
         strsql += "'A'," ;
   		 strsql += "'Black', ";
	     strsql += "'LightGray'," ;
	     strsql += "'*ALL','', " ;
	     strsql += "'','', ";
	     strsql += "'',0,0,0,0,0)" ;
		  runSQL(strsql);
		}
		// Removes the menus of older wizard screens for this system, plus any row pointing at
		// JavaBuilder.
		runSQL("DELETE FROM JDPMenu WHERE menuname = 'JavaBuilder' AND JDPSystem = '" + user.JDPSystem + "'");
		runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPLayoutMain' AND JDPSystem = '" + user.JDPSystem + "'");
  		runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPFormMain' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPGridMain' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPComboMain' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPReportMain' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPChartMain' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPFormFinish' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPGridFinish' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPComboFinish' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPReportFinish' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuname = 'JDPChartFinish' AND JDPSystem = '" + user.JDPSystem + "'");
    	 runSQL("DELETE FROM JDPMenu WHERE menuobject = 'JavaBuilder' AND JDPSystem = '" + user.JDPSystem + "'");
		 runSQL("UPDATE JDPMenu SET menuobject = 'JDPBrowserCtl' WHERE menuobject = 'JDPBrowser' AND menuname = 'System' AND JDPSystem = '" + user.JDPSystem + "'");
	     strsql = "SELECT * FROM JDPMenu WHERE menuname = 'Main' AND JDPSystem = '" + user.JDPSystem + "' AND menudesc = 'Manual'";
	     rc = runSQL(strsql);
	     // Only rc == 0 inserts the Manual entry; a failed probe adds nothing.
	     if (rc == 0) { 
		 	  strsql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
           strsql = strsql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	        strsql = strsql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
           strsql = strsql + "VALUES('" + user.JDPSystem + "','Main',30," ;
           strsql = strsql + "'P','JDPBrowserCtl','Docs/jdpmanual.htm', "; 
           strsql = strsql + "'Manual'," ;
           strsql = strsql + "'A'," ;
   		  strsql = strsql + "'Black', ";
	        strsql = strsql + "'LightGray'," ;
	        strsql = strsql + "'ADMIN','', " ;
	        strsql = strsql + "'','', ";
	        strsql = strsql + "'',0,0,0,0,0)" ;
	        rc = runSQL(strsql);
 	     }
		   strsql = "SELECT * FROM JDPMenu WHERE menuname = 'JDPAppBuilder' AND JDPSystem = '" + user.JDPSystem + "' AND menuobject = 'JDPSupportApp'";
	     rc = runSQL(strsql);
	     // This Support row is renamed 'Free Support' by updateTo3_0, which runs later when old <
	     // 3.0.
	     if (rc == 0) { 
		 	   strsql = "INSERT INTO JDPMenu (JDPSystem,menuname,menunum,menutype,menuobject,menuparm,menudesc,menustatus,menutxtclr, "; 
           strsql = strsql + "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,menulvl1, ";
	        strsql = strsql + "menulvl2,menulvl3,menulvl4,menulvl5) ";
           strsql = strsql + "VALUES('" + user.JDPSystem + "','JDPAppBuilder',10," ;
           strsql = strsql + "'P','JDPSupportApp','', "; 
           strsql = strsql + "'Support'," ;
           strsql = strsql + "'A'," ;
   		  strsql = strsql + "'Black', ";
	        strsql = strsql + "'LightGray'," ;
	        strsql = strsql + "'*ALL','', " ;
	        strsql = strsql + "'','', ";
	        strsql = strsql + "'',0,0,0,0,0)" ;
	        rc = runSQL(strsql);
 	     }
		   // These samples take odd menunum values 1, 3, 5, 7 and 11 between addSamplesMenu's even
		   // ones. Each is added only on a Windows server, and there is no existence check.
		   createSampleMenu(0,"Author Inquiry","AuthorInquiry",1,true);
		   createSampleMenu(0,"Employee Summary","EmployeeSummary",3,true);
		   createSampleMenu(0,"Sales Detail","SalesMasterDetail",5,true);
		   createSampleMenu(0,"Sales Report","SalesSummaryReport",7,true);
		   createSampleMenu(0,"Sales Chart","SalesChartByStore",11,true);
		   if (user.loginMessage != null) user.loginMessage.clearStatusMsg();
		   return true;
	  }

}
