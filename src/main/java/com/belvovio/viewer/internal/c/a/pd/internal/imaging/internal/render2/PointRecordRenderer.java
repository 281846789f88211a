package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

/**
 * Object renderer that adds the record's object to the graphics state.
 */
public class PointRecordRenderer extends ObjectRenderer
{

	/**
	 * Renders the record.
	 * @param node the records chain.
	 * @param clipMod a value indicating whether the render uses for getting the bounds only.
	 * @param canvas the graphics canvas.
	 */
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		
      // A null from asType is rejected with a message naming this renderer and the node's type, so
      // a record sent to the wrong renderer fails here and not later.
      List2 pointRecord = TypeHelper.asType(node, List2.class);

        if (pointRecord == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{
            		ObjectUtils.getType(this).getFullName(), 
            		" don't render object ", 
            		ObjectUtils.getType(node).getFullName()}));
        }

        // This runs whether or not clipMod is set, so bounds-only passes keep the indexed objects
        // in step with later records that refer to them.
        canvas.getRenderer().getGraphicsState().addObject(pointRecord.getIndex(), pointRecord.getValue());
	}
}
