package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.BoxSnap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from a <see cref="T:BoxSnap" />.
 */
class BoxSnapConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("inline-line-height", "block-line-height", "max-height", "grid-height");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(BoxSnap value)
	{
		// Codes 0 to 3 follow the order of keywords, for example code 2 gives "max-height". Any
		// other code throws, and a null value fails at getValue().
		switch (value.getValue())
		{
			case 0:
				return "inline-line-height";

			case 1:
				return "block-line-height";

			case 2:
				return "max-height";

			case 3:
				return "grid-height";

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
	public boolean parse(String keyword, BoxSnap[] value)
	{
		// The keyword is normalized before lookup. Case labels are indexes into keywords, so
		// reordering that list changes what each keyword parses to. Unlisted keywords throw.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written, so the array needs at least one slot.
				value[0] = BoxSnap.InlineLineHeight;
				return true;

			case 1:
				value[0] = BoxSnap.BlockLineHeight;
				return true;

			case 2:
				value[0] = BoxSnap.MaxHeight;
				return true;

			case 3:
				value[0] = BoxSnap.GridHeight;
				return true;

			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// A BitFlags[] whose runtime type is not BoxSnap[] throws ClassCastException.
		return parse(keyword, (BoxSnap[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((BoxSnap) value);
	}
}
