package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Fills a polygon. This record is the same as META_POLYGON except
 * that the point coordinates are 16-bit values rather than 32-bit values.
 */
public final class IntPolygon extends IntPointsRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.fillPolygon(points);
	}

	@Override
	public int getRecordCount()
	{
		return 88;
	}
}
