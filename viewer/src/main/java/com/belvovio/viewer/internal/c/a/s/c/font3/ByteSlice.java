package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * A view on a byte array. end is an inclusive index, and the array is held by reference.
 */
class ByteSlice {
    private byte[] bytes;
    private int offset;
    private int end;

    /**
     * Initializes a new instance of the ByteSlice class.
     *
     * @param bytes the bytes
     */
    public ByteSlice(byte[] bytes) {
        this.bytes = bytes;
        this.offset = 0;
        // end is the last valid index, so an empty array gives -1.
        this.end = bytes.length - 1;
    }

    /**
     * Initializes a new instance of the ByteSlice class.
     *
     * @param bytes  the bytes
     * @param offset the offset
     * @param end    the end
     */
    public ByteSlice(byte[] bytes, int offset, int end) {
        this.bytes = bytes;
        this.offset = offset;
        this.end = end;
    }

    /**
     * Gets the byte at the given position.
     *
     * @param pos the position
     * @return byte
     */
    public final byte byteAt(int pos) {
        // pos indexes the whole array. It is neither offset-relative nor checked against offset or
        // end.
        return bytes[pos];
    }

    /**
     * Gets the bytes.
     *
     * @return the bytes
     */
    public final byte[] getBytes() {
        // Returns the backing array itself, so writes through it show in this slice.
        return bytes;
    }

    /**
     * Gets the offset.
     *
     * @return the offset
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * Gets the end.
     *
     * @return the end
     */
    public final int getEnd() {
        return end;
    }
}
