/*
 * Forward-only cursor over a string, with position starting at zero. Callers check isEnd before
 * peek, because peek does not check bounds. A null source counts as already at the end.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class StringScanner
{
	private String source;
	private int position;

	StringScanner(String source)
	{
		this.source = source;
	}

	final void advance()
	{
		this.position++;
	}

	final boolean tryConsume(String expr)
	{
		// The comparison is ordinal and starts at the current position, and the cursor moves past
		// the text only on a match.
		if (StringUtil.compare(source, position, expr, 0, expr.length(), MatchOptions.ORDINAL) == 0)
		{
			this.position += expr.length();
			return true;
		}

		return false;
	}

	final void skipWhitespace()
	{
		while (!this.isEnd())
		{
			char cur = this.peek();
			if (!ListUtil.isWhitespace(cur))
				break;

			this.advance();
		}
	}

	final boolean skipToAny(char[] findAnyOfThese)
	{
		// For example, scanning "ab,c" for a comma moves the position to 2 and returns true. When
		// no character matches, the position moves to the source length and false is returned.
		this.position = StringUtil.indexOfAny(this.source, findAnyOfThese, position);
		if (this.position < 0)
		{
			this.position = this.source.length();
			return false;
		}
		return true;
	}

	final String getSource()
	{
		return source;
	}
	final int getPosition()
	{
		return position;
	}
	final char peek()
	{
		// The caller must make sure isEnd is false, or charAt throws.
		return this.source.charAt(this.position);
	}
	final boolean isEnd()
	{
		return source == null || this.position >= this.source.length();
	}
	
}
