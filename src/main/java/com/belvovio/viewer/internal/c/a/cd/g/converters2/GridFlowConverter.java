package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.GridFlow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from an <see cref="T:GridFlow" />.
 */
class GridFlowConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("none", "rows", "columns");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(GridFlow value)
	{
		// Codes 0 to 2 follow the order of keywords. Any other code throws, and a null value fails
		// at getValue().
		switch (value.getValue())
		{
			case 0:
				return "none";

			case 1:
				return "rows";

			case 2:
				return "columns";

			default:
				throw new ArgumentException2("value");
		}
	}

	/// <summary>
	/// Parses the keyword to convert it to a value.
	/// </summary>
	/// <param name="keyword">The keyword.</param>
	/// <param name="value">The parsed value.</param>
	/// <returns>Always true; an unknown keyword throws.</returns>
	public boolean parse(String keyword, GridFlow[] value)
	{
		// Case labels are indexes into keywords, so the list order and these cases must change
		// together. An unlisted keyword throws rather than returning false.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written; an empty array throws.
				value[0] = GridFlow.None;
				return true;

			case 1:
				value[0] = GridFlow.Rows;
				return true;

			case 2:
				value[0] = GridFlow.Columns;
				return true;

			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// A BitFlags[] whose runtime type is not GridFlow[] throws ClassCastException here.
		return parse(keyword, (GridFlow[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((GridFlow) value);
	}
}
