package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.JustifyContent;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from an <see cref="T:JustifyContent" />.
 */
class JustifyContentConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("flex-start", "flex-end", "center", "space-between", "space-around");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(JustifyContent value)
	{
		// Codes 0 to 4 follow the order of keywords, for example code 3 gives "space-between". Any
		// other code throws, and a null value fails at getValue().
		switch (value.getValue())
		{
			case 0:
				return "flex-start";

			case 1:
				return "flex-end";

			case 2:
				return "center";

			case 3:
				return "space-between";

			case 4:
				return "space-around";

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
	public boolean parse(String keyword, JustifyContent[] value)
	{
		// Case labels are indexes into keywords, so that list and these cases must stay in the
		// same order. An unlisted keyword reaches default and throws rather than returning false.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written; an empty array throws.
				value[0] = JustifyContent.FlexStart;
				return true;

			case 1:
				value[0] = JustifyContent.FlexEnd;
				return true;

			case 2:
				value[0] = JustifyContent.Center;
				return true;

			case 3:
				value[0] = JustifyContent.SpaceBetween;
				return true;

			case 4:
				value[0] = JustifyContent.SpaceAround;
				return true;

			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// Needs a runtime JustifyContent[] array, or the cast throws ClassCastException.
		return parse(keyword, (JustifyContent[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((JustifyContent) value);
	}
}
