/*
 * Converts between border-width keywords and BorderWidthValueSet constants. format reads the
 * getValue code, and tryParse matches normalized text against names and writes the constant into
 * result[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.BorderWidthValueSet;

class BorderWidthConverter extends EnumConverter<BorderWidthValueSet>
{
	/**
	 * The list is alphabetical rather than in code order: "thin" is position 2 here, while format
	 * gives it for code 0, so each switch must be kept in step with its own numbering.
	 */
	private final static StringIndex names = new StringIndex("medium", "thick", "thin");

	@Override
	public String format(BorderWidthValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "thin";

			case 1:
				return "medium";

			case 2:
				return "thick";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, BorderWidthValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = BorderWidthValueSet.MEDIUM;
				return true;

			case 1:
				result[0] = BorderWidthValueSet.THICK;
				return true;

			case 2:
				result[0] = BorderWidthValueSet.THIN;
				return true;

			default:
				return false;
		}

	}
}
