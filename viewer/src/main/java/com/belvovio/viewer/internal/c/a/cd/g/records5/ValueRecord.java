/*
 * Adds one int value to BaseRecord. Both size-pair records read it through getValue.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ValueRecord extends BaseRecord {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
