package com.belvovio.viewer.internal.crypto.internal;

// Reads a bit string bit by bit.
final class RenderContext8 extends BitReaderBase implements Disposable {
  /** The reader of the bit string. */
  private BinaryReader reader;

  /**
   * Initializes a new instance of the RenderContext8 class.
   *
   * @param source The source stream.
   * @param lsb    if set to <c>true</c> values are read in LSB order.
   */
  public RenderContext8(Document3 source, boolean lsb)
      throws Exception {
    super(lsb);
    this.reader = new BinaryReader(source);
  }

  /**
   * Reads the next bit in the bitstring.
   *
   * @return the value of the bit.
   */
  public final boolean readBit()
      throws Exception {
    // A new byte is read only at bit index 0, so the first call triggers a read, and so does every
    // eighth call after it.
    if (this.bitIndex == 0) {
      this.currentByte = this.reader.readByte();
    }

    boolean bitValue = this.computeBit();

    // move to next bit
    this.bitIndex++;
    if (this.bitIndex == 8) {
      // next byte
      this.bitIndex = 0;
    }

    return bitValue;
  }

  /**
   * Reads given number of bits.
   *
   * @param count The count of bits (must not be greater than 63).
   * @return The decoded value.
   */
  public final long readBits(int count)
      throws Exception {
    if (this.lsbOrdered) {
      throw new UnsupportedOperationException("Reading LSB ordered values is not supported.");
    }

    // Capping at 63 keeps the top mask at bit 62, so the result stays non-negative.
    if (count < 0 || count > 63) {
      throw new IllegalArgumentException(
          "Specified argument was out of the range of valid values.\r\nParameter name: length");
    }

    // A count of zero reads nothing from the stream.
    if (count == 0) {
      return 0;
    }

    long value = 0;
    // The first bit read lands in the highest position. Reading 1, 0, 1 with count 3 gives 4 + 0 +
    // 1 = 5.
    long mask = 1L << (count - 1);
    for (int index = 0; index < count; index++) {
      value += this.readBit() ? mask : 0;
      mask >>= 1;
    }

    return value;
  }

  /**
   * Closes the underlying reader.
   */
  @Override
  public final void dispose()
      throws Exception {
    this.reader.close();
  }

  // Tests the current bit of the current byte.
  private boolean computeBit() {
    return ArchiveUtil.matches(this.currentByte, this.currentMask());
  }
}
