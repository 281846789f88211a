/*
 * Stores an array of data items and reads the flag word two ways: bit 7 as a flag and the low 15
 * bits as an index.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bytes.DataItem;

public class ArrayRecord extends ChartCategoryData {

    private DataItem[] items;

    public final boolean isFlagSet() {
        return (getFlagWord() & 128) > 0;
    }

    public final short getIndex() {
        // The 0x7FFF mask drops bit 15, so a flag word of -1 gives index 32767 and the result is
        // never negative.
        return (short) (getFlagWord() & 32767);
    }

    public final DataItem[] getItems() {
        return items;
    }

    public final void setItems(DataItem[] value) {
        items = value;
    }

    public ArrayRecord(BaseRecord source) {
        super(source);
    }

}
