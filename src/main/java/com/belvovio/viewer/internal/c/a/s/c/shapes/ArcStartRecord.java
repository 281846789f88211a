/*
 * Builds an open arc (closure 0, the value of Arc2D.OPEN) from the current graphics state's
 * parameters through computeArc, and hands it to mg.addArc instead of drawing it directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.geom.Arc2D;

public final class ArcStartRecord extends ParseException2
{
	@Override
	public int getType()
	{
		return 0x37;
	}

	@Override
	public void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		Arc2D.Float arc = computeArc(mg.getState().getParams(), 0);
		mg.addArc(arc);
	}
}
