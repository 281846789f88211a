/*
 * Converts "normal", "sub" and "super" to VerticalAlignMode constants and back. tryParse looks up
 * StringFormatter.toLower(source) in a three-entry table and stores the match in result[0]. format
 * maps getValue() numbers 0 to 2 to text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.VerticalAlignMode;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class VerticalAlignConverter extends AbstractKeywordConverter<VerticalAlignMode>
{
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"normal",
			"sub",
			"super"
	);

	@Override
	public boolean tryParse(String source, VerticalAlignMode[] result)
	{
		// Index 2, "super", yields SUPER. Text not in the table returns false without writing
		// result[0], so the caller must test the return value.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = VerticalAlignMode.NORMAL;
				return true;

			case 1:
				result[0] = VerticalAlignMode.SUB;
				return true;

			case 2:
				result[0] = VerticalAlignMode.SUPER;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(VerticalAlignMode value)
	{
		// A number outside 0 to 2 throws ArgumentException("value"), and a null value throws
		// NullPointerException before the switch.
		switch (value.getValue())
		{
			case 0:
			{
				return "normal";
			}

			case 1:
			{
				return "sub";
			}

			case 2:
			{
				return "super";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
