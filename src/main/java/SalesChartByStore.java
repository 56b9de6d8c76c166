import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Panel;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class SalesChartByStore extends JDPClassLayout {

    JDPUser user;
    JDPJagg jaggSQL;
    JDPPopupMessage popuppanel;
    JDPMaskEdit JDPMaskEditMain;
    String moduleParameter;

    Panel Main;
    JDPChiselFramePanel ChiselPanel1;
    Panel Chart1;
    Panel Panel1;
    JDPWhereClause Chart1SP1;
    JDPChart Chart1CL1;


    // Initialize this object
    public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter) {

        this.user = user;
        this.moduleParameter = moduleParameter;
        this.targetPanel = targetPanel;
        jaggSQL = new JDPJagg(user.jaggPath);

        // Initialize common class elements of this object
        setLayout(new BorderLayout());
        popuppanel = new JDPPopupMessage(user, this);
        add(popuppanel);
        JDPMaskEditMain = new JDPMaskEdit();
        
        // Construct/Instantiate the objects in this panel
        Main = new Panel();
        ChiselPanel1 = new JDPChiselFramePanel(user, "Sales Chart by Store");
        Chart1 = new Panel();
        Panel1 = new Panel();

        // Adjust the properties of this object and its components
        Main.setLayout(new BorderLayout());
        add("Center",Main);
        Main.add("Center",ChiselPanel1);
        ChiselPanel1.add("Center",Chart1);
        Chart1.setLayout(new BorderLayout());
        Chart1Main();
        Chart1.add("Center",Panel1);
        Panel1.setLayout(new BorderLayout());
        Panel1.add("North",Chart1SP1);
        Panel1.add("Center",Chart1CL1);
        Chart1SP1.setHorizontalLayout(true);


        // GUI component initialization
        InitComponents();

        // Add this object to global panel array
        user.gParm.addElement(this);

    }   // End: public void InitClass(JDPUser user, Panel targetPanel, String moduleParameter)


    // Processes GUI events for this object
    public boolean handleEvent(Event e) {

        switch (e.id) {

            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:
                popuppanel.postEvent(e);
                return false;

            case Event.ACTION_EVENT:
                if (e.target.equals(Chart1SP1)) {
                    // Call the user defined event to acknowledge that the where clause has been changed
                    Chart1LoadDataFromWhereClause(Chart1SP1.getFromWhereClause());
                    return true;
                }
                return false;

            default:
                break;

        }  // End: switch (e.id) {

        return false;

    }   // End: public boolean handleEvent(Event e)


    // Initialize all GUI components
    public void InitComponents() {

        jaggSQL.setKeepConnectionOpen(false);

    }   // End: public void InitComponents()


    // Main JDPChart initialization method for: Chart1
    public void Chart1Main() {

        Chart1SetChartParms();
        Chart1LoadData(null);
        Chart1WhereClauseMain();
        Chart1SearchResultsMain();

    }   // End: public void Chart1Main()


    // Load the chart1 data based on the where clause
    public void Chart1LoadDataFromWhereClause(String str) {

        int i = str.indexOf("WHERE ");
        String addlWhere = " AND" + str.substring(i+5);
        Chart1LoadDataMain(new String[0],addlWhere);

    }  // public void Chart1LoadDataFromWhereClause(String str) 


    // Load the Chart1 Chart data from preset values
    public void Chart1LoadData(String[] inputParms) {

        Chart1LoadDataMain(inputParms,null);

    }   // public void Chart1LoadData(String[] inputParms)


    // Main routine to load the Chart1 data
    void Chart1LoadDataMain(String[] inputParms, String addlWhere) {

        JDPChartParms p = Chart1CL1.p;              // local reference to chart setup parameters
        
        int x, y;
        int returnCode;
        int numCols;
        int numRows;
        int numPullDowns = 0;
        Vector z = new Vector();
        String sql;
        String where = "(1=1)";
        String sep = jaggSQL.getSEP();
        String str;
        StringTokenizer st;
        int numLabels = 1;  // number of columns in the sql result that will be labels (not numerical data)
        int style = 0;      // 0 = one series, 1 = multiple named series of data

        // Note: To customize where clause, use the inputParms[] array.

        if ((inputParms != null) && (inputParms.length > 0) && (inputParms[0] != null)) 
          where = where + " AND stor_id='" + inputParms[0].replace("'", "''") + "'";
        
        // The where parm "addlWhere" is passed when the user changes the where parameters
        if (addlWhere != null) {
            where = where + addlWhere;
        }

        // Chiseled SQL SELECT
        sql = "SELECT LEFT(format(ord_date, 'yy/mm/dd'),5),SUM(qty) FROM dbo_sales "
              + " WHERE " + where + " GROUP BY LEFT(format(ord_date, 'yy/mm/dd'),5) ORDER BY SUM(qty) DESC";

        user.mainmsg.setStatusMsg(JDPLang.get("Message0"),0);

        jaggSQL.setDSN("JDP Tutorial");
        jaggSQL.setUID("");
        jaggSQL.setPWD("");
        jaggSQL.setMRW("1000");
        jaggSQL.setTOUT("60");

        returnCode = jaggSQL.execSQL(sql, z);
        if (returnCode == -1) {
            user.u.setSqlMessage(jaggSQL, sql);
            return;
        } else if (returnCode == 0) {
            user.mainmsg.setStatusMsg(JDPLang.get("Message10"),10);
            Chart1CL1.hide();
            return;
        } else {
            Chart1CL1.show();
        }

        numRows = jaggSQL.getColumnCount();
        numCols = jaggSQL.getRowCount();


//***** THIS FOLLOWING CODE ASSIGNS CHART ARRAY VALUES ******//



        // initialize arrays        
        if (style <= 0) {
            p.chartData = new float[numRows-numLabels][numCols];  // rows used for multiple series; columns used for value pairs (and chosen parental display)
            p.xaxisLabel = new String[numCols];
            p.piechartData = new float[numCols];
            p.pieSplitSegment = new boolean[numCols];
            p.pieLabel = new String[numCols];
            if (p.chartType == JDPChart.PIE || p.chartType == JDPChart.GANTT) {
                p.elementColor = new Color[numCols];
                p.elementBorderColor = new Color[numCols];
                p.elementLegend = new String[numCols];
            }

            for (y = 0; y < numCols; y++) {
                str = (String) z.elementAt(y);
                st = new StringTokenizer(str, sep);
                p.xaxisLabel[y] = "";  // assume no labels given
                if (numLabels > 0) p.xaxisLabel[y] = st.nextToken().trim();  // should be a Pie segment label [x-asis]
                for (x = 0; x < numRows-numLabels; x++) { 
                    if (p.chartType == JDPChart.GANTT) {
                        // optional Gantt chart - make sure each date is valid and convert to Gantt form
                        str = st.nextToken();
                        long milliseconds = (new Date(Integer.parseInt(str.substring(2,4)),    // yy
                                                      Integer.parseInt(str.substring(5,7))-1,  // mm
                                                      Integer.parseInt(str.substring(8,10)))   // dd
                                                      ).getTime();
                        long days = milliseconds / (1000 * 60 * 60 * 24);
                        p.chartData[x][y] = (float) days;
                    } else {
                        p.chartData[x][y] = Float.valueOf(st.nextToken().trim()).floatValue();
                    }
                }
                
                p.pieLabel[y] = p.xaxisLabel[y];
                p.piechartData[y] = p.chartData[0][y];
            
                if (p.chartType == JDPChart.PIE || p.chartType == JDPChart.GANTT) {
                    p.elementColor[y] = JDPUtils.colorList[y % 12];
                    p.elementBorderColor[y] = java.awt.Color.black;
                    p.elementLegend[y] = p.pieLabel[y];
                }                
            }
        } else if (style > 0) {
            float [][] chartData = new float[1000][numCols];
            String zLabel;          // Label used for the independent value (i.e. X axis date).
            String zLabelN = "";    // Series label of the current row.
            int zDim = 0;           // Number of distinct series.
            Vector zLabels = new Vector();  // Used to store values for X axis.
            if (numLabels==0){
                zLabels.addElement("");
            }
            int zCount = 0;
            Vector zSeriesLabels = new Vector();  // Used to store unique series labels
            int zDataIndex = 0;

            p.xaxisLabel = new String[numCols];
            for (y = 0; y < numCols; y++) {
                str = (String) z.elementAt(y);
                st = new StringTokenizer(str, sep);
                p.xaxisLabel[y] = "";  // assume no labels given
                if (numLabels > 0) {
                    zLabel = st.nextToken().trim();
                    zCount = zLabels.indexOf(zLabel);
                    if (zCount<0){
                        zLabels.addElement(zLabel);
                        zCount = zLabels.indexOf(zLabel);
                        p.xaxisLabel[zCount]=zLabel;
                    }
                }

                zDataIndex = 0;
                zLabelN = st.nextToken().trim();
                zDataIndex = zSeriesLabels.indexOf(zLabelN);
                if (zDataIndex<0){
                    zSeriesLabels.addElement(zLabelN);
                    zDataIndex = zSeriesLabels.indexOf(zLabelN) ;
                }
                chartData[zDataIndex][zCount] = Float.valueOf(st.nextToken().trim()).floatValue(); 
            }

            zDim = zSeriesLabels.size();

            p.chartData = new float[zDim][zLabels.size()];
            for(int a=0;a<zDim;a++){
                for(int b=0;b<zLabels.size();b++){
                    p.chartData[a][b] = chartData[a][b];
                }
            }
            p.elementColor = new Color[zDim];
            p.elementBorderColor = new Color[zDim];
            p.elementLegend = new String[zDim];
            for(int a=0;a<zDim;a++){
                    p.elementColor[a] = JDPUtils.colorList[(a % 12)];
                    p.elementBorderColor[a] = java.awt.Color.black;
                    p.elementLegend[a] = (String) zSeriesLabels.elementAt(a);
            }

        }


//***** END OF CODE THAT ASSIGNS CHART ARRAY VALUES ******//


        

        // Set the chart in motion and repaint it
        Chart1CL1.calculateScaling();
        Chart1CL1.repaint();

        user.mainmsg.clearStatusMsg();

    }   // End: void Chart1LoadDataMain(String[] inputParms, String addlWhere)


    // Method to set the initial/default properties of chart1
    public void Chart1SetChartParms() {

        JDPChartParms p;
        
        // Construct chart setup parameters
        if (Chart1CL1 == null) {
            p = new JDPChartParms();
            Chart1CL1 = new JDPChart(user,p);
        }
        else
            p = Chart1CL1.p;

        // Assign display parameters
        p.chartType = JDPChart.PIE;
        p.autoscale = true;
        p.autozoom = true;
        
        p.chartTitle = "Sales Chart by Store";
        p.chartTitleFont = user.boldFont.getName();
        p.chartTitleColor = user.u._cvtcolor("Black");
        p.xaxisTitle = "";
        p.xaxisTitleFont = user.boldFont.getName();
        p.xaxisTitleColor = user.u._cvtcolor("Black");
        p.yaxisLabel = new String[10];
        
        p.elementLegendFont = user.boldFont.getName();
        p.xaxisLabelColor = user.u._cvtcolor("Black");
        p.yaxisLabelColor = user.u._cvtcolor("Black");
        p.chartFrameColor = user.u._cvtcolor("Black");
                                                                                                               
        p.elementLegend = new String[1];
        p.elementColor = new java.awt.Color[1];
        p.elementBorderColor = new java.awt.Color[1];
        p.elementLegend[0] = "Qty";
        p.elementColor[0] = user.u._cvtcolor("Magenta");
        p.elementBorderColor[0] = user.u._cvtcolor("Black");

        p.gridLineSetting = JDPChart.HORIZONTAL + JDPChart.VERTICAL + JDPChart.FOREGROUND + JDPChart.BACKGROUND;
        p.gridColor = user.u._cvtcolor("Gray");
        p.maxPlotValue = 100;
        p.minPlotValue = 0;

        if (p.chartType == JDPChart.COLUMN || p.chartType == JDPChart.BAR || p.chartType == JDPChart.AREA) 
          p.autozoom = false;  // not applicable to bar charts and plots off numerical data
        
        p.pieLabel = p.elementLegend;
        p.pieLabelColor = p.xaxisTitleColor;
        
    }   // End: void Chart1SetChartParms()


    // Where clause initialization for Chart1SP1
    public void Chart1WhereClauseMain() {

        String[] labelList = new String[1];         // list of labels used by this where clause
        String[] columnList = new String[1];        // list of corresponding columns for the labels used by this where clause
        Vector choiceList = new Vector();           // list of descriptions corresponding to each label shown in the array just above
        Vector choiceKeyList = new Vector();        // list of predefined keys, if any, which correspond to each label in the array above
        
        labelList[0] = "Store Name";
        columnList[0] = "stor_id";

        choiceList.addElement(new Vector());     
        choiceKeyList.addElement(new Vector());

        jaggSQL.setDSN("JDP Tutorial");
        jaggSQL.setUID("");
        jaggSQL.setPWD("");
        jaggSQL.setMRW("1000");
        jaggSQL.setTOUT("60");

        JDPLoadChoice qel = new JDPLoadChoice(user, jaggSQL,null,"","","","",-1);
        qel.loadChoice((Vector)choiceList.elementAt(0),"stor_name","stor_id","dbo_stores","(1=1)",(Vector)choiceKeyList.elementAt(0),12);

        // Array indicating for each label whether a pulldown list exists.  (0=No, 1=Yes)
        int[] pdArray = new int[1];
        pdArray[0] = 0;

        // Array indicating for each label whether it is required (true) or optional (false)
        boolean[] reqdArray = new boolean[1];
        reqdArray[0] = true;

        Chart1SP1 = new JDPWhereClause(user,
                                       targetPanel,
                                       "", 
                                       true, 
                                       "", 
                                       labelList,
                                       columnList, 
                                       choiceList, 
                                       choiceKeyList, 
                                       null, 
                                       null, 
                                       pdArray, 
                                       reqdArray,
                                       "FROM dbo_sales WHERE (1=1)");
        Chart1SP1.setDSNType("ACCESS");
        Chart1SP1.setDataType(0, 12);

    }   // End: public void Chart1WhereClauseMain()


    // Search results initialization for Chart1SP1
    public void Chart1SearchResultsMain() {

    }   // End: public void Chart1SearchResultsMain()


}   // End: public class SalesChartByStore
