/*
 * Classifies a token into the codes declared in TokenKind: 0 string, 1 number, 2 radix number, 3
 * procedure, 4 name. The checks run in a fixed order and the first match wins, so an unmatched
 * token such as "<<" or ">>" is a name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class TokenTypeDetector
{
	public static int getTokenType(String token)
	{
		if (StringUtils.isNullOrEmpty(token))
		{
			throw new ArgumentException("token");
		}

		// A token starting with "<", such as a hex string or a "<~ ... ~>" block, counts as a
		// string; only the exact token "<<" is excluded.
		if (startsWithBracket(token)) return 0;
		if (isNumber(token)) return 1;
		if (isRadixNumber(token)) return 2;
		if (isProcedure(token)) return 3;

		return 4;
	}

	private static boolean startsWithBracket(String token)
	{
		if ("<<".equals(token))
		{
			return false;
		}

		final char c = token.charAt(0);
		return c == '(' || c == '<';
	}

	private static boolean isNumber(String token)
	{
		// пробуем разобрать токен как число с плавающей точкой
		double[] number = new double[1];
		// Parsed with the invariant culture, so the result does not depend on the machine's
		// locale.
		return DoubleChecks.tryParse(token, 1 | 2 | 4 | 8 | 16 | 32 | 64 | 128 | 256, CultureInfo3.invariant(), number);
	}

	private static boolean isRadixNumber(String token)
	{
		// Matches word characters on both sides of a single '#', as in 16#FF.
		return RegexPattern.matches(token, "^\\w+#\\w+$");
	}

	private static boolean isProcedure(String token)
	{
		return token.charAt(0) == '{';
	}

	private TokenTypeDetector()
	{
	}
}
