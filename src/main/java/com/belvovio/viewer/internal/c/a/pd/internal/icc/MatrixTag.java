/*
 * Reads a tag with signature 1936077618: the signature is checked before anything else is read,
 * then a reserved word and nine fixed-point values follow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class MatrixTag extends TagRegistry {
	private byte[] data;
	private float[] matrix = new float[9];

	public MatrixTag() {
	}

	@Override
	public void read(StreamReader2 reader) {
		this.signature = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
		this.checkSignature();
		this.reserved = reader.readUInt32();
		this.matrix = reader.readFixed16Values(9);
	}

	@Override
	protected void checkSignature() {
		if (this.signature != 1936077618) {
			throw new IccFormatException();
		}
	}

	/**
	 * Returns the stored array itself, so a caller's changes alter the tag; before read runs, the
	 * array holds nine zeros.
	 */
	public float[] getMatrix() {
		return this.matrix;
	}
}
