package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.ItemState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from an <see cref="T:ItemState" />.
 */
public class ItemStateConverter extends KeywordConverter
{
	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("auto", "normal", "active", "inactive", "disabled");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(ItemState value)
	{
		// Codes 0 to 4 follow the order of keywords. Any other code throws, and a null value fails
		// at getValue().
		switch (value.getValue())
		{
			case 0:
				return "auto";

			case 1:
				return "normal";

			case 2:
				return "active";

			case 3:
				return "inactive";

			case 4:
				return "disabled";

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
	public boolean parse(String keyword, ItemState[] value)
	{
		// The keyword is normalized before lookup. Case labels are indexes into keywords, so
		// reordering or inserting entries remaps parsing. An unlisted keyword throws; false is
		// never returned.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written, so the array needs at least one slot.
				value[0] = ItemState.Auto;
				return true;

			case 1:
				value[0] = ItemState.Normal;
				return true;

			case 2:
				value[0] = ItemState.Active;
				return true;

			case 3:
				value[0] = ItemState.Inactive;
				return true;

			case 4:
				value[0] = ItemState.Disabled;
				return true;

			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// The cast needs a runtime ItemState[] array; a plain BitFlags[] throws
		// ClassCastException.
		return parse(keyword, (ItemState[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((ItemState) value);
	}
}
