/*
 * Sets the defaults for the wide-block cipher family: a 256-bit key, a 128-bit block and 128-bit
 * feedback.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public abstract class BlockCipherBase256 extends ButtonAppearance {
	protected BlockCipherBase256() {
		keySizeValue = 256;
		blockSizeValue = 128;
		feedbackSizeValue = 128;
		legalKeySizes = new KeySizes[] {
				new KeySizes(128, 256, 64)
		};
		legalBlockSizes = new KeySizes[] {
				new KeySizes(128, 256, 64)
		};
	}
}
