/*
 * Builds an AWT form for a recurring schedule and converts between its controls and plain values.
 * InitClass creates and nests the components, loads the choice lists, sets the starting enabled
 * state, and registers the form in user.gParm. handleEvent then keeps dependent controls enabled
 * or disabled as the radio buttons change, switches the daily, weekly or monthly card, sends mouse
 * motion to the popup help, and reformats the time fields as keys are released. The get methods
 * read the form into codes, counts, a weekday mask, dates and millisecond offsets from midnight.
 * The set methods push such values back and post synthetic action events, so the same enabling
 * rules in handleEvent run for loaded data as for clicks.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Date;
import java.util.Vector;

/**
 * Every control is kept in a field so the getters and setters can reach it later; all of them are
 * null until InitClass has run, so no get or set method may be called before it.
 */
public class JDPRecurSelection extends JDPClassLayout {

	JDPUser   user;
	/**
	 * Only used in InitComponents, where it is told not to keep its connection open.
	 */
	JDPJagg   jaggSQL;
    /**
     * Shows help text for components registered with addComponent; it receives the mouse events
     * that handleEvent forwards.
     */
    JDPPopupMessage popuppanel;
	JDPMaskEdit JDPMaskEditMain;	

	String moduleParameter;	// Module specific parameter

	// Panels/Components/Vectors

	Panel	 Main;
	Panel		 Panel1;
	JDPChiselFramePanel		 ChiselPanel1;
	Panel			 Panel2;
	JDPCardPanel			 CardPanel1;
	Panel			 dailyPanel;
	Panel				 Panel4;
	Label					 Label1;
	/**
	 * Interval spinner for the daily card; getFreqInt reads it when the Daily radio button is
	 * chosen.
	 */
	JDPSpinner					 dailyDays;
	Label					 Label2;
	Panel			 weeklyPanel;
	Panel				 Panel3;
	Label					 Label3;
	/**
	 * Interval spinner for the weekly card, read by getFreqInt in weekly mode; the day checkboxes
	 * below supply the weekday mask.
	 */
	JDPSpinner					 weeklyWeeks;
	Label					 Label4;
	Panel				 Panel5;
	Panel					 Panel6;
	Panel						 Panel7;
	/**
	 * The seven weekday checkboxes, Monday through Sunday, map in that order to the seven
	 * characters of the getFreqDays and setFreqDays mask.
	 */
	Checkbox							 monday;
	Checkbox							 tuesday;
	Checkbox							 wednesday;
	Panel						 Panel8;
	Checkbox							 thursday;
	Checkbox							 friday;
	Checkbox							 saturday;
	Checkbox							 sunday;
	Panel			 monthlyPanel;
	Panel				 Panel9;
	/**
	 * Radio button in the same group as monthSpecificDay; when selected, the month uses a fixed
	 * day number from monthDayActual.
	 */
	Checkbox					 monthDay;
	JDPSpinner					 monthDayActual;
	Panel				 Panel10;
	Checkbox					 monthSpecificDay;
	/**
	 * Week-of-month choice whose keys run from 1 to 4, plus 5 for the "Last" entry; it is enabled
	 * only while monthSpecificDay is selected.
	 */
	JDPChoice					 Choice1;
	Vector valueChoice1;
	/**
	 * Weekday choice whose keys run from 0 for Monday to 6 for Sunday, read by getFreqWeekDy.
	 */
	JDPChoice					 Choice2;
	Vector valueChoice2;
	Panel				 Panel11;
	Label					 Label5;
	JDPSpinner					 monthEveryMonth;
	Label					 Label6;
	JDPChiselFramePanel		 ChiselPanel2;
	JDPScrollPanel			 ScrollPanel1;
	/**
	 * The Daily, Weekly and Monthly radio buttons share one group; the selected one decides the
	 * frequency code and which card CardPanel1 shows.
	 */
	Checkbox				 RadioButton1;
	Checkbox				 RadioButton2;
	Checkbox				 RadioButton3;
	Panel		 Panel12;
	Panel			 Panel13;
	JDPChiselFramePanel			 ChiselPanel3;
	JDPScrollPanel				 ScrollPanel2;
	/**
	 * occursOnce and occursEvery share a group; the selected one decides which time fields
	 * getStartTime reads and whether getEndTime returns zero.
	 */
	Checkbox					 occursOnce;
	Panel					 Panel14;
	TextField							 onceStartTime;
	JDPChoice									 occursOnceAmPm;
	Vector valueoccursOnceAmPm;
	Checkbox					 occursEvery;
	Panel					 Panel15;
	JDPSpinner							 repFreq;
	/**
	 * Unit for repFreq, with key "H" for hours or "M" for minutes.
	 */
	JDPChoice							 repFreqUOM;
	Vector valuerepFreqUOM;
	Label					 Label7;
	Panel					 Panel16;
	TextField							 everyStartTime;
	JDPChoice									 everyStartTimeAmPm;
	Vector valueeveryStartTimeAmPm;
	Label					 Label8;
	Panel					 Panel17;
	TextField							 everyEndTime;
	JDPChoice									 everyEndTimeAmPm;
	Vector valueeveryEndTimeAmPm;
	Panel			 Panel18;
	JDPChiselFramePanel				 ChiselPanel4;
	Panel					 Panel19;
	Panel						 Panel20;
	Label							 Label9;
	JDPDate									 startdate;
	Panel						 Panel21;
	/**
	 * RadioButton4 ("End Date") and RadioButton5 ("No End Date") share a group that decides
	 * whether enddate is used or a sentinel date is returned.
	 */
	Checkbox									 RadioButton4;
	JDPDate									 enddate;
	Panel						 Panel22;
	Checkbox									 RadioButton5;
	/**
	 * Applies the "99:99" mask to the three time text fields on each key release.
	 */
	JDPMaskEdit MaskEdit1;


	/**
	 * Must run once before anything else: it builds the whole form, registers this object in
	 * user.gParm, and finishes by calling InitComponents for the starting values.
	 */
	public void InitClass(JDPUser user,
							Panel targetPanel,	
							String moduleParameter) {

		this.user = user;
		this.moduleParameter = moduleParameter;
		this.targetPanel = targetPanel;

		jaggSQL = new JDPJagg(user.jaggPath);

		this.setLayout(new BorderLayout() );
        
        // The popup panel is added before Main so that it exists when the field definitions below
        // register help text with it.
        popuppanel = new JDPPopupMessage(user, this);
        this.add(popuppanel);
		JDPMaskEditMain = new JDPMaskEdit();

		// Four separate groups keep the choices apart: month day versus specific weekday,
		// Daily/Weekly/Monthly, once versus every, and end date versus no end date.
		CheckboxGroup RadioButton1Group = new CheckboxGroup();
		CheckboxGroup RadioButton2Group = new CheckboxGroup();
		CheckboxGroup RadioButton3Group = new CheckboxGroup();
		CheckboxGroup RadioButton4Group = new CheckboxGroup();
		
		Main = new  java.awt.Panel();
		Panel1 = new  java.awt.Panel();
		ChiselPanel1 = new JDPChiselFramePanel(user, "Daily");
		Panel2 = new  java.awt.Panel();
		CardPanel1 = new JDPCardPanel();
		dailyPanel = new  java.awt.Panel();
		Panel4 = new  java.awt.Panel();
		Label1 = new  java.awt.Label("Every", Label.LEFT);
		dailyDays = new JDPSpinner(user, "", 5);
		Label2 = new  java.awt.Label("day(s)", Label.LEFT);
		weeklyPanel = new  java.awt.Panel();
		Panel3 = new  java.awt.Panel();
		Label3 = new  java.awt.Label("Every", Label.LEFT);
		weeklyWeeks = new JDPSpinner(user, "", 5);
		Label4 = new  java.awt.Label("week(s) on", Label.LEFT);
		Panel5 = new  java.awt.Panel();
		Panel6 = new  java.awt.Panel();
		Panel7 = new  java.awt.Panel();
		monday = new  java.awt.Checkbox("Monday");
		tuesday = new  java.awt.Checkbox("Tuesday");
		wednesday = new  java.awt.Checkbox("Wednesday");
		Panel8 = new  java.awt.Panel();
		thursday = new  java.awt.Checkbox("Thurdsay");
		friday = new  java.awt.Checkbox("Friday");
		saturday = new  java.awt.Checkbox("Saturday");
		sunday = new  java.awt.Checkbox("Sunday");
		monthlyPanel = new  java.awt.Panel();
		Panel9 = new  java.awt.Panel();
		monthDay = new  java.awt.Checkbox("Day", RadioButton1Group, true);
		monthDayActual = new JDPSpinner(user, "", 5);
		Panel10 = new  java.awt.Panel();
		monthSpecificDay = new  java.awt.Checkbox("The", RadioButton1Group, false);
		// The choice loaders create Choice1, Choice2 and the other JDPChoice fields when they are
		// null, so they must run here, before the layout adds those fields to panels.
		Choice1Main();
		Choice2Main();
		Panel11 = new  java.awt.Panel();
		Label5 = new  java.awt.Label("of every", Label.LEFT);
		monthEveryMonth = new JDPSpinner(user, "", 5);
		Label6 = new  java.awt.Label("month(s)", Label.LEFT);
		ChiselPanel2 = new JDPChiselFramePanel(user, "Occurs");
		ScrollPanel1 = new JDPScrollPanel();
		RadioButton1 = new  java.awt.Checkbox("Daily", RadioButton2Group, true);
		RadioButton2 = new  java.awt.Checkbox("Weekly", RadioButton2Group, false);
		RadioButton3 = new  java.awt.Checkbox("Monthly", RadioButton2Group, false);
		Panel12 = new  java.awt.Panel();
		Panel13 = new  java.awt.Panel();
		ChiselPanel3 = new JDPChiselFramePanel(user, "Daily Frequency");
		ScrollPanel2 = new JDPScrollPanel();
		occursOnce = new  java.awt.Checkbox("Occurs once at", RadioButton3Group, true);
		Panel14 = new  java.awt.Panel();
		// Time fields hold "h:mm" text on a 12-hour clock; the paired AM/PM choice supplies the
		// half of the day.
		onceStartTime = new  java.awt.TextField("12:00", 5);
		occursOnceAmPmMain();
		occursEvery = new  java.awt.Checkbox("Occurs Every", RadioButton3Group, false);
		Panel15 = new  java.awt.Panel();
		repFreq = new JDPSpinner(user, "", 3);
		repFreqUOMMain();
		Label7 = new  java.awt.Label("Starting at", Label.LEFT);
		Panel16 = new  java.awt.Panel();
		everyStartTime = new  java.awt.TextField("12:00", 5);
		everyStartTimeAmPmMain();
		Label8 = new  java.awt.Label("Ending at", Label.LEFT);
		Panel17 = new  java.awt.Panel();
		// The default end of 11:59 pairs with InitComponents selecting PM for everyEndTimeAmPm,
		// giving 11:59 PM.
		everyEndTime = new  java.awt.TextField("11:59", 5);
		everyEndTimeAmPmMain();
		Panel18 = new  java.awt.Panel();
		ChiselPanel4 = new JDPChiselFramePanel(user, "Duration");
		Panel19 = new  java.awt.Panel();
		Panel20 = new  java.awt.Panel();
		Label9 = new  java.awt.Label("Start Date", Label.LEFT);
		startdate = new JDPDate(user, "", 8);
		Panel21 = new  java.awt.Panel();
		RadioButton4 = new  java.awt.Checkbox("End Date", RadioButton4Group, false);
		enddate = new JDPDate(user, "", 8);
		Panel22 = new  java.awt.Panel();
		RadioButton5 = new  java.awt.Checkbox("No End Date", RadioButton4Group, true);
		MaskEdit1 = new JDPMaskEdit();

		// Begin Layout

		Main.setLayout(new BorderLayout() );
		
		Main.setForeground(user.u._cvtcolor("Black") );
		Main.setBackground(user.u._cvtcolor("LightGray") );
		this.add("Center", Main);
		Main.add("North",Panel1);
		Panel1.setLayout(new BorderLayout() );
		Panel1.add("Center",ChiselPanel1);
		ChiselPanel1.add("Center",Panel2);
		Panel2.setLayout(new BorderLayout() );
		Panel2.add("Center",CardPanel1);
		// The card names given here must match the strings passed to setSelectedComp in
		// handleEvent, or the radio buttons cannot switch cards.
		CardPanel1.add("dailyPanel",dailyPanel);
		dailyPanel.setLayout(new BorderLayout() );
		dailyPanel.add("North",Panel4);
		Panel4.setLayout(new JDPLineLayout() );
		Panel4.add("Left",Label1);
		Panel4.add("Left",dailyDays);
		Panel4.add("Left",Label2);
		CardPanel1.add("weeklyPanel",weeklyPanel);
		weeklyPanel.setLayout(new BorderLayout() );
		weeklyPanel.add("North",Panel3);
		Panel3.setLayout(new JDPLineLayout() );
		Panel3.add("Left",Label3);
		Panel3.add("Left",weeklyWeeks);
		Panel3.add("Left",Label4);
		weeklyPanel.add("Center",Panel5);
		Panel5.setLayout(new BorderLayout() );
		Panel5.add("North",Panel6);
		Panel6.setLayout(new JDPRowLayout() );
		Panel6.add("Left",Panel7);
		Panel7.setLayout(new JDPLineLayout() );
		Panel7.add("Left",monday);
		Panel7.add("Left",tuesday);
		Panel7.add("Left",wednesday);
		Panel6.add("Left",Panel8);
		Panel8.setLayout(new JDPLineLayout() );
		Panel8.add("Left",thursday);
		Panel8.add("Left",friday);
		Panel8.add("Left",saturday);
		Panel8.add("Left",sunday);
		CardPanel1.add("monthlyPanel",monthlyPanel);
		monthlyPanel.setLayout(new JDPRowLayout() );
		monthlyPanel.add("Left",Panel9);
		Panel9.setLayout(new JDPLineLayout() );
		Panel9.add("Left",monthDay);
		Panel9.add("Left",monthDayActual);
		monthlyPanel.add("Left",Panel10);
		Panel10.setLayout(new JDPLineLayout() );
		Panel10.add("Left",monthSpecificDay);
		Panel10.add("Left",Choice1);
		Panel10.add("Left",Choice2);
		monthlyPanel.add("Left",Panel11);
		Panel11.setLayout(new JDPLineLayout() );
		Panel11.add("Left",Label5);
		Panel11.add("Left",monthEveryMonth);
		Panel11.add("Left",Label6);
		Panel1.add("West",ChiselPanel2);
		ChiselPanel2.add("Center",ScrollPanel1);
		ScrollPanel1.add("Left",RadioButton1);
		ScrollPanel1.add("Left",RadioButton2);
		ScrollPanel1.add("Left",RadioButton3);
		Main.add("Center",Panel12);
		Panel12.setLayout(new BorderLayout() );
		Panel12.add("North",Panel13);
		Panel13.setLayout(new BorderLayout() );
		Panel13.add("Center",ChiselPanel3);
		ChiselPanel3.add("Center",ScrollPanel2);
		ScrollPanel2.add("Left",occursOnce);
		ScrollPanel2.add("Right",Panel14);
		Panel14.setLayout(new JDPLineLayout() );
		Panel14.add("Left",onceStartTime);
		Panel14.add("Left",occursOnceAmPm);
		ScrollPanel2.add("Left",occursEvery);
		ScrollPanel2.add("Right",Panel15);
		Panel15.setLayout(new JDPLineLayout() );
		Panel15.add("Left",repFreq);
		Panel15.add("Left",repFreqUOM);
		ScrollPanel2.add("Left",Label7);
		ScrollPanel2.add("Right",Panel16);
		Panel16.setLayout(new JDPLineLayout() );
		Panel16.add("Left",everyStartTime);
		Panel16.add("Left",everyStartTimeAmPm);
		ScrollPanel2.add("Left",Label8);
		ScrollPanel2.add("Right",Panel17);
		Panel17.setLayout(new JDPLineLayout() );
		Panel17.add("Left",everyEndTime);
		Panel17.add("Left",everyEndTimeAmPm);
		Panel12.add("Center",Panel18);
		Panel18.setLayout(new BorderLayout() );
		Panel18.add("North",ChiselPanel4);
		ChiselPanel4.add("Center",Panel19);
		Panel19.setLayout(new JDPRowLayout() );
		Panel19.add("Left",Panel20);
		Panel20.setLayout(new JDPLineLayout() );
		Panel20.add("Left",Label9);
		Panel20.add("Left",startdate);
		Panel19.add("Right",Panel21);
		Panel21.setLayout(new JDPLineLayout() );
		Panel21.add("Left",RadioButton4);
		Panel21.add("Left",enddate);
		Panel19.add("Left",Panel22);
		Panel22.setLayout(new BorderLayout() );
		Panel19.add("Right",RadioButton5);
		//End Layout

		// Begin field definitions and Popups

		popuppanel.addComponent(dailyDays, "", "Select how often this task will be run.");
		// Each interval spinner gets a minimum of 1, so an interval of zero cannot be entered
		// through the spinner.
		dailyDays.setMinValue(1);
		popuppanel.addComponent(weeklyWeeks, "", "Enter whether this task runs every week or every other week, etc.");
		weeklyWeeks.setMinValue(1);
		popuppanel.addComponent(Panel5, "", "Choose the days of the week on which this task should run.");
		// Month-day mode is the default, which is why both weekday-of-month choices start
		// disabled.
		monthDay.setState(true);
		popuppanel.addComponent(monthDayActual, "", "Choose the day of the month on which this task should run.");
		monthDayActual.setMinValue(1);
		Choice1.disable();
		Choice1.disable();
		Choice2.disable();
		Choice2.disable();
		popuppanel.addComponent(monthEveryMonth, "", "Choose whether this task runs every month ot every other month, etc.");
		monthEveryMonth.setMinValue(1);
		popuppanel.addComponent(ScrollPanel1, "", "Choose whether this task runs Daily, Weekly or Monthly");
		// The repeating-time controls start disabled and read-only because occursOnce is the
		// selected default in its group.
		repFreq.setEditable(false);
		repFreq.setMinValue(1);
		repFreq.setEditable(false);
		repFreq.disable();
		repFreqUOM.disable();
		repFreqUOM.disable();
		everyStartTime.setEditable(false);
		everyStartTimeAmPm.disable();
		everyStartTimeAmPm.disable();
		everyEndTime.setEditable(false);
		everyEndTimeAmPm.disable();
		everyEndTimeAmPm.disable();
		// The end date starts disabled because "No End Date" is the default choice.
		enddate.setEditable(false);
		enddate.disable();
		enddate.setEditable(false);
		enddate.disable();
		RadioButton5.setState(true);

        // Adds this form to the user's shared parameter vector.
        user.gParm.addElement(this); // add this interface to the parm vector.

		InitComponents(); // Call when all containers are initialized

	}

	/**
	 * Returns true only for events it fully handles; mouse events and unmatched targets return
	 * false so that they keep propagating.
	 */
	public boolean handleEvent(Event event) {	

		switch (event.id) { // What type of event ?

			case Event.ACTION_EVENT: // Action events
				// Choosing a fixed day number disables the week and weekday choices and turns the
				// day spinner back on; the branch for monthSpecificDay does the reverse.
				if (event.target.equals(monthDay)) {
					Choice1.disable();
					Choice2.disable();
					monthDayActual.setEditable(true);
					monthDayActual.enable();
					return true;
				}
				if (event.target.equals(monthSpecificDay)) {
					Choice1.enable();
					Choice2.enable();
					monthDayActual.setEditable(false);
					monthDayActual.disable();
					return true;
				}

				// Each frequency radio button copies its label into the frame title and shows the
				// card of the same name.
				if (event.target.equals(RadioButton1)) {
					ChiselPanel1.setTitle(RadioButton1.getLabel() );
					CardPanel1.setSelectedComp("dailyPanel");
					return true;
				}
				
				if (event.target.equals(RadioButton2)) {
					ChiselPanel1.setTitle(RadioButton2.getLabel() );
					CardPanel1.setSelectedComp("weeklyPanel");
					return true;
				}
				
				if (event.target.equals(RadioButton3)) {
					ChiselPanel1.setTitle(RadioButton3.getLabel() );
					CardPanel1.setSelectedComp("monthlyPanel");
					return true;
				}
				// Once mode: only the single start time and its AM/PM choice stay usable, and
				// every repeating control is locked.
				if (event.target.equals(occursOnce)) {
					onceStartTime.setEditable(true);
					repFreq.setEditable(false);
					repFreq.disable();
					repFreqUOM.disable();
					occursOnceAmPm.enable();
					everyStartTime.setEditable(false);
					everyEndTime.setEditable(false);
					everyStartTimeAmPm.disable();
					everyEndTimeAmPm.disable();
					return true;
				}

				// Repeating mode is the mirror image of once mode: the repeat interval, its unit
				// and the start and end times become usable, and the single-time controls are
				// locked.
				if (event.target.equals(occursEvery)) {
					onceStartTime.setEditable(false);
					repFreq.setEditable(true);
					repFreq.enable();
					repFreqUOM.enable();
					occursOnceAmPm.disable();
					everyStartTime.setEditable(true);
					everyEndTime.setEditable(true);
					everyStartTimeAmPm.enable();
					everyEndTimeAmPm.enable();
					return true;
				}
				if (event.target.equals(RadioButton4)) {
					enddate.setEditable(true);
					enddate.enable();

					return true;
				}

				// Choosing "No End Date" also blanks the date text, so a stale end date is not
				// left showing in the disabled field.
				if (event.target.equals(RadioButton5)) {
					enddate.setText("");
					enddate.setEditable(false);
					enddate.disable();
					return true;
				}
				return false;

			// Mouse motion is only copied to the help popup; returning false lets normal handling
			// continue.
			case Event.MOUSE_MOVE: // mouse events go to the popup help panel
			case Event.MOUSE_ENTER:
			case Event.MOUSE_EXIT:
			   popuppanel.postEvent(event);
			   return false;

			case Event.KEY_PRESS: // Tab navigation between the radio buttons
				// Tab without Shift moves focus from the Daily button to Weekly, and from Weekly
				// to Monthly. Each check compares against the original target, so one key press
				// moves focus one step only.
				if ((event.key == Event.TAB) && (event.modifiers != Event.SHIFT_MASK)) {
					if (event.target.equals(RadioButton1)) {
						user.u.cursor(RadioButton2);
					}
					if (event.target.equals(RadioButton2)) {
						user.u.cursor(RadioButton3);
					}
				}
				// Shift+Tab moves focus back one radio button and consumes the key; from
				// RadioButton1 nothing happens here.
				if ((event.key == Event.TAB) && (event.modifiers == Event.SHIFT_MASK)) {
					if (event.target.equals(RadioButton2)) {
						user.u.cursor(RadioButton1);
						return true;
					}
					if (event.target.equals(RadioButton3)) {
						user.u.cursor(RadioButton2);
						return true;
					}
				}
				return false;

			// Formatting runs after each key release, so the mask sees the text with the new
			// character already in it.
			case Event.KEY_RELEASE: // Format time fields
				if (event.target.equals(onceStartTime)) {
					MaskEdit1.formatFloat(onceStartTime, "99:99");
					return true;
				}
				if (event.target.equals(everyStartTime)) {
					MaskEdit1.formatFloat(everyStartTime, "99:99");
					return true;
				}
				if (event.target.equals(everyEndTime)) {
					MaskEdit1.formatFloat(everyEndTime, "99:99");
					return true;
				}
				return false;

			default:
				return false;

		}
	}

	/**
	 * Sets defaults that depend on the loaded choice lists: index 1 of the end-time AM/PM list is
	 * PM, and the start date becomes today.
	 */
	public void InitComponents() { // Sets initial values.

		jaggSQL.setKeepConnectionOpen(false);

		everyEndTimeAmPm.select(1);
		startdate.setDate(new Date() );
	}

	public void MainMethod() {
	}

	/**
	 * Returns "D" when no frequency button is selected, matching the Daily default.
	 */
	public String getFrequency() {
		if (RadioButton1.getState() ) {
			return "D";
		}
		if (RadioButton2.getState() ) {
			return "W";
		}
		if (RadioButton3.getState() ) {
			return "M";
		}
		return "D";
	}	

	/**
	 * Reads only the spinner of the current frequency; the other two spinners may hold different
	 * values, which are ignored.
	 */
	public int getFreqInt() {
		if (getFrequency().equals("D") ) {
			return dailyDays.getValue();
		}		
		if (getFrequency().equals("W") ) {
			return weeklyWeeks.getValue();
		}		
		if (getFrequency().equals("M") ) {
			return monthEveryMonth.getValue();
		}		
		return 1;
	}

	/**
	 * Builds a seven-character mask, Monday first, with Y for checked and N for unchecked; for
	 * example, Monday and Friday checked give "YNNNYNN".
	 */
	public String getFreqDays() {	
		
		String fDays = "";

		if (monday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		if (tuesday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		if (wednesday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		if (thursday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		if (friday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		if (saturday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		if (sunday.getState() ) {
			fDays = fDays + "Y";
		} else {
			fDays = fDays + "N";
		}
		return fDays;
	}	

	/**
	 * Returns the day of the month only in fixed-day mode; otherwise it returns 0, which
	 * setFreqStDay treats as "not fixed-day mode".
	 */
	public int getFreqStDay() {
		if (monthDay.getState() ) {
			return monthDayActual.getValue();
		}		
		return 0;
	}	

	/**
	 * Returns the week key from 1 to 5 in specific-weekday mode, and 0 otherwise; setFreqWeek
	 * treats 0 the same way.
	 */
	public int getFreqWeek() {
		if (monthSpecificDay.getState() ) {
			return Integer.parseInt(Choice1.getSelectedKey() );
		}
		return 0;
	}

	/**
	 * Returns the weekday key whatever the month mode is, so callers must use getFreqWeek to tell
	 * whether the weekday applies.
	 */
	public int getFreqWeekDy() {
		return Integer.parseInt(Choice2.getSelectedKey() ) ;
	}

	public Date getStartDate() {
    	return startdate.getDate();
	}

	/**
	 * With "No End Date" selected, returns a sentinel: the epoch instant with hours, minutes and
	 * seconds set to zero in local time and milliseconds cut off. setEndDate builds the same
	 * sentinel and compares against it to recognise "no end".
	 */
	public Date getEndDate() {
		if (RadioButton5.getState() ) {
			Date tempDate = new Date(0);
			tempDate.setHours(0);
			tempDate.setMinutes(0);
			tempDate.setSeconds(0);
			tempDate.setTime((tempDate.getTime() / 1000) * 1000);
			return tempDate;
		}
    	return enddate.getDate();
	}

	/**
	 * Converts "h:mm" text to milliseconds after midnight. A 12 hour counts as 0, and PM adds
	 * 43200000 (twelve hours). For example, "3:45" PM gives 10800000 + 2700000 + 43200000 =
	 * 56700000, and "12:15" AM gives 900000. The text must contain a colon with numeric parts on
	 * both sides, or substring or parseInt throws.
	 */
	public long getStartTime() {
		if (occursOnce.getState() ) {

			String tempTime = onceStartTime.getText();

			int x = tempTime.indexOf(":");
			String tempHour = tempTime.substring(0, x);
			if (tempHour.equals("12") ) {
				tempHour = "0";
			}
			String tempMinute = tempTime.substring(x+1);

			long milisec = (Integer.parseInt(tempHour) * 3600000) + (Integer.parseInt(tempMinute) * 60000);

			if (occursOnceAmPm.getSelectedKey().equals("P") ) {
				milisec = milisec + 43200000;
			}
			return milisec;	
		}

		// In repeating mode the start comes from everyStartTime and its own AM/PM choice, using
		// the same arithmetic as the once branch.
		if (occursEvery.getState() ){

			String tempTime = everyStartTime.getText();

			int x = tempTime.indexOf(":");
			String tempHour = tempTime.substring(0, x);
			if (tempHour.equals("12") ) {
				tempHour = "0";
			}
			String tempMinute = tempTime.substring(x+1);

			long milisec = (Integer.parseInt(tempHour) * 3600000) + (Integer.parseInt(tempMinute) * 60000);

			if (everyStartTimeAmPm.getSelectedKey().equals("P") ) {
				milisec = milisec + 43200000;
			}
			return milisec;	
		}	
		// Returns 0 when neither time radio button is selected.
		return 0;
	}

	/**
	 * Returns 0 in once mode, and setEndTime reads 0 as "select once mode". An end time of exactly
	 * midnight, "12:00" AM, in repeating mode also yields 0 and would load back as once mode.
	 */
	public long getEndTime() {
		if (occursEvery.getState() ) {

			String tempTime = everyEndTime.getText();

			int x = tempTime.indexOf(":");
			String tempHour = tempTime.substring(0, x);
			if (tempHour.equals("12") ) {
				tempHour = "0";
			}
			String tempMinute = tempTime.substring(x+1);

			long milisec = (Integer.parseInt(tempHour) * 3600000) + (Integer.parseInt(tempMinute) * 60000);

			if (everyEndTimeAmPm.getSelectedKey().equals("P") ) {
				milisec = milisec + 43200000;
			}
			return milisec;	
		}	
		return 0;	
	}

	public int getRepFreq() {
    	return repFreq.getValue();
	}

	public String getRepFreqUOM() {
    	return repFreqUOM.getSelectedKey();
	}

//**************************************************************


	public void setFrequency(String value) {
		if (value.equals("D") ) {
			RadioButton1.setState(true);
			// Posting an action event runs handleEvent, which updates the frame title and card
			// just as a click would.
			deliverEvent(new Event(RadioButton1, Event.ACTION_EVENT, ""));
		} else {
		RadioButton1.setState(false);
		}
		if (value.equals("W") ) {
			RadioButton2.setState(true);
			deliverEvent(new Event(RadioButton2, Event.ACTION_EVENT, ""));
		} else {
		RadioButton2.setState(false);
		}
		if (value.equals("M") ) {
			RadioButton3.setState(true);
			deliverEvent(new Event(RadioButton3, Event.ACTION_EVENT, ""));
		} else {
		RadioButton3.setState(false);
		}
	}

	/**
	 * Writes the same interval to all three spinners, so whichever frequency is chosen shows it.
	 */
	public void setFreqInt(int value) {
		dailyDays.setValue(value);
		weeklyWeeks.setValue(value);
		monthEveryMonth.setValue(value);
	}

	/**
	 * Expects at least seven characters in the getFreqDays order, Monday first. A shorter string
	 * throws StringIndexOutOfBoundsException, and any character other than Y unchecks that day.
	 */
	public void setFreqDays(String value) {
		monday.setState(value.substring(0, 1).equals("Y") );
		tuesday.setState(value.substring(1, 2).equals("Y") );
		wednesday.setState(value.substring(2, 3).equals("Y") );
		thursday.setState(value.substring(3, 4).equals("Y") );
		friday.setState(value.substring(4, 5).equals("Y") );
		saturday.setState(value.substring(5, 6).equals("Y") );
		sunday.setState(value.substring(6, 7).equals("Y") );
	}

	/**
	 * A positive value selects fixed-day mode through the event path. Zero or less only resets the
	 * spinner to 1 and leaves the mode alone, so setFreqWeek must choose the mode in that case.
	 */
	public void setFreqStDay(int value) {
		if (value > 0) {
			monthDayActual.setValue(value);
			monthDay.setState(true);
			deliverEvent(new Event(monthDay, Event.ACTION_EVENT, ""));
		} else {
			monthDayActual.setValue(1);
		}
	}

	/**
	 * Keys 1 to 5 sit at indexes 0 to 4, so value 5 selects index 4, "Last". If both this method
	 * and setFreqStDay get positive values, whichever runs last decides the month mode.
	 */
	public void setFreqWeek(int value) {
		if (value > 0) {
			monthSpecificDay.setState(true);
			deliverEvent(new Event(monthSpecificDay, Event.ACTION_EVENT, ""));
			Choice1.select(value - 1);
		} else {
			Choice1.select(0);
		}
	}

	/**
	 * Selects by key, 0 for Monday to 6 for Sunday, not by position.
	 */
	public void setFreqWeekDy(int value) {
		Choice2.selectKey(Integer.toString(value));
	}

	public void setStartDate(Date value) {
	    startdate.setDate(value);
	}

	/**
	 * Zeroes the time of day on the passed Date in place, so the caller's object is changed. A
	 * value equal to the getEndDate sentinel selects "No End Date"; any other value selects "End
	 * Date" and fills the date field.
	 */
	public void setEndDate (Date value) {
		RadioButton4.setState(true);

		value.toString();
		Date tempDate = new Date(0);
		tempDate.setHours(0);
		tempDate.setMinutes(0);
		tempDate.setSeconds(0);
		tempDate.setTime((tempDate.getTime() / 1000) * 1000);
		value.setHours(0);
		value.setMinutes(0);
		value.setSeconds(0);
		value.setTime((value.getTime() / 1000) * 1000);
		if (value.getTime() == tempDate.getTime() ) {
			RadioButton5.setState(true);
			deliverEvent(new Event(RadioButton5, Event.ACTION_EVENT, ""));
			enddate.setText("");
		} else {
			RadioButton4.setState(true);
			deliverEvent(new Event(RadioButton4, Event.ACTION_EVENT, ""));
			enddate.setDate(value);
		}
	}

	/**
	 * Fills both start fields from milliseconds after midnight, so either mode shows the loaded
	 * time. For example, 48600000 gives hours 13 and minutes 30, which selects PM and shows
	 * "1:30". Hour 12 stays 12 with PM, and hour 0 shows as 12 with AM.
	 */
	public void setStartTime(long value) {

		int hours = (int)(value / 3600000);
		int minutes = (int)((value - (hours * 3600000)) / 60000);
		if (hours > 11) {
			occursOnceAmPm.select("PM");
			everyStartTimeAmPm.select("PM");
		} else {
			occursOnceAmPm.select("AM");
			everyStartTimeAmPm.select("AM");
		}
		if (hours > 12) {
			hours = hours - 12;
		}
		if (hours == 0) {
			hours = 12;
		}

		// The minutes are padded to two digits, so 5 minutes reads "05" and the text parses back
		// through getStartTime.
		String strm = Integer.toString(minutes);
		if (strm.length() < 2) {
			strm = "0" + strm;
		}

		onceStartTime.setText(Integer.toString(hours) + ":" + strm);
		everyStartTime.setText(Integer.toString(hours) + ":" + strm);

	
	}

	/**
	 * Also chooses the time mode: 0 selects once mode and resets the end field to "11:59", while
	 * any other value selects repeating mode. This method should therefore run after setStartTime
	 * has filled the start fields.
	 */
	public void setEndTime(long value) {
		if (value == 0) {
			everyEndTime.setText("11:59");
			occursOnce.setState(true);
			deliverEvent(new Event(occursOnce, Event.ACTION_EVENT, ""));
			return;
		}
		int hours = (int)(value / 3600000);
		int minutes = (int)((value - (hours * 3600000)) / 60000);
		if (hours > 11) {
			everyEndTimeAmPm.select("PM");
		} else {
			everyEndTimeAmPm.select("AM");
		}
		if (hours > 12) {
			hours = hours - 12;
		}
		if (hours == 0) {
			hours = 12;
		}

		String strm = Integer.toString(minutes);
		if (strm.length() < 2) {
			strm = "0" + strm;
		}

		everyEndTime.setText(Integer.toString(hours) + ":" + strm);
		// The mode is selected only after the text is set, so the event that re-enables the
		// repeating fields shows the loaded end time.
		occursEvery.setState(true);
		deliverEvent(new Event(occursEvery, Event.ACTION_EVENT, ""));
	}

	public void setRepFreq(int value) {
    	repFreq.setValue(value);
	}

	/**
	 * Only "H" and "M" change the selection; any other code leaves the current unit as it is.
	 */
	public void setRepFreqUOM(String value) {
		if (value.equals("H") ) {
			repFreqUOM.select(0);
		}
		if (value.equals("M") ) {
			repFreqUOM.select(1);
		}
	}

//***********************************************************
// Choice loaders

	public void Choice1Main() {
		if (Choice1 == null) {
			Choice1 = new JDPChoice();
		}
		// The labels and keys pair up by index, and the arrays are twenty entries long, with empty
		// strings after the real entries.
		String[] valueSelect1 = {"1st", "2nd", "3rd", "4th", "Last", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] keySelect1 = {"1", "2", "3", "4", "5", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		Choice1.loadChoice(valueSelect1, keySelect1);
	}

	public void Choice2Main() {
		if (Choice2 == null) {
			Choice2 = new JDPChoice();
		}
		String[] valueSelect2 = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] keySelect2 = {"0", "1", "2", "3", "4", "5", "6", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		Choice2.loadChoice(valueSelect2, keySelect2);
	}

	public void occursOnceAmPmMain() {
		if (occursOnceAmPm == null) {
			occursOnceAmPm = new JDPChoice();
		}
		String[] valueSelectoccursOnceAmPm = {"AM", "PM", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] keySelectoccursOnceAmPm = {"A", "P", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		occursOnceAmPm.loadChoice(valueSelectoccursOnceAmPm, keySelectoccursOnceAmPm);
	}

	public void repFreqUOMMain() {
		if (repFreqUOM == null) {
			repFreqUOM = new JDPChoice();
		}
		String[] valueSelectrepFreqUOM = {"Hour(s)", "Minute(s)", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] keySelectrepFreqUOM = {"H", "M", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		repFreqUOM.loadChoice(valueSelectrepFreqUOM, keySelectrepFreqUOM);
	}

	public void everyStartTimeAmPmMain() {
		if (everyStartTimeAmPm == null) {
			everyStartTimeAmPm = new JDPChoice();
		}
		String[] valueSelecteveryStartTimeAmPm = {"AM", "PM", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] keySelecteveryStartTimeAmPm = {"A", "P", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		everyStartTimeAmPm.loadChoice(valueSelecteveryStartTimeAmPm, keySelecteveryStartTimeAmPm);
	}

	public void everyEndTimeAmPmMain() {
		if (everyEndTimeAmPm == null) {
			everyEndTimeAmPm = new JDPChoice();
		}
		String[] valueSelecteveryEndTimeAmPm = {"AM", "PM", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] keySelecteveryEndTimeAmPm = {"A", "P", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		everyEndTimeAmPm.loadChoice(valueSelecteveryEndTimeAmPm, keySelecteveryEndTimeAmPm);
	}
}
