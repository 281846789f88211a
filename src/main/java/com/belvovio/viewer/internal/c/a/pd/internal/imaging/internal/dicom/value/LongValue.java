/*
 * Holds a long whose current value defaults to 0. readFrom takes the TypedValue's 64-bit integer
 * and setValueObject converts through TypeHelper, and both mark the value padded. Only the index
 * constructor is declared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class LongValue extends GenericValue<Long> {

	public LongValue(int index) {
		super();
		this.index = index;

		setRawValue(0L);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setValue(typedValue.getInt64());
		setPadded(true);
	}

	@Override
	public void setValueObject(Object value) {
		setValue(TypeHelper.convert(value, long.class));
	}

	@Override
	public Object getValue() {
		return getEffectiveValue();
	}
}
