/*
 * Alignment arithmetic from a reference X and a size. End is X minus the size, center is X minus
 * half of it, start is X, and extent is the size; X = 100 with size 40 gives 60, 80 and 100.
 */
package com.belvovio.viewer.internal.core.render.layout;

final class RightAlignStrategy extends AlignStrategy
{
	public RightAlignStrategy(boolean b)
	{
		super(b);
	}

	@Override
	protected final float endPosition(float value, float scale)
	{
		return value - scale;
	}

	@Override
	protected final float centerPosition(float X, float scale)
	{
		return X - scale / 2f;
	}

	@Override
	protected final float startPosition(float X, float scale)
	{
		return X;
	}

	@Override
	protected final float extent(float value, float scale)
	{
		return scale;
	}
}
