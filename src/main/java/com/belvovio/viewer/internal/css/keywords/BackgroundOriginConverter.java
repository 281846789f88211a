/*
 * Converts between background-origin keywords and BackgroundOriginValueSet constants. format maps
 * the code from getValue to a keyword. tryParse normalizes the text, takes its position in names
 * and stores the matching constant in result[0], the single slot used as an output argument.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.BackgroundOriginValueSet;

class BackgroundOriginConverter extends EnumConverter<BackgroundOriginValueSet>
{
	/**
	 * tryParse switches on positions in this list, so reordering the list means reordering its
	 * cases.
	 */
	private final static StringIndex names = new StringIndex("content-box", "padding-box", "border-box");

	@Override
	public String format(BackgroundOriginValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "content-box";

			case 1:
				return "padding-box";

			case 2:
				return "border-box";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, BackgroundOriginValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = BackgroundOriginValueSet.CONTENT_BOX;
				return true;

			case 1:
				result[0] = BackgroundOriginValueSet.PADDING_BOX;
				return true;

			case 2:
				result[0] = BackgroundOriginValueSet.BORDER_BOX;
				return true;

			default:
				// No match reports false without writing result[0].
				return false;
		}

	}
}
