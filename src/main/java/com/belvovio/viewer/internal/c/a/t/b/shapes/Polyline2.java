/*
 * Record that reads a 32-bit point list through PointsRecord and hands the whole array to the
 * renderer's drawPolyline in a single call.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Draws a series of line segments connecting an array of points.
 */
public final class Polyline2 extends PointsRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.drawPolyline(points);
	}

	@Override
	public int getRecordCount()
	{
		return 2;
	}
}
