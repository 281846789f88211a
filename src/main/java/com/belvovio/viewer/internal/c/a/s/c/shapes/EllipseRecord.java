/*
 * Fills the ellipse inscribed in the bounds inherited from RectangleRecord, then strokes its
 * outline only when mg.hasDifferentPaint() returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RectangleRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectangleRecord
{
	@Override
	public int getType()
	{
		return 0x2A;
	}

	@Override
	protected void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		// Ellipse2D takes the bounding box, so bounds (0,0,10,4) give an ellipse centred at (5,2)
		// with radii 5 and 2.
		Ellipse2D.Float el = new Ellipse2D.Float(
				this.bounds.x, this.bounds.y,
				this.bounds.width, this.bounds.height
			);
		mg.fill(el);
		if (mg.hasDifferentPaint())
			mg.draw(el);
	}
}
