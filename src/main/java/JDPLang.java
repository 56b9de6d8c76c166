import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Display texts by key, read from the language file of the system's language:
 * JDPDirectory + "System/Language/" + language + COUNTRY + ".lang" (e.g. en.lang, deCH.lang),
 * one "key=value" per line.
 * The client start calls load(user, language, country) after login.
 */
public class JDPLang {

	static Hashtable texts = new Hashtable();

	/**
	 * Reads the language file for language (jlanguage) and country of the system definition.
	 * Without a file for language+COUNTRY the file of the language alone is read.
	 * Returns false when no file could be read; the texts loaded before stay.
	 */
	public static boolean load(JDPUser user, String language, String country) {
		if (language == null) language = "";
		if (country == null) country = "";
		language = language.trim().toLowerCase();
		country = country.trim().toUpperCase();

		JDPUtils u = user.u;
		if (u == null) u = new JDPUtils(user);
		String dir = user.JDesignerPro.JDPDirectory + "System/Language/";

		String contents = null;
		if (!country.equals(""))
			contents = u.readFromFile(dir + language + country + ".lang");
		if (contents == null)
			contents = u.readFromFile(dir + language + ".lang");
		if (contents == null) return false;

		Hashtable newTexts = new Hashtable();
		StringTokenizer lines = new StringTokenizer(contents,"\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			int pos = line.indexOf("=");
			if (pos <= 0 || line.startsWith("#")) continue;
			newTexts.put(line.substring(0,pos).trim(),line.substring(pos+1).trim());
		}
		texts = newTexts;
		return true;
	}

	/**
	 * The text for key; the key itself when the language file has no entry for it.
	 */
	public static String get(String key) {
		String text = (String)texts.get(key);
		if (text == null) return key;
		return text;
	}
}
