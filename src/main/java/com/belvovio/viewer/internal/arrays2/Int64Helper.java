/*
 * Static helpers that give long values object-style comparison, equality, hashing, parsing and
 * formatting. compareTo and equalsObject accept only a boxed Long. Parsing is forwarded to
 * NumberParser, and formatting to NumberFormatter with either the invariant format info or the
 * caller's provider.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.util.numbers.NumberFormatter;
import com.belvovio.viewer.internal.shapes3.util.numbers.NumberParser;

public final class Int64Helper {
	public static int compareTo(long thisObj, Object value) {
		if (value == null)
			return 1;

		// An exact Long is required, so an Integer throws here instead of being widened.
		if (value.getClass() != Long.class)
			throw new ArgumentException2("Object must be of type Int64");

		long other = ObjectConverter.objectToInt64(value);

		if (thisObj < other)
			return -1;

		if (thisObj > other)
			return 1;

		return 0;
	}

	public static boolean equalsObject(long thisObj, Object obj) {
		// Unlike compareTo, a null or wrong type gives false instead of throwing.
		if (obj == null || obj.getClass() != Long.class)
			return false;

		return ObjectConverter.objectToInt64(obj) == thisObj;
	}

	public static int hashCode(long thisObj) {
		// Folds the high and low 32 bits together with XOR. For example, -1 gives -1 ^ -1 = 0, and
		// 0x100000001 gives 1 ^ 1 = 0.
		return (int)thisObj ^ (int)(thisObj >> 32);
	}

	public static boolean tryParseWithProvider(String s, int style, Converter2 provider, long[] result) {
		try {
			result[0] = parseWithProvider(s, style, provider);
			return true;
		} catch (InvalidStateException e) {
			// result keeps its old value
			return false;
		}
	}

	public static boolean tryParse(String s, long[] result) {
		return tryParseWithProvider(s, 0x7, NumberFormatInfo2.getReadOnlyInvariant(), result);
	}

	public static long parse(String thisObj) {
		return NumberParser.parse(thisObj);
	}

	public static long parseRadix(String s, int radix) {
		return NumberParser.parseRadix(s, radix);
	}

	public static long parseWithProvider(String s, int style, Converter2 provider) {
		return NumberParser.parseWithProvider(s, style, provider);
	}

	public static String toStringInvariant(long thisObj) {
		return NumberFormatter.format(null, thisObj, NumberFormatInfo2.getReadOnlyInvariant());
	}

	public static String toStringWithProvider(long thisObj, Converter2 provider) {
		// The provider goes to NumberFormatter unchanged, with no conversion to NumberFormatInfo2
		// first.
		return NumberFormatter.format(null, thisObj, provider);
	}

	public static String toStringFormat(long thisObj, String format) {
		return NumberFormatter.format(format, thisObj, NumberFormatInfo2.getReadOnlyInvariant());
	}

	public static String toStringFormatWithProvider(long thisObj, String format, Converter2 provider) {
		return NumberFormatter.format(format, thisObj, provider);
	}
}
