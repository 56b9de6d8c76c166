/*
 * Builds a data grid, or a grouped report, from settings that other components place in the shared
 * user.gParm vector. InitClass builds the panel and registers it; refresh then finds the data
 * source, table, column, report and grid settings in gParm, assembles a SELECT statement, runs it
 * through JDPJagg and fills the JDPTextGrid. In report mode it also writes a title, header row,
 * blanked repeat values, subtotal rows and total rows. Column widths and order are saved and
 * restored in user.saveProperties under "JDPGridLayout" plus componentName.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.List;
import java.awt.Panel;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPGridLayout extends JDPClassLayout {
	Panel targetPanel;
	String moduleParameter;
	JDPSelectDSN targetDSN;
	JDPSelectTable targetTable;
	JDPSelectColumns targetColumns;
	JDPSelectReportDef targetDefinition;
	JDPGridSettings targetSettings;
	JDPLayoutMgr targetLayoutMgr;
	JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;
	JDPTextGrid tableContents;
	/**
	 * Holds one String per grid column: the index of the settings field that column came from, as
	 * decimal text. loadGrid fills it and parses it back to look up labels, styles, masks and
	 * totals.
	 */
	Vector indexes;
	/**
	 * maskEdit keeps each column's edit mask and maskType marks it "Float" for ODBC numeric
	 * columns or "String" otherwise; both are rebuilt on every query.
	 */
	String[] maskEdit;
	String[] maskType;
	JDPJagg jaggSQL;
	/**
	 * Holds the last SQL text that loadGrid ran, so an unchanged query only restyles the grid and
	 * skips the database.
	 */
	String prevSQL="";
	Vector gParmObject;
	int[] dataType;
	/**
	 * Starts as the count of selected columns and is replaced by the driver's column count once a
	 * query returns rows.
	 */
	int columnCount;
	JDPTabSelectPanel tabPanel;
	
	/**
	 * Sets each grid column's editor from the settings field type: 0 text, 1 pull-down, 2 spinner,
	 * 3 checkbox. It walks every settings field but moves the grid column index j only on active
	 * fields, so grid column j matches the j-th active field, as in loadGrid's column list.
	 */
	void loadChoices()
	{		
		int i,j;
		jaggSQL.loadSettings(targetTable.targetDSN);

		tableContents.fieldTypeCol = new int[columnCount];
		tableContents.isPullDownCol = new boolean[columnCount];
		tableContents.pullDownColType = new int[columnCount];
		tableContents.pullDownList = new List[columnCount][1];
		j=0;
		for (i=0; i<targetSettings.fieldType.length;i++) {
			if (targetSettings.fieldActive[i]) {
				tableContents.fieldTypeCol[j] = 0; // Text
				if (targetSettings.fieldType[i].equals("JDPChoice")
				||  targetSettings.fieldType[i].equals("JDPComboBox")) {
					tableContents.setFieldTypeCol(j,1); // Choice
					tableContents.isPullDownCol[j] = true; // Choice
					// Each pull-down column gets one List, which is either filled from values
					// typed in the settings or handed to JDPLoadChoice to fill from a database
					// query.
					tableContents.pullDownList[j][0] = new List();
					tableContents.pullDownColType[j] = 0; // List
					if (targetSettings.thisChoicePanel.valuesFrom[i].equals("Fields entered here")) {
						for (int k=0; k<JDPChoiceLayout.maxChoices; k++) {
							if (targetSettings.thisChoicePanel.textChoiceValue[i][k] != null &&
								targetSettings.thisChoicePanel.textChoiceValue[i][k].trim().length()>0)
								tableContents.pullDownList[j][0].addItem(targetSettings.thisChoicePanel.textChoiceValue[i][k]);
						}
					}
					if (targetSettings.thisChoicePanel.valuesFrom[i].equals("Database table/columns")) {
						new JDPLoadChoice(user
                            ,jaggSQL
                            ,tableContents.pullDownList[j][0]
                            ,targetSettings.thisChoicePanel.textChoiceSql[i]
                            ,targetSettings.thisChoicePanel.columnActualList[i]
                            ,targetSettings.thisChoicePanel.tableList[i]
                            ,targetSettings.thisChoicePanel.tableWhereClause[i]
                            ,null
                            );
					}
				}
				// is Checkbox ?
				if (targetSettings.fieldType[i].equals("Checkbox")) {
					tableContents.setFieldTypeCol(j,3); // Checkbox
				}
				// is JDPSpinner ?
				if (targetSettings.fieldType[i].equals("JDPSpinner")) {
					tableContents.setFieldTypeCol(j,2); // JDPSpinner
				}
				// is JDPDate ?
				if (targetSettings.fieldType[i].equals("JDPDate")) {
					// Dates reuse the pull-down type, but with no List and pullDownColType 1
					// instead of 0.
					tableContents.setFieldTypeCol(j,1); // Choice
					tableContents.isPullDownCol[j] = true; // Choice
					tableContents.pullDownList[j][0] = null;
					tableContents.pullDownColType[j] = 1; // Date
				}
				j++;
			}
		}
	}

	/**
	 * Applies the saved widths and order to the current grid and then rebuilds it. It reads
	 * user.prevProperties instead of saveProperties when one is present. Saved entries beyond the
	 * grid's column count are ignored.
	 */
	boolean restoreSelections() {
		// restore saved selections
		JDPSaveProps saveProperties=user.saveProperties;
		if (user.prevProperties!=null) saveProperties=user.prevProperties;
		String saveObjectNameC="JDPGridLayout"+componentName;
		int  iw[] = new int[0];
		int  io[] = new int[0];
		iw = (int[])saveProperties.restoreObject(iw,saveObjectNameC,"columnWidth");
		io = (int[])saveProperties.restoreObject(io,saveObjectNameC,"columnOrder");
		// If every saved width is 100, or nothing is saved, the widths computed by loadGrid are
		// kept.
		boolean foundNon100 = false;
		for (int k=0;k<iw.length;k++) {
			if (iw[k]!=100) foundNon100=true;	// only restore if some width differs from 100
		}
		if (iw!=null && foundNon100) {
			for (int i=0; i<iw.length; i++) {
				if (tableContents.columnWidth.length>i) {
					tableContents.columnWidth[i] = iw[i];
					tableContents.columnOrder[i] = io[i];
				}
			}
		}
		tableContents.newTable();
		return true;
	}

	void loadLayoutComponent()
	{
		refresh();
		if (targetLayoutMgr != null)
			targetLayoutMgr.gSource.targetGenerator.setHandle(this);
	}

	/**
	 * Splits a parameter such as "GridJDPLayoutMgr:Cust1GL1" into componentName "Cust1" and the
	 * module mode "Grid". The 13 skipped characters are the length of "JDPLayoutMgr:", and a
	 * trailing "GL1" is removed. If the marker comes first, the mode is "Report" when the name
	 * starts with "Report" and "" otherwise. Without the marker, parm is returned unchanged and
	 * componentName is left as it is.
	 */
	String setModuleParameter(String parm) {
		String retStr=parm;
		int i = parm.indexOf("JDPLayoutMgr:");
		if (i>=0) {
			componentName=parm.substring(i+13);
			if (componentName.endsWith("GL1"))
				componentName=componentName.substring(0,componentName.length()-3);
			if (i>0) {
				retStr=parm.substring(0,i);
				moduleParameter=retStr;
			} else {
				if (componentName.startsWith("Report")) {
					retStr="Report";
					moduleParameter=retStr;
				} else {
					retStr="";
					moduleParameter=retStr;
				}
			}
		}
		return retStr;
	}

	/**
	 * Stores the grid's current column widths and order under the key restoreSelections reads, so
	 * the user's arrangement survives later refreshes.
	 */
	boolean saveSelections() {
		// save selections
		JDPSaveProps saveProperties=user.saveProperties;
		String saveObjectName="JDPGridLayout"+componentName;
		saveProperties.saveObject(tableContents.columnWidth,saveObjectName,"columnWidth");
		saveProperties.saveObject(tableContents.columnOrder,saveObjectName,"columnOrder");
		return true;
	}

	/**
	 * Clearing prevSQL makes loadGrid always query the database again. restoreSelections runs once
	 * more after loadGrid, so saved widths are applied even when loadGrid returns early.
	 */
	void refresh()
	{
		prevSQL="";
		retrieveColumns();
		loadGrid();
		restoreSelections();
	}

	/**
	 * Each gParm entry that is a Vector has its key at element 0. The DSN selector is taken from
	 * element 3 and every other component from element 1. When several entries match, the last one
	 * wins.
	 */
	void retrieveColumns(){
		for (int i=0; i<user.gParm.size(); i++){
			if (user.gParm.elementAt(i) instanceof Vector) {
				Vector tmpVector = (Vector)user.gParm.elementAt(i);
				if (((String)tmpVector.elementAt(0)).compareTo("SelectDSN".concat(componentName))==0)
					targetDSN = (JDPSelectDSN)tmpVector.elementAt(3);
				if (((String)tmpVector.elementAt(0)).compareTo("SelectTable".concat(componentName))==0)
					targetTable = (JDPSelectTable)tmpVector.elementAt(1);
				if (((String)tmpVector.elementAt(0)).compareTo("SelectColumns".concat(componentName))==0)
					targetColumns = (JDPSelectColumns)tmpVector.elementAt(1);
				if (((String)tmpVector.elementAt(0)).compareTo("SelectReportDef".concat(componentName))==0)
					targetDefinition = (JDPSelectReportDef)tmpVector.elementAt(1);
				if (((String)tmpVector.elementAt(0)).compareTo("GridSettings".concat(componentName))==0) {
					targetSettings = (JDPGridSettings)tmpVector.elementAt(1);
					// When the grid settings belong to this same component, their tree branch is
					// adopted.
					if (targetSettings.getComponentName().equals(getComponentName())) {
						setThisBranch(targetSettings.thisBranch);
					}
				}
			}
			// A layout manager is only picked up when this grid is embedded, that is, when
			// componentName is not empty.
			if (user.gParm.elementAt(i) instanceof JDPLayoutMgr && ! componentName.equals(""))
				targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(i);
		}
	}

	/**
	 * Mouse movement is passed to the popup panel for its hover messages. Returning false lets
	 * other handlers see the event too.
	 */
	public boolean handleEvent(Event evt) {
       if (evt.id==Event.MOUSE_MOVE || evt.id==Event.MOUSE_ENTER || evt.id==Event.MOUSE_EXIT) {
      	 	popuppanel.postEvent(evt);
			return false;
		}
		switch (evt.id){
			case Event.ACTION_EVENT:
				if (evt.target instanceof Button) {
					String tmp = (String)evt.arg;
					if (tmp!=null && tmp.trim().compareTo("Accept")==0) {
						saveSelections();
						user.mainmsg.setStatusMsg("Selections accepted.",10);
						// A standalone grid moves the menu on to the next tab after accepting; an
						// embedded one stays put.
						if (componentName.equals(""))
							user.jdpMenuPanel.loadNextTab();
						return true;
					} else {
						// "Reset" is consumed here and changes nothing.
						if (tmp.trim().compareTo("Reset")==0) {
							return true;
						}
					}
				}
			// Action events that do not come from a Button fall through to this case and go
			// unhandled.
			default:
				return false;
		}
	}

	/**
	 * Builds and runs the query, then lays out the grid. The order is: check prerequisites, choose
	 * columns, build FROM with joins, add WHERE and ORDER or GROUP BY, query, fill cells, then set
	 * column styles and widths. Each failed prerequisite shows a status message and returns with
	 * the grid unchanged.
	 */
	void loadGrid() {
		int i, j, k ,n, nc, li;
		String query, columnList;
		String separator, stmp, tmp;
		n=0;
		nc=0;
		li=0;
		columnCount=0;
		Vector rows = new Vector();
		query="";
		columnList="";
		separator = jaggSQL.getSEP();
		if (targetTable==null || targetTable.datasource.getText().compareTo("")==0) {
			if (componentName.equals(""))
				user.mainmsg.setStatusMsg("You must first select a Data Source.",5);
			return;
		}
		if (targetTable.tables.getSelectedIndex()<0) {
			if (componentName.equals(""))
				user.mainmsg.setStatusMsg("You must first select a Table.",5);
			return;
		}
		if (moduleParameter.equals("Report")) {
			if (targetDefinition==null) {
				user.mainmsg.setStatusMsg("You must first specify the Report Definition.",5);
				return;
			}
			if (targetSettings==null || targetSettings.columns.countItems()==0) {
				if (componentName.equals(""))
					user.mainmsg.setStatusMsg("You must first specify Column settings.",5);
				return;
			}
		} else {
			if (targetSettings==null || targetSettings.columns.countItems()==0) {
				user.mainmsg.setStatusMsg("You must first specify Grid settings.",5);
				return;
			}
		}

		// Report mode skips any field whose SQL text already appears in duplicateList, so repeated
		// expressions are selected only once.
		dataType = new int[targetSettings.columns.countItems()];
		indexes = new Vector();
		columnList = "SELECT ";
		if (moduleParameter.equals("Report")) {
			int ix = 0;
			String duplicateList = "";
			for (i=0; i<targetSettings.columns.countItems();i++) {
				if (targetSettings.fieldActive[i] && duplicateList.indexOf(targetSettings.fieldSql[i]+",")<0) {
					int colix = targetSettings.columnIndexes[i];
					dataType[ix] = targetColumns.columnDatatype[colix];
					ix++;
					// "SELECT " is 7 characters long, so a comma is added only once the first
					// column is in place.
					if (columnList.length()>7)
						columnList=columnList.concat(",");
					columnList=columnList.concat(targetSettings.fieldSql[i]);
					duplicateList = duplicateList.concat(targetSettings.fieldSql[i]+",");
					indexes.addElement(Integer.toString(i));
					columnCount++;
				}
			}
		} else {
			for (i=0; i<targetSettings.columns.countItems();i++) {
				if (targetSettings.fieldActive[i]) {
					if (columnList.length()>7)
						columnList=columnList.concat(",");
					columnList=columnList.concat(targetSettings.fieldSql[i]);
					indexes.addElement(Integer.toString(i));
					columnCount++;
				}
			}
		}

		if (columnList.equals("SELECT "))
			return;

		columnList=columnList.concat(" FROM ");

		String leftRight=null;
		String outerJoin="";
		// A condition containing "*=" marks a left outer join and one containing "=*" marks a
		// right outer join; if several are present, the last one wins. That condition is then kept
		// out of the WHERE clause.
		for (i=0; i<targetTable.joinConditions.countItems();i++) {
			if (targetTable.joinConditions.getItem(i).indexOf("*=")>0) {
				leftRight="left";
				outerJoin=targetTable.joinConditions.getItem(i);
			}
			if (targetTable.joinConditions.getItem(i).indexOf("=*")>0) {
				leftRight="right";
				outerJoin=targetTable.joinConditions.getItem(i);
			}
		}
		String tableList="";
		String aliasString="";
		// When secondary tables are selected, the main table gets alias "a" and each secondary
		// table its own alias; SQL Server tables also get "(NOLOCK)". Example without outer join:
		// "SELECT NAME,CITY FROM CUST a,ORD b WHERE a.id=b.id".
		int li1[] = targetTable.stables.getSelectedIndexes();
		tableList=targetTable.tables.getSelectedItem();
		if (li1.length>0) tableList=tableList.concat(" a");
		if (targetDSN.dsnType.equals(JDPJagg.MSSQLSERVER))
			tableList=tableList.concat(" (NOLOCK)");
		for (i=0;i<li1.length;i++) {
			// Commas are used only for the plain table list; in the join form the alias string
			// follows LEFT OUTER JOIN directly.
			if (leftRight==null) aliasString=aliasString.concat(",");
			aliasString=aliasString.concat(targetTable.stables.getItem(li1[i]));
			aliasString=aliasString.concat(" "+targetTable.stableAlias[li1[i]]);
			if (targetDSN.dsnType.equals(JDPJagg.MSSQLSERVER))
				aliasString=aliasString.concat(" (NOLOCK)");
		}
		StringBuffer sb = new StringBuffer();
		if (leftRight==null) {
			sb.append(tableList);
			sb.append(aliasString);
		} else {
			if (leftRight.equals("left")) {
				sb.append("{oj ");
				sb.append(tableList);
				sb.append(" LEFT OUTER JOIN ");
				sb.append(aliasString);
				sb.append(" ON ");
				// Removing "*" turns a condition such as "a.id*=b.id" into "a.id=b.id" inside the
				// ODBC {oj ...} escape.
				sb.append(user.u.replace(outerJoin,"*",""));
				sb.append("}");
			} else {
				// A right join is written as a LEFT OUTER JOIN with the two sides swapped.
				if (leftRight.equals("right")) {
					sb.append("{oj ");
					sb.append(aliasString);
					sb.append(" LEFT OUTER JOIN ");
					sb.append(tableList);
					sb.append(" ON ");
					sb.append(user.u.replace(outerJoin,"*",""));
					sb.append("}");
				}
			}
		}
		query=columnList.concat(sb.toString());

		boolean whereFlag=true;
		if (targetTable.joinConditions.countItems()>0) {
			for (i=0;i<targetTable.joinConditions.countItems();i++) {
				if (targetTable.joinConditions.getItem(i).equals(outerJoin)) continue;
				if (whereFlag) query=query.concat(" WHERE ");
				else query=query.concat(" AND ");
				query=query.concat(targetTable.joinConditions.getItem(i));
				whereFlag=false;
			}
		}

		if (moduleParameter.equals("Report")) {
			nc = targetDefinition.groupBy.countItems();
			for (i=0; i<nc; i++) {
				if (i==0) { // aggregates need GROUP BY, otherwise ORDER BY
					// The aggregate check needs the function name at a position above 0, which any
					// match after "SELECT " has. With SUM, AVG, MIN or MAX the group columns go
					// into GROUP BY; otherwise they go into ORDER BY.
					if (query.toUpperCase().indexOf("SUM(")>0
					||	query.toUpperCase().indexOf("AVG(")>0
					||	query.toUpperCase().indexOf("MIN(")>0
					||	query.toUpperCase().indexOf("MAX(")>0
					)
						query=query.concat(" GROUP BY ");
					else
						query=query.concat(" ORDER BY ");
						}
				if (i>0) query=query.concat(",");
				query=query.concat(targetDefinition.groupBy.getItem(i));
			}
			tableContents.gridColor=Color.white;
			// A report without group columns stops here, before prevSQL is set, so the next call
			// builds and checks the query again.
			if (nc==0) {
				user.mainmsg.setStatusMsg("You must choose a column by which to order your report.",5);
				return;
			}
		}

		// Same SQL as last time: only labels, styles and protection are copied from the settings
		// again, and the existing cell text is kept.
		if (query.equals(prevSQL)) {
			for (i=0; i<indexes.size(); i++) {
				j = Integer.parseInt((String)indexes.elementAt(i));
				if (!moduleParameter.equals("Report")) tableContents.columnHeader[i] = targetSettings.fieldLText[j];
				tableContents.columnHeaderStyle[i] = targetSettings.fieldLStyle[j];
				tableContents.columnStyle[i] = targetSettings.fieldStyle[j];
				tableContents.columnHeaderColor[i] = targetSettings.fieldLabelColor[j];
				tableContents.columnColor[i] = targetSettings.fieldTextColor[j];
				tableContents.columnBGColor[i] = targetSettings.fieldBackColor[j];
				tableContents.columnProtected[i] = !targetSettings.fieldEditable[j];
			}
			if (!moduleParameter.equals("Report")) loadChoices();
			tableContents.newTable();
			restoreSelections();
			user.mainmsg.clearStatusMsg();
			return;
		}
		prevSQL = query;

		// run SQL query
		user.mainmsg.setStatusMsg("Accessing database...",0);
		jaggSQL.loadSettings(targetTable.targetDSN);
		jaggSQL.setMRW("40");
		int irc = jaggSQL.execSQL(query,rows);
		if (irc==-1) {
			user.u.setSqlMessage(jaggSQL,query);
			return;
		}
		if (user.DEBUG) System.out.println("JDPSelectTable/loadList COL: "+Integer.toString(jaggSQL.getColumnCount()));
		// When the query returns no rows, columnCount stays at the number of selected fields.
		if (irc>0)
			this.columnCount = jaggSQL.getColumnCount();
		irc = jaggSQL.getRowCount();
		if (moduleParameter.equals("Report")) {
			// Report rows leave room for one subtotal row per group level per data row, plus 10
			// for the title, header and closing totals. For example, 5 rows and 2 group levels
			// give 5*3+10 = 25 rows.
			tableContents.currentText = new String[this.columnCount][(irc*(nc+1))+10];
			tableContents.cellFont = new Font[this.columnCount][(irc*(nc+1))+10];
			tableContents.lockedColumns = targetDefinition.groupBy.countItems();
		} else {
			tableContents.currentText = new String[this.columnCount][irc];
		}
		String prevField[] = new String[this.columnCount];
		int rowOffset = 0;
		float subField[][] = new float[1][1];
		float grandField[][] = new float[1][1];
		maskEdit = new String[this.columnCount];
		maskType = new String[this.columnCount];
		if (moduleParameter.equals("Report")) {
			// The title goes in row 1 of a middle column, the field labels go in row 3, and data
			// starts at row 4.
			int ix = this.columnCount/2-1;
			if (ix<0) ix=0;
			tableContents.currentText[ix][1] = targetDefinition.reportTitle.getText();
			tableContents.cellFont[ix][1] = new Font(user.plainFont.getName(), Font.BOLD, user.plainFont.getSize()+4);
			for (int x=0; x<this.columnCount; x++) {
				int y = Integer.parseInt((String)indexes.elementAt(x));
				tableContents.currentText[x][3] = targetSettings.fieldLText[y];
				tableContents.cellFont[x][3] = user.boldFont;
			}
			rowOffset = 4;
			subField = new float[nc][this.columnCount];
			grandField = new float[nc][this.columnCount];
		}
		for (i=0; i<irc;i++) {
			tmp=(String)rows.elementAt(i);
			if (tmp==null || tmp.trim().compareTo("")==0) continue;
			StringTokenizer tokenizer = new StringTokenizer(tmp);
			for (j=0; j<this.columnCount; j++) {
				k = Integer.parseInt((String)indexes.elementAt(j));
				// Each row is one string of fields joined by the driver's separator; they are
				// split here in column order.
				stmp=tokenizer.nextToken(separator).trim();
				tableContents.currentText[j][i+rowOffset] = stmp;
				// Date fields arrive as millisecond counts and are shown formatted. Text that is
				// not a number stays as it came.
				if (targetSettings.fieldType[k].equals("JDPDate")) {
					try {
					tableContents.currentText[j][i+rowOffset]=JDPDate.format(new Date(Long.valueOf(stmp).longValue()));
					} catch (Exception e) {}
				}
				if (!targetSettings.fieldEditMask[k].equals("")) {
					maskEdit[j] = targetSettings.fieldEditMask[k];
					if (JDPUtils.isOdbcNum(targetColumns.columnDatatype[targetSettings.columnIndexes[k]])) {
						tableContents.currentText[j][i+rowOffset] = JDPMaskEditMain.formatFloat(tableContents.currentText[j][i+rowOffset],targetSettings.fieldEditMask[k]);
						maskType[j] = "Float";
					} else {
						tableContents.currentText[j][i+rowOffset] = JDPMaskEditMain.formatString(tableContents.currentText[j][i+rowOffset],targetSettings.fieldEditMask[k]);
						maskType[j] = "String";
					}
				}
			}
			// Report columns are walked right to left. A group value equal to the one above is
			// blanked while no group outside it changed. A changed group, and each group inside it,
			// with subTotal set shifts the current row down and writes the running subtotal in the
			// freed row.
			int changed = nc;
			// changed ends as the leftmost group column whose value differs from the previous row,
			// or nc when none differ.
			if (moduleParameter.equals("Report")) for (j=Math.min(nc, this.columnCount)-1; j>=0; j--)
				if (!tableContents.currentText[j][i+rowOffset].equals(prevField[j])) changed = j;
			if (moduleParameter.equals("Report")) for (j=this.columnCount-1; j>=0; j--) {
				stmp = tableContents.currentText[j][i+rowOffset];
				if (nc>j && i>0) {
					if (j<changed) {
						tableContents.currentText[j][i+rowOffset]="";
					} else {
						// Because columns are walked right to left, inner groups write their
						// subtotal rows first. With groups REGION and CITY and a new REGION, the
						// CITY subtotal row comes before the REGION one.
						if (targetDefinition.subTotal[j]) {
							for (int x=0; x<this.columnCount; x++) {
								tableContents.currentText[x][i+rowOffset+1] = tableContents.currentText[x][i+rowOffset];
								tableContents.currentText[x][i+rowOffset]="";
								tableContents.cellFont[x][i+rowOffset+1] = tableContents.cellFont[x][i+rowOffset];
								tableContents.cellFont[x][i+rowOffset] = null;
							}
							tableContents.currentText[j][i+rowOffset]="Subtotal";
							tableContents.cellFont[j][i+rowOffset] = user.boldFont;
							for (int x=j+1; x<this.columnCount; x++) {
								int y = Integer.parseInt((String)indexes.elementAt(x));
								if (targetSettings.fieldTotal[y]) {
									tableContents.currentText[x][i+rowOffset] = JDPMaskEditMain.formatFloat(subField[j][x],targetSettings.fieldEditMask[y]);
									tableContents.cellFont[x][i+rowOffset] = user.boldFont;
								}
								subField[j][x] = 0;
							}
							rowOffset++;
						}
						// The value is written back at the shifted row, because the subtotal has
						// taken the row it was first in.
						tableContents.currentText[j][i+rowOffset] = stmp;
					}
				}
				// Totals add the previous row's value, not the current one, so a subtotal written
				// at a break covers only the rows of the group that just ended. Text that does not
				// parse as a number is skipped by the catch.
				if (nc>0 && i>0) {
					float tot=0;
					try {
					tot = Float.valueOf(JDPMaskEditMain.stripFloat(prevField[j])).floatValue();
					for (int x=0; x<nc; x++) {
						subField[x][j] = subField[x][j] + tot;
						grandField[x][j] = grandField[x][j] + tot;
					}
					} catch (Exception e) {}
				}
				// prevField keeps the value before any blanking, so the next row compares against
				// the real group value.
				prevField[j]=stmp;
			}
		}
		// The last row's values have not been added yet, because of the one-row lag; they are
		// added here before the closing subtotals.
		if (moduleParameter.equals("Report")) {
			for (int x=0; x<this.columnCount; x++) {
				float tot=0;
				try {
				tot = Float.valueOf(JDPMaskEditMain.stripFloat(prevField[x])).floatValue();
				for (int y=0; y<nc; y++) {
					subField[y][x] = subField[y][x] + tot;
					grandField[y][x] = grandField[y][x] + tot;
				}
				} catch (Exception e) {}
			}
			for (int x=this.columnCount-1; x>=0; x--) {
				if (nc>x && targetDefinition.subTotal[x]) {
					tableContents.currentText[x][i+rowOffset]="Subtotal";
					tableContents.cellFont[x][i+rowOffset] = user.boldFont;
					for (int y=x+1; y<this.columnCount; y++) {
						int fieldIx = Integer.parseInt((String)indexes.elementAt(y));
						if (targetSettings.fieldTotal[fieldIx]) {
							tableContents.currentText[y][i+rowOffset] = JDPMaskEditMain.formatFloat(subField[x][y],targetSettings.fieldEditMask[fieldIx]);
							tableContents.cellFont[y][i+rowOffset] = user.boldFont;
						}
					}
					rowOffset++;
				}
			}
			// Every group level adds the same values to grandField and is never reset, so each
			// "Total" row shows the overall sum of its column.
			for (int x=this.columnCount-1; x>=0; x--) {
				if (nc>x && targetDefinition.grandTotal[x]) {
					tableContents.currentText[x][i+rowOffset]="Total";
					tableContents.cellFont[x][i+rowOffset] = user.boldFont;
					for (int y=x+1; y<this.columnCount; y++) {
						int fieldIx = Integer.parseInt((String)indexes.elementAt(y));
						if (targetSettings.fieldTotal[fieldIx]) {
							tableContents.currentText[y][i+rowOffset] = JDPMaskEditMain.formatFloat(grandField[x][y],targetSettings.fieldEditMask[fieldIx]);
							tableContents.cellFont[y][i+rowOffset] = user.boldFont;
						}
					}
					rowOffset++;
				}
			}
		}
		// create screen header and column definitions
		nc = indexes.size();
		// With no rows, an empty 50-row grid is still shown, except for a report.
		if (irc<1 && !moduleParameter.equals("Report")) {
			// A grid with no rows still gets 50 empty rows to edit; a report does not.
			tableContents.currentText = new String[nc][50];
		}

		if (!moduleParameter.equals("Report")) tableContents.columnHeader = new String[nc];
		else tableContents.columnHeader=null;

		tableContents.columnHeaderStyle = new int[nc];
		tableContents.columnStyle = new int[nc];
		tableContents.columnHeaderColor = new Color[nc];
		tableContents.columnColor = new Color[nc];
		tableContents.columnBGColor = new Color[nc];
		tableContents.columnProtected = new boolean[nc];
		tableContents.rowHeader = null;
		tableContents.columnWidth = new int[nc];
		tableContents.rightJustify = new boolean[nc];
		for (i=0; i<indexes.size();i++){
			j = Integer.parseInt((String)indexes.elementAt(i));
			if (!moduleParameter.equals("Report")) tableContents.columnHeader[i] = targetSettings.fieldLText[j];
			tableContents.columnHeaderStyle[i] = targetSettings.fieldLStyle[j];
			tableContents.columnStyle[i] = targetSettings.fieldStyle[j];
			tableContents.columnHeaderColor[i] = targetSettings.fieldLabelColor[j];
			tableContents.columnColor[i] = targetSettings.fieldTextColor[j];
			tableContents.columnBGColor[i] = targetSettings.fieldBackColor[j];
			tableContents.columnProtected[i] = !targetSettings.fieldEditable[j];
			if (targetSettings.fieldAlignment[j].equals("Right"))
				tableContents.rightJustify[i] = true;
			// This width from the settings is replaced just below by the measured width.
			tableContents.columnWidth[i] = targetSettings.fieldWidth[j]*7;
			// Measures the label and the first cell with the layout manager's graphics when there
			// is one, else with the parent panel's. The larger width plus 15 is used, kept between
			// 30 and 150.
			n = user.u.StringWidth((targetLayoutMgr!=null ? targetLayoutMgr.getGraphics() : targetPanel.getGraphics()),targetSettings.fieldLText[j])+15;
			li = user.u.StringWidth((targetLayoutMgr!=null ? targetLayoutMgr.getGraphics() : targetPanel.getGraphics()),tableContents.currentText[i][0])+15;
			if (li>n) n=li;
			tableContents.columnWidth[i] = n;
			if (tableContents.columnWidth[i]<30) tableContents.columnWidth[i]=30;
			if (tableContents.columnWidth[i]>150) tableContents.columnWidth[i]=150;
		}

		// Pull-down and other editors are only set for grids; a report is read-only text.
		if (!moduleParameter.equals("Report")) loadChoices();
		tableContents.newTable();
		restoreSelections();
		user.mainmsg.clearStatusMsg();	// clear status
		return;
	}

	/**
	 * Deletes the saved width and order entries written by saveSelections for this component.
	 */
	boolean removeSelections() {
		// remove selections
		JDPSaveProps saveProperties=user.saveProperties;
		String saveObjectName="JDPGridLayout"+componentName;
		saveProperties.removeObject(tableContents.columnWidth,saveObjectName,"columnWidth");
		saveProperties.removeObject(tableContents.columnOrder,saveObjectName,"columnOrder");
		return true;
	}

	/**
	 * Order matters here: the mode and componentName are fixed first, then jaggSQL and the grid
	 * are created, because loadLayoutComponent queries the database at once and fills that grid.
	 */
	public void InitClass(JDPUser user, Panel parent, String param) {
		this.user=user;
		targetPanel=parent;
		// Stored as given first, so a parameter without the layout-manager marker still sets the
		// mode.
		moduleParameter = param;
		param = setModuleParameter(param);

		jaggSQL = new JDPJagg(user.jaggPath);

		JDPMaskEditMain = new JDPMaskEdit();
		setLayout(new BorderLayout());
		setFont(user.plainFont);
		popuppanel = new JDPPopupMessage(user,this);
		add(popuppanel);

		Panel tmpPanel = new Panel();
		tmpPanel.setLayout(new BorderLayout());
		tableContents = new JDPTextGrid(user);
		tmpPanel.add("Center", tableContents);
		// Combo use and embedded components show the bare grid; a standalone one is framed and
		// gets an Accept button.
		if (param.equals("Combo") || !componentName.equals("")) {
			add("Center", tmpPanel);
		} else {
			String buttonLabelList[] = {
				"Accept"
			};
			int buttonWidthList[] = {5};
			JDPButtons buttonmgr = new JDPButtons(user,buttonLabelList,buttonWidthList,JDPButtons.HORIZONTAL);
			tmpPanel.add("South",buttonmgr);
			popuppanel.addComponent(buttonmgr.button[0],"Accept Settings","Accept settings and proceed to build process");
			if (param.equals("Report"))
				add("Center",new JDPChiselFramePanel(user,"Construct the Report layout",tmpPanel,"North"));
			else
				add("Center",new JDPChiselFramePanel(user,"Construct the Grid layout",tmpPanel,"North"));
		}

		loadLayoutComponent();
		gParmObject=new Vector();
		gParmObject.addElement("GridLayout"+componentName);
		gParmObject.addElement(this);
		// Registered in gParm only after loading, under "GridLayout" plus componentName, following
		// the same key pattern this class searches for.
		user.gParm.addElement(gParmObject);

		targetPanel.paintAll(targetPanel.getGraphics());
	}
}
