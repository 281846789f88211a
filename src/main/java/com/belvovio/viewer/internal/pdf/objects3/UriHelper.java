/*
 * Static helpers for local paths and URIs: detecting drive-letter and UNC paths, joining a path
 * with a relative part, unescaping three XML entities and percent-encoding. normalizeUri calls
 * requiresEncoding first and encodes with encodeUri only when it returns true.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.office.diagram.ported.system.ArgumentFormatter;
import com.belvovio.viewer.internal.engine.office.diagram.ported.system.MessageFormatter;

public class UriHelper
{
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
			'F' };

	private static final char[] reservedChars = { ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"' };

	private static final char[] slashes = { '/', '\\' };

	public static boolean isAbsolutePath(final String path)
	{
		return isDrivePath(path) || isUncPath(path);
	}

	public static boolean isDrivePath(final String path)
	{
		// Needs at least three characters, so "C:\" passes but "C:" fails; the drive letter must
		// be ASCII.
		return path.length() > 2 &&
				isAsciiLetter(path.charAt(0)) &&
				path.charAt(1) == ':' &&
				(path.charAt(2) == '\\' || path.charAt(2) == '/');
	}

	public static boolean isUncPath(final String path)
	{
		return path.startsWith("\\\\");
	}

	private static boolean isAsciiLetter(char aChar)
	{
		return aChar >= 'a' && aChar <= 'z' || aChar >= 'A' && aChar <= 'Z';
	}

	public static String combinePath(final String path, final String uri)
	{
		if (PdfHelper.isNotEmpty(path))
		{
			// The separator follows the path's style: "a\b" joined with "c" gives "a\b\c", while
			// "dir" with "x" gives "dir/x"; an empty path returns uri unchanged.
			final String terminator = (path.indexOf("\\") != -1) ? "\\" : "/";
			return (path.endsWith(terminator)) ? path + uri : path + terminator + uri;
		}
		else
		{
			return uri;
		}
	}

	public static boolean isFragment(final String uri)
	{
		return uri.startsWith("#");
	}

	public static String normalizeUri(final String uri)
	{
		return requiresEncoding(uri) ? encodeUri(uri) : uri;
	}

	public static String encodeUri(final String uri)
	{
		// Every '%' is escaped, including valid triplets, so "a b%20" becomes "a%20b%2520".
		final StringBuilder escapedUri = new StringBuilder();
		for (int i = 0; i < uri.length(); ++i)
		{
			final char c = uri.charAt(i);
			if (needsEncoding(c))
			{
				escapedUri.append(percentEncode(c));
			}
			else
			{
				escapedUri.append(c);
			}
		}
		return ArgumentFormatter.format(escapedUri);
	}

	private static boolean needsEncoding(final char c)
	{
		return " <>{}|^[]`\"%".indexOf(c) >= 0;
	}

	private static boolean requiresEncoding(final String uri)
	{
		if (!PdfHelper.isNotEmpty(uri))
		{
			return false;
		}

		// Drive and UNC paths are never encoded, even when they contain spaces.
		if (isDrivePath(uri) || isUncPath(uri))
		{
			return false;
		}

		if (MessageFormatter.indexOfAny(uri, reservedChars) >= 0)
		{
			return true;
		}

		// A '%' is checked only when two characters follow it, so "ab%4" is not flagged by this
		// loop.
		for (int i = 0; i < uri.length(); ++i)
		{
			if (uri.charAt(i) == '%')
			{
				if (i + 2 < uri.length())
				{
					if (!isEncodedTriplet(uri.substring(i, i + 3)))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean isEncodedTriplet(final String uri)
	{
		return uri.length() == 3 && uri.charAt(0) == '%' && PdfHelper.isHexDigit(uri.charAt(1)) &&
				PdfHelper.isHexDigit(uri.charAt(2));
	}

	public static String unescapeXml(String s)
	{
		if (s == null)
		{
			return "";
		}
		// &amp; is replaced first, so "&amp;lt;" becomes "&lt;" and then "<".
		s = MessageFormatter.replace(s, "&amp;", "&");
		s = MessageFormatter.replace(s, "&lt;", "<");
		s = MessageFormatter.replace(s, "&gt;", ">");
		return s;
	}

	private static String percentEncode(final char c)
	{
		final StringBuilder encoding = new StringBuilder(3);
		encoding.setLength(3);
		encoding.setCharAt(0, '%');
		// Uses the low eight bits of c; a space (0x20) gives "%20".
		encoding.setCharAt(1, hexDigits[(c & 0xF0) >> 4]);
		encoding.setCharAt(2, hexDigits[c & 0xF]);
		return ArgumentFormatter.format(encoding);
	}
}
