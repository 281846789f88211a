/*
 * Draws a line from the canvas current point to the record's position and then moves the current
 * point there. Consecutive records of this type therefore chain into connected segments. In the
 * gather pass it only adds that position to the render context bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.ViewportOriginRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderSetTextAlign extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		ViewportOriginRecord record = TypeHelper.castOrNull(obj, ViewportOriginRecord.class);
		if (record == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		if (gather)
		{
			// Only the target point is included. The line's starting point is not added here.
			renderContext2.include(record.getPosition());
			return;
		}
		Point2 center = record.getPosition();
		GraphicsBuilder gb = renderContext2.getCanvas();
		// addLine must read the current point before setCurrentPoint replaces it. In the reverse
		// order, both ends of the line would be the new position.
		gb.addLine(gb.getState().getCurrentPoint(), Point2.copyOf(center));
		gb.setCurrentPoint(Point2.copyOf(center));
	}
}
