/*
 * Converts "portrait" and "landscape" to Toggle constants and back, so an orientation keyword can
 * be held as a Toggle. parse stores Toggle.ENABLED for "portrait" and Toggle.DISABLED for
 * "landscape", while toKeyword returns "portrait" for value 0 and "landscape" for value 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.maps.Toggle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class OrientationMapper extends KeywordConverter
{
	private final static StringIndexMap tokens = new StringIndexMap("portrait", "landscape");

	public String toKeyword(Toggle value)
	{
		switch (value.getValue())
		{
			case 0:
				return "portrait";
			case 1:
				return "landscape";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Text not in tokens throws ArgumentException2; result[0] is written only on a match.
	 */
	public boolean parse(String text, Toggle[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = Toggle.ENABLED;
				return true;
			case 1:
				result[0] = Toggle.DISABLED;
				return true;
			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (Toggle[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((Toggle) value);
	}
}
