/*
 * Pairs a replaceable target Offset, built from a raw offset and a format version, with a fixed
 * virtual offset.
 */
package com.belvovio.viewer.internal.mime;

class ChunkRef {
    private Offset target;
    private final long offset;

    public ChunkRef(long offset, long virtualOffset, int version) {
        this.target = Offset.of(offset, version);
        this.offset = virtualOffset;
    }

    public final Offset getTarget() {
        return target;
    }

    public final void setTarget(Offset value) {
        target = value;
    }

    public final long getOffset() {
        return offset;
    }
}
