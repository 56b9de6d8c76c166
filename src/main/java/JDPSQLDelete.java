/*
 * Builds a panel for composing an SQL DELETE statement from three controls: a table list, a
 * checkbox list of where-columns, and a combo box that edits the value of the selected column.
 * Each where-column item key holds its value before the first ':'. Control events rewrite that key
 * and call constructSQL, which rebuilds the statement and shows it in the completeSQL text area.
 * The output is plain SQL when SQLOnly is true, and otherwise a Java string-literal form joined
 * with '+'. InitClass must run before any other method, because it creates every component.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Vector;

public class JDPSQLDelete extends JDPClassLayout
{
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
	Panel Panel3;
	JDPList tables;
	Label Label1;
	Panel Panel2;
	Panel Panel4;
	/**
	 * Keys must contain ':'. The text before it is the value shown in the statement, and the text
	 * from it onward is kept when the value is edited.
	 */
	JDPList whereColumns;
	Label Label2;
	Panel Panel5;
	Label Label3;
	JDPComboBox whereSettings;
	Vector valuewhereSettings;

	/**
	 * The three *Main helpers create their lists only if they are still null, so components
	 * assigned beforehand are kept. The table list and where panel sit in a row above the SQL text
	 * area.
	 */
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter)
	{
		this.user = user;
		this.moduleParameter = moduleParameter;
		this.targetPanel = targetPanel;
		jaggSQL = new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout(0,0));
		popuppanel = new JDPPopupMessage(user,this);
		add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();
		Main = new Panel();
		Panel1 = new Panel();
		completeSQL = new TextArea("",3,20);
		Label4 = new Label("SQL",Label.LEFT);
		Panel6 = new Panel();
		Panel3 = new Panel();
		tablesMain();
		Label1 = new Label("Delete From",Label.LEFT);
		Panel2 = new Panel();
		Panel4 = new Panel();
		whereColumnsMain();
		Label2 = new Label("Where",Label.LEFT);
		Panel5 = new Panel();
		Label3 = new Label("Equals",Label.LEFT);
		whereSettingsMain();
		Main.setLayout(new BorderLayout(0,0));
		add("Center",Main);
		Main.add("Center",Panel1);
		Panel1.setLayout(new BorderLayout(0,0));
		Panel1.add("Center",completeSQL);
		Panel1.add("North",Label4);
		Main.add("North",Panel6);
		Panel6.setLayout(new JDPRowLayout());
		Panel6.add("Left",Panel3);
		Panel3.setLayout(new BorderLayout(0,0));
		Panel3.add("Center",tables);
		Panel3.add("North",Label1);
		Panel6.add("Left",Panel2);
		Panel2.setLayout(new JDPLineLayout());
		Panel2.add("Left",Panel4);
		Panel4.setLayout(new BorderLayout(0,0));
		Panel4.add("Center",whereColumns);
		Panel4.add("North",Label2);
		Panel2.add("Left",Panel5);
		Panel5.setLayout(new JDPRowLayout());
		Panel5.add("Left",Label3);
		Panel5.add("Left",whereSettings);
		tables.setBackground(user.u._cvtcolor("White"));
		tables.setMinHeight(60);
		tables.setMinWidth(285);
		whereColumns.setBackground(user.u._cvtcolor("White"));
		whereColumns.setMinHeight(60);
		whereColumns.setMultipleSelections(true);
		whereColumns.setSelectionsCheckboxes(true);
		whereSettings.setMinimumWidth(140);
		InitComponents();
		user.gParm.addElement(this);
	}

	/**
	 * Returns true when an event was consumed here. Returning false lets other handlers see it.
	 */
	public boolean handleEvent(Event event)
	{
		switch (event.id)
		{
			/**
			 * Pass mouse movement to the pop-up message.
			 */
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			{
				popuppanel.postEvent(event);
				break;
			}

			/**
			 * The List Item was selected
			 */
			case Event.LIST_SELECT:
			{
				if (event.target.equals(tables))
				{
					/**
					 * re-post the event so it bubbles up the stack
					 */
					deliverEvent(new Event(this,Event.ACTION_EVENT,tables.getSelectedItem()));
					// The action event is delivered before the statement is rebuilt.
					constructSQL();
					return true;
				}
				else if (event.target.equals(whereColumns))
				{
					if (whereColumns.getSelectedIndex() >= 0)
					{
						// Copies the value part of the selected column's key into the combo box
						// for editing. A key without ':' would make substring throw.
						String szString = whereColumns.getSelectedKey();
						szString = szString.substring(0,szString.indexOf(":"));
						whereSettings.setText(szString);
					}
					else
					{
						whereSettings.setText("");
					}
					constructSQL();
					/**
					 * re-post the event so it bubbles up the stack
					 */
					deliverEvent(new Event(this,Event.LIST_SELECT,whereSettings.getSelectedItem()));
					return true;
				}
				break;
			}

			/**
			 * The List Item was deselected
			 */
			case Event.LIST_DESELECT:
			{
				if (event.target.equals(whereColumns))
				{
					constructSQL();
					return true;
				}
				break;
			}

			/**
			 * An action was performed.
			 */
			case Event.ACTION_EVENT:
			{
				if (event.target.equals(whereColumns))
				{
					constructSQL();
					return true;
				}
				else if (event.target.equals(whereSettings))
				{
					// With no column selected, the edit is consumed but stored nowhere.
					if (whereColumns.getSelectedIndex() < 0)
					{
						return true;
					}
					String szString = whereColumns.getSelectedKey();
					// substring starts at the colon, so the colon is kept. For example, key
					// "5:int" with combo text "7" becomes "7:int".
					szString = szString.substring(szString.indexOf(":"));
					whereColumns.replaceItemKey(whereColumns.getSelectedIndex(),whereSettings.getText()+szString);
					constructSQL();
					return true;
				}
				break;
			}

			/**
			 * A key was released in the combo box.
			 */
			case Event.KEY_RELEASE:
			{
				// Each released key writes the combo text back, so the statement follows typing
				// character by character.
				if (event.target.equals(whereSettings))
				{
					if (whereColumns.getSelectedIndex() < 0)
					{
						return true;
					}
					String szString = whereColumns.getSelectedKey();
					szString = szString.substring(szString.indexOf(":"));
					whereColumns.replaceItemKey(whereColumns.getSelectedIndex(),whereSettings.getText()+szString);
					constructSQL();
					return true;
				}
				break;
			}

			/**
			 * The combo box lost focus.
			 */
			case Event.LOST_FOCUS:
			{
				// Losing focus stores the combo text the same way, which catches changes made
				// without a key release.
				if (event.target.equals(whereSettings))
				{
					if (whereColumns.getSelectedIndex() < 0)
					{
						return true;
					}
					String szString = whereColumns.getSelectedKey();
					szString = szString.substring(szString.indexOf(":"));
					whereColumns.replaceItemKey(whereColumns.getSelectedIndex(),whereSettings.getText()+szString);
					constructSQL();
					return true;
				}
				break;
			}
		}
		return false;
	}

	public void InitComponents()
	{
		jaggSQL.setKeepConnectionOpen(false);
	}

	/**
	 * When true, the statement is built as plain SQL and getSQL returns whatever the text area
	 * holds.
	 */
	boolean SQLOnly = false;

	public void MainMethod()
	{
	}

	public JDPList getTableHandle()
	{
		return tables;
	}

	public JDPList getWhereColumnsHandle()
	{
		return whereColumns;
	}

	public JDPComboBox getWhereSettingsHandle()
	{
		return whereSettings;
	}

	public String constructSQL()
	{
		String szSQL = constructCompleteSQL(SQLOnly);
		completeSQL.setText(szSQL);
		return szSQL;
	}

	/**
	 * Rebuilds immediately so the text area switches format at once.
	 */
	public void setSQLOnly(boolean b)
	{
		SQLOnly = b;
		constructSQL();
	}

	/**
	 * Returns "" when no table is selected. For example, with table ORDERS, column ID keyed "5:x"
	 * and boolSQL true, the result is "DELETE FROM ORDERS  \nWHERE ID = 5 ". With boolSQL false,
	 * each line is wrapped in quotes and joined by " +". Values are appended exactly as typed,
	 * with no quoting.
	 */
	public String constructCompleteSQL(boolean boolSQL)
	{
		StringBuffer str = new StringBuffer();
		if (tables.getSelectedIndex() == -1)
		{
			return "";
		}
		String szHeader = "\"";
		String szJoin = "+";
		if (boolSQL)
		{
			szHeader = "";
			szJoin = "";
		}
		str.append(szHeader+"DELETE FROM "); // HEADER
		str.append(tables.getSelectedItem());
		str.append(" "+szHeader); // FOOTER

		if (whereColumns.getSelectedIndexes().length > 0)
		{
			String szString = " "+szJoin+"\n"+szHeader+"WHERE "; // HEADER
			int i[] = whereColumns.getSelectedIndexes();
			for (int stuff = 0; stuff < i.length; stuff++)
			{
				str.append(szString);
				// The first selected column gets WHERE, and every later one gets AND.
				szString = " "+szJoin+"\n"+szHeader+"AND "; // HEADER
				str.append(whereColumns.getItem(i[stuff]));
				str.append(" = ");
				String szTemp = whereColumns.getItemKey(i[stuff]);
				str.append(szTemp.substring(0,szTemp.indexOf(":")));
				str.append(" "+szHeader); // FOOTER
			}
		}
		return str.toString();
	}

	/**
	 * In SQLOnly mode this returns the text area contents, including any hand edits. Otherwise it
	 * rebuilds plain SQL from the controls and ignores the area.
	 */
	public String getSQL()
	{
		if (SQLOnly)
		{
			return completeSQL.getText();
		}
		return constructCompleteSQL(true);
	}

	/**
	 * SQLOnly is not reset here.
	 */
	public void clear()
	{
		tables.clear();
		whereColumns.clear();
		whereSettings.clear();
		whereSettings.setText("");
		completeSQL.setText("");
	}

	public void tablesMain()
	{
		if (tables == null)
		{
			tables = new JDPList(user);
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
