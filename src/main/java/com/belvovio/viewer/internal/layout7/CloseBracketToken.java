/*
 * Recognises a closing-bracket token in the source string and collects the elements that follow it
 * as children. isValidToken decides whether the token applies at a position and readTokenText
 * supplies its text. dispatch files each incoming element and re-tags kept ones as kind 17, the
 * same kind getKind reports.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class CloseBracketToken extends ElementContainer2
{
	@Override
	final boolean isValidToken(String s, int i)
	{
		if (!isMatch(s, i))
		{
			return false;
		}

		// An empty match is rejected even when isMatch succeeds, so a zero-length token never
		// counts.
		if (getMatchedText().length() == 0)
		{
			return false;
		}

		if (getLevel() > 3)
		{
			return false;
		}

		return true;
	}

	@Override
	final boolean dispatch(Element2 el)
	{
		switch (el.getKind())
		{
			case 16:
			{
				LineSeparatorNode space = (LineSeparatorNode) el;
				// A kind-16 separator with no children is dropped, yet true is still returned so
				// the element counts as handled.
				if (space.getChildren().size() > 0)
				{
					add(el);
				}
				return true;
			}
			default:
			{
				Element2 el1 = el;
				// Kind 11 elements are not kept themselves; a new PlaceholderElement takes their
				// place before the kind is set.
				if (el.getKind() == 11)
				{
					el1 = new PlaceholderElement();
				}
				add(el1).setKind((byte) 17);
				return true;
			}
		}
	}

	@Override
	protected final String readTokenText(String s, int i)
	{
		String tokenText = super.readTokenText(s, i);
		if (tokenText.length() > 0)
		{
			// Appends at most one following word character: with base text of length 2 at i = 5,
			// the code checks s.charAt(7). The bound check leaves a token that ends at the end of
			// s unchanged.
			int nextPos = i + tokenText.length();
			if (nextPos < s.length())
			{
				char nextChar = s.charAt(nextPos);
				if (ListUtil.isWordChar(nextChar))
				{
					tokenText = StringUtil.format("{0}{1}", tokenText, Character.valueOf(nextChar));
				}
			}
		}

		return tokenText;
	}

	@Override
	protected final String readAttributeName(String s, int i, int i1)
	{
		return "";
	}

	@Override
	protected final String readAttributeValue(String s, int i, int i1)
	{
		return "";
	}

	@Override
	protected final String readTagName(String s, int i)
	{
		return "";
	}

	@Override
	protected final boolean isTerminator(char ch)
	{
		switch (ch)
		{
			case '>':
				return true;
			default:
				return false;
		}
	}

	@Override
	final byte getKind()
	{
		return 17;
	}

	@Override
	final int getPriority()
	{
		return 3;
	}

	@Override
	protected final int getLength()
	{
		return 1;
	}
}
