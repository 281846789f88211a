package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.AlignContent;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from an <see cref="T:AlignContent" />.
 */
class AlignContentConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("start", "end", "center", "stretch");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(AlignContent value)
	{
		// Codes 0 to 3 follow the order of keywords. Any other code throws, and a null value fails
		// at getValue().
		switch (value.getValue())
		{
			case 0:
				return "start";

			case 1:
				return "end";

			case 2:
				return "center";

			case 3:
				return "stretch";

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
	public boolean parse(String keyword, AlignContent[] value)
	{
		// Case labels are indexes into keywords, so reordering that list changes what each keyword
		// parses to. An unlisted keyword reaches default and throws, so false is never returned.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written, so the array needs at least one slot.
				value[0] = AlignContent.Start;
				return true;

			case 1:
				value[0] = AlignContent.End;
				return true;

			case 2:
				value[0] = AlignContent.Center;
				return true;

			case 3:
				value[0] = AlignContent.Stretch;
				return true;

			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// The cast needs a runtime AlignContent[] array; a plain BitFlags[] throws
		// ClassCastException.
		return parse(keyword, (AlignContent[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((AlignContent) value);
	}
}
