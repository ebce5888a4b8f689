package com.cyroria.tongshi.utils;

import android.util.Patterns;

/**
 * Checks of what the user typed.
 */
public class ValidationUtils {

	public static boolean isEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
