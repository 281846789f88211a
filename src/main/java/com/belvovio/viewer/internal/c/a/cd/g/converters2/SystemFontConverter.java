/*
 * Converts CSS system-font keywords to SystemFont constants and back. fromCss normalizes the
 * keyword, finds its index among the six table entries and stores the matching constant in
 * result[0]. toCss maps getValue() codes 0 to 5 in the same order as the table, so index and code
 * line up. Unknown input in either direction throws instead of being reported by a return value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SystemFontConverter extends KeywordConverter
{
	/**
	 * Table positions match the toCss codes; for example, "message-box" is index 3 both ways.
	 */
	private static final StringIndexMap systemFontKeywords = new StringIndexMap("caption", "icon", "menu", "message-box", "small-caption", "status-bar");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont value)
	{
		switch (value.getValue())
		{
			case 0:
				return "caption";
			case 1:
				return "icon";
			case 2:
				return "menu";
			case 3:
				return "message-box";
			case 4:
				return "small-caption";
			case 5:
				return "status-bar";
			default:
				// Codes outside 0 to 5 throw, naming "value".
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the caller must pass at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont[] result)
	{
		switch (systemFontKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont.CAPTION;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont.ICON;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont.MENU;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont.MESSAGE_BOX;
				return true;
			case 4:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont.SMALL_CAPTION;
				return true;
			case 5:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont.STATUS_BAR;
				return true;
			default:
				// An unmatched keyword throws with "token" rather than returning false.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("token");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast requires a runtime SystemFont[] array; any other BitFlags[] throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		// The cast requires the value to be a SystemFont; otherwise it throws ClassCastException
		// before any switch runs.
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.SystemFont)value);
	}
}
