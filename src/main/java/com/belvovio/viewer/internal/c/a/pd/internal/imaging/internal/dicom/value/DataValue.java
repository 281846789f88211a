/*
 * Abstract base for one tagged value. It keeps a public integer index and a name, and leaves value
 * count, padding, emptiness, decoding from a TypedValue and raw-object assignment to subclasses.
 * The no-argument and index constructors call the subclass's setValueCount(0) before that
 * subclass's own field initializers have run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;

public abstract class DataValue {

	public int index;
	
	private String name;
	public final String getName() {
		return name;
	}
	
	public final void setName(String value) {
		name = value;
	}

	public DataValue(int index) {
	    this.index = index;
		setValueCount(0);
	}

	public DataValue(int index, int valueCount) {
	    this.index = index;
		setValueCount(valueCount);
	}

	public DataValue(int index, Object value) {
	    this.index = index;
	}

    public DataValue() {
        setValueCount(0);
    }

    public abstract int getValueCount();
	
	public abstract void setValueCount(int value);

	public abstract boolean isEmpty();

	public abstract boolean hasNoValues();

	public abstract boolean isPadded();
	
	public abstract void setPadded(boolean value);

	public final int getIndex() {
		return index;
	}
	
	public final void setIndex(int value) {
		index = value;
	}
	
	/**
	 * Assigns the index first and then hands decoding to the subclass's readFrom; setIndexAndValue
	 * does the same with setValueObject.
	 */
	public final void setIndexAndRead(int index, TypedValue data) {
		this.index = index;
		readFrom(data);
	}
	
	public final void setIndexAndValue(int index, Object value) {
		this.index = index;
		setValueObject(value);
	}
	
	public abstract void readFrom(TypedValue data);

	public abstract void setValueObject(Object value);

	public abstract Object getValue();
}
