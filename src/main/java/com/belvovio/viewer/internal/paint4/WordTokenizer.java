/*
 * Splits a string into maximal runs of characters that all pass, or all fail,
 * CharHelper.isLowercase. hasNext does the work: it advances past the next run, builds a Token for
 * it, and returns false once the last character has been consumed. next only returns that token,
 * so each hasNext call consumes one run, and reset starts again from the beginning.
 */
package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

public class WordTokenizer implements ItemEnumerator
{
	private String text;
	private int position = -1;
	private int length;
	private Token currentToken;

	public WordTokenizer(String text)
	{
		this.text = text;
		this.length = text.length();
	}

	@Override
	public void dispose() {
		this.text = null;
	}

	/**
	 * For an empty string, position -1 equals length - 1, so no token is produced. If isLowercase
	 * is true only for a and b, "abCD" yields "ab" then "CD".
	 */
	@Override
	public boolean hasNext()
	{
		if (this.position == this.length - 1)
		{
			return false;
		}

		this.position++;

		char ch = this.text.charAt(this.position);
		this.currentToken = new Token(CharHelper.isLowercase(ch));

		this.currentToken.append(ch);

		char[] cur = new char[]{0};

		while (this.peek(cur))
		{
			ch = cur[0];

			boolean isWordChar = CharHelper.isLowercase(ch);

			if ((this.currentToken.isWordChar() && isWordChar) || (!this.currentToken.isWordChar() && !isWordChar))
			{
				this.position++;
				this.currentToken.append(ch);
			}
			else
			{
				break;
			}
		}

		return true;
	}

	private boolean peek(char[] ch)
	{
		int index = this.position + 1;

		if (index < this.length)
		{
			ch[0] = this.text.charAt(index);
			return true;
		}
		else
		{
			ch[0] = '\0';
			return false;
		}
	}


	@Override
	public void reset()
	{
		this.position = -1;
		this.currentToken = null;
	}

	public Token getCurrentToken()
	{
		return this.currentToken;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next()
	{
		return getCurrentToken();
	}

	public static class Token
	{
		private boolean wordChar;
		private TextBuilder sb;

		public Token(boolean wordChar)
		{
			this.sb = new TextBuilder();
			this.wordChar = wordChar;
		}

		public void append(char ch)
		{
			this.sb.appendChar(ch);
		}

		public boolean isWordChar()
		{
			return this.wordChar;
		}

		public String getText()
		{
			return this.sb.toString();
		}
	}
}
