/*
 * Treats an int as an unsigned 16-bit value. Each compare, equality test and format checks it
 * against 0..65535 first, and every parse checks its result, throwing OverflowException outside
 * that range. Parsing goes through IntegerParser and then the range check, and TryParse wraps the
 * four-argument Parse so that any failure becomes false. Formatting hands the checked value to
 * NumberFormatter, with the given provider or the current NumberFormatInfo2. Every member is
 * static and the constructor is private.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ValueType;
import com.belvovio.viewer.internal.core.runtime.system.internal.numbers.IntegerParser;
import com.belvovio.viewer.internal.c.a.i.internal.mk.NumberFormatter;
import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;

@ValueType
public final class UInt16 {

	public static final int MaxValue = 65535;
	public static final int MinValue = 0;

	private static void checkRange(int value) {
		// Negatives fail too, so -1 is rejected instead of being read as 65535.
		if (value > MaxValue || value < 0) {
			throw new OverflowException();
		}
	}

	/**
	 * Lets each Parse check and return the parser's result in one expression.
	 */
	private static int inRange(int value) {
		checkRange(value);
		return value;
	}

	public static int Compare(int a, int b) {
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
	 * Only a is range-checked. A null b ranks below anything and gives 1. Integer and Short boxes
	 * are read through AbstractTextWalker.AiEntry and compared, and any other type throws
	 * ArgumentException.
	 */
	public static int Compare(int a, Object b) {
		checkRange(a);

		if (b == null) {
			return 1;
		}

		if (b.getClass() == Integer.class || b.getClass() == Short.class) {
			int castedB = AbstractTextWalker.AiEntry(b);

			if (a < castedB) {
				return -1;
			} else if (a > castedB) {
				return 1;
			} else {
				return 0;
			}
		} else {
			throw new ArgumentException("Object must be of type Int16");
		}
	}

	public static boolean AreEqual(int a, int b) {
		checkRange(a);
		checkRange(b);
		return a == b;
	}

	/**
	 * Unlike Compare, a null or another box type is simply unequal rather than an error, though an
	 * out-of-range a still throws.
	 */
	public static boolean AreEqual(int a, Object b) {
		checkRange(a);

		if (b == null) {
			return false;
		}

		if (b.getClass() == Integer.class || b.getClass() == Short.class) {
			return AbstractTextWalker.AiEntry(b) == a;
		}

		return false;
	}

	public static int Validate(int value) {
		checkRange(value);
		return value;
	}

	public static int getMaxDigits() {
		return 8;
	}

	/**
	 * The parsed value is checked against 0..65535; OverflowException is thrown outside it.
	 */
	public static int Parse(String s) {
		return inRange(IntegerParser.parse(s));
	}

	public static int Parse(String s, int style) {
		return inRange(IntegerParser.parse(s, style));
	}

	public static int Parse(String s, FormatProvider provider) {
		return inRange(IntegerParser.parse(s, provider));
	}

	public static int Parse(String s, int style, FormatProvider provider) {
		return inRange(IntegerParser.parse(s, style, provider));
	}

	/**
	 * Any exception counts as failure and zeroes ret[0]. ret needs at least one element, and a
	 * value outside 0..65535 fails.
	 */
	public static boolean TryParse(String s, int style, FormatProvider provider, int[] ret) {
		try {
			ret[0] = Parse(s, style, provider);
			return true;
		} catch (Exception e) {
			ret[0] = 0;
			return false;
		}
	}

	public static boolean TryParse(String s, int[] result) {
		// Passes style 7 and the current format info; result needs at least one element.
		return TryParse(s, 7, NumberFormatInfo2.getCurrentInfo(), result);
	}

	public static String Format(int value) {
		checkRange(value);
		// The range check runs before formatting, and a null format goes to NumberFormatter.
		return NumberFormatter.format(null, value, NumberFormatInfo2.getCurrentInfo());
	}

	public static String Format(int value, FormatProvider provider) {
		checkRange(value);
		return NumberFormatter.format(null, value, provider);
	}

	public static String Format(int value, String format) {
		checkRange(value);
		return NumberFormatter.format(format, value, NumberFormatInfo2.getCurrentInfo());
	}

	public static String Format(int value, String format, FormatProvider provider) {
		checkRange(value);
		return NumberFormatter.format(format, value, provider);
	}

	private UInt16() {
	}

}
