/*
 * Wraps a single double, with type code 71, kept in a DoubleValue that the factory creates for
 * group code 40 under the AcDbIndex marker.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;

/**
 * The index object.
 */
public class IndexObject extends DwgObject2 {
	/**
	 * The value.
	 */
	private final DoubleValue value;

	public IndexObject() {
		setTypeCode(71);
		value = (DoubleValue) DataValueFactory.create(40, this, "AcDbIndex");
	}

	public final double getValue() {
		return value.getValue();
	}

	public final void setValue(double value) {
		// The field is final, so the setter updates the value object from the constructor in place
		// rather than replacing it.
		this.value.setValueObject(value);
	}
}
