/*
 * Visits a width-by-height block row by row. For each pixel it passes the local coordinates, the
 * same coordinates offset by the origin, and the shared accessor. The visitor advances the
 * accessor pixel by pixel, and the iterator only calls skipRow after each row, so the cursor stays
 * aligned only if the visitor consumes one value per pixel.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixels;

public class PixelIterator
{
	private int originX;
	private int originY;
	private int width;
	private int height;
	private PixelAccessor accessor;

	public PixelIterator(int originX, int originY, int width, int height, PixelAccessor dataAccessor)
	{
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.accessor = dataAccessor;
	}

	public void visit(PixelVisitor visitor)
	{
		for (int y = 0; y < this.height; y++)
		{
			for (int x = 0; x < this.width; x++)
			{
				visitor.visitPixel(x, y, (x + this.originX), (y + this.originY), accessor);
			}

			accessor.skipRow();
		}

	}

	public interface PixelVisitor
	{
		void visitPixel(int x, int y, int absoluteX, int absoluteY, PixelAccessor accessor);
	}

}
