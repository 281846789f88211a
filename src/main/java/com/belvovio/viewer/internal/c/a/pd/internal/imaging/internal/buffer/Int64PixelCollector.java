/*
 * Collects 64-bit pixel tiles into one long buffer spanning a fixed bounds rectangle, using the
 * same clip-and-copy scheme as the 32-bit collector but with no offset shift. Only process64 does
 * work, and the int overload always throws NotSupportedException. A tile equal to bounds becomes
 * the buffer itself. Any other overlapping tile is copied row by row into a lazily allocated
 * width*height array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class Int64PixelCollector implements LongImageSink {
  private final Rectangle2 bounds = new Rectangle2();
  
  public Int64PixelCollector(final Rectangle2 bounds) {
    bounds.CloneTo(this.bounds);
  }
  
  public Rectangle2 getBounds() {
    return this.bounds;
  }
  
  private long[] pixels;
  
  public long[] getPixels() {
    return this.pixels;
  }

  @Override
  public void process(Rectangle2 rectangle, int[] data, Point2 start, Point2 end) {
        // 32-bit input is rejected outright, naming the runtime class in the message.
        throw new NotSupportedException(StringUtils.concat(new String[] {
                "The processor ", ObjectUtils.getType(this).getName(), " doesn't work with 32-bit data."}));
  }

  @Override
  public void process64(Rectangle2 rectangle, long[] data, Point2 start, Point2 end) {
    final Rectangle2 bounds = this.bounds;
    if (rectangle.equals(bounds)) {
      this.pixels = data;
      return;
    }
    final Rectangle2 intersection = Rectangle2.intersect(bounds, rectangle);
    final int height = intersection.getHeight();
    final int width = intersection.getWidth();
    if (width > 0 && height > 0) {
      if (this.pixels == null) {
        try {
          // Sized from bounds, not from the tile, so later tiles land in the same buffer; an
          // OutOfMemoryError is reported as NotInitializedException.
          this.pixels = new long[(int)((long) bounds.getWidth() * bounds.getHeight())];
        }
        catch (OutOfMemoryError outOfMemoryError) {
          throw new NotInitializedException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
        }
      }
      int srcPos = (intersection.getTop() - rectangle.getTop()) * rectangle.getWidth();
      int dstPos = (intersection.getTop() - bounds.getTop()) * bounds.getWidth();
      if (rectangle.getLeft() == bounds.getLeft() && rectangle.getRight() == bounds.getRight()) {
        System.arraycopy(data, srcPos, this.pixels, dstPos, width * height);
      }
      else {
        // Adds the column shift; e.g. bounds left 0, top 0, 10 by 10 and a tile left 5, top 2, 8
        // wide, 3 high start at src 0 and dst 25, copying 5 longs per row with strides 8 and 10.
        srcPos += intersection.getLeft() - rectangle.getLeft();
        dstPos += intersection.getLeft() - bounds.getLeft();
        int srcStep = rectangle.getWidth();
        int dstStep = bounds.getWidth();
        for (int y = 0; y < height; ++y) {
          System.arraycopy(data, srcPos, this.pixels, dstPos, width);
          srcPos += srcStep;
          dstPos += dstStep;
        }
      }
    }
  }
}
