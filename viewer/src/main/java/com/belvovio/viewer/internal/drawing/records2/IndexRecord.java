/*
 * Style record holding a single integer index, stored with no range check.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class IndexRecord extends StyleBase {
    private int index;

    public IndexRecord(BaseRecord header) {
        super(header);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }
}
