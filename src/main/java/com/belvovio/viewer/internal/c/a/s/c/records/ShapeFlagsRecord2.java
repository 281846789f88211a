/*
 * Flag property with id 447 whose value is a 32-bit word kept in a long; each setter rewrites one
 * bit and masks the result to the low 32 bits. Each pair setter sets a high bit (16, 17, 18, 20 or
 * 21) to true and sets the bit sixteen positions below it to the given value.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeFlagsRecord2 extends FlagsRecordBase {
    public ShapeFlagsRecord2(long value) {
        super(447, false, value);
    }

    public ShapeFlagsRecord2() {
        super(447, false, 0L);
    }

    public final boolean isBit22() {
        return (this.getValue() & 0x400000L & 0xFFFFFFFFL) == 0x400000L;
    }

    public final void setBit21(boolean value) {
        // The clear mask is a 64-bit complement, and the trailing 0xFFFFFFFFL mask keeps only bits
        // 0 to 31. For example, clearing bit 21 on 0x600000 leaves 0x400000.
        this.setValue(value ? (this.getValue() | 0x200000L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFDFFFFFL & 0xFFFFFFFFL);
    }

    public final void setBit20(boolean value) {
        this.setValue(value ? (this.getValue() | 0x100000L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFEFFFFFL & 0xFFFFFFFFL);
    }

    public final void setBit18(boolean value) {
        this.setValue(value ? (this.getValue() | 0x40000L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFBFFFFL & 0xFFFFFFFFL);
    }

    public final void setBit17(boolean value) {
        this.setValue(value ? (this.getValue() | 0x20000L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFDFFFFL & 0xFFFFFFFFL);
    }

    public final void setBit16(boolean value) {
        this.setValue(value ? (this.getValue() | 0x10000L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFEFFFFL & 0xFFFFFFFFL);
    }

    public final boolean isBit6() {
        return (this.getValue() & 0x40L & 0xFFFFFFFFL) == 64L;
    }

    public final void setBit5(boolean value) {
        this.setValue(value ? (this.getValue() | 0x20L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFFFFDFL & 0xFFFFFFFFL);
    }

    public final void setBit4(boolean value) {
        this.setValue(value ? (this.getValue() | 0x10L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFFFFEFL & 0xFFFFFFFFL);
    }

    public final void setBit2(boolean value) {
        this.setValue(value ? (this.getValue() | 4L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFFFFFBL & 0xFFFFFFFFL);
    }

    public final void setBit1(boolean value) {
        this.setValue(value ? (this.getValue() | 2L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFFFFFDL & 0xFFFFFFFFL);
    }

    public final void setBit0(boolean value) {
        this.setValue(value ? (this.getValue() | 1L) & 0xFFFFFFFFL : this.getValue() & 0xFFFFFFFFFFFFFFFEL & 0xFFFFFFFFL);
    }

    /**
     * True only when both bit 22 and bit 6 are set, as in 0x400040; 0x400000 alone gives false.
     */
    public final boolean isBit22AndBit6() {
        return this.isBit22() && this.isBit6();
    }

    public final void setBit21AndBit5(boolean value) {
        this.setBit21(true);
        this.setBit5(value);
    }

    /**
     * setBit20AndBit4(false) on 0 yields 0x100000: bit 20 is set even though bit 4 stays clear.
     */
    public final void setBit20AndBit4(boolean value) {
        this.setBit20(true);
        this.setBit4(value);
    }

    public final void setBit18AndBit2(boolean value) {
        this.setBit18(true);
        this.setBit2(value);
    }

    public final void setBit17AndBit1(boolean value) {
        this.setBit17(true);
        this.setBit1(value);
    }

    public final void setBit16AndBit0(boolean value) {
        this.setBit16(true);
        this.setBit0(value);
    }
}
