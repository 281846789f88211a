/*
 * Handles an ItemList of points. In the clip pass each point is passed to renderAt in order. In
 * the drawing pass the same points are made into a polyline and drawn with the canvas's
 * drawPolyline. Apart from the record type and the final canvas call, it follows DrawImageRow step
 * for step.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.common.drawing.graphics.pathing.PointSequence;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class DrawImages extends RenderCommand
{
	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		ItemList itemList = TypeHelper.cast(record, ItemList.class);
		if (itemList == null)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}
		Point2[] points = itemList.getItems();
		// The clip pass touches only renderAt and returns early, so nothing is drawn while
		// clipping.
		if (clip)
		{
			for (int i = 0; i < points.length; i++)
			{
				target.renderAt(points[i]);
			}
			return;
		}
		// The points array goes to toPolyline in the order the record holds them; the order sets
		// how the segments join.
		target.getCanvas().drawPolyline(PointSequence.toPolyline(points));
	}
}
