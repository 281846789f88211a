/*
 * Follows the same pattern on BlockCipherBase but returns BlockCipherTransform objects; the
 * factories pass false to encrypt and true to decrypt.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public final class AesCipher extends BlockCipherBase {
	@Override
	public int getKeySize() {
		return super.getKeySize();
	}

	@Override
	public CryptoTransform createEncryptor(byte[] rgbKey, byte[] rgbIV) {
		return new BlockCipherTransform(this, false, rgbKey, rgbIV);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] rgbKey, byte[] rgbIV) {
		return new BlockCipherTransform(this, true, rgbKey, rgbIV);
	}

	@Override
	public void initSboxes() {
		// The default 64-bit block gives 64 >> 3 = 8 bytes.
		this.OPEN_PAREN = com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.DiagonalPaintContext
				.generateIV(this.blockSizeValue >> 3);
	}

	@Override
	public void initRoundKeys() {
		// Reads keySizeValue rather than configuredKeySize, so the default gives 128 >> 3 = 16
		// bytes.
		this.ANSI_ENCODING = com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.DiagonalPaintContext
				.generateKey(this.keySizeValue >> 3);
	}
}
