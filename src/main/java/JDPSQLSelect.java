/*
 * Builds a SQL SELECT statement from three checkbox lists and shows it in a text area as the user
 * picks items. selectFrom supplies the tables, selectColumns the columns and whereColumns the
 * equality conditions. Each column or condition item carries a key of the form value:rest, whose
 * part before the first colon holds the Place Into target or the Equals value. handleEvent keeps
 * those keys and the two combo boxes in step, then calls constructSQL, which renders the statement
 * through constructCompleteSQL either as plain SQL or as quoted lines joined with plus signs.
 * InitClass must run first, since it creates every component the other methods use.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

public class JDPSQLSelect extends JDPClassLayout  {

   /**
    * Supplies the jagg path, the color converter used for the list backgrounds, and the gParm
    * vector this panel adds itself to.
    */
   JDPUser user;
   /**
    * Created in InitClass from the user's jagg path; within this class it is only configured, by
    * InitComponents.
    */
   JDPJagg jaggSQL;
   JDPPopupMessage popuppanel;
   JDPMaskEdit JDPMaskEditMain;
   String moduleParameter;
   Panel Main;

   Panel Panel1;
   /**
    * Shows the generated statement; constructSQL overwrites it on each rebuild, and getSQL reads
    * it back in SQL-only mode.
    */
   TextArea completeSQL;
   Label Label4;
   Panel Panel6;
   Panel Panel2;
   Panel Panel8;
   Label Label5;
   /**
    * Tables to select from, chosen by checkbox; when two or more are selected, each gets a letter
    * alias in the FROM clause.
    */
   JDPList selectFrom;
   
   Panel Panel7;
   Panel Panel4;
   JDPList selectColumns;
   Label Label2;
   Panel Panel5;
   Label Label3;
   /**
    * Edits the value part of the selected column's key; handleEvent writes its text back into that
    * key.
    */
   JDPComboBox placeInto;
	Vector valueplaceInto;

   Panel Panel9;
   Panel Panel10;
   Label Label6;
   JDPList whereColumns;
   Panel Panel11;
   Label Label7;
   /**
    * Edits the value part of the selected condition's key, which becomes the right-hand side of
    * its = test.
    */
   JDPComboBox whereSettings;
	Vector valuewhereSettings;

   /**
    * Every list and combo box field starts null and is created only by the ...Main helpers called
    * here, so this must run before handleEvent, constructSQL or clear. The tree built below puts
    * the SQL text area in the centre and, in the north row, three groups: tables, columns with
    * Place Into, and conditions with Equals.
    */
   public void InitClass(JDPUser up,Panel panelParent,String moduleParm) {

      user=up;
      moduleParameter=moduleParm;
      targetPanel=panelParent;
      jaggSQL = new JDPJagg(user.jaggPath);

      setLayout(new BorderLayout());

      popuppanel=new JDPPopupMessage(user,this);
      add(popuppanel);

      JDPMaskEditMain=new JDPMaskEdit();
      Main = new Panel();
      Panel1 = new Panel();
      completeSQL = new TextArea("",3,20);
      Label4 = new Label("SQL",Label.LEFT);
      Panel6 = new Panel();
      Panel2 = new Panel();
      Panel8 = new Panel();
      Label5 = new Label("Select From",Label.LEFT);
      // Creates selectFrom only if it is still null; it must exist before it is added to Panel8
      // below.
      selectFromMain();
      
      Panel7 = new Panel();
      Panel4 = new Panel();
      selectColumnsMain();
      Label2 = new Label("Columns",Label.LEFT);
      Panel5 = new Panel();
      Label3 = new Label("Place Into",Label.LEFT);
      placeIntoMain();
      
      Panel9 = new Panel();
      Panel10 = new Panel();
      Label6 = new Label("Where",Label.LEFT);
      whereColumnsMain();
      Panel11 = new Panel();
      Label7 = new Label("Equals",Label.LEFT);
      whereSettingsMain();

      Main.setLayout(new BorderLayout());
      add("Center",Main);
      Main.add("Center",Panel1);
      Panel1.setLayout(new BorderLayout());
      Panel1.add("Center",completeSQL);
      Panel1.add("North",Label4);
      Main.add("North",Panel6);
      Panel6.setLayout(new JDPRowLayout());
      Panel6.add("Left",Panel2);
      Panel2.setLayout(new JDPLineLayout());
      Panel2.add("Left",Panel8);
      Panel8.setLayout(new BorderLayout());
      Panel8.add("North",Label5);
      Panel8.add("Center",selectFrom);
      
      Panel6.add("Left",Panel7);
      Panel7.setLayout(new JDPLineLayout());
      Panel7.add("Left",Panel4);
      Panel4.setLayout(new BorderLayout());
      Panel4.add("Center",selectColumns);
      Panel4.add("North",Label2);
      Panel7.add("Left",Panel5);
      Panel5.setLayout(new JDPRowLayout());
      Panel5.add("Left",Label3);
      Panel5.add("Left",placeInto);

      Panel6.add("Left",Panel9);
      Panel9.setLayout(new JDPLineLayout());
      Panel9.add("Left",Panel10);
      Panel10.setLayout(new BorderLayout());
      Panel10.add("North",Label6);
      Panel10.add("Center",whereColumns);
      Panel9.add("Left",Panel11);
      Panel11.setLayout(new JDPRowLayout());
      Panel11.add("Left",Label7);
      Panel11.add("Left",whereSettings);

      // All three lists get a white background, a minimum height of 60 and checkbox
      // multi-selection; constructCompleteSQL reads them through getSelectedIndexes.
      selectFrom.setBackground(user.u._cvtcolor("White"));
      selectFrom.setMinHeight(60);
      selectFrom.setMultipleSelections(true);
      selectFrom.setSelectionsCheckboxes(true);
      selectFrom.setMinWidth(285);
      
      selectColumns.setBackground(user.u._cvtcolor("White"));
      selectColumns.setMinHeight(60);
      selectColumns.setMultipleSelections(true);
      selectColumns.setSelectionsCheckboxes(true);
      placeInto.setMinimumWidth(140);
      
      whereColumns.setBackground(user.u._cvtcolor("White"));
      whereColumns.setMinHeight(60);
      whereColumns.setMultipleSelections(true);
      whereColumns.setSelectionsCheckboxes(true);
      whereSettings.setMinimumWidth(140);

      // Runs only after every component exists; the panel is then added to user.gParm.
      InitComponents();
      user.gParm.addElement(this);

   }

  /**
   * List clicks and combo edits rewrite the affected item key and then rebuild the SQL. Returning
   * true ends handling here, while false lets AWT pass the event on to the parent container.
   */
  public boolean handleEvent(Event evt) {

    switch (evt.id) {

      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
         // bubble message box
      {
         // Handed to the popup panel for its message bubble, yet false is returned so normal
         // handling of the mouse event goes on.
         popuppanel.postEvent(evt);
        return false;
      }

      case Event.ACTION_EVENT:
      {
         if (evt.target.equals(selectColumns))
         {
            constructSQL();
            return true;
         }
         else if (evt.target.equals(placeInto) && selectColumns.getSelectedKey() != null)
         {
            // Keeps the colon and everything after it, then puts the combo text in front: key
            // t1:EMPNO with Place Into text t2 becomes t2:EMPNO. Nothing changes when no column is
            // selected.
            String  parseItemKey = selectColumns.getSelectedKey();
            String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
            selectColumns.replaceItemKey(selectColumns.getSelectedIndex(), placeInto.getText() + parseItemName);
            constructSQL();
            return true;
         }
         else if (evt.target.equals(whereColumns))
         {
            constructSQL();
            return true;
         }
         else if (evt.target.equals(whereSettings) && whereColumns.getSelectedKey() != null)
         {
            // Same rewrite for a condition: key 5:DEPTNO with Equals text 10 becomes 10:DEPTNO, so
            // that condition now tests = 10.
            String  parseItemKey = whereColumns.getSelectedKey();
            String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
            whereColumns.replaceItemKey(whereColumns.getSelectedIndex(), whereSettings.getText() + parseItemName);
            constructSQL();
            return true;
         }

        return false;
      }


      // The key is rewritten on every key release, so the SQL text follows each keystroke.
      case Event.KEY_RELEASE:
      {
         // key released in an editable box
         if (evt.target.equals(placeInto) && selectColumns.getSelectedKey() != null)
         {
            String  parseItemKey = selectColumns.getSelectedKey();
            String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
            selectColumns.replaceItemKey(selectColumns.getSelectedIndex(), placeInto.getText() + parseItemName);
            constructSQL();
            return true;
         }
         else if (evt.target.equals(whereSettings) && whereColumns.getSelectedKey() != null)
         {
            String  parseItemKey = whereColumns.getSelectedKey();
            String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
            whereColumns.replaceItemKey(whereColumns.getSelectedIndex(), whereSettings.getText() + parseItemName);
            constructSQL();
            return true;
         }

        return false;
      }

      // Repeats the write-back when a combo box loses focus, so the key matches the box as the
      // user leaves it.
      case Event.LOST_FOCUS:
      {
         if (evt.target.equals(placeInto) && selectColumns.getSelectedKey() != null)
         {
            String  parseItemKey = selectColumns.getSelectedKey();
            String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
            selectColumns.replaceItemKey(selectColumns.getSelectedIndex(), placeInto.getText() + parseItemName);
            constructSQL();
            return true;
         }
         else if (evt.target.equals(whereSettings) && whereColumns.getSelectedKey() != null)
         {
            String  parseItemKey = whereColumns.getSelectedKey();
            String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
            whereColumns.replaceItemKey(whereColumns.getSelectedIndex(), whereSettings.getText() + parseItemName);
            constructSQL();
            return true;
         }

        return false;
      }

      case Event.LIST_SELECT:
      {
         if (evt.target.equals(selectFrom))
         {
            // Posted before the SQL is rebuilt, unlike the column and condition branches below,
            // which rebuild first. handleEvent matches none of its targets for events aimed at
            // this panel, so the posted event goes on to the parent.
            deliverEvent(new Event(this,Event.ACTION_EVENT,"SelectFrom"));//propigate the message
            constructSQL();
            return true;
         }
         else if (evt.target.equals(selectColumns))
         {
         	 if (selectColumns.getSelectedIndex() >= 0)
         	 {
	           String  parseItemKey = selectColumns.getSelectedKey();
	           // The reverse direction: the key's part before the first colon is shown in Place
	           // Into, so key t1:EMPNO shows t1; with no selected index the box is emptied.
	           String  parseItemName = parseItemKey.substring(0, parseItemKey.indexOf(":"));
	           placeInto.setText(parseItemName);
	         }
	         else
	         {
		        placeInto.setText("");
	         }
            constructSQL();
            deliverEvent(new Event(this,Event.LIST_SELECT,"selectColumns"));//propigate the message
            return true;
         }
         else if (evt.target.equals(whereColumns))
         {
         	 if (whereColumns.getSelectedIndex() >= 0)
         	 {
	           String  parseItemKey = whereColumns.getSelectedKey();
	           String  parseItemName = parseItemKey.substring(0, parseItemKey.indexOf(":"));
	           whereSettings.setText(parseItemName);
	         }
	         else
	         {
		        whereSettings.setText("");
	         }
            constructSQL();
            deliverEvent(new Event(this,Event.LIST_SELECT,"whereColumns"));//propigate the message
            return true;
         }

        return false;
      }

      case Event.LIST_DESELECT:
      {
         if (evt.target.equals(selectColumns))
         {
            constructSQL();
            return true;
         }
         else if (evt.target.equals(whereColumns))
         {
            constructSQL();
            return true;
         }

        return false;
      }

      default:
      {
        return false;
      }

    }

  }

  /**
   * Only sets the connection to close after each request; called at the end of InitClass.
   */
  public void InitComponents() {

     jaggSQL.setKeepConnectionOpen(false);

  }

  /**
   * False renders quoted Java-style lines joined with +, true renders bare SQL; changed through
   * setSQLOnly, which also rebuilds.
   */
  boolean SQLOnly = false;

  public void MainMethod()
  {
  }

  /**
   * Rebuilds in the current mode, shows the result in the text area and returns it; each handled
   * list or combo change ends here.
   */
  public String constructSQL()
  {
     String completeSQLCode = constructCompleteSQL(SQLOnly);
     completeSQL.setText(completeSQLCode);
     return completeSQLCode;
  }

  /**
   * These getters hand out the live components so the owner can fill lists and set keys; such
   * changes reach the text area only at the next constructSQL.
   */
  public JDPList getWhereColumnsHandle()
  {
     return whereColumns;
  }

  public JDPComboBox getWhereSettingsHandle()
  {
     return whereSettings;
  }

  public JDPList getSelectFromHandle()
  {
     return selectFrom;
  }

  public JDPList getSelectColumnsHandle()
  {
     return selectColumns;
  }

  public JDPComboBox getPlaceIntoHandle()
  {
     return placeInto;
  }

  public void setSQLOnly(boolean set)
  {
  	SQLOnly = set;
  	// Panel5 holds the Place Into box, which is hidden in SQL-only mode. The SQL is rebuilt
  	// here in the new display form.
  	if (SQLOnly)
  	{
      Panel5.hide();
  	}
  	else
  	{
      Panel5.show();
  	}
  	constructSQL();
  }

  /**
   * Returns an empty string unless a table is selected, and also when no column is selected, since
   * everything is appended inside the column check. The parameter hides the field, so getSQL can
   * ask for bare SQL without switching modes. Quoted example, columns NAME and AGE from EMP:
   * "SELECT NAME, " + then a tab and "AGE " + then "FROM EMP ".
   */
  public String constructCompleteSQL(boolean SQLOnly)
  {

     StringBuffer sqlString = new StringBuffer();
     String prefix = new String("\"");
     String suffix = new String("+");

     // make sure sql is selected

     if (selectFrom.getSelectedIndexes().length == 0)
     {
     	// if no components are selected, there is nothing
     	return "";
     }

     if (SQLOnly)
     {
        prefix = "";
        suffix = "";
     }

     if (selectColumns.getSelectedIndexes().length > 0)
     {
        sqlString.append(prefix + "SELECT ");
        int SCS[] = selectColumns.getSelectedIndexes();
        for (int i = 0; i < SCS.length; i++)
        {
           if (i > 0)
           {
              // Closes the current quoted line with a space and +, then opens the next one
              // indented by a tab; in SQL-only mode only the comma, spaces and line break remain.
              sqlString.append(", " + prefix + " " + suffix + "\n\t" + prefix);
           }
           sqlString.append(selectColumns.getItem(SCS[i]));
        }

        sqlString.append(" " + prefix + " " +  suffix + "\n" + prefix + "FROM ");
        String selectFromStrings[] = selectFrom.getSelectedItems();
				for (int ii = 0; ii < selectFromStrings.length; ii++)
				{
            if (ii > 0)
            {
                sqlString.append(", ");
            }
            // A single table is written bare; with two or more, each gets a letter alias by
            // position, so EMP and DEPT become EMP a, DEPT b.
            if (selectFromStrings.length == 1)
						{
            	sqlString.append(selectFromStrings[ii]);
           	}
            else
            {
            	sqlString.append(selectFromStrings[ii] + " " + alphabet.substring(ii,ii+1));
            }
         }

        // Closes the FROM line's quote; each condition below opens its own line after a + and line
        // break.
        sqlString.append(" " + prefix);
        if (whereColumns.getSelectedIndexes().length > 0)
        {
        	// The first condition uses WHERE and every later one AND, because the connector is
        	// swapped right after its first use.
        	String SQLStatement = " " + suffix + "\n" + prefix + "WHERE ";
        	int GCB[] = whereColumns.getSelectedIndexes();
           for (int i = 0; i < GCB.length; i++)
           {
                sqlString.append(SQLStatement);
                SQLStatement = " " + suffix + "\n" + prefix + "AND ";
              sqlString.append(whereColumns.getItem(GCB[i]));
              sqlString.append(" = ");
							// parse out the assigned value
            	value = whereColumns.getItemKey(GCB[i]);
            	// Only the key part before the first colon is written, as typed and unquoted, so
            	// key 10:DEPTNO on item DEPTNO gives DEPTNO = 10.
            	value = value.substring(0, value.indexOf(":"));
              sqlString.append(value);
              sqlString.append(" " + prefix);
           }

        }
     }

    return sqlString.toString();

  }

  /**
   * Source of the one-letter table aliases, indexed by a table's position among the selected
   * tables.
   */
  String alphabet = "abcdefghijklmnopqrstuvwxyz";
  /**
   * Scratch field reused by constructCompleteSQL for each condition value.
   */
  String value;

  /**
   * In SQL-only mode returns the text area as it stands, including any text typed there since the
   * last rebuild; otherwise builds bare SQL directly and leaves the quoted display as it is.
   */
  public String getSQL()
  {
  	if (SQLOnly)
  	{
	     return completeSQL.getText();
  	}
  	else
  	{
  	   return constructCompleteSQL(true);
  	}

  }

  /**
   * Empties all lists, combo boxes and the SQL text; constructSQL is not called, so the text area
   * is blanked directly.
   */
  public void clear()
  {
     selectFrom.clear();
     selectColumns.clear();
     placeInto.clear();
     placeInto.setText("");
     whereColumns.clear();
     whereSettings.clear();
     whereSettings.setText("");
     completeSQL.setText("");
  }

  /**
   * Each ...Main helper creates its component only while the field is null, so a repeated call
   * keeps the existing instance and its items.
   */
  public void selectFromMain()
  {
     if (selectFrom == null)
     {
        selectFrom = new JDPList(user);
     }
  }

  public void selectColumnsMain()
  {
     if (selectColumns == null)
     {
        selectColumns = new JDPList(user);
     }
  }

  public void placeIntoMain()
  {
     if (placeInto == null)
     {
        placeInto = new JDPComboBox(user);
     }
  }

  public void whereColumnsMain()
  {
     if (whereColumns == null)
     {
        whereColumns = new JDPList(user);
     }
  }

  public void whereSettingsMain()
  {
     if (whereSettings == null)
     {
        whereSettings = new JDPComboBox(user);
     }
  }

}
