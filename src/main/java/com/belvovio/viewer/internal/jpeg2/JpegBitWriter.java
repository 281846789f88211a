/*
 * Packs variable-width codes into bytes for a JpegStreamWriter, most significant bit first,
 * writing a 0x00 after every emitted 0xFF and keeping leftover bits between calls.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class JpegBitWriter {
	private final JpegStreamWriter output;
	private int bitBuffer;
	private int bitCount;

	public JpegBitWriter(JpegStreamWriter output) {
		this.output = output;
		this.bitCount = 0;
		this.bitBuffer = 0;
	}

	public JpegStreamWriter getOutput() {
		return this.output;
	}

	public void writeBits(int code, int width) {
		if (width == 0) {
			throw new BaseException("Attempt to write 0 bits");
		}

		var value = code & (1 << width) - 1;
		var totalBits = this.bitCount + width;
		// Pending bits sit left-aligned below bit 24. For example, writeBits(5, 3) from empty
		// stores 5 << 21 and emits nothing until 8 bits gather.
		var bits = value << 24 - totalBits | this.bitBuffer;

		while (totalBits >= 8) {
			var tmp = bits >> 16 & 255;
			writeByte((byte) tmp);
			// byte stuffing after 0xFF
			if (tmp == 255) {
				writeByte((byte) 0);
			}

			bits <<= 8;
			totalBits -= 8;
		}

		this.bitBuffer = bits;
		this.bitCount = totalBits;
	}

	public void writeByte(byte value) {
		this.output.writeSingleByte(value);
	}

	public void flush() {
		// At most seven bits can be pending, so seven 1 bits complete any partial byte; whatever
		// is left over is then cleared.
		writeBits(127, 7);
		this.bitBuffer = 0;
		this.bitCount = 0;
	}
}
