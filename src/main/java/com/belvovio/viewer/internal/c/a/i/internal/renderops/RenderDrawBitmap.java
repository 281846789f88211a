/*
 * Handles a bitmap record in two passes. With gather set, it only adds the destination rectangle,
 * sized by the record's width and height, to the render context bounds. Otherwise it draws the
 * record's bitmap at that destination, using the record's raster operation and source origin.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.DrawBitmapRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderDrawBitmap extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		DrawBitmapRecord record = TypeHelper.castOrNull(obj, DrawBitmapRecord.class);
		if (record == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// The early return keeps the bounds pass from touching the canvas.
		if (gather)
		{
			// Example: destination (10, 20) with width 100 and height 50 adds a rectangle spanning
			// x 10 to 110 and y 20 to 70.
			renderContext2.include(new Rectangle2(record.getDestination(), new Size2(record.getWidth(), record.getHeight())));
			return;
		}
		// The source X and Y choose the origin inside the bitmap. The trailing null, 0 and 2 are
		// fixed arguments.
		renderContext2.getCanvas().drawImage(record.getBitmap(), record.getDestination().getX(), record.getDestination().getY(), record.getWidth(), record.getHeight(), 
							record.getRasterOperation(), record.getSource().getX(), record.getSource().getY(), null, 0, 2);
	}
}
