package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.Hyphens;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from an <see cref="T:Hyphens" />.
 */
class HyphensConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("none", "manual", "auto");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(Hyphens value)
	{
		// Codes 0 to 2 follow the order of keywords. Any other code throws, and a null value fails
		// at getValue().
		switch (value.getValue())
		{
			case 0:
				return "none";

			case 1:
				return "manual";

			case 2:
				return "auto";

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
	public boolean parse(String keyword, Hyphens[] value)
	{
		// Case labels are indexes into keywords, so the list order and these cases must change
		// together. An unlisted keyword throws, so false is never returned.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written; an empty array throws.
				value[0] = Hyphens.None;
				return true;

			case 1:
				value[0] = Hyphens.Manual;
				return true;

			case 2:
				value[0] = Hyphens.Auto;
				return true;

			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// A BitFlags[] whose runtime type is not Hyphens[] throws ClassCastException.
		return parse(keyword, (Hyphens[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((Hyphens) value);
	}
}
