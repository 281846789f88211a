/*
 * Holds a byte array, which the constructors leave null. readFrom and setBytes store the array
 * through setValue, which marks it padded, and getBytes and getValue return the effective array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public class OtherByteValue extends GenericValue<byte[]> {
	public OtherByteValue(int index) {
		super();
		this.index = index;
	}
	
	public OtherByteValue(int index, int valueCount) {
		super(index, valueCount);
	}

	public final byte[] getBytes() {
		return getEffectiveValue();
	}
	
	public final void setBytes(byte[] value) {
		setValue(value);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setBytes(typedValue.getBytes());
	}

	@Override
	public Object getValue() {
		return getBytes();
	}
}
