import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * Sends mail through an SMTP server: the constructor opens the session, each mailMessage sends
 * one message on it and closePort ends it. The mail server is "host" or "host:port" (port 25
 * when none is given). A failure leaves the server's answer or the error in result.
 */
public class JDPSendMail
{
	String		result = "";
	String		mailhost;
	int			port = 25;
	Socket		s;
	PrintStream	p;
	BufferedReader in;

	public JDPSendMail(String mailServer)
	{
		mailhost = mailServer == null ? "" : mailServer.trim();
		int idx = mailhost.lastIndexOf(":");
		if (idx > 0)	{
			try	{
				port = Integer.parseInt(mailhost.substring(idx + 1));
				mailhost = mailhost.substring(0, idx);
			}
			catch (Exception e)	{
			}
		}
		if (! openPort())
			System.out.println("Mail port open failed: " + result);
	}

	boolean openPort()
	{
		try	{
			s = new Socket(mailhost, port);
			s.setSoTimeout(60000);
			p = new PrintStream(s.getOutputStream(), true, "ISO-8859-1");
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			expect("220", "connect");
			command("HELO " + s.getLocalAddress().getHostName(), "250", "helo");
		}
		catch (Exception e)	{
			result = "Mail server " + mailhost + ":" + port + ": " + e.getMessage();
			closeSocket();
			return false;
		}
		return true;
	}

	/**
	 * Reads the server's answer (the last line of a multi-line one); an exception when it does
	 * not start with codeOK.
	 */
	String expect(String codeOK, String caller)
		throws Exception
	{
		String line = in.readLine();
		while (line != null && line.length() > 3 && line.charAt(3) == '-')
			line = in.readLine();
		if (line == null || ! line.startsWith(codeOK))
			throw new Exception(caller + ": " + line);
		return line;
	}

	String command(String line, String codeOK, String caller)
		throws Exception
	{
		p.print(line + "\r\n");
		return expect(codeOK, caller);
	}

	public boolean mailMessage(String toAddress, String returnAddress, String subject, String text)
	{
		return mailMessage(toAddress, returnAddress, subject, text, null);
	}

	/**
	 * Sends the text to toAddress; attachment, when not empty, is the path of a file sent with
	 * it (base64).
	 */
	public boolean mailMessage(String toAddress, String returnAddress, String subject, String text, String attachment)
	{
		// the attachment is read before anything is sent, so that a file that cannot be read
		// ends the call here with the session untouched
		byte[] data = null;
		if (attachment != null && attachment.trim().length() > 0)	{
			try	{
				data = Files.readAllBytes(new File(attachment.trim()).toPath());
			}
			catch (Exception e)	{
				result = "Attachment not read: " + e;
				return false;
			}
		}
		if (p == null && ! openPort())
			return false;
		try	{
			command("MAIL FROM:<" + returnAddress.trim() + ">", "250", "sender");
			command("RCPT TO:<" + toAddress.trim() + ">", "25", "recipient");
			command("DATA", "354", "data");
			p.print("From: " + returnAddress.trim() + "\r\n");
			p.print("To: " + toAddress.trim() + "\r\n");
			p.print("Subject: " + subject + "\r\n");
			p.print("Date: " + new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()) + "\r\n");
			p.print("MIME-Version: 1.0\r\n");
			String boundary = null;
			if (data != null)	{
				boundary = "JDPSendMail." + Long.toString(System.currentTimeMillis());
				p.print("Content-Type: multipart/mixed; boundary=\"" + boundary + "\"\r\n\r\n");
				p.print("--" + boundary + "\r\n");
			}
			p.print("Content-Type: text/plain; charset=ISO-8859-1\r\n\r\n");
			String[] lines = (text == null ? "" : text).replace("\r\n", "\n").split("\n", -1);
			for (int i = 0; i < lines.length; i++)
				// a line that starts with a dot gets another one (a lone dot ends the message)
				p.print((lines[i].startsWith(".") ? "." : "") + lines[i] + "\r\n");
			if (boundary != null)	{
				File f = new File(attachment.trim());
				p.print("--" + boundary + "\r\n");
				p.print("Content-Type: application/octet-stream; name=\"" + f.getName() + "\"\r\n");
				p.print("Content-Transfer-Encoding: base64\r\n");
				p.print("Content-Disposition: attachment; filename=\"" + f.getName() + "\"\r\n\r\n");
				p.print(Base64.getMimeEncoder().encodeToString(data) + "\r\n");
				p.print("--" + boundary + "--\r\n");
			}
			result = command(".", "250", "send");
			return true;
		}
		catch (Exception e)	{
			result = e.getMessage();
			// ends the failed message so that the session can send the next one
			try	{
				command("RSET", "250", "reset");
			}
			catch (Exception x)	{
				closeSocket();
			}
			return false;
		}
	}

	public void closePort()
	{
		if (p == null)
			return;
		try	{
			command("QUIT", "221", "quit");
		}
		catch (Exception e)	{
			result = e.getMessage();
		}
		closeSocket();
	}

	void closeSocket()
	{
		try	{
			if (s != null)
				s.close();
		}
		catch (Exception e)	{
		}
		s = null;
		p = null;
	}
}
