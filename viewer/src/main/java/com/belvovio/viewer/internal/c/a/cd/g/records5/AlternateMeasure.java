/*
 * Returns the value of the ValueRecord passed to the constructor when there is one, otherwise the
 * value given to setValue.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class AlternateMeasure extends BaseRecord {
    private ValueRecord source;
    private int value;

    public AlternateMeasure(ValueRecord source) {
        this.source = source;
    }

    public AlternateMeasure() {
    }

    public int getValue() {
        // While a source is present, values stored by setValue are ignored here.
        return source != null ? source.getValue() : value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
