/*
 * Provides a date entry field: a text box with a button that opens a calendar picker, either in
 * the user's shared popup or in this field's own popup window. Static helpers turn Date values
 * into text in a pattern such as mm/dd/yy or into database-specific SQL literals, and parse text
 * back into Date. Parsing goes through unformat, which records problems in a static flag shared by
 * every instance and read by unformattedDateValid, so the check must directly follow the parse it
 * concerns. setText, setDate and getDate keep the typed text and thisDate in step. handleEvent
 * toggles the picker, copies the picked date into the field, and re-posts focus and action events
 * as coming from this component.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.util.Date;

/* date type */
public class JDPDate extends Panel {
    JDPButton downButton;
    TextField text;
    JDPCalendarPicker calendar;
    JDPUser user;
    JDPPopupComponent popup;
    JDPPopupWindow popupw;
    Panel pulldown;
    int totalHeight;
    /**
     * Time in milliseconds when the calendar last lost focus while open. The button handler
     * compares a click's time against it, and other focus losses reset it to 0.
     */
    long lastEventTime;
    Font currentFont;
    Color fgColor, bgColor;

    /**
     * Shared by all instances and by the static helpers; checkDefaultFormat refills it when it is
     * null or empty.
     */
    static String defaultFormat = JDesignerPro.dateFormat;	// format used when parsing string
    Date thisDate;
    /**
     * Static, so it holds the result of whichever unformat call ran last in any instance; each
     * parse clears it at the start.
     */
    static boolean invalidDate;

    /**
     * True when the picker is shown in the user's shared popup rather than in this field's own
     * popup window; selectPopupType decides it.
     */
    boolean usePopup;
    /**
     * Cached top-level window; once it is set, selectPopupType does not walk the hierarchy again.
     */
    Container parent;

    /**
     * Whether this field considers its picker open; displayPulldown reads it to decide between
     * showing and hiding.
     */
    boolean popupShowing;

    void selectPopupType() {
	// Runs only until a parent is found, since the field may not yet be in a container on the
	// first call.
	if (parent==null) {
	    parent = super.getParent();

	    if (parent != null) {   
		// Climbs to the enclosing Window; a JDesignerPro ancestor on the way, or a JDPMainWindow
		// at the top, selects the shared popup.
		while (!(parent instanceof Window)) {
		    if (parent instanceof JDesignerPro) {
			usePopup = true;
		    }
		    parent = parent.getParent();
		}

		if (parent instanceof JDPMainWindow) usePopup = true;
	    }

	}
    }

    public JDPDate(JDPUser u) {
	initDate(u, "", 20);
    }

    public JDPDate(JDPUser u, int c) {
	initDate(u, "", c);
    }

    public JDPDate(JDPUser u, String d, int c) {
	initDate(u, d, c);
    }

    /**
     * The button and text field are built only when the user has a popup; otherwise this returns
     * right after storing the user.
     */
    void initDate(JDPUser u, String d, int c) {
	usePopup = false;
	user = u;

	if (user==null || user.popup==null)
	    return;

	pulldown = new Panel();
	pulldown.setLayout(new BorderLayout());

	    popup = user.popup;
	    popupw = new JDPPopupWindow(user, this);

	Container p = new Panel();
	p.setLayout(new BorderLayout());
	p.add("Center", pulldown);
	// The wrapper panel goes into the shared popup; loadPulldown adds the calendar itself later.
	popup.add(p);

	downButton = new JDPButton(5);

	if (user.jdpMainWindow!=null)
	    downButton.setBackground(user.jdpMainWindow.getBackground());
	else
	    downButton.setBackground(user.JDesignerPro.getBackground());

	// d is the initial text and c the column count, which is 20 from the one-argument constructor.
	text = new TextField(d, c);
	setLayout(new BorderLayout());

	Container d1 = new Panel();
	d1.setLayout(new BorderLayout());
	d1.add("East", downButton);
	d1.add("Center", text);

	add("North", d1);
    }

    /* return a date formatted for sql statement..  differs depending on database
       selected.  put single quotes around if necessary or do a conversion */
    public static String formatForSql(String d,String fmt) {
	// Blank or null text becomes the unquoted SQL keyword null; other text is parsed in the
	// default format and handed to the Date overload.
	if (d==null || d.trim().equals(""))
	    return "null";
	else
	    return formatForSql(unformat(d),fmt);
    }

    public static void setDefaultFormat(String s) {
        defaultFormat = s;
    }

    public static String getDefaultFormat() {
        checkDefaultFormat();
        return defaultFormat;
    }

    /**
     * fmt is searched for the database markers from JDPJagg. The first chain picks the wrapper
     * around the literal and the second picks the date pattern, so a marker can appear in only one
     * chain: INFORMIX keeps plain quotes but uses mm/dd/yyyy. With an ORACLE marker the result is
     * to_date('…', 'yyyy/mm/dd'), with the date written in that same pattern.
     */
    public static String formatForSql(Date d,String fmt) {
	if (d==null) return "null";

	String bef="'", aft="'";
	if (fmt!=null) {
	    if (fmt.indexOf(JDPJagg.VFOXPRO)>=0) {
		bef="CTOD('";
		aft="')";
	    } else if (fmt.indexOf(JDPJagg.SYBASE)>=0 ||
		       fmt.indexOf(JDPJagg.SYBASE10)>=0 ||
		       fmt.indexOf(JDPJagg.ANYWHERE)>=0 ||
                       fmt.indexOf(JDPJagg.SOLIDSERVER)>=0) {
		bef="'"; aft="'";
        } else if (fmt.indexOf(JDPJagg.ORACLE)>=0 || fmt.indexOf(JDPJagg.POLITE)>=0) {
		bef="to_date('";
		aft="', 'yyyy/mm/dd')";
	    } else if (fmt.indexOf(JDPJagg.RDB)>=0) {
		bef="cast('";
		aft="' as date vms)";
	    } else if (fmt.indexOf(JDPJagg.DB2)>=0) {
		bef="DATE('";
		aft="')";
	    } else if (fmt.indexOf(JDPJagg.CLOUDSCAPE)>=0) {
                bef="DATE'";
                aft="'";
	    }
	}

	// A null fmt and an unmatched marker both end up as yyyy/mm/dd inside single quotes.
	String df="";
	if (fmt==null) df=format(d, "yyyy/mm/dd");
	else if (fmt.indexOf(JDPJagg.ORACLE)>=0 || fmt.indexOf(JDPJagg.POLITE)>=0 ) {
	    df=format(d, "yyyy/mm/dd");
	} else if (fmt.indexOf(JDPJagg.VFOXPRO)>=0 || fmt.indexOf(JDPJagg.INFORMIX)>=0) {
	    df=format(d, "mm/dd/yyyy");
	} else if (fmt.indexOf(JDPJagg.RDB)>=0) {
	    df=format(d, "yyyymmdd");
	} else if (fmt.indexOf(JDPJagg.ADABAS)>=0 || fmt.indexOf(JDPJagg.SOLIDSERVER)>=0 ||
		   fmt.indexOf(JDPJagg.DB2)>=0 || fmt.indexOf(JDPJagg.CLOUDSCAPE)>=0) {  //ccyy-mm-dd
	    df=format(d, "yyyy-mm-dd");
	} else df=format(d, "yyyy/mm/dd");
        return bef+df+aft;
    }

    public static String formatSystem(long l) {
	return format(new Date(l), "yyyy/mm/dd");
    }

    /**
     * Acts as a toggle. If the picker is open, it hides it only when this field is the popup's
     * current listener, so another field's picker is left alone, then clears the flag and returns.
     */
    void displayPulldown() {
	selectPopupType();

	if (usePopup && popupShowing) {
	    if (popup.getEventListener().equals(this)) {
		popup.hide();
	    }
	    popupShowing=false;
	    return;
	}

	if (!usePopup && popupShowing) {
	    if (popupw.getEventListener().equals(this)) {
		popupw.hide();
	    }
	    popupShowing=false;
	    return;
	}

	popupShowing=true;

	int x, y;

	x = bounds().x;
	y = bounds().y;

	// Adds each ancestor's offset until reaching the popup's parent, turning the field's position
	// into that container's coordinates.
	Container c = getParent();
	while (c != null && !c.equals(popup.getParent())) {
	    Rectangle b = c.bounds();
	    x += b.x;
	    y += b.y;
	    c = c.getParent();
	}

	loadPulldown();

	if (usePopup) {
	    // The picker is placed one pixel right of the field and just below the text field; the
	    // field's top y is passed as well.
	    popup.display(x+1, y + text.bounds().height, y);
	    popup.setEventListener(this);
	} else {
	    popupw.display(x+1, y + text.bounds().height, y);
	    popupw.setEventListener(this);
	}

	// Focusing the calendar lets its LOST_FOCUS event close the picker when the user clicks
	// elsewhere.
	calendar.requestFocus();
    }

    void loadPulldown() {
	createCalendar();

	// show last selection date
	calendar.setDate(text.getText());

	Graphics g = downButton.getGraphics();
	g.getFontMetrics().getHeight();
	g.dispose();

	if (usePopup) {
	    // Emptied first because the same shared popup serves other fields.
	    popup.removeAll();
	    popup.setFont(getFont());
	    popup.setForeground(getForeground());
	    popup.setBackground(getBackground());
	    popup.add("Center",calendar);
	} else {
	    popupw.removeAll();
	    popupw.setFont(getFont());
	    popupw.setForeground(getForeground());
	    popupw.setBackground(getBackground());
	    popupw.add("Center",calendar);
	}
    }

    /**
     * Created once and reused; it takes the text field's font and colours only when first created.
     */
    void createCalendar() {
	if (calendar==null) {
	    calendar = new JDPCalendarPicker();
	    calendar.setBorder(true);
	    calendar.setFont(text.getFont());
	    calendar.setForeground(text.getForeground());
	    calendar.setBackground(text.getBackground());
	}
    }

    /**
     * Equals the text field's minimum size; the button is not counted.
     */
    public Dimension preferredSize() {
	return minimumSize();
    }

    public int getColumns() {
	return text.getColumns();
    }

    /* reformat a date string as yyyy/mm/dd */
    public static String format(String d) {
	// Blank text stays blank. Other text is parsed in the default format and rewritten as
	// yyyy/mm/dd; with mm/dd/yy, 01/05/99 comes back with a four-digit year whose century unformat
	// chooses.
	if (d.trim().equals("")) return "";
	else {
	    checkDefaultFormat();
	    return format(unformat(d, defaultFormat),"yyyy/mm/dd");
	}
    }

    /* format a time in milliseconds in the default format */
    public static String format(long l) {
	// Zero milliseconds means no date and gives an empty string.
	if (l == 0) return "";
	return format(new Date(l));
    }

    public static String format(String s, String format) {
	checkDefaultFormat();
    	// s is always parsed with the default format; the second argument sets only the output
    	// pattern.
    	return format(unformat(s, defaultFormat),format);
    }

    /* format date in the default format */
    public static String format(Date d) {
	checkDefaultFormat();
	return format(d,defaultFormat);
    }

    public static String format(Date d, String format) {
	// A null date is formatted as the current time.
	if (d==null)
	    d = new Date();

	String mo = Integer.toString(d.getMonth()+1);
	if (mo.length()==1) mo="0"+mo;
	String da = Integer.toString(d.getDate());
	if (da.length()==1) da="0"+da;
	String yr = Integer.toString(1900+d.getYear());
	String mn = Integer.toString(d.getMinutes());
	if (mn.length()==1) mn="0"+mn;
	String sec = Integer.toString(d.getSeconds());
	if (sec.length()==1) sec="0"+sec;
	// Converts to a 12-hour clock: hour 0 becomes 12 am, 12 stays 12 pm, 13 becomes 1 pm. The hour
	// is not zero-padded.
	int h = d.getHours();
	String ampm = "am";
	String AMPM = "AM";
	if (h > 11) {
	    ampm = "pm";
	    AMPM = "PM";
	}
	if (h > 12) h-=12;
	if (h==0) h = 12;
	String hr = Integer.toString(h);
	
	// if AM or PM is present, uppercase it.  otherwise leave lowercase
	String am = ampm;
	// Checked before lowercasing, because the case of the marker is lost afterwards.
	if (format.indexOf("AM")>=0 || format.indexOf("PM") >=0)
	    am = AMPM;

	format = format.toLowerCase();
	// Order matters. Hours and the colon-bounded minutes are replaced before plain mm, so in hh:mm
	// the minute field is not taken as the month. yyyy goes before yy so a four-digit year is not
	// cut to two digits.
	format = JDPUtils.replace(format, "hh", hr, 1);
	format = JDPUtils.replace(format, ":mm", ":"+mn, 1);
	format = JDPUtils.replace(format, "mm:", mn+":", 1);
	format = JDPUtils.replace(format, "mn", mn, 1);
	format = JDPUtils.replace(format, "ss", sec, 1);
	format = JDPUtils.replace(format, "yyyy", yr, 1);
	if (yr.length()>=4) {
	    format = JDPUtils.replace(format, "yy", yr.substring(2,4), 1);
	}

	format = JDPUtils.replace(format, "mm", mo, 1);
	format = JDPUtils.replace(format, "dd", da, 1);

	// The am and pm markers both receive the computed half-day text, so either spelling in the
	// pattern shows the real half.
	format = JDPUtils.replace(format, "am", am, 1);
	format = JDPUtils.replace(format, "pm", am, 1);

	if (format==null) format="";
	return format;
    }

    public void setDate(Date d) {
	checkDefaultFormat();
	thisDate = d;
	text.setText(thisDate == null ? "" : format(thisDate, defaultFormat));
    }

    public Date getDate() {
	// Round-trips the text through setText, which reparses it and rewrites the field in the
	// default format, so thisDate reflects edits typed since the last set.
	setText(getText());	// re-parse the text into the date
	return thisDate;
    }

    /**
     * Reports the flag from the most recent unformat call anywhere, not necessarily one made for
     * this field.
     */
    public static boolean unformattedDateValid() {
	if (invalidDate)
	    return false;
	else
	    return true;
    }

    public void setBackground(Color c) {
	bgColor = c;
	text.setBackground(c);
	createCalendar();
	calendar.setBackground(c);

	// The button keeps its own background when the field is set to white.
	if (!c.equals(Color.white))
	    downButton.setBackground(c);
    }

    public Color getBackground() {
	if (bgColor!=null) return bgColor;
	else {
	    Container c = getParent();
	    if (c!=null)
		return c.getBackground();
	    else return null;
	}
    }

    public void setEditable(boolean b) {
	text.setEditable(b);
    }

    public boolean getEditable() {
	return text.isEditable();
    }

    public Dimension minimumSize() {
	createCalendar();
	// The calendar supplies the Dimension object, but only the text field's size is returned.
	Dimension d = calendar.minimumSize();
	if (text!=null) {
	    Dimension d2 = text.minimumSize();
	    d.height = d2.height;
	    d.width = d2.width;		// use only text field size
	}
	return d;
    }

    public void setFont(Font f) {
	currentFont = f;
	text.setFont(f);
	createCalendar();
	calendar.setFont(text.getFont());
	downButton.setFont(f);
    }

    public Font getFont() {
	if (currentFont!=null) return currentFont;
	else {
	    Container c = getParent();
	    if (c!=null)
		return c.getFont();
	    else return null;
	}
    }

    /*  unformat date based on a date format (ie mm/dd/yy, yy/mm/dd, etc)
     */
    public static Date unformat(String s) {
	checkDefaultFormat();
	return unformat(s, defaultFormat);
    }

    public static Date unformat(String s, String format) {
	// Fields absent from the pattern default to month 1, day 1, year 1900 and midnight.
	int m=1,d=1,y=0, hr=0, mn=0, sec=0;
	invalidDate = false;
	Date dt = new Date();

	// Empty or null input returns the current date and leaves invalidDate false.
	if (s==null || s.equals("")) {
	    return dt;
	}

	// fill in leading zeroes if necessary
	for (int i=0; i<format.length(); i++) {
	    if (format.charAt(i)=='m' || format.charAt(i)=='d' ||
		format.charAt(i)=='y' || format.charAt(i)=='h' ||
		format.charAt(i)=='s')
		continue;
	    if (i<s.length()) {
		if (s.charAt(i) != format.charAt(i)) {
		    // if previous character is a format character...
		    if (s.charAt(i-1) == format.charAt(i))
			s = s.substring(0,i-2)+"0"+s.substring(i-2);
		}
	    } else {
		s = s+"0";
	    }
	}
	
	String format2 = format.toLowerCase();
	int i = format2.indexOf("yyyy");
	if (i>=0) {
	    // Date stores years since 1900; if four digits do not parse, two digits are read as a
	    // years-since-1900 value.
	    try {
		y = Integer.parseInt(s.substring(i,i+4))-1900;
	    } catch (Exception e) {
		try {
		    y = Integer.parseInt(s.substring(i,i+2));
		} catch (Exception e2) {
		    invalidDate=true;
		}
	    }
	} else {
	    i = format2.indexOf("yy");
	    if (i>=0) {
		try {
		    // if the year is too short, pad it with a zero
		    if (s.length()<i+2)
			s = s.substring(0,i)+"0"+s.substring(i);

		    y = Integer.parseInt(s.substring(i,i+2));
		    // if the year is more than 50 years from this year, increment by 100
		    y+=1900;
		    int thisYear=dt.getYear()+1900;
		    while (thisYear-y > 50)
			y+=100;
		    y = y-1900;
		} catch (Exception e3) {
		    invalidDate=true;
		}
	    }
	}

	i = format2.indexOf("mm");
	if (i>=0) {
	    try {
		m = Integer.parseInt(s.substring(i,i+2));
	    } catch (Exception e3) {
		invalidDate=true;
	    }
	}

	i = format2.indexOf("dd");
	if (i>=0) {
	    try {
		d = Integer.parseInt(s.substring(i,i+2));
	    } catch (Exception e3) {
		invalidDate=true;
	    }
	}

	i = format2.indexOf("hh");	// hour
	if (i>=0) {
	    try {
		hr = Integer.parseInt(s.substring(i,i+2));
	    } catch (Exception e3) {
		invalidDate=true;
	    }
	    int ap = format2.indexOf("am");
	    if (ap<0) ap = format2.indexOf("pm");
	    // A p at the am/pm position turns hours 1 to 11 into 13 to 23, and an a turns 12 into 0.
	    if (ap>=0 && ap<s.length()) {
		char c = Character.toLowerCase(s.charAt(ap));
		if (c=='p' && hr<12) hr+=12;
		else if (c=='a' && hr==12) hr=0;
	    }
	}

	// Minutes are found as "mm:", or as ":mm" when no colon follows them.
	i = format2.indexOf("mm:");	// min
	// When there is no mm:, the index of :mm is moved past the colon onto the digits.
	if (i<0) {
	    i = format2.indexOf(":mm");
	    if (i>=0) i++;
	}
	if (i>=0) {
	    try {
		mn = Integer.parseInt(s.substring(i,i+2));
	    } catch (Exception e3) {
		invalidDate=true;
	    }
	}

	i = format2.indexOf("ss");	// sec
	if (i>=0) {
	    try {
		sec = Integer.parseInt(s.substring(i,i+2));
	    } catch (Exception e) {
		invalidDate=true;
	    }
	}

	// validate month, day, and year
	int valid=0;
	// y is years since 1900, and 1900 is a multiple of 4, so y % 4 follows the four-year cycle for
	// February.
	if (m < 1 || m > 12) valid = 0;
	else if (y < 0) valid = 0;
	else if (d < 1 || d > 31) valid = 0;
	else {
	    valid = 1;
	    if (m == 4 || m == 6 || m == 9 || m == 11) {
		if (d > 30) valid=0;
	    } else if (m==2) {
		if (y % 4 == 0) {	// leap year
		    if (d > 29) valid=0;
		} else {
		    if (d > 28) valid=0;
		}
	    }
	}

	if (valid==0) invalidDate=true;

	// A Date is still built after a failed check, so callers must consult unformattedDateValid.
	if (m<1) m=1;
	return new Date(y, m-1, d, hr, mn, sec);
    }

    /**
     * Falls back first to the JDesignerPro setting and then to mm/dd/yy.
     */
    static void checkDefaultFormat() {
	// if null, see if it was set in jdesignerpro
	if (defaultFormat==null || defaultFormat.equals("")) {
	    defaultFormat=JDesignerPro.dateFormat;

	    // if we still don't have anything, use mm/dd/yy
	    if (defaultFormat==null || defaultFormat.equals(""))
		defaultFormat="mm/dd/yy";
	}
    }

    public void setForeground(Color c) {
	fgColor = c;
	text.setForeground(c);
	createCalendar();
	calendar.setForeground(c);
	downButton.setForeground(c);
    }

    public Color getForeground() {
	if (fgColor!=null) return fgColor;
	else {
	    Container c = getParent();
	    if (c!=null)
		return c.getForeground();
	    else return null;
	}
    }

    /**
     * Only the text field and the button are switched; the panel's own enabled state is left as it
     * is.
     */
    public void setEnabled(boolean b) {
	if (b) {
	    text.enable();
	    downButton.enable();
	} else {
	    text.disable();
	    downButton.disable();
	}
    }

    public boolean getEnabled() {
	return text.isEnabled();
    }

    public boolean handleEvent(Event e) {
	switch (e.id) {
	    case Event.ACTION_EVENT: {
		if (e.target.equals(calendar)) {
		    // A calendar pick copies its string into the field and its Date into thisDate. It
		    // closes the picker through the toggle and re-posts an action from this field carrying
		    // the date string.
		    text.setText(calendar.getDateString());
		    // also assign it to the date (remove time part)
		    thisDate = calendar.getDate();
		    displayPulldown();

		    super.postEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers,calendar.getDateString()));

		    return true;

		} else if (e.target.equals(downButton)) {
		    // A click within 200 milliseconds of the calendar losing focus is the same click that
		    // just closed the picker. Marking the picker open makes the toggle keep it closed
		    // instead of reopening it.
		    if (e.when > 0 && e.when-lastEventTime < 200)
			popupShowing=true;

		    displayPulldown();
		    return true;

		} else if (e.target.equals(text)) {
            // An action from the text field parses the text only to set the static flag; the
            // reformatted result is discarded.
            invalidDate = false;
            format(text.getText()); // validate on leaving control

		    // An invalid date is reported only when a status message area exists; focus then
		    // returns to the field with its text selected, and the event is consumed.
		    if (user!=null && user.mainmsg!=null &&
			!unformattedDateValid()) {
			text.requestFocus();
			text.selectAll();
			user.mainmsg.setStatusMsg(JDPLang.get("Message11"),
				    4);
			return true;
		    } else {
			// Otherwise the text is re-posted as an action from this field, and false is returned
			// so the original event keeps propagating.
			super.postEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers,getText()));
			return false;
		    }
		}

		break;
	    }

	    case Event.GOT_FOCUS:

		// dont hide popup if caret clicked
		if (usePopup && calendar!=null && (e.target.equals(calendar.leftButton) || e.target.equals(calendar.rightButton))) {
		    if (!popup.isVisible()) {
			popup.show();
			popupShowing=true;
			return true;
		    }
		} else if (!usePopup && calendar!=null && (e.target.equals(calendar.leftButton) || e.target.equals(calendar.rightButton) )) {
		    if (!popupw.isVisible()) {
			popupw.show();
			popupShowing=true;
			return true;
		    }
 		} else if (e.target.equals(calendar) || e.target.equals(text)) {
		    // pass it on
		    super.postEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers,null));
		    return true;
		}
		break;

	    case Event.LOST_FOCUS:
		/* if calendar and popup is showing, and this is the current popup... */
		if (usePopup && calendar!=null && e.target.equals(calendar) && popupShowing) {
		    /* hide and set back to false */
		    lastEventTime = new Date().getTime();
		    if (popup.getEventListener().equals(this)) {
			popup.hide();
		    }
		    popupShowing=false;

		    super.handleEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers,null));

		    return true;
		} else if (!usePopup && calendar!=null && e.target.equals(calendar) && popupShowing) {
		    /* if calendar and popup is showing, and this is the current popup... */
		    /* hide and set back to false */
		    lastEventTime = new Date().getTime();
		    if (popupw.getEventListener().equals(this)) {
			popupw.hide();
		    }
		    popupShowing=false;

		    super.handleEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers,null));

		    return true;

		} else {
		    // Any other focus loss clears the time, so a later button click toggles normally.
		    lastEventTime=0;
		    if (e.target.equals(calendar) || e.target.equals(text)) {
			// pass it on
			super.postEvent(new Event(this,e.when,e.id,e.x,e.y,e.key,e.modifiers,null));
			return true;
		    }
		}
		break;
	}

	return false;
    }

    public void setText(String s) {
	text.setText(s);
	// Empty text clears thisDate; other text goes through setDate, which rewrites the field in the
	// default format.
	if (s.equals(""))
	    thisDate = null;
	else
	    setDate(unformat(s));
    }

    public String getText() {
	return text.getText();
    }

}
