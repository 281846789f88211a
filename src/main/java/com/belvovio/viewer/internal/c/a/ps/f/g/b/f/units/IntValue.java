/*
 * Holds one int and writes it after the type key as 4 big-endian bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;

public final class IntValue extends DescriptorValue {
	private int value;

	public IntValue(ClassIdentifier classIdentifier) {
		// Defaults to 0. The package constructor, also used by create, sets the value through
		// setValue.
		this(classIdentifier, 0);
	}

	IntValue(ClassIdentifier classIdentifier, int value) {
		super(classIdentifier);
		setValue(value);
	}

	public static IntValue create(ClassIdentifier classIdentifier, int value) {
		return new IntValue(classIdentifier, value);
	}

	@Override
	public int getKey() {
		return 1819242087;
	}

	public final int getValue() {
		return this.value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		// 4 bytes for the int, matching the second write in saveData.
		return this.getHeaderLength() + 4;
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(this.getKey()));
		stream.write(BigEndianBytes.getBytes(this.getValue()));
	}
}
