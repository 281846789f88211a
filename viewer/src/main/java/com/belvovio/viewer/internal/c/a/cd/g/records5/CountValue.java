/*
 * Holds a single short value, stored and returned with no range check.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class CountValue extends BaseRecord {

    private short value;

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }
}
