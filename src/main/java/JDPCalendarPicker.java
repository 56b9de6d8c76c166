/*
 * A month-calendar panel that draws its whole face into an offscreen image on each update and then
 * copies that image to the screen. Two date fields drive it: thisDate is the selected day and
 * showingDate decides which month is shown. Keyboard month and day moves change both fields. The
 * arrow buttons change only showingDate. A mouse click on a day cell sets both fields and posts an
 * ACTION_EVENT carrying the formatted date string. update records a rectangle and a Date for each
 * cell so that handleEvent can turn a click position back into a date.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Date;

public class JDPCalendarPicker extends Panel
	{
	
	// buffer stuff
	Image offscreen;
	/**
	 * Size of the current offscreen image; update builds a new image only when the panel's bounds
	 * differ from this.
	 */
	Rectangle offscreensize;
	Graphics gr;
	Container target;

	// the date
  JDPButton leftButton, rightButton;
  Date thisDate, showingDate;		
  /**
   * When true, update draws a raised 3D edge around the panel.
   */
  boolean borderOn;
  
  Rectangle Bounds;
  protected  FontMetrics fm;
  /**
   * Filled from getWidths() whenever the metrics are refreshed.
   */
  int[] boldWidths;
  Font thisFont, lastFont;
  int prevFontHeight;
  /**
   * Hit boxes and dates for the grid cells, kept in parallel by index; update fills the first 42
   * of the 50 slots (6 rows by 7 columns).
   */
  Rectangle[] dateRectangles;
  Date[] dates;
  
  /**
   * These arrays are static, so setMonths and setDays change the labels for every picker instance.
   */
  public static String[] months = new String[12];
  public static String[] day = new String[7];
  static
  	{
  	months[0] = "January";
  	months[1] = "February";
  	months[2] = "March";
  	months[3] = "April";
  	months[4] = "May";
  	months[5] = "June";
  	months[6] = "July";
  	months[7] = "August";
  	months[8] = "September";
  	months[9] = "October";
  	months[10] = "November";
  	months[11] = "December";
  	day[0] = "S";
  	day[1] = "M";
  	day[2] = "T";
  	day[3] = "W";
  	day[4] = "T";
  	day[5] = "F";
  	day[6] = "S";
  	}
  
  static public void setDays(String[] numdays)
  	{
		// An array of the wrong length is ignored, so day[0..6] always lines up with the seven
		// header columns.
		if (numdays == null || numdays.length != 7) return;
		day = new String[7];
		for (int i = 0; i < numdays.length; i++)
			{
			day[i] = numdays[i];
			}
  	}
  
  static public void setMonths(String[] monthtext)
    {
		if (monthtext == null || monthtext.length != 12) return;
		// The entries are copied into a new array, so later changes to the caller's array do not
		// reach the headers.
		months = new String[12];

		for (int i = 0; i < monthtext.length; i++)
			months[i] = monthtext[i];
    }
  
	void datePanelMain()
		{
		setLayout(new BorderLayout());
		// The selection starts at midnight today, while showingDate keeps the current time of day.
		thisDate = new Date();
		thisDate.setHours(0);
		thisDate.setMinutes(0);
		thisDate.setSeconds(0);
		showingDate = new Date();
    leftButton = new JDPButton(1);
    rightButton = new JDPButton(2);
  	// These positions are only nominal, because layout() here only repaints; update places both
  	// buttons itself on every paint.
  	add("East", leftButton);
  	add("West", rightButton);
		}

  public void setDate(Date date)
  	{
    // Both fields get their own copies, so the caller's Date is never changed or aliased; a null
    // date throws NullPointerException at getTime().
    thisDate = new Date(date.getTime());
		thisDate.setHours(0);
		thisDate.setMinutes(0);
		thisDate.setSeconds(0);
    showingDate = new Date(date.getTime());
    repaint();
  	}
  
  public void setDate(String datestr)
  	{
    // A null or empty string selects today.
    if (datestr == null || datestr.equals(""))
      {
      setDate(new Date());
      }
    else
      {
      setDate(JDPDate.unformat(datestr, JDesignerPro.dateFormat));
      }
  	}

  public Date getDate()
  	{
  	thisDate.setHours(0);
  	thisDate.setMinutes(0);
  	thisDate.setSeconds(0);
  	// Returns a copy, so changing the result does not move the selection.
  	return new Date(thisDate.getTime());
  	}

	public void paint(Graphics g)
  	{
  	// update repaints the whole background itself, so paint can call it directly.
  	update(g);
		}

  // turns the 3D border on or off
  public void setBorder(boolean b)
  	{
  	borderOn = b;
  	repaint();
  	}

  public boolean getBorder()
  	{
  	return borderOn;
  	}

  // 100x100 by default; sized from the font once font metrics are known
	public Dimension minimumSize()
  	{
  	// Fallback size used while no font metrics can be obtained.
  	Dimension returnvalue = new Dimension(100, 100);
  	
  	int fontHeight = 10;
  	int digitWidth = 10;
  
  	// Gives StringWidth a chance to load fm from the offscreen graphics if that already exists.
  	StringWidth(" ");
		try
			{
    	// Before the first paint gr is null, so the metrics are borrowed from the parent's
    	// graphics.
    	if (fm == null && getParent() != null)
  			{
      	Graphics pg = getParent().getGraphics();
      	fm = pg.getFontMetrics();
      	lastFont = pg.getFont();
      	pg.dispose();
      	if (fm != null) boldWidths = fm.getWidths();
  			}
    	if (fm != null)
    		{
    		Graphics pg = getParent().getGraphics();
    		fm = pg.getFontMetrics();
    		pg.dispose();
    		if (fm != null)
    			{
    			fontHeight = fm.getHeight();
    			digitWidth = StringWidth("2");
    			// Example: digit width 7 and font height 15 give 140 by 127 pixels.
    			returnvalue = new Dimension((20 * digitWidth), (int)(fontHeight * 8.5));
    			}
    		}
			}
		catch (Exception e) {};
		
		return returnvalue;
  	}
	

	public void update(Graphics g)
		{
		Rectangle r = bounds();
    // A panel with no area is skipped, so createImage is never called with a zero size.
    if (r.width == 0 || r.height == 0) return;

		// fill the offscreen image gr
  	if ((offscreen == null) || (r.width != offscreensize.width) || (r.height != offscreensize.height))
			{
			if (r.width < 6) r.width = 6;
			if (r.height < 6) r.height = 6;
			if (gr != null) gr.dispose();
			offscreen = createImage(r.width, r.height);
			// offscreensize holds the clamped size, so a panel narrower than 6 pixels gets a new
			// image on every update.
			offscreensize = r;
			gr = offscreen.getGraphics();
			gr.setFont(getFont());
			}

		Color bg = getBackground();
		gr.setColor(bg);
		gr.fillRect(0, 0, r.width, r.height);

		gr.setColor(getForeground());
    gr.setFont(getFont());
    
    int j = 0;
    int ux = StringWidth("");
    int fontHeight = 0;
    if (fm != null)
    	{
    	fontHeight = fm.getHeight();
    	// When the font height changes after the first paint, a JDPPopupComponent parent is laid
    	// out and repainted so that it can adopt the picker's new size.
    	if (fontHeight != prevFontHeight && prevFontHeight != 0)
        {
        prevFontHeight = fontHeight;
        if (target == null)
        	{
        	target = getParent();
        	}
      	if (target != null && target instanceof JDPPopupComponent)
        	{
        	target.layout();
        	target.paintAll(target.getGraphics());
        	}
        }
    	prevFontHeight = fontHeight;
    	}

    Bounds = bounds();
    
    // calculate width of column
		int colwid = (int)(Bounds.width / 7.5);

    // draw title
    String title = months[showingDate.getMonth()]+" "+Integer.toString(showingDate.getYear() + 1900);
    ux = StringWidth(title);
		gr.drawString(title, (Bounds.width - ux)/2, fontHeight);

    // draw days' titles
    j = 1;
    // Each header is right-aligned so that it ends 2 pixels past the right edge of its column,
    // matching the day numbers below.
    gr.drawString(day[0], j++ * colwid + 2 - StringWidth(day[0]), fontHeight*2);
    gr.drawString(day[1], j++ * colwid + 2 - StringWidth(day[1]), fontHeight*2);
    gr.drawString(day[2], j++ * colwid + 2 - StringWidth(day[2]), fontHeight*2);
    gr.drawString(day[3], j++ * colwid + 2 - StringWidth(day[3]), fontHeight*2);
    gr.drawString(day[4], j++ * colwid + 2 - StringWidth(day[4]), fontHeight*2);
    gr.drawString(day[5], j++ * colwid + 2 - StringWidth(day[5]), fontHeight*2);
    gr.drawString(day[6], j++ * colwid + 2 - StringWidth(day[6]), fontHeight*2);

    // draw dates, starting with the Sunday on or before the 1st
    Date worker = new Date(showingDate.getTime());
    worker.setDate(1);
    j = worker.getDay();
    // Steps back getDay() days to reach Sunday. Example: if the 1st is a Wednesday (getDay 3), the
    // grid starts three days earlier. setHours(0) then cancels any daylight-saving hour that the
    // millisecond arithmetic added or removed.
    worker.setTime(worker.getTime() - j * 24 * 60 * 60 * 1000);
    worker.setHours(0);

    // days before the 1st are drawn darker
    gr.setColor(JDPUtils.darker(bg));

    // the color switches at each 1st, so days outside the shown month are darker;
    // the selected date is highlighted
  		{
  		// Inside this block, day is the text of the current cell and hides the static header
  		// array.
  		String day;
	    int i = 0;
	    
  		dateRectangles = new Rectangle[50];
  		dates = new Date[50];
      for (int yy = 3; yy < 9; yy++) // 6 rows
      	{
	      for (int dd = 1; dd < 8; dd++) // 7 columns
	      	{
		      day = Integer.toString(worker.getDate());
		      
		      if (day.equals("1"))
		      	{
		      	if (gr.getColor().equals(getForeground()))
		      		{
		      		gr.setColor(JDPUtils.darker(bg));
		      		}
		      	else
		      		{
		      		gr.setColor(getForeground());
		      		}
		      	}

		      // add new Rectangle and Date for this box
		      dates[i] = new Date(worker.getTime());
		      // The hit box covers the day number: it starts 0.7 font heights above the baseline
		      // yy*fontHeight and is 0.9 font heights tall.
		      dateRectangles[i++] = new Rectangle((dd-1) * colwid + 5,
		      																		(int)(fontHeight * (yy-0.7)),
		      																		colwid - 2,
		      																		(int)(fontHeight * 0.9));
		      
		      // if thisDate is in this box, then highlight it
		      
		      Color prev = gr.getColor();
		      // The highlight compares year, month and day, so the time of day in worker and
		      // thisDate does not matter.
		      if (thisDate.getYear() == worker.getYear() && thisDate.getMonth() == worker.getMonth() && thisDate.getDate() == worker.getDate())
		      	{
			      // fill the rectangle
	      			{
	      			gr.fillRect((dd-1) * colwid + 5,
	      									(int)(fontHeight * (yy-0.7)),
	      									colwid - 2,
	      									(int)(fontHeight * 0.9));
	      			}
	      		// will draw in bg instead of foreground
	      		gr.setColor(bg);
		      	}

		      // draw it
	      	gr.drawString(day,
	      								dd * colwid + 2 - StringWidth(day),
	      								yy * fontHeight);
	      	// set back to prev color
	      	gr.setColor(prev);
      		
		      // next day
		      worker.setTime(worker.getTime() + 1000l * 60 * 60 * 30);
	    		// Adding 30 hours to midnight and then clearing the hour always lands on the next
	    		// calendar day, even across a 23- or 25-hour daylight-saving day.
	    		worker.setHours(0);
	      	}
      	}
  		}
    
    gr.setColor(JDPUtils.darker(bg));
    // A darker line with a brighter line under it forms an etched rule beneath the weekday
    // headers.
    gr.drawLine(3, fontHeight*2+1, Bounds.width - 4, fontHeight*2+1);
    gr.setColor(JDPUtils.brighter(bg));
    gr.drawLine(3, fontHeight*2+2, Bounds.width - 4, fontHeight*2+2);
		
		// draw border of rectangle
    if (borderOn)
	  	{
			// Top and left edges are brighter, bottom and right edges darker with a black outer
			// line, which gives the panel a raised look.
			gr.setColor(JDPUtils.brighter(bg));
			gr.drawLine(0, 0, Bounds.width - 1, 0);
			gr.drawLine(0, 0, 0, Bounds.height - 1);
			gr.setColor(JDPUtils.darker(bg));
			gr.drawLine(0, Bounds.height - 1, 0, Bounds.height - 1);
			gr.drawLine(Bounds.width - 1, 0, Bounds.width - 1, 0);

			gr.drawLine(1, Bounds.height - 2, Bounds.width - 2, Bounds.height - 2);
			gr.drawLine(Bounds.width - 2, 1, Bounds.width - 2, Bounds.height - 2);
			
			gr.setColor(Color.black);
			gr.drawLine(1, Bounds.height - 1, Bounds.width - 1, Bounds.height - 1);
			gr.drawLine(Bounds.width - 1, 1, Bounds.width - 1, Bounds.height - 1);
	  	}

		// paint the offscreen image
		g.drawImage(offscreen, 0, 0, null);

		Dimension bsize = leftButton.minimumSize();
    // Buttons sit 4 pixels in from the top corners, with the left button on the left and the right
    // button on the right.
    leftButton.reshape(4, 4, bsize.width, bsize.height);
    rightButton.reshape(Bounds.width - 4 - bsize.width, 4, bsize.width, bsize.height);
		}

  public String getDateString()
  	{
  	thisDate.setHours(0);
  	thisDate.setMinutes(0);
  	thisDate.setSeconds(0);
  	return JDPDate.format(thisDate, JDesignerPro.dateFormat);
  	}
	
  public JDPCalendarPicker()
    {
    if (!JDPButton.activated)
      {
      System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
      return;
      }
    
    datePanelMain();
    }

  public Dimension preferredSize()
  	{
  	return minimumSize();
  	}
	
	public void layout()
		{
		repaint();
		}
	
	public boolean handleEvent(Event evt)
		{
		switch (evt.id)
			{
			// window exposed
			case Event.WINDOW_EXPOSE:
				{
				repaint();
				}
				break;
				
			// handle return key
			case Event.KEY_PRESS:
				{
        // return pressed
        if (evt.key == Event.ENTER)
  				{
    			// The new event carries the selected date, formatted the same way as
    			// getDateString, as its argument.
    			super.postEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, getDateString()));
          return true;
  				}
        else
        	{
        	return false;
        	}
				}

			// handle arrow keys
			case Event.KEY_ACTION:
				{
				switch (evt.key)
					{
					// page up/up arrow.  Go back 1 month
          case Event.PGUP:
  				case Event.UP:
  					{
	    			// Keyboard month moves also move the selection to showingDate; the arrow
	    			// buttons change only the shown month. A day the new month lacks becomes its
	    			// last day, so going back one month from 31 March gives 28 (29) February.
	    			int oldday = showingDate.getDate();
	    			int newmonth = showingDate.getMonth() - 1;
						if (newmonth < 0)
							{
							showingDate.setMonth(11);
							showingDate.setYear(showingDate.getYear() - 1);
							}
						else
							{
	    		  showingDate.setMonth(newmonth);
    		  	}
						// A changed day means setMonth rolled into the next month. setDate(0) then
						// moves back to the last day of the intended month.
						if (showingDate.getDate() != oldday)
							showingDate.setDate(0);

						showingDate.setHours(0);
  					showingDate.setMinutes(0);
  					showingDate.setSeconds(0);
  
  		  		thisDate = new Date(showingDate.getTime());
  		
						repaint();
						return true;
  					}

  				// page down/down arrow.  Go forward 1 month
  				case Event.PGDN:
          case Event.DOWN:
  					{
	    			int oldday = showingDate.getDate();
	    			int newmonth = showingDate.getMonth() + 1;
						if (newmonth > 11)
							{
							showingDate.setMonth(0);
							showingDate.setYear(showingDate.getYear() + 1);
							}
						else
							{
	    		  showingDate.setMonth(newmonth);
    		  	}
						// Example: 31 January, then setMonth(1) gives 3 March in a non-leap year;
						// 3 is not 31, so setDate(0) gives 28 February.
						if (showingDate.getDate() != oldday)
							showingDate.setDate(0);

						showingDate.setHours(0);
  					showingDate.setMinutes(0);
  					showingDate.setSeconds(0);

  					thisDate = new Date(showingDate.getTime());
  		
						repaint();
						return true;
  					}

  				// left arrow.  Back 1 day
  				case Event.LEFT:
  					{
	    			showingDate.setHours(0);
	    			// Going back 21 hours from midnight reaches about 03:00 the previous day, and
	    			// setHours(0) snaps back to midnight; this moves exactly one day even across a
	    			// daylight-saving change.
	    			showingDate.setTime(showingDate.getTime() - 1000l * 60 * 60 * 21);

						showingDate.setHours(0);
  					showingDate.setMinutes(0);
  					showingDate.setSeconds(0);
  
		  			thisDate = new Date(showingDate.getTime());
  		
  					repaint();
						return true;
  					}

  				// right arrow.  Forward 1 day
  				case Event.RIGHT:
  					{
	    			showingDate.setHours(0);
	    			// Adding 27 hours to midnight reaches about 03:00 the next day (02:00 or 04:00
	    			// across a daylight-saving change); clearing the fields then gives the next
	    			// midnight.
	    			showingDate.setTime(showingDate.getTime() + 1000l * 60 * 60 * 27);

						showingDate.setHours(0);
  					showingDate.setMinutes(0);
  					showingDate.setSeconds(0);

  					thisDate = new Date(showingDate.getTime());

						repaint();
						return true;
  					}
					}
				}
				// Other action keys are consumed without any effect.
				return true;

			// mouse click inside component
			case Event.MOUSE_UP:
				{
				for (int i = 0; i < 50; i++)
					{
					// Null slots are skipped, and the first box that contains the point wins.
					if (dateRectangles[i] != null && dateRectangles[i].inside(evt.x, evt.y))
						{
						// update thisDate
						thisDate = new Date(dates[i].getTime());
						showingDate = new Date(dates[i].getTime());
						repaint();
            super.postEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, getDateString()));
						break;
						}
					}
				return true;
				}


			// focus was lost
			case Event.LOST_FOCUS:
				{
				return false;
				}


			case Event.ACTION_EVENT:
				{
				if (evt.target.equals(leftButton))
					{
  				{
  					requestFocus();
	  				// back for 1 month
    				showingDate.setDate(1);
    				int newmonth = showingDate.getMonth() - 1;
						if (newmonth < 0)
							{
							showingDate.setMonth(11);
							showingDate.setYear(showingDate.getYear() - 1);
							}
						else
							{
	    		  showingDate.setMonth(newmonth);
    		  	}
						repaint();
						return true;
  					}
  				}
				if (evt.target.equals(rightButton))
					{
  				{
  					requestFocus();
	  				// forward for 1 month
    				showingDate.setDate(1);
    				int newmonth = showingDate.getMonth() + 1;
						if (newmonth > 11)
							{
							showingDate.setMonth(0);
							showingDate.setYear(showingDate.getYear() + 1);
							}
						else
							{
	    		  showingDate.setMonth(newmonth);
    		  	}
						repaint();
						return true;
  					}
  				}
				// Action events from any other Button are consumed here so they do not reach the
				// parent.
				if (evt.target instanceof Button)
					{
					return true;
					}
				return false;
				}
			}
		return false;
		}
	
	int StringWidth(String s)
		{
		// The metrics are refreshed from the offscreen graphics whenever its font differs from the
		// one they were taken from.
		if (gr != null && (fm == null || lastFont == null || (gr != null && !gr.getFont().equals(lastFont))))
			{
    	fm = gr.getFontMetrics();
    	lastFont = gr.getFont();
    	boldWidths = fm.getWidths();
			}

		if (fm != null)
			{
			return fm.stringWidth(s);
			}
		else
			{
			// Without metrics every width is 0, so text is drawn unaligned until fm exists.
			return 0;
			}
		}
	
  }
// JDPCalendarPicker
