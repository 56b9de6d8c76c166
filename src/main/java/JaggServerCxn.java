import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One request to JaggServer, served on its own thread: reads the request from the socket, runs
 * the SQL or the server function (FCTN) and writes the reply (see JDPJagg for the form). Rows are
 * formatted as JDPJdbcDirect formats them; a field is never empty.
 */
public class JaggServerCxn extends Thread {
	/** The job subsystem's log of this server (started by JDPSubsystemMgr). */
	static JDPJob jaggServerJob;

	JaggServer server;
	Socket thisSocket;
	Date startDate;
	long requestNum;
	boolean suspended;
	long thisJdbcConnectionNum;

	// The request, as JDPJaggCxnMgr lists it
	String FCTN = "";
	String FCTNP = "";
	String SQL = "";
	String jdbcDriver = "";
	String jdbcPrefix = "";
	String jdbcSuffix = "";
	String UID = "";
	String PWD = "";
	String CSTR = "";
	String USER = "";
	String SYS = "";
	String TOUT = "";
	String MRW = "";
	String objectName;
	String methodName;
	String jobName;
	String jobNumber;
	String DSN = "";
	String NULL = "";
	int userid = -1;
	boolean keepOpen = true;
	int dropAfter;
	String[] params;
	String[] insertType;
	String[] insertData;
	String[] types;
	String[] args;
	/** The user the job subsystem counts this request for. */
	JDPJaggUser jaggUser;

	// The reply
	Vector rows = new Vector();
	int numCols;
	String error = "";
	/** Invoke's return value: its class name and its text. */
	String[] obj;

	static final String SEP = JDPJagg.SEP;

	JaggServerCxn(JaggServer server, Socket socket, long requestNum) {
		super("JaggServerCxn-" + requestNum);
		this.server = server;
		this.thisSocket = socket;
		this.requestNum = requestNum;
	}

	public void run() {
		startDate = new Date();
		int rc;
		try {
			Hashtable req = JDPJagg.readFrame(new DataInputStream(new BufferedInputStream(thisSocket.getInputStream())));
			FCTN = value(req, "FCTN", "");
			FCTNP = value(req, "FCTNP", "");
			SQL = value(req, "SQL", "");
			DSN = value(req, "DSN", "");
			CSTR = value(req, "CSTR", "");
			jdbcDriver = value(req, "jdbcDriver", "");
			jdbcPrefix = value(req, "jdbcPrefix", "");
			jdbcSuffix = value(req, "jdbcSuffix", "");
			UID = value(req, "UID", "");
			PWD = value(req, "PWD", "");
			USER = value(req, "USER", "");
			SYS = value(req, "SYS", "");
			userid = toInt(value(req, "userid", "-1"));
			TOUT = value(req, "TOUT", "");
			MRW = value(req, "MRW", "");
			NULL = value(req, "NULL", "");
			keepOpen = !value(req, "keepOpen", "true").equals("false");
			dropAfter = toInt(value(req, "dropAfter", "0"));
			objectName = value(req, "objectName", null);
			methodName = value(req, "methodName", null);
			jobName = value(req, "jobName", null);
			jobNumber = value(req, "jobNumber", null);
			params = (String[])req.get("params");
			insertType = (String[])req.get("insertType");
			insertData = (String[])req.get("insertData");
			types = (String[])req.get("types");
			args = (String[])req.get("args");
			if (server.subsystemMgr != null) {
				server.subsystemMgr.connectionMgr.registerRequest(this);
				jaggUser = server.subsystemMgr.userMgr.getUser(thisSocket.getInetAddress(), userid, SYS);
				jaggUser.addActiveRequest(this);
				jaggUser.incrementTotalRequest();
				jaggUser.setLastConnectionStart(startDate);
				DataOutputStream size = new DataOutputStream(OutputStream.nullOutputStream());
				JDPJagg.writeFrame(size, req);
				jaggUser.incrementBytesReceived(size.size());
			}
			rc = serve();
		} catch (Throwable e) {
			error = e.toString();
			rc = -1;
		}
		if (rc < 0) System.out.println("Request " + requestNum + " " + (FCTN.equals("") ? "SQL" : FCTN) + ": " + error);
		try {
			Hashtable reply = new Hashtable();
			reply.put("RC", new String[] {Integer.toString(rc)});
			reply.put("ERR", new String[] {error});
			reply.put("COLS", new String[] {Integer.toString(numCols)});
			String[] r = new String[rows.size()];
			rows.copyInto(r);
			reply.put("ROWS", r);
			if (obj != null) reply.put("OBJ", obj);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(thisSocket.getOutputStream()));
			JDPJagg.writeFrame(out, reply);
			out.flush();
			if (jaggUser != null) jaggUser.incrementBytesTransmitted(out.size());
		} catch (Exception e) {
			System.out.println("Request " + requestNum + ": reply not sent: " + e);
		}
		try {thisSocket.close();} catch (Exception e) {}
		if (jaggUser != null) {
			jaggUser.removeActiveRequest(this);
			jaggUser.setLastConnectionEnd(new Date());
			jaggUser.setLastConnectionDuration(new Date().getTime() - startDate.getTime());
		}
		if (server.subsystemMgr != null) server.subsystemMgr.connectionMgr.deRegisterRequest(this);
	}

	int serve() throws Exception {
		if (FCTN.equals("")) return withConnection();
		if (FCTN.equals("SQLTables") || FCTN.equals("SQLColumns") || FCTN.equals("SQLPrimaryKeys")
				|| FCTN.equals("getProcedures") || FCTN.equals("getProcedureColumns")
				|| FCTN.equals("BINS") || FCTN.equals("DatabaseProductName"))
			return withConnection();
		if (FCTN.equals("ServerPlatform")) {
			numCols = 2;
			rows.addElement(System.getProperty("os.name") + SEP + File.separator);
			return 1;
		}
		// An install with no licence key: no trial days left, no licensed developers.
		if (FCTN.equals("UnixDaysRemaining") || FCTN.equals("CheckDevelopers")) return 0;
		if (FCTN.equals("SQLDataSources")) return dataSources();
		if (FCTN.equals("WriteToFile")) return writeToFile();
		if (FCTN.equals("RenameFile")) return renameFile();
		if (FCTN.equals("ListFiles")) return listFiles();
		if (FCTN.equals("System")) return runCommand();
		if (FCTN.equals("JavaBeanGetConstructors")) return constructors();
		if (FCTN.equals("Invoke")) return invoke();
		if (FCTN.equals("sendEventToClient") || FCTN.equals("ServerListener") || FCTN.equals("ConnectedClients"))
			return JDPServerSender.serve(this);
		if (FCTN.equals("NDSexecSQL")) return directory();
		if (FCTN.equals("ServerJob")) return serverJob();
		error = "Function " + FCTN + " is not available on this server.";
		return -1;
	}

	/** Runs the request on a JDBC connection of the server (opened or reused). */
	int withConnection() throws Exception {
		String driver = jdbcDriver, prefix = jdbcPrefix, suffix = jdbcSuffix, cstr = CSTR;
		if (driver.equals("")) {
			// Only a data source name: its settings come from JDPDataSrc.
			String[] ds = dataSource(DSN);
			driver = ds[0];
			prefix = ds[1];
			suffix = ds[2];
			if (cstr.equals("")) cstr = ds[3];
		}
		Vector c = server.getConnection(driver, prefix + suffix, UID, PWD, cstr);
		thisJdbcConnectionNum = ((Long)c.elementAt(6)).longValue();
		try {
			Connection con = (Connection)c.elementAt(2);
			if (FCTN.equals("")) return execSQL(con);
			if (FCTN.equals("BINS")) return batchInsert(con);
			if (FCTN.equals("DatabaseProductName")) {
				numCols = 1;
				rows.addElement(con.getMetaData().getDatabaseProductName());
				return 1;
			}
			return catalog(con);
		} finally {
			server.releaseConnection(c, keepOpen, dropAfter);
		}
	}

	int execSQL(Connection con) throws Exception {
		Statement stmt = params == null ? con.createStatement() : con.prepareStatement(SQL);
		try {
			try {stmt.setMaxRows(toInt(MRW));} catch (Exception e) {}
			try {stmt.setQueryTimeout(toInt(TOUT));} catch (Exception e) {}
			boolean hasRows;
			if (params == null) {
				hasRows = stmt.execute(SQL);
			} else {
				PreparedStatement ps = (PreparedStatement)stmt;
				// Types.OTHER lets PostgreSQL infer each parameter's type from the statement. Other
				// drivers take the values as strings, which their databases convert.
				int type = con.getMetaData().getDatabaseProductName().equals("PostgreSQL") ? Types.OTHER : Types.VARCHAR;
				for (int i = 0; i < params.length; i++) {
					if (params[i] == null) ps.setNull(i + 1, type);
					else ps.setObject(i + 1, params[i], type);
				}
				hasRows = ps.execute();
			}
			if (hasRows) return addRows(stmt.getResultSet(), "space".equalsIgnoreCase(NULL) ? " " : "null");
			int result = stmt.getUpdateCount();
			String upperSql = SQL.trim().toUpperCase();
			// UPDATE, INSERT, DELETE and SELECT keep the driver's count; other statements give 0.
			if (!(upperSql.startsWith("UPDATE") || upperSql.startsWith("INSERT") || upperSql.startsWith("DELETE") || upperSql.startsWith("SELECT")) && result < 0)
				result = 0;
			return result;
		} finally {
			stmt.close();
		}
	}

	/** BINS: inserts the rows of insertData with the statement, its #? marks bound by insertType. */
	int batchInsert(Connection con) throws Exception {
		PreparedStatement ps = con.prepareStatement(SQL.replace("#?", "?"));
		try {
			int width = insertType == null ? 0 : insertType.length;
			int count = insertData == null || width == 0 ? 0 : insertData.length / width;
			for (int r = 0; r < count; r++) {
				for (int c = 0; c < width; c++) {
					String v = insertData[r * width + c];
					int type = toInt(insertType[c]);
					if (v == null) ps.setNull(c + 1, type);
					else if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT) ps.setInt(c + 1, Integer.parseInt(v.trim()));
					else ps.setObject(c + 1, v, type);
				}
				ps.addBatch();
			}
			if (count > 0) ps.executeBatch();
			return count;
		} finally {
			ps.close();
		}
	}

	/** The catalog functions: FCTNP holds catalog;schema;name;type-or-column; (empty = any). */
	int catalog(Connection con) throws Exception {
		String[] p = fields(FCTNP, 4);
		DatabaseMetaData md = con.getMetaData();
		ResultSet rs;
		if (FCTN.equals("SQLTables")) {
			String[] types = null;
			if (p[3] != null) {
				StringTokenizer st = new StringTokenizer(p[3], ",");
				types = new String[st.countTokens()];
				for (int i = 0; i < types.length; i++) types[i] = st.nextToken().trim();
			}
			rs = md.getTables(p[0], fold(md, p[1]), fold(md, p[2]), types);
		} else if (FCTN.equals("SQLColumns")) {
			rs = md.getColumns(p[0], fold(md, p[1]), fold(md, p[2]), fold(md, p[3]));
		} else if (FCTN.equals("SQLPrimaryKeys")) {
			rs = md.getPrimaryKeys(p[0], fold(md, p[1]), fold(md, p[2]));
		} else if (FCTN.equals("getProcedures")) {
			rs = md.getProcedures(p[0], fold(md, p[1]), fold(md, p[2]));
		} else {
			rs = md.getProcedureColumns(p[0], fold(md, p[1]), fold(md, p[2]), fold(md, p[3]));
		}
		return addRows(rs, " ");
	}

	/** An unquoted name in the case the database stores it; a "quoted" name as it is. */
	static String fold(DatabaseMetaData md, String name) throws Exception {
		if (name == null) return null;
		if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) return name.substring(1, name.length() - 1);
		if (md.storesLowerCaseIdentifiers()) return name.toLowerCase();
		if (md.storesUpperCaseIdentifiers()) return name.toUpperCase();
		return name;
	}

	/**
	 * Adds one String per row, columns joined by SEP, as JDPJdbcDirect.dispResultSet does; a null
	 * field is nullText, an empty one a space.
	 */
	int addRows(ResultSet rs, String nullText) throws Exception {
		int count = 0;
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();
			while (rs.next()) {
				StringBuffer sb = new StringBuffer();
				for (int i = 1; i <= numCols; i++) {
					if (i > 1) sb.append(SEP);
					int colType = rsmd.getColumnType(i);
					String str;
					if (colType == Types.INTEGER || colType == Types.SMALLINT || colType == Types.TINYINT) {
						str = Integer.toString(rs.getInt(i));
					} else if (colType == Types.BIGINT) {
						str = Long.toString(rs.getLong(i));
					} else if (colType == Types.NUMERIC || colType == Types.DOUBLE) {
						str = rs.getString(i);
						// "12.00" becomes "12", "12.50" stays; null becomes "0"
						if (str != null) {
							int ix = str.indexOf(".");
							if (ix > 0) {
								if (str.substring(ix + 1).replace("0", "").length() == 0) str = str.substring(0, ix);
							}
						} else str = "0";
					} else if (colType == Types.DATE || colType == Types.TIME || colType == Types.TIMESTAMP
							|| colType == Types.TIME_WITH_TIMEZONE || colType == Types.TIMESTAMP_WITH_TIMEZONE) {
						// epoch milliseconds, null as "0"
						java.sql.Timestamp ts = rs.getTimestamp(i);
						str = ts == null ? "0" : Long.toString(ts.getTime());
					} else {
						str = rs.getString(i);
						if (str == null) str = nullText;
					}
					if (str.length() == 0) str = " ";
					sb.append(str);
				}
				if (numCols > 0) {
					rows.addElement(sb.toString());
					count++;
				}
			}
		} finally {
			rs.close();
		}
		return count;
	}

	/**
	 * The settings of the named data source from the JDPDataSrc table of the request's system (the
	 * 01001 system when the ini has no entry for it), else from the server's system entry with that
	 * DSN: driver, prefix, suffix, connection string.
	 */
	String[] dataSource(String name) throws Exception {
		String[] sys = server.getSystemSettings(SYS);
		if (SYS.length() == 0 || sys == null) sys = server.getSystemSettings("01001");
		if (name.trim().length() == 0 || sys == null) throw new Exception("No data source " + name + " on this server.");
		Vector c = server.getConnection(sys[1], sys[2] + sys[3], sys[4], sys[5], sys[6]);
		try {
			PreparedStatement ps = ((Connection)c.elementAt(2)).prepareStatement(
				"SELECT jdbcdriver, jdbcprefix, jdbcsuffix, conparms FROM JDPDataSrc WHERE sourcename = ?");
			try {
				ps.setString(1, name.trim());
				ResultSet rs = ps.executeQuery();
				boolean found = rs.next();
				String[] ds = new String[4];
				for (int i = 0; found && i < 4; i++) ds[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1).trim();
				rs.close();
				if (found && ds[0].length() > 0) return ds;
			} finally {
				ps.close();
			}
		} finally {
			server.releaseConnection(c, true, 0);
		}
		// A row that only names the data source (Database Maintenance adds such rows), or no row:
		// the data source of that name among the server's own (those SQLDataSources lists).
		for (int i = 0; i < server.systems.size(); i++) {
			String line = (String)server.systems.elementAt(i);
			String[] s = line.length() < 5 ? null : server.getSystemSettings(line.substring(0, 5));
			if (s != null && s[0].equals(name.trim())) return new String[] {s[1], s[2], s[3], s[6]};
		}
		throw new Exception("No data source " + name + " on this server.");
	}

	/** The data sources of the ini's system entries: name SEP JDBC driver. */
	int dataSources() {
		Vector names = new Vector();
		numCols = 2;
		for (int i = 0; i < server.systems.size(); i++) {
			String line = (String)server.systems.elementAt(i);
			if (line.length() < 5) continue;
			String[] s = server.getSystemSettings(line.substring(0, 5));
			if (s == null || s[0].length() == 0 || names.contains(s[0])) continue;
			names.addElement(s[0]);
			rows.addElement(s[0] + SEP + (s[1].length() == 0 ? " " : s[1]));
		}
		return rows.size();
	}

	/** WriteToFile: FCTNP "path;mode;" ("w+" replaces the file, else the text is appended). */
	int writeToFile() throws Exception {
		String[] p = fields(FCTNP, 2);
		File f = underJDPDirectory(p[0]);
		if (f == null) return -1;
		f.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(f, !"w+".equals(p[1])), "ISO-8859-1");
		try {
			out.write(SQL);
		} finally {
			out.close();
		}
		return 0;
	}

	/** RenameFile: FCTNP "from;to;"; the target's folders are made. */
	int renameFile() throws Exception {
		String[] p = fields(FCTNP, 2);
		File from = underJDPDirectory(p[0]);
		File to = underJDPDirectory(p[1]);
		if (from == null || to == null) return -1;
		to.getParentFile().mkdirs();
		Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return 0;
	}

	/** ListFiles: FCTNP "dir;"; rows name SEP F (file) or D (directory). */
	int listFiles() throws Exception {
		File dir = underJDPDirectory(fields(FCTNP, 1)[0]);
		if (dir == null) return -1;
		String[] names = dir.list();
		if (names == null) {
			error = "Not a directory: " + fields(FCTNP, 1)[0];
			return -1;
		}
		Arrays.sort(names);
		numCols = 2;
		for (int i = 0; i < names.length; i++)
			rows.addElement(names[i] + SEP + (new File(dir, names[i]).isDirectory() ? "D" : "F"));
		return names.length;
	}

	/** The file of a path from the client, if it lies under the server's JDP directory. */
	File underJDPDirectory(String path) throws Exception {
		if (path != null) {
			File f = new File(path).getCanonicalFile();
			if (f.toPath().startsWith(server.JDPDirectory.toPath())) return f;
		}
		error = "Path is not under the JDP directory: " + path;
		return null;
	}

	/** System: runs the command (SQL argument) in the JDP directory; rows are its output lines. */
	int runCommand() throws Exception {
		StringTokenizer st = new StringTokenizer(SQL);
		String[] cmd = new String[st.countTokens()];
		for (int i = 0; i < cmd.length; i++) cmd[i] = st.nextToken();
		Process p = new ProcessBuilder(cmd).directory(server.JDPDirectory).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		numCols = 1;
		while ((line = in.readLine()) != null) rows.addElement(line.length() == 0 ? " " : line);
		in.close();
		return p.waitFor();
	}

	/**
	 * NDSexecSQL: the statement goes to the directory that NDSPATH names, as the user of FCTNP
	 * "user;password;", or as the server's own directory login when FCTNP names none. The first
	 * login the directory accepts becomes the server's own when it has none (the job subsystem
	 * keeps it in System/Server.cfg).
	 */
	int directory() throws Exception {
		if (server.NDSPath == null) {
			error = "No NDSPATH in JDesignerPro.ini: there is no directory on this server.";
			return -1;
		}
		String[] p = fields(FCTNP, 2);
		String user = p[0] == null ? server.NDSusername : p[0];
		String pwd = p[0] == null ? server.NDSpassword : p[1] == null ? "" : p[1];
		File f = new File(server.NDSPath);
		if (!f.isAbsolute()) f = new File(server.JDPDirectory, server.NDSPath);
		Vector result = new Vector();
		int rc;
		try {
			rc = NDSDirectory.open(f).execSQL(user, pwd, SQL, params, result);
		} catch (Exception e) {
			error = e.getMessage();
			return -1;
		}
		synchronized (server) {
			if (server.NDSusername == null) {
				server.NDSusername = user;
				server.NDSpassword = pwd;
			}
		}
		for (int i = 0; i < result.size(); i++) {
			String[] r = (String[])result.elementAt(i);
			numCols = r.length;
			StringBuffer sb = new StringBuffer();
			for (int c = 0; c < r.length; c++) sb.append(c > 0 ? SEP : "").append(r[c].length() == 0 ? " " : r[c]);
			rows.addElement(sb.toString());
		}
		return rc;
	}

	/** JavaBeanGetConstructors: per public constructor, its name and its parameter types. */
	int constructors() throws Exception {
		Class c = Class.forName(fields(FCTNP, 1)[0].trim(), false, getClass().getClassLoader());
		Constructor[] con = c.getConstructors();
		for (int i = 0; i < con.length; i++) {
			StringBuffer sb = new StringBuffer(con[i].getName());
			Class[] types = con[i].getParameterTypes();
			for (int j = 0; j < types.length; j++) sb.append(SEP).append(types[j].getName());
			numCols = Math.max(numCols, types.length + 1);
			rows.addElement(sb.toString());
		}
		return con.length;
	}

	/**
	 * Invoke: calls methodName with the typed args on the job subsystem's manager (objectName
	 * JDPSubsystemMgr) or the user and connection managers it holds (JDPJaggUserMgr,
	 * JDPJaggCxnMgr), on job jobNumber (JDPJob) or its thread (JDPActiveJob), on the running
	 * instance of the class objectName, or with no objectName on the instance of the job jobName
	 * or jobNumber. The method is looked up by its declared parameter types through the
	 * superclasses; its value goes back in obj.
	 */
	int invoke() throws Exception {
		JDPSubsystemMgr mgr = server.subsystemMgr;
		int number = toInt(jobNumber == null ? "0" : jobNumber);
		if (mgr == null) {
			error = "The job subsystem is not running on this server.";
			return -1;
		}
		Object target;
		if ("JDPSubsystemMgr".equals(objectName)) target = mgr;
		else if ("JDPJaggUserMgr".equals(objectName)) target = mgr.userMgr;
		else if ("JDPJaggCxnMgr".equals(objectName)) target = mgr.connectionMgr;
		else if ("JDPJob".equals(objectName)) target = mgr.getJob(number);
		else if ("JDPActiveJob".equals(objectName)) target = mgr.getJob(number) == null ? null : mgr.getJob(number).getActiveJob();
		else if (objectName != null) target = mgr.getJobRunningClass(objectName);
		else if (jobName != null) target = mgr.getJobForName(jobName);
		else target = mgr.getJobForNumber(number);
		if (target == null) {
			error = "No running object for " + (objectName != null ? objectName : jobName != null ? jobName : "job " + number) + ".";
			return -1;
		}
		int n = types == null ? 0 : types.length;
		Class[] cl = new Class[n];
		Object[] values = new Object[n];
		for (int i = 0; i < n; i++) {
			String a = args == null || i >= args.length ? null : args[i];
			if (types[i].equals("int")) {
				cl[i] = int.class;
				values[i] = Integer.valueOf(a.trim());
			} else if (types[i].equals("long")) {
				cl[i] = long.class;
				values[i] = Long.valueOf(a.trim());
			} else if (types[i].equals("boolean")) {
				cl[i] = boolean.class;
				values[i] = Boolean.valueOf(a.trim());
			} else {
				cl[i] = Class.forName(types[i].indexOf(".") < 0 ? "java.lang." + types[i] : types[i]);
				values[i] = a;
			}
		}
		Method m = null;
		for (Class c = target.getClass(); c != null && m == null; c = c.getSuperclass()) {
			try {
				m = c.getDeclaredMethod(methodName, cl);
			} catch (NoSuchMethodException e) {
			}
		}
		if (m == null) {
			error = "No method " + methodName + " on " + target.getClass().getName() + ".";
			return -1;
		}
		m.setAccessible(true);
		Object result;
		try {
			result = m.invoke(target, values);
		} catch (InvocationTargetException e) {
			error = e.getCause().toString();
			return -1;
		}
		if (result == null) return 0;
		obj = new String[] {result.getClass().getName(), result.toString()};
		return 1;
	}

	/**
	 * ServerJob: submits the job class FCTNP to QIMMED as the request's user, as every job is
	 * submitted; its one parameter is the file (in temp/) that holds the saved properties text
	 * (SQL). The reply is the job number, or the refusal as the error.
	 */
	int serverJob() throws Exception {
		JDPSubsystemMgr mgr = server.subsystemMgr;
		if (mgr == null) {
			error = "The job subsystem is not running on this server.";
			return -1;
		}
		File f = File.createTempFile(FCTNP, ".txt", new File(server.JDPDirectory, "temp"));
		Files.write(f.toPath(), SQL.getBytes("ISO-8859-1"));
		String ret = mgr.submitJob("QIMMED", SYS.equals("") ? "01001" : SYS, FCTNP, USER, "C", FCTNP, "(JDPSubsystemMgr,JDPJob,String)",
			"JDPSubsystemMgr,JDPJob,\"" + f.getPath() + "\"", 5, 5, false, userid, "", "", "B");
		if (ret == null || !ret.startsWith("Jobnumber:")) {
			f.delete();
			error = ret;
			return -1;
		}
		numCols = 1;
		rows.addElement(FCTNP + " submitted, " + ret);
		return 1;
	}

	/** The first n ;-separated fields of s, empty ones kept as null. */
	static String[] fields(String s, int n) {
		String[] f = new String[n];
		int start = 0;
		for (int i = 0; i < n && start <= s.length(); i++) {
			int end = s.indexOf(";", start);
			if (end < 0) end = s.length();
			if (end > start) f[i] = s.substring(start, end);
			start = end + 1;
		}
		return f;
	}

	static String value(Hashtable req, String key, String dflt) {
		String[] v = (String[])req.get(key);
		return v == null || v.length == 0 || v[0] == null ? dflt : v[0];
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
