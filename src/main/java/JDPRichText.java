/*
 * Draws editable text in several fonts and colours, with its own cursor, selection, clipboard,
 * word wrap and scrollbars, into an offscreen image that is blitted onto a Panel. The document
 * string lives in a TextArea, and startPos, font and color split it into runs. update copies the
 * text into docText and calls bytesWidth once per run to break it into lines. It then draws each
 * line with its selection highlight and cursor, and sizes the scrollbars. handleEvent and the
 * setters change cursorPos, the selection or the scroll offsets, clear nothingChanged and call
 * repaint; update reuses the cached image only while nothingChanged stays true.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDPRichText extends Panel
{
 /**
  * Copied from JDPUser.classactivated by each constructor; when it is false the constructor
  * returns before text and the line arrays are created.
  */
 static boolean activated = true;
 JDPUser user;

 /**
  * Both scrollbars are created lazily by update, the first time the content overflows in that
  * direction.
  */
 Scrollbar scrollEast;
 Scrollbar scrollSouth;
 /**
  * Offscreen buffer with its size and graphics, recreated by update whenever the panel's size
  * changes.
  */
 Image offscreen;
 Rectangle offscreensize;
 Graphics gr;

 /**
  * Holds the document string together with its editable flag and its colours; every edit replaces
  * its whole text.
  */
 TextArea text;
 /**
  * Run j starts at startPos[j] and ends at startPos[j+1], or at the end of the text for the last
  * run; font[j] and color[j] style the same run.
  */
 int startPos[]; // pos in document where font type changes
 int length[];
 Font font[];
 Color color[];
 /**
  * Internal clipboard for the Ctrl+C, Ctrl+X and Ctrl+V keys in keyDown; it is not the system
  * clipboard.
  */
 String clipBoard ="";

 /**
  * Selection runs from selectedFrom up to but excluding selectedTo; equal values mean no
  * selection.
  */
 int selectedFrom, selectedTo; // selection range
 /**
  * cursorPos is a character offset; prevCursorPos lets showCursor measure how far the cursor
  * moved; initcursorPos is the anchor that a mouse drag extends from.
  */
 int cursorPos, prevCursorPos, initcursorPos, lastpos;

 int lastevtx,lastevty;
 /**
  * Set by bytesWidth for the run being laid out: Actual is the pixel x within the line and Line is
  * the line index within that run, with -1 when the position is not in the run.
  */
 int cursorPosActual = -1,cursorPosLine = -1,
     selectFromActual = -1,selectFromLine = -1,
     selectToActual = -1,selectToLine = -1;

 /**
  * update copies the text here as one byte per character, so the document must fit in 100 * 1024
  * bytes.
  */
 byte[] docText = new byte[100 * 1024];
 /**
  * widths is the per-character width table of the current font; maxWidth is the usable line width
  * for wrapping; maxLineWidth is the widest drawn line and sets the horizontal scroll range.
  */
 int widths[],maxWidth,maxLineWidth;
 Vector byteLine;
 /**
  * lineWidths is indexed per run; lineIndex holds the start offset of each line of the whole
  * document; lineMousePos holds each line's baseline for mouse hit tests; thisLine is the document
  * line that holds the cursor.
  */
 int lineWidths[],lineIndex[],lineMousePos[],lineCount,linesSoFar,thisLine;
 /**
  * Pixel layout: indent + indentWidth is the left margin, tabWidth is the spacing of the tab
  * stops, and rightIndent is the gap kept before a line wraps.
  */
 int currXpos,currYpos,cursorXpos,cursorYpos,cursorFontHeight,
     indent,indentWidth=4,tabWidth=28,rightIndent=10;
 /**
  * 14 while the horizontal scrollbar is shown, otherwise 0; it is added to the vertical and
  * horizontal scroll limits.
  */
 int southOffset;
 /**
  * Scroll offsets that are subtracted from every drawing coordinate; lastXpos is set to -1 by
  * Enter so that keyDown skips its horizontal adjustments, and update clamps it back to 0.
  */
 int lastXpos,lastYpos;
 boolean wrapOn = true,beyondRightBorder;

 /**
  * This panel's size at the last redraw; update compares it with its grandparent's size to decide
  * whether the cached image can be reused.
  */
 Rectangle Bounds;
 Date timenow;
 long lastredraw;
 FontMetrics fm;
 Font lastFont;
 /**
  * While true, update only redraws the cached offscreen image without laying out the text again.
  */
 boolean nothingChanged;
 /**
  * Set by line and page scroll events; the next SCROLL_ABSOLUTE from either scrollbar is then
  * ignored once, and any non-scrollbar event clears it.
  */
 boolean dropEvent;

 /**
  * Selection colours: textHighlight fills the highlight box and textHighlightText draws the
  * selected text.
  */
 Color textHighlightText;
 Color textHighlight;

/**
 * Resets the cursor and scroll state through init and treats null as empty text; startPos, fonts
 * and colours are kept as they are.
 */
public void setText(String t)
{
init();
if(t==null)t = "";
text.setText(t);
formatText();
nothingChanged = false;
repaint();
}

public String getText()
{return text.getText();}

public int getSelectionEnd()
{return selectedTo;}

/**
 * Leaves user null, while tab drawing, typing and mouse hit tests measure text through user.u;
 * those need the JDPUser constructor.
 */
public JDPRichText()
{
 activated = JDPUser.classactivated;
 if(!activated)
  {System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
   return;
  }
 textHighlightText = JDPUtils.getTextHighlightText();
 textHighlight = JDPUtils.getTextHighlight();
 text = new TextArea();
 text.setBackground(Color.white);
 text.setForeground(Color.black);
 init();
 setLayout(new BorderLayout());
 byteLine = new Vector(10,10);
 // Line tables have a fixed capacity of 10000 lines for the whole document.
 lineWidths = new int[10000]; //*** limit set on line array
 lineIndex = new int[10000]; //*** limit set on line array
 lineMousePos = new int[10000]; //*** limit set on line array
 // One run starting at offset 0; with font and color still null, update draws it in the component
 // font and the TextArea foreground.
 startPos = new int[1];
 startPos[0] = 0;
}

/**
 * Same setup as the no-argument constructor, plus the JDPUser whose helpers measure text and whose
 * main window receives mouse-pointer changes.
 */
public JDPRichText(JDPUser user)
{
 activated = JDPUser.classactivated;
 if(!activated)
  {System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
   return;
  }
 this.user = user;
 textHighlightText = JDPUtils.getTextHighlightText();
 textHighlight = JDPUtils.getTextHighlight();
 text = new TextArea();
 text.setBackground(Color.white);
 text.setForeground(Color.black);
 init();
 setLayout(new BorderLayout());
 byteLine = new Vector(10,10);
 lineWidths = new int[10000]; //*** limit set on line array
 lineIndex = new int[10000]; //*** limit set on line array
 lineMousePos = new int[10000]; //*** limit set on line array
 startPos = new int[1];
 startPos[0] = 0;
}

/**
 * The offsets must start at 0 and ascend; update indexes font[j] and color[j] for every run, so
 * non-null style arrays need at least as many entries.
 */
public void setPostitions(int[] s)
{
startPos = s;
nothingChanged = false;
repaint();
}

/**
 * The values are not checked here; update clamps them into 0..text length before drawing.
 */
public void select(int from,int to)
{
 selectedFrom= from;
 selectedTo = to;
nothingChanged = false;
repaint();
}

public void setWrap(boolean on)
{
wrapOn = on;
nothingChanged = false;
repaint();
}

public boolean getWrap()
{return wrapOn;}

/**
 * Redraws the whole view; it is called from paint, repaint and the setters, and it fills in the
 * line tables that the key and mouse handlers read afterwards.
 */
public synchronized void update(Graphics g)
{
 // Needs at least two ancestor containers.
 Rectangle pr = getParent().getParent().bounds();

 if(Bounds==null || pr.width != Bounds.width || pr.height != Bounds.height)
  nothingChanged = false;

// Fast path: nothing has changed and the sizes still match, so the cached image is reused.
if(nothingChanged && offscreen!=null)
 {
  g.drawImage(offscreen,0,0,null);
  return;
 }
 nothingChanged = true;

Bounds = bounds();
if(Bounds.width<=0 || Bounds.height<=0)return;
 // offscreensize refers to the same Rectangle as Bounds, and a new Graphics takes over from the
 // old image.
 if(offscreen==null || Bounds.width!=offscreensize.width || Bounds.height!=offscreensize.height)
  {
   offscreen = createImage(Bounds.width,Bounds.height);
   offscreensize = Bounds;
   gr = offscreen.getGraphics();
   gr.setFont(getFont());
  }

 // The first run's font gives the base line height and the starting metrics.
 if(font==null)gr.setFont(getFont());
 else gr.setFont(font[0]);

 fm = gr.getFontMetrics();
 widths = fm.getWidths();
 // Tab width is overridden so that the table holds the tab stop spacing for character 9.
 widths[9] = tabWidth; // \t
 lastFont = gr.getFont();
 Color b = getBackground();
 // height follows the font of each run; tempHeight keeps the first font's height.
 int height = fm.getHeight(),tempHeight=height;

 if(lastXpos<0)lastXpos = 0;
 if(lastYpos<0)lastYpos = 0;
 // The first baseline sits one line height below the top, shifted by the vertical scroll.
 currYpos = -lastYpos + height;
 currXpos = -lastXpos + indent + indentWidth;

 int start = 0, end;
 int tempLastYpos = lastYpos;

 gr.setColor(text.getBackground());
 gr.fillRect(0, 0, Bounds.width, Bounds.height);
 if(color==null)gr.setColor(text.getForeground());
 else gr.setColor(color[0]);

// Space reserved on the right: 15 px while the vertical scrollbar is visible, else 5; for example,
// width 300 with the bar visible gives maxWidth = 300 - 15 - 4 = 281.
int scrollSize=5;

if(scrollEast!=null && scrollEast.isVisible())
 {
 scrollSize=15;
 }
 maxWidth = Bounds.width-scrollSize-(indent+indentWidth);
 maxLineWidth = 0;

 int xPos = 0;
 int wordWidth[] = new int[20],wordBreak[] = new int[20];
 int lastFontItem, itemWidth;

 lastFontItem = 1;

 beyondRightBorder = false;
 boolean selected = false,drawit=true,doBreak=false;
 int highlightStart=0,highlightEnd=0;

 // Each character is stored as its low byte, which bytesWidth then reads to measure and split
 // lines.
 String txt = text.getText();
 txt.getBytes(0, txt.length(), docText, 0);
 lastpos = 0;

 // Clamps the cursor and selection into 0..text length so that the substring calls in the handlers
 // stay in range.
 if(cursorPos<0)cursorPos = 0;
 if(selectedFrom<0)selectedFrom = 0;
 if(selectedTo<0)selectedTo = 0;
 if(selectedTo>txt.length())selectedTo = txt.length();
 if(selectedFrom > txt.length())selectedFrom = txt.length();
 if(cursorPos > txt.length())cursorPos = txt.length();
 if(cursorPos < lastpos)lastpos = cursorPos - 1;
 if(lastpos<0)lastpos = 0;

 int thisXpos = 0;
 highlightStart=-1;
 highlightEnd=-1;
 linesSoFar = 0;

 // A wrapped view never scrolls horizontally.
 if(wrapOn)lastXpos = 0;

 // Each run is laid out and drawn in turn; x and y carry over, so a run continues on the line
 // where the previous one stopped.
 for(int j=0;j<startPos.length;j++) // for all the different types of fonts in a given document
  {
  // The run ends where the next one starts, or at the end of the text.
  if(j<startPos.length-1)end = startPos[j+1];
   else end = txt.length();
  if(font==null)gr.setFont(getFont());
  else gr.setFont(font[j]);
  if(color==null)gr.setColor(text.getForeground());
  else gr.setColor(color[j]);
  drawit = true;
  if(currXpos<indent+indentWidth)currXpos = indent+indentWidth;

  // Splits this run into byteLine and its line tables, and marks the cursor and selection; the
  // returned width is that of the run's last line.
  itemWidth = bytesWidth(docText,start,end - start);

  if(end>start) //if there are bytes to display
   {
   // For the first non-empty run the baseline moves to 0.6 of its own height: a base font 16 high
   // with a run font 20 high gives currYpos += 12 - 16 = -4.
   if(fm.getHeight()!=height && lastFontItem==1)
    currYpos += (int)(.6 * fm.getHeight()) - height;
   lastFontItem=0;
   height = fm.getHeight();

   for(int i=0;i<=lineCount;i++)
    {
    // linesSoFar already counts this run's lines, so subtracting (lineCount - i) gives the
    // document line number of run line i.
    lineMousePos[linesSoFar - (lineCount-i)] = currYpos;
    int str=0;
    // A selection that began on an earlier line highlights this whole line.
    if(selected)
     {highlightStart=0;highlightEnd=lineWidths[i];}
    if(selectFromLine==i)
     {
     highlightStart=selectFromActual;
     selected=true;
     highlightEnd=lineWidths[i];
     str = selectedFrom;
     if(j>0)str-=startPos[j];
     if(i>0)for(int k=0;k<i;k++){str-=((String)byteLine.elementAt(k)).length()+1;}
    }
    // The highlight stops at the pixel offset recorded for selectedTo.
    if(selectToLine==i)
     {
     highlightEnd=selectToActual;
     }
    if(drawit)
     {
     //ALLOW HERE FOR SUCCESSION OF GRAPHICS.DRAWSTRINGS WHEN TABS DECTECTED, (UGH!)
     if(txt.indexOf("\t")>=0)
      {
      // The tokenizer returns the tabs as tokens; each tab moves xp to the next multiple of
      // tabWidth measured from the left margin, so margin 4 and xp 50 give 46 → 56 → 60.
      StringTokenizer st = new StringTokenizer((String)byteLine.elementAt(i),"\t",true);
      int xp = currXpos;
      while(st.hasMoreTokens())
       {
        String s = st.nextToken();
        if(s.equals("\t"))
         {
          xp-=indentWidth+indent;
          xp = ((xp / tabWidth) + 1) * tabWidth;
          xp+=indentWidth+indent;
         }
        else
         {
          gr.drawString(s.replace('\r',' '),xp-lastXpos,currYpos);
          xp+=user.u.StringWidth(gr,s);
         }
        }
       }
     else gr.drawString(((String)byteLine.elementAt(i)).replace('\r',' '),currXpos-lastXpos,currYpos);

     // The highlight is drawn into its own image of highlightEnd - highlightStart pixels, where
     // the selected text is redrawn in the highlight colours and then placed over the line.
     if(highlightStart<highlightEnd && selected)
      {
      Image hg = createImage(highlightEnd-highlightStart,height);
      Graphics gr1 = hg.getGraphics();

      gr1.setColor(textHighlight);
      gr1.fillRect(0,0,highlightEnd-highlightStart,height);
      if(font==null)gr1.setFont(getFont());
      else gr1.setFont(font[j]);

      gr1.setColor(textHighlightText);
      // A negative offset, possible when the selection began in an earlier run, is treated as the
      // line start.
      if(str<0)str=0;
      //BACK TO BIT ABOUT TAB STOPS AND GRAPHICS.DRAWSTRINGS

      if(txt.indexOf("\t")>=0)
       {
        StringTokenizer st = new StringTokenizer(((String)byteLine.elementAt(i)).substring(str),"\t",true);
        int xp = 0;
        while(st.hasMoreTokens())
         {
          String s = st.nextToken();
          if(s.equals("\t"))
           {
            // Converts xp to panel x, rounds it up to the next tab stop, converts it back, then
            // adds 4.
            xp+=currXpos+highlightStart;
            xp = ((xp / tabWidth) + 1) * tabWidth;
            xp-=currXpos+highlightStart;
            xp+=4;
           }
          else
           {
            // Baseline height - 4 inside the image matches the image being placed at currYpos -
            // height + 4.
            gr1.drawString(s.replace('\r',' '),xp,height-4);
            xp+=user.u.StringWidth(gr1,s);
           }
          }
       }
      else gr1.drawString(((String)byteLine.elementAt(i)).substring(str).replace('\r',' '),0,height-4);

      gr.drawImage(hg,currXpos+highlightStart-lastXpos,currYpos-height+4,null);
     }
    }

    // The selection ends on this line, so later lines are drawn without a highlight.
    if(selectToLine==i)
     {
     selected = false;
     highlightStart = -1;
     highlightEnd = -1;
     }
    // Cursor line: thisLine records the document line for the Up and Down keys and for showCursor,
    // and the cursor is a 1-pixel bar at the recorded x, drawn only when the text is editable.
    if(cursorPosLine==i)
     {
     thisLine = linesSoFar - (lineCount - i);
     Font fo;
     if(font==null)fo = getFont();
     else fo = font[j];
     Font ff = new Font(fo.getName(),Font.BOLD,fo.getSize()+2);
     gr.setFont(ff);
     gr.setColor(text.getForeground());
     cursorXpos = currXpos + cursorPosActual - lastXpos-1;
     cursorYpos = currYpos-height+4;
     cursorFontHeight = height;
     if(isEditable())
        gr.fillRect(cursorXpos,cursorYpos,1,height);
     // Restores the run's font and colour after the bold cursor font.
     if(font!=null)gr.setFont(font[j]);
      else gr.setFont(getFont());
     if(color!=null)gr.setColor(color[j]);
     else gr.setColor(text.getForeground());
     }

      // Tracks the right edge of the widest line, which sets the horizontal scroll range.
      if(lineWidths[i] + currXpos > maxLineWidth)maxLineWidth = lineWidths[i] + currXpos;

     // Every line but the last moves down one line height and back to the left margin.
     if(i<lineCount)
      {currYpos += height;
      currXpos = indent + indentWidth;
      }
    }
   thisXpos = currYpos + tempHeight;
   // Advances by the width of the run's last line, so the next run starts right after it.
   currXpos += itemWidth;
   // A cursor line index beyond this run's last line is drawn at the left margin, below the
   // current baseline.
   if(cursorPosLine>lineCount)
       {
       thisLine = linesSoFar;
       Font fo;
       if(font==null)fo = getFont();
       else fo = font[j];
       Font ff = new Font(fo.getName(),Font.BOLD,fo.getSize()+2);
       gr.setFont(ff);
       gr.setColor(text.getForeground());
       cursorXpos = indent + indentWidth + cursorPosActual - lastXpos-1;
       cursorYpos = currYpos + 4;
       cursorFontHeight = height;
       gr.fillRect(cursorXpos,cursorYpos,1,height);
       if(font!=null)gr.setFont(font[j]);
        else gr.setFont(getFont());
       if(color!=null)gr.setColor(color[j]);
       else gr.setColor(text.getForeground());
       }
   }
   // The next run starts where this one ended.
   start =end;
  }
 // Adds the scroll offset back, so currYpos is the full content height that the scroll limits in
 // handleEvent use.
 currYpos += lastYpos;

// The horizontal bar is hidden when wrapping, or when no line passes the right border and the view
// is not scrolled.
if((beyondRightBorder==false && lastXpos==0) || wrapOn)
 {
  if(scrollSouth!=null)scrollSouth.hide();
  southOffset=0;
 }
else
 {
  if(scrollSouth==null)
   {
    scrollSouth = new Scrollbar(Scrollbar.HORIZONTAL,0,100,0,100);
    add(scrollSouth);
   }
  scrollSouth.move(2,Bounds.height-14);
  scrollSouth.resize(Bounds.width-16,12);
  scrollSouth.show();
  int extra = 0;
  // On the named older runtimes the scrollbar maximum is reduced by the visible width; versions
  // are compared as strings, character by character.
  String y = System.getProperty("java.vendor");
  String x = System.getProperty("java.version");
  if((y.startsWith("Netscape") && (x.compareTo("1.1.5")<0)) ||
      (y.startsWith("Microsoft") && (x.compareTo("1.1.4")<0)))
       extra = Bounds.width;
  // The thumb spans the visible width over a range of 0..widest line.
  scrollSouth.setValues(lastXpos,Bounds.width,0,maxLineWidth - extra);
  southOffset = 14;
 }

// The vertical bar is only disabled, not hidden, when the content fits and the view is at the top.
if((currYpos<=Bounds.height && tempLastYpos==0))
 {
  if(scrollEast!=null)scrollEast.disable();
 }
else
 {
 if(scrollEast==null)
  {
   scrollEast = new Scrollbar(Scrollbar.VERTICAL,0,100,0,100);
   add(scrollEast);
  }
 int extra = 0;
 String y = System.getProperty("java.vendor");
 String x = System.getProperty("java.version");

 if((y.startsWith("Netscape") && (x.compareTo("1.1.5")<0)) ||
      (y.startsWith("Microsoft") && (x.compareTo("1.1.4")<0)))
       extra = Bounds.height;

 {scrollEast.setValues(lastYpos,Bounds.height,0,currYpos + southOffset - extra);
 }

// The vertical bar is shortened by 12 px while the horizontal bar is shown, so that the two do not
// overlap.
if(scrollSouth!=null && scrollSouth.isVisible())
 {
  scrollEast.move(Bounds.width-14,2);
  scrollEast.resize(12,Bounds.height-16);
 }
else
 {
   scrollEast.move(Bounds.width-14,2);
   scrollEast.resize(12,Bounds.height-4);
 }
 }
 // Fills the corner square between the two bars with the background colour.
 if(scrollEast!=null && scrollSouth!=null && scrollEast.isVisible() && scrollSouth.isVisible())
 {
  gr.setColor(b);
  gr.fillRect(Bounds.width-14,Bounds.height-14,13,13);
 }
// 2D effect
 gr.setColor(JDPUtils.darker(b));
 gr.drawLine(0,0,Bounds.width,0);
 gr.drawLine(0,0,0,Bounds.height);
 gr.setColor(Color.black);
 gr.drawLine(1,1,Bounds.width-1,1);
 gr.drawLine(1,1,1,Bounds.height-1);
 gr.setColor(JDPUtils.brighter(b));
 gr.drawLine(Bounds.width-1,0,Bounds.width-1,Bounds.height-1);
 gr.drawLine(0,Bounds.height-1,Bounds.width-1,Bounds.height-1);
 gr.setColor(b);
 gr.drawLine(Bounds.width-2,1,Bounds.width-2,Bounds.height-2);
 gr.drawLine(1,Bounds.height-2,Bounds.width-2,Bounds.height-2);
 gr.setColor(Color.black);
 g.drawImage(offscreen,0,0,Bounds.width,Bounds.height,null);

 // Gives the line after the last one an end offset, so lineIndex[thisLine + 1] bounds the last
 // line; the Down key reads a 0 there as "no next line".
 if(lineIndex[(linesSoFar+1)] == 0)
  lineIndex[(linesSoFar+1)] = txt.length();
}

/**
 * Shift alone extends the selection to the cursor: a selection of 5..9 with the cursor at 10
 * becomes 5..10. Any other modifiers collapse it at the cursor, which first moves to the selection
 * start when there was a selection.
 */
void adjustCursor(Event evt)
{
     if(evt.modifiers==Event.SHIFT_MASK)
      {
      if(cursorPos >= selectedFrom)selectedTo = cursorPos;
       else    selectedFrom = cursorPos;
      }
      else
      { if(selectedFrom<selectedTo)cursorPos = selectedFrom;
       selectedFrom = cursorPos;
       selectedTo = cursorPos;
      }
 nothingChanged = false;
repaint();
}

public boolean isEditable()
{
 return text.isEditable();
}

public Dimension preferredSize()
{
 return minimumSize();
}

public void setFonts(Font font[])
{
 this.font = font;
 nothingChanged = false;
repaint();
}

/**
 * Reserves 5 px at the top for the layout manager.
 */
public Insets insets()
{
return new Insets(5,0,0,0);
}

public void layout()
{
repaint();
}

/**
 * Uses the cursor position and thisLine from the last redraw: it scrolls vertically by one cursor
 * height near the top or bottom edge. It scrolls horizontally by the width of the text the cursor
 * moved over when the cursor would leave the visible width.
 */
void showCursor()
{
 if(cursorYpos - lastYpos - cursorFontHeight < 10)lastYpos -= cursorFontHeight;
 if(cursorYpos - lastYpos + cursorFontHeight > Bounds.height - 10)lastYpos += cursorFontHeight;

// The cursor has moved past the start of the next line or before this one.
if(cursorPos >= lineIndex[thisLine + 1])
{
 if(cursorYpos + cursorFontHeight > Bounds.height - 10)lastYpos += cursorFontHeight;
 }
else if(cursorPos <= lineIndex[thisLine] - 1)
 {
 if(cursorYpos - cursorFontHeight < 10)lastYpos -= cursorFontHeight;
 }
else
{
 if(prevCursorPos > 0)
 {
 String t = text.getText();
 if(cursorPos<t.length() && prevCursorPos<t.length())
 {
  int a = 0;
  // The width of the characters between the old and the new cursor; for example, 3 characters 21
  // px wide with cursorXpos 290 in a 300 px panel gives 311 > 280, so lastXpos grows by 21.
  if(cursorPos > 0 && cursorPos > prevCursorPos) // add distance from previous cursor to present one
   a = user.u.StringWidth(gr,t.substring(prevCursorPos,cursorPos));
  else // subtract when the cursor moved backwards
   a = user.u.StringWidth(gr,t.substring(cursorPos,prevCursorPos));
  if(lastXpos!=-1 && cursorXpos + a > Bounds.width - 20 && cursorPos>prevCursorPos)lastXpos += a;
  if(lastXpos!=-1 && cursorXpos - a < 0  && cursorPos<prevCursorPos)lastXpos -= a;
  if(lastXpos<0)lastXpos =0;
 }
}}
 prevCursorPos = cursorPos;
}

/**
 * Relies on the selection being clamped by update, with selectedFrom not after selectedTo.
 */
public String getSelectedText()
{
 return text.getText().substring(selectedFrom,selectedTo);
}

/**
 * Applies one key to the text, then adjusts run starts, cursor and selection so that styles stay
 * on the same characters; every path that changes text calls formatText and repaint.
 */
void keyDown(Event evt)
{

String s = text.getText();

// Only Ctrl with no other modifier; evt.key is then the control code of the letter, and other Ctrl
// keys are ignored.
if((evt.modifiers == Event.CTRL_MASK))
{
 switch(evt.key)
  {
  case 3:  // ^C
   {clipBoard = s.substring(selectedFrom,selectedTo);
   return;
   }
 case 24:  // ^X
  {
  if(selectedFrom<selectedTo)
   {
    clipBoard = s.substring(selectedFrom,selectedTo);
    text.setText(s.substring(0,selectedFrom) + s.substring(selectedTo));
    cursorPos = selectedFrom;
   }

  // Run starts after the cut move back by the cut length, never before the cut point: startPos 20
  // with a cut of 10..15 becomes 15.
  for(int i=0;i<startPos.length;i++)
   if(selectedFrom<selectedTo && startPos[i]>selectedFrom)startPos[i] = Math.max(selectedFrom, startPos[i] - clipBoard.length());

  selectedFrom=cursorPos;
  selectedTo=cursorPos;
  nothingChanged = false;
  formatText();
  repaint();
  return;
  }

 case 22: // ^V
  {
  s = text.getText();
  // The pasted text replaces the selection.
  s = s.substring(0,selectedFrom) + clipBoard + s.substring(selectedTo);
  text.setText(s);

  // Run starts after the selection start shift by inserted minus removed length: startPos 30,
  // selection 10..14 and 6 pasted characters give 32.
  for(int i=0;i<startPos.length;i++)
   if(startPos[i]>selectedFrom)startPos[i] = Math.max(selectedFrom, startPos[i] + clipBoard.length() - (selectedTo - selectedFrom));

   cursorPos = selectedFrom + clipBoard.length();
 
  selectedFrom = cursorPos;
  selectedTo = cursorPos;
  nothingChanged = false;
  formatText();
  repaint();
  return;
  }
 default:
  return;
 }
}

switch(evt.key)
 {
 case Event.BACK_SPACE:
 case Event.DELETE:
  if(text.isEditable() && s.length() > 0 && cursorPos >= 0)
   {
   String ns;
   if(selectedFrom == selectedTo)
    {
    // Delete with no selection removes the character at the cursor, assuming the empty selection
    // sits at the cursor.
    if(evt.key!=Event.BACK_SPACE)
     {
     ns = s.substring(0,selectedFrom);
     if(s.length() > selectedTo)
      ns = ns + s.substring(selectedTo + 1);
     for(int i=0;i<startPos.length;i++)
      if(startPos[i]>cursorPos)startPos[i]--;
     }
    else if(cursorPos > 0)
     {
     // Backspace removes the character before the cursor; at offset 0 nothing changes.
     ns = s.substring(0,selectedFrom - 1) + s.substring(selectedTo);
     cursorPos--;
     for(int i=0;i<startPos.length;i++)
      if(startPos[i]>cursorPos)startPos[i]--;
     }
    else ns = s;
    }
   else
    {
    // With a selection, both keys remove the selected range and later run starts move back by its
    // length.
    ns = s.substring(0,selectedFrom)+s.substring(selectedTo);
    for(int i=0;i<startPos.length;i++)
     if(startPos[i]>selectedFrom)startPos[i] = Math.max(selectedFrom, startPos[i] - (selectedTo - selectedFrom));
    cursorPos = selectedFrom;
    }
   selectedFrom = cursorPos;
   selectedTo = cursorPos;
   text.setText(ns);

   if(evt.key == Event.BACK_SPACE)
    {
    // Scrolls left by the width of the whole remaining text; update clamps a negative offset to 0.
    int sM = user.u.StringWidth(gr,ns);
    if(lastXpos!=-1 && cursorXpos < 20)lastXpos -= sM;
    }

   nothingChanged = false;
   formatText();
   repaint();
   }
  return;
 // Enter sets lastXpos to -1 so that the later width check is skipped, scrolls down a line near
 // the bottom edge, then falls through and inserts the key itself as a newline character.
 case Event.ENTER:
  {
  lastXpos = -1;
  int sbXoffset=0;
  if(scrollSouth!=null && scrollSouth.isVisible())sbXoffset=14;
  if(cursorYpos + cursorFontHeight > Bounds.height - 10-sbXoffset)
   lastYpos += cursorFontHeight;
  break;
  }
 }

 if(text.isEditable())
 {
  // The key code is inserted as one character, replacing any selection.
  char ca[] = new char[1];
  ca[0] = (char)evt.key;
  String ky = new String(new String(ca));
  String s1 = s.substring(0,selectedFrom) + ky + s.substring(selectedTo);
  int oldFrom = selectedFrom, removed = selectedTo - selectedFrom;
  if(selectedFrom == selectedTo)cursorPos++;
  else cursorPos=selectedFrom + 1;
  selectedFrom = cursorPos;
  selectedTo = cursorPos;
  text.setText(s1);

  // Run starts after the edit point shift by 1 minus the removed length: a selection of 5..8 with
  // startPos 12 gives 10.
  for(int i=0;i<startPos.length;i++)
   if(startPos[i]>oldFrom)startPos[i] = Math.max(oldFrom, startPos[i] + 1 - removed);

  // Scrolls right by the width of the typed character when the cursor is near the right edge.
  int a = user.u.StringWidth(gr,text.getText().substring(cursorPos-1,cursorPos));
  if(lastXpos!=-1 && cursorXpos + a > Bounds.width - 20)lastXpos += a;

  nothingChanged = false;
  formatText();
  repaint();
 }
}

public void setBackground(Color c)
{
 text.setBackground(c);
nothingChanged = false;
repaint();
}

public Color getBackground()
{
 return text.getBackground();
}

public void paint(Graphics g)
{
update(g);
}

public void setEditable(boolean on)
{
text.setEditable(on);
}

public int getSelectionStart()
{
 return selectedFrom;
}

public Dimension minimumSize()
{
return new Dimension(23,23);
}

/**
 * Measures len bytes from start as one run, splitting them into lines. It resets the per-run
 * lineCount, byteLine and markers, while linesSoFar keeps counting across runs. Newlines end a
 * line, carriage returns add no width, tabs jump to stops measured from the run's start x, and
 * when wrapping is on long lines break at the last space or tab. It returns the width of the final
 * line.
 */
int bytesWidth(byte[] b,int start, int len)
{
   lineCount = -1;
   byteLine = new Vector(10,50);
   int subtotal=0,lastPos=start,lastBreak=0,tempXpos=currXpos;
   byte c;

   cursorPosActual = -1;
   cursorPosLine = -1;
   selectFromActual = -1;
   selectFromLine = -1;
   selectToActual = -1;
   selectToLine = -1;

   // Metrics are fetched again only when the font differs from the last one measured.
   if(gr.getFont()!=lastFont)
    {
    fm = gr.getFontMetrics();
    widths = fm.getWidths();
    widths[9] = tabWidth; // \t
    lastFont = gr.getFont();
    }
   
   lineIndex[0] = 0;
   int i;
   for(i=0;i<len;i++)
    {
    c = b[start+i];
    // Markers are taken before the character's own width is added, so they give the x of its left
    // edge.
    if(cursorPos==i + start)
      {
      cursorPosActual = subtotal;
      cursorPosLine = lineCount+1;
      }
    if(selectedFrom==i + start)
      {
      selectFromActual = subtotal;
      selectFromLine = lineCount+1;
      }
    if(selectedTo==i + start)
      {
      selectToActual = subtotal;
      selectToLine = lineCount+1;
      }

    if(c==(byte)10)
     {
      // Ends the line before the newline; the next line starts after it at the left margin.
      byteLine.addElement(new String(b,0,lastPos,start+i-lastPos));
      lineCount++;
      lastPos = start+i+1;
      lineIndex[++linesSoFar] = lastPos;
      lineWidths[lineCount] = subtotal;
      subtotal = 0;
      lastBreak = i+1;
      tempXpos = indent+indentWidth;
     }
    else if(c!=(byte)13)
     {

    if(c==(byte)9) // '\t'
      {
      // Rounds up to the next tab stop relative to the margin: on a run starting at the margin,
      // subtotal 30 becomes (30 / 28 + 1) * 28 = 56.
      subtotal = ((subtotal + (tempXpos - indent - indentWidth)) / tabWidth + 1) * tabWidth - (tempXpos - indent - indentWidth);
      }
     else
      {
       // Bytes of characters above 127 are negative and add no width.
       if(c>=0)
         subtotal += widths[(int)c];
      }
      }

    // Wraps when the line is wider than the usable width minus the run's starting offset and
    // rightIndent.
    if(wrapOn && subtotal > maxWidth - (tempXpos - indent - indentWidth) - rightIndent)
     {
     int c1=start+i,c2;
     lineWidths[lineCount+1] = subtotal;

     // Walks back to the last space or tab, taking each character's width off the line width.
     while((c1>lastPos) &&
       !(b[c1]==(byte)32 || b[c1]==(byte)9))
      {lineWidths[lineCount+1] -= (b[c1]>=0 ? widths[b[c1]] : 0);c1--;}
     
    // No space or tab was found: the line breaks before the current character, which starts the
    // next line.
    if(c1==lastPos) // no break-points found
     {
       lineWidths[lineCount+1] = subtotal - (c>=0 ? widths[c] : 0);
       byteLine.addElement(new String(b,0,lastPos,start+i-lastPos));

       lineCount++;

       lineIndex[++linesSoFar] = start+i;
     }
   else
     {
     // The line ends at the space; the spaces and tabs that follow are skipped, so the next line
     // starts at a visible character.
     byteLine.addElement(new String(b,0,lastPos,c1-lastPos));

     lineCount++;
     lineIndex[++linesSoFar] = c1+1;

     c2 = c1;
      while(c2<start+len && (b[c2]==(byte)32 || b[c2]==(byte)9))
       {c2++;}
      i=c2-start;
     }

      lastPos = start+i;
      // The character at lastPos is counted already, and continue moves on to the one after it.
      subtotal = (b[lastPos]>=0 ? widths[b[lastPos]] : 0);
      lastBreak = i;
      tempXpos = indent + indentWidth;
      boolean hiten=true;
      continue;
     }
   else if(!wrapOn && subtotal > maxWidth - 5 - (tempXpos - indent - indentWidth) - rightIndent)beyondRightBorder = true;
   }

    // Catches a cursor sitting right at the end of the run.
    if(cursorPosLine==-1 && cursorPos==i + start)
      {
      cursorPosActual = subtotal;
      cursorPosLine = lineCount+1;
      }

    if(i - lastBreak >= 0){
    // The text after the last break becomes the final line; its end offset goes into the next
    // lineIndex entry without advancing linesSoFar, and the next run overwrites that entry if the
    // line continues there.
    byteLine.addElement(new String(b,0,lastPos,i - lastBreak));
    lineCount++;
    lineIndex[(linesSoFar+1)] = start+i+1;
    lineWidths[lineCount] = subtotal;
    }

   return subtotal;
}

public void setColors(Color c[])
{
 color = c;

nothingChanged = false;
repaint();
}

/**
 * Resets cursor, markers, line counters and scroll offsets; the selection range, runs, fonts and
 * colours are kept.
 */
public void init()
{
 cursorPos = 0;
 prevCursorPos = 0;
 initcursorPos = 0;
 lastpos = 0;
 lastevtx = 0;
 lastevty = 0;
 cursorPosActual = -1;
 cursorPosLine = -1;
 selectFromActual = -1;
 selectFromLine = -1;
 selectToActual = -1;
 selectToLine = -1;

 linesSoFar = 0;
 thisLine = 0;
 currXpos = 0;
 currYpos = 0;
 cursorXpos = 0;
 cursorYpos = 0;
 southOffset = 0;
 lastXpos = 0;
 lastYpos = 0;
 beyondRightBorder = false;
}

public void setForeground(Color c)
{
 text.setForeground(c);
nothingChanged = false;
repaint();
}

public Color getForeground()
{
 return text.getForeground();
}

/**
 * Handles scrollbars, keys and mouse; returning true stops the event, while key presses return
 * false so that they continue up the container chain.
 */
public synchronized boolean handleEvent(Event evt)
{
// Saved so that scrolling repaints only when an offset actually changes.
int tempLastYpos = lastYpos;
int tempLastXpos = lastXpos;

// Line steps are 20 px and page steps are the view height minus 20; scrolling down is capped at
// currYpos - height + 24, so content 1000 high in a 300 px view stops at 724.
if(scrollEast!=null && evt.target.equals(scrollEast))
 {requestFocus();
  nothingChanged = false;
  switch(evt.id){
  // Negative offsets are clamped to 0 by update.
  case Event.SCROLL_LINE_UP:
    dropEvent = true;
    lastYpos-=20;
   if (tempLastYpos!=lastYpos)repaint();
    return true;
  case Event.SCROLL_LINE_DOWN:
    dropEvent = true;
    lastYpos+=20;
    if(lastYpos>currYpos - Bounds.height + 14)
     lastYpos = currYpos - Bounds.height + 10 + 14;
   if (tempLastYpos!=lastYpos)repaint();
    return true;
  case Event.SCROLL_PAGE_UP:
    dropEvent = true;
    lastYpos=lastYpos - Bounds.height + 20;
    if(lastYpos<0)lastYpos = 0;
    if(tempLastYpos!=lastYpos)repaint();
    return true;
  case Event.SCROLL_PAGE_DOWN:
    dropEvent = true;
    lastYpos = lastYpos + Bounds.height - 20;
    if(lastYpos>currYpos - Bounds.height + 14)
     lastYpos = currYpos - Bounds.height + 10 + 14;
    if (tempLastYpos!=lastYpos)repaint();
    return true;
  case Event.SCROLL_ABSOLUTE:
    if(dropEvent)
    {
     dropEvent = false;
     return true;
    }
    lastYpos = scrollEast.getValue();
    if(lastYpos>currYpos - Bounds.height + 14)
     lastYpos = currYpos - Bounds.height + 10 + 14;
    if(tempLastYpos!=lastYpos)repaint();
    return true;
  }
 }

// Same steps for horizontal scrolling, capped near the widest line plus southOffset.
if(scrollSouth!=null && evt.target.equals(scrollSouth))
 {requestFocus();
  nothingChanged = false;
  switch(evt.id){
  case Event.SCROLL_LINE_UP:
    dropEvent = true;
    lastXpos-=20;

   if (tempLastXpos!=lastXpos)repaint();
    return true;
  case Event.SCROLL_LINE_DOWN:
    dropEvent = true;
    lastXpos+=20;
    if(lastXpos>maxLineWidth - Bounds.width + southOffset)
     lastXpos = maxLineWidth - Bounds.width + 10 + southOffset;
    if (tempLastXpos!=lastXpos)repaint();
    return true;
  case Event.SCROLL_PAGE_UP:
    dropEvent = true;
    lastXpos  = lastXpos - Bounds.width + 20;

    if(lastXpos<0)lastXpos = 0;

    if(tempLastXpos!=lastXpos)repaint();
    return true;
  case Event.SCROLL_PAGE_DOWN:
    dropEvent = true;
    lastXpos = lastXpos + Bounds.width - 20;
    if(lastXpos>maxLineWidth - Bounds.width + southOffset)
     lastXpos = maxLineWidth - Bounds.width + 10 + southOffset;
    if (tempLastXpos!=lastXpos)repaint();
    return true;
  case Event.SCROLL_ABSOLUTE:
    if(dropEvent)
    {
     dropEvent = false;
     return true;
    }
    lastXpos = scrollSouth.getValue();
    if(lastXpos>maxLineWidth - Bounds.width + southOffset)
     lastXpos = maxLineWidth - Bounds.width + 10 + southOffset;
    if(tempLastXpos!=lastXpos)repaint();
    return true;
  }
 }
dropEvent = false;

switch(evt.id){
case Event.WINDOW_EXPOSE:
case Event.WINDOW_MOVED:
 repaint();
 return false;
      
// Typing is passed to keyDown only when the text is editable.
case Event.KEY_PRESS:

if(isEditable())
{
 nothingChanged = false;
 keyDown(evt);
}
return false;

case Event.KEY_ACTION:
 nothingChanged = false;
 switch (evt.key)
  {
  // Page keys move by the view height minus 10.
  case Event.PGUP:
   lastYpos=lastYpos - Bounds.height + 10;
   if(lastYpos<0)lastYpos = 0;
   nothingChanged = false;
   if(tempLastYpos!=lastYpos)repaint();
   return true;

  case Event.PGDN:
   lastYpos = lastYpos + Bounds.height - 10;
   if(lastYpos>currYpos - Bounds.height)
     lastYpos = currYpos - Bounds.height + 10;
   nothingChanged = false;
   if (tempLastYpos!=lastYpos)repaint();
   return true;
 

  // Keeps the character column: lines starting at 0, 20 and 35 with the cursor at 5 give column 5
  // and 20 + 5 = 25 on the next line, clamped to that line's end. With no next line recorded, the
  // cursor goes to the end of the current line.
  case Event.DOWN:
   {
   int lastdiff = (cursorPos - lineIndex[thisLine]);
   thisLine++;
   if(lineIndex[thisLine+1]==0)
    {
     thisLine--;
     cursorPos =  lineIndex[thisLine+1] - 1;
    }
   else
    {cursorPos = lineIndex[thisLine];
     if(lastdiff + cursorPos >=  lineIndex[thisLine+1])cursorPos = lineIndex[thisLine+1]-1;
      else cursorPos += lastdiff;
    }
   if(cursorYpos + cursorFontHeight > Bounds.height - 10)lastYpos += cursorFontHeight;
   adjustCursor(evt);
   }
   return true;

  // Same column logic upward; above the first line the cursor goes to offset 0.
  case Event.UP:
   {
   int lastdiff = (cursorPos - lineIndex[thisLine]);
   thisLine--;
   if(thisLine<0)
    {
     thisLine = 0;
     cursorPos = 0;
    }
   else
   { cursorPos = lineIndex[thisLine];
    if(lastdiff + cursorPos >=  lineIndex[thisLine+1])cursorPos = lineIndex[thisLine+1]-1;
    else cursorPos += lastdiff;
   }
   if(cursorYpos - cursorFontHeight < 10)lastYpos -= cursorFontHeight;
   adjustCursor(evt);
   }
   return true;

   // No bounds check here; update clamps the cursor into the text.
   case Event.LEFT:
   cursorPos--;
   showCursor();
   adjustCursor(evt);
   return true;

   case Event.RIGHT:
   cursorPos++;
   showCursor();
   adjustCursor(evt);
   return true;
  }
return true;

// Hit test: the first loop counts the baselines above the click to pick the line, stopping at two
// zero entries. Characters are then added from the line start until their width reaches the click
// x, corrected for margin and scroll.
case Event.MOUSE_DOWN:
 {
  requestFocus();
  int l=0,a=0;
  thisLine = 0;
  String t = text.getText();

  // find the line under the mouse
  for(int i=0;(lineMousePos[i]!=0 || lineMousePos[i+1]!=0) && lineMousePos[i] < evt.y - 4;i++)
   {
   if(a<lineIndex[(thisLine+1)])
    {
    a=lineIndex[(thisLine+1)];
    thisLine = thisLine + 1;
    }
   }

  // A line start beyond the text puts the cursor at the end.
  if(lineIndex[thisLine]>t.length())
   cursorPos = t.length();
  else
  {
  int start = lineIndex[thisLine];
  int end;
  end = lineIndex[(thisLine+1)]-1;

// A next-line entry of 0 gives -1, so the line is taken to run to the end of the text.
if(end<0)end = t.length();

  String k;
   if(start >= 0 && end >= 0)k = text.getText().substring(start,end);
    else k = "";

 int j;
  
 // Picks the run that holds the line start: the last run starting before it.
 for(j=0;j<startPos.length && startPos[j]<start+lastpos;j++);
 j--;
 if(j<0)j=0;

 if(font==null)gr.setFont(getFont());
   else gr.setFont(font[j]);

 int sum = 0;
 while(k.length()>lastpos + l && sum  < evt.x - indent - indentWidth + lastXpos)
    {l++;
     if(lastpos + l > 0)

      {
       String k1 = k.substring(lastpos + l-1,lastpos + l);

       // A tab snaps the running width to the next multiple of tabWidth.
       if(k1.equals("\t"))
        {
         sum = ((sum / tabWidth) + 1) * tabWidth;
        }
       else
        sum += user.u.StringWidth(gr,k.substring(lastpos + l-1,lastpos + l));
      }
    // Crossing into the next run switches to that run's font for the remaining characters.
    if(j < startPos.length - 1 && start + lastpos + l == startPos[j+1])
    {j += 1;if(font==null)gr.setFont(getFont());
      else gr.setFont(font[j]);}
    }

  cursorPos = a + lastpos + l;
  }

  prevCursorPos = cursorPos;
  // The vertical scroll is restored after showCursor, so a click can only scroll horizontally.
  int ltm = lastYpos;
  showCursor();
  lastYpos = ltm;

  selectedFrom = cursorPos;
  selectedTo = cursorPos;

  // Anchor from which a drag extends the selection.
  initcursorPos = cursorPos;
  nothingChanged = false;
  repaint();
  return true;
 }

// Restores the default mouse pointer when leaving, unless the main window shows the wait cursor.
case Event.MOUSE_EXIT:
if(user.jdpMainWindow!=null)
 {
  if(user.jdpMainWindow.getCursorType()==Frame.WAIT_CURSOR)return false;
  if(evt.target.equals(this))
   {
   user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
   return true;
   }
 }
 return true;

// Uses the same hit test as a click, then stretches the selection between the anchor and the
// dragged-to position.
case Event.MOUSE_DRAG:
 {
  nothingChanged = false;
  lastevty = evt.y;
  lastevtx = evt.x;
  int l = 0;
  String t = text.getText();
  int a = 0;
  thisLine = 0;
  boolean found = false;

  // find the line under the mouse
  for(int i=0;(lineMousePos[i]!=0 || lineMousePos[i+1]!=0) && lineMousePos[i] < evt.y - 4;i++)
   {
   if(a<lineIndex[(thisLine+1)])
    {
    a=lineIndex[(thisLine+1)];
    thisLine = thisLine + 1;
    }
   }

  int pos;
  if(lineIndex[thisLine]>t.length())
   pos = t.length();
  else
  {
  int start = lineIndex[thisLine];
  int end = lineIndex[(thisLine+1)]-1;

  if(end<0)end = t.length();

  String k;
  if(start >= 0 && end >= 0)k = text.getText().substring(start,end);
   else k = "";

  int j;

for(j=0;j<startPos.length && startPos[j]<start + lastpos;j++);
 j--;
 if(j<0)j=0;

if(font==null)gr.setFont(getFont());
   else gr.setFont(font[j]);

int sum = 0;

while(k.length()>lastpos + l && sum  < evt.x - indent - indentWidth + lastXpos)
 {l++;
 if(lastpos + l > 0)
  {
   String k1 = k.substring(lastpos + l-1,lastpos + l);

   if(k1.equals("\t"))
    {
     sum = ((sum / tabWidth) + 1) * tabWidth;
    }
   else
    sum += user.u.StringWidth(gr,k.substring(lastpos + l-1,lastpos + l));
  }
if(j<startPos.length - 1 && start + lastpos + l  == startPos[j+1])
{j += 1;if(font==null)gr.setFont(getFont());
      else gr.setFont(font[j]);}
}

  pos = a + lastpos + l;
  }

// A negative position with the cursor at 0 only scrolls when the pointer is outside the panel.
if(pos < 0 && cursorPos == 0)
{
if(evt.x < 0 || evt.x > bounds().width || evt.y < 0 || evt.y > bounds().height)showCursor();
return true;
}

// Dragging back: with the anchor at 10 and pos 7, the selection becomes 7..10.
if(pos < cursorPos)
{cursorPos = pos;

if(cursorPos >= selectedFrom)selectedTo = cursorPos;
  else {selectedFrom = cursorPos;selectedTo = initcursorPos;}
if(evt.x < 0 || evt.x > bounds().width || evt.y < 0 || evt.y > bounds().height)showCursor();
repaint();
return true;
}

// Dragging forward: with the anchor at 10 and pos 15, the selection becomes 10..15.
if(pos > cursorPos)
{cursorPos = pos;

if(cursorPos <= selectedTo)selectedFrom = cursorPos;
  else{selectedTo = cursorPos;selectedFrom = initcursorPos;}
if(evt.x < 0 || evt.x > bounds().width || evt.y < 0 || evt.y > bounds().height)showCursor();
repaint();
return true;
}

return false;
 }

// Shows the text pointer over the text and the default pointer over the scrollbars, within 16 px
// of the right or bottom edge.
default:
  if(user.jdpMainWindow!=null){
    if(user.jdpMainWindow.getCursorType()==Frame.WAIT_CURSOR)return false;
    if(evt.target.equals(this)){
     if(scrollEast!=null && scrollEast.isVisible() && evt.x > bounds().width - 16)
       user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
     else if(scrollSouth!=null && scrollSouth.isVisible() && evt.y > bounds().height - 16)
       user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
     else
       user.jdpMainWindow.setCursor(Frame.TEXT_CURSOR);
     return true;}
     user.jdpMainWindow.setCursor(Frame.DEFAULT_CURSOR);
     return true;}
 return false;
}

}

/**
 * Replaces the characters in start..finish without moving startPos, then places the cursor at
 * start.
 */
public void replaceText(String newText, int start,int finish)
{
String s = text.getText();
s = s.substring(0,start) + newText + s.substring(finish);
text.setText(s);
formatText();
select(start,start);
}

public synchronized void formatText()
{}

}
