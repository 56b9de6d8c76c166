import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * For the tests of the user screens of System Maintenance: users made as the first-run setup
 * makes its own (every text column set, system 01001) and read-backs from the database.
 */
class UserScreens {
	// The users the tests made, removed again by removeUsers
	static Vector<String> made = new Vector<String>();

	/** A new user of system 01001 with password "pw"; returns its userid. */
	static int newUser(String username, String status) throws SQLException {
		made.addElement(username);
		try (Connection c = TestDb.connect()) {
			int id;
			try (ResultSet rs = c.createStatement().executeQuery("SELECT MAX(userid) FROM JDPUser")) {
				rs.next();
				id = rs.getInt(1) + 1;
			}
			PreparedStatement ps = c.prepareStatement("INSERT INTO JDPUser (userid,username,password,firstname,lastname,"
				+ "address1,address2,city,state,zipcode,country,cardnum,cardexpiry,cardname,phonenum,emailaddr,alphsvcph,"
				+ "alphpgrnum,totallogin,winx1,winy1,winx2,winy2,status,jdpsystem0,jdpsystem1,jdpsystem2,jdpsystem3,"
				+ "jdpsystem4,jdpsystem5,jdpsystem6,jdpsystem7,jdpsystem8,jdpsystem9) "
				+ "VALUES (?,?,'pw','Test','User','','','','','','','','','','','','','',0,0,0,640,480,?,'01001','','','','','','','','','')");
			ps.setInt(1, id);
			ps.setString(2, username);
			ps.setString(3, status);
			ps.executeUpdate();
			return id;
		}
	}

	/** The first column of the first row of sql (with its parameters), trimmed; null when no row. */
	static String value(String sql, Object... params) throws SQLException {
		try (Connection c = TestDb.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) return null;
				String s = rs.getString(1);
				return s == null ? null : s.trim();
			}
		}
	}

	/**
	 * The admin's session. The first-run setup's own login may still be finishing (it clears the
	 * password field at its end), so the next login waits for it.
	 */
	static JDPUser admin() {
		JDPLogin panel = ClientHarness.client().login;
		ClientHarness.waitFor(() -> panel.loginThread == null || !panel.loginThread.isAlive(), 60);
		JDPUser admin = ClientHarness.login("admin", "secret");
		if (admin == null) throw new AssertionError(ClientHarness.loginMessage());
		return admin;
	}

	/** Removes the users the tests made (and their menu authorities), so that others find the setup's. */
	static void removeUsers() throws SQLException {
		for (String name : made) {
			TestDb.update("DELETE FROM JDPMenuAuth WHERE userid IN (SELECT userid FROM JDPUser WHERE username = ?)", name);
			TestDb.update("DELETE FROM JDPUser WHERE username = ?", name);
		}
		made.clear();
	}
}
