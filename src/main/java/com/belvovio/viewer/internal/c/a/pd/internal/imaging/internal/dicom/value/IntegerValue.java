/*
 * Holds an int. The constructors default the current value to 0, readFrom stores the TypedValue's
 * 32-bit integer, and setValueObject converts any object with TypeHelper first. Both paths go
 * through setValue, which marks the value padded, so getValue returns the current value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class IntegerValue extends GenericValue<Integer> {

	public IntegerValue(int index) {
		super();
		this.index = index;

		setRawValue(0);
	}

    public IntegerValue() {
		setRawValue(0);
	}

	public IntegerValue(int index, int valueCount) {
		super(index, valueCount);

		setRawValue(0);
	}

	public IntegerValue(int index, int valueCount, int value) {
		super(index, valueCount, value);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setValue(typedValue.getInt32());
	}

	@Override
	public void setValueObject(Object value) {
		setValue(TypeHelper.convert(value, int.class));
	}

	@Override
	public Object getValue() {
		return getEffectiveValue();
	}
}
