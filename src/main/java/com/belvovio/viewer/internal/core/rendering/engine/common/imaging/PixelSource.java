package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

/**
 * A source of pixel values and segments.
 */
public interface PixelSource
{
	int getCount();

	int[] getValues();

	ArgbColor[] getSegments();

	boolean isEnabled();

	/**
	 * Maps an x coordinate to an index accepted by getOffset.
	 */
	int getIndex(int x);

	int getOffset(int index);
}
