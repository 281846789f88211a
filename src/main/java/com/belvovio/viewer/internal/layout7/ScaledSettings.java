/*
 * Token carrying a scale factor and two boolean flags, all set once in the constructor and only
 * read afterwards.
 */
package com.belvovio.viewer.internal.layout7;

class ScaledSettings extends Token
{
	private double scale;
	private boolean flagOne;
	private boolean flagTwo;

	ScaledSettings(int type, double scale, boolean first, boolean second)
	{
		super(type);
		this.scale = scale;
		this.flagOne = first;
		this.flagTwo = second;
	}

	final double getScale()
	{
		return scale;
	}
	
	final boolean isFlagOne()
	{
		return flagOne;
	}

	final boolean isFlagTwo()
	{
		return flagTwo;
	}
}
