/*
 * Four independent byte fields with plain getters and setters; each starts at zero, and no method
 * relates one field to another.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class ByteQuad {
    private byte first;
    private byte second;
    private byte third;
    private byte fourth;

    public byte getFirst() {
        return first;
    }

    public void setFirst(byte value) {
        first = value;
    }

    public byte getSecond() {
        return second;
    }

    public void setSecond(byte value) {
        second = value;
    }

    public byte getThird() {
        return third;
    }

    public void setThird(byte value) {
        third = value;
    }

    public byte getFourth() {
        return fourth;
    }

    public void setFourth(byte value) {
        fourth = value;
    }

}
