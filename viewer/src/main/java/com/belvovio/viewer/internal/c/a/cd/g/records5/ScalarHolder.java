/*
 * getValue returns the linked ValueRecord's value when source is set, otherwise the locally stored
 * value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ScalarHolder extends BaseRecord {

    private ValueRecord source;
    private int value;

    public int getValue() {
        return (source != null) ? source.getValue() : value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
