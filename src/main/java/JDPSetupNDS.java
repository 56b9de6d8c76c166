/*
 * Copies system, menu and menu-option definitions from the database tables JDPSystemDef and
 * JDPMenu into NDS. The constructor drives the whole run. It creates three layouts: system, menu
 * under system, and leaf menu option under menu. It then adds an admin group, copies the entries
 * and finally copies the version number. Every statement goes through the shared user.jaggSQL
 * object. Its function name is set to "NDSexecSQL" with the customer's "username;password;" before
 * NDS statements, and set back to empty before each database SELECT, whose rows come back as
 * separator-delimited strings tokenized in selected-column order.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/** Sets up the NDS layouts and copies the default groups, systems,
*  menus and menu options from the database into NDS.
*/
public class JDPSetupNDS {
	/**
	 * Session object that supplies jaggSQL, the status display, customer credentials and the NDS
	 * path; it is set once in the constructor and used by every method.
	 */
	JDPUser  user;
	float oldVersion;
	float newVersion;
	
	/** 
	* Create tables
	*/
    public boolean createTables() {
    	// The status text is shown only when a login message display exists.
    	if (user.loginMessage != null)
    		user.loginMessage.setStatusMsg("Creating NDS Layouts...",0);
    	user.jaggSQL.setFCTN("NDSexecSQL");
    	// Credentials go as "username;password;"; without a customer, setFCTNP is not called and
    	// any earlier parameter string stays in place.
    	if (user.cust != null)
			user.jaggSQL.setFCTNP(user.cust.username+";"+user.cust.password+";");
	   	String sql = "CREATE TABLE JDesignerPro System "
			      +"(JDP:JDPSystem char, "
			      +"Description char, "
			      +"JDP:versionnum char, "
			      +"JDP:bfontname char, "
			      +"JDP:bfontsize int, "
			      +"JDP:pfontname char, "
			      +"JDP:pfontsize int, "
			      +"JDP:jlanguage char, "
			      +"JDP:country char, "
			      +"JDP:dateformat char)";
		// No execSQL result is checked here, so the method returns true whatever each CREATE does.
		Vector v = new Vector();
		user.jaggSQL.execSQL(sql,v);
		// The parent clauses nest Menu under System and Menu Option under Menu, the three levels
		// that the parent paths of the later inserts follow.
		sql = "CREATE TABLE JDesignerPro Menu "
			      +"(JDP:menuname char) "
			      +"parent=JDesignerPro System";
		v = new Vector();
		user.jaggSQL.execSQL(sql,v);
		sql = "CREATE LEAF TABLE JDesignerPro Menu Option "
			      +"(JDP:menunum int, "
			      +"JDP:menutype char, "
			      +"JDP:menuobject char, "
			      +"JDP:menuparm char, "
			      +"JDP:menudesc char, "
			      +"JDP:menutxtclr char, "
			      +"JDP:menutabclr char, "
			      +"JDP:menustat char) "
			      +"parent=JDesignerPro Menu";
		v = new Vector();
		user.jaggSQL.execSQL(sql,v);
		return true;
    }
	
	/** 
	* Create default Groups
	*/
    public boolean createDefaultGroups() {
    	if (user.loginMessage != null)
    		user.loginMessage.setStatusMsg("Creating NDS Entries...",0);
    	user.jaggSQL.setFCTN("NDSexecSQL");
    	if (user.cust != null) {
    		user.jaggSQL.setFCTNP(user.cust.username+";"+user.cust.password+";");
			// Creates group JDPAdmin with the customer as its member; menu options whose authority
			// columns contain ADMIN later get this group name in their entry rights.
			String sql = "INSERT INTO Group (CN, Description, Member)"
					    + " VALUES(JDPAdmin, JDPAdmin, "+user.cust.username+")";
			Vector v = new Vector();
			user.jaggSQL.execSQL(sql,v);
    	}
    	// Only the function name is cleared here; createDefaultEntries clears the parameter string
    	// itself before its first SELECT.
    	user.jaggSQL.setFCTN("");
		return true;
    }
	
	/** 
	* Create default entries
	*/
    public boolean createDefaultEntries() {
    	if (user.loginMessage != null)
    		user.loginMessage.setStatusMsg("Creating NDS Entries...",0);
    	// Both are cleared so that the SELECT below runs with no NDS function name or credentials
    	// set.
    	user.jaggSQL.setFCTN("");
    	user.jaggSQL.setFCTNP("");
    	// JDesignerPro System
    	String sql = "SELECT "
			+"JDPSystemD, "
			+"JDPSystem, "
			+"versionnum, "
			+"bfontname, "
			+"bfontsize, "
			+"pfontname, "
			+"pfontsize, "
			+"jlanguage, "
			+"country, "
			+"dateformat "
			+"FROM JDPSystemDef "
			+"ORDER BY JDPSystem";
		Vector v = new Vector();
		Vector v1;
		// Inserts run only when the SELECT returned rows, and each insert's result is ignored.
		if (user.jaggSQL.execSQL(sql,v) > 0) {
			user.jaggSQL.setFCTN("NDSexecSQL");
			if (user.cust != null)
				user.jaggSQL.setFCTNP(user.cust.username+";"+user.cust.password+";");
			for (int i = 0; i<v.size();i++) {
				String t = (String)v.elementAt(i);
				StringTokenizer st = new StringTokenizer(t,user.jaggSQL.getSEP());
				// Tokens are read in SELECT order: the first is the JDPSystemD column, held as
				// jdpsystem, and the second is the JDPSystem column, held as name.
				String jdpsystem = st.nextToken();
				jdpsystem = jdpsystem.trim();
				String name = st.nextToken();
				name = name.trim();
				// OU joins JDPSystem then JDPSystemD, e.g. "ABC" and "Main" give "ABCMain"; the
				// font sizes are unquoted because the layout declares them int.
				sql = "INSERT INTO JDesignerPro System (OU, JDP:JDPSystem, Description, JDP:versionnum, "+
					"JDP:bfontname, JDP:bfontsize, "+
					"JDP:pfontname, JDP:pfontsize, JDP:jlanguage, JDP:country, JDP:dateformat) "+
					"VALUES ('"+name+""+jdpsystem+"', "+
					"'"+name+"', "+
					"'"+jdpsystem+"', "+
					"'"+st.nextToken().trim()+"', "+
					"'"+st.nextToken().trim()+"', "+
					""+st.nextToken().trim()+", "+
					"'"+st.nextToken().trim()+"', "+
					""+st.nextToken().trim()+", "+
					"'"+st.nextToken().trim()+"', "+
					"'"+st.nextToken().trim()+"', "+
					"'"+st.nextToken().trim()+"')";
				v1 = new Vector();
				user.jaggSQL.execSQL(sql,v1);
			}
		}
    	// Cleared before the next SELECT; each following block repeats this switch.
    	user.jaggSQL.setFCTN("");
    	user.jaggSQL.setFCTNP("");
		// JDesignerPro Menu
		sql = "SELECT DISTINCT a.menuname, "+
			"b.JDPSystem, b.JDPSystemD "+
			"FROM JDPMenu a, JDPSystemDef b "+
			"WHERE a.JDPSystem = b.JDPSystem "+
			"ORDER BY b.JDPSystem, a.menuname";
		v = new Vector();
		if (user.jaggSQL.execSQL(sql,v) > 0) {
			user.jaggSQL.setFCTN("NDSexecSQL");
			if (user.cust != null)
				user.jaggSQL.setFCTNP(user.cust.username+";"+user.cust.password+";");
			for (int i = 0; i<v.size();i++) {
				String t = (String)v.elementAt(i);
				StringTokenizer st = new StringTokenizer(t,user.jaggSQL.getSEP());
				String name = st.nextToken();
				name = name.trim();
				// The parent joins JDPSystem and JDPSystemD in the same order as the system
				// entry's OU, which ties the menu to that entry; the joined text first passes
				// through user.u.replace with " " and "".
				sql = "INSERT INTO JDesignerPro Menu (OU, JDP:menuname, Description) "+
					"VALUES ('"+name+"','"+name+"','"+name+"') "+
					"parent="+user.u.replace(st.nextToken().trim()+st.nextToken().trim()," ","")+"";
				v1 = new Vector();
				user.jaggSQL.execSQL(sql,v1);
			}
		}
    	user.jaggSQL.setFCTN("");
    	user.jaggSQL.setFCTNP("");
		// JDesignerPro Menu Option
		sql = "SELECT a.menudesc, a.menunum, "+
			"a.menutype, a.menuobject, a.menuparm, "+
			"a.menutxtclr, a.menutabclr, a.menustatus, "+
			"a.menuauth1, a.menuauth2, a.menuauth3, "+
			"a.menuauth4, a.menuauth5, "+
			"b.JDPSystem, b.JDPSystemD, a.menuname "+
			"FROM JDPMenu a, JDPSystemDef b "+
			"WHERE a.JDPSystem = b.JDPSystem "+
			"ORDER BY b.JDPSystem, a.menuname, a.menunum";
		v = new Vector();
		if (user.jaggSQL.execSQL(sql,v) > 0) {
			user.jaggSQL.setFCTN("NDSexecSQL");
			if (user.cust != null)
				user.jaggSQL.setFCTNP(user.cust.username+";"+user.cust.password+";");
			for (int i = 0; i<v.size();i++) {
				String t = (String)v.elementAt(i);
				StringTokenizer st = new StringTokenizer(t,user.jaggSQL.getSEP());
				String name = st.nextToken();
				name = name.trim();
				// Descriptions starting with "User Menu", "User System" or "User Billing" get no
				// NDS option entry.
				if (!name.startsWith("User Menu") && !name.startsWith("User System") && !name.startsWith("User Billing")) {
					String num = st.nextToken();
					num = num.trim();
					// OU puts the menu number before the description, e.g. 3 and "Reports" give
					// "3Reports"; menunum is unquoted because the layout declares it int.
					sql = "INSERT INTO JDesignerPro Menu Option "+
						"(OU, JDP:menunum, JDP:menutype, JDP:menuobject, JDP:menuparm, "+
						"JDP:menudesc, Description, "+
						"JDP:menutxtclr, JDP:menutabclr, JDP:menustat, `ACL:[Entry Rights]`) "+
						"VALUES ('"+num+""+name+"', "+
						""+num+", "+
						"'"+st.nextToken().trim()+"', "+
						"'"+st.nextToken().trim()+"', "+
						"'"+st.nextToken().trim()+"', "+
						"'"+name+"', "+
						"'"+name+"', "+
						"'"+st.nextToken().trim()+"', "+
						"'"+st.nextToken().trim()+"', "+
						"'"+st.nextToken().trim()+"', ";
					// The five menuauth columns are joined, and if "ADMIN" appears anywhere in the
					// result the entry rights become 'JDPAdmin', otherwise an empty string.
					String auth = st.nextToken();
						auth = auth+ st.nextToken();
						auth = auth+ st.nextToken();
						auth = auth+ st.nextToken();
						auth = auth+ st.nextToken();
					if (auth.indexOf("ADMIN") >= 0)
						sql = sql + "'JDPAdmin'";
					else
						sql = sql + "''";
					// The parent path is the system part, one backslash (the Java literal "\\"),
					// then the menu name, each part passed through user.u.replace.
					sql = sql + ") parent="+user.u.replace(st.nextToken().trim()+st.nextToken().trim()," ","")+"\\"
									+user.u.replace(st.nextToken().trim()," ","");
					v1 = new Vector();
					// Insert failed, so the option exists already: update it instead
					if (user.jaggSQL.execSQL(sql,v1) != 1) {
						// The first tokenizer has already consumed the row, so the row is
						// tokenized again from the start to rebuild the values for the UPDATE.
						StringTokenizer st1 = new StringTokenizer((String)v.elementAt(i),user.jaggSQL.getSEP());
						String itemName = st1.nextToken();
						itemName = itemName.trim();
						num = st1.nextToken();
						num = num.trim();
						sql = "UPDATE JDesignerPro Menu Option "+
							"SET JDP:menutype = '"+st1.nextToken().trim()+"',"+
							"JDP:menuobject = '"+st1.nextToken().trim()+"',"+
							"JDP:menuparm = '"+st1.nextToken().trim()+"',"+
							"JDP:menudesc = '"+itemName+"',"+
							"Description = '"+itemName+"',"+
							"JDP:menutxtclr = '"+st1.nextToken().trim()+"',"+
							"JDP:menutabclr = '"+st1.nextToken().trim()+"',"+
							"JDP:menustat = '"+st1.nextToken().trim()+"',"+
							"`ACL:[Entry Rights]` = ";
						auth = st1.nextToken();
						auth = auth + st1.nextToken();
						auth = auth + st1.nextToken();
						auth = auth + st1.nextToken();
						auth = auth + st1.nextToken();
						if (auth.indexOf("ADMIN") >= 0)
							sql = sql + "'JDPAdmin'";
						else
							sql = sql + "''";
						// The menunum match is scoped by the parent path appended next, so an
						// option is found by its number within its own menu.
						sql = sql + " WHERE JDP:menunum = "+num+"";
						sql = sql + " parent="+user.u.replace(st1.nextToken().trim()+st1.nextToken().trim()," ","")
							+"\\"+user.u.replace(st1.nextToken().trim()," ","");
						v1 = new Vector();
						user.jaggSQL.execSQL(sql,v1);
					}
				}
			}
		}
		// The parameter string keeps the credentials; the constructor clears it after this method
		// returns.
		user.jaggSQL.setFCTN("");
		return true;
    }

    /** 
    * Constructor: Setup NDS Tables
    * @param  user the current user
    * @param  old float version
    * @param  nw float version
    */
    JDPSetupNDS (JDPUser user, float old, float nw) {
    	this.user = user;
    	oldVersion = old;
    	newVersion = nw;
    	// Nothing is written to NDS unless an NDS path is set; createTables always returns true,
    	// so groups and entries are always created once the path exists.
    	if (user.JDesignerPro.NDSPath != null) {
			if (createTables()) {
				createDefaultGroups();
				createDefaultEntries();
			}
			updateSystemVersion();
		}
		// Both values are reset on the shared user object so later jaggSQL calls start with no NDS
		// function or credentials.
		user.jaggSQL.setFCTN("");
		user.jaggSQL.setFCTNP("");
    }
    
	/**
	* Update system version
	*/
	public boolean updateSystemVersion() {
		// Read the current version from JDPSystemDef
		String sql = "SELECT versionnum "
						+"FROM JDPSystemDef "
						+"WHERE JDPSystem = '"+user.JDesignerPro.JDPSystem.trim()+"'";
		Vector v = new Vector();
		// Only the first returned row is used; if the current system has no JDPSystemDef row,
		// nothing is updated.
		if (user.jaggSQL.execSQL(sql,v) > 0) {
			user.jaggSQL.setFCTN("NDSexecSQL");
			if (user.cust != null)
				user.jaggSQL.setFCTNP(user.cust.username+";"+user.cust.password+";");
			StringTokenizer st = new StringTokenizer((String)v.elementAt(0),user.jaggSQL.getSEP());
			sql = "UPDATE JDesignerPro System "
				+"SET JDP:versionnum = '"+st.nextToken().trim()+"' "
				+"WHERE JDP:JDPSystem = '"+user.JDesignerPro.JDPSystem.trim()+"'";
			v = new Vector();
			user.jaggSQL.setFCTN("NDSexecSQL");
			user.jaggSQL.execSQL(sql,v);
		// The function name is cleared only on this path; the constructor resets both values after
		// the call anyway.
		user.jaggSQL.setFCTN("");
		}
		// Returns true whether or not the update ran.
		return true;
	}
}
