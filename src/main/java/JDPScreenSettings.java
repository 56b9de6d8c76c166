/*
 * Builds and runs a settings panel where each selected database column becomes a screen field with
 * its own type, SQL text, colors, validation, edit mask and checkbox values. Per-field settings
 * live in parallel String arrays indexed by the row of the columns list. loadList fills these
 * arrays with defaults from the column selector found through user.gParm, restoreSelections
 * overlays saved values, and saveSelections writes them back. Selecting a row calls updateArrays
 * to store the widgets into the previous row, then loadItem copies the new row into the widgets.
 * currentSelection must therefore still name the old row when updateArrays runs.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

/**
 * Registers itself in user.gParm under "ScreenSettings" plus componentName so sibling modules can
 * find it, and finds its own collaborators through the same list.
 */
public class JDPScreenSettings extends JDPClassLayout {



	/**
	 * Taken from element 3 of the gParm entry named "SelectDSN" plus componentName.
	 */
	JDPSelectDSN targetDSN;
	/**
	 * Column selector whose selected columns, datatypes, remarks, identity flags and columnLength
	 * array feed this panel; while it is null, loadList stops after allocating one-slot arrays.
	 */
	JDPSelectColumns target;
	/**
	 * Set by retrieveColumns from a JDPLayoutMgr in user.gParm, and only when componentName is
	 * non-empty.
	 */
	JDPLayoutMgr targetLayoutMgr;
	/**
	 * When this equals "Combo", the field list is limited to prefixed and key columns; InitClass
	 * blanks it when the parameter carries a "JDPLayoutMgr:" prefix.
	 */
	String moduleParameter;
	JDPSelectTable tableTarget;
	/**
	 * Screen layout module; updateArrays sets its lastLine to -1 when a field type changes, which
	 * makes Accept call its refresh.
	 */
	JDPScreenLayout targetScreen;
	Panel targetPanel;
	JDPPopupMessage popuppanel;
	/**
	 * Holds the choice-list settings per field and is kept in step with this panel's row numbers
	 * through loadList, loadItem, updateArrays and the save, restore and remove calls.
	 */
	JDPChoiceLayout thisChoicePanel;

	Panel centerMainPanel;
	Panel centerTopPanel;
	/**
	 * Maps a row of the columns list to that column's index in the target's arrays, used for
	 * columnLength, columnDatatype and columnIsIdentity; the two differ when Combo mode filters
	 * columns out.
	 */
	int[] columnIndexes;

	/**
	 * CardLayout panels keyed by field type names: cardPanel shows the attribute editor for the
	 * type, and rowSizePanel shows the row count input only for TextArea.
	 */
	Panel cardPanel, rowSizePanel;
	Label sizeLabel;
	JDPList columns;
	JDPComboBox fieldtype;
	TextField fieldsql;
	JDPComboBox includeinupdatesql;
	TextField mouseptrtext;
	TextField statusbartext;
	TextField fieldsize;
	TextField textarearows;
	JDPComboBox fieldeditable;
	JDPComboBox fieldlabelcolor;
	JDPComboBox fieldtextcolor;
	JDPComboBox fieldbackcolor;
	JDPComboBox fielddefault;
	JDPComboBox fieldrequired;
	TextField fielderrormsg;
	JDPComboBox fieldeditmask;
	TextField checkedvalue;
	TextField uncheckedvalue;
	TextField checkboxlabel;
	JDPComboBox useTabs;
	TextArea tabNames;
	/**
	 * Tab names as last restored or accepted; Accept compares against this to decide whether the
	 * screen layout must rebuild its tabs.
	 */
	String prevTabs = "";
	JDPComboBox lockingColumn;
	JDPRichText lockingText;

	Label listCount;
	/**
	 * Parallel per-field arrays, all indexed by list row and all reallocated together in loadList,
	 * so an index valid in one is valid in the others.
	 */
	String[] fieldType;
	String[] fieldSql;
	String[] includeInUpdateSql;
	String[] mousePtrText;
	String[] statusBarText;
	String[] textAreaRows;
	String[] fieldEditable;
	String[] fieldLabelColor;
	String[] fieldTextColor;
	String[] fieldBackColor;
	String[] fieldDefault;
	String[] fieldRequired;
	String[] fieldErrorMsg;
	String[] fieldEditMask;
	String[] checkedValue;
	String[] uncheckedValue;
	String[] checkboxLabel;
	String[] actualCompName;
	Vector gParmObject;

	/**
	 * Row whose values the widgets currently show; -1 means none, and updateArrays then returns
	 * without writing.
	 */
	int currentSelection = -1;
	JDPTabSelectPanel tabPanel;

	/**
	 * Help text shown read-only on the Record Locking tab beside the locking column choice.
	 */
	static String lockingTextString =
		"Select the Integer column that is to be used for the record locking mechanism.\n\n" +
		"When a row is selected from the table the current value of this Integer column is stored. " +
		"When an update or delete is made a check will be made to ensure that the row still has the " +
		"same value for this column. If not the update will fail and a prompt will be shown to ask the " +
		"user whether to update anyway or reload the record.\n\n" +
		"If the update is successful the column value will be incremented thereby stopping some other " +
		"user from accidently updating over the changes without being aware of it." ;

	/**
	 * Copies the widget values into the arrays at currentSelection, then switches the visible
	 * cards to match the stored type. It must run before currentSelection changes, or the edits
	 * are lost or stored under the wrong row.
	 */
	void updateArrays() {
		if (this.currentSelection < 0) {
			return;
		}

		// A field whose SQL has a dot after the first character and no "a." anywhere, such as
		// "b.city", cannot keep a list-style type, so it is forced back to TextField; "a.city" and
		// "city" are left alone.
		if (
			fieldSql[currentSelection].indexOf(".") > 0 &&
			fieldSql[currentSelection].indexOf("a.") < 0 &&
			  (fieldtype.getSelectedItem().equals("JDPChoice") ||
		      fieldtype.getSelectedItem().equals("JDPComboBox") ||
		      fieldtype.getSelectedItem().equals("JDPSpinner"))) {
			fieldtype.select("TextField");
		}

		// A changed type refreshes the module references and sets the screen layout's lastLine to
		// -1, which the Accept handler reads to decide on a full layout refresh.
		if (!fieldtype.getSelectedItem().equals(fieldType[currentSelection])) {
			retrieveColumns();
			if (this.targetScreen != null)
				this.targetScreen.lastLine = -1;
		}

		includeInUpdateSql[currentSelection] =
			includeinupdatesql.getSelectedItem();
		fieldType[currentSelection] = fieldtype.getSelectedItem();
		fieldSql[currentSelection] = fieldsql.getText();
		mousePtrText[currentSelection] = mouseptrtext.getText();
		statusBarText[currentSelection] = statusbartext.getText();
		// Field size is stored on the target's columnLength, indexed by the column's position in
		// the target rather than by list row.
		target.columnLength[columnIndexes[currentSelection]] =
			fieldsize.getText();
		textAreaRows[currentSelection] = textarearows.getText();
		fieldEditable[currentSelection] = fieldeditable.getSelectedItem();
		fieldLabelColor[currentSelection] = fieldlabelcolor.getSelectedItem();
		fieldTextColor[currentSelection] = fieldtextcolor.getSelectedItem();
		fieldBackColor[currentSelection] = fieldbackcolor.getSelectedItem();
		fieldDefault[currentSelection] = fielddefault.getText();
		fieldRequired[currentSelection] = fieldrequired.getSelectedItem();
		fieldErrorMsg[currentSelection] = fielderrormsg.getText();
		fieldEditMask[currentSelection] = fieldeditmask.getText();
		checkedValue[currentSelection] = checkedvalue.getText();
		uncheckedValue[currentSelection] = uncheckedvalue.getText();
		checkboxLabel[currentSelection] = checkboxlabel.getText();

		// TextField, spinner and date types are sized in characters, so the label reads "Field
		// Size:"; the other types read "Columns:".
		if (fieldType[currentSelection].equals("TextField") ||
			fieldType[currentSelection].equals("JDPSpinner")||
			fieldType[currentSelection].equals("JDPDate")) {
			sizeLabel.setText("Field Size:");
		} else {
			sizeLabel.setText("Columns:");
		}

		// Field choice panel
		thisChoicePanel.updateArrays(currentSelection);
		// The choice panel stores its own row first and is then switched to the stored field type.
		setChoicePanel(currentSelection);

		// Row size panel
		((CardLayout) rowSizePanel.getLayout()).
			show(rowSizePanel, fieldType[currentSelection]);

		// Field data panel
		String displaytype = fieldType[currentSelection];

		// JDPComboBox and RadioButtons share the JDPChoice attribute card; CardLayout.show leaves
		// the current card in place for a name that has no card, as TextArea has none in
		// cardPanel.
		if (fieldType[currentSelection].equals("JDPComboBox") ||
			fieldType[currentSelection].equals("RadioButtons")) {
			displaytype = "JDPChoice";
		}

		((CardLayout) cardPanel.getLayout())
			.show(cardPanel, displaytype);
	}

	void clearList() {
		columns.clear();
	}

	/**
	 * Rebuilds the field list and every per-field array with defaults from the columns currently
	 * selected in the target, discarding edits held in the arrays; saved settings are applied
	 * afterwards by restoreSelections.
	 */
	void loadList() {

		clearList();

		// One-slot arrays are allocated first so that the early return below still leaves non-null
		// arrays for later callers.
		int itemCount = 1;
		int itemCount2 = 1;
		this.columnIndexes = new int[itemCount];
		this.fieldType = new String[itemCount];
		this.fieldSql = new String[itemCount];
		this.includeInUpdateSql = new String[itemCount];
		this.mousePtrText = new String[itemCount];
		this.statusBarText = new String[itemCount];
		this.textAreaRows = new String[itemCount];
		this.fieldEditable = new String[itemCount];
		this.fieldLabelColor = new String[itemCount];
		this.fieldTextColor = new String[itemCount];
		this.fieldBackColor = new String[itemCount];
		this.fieldDefault = new String[itemCount];
		this.fieldRequired = new String[itemCount];
		this.fieldErrorMsg = new String[itemCount];
		this.fieldEditMask = new String[itemCount];
		this.checkedValue = new String[itemCount];
		this.uncheckedValue = new String[itemCount];
		this.checkboxLabel = new String[itemCount];
		this.actualCompName = new String[itemCount];

		if (target == null ||
			target.columnName == null ||
			target.columns.getSelectedIndexes().length == 0) {
			// The status hint is shown only for the standalone panel, where componentName is
			// empty.
			if (this.componentName.equals(""))
				user.mainmsg.setStatusMsg("You must first select a Table.", 5);
			return;
		}

		String[] listItem = target.columns.getSelectedItems();
		int[] indexItem = target.columns.getSelectedIndexes();

		// Combo mode counts only prefixed columns (a dot after the first character and no "a.")
		// and columns selected in the target's key list. The count sizes the arrays, so it must
		// use the same test as the loop below. Example: with "a.id", "b.name" and "a.code"
		// selected and only "a.id" a key, the count is 2.
		if (this.moduleParameter.equals("Combo")) {
			itemCount = 0;
			for (int i2 = 0; i2 < listItem.length; i2++) {
				if (listItem[i2].indexOf(".") > 0 &&
					listItem[i2].indexOf("a.") < 0) {
					itemCount++;
				} else {
					if (this.moduleParameter.equals("Combo") &&
						target.keys.isSelected(target.keys.getItem(listItem[i2]))) {
						itemCount++;
					}
				}
			}
		} else {
			itemCount = listItem.length;
		}

		// Arrays are reallocated at the exact count, and the choice panel is sized the same so its
		// rows line up.
		this.columnIndexes = new int[itemCount];
		this.fieldType = new String[itemCount];
		this.fieldSql = new String[itemCount];
		this.includeInUpdateSql = new String[itemCount];
		this.mousePtrText = new String[itemCount];
		this.statusBarText = new String[itemCount];
		this.textAreaRows = new String[itemCount];
		this.fieldEditable = new String[itemCount];
		this.fieldLabelColor = new String[itemCount];
		this.fieldTextColor = new String[itemCount];
		this.fieldBackColor = new String[itemCount];
		this.fieldDefault = new String[itemCount];
		this.fieldRequired = new String[itemCount];
		this.fieldErrorMsg = new String[itemCount];
		this.fieldEditMask = new String[itemCount];
		this.checkedValue = new String[itemCount];
		this.uncheckedValue = new String[itemCount];
		this.checkboxLabel = new String[itemCount];
		this.actualCompName = new String[itemCount];
		thisChoicePanel.initList(itemCount);

		// The locking column choices are rebuilt here, starting with an empty entry that means no
		// locking column.
		lockingColumn.clear();
		lockingColumn.addItem("");
		itemCount2 = 0;
		// itemCount2 counts the accepted rows and indexes all per-field arrays; listItem and
		// indexItem are indexed by i, and columnRemarks by indexItem[i].
		for (int i = 0; i < listItem.length; i++) {
			// Same acceptance rule as the count above; outside Combo mode every selected column is
			// accepted.
			if ((this.moduleParameter.equals("Combo") &&
			     listItem[i].indexOf(".") > 0 &&
				 listItem[i].indexOf("a.") < 0) ||
				(this.moduleParameter.equals("Combo") &&
				 target.keys.isSelected(target.keys.getItem(listItem[i]))) ||
				!this.moduleParameter.equals("Combo")) {

				this.columnIndexes[itemCount2] = indexItem[i];

				fieldType[itemCount2] = "TextField";
				fieldSql[itemCount2] = listItem[i];
				includeInUpdateSql[itemCount2] = "Yes";
				// Hover text comes from the column remark when remarks are enabled and the remark
				// is non-empty, otherwise from a label made from the column name; the checkbox
				// label copies this text below.
				if (target.useRemarks.getSelectedItem().equals("Yes") &&
					!target.columnRemarks[indexItem[i]].equals("")) {
					mousePtrText[itemCount2] = target.columnRemarks[indexItem[i]];
				} else {
					mousePtrText[itemCount2] = user.u.makeLabel(listItem[i]);
				}
				statusBarText[itemCount2] = "";

				// Falls back to 12 when the target has no datatype for this column index.
				int datatype = 12;
				if (indexItem[i] < target.columnDatatype.length) {
					datatype = target.columnDatatype[indexItem[i]];
				}

				textAreaRows[itemCount2] = "3";
				fieldEditable[itemCount2] = "Yes";
				fieldRequired[itemCount2] = "No";
				// Date columns default to the JDPDate type and to required entry.
				if (JDPUtils.isOdbcDate(datatype)) {
					fieldRequired[itemCount2] = "Yes";
					fieldType[itemCount2] = "JDPDate";
				}
				// Prefixed columns are made read-only and optional, overriding the date default;
				// only non-prefixed integer columns are offered for record locking.
				if (fieldSql[itemCount2].indexOf(".") > 0 &&
					fieldSql[itemCount2].indexOf("a.") < 0 ) {
					fieldEditable[itemCount2] = "No";
					fieldRequired[itemCount2] = "No";
				} else {
					if (JDPUtils.isOdbcInt(datatype)) {
						lockingColumn.addItem(fieldSql[itemCount2]);
					}
				}
				fieldLabelColor[itemCount2] = "Black";
				fieldTextColor[itemCount2] = "Black";
				fieldBackColor[itemCount2] = "White";
				fieldDefault[itemCount2] = "";
				fieldErrorMsg[itemCount2] = "";
				fieldEditMask[itemCount2] = "";
				checkedValue[itemCount2] = "Y";
				uncheckedValue[itemCount2] = "N";
				checkboxLabel[itemCount2] = mousePtrText[itemCount2];
				actualCompName[itemCount2] = "";

				// The new list row number equals itemCount2, which is also the index the choice
				// panel loads.
				columns.addItem(listItem[i], 8);
				thisChoicePanel.loadList(itemCount2);

				itemCount2++;
			}
		}

		// Shows the number of accepted rows, which in Combo mode can be fewer than the selected
		// columns.
		listCount.setText(Integer.toString(itemCount2));

		lockingColumn.layoutChoice();

		thisChoicePanel.loadTableList();
	}

	/**
	 * Overlays saved settings on the defaults built by loadList. Reads from user.prevProperties
	 * when present, otherwise from user.saveProperties, under keys prefixed by "JDPScreenSettings"
	 * plus componentName. Always returns true.
	 */
	boolean restoreSelections() {
		JDPSaveProps sp = user.saveProperties;
		if (user.prevProperties != null) {
			sp = user.prevProperties;
		}
		String compName = "JDPScreenSettings" + componentName;

		// Tab settings are reset before restoring, so a missing saved value leaves tabs off rather
		// than whatever was shown before.
		tabNames.setText("");
		useTabs.select("No");
		String[] tmpFieldType =
			sp.restoreObject(fieldType, compName, "fieldType");
		String[] tmpFieldSql =
			sp.restoreObject(fieldSql, compName, "fieldSql");
		String[] tmpIncludeInUpdateSql =
			sp.restoreObject(includeInUpdateSql, compName, "includeInUpdateSql");
		String[] tmpMousePtrText =
			sp.restoreObject(mousePtrText, compName, "mousePtrText");
		String[] tmpStatusBarText =
			sp.restoreObject(statusBarText, compName, "statusBarText");
		String[] tmpTextAreaRows =
			sp.restoreObject(textAreaRows, compName, "textAreaRows");
		String[] tmpFieldEditable =
			sp.restoreObject(fieldEditable, compName, "fieldEditable");
		String[] tmpFieldLabelColor =
			sp.restoreObject(fieldLabelColor, compName, "fieldLabelColor");
		String[] tmpFieldTextColor =
			sp.restoreObject(fieldTextColor, compName, "fieldTextColor");
		String[] tmpFieldBackColor =
			sp.restoreObject(fieldBackColor, compName, "fieldBackColor");
		String[] tmpFieldDefault =
			sp.restoreObject(fieldDefault, compName, "fieldDefault");
		String[] tmpFieldRequired =
			sp.restoreObject(fieldRequired, compName, "fieldRequired");
		String[] tmpFieldErrorMsg =
			sp.restoreObject(fieldErrorMsg, compName, "fieldErrorMsg");
		String[] tmpFieldEditMask =
			sp.restoreObject(fieldEditMask, compName, "fieldEditMask");
		String[] tmpCheckedValue =
			sp.restoreObject(checkedValue, compName, "checkedValue");
		String[] tmpUncheckedValue =
			sp.restoreObject(uncheckedValue, compName, "uncheckedValue");
		String[] tmpCheckboxLabel =
			sp.restoreObject(checkboxLabel, compName, "checkboxLabel");
		String[] tmpActualCompName =
				sp.restoreObject(this.actualCompName, compName, "actualCompName");
		sp.restoreObject(useTabs, compName, "useTabs");
		sp.restoreObject(tabNames, compName, "tabNames");
		sp.restoreObject(lockingColumn, compName, "lockingColumn");

		// The tab-name box is editable only while tabs are on.
		if (useTabs.getSelectedItem().equals("Yes")) {
			tabNames.enable();
		} else {
			tabNames.disable();
		}

		// Snapshot used by Accept to detect edits to the tab names.
		prevTabs = tabNames.getText();

		// Without a target, the field arrays are left as loadList made them; the tab and locking
		// settings above are still restored.
		if (this.target == null) {
			return true;
		}

		// columnLength is given an empty array when null, so restoreObject receives an array to
		// restore into.
		if (this.target.columnLength == null) {
			this.target.columnLength = new String[0];
		}
		String[] tmpColLength =
			sp.restoreObject(this.target.columnLength, compName, "columnLength");

		// An array is replaced with a larger empty one only when the saved copy is longer;
		// otherwise entries beyond the saved length keep their loadList defaults. Example: 5
		// loaded fields and 3 saved ones leave rows 3 and 4 at their defaults.
		if (tmpFieldType != null) {
			if (this.fieldType.length < tmpFieldType.length) {
				this.fieldType = new String[tmpFieldType.length];
			}
			if (this.fieldSql.length < tmpFieldSql.length) {
				this.fieldSql = new String[tmpFieldSql.length];
			}
			if (this.includeInUpdateSql.length < tmpIncludeInUpdateSql.length) {
				this.includeInUpdateSql = new String[tmpIncludeInUpdateSql.length];
			}
			if (this.mousePtrText.length < tmpMousePtrText.length) {
				this.mousePtrText = new String[tmpMousePtrText.length];
			}
			if (this.statusBarText.length < tmpStatusBarText.length) {
				this.statusBarText = new String[tmpStatusBarText.length];
			}
			if (this.textAreaRows.length < tmpTextAreaRows.length) {
				this.textAreaRows = new String[tmpTextAreaRows.length];
			}
			if (this.fieldEditable.length < tmpFieldEditable.length) {
				this.fieldEditable = new String[tmpFieldEditable.length];
			}
			if (this.fieldLabelColor.length < tmpFieldLabelColor.length) {
				this.fieldLabelColor = new String[tmpFieldLabelColor.length];
			}
			if (this.fieldTextColor.length < tmpFieldTextColor.length) {
				this.fieldTextColor = new String[tmpFieldTextColor.length];
			}
			if (this.fieldBackColor.length < tmpFieldBackColor.length) {
				this.fieldBackColor = new String[tmpFieldBackColor.length];
			}
			if (this.fieldDefault.length < tmpFieldDefault.length) {
				this.fieldDefault = new String[tmpFieldDefault.length];
			}
			if (this.fieldRequired.length < tmpFieldRequired.length) {
				this.fieldRequired = new String[tmpFieldRequired.length];
			}
			if (this.fieldErrorMsg.length < tmpFieldErrorMsg.length) {
				this.fieldErrorMsg = new String[tmpFieldErrorMsg.length];
			}
			if (this.fieldEditMask.length < tmpFieldEditMask.length) {
				this.fieldEditMask = new String[tmpFieldEditMask.length];
			}
			if (this.checkedValue.length < tmpCheckedValue.length) {
				this.checkedValue = new String[tmpCheckedValue.length];
			}
			if (this.uncheckedValue.length < tmpUncheckedValue.length) {
				this.uncheckedValue = new String[tmpUncheckedValue.length];
			}
			if (this.checkboxLabel.length < tmpCheckboxLabel.length) {
				this.checkboxLabel = new String[tmpCheckboxLabel.length];
			}
			if (this.actualCompName.length < tmpActualCompName.length) {
				this.actualCompName = new String[tmpActualCompName.length];
			}
			// columnLength must hold both the per-field entries and any further saved lengths, so
			// it is sized to the larger of the two saved lengths.
			int colLengthSize = Math.max(tmpFieldType.length, tmpColLength.length);
			if (this.target.columnLength.length < colLengthSize) {
				this.target.columnLength = new String[colLengthSize];
			}

			for (int i = 0; i < tmpFieldType.length; i++) {
				this.fieldType[i] = tmpFieldType[i];
				this.fieldSql[i] = tmpFieldSql[i];
				this.includeInUpdateSql[i] = tmpIncludeInUpdateSql[i];
				this.mousePtrText[i] = tmpMousePtrText[i];
				this.statusBarText[i] = tmpStatusBarText[i];
				this.textAreaRows[i] = tmpTextAreaRows[i];
				this.fieldEditable[i] = tmpFieldEditable[i];
				this.fieldLabelColor[i] = tmpFieldLabelColor[i];
				this.fieldTextColor[i] = tmpFieldTextColor[i];
				this.fieldBackColor[i] = tmpFieldBackColor[i];
				this.fieldDefault[i] = tmpFieldDefault[i];
				this.fieldRequired[i] = tmpFieldRequired[i];
				this.fieldErrorMsg[i] = tmpFieldErrorMsg[i];
				this.fieldEditMask[i] = tmpFieldEditMask[i];
				this.checkedValue[i] = tmpCheckedValue[i];
				this.uncheckedValue[i] = tmpUncheckedValue[i];
				this.checkboxLabel[i] = tmpCheckboxLabel[i];
				this.actualCompName[i] = tmpActualCompName[i];
				if (i < tmpColLength.length) {
					this.target.columnLength[i] = tmpColLength[i];
				}

				// The type name "Choice" is mapped to "JDPChoice", the name used by the type list
				// and the card panels.
				if (this.fieldType[i] != null &&
					this.fieldType[i].equals("Choice")) {
					this.fieldType[i] = "JDPChoice";
				}
			}
			// Saved lengths past the field count are copied as well, so columnLength keeps every
			// saved entry.
			for (int i = tmpFieldType.length; i < tmpColLength.length; i++) {
				this.target.columnLength[i] = tmpColLength[i];
			}
		}

		// The choice panel keys its saved settings by the same componentName.
		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.restoreSelections();

		return true;
	}

	/**
	 * Resets every widget to its initial value and shows the TextField cards; the arrays and
	 * currentSelection are left untouched.
	 */
	void clearFields() {
		fieldtype.select("TextField");
		fieldsql.setText("");
		includeinupdatesql.select("Yes");
		mouseptrtext.setText("");
		statusbartext.setText("");
		fieldsize.setText("");
		textarearows.setText("");
		fieldeditable.select("Yes");
		fieldlabelcolor.select("Black");
		fieldtextcolor.select("Black");
		fieldbackcolor.select("White");
		fielddefault.setText("");
		fieldrequired.select("Yes");
		fielderrormsg.setText("");
		fieldeditmask.setText("");
		checkedvalue.setText("Y");
		uncheckedvalue.setText("N");
		checkboxlabel.setText("");
		thisChoicePanel.clearFields();

		((CardLayout) cardPanel.getLayout()).show(cardPanel, "TextField");
		((CardLayout) rowSizePanel.getLayout()).show(rowSizePanel, "TextField");
	}

	/**
	 * Sets includeInUpdateSql to "No" for each field whose SQL text equals the chosen locking
	 * column, since the mechanism described in lockingTextString checks and increments that column
	 * itself. Nothing happens when the empty entry is chosen, and fields set to "No" earlier are
	 * not switched back.
	 */
	void checkLockingColumns() {
		String selCol = lockingColumn.getSelectedItem();

		if (selCol == null || selCol.equals("")) {
			return;
		}

		for (int i = 0; i < includeInUpdateSql.length; i++) {
			if (fieldSql[i].equals(selCol)) {
				includeInUpdateSql[i] = "No";
			}
		}
	}

	/**
	 * Writes every per-field array, the tab and locking widgets and the target's columnLength
	 * under keys built from componentName, then lets the choice panel save its own settings.
	 * target must be non-null here.
	 */
	boolean saveSelections() {
		JDPSaveProps sp = user.saveProperties;
		String compName = "JDPScreenSettings" + componentName;

		sp.saveObject(this.fieldType, compName, "fieldType");
		sp.saveObject(this.fieldSql, compName, "fieldSql");
		sp.saveObject(this.includeInUpdateSql, compName, "includeInUpdateSql");
		sp.saveObject(this.mousePtrText, compName, "mousePtrText");
		sp.saveObject(this.statusBarText, compName, "statusBarText");
		sp.saveObject(this.textAreaRows, compName, "textAreaRows");
		sp.saveObject(this.fieldEditable, compName, "fieldEditable");
		sp.saveObject(this.fieldLabelColor, compName, "fieldLabelColor");
		sp.saveObject(this.fieldTextColor, compName, "fieldTextColor");
		sp.saveObject(this.fieldBackColor, compName, "fieldBackColor");
		sp.saveObject(this.fieldDefault, compName, "fieldDefault");
		sp.saveObject(this.fieldRequired, compName, "fieldRequired");
		sp.saveObject(this.fieldErrorMsg, compName, "fieldErrorMsg");
		sp.saveObject(this.fieldEditMask, compName, "fieldEditMask");
		sp.saveObject(this.checkedValue, compName, "checkedValue");
		sp.saveObject(this.uncheckedValue, compName, "uncheckedValue");
		sp.saveObject(this.checkboxLabel, compName, "checkboxLabel");
		sp.saveObject(this.actualCompName, compName, "actualCompName");
		sp.saveObject(this.useTabs, compName, "useTabs");
		sp.saveObject(this.tabNames, compName, "tabNames");
		sp.saveObject(this.lockingColumn, compName, "lockingColumn");
		sp.saveObject(this.target.columnLength, compName, "columnLength");

		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.saveSelections();

		return true;
	}

	/**
	 * Order matters. Clearing the widgets and resetting currentSelection stops any stale row from
	 * being written back. retrieveColumns then finds the target that loadList reads, and
	 * restoreSelections overlays saved values on the fresh defaults.
	 */
	void refresh() {
		clearFields();
		currentSelection = -1;
		retrieveColumns();
		loadList();
		restoreSelections();
	}

	/**
	 * Scans user.gParm for entries whose first element is a module name plus componentName. It
	 * takes element 3 for SelectDSN and element 1 for the others; a later matching entry replaces
	 * an earlier one.
	 */
	void retrieveColumns() {
		for (int i = 0; i < user.gParm.size(); i++) {
			if (user.gParm.elementAt(i) instanceof Vector) {
				Vector tmp =
					(Vector) user.gParm.elementAt(i);
				if (((String) tmp.elementAt(0)).
					compareTo("SelectDSN" + this.componentName) == 0) {
					this.targetDSN = (JDPSelectDSN) tmp.elementAt(3);
				}
				if (((String) tmp.elementAt(0)).
					compareTo("SelectColumns" + this.componentName) == 0) {
					this.target = (JDPSelectColumns)
						tmp.elementAt(1);
				}
				if (((String) tmp.elementAt(0)).
					compareTo("SelectTable" + this.componentName) == 0) {
					this.tableTarget = (JDPSelectTable)
						tmp.elementAt(1);
				}
				if (((String) tmp.elementAt(0)).
					compareTo("ScreenLayout" + this.componentName) == 0) {
					this.targetScreen =
						(JDPScreenLayout) tmp.elementAt(1);
				}
			}
			// A JDPLayoutMgr in gParm is taken whenever componentName is non-empty, without any
			// name check.
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr &&
				!this.componentName.equals("")) {
				this.targetLayoutMgr =
					(JDPLayoutMgr) user.gParm.elementAt(i);
			}
		}
		thisChoicePanel.retrieveColumns();
	}

	/**
	 * Uses the AWT 1.0 event model: returning true consumes the event, and returning false lets it
	 * propagate.
	 */
	public boolean handleEvent(Event e) {
		switch (e.id) {
			// TAB moves focus along fixed rings instead of AWT order. The General tab cycles mouse
			// pointer text, status bar text, the three colors, SQL and include-in-update. Every
			// TAB press is consumed, even when its target is on no ring; other keys return false.
			case Event.KEY_PRESS:
				if (e.key == Event.TAB) {
					if (e.target.equals(mouseptrtext)) {
						user.u.cursor(statusbartext);
						return true;
					} else {
						if (e.target.equals(statusbartext)) {
							user.u.cursor(fieldlabelcolor);
							return true;
						} else {
							if (e.target.equals(fieldlabelcolor)) {
								user.u.cursor(fieldtextcolor);
								return true;
							} else {
								if (e.target.equals(fieldtextcolor)) {
									user.u.cursor(fieldbackcolor);
									return true;
								} else {
									if (e.target.equals(fieldbackcolor)) {
										user.u.cursor(fieldsql);
										return true;
									} else {
										if (e.target.equals(fieldsql)) {
											user.u.cursor(includeinupdatesql);
											return true;
										} else {
											if (e.target.equals(includeinupdatesql)) {
												user.u.cursor(mouseptrtext);
												return true;
											} else {
												// The Field Type tab's ring depends on whether the
												// field size box is visible, which depends on which
												// attribute card is showing; otherwise the checkbox
												// card's ring is used.
												if (fieldsize.isVisible()) {
													if (e.target.equals(fieldtype)) {
														user.u.cursor(fieldsize);
														return true;
													} else {
														// With the TextArea row box visible, focus goes
														// size, rows, editable; without it, size, editable.
														if (textarearows.isVisible()) {
															if (e.target.equals(fieldsize)) {
																user.u.cursor(textarearows);
																return true;
															} else {
																if (e.target.equals(textarearows)) {
																	user.u.cursor(fieldeditable);
																	return true;
																}
															}
														} else {
															if (e.target.equals(fieldsize)) {
																user.u.cursor(fieldeditable);
																return true;
															}
														}
														// Editable leads back to label color on the General
														// tab, while default, required, error message and
														// edit mask form a chain that returns to the field
														// type.
														if (e.target.equals(fieldeditable)) {
															user.u.cursor(fieldlabelcolor);
															return true;
														} else {
															if (e.target.equals(fielddefault)) {
																user.u.cursor(fieldrequired);
																return true;
															} else {
																if (e.target.equals(fieldrequired)) {
																	user.u.cursor(fielderrormsg);
																	return true;
																} else {
																	if (e.target.equals(fielderrormsg)) {
																		user.u.cursor(fieldeditmask);
																		return true;
																	} else {
																		if (e.target.equals(fieldeditmask)) {
																			user.u.cursor(fieldtype);
																			return true;
																		}
																	}
																}
															}
														}
													}
												} else {
													if (e.target.equals(fieldtype)) {
														user.u.cursor(checkedvalue);
														return true;
													} else {
														if (e.target.equals(checkedvalue)) {
															user.u.cursor(uncheckedvalue);
															return true;
														} else {
															if (e.target.equals(uncheckedvalue)) {
																user.u.cursor(checkboxlabel);
																return true;
															} else {
																if (e.target.equals(checkboxlabel)) {
																	user.u.cursor(fieldtype);
																	return true;
																}
															}
														}
													}
												}
												// The tab settings pair toggles focus between its
												// two widgets.
												if (e.target.equals(useTabs)) {
													user.u.cursor(tabNames);
													return true;
												} else {
													if (e.target.equals(tabNames)) {
														user.u.cursor(useTabs);
														return true;
													}
												}
												return true;
											}
										}
									}
								}
							}
						}
					}
				}
				return false;
			// Mouse movement is passed to the popup for hover help, and the event still falls
			// through to return false.
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			case Event.MOUSE_MOVE:
				popuppanel.postEvent(e);
				break;
			// Any JDPList selection first stores the widgets into the old row. For the field list,
			// the argument holds the new row index. loadItem fills the widgets before
			// currentSelection moves, so the next updateArrays writes to the new row.
			case Event.LIST_SELECT:
				if (e.target instanceof JDPList) {
					updateArrays();
					if (e.target.equals(columns)) {
						int selectedItem = (Integer) e.arg;
						loadItem(selectedItem);
						currentSelection = selectedItem;
					}
					return true;
				}
				return false;
			// Every action event is consumed, and text edits are stored immediately into the
			// current row.
			case Event.ACTION_EVENT:
				if (e.target instanceof TextField) {
					updateArrays();
				} else {
					if (e.target instanceof TextArea) {
						updateArrays();
					} else {
						if (e.target instanceof JDPComboBox) {
							// Turning tabs on seeds two default tab names; turning them off clears
							// and disables the box.
							if (e.target.equals(useTabs)) {
								if (useTabs.getSelectedItem().equals("Yes")) {
									tabNames.setText("Tab 1\nTab 2");
									tabNames.enable();
								} else {
									tabNames.setText("");
									tabNames.disable();
								}
								retrieveColumns();
							}
							if (e.target.equals(lockingColumn)) {
								checkLockingColumns();
							}
							updateArrays();
						} else {
							if (e.target instanceof Button) {
								String item = (String) e.arg;
								// Accept first runs updateArrays to capture pending edits.
								// checkLockingColumns then forces the locking column out of the
								// update SQL even if the current row's widget said Yes. Only after
								// that are settings saved and the module references refreshed for
								// the screen layout.
								if (item.trim().compareTo("Accept") == 0) {
									updateArrays();
									checkLockingColumns();
									saveSelections();
									retrieveColumns();
									// If tabs changed then refresh settings
									if (this.targetScreen != null) {
										// A change to the tab names rebuilds the screen layout's
										// tabs and resets its selections.
										if (!prevTabs.equals(tabNames.getText())) {
											targetScreen.setupTabs();
											targetScreen.resetSelections();
										}
									}
									prevTabs = tabNames.getText();
									if (this.targetScreen != null) {
										// A lastLine below zero, set by updateArrays when a field
										// type changed, triggers a full screen layout refresh.
										if (targetScreen.lastLine < 0) {
											targetScreen.refresh();
										}
									}
									user.mainmsg.setStatusMsg("Selections accepted.", 10);
									// The standalone panel advances the main menu's tabs; an
									// embedded one advances its enclosing tab panel, if one is
									// found.
									if (this.componentName.equals("")) {
										user.jdpMenuPanel.loadNextTab();
									} else {
										tabPanel = JDPUtils.getTabPanel(this);
										if (tabPanel != null) {
											tabPanel.loadNextTab();
										}
									}
									return true;
								}
								// Reset rebuilds the defaults from the target without restoring
								// saved values; the widgets keep their text until a row is
								// selected.
								if (item.trim().compareTo("Reset") == 0) {
									currentSelection = -1;
									loadList();
									return true;
								}
							}
						}
					}
				}
				return true;
		}
		return false;
	}

	/**
	 * Deletes the saved per-field arrays and the tab and locking settings under this
	 * componentName, then the choice panel's settings. Always returns true.
	 */
	boolean removeSelections() {
		JDPSaveProps sp = user.saveProperties;
		String compName = "JDPScreenSettings" + componentName;
		sp.removeObject(this.fieldType, compName, "fieldType");
		sp.removeObject(this.fieldSql, compName, "fieldSql");
		sp.removeObject(this.includeInUpdateSql, compName, "includeInUpdateSql");
		sp.removeObject(this.mousePtrText, compName, "mousePtrText");
		sp.removeObject(this.statusBarText, compName, "statusBarText");
		sp.removeObject(this.textAreaRows, compName, "textAreaRows");
		sp.removeObject(this.fieldEditable, compName, "fieldEditable");
		sp.removeObject(this.fieldLabelColor, compName, "fieldLabelColor");
		sp.removeObject(this.fieldTextColor, compName, "fieldTextColor");
		sp.removeObject(this.fieldBackColor, compName, "fieldBackColor");
		sp.removeObject(this.fieldDefault, compName, "fieldDefault");
		sp.removeObject(this.fieldRequired, compName, "fieldRequired");
		sp.removeObject(this.fieldErrorMsg, compName, "fieldErrorMsg");
		sp.removeObject(this.fieldEditMask, compName, "fieldEditMask");
		sp.removeObject(this.checkedValue, compName, "checkedValue");
		sp.removeObject(this.uncheckedValue, compName, "uncheckedValue");
		sp.removeObject(this.checkboxLabel, compName, "checkboxLabel");
		sp.removeObject(this.actualCompName, compName, "actualCompName");
		sp.removeObject(this.useTabs, compName, "useTabs");
		sp.removeObject(this.tabNames, compName, "tabNames");
		sp.removeObject(this.lockingColumn, compName, "lockingColumn");

		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.removeSelections();
		return true;
	}

	void setChoicePanel(int itemNumber) {
		thisChoicePanel.setDisplayType(fieldType[itemNumber]);
	}

	/**
	 * Copies one row's stored settings into the widgets, rebuilds the edit mask suggestions from
	 * the column datatype, and locks the widgets for read-only columns. It ends by laying out and
	 * repainting the centre panels.
	 */
	void loadItem(int itemNumber) {
		fieldtype.select(fieldType[itemNumber]);
		fieldsql.setText(fieldSql[itemNumber]);
		includeinupdatesql.select(includeInUpdateSql[itemNumber]);
		mouseptrtext.setText(mousePtrText[itemNumber]);
		statusbartext.setText(statusBarText[itemNumber]);
		fieldsize.setText(
			this.target.columnLength[columnIndexes[itemNumber]]);
		textarearows.setText(textAreaRows[itemNumber]);
		fieldeditable.select(fieldEditable[itemNumber]);
		// Widgets are re-enabled first, so a read-only row shown earlier does not leave them
		// disabled.
		fieldeditable.enable();
		fieldtype.enable();
		fielddefault.enable();
		fieldrequired.select(fieldRequired[itemNumber]);
		fieldrequired.enable();
		fielderrormsg.enable();
		// Suggestions are rebuilt per row: integer, floating and character columns each add their
		// own group, and other datatypes get none. The stored mask is set as text further down.
		fieldeditmask.clear();
		if (JDPUtils.isOdbcInt(
			target.columnDatatype[columnIndexes[itemNumber]])) {
			fieldeditmask.addItem("999,999,999,999");
			fieldeditmask.addItem("$999,999,999,999");
			fieldeditmask.addItem("999.999.999.999");
			fieldeditmask.addItem("$999.999.999.999");
			fieldeditmask.addItem("99%");
		}
		if (JDPUtils.isOdbcFloat(
			target.columnDatatype[columnIndexes[itemNumber]])) {
			fieldeditmask.addItem("999,999,999,999.00");
			fieldeditmask.addItem("$999,999,999,999.00");
			fieldeditmask.addItem("999.999.999.999,00");
			fieldeditmask.addItem("$999.999.999.999,00");
			fieldeditmask.addItem("99.00%");
			fieldeditmask.addItem("99,00%");
		}
		if (JDPUtils.isOdbcChar(
			target.columnDatatype[columnIndexes[itemNumber]])) {
			fieldeditmask.addItem("___-___-____");
			fieldeditmask.addItem("(___)___-____");
		}
		// Prefixed columns and identity columns are read-only: editable and required show No and
		// are disabled. A list-style type is changed to TextField in the array as well as in the
		// widget.
		if ((fieldSql[itemNumber].indexOf(".") > 0 &&
			fieldSql[itemNumber].indexOf("a.") < 0) ||
			target.columnIsIdentity[columnIndexes[itemNumber]]) {
			fieldeditable.disable();
			fieldeditable.select("No");
			fielddefault.disable();
			fieldrequired.disable();
			fieldrequired.select("No");
			fielderrormsg.disable();
			if (fieldtype.getSelectedItem().equals("JDPChoice") ||
				fieldtype.getSelectedItem().equals("JDPComboBox") ||
				fieldtype.getSelectedItem().equals("JDPSpinner")) {
				fieldType[itemNumber] = "TextField";
			}
			fieldtype.select(fieldType[itemNumber]);
		}
		fieldlabelcolor.select(fieldLabelColor[itemNumber]);
		fieldtextcolor.select(fieldTextColor[itemNumber]);
		fieldbackcolor.select(fieldBackColor[itemNumber]);
		// The default box is cleared to a single empty suggestion before its text is set.
		fielddefault.clear();
		fielddefault.addItem("");
		fielddefault.setText(fieldDefault[itemNumber]);
		fielderrormsg.setText(fieldErrorMsg[itemNumber]);
		fieldeditmask.setText(fieldEditMask[itemNumber]);
		checkedvalue.setText(checkedValue[itemNumber]);
		uncheckedvalue.setText(uncheckedValue[itemNumber]);
		checkboxlabel.setText(checkboxLabel[itemNumber]);

		// List, spinner and date types always show required as No; the array takes that value the
		// next time updateArrays runs.
		if (fieldType[itemNumber].equals("JDPChoice") ||
			fieldType[itemNumber].equals("JDPComboBox") ||
			fieldType[itemNumber].equals("JDPSpinner") ||
			fieldType[itemNumber].equals("JDPDate")) {
			fieldrequired.select("No");
		}

		if (fieldType[itemNumber].equals("TextField") ||
			fieldType[itemNumber].equals("JDPSpinner") ||
			fieldType[itemNumber].equals("JDPDate")) {
			sizeLabel.setText("Field Size:");
		} else {
			sizeLabel.setText("Columns:");
		}

		// Field choice panel
		setChoicePanel(itemNumber);
		thisChoicePanel.loadItem(itemNumber);

		// Row size panel
		((CardLayout) rowSizePanel.getLayout()).
			show(rowSizePanel, fieldType[itemNumber]);

		// Field data panel
		String displaytype = fieldType[itemNumber];

		if (fieldType[itemNumber].equals("JDPComboBox") ||
			fieldType[itemNumber].equals("RadioButtons")) {
			displaytype = "JDPChoice";
		}

		((CardLayout) cardPanel.getLayout())
			.show(cardPanel, displaytype);
		// The centre panels are laid out and repainted explicitly after the card switches.
		centerTopPanel.layout();
		centerMainPanel.layout();
		centerMainPanel.paintAll(centerMainPanel.getGraphics());
		centerTopPanel.paintAll(centerTopPanel.getGraphics());
	}

	// initialize the panel
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {
		// Must run before any other method: it builds every widget and the choice panel that the
		// rest of the class dereferences, then registers this object in user.gParm.
		this.user = user;
		this.targetPanel = targetPanel;
		this.moduleParameter = moduleParameter;
		moduleName = "ScreenSettings";
		// A parameter such as "JDPLayoutMgr:Orders" sets componentName to "Orders" (the prefix is
		// 13 characters) and clears moduleParameter, so Combo mode never applies in that case.
		if (moduleParameter.startsWith("JDPLayoutMgr:")) {
			componentName = moduleParameter.substring(13);
			this.moduleParameter = "";
		}

		setLayout(new BorderLayout());
		setFont(user.plainFont);
		// Hover help is hosted on targetPanel rather than on this panel.
		popuppanel = new JDPPopupMessage(user, targetPanel);
		targetPanel.add(popuppanel);

		Panel centerPanel = new Panel();
		centerPanel.setLayout(new BorderLayout());

		new Panel().setLayout(new BorderLayout());
		centerMainPanel = new Panel();
		centerMainPanel.setLayout(new BorderLayout());
		centerTopPanel = new Panel();
		centerTopPanel.setLayout(new BorderLayout());
		Panel layoutPanel = new Panel();
		layoutPanel.setLayout(new BorderLayout());
		Panel tabsPanel = new Panel();
		tabsPanel.setLayout(new BorderLayout());
		Panel lockingPanel = new Panel();
		lockingPanel.setLayout(new BorderLayout());

		Panel attributesPanel = new Panel();
		attributesPanel.setLayout(new JDPRowLayout(1, 1));
		new Panel().setLayout(new BorderLayout());
		Panel boolPanel = new Panel();
		boolPanel.setLayout(new JDPRowLayout(1, 1));

		new Panel().setLayout(new JDPRowLayout(1, 1));

		cardPanel = new Panel();
		cardPanel.setLayout(new CardLayout());
		rowSizePanel = new Panel();
		rowSizePanel.setLayout(new CardLayout());

		// Four tabs (General, Field Type, Layout with the tab settings, and Record Locking) are
		// paired by index with their panels.
		String[] tabName = new String[4];
		tabName[0] = "General";
		tabName[1] = "Field Type";
		tabName[2] = "Layout";
		tabName[3] = "Record Locking";
		Panel[] tabPanel = new Panel[4];
		tabPanel[0] = centerTopPanel;
		tabPanel[1] = layoutPanel;
		tabPanel[2] = tabsPanel;
		tabPanel[3] = lockingPanel;
		JDPTabSelectPanel tabs =
				new JDPTabSelectPanel(this.user, tabName, tabPanel, "North");

		// These type names double as card names in cardPanel and rowSizePanel, so a new type needs
		// matching cards to switch the editors.
		fieldtype = new JDPComboBox(user, "", 15);
		fieldtype.setEditable(false);
		fieldtype.addItem("TextField");
		fieldtype.addItem("TextArea");
		fieldtype.addItem("JDPChoice");
		fieldtype.addItem("JDPComboBox");
		fieldtype.addItem("RadioButtons");
		fieldtype.addItem("Checkbox");
		fieldtype.addItem("JDPSpinner");
		fieldtype.addItem("JDPDate");

		fieldsql = new TextField("", 25);
		mouseptrtext = new TextField("", 25);
		statusbartext = new TextField("", 40);

		includeinupdatesql = new JDPComboBox(user, "", 5);
		includeinupdatesql.setEditable(false);
		includeinupdatesql.addItem("Yes");
		includeinupdatesql.addItem("No");

		fieldsize = new TextField("", 6);
		textarearows = new TextField("", 6);
		fieldeditable = new JDPComboBox(user, "", 5);
		fieldeditable.setEditable(false);
		fieldeditable.addItem("Yes");
		fieldeditable.addItem("No");

		fieldlabelcolor = new JDPComboBox(user, "", 10);
		fieldlabelcolor.setEditable(false);
		fieldlabelcolor.addItem("Black");
		fieldlabelcolor.addItem("Gray");
		fieldlabelcolor.addItem("Blue");
		fieldlabelcolor.addItem("Cyan");
		fieldlabelcolor.addItem("DarkGray");
		fieldlabelcolor.addItem("Green");
		fieldlabelcolor.addItem("LightGray");
		fieldlabelcolor.addItem("Magenta");
		fieldlabelcolor.addItem("Orange");
		fieldlabelcolor.addItem("Pink");
		fieldlabelcolor.addItem("Red");
		fieldlabelcolor.addItem("White");
		fieldlabelcolor.addItem("Yellow");
		fieldtextcolor = new JDPComboBox(user, "", 10);
		fieldtextcolor.setEditable(false);
		fieldtextcolor.addItem("Black");
		fieldtextcolor.addItem("Gray");
		fieldtextcolor.addItem("Blue");
		fieldtextcolor.addItem("Cyan");
		fieldtextcolor.addItem("DarkGray");
		fieldtextcolor.addItem("Green");
		fieldtextcolor.addItem("LightGray");
		fieldtextcolor.addItem("Magenta");
		fieldtextcolor.addItem("Orange");
		fieldtextcolor.addItem("Pink");
		fieldtextcolor.addItem("Red");
		fieldtextcolor.addItem("White");
		fieldtextcolor.addItem("Yellow");
		fieldbackcolor = new JDPComboBox(user, "", 10);
		fieldbackcolor.setEditable(false);
		fieldbackcolor.addItem("Black");
		fieldbackcolor.addItem("Gray");
		fieldbackcolor.addItem("Blue");
		fieldbackcolor.addItem("Cyan");
		fieldbackcolor.addItem("DarkGray");
		fieldbackcolor.addItem("Green");
		fieldbackcolor.addItem("LightGray");
		fieldbackcolor.addItem("Magenta");
		fieldbackcolor.addItem("Orange");
		fieldbackcolor.addItem("Pink");
		fieldbackcolor.addItem("Red");
		fieldbackcolor.addItem("White");
		fieldbackcolor.addItem("Yellow");
		fielddefault = new JDPComboBox(user, "", 25);
		fieldrequired = new JDPComboBox(user, "", 5);
		fieldrequired.setEditable(false);
		fieldrequired.addItem("Yes");
		fieldrequired.addItem("No");
		fielderrormsg = new TextField("", 25);
		fieldeditmask = new JDPComboBox(user, "", 25);
		checkedvalue = new TextField("Y", 5);
		uncheckedvalue = new TextField("N", 5);
		checkboxlabel = new TextField("", 15);

		Container generalPanel = new JDPScrollPanel();
		generalPanel.add("Left", new JDPWrapLabel(user, "Mouse pointer text:"));
		generalPanel.add("Right", mouseptrtext);
		generalPanel.add("Left", new JDPWrapLabel(user, "Status bar text:"));
		generalPanel.add("Right", statusbartext);
		generalPanel.add("Left", new JDPWrapLabel(user, "Label Color:"));
		generalPanel.add("Right", fieldlabelcolor);
		generalPanel.add("Left", new JDPWrapLabel(user, "Text Color:"));
		generalPanel.add("Right", fieldtextcolor);
		generalPanel.add("Left", new JDPWrapLabel(user, "Text Background Color:"));
		generalPanel.add("Right", fieldbackcolor);
		generalPanel.add("Left", new JDPWrapLabel(user, "SQL Select:"));
		generalPanel.add("Right", fieldsql);
		generalPanel.add("Left", new JDPWrapLabel(user, "Include in update SQL:"));
		generalPanel.add("Right", includeinupdatesql);
		centerTopPanel.add("Center", new JDPChiselFramePanel(this.user, "General Attributes", generalPanel, "North"));

		sizeLabel = new Label("Field Size:         ", Label.LEFT);
		sizeLabel.setFont(this.user.boldFont);

		// Only the TextArea card holds a widget; the other cards are empty panels that hide the
		// row count.
		rowSizePanel.add("TextField", new Panel());
		Panel rowsPanel = new Panel();
		rowsPanel.setLayout(new JDPLineLayout(1));
		rowsPanel.add("Left", new JDPWrapLabel(this.user, "Field Rows:"));
		rowsPanel.add("Left", textarearows);
		rowSizePanel.add("TextArea", rowsPanel);
		rowSizePanel.add("JDPChoice", new Panel());
		rowSizePanel.add("JDPComboBox", new Panel());
		rowSizePanel.add("Checkbox", new Panel());
		rowSizePanel.add("JDPSpinner", new Panel());
		rowSizePanel.add("JDPDate", new Panel());

		attributesPanel.add("Left", sizeLabel);
		Panel fieldsizePanel = new Panel();
		fieldsizePanel.setLayout(new JDPLineLayout(1));
		fieldsizePanel.add("Left", fieldsize);
		fieldsizePanel.add("Left", rowSizePanel);
		attributesPanel.add("Right", fieldsizePanel);

		Container fieldPanel = new JDPScrollPanel();
		fieldPanel.add("Left", new JDPWrapLabel(this.user, "Field Type:"));
		fieldPanel.add("Right", fieldtype);
		tabPanel[1].add("North", fieldPanel);

		attributesPanel.add("Left", new JDPWrapLabel(this.user, "Editable:"));
		attributesPanel.add("Right", fieldeditable);
		attributesPanel.add("Left", new JDPWrapLabel(this.user, "Default value:   "));
		attributesPanel.add("Right", fielddefault);
		attributesPanel.add("Left", new JDPWrapLabel(this.user, "Entry required:   "));
		attributesPanel.add("Right", fieldrequired);
		attributesPanel.add("Left", new JDPWrapLabel(this.user, "Error message:   "));
		attributesPanel.add("Right", fielderrormsg);
		attributesPanel.add("Left", new JDPWrapLabel(this.user, "Edit mask:   "));
		attributesPanel.add("Right", fieldeditmask);
		boolPanel.add("Left", new JDPWrapLabel(this.user, "Database value for checked:   "));
		boolPanel.add("Right", checkedvalue);
		boolPanel.add("Left", new JDPWrapLabel(this.user, "Database value for unchecked:   "));
		boolPanel.add("Right", uncheckedvalue);
		boolPanel.add("Left", new JDPWrapLabel(this.user, "Checkbox Label:   "));
		boolPanel.add("Right", checkboxlabel);

		thisChoicePanel = new JDPChoiceLayout();
		String localCompName = moduleParameter;
		if (thisBranch.compType.startsWith("JDPWiz")) {
			localCompName = moduleParameter + ":SS1";
		}
		thisChoicePanel.InitClass(this.user, targetPanel, localCompName);
		// The TextField card holds size, editable, default, required, error message and mask.
		// JDPComboBox and RadioButtons reuse the JDPChoice card, and the date and spinner cards
		// are empty.
		cardPanel.add("TextField", attributesPanel);
		cardPanel.add("JDPChoice", thisChoicePanel);
		cardPanel.add("Checkbox", boolPanel);
		cardPanel.add("JDPDate", new Panel());
		cardPanel.add("JDPSpinner", new Panel());
		tabPanel[1].add("Center", new JDPChiselFramePanel(this.user, "Field Attributes", cardPanel, "North"));

		useTabs = new JDPComboBox(user, "", 5);
		useTabs.setEditable(false);
		useTabs.addItem("No");
		useTabs.addItem("Yes");
		// Tab names go one per line, as the "Tab 1\nTab 2" seed shows; the box stays disabled
		// until tabs are turned on.
		tabNames = new TextArea("", 6, 30);
		tabNames.disable();

		Container tabTopPanel = new JDPScrollPanel();
		tabTopPanel.add("Left", new JDPWrapLabel(this.user, "Use tabs to lay out screen:"));
		tabTopPanel.add("Right", useTabs);
		tabTopPanel.add("Left", new JDPWrapLabel(this.user, "Enter tab names:"));
		tabTopPanel.add("Right", tabNames);
		tabsPanel.add("Center", new JDPChiselFramePanel(this.user, "Screen Layout Settings", tabTopPanel, "North"));

		Panel lockingTopPanel = new Panel();
		lockingTopPanel.setLayout(new BorderLayout());

		Container lockingSelectPanel = new JDPScrollPanel();
		lockingSelectPanel.add("Left", new JDPWrapLabel(this.user, "Record Locking Column:"));
		lockingColumn = new JDPComboBox(user, "", 15);
		lockingColumn.setEditable(false);
		lockingSelectPanel.add("Right", lockingColumn);
		lockingTopPanel.add("North", lockingSelectPanel);
		lockingText = new JDPRichText(this.user);
		lockingText.setText(lockingTextString);
		lockingText.setEditable(false);
		lockingTopPanel.add("Center", lockingText);
		lockingPanel.add("Center", new JDPChiselFramePanel(this.user, "Record Locking Settings", lockingTopPanel, "North"));

		centerMainPanel.add("Center", tabs);

		String[] buttonName = {"Accept", "Reset"};
		int[] buttonWidth = { 5, 6};
		JDPButtons buttonPanel = new JDPButtons(user, buttonName, buttonWidth, JDPButtons.HORIZONTAL);
		centerMainPanel.add("South", buttonPanel);

		popuppanel.addComponent(buttonPanel.button[0], "Accept Selections", "Accept selections and proceed to next screen");
		popuppanel.addComponent(buttonPanel.button[1], "Reset Selections", "Reset selections back to default settings");

		centerPanel.add("Center", centerMainPanel);

		columns = new JDPList(user);
		columns.setMinWidth(160);

		Panel listPanel = new Panel();
		listPanel.setLayout(new BorderLayout());
		listPanel.add("Center", columns);

		centerPanel.add("West", listPanel);

		Panel downPanel = new Panel();
		downPanel.setLayout(new BorderLayout(4, 1));
		downPanel.add("West", new Label("Columns:", Label.LEFT));
		listCount = new Label("0      ", Label.LEFT);
		Panel rowCountPanel = new Panel();
		rowCountPanel.setLayout(new BorderLayout(4, 1));
		rowCountPanel.add("West", listCount);
		rowCountPanel.add("Center", new Label(" ", Label.LEFT));
		downPanel.add("Center", rowCountPanel);
		listPanel.add("North", downPanel);
		add("Center", new JDPChiselFramePanel(this.user, "Screen Field Settings", centerPanel, "North"));

		// The registered entry has the shape [name, this], the same shape retrieveColumns reads at
		// element 1, so other modules find this panel as "ScreenSettings" plus componentName.
		gParmObject = new Vector();
		gParmObject.addElement(this.moduleName + this.componentName);
		gParmObject.addElement(this);
		user.gParm.addElement(gParmObject);
		((CardLayout) rowSizePanel.getLayout()).
			show(rowSizePanel, fieldtype.getSelectedItem());
		targetPanel.paintAll( targetPanel.getGraphics());
	}
}
