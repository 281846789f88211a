/*
 * Holds two optional short values, each stored as a primitive plus a presence flag and passed in
 * and out as Nullable.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.Nullable;

public class WriteRequest {
    private short firstValue;
    private short secondValue;
    private boolean hasFirstValue;
    private boolean hasSecondValue;

    public final Nullable<Short> getFirstValue() {
        if (!hasFirstValue) {
            return new Nullable<Short>();
        }
        return new Nullable<Short>(firstValue);
    }

    public final void setFirstValue(Nullable<Short> value) {
        // An empty Nullable clears the flag but leaves the old short in place; getFirstValue then
        // returns empty anyway.
        if (value.hasValue())
            firstValue = value.getValue();
        hasFirstValue = value.hasValue();
    }

    public final Nullable<Short> getSecondValue() {
        if (!hasSecondValue) {
            return new Nullable<Short>();
        }
        return new Nullable<Short>(secondValue);
    }

    public final void setSecondValue(Nullable<Short> value) {
        // Same rule as the first value: an empty input only clears hasSecondValue.
        if (value.hasValue())
            secondValue = value.getValue();
        hasSecondValue = value.hasValue();
    }

}
