package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Draws a series of line sagments connecting an array of points. This record differs from META_POLYLINE buy having 16-bit point coordinates.
 */
public final class IntPolyline extends IntPointsRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.drawPolyline(points);
	}

	@Override
	public int getRecordCount()
	{
		return 85;
	}
	
}
