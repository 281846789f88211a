package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;

public class ColorPair
{
	private Color2 First;
	private Color2 Second;

	public Color2 getFirst()
	{
		return First;
	}

	public Color2 getSecond()
	{
		return Second;
	}

	@Override
	public int hashCode()
	{
		// Multiplication binds before XOR, so swapping First and Second usually changes the hash.
		// Either may be null.
		return java.util.Objects.hashCode(First) * 397 ^ java.util.Objects.hashCode(Second);
	}
}
