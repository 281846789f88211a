/*
 * A token holding either a string or only a level and a flag; its code is derived from the level,
 * and toString escapes control and non-ASCII characters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class TextNode extends CharToken2
{
	TextNode(String text)
	{
		this(text, 0);
	}

	TextNode(String text, int level)
	{
		this.text = text;
		this.level = level;
	}

	TextNode(int level)
	{
		this(level, false);
	}

	/**
	 * Level-only nodes have a null text, which toString reads, and only this constructor sets
	 * flagged.
	 */
	TextNode(int level, boolean flagged)
	{
		this.text = null;
		this.level = level;
		this.flagged = flagged;
	}

	private final String text;

	String getText()
	{
		return this.text;
	}

	private int level;

	int getLevel()
	{
		return this.level;
	}

	void setLevel(int value)
	{
		this.level = value;
	}

	private boolean flagged = false;

	boolean isFlagged()
	{
		return this.flagged;
	}

	@Override
	public String toString()
	{
		TextBuilder output = new TextBuilder();
		for (int i = 0; i < this.text.length(); i++)
		{
			char c = this.text.charAt(i);
			// Control and non-ASCII characters are written in ^^ notation.
			String s;
			// Character 1 prints as ^^A since 1+'@' is 'A'; 233 prints as ^^e9.
			if (c < 32)
				s = "^^" + (char)(c + '@');
			else if (c > 127)
				s = "^^" + StringHelper.toLower((IntParser.format(c, "X2")));
			else
				s = StringHelper.repeat(c, 1);
			output.append(s);
		}
		return StringHelper.format("[{0}]", new Object[]{output.toString()});
	}

	@Override
	int getCode()
	{
		// 0xFFF is 4095, so level 1 gives 4096; the code is recomputed on each call and so follows
		// setLevel.
		return 0xFFF + this.level;
	}
}
