import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides basic JDBC driven access to a JDP_Jagg database.
 * It is intented to be used in simple, non-threaded programs.
 * <P>Please note: certain features have only limited or no support at
 * all depending on the JDBC bridge driver that has been configured.
 */
public class JDPJdbcDirect {

	//***********************************************************************
	//                             Properties
	//***********************************************************************

	/** Class name of the JDBC driver to use.  <p>
	 * The default is sun.jdbc.odbc.JdbcOdbcDriver - the JDBC-ODBC bridge driver.
	 */
	private String jdbcDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
	/** Prefix for the JDBC URL.   <p>
	 * The URL is formed from this prefix followed by the suffix. */
	private String jdbcPrefix = "jdbc:odbc:";
	/** Suffix for the JDBC URL.  <p>
	 * This is appended to the prefix to form the URL. */
	private String jdbcSuffix = "";
	/** The connection string to be used.  <p>
	 * Its semicolon separated key=value pairs are passed to the driver
	 * as connection properties.
	 */
	private String connectionString = "";
	/** The User ID */
	private String userid = "";
	/** The Password */
	private String password = "";
	/** Maximum number of rows returned by any query.  */
	int maxRows = 1000;
	/** Time in seconds to wait before terminating a query. */
	int timeOut = 60;

	// **********************************************************************
	//                               Public Interface
	// **********************************************************************

	String error = "";
	/**
	 * Executes the SQL statement, fills the vector with the
	 * <code>ResultSet</code> tuples and closes the statement.
	 * <p>
	 * For statements that return no <code>ResultSet</code> the
	 * update count is returned.
	 *
	 * @param	sql		the SQL command to execute
	 * @param	queryResults	an empty <code>Vector</code>
	 * @return	the number of rows returned or updated, -1 on error
	 * @see		getError
	 */
	public int execSQL(String sql, Vector queryResults) {
		// The error text is reset on every call. The result stays -1 if anything throws.
		error = "";
		int result = -1;

		// The upper-cased copy is used only to classify the statement.
		String qq = sql.toUpperCase();

		try {
			if (execute(sql)) {
				ResultSet rs = stmt.getResultSet();

				result = dispResultSet(rs,queryResults);
			} else {
				result = stmt.getUpdateCount();

				// For UPDATE, INSERT, DELETE and SELECT the driver's update count is kept as is,
				// even -1. For any other statement a negative count becomes 0.
				if (qq.startsWith("UPDATE") || qq.startsWith("INSERT") || qq.startsWith("DELETE") || qq.startsWith("SELECT")) {
				} else if (result < 0) {
					result = 0;
				}
			}

			// The statement is closed after each call, unlike execute(String, Vector), which
			// leaves it open for getStatement.
			close();
		} catch (Exception e) {
			e.printStackTrace();
			error = e.toString();
			try {close();} catch (Exception ex) {}
		}

		return result;
	}
	/** Close the statement */
	public void close() throws SQLException {
		if (stmt != null) stmt.close();
	}


	/**
	 * Executes the SQL statement with exception handler.  The user must
	 * handle the exception.
	 * <p>
	 * Works best for UPDATE, ALTER TABLE, CREATE INDEX, etc.  Also works on
	 * Queries or any statement that returns a <code>ResultSet</code> object.
	 *
	 * @param	sql	the SQL command to execute
	 */
	private boolean execute(String sql) throws Exception {
		// Load the JDBC driver
		if (jdbcDriver != null)
			Class.forName(jdbcDriver);

		// The connection is opened once and reused. Driver, URL, user or password changes made
		// after that have no effect.
		if (con == null) {
			String url = jdbcPrefix + jdbcSuffix;

			// UID and PWD come first, so matching keys later in the connection string replace them
			// in the properties.
			String connString = "UID=" + userid + ";";
			connString += "PWD=" + password + ";";
			connString += connectionString;

			con = getConnection(url, connString);
		}

		stmt = con.createStatement();
		// A quick try statements to try to set extra features
		try{stmt.setMaxRows(maxRows);}catch(Exception e){}
		try{stmt.setQueryTimeout(timeOut);}catch(Exception e){}
		return stmt.execute(sql);
	}

	/**
	 * Same as execSQL, but the statement stays open after the results are read.
	 */
	public int execute(String sql, Vector res) {
		error = "";
		int result = -1;

		String qq = sql.toUpperCase();

		try {
			// Execute the SQL here
			if (execute(sql)) {
				ResultSet rs = stmt.getResultSet();

				// Fill the vector with the results
				result = dispResultSet(rs,res);
			} else {
				result = stmt.getUpdateCount();

				if (qq.startsWith("UPDATE") || qq.startsWith("INSERT") || qq.startsWith("DELETE") || qq.startsWith("SELECT")) {
				} else if (result < 0) {
					result = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = e.toString();
		}

		return result;
	}

	/** Number of rows last returned */
	int numRows;
	/** Return row count */
	public int getRowCount() {return numRows;}

	/**
	 * Character code 3 is put between columns, never after the last one. It must not occur in
	 * column data, or the fields cannot be split back apart.
	 */
	String SEP = new Character((char)3).toString();
	int numCols;
	

	/**
	 * Fills the vector passed in with one delimited string per
	 * <code>ResultSet</code> row and returns the number of rows.
	 */
	public int dispResultSet(ResultSet rs, Vector colWidth) throws SQLException
	{
		// Reset the row count
		numRows=0;
		
		// Get the number of columns
		ResultSetMetaData rsmd = rs.getMetaData();

		try {
			numCols = rsmd.getColumnCount();

			String str;
			while (rs.next()) {
				StringBuffer sb = new StringBuffer();
				for (int i=1; i<=numCols; i++) {
					if (i > 1) sb.append(SEP);

					int colType = rsmd.getColumnType(i);
					
					if (colType == java.sql.Types.CHAR
					    || colType == java.sql.Types.VARCHAR
					    || colType == java.sql.Types.LONGVARCHAR)
						str = rs.getString(i);
					else if (colType == java.sql.Types.INTEGER
					    || colType == java.sql.Types.BIGINT
					    || colType == java.sql.Types.TINYINT
					    || colType == java.sql.Types.SMALLINT) {
						// All integer column types are read through getLong.
						str = Long.toString(rs.getLong(i));
					} else if (colType == java.sql.Types.NUMERIC
					    || colType == java.sql.Types.DOUBLE) {
						// Must figure out if truly a floating point value
						str = rs.getString(i);
						// The fraction is dropped when it adds nothing, so "12.00" becomes "12"
						// while "12.50" stays. A null numeric becomes "0".
						if (str != null) {
							int ix = str.indexOf(".");
							// See if it is integer
							if (ix>0) {
								java.math.BigDecimal integerPart = new java.math.BigDecimal(str.substring(0, ix).trim());
								java.math.BigDecimal value = new java.math.BigDecimal(str.trim());
								if (integerPart.compareTo(value) == 0)
									str = str.substring(0,str.indexOf("."));
							}
						} else str = "0";
					} else if (colType == java.sql.Types.TIMESTAMP
					    || colType == java.sql.Types.TIME
							|| colType == java.sql.Types.DATE)
					{
						// Dates and times are sent as epoch milliseconds, and null as "0".
						if (rs.getTimestamp(i) != null)
							str = Long.toString(rs.getTimestamp(i).getTime());
						else str = "0";
					} else {
						// StringBuffer appends a null string as the text "null".
						str = rs.getString(i);
					}

					sb.append(str);
				}
				// A result with no columns adds no rows.
				if (numCols > 0) {
					numRows++;
					colWidth.addElement(sb.toString());
					sb = new StringBuffer();
				}
			}

			// An exception while reading is printed and passed on to the caller as an
			// SQLException.
			if (rs!=null) rs.close();
		} catch (Exception e) {e.printStackTrace(); throw new SQLException(e.toString());}

		return numRows;
	}

	// ***********************************************************************
	//                               Non-Database Accesors
	// ***********************************************************************

	/** Set the Password to be used */
	public void setPWD(String str) {
		if (str != null)
			password = str;
		else
			this.password = "";
	}
	/** Get the Password used */
	public String getPWD() {return password;}

	/** Set the prefix for the JDBC URL */
	public void setJdbcPrefix(String str) {
		if (str != null)
			jdbcPrefix = str;
		else
			this.jdbcPrefix = "";
	}
	/** Get the prefix of the JDBC URL */
	public String getJdbcPrefix() {return jdbcPrefix;}
	/** Set the maximum number of rows returned by any query */
	public void setMaxRows(int max) {
		this.maxRows = max;
	}
	/** Get the maximum number of rows returned by any query */
	public int getMaxRows() {return maxRows;}

	/** Get last result set column count */
	public int getColumnCount() {return numCols;}

	/** Set the number of seconds to wait before terminating any query */
	public void setTimeOut(int max) {
		this.timeOut = max;
	}
	/** Get the number of seconds to wait before terminating any query */
	public int getTimeOut() {return timeOut;}

	/**  Set the string used to specify the JDBC driver to use */
	public void setJdbcDriver(String str) {
		if (str != null)
			jdbcDriver = str;
		else
			this.jdbcDriver = null;
	}
	/** Get the string used to specify which JDBC driver to use */
	public String getJdbcDriver() {return jdbcDriver;}

	/** Set the connection string */
	public void setCSTR(String str) {
		// A null value is ignored and the previous connection string kept.
		if (str != null) connectionString = str;
	}

	Connection con;
	/** Open a connection using properties parsed from the connection string */
	private Connection getConnection(String url, String cstr) throws Exception {
		Properties props = new Properties();

		// Pairs are split at the first '='. Entries without '=' or with an empty key are skipped,
		// so "UID=u;PWD=p" yields user=u and password=p.
		StringTokenizer st = new StringTokenizer(cstr, ";");
		int ntok = st.countTokens();
		for (int i = 0; i<ntok; i++) {
			String tok = st.nextToken();
			int ix = tok.indexOf("=");
			if (ix >= 0) {
				String key = tok.substring(0,ix);
				if (key.equals("UID")) key = "user";
				if (key.equals("PWD")) key = "password";
				if (ix > 0) props.put(key, tok.substring(ix+1));
			}
		}

		// Only the URL is logged, never the properties.
		System.out.println(new StringBuffer("Attempting connection to: ").append(url).toString());

		Connection con = DriverManager.getConnection(url, props);

		System.out.println(new StringBuffer("Opened new connection to: ").append(url).toString());

		return con;
	}
	/** Get the connection string used */
	public String getCSTR() {return connectionString;}
	/** Set the userid used */
	public void setUID(String str) {
		if (str != null)
			this.userid = str;
		else
			this.userid = "";
	}
	/** Get the userid used */
	public String getUID() {return userid;}

	Statement stmt;
	/** Return the statement object */
	public Statement getStatement() {return stmt;}

	public String getError() {return error;}

	/** Set the suffix for the JDBC URL */
	public void setJdbcSuffix(String str) {
		if (str != null)
			jdbcSuffix = str;
		else
			this.jdbcSuffix = "";
	}
	/** Get the suffix of the JDBC URL */
	public String getJdbcSuffix() {return jdbcSuffix;}

	/**
	 * Opens or reuses the connection like execute, and creates a statement without the row and
	 * timeout limits.
	 */
	public Connection connect() throws Exception {
		// Load the JDBC driver
		if (jdbcDriver != null)
			Class.forName(jdbcDriver);

		if (con == null) {
			String url = jdbcPrefix + jdbcSuffix;

			String connString = "UID=" + userid + ";";
			connString += "PWD=" + password + ";";
			connString += connectionString;

			con = getConnection(url, connString);
		}

		stmt = con.createStatement();

		return con;
	}
}
