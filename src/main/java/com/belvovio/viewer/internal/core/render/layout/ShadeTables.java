/*
 * Static tables, each six entries long, plus helpers that turn percentages into fractions:
 * percentStop(88.5) builds a PercentStop of 0.885 and shadeEffect(50.0) a ShadeEffect of 0.5.
 */
package com.belvovio.viewer.internal.core.render.layout;

final class ShadeTables
{
	static int[] LEVELS = { 4, 5, 6, 7, 8, 9 };
	static int[] ZERO_LEVELS = { 0, 0, 0, 0, 0, 0 };
	static ContentFilter[] TOP_VALUES = { percentStop(88.5), percentStop(55.0), percentStop(78.0),
		percentStop(92.5), percentStop(70.0), percentStop(30.0) };
	/**
	 * The copy fields alias LEVELS or ZERO_LEVELS, so a write through one changes the other.
	 */
	static int[] LEVELS_COPY = ShadeTables.LEVELS;
	static ContentFilter[] EMPTY_EFFECTS = { null, null, null, null, null, null };
	static int[] LEVELS_COPY2 = ShadeTables.LEVELS;
	static ContentFilter[] FIFTY_EFFECTS = { shadeEffect(50.0), shadeEffect(50.0), shadeEffect(50.0),
		shadeEffect(50.0), shadeEffect(50.0), shadeEffect(50.0) };
	static int[] ZERO_LEVELS_COPY = ShadeTables.ZERO_LEVELS;
	static ContentFilter[] BOTTOM_VALUES = { percentStop(5.0), percentStop(55.0), percentStop(78.0),
		percentStop(15.0), percentStop(70.0), percentStop(30.0) };

	static PercentStop percentStop(double d)
	{
		return new PercentStop(d / 100.0);
	}

	static ShadeEffect shadeEffect(double d)
	{
		return new ShadeEffect(d / 100.0);
	}
}
