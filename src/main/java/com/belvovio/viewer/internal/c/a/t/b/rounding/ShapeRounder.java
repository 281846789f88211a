/*
 * Static entry points that pass a shape to PathTransformer with a per-coordinate mapper:
 * eighth/quarter-pixel snapping, half-pixel snapping, or floor with a threshold. roundToHalfPixels
 * returns the shape unchanged unless ShapeChecks reports it snappable.
 */
package com.belvovio.viewer.internal.c.a.t.b.rounding;

import com.belvovio.viewer.internal.imaging.engine.awt.graphics.analysis.ShapeChecks;
import com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap.PathTransformer;

import java.awt.Shape;

public class ShapeRounder
{

	public static Shape roundToEighths(Shape shape)
	{
		return PathTransformer.transformShape(shape, new EighthPixelRounder());
	}

	public static Shape roundToHalfPixels(Shape shape)
	{
		if (ShapeChecks.isSnappable(shape))
		{
			return PathTransformer.transformShape(shape, new HalfPixelRounder());
		}
		return shape;
	}

	public static Shape roundToFloor(Shape shape)
	{
		return PathTransformer.transformShape(shape, new ThresholdFloorRounder());
	}
}
