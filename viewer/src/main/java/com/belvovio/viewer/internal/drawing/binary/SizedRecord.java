/*
 * Abstract Element2 subclass adding a single int field, size8, with a getter and a setter, built
 * from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class SizedRecord extends Element2 {
    private int size8;

    protected SizedRecord(Element2 source) {
        super(source);
    }

    public int getSize8() {
        return this.size8;
    }

    public void setSize8(int value) {
        this.size8 = value;
    }
}
