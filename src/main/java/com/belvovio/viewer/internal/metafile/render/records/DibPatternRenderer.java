/*
 * Draws the bitmap held by a TextStyle record, or clips to its area. Both modes use the same
 * rectangle, with the record's position as the corner and its width and height as the size. In a
 * draw pass the bitmap's bytes are set as colour data on a fresh ByteBuffers, which is drawn at
 * the converted position and size with the record's flags.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.Point;
import com.belvovio.viewer.internal.core.imaging.drawing.Rectangle;
import com.belvovio.viewer.internal.core.imaging.drawing.Size;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.metafile.emfplus.SizeConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DibPatternRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		TextStyle state = TypeHelper.castTo(context, TextStyle.class);
		// A null from castTo ends in an ArgumentException naming both types.
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		if (clipOnly)
		{
			target.clipTo(new Rectangle(state.getPosition(), new Size(state.getWidth(), state.getHeight())));
			// Clip passes stop here, so no ByteBuffers is built and nothing is drawn.
			return;
		}
		ByteBuffers byteBuffers = new ByteBuffers();
		byteBuffers.setColData(state.getBitmap().getBytes());
		// The position goes through Point.toPointF and PointConverter, and the size through
		// SizeConverter, before drawing.
		target.getCanvas().drawBitmap(byteBuffers, PointConverter.convertPoint(Point.toPointF(state.getPosition())),
				SizeConverter.toSize(new Size(state.getWidth(), state.getHeight())), state.getFlags());
	}
}
