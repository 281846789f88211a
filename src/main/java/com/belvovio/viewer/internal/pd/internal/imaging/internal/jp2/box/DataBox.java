package com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

/**
 * Defines the base type of JPEG 2000 boxes which are not guaranteed to have known contents
 * (e.g. the XML or UUID boxes).
 * internal CLASS, DO NOT USE.
 */
public class DataBox extends Box {
    /**
     * Written as the 4-byte type field by Box.write.
     */
    private int boxType;
    protected byte[] data;

    /**
     * Initializes a new instance of the DataBox class.
     *
     * @param boxType Box type
     * @param boxData Box contents
     */
    public DataBox(int boxType, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        this.boxType = boxType;
        data = new byte[boxData.length];
        System.arraycopy(boxData, 0, data, 0, data.length);
    }

    /**
     * Initializes a new instance of the DataBox class.
     *
     * @param boxType Box type
     */
    public DataBox(int boxType) {
        // data stays null here; write calls getData(), so a subclass must override it or assign
        // data before the box is written.
        this.boxType = boxType;
    }

    @Override
    protected int getBoxType() {
        return boxType;
    }

    @Override
    protected void setBoxType(int value) {
        boxType = value;
    }

    @Override
    protected byte[] getData() {
        return data;
    }
}
