/*
 * Lets a user arrange selected database columns into lines of a form, then generates that form as
 * branches of a layout tree. InitClass builds a picker list, a placement-mode combo and a preview
 * area with one scroll panel per tab, and registers the object in user.gParm. refresh then finds
 * the column, settings and layout-manager objects in gParm, rebuilds the picker, builds the tab
 * panels and replays the saved layout, in that order. Selecting a picker entry calls loadItem and
 * deselecting it calls removeItem; both keep screenOrderL, screenOrder, panelPos, lastLine and
 * lastItem in step with the preview panels. Accept saves those arrays under a key built from
 * componentName and calls loadLayoutComponent, which walks them to add labels, fields, tabs,
 * search, list, grid, buttons and their event code to the layout manager.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The item numbers used across the arrays below are positions in the columns picker: table columns
 * come first, and any radio-button choice entries are appended after them.
 */
public class JDPScreenLayout extends JDPClassLayout  {

	/**
	 * Host panel passed to InitClass; it receives the popup panel and supplies the fallback
	 * background colour for label fields in loadItem.
	 */
	Panel targetPanel;
	/**
	 * Equals "Combo" in combo mode, which filters the picker in loadList and adds a grid;
	 * InitClass sets it to empty when the parameter carries a "JDPLayoutMgr:" prefix.
	 */
	String moduleParameter;
	/**
	 * Layout manager found in user.gParm by retrieveColumns, and only when componentName is
	 * non-empty; loadLayoutComponent does nothing without it.
	 */
	JDPLayoutMgr targetLayoutMgr;
	/**
	 * Connection settings registered under "SelectDSN" plus componentName; loadLayoutComponent
	 * uses them to load database-backed choice values.
	 */
	JDPSelectDSN targetDSN;
	/**
	 * Column chooser registered under "SelectColumns" plus componentName; its columns, keys,
	 * lengths, datatypes and remarks feed the picker, labels and field sizes.
	 */
	JDPSelectColumns target;
	/**
	 * Per-field settings registered under "ScreenSettings" plus componentName and indexed by item
	 * number: field type, colours, defaults, masks and choice values.
	 */
	JDPScreenSettings targetSettings;
    /**
     * Grid editor created only in combo mode; saveSelections and removeSelections pass on to it.
     */
    JDPGridLayout targetGrid;
	JDPPopupMessage popuppanel;
	/**
	 * Picker list; an entry's position is the item number that indexes componentL, component,
	 * fieldLabel, panelPos and radioIndex.
	 */
	JDPList columns;
	/**
	 * Shows how many table columns were loaded, not counting the appended radio-choice entries.
	 */
	Label listCount;
	/**
	 * Maps a picker position to an index in target.columns, used for remarks and field lengths;
	 * columnIndexes[2]=5 means picker entry 2 is target column 5.
	 */
	int columnIndexes[];
// component variables
	int screenOrderL[];    // Label field
	/**
	 * screenOrderL holds, for each preview line, the item whose label sits in the left column, or
	 * -2. This array holds one row per line and one slot per component in placement order, with -2
	 * for empty. An item appended with its label takes two adjacent slots, so the row [5,7,7,-2]
	 * shows item 5, then item 7's label and then its field.
	 */
	int screenOrder[][];   // Value field(s)
	/**
	 * Label text per item; saveSelections refreshes it from the editable label fields before
	 * storing it.
	 */
	String fieldLabel[]; // Label field value
	/**
	 * For each appended radio-choice entry, the choice slot (1 or higher) that it stands for in
	 * the choice tables.
	 */
	int radioIndex[];
	/**
	 * Row count of the layout arrays, reset to the target column count plus 20 whenever they are
	 * rebuilt.
	 */
	int maxfields = 300;
	/**
	 * Slots per line when the arrays are built fresh; restored arrays keep the saved width
	 * instead.
	 */
	int maxcolumns = 30;
	/**
	 * Editable TextField per item that shows and edits the label in the preview; the entry stays
	 * null for items placed without a label.
	 */
	Component componentL[]; // Label field
	Component component[]; // Value field(s)
	/**
	 * lastLine is the index of the last preview line, -1 when nothing is placed. lastItem is the
	 * last used slot on that line. loadItem's duplicate check scans only up to these two.
	 */
	int lastLine = -1, lastItem;
	/**
	 * One group per originating column, created on first use, so the radio choices of a column
	 * exclude each other in the preview.
	 */
	CheckboxGroup cbgroup[];
	CheckboxGroup cbgroup1[];
	/**
	 * Per line, the left panel holds the leading label and the right panel holds the fields and
	 * any appended labels.
	 */
	Panel fieldLLine[],fieldRLine[];
	Panel centerTopWrapPanel;
	/**
	 * One scroll panel per tab, or a single one without tabs; setupTabs rebuilds them and
	 * clearMainPanel empties them.
	 */
	JDPScrollPanel centerTopPanel[];
	Panel centerMainPanel, gridPanel;
	JDPComboBox addChoice;
	String titles[];
	JDPTabSelectPanel tabPanel;
	/**
	 * Tab index that new items are placed on; it is set from the tab panel's selection and reset
	 * to 0 by setupTabs.
	 */
	int cPanel;
	/**
	 * Tab-name text used for the last tab build, so setupTabs can skip rebuilding when it has not
	 * changed.
	 */
	String prevTabs="";
	/**
	 * Tab index of each placed item, used to remove the item from the right tab and to generate it
	 * into the matching tab.
	 */
	int panelPos[];
	/**
	 * Registration entry [moduleName+componentName, this] added to user.gParm, the same
	 * key-and-object shape that retrieveColumns looks for.
	 */
	Vector gParmObject;

	/**
	 * Rebuilds the layout arrays, reads the saved arrays for this component's key and replays
	 * every saved slot through loadItem, so the preview matches the saved layout. loadList and
	 * setupTabs must run first, because loadItem needs the picker, the label arrays and the tab
	 * panels. Always returns true.
	 */
	boolean restoreSelections(){
	    JDPSaveProps saveProperties;
	    saveProperties = user.saveProperties;
		// Properties from a previous project take precedence over the current ones when present.
		if (user.prevProperties!=null) saveProperties = user.prevProperties;
		// Replay starts on the first tab; each item's saved panelPos switches the tab below.
		cPanel = 0;
		int defaultIntArr1[];
		int defaultIntArr2[][];
		String defaultStringArr1[];
		int defaultPanels[];
		int defaultRadio[];

        // The same key is used by saveSelections and removeSelections, so each layout component
        // keeps its own saved set.
        String thisKey="JDPScreenLayout"+componentName;
		defaultIntArr1 = new int[0];
		defaultIntArr2 = new int[0][0];
		defaultStringArr1 = new String[0];
		defaultPanels = new int[0];
		defaultRadio = new int[0];

		screenOrderL = new int[defaultIntArr1.length + 20];
		// Fresh arrays sized to the column count plus 20, with every slot at -2, form the layout
		// used when nothing was saved.
		maxfields = target.columns.countItems() + 20;
		fieldLLine = new Panel[maxfields];
		fieldRLine = new Panel[maxfields];
		screenOrderL = new int[maxfields];
		screenOrder = new int[maxfields][maxcolumns];
		for (int p1=0; p1<maxfields; p1++) {
		   screenOrderL[p1] = -2;
		   for (int p2=0; p2<maxcolumns; p2++) {
			  screenOrder[p1][p2] = -2;
		   }
		}
		component = new Component[maxfields];

		// In combo mode loadList has already built the filtered index map, so it is not
		// overwritten here.
		if (!moduleParameter.equals("Combo")) columnIndexes = target.columns.getSelectedIndexes();
		
		saveProperties.restoreObject(columns, thisKey, "columns");
		// The empty arrays act as defaults; a null or zero-length result is treated below as
		// nothing saved.
		int[] tempIntArr1=(int[]) saveProperties.restoreObject(defaultIntArr1, thisKey, "screenOrderL");
		int[][] tempIntArr2=(int[][]) saveProperties.restoreObject(defaultIntArr2, thisKey, "screenOrder");
		String[] tempStringArr1=saveProperties.restoreObject(defaultStringArr1, thisKey, "fieldLabel");
		int[] tempPanels=(int[]) saveProperties.restoreObject(defaultPanels, thisKey, "panelPos");
		int[] tempRadio=(int[]) saveProperties.restoreObject(defaultRadio, thisKey, "radioIndex");
		// Each saved array is copied into a larger one padded with -2, which leaves 20 spare lines
		// for items added after the restore.
		if (tempIntArr1!=null && tempIntArr1.length > 0) {
			screenOrderL = new int[tempIntArr1.length + 20];
			for (int p1=0; p1<screenOrderL.length; p1++) {
			   screenOrderL[p1] = -2;
			}
			System.arraycopy(tempIntArr1,0,screenOrderL,0,tempIntArr1.length);
		}
		if (tempIntArr2!=null && tempIntArr2.length > 0) {
			// The row count follows the restored line count plus 20, while the slot width comes
			// from the saved rows. arraycopy copies row references, so the saved rows become the
			// first rows of this array.
			screenOrder = new int[screenOrderL.length + 20][tempIntArr2[0].length];
			for (int p1=0; p1<screenOrder.length; p1++) {
			   for (int p2=0; p2<screenOrder[0].length; p2++) {
				  screenOrder[p1][p2] = -2;
			   }
			}
			System.arraycopy(tempIntArr2,0,screenOrder,0,tempIntArr2.length);
		}
		if (tempStringArr1!=null && tempStringArr1.length > 0) {
			fieldLabel = new String[tempStringArr1.length + 20];
			if (tempStringArr1.length > 0) {
				System.arraycopy(tempStringArr1,0,fieldLabel,0,tempStringArr1.length);
			}
		}
		if (componentL!=null && tempStringArr1!=null && tempStringArr1.length > 0) {
			componentL = new Component[tempStringArr1.length + 20];
			for (int p1=0; p1<componentL.length; p1++) {
				TextField temp = (TextField) componentL[p1];
				if (temp!=null && fieldLabel.length > p1) temp.setText(fieldLabel[p1]);
			}
		}

		if (tempPanels!=null && tempPanels.length > 0) {
			panelPos = new int[tempPanels.length + 20];
			if (tempPanels.length > 0) {
				System.arraycopy(tempPanels,0,panelPos,0,tempPanels.length);
			}
		}

		if (tempRadio!=null && tempRadio.length > 0) {
			radioIndex = new int[tempRadio.length + 20];
			if (tempRadio.length > 0) {
				System.arraycopy(tempRadio,0,radioIndex,0,tempRadio.length);
			}
		}
		
		if (screenOrder == null) return true;
		if (target.columns.countItems() == 0) return true;
		// Replay: slot 0 of a line starts a new line and later slots append, each on its saved
		// tab. A value repeated in the next slot is an item appended with its label; it is loaded
		// once in that mode and the duplicate slot is skipped. For the row [5,7,7,-2] this loads 5
		// on a new line and 7 with its label.
		for (int p1=0; p1<screenOrder.length; p1++) {
			for (int p2=0; p2<screenOrder[0].length; p2++) {
				if (screenOrder[p1][p2] < 0) continue;
				addChoice.select("Add on a new line");
				if (p2 > 0) addChoice.select("Append to line");
				cPanel = panelPos[screenOrder[p1][p2]];
				if (screenOrder[p1][p2] == screenOrder[p1][p2+1]) {
					addChoice.select("Append to line with Label");
					loadItem(screenOrder[p1][p2]);
					p2++;
				} else {
					loadItem(screenOrder[p1][p2]);
				}
			}
		}
		// The next manual placement starts on the first tab and on a new line.
		cPanel = 0;
		addChoice.select("Add on a new line");
		return true;
	}

	/**
	 * Empties the picker and every preview panel; resetting the layout arrays is left to the
	 * caller.
	 */
	void clearList () {
		columns.clear();
		clearMainPanel();
	}
	
	/**
	 * Refills the picker from the column chooser and the radio-button settings, rebuilds the
	 * layout arrays and derives default labels. It returns early with an empty picker when the
	 * chooser, its selection or the field settings are missing.
	 */
	void loadList() {
		String[] temp;
		int pos;
		String aitem;
		clearList();
		// The label fields are dropped first, so after an early return saveSelections stores no
		// label text.
		componentL = null;
		if (target == null) return;
		if (target.columnName == null) return;
		if (target.columns.getSelectedIndexes().length==0) return;
		if (targetSettings==null || targetSettings.fieldType == null) return;
		
		
		// The layout arrays are rebuilt with 20 spare rows beyond the column count, and every slot
		// is set to -2 for empty.
		maxfields = target.columns.countItems() + 20;
		fieldLLine = new Panel[maxfields];
		fieldRLine = new Panel[maxfields];
		screenOrderL = new int[maxfields];
		screenOrder = new int[maxfields][maxcolumns];
		for (int p1=0; p1<maxfields; p1++) {
		   screenOrderL[p1] = -2;
		   for (int p2=0; p2<maxcolumns; p2++) {
			  screenOrder[p1][p2] = -2;
		   }
		}

		componentL = new Component[maxfields];
		component = new Component[maxfields];
		panelPos = new int[maxfields];
		
		// Sized beyond the column count so that radio-choice entries appended after the columns
		// have room.
		radioIndex = new int[target.columns.countItems()+20];
		// determine actual number of being loaded
		pos=0;
		// Combo mode counts first to size the arrays. An entry qualifies when it is selected and
		// has a dot after its first character but no "a.", or when its name is selected in the
		// keys list.
		if (moduleParameter.equals("Combo")) {
			for (int p1=0; p1<target.columns.countItems(); p1++) {
				aitem=target.columns.getItem(p1);
				if ((target.columns.isSelected(p1) && aitem.indexOf(".")>0 && aitem.indexOf("a.")<0) || 
					 target.keys.isSelected(target.keys.getItem(aitem))) {
					pos++;
				}
			}
		} 
		
		if (moduleParameter.equals("Combo")) { // includes all keys and non relational columns
			temp=new String[pos];
			// columnIndexes records the target position of each kept entry, because positions in
			// the filtered picker no longer match target positions.
			columnIndexes = new int[pos];
			listCount.setText (Integer.toString(pos));
			pos=0;
			for (int p1=0; p1<target.columns.countItems(); p1++) {
				aitem=target.columns.getItem(p1);
				if ((target.columns.isSelected(p1) && aitem.indexOf(".")>0 && aitem.indexOf("a.")<0) || 
					 target.keys.isSelected(target.keys.getItem(aitem))) {
					temp[pos]=aitem;
					columnIndexes[pos]=p1;
					columns.addItem(aitem, getThisIcon(p1));
					pos++;
				}
			}
		} else {
			// Outside combo mode the selected columns are taken in order, and their selected
			// indexes serve as the map.
			temp=target.columns.getSelectedItems();
			columnIndexes = target.columns.getSelectedIndexes();
			listCount.setText (Integer.toString(temp.length));
			for (pos=0; pos<temp.length; pos++) {
				columns.addItem(temp[pos], getThisIcon(pos));
			}
		}

		// Each RadioButtons field adds one entry per choice slot, starting at slot 1, whose
		// display and actual values are both non-empty. The entry is named by column plus slot
		// number: choices in slots 1 and 2 of column STATE add STATE1 and STATE2, with radioIndex
		// values 1 and 2.
		for (pos=0; pos<targetSettings.fieldType.length; pos++) {
			if (targetSettings.fieldType[pos].equals("RadioButtons")) {
				for (int p1=1; p1<JDPChoiceLayout.maxChoices; p1++) {
					if (targetSettings.thisChoicePanel.textChoiceValue[pos][p1].length()>0 && 
						 targetSettings.thisChoicePanel.actualChoiceValue[pos][p1].length()>0) {
						columns.addItem(targetSettings.columns.getItem(pos)+Integer.toString(p1),getThisIcon(pos));
						// The new entry is the last one in the list, so its index is countItems
						// minus 1.
						radioIndex[columns.countItems()-1]=p1;
					}
				}
			}
		}
	   
		// Only table columns get a default label; radio-choice entries stay null here, and
		// loadItem turns that into an empty label.
		fieldLabel = new String[temp.length+20];
		for (pos=0; pos<temp.length; pos++) {
			// With remarks enabled, a non-empty remark plus a colon is used; otherwise the label
			// is made from the column name plus a colon.
			if (target.useRemarks.getSelectedItem().equals("Yes") && !target.columnRemarks[columnIndexes[pos]].equals("")) {
				fieldLabel[pos]=target.columnRemarks[columnIndexes[pos]]+":";
			} else {
		   fieldLabel[pos]=user.u.makeLabel(temp[pos]+":");
			}
			TextField temp2 = (TextField) componentL[pos];
			if (temp2!=null) temp2.setText(fieldLabel[pos]);
		}
	}

	/**
	 * Generates the designed form into the layout tree under thisBranch: optional wrapper panels,
	 * a tab panel, one scroll panel per tab with line panels, labels and fields, then search,
	 * result-list and grid components, wizard buttons and their event code. Nothing is built
	 * unless at least one picker entry is selected. projectLoading is forced true during the bulk
	 * add and restored afterwards.
	 */
	void loadLayoutComponent () {
		
		// If branch was not found (then just go to next screen)
		if (targetLayoutMgr==null) return;

		// if project is currently loading and not a wizard type app, then quit
		if (targetLayoutMgr.projectLoading && !targetLayoutMgr.loadingWizardApp) return;

		// Remove any existing components from center panel
		if (thisBranch.leaves.size()>0) {
			// Rebuilding replaces whatever this component generated before.
			targetLayoutMgr.lView.removeSelectedBranch();
		}
		
		int searchEnabled = 0;
		int listEnabled = 0;
		int gridEnabled = 0;
		int pos;
		JDPTreeBranch newBranch[] = new JDPTreeBranch[1];
		// Query helper configured from the selected connection; thisChoice uses it to fill
		// database-backed choice lists.
		JDPJagg jagg = new JDPJagg(user.jaggPath);
		jagg.loadSettings(targetDSN);
		jagg.setMRW("100");
		JDPLoadChoice thisChoice = new JDPLoadChoice (user, jagg, null, "", "", "", "", -1);
		JDPTreeBranch tabBranch = null;
		String[] tabNames = null;

		// Path from the tree root to this component's branch. Its last element is the branch
		// itself, and new children are added beneath the end of the path.
		JDPTreeBranch selectedBranch[] = targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject);
		JDPTreeBranch newSelectedBranch[] = selectedBranch;
		if (selectedBranch==null) {
			return;
		}

		JDPTreeBranch originalThisBranch = selectedBranch[selectedBranch.length-1];

		// Only build the layout when columns were selected
		int tabs = 1;
		if (columns.getSelectedIndexes().length>0) {

		// The companion search, result-list and grid settings attached to the same branch decide
		// which extra parts are generated.
		Component searchComp = targetLayoutMgr.gSource.findRelatedComp(thisBranch, "JDPSearchLayout");
		Component listComp = targetLayoutMgr.gSource.findRelatedComp(thisBranch, "JDPListLayout");
		Component gridComp = targetLayoutMgr.gSource.findRelatedComp(thisBranch,  "JDPGridSettings");

		JDPTreeBranch panelBranch = null;

		// If search clauses are to be entered, set up a search panel
		if (searchComp!=null && ((JDPSearchLayout)searchComp).columns.getSelectedIndexes().length>0) searchEnabled=1;
		if (listComp!=null && ((JDPListLayout)listComp).columns.getSelectedItems().length>0) listEnabled=1;
		if (gridComp!=null) gridEnabled=1;
		// With a search or a list, an outer panel goes under this branch and an inner panel goes
		// inside it. The form goes into the inner panel, while newSelectedBranch keeps the path to
		// the outer panel for the grid and the buttons.
		if (searchEnabled != 0 || listEnabled != 0) {
			newBranch[0] = new JDPTreeBranch();
			newBranch[0].name = "Panel";
			newBranch[0].compType = "Panel";
			newBranch[0].icon = 24;
			targetLayoutMgr.checkDragNDrop(newBranch, selectedBranch);
			JDPTreeBranch previousBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
			panelBranch = previousBranch;
			newSelectedBranch = targetLayoutMgr.layoutTree.getTreeBranch(previousBranch);

			// Add a panel for search and side panel to window
			targetLayoutMgr.checkDragNDrop(newBranch, newSelectedBranch);
			selectedBranch = targetLayoutMgr.layoutTree.getTreeBranch(
			targetLayoutMgr.layoutTree.getLastAddedBranch());

			// If grid layout is used, move this panel to North location
			if (gridEnabled!=0) {
			 	// When a grid is present too, the inner form panel is re-added at North of the
			 	// outer panel, leaving the rest of the space for the grid.
			 	selectedBranch[selectedBranch.length-1].compPosition = "North";
				((Container)newSelectedBranch[newSelectedBranch.length-1].thisObject).  
					remove(((Component)selectedBranch[selectedBranch.length-1].thisObject));
				((Container)newSelectedBranch[newSelectedBranch.length-1].thisObject).  
					add("North", ((Component)selectedBranch[selectedBranch.length-1].thisObject));
			}
		}


		// If multiple tab panels are to be created
		if (targetSettings!=null && targetSettings.useTabs.getSelectedItem().equals("Yes")) {
   		 // One tab per newline-separated token, trimmed. The array allows at most 50 tabs, and an
   		 // empty text gives zero tabs, so no scroll panel or field is built.
   		 java.util.StringTokenizer st = new java.util.StringTokenizer(targetSettings.tabNames.getText(),"\n");
		 tabNames = new String[50];
		 pos=0;
		 while (st.hasMoreTokens()) {
			tabNames[pos++]=st.nextToken().trim();
		 }
		 tabs = pos;
		 newBranch[0] = new JDPTreeBranch();
		 newBranch[0].name = "Tab Panel";
		 newBranch[0].compType = "JDPTabSelectPanel";
		 newBranch[0].icon = 25;
		 targetLayoutMgr.checkDragNDrop(newBranch, selectedBranch);
		 JDPTreeBranch previousBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
		 tabBranch =  previousBranch;
		 // Scroll panels added next become the tabs of this tab panel.
		 selectedBranch = targetLayoutMgr.layoutTree.getTreeBranch(previousBranch);
		}


		boolean oldState = targetLayoutMgr.projectLoading;
		// Held true while many branches are added, then put back to its old value once generation
		// ends.
		targetLayoutMgr.projectLoading = true;
		// firstBranch and previousBranch chain the generated fields into a keyboard tab order
		// across all tabs; lineBranch is where the current line's components go.
		JDPTreeBranch firstBranch=null, previousBranch=null, lineBranch[];
		for (int tabloop = 0; tabloop < tabs; tabloop++) {

			// Add a scrollable panel to panel
			newBranch[0] = new JDPTreeBranch();
			newBranch[0].name = "Scroll Panel";
			newBranch[0].compType = "JDPScrollPanel";
			newBranch[0].icon =  24;
			JDPScrollPanel newScroll = new JDPScrollPanel(true);
			targetLayoutMgr.saveBranchName=null;
			// Each tab gets its own scroll panel, and only items whose panelPos equals the tab
			// number are generated into it.
			targetLayoutMgr.checkDragNDrop(newBranch, selectedBranch, newScroll);
			JDPTreeBranch previousBranch2 = targetLayoutMgr.layoutTree.getLastAddedBranch();
			JDPTreeBranch mainBranch[] = targetLayoutMgr.layoutTree.getTreeBranch(previousBranch2);
			targetLayoutMgr.layoutTree.getLastAddedBranch();
			lineBranch = targetLayoutMgr.layoutTree.getTreeBranch(previousBranch2);

			// for each component
			for (int p1=0; p1<screenOrderL.length; p1++) {

				// add the line label if necessary
				if (screenOrderL[p1]>=0 && (panelPos[screenOrderL[p1]]==tabloop)) {
				   // A leading label becomes a left-aligned Label that carries the edited label
				   // text.
				   TextField temp = (TextField) componentL[screenOrderL[p1]];
				   if (temp!=null) {
					  int labelItem = screenOrderL[p1];
					  String lblitem=user.u.strip(columns.getItem(labelItem));
					  // A leading character followed by an underscore is dropped from the branch
					  // name, so a_NAME yields NAMELabel.
					  if (lblitem.substring(1,2).equals("_")) lblitem = lblitem.substring(2);
					  newBranch[0] = new JDPTreeBranch();
					  newBranch[0].name = lblitem+"Label";
					  newBranch[0].compType = "Label";
					  newBranch[0].icon = 14;
					  Label newLabel = new Label(temp.getText(),Label.LEFT);
					  targetLayoutMgr.saveBranchName=null;
					  targetLayoutMgr.checkDragNDrop(newBranch, mainBranch, newLabel);
					  JDPTreeBranch o = targetLayoutMgr.lView.tree.getLastAddedBranch();
					  
					  // add fcolor
					  if (labelItem < targetSettings.fieldLabelColor.length) {
						  // Colour is applied only when the item has a label-colour entry and that
						  // entry differs from the default Black.
						  if (!targetSettings.fieldLabelColor[labelItem].equals("Black")) {
							  addProp(o,"FColor",targetSettings.fieldLabelColor[labelItem],"java.lang.String");
							  ((Label) o.thisObject).setForeground(user.u._cvtcolor(targetSettings.fieldLabelColor[labelItem]));
						  }
					  }
					  // Make label bold
					  Label tempLabel = (Label) o.thisObject;
					  Font thisFont = tempLabel.getFont();
					  tempLabel.setFont(new Font(thisFont.getName(),Font.BOLD,thisFont.getSize()));
					  // After the font and colour changes, the property table is dropped and
					  // handed to cMgr.setProperties to be set again.
					  o.properties = null;
					  targetLayoutMgr.cMgr.setProperties(o);
				   }
				}

				// for each screen order location
				for (int p2=0; p2<screenOrder[0].length; p2++) {

					int thisItem = screenOrder[p1][p2];

					// At the first slot, a line whose second slot is occupied gets its own line
					// Panel with JDPLineLayout so its parts sit side by side. A single-item line
					// goes straight into the scroll panel.
					if (p2==0) {
						if (thisItem>=0 && screenOrder[p1][p2+1]>=0 && panelPos[thisItem]==tabloop) {
							String linetemp = user.u.strip(columns.getItem(thisItem));
							if (linetemp.substring(1,2).equals("_")) linetemp = linetemp.substring(2);
							newBranch[0] = new JDPTreeBranch();
							newBranch[0].name= linetemp+"Line";
							newBranch[0].compType = "Panel";
							newBranch[0].icon = 24;
							Panel newp = new Panel();
							newp.setLayout(new JDPLineLayout (3,true));
							targetLayoutMgr.saveBranchName=null;
							targetLayoutMgr.checkDragNDrop(newBranch, mainBranch, newp);
							JDPTreeBranch tempo = targetLayoutMgr.layoutTree.getLastAddedBranch();
							lineBranch = targetLayoutMgr.layoutTree.getTreeBranch(tempo);
						} else {
							 lineBranch = mainBranch;
					  	}
					}
						// An item not repeated in the next slot is a field. A repeated item is the
						// label half of an item appended with its label, and the else branch
						// handles it.
						if (thisItem>=0 && (thisItem != screenOrder[p1][p2+1]) && panelPos[thisItem]==tabloop) {

							String lblitem=user.u.strip(columns.getItem(thisItem));
							if (lblitem.substring(1,2).equals("_")) lblitem = lblitem.substring(2);

							// add this component
							newBranch[0] = new JDPTreeBranch();
							newBranch[0].name=user.u.strip(columns.getItem(thisItem));
							int origItem = thisItem;
							Component newComp = null;
							// Regular field types are built from their settings. RadioButtons
							// fields and appended radio-choice entries, whose index lies beyond
							// fieldType, become checkboxes in a group.
							if (thisItem < targetSettings.fieldType.length && !targetSettings.fieldType[thisItem].equals("RadioButtons")) {
								newBranch[0].compType = targetSettings.fieldType[thisItem];
								if (targetSettings.fieldType[thisItem].equals("TextField")) {
									newBranch[0].icon = 15;
									newComp = new TextField(columns.getItem(thisItem), getFSize(thisItem));
								} else if (targetSettings.fieldType[thisItem].equals("TextArea")) {
									newBranch[0].icon = 15;
									newComp = new TextArea(columns.getItem(thisItem),
										 Integer.parseInt(targetSettings.textAreaRows[thisItem]),
										 getFSize(thisItem));
								} else if (targetSettings.fieldType[thisItem].equals("JDPChoice")) {
									newBranch[0].compType = "JDPChoice";
									newBranch[0].icon = 20;
									newComp = new JDPChoice();
									// Fixed choices add every non-empty display value; otherwise
									// thisChoice loads the values using the stored query, column,
									// table and where clause.
									if (targetSettings.thisChoicePanel.valuesFrom[thisItem].equals("Fields entered here")) {
										for (int p2a=0; p2a<targetSettings.thisChoicePanel.textChoiceValue[thisItem].length; p2a++) {
											if (!targetSettings.thisChoicePanel.textChoiceValue[thisItem][p2a].equals(""))
												 ((JDPChoice)newComp).addItem(targetSettings.thisChoicePanel.textChoiceValue[thisItem][p2a]);
										}
									} else {
									   thisChoice.loadChoice(newComp, targetSettings.thisChoicePanel.textChoiceSql[thisItem],
										 targetSettings.thisChoicePanel.columnActualList[thisItem], 
										 targetSettings.thisChoicePanel.tableList[thisItem], 
										 targetSettings.thisChoicePanel.tableWhereClause[thisItem], new Vector(),
										 12);
									}
								} else if (targetSettings.fieldType[thisItem].equals("JDPComboBox")) {
									newBranch[0].compType = "JDPComboBox";
									newBranch[0].icon = 20;
									newComp = new JDPComboBox(user, getFSize(thisItem));
									if (targetSettings.thisChoicePanel.valuesFrom[thisItem].equals("Fields entered here")) {
										for (int p2a=0; p2a<targetSettings.thisChoicePanel.textChoiceValue[thisItem].length; p2a++) {
											if (!targetSettings.thisChoicePanel.textChoiceValue[thisItem][p2a].equals(""))
												 ((JDPComboBox)newComp).addItem(targetSettings.thisChoicePanel.textChoiceValue[thisItem][p2a]);
										}
									} else {
									   thisChoice.loadChoice(newComp, targetSettings.thisChoicePanel.textChoiceSql[thisItem],
										 targetSettings.thisChoicePanel.columnActualList[thisItem], 
										 targetSettings.thisChoicePanel.tableList[thisItem], 
										 targetSettings.thisChoicePanel.tableWhereClause[thisItem], new Vector(),
										 12);
									}
								} else if (targetSettings.fieldType[thisItem].equals("Checkbox")) {
									newBranch[0].icon = 18;
									newComp = new Checkbox(targetSettings.checkboxLabel[thisItem]);
								} else if (targetSettings.fieldType[thisItem].equals("JDPSpinner")) {
									newBranch[0].icon = 31;
									newComp = new JDPSpinner(user, columns.getItem(thisItem), getFSize(origItem));
								} else if (targetSettings.fieldType[thisItem].equals("JDPDate")) {
									newBranch[0].icon = 37;
									newComp = new JDPDate(user, columns.getItem(thisItem), getFSize(origItem));
								}
							} else {
								// radio button entries beyond the field list map back to their originating column
								if (origItem >= targetSettings.fieldType.length) {
									// An appended radio-choice entry maps back to the first picker
									// entry its name starts with, so STATE2 maps to STATE. The
									// column name inside the branch name is then replaced by the
									// component name recorded for that column.
									int i1, i2;
									i2 = 0;
									for (i1 = 0; i1 < columns.countItems(); i1++) {
										if (columns.getItem(origItem)==null || columns.getItem(i1)==null || 
											 columns.getItem(origItem).startsWith(columns.getItem(i1))) {
											break;
										}
									}
									origItem = i1;
									newBranch[0].name = user.u.replace(newBranch[0].name, user.u.strip(columns.getItem(origItem))
										, targetSettings.actualCompName[origItem]);
								}
								newBranch[0].compType = "CheckboxGroup";
								newBranch[0].icon = 19;
							   // The checkbox joins the layout manager's group for the originating
							   // column and is labelled with the choice text at this entry's slot.
							   newComp = new Checkbox(targetSettings.thisChoicePanel.textChoiceValue[origItem][radioIndex[thisItem]].trim()
								  ,targetLayoutMgr.cbgroup[origItem],true);
							}
							targetLayoutMgr.saveBranchName=null;
							targetLayoutMgr.checkDragNDrop(newBranch, lineBranch, newComp);
							JDPTreeBranch o = targetLayoutMgr.lView.tree.getLastAddedBranch();

							// Each field links forward to the next one with Tab to and back with
							// Back to; labels take no part in this chain.
							if (firstBranch==null) firstBranch=o;
							if (previousBranch!=null) {
								addProp(previousBranch, "Tab to", o.name,"");
								addProp(o, "Back to", previousBranch.name,"");
							}
							previousBranch=o;

							// Radio entries and choice or combo fields have their related
							// components cleared.
							if (thisItem >= targetSettings.fieldType.length || targetSettings.fieldType[thisItem].equals("JDPChoice") ||
									targetSettings.fieldType[thisItem].equals("JDPComboBox")) {
								o.relatedComps=null;
							}
							if (newBranch[0].compType.equals("CheckboxGroup")) {
								// Radio entries share a group value named after the originating
								// column, such as Group3 for column 3, so the generated code
								// groups them together.
								o.properties[1][2] = "Group"+Integer.toString(origItem);
							}
							
							addProp(o,"Popup",targetSettings.mousePtrText[origItem],"java.lang.String");
							addProp(o,"Status",targetSettings.statusBarText[origItem],"java.lang.String");

							// add fcolor
							if (!targetSettings.fieldTextColor[origItem].equals("Black")) {
								// Colour properties are stored only when they differ from the
								// defaults, Black for text and White for background.
								addProp(o,"FColor",targetSettings.fieldTextColor[origItem],"java.lang.String");
								((Component) o.thisObject).setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[origItem]));
							}
						  
							// Add bcolor
							if (!targetSettings.fieldBackColor[origItem].equals("White")) {
								addProp(o,"BColor",targetSettings.fieldBackColor[origItem],"java.lang.String");
								((Component) o.thisObject).setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[origItem]));
							}

						  
							// Add default value
							if (!targetSettings.fieldDefault[origItem].equals("")) {
								addProp(o,"Dft",targetSettings.fieldDefault[origItem],"java.lang.String");
								if (o.thisObject instanceof TextComponent)
									((TextComponent) o.thisObject).setText(targetSettings.fieldDefault[origItem]);
							}

							// Add editable X
							if (targetSettings.fieldEditable[origItem].equals("No")) {
								// Non-editable fields record Editable false, and text components
								// have it applied immediately.
								addProp(o,"Editable","false","boolean");
								
								if (o.thisObject instanceof TextComponent)
									((TextComponent) o.thisObject).setEditable(false);
									
									
								// A date field is also disabled and records Enabled false.
								if (o.thisObject instanceof JDPDate) {
									((JDPDate) o.thisObject).setEditable(false);
									addProp(o,"Enabled","false","boolean");
									((JDPDate) o.thisObject).setEnabled(false);
								}

							}


						  // save component name
						  if (origItem < targetSettings.fieldType.length) {
							  // Records the branch name for this column; radio-choice entries of
							  // the column reuse it when naming their checkboxes.
							  targetSettings.actualCompName[origItem] = targetLayoutMgr.layoutTree.getLastAddedBranch().name;
						  }
						  // add keyrelease event
						  if (origItem < targetSettings.fieldType.length &&
							  (targetSettings.fieldType[origItem].equals("TextField") || 
								targetSettings.fieldType[origItem].equals("TextArea") || 
								targetSettings.fieldType[origItem].equals("JDPComboBox") || 
								targetSettings.fieldType[origItem].equals("JDPSpinner"))) {

								// A non-empty edit mask adds a KEY_RELEASE handler that formats
								// the value as a number for numeric column types and as a string
								// otherwise. A field named NAME with mask M gets
								// JDPMaskEditMain.formatString(NAME,"M");.
								if (!targetSettings.fieldEditMask[origItem].equals("")) {
									JDPTreePicker t = targetLayoutMgr.interactionMgr.addEvent(o, "KEY_RELEASE");
									String[] parmTypes = {"TextField","String"};
									if (JDPUtils.isOdbcNum(target.columnDatatype[origItem])) {
									  String addText = "JDPMaskEditMain.formatFloat("+o.name+",\""+
										  targetSettings.fieldEditMask[origItem]+"\");";
									  targetLayoutMgr.interactionMgr.addEventEntry(t, "KEY_RELEASE", "JDPMaskEditMain", 15, "formatFloat(TextField,String)" ,parmTypes, addText);
									} else {
									  String addText = "JDPMaskEditMain.formatString("+o.name+",\""+
										  targetSettings.fieldEditMask[origItem]+"\");";
									  targetLayoutMgr.interactionMgr.addEventEntry(t, "KEY_RELEASE", "JDPMaskEditMain", 15, "formatString(TextField,String)" ,parmTypes, addText);
									}
								  }
						  }
					  } else {
						  // The label half of an append-with-label pair: a bold Label with the
						  // edited text, placed in the line just before its field.
						  if (thisItem>=0) {
							 if (panelPos[thisItem]!=tabloop) continue;
							 String lblitem=user.u.strip(columns.getItem(thisItem));
							 if (lblitem.substring(1,2).equals("_")) lblitem = lblitem.substring(2);
							 newBranch[0].name=lblitem+"Label";
							 newBranch[0].compType = "Label";
							 newBranch[0].icon = 14;
							 TextField temp3 = (TextField) componentL[thisItem];
							 Label newi2 = new Label(temp3.getText(), Label.LEFT);
							 targetLayoutMgr.saveBranchName=null;
							 targetLayoutMgr.checkDragNDrop(newBranch, lineBranch, newi2);
							 JDPTreeBranch o = targetLayoutMgr.lView.tree.getLastAddedBranch();
							 // add fcolor
							 if (!targetSettings.fieldLabelColor[thisItem].equals("Black")) {
								 addProp(o,"FColor",targetSettings.fieldLabelColor[thisItem],"java.lang.String");
								 ((Label) o.thisObject).setForeground(user.u._cvtcolor(targetSettings.fieldLabelColor[thisItem]));
							 }
							 // Make label bold
							 Label tempLabel = (Label) o.thisObject;
							 Font thisFont = tempLabel.getFont();
							 tempLabel.setFont(new Font(thisFont.getName(),Font.BOLD,thisFont.getSize()));
							 o.properties = null;
							 targetLayoutMgr.cMgr.setProperties(o);
						  }
					 }
				  }
			   }
		 }

		 // Close the tab order loop from the last component back to the first
		 if (previousBranch!=null && firstBranch!=null) {
			addProp(previousBranch, "Tab to", firstBranch.name,"");
			addProp(firstBranch, "Back to", previousBranch.name,"");
		 }

		// Copy tab names to properties settings
		if (tabBranch!=null) {
			 JDPTabSelectPanel tp = (JDPTabSelectPanel) tabBranch.thisObject;
		  // Slots from 1 onward are blanked, so addProp, which fills the first empty slot, writes
		  // the tab settings starting at slot 1.
		  for (int ptabs = 1; ptabs < tabBranch.properties[0].length; ptabs ++) {
			tabBranch.properties[0][ptabs] = "";
			tabBranch.properties[1][ptabs] = "";
		  }

   		  // Add # tabs
   		  addProp(tabBranch, "# Tabs", Integer.toString(tabs),"");

   		  // Each tab gets its name on the live panel and a Tab# property, then default properties
   		  // for Black foreground, LightGray background and a blank icon.
   		  for (int ptabs = 0; ptabs < tabs; ptabs ++) {
   				tp.setTabname(ptabs, tabNames[ptabs]);
   				addProp(tabBranch, "Tab#"+Integer.toString(ptabs),tabNames[ptabs],"");
   		  }

   		  // Add backgrnd and foregrnd colors
   		  for (int ptabs = 0; ptabs < tabs; ptabs ++) {
   				addProp(tabBranch, "FCol#"+Integer.toString(ptabs),"Black","");
   				addProp(tabBranch, "BCol#"+Integer.toString(ptabs),"LightGray","");
   		  }

   		  // Add tab icons
   		  for (int ptabs = 0; ptabs < tabs; ptabs ++) {
   				addProp(tabBranch, "Icon#"+Integer.toString(ptabs),"","");
   		  }

		}


		// If search and list entered, add panel to split search and list
		if (searchEnabled != 0 || listEnabled != 0) {
			newBranch[0] = new JDPTreeBranch();
			newBranch[0].name = "Panel";
			newBranch[0].compType = "Panel";
			newBranch[0].icon = 24;
			// This panel goes straight under this branch, and the search and list branches below
			// are attached to it.
			targetLayoutMgr.checkDragNDrop(newBranch, targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject));
			panelBranch = targetLayoutMgr.layoutTree.getLastAddedBranch(); 
		}

		// Add search component
		JDPTreeBranch searchGroup = null;
		JDPTreeBranch listGroup  = null;
		JDPTreeBranch newEventBranch = null;
		// A search panel is generated only together with a result list. It is named after this
		// branch plus SP1 and placed at North.
		if (searchEnabled != 0 && listEnabled != 0) {
			targetLayoutMgr.setButton("Blank");
			targetLayoutMgr.layoutTree.addBranch(panelBranch, thisBranch.name+"SP1", 7);
			((JDPSearchLayout)searchComp).thisBranch = 
				targetLayoutMgr.layoutTree.getLastAddedBranch();
			((JDPSearchLayout)searchComp).thisBranch.compType = "JDPWhereClause";
			((JDPSearchLayout)searchComp).thisBranch.compPosition = "North";
			((JDPSearchLayout)searchComp).thisBranch.thisObject = new Panel();
			((Container)thisBranch.thisObject).add(((JDPSearchLayout)searchComp).thisBranch.compPosition, 
				((Component)((JDPSearchLayout)searchComp).thisBranch.thisObject));
			((JDPSearchLayout)searchComp).loadLayoutComponent ();
			// searchGroup is read after the nested build and the property setup, so it is
			// whichever branch the tree added last.
			targetLayoutMgr.setProperties(((JDPSearchLayout)searchComp).thisBranch);
			searchGroup = targetLayoutMgr.layoutTree.getLastAddedBranch();
		}
		// Add list component
		if (listEnabled != 0) {
			targetLayoutMgr.setButton("Blank");
			// The result list is named after this branch plus RL1 and placed at Center; the
			// generated button and event code refer to that name.
			targetLayoutMgr.layoutTree.addBranch(panelBranch, thisBranch.name+"RL1", 26);
			((JDPListLayout)listComp).thisBranch = 
				targetLayoutMgr.layoutTree.getLastAddedBranch();
			((JDPListLayout)listComp).thisBranch.compType = "JDPSearchResults";
			((JDPListLayout)listComp).thisBranch.compPosition = "Center";
			((JDPListLayout)listComp).thisBranch.thisObject = new Panel();
			((Container)thisBranch.thisObject).add(((JDPListLayout)listComp).thisBranch.compPosition, 
				((Component)((JDPListLayout)listComp).thisBranch.thisObject));
			((JDPListLayout)listComp).loadLayoutComponent ();
			targetLayoutMgr.setProperties(((JDPListLayout)listComp).thisBranch);
			listGroup = targetLayoutMgr.layoutTree.getLastAddedBranch();
		}
		// Add grid component
		if (gridEnabled != 0) {

			newBranch[0] = new JDPTreeBranch();
			newBranch[0].name = thisBranch.name+"GL1";
			newBranch[0].compType = "JDPGridLayout";
			newBranch[0].icon = 27;
			JDPGridLayout targetScreen2 = new JDPGridLayout();
			// The grid is set up on the outer panel with the same JDPLayoutMgr: prefix plus
			// componentName that this class's InitClass turns into a component name.
			targetScreen2.InitClass(user, (Panel) newSelectedBranch[newSelectedBranch.length-1].thisObject,
				"JDPLayoutMgr:"+componentName);
			targetScreen2.loadLayoutComponent();
			targetLayoutMgr.checkDragNDrop(newBranch, newSelectedBranch, 
				targetScreen2);
			// The code generator is pointed at the new grid.
			targetLayoutMgr.gSource.targetGenerator.setHandle(targetScreen2);
		}
		// Add JDPWiz buttons, if this is a wiz application
		if (thisBranch.compType.startsWith("JDPWiz")) {
			newBranch[0] = new JDPTreeBranch();
			newBranch[0].name = "Panel";
			newBranch[0].compType = "Panel";
			newBranch[0].icon = 24;
			Panel newi2 = new Panel();
			// A placeholder panel is added before the buttons and removed again once the button
			// bar exists.
			targetLayoutMgr.checkDragNDrop(newBranch, newSelectedBranch, newi2);
			JDPTreeBranch o = targetLayoutMgr.layoutTree.getLastAddedBranch();
			// add buttons
			newBranch[0] = new JDPTreeBranch();
			newBranch[0].name = "JDPButtons";
			newBranch[0].compType = "JDPButtons";
			newBranch[0].icon = 17;
			JDPButtons newButton;
			String[] buttons;
			String[] pmethod;
			String[] methodName;
			// In a wizard there is one button per allowed operation, in the order Apply, Add,
			// Remove. For example, inserts and deletes allowed, with a list and no grid, give Add
			// and Remove calling insertRow and removeRow.
			if (targetLayoutMgr.loadingWizardApp) {
				pos = 0;
				if (targetLayoutMgr.wizAllowInserts.equals("Yes")) pos++;
				if (targetLayoutMgr.wizAllowUpdates.equals("Yes")) pos++;
				if (targetLayoutMgr.wizAllowDeletes.equals("Yes")) pos++;
				buttons = new String[pos];
				int[] buttonTypes = new int[pos];
				pmethod = new String[pos];
				methodName = new String[pos];
				pos = 0;
				if (targetLayoutMgr.wizAllowUpdates.equals("Yes")) {
					buttons[pos] = "Apply";
					if (gridEnabled!=0) pmethod[pos]="UpdateRows";
					else pmethod[pos]="updateRow";
					methodName[pos] = thisBranch.name+"RL1.getSelectedKey()";
					buttonTypes[pos++] = 0;
				}
				if (targetLayoutMgr.wizAllowInserts.equals("Yes")) {
					buttons[pos] = "Add";
					if (listEnabled != 0) {
					   if (gridEnabled!=0) pmethod[pos]="LoadGrid";
					   else pmethod[pos]="insertRow";
					   methodName[pos] = thisBranch.name+"RL1.getSelectedKey()";
					} else {
					   // Without a list, the insert button reads Submit and passes null as the
					   // key.
					   buttons[pos] = "Submit";
					   pmethod[pos]="insertRow";
					   methodName[pos] = "null";
					}
					buttonTypes[pos++] = 9;
				}
				if (targetLayoutMgr.wizAllowDeletes.equals("Yes")) {
					buttons[pos] = "Remove";
					if (gridEnabled!=0) pmethod[pos]="DeleteRows";
					else pmethod[pos]="removeRow";
					methodName[pos] = thisBranch.name+"RL1.getSelectedKey()";
					buttonTypes[pos++] = 8;
				}
				newButton = new JDPButtons (user, buttons, buttonTypes, JDPButtons.HORIZONTAL);
			} else if (gridEnabled!=0) {
				// Outside a wizard, a grid gives Apply, Refresh and Remove on the grid methods, a
				// list gives Apply, Add and Remove on the row methods, and otherwise a single
				// Submit inserts.
				buttons = new String[3];
				int[] buttonTypes = new int[3];
				buttons[0] = "Apply";
				buttonTypes[0] = 0;
				buttons[1] = "Refresh";
				buttonTypes[1] = 6;
				buttons[2] = "Remove";
				buttonTypes[2] = 8;
				newButton = new JDPButtons (user, buttons, buttonTypes, JDPButtons.HORIZONTAL);
			
				pmethod = new String[3];
				pmethod[0] = "UpdateRows";
				pmethod[1] = "LoadGrid";
				pmethod[2] = "DeleteRows";
				methodName = new String[3];
				methodName[0] = thisBranch.name+"RL1.getSelectedKey()";
				methodName[1] = thisBranch.name+"RL1.getSelectedKey()";
				methodName[2] = thisBranch.name+"RL1.getSelectedKey()";
				
			} else if (listEnabled!=0) {
				buttons = new String[3];
				int[] buttonTypes = new int[3];
				buttons[0] = "Apply";
				buttonTypes[0] = 0;
				buttons[1] = "Add";
				buttonTypes[1] = 9;
				buttons[2] = "Remove";
				buttonTypes[2] = 8;
				newButton = new JDPButtons (user, buttons, buttonTypes, JDPButtons.HORIZONTAL);
			
				pmethod = new String[3];
				pmethod[0] = "updateRow";
				pmethod[1] = "insertRow";
				pmethod[2] = "removeRow";
				methodName = new String[3];
				methodName[0] = thisBranch.name+"RL1.getSelectedKey()";
				methodName[1] = thisBranch.name+"RL1.getSelectedKey()";
				methodName[2] = thisBranch.name+"RL1.getSelectedKey()";
				
			} else {
				buttons = new String[1];
				int[] buttonTypes = new int[1];
				buttons[0] = "Submit";
				buttonTypes[0] = 0;
				newButton = new JDPButtons (user, buttons, buttonTypes, JDPButtons.HORIZONTAL);
			
				pmethod = new String[1];
				pmethod[0] = "insertRow";
				methodName = new String[1];
				methodName[0] = "null";
				
			}
			targetLayoutMgr.checkDragNDrop(newBranch, newSelectedBranch, newButton);
			JDPTreeBranch buttonsBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();

			// select the added panel and remove it again
			targetLayoutMgr.layoutTree.select(
			targetLayoutMgr.layoutTree.getTreeBranchNames(o));

         targetLayoutMgr.lView.removeSelectedLeaf();
			
			
	// Add list and search events
			int numMethods;
			JDPTreePicker t;                      
			JDPTreeBranch selectBranch1, selectBranch2;                      
			String[] parmTypes;

			// A result list's ACTION_EVENT calls this branch's Load method with the list's
			// selected key, and also LoadGrid when there is a grid. For a branch named Cust the
			// text is CustLoad(CustRL1.getSelectedKey());.
			if (listGroup != null) {
				newEventBranch = listGroup;
				newEventBranch.treeVector = new Vector();
				t = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
				int[] icons = { 4, 1, 2, 1 };
				t.setIcons(icons);
				t.setRoot("Component Events",true);
				JDPTreeBranch base1 = t.treeRoot;
				Object[] dragDropKeys = {null,"Methods"};
				String[] dropMessage = {null,"Drop here to attach this component/method to this Event"};
				t.setDropKeys(dragDropKeys);
				t.setDragAndDrop(null);
				t.setDropMessages(dropMessage);
				String[] item = { null, null, null, null};
				item[0] = "ACTION_EVENT";
				boolean[] expand = { true, true, true, false};
				t.setIcons(icons);
				t.setExpanded(expand);
				t.addEntry(item, icons, item[0]);
				newEventBranch.treeVector.addElement(base1);
				icons[2] = thisBranch.icon;
				item[1] = thisBranch.name;
				item[2] = thisBranch.name + "Load";
				t.addEntry(item, icons, item[2]);
				selectBranch1 = t.getLastAddedBranch();
				selectBranch1.text = new String[1];
				selectBranch1.text[0] = item[2]+"("+thisBranch.name+"RL1.getSelectedKey());";
				parmTypes = new String[1];
				parmTypes[0] = "String[]";
				loadParameters(selectBranch1,parmTypes);
				if (gridEnabled!=0) {
					item[2] = thisBranch.name + "LoadGrid";
					t.addEntry(item, icons, item[2]);
					selectBranch1 = t.getLastAddedBranch();
					selectBranch1.text = new String[1];
					selectBranch1.text[0] = item[2]+"("+thisBranch.name+"RL1.getSelectedKey());";
					loadParameters(selectBranch1,parmTypes);
				}
			}

			// With both search and list, the search's ACTION_EVENT clears the list, passes it the
			// search's from/where clause and reloads it, in that order.
			if (searchGroup != null && listGroup != null) {
				newEventBranch = searchGroup;
				newEventBranch.treeVector = new Vector();
				t = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
				int[] icons = { 4, 1, 2, 1 };
				t.setIcons(icons);
				t.setRoot("Component Events",true);
				JDPTreeBranch base1 = t.treeRoot;
				Object[] dragDropKeys = {null,"Methods"};
				String[] dropMessage = {null,"Drop here to attach this component/method to this Event"};
				t.setDropKeys(dragDropKeys);
				t.setDragAndDrop(null);
				t.setDropMessages(dropMessage);
				String[] item = { null, null, null, null};
				item[0] = "ACTION_EVENT";
				boolean[] expand = { true, true, true, false};
				t.setIcons(icons);
				t.setExpanded(expand);
				t.addEntry(item, icons, item[0]);
				newEventBranch.treeVector.addElement(base1);
				icons[2] = listGroup.icon;
				item[1] = thisBranch.name+"RL1";
				item[2] = "clearList()";
				t.addEntry(item, icons, item[2]);
				selectBranch1 = t.getLastAddedBranch();
				selectBranch1.text = new String[1];
				selectBranch1.text[0] = item[1]+"."+item[2]+";";
				parmTypes = new String[0];
				loadParameters(selectBranch1,parmTypes);
				item[2] = "setFromWhereClause(String)";
				t.addEntry(item, icons, item[2]);
				selectBranch2 = t.getLastAddedBranch();
				selectBranch2.text = new String[1];
				selectBranch2.text[0] = item[1]+".setFromWhereClause("+thisBranch.name+
					"SP1.getFromWhereClause());";
				parmTypes = new String[1];
				parmTypes[0] = "String";
				loadParameters(selectBranch2,parmTypes);
				item[2] = "loadList()";
				t.addEntry(item, icons, item[2]);
				selectBranch2 = t.getLastAddedBranch();
				selectBranch2.text = new String[1];
				selectBranch2.text[0] = item[1]+"."+item[2]+";";
				parmTypes = new String[0];
				loadParameters(selectBranch2,parmTypes);
			}
		
			// Add button event
			if (listGroup==null && gridEnabled==0) {
				// Three ACTION_BTN entries are created when there is a list or a grid, and one
				// otherwise.
				numMethods = 1;
			} else {
				numMethods = 3;
			}
			newEventBranch = buttonsBranch;
			newEventBranch.treeVector = new Vector();
			t = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
			int[] icons = { 4, 1, 2, 1 };
			t.setIcons(icons);
			t.setRoot("Component Events",true);
			JDPTreeBranch base1 = t.treeRoot;
			Object[] dragDropKeys = {null,"Methods"};
			String[] dropMessage = {null,"Drop here to attach this component/method to this Event"};
			t.setDropKeys(dragDropKeys);
			t.setDragAndDrop(null);
			t.setDropMessages(dropMessage);
			String[] item = { null, null, null, null};
			boolean[] expand = { true, true, true, false};
			for (pos=0; pos < numMethods; pos++) {
				item[0] = "ACTION_BTN_"+Integer.toString(pos);
				t.setIcons(icons);
				t.setExpanded(expand);
				t.addEntry(item, icons, "ACTION_BTN_"+Integer.toString(pos));
			}
			newEventBranch.treeVector.addElement(base1);
	
			// Each button calls this branch's method with the list's selected key, or with null
			// when no result list was built.
			for (pos=0; pos < buttons.length; pos++) {
				item[0] = "ACTION_BTN_"+Integer.toString(pos);
				icons[2] = thisBranch.icon;
				item[1] = thisBranch.name;
				item[2] = thisBranch.name + pmethod[pos];
				t.addEntry(item, icons, item[2]);
				selectBranch1 = t.getLastAddedBranch();
				selectBranch1.text = new String[1];
				// with no result list laid out there is no selected key
				selectBranch1.text[0] = item[2]+"("+(listGroup == null ? "null" : methodName[pos])+");";
				// In a wizard with delete confirmation, the delete call is wrapped: the first
				// press shows a status message, and a second press while that message is still
				// shown runs the call.
				if ((pmethod[pos].equals("DeleteRows") || pmethod[pos].equals("removeRow")) && targetLayoutMgr.loadingWizardApp &&
					 targetLayoutMgr.wizConfirmDeletes.equals("Yes")) {
				  selectBranch1.text[0] = "String removeMsg = \"Press again to confirm removal\";\r\n" +
					  "if (user.mainmsg.getStatusMsg().equals(removeMsg)) {\r\n\t" +
					  selectBranch1.text[0] + "\r\n} else {\r\n\t" +
					  "user.mainmsg.setStatusMsg(removeMsg,15);\r\n}\r\n" ;
				}
				parmTypes = new String[1];
				parmTypes[0] = "String[]";
				loadParameters(selectBranch1,parmTypes);
			}
		
		}            

		// projectLoading is put back, the branch is collapsed, its properties refreshed and it is
		// repainted; then its method tree is rebuilt and its Main method regenerated.
		targetLayoutMgr.projectLoading = oldState;
		originalThisBranch.expanded = false;
		targetLayoutMgr.setProperties(originalThisBranch);
		if (originalThisBranch.thisObject instanceof Component) {
			((Component) originalThisBranch.thisObject).layout();
			((Component) originalThisBranch.thisObject).paintAll(((Component) originalThisBranch.thisObject).getGraphics());
		}
		targetLayoutMgr.interactionMgr.loadMethodTree(originalThisBranch,false);
		targetLayoutMgr.currentBranch = thisBranch;
		targetLayoutMgr.gSource.constructMethod(thisBranch, "Main");
		// Outside a project load, the original branch is selected again and, when a search or list
		// setting exists, its layout is refreshed before switching back to the layout view.
		if (!targetLayoutMgr.projectLoading) {
			targetLayoutMgr.setButton("Blank");
			// select original component
			targetLayoutMgr.layoutTree.select(
			targetLayoutMgr.layoutTree.getTreeBranchNames(originalThisBranch));
			if (searchComp != null || listComp != null) targetLayoutMgr.refreshLayout(thisBranch);
			targetLayoutMgr.setButton("Layout");
			targetLayoutMgr.reDraw();
		}
		}
	}
	
	/**
	 * Removes every component from each tab's scroll panel and lays them out again; the layout
	 * arrays are left untouched.
	 */
	void clearMainPanel() {
		if (centerTopPanel!=null) {
			for (int p1=0; p1 < centerTopPanel.length; p1++) {
		     centerTopPanel[p1].removeAll();
			}
		}
		centerMainPanel.layout();
		centerMainPanel.paintAll(centerMainPanel.getGraphics());
	}

	/**
	 * Builds the preview's tab structure from the settings: one scroll panel per tab name inside a
	 * tab panel, or a single scroll panel. Placement always restarts on tab 0.
	 */
	void setupTabs() {
		cPanel = 0;
		// multiple tab panels
		if (targetSettings!=null && targetSettings.useTabs.getSelectedItem().equals("Yes")) { 
			// If the tab names are unchanged, the existing panels and their contents are kept.
			if (targetSettings.tabNames.getText().equals(prevTabs)) return;
			centerTopWrapPanel.removeAll();
			prevTabs = targetSettings.tabNames.getText();
   		   java.util.StringTokenizer st = new java.util.StringTokenizer(targetSettings.tabNames.getText(),"\n");
			String[] tabNames = new String[50];
			int pos=0;
			while (st.hasMoreTokens()) {
			   tabNames[pos++]=st.nextToken().trim();
			}

			titles = new String[pos];
			centerTopPanel = new JDPScrollPanel[pos];
			for (int pos2=0; pos2<pos; pos2++) {
				titles[pos2] = tabNames[pos2];
				 centerTopPanel[pos2] = new JDPScrollPanel();
			}
			// Tab titles are shown at North.
			tabPanel = new JDPTabSelectPanel(user, titles, centerTopPanel, "North");
			centerTopWrapPanel.add("Center", tabPanel);

		} else { // single tab panel

			// Cleared so that turning tabs back on rebuilds them even when the names did not
			// change.
			prevTabs = "";
			centerTopWrapPanel.removeAll();
			centerTopPanel = new JDPScrollPanel[1];
			centerTopPanel[0] = new JDPScrollPanel();
			centerTopWrapPanel.add("Center", centerTopPanel[0]);

		}
		centerMainPanel.layout();
		centerMainPanel.paintAll(centerMainPanel.getGraphics());
	}

	/**
	 * Takes an item off the preview and out of screenOrder. Slots are scanned right to left so
	 * that both slots of an item appended with its label are found: for [5,7,7,-2], slot 2 is
	 * shifted out first, giving [5,7,-2], then slot 1, giving [5,-2].
	 */
	void removeItem(int item) {
		int lineFound=0, itemFound=0;
		for (int p1=0; p1 <= lastLine; p1++) {
			for (int p2=maxcolumns-1; p2 >= 0; p2--) {
				if (screenOrder[p1][p2] == item) {
					lineFound=p1;
					itemFound=p2;
					fieldRLine[p1].remove(component[item]);
					if (componentL[item]!=null) fieldRLine[p1].remove(componentL[item]);
					// Once the line's right panel is empty, the whole line goes: both panels leave
					// the item's tab, later lines move up by one, the last line is cleared and
					// lastLine drops by one.
					if (fieldRLine[p1].countComponents()==0) { // remove whole line
						if (componentL[item]!=null && fieldLLine[p1]!=null) fieldLLine[p1].remove(componentL[item]);
						centerTopPanel[panelPos[item]].remove(fieldLLine[p1]);
						centerTopPanel[panelPos[item]].remove(fieldRLine[p1]);
						// reorder lines
						for (int pos2=p1+1; pos2<=lastLine; pos2++) {
							for (int pos3=0; pos3<maxcolumns; pos3++) {
								screenOrder[pos2-1][pos3] = screenOrder[pos2][pos3];
							}
							screenOrderL[pos2-1] = screenOrderL[pos2];
							fieldLLine[pos2-1] = fieldLLine[pos2];
							fieldRLine[pos2-1] = fieldRLine[pos2];
						}
						screenOrderL[lastLine] = -2;
						try {
						   for (int pos3=0; pos3<maxcolumns; pos3++) {
							   screenOrder[lastLine][pos3]=-2;
						   }
					   } catch (Exception e) { }
						lastLine--;
						lastItem = 0;
						// lastItem becomes the last occupied slot of the new last line, taken from
						// its component count.
						if (lastLine >= 0) lastItem=fieldRLine[lastLine].countComponents()-1;
						continue;
					}
					// Otherwise later slots shift left to close the gap, and lastItem drops when
					// this was the last line.
					for (int p3=itemFound; p3 < maxcolumns-1; p3++)
						screenOrder[lineFound][p3] = screenOrder[lineFound][p3+1];
					if (lineFound == lastLine) lastItem--;
				}
			}
		}

		for (int pos=0; pos<centerTopPanel.length; pos++) {
			centerTopPanel[pos].layout();
			centerTopPanel[pos].paintAll(centerTopPanel[cPanel].getGraphics());
		}
		if (tabPanel!=null) tabPanel.layout();
		if (tabPanel!=null) tabPanel.paintAll(tabPanel.getGraphics());
		centerTopWrapPanel.layout();
		centerMainPanel.layout();
		centerMainPanel.paintAll(centerMainPanel.getGraphics());
	}

	/**
	 * Sets a property in the branch's three-row table of name with trailing colon, value and type.
	 * It overwrites an entry of the same name, or else fills the first slot whose name and value
	 * are both empty. Only when neither exists does it grow the table by one slot, copying the old
	 * entries. Adding Popup to names [Name:, "", ...] writes Popup: into slot 1.
	 */
	void addProp (JDPTreeBranch newBranch, String name, String value, String type) {
		// check for existing name
		int pos;
		for (pos=0; pos<newBranch.properties[0].length; pos++) {
			if (newBranch.properties[0][pos].equals(name+":")) break;
			if (newBranch.properties[0][pos].equals("") && newBranch.properties[1][pos].equals("")) break;
		}
		if (pos >= newBranch.properties[0].length) {
			String[][] temp = newBranch.properties;
			newBranch.properties = new String[3][newBranch.properties[0].length+1];
			for (int pos2=0; pos2<temp[0].length; pos2++) {
				newBranch.properties[0][pos2]=temp[0][pos2];
				newBranch.properties[1][pos2]=temp[1][pos2];
				newBranch.properties[2][pos2]=temp[2][pos2];
			}
		}
		newBranch.properties[0][pos]=name+":";
		newBranch.properties[1][pos]=value;
		newBranch.properties[2][pos]=type;
	}

	/**
	 * Hands the parameter types to the interaction manager, which builds the parameter tree of a
	 * generated call.
	 */
	void loadParameters(JDPTreeBranch selectBranch, String[] parmTypes) {
		targetLayoutMgr.interactionMgr.loadParameterTree(selectBranch,parmTypes);
	}

	/**
	 * Clears the whole design (placement mode, every layout slot, the picker selection and the
	 * preview) and then saves, so the stored layout becomes empty too. When the picker or the
	 * layout arrays do not exist yet, only the mode is reset.
	 */
	void resetSelections() {
		addChoice.select(0);
		if (columns==null || screenOrder==null) return;
		for (int pos=0; pos<maxfields; pos++) {
		   screenOrderL[pos] = -2;
		   for (int pos2=0; pos2<maxcolumns; pos2++) {
			  screenOrder[pos][pos2] = -2;
		   }
		}
		for (int pos=0; pos<columns.countItems(); pos++) columns.deselect(pos);
		clearMainPanel();
		lastLine = -1;
		lastItem = 0;
		for (int pos=0; pos<centerTopPanel.length; pos++) {
			 centerTopPanel[pos].layout();
			 centerTopPanel[pos].paintAll(centerTopPanel[cPanel].getGraphics());
		}
		if (tabPanel!=null) tabPanel.layout();
		if (tabPanel!=null) tabPanel.paintAll(tabPanel.getGraphics());
		centerTopWrapPanel.layout();
		centerMainPanel.layout();
		centerMainPanel.paintAll(centerMainPanel.getGraphics());
		// With lastLine at -1, the saved line arrays have length zero.
		saveSelections();
	}

	/**
	 * Returns the stored length of the target column behind a picker position, found through
	 * columnIndexes: position 2 mapped to column 5 with length "30" returns 30. Any failure, such
	 * as a position beyond columnIndexes for a radio-choice entry or a non-numeric length, prints
	 * the indexes involved and falls back to 10.
	 */
	int getFSize(int fsloc) {
		int fs=10;
		int col = -1;
		String fsize = "-1";
		try {
			col = columnIndexes[fsloc];
			fsize = target.columnLength[col];
			fs=Integer.parseInt(fsize);
		} catch (Exception e) {
			System.out.println("Indexing error: "+fsloc+" "+
				target.columns.countItems()+" "+columnIndexes.length+
				" "+target.columnLength.length+" "+col+" "+fsize);
			e.printStackTrace();
		}
		return fs;
	}

	/**
	 * Picks the picker icon for an item from its field type. Items without settings, or beyond the
	 * field-type list such as radio-choice entries, get the default icon 8.
	 */
	int getThisIcon(int p1) {
		int iconNum=8;
		if (targetSettings==null || targetSettings.fieldType == null) return iconNum;
		if (p1 >= targetSettings.fieldType.length) return iconNum;
		if (targetSettings.fieldType[p1].equals("JDPChoice") || 
			 targetSettings.fieldType[p1].equals("JDPComboBox")) {
		  iconNum=20;
		} else if (targetSettings.fieldType[p1].equals("JDPSpinner")) {
		  iconNum=31;
		} else if (targetSettings.fieldType[p1].equals("JDPDate")) {
		  iconNum=37;
		} else if (targetSettings.fieldType[p1].equals("TextField") || 
			 targetSettings.fieldType[p1].equals("TextArea")) {
		  iconNum=15;
		} else if (targetSettings.fieldType[p1].equals("RadioButtons")) {
		  iconNum=19;
		} else if (targetSettings.fieldType[p1].equals("Checkbox")) {
		  iconNum=18;
		} else if (targetSettings.fieldType[p1].equals("TextField")) {
		  iconNum=15;
		}
		return iconNum;
	}

	boolean saveSelections() {
	   JDPSaveProps saveProperties;
	   saveProperties = user.saveProperties;
       String thisKey="JDPScreenLayout"+componentName;

	   if (componentL != null) {
		  for (int p1=0; p1<componentL.length; p1++) {
			 TextField temp = (TextField) componentL[p1];
			 if (temp!=null) fieldLabel[p1]=temp.getText();
		  }
	   } else {
		  fieldLabel = new String[0];
	   }
	   if (screenOrderL == null) return true;

	   int[] saveColumn = new int[lastLine+1];
	   System.arraycopy(screenOrderL,0,saveColumn,0,lastLine+1);
	   int[][] saveColumn2  = new int[lastLine+1][screenOrder[0].length];
	   // Copies row references, so the saved array shares its rows with screenOrder.
	   System.arraycopy(screenOrder,0,saveColumn2,0,lastLine+1);
	   saveProperties.saveObject(columns, thisKey, "columns");
	   saveProperties.saveObject(saveColumn, thisKey, "screenOrderL");
	   saveProperties.saveObject(saveColumn2, thisKey, "screenOrder");
	   saveProperties.saveObject(fieldLabel, thisKey, "fieldLabel");
	   saveProperties.saveObject(panelPos, thisKey, "panelPos");
	   saveProperties.saveObject(radioIndex, thisKey, "radioIndex");

	   if (targetGrid!=null) {
		 targetGrid.saveSelections();
	   }
		return true;
	}

	/**
	 * Rebuilds the screen from the current wizard state, and the order matters. The counters are
	 * reset so loadItem's duplicate check starts empty, the shared objects are looked up, the
	 * picker and arrays are rebuilt and the tab panels created; only then is the saved layout
	 * replayed into them.
	 */
	void refresh() {
		 lastLine = -1;
		 lastItem = 0;
		 retrieveColumns();
		 loadList();
		 setupTabs();
		 restoreSelections();
	}

	/**
	 * Scans user.gParm for registration vectors whose first element is a key built from
	 * componentName: the connection settings sit at element 3, the column chooser and screen
	 * settings at element 1. A JDPLayoutMgr in gParm is taken only when componentName is
	 * non-empty, and with several matches the last one wins.
	 */
	void retrieveColumns() {
		Vector flist;
		 for (int p1=0; p1<user.gParm.size();p1++) {
		   if (user.gParm.elementAt(p1) instanceof Vector) {
			  flist=(Vector) user.gParm.elementAt(p1);
			  if ( ((String) flist.elementAt(0)).compareTo("SelectDSN"+componentName) == 0) {
				 targetDSN = (JDPSelectDSN) flist.elementAt(3);
			  }
			  if ( ((String) flist.elementAt(0)).compareTo("SelectColumns"+componentName) == 0) {
				 target = (JDPSelectColumns) flist.elementAt(1);
			  }
			  if ( ((String) flist.elementAt(0)).compareTo("ScreenSettings"+componentName) == 0) {
				 targetSettings = (JDPScreenSettings) flist.elementAt(1);
			  }
		   }
		   if (user.gParm.elementAt(p1) instanceof JDPLayoutMgr) {
			  if (!componentName.equals("")) {
				 targetLayoutMgr = (JDPLayoutMgr) user.gParm.elementAt(p1);
			  }
		   }
		 }
	}

	/**
	 * Dispatches AWT 1.0 events. Tab exposure updates the current tab, mouse motion goes to the
	 * popup help, and picker selection places or removes an item. The Accept button saves and
	 * generates the design; Reset clears it.
	 */
	public boolean handleEvent (Event ev) {
	  switch (ev.id) {
		case Event.WINDOW_EXPOSE:
		  if (ev.target instanceof JDPTabSelectPanel) {
			  if (ev.target.equals(tabPanel)) {
				  cPanel=tabPanel.getSelectedIndex();
				  // Falls back to tab 0 when the selected index has no preview panel.
				  if (cPanel >= centerTopPanel.length) cPanel = 0;
			  }
			  return true;
		  }
		  return false;
		case Event.MOUSE_MOVE:
		case Event.MOUSE_ENTER:
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(ev);
			// Returning false lets the mouse event continue on to other handlers.
			return false;
		case Event.LIST_SELECT:
		case Event.LIST_DESELECT:
			if (ev.target instanceof JDPList) {
				// The event argument holds the picker index; a selected entry is placed and a
				// deselected one removed.
				int item = (Integer.parseInt(ev.arg.toString()));
				if (columns.isSelected(item)) loadItem(item);
				if (!columns.isSelected(item)) removeItem(item);
				return true;
			}
			return true;
		case Event.ACTION_EVENT:
			if (ev.target instanceof TextField) {
				return true;
			} 
			if (ev.target instanceof JDPComboBox) {
				return true;
			} 
			if (ev.target instanceof Button) {
				String label = (String) ev.arg;
				if (label.trim().compareTo("Accept") == 0) {
					saveSelections();
					user.mainmsg.setStatusMsg("Selections accepted.",10);
					// Without a component name this runs as a standalone wizard step, so the next
					// tab is opened before generating.
					if (componentName.equals("")) user.jdpMenuPanel.loadNextTab();
					loadLayoutComponent ();
					return true;
				}
				if (label.trim().compareTo("Reset") == 0) {
					String removeMsg = "Press again to clear all components from the layout";
					// Two presses are needed: the first shows the warning, and a second press
					// while that warning is still the status message clears everything.
					if (user.mainmsg.getStatusMsg().equals(removeMsg)) {
						resetSelections();
					} else {
						user.mainmsg.setStatusMsg(removeMsg,10);
					}
					return true;
				}
			}
		return true;
		  }
		  return false;
	}

	/**
	 * Deletes every saved array under this component's key and drops the label fields; in combo
	 * mode the grid's saved data is removed as well.
	 */
	boolean removeSelections(){
		JDPSaveProps saveProperties = user.saveProperties;
		String thisKey="JDPScreenLayout"+componentName;
		saveProperties.removeObject(columns, thisKey, "columns");
		saveProperties.removeObject(screenOrderL, thisKey, "screenOrderL");
		saveProperties.removeObject(screenOrder, thisKey, "screenOrder");
		saveProperties.removeObject(fieldLabel, thisKey, "fieldLabel");
		saveProperties.removeObject(panelPos, thisKey, "panelPos");
		saveProperties.removeObject(radioIndex, thisKey, "radioIndex");
		componentL = null;
		if (targetGrid!=null) {
			targetGrid.removeSelections();
		}
		return true;
	}

	// load individual item
	void loadItem(int item) {
		// check for duplicate
		for (int p1=0; p1 <= lastLine; p1++) {
			// Places one picker item in the preview and records it in screenOrderL, screenOrder
			// and panelPos. An item already present as a slot or as a leading label is ignored.
			for (int p2=0; p2 <= lastItem; p2++) {
				if (screenOrder[p1][p2] == item ||
				   screenOrderL[p1] == item) return;
			}
		 }
		// With no lines yet there is nothing to append to, so the mode is forced to a new line.
		if (lastLine == -1) addChoice.select(0);
		// Every mode except plain append shows a label. It is built as an editable TextField as
		// wide as its text, bold, on a background one step darker than this panel's colour, the
		// host's colour or the control colour.
		if (addChoice.getSelectedItem().compareTo("Append to line") != 0) {
		   if (fieldLabel[item] == null) fieldLabel[item]="";
			componentL[item] = new TextField(fieldLabel[item], fieldLabel[item].length());
			if (targetSettings.fieldLabelColor!=null && item < targetSettings.fieldLabelColor.length) {
				componentL[item].setForeground(user.u._cvtcolor(targetSettings.fieldLabelColor[item]));
			}
			Color thisBack = getBackground();
			if (thisBack==null) thisBack = targetPanel.getBackground();
			if (thisBack==null) thisBack = JDPUtils.getControlColor();
			componentL[item].setBackground(JDPUtils.darker(thisBack));
			componentL[item].setFont(user.boldFont);
		}

		// Preview fields show the column name as their text, and a preview TextField is read-only.
		if (item < targetSettings.fieldType.length && targetSettings.fieldType[item].compareTo("RadioButtons") != 0) {
			if (targetSettings.fieldType[item].compareTo("TextField") == 0) {
				component[item] = new TextField(columns.getItem(item),getFSize(item));
				((TextField)component[item]).setEditable(false);
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				component[item].setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[item]));
			} else if (targetSettings.fieldType[item].compareTo("TextArea") == 0) {
			   component[item] = new TextArea(columns.getItem(item),
					Integer.parseInt(targetSettings.textAreaRows[item]), getFSize(item));
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				if (!targetSettings.fieldBackColor[item].equals("White"))
					component[item].setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[item]));
			} else if (targetSettings.fieldType[item].compareTo("JDPChoice") == 0) {
				component[item] = new JDPChoice();
				JDPChoice ch = (JDPChoice)component[item];
				int choiceloop;
				// Fixed choices list each slot that has both a display and an actual value; a
				// database source shows a single placeholder naming the table.
				if (targetSettings.thisChoicePanel.valuesFrom[item].compareTo("Fields entered here")==0) {
					for (choiceloop=0; choiceloop<JDPChoiceLayout.maxChoices; choiceloop++) {
						if (targetSettings.thisChoicePanel.textChoiceValue[item][choiceloop]!=null &&
							targetSettings.thisChoicePanel.textChoiceValue[item][choiceloop].length()>0 && 
							targetSettings.thisChoicePanel.actualChoiceValue[item][choiceloop].length()>0) {
							ch.addItem(targetSettings.thisChoicePanel.textChoiceValue[item][choiceloop].trim());
						}
					}
				} else if (targetSettings.thisChoicePanel.valuesFrom[item].compareTo("Database table/columns")==0) {
					ch.addItem("Values from "+targetSettings.thisChoicePanel.tableList[item]);
				}
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				if (!targetSettings.fieldBackColor[item].equals("White"))
					component[item].setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[item]));
			} else if (targetSettings.fieldType[item].compareTo("JDPComboBox") == 0) {
				component[item] = new JDPComboBox(user, "", getFSize(item));
				JDPComboBox ch = (JDPComboBox)component[item];
				int choiceloop;
				if (targetSettings.thisChoicePanel.valuesFrom[item].compareTo("Fields entered here")==0) {
					for (choiceloop=0; choiceloop<JDPChoiceLayout.maxChoices; choiceloop++) {
						if (targetSettings.thisChoicePanel.textChoiceValue[item][choiceloop]!=null &&
							 targetSettings.thisChoicePanel.textChoiceValue[item][choiceloop].trim().length()>0)
							ch.addItem(targetSettings.thisChoicePanel.textChoiceValue[item][choiceloop].trim());
					}
				} else if (targetSettings.thisChoicePanel.valuesFrom[item].compareTo("Database table/columns")==0) {
					ch.addItem("Values from "+targetSettings.thisChoicePanel.tableList[item]);
				}
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				if (!targetSettings.fieldBackColor[item].equals("White"))
					component[item].setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[item]));
			} else if (targetSettings.fieldType[item].compareTo("Checkbox") == 0) {
				component[item] = new Checkbox(targetSettings.checkboxLabel[item]);
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				component[item].setFont(user.boldFont);
			} else if (targetSettings.fieldType[item].compareTo("JDPSpinner") == 0) {
				component[item] = new JDPSpinner(user, columns.getItem(item), getFSize(item));
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				component[item].setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[item]));
			} else if (targetSettings.fieldType[item].compareTo("JDPDate") == 0) {
				component[item] = new JDPDate(user, columns.getItem(item), getFSize(item));
				component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[item]));
				if (!targetSettings.fieldBackColor[item].equals("White"))
					component[item].setBackground(user.u._cvtcolor(targetSettings.fieldBackColor[item]));
			}
		} else {
			int origItem = item;
			// A radio-choice entry maps to the first picker entry its name starts with, so the
			// choices of one column share that column's group and settings.
			if (item >= targetSettings.fieldType.length) {
				// original item values need to be determined
				int i1, i2;
				i2 = 0;
				for (i1 = 0; i1 < columns.countItems(); i1++) {
					if (columns.getItem(item)==null || columns.getItem(i1)==null || 
					    columns.getItem(item).startsWith(columns.getItem(i1))) {
						break;
					}
				}
				origItem = i1;
			}
			if (cbgroup == null) cbgroup = new CheckboxGroup[columns.countItems()];
			if (cbgroup[origItem] == null) cbgroup[origItem] = new CheckboxGroup();
			// Only one checkbox in a group stays checked, so each newly added choice becomes the
			// selected one.
			component[item] = new Checkbox(targetSettings.thisChoicePanel.textChoiceValue[origItem][radioIndex[item]].trim(),
				cbgroup[origItem],true);
			component[item].setForeground(user.u._cvtcolor(targetSettings.fieldTextColor[origItem]));
			component[item].setFont(user.boldFont);
		}
		if (lastLine == -1) addChoice.select(0);
		// New line: the item's label goes into a new left panel and its field into a new right
		// panel, and both are added to the current tab.
		if (addChoice.getSelectedItem().compareTo("Add on a new line") == 0) {
			lastItem=0;
			lastLine++;
			screenOrderL[lastLine] = item;
			screenOrder[lastLine][lastItem] = item;
			fieldLLine[lastLine] = new Panel();
			fieldRLine[lastLine] = new Panel();
			fieldLLine[lastLine].setLayout (new JDPLineLayout(3));
			fieldRLine[lastLine].setLayout (new JDPLineLayout(3));
			fieldLLine[lastLine].add("Left", componentL[item]);
			fieldRLine[lastLine].add("Left", component[item]);
			if (cPanel >= centerTopPanel.length) cPanel = 0;
			centerTopPanel[cPanel].add("Left",fieldLLine[lastLine]);
			centerTopPanel[cPanel].add("Right",fieldRLine[lastLine]);
		} else if (addChoice.getSelectedItem().compareTo("Append to line") == 0 && lastLine>=0) {
			// Append uses the next slot of the last line. Append with label uses two slots holding
			// the same item, label first.
			lastItem++;
			screenOrder[lastLine][lastItem] = item;
			fieldRLine[lastLine].add("Left", component[item]);
		} else if (addChoice.getSelectedItem().compareTo("Append to line with Label") == 0 && lastLine>=0) {
			lastItem++;
			screenOrder[lastLine][lastItem] = item;
			fieldRLine[lastLine].add("Left", componentL[item]);
			lastItem++;
			screenOrder[lastLine][lastItem] = item;
			fieldRLine[lastLine].add("Left", component[item]);
		}
		// Remembers the tab so that removal and generation can find the item.
		panelPos[item] = cPanel;
		centerTopPanel[cPanel].layout();
		centerTopPanel[cPanel].paintAll(centerTopPanel[cPanel].getGraphics());
		if (tabPanel!=null) tabPanel.layout();
		if (tabPanel!=null) tabPanel.paintAll(tabPanel.getGraphics());
		centerTopWrapPanel.layout();
		centerMainPanel.layout();
		centerMainPanel.paintAll(centerMainPanel.getGraphics());
	}

 /**
  * Builds the screen and registers it. A parameter of the form JDPLayoutMgr:name sets
  * componentName from the text after the 13-character prefix and leaves moduleParameter empty, so
  * JDPLayoutMgr:Cust gives Cust. Combo mode splits the centre into two rows, with the preview
  * above and the grid and buttons below; otherwise the buttons sit under the preview.
  */
 public void InitClass(
		 JDPUser user, Panel targetPanel, String moduleParm) {
	this.user = user;
	this.targetPanel = targetPanel;
	this.moduleParameter = moduleParm;
	moduleName = "ScreenLayout";
	if (moduleParm.startsWith("JDPLayoutMgr:")) {
		componentName = moduleParm.substring(13);
		moduleParameter="";
	}
	setLayout(new BorderLayout());
	setFont(user.plainFont);
	popuppanel = new JDPPopupMessage(user, targetPanel);
	targetPanel.add(popuppanel);
	Container centerPanel = (Container) new Panel();
	centerPanel.setLayout(new BorderLayout());
	Panel p3 = new Panel();
	p3.setLayout(new BorderLayout());
	centerMainPanel = new Panel();
	if (moduleParm.equals("Combo")) {
		centerMainPanel.setLayout(new GridLayout(2,1, 1,1));
	} else {
		centerMainPanel.setLayout(new BorderLayout());
	}

	centerTopWrapPanel = new Panel();
	centerTopWrapPanel.setLayout(new BorderLayout());

	centerPanel.add("Center", centerMainPanel);
	columns = new JDPList(user);
	columns.allowMultipleSelections(true);
	columns.setMinWidth(160);
	Container columnsPanel = (Container) new Panel();
	columnsPanel.setLayout(new BorderLayout());
	columnsPanel.add("Center", columns);
	centerPanel.add("West", columnsPanel);
	Container listPanel = (Container) new Panel();
	listPanel.setLayout(new BorderLayout(4,1));
	listPanel.add("West", new Label("Total Columns:",Label.LEFT));
	listCount = new Label ("0      ",Label.LEFT);
	Container listCountPanel = (Container) new Panel();
	listCountPanel.setLayout(new BorderLayout(4,1));
	listCountPanel.add("West", listCount);
	listCountPanel.add("Center", new Label (" ",Label.LEFT));
	listPanel.add("Center", listCountPanel);
	columnsPanel.add("North",listPanel);

	// The order of these modes matters: index 0, Add on a new line, is what select(0) picks
	// elsewhere.
	addChoice = new JDPComboBox(user, "", 10);
	addChoice.setEditable(false);
	addChoice.addItem("Add on a new line");
	addChoice.addItem("Append to line");
	addChoice.addItem("Append to line with Label");
	columnsPanel.add("South", addChoice);
	add("Center", new JDPChiselFramePanel(user, "Construct the screen layout", centerPanel, "North"));

	String[] buttons = {"Accept", "Reset"};
	int[] buttonTypes = {5, 6};
	JDPButtons newButton = new JDPButtons (user, buttons, buttonTypes, JDPButtons.HORIZONTAL);

	if (moduleParm.equals("Combo")) {
		gridPanel = new Panel();
		gridPanel.setLayout(new BorderLayout(1,2));
		targetGrid = new JDPGridLayout();
		targetGrid.InitClass(user, gridPanel, "Combo");
	    gridPanel.add("Center", targetGrid);
		gridPanel.add("South",newButton);
		centerMainPanel.add(centerTopWrapPanel);
		centerMainPanel.add(gridPanel);
	} else {
		centerMainPanel.add("Center", centerTopWrapPanel);
		centerMainPanel.add("South", newButton);
	}

        // Add items to Popup Info Popupmessage
	popuppanel.addComponent(newButton.button[0],
				"Accept Selections",
				"Accept selections and proceed to next screen");
	popuppanel.addComponent(newButton.button[1],
				"Reset Selections",
				"Reset selections back to default settings");
				
	// Registered under moduleName plus componentName, so other steps can find this object by the
	// same key scheme that retrieveColumns uses.
	gParmObject = new Vector();
	gParmObject.addElement(moduleName+componentName);
	gParmObject.addElement(this);
	user.gParm.addElement(gParmObject);

	targetPanel.paintAll(targetPanel.getGraphics());
 }
}
