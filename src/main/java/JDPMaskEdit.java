import java.awt.TextField;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Edit masks for numbers and text.
 *
 * Number masks (formatFloat): '9' (or '0') stands for a digit. Digits fill the integer part from
 * the right, so the characters between the digit places group them: "999,999,999,999" gives
 * 1,234,567 and "99:99" gives 12:30. A '.' or ',' followed by '0' starts the decimal places:
 * "999,999,999,999.00", "999.999.999.999,00" (1.234.567,89), "99.00%". Characters before the first
 * and after the last digit place are kept as they are ("$999,999", "99%"); a value is not scaled.
 *
 * Text masks (formatString): '_' stands for any character, '#' and '9' for a digit; all other
 * characters are written as they are: "(___)___-____" gives (555)123-4567, "##-##" gives 12-34.
 *
 * The String forms format a value for display: a number is rounded to the decimal places, and
 * what does not fit the mask is kept. The TextField forms are input masks, called after each
 * key: they refuse what the mask does not take (letters in a number, digits beyond the digit
 * places, a character where the mask wants a digit) and keep the caret after the same character.
 */
public class JDPMaskEdit {

	public JDPMaskEdit() {
	}

	/**
	 * Formats a number for display; text that is no number is returned as it is.
	 */
	public String formatFloat(String text, String mask) {
		if (text == null || mask == null) return text;
		BigDecimal value = null;
		try {
			value = new BigDecimal(text.trim());
		} catch (Exception e) {
			try {
				value = new BigDecimal(stripFloat(text));
			} catch (Exception e2) {
				return text;
			}
		}
		NumberMask m = new NumberMask(mask);
		if (!m.valid) return text;
		if (m.decChar != 0) value = value.setScale(m.fracPlaces, RoundingMode.HALF_UP);
		else value = value.setScale(0, RoundingMode.HALF_UP);
		boolean negative = value.signum() < 0;
		String digits = value.abs().toPlainString();
		String intDigits = digits, fracDigits = "";
		int p = digits.indexOf('.');
		if (p >= 0) {
			intDigits = digits.substring(0, p);
			fracDigits = digits.substring(p + 1);
		}
		return m.build(negative, intDigits, m.decChar != 0, fracDigits, true);
	}

	public String formatFloat(float f, String s) {
		return formatFloat(Float.toString(f), s);
	}

	/**
	 * Input mask for a number field.
	 */
	public void formatFloat(TextField field, String s) {
		NumberMask m = new NumberMask(s);
		if (field == null || !m.valid) return;
		String text = field.getText();
		int caret = field.getCaretPosition();

		boolean negative = false, hasDec = false;
		StringBuffer intDigits = new StringBuffer(), fracDigits = new StringBuffer();
		int dataBefore = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean taken = false;
			if (c >= '0' && c <= '9') {
				if (hasDec) {
					if (fracDigits.length() < m.fracPlaces) {
						fracDigits.append(c);
						taken = true;
					}
				} else if (intDigits.length() < m.intPlaces) {
					intDigits.append(c);
					taken = true;
				}
			} else if (c == '-' && !negative && intDigits.length() == 0 && !hasDec) {
				negative = true;
				taken = true;
			} else if (m.decChar != 0 && c == m.decChar && !hasDec) {
				hasDec = true;
				taken = true;
			}
			if (taken && i < caret) dataBefore++;
		}

		String result;
		if (intDigits.length() == 0 && !hasDec)
			result = negative ? "-" : "";
		else
			result = m.build(negative, intDigits.toString(), hasDec, fracDigits.toString(), false);
		setFieldText(field, result, dataBefore, m.suffix.length(), m.decChar, "");
	}

	/**
	 * Formats text for display; text longer than the mask keeps its rest at the end.
	 */
	public String formatString(String text, String mask) {
		if (text == null || mask == null) return text;
		return fillString(text, mask, true);
	}

	/**
	 * Input mask for a text field (the generated screens call it after each key).
	 */
	public void formatString(TextField field, String s) {
		if (field == null || s == null) return;
		String text = field.getText();
		int caret = field.getCaretPosition();
		int dataBefore = 0;
		for (int i = 0; i < text.length() && i < caret; i++)
			if (!isLiteral(s, text.charAt(i))) dataBefore++;
		setFieldText(field, fillString(text, s, false), dataBefore, 0, (char)0, s);
	}

	/**
	 * Removes what formatting added to a number ("$1,234.50" gives "1234.50", "1.234,50" gives
	 * "1234.50", "45%" gives "45"), so that Float.valueOf can read it. With both '.' and ',' in
	 * the text the last one is the decimal point; a single ',' followed by exactly three digits
	 * groups thousands, any other single ',' is a decimal point; a single '.' is a decimal point,
	 * several group thousands. Text without digits gives "".
	 */
	public String stripFloat(String text) {
		if (text == null) return "";
		String t = text.trim();
		int lastDot = t.lastIndexOf('.');
		int lastComma = t.lastIndexOf(',');
		int decPos = -1;
		if (lastDot >= 0 && lastComma >= 0) {
			decPos = Math.max(lastDot, lastComma);
		} else if (lastComma >= 0) {
			if (t.indexOf(',') == lastComma && digitsAfter(t, lastComma) != 3) decPos = lastComma;
		} else if (lastDot >= 0) {
			if (t.indexOf('.') == lastDot) decPos = lastDot;
		}
		StringBuffer out = new StringBuffer();
		boolean digits = false;
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c >= '0' && c <= '9') {
				out.append(c);
				digits = true;
			} else if (i == decPos) {
				out.append('.');
			} else if (c == '-' && !digits && out.length() == 0) {
				out.append('-');
			}
		}
		if (!digits) return "";
		return out.toString();
	}

	private static int digitsAfter(String t, int pos) {
		int n = 0;
		for (int i = pos + 1; i < t.length() && Character.isDigit(t.charAt(i)); i++) n++;
		return n;
	}

	/**
	 * Sets the text when it changed and puts the caret after the same number of data characters
	 * (digits, sign, decimal point; for a text mask the characters that are not the mask's own),
	 * never inside a trailing suffix.
	 */
	private void setFieldText(TextField field, String result, int dataBefore, int suffixLen, char decChar, String textMask) {
		if (result.equals(field.getText())) return;
		int pos = 0, count = 0;
		while (pos < result.length() && count < dataBefore) {
			char c = result.charAt(pos);
			boolean data;
			if (textMask.length() > 0) data = !isLiteral(textMask, c);
			else data = (c >= '0' && c <= '9') || c == '-' || (decChar != 0 && c == decChar);
			if (data) count++;
			pos++;
		}
		if (count == 0 && textMask.length() == 0) {
			// before any data: after the prefix
			while (pos < result.length() && !Character.isDigit(result.charAt(pos)) && result.charAt(pos) != '-') pos++;
			if (pos == result.length()) pos = Math.max(0, result.length() - suffixLen);
		}
		if (suffixLen > 0 && result.length() > 0) pos = Math.min(pos, result.length() - suffixLen);
		field.setText(result);
		field.setCaretPosition(Math.max(0, pos));
	}

	private static boolean isPlaceholder(char m) {
		return m == '_' || m == '#' || m == '9';
	}

	private static boolean accepts(char m, char c) {
		if (m == '_') return true;
		return c >= '0' && c <= '9';
	}

	/**
	 * A character of the value that the mask writes itself (so it is no data).
	 */
	private static boolean isLiteral(String mask, char c) {
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			if (!isPlaceholder(m) && m == c) return true;
		}
		return false;
	}

	/**
	 * Puts the data characters of value into the mask's places, left to right. A mask character
	 * is written only when data follows it. display keeps data beyond the mask at the end;
	 * otherwise it is refused.
	 */
	private String fillString(String value, String mask, boolean display) {
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
			if (!isLiteral(mask, value.charAt(i))) data.append(value.charAt(i));

		StringBuffer out = new StringBuffer();
		int di = 0;
		boolean full = true;
		int lastData = 0;
		for (int i = 0; i < mask.length(); i++) {
			char m = mask.charAt(i);
			if (isPlaceholder(m)) {
				while (di < data.length() && !accepts(m, data.charAt(di))) di++;
				if (di >= data.length()) {
					full = false;
					break;
				}
				out.append(data.charAt(di++));
				lastData = out.length();
			} else {
				if (di >= data.length()) {
					full = false;
					break;
				}
				out.append(m);
			}
		}
		if (!full) out.setLength(lastData);
		if (display && di < data.length()) out.append(data.toString().substring(di));
		return out.toString();
	}

	/**
	 * A number mask taken apart: prefix, integer places with their separators, decimal point and
	 * places, suffix.
	 */
	private static class NumberMask {
		boolean valid;
		String prefix = "", suffix = "", intPattern = "";
		char decChar;
		int fracPlaces, intPlaces;

		NumberMask(String mask) {
			if (mask == null) return;
			int start = -1, end = -1;
			for (int i = 0; i < mask.length(); i++) {
				char c = mask.charAt(i);
				if (c == '9' || c == '0') {
					if (start < 0) start = i;
					end = i;
				}
			}
			if (start < 0) return;
			valid = true;
			prefix = mask.substring(0, start);
			suffix = mask.substring(end + 1);
			String body = mask.substring(start, end + 1);
			int dec = -1;
			for (int i = 0; i < body.length() - 1; i++) {
				char c = body.charAt(i);
				if ((c == '.' || c == ',') && body.charAt(i + 1) == '0') dec = i;
			}
			intPattern = body;
			if (dec >= 0) {
				decChar = body.charAt(dec);
				intPattern = body.substring(0, dec);
				for (int i = dec + 1; i < body.length(); i++)
					if (body.charAt(i) == '9' || body.charAt(i) == '0') fracPlaces++;
			}
			for (int i = 0; i < intPattern.length(); i++)
				if (intPattern.charAt(i) == '9' || intPattern.charAt(i) == '0') intPlaces++;
		}

		/**
		 * Integer digits right to left into the pattern; in display, digits beyond the pattern go
		 * on in groups of the pattern's first group.
		 */
		String build(boolean negative, String intDigits, boolean withDec, String fracDigits, boolean display) {
			StringBuffer out = new StringBuffer();
			int di = intDigits.length() - 1;
			int i = intPattern.length() - 1;
			for (; i >= 0 && di >= 0; i--) {
				char m = intPattern.charAt(i);
				if (m == '9' || m == '0') out.insert(0, intDigits.charAt(di--));
				else out.insert(0, m);
			}
			if (di >= 0) {
				// the first group of the pattern and the separator after it
				int group = 0;
				char sep = 0;
				for (int k = 0; k < intPattern.length(); k++) {
					char m = intPattern.charAt(k);
					if (m == '9' || m == '0') group++;
					else {
						sep = m;
						break;
					}
				}
				if (sep == 0 || group == 0) {
					out.insert(0, intDigits.substring(0, di + 1));
				} else {
					// the pattern ended on a digit place: a separator comes first
					if (i < 0) out.insert(0, sep);
					while (di >= 0) {
						int from = Math.max(0, di + 1 - group);
						out.insert(0, intDigits.substring(from, di + 1));
						di = from - 1;
						if (di >= 0) out.insert(0, sep);
					}
				}
			}
			if (withDec) {
				out.append(decChar);
				out.append(fracDigits);
			}
			return (negative ? "-" : "") + prefix + out.toString() + suffix;
		}
	}
}
