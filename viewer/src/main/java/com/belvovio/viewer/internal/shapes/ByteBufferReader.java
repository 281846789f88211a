/*
 * Copies bytes from an array at a moving cursor and reports positions shifted by dataLength minus
 * index.
 */
package com.belvovio.viewer.internal.shapes;

class ByteBufferReader {
    private int position = 0;
    private byte[] data = null;
    private int offset;

    public void setData(byte[] data, short index, int dataLength) {
        this.data = data;
        this.position = index;
        // For example, setData(d, 4, 100) makes getPosition return 100 at once and 110 after
        // reading 10 bytes.
        this.offset = dataLength - index;
    }

    public int getPosition() {
        return this.offset + this.position;
    }

    public int read(byte[] buffer, int offset, int count) {
        for (int i = 0; i < count; ++i) {
            buffer[offset + i] = this.data[this.position + i];
        }

        this.position += count;
        return count;
    }
}
