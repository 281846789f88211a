/*
 * Recognizes an ordered list marker such as "12." or "3)" at a given position. When it matches, it
 * records level 3, a priority taken from the delimiter character, and the number written before
 * the delimiter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NumberParser2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class OrderedListMarker extends AbstractRangeNode
{
	@Override
	final boolean matches(final String s, final int n)
	{
		if(!this.scanToken(s, n))
		{
			return false;
		}
		if(this.getToken().length() < 2)
		{
			return false;
		}
		if(this.getIndent() > 3)
		{
			return false;
		}
		if(!StringUtils.isDigit(this.getToken().charAt(0)))
		{
			return false;
		}
		// Index of the delimiter, skipping a trailing whitespace character
		int n2 = this.getToken().length() - 1;
		if(ListUtil.isWhitespace(this.getToken().charAt(n2)))
		{
			--n2;
		}
		// A delimiter index above 9 means more than nine characters come before it. For example,
		// "1234567890." is rejected.
		if(n2 > 9)
		{
			return false;
		}
		// The first '.' or ')' must be at n2. "1.2." fails because n2 is 3 but its first delimiter
		// is at index 1.
		if(StringUtil2.indexOfAny(this.getToken(), new char[] { '.', ')' }) != n2)
		{
			return false;
		}
		// When text follows the token on the line, the token must end in whitespace. So in "3.x"
		// the token "3." is not a marker.
		if(n + this.getToken().length() < s.length())
		{
			final char lastChar;
			if(!ListUtil.isWhitespace(lastChar = this.getToken().charAt(this.getToken().length() - 1)))
			{
				return false;
			}
		}
		this.setLevel(3);
		this.setPriority(MarkdownUtils.getPrecedingCharPriority(this.getToken().charAt(n2)));
		// For the token "12. ", n2 is 2, so the substring "12" parses to 12.
		this.setEndIndex(NumberParser2.parseInt(this.getToken().substring(0, 0 + n2)));
		return true;
	}
	
	@Override
	protected final boolean isAllowedChar(final char c)
	{
		return StringUtils.isDigit(c) || c == '.' || c == ')';
	}
	
	@Override
	final int computeKind()
	{
		// Adds the indent and at least three columns of padding. It then adds the first child's
		// length, unless that child has token type 23.
		int n = this.getIndent() + Math.max(3, this.getPadding());
		if(!this.isEmpty() && this.getChild(0).getTokenType() != 23)
		{
			n += this.getChild(0).getLength();
		}
		return n;
	}
	
	@Override
	final byte getTokenType()
	{
		return 26;
	}
}
