package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Draws multiple series of connected line segments. This record differs from META_POLYPOLYLINE buy having 16-bit point coordinates.
 */
public final class IntPolyPolyline extends IntPolyPolyRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.drawPolylines(polyPoints);
	}

	@Override
	public int getRecordCount()
	{
		return 90;
	}
}
