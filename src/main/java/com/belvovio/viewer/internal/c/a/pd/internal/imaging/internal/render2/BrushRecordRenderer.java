package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushes.BrushInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

/**
 * Creates the brush object and stores it in the graphics state.
 */
public class BrushRecordRenderer extends ObjectRenderer
{
	/**
	 * render the brush record.
	 * 
	 * @param node the records for path.
	 * @param clipMod a value indicating whether the render uses for getting the bounds only.
	 * @param canvas the graphics canvas.
	 */
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		BrushRecord record = TypeHelper.asType(node, BrushRecord.class);

		if (record == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		// A new BrushInfo is built for each record, so every addObject call gets its own instance,
		// even when an index repeats.
		BrushInfo info = new BrushInfo();
        info.setData(record.getData());

        // This is stored in bounds-only passes as well, so records that come after can still find
        // the brush by its index.
        canvas.getRenderer().getGraphicsState().addObject(record.getIndex(), info);
	}
}
