/*
 * Reads a fixed-layout binary header in a set order: a 64-bit file size, a 32-bit version, four
 * 16-bit bounds, 32-bit units per inch, a 64-bit record size and a 32-bit checksum. It rejects the
 * header when the XOR check fails. The bounds then give the picture's size and validity.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.io.BinaryReader;
import com.belvovio.viewer.internal.shapes.ExceptionFactory;

public class MetafileHeader
{
  private long fileSize;
  private int version;
  private short left;
  private short top;
  private short right;
  private short bottom;
  private int unitsPerInch;
  private long recordSize;
  private int checksum;

  public void read(BinaryReader reader) throws Exception
  {
    fileSize = reader.readLong();

    version = reader.readInt();
    left = reader.readShort();
    top = reader.readShort();
    right = reader.readShort();
    bottom = reader.readShort();
    unitsPerInch = reader.readInt();
    recordSize = reader.readLong();
    checksum = reader.readInt();

    verifyChecksum();
  }

  // The XOR of the header's 16-bit words must match the stored checksum.
  private void verifyChecksum() throws Exception
  {
    int sum = 0;

    // Only the low 32 bits of fileSize count, split into two 16-bit halves; for 0x00012345 that
    // XORs in 0x2345 and 0x0001.
    sum ^= (int)(fileSize & 0xFFFFFFFFL & 0xFFFFL);
    sum ^= (int)((fileSize & 0xFFFFFFFFL & 0xFFFF0000L) >> 16);
    // Shorts sign-extend here and the ints keep their high bits, but the final 0xFFFF mask drops
    // everything above bit 15.
    sum ^= version;
    sum ^= left;
    sum ^= top;
    sum ^= right;
    sum ^= bottom;
    sum ^= unitsPerInch;
    sum ^= (int)(recordSize & 0xFFFFFFFFL & 0xFFFFL);
    sum ^= (int)((recordSize & 0xFFFFFFFFL & 0xFFFF0000L) >> 16);
    sum &= 0xFFFF;
    sum &= 0xFFFF;

    if (sum != (checksum & 0xFFFF)) {
      throw ExceptionFactory.createException(6, "Metafile checksum is invalid.");
    }
  }

  public boolean isValid() {
    // Both width and height must be positive, so right equal to left already counts as invalid.
    return (right - left > 0) && (bottom - top > 0);
  }

  public Rectangle2 getBounds() {
    return new Rectangle2(0, 0, right - left, bottom - top);
  }

  public int getUnitsPerInch() {
    return unitsPerInch;
  }
}
