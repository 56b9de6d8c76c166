import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**
 * user, componentName, moduleName and thisBranch come from JDPClassLayout. The code treats an
 * empty componentName as the standalone case: only then is maxRows shown, the next tab loaded on
 * Accept, a missing table reported, and no layout manager picked up.
 */
public class JDPSelectChartDef extends JDPClassLayout {

    /**
     * Found by retrieveColumns under the key "SelectDSN" plus componentName, taken from element 3
     * of that entry. loadItem reads its dsnType to choose the SQL date syntax, and
     * loadLayoutComponent passes it to JDPJagg.loadSettings.
     */
    JDPSelectDSN targetDSN;
    
    /**
     * Source of the table name, the selected column names and indexes, and the columnDatatype
     * array that loadList and loadItem index through indexes. It stays null until retrieveColumns
     * finds the "SelectColumns" entry, and while it is null loadList only clears the lists.
     */
    JDPSelectColumns target;
    /**
     * Found under "ChartLayout" plus componentName. It is refreshed at the end of refresh and on
     * the non-wizard path of loadLayoutComponent, and skipped whenever it is null.
     */
    JDPChartLayout targetChart;
    /**
     * Tooltip panel added to the parent panel in InitClass; handleEvent forwards mouse move, enter
     * and exit events to it.
     */
    JDPPopupMessage popuppanel;
    /**
     * Assigned only when componentName is non-empty, so a standalone screen leaves it null and
     * loadLayoutComponent returns before doing any layout work.
     */
    JDPLayoutMgr targetLayoutMgr;

    /**
     * Holds every selected source column, numeric or not. handleEvent keeps it to one selection by
     * deselecting the rest, and the selected position indexes dateGroupBy and indexes.
     */
    JDPList      groupBy;
    /**
     * Also holds every selected source column. Choosing one copies its name into
     * multipleSeriesSQL, and a Pie chart deselects and disables it.
     */
    JDPList      multipleSeries;

    TextField    multipleSeriesSQL;

    /**
     * Select expression for the group-by column. loadItem writes it, and it is cleared whenever
     * the group-by selection changes.
     */
    TextField    groupBySQL;
    TextField    chartTitle;
    JDPComboBox  chartTitleColor;
    /**
     * Its "Pie" and "Gantt" items decide which controls are enabled and whether loadList treats
     * numeric or date columns as chart data.
     */
    JDPComboBox  chartType;
    TextField    xaxisTitle;
    JDPComboBox  xaxisTitleColor;
    JDPComboBox  xaxisLabelColor;
    JDPComboBox  yaxisLabelColor;
    JDPComboBox  chartFrameColor;
    /**
     * Defaults to 1000 and must pass the numeric check before Accept saves. It is placed on the
     * form only for the standalone screen, yet it is always saved, restored and removed.
     */
    TextField    maxRows;
    /**
     * Defaults to the always-true condition (1=1), both in its constructor and in clearFields.
     */
    TextField    pfromwhereclause;
    
    /**
     * "Yes", the default at index 0, makes both plot limits read-only; "No" makes them editable.
     */
    JDPComboBox  autoscale;
    /**
     * "Yes" then makes the minimum read-only and sets it to "0", whatever autoscale says.
     */
    JDPComboBox  autozoom;
    /**
     * Both limits must pass the float check before Accept saves; their defaults are 0 and 100.
     */
    TextField    minPlotValue;
    TextField    maxPlotValue;
    /**
     * Four Yes/No grid switches, labelled on the form as horizontal, vertical, background and
     * foreground.
     */
    JDPComboBox  gridLineSettingH;
    JDPComboBox  gridLineSettingV;
    JDPComboBox  gridLineSettingB;
    JDPComboBox  gridLineSettingF;
    JDPComboBox  gridColor;
    
    /**
     * Day, Month or Year choice for the group-by column, with an empty first item. It is enabled
     * only while loadItem sees a non-empty date setting.
     */
    JDPComboBox dategroupby;
    /**
     * One entry per source column in groupBy order. Non-date columns get "", which loadItem treats
     * as not date-groupable; date columns get "Month" by default.
     */
    String[] dateGroupBy;

    /**
     * Checkbox list of the source columns that can carry chart data, where a checked entry is an
     * active series. Its positions index the per-column arrays below, not the groupBy positions.
     */
    JDPList columns;
    JDPComboBox  fieldactive;
    JDPComboBox  aggregatefunction;
    TextField    elementlegend;
    TextField    fieldsql;
    JDPComboBox  elementcolor;
    JDPComboBox  elementbordercolor;
    Label listCount;

    /**
     * Parallel per-column arrays indexed by position in columns. loadList sizes them to the number
     * of selected source columns, so entries past the last chart column keep Java defaults (false
     * or null).
     */
    boolean[] fieldActive;
    String[] aggregateFunction;
    String[] elementLegend;
    String[] fieldSql;
    Color[] elementColor;
    Color[] elementBorderColor;
    /**
     * Positions in the source column list for each selected column, in groupBy order, so
     * indexes[k] maps groupBy position k to target.columnDatatype.
     */
    int[] indexes;

    /**
     * groupBy position whose date setting dategroupby is editing, or -1 when there is none.
     * updateArrays writes back only when it is non-negative.
     */
    int currentSelection  = -1;
    /**
     * columns position shown in the detail controls, or -1. refresh resets it so a rebuilt list
     * does not receive edits meant for an old entry.
     */
    int currentColumnSelection  = -1;
    JDPTabSelectPanel tabPanel;
    
    /**
     * Registration entry of name and this object that InitClass appends to user.gParm, the same
     * keyed Vector form that retrieveColumns reads back from the other screens.
     */
    Vector gParmObject;

    /**
     * Copies the current dategroupby choice back into dateGroupBy for the group-by entry being
     * edited. It must run before currentSelection moves, as handleEvent and Accept do, or the
     * choice is lost.
     */
    void updateArrays() {
        if (currentSelection < 0) {
            return;
        }
                
        dateGroupBy[currentSelection] = dategroupby.getSelectedItem();
    }

    /**
     * Empties the three lists that loadList rebuilds; loadList replaces the per-column arrays
     * itself.
     */
    void clearList() {
        groupBy.clear();
        multipleSeries.clear();
        columns.clear();
    }

    /**
     * Rebuilds the lists and per-column arrays from the columns selected on the source screen and
     * gives each chart column default settings. Any per-column edits not yet saved are replaced by
     * these defaults.
     */
    void loadList() {
        clearList();

        // With no source, no column names or nothing selected, the lists stay empty. The status
        // message appears only for the standalone screen, and only while it is showing.
        if (target == null || target.columnName == null || target.columns.getSelectedIndexes().length == 0) {
            if (componentName.equals("") && this.isShowing()) {
                user.mainmsg.setStatusMsg("You must first select a Table.", 10);
            }
            return;
        }

        // create the title
        if (chartTitle.getText().equals("")) {
            // Only an empty title is replaced, so a typed title survives a rebuild. The table name
            // is upper-cased and everything up to the first dot is dropped: "sales.orders" becomes
            // "ORDERS CHART", and "a.b.c" becomes "B.C CHART".
            String title = target.table.getText().toUpperCase();
            int indx = title.indexOf(".");
            if (indx >= 0) {
                title = title.substring(indx + 1);
            }
            chartTitle.setText(title + " CHART");
        }

        // Names and indexes come from the same source list and line up position by position.
        String[] clumns = target.columns.getSelectedItems();

        indexes = target.columns.getSelectedIndexes();

        // All seven arrays are sized to every selected column, although only numeric columns (or,
        // for Gantt, date columns) fill them. i counts the filled entries.
        int len = clumns.length;
        dateGroupBy = new String[len];
        fieldActive = new boolean[len];
        aggregateFunction = new String[len];
        elementLegend = new String[len];
        fieldSql = new String[len];
        elementColor = new Color[len];
        elementBorderColor = new Color[len];

        // index into the list of chart columns
        int i = 0;

        // k walks every selected source column while i advances only for chart columns. Array
        // entry i and columns entry i describe the same column, but that column can sit at a
        // different groupBy position k: with a text, a numeric and a date column on a Column
        // chart, the numeric column is k = 1 but i = 0.
        for (int k = 0; k < clumns.length; k++) {
            // fill up the group by combo list
            groupBy.addItem(clumns[k]);

            // fill up the multiple series combo list
            multipleSeries.addItem(clumns[k]);

            // dateGroupBy is indexed by k, matching groupBy. Marking date columns "Month" is what
            // later lets loadItem build a date expression for them.
            dateGroupBy[k] = "";
            if (JDPUtils.isOdbcDate(target.columnDatatype[indexes[k]])) {
                dateGroupBy[k] = "Month";
            }

            // fill up the list of columns
            if (JDPUtils.isOdbcNum(target.columnDatatype[indexes[k]]) && !chartType.getSelectedItem().equals("Gantt")) {
                fieldActive[i] = true;
                aggregateFunction[i] = "";
                aggregatefunction.enable();
                elementLegend[i] = user.u.makeLabel(clumns[k]);
                fieldSql[i] = clumns[k];
                // The fill colour cycles through the twelve entries of elementcolor by source
                // position: k = 13 gives entry 1, "Cyan". Because k and not i is used, skipped
                // non-numeric columns still advance the cycle.
                elementColor[i] = user.u._cvtcolor(elementcolor.getItem(k % 12));
                elementBorderColor[i] = Color.black;
                elementcolor.enable();
                elementbordercolor.enable();
                columns.addItem(clumns[k]);
                // Every numeric column starts checked, matching fieldActive.
                columns.select(i);
                i++;
            }
            // Gantt charts plot date columns instead of numbers, and aggregation and colours are
            // disabled for them.
            if (JDPUtils.isOdbcDate(target.columnDatatype[indexes[k]]) && chartType.getSelectedItem().equals("Gantt")) {
                // countItems is read before this column is added, so only the first two date
                // columns start active: with three date columns the flags are true, true, false.
                if (columns.countItems() < 2) {
                    fieldActive[i] = true;
                } else {
                    fieldActive[i] = false;
                }
                aggregateFunction[i] = "";
                aggregatefunction.disable();
                elementLegend[i] = user.u.makeLabel(clumns[k]);
                fieldSql[i] = clumns[k];
                elementColor[i] = user.u._cvtcolor(elementcolor.getItem(k % 12));
                elementBorderColor[i] = Color.black;
                elementcolor.disable();
                elementbordercolor.disable();
                columns.addItem(clumns[k]);
                
                // The checkbox state is set from fieldActive so the list and the array agree from
                // the start.
                if (fieldActive[i]) {
                    columns.select(i);
                } else {
                    columns.deselect(i);
                }
                i++;
            }
        }
    }
    
    /**
     * Reloads every control and per-column array saved under "JDPSelectChartDef" plus
     * componentName. It then re-applies the enabling rules that depend on the restored values, and
     * it always returns true.
     */
    boolean restoreSelections() {
        JDPSaveProps sp = user.saveProperties;
        // When user.prevProperties is set it is read instead of user.saveProperties, while saving
        // and removing always use saveProperties.
        if (user.prevProperties != null) {
            sp = user.prevProperties;
        }
        String cn = "JDPSelectChartDef" + componentName;

        sp.restoreObject(groupBy, cn, "groupBy");
        sp.restoreObject(groupBySQL, cn, "groupBySQL"); 
        sp.restoreObject(multipleSeries, cn, "multipleSeries");
        sp.restoreObject(multipleSeriesSQL, cn, "multipleSeriesSQL");
        sp.restoreObject(chartTitle, cn, "chartTitle");
        sp.restoreObject(chartTitleColor, cn, "chartTitleColor");
        sp.restoreObject(chartType, cn, "chartType");
        sp.restoreObject(xaxisTitle, cn, "xaxisTitle");
        sp.restoreObject(xaxisTitleColor, cn, "xaxisTitleColor");
        sp.restoreObject(xaxisLabelColor, cn, "xaxisLabelColor");
        sp.restoreObject(yaxisLabelColor, cn, "yaxisLabelColor");
        sp.restoreObject(chartFrameColor, cn, "chartFrameColor");
        sp.restoreObject(maxRows, cn, "maxRows");
        sp.restoreObject(pfromwhereclause, cn, "pfromwhereclause");
        
        sp.restoreObject(autoscale, cn, "autoscale"); 
        sp.restoreObject(autozoom, cn, "autozoom"); 
        sp.restoreObject(minPlotValue, cn, "minPlotValue"); 
        sp.restoreObject(maxPlotValue, cn, "maxPlotValue"); 
        sp.restoreObject(gridLineSettingH, cn, "gridLineSettingH"); 
        sp.restoreObject(gridLineSettingV, cn, "gridLineSettingV"); 
        sp.restoreObject(gridLineSettingB, cn, "gridLineSettingB"); 
        sp.restoreObject(gridLineSettingF, cn, "gridLineSettingF"); 
        sp.restoreObject(gridColor, cn, "gridColor"); 

        sp.restoreObject(dategroupby, cn, "dategroupby");

        // The array restores are given the arrays loadList just built and return the saved ones.
        // The copy-back below runs only when the saved date array is non-null.
        String[] sdateGroupBy = sp.restoreObject(dateGroupBy, cn, "dateGroupBy");
        boolean[] sfieldActive = (boolean[])sp.restoreObject(fieldActive, cn, "fieldActive");
        String[] saggregateFunction = sp.restoreObject(aggregateFunction, cn, "aggregateFunction");
        String[] selementLegend = sp.restoreObject(elementLegend, cn, "elementLegend");
        String[] sfieldSql = sp.restoreObject(fieldSql, cn, "fieldSql");
        Color[] selementColor = (Color[])sp.restoreObject(elementColor, cn, "elementColor");
        Color[] selementBorderColor = (Color[])sp.restoreObject(elementBorderColor, cn, "elementBorderColor");

        // Arrays shorter than their saved counterparts are replaced by new, larger empty arrays so
        // the copy loop fits. The loop length comes from the saved date array, so every saved
        // array is read up to that length.
        if (sdateGroupBy != null) {
            if (dateGroupBy.length < sdateGroupBy.length) {
                dateGroupBy = new String[sdateGroupBy.length];
            }
            if (fieldActive.length < sfieldActive.length) {
                fieldActive = new boolean[sfieldActive.length];
            }
            if (aggregateFunction.length < saggregateFunction.length) {
                aggregateFunction = new String[saggregateFunction.length];
            }
            if (elementLegend.length < selementLegend.length) {
                elementLegend = new String[selementLegend.length];
            }
            if (fieldSql.length < sfieldSql.length) {
                fieldSql = new String[sfieldSql.length];
            }
            if (elementColor.length < selementColor.length) {
                elementColor = new Color[selementColor.length];
            }
            if (elementBorderColor.length < selementBorderColor.length) {
                elementBorderColor = new Color[selementBorderColor.length];
            }

            // Each saved setting overwrites the default that loadList gave, and the checkbox at
            // the same columns position is set to match fieldActive.
            for (int k = 0; k < sdateGroupBy.length; k++) {
                dateGroupBy[k] = sdateGroupBy[k];

                fieldActive[k] = sfieldActive[k];
                aggregateFunction[k] = saggregateFunction[k];
                elementLegend[k] = selementLegend[k];
                fieldSql[k] = sfieldSql[k];
                elementColor[k] = selementColor[k];
                elementBorderColor[k] = selementBorderColor[k];

                if (fieldActive[k]) {
                    columns.select(k);
                } else {
                    columns.deselect(k);
                }
            }
        }

        // These are the same editing rules handleEvent applies to combo box changes, so a restored
        // screen opens with the same read-only fields.
        if (autoscale.getSelectedItem().equals("Yes")) {
            minPlotValue.setEditable(false);
            maxPlotValue.setEditable(false);
        } else {
            minPlotValue.setEditable(true);
            maxPlotValue.setEditable(true);
        }
        if (autozoom.getSelectedItem().equals("Yes")) {
            minPlotValue.setEditable(false);
            minPlotValue.setText("0");
        }
        // A Pie chart has no axes, scaling, grid, per-element styling or series, so those controls
        // are disabled and every series entry is deselected. Any other type enables them again.
        if (chartType.getSelectedItem().equals("Pie")) {
            xaxisLabelColor.disable();
            yaxisLabelColor.disable();
            chartFrameColor.disable();
            autoscale.disable();
            autozoom.disable();
            minPlotValue.disable();
            maxPlotValue.disable();
            gridLineSettingH.disable();
            gridLineSettingV.disable();
            gridLineSettingB.disable();
            gridLineSettingF.disable();
            gridColor.disable();
            elementlegend.disable();
            elementcolor.disable();
            elementbordercolor.disable();
            for (int k = 0; k < multipleSeries.countItems(); k++) {
                multipleSeries.deselect(k);
            }
            multipleSeries.disable();
            multipleSeriesSQL.disable();
        } else {
            xaxisLabelColor.enable();
            yaxisLabelColor.enable();
            chartFrameColor.enable();
            autoscale.enable();
            autozoom.enable();
            minPlotValue.enable();
            maxPlotValue.enable();
            gridLineSettingH.enable();
            gridLineSettingV.enable();
            gridLineSettingB.enable();
            gridLineSettingF.enable();
            gridColor.enable();
            elementlegend.enable();
            elementcolor.enable();
            elementbordercolor.enable();
            multipleSeries.enable();
            multipleSeriesSQL.enable();
        }  

        if (dategroupby.getSelectedIndex() > 0) {  
            dategroupby.disable();
        } else {  
            dategroupby.enable();
        }

        return true;
    }

    /**
     * Puts every form control back to the values InitClass starts with: index 0 of each combo box,
     * 1000 rows, the (1=1) condition and a 0 to 100 plot range. The three lists and the per-column
     * arrays are left to loadList.
     */
    void clearFields() {    
        multipleSeriesSQL.setText("");
        groupBySQL.setText("");
        chartTitle.setText("");
        chartTitleColor.select(0);
        chartType.select(0);
        xaxisTitle.setText("");
        xaxisTitleColor.select(0);
        xaxisLabelColor.select(0);
        yaxisLabelColor.select(0);
        chartFrameColor.select(0);
        maxRows.setText("1000");
        pfromwhereclause.setText("(1=1)");
        autoscale.select(0);
        autozoom.select(0);
        minPlotValue.setText("0");
        maxPlotValue.setText("100");
        gridLineSettingH.select(0);
        gridLineSettingV.select(0);
        gridLineSettingB.select(0);
        gridLineSettingF.select(0);
        gridColor.select(0);
        dategroupby.select(0);
    }

    /**
     * Regenerates the code and layout for this component. Non-wizard branches only refresh the
     * chart and rebuild the "Main" method. Wizard branches get their child tree rebuilt with a
     * chart and, when the related search or list screens have columns selected, a search panel, a
     * results list and the event code that links them.
     */
    void loadLayoutComponent() {
        JDPTreeBranch[] targetRoot;
        JDPTreeBranch localBranch;

        JDPTreeBranch panelBranch = null;
        JDPTreeBranch whereBranch = null;
        JDPTreeBranch resultsBranch = null;
        boolean hasSearch = false;
        boolean hasList = false;
 
        // Any compType not starting with "JDPWiz" takes this short path and never touches the
        // layout tree.
        if (!thisBranch.compType.startsWith("JDPWiz")) {
            if (targetChart != null) {
                targetChart.refresh();
            }

            if (targetLayoutMgr != null) {
                targetLayoutMgr.gSource.constructMethod(thisBranch, "Main");
                targetLayoutMgr.setButton("Layout");
                targetLayoutMgr.reDraw();
            }
            
            return;
        }

        // With no layout manager the method stops here. During a project load the tree is also
        // left alone, unless a wizard application is being loaded.
        if (targetLayoutMgr == null || (targetLayoutMgr.projectLoading && !targetLayoutMgr.loadingWizardApp)) {
            return;
        }

        // remove the existing Component
        int numleaves = thisBranch.leaves.size();
        // removeSelectedBranch runs only when the branch already has leaves from an earlier build;
        // all new children are added after this call.
        if (numleaves > 0) {
            targetLayoutMgr.lView.removeSelectedBranch();
        }

        // create the Panel
        JDPTreeBranch[] newBranches = new JDPTreeBranch[1];

        // The JDPJagg is configured from the selected DSN, and setMRW("100") is applied before
        // JDPLoadChoice is constructed with it.
        JDPJagg j = new JDPJagg(user.jaggPath);
        j.loadSettings(targetDSN);
        j.setMRW("100");

        new JDPLoadChoice(user, j, null, "", "", "", "", -1);
        
        // The code uses the last element of the returned array as this component's own branch,
        // kept in localBranch. Unless a Panel is inserted below, the chart goes under it.
        targetRoot = targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject);

        localBranch = targetRoot[targetRoot.length - 1];

        // An empty columns list means there is no chart data, so the else branch only rebuilds the
        // "Main" method.
        if (columns.countItems() > 0) {

            // A related search or list screen counts only if it has columns selected; a screen
            // that is found but has nothing selected adds nothing.
            Component search = targetLayoutMgr.gSource.findRelatedComp(thisBranch, "JDPSearchLayout");
            Component list = targetLayoutMgr.gSource.findRelatedComp(thisBranch, "JDPListLayout");

            if (search != null) {
                if (((JDPSearchLayout)search).columns.getSelectedIndexes().length > 0) {
                    hasSearch = true;
                }
            }
            if (list != null) {
                if (((JDPListLayout)list).columns.getSelectedItems().length > 0) {
                    hasList = true;
                }
            }

            // projectLoading is forced to true while branches are added and restored afterwards.
            // The final select, refresh and redraw run only when it was false to begin with.
            boolean projectLoading = targetLayoutMgr.projectLoading;

            targetLayoutMgr.projectLoading = true;

            // With a search or a list, a Panel is added under this branch first and targetRoot
            // moves to it, so the chart is placed inside that Panel rather than directly under the
            // branch.
            if (hasSearch || hasList) {
                newBranches[0] = new JDPTreeBranch();
                newBranches[0].name = "Panel";
                newBranches[0].compType = "Panel";
                newBranches[0].icon = 24;

                targetLayoutMgr.checkDragNDrop(newBranches, targetRoot);
                panelBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();

                targetRoot = targetLayoutMgr.layoutTree.getTreeBranch(panelBranch);
            }

            // A list adds a second Panel, again under this branch, and panelBranch now points at
            // it. The search and list branches below therefore go under this second Panel, while
            // with a search alone they go under the first.
            if (hasList) {
                newBranches[0] = new JDPTreeBranch();
                newBranches[0].name = "Panel";
                newBranches[0].compType = "Panel";
                newBranches[0].icon = 24;
    
                targetLayoutMgr.checkDragNDrop(newBranches, targetLayoutMgr.layoutTree.getTreeBranch(thisBranch.thisObject));
                panelBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
            }

            // The search screen gets a new branch named with the SP1 suffix in the North position.
            // Its Panel is added to this component's container under that position name before the
            // search screen loads its own layout into it.
            if (hasSearch) {
                // build the search layout
                targetLayoutMgr.setButton("Blank");
                targetLayoutMgr.layoutTree.addBranch(panelBranch, thisBranch.name + "SP1", 7);
                ((JDPSearchLayout)search).thisBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
                ((JDPSearchLayout)search).thisBranch.compType = "JDPWhereClause";
                ((JDPSearchLayout)search).thisBranch.compPosition = "North";
                ((JDPSearchLayout)search).thisBranch.thisObject = new Panel();
                ((Container)thisBranch.thisObject).add(((JDPSearchLayout)search).thisBranch.compPosition, (Component)((JDPSearchLayout)search).thisBranch.thisObject);
                ((JDPSearchLayout)search).loadLayoutComponent();

                // set the properties of the new branch
                targetLayoutMgr.setProperties(((JDPSearchLayout)search).thisBranch);

                // whereBranch is whatever the tree reports as last added once the search layout
                // and its properties are in place; the event wiring below attaches to it.
                whereBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
            }

            if (hasList) {
                // build the list layout
                targetLayoutMgr.setButton("Blank");
                // The list step mirrors the search step with the RL1 suffix in the Center
                // position, so the search sits above the results in the same container.
                targetLayoutMgr.layoutTree.addBranch(panelBranch, thisBranch.name + "RL1", 26);
                ((JDPListLayout)list).thisBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
                ((JDPListLayout)list).thisBranch.compType = "JDPSearchResults";
                ((JDPListLayout)list).thisBranch.compPosition = "Center";
                ((JDPListLayout)list).thisBranch.thisObject = new Panel();
                ((Container)thisBranch.thisObject).add(((JDPListLayout)list).thisBranch.compPosition, (Component)((JDPListLayout)list).thisBranch.thisObject);
                ((JDPListLayout)list).loadLayoutComponent();

                // set the properties of the new branch
                targetLayoutMgr.setProperties(((JDPListLayout)list).thisBranch);

                resultsBranch = targetLayoutMgr.layoutTree.getLastAddedBranch();
            }

            // add the chart layout
            newBranches[0] = new JDPTreeBranch();
            // The chart branch takes the CL1 suffix. The generated event code below names
            // components by these SP1, RL1 and CL1 suffixes, so the names must stay in step.
            newBranches[0].name = thisBranch.name + "CL1";
            newBranches[0].compType = "JDPChartLayout";
            newBranches[0].icon = 33;

            // The chart is initialised on the Panel of targetRoot's last branch, which is the
            // inserted Panel when a search or list exists and this branch's object otherwise. It
            // receives the same "JDPLayoutMgr:" plus componentName form that this class's
            // InitClass parses.
            JDPChartLayout chart = new JDPChartLayout();
            chart.InitClass(user, (Panel)targetRoot[targetRoot.length - 1].thisObject, "JDPLayoutMgr:" + componentName);
            targetLayoutMgr.checkDragNDrop(newBranches, targetRoot, chart);
            targetLayoutMgr.gSource.targetGenerator.setHandle(chart);

            // When a results list exists, its ACTION_EVENT is wired to a generated call that
            // passes the selected key to this component's LoadData method.
            if (resultsBranch != null) {
                // add the load data method
                resultsBranch.treeVector = new Vector();

                // In the picker's four-part key, key[0] holds the event name, key[1] the component
                // name and key[2] the method entry. The icon array and the expanded flags supply
                // one value per level, and the last level starts collapsed.
                JDPTreePicker treePicker = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);

                int[] onlyIcon = new int[4];
                onlyIcon[0] = 4;
                onlyIcon[1] = 1;
                onlyIcon[2] = 2;
                onlyIcon[3] = 1;
                treePicker.setIcons(onlyIcon);
                treePicker.setRoot("Component Events", true);
                
                JDPTreeBranch treePickerRoot = treePicker.treeRoot;

                // Only the second level gets a drop key and a drop message; the first entries stay
                // null.
                String[] message = {null, null};
                message[1] = "Drop here to attach this component/method to this Event";
                Object[] drophandle = {null, "Methods"};

                treePicker.setDropKeys(drophandle);
                treePicker.setDragAndDrop(null);
                treePicker.setDropMessages(message);

                String[] key = {null, null, null, null};
                key[0] = "ACTION_EVENT";

                boolean[] onlyEntry = {true, true, true, false};
                treePicker.setIcons(onlyIcon);
                treePicker.setExpanded(onlyEntry);
                // The event entry is added first and the picker's root is stored in the branch's
                // treeVector. Method entries are then added under the same picker.
                treePicker.addEntry(key, onlyIcon, key[0]);

                resultsBranch.treeVector.addElement(treePickerRoot);

                // The third-level icon is switched to this component's icon for the method entry.
                onlyIcon[2] = thisBranch.icon;
                key[1] = thisBranch.name;
                key[2] = thisBranch.name + "LoadData";                
                treePicker.addEntry(key, onlyIcon, key[2]);

                JDPTreeBranch definitionBranch = treePicker.getLastAddedBranch();
                definitionBranch.text = new String[1];
                // For a branch named Chart1 the generated text reads
                // Chart1LoadData(Chart1RL1.getSelectedKey());, and loadParameters records its
                // single String parameter.
                definitionBranch.text[0] = key[2] + "(" + thisBranch.name + "RL1.getSelectedKey());";

                String[] params1 = {"String"};
                loadParameters(definitionBranch, params1);
            }

            // A search panel's ACTION_EVENT gets a refresh of the results list or, when there is
            // no list, a direct chart load.
            if (whereBranch != null) {
                // add the search event methods
                whereBranch.treeVector = new Vector();

                JDPTreePicker treePicker = new JDPTreePicker(user, targetLayoutMgr, targetLayoutMgr.dragPanel);

                int[] onlyIcon = new int[4];
                onlyIcon[0] = 4;
                onlyIcon[1] = 1;
                onlyIcon[2] = 2;
                onlyIcon[3] = 1;
                treePicker.setIcons(onlyIcon);
                treePicker.setRoot("Component Events", true);
                
                JDPTreeBranch treePickerRoot = treePicker.treeRoot;

                String[] message = {null, null};
                message[1] = "Drop here to attach this component/method to this Event";
                Object[] drophandle = {null, "Methods"};

                treePicker.setDropKeys(drophandle);
                treePicker.setDragAndDrop(null);
                treePicker.setDropMessages(message);

                String[] key = {null, null, null, null};
                key[0] = "ACTION_EVENT";

                boolean[] onlyEntry = {true, true, true, false};
                treePicker.setIcons(onlyIcon);
                treePicker.setExpanded(onlyEntry);
                treePicker.addEntry(key, onlyIcon, key[0]);

                whereBranch.treeVector.addElement(treePickerRoot);


                // Three list calls are added in this order: clear the list, pass the search's
                // from/where clause to it, then load it. For a branch named Chart1 the texts are
                // Chart1RL1.clearList();,
                // Chart1RL1.setFromWhereClause(Chart1SP1.getFromWhereClause()); and
                // Chart1RL1.loadList();.
                if (resultsBranch != null) {
                    onlyIcon[2] = resultsBranch.icon;
                    key[1] = thisBranch.name + "RL1";
                    key[2] = "clearList()";                
                    treePicker.addEntry(key, onlyIcon, key[2]);

                    JDPTreeBranch definitionBranch = treePicker.getLastAddedBranch();
                    definitionBranch.text = new String[1];
                    definitionBranch.text[0] = key[1] + "." + key[2] + ";";

                    String[] params1 = {};
                    loadParameters(definitionBranch, params1);

                    key[2] = "setFromWhereClause(String)";
                    treePicker.addEntry(key, onlyIcon, key[2]);

                    JDPTreeBranch intermediateBranch = treePicker.getLastAddedBranch();
                    intermediateBranch.text = new String[1];
                    intermediateBranch.text[0] = key[1] + ".setFromWhereClause(" + thisBranch.name + "SP1.getFromWhereClause());";
                    loadParameters(intermediateBranch, new String[]{"String"});

                    key[2] = "loadList()";                
                    treePicker.addEntry(key, onlyIcon, key[2]);

                    definitionBranch = treePicker.getLastAddedBranch();
                    definitionBranch.text = new String[1];
                    definitionBranch.text[0] = key[1] + "." + key[2] + ";";
                    loadParameters(definitionBranch, params1);
                } else if (whereBranch != null) {
                    
                    ((JDPWhereClause)(whereBranch.thisObject)).setHorizontalLayout(true);
                    
                    // The horizontal layout just set on the search component is also stored on its
                    // branch as a property triple of name, value and type.
                    whereBranch.properties = new String[3][1];
                    whereBranch.properties[0][0] = "HorizontalLayout:";
                    whereBranch.properties[1][0] = "true";
                    whereBranch.properties[2][0] = "boolean";
                    
                    // The event instead calls this component's LoadDataFromWhereClause with the
                    // search's clause, for example
                    // Chart1LoadDataFromWhereClause(Chart1SP1.getFromWhereClause());, which takes
                    // one String parameter.
                    onlyIcon[2] = 33;
                    key[1] = thisBranch.name + "CL1";
                    key[2] = "LoadDataFromWhereClause(String)";
                    treePicker.addEntry(key, onlyIcon, key[2]);

                    JDPTreeBranch definitionBranch = treePicker.getLastAddedBranch();
                    definitionBranch.text = new String[1];
                    definitionBranch.text[0] = thisBranch.name + "LoadDataFromWhereClause(" + thisBranch.name + "SP1.getFromWhereClause());";
                    loadParameters(definitionBranch, new String[]{"String"});
                }
            }

            // Restores the projectLoading value saved before the branches were added.
            targetLayoutMgr.projectLoading = projectLoading;
 
            // The component's own branch is collapsed and its properties applied, and an AWT
            // component is laid out and repainted so the new children appear.
            localBranch.expanded = false;
            targetLayoutMgr.setProperties(localBranch);
            if (localBranch.thisObject instanceof Component) {
                ((Component)localBranch.thisObject).layout();
                ((Component)localBranch.thisObject).paintAll(((Component)localBranch.thisObject).getGraphics());
            }

            // build method signatures
            targetLayoutMgr.interactionMgr.loadMethodTree(localBranch, false);

            // reset generation to this branch
            targetLayoutMgr.currentBranch = thisBranch;
            targetLayoutMgr.gSource.constructMethod(thisBranch, "Main");
            // Selecting the branch, refreshing related layouts and the redraw happen only when no
            // project load was under way, using the value restored above.
            if (!targetLayoutMgr.projectLoading) {
                targetLayoutMgr.setButton("Blank");
                targetLayoutMgr.layoutTree.select(targetLayoutMgr.layoutTree.getTreeBranchNames(localBranch));
                if (search != null || list != null) {
                    targetLayoutMgr.refreshLayout(thisBranch);
                }

                targetLayoutMgr.setButton("Layout");
                targetLayoutMgr.reDraw();
            }
        } else {
            // the wizard's Main, which the module calls, says there is nothing to chart
            targetLayoutMgr.gSource.constructMethod(thisBranch, "Main");
        }
    }
    
    /**
     * Shows the stored settings of one columns entry in the detail controls; _cvtbcolor turns the
     * stored Color values back into item names. index must lie within the arrays sized by
     * loadList.
     */
    void loadColumnItem(int index) {
        // aggregation
        aggregatefunction.select(aggregateFunction[index]);
        elementlegend.setText(elementLegend[index]);
        fieldsql.setText(fieldSql[index]);
        elementcolor.select(JDPUtils._cvtbcolor(elementColor[index]));
        elementbordercolor.select(JDPUtils._cvtbcolor(elementBorderColor[index]));
    }

    /**
     * The reverse of loadColumnItem: it writes the detail controls and the checkbox state back
     * into the arrays for the entry being edited, and does nothing while no entry is.
     */
    void updateColumnArrays() {
        if (currentColumnSelection < 0) {
            return;
        }
        fieldActive[currentColumnSelection] = columns.isSelected(currentColumnSelection);

        aggregateFunction[currentColumnSelection] = aggregatefunction.getSelectedItem();

        elementLegend[currentColumnSelection] = elementlegend.getText();

        fieldSql[currentColumnSelection] = fieldsql.getText();

        elementColor[currentColumnSelection] = user.u._cvtcolor(elementcolor.getSelectedItem());
        elementBorderColor[currentColumnSelection] = user.u._cvtcolor(elementbordercolor.getSelectedItem());
    }

    /**
     * Forwards a generated call's parameter types to the interaction manager; an empty array
     * records a call without parameters.
     */
    void loadParameters(JDPTreeBranch key, String[] message) {
        targetLayoutMgr.interactionMgr.loadParameterTree(key, message);        
    }

    /**
     * Writes every control and per-column array under "JDPSelectChartDef" plus componentName into
     * user.saveProperties and always returns true. The item names must match those in
     * restoreSelections and removeSelections.
     */
    boolean saveSelections() {
        JDPSaveProps sp = user.saveProperties;
        String cn = "JDPSelectChartDef" + componentName;

        sp.saveObject(groupBy, cn, "groupBy");
        sp.saveObject(groupBySQL, cn, "groupBySQL"); 
        sp.saveObject(multipleSeries, cn, "multipleSeries");
        sp.saveObject(multipleSeriesSQL, cn, "multipleSeriesSQL");
        sp.saveObject(chartTitle, cn, "chartTitle");
        sp.saveObject(chartTitleColor, cn, "chartTitleColor");
        sp.saveObject(chartType, cn, "chartType");
        sp.saveObject(xaxisTitle, cn, "xaxisTitle");
        sp.saveObject(xaxisTitleColor, cn, "xaxisTitleColor");
        sp.saveObject(xaxisLabelColor, cn, "xaxisLabelColor");
        sp.saveObject(yaxisLabelColor, cn, "yaxisLabelColor");
        sp.saveObject(chartFrameColor, cn, "chartFrameColor");
        sp.saveObject(maxRows, cn, "maxRows");
        sp.saveObject(pfromwhereclause, cn, "pfromwhereclause");
        
        sp.saveObject(autoscale, cn, "autoscale"); 
        sp.saveObject(autozoom, cn, "autozoom"); 
        sp.saveObject(minPlotValue, cn, "minPlotValue"); 
        sp.saveObject(maxPlotValue, cn, "maxPlotValue"); 
        sp.saveObject(gridLineSettingH, cn, "gridLineSettingH"); 
        sp.saveObject(gridLineSettingV, cn, "gridLineSettingV"); 
        sp.saveObject(gridLineSettingB, cn, "gridLineSettingB"); 
        sp.saveObject(gridLineSettingF, cn, "gridLineSettingF"); 
        sp.saveObject(gridColor, cn, "gridColor"); 

        sp.saveObject(dategroupby, cn, "dategroupby");

        sp.saveObject(dateGroupBy, cn, "dateGroupBy");
        sp.saveObject(fieldActive, cn, "fieldActive");
        sp.saveObject(aggregateFunction, cn, "aggregateFunction");
        sp.saveObject(elementLegend, cn, "elementLegend");
        sp.saveObject(fieldSql, cn, "fieldSql");
        sp.saveObject(elementColor, cn, "elementColor");
        sp.saveObject(elementBorderColor, cn, "elementBorderColor");

        return true;
    }

    /**
     * Used by Reset. Everything returns to its defaults, and then any saved values are restored
     * over them, so Reset goes back to the last saved state rather than to blank settings when a
     * save exists.
     */
    void refresh() {
        clearFields();

        // Both selections go to -1 so that no later updateArrays or updateColumnArrays writes into
        // the arrays loadList is about to replace.
        currentSelection  = -1;
        currentColumnSelection  = -1;

        retrieveColumns();

        loadList();

        restoreSelections();

        if (targetChart != null) {
            targetChart.refresh();
        }
    }

    /**
     * Scans user.gParm, where screens register a Vector whose first element is their name plus
     * componentName, and picks up the DSN, column and chart screens that share this componentName.
     */
    void retrieveColumns() {

        for (int k = 0; k < user.gParm.size(); k++) {
            if (user.gParm.elementAt(k) instanceof Vector) {
                Vector v = (Vector)user.gParm.elementAt(k);
                // compareTo returns 0 only for an exact match, so an entry with another
                // component's suffix is ignored, and a later matching entry overwrites an earlier
                // one.
                if (((String)v.elementAt(0)).compareTo("SelectDSN" + componentName) == 0) {
                    targetDSN = (JDPSelectDSN)v.elementAt(3);
                }
                if (((String)v.elementAt(0)).compareTo("SelectColumns" + componentName) == 0) {
                    target = (JDPSelectColumns)v.elementAt(1);
                }
                if (((String)v.elementAt(0)).compareTo("ChartLayout" + componentName) == 0) {
                    targetChart = (JDPChartLayout)v.elementAt(1);
                }
            }

            // A layout manager is taken only for a named component, and the last one in gParm
            // wins.
            if (user.gParm.elementAt(k) instanceof JDPLayoutMgr) {
                if (!componentName.equals("")) {
                    targetLayoutMgr = (JDPLayoutMgr)user.gParm.elementAt(k);
                }
            }
        }
    }

    /**
     * Handles the screen's AWT events. List selections move edits between controls and arrays, Tab
     * moves focus in a fixed cycle per tab, and combo box and button actions apply rules, validate
     * and save. Returning true marks an event as handled, while false lets it pass on.
     */
    public boolean handleEvent(Event ev) {
        switch (ev.id) {
            case Event.LIST_SELECT:
            case Event.LIST_DESELECT:

                // required for list box single select
                if (!(ev.target instanceof JDPList)) {
                    return false;
                }
                // The outgoing entry's edits are saved before the new index is loaded, so
                // switching entries keeps earlier changes.
                if (ev.target.equals(columns)) {
                    updateColumnArrays();
                    // ev.arg carries the index of the entry clicked, whether the click checked or
                    // unchecked it.
                    int indx = ((Integer)(ev.arg)).intValue();
                    loadColumnItem(indx);
                    currentColumnSelection = indx;
                    
                    // The checkbox state is recorded for the clicked entry itself, because
                    // updateColumnArrays above wrote only the previous one.
                    fieldActive[currentColumnSelection] = columns.isSelected(currentColumnSelection);
                }
                // groupBySQL is cleared first so it stays empty when the click deselects the
                // column.
                if (ev.target.equals(groupBy)) {
                    updateArrays();
                    groupBySQL.setText("");
                    
                    int indx = ((Integer)(ev.arg)).intValue();
                    
                    // Every other entry is deselected, so at most one group-by column is selected
                    // at a time.
                    for (int k = 0; k < groupBy.countItems(); k++) {
                        if (k != indx) {
                            groupBy.deselect(k);
                        }
                    }
                    // When the click leaves the entry selected, dategroupby shows that column's
                    // stored choice and loadItem rebuilds its SQL.
                    if (groupBy.getSelectedIndex() >= 0) {
                        dategroupby.select(dateGroupBy[indx]);
                        currentSelection = indx;
                        loadItem(indx);
                    }

                    // Selecting a grouping sets every chart column's aggregation to "Sum", except
                    // on Gantt charts, and removing the grouping blanks them all. Either way this
                    // overwrites any aggregation chosen per column earlier.
                    if (groupBy.getSelectedIndex() >= 0 && !chartType.getSelectedItem().equals("Gantt")) {
                        for (int k = 0; k < aggregateFunction.length; k++) {
                            aggregateFunction[k] = "Sum";
                        }
                    } else {
                        for (int k = 0; k < aggregateFunction.length; k++) {
                            aggregateFunction[k] = "";
                        }
                    }
                }
                // The series SQL is the selected column name, or empty when nothing is selected.
                if (ev.target.equals(multipleSeries)) {
                    multipleSeriesSQL.setText("");
                    if (multipleSeries.getSelectedIndex() >= 0) {
                        multipleSeriesSQL.setText(multipleSeries.getSelectedItem());
                    }
                }
                return true;
            case Event.KEY_PRESS:
                // Tab cycles within each tab: on the titles tab from chartTitle through the four
                // colours and back to chartTitle, on the scaling tab from autoscale through the
                // grid settings and back to autoscale, and from chartType to pfromwhereclause.
                if (ev.key == Event.TAB) {
                    if (ev.target.equals(chartTitle)) {
                        user.u.cursor(chartTitleColor);
                    } else if (ev.target.equals(chartTitleColor)) {
                        user.u.cursor(xaxisTitle);
                    } else if (ev.target.equals(xaxisTitle)) {
                        user.u.cursor(xaxisTitleColor);
                    } else if (ev.target.equals(xaxisTitleColor)) {
                        user.u.cursor(xaxisLabelColor);
                    } else if (ev.target.equals(xaxisLabelColor)) {
                        user.u.cursor(yaxisLabelColor);
                    } else if (ev.target.equals(yaxisLabelColor)) {
                        user.u.cursor(chartFrameColor);
                    } else if (ev.target.equals(chartFrameColor)) {
                        user.u.cursor(chartTitle);
                    } else if (ev.target.equals(autoscale)) {
                        user.u.cursor(autozoom);
                    } else if (ev.target.equals(autozoom)) {
                        user.u.cursor(minPlotValue);
                    } else if (ev.target.equals(minPlotValue)) {
                        user.u.cursor(maxPlotValue);
                    } else if (ev.target.equals(maxPlotValue)) {
                        user.u.cursor(gridLineSettingH);
                    } else if (ev.target.equals(gridLineSettingH)) {
                        user.u.cursor(gridLineSettingV);
                    } else if (ev.target.equals(gridLineSettingV)) {
                        user.u.cursor(gridLineSettingB);
                    } else if (ev.target.equals(gridLineSettingB)) {
                        user.u.cursor(gridLineSettingF);
                    } else if (ev.target.equals(gridLineSettingF)) {
                        user.u.cursor(gridColor);
                    } else if (ev.target.equals(gridColor)) {
                        user.u.cursor(autoscale);
                    } else if (ev.target.equals(chartType)) {
                        user.u.cursor(pfromwhereclause);
                    }
                    // maxRows is on the form only for the standalone screen, so only then does Tab
                    // go from pfromwhereclause to maxRows and on to chartType; otherwise
                    // pfromwhereclause leads straight back to chartType.
                    if (componentName.equals("")) {
                        if (ev.target.equals(pfromwhereclause)) {
                            user.u.cursor(maxRows);
                        } else if (ev.target.equals(maxRows)) {
                            user.u.cursor(chartType);
                        }
                    } else {
                        if (ev.target.equals(pfromwhereclause)) {
                            user.u.cursor(chartType);
                        }
                    }
                } else {
                    // Other keys are left to normal processing.
                    return false;
                }
                return true;
            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
                // The event is forwarded to the popup and false is returned so it is still
                // processed further.
                popuppanel.postEvent(ev);
                return false;
            case Event.ACTION_EVENT:
                // Any text field action checks all three numeric fields at once and reports
                // through user.mainmsg. Nothing is blocked here; Accept repeats the checks before
                // saving.
                if (ev.target instanceof TextField) {
                    user.u.isnumeric(maxRows, user.mainmsg);
                    user.u.isfloat(minPlotValue, user.mainmsg);
                    user.u.isfloat(maxPlotValue, user.mainmsg);
                } else if (ev.target instanceof JDPComboBox) {
                    // perform validations
                    if (autoscale.getSelectedItem().equals("Yes")) {
                        minPlotValue.setEditable(false);
                        maxPlotValue.setEditable(false);
                    } else {
                        minPlotValue.setEditable(true);
                        maxPlotValue.setEditable(true);
                    }
                    // autozoom is applied after autoscale, so it wins for the minimum. With
                    // autoscale "No" and autozoom "Yes", maxPlotValue stays editable while
                    // minPlotValue becomes read-only and is reset to "0".
                    if (autozoom.getSelectedItem().equals("Yes")) {
                        minPlotValue.setEditable(false);
                        minPlotValue.setText("0");
                    }
                    // A new date grouping rebuilds the SQL only while a group-by column is
                    // selected. dateGroupBy itself is updated later, by updateArrays.
                    if (ev.target.equals(dategroupby)) {
                        if (groupBy.getSelectedIndex() >= 0) {
                            loadItem(groupBy.getSelectedIndex());
                        } 
                    }
                    if (ev.target.equals(aggregatefunction)) {
                        // With neither a grouping nor a series, the choice is left as it is; break
                        // ends the switch, and the method still returns true.
                        if (groupBy.getSelectedIndex() < 0 && multipleSeries.getSelectedIndex() < 0) {
                            break;
                        }
                        // With a grouping or a series, an empty aggregate is not kept and becomes
                        // "Sum".
                        if (aggregatefunction.getSelectedItem().equals("")) {
                            aggregatefunction.select("Sum");
                        }
                    }
                    // The Pie rules match those in restoreSelections. loadList then rebuilds the
                    // lists because the chart type decides whether numeric or date columns are
                    // chart data, so per-column edits return to their defaults.
                    if (ev.target.equals(chartType)) {
                        if (chartType.getSelectedItem().equals("Pie")) {
                            xaxisLabelColor.disable();
                            yaxisLabelColor.disable();
                            chartFrameColor.disable();
                            autoscale.disable();
                            autozoom.disable();
                            minPlotValue.disable();
                            maxPlotValue.disable();
                            gridLineSettingH.disable();
                            gridLineSettingV.disable();
                            gridLineSettingB.disable();
                            gridLineSettingF.disable();
                            gridColor.disable();
                            elementlegend.disable();
                            elementcolor.disable();
                            elementbordercolor.disable();
                            for (int k = 0; k < multipleSeries.countItems();k++) {
                                multipleSeries.deselect(k);
                            }
                            multipleSeries.disable();
                            multipleSeriesSQL.disable();
                        } else {
                            xaxisLabelColor.enable();
                            yaxisLabelColor.enable();
                            chartFrameColor.enable();
                            autoscale.enable();
                            autozoom.enable();
                            minPlotValue.enable();
                            maxPlotValue.enable();
                            gridLineSettingH.enable();
                            gridLineSettingV.enable();
                            gridLineSettingB.enable();
                            gridLineSettingF.enable();
                            gridColor.enable();
                            elementlegend.enable();
                            elementcolor.enable();
                            elementbordercolor.enable();
                            multipleSeries.enable();
                            multipleSeriesSQL.enable();
                        }                    
                        loadList();
                    }
                } else if (ev.target instanceof Button) {
                    // The button's label arrives in ev.arg and is compared after trimming.
                    String s = (String)ev.arg;
                    if (s.trim().compareTo("Accept") == 0) {
                        // Saving happens only if all three checks pass. && stops at the first
                        // failure, so only that field is reported.
                        if (user.u.isnumeric(maxRows, user.mainmsg) &&
                            user.u.isfloat(minPlotValue, user.mainmsg) &&
                            user.u.isfloat(maxPlotValue, user.mainmsg)) {
                            user.mainmsg.setStatusMsg("Saving selections...", 0);
                            // Both update calls flush the entries being edited into the arrays
                            // before they are saved. retrieveColumns then refreshes the companion
                            // references that loadLayoutComponent uses.
                            updateArrays();
                            updateColumnArrays();
                            saveSelections();
                            retrieveColumns();
                            loadLayoutComponent();
                            // Only the standalone screen moves on to the next tab of the menu
                            // panel.
                            if (componentName.equals("")) {
                                user.jdpMenuPanel.loadNextTab();
                            }
                            user.mainmsg.setStatusMsg("Selections accepted.", 5);
                        }
                        return true;
                    }

                    if (s.trim().compareTo("Reset") == 0) {
                        // refresh reloads the defaults and then the last saved selections.
                        refresh();

                        return true;
                    }
                }
                break;
            case Event.WINDOW_EXPOSE:
                // When the tab panel is exposed, the companion references are looked up again so
                // that screens registered after this one are found.
                if (ev.target instanceof JDPTabSelectTopPanel) {
                    retrieveColumns();

                    return true;
                }
                return false;

            default:
                return false;
        }
        return true;
    }

    /**
     * Deletes every entry that saveSelections writes, under the same key and names, and always
     * returns true.
     */
    boolean removeSelections() {
        JDPSaveProps sp = user.saveProperties;
        String cn = "JDPSelectChartDef" + componentName;

        sp.removeObject(groupBy, cn, "groupBy");
        sp.removeObject(groupBySQL, cn, "groupBySQL"); 
        sp.removeObject(multipleSeries, cn, "multipleSeries");
        sp.removeObject(multipleSeriesSQL, cn, "multipleSeriesSQL");
        sp.removeObject(chartTitle, cn, "chartTitle");
        sp.removeObject(chartTitleColor, cn, "chartTitleColor");
        sp.removeObject(chartType, cn, "chartType");
        sp.removeObject(xaxisTitle, cn, "xaxisTitle");
        sp.removeObject(xaxisTitleColor, cn, "xaxisTitleColor");
        sp.removeObject(xaxisLabelColor, cn, "xaxisLabelColor");
        sp.removeObject(yaxisLabelColor, cn, "yaxisLabelColor");
        sp.removeObject(chartFrameColor, cn, "chartFrameColor");
        sp.removeObject(maxRows, cn, "maxRows");
        sp.removeObject(pfromwhereclause, cn, "pfromwhereclause");

        sp.removeObject(autoscale, cn, "autoscale"); 
        sp.removeObject(autozoom, cn, "autozoom"); 
        sp.removeObject(minPlotValue, cn, "minPlotValue"); 
        sp.removeObject(maxPlotValue, cn, "maxPlotValue"); 
        sp.removeObject(gridLineSettingH, cn, "gridLineSettingH"); 
        sp.removeObject(gridLineSettingV, cn, "gridLineSettingV"); 
        sp.removeObject(gridLineSettingB, cn, "gridLineSettingB"); 
        sp.removeObject(gridLineSettingF, cn, "gridLineSettingF"); 
        sp.removeObject(gridColor, cn, "gridColor"); 

        sp.removeObject(dategroupby, cn, "dategroupby");

        sp.removeObject(dateGroupBy, cn, "dateGroupBy");
        sp.removeObject(fieldActive, cn, "fieldActive");
        sp.removeObject(aggregateFunction, cn, "aggregateFunction");
        sp.removeObject(elementLegend, cn, "elementLegend");
        sp.removeObject(fieldSql, cn, "fieldSql");
        sp.removeObject(elementColor, cn, "elementColor");
        sp.removeObject(elementBorderColor, cn, "elementBorderColor");

        return true;
    }

    /**
     * Builds the select expression for the chosen group-by column. Without a date setting it is
     * the plain column name. For a date column it is wrapped in the conversion of the first
     * database type found in targetDSN.dsnType and then cut down to month or year.
     */
    void loadItem(int indx) {
        groupBySQL.setText(groupBy.getSelectedItem());

        // disable the date group by options if its not a date
        if (dateGroupBy[indx].equals("")) {
            dategroupby.disable();
            return;
        } else {
            dategroupby.enable();
        }

        // indexes maps the groupBy position back to the source column so its datatype can be
        // checked.
        int type = target.columnDatatype[indexes[indx]];
        
        String temp = groupBy.getSelectedItem();

        if (JDPUtils.isOdbcDate(type)) {
            // The branches are tried in order and dsnType is matched by substring, so the first
            // type name it contains decides the syntax.
            if (targetDSN.dsnType.indexOf(JDPJagg.MSSQLSERVER) >= 0) {
                // CONVERT style 11 gives yy/mm/dd text, whose first 5 characters are yy/mm and
                // first 2 the year. For a column OrderDate with Month the result is
                // SUBSTRING(CONVERT(char,OrderDate,11),1,5), while Day keeps the whole converted
                // date.
                temp = "CONVERT(char," + temp + ",11)";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTRING(" + temp + ",1,5)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTRING(" + temp + ",1,2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.SYBASE) >= 0 || targetDSN.dsnType.indexOf(JDPJagg.SYBASE10) >= 0) {
                temp = "CONVERT(char," + temp + ",11)";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTRING(" + temp + ",1,5)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTRING(" + temp + ",1,2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.ANYWHERE) >= 0) {
                temp = "CONVERT(char," + temp + ",11)";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTRING(" + temp + ",1,5)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTRING(" + temp + ",1,2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.SOLIDSERVER) >= 0) {
                // Here the converted text is cut differently: Month takes 2 characters from
                // position 6, and Year takes the first 4.
                temp = "CONVERT_CHAR(" + temp + ")";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTRING(" + temp + ",6,2)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTRING(" + temp + ",1,4)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.ORACLE) >= 0 || targetDSN.dsnType.indexOf(JDPJagg.POLITE) >= 0) {
                // to_char with 'yy/mm/dd' gives the same layout as style 11, so the same cuts
                // yield yy/mm for Month and yy for Year.
                temp = "to_char(" + temp + ", 'yy/mm/dd')";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTR(" + temp + ",1,5)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTR(" + temp + ",1,2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.ACCESS) >= 0) {
                // format with the same pattern, cut with LEFT to the same 5 and 2 characters.
                temp = "format(" + temp + ", 'yy/mm/dd')";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "LEFT(" + temp + ",5)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "LEFT(" + temp + ",2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.DB2) >= 0) {
                // No conversion is applied for Day, so the plain column name is kept. Month and
                // Year use MONTH and YEAR turned into text by CHAR.
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "CHAR(MONTH(" + temp + "))";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "CHAR(YEAR(" + temp + "))";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.VFOXPRO) >= 0) {
                // Month and Year are cut from the DTOC text at positions 1 and 7, and Day again
                // keeps the plain column.
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTR(DTOC(" + temp + "),1,2)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTR(DTOC(" + temp + "),7,2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.FOXPRO) >= 0) {
                // The same cuts as the branch above, taken from STR text instead.
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTR(STR(" + temp + "),1,2)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTR(STR(" + temp + "),7,2)";
                }
            } else if (targetDSN.dsnType.indexOf(JDPJagg.CLOUDSCAPE) >= 0) {
                // The date is cast to 14 characters, and the Month and Year expressions are built
                // from that cast.
                temp = "cast(" + temp + " as char(14))";
                if (dategroupby.getSelectedItem().equals("Month")) {
                    temp = "SUBSTR(" + temp + ",6,10)+SUBSTR(" + temp + ",11,13)";
                }
                if (dategroupby.getSelectedItem().equals("Year")) {
                    temp = "SUBSTR(" + temp + ",6,10)";
                }
            }
        }

        // Any other database type, or a non-date column, leaves temp as the plain column name.
        groupBySQL.setText(temp);
    }

    /**
     * Builds the whole screen and then registers it in user.gParm. It must run before any other
     * method, since it creates every control the others use.
     */
    public void InitClass(JDPUser u, Panel p, String cname) {
        user = u;

        moduleName = "SelectChartDef";

        // componentName is the text after the 13-character prefix: "JDPLayoutMgr:Chart1" gives
        // "Chart1".
        if (cname.startsWith("JDPLayoutMgr:")) {
            componentName = cname.substring(13);
        }
       
        this.setLayout(new BorderLayout());
        this.setFont(user.plainFont);
        
        // The popup panel lives on the parent panel p rather than on this screen.
        popuppanel = new JDPPopupMessage(user, p);
        p.add(popuppanel);

        JDPScrollPanel pp, basicForm, scalingForm, titlesForm, elementForm;

        // construct and add the main panel for the assorted questions
        Panel mainPanel = new Panel();
        mainPanel.setLayout(new BorderLayout());

        Panel panelA = new Panel();
        panelA.setLayout(new BorderLayout());
        
        Panel myPanelC = new Panel();
        myPanelC.setLayout(new BorderLayout());
        Panel myPanelC1 = new Panel();
        myPanelC1.setLayout(new GridLayout(4, 1));

        Panel panelC = new Panel();
        panelC.setLayout(new BorderLayout());

        // create the scrolling panels
        basicForm = new JDPScrollPanel();
        // set up the panels
        Panel mySubPanelC = new Panel();
        mySubPanelC.setLayout(new BorderLayout());

        titlesForm = new JDPScrollPanel();
        Panel mySubPanelC21 = new Panel();
        mySubPanelC21.setLayout(new BorderLayout());

        scalingForm = new JDPScrollPanel();
        Panel mySubPanelC22 = new Panel();
        mySubPanelC22.setLayout(new BorderLayout());

        elementForm = new JDPScrollPanel();
        Panel mySubPanelC23 = new Panel();
        mySubPanelC23.setLayout(new BorderLayout());

        Panel panelAA = new Panel();
        panelAA.setLayout(new BorderLayout());
        Panel panelD = new Panel();
        panelD.setLayout(new BorderLayout());
        Panel panelDD = new Panel();
        panelDD.setLayout(new BorderLayout());
        Panel mySubPanelCE = new Panel();
        mySubPanelCE.setLayout(new BorderLayout());
        Panel myPanelE = new Panel();
        myPanelE.setLayout(new BorderLayout());
        pp = new JDPScrollPanel();

        // construct and add the components
        chartType = new JDPComboBox(user, "", 10);
        chartType.setEditable(false);
        // Item order matters: clearFields selects index 0, "Column", and the code compares the
        // "Pie" and "Gantt" texts by name.
        chartType.addItem("Column");
        chartType.addItem("Bar");
        chartType.addItem("Line");
        chartType.addItem("Area");
        chartType.addItem("Pie");
        chartType.addItem("Gantt");
        
        chartTitle = new TextField("", 30);
        xaxisTitle = new TextField("", 30);
        
        chartTitleColor = new JDPComboBox(user, "", 10);
        chartTitleColor.setEditable(false);
        // Index 0, "Black", is the value clearFields restores for this and the other colour lists
        // built the same way.
        chartTitleColor.addItem("Black");
        chartTitleColor.addItem("Gray");
        chartTitleColor.addItem("Blue");
        chartTitleColor.addItem("Cyan");
        chartTitleColor.addItem("DarkGray");
        chartTitleColor.addItem("Green");
        chartTitleColor.addItem("LightGray");
        chartTitleColor.addItem("Magenta");
        chartTitleColor.addItem("Orange");
        chartTitleColor.addItem("Pink");
        chartTitleColor.addItem("Red");
        chartTitleColor.addItem("White");
        chartTitleColor.addItem("Yellow");
        
        xaxisTitleColor = new JDPComboBox(user, "", 10);
        xaxisTitleColor.setEditable(false);
        xaxisTitleColor.addItem("Black");
        xaxisTitleColor.addItem("Gray");
        xaxisTitleColor.addItem("Blue");
        xaxisTitleColor.addItem("Cyan");
        xaxisTitleColor.addItem("DarkGray");
        xaxisTitleColor.addItem("Green");
        xaxisTitleColor.addItem("LightGray");
        xaxisTitleColor.addItem("Magenta");
        xaxisTitleColor.addItem("Orange");
        xaxisTitleColor.addItem("Pink");
        xaxisTitleColor.addItem("Red");
        xaxisTitleColor.addItem("White");
        xaxisTitleColor.addItem("Yellow");

        xaxisLabelColor = new JDPComboBox(user, "", 10);
        xaxisLabelColor.setEditable(false);
        xaxisLabelColor.addItem("Black");
        xaxisLabelColor.addItem("Gray");
        xaxisLabelColor.addItem("Blue");
        xaxisLabelColor.addItem("Cyan");
        xaxisLabelColor.addItem("DarkGray");
        xaxisLabelColor.addItem("Green");
        xaxisLabelColor.addItem("LightGray");
        xaxisLabelColor.addItem("Magenta");
        xaxisLabelColor.addItem("Orange");
        xaxisLabelColor.addItem("Pink");
        xaxisLabelColor.addItem("Red");
        xaxisLabelColor.addItem("White");
        xaxisLabelColor.addItem("Yellow");
        
        yaxisLabelColor = new JDPComboBox(user, "", 10);
        yaxisLabelColor.setEditable(false);
        yaxisLabelColor.addItem("Black");
        yaxisLabelColor.addItem("Gray");
        yaxisLabelColor.addItem("Blue");
        yaxisLabelColor.addItem("Cyan");
        yaxisLabelColor.addItem("DarkGray");
        yaxisLabelColor.addItem("Green");
        yaxisLabelColor.addItem("LightGray");
        yaxisLabelColor.addItem("Magenta");
        yaxisLabelColor.addItem("Orange");
        yaxisLabelColor.addItem("Pink");
        yaxisLabelColor.addItem("Red");
        yaxisLabelColor.addItem("White");
        yaxisLabelColor.addItem("Yellow");
        
        chartFrameColor = new JDPComboBox(user, "", 10);
        chartFrameColor.setEditable(false);
        chartFrameColor.addItem("Black");
        chartFrameColor.addItem("Gray");
        chartFrameColor.addItem("Blue");
        chartFrameColor.addItem("Cyan");
        chartFrameColor.addItem("DarkGray");
        chartFrameColor.addItem("Green");
        chartFrameColor.addItem("LightGray");
        chartFrameColor.addItem("Magenta");
        chartFrameColor.addItem("Orange");
        chartFrameColor.addItem("Pink");
        chartFrameColor.addItem("Red");
        chartFrameColor.addItem("White");
        chartFrameColor.addItem("Yellow");
        
        pfromwhereclause = new TextField("(1=1)", 30);

        maxRows = new TextField("1000", 10);

        basicForm.add("Left", new JDPWrapLabel(user, "Chart Type:"));
        basicForm.add("Right", chartType);
        basicForm.add("Left", new JDPWrapLabel(user, "Special Where Clause:"));
        basicForm.add("Right", pfromwhereclause);
        // maxRows is placed on the form only for the standalone screen, and the Tab order in
        // handleEvent follows the same condition.
        if (componentName.equals("")) {
            basicForm.add("Left", new JDPWrapLabel(user, "Maximum rows to report on:"));
            basicForm.add("Right", maxRows);
        }

        mySubPanelC.add("Center", new JDPChiselFramePanel(user, "Define basic chart settings:", basicForm, "North"));
        
        titlesForm.add("Left", new JDPWrapLabel(user, "Chart Title:"));
        titlesForm.add("Right", chartTitle);

        titlesForm.add("Left", new JDPWrapLabel(user, "Chart Title Color:"));
        titlesForm.add("Right", chartTitleColor);

        titlesForm.add("Left", new JDPWrapLabel(user, "X Axis Title:"));
        titlesForm.add("Right", xaxisTitle);

        titlesForm.add("Left", new JDPWrapLabel(user, "X Axis Title Color:"));
        titlesForm.add("Right", xaxisTitleColor);

        titlesForm.add("Left", new JDPWrapLabel(user, "X Axis Label Color:"));
        titlesForm.add("Right", xaxisLabelColor);

        titlesForm.add("Left", new JDPWrapLabel(user, "Y Axis Label Color:"));
        titlesForm.add("Right", yaxisLabelColor);

        titlesForm.add("Left", new JDPWrapLabel(user, "Chart frame Color:"));
        titlesForm.add("Right", chartFrameColor);

        mySubPanelC21.add("Center", new JDPChiselFramePanel(user, "Define chart titles:", titlesForm, "North"));
        
        autoscale = new JDPComboBox(user, "", 5);
        autoscale.setEditable(false);
        // "Yes" comes first, so the default locks the plot limits, which is why both limit fields
        // start read-only below.
        autoscale.addItem("Yes");
        autoscale.addItem("No");

        autozoom = new JDPComboBox(user, "", 5);
        autozoom.setEditable(false);
        // "No" comes first, so zoom is off by default.
        autozoom.addItem("No");
        autozoom.addItem("Yes");

        minPlotValue = new TextField("0", 5);
        maxPlotValue = new TextField("100", 5);
        minPlotValue.setEditable(false);
        maxPlotValue.setEditable(false);
    
        gridLineSettingH = new JDPComboBox(user, "", 5);
        gridLineSettingH.setEditable(false);
        gridLineSettingH.addItem("Yes");
        gridLineSettingH.addItem("No");
        
        gridLineSettingV = new JDPComboBox(user, "", 5);
        gridLineSettingV.setEditable(false);
        gridLineSettingV.addItem("Yes");
        gridLineSettingV.addItem("No");
        
        gridLineSettingB = new JDPComboBox(user, "", 5);
        gridLineSettingB.setEditable(false);
        gridLineSettingB.addItem("Yes");
        gridLineSettingB.addItem("No");
        
        gridLineSettingF = new JDPComboBox(user, "", 5);
        gridLineSettingF.setEditable(false);
        gridLineSettingF.addItem("Yes");
        gridLineSettingF.addItem("No");
        
        gridColor = new JDPComboBox(user, "", 10);
        gridColor.setEditable(false);
        // Unlike the other colour lists, "Gray" comes first here and is therefore the default grid
        // colour.
        gridColor.addItem("Gray");
        gridColor.addItem("LightGray");
        gridColor.addItem("Black");
        gridColor.addItem("Blue");
        gridColor.addItem("Cyan");
        gridColor.addItem("DarkGray");
        gridColor.addItem("Green");
        gridColor.addItem("Magenta");
        gridColor.addItem("Orange");
        gridColor.addItem("Pink");
        gridColor.addItem("Red");
        gridColor.addItem("White");
        gridColor.addItem("Yellow");
        
        scalingForm.add("Left", new JDPWrapLabel(user, "Auto calc min and max values:"));
        scalingForm.add("Right", autoscale);

        scalingForm.add("Left", new JDPWrapLabel(user, "Adjust min y value to zoom in:"));
        scalingForm.add("Right", autozoom);
        
        scalingForm.add("Left", new JDPWrapLabel(user, "Minimum y value:"));
        scalingForm.add("Right", minPlotValue);

        scalingForm.add("Left", new JDPWrapLabel(user, "Maximum y value:"));
        scalingForm.add("Right", maxPlotValue);

        scalingForm.add("Left", new JDPWrapLabel(user, "Grid setting: Horizontal:"));
        Panel mypanelgrid = new Panel();
        mypanelgrid.setLayout(new JDPLineLayout(1));
        mypanelgrid.add("Left", gridLineSettingH);
        mypanelgrid.add("Left", new JDPWrapLabel(user, "Vertical:"));
        mypanelgrid.add("Left", gridLineSettingV);
        scalingForm.add("Right", mypanelgrid);
        scalingForm.add("Left", new JDPWrapLabel(user, "Grid setting: Background:"));
        mypanelgrid = new Panel();
        mypanelgrid.setLayout(new JDPLineLayout(1));
        mypanelgrid.add("Left", gridLineSettingB);
        mypanelgrid.add("Left", new JDPWrapLabel(user, "Foreground:"));
        mypanelgrid.add("Left", gridLineSettingF);
        scalingForm.add("Right", mypanelgrid);

        scalingForm.add("Left", new JDPWrapLabel(user, "Background grid color:"));
        scalingForm.add("Right", gridColor);
        
        mySubPanelC22.add("Center", new JDPChiselFramePanel(user, "Define chart scaling:", scalingForm, "North"));

        // date group by
        dategroupby = new JDPComboBox(user, "", 7);
        dategroupby.setEditable(false);
        // The empty first item means no date grouping, and the control stays disabled until
        // loadItem meets a date column.
        dategroupby.addItem("");
        dategroupby.addItem("Day");
        dategroupby.addItem("Month");
        dategroupby.addItem("Year");
        
        dategroupby.disable();
           
        pp.add("Left", new JDPWrapLabel(user, "For this column:"));
        pp.add("Right", new Panel());
        pp.add("Left", new JDPWrapLabel(user, "Group by:    "));
        pp.add("Right", dategroupby);
        
        groupBySQL = new TextField("", 25);
        pp.add("Left", new JDPWrapLabel(user, "SQL Select:"));
        pp.add("Right", groupBySQL);

        groupBy = new JDPList(user);
        groupBy.setMinWidth(160);
        
        panelAA.add("West", groupBy);

        Panel groupByPanel = new Panel();
        groupByPanel.setLayout(new BorderLayout());
        
        groupByPanel.add("Center", pp);

        panelAA.add("Center", groupByPanel);

        mySubPanelC23.add("Center", new JDPChiselFramePanel(user, "Choose the column by which to group your data (optional):", panelAA, "North"));

        multipleSeries = new JDPList(user);
        multipleSeries.setMinWidth(160);
        myPanelC.add("Center", multipleSeries);

        multipleSeriesSQL = new TextField("", 30);

        pp = new JDPScrollPanel();
        pp.add("Left", new JDPWrapLabel(user, "SQL Select:"));
        pp.add("Right", multipleSeriesSQL);
        
        myPanelE.add("West", myPanelC);

        Panel myPanelC3 = new Panel();
        myPanelC3.setLayout(new BorderLayout());
          
        myPanelC3.add("Center", pp);
        
        myPanelE.add("Center", myPanelC3);

        panelD.add("Center", new JDPChiselFramePanel(user, "Choose the column that defines values for multiple series (optional):", myPanelE, "North"));

        // The six tab names pair by position with the six panels below, so both arrays must change
        // together.
        String[] myTabName = {"Type", "Titles", "Scaling", "Data grouping", "Multiple series", "Chart detail"};
        Panel[] myPanel = new Panel[6];
        myPanel[0] = mySubPanelC;
        myPanel[1] = mySubPanelC21;
        myPanel[2] = mySubPanelC22;
        myPanel[3] = mySubPanelC23;
        myPanel[4] = panelD;
        myPanel[5] = mySubPanelCE;
        
        JDPTabSelectPanel mySubTabPanel = new JDPTabSelectPanel(user, myTabName, myPanel, "North"); 

        mainPanel.add("Center", mySubTabPanel);

        columns = new JDPList(user);
        columns.setMinWidth(160);
        // Checkboxes with multiple selection let each chart column be switched on and off
        // independently; handleEvent reads the checkbox state into fieldActive.
        columns.setSelectionsCheckboxes(true);
        columns.allowMultipleSelections(true);
        
        aggregatefunction = new JDPComboBox(user, "", 10);
        aggregatefunction.setEditable(false);
        // The empty item means no aggregation. loadList sets it, and choosing a grouping later
        // replaces it with "Sum".
        aggregatefunction.addItem("");
        aggregatefunction.addItem("Sum");
        aggregatefunction.addItem("Average");
        
        elementlegend = new TextField("", 20);
        
        fieldsql = new TextField("", 20);
        
        elementcolor = new JDPComboBox(user, "", 10);
        elementcolor.setEditable(false);
        // loadList reads items 0 to 11 of this list with k % 12, so it must keep at least twelve
        // entries.
        elementcolor.addItem("Blue");
        elementcolor.addItem("Cyan");
        elementcolor.addItem("Green");
        elementcolor.addItem("Magenta");
        elementcolor.addItem("Orange");
        elementcolor.addItem("Red");
        elementcolor.addItem("White");
        elementcolor.addItem("Yellow");
        elementcolor.addItem("Pink");
        elementcolor.addItem("Black");
        elementcolor.addItem("DarkGray");
        elementcolor.addItem("Gray");
        
        elementbordercolor = new JDPComboBox(user, "", 10);
        elementbordercolor.setEditable(false);
        // "Black" comes first, matching the Color.black border that loadList gives each chart
        // column.
        elementbordercolor.addItem("Black");
        elementbordercolor.addItem("Gray");
        elementbordercolor.addItem("Blue");
        elementbordercolor.addItem("Cyan");
        elementbordercolor.addItem("DarkGray");
        elementbordercolor.addItem("Green");
        elementbordercolor.addItem("LightGray");
        elementbordercolor.addItem("Magenta");
        elementbordercolor.addItem("Orange");
        elementbordercolor.addItem("Pink");
        elementbordercolor.addItem("Red");
        elementbordercolor.addItem("White");
        elementbordercolor.addItem("Yellow");

        elementForm.add("Left", new JDPWrapLabel(user, "Aggregate Function:"));
        elementForm.add("Right", aggregatefunction);

        elementForm.add("Left", new JDPWrapLabel(user, "Legend Text:"));
        elementForm.add("Right", elementlegend);

        elementForm.add("Left", new JDPWrapLabel(user, "Element Color:"));
        elementForm.add("Right", elementcolor);

        elementForm.add("Left", new JDPWrapLabel(user, "Element Border Color:"));
        elementForm.add("Right", elementbordercolor);        
        
        elementForm.add("Left", new JDPWrapLabel(user, "SQL Select:"));
        elementForm.add("Right", fieldsql);        

        panelDD.add("West", columns);
        panelDD.add("Center", elementForm);

        mySubPanelCE.add("Center", new JDPChiselFramePanel(user, "Select the columns that contain the chart data:", panelDD, "North"));

        // These labels are the texts handleEvent compares against once trimmed.
        String[] buttonText = {"Accept", "Reset"};
        int[] ids = {5, 6};
        JDPButtons controlPanel = new JDPButtons(user, buttonText, ids, JDPButtons.HORIZONTAL);
        
        mainPanel.add("South", controlPanel);

        popuppanel.addComponent(controlPanel.button[0], "Accept Selections", "Accept selections and proceed to next screen");
        popuppanel.addComponent(controlPanel.button[1], "Reset Selections", "Reset selections back to default settings");

        this.add("Center", new JDPChiselFramePanel(user, "Chart definition:", mainPanel, "North"));

        // Registration comes last, once every control exists, under moduleName plus componentName;
        // with an empty componentName the key is just "SelectChartDef".
        gParmObject = new Vector();
        gParmObject.addElement(moduleName + componentName);
        gParmObject.addElement(this);
        user.gParm.addElement(gParmObject);

        // Repaints the parent so the new screen shows immediately.
        p.paintAll(p.getGraphics());
    }
}
