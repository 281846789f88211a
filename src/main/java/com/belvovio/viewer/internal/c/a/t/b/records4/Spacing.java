package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;

/**
 * Represents spacing configuration.
 */
public class Spacing extends BaseElement {
    private int value;

    // <summary>
    //             Initializes new class instance from raw style data.
    //             </summary>
    public Spacing(StyleBase data) {
        super(data);
    }

    /**
     * Gets raw value.
     * @return Value
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets raw value
     * @param aValue Value, at most 63.
     */
    public final void setValue(int aValue) {
        // Only the upper bound is checked. 63 is accepted, while 64 throws and leaves the previous
        // value in place.
        if (aValue > 63) {
            throw new ArgumentOutOfRangeException2("value");
        }
        value = aValue;
    }


}
