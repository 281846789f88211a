/*
 * Chooses between ImmediatePathBuilder and BufferedPathBuilder from the two edge modes.
 */
package com.belvovio.viewer.internal.render.strokes;

import com.belvovio.viewer.internal.imaging.core.api.render.paths.DateTime;

public class PathBuilderFactory
{

	public static PathBuilder create(final float width, final DateTime target, final int firstEdgeMode,
			final int secondEdgeMode, final int joinMode)
	{
		if (isValidPair(firstEdgeMode, secondEdgeMode))
		{
			return new ImmediatePathBuilder(width, target, firstEdgeMode, secondEdgeMode,
					joinMode);
		}
		else
		{
			return new BufferedPathBuilder(width, target, firstEdgeMode, secondEdgeMode,
					joinMode);
		}
	}

	public static boolean isValidPair(final int firstEdgeMode, final int secondEdgeMode)
	{
		return isValidMode(firstEdgeMode) && isValidMode(secondEdgeMode);
	}

	/**
	 * Accepts exactly 0, 1, 2, 3 and 16; for example modes 1 and 16 give an ImmediatePathBuilder,
	 * while 1 and 5 give a BufferedPathBuilder.
	 */
	public static boolean isValidMode(final int mode)
	{
		return mode == 16
				|| mode == 0
				|| mode == 1
				|| mode == 2
				|| mode == 3;
	}
}
