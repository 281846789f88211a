package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

/** 
 A record that fills and strokes the current path.

*/
public final class PathEndRecord extends BaseRecord
{
	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		// This value identifies the record kind and differs from the path record that only
		// strokes.
		return 63;
	}

	/** 
	 Fills and then strokes the current path of the context.

	 @param context The metafile's context.
	 @param image   The metafile to draw on.
	 @param index   The index of the current record.
	*/
	@Override
	protected void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// Filling comes before stroking so the outline is drawn over the filled interior and is
		// not covered by it.
		context.fillCurrentPath();
		context.strokeCurrentPath();
	}
}
