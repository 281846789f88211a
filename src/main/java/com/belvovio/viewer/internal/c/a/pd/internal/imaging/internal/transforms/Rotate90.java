/*
 * Writes a block of source pixels into an image of the given size. Source column c goes to
 * destination row height - 1 - c, and source row r goes to destination column width - 1 - r. Both
 * branches apply this mapping and differ only in loop order and target: the int buffer or, at four
 * bytes per pixel, the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Provides the set of instructions to rotate the image
 * by 90 degrees.
 */
public class Rotate90 extends PixelWriterBase {
  public Rotate90(int width, int height) {
    super(new Size2(width, height));
  }

  @Override
  public void process(Rectangle2 area, int[] data, Point2 dataSize, Point2 startPoint) {
    int startRow = getSize().getHeight();
    int rowLen = getSize().getWidth();
    int deltaX = area.getWidth();
    int deltaY = area.getHeight();
    int top = area.getTop();
    int left = area.getLeft();
    IntCollection buffer = getImage();
    if (buffer != null) {
      for (int x = 0; x < deltaX; x++) {
        // The row offset depends only on x, so it is computed once per source column, while data
        // is still read row-major.
        int intPos = (startRow - (x + left) - 1) * rowLen;
        for (int y = 0; y < deltaY; y++)
          buffer.set((rowLen - (y + top) - 1) + intPos, data[x + y * deltaX]);
      }
    } else {
      OffsetStream s = getStream();
      int i = 0;
      for (int y = 0; y < deltaY; y++) {
        int intPos = (rowLen - (y + top) - 1);
        for (int x = 0; x < deltaX; x++) {
          // For a 3 wide, 4 high image, source pixel (0, 0) goes to index 2 + 3 * 3 = 11, which is
          // byte 44.
          s.seek(4 * (intPos + (startRow - (x + left) - 1) * rowLen), 0);
          s.write(ByteConverter2.toBytes(data[i++]), 0, 4);
        }
      }
    }
  }
}
