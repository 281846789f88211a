/*
 * Splits PostScript-style text into string tokens, read one at a time from a StringSource.
 * nextToken first skips whitespace and %-comments, then chooses the token form from the next
 * characters. The forms are single array brackets; a two-character lookahead for "//" names, "<~
 * ... ~>" base-85 blocks and "<<" or ">>"; delimited constructs read by readDelimited; and
 * otherwise a run of regular characters. The other public methods read hex bytes, words, fixed
 * counts of characters or the remainder directly from the same reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.readers.StringSource;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.util.ByteCollection;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.imaging.internal.util.CharPredicates;

/**
 * Читает токены в формате Adobe PostScript Language.
 */
public class PostScriptScanner
{
	public static final char COMMENT_CHAR = '%';

	public static final String DELIMITER_OPENERS = "({<";
	public static final int PEEK_LENGTH = 2;

	/**
	 * Single read position shared by nextToken and the direct read methods, so calls can be mixed,
	 * and each one continues where the previous one stopped.
	 */
	private final StringSource charReader;

	public PostScriptScanner(String value)
	{
		this(new StringSource(value));
	}

	public PostScriptScanner(StringSource stringReader)
	{
		if (stringReader == null)
		{
			throw new ArgumentNullException("charReader");
		}

		charReader = stringReader;
	}

	/**
	 * Returns false at end of input; on success text[0] holds the token with its delimiters, such
	 * as "<<", "[" or a whole parenthesised string.
	 */
	public final boolean nextToken(String[] text)
	{
		text[0] = (String) TypeHelper.defaultOf(String.class);
		skipWhitespaceAndComments();

		char[] nextChar = new char[] { (char)0 };
		if (this.charReader.readChar(nextChar) == false)
		{
			return false;
		}
		char next = nextChar[0];

		// если встречается начало или конец массива
		if (next == '[' || next == ']')
		{
			text[0] = CharHelper.toText(next);
			charReader.readChars(1);
			return true;
		}

		String[] peeked = new String[] { null };
		// Two characters are examined when available; with only one character left, only the
		// single-character checks below apply.
		String lookahead = charReader.tryReadChars(PEEK_LENGTH, peeked) ? peeked[0] : null;
		if (lookahead != null)
		{
			final String commentStart = "//";
			if (commentStart.equals(lookahead))
			{
				// The slashes are dropped, the following token is read, and "//" is put back in
				// front of it.
				return readComment(text);
			}

			// если встречается открывающий заголовок базы-85
			final String asciiBase85Open = "<~";
			if (asciiBase85Open.equals(lookahead))
			{
				return readAsciiBase85(text);
			}

			// если встречается открывающая или закрывающая двойная угловая скобка
			final String dictionaryOpen = "<<";
			final String dictionaryClose = ">>";
			if (dictionaryOpen.equals(lookahead) || dictionaryClose.equals(lookahead))
			{
				text[0] = charReader.readChars(PEEK_LENGTH);
				return true;
			}
		}

		// если встречается открывающий символ для строки в скобках, процедуры или шестнадцатеричной строки
		if (StringUtils.contains(DELIMITER_OPENERS, CharHelper.toText(next)))
		{
			return charReader.readDelimited(next, text);
		}

		// Otherwise the token is the longest run of regular characters; an empty run yields false.
		text[0] = charReader.readWhile(new CalculatorFunctions.ByteSampleFunction<Integer, Character, Boolean>()
		{
			@Override
			public Boolean apply(Integer state, Character ch)
			{
				return isRegularChar(state.intValue(), ch.charValue());
			}
		});

		// TODO: если символ не является частью какого-либо токена, то данный символ не обрабатывается после обхода "isRegularChar".
		return StringUtils.isNullOrEmpty(text[0]) == false;
	}

	/**
	 * A regular character is anything except whitespace, "(", "{", "<", "[" and "]"; a "/" ends
	 * the run only when state is non-zero.
	 */
	private static boolean isRegularChar(int state, char ch)
	{
		return CharHelper.isWhiteSpace(ch) == false &&
				StringUtils.contains(DELIMITER_OPENERS, CharHelper.toText(ch)) == false &&
				(state == 0 || ch != '/') &&
				ch != '[' && ch != ']';
	}

	/**
	 * Reads up to two hex digits. With fewer than two, val[0] is 0 and false is returned;
	 * otherwise the two digits are parsed as one byte, so "4F" gives 0x4F.
	 */
	public final boolean readBinary(byte[] val)
	{
		String raw = charReader.readChars(2, new CalculatorFunctions.Predicate<Character, Boolean>()
		{
			@Override
			public Boolean test(Character ch)
			{
				return CharPredicates.isHexDigit(ch);
			}
		});
		
		if (raw.length() < 2)
		{
			val[0] = 0;
			return false;
		}

		val[0] = ByteCollection.parseHexByte(raw);
		return true;
	}

	public final boolean readRawToken(String[] token)
	{
		token[0] = readWord();
		return token[0] != null;
	}

	/**
	 * True only when exactly len characters were available, so a short read near the end returns
	 * false.
	 */
	public final boolean readChars(int len, String[] chars)
	{
		chars[0] = charReader.readChars(len);
		return chars[0].length() == len;
	}

	public final boolean peekChar(char[] peekChar)
	{
		return charReader.peekChar(peekChar);
	}

	public final String readRemaining()
	{
		return charReader.readRemaining();
	}

	private boolean readComment(String[] text)
	{
		this.charReader.readChars(PEEK_LENGTH);
		if (nextToken(text) == false)
		{
			return false;
		}

		text[0] = StringUtils.concat(new String[] { "//", text[0] });
		return true;
	}

	/**
	 * Copies the characters between "<~" and "~>" and rebuilds the token with both markers. If
	 * fewer than two characters remain before a closing marker is found, false is returned and
	 * text keeps the value set at the start.
	 */
	private boolean readAsciiBase85(String[] text)
	{
		text[0] = (String) TypeHelper.defaultOf(String.class);
		this.charReader.readChars(PEEK_LENGTH);
		final String asciiBase85Close = "~>";
		TextBuilder body = new TextBuilder();

		while (true)
		{
			String[] peeked = new String[] { null };
			if (this.charReader.tryReadChars(PEEK_LENGTH, peeked) == false)
			{
				return false;
			}
			String peeked2 = peeked[0];

			if (asciiBase85Close.equals(peeked2))
			{
				this.charReader.readChars(PEEK_LENGTH);
				break;
			}
			char[] nextChar = new char[] { (char)0 };
			if (this.charReader.peekChar(nextChar) == false)
			{
				break;
			}
			char next = nextChar[0];
			this.charReader.readChars(1);

			body.append(next);
		}

		text[0] = StringUtils.concat(new Object[] { "<~", body, asciiBase85Close });
		return true;
	}

	/**
	 * Loops because whitespace and comments can alternate; each comment marker found causes one
	 * whitespace-bounded word to be discarded before the next check.
	 */
	private void skipWhitespaceAndComments()
	{
		while (true)
		{
			charReader.skipWhitespace();
			char[] peeked = new char[] { (char)0 };
			if (this.charReader.readChar(peeked) && peeked[0] == COMMENT_CHAR)
			{
				this.readWord();
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Skips leading whitespace, takes the run of non-whitespace, then skips trailing whitespace so
	 * that the next read starts at the following word.
	 */
	private String readWord()
	{
		this.charReader.skipWhile(new CalculatorFunctions.Predicate<Character, Boolean>()
		{
			@Override
			public Boolean test(Character ch)
			{
				return CharPredicates.isWhitespace(ch);
			}
		});
		String word = this.charReader.readWhile(new CalculatorFunctions.Predicate<Character, Boolean>()
		{
			@Override
			public Boolean test(Character ch)
			{
				return CharPredicates.isWhitespace(ch) == false;
			}
		});
		this.charReader.skipWhile(new CalculatorFunctions.Predicate<Character, Boolean>()
		{
			@Override
			public Boolean test(Character ch)
			{
				return CharPredicates.isWhitespace(ch);
			}
		});
		return word;
	}
}
