/*
 * Holds a single int value with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class OffsetValue extends BaseRecord {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
