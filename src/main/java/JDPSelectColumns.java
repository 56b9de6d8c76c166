/*
 * Builds a panel that lists the columns of a chosen table and of any joined tables, shows each
 * column's metadata, and lets the user choose the columns and the unique key used for selects and
 * updates. It finds the DSN and table panels through the shared user.gParm registry, matched by
 * name plus componentName. It copies their column metadata into parallel arrays whose positions
 * match the columns list, then asks the database for the primary key to preselect key columns.
 * After each reload, saved choices are merged back from the property store, and saveArrays and
 * setNewArrayElement reorder the arrays to match. Accepting copies the update key into the select
 * key, validates, refreshes the dependent layout panels registered under the same componentName,
 * saves, and moves to the next tab.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Registers itself in user.gParm under "SelectColumns" plus componentName during InitClass.
 * refresh is the entry point that rebuilds the lists from the table panel and reapplies saved
 * choices.
 */
public class JDPSelectColumns extends JDPClassLayout
{

   JDPSelectDSN targetDSN;
   JDPSelectTable target;
   JDPPopupMessage popuppanel;
   JDPDragItem dragPanel;
   /**
    * Selected index in the table panel's tables list. retrieveTable resets it to -1, and loadList
    * and loadKeys stop early while it stays -1.
    */
   int tableIndex = -1;
   /**
    * Column labels. They are bare for a single table, or prefixed with a table alias ("a." for the
    * primary table) when joined tables are selected. Its positions line up with the column arrays
    * below.
    */
   JDPList columns;
   /**
    * Select key list. loadList fills it with primary-table columns only, and Accept rebuilds it as
    * a copy of keysUpdate, selections included.
    */
   JDPList keys;
   /**
    * Update key list. After loadList it holds the same entries as keys, and loadKeys preselects
    * the database's primary key columns in it.
    */
   JDPList keysUpdate;
   TextField table;
   TextField columnname;
   TextField datatype;
   TextField typename;
   TextField precision;
   TextField length;
   TextField scale;
   TextField radix;
   TextField nullable;
   TextField remarks;
   JDPChoice useRemarks;
   // storage for arrays
   String tableQualifier[ ];
   /**
    * Parallel arrays indexed like the columns list: entry n describes the column at position n of
    * columns. loadList sizes them to the exact number of columns found.
    */
   String tableOwner[ ];
   String tableName[ ];
   String columnName[ ];
   int columnDatatype[ ];
   String columnTypename[ ];
   String columnPrecision[ ];
   String columnLength[ ];
   String columnScale[ ];
   String columnRadix[ ];
   String columnNullable[ ];
   String columnRemarks[ ];
   /**
    * Set only for primary-table columns whose type name contains IDENTITY or COUNTER in any case.
    * Every other entry stays false.
    */
   boolean columnIsIdentity[ ];
   /**
    * Column labels as they were when saveArrays ran. setNewArrayElement searches them to find an
    * entry's old position.
    */
   String saveColumns[ ];
   /**
    * Previous column arrays kept by saveArrays. These are the same array objects, not copies, so
    * setNewArrayElement can move entries into their new positions.
    */
   String savetableQualifier[ ];
   String savetableOwner[ ];
   String savetableName[ ];
   String savecolumnName[ ];
   int savecolumnDatatype[ ];
   String savecolumnTypename[ ];
   String savecolumnPrecision[ ];
   String savecolumnLength[ ];
   String savecolumnScale[ ];
   String savecolumnRadix[ ];
   String savecolumnNullable[ ];
   String savecolumnRemarks[ ];
   boolean savecolumnIsIdentity[ ];
   /**
    * Registry entry added to user.gParm: element 0 is the lookup name, element 1 is this panel.
    */
   Vector gParmObject;
   JDPTabSelectPanel tabPanel;

   public JDPSelectColumns( )
   {
   }
   
   /**
    * Checks that at least one column, one select key and one update key are chosen. It reports the
    * first missing one on the status line when shown and returns false without refreshing
    * anything. The missing-columns message appears only when componentName is empty. On success it
    * refreshes each layout panel registered in user.gParm under one of the listed names plus this
    * componentName.
    */
   boolean setNewColumns( )
   {
      if( columns.getSelectedIndexes().length < 1 )
      {
         if( componentName.equals( "" ) && isShowing() )
            user.mainmsg.setStatusMsg( "You have not selected any columns.", 10 );
         return false;
      }
      
      if( keys.getSelectedIndexes().length < 1 )
      {
         if( isShowing() )
            user.mainmsg.setStatusMsg( "You must select a key for selecting rows from this table.", 10 );
         return false;
      }
      
      if( keysUpdate.getSelectedIndexes().length < 1 )
      {
         if( isShowing() )
            user.mainmsg.setStatusMsg( "You must select a unique key for performing updates on this table.", 10 );
         return false;
      }
      
      // First pass covers the search, list, screen settings, grid, email and alpha layouts. A name
      // matches only when exactly equal, so panels with another componentName are left alone.
      for( int i = 0; i < user.gParm.size(); i++ )
         if( user.gParm.elementAt(i) instanceof Vector )
         {
            Vector gParmCheck = (Vector)user.gParm.elementAt(i);
            if( ((String)gParmCheck.elementAt(0)).compareTo( "SearchLayout" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "ListLayout" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "ScreenSettings" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "GridSettings" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "EmailLayout" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "AlphaLayout" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
         }

      // Second pass starts only after the first has finished. Screen layout, report and chart
      // definitions are therefore refreshed after every first-pass panel.
      for( int i = 0; i < user.gParm.size(); i++ )
         if( user.gParm.elementAt(i) instanceof Vector )
         {
               Vector gParmCheck = (Vector)user.gParm.elementAt(i);
            if( ((String)gParmCheck.elementAt(0)).compareTo( "ScreenLayout" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "SelectReportDef" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
            if( ((String)gParmCheck.elementAt(0)).compareTo( "SelectChartDef" + this.componentName ) == 0 )
               ((JDPClassLayout)gParmCheck.elementAt(1)).refresh();
         }

      if( isShowing() )
         user.mainmsg.setStatusMsg("Selections accepted.", 5 );
      
      return true;
   }
   
   /**
    * Empties all three lists. The column arrays keep their contents until loadList reallocates
    * them.
    */
   void clearList( )
   {
      columns.clear();
      keys.clear();
      keysUpdate.clear();
   }
   
   /**
    * Rebuilds the lists and arrays from the table panel: first the columns of the table selected
    * in target.tables, then those of each table selected in target.stables. With no table chosen
    * it switches to the Select Table tab instead. Every column is preselected in columns, but only
    * primary-table columns go into keys and keysUpdate. It ends with loadKeys to mark the primary
    * key.
    */
   void loadList( )
   {
      int c = 0, k, n, nc = 0;
      String selectedItem, item, upperTypename;
      Vector list = new Vector();
      String SEP = user.jaggSQL.getSEP();

      clearList();
      clearFields();
      retrieveTable();
      if( tableIndex == -1 )
      {
         tabPanel = JDPUtils.getTabPanel( this );
         if( tabPanel != null )
            tabPanel.select( "Select Table" );

         return;
      }

      // An empty tables list also stops here, after the lists and fields were already cleared.
      if( target.tables.countItems() <= 0 ) return;

      table.setText( target.tableName[tableIndex] );
      // count columns
      nc = 0;
      selectedItem = target.tables.getSelectedItem();
      for( c = 0; c < target.columnName.length; c++ )
      {
         if( target.ctableName[c] != null && target.ctableName[c].equals( selectedItem ) )
            nc++;
      }
      int selected[] = target.stables.getSelectedIndexes();
      for( k = 0; k < selected.length; k++ )
      {
         item = target.stables.getItem( selected[k] );
         for( c = 0; c < target.columnName.length; c++ )
            if( target.ctableName[c] != null && target.ctableName[c].equals( item ) )
               nc++;
      }
      
      final int ARRAY_SIZE = nc;
      tableQualifier = new String[ ARRAY_SIZE ];
      tableOwner = new String[ ARRAY_SIZE ];
      tableName = new String[ ARRAY_SIZE ];
      columnName = new String[ ARRAY_SIZE ];
      columnDatatype = new int[ ARRAY_SIZE ];
      columnTypename = new String[ ARRAY_SIZE ];
      columnPrecision = new String[ ARRAY_SIZE ];
      columnLength = new String[ ARRAY_SIZE ];
      columnScale = new String[ ARRAY_SIZE ];
      columnRadix = new String[ ARRAY_SIZE ];
      columnNullable = new String[ ARRAY_SIZE ];
      columnRemarks = new String[ ARRAY_SIZE ];
      columnIsIdentity = new boolean[ ARRAY_SIZE ];
      // n is the shared write position across both fill loops, so joined columns continue right
      // after the primary ones.
      n = 0;
      for( c = 0; c < target.columnName.length; c++ )
         if( target.ctableName[c] != null && target.ctableName[c].equals( selectedItem ) )
         {
            tableQualifier[n] = target.ctableQualifier[c];
            tableOwner[n] = target.ctableOwner[c];
            tableName[n] = target.ctableName[c];
            columnName[n] = target.columnName[c];
            columnDatatype[n] = target.columnDatatype[c];
            columnTypename[n] = target.columnTypename[c];
            // flag identity columns
            upperTypename = columnTypename[n].toUpperCase();
            if( upperTypename.indexOf( "IDENTITY" ) >= 0 || upperTypename.indexOf( "COUNTER" ) >= 0 )
               columnIsIdentity[n] = true;
            int width;
            columnPrecision[n] = target.columnPrecision[c];
            // For the primary table, the length is taken from precision and clamped. For example
            // "12" stays "12", while "1000", "0", "-1", "" and non-numeric text all become "40".
            // Joined-table columns keep their length unchanged.
            columnLength[n] = target.columnPrecision[c];
            try
            {
               width = Integer.parseInt( columnLength[n] );
               if( width > 500 )
                  width = 40;
               if( width <= 0 )
                  width = 40;
            }
            catch( Exception e )
            {
               width = 40;
            }
            columnLength[n] = Integer.toString( width );
            columnScale[n] = target.columnScale[c];
            columnRadix[n] = target.columnRadix[c];
            columnNullable[n] = target.columnNullable[c];
            columnRemarks[n] = target.columnRemarks[c];

            // quote names containing spaces or #
            if( columnName[n].indexOf( " " ) >= 0 || columnName[n].indexOf( "#" ) >= 0 )
               columnName[n] = "`" + columnName[n] + "`";

            // With joined tables, primary columns get the "a." prefix, so "id" becomes "a.id";
            // with a single table they stay bare. restoreSelections and loadKeys match on these
            // labels, so the same column must get the same label each time.
            if( selected.length > 0 )
            {
               columns.addItem( "a." + columnName[n], 8 );
               // Selecting by n works because n equals the new item's position in columns.
               columns.select( n );
               keys.addItem( "a." + columnName[n], 8 );
               keysUpdate.addItem( "a." + columnName[n], 8 );
            }
            else
            {
               columns.addItem( columnName[n], 8 );
               columns.select( n );
               keys.addItem( columnName[n], 8 );
               keysUpdate.addItem( columnName[n], 8 );
            }
            n++;
         }
      // Joined columns keep their metadata as given, including length, and are not added to either
      // key list.
      for( k = 0; k < selected.length; k++ )
      {
         item = target.stables.getItem( selected[k] );
         for( c = 0; c < target.columnName.length; c++ )
            if( target.ctableName[c] != null && target.ctableName[c].equals( item ) )
            {
               tableQualifier[n] = target.ctableQualifier[c];
               tableOwner[n] = target.ctableOwner[c];
               tableName[n] = target.ctableName[c];
               columnName[n] = target.columnName[c];
               columnDatatype[n] = target.columnDatatype[c];
               columnTypename[n] = target.columnTypename[c];
               columnPrecision[n] = target.columnPrecision[c];
               columnLength[n] = target.columnLength[c];
               columnScale[n] = target.columnScale[c];
               columnRadix[n] = target.columnRadix[c];
               columnNullable[n] = target.columnNullable[c];
               columnRemarks[n] = target.columnRemarks[c];

                  // quote names containing spaces or #
               if( columnName[n].indexOf( " " ) >= 0 || columnName[n].indexOf( "#" ) >= 0 )
                  columnName[n] = "`" + columnName[n] + "`";

               // The prefix is the alias stored for that stables entry: alias "b" and column
               // "total" give "b.total".
               columns.addItem( target.stableAlias[selected[k]] + "." + columnName[ n ], 8 );
               columns.select( n );
               n++;
            }
         }
      // Scrolls each list back to its first entry after reloading.
      if( columns.countItems() > 0 )
         columns.makeVisible( 0 );
      if( keys.countItems() > 0 )
         keys.makeVisible( 0 );
      if( keysUpdate.countItems() > 0 )
         keysUpdate.makeVisible( 0 );
      // Must run after the key lists are filled, because it selects matching entries in them.
      loadKeys( );
   }

   /**
    * Merges saved item lists into the freshly loaded lists, preferring user.prevProperties over
    * user.saveProperties when it is set. Saved column labels that still exist keep their saved
    * order and are followed by any new columns; saved labels now missing are reported and dropped.
    * The key lists take saved entries first, then new ones, and their saved selections are
    * reapplied. Always returns true.
    */
   boolean restoreSelections( )
   {
      JDPSaveProps props;
      props = user.saveProperties;
      if (user.prevProperties != null )
         props = user.prevProperties;
      String props1 = "JDPSelectColumns" + componentName;
      String keysSelected[] = new String[0];
      JDPList existingSelectedColumns = new JDPList( user );
      // Mode 1 reads the item list stored under "columnsItems"; the selection states are read
      // separately further down.
      props.restoreObject( existingSelectedColumns, props1, "columnsItems", 1 );
      /************************************/
      // Reload columns
      /************************************/
      if( existingSelectedColumns.countItems() > 0 )
      {
         // The arrays must be parked before columns is cleared, because setNewArrayElement looks
         // entries up by their old labels.
         saveArrays( );
         JDPList selected = new JDPList( user );

         for( int c=0; c<columns.countItems(); c ++ )
            selected.addItem( columns.getItem( c ) );
         columns.clear( );
         String prevTable = "";
         // getItem with a label returns its index or -1. prevTable holds the table of the last
         // kept column, so a missing column is reported against the table shown just before it. It
         // is empty when the first saved column is missing.
         for( int c=0; c<existingSelectedColumns.countItems(); c ++ )
            if( selected.getItem( existingSelectedColumns.getItem( c ) ) != -1 )
            {
               columns.addItem( existingSelectedColumns.getItem( c ) );
               columns.select( columns.countItems() - 1 );
               setNewArrayElement( columns.countItems() - 1, existingSelectedColumns.getItem( c ) );
               prevTable = tableName[columns.countItems() - 1];
            }
            else
            {
               user.mainmsg.setStatusMsg( "Column " + existingSelectedColumns.getItem( c ) + " has been removed from table " + prevTable + ". Application load may fail.", 0 );
               System.out.println( "Column " + existingSelectedColumns.getItem( c ) + " has been removed from table " + prevTable + ". Application load may fail." );
            }
         // Appends columns that are loaded now but were absent from the saved list. For example,
         // saved [a.id, a.name] and loaded [a.name, a.id, a.email] give [a.id, a.name, a.email].
         for( int c=0; c<selected.countItems(); c ++ )
         {
            if( columns.getItem( selected.getItem( c ) ) == -1 )
            {
               columns.addItem( selected.getItem( c ) );
               columns.select( columns.countItems() - 1 );
               setNewArrayElement( columns.countItems() - 1, selected.getItem( c ) );
            }
         }
         // All kept columns are selected at this point, so this records every column label.
         keysSelected = columns.getSelectedItems( );
       }

      /************************************/
      // Reload keys
      /************************************/
      List existingKeys = new List();
      props.restoreObject( existingKeys, props1, "keysItems", 1 );
      if( existingKeys.countItems() > 0 )
      {
         // Same merge as for columns: saved order first, then loaded entries not already present.
         // Here saved labels are added back without checking that they are still loaded.
         List selected = new List();
         for( int c=0; c<keys.countItems(); c ++ )
            selected.addItem( keys.getItem( c ) );
         keys.clear( );
         for( int c=0; c<existingKeys.countItems(); c ++ )
            keys.addItem( existingKeys.getItem( c ) );

         for( int c=0; c<selected.countItems(); c ++ )
            if( keys.getItem( selected.getItem( c ) ) == -1 )
               keys.addItem( selected.getItem( c ) );
      }
      /************************************/
      // Reload keysUpdate
      /************************************/
      List existingKeysUpdate = new List();
      props.restoreObject( existingKeysUpdate, props1, "keysUpdateItems", 1 );
      if( existingKeysUpdate.countItems() > 0 )
      {
         List selected = new List();
         for( int c=0; c<keysUpdate.countItems(); c ++ )
            selected.addItem( keysUpdate.getItem( c ) );
         keysUpdate.clear( );
         for( int c=0; c<existingKeysUpdate.countItems(); c ++ )
            keysUpdate.addItem( existingKeysUpdate.getItem( c ) );
         for( int c=0; c<selected.countItems(); c ++ )
            if( keysUpdate.getItem( selected.getItem( c ) ) == -1 )
               keysUpdate.addItem( selected.getItem( c ) );
      }
      // Every column ends up selected, and the loop below reselects the recorded labels.
      if( columns.countItems() > 0 )
      {
         int i;
         for( i=0; i<columns.countItems(); i++ )
            columns.select( i );
      }
      for( int i=0; i<keysSelected.length; i++ )
         columns.select( keysSelected[i] );

      // Selection state is restored only onto a non-empty list.
      if( keys.countItems() > 0 )
      {
         props.restoreObject( keys, props1, "keys" );
      }

      if( keysUpdate.countItems() > 0 )
      {
         props.restoreObject( keysUpdate, props1, "keysUpdate" );
      }
      // With no update key selected after restoring, keysUpdate copies the select key's selection
      // by label.
      if( keysUpdate.getSelectedItems().length == 0 )
      {
         String selItems[] = keys.getSelectedItems();
         for( int i=0; i<selItems.length; i++ )
            keysUpdate.select( selItems[i] );
      }
      return true;
   }

   /**
    * Blanks every detail field, including the table name.
    */
   void clearFields( )
   {
      table.setText( "" );
      columnname.setText( "" );
      datatype.setText( "" );
      typename.setText( "" );
      precision.setText( "" );
      length.setText( "" );
      scale.setText( "" );
      radix.setText( "" );
      nullable.setText( "" );
      remarks.setText( "" );
   }

   /**
    * Asks the database through JDPJagg for the selected table's primary key (function
    * SQLPrimaryKeys) and selects each returned column in keysUpdate and keys. The table name is
    * split at its first dot: "sales.orders" becomes ";sales;orders;;" and "orders" becomes
    * ";;orders;;".
    */
   void loadKeys( )
   {
      int i = 0;
      String value;
      Vector list = new Vector();
      StringTokenizer st;
      String SEP = user.jaggSQL.getSEP();
      String colName = "";

      retrieveTable();
      if( tableIndex == -1 )
      {
         if( isShowing() )
            user.mainmsg.setStatusMsg( "You must first select a table.", 5 );
         return;
      }
      if( isShowing() )
         user.mainmsg.setStatusMsg( "Accessing database...", 0 );
      // loadSettings takes the connection settings from the DSN panel that retrieveTable found.
      JDPJagg jagg = new JDPJagg( user.jaggPath );
      jagg.loadSettings( targetDSN );
      jagg.setFCTN( "SQLPrimaryKeys" );
      String param = target.tableName[ tableIndex ];
      String p = ";;"+param+";;";
      int parmPos = param.indexOf( "." );
      if( parmPos >= 0 )
         p = ";" + param.substring( 0, parmPos ) + ";" + param.substring( parmPos +1 ) + ";;";
      jagg.setFCTNP( p );

      int rc = jagg.execSQL( "", list );
      // On -1 the busy message is cleared and no key is selected.
      if( rc == -1 )
      {
         if( isShowing() )
            user.mainmsg.clearStatusMsg( );
         return;
      }
      if( user.DEBUG )
         System.out.println( "JDPSelectColumns/loadList COL: " + Integer.toString( jagg.getColumnCount() ) );
      // A zero result replaces the busy message with a warning shown with duration 20.
      if( rc == 0 && isShowing() )
         user.mainmsg.setStatusMsg( "No key defined for this table - Please create a key before proceeding.", 20 );
      int rows = jagg.getRowCount();
      for( int r = 0; r < rows; r++ )
      {
         // Each row is one string with its fields joined by SEP; blank rows are skipped.
         value = (String)(list.elementAt( r ));
         if( value == null || value.trim().compareTo("") == 0 )
            continue;
         // COLUMNS RETURNED
         st = new StringTokenizer( value );
         // The first three fields are read and discarded; the fourth is the column name.
         st.nextToken( SEP ).trim();   // STRING TABLE_QUALIFIER
         st.nextToken( SEP ).trim();   // STRING TABLE_OWNER
         st.nextToken( SEP ).trim();   // STRING TABLE_NAME
         colName = st.nextToken( SEP ).trim();          // STRING COLUMN_NAME
         // Identify columns that need to be in keysUpdate
         // Columns are identified by columnName relative table columns
         for( int k = 0; k < keysUpdate.countItems(); k++ )
         {
            // Only the "a." prefix is stripped, so "a.id" matches a key column "id". keys is
            // selected at the same index, which lines up because loadList adds the same primary
            // columns to keys and keysUpdate in the same order.
            String keyName = keysUpdate.getItem(k);
            if( keyName.startsWith( "a." ) )
               keyName = keyName.substring( 2 );
            if( keyName.equals( colName ) )
               keysUpdate.select(k);
            if( keyName.equals( colName ) )
               keys.select(k);
         }
      }
      // The message of a table without a key stays.
      if( rc > 0 && isShowing() )
         user.mainmsg.clearStatusMsg( );
   }

   /**
    * Moves the current arrays into the save fields and allocates empty arrays sized to the current
    * number of columns, recording each label in saveColumns. Entries of the new arrays stay null,
    * zero or false until setNewArrayElement fills them.
    */
   void saveArrays( )
   {
      savetableQualifier = tableQualifier;
      savetableOwner = tableOwner;
      savetableName = tableName;
      savecolumnName = columnName;
      savecolumnDatatype = columnDatatype;
      savecolumnTypename = columnTypename;
      savecolumnPrecision = columnPrecision;
      savecolumnLength = columnLength;
      savecolumnScale = columnScale;
      savecolumnRadix = columnRadix;
      savecolumnNullable = columnNullable;
      savecolumnRemarks = columnRemarks;
      savecolumnIsIdentity = columnIsIdentity;
      final int ARRAY_SIZE = columns.countItems();
      saveColumns = new String[ ARRAY_SIZE ];
      for( int c=0; c<ARRAY_SIZE; c++ )
         saveColumns[c] = columns.getItem( c );
      tableQualifier = new String[ ARRAY_SIZE ];
      tableOwner = new String[ ARRAY_SIZE ];
      tableName = new String[ ARRAY_SIZE ];
      columnName = new String[ ARRAY_SIZE ];
      columnDatatype = new int[ ARRAY_SIZE ];
      columnTypename = new String[ ARRAY_SIZE ];
      columnPrecision = new String[ ARRAY_SIZE ];
      columnLength = new String[ ARRAY_SIZE ];
      columnScale = new String[ ARRAY_SIZE ];
      columnRadix = new String[ ARRAY_SIZE ];
      columnNullable = new String[ ARRAY_SIZE ];
      columnRemarks = new String[ ARRAY_SIZE ];
      columnIsIdentity = new boolean[ ARRAY_SIZE ];
   }

   /**
    * Copies the saved metadata for label item into position element of the current arrays. The
    * search takes the first equal label; when none matches, the position keeps its default.
    * Requires saveArrays to have run, and element must be within the new array size.
    */
   void setNewArrayElement( int element, String item )
   {
      int i, e;
      boolean foundElement = false;
      for( i=0; i<saveColumns.length; i++ )
         if( saveColumns[i].equals( item ) )
         {
            foundElement = true;
            break;
         }
      if( foundElement == false )
         return;
      tableQualifier[element] = savetableQualifier[i];
      tableOwner[element] = savetableOwner[i];
      tableName[element] = savetableName[i];
      columnName[element] = savecolumnName[i];
      columnDatatype[element] = savecolumnDatatype[i];
      columnTypename[element] = savecolumnTypename[i];
      columnPrecision[element] = savecolumnPrecision[i];
      columnLength[element] = savecolumnLength[i];
      columnScale[element] = savecolumnScale[i];
      columnRadix[element] = savecolumnRadix[i];
      columnNullable[element] = savecolumnNullable[i];
      columnRemarks[element] = savecolumnRemarks[i];
      columnIsIdentity[element] = savecolumnIsIdentity[i];
   }

   /**
    * Stores, under "JDPSelectColumns" plus componentName, the item lists of all three lists (mode
    * 1, names ending in "Items") and then their selection states. restoreSelections reads both
    * back with the same pairing. Always returns true.
    */
   boolean saveSelections( )
   {
      JDPSaveProps props;

      props = user.saveProperties;

      String props1 = "JDPSelectColumns" + componentName;
      props.saveObject( columns, props1, "columnsItems", 1 );
      props.saveObject( keys, props1, "keysItems", 1 );
      props.saveObject( keysUpdate, props1, "keysUpdateItems", 1 );

      props.saveObject( columns, props1, "columns" );
      props.saveObject( keys, props1, "keys" );
      props.saveObject( keysUpdate, props1, "keysUpdate" );

      return true;
   }

   /**
    * Order matters: retrieveTable finds the table panel, loadList rebuilds from it, and
    * restoreSelections then layers the saved choices over the fresh lists.
    */
   void refresh( )
   {
      retrieveTable( );
      loadList( );
      restoreSelections( );
   }

   /**
    * Maps the selected labels of a key list to their positions in columns. For example, selected
    * "a.id" with columns [a.name, a.id] gives [1]; a label not in columns gives -1.
    */
   int[] getKeyIndexes( JDPList keysGroup )
   {
      String find[] = keysGroup.getSelectedItems();
      int positions[] = new int[find.length];

      for( int i=0; i<find.length; i++ )
         positions[i] = columns.getItem( find[i] );
      return positions;
   }

   public boolean handleEvent( Event evt )
   {
      switch( evt.id )
      {
         case Event.MOUSE_MOVE:
         case Event.MOUSE_ENTER:
         case Event.MOUSE_EXIT:
         {
            // Hover events go to the popup help panel and return false so handling continues
            // elsewhere.
            popuppanel.postEvent( evt );
            return false;
         }
         case Event.LIST_SELECT:
         {
            // A click in any JDPList shows the metadata at the clicked index, which evt.arg
            // carries.
            if( evt.target instanceof JDPList )
            {
               loadItem( ((Integer)evt.arg).intValue() );
               return true;
            }
            return false;
         }
         case Event.ACTION_EVENT:
         {
            // Enter in a text field is consumed with no action.
            if( evt.target instanceof TextField )
               return true;
            if( evt.target instanceof Button )
            {
               String buttonName = ((String)evt.arg).trim();
               if( buttonName.compareTo( "Accept" ) == 0 )
               {
                  // keys is rebuilt as an exact copy of keysUpdate with the same selections, so
                  // after Accept the select key equals the update key.
                  keys.clear();
                  for( int i=0; i<keysUpdate.countItems(); i++ )
                  {
                     keys.addItem( keysUpdate.getItem( i ) );
                     if( keysUpdate.isSelected( i ) )
                        keys.select( i );
                  }
                  // Saving and moving on happen only when validation passes. Without a
                  // componentName the main menu advances; otherwise the enclosing tab panel does.
                  if( setNewColumns( ) == true )
                  {
                     saveSelections();
                     if( componentName.equals( "" ) )
                        user.jdpMenuPanel.loadNextTab( );
                     else
                     {
                        tabPanel = JDPUtils.getTabPanel( this );
                        if( tabPanel != null )
                           tabPanel.loadNextTab( );
                     }
                  }
               }
               else
                  return false;
               return true;
            }
            return false;
         }
         default:
            return false;
      }
   }

   /**
    * Deletes the stored entries for this componentName from user.saveProperties, under the names
    * saveSelections writes.
    */
   boolean removeSelections( )
   {
      JDPSaveProps props;

      props = user.saveProperties;

      // Removes entries for component

      String props1 = "JDPSelectColumns" + componentName;
      props.removeObject( columns, props1, "columnsItems" );
      props.removeObject( keys, props1, "keysItems" );
      props.removeObject( keysUpdate, props1, "keysUpdateItems" );
      props.removeObject( columns, props1, "columns" );
      props.removeObject( keys, props1, "keys" );
      props.removeObject( keysUpdate, props1, "keysUpdate" );
      props.removeObject( columnLength, props1, "keysUpdate" );
      return true;
   }

   /**
    * Fills the read-only fields from the arrays at the given index, which must be within the array
    * size. JDPUtils.getODBCValue turns the numeric data type into text.
    */
   void loadItem( int number )
   {
      int i = number;

      table.setText( tableName[ i ] );
      columnname.setText( columnName[ i ] );
      datatype.setText( JDPUtils.getODBCValue( columnDatatype[ i ] ) );
      typename.setText( columnTypename[ i ] );
      precision.setText( columnPrecision[ i ] );
      length.setText( columnLength[ i ] );
      scale.setText( columnScale[ i ] );
      radix.setText( columnRadix[ i ] );
      nullable.setText( columnNullable[ i ] );
      remarks.setText( columnRemarks[ i ] );
   }

   // COMPONENT INIT ROUTINE
   // REQUIRED - PASSED USER AND PANEL
   public void InitClass( JDPUser userObject, Panel panel, String arg )
   {
      // COMPLETE PARENT PROPERTY AREA AND LOAD
      user = userObject;
      // moduleName plus componentName is the name this panel registers under in user.gParm.
      moduleName = "SelectColumns";

      // The prefix "JDPLayoutMgr:" has 13 characters, so "JDPLayoutMgr:Orders" gives componentName
      // "Orders"; arg is then emptied.
      if( arg.startsWith( "JDPLayoutMgr:" ) )
      {
         componentName = arg.substring( 13 );
         arg = "";// reset
      }

      setLayout( new BorderLayout( ) );
      setFont( user.plainFont );

      // The popup and drag panels are added to the outer panel passed in, not to this panel.
      popuppanel = new JDPPopupMessage( user, panel );
      panel.add( popuppanel );
      // Create drag panel
      dragPanel = new JDPDragItem( user, panel );
      panel.add( dragPanel );

      // Top Pane
      Container topconTainer = new Panel( );
      topconTainer.setLayout( new BorderLayout() );
      Panel topPanel = new Panel();
      topPanel.setLayout( new BorderLayout() );

      // Center Pane
      Container centerPanel = new Panel();
      centerPanel.setLayout( new BorderLayout() );
      Container viewPanel = new JDPScrollPanel();

      // Properties
      table = new TextField( "", 20 );
      columnname = new TextField( "", 20 );
      datatype = new TextField( "", 20 );
      typename = new TextField( "", 20 );
      precision = new TextField( "", 10 );
      length = new TextField( "", 10 );
      scale = new TextField( "", 10 );
      radix = new TextField( "", 10 );
      nullable = new TextField( "", 10 );
      remarks = new TextField( "", 25 );
      // All detail fields are display only.
      table.setEditable( false );
      columnname.setEditable( false );
      datatype.setEditable( false );
      typename.setEditable( false );
      precision.setEditable( false );
      length.setEditable( false );
      scale.setEditable( false );
      radix.setEditable( false );
      nullable.setEditable( false );
      remarks.setEditable( false );
      useRemarks = new JDPChoice( user );
      useRemarks.addItem( "Yes" );
      useRemarks.addItem( "No" );
      // Add components
      viewPanel.add( "Left", new JDPWrapLabel( user, "Table:" ) );
      viewPanel.add( "Right", table );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Column Name:" ) );
      viewPanel.add( "Right", columnname );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Data Type:" ) );
      viewPanel.add( "Right", datatype );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Type Name:" ) );
      viewPanel.add( "Right", typename );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Length:" ) );
      viewPanel.add( "Right", precision );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Decimal:" ) );
      viewPanel.add( "Right", scale );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Nullable:" ) );
      viewPanel.add( "Right", nullable );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Remarks:" ) );
      viewPanel.add( "Right", remarks );
      viewPanel.add( "Left", new JDPWrapLabel( user, "Use remarks for Labels:" ) );
      viewPanel.add( "Right", useRemarks );
      centerPanel.add( "Center", viewPanel );

      // Accept button
      final int NUMBER_OF_BUTTONS = 1;
      String buttonname[] = new String[NUMBER_OF_BUTTONS];
      buttonname[ 0 ] = "Accept";
      // Each button gets an id from this array; the event handler matches the Accept button by its
      // label, not by id.
      final int ID_FOR_BUTTONS[ ] = { 5 };
      JDPButtons okcancelPanel = new JDPButtons( user, buttonname, ID_FOR_BUTTONS, JDPButtons.HORIZONTAL );
      centerPanel.add( "South", okcancelPanel );
      popuppanel.addComponent( okcancelPanel.button[0], "Accept Selections", "Accept selections and proceed to next screen" );

      topconTainer.add( "Center", centerPanel );

      // columns allows multiple selections. keys and keysUpdate also show checkboxes and can be
      // reordered by dragging.
      columns = new JDPList( user );
      columns.allowMultipleSelections( true );
      columns.setMinWidth( 160 );

      keys = new JDPList( user );
      keys.allowMultipleSelections( true );
      keys.setMinWidth( 160 );
      keys.setSelectionsCheckboxes( true );
      keys.setAllowChangeOrder( true );

      keysUpdate = new JDPList( user );
      keysUpdate.allowMultipleSelections( true );
      keysUpdate.setMinWidth( 160 );
      keysUpdate.setSelectionsCheckboxes( true );
      keysUpdate.setAllowChangeOrder( true );

      Panel keysPanel = new Panel();
      keysPanel.setLayout( new BorderLayout() );
      keysPanel.add( "North", new JDPWrapLabel( user, "Unique Key for Selects:" ) );
      keysPanel.add( "Center", keys );

      Panel keysUpdatePanel = new Panel();
      keysUpdatePanel.setLayout( new BorderLayout() );
      keysUpdatePanel.add( "North", new JDPWrapLabel( user, "Unique Key:" ) );
      keysUpdatePanel.add( "Center", keysUpdate );

      popuppanel.addComponent( keysUpdate, "Primary table unique key", "Choose the columns that make up the unique key of the primary table. Drag columns to change the order." );
      
      // Only keysUpdatePanel goes into the frame; keys gets its contents from keysUpdate on
      // Accept.
      topconTainer.add( "West", keysUpdatePanel );
      add( "Center", new JDPChiselFramePanel( user, "Define key for selects and updates", topconTainer, "North" ) );

      // Save gParm pointer of class
      // 1 element is ClassName
      // 2 element is class
      gParmObject = new Vector();
      // Other panels find this one by scanning user.gParm for a Vector whose first element equals
      // this name.
      gParmObject.addElement( moduleName + componentName );
      gParmObject.addElement( this );
      user.gParm.addElement( gParmObject );

      // END OF INIT
      panel.paintAll( panel.getGraphics() );
      return;
   }

    // Get selected Table, DSN
   void retrieveTable( )
   {
      Vector gParmCheck;
      // Reset first, so that without a matching table panel the index stays -1. The DSN panel is
      // taken from element 3 of its entry and the table panel from element 1; when there are
      // duplicates, the last match wins.
      tableIndex = -1;
      for( int i = 0; i < user.gParm.size(); i++ )
         if( user.gParm.elementAt(i) instanceof Vector )
         {
            gParmCheck = (Vector)user.gParm.elementAt(i);
            if( ((String)gParmCheck.elementAt(0)).compareTo( "SelectDSN" + componentName ) == 0 )
               targetDSN = (JDPSelectDSN)gParmCheck.elementAt(3);
            if( ((String)gParmCheck.elementAt(0)).compareTo( "SelectTable" + componentName ) == 0 )
            {
               target = (JDPSelectTable)gParmCheck.elementAt(1);
               tableIndex = target.tables.getSelectedIndex();
            }
         }
   }
}
