import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
  *  
  * The JDPChoiceLayout defines choices that can be used for a JDPList, JDPComboBox or JDPChoice Component.
  * It allows the user to enter text values from the keyboard, or to specify the table and columns 
  * to retrieve the data from, with a pulldown SQL clause and a where clause. <br>
  * It has an Actual component to store a hidden value other than the one displayed.<br><br>
  * There are two possible sources of data, one is a manual entry on the screen, the other is an SQL query on a table.<br>
  * The selections are saved in and restored from the user's save properties.<br>
  * 
  */
public class JDPChoiceLayout extends JDPClassLayout
{

   JDPSelectDSN targetDSN;
   JDPSelectColumns target;
   JDPJagg jaggSQL;
   String moduleParameter;
   JDPSelectTable tableTarget;
   JDPScreenLayout targetScreen;
   JDPLayoutMgr targetLayoutMgr;
   Panel targetPanel;
   JDPPopupMessage popuppanel;
   Panel cardChoicePanel;
   Panel vlPanel;
   JDPComboBox valuesfrom;
   TextField[] textchoicevalue;
   TextField[] actualchoicevalue;
   JDPList tablelist;
   JDPList columntextlist;
   JDPList columnactuallist;
   JDPList columndatatype;
   TextField textchoicesql;
   TextField tablewhereclause;
   Label listCount;
   JDPWrapLabel actualLabel;

   /**
    * Stored state, one row per selection. The screen fields hold only the row named by
    * currentSelection.
    */
   String[] valuesFrom;
   String[][] textChoiceValue;
   String[][] actualChoiceValue;
   String[] tableList;
   String[] columnTextList;
   String[] columnActualList;
   String[] columnDataType;
   String[] textChoiceSql;
   String[] tableWhereClause;
   String tableQualifier;
   String tableOwner;
   String tableName;
   String prevDSNString;
   String prevTableString;
   Vector gParmObject;
   
   int currentSelection=-1;
   /**
    * This is shared by all instances. The text-field arrays and grid rows are sized from it when
    * they are created.
    */
   static int maxChoices = 20;

   String extraName = "";
/******************
*
*      PROCEDURE NAME:	JDPChoiceLayout
*
******************************************************************/
public JDPChoiceLayout ()
{

}
/******************
*
*      PROCEDURE NAME:	updateArrays
*
*      RELATED DOCS:
*	   update the arrays of selections.
******************************************************************/
void updateArrays(int iValuesFrom)
{
   // save the contents in the arrays for the current values
   int i;
   // currentSelection starts at -1, so edits made before loadItem runs, or before the standalone
   // setup in InitClass, are not stored.
   if (iValuesFrom < 0) return;
   for (i = 0; i < maxChoices; i++)
   {
      textChoiceValue[iValuesFrom][i] = textchoicevalue[i].getText();
      actualChoiceValue[iValuesFrom][i] = actualchoicevalue[i].getText();
   }
   valuesFrom[iValuesFrom] = valuesfrom.getSelectedItem();
   tableList[iValuesFrom] = tablelist.getSelectedItem();
   columnTextList[iValuesFrom] = columntextlist.getSelectedItem();
   columnActualList[iValuesFrom] = columnactuallist.getSelectedItem();
   // The datatype list is filled in the same order as the actual-column list, so selecting the
   // same index keeps the stored datatype matched to the stored actual column.
   columndatatype.select(columnactuallist.getSelectedIndex());
   columnDataType[iValuesFrom] = columndatatype.getSelectedItem();
   textChoiceSql[iValuesFrom] = textchoicesql.getText();
   tableWhereClause[iValuesFrom] = tablewhereclause.getText();
   ((CardLayout)cardChoicePanel.getLayout()).show(cardChoicePanel, valuesfrom.getSelectedItem());
   // Every update is saved at once, not only on Accept. The card shown just above follows the
   // pulldown item.
   saveSelections();
}

/******************
*
*      PROCEDURE NAME:	initList
*
*      RELATED DOCS:
*	  instantiate the list objects
******************************************************************/
void initList(int iCount)
{
   // Allocates iCount rows of maxChoices slots each; every cell is null until loadList or
   // restoreSelections fills it.
   textChoiceValue = new String[iCount][maxChoices];
   actualChoiceValue = new String[iCount][maxChoices];
   valuesFrom = new String[iCount];
   tableList = new String[iCount];
   columnTextList = new String[iCount];
   columnActualList = new String[iCount];
   columnDataType = new String[iCount];
   textChoiceSql = new String[iCount];
   tableWhereClause = new String[iCount];
}
/******************
*
*      PROCEDURE NAME:	loadList
*
*      RELATED DOCS:
*	  load default values into the array of selections.
******************************************************************/
void loadList(int iCount)
{
   int j;
   // The argument is a row index. The defaults are the entered-fields source, a single-space table
   // name and the where clause "(1=1)".
   for (j = 0; j < maxChoices; j++)
   {
      textChoiceValue[iCount][j] = "";
      actualChoiceValue[iCount][j] = "";
   }
   valuesFrom[iCount] = "Fields entered here";
   tableList[iCount] = " ";
   columnTextList[iCount] = "";
   columnActualList[iCount] = "";
   columnDataType[iCount] = "";
   textChoiceSql[iCount] = "";
   tableWhereClause[iCount] = "(1=1)";
   
}

/******************
*
*      PROCEDURE NAME:	restoreSelections
*
*      RELATED DOCS:
*	  restore the saved selections into the arrays
******************************************************************/

boolean restoreSelections()
{
   // Get the box to store properties in this module
   // Use from the Previous screen if available, otherwise the current one
   JDPSaveProps saveProps = user.saveProperties;
   if (user.prevProperties != null)saveProps = user.prevProperties;
   
   String strSetting = moduleParameter;
   if (componentName.equals("")) strSetting = "";

   // The key must be built exactly as in saveSelections and removeSelections or the saved values
   // are not found. With moduleParameter cleared by InitClass, componentName "Combo1" and
   // extraName "x" give "JDPChoiceLayoutCombo1x"; with no component name the key is plain
   // "JDPChoiceLayout".
   String databaseEntry = "JDPChoiceLayout" + strSetting + componentName;
   if (!componentName.equals("")) databaseEntry += extraName;

   if (tableList == null) initList(1);
   
   // The arrays are reallocated to the restored row count when only the single-row list exists or
   // the restored data has more rows. Reallocation drops the defaults set by loadList, and any
   // entry that is not restored stays null.
   String[] arrValuesFrom = saveProps.restoreObject(valuesFrom, databaseEntry, "valuesFrom");
   String[][] arrTextChoiceValue = (String[][])saveProps.restoreObject(textChoiceValue, databaseEntry, "textChoiceValue");
   String[][] arrActualChoiceValue = (String[][])saveProps.restoreObject(actualChoiceValue, databaseEntry, "actualChoiceValue");
   String[] arrTableList = saveProps.restoreObject(tableList, databaseEntry, "tableList");
   String[] arrColumnTextList = saveProps.restoreObject(columnTextList, databaseEntry, "columnTextList");
   String[] arrColumnActualList = saveProps.restoreObject(columnActualList, databaseEntry, "columnActualList");
   String[] arrColumnDataType = saveProps.restoreObject(columnDataType, databaseEntry, "columnDataType");
   String[] arrTextChoiceSql = saveProps.restoreObject(textChoiceSql, databaseEntry, "textChoiceSql");
   String[] arrTableWhereClause = saveProps.restoreObject(tableWhereClause, databaseEntry, "tableWhereClause");

   // copy the restored values into the current arrays
   
   if (tableList.length == 1 || valuesFrom.length < arrValuesFrom.length) initList(arrValuesFrom.length);
   
   for (int i = 0; i < arrValuesFrom.length; i++)
   { 
      valuesFrom[i] = arrValuesFrom[i];
      // Every row is copied using the width of the first restored row.
      for (int j = 0; j < arrTextChoiceValue[0].length; j++)
      {
         textChoiceValue[i][j] = arrTextChoiceValue[i][j];
         actualChoiceValue[i][j] = arrActualChoiceValue[i][j];
      }
      tableList[i] = arrTableList[i];
      columnTextList[i] = arrColumnTextList[i];
      columnActualList[i] = arrColumnActualList[i];
      // columnDataType is copied only when the saved entry exists and covers this row; otherwise
      // the current array keeps its value.
      if (arrColumnDataType != null && arrColumnDataType.length > i)
         columnDataType[i] = arrColumnDataType[i];
      textChoiceSql[i] = arrTextChoiceSql[i];
      tableWhereClause[i] = arrTableWhereClause[i];
   }
   
   // set blanks
   for (int i = 0; i < textChoiceValue.length; i++)
   { 
      // Null cells in the choice grids become "" so that loadItem's setText and the blank tests in
      // loadLayoutComponent never see null. The other arrays are not blanked.
      for (int j = 0; j < textChoiceValue[0].length; j++)
      {
         if (textChoiceValue[i][j] == null) textChoiceValue[i][j] ="";
         if (actualChoiceValue[i][j] == null) actualChoiceValue[i][j] ="";
      }
   }
   return true;
}

/******************
*
*      PROCEDURE NAME:	clearFields
*
*      RELATED DOCS:
*	  clear the entry fields and list selections
******************************************************************/
void clearFields()
{
   int i;
   for (i = 0; i < maxChoices; i++)
   {
      textchoicevalue[i].setText("");
      actualchoicevalue[i].setText("");
   }
   valuesfrom.select("Fields entered here");
   
   i = tablelist.getSelectedIndex();
   if (i >= 0) tablelist.deselect(i);
   
   i = columntextlist.getSelectedIndex();
   if (i >= 0) columntextlist.deselect(i);
   
   i = columnactuallist.getSelectedIndex();
   if (i >= 0) columnactuallist.deselect(i);
   
   // i still holds columnactuallist's selected index here; the datatype list runs parallel to it.
   if (i >= 0) columndatatype.deselect(i);
   
   textchoicesql.setText("(1=1)");
   tablewhereclause.setText("(1=1)");
   columntextlist.clear();
   columnactuallist.clear();
   columndatatype.clear();
   
   ((CardLayout)cardChoicePanel.getLayout()).show(cardChoicePanel, valuesfrom.getSelectedItem());
   
}
/******************
*
*      PROCEDURE NAME:	loadLayoutComponent
*
*      RELATED DOCS:
*	  Load into the layout component: JDPChoice, JDPList or JDPComboBox,
*   either from the entered text values or from the selected database table.
******************************************************************/
void loadLayoutComponent()
{
   if (targetDSN == null) return;

   // Entered values are used when there is no datasource, no table is selected, or the pulldown
   // says "Fields entered here". Otherwise the component fills itself by a query.
   if (targetDSN.datasource.getText().equals("") 
   || tablelist.getSelectedIndex() < 0
   || valuesfrom.getSelectedItem().equals("Fields entered here"))
   {
      // Use text values if no table selected or values from "fields entered here"
      String[] arrTextValues = new String[maxChoices];
      // Both arrays always have maxChoices entries, blank ones included.
      String[] arrActualValues = new String[maxChoices];
      boolean bDataEntered = false;
      for (int j = 0; j < maxChoices; j++)
      {
         arrTextValues[j] = textchoicevalue[j].getText();
         arrActualValues[j] = actualchoicevalue[j].getText();
         if (!arrTextValues[j].equals("") || !arrActualValues[j].equals("")) bDataEntered = true;
      }
      // An all-blank grid leaves the target component unchanged.
      if (bDataEntered)
      {
         if (thisBranch.thisObject instanceof JDPChoice)
            ((JDPChoice)thisBranch.thisObject).loadChoice(arrTextValues, arrActualValues);
         else
            if (thisBranch.thisObject instanceof JDPComboBox)
               ((JDPComboBox)thisBranch.thisObject).loadChoice(arrTextValues); 
            else
         if (thisBranch.thisObject instanceof JDPList)
            ((JDPList)thisBranch.thisObject).loadList(arrTextValues, arrActualValues);
      }
   }
   else
   {   // there is a table defined. Use the database
      // The DSN screen's connection settings are applied before the component runs its own query.
      jaggSQL.loadSettings(targetDSN);
      
      if (thisBranch.thisObject instanceof JDPChoice)
         ((JDPChoice)thisBranch.thisObject).loadChoice(user, 
            jaggSQL, textchoicesql.getText(), columnactuallist.getSelectedItem(), 
            tablelist.getSelectedItem(), tablewhereclause.getText());
      else
      if (thisBranch.thisObject instanceof JDPComboBox)
         ((JDPComboBox)thisBranch.thisObject).loadChoice(user, 
            jaggSQL, textchoicesql.getText(), 
            tablelist.getSelectedItem(), tablewhereclause.getText());
         else
      if (thisBranch.thisObject instanceof JDPList)
         ((JDPList)thisBranch.thisObject).loadList(user, 
            jaggSQL, textchoicesql.getText(), columnactuallist.getSelectedItem(), 
            tablelist.getSelectedItem(), tablewhereclause.getText());

   }

   // Regenerating the source and redrawing is skipped while a project is loading.
   if (targetLayoutMgr != null && !targetLayoutMgr.projectLoading)
   {
      targetLayoutMgr.gSource.constructMethod(thisBranch, "Main");
      targetLayoutMgr.setButton("Layout");
      targetLayoutMgr.reDraw();
   }

}

/******************
*
*      PROCEDURE NAME:	loadTableList
*
*      RELATED DOCS:
*	loads all tables into the Tablelist
******************************************************************/
void loadTableList()
{
   if (tableTarget == null) return;
   tablelist.clear();
   for (int i = 0; i < tableTarget.tables.countItems(); i++)
   { 
          tablelist.addItem(tableTarget.tables.getItem(i), 1); 
   }
   // Saved selections are re-read into the arrays after the list is rebuilt; the screen fields
   // change only when loadItem runs.
   restoreSelections();
}
/******************
*
*      PROCEDURE NAME:	loadTables
*
*      RELATED DOCS:
*	  load the tables and table types into the list
******************************************************************/
void loadTables()
{
   // get the table names

   // following prevents repeated runs for same DSN
   String gpDSNString = targetDSN.datasource.getText().trim() + targetDSN.userid.getText()
      + targetDSN.password.getText();
   // The key joins datasource, user id and password, so changing any of them reloads the list. The
   // same key returns at once and leaves tablelist as it is.
   if (prevDSNString != null && gpDSNString.equals(prevDSNString))
      return;
   prevDSNString = gpDSNString;
   
   int i = 0;
   String strRow = "";
   
   String strSep = jaggSQL.getSEP();
   String s = "";
   
   tablelist.clear();

   // With no datasource there is nothing to list, so the tab panel steps back to the previous tab.
   if (targetDSN.datasource.getText().compareTo("") == 0)
   {
      JDPTabSelectPanel tabs = JDPUtils.getTabPanel(this);
      if (tabs != null) tabs.loadPrevTab();
      return;
   }

   if (isShowing()) user.mainmsg.setStatusMsg("Loading Table definitions, please wait...", 0);


   jaggSQL.loadSettings(targetDSN);
   
   jaggSQL.setFCTN("SQLTables");
   // Raises the row limit from the 1000 set in InitClass so that large catalogs are listed in
   // full.
   jaggSQL.setMRW("100000");

   String[] tableTypes = {"TABLE","VIEW"};
   int countTables = 0;
   // run through both TABLE and VIEW
   for (int iType = 0; iType < tableTypes.length; iType++)
   { 
      // One SQLTables call is made per type. The type goes in the fourth ";"-separated position,
      // and the first three are left empty.
      jaggSQL.setFCTNP(";;;" + tableTypes[iType] + ";");
      Vector resultSet = new Vector();
      // A failed connection stops both passes and steps back a tab; tablelist keeps whatever an
      // earlier pass added.
      if (jaggSQL.execSQL(s, resultSet) == -1)
      {
         user.mainmsg.setStatusMsg("Could not connect to datasource. Please check the Connect String.", 20);
         prevDSNString = null;
         JDPTabSelectPanel tabs = JDPUtils.getTabPanel(this);
         if (tabs != null) tabs.loadPrevTab();
         return;
      }
   
      if (user.DEBUG) System.out.println("JDPSelectTable/loadList COL: " + Integer.toString(jaggSQL.getColumnCount()));
      int iColCount = jaggSQL.getColumnCount();
   
      int iRowCount = jaggSQL.getRowCount();
      for (i = 0; i < iRowCount; i++)
      {
         strRow = (String)resultSet.elementAt(i);
         if (strRow == null) continue;
         if (strRow.trim().compareTo("") == 0) continue;
         StringTokenizer st = new StringTokenizer(strRow, strSep);
   
         // Each row is read by position: qualifier, owner, name, then type.
         tableQualifier = st.nextToken().trim();
         tableOwner = st.nextToken().trim();
         tableName = st.nextToken().trim();
         String strTableType = "";
   
         String tName = "";
         // With an owner, the entry becomes "owner.name", e.g. "dbo.Orders"; setColumnLists strips
         // this prefix again.
         if (tableOwner.length() > 0)
            tName = tableOwner + "." + tableName;
         else
            tName = tableName;
   
         strTableType = st.nextToken().trim();
         if (strTableType.equals("TABLE") || strTableType.equals("VIEW"))
         { 
            tablelist.addItem(tName, 1);
            countTables++;
         }
      }
   }

   user.mainmsg.clearStatusMsg();
   
}

/******************
*
*      PROCEDURE NAME:	setDisplayType
*
*      RELATED DOCS:
*	  show or hide the fields that apply to the component type
******************************************************************/
void setDisplayType(String strComp)
{
   // A combo box takes only display values, so the actual column and actual fields are hidden.
   // RadioButtons hide the source pulldown line instead.
   if (strComp.equals("JDPComboBox"))
   {
      columnactuallist.hide();
      actualLabel.hide();
      for (int i = 0; i < actualchoicevalue.length; i++)
        actualchoicevalue[i].hide(); 
      vlPanel.show();
   }
   else
   if (strComp.equals("RadioButtons"))
   {
      columnactuallist.show();
      actualLabel.show();
      for (int i = 0; i < actualchoicevalue.length; i++)
        actualchoicevalue[i].show();
      vlPanel.hide();
   }
   else  // all other component types
   {
      columnactuallist.show();
      actualLabel.show();
      for (int i = 0; i < actualchoicevalue.length; i++)
        actualchoicevalue[i].show();
      vlPanel.show();
   }
}

/******************
*
*      PROCEDURE NAME:	saveSelections
*
*      RELATED DOCS:
*	Save the component selections. Called from updateArrays and on Accept
******************************************************************/
boolean saveSelections()
{
   // Save the last selections
   JDPSaveProps saveProps = user.saveProperties;
   String strSetting = moduleParameter;
   if (componentName.equals("")) strSetting = "";
   String databaseEntry = "JDPChoiceLayout" + strSetting + componentName;

   if (!componentName.equals("")) databaseEntry += extraName;

   // Each array is saved under its own name within the key, and restoreSelections and
   // removeSelections use the same names.
   saveProps.saveObject(valuesFrom, databaseEntry, "valuesFrom");
   saveProps.saveObject(textChoiceValue, databaseEntry, "textChoiceValue");
   saveProps.saveObject(actualChoiceValue, databaseEntry, "actualChoiceValue");
   saveProps.saveObject(tableList, databaseEntry, "tableList");
   saveProps.saveObject(columnTextList, databaseEntry, "columnTextList");
   saveProps.saveObject(columnActualList, databaseEntry, "columnActualList");
   saveProps.saveObject(columnDataType, databaseEntry, "columnDataType");
   saveProps.saveObject(textChoiceSql, databaseEntry, "textChoiceSql");
   saveProps.saveObject(tableWhereClause, databaseEntry, "tableWhereClause");

   return true;
   
}
/******************
*
*      PROCEDURE NAME:	refresh
*
*      RELATED DOCS:
*	  reload the tables and the saved selections into the screen
******************************************************************/
void refresh()
{
   clearFields();

   currentSelection = 0;

   // Resolve targetDSN and the other targets first, because loadTables reads targetDSN without a
   // null check.
   retrieveColumns();
 
   // Row 0 gets defaults so that it is complete when nothing was saved; restoreSelections then
   // overwrites it.
   if (tableList == null) initList(1);
   loadList(currentSelection);
   // Tables must be listed before loadItem, which selects the saved table by matching its name in
   // tablelist.
   loadTables();

   restoreSelections();
   
   // Pushes row 0 into the screen fields and sets currentSelection to 0.
   loadItem(currentSelection);

   if (thisBranch != null)  setDisplayType(thisBranch.compType);
}

/******************
*
*      PROCEDURE NAME:	retrieveColumns
*
*      RELATED DOCS:
*	  	      retrieve the components from the gParm Vector
******************************************************************/
void retrieveColumns()
{
   int k;
   // Entries in user.gParm are Vectors whose first element is a name suffixed with componentName,
   // so each component finds only its own screens. The target object is at index 1, except for
   // SelectDSN, where it is at index 3.
   for (k = 0; k < user.gParm.size(); k++)
   {
      if (user.gParm.elementAt(k) instanceof Vector)
      {
         Vector v = (Vector)user.gParm.elementAt(k);
         if (((String)v.elementAt(0)).compareTo("SelectDSN" + componentName) == 0)
         {
            targetDSN = (JDPSelectDSN)v.elementAt(3);
         }
         
         if (((String)v.elementAt(0)).compareTo("SelectColumns" + componentName) == 0)
            target = (JDPSelectColumns)v.elementAt(1);
         if (((String)v.elementAt(0)).compareTo("SelectTable" + componentName) == 0)
            tableTarget = (JDPSelectTable)v.elementAt(1);
         if (((String)v.elementAt(0)).compareTo("ScreenLayout" + componentName) == 0)
            targetScreen = (JDPScreenLayout)v.elementAt(1);
      }
      if (user.gParm.elementAt(k) instanceof JDPLayoutMgr)
      {
        // A layout manager is taken only when editing a component, so standalone mode never
        // regenerates source.
        if (!componentName.equals(""))
        targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(k);
      }
   }

}

/******************
*
*      PROCEDURE NAME:	handleEvent
*
*      RELATED DOCS:
*	  
******************************************************************/
public boolean handleEvent(Event evt)
{
   int i;
   switch (evt.id)
   {
      // Shown by its tab: the tables of the data source, which may have changed, and the
      // choices saved (each update is saved at once).
      case Event.WINDOW_EXPOSE:
         refresh();
         return true;

      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
      {
         // Mouse movement goes to the popup help; returning false lets normal handling continue.
         popuppanel.postEvent(evt);
         return false;
      }
      case Event.KEY_PRESS:
      {
         // Tab is consumed in both modes, so focus never moves by the default tab order.
         if (evt.key == '\t')
         {
            if (valuesfrom.getSelectedItem().compareTo("Fields entered here") == 0)
            {
               if (evt.target.equals(valuesfrom)) // tab from the pulldown, go to the first text field
               { 
                  user.u.cursor(textchoicevalue[0]);
                  return true;
               }
               // In entry mode the order is text i, actual i, then text i+1. Tab from the last
               // actual field goes back to the pulldown.
               for (i = 0; i < maxChoices; i++)
               {
                  if (evt.target.equals(textchoicevalue[i]))
                  { 
                     user.u.cursor(actualchoicevalue[i]);
                     return true;
                  }
                  if (evt.target.equals(actualchoicevalue[i]) && i + 1 < maxChoices)
                  { 
                     user.u.cursor(textchoicevalue[i + 1]);
                     return true;
                  }
               }
               if (evt.target.equals(textchoicevalue[maxChoices - 1]))
               {
                  user.u.cursor(actualchoicevalue[maxChoices - 1]);
                  return true;
               }
               // tab from the last actual field, back to the pulldown
               if (evt.target.equals(actualchoicevalue[maxChoices - 1]))
               {
                  user.u.cursor(valuesfrom);
                  return true;
               }
            }
            return true;
         }
         return false;
      }
      case Event.LIST_SELECT:
      {
         if (evt.target instanceof JDPList)
         {
            if (evt.target.equals(tablelist))
            {
               // A newly selected table loads its columns before updateArrays stores the row.
               setColumnLists();
            }

            if (evt.target.equals(columntextlist))
            {
               // Choosing a pulldown column copies its name into the SQL clause field and into the
               // stored row.
               textchoicesql.setText(columntextlist.getSelectedItem());
               textChoiceSql[currentSelection] = columntextlist.getSelectedItem();
            }


            updateArrays(currentSelection);
            return true;
         }
         return false;
      }
      case Event.ACTION_EVENT:
      {
         if (evt.target instanceof Button)
         {                                      
            // Row 0 is stored and saved; the target component is loaded only in layout-manager
            // mode.
            if (evt.arg.equals("Accept"))
            {
               updateArrays(0); // get the current values
               saveSelections();
               if (!componentName.equals("")) loadLayoutComponent();
            }
            // Returning false passes the button event on to the container.
            return false;
         }
         if (evt.target instanceof JDPComboBox)
         {
            // A source change in the pulldown stores the row, which also switches the visible
            // card.
            updateArrays(currentSelection);
            return false;
         }
         return true;
      }
      default:
         return false;
   }

}

/******************
*
*      PROCEDURE NAME:	setColumnLists
*
*      RELATED DOCS:
*	  load the columns of the selected table into the column lists
******************************************************************/
void setColumnLists()
{
   // nothing to do when the column selector has no table
      if (target != null && target.tableIndex < 0) return;
      
      String s = "";
      String strSep = "";
      String strRow = "";
      // The owner prefix added by loadTables is stripped before the SQLColumns parameter is built,
      // so "dbo.Orders" gives ";;Orders;;". If a dot remains, "a.b.c" becomes "b.c" and then
      // ";b;c;;".
      String wfTemp = tablelist.getSelectedItem();
      int wfI = wfTemp.indexOf(".");
      if (wfI  >= 0) wfTemp = wfTemp.substring(wfI + 1);
      
      String gpTableString = ";;" + wfTemp + ";;";
      int gi = wfTemp.indexOf(".");
      if (gi  >= 0)
      gpTableString = ";" + wfTemp.substring(0,gi) + ";"
         + wfTemp.substring(gi + 1) + ";;";
         
      // Columns come from the table selector's DSN when there is one, so they match the tables it
      // listed.
      if (tableTarget != null)
         jaggSQL.loadSettings(tableTarget.targetDSN);
      else
         jaggSQL.loadSettings(targetDSN);
      
  
      
      // The lists are current only if the table is the same and the column list is not empty; an
      // empty list forces a reload even for the same table.
      if (prevTableString != null && gpTableString.equals(prevTableString)
          && columntextlist.countItems() > 0)
            return;
      
      prevTableString = gpTableString;
      
      int i = 0;

      // return the set of fields from the result set Vector
      strSep = jaggSQL.getSEP();

      Vector vRS = new Vector();
      s = "";
      if (tablelist.getSelectedItem().compareTo("") == 0)
      {
         // The message is shown only when running standalone.
         if (componentName.equals(""))
           user.mainmsg.setStatusMsg("You must first select a table.",5);
         return;
      }

      // The three lists are cleared and filled together, one item each per row, so an index in one
      // names the same column in the others. loadItem, clearFields and updateArrays rely on this.
      columntextlist.clear();
      columnactuallist.clear();
      columndatatype.clear();

      user.mainmsg.setStatusMsg("Accessing database...", 0);
      
      jaggSQL.setFCTN("SQLColumns");
      jaggSQL.setFCTNP(gpTableString);

      int rc = jaggSQL.execSQL(s, vRS);
      // The function and its parameter are reset right away so they do not carry over to later
      // calls on the shared jaggSQL.
      jaggSQL.setFCTN("");
      jaggSQL.setFCTNP("");
      if (rc == -1)
      {
         user.u.setSqlMessage(jaggSQL, s);
         return;
      }

      if (user.DEBUG) System.out.println("JDPSelectColumns/loadList COL: " + Integer.toString(jaggSQL.getColumnCount()));

      int iRowCount = jaggSQL.getRowCount();
      for (i = 0; i < iRowCount; i++)
      {
         strRow = (String)vRS.elementAt(i);

         if (strRow == null) continue;    // skip blank rows
         if (strRow.trim().compareTo("") == 0) continue;
         StringTokenizer st = new StringTokenizer(strRow);

         String tableQualifier = st.nextToken(strSep).trim();
         String tableOwner = st.nextToken(strSep).trim();
         String tableName = st.nextToken(strSep).trim();
         // Only the column name and datatype are kept; the remaining fields are read just to walk
         // the row.
         String strColumnName = st.nextToken(strSep).trim();
         columntextlist.addItem(strColumnName, 8);
         columnactuallist.addItem(strColumnName, 8);

         String strColumnDataType = st.nextToken(strSep).trim();

         // save the datatype
         columndatatype.addItem(strColumnDataType);

         String strDataSize = st.nextToken(strSep).trim();
         String strDateStamp = st.nextToken(strSep).trim();
         String strColumnSize = st.nextToken(strSep).trim();
         String strTableRemark = st.nextToken(strSep).trim();
         String strKeyType = st.nextToken(strSep).trim();
         String strOptions = st.nextToken(strSep).trim();
         String strOptionValues = st.nextToken(strSep).trim();
      }
      user.mainmsg.clearStatusMsg();

}

/******************
*
*      PROCEDURE NAME:	removeSelections
*
*      RELATED DOCS:
*	  remove the saved selections
******************************************************************/

boolean removeSelections()
{
   // remove the last selections
   JDPSaveProps saveProps = user.saveProperties;
   String strSetting = moduleParameter;
   if (componentName.equals(""))  strSetting = "";   
   String databaseEntry = "JDPChoiceLayout" + strSetting + componentName;
   if (!componentName.equals("")) databaseEntry += extraName;

   saveProps.removeObject(valuesFrom, databaseEntry, "valuesFrom");
   saveProps.removeObject(textChoiceValue, databaseEntry, "textChoiceValue");
   saveProps.removeObject(actualChoiceValue, databaseEntry, "actualChoiceValue");
   saveProps.removeObject(tableList, databaseEntry, "tableList");
   saveProps.removeObject(columnTextList, databaseEntry, "columnTextList");
   saveProps.removeObject(columnActualList, databaseEntry, "columnActualList");
   saveProps.removeObject(columnDataType, databaseEntry, "columnDataType");
   saveProps.removeObject(textChoiceSql, databaseEntry, "textChoiceSql");
   saveProps.removeObject(tableWhereClause, databaseEntry, "tableWhereClause");
   
   return true;
   
}


/******************
*
*      PROCEDURE NAME:	loadItem
*
*      RELATED DOCS:
*	  load the stored selection into the screen fields
******************************************************************/
void loadItem(int reqItem)
{
   int i;
   for (i = 0; i < maxChoices; i++)
   {
      textchoicevalue[i].setText(textChoiceValue[reqItem][i]);
      actualchoicevalue[i].setText(actualChoiceValue[reqItem][i]);
   }
   valuesfrom.select(valuesFrom[reqItem]);
   // match the lists
   for (int z = 0; z < tablelist.countItems(); z++)
   {
      // A matching table is selected and its columns are loaded, so the column loop below has
      // items to match.
      if (tableList[reqItem] != null && tablelist.getItem(z).compareTo(tableList[reqItem]) == 0)
      { 
         tablelist.select(z);
         tablelist.makeVisible(z);
         setColumnLists();
      }
   }
   
   // match the lists for each column.
   for (int z = 0; z < columntextlist.countItems(); z++)
   {
      // One index runs over all three column lists, which setColumnLists fills in step.
      if (columnTextList[reqItem] != null && columntextlist.getItem(z).compareTo(columnTextList[reqItem]) == 0)
      { 
            columntextlist.select(z);
            columntextlist.makeVisible(z);
      }
      if (columnActualList[reqItem] != null && columnactuallist.getItem(z).compareTo(columnActualList[reqItem]) == 0)
      { 
            columnactuallist.select(z);
            columnactuallist.makeVisible(z);
            columndatatype.select(z);
      }
   }
   
   textchoicesql.setText(textChoiceSql[reqItem]);
   tablewhereclause.setText(tableWhereClause[reqItem]);
   ((CardLayout)cardChoicePanel.getLayout()).show(cardChoicePanel, valuesfrom.getSelectedItem());
   // From here on, updateArrays and the list handlers write into this row.
   currentSelection = reqItem;
}

/******************
*
*      PROCEDURE NAME:	InitClass
*
*      RELATED DOCS:
*	  build the screen
******************************************************************/
public void InitClass (JDPUser user, Panel targetPanel, String moduleParameter)
{
   this.user = user;
   this.targetPanel = targetPanel;
   this.moduleParameter = moduleParameter;
   
   moduleName = "ChoiceLayout";
   if (moduleParameter.startsWith("JDPLayoutMgr:"))
   { 
      // The prefix "JDPLayoutMgr:" is 13 characters. What follows is the component name,
      // optionally followed by ":" and an extra name. For example, "JDPLayoutMgr:Combo1:x" gives
      // componentName "Combo1" and extraName "x".
      componentName = moduleParameter.substring(13);
      // get the component and extra names from the componentname
      int j = componentName.indexOf(":");
      if (j >= 0)
      {
         extraName = componentName.substring(j + 1);
         componentName = componentName.substring(0, j);
      }
      // With the parameter cleared, the property key depends only on componentName and extraName
      // in layout-manager mode.
      this.moduleParameter = "";  // clear the parameter
      initList(1);             // create a list of 1
   }

   jaggSQL = new JDPJagg(user.jaggPath);              // create a new Jagg class to communicate with database
   // This is the row limit for this instance's queries; loadTables raises it for table listing.
   jaggSQL.setMRW("1000");
   jaggSQL.loadSettings(user);


   setLayout(new BorderLayout());
   setFont(user.plainFont);
   
   // define the Popup Help Message
   popuppanel = new JDPPopupMessage(user, targetPanel);
   targetPanel.add(popuppanel);

   
   // Create the Panels and Scrolls
   // Main Scroll

   JDPScrollPanel choiceScroll = new JDPScrollPanel();

   // Main Panel holds Choices and List Boxes
   cardChoicePanel = new Panel();
   // The card names equal the two pulldown items, so show(getSelectedItem()) picks the matching
   // card. Renaming one means renaming the other and the literal checks.
   cardChoicePanel.setLayout(new CardLayout());
   
   JDPScrollPanel fromvaluesScroll  = new JDPScrollPanel();        // for text entry
   
   // Values From is at the top, its the initial choice
   valuesfrom = new JDPComboBox(user, "", 20);
   valuesfrom.setEditable(false);
   valuesfrom.addItem("Fields entered here");
   valuesfrom.addItem("Database table/columns");
   
   // put this on its own line so we can hide it
   vlPanel = new Panel();
   vlPanel.setLayout(new JDPLineLayout(1));
   vlPanel.add("Left", new JDPWrapLabel(user, "Values come from:"));
   vlPanel.add("Left", valuesfrom);
   choiceScroll.add("Left", vlPanel);
   
   // this holds the title
   fromvaluesScroll.add("Left", new JDPWrapLabel(user, "Text/Actual:"));  
   
   textchoicevalue = new TextField[maxChoices];   // holds text choice names
   actualchoicevalue = new TextField[maxChoices]; // holds actual choice values
   Panel[] panelValues = new Panel[maxChoices];
   
   for (int i = 0; i < maxChoices; i++)
   {
      if (i > 0)
         fromvaluesScroll.add("Left", new Panel());   // formfeed
      textchoicevalue[i] = new TextField("", 15);   // holds text choice names
      actualchoicevalue[i] = new TextField("", 10); // holds actual choice values
      // combine these in a panel
      panelValues[i] = new Panel();
      panelValues[i].setLayout(new JDPLineLayout(1));
      panelValues[i].add("Left", textchoicevalue[i]);
      panelValues[i].add("Left", actualchoicevalue[i]);
      fromvaluesScroll.add("Right", panelValues[i]);
   }

   // Values for tables - each item has a set of choices
   tablelist = new JDPList(user); // Table holding the list of tables from which to pull columns
   tablelist.setMinHeight(84);
   tablelist.setMinWidth(110);
   columntextlist = new JDPList(user); // displayed on screen
   columntextlist.setMinHeight(84);
   columntextlist.setMinWidth(110);
   columnactuallist = new JDPList(user);               // actual value stored
   columnactuallist.setMinHeight(84);
   columnactuallist.setMinWidth(110);
   columndatatype = new JDPList(user);             // Type of data

   Panel tableListPanel = new Panel();
   tableListPanel.setLayout(new BorderLayout());
   tableListPanel.add("Center", tablelist);
   tableListPanel.add("North", new JDPWrapLabel(user, "Table:"));
   Panel columnTextListPanel = new Panel();
   columnTextListPanel.setLayout(new BorderLayout());
   columnTextListPanel.add("Center", columntextlist);
   columnTextListPanel.add("North", new JDPWrapLabel(user, "Pulldown:"));
   Panel columnActualListPanel = new Panel();
   columnActualListPanel.setLayout(new BorderLayout());
   columnActualListPanel.add("Center", columnactuallist);
   actualLabel = new JDPWrapLabel(user, "Actual:");
   columnActualListPanel.add("North", actualLabel);
   // create a 3 column line and then add the 3 panels
   Panel listPanel = new Panel();
   listPanel.setLayout(new JDPLineLayout(1));
   listPanel.add("Left", tableListPanel);
   listPanel.add("Left", columnTextListPanel);
   listPanel.add("Left", columnActualListPanel);

   // add Table and column lists to the card panel for selection
   JDPScrollPanel tableScroll = new JDPScrollPanel();
   tablewhereclause = new TextField("(1=1)", 25);
   tableScroll.add("Left", listPanel);
   
   // add the where clause - fields to contain the clause
   JDPScrollPanel tableWherePanel = new JDPScrollPanel();
   textchoicesql = new TextField("", 25);
   tableWherePanel.add("Left", new JDPWrapLabel(user, "Pulldown SQL Clause:"));
   tableWherePanel.add("Right", textchoicesql);
   tableWherePanel.add("Left", new JDPWrapLabel(user, "Special Where Clause:"));
   tableWherePanel.add("Right", tablewhereclause);
   tableScroll.add("Left", tableWherePanel);

   
   // now add the 2 scrolls as cards
   cardChoicePanel.add("Fields entered here", fromvaluesScroll);
   cardChoicePanel.add("Database table/columns", tableScroll);

   // now add to the main scroll
   choiceScroll.add("Left", cardChoicePanel);

   retrieveColumns();

   // without a table selector, run as standalone with its own buttons
   if (tableTarget == null)
   {
      // Registers under moduleName plus componentName so that other screens can find this one in
      // gParm.
      gParmObject = new Vector();
      gParmObject.addElement(moduleName + componentName);
      gParmObject.addElement(this);
      user.gParm.addElement(gParmObject);
      // Now handle as standalone
      String[] buttonNames = {"Accept", "Reset"};
      int[] buttonEvents = {5, 6};
      JDPButtons tableButtons = new JDPButtons(user, buttonNames, buttonEvents, JDPButtons.HORIZONTAL);
      // table Frame contains the table selection scroll and related buttons
      Panel tableFrame = new Panel();
      tableFrame.setLayout(new BorderLayout());
      tableFrame.add("Center", choiceScroll);
      tableFrame.add("South", tableButtons);
      popuppanel.addComponent(tableButtons.button[0], "Accept Selections", "Accept selections and proceed to next screen");
      popuppanel.addComponent(tableButtons.button[1], "Reset Selections", "Reset selections back to default settings");

      // Standalone mode starts at row 0. In layout-manager mode currentSelection stays -1 until
      // loadItem runs.
      currentSelection = 0;
      add("Center", new JDPChiselFramePanel(user, "Define the choice entries", tableFrame, "North"));
      
   }
   else
   add("Center", choiceScroll);
      
   Graphics g = targetPanel.getGraphics();
   targetPanel.paintAll(g);   
}
}
