/*
 * Treats a long as an unsigned 32-bit value in 0..4294967295. Compare, equality, Validate and
 * every parse check that range and throw OverflowException outside it. Parsing runs through
 * LongParser and then the range check. TryParse turns the two exception types it catches into
 * false. Format hands the long to NumberFormatter with the given provider or the current
 * NumberFormatInfo2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ValueType;
import com.belvovio.viewer.internal.core.runtime.system.internal.numbers.LongParser;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberFormatter;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;

@ValueType
public final class UInt32 {

	public static final long MaxValue = 4294967295L;
	public static final long MinValue = 0L;

	private static void checkRange(long value) {
		if (value > MaxValue || value < 0) {
			throw new OverflowException();
		}
	}

	private static long inRange(long value) {
		checkRange(value);
		return value;
	}

	public static int Compare(long a, long b) {
		checkRange(a);
		checkRange(b);
		if (a < b) {
			return -1;
		} else if (a > b) {
			return 1;
		} else {
			return 0;
		}
	}


	/**
	 * Only a is range-checked. Null gives 1. Long and Integer boxes are read through
	 * AbstractTextWalker.asLong and compared, and other types throw ArgumentException.
	 */
	public static int Compare(long a, Object b) {
		checkRange(a);

		if (b == null)
			return 1;

		if (!(b.getClass() == Long.class || b.getClass() == Integer.class))
			throw new ArgumentException("Object must be of type UInt32");

		long castedB = AbstractTextWalker.asLong(b);

		if (a < castedB) {
			return -1;
		} else if (a > castedB) {
			return 1;
		} else {
			return 0;
		}
	}

	public static boolean AreEqual(long a, long b) {
		checkRange(a);
		checkRange(b);
		return a == b;
	}

	/**
	 * Null or another box type is unequal, not an error.
	 */
	public static boolean AreEqual(long a, Object b) {
		checkRange(a);

		if (b == null) {
			return false;
		}

		if (b.getClass() == Long.class || b.getClass() == Integer.class) {
			return AbstractTextWalker.asLong(b) == a;
		}

		return false;
	}

	/**
	 * Narrows to int after the check, so values above 2147483647 come back negative: 4294967295
	 * returns -1.
	 */
	public static int Validate(long value) {
		checkRange(value);
		return (int) value;
	}

	public static int getMaxDigits() {
		return 10;
	}

	/**
	 * Only these two exception types are caught. On failure ret[0] keeps its earlier value,
	 * whereas UInt16.TryParse zeroes it. ret needs at least one element.
	 */
	public static boolean TryParse(String s, int style, FormatProvider provider, long[] ret) {
		try {
			ret[0] = Parse(s, style, provider);
			return true;
		} catch (com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.Exception e) {
			return false;
		} catch (OverflowException e) {
			return false;
		}

	}

	public static boolean TryParse(String s, long[] result) {
		// Style 7 with the current format info, as in UInt16.
		return TryParse(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
	}

	/**
	 * The parsed value is checked against 0..4294967295; OverflowException is thrown outside it.
	 */
	public static long Parse(String s) {
		return inRange(LongParser.parse(s));
	}

	public static long Parse(String s, FormatProvider formatProvider) {
		return inRange(LongParser.parse(s, formatProvider));
	}

	public static long Parse(String s, int style) {
		return inRange(LongParser.parse(s, style));
	}

	public static long Parse(String s, int style, FormatProvider formatProvider) {
		return inRange(LongParser.parse(s, style, formatProvider));
	}

	/**
	 * No range check is done here, so the long goes to NumberFormatter as given, with a null
	 * format.
	 */
	public static String Format(long value) {
		return NumberFormatter.format(null, value, NumberFormatInfo2.getCurrentInfo());
	}

	public static String Format(long value, FormatProvider formatProvider) {
		return NumberFormatter.format(null, value, formatProvider);
	}

	public static String Format(long value, String format) {
		return NumberFormatter.format(format, value, NumberFormatInfo2.getCurrentInfo());
	}

	public static String Format(long value, String format, FormatProvider formatProvider) {
		return NumberFormatter.format(format, value, formatProvider);
	}

	private UInt32() {
	}

}
