package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.OutputStream2;

/**
 * Wrapper for DataReader with helpers for unsigned and variable-length values.
 */
public class PdfObjectReader {

  // Source.
  private final DataReader source;

  /**
   * Wraps data reader.
   * @param source {@link DataReader}
   */
  public PdfObjectReader(DataReader source) {
    this.source = source;
  }

  /**
   * Reads a byte from the stream and advances the position one byte.
   * @return The byte read.
   * @throws Exception Read exception.
   */
  public byte readByte() throws Exception {
    return source.readByte();
  }

  /**
   * Reads a byte array from the stream and advances the position.
   * @param length Array length.
   * @return DataArray.
   * @throws Exception Read exception.
   */
  public byte[] readBytes(int length) throws Exception {
    return source.readBytes(length);
  }

  /**
   * Reads a byte from the stream and advances the position one byte.
   * @return Unsigned byte, cast to an {@code short}.
   * @throws Exception Read exception.
   */
  public short readUnsignedByte() throws Exception {
    // Masking undoes sign extension, so byte 0xF0 (-16) comes back as 240.
    return (short) (source.readByte() & 0xFF);
  }    // 8-bit unsigned int

  /**
   * Reads 4 bytes from the stream and advances the position.
   * @return The 4-byte unsigned {@code int}.
   * @throws Exception Read exception.
   */
  public int readInt() throws Exception {
    // Despite the name, this reads through the unsigned path; readInt32 is the signed read.
    return source.readUnsignedInt();
  }    // 32-bit unsigned int

  /**
   * Reads 2 bytes from the stream and advances the position.
   * @return The 2-byte {@code short}.
   * @throws Exception Read exception.
   */
  public short readShort() throws Exception {
    return source.readShort();
  }

  /**
   * Reads an {@code int} from the stream and advances the position.
   * @return The {@code int} value read.
   * @throws Exception Read exception.
   */
  public int readInt32() throws Exception {
    return source.readInt();
  }

  /**
   * Reads one byte holding a byte count.
   * @return Value from {1, 2, 3, 4}
   * @throws Exception Read exception.
   */
  public short readByteCount() throws Exception {
    final short n = (short) (source.readByte() & 0xFF);
    // The range check runs only when assertions are enabled; otherwise a count of 0 or above 4 is
    // returned unchanged.
    assert (n >= 1) && (n <= 4);
    return n;
  }

  /**
   * Reads a big-endian unsigned integer of the given length.
   * @param n Length in bytes.
   * @return The unsigned {@code int} value read.
   * @throws Exception Read exception.
   */
  public int readUnsigned(int n) throws Exception {
    // Builds a big-endian value: bytes 0x01 0x02 give 0x0102 (258). For n of 4 with the top bit
    // set the int is negative, and for n above 4 the leading bytes are shifted out.
    int temp = 0;
    final byte[] data = source.readBytes(n);
    for (int i = 0; i < n; i++) {
      temp |= data[i] & 0xFF;
      // No shift after the last byte, which would otherwise leave a trailing zero byte.
      if (n - i - 1 > 0) {
        temp = temp << 8;
      }
    }

    return temp;
  }

  /**
   * Returns the stream of the source reader.
   *
   * @return Stream.
   * @throws Exception Read exception.
   */
  public OutputStream2 readStructure() throws Exception {
    // Returns the source's underlying stream and consumes nothing from it.
    return source.getStream();
  }
}
