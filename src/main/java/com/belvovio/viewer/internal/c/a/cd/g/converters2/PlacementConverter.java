package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.Placement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from a <see cref="T:Placement" />.
 */
class PlacementConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("none", "first", "last", "force-end", "allow-end");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(Placement value)
	{
		// Codes 0 to 4 follow the order of keywords, hyphenated forms included. Any other code
		// throws, and a null value fails at getValue().
		switch (value.getValue())
		{
			case 0:
				return "none";

			case 1:
				return "first";

			case 2:
				return "last";

			case 3:
				return "force-end";

			case 4:
				return "allow-end";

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
	public boolean parse(String keyword, Placement[] value)
	{
		// The keyword is passed through Strings.normalize before lookup. Case labels are indexes
		// into keywords, so inserting a keyword mid-list shifts every later mapping. Unlisted
		// keywords throw.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written; the caller supplies at least one slot.
				value[0] = Placement.None;
				return true;

			case 1:
				value[0] = Placement.First;
				return true;

			case 2:
				value[0] = Placement.Last;
				return true;

			case 3:
				value[0] = Placement.ForceEnd;
				return true;

			case 4:
				value[0] = Placement.AllowEnd;
				return true;

			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// Needs a runtime Placement[] array, or the cast throws ClassCastException.
		return parse(keyword, (Placement[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((Placement) value);
	}
}
