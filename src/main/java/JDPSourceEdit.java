/*
 * Source-code highlighter built on JDPRichText: it scans the text area's contents and rebuilds the
 * parallel run arrays startPos, font and color so that listed keywords get their own color and all
 * other text stays black Courier. loadTokens builds the keyword table once, in the constructor,
 * and formatText reads it on every call. Each run k starts at character offset startPos[k] and
 * uses font[k] and color[k] until the next run begins.
 */
import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

public 	class JDPSourceEdit extends JDPRichText {
    /**
     * thisToken, thisTokenColor and thisTokenLength share one index; thisTokenPos maps a character
     * offset inside totalTokens back to that index.
     */
    String [] thisToken;
    Color[]	thisTokenColor;
    int	[] thisTokenLength;
    int []	thisTokenPos;
    Font	thisFont;
    int []	tempStartPos;
    String totalTokens;
    StringTokenizer		stok;
    void loadTokens() {
	int i=0;
	thisToken = new String[33];
	thisTokenColor = new Color[33];
	thisTokenLength = new int[33];
	thisTokenPos = new int[500];
	thisToken[i] = "/*"; thisTokenColor[i++] = JDPUtils.darker(JDPUtils.darker(Color.green));
	thisToken[i] = "//"; thisTokenColor[i++] = JDPUtils.darker(JDPUtils.darker(Color.green));
	thisToken[i] = "class"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "public"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "private"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "static"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "final"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "void"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "new"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "for"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "null"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "int"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "float"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "long"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "byte"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "boolean"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "true"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "false"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "while"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "if"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "else"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "switch"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "case"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "default"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "this"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "try"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "catch"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "throws"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "class"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "extends"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "import"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "implements"; thisTokenColor[i++] = Color.blue;
	thisToken[i] = "return"; thisTokenColor[i++] = Color.blue;
	totalTokens = "";
	int tpos = 0;
	for (int j=0; j<thisToken.length; j++) {
	    thisTokenLength[j] = thisToken[j].length();
	    totalTokens += thisToken[j] + " ";
	    thisTokenPos[tpos] = j; tpos += thisTokenLength[j]+1;
	}
    }

    public JDPSourceEdit(JDPUser setUser) {
	super();
	user = setUser;
	indent = 0;
	wrapOn = false;
	thisFont = new Font("Courier",Font.PLAIN,12);
	startPos = new int[100];
	startPos[0] = 0;
	tempStartPos = new int[1];
	init();
	loadTokens();
    }
    public synchronized void formatText() {
	int curPos = 0;
	int tmpPos = 0, j;
	int lastPos = -1; boolean changeMade = false, starSlash = false;
	String txt = text.getText(),tok;
	// On the first call startPos has 100 entries and the scratch buffer 1, so all three buffers
	// are reallocated to 101; after that startPos is never longer than the buffer, which is
	// reused.
	int ln = tempStartPos.length;
	if (ln < startPos.length)
	{
	    tempStartPos = new int[ln+100];
	    font = new Font[ln+100];
	    color = new Color[ln+100];
	}
	tempStartPos[tmpPos] = 0;
	font[tmpPos] = thisFont;
	color[tmpPos] = Color.black;
	// Delimiters come back as tokens, so adding up token lengths keeps curPos equal to the
	// character offset in the text.
	stok = new StringTokenizer(txt,"\r\n\t !%*()-+=|\\[]{};:\"'<>,/",true);
	int stokCount = stok.countTokens();
	for (int i=0; i<stokCount; i++) {
	    tok = stok.nextToken();
	    // match whole keywords only, not the tail of a longer one
	    if (tok.length() > 1 && (j=(" "+totalTokens).indexOf(" "+tok+" ")) >= 0) {
		// The search runs on a string with a leading space, so the match offset equals the
		// keyword's start within totalTokens, which thisTokenPos turns into a table index.
		j = thisTokenPos[j];
		if (tmpPos+2 > tempStartPos.length) {
		    int []tempx = tempStartPos;
		    tempStartPos = new int[tmpPos+100];
		    System.arraycopy(tempx,0,tempStartPos,0,tmpPos);
		    Font []tempy = font;
		    font = new Font[tmpPos+100];
		    System.arraycopy(tempy,0,font,0,tmpPos);
		    Color []tempz = color;
		    color = new Color[tmpPos+100];
		    System.arraycopy(tempz,0,color,0,tmpPos);
		}
		// A colored run starts at the keyword and a black run right after it, but the black entry
		// is left pending: tmpPos still points at it, and lastPos = 1 lets the next non-keyword
		// token count it.
		tempStartPos[tmpPos] = curPos;
		font[tmpPos] = thisFont;
		color[tmpPos++] = thisTokenColor[j];
		color[tmpPos] = Color.black;
		font[tmpPos] = thisFont;
		tempStartPos[tmpPos] = curPos + tok.length();
		changeMade = true;
		lastPos = 1;
	    } else {
		// Keeps the initial black run at offset 0 when the text does not begin with a keyword.
		if (tmpPos == 0) tmpPos = 1;
		if (lastPos == 1) {
		    color[tmpPos] = Color.black;
		    font[tmpPos] = thisFont;
		    tempStartPos[tmpPos++] = curPos;
		    lastPos = -1;
		}
	    }
	    curPos += tok.length();
	}
	// With no keyword anywhere, the whole text becomes one black run starting at 0.
	if (changeMade==false) {
	    startPos = new int[1];
	    font[0] = thisFont;
	    color[0] = Color.black;
	    return;
	}
	startPos = new int[tmpPos];
	System.arraycopy(tempStartPos,0,startPos,0,tmpPos);
    }
}
