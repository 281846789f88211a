/*
 * Sets the defaults for the 64-bit-block cipher family and tracks an explicitly set key size apart
 * from keySizeValue.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

public abstract class BlockCipherBase extends ButtonAppearance {
	protected int configuredKeySize;

	public int getKeySize() {
		// Zero means setKeySize was never called, so the default of 128 is reported.
		if (this.configuredKeySize == 0) {
			return keySizeValue;
		}
		return this.configuredKeySize;
	}

	@Override
	public int getDefaultSize() {
		return super.getDefaultSize();
	}

	@Override
	public void setKeySize(int value) {
		// If the superclass call throws, configuredKeySize keeps its old value.
		super.setKeySize(value);
		this.configuredKeySize = value;
	}

	protected BlockCipherBase() {
		keySizeValue = 128;
		blockSizeValue = 64;
		feedbackSizeValue = 8;
		legalKeySizes = new KeySizes[] {
				new KeySizes(40, 128, 8)
		};
		legalBlockSizes = new KeySizes[] {
				new KeySizes(64, 64, 0)
		};
	}
}
