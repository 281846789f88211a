package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.MarkerPosition;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from a <see cref="T:MarkerPosition" />.
 */
class MarkerPositionConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("inside", "outside");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(MarkerPosition value)
	{
		// Only codes 0 and 1 are accepted. Any other code throws, and a null value fails at
		// getValue().
		switch (value.getValue())
		{
			case 0:
				return "outside";

			case 1:
				return "inside";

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
	public boolean parse(String keyword, MarkerPosition[] value)
	{
		// Case labels are indexes into keywords: index 0 is "inside" and index 1 is "outside". An
		// unlisted keyword throws, so false is never returned.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written; an empty array throws.
				value[0] = MarkerPosition.Inside;
				return true;

			case 1:
				value[0] = MarkerPosition.Outside;
				return true;

			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// Needs a runtime MarkerPosition[] array, or the cast throws ClassCastException.
		return parse(keyword, (MarkerPosition[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((MarkerPosition) value);
	}
}
