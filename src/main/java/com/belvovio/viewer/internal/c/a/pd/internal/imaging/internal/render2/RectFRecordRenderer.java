/*
 * Handles a RectFRecord in two modes chosen by clipMod: a bounds-only pass adds the record's
 * rectangle to the canvas bounds, and a drawing pass converts the same rectangle with
 * RectangleF2.to_RectangleF and draws an ellipse from it through the renderer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectFRecord;

public class RectFRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		RectFRecord rectFRecord = TypeHelper.asType(node, RectFRecord.class);

		if (rectFRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		// Because both branches use one rectangle, the bounds collected here equal the box handed
		// to drawEllipse.
		if (clipMod)
		{
			canvas.addBounds(rectFRecord.getRectangle());
		}
		else
		{
			canvas.getRenderer().drawEllipse(RectangleF2.to_RectangleF(rectFRecord.getRectangle()));
		}
	}
}
