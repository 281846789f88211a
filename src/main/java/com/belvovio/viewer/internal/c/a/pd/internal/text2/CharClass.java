package com.belvovio.viewer.internal.c.a.pd.internal.text2;

import com.belvovio.viewer.internal.c.a.pd.internal.strings.StringReverser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.html.rendering.ICharSequence;

public class CharClass
{

	// Constants

	public static final char NUL_CHAR = '\0';
	public static final char LINE_FEED_CHAR = '\n';
	public static final char CARRIAGE_RETURN = '\r';
	public static final char TAB_CHAR = '\t';
	public static final char SPACE_CHAR = ' ';
	public static final char NBSP = '\u00A0';
	public static final char NEXT_LINE = '\u0085';

	public static final int CLASS_OTHER = 0;
	public static final char NULL_CHAR = '\u0000';
	public static final char ZERO_WIDTH_SPACE = '\u200B';
	public static final char ZERO_WIDTH_JOINER = '\u200D';
	public static final char LEFT_TO_RIGHT_MARK = '\u200E';
	public static final char NARROW_NBSP = '\u202F';
	public static final char LRE = '\u202A';
	public static final char RLE = '\u202B';
	public static final char PDF = '\u202C';
	public static final char LRO = '\u202D';
	public static final char RLO = '\u202E';
	public static final char ZERO_WIDTH_NBSP = '\uFEFF';
	public static final char SOFT_HYPHEN = '\u00AD';
	public static final char LINE_SEPARATOR = '\u2028';
	public static final char PARAGRAPH_SEPARATOR = '\u2029';
	public static final char WHITE_SQUARE = '\u25A1';
	public static final char IDEOGRAPHIC_SPACE = '\u3000';
	public static final char OBJECT_REPLACEMENT = '\uFFFC';
	public static final char NONCHARACTER = '\uFFFF';

	public static final int CLASS_LINE_FEED = 1;
	public static final int CLASS_NULL = 2;
	public static final int CLASS_SPACE = 3;
	public static final int CLASS_TAB = 4;
	public static final char WORD_JOINER = '\u2060';

	// Constructor

	protected CharClass()
	{
		throw new NotSupportedException3();
	}

	// Initialization

	public static int getCharClass(int c)
	{
		switch (c)
		{
			case '\t':
			case '\r':
			case ' ':
				return CLASS_TAB;

			case '\n':
				return CLASS_LINE_FEED;

			case '\u0000':
				return CLASS_NULL;

			default:
				return isAnySpace(c) ? CLASS_SPACE : CLASS_OTHER;
		}
	}

	// Spaces

	public static boolean isSpace(int c)
	{
		return c == ' ' || isUnicodeSpace(c);
	}

	public static boolean isZeroWidth(int c)
	{
		return c == '\u200B' || c == '\u2060' || c == '\uFEFF';
	}

	public static boolean isUnicodeSpace(int c)
	{
		return c >= '\u2000' && c <= '\u200B' || c == '\u3000';
	}

	public static boolean isNonBreakingSpace(int c)
	{
		return c == NBSP || c == '\u202F' || c == '\u3000' || c == '\u2060' || c == '\uFEFF';
	}

	public static boolean isSpaceOrNbsp(int c)
	{
		return c == ' ' || c == NBSP;
	}

	public static boolean isAnySpace(int c)
	{
		return isSpace(c) || isNonBreakingSpace(c);
	}

	public static boolean isNewLine(int c)
	{
		// We also consider next line (U+0085).

		return c == '\n' || c == '\r' || c == '\u0085' || c == '\u2028' || c == '\u2029';
	}

	// Encoding

	public static String toHexEntity(int code)
	{
		TextBuilder sb = new TextBuilder();
		int len = code > 0xFFFF ? 6 : 4;

		// Digits are collected lowest first and reversed afterwards.
		for (int i = 0; i < len; i++)
		{
			int x = code & 0xF;
			char p = x < 10 ? (char) ('0' + x) : (char) ('A' + (x - 10));
			sb.append(p);
			code >>= 4;
		}

		return StringHelper.concat(new String[] { "&#x", StringReverser.INSTANCE.reverse(sb
				.toString()), ";" });
	}

	public static String escapeXml(String str)
	{
		TextBuilder sb = new TextBuilder();

		if (str != null)
		{
			for (int i = 0; i < str.length(); i++)
			{
				char c = str.charAt(i);

				if (c < ' ' || c >= 127)
				{
					sb.append(toHexEntity(c));
				}
				else if (c == '<')
				{
					sb.append("&lt;");
				}
				else if (c == '>')
				{
					sb.append("&gt;");
				}
				else if (c == '&')
				{
					sb.append("&amp;");
				}
				else
				{
					sb.append(c);
				}
			}
		}

		return sb.toString();
	}

	// Helper Methods

	public static String padLeft(String text, int totalLength, char pad)
	{
		TextBuilder sb = new TextBuilder();

		for (int i = text.length(); i < totalLength; i++)
		{
			sb.append(pad);
		}

		sb.append(text);
		return sb.toString();
	}


	/**
	 * Checks for equal content of two char sequences.
	 *
	 * @param c1 The first char sequence.
	 * @param c2 The second char sequence.
	 * @return true If the contents are equal.
	 */
	public static boolean equalsRange(ICharSequence c1, ICharSequence c2)
	{
		if (c1.length() != c2.length())
		{
			return false;
		}

		int n = c1.length();

		for (int i = 0; i < n; i++)
		{
			if (c1.charAt(i) != c2.charAt(i))
			{
				return false;
			}
		}

		return true;
	}
}
