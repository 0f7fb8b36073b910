// Replacement for the KJFrame string helper (not served).
package org.kymjs.kjframe.utils;

public class StringUtils {
	/** null, "" or only spaces, tabs, CR and LF */
	public static boolean isEmpty(CharSequence s) {
		if (s == null) return true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') return false;
		}
		return true;
	}
}
