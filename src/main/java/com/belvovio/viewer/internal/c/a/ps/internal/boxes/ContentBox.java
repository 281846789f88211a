/*
 * A box with a fixed type whose byte array is the content that Box.writeTo writes after the
 * header.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.boxes;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;

public class ContentBox extends Box {
    private int type;
    protected byte[] data;

    /**
     * Copies the array, so later changes to the caller's array leave the box unchanged; null is
     * rejected.
     */
    public ContentBox(int type, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }
        this.type = type;
        this.data = new byte[boxData.length];
        System.arraycopy(boxData, 0, data, 0, boxData.length);
    }

    /**
     * Leaves data null, so a subclass must set data or override getData before writeTo.
     */
    public ContentBox(int type) {
        this.type = type;
    }

    @Override
    protected int getType() {
        return this.type;
    }

    @Override
    protected void setType(int value) {
        this.type = value;
    }

    @Override
    protected byte[] getData() {
        return data;
    }
}
