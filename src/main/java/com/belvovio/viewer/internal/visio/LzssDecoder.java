package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteSource;

/**
 * Decodes LZSS data with a 4096-byte ring window. Each flag byte drives eight actions, lowest bit
 * first.
 */
class LzssDecoder {
	private static final int LZSS_BUF_SIZE = 4096;
	private static final int LZSS_BUF_MASK = LZSS_BUF_SIZE - 1;

	private static final int LZSS_FILL_POS = 0;

	private static final int LZSS_MAX_COPY = 18;

	public static byte toByte(int value) {
		// Keeps only the low 8 bits of the value.
		return (byte) value;
	}

	/// <summary>
	/// Decompresses LZSS compressed data.
	/// </summary>
	/// <param name="input">Compressed data.</param>
	/// <returns>Decompressed data.</returns>
	public byte[] decompressToBytes(ByteSource input) throws Exception {
		ByteBuffer2 output = new ByteBuffer2();

		try {
			decompress(input, output);
			// The array is taken before the finally block closes the buffer.
			return output.toArray();
		} finally {
			if (output != null)
				output.close();
		}
	}

	/// <summary>
	/// Decompresses LZSS compressed data.
	/// </summary>
	/// <param name="input">Compressed data.</param>
	/// <param name="output">Decompressed data.</param>
	public void decompress(ByteSource input, ByteSource output)
			throws Exception {
		byte[] window = new byte[LZSS_BUF_SIZE];
		int chainByte, writePos = LZSS_FILL_POS;
		// Decoding stops at end of input. A truncated back-reference ends only the current flag
		// byte, and the next read then ends the loop.
		while ((chainByte = input.readByte()) != -1) { /* read one chainByte after another until EOF */
			// Next 8 bytes/actions
			for (int mask = 0x01; mask < 0x100; mask <<= 1) /* read 8 actions of this chainByte */
			{
				if ((chainByte & mask) > 0) /* next action is copy one Byte: */ {
					int copyByte;
					if ((copyByte = input.readByte()) != -1) {
						window[writePos++ & LZSS_BUF_MASK] = toByte(
								copyByte);
						output.writeByte(toByte(copyByte));
					}
				} else /* next action is copy several Bytes: */{
					int code1 = input.readByte();
					int code2 = input.readByte();
					if (code1 == -1 || code2 == -1)
						break;
					int particularLength = (code2 & 0x0F) + 3; /* copy 3 to 18 Bytes */
					// This is a 12-bit offset with the high nibble of code2 above code1. For
					// example, code1 0x34 and code2 0x52 give offset 0x534 and length 5.
					int positionInWindow = (((code2 & 0xF0) * 0x10) + code1);
					// Shifts the offset by 18 within the window. For example, 1332 becomes 1350,
					// and 4090 becomes 12.
					if (positionInWindow > LZSS_BUF_SIZE - LZSS_MAX_COPY)
						positionInWindow -= (LZSS_BUF_SIZE - LZSS_MAX_COPY);
					else
						positionInWindow += LZSS_MAX_COPY;
					/* Now copy Bytes: */
					for (int k = 0; k < particularLength; k++) /* copy data */
					{
						// Copying byte by byte lets a source that overlaps the write position
						// repeat bytes just written.
						window[(writePos + k) & LZSS_BUF_MASK] = window[(positionInWindow + k)
								& LZSS_BUF_MASK];
						output.writeByte(window[(positionInWindow + k) & LZSS_BUF_MASK]);
					}
					writePos += particularLength; /* and move writePos */
				}
			}
		}
	}
}
