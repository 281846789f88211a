package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.drawing3.Comparison;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;

/**
 * Encodes the data to GIF LZW format.
 */
public class LzwEncoder extends LzwEncoder2 {
	/**
	 * One length byte prefixes each block, so a block carries at most 255 bytes.
	 */
	private static final int MAX_BLOCK_SIZE = 255;

	private final int headerSize;
	private final int maxIndex;
	private final byte[] buffer;

	private int bitCount;
	private int bitBuffer;
	private int bufferPos;
	private final Comparison bufferProcessor;

	/**
	 * Initializes a new instance of the {@link LzwEncoder} class.
	 *
	 * @param bufferProcessor Specifies the logic to process the results of encoder.
	 * @param colorBitsCount  A value from 1 to 8 specifying the number of bits defining color depth. For Black and White images it is 1, for 16-colors it is
	 *                        4, etc.
	 */
	public LzwEncoder(Comparison bufferProcessor, int colorBitsCount) {
		// Reserves one header byte for the block length, uses zero limits and no palette, and
		// passes -1 as the table size.
		this(bufferProcessor, colorBitsCount, 1, 0, 0, null, -1);
	}

	/**
	 * Initializes a new instance of the {@link LzwEncoder} class.
	 *
	 * @param bufferProcessor Specifies the logic to process the results of encoder.
	 * @param colorBitsCount  A value from 1 to 8 specifying the number of bits defining color depth. For Black and White images it is 1, for 16-colors it is
	 *                        4, etc.
	 * @param minLimit        Specifies the minimum value for the {@link LzwCodeTable#getBufferLimit()} property.
	 * @param maxLimit        Specifies the maximum value for the {@link LzwCodeTable#getBufferLimit()} property.
	 * @param strSize         The string table size.
	 * @param palette         The {@link Palette} object.
	 * @param reserved        The size of reserved space at the beginning of the buffer, if any, otherwise should be 0.
	 */
	protected LzwEncoder(Comparison bufferProcessor, int colorBitsCount, int reserved, int minLimit, int maxLimit, Palette palette, int strSize) {
		super(colorBitsCount, minLimit, maxLimit, palette, strSize);

		if (bufferProcessor == null)
			throw new ArgumentNullException("bufferProcessor");

		this.bufferProcessor = bufferProcessor;
		this.headerSize = reserved;
		buffer = new byte[MAX_BLOCK_SIZE + this.headerSize];
		bufferPos = this.headerSize;
		// bufferPos reaching maxIndex means the current block is full.
		maxIndex = buffer.length;
	}

	protected byte[] resetTable() {
		return buffer;
	}

	protected Comparison getProcessor() {
		return bufferProcessor;
	}

	/**
	 * Finishes encoding: writes the end code, flushes the pending bits and the terminating empty block.
	 * 
	 * @param argb The value passed to the buffer processor when finishing.
	 */

	@Override
	public void emitCode(int argb) {
		// The base class finishes first, and only then is the end code packed.
		super.emitCode(argb);
		writeCode(getEndCode());

		// Pending bits either go in as one more byte of the open block or, if the block is full,
		// follow it as a separate one-byte block.
		if (bufferPos != headerSize) {
			if (bitCount != 0) {
				if (bufferPos < maxIndex) {
					buffer[bufferPos++] = (byte) (bitBuffer & 0xff);
					flushBlock(bufferPos - headerSize);
				} else {
					flushBlock(bufferPos - headerSize);
					flushBitBuffer();
				}
			} else {
				flushBlock(bufferPos - headerSize);
			}
		} else {
			if (bitCount != 0) {
				flushBitBuffer();
			}
		}

		writeEmptyBlock();
		bufferProcessor.finishRows(argb);
	}

	/// <summary>
	/// Writes the code into the stream. The current number of bits is used.
	/// </summary>
	/// <param name="code">The code.</param>
	@Override
	protected void writeCode(int code) {
		int mask = getMask();
		code &= mask;

		// Codes are packed least significant first. With 3-bit codes, 5 then 2 give bitBuffer = 5
		// | (2 << 3) = 21.
		bitBuffer |= (code << bitCount);
		bitCount += getCurrentBits();

		while (bitCount >= 8) {
			if (bufferPos < maxIndex) {
				buffer[bufferPos++] = (byte) (bitBuffer & 0xff);
				bitBuffer >>= 8;
				bitCount -= 8;
			} else {
				// A full block is handed on and the buffer reused. The while loop then stores the
				// byte that did not fit.
				flushBlock(bufferPos - headerSize);
				bufferPos = headerSize;
			}
		}
	}

	/// <summary>
	/// Flushes the block.
	/// </summary>
	/// <param name="length">The length.</param>
	protected void flushBlock(int length) {
		// The length goes into the first byte, and the processor receives that byte plus the data.
		buffer[0] = (byte) length;
		bufferProcessor.processBuffer(buffer, length + 1);
	}

	/// <summary>
	/// Writes empty block as the end of compressed LZW data.
	/// </summary>
	protected void writeEmptyBlock() {
		// A single zero byte, meaning a block of length zero, terminates the LZW data.
		bufferProcessor.processBuffer(new byte[1], 1);
	}

	private void flushBitBuffer() {
		// Leftover bits become one byte, prefixed by a length of 1 when a header is reserved.
		byte[] currBuffer = headerSize > 0 ? new byte[] {1, (byte) (bitBuffer & 0xff)} : new byte[] {(byte) (bitBuffer & 0xff)};

		bufferProcessor.processBuffer(currBuffer, currBuffer.length);
	}
}
