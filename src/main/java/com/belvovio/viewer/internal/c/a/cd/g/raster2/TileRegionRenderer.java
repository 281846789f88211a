/*
 * Copies a rectangular tile of 32-bit pixels from a raster source and hands it to a region writer
 * as an int array. When the source exposes a pixel buffer, a tile covering the whole source is
 * passed on segment by segment as the buffer yields them, and any other tile is gathered pixel by
 * pixel into a row-major array. Without a buffer, the raw stream is read four bytes per pixel. The
 * stored source width is the row stride used to locate pixels, so it must match the source layout.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.imaging.engine.SeekableStream;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.libs.imaging.engine.core.lang.Disposable;
import com.belvovio.viewer.internal.libs.imaging.engine.errors.ImageException;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

/**
 * Internal implementation of TileRegionRenderer flusher
 */
public class TileRegionRenderer implements Flusher {
  //source image that should be flushed

  private final com.belvovio.viewer.internal.c.a.cd.g.orientation.RasterWriter pixelSource;
  //region flusher
  private final RegionWriter tileConsumer;
  private final int sourceWidth;
  private final int sourceHeight;

  /**
   * Create new instance of TileRegionRenderer
   *
   * @param pixelSource  image source
   * @param tileConsumer  consumer of image region
   * @param sourceWidth  width of image source
   * @param sourceHeight  height of image source
   */
  public TileRegionRenderer(com.belvovio.viewer.internal.c.a.cd.g.orientation.RasterWriter pixelSource, RegionWriter tileConsumer, int sourceWidth, int sourceHeight) {
    this.pixelSource = pixelSource;
    this.tileConsumer = tileConsumer;
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
  }

  @Override
  public void flush(Rectangle2 tile) {
    final int width = tile.getWidth();
    final int height = tile.getHeight();
    final int left = tile.getLeft();
    final int top = tile.getTop();
    final int sourceWidth = this.sourceWidth;
    final int sourceHeight = this.sourceHeight;

    // check if we have access to buffer
    IntBufferView buffer = pixelSource.getPixelBuffer();
    if (buffer != null) {
      // The whole-image path applies only when the tile starts at the origin and matches the
      // source size exactly; each segment's bounds are shifted by left and top, which are zero
      // here, and written as they arrive.
      if (left == 0 && top == 0 && width == sourceWidth && height == sourceHeight) {
        // flush the whole image
        Iterator iterator = buffer.readAll(true).iterator();
        try
        {
          while (iterator.hasNext()) {
            ArraySegment region = (ArraySegment) iterator.next();
            tileConsumer.writeRegion(new Rectangle2(left + region.bounds.getLeft(), top + region.bounds.getTop(), region.bounds.getWidth(), region.bounds.getHeight()), region.getInts());
          }
        } finally
        {
          // Disposing in finally releases the iterator even if a write throws.
          if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
            ((Disposable) iterator).dispose();
          }
        }
      } else {
        // read ints
        final int[] data = new int[width * height];
        {
          for (int y = 0; y < height; y++) {
            final int j = y * width;
            // k is the index of the first source pixel in the tile's current row; e.g. with source
            // width 100, top 10 and left 5, tile pixel (2, 1) reads index 2 + 5 + 11 * 100 = 1107
            // and is stored at 2 + 1 * width.
            final int k = (y + top) * sourceWidth;
            {
              for (int x = 0; x < width; x++) {
                data[x + j] = buffer.get9(x + left + k);
              }
            }
          }
        }
        tileConsumer.writeRegion(tile, data);
      }
    }
    else
    {
      // fallback - read bytes from image buffer stream and prepare ints
      byte[] buf = new byte[4];
      int[] data = new int[width * height];

      { // use stream
        SeekableStream
            ms = new SeekableStream(new ByteStream(pixelSource.getRawStream().toBytes()),
            true);
        try
        {
          for (int y = 0; y < height; y++) {
            final int j = y * width;
            final int k = (y + top) * sourceWidth;
            {
              for (int x = 0; x < width; x++) {
                final int i = x + left + k;
                // Each pixel takes four bytes in the stream, so pixel index 1107 starts at byte
                // 4428; a short read aborts with ImageException.
                final int idx = i * buf.length;
                final int dataIdx = x + j;
                ms.seek(idx, 0);
                if (ms.read(buf) != buf.length) {
                  throw new ImageException("Cannot read color data. Unable to continue execution.");
                }
                data[dataIdx] = BitConverter2.readInt32(buf, 0);
              }
            }
          }
        } finally
        {
          ms.dispose();
        }
      }

      tileConsumer.writeRegion(tile, data);
    }
  }
}
