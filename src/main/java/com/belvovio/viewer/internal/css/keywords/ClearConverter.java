/*
 * Converts between clear keywords and ClearValueSet constants. format turns the getValue code into
 * text. tryParse normalizes the input, looks up its position in names and writes the matching
 * constant to result[0], returning false when nothing matches.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.ClearValueSet;

class ClearConverter extends EnumConverter<ClearValueSet>
{
	/**
	 * The list is sorted alphabetically, so "both" is position 0 here while format produces it for
	 * code 2.
	 */
	private final static StringIndex names = new StringIndex("both", "left", "none", "right");

	@Override
	public String format(ClearValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "left";

			case 1:
				return "right";

			case 2:
				return "both";

			case 3:
				return "none";

			default:
				// Only codes 0 to 3 have a keyword.
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, ClearValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = ClearValueSet.BOTH;
				return true;

			case 1:
				result[0] = ClearValueSet.LEFT;
				return true;

			case 2:
				result[0] = ClearValueSet.NONE;
				return true;

			case 3:
				result[0] = ClearValueSet.RIGHT;
				return true;

			default:
				return false;
		}

	}
}
