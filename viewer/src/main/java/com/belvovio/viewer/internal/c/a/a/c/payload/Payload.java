/*
 * Plain holder for a byte array and a separate size value; the setters store each one
 * independently, so size is not kept in step with data.length.
 */
package com.belvovio.viewer.internal.c.a.a.c.payload;

public class Payload {
    private int size;
    private byte[] data;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
