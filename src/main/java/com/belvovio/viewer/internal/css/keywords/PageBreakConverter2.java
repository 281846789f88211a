/*
 * Converts between page-break keywords and PageBreakValueSet constants, including the page and
 * column variants such as avoid-page and avoid-column. format maps the getValue code to text.
 * tryParse normalizes the input, finds its position in names and writes the constant into
 * result[0]. Both switches use the same numbering, so a keyword added to names needs a matching
 * case in each.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.values.PageBreakValueSet;

class PageBreakConverter2 extends EnumConverter<PageBreakValueSet>
{
	/**
	 * Each keyword's position here equals the code format uses for it; for example, "avoid-page"
	 * is 7 in both.
	 */
	private final static StringIndex names = new StringIndex(
		"auto",
		"always",
		"avoid",
		"left",
		"right",
		"page",
		"column",
		"avoid-page",
		"avoid-column");

	@Override
	public String format(PageBreakValueSet value)
	{
		switch (value.getValue())
		{
			case 0:
				return "auto";

			case 1:
				return "always";

			case 2:
				return "avoid";

			case 3:
				return "left";

			case 4:
				return "right";

			case 5:
				return "page";

			case 6:
				return "column";

			case 7:
				return "avoid-page";

			case 8:
				return "avoid-column";


			default:
				// Codes outside 0 to 8 have no keyword and are rejected with an exception.
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String value, PageBreakValueSet result[])
	{
		// cases follow the order of names
		switch (names.indexOf(StringHelper.normalize(value)))
		{
			case 0:
				result[0] = PageBreakValueSet.AUTO;
				return true;

			case 1:
				result[0] = PageBreakValueSet.ALWAYS;
				return true;

			case 2:
				result[0] = PageBreakValueSet.AVOID;
				return true;

			case 3:
				result[0] = PageBreakValueSet.LEFT;
				return true;

			case 4:
				result[0] = PageBreakValueSet.RIGHT;
				return true;
			case 5:
				result[0] = PageBreakValueSet.PAGE;
				return true;
			case 6:
				result[0] = PageBreakValueSet.COLUMN;
				return true;

			case 7:
				result[0] = PageBreakValueSet.AVOID_PAGE;
				return true;
			case 8:
				result[0] = PageBreakValueSet.AVOID_COLUMN;
				return true;

			default:
				return false;
		}

	}
}
