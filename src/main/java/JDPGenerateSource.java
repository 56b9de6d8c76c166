/*
 * Turns the component tree held by a JDPLayoutMgr into Java source text for the designed screen,
 * and maps lines of that text back to tree branches. InitClass loads the main template into
 * templateSource slot 0. buildMainSource fills its tokens with four preorder passes of
 * constructSource, each gathering constructSourceLine output in the shared sourceBuffer.
 * composeSource joins the stored text blocks of every branch, builds the event code through
 * composeEventSource, and records cumulative line counts in linePosVector; the getError methods
 * and getStartingLine read that table afterwards. constructMethodSource builds per-component
 * methods from numbered layout templates and hands the pieces back to the layout manager.
 */
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Window;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPGenerateSource extends JDPClassLayout {

	/**
	 * Layout manager whose compTree, source panel, cbgroup array and save/replace methods this
	 * generator reads and calls; set by InitClass.
	 */
	JDPLayoutMgr				target;
	JDPLayoutGenerator			targetGenerator;
	/**
	 * Template texts indexed by template number minus 10. Slot 0 holds the main template loaded by
	 * InitClass, and slots 1 to 15 hold layout templates 11 to 25, each loaded on first use;
	 * loadSource allocates 20 slots.
	 */
	String						templateSource[];
	/**
	 * One entry per stored text block or event behavior. Element 0 is a cumulative line count as a
	 * String, element 1 the owning branch, and element 2 the text index as a String or the word
	 * Event; event entries add the behavior branch as element 3. Readers subtract 2 from element
	 * 0, and insertEventVector adds 2 when it stores event lines.
	 */
	java.util.Vector			linePosVector;
	Thread						thisThread;
	java.lang.StringBuffer		sourceBuffer;
	/**
	 * Insertion index for event entries, reset to 0 before events are written, so they land at the
	 * front of linePosVector in the order they are generated.
	 */
	int							lastLineVectorPos;
	/**
	 * mainSourceLines counts the lines before the generated event code, and lines at or below it
	 * are not traced to a component. eventLines is the number of lines the event section and
	 * listener text add; every non-event entry is shifted by it.
	 */
	int							mainSourceLines,eventLines;
	/**
	 * Set in composeSource once any event key is not all upper case. wrapEventSource reads it, so
	 * it must be settled before that call.
	 */
	boolean						usingNewEventModel;
	/**
	 * Built by composeEventSource as one line per interface, each ending in a comma; composeSource
	 * turns it into an implements clause.
	 */
	String						listenerInterfaces = "";
	/**
	 * Registration statements of the form name.addXListener(this); collected by composeEventSource
	 * for the <ObjectListeners> token.
	 */
	String						objectListeners = "";

	/**
	 * Maps an aliased field to the column on the other side of the first join condition that names
	 * it. For the condition a.id = b.id, the field a.id has its dot right after its start, so the
	 * text from one place before the next dot is returned: b.id. The field b.id fails that test,
	 * so the text before the first space is returned: a.id. Fields with no dot after position 0,
	 * or named by no condition, come back unchanged.
	 */
	String switchField(String fieldName,JDPSelectTable tablesLayout) {
		String tableName;
		int oth,ths;

		if (fieldName.indexOf(".") > 0) {
			for (int i=0;i<tablesLayout.joinConditions.countItems();i++) {
				tableName = tablesLayout.joinConditions.getItem(i);
				if (tableName.indexOf(fieldName+" ") >= 0 || tableName.endsWith(fieldName)) {
					oth = tableName.indexOf(fieldName);
					if (tableName.indexOf(".") == oth+1) {
						// ths lands on the dot after the other alias; one place back is that
						// alias's single character.
						ths = tableName.substring(oth+2).indexOf(".")+oth+2;
						tableName = tableName.substring(ths-1);
					} else {
						tableName = tableName.substring(0,tableName.indexOf(" "));
					}
					return tableName;
				}
			}
		}
		return fieldName;
	}

	/**
	 * Returns the first related component whose runtime class name equals className exactly.
	 * Returns null when none matches or when the branch has no related components.
	 */
	Component findRelatedComp(JDPTreeBranch item,String className) {
		if (item.relatedComps == null) { return null; }
		for (int i=0;i<item.relatedComps.length;i++) {
			if (item.relatedComps[i].getClass().getName().equals(className)) {
				return item.relatedComps[i];
			}
		}
		return null;
	}

	/**
	 * Looks a property up by its label in row 0 of item.properties and returns the value at the
	 * same position in row 1. Labels carry their trailing colon, as in Label:. A missing array, an
	 * empty row or a null first label yields an empty string, so callers compare the result
	 * without null checks.
	 */
	String getProp(JDPTreeBranch item,String name) {
		int									i;

		if (item.properties == null) { return ""; }
		if (item.properties.length <= 0) { return ""; }
		if (item.properties[0].length <= 0) { return ""; }
		if (item.properties[0][0] == null) { return ""; }
		for (i=0;i<item.properties[0].length;i++) {
			if (item.properties[0][i].equals(name)) {
				return item.properties[1][i];
			}
		}
		return "";
	}

	/**
	 * For the old event model, wraps the collected case blocks in a handleEvent(Event) method with
	 * a switch on e.id. The mouse move, enter and exit cases are forwarded to popuppanel; those
	 * cases and the default case return false. New-model text is already a set of listener methods
	 * and is returned unchanged, and empty input returns empty.
	 */
	String wrapEventSource(String eventSource) {
		String							sourceCode;

		if (eventSource.equals("")) { return ""; }
		if (usingNewEventModel) { return eventSource; }

		sourceCode = "";
		sourceCode = sourceCode + "\t//\r\n";
		sourceCode = sourceCode + "\t//  Handle screen events\r\n";
		sourceCode = sourceCode + "\t//\r\n";
		sourceCode = sourceCode + "\tpublic boolean handleEvent(Event e) {\r\n\r\n";

		sourceCode = sourceCode + "\t\tswitch (e.id) {\r\n";

		sourceCode = sourceCode + eventSource;

		sourceCode = sourceCode + "\t\tcase Event.MOUSE_MOVE:\r\n";
		sourceCode = sourceCode + "\t\tcase Event.MOUSE_ENTER:\r\n";
		sourceCode = sourceCode + "\t\tcase Event.MOUSE_EXIT:\r\n";
		sourceCode = sourceCode + "\t\t\tpopuppanel.postEvent(e);\r\n";
		sourceCode = sourceCode + "\t\t\treturn false;\r\n\r\n";

		sourceCode = sourceCode + "\t\tdefault:\r\n";
		sourceCode = sourceCode + "\t\t\treturn false;\r\n\r\n";

		sourceCode = sourceCode + "\t\t}\r\n";
		sourceCode = sourceCode + "\t}\r\n";

		return sourceCode;
	}

	/**
	 * Rebuilds a component's method source and replaces it in the layout manager;
	 * constructNewMethod is the counterpart that saves it as new.
	 */
	void constructMethod(JDPTreeBranch s,String compPosition) {
		constructMethodSource(s,compPosition,"Replace");
	}

	/**
	 * Finds the branch whose text block holds a given line of the composed source. Entries are
	 * walked in order until one whose count minus 2 reaches lineNumber, and that entry's branch is
	 * returned; past the end, the last entry's branch is returned. Lines within mainSourceLines
	 * give null. When no line table exists yet, the whole source is composed and shown first,
	 * which fills linePosVector.
	 */
	JDPTreeBranch getErrorComponent(int lineNumber) {
		java.util.Vector		lineVector;
		JDPTreeBranch			comp;
		int						sourceLine,i;

		lineVector = null;
		comp = null;
		sourceLine = 0;
		i = 0;

		if (lineNumber <= mainSourceLines) { return null; }
		if (linePosVector == null) {
			target.sourcePanel2.setText(addLineNumbers(composeSource(target.compTree),1));
		}
		while (sourceLine < lineNumber && i < linePosVector.size()) {
			lineVector = (java.util.Vector)linePosVector.elementAt(i);
			comp = (JDPTreeBranch)lineVector.elementAt(1);
			sourceLine = Integer.parseInt((String)lineVector.elementAt(0))-2;
			i++;
		}
		if (lineVector != null) {
			comp = (JDPTreeBranch)lineVector.elementAt(1);
		}
		return comp;
	}

	int getErrorSourceLine(int lineNumber) {
		java.util.Vector		lineVector;
		int						sourceLine,startLine,i;

		sourceLine = 0;
		startLine = 0;
		i = 0;

		if (lineNumber <= mainSourceLines) { return -1; }
		while (sourceLine < lineNumber && i < linePosVector.size()) {
			lineVector = (java.util.Vector)linePosVector.elementAt(i);
			startLine = sourceLine+2;
			sourceLine = Integer.parseInt((String)lineVector.elementAt(0))-2;
			i++;
		}
		return startLine;
	}

	/**
	 * Fills the main template's tokens: the application name goes into <JDPModule> and
	 * <Description>, then four passes over the tree fill <Components>, <InitClassBody>, <Layout>
	 * and <Properties>. The passes share sourceBuffer, which is emptied before each pass, and
	 * synchronizing keeps two builds from writing into it at once. InitClass must have loaded slot
	 * 0.
	 */
	synchronized String buildMainSource(JDPTreeBranch compBranch) {
		String							sourceString;

		sourceString = templateSource[0];

		sourceString = user.u.replace(sourceString,"<JDPModule>",target.appName);
		sourceString = user.u.replace(sourceString,"<Description>",target.appName);

		//  Populate the <Components> token with component declarations

		sourceBuffer = null;
		sourceBuffer = new java.lang.StringBuffer();
		constructSource(compBranch,"Components");
		sourceString = user.u.replace(sourceString,"<Components>",sourceBuffer.toString());

		//  Populate the <InitClassBody> token with component creation

		sourceBuffer.setLength(0);
		constructSource(compBranch,"InitClassBody");
		// Checkbox group declarations go in front of the creation statements, because the
		// generated Checkbox constructors name the cbGroup variables. They are made after the
		// creation pass, which switches on a checkbox in any group that lacks a selection.
		String cb = createCheckBoxGroups();
		sourceBuffer.insert(0,cb);
		sourceString = user.u.replace(sourceString,"<InitClassBody>",sourceBuffer.toString());

		//  Populate the <Layout> token with layout and add calls

		sourceBuffer.setLength(0);
		constructSource(compBranch,"Layout");
		sourceString = user.u.replace(sourceString,"<Layout>",sourceBuffer.toString());

		//  Populate the <Properties> token with property calls

		sourceBuffer.setLength(0);
		constructSource(compBranch,"Properties");
		sourceString = user.u.replace(sourceString,"<Properties>",sourceBuffer.toString());
		// The buffer is dropped after the last pass; buildMainSource makes a new one on its next
		// run.
		sourceBuffer = null;

		return sourceString;
	}

	/**
	 * Builds a call statement for the method node at the end of treePath and stores it as that
	 * node's first text. If the node has no treeVector entry, one empty branch is added, and a
	 * one-slot text array is made when absent. The call is qualified with the parent node's name
	 * unless the node sits under Local Methods, and the node name is cut at its first '('.
	 */
	String constructEventSource(JDPTreeBranch treePath[]) {
		JDPTreeBranch					branch,branch2,branch3,branch4,branch5,params;
		String								prefix,sourceCode,methodName;
		int										i;

		prefix = "";
		if (treePath == null) { return ""; }
		branch3 = treePath[treePath.length-1];

		if (branch3.treeVector == null || branch3.treeVector.size() == 0) {
			branch3.treeVector = new java.util.Vector();
			branch = new JDPTreeBranch();
			branch3.treeVector.addElement(branch);
		}
		branch = (JDPTreeBranch)branch3.treeVector.elementAt(0);
		if (branch3.text == null) { branch3.text = new String[1]; }
		if (branch3.compPosition == null || !branch3.compPosition.equals("Local Methods")) {
			prefix += treePath[treePath.length-2].name+".";
		}
		if ((i=branch3.name.indexOf("(")) > 0) {
			methodName = prefix + branch3.name.substring(0,i);
		} else {
			methodName = prefix + branch3.name;
		}
		sourceCode = methodName + "(";
		// Each argument comes from the parameter tree. A parameter with no value becomes a <name>
		// placeholder, a plain value is written trimmed, and a value that is itself a method call
		// is rendered by createSourceSnippet. For node setText(String) under field1 with one unset
		// parameter named text, the result is field1.setText(<text>);
		if (branch != null) {
			if (branch.leaves != null) {
				for (i=0;i<branch.leaves.size();i++) {
					if (i > 0) { sourceCode += ", "; }
					branch2 = (JDPTreeBranch)branch.leaves.elementAt(i);
					if (branch2.leaves != null && branch2.leaves.size() > 0) {
						branch4 = (JDPTreeBranch)branch2.leaves.elementAt(0);
						if (branch4.leaves != null && branch4.leaves.size() > 0) {
							branch5 = (JDPTreeBranch)branch4.leaves.elementAt(0);
							params = target.interactionMgr.getMethodParameters(branch5,target.interactionMgr.parameterTree);
							sourceCode += (createSourceSnippet(
								target.interactionMgr.parameterTree.getTreeBranch(branch5),params,2));
						} else {
							sourceCode += branch4.name.trim();
						}
					} else {
						sourceCode += "<" + branch2.name.trim() + ">";
					}
				}
			}
		}
		sourceCode += ");\r\n";
		branch3.text[0] = sourceCode;
		return sourceCode;
	}

	/**
	 * Returns the text index of the block that holds lineNumber. Returns -1 for lines inside the
	 * main part or the event section, and for event entries. The walk matches getErrorComponent.
	 */
	int getErrorSourceComponent(int lineNumber) {
		int											sourceLine,i,k;
		java.util.Vector				lineVector;

		sourceLine = 0;
		i = 0;
		lineVector = null;

		if (lineNumber <= mainSourceLines+eventLines) { return -1; }

		while (sourceLine < lineNumber && i < linePosVector.size()) {
			lineVector = (java.util.Vector)linePosVector.elementAt(i);
			sourceLine = Integer.parseInt((String)lineVector.elementAt(0))-2;
			i++;
		}

		k = -1;
		if (lineVector != null) {
			if (!((String)lineVector.elementAt(2)).equals("Event")) {
				k = Integer.parseInt((String)lineVector.elementAt(2));
			}
		}
		return k;
	}

	/**
	 * Records the behavior lines of one event entry and returns the line that follows its
	 * generated text. Each triple in element 2 holds a line offset within the event text, the
	 * behavior branch and the component branch. From each triple, an entry with line sLine plus
	 * offset plus 2 is inserted at lastLineVectorPos. With sLine 40 and offset 3, 45 is stored and
	 * read back as 43.
	 */
	int insertEventVector(int sLine,String eventSource,java.util.Vector lineVector) {
		int											pos,i,k;
		java.util.Vector				vector;
		Vector									errLinesV;

		pos = sLine;

		// Tab navigation entries have only two elements and so add no line entries.
		if (lineVector.size() == 3) {
			vector = (Vector)lineVector.elementAt(2);

			for (i=0;i<vector.size();i+=3) {
				k = Integer.parseInt((String)vector.elementAt(i));
				// The 3 is only an initial capacity; four elements are added: line, component, the
				// Event marker and the behavior.
				errLinesV = new java.util.Vector(3);
				errLinesV.addElement(Integer.toString(pos+k+2));
				errLinesV.addElement(vector.elementAt(i+2));
				errLinesV.addElement("Event");
				errLinesV.addElement(vector.elementAt(i+1));
				linePosVector.insertElementAt(errLinesV,lastLineVectorPos++);
			}
		}
		// Adding the newline count of the literal keeps sLine on the line where the next literal
		// starts.
		return pos+countSourceLines(eventSource);
	}

	/**
	 * Renders a method reference from a parameter tree path as a call, with a <name> placeholder
	 * for each leaf of beh. The qualifier is the node level places from the end of the path, and
	 * it is left off under Local Methods. When the parent node is named Properties, the qualified
	 * name is returned without parentheses. For path Main, field1, setText(String) with level 2
	 * and one leaf named text, the result is field1.setText(<text>).
	 */
	String createSourceSnippet(JDPTreeBranch treePath[],JDPTreeBranch beh,int level) {
		JDPTreeBranch   branch;
		String          sourceCode,prefix;
		int             i;

		prefix = "";
		if (treePath == null) { return ""; }
		branch = treePath[treePath.length-1];

		if ((treePath[treePath.length-1].compPosition == null)
			|| (!treePath[treePath.length-1].compPosition.equals("Local Methods"))) {
			prefix += treePath[treePath.length-level].name + ".";
		}
		if ((i=branch.name.indexOf("(")) > 0) {
			sourceCode = prefix + branch.name.substring(0,i);
		} else {
			sourceCode = prefix + branch.name;
		}

		if (!treePath[treePath.length-2].name.equals("Properties")) {
			sourceCode += "(";
			if (beh != null && beh.leaves != null) {
				for (i=0;i<beh.leaves.size();i++) {
					if (i > 0) { sourceCode += ", "; }
					branch = (JDPTreeBranch)beh.leaves.elementAt(i);
					sourceCode += ("<" + branch.name.trim() + ">");
				}
			}
			sourceCode += ")";
		}

		return sourceCode;
	}

	/**
	 * Joins the stored text blocks of branch, then those of its descendants, into one source, and
	 * records a cumulative line count for each block in linePosVector. A block with <CodeBody>
	 * after position 0 is the main template. It restarts the line table, and the branch's later
	 * blocks are placed just before the marker, where the children's code finally goes. In that
	 * case the events are also gathered, written in three passes and put in place of <Events>,
	 * <Listeners> and <ObjectListeners>.
	 */
	String composeSource(JDPTreeBranch branch) {
		String							sourceCode,dftCode,localCode;
		boolean							foundCodeBody;
		JDPTreeBranch				localBranch;
		Vector							lineVector;
		int									lastError,i,k;

		localCode = "";
		dftCode = "";
		foundCodeBody = false;
		lastError = 0;

		// A recursive call continues from the last recorded count, so counts stay cumulative over
		// the whole tree.
		if (linePosVector == null || linePosVector.size() == 0) {
			linePosVector = new java.util.Vector();
		} else {
			lineVector = (java.util.Vector)linePosVector.elementAt(linePosVector.size()-1);
			lastError = Integer.parseInt((String)lineVector.elementAt(0));
		}
		if (branch.text != null) {
			for (i=0;i<branch.text.length;i++) {
				String							textCode;
				if (branch.text[i] != null) {
					textCode = branch.text[i];
					// Trailing CR and LF are trimmed and exactly one blank line is put back, so
					// each block ends in two newlines; this is why readers subtract 2 from a
					// stored count. The trimmed text is written back into the branch, and
					// one-character texts are left as they are.
					k = textCode.length()-1;
					if (k > 0) {
						char c = textCode.charAt(k);
						while (k > 0 && (c == '\r' || c == '\n')) {
							k--;
							c = textCode.charAt(k);
						}
						k++;
						textCode = textCode.substring(0,k) + "\r\n\r\n";
						branch.text[i] = textCode;
					}
					// Code starts after the second '|', and the part before it is a header. With
					// no bar, both searches return -1 and substring(0) keeps the whole text.
					k = textCode.indexOf("|");
					k = textCode.indexOf("|",k+1);
					if (textCode.indexOf("<CodeBody>") > 0) {
						foundCodeBody = true;
						linePosVector = new java.util.Vector();
						lastError = 0;
						dftCode = dftCode + textCode.substring(k+1);
					} else {
						if (foundCodeBody) {
							// The marker is kept after the inserted text, so later blocks follow
							// in order.
							dftCode = user.u.replace(dftCode,"<CodeBody>",textCode.substring(k+1)+"<CodeBody>");
						} else {
							dftCode = dftCode + textCode.substring(k+1);
						}
					}
					lineVector = new java.util.Vector(3);
					// Only the code part is counted, so the header adds no lines.
					lastError = lastError + countSourceLines(textCode.substring(k+1));
					lineVector.addElement(Integer.toString(lastError));
					lineVector.addElement(branch);
					lineVector.addElement(Integer.toString(i));
					linePosVector.addElement(lineVector);
				}
			}
		}
		// Descendants are composed depth first. Their code is gathered separately so it can
		// replace <CodeBody> as a whole.
		for (i=0;i<branch.leaves.size();i++) {
			localBranch = (JDPTreeBranch)branch.leaves.elementAt(i);
			localCode = localCode + composeSource(localBranch);
		}
		if (foundCodeBody) {
			int										sLine;
			// sLine starts at the line count up to the first InitComponents(); call plus 9, and
			// afterwards tracks where the next event literal starts; mainSourceLines is one less.
			sLine = countSourceLines(dftCode.substring(0,dftCode.indexOf("InitComponents();")))+9;
			mainSourceLines = sLine-1;

			sourceCode = user.u.replace(dftCode,"<CodeBody>",localCode);

			java.util.Vector		eventVector = new java.util.Vector();
			String eventSource = "";
			String eventLiteral;
			Vector lineVector2;

			listenerInterfaces = "";
			objectListeners = "";
			// Fills eventVector with entries of String[]{key, source}, the component branch and
			// its line triples. listenerInterfaces and objectListeners are cleared first because
			// composeEventSource only appends to them.
			composeEventSource(branch,eventVector);
			String [] strVector;

			//
			//	Load Tab forward/backward events first
			//

			boolean								genStartCaseValue;

			// The first literal under KEY_PRESS brings the only case label; the tab pass and the
			// key press pass share this flag, so the label appears once.
			genStartCaseValue = true;
			lastLineVectorPos = 0;
			for (i=0;i<eventVector.size();i++) {
				lineVector2 = (java.util.Vector)eventVector.elementAt(i);
				strVector = (String[])lineVector2.elementAt(0);
				// Tab entries go first. Clearing strVector[1] afterwards keeps the later passes
				// from writing them again.
				if (strVector[1].length() > 0 &&
						(strVector[0].equals("TAB_FORWARD") || strVector[0].equals("TAB_BACK"))) {
					eventLiteral = "";
					if (genStartCaseValue) {
						eventLiteral = eventLiteral + "\t\tcase Event.KEY_PRESS:\r\n";
						genStartCaseValue = false;
					}
					// Tab without Shift moves forward; Tab with exactly Shift moves back.
					if (strVector[0].equals("TAB_FORWARD")) {
						eventLiteral = eventLiteral + "\t\t\tif (e.key == '\\t' && e.modifiers != Event.SHIFT_MASK) {\r\n";
					} else {
						eventLiteral = eventLiteral + "\t\t\tif (e.key == '\\t' && e.modifiers == Event.SHIFT_MASK) {\r\n";
					}
					eventLiteral = eventLiteral + strVector[1];
					eventLiteral = eventLiteral + "\t\t\t}\r\n";
					eventSource = eventSource + eventLiteral;
					strVector[1] = "";
					sLine = insertEventVector(sLine,eventLiteral,lineVector2);
				}
			}

			//
			//	Then load key presses
			//

			for (i=0;i<eventVector.size();i++) {
				lineVector2 = (java.util.Vector)eventVector.elementAt(i);
				strVector = (String[])lineVector2.elementAt(0);
				if (strVector[1].length() > 0 && strVector[0].equals("KEY_PRESS")) {
					eventLiteral = "";
					if (genStartCaseValue) {
						eventLiteral = eventLiteral + "\t\tcase Event.KEY_PRESS:\r\n";
						genStartCaseValue = false;
					}
					eventLiteral = eventLiteral + strVector[1];
					eventSource = eventSource + eventLiteral;
					strVector[1] = "";
					sLine = insertEventVector(sLine,eventLiteral,lineVector2);
				}
			}
			// Once a KEY_PRESS case has been opened, it gets one closing return, which is two
			// newlines long.
			if (genStartCaseValue == false) {
				eventSource = eventSource + "\t\t\treturn false;\r\n\r\n";
				sLine+=2;
			}

			//
			//	Now load the rest of the events
			//

			usingNewEventModel = false;
			String extraMethStr = "";
			for (i=0;i<eventVector.size();i++) {
				lineVector2 = (java.util.Vector)eventVector.elementAt(i);
				strVector = (String[])lineVector2.elementAt(0);
				if (strVector[1].length() > 0) {
					eventLiteral = "";
					// An all upper-case key names an old-model Event id and becomes a case block.
					// Any other key is a listener method signature and becomes a public void
					// method at class level.
					if (strVector[0].equals(strVector[0].toUpperCase())) {
						eventLiteral = eventLiteral + "\t\tcase Event." + strVector[0] + ":\r\n";
						eventLiteral = eventLiteral + strVector[1];
						eventLiteral = eventLiteral + "\t\t\treturn false;\r\n\r\n";
					} else {
						// The first listener method turns on the new model, so wrapEventSource
						// will not add its handleEvent wrapper; both counters drop by 3.
						if (usingNewEventModel == false) {
							usingNewEventModel = true;
							sLine -= 3;
							mainSourceLines -= 3;
						}
						// extraMethStr lists the methods already written, each followed by a
						// comma, so a signature held by several entries is written once. The
						// lookup in composeEventSource always adds code to the first entry with a
						// given key, so the written one carries any real body.
						if (extraMethStr.indexOf(strVector[0]+",") < 0) {
							extraMethStr = extraMethStr + strVector[0]+",";
							eventLiteral = eventLiteral + "\tpublic void " + strVector[0] + " {\r\n";
							if (!strVector[1].equals("\tEmpty Method")) {
								// The body was built with four tabs after each newline for a case
								// block. Replacing newline-tab with newline and dropping the first
								// character takes one tab off every line for a method body.
								eventLiteral = eventLiteral + user.u.replace(strVector[1],"\n\t","\n").substring(1);
								eventLiteral = eventLiteral + "\t}\r\n\r\n";
							} else {
								// Placeholders from composeEventSource become empty methods, so
								// every method of an implemented interface exists.
								eventLiteral = eventLiteral + "\r\n\t}\r\n\r\n";
							}
						}
					}
					eventSource = eventSource + eventLiteral;
					sLine = insertEventVector(sLine,eventLiteral,lineVector2);
				}
			}

			int listenerLines = 0;
			if (!listenerInterfaces.equals("")) {
				// The 9 characters cut at the front are the leading CR, LF and seven tabs of the
				// first interface line, and the final comma is cut too, so a single ActionListener
				// line becomes implements ActionListener. Each further interface keeps its
				// newline, which countSourceLines counts.
				listenerInterfaces = "implements "+listenerInterfaces.substring(9,listenerInterfaces.length()-1);
				listenerLines = countSourceLines(listenerInterfaces);
				sLine += listenerLines;
			}
			sourceCode = user.u.replace(sourceCode,"<Listeners>",listenerInterfaces);

			int objLines = 0;
			if (!objectListeners.equals("")) {
				objLines = countSourceLines(objectListeners);
				sLine += objLines;
			}
			sourceCode = user.u.replace(sourceCode,"<ObjectListeners>",objectListeners);

			eventSource = wrapEventSource(eventSource);
			// The whole event section is counted, wrapper and listener text included, and every
			// non-event block is shifted by that amount; event entries were already placed from
			// sLine.
			eventLines = (countSourceLines(eventSource)+listenerLines+objLines);
			sourceCode = user.u.replace(sourceCode,"<Events>",eventSource);
			for (i=0;i<linePosVector.size();i++) {
				lineVector2 = (java.util.Vector)linePosVector.elementAt(i);
				if (!((String)lineVector2.elementAt(2)).equals("Event")) {
					lineVector2.setElementAt(Integer.toString(Integer.parseInt((String)lineVector2.elementAt(0))+eventLines),0);
				}
			}
		} else {
			// Without a template marker, the child code simply follows the branch's own blocks.
			sourceCode = dftCode+localCode;
		}
		dftCode = null;
		localCode = null;
		return (sourceCode);
	}

	/**
	 * Builds the generated method text for one component, then replaces or saves it through the
	 * layout manager. The root branch gets the full file from buildSource. In the Main position,
	 * data-bound types load their numbered layout template, fill <compName> and <jaggPrefs>, and
	 * run it through targetGenerator; search and result-list types then append a Main method built
	 * here. The text is cut into pieces at each backslash-star marker before it is handed on.
	 * Nothing happens while a project loads, unless a wizard application is loading.
	 */
	synchronized void constructMethodSource(JDPTreeBranch s,String compPosition,String function) {
		if (target.projectLoading && !target.loadingWizardApp) { return; }
		String            sourceCode[],cType,methodSource;
		int               si=0,jt,i;

		methodSource = "";
		sourceCode = null;
		cType = s.compType;

		if (s == target.compTree) {
			sourceCode = new String[1];
			sourceCode[0] = buildSource(s);
		} else {
			target.refreshRelatedComps(s);
			if (compPosition.equals("Main")) {
				// Each type picks a layout template number and a count x. When x stays 0, as for a
				// JDPColumns component with no columns, no template is used; a chart with no
				// columns still counts as 1.
				if ((cType.equals("JDPColumns") || cType.equals("JDPGridDetail") || cType.equals("JDPReportDetail")
					|| cType.equals("JDPChartDetail") || cType.equals("JDPChoice") || cType.equals("JDPComboBox") || cType.equals("JDPList")
					|| cType.startsWith("JDPWiz")) && (s.relatedComps != null) && (s.relatedComps[0] != null)) {
					int x = 0;
					int layoutCode = 0;
					JDPSelectDSN d = (JDPSelectDSN)s.relatedComps[0];

					if(cType.equals("JDPColumns")){
						x = ((JDPScreenSettings)s.relatedComps[3]).columns.countItems();
						layoutCode = 11;
					}
					if(cType.equals("JDPGridDetail")){
						x = ((JDPGridLayout)s.thisObject).columnCount;
						layoutCode = 12;
					}
					if(cType.equals("JDPReportDetail")) {
						x = ((JDPGridLayout)s.thisObject).columnCount;
						layoutCode = 14;
					}
					if(cType.equals("JDPChartDetail")){
						x = ((JDPSelectChartDef)s.relatedComps[3]).columns.countItems();
						if(x==0){ x = 1; }
						layoutCode = 15;
					}
					if(cType.equals("JDPChoice")) {
						layoutCode = 16;
						x = 1;
					}
					if(cType.equals("JDPList")) {
						layoutCode = 17;
						x = 1;
					}
					if(cType.equals("JDPComboBox")) {
						layoutCode = 18;
						x = 1;
					}
					if(cType.equals("JDPWizForm")){
						layoutCode = 21;
						x = 1;
					}
					if(cType.equals("JDPWizGrid")){
						layoutCode = 22;
						x = 1;
					}
					if(cType.equals("JDPWizMasterDetail")){
						layoutCode = 23;
						x = 1;
					}
					if(cType.equals("JDPWizReport")){
						layoutCode = 24;
						x = 1;
					}
					if(cType.equals("JDPWizChart")){
						layoutCode = 25;
						x = 1;
					}
					if ( x > 0 ) {
						// Template numbers 11 to 25 map to slots 1 to 15, and a slot is read from
						// disk on first use.
						if (templateSource[layoutCode-10] == null) { loadSource(layoutCode); }
						methodSource = templateSource[layoutCode-10];
						methodSource = user.u.replace(methodSource,"<compName>",s.name);
						methodSource = user.u.replace(methodSource,"<jaggPrefs>",createJaggPrefs(d,"\t\t"));

						// The generator is given every related component, and the component itself
						// when it is a JDPClassLayout, before the layout name is set. If it is not
						// ready to build, the template text is dropped.
						for (jt=0;jt<s.relatedComps.length;jt++) {
							targetGenerator.setHandle((JDPClassLayout)s.relatedComps[jt]);
						}
						if (s.thisObject instanceof JDPClassLayout) {
							targetGenerator.setHandle((JDPClassLayout)s.thisObject);
						}
						targetGenerator.setLayoutName("JDPLayout"+Integer.toString(layoutCode));
						if (targetGenerator.readyToBuild()) {
							methodSource = targetGenerator.parseSource(methodSource);
						} else {
							methodSource = "";
						}
					}
				}

				if(cType.equals("JDPWhereClause")||cType.startsWith("JDPWiz")){
					// Put the Search Layout in here

					JDPSearchLayout g = null;
					// Only a related JDPSearchLayout produces a search method. For a wizard, the
					// assigned field is suffixed SP1 and the method is named
					// <name>WhereClauseMain; otherwise the method is <name>Main.
					g = (JDPSearchLayout)findRelatedComp(s,"JDPSearchLayout");

					if(g!=null){
						String tempRole = "";
						if(cType.startsWith("JDPWiz")){tempRole = "SP1";}
						int k = 0;
						JDPSelectDSN d = (JDPSelectDSN)s.relatedComps[0];

						// The backslash, star and R in front form the section marker that the
						// split below looks for; the R stays at the start of its piece.
						methodSource +="\\*R"+createComment("Create and load the Search Panel");
						methodSource += "\tpublic void " + s.name;
						if(cType.startsWith("JDPWiz")){methodSource += "WhereClause";}
						methodSource += "Main() {\r\n\r\n";

						// Arrays are sized by pchooseFr. mu and amu get one inner Vector per
						// pmatchUsing entry, filled either with literal values or by a generated
						// loadChoice call.
						// a wizard's search panel only where the layout holds it (a search alone
						// gets none in a form)
						if((g.pchooseFr != null) && (g.columns.getSelectedIndexes().length > 0)
							&& (tempRole.equals("") || target.layoutTree.getTreeBranch(s.name+tempRole) != null)){
							methodSource += "\t\tString[] "+s.name+"cf = new String["+Integer.toString(g.pchooseFr.length)+"];\r\n";
							methodSource += "\t\tString[] "+s.name+"acf = new String["+Integer.toString(g.pchooseFr.length)+"];\r\n";
							methodSource += "\t\tVector "+s.name+"mu = new Vector();\r\n";
							methodSource += "\t\tVector "+s.name+"amu = new Vector();\r\n";
							for(int w =0; w<g.pchooseFr.length;w++){
								methodSource += "\t\t"+s.name+"cf["+Integer.toString(w)+"] = \""+g.pchooseFr[w]+"\";\r\n";
								methodSource += "\t\t"+s.name+"acf["+Integer.toString(w)+"] = \""+g.pactualchooseFr[w]+"\";\r\n";
							}
							for(int w = 0; w<g.pmatchUsing.size();w++){
								methodSource += "\t\t"+s.name+"mu.addElement(new Vector());\r\n";
								methodSource += "\t\t"+s.name+"amu.addElement(new Vector());\r\n";
							}
							for(int w=0;w<g.pchooseFromindex.length;w++){
								if(g.thisChoicePanel.valuesFrom[g.pchooseFromindex[w]].equals("Fields entered here")){
									for(int s5=0;s5<((Vector)g.pmatchUsing.elementAt(w)).size();s5++){
										methodSource +="\t\t((Vector)" + s.name + "mu.elementAt("+Integer.toString(w)+")).addElement(\"" +(String)((Vector)g.pmatchUsing.elementAt(w)).elementAt(s5)+"\");\r\n";
										methodSource +="\t\t((Vector)" + s.name + "amu.elementAt("+Integer.toString(w)+")).addElement(\"" +(String)((Vector)g.pactualmatchUsing.elementAt(w)).elementAt(s5)+"\");\r\n";
									}
								}
								else{
									// The connection setup and the JDPLoadChoice object are
									// written once, before the first loadChoice call; k records
									// that this has been done.
									if(k==0){
										methodSource += createJaggPrefs(d,"\t\t");
										methodSource += "\t\tJDPLoadChoice lc = new JDPLoadChoice(user,jaggSQL,null,\"\",\"\",\"\",\"\",-1);\r\n";
									}
									k=1;

									// An empty data type is set to 12 in the designer's own choice
									// panel, so both this call and later builds see it.
									if(g.thisChoicePanel.columnDataType[g.pchooseFromindex[w]].equals("")){
										g.thisChoicePanel.columnDataType[g.pchooseFromindex[w]] = "12";
									}

									methodSource += "\t\tlc.loadChoice((Vector)"+s.name+"mu.elementAt("+Integer.toString(w)+")"
										+ ", \"" + g.thisChoicePanel.textChoiceSql[g.pchooseFromindex[w]]
										+ "\" ,\"" + g.thisChoicePanel.columnActualList[g.pchooseFromindex[w]]+"\" "
										+ ",\"" + g.thisChoicePanel.tableList[g.pchooseFromindex[w]] + "\" "
										+ ",\"" + g.thisChoicePanel.tableWhereClause[g.pchooseFromindex[w]] + "\" "
										+ ",(Vector)"+s.name+"amu.elementAt("+Integer.toString(w)+")"
										+ ","+g.thisChoicePanel.columnDataType[g.pchooseFromindex[w]]+");\r\n";
								}
							}
							// cl and cis copy constantL and constantIS index by index into the
							// generated code.
							methodSource +="\t\tint[] "+s.name+"cl = new int["+Integer.toString(g.constantL.length)+"];\r\n";
							methodSource +="\t\tboolean[] "+s.name+"cis = new boolean["+Integer.toString(g.constantL.length)+"];\r\n";
							for(int w = 0;w<g.constantL.length;w++){
								methodSource += "\t\t" + s.name + "cl["+Integer.toString(w)+"]";
								methodSource += " = "+Integer.toString(g.constantL[w])+";\r\n";
								methodSource += "\t\t" + s.name + "cis["+Integer.toString(w)+"]";
								methodSource +=  " = ";
								if(g.constantIS[w]==true){
									methodSource +="true"+";\r\n";
								}
								else{
									methodSource +="false"+";\r\n";
								}
							}
							methodSource += "\t\t"+ s.name+tempRole+" = new JDPWhereClause(";
							methodSource += "user, targetPanel, \"\", true, \"";
							methodSource += g.pinitChoice;
							methodSource += "\", "+s.name+"cf, ";
							methodSource += s.name+"acf, ";
							methodSource +=s.name+"mu, ";
							methodSource +=s.name+"amu, null, null, ";
							methodSource +=s.name+"cl, ";
							methodSource +=s.name+"cis, ";
							methodSource +="\""+g.fromWhereClause+"\"";
							methodSource +=	");";
							methodSource +="\r\n";
							methodSource += "\t\t"+ s.name+tempRole+".setDSNType(\"";
							methodSource += d.dsnType;
							methodSource += "\");";
							// One setDataType call is written per constantL index, using the
							// odbcType found through the pchooseFromindex entry at the same index.
							for(int w = 0;w<g.constantL.length;w++){
								methodSource +="\r\n";
								methodSource += "\t\t"+ s.name+tempRole+".setDataType(";
								methodSource += Integer.toString(w)+",";
								methodSource += g.odbcType[g.pchooseFromindex[w]];
								methodSource += ");";
							}
						}
						// The method is closed even when the condition above wrote no body, which
						// leaves an empty method.
						methodSource += "\r\n";
						methodSource +="\t}\r\n\r\n";
					}
				}
				if(cType.equals("JDPSearchResults")||cType.startsWith("JDPWiz")){
					// Put the List Layout in here

					JDPListLayout g = null;
					// Only a related JDPListLayout produces a result list method. For a wizard,
					// the assigned field is suffixed RL1 and the method is named
					// <name>SearchResultsMain.
					g = (JDPListLayout)findRelatedComp(s,"JDPListLayout");

					if(g!=null){
						String tempRole = "";
						if(cType.startsWith("JDPWiz")){tempRole = "RL1";}
						JDPSelectDSN d = (JDPSelectDSN)s.relatedComps[0];
						JDPSelectTable t = (JDPSelectTable)s.relatedComps[1];

						methodSource +="\\*R"+createComment("Create and load the Result List Panel");
						methodSource += "\tpublic void " + s.name;
						if(cType.startsWith("JDPWiz")){methodSource += "SearchResults";}
						methodSource += "Main() {\r\n\r\n";

						// With no display fields, no selected columns or, for a wizard, no result
						// list laid out, only an empty method is written.
						if((g.psdisplayFields != null ) && (g.columns.getSelectedItems().length > 0)
							&& (tempRole.equals("") || target.layoutTree.getTreeBranch(s.name+tempRole) != null)){

							methodSource += "\t\tString "+s.name+"sf = \""+g.pselectFields+"\";\r\n";
							methodSource += "\t\tString[] "+s.name+"df = {";
							for(int w = 0;w<g.psdisplayFields.length;w++){
								if (w>0) { methodSource += ","; }
								methodSource += "\"" + g.psdisplayFields[w] +"\"";
							}
							methodSource += "};\r\n";
							methodSource += "\t\tString "+s.name+"wc = \""+g.pfromwhereclause.getText()+"\";\r\n";
							methodSource += "\t\tString[] "+s.name+"sct = {";
							for(int w = 0;w<g.psortCh.length;w++){
								if (w>0) { methodSource += ","; }
								methodSource += "\"" + g.psortCh[w] +"\"";
							}
							methodSource += "};\r\n";
							String[] m = g.psortChSql;
							methodSource += "\t\tString[] "+s.name+"sc = {";
							for(int w = 0;w<m.length;w++){
								if (w>0) { methodSource += ","; }
								methodSource += "\"" + m[w] +"\"";
							}
							methodSource += "};\r\n";
							methodSource += "\t\tJDPJagg jaggSQL = new JDPJagg(user.jaggPath);\r\n";
							methodSource += createJaggPrefs(d,"\t\t");
							methodSource +=  "\t\t"+s.name+tempRole+" = new JDPSearchResults(";
							methodSource += "user, targetPanel, ";
							// Index 0 of the designer's choice gives true and any other index
							// gives false; displayCount below works the same way.
							if(g.useTree.getSelectedIndex()==0){
								methodSource += "true";
							}else{
								methodSource += "false";
							}
							methodSource += ", jaggSQL, false, ";
							methodSource += s.name+"sf, ";
							methodSource += s.name+"df, ";
							methodSource += s.name+"wc, ";
							methodSource += s.name+"sct, ";
							methodSource += s.name+"sc, ";
							// The sort SQL array is passed for two consecutive parameters.
							methodSource += s.name+"sc, ";
							methodSource += "\"" + g.pinitChoice + "\", ";
							if(g.displayCount.getSelectedIndex()==0){
								methodSource += "true, ";
							}else{
								methodSource += "false, ";
							}
							methodSource += "\"" + g.pcounttext.getText() + "\"";
							methodSource += ");\r\n";

							// The icon array has two leading slots for the branch and main icons,
							// then one slot per list entry at index w+2. Entries of 0 are not
							// written, which leaves Java's default of 0 in the generated array.
							methodSource += "\t\tint[] "+s.name+"icons = new int["+Integer.toString(g.iconList.length+2)+"];\r\n";
							methodSource += "\t\t"+s.name+"icons[0]"+ " = "+Integer.toString(g.mainBranchIcon.getSelectedIndex())+";\r\n";
							methodSource += "\t\t"+s.name+"icons[1]"+ " = "+Integer.toString(g.mainIcon.getSelectedIndex())+";\r\n";
							for(int w=0;w<g.iconList.length;w++){
								if(g.iconList[w] != 0){
									methodSource += "\t\t"+s.name+"icons[";
									methodSource += Integer.toString(w+2);
									methodSource += "]"+ " = ";
									methodSource += Integer.toString(g.iconList[w])+";\r\n";
								}

							}
							methodSource += "\t\t"+ s.name+tempRole+".setMinWidth(";
							methodSource +=  g.treeMinWidth.getText();
							methodSource +=  ");\r\n";
							methodSource += "\t\t"+ s.name+tempRole+".setIcons(";
							methodSource +=  s.name+"icons";
							methodSource +=  ");\r\n";
							methodSource += "\t\t"+ s.name+tempRole+".setFromWhereClause(\"";
							// The from/where text is built here from the DSN, table and list
							// layouts and placed inside a string literal.
							methodSource += createFromWhereClause(d,t,g);
							methodSource +=	"\");\r\n";
							methodSource += "\t\t"+ s.name+tempRole+".clearList(\"";
							methodSource += g.mainBranchText.getText();
							methodSource +=	"\");\r\n";
							methodSource += "\t\t"+ s.name+tempRole+".loadList();\r\n";
						}
						methodSource +="\t}\r\n\r\n";
					}
				}
			}

			//	Split the generated source into its sections at each "\*" marker
			if (!methodSource.equals("") && methodSource.indexOf("\\*") >= 0) {
				// The counting search starts at position 2, so a marker at position 0 is not
				// counted; the array gets one slot per later marker, plus one. For text made of a
				// marker, Rabc, a marker and Rdef, the second marker is found at index 6, two
				// slots are made, and the pieces are Rabc and Rdef.
				i=0;
				int ed = 0;
				int st = 0;
				String ret;

				ed = methodSource.indexOf("\\*",ed+2);
				while (ed >= 0) {
					i++;
					ed = methodSource.indexOf("\\*",ed+2);
				}
				sourceCode = new String[i+1];

				ed = 0;
				st = 0;

				ed = methodSource.indexOf("\\*",ed+2);
				// Each piece runs from 2 past the previous marker to the next marker, so the first
				// piece always loses its first two characters. Empty pieces are skipped, leaving
				// null slots at the end of the array.
				while (i-- >= 0) {
					if (ed >= 0) {
						ret = methodSource.substring(st+2,ed);
					} else {
						ret = methodSource.substring(st+2);
					}
					if (ret.length() > 0) {
						sourceCode[si++] = ret;
					}
					st = ed;
					ed = methodSource.indexOf("\\*",st+2);
				}
			} else {
				sourceCode = new String[1];
				sourceCode[0] = "";
			}
		}

		// Replace swaps the component's source and refreshes its properties. Any other function
		// saves the source as new, and shows it when the source view is pressed or no button panel
		// exists.
		if(function.equals("Replace")){
			target.replaceChangedSource(s,sourceCode,true);
			target.setProperties(s);
		} else {
			jt = target.saveSource(s,sourceCode);
			if (target.buttonPanel == null || target.buttonPanel.getPressed() == null ||
								target.buttonPanel.getPressed().equals("Source") ) {
				target.loadSource(s,jt);
			}
		}
	}

	/**
	 * Writes the statements that configure a generated jaggSQL object from the DSN layout, each
	 * one prefixed by spacing. With JDPJagg.useJaggServer set, JDBC settings, user and password
	 * are written; otherwise the DSN and the full connection string are written. The maximum row
	 * count and the timeout follow in both cases.
	 */
	String createJaggPrefs (JDPSelectDSN s,String spacing) {
		String      temp;
		String      dsnStrTwo;

		temp = "";
		// Backslashes and double quotes are escaped because the text becomes a Java string literal.
		dsnStrTwo = user.u.escapeJava(s.connectstring.getText());
		if (s != null && s.usernameChoice != null && s.usernameChoice.getSelectedIndex()==1) {
			// When the user name choice is at index 1, UID= and PWD= followed by the typed values
			// are replaced with concatenations of the runtime user.cust values. This only matches
			// when the text holds exactly those typed values.
			dsnStrTwo = user.u.replace(dsnStrTwo,"UID="+s.userid.getText(),"UID=\" + user.cust.username + \"");
			dsnStrTwo = user.u.replace(dsnStrTwo,"PWD="+s.password.getText(),"PWD=\" + user.cust.password + \"");
		}

		if (JDPJagg.useJaggServer) {
			temp = temp + spacing + "jaggSQL.loadJdbcSettings(\""+user.u.escapeJava(s.datasource.getText())+"\");\r\n";

			if (s != null && s.usernameChoice != null && s.usernameChoice.getSelectedIndex()==1) {
				temp = temp + spacing + "jaggSQL.setUID(user.cust.getUsername());\r\n";
				temp = temp + spacing + "jaggSQL.setPWD(user.cust.password);\r\n";
			} else {
				temp = temp + spacing + "jaggSQL.setUID(\""+user.u.escapeJava(s.userid.getText())+"\");\r\n";
				temp = temp + spacing + "jaggSQL.setPWD(\""+user.u.escapeJava(s.password.getText())+"\");\r\n";
			}
		} else {
			temp = temp + spacing + "jaggSQL.setDSN(\""+user.u.escapeJava(s.datasource.getText())+"\");\r\n";
			temp = temp + spacing + "jaggSQL.setCSTR(\""+dsnStrTwo+"\");\r\n";
		}
		temp = temp + spacing + "jaggSQL.setMRW(\""+s.maxRows.getText()+"\");\r\n";
		temp = temp + spacing + "jaggSQL.setTOUT(\""+s.timeOut.getText()+"\");\r\n";
		return temp;
	}

	/**
	 * Returns the generated source for one branch in one pass. Components gives the field
	 * declaration, InitClassBody the creation statement, and Properties the setter calls. Any
	 * other pass, such as Layout, gives an empty string, because constructSource writes those
	 * statements itself.
	 */
	String constructSourceLine (JDPTreeBranch branch,String sType) {
		String        sourceCode,strList[],methodType,properties[][];
		String        propVal[],localCode,compType,nm;
		int           jt,num,i;
		boolean       newCreated;

		localCode = "";
		compType = branch.compType;

		if (sType.equals("Components")) {
			localCode = localCode + "\t";
			// A CheckboxGroup branch stands for one Checkbox in a group; the group object itself
			// is declared by createCheckBoxGroups.
			if (compType.equals("CheckboxGroup")) {
				localCode = localCode + "Checkbox " + branch.name + ";\r\n";
			} else {
				if (compType.equals("JDPColumns") || compType.startsWith("JDPWiz")) {
					localCode = localCode + "Panel " + branch.name+";\r\n";
					if (compType.equals("JDPColumns") || compType.equals("JDPWizForm")) {
						// A lock column chosen in the related JDPScreenSettings adds a String
						// field named from the component, the stripped column name and Lock. The
						// related settings component must be present.
						JDPScreenSettings ss = (JDPScreenSettings)findRelatedComp(branch,"JDPScreenSettings");
						String col = ss.lockingColumn.getSelectedItem();
						if (col != null && !col.equals("")) {
							localCode = localCode + "\tString " + branch.name + user.u.strip(col) + "Lock;\r\n";
						}
					}
				} else {
					if (compType.equals("JDPGridDetail") || compType.equals("JDPGridLayout")) {
						localCode = localCode + "JDPTextGrid " + branch.name + ";\r\n";
					} else {
						if (compType.equals("JDPReportDetail")) {
							localCode = localCode + "JDPTextGrid " + branch.name + ";\r\n";
						} else {
							if (compType.equals("JDPChartDetail") || compType.equals("JDPChartLayout")) {
								localCode = localCode + "JDPChart " + branch.name+";\r\n";
							} else {
								// Choice and JDPChoice also get a Vector field named value
								// followed by the component name.
								if (compType.equals("Choice")) {
									localCode = localCode + compType + " " + branch.name + ";\r\n";
									localCode = localCode + "\tVector value" + branch.name + ";\r\n";
								} else {
									if (compType.equals("JDPChoice")) {
										localCode = localCode + compType + " " + branch.name + ";\r\n";
										localCode = localCode + "\tVector value" + branch.name + ";\r\n";
									} else {
										if (compType.equals("JDPComboBox")) {
											localCode = localCode + compType + " " + branch.name + ";\r\n";
										} else {
											localCode = localCode + compType + " " + branch.name + ";\r\n";
										}
									}
								}
							}
						}
					}
				}
			}
		}

		//	Method calls and object declarations for InitClass Method
		if (sType.equals("InitClassBody")) {
			// A tab panel needs its name and Panel arrays filled before the constructor that
			// receives them, and each Panel gets a BorderLayout.
			if (compType.equals("JDPTabSelectPanel")) {
				int tNum = ((JDPTabSelectPanel)branch.thisObject).getTabcount();
				String tNames[] = ((JDPTabSelectPanel)branch.thisObject).getTabnames();

				localCode = localCode + "\t\tString[] " + branch.name + "t = new String[" +
					Integer.toString(tNum) + "];\r\n";
				localCode = localCode + "\t\tPanel[] " + branch.name + "p = new Panel[" +
					Integer.toString(tNum) + "];\r\n";
				for (i=0;i<tNum;i++) {
					localCode = localCode + "\t\t" + branch.name + "p["+Integer.toString(i)+"] = new Panel();\r\n";
					localCode = localCode + "\t\t" + branch.name + "p["+Integer.toString(i)+"].setLayout(new BorderLayout());\r\n";
					localCode = localCode + "\t\t" + branch.name + "t["+Integer.toString(i)+"] = \"" + tNames[i] + "\";\r\n";
				}
			}

			//	Create or obtain the component; the Jagg based components call
			//	their generated Main method when one exists
			localCode = localCode + "\t\t";
			methodType = "";
			newCreated = false;

			// Menu positions obtain an instance through user.u.getInstanceHandle instead of new;
			// the second argument is false for MenuAccess and true for MenuAutoLoad.
			if (branch.compPosition != null && branch.compPosition.equals("MenuAccess")) {
				localCode = localCode + branch.name + " = (" + branch.compType+")" +
					"user.u.getInstanceHandle(\""+branch.compType+"\",false";
			} else {
				if (branch.compPosition != null && branch.compPosition.equals("MenuAutoLoad")) {
					localCode = localCode + branch.name + " = (" + branch.compType+")" +
						"user.u.getInstanceHandle(\""+branch.compType+"\",true";
				} else {
					if (compType.equals("JDPWhereClause") ||
							compType.equals("JDPSearchResults") ||
							compType.equals("JDPGridDetail") ||
							compType.equals("JDPReportDetail") ||
							compType.equals("JDPChartDetail") ||
							compType.equals("JDPChoice") ||
							compType.equals("JDPComboBox") ||
							compType.equals("JDPList")) {
						// If the branch text defines <name>Main(), the creation line becomes a
						// call to that method. The scan stops at the first null text slot.
						if (branch.text!=null) {
							for (i=0;i<branch.text.length;i++) {
								if (branch.text[i] == null) { i = branch.text.length; }
								else {
									if (branch.text[i].indexOf(branch.name+"Main()") >= 0) {
										methodType = "Main";
										i = branch.text.length;
									}
								}
							}
						}
						if (methodType.equals("Main")) {
							localCode = localCode + branch.name + "Main(";
						} else {
							// Without a Main method, search and result-list components get no
							// statement, only the indentation, and the closing step below skips
							// them too. The other Jagg types are constructed directly, and a
							// JDPComboBox gets the user argument.
							if (!compType.equals("JDPWhereClause") && !compType.equals("JDPSearchResults")) {
								localCode = localCode + branch.name + " = new " + compType + "(";
								if (compType.equals("JDPComboBox")) {
									localCode = localCode + "user";
								}
							}
						}
					} else {
						if (!compType.equals("JDPChartLayout")) {
							// The server listener is taken from the user object and ends its own
							// statement, so the closing step below leaves it alone.
							if (compType.equals("JDPServerListener")) {
								localCode = localCode + branch.name+" = user.serverListener;\r\n";
							} else {
								if (compType.equals("JDPButtons")) {
									// A button bar gets label and icon arrays sized by # Btns:,
									// which must hold a number. For two buttons, Btn#0: and Btn#1:
									// become label literals, and Icon#0: and Icon#1: go through
									// JDPButton.getIconValue. When Labels: is No, the icon array
									// is passed first.
									String bList = "String[] " + branch.name + "btns = {";

									num = Integer.parseInt(getProp(branch,"# Btns:"));
									for(jt = 0; jt < num; jt++) {
										if (jt > 0) { bList = bList + ","; }
										bList = bList + (char)34+getProp(branch,"Btn#"+Integer.toString(jt)+":")+(char)34;
									}
									bList = bList + "};\r\n";
									bList = bList + "\t\tint[] " + branch.name + "icns = {";
									for(jt = 0; jt < num; jt++) {
										if (jt > 0) { bList = bList + ","; }
										bList = bList + "JDPButton.getIconValue("+(char)34+
										getProp(branch,"Icon#"+Integer.toString(jt)+":")+(char)34+")";
									}
									bList = bList + "};\r\n";
									bList = bList + "\t\t" + branch.name + " = new JDPButtons(";
									bList = bList + "user, ";
									if (getProp(branch,"Labels:").equals("No")) {
										bList = bList + branch.name + "icns, " + branch.name + "btns, ";
									} else {
										bList = bList + branch.name + "btns, " + branch.name + "icns, ";
									}
									bList = bList + "JDPButtons.getAlignmentValue("+(char)34+
										getProp(branch,"Align:")+(char)34+")";
									localCode = localCode + bList;
								} else {
									if (compType.equals("JDPColumns") || compType.startsWith("JDPWiz")) {
										localCode = localCode + branch.name + " = new Panel(";
									} else {
										if (compType.equals("CheckboxGroup")) {
											localCode = localCode + branch.name + " = new Checkbox(";
										} else {
											if (compType.equals("JDPGridLayout")) {
												localCode = localCode + branch.name + " = new JDPTextGrid(";
											} else {
												// A component tied to the instance manager is built
												// further down from its parameter tree. Every other
												// type gets new Type( here, and newCreated is set.
												if (branch.relatedComps == null || !branch.relatedComps[0].equals(target.instanceMgr)) {
													newCreated = true;
													localCode = localCode + branch.name + " = new " + compType + "(";
												}
											}
										}
									}

									// Constructor arguments follow, by type. Some types close the
									// constructor early and open a second call on the same
									// component, such as setState or setRoot; the shared closing
									// parenthesis below finishes that call.
									if(compType.equals("Label")){
										localCode += (char)34 + getProp(branch,"Label:")+(char)34 + ", Label.LEFT";
									} else if(compType.equals("TextField") || compType.equals("JDPTextField")){
										localCode += (char)34 + getProp(branch,"Dft:")+(char)34 + ", " + getProp(branch,"Cols:");
									} else if(compType.equals("JDPSpinner") || compType.equals("JDPDate")){
										localCode += "user,\"" + getProp(branch,"Dft:") + "\", " + getProp(branch,"Cols:");
									} else if(compType.equals("TextArea")){
										// Line breaks in the default text become \n and \r
										// escapes, so the literal stays on one line.
										localCode += (char)34 + user.u.replace(user.u.replace(getProp(branch,"Dft:"),"\n","\\n"),"\r","\\r")+(char)34 + ", " + getProp(branch,"Rows:");
										localCode += "," + getProp(branch,"Cols:");
									} else if(compType.equals("Button")){
										if(getProp(branch,"Label:")!=null && !getProp(branch,"Label:").equals("")){
											localCode += (char)34 + getProp(branch,"Label:")+(char)34;
										}
									} else if(compType.equals("CheckboxGroup")){
										// CheckboxGroup is evaluated in Components as well
										localCode += (char)34+ getProp(branch,"Label:")+(char)34+", ";
										// For a group value such as Group3, the argument names the
										// variable cbGroup3, and the digits after the fifth
										// character pick slot 3 of target.cbgroup.
										localCode +="cb" + getProp(branch,"Group:")+", ";
										int mc = Integer.parseInt(getProp(branch,"Group:").substring(5));
										// When that group has no current selection, the designer's
										// checkbox is switched on, so the generated code starts
										// with it checked.
										if(target.cbgroup[mc] != null && target.cbgroup[mc].getCurrent()==null){
											((Checkbox)branch.thisObject).setState(true);
										}
										if(((Checkbox)branch.thisObject).getState()){
											localCode += "true";
										}else{
											localCode += "false";
										}
									} else if(compType.equals("Checkbox")){
										localCode += (char)34+ getProp(branch,"Label:")+(char)34;
										if( ((Checkbox)branch.thisObject).getState() ){
											// A checked box closes its constructor and opens a
											// setState(true call, which the shared parenthesis
											// closes.
											localCode +=");\r\n\t\t"+branch.name;
											localCode +=".setState(true";
										}
									} else if(compType.equals("Scrollbar")){
										if(getProp(branch,"Align:").equals("Horizontal")){
											localCode += "Scrollbar.HORIZONTAL,";
										}else{
											localCode += "Scrollbar.VERTICAL,";
										}
										localCode += getProp(branch,"Value:")+",";
										localCode += getProp(branch,"Vis:")+",";
										localCode += getProp(branch,"Min:")+",";
										localCode += getProp(branch,"Max:");
									} else if(compType.equals("JDPButton")){
										if(getProp(branch,"Labels:").equals("No")) {
											localCode += "JDPButton.getIconValue("+(char)34+
												getProp(branch,"Icon:")+(char)34+"), ";
											localCode += (char)34 + getProp(branch,"Label:")+(char)34;
										} else {
											if(getProp(branch,"Icon:").equals("")){
												localCode += (char)34 + getProp(branch,"Label:") + (char)34;
											}else{
												localCode += (char)34 + getProp(branch,"Label:")
													+ (char)34
													+ ", "
													+ "JDPButton.getIconValue("+(char)34+
														getProp(branch,"Icon:")+(char)34+")";
											}
										}
										localCode += ", "
											+"JDPButton.getAlignmentValue("+(char)34
											+ getProp(branch,"Align:") + (char)34
											+ ")";
									} else if(!compType.equals("JDPButtons")){
										if(compType.equals("JDPChiselFramePanel")){
											localCode += "user, "+(char)34+getProp(branch,"Title:")+(char)34;
										} else if(compType.equals("JDPTabSelectPanel")){
											localCode += "user, " + branch.name + "t, "+
												branch.name + "p, \"North\"";
											// A setTabIcon call is added for each tab that has an
											// Icon#n: value. A non-numeric # Tabs: ends the loop
											// silently through the catch.
											try{
												for(jt=0;jt<Integer.parseInt(getProp(branch,"# Tabs:"));jt++){
													String icon = getProp(branch,"Icon#"+Integer.toString(jt)+":");
													if(!icon.equals("")){
														localCode+=");\r\n\t\t"+branch.name+".setTabIcon("+Integer.toString(jt)
															+",\""+icon+"\"";
													}
												}
											}catch(Exception e){;}
										} else if(compType.equals("JDPTextGrid")||compType.equals("JDPGridLayout")||
												compType.equals("JDPSplitPanel")){
											localCode += "user";
										} else if(compType.equals("JDPTreePicker")){
											localCode += "user);\r\n\t\t"+branch.name;
											localCode += ".setRoot(\""+getProp(branch,"Title:")+"\", true";
										} else if(compType.equals("JDPRichText")){
											localCode += "user";
										} else if(compType.equals("JDPServerSender")){
											localCode += "user";
										} else if(compType.equals("JDPRMIConnection")){
											localCode += "user";
										} else if(compType.equals("JDPImage")){
											// Backslashes in the image path are doubled for the
											// Java literal.
											localCode += "user, \""+user.u.replace(getProp(branch,"Path:"),"\\","\\\\")+"\"";
											localCode += ");\r\n\t\t"+branch.name;
											localCode += ".setDimension("+getProp(branch,"Width:")
												+","+getProp(branch,"Height:");
										} else if(compType.equals("JDPBrowser")){
											localCode += ");\r\n\t\t"+branch.name;
											localCode += ".InitClass(user, targetPanel, \""+user.u.replace(getProp(branch,"Doc path:"),"\\","\\\\")+"\"";
										} else if(compType.equals("JDPBrowserCtl")){
											localCode += ");\r\n\t\t"+branch.name;
											localCode += ".InitClass(user, targetPanel, \""+user.u.replace(getProp(branch,"Doc path:"),"\\","\\\\")+"\"";
										} else if(compType.equals("JDPEmailSender")){
											localCode += "user";
										} else if(compType.equals("JDPAlphaSender")){
											localCode += "user";
										} else if(compType.equals("JDPPopupComponent")){
											localCode += "user, this";
										} else if(compType.equals("JDPCommandExecuter")){
											localCode += "user";
										} else if(compType.equals("JDPDate")){
											localCode += "user";
										} else if(compType.equals("JDPDialog")){
											localCode += "user, this";
										} else if(compType.equals("JDPMessageDialog")){
											localCode += "user, this";
										} else if(compType.equals("JDPFormatDoc")){
											localCode += "user";
										} else if(compType.equals("JDPJagg")){
											localCode += "user.jaggPath";
										} else if(branch.thisObject instanceof JDPClassLayout) {
											// When no new expression was written earlier, the
											// construction is added here.
											if (!newCreated) { localCode = localCode + branch.name + " = new "+compType+"("; }
											localCode += ");\r\n\t\t"+branch.name;
											localCode += ".InitClass(user, targetPanel, moduleParameter";
										} else if (branch.relatedComps != null && branch.relatedComps[0].equals(target.instanceMgr)) {
											// The instance manager is pointed at this component
											// and refreshed, so its Parameters tree holds the
											// constructor arguments chosen for it.
											target.instanceMgr.setComponentName(branch.name);
											target.instanceMgr.setThisBranch(branch);
											target.instanceMgr.refresh();

											JDPTreeBranch beh = target.instanceMgr.Parameters.treeRoot;
											JDPTreeBranch beh2 = null;
											int x;
											if (beh != null && beh.leaves != null && beh.leaves.size() > 0) {
												beh2 = (JDPTreeBranch)(beh.leaves.elementAt(0));
											}
											// A first parameter named Create from other object
											// turns the line into an assignment from another
											// object's method instead of a new expression.
											if (beh2 != null && beh2.name.equals("Create from other object")) {
												localCode = localCode + branch.name + " = ";
											} else {
												localCode = localCode + branch.name + " = new "+compType+"(";
											}
											if (beh != null && beh.leaves != null) {
												for (x=0;x<beh.leaves.size();x++) {
													if (x > 0) { localCode = localCode + ", "; }
													beh2 = (JDPTreeBranch)beh.leaves.elementAt(x);
													JDPTreeBranch beh3 = null;
													if (beh2.leaves != null && beh2.leaves.size() > 0) {
														beh3 = (JDPTreeBranch)beh2.leaves.elementAt(0);
													}

													// An unset argument becomes null. A literal shown as
													// type (value) gives the text inside the
													// parentheses, so int (5) becomes 5. A name with no
													// children is written as it is, and any other name
													// becomes name.method(args).
													if (beh3 == null) {
														localCode = localCode + "null";
													} else {
														if (beh3.name.startsWith("String (") ||
																beh3.name.startsWith("int (") ||
																beh3.name.startsWith("boolean (") ||
																beh3.name.startsWith("char (") ||
																beh3.name.startsWith("byte (") ||
																beh3.name.startsWith("short (") ||
																beh3.name.startsWith("long (") ||
																beh3.name.startsWith("float (") ||
																beh3.name.startsWith("double (")
																) {
															localCode = localCode + beh3.name.substring(beh3.name.indexOf("(")+1,beh3.name.length()-1);
														} else {
															if (beh3.leaves == null || beh3.leaves.size() == 0) {
																localCode = localCode + beh3.name;
															} else {
																JDPTreeBranch beh4 = (JDPTreeBranch)beh3.leaves.elementAt(0);
																// Cutting two characters turns a name such as
																// getValue() into getValue before the argument list
																// is opened.
																localCode = localCode + beh3.name + "." + beh4.name.substring(0,beh4.name.length()-2) + "(";
																if (beh4.leaves != null) {
																	for (int m=0;m<beh4.leaves.size();m++) {
																		JDPTreeBranch beh5 = (JDPTreeBranch)beh4.leaves.elementAt(m);
																		JDPTreeBranch beh6 = null;
																		if (beh5.leaves != null && beh5.leaves.size() > 0) {
																			beh6 = (JDPTreeBranch)beh5.leaves.elementAt(0);
																		}
																		if (m > 0) { localCode = localCode + ","; }
																		if (beh6 == null) { localCode = localCode + "null"; } else {
																			if (beh6.name.startsWith("String (") ||
																					beh6.name.startsWith("int (") ||
																					beh6.name.startsWith("boolean (")) {
																				localCode = localCode + beh6.name.substring(beh6.name.indexOf("(")+1,beh6.name.length()-1);
																			} else {
																				localCode = localCode + beh6.name;
																			}
																		}
																	}
																}
																// In the assignment form, the method's parenthesis
																// stays open and is closed by the final ); below.
																if (!beh2.name.equals("Create from other object")) {
																	localCode = localCode + ")";
																}
															}
														}
													}
												}
											} else {
												localCode = localCode + branch.name + " = new "+compType+"(";
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Every creation path except the four excluded types ends with );, which also closes
			// any second call opened by the type branches above.
			if (methodType.equals("Main")) {
				localCode = localCode + ");\r\n";
			} else {
				if (!compType.equals("JDPWhereClause") && !compType.equals("JDPSearchResults") &&
						!compType.equals("JDPChartLayout") && !compType.equals("JDPServerListener")) {
					localCode = localCode + ");\r\n";
				}
			}
		}

		//	Method calls and object declarations for Properties Method
		if (sType.equals("Properties")) {
			// Editable, Enabled and Visible set to No or false become setEditable(false),
			// disable() and hide(). A Popup or Status text registers the component with
			// popuppanel.
			if (branch.thisObject != null && branch.thisObject instanceof Component) {

				if (getProp(branch,"Editable:").equals("No") || getProp(branch,"Editable:").equals("false")) {
					localCode = localCode + "\t\t" + branch.name + ".setEditable(false);\r\n";
				}
				if (getProp(branch,"Enabled:").equals("No") || getProp(branch,"Enabled:").equals("false")) {
					localCode = localCode + "\t\t" + branch.name + ".disable();\r\n";
				}
				if (getProp(branch,"Visible:").equals("No") || getProp(branch,"Visible:").equals("false")) {
					localCode = localCode + "\t\t" + branch.name + ".hide();\r\n";
				}

				if (!getProp(branch,"Popup:").equals("") || !getProp(branch,"Status:").equals("")) {
					localCode = localCode + "\t\t" + "popuppanel.addComponent(" + branch.name + " ,\"" +
						getProp(branch,"Popup:") + "\" ,\"" + getProp(branch,"Status:") + "\");\r\n";
				}

				if (branch.compType.equals("JDPButtons")) {
					// Each button of a bar can carry its own Popup<n>: and Status<n>: texts, which
					// are registered through button[n].
					for(jt=0;jt<Integer.parseInt(getProp(branch,"# Btns:"));jt++){
						if (!getProp(branch,"Popup"+Integer.toString(jt)+":").equals("") ||
							!getProp(branch,"Status"+Integer.toString(jt)+":").equals("")) {
							localCode = localCode + "\t\t" + "popuppanel.addComponent(" + branch.name + ".button["+
							Integer.toString(jt)+"] ,\"" + getProp(branch,"Popup"+Integer.toString(jt)+":") + "\" ,\"" +
							getProp(branch,"Status"+Integer.toString(jt)+":") + "\");\r\n";
						}
					}
				}

				if (branch.compType.equals("JDPTabSelectPanel")) {
					try{
						// Tab colours are converted at runtime by user.u._cvtcolor. A non-numeric
						// # Tabs: ends the loop through the catch.
						for(jt=0;jt<Integer.parseInt(getProp(branch,"# Tabs:"));jt++){
							localCode +="\t\t"+branch.name+".setTabcolor("+Integer.toString(jt)
								+",user.u._cvtcolor("+(char)34+getProp(branch,"FCol#"+Integer.toString(jt)+":")+(char)34+")"
								+", user.u._cvtcolor("+(char)34+getProp(branch,"BCol#"+Integer.toString(jt)+":")+(char)34+"))";
							localCode +=";\r\n";
						}
					}catch(Exception e){;}
				}
			}

			//	Regular method calls
			properties = branch.properties;
			// Row 2 of properties holds the setter's parameter types separated by '|', and row 1
			// holds the values separated by commas. The setter name is the label without its
			// colon.
			for(i=0;i<properties[0].length;i++){
				if (!properties[0][i].equals("")) {
					nm = properties[0][i].substring(0,properties[0][i].length()-1);
					if (properties[2][i] != null) {
						StringTokenizer st = new StringTokenizer(properties[2][i],"|");
						strList = new String[st.countTokens()];
						int p = 0;
						while (st.hasMoreTokens()) {
							strList[p++] = st.nextToken();
						}
						st = new StringTokenizer(properties[1][i],",");
						propVal = new String[st.countTokens()];
						p = 0;
						while (st.hasMoreTokens()) {
							propVal[p++] = st.nextToken();
						}
					} else {
						strList = new String[0];
						propVal = new String[0];
					}

					// A setter is written only when the type and value counts match and the first
					// type is not empty; properties written elsewhere are excluded by name. For
					// label Columns:, type int and value 20, the line is name.setColumns(20);. A
					// value holding a comma splits into extra values, and the property is skipped.
					if (strList.length > 0 && strList.length == propVal.length) {
						if (!strList[0].equals("") && !nm.equals("Dft") && !nm.equals("Pos") &&
								!nm.equals("Layout") && !nm.equals("Popup") && !nm.equals("Status") &&
								!nm.equals("Tab to") && !nm.equals("Back to") &&
								!nm.equals("Font") &&	!nm.equals("FColor") && !nm.equals("BColor") &&
								(!nm.equals("Color")) && (!nm.equals("Style")) && (!nm.equals("Size")) &&
								(!nm.equals("Visible")) && (!nm.equals("Enabled"))) {
							localCode += "\t\t" + branch.name + ".set"+nm+"(";
							for (jt=0;jt<strList.length;jt++) {
								if (jt > 0) { localCode = localCode + ","; };
								// Numeric and boolean values are written bare, char and byte
								// values in single quotes, and java.lang.String values in double
								// quotes. Any other type writes nothing between its commas.
								if (strList[jt].equals("int") || strList[jt].equals("boolean") || strList[jt].equals("short") ||
									  strList[jt].equals("long") || strList[jt].equals("double") || strList[jt].equals("float")) {
									localCode = localCode + propVal[jt];
								} else {
									if (strList[jt].equals("char") || strList[jt].equals("byte")) {
										localCode = localCode + (char)39 + propVal[jt] + (char)39;
									} else {
										if (strList[jt].equals("java.lang.String")) {
											localCode = localCode + (char)34 + propVal[jt] + (char)34;
										}
									}
								}
							}
							localCode +=");\r\n";
						} else {
							// Enabled is left out of the setter list, but a false value still
							// disables the component.
							if (!strList[0].equals("") && nm.equals("Enabled") && properties[1][i].equals("false")) {
								localCode +="\t\t" + branch.name + ".disable();\r\n";
							}
						}
					}
				}
			}
		}
		sourceCode = localCode;
		return sourceCode;
	}

	/**
	 * Returns the behavior branch for a line that falls in an event entry. Returns null for
	 * main-part lines and for non-event blocks. The walk matches getErrorComponent.
	 */
	JDPTreeBranch getErrorEvent(int sourceLine) {
		java.util.Vector        lineVector;
		int											i,k;
		lineVector = null;

		if (sourceLine <= mainSourceLines) { return null; }

		i = 0;
		k = 0;
		while (k < sourceLine && i < linePosVector.size()) {
			lineVector = (java.util.Vector)linePosVector.elementAt(i);
			k = Integer.parseInt((String)lineVector.elementAt(0))-2;
			i++;
		}
		if (lineVector != null && ((String)lineVector.elementAt(2)).equals("Event")) {
			return (JDPTreeBranch)lineVector.elementAt(3);
		}
		return null;
	}

	/**
	 * Returns the count minus 2 of the entry that holds sourceLine, or of the last entry when the
	 * line lies beyond them all. Returns -1 for main-part lines.
	 */
	int getErrorEventLine(int sourceLine) {
		java.util.Vector        lineVector;
		int											i,k;
		lineVector = null;

		if (sourceLine <= mainSourceLines) { return -1; }

		i = 0;
		k = 0;
		while (k < sourceLine && i < linePosVector.size()) {
			lineVector = (java.util.Vector)linePosVector.elementAt(i);
			k = Integer.parseInt((String)lineVector.elementAt(0))-2;
			i++;
		}
		return k;
	}

	/**
	 * Builds a setFont call from the Font:, Style: and Size: properties, with Bold Italic becoming
	 * Font.BOLD+Font.ITALIC. For Dialog, Bold and 12, the result is name.setFont(new
	 * Font("Dialog", Font.BOLD, 12)).
	 */
	String loadFont(JDPTreeBranch comp) {
		String			sCode;

		sCode = comp.name+".setFont(new Font(" + (char)34 + getProp(comp,"Font:") +
						(char)34+", Font.";
		if (getProp(comp,"Style:").equals("Plain")) {
			sCode += "PLAIN";
		} else {
			if (getProp(comp,"Style:").equals("Bold")) {
				sCode += "BOLD";
			} else {
				if (getProp(comp,"Style:").equals("Italic")) {
					sCode += "ITALIC";
				} else {
					if (getProp(comp,"Style:").equals("Bold Italic")) {
						sCode += "BOLD+Font.ITALIC";
					}
				}
			}
		}
		sCode += ", "+getProp(comp,"Size:")+"))";
		return sCode;
	}

	/**
	 * Copies the source line by line and puts errorMsg on its own line before the line with
	 * zero-based index lineNum; index 0 puts it first. Text after the last newline is appended
	 * without a check, so no message is added for that line or any index beyond it.
	 */
	String insertErrorMarker(String source,int lineNum,String errorMsg) {
		StringBuffer				buf;
		int									count,start,end;

		buf = new StringBuffer();

		count = 0;
		start = 0;
		end = source.indexOf("\n")+1;
		// With no newline left, indexOf gives -1 and end becomes 0, which is not above start, so
		// the loop ends.
		while (end >= 0 && start >= 0 && end > start) {
			if (count++ == lineNum) {
				buf.append(errorMsg);
				buf.append("\r\n");
			}
			buf.append(source.substring(start,end));
			start = end;
			end = source.indexOf("\n",start)+1;
		}
		buf.append(source.substring(start));
		return buf.toString();
	}

	/**
	 * Saves new method source for a component instead of replacing the existing source.
	 */
	void constructNewMethod(JDPTreeBranch s,String compPosition) {
		constructMethodSource(s,compPosition,"Save");
	}

	/**
	 *  This method may be used to create a Jagg from/where clause
	 *
	 */

	String createFromWhereClause(JDPSelectDSN dsnLayout,JDPSelectTable tablesLayout,Object compLayout) {
		// Builds the Jagg clause as FROM <tables> WHERE <conditions>, with a leading space. The
		// fields come from the list layout's select fields, sort fields and tree fields, or from
		// the selected columns of a JDPSelectColumns. The aliases those fields use decide which
		// tables and join conditions are kept.
		JDPListLayout    lComp;
		JDPSelectColumns scComp;

		lComp = null;
		scComp = null;
		if (compLayout != null) {
			if (compLayout instanceof JDPListLayout) { lComp = (JDPListLayout)compLayout; }
			if (compLayout instanceof JDPSelectColumns) { scComp = (JDPSelectColumns)compLayout; }
		}
		String    fields;
		String    joinConditions;
		String    tDef    = " FROM ";

		fields = "";

		if(lComp!=null) {
			fields = lComp.pselectFields + " ";
		}
		if(scComp!=null){
			String fieldlist[] = scComp.columns.getSelectedItems();
			for(int w=0;w<fieldlist.length;w++){
				if (w>0) { fields = fields + ","; }
				fields = fields + fieldlist[w];
			}
			fields = fields + " ";
		}

		int tableIndexes [] = tablesLayout.stables.getSelectedIndexes();
		int fieldIndexes [] = new int[0];
		if(lComp!=null) { fieldIndexes = lComp.columns.getSelectedIndexes(); }

		for (int i=0;i<fieldIndexes.length;i++)
		{
			// Sort and tree fields are switched to their joined column, so the aliases on both
			// sides of a join can appear in fields.
			if (fieldIndexes[i] < lComp.psortChoiceSql.length) {
				fields = fields + switchField(lComp.psortChoiceSql[fieldIndexes[i]],tablesLayout) + " ";
			}
		}

		if(lComp!=null){
			for (int se=0;se<lComp.includeTree.countItems();se++)
			{
				fields = fields + switchField(lComp.includeTree.getItem(se),tablesLayout) + " ";
			}
		}

		String oTooperation = null;
		joinConditions = "";
		// The last condition holding *= makes a left outer join and the last holding =* a right
		// one. That condition becomes the ON clause and is left out of WHERE.
		for (int t=0;t<tablesLayout.joinConditions.countItems();t++)
		{
			if (tablesLayout.joinConditions.getItem(t).indexOf("*=") > 0) { oTooperation = "left";
				joinConditions = tablesLayout.joinConditions.getItem(t);
			}
			if (tablesLayout.joinConditions.getItem(t).indexOf("=*") > 0) { oTooperation = "right";
				joinConditions = tablesLayout.joinConditions.getItem(t);
			}
		}

		String mainTable = "";
		String supTables = "";

		// The main table is used when no secondary table is selected or when a field uses alias a.
		// It gets the alias a only alongside secondary tables, and (NOLOCK) for the MSSQLSERVER
		// DSN type.
		if (tableIndexes.length == 0 || fields.indexOf("a.") >= 0) {
			mainTable = mainTable + tablesLayout.tables.getSelectedItem();
			if(tableIndexes.length>0) { mainTable += " a"; }
			if(dsnLayout.dsnType.compareTo(JDPJagg.MSSQLSERVER) == 0) { mainTable += " (NOLOCK)"; }
		}

		for (int i=0;i<tableIndexes.length;i++)
		{
			// A selected secondary table is used when it has no alias or when a field uses its
			// alias. Commas separate tables only for inner joins.
			if (tablesLayout.stableAlias[tableIndexes[i]].equals("") ||
						fields.indexOf(tablesLayout.stableAlias[tableIndexes[i]]+".") >= 0) {
				if (oTooperation == null && (!mainTable.equals("") || !supTables.equals(""))) {
					supTables = supTables + ",";
				}
				supTables = supTables + tablesLayout.stables.getItem(tableIndexes[i]) + " " + tablesLayout.stableAlias[tableIndexes[i]];
				if(dsnLayout.dsnType.compareTo(JDPJagg.MSSQLSERVER) == 0) { supTables = supTables + " (NOLOCK)"; }
			}
		}

		StringBuffer fromClause = new StringBuffer();
		if (oTooperation == null) {
			fromClause.append(mainTable);
			fromClause.append(supTables);
		} else {
			// Outer joins use the ODBC escape {oj ...}, with the * marks removed from the
			// condition, and a right join is written as a left join with the tables swapped. With
			// main table T a, secondary U b and a.id*=b.id, the text is {oj T a LEFT OUTER JOIN U
			// b ON a.id=b.id}.
			if (oTooperation.equals("left")) {
				fromClause.append("{oj ");
				fromClause.append(mainTable);
				fromClause.append(" LEFT OUTER JOIN ");
				fromClause.append(supTables);
				fromClause.append(" ON ");
				fromClause.append(user.u.replace(joinConditions,"*",""));
				fromClause.append("}");
			} else {
				if (oTooperation.equals("right")) {
					fromClause.append("{oj ");
					fromClause.append(supTables);
					fromClause.append(" LEFT OUTER JOIN ");
					fromClause.append(mainTable);
					fromClause.append(" ON ");
					fromClause.append(user.u.replace(joinConditions,"*",""));
					fromClause.append("}");
				}
			}
		}

		String fromClauseString = fromClause.toString();
		tDef = tDef + fromClauseString;
		tDef = tDef + " WHERE ";

		if (tablesLayout.joinConditions.countItems() != 0 )
		{

			for (int i=0;i<tablesLayout.joinConditions.countItems();i++)
			{
				if (!tablesLayout.joinConditions.getItem(i).equals(joinConditions)) {
					String jCond = tablesLayout.joinConditions.getItem(i);
					// A condition's first two characters are its left alias and dot, and k points
					// one place before the next dot, at the right alias. For a.id = b.id, both a.
					// and b. must appear in fields for the condition to join the WHERE list.
					int k = jCond.substring(2).indexOf(".");
					k = k + 1;
					if (fields.indexOf(jCond.substring(0,2)) >= 0 &&
							fields.indexOf(jCond.substring(k,k+2)) >= 0) {
						tDef =  tDef + tablesLayout.joinConditions.getItem(i)+" AND ";
					}
				}
			}
		}
		// Each condition ends in AND, so a final term is always added: the list layout's where
		// text, or (1=1) when there is none.
		if(lComp==null || lComp.pfromwhereclause.getText().length()==0){
			tDef = tDef + "(1=1)";
		}else{
			tDef = tDef + lComp.pfromwhereclause.getText();
		}
		return tDef;
	}

	/**
	 *  This method adds line numbers to a source file
	 */

	String addLineNumbers(String sourceCode,int initVal) {
		// Prefixes every line with its number, formatted by user.u.str(n,5,0), and a tab, counting
		// up from initVal. For x\ny from 1, the lines become 1 tab x and 2 tab y. A number is also
		// written after a final newline.
		StringBuffer				buf;
		int									start,end;

		buf = new StringBuffer();

		buf.append(user.u.str(initVal++,5,0));
		buf.append("\t");
		end = sourceCode.indexOf("\n")+1;
		start = 0;
		while (end >= 0 && start >= 0 && end > start) {
			buf.append(sourceCode.substring(start,end));
			start = end;
			end = sourceCode.indexOf("\n",end)+1;
			buf.append(user.u.str(initVal++,5,0));
			buf.append("\t");
		}
		buf.append(sourceCode.substring(start));
		return buf.toString();
	}

	/**
	 * Counts LF characters, so a CRLF ending counts once and a last line without a newline is not
	 * counted: a\r\nb gives 1.
	 */
	int countSourceLines(String sourceCode) {
		int tot;
		int startPos;

		tot = 0;
		startPos = sourceCode.indexOf("\n");
		while (startPos >= 0) {
			tot++;
			startPos = sourceCode.indexOf("\n",startPos+1);
		}
		return tot;
	}

	/**
	 * Reads JDPLayout<number>.java from Applications/Layouts under JDPDirectory into slot number
	 * minus 10, and reports progress on the status line. Number 13 is read as 14. On failure the
	 * slot stays null and false is returned.
	 */
	boolean loadSource(int number) {
		String    urlPath;

		if (templateSource == null) { templateSource = new String[20]; }
		if (number == 13) { number++; }
		urlPath = user.JDesignerPro.JDPDirectory + "Applications/Layouts/" + "JDPLayout" + Integer.toString(number) + ".java";

		user.mainmsg.setStatusMsg("Loading template source file #"+Integer.toString(number)+"...",0);
		templateSource[number-10] = user.u.readFromFile(urlPath);
		if(templateSource[number-10] == null){
			user.mainmsg.setStatusMsg("Could not open template source file: "+urlPath,20);
			System.out.println("Could not open template source file: "+urlPath);
			return false;
		}
		user.mainmsg.clearStatusMsg();
		return true;

	}

	/**
	 * Produces the full source only for the tree root; any other branch gives an empty string.
	 */
	String buildSource(JDPTreeBranch b) {
		String							rtn;

		rtn = "";
		if (b.equals(target.compTree)) {
			user.mainmsg.setStatusMsg("Building complete source...",0);
			rtn = buildMainSource(b);
			user.mainmsg.clearStatusMsg();
		}
		return rtn;
	}

	/**
	 * Appends the branch's own line for this pass. In the Layout and Properties passes it then
	 * writes the statements that link the branch to its children, and it recurses into each child:
	 * a preorder walk over the tree. Branches without leaves add only their own line.
	 */
	void constructSource(JDPTreeBranch branch,String compPosition) {
		String										compType;

		compType = branch.compType;
		sourceBuffer.append(constructSourceLine(branch,compPosition));

		//	Construct components and initClass for child objects
		if (branch.leaves != null) {
			JDPTreeBranch branch2;
			if (compPosition.equals("Layout")&& branch.thisObject != null && branch.thisObject instanceof Component) {
				String layoutStr = getProp(branch,"Layout:");
				// The root always gets a layout call, BorderLayout when none is set. A GridLayout
				// takes its Rows: and Cols: values.
				if (layoutStr != null && (!layoutStr.equals("") ||
											(branch.equals(target.compTree)))) {
					if (layoutStr.equals("")) { layoutStr = "BorderLayout"; }
					sourceBuffer.append("\t\t" + branch.name + ".setLayout(new " + layoutStr + "(");
					if (layoutStr.equals("GridLayout")) {
						sourceBuffer.append(getProp(branch,"Rows:")+",");
						sourceBuffer.append(getProp(branch,"Cols:"));
					}
					sourceBuffer.append("));\r\n");
				}
				// The root's font and colours are written only when they differ from
				// user.plainFont or from its parent's colours, and the root panel is added at
				// Center.
				if (branch.equals(target.compTree)) {
					if (!getProp(branch,"Font:").equals("") &&
							!((Component)branch.thisObject).getFont().equals(user.plainFont)) {
						sourceBuffer.append("\t\t" + loadFont(branch) + ";\r\n");
					}
					if (!getProp(branch,"FColor:").equals("") &&
							!((Component)branch.thisObject).getForeground().equals(((Component)branch.thisObject).getParent().getForeground())) {
						sourceBuffer.append("\t\t" + branch.name + ".setForeground(user.u._cvtcolor("
							+ (char)34 + getProp(branch,"FColor:") + (char)34 + "));\r\n");
					}
					if (!getProp(branch,"BColor:").equals("") &&
							!((Component)branch.thisObject).getBackground().equals(((Component)branch.thisObject).getParent().getBackground())) {
						sourceBuffer.append("\t\t" + branch.name + ".setBackground(user.u._cvtcolor("
							+ (char)34 + getProp(branch,"BColor:") + (char)34 + "));\r\n");
					}
					sourceBuffer.append("\t\tadd(\"Center\", " + branch.name + ");\r\n");
				}
				// Columns panels and wizard panels call their generated Main method during layout,
				// except the email and alpha paging wizards.
				if ((compType.equals("JDPColumns") || (compType.startsWith("JDPWiz") &&
					compType.equals("JDPWizEmail")==false && compType.equals("JDPWizAlphaPaging")==false))) {
					sourceBuffer.append("\t\t" + branch.name + "Main();\r\n");
				}
			}
			for (int i=0;i<branch.leaves.size();i++) {
				branch2 = (JDPTreeBranch)branch.leaves.elementAt(i);

				if (compPosition.equals("Layout") && branch2.thisObject != null && branch2.thisObject instanceof Component) {
					// Children of a tab panel go into the Panel at their index, and CardLayout
					// parents add children under the child's name. A non-empty position becomes
					// the add constraint; otherwise a plain add is written unless the child is a
					// Window.
					if (compType.equals("JDPTabSelectPanel")){
						sourceBuffer.append("\t\t" + branch.name + "p[" +
							Integer.toString(i) + "].add(\"Center\", " + branch2.name + ");\r\n");
					} else {
						String layoutStr = getProp(branch,"Layout:");
						if ((layoutStr != null && layoutStr.equals("CardLayout")) || branch.compType.equals("JDPCardPanel")) {
							sourceBuffer.append("\t\t" + branch.name + ".add(\"" + branch2.name + "\", " + branch2.name + ");\r\n");
						} else {
							if(branch2.compPosition!=null && !branch2.compPosition.equals("") && !branch2.compPosition.equals("null") ){
								sourceBuffer.append("\t\t" + branch.name + ".add(" + "\"" + branch2.compPosition + "\"" + ", " + branch2.name + ");\r\n");
							}else{
								if (!(branch2.thisObject instanceof Window)) {
									sourceBuffer.append("\t\t" + branch.name + ".add(" + branch2.name + ");\r\n");
								}
							}
						}
					}
				}

				//		Construct local properties (that are specific to the component)

				if (compPosition.equals("Properties") && branch2.thisObject != null && branch2.thisObject instanceof Component) {
					// A child's font is written only when all three parts are set and at least one
					// differs from the parent's. A colour is written only when it differs from the
					// parent's, so inherited settings produce no code.
					if (!getProp(branch2,"Font:").equals("") && !getProp(branch2,"Style:").equals("") &&
							!getProp(branch2,"Size:").equals("") && (!getProp(branch2,"Font:").equals(getProp(branch,"Font:")) ||
																								!getProp(branch2,"Style:").equals(getProp(branch,"Style:"))
																								|| !getProp(branch2,"Size:").equals(getProp(branch,"Size:")))) {
						sourceBuffer.append("\t\t" + loadFont(branch2) + ";\r\n");
					}
					if (!getProp(branch2,"FColor:").equals("") &&
							!getProp(branch2,"FColor:").equals(getProp(branch,"FColor:"))) {
						sourceBuffer.append("\t\t" + branch2.name + ".setForeground(user.u._cvtcolor("
							+ (char)34 + getProp(branch2,"FColor:") + (char)34 + "));\r\n");
					}
					if (!getProp(branch2,"BColor:").equals("") &&
							!getProp(branch2,"BColor:").equals(getProp(branch,"BColor:"))) {
						sourceBuffer.append("\t\t" + branch2.name + ".setBackground(user.u._cvtcolor("
							+ (char)34 + getProp(branch2,"BColor:") + (char)34 + "));\r\n");
					}
				}
				constructSource(branch2,compPosition);
			}
		}
	}

	/** This method populates a Vector of event Vectors with the composite event source strings
	 */

	void composeEventSource(JDPTreeBranch compBranch,java.util.Vector strVectorPointer) {
		// Gathers the event code of compBranch and its descendants into strVectorPointer. Each
		// entry holds a String[]{key, source}, the component branch that created it, and a Vector
		// of line triples. Entries with the same key are shared, so several components add
		// if-blocks to one case. Tab to and Back to properties add TAB_FORWARD and TAB_BACK
		// entries that have no triples.
		JDPTreeBranch branch,branch2,branch3,branch4;
		Vector      strVector = strVectorPointer;
		Vector      evtVector,evtVectorverify;
		int					i,j,k;
		String[]		strArray;

		// A Vector made here is local only, so callers must pass one to receive the entries.
		if (strVector == null) { strVector = new Vector(); }
		if (compBranch.treeVector != null) {
			branch2 = (JDPTreeBranch)compBranch.treeVector.elementAt(0);
			if (branch2.leaves != null) {
				for (i=0;i<branch2.leaves.size();i++) {
					String key = null;
					branch = (JDPTreeBranch)branch2.leaves.elementAt(i);
					if (branch.leaves != null) {
						key = branch.name;
						// Button-bar actions fold into ACTION_EVENT, and navigation and function
						// keys fold into KEY_ACTION_RELEASE, so each group shares one case label.
						if (branch.name.startsWith("ACTION_BTN_")) {
							key = "ACTION_EVENT";
						}
						if (branch.name.equals("HOME") || branch.name.equals("END") ||
								branch.name.equals("PGUP") || branch.name.equals("PGDN") ||
								branch.name.equals("UP") || branch.name.equals("DOWN") ||
								branch.name.equals("LEFT") || branch.name.equals("RIGHT") ||
								branch.name.equals("F1") || branch.name.equals("F2") || branch.name.equals("F3") ||
								branch.name.equals("F4") || branch.name.equals("F5") || branch.name.equals("F6") ||
								branch.name.equals("F7") || branch.name.equals("F8") || branch.name.equals("F9") ||
								branch.name.equals("F10") || branch.name.equals("F11") || branch.name.equals("F12") ||
								branch.name.equals("ESC")) {
							key = "KEY_ACTION_RELEASE";
						}
						strArray = null;
						// The first entry with the same key is reused. When there is none, j ends
						// at the old size, which is where the new entry is appended, so
						// elementAt(j) below names the entry either way.
						for (j=0;j<strVector.size();j++) {
							evtVector = (Vector)strVector.elementAt(j);
							strArray = (String[])evtVector.elementAt(0);
							if (strArray[0].equals(key)) { break; }
							strArray = null;
						}
						int isLower = 0;
						boolean newEvtStr = false;
						// A name that is not all upper case is a listener method signature of the
						// new model.
						if (!branch.name.equals(branch.name.toUpperCase())) {
							newEvtStr = true;
							isLower = 1;
						}
						if (strArray == null) {
							strArray = new String[2];
							strArray[0] = key;
							strArray[1] = "";
							evtVector = new java.util.Vector();
							java.util.Vector  evtVector2;
							evtVector2 = new java.util.Vector();
							evtVector.addElement(strArray);
							evtVector.addElement(compBranch);
							evtVector.addElement(evtVector2);
							strVector.addElement(evtVector);
							newEvtStr = true;
						}
						if (branch.leaves.size() > 0) {
							if (newEvtStr && !branch.name.equals(branch.name.toUpperCase())) {
								// The event node's compType names the registration method, and
								// cutting its first three characters gives the interface. So
								// addActionListener adds ActionListener and the statement
								// name.addActionListener(this);.
								if (listenerInterfaces.indexOf(branch.compType.substring(3)+",") < 0) {
									listenerInterfaces = listenerInterfaces + "\r\n\t\t\t\t\t\t\t" + branch.compType.substring(3)+ ",";
								}
								if (objectListeners.indexOf(compBranch.name+"."+branch.compType) < 0) {
									objectListeners = objectListeners + "\t\t"+compBranch.name+"."+branch.compType+"(this);\r\n";
								}
								// Every other method listed in the node's text gets an Empty
								// Method placeholder entry, so the class implements the whole
								// interface.
								for (k=0;k<branch.text.length;k++) {
									if (!branch.text[k].equals(key)) {
										String arry[] = new String[2];
										arry[0] = branch.text[k];
										arry[1] = "\tEmpty Method";
										java.util.Vector  ev;
										ev = new java.util.Vector();
										java.util.Vector  ev2;
										ev2 = new java.util.Vector();
										ev.addElement(arry);
										ev.addElement(compBranch);
										ev.addElement(ev2);
										strVector.addElement(ev);
									}
								}
							}
							evtVector = (Vector)strVector.elementAt(j);
							if (evtVector.size() < 3) { evtVector.addElement(new java.util.Vector()); }
							evtVectorverify = (Vector)evtVector.elementAt(2);
							// A placeholder made for another component may be reused here, so its
							// marker text is cleared before real code is added.
							if (strArray[1].indexOf("Empty Method") >= 0) { strArray[1] = ""; }
							if (key.equals("KEY_ACTION_RELEASE")) {
								// Escape and function keys fire for any target; the other keys
								// also test the component.
								if (branch.name.equals("ESC") || branch.name.startsWith("F")) {
									strArray[1] += "\t\t\tif (e.key == Event."+branch.name+") {\r\n\t\t\t\t";
								} else {
									strArray[1] += "\t\t\tif (e.target.equals("+compBranch.name+") && "+
									"e.key == Event."+branch.name+") {\r\n\t\t\t\t";
								}
							} else {
								if (branch.name.startsWith("ACTION_BTN_")) {
									// The index written is i, the event node's position in the
									// event list.
									strArray[1] += "\t\t\tif (e.target.equals("+compBranch.name+".button["+Integer.toString(i)+"])) {\r\n\t\t\t\t";
								} else {
									if (branch.name.startsWith("GOT_FOCUS") && compBranch.name.equals("Main")) {
										strArray[1] += "\t\t\tif (e.target.equals("+compBranch.name+") || e.target.equals(this)) {\r\n\t\t\t\t";
									} else {
										if (isLower == 0) {
											strArray[1] += "\t\t\tif (e.target.equals("+compBranch.name+")) {\r\n\t\t\t\t";
										} else {
											strArray[1] += "\t\t\tif (e.getSource().equals("+compBranch.name+")) {\r\n\t\t\t\t";

										}
									}
								}
							}
							for (j=0;j<branch.leaves.size();j++) {
								branch3 = (JDPTreeBranch)branch.leaves.elementAt(j);
								if (branch3.leaves != null && branch3.leaves.size() > 0) {
									for (k=0;k<branch3.leaves.size();k++) {
										branch4 = (JDPTreeBranch)branch3.leaves.elementAt(k);
										// Each behavior's text is trimmed to end in one CRLF and
										// indented with four tabs after every newline. Its triple
										// records the line count of the source so far plus one,
										// the behavior branch and the component.
										if (branch4.text != null && branch4.text.length > 0) {
											int lastCr = branch4.text[0].length()-1;
											if (lastCr > 0) {
												char c = branch4.text[0].charAt(lastCr);
												while (lastCr > 0 && (c == '\r' || c == '\n')) {
													lastCr--;
													c = branch4.text[0].charAt(lastCr);
												}
												lastCr++;
												branch4.text[0] = branch4.text[0].substring(0,lastCr)+"\r\n";
											}
											if (isLower == 0) {
												strArray[1] += user.u.replace(branch4.text[0],"\n","\n\t\t\t\t");
											} else {
												strArray[1] += user.u.replace(branch4.text[0],"\n","\n\t\t\t\t");
											}
											evtVectorverify.addElement(Integer.toString(countSourceLines(strArray[1])+1));
											evtVectorverify.addElement(branch4);
											evtVectorverify.addElement(compBranch);
										}
									}
								}
							}
							// Old-model blocks end with a return, false for KEY_PRESS and true for
							// the rest. New-model blocks drop the last tab of the indent and close
							// with a brace three tabs in.
							if (isLower == 0) {
								if (branch.name.startsWith("KEY_PRESS")) {
									strArray[1] += "return false;\r\n\t\t\t}\r\n";
								} else {
									strArray[1] += "return true;\r\n\t\t\t}\r\n";
								}
							} else {
								strArray[1] = strArray[1].substring(0,strArray[1].length()-1) + "}\r\n";
							}
						}
					}
				}
			}
		}

		String tabTo = getProp(compBranch,"Tab to:");
		String backTo = getProp(compBranch,"Back to:");

		// An empty or ? target means no tab order. Otherwise a user.u.cursor call moves focus when
		// the key arrives on this component, and the Back to code also returns true.
		if (!tabTo.equals("") && !tabTo.equals("?")) {
			String key = "TAB_FORWARD";
			String[] strArray2 = null;
			for (j=0;j<strVector.size();j++) {
				evtVector = (Vector)strVector.elementAt(j);
				strArray2 = (String[])evtVector.elementAt(0);
				if (strArray2[0].equals(key)) { j = strVector.size(); }
				else { strArray2 = null; }
			}
			if (strArray2 == null) {
				strArray2 = new String[2];
				strArray2[0] = key;
				strArray2[1] = "";
				java.util.Vector  evtVector3;
				evtVector3 = new java.util.Vector();
				evtVector3.addElement(strArray2);
				evtVector3.addElement(compBranch);
				strVector.addElement(evtVector3);
			}
			strArray2[1] += "\t\t\t\tif (e.target.equals("+compBranch.name+")) { user.u.cursor("+tabTo+"); }\r\n";
		}

		if (!backTo.equals("") && !backTo.equals("?")) {
			String key = "TAB_BACK";
			String[] strArray2 = null;
			for (j=0;j<strVector.size();j++) {
				evtVector = (Vector)strVector.elementAt(j);
				strArray2 = (String[])evtVector.elementAt(0);
				if (strArray2[0].equals(key)) { j = strVector.size(); }
				else { strArray2 = null; }
			}
			if (strArray2 == null) {
				strArray2 = new String[2];
				strArray2[0] = key;
				strArray2[1] = "";
				java.util.Vector  evtVector3;
				evtVector3 = new java.util.Vector();
				evtVector3.addElement(strArray2);
				evtVector3.addElement(compBranch);
				strVector.addElement(evtVector3);
			}
			strArray2[1] += "\t\t\t\tif (e.target.equals("+compBranch.name+")) { user.u.cursor("+backTo+"); return true; }\r\n";
		}

		// Children are visited after the component, so their blocks follow its blocks in each
		// shared entry.
		for (int i1=0;i1<compBranch.leaves.size();i1++) {
			composeEventSource((JDPTreeBranch)compBranch.leaves.elementAt(i1),strVector);
		}

	}

	/**
	 * Returns the first line of a block and shifts the line table when the block's length changes.
	 * For the entry of branch with text index lineOffset, the start is the previous entry's count
	 * minus 2. If the block's length differs from newLineCount, that entry and every later one
	 * move by the difference. With previous count 12 and own count 20, the start is 10 and the
	 * length 8; for 10 new lines, all later counts grow by 2.
	 */
	int getStartingLine(JDPTreeBranch branch,int lineOffset,JDPTreeBranch eventBehavior,int newLineCount) {
		Vector      			lineVector;
		String							propName;
		int 								lastLine,currentLine,i,k,keepAdding;

		lastLine = 0;
		currentLine = 0;
		lineVector = null;
		keepAdding = 0;

		if (linePosVector == null) {
			target.sourcePanel2.setText(addLineNumbers(composeSource(target.compTree),1));
		}
		for (i=0;i<linePosVector.size();i++) {
			lineVector = (java.util.Vector)linePosVector.elementAt(i);
			propName = (String)lineVector.elementAt(2);
			if (keepAdding != 0) {
				lineVector.setElementAt(Integer.toString(Integer.parseInt((String)lineVector.elementAt(0))+keepAdding),0);
			} else {
				if (!propName.equals("Event")) {
					k = Integer.parseInt(propName);
					if (lineVector.elementAt(1).equals(branch) && lineOffset == k) {
						currentLine = lastLine;
						k = Integer.parseInt((String)lineVector.elementAt(0))-2;
						if (k-currentLine == newLineCount) { return currentLine; };
						keepAdding = newLineCount-(k-currentLine);
						lineVector.setElementAt(Integer.toString(Integer.parseInt((String)lineVector.elementAt(0))+keepAdding),0);
					};
				}
				else {
					// An event entry whose behavior is eventBehavior returns its own count minus 2
					// at once.
					if (eventBehavior != null && lineVector.elementAt(3).equals(eventBehavior)) {
						return Integer.parseInt((String)lineVector.elementAt(0))-2;
					}
				}
			}
			lastLine = Integer.parseInt((String)lineVector.elementAt(0))-2;
		}
		return currentLine;
	}

	/**
	 * Wraps msg in an indented documentation comment that uses LF line ends.
	 */
	String createComment (String msg) {
		return "\t/**\n\t * "+msg+"\n\t */\n";
	}

	/**
	 * Declares a CheckboxGroup named cbGroup<l> for each slot of target.cbgroup that has a current
	 * selection; the generated Checkbox constructors name these variables.
	 */
	String createCheckBoxGroups() {
		String rs = "";


		if (target.cbgroup == null) {
			return "";
		} else {
			for(int l=0;l<target.cbgroup.length;l++){
				if(target.cbgroup[l]!=null && target.cbgroup[l].getCurrent()!=null){
					rs+="\t\tCheckboxGroup cbGroup"+Integer.toString(l)+" = new CheckboxGroup();\r\n";
				}
			}
		}
		return rs;
	}

	/**
	 * Must run before any other method. It stores the user and the layout manager, creates
	 * sourceBuffer, loads the main template into slot 0, and creates the layout generator that
	 * parses templates.
	 */
	public void InitClass(JDPUser u,JDPLayoutMgr targ,String moduleParameter) {
		user = u;
		target = targ;
		sourceBuffer = new java.lang.StringBuffer();
		loadSource(10);
		targetGenerator = new JDPLayoutGenerator(u,null,null);
	}

}
