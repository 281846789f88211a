/*
 * Holds one double and writes it after the type key as big-endian bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;

public final class DoubleValue extends DescriptorValue {
	private double value;

	public DoubleValue(ClassIdentifier classIdentifier) {
		// Defaults to 0.0. Both this constructor and create go through the package constructor,
		// which sets the value via setValue.
		this(classIdentifier, 0.0D);
	}

	DoubleValue(ClassIdentifier classIdentifier, double value) {
		super(classIdentifier);
		setValue(value);
	}

	public static DoubleValue create(ClassIdentifier classIdentifier, double value) {
		return new DoubleValue(classIdentifier, value);
	}

	public final double getValue() {
		return value;
	}

	public final void setValue(double value) {
		this.value = value;
	}

	@Override
	public int getKey() {
		return 1685026146;
	}

	@Override
	public int getLength() {
		// 8 bytes for the double; getLength relies on BigEndianBytes.getBytes(double) producing
		// that many in saveData.
		return getHeaderLength() + 8;
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(getKey()));
		stream.write(BigEndianBytes.getBytes(getValue()));
	}
}
