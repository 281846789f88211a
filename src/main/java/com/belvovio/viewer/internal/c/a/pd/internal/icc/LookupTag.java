/*
 * A Lut8Tag variant whose overrides read a 16-bit entry count and read entries as normalized
 * shorts. It accepts only signature 1835430962, reports type 2 and always reports itself as
 * supported.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class LookupTag extends Lut8Tag {
	LookupTag() {
	}

	@Override
	protected int readEntryCount(StreamReader2 reader) {
		return reader.readUInt16();
	}

	@Override
	protected float[] readEntry(StreamReader2 reader, int count) {
		return reader.readNormalizedShorts(TypeHelper.toInt32(Integer.valueOf(count), 8));
	}

	@Override
	protected void checkSignature() {
		if (this.signature != 1835430962) {
			throw new IccFormatException();
		}
	}

	@Override
	protected byte getType() {
		return 2;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
