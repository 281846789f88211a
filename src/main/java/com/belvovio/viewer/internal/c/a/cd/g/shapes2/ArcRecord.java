package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.geom.Arc2D;

/** 
 Represents a record that draws an open arc.

*/
public final class ArcRecord extends AbstractArcRecord
{
	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 45;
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
		// The arc direction is read from the context state at render time, so it follows whatever
		// direction is current when this record runs.
		context.drawShapePath(createArc(context.getState().getArcDirection(), Arc2D.OPEN));
	}
}
