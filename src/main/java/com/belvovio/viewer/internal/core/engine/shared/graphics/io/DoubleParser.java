/*
 * Parses and formats numbers with the invariant culture, turning parse failures into NaN or 0
 * instead of throwing.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;

public class DoubleParser {

	public static double parseDoubleOrZero(String value) {
		double d = tryParseDouble(value);
		// Any NaN result, whether from unparseable input or from input that itself parses to NaN,
		// becomes 0.
		return DoubleHelper.isNaN(d) ? 0 : d;
	}

	// Returns NaN when the value cannot be parsed; 167 are the number style flags.
	public static double tryParseDouble(String value) {
		// result[0] is read only when the parse reports success; otherwise NaN is returned.
		double[] result = new double[] { 0 };
		double d = DoubleHelper.tryParseWithStyle(value, 167, CultureInfo2.getInvariantCulture(), result)
				? result[0]
				: Double.NaN;
		return d;
	}

	public static String intToString(int value) {
		return IntUtils.toStringWith(value, CultureInfo2.getInvariantCulture());
	}
}
