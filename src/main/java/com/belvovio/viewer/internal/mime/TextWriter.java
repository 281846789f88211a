/*
 * Collects written text in a StringBuilderWrapper against a character limit set by reset. isClosed
 * reports when the limit is reached and writeChars trims to it. writeString appends without
 * trimming, and writeByte does not trim either.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class TextWriter implements StringWriter2
{
	private int charLimit;

	/**
	 * Until reset runs, charLimit is 0 and isClosed reports true.
	 */
	public final void reset(int charLimit)
	{
		this.charLimit = charLimit;
		buffer.setLength(0);
	}

	private final StringBuilderWrapper buffer = new StringBuilderWrapper();

	@Override
	public String toString()
	{
		return buffer.toString();
	}

	@Override
	public final void writeByte(int value)
	{
		if (RunTextMatcher.charCount(value) == 1)
		{
			buffer.appendChar((char) value);
		}
		else
		{
			// A two-char value always gets its high surrogate, but the low one only while the
			// buffer is below the limit, so a pair can be split there.
			buffer.appendChar(RunTextMatcher.highSurrogateOf(value));
			if (!isClosed())
			{
				buffer.appendChar(RunTextMatcher.lowSurrogateOf(value));
			}
		}
	}

	@Override
	public final void writeString(String value)
	{
		buffer.append(value);
	}

	@Override
	public final void writeChars(char[] text, int index, int count)
	{
		// Example: limit 10 with 7 chars buffered and count 5 appends only 3.
		count = MathUtils.min(count, charLimit - buffer.getCharCount());
		buffer.appendCharRange(text, index, count);
	}

	@Override
	public final boolean isClosed()
	{
		return buffer.getCharCount() >= charLimit;
	}
}
