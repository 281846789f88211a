/*
 * Writes a block of source pixels into a horizontally mirrored image. Each pixel keeps its row,
 * and column c moves to width - 1 - c. Pixels are taken row by row from data and go into the int
 * image buffer, or into the stream at four bytes per pixel when there is no buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Provides the set of instructions to mirror the image
 * from left to right.
 */
public class FlipHorizontal extends PixelWriterBase {
  public FlipHorizontal(int width, int height) {
    super(new Size2(width, height));
  }

  @Override
  public void process(Rectangle2 area, int[] data, Point2 dataSize, Point2 startPoint) {
    int width = getSize().getWidth();
    int deltaX = area.getWidth();
    int deltaY = area.getHeight();
    int i = 0;
    int top = area.getTop();
    int left = area.getLeft();
    IntCollection buffer = getImage();
    if (buffer != null) {
      // With width 10, a pixel at column 2 and row 1 lands at index 10 - 2 - 1 + 10 = 17.
      for (int y = 0; y < deltaY; y++)
        for (int x = 0; x < deltaX; x++)
          buffer.set((width - (x + left) - 1 + (y + top) * width), data[i++]);
    } else {
      OffsetStream s = getStream();
      for (int y = 0; y < deltaY; y++)
        for (int x = 0; x < deltaX; x++) {
          // Byte offset is the pixel index times 4, so index 17 is written at byte 68.
          s.seek((width - (x + left) - 1 + (y + top) * width) * 4, 0);
          s.write(ByteConverter2.toBytes(data[i++]), 0, 4);
        }
    }
  }
}
