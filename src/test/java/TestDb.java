import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The PostgreSQL database the tests use: set by the environment (JDP_DB_PORT, JDP_DB_NAME,
 * JDP_DB_USER, JDP_DB_PASSWORD), as .ci/run prepares it, on this machine's loopback.
 */
public class TestDb {
	static String env(String name, String dflt) {
		String v = System.getenv(name);
		return v == null || v.length() == 0 ? dflt : v;
	}
	static final String DRIVER = "org.postgresql.Driver";
	static final String PREFIX = "jdbc:postgresql:";
	static final String SUFFIX = "//localhost:" + env("JDP_DB_PORT", "5432") + "/" + env("JDP_DB_NAME", "jdptest");
	static final String USER = env("JDP_DB_USER", "jdp");
	static final String PASSWORD = env("JDP_DB_PASSWORD", "jdp");

	static Connection connect() throws SQLException {
		return DriverManager.getConnection(PREFIX + SUFFIX, USER, PASSWORD);
	}

	/** Runs an update with its parameters. */
	static void update(String sql, Object... params) throws SQLException {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}
}
