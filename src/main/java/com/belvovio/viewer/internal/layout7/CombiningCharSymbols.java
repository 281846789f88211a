package com.belvovio.viewer.internal.layout7;

final class CombiningCharSymbols extends NodeFilter2
{
	/**
	 * The ranges are Combining Diacritical Marks, the marks for symbols, Arrows and Miscellaneous
	 * Technical.
	 */
	static boolean isCombining(char c)
	{
		return
			c >= '\u0300' && c <= 879
			|| c >= 8400 && c <= 8447
			|| isArrow(c);
	}

	/**
	 * Values between ranges snap to the nearer end: 4639 is roughly the midpoint of 879 and 8400.
	 * Values above 8447 that are not arrows become 8447.
	 */
	private static char clampCombining(char c)
	{
		if (c < '\u0300')
			return '\u0300';

		if (c <= 879 || c >= 8400)
		{
			if (c <= 8447 || isArrow(c))
				return c;
			return 8447;
		}

		if (c < 4639)
			return 879;

		return 8400;
	}

	private static boolean isArrow(char c)
	{
		return c >= 8592 && c <= 8703 || c >= 8960 && c <= 9215;
	}

	@Override
	final int getNodeType()
	{
		return 2;
	}

	final char getSymbolChar()
	{
		return (Character) getProperty(15040);
	}

	final void setSymbolChar(char value)
	{
		value = clampCombining(value);
		setProperty(15040, Character.valueOf(value), value != 770);
	}
}
