/*
 * Stroke whose outline for any shape is an empty path, so shapes stroked with it leave no marks.
 */
package com.belvovio.viewer.internal.drawing.style2;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

final class NullStroke implements Stroke
{
	public NullStroke()
	{
	}

	@Override
	public Shape createStrokedShape(Shape p)
	{
		return new GeneralPath(GeneralPath.WIND_NON_ZERO); // empty path: nothing is drawn
	}
}
