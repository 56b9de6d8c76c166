/*
 * Retrieves mail from a POP3 server over a socket opened in the constructor, which also reads the
 * server greeting. connect or retrieveMessages logs in with USER, PASS and STAT, then each RETR
 * reply is read line by line. Header lines go into messageProps, and parseMessage splits the body
 * into per-part tables stored under "MessageContents", writing attachment parts into
 * attachmentDir. The retrieve methods share the stream fields, the tables being filled and the
 * progress counters. Callers choose a message with setMessagePointer before the getters, and
 * closePort sends QUIT.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class JDPGetMail
{
	JDPUser		user;
	String		result = "";
	String		lastline;
	short		port = (short)110;
	int			maxCharLimit = 70;
	Socket		s;
	PrintStream	p;
	BufferedInputStream in;
	String		mailhost;
	byte[]		fileContents;
	Vector		messages;
	Properties	messageProps;
	Vector		messageContents;
	/**
	 * -1 means no message is selected, so every getter returns null until setMessagePointer
	 * succeeds.
	 */
	int			currentPointer = -1;
	Properties	currentMessageProps;
	int			messageCount;
	int			totalMessages;
	String		attachmentDir = "temp";
	/**
	 * Progress counters: bytes read so far, the size from the RETR reply (0 when unknown), and the
	 * last percent shown.
	 */
	int			received, messageSize, lastPercent;
	/**
	 * Reused by every readDataLine call and enlarged in place when a line outgrows it.
	 */
	private char lineBuffer[];

	/**
	 * Header keys are matched case-sensitively, exactly as the server wrote them.
	 */
	public String getSubject()
	{
		if (currentPointer < 0)
			return null;

		return (String)currentMessageProps.get("Subject");
	}

	public void setAttachmentDir(String dest)
	{
		if (dest == null)
			return;

		attachmentDir = dest;
	}

	public String getToAddress()
	{
		if (currentPointer < 0)
			return null;

		return (String)currentMessageProps.get("To");
	}

	/**
	 * Reads body lines after the headers and returns the line it stopped on. With no boundary, the
	 * boundary comes from the top-level Content-Type, for example boundary="abc" becomes abc once
	 * the quotes are stripped. Each part becomes a table holding its Content- headers plus
	 * "Message" and, for saved files, "Attachment". Any failure is rethrown as a RuntimeException.
	 */
	String parseMessage(String line, String boundary)
	{
		String contentType, contentTransferEncoding, key;
		String contentDisposition, filename;
		int idx;
		StringBuffer    buffer = null;

		try	{
			if (boundary == null)	{
				if ((contentType = (String)messageProps.get("Content-Type")) != null)	{
					if ((idx = contentType.toUpperCase().indexOf("BOUNDARY=")) > 0)	{
						boundary = contentType.substring(idx + 9);
						if (boundary.startsWith("\""))
							boundary = boundary.substring(1);
						if (boundary.indexOf("\"") > 0)
							boundary = boundary.substring(0, boundary.indexOf("\""));
					}
				}
			}
			// Skips preamble text up to the first delimiter line.
			while (boundary != null && line != null && ! line.equals("--" + boundary))	{
				line = readDataLine();
				received += line.length();
			}
			// One pass per part, ending at the end-of-message dot or the closing delimiter.
			while (line != null && ! line.equals(".") &&
					! line.equals("--" + boundary + "--"))	{
				if (boundary != null && line != null &&
						line.equals("--" + boundary))	{
					line = readDataLine();
					received += line.length();
				}
				Hashtable hdr = new Properties();
				String nestedBoundary = null;
				
				// Headers are collected only when the part's first line starts with "Content-".
				// Otherwise that line is handled as body text.
				if (line.startsWith("Content-"))	{
					while (line != null && ! line.equals("") && ! line.equals(".") &&
							! line.equals("--" + boundary + "--"))	{
						if ((idx = line.indexOf(": ")) > 0)	{
							// parseLine also writes into messageProps, so a part header replaces a
							// top-level header with the same key.
							parseLine(line);
							key = line.substring(0, idx);
							String value = line.substring(idx + 2);
							hdr.put(key, value);
							if (key.equals("Content-Type")) {
								if ((idx = value.toUpperCase().indexOf("BOUNDARY=")) > 0) {
									nestedBoundary = value.substring(idx + 9);
									if (nestedBoundary.startsWith("\""))
										nestedBoundary = nestedBoundary.substring(1);
									if (nestedBoundary.indexOf("\"") > 0)
										nestedBoundary = nestedBoundary.substring(0, nestedBoundary.indexOf("\""));
								}
							}
						}
						line = readLine();
						received += line.length();
						displayProgress();
					}
				}
				// A multipart part is parsed recursively with its own boundary, and scanning
				// resumes from the line the inner call stopped on.
				if (nestedBoundary != null && ! nestedBoundary.equals(boundary))	{
					line = parseMessage(line, nestedBoundary);
					continue;
				}
				// Moves past the blank line that ends the part headers to the first body line.
				line = readDataLine();
				received += line.length();
				displayProgress();
				contentTransferEncoding = (String) hdr.get("Content-Transfer-Encoding");
				contentDisposition = (String) hdr.get("Content-Disposition");
				filename = null;
				if (contentDisposition != null) {
					// indexOf must be above 0, so a disposition that starts with filename= is not
					// treated as a file.
					if ((idx = contentDisposition.indexOf("filename=")) > 0) {
						filename = contentDisposition.substring(idx + 9);
						if (filename.startsWith("\""))
							filename = filename.substring(1);
						if (filename.indexOf("\"") > 0)
							filename = filename.substring(0, filename.indexOf("\""));
						filename = attachmentName(filename);
					}
				}
				buffer = new StringBuffer();
				try	{
					// Attachment buffers are presized to the whole message size. If that
					// allocation throws, a 100000-char buffer is used.
					if (filename == null)
						buffer =
							new    StringBuffer();
					else
						buffer =
							new    StringBuffer(messageSize);
				}
				catch (Exception x)		{
					System.out.println("Could not allocate memory: " + Integer.toString(messageSize));
					x.printStackTrace();
					buffer =
						new    StringBuffer(100000);
				}
				int charCount = 0;
				// A line starting with "--" plus the boundary ends the part, which covers both the
				// next delimiter and the closing one.
				while (line != null && ! line.equals(".") && (boundary == null ||
						! line.startsWith("--" + boundary)))	{
					// Base64 lines are joined without breaks so the decoder gets one continuous
					// string. Other text gets its CRLF back.
					if (contentTransferEncoding != null &&
							contentTransferEncoding.equals("base64"))	{
						buffer.append(line);
						charCount += line.length();
					}
					else	{
						buffer.append(line + "\r\n");
						charCount += line.length() + 2;
					}
					line = readDataLine();
					received += line.length() + 2;
					displayProgress();
				}
				buffer.setLength(charCount);
				// A named part with content is written to disk, and its body text is replaced by a
				// note giving the path.
				if (filename != null && buffer.length() > 0)	{
					if (contentTransferEncoding != null &&
						contentTransferEncoding.equals("base64"))	 {
						if (! user.u.writeToFile(attachmentDir + File.separator + filename,
							JDPEncode.base64Decode(buffer.toString()), "w+"))
							throw new IOException("Could not write " + filename);
					}
					else	{
						if (! user.u.writeToFile(attachmentDir + File.separator + filename,
							buffer.toString(), "w+"))
							throw new IOException("Could not write " + filename);
					}
					hdr.put("Message", "\r\nAttachment converted: " + attachmentDir + File.separator + filename + "\r\n");
					hdr.put("Attachment", filename);
				}
				else
					hdr.put("Message", buffer.toString());
				messageContents.addElement(hdr);
			}
		}
		catch (Exception x) {
			x.printStackTrace();
			throw new RuntimeException(x.toString());
		}
		return line;
	}

	/**
	 * Keeps only the text after the last slash or backslash, so "C:\docs\a.pdf" gives "a.pdf".
	 * Empty, "." and ".." give null, and the part then stays in the message text.
	 */
	private static String attachmentName(String name)
	{
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		name = name.substring(idx + 1).trim();
		if (name.length() == 0 || name.equals(".") || name.equals(".."))
			return null;
		return name;
	}

	/**
	 * Reads one reply line. A null lineOK skips the check, and a mismatch throws with the caller
	 * tag and the line received.
	 */
	String expect(String lineOK, String caller)
		throws Exception
	{
		lastline = readDataLine();
		if (lineOK != null && (lastline == null || ! lastline.startsWith(lineOK)))
			throw new Exception(caller + ":" + lastline);
		return lastline;
	}

	public String getDate()
	{
		if (currentPointer < 0)
			return null;

		return (String)currentMessageProps.get("Date");
	}

	/**
	 * percent is received*100/messageSize, for example 1500*100/6000 = 25. It is capped at 100 and
	 * shown only when it passes lastPercent by more than 2. With no size known, every call shows
	 * the byte count.
	 */
	void displayProgress()
	{
		int percent = 0;
		
		if (messageSize > 0)	{
			percent = (received * 100 / messageSize);
			if (percent > 100)
				percent = 100;
			if (percent <= (lastPercent + 2))
				return;
			lastPercent = percent;
		}
		if (totalMessages > 0)	{
			if (messageSize > 0)	{
				user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount + 1) +
					" of " + Integer.toString(totalMessages) + "...  " +
					Integer.toString(percent) + "%...", 0);
			}
			else
				user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount + 1) +
					" of " + Integer.toString(totalMessages) + "...  " +
					Integer.toString(received) + " bytes received...", 0);
		}
		else	{
			if (messageSize > 0)	{
				user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount + 1) +
					"...  " + Integer.toString(percent) + "%...", 0);
			}
			else
				user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount + 1) +
					"...  " + Integer.toString(received) + " bytes received...", 0);
		}
	}

	/**
	 * Logs in and fetches every message in order with RETR 1, 2, and so on. If the count cannot be
	 * parsed it stays 0, and the loop keeps sending RETR until a reply fails. The catch then ends
	 * the run with the messages gathered so far, so the return is the size of the list.
	 */
	public int retrieveMessages(String iSmsProfile, String passString)
	{
		String	lineIn;
		int		x, y;

		messages = new Vector();
		messageCount = 0;
		currentPointer = -1;
		currentMessageProps = null;
		try	{
			p.print("USER " + iSmsProfile + "\r\n");
			expect("+OK", "user");
			p.print("PASS " + passString + "\r\n");
			expect("+OK", "password");
			p.print("STAT\r\n");
			lineIn = readDataLine();
			if (lineIn.indexOf(" 0 messages") >= 0 || lineIn.startsWith("+OK 0 "))	{
				user.mainmsg.setStatusMsg("No messages to retrieve.", 10);
				return 0;
			}
			totalMessages = 0;
			// "+OK 2 messages (320 octets)", or as POP3 answers STAT, "+OK 2 320"
			if ((x = lineIn.indexOf(" message")) > 0 || (x = lineIn.indexOf(" ", 4)) > 0)	{
				y = lineIn.lastIndexOf(" ", x - 1);
				try	{
					totalMessages = Integer.parseInt(lineIn.substring(y + 1, x));
				}
				catch (Exception i) 		{
					totalMessages = 0;
				}
			}
			while (totalMessages == 0 || messageCount < totalMessages)	{
				if (totalMessages > 0)
					user.mainmsg.setStatusMsg("Receiving message " +
						Integer.toString(messageCount + 1) + " of " + Integer.toString(totalMessages) + "...", 0);
				else
					user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount + 1) + "...", 0);
				p.print("RETR " + Integer.toString(messageCount + 1) + "\r\n");
				lineIn = expect("+OK", "retr");
				messageProps = new Properties();
				received += lineIn.length();
				// When the reply lacks "octets", the next line, the first header, takes its place,
				// and the size parse below then usually falls back to 0.
				if (lineIn.indexOf("octets") < 0)	{
					lineIn = readLine();
					received += lineIn.length();
				}
				displayProgress();
				// The size is the text between the first two spaces: "+OK 320 octets" gives 320.
				x = lineIn.indexOf(" ");
				y = lineIn.indexOf(" ", x + 1);
				messageSize = 0;
				try	{
					messageSize = Integer.parseInt(lineIn.substring(x + 1, y));
				}
				catch (Exception i) 		{
					messageSize = 0;
				}

				// Header lines up to the blank line are joined by readLine when they end in ';'
				// and are stored by parseLine.
				while (! lineIn.equals(""))	{
					parseLine(lineIn);
					lineIn = readLine();
					received += lineIn.length();
				}
				displayProgress();
				messageContents = new Vector();
				lineIn = parseMessage(lineIn, null);
				// Drains the rest of the message up to the lone dot so that the next command's
				// reply is read in step.
				while (lineIn != null && ! lineIn.equals("."))	{
					lineIn = readDataLine();
				}
				messageProps.put("MessageContents", messageContents);
				String subj;
				if ((subj = (String)messageProps.get("Subject")) != null)
					subj.toUpperCase();
				messages.addElement(messageProps);
				messageCount++;
				// Reset per message so that the next message's progress starts from zero.
				received = 0;
				lastPercent = 0;
			}
			if (messageCount > 1)
				user.mainmsg.setStatusMsg(Integer.toString(messageCount) + " messages received.", 10);
			else
				user.mainmsg.setStatusMsg("1 message received.", 10);
		}
		catch (Exception e) {
			user.mainmsg.setStatusMsg("Retrieval failed. See Java console.", 10);
			e.printStackTrace();
		}
		return messages.size();
	}

	/**
	 * Fetches one message, with which counted from 0 so RETR gets which+1. It appends to messages,
	 * so its list position follows the order of the calls, not which. It needs messages set, as
	 * connect does, and returns 1 on success or 0 on failure.
	 */
	public int retrieveMessage(int which)
	{
		String	lineIn;
		int		x, y;

		if (totalMessages < 0)
			return 0;
		try	{
			user.mainmsg.setStatusMsg("Receiving message " +
				Integer.toString(which + 1) + " of " + Integer.toString(totalMessages) + "...", 0);
			p.print("RETR " + Integer.toString(which + 1) + "\r\n");
			lineIn = expect("+OK", "retr");
			messageProps = new Properties();
			received += lineIn.length();
			if (lineIn.indexOf("octets") < 0)	{
				lineIn = readLine();
				received += lineIn.length();
			}
			displayProgress();
			x = lineIn.indexOf(" ");
			y = lineIn.indexOf(" ", x + 1);
			messageSize = 0;
			try	{
				messageSize = Integer.parseInt(lineIn.substring(x + 1, y));
			}
			catch (Exception i) 		{
				messageSize = 0;
			}

			while (! lineIn.equals(""))	{
				parseLine(lineIn);
				lineIn = readLine();
				received += lineIn.length();
			}
			displayProgress();
			messageContents = new Vector();
			lineIn = parseMessage(lineIn, null);
			while (lineIn != null && ! lineIn.equals("."))	{
				lineIn = readDataLine();
			}
			messageProps.put("MessageContents", messageContents);
			String subj;
			if ((subj = (String)messageProps.get("Subject")) != null)
				subj.toUpperCase();
			messages.addElement(messageProps);
			messageCount++;
			received = 0;
			lastPercent = 0;
		}
		catch (Exception e) {
			user.mainmsg.setStatusMsg("Retrieval failed. See Java console.", 10);
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * Joins each part's "Message" text in part order.
	 */
	public String getMessage()
	{
		if (currentPointer < 0)
			return null;
		Vector v = (Vector) currentMessageProps.get("MessageContents");
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < v.size(); ++i) {
			Properties p = (Properties) v.elementAt(i);
			buffer.append((String)p.get("Message"));
		}
		return buffer.toString();
	}

	/**
	 * File names saved by parseMessage, in part order, and an empty array when there are none.
	 */
	public String[] getAttachments()
	{
		if (currentPointer < 0)
			return null;
		Vector		toReturn = new Vector();
		Vector		v = (Vector) currentMessageProps.get("MessageContents");
		StringBuffer mesg = new StringBuffer();
		for (int i = 0; i < v.size(); ++i) {
			Hashtable p = (Properties) v.elementAt(i);
			if (p.get("Attachment") != null)
				toReturn.addElement((String) p.get("Attachment"));
		}
		String[] returnArray = new String[toReturn.size()];
		for (int i = 0; i < returnArray.length; ++i) {
			returnArray[i] = (String)toReturn.elementAt(i);
		}
		return returnArray;
	}

	public boolean removeMessage(int which)
	{
		try	{
			// The number is sent exactly as given, and POP3 numbers messages from 1.
			p.print("DELE " + Integer.toString(which) + "\r\n");
			expect("+OK", "delete");
			return true;
		}
		catch (Exception e) 		{
			return false;
		}
	}

	/**
	 * For example "Content-Type: multipart/mixed;" and the next line are joined with no separator
	 * between them.
	 */
	String readLine() throws IOException
	{
		String line = readDataLine();
		// header values ending in ';' continue on the next line
		while (line.trim().endsWith(";"))
			line = line + readDataLine();
		return line;
	}

	/**
	 * Returns false when the port never opened. The socket is closed even when QUIT fails, and the
	 * error text is kept in result.
	 */
	public boolean closePort()
	{
		if (p == null)
			return false;
		try	{
			p.print("QUIT\r\n");
			expect("+OK", "quit");
			s.close();
			return true;
		}
		catch (Exception e) 		{
			result = e.getMessage();
			e.printStackTrace();
			try	{
				if (s != null)
					s.close();
			}
			catch (Exception x) 		{
				x.printStackTrace();
				result = x.getMessage();
			}
			return false;
		}
	}

	/**
	 * which indexes the local messages list, not the server's message numbers.
	 */
	public boolean setMessagePointer(int which)
	{
		if (which >= messages.size())
			return false;
		currentPointer = which;
		currentMessageProps = (Properties) messages.elementAt(which);
		return true;
	}

	/**
	 * The key is the text before the first colon and the value is trimmed. A repeated key keeps
	 * the last value, and indented continuation lines are ignored.
	 */
	void parseLine(String lineIn)
	{
		int x;

		try	{
			if (lineIn.startsWith(" "))
				return;
			if ((x = lineIn.indexOf(":")) <= 0)
				return;

			String key = lineIn.substring(0, x);
			String value = lineIn.substring(x + 1).trim();

			messageProps.put(key, value);
		}
		catch (Exception e) 		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads bytes as chars up to CR, LF or end of stream, and returns null at end of stream. Mark,
	 * read and reset test for end of stream without using a byte.
	 */
	String readDataLine()
		throws IOException
	{
		char[] line;
		int charCount = 0;
		int i = -1;

		in.mark(1);
		if (in.read() == -1)
			return null;
		in.reset();
		line = lineBuffer;
		if (line == null)
			line = lineBuffer = new char[2049];
		int	max = line.length;
		while (true)	{
			i = in.read();
			switch(i)	{
				case '\r':
					// Drops the byte after CR, the LF of a CRLF pair.
					in.read();
					// falls through
				case '\n':
				case -1:
					if (i == -1 && charCount == 0)
						return null;
					if (charCount == 0)
						return "";
					String str = String.copyValueOf(line, 0, charCount);
					// Removes the leading dot from dot-stuffed lines longer than 2 chars. A lone
					// "." stays as the terminator.
					if (str.length() > 2 && str.charAt(0) == '.')
						str = str.substring(1);
					return str;

				case 180:
				case 8217:
					// acute accent and right single quote become an apostrophe
					i = 39;
					// falls through
				default:
					max--;
					// When the buffer is full it grows by 2048. After 2049 chars, newlen is
					// 2049+2048+1 = 4098 and max becomes 2048 again.
					if (max < 0) {
						max = 2048;
						int newlen = charCount + max + 1;
						char[] tmp = new char[newlen];
						max = tmp.length - charCount - 1;
						System.arraycopy(lineBuffer, 0, tmp, 0, charCount);
						lineBuffer = line = tmp;
					}
					line[charCount++] = (char)i;
					break;
			}
		}
	}

	public int getMessageCount()
	{
		return messageCount;
	}

	/**
	 * A failed open is only printed, which leaves p null, and closePort then returns false.
	 */
	public JDPGetMail(JDPUser u, String mail)
	{
		user = u;
		mailhost = mail;
		if (! openPort())
			System.out.println("Mail port open failed.");

	}
	/**
	 * Falls back from From to X-Sender to Return-Path, and returns "" when none is present.
	 */
	public String getFromAddress()
	{
		if (currentPointer < 0)
			return null;

		if (currentMessageProps.get ("From") != null)
			return (String)currentMessageProps.get("From");
		else	{
			if (currentMessageProps.get("X-Sender") != null)
				return (String)currentMessageProps.get("X-Sender");
			else	{
				if (currentMessageProps.get ("Return-Path") != null)
					return (String)currentMessageProps.get("Return-Path");
			}
		}
		return "";
	}

	boolean openPort()
	{
		s = null;
		try	{
			s = new Socket(mailhost, port);
			// A read that waits 60 seconds throws, which expect and the retrieve methods treat as
			// a failure.
			s.setSoTimeout(60000);
			p = new PrintStream(s.getOutputStream());
			in = new BufferedInputStream(s.getInputStream());
			// the server's greeting, so that each answer is read after its command
			expect("+OK", "connect");
		}
		catch (Exception e) 		{
			result = e.getMessage();
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Logs in and reads the message count without fetching anything, leaving messages ready for
	 * retrieveMessage. Returns 0 when there is no mail, -1 on failure or an unparseable count, and
	 * otherwise the count.
	 */
	public int connect(String userName, String password)
	{
		String lineIn;
		int x, y;

		messages = new Vector();
		messageCount = 0;
		currentPointer = -1;
		currentMessageProps = null;
		totalMessages = 0;

		try	{
			p.print("USER " + userName + "\r\n");
			expect("+OK", "user");
			p.print("PASS " + password + "\r\n");
			expect("+OK", "password");
			p.print("STAT\r\n");
			lineIn = readDataLine();
			if (lineIn.indexOf(" 0 messages") >= 0)	{
				user.mainmsg.setStatusMsg("No messages to retrieve.", 10);
				return 0;
			}
			// "+OK 2 messages (320 octets)", or as POP3 answers STAT, "+OK 2 320"
			if ((x = lineIn.indexOf(" message")) > 0 || (x = lineIn.indexOf(" ", 4)) > 0)	{
				y = lineIn.lastIndexOf(" ", x - 1);
				try	{
					totalMessages = Integer.parseInt(lineIn.substring(y + 1, x));
				}
				catch (Exception i)		{
					return -1;
				}
			}
		}
		catch (Exception e)		{
			user.mainmsg.setStatusMsg("Retrieval failed. See Java console.", 10);
			e.printStackTrace();
			return -1;
		}
		return totalMessages;
	}
}
