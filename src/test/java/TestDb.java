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
}
