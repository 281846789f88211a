package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.SizeMode;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.NameIndex;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.StringHelper;

/**
 * Maps size modes to page orientation keywords and back.
 */
public class OrientationConverter extends EnumConverter<SizeMode>
{
	/// The name index of the orientation tokens.
	private static final NameIndex orientationTokens = new NameIndex("portrait", "landscape");

	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	@Override
	public String format(SizeMode type)
	{
		// Only values 0 and 1 have names; any other value throws.
		switch (type.getValue())
		{
			case 0:
				return "portrait";
			case 1:
				return "landscape";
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
	public boolean tryParse(String token, SizeMode[] value)
	{
		// Matching is case-insensitive, so "Landscape" is index 1 and gives LANDSCAPE. An unknown
		// token throws, so this method never returns false.
		switch (orientationTokens.indexOf(StringHelper.toLowerInvariant(token)))
		{
			case 0:
				value[0] = SizeMode.PORTRAIT;
				return true;
			case 1:
				value[0] = SizeMode.LANDSCAPE;
				return true;
			default:
				throw new ArgumentException("value");
		}
	}
}
