/*
 * Adapts a CipherEngine to the CryptoTransform interface: the constructor builds the engine from
 * the cipher, the direction flag, the key and the IV, and each other method forwards to that
 * engine unchanged.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public final class CipherTransform implements CryptoTransform {

	private CipherEngine engine;
	private int blockSize;

	CipherTransform(BlockCipherBase256 cipher, boolean decryption, byte[] key, byte[] iv) {
		// The decryption flag is true when createDecryptor builds the transform and false when
		// createEncryptor does.
		this.engine = new CipherEngine(cipher, decryption, key, iv);
		this.blockSize = cipher.getBlockSize();
	}

	@Override
	public boolean isReusable() {
		return this.engine.isReusable();
	}

	@Override
	public int getInputBlockSize() {
		return this.engine.getInputBlockSize();
	}

	@Override
	public int getOutputBlockSize() {
		return this.engine.getOutputBlockSize();
	}

	@Override
	public void dispose() {
		// Cleanup is delegated to the engine's clear method.
		this.engine.clear();
	}

	@Override
	public int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
		return this.engine.transformBlock(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);
	}

	@Override
	public byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
		return this.engine.transformFinalBlock(inputBuffer, inputOffset, inputCount);
	}
}
