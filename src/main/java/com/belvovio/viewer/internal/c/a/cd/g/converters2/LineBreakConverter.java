package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.LineBreak;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from a <see cref="T:LineBreak" />.
 */
class LineBreakConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("auto", "loose", "normal", "strict");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(LineBreak value)
	{
		// Codes 0 to 3 follow the order of keywords. Any other code throws, and a null value fails
		// at getValue().
		switch (value.getValue())
		{
			case 0:
				return "auto";

			case 1:
				return "loose";

			case 2:
				return "normal";

			case 3:
				return "strict";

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
	public boolean parse(String keyword, LineBreak[] value)
	{
		// The keyword is normalized before lookup. Case labels are indexes into keywords, so
		// reordering that list changes what each keyword parses to. Unlisted keywords throw.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written, so the array needs at least one slot.
				value[0] = LineBreak.Auto;
				return true;

			case 1:
				value[0] = LineBreak.Loose;
				return true;

			case 2:
				value[0] = LineBreak.Normal;
				return true;

			case 3:
				value[0] = LineBreak.Strict;
				return true;

			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// A BitFlags[] whose runtime type is not LineBreak[] throws ClassCastException.
		return parse(keyword, (LineBreak[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((LineBreak) value);
	}
}
