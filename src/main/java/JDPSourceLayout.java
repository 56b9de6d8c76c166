/*
 * An AWT editor panel for one item of a class's Java source. It combines an explorer tree of
 * members, a definition form, and a text area with search, go-to-line and a completion list.
 * handleEvent routes the events: choosing an explorer item loads its text into sourcePanel and the
 * form, and handleLostFocus writes edits back, re-parses them, then refreshes the explorer, the
 * method tree mt and relations and marks appChanged. Key releases start a worker thread (run) that
 * waits for a pause in typing and builds the completion list around the caret with loadMethodList;
 * replaceSelectedText splices a chosen entry in using the beforeSelection/afterSelection text that
 * loadMethodList saved. InitClass must run before anything else, and setSourceFile supplies mt and
 * loads the class.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Members of type 2 are treated as methods (parameter and return types) and members of type 3 as
 * variables (varType); the completion code relies on these two codes.
 */
public class JDPSourceLayout extends JDPClassLayout
{
	JDPUser user;
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;

	String moduleParameter;
	Panel Main;
	Panel Panel1;
	JDPTabSelectPanel TabPanel1;
	JDPMethodExplorer JDPMethodExplorer1;
	Panel source;
	Panel Panel3;
	Panel Panel4;
	Label Label2;
	TextField searchField;
	JDPButtons JDPButtons1;
	Label Label3;
	Label Label1;
	JDPSpinner currentLine;
	Panel Panel5;
	JDPButton JDPButton1;
	JDPSplitPanel Panel2;
	TextArea sourcePanel;
	JDPList methodList;
	JDPDefineAll JDPDefineAll1;

	/**
	 * Creates every component and nests them: Main holds Panel1, whose BorderLayout has the
	 * definition form North, the explorer Center, the source area South and the tab panel East.
	 * The source area has a search/line row and a list toggle button at its foot, and a split
	 * panel with the text area and methodList above them.
	 */
	public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter)
	{
		this.user=user;
		this.moduleParameter=moduleParameter;
		this.targetPanel=targetPanel;
		jaggSQL=new JDPJagg(user.jaggPath);
		setLayout(new BorderLayout());
		popuppanel=new JDPPopupMessage(user,this);
		add(popuppanel);

		JDPMaskEditMain = new JDPMaskEdit();

		Main = new Panel();
		Panel1 = new Panel();
		// The tab panel starts with a single placeholder tab named "Tab 1", and setPanelPosition
		// tests for that name to know the tab panel holds nothing real yet.
		String[] TabPanel1Name=new String[1];
		Panel[] TabPanel1Panel=new Panel[1];
		TabPanel1Panel[0]=new Panel();
		TabPanel1Panel[0].setLayout(new BorderLayout());
		TabPanel1Name[0]="Tab 1";
		TabPanel1 = new JDPTabSelectPanel(user,TabPanel1Name,TabPanel1Panel,"North");
		JDPMethodExplorer1 = new JDPMethodExplorer(user.getJDPUser());
		source = new Panel();
		Panel3 = new Panel();
		Panel4 = new Panel();
		Label2 = new Label("Search:",Label.LEFT);
		searchField = new TextField("",20);
		String[] JDPButtons1Name=new String[2];
		int[] JDPButtons1Icon=new int[2];
		JDPButtons1Name[0]="Fwd";
		JDPButtons1Icon[0]=JDPButton.getIconValue("SearchFwd");
		JDPButtons1Name[1]="Back";
		JDPButtons1Icon[1]=JDPButton.getIconValue("SearchBack");
		JDPButtons1 = new JDPButtons(user,JDPButtons1Icon,JDPButtons1Name,JDPButtons.getAlignmentValue("Horizontal"));
		Label3 = new Label("",Label.LEFT);
		Label1 = new Label("Line:",Label.LEFT);
		currentLine = new JDPSpinner(user,"",5);
		Panel5 = new Panel();
		JDPButton1 = new JDPButton(JDPButton.getIconValue("Documents"),"",JDPButton.getAlignmentValue("Center"));
		Panel2 = new JDPSplitPanel(user);
		sourcePanel = new TextArea("",15,20);
		// Must come before Panel2.add("Right",methodList) further down, because methodListMain is
		// what creates methodList.
		methodListMain();
		JDPDefineAll1 = new JDPDefineAll();
		JDPDefineAll1.InitClass(user,targetPanel,moduleParameter);
		Main.setLayout(new BorderLayout());
		add("Center",Main);
		Main.add("Center",Panel1);
		Panel1.setLayout(new BorderLayout());
		Panel1.add("East",TabPanel1);
		Panel1.add("Center",JDPMethodExplorer1);
		Panel1.add("South",source);
		source.setLayout(new BorderLayout());
		source.add("South",Panel3);
		Panel3.setLayout(new BorderLayout());
		Panel3.add("West",Panel4);
		Panel4.setLayout(new JDPLineLayout());
		Panel4.add("Left",Label2);
		Panel4.add("Left",searchField);
		Panel4.add("Left",JDPButtons1);
		Panel4.add("Left",Label3);
		Panel4.add("Left",Label1);
		Panel4.add("Left",currentLine);
		Panel3.add("East",Panel5);
		Panel5.setLayout(new BorderLayout());
		Panel5.add("Center",JDPButton1);
		source.add("Center",Panel2);
		Panel2.add("Center",sourcePanel);
		Panel2.add("Right",methodList);
		Panel1.add("North",JDPDefineAll1);
		// Kept hidden to match the initial tabPos of "Hidden".
		TabPanel1.hide();
		TabPanel1.setTabcolor(0,user.u._cvtcolor("Black"),user.u._cvtcolor("LightGray"));
		popuppanel.addComponent(JDPButtons1.button[0],"Search forward","Search forward");
		popuppanel.addComponent(JDPButtons1.button[1],"Search backward","Search backward");
		// The spinner's range bounds the line number handed to positionToLine.
		currentLine.setMinValue(0);
		currentLine.setMaxValue(999999);
		popuppanel.addComponent(JDPButton1,"Display/hide source helper","Display/hide the source helper");
		// The toggle starts pressed because the method list starts visible.
		JDPButton1.setStayOn(true);
		JDPButton1.setPressed(true);
		Panel2.setLeftPercentage(80);
		Panel2.setTopPercentage(50);
		sourcePanel.setFont(new Font("Courier",Font.PLAIN,12));
		sourcePanel.setBackground(user.u._cvtcolor("White"));
		methodList.setBackground(user.u._cvtcolor("White"));
		methodList.setMinWidth(200);
		user.gParm.addElement(this);
		// InitComponents runs last, after every component exists, since it empties the tab panel
		// that was built above.
		InitComponents();

	}
	/**
	 * Returns true only for events it consumes, so unmatched targets fall through to the caller.
	 */
	public boolean handleEvent(Event e)
	{

		switch (e.id) { 

		//list select
		case Event.LIST_SELECT:
			// Selecting a member falls back to mt's selection when the explorer has none.
			// currentItem is set before the form receives the item, so later form and text edits
			// are applied to this item.
			if (e.target.equals(JDPMethodExplorer1)) {
				JDPSourceItem javaItem=null; 
				javaItem=JDPMethodExplorer1.getSelectedItem(); 
				if (javaItem==null && mt != null)
					javaItem=mt.getSelectedSourceItem();
				currentItem = javaItem; 
				JDPDefineAll1.setSourceItem(javaItem);
				if (javaItem != null) {
					sourcePanel.setText(javaItem.actualSource); 
					if (mt != null) {
						mt.select(javaItem);
					}
					// For a node whose nodeColumn is 1001 the item's own name is placed in the
					// search field, and for 999 the explorer root's name is placed there.
					if (javaItem.node != null) {
						if (javaItem.node.nodeColumn == 1001)
							searchField.setText(javaItem.name);
						if (javaItem.node.nodeColumn == 999)
							searchField.setText(JDPMethodExplorer1.nodeRoot.name);
					}
				} else
					sourcePanel.setText("");
				return true;
			}
			// Inserting the chosen entry and then restarting the worker lets a newly inserted call
			// prompt a further list for its first argument.
			if (e.target.equals(methodList)) {
				//click on the list
				replaceSelectedText(methodList.getSelectedItem());
				startThread();
				return true;
			}
			break;
		//action event
		case Event.ACTION_EVENT:
			// An action on the explorer loads the item the same way a list selection does, but
			// leaves the search field alone.
			if (e.target.equals(JDPMethodExplorer1)) {
				JDPSourceItem javaItem=null; 
				javaItem=JDPMethodExplorer1.getSelectedItem(); 
				if (javaItem==null && mt != null)
					javaItem=mt.getSelectedSourceItem();
				currentItem = javaItem; 
				JDPDefineAll1.setSourceItem(javaItem);
				if (javaItem != null) {
					sourcePanel.setText(javaItem.actualSource); 
					if (mt != null) {
						mt.select(javaItem);
					}
				} else
					sourcePanel.setText("");
 
			}
			else
				if (e.target.equals(searchField)) {
					// Enter in the search field repeats the direction of the last Fwd/Back button
					// press.
					searchForText(searchField.getText(),searchForward);
				}
				else
					if (e.target.equals(JDPButtons1.button[0])) {
						searchForText(searchField.getText(),true);
						searchForward=true; 
					}
					else
						if (e.target.equals(JDPButtons1.button[1])) {
							searchForText(searchField.getText(),false);
							searchForward=false; 
						}
						else
							if (e.target.equals(JDPButton1)) {
								// The toggle button shows or hides the completion list. source is
								// laid out and repainted again so the split panel takes up the
								// freed or needed width.
								if (methodList.isVisible()) {
									methodList.hide();
									JDPButton1.setPressed(false); 
								}
								else {
									methodList.show();
								}
								source.layout();
								source.paintAll(source.getGraphics());
							}
							else
								if (e.target.equals(methodList)) {
									//click on the list
									replaceSelectedText(methodList.getSelectedItem());
									startThread();
								}
								else
								if (e.target.equals(currentLine)) {
									positionToLine(currentLine.getValue());
								}
								else
									return false;
			
			// Every action whose target matched one of the branches above is consumed here.
			return true;
		//got focus
		case Event.GOT_FOCUS:
			// The selection is recorded on both focus gain and loss, so getSelectionStart/End
			// still report it after focus has moved to another control.
			if (e.target.equals(sourcePanel)) {
				saveLastCursorPos();
			}
			break;
		//lost focus
		case Event.LOST_FOCUS:
			if (e.target.equals(sourcePanel)) {
				saveLastCursorPos();
				handleLostFocus();
			}
			else
				if (e.target.equals(JDPDefineAll1)) {
					if (currentItem != null) {
						String oldName=currentItem.name;
						JDPMethodExplorer1.sp.removeCalledMethod(currentItem);
						int oldParms=0;
						if (currentItem.type==2 &&
								currentItem.parmNames != null)
							oldParms=currentItem.parmNames.size();
						// A null result skips the whole refresh, including marking the application
						// changed.
						if ( JDPDefineAll1.updateSourceItem(currentItem) != null) {
							JDPSourceParser.reCreateHeader(currentItem);
							reParseSource(currentItem);
							sourcePanel.setText(currentItem.actualSource);
							if (mt != null) {
								mt.refreshBranchFromItem(currentItem);
							}
							JDPMethodExplorer1.refreshNodeFromItem(currentItem);
							if (!oldName.equals(currentItem.name)) {
								JDPSourceParser.changeMethodName(currentItem,oldName);
								}
							int newParms=0;
							if (currentItem.parmNames != null)
								newParms=currentItem.parmNames.size();
							if ((currentItem.type==2 && oldParms != newParms) ||
								!oldName.equals(currentItem.name))
								JDPMethodExplorer1.refreshAllRelations(JDPMethodExplorer1.sp.classHeader);
							else
								JDPMethodExplorer1.refreshRelations(currentItem);
							setAppChanged(true);
						}
					}
					return true;
				}
			break;
		//keyevent
		case Event.KEY_PRESS:
			if (e.target.equals(methodList))
			{
				// Tab in the completion list sends focus back to the text.
				if (e.key == Event.TAB) {
					sourcePanel.requestFocus();
				}
			}
			break;
		//keyevent
		case Event.KEY_RELEASE:
			// Enter inserts in-line tabs and Tab is ignored. Any other key starts or postpones the
			// completion worker.
			if (e.target.equals(sourcePanel)) {
				//on key-up, start the refresh thread which populates the method list
				if (e.key == Event.ENTER) {
					//return was hit, insert in-line tabs
					JDPUtils.insertTabs(sourcePanel);
				}
				else
				if (e.key == Event.TAB ) {
					//tab was hit, ignore it
				}
				else {
					startThread();
				}
			}
			break;
		//keyevent
		case Event.KEY_ACTION_RELEASE:
			// Left and right arrows restart the same two-second wait as typing, so moving the
			// caret also brings up a list for the new position.
			if (e.target.equals(sourcePanel)) {
				if (e.key == Event.LEFT) {
				if (threadRunning) {
					if (thisThread != null)
						thisThread.interrupt();
				} else {
					threadRunning = true;
					thisThread=new Thread(this);
					thisThread.start();
				}

				} else
				if (e.key == Event.RIGHT) {
				if (threadRunning) {
					if (thisThread != null)
						thisThread.interrupt();
				} else {
					threadRunning = true;
					thisThread=new Thread(this);
					thisThread.start();
				}
				}
			}
			break;
		//mouse events
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			// Mouse moves are forwarded to the popup panel, which shows the hover help registered
			// through addComponent.
			popuppanel.postEvent(e);
			break;
		}
		return false;
	}
	/**
	 * The placeholder tab is removed here; real tabs are added later by setPanelPosition.
	 */
	public void InitComponents()
	{
		jaggSQL.setKeepConnectionOpen(false);
		TabPanel1.removeAllTabs();
	}
	/**
	 * Set by the Fwd/Back buttons and used when Enter is pressed in the search field.
	 */
	boolean searchForward=true;
	JDPSourceItem currentItem;
	/**
	 * Set by setSourceFile; the event handlers check it for null before using it.
	 */
	JDPMethodTree mt;

	/**
	 * A null item clears the text and the explorer. The form gets a blank item of type 0 with an
	 * empty name, and appChanged is reset to false. Otherwise the explorer is re-rooted at the
	 * item and scrolled to it.
	 */
	public void setSourceItem(JDPSourceItem javaItem)
	{
		currentItem = javaItem;
		if (javaItem == null) {
			sourcePanel.setText("");
			JDPMethodExplorer1.clear();
			JDPMethodExplorer1.reDraw();
 			javaItem = new JDPSourceItem();
			javaItem.type = 0;
			javaItem.name = "";
			JDPDefineAll1.setSourceItem(javaItem);
			setAppChanged(false);
			return; 
		} 
		JDPDefineAll1.setSourceItem(javaItem);
		sourcePanel.setText(javaItem.actualSource);
		JDPMethodExplorer1.setRootNode(javaItem);
		JDPMethodExplorer1.makeVisible(javaItem);
	}
	/**
	 * Takes the form's item and overwrites its actualSource with the current text, so typing that
	 * has not yet been re-parsed is still returned.
	 */
	public JDPSourceItem getSourceItem()
	{
 		JDPSourceItem javaItem = JDPDefineAll1.getSourceItem();
		//now refresh the source panel
		javaItem.actualSource = sourcePanel.getText();
 		return javaItem;

	}
	/**
	 * mt is stored first because loadSource receives it; the item selected after loading becomes
	 * the current item.
	 */
	public void setSourceFile(String clsFile, JDPMethodTree mt) {
		this.mt=mt;
		JDPMethodExplorer1.loadSource(clsFile, mt);
		setSourceItem(JDPMethodExplorer1.getSelectedItem());

	}
	/**
	 * panel_name is a display name such as "Explorer Panel", and definePos is the new position for
	 * that panel: a Panel1 region, "TabPanel" or "Hidden". The panel is detached from its parent
	 * (through removeTab if it was tabbed) and then hidden, tabbed or added to the region. For
	 * example, ("Explorer Panel","TabPanel") changes explorePos from "Center" to "TabPanel" and
	 * adds the explorer as a tab labelled "Explorer". An unknown name changes nothing.
	 */
	public void setPanelPosition(String panel_name, String definePos) {
		Component mgrPanel=null;
		String posString="";
		String oldPos="";
		if (panel_name.equals("Definition Panel")) {
			mgrPanel=JDPDefineAll1;
			posString="Definition";
			oldPos=this.definePos;
			this.definePos=definePos;
		} else if (panel_name.equals("Explorer Panel")) {
			mgrPanel=JDPMethodExplorer1;
			posString="Explorer";
			oldPos=this.explorePos;
			this.explorePos=definePos;
		} else if (panel_name.equals("Source Panel")) {
			mgrPanel=source;
			posString="Source";
			oldPos=this.sourcePos;
			this.sourcePos=definePos;
		} else if (panel_name.equals("Tab Panel")) {
			mgrPanel=TabPanel1;
			posString="";
			// The tab panel keeps oldPos as "", so it is always detached with a plain remove.
			this.tabPos=definePos;
		}
		if (mgrPanel==null) {
			return;
		}
		Container myParent=mgrPanel.getParent();

	    if (myParent != null) {
			if (oldPos.equals("TabPanel")) {
	    		TabPanel1.removeTab(mgrPanel);
			} else {
				myParent.remove(mgrPanel);
			}
	    }
	    
		if (definePos.equals("Hidden")) {
			mgrPanel.hide();
		} else if (definePos.equals("TabPanel")) {
			mgrPanel.show();
			TabPanel1.add(mgrPanel,posString);
		} else {
			mgrPanel.show();
			Panel1.add(definePos,mgrPanel);
		}
		// While the first tab is still the placeholder, the tab panel is hidden and cleared
		// instead of showing an empty tab.
		if (TabPanel1.getTabnames()[0].equals("Tab 1")) {
			//clear it out
			TabPanel1.hide();
			TabPanel1.removeAllTabs();
		} 
		if (definePos.equals("TabPanel")) { 
			if (!tabPos.equals("Hidden"))
				TabPanel1.show(); 
		}

		layout();
		paintAll(getGraphics());
	}
	/**
	 * Each position is a BorderLayout region of Panel1, "TabPanel" or "Hidden". The initial values
	 * match where InitClass placed the panels.
	 */
	public String definePos="North";
	public String explorePos="Center";
	public String sourcePos="South";
	public String tabPos="Hidden";

	/**
	 * my_name uses the keys "definePanel", "explorePanel", "sourcePanel" and "TabPanel", not the
	 * display names. The result lists the regions Center, North and South that no panel holds,
	 * then "TabPanel" unless the panel is already tabbed, then "Hidden" unless it is already
	 * hidden. With the defaults, "definePanel" gets [TabPanel, Hidden] and "TabPanel" gets an
	 * empty list.
	 */
	public Vector getPanelPositions(String my_name) {
		Vector results = new Vector();
		String[] possibilities={"Center","North","South"};
		for (int i=0; i < possibilities.length;i++) {
			if (definePos.equals(possibilities[i])
				|| explorePos.equals(possibilities[i]) 
				|| sourcePos.equals(possibilities[i])
				|| tabPos.equals(possibilities[i])) {
				continue;
			} else
				results.addElement(possibilities[i]);
		}
		if ((my_name.equals("definePanel") && !definePos.equals("TabPanel"))
			|| (my_name.equals("explorePanel") && !explorePos.equals("TabPanel"))
			|| (my_name.equals("sourcePanel") && !sourcePos.equals("TabPanel")))
			results.addElement("TabPanel");

		if ((my_name.equals("definePanel") && !definePos.equals("Hidden"))
			|| (my_name.equals("explorePanel") && !explorePos.equals("Hidden"))
			|| (my_name.equals("sourcePanel") && !sourcePos.equals("Hidden"))
			|| (my_name.equals("TabPanel") && !tabPos.equals("Hidden")))
			results.addElement("Hidden");

		return results;
	}
	/**
	 * Adds one entry of {"Layout", display name, position} for each move that getPanelPositions
	 * allows, pairing each key with the display name that setPanelPosition expects.
	 */
	public void loadPopupMenu(JDPPopupMenu popup1) {
		String topics[] = { "definePanel", "explorePanel", "sourcePanel", "TabPanel" };
		String panels[] = { "Definition Panel", "Explorer Panel", "Source Panel", "Tab Panel" };
		String entry[] = new String[] { "Layout", "","" };
		for (int i=0; i < topics.length;i++) {
			entry[1]=panels[i];
			Vector results=getPanelPositions(topics[i]);
			for (int q=0;q < results.size();q++) {
				entry[2]=(String)results.elementAt(q);
				popup1.addEntry(entry);
			}

		}
	}
	/**
	 * Set to true by every edit path and to false when the item is cleared.
	 */
	public void setAppChanged(boolean a_appChanged)
	{
		appChanged=a_appChanged;
	}
	boolean appChanged=false;
	Thread thisThread;
	public boolean getAppChanged()
	{
		return appChanged;
	}

	/**
	 * This is actually a character offset into the text, used by searchForText. The value 999999
	 * means "start from the end".
	 */
	int lastSearchLine;
	/**
	 * Adds the item to the explorer, then renames it until mt accepts it, unless it is of type 1.
	 * For example, "doIt" becomes "doIt1", then "doIt2". When the item has text, it is parsed and
	 * any rename is also written into that text. When it has none, a header is generated from the
	 * definition and shown in the text area.
	 */
	public void loadNewItem(JDPSourceItem javaItem) {
		currentItem = javaItem; 
		JDPMethodExplorer1.addNode(currentItem);
		String newName = javaItem.name;
		int counter=1;
		if (currentItem.actualSource != null && !currentItem.actualSource.equals(""))	  {
			JDPMethodExplorer1.sp.reParseSource(currentItem);
			while (!mt.addItem(javaItem) && javaItem.type != 1) {
				javaItem.name=newName+Integer.toString(counter++);
			}
			if (!javaItem.name.equals(newName))
				JDPSourceParser.replaceSource(javaItem,newName,javaItem.name);
			JDPDefineAll1.setSourceItem(currentItem);
			if (mt != null) {
				mt.refreshBranchFromItem(currentItem);
			}
			JDPMethodExplorer1.sp.addCalledMethod(currentItem);
			JDPMethodExplorer1.refreshNodeFromItem(currentItem);
			JDPMethodExplorer1.refreshRelations(currentItem);
			setAppChanged(true);
		} else {
			while (!mt.addItem(javaItem) && javaItem.type != 1) {
				javaItem.name=newName+Integer.toString(counter++);
			}
			JDPDefineAll1.setSourceItem(currentItem);
			JDPSourceParser.reCreateHeader(currentItem);
			if (mt != null) {
				mt.refreshBranchFromItem(currentItem);
			}
			JDPMethodExplorer1.sp.addCalledMethod(currentItem);
			JDPMethodExplorer1.refreshNodeFromItem(currentItem);
			JDPMethodExplorer1.refreshRelations(currentItem);
			sourcePanel.setText(currentItem.actualSource);
			setAppChanged(true);
		}
	}
	/**
	 * Clears the current item, the form and the text, and resets the explorer root to an empty
	 * name.
	 */
	public void removeSourceItem(JDPSourceItem javaItem) {
		currentItem=null;
		JDPMethodExplorer1.removeNode(javaItem.node);
		JDPDefineAll1.setSourceItem(currentItem);
		sourcePanel.setText("");
		JDPMethodExplorer1.setRootNode("");
	}
	/**
	 * Takes the same display names as setPanelPosition and returns null for any other name.
	 */
	public String getPanelPosition(String my_name)
	{
		if (my_name.equals("Definition Panel")) {
			return definePos;
		} else if (my_name.equals("Explorer Panel")) {
			return explorePos;
		} else if (my_name.equals("Source Panel")) {
			return sourcePos;
		} else if (my_name.equals("Tab Panel")) {
			return tabPos;
		} else 
			return null;
	}
	public void refreshAllNodes()
	{
		JDPMethodExplorer1.refreshAllNodes();
	}

	/**
	 * An interrupt during the sleep is caught while threadRunning is still true, so the loop
	 * sleeps again. The list is therefore built two seconds after the last key: keys at 0s and
	 * 1.5s give a list at 3.5s. The list is built only while it is visible, and the text is then
	 * re-parsed through handleLostFocus.
	 */
	public void run() {

		threadRunning=true;
		while (threadRunning) {
			try {
				Thread.sleep(2000);
				if (methodList.isVisible()) {
					loadMethodList();
					handleLostFocus();
				}
				threadRunning=false;
			} catch (InterruptedException ex) {
			} catch (RuntimeException ex) {
				// a text that ends inside a declaration (typing paused there) is parsed at the next pause
				threadRunning=false;
			}
		}

	}
	/**
	 * Shared between the event thread and the worker. It is true from the worker's start until the
	 * worker finishes, and it decides whether startThread interrupts the worker or starts a new
	 * one.
	 */
	boolean threadRunning=false;
	public void refreshAllRelations()
	{
		JDPMethodExplorer1.refreshAllRelations(JDPMethodExplorer1.sp.classHeader);
	}
	/**
	 * The members typed into the class's text are read from it at each parse: their nodes and
	 * branches are those of its last parse.
	 */
	public void reParseSource(JDPSourceItem javaItem) 
	{
		JDPSourceParser sp = JDPMethodExplorer1.sp;
		Vector old = sp.headerMembers;
		// Only for a type 0 item are the members from the previous header parse removed from the
		// explorer and from mt before the text is parsed again.
		for (int i = 0; javaItem.type == 0 && i < old.size(); i++) {
			JDPSourceItem member = (JDPSourceItem)old.elementAt(i);
			if (member.node != null)
				JDPMethodExplorer1.removeNode(member.node);
			if (mt != null)
				mt.removeItem(member);
		}
		try {
			sp.reParseSource(javaItem);
		} finally {
			// This runs even if parsing throws. Nodes are added only when the parser has replaced
			// the headerMembers vector (an identity test), and all nodes are added before any
			// relations or branches are refreshed.
			for (int i = 0; old != sp.headerMembers && i < sp.headerMembers.size(); i++)
				JDPMethodExplorer1.addNode((JDPSourceItem)sp.headerMembers.elementAt(i));
			for (int i = 0; old != sp.headerMembers && i < sp.headerMembers.size(); i++) {
				JDPMethodExplorer1.refreshRelations((JDPSourceItem)sp.headerMembers.elementAt(i));
				if (mt != null)
					mt.refreshBranchFromItem((JDPSourceItem)sp.headerMembers.elementAt(i));
			}
		}
	}
	/**
	 * Finds the word at the caret, or the short selection, and fills methodList. It saves the text
	 * before and after the replaced span, and the span's start, for replaceSelectedText. A start
	 * or end below 1 means there is nothing before the caret, so it returns.
	 */
	public void loadMethodList() {
		int start = sourcePanel.getSelectionStart();
		int end = sourcePanel.getSelectionEnd();
		if (start < 1 || end < 1)
			return;
		//figure out what classes, methods, and variables might be appropriate
		String objVar = null;	
		beforeSelection = null;
		afterSelection = null;
		interactionMgr.listItems = new Vector();
		String txt=sourcePanel.getText();
		String origTxt=sourcePanel.getText();
		int extra=0;
		// On a Sun 1.1 runtime, each newline before the caret is subtracted from start and end.
		// extra counts them so they can be added back to saveSelectionStartPos at the end.
		if (System.getProperty("java.version").startsWith("1.1")
			&& System.getProperty("java.vendor").startsWith("Sun")) {
			//fudge on the positioning because of CR/LF garbage
			String txtCRLF=user.u.replace(txt,"\n","\n ");
			int got=start;
			while ((got=txtCRLF.lastIndexOf("\n",got-1)) >= 0) {
				extra++;
				start--;
			}
			int got2=end;
			while ((got2=txtCRLF.lastIndexOf("\n",got2-1)) >= 0) {
				end--;
			}
		}

		beforeSelection = origTxt.substring(0,start);
		afterSelection = origTxt.substring(end);
		saveSelectionStartPos=start;

		if (start==end) {	
			if (textSoFar == null)
				textSoFar = new StringBuffer();
			int pos=start;
			char c = origTxt.substring(pos-1,pos).charAt(0);
			String str = origTxt.substring(pos-1,pos);
			if (sepChars.indexOf(c) >= 0) 
				return;
			//loop until we get to an ending character
			objVar=null;
			String meth=null;
			textSoFar.setLength(0);

			// Walks backwards until a separator is reached. The last dot splits the word: for
			// "foo.ba" at the caret, meth becomes "ba", objVar becomes "foo", and beforeSelection
			// ends just after the dot. Earlier dots stay in objVar, so "a.b.c" gives objVar "a.b".
			while (!str.equals("") && sepChars.indexOf(c) < 0) {
				if (c == '.' && meth == null) {
					//start of another object
					meth=textSoFar.toString();
					textSoFar.setLength(0);
					beforeSelection = origTxt.substring(0,pos);
					saveSelectionStartPos=pos;
				} else
					textSoFar.insert(0,c);
				pos--;
				if (pos==0) {
					str="";
				} else {
					c = origTxt.substring(pos-1,pos).charAt(0);
					str = origTxt.substring(pos-1,pos);
				}
			}
			objVar = textSoFar.toString();

			// "this.x" becomes objVar "x" with no method. Adding 5 moves pos past "this.", so only
			// "x" is replaced.
			if (objVar.equals("this") && meth != null) {
				objVar=meth;
				meth=null;	
				pos+=5;	
			}
			if (meth == null) {
				beforeSelection = origTxt.substring(0,pos);
				saveSelectionStartPos=pos;
			}
			if (objVar != null && meth == null) {
				methodList.clear();
				loadMethodAndVariableNames(methodList,objVar,null);
				//if there is only one item, and the item is what was typed, take it out
				if (methodList.countItems() == 1 && methodList.getItem(0).equals(objVar))
					;
				else
				if (methodList.countItems() > 0) {
					setMethodListVisible(true);
					methodList.requestFocus();
				}
			} else {
				//there is an object AND a method, call 
				String myObjVar=null;	
				// If a variable type is found, its methods are listed. Otherwise the word itself
				// is passed as the type, for static methods of a class.
				if ((myObjVar = getGlobalVariableType(objVar)) != null) {
					interactionMgr.loadVariableMethods(methodList,myObjVar,objVar,meth,0);
					if (methodList.countItems() > 0) {
						setMethodListVisible(true);
						methodList.requestFocus();
					}
				} else {
					//check if this is a class with a static method
					interactionMgr.loadVariableMethods(methodList,objVar,objVar,meth,8);
					if (methodList.countItems() > 0) {
						setMethodListVisible(true);
						methodList.requestFocus();
					}

				}
			}
		}  else {
			//some text has been selected, attempt to find methods based on what is selected
			if (end - start < 40) {

				String txtSelected = origTxt.substring(start,end);
				if (txtSelected.indexOf(" ") < 0 &&
					txtSelected.indexOf("\t") < 0 &&
					txtSelected.indexOf("\n") < 0) {
				interactionMgr.loadMethodsForReturnValue(methodList,txtSelected);
				loadMethodAndVariableNames(methodList,null,txtSelected);
				if (methodList.countItems() > 0) {
					setMethodListVisible(true);
					methodList.requestFocus();
				}
				}
			}
		}
		saveSelectionStartPos+=extra;
	}
	/**
	 * Characters that end the backward word walk; the dot is not among them, so the walk crosses
	 * qualified names.
	 */
	String sepChars=" \t\n\r;()/*[]\\!|&%$#@"; 
	StringBuffer textSoFar;
	String beforeSelection;
	String afterSelection;
	int saveSelectionStartPos;
	JDPInteractionMgr interactionMgr;
	public void setInteractionMgr(JDPInteractionMgr a_view)
	{
		interactionMgr=a_view;
	}
	/**
	 * Unless the name starts with "this.", local variables in the text before the selection are
	 * checked first. Next come the class's type 3 members by exact name, then the inherited
	 * builder objects. Returns null when none match.
	 */
	public String getGlobalVariableType(String objVarStr) {
		String res=null;
		int i;
		Vector v;
		if (objVarStr.startsWith("this.")) {
			objVarStr=objVarStr.substring(5);
		} else {
			if ((res=interactionMgr.findLocalVar(objVarStr,beforeSelection)) != null)
				return res;
		}

		v=JDPMethodExplorer1.sp.classHeader.components;
		for (i=0;i<v.size();i++) {
			JDPSourceItem javaItem=(JDPSourceItem)v.elementAt(i);
			if (javaItem.type == 3) {
				if (javaItem.name.equals(objVarStr))
				return javaItem.varType;
			}
		}
		// the objects that every generated module inherits (user, user.u ...)
		for (i=0;i<JDPInteractionMgr.builderObjects.length;i++)
			if (JDPInteractionMgr.builderObjects[i].equals(objVarStr))
				return JDPInteractionMgr.builderTypes[i];
		return null;
	}
	/**
	 * Keeps the toggle button's pressed state in step with the list's visibility.
	 */
	public void setMethodListVisible(boolean a_vis)
	{
		if (a_vis)  { 
			methodList.show();
			JDPButton1.setPressed(true); 
		}
		else {
			methodList.hide();
			JDPButton1.setPressed(false); 
		}
		source.layout();
		source.paintAll(source.getGraphics());
	}
	/**
	 * Works in one of two modes: a name prefix (objVarStr) or a wanted type (retObjVarStr).
	 * Methods are listed as name plus parameter types, for example "add(int,String)". The result
	 * is sorted and its first entry selected.
	 */
	public void loadMethodAndVariableNames(JDPList list, String objVarStr, String retObjVarStr) {
		int i;
		Vector v=JDPMethodExplorer1.sp.classHeader.components;

		if (thisEntry == null)
			thisEntry = new StringBuffer();
		thisEntry.setLength(0);
		// getVarsFromSource records what it adds here, so class members with the same name are
		// skipped.
		listItems=new Vector();
		if (objVarStr != null && objVarStr.startsWith("this.")) {
			objVarStr=objVarStr.substring(5);
		} else {
			getVarsFromSource(objVarStr,retObjVarStr,beforeSelection,list);
		}
		for (i=0;i<v.size();i++) {
			JDPSourceItem javaItem=(JDPSourceItem)v.elementAt(i);
			if (javaItem.type == 3) {
				if (objVarStr != null) { 
					if (javaItem.name.startsWith(objVarStr) && listItems.indexOf(javaItem.name) < 0) {
						list.addItem(javaItem.name);
					}
				}
				if (retObjVarStr != null) { 
					if (javaItem.varType.equals(retObjVarStr) && listItems.indexOf(javaItem.name) < 0)
						list.addItem(javaItem.name);
				}
			} else if (javaItem.type == 2) {
				thisEntry.setLength(0);
				thisEntry.append(javaItem.name);
				thisEntry.append("(");
				if (javaItem.parmTypes != null) {
					int p;
					for (p=0;p < javaItem.parmTypes.size();p++) {
						if (p > 0) thisEntry.append(",");
						thisEntry.append((String) javaItem.parmTypes.elementAt(p));
					}
				}
				thisEntry.append(")");
				if (objVarStr != null && javaItem.name.startsWith(objVarStr)) {
					String meth= thisEntry.toString();
					if (listItems.indexOf(meth) < 0) {
						list.addItem(meth);
					}
				}

				if (retObjVarStr != null && javaItem.returnType.equals(retObjVarStr)) {
					String meth= thisEntry.toString();
					if (listItems.indexOf(meth) < 0) {
						list.addItem(meth);
					}
				}
			}
 		}
		if (list.countItems() > 0) {
 			list.sortList();
 			list.select(0);
		}
	}
	StringBuffer thisEntry;
	Vector listItems;
	/**
	 * A call entry gets ";" when followed by a line end or the end of the text. For example,
	 * beforeSelection "foo." with afterSelection "\nbar" turns "size()" into "size();".
	 */
	public void replaceSelectedText(String txt)
	{
		if (txt.endsWith(")")) {
			if (afterSelection.startsWith("\n") || afterSelection.startsWith("\r") || afterSelection.equals(""))
			txt+=";";
		}
		int cursor = saveSelectionStartPos+txt.length();
		sourcePanel.setText(beforeSelection+txt+afterSelection);
		//find the first parm
		int i = txt.indexOf("(");
		int j = txt.indexOf(")");
		// When the call has parameters, its first parameter type is selected. For
		// "add(int,String)" inserted at offset 10, i=3 and j becomes the comma at 7, so 14..17
		// covers "int". Restarting the worker then lists variables of that type.
		if (i >= 0 && j > i+1) {
			int k = txt.indexOf(",");
			if (k >= 0) j=k;
			int lineCompensation=0;
			if (System.getProperty("java.version").startsWith("1.1")
				&& System.getProperty("java.vendor").startsWith("Sun")) {
				int x=-1;
				while ((x=beforeSelection.indexOf("\n",x+1)) >= 0)
					lineCompensation++;
			}
			sourcePanel.select(i+(saveSelectionStartPos+1-lineCompensation),j+(saveSelectionStartPos-lineCompensation));
			startThread();
		} else {
			// Otherwise the caret is placed just after the inserted text.
			sourcePanel.setSelectionStart(cursor);
			sourcePanel.setSelectionEnd(cursor);
		}
		sourcePanel.requestFocus();
	}
	public void reDraw()
	{
		layout();
		paintAll(getGraphics());
	}
	/**
	 * While the worker is waiting, an interrupt restarts its two-second sleep instead of starting
	 * a second thread.
	 */
	public void startThread() {
		if (threadRunning) {
			if (thisThread != null)
				thisThread.interrupt();
			return;
		} else {
			threadRunning = true;
			thisThread=new Thread(this);
			thisThread.start();
		}

	}
	/**
	 * src is the text before the caret. From the first "(" to the next ")", tokens are read as
	 * type/name pairs, so "f(int a, String b)" gives (int,a) and (String,b). After the first "{",
	 * each chunk between braces or semicolons has its first two tokens taken as type and name, so
	 * " int count = 0" yields "count".
	 */
	void getVarsFromSource(String objVarStr, String retObjVarStr, String src, JDPList list) {
		int x,y;
		x=src.indexOf("(");
		y=src.indexOf(")",x+1);
		if (x > 0 && x < y) {
			//check for parm variables
			StringTokenizer parser=new StringTokenizer(src.substring(x+1,y)," \n\r\t,");
			while (parser.hasMoreTokens()) {
				String typ=parser.nextToken();
				if (parser.hasMoreTokens()) {
					String myvar=parser.nextToken();
					if (objVarStr != null && myvar.startsWith(objVarStr) && listItems.indexOf(myvar) < 0) {
						list.addItem(myvar);
						listItems.addElement(myvar);
					}

					if (retObjVarStr != null && typ.equals(retObjVarStr) && listItems.indexOf(myvar) < 0) {
						list.addItem(myvar);
						listItems.addElement(myvar);
					}
				}
			}
		}
		//now check for local variables
		y=src.indexOf("{");
		if (y >= 0 && y < src.length()-1) {
			StringTokenizer parser=new StringTokenizer(src.substring(y+1),"{};");
			while (parser.hasMoreTokens()) {
				String linex=parser.nextToken();
				StringTokenizer parser2=new StringTokenizer(linex,"\n\r \t;");
				if (parser2.countTokens() >= 2) {
					String typ=parser2.nextToken();
					if (parser2.hasMoreTokens()) {
						String myvar=parser2.nextToken();
						if (objVarStr != null && myvar.startsWith(objVarStr) && listItems.indexOf(myvar) < 0) {
							list.addItem(myvar);
							listItems.addElement(myvar);
						}
						if (retObjVarStr != null && typ.equals(retObjVarStr) && listItems.indexOf(myvar) < 0) {
							list.addItem(myvar);
							listItems.addElement(myvar);
						}
					}
				}
			}
		}
	}
	/**
	 * Matches ignore case by uppercasing both strings. A forward search restarts at 0 for new text
	 * or after a miss; a backward search restarts at the end.
	 */
	void searchForText(String searchForStr,boolean fwd) {
		int val=-1;
		user.mainmsg.clearStatusMsg();
		if (fwd) {
			if (lastSearchLine == 999999 || !searchForStr.equals(lastSearchText))
				lastSearchLine=0;
		} else {
			if (lastSearchLine == 0 || !searchForStr.equals(lastSearchText))
				lastSearchLine=999999;
		}
		lastSearchText=searchForStr;
 		int len=sourcePanel.getText().length();
		if (fwd) {
			val=sourcePanel.getText().toUpperCase().indexOf(searchForStr.toUpperCase(),lastSearchLine);
		} else {
			if (lastSearchLine > len)
				lastSearchLine=len;
			// A match at 10 leaves the offset at 11. Going back then searches from 9, which skips
			// that same match, just as a forward search from 11 does.
			lastSearchLine-=2;
			if (lastSearchLine < 0) lastSearchLine=0;
			val=sourcePanel.getText().toUpperCase().lastIndexOf(searchForStr.toUpperCase(),lastSearchLine);
		}	  
		if (val >= 0) {
			sourcePanel.select(val,val+searchForStr.length());
			lastSearchLine=val+1;
 		} else	{
			// A miss resets the offset so the next search wraps around.
			user.mainmsg.setStatusMsg("Search string not found",5);
			if (fwd)
				lastSearchLine=0;
			else
				lastSearchLine=999999;
			sourcePanel.requestFocus();
 		}
	}
	String lastSearchText="";
	int lastCursorStartPos;
	int lastCursorEndPos;
	public void positionToLine(int line) {
		int x=-1;
		String cont=sourcePanel.getText();
		for (int y=0;y<line;y++) {
			x=cont.indexOf("\n",x+1);
		}
		int x2=cont.indexOf("\n",x+1);
		int x3=cont.indexOf("\r",x+1);
		if (x3 >= 0 && x3 < x2) x2=x3;
		if (x2 < 0)
			x2=cont.length();
		sourcePanel.select(x,x2);
		sourcePanel.requestFocus();
	}
	/**
	 * Synchronized because both the event thread and the worker call it. It writes the text into
	 * the item and re-parses it, then refreshes the form, mt, explorer and relations, using the
	 * same rename and parameter-count rule as the definition form.
	 */
	public synchronized void handleLostFocus() {
		if (currentItem != null) {
			currentItem.actualSource = sourcePanel.getText();
			String oldName=currentItem.name;
			int oldParms=0;
			if (currentItem.type==2 &&
					currentItem.parmNames != null)
				oldParms=currentItem.parmNames.size();
			reParseSource(currentItem);
			JDPDefineAll1.setSourceItem(currentItem);
			if (mt != null) {
				mt.refreshBranchFromItem(currentItem);
			}
			JDPMethodExplorer1.refreshNodeFromItem(currentItem);
			int newParms=0;
			if (currentItem.parmNames != null)
				newParms=currentItem.parmNames.size();
			if (!oldName.equals(currentItem.name)) {
				JDPSourceParser.changeMethodName(currentItem,oldName);
				}
			if ((currentItem.type==2 && oldParms != newParms) ||
				!oldName.equals(currentItem.name))
				JDPMethodExplorer1.refreshAllRelations(JDPMethodExplorer1.sp.classHeader);
			else
				JDPMethodExplorer1.refreshRelations(currentItem);
			setAppChanged(true);
		}
	}
	public void saveLastCursorPos()
	{
		lastCursorStartPos=sourcePanel.getSelectionStart();
		lastCursorEndPos=sourcePanel.getSelectionEnd();
	}
	public int getSelectionStart() {
		return lastCursorStartPos;
	} 
	public int getSelectionEnd() {
		return lastCursorEndPos;
	} 
	/**
	 * Creates the list only once, so calling it again keeps the existing list.
	 */
	public void methodListMain()
	{
		if (methodList == null) {
		// Initialize instances here
	 		methodList = new JDPList(user);
		}
	}
}
