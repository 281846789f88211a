package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.ItemKind;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.NameIndex;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.StringHelper;

/**
 * Maps media item kinds to media type keywords and back.
 */
public class MediaTypeConverter extends EnumConverter<ItemKind>
{
	/// The name index of the media types.
	private static final NameIndex mediaTypeTokens = new NameIndex("all", "braille", "embossed", "handheld", "print", "projection", "screen",
			"speech", "tty", "tv");

	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	@Override
	public String format(ItemKind type)
	{
		// Numeric values start at 1 here; any value outside 1 to 10 throws.
		switch (type.getValue())
		{
			case 1:
				return "all";
			case 2:
				return "braille";
			case 3:
				return "embossed";
			case 4:
				return "handheld";
			case 5:
				return "print";
			case 6:
				return "projection";
			case 7:
				return "screen";
			case 8:
				return "speech";
			case 9:
				return "tty";
			case 10:
				return "tv";
			default:
				throw new ArgumentException("value");
		}
	}

	/// Converts the string representation of enumeration type to its enumerator equivalent value.
	/// @param token
	/// The command in text form.
	/// @param value
	/// The resulting enumeration type.
	/// @return a value indicating if parse succeeded.
	@Override
	public boolean tryParse(String token, ItemKind[] value)
	{
		// Case numbers are positions in mediaTypeTokens, so "Print" lower-cases to "print" at
		// index 4 and gives PRINT. Unlike the other converters, an unknown token does not throw:
		// it stores NONE and returns false, which makes parse throw instead.
		switch (mediaTypeTokens.indexOf(StringHelper.toLowerInvariant(token)))
		{
			case 0:
				value[0] = ItemKind.ALL;
				return true;
			case 1:
				value[0] = ItemKind.BRAILLE;
				return true;
			case 2:
				value[0] = ItemKind.EMBOSSED;
				return true;
			case 3:
				value[0] = ItemKind.HANDHELD;
				return true;
			case 4:
				value[0] = ItemKind.PRINT;
				return true;
			case 5:
				value[0] = ItemKind.PROJECTION;
				return true;
			case 6:
				value[0] = ItemKind.SCREEN;
				return true;
			case 7:
				value[0] = ItemKind.SPEECH;
				return true;
			case 8:
				value[0] = ItemKind.TTY;
				return true;
			case 9:
				value[0] = ItemKind.TV;
				return true;
			default:
				value[0] = ItemKind.NONE;
				return false;
		}
	}
}
