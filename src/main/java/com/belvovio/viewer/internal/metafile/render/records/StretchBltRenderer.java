/*
 * Draws a BlankRecord's bitmap, or in a clip-only pass clips the target to the rectangle formed by
 * the record's position, width and height. For drawing, the bitmap bytes are set as colour data on
 * a fresh ByteBuffers. That is passed to drawBitmap with the raw position, size, flags and end
 * point, without the point and size converters.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.Rectangle;
import com.belvovio.viewer.internal.core.imaging.drawing.Size;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BlankRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class StretchBltRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		BlankRecord state = TypeHelper.castTo(context, BlankRecord.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		if (clipOnly)
		{
			target.clipTo(new Rectangle(state.getPosition(), new Size(state.getWidth(), state.getHeight())));
			return;
		}
		ByteBuffers byteBuffers = new ByteBuffers();
		byteBuffers.setColData(state.getBitmap().getBytes());
		// The end point's x and y follow the flags; the final null, 0 and 2 are fixed values sent
		// on every call.
		target.getCanvas().drawBitmap(byteBuffers, state.getPosition().getX(), state.getPosition().getY(),
				state.getWidth(), state.getHeight(), state.getFlags(),
				state.getEnd().getX(), state.getEnd().getY(), null, 0, 2);
	}
}
