package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/// <summary>
/// Methods to work with strings
/// </summary>
public class StringHelper
{
	private static final char[] semicolonChars = new char[] { ';' };
	private static final char[] commaChars = new char[] { ',' };
	/**
	 * Upper-case digits indexed by nibble value, so 11 maps to 'B'.
	 */
	private static final char[] hexDigits = new char[] {
			'0','1','2','3','4',
			'5','6','7','8','9',
			'A','B','C','D','E',
			'F'
	};

	/// <summary>
	/// Determines whether the specified string is neither null nor an empty string.
	/// </summary>
	/// <param name="value">Specified string.</param>
	/// <returns>true if the value parameter is not null and not an empty string (""); otherwise, false</returns>
	public static boolean isNotEmpty(String value)
	{
		// Both null and "" give false.
		return value != null && value.length() > 0;
	}

	/// <summary>
	/// Checks whether the specified value string contains the setString string.
	/// </summary>
	/// <param name="value">String to search in.</param>
	/// <param name="setString">String that represents a character or set of characters to search for.</param>
	/// <param name="ignoreCase">Flag indicating whether the compare should be case-insensitive.</param>
	/// <returns>True if the specified string exists, otherwise false.</returns>
	public static boolean contains(String value, String setString, boolean ignoreCase)
	{
		// Both strings are lower-cased before the search, so "Arial" contains "ARI".
		if (ignoreCase)
		{
			value = Strings.toLower(value);
			setString = Strings.toLower(setString);
		}

		// A match at index 0 also counts as found.
		return Strings.indexOf(value, setString) >= 0;
	}

	/// <summary>
	/// Compare strings without taking into account the register
	/// </summary>
	/// <param name="value1">String to compare with value2</param>
	/// <param name="value2">String to compare with value1</param>
	/// <returns>true if strings are equal</returns>
	public static boolean equalsIgnoreCase(String value1, String value2)
	{
		// Equal only when the case-insensitive compare returns 0.
		return CaseInsensitive.matches(value1, value2);
	}
}
