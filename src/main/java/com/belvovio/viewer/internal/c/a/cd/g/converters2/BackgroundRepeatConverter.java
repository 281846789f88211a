/*
 * Converts CSS background-repeat keywords to BackgroundRepeat constants and back. fromCss
 * normalizes the keyword, finds its index in the four-entry table and stores the matching constant
 * in result[0]. toCss switches on getValue(). The two switches number differently: the table puts
 * "repeat" at index 0, while toCss maps 0 to "repeat-x" and 2 to "repeat", so a table index is
 * never read as a getValue() code.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class BackgroundRepeatConverter extends KeywordConverter
{
	/**
	 * Only fromCss uses this order; for example, "no-repeat" is found at index 3 and becomes
	 * NO_REPEAT.
	 */
	private static final StringIndexMap backgroundRepeatKeywords = new StringIndexMap("repeat", "repeat-x", "repeat-y", "no-repeat");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat value)
	{
		switch (value.getValue())
		{
			case 0:
				return "repeat-x";
			case 1:
				return "repeat-y";
			case 2:
				return "repeat";
			case 3:
				return "no-repeat";
			default:
				// getValue() codes outside 0 to 3 throw, naming the "value" argument.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the caller must pass an array with at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat[] result)
	{
		switch (backgroundRepeatKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat.REPEAT;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat.REPEAT_X;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat.REPEAT_Y;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat.NO_REPEAT;
				return true;
			default:
				// An unmatched keyword throws, naming "token", so the true result is the only
				// value this method returns.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("token");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The array cast works only when the caller's runtime array is a BackgroundRepeat[];
		// otherwise it throws ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.BackgroundRepeat)value);
	}
}
