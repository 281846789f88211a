package com.belvovio.viewer.internal.c.a.i.internal.mj;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Number introspection and transformation helpers.
 *
 */
@Deprecated
public class NumberUtils {

	/**
	 * If {@code value} is greater than {@code Integer.MAX_VALUE}, returns {@code Integer.MIN_VALUE},
	 * else returns min(value, {@code Integer.MAX_VALUE}).
	 */
	public static int toIntClamped(double value) {
		// Below the int range the cast gives Integer.MIN_VALUE, and NaN gives 0. Example: 3e9 also
		// yields Integer.MIN_VALUE.
		if (value > Integer.MAX_VALUE)
			return Integer.MIN_VALUE;
		else
			return (int)value;
	}

	public static String toHexPadded(int i, int pad) {
		assert pad > 0;
		// Negative values yield eight hex digits, so toHexPadded(-1, 2) is "ff" and
		// toHexPadded(255, 4) is "00ff".
		return padOrTruncate(Integer.toHexString(i), pad);
	}

	/**
	 * Pads left zeros or truncates to pad value last digits.
	 */
	public static String padOrTruncate(String s, int pad) {
		int sl = s.length();
		if (sl == pad)
			return s;
		else if (sl < pad)
			return StringHelper.repeat('0', pad - sl) + s;
		else
			return s.substring(sl - pad, sl);
	}
}
