/*
 * Builds a stored-procedure call from a single-selection procedure list and its parameter list,
 * showing the text in a text area as the user edits. Each parameter and return-value item carries
 * a key of the form value:rest. The part before the first colon is the value written for a
 * parameter, or the Place Into target for a returned column. handleEvent copies that part into the
 * matching combo box when an item is selected and writes combo edits back into the key, then calls
 * constructSQL. That renders the call through constructCompleteSQL as plain SQL or as quoted lines
 * joined with plus signs, and InitClass must run before anything else.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

public class JDPSQLStoredProc extends JDPClassLayout  {

   JDPUser user;
   JDPJagg jaggSQL;
   JDPPopupMessage popuppanel;
   JDPMaskEdit JDPMaskEditMain;
   String moduleParameter;
   Panel Main;

   Panel Panel1;
   TextArea completeSQL;
   Label Label4;
   Panel Panel6;
   Panel Panel2;
   Panel Panel8;
   Label Label5;
   /**
    * Procedures to call; constructCompleteSQL returns an empty string until one is selected.
    */
   JDPList storedProcedures;
   
   Panel Panel9;
   Panel Panel10;
   Label Label6;
   /**
    * Parameters of the chosen procedure; every item is written into the call in list order,
    * selected or not, with its value taken from its key.
    */
   JDPList paramColumns;
   Panel Panel11;
   Label Label7;
   JDPComboBox paramSettings;
	Vector valueparamSettings;

   Panel Panel7;
   Panel Panel4;
   /**
    * Returned columns; their keys hold Place Into targets, which the generated call text does not
    * include.
    */
   JDPList returnedColumns;
   Label Label2;
   Panel Panel5;
   Label Label3;
   JDPComboBox placeInto;
	Vector valueplaceInto;


   /**
    * Creates every component through the ...Main helpers before laying them out, so it must run
    * before any other method. The north row holds three groups in order: procedures, parameters
    * with Equals, and return values with Place Into; the SQL text area fills the centre.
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
      Label5 = new Label("Stored Procedures",Label.LEFT);
      storedProceduresMain();
      
      Panel9 = new Panel();
      Panel10 = new Panel();
      Label6 = new Label("Parameters",Label.LEFT);
      paramColumnsMain();
      Panel11 = new Panel();
      Label7 = new Label("Equals",Label.LEFT);
      paramSettingsMain();

      Panel7 = new Panel();
      Panel4 = new Panel();
      returnedColumnsMain();
      Label2 = new Label("Return Values",Label.LEFT);
      Panel5 = new Panel();
      Label3 = new Label("Place Into",Label.LEFT);
      placeIntoMain();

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
      Panel8.add("Center",storedProcedures);
      
      Panel6.add("Left",Panel9);
      Panel9.setLayout(new JDPLineLayout());
      Panel9.add("Left",Panel10);
      Panel10.setLayout(new BorderLayout());
      Panel10.add("North",Label6);
      Panel10.add("Center",paramColumns);
      Panel9.add("Left",Panel11);
      Panel11.setLayout(new JDPRowLayout());
      Panel11.add("Left",Label7);
      Panel11.add("Left",paramSettings);

      Panel6.add("Left",Panel7);
      Panel7.setLayout(new JDPLineLayout());
      Panel7.add("Left",Panel4);
      Panel4.setLayout(new BorderLayout());
      Panel4.add("Center",returnedColumns);
      Panel4.add("North",Label2);
      Panel7.add("Left",Panel5);
      Panel5.setLayout(new JDPRowLayout());
      Panel5.add("Left",Label3);
      Panel5.add("Left",placeInto);


      // Lists are single-select without checkboxes, so getSelectedIndex names the one item whose
      // key a combo box edits; both combo boxes are held between 140 and 250 wide.
      storedProcedures.setBackground(user.u._cvtcolor("White"));
      storedProcedures.setMinHeight(60);
      storedProcedures.setMultipleSelections(false);
      storedProcedures.setSelectionsCheckboxes(false);
      storedProcedures.setMinWidth(285);
      
      paramColumns.setBackground(user.u._cvtcolor("White"));
      paramColumns.setMinHeight(60);
      paramColumns.setMultipleSelections(false);
      paramColumns.setSelectionsCheckboxes(false);
      paramSettings.setMinimumWidth(140);
      paramSettings.setMaximumWidth(250);
      
      returnedColumns.setBackground(user.u._cvtcolor("White"));
      returnedColumns.setMinHeight(60);
      returnedColumns.setMultipleSelections(false);
      returnedColumns.setSelectionsCheckboxes(false);
      placeInto.setMinimumWidth(140);
      placeInto.setMaximumWidth(250);

      // Runs only after every component exists; the panel is then registered in user.gParm.
      InitComponents();
      user.gParm.addElement(this);

   }

  /**
   * Combo-box events are always consumed and always rebuild the SQL; a key is rewritten only when
   * the matching list has a selected index.
   */
  public boolean handleEvent(Event evt) {

    switch (evt.id) {

      case Event.MOUSE_MOVE:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
         // bubble message box
      {
         // Handed to the popup panel for its message bubble; false lets normal handling of the
         // mouse event go on.
         popuppanel.postEvent(evt);
        return false;
      }

      case Event.ACTION_EVENT:
      {
         if (evt.target.equals(paramColumns))
         {
            constructSQL();
            return true;
         }
         else if (evt.target.equals(paramSettings))
         {
            if (paramColumns.getSelectedIndex() >= 0)
            {
               // Keeps the colon and the rest of the key, then puts the typed value in front: key
               // 0:ID with Equals text 42 becomes 42:ID, and the call then writes 42 for that
               // parameter.
               String  parseItemKey = paramColumns.getSelectedKey();
               String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
               paramColumns.replaceItemKey(paramColumns.getSelectedIndex(), paramSettings.getText() + parseItemName);
            }
            constructSQL();
            return true;
         }
         else if (evt.target.equals(returnedColumns))
         {
            constructSQL();
            return true;
         }
         else if (evt.target.equals(placeInto))
         {
            if (returnedColumns.getSelectedIndex() >= 0)
            {
               String  parseItemKey = returnedColumns.getSelectedKey();
               String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
               // Same rewrite for a returned column; it changes only the key, so the rebuilt call
               // text stays the same.
               returnedColumns.replaceItemKey(returnedColumns.getSelectedIndex(), placeInto.getText() + parseItemName);
            }
            constructSQL();
            return true;
         }

        return false;
      }


      // Each key release writes the combo text back, so the call text follows every keystroke in
      // the Equals box.
      case Event.KEY_RELEASE:
      {
         // key released in an editable box
         if (evt.target.equals(paramSettings))
         {
            if (paramColumns.getSelectedIndex() >= 0)
            {
               String  parseItemKey = paramColumns.getSelectedKey();
               String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
               paramColumns.replaceItemKey(paramColumns.getSelectedIndex(), paramSettings.getText() + parseItemName);
            }
            constructSQL();
            return true;
         }
         else if (evt.target.equals(placeInto))
         {
            if (returnedColumns.getSelectedIndex() >= 0)
            {
               String  parseItemKey = returnedColumns.getSelectedKey();
               String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
               returnedColumns.replaceItemKey(returnedColumns.getSelectedIndex(), placeInto.getText() + parseItemName);
            }
            constructSQL();
            return true;
         }

        return false;
      }

      // Repeats the write-back when a combo box loses focus, so the key matches the box as the
      // user leaves it.
      case Event.LOST_FOCUS:
      {
         if (evt.target.equals(paramSettings))
         {
            if (paramColumns.getSelectedIndex() >= 0)
            {
               String  parseItemKey = paramColumns.getSelectedKey();
               String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
               paramColumns.replaceItemKey(paramColumns.getSelectedIndex(), paramSettings.getText() + parseItemName);
            }
            constructSQL();
            return true;
         }
         else if (evt.target.equals(placeInto))
         {
            if (returnedColumns.getSelectedIndex() >= 0)
            {
               String  parseItemKey = returnedColumns.getSelectedKey();
               String  parseItemName = parseItemKey.substring(parseItemKey.indexOf(":"));
               returnedColumns.replaceItemKey(returnedColumns.getSelectedIndex(), placeInto.getText() + parseItemName);
            }
            constructSQL();
            return true;
         }

        return false;
      }

      case Event.LIST_SELECT:
      {
         if (evt.target.equals(storedProcedures))
         {
            // Posted before the SQL is rebuilt; handleEvent matches none of its targets for events
            // aimed at this panel, so the posted event goes on to the parent.
            deliverEvent(new Event(this,Event.ACTION_EVENT,"StoredProcedures"));//propigate the message
            constructSQL();
            return true;
         }
         else if (evt.target.equals(paramColumns))
         {
         	 if (paramColumns.getSelectedIndex() >= 0)
         	 {
	           String  parseItemKey = paramColumns.getSelectedKey();
	           // Shows the key's part before the first colon in the Equals box, so key 42:ID shows
	           // 42; with no selected index the box is emptied.
	           String  parseItemName = parseItemKey.substring(0, parseItemKey.indexOf(":"));
	           paramSettings.setText(parseItemName);
	         }
	         else
	         {
		        paramSettings.setText("");
	         }
            constructSQL();
            deliverEvent(new Event(this,Event.LIST_SELECT,"paramColumns"));//propigate the message
            return true;
         }
         else if (evt.target.equals(returnedColumns))
         {
         	 if (returnedColumns.getSelectedIndex() >= 0)
         	 {
	           String  parseItemKey = returnedColumns.getSelectedKey();
	           // Same for return values: the Place Into box shows the part of the key before the
	           // first colon, or is emptied when nothing is selected.
	           String  parseItemName = parseItemKey.substring(0, parseItemKey.indexOf(":"));
	           placeInto.setText(parseItemName);
	         }
	         else
	         {
		        placeInto.setText("");
	         }
            constructSQL();
            deliverEvent(new Event(this,Event.LIST_SELECT,"returnedColumns"));//propigate the message
            return true;
         }

        return false;
      }

      case Event.LIST_DESELECT:
      {
         if (evt.target.equals(paramColumns))
         {
            constructSQL();
            return true;
         }
         else if (evt.target.equals(returnedColumns))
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
   * These getters hand out the live components so the owner can fill lists and keys; such changes
   * reach the text area only at the next constructSQL.
   */
  public JDPComboBox getPlaceIntoHandle()
  {
     return placeInto;
  }

  public JDPList getParamColumnsHandle()
  {
     return paramColumns;
  }

  public JDPComboBox getParamSettingsHandle()
  {
     return paramSettings;
  }

  public JDPList getStoredProceduresHandle()
  {
     return storedProcedures;
  }

  public JDPList getReturnedColumnsHandle()
  {
     return returnedColumns;
  }

  public void setSQLOnly(boolean set)
  {
  	SQLOnly = set;
  	// Panel5 holds the Place Into box. The SQL is rebuilt in the new display form.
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
   * The parameter hides the field, so getSQL can get bare SQL without changing the display mode.
   * Quoted example, procedure GETEMP with parameter keys 10:ID and 'X':NAME: "GETEMP 10, " + then
   * a tab and "'X'". In SQL-only mode the same gives GETEMP 10, then two spaces, a line break, a
   * tab and 'X'.
   */
  public String constructCompleteSQL(boolean SQLOnly)
  {

     StringBuffer sqlString = new StringBuffer();
     String prefix = new String("\"");
     String suffix = new String("+");

     // make sure a stored procedure is selected

     if (storedProcedures.getSelectedItem() == null)
     {
     	// if no components are selected, there is nothing
     	return "";
     }

     if (SQLOnly)
     {
        prefix = "";
        suffix = "";
     }

     // The procedure name opens the first quoted line, with a trailing space before the first
     // value; with no parameters only this and the closing prefix are written.
     sqlString.append(prefix + storedProcedures.getSelectedItem() + " ");

     // write out the parameter values

     if (paramColumns.countItems() > 0)
     {

        // iterate each param, construct statement
        for (int i = 0; i < paramColumns.countItems(); i++)
        {
           // Items are written in list order, selected or not; from the second on, the previous
           // line is closed with a comma and + and the next opens indented by a tab.
           if (i > 0)
           {
                sqlString.append(", " + prefix + " " + suffix + "\n\t" + prefix);
           }
						// parse out the assigned value
           value = paramColumns.getItemKey(i);
           // Only the key part before the first colon is written, as typed and unquoted.
           value = value.substring(0, value.indexOf(":"));
           sqlString.append(value);
        }

     }

    // Closes the last quoted line; in SQL-only mode prefix is empty and this adds nothing.
    sqlString.append(prefix);

    return sqlString.toString();

  }

  /**
   * Scratch field reused by constructCompleteSQL for each parameter value.
   */
  String value;

  /**
   * In SQL-only mode returns the text area as it stands, including any text typed there since the
   * last rebuild; otherwise builds bare SQL directly without touching the display.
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
     storedProcedures.clear();
     paramColumns.clear();
     paramSettings.clear();
     paramSettings.setText("");
     returnedColumns.clear();
     placeInto.clear();
     placeInto.setText("");
     completeSQL.setText("");
  }

  /**
   * Each ...Main helper creates its component only while the field is null, so a repeated call
   * keeps the existing instance and its items.
   */
  public void storedProceduresMain()
  {
     if (storedProcedures == null)
     {
        storedProcedures = new JDPList(user);
     }
  }

  public void paramColumnsMain()
  {
     if (paramColumns == null)
     {
        paramColumns = new JDPList(user);
     }
  }

  public void paramSettingsMain()
  {
     if (paramSettings == null)
     {
        paramSettings = new JDPComboBox(user);
     }
  }

  public void returnedColumnsMain()
  {
     if (returnedColumns == null)
     {
        returnedColumns = new JDPList(user);
     }
  }

  public void placeIntoMain()
  {
     if (placeInto == null)
     {
        placeInto = new JDPComboBox(user);
     }
  }

}
