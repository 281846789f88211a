/*
 * A ScaledShape built from a width and a bitmap that listens for frame steps but does nothing on
 * each one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;

class FixedWidthItem extends ScaledShape implements FrameStepListener
{
	FixedWidthItem(double width, RasterBitmap bitmap)
	{
		super(width, bitmap);
	}

	@Override
	public final void onFrameStep(double depth)
	{
	}
}
