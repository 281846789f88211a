/*
 * Reads a locked raster one row at a time by copying stride bytes from its native data into a
 * buffer that is reused between calls.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;

class ScanlineReader {
  private byte[] scanline;
  protected RasterData source;

  public ScanlineReader(RasterData source) {
    this.source = source;
  }

  public final byte[] readRow(int row) {

    int stride = getStride();

    // Because the buffer is reused, each readRow overwrites the array returned before; callers
    // must copy a row they want to keep.
    if (scanline == null || scanline.length != stride) {
      scanline = new byte[stride];
    }

    long rl = getStreamPosition().toLong();
    // The offset is computed as long, so row 3000 at stride 1000000 reaches 3000000000 without int
    // overflow.
    PointerMarshal.copyFromPointer(new Handle(rl + (long) row * stride), scanline, 0, stride);

    return scanline;
  }

  public byte[] getScanline() {
    return scanline;
  }

  public final int getWidth() {
    return source.getWidth();
  }

  public final int getHeight() {
    return source.getHeight();
  }

  public final int getStride() {
    return source.getStride();
  }

  protected final Handle getStreamPosition() {
    return source.getData();
  }
}
