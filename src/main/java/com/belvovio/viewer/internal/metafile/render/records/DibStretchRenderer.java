/*
 * Handles a BoundsRecord. A clip pass narrows the target's clip to the record's bounds. A draw
 * pass adds an arc built from the bounds, the end box and the start box, in that order, and then
 * moves the canvas's current point to the start box.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.Point;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BoundsRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DibStretchRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		BoundsRecord state = TypeHelper.castTo(context, BoundsRecord.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		if (clipOnly)
		{
			target.clipTo(state.getBounds());
			return;
		}

		Point startBox = state.getStartBox();
		PathBuilder canvas = target.getCanvas();
		canvas.addArcTo(state.getBounds(), state.getEndBox(), startBox);
		// The point is set after addArcTo, so whatever current point addArcTo leaves is replaced
		// by the start box, converted to a PointF.
		canvas.setCurrentPoint(Point.toPointF(startBox));
	}
}
