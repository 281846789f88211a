/*
 * Gathers 32-bit pixel tiles delivered through process into one int buffer that covers a fixed
 * bounds rectangle. Each tile is first shifted by the stored offset. It is then either adopted as
 * the whole buffer when it matches bounds exactly, or clipped against bounds and copied into a
 * lazily allocated row-major array. setBounds and process share the pixels field, and a size
 * change drops the buffer so the next overlapping tile reallocates it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class Int32PixelCollector implements PixelProcessor {
  private final Rectangle2 bounds = new Rectangle2();
  private final Point2 offset = new Point2();
  
  public Int32PixelCollector(final Rectangle2 bounds) {
    bounds.CloneTo(this.bounds);
  }
  
  public Int32PixelCollector(final Rectangle2 bounds, final Point2 offset) {
    bounds.CloneTo(this.bounds);
    offset.CloneTo(this.offset);
  }
  
  public final Rectangle2 getBounds() {
    return this.bounds;
  }
  
  /**
   * Keeps the buffer when only the position changes; a different width or height nulls it so
   * process allocates a matching one.
   */
  public final void setBounds(final Rectangle2 bounds) {
    if ((bounds.getWidth() != this.bounds.getWidth()) || (bounds.getHeight() != this.bounds.getHeight())) {
      this.pixels = null;
    }
    bounds.CloneTo(this.bounds);
  }
  
  private int[] pixels;
  
  public int[] getPixels() {
    return this.pixels;
  }

  @Override
  public void process(Rectangle2 rectangle, int[] data, Point2 start, Point2 end) {
      // Moves the incoming rectangle, which is modified in place, into the collector's coordinate
      // space before any comparison.
      rectangle.setX(rectangle.getX() + this.offset.getX());
      rectangle.setY(rectangle.getY() + this.offset.getY());

      if (rectangle.equals(this.bounds))
      {
          // Adopts the caller's array without copying, replacing any buffer built from earlier
          // tiles.
          this.pixels = data;
          return;
      }

      final Rectangle2 intersection = Rectangle2.intersect(this.bounds, rectangle);
      final int height = intersection.getHeight();
      final int width = intersection.getWidth();
      if ((width > 0) && (height > 0))
      {
          if (this.pixels == null)
          {
              try
              {
                  this.pixels = new int[(int) ((long) this.bounds.getWidth() * this.bounds.getHeight())];
              }
              catch (final OutOfMemoryError e)
              {
                  throw new NotInitializedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
              }
          }

          // Offsets of the first overlapping row in each array; e.g. bounds left 0, top 0, 10 by
          // 10 and a tile left 0, top 4, 10 wide, 3 high give srcPos 0 and dstPos 40, then 30 ints
          // are copied in one block.
          int srcPos = (intersection.getTop() - rectangle.getTop()) * rectangle.getWidth();
          int dstPos = (intersection.getTop() - this.bounds.getTop()) * this.bounds.getWidth();

          if ((rectangle.getLeft() == this.bounds.getLeft()) &&
                  (rectangle.getRight() == this.bounds.getRight()))
          {
              // Rows span the full width, so the block is contiguous.
              System.arraycopy(data, srcPos, this.pixels, dstPos, width * height);
          }
          else
          {
              srcPos += intersection.getLeft() - rectangle.getLeft();
              dstPos += intersection.getLeft() - this.bounds.getLeft();

              final int srcStep = rectangle.getWidth();
              final int dstStep = this.bounds.getWidth();

              for (int y = 0; y < height; y++)
              {
                  System.arraycopy(data, srcPos, this.pixels, dstPos, width);
                  srcPos += srcStep;
                  dstPos += dstStep;
              }
          }
      }
  }
}
