/*
 * Holds a short. The constructors default the current value to zero, readFrom stores the
 * TypedValue's 16-bit integer, and setValueObject converts any object with TypeHelper. Both paths
 * mark the value padded through setValue, so getValue returns the current value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class ShortValue extends GenericValue<Short> {

	public ShortValue(int index) {
		super();
		this.index = index;

		setRawValue((short) 0);
	}

    public ShortValue() {
		setRawValue((short) 0);
	}

	public ShortValue(int index, int valueCount) {
		super(index, valueCount);

		setRawValue((short) 0);
	}

	public ShortValue(int index, int valueCount, short value) {
		super(index, valueCount, value);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setValue(typedValue.getInt16());
	}

	@Override
	public void setValueObject(Object value) {
		setValue(TypeHelper.convert(value, short.class));
	}

	@Override
	public Object getValue() {
		return getEffectiveValue();
	}
}
