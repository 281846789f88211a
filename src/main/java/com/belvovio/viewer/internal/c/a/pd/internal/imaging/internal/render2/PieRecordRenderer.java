/*
 * Handles a BitmapHeader record in two modes chosen by clipMod. In a bounds-only pass it adds a
 * Rectangle2 to the canvas bounds; otherwise it asks the renderer to draw the record's color table
 * through drawImageWithBounds with an integer rectangle, a point, a size and the record's flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;

public class PieRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		BitmapHeader pieRecord = TypeHelper.asType(node, BitmapHeader.class);

		if (pieRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

		// The same four values (palette size, color count, compression, bits per pixel) build the
		// bounds rectangle here and the FloatPoint and FloatSize in the drawing branch, so the
		// extent reported in a bounds pass matches where the draw call places the image.
		if (clipMod)
		{
			canvas.addBounds(new Rectangle2(pieRecord.getPaletteSize(), pieRecord.getColorCount(), pieRecord.getCompression(), pieRecord.getBitsPerPixel()));
		}
		else
		{
			canvas.getRenderer().drawImageWithBounds(pieRecord.getColorTable(), new IntRectangle(pieRecord.getPlanes(), pieRecord.getDepth(), pieRecord.getHeight(), pieRecord.getWidth()), new FloatPoint(pieRecord.getPaletteSize(), pieRecord.getColorCount()), new FloatSize(pieRecord.getCompression(), pieRecord.getBitsPerPixel()), pieRecord.getFlags());
		}
	}
}
