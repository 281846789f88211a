package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Flags record with type 0x02FF.
 */
public class MaskSpec extends FlagsRecordBase {
    public MaskSpec(long flags) {
        // Flags record with type 0x02FF; false is passed to the base constructor unchanged.
        super(0x02FF, false, flags);
    }

    public MaskSpec() {
        super(0x02FF, false, 0);
    }

    /**
     * Bit n is tested with mask 1 << n, so bit 20 is 0x100000.
     */
    public final boolean isBit20() {
        return (((getFlags() & 0x100000) & 0xffffffff) == 0x100000);
    }

    public final boolean isBit18() {
        return (((getFlags() & 0x40000) & 0xffffffff) == 0x40000);
    }

    public final void setBit18(boolean value) {
        // Changes only bit 18 and keeps the result within unsigned 32 bits.
        setFlags(value ? ((getFlags() | 0x40000) & 0xffffffffL) : ((getFlags() & ~(long) 0x40000) & 0xffffffffL));
    }

    public final boolean isBit17() {
        return (((getFlags() & 0x20000) & 0xffffffff) == 0x20000);
    }

    public final void setBit17(boolean value) {
        setFlags(value ? (((getFlags() | 0x20000) & 0xffffffffL)) : ((getFlags() & ~(long) 0x20000) & 0xffffffffL));
    }

    public final boolean isBit16() {
        return (((getFlags() & 0x10000) & 0xffffffff) == 0x10000);
    }

    public final void setBit16(boolean value) {
        setFlags(value ? (((getFlags() | 0x10000) & 0xffffffffL)) : ((getFlags() & ~(long) 0x10000) & 0xffffffffL));
    }

    public final boolean isBit4() {
        return (((getFlags() & 0x10) & 0xffffffff) == 0x10);
    }

    public final boolean isBit2() {
        return (((getFlags() & 4) & 0xffffffff) == 4);
    }

    public final void setBit2(boolean value) {
        setFlags(value ? (((getFlags() | 4) & 0xffffffffL)) : ((getFlags() & ~(long) 4) & 0xffffffffL));
    }

    public final boolean isBit1() {
        return (((getFlags() & 2) & 0xffffffff) == 2);
    }

    public final void setBit1(boolean value) {
        setFlags(value ? (((getFlags() | 2) & 0xffffffffL)) : ((getFlags() & ~(long) 2) & 0xffffffffL));
    }

    public final boolean isBit0() {
        return (((getFlags() & 1) & 0xffffffff) == 1);
    }

    public final void setBit0(boolean value) {
        setFlags(value ? (((getFlags() | 1) & 0xffffffffL)) : ((getFlags() & ~(long) 1) & 0xffffffffL));
    }

    /**
     * Checks that bit 20 implies bit 4.
     *
     * @return Result of operation.
     */
    public final boolean isBit4OrNotBit20() {
        // False only when bit 20 is set and bit 4 is clear, for example flags 0x100000 alone.
        return (!isBit20() || isBit4());
    }

    /**
     * Checks that bit 18 implies bit 2.
     *
     * @return Result of operation.
     */
    public final boolean isBit2OrNotBit18() {
        return (!isBit18() || isBit2());
    }

    /**
     * Sets bit 18 and assigns the given value to bit 2.
     *
     * @param value Flag value.
     */
    public final void setBit18AndBit2(boolean value) {
        // Bit 18 is set even when value is false; only bit 2 follows value.
        setBit18(true);
        setBit2(value);
    }

    /**
     * Checks that bit 17 implies bit 1.
     *
     * @return Result of operation.
     */
    public final boolean isBit1OrNotBit17() {
        return (!isBit17() || isBit1());
    }

    /**
     * Sets bit 17 and assigns the given value to bit 1.
     *
     * @param value Flag value.
     */
    public final void setBit17AndBit1(boolean value) {
        // Bit 17 is set even when value is false; only bit 1 follows value.
        setBit17(true);
        setBit1(value);
    }

    /**
     * Checks that bit 16 and bit 0 are both set.
     *
     * @return Result of operation.
     */
    public final boolean isBit0AndBit16() {
        // Unlike the other checks, this one requires both bits to be set.
        return (isBit16() && isBit0());
    }

    /**
     * Sets bit 16 and assigns the given value to bit 0.
     *
     * @param value Flag value.
     */
    public final void setBit16AndBit0(boolean value) {
        // Bit 16 is set even when value is false; only bit 0 follows value.
        setBit16(true);
        setBit0(value);
    }
}
