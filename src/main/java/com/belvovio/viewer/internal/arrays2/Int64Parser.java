package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

public class Int64Parser {
	/**
	 * currentPos[0] is both input and output: reading starts there and it is left just past the
	 * digits read.
	 */
	public static long parseLongAt(String s, int radix, int style, int[] currentPos) {
		if (s == null)
			throw new ArgumentNullException3("s");

		String digitString;
		int pos;
		// in this style only the run of digits at the current position is read
		if (style == 8192)
			pos = scanDigits(s, radix, currentPos[0]);
		else
			pos = s.length();

		digitString = s.substring(currentPos[0], pos);
		currentPos[0] = pos;

		// An empty digit range, or a stray character in the non-8192 style, makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(digitString, radix);
	}

	private static int scanDigits(String s, int radix, int pos) {
		int len = s.length();
		// A minus sign at the current position shifts the scan start by one.
		int firstCharOffset = (pos < len && s.charAt(pos) == '-') ? 1 : 0;

		int i = pos + firstCharOffset;
		for (; i < len; i++)
		{
			if (Character.digit(s.charAt(i), radix) == -1)
				return i;
		}
		return i;
	}
}
