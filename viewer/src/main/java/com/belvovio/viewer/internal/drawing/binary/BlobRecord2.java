/*
 * Sized record holding an int color index and a byte array, built only from an existing Element2;
 * setData stores the reference it is given and getData returns that same reference.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class BlobRecord2 extends SizedRecord {
    private int colorIndex;
    private byte[] data;

    public BlobRecord2(Element2 source) {
        super(source);
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(int value) {
        this.colorIndex = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
