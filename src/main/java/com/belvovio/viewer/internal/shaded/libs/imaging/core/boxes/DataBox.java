/*
 * A box holding a type and its own copy of the payload, which Box.writeTo writes out through
 * getBoxData.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class DataBox extends Box {
    private int boxType;
    protected byte[] boxData;

    public DataBox(int boxType, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException2("boxData");
        }
        this.boxType = boxType;
        this.boxData = new byte[boxData.length];
        System.arraycopy(boxData, 0, this.boxData, 0, boxData.length);
    }

    /**
     * Leaves boxData null; subclasses that use this constructor keep their data elsewhere or
     * override getBoxData.
     */
    public DataBox(int boxType) {
        this.boxType = boxType;
    }

    @Override
    protected int getBoxType() {
        return boxType;
    }

    @Override
    protected byte[] getBoxData() {
        return boxData;
    }
}
