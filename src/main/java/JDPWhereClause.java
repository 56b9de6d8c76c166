import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.math.BigDecimal;
import java.util.Vector;

/**
* A "where clause generator" for JDBC.  This component allows the user to
* make selections and type in values that are used to generate a where clause
* for a SQL statement.
*/
public class JDPWhereClause
extends Panel
{
	JDPUser		user;
	JDPComboBox		chooseFrom;
	JDPComboBox		matchUsing;
	JDPComboBox		matchTo;
	TextField	matchConstant;
	List		whereClauses;
	String		whereClauseName;
	String		fromWhereClause;
	boolean		smallConfig;
	String		pchooseFrom[];
	String		pmatchUsing[][];/*   for multiple types so matchUsing[i] matches chooseFrom[i] */
	String		pmatchTo[][];
	String		pactualchooseFrom[];
	String		pactualmatchUsing[][];/*   for multiple types so matchUsing[i] matches chooseFrom[i] */
	String		pactualmatchTo[][];
	int			dataType[];
	String		dsnType = "";
	int			currentChooseFrom;
	boolean		constantIsString[];
	int			constantLength[];
	Vector		vmatchUsing;
	Vector		vactualmatchUsing;
	String		whereClause;
	Panel		p1,p2,p3,p4;
	Panel		mainPanel;
	Panel		topPanel;
	JDPPopupMessage popuppanel;
	Panel		targetPanel;
	JDPButton	b1;
	JDPButton	b2;
	JDPButton	b3;
	int			numpanels = 1;
	boolean		upperCaseEntry;
	Font		currentFont;

	/**
	* set the data type of one of the chooseFrom fields
	* @param indexIntoChooseFrom the position in the chooseFrom array
	* @param type the data type of that field
	* @see JDPWhereClause
	*/
	public void setDataType(int indexIntoChooseFrom, int type)
	{
		dataType[indexIntoChooseFrom] = type;
	}

	/**
	* if true, the Choose From, Match using, and value are all associated left in one row
	* @param horizontal is the layout horizontal
	* @see JDPWhereClause
	*/
	public void setHorizontalLayout(boolean horizontal)
	{
		smallConfig = !(horizontal);
		layoutPanel();
		layout();
		paintAll(getGraphics());
	}

	/**
	* get layout postion horizonal
	* @see JDPWhereClause
	*/
	public boolean getHorizontalLayout()
	{
		if (smallConfig)
			return (false);
		return (true);
	}

	String getQuote(int dataType)
	{
		return (JDPUtils.getFieldQuote(dataType,dsnType));
	}

	/**
	* set the constant to match the existing data in the db in value
	* @param arg1 the value to match<BR>
	* @see JDPWhereClause
	*/
	public void setMatchConstant(String arg1)
	{
		matchConstant.setText(arg1);
	}

	/**
	* get the constant that was used to do the query<BR>
	* @see JDPWhereClause
	*/
	public String getMatchConstant()
	{
		return (matchConstant.getText());
	}

	/**
	* override of setBackground
	* @see JDPWhereClause
	*/
	public void setBackground(Color colour)
	{
		if (chooseFrom != null)	chooseFrom.setBackground(colour);
		if (matchUsing != null)	matchUsing.setBackground(colour);
		if (matchTo != null)	matchTo.setBackground(colour);
		if (matchConstant != null)	matchConstant.setBackground(colour);
		if (b1 != null)	b1.setBackground(colour);
		if (b2 != null)	b2.setBackground(colour);
		if (b3 != null)	b3.setBackground(colour);
	}

	void reloadMatchChoices()
	{
		currentChooseFrom = chooseFrom.getSelectedIndex();
		if (p2 != null)
		{
			matchUsing.clear();
			if (pmatchUsing != null)
			{
				if (pmatchUsing[currentChooseFrom][0] != null)
				{
					for (int i=0;i<pmatchUsing[currentChooseFrom].length;i++)
					{
						if (pmatchUsing[currentChooseFrom][i] != null)
						{
							matchUsing.addItem(pmatchUsing[currentChooseFrom][i]);
							matchUsing.select(0);
						}
					}
				}
			}
			if (vmatchUsing != null)
			{
				if (vmatchUsing.elementAt(currentChooseFrom) != null)
				{
					Vector v = (Vector)vmatchUsing.elementAt(currentChooseFrom);
					for (int i=0;i<v.size();i++)
					{
						if (v.elementAt(i) != null)
						{
							matchUsing.addItem((String)v.elementAt(i));
							matchUsing.select(0);
						}
					}
				}
			}
		}
		if (p3 != null)
		{
			matchTo.clear();
			if (pmatchTo[currentChooseFrom][0] != null)
			{
				for (int i=0;i<pmatchTo[currentChooseFrom].length;i++)
				{
					if (pmatchTo[currentChooseFrom][i] != null)
					{
						matchTo.addItem(pmatchTo[currentChooseFrom][i]);
						matchTo.select(0);
					}
				}
			}
		}
		if (p4 != null)
			if (constantLength[currentChooseFrom] > 0)
				p4.show();
			else
				p4.hide();
		if (topPanel != null)
		{
			topPanel.layout();
			topPanel.paintAll(topPanel.getGraphics());
		}
		if (mainPanel != null)
		{
			mainPanel.layout();
			mainPanel.paintAll(mainPanel.getGraphics());
		}
		if (this.targetPanel != null)
		{
			targetPanel.layout();
			targetPanel.paintAll(targetPanel.getGraphics());
		}
		this.layout();
		this.paintAll(this.getGraphics());
		if (matchUsing != null)
			matchUsing.layoutChoice();
	}

	/**
	* define a where clause for the select statement by providing names of columns that the user can
	* choose from, the ways a user can match them, as well as data about the value entry.
	* @param target the jdpuser instance
	* @param panel the panel that shows the pop up help
	* @param whereClauseName the name you can use to identify this jdpwhereclause
	* @param smallConfig if true everything is stacked in rows instead of lined up across the screen
	* @param chooseFromValue is the word you want to show first
	* @param ppchooseFrom[] all of the words in the first field you want the user to see
	* @param ppactualchooseFrom[] the column names matching the words in the first field
	* @param vvmatchUsing the words in the second field for each chooseFrom entry
	* @param vvactualmatchUsing the operators matching the words in the second field
	* @param ppmatchTo[] [] all of the words in the third field you want the user to see
	* @param ppactualmatchTo[] [] the values matching the words in the third field
	* @param constantLength[] the length of the value entry for each chooseFrom field, 0 for none
	* @param constantIsString[] which of the above chooseFrom fields are string type
	* @param fromWhereClause the clause the generated where clause is appended to
	* @see JDPWhereClause
	*/
	public JDPWhereClause(JDPUser target, Panel panel, String whereClauseName,
							boolean smallConfig,
							String chooseFromValue,
							String ppchooseFrom[],
							String ppactualchooseFrom[],
							Vector vvmatchUsing,
							Vector vvactualmatchUsing,
							String ppmatchTo[][],
							String ppactualmatchTo[][],
							int constantLength[],
							boolean constantIsString[],
							String fromWhereClause
							)
	{
		showWhereClause(target, panel, whereClauseName, smallConfig,
							chooseFromValue,
							ppchooseFrom,
							ppactualchooseFrom,
							null,
							null,
							ppmatchTo,
							ppactualmatchTo,
							constantLength,
							constantIsString,
							vvmatchUsing,
							vvactualmatchUsing,
							fromWhereClause);
	}

	/**
	* define a where clause for the select statement by providing names of columns that the user can
	* choose from, the ways a user can match them, as well as data about the value entry.
	* @param target the jdpuser instance
	* @param panel the panel that shows the pop up help
	* @param whereClauseName the name you can use to identify this jdpwhereclause
	* @param smallConfig if true everything is stacked in rows instead of lined up across the screen
	* @param chooseFromValue is the word you want to show first
	* @param ppchooseFrom[] all of the words in the first field you want the user to see
	* @param ppactualchooseFrom[] the column names matching the words in the first field
	* @param vvmatchUsing the words in the second field for each chooseFrom entry
	* @param vvactualmatchUsing the operators matching the words in the second field
	* @param ppmatchTo[] [] all of the words in the third field you want the user to see
	* @param ppactualmatchTo[] [] the values matching the words in the third field
	* @param constantLength[] the length of the value entry for each chooseFrom field, 0 for none
	* @param constantIsString[] which of the above chooseFrom fields are string type
	* @see JDPWhereClause
	*/
	public JDPWhereClause(JDPUser target, Panel panel, String whereClauseName,
							boolean smallConfig,
							String chooseFromValue,
							String ppchooseFrom[],
							String ppactualchooseFrom[],
							Vector vvmatchUsing,
							Vector vvactualmatchUsing,
							String ppmatchTo[][],
							String ppactualmatchTo[][],
							int constantLength[],
							boolean constantIsString[]
							)
	{
		showWhereClause(target, panel, whereClauseName, smallConfig,
							chooseFromValue,
							ppchooseFrom,
							ppactualchooseFrom,
							null,
							null,
							ppmatchTo,
							ppactualmatchTo,
							constantLength,
							constantIsString,
							vvmatchUsing,
							vvactualmatchUsing,
							null);
	}

	/**
	* define a where clause for the select statement by providing names of columns that the user can
	* choose from, the ways a user can match them, as well as data about the value entry.
	* @param target the jdpuser instance
	* @param panel the panel that shows the pop up help
	* @param whereClauseName the name you can use to identify this jdpwhereclause
	* @param smallConfig if true everything is stacked in rows instead of lined up across the screen
	* @param chooseFromValue is the word you want to show first
	* @param ppchooseFrom[] all of the words in the first field you want the user to see
	* @param ppactualchooseFrom[] the column names matching the words in the first field
	* @param ppmatchUsing[] [] all of the words in second field you want the user to see
	* @param ppactualmatchUsing[] [] the operators matching the words in the second field
	* @param ppmatchTo[] [] all of the words in the third field you want the user to see
	* @param ppactualmatchTo[] [] the values matching the words in the third field
	* @param constantLength[] the length of the value entry for each chooseFrom field, 0 for none
	* @param constantIsString[] which of the above chooseFrom fields are string type
	* @see JDPWhereClause
	*/
	public JDPWhereClause(JDPUser target, Panel panel, String whereClauseName,
							boolean smallConfig,
							String chooseFromValue,
							String ppchooseFrom[],
							String ppactualchooseFrom[],
							String ppmatchUsing[][],
							String ppactualmatchUsing[][],
							String ppmatchTo[][],
							String ppactualmatchTo[][],
							int constantLength[],
							boolean constantIsString[]
							)
	{
		showWhereClause(target, panel, whereClauseName, smallConfig,
							chooseFromValue,
							ppchooseFrom,
							ppactualchooseFrom,
							ppmatchUsing,
							ppactualmatchUsing,
							ppmatchTo,
							ppactualmatchTo,
							constantLength,
							constantIsString,
							null,
							null,
							null);
	}

	/**
	* define a where clause for the select statement by providing names of columns that the user can
	* choose from, the ways a user can match them, as well as data about the value entry.
	* @param target the jdpuser instance
	* @param whereClauseName the name you can use to identify this jdpwhereclause
	* @param smallConfig if true everything is stacked in rows instead of lined up across the screen
	* @param chooseFromValue is the word you want to show first
	* @param ppchooseFrom[] all of the words in the first field you want the user to see
	* @param ppactualchooseFrom[] the column names matching the words in the first field
	* @param ppmatchUsing[] [] all of the words in second field you want the user to see
	* @param ppactualmatchUsing[] [] the operators matching the words in the second field
	* @param ppmatchTo[] [] all of the words in the third field you want the user to see
	* @param ppactualmatchTo[] [] the values matching the words in the third field
	* @param constantLength[] the length of the value entry for each chooseFrom field, 0 for none
	* @param constantIsString[] which of the above chooseFrom fields are string type
	* @see JDPWhereClause
	*/
	public JDPWhereClause(JDPUser target, String whereClauseName,
							boolean smallConfig,
							String chooseFromValue,
							String ppchooseFrom[],
							String ppactualchooseFrom[],
							String ppmatchUsing[][],
							String ppactualmatchUsing[][],
							String ppmatchTo[][],
							String ppactualmatchTo[][],
							int constantLength[],
							boolean constantIsString[]
							)
	{
		showWhereClause(target, null, whereClauseName, smallConfig,
							chooseFromValue,
							ppchooseFrom,
							ppactualchooseFrom,
							ppmatchUsing,
							ppactualmatchUsing,
							ppmatchTo,
							ppactualmatchTo,
							constantLength,
							constantIsString,
							null,
							null,
							null);
	}

	public JDPWhereClause(JDPUser target)
	{
		currentFont = target.plainFont;
	}

/**
* builds the components shared by all constructors
* @see JDPWhereClause
*/
	void showWhereClause(JDPUser target, Panel panel, String whereClauseName,
						boolean smallConfig,
						String chooseFromValue,
						String ppchooseFrom[],
						String ppactualchooseFrom[],
						String ppmatchUsing[][],
						String ppactualmatchUsing[][],
						String ppmatchTo[][],
						String ppactualmatchTo[][],
						int constantLength[],
						boolean constantIsString[],
						Vector vvmatchUsing,
						Vector vvactualmatchUsing,
						String fromWhereClause
						)
	{
		this.user = target;
		this.targetPanel = panel;
		this.whereClauseName = whereClauseName;
		this.smallConfig = smallConfig;
		this.pchooseFrom = ppchooseFrom;
		this.pmatchUsing = ppmatchUsing;
		this.pmatchTo = ppmatchTo;
		this.pactualchooseFrom = ppactualchooseFrom;
		this.pactualmatchUsing = ppactualmatchUsing;
		this.pactualmatchTo = ppactualmatchTo;
		this.constantLength = constantLength;
		this.constantIsString = constantIsString;
		this.vmatchUsing = vvmatchUsing;
		this.vactualmatchUsing = vvactualmatchUsing;
		this.fromWhereClause = fromWhereClause;
		setLayout (new BorderLayout());
		currentFont = target.plainFont;
		dataType = new int[ppactualchooseFrom.length];
		p2 = null;
		p3 = null;
		p4 = null;
		popuppanel = new JDPPopupMessage (target,panel);
		chooseFrom = new JDPComboBox(target, "", 20);
		chooseFrom.setEditable(false);
			for (int i=0;i<ppchooseFrom.length;i++)
			{
				chooseFrom.addItem(ppchooseFrom[i]);
				chooseFrom.select(chooseFromValue);
			}
			currentChooseFrom = chooseFrom.getSelectedIndex();
		p1 = new Panel();
		p1.setLayout(new BorderLayout());
		p1.add("Center", chooseFrom);
		popuppanel.addComponent (chooseFrom,
								"Search by",
								"Search for entries with a set value");
		if (ppmatchUsing != null)
		{
			if (ppmatchUsing[currentChooseFrom][0] != null)
			{
				matchUsing = new JDPComboBox(target, "", 20);
				matchUsing.setEditable(false);
				for (int i=0;i<ppmatchUsing[currentChooseFrom].length;i++)
				{
					if (ppmatchUsing[currentChooseFrom][i] != null)
						matchUsing.addItem(ppmatchUsing[currentChooseFrom][i]);
					matchUsing.select(0);
				}
				p2 = new Panel();
				p2.setLayout(new BorderLayout());
				p2.add("Center", matchUsing);
				numpanels++;
				popuppanel.addComponent (matchUsing,
										"Match using",
										"Find entries with this criteria");
			}
		}
		if (vmatchUsing != null)
		{
			if (vmatchUsing.elementAt(currentChooseFrom) != null)
			{
				matchUsing = new JDPComboBox(target, "", 20);
				matchUsing.setEditable(false);
				Vector v = (Vector)vmatchUsing.elementAt(currentChooseFrom);
				for (int i=0;i<v.size();i++)
				{
					if (v.elementAt(i) != null)
					{
						matchUsing.addItem((String)v.elementAt(i));
						matchUsing.select(0);
					}
				}
				p2 = new Panel();
				p2.setLayout(new BorderLayout());
				p2.add("Center", matchUsing);
				numpanels++;
				popuppanel.addComponent (matchUsing,
										"Match using",
										"Find entries with this criteria");
			}
		}
// matching choices
		if (ppmatchTo != null)
		{
			if (ppmatchTo[currentChooseFrom][0] != null)
			{
				matchTo = new JDPComboBox(target, "", 20);
				matchTo.setEditable(false);
				for (int i=0;i<ppmatchTo[currentChooseFrom].length;i++)
				{
					if (ppmatchTo[currentChooseFrom][i] != null)
					{
						matchTo.addItem(ppmatchTo[currentChooseFrom][i]);
						matchTo.select(0);
					}
				}
				p3 = new Panel();
				p3.setLayout(new BorderLayout());
				p3.add("Center", matchTo);
				numpanels++;
			}
		}
// the direct value to match
		matchConstant = new TextField("", 20);
		p4 = new Panel();
		p4.setLayout(new BorderLayout());
		p4.add("Center", matchConstant);
		numpanels++;
		popuppanel.addComponent (matchConstant,
								"Enter a value",
								"Entries with this value will be selected");
// buttons
		b1 = new JDPButton (4, "Search", 0);
		b2 = new JDPButton ("And",4, 0);
		b3 = new JDPButton ("Or",4, 0);
// add panels
		setLayout (new BorderLayout());
		layoutPanel();
		popuppanel.addComponent (b1,
								"Search",
								"Search for entries matching this criteria");
		popuppanel.addComponent (b2,
								"And",
								"Continue the search for entries that also match this criteria");
		popuppanel.addComponent (b3,
								"Or",
								"Continue the search for entries that match prior search OR this search");
		if (panel != null)
			panel.add(popuppanel);
		buildWhereClause();
		if (constantLength[currentChooseFrom] == 0)
		{
			p4.hide();
		}
		this.paintAll(this.getGraphics());
	}

	/**
* build the whereClause
* @see JDPWhereClause
*/
	public void buildWhereClause()
	{
		if (upperCaseEntry)
			matchConstant.setText(matchConstant.getText().toUpperCase());
		this.currentChooseFrom = chooseFrom.getSelectedIndex();
		this.whereClause = pactualchooseFrom[currentChooseFrom];
		if (matchUsing != null)
		{
			if (pactualmatchUsing != null)
			{
				this.whereClause = this.whereClause + " " + pactualmatchUsing[currentChooseFrom][matchUsing.getSelectedIndex()];
			}
			else
			if (vactualmatchUsing != null)
			{
				if (vactualmatchUsing.size()> 0 && currentChooseFrom >= 0 && matchUsing.getSelectedIndex() >= 0)
					this.whereClause = this.whereClause + " " + (String)((Vector)(vactualmatchUsing.elementAt(currentChooseFrom))).elementAt(matchUsing.getSelectedIndex());
			}
		}
		if (matchTo != null)
			this.whereClause = this.whereClause + " " + pactualmatchTo[currentChooseFrom][matchTo.getSelectedIndex()];
		if (constantLength[currentChooseFrom] > 0)
		{
			String constant = user.u.replace(matchConstant.getText(),"\'","\'\'");
			if (constantIsString[chooseFrom.getSelectedIndex()])	// add quotes if string
			{
				String iswhat = "";
				if (pmatchUsing != null)
				{
					iswhat = pmatchUsing[currentChooseFrom][matchUsing.getSelectedIndex()];
				}
				if (vmatchUsing != null && currentChooseFrom >= 0 && matchUsing.getSelectedIndex() >= 0)
					iswhat = (String)((Vector)(vmatchUsing.elementAt(currentChooseFrom))).elementAt(matchUsing.getSelectedIndex());
				constant = cvtConstant(constant,dataType[currentChooseFrom]);
				if (iswhat.indexOf("ontains") > 0)
					this.whereClause = this.whereClause + " " + "'%" + constant + "%'";
				else
				if (iswhat.indexOf("egins") > 0)
					this.whereClause = this.whereClause + " " + "'" + constant + "%'";
				else
					this.whereClause = this.whereClause + " " + getQuote (dataType[currentChooseFrom])+constant+getQuote (dataType[currentChooseFrom]);
			}
			else
			if (matchConstant.getText().length() == 0)
			{
				this.whereClause = this.whereClause + " " + 0;	// an empty value matches 0
			}
			else
			if (isNumericLiteral(matchConstant.getText()))
				this.whereClause = this.whereClause + " " + constant;
			else
				this.whereClause = this.whereClause + " '" + constant + "'";
		}
		if (user.DEBUG)
			System.out.println("JDPWhereClause/buildWhereClause whereClause: " +  whereClause);
	}

	private boolean isNumericLiteral(String text)
	{
		try
		{
			new BigDecimal(text.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	String cvtConstant(String constant, int type)
	{
		if (JDPUtils.isOdbcDate(type))
		{
			return (JDPDate.format (constant));
		}
		return (constant);
	}

	void layoutPanel()
	{
		this.removeAll();
		if (smallConfig)
		{
			this.topPanel = new Panel();
			topPanel.setLayout(new GridLayout(numpanels+1,1));
			topPanel.add (p1);
			if (p2 != null) topPanel.add (p2);
			if (p3 != null) topPanel.add (p3);
			if (p4 != null) topPanel.add (p4);
			Container buttonpanel = new Panel();
			buttonpanel.setLayout (new GridLayout(1,3));
			if (b1 != null) buttonpanel.add(b1);
			if (b2 != null) buttonpanel.add(b2);
			if (b3 != null) buttonpanel.add(b3);
			topPanel.add (buttonpanel);
			this.add("North", topPanel);
		}
		else
		{
			mainPanel = new Panel();
			mainPanel.setLayout( new JDPLineLayout (1));
			if (p1 != null)	mainPanel.add("Left", p1);
			if (p2 != null)	mainPanel.add("Left", p2);
			if (p3 != null)	mainPanel.add("Left", p3);
			if (p4 != null)	mainPanel.add("Left", p4);
			Container buttonpanel = new Panel();
			buttonpanel.setLayout (new GridLayout(1,3));
			if (b1 != null) buttonpanel.add(b1);
			if (b2 != null) buttonpanel.add(b2);
			if (b3 != null) buttonpanel.add(b3);
			mainPanel.add("Left", buttonpanel);
			this.add("North", mainPanel);
		}
	}

	/**
	* choose an item from Column to fill where clause with in event same choose box is in panel
	* @param item the name of the column in the DB to use
	* @see JDPWhereClause
	*/
	public void setChooseFrom(String item)
	{
		chooseFrom.select(item);
		this.reloadMatchChoices();
	}

	/**
	* see what the user selected
	* @see JDPWhereClause
	*/
	public String getChooseFrom()
	{
		return (chooseFrom.getSelectedItem());
	}

	/**
	* returns the fromWhereClause joined with the generated where clause by AND
	* @see JDPWhereClause
	*/
	public String getFromWhereClause()
	{
		return (this.fromWhereClause + " AND " + this.whereClause);
	}

	/**
	* using base font for all components
	* @see JDPWhereClause
	*/
	public void setFont(Font useFont)
	{
		if (chooseFrom != null)	chooseFrom.setFont(useFont);
		if (matchUsing != null)	matchUsing.setFont(useFont);
		if (matchTo != null)	matchTo.setFont(useFont);
		if (matchConstant != null)	matchConstant.setFont(useFont);
		if (b1 != null)	b1.setFont(useFont);
		if (b2 != null)	b2.setFont(useFont);
		if (b3 != null)	b3.setFont(useFont);
		currentFont = useFont;
	}

	/**
	* returns the current font of this component
	* @see JDPWhereClause
	*/
	public Font getFont()
	{
			return (currentFont);
	}

	public boolean handleEvent(Event e)
	{
		switch (e.id)
		{
			case Event.MOUSE_MOVE:
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			if (this.targetPanel == null && this.getParent() instanceof Panel)
			{
				this.targetPanel = (Panel)this.getParent();
				while (!(this.targetPanel instanceof JDPPanelLoader) && (this.targetPanel.getParent() instanceof Panel))
					this.targetPanel = (Panel)this.targetPanel.getParent();
				if (this.popuppanel != null && this.targetPanel != null)
				{
					this.popuppanel.setTarget(this.targetPanel);
					if (targetPanel != null)
						targetPanel.add(this.popuppanel);
				}
			}
// convert mouse event to popup
			Component comp = this;
			if (comp != null)
			{
				Rectangle r = comp.bounds();
				while (comp != null && !(comp.equals(targetPanel)) )
				{
					e.x += r.x;	e.y += r.y;
					comp = comp.getParent();
					if (comp != null)	r = comp.bounds();
				}
			}
			if (popuppanel != null)
				popuppanel.postEvent(e);
			return false;
			case Event.ACTION_EVENT:
			if (e.target instanceof JDPComboBox)
			{
				if (e.target.equals(chooseFrom))
				{
					reloadMatchChoices();
				}
				return false;
			}
			if (e.target instanceof Button)
			{
				String s = (String)e.arg;
				if (s.trim().compareTo("Search") == 0)
					buildWhereClause();
				if (s.trim().compareTo("And") == 0)
				{
					String priorsearch = whereClause;
					buildWhereClause();
					whereClause = whereClause + " AND " + priorsearch;
					e.arg = "Search";
				}
				if (s.trim().compareTo("Or") == 0)
				{
					String priorsearch = whereClause;
					buildWhereClause();
					whereClause = "(" + whereClause + " OR " + priorsearch + ")";
					e.arg = "Search";
				}
				super.postEvent(new Event(this,
					e.when, e.id, e.x, e.y, e.key,
					e.modifiers, e.arg));
			}
			if (e.target instanceof TextField)
			{
				buildWhereClause();
				e.arg = "Search";
				super.postEvent(new Event(this,
					e.when, e.id, e.x, e.y, e.key,
					e.modifiers, e.arg));
			}
			default:
			return false;
		}
	}

	public void setForeground(Color colour)
	{
		if (chooseFrom != null)	chooseFrom.setForeground(colour);
		if (matchUsing != null)	matchUsing.setForeground(colour);
		if (matchTo != null)	matchTo.setForeground(colour);
		if (matchConstant != null)	matchConstant.setForeground(colour);
		if (b1 != null)	b1.setForeground(colour);
		if (b2 != null)	b2.setForeground(colour);
		if (b3 != null)	b3.setForeground(colour);
	}

	/**
	* set the method with which the user can find a match
	* @param item the match method to select
	* @see JDPWhereClause
	*/
	public void setMatchUsing(String item)
	{
		matchUsing.select(item);
	}

	/**
	* get the selected match method
	* @see JDPWhereClause
	*/
	public String getMatchUsing()
	{
		return (matchUsing.getSelectedItem());
	}

	/**
	* entries are folded to upper case if yes
	* @param arg1 in boolean form yes or no
	* @see JDPWhereClause
	*/
	public void setUpperCaseEntry(boolean arg1)
	{
		this.upperCaseEntry = arg1;
	}

	/**
	* return the upper case entry setting
	* @see JDPWhereClause
	*/
	public boolean getUpperCaseEntry()
	{
		return(upperCaseEntry);
	}

	public void setDSNType(String type)
	{
		dsnType = type;
	}


}
