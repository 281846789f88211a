/*
 * ClipRecord subclass holding an EmfPlusObject header and five 4-byte int fields: flags, count,
 * offset, dataLength and index. All of them are plain fields with no validation or cross-checks,
 * so, for example, offset plus dataLength is never compared against anything here, and callers
 * must do any such checks themselves.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class TransformRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.ClipRecord {
    /**
     * Null until setHeader is called; the getter returns that same reference, so changes to the
     * header object are shared.
     */
    private com.belvovio.viewer.internal.c.a.e.a.structures.EmfPlusObject header;
    private int flags;
    private int count;
    private int offset;
    private int dataLength;
    private int index;

    /**
     * Gets header.
     */
    public final com.belvovio.viewer.internal.c.a.e.a.structures.EmfPlusObject getHeader() {
        return header;
    }

    public final void setHeader(com.belvovio.viewer.internal.c.a.e.a.structures.EmfPlusObject value) {
        header = value;
    }

    /**
     * 4 bytes.
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * 4 bytes.
     */
    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * 4 bytes.
     */
    public final int getCount() {
        return count;
    }

    /**
     * 4 bytes.
     */
    public final void setCount(int value) {
        count = value;
    }

    /**
     * 4 bytes.
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * 4 bytes.
     */
    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * 4 bytes.
     */
    public final int getDataLength() {
        return dataLength;
    }

    /**
     * 4 bytes.
     */
    public final void setDataLength(int value) {
        dataLength = value;
    }

    /**
     * 4 bytes.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * 4 bytes.
     */
    public final void setIndex(int value) {
        index = value;
    }

}
