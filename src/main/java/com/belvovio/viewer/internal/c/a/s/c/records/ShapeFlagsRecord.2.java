/*
 * A FlagsRecordBase with fixed type 959 whose setters each set or clear one bit of the flags value
 * and keep the result within 32 unsigned bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeFlagsRecord extends FlagsRecordBase {
    public ShapeFlagsRecord(long value) {
        super(959, false, value);
    }

    public ShapeFlagsRecord() {
        super(959, false, 0L);
    }

    public final void setBit17(boolean value) {
        // Example: setting bit 17 ORs in 131072 (1 << 17), and clearing it ANDs with -131073,
        // which has every bit set except that one. The final mask then drops any bits above 31.
        setFlags(value ? (getFlags() | 131072) & 4294967295L : (getFlags() & -131073) & 4294967295L);
    }

    public final void setBit15(boolean value) {
        setFlags(value ? (getFlags() | 32768) & 4294967295L : (getFlags() & -32769) & 4294967295L);
    }

    public final void setBit9(boolean value) {
        setFlags(value ? (getFlags() | 512) & 4294967295L : (getFlags() & -513) & 4294967295L);
    }

    public final void setBit1(boolean value) {
        setFlags(value ? (getFlags() | 2) & 4294967295L : (getFlags() & -3) & 4294967295L);
    }

    public final void setBit0(boolean value) {
        setFlags(value ? (getFlags() | 1) & 4294967295L : (getFlags() & -2) & 4294967295L);
    }
}
