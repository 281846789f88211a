/*
 * Reads one tag record. A 32-bit type signature comes first and is checked against a fixed
 * constant before anything else is read; then a reserved word, then a four-byte payload kept in
 * data.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;

class BytesTag extends TagBase {
	private byte[] data;

	@Override
	public void read(IccDataReader reader) {
		typeSignature = (int) reader.readUInt32();
		validateSignature();
		reserved = reader.readUInt32();
		data = reader.readBytes(4);
	}

	@Override
	protected void validateSignature() {
		if (this.typeSignature != 1936287520) {
			throw new ProfileException();
		}
	}
}
