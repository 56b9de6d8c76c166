/*
 * Builds a settings panel where the user picks the column holding recipient email addresses and
 * enters a mail server, return address, subject and message. On Accept it turns those settings
 * into components and generated code inside a layout manager's design tree. InitClass builds the
 * controls, registers the panel in the shared user.gParm vector and calls refresh. refresh finds
 * the DSN, table and column selectors and the layout manager in that same vector, fills the email
 * choice from the selected columns and restores saved entries. Save and restore share one property
 * key: "JDPEmailLayout" plus componentName.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

public class JDPEmailLayout extends JDPClassLayout {
	/**
	 * Used here only to hold the current datasource so sqlRequiresChange can decide how the
	 * generated SELECT is worded.
	 */
	JDPJagg jaggSQL;
	JDPPopupMessage popuppanel;
	/**
	 * Taken from element 3 of the "SelectDSN" entry in user.gParm; its fields feed the generated
	 * connection calls.
	 */
	JDPSelectDSN targetDSN;
	/**
	 * Column selector found in user.gParm; its selected items drive the email choice, the merge
	 * list and the generated SELECT.
	 */
	JDPSelectColumns target;
	JDPSelectTable tableTarget;
	/**
	 * Stays null unless retrieveColumns finds a layout manager and componentName is non-empty;
	 * loadLayoutComponent does nothing while it is null.
	 */
	JDPLayoutMgr targetLayoutMgr;
	Panel Main;
	JDPChiselFramePanel ChiselPanel1;
	Panel Panel1;
	JDPScrollPanel ScrollPanel1;
	Label Label1;
	JDPComboBox emailColumn;
	Vector valueemailColumn;
	Label Label2;
	TextField mailServer;
	Label Label3;
	TextField returnAddress;
	Label Label4;
	TextField messageSubject;
	Label Label5;
	TextArea message;
	JDPButtons JDPButtons1;

	/**
	 * Reads from the previous property set when one exists, otherwise from the current
	 * saveProperties. It uses the same class key and item names as saveSelections, so each field
	 * gets back what was saved for it.
	 */
	boolean restoreSelections() {

		JDPSaveProps propFile;
		propFile = user.saveProperties;
		if (user.prevProperties != null)
			propFile = user.prevProperties;

		String className;
		className = "JDPEmailLayout" + componentName;

		// restore components
		propFile.restoreObject(emailColumn, className, "emailColumn");
		propFile.restoreObject(mailServer, className, "mailServer");
		propFile.restoreObject(returnAddress, className, "returnAddress");
		propFile.restoreObject(messageSubject, className, "messageSubject");
		propFile.restoreObject(message, className, "message");
		return true;
	}
	
	/**
	 * Rebuilds this component's generated subtree in the layout manager. It clears any earlier
	 * result first, so accepting twice replaces rather than duplicates. Nothing is built unless
	 * columns are selected. projectLoading is forced true while branches are added and put back to
	 * its previous value at the end.
	 */
	void loadLayoutComponent(){
		// remove list from layout if it already exists
		if (targetLayoutMgr == null || targetLayoutMgr.projectLoading)
			return;
		// Leaves under this branch mean an earlier Accept already generated components; they are
		// removed before new ones are added.
		if (thisBranch.leaves.size() > 0)
			targetLayoutMgr.lView.removeSelectedBranch();
		if (target != null && target.columns.countItems() > 0) {
			JDPTreeBranch [] treeBranch = new JDPTreeBranch[1];
			// The path of branches down to this component's object. Every top-level add below
			// drops into its last element.
			JDPTreeBranch [] targetTreeBranch = targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject);
			boolean prevProjectLoading;
			prevProjectLoading = targetLayoutMgr.projectLoading;
			targetLayoutMgr.projectLoading = true;
			treeBranch[0] = new JDPTreeBranch();
			treeBranch[0].name = thisBranch.name+"Ctl";
			treeBranch[0].compType = "JDPEmailSender";
			treeBranch[0].icon = 35;
			Object obj = null;
			// Cleared before every checkDragNDrop call in this method, so each added branch starts
			// from the same manager state.
			targetLayoutMgr.saveBranchName = null;
			targetLayoutMgr.checkDragNDrop(treeBranch, targetTreeBranch, obj);
			
			treeBranch[0] = new JDPTreeBranch();
			treeBranch[0].name = thisBranch.name+"Msg";
			treeBranch[0].compType = "TextArea";
			treeBranch[0].icon = 15;
			obj = new TextArea(message.getText(), 4, 30);
			targetLayoutMgr.saveBranchName = null;
			targetLayoutMgr.checkDragNDrop(treeBranch, targetTreeBranch, obj);

			treeBranch[0] = new JDPTreeBranch();
			treeBranch[0].name = thisBranch.name+"Pnl";
			treeBranch[0].compType = "Panel";
			treeBranch[0].icon = 24;
			obj = new Panel();
			targetLayoutMgr.saveBranchName = null;
			targetLayoutMgr.checkDragNDrop(treeBranch, targetTreeBranch, obj);
			// Kept so the panel can be selected in the tree once all additions are done.
			JDPTreeBranch panelBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
			treeBranch[0] = new JDPTreeBranch();
			treeBranch[0].name = thisBranch.name+"Btns";
			treeBranch[0].compType = "JDPButtons";
			treeBranch[0].icon = 17;
			String [] buttonArray = { "Send" };
			int [] imageArray = { 35 };
			obj = new JDPButtons(user, buttonArray, imageArray, JDPButtons.HORIZONTAL);
			targetLayoutMgr.saveBranchName = null;
			targetLayoutMgr.checkDragNDrop(treeBranch, targetTreeBranch, obj);
			// Despite its name, this holds the button-bar branch. The Send button's event tree and
			// the sender's method calls are attached to it further down.
			JDPTreeBranch targetSubject = targetLayoutMgr.layoutTree.getLastAddedBranch();
			// add return address and subject inputs if none are specified
			if (returnAddress.getText().equals("") || messageSubject.getText().equals("")) {
				treeBranch[0] = new JDPTreeBranch();
				treeBranch[0].name = thisBranch.name+"Scroll";
				treeBranch[0].compType = "JDPScrollPanel";
				treeBranch[0].icon = 24;
				obj = new JDPScrollPanel(true);
				targetLayoutMgr.saveBranchName = null;
				targetLayoutMgr.checkDragNDrop(treeBranch, targetTreeBranch, obj);
				JDPTreeBranch scrollBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
				JDPTreeBranch [] targetScrollPanel = targetLayoutMgr.layoutTree.getTreeBranch(scrollBranch);
				if (returnAddress.getText().equals("")) {
					treeBranch[0] = new JDPTreeBranch();
					treeBranch[0].name = thisBranch.name+"Lbl";
					treeBranch[0].compType = "Label";
					treeBranch[0].icon = 14;
					obj = new Label("Return Address:", Label.LEFT);
					targetLayoutMgr.saveBranchName = null;
					targetLayoutMgr.checkDragNDrop(treeBranch, targetScrollPanel, obj);
					treeBranch[0] = new JDPTreeBranch();
					treeBranch[0].name = thisBranch.name+"Rtn";
					treeBranch[0].compType = "TextField";
					treeBranch[0].icon = 15;
					obj = new TextField("", 30);
					targetLayoutMgr.saveBranchName = null;
					targetLayoutMgr.checkDragNDrop(treeBranch, targetScrollPanel, obj);
				}
				if (messageSubject.getText().equals("")) {
					treeBranch[0] = new JDPTreeBranch();
					treeBranch[0].name = thisBranch.name+"Lbl";
					treeBranch[0].compType = "Label";
					treeBranch[0].icon = 14;
					obj = new Label("Subject:", Label.LEFT);
					targetLayoutMgr.saveBranchName = null;
					targetLayoutMgr.checkDragNDrop(treeBranch, targetScrollPanel, obj);
					treeBranch[0] = new JDPTreeBranch();
					treeBranch[0].name = thisBranch.name+"Sbj";
					treeBranch[0].compType = "TextField";
					treeBranch[0].icon = 15;
					obj = new TextField("", 30);
					targetLayoutMgr.saveBranchName = null;
					targetLayoutMgr.checkDragNDrop(treeBranch, targetScrollPanel, obj);
				}
			}
			// The merge list offers the selected column names. Its select event inserts a
			// placeholder into the message area.
			treeBranch[0] = new JDPTreeBranch();
			treeBranch[0].name = thisBranch.name+"Merge";
			treeBranch[0].compType = "JDPList";
			treeBranch[0].icon = 21;
			obj = new JDPList(user);
			// Load input list
			if (target != null){
				String [] names;
				names = target.columns.getSelectedItems();
				((JDPList)obj).loadList(names, names);
			}else
				((JDPList)obj).removeAll();
			targetLayoutMgr.saveBranchName = null;
			targetLayoutMgr.checkDragNDrop(treeBranch, targetTreeBranch, obj);
			// events and methods for list
			JDPTreeBranch target = targetLayoutMgr.layoutTree.getLastAddedBranch();
			target.text = new String[1];
			target.text[0] = target.name + "Main|R|";
			target.text[0] += targetLayoutMgr.gSource.createComment("Load Merge List");
			target.text[0] += "\tpublic void "+target.name+"Main() {\r\n\r\n";
			target.text[0] += "\t\t"+target.name+" = new JDPList(user);\r\n";
			target.text[0] += "\t\tString[] columns = {\"";
			// names refers to the same array as target.text, so appending to names[0] extends the
			// generated method text. For columns NAME and CITY the result holds String[] columns =
			// {"NAME","CITY"}; followed by the loadList call.
			String [] names = target.text;
			int pos = 0;
			names = target.text;
			String [] columns = {};
			columns = this.target.columns.getSelectedItems();
			for(pos = 0; pos < columns.length; pos ++) {
				if (pos > 0) names [0] += "\",\"";
				names [0] += columns[pos];
			}
			names [0] += "\"};\r\n";
			names [0] += "\t\t"+target.name+".loadList(columns, columns);\r\n";
			names [0] += "\r\n\t}\r\n";
			// get events and methods
			targetSubject.treeVector = new Vector();
			JDPTreePicker eventPicker = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
			int imageArray1 [] = {4, 1, 2, 1};
			eventPicker.setIcons(imageArray1);
			eventPicker.setRoot("Component Events", true);
			JDPTreeBranch keyItem = eventPicker.treeRoot;
			Object keyObj [] = { null, "Methods" };
			String drpText [] = { null, "Drop here to attach this component/method to this Event" };
			eventPicker.setDropKeys(keyObj);
			eventPicker.setDragAndDrop(null);
			eventPicker.setDropMessages(drpText);
			int i;
			String ActionNames [] = { null, null, null, null };
			// Runs once, for i = 0, giving the single event ACTION_BTN_0 that matches the one
			// "Send" button.
			for (i=0; i < 1; i++) {
				ActionNames [0] = "ACTION_BTN_" + Integer.toString(i);

				boolean fullTree [] = { true, true, true, false };
				eventPicker.setIcons(imageArray1);
				eventPicker.setExpanded(fullTree);
				eventPicker.addEntry(ActionNames, imageArray1, "ACTION_BTN_" + Integer.toString(i));
			}

			// Add events to event tree
			targetSubject.treeVector.addElement(keyItem);
			// methods of the email sender control
			imageArray1 [2] = 35;
			// i1 starts at 1, so the control name goes into ActionNames[1] and the first method
			// into ActionNames[2]. After that, i1 is 3, and each later ActionNames[i1-1]
			// overwrites slot 2 with the next method name.
			int i1 = 1;
			ActionNames [i1++] = thisBranch.name+"Ctl1";
			// With the Jagg server in use, the sender also gets JDBC driver, prefix, suffix, user
			// id and password calls. Otherwise only the DSN and connection string are set. Each
			// value is read from the DSN selector and passed through escapeJava so it fits inside
			// a Java string literal.
			if (JDPJagg.useJaggServer) {
				ActionNames [i1++] = "setDSN(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				JDPTreeBranch eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setDSN(\"" + user.u.escapeJava(targetDSN.datasource.getText()) + "\");";
				String [] paramsObj = {"String"};
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setJdbcDriver(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setJdbcDriver(\"" + user.u.escapeJava(targetDSN.jdbcdriver.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setJdbcPrefix(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setJdbcPrefix(\"" + user.u.escapeJava(targetDSN.jdbcprefix.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setJdbcSuffix(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setJdbcSuffix(\"" + user.u.escapeJava(targetDSN.jdbcsuffix.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setUID(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setUID(\"" + user.u.escapeJava(targetDSN.userid.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setPWD(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setPWD(\"" + user.u.escapeJava(targetDSN.password.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setCSTR(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setCSTR(\"" + user.u.escapeJava(targetDSN.connectstring.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
			}else{
				ActionNames [i1++] = "setDSN(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				JDPTreeBranch eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setDSN(\"" + user.u.escapeJava(targetDSN.datasource.getText()) + "\");";
				String [] paramsObj = {"String"};
				loadParameters(eventBranch, paramsObj);
				ActionNames [i1-1] = "setCSTR(String)";
				eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
				eventBranch = eventPicker.getLastAddedBranch();
				eventBranch.text = new String[1];
				eventBranch.text[0] = ActionNames[1]+".setCSTR(\"" + user.u.escapeJava(targetDSN.connectstring.getText()) + "\");";
				loadParameters(eventBranch, paramsObj);
			}
			ActionNames [i1-1] = "setMailServer(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			JDPTreeBranch eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			// Each eventBranch.text[0] is a line of Java source for the generated program. It is
			// not run here.
			eventBranch.text[0] = ActionNames[1]+".setMailServer(\"" + mailServer.getText() + "\");";
			String [] paramsObj = {"String"};
			loadParameters(eventBranch, paramsObj);
			ActionNames [i1-1] = "setSQL(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			String selectStr = emailColumn.getSelectedItem();
			// The DSN must be set before sqlRequiresChange is asked; when that returns true, " aa"
			// follows the email column.
			jaggSQL.setDSN(this.targetDSN.datasource.getText());
			if (user.u.sqlRequiresChange(jaggSQL, 0))
				selectStr += " aa";
			// The selected columns follow the email column. For email column EMAIL and columns
			// NAME and CITY, the text is SELECT EMAIL,NAME,CITY with a trailing space, or SELECT
			// EMAIL aa,NAME,CITY when the " aa" suffix applies.
			for (pos = 0; pos < columns.length; pos++) {
				selectStr += ",";
				selectStr += columns[pos];
			}
			eventBranch.text[0] = ActionNames[1]+".setSQL(\"SELECT "+selectStr+" \");";
			paramsObj[0] = "String";
			loadParameters(eventBranch, paramsObj);
			ActionNames [i1-1] = "setFromWhereClause(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			// The FROM/WHERE part is built by the layout manager's source generator from the DSN,
			// table and column selectors held here.
			selectStr = targetLayoutMgr.gSource.createFromWhereClause(this.targetDSN, this.tableTarget, this.target);
			eventBranch.text[0] = ActionNames[1]+".setFromWhereClause(\"" + selectStr + "\");";
			loadParameters(eventBranch, paramsObj);
			ActionNames [i1-1] = "setReturnAddress(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			// Uses the same blank test that added the return-address input above. When blank, the
			// generated code reads the field named after this branch plus "Rtn1" at run time;
			// otherwise it uses the escaped default.
			if (returnAddress.getText().equals(""))
				eventBranch.text[0] = ActionNames[1]+".setReturnAddress("+thisBranch.name+"Rtn1.getText());";
			else
				eventBranch.text[0] = ActionNames[1]+".setReturnAddress(\""+user.u.escapeJava(returnAddress.getText())+"\");";
			loadParameters(eventBranch, paramsObj);
			ActionNames [i1-1] = "setMessageSubject(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			if (messageSubject.getText().equals(""))
				eventBranch.text[0] = ActionNames[1]+".setMessageSubject("+thisBranch.name+"Sbj1.getText());";
			else
				eventBranch.text[0] = ActionNames[1]+".setMessageSubject(\"" + user.u.escapeJava(messageSubject.getText()) + "\");";
			loadParameters(eventBranch, paramsObj);
			ActionNames [i1-1] = "setMergeColumns(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			// The generated code declares its own local columns array, in the same format as the
			// merge list's load method, and then passes that array to setMergeColumns.
			eventBranch.text[0] = "String[] columns = {\"";
			for(pos = 0; pos < columns.length; pos ++) {
				if (pos > 0) eventBranch.text [0] += "\",\"";
				eventBranch.text [0] += columns[pos];
			}
			eventBranch.text [0] += "\"};\r\n";
			eventBranch.text [0] += ActionNames[1]+".setMergeColumns(columns);";
			loadParameters(eventBranch, paramsObj);
			ActionNames [i1-1] = "setMessage(String)";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			// The message always comes from the generated text area at run time. The default typed
			// here only supplies its initial text.
			eventBranch.text[0] = ActionNames[1]+".setMessage("+thisBranch.name+"Msg1.getText());";
			loadParameters(eventBranch, paramsObj);
			// The last entry sends the messages, after all the setter calls above, and has no
			// parameter tree.
			ActionNames [i1-1] = "sendMultipleMessage()";
			eventPicker.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker.getLastAddedBranch();
			eventBranch.text = new String[1];
			eventBranch.text[0] = ActionNames[1]+".sendMultipleMessage();";

			// add objects to merge list
			target.treeVector = new Vector();
			JDPTreePicker eventPicker1 = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);
			eventPicker1.setIcons(imageArray1);
			eventPicker1.setRoot("Component Events", true);
			keyItem = eventPicker1.treeRoot;
			eventPicker1.setDropKeys(keyObj);
			eventPicker1.setDragAndDrop(null);
			eventPicker1.setDropMessages(drpText);
			eventPicker1.setExpanded(new boolean[] { true, true, true, false });

			// Add events to event tree
			target.treeVector.addElement(keyItem);
		
			// create event tree item and attach to Merge Component for replace Methods
			ActionNames [0] = "LIST_SELECT";
			imageArray1 [2] = 15;
			ActionNames [1] = thisBranch.name+"Msg1";
			ActionNames [2] = "replaceText(String,int,int)";
			eventPicker1.addEntry(ActionNames, imageArray1, ActionNames[2]);
			eventBranch = eventPicker1.getLastAddedBranch();
			eventBranch.text = new String[1];
			// The generated code swaps the message area's selection for "@" plus the chosen
			// column. Choosing NAME with the caret at 5 and no selection inserts "@NAME" at
			// position 5.
			eventBranch.text[0] = ActionNames[1]+".replaceText("+"\"@\" + "+thisBranch.name+"Merge1.getSelectedItem()," + thisBranch.name+"Msg1.getSelectionStart(),"+thisBranch.name+"Msg1.getSelectionEnd());";
			// getText first brings the text as typed into the TextArea, whose replaceText cuts the
			// text it last knew.
			eventBranch.text[0] = ActionNames[1] + ".getText();\r\n" + eventBranch.text[0];
			String [] treeParmObj = {"String", "int", "int"};
			loadParameters(eventBranch, treeParmObj);

			// Selects the panel branch so removeSelectedLeaf acts on the new components before the
			// redraw.
			targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(panelBranch));
			// notify target treeboxes of change
			targetLayoutMgr.lView.removeSelectedLeaf();
			targetLayoutMgr.reDraw();
			// The earlier loading state is restored before the layout branch is collapsed and its
			// properties and method tree are reloaded.
			targetLayoutMgr.projectLoading = prevProjectLoading;
			targetTreeBranch[targetTreeBranch.length-1].expanded = false;
			targetLayoutMgr.setProperties(targetTreeBranch[targetTreeBranch.length-1]);
			targetLayoutMgr.interactionMgr.loadMethodTree(targetTreeBranch[targetTreeBranch.length-1], false);
			// When no project load is under way, the view goes back to this component's branch on
			// the Layout page.
			if (!targetLayoutMgr.projectLoading) {
				targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(targetTreeBranch[targetTreeBranch.length-1]));
				targetLayoutMgr.setButton("Layout");
				targetLayoutMgr.reDraw();
			}
		}

	}

	/**
	 * Hands the parameter types to the interaction manager, which builds the parameter subtree
	 * under the given event or method branch.
	 */
	void loadParameters(JDPTreeBranch eventBranch, String [] paramsObj) {
		targetLayoutMgr.interactionMgr.loadParameterTree(eventBranch, paramsObj);
	}

	/**
	 * Before retrieveColumns has found a column selector, target is null and the email choice is
	 * emptied.
	 */
	void InitComponents() {
		if (target != null){
			String [] names;
			names = target.columns.getSelectedItems();
			emailColumn.loadChoice(names, names);
		}
		else
			emailColumn.clear();
	}

	/**
	 * Always writes to the current saveProperties, never to prevProperties, under the same keys
	 * that restoreSelections reads.
	 */
	boolean saveSelections() {

		JDPSaveProps propFile;

		propFile = user.saveProperties;
		String className = "JDPEmailLayout" + componentName;

		// save other components
		propFile.saveObject(emailColumn, className, "emailColumn");
		propFile.saveObject(mailServer, className, "mailServer");
		propFile.saveObject(returnAddress, className, "returnAddress");
		propFile.saveObject(messageSubject, className, "messageSubject");
		propFile.saveObject(message, className, "message");

		return true;
	} 

	/**
	 * The order matters. The selectors must be located before the choice is filled, and the choice
	 * must hold the column names before a saved email column can be selected in it.
	 */
	void refresh() {
		retrieveColumns();
		InitComponents();
		restoreSelections();
	}

	/**
	 * Scans every gParm entry, so when several entries match, the last one wins. Matches are exact
	 * name comparisons on the first element of each registered vector, suffixed with this panel's
	 * componentName.
	 */
	void retrieveColumns() {
		int pos;
		// retrieve column info
		for (pos = 0; pos < user.gParm.size(); pos++) {
			if (user.gParm.elementAt(pos) instanceof Vector) {
				Vector v = (Vector) user.gParm.elementAt(pos);
				if (((String) v.elementAt(0)).compareTo("SelectDSN"+componentName) == 0) {
					targetDSN = (JDPSelectDSN) v.elementAt(3);
				}
				if (((String) v.elementAt(0)).compareTo("SelectColumns"+componentName) == 0) {
					target = (JDPSelectColumns) v.elementAt(1);
				}
				if (((String) v.elementAt(0)).compareTo("SelectTable"+componentName) == 0) {
					tableTarget = (JDPSelectTable) v.elementAt(1);
				}
			}
			if (user.gParm.elementAt(pos) instanceof JDPLayoutMgr && !componentName.equals("")) {
				targetLayoutMgr = (JDPLayoutMgr) user.gParm.elementAt(pos);
			}
		}
	}

	/**
	 * Mouse movement is forwarded to the popup panel, which shows the help texts registered in
	 * InitClass. Only the "Accept" button is acted on: it saves the entries first, so they
	 * persist, and then builds the layout. All mouse and action events return false.
	 */
	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.MOUSE_EXIT:
			popuppanel.postEvent(evt);
			return false;
		case Event.MOUSE_ENTER:
			popuppanel.postEvent(evt);
			return false;
		case Event.WINDOW_EXPOSE: //tabSelect
			// Only a tab-select expose coming from a JDPTabSelectPanel is reported as handled.
			if (evt.target instanceof JDPTabSelectPanel) {
				return true;
			} else
				return false;
		case Event.MOUSE_MOVE:
			popuppanel.postEvent(evt);
			return false;
		case Event.ACTION_EVENT:
			if (evt.target instanceof JDPButton) {
				if (((String) evt.arg).equals("Accept")) {
					saveSelections();
					loadLayoutComponent();
				}
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * A name starting with "JDPLayoutMgr:" has that 13-character prefix removed, leaving
	 * componentName. For any other name, componentName keeps its prior value.
	 */
	public void InitClass(JDPUser u, Panel p, String n) {
		this.user = u;
		moduleName = "EmailLayout";
		if (n.startsWith("JDPLayoutMgr:"))
			componentName = n.substring(13);
		jaggSQL = new JDPJagg(user.jaggPath);
		this.setLayout(new BorderLayout());

		// create popup message window
		popuppanel = new JDPPopupMessage(u, p);
		// The popup is added to the parent panel rather than to this one.
		p.add(popuppanel);

		//Create controls

		  Main = new Panel();
		  ChiselPanel1 = new JDPChiselFramePanel(u, "Define Email column and default settings");
		  Panel1 = new Panel();
		  ScrollPanel1 = new JDPScrollPanel();
		  Label1 = new Label("Email Address:",Label.LEFT);
		  emailColumn = new JDPComboBox(u,"",20);
			  emailColumn.setEditable(false);
		  Label2 = new Label("Mail server address:",Label.LEFT);
		  mailServer = new TextField("",25);
		  Label3 = new Label("Return Address:",Label.LEFT);
		  returnAddress = new TextField("",25);
		  Label4 = new Label("Default Subject:",Label.LEFT);
		  messageSubject = new TextField("",40);
		  Label5 = new Label("Default Message:",Label.LEFT);
		  message = new TextArea("",6,40);
		String [] buttonArray = {"Accept", "Reset" };
		int [] imageArray = {JDPButton.getIconValue("Go"), JDPButton.getIconValue("Undo") };
		JDPButtons1 = new JDPButtons(u,buttonArray,
							imageArray,
							JDPButtons.getAlignmentValue("Horizontal"));
		// layout
		Main.setLayout(new BorderLayout());
		Main.setFont(new Font("Helvetica", Font.PLAIN, 11));
		Main.setForeground(u.u._cvtcolor("Black"));
		add("Center",Main);
		Main.add("Center",ChiselPanel1);
			ChiselPanel1.add("Center",Panel1);
				Panel1.setLayout(new BorderLayout());
				Panel1.add("Center",ScrollPanel1);
					ScrollPanel1.add("Left",Label1);
					ScrollPanel1.add("Right",emailColumn);
					ScrollPanel1.add("Left",Label2);
					ScrollPanel1.add("Right",mailServer);
					ScrollPanel1.add("Left",Label3);
					ScrollPanel1.add("Right",returnAddress);
					ScrollPanel1.add("Left",Label4);
					ScrollPanel1.add("Right",messageSubject);
					ScrollPanel1.add("Left",Label5);
					ScrollPanel1.add("Right",message);
				Panel1.add("South",JDPButtons1);
		Label1.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent (emailColumn, "Email column", "Choose the column from the tables that contains the Send To email address");
		Label2.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent (mailServer, "Mail Server Domain Name", "Enter the domain name of the mailserver that will handle the email");
		Label3.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent (returnAddress, "Default return address", "Enter the default return address for sending email");
		Label4.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent (messageSubject, "Default message subject", "Enter the default message subject");
		Label5.setFont(new Font("Helvetica", Font.BOLD, 11));
		popuppanel.addComponent (message, "Default message", "Enter the default message to be sent (Optional)");

		// Runs while target may still be null, which leaves the email choice empty until refresh
		// fills it.
		InitComponents();

		// register self to user
		Vector v = new Vector();
		v.addElement(moduleName+componentName);
		v.addElement(this);
		user.gParm.addElement(v);
		refresh();
	}
}
