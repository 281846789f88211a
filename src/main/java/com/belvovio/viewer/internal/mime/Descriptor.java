/*
 * Mutable record of an owning Offset, a long offset, an int index and a byte of flags, read and
 * written only through its accessors.
 */
package com.belvovio.viewer.internal.mime;

class Descriptor {
    private Offset owner;
    private long offset;
    private int index;
    private byte flags;

    public final Offset getOwner() {
        return this.owner;
    }

    public final void setOwner(Offset value) {
        this.owner = value;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getFlags() {
        // Flags are stored in one byte, so setFlags keeps only the low 8 bits and the mask stops
        // sign extension; for example setFlags(0x1FF) stores -1, which getFlags reads back as 255,
        // so results always fall in 0..255.
        return (int) this.flags & 0xFF;
    }

    public final void setFlags(int value) {
        this.flags = (byte) value;
    }
}
