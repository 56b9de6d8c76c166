/*
 * Builds a wizard panel for composing one SQL statement of a chosen kind (select, insert, update,
 * delete or stored procedure) against a datasource. It also fills the builder panels with table,
 * view, procedure and column names fetched through a JDPJagg metadata connection. A choice at the
 * top switches which builder card is shown. List and action events from the builders are routed
 * back here so that picking a table loads its columns, and picking a column loads type-matched
 * default values, program variables, getters or setters and same-typed columns into the builder's
 * combo boxes. Column metadata is cached across calls in the parallel vectors lastFunction and
 * lastResults until the connection settings change.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Owns the five builder panels and all the shared metadata state; the builders themselves only
 * present lists and combos, while every database lookup happens in this class.
 */
public class JDPSQLSelector extends JDPClassLayout {

	JDPUser		user;
	/**
	 * One connection helper is shared by every metadata load here; each load reconfigures it with
	 * loadSettings, setFCTN, setMRW and setFCTNP before execSQL, so the loads must run one at a
	 * time and never interleave.
	 */
	JDPJagg		jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit	JDPMaskEditMain;
	String		moduleParameter;

	/**
	 * The indentation of these fields mirrors the container nesting that InitClass builds: Main
	 * holds the chisel frame, whose Panel3 holds the choice row at the top, the card stack in the
	 * center and the buttons at the bottom.
	 */
	Panel			Main;
		JDPChiselFramePanel	ChiselPanel1;
			Panel				Panel3;
				Panel				Panel1;
					JDPCardPanel		CardPanel1;
						JDPSQLDelete		Delete;
						JDPSQLInsert		Insert;
						JDPSQLSelect		Select;
						JDPSQLUpdate		Update;
						JDPSQLStoredProc	StoredProcedure;
					Panel				Panel2;
						Label				Label1;
						JDPChoice			Choice1;
							Vector				valueChoice1;
				JDPButtons			JDPButtons1;

	/**
	 * Builds the whole component tree, hands the same user, target panel and module parameter to
	 * every builder, and finishes with InitComponents. The metadata caches are created there, so
	 * no load method may run before InitClass completes.
	 */
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {

		this.user = user;
		this.moduleParameter = moduleParameter;
		this.targetPanel = targetPanel;
		jaggSQL = new JDPJagg(user.jaggPath);

		setLayout(new BorderLayout());

		/* Create the popup panel. */
		popuppanel = new JDPPopupMessage(user, this);
		// The popup panel is added before the rest of the layout is built; it later receives the
		// mouse move, enter and exit events that handleEvent forwards to it.
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
			ChiselPanel1 = new JDPChiselFramePanel(user,"Define the SQL Statement");
				Panel3 = new Panel();
					Panel1 = new Panel();
						CardPanel1 = new JDPCardPanel();
							// Each builder is initialised right after construction, before being
							// added as a card, so that its lists and handles exist when this class
							// later fills them.
							Delete = new JDPSQLDelete(); Delete.InitClass(user, targetPanel, moduleParameter);
							Insert = new JDPSQLInsert(); Insert.InitClass(user, targetPanel, moduleParameter);
							Select = new JDPSQLSelect(); Select.InitClass(user, targetPanel, moduleParameter);
							Update = new JDPSQLUpdate(); Update.InitClass(user, targetPanel, moduleParameter);
							StoredProcedure = new JDPSQLStoredProc(); StoredProcedure.InitClass(user, targetPanel, moduleParameter);
					Panel2 = new Panel();
						Label1 = new Label("Choose the type of SQL to perform:", Label.LEFT);
						Choice1Main();
				// Labels and icon values are parallel arrays, and the order fixes the button
				// indexes that handleEvent tests: button[0] is Done, button[1] is Run SQL,
				// button[2] is Cancel.
				String buttonLabels[] = { "Done", "Run SQL", "Cancel" };
				int buttonIcons[] = { JDPButton.getIconValue("Go"), JDPButton.getIconValue("Arrow"), JDPButton.getIconValue("Undo") };
				JDPButtons1 = new JDPButtons(user, buttonLabels, buttonIcons, JDPButtons.getAlignmentValue("Horizontal"));
		Main.setLayout(new BorderLayout());
			add("Center", Main);
			Main.add("Center", ChiselPanel1);
				ChiselPanel1.add("Center", Panel3);
					Panel3.setLayout(new BorderLayout());
					Panel3.add("Center", Panel1);
						Panel1.setLayout(new BorderLayout());
						Panel1.add("Center", CardPanel1);
							// These card names must equal the values loaded into Choice1 by
							// Choice1Main, because switching cards passes the selected value
							// straight to setSelectedComp.
							CardPanel1.add("Delete", Delete);
							CardPanel1.add("Insert", Insert);
							CardPanel1.add("Select", Select);
							CardPanel1.add("Update", Update);
							CardPanel1.add("StoredProcedure", StoredProcedure);
					Panel3.add("North", Panel2);
						Panel2.setLayout(new JDPLineLayout());
						Panel2.add("Left", Label1);
						Panel2.add("Left", Choice1);
					Panel3.add("South", JDPButtons1);

		// Appends this selector to the user's shared gParm vector, so the instance stays reachable
		// through the user object after construction.
		user.gParm.addElement(this);

		InitComponents();

	}

	/**
	 * Routes builder events by their target, and by event.arg, which names the builder list that
	 * changed. It returns true only when a branch handled the event; anything else returns false
	 * so AWT passes it on to the parent container.
	 */
	public boolean handleEvent(Event event) {
	switch (event.id) {

	case Event.LIST_SELECT:

		if (event.target.equals(Delete)) {

			String tempName = Delete.whereColumns.getSelectedKey();
			if (tempName != null) {
				// List keys have the form prefix:odbcType, so the type is whatever follows the
				// first colon. For the key "' ':12" indexOf gives 3, and substring(4) yields "12".
				int start = tempName.indexOf(":");

				//pull the odbc type after the colon
				loadGlobalVarMethods(Integer.parseInt(tempName.substring(start+1)), Delete.getWhereSettingsHandle());
			}

		}
		else if (event.target.equals(Insert)) {

			String tempArg = (String)event.arg;

			if (tempArg.equals("insertColumns")) {
				//get the column selected
				String tempName = Insert.insertColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");

					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);

					//load variables choice
					loadGlobalVarMethods(Integer.parseInt(tempName), Insert.getInsertValueHandle());


					//load matching values choice
					loadColumnsFromTable(Insert.getSelectFromHandle().getSelectedItems(), Integer.parseInt(tempName), Insert.getInsertValueHandle());
				}

			}

			else if (tempArg.equals("whereColumns")) {
				//get the column selected
				String tempName = Insert.whereColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);
					//load variables choice
					loadGlobalVarMethods(Integer.parseInt(tempName), Insert.getWhereSettingsHandle());
					//load matching values choice
					loadColumnsFromTable(Insert.getSelectFromHandle().getSelectedItems(), Integer.parseInt(tempName), Insert.getWhereSettingsHandle());
				}


			}

			// Loading the combos changes their item counts and widths, so the container is laid
			// out again and repainted at once. getGraphics returns null while the panel is not
			// displayable, which is why dispose is guarded.
			layout();
			Graphics g = getGraphics();
			paintAll(g);
			if (g != null) g.dispose();

		}
		else if (event.target.equals(Select)) {

			String tempArg = (String)event.arg;

			if (tempArg.equals("selectColumns")) {
				//get the column selected
				String tempName = Select.selectColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start + 1);
					//load variables choice
					loadPlaceIntoVars(Integer.parseInt(tempName), Select.getPlaceIntoHandle());
				}

			}

			else if (tempArg.equals("whereColumns")) {
				//get the column selected
				String tempName = Select.whereColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);
					//load variables choice
					loadGlobalVarMethods(Integer.parseInt(tempName), Select.getWhereSettingsHandle());
					//load matching values choice
					loadColumnsFromTable(Select.getSelectFromHandle().getSelectedItems(), Integer.parseInt(tempName), Select.getWhereSettingsHandle());
				}


			}


			layout();
			Graphics g = getGraphics();
			paintAll(g);
			if (g != null) g.dispose();

		}
		else if (event.target.equals(Update)) {

			String tempArg = (String)event.arg;

			if (tempArg.equals("updateColumns")) {
				//get the column selected
				String tempName = Update.updateColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);
					//load variables choice
					loadGlobalVarMethods(Integer.parseInt(tempName), Update.getUpdateValueHandle());
					//load matching values choice
					loadColumnsFromTable(Update.getSelectFromHandle().getSelectedItems(), Integer.parseInt(tempName), Update.getUpdateValueHandle());
				}

			}

			else if (tempArg.equals("whereColumns")) {
				//get the column selected
				String tempName = Update.whereColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);
					//load variables choice
					loadGlobalVarMethods(Integer.parseInt(tempName), Update.getWhereSettingsHandle());
					//load matching values choice
					loadColumnsFromTable(Update.getSelectFromHandle().getSelectedItems(), Integer.parseInt(tempName), Update.getWhereSettingsHandle());
				}

			}

			layout();
			Graphics g = getGraphics();
			paintAll(g);
			if (g != null) g.dispose();

		}
		else if (event.target.equals(StoredProcedure)) {

			String tempArg = (String)event.arg;

			if (tempArg.equals("paramColumns")) {
				//get the column selected
				String tempName = StoredProcedure.paramColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);
					//load variables choice
					loadGlobalVarMethods(Integer.parseInt(tempName), StoredProcedure.getParamSettingsHandle());
				}
			} else if (tempArg.equals("returnedColumns")) {
				//get the column selected
				String tempName = StoredProcedure.returnedColumns.getSelectedKey();
				if (tempName != null) {
					int start = tempName.indexOf(":");
					//pull the odbc type after the colon
					tempName = tempName.substring(start+1);
					//load variables choice
					loadPlaceIntoVars(Integer.parseInt(tempName), StoredProcedure.getPlaceIntoHandle());
				}
			}

			layout();
			Graphics g = getGraphics();
			paintAll(g);
			if (g != null) g.dispose();

		}

		else
			return false;
		return true;


	// Action events signal a table, procedure or card choice. Each branch reloads the column lists
	// that depend on that choice; loadColumns itself skips the reload when the same list and table
	// set were loaded last time.
	case Event.ACTION_EVENT:
		if (event.target.equals(Delete)) {
			//load the where column choices for the selected table
			loadColumns(new String[] {Delete.getTableHandle().getSelectedItem()}, Delete.getWhereColumnsHandle());
		}
		else if (event.target.equals(Insert)) {

			String tempArg = (String)event.arg;

			if (tempArg.equals("Tables")) {
				//get columns for the table selected for the insert values
				loadColumns(new String[] {Insert.getTableHandle().getSelectedItem()}, Insert.getInsertColumnsHandle());

			}
			else if (tempArg.equals("SelectFrom")) {
				//get columns for all the selected tables in select column
				//attribute
				loadColumns(Insert.getSelectFromHandle().getSelectedItems(), Insert.getWhereColumnsHandle());
			}
		}
		else if (event.target.equals(Select)) {

			String tempArg = (String)event.arg;

			// The same selected-table array feeds both lists. Because loadColumns remembers only
			// the last list it filled, the second call never hits the skip check left by the
			// first.
			if (tempArg.equals("SelectFrom")) {
				//get columns for all the selected tables for both the
				//select and the where columns
				String loadArray[] = Select.getSelectFromHandle().getSelectedItems();
				loadColumns(loadArray, Select.getSelectColumnsHandle());
				loadColumns(loadArray, Select.getWhereColumnsHandle());
			}
		}
		else if (event.target.equals(Update)) {

			String tempArg = (String)event.arg;

			// An update targets a single table, so a one-element array is built from the table
			// list's current selection.
			if (tempArg.equals("Tables")) {
				//get columns for the selected table
				String loadArray[] = new String[] {Update.getTableHandle().getSelectedItem()};
				loadColumns(loadArray, Update.getUpdateColumnsHandle());
				loadColumns(loadArray, Update.getWhereColumnsHandle());
			}
		}
		else if (event.target.equals(StoredProcedure)) {

			String tempArg = (String)event.arg;

			// Procedure parameters are split into two lists: input parameters, and those whose
			// values come back (in/out and out).
			if (tempArg.equals("StoredProcedures")) {
				//get columns for the selected procedure
				loadProcedureColumns(StoredProcedure.getStoredProceduresHandle().getSelectedItem(), StoredProcedure.getParamColumnsHandle(),
						StoredProcedure.getReturnedColumnsHandle());
			}
		}
		else if (event.target.equals(Choice1)) {
			// Choice1's key is the card value, for example "StoredProcedure"; any spaces are
			// removed before it is used as the card name.
			CardPanel1.setSelectedComp(user.u.replace(Choice1.getSelectedKey(), " ", ""));
		}

		else if (event.target.equals(JDPButtons1.button[0])) {
			// Done, Run SQL and Cancel are not handled here. Each posts a fresh action event from
			// this panel, whose arg string tells outer code which button was pressed.
			deliverEvent(new Event(this, Event.ACTION_EVENT, "SQLWizardDone"));
		}


		else if (event.target.equals(JDPButtons1.button[1])){
			deliverEvent(new Event(this, Event.ACTION_EVENT, "SQLWizardRun"));
		}

		else if (event.target.equals(JDPButtons1.button[2])){
			deliverEvent(new Event(this, Event.ACTION_EVENT, "SQLWizardCancel"));
		}

		else
			return false;
		return true;


	/* Mouse movement is passed on to the popup panel. */
	case Event.MOUSE_MOVE:
	case Event.MOUSE_ENTER:
	case Event.MOUSE_EXIT:
		{
		// The popup panel sees mouse movement, yet false is returned so the same event still
		// reaches the normal handlers.
		popuppanel.postEvent(event);
		return false;
		}

	default:
		return false;
	}
	}

	/**
	 * Runs once at the end of InitClass. It sets the initial card from Choice1's first entry and
	 * creates the two cache vectors that loadTables, loadColumns and loadColumnsFromTable index
	 * into.
	 */
	public void InitComponents() {


		// Passes false to the connection helper's keep-open setting; loadSettings is then called
		// again before every metadata query.
		jaggSQL.setKeepConnectionOpen(false);

		CardPanel1.setSelectedComp(Choice1.getSelectedKey());

		// lastFunction holds each query's parameter string and lastResults the row Vector it
		// returned, at the same index. Both must be created together and cleared together.
		lastFunction = new Vector();
		lastResults = new Vector();

	}

	/**
	 * Set through setSQLOnly, which also pushes the flag down to every builder.
	 */
	boolean SQLOnly = false;
	String prevDSNString;
	/**
	 * Connection settings shared by every metadata load. While it is null, loadTables and
	 * loadProcedures return without doing anything.
	 */
	JDPSelectDSN targetDSN;
	/**
	 * Together with prevTableString, this records which list was last filled and from which table
	 * set, so that loadColumns can skip an identical reload.
	 */
	JDPList prevColumns;
	/**
	 * Concatenation of the table names last loaded by loadColumns. It is set to null whenever a
	 * load fails or the datasource changes, which forces the next column load to query again.
	 */
	String prevTableString;

	/**
	 * Loads table and view names into every table list of the builders. It skips the reload when
	 * datasource, user id and password are unchanged since the last load that connected; the three
	 * are joined with no separator to form the comparison key.
	 */
	void loadTables() {

		if (targetDSN==null) return;

		String DSNString = new StringBuffer(targetDSN.datasource.getText().trim()).append(targetDSN.userid.getText()).append(targetDSN.password.getText()).toString();
		// A changed key invalidates every cache that depends on the connection: the column-load
		// skip state and both cache vectors are reset before any new table is loaded.
		if (prevDSNString==null || !DSNString.equals(prevDSNString)) {
			prevDSNString = DSNString;
			prevTableString = null;
			lastFunction.removeAllElements();
			lastResults.removeAllElements();
		}
		else return;

		//load tables for all of the handles
		JDPList Delete1 = Delete.getTableHandle();
		JDPList Insert1 = Insert.getTableHandle();
		JDPList Insert2 = Insert.getSelectFromHandle();
		JDPList Select1 = Select.getSelectFromHandle();
		JDPList Update1 = Update.getTableHandle();
		JDPList Update2 = Update.getSelectFromHandle();
		// Each builder is cleared before refilling, so names from the old datasource do not remain
		// beside the new ones.
		Delete.clear();
		Insert.clear();
		Select.clear();
		Update.clear();

		int ret = 0;
		String SEP = jaggSQL.getSEP();
		int numberOfRows = 0;
		String SQLTables = "";

		targetDSN.datasource.getText().trim();

		user.mainmsg.setStatusMsg("Loading Table definitions, please wait...", 0);

		// The SQL text passed to execSQL stays empty; the query is chosen by the function name
		// given to setFCTN and its parameter string given to setFCTNP.
		jaggSQL.loadSettings(targetDSN);
		jaggSQL.setFCTN("SQLTables");
		jaggSQL.setMRW("100000");

		int CACHE = 1000;
		String[] types = new String[] {"TABLE", "VIEW"};

		// One metadata query runs per table type, so every table row arrives before any view row.
		for (int ee=0; ee<types.length; ee++) {
			// The parameter string has semicolon-separated positions; the type goes into the
			// fourth, giving ";;;TABLE;" and then ";;;VIEW;".
			StringBuffer prepStmt = new StringBuffer(";;;").append(types[ee]).append(";");
			jaggSQL.setFCTNP(prepStmt.toString());

			Vector rows = new Vector();
			ret = jaggSQL.execSQL(SQLTables, rows);
			// A failed query sets prevDSNString back to null, so the next call retries with the
			// same settings instead of taking the early return.
			if (ret == -1) {
				prevDSNString = null;
				user.mainmsg.setStatusMsg("Could not connect to datasource. Please check the Connect String.", 20);
				return;
				}

			int numberOfCols = jaggSQL.getColumnCount();
			numberOfRows = jaggSQL.getRowCount();


			for (int i=0; i<numberOfRows; i++) {
				String thisRow = (String)rows.elementAt(i);

				String table = "";
				String schema = "";
				String dbname = "";
				StringTokenizer stok = null;

				// Blank rows are skipped. Each remaining row is read as catalog, schema, table
				// name and table type.
				if (thisRow != null && thisRow.trim().compareTo("") != 0) {

					stok = new StringTokenizer(thisRow, SEP);
					stok.nextToken();		/* catalog */
					schema = stok.nextToken().trim();	/* schema */

					// A non-empty schema is joined to the name; for schema "dbo" and table
					// "orders" the entry becomes "dbo.orders". loadColumns later splits names at
					// the first dot again.
					if (schema.length()>0)
						table = new StringBuffer(schema).append(".").append((stok.nextToken()).trim()).toString();
					else
						table = (stok.nextToken()).trim();	/* table */

					// Any name with a space is wrapped in backquotes, so "dbo.Order Items" is
					// listed as "`dbo.Order Items`".
					if (table.indexOf(" ")>=0) table = new StringBuffer("`").append(table).append("`").toString();
					dbname = (stok.nextToken()).trim();	/* table type */
					// Only rows whose type field reads exactly TABLE or VIEW are added; any other
					// type is dropped even if the query returned it.
					if (dbname.equals("TABLE") || dbname.equals("VIEW")) {
						Delete1.addItem(table, 1);
						Insert1.addItem(table, 1);
						Insert2.addItem(table, 1);
						Select1.addItem(table, 1);
						Update1.addItem(table, 1);
						Update2.addItem(table, 1);
					}
				}
			}
		}

		// The status line is cleared only on success; the failure branch leaves its own message
		// showing.
		user.mainmsg.clearStatusMsg();
	}


	/**
	 * Tables first, then procedures. Each returns early when the connection settings are
	 * unchanged since its last load that connected, so calling this again queries nothing.
	 */
	public void refresh() {
		loadTables();
		loadProcedures();
	}

	/**
	 * Replaces the contents of tableHandle with the columns of every table in tables. Each entry's
	 * key is a default value or placement expression joined by a colon to the column's ODBC type
	 * code, which is the key the LIST_SELECT handling later splits. Column metadata comes from the
	 * lastFunction/lastResults cache when the same parameter string was queried before; otherwise
	 * it is fetched and stored. A null or empty array does nothing.
	 */
	public void loadColumns(String[] tables,  JDPList tableHandle) {

		String colName			= "";
		String SQLColumns = "";
		int			ret			= 0;
		int odbcType = 0;
		Vector	rows		= new Vector();
		String SEP = jaggSQL.getSEP();
		int numberOfRows		= 0;

		if (tables == null || tables.length <= 0)
			return;

		int numberOfTables = tables.length;
		String uniqueID = "";
		// The skip key is the table names concatenated in order, so selecting the same tables in
		// another order still counts as a change and reloads.
		for (int ii=0; ii<tables.length; ii++) {

			uniqueID = new StringBuffer(uniqueID).append(tables[ii]).toString();
			}

		//load columns into this handle only if element is not equal to
		//previous call
		if (prevColumns != null && prevColumns.equals(tableHandle) && prevTableString != null && uniqueID.equals(prevTableString))
			return;

		user.mainmsg.setStatusMsg("Loading Column definitions, please wait...", 0);

		// The skip state is recorded before the query runs. A failed query clears prevTableString
		// again, so a failure is never remembered as a completed load.
		prevTableString = uniqueID;
		prevColumns = tableHandle;
		// Clearing happens only once, before the loop, so the columns of all the selected tables
		// accumulate in the one list.
		tableHandle.clear();

		jaggSQL.loadSettings(targetDSN);
		jaggSQL.setFCTN("SQLColumns");
		jaggSQL.setMRW("100000");

		int CACHE = 2000;

		String catalog2 = "";
		String schema2 = "";
		String table2 = "";

		// The index i also chooses the alias letter for that table's columns, so the table order
		// fixes the prefixes: the first table gets "a", the second "b".
		for (int i=0; i<numberOfTables; i++) {

			// A name without a dot goes into the third position, so "orders" becomes ";;orders;;".
			// With a dot, the part before the first dot fills the second position instead:
			// "sales.orders" becomes ";sales;orders;;".
			uniqueID = ";;"; uniqueID = new StringBuffer("").append(";;").append(tables[i]).append(";;").toString();
			//split catalog.table into its own parameters
			int dotPosition = (tables[i]).indexOf(".");

			if (dotPosition >= 0)
				uniqueID = new StringBuffer("").append(";").append((tables[i]).substring(0, dotPosition)).append(";").append((tables[i]).substring(dotPosition+1)).append(";;").toString();

			jaggSQL.setFCTNP(uniqueID);

			//reuse the cached result if this table was searched for already
			int prevLocation = lastFunction.indexOf(uniqueID);
			Vector rowBlock = null;
			// The cache is keyed by the parameter string alone, so a table whose columns were
			// loaded for one list is served from memory when another list asks for it.
			if (prevLocation < 0) {

				rowBlock = new Vector();
				ret = jaggSQL.execSQL(SQLColumns, rowBlock);

				//store result in vector and function info
				if (ret != -1) {
					// Only successful results are cached; a failed lookup is attempted again on
					// the next call.
					lastFunction.addElement(uniqueID);
					lastResults.addElement(rowBlock);
				}
			} else  {
				rowBlock = ((Vector)lastResults.elementAt(prevLocation));
						}

			// ret changes only when a query actually runs. A cache hit keeps the value from an
			// earlier successful iteration, which is never -1 because -1 returns at once.
			if (ret == -1) {
				prevTableString = null;
				user.u.setSqlMessage(jaggSQL, SQLColumns);
				return;
				}


			int numberOfCols = jaggSQL.getColumnCount();
			// The row count is taken from the row block itself, so cached blocks work even though
			// the helper's row count reflects whichever query ran last.
			numberOfRows = rowBlock.size();


			for (int j=0; j<numberOfRows; j++) {
				String thisRow = (String)rowBlock.elementAt(j);

				StringTokenizer stok = null;

				// Fields are read only while tokens remain, so a short row keeps the values left
				// over from the previous row for any missing field.
				if (thisRow != null && thisRow.trim().compareTo("") != 0) {

					stok = new StringTokenizer(thisRow, SEP);
					if (stok.hasMoreTokens()) catalog2 = (stok.nextToken()).trim();		/* catalog */
					if (stok.hasMoreTokens()) schema2 = (stok.nextToken()).trim();	/* schema */

					if (schema2.length()>0)
					{
						if (stok.hasMoreTokens()) table2 = new StringBuffer(schema2).append(".").append((stok.nextToken()).trim()).toString();
					}
					else
					{
						if (stok.hasMoreTokens()) table2 = (stok.nextToken()).trim();	/* table */
					}

					if (stok.hasMoreTokens()) table2 = tables[i];	/* table */

					if (stok.hasMoreTokens()) colName = (stok.nextToken()).trim();	/* column name */
					// With several tables each column gets its table's alias letter, so column
					// "price" of the second table becomes "b.price". The table index must stay
					// below 26 because the letter comes from the alphabet string.
					if (stok.hasMoreTokens()) odbcType = Integer.parseInt((stok.nextToken()).trim());
					if (numberOfTables > 1)
						colName = new StringBuffer(alphabet.substring(i, i+1)).append(".").append(colName).toString();

					if (colName.indexOf(" ")>0) colName = new StringBuffer("`").append(colName).append("`").toString();

					// The Select builder's column list is keyed with the literal text
					// stok.nextToken(), the same placement expression loadPlaceIntoVars produces.
					// Other lists are keyed with a default of 0 for numeric types and ' '
					// otherwise.
					if (tableHandle.equals(Select.selectColumns)) {
						tableHandle.addItem(colName, "stok.nextToken():" + Integer.toString(odbcType), 15);
					} else if (JDPUtils.isOdbcNum(odbcType))
						tableHandle.addItem(colName, new StringBuffer("").append("0:").append(Integer.toString(odbcType)).toString(), 15);
					else
						tableHandle.addItem(colName, new StringBuffer("").append("' '").append(":").append(Integer.toString(odbcType)).toString(), 15);
					}
				}

		}

		// On a failure the method returns earlier through setSqlMessage, so this clear runs only
		// after every table loaded.
		user.mainmsg.clearStatusMsg();
	}

	/**
	 * Source of the one-letter table aliases; letter i is used for the table at index i.
	 */
	String alphabet = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * Shared scratch buffer for building entries; every use resets it with setLength(0) before
	 * appending.
	 */
	StringBuffer thisEntry;
	/**
	 * Field-level tokenizer reused by loadMethodsForVar and loadSetMethods. It is rebuilt for each
	 * row, so no state carries over between rows.
	 */
	StringTokenizer stok;
	JDPInteractionMgr InteractionMgr;
	JDPSourceItem classHeader;
	Vector lastFunction;
	Vector lastResults;
	/**
	 * Connection key for procedures, kept apart from prevDSNString so that loadProcedures keeps
	 * its own reload check.
	 */
	String prevDSNStringSP;
	/**
	 * Name of the procedure whose parameters were loaded last. loadProcedures resets it when the
	 * connection changes, so the parameters are fetched again.
	 */
	String prevProcName;

	/**
	 * Refills the combo with value expressions that fit a column of the given ODBC type. It starts
	 * with a literal default, then adds program variables and methods of a matching Java type, in
	 * the form of text that closes a double-quoted SQL string, concatenates the value and reopens
	 * the string. An int variable named qty gives `" + qty + "`, and a String variable name gives
	 * `'" + name + "'` so the value arrives single-quoted. Without a class header the visual-app
	 * manager supplies the entries instead.
	 */
	public void loadGlobalVarMethods(int dataType, JDPComboBox container) {

		//clear up old values to reload new ones
		String currentValue = container.getText();
		// The typed text is saved before clearing and put back at the end, so reloading the
		// choices never loses what the user entered.
		container.clear();

		//first set the number option
		if (JDPUtils.isOdbcNum(dataType))
			container.addItem("0");
		else
		//if != num then assumed to be string
		container.addItem("' '");
		//add all component vars and methods of a matching type

		if (classHeader != null) {

			// Components whose type code is 3 are variables and those with code 2 are methods;
			// items with any other code add nothing.
			if (classHeader.components != null) {
				for (int i=0; i<classHeader.components.size(); i++) {

					JDPSourceItem currCompImport = ((JDPSourceItem)classHeader.components.elementAt(i));
					/* variable item */
					if (currCompImport.type == 3) {

						// A variable of another type is not offered directly; its no-argument
						// getters are searched through loadMethodsForVar instead.
						if (currCompImport.varType.equals("int") && JDPUtils.isOdbcNum(dataType))
						container.addItem(new StringBuffer("\" + ").append(currCompImport.name).append(" + \"").toString());
						else if (currCompImport.varType.equals("String") && JDPUtils.isOdbcChar(dataType))
							container.addItem(new StringBuffer("'\" + ").append(currCompImport.name).append(" + \"'").toString());
						else loadMethodsForVar(container, currCompImport, dataType);
					/* method item */
					} else if (currCompImport.type == 2) {
						if (currCompImport.returnType.equals("int") && JDPUtils.isOdbcNum(dataType))
							container.addItem(new StringBuffer("\" + ").append(currCompImport.name).append(" + \"").toString());
						else if (currCompImport.returnType.equals("String") && JDPUtils.isOdbcChar(dataType))
							container.addItem(new StringBuffer("'\" + ").append(currCompImport.name).append(" + \"'").toString());
					}
				}
			}
		} else if (InteractionMgr != null) InteractionMgr.loadMethodsForVisualApp(container, dataType);

		//layout choice to accommodate new extra items
		container.layoutChoice();
		// Items are sorted after all the additions, so the numeric or string default lands
		// wherever sorting places it.
		container.sortItems();
		container.setText(currentValue);

	}

	/**
	 * Adds each no-argument method of the variable's class whose return type fits the column type.
	 * Numeric results are wrapped in the matching toString call, so getTotal returning float on
	 * variable order gives `" + Float.toString(order.getTotal()) + "`. InteractionMgr is
	 * dereferenced without a check, so it must be set before a class header leads here.
	 */
	public void loadMethodsForVar(JDPComboBox container, JDPSourceItem currentVar, int dataType) {

		//create the reusable buffer once
		if (thisEntry == null) thisEntry = new StringBuffer();

		String SEP = jaggSQL.getSEP();


		//get the methods for the variables and load them in
		String[] info = new String[] {currentVar.varType, currentVar.name, Integer.toString(5)};
		// Each returned element is a Vector whose element 1 holds one separator-joined description
		// string per method.
		Vector list = InteractionMgr.getClassMethods(info);

		for (int i=0; i<list.size(); i++) {
			//row reference to each member var
			Vector row = (Vector)list.elementAt(i);
			//now for each member var we have a vector of methods
			Vector colInfo = (Vector)row.elementAt(1);
			String value = "";

			for (int j=0; j<colInfo.size(); j++) {
				String thisRow = (String)colInfo.elementAt(j);

				// A single-space string is skipped as an empty description.
				if (!thisRow.equals(" ")) {
					//create tokenizer per string returned
					stok = new StringTokenizer(thisRow, SEP);

					//for each row parse..[public] name (params) <return>
					stok.nextToken();
					// The fields are read in a fixed order: one leading field is skipped, then
					// access specifier, method name, one more skipped field and the return type.
					// Any tokens after that are parameters.
					String accessSpecifier = stok.nextToken();
					String methodName = stok.nextToken();
					stok.nextToken();
					String methodReturnType = stok.nextToken();

					boolean hasParams = stok.hasMoreTokens();

					// Only methods without parameters qualify, since the generated call has
					// nothing to pass.
					if (!hasParams) {
						//parse return value into text-field and methodName
						thisEntry.setLength(0);
						if (methodReturnType.equals("int") && JDPUtils.isOdbcNum(dataType)) {
							thisEntry.append(new StringBuffer("\" + Integer.toString(").append(currentVar.name).append(".").append(methodName).append("(").toString());
						thisEntry.append("))");
						thisEntry.append(" + \"");
						container.addItem(thisEntry.toString());
						} else if (methodReturnType.equals("long") && JDPUtils.isOdbcNum(dataType)) {
							thisEntry.append(new StringBuffer("\" + Long.toString(").append(currentVar.name).append(".").append(methodName).append("(").toString());
						thisEntry.append("))");
						thisEntry.append(" + \"");
						container.addItem(thisEntry.toString());
						} else if (methodReturnType.equals("float") && JDPUtils.isOdbcNum(dataType)) {
							thisEntry.append(new StringBuffer("\" + Float.toString(").append(currentVar.name).append(".").append(methodName).append("(").toString());
						thisEntry.append("))");
						thisEntry.append(" + \"");
						container.addItem(thisEntry.toString());
						} else if (methodReturnType.equals("java.lang.String") && JDPUtils.isOdbcChar(dataType)) {
							// A String result is wrapped in single quotes inside the
							// concatenation, the same way as a String variable.
							thisEntry.append(new StringBuffer("\'\" + ").append(currentVar.name).append(".").append(methodName).append("(").toString());
						thisEntry.append(")");
						thisEntry.append(" + \"\'");
						container.addItem(thisEntry.toString());
						}

					}

				}


			}
		}
	}

	/**
	 * Gives access to class method information and to the visual-app loaders used when no class
	 * header is set.
	 */
	public void setInteractionMgr(JDPInteractionMgr interactionMgr) {
		InteractionMgr = interactionMgr;
	}

	/**
	 * When set, the header's components are the source of variables and methods for the value and
	 * placement combos.
	 */
	public void setClassHeader(JDPSourceItem classHeader) {
		this.classHeader = classHeader;
	}

	/**
	 * Dispatches on the visible label of Choice1 to the matching builder's constructSQL. A label
	 * with no match, such as one of the empty padding entries, gives an empty string.
	 */
	public String getCompleteSource() {

		if (Choice1.getSelectedItem().equals("Select")) {
			return Select.constructSQL();
		} else if (Choice1.getSelectedItem().equals("Delete")) {
			return Delete.constructSQL();
		} else if (Choice1.getSelectedItem().equals("Insert")) {
			return Insert.constructSQL();
		} else if (Choice1.getSelectedItem().equals("Update")) {
			return Update.constructSQL();
		} else if (Choice1.getSelectedItem().equals("Stored Procedure")) {
			return StoredProcedure.constructSQL();
		}
		return "";
	}

	/**
	 * Appends, without clearing, the columns of the given tables whose ODBC type matches dataType,
	 * so the user can compare against another column. In handleEvent it always runs after
	 * loadGlobalVarMethods, which has already cleared and refilled the combo; calling it in the
	 * other order would wipe these entries. Despite its name, the columns parameter holds table
	 * names.
	 */
	public void loadColumnsFromTable(String[] columns, int dataType,  JDPComboBox container) {

		String colName			= "";
		String SQLColumns = "";
		int			ret			= 0;
		int odbcType = 0;
		Vector	rows		= new Vector();
		String SEP = jaggSQL.getSEP();
		int numberOfCols		= 0;

		// Captured so the user's current text can be restored after items are added.
		String currentValue = container.getText();

		if (columns == null || columns.length <= 0)
			return;

		int numberOfColumns = columns.length;
		String uniqueID = "";
		for (int ii=0; ii<columns.length; ii++) {

			uniqueID = new StringBuffer(uniqueID).append(columns[ii]).toString();
			}

		//only show the status while visible
 		if (isShowing()) user.mainmsg.setStatusMsg("Loading Column definitions, please wait...", 0);

		// Shares the metadata cache with loadColumns, but never reads or sets the prevTableString
		// skip state.
		jaggSQL.loadSettings(targetDSN);
		jaggSQL.setFCTN("SQLColumns");
		jaggSQL.setMRW("100000");

		String table2 = "";
		String schema2 = "";
		String catalog2 = "";


		// Builds the parameter string exactly as loadColumns does, so a cached entry created there
		// is found here.
		for (int i=0; i<numberOfColumns; i++) {

			uniqueID = ";;"; uniqueID = new StringBuffer("").append(";;").append(columns[i]).append(";;").toString();
			//split catalog.table into its own parameters
			int dotPosition = (columns[i]).indexOf(".");

			if (dotPosition >= 0)
				uniqueID = new StringBuffer("").append(";").append((columns[i]).substring(0, dotPosition)).append(";").append((columns[i]).substring(dotPosition+1)).append(";;").toString();

			jaggSQL.setFCTNP(uniqueID);

			//reuse the cached result if this table was searched for already
			int prevLocation = lastFunction.indexOf(uniqueID);
			Vector rowBlock = null;
			if (prevLocation < 0) {

				rowBlock = new Vector();
				ret = jaggSQL.execSQL(SQLColumns, rowBlock);

				//store result in vector and function info
				if (ret != -1) {
					lastFunction.addElement(uniqueID);
					lastResults.addElement(rowBlock);
				}
			} else  {
				rowBlock = ((Vector)lastResults.elementAt(prevLocation));
			}

			// On failure the method returns here, before the layout and text restore at the end.
			if (ret == -1) {
				user.u.setSqlMessage(jaggSQL, SQLColumns);
				return;
			}



			numberOfCols = jaggSQL.getColumnCount();
			// Loops over the block's own size rather than the helper's row count, which may belong
			// to another query when this block came from the cache.
			for (int j=0; j<rowBlock.size(); j++) {
				String thisRow = (String)rowBlock.elementAt(j);

				if (thisRow != null && thisRow.trim().compareTo("") != 0) {

					StringTokenizer stok = new StringTokenizer(thisRow, SEP);
					if (stok.hasMoreTokens()) catalog2 = (stok.nextToken()).trim();		/* catalog */
					if (stok.hasMoreTokens()) schema2 = (stok.nextToken()).trim();	/* schema */

					if (schema2.length()>0)
					{
						if (stok.hasMoreTokens()) table2 = new StringBuffer(schema2).append(".").append((stok.nextToken()).trim()).toString();
					}
					else
					{
						if (stok.hasMoreTokens()) table2 = (stok.nextToken()).trim();	/* table */
					}

					if (stok.hasMoreTokens()) table2 = columns[i];	/* table */

					if (stok.hasMoreTokens()) colName = (stok.nextToken()).trim();	/* column name */
					if (stok.hasMoreTokens()) odbcType = Integer.parseInt((stok.nextToken()).trim());
					// Update's combos always get alias letters, even with one table, so a lone
					// table's column "qty" appears as "a.qty".
					if (numberOfColumns > 1 || container.equals(Update.getUpdateValueHandle()) || container.equals(Update.getWhereSettingsHandle()))
						colName = new StringBuffer(alphabet.substring(i, i+1)).append(".").append(colName).toString();

					if (colName.indexOf(" ")>0) colName = new StringBuffer("`").append(colName).append("`").toString();

					// Only columns whose type the isOdbcEqual check accepts against the target
					// column's type are offered.
					if (JDPUtils.isOdbcEqual(odbcType, dataType))
						container.addItem(colName);
					}
				}
		}
		if (isShowing()) user.mainmsg.clearStatusMsg();
		// Unlike loadPlaceIntoVars, this re-lays out the choice so that the longer list fits.
		container.layoutChoice();
		container.setText(currentValue);
	}

	/**
	 * Fills the combo with statements that store the next result field into a program variable of
	 * a fitting type. For an int variable qty the entry is "qty =
	 * Integer.parseInt(stok.nextToken())", and a String variable gets the token directly.
	 * Variables of other types are offered through their one-argument setters by loadSetMethods.
	 */
	public void loadPlaceIntoVars(int dataType, JDPComboBox container) {

		//clear up old values to reload new ones
		String currentValue = container.getText();
		// Unlike loadGlobalVarMethods, no literal default is added, because a placement always
		// needs a target variable.
		container.clear();

		if (classHeader != null) {

			if (classHeader.components != null) {
				for (int i=0; i<classHeader.components.size(); i++) {

					JDPSourceItem currCompImport = ((JDPSourceItem)classHeader.components.elementAt(i));

					/* variable item */
					if (currCompImport.type == 3) {

						// Only type code 3 (variables) is examined; methods cannot be assigned to.
						if (currCompImport.varType.equals("int") && JDPUtils.isOdbcNum(dataType))
							container.addItem(new StringBuffer("").append(currCompImport.name).append(" = " + "Integer.parseInt(stok.nextToken())").toString());
						else if (currCompImport.varType.equals("long") && JDPUtils.isOdbcNum(dataType))
							container.addItem(new StringBuffer("").append(currCompImport.name).append(" = " + "Long.valueOf(stok.nextToken()).longValue()").toString());
						else if (currCompImport.varType.equals("float") && JDPUtils.isOdbcNum(dataType))
							container.addItem(new StringBuffer("").append(currCompImport.name).append(" = " + "Float.valueOf(stok.nextToken()).floatValue()").toString());
						else if (currCompImport.varType.equals("String") && JDPUtils.isOdbcChar(dataType))
							container.addItem(new StringBuffer("").append(currCompImport.name).append(" = "  + "stok.nextToken()").toString());
						else loadSetMethods(container, currCompImport, dataType);

					}
					}
			}
		} else if (InteractionMgr != null) InteractionMgr.loadPlaceIntoForVisualApp(container, dataType);

		// The combo is sorted and its text restored, but not re-laid out here.
		container.sortItems();
		container.setText(currentValue);
	}

	/**
	 * Offers setter calls as placement targets: methods whose names start with "set" and take
	 * exactly one parameter of type int, long, float or java.lang.String that fits the column
	 * type. A setName(java.lang.String) method on variable customer gives
	 * "customer.setName(stok.nextToken())".
	 */
	public void loadSetMethods(JDPComboBox container, JDPSourceItem currentVar, int dataType) {

		//create the reusable buffer once
		if (thisEntry == null) thisEntry = new StringBuffer();

		String SEP = jaggSQL.getSEP();


		//get the methods for the variables and load them in
		String[] info = new String[] {currentVar.varType, currentVar.name, Integer.toString(5)};
		Vector list = InteractionMgr.getClassMethods(info);

		for (int i=0; i<list.size(); i++) {
			//row reference to each member var
			Vector row = (Vector)list.elementAt(i);
			//now for each member var we have a vector of methods
			Vector colInfo = (Vector)row.elementAt(1);
			String value = "";

			for (int j=0; j<colInfo.size(); j++) {
				String thisRow = (String)colInfo.elementAt(j);

				// The row layout matches loadMethodsForVar, with the first token after the return
				// type read as the single parameter's type.
				if (!thisRow.equals(" ")) {
					//create tokenizer per string returned
					stok = new StringTokenizer(thisRow, SEP);

					//for each row parse..[public] name (params) void
					stok.nextToken();
					String accessSpecifier = stok.nextToken();
					String methodName = stok.nextToken();
					stok.nextToken();
					String methodReturnType = stok.nextToken();

					//only methods taking a parameter can be set methods
					boolean hasParams = stok.hasMoreTokens();
					// Methods without parameters are passed over by the continue on the next line.
					String param1 = "";

					if (hasParams) param1 = stok.nextToken();
					else continue;
					// A second parameter token rules the method out, since the generated call
					// passes only one value.
					boolean extraStuff = stok.hasMoreTokens();

					if (!extraStuff) {
						//add the variable and open parameter
						if (methodName.startsWith("set")) {
							if (param1.equals("int") && JDPUtils.isOdbcNum(dataType)) {
								thisEntry.setLength(0);
								thisEntry.append(new StringBuffer("").append(currentVar.name).append(".").append(methodName).append("(").toString());
							thisEntry.append("Integer.parseInt(stok.nextToken())");
							thisEntry.append(")");
							container.addItem(thisEntry.toString());
							} else if (param1.equals("long") && JDPUtils.isOdbcNum(dataType)) {
								thisEntry.setLength(0);
								thisEntry.append(new StringBuffer("").append(currentVar.name).append(".").append(methodName).append("(").toString());
							thisEntry.append("Long.valueOf(stok.nextToken()).longValue()");
							thisEntry.append(")");
							container.addItem(thisEntry.toString());
							} else if (param1.equals("float") && JDPUtils.isOdbcNum(dataType)) {
								thisEntry.setLength(0);
								thisEntry.append(new StringBuffer("").append(currentVar.name).append(".").append(methodName).append("(").toString());
							thisEntry.append("Float.valueOf(stok.nextToken()).floatValue()");
							thisEntry.append(")");
							container.addItem(thisEntry.toString());
							} else if (param1.equals("java.lang.String") && JDPUtils.isOdbcChar(dataType)) {
								thisEntry.setLength(0);
								thisEntry.append(new StringBuffer("").append(currentVar.name).append(".").append(methodName).append("(").toString());
							thisEntry.append("stok.nextToken()");
							thisEntry.append(")");
							container.addItem(thisEntry.toString());
							}
						}

					}


				}


			}
		}
	}

	/**
	 * Fills the stored procedure list once per distinct datasource, user id and password. It uses
	 * its own connection key, so a table reload and a procedure reload do not block each other.
	 */
	void loadProcedures() {

		if (targetDSN==null) return;

		String DSNString = new StringBuffer(targetDSN.datasource.getText().trim()).append(targetDSN.userid.getText()).append(targetDSN.password.getText()).toString();
		if (prevDSNStringSP==null || !DSNString.equals(prevDSNStringSP)) {
			prevDSNStringSP = DSNString;
			// A new connection also voids the last procedure's parameter lists, so the next
			// selection loads them again.
			prevProcName = null;
		}
		else return;

		//load procedures into the stored procedure handle
		JDPList SP1 = StoredProcedure.getStoredProceduresHandle();

		// Clears the stored procedure builder before the new names are added.
		StoredProcedure.clear();

		int ret = 0;
		String SEP = jaggSQL.getSEP();
		int numberOfRows = 0;
		String SQLTables = "";

		targetDSN.datasource.getText().trim();

		user.mainmsg.setStatusMsg("Loading Stored Procedure definitions, please wait...", 0);

		jaggSQL.loadSettings(targetDSN);
		jaggSQL.setFCTN("getProcedures");
		jaggSQL.setMRW("100000");

		int CACHE = 1000;

		// Every parameter position is left empty, so the query is not narrowed to one catalog,
		// schema or name.
		StringBuffer prepStmt = new StringBuffer(";;;");
		jaggSQL.setFCTNP(prepStmt.toString());

		Vector rows = new Vector();
		ret = jaggSQL.execSQL(SQLTables, rows);
		// Failure clears the key so that the next refresh retries.
		if (ret == -1) {
			prevDSNStringSP = null;
			user.mainmsg.setStatusMsg("Could not connect to datasource. Please check the Connect String.", 20);
			return;
			}

		int numberOfCols = jaggSQL.getColumnCount();
		numberOfRows = jaggSQL.getRowCount();


		// Each non-empty row gives one list entry, built from its schema and procedure name in the
		// same way as tables.
		for (int i=0; i<numberOfRows; i++) {
			String thisRow = (String)rows.elementAt(i);
			String table = "";
			String schema = "";
			StringTokenizer stok = null;

			if (thisRow != null && thisRow.trim().compareTo("") != 0) {

				stok = new StringTokenizer(thisRow, SEP);
				stok.nextToken();		/* catalog */
				schema = stok.nextToken().trim();	/* schema */

				if (schema.length()>0)
					table = new StringBuffer(schema).append(".").append((stok.nextToken()).trim()).toString();
				else
					table = (stok.nextToken()).trim();	/* procedure */

					//cut off anything after a ';' in the procedure name
					int indexSep = table.indexOf(";");
					// Text after a semicolon is cut from the name, so "orders_proc;1" is listed as
					// "orders_proc". A semicolon at index 0 is left alone because only positive
					// indexes cut.
					if (indexSep>0) table = table.substring(0, indexSep);
				if (table.indexOf(" ")>=0) table = new StringBuffer("`").append(table).append("`").toString();
				String tempName = "";

				//skip the remaining descriptive columns
				if (stok.hasMoreTokens()) tempName = (stok.nextToken()).trim();
				if (stok.hasMoreTokens()) tempName = (stok.nextToken()).trim();
				if (stok.hasMoreTokens()) tempName = (stok.nextToken()).trim();
				if (stok.hasMoreTokens()) tempName = (stok.nextToken()).trim();

				int procType = 0;
				// Four more fields are consumed first so that the next token is read as the
				// procedure type.
				if (stok.hasMoreTokens()) procType = Integer.parseInt((stok.nextToken()).trim());
				SP1.addItem(table, 1);
			}
		}


		user.mainmsg.clearStatusMsg();
	}

	/**
	 * Loads the parameters of one procedure into two lists: input parameters into paramColVector,
	 * and in/out and out parameters into returnsColVector. Keys use the same value:type form as
	 * the column lists, so the LIST_SELECT handling can pull out the type. A null name does
	 * nothing, and the same name twice in a row does nothing the second time.
	 */
	public void loadProcedureColumns(String procName,  JDPList paramColVector,  JDPList returnsColVector) {

		String colName			= "";
		String SQLColumns = "";
		int			ret			= 0;
		Vector	rows		= new Vector();
		String SEP = jaggSQL.getSEP();
		int numberOfRows		= 0;

		if (procName == null)
			return;

		// The skip check looks at the name alone; a connection change clears prevProcName in
		// loadProcedures, which forces a reload.
		String uniqueID = procName;

		//load columns only if the procedure is not equal to
		//previous call
		if (prevProcName != null && uniqueID.equals(prevProcName))
			return;


		user.mainmsg.setStatusMsg("Loading Procedure definition, please wait...", 0);

		prevProcName = uniqueID;
		// Both lists are cleared up front, so a failed query leaves them empty rather than showing
		// the previous procedure.
		paramColVector.clear();
		returnsColVector.clear();

		jaggSQL.loadSettings(targetDSN);
		jaggSQL.setFCTN("getProcedureColumns");
		jaggSQL.setMRW("100000");

		// The name is split at its first dot exactly as table names are: "dbo.getOrders" becomes
		// ";dbo;getOrders;;".
		String uniqueID2 = ";;"; uniqueID2 = new StringBuffer("").append(";;").append(procName).append(";;").toString();
		int dotPosition = uniqueID.indexOf(".");

			if (dotPosition >= 0)
				uniqueID2 = new StringBuffer("").append(";").append((uniqueID).substring(0, dotPosition)).append(";").append((uniqueID).substring(dotPosition+1)).append(";;").toString();
			jaggSQL.setFCTNP(uniqueID2);

		Vector rowBlock = new Vector();
		// This query bypasses the lastFunction cache; only prevProcName prevents a repeat fetch.
		ret = jaggSQL.execSQL(SQLColumns, rowBlock);

		if (ret == -1) {
			prevProcName = null;
			user.u.setSqlMessage(jaggSQL, SQLColumns);
			return;
			}


		// The loop bound is ret rather than the helper's row count; the comment below states that
		// execSQL returns the number of rows read.
		int numberOfCols = jaggSQL.getColumnCount();
		//execSQL returns the number of rows read
		numberOfRows = ret;

		String schema2 = "";
		String table2 = "";
		int paramType = 0;
		int dataType = 0;

		// Each row is read as catalog, schema, procedure, column name, parameter kind and data
		// type.
		for (int j=0; j<numberOfRows; j++) {
			String thisRow = (String)rowBlock.elementAt(j);

			StringTokenizer stok = null;

			if (thisRow != null && thisRow.trim().compareTo("") != 0) {

				stok = new StringTokenizer(thisRow, SEP);

				stok.nextToken();		/* catalog */
				if (stok.hasMoreTokens()) schema2 = (stok.nextToken()).trim();	/* schema */

				if (schema2.length()>0)
				{
					if (stok.hasMoreTokens()) table2 = new StringBuffer(schema2).append(".").append((stok.nextToken()).trim()).toString();
				}
				else
				{
					if (stok.hasMoreTokens()) table2 = (stok.nextToken()).trim();	/* procedure */
				}

				if (stok.hasMoreTokens()) colName = (stok.nextToken()).trim();	/* column name */

				if (stok.hasMoreTokens()) paramType = Integer.parseInt((stok.nextToken()).trim());
				if (stok.hasMoreTokens()) dataType = Integer.parseInt((stok.nextToken()).trim());

				// The kinds are the JDBC DatabaseMetaData procedure column constants. Any other
				// kind, such as a result or return-value column, goes into neither list.
				if (paramType == java.sql.DatabaseMetaData.procedureColumnIn) {

					if (JDPUtils.isOdbcNum(dataType))
						paramColVector.addItem(colName, new StringBuffer("").append("0:").append(Integer.toString(dataType)).toString(), 15);
					else
						paramColVector.addItem(colName, new StringBuffer("").append("' '").append(":").append(Integer.toString(dataType)).toString(), 15);
				}

				// In/out parameters are listed only among the returned values, keyed with the same
				// stok.nextToken() placement prefix that result columns use.
				if (paramType == java.sql.DatabaseMetaData.procedureColumnInOut || paramType == java.sql.DatabaseMetaData.procedureColumnOut) {
					if (JDPUtils.isOdbcNum(dataType)) {
						returnsColVector.addItem(colName, new StringBuffer("").append("stok.nextToken()").append(":").append(Integer.toString(dataType)).toString(), 15);
					} else
						returnsColVector.addItem(colName, new StringBuffer("").append("stok.nextToken()").append(":").append(Integer.toString(dataType)).toString(), 15);
				}


			}
		}
		user.mainmsg.clearStatusMsg();
	}

	/**
	 * Pushes the flag down to all five builders so that they stay in step with this selector.
	 */
	public void setSQLOnly(boolean SQLOnly) {
		this.SQLOnly = SQLOnly;
		Delete.setSQLOnly(SQLOnly);
		Insert.setSQLOnly(SQLOnly);
		Select.setSQLOnly(SQLOnly);
		Update.setSQLOnly(SQLOnly);
		StoredProcedure.setSQLOnly(SQLOnly);
	}

	/**
	 * Uses the same label dispatch as getCompleteSource, but calls each builder's getSQL instead,
	 * and likewise returns an empty string when nothing matches.
	 */
	public String getSQL() {

		if (Choice1.getSelectedItem().equals("Select")) {
			return Select.getSQL();
		} else if (Choice1.getSelectedItem().equals("Delete")) {
			return Delete.getSQL();
		} else if (Choice1.getSelectedItem().equals("Insert")) {
			return Insert.getSQL();
		} else if (Choice1.getSelectedItem().equals("Update")) {
			return Update.getSQL();
		} else if (Choice1.getSelectedItem().equals("Stored Procedure")) {
			return StoredProcedure.getSQL();
		}

		return "";
	}

/**
 * Creates Choice1 on first use and loads its entries. Labels and values are parallel arrays: the
 * label is what getSQL and getCompleteSource compare, and the value is the card name, so "Stored
 * Procedure" maps to the card "StoredProcedure".
 */
public void Choice1Main() {

	if (Choice1==null) Choice1 = new JDPChoice();

		// Only the first five entries are filled; the remaining fifteen are empty strings loaded
		// along with them.
		String optionLabels[] = {"Select", "Insert", "Update", "Delete",  "Stored Procedure"
		, "", "", "", "", ""
		, "", "", "", "", ""
		, "", "", "", "", ""
		};
		String optionValues[] = {"Select", "Insert", "Update", "Delete",  "StoredProcedure"
		, "", "", "", "", ""
		, "", "", "", "", ""
		, "", "", "", "", ""
		};
 		Choice1.loadChoice(optionLabels, optionValues);
	}
}
