package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.geom.Arc2D;

/**
 * Represents ellipse arc, filled as a pie and outlined when the renderer has custom paint.
 */
public final class EllipseArc extends ArcShape
{
	@Override
	protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offsetInPool) throws ImageException2
	{
		Arc2D.Float arc = createArc(renderer.getState().getDrawMode(), Arc2D.PIE);
		renderer.fillShape(arc);
		if (renderer.hasCustomPaint())
			renderer.drawShape(arc);
	}

	@Override
	public int getRecordCount()
	{
		return 47;
	}
}
