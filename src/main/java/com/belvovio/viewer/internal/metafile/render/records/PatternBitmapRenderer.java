/*
 * Draws a BorderStyle record's pattern bitmap, or clips to its area. Both modes use a destination
 * rectangle whose corner is the record's x and y and whose size is its width and height. In a draw
 * pass, a rectangle built from the record's left, top, right and bottom values is passed with the
 * pattern. The destination corner and size go through PointConverter and SizeConverter before
 * drawBitmap.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.Point;
import com.belvovio.viewer.internal.core.imaging.drawing.PointF;
import com.belvovio.viewer.internal.core.imaging.drawing.Rectangle;
import com.belvovio.viewer.internal.core.imaging.drawing.Size;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BorderStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.metafile.emfplus.SizeConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PatternBitmapRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		BorderStyle state = TypeHelper.castTo(context, BorderStyle.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		if (clipOnly)
		{
			target.clipTo(new Rectangle(new Point(state.getX(), state.getY()), new Size(state.getWidth(), state.getHeight())));
			// Clip passes return here, so the pattern is never drawn while clipping.
			return;
		}

		// IntRectangle receives left, top, right and bottom in that order, exactly as they are
		// read from the record.
		target.getCanvas().drawBitmap(state.getPattern(), new IntRectangle(state.getLeft(), state.getTop(), state.getRight(), state.getBottom()),
				PointConverter.convertPoint(new PointF(state.getX(), state.getY())),
				SizeConverter.toSize(new Size(state.getWidth(), state.getHeight())), state.getFlags());
	}
}
