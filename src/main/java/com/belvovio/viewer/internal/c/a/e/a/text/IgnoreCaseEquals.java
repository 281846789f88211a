package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Utility class for comparing strings ignoring case.
 * 
 */
public class IgnoreCaseEquals {

	/**
	 * Compares two String objects ignoring case differences.
	 * 
	 * @param a the 1st string.
	 * @param b the 2nd string.
	 * @return true if two strings are equals ignoring case differences, false
	 *         otherwise.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		// The strings are equal only when the comparison returns exactly 0.
		return StringHelper.compareWithCase(a, b, true) == 0;		
	}

}
