/*
 * Reads the 16-bit form of the Lut8Tag layout. Curve entry counts come from the stream instead of
 * a fixed 256, samples are 16-bit values scaled to 0..1, and table entries take two bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class Lut16Tag extends Lut8Tag {

	@Override
	protected int readEntryCount(ProfileDataReader reader) {
		return reader.readInt();
	}

	@Override
	protected float[] readSamples(ProfileDataReader reader, int count) {
		return reader.readNormalizedUInt16s(TypeHelper.toInt(count, 8));
	}

	@Override
	protected byte getEntrySize() {
		return 2;
	}

	@Override
	public boolean isWide() {
		return true;
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1835430962) {
			throw new ValidationException();
		}
	}

}
