/*
 * Value record with a bounds rectangle created at construction, a declared int length and a byte
 * array of data that can be written but not read back here.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class ImageDataRecord2 extends ValueRecordBase {
    private Rectangle2 bounds = new Rectangle2();
    private int length;
    private byte[] data;

    public ImageDataRecord2(Element2 parent) {
        super (parent);
    }

    public void copyBoundsTo(Rectangle2 dest) {
        dest.copyTo(bounds);
    }

    public int getLength() {
        return this.length;
    }

    /**
     * length is held apart from data and never compared with data.length, so the two can disagree.
     */
    public void setLength(int value) {
        this.length = value;
    }

    /**
     * Keeps the caller's array by reference, so later edits to it show through.
     */
    public void setData(byte[] value) {
        data = value;
    }
}
