/*
 * Static string helpers that escape backslashes, newlines and tabs, turn text into file-name-safe
 * characters, keep only number characters, and pad or cut text to a fixed width. fillLeft and
 * fillRight build their padding with getNLengthString; the other methods stand alone.
 */
package atk.util;

public class StringUtils {

	public static String emptyIfNull(Object obj) {
		if(obj == null) return "";
		else return obj.toString();
	}

	/**
	 * Null input counts as empty. Backslashes are doubled so an escaped newline can be told from a
	 * literal backslash followed by n; e.g. "a<tab>b" becomes the four characters a\tb.
	 */
	public static String encode(String s) {
		if (s == null)
			s = "";
		int end = s.length();
		StringBuffer b = new StringBuffer(s.length() + 20);
		for (int i = 0; i < end; i++) {
			char c = s.charAt(i);
			if (c == '\\')
				b.append("\\\\");
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\t')
				b.append("\\t");
			else
				b.append(c);
		}
		return b.toString();
	}

	/**
	 * Each character outside A-Z, a-z, 0-9, '.' and '_' becomes '_', so the length never changes;
	 * e.g. "my file?.txt" gives "my_file_.txt".
	 */
	public static String makeFileName(String s) {
		StringBuffer b = new StringBuffer("");
		char c;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9') || c == '.' || c == '_')
				b.append(c);
			else
				b.append('_');
		}
		return b.toString();
	}

	/**
	 * Keeps digits, the first '.', and a '-' only if nothing was kept before it; e.g. "-1.2.3"
	 * gives "-1.23", "a-5" gives "-5" and "5-3" gives "53".
	 */
	public static String stripNonNumbers(String s) {
		StringBuffer b = new StringBuffer("");
		int len = s.length();
		char c;
		boolean floatChar = false;
		boolean negativeChar = true;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if ((c >= '0' && c <= '9')) {
				b.append(c);
				negativeChar = false;
			} else if (c == '.' && !floatChar) {
				floatChar = true;
				b.append(c);
				negativeChar = false;
			} else if (c == '-' && negativeChar) { /* Don't care about float */
				negativeChar = false;
				b.append(c);
			}
		}
		return b.toString();
	}

	public static String getNLengthString(int n, char c) {
		StringBuffer b = new StringBuffer("");
		for (int i = 0; i < n; i++)
			b.append(c);
		return b.toString();
	}

	/**
	 * Result is exactly len characters: shorter text is padded on the left, longer text keeps its
	 * first len characters; e.g. ("42",5,'0') gives "00042" and ("123456",4,'0') gives "1234".
	 */
	public static String fillLeft(String s, int len, char c) {
		if (s == null)
			return getNLengthString(len, c);
		int slen = s.length();
		if (slen >= len)
			return s.substring(0, len);
		return getNLengthString(len - slen, c) + s;
	}

	public static String fillRight(String s, int len, char c) {
		if (s == null)
			return getNLengthString(len, c);
		int slen = s.length();
		if (slen >= len)
			return s.substring(0, len);
		return s + getNLengthString(len - slen, c);
	}
}
