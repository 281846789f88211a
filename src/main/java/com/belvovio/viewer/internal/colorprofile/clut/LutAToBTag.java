/*
 * Parses 'mAB ' tags with LutBToATag.read; only the signature check and matrixBased=false differ.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

class LutAToBTag extends LutBToATag {

	public LutAToBTag() {
		matrixBased = false;
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1832993312) // 'mAB '
			throw new IccFormatException();
	}
}
