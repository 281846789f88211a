package com.belvovio.viewer.internal.c.a.cd.g.records5;

/**
 * The length is a plain int kept beside the DataHolder state, and nothing compares the two.
 */
public class LengthRecord extends DataHolder {
    private int length;

    /**
     * @return The length.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * @param value The length.
     */
    public void setLength(int value) {
        this.length = value;
    }
}
