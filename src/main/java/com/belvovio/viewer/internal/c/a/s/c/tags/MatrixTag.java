/*
 * Reads a matrix tag: a signature checked against a fixed constant, a reserved word, then nine
 * values from readFixedFloats, which replace the default nine-element array.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;

public class MatrixTag extends TagBase {
	private float[] matrixValues = new float[9];

	@Override
	public void read(IccDataReader reader) {
		typeSignature = (int) reader.readUInt32();
		validateSignature();
		reserved = reader.readUInt32();
		matrixValues = reader.readFixedFloats(9);
	}

	@Override
	protected void validateSignature() {
		if (this.typeSignature != 1936077618) {
			throw new ProfileException();
		}
	}
}
