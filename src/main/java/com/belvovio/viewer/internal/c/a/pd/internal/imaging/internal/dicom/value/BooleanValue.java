/*
 * Holds a boolean value for a tag. The constructors start the current value at false, readFrom
 * decodes it from a TypedValue, and getValue returns whichever of the current or original value
 * GenericValue's rules select.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public class BooleanValue extends GenericValue<Boolean> {

	public BooleanValue(int index) {
		super();
		this.index = index;

		setRawValue(false);
	}

    public BooleanValue() {
		setRawValue(false);
	}

	public BooleanValue(int index, int valueCount) {
		super(index, valueCount);

		setRawValue(false);
	}

	public BooleanValue(int index, int valueCount, boolean value) {
		super(index, valueCount, value);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setValue(typedValue.getBoolean());
	}
	
	@Override
	public Object getValue() {
		return getEffectiveValue();
	}
}
