/*
 * Converts the tiling keywords "mix" and "repeat" to TileMode constants and back. tryParse uses
 * the keyword's table index to choose the constant, and format chooses the text by getValue().
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.model.tiling.TileMode;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class TileModeConverter extends AbstractKeywordConverter<TileMode>
{
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"mix",
			"repeat"
	);

	@Override
	public boolean tryParse(String source, TileMode[] result)
	{
		// Index 0 gives MIX and index 1 gives REPEAT. Anything else returns false and leaves
		// result[0] unchanged.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = TileMode.MIX;
				return true;

			case 1:
				result[0] = TileMode.REPEAT;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(TileMode value)
	{
		// A number other than 0 or 1 throws ArgumentException, and a null value throws
		// NullPointerException.
		switch (value.getValue())
		{
			case 0:
			{
				return "mix";
			}

			case 1:
			{
				return "repeat";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
