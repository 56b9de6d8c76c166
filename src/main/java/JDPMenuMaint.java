/*
 * Maintains menu options, stored either in a JDPMenu SQL table or, when NDSPath is set, in a
 * directory store reached through "NDSexecSQL" queries with PARENT= clauses. A JDPSearchResults
 * list on the west side drives navigation. Level 0 lists the distinct menu names, and picking one
 * pushes it onto menuStack and lists that menu's options under a leading "..." row that steps back
 * up. Picking an option calls loadOption to fill the form, and the Apply, Reset, Remove, New and
 * Copy buttons set insertRequested or deleteRequested before saveOption builds the matching
 * statement. InitClass must run first, because it creates jaggSQL, every field and the list.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPMenuMaint extends JDPClassLayout {

    /**
     * Browse list whose recordKey0..recordKey4 arrays follow the table key column order (menuname,
     * menutype, menuobject, menuparm, menunum) and whose recordName holds the display column; at
     * depth above 0 these arrays are one shorter than the visible list because of the "..." row.
     */
    JDPSearchResults searchResults;
    /**
     * One-element arrays shared with searchResults; traverseList overwrites element 0 for each
     * level and passes the arrays in again.
     */
    String[]        psortChoice;
    String[]        pdisplayChoice;
    /**
     * Names of the menus drilled into, allocated with 50 slots in InitClass; stackIndex is the
     * current depth and the next free slot, with 0 meaning the top-level list of menu names.
     */
    String[]        menuStack;
    int             stackIndex;
    /**
     * Record index of the selected row after subtracting the "..." row when stackIndex is above 0.
     */
    int             itemIndex;
    /**
     * Set by the New/Copy and Remove buttons so saveOption builds an INSERT or DELETE instead of
     * an UPDATE; saveOption clears both after a save attempt.
     */
    boolean         insertRequested;
    boolean         deleteRequested;
    JDPPopupMessage popuppanel;
    JDPJagg         jaggSQL;
    Label           lbl4;
    JDPCardPanel    objectPanel;
    JDPButton       JDPButton1;
    TextField       menuname;
    TextField       menunum;
    TextField       menudesc;
    JDPChoice       menutextcolor;
    JDPChoice       menutabcolor;
    JDPComboBox     menuobject;
    JDPComboBox     menuobjectsel;
    TextField       menuparm;    
    JDPChoice       menutype;
    JDPChoice       menustatus;
    TextField       menuauth1;
    TextField       menuauth2;
    TextField       menuauth3;
    TextField       menuauth4;
    TextField       menuauth5;
    TextField       menuauthlvl1;
    TextField       menuauthlvl2;
    TextField       menuauthlvl3;
    TextField       menuauthlvl4;
    TextField       menuauthlvl5;
    JDPTextGrid     DetailGrid1;
    /**
     * Millisecond timestamps used to debounce list events: the action branch of handleEvent
     * compares against lastEventTime1, and LIST_SELECT compares against lastEventTime.
     */
    long            lastEventTime;
    long            lastEventTime1;
    String          JDPDirectory;
    /**
     * Directory container of the current JDPSystem, read by loadSystemOU and used as the base of
     * every PARENT= clause.
     */
    String          systemOU = ""; 

    /**
     * Turns the single ACL grid column into a pull-down whose list and value vector are filled in
     * step: a blank entry first, then every group CN, then every user CN.
     */
    void DetailGrid1LoadChoices() {
  
        JDPTextGrid SGG = DetailGrid1;

        // The choice loaders below run their queries through jaggSQL, so the directory function
        // must be selected first.
        jaggSQL.setFCTN("NDSexecSQL");
  
        SGG.isPullDownCol                  = new boolean[1];
        SGG.pullDownColType                = new int[1];
        SGG.pullDownList         = new java.awt.List[1][1];
        SGG.isPullDownCol[0]               = true;
        SGG.pullDownColType[0]             = 0;
        SGG.pullDownList[0][0]   = new java.awt.List();
        SGG.pullDownValue[0][0]  = new Vector<String>();
  
        // The leading blank entry lets a grid row be emptied, and getACLList skips empty rows.
        SGG.pullDownValue[0][0].addElement("");
        SGG.pullDownList[0][0].addItem("");
        
        new JDPLoadChoice(
            user,
            jaggSQL,
            SGG.pullDownList[0][0],
            "CN",
            "CN",
            "Group",
            "(1=1)",
            SGG.pullDownValue[0][0]
        );
        
        new JDPLoadChoice(
            user,
            jaggSQL,
            SGG.pullDownList[0][0],
            "CN",
            "CN",
            "User",
            "(1=1)",
            SGG.pullDownValue[0][0]
        );
    }

    /**
     * Fills the form for one list row. It copies the key columns already held by searchResults,
     * sets the type choice and the object label from the type code, and then queries the remaining
     * columns of that single option.
     */
    void loadOption(int selectedIndex) {
 
        int         Cnt      = 0;
        String              sSQL     = null;
        String              StmpString = null;
        String              menunumString = null;
        StringTokenizer     st       = null;
        java.util.Vector    result2  = new java.util.Vector();
        String              sep      = jaggSQL.getSEP();

        // At depth above 0, list row 0 is "...", so list index 3 maps to record index 2.
        if (stackIndex>0) {
            selectedIndex--;
        }
        // In directory mode the form first returns to its defaults; in SQL mode old values stay in
        // any field that the query below does not overwrite.
        if (user.JDesignerPro.NDSPath != null) clearFields();

        StmpString  = searchResults.recordKey0[selectedIndex];
        menunumString = searchResults.recordKey4[selectedIndex];
        menuname.setText(StmpString);
        menunum.setText(menunumString);
        menuobject.setText(searchResults.recordKey2[selectedIndex]);
        menuobjectsel.setText(searchResults.recordKey2[selectedIndex]);
        menuparm.setText(searchResults.recordKey3[selectedIndex]);
        menudesc.setText(searchResults.recordName[selectedIndex]);
            
        // Type codes M, P, A and B map to the four menutype entries; any other code leaves the
        // choice and label as they were.
        if (searchResults.recordKey1[selectedIndex].compareTo("M")==0) {
            menutype.select("Menu");
            lbl4.setText("Points to Menu:");
            lbl4.show();
            menuobject.show();
        }

        if (searchResults.recordKey1[selectedIndex].compareTo("P")==0) {
            menutype.select("Program Module");
            lbl4.setText("Module to load:");
            lbl4.show();
            menuobject.show();
        }

        if (searchResults.recordKey1[selectedIndex].compareTo("A")==0) {
            menutype.select("AutoLoad Program Module");
            lbl4.setText("Module to load:");
            lbl4.show();
            menuobject.show();
        }

        // Build Test Panel options have no object, so the label and the object field are hidden.
        if (searchResults.recordKey1[selectedIndex].compareTo("B")==0) {
            menutype.select("Build Test Panel");
            lbl4.hide();
            menuobject.hide();
        }
            
        // The SQL form identifies an option by system, menu name and number; the directory form
        // addresses it as an object under systemOU\menuname. menunum is appended unquoted, so it
        // must be numeric.
        if (user.JDesignerPro.NDSPath == null) {
            sSQL  = "SELECT menustatus,menutxtclr,menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,";
            sSQL += "menulvl1,menulvl2,menulvl3,menulvl4,menulvl5 ";
            sSQL += "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem +"' ";
            sSQL += "AND menuname = '"+sqlText(StmpString)+"' AND menunum = "+menunumString;
        } else {
            sSQL  = "SELECT JDP:menustat,JDP:menutxtclr,JDP:menutabclr,`ACL:[Entry Rights]` ";
            sSQL += "FROM JDesignerPro Menu Option WHERE ";
            sSQL += "JDP:menunum = " + menunumString + " PARENT=" + systemOU + "\\" + StmpString;
        }    
            
        if (user.DEBUG) {System.out.println("JDPMenuMaint/loadOption SQL: "+sSQL);}
 
        user.mainmsg.setStatusMsg("Accessing database...",0);
        Cnt = jaggSQL.execSQL(sSQL, result2);
        if (user.DEBUG) {System.out.println("JDPMenuMaint/loadOption CNT: "+Integer.toString(Cnt));}
        // -1 signals a query error; exactly one row is processed, and zero or several rows both
        // fall through to the not-found message.
        if (Cnt==-1) {
            user.u.setSqlMessage(jaggSQL, sSQL);
            return;
        } else if (Cnt==1) {

            // Request was successful, process string

            StmpString = (String)result2.elementAt(0);
            // The row arrives as one string joined by jaggSQL's separator, and the tokens are read
            // strictly in SELECT column order, so any change to the column list must change these
            // reads too.
            if (StmpString != null && StmpString.trim().compareTo("")!=0) {
                st = new StringTokenizer(StmpString, sep);
                StmpString = st.nextToken().trim();
                if (StmpString.compareTo("A")==0) menustatus.select("Active");
                if (StmpString.compareTo("I")==0) menustatus.select("Inactive");
                menutextcolor.select(st.nextToken().trim());
                menutabcolor.select(st.nextToken().trim());
                if (user.JDesignerPro.NDSPath == null) {
                    menuauth1.setText(st.nextToken().trim());
                    menuauth2.setText(st.nextToken().trim());
                    menuauth3.setText(st.nextToken().trim());
                    menuauth4.setText(st.nextToken().trim());
                    menuauth5.setText(st.nextToken().trim());
                    menuauthlvl1.setText(st.nextToken().trim());
                    menuauthlvl2.setText(st.nextToken().trim());
                    menuauthlvl3.setText(st.nextToken().trim());
                    menuauthlvl4.setText(st.nextToken().trim());
                    menuauthlvl5.setText(st.nextToken().trim());
                } else {
                    // In directory mode the fourth column is the entry-rights list, split on ';'
                    // and trimmed. For example "groupA; userB;" gives two grid rows, "groupA" and
                    // "userB", and countTokens sizes the array exactly.
                    int ictr = 0;
                    StringTokenizer st2 = new StringTokenizer(st.nextToken(), ";");
                    String[] ACLListArray = new String[st2.countTokens()];
                    while (st2.hasMoreTokens()) {
                        String s;
                        s = st2.nextToken();
                        ACLListArray[ictr++] = s.trim();
                    }
                    DetailGrid1LoadGridMain(ACLListArray);
                }    
            }
            user.mainmsg.clearStatusMsg();
        } else {
            user.mainmsg.setStatusMsg("Menu option not found in the database",10);
            return;
        }
    }

    /**
     * Resets the form to the defaults for a new option: Program Module type, Active status, Black
     * text on a LightGray tab, number 0, and *ALL in the first authorization code with every level
     * at 0.
     */
    void clearFields() {
 
        menuname.setText("");
        menunum.setText("0");
        menutype.select("Program Module");
        lbl4.setText("Module to load:");
        // Called after the type is selected so the object card and label match Program Module.
        toggleTypeDisplay();
        menuobject.setText("");
        menuparm.setText("");
        menustatus.select("Active");
        menudesc.setText("");
        menutextcolor.select("Black");
        menutabcolor.select("LightGray");
        // Default auth variables to grant access to all
        menuauth1.setText("*ALL");
        menuauth2.setText("");
        menuauth3.setText("");
        menuauth4.setText("");
        menuauth5.setText("");
        menuauthlvl1.setText("0");
        menuauthlvl2.setText("0");
        menuauthlvl3.setText("0");
        menuauthlvl4.setText("0");
        menuauthlvl5.setText("0");
    }

    /**
     * Gives the grid one column of 50 blank rows and no data rows; the arrays must be assigned
     * before newTable rebuilds from them.
     */
    public void DetailGrid1LoadEmptyGrid() {

        JDPTextGrid SGG = DetailGrid1;

        SGG.currentText = new String[1][50];
        // Nulling the change-tracking arrays discards any edits left over from the previous
        // option.
        SGG.cellChanged = null;
        SGG.rowChanged  = null;
        SGG.columnSelected = null;
        SGG.rowKey               = new String[50][1];
        SGG.newTable();
        SGG.totalDataRows  = 0;
        SGG.setSortingEnabled(true);
        return;
    }

    /**
     * Rebuilds the browse list. With reloadOnly, or when "..." is chosen, it redisplays or pops
     * the current level; otherwise it descends into the selected row. Every path resets the table
     * key, from/where clause, sort and display columns and reloads the list.
     */
    void traverseList(boolean reloadOnly) {
        boolean prog = false;
        String  newFromWhere = "";
        String  newKeys      = "";

        //  Reload the current level or go back up one level
        if (reloadOnly || searchResults.resultList.getSelectedItem().compareTo("...")==0) {
            // The pop happens before the depth test, so choosing "..." at depth 1 returns to the
            // level-0 list of menu names.
            if (!reloadOnly) stackIndex--;
            // Level 0 shows only the distinct menu names and has no "..." row.
            if (stackIndex==0) {
                if (user.JDesignerPro.NDSPath == null) {
                    newKeys      = "DISTINCT menuname";
                    newFromWhere = "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem +"'";
                    psortChoice[0]   = "menuname";
                    pdisplayChoice[0]= "menuname";
                } else {
                    newKeys      = "JDP:menuname";
                    newFromWhere = "FROM JDesignerPro Menu PARENT=" + systemOU;
                    psortChoice[0]   = "JDP:menuname";
                    pdisplayChoice[0]= "JDP:menuname";
                }  
                searchResults.setTableKey(newKeys);
                searchResults.setFromWhereClause(newFromWhere);
                searchResults.setSortChoice(psortChoice);
                searchResults.setDisplayChoice(pdisplayChoice);
                searchResults.clearList();
                searchResults.loadList();
                updateIcons();
            } else {
                // Deeper levels list the options of the menu at menuStack[stackIndex-1], sorted by
                // option number and displayed by description.
                if (user.JDesignerPro.NDSPath == null) {
                    newKeys      = "menuname,menutype,menuobject,menuparm,menunum";
                    newFromWhere = "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem +"'"+
                               " AND menuname = '"+sqlText(menuStack[stackIndex-1])+"'";
                    psortChoice[0]   = "menunum";
                    pdisplayChoice[0]= "menudesc";
                } else {
                    newKeys      = "a.JDP:menuname,b.JDP:menutype,b.JDP:menuobject,b.JDP:menuparm,b.JDP:menunum";
                    newFromWhere = "FROM JDesignerPro Menu a, JDesignerPro Menu Option b WHERE "+
                                   "a.JDP:menuname = '"+ menuStack[stackIndex-1] + "' "+
                                   "PARENT=" + systemOU;
                    psortChoice[0]   = "b.JDP:menunum";
                    pdisplayChoice[0]= "b.JDP:menudesc";
                }    
                searchResults.setTableKey(newKeys);
                searchResults.setFromWhereClause(newFromWhere);
                searchResults.setSortChoice(psortChoice);
                searchResults.setDisplayChoice(pdisplayChoice);
                searchResults.clearList();
                // The "..." row is added before loadList, which puts it at index 0; that placement
                // is why other methods subtract 1 from list indexes at depth above 0.
                searchResults.resultList.addItem("...");
                searchResults.loadList();
                updateIcons();
            }
        } else {
            // Descent path: itemIndex becomes the record index of the chosen row.
            itemIndex = searchResults.resultList.getSelectedIndex();
            if (stackIndex>0) {
                itemIndex--;
                // A type-P row names a program module, so prog stays true and neither the list nor
                // the stack changes; any other code is followed as a menu name taken from the
                // row's object column (recordKey2).
                if (searchResults.recordKey1[itemIndex].compareTo("P")==0) {
                    prog = true;
                } else {
                    if (user.JDesignerPro.NDSPath == null) {
                        newKeys      = "menuname,menutype,menuobject,menuparm,menunum";
                        newFromWhere = "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem +"'"+
                                       " AND menuname = '"+sqlText(searchResults.recordKey2[itemIndex])+"'";
                        psortChoice[0]   = "menunum";
                        pdisplayChoice[0]= "menudesc";
                    } else {
                        newKeys      = "a.JDP:menuname,b.JDP:menutype,b.JDP:menuobject,b.JDP:menuparm,b.JDP:menunum";
                        newFromWhere = "FROM JDesignerPro Menu a, JDesignerPro Menu Option b WHERE "+
                                       "a.JDP:menuname = '"+ searchResults.recordKey2[itemIndex] + "' " +
                                       "PARENT=" + systemOU;
                        psortChoice[0]   = "b.JDP:menunum";
                        pdisplayChoice[0]= "b.JDP:menudesc";
                    }    
                    // Pushing after the query is built means later reloads find this menu at
                    // menuStack[stackIndex-1].
                    menuStack[stackIndex++] = searchResults.recordKey2[itemIndex];
                }
            } else {
                // At level 0 there is no "..." row, and the row's own menu name (recordKey0) is
                // the menu to open.
                if (user.JDesignerPro.NDSPath == null) {
                    newKeys      = "menuname,menutype,menuobject,menuparm,menunum";
                    newFromWhere = "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem +"'"+
                                   " AND menuname = '"+sqlText(searchResults.recordKey0[itemIndex])+"'";
                    psortChoice[0]   = "menunum";
                    pdisplayChoice[0]= "menudesc";
                } else {
                    newKeys      = "a.JDP:menuname,b.JDP:menutype,b.JDP:menuobject,b.JDP:menuparm,b.JDP:menunum";
                    newFromWhere = "FROM JDesignerPro Menu a, JDesignerPro Menu Option b WHERE "+
                                   "a.JDP:menuname = '"+
                                   searchResults.recordKey0[itemIndex] + "' " +
                                   "PARENT=" + systemOU;
                    psortChoice[0]   = "b.JDP:menunum";
                    pdisplayChoice[0]= "b.JDP:menudesc";
                }    
                menuStack[stackIndex++] = searchResults.recordKey0[itemIndex];
            }
            if (prog==false) {         
                searchResults.setTableKey(newKeys);
                searchResults.setFromWhereClause(newFromWhere);
                searchResults.setSortChoice(psortChoice);
                searchResults.setDisplayChoice(pdisplayChoice);
                searchResults.clearList();
                // On descent the "..." row carries icon code 11; the reload path above adds it
                // without an icon.
                searchResults.resultList.addItem("...",11);
                searchResults.loadList();
                updateIcons();
            }
        }    
    }
        
    /**
     * Shows the object card for the selected type, with AutoLoad Program Module sharing the
     * Program Module card because objectPanel has cards only for "Menu", "Program Module" and
     * "Build Test Panel".
     */
    void toggleTypeDisplay() {
        int selectedIndex = menutype.getSelectedIndex();
        String showCard = menutype.getSelectedItem();
        if (showCard.equals("AutoLoad Program Module")) {
            showCard = "Program Module";
        }

        objectPanel.setSelectedComp(showCard);
  
        // The indexes follow InitClass order: 0 is Menu, 1 is Program Module, 2 is AutoLoad
        // Program Module (which hides the label), and 3 changes no label.
        if (selectedIndex == 0) {
            lbl4.setText("Points to Menu:");
            lbl4.show();
        }

        if (selectedIndex == 1) {
            lbl4.setText("Module to load:");
            lbl4.show();
        }

        if (selectedIndex == 2) {
            lbl4.hide();
        } 
    }

    /**
     * Builds and runs a DELETE, INSERT or UPDATE for the form's option, with deleteRequested
     * checked before insertRequested. It returns false only on a missing selection, a non-numeric
     * number, a duplicate insert or a -1 query result; every other result returns true.
     */
    boolean saveOption() {

        int               Cnt      = 0;
        String            typeString;
        String            statusString;
        String            objString;
        String            sep        = jaggSQL.getSEP();
        Vector<String>    result2    = new Vector<String>();
        String            sSQL       = null;
        String            menuNameString     = null;
        String            menuNumString      = null;

        itemIndex = searchResults.resultList.getSelectedIndex();
        // An update or delete needs a list selection, while an insert may run with nothing
        // selected.
        if (itemIndex<0 && !insertRequested) {
            user.mainmsg.setStatusMsg("You must first make a selection",5);
            return false;
        }

        if (stackIndex>0) {
            itemIndex--;
        }

        menuNameString = menuname.getText();
        menuNumString = menunum.getText().trim();
        // Only the option number is validated here; handleEvent runs checkFields before the Apply
        // path.
        if (user.u.isnumeric(menunum, user.mainmsg)==false) {
            return false;
        }

        // The first letter of each choice is the stored code: Menu→M, Program Module→P, AutoLoad
        // Program Module→A, Build Test Panel→B, Active→A, Inactive→I, which matches what
        // loadOption decodes.
        typeString   = menutype.getSelectedItem().substring(0,1);
        statusString = menustatus.getSelectedItem().substring(0,1);
        objString    = menuobject.getText();
        // For Menu options the object is taken from the menu-name combo on the Menu card;
        // otherwise it comes from the class-name combo.
        if (menutype.getSelectedItem().equals("Menu")) {
            objString  = menuobjectsel.getText();
        }

        if (deleteRequested) {
            if (user.JDesignerPro.NDSPath == null) {
                sSQL = "DELETE FROM JDPMenu "+
                       "WHERE JDPSystem = '" + user.JDPSystem +
                       "' AND menuname = '" + sqlText(menuNameString) + "' "+
                       "AND menunum = " + menuNumString;
            } else {
                sSQL = "DELETE FROM JDesignerPro Menu Option "+
                       "WHERE JDP:menunum = " + menuNumString + " " +
                       "PARENT=" + systemOU + "\\" + menuNameString;
            }       
        } else if (insertRequested) {
            // Before inserting, the same name and number are looked up, and any returned row
            // aborts the insert with a duplicate message.
            if (user.JDesignerPro.NDSPath == null) {
                sSQL = "SELECT menuname FROM JDPMenu "+
                       "WHERE JDPSystem = '" + user.JDPSystem +
                       "' AND menuname = '" + sqlText(menuNameString) + "' "+
                       "AND menunum = " + menuNumString;
            } else {
                sSQL = "SELECT JDP:menunum FROM JDesignerPro Menu Option "+
                       "WHERE JDP:menunum = " + menuNumString + " " +
                       "PARENT=" + systemOU + "\\" + menuNameString;
            }
            user.mainmsg.setStatusMsg("Accessing database...",0);
            Cnt = jaggSQL.execSQL(sSQL, result2);
            if (Cnt > 0) {
                user.mainmsg.setStatusMsg("A menu option with this number already exists.",15);
                return false;
            }

            // A fresh vector keeps the duplicate query's results from mixing with the next
            // query's.
            result2    = new Vector<String>();
            if (user.JDesignerPro.NDSPath != null) {
                sSQL = "SELECT JDP:menuname FROM JDesignerPro Menu "+
                       "WHERE JDP:menuname = '" + sqlText(menuNameString) + "'" +
                       " PARENT=" + systemOU;
                Cnt = jaggSQL.execSQL(sSQL, result2);
                // In directory mode the parent menu container is created when the lookup finds no
                // row, so the option can then be inserted beneath it.
                if (Cnt == 0) {
                    sSQL = "INSERT INTO JDesignerPro Menu (OU, JDP:menuname, Description) "+
                           "VALUES " +
                           "('" + sqlText(menuNameString) + "'," + "'" + sqlText(menuNameString) + "'," + "'" + sqlText(menuNameString) + "') " +
                           " PARENT=" + systemOU;
                    Cnt = jaggSQL.execSQL(sSQL, result2);
                }
                // The option's OU is the number followed by the description, for example number 3
                // and description "Reports" give '3Reports'; the rights column stores getACLList's
                // semicolon list.
                sSQL = "INSERT INTO JDesignerPro Menu Option " +
                       "(OU, JDP:menunum,JDP:menutype,JDP:menuobject,JDP:menuparm,JDP:menudesc,Description," +
                       "JDP:menustat,JDP:menutxtclr, " +
                       "JDP:menutabclr,`ACL:[Entry Rights]`) " +
                       "VALUES" +
                       "('"+menuNumString+
                       sqlText(menudesc.getText())+"',"+
                       menuNumString+","+
                       "'"+typeString+"',"+
                       "'"+sqlText(objString)+"',"+
                       "'"+sqlText(menuparm.getText())+"', "+
                       "'"+sqlText(menudesc.getText())+"',"+
                       "'"+sqlText(menudesc.getText())+"',"+
                       "'"+statusString+"',"+
                       "'"+menutextcolor.getSelectedItem()+"', "+
                       "'"+menutabcolor.getSelectedItem()+"', "+
                       "'"+getACLList()+"')"+
                       " PARENT=" + systemOU + "\\" + menuNameString;
            } else {
                // The five authorization levels are appended unquoted, so they must be numeric,
                // which checkFields checks on Apply.
                sSQL = "INSERT INTO JDPMenu "+
                       "(JDPSystem,menuname,menunum,menutype,menuobject,menuparm,"+
                       "menudesc,menustatus,menutxtclr, "+
                       "menutabclr,menuauth1,menuauth2,menuauth3,menuauth4,menuauth5,"+
                       "menulvl1, "+
                       "menulvl2,menulvl3,menulvl4,menulvl5) "+
                       "VALUES("+
                       "'"+user.JDPSystem+"',"+
                       "'"+sqlText(menuNameString)+"',"+ menuNumString+","+
                       "'"+typeString+"',"+
                       "'"+sqlText(objString)+"',"+
                       "'"+sqlText(menuparm.getText())+"', "+
                       "'"+sqlText(menudesc.getText())+"',"+
                       "'"+statusString+"',"+
                       "'"+menutextcolor.getSelectedItem()+"', "+
                       "'"+menutabcolor.getSelectedItem()+"',"+
                       "'"+sqlText(menuauth1.getText())+"',"+
                       "'"+sqlText(menuauth2.getText())+"', "+
                       "'"+sqlText(menuauth3.getText())+"',"+
                       "'"+sqlText(menuauth4.getText())+"', "+
                       "'"+sqlText(menuauth5.getText())+"',"+
                       menuauthlvl1.getText()+", "+
                       menuauthlvl2.getText()+","+
                       menuauthlvl3.getText()+", "+
                       menuauthlvl4.getText()+","+
                       menuauthlvl5.getText()+")";
            }       
        } else {
            if (user.JDesignerPro.NDSPath == null) {
                // The SQL UPDATE cannot change menuname or menunum because they form the WHERE
                // key, and saving locks both fields.
                sSQL =
                    "UPDATE JDPMenu SET "+
                    "menutype = '"+typeString+"',"+
                    "menuobject = '"+sqlText(objString)+"',"+
                    "menuparm = '"+sqlText(menuparm.getText())+"', "+
                    "menustatus = '"+statusString+"', "+
                    "menudesc = '"+sqlText(menudesc.getText())+"', "+
                    "menutxtclr = '"+menutextcolor.getSelectedItem()+"', "+
                    "menutabclr = '"+menutabcolor.getSelectedItem()+"',"+
                    "menuauth1 = '"+sqlText(menuauth1.getText())+"',"+
                    "menuauth2 = '"+sqlText(menuauth2.getText())+"', "+
                    "menuauth3 = '"+sqlText(menuauth3.getText())+"',"+
                    "menuauth4 = '"+sqlText(menuauth4.getText())+"', "+
                    "menuauth5 = '"+sqlText(menuauth5.getText())+"',"+
                    "menulvl1 = "+menuauthlvl1.getText()+", "+
                    "menulvl2 = "+menuauthlvl2.getText()+","+
                    "menulvl3 = "+menuauthlvl3.getText()+", "+
                    "menulvl4 = "+menuauthlvl4.getText()+","+
                    "menulvl5 = "+menuauthlvl5.getText()+" "+
                    "WHERE JDPSystem = '"+user.JDPSystem+"' "+
                    "AND menuname = '"+sqlText(menuNameString)+"' AND menunum = "+menuNumString;
            } else {
                // The directory update keeps the Description attribute in step with the menu
                // description and rewrites the whole rights list from the grid.
                sSQL =
                    "UPDATE JDesignerPro Menu Option SET "+
                    "JDP:menutype = '"+typeString+"',"+
                    "JDP:menuobject = '"+sqlText(objString)+"',"+
                    "JDP:menuparm = '"+sqlText(menuparm.getText())+"', "+
                    "JDP:menustat = '"+statusString+"', "+
                    "JDP:menudesc = '"+sqlText(menudesc.getText())+"', "+
                    "Description = '"+sqlText(menudesc.getText())+"', "+
                    "JDP:menutxtclr = '"+menutextcolor.getSelectedItem()+"', "+
                    "JDP:menutabclr = '"+menutabcolor.getSelectedItem()+"', "+
                    "`ACL:[Entry Rights]` = '"+getACLList()+"' "+
                    "WHERE JDP:menunum = "+menuNumString+
                    " PARENT=" + systemOU + "\\" + menuNameString;                   
            }   
        }

        if (user.DEBUG) {System.out.println("JDPMenuMaint/saveOption SQL: "+sSQL);}
    
        user.mainmsg.setStatusMsg("Accessing database...",0);
        Cnt = jaggSQL.execSQL(sSQL, result2);
        if (user.DEBUG) {System.out.println("JDPMenuMaint/saveOption CNT: "+Integer.toString(Cnt));}
        // A count of 1 is success; a delete or insert also reloads the menu-name combo so added or
        // removed menu names appear as Menu targets.
        if (Cnt==-1) {
            user.u.setSqlMessage(jaggSQL, sSQL);
            return false;
        } else if (Cnt==1) {
            if (deleteRequested) {
                loadMenuObjectSel();
                user.mainmsg.setStatusMsg("Menu option successfully removed.",3);
            } else if (insertRequested) {
                loadMenuObjectSel();
                user.mainmsg.setStatusMsg("Menu option successfully added.",3);
            } else {
                user.mainmsg.setStatusMsg("Menu option successfully updated.",3);
            }
            menuname.setEditable(false);
            menunum.setEditable(false);
        } else {
            // Any other count only shows a failure message, and the method still returns true
            // below.
            user.mainmsg.setStatusMsg("Menu option update failed",10);
        }

        // Flags are cleared whatever the outcome, so the next Apply defaults to an update.
        deleteRequested = false;
        insertRequested = false;

        return true;
    }

    /**
     * Creates the menu-name combo on first use, or empties it, and then loads the distinct menu
     * names of the current system from whichever store is active.
     */
    public void loadMenuObjectSel() {
        if (menuobjectsel==null) {
            menuobjectsel = new JDPComboBox(user, "", 20);
        } else {
            menuobjectsel.clear();
        }    
        jaggSQL.loadSettings(user);
        // In directory mode the query joins the system and menu containers, and the function must
        // be NDSexecSQL before the choice load runs.
        if (user.JDesignerPro.NDSPath != null) {
            jaggSQL.setFCTN("NDSexecSQL");
            menuobjectsel.loadChoice(
                user,
                jaggSQL, //JDPJagg
                "b.JDP:menuname",           //  keyCol
                "b.JDP:menuname",           //  sortCol
                "JDesignerPro System a, JDesignerPro Menu b",     //  table name
                "a.JDP:JDPSystem = '" + user.JDPSystem +"'"  //  where clause
            );
        } else {    
            menuobjectsel.loadChoice(
                user,
                jaggSQL, //JDPJagg
                "DISTINCT menuname",        //  keyCol
                "menuname",                 //  sortCol
                "JDPMenu",                  //  table name
                "JDPSystem = '" + user.JDPSystem +"'"         //  where clause
            );
        }
    }
        
    /**
     * Fills the module combo with the class files in JDPDirectory by running jaggSQL's "ListFiles"
     * function rather than a query.
     */
    public void loadMenuObject() {
        if (menuobject==null) {
            menuobject = new JDPComboBox(user, "", 20);
        } else {
            menuobject.clear();
        }   
        jaggSQL.loadSettings(user);
        jaggSQL.setFCTN("ListFiles");
        jaggSQL.setFCTNP(JDPDirectory+";");
        Vector<String> result2 = new Vector<String>();
        jaggSQL.execSQL("",result2);
        // Each result row holds a name and a type code joined by the separator; only type F
        // entries ending in ".class" are kept, minus 6 characters, so "Report.class" (12
        // characters) becomes "Report".
        for (int i=0; i< result2.size(); i++) {
            StringTokenizer st = new StringTokenizer(result2.elementAt(i), jaggSQL.getSEP());
            String fileName = st.nextToken();
            String fileType = st.nextToken();
            if(fileType.equals("F")) {
                if (fileName.endsWith(".class")) {
                    int i1 = fileName.length() - 6;
                    fileName = fileName.substring(0,i1);
                    menuobject.addItem(fileName,fileName);
                }
            }
        }
        // The function and parameter are put back afterwards, so later execSQL calls run queries
        // again instead of listing files.
        if (user.JDesignerPro.NDSPath != null) {
            jaggSQL.setFCTN("NDSexecSQL");
        } else {
            jaggSQL.setFCTN("");
        }    
        jaggSQL.setFCTNP("");
    }

    /**
     * Joins every non-empty cell of the grid's single column, each followed by ';', so rows "G1",
     * "" and "U2" give "G1;U2;" and an empty grid gives an empty string, the format loadOption
     * splits.
     */
    String getACLList() {

        JDPTextGrid SGG = DetailGrid1;
        String returnString = null;
        StringBuffer s = new StringBuffer();
        for (int i=0;i<SGG.getTableRows();i++) {
            returnString = SGG.getText(0,i);
            if (returnString != null) {
                if (returnString.equals("")==false) {
                    s.append(returnString+";");
                }
            }
        }    
        return s.toString();
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal, for example O'Neil
     * becomes O''Neil; null is returned unchanged and prints as "null" when concatenated.
     */
    private String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Marks with icon 1 every row whose type code is not M; the +1 skips the "..." row at index 0.
     */
    void updateIcons() {
        int ii = 0;

        for (ii=0; ii<searchResults.recordKey1.length; ii++) {
            if (searchResults.recordKey1[ii].equals("M")==false) {
                searchResults.resultList.setIcon(ii+1,1);
            }
        }
        searchResults.resultList.reDraw();
        
    }

    /**
     * Checks the number, description and five levels in order and stops at the first failure,
     * leaving that field's message to user.u.
     */
    boolean checkFields() {
        if (user.u.isnumeric(menunum, user.mainmsg)==false) return false;
        if (user.u.ischaracter(menudesc, user.mainmsg)==false) return false;
        if (user.u.isnumeric(menuauthlvl1, user.mainmsg)==false) return false;
        if (user.u.isnumeric(menuauthlvl2, user.mainmsg)==false) return false;
        if (user.u.isnumeric(menuauthlvl3, user.mainmsg)==false) return false;
        if (user.u.isnumeric(menuauthlvl4, user.mainmsg)==false) return false;
        if (user.u.isnumeric(menuauthlvl5, user.mainmsg)==false) return false;
        return true;
    }

    /**
     * Handles events in the old AWT model: each break ends in return true, meaning the event is
     * consumed, and return false passes it on.
     */
    public boolean handleEvent(Event evt) {

        Date     tempDate;
        long     tempTime;
        int      selectedIndex = 0;
        String   selectedItem  = "";
        String   command;
        
        switch(evt.id) {
 
            case Event.ACTION_EVENT:

                // Pressing Enter in a text field runs validation; the result is ignored here.
                if (evt.target instanceof TextField) {
                    checkFields();
                }

                if (evt.target instanceof JDPList) {

                    // Ignore repeated actions within half a second
                    tempDate = new Date();
                    tempTime = tempDate.getTime();
                    lastEventTime = tempTime;
                    if (tempTime-lastEventTime1 < 500) {
                        break;
                    }
                    lastEventTime1 = tempTime;

                    if (evt.target.equals(searchResults.resultList)) {
                        insertRequested = false;
                        menuname.setEditable(false);
                        menunum.setEditable(false);
                        traverseList(false);
                        break;
                    }    
                }    

                if (evt.target instanceof Button) {
                    command = (String)evt.arg;
                    // Apply validates, saves, and then reloads the current level so changes appear
                    // in the list.
                    if (command.compareTo("Apply")==0) {
                        if( checkFields() ) {
                            if (saveOption()) {
                                traverseList(true);
                            }
                        }
                        break;
                    }
                    if (command.compareTo("Reset")==0) {
                        insertRequested = false;
                        menuname.setEditable(false);
                        menunum.setEditable(false);
                        // Reset reloads the selected row from the database, and the synthetic
                        // menutype action then reaches the JDPChoice branch, which calls
                        // toggleTypeDisplay for the reloaded type.
                        loadOption(searchResults.resultList.getSelectedIndex());
                        deliverEvent(new Event(menutype, Event.ACTION_EVENT, ""));
                        break;
                    }
                    if (command.compareTo("Remove")==0) {
                        // Removal needs two presses: the second counts only while the status line
                        // still shows the exact prompt, and any other message in between starts
                        // over.
                        if (user.mainmsg.getStatusMsg().equals("Press again to confirm removal of selected menu option.")) {
                            deleteRequested = true;                      
                            if (saveOption()) {
                                clearFields();
                                traverseList(true);
                            }                            
                            deleteRequested = false;
                        } else {
                            user.mainmsg.setStatusMsg("Press again to confirm removal of selected menu option.",10);
                        }
                        break;
                    }
                    // New enables the key fields before clearing, so the defaults can then be
                    // edited into a new key.
                    if (command.compareTo("New")==0) {
                        insertRequested = true;
                        menuname.setEditable(true);
                        menunum.setEditable(true);
                        clearFields();
                        break;
                    }
                    // Copy keeps every field but blanks the number, so the next Apply inserts a
                    // new option rather than updating the shown one.
                    if (command.compareTo("Copy")==0) {
                        menunum.setText("");
                        insertRequested = true;
                        menuname.setEditable(true);
                        menunum.setEditable(true);
                        break;
                    }
                }

                if (evt.target instanceof JDPChoice) {
                    if (evt.target.equals(menutype)) {
                        toggleTypeDisplay();
                    }
                    break;
                }

                // The Load button picks a class file and keeps the name before the first '.', so
                // "Report.class" becomes "Report"; a name beginning with '.' is kept whole.
                if (evt.target.equals(JDPButton1)) {
                    JDPFileDialog d = new JDPFileDialog(user, user.jdpMainWindow, "Select the class file");
                    JDPFilePicker filePicker = d.getFilePicker();
                    filePicker.setMode(FileDialog.LOAD);
                    filePicker.setMultipleSelections(false);
                    filePicker.addFilter("Java Class Files","*.class");
                    filePicker.loadFiles(JDPDirectory,false);
                    d.display();
                    String fName = filePicker.getSelectedFile();
                    int fPos = 0;
                    if ((fPos=fName.indexOf("."))>0) {
                        fName = fName.substring(0,fPos);
                    }
                    menuobject.setText(fName);
                    break;
                }
                return false;

            // A single select on the list is debounced against the last handled list event, within
            // 500 ms.
            case Event.LIST_SELECT:
   
                if (evt.target.equals(searchResults.resultList)) {

                    tempDate = new Date();
                    tempTime = tempDate.getTime();
                    if(tempTime-lastEventTime < 500) {
                        break;
                    } else {
                        lastEventTime = tempTime;
                    }    

                    // The raw list index is passed on, and loadOption subtracts the "..." row
                    // itself.
                    selectedIndex = ((Integer)evt.arg).intValue();
                    selectedItem = searchResults.resultList.getItem(selectedIndex);

                    // At depth above 0 a real option row opens in the form, while at level 0 or on
                    // "..." the list navigates instead.
                    if (stackIndex>0 && selectedItem != null && selectedItem.equals("...")==false) {
                        insertRequested = false;
                        menuname.setEditable(false);
                        menunum.setEditable(false);
                        loadOption(selectedIndex);
                        deliverEvent(new Event(menutype, Event.ACTION_EVENT, ""));
                        break;
                    }    

                    if (selectedItem != null && (stackIndex==0 || selectedItem.equals("..."))) {
                        insertRequested = false;
                        menuname.setEditable(false);
                        menunum.setEditable(false);
                        traverseList(false);
                    }
                }
                break;

            // Tab moves focus along a fixed chain that ends back at menuname; only the step after
            // menutype depends on the selected type.
            case Event.KEY_PRESS:

                if (evt.key==Event.TAB) {

                    if (evt.target.equals(menuname)) {
                        user.u.cursor(menunum);
                        break;
                    }

                    if (evt.target.equals(menunum)) {
                        user.u.cursor(menutype);
                        break;
                    }
                    
                    if (menutype.getSelectedItem().equals("Menu")) {
                        if (evt.target.equals(menutype)) {
                            user.u.cursor(menuobject);
                            break;
                        }
                    } else if (menutype.getSelectedItem().equals("Program Module")
                       || menutype.getSelectedItem().equals("AutoLoad Program Module")
                       ) {
                        if (evt.target.equals(menutype)) {
                            user.u.cursor(menuobjectsel);
                            break;
                        }
                    } else {
                        if (evt.target.equals(menutype)) {
                            user.u.cursor(menuparm);
                            break;
                        }
                    }

                    if (evt.target.equals(menuobject)) {
                        user.u.cursor(menuparm);
                        break;
                    }

                    if (evt.target.equals(menuobjectsel)) {
                        user.u.cursor(menuparm);
                        break;
                    }

                    if (evt.target.equals(menuparm)) {
                        user.u.cursor(menudesc);
                        break;
                    }
                    if (evt.target.equals(menudesc)) {
                        user.u.cursor(menutextcolor);
                        break;
                    }
                    if (evt.target.equals(menutextcolor)) {
                        user.u.cursor(menutabcolor);
                        break;
                    }
                    if (evt.target.equals(menutabcolor)) {
                        user.u.cursor(menustatus);
                        break;
                    }
                    if (evt.target.equals(menustatus)) {
                        user.u.cursor(menuauth1);
                        break;
                    }
                    if (evt.target.equals(menuauth1)) {
                        user.u.cursor(menuauthlvl1);
                        break;
                    }
                    if (evt.target.equals(menuauthlvl1)) {
                        user.u.cursor(menuauth2);
                        break;
                    }
                    if (evt.target.equals(menuauth2)) {
                        user.u.cursor(menuauthlvl2);
                        break;
                    }
                    if (evt.target.equals(menuauthlvl2)) {
                        user.u.cursor(menuauth3);
                        break;
                    }
                    if (evt.target.equals(menuauth3)) {
                        user.u.cursor(menuauthlvl3);
                        break;
                    }
                    if (evt.target.equals(menuauthlvl3)) {
                        user.u.cursor(menuauth4);
                        break;
                    }
                    if (evt.target.equals(menuauth4)) {
                        user.u.cursor(menuauthlvl4);
                        break;
                    }
                    if (evt.target.equals(menuauthlvl4)) {
                        user.u.cursor(menuauth5);
                        break;
                    }
                    if (evt.target.equals(menuauth5)) {
                        user.u.cursor(menuauthlvl5);
                        break;
                    }
                    if (evt.target.equals(menuauthlvl5)) {
                        user.u.cursor(menuname);
                        break;
                    }
                    break;
                }
                return false;

            // Mouse movement is forwarded to the popup panel that holds the button help texts
            // registered in InitClass, and returning false still lets other handlers see it.
            case Event.MOUSE_MOVE:
            case Event.MOUSE_ENTER:
            case Event.MOUSE_EXIT:

                popuppanel.postEvent(evt);
                return false;

            default:

               return false;

        }
        return true;
    }

    /**
     * Builds and configures the ACL grid used in directory mode.
     */
    public void DetailGrid1Main() {
        DetailGrid1SetGridSettings();
    }

    /**
     * Reads the OU of the current JDPSystem into systemOU. It needs the NDSexecSQL function
     * already selected and at least one returned row, since elementAt(0) throws on an empty
     * result.
     */
    void loadSystemOU() {
 
        String sSQL = "SELECT OU FROM JDesignerPro System "+
        "WHERE JDP:JDPSystem = '" + user.JDPSystem + "'";
  
        Vector<String> result  = new Vector<String>();
        jaggSQL.execSQL(sSQL,result);
        StringTokenizer st = new StringTokenizer(result.elementAt(0),jaggSQL.getSEP());
        systemOU = st.nextToken().trim();

    }

    /**
     * Loads the rights entries into the grid followed by 20 blank rows for additions, so 3 entries
     * give 23 rows with totalDataRows 3.
     */
    void DetailGrid1LoadGridMain(String[] ACLListArray) {

        JDPTextGrid SGG = DetailGrid1;
  
        SGG.totalDataRows   = ACLListArray.length;
        int newRows = SGG.totalDataRows + 20;
        SGG.currentText     = new String[1][newRows];
        SGG.cellChanged     = null;
        SGG.rowChanged      = null;
        SGG.columnSelected  = null;
        SGG.rowKey          = new String[newRows][1];
        SGG.recordLockValue = new String[newRows];
        for (int rowCtr = 0; rowCtr < (newRows-20); rowCtr++) {
            SGG.currentText[0][rowCtr]  = ACLListArray[rowCtr];
        }
        SGG.newTable();
        return;
    }

    /**
     * Builds the whole panel. jaggSQL must exist before loadMenuObject and the other loaders,
     * menuobject and menuobjectsel before the panels that hold them, and, in directory mode,
     * systemOU before the level-0 query that searchResults is built with.
     */
    public void InitClass(JDPUser user, Panel popupParent, String menuTag) {

        this.user = user;

        if (jaggSQL == null) {
            jaggSQL = new JDPJagg(user.jaggPath);
            jaggSQL.loadSettings(user);
        }   
            
        JDPDirectory = user.JDesignerPro.JDPDirectory;

        setLayout(new BorderLayout());
        setFont(user.plainFont);
        popuppanel = new JDPPopupMessage(user, popupParent);
        popupParent.add(popuppanel);

        Panel p0 = new Panel();
        p0.setLayout(new BorderLayout());
        Panel p1 = new Panel();
        p1.setLayout(new BorderLayout());
        Panel p14 = new Panel();
        p14.setLayout(new BorderLayout());
        Panel p22 = new JDPScrollPanel();   // Support scrolling if menu moved to small screen.

        // Up to 50 menu levels can be held on the navigation stack.
        menuStack = new String[50];

        // These SQL-mode level-0 settings are replaced in the directory branch below before
        // searchResults is constructed.
        String newKeys = "DISTINCT menuname";
        String newFromWhere = "FROM JDPMenu WHERE JDPSystem = '" + user.JDPSystem +"'";
        psortChoice        = new String[1];
        psortChoice[0]     = "menuname";
        pdisplayChoice     = new String[1];
        pdisplayChoice[0]  = "menuname";
        String[] startChoice = {""};
        String startValue = startChoice[0];
        boolean allowAllChoice = true;
        String allText = "Total Entries:";

        menuname      = new TextField("", 20);
        menunum       = new TextField("", 3);
        menuname.setEditable(false);
        menunum.setEditable(false);
        // Creates menuobject, which tmpPanel1 needs below.
        loadMenuObject();
        menuparm      = new TextField("", 35);
        menudesc      = new TextField("", 30);

        menutextcolor = new JDPChoice();
        menutextcolor.addItem("Black");
        menutextcolor.addItem("Gray");
        menutextcolor.addItem("Blue");
        menutextcolor.addItem("Cyan");
        menutextcolor.addItem("DarkGray");
        menutextcolor.addItem("Green");
        menutextcolor.addItem("LightGray");
        menutextcolor.addItem("Magenta");
        menutextcolor.addItem("Orange");
        menutextcolor.addItem("Pink");
        menutextcolor.addItem("Red");
        menutextcolor.addItem("White");
        menutextcolor.addItem("Yellow");

        menutabcolor  = new JDPChoice();
        menutabcolor.addItem("Black");
        menutabcolor.addItem("Gray");
        menutabcolor.addItem("Blue");
        menutabcolor.addItem("Cyan");
        menutabcolor.addItem("DarkGray");
        menutabcolor.addItem("Green");
        menutabcolor.addItem("LightGray");
        menutabcolor.addItem("Magenta");
        menutabcolor.addItem("Orange");
        menutabcolor.addItem("Pink");
        menutabcolor.addItem("Red");
        menutabcolor.addItem("White");
        menutabcolor.addItem("Yellow");


        menutype      = new JDPChoice();
        menutype.addItem("Menu");
        menutype.addItem("Program Module");
        menutype.addItem("AutoLoad Program Module");
        menutype.addItem("Build Test Panel");

        menustatus    = new JDPChoice();
        menustatus.addItem("Active");
        menustatus.addItem("Inactive");

        menuauth1     = new TextField("", 11);
        menuauth2     = new TextField("", 11);
        menuauth3     = new TextField("", 11);
        menuauth4     = new TextField("", 11);
        menuauth5     = new TextField("", 11);

        menuauthlvl1  = new TextField("", 3);
        menuauthlvl2  = new TextField("", 3);
        menuauthlvl3  = new TextField("", 3);
        menuauthlvl4  = new TextField("", 3);
        menuauthlvl5  = new TextField("", 3);

        p22.add("Left", new JDPWrapLabel(user, "Menu:"));
        p22.add("Right", menuname);
        p22.add("Left", new JDPWrapLabel(user, "Option Number:"));
        p22.add("Right", menunum);
        p22.add("Left", new JDPWrapLabel(user, "Menu Option Type:"));
        p22.add("Right", menutype);
        
        lbl4 = new JDPWrapLabel(user, "Points to Menu:");
        p22.add("Left", lbl4);
        // Creates menuobjectsel, which the Menu card needs below.
        loadMenuObjectSel();

        JDPButton1 = new JDPButton(JDPButton.getIconValue("Load"), "", JDPButton.getAlignmentValue("Center"));

        Panel tmpPanel1 = new Panel();
        tmpPanel1.setLayout(new JDPLineLayout());
        tmpPanel1.add("Left",menuobject);
        tmpPanel1.add("Left",JDPButton1); 

        // Card names must match the strings toggleTypeDisplay passes to setSelectedComp.
        objectPanel = new JDPCardPanel();
        objectPanel.setLayout(new CardLayout());        
        objectPanel.add("Menu",menuobjectsel);
        objectPanel.add("Program Module",tmpPanel1);
        objectPanel.add("Build Test Panel", new Panel());

        p22.add("Right", objectPanel);

        p22.add("Left", new JDPWrapLabel(user, "Module Parameter:"));
        p22.add("Right", menuparm);
        p22.add("Left", new JDPWrapLabel(user, "Description on Menu Tab:"));
        p22.add("Right", menudesc);
        p22.add("Left", new JDPWrapLabel(user, "Color of Menu Text/Tab:"));

        Panel tmpPanel = new Panel();
        tmpPanel.setLayout(new JDPLineLayout(1));
        tmpPanel.add("Left", menutextcolor);
        tmpPanel.add("Left", menutabcolor);
        p22.add("Right", tmpPanel);

        p22.add("Left", new JDPWrapLabel(user, "Status:"));
        p22.add("Right", menustatus);

        // SQL mode edits five code/level pairs over three rows, while directory mode replaces them
        // with the Group/User grid.
        if (user.JDesignerPro.NDSPath == null) {

            p22.add("Left", new JDPWrapLabel(user, "Authorization Codes/Levels:"));
            tmpPanel = new Panel();
            tmpPanel.setLayout(new JDPLineLayout(1));
            tmpPanel.add("Left", menuauth1);
            tmpPanel.add("Left", menuauthlvl1);
            tmpPanel.add("Left", menuauth2);
            tmpPanel.add("Left", menuauthlvl2);
            p22.add("Right", tmpPanel);

            p22.add("Left", new JDPWrapLabel(user, ""));
            tmpPanel = new Panel();
            tmpPanel.setLayout(new JDPLineLayout(1));
            tmpPanel.add("Left", menuauth3);
            tmpPanel.add("Left", menuauthlvl3);
            tmpPanel.add("Left", menuauth4);
            tmpPanel.add("Left", menuauthlvl4);
            p22.add("Right", tmpPanel);

            p22.add("Left", new JDPWrapLabel(user, ""));
            tmpPanel = new Panel();
            tmpPanel.setLayout(new JDPLineLayout(1));
            tmpPanel.add("Left", menuauth5);
            tmpPanel.add("Left", menuauthlvl5);
            p22.add("Right", tmpPanel);

        } else {

            p22.add("Left", new JDPWrapLabel(user, "Authorized Users/Groups:"));

            // NDSexecSQL must be set before loadSystemOU, and systemOU is needed by the from
            // clause built next.
            jaggSQL.setFCTN("NDSexecSQL");
            loadSystemOU();
            newKeys      = "JDP:menuname";
            newFromWhere = "FROM JDesignerPro Menu PARENT=" + systemOU;
            psortChoice[0]   = "JDP:menuname";
            pdisplayChoice[0]= "JDP:menuname";
  
            DetailGrid1Main();
            DetailGrid1.setMinimumWidth(200);
            DetailGrid1.setMinimumHeight(120);
            DetailGrid1.setScrollSouthDisabled(true);
            p22.add("Right",DetailGrid1);
  
        }    

        p1.add("Center", p22);
    
        // The labels double as the command strings handleEvent compares, and buttonIconCode lines
        // up with them by index.
        String[] buttonLabel = {"Apply", "Reset", "Remove", "New", "Copy"};
        int[]  buttonIconCode = {0, 6, 8, 9, 10};
        JDPButtons buttons = new JDPButtons(user, buttonLabel, buttonIconCode, JDPButtons.HORIZONTAL);
        p1.add("South", buttons);

        popuppanel.addComponent(buttons.button[0], "Apply Changes",
                                "Save changes to the database");
        popuppanel.addComponent(buttons.button[1], "Undo Changes",
                                "Undo changes by reloading the record");
        popuppanel.addComponent(buttons.button[2], "Remove record",
                                "Remove the current menu option from the database");
        popuppanel.addComponent(buttons.button[3], "New Option",
                                "Create a new menu option");    
        popuppanel.addComponent(buttons.button[4], "Copy Option",
                                "Copy this menu option");    

        p0.add("Center", p1);
        searchResults = new JDPSearchResults(user, popupParent, false,
                                             jaggSQL, false, newKeys, null, newFromWhere,
                                             startChoice, psortChoice, pdisplayChoice,
                                             startValue, allowAllChoice, allText);
        searchResults.setListEvents(true);   
        searchResults.setIcon(25);
        p0.add("West", searchResults);
        add("Center", new JDPChiselFramePanel(user, "Menu Maintenance", p0, "North"));
        // Fills the level-0 list of menu names; stackIndex is still 0 here.
        searchResults.loadList();
        popupParent.paintAll(popupParent.getGraphics());

    }

    /**
     * Defines the grid's single protected "Group/User" column, 170 wide, then empties the grid and
     * loads its pull-down choices; the column arrays must be assigned before
     * DetailGrid1LoadEmptyGrid calls newTable.
     */
    void DetailGrid1SetGridSettings() {
        if (DetailGrid1==null) {DetailGrid1 = new JDPTextGrid(user);}
        JDPTextGrid x = DetailGrid1;
        x.fieldTypeCol          = new int[1];
        x.columnHeader          = new String[1];
        x.columnHeaderStyle     = new int[1];
        x.columnStyle           = new int[1];
        x.columnHeaderColor     = new Color[1];
        x.columnColor           = new Color[1];
        x.columnBGColor         = new Color[1];
        x.columnProtected       = new boolean[1];
        x.columnDisabled        = new boolean[1];
        x.columnWidth           = new int[1];
        x.rightJustify          = new boolean[1];
        x.rowHeader             = null;
        x.columnHeight          = null;
        for (int colCtr = 0; colCtr < 1; colCtr++) {
            x.columnHeaderStyle[colCtr]  =java.awt.Font.BOLD;
            x.columnStyle[colCtr]        =java.awt.Font.PLAIN;
            x.columnHeaderColor[colCtr]  =Color.black;
            x.columnColor[colCtr]        =Color.black;
            x.columnBGColor[colCtr]      =java.awt.Color.white;
            x.columnStyle[colCtr]        =java.awt.Font.PLAIN;
        }

        x.columnProtected[0]   = true;
        x.columnWidth[0]       = 170;
        x.columnHeader[0]      = "Group/User";

        x.setRowHeaderOn(false);
        DetailGrid1LoadEmptyGrid();
        DetailGrid1LoadChoices();
    }
}
