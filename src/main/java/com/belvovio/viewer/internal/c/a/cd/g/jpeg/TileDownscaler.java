/*
 * Converts between interleaved multi-component samples and separate per-component planes.
 * splitTiles de-interleaves a region into a scratch buffer padded to the largest sampling factors,
 * optionally narrows the samples to fewer bits, and averages each plane down to its component's
 * factors in scaleTile. mergeTiles goes the other way: it interleaves the planes and repeats each
 * subsampled value over the pixels it covers. Buffers come from getCurrent(); TileCompositor sets
 * it with setCurrent before splitting.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;

public final class TileDownscaler extends FallbackValueAccessor {
  public final ByteRegionBuffer[] splitTiles(ByteBuffer2 data, int offset, TileLayout info, Rectangle2 bounds) {
    final int componentCount = info.getComponentCount();

    // Plane sizes are padded with IntMath.alignUp to the largest factors, read as unsigned bytes.
    final int paddedWidth = IntMath.alignUp(bounds.getWidth(), info.getMaxXIndex() & 0xFF);
    final int paddedHeight = IntMath.alignUp(bounds.getHeight(), info.getMaxYIndex() & 0xFF);
    // One scratch buffer is reused for every component and disposed in finally; the returned
    // planes are separate buffers made by scaleTile.
    final ByteRegionBuffer buffer = getCurrent().createByteBuffer((long) paddedWidth * paddedHeight);
    try {
      final int bufferLength = buffer.size();
      final ByteRegionBuffer[] tiles = new ByteRegionBuffer[componentCount];
      // Byte index of the region's first sample in the interleaved source: a layout width of 200,
      // a region at (10, 5) and 3 components give (5*200+10)*3 = 3030, plus offset.
      final int firstRow = offset + (bounds.getTop() * info.getWidth() + bounds.getLeft()) * componentCount;
      // Bytes to skip from a row's end to the next row's start: a layout width of 200, a region
      // width of 150 and 3 components skip 150 bytes.
      final int lastRow = (info.getWidth() - bounds.getWidth()) * componentCount;
      for (int i = 0; i < componentCount; ++i) {
        // Starting one byte further per component and stepping by the component count picks out
        // only component i.
        int pos = firstRow + i;
        int dstPos = 0;

        // clip input buffer:
        for (int y = 0; y < bounds.getHeight(); ++y) {
          // pick every n byte from cropped row:
          for (int x = 0; x < bounds.getWidth(); ++x) {
            buffer.set(dstPos++, data.get5(pos));
            pos += componentCount;
          }

          // pad row if needed:
          final byte paddingByte = buffer.get5(dstPos - 1);
          for (int x = bounds.getWidth(); x < paddedWidth; ++x) {
            buffer.set(dstPos++, paddingByte);
          }

          // move onto next row:
          pos += lastRow;
        }

        // Rows below the region are filled with copies of the last real row, starting right after
        // it.
        int srcOffset = (bounds.getHeight() - 1) * paddedWidth;
        int dstOffset = srcOffset + paddedWidth;

        // pad unused rows if needed:
        for (int y = bounds.getHeight(); y < paddedHeight; ++y) {
          ByteRegionBuffer.copyRange(buffer, srcOffset, buffer, dstOffset, paddedWidth);
          dstOffset += paddedWidth;
        }

        // remove extra bits:
        if (info.getHorizontalStep() < 8) {
          switch (info.getColorMode()) {
            case 0: {
              // Mode 0 keeps the high bits: with a step of 6 the shift is 2, so 0xFF becomes 63.
              int bitOffset = 8 - info.getHorizontalStep();

              // shift data:
              for (int j = 0; j < bufferLength; ++j) {
                buffer.set(j, (byte) ((buffer.get5(j) & 0xFF) >> bitOffset));
              }

              break;
            }

            case 1: {
              // Mode 1 keeps the low bits: a step of 6 gives mask 63, so 0xFF becomes 63 and 0x80
              // becomes 0.
              int mask = (1 << info.getHorizontalStep()) - 1;

              // apply bit mask:
              for (int j = 0; j < bufferLength; ++j) {
                buffer.set(j, (byte) ((buffer.get5(j) & 0xFF) & mask));
              }

              break;
            }

            default:
              // Any other colour mode is rejected when the step is below 8.
              throw new ArgumentOutOfRangeException2();
          }
        }

        // create tile byte buffer:
        tiles[i] = scaleTile(buffer, paddedWidth, paddedHeight, i, info);
      }

      return tiles;
    } finally {
      if (buffer != null) {
        buffer.dispose();
      }
    }
  }

  public final ByteRegionBuffer mergeTiles(ByteRegionBuffer[] tiles, TileLayout info, Rectangle2 bounds) {
    final int componentCount = info.getComponentCount();

    final int height = bounds.getHeight();
    final int width = bounds.getWidth();

    final ByteRegionBuffer dstBuffer = getCurrent().createByteBuffer(new Rectangle2(Point2.getEmpty(), new Size2(width * componentCount, height)));
    final int[] xDiv = new int[componentCount];
    final int[] yDiv = new int[componentCount];
    final int[] yStride = new int[componentCount];

    final byte[] xIndices = info.getXIndices();
    for (int i = 0; i < componentCount; ++i) {
      // These divisors map output pixels to plane samples: a max factor of 2 and a component
      // factor of 1 give 2, so columns 0 and 1 both read sample 0.
      xDiv[i] = (info.getMaxXIndex() & 0xFF) / (xIndices[i] & 0xFF);
      yDiv[i] = (info.getMaxYIndex() & 0xFF) / (info.getYIndices()[i] & 0xFF);
      // Row length of a plane is width times factor over max factor, via ceilDiv; a width of 100,
      // factor 1 and max 2 give 50.
      yStride[i] = IntMath.ceilDiv(width * (xIndices[i] & 0xFF), (info.getMaxXIndex() & 0xFF));
    }

    for (int y = 0; y < height; ++y) {
      int rowOffset = y * width;
      for (int x = 0; x < width; ++x) {
        int dstPosition = (rowOffset + x) * componentCount;
        for (int c = 0; c < componentCount; ++c) {
          int srcRowOffset = (y / yDiv[c]) * yStride[c];
          dstBuffer.set(dstPosition + c, tiles[c].getDelegate().get5(srcRowOffset + (x / xDiv[c])));
        }
      }
    }

    return dstBuffer;
  }

  private ByteRegionBuffer scaleTile(ByteBuffer2 data, int width, int height, int index, TileLayout info) {
    ByteRegionBuffer tile;

    // Components at full sampling are copied unchanged.
    if (info.getXIndices()[index] == info.getMaxXIndex() && info.getYIndices()[index] == info.getMaxYIndex()) {
      tile = getCurrent().createByteBuffer(data.size());
      ByteRegionBuffer.copyAll(data, tile, data.longSize());
    } else {
      // Averaging reduces each block of maxFactor/factor samples per axis to one value.
      final int tileWidth = width * (info.getXIndices()[index] & 0xFF) / (info.getMaxXIndex() & 0xFF);
      final int tileHeight = height * (info.getYIndices()[index] & 0xFF) / (info.getMaxYIndex() & 0xFF);
      tile = getCurrent().createByteBuffer((long) tileWidth * tileHeight);

      final int blockWidth = (info.getMaxXIndex() & 0xFF) / (info.getXIndices()[index] & 0xFF);
      final int blockHeight = (info.getMaxYIndex() & 0xFF) / (info.getYIndices()[index] & 0xFF);
      final int blockSize = blockWidth * blockHeight;

      int dstOffset = 0;
      final int[] scaledHeights = info.getScaledYIndices();
      final int[] scaledWidths = info.getScaledXIndices();
      // Output rows and columns follow the layout's scaled sizes, while source reads step by the
      // padded width.
      for (int y = 0; y < scaledHeights[index]; ++y) {
        int blockOffset = y * blockHeight * width;
        for (int x = 0; x < scaledWidths[index]; ++x) {
          int value = 0;
          int srcOffset = blockOffset + x * blockWidth;
          for (int v = 0; v < blockHeight; ++v) {
            for (int u = 0; u < blockWidth; ++u) {
              value += data.get5(srcOffset + u) & 0xFF;
            }

            srcOffset += width;
          }

          // Integer division truncates: a 2 by 2 block of 10, 11, 12 and 13 sums to 46 and stores
          // 11.
          final int target = value / blockSize;
          tile.set(dstOffset++, (byte) target);
        }
      }
    }

    return tile;
  }
}
