package com.cyroria.tongshi.utils;

/**
 * Checks of names typed by the user.
 */
public class StrUtils {

	/**
	 * True when the text is not empty and every character is a letter (Chinese included) or a
	 * digit, so emoji and symbols are refused.
	 */
	public static boolean checkNameOK(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (!Character.isLetterOrDigit(cp)) {
				return false;
			}
			i += Character.charCount(cp);
		}
		return true;
	}
}
