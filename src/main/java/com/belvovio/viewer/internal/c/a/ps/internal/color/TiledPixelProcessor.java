/*
 * Runs an adjustment layer on pixel chunks and limits the work to a tile rectangle when that tile
 * is smaller than the chunk in both width and height. In that case the tile's overlap with the
 * chunk is copied into a separate buffer, adjusted there and copied back. Otherwise the whole
 * chunk is adjusted in place.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;

public class TiledPixelProcessor implements PixelProcessor
{
	private final AdjustmentLayer delegate;
	private Rectangle2 tileBounds;

	public TiledPixelProcessor(AdjustmentLayer delegate, Rectangle2 tileBounds)
	{
		this.delegate = delegate;
		this.tileBounds = tileBounds;
	}

	public TiledPixelProcessor(AdjustmentLayer delegate)
	{
		this.delegate = delegate;
		this.tileBounds = new Rectangle2();
	}

	@Override
	public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end)
	{
		// For a 100x100 chunk a 20x20 tile takes the tiled path, while a 100x50 tile does not,
		// since its width is not smaller.
		if (this.tileBounds == null || this.tileBounds.isEmpty() ||
				this.tileBounds.getWidth() >= pixelsRectangle.getWidth() ||
				this.tileBounds.getHeight() >= pixelsRectangle.getHeight())
		{
			this.delegate.applyAdjustment(pixelsRectangle, pixels, start, end);
			return;
		}

		try
		{
			final Rectangle2 intersection = Rectangle2.intersect(pixelsRectangle, this.tileBounds);
			// Sized to the full tile, which is at least as large as the overlap being copied in.
			final int[] buffer = new int[this.tileBounds.getWidth() * this.tileBounds.getHeight()];
			PixelBlender.extractArea(pixels, pixelsRectangle, buffer, intersection);
			Point2 startPoint = new Point2(intersection.getLeft(), intersection.getTop());
			Point2 endPoint = new Point2(intersection.getRight(), intersection.getBottom());
			this.delegate.applyAdjustment(intersection, buffer, startPoint, endPoint);
			PixelBlender.copyRegion(pixels, pixelsRectangle, buffer, intersection);
		}
		catch (OutOfMemoryError e)
		{
			// If the tile buffer cannot be allocated, the adjustment is applied to the whole chunk
			// instead.
			this.delegate.applyAdjustment(pixelsRectangle, pixels, start, end);
		}
	}
}
