/*
 * Element2 wrapping a TableRecord body and an integer count that plays no part in computeSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Spec extends Element2 {
    private TableRecord body;
    private int count;

    public final TableRecord getBody() {
        return this.body;
    }

    public final void setBody(TableRecord value) {
        this.body = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public int computeSize() {
        // Adds a fixed 4 to the body's data size, so a 12-byte body gives 16; a null body throws.
        return 4 + this.body.getDataSize();
    }
}
