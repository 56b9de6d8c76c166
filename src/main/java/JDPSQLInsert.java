/*
 * Builds an SQL INSERT statement from user picks and shows it live in a text area. The picks are a
 * target table, a set of columns with a value for each, optional source tables for an INSERT ...
 * SELECT, and optional WHERE equalities. InitClass creates every widget and must run before any
 * other method. handleEvent turns list selections and combo-box edits into changes to list item
 * keys, then calls constructSQL, which renders the statement through constructCompleteSQL. Each
 * key holds the value before its first colon. The SQLOnly flag picks plain SQL or a Java
 * string-literal form, where every line is quoted and joined with plus signs.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

public class JDPSQLInsert extends JDPClassLayout {
	
	JDPUser		user;
	JDPJagg		jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;

	String moduleParameter;
	Panel Main;
	Panel Panel1;
	TextArea completeSQL;
	Label Label4;
	Panel Panel6;
	Panel Panel2;
	Panel Panel3;
	JDPList tables;
	Label Label1;
	Panel Panel8;
	Label Label5;
	JDPList selectFrom;
	Panel Panel7;
	Panel Panel4;
	JDPList insertColumns;
	Label Label2;
	Panel Panel5;
	Label Label3;
	JDPComboBox insertValue;
	Vector valueinsertValue;
	Panel Panel9;
	Panel Panel10;
	Label Label6;
	JDPList whereColumns;
	Panel Panel11;
	Label Label7;
	JDPComboBox whereSettings;
	Vector valuewhereSettings;

	/**
	 * Creates the six input widgets through the *Main helpers, nests panels with border, row and
	 * line layouts, styles the lists, and finally registers this instance in user.gParm so it can
	 * be found later.
	 */
	public void InitClass(JDPUser inUser, Panel inPanel, String inModuleParameter) {
		user = inUser;
		moduleParameter = inModuleParameter;
		this.targetPanel = inPanel;
		jaggSQL = new JDPJagg( user.jaggPath );
		setLayout( new BorderLayout() );
		popuppanel = new JDPPopupMessage( user, this );
		add( popuppanel );
		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		Panel1 = new Panel();
		completeSQL = new TextArea( "",3,20);
		Label4 = new Label( "SQL",Label.LEFT);
		Panel6 = new Panel();
		Panel2 = new Panel();
		Panel3 = new Panel();
		// tablesMain and its sibling helpers only construct a widget when the field is still null,
		// so a widget assigned beforehand is kept.
		tablesMain();
		Label1 = new Label( "Insert Into",Label.LEFT);
		Panel8 = new Panel();
		Label5 = new Label( "Select From (optional)",Label.LEFT);
		selectFromMain();
		Panel7 = new Panel();
		Panel4 = new Panel();
		insertColumnsMain();
		Label2 = new Label( "Columns",Label.LEFT);
		Panel5 = new Panel();
		Label3 = new Label( "Insert Value",Label.LEFT);
		insertValueMain();
		Panel9 = new Panel();
		Panel10 = new Panel();
		Label6 = new Label( "Where (optional)",Label.LEFT);
		whereColumnsMain();
		Panel11 = new Panel();
		Label7 = new Label( "Equals",Label.LEFT);
		whereSettingsMain();
		// The SQL text area fills the centre, and Panel6 across the top holds the picker groups
		// side by side.
		Main.setLayout( new BorderLayout() );
		add( "Center", Main );
		Main.add( "Center", Panel1 );
		Panel1.setLayout( new BorderLayout() );
		Panel1.add( "Center", completeSQL );
		Panel1.add( "North", Label4 );
		Main.add( "North", Panel6 );
		Panel6.setLayout( new JDPRowLayout() );
		Panel6.add( "Left", Panel2 );
		Panel2.setLayout( new JDPLineLayout() );
		Panel2.add( "Left", Panel3 );
		Panel3.setLayout( new BorderLayout() );
		Panel3.add( "Center", tables );
		Panel3.add( "North", Label1 );
		Panel6.add( "Left", Panel8 );
		Panel8.setLayout( new BorderLayout() );
		Panel8.add( "North", Label5 );
		Panel8.add( "Center", selectFrom );
		Panel6.add( "Left", Panel7 );
		Panel7.setLayout( new JDPLineLayout() );
		Panel7.add( "Left", Panel4 );
		Panel4.setLayout( new BorderLayout() );
		Panel4.add( "Center", insertColumns );
		Panel4.add( "North", Label2 );
		Panel7.add( "Left", Panel5 );
		Panel5.setLayout( new JDPRowLayout() );
		Panel5.add( "Left", Label3 );
		Panel5.add( "Left", insertValue );
		Panel6.add( "Left", Panel9 );
		Panel9.setLayout( new JDPLineLayout() );
		Panel9.add( "Left", Panel10 );
		Panel10.setLayout( new BorderLayout() );
		Panel10.add( "North", Label6 );
		Panel10.add( "Center", whereColumns );
		Panel9.add( "Left", Panel11 );
		Panel11.setLayout( new JDPRowLayout() );
		Panel11.add( "Left", Label7 );
		Panel11.add( "Left", whereSettings );

		tables.setBackground( user.u._cvtcolor( "White" ) );
		tables.setMinHeight( 50 );
		tables.setMinWidth( 285 );
		selectFrom.setBackground( user.u._cvtcolor( "White" ) );
		selectFrom.setMinHeight( 50 );
		selectFrom.setMultipleSelections( true );
		selectFrom.setSelectionsCheckboxes( true );
		selectFrom.setMinWidth( 285 );
		insertColumns.setBackground( user.u._cvtcolor( "White" ) );
		insertColumns.setMinHeight( 50 );
		insertColumns.setMultipleSelections( true );
		insertColumns.setSelectionsCheckboxes( true );
		insertValue.setMinimumWidth( 140 );
		whereColumns.setBackground( user.u._cvtcolor( "White" ) );
		whereColumns.setMinHeight( 50 );
		whereColumns.setMultipleSelections( true );
		whereColumns.setSelectionsCheckboxes( true );
		whereSettings.setMinimumWidth( 140 );

		// Runs after the layout is built, so the JDPJagg instance exists when its connection
		// setting is changed.
		InitComponents();
		//#Add the initialized instance to the userobject
		user.gParm.addElement( this );
	}
	/**
	 * Every branch that changes a selection or a value ends by calling constructSQL, so the text
	 * area never lags the widgets; unhandled events return false so they keep propagating.
	 */
	public boolean handleEvent(Event e) {
		switch (e.id) {
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			// Pointer events go to the popup message panel but return false, so other handlers
			// still see them.
			case Event.MOUSE_MOVE:			popuppanel.postEvent(e);
											return false;
			case Event.LIST_SELECT:
											// A selection in the table or source lists is
											// re-announced as a named ACTION_EVENT before the SQL
											// is rebuilt.
											if (e.target.equals(tables)) {
												deliverEvent(new Event(this, Event.ACTION_EVENT, "Tables"));
												constructSQL();
												return true;
											}
											if (e.target.equals(selectFrom)) {
												deliverEvent(new Event(this, Event.ACTION_EVENT, "SelectFrom"));
												constructSQL();
												return true;
											}
											if (e.target.equals(insertColumns)) {
												// The combo box is loaded with the part of the
												// selected key before its first colon, e.g. key
												// "5:x" shows "5"; with nothing selected it is
												// blanked.
												if( insertColumns.getSelectedIndex() >= 0) {
													String s = insertColumns.getSelectedKey();
													String s1 = s.substring(0,s.indexOf(":"));
													insertValue.setText( s1 );
												}
												else
													insertValue.setText( "" );
												constructSQL();
												// The named LIST_SELECT is delivered after the
												// rebuild, so listeners see the updated SQL.
												deliverEvent(new Event(this, Event.LIST_SELECT, "insertColumns"));
												return true;
											}
											else if (e.target.equals(whereColumns)) {
												if( whereColumns.getSelectedIndex() >= 0) {
													String s = whereColumns.getSelectedKey();
													String s1 = s.substring(0,s.indexOf(":"));
													whereSettings.setText( s1 );
												}
												else
													whereSettings.setText( "" );
												constructSQL();
												deliverEvent(new Event(this, Event.LIST_SELECT, "whereColumns"));
												return true;
											}
											return false;
			// Deselecting a column removes it from the statement, so only a rebuild is needed.
			case Event.LIST_DESELECT:	if (e.target.equals(insertColumns)) {
											constructSQL();
											return true;
										}
										else if (e.target.equals(whereColumns)) {
											constructSQL();
											return true;
										}
										return false;
			case Event.ACTION_EVENT:		//this is the action event
										if (e.target.equals(insertColumns)) {
											constructSQL();
											return true;
										}
										else if (e.target.equals(insertValue) && insertColumns.getSelectedKey() != null) {
											String s = insertColumns.getSelectedKey();
											String s1 = s.substring(s.indexOf(":"));
											insertColumns.replaceItemKey( insertColumns.getSelectedIndex(),  insertValue.getText() + s1 );
											constructSQL();
											return true;
										}
										else if (e.target.equals(whereColumns)) {
											constructSQL();
											return true;
										}
										else if (e.target.equals(whereSettings) && whereColumns.getSelectedKey() != null) {
											String s = whereColumns.getSelectedKey();
											String s1 = s.substring(s.indexOf(":"));
											whereColumns.replaceItemKey( whereColumns.getSelectedIndex(),  whereSettings.getText() + s1 );
											constructSQL();
											return true;
										}
										return false;
			// The same write-back on focus loss, so a value typed without pressing Enter is still
			// stored.
			case Event.LOST_FOCUS:	if (e.target.equals(insertValue) && insertColumns.getSelectedKey() != null) {
											String s = insertColumns.getSelectedKey();
											String s1 = s.substring(s.indexOf(":"));
											insertColumns.replaceItemKey( insertColumns.getSelectedIndex(),  insertValue.getText() + s1 );
											constructSQL();
											return true;
										}
										else if (e.target.equals(whereSettings) && whereColumns.getSelectedKey() != null) {
											String s = whereColumns.getSelectedKey();
											String s1 = s.substring(s.indexOf(":"));
											whereColumns.replaceItemKey( whereColumns.getSelectedIndex(),  whereSettings.getText() + s1 );
											constructSQL();
											return true;
										}
										return false;
			// Repeated on each key release, so the statement updates as the user types.
			case Event.KEY_RELEASE:		if (e.target.equals(insertValue) && insertColumns.getSelectedKey() != null) {
											String s = insertColumns.getSelectedKey();
											String s1 = s.substring(s.indexOf(":"));
											insertColumns.replaceItemKey( insertColumns.getSelectedIndex(),  insertValue.getText() + s1 );
											constructSQL();
											return true;
										}
										else if (e.target.equals(whereSettings) && whereColumns.getSelectedKey() != null) {
											String s = whereColumns.getSelectedKey();
											String s1 = s.substring(s.indexOf(":"));
											whereColumns.replaceItemKey( whereColumns.getSelectedIndex(),  whereSettings.getText() + s1 );
											constructSQL();
											return true;
										}
										return false;
			default: 	return false;
		}
	}
	public void InitComponents() {
		 jaggSQL.setKeepConnectionOpen( false );
	}

	/**
	 * False means Java string-literal output; setSQLOnly switches it and refreshes the display.
	 */
	boolean SQLOnly = false;

	public void MainMethod() {
	}
	public JDPList getTableHandle() {
		return tables;
	}
	/**
	 * Always renders with the current SQLOnly field, stores the text in the text area and returns
	 * the same string.
	 */
	public String constructSQL() {
		String strSQL = constructCompleteSQL( SQLOnly );
		completeSQL.setText( strSQL );
		return strSQL;
	}
	public JDPList getInsertColumnsHandle() {
		return insertColumns;
	}
	public JDPComboBox getInsertValueHandle() {
		return insertValue;
	}
	public JDPList getWhereColumnsHandle() {
		return whereColumns;
	}
	public JDPComboBox getWhereSettingsHandle() {
		return whereSettings;
	}
	public JDPList getSelectFromHandle() {
		return selectFrom;
	}
	/**
	 * Rebuilds at once so the text area matches the new mode.
	 */
	public void setSQLOnly( boolean b ) {
		SQLOnly = b;
		constructSQL();
	}
	/**
	 * Here the parameter shadows the SQLOnly field and the local buffer shadows the completeSQL
	 * text area, so this method neither reads the mode field nor touches the display.
	 */
	public String constructCompleteSQL( boolean SQLOnly ) {
		StringBuffer completeSQL = new StringBuffer();
		// Without a target table there is no statement, so the result is empty.
		if( tables.getSelectedIndex() == -1 )
			return "";
		//Quote and concatenation marks used when the SQL is built as Java source text
		String SPLT = "\"";
		String PLS = "+";
		// In plain mode the quote and plus markers become empty strings, leaving only the SQL text
		// with its line breaks and tabs.
		if( SQLOnly ) {
			SPLT = "";
			PLS = "";
		}
		//Insert Statement
		completeSQL.append( SPLT + "INSERT INTO " );
		completeSQL.append( tables.getSelectedItem() );
		completeSQL.append( " " + SPLT );
		//Column list
		if( insertColumns.getSelectedIndexes().length <= 0)
			return completeSQL.toString();
		completeSQL.append( " " + PLS + "\n\t" + SPLT + "(" );
		int selColumns[] = insertColumns.getSelectedIndexes();
		for( int i=0; i<selColumns.length; i++ ) {
			if( i > 0 )
				completeSQL.append( ", " + SPLT + " " + PLS + "\n\t" + SPLT );
			// Column names come from each item's display text, while values come from the part of
			// its key before the colon.
			keyItemStr = insertColumns.getItem( selColumns[i] );
			completeSQL.append( keyItemStr );
		}
		// With no source table chosen, the column values form a VALUES list in the same order as
		// the columns.
		if( selectFrom.getSelectedItems().length == 0 ) {
			completeSQL.append( ")" + SPLT + " " + PLS + "\n" + SPLT + "VALUES (" );
			for( int i=0; i<selColumns.length; i++ ) {
				if( i > 0 )
					completeSQL.append( ", " + SPLT + " " + PLS + "\n\t" + SPLT );
				keyItemStr = insertColumns.getItemKey( selColumns[i] );
				keyItemStr = keyItemStr.substring(0,keyItemStr.indexOf(":"));
				completeSQL.append( keyItemStr );
			}
			completeSQL.append( ")" + SPLT );
		}
		else {
			// With source tables, the same key values become the SELECT list, one per inserted
			// column.
			completeSQL.append( ")" + SPLT + " " + PLS + " \n" + SPLT + "SELECT " );
			for( int i=0; i<selColumns.length; i++ ) {
				if( i > 0 )
					completeSQL.append( ", " + SPLT + " " + PLS + "\n\t" + SPLT );
				keyItemStr = insertColumns.getItemKey( selColumns[i] );
				keyItemStr = keyItemStr.substring(0,keyItemStr.indexOf(":"));
				completeSQL.append( keyItemStr );
			}
			completeSQL.append( " " + SPLT + " " + PLS + "\n" + SPLT + "FROM " );
			String selTables[] = selectFrom.getSelectedItems();
			for( int i=0; i<selTables.length; i++ ) {
				if( i > 0 )
					completeSQL.append( ", " );
				// A single source table is written bare; with several, each gets a one-letter
				// alias in order, e.g. X and Y give "X a, Y b".
				if( selTables.length == 1 )
					completeSQL.append( selTables[i] );
				else
					completeSQL.append( selTables[i] + " " + alphabet.substring(i,i+1) );
			}
			completeSQL.append( " " + SPLT );
			// WHERE terms are emitted only in the SELECT form; the first is prefixed WHERE and
			// later ones AND, each as "item = key value".
			if( whereColumns.getSelectedIndexes().length > 0 ) {
				int selwhereColumns[] = whereColumns.getSelectedIndexes();
				String seperatorStr = " " + PLS + "\n" + SPLT + "WHERE ";
				for( int i=0; i<selwhereColumns.length; i++ ) {
					completeSQL.append( seperatorStr );
					seperatorStr = " " + PLS + "\n" + SPLT + "AND ";
					completeSQL.append( whereColumns.getItem( selwhereColumns[i] ) );
					completeSQL.append( " = " );
					keyItemStr = whereColumns.getItemKey( selwhereColumns[i] );
					keyItemStr = keyItemStr.substring(0,keyItemStr.indexOf(":"));
					completeSQL.append( keyItemStr );
					completeSQL.append( " " + SPLT );
				}
			}
		}
		return completeSQL.toString();
	}
	/**
	 * Source of the a, b, c... aliases used for multiple source tables.
	 */
	String alphabet = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * Scratch field reused by every loop in constructCompleteSQL.
	 */
	String keyItemStr;
	/**
	 * In plain mode this returns the text area's current contents, which include any hand edits;
	 * otherwise it builds a fresh plain-SQL rendering, so the caller always gets SQL without Java
	 * quoting.
	 */
	public String getSQL() {
		if( SQLOnly )
			return completeSQL.getText();
		else
			return constructCompleteSQL(true);
	}
	/**
	 * Empties every list and combo box and the displayed SQL; the combo text is reset separately
	 * from its item list.
	 */
	public void clear() {
		tables.clear();
		selectFrom.clear();
		insertColumns.clear();
		insertValue.clear();
// The combo's visible text is blanked as a separate step from clearing its items.
insertValue.setText( "" );
		whereColumns.clear();
		whereSettings.clear();
// As with insertValue, the visible text of whereSettings is reset after its items are cleared.
whereSettings.setText( "" );
		completeSQL.setText( "" );
	}
	public void tablesMain() {
		if( tables == null) {
			tables = new JDPList(user);
		}
	}
	public void selectFromMain() {
		if( selectFrom == null) {
			selectFrom = new JDPList(user);
		}
	}
	public void insertColumnsMain() {
		if( insertColumns == null) {
			insertColumns = new JDPList(user);
		}
	}
	public void insertValueMain() {
		if( insertValue == null) {
			insertValue = new JDPComboBox(user);
		}
	}
	public void whereColumnsMain() {
		if( whereColumns == null) {
			whereColumns = new JDPList(user);
		}
	}
	public void whereSettingsMain() {
		if( whereSettings == null) {
			whereSettings = new JDPComboBox(user);
		}
	}
}
