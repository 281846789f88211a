/*
 * Record carrying a single integer value, read in transfer and written in write2 with the same int
 * encoding; its constructor gives it its own fixed offset tag.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;

public class ValueRecord extends Element2 {
    private long value;

    public ValueRecord(BlockContext f) {
        super(f);
        this.setOffset(4294967061L);
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    @Override
    protected void transfer(ArithmeticDecoder decoder) {
        long[] read = {this.value};
        decoder.readInt(read);
        this.value = read[0];
    }

    @Override
    protected void write2(RangeEncoder encoder) {
        encoder.encodeInt(this.value);
    }
}
