package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

/**
 * Object renderer that deletes an object from the graphics state.
 */
public class SingleValueRecordRenderer extends ObjectRenderer
{
	/**
	 * render the single-value record.
	 * 
	 * @param node the records chain.
	 * @param clipMod a value indicating whether the render uses for getting the bounds only.
	 * @param canvas the graphics canvas.
	 */
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		ClipOperation singleValueRecord = TypeHelper.asType(node, ClipOperation.class);

		// A null cast result ends the call with an ArgumentException before the graphics state is
		// touched.
		if (singleValueRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		// The object at the record's index is removed even when clipMod is true, so the graphics
		// state in bounds-only passes matches a full render.
		canvas.getRenderer().getGraphicsState().deleteObject(singleValueRecord.getIndex());
	}
}
