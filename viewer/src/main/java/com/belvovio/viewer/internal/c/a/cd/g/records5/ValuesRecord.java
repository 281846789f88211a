/*
 * Stores a short array, given through setValues, by reference. It starts null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ValuesRecord extends BaseRecord {
    private short[] values;

    /**
     * @param value The values.
     */
    public void setValues(short[] value) {
        this.values = value;
    }
}
