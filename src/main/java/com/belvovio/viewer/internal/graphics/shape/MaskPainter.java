/*
 * Composites a rasterized paint through a shape mask. DstIn keeps each content pixel only as far
 * as the mask pixel at the same spot is opaque, then draws the result onto the context's graphics
 * at the origin.
 */
package com.belvovio.viewer.internal.graphics.shape;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

class MaskPainter extends RasterizedShapePainter
{
	protected MaskPainter(GraphicsContext context, TransformablePaint paint)
	{
		super(context, paint);
	}

	@Override
	protected void compose(RasterBitmap mask, RasterBitmap content)
	{
		Graphics2D maskGraphics = content.getBufferedImage().createGraphics();
		maskGraphics.setComposite(AlphaComposite.DstIn);
		maskGraphics.drawImage(mask.getBufferedImage(), 0, 0, null);

		context.getGraphics().drawImage(content.getBufferedImage(), 0, 0, null);
	}
}
