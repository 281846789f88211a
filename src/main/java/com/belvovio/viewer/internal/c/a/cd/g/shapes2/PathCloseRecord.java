package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

/** 
 A record that strokes the current path.

*/
public final class PathCloseRecord extends BaseRecord
{
	/** 
	 Gets the type of the record.

	*/
	@Override
	public int getType()
	{
		return 64;
	}

	/** 
	 Strokes the current path of the context.

	 @param context The metafile's context.
	 @param image   The metafile to draw on.
	 @param index   The index of the current record.
	*/
	@Override
	protected void renderCore(MetafileContext context, Metafile2 image, int index) throws GraphicsException
	{
		// The path is only stroked here and never filled, unlike the record that fills before
		// stroking.
		context.strokeCurrentPath();
	}
}
