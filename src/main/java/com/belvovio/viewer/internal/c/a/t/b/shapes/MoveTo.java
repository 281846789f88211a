/*
 * Record that passes the point decoded by PointRecord to the renderer's moveTo and draws nothing
 * itself; point must have been read before renderRecord runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.PointRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class MoveTo extends PointRecord
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		renderer.moveTo(point.x, point.y);
	}

	@Override
	public int getRecordCount()
	{
		return 54;
	}
}
