/*
 * Supplies the 256-bit-key cipher variant: two init methods fill OPEN_PAREN and ANSI_ENCODING, and
 * the two factories build a CipherTransform that differs only in the decryption flag.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public final class Aes256Cipher extends BlockCipherBase256 {
	@Override
	public void initSboxes() {
		// Shifting by 3 turns bits into bytes, so the default 128-bit block asks for 16 bytes.
		this.OPEN_PAREN = com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.DiagonalPaintContext
				.generateIV(this.blockSizeValue >> 3);
	}

	@Override
	public void initRoundKeys() {
		this.ANSI_ENCODING = com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.DiagonalPaintContext
				.generateKey(this.keySizeValue >> 3);
	}

	@Override
	public CryptoTransform createEncryptor(byte[] rgbKey, byte[] rgbIV) {
		return new CipherTransform(this, false, rgbKey, rgbIV);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] rgbKey, byte[] rgbIV) {
		return new CipherTransform(this, true, rgbKey, rgbIV);
	}
}
