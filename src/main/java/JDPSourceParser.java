import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**

	helper functions for parsing out Java source code

*/

public class JDPSourceParser {

  JDPUser user;

  JDPSourceItem classHeader;  
  Vector calledMethods;  //list of the methods this class has.  Used to determine what method
			 //calls are made

  String lastToken;  //this helps in detecting comments since they are two character entities

  String prevLastToken; //used to get proper handling of escaped quotes.
  StringBuffer sourceSoFar; //this stores source code up to the recent added text 
			    //instead of re-creating it every time...
  StringBuffer thisComment;  //this stores the text of the comment that hasn't been closed yet.
  String lastComment; //the text of the comment immediately before the parsing of the current element
  String lastJavaComment;

  //various checks to determine what kind of text we're in:
  boolean inJavaComment;
  boolean inLargeComment;
  boolean inLineComment;
  boolean inQuotedString;
  String openQuote = "\"";  //the quote that opened the current string or character literal
  boolean inAComment;

  /**
   * '/' and '}' count as space so getNextNonSpaceToken passes over comment markers and closing
   * braces.
   */
  final static String spaceTokens = " \r\n\t,/}";  //these are tokens that boundary different Java elements and
             //white space.  It's used to determine where declarations begin but NOT where they end.
  final static String tokenChars = "\r\n\t !%*()-+=|\\[]{};:\"'<>,/.";

  /**
   * These are the values stored in JDPSourceItem.type.
   */
  public final static int CLASSHEADER = 0;
  public final static int CONSTRUCTOR = 1;
  public final static int METHOD = 2;
  public final static int GLOBALVARIABLE = 3;


  /**
   * The members that the class header's own text held at its last parse.
   */
  Vector headerMembers = new Vector();

  /**
   * The status text is compared with this string so only this warning is cleared.
   */
  String msg = "Warning: text exists outside of last curly brace. Please check the " +
	       "curly brace positioning.";

  /**
  puts the text of the sourceitem through the parser so that the lists; name, type,
  called methods, etc are up to date and accurate.
  @param	item	the source item to be parsed
  @return	the enhanced source item
  */  
  public JDPSourceItem reParseSource(JDPSourceItem item)
  {
    // The old key is removed before parsing, while the name and parameter count are still the old
    // ones.
    removeCalledMethod(item);
    // A class header keeps its whole text, members typed into it included: the members that its
    // last parse read from it are read from it anew, once each.
    String text = item.actualSource;
    boolean header = item.type == CLASSHEADER;
    int first = 0;
    if (header)
    {
      for (int i = 0; i < headerMembers.size(); i++) removeItem((JDPSourceItem)headerMembers.elementAt(i));
      first = classHeader.components.size();
    }
    try
    {
      parseSource(text, item);
    }
    finally
    {
      if (header)
      {
        item.actualSource = text;
        headerMembers = new Vector(classHeader.components.subList(first, classHeader.components.size()));
        for (int i = 0; i < headerMembers.size(); i++) addCalledMethod((JDPSourceItem)headerMembers.elementAt(i));
      }
    }
    // parseSource cleared callsMethods, so the call list is rebuilt after the key is added back.
    addCalledMethod(item);
    //to update this method's entry with the correct array of called methods:
    parseForMethods(item, calledMethods);
    return item;
  }

  /**
  initialization
  @param	user a refrence to the JDPUser so the messaging queue can be used.
  */
  public JDPSourceParser(JDPUser user)
  {
    this.user = user;
  }

  /**
  removes a method call from this class's list of known methods.
  @param	item	the method to be removed
  */
  public void removeCalledMethod(JDPSourceItem item)
  {
	if (item.type != CONSTRUCTOR && item.type != METHOD && item.type != GLOBALVARIABLE)
	  return;
	// A key is the name plus the parameter count, so foo with two parameters is foo2. With no
	// parameter list it is the name alone. calledMethods must first be set by
	// determineCalledMethods.
	if (item.parmNames != null)
	  calledMethods.removeElement(item.name + Integer.toString(item.parmNames.size()));
	else calledMethods.removeElement(item.name);
  }

  /**
  breaks the given text into multiple lines for &quot;pretty printing&quot;
  @param	buffer	the buffer the text is appended to, prepending each new line with a JavaDoc star
  @param	text	the text block to append
  @param	indent	the indentation placed before each new line
  */
  static void appendDescription(StringBuffer buffer, String text, String indent)
  {
    int lineLength;
    int i;
    String item;
    StringTokenizer tok;

    lineLength = 0;
    // This measures the current line back to the last '*', so the buffer must already hold one.
    // createComment always writes " * " first.
    for (i = buffer.length() - 1;buffer.charAt(i) != '*'; i--)
    {
	lineLength++;
    }
    tok = new StringTokenizer(text, " ", true);
    while (tok.hasMoreTokens())
    {
      item = tok.nextToken();
      // Spaces at the start of a wrapped line are dropped.
      while (item.equals(" ") && lineLength == 0 && tok.hasMoreTokens()) 
	item = tok.nextToken();
      buffer.append(item);
      lineLength += item.length();
      // A line breaks once it passes 65 characters, but never after the last word, so no empty
      // star line ends the block.
      if (lineLength > 65 && tok.hasMoreTokens())
      {
	buffer.append("\n" + indent + " * ");
	lineLength = 0;
      }
    }
  }


  /**
  reads through the rest of a tokenized method or class
  @param	tok	the place in the text where the body begins
  @param	nextTok	the token following the declaration
  @param	modifying	true to read through to the end of the text
  @return	false if text exists outside of the last curly brace
  */
  boolean readThroughMethod(StringTokenizer tok, String nextTok, boolean modifying)
  {
    int curlCount;
    String token;
    boolean ended;

    // This is the token after the declaration. Anything other than an opening brace means there is
    // no body, which counts as well formed.
    if (nextTok == null || !nextTok.equals("{")) return true;
    ended = false;
    // This starts at one because the opening brace was already taken.
    curlCount = 1;
    token = "";
    // Each brace is counted on the pass after it is read. So after the closing brace one more
    // token is read before the loop stops. With modifying set, it runs to the end of the text.
    while (tok.hasMoreTokens() && (modifying || curlCount > 0))
    {
      // Once the braces balance, any token other than white space, comma, slash or closing brace
      // is text outside the body.
      if (curlCount == 0 && spaceTokens.indexOf(token) < 0) ended = true;
      if (!inAComment)
      {
        if (token.equals("{")) curlCount++;
        else if (token.equals("}")) curlCount--;
      }
      token = tok.nextToken();
      handleToken(token);
    }
    // When the line break after the closing brace starts with a carriage return, its line feed is
    // taken too, so it lands in this item's source.
    if (tok.hasMoreTokens() && token.equals("\r")) 
    {
      token = tok.nextToken();
      handleToken(token);
    }
    // A negative count means more closing than opening braces.
    if (curlCount < 0 || ended) return false;
    return true;
  }

  /**
  replaces the whole-word occurrences of a text in the source of the item.
  @param	item	the item to have the text replaced
  @param	oldText	the existing text that references this item
  @param	newText	the text that needs to replace the oldText
  */
  public static void replaceSource(JDPSourceItem item, String oldText, String newText)
  {
    int index;
    int end;
    int otLen;
    int curIndex;
    StringBuffer buffer;

    index = item.actualSource.indexOf(oldText);
    if (index < 0) return;
    end = item.actualSource.length();
    curIndex = 0;
    otLen = oldText.length();
    buffer = new StringBuffer();
    do
    {
      buffer.append(item.actualSource.substring(curIndex, index));
      curIndex = index + otLen;
      // A match is replaced only when both neighbours are token characters or the ends of the
      // text. Renaming foo leaves foobar alone.
      if (((index == 0) || (JDPSourceParser.tokenChars.indexOf(item.actualSource.substring(index - 1, index)) >= 0))
          && ((curIndex >= end) || (JDPSourceParser.tokenChars.indexOf(item.actualSource.substring(curIndex, curIndex + 1)) >= 0)))
        buffer.append(newText);
      else buffer.append(oldText);
      index = item.actualSource.indexOf(oldText, curIndex);
    } while (index >= 0);
    buffer.append(item.actualSource.substring(curIndex));
    item.actualSource = buffer.toString();
  }

  /**
  creates the code text that delineates tha class/method/variable from the existing
  text of a source item.  This is used to re-create the source string after
  some property of the object has changed.
  @param	item	the header is re-created for.
  */
  public static void reCreateHeader(JDPSourceItem item)
  {
    StringBuffer buffer;
    int i, index, lastIndex, lastIndex2;

    if (item == null) return;
    buffer = new StringBuffer();
    //add the comment line...
    buffer.append(JDPSourceParser.createComment(item));
    if (item.type != CLASSHEADER) buffer.append("\t");
    //add the apropriate scope specifiers...
    if (item.ispublic) buffer.append("public ");
    if (item.isprivate) buffer.append("private ");
    if (item.isprotected) buffer.append("protected ");
    if (item.isstatic) buffer.append("static ");
    if (item.isabstract) buffer.append("abstract ");
    if (item.isnative) buffer.append("native ");
    if (item.isfinal) buffer.append("final ");
    if (item.issynchronized) buffer.append("synchronized ");
    if (item.istransient) buffer.append("transient ");
    if (item.type == CLASSHEADER) buffer.append("class ");
    if (item.type == GLOBALVARIABLE) buffer.append(item.varType + " ");
    if (item.type == METHOD) buffer.append(item.returnType + " ");
    buffer.append(item.name);
    if (item.type == CONSTRUCTOR || item.type == METHOD)
    {
      buffer.append("(");
      if (item.parmTypes != null)
      {
        for (i = 0; i < item.parmTypes.size(); i++)
        {
          if (i > 0) buffer.append(", ");
	  if (item.parmNames.size() > i)
            buffer.append((String)item.parmTypes.elementAt(i) + " " + (String)item.parmNames.elementAt(i));
        }
      }
      buffer.append(") ");
    }
    if (item.type == METHOD && item.throwsExceptions != null
	&& item.throwsExceptions.size() > 0)
    {
      buffer.append("throws ");
      for (i = 0; i < item.throwsExceptions.size(); i++)
      {
	if (i > 0) buffer.append(", ");
	buffer.append((String)item.throwsExceptions.elementAt(i));
      }
      buffer.append(" ");
    }
    if (item.type == CLASSHEADER)
    {
      if (item.extendsClass != null && !item.extendsClass.equals(""))
        buffer.append(" extends " + item.extendsClass);
      if (item.implementsClasses != null && item.implementsClasses.size() > 0)
      {
        buffer.append(" implements ");
	for (i = 0; i < item.implementsClasses.size(); i++)
	{
	  if (i > 0) buffer.append(", ");
	  buffer.append((String)item.implementsClasses.elementAt(i));
        }
      }
    }
    // For a field, text from "=" onward is kept so the initial value remains. Failing that, text
    // from ";" is kept.
    if (item.type == GLOBALVARIABLE)
    {
      //if the string is empty, create a new string, with default ending of ";\n"
      if (item.actualSource == null || item.actualSource.equals(""))
        item.actualSource = buffer.toString() + ";\n";
      else
      {
	index = item.actualSource.indexOf("=");
	if (index >= 0)
	  item.actualSource = buffer.toString() + " " + item.actualSource.substring(index);
	else
	{
          index = item.actualSource.indexOf(";");
          if (index >= 0)
	    item.actualSource = buffer.toString() 
				+ item.actualSource.substring(index);
          else
	    item.actualSource = buffer.toString() + ";\n\t" + item.actualSource;
	}
      }
    }
    if (item.type == CONSTRUCTOR || item.type == METHOD)
    {
      if (item.actualSource == null || item.actualSource.equals(""))
        item.actualSource = buffer.toString() + "{\n\t\t\n\t}\n";
      else
      {
	// The body is kept from the first opening brace. Only the declaration before it is rebuilt.
	index = item.actualSource.indexOf("{");
	if (index >= 0)
	  item.actualSource = buffer.toString() + item.actualSource.substring(index);
	else
	  item.actualSource = buffer.toString() + item.actualSource;
      }
    }
    if (item.type == CLASSHEADER)
    {
      if (item.actualSource == null || item.actualSource.equals(""))
        item.actualSource = buffer.toString() + " {\n";
      else
      {
	index = item.actualSource.indexOf("{");
	if (index >= 0)
	{
	  lastIndex = item.actualSource.lastIndexOf("class", index);
          lastIndex2 = item.actualSource.lastIndexOf("public", index); 
	  if (lastIndex2 >= 0 && (lastIndex2 < lastIndex || lastIndex < 0)) lastIndex = lastIndex2;
          lastIndex2 = item.actualSource.lastIndexOf("/*", index);
	  // A comment at the start counts only when no statement (import, package) comes after it.
	  if ((lastIndex2 > 0 || lastIndex2 == 0 && item.actualSource.lastIndexOf(";", lastIndex) < item.actualSource.indexOf("*/"))
	      && (lastIndex2 < lastIndex || lastIndex < 0)) lastIndex = lastIndex2;
	  if (lastIndex < 0) lastIndex = 0;
	  item.actualSource = item.actualSource.substring(0, lastIndex) + buffer.toString() +
			      " " + item.actualSource.substring(index);
	} else item.actualSource = buffer.toString() + " " + item.actualSource;
      }
    }
  }

  /**
  parses the header information for the given text
  @param	source	the source to initially parse
  @return	the new item, with the classHeader item space assigned.
  */
  public JDPSourceItem parseSource(String source)
  {
    return parseSource(source, null);
  }

  /**
  adds a called name to the item's list, skipping keywords and common names.
  @param	item		the calling method
  @param	calledMethod	the called method
  */
  void addCallMethod(JDPSourceItem item, String calledMethod)
  {
    // This drops single punctuation tokens, the empty string and qualified names.
    if (tokenChars.indexOf(calledMethod) >= 0) return;
    if (calledMethod.indexOf(".") >= 0) return;
    if (calledMethod.equals("this")) return;
    if (calledMethod.equals("equals")) return;
    if (calledMethod.equals("startsWith")) return;
    if (calledMethod.equals("endsWith")) return;
    if (calledMethod.equals("indexOf")) return;
    if (calledMethod.equals("elementAt")) return;
    if (calledMethod.equals("new")) return;
    if (calledMethod.equals("true")) return;
    if (calledMethod.equals("false")) return;
    if (calledMethod.equals("if")) return;
    if (calledMethod.equals("else")) return;
    if (calledMethod.equals("while")) return;
    if (calledMethod.equals("for")) return;
    if (calledMethod.equals("try")) return;
    if (calledMethod.equals("catch")) return;
    if (calledMethod.equals("&&")) return;
    if (calledMethod.equals("||")) return;
    if (calledMethod.equals("null")) return;
    if (calledMethod.equals("void")) return;
    if (calledMethod.equals("return")) return;
    if (calledMethod.equals("public")) return;
    if (calledMethod.equals("private")) return;
    if (calledMethod.equals("protected")) return;
    if (calledMethod.equals("synchronized")) return;
    if (calledMethod.equals("static")) return;
    if (calledMethod.equals("final")) return;
    if (calledMethod.equals("abstract")) return;
    if (calledMethod.equals("boolean")) return;
    if (calledMethod.equals("Boolean")) return;
    if (calledMethod.equals("String")) return;
    if (calledMethod.equals("int")) return;
    if (calledMethod.equals("Integer")) return;
    if (calledMethod.equals("Vector")) return;
    if (calledMethod.equals("StringTokenizer")) return;
    if (calledMethod.equals("long")) return;
    if (calledMethod.equals("Long")) return;
    if (calledMethod.equals("char")) return;
    if (calledMethod.equals("byte")) return;
    if (calledMethod.equals("switch")) return;
    if (calledMethod.equals("case")) return;
    if (calledMethod.equals("default")) return;
    // Each name is kept once.
    if (item.callsMethods.indexOf(calledMethod) >= 0) return;
    item.callsMethods.addElement(calledMethod);
  }

  /**
  parses the given text into the given item, or into a new class header if no item is given
  @param	source	the source to parse
  @param	item	the item to re-parse, or null
  @return	the parsed item, or the class header if no item was given
  */
  JDPSourceItem parseSource(String source, JDPSourceItem item)
  {
    JDPSourceItem nextItem, tmpItem;
    boolean classFound;
    StringTokenizer tok;
    String token;
    String nextTok;
    int i, modStart;

    if (item == null)
    {
      nextItem = new JDPSourceItem();
      classHeader = new JDPSourceItem();
      headerMembers = new Vector();
    }
    else
    {
      // The item is taken out of the class and added back once parsed, so it is not listed twice.
      // Every derived field is cleared so old values do not remain.
      classHeader.components.removeElement(item);
      nextItem = item;
      nextItem.ispublic = false;
      nextItem.isprivate = false;
      nextItem.isprotected = false;
      nextItem.isstatic = false;
      nextItem.isabstract = false;
      nextItem.isnative = false;
      nextItem.isfinal = false;
      nextItem.issynchronized = false;
      nextItem.istransient = false;
      nextItem.name = null;
      nextItem.description = null;
      nextItem.created = null;
      nextItem.author = null;
      nextItem.version = null;
      nextItem.extendsClass = null;
      nextItem.implementsClasses = null;
      // A class header keeps its members: those its own text holds were dropped by reParseSource.
      if (item.type != CLASSHEADER) nextItem.components = null;
      nextItem.parmTypes = null;
      nextItem.parmNames = null;
      nextItem.parmDescs = null;
      nextItem.callsMethods = null;
      nextItem.returnType = null;
      nextItem.returnDesc = null;
      nextItem.throwsExceptions = null;
      nextItem.varType = null;
      nextItem.initValue = null;
    }
    classFound = false;
    sourceSoFar = new StringBuffer();
    thisComment = new StringBuffer();
    lastToken = "";
    lastComment = "";
    lastJavaComment = "";
    inJavaComment = false;
    inLargeComment = false;
    inLineComment = false;
    inQuotedString = false;
    modStart = -1;   //mark the index of the first occurance of an item's modifiers
    tok = new StringTokenizer(source, tokenChars, true);
    while (tok.hasMoreTokens())
    {
      // i is the buffer length before this token, which is where the token starts in sourceSoFar.
      i = sourceSoFar.length();
      token = tok.nextToken();
      handleToken(token);
      if (nextItem == null) nextItem = new JDPSourceItem();
      if (!inAComment)
      {
        if (token.equals("public"))
        {
          nextItem.ispublic = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("private"))
        {
          nextItem.isprivate = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("protected"))
        {
          nextItem.isprotected = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("static"))
        {
          nextItem.isstatic = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("abstract"))
        {
          nextItem.isabstract = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("native"))
        {
          nextItem.isnative = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("final"))
        {
          nextItem.isfinal = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("synchronized"))
        {
          nextItem.issynchronized = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("transient"))
        {
          nextItem.istransient = true;
	  if (modStart < 0) modStart = i;
        }
        else if (token.equals("class"))
        {
	  if (modStart < 0) modStart = i;
	  // Only the first class keyword starts the header. Later ones only mark where modifiers
	  // begin.
	  if (!classFound)
	  {
            classHeader = nextItem;
	    classHeader.name = getNextNonSpaceToken(tok);
            classHeader.type = CLASSHEADER;
            if (classHeader.components == null) classHeader.components = new Vector();
            classHeader.extendsClass = "";
            classHeader.implementsClasses = new Vector();
            nextTok = getNextNonSpaceToken(tok);
            while (tok.hasMoreTokens() && !nextTok.equals("{"))
            {
              if (nextTok.equals("extends"))
              {
                classHeader.extendsClass = getNextNonSpaceToken(tok);
                nextTok = getNextNonSpaceToken(tok);
              }
              else if (nextTok.equals("implements"))
              {
                nextTok = getNextNonSpaceToken(tok);
                while (tok.hasMoreTokens() && !nextTok.equals("{"))
                {
                  if (classHeader.implementsClasses == null)
		    classHeader.implementsClasses = new Vector();
                  classHeader.implementsClasses.addElement(nextTok);
                  nextTok = getNextNonSpaceToken(tok);
                }
              }
              else nextTok = getNextNonSpaceToken(tok);
            }
	    // The header source holds everything up to and including the opening brace, package and
	    // import lines too.
	    classHeader.actualSource = sourceSoFar.toString();
	    sourceSoFar.setLength(0);
	    getMethodDescriptions(classHeader);
            classFound = true;
	    // Comment state is cleared so the class comment is not given to the first member.
	    thisComment.setLength(0);
	    lastComment = "";
	    lastJavaComment = "";
	    nextItem = new JDPSourceItem();
	    modStart = -1;
          }
        }
        else if (token.equals("import") || token.equals("package"))
        {
          // Import and package statements are read to their semicolon so their names are not taken
          // as a type. Their text stays in the buffer.
          readTillEndOfLine(tok);
        }
        else if (token.length() == 1 && token.charAt(0) == '}')
        {
	  // A closing brace drops any modifier start.
	  modStart = -1;
        }
        else if (tokenChars.indexOf(token) < 0)  //pretty well any string...
        {
	  // Any other word starts a declaration. It is taken as a field type until a following "("
	  // shows otherwise.
	  if (modStart < 0) modStart = i;
          nextItem.type = GLOBALVARIABLE;
          nextItem.varType = token;
          nextTok = getNextNonSpaceToken(tok);
          if (nextTok.equals("."))
          {
	    // A qualified type is gathered token by token up to the next white space, so white space
	    // must follow it.
	    while (" \t\r\n".indexOf(nextTok) < 0)
	    {
	      nextItem.varType += nextTok;
	      nextTok = tok.nextToken();
	      handleToken(nextTok);
	    }
	    nextTok = getNextNonSpaceToken(tok);
          }
          while (nextTok.equals("[") || nextTok.equals("]"))
          {
            nextItem.varType += nextTok;
            nextTok = getNextNonSpaceToken(tok);
          }
          // A word followed straight by "(" is a constructor, and the word is its name.
          if (nextTok.equals("("))
          {
            nextItem.type = CONSTRUCTOR;
            nextItem.name = nextItem.varType;
            nextItem.varType = null;
            nextTok = readParameters(nextItem, tok);
            getMethodDescriptions(nextItem);
	    // When one item (not a class header, whose text holds its members) is reparsed, the rest
	    // of the text is read to find text past the last brace. The warning is set only then, and
	    // cleared when it is showing and no longer applies.
	    if (!readThroughMethod(tok, nextTok, (item != null && item.type != CLASSHEADER))
		&& item != null)
	    {
		user.mainmsg.setStatusMsg(msg, 12);
	    }
	    else if (user.mainmsg.getStatusMsg().equals(msg))
		user.mainmsg.clearStatusMsg();
	    // Source starts at the first modifier, dropping the old comment, and a comment rebuilt
	    // from the parsed text goes in front. When modStart is 0 or past the buffer, the whole
	    // buffer is kept.
	    if (modStart > 0 && sourceSoFar.length() > modStart)
	      nextItem.actualSource = createComment(nextItem)
				      + "\t" + sourceSoFar.toString().substring(modStart);
	    else nextItem.actualSource = createComment(nextItem) 
				      + sourceSoFar.toString();
	    sourceSoFar.setLength(0);
            classHeader.components.addElement(nextItem);
	    thisComment.setLength(0);
	    lastComment = "";
	    lastJavaComment = "";
	    nextItem = new JDPSourceItem();
	    modStart = -1;
          }
          else
          {
            nextItem.name = nextTok;
            nextTok = getNextNonSpaceToken(tok);
            while (nextTok.equals("[") || nextTok.equals("]"))
            {
              nextItem.varType += nextTok;
              nextTok = getNextNonSpaceToken(tok);
            }
            if (nextTok.equals("("))
            {
              nextItem.type = METHOD;
              nextItem.returnType = nextItem.varType;
              nextItem.varType = null;
              nextTok = readParameters(nextItem, tok);
              getMethodDescriptions(nextItem);
	      if (!readThroughMethod(tok, nextTok, (item != null && item.type != CLASSHEADER))
		  && item != null)
	      {
	        user.mainmsg.setStatusMsg(msg, 12);
	      }
	      else if (user.mainmsg.getStatusMsg().equals(msg))
	        user.mainmsg.clearStatusMsg();
	      if (modStart > 0 && sourceSoFar.length() > modStart)
		nextItem.actualSource = createComment(nextItem)
					+ "\t" + sourceSoFar.toString().substring(modStart);
	      else nextItem.actualSource = createComment(nextItem) 
					+ sourceSoFar.toString();
	      sourceSoFar.setLength(0);
              classHeader.components.addElement(nextItem);
	      thisComment.setLength(0);
	      lastComment = "";
	      lastJavaComment = "";
	      nextItem = new JDPSourceItem();
	      modStart = -1;
            }
            else
            {
	      // The initial value is gathered as is up to the semicolon, commas included.
	      if (nextTok.equals("="))
	      {
	        nextTok = getNextNonSpaceToken(tok);
	        nextItem.initValue = "";
	        while (tok.hasMoreTokens() && (inAComment || !nextTok.equals(";")))
	        {
	          nextItem.initValue += nextTok;
	          nextTok = tok.nextToken();
	          handleToken(nextTok);
	        }
	      }
	      getMethodDescriptions(nextItem);
	      if (modStart > 0 && sourceSoFar.length() > modStart)
		nextItem.actualSource = createComment(nextItem) 
					+ "\t" + sourceSoFar.toString().substring(modStart);
	      else nextItem.actualSource = createComment(nextItem) 
				  + sourceSoFar.toString();
              classHeader.components.addElement(nextItem);
              tmpItem = nextItem;
	      sourceSoFar.setLength(0);
	      thisComment.setLength(0);
	      lastComment = "";
	      lastJavaComment = "";
	      nextItem = new JDPSourceItem();
	      modStart = -1;

              // More names after commas become separate variables of the same type, so "int a, b;"
              // gives a and b, both int. Their source holds only their own piece, with no comment.
              while (!nextTok.equals(";"))
              {
                nextItem.name = nextTok;
                nextItem.type = GLOBALVARIABLE;
                nextItem.varType = tmpItem.varType;
                nextTok = getNextNonSpaceToken(tok);
		if (nextTok.equals("="))
		{
	          nextTok = getNextNonSpaceToken(tok);
	          nextItem.initValue = "";
	          while (tok.hasMoreTokens() && (inAComment || !nextTok.equals(";")))
	          {
	            nextItem.initValue += nextTok;
	            nextTok = tok.nextToken();
	            handleToken(nextTok);
	          }
		}
		nextItem.actualSource = sourceSoFar.toString();
	        sourceSoFar.setLength(0);
                classHeader.components.addElement(nextItem);
                tmpItem = nextItem;
		thisComment.setLength(0);
		lastComment = "";
		lastJavaComment = "";
		nextItem = new JDPSourceItem();
		modStart = -1;
              }
            }

          }
        }
      }
    }
    // A fresh parse returns the class header, whose components hold the members. A reparse returns
    // the given item.
    if (item == null) return classHeader;
    else return item;
  }

  /**
  generate a list of what methods and member variables this class know about
  in order to parse for methods that this class calls.
  @param	item	to look through
  */
  public void determineCalledMethods(JDPSourceItem item)
  {
    int i;
    JDPSourceItem subItem;

    // calledMethods is created only here, and removeCalledMethod, addCalledMethod and
    // reParseSource need it first.
    calledMethods = new Vector();
    for (i = 0; i < item.components.size(); i++)
    {
      subItem = (JDPSourceItem)item.components.elementAt(i);
      addCalledMethod(subItem);
    }
    // Every member is added before any body is scanned.
    for (i = 0; i < item.components.size(); i++)
    {
      subItem = (JDPSourceItem)item.components.elementAt(i);
      if (subItem.type == CONSTRUCTOR || subItem.type == METHOD)
        parseForMethods(subItem, calledMethods);
    }
  }


  /**
  the item specified is removed from the JavaProgram
  @param	item	to be removed.
  */
  public void removeItem(JDPSourceItem item)
  {
    removeCalledMethod(item);
    classHeader.components.removeElement(item);
  }

  /**
  replaces the old name of the item with its current name in the items that call it.
  @param	item	the renamed item
  @param	oldName	the previous name of the item
  */
  public static void changeMethodName(JDPSourceItem item, String oldName)
  {
    int i;
    JDPMethodNode mNode;

    //maintain the calling refrences from the item that call this one.
    if (item.node == null || item.node.leftNodes == null) return;
    // Each leftNodes entry is a caller. Its source is renamed word by word and its call list
    // updated.
    for (i = 0; i < item.node.leftNodes.size(); i++)
    {
      mNode = (JDPMethodNode)item.node.leftNodes.elementAt(i);
      if (mNode.item != null)
      {
        JDPSourceParser.replaceSource(mNode.item, oldName, item.name);
        String count = (item.parmNames != null && item.parmNames.size() > 0)
                       ? Integer.toString(item.parmNames.size()) : "";
        mNode.item.callsMethods.removeElement(oldName + count);
        mNode.item.callsMethods.addElement(item.name + count);
      }
    }
  }

  /**
  creates a new item of the same type as the given item, with default values.
  @param	item	the item whose type the new item takes.
  @return	the new item
  */
  public static JDPSourceItem createNewItem(JDPSourceItem item)
  {
    JDPSourceItem nextItem;

    nextItem = new JDPSourceItem();
    nextItem.type = item.type;
    if (item.type == CLASSHEADER)  
      nextItem.name = "NewClass";
    else if (item.type == CONSTRUCTOR) 
    {
      nextItem.name = "";  
      //constructors start out public with a blank name.
      nextItem.ispublic = true;
    }
    else if (item.type == GLOBALVARIABLE) 
    {
      nextItem.name = "newVar";
      nextItem.varType = "String";
    }
    else if (item.type == METHOD) 
    {
      // A new method takes the template's name and its public and private flags.
      nextItem.name = item.name;
      nextItem.returnType = "void";
      nextItem.ispublic = item.ispublic;
      nextItem.isprivate = item.isprivate;
    }
    return nextItem;
  }

  /**
  builds the comment block for the given item from its descriptions.
  @param	item	the item to create the comment for
  @return	the comment text, or an empty string if the item has no description.
  */
  public static String createComment(JDPSourceItem item)
  {
    String indent;
    int index;

    if (item.description == null || item.description.equals(""))
      return "";
    indent = "\t";
    if (item.type == CLASSHEADER) indent = "";
    StringBuffer buffer = new StringBuffer();
    buffer.append(indent + "/*");
    if (item.ispublic) buffer.append("*");
    buffer.append("\n" + indent + " * ");
    appendDescription(buffer, item.description, indent);
    if (item.parmNames != null)
    {
      for (index = 0; index < item.parmNames.size(); index++)
      {
        buffer.append("\n" + indent + " * @param ");
        buffer.append((String)item.parmNames.elementAt(index));
	// The name plus a period is the text getMethodDescriptions gives a bare "@param n", so it is
	// left out.
	if (item.parmDescs != null && item.parmDescs.size() > index 
            && !((String)item.parmNames.elementAt(index) + ".").equals((String)item.parmDescs.elementAt(index)))
        {
	  buffer.append(" ");
          appendDescription(buffer, (String)item.parmDescs.elementAt(index), indent);
        }
      }
    }
    if (item.returnDesc != null && !item.returnDesc.equals(""))
    {
      buffer.append("\n" + indent + " * @return ");
      appendDescription(buffer, item.returnDesc, indent);
    }
    if (item.author != null && !item.author.equals(""))
    {
      buffer.append("\n" + indent + " * @author ");
      buffer.append(item.author);
    }
    if (item.version != null && !item.version.equals(""))
    {
      buffer.append("\n" + indent + " * @version ");
      buffer.append(item.version);
    }
    if (item.created != null)
    {
      buffer.append("\n" + indent + " * @created ");
      buffer.append(item.created.toString());
    }
    if (item.lastModified != null)
    {
      buffer.append("\n" + indent + " * @lastModified ");
      buffer.append(item.lastModified.toString());
    }
    buffer.append("\n" + indent + " */\n");
    return buffer.toString();
  }

  /**
  reads through the method parameter declration.  Parameter names and types are loaded into the item passed in.
  @param	item	the item to have parameters added to, if they exist
  @param	tokenizer	the place in the text where the parameters are to be
  @return	the token following the parameters and any thrown exceptions, or null
  */
  String readParameters(JDPSourceItem item, StringTokenizer tokenizer)  
  {
    String token;
    String nextTok;

    token =  "";
    nextTok =  getNextNonSpaceToken(tokenizer);
    // nextTok holds the type being read and token the name. For (String[] a, int n) the types are
    // String[] and int and the names a and n. Commas are skipped as space tokens.
    while (nextTok != null && !nextTok.equals(")") && token != null && !token.equals(")"))
    {
      // An empty list never enters the loop. parmTypes and parmNames then stay null, and the
      // item's key carries no parameter count.
      if (item.parmTypes == null)
      {
        item.parmTypes = new Vector();
        item.parmNames = new Vector();
      }
      //First: read the parameter's type:
      token = getNextNonSpaceToken(tokenizer);
      // Dots and brackets after the first word go into the type, as in java.util.Vector or int[].
      while (nextTok != null && !nextTok.equals(")") 
	     && (token.equals(".") || token.equals("[") || token.equals("]")))
      {
	nextTok += token;
    	if (token.equals(".")) nextTok += getNextNonSpaceToken(tokenizer);
	token = getNextNonSpaceToken(tokenizer); 
      }
      if (nextTok != null && !nextTok.equals(")"))
      {
        item.parmTypes.addElement(nextTok);
        //Second: read any array brackets after the parameter's name:
        nextTok = getNextNonSpaceToken(tokenizer); 
        // Brackets after the name, as in int a[], stay with the name.
        while (nextTok != null && !nextTok.equals(")") && (nextTok.equals("[") || nextTok.equals("]")))
	{
	  token += nextTok;
          nextTok = getNextNonSpaceToken(tokenizer); 
	}
        if (!token.equals(")"))
          item.parmNames.addElement(token);
        else item.parmNames.addElement("undefinedParm");
      } else item.parmNames.addElement("undefinedParm");
    }
    // The token returned is the one readThroughMethod checks for a body.
    token = getNextNonSpaceToken(tokenizer);
    //optionally skip throws exceptions...
    if (token != null && token.equals("throws"))
    {
      token = getNextNonSpaceToken(tokenizer);
      item.throwsExceptions = new Vector();
      // The throws list is read up to the opening brace, or the semicolon of a declaration
      // without a body.
      while (token != null && !token.equals("{") && !token.equals(";"))
      {
	item.throwsExceptions.addElement(token);
        token = getNextNonSpaceToken(tokenizer); 
      }
      return token;
    } else return token;
  }

  /**
  grabs the next non-space string or char, when white space counts as a terminating
  character.
  @param	tok	the place in the text where the tokens are to be parsed
  @return	the next non-whitespace string token in the stream
  */
  String getNextNonSpaceToken(StringTokenizer tok)
  {
    String nextTok;

    if (!tok.hasMoreTokens()) return null;
    nextTok = tok.nextToken();
    handleToken(nextTok);
    // This also skips commas, slashes, closing braces and anything inside a comment or string. If
    // the text runs out, the last token is returned even if it is white space. null comes back
    // only when nothing was left.
    while (tok.hasMoreTokens() && (spaceTokens.indexOf(nextTok) >= 0
			|| inAComment))
    {
      nextTok = tok.nextToken();
      handleToken(nextTok);
    }
    return nextTok;
  }

  /**
  reads through the tokens up to and including the next semicolon.
  @param	tok	the place in the text where the tokens are to be parsed
  */
  void readTillEndOfLine(StringTokenizer tok)
  {
    String nextTok;

    if (!tok.hasMoreTokens()) return;
    nextTok = tok.nextToken();
    handleToken(nextTok);
    // This stops at the semicolon, not at a line break, so a statement on several lines is read
    // whole.
    while (tok.hasMoreTokens() && !nextTok.equals(";"))
    {
      nextTok = tok.nextToken();
      handleToken(nextTok);
    }
  }

  /**
  handles adding to the buffer, and control of new comment sections
  @param	nextTok	the token to add to the current piece of parsed text
  */
  void handleToken(String nextTok)
  {
    int i;

    if (sourceSoFar != null)
    {
      // Carriage returns are never kept, and a newline is kept only once the buffer holds text, so
      // a piece of source never starts with blank lines.
      if (sourceSoFar.length() > 0 && !nextTok.equals("\r") || (
          !nextTok.equals("\n") && !nextTok.equals("\r")))
        sourceSoFar.append(nextTok);
    }
    //four spaces in a row are replaced with a tab
    if (!inAComment && sourceSoFar != null)
    {
      i =  sourceSoFar.length();
      // This runs as each space is added, so four spaces fold into one tab at once. Example: with
      // length 10 and spaces at 6 to 9, the length becomes 7 with a tab at 6. It needs more than
      // four characters, so four spaces alone at the start stay.
      if (i > 4)
        if (sourceSoFar.charAt(i - 1) == ' ')
          if (sourceSoFar.charAt(i - 2) == ' ')
            if (sourceSoFar.charAt(i - 3) == ' ')
              if (sourceSoFar.charAt(i - 4) == ' ')
	      {
                sourceSoFar.setLength(i - 3);
                sourceSoFar.setCharAt(i - 4, '\t');
	      }
    }
    // Slash and star arrive as separate tokens, so two-character comment markers are found by
    // pairing the current token with lastToken.
    if (!inJavaComment && !inLargeComment 
	&& !inLineComment && !inQuotedString
        && nextTok.equals("/") && lastToken.equals("/"))
    {
      inLineComment = true;
      if (thisComment != null && thisComment.length() > 0)
	if (thisComment.charAt(thisComment.length() - 1) != ' ')
	  thisComment.append(" ");
    }
    else if (!inJavaComment && !inLargeComment
	     && !inLineComment && !inQuotedString
             && nextTok.equals("*") && lastToken.equals("/"))
    {
      inLargeComment = true;
    }
    else if (!inJavaComment && !inLargeComment
	     && !inLineComment && !inQuotedString
             && (nextTok.equals("\"") || nextTok.equals("'"))
             && (!lastToken.equals("\\") || prevLastToken.equals("\\")))
    {
      // A quote opens a string, or an apostrophe a character literal, and only the same mark
      // closes it, unless one backslash comes right before it. After two
      // backslashes the backslash itself was escaped, so the quote counts.
      inQuotedString = true;
      openQuote = nextTok;
    }
    else if (inQuotedString 
	     && nextTok.equals(openQuote) && (!lastToken.equals("\\") || prevLastToken.equals("\\"))
            )
    {
      inQuotedString = false;
    }

    if (inAComment)
    {
      if (inLineComment && (nextTok.equals("\n") || nextTok.equals("\r")))
      {
        // thisComment is not cleared here, so line comments in a row join into one text, a space
        // apart. Only a line ending in a slash clears it.
        inLineComment = false;
	if (thisComment != null)
	{
	  lastComment = thisComment.toString();
          if (lastToken.equals("/"))
	  {
	    if (thisComment.length() > 0) 
		thisComment.setLength(thisComment.length() - 1);
	    lastComment = thisComment.toString();
            thisComment.setLength(0);
	  }
	}
      }
      if (inLargeComment)
      {
	if (prevLastToken.equals("/") && lastToken.equals("*") 
		&& nextTok.equals("*"))
	{
          inJavaComment = true;
          inLargeComment = false;
	}
	else if (nextTok.equals("/") && lastToken.equals("*"))
        {
          inLargeComment = false;
	  if (thisComment != null)
	  {
	    lastComment = thisComment.toString();
	    thisComment.setLength(0);
	  }
        }
      }
      if (inJavaComment)
        if (nextTok.equals("/") && lastToken.equals("*"))
        {
	  inJavaComment = false;
	  if (thisComment != null) 
	  {
	    lastJavaComment = thisComment.toString();
	    thisComment.setLength(0);
	  }
        }
      if (thisComment != null) 
	if (inJavaComment || inLargeComment || inLineComment)
	{
	  if (thisComment.length() == 0) thisComment.append("/");
	  thisComment.append(nextTok);
	}
    }
    // Quoted strings count as comments for inAComment, so every caller ignores keywords, braces
    // and parentheses inside a string literal.
    if (inJavaComment || inLargeComment 
	|| inLineComment || inQuotedString)
      inAComment = true;
    else inAComment = false;
    prevLastToken = lastToken;
    lastToken = nextTok;
  }

  /**
  returns a new item that has been marked as a copy of this one
  @param	item	the object to be copied
  @return	the new copy
  */
  public static JDPSourceItem copyItem(JDPSourceItem item)
  {
    JDPSourceItem nextItem;
    nextItem = new JDPSourceItem();
    // Only name, description, type, source and modifiers carry over, and the source still spells
    // the old name.
    nextItem.name = item.name + "Copy";
    nextItem.description = item.description;
    nextItem.type = item.type;
    nextItem.actualSource = item.actualSource;
    nextItem.ispublic = item.ispublic;
    nextItem.isprivate = item.isprivate;
    nextItem.isprotected = item.isprotected;
    nextItem.isstatic = item.isstatic;
    nextItem.isabstract = item.isabstract;
    nextItem.isnative = item.isnative;
    nextItem.isfinal = item.isfinal;
    nextItem.issynchronized = item.issynchronized;
    nextItem.istransient = item.istransient;
    return nextItem;
  }

  /**
  breaks the given item's description into its multiple parts
  @param	item	contains a description to parsed
  */
  void getMethodDescriptions(JDPSourceItem item)
  {
    int i;
    int started;
    int cur;
    int parmIndex;
    String line;
    String desc;

    //javadoc comments are used if they exist, otherwise the last. comment is used.
    desc = lastJavaComment;   //get the last commented section, it's probably it
    if (desc.equals("")) desc = lastComment;   //not immediately before, so get regular comment
    // Slot 0 holds the main text and slots 1 to 34 the @param texts in order. Slot 35 holds
    // @lastModified, 36 @created, 37 @author, 38 @version and 39 @return.
    String[] descs = new String[40];
    for (i = 0; i < 40; i++) descs[i] = "";
      i = 0;
      cur = 0;
      started = 0;
      parmIndex = 0;
      StringTokenizer tok = new StringTokenizer(desc, "\r\n");
      while (tok.hasMoreTokens())
      {
        line = tok.nextToken();
        // Text is taken after the first "* ", or failing that "/ ". So " * @param n count" gives
        // "@param n count" and "// note" gives "note". Lines with neither marker are skipped.
        i = line.indexOf("* ");
        if (i < 0) i = line.indexOf("/ ");
        if (i >= 0 && line.substring(i).length() > 2) 
        {
          line = line.substring(i + 2);
          if (line.startsWith("@param "))
          {
            cur++;
            started = cur;
            if (line.length() > 7) descs[cur] = line.substring(7).trim();
            // Parameters are matched to parmNames by position, and a leading name is stripped. For
            // n, "@param n the count" stores "the count".
            if (item.parmNames != null && item.parmNames.size() > parmIndex)
              if (descs[cur].startsWith(((String)item.parmNames.elementAt(parmIndex)) + " "))
                descs[cur] = descs[cur].substring(descs[cur].indexOf(" ") + 1);
            parmIndex++;
          }
          else if (line.startsWith("@return "))
          {
            if (line.length() > 8) 
	    {
              descs[39] = line.substring(8).trim();
	      started = 39;
	    }
          }
          else if (line.startsWith("@version "))
          {
            if (line.length() > 9)
	    {
	      descs[38] += line.substring(9).trim();
	      started = 38;
            }
          }
          else if (line.startsWith("@author "))
          {
            if (line.length() > 8)
	    {
	      descs[37] += line.substring(8).trim();
	      started = 37;
            }
          }
          else if (line.startsWith("@created "))
          {
            if (line.length() > 9)
	    {
	      descs[36] += line.substring(9).trim();
	      started = 36;
            }
          }
          else if (line.startsWith("@lastModified "))
          {
            if (line.length() > 14)
	    {
	      descs[35] += line.substring(14).trim();
	      started = 35;
            }
          }
	  else 
	  {
	    // An untagged line goes on with the last section, joined by a space.
	    if (descs[started].length() > 0) descs[started] += " ";
            descs[started] += line.trim();
	  }
        }
      }
      item.description = descs[0];
      item.returnDesc = descs[39];
      item.author = descs[37];
      item.version = descs[38];
      // The slots are never null. Text that Date cannot parse throws, and the field keeps its
      // value.
      if (descs[36] != null)
	try { item.created = new Date(descs[36]); } catch (Exception le) {}
      if (descs[35] != null)
	try { item.lastModified = new Date(descs[35]); } catch (Exception le) {}

      item.parmDescs = new Vector();
      for (i = 1; i <= cur; i++)
      {
	// Here a bare "n" becomes "n.", and createComment drops a parameter text that equals its name
	// plus a period.
	if (!descs[i].equals("") && !descs[i].endsWith(".")) 
	{
	  descs[i] += ".";
	}
        item.parmDescs.addElement(descs[i]);
      }

      if (!item.description.equals("") && !item.description.endsWith(".")) 
	item.description += ".";
      if (!item.returnDesc.equals("") && !item.returnDesc.endsWith(".")) 
	item.returnDesc += ".";
  }

  /**
  parses the source of the given item for the methods and member variables it calls
  @param	item respresents the class, method, or variable, as far as the level at which this parsing occurs
  @param	methods	a list of methods (and member variables) this class knows about
  */ 
  void parseForMethods(JDPSourceItem item, Vector methods)
  {
    StringTokenizer tok;
    String token;
    String prevToken;
    String curStringToken;   //the last non-token character string in the token stream...
    String useToken;
    String useToken2;

    // With both buffers null, handleToken only tracks comment and string state and builds no text.
    sourceSoFar = null;  //make sure this hasn't been left accidently enabled
    thisComment = null;  //make sure this hasn't been left accidently enabled
    useToken2 = null;
    prevToken = null;
    lastToken = "";
    curStringToken = null;
    lastComment = "";
    lastJavaComment = "";
    inJavaComment = false;
    inLargeComment = false;
    inLineComment = false;
    inQuotedString = false;
    int params = 0;  //number of arguments of a call
    useToken = null;
    item.callsMethods = new Vector();
    tok = new StringTokenizer(item.actualSource, tokenChars, true);
    token = "";
    // This skips the declaration up to the first opening brace outside a comment or string, so
    // parameter names are not taken as calls.
    while (tok.hasMoreTokens() && !token.equals("{") || inAComment) 
    {
     token = tok.nextToken();
     handleToken(token);
    }
    while (tok.hasMoreTokens())
    {
      // useToken2, prevToken, useToken and token hold the last four tokens, oldest first.
      useToken2 = prevToken;
      prevToken = useToken;
      useToken = token;
      token = tok.nextToken();
      boolean oldInAcomment = inAComment;
      handleToken(token);
      // Once a comment or string closes, the history is cleared, so tokens on either side of it
      // are not paired.
      if (oldInAcomment && !inAComment) useToken = useToken2 = prevToken = "";
      if (!inAComment && curStringToken != null)
      {
        // Here prevToken is the token before the name. A dot there means a call on another object,
        // which is not recorded. For foo(a, b), a and b are recorded, then foo2.
        if (token.equals("(") && tok.hasMoreTokens() && 
	    (prevToken == null || !prevToken.equals(".")))
        {
          params = 0;
          prevToken = useToken;
          useToken = token;
          token = tok.nextToken();
	  handleToken(token);
          // The first argument token is checked here because the loop below only sees the tokens
          // after it.
          if (!inAComment) addCallMethod(item, token);
          if (!token.equals(")"))
          {
	    // The count is commas plus one. An empty call keeps zero.
	    params = 1;
            int parenCount = 1;
	    //parentheses may exist within a parameter.
	    //The parentheses are keept count of and this allows things like
	    //mycount++ to exist at least as far as this parser is concerned.
            while (tok.hasMoreTokens() && (parenCount > 0 || !token.equals(")")))
            {
              prevToken = useToken;
              useToken = token;
              token = tok.nextToken();
	      handleToken(token);
	      if (!inAComment && token.equals("(")) 
	      {
	        parenCount++;
	      }
	      else if (!inAComment && token.equals(")")) parenCount--;
	      else if (!inAComment && token.equals(",") && parenCount == 1)
	      {
		params++;
	      }
              else if (!inAComment && !useToken.equals("."))
	      {
		addCallMethod(item, token);
	      }
            }
          }
	  //calls without arguments are recorded without a count
	  if (!inAComment)
            addCallMethod(item, curStringToken + (params > 0 ? Integer.toString(params) : ""));
        }
	else
        if (!token.equals("(") && (prevToken == null || !prevToken.equals(".")
				|| (prevToken.equals(".") && useToken2.equals("this"))))
        {
          // A name not followed by "(" is a variable use. One reached through another object's dot
          // is skipped, but this.x is recorded.
          addCallMethod(item, useToken);
        }
      }
      // curStringToken moves only on words, so it still holds the name when its "(" arrives, even
      // after spaces.
      if (tokenChars.indexOf(token) < 0) curStringToken = token;
    }
  }

  /**
  returns the item type for the given tree section name
  @param	type	the name of the section
  @return	the item type, or -1 if the name is unknown
  */ 
  public static int getItemType(String type)
  {
    if (type.equals("Class")) return CLASSHEADER;
    else if (type.equals("Global Variables")) return GLOBALVARIABLE;
    else if (type.equals("Constructors")) return CONSTRUCTOR;
    else if (type.equals("Accessors") || 
	     type.equals("Methods") || type.equals("Public") || 
	     type.equals("Private")) return METHOD;
    else return -1;
  }

  /**
  adds the item to the class's components and to the list of known methods
  @param	item the item to have it's known methods added to
  */
  public void addCalledMethod(JDPSourceItem item)
  {
    if (item != classHeader && classHeader.components.indexOf(item) < 0)
      classHeader.components.addElement(item);
    // This uses the same key as removeCalledMethod. Adding twice stores the key twice.
    if (item.type == CONSTRUCTOR || item.type == METHOD || item.type == GLOBALVARIABLE)
      if (item.parmNames != null)
	calledMethods.addElement(item.name + Integer.toString(item.parmNames.size()));
      else calledMethods.addElement(item.name);
  }
}
