package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.geom.Arc2D;

/** 
 Represents a record that passes an open arc to the context's outline drawing.

*/
public final class ChordRecord extends AbstractArcRecord
{
	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 55;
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
		// Only the outline of an open arc is drawn. Its ends are not joined and nothing is filled.
		context.drawShapeOutline(createArc(context.getState().getArcDirection(), Arc2D.OPEN));
	}
}
