package com.belvovio.viewer.internal.tiff.codec;

/**
 * Base for bit-level readers and writers.
 */
abstract class BitBuffer {
	/**
	 * Gets the number of bits in the buffer.
	 */
	public int getBitCount() {
		return bitCount;
	}

	protected int bitCount;

	protected int byteIndex;

	protected long bits;

	/**
	 * Consumes the specified number of bits from the buffer.
	 *
	 * @param bytesCount the number of bits to consume.
	 */
	public void consume(int bytesCount) {
		// bits is kept as an unsigned 32-bit value in a long. Shifting right drops the consumed
		// low bits.
		bits = (0xffffffffL & bits) >> bytesCount;
		bits = 0xffffffffL & bits;
		bitCount -= bytesCount;
	}

	/**
	 * Consumes bits to align the buffer to byte input.
	 */
	public void alignToByte() {
		// Skips bitCount mod 8 bits. For example, 13 buffered bits skip 5 and leave 8.
		int toSkip = bitCount - (bitCount & (~7));
		consume(toSkip);
	}

	/**
	 * Peeks the definedBits number of bits.
	 *
	 * @param definedBits the number of bits to peek.
	 * @return The low definedBits bits of the buffer.
	 */
	public int peek(int definedBits) {
		// Works for 0..31 bits, because for 32 the int shift wraps and the mask becomes 0. For
		// example, peek(3) on 0b1101 gives 5.
		return (int) (0xffffffffL & bits & (1 << definedBits) - 1 & 0xffffffffL);
	}

	protected void reset() {
		bitCount = 0;
		byteIndex = 0;
		bits = 0L;
	}
}
