package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.geom.Arc2D;

/** 
 Represents a record that fills and outlines an arc closed by a chord.

*/
public final class PieRecord extends AbstractArcRecord
{
	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 46;
	}

	/** 
	 Renders the current record with the specified device context.

	 @param context The device context.
	 @param image   The metafile.
	 @param index   The current record's index.
	*/
	@Override
	public void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// CHORD joins the arc ends with a straight line, so the filled region is the arc segment.
		Arc2D.Float arc = createArc(context.getState().getArcDirection(), Arc2D.CHORD);
		context.fillShape(arc);
		// The outline is drawn only when needsFillPaint() returns true; otherwise only the fill is
		// applied.
		if (context.needsFillPaint())
		{
			context.drawShapePath(arc);
		}
	}
}
