package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindA;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.NameIndex;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.StringHelper;

/**
 * Maps length and other CSS unit kinds to unit suffixes and back.
 */
public class LengthUnitConverter extends EnumConverter<CssKindA>
{
	/// The name index of the unit tokens.
	private static final NameIndex unitTokens = new NameIndex("em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s",
			"hz", "khz", "dpi", "dpcm", "dppx", "%", "");

	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	@Override
	public String format(CssKindA type)
	{
		// Value 0 formats as the empty string and 1 as the percent sign, so the format numbering
		// differs from the parse order of unitTokens.
		switch (type.getValue())
		{
			case 0:
				return StringHelper.EMPTY;
			case 1:
				return "%";
			case 2:
				return "em";
			case 3:
				return "ex";
			case 4:
				return "px";
			case 5:
				return "cm";
			case 6:
				return "mm";
			case 7:
				return "in";
			case 8:
				return "pt";
			case 9:
				return "pc";
			case 10:
				return "deg";
			case 11:
				return "rad";
			case 12:
				return "grad";
			case 13:
				return "ms";
			case 14:
				return "s";
			case 15:
				// Output keeps mixed case for Hz and kHz, while parsing lower-cases its input
				// first.
				return "Hz";
			case 16:
				return "kHz";
			case 17:
				return "dpi";
			case 18:
				return "dpcm";
			case 19:
				return "dppx";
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
	public boolean tryParse(String token, CssKindA[] value)
	{
		// Each case number is the token's position in unitTokens; index 18 is the percent sign and
		// index 19, the empty entry, gives NONE. Any token not in the list throws.
		switch (unitTokens.indexOf(StringHelper.toLowerInvariant(token)))
		{
			case 0:
				value[0] = CssKindA.EM;
				return true;
			case 1:
				value[0] = CssKindA.EX;
				return true;
			case 2:
				value[0] = CssKindA.PX;
				return true;
			case 3:
				value[0] = CssKindA.CM;
				return true;
			case 4:
				value[0] = CssKindA.MM;
				return true;
			case 5:
				value[0] = CssKindA.IN;
				return true;
			case 6:
				value[0] = CssKindA.PT;
				return true;
			case 7:
				value[0] = CssKindA.PC;
				return true;
			case 8:
				value[0] = CssKindA.DEG;
				return true;
			case 9:
				value[0] = CssKindA.RAD;
				return true;
			case 10:
				value[0] = CssKindA.GRAD;
				return true;
			case 11:
				value[0] = CssKindA.MS;
				return true;
			case 12:
				value[0] = CssKindA.S;
				return true;
			case 13:
				value[0] = CssKindA.HZ;
				return true;
			case 14:
				value[0] = CssKindA.KHZ;
				return true;
			case 15:
				value[0] = CssKindA.DPI;
				return true;
			case 16:
				value[0] = CssKindA.DPCM;
				return true;
			case 17:
				value[0] = CssKindA.DPPX;
				return true;
			case 18:
				value[0] = CssKindA.PERCENT;
				return true;
			case 19:
				value[0] = CssKindA.NONE;
				return true;
			default:
				throw new ArgumentException("token");
		}
	}
}
