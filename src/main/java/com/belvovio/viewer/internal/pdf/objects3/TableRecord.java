/*
 * Represents one table directory record with a four-character tag and a checksum, offset and
 * length. The record is read from and written back in this same field order. A static helper
 * computes the checksum as a word sum.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class TableRecord {
  public final String tag;
  private int checksum;
  private int offset;
  private int length;

  public int getChecksum() {
    return checksum;
  }

  public void setChecksum(int value) {
    checksum = value;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int value) {
    offset = value;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int value) {
    length = value;
  }

  /**
   * Reads 4 characters for the tag, then three ints, in the order write emits them.
   */
  public TableRecord(BinaryReader reader) throws Exception {
    tag = new String(reader.readChars(4));
    setChecksum(reader.readInt());
    setOffset(reader.readInt());
    setLength(reader.readInt());
  }

  /**
   * Each tag character is narrowed to one byte, so only its low 8 bits are written.
   */
  public void write(PdfDataWriter writer) throws Exception {
    for (int i = 0; i < tag.length(); i++) {
      writer.writeByte((byte) tag.charAt(i));
    }

    writer.writeInt(getChecksum());
    writer.writeInt(getOffset());
    writer.writeInt(getLength());
  }

  // Sums big-endian 32-bit words; a trailing partial word is padded with zeros.
  public static int computeChecksum(byte[] data, int offset, int length) {
    int sum = 0;
    int position = offset;
    int end = offset + length;
    // Full words are summed first; int addition wraps on overflow, which keeps the sum at 32 bits.
    for (int count = length / 4; count > 0; count--) {
      int a = data[position++] & 255;
      int b = data[position++] & 255;
      int c = data[position++] & 255;
      int d = data[position++] & 255;
      sum += (a << 24) | (b << 16) | (c << 8) | d;
    }

    // Up to three trailing bytes remain. For example, a length of 9 leaves one byte, which is
    // added as its value shifted left by 24.
    int a = 0;
    if (position < end) {
      a = data[position++] & 255;
    }

    int b = 0;
    if (position < end) {
      b = data[position++] & 255;
    }

    int c = 0;
    if (position < end) {
      c = data[position++] & 255;
    }

    // A length of 0 returns 0, and a length that is a multiple of 4 adds 0 here.
    sum += (a << 24) | (b << 16) | (c << 8);
    return sum;
  }
}
