/*
 * Static helpers that convert scanner token text into values; every method throws
 * ArgumentException for a null or empty token. StringUtils.substring takes a start and a length,
 * so substring(token, 1, length - 2) drops exactly the first and last characters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.strings.HexStringReader;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.strings.LiteralStringReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class TokenParser
{
	public static String extractString(String token)
	{
		if (StringUtils.isNullOrEmpty(token))
		{
			throw new ArgumentException("token");
		}

		String[] text = new String[] { null };
		
		// Literal and then hex parsing are tried; if neither succeeds, the outer delimiters are
		// cut off, so "{abc}" gives "abc".
		if (LiteralStringReader.tryParse(token, text)) return text[0];
		if (HexStringReader.tryParse(token, text)) return text[0];

		// возвращаем строку без скобок
		return StringUtils.substring(token, 1, token.length() - 2);
	}

	public static String parseComment(String token, boolean[] reverseSolidus, boolean[] plain)
	{
		if (StringUtils.isNullOrEmpty(token))
		{
			throw new ArgumentException("token");
		}

		// "//foo" gives foo with reverseSolidus set, "/foo" gives foo, and a token with no leading
		// slash is returned unchanged with plain set.
		reverseSolidus[0] = StringUtils.startsWith(token, "//");
		plain[0] = !StringUtils.startsWith(token, "/");
		int slashCount = reverseSolidus[0] ? 2 : plain[0] ? 0 : 1;
		return plain[0] ? token : StringUtils.substring(token, slashCount, token.length() - slashCount);
	}

	public static double parseNumber(String token)
	{
		if (StringUtils.isNullOrEmpty(token))
		{
			throw new ArgumentException("token");
		}

		// Uses Java's own number syntax, so a malformed token throws NumberFormatException.
		return Double.parseDouble(token);
	}

	// пример: 8#112
	public static void parseRadix(String token, int[] b, String[] radix)
	{
		if (StringUtils.isNullOrEmpty(token))
		{
			throw new ArgumentException("token");
		}

		// For "8#112" the hash is at index 1, giving base 8 and digits "112"; the digits are
		// returned as text, not converted.
		int hashPos = StringUtils.indexOf(token, "#");
		b[0] = Int32Helper.parse(StringUtils.substring(token, 0, hashPos), CultureInfo3.invariant());
		radix[0] = StringUtils.substring(token, hashPos + 1, token.length() - 1 - hashPos);
	}

	public static String stripDelimiters(String token)
	{
		if (StringUtils.isNullOrEmpty(token))
		{
			throw new ArgumentException("token");
		}

		return StringUtils.substring(token, 1, token.length() - 2);
	}

	private TokenParser()
	{
	}
}
