/*
 * Holds a double. Decoding from a TypedValue and assigning an object converted by TypeHelper both
 * store the current value and set the padded flag, so getValue then returns the current value
 * rather than the original one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class DoubleValue extends GenericValue<Double> {

	public DoubleValue(int index) {
		super();
		this.index = index;

		setRawValue(0.0);
	}

    public DoubleValue() {
		setRawValue(0.0);
	}

	public DoubleValue(int index, int valueCount) {
		super(index, valueCount);

		setRawValue(0.0);
	}

	public DoubleValue(int index, int valueCount, Double value) {
		super(index, valueCount, value);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setValue(typedValue.getDouble());
		setPadded(true);
	}

	@Override
	public void setValueObject(Object value) {
		setValue(TypeHelper.convert(value, Double.class));
		setPadded(true);
	}

	@Override
	public Object getValue() {
		return getEffectiveValue();
	}
}
