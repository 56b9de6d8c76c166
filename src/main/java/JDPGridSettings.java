/*
 * Edits per-column display and SQL settings for a generated grid or report. A checkbox list on the
 * west shows the columns picked in a JDPSelectColumns screen, and tabbed panels edit the
 * attributes of one column at a time. InitClass builds the widgets and registers this panel in
 * user.gParm; refresh then finds sibling screens with retrieveColumns, fills index-aligned
 * per-column arrays with defaults in loadList, and overlays saved values in restoreSelections.
 * Selecting a row runs updateArrays, which stores the widgets into the previously shown index, and
 * then loadItem, which copies the new index into the widgets. Accept saves everything through
 * JDPSaveProps and, inside the layout manager, loadLayoutComponent builds the grid's tree
 * branches, button bar and event handlers.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * Settings panel registered under "GridSettings" plus the component name. Index i of every
 * per-column array below describes row i of the columns list.
 */
public class JDPGridSettings extends JDPClassLayout {
	
	/**
	 * Column-selection screen located by retrieveColumns; its selected names, datatypes, lengths,
	 * remarks and identity flags feed loadList and loadItem.
	 */
	JDPSelectColumns  target;
	/**
	 * Text of the InitClass parent string before "JDPLayoutMgr:". The value "Report" changes
	 * defaults, visible tabs and tab order, and "Combo" appears in the active-row test in
	 * loadList.
	 */
	String            moduleParameter;
	JDPSelectDSN      targetDSN;
	JDPSelectTable    tableTarget;
	JDPSelectReportDef targetReportDef;
	JDPGridLayout   targetGrid;
	JDPListLayout   targetList;
	JDPLayoutMgr      targetLayoutMgr;
	Panel             targetPanel;
	JDPPopupMessage   popuppanel;
	JDPChoiceLayout    thisChoicePanel;
	Panel             cardPanel;
	
	/**
	 * For row i of the columns list, the index into target's per-column arrays. It differs from i
	 * in report mode, where group-by columns are moved to the front.
	 */
	int []            columnIndexes;
	
	JDPList           columns;
	TextField         maxRows;
	TextField         fieldltext;
	TextField         fieldsql;
	JDPComboBox       includeinupdatesql;
	JDPComboBox       fieldeditable;
	JDPComboBox       fieldlstyle;
	JDPComboBox       fieldstyle;
	JDPComboBox       fieldlabelcolor;
	JDPComboBox       fieldtextcolor;
	JDPComboBox       fieldbackcolor;
	JDPComboBox       fieldalignment;
	JDPComboBox       fieldtotal;
	TextField         pfromwhereclause;
	JDPComboBox       fieldtype;
	JDPComboBox       fielddefault;
	JDPComboBox       fieldeditmask;
	JDPWrapLabel      editLabel;
	TextField         checkedvalue;
	TextField         uncheckedvalue;
	JDPComboBox       lockingColumn;
	JDPRichText       lockingText;
	
	Label             listCount;

	/**
	 * All of these arrays are sized to the row count by loadList, may be grown by
	 * restoreSelections, and are written by updateArrays and read by loadItem at a single index.
	 */
	boolean []        fieldActive;
	String  []        fieldLText;
	String  []        fieldSql;
	String  []        includeInUpdateSql;
	boolean []        fieldEditable;
	int     []        fieldLStyle;
	int     []        fieldStyle;
	Color   []        fieldLabelColor;
	Color   []        fieldTextColor;
	Color   []        fieldBackColor;
	String  []        fieldAlignment;
	boolean []        fieldTotal;
	int     []        fieldWidth;
	String  []        fieldType;
	String  []        fieldDefault; 
	String  []        fieldEditMask; 
	String  []        checkedValue;
	String  []        uncheckedValue;
	
	/**
	 * Two-element entry [moduleName + componentName, this] added to user.gParm so other screens
	 * can look this panel up by name.
	 */
	Vector            gParmObject;
	
	/**
	 * Row whose values are currently in the editing widgets; -1 means none, so updateArrays writes
	 * nothing until loadItem has shown a row.
	 */
	int               currentSelection = -1;
	
	JDPTabSelectPanel  tabPanel;
	
	/**
	 * Read-only help text shown on the Record Locking tab beside the lockingColumn combo.
	 */
	static String lockingTextString = "Select the Integer column that is to be used for the record locking mechanism.\n\n" +
	                                   "When a row is selected from the table the current value of this Integer column is stored. " +
	                                   "When an update or delete is made a check will be made to ensure that the row still has the " +
	                                   "same value for this column. If not the update will fail and a prompt will be shown to ask the " +
	                                   "user whether to update anyway or reload the record.\n\nIf the update is successful the column " +
	                                   "value will be incremented thereby stopping some other user from accidently updating over the " +
	                                   "changes without being aware of it.";
	                                   
	/**
	 * Writes every editing widget back into the arrays at currentSelection, then switches the
	 * attribute card to the chosen field type. It must run before loadItem shows another row,
	 * otherwise edits to the previous row are lost.
	 */
	void updateArrays( ) {
		
		// ----------------------------------------------------
		// Update arrays with non JDPList modifications
		// ----------------------------------------------------
		
		if (currentSelection < 0)
		   return;
	
		//Make sure that if a select statement has a relation then it can't be a combo or choice.
		
		if (fieldSql[currentSelection].indexOf(".") > 0 && fieldSql[currentSelection].indexOf("a.") < 0) {
			if (   fieldtype.getSelectedItem().equals("JDPChoice")
				 || fieldtype.getSelectedItem().equals("JDPComboBox")
				 || fieldtype.getSelectedItem().equals("JDPSpinner"))
		       fieldtype.select("TextField");
		}
		
		// The row's checkmark in the columns list is what marks the column as active.
		fieldActive[currentSelection] = columns.isSelected(currentSelection);
		// Only the text "Yes" counts as true; any other selection stores false.
		fieldTotal [currentSelection] = fieldtotal.getSelectedItem().equals("Yes");

		
		// ----------------------------------------------------
		// Update arrays with the JDPList data
		// ----------------------------------------------------

		fieldLText   [currentSelection] = fieldltext.getText( );
		// The joined-table test above ran on the previous value, so a new expression typed here is
		// checked on the next call.
		fieldSql     [currentSelection] = fieldsql.getText( );
		includeInUpdateSql[currentSelection] = includeinupdatesql.getSelectedItem();
		
		 // Only "Bold" maps to Font.BOLD; any other selection stores Font.PLAIN. loadItem maps
		 // these constants back to the combo texts.
		 if (fieldlstyle.getSelectedItem().equals("Bold"))
		     fieldLStyle [currentSelection] = Font.BOLD;
		 else
		     fieldLStyle [currentSelection] = Font.PLAIN;
		 	
		 if (fieldstyle.getSelectedItem().equals("Bold"))
		     fieldStyle [currentSelection] = Font.BOLD;
		 else
		     fieldStyle [currentSelection] = Font.PLAIN;
		
		fieldEditable    [currentSelection] = fieldeditable.getSelectedItem().equals("Yes");
		// Colour names from the combo boxes are turned into Color objects by user.u._cvtcolor;
		// loadItem converts them back to names with JDPUtils._cvtbcolor.
		fieldLabelColor  [currentSelection] = user.u._cvtcolor(fieldlabelcolor.getSelectedItem());
		fieldTextColor   [currentSelection] = user.u._cvtcolor(fieldtextcolor.getSelectedItem());
		fieldBackColor   [currentSelection] = user.u._cvtcolor(fieldbackcolor.getSelectedItem());
		fieldAlignment   [currentSelection] = fieldalignment.getSelectedItem();
		fieldType        [currentSelection] = fieldtype.getSelectedItem();
		fieldDefault     [currentSelection] = fielddefault.getText();
		fieldEditMask    [currentSelection] = fieldeditmask.getText();
		checkedValue     [currentSelection] = checkedvalue.getText();
		uncheckedValue   [currentSelection] = uncheckedvalue.getText();

		// Only JDPChoice and JDPComboBox rows update the choice panel's own per-row arrays here.
		if (fieldtype.getSelectedItem().equals("JDPChoice") || fieldtype.getSelectedItem().equals("JDPComboBox"))
			thisChoicePanel.updateArrays(currentSelection);

		// Map JDPComboBox onto JDPChoice since its really the same thing.
		
		String nextCard = fieldType[currentSelection];
		
		// cardPanel holds cards named TextField, JDPChoice, Checkbox, JDPSpinner and JDPDate, so a
		// JDPComboBox row has to reuse the JDPChoice card.
		if (fieldType[currentSelection].equals("JDPComboBox"))
			nextCard = "JDPChoice";
		
		// The cast holds because InitClass gives cardPanel a CardLayout.
		CardLayout cl   = (CardLayout)(cardPanel.getLayout());
		cl.show(cardPanel, nextCard);

	}
	
	/**
	 * Removes rows from the front until countItems reports zero.
	 */
	void clearList( ) {
		
		while (columns.countItems() > 0) {
			columns.delItem(0);
		}
	}

	/**
	 * Rebuilds the rows and resets every array to defaults derived from target's selected columns.
	 * Saved values are not applied here; restoreSelections has to run afterwards, as refresh does.
	 */
	void loadList( ) {
		
		clearList( );
		
		// Without a column screen or any selected column the list stays empty and the arrays keep
		// their previous size; the status prompt appears only when componentName is empty.
		if (target == null || 
			target.columnName == null ||
			target.columns.getSelectedIndexes().length == 0) {
			
			if (componentName.equals("")) 
			   user.mainmsg.setStatusMsg("You must first select a Table.",10);

			return;
		}
		
		// Report mode needs the report definition screen because the group-by list decides row
		// order.
		if (moduleParameter.equals("Report") && targetReportDef == null) {
			user.mainmsg.setStatusMsg("You must first define report settings.",10);
			return;
		}
			
		String [] currentSelections = target.columns.getSelectedItems();
		// columnIndexes is replaced with target's selection indexes and is rewritten below in
		// report mode.
		columnIndexes               = target.columns.getSelectedIndexes();
		
		// The count label shows how many columns were selected, before any report reordering.
		listCount.setText(Integer.toString(currentSelections.length));
		int i;
		
		// In report mode group-by columns come first, in groupBy order, followed by the other
		// selected columns in their original order. Example: selected [id, name, dept] with
		// groupBy [dept] gives rows [dept, id, name], and columnIndexes becomes [2, 0, 1] when
		// those are target positions 0, 1 and 2.
		if (moduleParameter.equals("Report")) {
			
			String groupByStrings = "";
			
			// Group-by names are joined with trailing commas, so "dept" yields "dept,"; the second
			// loop skips a selected name when that name followed by a comma occurs in this string.
			for (i = 0;i < targetReportDef.groupBy.countItems(); i++) {
			     groupByStrings = groupByStrings + targetReportDef.groupBy.getItem(i) + ",";
			     
			     currentSelections[i] = targetReportDef.groupBy.getItem(i);
			     
			     // Scans every column of target to find the group-by name's position; the last
			     // match wins.
			     for (int j = 0 ; j < target.columns.countItems(); j++) {
			          if (currentSelections[i] != null && currentSelections[i].equals(target.columns.getItem(j)))
			        	 columnIndexes[i] = j;  
			     }
			}
			
			String [] columnSelections = target.columns.getSelectedItems();
			int [] columnIndexList = target.columns.getSelectedIndexes();
			
			for (int j = 0; j < columnSelections.length; j++) {
				 if (groupByStrings.indexOf(columnSelections[j] + ",") < 0) {
					 // i continues from the number of group-by rows, so the remaining columns fill
					 // the slots after them.
					 currentSelections[i] = columnSelections[j];
					 columnIndexes    [i] = columnIndexList[j];
					 i++;
				 }
			}

		}
		
		// ----------------------------------------------------------------------
		// Initialize dimensions of array lists used in gathering grid settings
		// ----------------------------------------------------------------------

		i = 0;
		// Every per-column array and the choice panel are sized to this count.
		int numItems = currentSelections.length;
		
		fieldActive     = new boolean[numItems];
		fieldTotal      = new boolean[numItems];
		fieldLText      = new String[numItems];
		fieldSql        = new String[numItems];
		includeInUpdateSql= new String[numItems];
		fieldLStyle     = new int[numItems];
		fieldStyle      = new int[numItems];
		fieldEditable   = new boolean[numItems];
		fieldLabelColor = new Color[numItems];
		fieldTextColor  = new Color[numItems];
		fieldBackColor  = new Color[numItems];
		fieldAlignment  = new String[numItems];
		fieldWidth      = new int[numItems];
		fieldType       = new String[numItems];
		fieldDefault    = new String[numItems];
		fieldEditMask   = new String[numItems];
		checkedValue    = new String[numItems];
		uncheckedValue  = new String[numItems];
		
		// The choice panel keeps its own per-row arrays and is sized to the same rows.
		thisChoicePanel.initList(numItems);
		
		// The empty first entry means no locking column; checkLockingColumns does nothing when it
		// is chosen.
		lockingColumn.clear( );
		lockingColumn.addItem("");
				
		// ----------------------------------------------------------------------
		// Build arrays and fill in default values
		// ----------------------------------------------------------------------
		
		for (i=0;i < currentSelections.length;i++) {

			// Both branches assign false, so every row starts unchecked; restoreSelections or
			// Select All later checks rows.
			if (    (   (moduleParameter.equals("Combo") && 
					(currentSelections[i].indexOf(".") < 0 || currentSelections[i].indexOf("a.") == 0)) &&
					    (targetList == null || 
					     !targetList.uniqueTree.isSelected(targetList.uniqueTree.getItem(currentSelections[i]))))
				
					||
					  (   !moduleParameter.equals("Combo")))
			    fieldActive[i] = false;
			
			else
				fieldActive[i] = false;
			
			// TextField is the default type; date columns switch to JDPDate a few lines down.
			fieldType[i] = "TextField";
			
			// The column remark becomes the header text when useRemarks is "Yes" and the remark is
			// not empty; otherwise user.u.makeLabel builds it from the column name.
			if (target.useRemarks.getSelectedItem().equals("Yes") && !target.columnRemarks[columnIndexes[i]].equals(""))
				fieldLText[i] = target.columnRemarks[columnIndexes[i]];
			else
				fieldLText[i] = user.u.makeLabel(currentSelections[i]);
						
			fieldSql[i] = currentSelections[i];
			includeInUpdateSql[i] = "Yes";
			fieldLStyle[i] = Font.BOLD;
			fieldStyle[i]  = Font.PLAIN;
			fieldAlignment[i] = "Left";

			int idx = columnIndexes[i];
			
			int columnType = target.columnDatatype[idx];
			
			// Numeric columns default to right alignment and to being totalled.
			if (JDPUtils.isOdbcNum(columnType)) {
				fieldAlignment[i] = "Right";
				fieldTotal[i] = true;
			}
						
			if (JDPUtils.isOdbcDate(columnType))
				fieldType[i] = "JDPDate";
			
			fieldEditable[i] = true;
			
			// Report columns are never editable by default.
			if (moduleParameter.equals("Report"))
				fieldEditable[i] = false;
			
			// Joined-table expressions become read-only. Because of the else-if, only main-table
			// integer columns are offered as record-locking candidates.
			if ( fieldSql[i].indexOf(".") > 0 && (fieldSql[i].indexOf("a.") < 0))
				fieldEditable[i] = false;
						
			else if (JDPUtils.isOdbcInt(columnType)) {
				lockingColumn.addItem(fieldSql[i]);
			}
			
			fieldLabelColor[i] = Color.black;
			fieldTextColor[i] = Color.black;
			fieldBackColor[i] = Color.white;
			// Width comes from target's length text; Integer.parseInt throws NumberFormatException
			// when that text is not a whole number.
			fieldWidth[i] = Integer.parseInt(target.columnLength[idx]);
			columns.addItem(currentSelections[i],8);	
			
			if (fieldActive[i])
			    columns.select(i);
			else
			    columns.deselect(i);
			
			// These defaults match the texts clearFields puts in the default, edit-mask and
			// checked/unchecked fields.
			fieldDefault[i] = "";
			fieldEditMask[i] = "";
			checkedValue[i] = "Y";
			uncheckedValue[i] = "N";

			// Lets the choice panel set up its own defaults for row i.
			thisChoicePanel.loadList(i);
			
		} // (i=0;i < currentSelections.length;i++))
		
		// The locking combo is laid out once, after all candidates are added.
		lockingColumn.layoutChoice();
		thisChoicePanel.loadTableList();
	
		return;
	}
	
	/**
	 * Overlays saved values onto the arrays built by loadList. It reads from user.prevProperties
	 * when that is set, otherwise from user.saveProperties, under the key "JDPGridSettings" +
	 * componentName, and always returns true.
	 */
	boolean restoreSelections( ) {
		
		JDPSaveProps saveHandle = user.saveProperties;
		
		if (user.prevProperties != null)
			saveHandle = user.prevProperties;
		
		// Determine if any saved properties exist.
		
		String cmpName = "JDPGridSettings" + componentName;
				
		// Each call passes the current array and the property name and returns the saved array;
		// only a non-null saved fieldType decides below whether any array is copied.
		boolean[] props_fieldActive     = (boolean[])saveHandle.restoreObject(fieldActive, cmpName ,"fieldActive");
		String  []props_fieldLText      = saveHandle.restoreObject(fieldLText,cmpName,"fieldLText");
		String  []props_fieldSql        = saveHandle.restoreObject(fieldSql,cmpName,"fieldSql");
		String  []props_includeInUpdateSql = saveHandle.restoreObject(includeInUpdateSql,cmpName,"includeInUpdateSql");
		boolean [] props_fieldEditable   = (boolean[])saveHandle.restoreObject(fieldEditable,cmpName,"fieldEditable");
		int     [] props_fieldLStyle     = (int[])saveHandle.restoreObject(fieldLStyle,cmpName,"fieldLStyle");
		int     [] props_fieldStyle      = (int[])saveHandle.restoreObject(fieldStyle ,cmpName,"fieldStyle");
		Color   [] props_fieldLabelColor = (Color[])saveHandle.restoreObject(fieldLabelColor,cmpName,"fieldLabelColor");
		Color   [] props_fieldTextColor  = (Color[])saveHandle.restoreObject(fieldTextColor,cmpName,"fieldTextColor");
		Color   [] props_fieldBackColor  = (Color[])saveHandle.restoreObject(fieldBackColor,cmpName,"fieldBackColor");
		String  [] props_fieldAlignment  = saveHandle.restoreObject(fieldAlignment,cmpName,"fieldAlignment");
		boolean [] props_fieldTotal      = (boolean[])saveHandle.restoreObject(fieldTotal,cmpName,"fieldTotal");
		int     [] props_fieldWidth      = (int[])saveHandle.restoreObject(fieldWidth,cmpName,"fieldWidth");
		String  [] props_fieldType       = saveHandle.restoreObject(fieldType,cmpName,"fieldType");
		String  [] props_fieldDefault    = saveHandle.restoreObject(fieldDefault,cmpName,"fieldDefault");
		String  [] props_fieldEditMask   = saveHandle.restoreObject(fieldEditMask,cmpName,"fieldEditMask");
		String  [] props_checkedValue       = saveHandle.restoreObject(checkedValue,cmpName,"checkedValue");
		String  [] props_uncheckedValue     = saveHandle.restoreObject(uncheckedValue,cmpName,"uncheckedValue");
		
		// The where clause, row limit and locking column are restored directly into their widgets.
		saveHandle.restoreObject(pfromwhereclause,cmpName,"pfromwhereclause");

		saveHandle.restoreObject(maxRows,cmpName,"maxRows");
		saveHandle.restoreObject(lockingColumn,cmpName,"lockingColumn");
		
		if (props_fieldType != null) {
			
			// An array is replaced only when the saved one is longer, and the replacement is sized
			// to the saved length. A shorter saved array overwrites just its first entries.
			// Example: 5 current rows and 3 saved ones update rows 0 to 2, and rows 3 and 4 keep
			// the loadList defaults.
			if (fieldActive.length < props_fieldActive.length)           
				fieldActive = new boolean[props_fieldActive.length];
							
            if (fieldLText.length < props_fieldLText.length)    
                fieldLText  = new String [props_fieldLText.length];
            
		    if (fieldSql.length < props_fieldSql.length)
		    	fieldSql        = new String[props_fieldSql.length];
		    
		    if (includeInUpdateSql.length < props_includeInUpdateSql.length)
		    	includeInUpdateSql= new String[props_includeInUpdateSql.length];
		    
		    if (fieldEditable.length < props_fieldEditable.length)
		    	fieldEditable   = new boolean[props_fieldEditable.length];
		    
		    if (fieldLStyle.length < props_fieldLStyle.length)
		    	fieldLStyle     = new int[props_fieldLStyle.length];
		    
		    if (fieldStyle.length < props_fieldStyle.length)
		    	fieldStyle      = new int[props_fieldStyle.length];
		    
		    if (fieldLabelColor.length < props_fieldLabelColor.length)
		    	fieldLabelColor = new Color[props_fieldLabelColor.length];
		    
		    if (fieldTextColor.length < props_fieldTextColor.length)
		    	fieldTextColor  = new Color[props_fieldTextColor.length];
		    
		    if (fieldBackColor.length < props_fieldBackColor.length)
		    	fieldBackColor  = new Color[props_fieldBackColor.length];
		    
		    if (fieldAlignment.length < props_fieldAlignment.length)
		    	fieldAlignment  = new String[props_fieldAlignment.length];
		    
		    if (fieldTotal.length < props_fieldTotal.length)
		    	fieldTotal      = new boolean[props_fieldTotal.length];
		    
		    if (fieldWidth.length < props_fieldWidth.length)
		    	fieldWidth      = new int[props_fieldWidth.length];
		    
		    if (fieldType.length < props_fieldType.length)
		    	fieldType       = new String[props_fieldType.length];
		    
		    if (fieldDefault.length < props_fieldDefault.length)
		    	fieldDefault    = new String[props_fieldDefault.length];
		    
		    if (fieldEditMask.length < props_fieldEditMask.length)
		    	fieldEditMask   = new String[props_fieldEditMask.length];
		    
		    if (checkedValue.length < props_checkedValue.length)
		    	checkedValue   = new String[props_checkedValue.length];
		    
		    if (uncheckedValue.length < props_uncheckedValue.length)
		    	uncheckedValue   = new String[props_uncheckedValue.length];

			
			// The copy is driven by the saved fieldType length, and the other saved arrays are
			// indexed with the same i.
			for (int i=0; i < props_fieldType.length; i++) {
			
				fieldActive[i]     = props_fieldActive[i];
				fieldLText[i]      = props_fieldLText[i];
				fieldSql[i]        = props_fieldSql[i];
				includeInUpdateSql[i] = props_includeInUpdateSql[i];
				fieldEditable[i]   = props_fieldEditable[i];
				fieldLStyle[i]     = props_fieldLStyle[i];
				fieldStyle[i]      = props_fieldStyle[i];
				fieldLabelColor[i] = props_fieldLabelColor[i];
				fieldTextColor[i]  = props_fieldTextColor[i];
				fieldBackColor[i]  = props_fieldBackColor[i];
				fieldAlignment[i]  = props_fieldAlignment[i];
				fieldTotal[i]      = props_fieldTotal[i];
				fieldWidth[i]      = props_fieldWidth[i];
				fieldType[i]       = props_fieldType[i];
				fieldDefault[i]    = props_fieldDefault[i];
			    fieldEditMask[i]   = props_fieldEditMask[i];
			    checkedValue[i]    = props_checkedValue[i];
			    uncheckedValue[i]  = props_uncheckedValue[i];
			    
			    // The list checkmark follows the restored active flag so the list and the array
			    // agree.
			    if (fieldActive[i])
			    	columns.select(i);
			    
			    else
			    	columns.deselect(i);
			    
			    // A saved type of "Choice" is renamed to "JDPChoice", the name used by the
			    // fieldtype combo and by cardPanel.
			    if (fieldType[i] != null && fieldType[i].equals("Choice"))
			    	fieldType[i] = "JDPChoice";
			    
			}	// end for (i=0; i < props_fieldType.length)
			
		}	// end if (props_fieldType != null)
		
		// The choice panel restores its own settings under the same component name.
		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.restoreSelections();
		
		// The linked grid layout screen, when retrieveColumns found one, restores its settings
		// too.
		if (targetGrid != null)
			targetGrid.restoreSelections();
		
		return (true);
	}

	/**
	 * Resets the editing widgets to the same defaults loadList gives a new row. The row limit is
	 * 5000 for reports and 1000 otherwise.
	 */
	void clearFields( ) {
		
		if (moduleParameter.equals("Report")) {
			maxRows.setText("5000");
			fieldeditable.select("No");
		}

		else
			maxRows.setText("1000");
			
		fieldltext.setText("");
		fieldsql.setText("");
		includeinupdatesql.select("Yes");
		fieldlstyle.select("Bold");
		fieldstyle.select("Plain");
		fieldeditable.select("Yes");
		fieldlabelcolor.select("Black");
		fieldtextcolor.select("Black");
		fieldbackcolor.select("White");
		fieldalignment.select("Left");
		// "(1=1)" is also the initial text given to this field in InitClass.
		pfromwhereclause.setText("(1=1)");
		fielddefault.setText("");
		fieldeditmask.setText("");
		checkedvalue.setText("Y");
		uncheckedvalue.setText("N");
		fieldtype.select("TextField");
		// The choice panel is reset along with these widgets.
		thisChoicePanel.clearFields( );
	}
	
	/**
	 * Builds the designer result after settings are accepted. When this branch's compType does not
	 * start with "JDPWiz", it only refreshes the linked grid and regenerates Main. For wizard
	 * branches it rebuilds the children: optional panels holding search and list layouts, the
	 * JDPGridLayout, an Apply/Refresh/Remove bar unless in report mode, and event entries that
	 * wire them together.
	 */
	void loadLayoutComponent( ) {
		
		JDPTreeBranch [] methodBranches = null;
		int    i;
		String [] cMethods = null;
	
		if (!thisBranch.compType.startsWith("JDPWiz")) {
			
			if (targetLayoutMgr != null && targetGrid != null) {
				
				targetGrid.refresh();
				
				// While a project is loading, code generation and redraw are skipped.
				if (!targetLayoutMgr.projectLoading) {
					targetLayoutMgr.gSource.constructMethod(targetLayoutMgr.currentBranch,"Main");
					targetLayoutMgr.setButton("Layout");
					targetLayoutMgr.reDraw();
				}
			}
			
			return;
		}
		
		// The wizard rebuild needs a layout manager and is skipped during a project load unless
		// that load is a wizard application.
		if (targetLayoutMgr == null || 
				 (targetLayoutMgr.projectLoading && !targetLayoutMgr.loadingWizardApp))
			return;
			
		// Existing child branches are removed first so the rebuild replaces them instead of adding
		// a second set.
		if (thisBranch.leaves.size() > 0)
			targetLayoutMgr.lView.removeSelectedBranch();
		
		JDPTreeBranch [] parseBranch = new JDPTreeBranch[1];
		JDPTreeBranch targetBranch;
		
		JDPTreeBranch [] children;
						
		JDPJagg targetTable;
		
		// A JDPJagg is configured from the selected DSN settings with MRW set to "100" before
		// JDPLoadChoice is constructed with it.
		targetTable = new JDPJagg(user.jaggPath);
		targetTable.loadSettings(targetDSN);
		targetTable.setMRW("100");
		
		new JDPLoadChoice(user,targetTable,null,"","","",
				                                 "",-1);
		
		// The last element of the array returned for this branch's object is refreshed at the end;
		// children starts as the same array and is where the grid and buttons are dropped.
		methodBranches = targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject);
		children = methodBranches;
		targetBranch = methodBranches[methodBranches.length-1];
		
		// ------------------------------------------------------------------------------
		// First check if grid is linked to either panel. If so then add a ListLayout
		// and/or SearchLayout.
		// ------------------------------------------------------------------------------

		if (columns.getSelectedIndexes().length > 0) {
			
			// Nothing is built when no column is checked. findRelatedComp locates the search and
			// list layout screens tied to this branch, and each is added only if it has at least
			// one selected column.
			Component targetSearchLayout = targetLayoutMgr.gSource.findRelatedComp(thisBranch,"JDPSearchLayout");
			Component targetListLayout = targetLayoutMgr.gSource.findRelatedComp(thisBranch,"JDPListLayout");
			
			boolean addSearchLayout = false;
			boolean addListLayout = false;
			
			JDPTreeBranch searchBranch  = null;
			JDPTreeBranch listBranch    = null;
			JDPTreeBranch anotherBranch = null;
			JDPTreeBranch buttonsBranch = null;
			JDPTreeBranch branch;
			
			if (    (targetSearchLayout != null) &&
					((JDPSearchLayout)targetSearchLayout).columns.getSelectedIndexes().length > 0) 
				addSearchLayout = true;

			if (   (targetListLayout != null) &&
				   ((JDPListLayout)targetListLayout).columns.getSelectedItems().length > 0)
				addListLayout = true;
				
			// projectLoading is forced true while branches are added and restored after the event
			// wiring; the restored value then decides whether the final redraw runs.
			boolean setProjectLoading = targetLayoutMgr.projectLoading;
			targetLayoutMgr.projectLoading = true;
			
			// --------------------------------------------------
			// Add a Panel to hold the search and list layouts;
			// the grid and buttons are then added to it.
			// --------------------------------------------------
		

			if (addSearchLayout || addListLayout) {

				// An outer Panel is added when either layout exists, and children is re-pointed at
				// it so the grid and buttons land inside it.
				parseBranch[0] = new JDPTreeBranch();
				parseBranch[0].name = "Panel";
				parseBranch[0].compType = "Panel";
				parseBranch[0].icon = 24;
				
				targetLayoutMgr.checkDragNDrop(parseBranch,children);
				anotherBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
				children = targetLayoutMgr.layoutTree.getTreeBranch(anotherBranch);

			}
			
			// --------------------------------------------------
			// Add a panel for the ListLayout.
			// --------------------------------------------------
			
			if (addListLayout) {
			
				// A second Panel for the list layout is dropped under this branch. anotherBranch
				// then points at it, so the search layout is placed in this panel when both
				// layouts exist and in the outer panel otherwise.
				parseBranch[0] = new JDPTreeBranch();
				parseBranch[0].name = "Panel";
				parseBranch[0].compType = "Panel";
				parseBranch[0].icon = 24;
				
				targetLayoutMgr.checkDragNDrop(parseBranch,targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject));
				anotherBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
			}
			
			// --------------------------------------------------
			// Add SearchLayout.
			// --------------------------------------------------
			
			if (addSearchLayout) {
				
				targetLayoutMgr.setButton("Blank");
								
				// The search layout branch is named thisBranch.name + "SP1" with type
				// JDPWhereClause in the North slot; the generated calls below refer to that name.
				targetLayoutMgr.layoutTree.addBranch(anotherBranch,thisBranch.name + "SP1",7);
				((JDPSearchLayout)targetSearchLayout).thisBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
				((JDPSearchLayout)targetSearchLayout).thisBranch.compType     = "JDPWhereClause";
				((JDPSearchLayout)targetSearchLayout).thisBranch.compPosition = "North";
				((JDPSearchLayout)targetSearchLayout).thisBranch.thisObject   = new Panel();

				((Container)thisBranch.thisObject).add(((JDPSearchLayout)targetSearchLayout).thisBranch.compPosition,
							(Component)((JDPSearchLayout)targetSearchLayout).thisBranch.thisObject);
				
				((JDPSearchLayout)targetSearchLayout).loadLayoutComponent( );
				// The new branch's properties are applied after the search layout has filled its
				// own panel.
				targetLayoutMgr.setProperties(((JDPSearchLayout)targetSearchLayout).thisBranch);
				
				searchBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
				
			}

			// --------------------------------------------------
			// Add ListLayout
			// --------------------------------------------------
			
			if (addListLayout) {
				
				targetLayoutMgr.setButton("Blank");
				
				// The list layout branch is named thisBranch.name + "RL1" with type
				// JDPSearchResults in the Center slot, the name used in the generated calls below.
				targetLayoutMgr.layoutTree.addBranch(anotherBranch,thisBranch.name + "RL1",26);
				((JDPListLayout)targetListLayout).thisBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
				((JDPListLayout)targetListLayout).thisBranch.compType     = "JDPSearchResults";
				((JDPListLayout)targetListLayout).thisBranch.compPosition = "Center";
			    ((JDPListLayout)targetListLayout).thisBranch.thisObject = new Panel();
				
				((Container)thisBranch.thisObject).add(((JDPListLayout)targetListLayout).thisBranch.compPosition,
					   (Component)((JDPListLayout)targetListLayout).thisBranch.thisObject);
				
				((JDPListLayout)targetListLayout).loadLayoutComponent( );
				targetLayoutMgr.setProperties(((JDPListLayout)targetListLayout).thisBranch);
				
				listBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();					
			}
			
			// -------------------------------------------------------------------
			// Create the grid layout and add it to the layout tree
			// -------------------------------------------------------------------
				
			parseBranch[0] = new JDPTreeBranch();
			// The grid branch is named thisBranch.name + "GL1". Its parent string uses the same
			// "prefix + JDPLayoutMgr: + component" form that InitClass in this class parses.
			parseBranch[0].name = thisBranch.name + "GL1";
			parseBranch[0].compType = "JDPGridLayout";
			parseBranch[0].icon = 27;
		
			JDPGridLayout gridLayout = new JDPGridLayout( );
			// The grid is built inside the object of the last branch in children, which is the
			// outer panel when one was added.
			gridLayout.InitClass(user,(Panel)children[children.length-1].thisObject,
					moduleParameter + "JDPLayoutMgr:" + componentName);                                                      
			
			targetLayoutMgr.checkDragNDrop(parseBranch,children,gridLayout);
			// Code generation is pointed at the new grid.
			targetLayoutMgr.gSource.targetGenerator.setHandle(gridLayout);
			
			
			// -----------------------------------------------------------------------------------
			// Add Panel, if this is not a report.
			// -----------------------------------------------------------------------------------
			
			if (!moduleParameter.equals("Report")) {
		
				// Outside report mode a Panel is added, and the button bar is dropped alongside it
				// under children.
				parseBranch[0] = new JDPTreeBranch();
				parseBranch[0].name = "Panel";
				parseBranch[0].compType = "Panel";
				parseBranch[0].icon = 24;

				Panel guiPanel = new Panel();
				targetLayoutMgr.checkDragNDrop(parseBranch,children,guiPanel);
				JDPTreeBranch panel = targetLayoutMgr.layoutTree.getLastAddedBranch();
				
				JDPButtons lButtons;
	
				parseBranch[0] = new JDPTreeBranch();
				parseBranch[0].name = "JDPButtons";
				parseBranch[0].compType = "JDPButtons";
				parseBranch[0].icon = 17;
				
				// For wizard applications the buttons follow the wizard flags. Example: inserts
				// "Yes", updates "No", deletes "Yes" gives listCount 3 and Apply, Refresh, Remove;
				// deletes alone gives only Remove. cMethods stays parallel to labels and names the
				// generated method for each button.
				if (targetLayoutMgr.loadingWizardApp) {
					
					int listCount = 0;
					
					if (targetLayoutMgr.wizAllowInserts.equals("Yes") ||
						targetLayoutMgr.wizAllowUpdates.equals("Yes"))
						listCount = listCount + 2;
					
					if (targetLayoutMgr.wizAllowDeletes.equals("Yes"))
						listCount++;

					String []labels = new String[listCount];
					int   [] icons  = new int   [listCount];
					
					cMethods = new String[listCount];
										
					int current = 0;
					
					if (targetLayoutMgr.wizAllowUpdates.equals("Yes") || 
					    targetLayoutMgr.wizAllowInserts.equals("Yes")) {
						
						labels[current] = "Apply";
						cMethods[current] = "UpdateRows";
						icons[current++] = 0;
						labels[current] = "Refresh";
						cMethods[current] = "LoadGrid";
						icons[current++] = 6;
					}

					if (targetLayoutMgr.wizAllowDeletes.equals("Yes")) {
						labels[current] = "Remove";
						cMethods[current] = "DeleteRows";
						icons[current++] = 8;
					}

					lButtons = new JDPButtons(user,labels,icons,JDPButtons.HORIZONTAL);
					
				}
				
				else {
					// Outside a wizard all three buttons are always created.
					String []labels = {"Apply","Refresh","Remove"};
					int [] icons = {0,6,8};
					lButtons = new JDPButtons(user,labels,icons,JDPButtons.HORIZONTAL);	
					cMethods = new String[3];
					cMethods[0] = "UpdateRows";
					cMethods[1] = "LoadGrid";
					cMethods[2] = "DeleteRows";
				}
				
				targetLayoutMgr.checkDragNDrop(parseBranch,children,lButtons);
				
				// The button branch is kept for event wiring; the panel added above is then
				// selected and removeSelectedLeaf is called on it.
				buttonsBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
				targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(panel));
				targetLayoutMgr.lView.removeSelectedLeaf();

			}
				
			// -------------------------------------------------------------------
			// Assign actions
			// -------------------------------------------------------------------
						
			branch = listBranch;
							
			// A list layout row selection raises ACTION_EVENT, which calls thisBranch.name +
			// "LoadGrid" with the list's selected key. Example: a branch named Grid1 produces
			// "Grid1LoadGrid(Grid1RL1.getSelectedKey());" with one String[] parameter.
			if (branch != null) {
								
				branch.treeVector  = new Vector( );
			
				JDPTreePicker lTreePicker = new JDPTreePicker(user,targetLayoutMgr,targetLayoutMgr.dragPanel);	
			
				int [] icons = {4,1,2,1};
				lTreePicker.setIcons(icons);	
				
				lTreePicker.setRoot("Component Events",true);
				JDPTreeBranch root = lTreePicker.treeRoot;
		
				Object   []dropKeys     = {null,"Methods"};
				String   []dropMessages = {null,"Drop here to attach this component/method to this Event"};
		
				lTreePicker.setDropKeys(dropKeys);
				lTreePicker.setDragAndDrop(null);
				lTreePicker.setDropMessages(dropMessages);
					
				// nameList gives the picker path event, component, method; icons gives one icon
				// per level, and icons[2] is later set to the target component's icon.
				String [] nameList = {null,null,null,null};
				
				nameList[0] = "ACTION_EVENT";
					
				boolean [] expanded= {true,true,true,false};
				lTreePicker.setIcons(icons);
				lTreePicker.setExpanded(expanded);
				lTreePicker.addEntry(nameList,icons,nameList[0]);
					
				branch.treeVector.addElement(root);
			
				// Now add component to target branch
					
				icons[2] = thisBranch.icon;
				nameList[1] = thisBranch.name;
				nameList[2] = thisBranch.name + "LoadGrid";
				
				lTreePicker.addEntry(nameList,icons,nameList[2]);

				JDPTreeBranch elem = lTreePicker.getLastAddedBranch();
				elem.text = new String[1];
				elem.text[0] = nameList[2] + "(" + thisBranch.name + "RL1.getSelectedKey());";
				
				String []cParms = new String[1];
				cParms[0] = "String[]";

				loadParameters(elem,cParms);
	
			}
			
			branch = searchBranch;
						
			// The search layout's ACTION_EVENT either drives the list layout or, when there is
			// none, loads the grid directly.
			if (branch != null) {

				branch.treeVector  = new Vector( );
			
				JDPTreePicker lTreePicker = new JDPTreePicker(user,targetLayoutMgr,targetLayoutMgr.dragPanel);	
			
				int [] icons = {4,1,2,1};
				lTreePicker.setIcons(icons);

				lTreePicker.setRoot("Component Events",true);
				JDPTreeBranch root = lTreePicker.treeRoot;
		
				Object   []dropKeys     = {null,"Methods"};
				String   []dropMessages = {null,"Drop here to attach this component/method to this Event"};
		
				lTreePicker.setDropKeys(dropKeys);
				lTreePicker.setDragAndDrop(null);
				lTreePicker.setDropMessages(dropMessages);
					
				String [] nameList = {null,null,null,null};
				
				nameList[0] = "ACTION_EVENT";
					
				boolean [] expanded= {true,true,true,false};
				lTreePicker.setIcons(icons);
				lTreePicker.setExpanded(expanded);
				lTreePicker.addEntry(nameList,icons,nameList[0]);
			
				branch.treeVector.addElement(root);
			
				// With a list present the search clears it, passes SP1's where clause to it and
				// reloads it, in that order, so the list never shows rows from the previous
				// search.
				if (listBranch != null) {
				
					icons[2] = listBranch.icon;
					nameList[1] = thisBranch.name + "RL1";
					nameList[2] = "clearList()";
				
					lTreePicker.addEntry(nameList,icons,nameList[2]);
			   	
					JDPTreeBranch elem = lTreePicker.getLastAddedBranch();
				
					elem.text = new String[1];
					elem.text[0] = nameList[1] + "." + nameList[2] + ";";
		
					String []cParms = new String[0];
					loadParameters(elem,cParms);					
			
					nameList[2] = "setFromWhereClause(String)";
				
					lTreePicker.addEntry(nameList,icons,nameList[2]);
					
					elem = lTreePicker.getLastAddedBranch();	
					elem.text = new String[1];
					elem.text[0] = nameList[1] + ".setFromWhereClause("  + thisBranch.name + "SP1.getFromWhereClause());";
			
					String []cParm = new String[1];
					cParm[0] = "String";

					loadParameters(elem,cParm);
				
					nameList[2] =  "loadList()";
				
					lTreePicker.addEntry(nameList,icons,nameList[2]);
				
					elem = lTreePicker.getLastAddedBranch();	
					elem.text = new String[1];
					elem.text[0] = nameList[1] + "." + nameList[2] + ";";

					loadParameters(elem,cParms);
				}
				
				else if (searchBranch != null) {

					((JDPWhereClause)searchBranch.thisObject).setHorizontalLayout(true);
					// Recording the property on the branch keeps the horizontal setting in the
					// saved design, not only on the live component.
					addProp(searchBranch,"HorizontalLayout","true","boolean");
					
					icons[2] = 27;
					nameList[1] = thisBranch.name + "GL1";
					nameList[2] = "LoadGridFromWhereClause(String)";
					
					lTreePicker.addEntry(nameList,icons,nameList[2]);
					
					JDPTreeBranch elem = lTreePicker.getLastAddedBranch();
					elem.text = new String[1];
					elem.text[0] = thisBranch.name + "LoadGridFromWhereClause("  + thisBranch.name + "SP1.getFromWhereClause());";
			
					String []cParm = {"String"};

					loadParameters(elem,cParm);
					
				}
			}
				
			// -------------------------------------------------------------------------
			// Get and populate all the buttons apply, refresh, delete.
			// -------------------------------------------------------------------------
			
			if (!moduleParameter.equals("Report")) {

				// buttonsBranch is non-null here because the non-report path above always creates
				// it. Three ACTION_BTN events are created, but methods are attached only for the
				// cMethods entries.
				branch = buttonsBranch;
				branch.treeVector  = new Vector( );
			
				JDPTreePicker lTreePicker = new JDPTreePicker(user,targetLayoutMgr,targetLayoutMgr.dragPanel);
				int [] icons = {4,1,2,1};
				lTreePicker.setIcons(icons);
			
				lTreePicker.setRoot("Component Events",true);
				JDPTreeBranch root = lTreePicker.treeRoot;
		
				Object   []dropKeys     = {null,"Methods"};
				String   []dropMessages = {null,"Drop here to attach this component/method to this Event"};
		
				lTreePicker.setDropKeys(dropKeys);
				lTreePicker.setDragAndDrop(null);
				lTreePicker.setDropMessages(dropMessages);
					
				String [] nameList = {null,null,null,null};
						
				boolean [] expanded= {true,true,true,false};
			
				for (i = 0; i < 3; i++) {
					
					nameList[0] = "ACTION_BTN_" + Integer.toString(i);
					
					lTreePicker.setIcons(icons);
					lTreePicker.setExpanded(expanded);
					lTreePicker.addEntry(nameList,icons,"ACTION_BTN_" + Integer.toString(i));
				}
			
				branch.treeVector.addElement(root);
			
				// The argument text is chosen with list over search over none, since later
				// assignments win. Example for Grid1's Apply: list gives
				// "Grid1UpdateRows(Grid1RL1.getSelectedKey());", search only gives
				// "Grid1UpdateRowsFromWhereClause(Grid1SP1.getFromWhereClause());", neither gives
				// "Grid1UpdateRows(new String[0]);".
				String cParmStr = "(new String[0]";
				
				if (searchBranch != null)
					cParmStr = "FromWhereClause(" + thisBranch.name + "SP1.getFromWhereClause()";
			
				if (listBranch != null)
					cParmStr = "(" + thisBranch.name + "RL1.getSelectedKey()";
				
				for (i = 0; i < cMethods.length; i++) {
					
					nameList[0] = "ACTION_BTN_" + Integer.toString(i);
			
					icons[2] = thisBranch.icon;
					nameList[1] = thisBranch.name;
					nameList[2] = thisBranch.name + cMethods[i];
				
					lTreePicker.addEntry(nameList,icons,nameList[2]);
				
					JDPTreeBranch elem = lTreePicker.getLastAddedBranch();
					elem.text = new String[1];
					elem.text[0] = nameList[2] + cParmStr + ");";
			
					String []cParms = new String[1];
					cParms[0] = "String[]";

					loadParameters(elem,cParms);

				}
			}
			
			// Restores the flag saved before construction began.
			targetLayoutMgr.projectLoading = setProjectLoading;
			
			// The rebuilt branch is collapsed, its properties applied, and its component laid out
			// and repainted.
			targetBranch.expanded = false;
			targetLayoutMgr.setProperties(targetBranch);
			
			if (targetBranch.thisObject instanceof Component) {
				((Component)targetBranch.thisObject).layout();
				((Component)targetBranch.thisObject).paintAll(((Component)targetBranch.thisObject).getGraphics());
			}
			
			// The method tree is reloaded and Main regenerated for this branch before any redraw.
			targetLayoutMgr.interactionMgr.loadMethodTree(targetBranch,false);
			targetLayoutMgr.currentBranch = thisBranch;
			targetLayoutMgr.gSource.constructMethod(thisBranch,"Main");
			
			// During a project load the selection and redraw steps are left to the loader.
			if (targetLayoutMgr.projectLoading)
				return;
			
			targetLayoutMgr.setButton("Blank");
			targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(targetBranch));
			
			// A full layout refresh is needed only when a linked search or list screen exists.
			if (targetSearchLayout != null || targetListLayout != null)
				targetLayoutMgr.refreshLayout(thisBranch);
		
			targetLayoutMgr.setButton("Layout");
			targetLayoutMgr.reDraw();
		}
				
	}

	/**
	 * properties is a three-row table holding the name with a trailing colon, the value and the
	 * type. The first slot either matching the name or having an empty name and value is reused,
	 * whichever comes first; otherwise the table grows by one column and the property goes at the
	 * end. Example: names ["Font:", "Size:"] with no empty slot grow to length 3, and index 2 is
	 * written.
	 */
	void addProp(JDPTreeBranch treeBranch,String propName,String propValue,
			     String propType) {
		
		int i = 0;
		
		while (i < treeBranch.properties[0].length) {
			
		    if (treeBranch.properties[0][i].equals(propName + ":") ||
		    	  ((treeBranch.properties[0][i].equals("") && treeBranch.properties[1][i].equals("")))) 
				break;
			i++;
		}
		
		if (i >= treeBranch.properties[0].length) {
			
			String [][]props = treeBranch.properties;
			// The table is reallocated one wider and the old columns are copied, leaving the new
			// last column for the write below.
			treeBranch.properties = new String[3][treeBranch.properties[0].length+1];
			
			for (int j = 0; j < props[0].length; j++) {
				treeBranch.properties[0][j] = props[0][j];
				treeBranch.properties[1][j] = props[1][j];
				treeBranch.properties[2][j] = props[2][j];
			}
		}
		
		treeBranch.properties[0][i] = propName + ":";
		treeBranch.properties[1][i] = propValue;
		treeBranch.properties[2][i] = propType;
		
    }
	
	/**
	 * Excludes the chosen locking column from update SQL by setting includeInUpdateSql to "No" for
	 * every row whose select expression equals its name; with no choice or an empty choice nothing
	 * changes.
	 */
	void checkLockingColumns( ) {
		
		String currentColumn = lockingColumn.getSelectedItem();
		
		if (currentColumn == null || currentColumn.equals(""))
			return;
		
		// The loop is bounded by includeInUpdateSql and reads fieldSql at the same index, relying
		// on the arrays being aligned.
		for (int i=0;i < includeInUpdateSql.length;i++) {
			if (fieldSql[i].equals(currentColumn))
				includeInUpdateSql[i] = "No";
		}
		
		return;
	}
	
	 /**
	  * Delegates parameter registration for a generated method entry to the interaction manager.
	  */
	 void loadParameters(JDPTreeBranch elem,String [] cParms) {
			
	      targetLayoutMgr.interactionMgr.loadParameterTree(elem,cParms);
	  }

	/**
	 * Writes every array and the three widget values to user.saveProperties, never to
	 * prevProperties, under "JDPGridSettings" + componentName, then saves the choice panel and the
	 * linked grid. Always returns true.
	 */
	boolean saveSelections( ) {

		JDPSaveProps saveHandle = user.saveProperties;
		String cmpName = "JDPGridSettings" + componentName;
		
		saveHandle.saveObject(fieldActive,cmpName,"fieldActive");
		saveHandle.saveObject(fieldLText,cmpName,"fieldLText");
		saveHandle.saveObject(fieldSql,cmpName,"fieldSql");
		saveHandle.saveObject(includeInUpdateSql,cmpName,"includeInUpdateSql");
		saveHandle.saveObject(fieldEditable,cmpName,"fieldEditable");
		saveHandle.saveObject(fieldLStyle,cmpName,"fieldLStyle");
		saveHandle.saveObject(fieldStyle,cmpName ,"fieldStyle");
		saveHandle.saveObject(fieldLabelColor,cmpName,"fieldLabelColor");
		saveHandle.saveObject(fieldTextColor,cmpName,"fieldTextColor");
		saveHandle.saveObject(fieldBackColor,cmpName,"fieldBackColor");
		saveHandle.saveObject(fieldAlignment,cmpName,"fieldAlignment");
		saveHandle.saveObject(fieldTotal,cmpName,"fieldTotal");
		saveHandle.saveObject(fieldWidth,cmpName,"fieldWidth");
		saveHandle.saveObject(fieldType,cmpName,"fieldType");
		saveHandle.saveObject(fieldDefault,cmpName,"fieldDefault");
		saveHandle.saveObject(fieldEditMask,cmpName,"fieldEditMask");
		saveHandle.saveObject(checkedValue,cmpName,"checkedValue");
		saveHandle.saveObject(uncheckedValue,cmpName,"uncheckedValue");
		
		saveHandle.saveObject(pfromwhereclause,cmpName,"pfromwhereclause");

		saveHandle.saveObject(maxRows,cmpName,"maxRows");
		saveHandle.saveObject(lockingColumn,cmpName,"lockingColumn");

		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.saveSelections();

		// References are re-read so targetGrid is current before its settings are saved.
		retrieveColumns();
		
		if (targetGrid != null)
			targetGrid.saveSelections();
		
		return (true);
	}
	
	/**
	 * Order matters: widgets are reset, and currentSelection is cleared so updateArrays cannot
	 * copy old widget values into fresh arrays. retrieveColumns has to precede loadList, which
	 * reads target, and restoreSelections then overlays saved values.
	 */
	void refresh( ) {
		
			clearFields( );
			currentSelection = -1;
			retrieveColumns( );

			loadList( );
			restoreSelections( );
			
			if (targetGrid != null)
				targetGrid.refresh();
	}
	
	/**
	 * Scans user.gParm for two-or-more-element Vectors whose first element is a screen tag joined
	 * with componentName, taking the screen from element 1, or element 3 for SelectDSN. Later
	 * matches override earlier ones.
	 */
	void retrieveColumns( ) {

		for (int i = 0; i<  user.gParm.size( ); i++ ) {

			Object obj = user.gParm.elementAt(i);

			if (obj instanceof Vector) {
				// This local shadows the gParmObject field, which stays as this panel's own
				// registration.
				Vector gParmObject = (Vector)user.gParm.elementAt(i);
				if (((String)(gParmObject.elementAt(0))).compareTo("SelectColumns" + componentName) == 0) 
				   target = (JDPSelectColumns)gParmObject.elementAt(1);
				
				if (((String)(gParmObject.elementAt(0))).compareTo("SelectDSN" + componentName) == 0) 
					   targetDSN = (JDPSelectDSN)gParmObject.elementAt(3);
				
				if (((String)(gParmObject.elementAt(0))).compareTo("SelectTable" + componentName) == 0) 
					   tableTarget = (JDPSelectTable)gParmObject.elementAt(1);
				
				if (((String)(gParmObject.elementAt(0))).compareTo("SelectReportDef" + componentName) == 0) 
					   targetReportDef = (JDPSelectReportDef)gParmObject.elementAt(1);
					
				if (((String)(gParmObject.elementAt(0))).compareTo("GridLayout" + componentName) == 0) 
					   targetGrid = (JDPGridLayout)gParmObject.elementAt(1);
				
				
				if (((String)(gParmObject.elementAt(0))).compareTo("ListLayout" + componentName) == 0) 
					   targetList = (JDPListLayout)gParmObject.elementAt(1);
				
			}
			
			// A layout manager entry is taken only when componentName is not empty, that is, when
			// running inside the designer.
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr && !componentName.equals(""))
				targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(i);
		}
		
		thisChoicePanel.retrieveColumns();
	}

	/**
	 * Handles Tab navigation, tooltip forwarding, row switching, widget changes and the Accept,
	 * Select All and Reset buttons. Returning true consumes the event.
	 */
	public boolean handleEvent(Event evt) {

		String name;

		switch( evt.id ) {
		
		case Event.KEY_PRESS:
			
			// Tab moves focus along a fixed cycle that mirrors the order widgets are added on each
			// tab. Outside report mode the General tab runs fieldltext to fieldlstyle,
			// fieldlabelcolor, fieldstyle, fieldeditable, fieldtextcolor, fieldbackcolor,
			// fieldalignment, fieldsql, includeinupdatesql and maxRows, and maxRows leads on
			// through fieldtotal.
			if (evt.key == '\t') {
				
				if (!moduleParameter.equals("Report")) {
				
					if (evt.target.equals(maxRows))
						user.u.cursor(fieldtotal);
					
					else if (evt.target.equals(fieldtotal))
					    user.u.cursor(fieldlstyle);

					else if (evt.target.equals(fieldltext))
						user.u.cursor(fieldlstyle);
				
					else if (evt.target.equals(fieldlstyle))
					    user.u.cursor(fieldlabelcolor);

					else if (evt.target.equals(fieldlabelcolor))
					    user.u.cursor(fieldstyle);

					else if (evt.target.equals(fieldstyle))
						user.u.cursor(fieldeditable);
					
					else if (evt.target.equals(fieldeditable))
					    user.u.cursor(fieldtextcolor);

					else if (evt.target.equals(fieldtextcolor))
					    user.u.cursor(fieldbackcolor);
					
					else if (evt.target.equals(fieldbackcolor))
					    user.u.cursor(fieldalignment);
					
					else if (evt.target.equals(fieldalignment))
					    user.u.cursor(fieldsql);
					
					else if (evt.target.equals(fieldsql))
						user.u.cursor(includeinupdatesql);
					
					else if (evt.target.equals(includeinupdatesql))
					    user.u.cursor(maxRows);
					
					else if (! fieldtype.getSelectedItem().equals("Checkbox")) {
					
					    // For types other than Checkbox the Field Type tab cycles type, default,
					    // edit mask; for Checkbox it cycles type, checked value, unchecked value
					    // instead.
					    if (evt.target.equals(fieldtype))
					    	user.u.cursor(fielddefault);
					 
					    else if (evt.target.equals(fielddefault))
					    	user.u.cursor(fieldeditmask);
					    
					    else if (evt.target.equals(fieldeditmask))
						    user.u.cursor(fieldtype);

					}
				
					else {
						
						if (evt.target.equals(fieldtype))
					    	user.u.cursor(checkedvalue);

						else if (evt.target.equals(checkedvalue))
					    	user.u.cursor(uncheckedvalue);
						
						else if (evt.target.equals(uncheckedvalue))
							user.u.cursor(fieldtype);
						
					}
					
				}
	
				else {

					 // The report cycle starts at the total combo and ends at the edit mask,
					 // matching the report General tab, which shows total first and the edit mask
					 // after the SQL fields.
					 if (evt.target.equals(fieldtotal))
					    user.u.cursor(fieldltext);

					 else if (evt.target.equals(fieldltext))
						user.u.cursor(fieldlstyle);
					
					 else if (evt.target.equals(fieldlstyle))
					    user.u.cursor(fieldlabelcolor);

					 else if (evt.target.equals(fieldlabelcolor))
					    user.u.cursor(fieldstyle);

					 else if (evt.target.equals(fieldstyle))
						user.u.cursor(fieldtextcolor);
					
					 else if (evt.target.equals(fieldtextcolor))
					    user.u.cursor(fieldbackcolor);
					
					 else if (evt.target.equals(fieldbackcolor))
					    user.u.cursor(fieldalignment);
					
					 else if (evt.target.equals(fieldalignment))
					    user.u.cursor(fieldsql);
					
					 else if (evt.target.equals(fieldsql))
						user.u.cursor(includeinupdatesql);
					
					 else if (evt.target.equals(includeinupdatesql))
					    user.u.cursor(fieldeditmask);

					 else if (evt.target.equals(fieldeditmask))
					    user.u.cursor(fieldtotal);
				}
				
				// Tab is consumed even when the target is not in any cycle.
				return true;
				
			}
			
			else
			   return(false);

		// Mouse movement is forwarded so the popup can show tooltips; returning false lets other
		// handlers still see the event.
		case Event.MOUSE_MOVE :
		case Event.MOUSE_ENTER :
		case Event.MOUSE_EXIT :
			
			popuppanel.postEvent(evt);
			return false;

		// The widgets are saved into the old row before the clicked row is loaded; evt.arg carries
		// the row index. A relayout follows because loadItem may show or hide the edit-mask
		// widgets.
		case Event.LIST_SELECT :
		case Event.LIST_DESELECT :
			
			if (evt.target instanceof JDPList) {

				updateArrays( );
			
				if (evt.target.equals(columns)) {
			
					int idx = ((Integer)evt.arg).intValue( );
					loadItem(idx);
					currentSelection = idx;
					
					layout( );
					paintAll(getGraphics());
				
				}
				else 
					return true;
				
			}
			
			return false;
			
		// Pressing Enter in any text field stores the current row.
		case Event.ACTION_EVENT:
			
			if (evt.target instanceof TextField) {
				
				updateArrays( );
	
				return true;
				
			}

			// Changing a combo stores the row and reloads it so enable, disable and card rules
			// react to the new choice; changing the locking column instead excludes it from update
			// SQL.
			if (evt.target instanceof JDPComboBox) {
				
				if (evt.target.equals(lockingColumn))
				   checkLockingColumns( );	
				
				else {
					updateArrays( );
					loadItem(columns.getSelectedIndex());
					
				}
				return true;
				
			}
			
			// -----------------------------------------------------------------
			// Handle external events
			// -----------------------------------------------------------------
			
			if (evt.target instanceof  Button) {

				// The button label arrives in evt.arg and is compared after trimming.
				name = ((String) evt.arg);
				
				if (name.trim().compareTo("Accept") == 0) {
					
					// Accept requires at least one checked column.
					if (columns.getSelectedItems().length < 1) {
						user.mainmsg.setStatusMsg("You must select at least one column to be included in the grid.", 7);
						return true;
					}
					
					user.mainmsg.setStatusMsg("Saving selections...", 0);
					
					// The row is stored first, sibling references are refreshed, the locking
					// column is excluded, and only then is everything saved.
					updateArrays( );
					retrieveColumns( );

					checkLockingColumns( );

					saveSelections( );
					
					// Outside the designer the menu simply moves to the next tab. Inside it the
					// layout is built either when loadNextTab leaves the selected tab unchanged,
					// as on the last tab, or when the branch is not a wizard, and also when no tab
					// panel encloses this one.
					if (componentName.equals(""))
						user.jdpMenuPanel.loadNextTab();
					
					else {
						tabPanel = JDPUtils.getTabPanel(this);
						
						
						if (tabPanel != null) {
							int selectedTab = tabPanel.getSelectedIndex();
							
							tabPanel.loadNextTab();
							
							if (selectedTab == tabPanel.getSelectedIndex() || !thisBranch.compType.startsWith("JDPWiz"))
								loadLayoutComponent();
						}
						
						else
							loadLayoutComponent();

						
					}
					
					user.mainmsg.setStatusMsg("Selections accepted.", 10);

					return true;

				}

				// Checks every row in the list and marks each as active.
				if (name.trim().compareTo("Select All") == 0) {
					
					for (int i = 0; i < columns.countItems(); i++) {
						columns.select(i);
						fieldActive[i] = true;
					}
					
					return true;

				}
				
				// Rebuilds rows with defaults only; saved values are not re-applied.
				if (name.trim().compareTo("Reset") == 0) {
					
					loadList( );
					return true;
				}

			} // endif (evt.target instanceof  Button)
		
			return(false);
			
		default:
			return(false);
		
		} // end switch

	}
	
	/**
	 * Deletes every saved key written by saveSelections, then those of the choice panel and the
	 * linked grid. Always returns true.
	 */
	boolean removeSelections( ) {
		
		JDPSaveProps saveHandle = user.saveProperties;
		String cmpName = "JDPGridSettings" + componentName;

		saveHandle.removeObject(fieldActive,cmpName,"fieldActive");
		saveHandle.removeObject(fieldLText,cmpName,"fieldLText");
		saveHandle.removeObject(fieldSql,cmpName,"fieldSql");
		saveHandle.removeObject(includeInUpdateSql,cmpName,"includeInUpdateSql");
		saveHandle.removeObject(fieldEditable,cmpName,"fieldEditable");
		saveHandle.removeObject(fieldLStyle,cmpName,"fieldLStyle");
		saveHandle.removeObject(fieldStyle,cmpName ,"fieldStyle");
		saveHandle.removeObject(fieldLabelColor,cmpName,"fieldLabelColor");
		saveHandle.removeObject(fieldTextColor,cmpName,"fieldTextColor");
		saveHandle.removeObject(fieldBackColor,cmpName,"fieldBackColor");
		saveHandle.removeObject(fieldAlignment,cmpName,"fieldAlignment");
		saveHandle.removeObject(fieldTotal,cmpName,"fieldTotal");
		saveHandle.removeObject(fieldWidth,cmpName,"fieldWidth");
		saveHandle.removeObject(fieldType,cmpName,"fieldType");
		saveHandle.removeObject(fieldDefault,cmpName,"fieldDefault");
		saveHandle.removeObject(fieldEditMask,cmpName,"fieldEditMask");
		saveHandle.removeObject(checkedValue,cmpName,"checkedValue");
		saveHandle.removeObject(uncheckedValue,cmpName,"uncheckedValue");
		
		saveHandle.removeObject(pfromwhereclause,cmpName,"pfromwhereclause");

		saveHandle.removeObject(maxRows,cmpName,"maxRows");
		saveHandle.removeObject(lockingColumn,cmpName,"lockingColumn");
		
		thisChoicePanel.setComponentName(componentName);
		thisChoicePanel.removeSelections();
		
		retrieveColumns();
				
		if (targetGrid != null)
			targetGrid.removeSelections();
		
		return (true);
	}
	
	/**
	 * Copies row itemIdx from the arrays into the widgets and sets which widgets are usable for
	 * the column's datatype and field type; a negative index does nothing.
	 */
	void loadItem(int itemIdx) {

		if ( itemIdx < 0 )
		   return;
		
		// In report mode a group-by column is forced to stay checked.
		if (moduleParameter.equals("Report")) {

			for (int i = 0;i < targetReportDef.groupBy.countItems();i++) {
				if (targetReportDef.groupBy.getItem(i).equals(columns.getItem(itemIdx))) {
					columns.select(itemIdx);
					break;
				}
			}
		}
		
		if (fieldTotal [itemIdx])
		    fieldtotal.select("Yes");
		
		else
		    fieldtotal.select("No");
		
		// Totalling can only be changed for numeric columns.
		int columnType = target.columnDatatype[columnIndexes[itemIdx]];
		
		if (JDPUtils.isOdbcNum(columnType))
			fieldtotal.enable();
		
		else
			fieldtotal.disable();
		
		fieldltext.setText( fieldLText [itemIdx]);
		fieldsql.setText( fieldSql [itemIdx]);
		includeinupdatesql.select(includeInUpdateSql [itemIdx]);
		
		 if (fieldLStyle [itemIdx] == Font.BOLD)
		     fieldlstyle.select("Bold");
		 else
		     fieldlstyle.select("Plain");

		 if (fieldStyle [itemIdx] == Font.BOLD)
		     fieldstyle.select("Bold");
		 else
		     fieldstyle.select("Plain");

		 if (fieldEditable [itemIdx])
		     fieldeditable.select("Yes");
		 else
		     fieldeditable.select("No");

		 // Editable and default start enabled on every load and are disabled again below where
		 // rules require.
		 fieldeditable.enable();
		 fielddefault.enable();
		 
		 // Edit-mask suggestions are rebuilt per datatype: integer columns get digit-group and
		 // percent patterns, floating columns the same with two decimals, and character columns
		 // two underscore patterns. The field's own text is set further down.
		 fieldeditmask.clear();
		 
		 
		 if (JDPUtils.isOdbcInt(columnType)) {
			 fieldeditmask.addItem("999,999,999,999");
			 fieldeditmask.addItem("$999,999,999,999");
			 fieldeditmask.addItem("999.999.999.999");
			 fieldeditmask.addItem("$999.999.999.999");
			 fieldeditmask.addItem("99%");
		 }
		 
		 if (JDPUtils.isOdbcFloat(columnType)) {
			 fieldeditmask.addItem("999,999,999,999.00");
			 fieldeditmask.addItem("$999,999,999,999.00");
			 fieldeditmask.addItem("999.999.999.999,00");
			 fieldeditmask.addItem("$999.999.999.999,00");
			 fieldeditmask.addItem("99.00%");
			 fieldeditmask.addItem("99,00%");
		 }
		 
		 if (JDPUtils.isOdbcChar(columnType)) {
			 fieldeditmask.addItem("___-___-____");
			 fieldeditmask.addItem("(___)___-____");
		 }
		 	
		 // Joined-table expressions and identity columns cannot be edited and cannot take a
		 // default value.
		 if (    (   fieldSql[itemIdx].indexOf(".") > 0 &&
      				(fieldSql[itemIdx].indexOf("a.") < 0)) 
			     ||
			     (   target.columnIsIdentity[columnIndexes[itemIdx]])) {
			 
				fieldeditable.disable();
				fieldeditable.select("No");
				fielddefault.disable();

		 }
		 
		 fieldlabelcolor.select(JDPUtils._cvtbcolor(fieldLabelColor [itemIdx]));
		 fieldtextcolor.select(JDPUtils._cvtbcolor(fieldTextColor [itemIdx]));
		 fieldbackcolor.select(JDPUtils._cvtbcolor(fieldBackColor [itemIdx]));
		 fieldalignment.select( fieldAlignment [itemIdx]);
		 
		 // The field type is locked when the list's selected item is a joined-table column, and
		 // always in report mode.
		 String current = columns.getSelectedItem();

		 if (   current != null &&
			    current.indexOf(".")   >= 0 &&
			    current.indexOf("a.") <  0)
			fieldtype.disable();
		 
		 else
			fieldtype.enable(); 
		 
		 if (moduleParameter.equals("Report"))
		    fieldtype.disable();

		 fieldtype.select(fieldType [itemIdx]);
		 
		 // The default combo is reset to a single empty suggestion before the row's text is shown.
		 fielddefault.clear();
		 fielddefault.addItem("");
		 fielddefault.setText(fieldDefault [itemIdx]);
		 
		 fieldeditmask.setText(fieldEditMask [itemIdx]);
		 
		 // A JDPChoice row is never editable and has no default or mask, and the choice panel then
		 // shows this row. A JDPComboBox row is always editable and keeps the default field
		 // enabled but emptied.
		 if (fieldtype.getSelectedItem().equals("JDPChoice")) {
			 fieldeditable.select("No");
			 fieldeditable.disable();
			 fielddefault.disable();
			 fielddefault.setText("");
			 fieldeditmask.setText("");
		     thisChoicePanel.loadItem(itemIdx);
		     thisChoicePanel.setDisplayType(fieldtype.getSelectedItem());
		 }
		 
		 else if (fieldtype.getSelectedItem().equals("JDPComboBox")) {
			 fieldeditable.select("Yes");
			 fieldeditable.disable();
			 fielddefault.enable();
			 
			 fielddefault.setText("");

			 thisChoicePanel.loadItem(itemIdx);
		     thisChoicePanel.setDisplayType(fieldtype.getSelectedItem());
		 }
		 
		 else if (fieldtype.getSelectedItem().equals("JDPDate")) {
			 
			 // Date fields hide the edit mask; every other type shows it again.
			 editLabel.hide();
			 fieldeditmask.hide();
		 }
		 
		 else {
			 editLabel.show();
			 fieldeditmask.show();
			 
		 }
		 
		 checkedvalue.setText(checkedValue[itemIdx]);
		 uncheckedvalue.setText(uncheckedValue[itemIdx]);
		 	 
		// Map JDPComboBox onto JDPChoice since its really the same thing.
			
		 String nextCard = fieldType [itemIdx];
			
		 // Uses the same card mapping as updateArrays, so JDPComboBox rows show the JDPChoice
		 // card.
		 if (fieldType [itemIdx].equals("JDPComboBox"))
			 nextCard = "JDPChoice";
			
		 CardLayout cl   = (CardLayout)(cardPanel.getLayout());
		 cl.show(cardPanel, nextCard);

	}
	
	/**
	 * Must run before any other method, since it creates every widget. thisBranch must already be
	 * set, because its compType is read below.
	 */
	public void InitClass(JDPUser input_user,Panel p_panel,String parent) {
		
    	user = input_user;
	    targetPanel = p_panel;
	    moduleParameter = parent;
	    moduleName = "GridSettings";
	    
	    // The parent string splits at "JDPLayoutMgr:", which is 13 characters long. Example:
	    // "GridJDPLayoutMgr:Cust1" gives moduleParameter "Grid", componentName "Cust1" and parent
	    // "JDPLayoutMgr:Cust1"; a string starting with the marker gives moduleParameter "";
	    // "Report" without the marker is kept whole.
	    int pos = parent.indexOf("JDPLayoutMgr:");
	    
	    if (pos >= 0) {
	    	componentName = parent.substring(pos + 13);
	    	
	    	if (pos > 0)
                moduleParameter = parent.substring(0,pos);
	    	
	    	else
	    		moduleParameter = "";
	    	
	    	parent = parent.substring(pos);
	    }
		
		setLayout(new BorderLayout( ));
		setFont(user.plainFont);
		
		// The tooltip popup lives in the outer panel passed in, not in this one.
		popuppanel = new JDPPopupMessage(user,p_panel);
		targetPanel.add(popuppanel);

		Container main = new Panel( );
		main.setLayout(new BorderLayout( ));

		// -----------------------------------------------------------------
		// General settings tab
		// -----------------------------------------------------------------
		
		Panel row = new Panel( );
		row.setLayout(new BorderLayout( ));

		Container column = new JDPScrollPanel( );
		
		// Card holding the TextField attributes
		Panel drow = new Panel( );
		drow.setLayout(new JDPRowLayout(1,1));

		// -----------------------------------------------------------------
		// Field type tab
		// -----------------------------------------------------------------
		
		Panel trow = new Panel( );
		trow.setLayout(new BorderLayout( ));

		// Card holding the Checkbox attributes
		Panel dcolumn = new Panel( );
		dcolumn.setLayout(new JDPRowLayout(1,1));
		
		cardPanel = new Panel( );
		cardPanel.setLayout(new CardLayout( ));
		
		Panel sqlrow = new Panel();
		sqlrow.setLayout(new BorderLayout());
		
		Container padding = new JDPScrollPanel();

		Panel lockingrow = new Panel( );
		lockingrow.setLayout(new BorderLayout( ));

		Panel platform = new Panel( );
		platform.setLayout( new BorderLayout( ) );
		
		// Reports get only General and SQL tabs; the field-type and locking panels are still built
		// but not shown.
		if (moduleParameter.equals("Report")) {
			
		    String [] tabNames = {"General","SQL"};
		    Panel [] tabContent = new Panel[2];
		    tabContent[0] = row;
		    tabContent[1] = sqlrow;
		    	
		    JDPTabSelectPanel panel = new JDPTabSelectPanel(user,tabNames,tabContent,"North");
		    platform.add("Center",panel);

			
		}
		
		else {
		
			String [] tabNames = {"General","Field Type","SQL","Record Locking"};
			Panel [] tabContent = new Panel[4];
			tabContent[0] = row;
			tabContent[1] = trow;
			tabContent[2] = sqlrow; 
			tabContent[3] = lockingrow; 
		
			JDPTabSelectPanel panel = new JDPTabSelectPanel(user,tabNames,tabContent,"North");
			platform.add("Center",panel);
		}
		
		// Create a left column with field information.
		
		row.add("Center",new JDPChiselFramePanel(user,"General Settings",column,"North"));
		sqlrow.add("Center",new JDPChiselFramePanel(user,"SQL Settings",padding,"North"));

		// The initial "100" is replaced by clearFields with 1000 or 5000.
		maxRows = new TextField("100",6);
		
		fieldltext = new TextField("",25);
		fieldsql = new TextField("",25);
		
		includeinupdatesql = new JDPComboBox(user,"",5);
		includeinupdatesql.setEditable(false);
		includeinupdatesql.addItem("Yes");
		includeinupdatesql.addItem("No");

		fieldeditable = new JDPComboBox(user,"",5);
		fieldeditable.setEditable(false);
		fieldeditable.addItem("Yes");
		fieldeditable.addItem("No");

		fieldlstyle = new JDPComboBox(user,"",7);
		fieldlstyle.setEditable(false);
		fieldlstyle.addItem("Plain");
		fieldlstyle.addItem("Bold");

		fieldstyle = new JDPComboBox(user,"",7);
		fieldstyle.setEditable(false);
		fieldstyle.addItem("Plain");
		fieldstyle.addItem("Bold");

		fieldlabelcolor = new JDPComboBox(user,"",10);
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

		fieldtextcolor = new JDPComboBox(user,"",10);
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

		fieldbackcolor = new JDPComboBox(user,"",10);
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

		fieldalignment = new JDPComboBox(user,"",7);
		fieldalignment.setEditable(false);
		fieldalignment.addItem("Left");
		fieldalignment.addItem("Right");
		
		fieldtotal = new JDPComboBox(user,"",5);
		fieldtotal.setEditable(false);
		fieldtotal.addItem("Yes");
		fieldtotal.addItem("No");

		pfromwhereclause = new TextField("(1=1)",30);
		
		// In report mode the total selector comes first on the General tab, matching the report
		// Tab cycle.
		if (moduleParameter.equals("Report")) {
			column.add("Left",new JDPWrapLabel(user,"Total this column:"));
			column.add("Right",fieldtotal);
		}
		
		column.add("Left",new JDPWrapLabel(user,"Column Header Text:"));
		column.add("Right",fieldltext);
		column.add("Left",new JDPWrapLabel(user,"Column Header Style:"));
		column.add("Right",fieldlstyle);
		column.add("Left",new JDPWrapLabel(user,"Column Header Color:"));
		column.add("Right",fieldlabelcolor);
		column.add("Left",new JDPWrapLabel(user,"Column Style:"));
		column.add("Right",fieldstyle);
		
		// The editable selector is left out of report layouts.
		if (!moduleParameter.equals("Report")) {
			column.add("Left",new JDPWrapLabel(user,"Editable:"));
			column.add("Right",fieldeditable);
		}
		
		column.add("Left",new JDPWrapLabel(user,"Column Text Color:"));
		column.add("Right",fieldtextcolor);
		column.add("Left",new JDPWrapLabel(user,"Column Background Color:"));
		column.add("Right",fieldbackcolor);
		column.add("Left",new JDPWrapLabel(user,"Text Alignment:"));
		column.add("Right",fieldalignment);
		column.add("Left",new JDPWrapLabel(user,"SQL Select:"));
		column.add("Right",fieldsql);

		column.add("Left",new JDPWrapLabel(user,"Include in update SQL:"));
		column.add("Right",includeinupdatesql);
		
		// The type names double as cardPanel card names, except JDPComboBox, which maps onto the
		// JDPChoice card.
		fieldtype = new JDPComboBox(user,"",10);
		fieldtype.setEditable(false);
		fieldtype.addItem("TextField");
		fieldtype.addItem("JDPChoice");
		fieldtype.addItem("JDPComboBox");
		fieldtype.addItem("Checkbox");
		fieldtype.addItem("JDPSpinner");
		fieldtype.addItem("JDPDate");
		
		fielddefault = new JDPComboBox(user,"",30);
		fieldeditmask = new JDPComboBox(user,"",30);
		
		checkedvalue = new TextField("Y",5);
		uncheckedvalue = new TextField("N",5);
		
		Container typePadding = new JDPScrollPanel();
		typePadding.add("Left",new JDPWrapLabel(user,"Field Type:"));
		typePadding.add("Right",fieldtype);

		trow.add("North",typePadding);
		
		drow.add("Left",new JDPWrapLabel(user,"Default value:"));
		drow.add("Right",fielddefault);
		dcolumn.add("Left",new JDPWrapLabel(user,"Database value for checked:   "));
		dcolumn.add("Right",checkedvalue);

		dcolumn.add("Left",new JDPWrapLabel(user,"Database value for unchecked:   "));
		dcolumn.add("Right",uncheckedvalue);

		editLabel = new JDPWrapLabel(user,"Edit mask:   ");
		
		// Outside report mode the edit mask sits on the TextField card; in report mode it goes on
		// the General tab, since there is no Field Type tab.
		if (!moduleParameter.equals("Report")) {

			drow.add("Left",editLabel);
			drow.add("Right",fieldeditmask);
			
		}
		
		else if (moduleParameter.equals("Report")) {
			column.add("Left",editLabel);
			column.add("Right",fieldeditmask);
		}
		
		thisChoicePanel = new JDPChoiceLayout( );

		String targetParm = parent;

		// For wizard branches the choice panel's parent gets the suffix ":GS1".
		if (thisBranch.compType.startsWith("JDPWiz"))
			targetParm = parent + ":GS1";

		thisChoicePanel.InitClass(user,p_panel,targetParm);

		// The card names must match fieldtype items, because updateArrays and loadItem show cards
		// by those names.
		cardPanel.add("TextField",drow);
		cardPanel.add("JDPChoice",thisChoicePanel);
		cardPanel.add("Checkbox",dcolumn);
		cardPanel.add("JDPSpinner",new Panel( ));
		cardPanel.add("JDPDate",new Panel( ));
		
		trow.add("Center",new JDPChiselFramePanel(user,"Field Attributes",cardPanel,"North"));
			
		// The row-limit field is shown only outside the designer, when componentName is empty.
		if (componentName.equals("")) {
			padding.add("Left",new JDPWrapLabel(user,"Maximum Table rows to load:"));
			padding.add("Right",maxRows);
		}

		padding.add("Left",new JDPWrapLabel(user,"Special Where Clause:"));
		padding.add("Right",pfromwhereclause);
		
		Container lockingFrame = new Panel();
		lockingFrame.setLayout(new BorderLayout());
		
		Container colPadding = new JDPScrollPanel();
			
		colPadding.add("Left",new JDPWrapLabel(user,"Record Locking Column:"));
		// The locking combo stays empty until loadList fills it with the empty entry and the
		// integer candidates.
		lockingColumn = new JDPComboBox(user,"",15);
		lockingColumn.setEditable(false);
		colPadding.add("Right",lockingColumn);
		
		lockingFrame.add("North",colPadding);
		
		lockingText = new JDPRichText(user);
		lockingText.setText(lockingTextString);
		lockingText.setEditable(false);
		
		lockingFrame.add("Center",lockingText);
		
		lockingrow.add("Center",new JDPChiselFramePanel(user,"Record Locking Settings",lockingFrame,"North"));
		
		// -----------------------------------------------------------------
		// Add buttons to the panel                                        
		// -----------------------------------------------------------------
		
		String []buttonLabels = { "Accept","Select All","Reset" };
		// The labels must match the strings handleEvent compares after trimming.
		int    []buttonIcons  = { 5,7,6 };
		
		JDPButtons buttons = new JDPButtons(user,buttonLabels,buttonIcons,JDPButtons.HORIZONTAL);

		platform.add("South",buttons);

		popuppanel.addComponent(buttons.button[0],"Accept Selections",
		                            "Accept selections and proceed to next screen.");

		popuppanel.addComponent(buttons.button[1],"Select All","Select all the columns to be included in the Grid.");
		popuppanel.addComponent(buttons.button[2],"Reset Selections","Reset selections back to default settings.");

		main.add("Center",platform);

		// -----------------------------------------------------------------
		//  Create empty list in west area of root panel               
		// -----------------------------------------------------------------
		
		columns = new JDPList(user);
		// Checkbox selection with multiple choices lets a row's checkmark stand for the column
		// being active.
		columns.setSelectionsCheckboxes(true);
		columns.allowMultipleSelections(true);
		columns.setMinWidth(160);
		
		Container layout = new Panel( );
		layout.setLayout(new BorderLayout( ));
		layout.add("Center",columns);
		main.add("West",layout);

		// This local Container shadows the columns field for the rest of the method and holds only
		// the "Columns:" header and count label.
		Container columns = new Panel( );
		columns.setLayout(new BorderLayout(4,1));
		columns.add("West",new Label("Columns:",Label.LEFT));

		listCount = new Label("0      ",Label.LEFT);
		Container countlabel = new Panel( );
		countlabel.setLayout(new BorderLayout(4,1));
		countlabel.add("West",listCount);
		countlabel.add("Center",new Label(" ",Label.LEFT));
		
		columns.add("Center",countlabel);

		layout.add("North",columns);
		
		if (!moduleParameter.equals("Report"))
			add("Center",new JDPChiselFramePanel(user,"Grid Column Settings",main,"North"));

		else
			add("Center",new JDPChiselFramePanel(user,"Report Layout Settings",main,"North"));
		
		// Registers this panel so retrieveColumns in other screens can find it by "GridSettings"
		// plus the component name.
		gParmObject = new Vector( );
		gParmObject.addElement(moduleName + componentName);
		gParmObject.addElement(this);
		user.gParm.addElement(gParmObject);
	
		targetPanel.paintAll(targetPanel.getGraphics( ));
	}
}
