package com.belvovio.viewer.internal.cipher;

/**
 * RC4 stream cipher. The same call both encrypts and decrypts. State carries over between calls,
 * so splitting data across calls gives the same result as one call. Call setKey or initState
 * first.
 */
public class Rc4Cipher {
	
	private final byte[] BOX = new byte[256];
	private int indexI, indexJ;

	public final void cryptInPlace(byte[] data) {
		processBlock(data, 0, data.length, data, 0);
	}

	public final void crypt(byte[] input, byte[] output) {
		processBlock(input, 0, input.length, output, 0);
	}

	public final void cryptRange(byte[] data, int offset, int count) {
		processBlock(data, offset, count, data, offset);
	}

	/**
	 * Byte i of input goes to output at (i - inputOffset + outputOffset). Each input byte is read
	 * before its output byte is written, so input and output may be the same array at the same
	 * offset.
	 */
	public final void processBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
		int endOffset = inputOffset + length;
		for (int i = inputOffset; i < endOffset; ++i) {
			indexI = (indexI + 1) & 0xFF;
			indexJ = ((BOX[indexI] & 0xFF) + indexJ) & 0xFF;
			byte tempByte = this.BOX[indexI];
			this.BOX[indexI] = this.BOX[indexJ];
			this.BOX[indexJ] = tempByte;
			output[i - inputOffset + outputOffset] = (byte) ((input[i] & 0xFF)
					^ this.BOX[(this.BOX[indexI] & 0xFF) + (this.BOX[indexJ] & 0xFF) & 0xFF] & 0xFF);
		}
	}

	public final void setKey(byte[] key) {
		initState(key, 0, key.length);
	}

	/**
	 * Resets the indices as well as the box, so the keystream restarts from the beginning. An
	 * empty key range throws an ArithmeticException from the modulo.
	 */
	public final void initState(byte[] key, int offset, int length) {
		int keyOffset = 0;
		int indexOffset = 0;

		// Initialize BOX values sequentially from 0 to 255
		for (int i = 0; i < 256; ++i) {
			this.BOX[i] = (byte) i;
		}

		// Reset state indices
		this.indexI = 0;
		this.indexJ = 0;

		for (int i = 0; i < 256; ++i) {
			// Calculate next index based on current values and key
			indexOffset = ((key[keyOffset + offset] & 0xFF) + (this.BOX[i] & 0xFF) + indexOffset) & 0xFF;

			// Swap values between BOX[i] and BOX[indexOffset]
			byte temp = this.BOX[i];
			this.BOX[i] = this.BOX[indexOffset];
			this.BOX[indexOffset] = temp;

			// Update key offset, cycling within the length of the key
			keyOffset = (keyOffset + 1) % length;
		}
	}
}
