/*
 * Wraps a raw byte array and writes it after the type key as a 4-byte big-endian length followed
 * by the bytes themselves.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;

public final class BinaryValue extends DescriptorValue {
	private byte[] value;

	public BinaryValue(ClassIdentifier classIdentifier) {
		super(classIdentifier);
	}

	@Override
	public int getKey() {
		return 1952740449;
	}

	public final byte[] getValue() {
		return value;
	}

	/**
	 * The caller's array is stored as is, so later changes to it show up in the saved bytes.
	 */
	public final void setValue(byte[] value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		// The 4 counts the length prefix. A null array adds nothing more, which matches the four
		// zero bytes saveData writes in that case.
		int length = getHeaderLength() + 4;
		if (getValue() != null) {
			length += getValue().length;
		}
		return length;
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(getKey()));
		if (getValue() != null) {
			stream.write(BigEndianBytes.getBytes(getValue().length));
			stream.write(getValue());
		} else {
			// zero length
			stream.write(new byte[4]);
		}

	}
}
