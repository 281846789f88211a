/*
 * Converts between background-clip keywords and BackgroundClipValueSet constants. format turns the
 * code from getValue into its keyword. tryParse normalizes the text, looks up its position in
 * names and writes the matching constant into result[0], the single slot used as an output
 * argument.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.BackgroundClipValueSet;

class BackgroundClipConverter extends EnumConverter<BackgroundClipValueSet>
{
	private final static StringIndex names = new StringIndex("border-box", "padding-box", "content-box");

	@Override
	public String format(BackgroundClipValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "border-box";

			case 1:
				return "padding-box";

			case 2:
				return "content-box";

			default:
				// Codes other than 0, 1 and 2 have no keyword, so format throws instead of
				// returning text.
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, BackgroundClipValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = BackgroundClipValueSet.BORDER_BOX;
				return true;

			case 1:
				result[0] = BackgroundClipValueSet.PADDING_BOX;
				return true;

			case 2:
				result[0] = BackgroundClipValueSet.CONTENT_BOX;
				return true;

			default:
				// An unknown keyword reports false and leaves result[0] as the caller set it.
				return false;
		}

	}
}
