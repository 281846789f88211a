/*
 * Record that reads its 32-bit point lists through PolyPolyRecord and hands all of them to the
 * renderer's strokePolygons in one call.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * Paints a series of closed polygons.
 */
public class PolyPolygon extends PolyPolyRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.strokePolygons(polyPoints);
	}

	@Override
	public int getRecordCount()
	{
		return 8;
	}
}
