/*
 * Handles a record that carries bitmap data in two passes. In the gather pass it adds the
 * destination rectangle to the render context and returns. In the drawing pass it passes several
 * values to the canvas drawBitmap call. These are an integer source rectangle, a float destination
 * offset and a RenderState holding the destination size, along with the record data and raster
 * operation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.PolygonPathRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderPolygonPath extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		PolygonPathRecord recordObj = TypeHelper.castOrNull(obj, PolygonPathRecord.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// Returning early in the gather pass means no canvas work happens while bounds are
		// collected.
		if (gather)
		{
			// Example: destination (5, 5) with width 40 and height 30 adds a rectangle spanning x
			// 5 to 45 and y 5 to 35.
			renderContext2.include(new Rectangle2(recordObj.getDestX(), recordObj.getDestY(), recordObj.getDestWidth(), recordObj.getDestHeight()));
			return;
		}
		// Source and destination sizes are read separately and may differ. The source size goes
		// into srcRect, and the destination size goes into the RenderState below.
		IntRect srcRect = new IntRect(recordObj.getSourceX(), recordObj.getSourceY(), recordObj.getSourceWidth(), recordObj.getSourceHeight());
		// The destination origin is carried as a FloatPoint offset rather than as part of a
		// rectangle.
		FloatPoint offset = new FloatPoint(recordObj.getDestX(), recordObj.getDestY());
		RenderState state = new RenderState(recordObj.getDestWidth(), recordObj.getDestHeight());
		renderContext2.getCanvas().drawBitmap(recordObj.getData(), srcRect, offset, state, recordObj.getRasterOperation());
	}
}
