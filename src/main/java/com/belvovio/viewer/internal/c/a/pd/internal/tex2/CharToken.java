/*
 * A character token whose code combines its character and its category, computed once in the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

class CharToken extends CharToken2
{
	CharToken(char character, int category)
	{
		this.character = character;
		this.category = category;
		// For 'a' (97) in category 11 the code is 256*11+97 = 2913, and different pairs keep
		// different codes while character stays below 256.
		this.code = 256 * this.category + this.character;
	}

	private final char character;

	char getCharacter()
	{
		return this.character;
	}

	private final int category;

	int getCategory()
	{
		return this.category;
	}

	@Override
	public String toString()
	{
		// Control and non-ASCII characters are written in ^^ notation.
		String s;
		if (character < 32)
			s = "^^" + (char)(character + 64);
		else if (character > 127)
			s = "^^" + StringHelper.toLower((IntParser.format(character, "X2")));
		else
			s = StringHelper.repeat(character, 1);
		// For 'a' in category 11 the result is [a/97(11)].
		return StringHelper.format("[{0}/{1}({2})]",
				new Object[]{s, Integer.valueOf(character), Integer.valueOf(this.category)});
	}

	private final int code;

	@Override
	int getCode()
	{
		return this.code;
	}
}
