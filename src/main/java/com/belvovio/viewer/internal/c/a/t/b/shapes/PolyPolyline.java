package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Draws multiple series of connected line segments, each series with its own points.
 */
public final class PolyPolyline extends PolyPolyRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.drawPolylines(polyPoints);
	}

	@Override
	public int getRecordCount()
	{
		return 7;
	}
}
