/*
 * BaseElement record holding one int index, stored and returned unchanged without range checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public class IndexRecord extends BaseElement {

    public IndexRecord(StyleBase sheet) {
        super(sheet);
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
