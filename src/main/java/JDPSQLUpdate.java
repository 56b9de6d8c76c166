/*
 * Builds an SQL UPDATE statement from list selections and shows it in a text area, rebuilding it
 * after each edit. InitClass must run first: it creates the table, FROM, SET-column and
 * WHERE-column lists and two value combo boxes, lays them out, and adds the panel to user.gParm.
 * Each SET and WHERE column item carries a key of the form "value:rest", and the text before the
 * first colon is the value the user typed. handleEvent copies combo text into that prefix and
 * back, then calls constructSQL, which formats the statement through constructCompleteSQL.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

public class JDPSQLUpdate extends JDPClassLayout {
    JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	String moduleParameter;

	Panel Main;
	Panel Panel1;
	TextArea completeSQL;
	Label completeSQLLabel;

	Panel Panel6;
	Panel Panel2;
	Panel Panel3;
	JDPList tables;
	Label tables_Label;

	Panel Panel8;
	Label selectFrom_Label;
	JDPList selectFrom;

	Panel Panel7;
	Panel Panel4;
	/**
	 * Items here need keys that contain a colon, with the text in front of it as the value
	 * assigned to that column; every key lookup in this class throws if the colon is missing,
	 * because indexOf then returns -1.
	 */
	JDPList updateColumns;
	Label updateColumns_Label;

	Panel Panel5;
	Label updateValueLabel;
	JDPComboBox updateValue;
	Vector valueupdateValue;

	Panel Panel9;
	Panel Panel10;
	Label whereColumns_Label;
	/**
	 * Uses the same "value:rest" key format as updateColumns; the prefix is the value compared in
	 * the WHERE clause.
	 */
	JDPList whereColumns;

	Panel Panel11;
	Label whereSettingsLabel;
	JDPComboBox whereSettings;
	Vector valuewhereSettings;

    /**
     * Must be called before any other method. user is stored first because jaggSQL and the *Main
     * factory methods read it, and every widget must exist before the layout calls add it.
     */
    public void InitClass( JDPUser paramuser, Panel paramtargetPanel, String parammoduleParameter)
    {
		user = paramuser;
		moduleParameter = parammoduleParameter;
		targetPanel = paramtargetPanel;
		jaggSQL = new JDPJagg(user.jaggPath);
        setLayout(new BorderLayout());

		// popuppanel receives the mouse enter, exit and move events that handleEvent forwards.
		popuppanel = new JDPPopupMessage(user, this);
        this.add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		Panel1 = new Panel();
		completeSQL = new TextArea("",3,20);
		completeSQLLabel = new Label("SQL", Label.LEFT);
		Panel6 = new Panel();
		Panel2 = new Panel();
		Panel3 = new Panel();
		tablesMain();
		tables_Label = new Label("Update", Label.LEFT);
		Panel8 = new Panel();
		selectFrom_Label = new Label("From (optional)", Label.LEFT);
		selectFromMain();
		Panel7 = new Panel();
		Panel4 = new Panel();
		updateColumnsMain();
		updateColumns_Label = new Label("Columns", Label.LEFT);
		Panel5 = new Panel();
		updateValueLabel = new Label("Set Value To", Label.LEFT);
		updateValueMain();
		Panel9 = new Panel();
		Panel10 = new Panel();
		whereColumns_Label = new Label("Where (optional)", Label.LEFT);
		whereColumnsMain();
		Panel11 = new Panel();
		whereSettingsLabel = new Label("Equals", Label.LEFT);
		whereSettingsMain();
		// The SQL text area and its label fill the centre. The north row holds four groups, left
		// to right: the UPDATE table list, the FROM list, the SET columns with their value box,
		// and the WHERE columns with their comparison box.
		Main.setLayout(new BorderLayout());
		this.add("Center", Main);
		Main.add("Center", Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("Center", completeSQL);
		Panel1.add("North", completeSQLLabel);
		Main.add("North", Panel6);
		Panel6.setLayout(new JDPRowLayout());
		Panel6.add("Left", Panel2);
		Panel2.setLayout(new JDPLineLayout());
		Panel2.add("Left", Panel3);
		Panel3.setLayout(new BorderLayout());
		Panel3.add("Center", tables);
		Panel3.add("North", tables_Label);
		Panel6.add("Left", Panel8);
		Panel8.setLayout(new BorderLayout());
		Panel8.add("North", selectFrom_Label);
		Panel8.add("Center", selectFrom);
		Panel6.add("Left", Panel7);
		Panel7.setLayout(new JDPLineLayout());
		Panel7.add("Left", Panel4);
		Panel4.setLayout(new BorderLayout());
		Panel4.add("Center", updateColumns);
		Panel4.add("North", updateColumns_Label);
		Panel7.add("Left", Panel5);
		Panel5.setLayout(new JDPRowLayout());
		Panel5.add("Left", updateValueLabel);
		Panel5.add("Left", updateValue);
		Panel6.add("Left", Panel9);
		Panel9.setLayout(new JDPLineLayout());
		Panel9.add("Left", Panel10);
		Panel10.setLayout(new BorderLayout());
		Panel10.add("North", whereColumns_Label);
		Panel10.add("Center", whereColumns);
		Panel9.add("Left", Panel11);
		Panel11.setLayout(new JDPRowLayout());
		Panel11.add("Left", whereSettingsLabel);
		Panel11.add("Left", whereSettings);

		// tables is not switched to multiple selections here; constructCompleteSQL reads only its
		// one selected item.
		tables.setBackground(user.u._cvtcolor("White"));
		tables.setMinHeight(50);
		tables.setMinWidth(285);
		selectFrom.setBackground(user.u._cvtcolor("White"));
		selectFrom.setMinHeight(50);
		selectFrom.setMultipleSelections(true);
		selectFrom.setSelectionsCheckboxes(true);
		selectFrom.setMinWidth(285);
		updateColumns.setBackground(user.u._cvtcolor("White"));
		updateColumns.setMinHeight(50);
		updateColumns.setMultipleSelections(true);
		updateColumns.setSelectionsCheckboxes(true);
		updateValue.setMinimumWidth(140);
		whereColumns.setBackground(user.u._cvtcolor("White"));
		whereColumns.setMinHeight(50);
		whereColumns.setMultipleSelections(true);
		whereColumns.setSelectionsCheckboxes(true);
		whereSettings.setMinimumWidth(140);

        InitComponents();
        user.gParm.addElement(this);
    }

	/**
	 * Every edit path ends in constructSQL, so the text area tracks the selections. Mouse movement
	 * goes to the popup panel and then falls through to return false.
	 */
	public boolean handleEvent(Event evt)
	{
		switch(evt.id)
		{
			case Event.KEY_RELEASE:
				// keep the edited value in front of the ":" in the selected column's key
				if (evt.target.equals(updateValue))
				{
					if (updateColumns.getSelectedIndex() < 0)
						return true;
					String selectedUpdateColumnsItemKey;
					String tempString;
					selectedUpdateColumnsItemKey = updateColumns.getSelectedKey();
					// Keeps the colon and everything after it, so the typed text plus this tail
					// changes only the value part; e.g. key "5:id" with typed "7" becomes "7:id".
					tempString = selectedUpdateColumnsItemKey.substring(selectedUpdateColumnsItemKey.indexOf(":"));
					updateColumns.replaceItemKey(updateColumns.getSelectedIndex(), updateValue.getText() + tempString);
					constructSQL();
					return true;
				}
				if (evt.target.equals(whereSettings))
				{
					String selectedWhereColumnsItemKey;
					String tempString;
					if (whereColumns.getSelectedIndex() < 0)
						return true;
					selectedWhereColumnsItemKey = whereColumns.getSelectedKey();
					tempString = selectedWhereColumnsItemKey.substring(selectedWhereColumnsItemKey.indexOf(":"));
					whereColumns.replaceItemKey(whereColumns.getSelectedIndex(), whereSettings.getText() + tempString);
					constructSQL();
					return true;
				}
				return false;
			// After forwarding, break leads to return false, so the mouse event still continues to
			// the parent's handling.
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			case Event.MOUSE_MOVE:
				popuppanel.postEvent(evt);
			break;
			case Event.LIST_SELECT:
				if (evt.target.equals(tables))
				{
					// The new event targets this panel and matches none of the checks above, so
					// handleEvent returns false and AWT passes it up to the parent container. It
					// runs before constructSQL, so anything the parent changes in the lists
					// appears in the rebuilt SQL.
					deliverEvent(new Event(this, Event.ACTION_EVENT, "Tables"));
					constructSQL();
					return true;
				}
				if (evt.target.equals(selectFrom))
				{
					deliverEvent(new Event(this, Event.ACTION_EVENT, "SelectFrom"));
					constructSQL();
					return true;
				}
				if (evt.target.equals(updateColumns))
				{
					if (updateColumns.getSelectedIndex() >= 0)
					{
						String selectedUpdateColumnsItemKey;
						String tempString;
						selectedUpdateColumnsItemKey = updateColumns.getSelectedKey();
						// Loads the value part of the newly selected column's key into the combo
						// box, so the box shows the current column's value; e.g. key "'abc':name"
						// shows 'abc'. With no selection the box is emptied instead.
						tempString = selectedUpdateColumnsItemKey.substring(0, selectedUpdateColumnsItemKey.indexOf(":"));
						updateValue.setText(tempString);
					} else {
						updateValue.setText("");
					}
					constructSQL();
					// Unlike the table and FROM cases, the SQL is rebuilt before the parent is
					// notified; the arg "updateColumns" tells the parent which list changed.
					deliverEvent(new Event(this, Event.LIST_SELECT, "updateColumns"));
					return true;
				}
				if (evt.target.equals(whereColumns))
				{
					if (whereColumns.getSelectedIndex() >= 0)
					{
						String selectedWhereColumnsItemKey;
						String tempString;
						selectedWhereColumnsItemKey = whereColumns.getSelectedKey();
						tempString = selectedWhereColumnsItemKey.substring(0, selectedWhereColumnsItemKey.indexOf(":"));
						whereSettings.setText(tempString);
					} else {
						whereSettings.setText("");
					}
					constructSQL();
					deliverEvent(new Event(this, Event.LIST_SELECT, "whereColumns"));
					return true;
				}
				return false;
			case Event.LIST_DESELECT:
				if (evt.target.equals(updateColumns))
				{
					constructSQL();
					return true;
				}
				if (evt.target.equals(whereColumns))
				{
					constructSQL();
					return true;
				}
				return false;
			// An action on updateValue writes the value back the same way as key release and lost
			// focus, so the key stays current whichever way the box is left.
			case Event.ACTION_EVENT:
				if (evt.target.equals(updateColumns))
				{
					constructSQL();
					return true;
				}
				if (evt.target.equals(updateValue))
				{
					if (updateColumns.getSelectedIndex() < 0)
						return true;
					String selectedUpdateColumnsItemKey;
					String tempString;
					selectedUpdateColumnsItemKey = updateColumns.getSelectedKey();
					tempString = selectedUpdateColumnsItemKey.substring(selectedUpdateColumnsItemKey.indexOf(":"));
					updateColumns.replaceItemKey(updateColumns.getSelectedIndex(), updateValue.getText() + tempString);
					constructSQL();
					return true;
				}
				if (evt.target.equals(whereColumns))
				{
					constructSQL();
					return true;
				}
				if (evt.target.equals(whereSettings))
				{
					String selectedWhereColumnsItemKey;
					String tempString;
					if (whereColumns.getSelectedIndex() < 0)
						return true;
					selectedWhereColumnsItemKey = whereColumns.getSelectedKey();
					tempString = selectedWhereColumnsItemKey.substring(selectedWhereColumnsItemKey.indexOf(":"));
					whereColumns.replaceItemKey(whereColumns.getSelectedIndex(), whereSettings.getText() + tempString);
					constructSQL();
					return true;
				}
				return false;
			case Event.LOST_FOCUS:
				if (evt.target.equals(updateValue))
				{
					if (updateColumns.getSelectedIndex() < 0)
						return true;
					String selectedUpdateColumnsItemKey;
					String tempString;
					selectedUpdateColumnsItemKey = updateColumns.getSelectedKey();
					tempString = selectedUpdateColumnsItemKey.substring(selectedUpdateColumnsItemKey.indexOf(":"));
					updateColumns.replaceItemKey(updateColumns.getSelectedIndex(), updateValue.getText() + tempString);
					constructSQL();
					return true;
				}
				if (evt.target.equals(whereSettings))
				{
					String selectedWhereColumnsItemKey;
					String tempString;
					if (whereColumns.getSelectedIndex() < 0)
						return true;
					selectedWhereColumnsItemKey = whereColumns.getSelectedKey();
					tempString = selectedWhereColumnsItemKey.substring(selectedWhereColumnsItemKey.indexOf(":"));
					whereColumns.replaceItemKey(whereColumns.getSelectedIndex(), whereSettings.getText() + tempString);
					constructSQL();
					return true;
				}
				return false;
			default:
			break;
		}
		return false;
	}

	public void InitComponents() {
		// Tells the JDPJagg helper not to keep its connection open.
		jaggSQL.setKeepConnectionOpen(false);
	}

	/**
	 * When true, constructSQL shows plain SQL and getSQL returns the text area as it stands,
	 * including any hand edits. When false, the text area shows a Java string-literal
	 * concatenation.
	 */
	boolean SQLOnly = false;

    public void MainMethod ()
    {
	}

	/**
	 * The get*Handle methods expose the widgets so outside code can fill the lists and combo
	 * boxes; nothing in this class fills them.
	 */
	public JDPList getTableHandle() {
		return tables;
	}

	/**
	 * Formats the statement with the current SQLOnly setting, puts it in the text area and returns
	 * it; the result is an empty string when no table is selected.
	 */
	public String constructSQL() {
		String completeSQLString = constructCompleteSQL(SQLOnly);
		completeSQL.setText(completeSQLString);
		return completeSQLString;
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

	public JDPList getUpdateColumnsHandle() {
		return updateColumns;
	}

	public JDPComboBox getUpdateValueHandle() {
		return updateValue;
	}

	/**
	 * Rebuilds at once so the text area switches format immediately.
	 */
	public void setSQLOnly(boolean paramSQLOnly) {
		SQLOnly = paramSQLOnly;
		constructSQL();
	}

	/**
	 * noApos true gives plain SQL. False wraps each line in double quotes joined by "+", in the
	 * form of a Java string concatenation. Example: table emp and SET column sal with key "100:x"
	 * gives "UPDATE emp  \n\tSET sal = 100 " when true, and "\"UPDATE emp \" +\n\t\"SET sal = 100
	 * \"" when false.
	 */
	public String constructCompleteSQL(boolean noApos) {
		StringBuffer tableNamesSB = new StringBuffer();
		// With no table there is nothing to update, so the other lists are ignored.
		if (tables.getSelectedIndex() == -1)
			return "";
		String quote = "\"";
		String plus = "+";
		if (noApos) {
			quote = "";
			plus = "";
		}
		tableNamesSB.append(quote + "UPDATE ");
		tableNamesSB.append(tables.getSelectedItem());
		tableNamesSB.append(" " + quote);
		if (updateColumns.getSelectedIndexes().length > 0) {
			tableNamesSB.append(" " + plus + "\n\t" + quote + "SET ");
			int[] selectedIndexes = updateColumns.getSelectedIndexes();
			for (int i = 0; i < selectedIndexes.length; i++) {
				// Each item after the first closes the previous quoted line after a comma and
				// starts a new tab-indented one.
				if (i > 0)
					tableNamesSB.append(", " + quote + " " + plus + "\n\t" + quote);
				tableNamesSB.append(updateColumns.getItem(selectedIndexes[i]));
				tableNamesSB.append(" = ");
				// The value is inserted as it stands in the key, so any quoting a string value
				// needs must already be in the key text.
				value = updateColumns.getItemKey(selectedIndexes[i]);
				value = value.substring(0, value.indexOf(":"));
				tableNamesSB.append(value);
			}
			tableNamesSB.append(" " + quote);
		}
		if (selectFrom.getSelectedItems().length > 0) {
			tableNamesSB.append(" " + plus + "\n" + quote + "FROM ");
			String[] selectedItems = selectFrom.getSelectedItems();
			for (int i = 0; i < selectedItems.length; i++) {
				if (i > 0)
					tableNamesSB.append(", ");
				// Each FROM table gets a one-letter alias by position: a for the first, b for the
				// second, and so on. The alias string has 26 letters, so a 27th selected table
				// makes substring throw.
				tableNamesSB.append(selectedItems[i] + " " + alphabet.substring(i,i+1));
			}
			tableNamesSB.append(" " + quote);
		}
		if (whereColumns.getSelectedIndexes().length > 0) {
			// The first condition is introduced with WHERE, then continReturn switches to AND, so
			// three selected columns give WHERE x AND y AND z; each condition closes its own
			// quoted line.
			String continReturn = " " + plus + "\n" + quote + "WHERE ";
			int[] selectedIndexes = whereColumns.getSelectedIndexes();
			for (int i = 0; i < selectedIndexes.length; i++) {
				tableNamesSB.append(continReturn);
				continReturn = " " + plus + "\n" + quote + "AND ";
				// WHERE columns are qualified with the UPDATE table's name, e.g. emp.id = 5, even
				// when aliased FROM tables are selected.
				tableNamesSB.append(tables.getSelectedItem() + "." + whereColumns.getItem(selectedIndexes[i]));
				tableNamesSB.append(" = ");
				value = whereColumns.getItemKey(selectedIndexes[i]);
				value = value.substring(0, value.indexOf(":"));
				tableNamesSB.append(value);
				tableNamesSB.append(" " + quote);
			}
		}
		return tableNamesSB.toString();
	}

	/**
	 * Supplies the FROM aliases in constructCompleteSQL.
	 */
	String alphabet = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * Scratch field that constructCompleteSQL reuses for each extracted value.
	 */
	String value;

	/**
	 * Always yields plain SQL. When SQLOnly is set it returns the text area, which already shows
	 * that format and may hold hand edits; otherwise it builds fresh with noApos true and ignores
	 * the string-literal text shown.
	 */
	public String getSQL() {
		if (SQLOnly)
			return completeSQL.getText();
		return constructCompleteSQL(true);
	}

	/**
	 * Empties every list, both combo boxes and their text, and the SQL area; nothing here refills
	 * the lists.
	 */
	public void clear() {
		tables.clear();
		selectFrom.clear();
		updateColumns.clear();
		updateValue.clear();
		updateValue.setText("");
		whereColumns.clear();
		whereSettings.clear();
		whereSettings.setText("");
		completeSQL.setText("");
	}

	/**
	 * Each factory creates its widget only while the field is still null, so a repeat call keeps
	 * the existing instance and its items; user must already be set.
	 */
	public void tablesMain() {
		if (tables == null)
			tables = new JDPList(user);
	}

	public void selectFromMain() {
		if (selectFrom == null)
			selectFrom = new JDPList(user);
	}

	public void updateColumnsMain() {
		if (updateColumns == null)
			updateColumns = new JDPList(user);
	}

	public void updateValueMain() {
		if (updateValue == null)
			updateValue = new JDPComboBox(user);
	}

	public void whereColumnsMain() {
		if (whereColumns == null)
			whereColumns = new JDPList(user);
	}

	public void whereSettingsMain() {
		if (whereSettings == null)
			whereSettings = new JDPComboBox(user);
	}
}
