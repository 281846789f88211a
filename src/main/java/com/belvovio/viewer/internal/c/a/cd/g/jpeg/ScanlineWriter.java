/*
 * Copies one row at a time between a byte array and a target buffer, starting at a fixed offset
 * and stepping by the stride after each call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.flatarray.FlatArray;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;

public class ScanlineWriter implements ComponentSink {
  private final ByteBuffer2 target;
  private final int bytesPerPixel;
  private final int rowStep;

  private int offset;

  public ScanlineWriter(ByteBuffer2 data, int startOffset, int bytePerPixel, int stride) {
    this.target = data;
    this.offset = startOffset;
    this.bytesPerPixel = bytePerPixel;
    this.rowStep = stride;
  }

  @Override
  public void writeRows(byte[] source, int offset, int width, int rows) {
    // Each call moves width times bytesPerPixel bytes; writeRows passes target and source to
    // copyBufferRange in the opposite order to writeBlocks.
    BufferUtils.copyBufferRange(target, this.offset, FlatArray.wrap(source), offset, width * bytesPerPixel);
    // The offset advances by the stride, not by the copied length.
    this.offset += rowStep;
  }

  @Override
  public void writeBlocks(byte[] source, int offset, int width, int blockHeight) {
    BufferUtils.copyBufferRange(FlatArray.wrap(source), offset, target, this.offset, width * bytesPerPixel);
    this.offset += rowStep;
  }
}
