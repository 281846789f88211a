/*
 * Keeps an original value, a current value and one flag byte. Bit 0 (STATE_NONE) is set by
 * setOriginalValue and read back as isEmpty. Bit 1 (STATE_SET) is the padded flag, which every
 * setValue sets. Bit 2 (STATE_CHANGED) stores the value count as 0 or 1. getEffectiveValue returns
 * the original value only when one was set and the padded flag is clear; otherwise it returns the
 * current value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

public abstract class GenericValue<T> extends DataValue {

	private T originalValue;
	private T currentValue;
	/**
	 * This initializer runs after the DataValue constructor returns, so any count set by
	 * setValueCount inside that constructor is reset to zero here.
	 */
	private byte flags = 0;

	private static final int STATE_NONE = 0;
	private static final int STATE_SET = 1;
	private static final int STATE_CHANGED = 1 << 1;

	public GenericValue(int index) {
        super(index);
	}

	public GenericValue(int index, int valueCount) {
	    super(index, valueCount);
	}

    public GenericValue() {
    }

    /**
     * The count set here persists because it is applied after field initialization. The value goes
     * into originalValue, and currentValue stays null.
     */
    public GenericValue(int index, int valueCount, T value) {
		this.index = index;
		setValueCount(valueCount);
		setOriginalValue(value);
	}

	public final T getEffectiveValue() {
		if (this.isPadded() || !this.isEmpty()) {
			return currentValue;
		}

		return originalValue;
	}

	public final void setValue(T value) {
		setPadded(true);
		currentValue = value;
	}

	public final T getOriginalValue() {
		return originalValue;
	}
	
	public final void setOriginalValue(T value) {
		flags = setBit(flags, STATE_NONE);
		originalValue = value;
	}

	@Override
	public boolean isEmpty() {
		return testBit(flags, STATE_NONE);
	}

	@Override
	public int getValueCount() {
		return boolToInt(testBit(flags, STATE_CHANGED));
	}

	@Override
	public void setValueCount(int value) {
		// Only 0 and 1 are accepted; intToBool throws NotImplementedException for any other count,
		// such as 2.
		flags = intToBool(value) ? setBit(flags, STATE_CHANGED) : clearBit(flags, STATE_CHANGED);
	}

	@Override
	public boolean isPadded() {
		return testBit(flags, STATE_SET);
	}
	
	@Override
	public void setPadded(boolean value) {
		flags = value ? setBit(flags, STATE_SET) : clearBit(flags, STATE_SET);
	}

	@Override
	public boolean hasNoValues() {
		return getValueCount() == 0;
	}

	@Override
	public void setValueObject(Object value) {
		// Under erasure this cast is unchecked, so no type check happens at this point.
		setValue((T) value);
	}

	private static byte setBit(byte value, int offset) {
		// The offset is a bit position, so setBit(0, 2) yields 4.
		return (byte) ((value & (byte) 0xFF) | (1 << offset));
	}

	private static byte clearBit(byte value, int offset) {
		return (byte) ((value & (byte) 0xFF) & ~(1 << offset));
	}

	private static boolean testBit(byte value, int offset) {
		return ((value & (byte) 0xFF) & (1 << offset)) != 0;
	}

	private static int boolToInt(boolean value) {
		return value ? 1 : 0;
	}

	private static boolean intToBool(int value) {
		switch (value) {
		case 0:
			return false;
		case 1:
			return true;
		default:
			throw new NotImplementedException();
		}
	}

	/**
	 * Unlike setValue, this leaves the padded flag untouched. Constructors use it to install a
	 * default current value.
	 */
	protected final void setRawValue(T value) {
		currentValue = value;
	}
}
