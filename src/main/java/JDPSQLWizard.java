import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

/**
 * Tools > SQL Interactive: the SQL wizard (JDPSQLSelector) on the data source of the logged-in
 * system, in its SQL-only form when the menu parameter is "SQLOnly". Its Run SQL button runs the
 * statement built and shows the rows selected, or the count of rows changed.
 */
public class JDPSQLWizard extends JDPClassLayout {

	JDPJagg jaggSQL;
	JDPSelectDSN selectDSN;
	JDPSQLSelector selector;
	TextArea results;

	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		this.user = user;
		this.targetPanel = targetPanel;
		jaggSQL = new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout());

		// The selector reads its data source from a data source panel: the system's own settings.
		selectDSN = new JDPSelectDSN();
		selectDSN.InitClass(user, targetPanel, "");
		JDPJagg system = user.jaggSQL;
		selectDSN.datasource.setText(system.DSN);
		selectDSN.jdbcdriver.setText(system.jdbcDriver);
		selectDSN.jdbcprefix.setText(system.jdbcPrefix);
		selectDSN.jdbcsuffix.setText(system.jdbcSuffix);
		selectDSN.userid.setText(system.UID);
		selectDSN.password.setText(system.PWD);
		selectDSN.connectstring.setText(system.CSTR);

		selector = new JDPSQLSelector();
		selector.InitClass(user, targetPanel, moduleParameter);
		selector.setSQLOnly(moduleParameter.equals("SQLOnly"));
		selector.targetDSN = selectDSN;
		results = new TextArea("", 8, 60);
		results.setEditable(false);
		add("Center", selector);
		add("South", results);
		selector.refresh();
	}

	public boolean handleEvent(Event e) {
		if (e.id == Event.ACTION_EVENT && e.target == selector && "SQLWizardRun".equals(e.arg)) {
			runSQL();
			return true;
		}
		return false;
	}

	/**
	 * Runs the statement built: the rows it selects go to the results, one line each with the
	 * columns split by tabs; the status line gives their count, the count of rows changed or the
	 * procedure run.
	 */
	void runSQL() {
		String sql = selector.getSQL().trim();
		results.setText("");
		if (sql.equals("")) {
			user.mainmsg.setStatusMsg("Build a statement first", 10);
			return;
		}
		Vector rows = new Vector();
		jaggSQL.loadSettings(selectDSN);
		// The built call of a stored procedure, "name args", runs on PostgreSQL as CALL name(args).
		String proc = selector.Choice1.getSelectedItem().equals("Stored Procedure") ? selector.StoredProcedure.storedProcedures.getSelectedItem() : null;
		boolean call = proc != null && (sql + " ").startsWith(proc + " ");
		String type = call ? user.u.getDataSourceType(jaggSQL) : null;
		if (type != null && type.indexOf(JDPJagg.POSTGRES) >= 0)
			sql = "CALL " + proc + "(" + sql.substring(proc.length()).trim() + ")";
		int rc = jaggSQL.execSQL(sql, rows);
		if (rc < 0) {
			user.u.setSqlMessage(jaggSQL, sql);
			return;
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
			text.append(user.u.replace((String)rows.elementAt(i), JDPJagg.SEP, "\t")).append("\n");
		results.setText(text.toString());
		user.mainmsg.setStatusMsg(jaggSQL.getColumnCount() > 0 ? rc + " rows selected" : call ? "Ran procedure " + proc : rc + " rows changed", 10);
	}
}
