/*
 * Converts the five page-break keywords "always", "auto", "avoid", "left" and "right" to
 * PageBreakValue constants and back. tryParse finds the keyword's index in a static table and
 * stores the constant for that index in result[0]. format chooses the text from the constant's
 * getValue() number.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.PageBreakValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PageBreakConverter extends AbstractKeywordConverter<PageBreakValue>
{
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"always",
			"auto",
			"avoid",
			"left",
			"right"
	);

	@Override
	public boolean tryParse(String source, PageBreakValue[] result)
	{
		// Index 2, "avoid", yields AVOID. Text outside the table returns false and result[0] is
		// not written, so callers must check the return value before reading it.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = PageBreakValue.ALWAYS;
				return true;

			case 1:
				result[0] = PageBreakValue.AUTO;
				return true;

			case 2:
				result[0] = PageBreakValue.AVOID;
				return true;

			case 3:
				result[0] = PageBreakValue.LEFT;
				return true;

			case 4:
				result[0] = PageBreakValue.RIGHT;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(PageBreakValue value)
	{
		// A number outside 0 to 4 throws ArgumentException, and a null value throws
		// NullPointerException at getValue().
		switch (value.getValue())
		{
			case 0:
			{
				return "auto";
			}

			case 1:
			{
				return "always";
			}

			case 2:
			{
				return "avoid";
			}

			case 3:
			{
				return "left";
			}

			case 4:
			{
				return "right";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
