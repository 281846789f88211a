/*
 * Block record carrying one int, stored and returned without checks.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class ValueRecord extends AbstractBlock {
    private int value;

    public ValueRecord(FormatBase context) {
        super(context);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
