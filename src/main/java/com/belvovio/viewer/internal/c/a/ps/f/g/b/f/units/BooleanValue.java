/*
 * Holds a single flag and writes it as the type key plus one byte, 1 for true and 0 for false.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;

public final class BooleanValue extends DescriptorValue {
	private boolean value;

	/**
	 * Defaults to false by delegating to the two-argument constructor, which routes the value
	 * through setValue.
	 */
	public BooleanValue(ClassIdentifier classIdentifier) {
		this(classIdentifier, false);
	}

	BooleanValue(ClassIdentifier classIdentifier, boolean value) {
		super(classIdentifier);
		setValue(value);
	}

	public static BooleanValue create(ClassIdentifier classIdentifier, boolean value) {
		return new BooleanValue(classIdentifier, value);
	}

	@Override
	public int getKey() {
		return 1651470188;
	}

	public final boolean getValue() {
		return value;
	}

	public final void setValue(boolean value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		// One byte for the flag on top of the header, matching the single writeByte call in
		// saveData.
		return getHeaderLength() + 1;
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(getKey()));
		stream.writeByte(getValue() ? (byte) 1 : 0);
	}
}
