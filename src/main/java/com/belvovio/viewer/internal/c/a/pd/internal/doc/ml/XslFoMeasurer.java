package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a class that provides measures for XslFo serialization.
 */
public class XslFoMeasurer {
	/**
	 * Fixed to en-US, so numbers use '.' as the decimal point whatever the default locale is. The
	 * field is public and writable, and a change affects every caller.
	 */
	public static CultureInfo2 culture;
	
	static {
		culture = CultureInfo2.getCultureInfo("en-US");
	}
	
	/**
	 * Translates a float into a round-trip string.
	 * @param value Value.
	 */
	public static String toFloat(float value) {
		return FloatHelper.toString(value, "R", culture);
	}
	
	/**
	 * Translates a float into string with "pt" units.
	 * @param value Value.
	 */
	public static String toPt(float value) {
		// Example: toPt(12.5f) gives "12.5pt", toPt(12) gives "12pt" and toIn(0.5f) gives "0.5in";
		// no space before the unit.
		return StringHelper.concat(new String[]{toFloat(value), "pt"});
	}
	/**
	 * Translates an int into string with "pt" units.
	 * @param value Value.
	 */
	public static String toPt(int value) {
		return StringHelper.concat(new String[]{IntParser.toString(value), "pt"});
	}
	/**
	 * Translates a float into string with "in" units.
	 * @param value Value.
	 */
	public static String toIn(float value) {
		return StringHelper.concat(new String[]{toFloat(value), "in"});
	}
	/**
	 * Translates an int into string with "in" units.
	 * @param value Value.
	 */
	public static String toIn(int value) {
		return StringHelper.concat(new String[]{IntParser.toString(value), "in"});
	}

}
