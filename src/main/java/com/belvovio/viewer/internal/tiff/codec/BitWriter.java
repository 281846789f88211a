package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.resampling.CellRef;
import com.belvovio.viewer.internal.shaded.vendor.imaging.Comparison;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;

import java.util.Arrays;

/**
 * Writes Huffman codes bit by bit into a buffer.
 */
public class BitWriter extends BitBuffer implements com.belvovio.viewer.internal.shaded.vendor.imaging.internal.buffers.Clearable {
	private final Comparison sink;
	private final byte[] buffer;
	private final int capacity;
	/**
	 * The number of free bits in buffer[byteIndex], where 8 means the byte is empty. Codes are
	 * written from the high bit down.
	 */
	private int bitsLeft = 8;

	/**
	 * Initializes a new instance of the BitWriter class.
	 */
	public BitWriter(Comparison sink, int bufferSize) {
		this.sink = sink;
		buffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);
		capacity = buffer.length;
	}

	/**
	 * Ensures writing the next data at the new byte offset
	 */
	public void nextByte() {
		// The rest of a partly written byte stays zero, since bytes are only ever ORed into.
		if (bitsLeft != 8) {
			++byteIndex;
			bitsLeft = 8;
		}
	}

	/**
	 * Finishes the current row.
	 */
	public void endRow() {
		// Only complete bytes are sent, so a partial byte stays buffered unless nextByte came
		// first.
		flush();
		sink.finishRow();
	}

	@Override
	public final void clear() {
		// Zeroing is required because writeBits ORs bits into existing bytes.
		Arrays.fill(buffer, (byte) 0);
		bitsLeft = 8;
		super.reset();
	}

	/**
	 * Writes the bits of the huffmanCode into the buffer.
	 *
	 * @param huffmanCode The code to encode.
	 */
	public void writeBits(HuffmanCode huffmanCode) {
		int codeLen = huffmanCode.getLength();
		int code = huffmanCode.getCode();
		// Splits a code across bytes, high bits first. For example, length 7 with 3 bits left
		// writes code >> 4 here, then puts the low 4 bits into the next byte at shift 4.
		while (codeLen > bitsLeft) {
			buffer[byteIndex] |= (byte) (code >> (codeLen - bitsLeft));
			codeLen -= bitsLeft;
			++byteIndex;
			bitsLeft = 8;
		}
		int i = currentIndex();
		buffer[i] |= (byte) ((code & CellRef.getMasks()[codeLen]) << (bitsLeft - codeLen));
		bitsLeft -= codeLen;
		if (bitsLeft == 0) {
			++byteIndex;
			bitsLeft = 8;
		}
		// Flushes so that at least three bytes stay free before the next write.
		if (byteIndex + 3 > capacity) {
			flush();
		}
	}

	private void flush() {
		if (byteIndex > 0) {
			sink.processBuffer(buffer, byteIndex);

			// A partial byte moves to index 0 so that later codes continue it after the flush.
			if (bitsLeft == 8) {

				Arrays.fill(buffer, (byte) 0);
			} else {
				buffer[0] = buffer[currentIndex()];
				Arrays.fill(buffer, 1, buffer.length, (byte) 0);
			}
			byteIndex = 0;
		}
	}

	private int currentIndex() {
		return Math.min(byteIndex, buffer.length - 1);
	}
}
