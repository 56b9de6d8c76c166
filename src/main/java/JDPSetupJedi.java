import java.util.Vector;

/**
 * Creates the tables of the application builder's screens when they are missing: JDPClassDef
 * (projects, JDPProjectMgr), JDPTmpType (template types, JDPTemplTypeMaint) and JDPTmpGrp
 * (template groups, JDPGroupMaint). Existing tables and their rows are left as they are.
 * JDPVersionUpdate runs it at every version update.
 */
public class JDPSetupJedi {

	JDPUser user;

	public JDPSetupJedi(JDPUser user) {
		this.user = user;
		String dbtype = user.u.getDataSourceType(user.jaggSQL);
		if (dbtype == null) return;
		if (user.loginMessage != null) user.loginMessage.setStatusMsg("Creating Application Builder tables...", 0);

		if (!JDPUtils.check4Table(user.jaggSQL, dbtype, "JDPClassDef")) {
			// The rows are read back field by field with StringTokenizer, so every column is a
			// char column, which never comes back empty.
			runSQL("CREATE TABLE JDPClassDef ("
				+ "JDPSystem char (5) ,"
				+ "ClassName char (50) ,"
				+ "ClassDesc char (50) ,"
				+ "Status char (1) ,"
				+ "projtype char (1) ,"
				+ "lastmod char (30) ,"
				+ "owner char (20) ,"
				+ "notes char (254) )");
		}
		if (!JDPUtils.check4Table(user.jaggSQL, dbtype, "JDPTmpType")) {
			runSQL("CREATE TABLE JDPTmpType ("
				+ "JDPSystem char (5) ,"
				+ "templtype char (3) ,"
				+ "typedesc char (50) )");
		}
		if (!JDPUtils.check4Table(user.jaggSQL, dbtype, "JDPTmpGrp")) {
			runSQL("CREATE TABLE JDPTmpGrp ("
				+ "JDPSystem char (5) ,"
				+ "templtype char (3) ,"
				+ "groupname char (20) ,"
				+ "groupdesc char (40) )");
		}
	}

	int runSQL(String sql) {
		Vector rows = new Vector();
		int rc = user.jaggSQL.execSQL(sql, rows);
		if (rc == -1) user.u.setSqlMessage(user.jaggSQL, sql);
		return rc;
	}
}
