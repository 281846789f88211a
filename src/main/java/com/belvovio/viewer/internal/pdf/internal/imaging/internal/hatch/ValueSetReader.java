/*
 * Reads an optional run of three typed values from a CodeReader: a 463 double, then a 63 short,
 * then a 421 integer. Each is taken only if it appears in that order; it is then stored through
 * its setter as an OptionalValue and followed by a read. The first value not taken is returned,
 * and getters and setters pass values through copy().
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.hatch;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;

public class ValueSetReader {
    private OptionalValue<Double> doubles;
    private OptionalValue<Short> shorts;
    private OptionalValue<Integer> integers;

    public ValueSetReader() {
        this.doubles = new OptionalValue<Double>();
        this.shorts = new OptionalValue<Short>();
        this.integers = new OptionalValue<Integer>();
    }

    public final OptionalValue<Double> getDoubles() {
        return this.doubles.copy();
    }

    public final void setDoubles(final OptionalValue<Double> value) {
        this.doubles = value.copy();
    }

    public final OptionalValue<Short> getShorts() {
        return this.shorts.copy();
    }

    public final void setShorts(OptionalValue<Short> value) {
        this.shorts = value.copy();
    }

    public final OptionalValue<Integer> getIntegers() {
        return this.integers.copy();
    }

    public final void setIntegers(final OptionalValue<Integer> value) {
        this.integers = value.copy();
    }

    public final TypedValue readTypedValues(final TypedValue typedValue, final CodeReader reader) {
        TypedValue value = typedValue;

        // For input 63 then 421, doubles stay as they were, shorts and integers are set, and the
        // value after the 421 is returned. A 63 that follows a 421 is returned unread.
        if (typedValue.getLength() == 463) {
            this.setDoubles(new OptionalValue<Double>(value.getDouble()));
            value = reader.read();
        }

        if (value.getLength() == 63) {
            this.setShorts(new OptionalValue<Short>(value.getInt16()));
            value = reader.read();
        }

        if (value.getLength() == 421) {
            this.setIntegers(new OptionalValue<Integer>(value.getInt32()));
            value = reader.read();
        }

        return value;
    }
}
