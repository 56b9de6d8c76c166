/*
 * Builds a keyword search index over the HTML help pages in the Docs folder and writes it to two
 * database tables. The constructor runs the whole job. ReadHelpDocs numbers each .html or .htm
 * file. parseKeywords collects every letter-only word outside tags into keyWords and the page
 * title into docTitles. saveIndexToDB and saveDocNamesToDB then drop, recreate and fill the
 * keyword and document tables. The three hashtables are rebuilt on each ReadHelpDocs call and
 * shared by these methods.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JDPIndexHelpText
{
	JDPJob thisJob;
	JDPSubsystemMgr manager;
	JDPUtils utils;
	/**
	 * keyWords maps a lowercase word to a hashtable used as a set of document-number strings;
	 * docNums and docTitles are keyed by file name.
	 */
	Hashtable keyWords, docNums, docTitles;
	JDPJagg jaggSQL;
	/**
	 * Incremented before use, so the first document gets number 11.
	 */
	int docNumber = 10;

public void parseKeywords(String fileName)
{ StreamTokenizer tokenizer;
  try
  { FileReader read = new FileReader(manager.JDPDirectory+"Docs"+File.separator+fileName);
    BufferedReader in1 = new BufferedReader(read);
    int dN = saveDocTitle(fileName);
    tokenizer = new StreamTokenizer(in1);
    // All characters become ordinary single-character tokens except letters, so a word is a run of
    // letters only and digits, spaces and punctuation arrive one at a time.
    tokenizer.resetSyntax();
    tokenizer.wordChars((int)'A', (int)'Z');
    tokenizer.wordChars((int)'a', (int)'z');
    boolean intag = false, intitle = false;
    String thisTitle = "";
    int token;
    while ((token = tokenizer.nextToken()) != StreamTokenizer.TT_EOF)
    { if (token == (int)'<')  { intag = true;
        continue; } 
      if (token == (int)'>') 
      { intag = false;
        continue; }
      if (token == StreamTokenizer.TT_WORD) 
      { if (!intag) 
        { if (intitle) { thisTitle = thisTitle+tokenizer.sval; }
          addKeyword(tokenizer.sval.toLowerCase(),dN);
          continue; }
        // Inside a tag the word title toggles title capture, so both <title> and </title> flip it,
        // the slash being its own token. Example: <title>Quick Start</title> gives the title Quick
        // Start and the keywords quick and start.
        if (tokenizer.sval.toLowerCase().equals("title"))
        { if (!intitle) 
          { intitle = true; continue; }
          intitle = false;
          continue; } 
        continue; }
      // Spaces and punctuation inside the title are kept by appending the token's character as one
      // byte.
      if (intitle && !intag)
      { byte b[] = new byte[1];
        b[0] = (byte)token;
        thisTitle = thisTitle+(new String(b));
        continue; }
    }
    // Without a title, the file name stored by saveDocTitle stays as the title.
    if (!thisTitle.equals(""))
    { docTitles.put(fileName,thisTitle); }
    in1.close(); }
  catch (IOException e)
  { thisJob.logException(e); }
}

public JDPIndexHelpText(JDPSubsystemMgr mgr, JDPJob job)
{ manager = mgr; thisJob = job;
  thisJob.setInstance(this);
  jaggSQL = new JDPJagg(mgr.JDPJaggPath);
  thisJob.appendJobLog("Job started on "+(new java.util.Date()).toString());
  try 
  { this.utils = mgr.utils;
    ReadHelpDocs(); }
  catch (Exception e) { thisJob.logException(e); }
  thisJob.appendJobLog("Job completed on "+(new java.util.Date()).toString()); }

public void addKeyword(String k, int i)
{ Hashtable docNo;
  docNo = (Hashtable)keyWords.get(k);
  if (docNo == null)
  { docNo = new Hashtable();
    keyWords.put(k,docNo); }
  // A word repeated within one document is recorded once.
  if (docNo.get(Integer.toString(i)) == null)
  { docNo.put(Integer.toString(i),""); }
}

public void saveIndexToDB()
{ String key, docIndex, docNoObj;
  Hashtable docNo;
  byte dBx[];
  Object dataArray[] = null;
  Vector v = new Vector();
  
  int dbx; dbx = 0;
  thisJob.appendJobLog("Saving key index information...");
  Enumeration e = keyWords.keys();
  while (e.hasMoreElements()) 
  { key = (String)e.nextElement();
    docNo = (Hashtable)keyWords.get(key);
    Enumeration e1 = docNo.keys(); docIndex = "";
    dbx = 0; dBx = new byte[200];
    // Each document number becomes one byte and so one ISO-8859-1 character of docindex. A keyword
    // found in 200 or more documents fills the buffer and is left out of the table.
    while (e1.hasMoreElements() && dbx < 200)
    { docNoObj = (String)e1.nextElement();
      dBx[dbx++] = (byte)Integer.parseInt(docNoObj); }
    if (dbx < 200)
    { v.addElement(new String[]{ key,new String(dBx,0,dbx,StandardCharsets.ISO_8859_1)}); }
  }
  Vector result = new Vector();
  // The instance set up here is the one saveDocNamesToDB goes on using, so ReadHelpDocs must call
  // this method first.
  jaggSQL = manager.setupJaggInstanceFromSystem(thisJob.getJDPSystem());
  jaggSQL.execSQL("DROP TABLE JDPKeyWd",result);
  jaggSQL.execSQL("CREATE TABLE JDPKeyWd (keyword char(30), docindex char(200))",result);
  jaggSQL.insertData = v;
  // The insert takes its rows from insertData with one type code per column under the BINS
  // function, which is cleared again before the index is created.
  jaggSQL.insertType = new int[2];
  jaggSQL.insertType[0] = 1; jaggSQL.insertType[1] = 1;
  jaggSQL.setFCTN("BINS");
  jaggSQL.execSQL("INSERT INTO JDPKeyWd (keyword, docindex) VALUES(#?,#?)",result);
  jaggSQL.setFCTN("");
  jaggSQL.execSQL("CREATE UNIQUE INDEX JDPKeyIx ON JDPKeyWd (keyword)",result);
}

public void saveDocNamesToDB()
{ Vector v = new Vector();
  String docIndex;
  thisJob.appendJobLog("Saving list of documents...");
  Enumeration e = docNums.keys();
  while (e.hasMoreElements()) 
  { String fname = (String)e.nextElement();
    String dT = (String)docTitles.get(fname);
    docIndex = (String)docNums.get(fname);
    v.addElement(new String[]{docIndex,fname,dT});
  }
  Vector result = new Vector();
  jaggSQL.setDSN(manager.JDPJaggDSN);
  jaggSQL.execSQL("DROP TABLE JDPDocIx",result);
  jaggSQL.execSQL("CREATE TABLE JDPDocIx (docindex int, filename char(50), title char(200))",result);
  jaggSQL.insertData = v;
  jaggSQL.insertType = new int[3];
  // Type code 4 goes with the integer docindex column and 1 with the two character columns.
  jaggSQL.insertType[0] = 4; jaggSQL.insertType[1] = 1; jaggSQL.insertType[2] = 1;
  jaggSQL.setFCTN("BINS");
  jaggSQL.execSQL("INSERT INTO JDPDocIx (docindex, filename, title) VALUES(#?,#?,#?)",result);
  jaggSQL.setFCTN("");
  jaggSQL.execSQL("CREATE UNIQUE INDEX JDPDocI1 ON JDPDocIx (docindex)",result);
}

public void ReadHelpDocs()
{ String[] files = manager.utils.getFileNames(manager.JDPDirectory+"Docs");
  keyWords = new Hashtable();
  docNums = new Hashtable();
  docTitles = new Hashtable();
  thisJob.appendJobLog("Reading "+Integer.toString(files.length)+" files...");
  for (int i=0; i < files.length; i++)
  { if (files[i].endsWith(".html") || files[i].endsWith(".htm"))
    { parseKeywords(files[i]); }
  }
  saveIndexToDB();
  saveDocNamesToDB();
}

public int saveDocTitle(String fname)
{ docNumber++;
  // These three values are never assigned as document numbers; for example, after 30 the next call
  // skips 31 and returns 32.
  if (docNumber == 31 || docNumber == 39 || docNumber == 124) { docNumber++; } 
  docNums.put(fname,Integer.toString(docNumber));
  docTitles.put(fname,fname);
  return docNumber; }
}
