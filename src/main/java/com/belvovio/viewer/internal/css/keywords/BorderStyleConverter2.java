/*
 * Converts between border-style keywords and BorderStyleValueSet constants. tryParse normalizes
 * the text, finds its position in the alphabetical names list and stores the matching constant in
 * result[0]. format works from the getValue code, which follows a different order, so the case
 * numbers in the two switches do not line up and each must be edited against its own numbering.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.BorderStyleValueSet;

class BorderStyleConverter2 extends EnumConverter<BorderStyleValueSet>
{
	/**
	 * The list is alphabetical, so positions differ from the getValue codes: for example, "solid"
	 * sits at position 9 here but format produces it for code 4.
	 */
	private final static StringIndex names = new StringIndex("dashed", "dotted", "double", "groove", "hidden", "inset", "none", "outset", "ridge", "solid");

	@Override
	public String format(BorderStyleValueSet value)
	{

		switch (value.getValue())
		{
			case 0:
				return "none";
			case 1:
				return "hidden";

			case 2:
				return "dotted";

			case 3:
				return "dashed";

			case 4:
				return "solid";

			case 5:
				return "double";

			case 6:
				return "groove";

			case 7:
				return "ridge";

			case 8:
				return "inset";

			case 9:
				return "outset";

			default:
				// Codes outside 0 to 9 have no keyword and are rejected with an exception.
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, BorderStyleValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = BorderStyleValueSet.DASHED;
				return true;
			case 1:
				result[0] = BorderStyleValueSet.DOTTED;
				return true;

			case 2:
				result[0] = BorderStyleValueSet.DOUBLE;
				return true;

			case 3:
				result[0] = BorderStyleValueSet.GROOVE;
				return true;

			case 4:
				result[0] = BorderStyleValueSet.HIDDEN;
				return true;

			case 5:
				result[0] = BorderStyleValueSet.INSET;
				return true;

			case 6:
				result[0] = BorderStyleValueSet.NONE;
				return true;

			case 7:
				result[0] = BorderStyleValueSet.OUTSET;
				return true;

			case 8:
				result[0] = BorderStyleValueSet.RIDGE;
				return true;

			case 9:
				result[0] = BorderStyleValueSet.SOLID;
				return true;

			default:
				// An unrecognized keyword returns false and leaves result[0] untouched.
				return false;
		}

	}
}
