/*
 * Format record holding a float weight, plus one value derived from the low byte of the extended
 * flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class BorderFormat extends BaseRecordB {
    private float weight;

    public BorderFormat(FormatBase owner) {
        super(owner);
    }

    public final int getMaskedValue() {
        // Passes the low eight extended-flag bits and the constant 6 to CharFactory.extractBits.
        return CharFactory.extractBits(this.getLowByte(), 6);
    }

    public final float getWeight() {
        return weight;
    }
    public final void setWeight(float value) {
        weight = value;
    }
}
