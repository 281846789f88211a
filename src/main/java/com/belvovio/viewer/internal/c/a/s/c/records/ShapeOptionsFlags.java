/*
 * Flag-word property of type 0x23F, created non-complex; it is the class PropertyList builds for
 * unflagged 0x23F entries. Its accessors test, set or clear bits 0x20000, 0x10000 and 2, masking
 * the result to 32 bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeOptionsFlags extends FlagsRecordBase {

    public ShapeOptionsFlags(long value) {
        super(0x23F, false, value);
    }

    public ShapeOptionsFlags() {
        super(0x23F, false, 0L);
    }

    public final boolean isFlag20000() {
        return (this.getFlagBits() & 0x20000L & 0xFFFFFFFFL) == 0x20000L;
    }

    public final void setFlag20000(boolean value) {
        // For flag bits 0x30002, setFlag20000(false) leaves 0x10002, while setFlag20000(true)
        // leaves them unchanged.
        this.setFlagBits(value
                ? (this.getFlagBits() | 0x20000L) & 0xFFFFFFFFL
                : this.getFlagBits() & ~0x20000L & 0xFFFFFFFFL);
    }

    public final void setFlag10000(boolean value) {
        this.setFlagBits(value
                ? (this.getFlagBits() | 0x10000L) & 0xFFFFFFFFL
                : this.getFlagBits() & ~0x10000L & 0xFFFFFFFFL);
    }

    public final boolean isFlag2() {
        return (this.getFlagBits() & 2L & 0xFFFFFFFFL) == 2L;
    }

    public final void setFlag2(boolean value) {
        this.setFlagBits(value
                ? (this.getFlagBits() | 2L) & 0xFFFFFFFFL
                : this.getFlagBits() & ~2L & 0xFFFFFFFFL);
    }
}
