/*
 * Holds a flags byte and an offset, plus line and fill format objects built with this instance as
 * their owner. Each setter also increments a private change counter, even when the value is
 * unchanged. copy() returns the parent given to the constructor, not a new instance.
 */
package com.belvovio.viewer.internal.shapes3;

class ChartFormatBase implements Copyable {
    private Copyable parent;

    ChartFormatBase(Copyable parent) {
        this.parent = parent;
        this.lineFormat = new EffectFormatImpl(this);
        this.fillFormat = new ColorFormat(this);
    }

    @Override
    public final Copyable copy() {
        return parent;
    }

    private long changeCount;

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        flags = value;
        incrementVersion();
    }

    private byte flags = 0;
    private EffectFormatImpl lineFormat;

    public final Effects getLineFormat() {
        return lineFormat;
    }

    private ColorFormat fillFormat;

    public final Color4 getFillFormat() {
        return fillFormat;
    }

    private long offset;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
        incrementVersion();
    }

    private void incrementVersion() {
        changeCount++;
    }
}
