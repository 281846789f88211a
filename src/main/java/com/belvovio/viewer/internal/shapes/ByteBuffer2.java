/*
 * Growable little-endian byte writer. Every write appends at position and calls ensureCapacity
 * first, so the backing array only ever grows. writeBytesAt overwrites bytes at a given index
 * without moving position or growing, which suits filling bytes left by skipBytes. toByteArray
 * returns only the written prefix. writeString emits a length header, a one-byte flag and then the
 * codec's bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.base.system.StringUtils;

class ByteBuffer2 {
  byte[] buffer;
  private int position;

  ByteBuffer2(final int initialCapacity) {
    int multiplier = 1;
    // Capacities under 16 are doubled, so 10 gives 20 while 16 stays 16.
    if (initialCapacity < 16) {
      multiplier = 2;
    }
    int size = multiplier * initialCapacity;
    this.buffer = new byte[size];
    this.position = 0;
  }

  void writeByte(final byte b) {
    this.ensureCapacity(1);
    buffer[position++] = b;
  }

  void writeShort(final short s) {
    this.ensureCapacity(2);
    // Low byte first: 0x1234 is written as 0x34 then 0x12.
    this.buffer[this.position++] = (byte) (s & 255);
    this.buffer[this.position++] = (byte) ((s >> 8) & 255);
  }

  void writeBytes(final byte[] ba, final int offset, final int length) {
    this.ensureCapacity(length);
    System.arraycopy(ba, offset, this.buffer, this.position, length);
    this.position += length;
  }

  void writeBytesAt(final int index, final byte[] ba, final int offset, final int length) {
    // There is no capacity check here, so index + length must already fit inside the current
    // array.
    System.arraycopy(ba, offset, this.buffer, index, length);
  }

  void skipBytes(final int length) {
    // The skipped bytes keep whatever the array holds, which is zero in freshly grown space.
    this.ensureCapacity(length);
    this.position += length;
  }

  byte[] toByteArray() {
    // When the array is exactly full it is returned itself and is not copied, so later writes
    // would show through.
    if (this.position == this.buffer.length) {
      return this.buffer;
    } else {
      byte[] ba = new byte[this.position];
      System.arraycopy(this.buffer, 0, ba, 0, this.position);
      return ba;
    }
  }

  private void ensureCapacity(final int requiredCapacity) {
    if (this.position + requiredCapacity > this.buffer.length) {
      // Doubles the length, or uses twice the needed size if doubling is not enough: length 8,
      // position 6, need 20 gives 52. From an empty array, doubling gives 0, so the second rule
      // applies.
      int newLength = this.buffer.length << 1;
      if (this.position + requiredCapacity > newLength) {
        newLength = (this.position + requiredCapacity) << 1;
      }
      byte[] oldValues = this.buffer;
      this.buffer = new byte[newLength];
      // Only the first position bytes are carried over into the new array.
      System.arraycopy(oldValues, 0, this.buffer, 0, this.position);
    }
  }

  int getPosition() {
    return this.position;
  }

  int writeString(String value, boolean isUnicode) {
    // The unicode form has a two-byte length plus a flag byte. The other form has a one-byte
    // length plus a flag.
    int headerSize = isUnicode ? 3 : 2;
    if (StringUtils.isEmpty(value)) {
      this.ensureCapacity(headerSize);
      this.buffer[this.position] = 0;
      this.buffer[this.position + 1] = 0;
      if (isUnicode)
        this.buffer[this.position + 2] = 0;
      this.position += headerSize;
      return headerSize;
    } else {
      byte[] bytes = StringRecordCodec.toCompressedBytes(value);
      this.ensureCapacity(headerSize + bytes.length);
      if (isUnicode) {
        this.buffer[this.position++] = (byte) (value.length() & 255);
        this.buffer[this.position++] = (byte) ((value.length() >> 8) & 255);
      } else {
        // Only the low 8 bits of the character count fit here, so 300 characters are stored as 44.
        this.buffer[this.position++] = (byte) value.length();
      }

      // The flag is 0 when the codec produced one byte per character and 1 otherwise. The return
      // value is the total number of bytes written.
      boolean isCompressed = bytes.length == value.length();
      this.buffer[this.position++] = isCompressed ? (byte) 0 : (byte) 1;
      System.arraycopy(bytes, 0, this.buffer, this.position, bytes.length);
      this.position += bytes.length;
      return headerSize + bytes.length;
    }
  }
}
