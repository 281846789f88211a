package com.belvovio.viewer.internal.c.a.pd.internal.keywords;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterType;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.NameIndex;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.StringHelper;

/**
 * Maps counter types to list-style keywords and back.
 */
public class ListStyleConverter extends EnumConverter<CounterType>
{
	/// The name index of the list-style tokens.
	private static final NameIndex listStyleTokens = new NameIndex("additive", "alphabetic", "non-repeating", "numeric", "override",
			"repeating", "symbolic");

	/// Returns text representation of the specified enumeration value.
	/// @param type
	/// The enumeration value.
	/// @return The text representation of the specified enumeration value.
	@Override
	public String format(CounterType type)
	{
		// Formatting switches on the numeric value of the counter type; any value outside 0 to 6
		// throws.
		switch (type.getValue())
		{
			case 0:
				return "repeating";
			case 1:
				return "numeric";
			case 2:
				return "alphabetic";
			case 3:
				return "symbolic";
			case 4:
				return "additive";
			case 5:
				return "non-repeating";
			case 6:
				return "override";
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
	public boolean tryParse(String token, CounterType[] value)
	{
		// The token is lower-cased before lookup, and each case number is the keyword's position
		// in listStyleTokens, so reordering that list changes the mapping. An unknown token throws
		// rather than returning false.
		switch (listStyleTokens.indexOf(StringHelper.toLowerInvariant(token)))
		{
			case 0:
				value[0] = CounterType.ADDITIVE;
				return true;
			case 1:
				value[0] = CounterType.ALPHABETIC;
				return true;
			case 2:
				value[0] = CounterType.OTHER;
				return true;
			case 3:
				value[0] = CounterType.NUMERIC;
				return true;
			case 4:
				value[0] = CounterType.EXTRA;
				return true;
			case 5:
				value[0] = CounterType.CYCLIC;
				return true;
			case 6:
				value[0] = CounterType.SYMBOLIC;
				return true;
			default:
				throw new ArgumentException("token");
		}
	}
}
