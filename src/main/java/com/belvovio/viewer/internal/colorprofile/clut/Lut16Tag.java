/*
 * Reuses Lut8Tag.read for 'mft2' through its hooks: entry counts come from the data as 16-bit
 * values, samples are 16-bit values divided by 0xFFFF, CLUT elements are 2 bytes, and isLinear
 * returns true.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.engine.conversion.TypeHelper;

class Lut16Tag extends Lut8Tag {

	@Override
	protected int readEntryCount(IccDataReader reader) {
		return reader.readUInt16();
	}

	@Override
	protected float[] readValues(IccDataReader reader, int count) {
		return reader.readFloat16Array(TypeHelper.toInt32(Integer.valueOf(count), 8));
	}

	@Override
	protected byte getElementSize() {
		return 2;
	}

	@Override
	public boolean isLinear() {
		return true;
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1835430962) // 'mft2'
			throw new IccFormatException();
	}

}
