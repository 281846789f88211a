package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.ToggleState;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.NameIndex;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.StringHelper;

/**
 * Maps toggle states to scan keywords and back.
 */
public class ScanConverter extends EnumConverter<ToggleState>
{
	/// The name index of the interlace tokens.
	private static final NameIndex scanTokens = new NameIndex("interlace", "progressive");

	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	@Override
	public String format(ToggleState type)
	{
		// Values 0 and 1 are formatted; any other value throws.
		switch (type.getValue())
		{
			case 0:
				return "progressive";
			case 1:
				return "interlace";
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
	public boolean tryParse(String token, ToggleState[] value)
	{
		// After lower-casing, "interlace" is index 0 and "progressive" is index 1; anything else
		// throws instead of returning false.
		switch (scanTokens.indexOf(StringHelper.toLowerInvariant(token)))
		{
			case 0:
				value[0] = ToggleState.INTERLACE;
				return true;
			case 1:
				value[0] = ToggleState.PROGRESSIVE;
				return true;
			default:
				throw new ArgumentException("value");
		}
	}
}
