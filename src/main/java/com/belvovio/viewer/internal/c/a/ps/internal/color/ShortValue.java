package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;

/**
 * Holds a short value
 */
public class ShortValue extends BaseValue {

    private short value;

    /**
     * @param value short value
     */
    public ShortValue(short value) {
        setValue(value);
    }

    /**
     * @return short value
     */
    public final short getValue() {
        return value;
    }

    /**
     * The setter is private, so the value is fixed once the object is constructed.
     */
    private void setValue(short value) {
        this.value = value;
    }
}
