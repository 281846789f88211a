/*
 * Walks a width-by-height block with a raster cursor and a pixel cursor in lockstep. It calls the
 * visitor once per pixel with both cursors, then moves each cursor past its row padding. The
 * visitor receives no coordinates, so it must advance both cursors itself by exactly one pixel per
 * call.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixels;

public class RasterPairIterator
{
	private int originX;
	private int originY;
	private int width;
	private int height;
	private RasterAccessor rasterAccessor;
	private PixelAccessor pixelAccessor;

	public RasterPairIterator(
		int originX,
		int originY,
		int width,
		int height,
		RasterAccessor rasterAccessor,
		PixelAccessor pixelAccessor)
	{
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.rasterAccessor = rasterAccessor;
		this.pixelAccessor = pixelAccessor;
	}

	public void visit(RasterPairVisitor visitor)
	{
		for (int y = 0; y < this.height; y++)
		{
			for (int x = 0; x < this.width; x++)
			{
				visitor.visitPair(rasterAccessor, pixelAccessor);
			}

			rasterAccessor.skipRow();
			pixelAccessor.skipRow();
		}

	}

	public interface RasterPairVisitor
	{
		void visitPair(RasterAccessor rasterAccessor, PixelAccessor pixelAccessor);
	}
}
