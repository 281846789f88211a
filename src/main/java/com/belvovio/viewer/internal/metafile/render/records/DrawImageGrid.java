/*
 * Handles a Table whose points form a two-dimensional array. In the clip pass every point is
 * handed to the target one by one through renderAt. Otherwise the whole array is turned into one
 * grid-shaped point sequence, wrapped in a PathGeometry and drawn on the canvas in a single call.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.Table;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.common.drawing.graphics.pathing.PathGeometry;
import com.belvovio.viewer.internal.core.common.drawing.graphics.pathing.PointSequence;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class DrawImageGrid extends RenderCommand
{
	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		Table table = TypeHelper.cast(record, Table.class);
		if (table == null)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}
		// The table is read once and shared by both branches below.
		Point2[][] points = table.getTable();
		if (clip)
		{
			// The inner bound is taken from each row, so rows of different lengths are fine. A
			// table with no rows, or an empty row, gives no renderAt calls for it.
			for (int i = 0; i < points.length; i++)
			{
				for (int j = 0; j < points[i].length; j++)
				{
					target.renderAt(points[i][j]);
				}
			}
			// Returning here keeps the clip pass from also drawing the geometry.
			return;
		}

		target.getCanvas().drawGeometry(new PathGeometry(PointSequence.toGrid(points)));
	}
}
