package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class AngleParser {
	private static Binder locale = new Binder("en-US");

	/**
	 * Parses an angle with a deg, grad, rad or turn unit. The angle in degrees is
	 * written to angle[0]; it is 0 when no unit matches.
	 */
	public static boolean parseAngle(String trim, float[] angle) {
		trim = Strings.trim(trim);
		// Any '~' is removed before parsing. The grad test must come before rad, because every
		// grad value also ends in "rad". Examples: "100grad" gives 90, "1rad" gives about 57.30,
		// "0.5turn" gives 180.
		if (Strings.endsWith(trim, "deg")) {
			// function is already in degrees, just parse
			angle[0] = HandleConverter.toFloat(Strings
					.trim(Strings.replace(Strings.replace(trim, "deg", Strings.EMPTY), "~", Strings.EMPTY)), locale);
			return true;
		} else if (Strings.endsWith(trim, "grad")) {
			// function is in gradians, convert to degrees
			angle[0] = HandleConverter
					.toFloat(Strings.trim(Strings.replace(Strings.replace(trim, "grad", Strings.EMPTY), "~", Strings.EMPTY)), locale) * 0.9f;
			return true;
		} else if (Strings.endsWith(trim, "rad")) {
			// function is in radians, convert to degrees
			angle[0] = (float) (57.29577951308232 * HandleConverter.toFloat(
					Strings.trim(Strings.replace(Strings.replace(trim, "rad", Strings.EMPTY), "~", Strings.EMPTY)), locale));
			return true;
		} else if (Strings.endsWith(trim, "turn")) {
			// function is in turns, convert to degrees
			angle[0] = HandleConverter
					.toFloat(Strings.trim(Strings.replace(Strings.replace(trim, "turn", Strings.EMPTY), "~", Strings.EMPTY)), locale) * 360f;
			return true;
		}

		// No recognised unit, including a plain number without a unit, gives 0 and false.
		angle[0] = 0.0f;
		return false;
	}
}
