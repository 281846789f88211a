/*
 * Writes a block of source pixels into an image turned 180 degrees. Both the column and the row
 * are mirrored, so the first pixel becomes the last. Pixels are read row by row from data and
 * written to the int image buffer, or to the stream at four bytes per pixel when there is no
 * buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

/**
 * Provides the set of instructions to rotate the image
 * 180 degrees clock-wise
 */
public class Rotate180 extends PixelWriterBase {
  public Rotate180(int width, int height) {
    super(new Size2(width, height));
  }

  @Override
  public void process(Rectangle2 area, int[] data, Point2 dataSize, Point2 startPoint) {
    int startRow = getSize().getHeight();
    int rowLen = getSize().getWidth();
    int deltaX = area.getWidth();
    int deltaY = area.getHeight();
    int i = 0;
    int top = area.getTop();
    int left = area.getLeft();
    IntCollection buffer = getImage();
    if (buffer != null) {
      // In a 4 by 3 image, source pixel (0, 0) lands at 3 + 2 * 4 = 11, the final index.
      for (int y = 0; y < deltaY; y++)
        for (int x = 0; x < deltaX; x++)
          buffer.set((rowLen - (x + left) - 1 + (startRow - (y + top) - 1) * rowLen), data[i++]);
    } else {
      for (int y = 0; y < deltaY; y++)
        for (int x = 0; x < deltaX; x++) {
          getStream().seek((rowLen - (x + left) - 1 + (startRow - (y + top) - 1) * rowLen) * 4, 0);
          getStream().write(ByteConverter2.toBytes(data[i++]), 0, 4);
        }
    }
  }
}
