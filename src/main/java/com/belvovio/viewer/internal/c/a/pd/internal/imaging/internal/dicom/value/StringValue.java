/*
 * Holds a string with no default, so it starts null. readFrom takes the TypedValue's string, and
 * setValueObject casts its argument to String, so a non-string object throws ClassCastException.
 * Both paths mark the value padded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public class StringValue extends GenericValue<String> {

	public StringValue(int index) {
		super();
		this.index = index;
	}

	public StringValue(int index, int valueCount) {
		super(index, valueCount);
	}

	public StringValue() {
	}

	public StringValue(int index, int valueCount, String value) {
		super(index, valueCount, value);
	}

	@Override
	public void readFrom(TypedValue typedValue) {
		setValue(typedValue.getStringValue());
	}
	
	@Override
	public void setValueObject(Object value) {
		setValue((String)value);
	}
	
	@Override
	public Object getValue() {
		return getEffectiveValue();
	}
}
