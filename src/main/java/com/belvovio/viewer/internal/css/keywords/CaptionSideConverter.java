/*
 * Converts between caption-side keywords and CaptionSideValueSet constants. format maps the
 * getValue code to text, and tryParse maps normalized text through names to a constant stored in
 * result[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.CaptionSideValueSet;

class CaptionSideConverter extends EnumConverter<CaptionSideValueSet>
{
	/**
	 * Position order here is the reverse of the codes: "top" is position 1 here, but format gives
	 * it for code 0.
	 */
	private final static StringIndex names = new StringIndex("bottom", "top");

	@Override
	public String format(CaptionSideValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "top";

			case 1:
				return "bottom";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, CaptionSideValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = CaptionSideValueSet.BOTTOM;
				return true;

			case 1:
				result[0] = CaptionSideValueSet.TOP;
				return true;

			default:
				return false;
		}

	}
}
