/*
 * Packs variable-width bit fields, least significant bit first, into a 16-bit accumulator. Each
 * time the accumulator fills, it is written to the OffsetStream as two bytes, low byte first. Call
 * flush after the last writeBits, because any bits still pending are only written there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public class BitWriter {
  private final OffsetStream output;
  private int bitBuffer;
  private int bitCount;
  private int bytesWritten = 0;

  public BitWriter(OffsetStream output) {
    this.output = output;
    this.bitCount = 0;
  }

  /**
   * More than 8 pending bits take two bytes, 1 to 8 take one, and none writes nothing; the
   * accumulator is then cleared.
   */
  public void flush() {
    if (this.bitCount > 8) {
      this.writeShort(this.bitBuffer);
    } else if (this.bitCount > 0) {
      this.writeByte(TypeHelper.toByte(this.bitBuffer, 8));
    }

    this.bitBuffer = 0;
    this.bitCount = 0;
  }

  public void writeBits(int bits, int size) {
    if (size != 0) {
      // Example: with 12 bits pending and size 6, 12 > 10, so the combined low 16 bits are
      // written, the top 2 bits of bits (bits >> 4) start the new buffer and bitCount becomes 2.
      if (this.bitCount > 16 - size) {
        this.bitBuffer = TypeHelper.toUShort((TypeHelper.toInt(this.bitBuffer, 8) + (bits << this.bitCount)), 9);
        this.writeShort(this.bitBuffer);
        this.bitBuffer = TypeHelper.toUShort((bits >> 16 - this.bitCount), 9);
        this.bitCount += size - 16;
      } else {
        this.bitBuffer = TypeHelper.toUShort((TypeHelper.toInt(this.bitBuffer, 8) | bits << this.bitCount), 9);
        this.bitCount += size;
      }

    }
  }

  public void writeByte(byte v) {
    ++this.bytesWritten;
    this.output.writeByte(v);
  }

  public void writeShort(int v) {
    v = TypeHelper.toUShort((TypeHelper.toInt(v, 8) & TypeHelper.toInt(65535, 8)), 9);
    this.writeByte(TypeHelper.toByte((TypeHelper.toInt(v, 8) & 255), 9));
    this.writeByte(TypeHelper.toByte(TypeHelper.toUShort(v, 8) >> 8, 9));
  }
}
