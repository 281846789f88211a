/*
 * Holds two CSS values as a pair; the base container receives both as a two-item list, and the
 * getters return each one separately.
 */
package com.belvovio.viewer.internal.layout7;

final class DirectionPair extends CssValueContainer
{
	private CssValue first;
	private CssValue second;

	DirectionPair(CssValue first, CssValue second)
	{
		super(new CssValueList(first, second));

		// set values
		this.first = first;
		this.second = second;
	}

	final CssValue getFirst()
	{
		return first;
	}

	final CssValue getSecond()
	{
		return second;
	}
}
