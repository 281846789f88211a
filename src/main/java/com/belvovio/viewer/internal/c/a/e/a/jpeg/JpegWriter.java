/*
 * Adds big-endian 16-bit writes to a stream segment. writeShort checks writability first and keeps
 * only the low 16 bits, so 0x1234 becomes the bytes 0x12, 0x34.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.vendor.raster.engine.system.io.SeekableStream;

public class JpegWriter extends StreamSegment
{
  public JpegWriter(SeekableStream stream)
  {
    super(stream);
  }

  // Writes the value as two bytes, high byte first.
  public void writeShort(int value)
  {
    checkWritable();
    writeByte((byte) ((value & 0xFFFF) >> 8));
    writeByte((byte) ((value & 0xFFFF) & 0xFF));
  }
}
