import java.util.Base64;

/**
 * Base64 for mail: base64Decode turns the text of a base64 body part into its bytes, one char
 * (0-255) per byte, as JDPGetMail hands it on to be written to a file.
 */
public class JDPEncode {

	public static String base64Decode(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
