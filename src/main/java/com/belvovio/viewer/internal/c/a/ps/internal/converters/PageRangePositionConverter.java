/*
 * Converts the position keywords "start", "first" and "last" to PageRangePosition constants and
 * back. tryParse resolves StringFormatter.toLower(source) to a table index and stores the matching
 * constant in the caller's one-element array. format selects text by getValue().
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.PageRangePosition;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PageRangePositionConverter extends AbstractKeywordConverter<PageRangePosition>
{
	/**
	 * The table order fixes each keyword's index, "start" 0, "first" 1 and "last" 2, and the case
	 * labels in tryParse follow it.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"start",
			"first",
			"last"
	);

	@Override
	public boolean tryParse(String source, PageRangePosition[] result)
	{
		// On an unmatched word the method returns false and result[0] keeps its previous contents.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = PageRangePosition.START;
				return true;

			case 1:
				result[0] = PageRangePosition.FIRST;
				return true;

			case 2:
				result[0] = PageRangePosition.LAST;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(PageRangePosition value)
	{
		// A number outside 0 to 2 throws ArgumentException("value"), and a null value throws
		// NullPointerException.
		switch (value.getValue())
		{
			case 0:
			{
				return "start";
			}

			case 1:
			{
				return "first";
			}

			case 2:
			{
				return "last";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
