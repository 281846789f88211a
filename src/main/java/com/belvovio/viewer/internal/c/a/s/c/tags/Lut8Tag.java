/*
 * Fills in the CompositeGlyph hooks. Counts are read as unsigned 16-bit integers, and values are
 * read as that many 16-bit samples converted to floats. It also supplies its own signature check,
 * mode 2 and a compact flag of true.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;

public class Lut8Tag extends CompositeGlyph {
	@Override
	protected int readCount(IccDataReader reader) {
		return reader.readUInt16();
	}

	@Override
	protected float[] readValues(IccDataReader reader, int count) {
		return reader.readUInt16Floats(count & 0xFFFF);
	}

	@Override
	protected void validateSignature() {
		if (typeSignature != 1835430962) {
			throw new ProfileException();
		}
	}

	@Override
	protected byte getMode() {
		return 2;
	}

	@Override
	public boolean isCompact() {
		return true;
	}
}
