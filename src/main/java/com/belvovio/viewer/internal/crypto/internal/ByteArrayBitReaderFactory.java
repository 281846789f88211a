/*
 * Hands out bit readers over one shared byte array. Each reader keeps its own offset and, on each
 * read, returns the bit count rounded up to whole bytes.
 */
package com.belvovio.viewer.internal.crypto.internal;

class ByteArrayBitReaderFactory implements BitReaderFactory {
	private final byte[] data;

	protected ByteArrayBitReaderFactory(byte[] data, boolean strict) {
		this.data = data;
	}

	@Override
	public final BitReader createBitReader(int bitCount) {
		return new BitReader() {
			private int offset = 0;

			@Override
			public final byte[] readBytes() {
				// For example, a bitCount of 12 gives (12 + 7) / 8 = 2 bytes; reading past the
				// array end throws from System.arraycopy.
				byte[] array = new byte[(bitCount + 7) / 8];

				System.arraycopy(ByteArrayBitReaderFactory.this.data, this.offset, array, 0, array.length);
				this.offset += (bitCount + 7) / 8;

				return array;
			}

			@Override
			public final int getBitCount() {
				return bitCount;
			}
		};
	}
}
