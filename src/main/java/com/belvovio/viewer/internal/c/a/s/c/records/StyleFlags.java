/*
 * Wraps one long flag value held by FlagsRecordBase and exposes single bits through test and set
 * methods. Every setter reads getValue, ORs in the bit's mask when given true or ANDs with the
 * mask's complement when given false, and stores the result through setValue, so each call is a
 * read-modify-write of the whole value. Each operand and result passes through TypeUtil.convert
 * with the argument 10. Testers return true only when value AND mask equals the mask. Bits 30, 16
 * and 0 have setters but no testers.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StyleFlags extends FlagsRecordBase {
    /**
     * Starts from the caller's raw value, with the same base arguments as the no-argument
     * constructor.
     */
    public StyleFlags(long value) {
        super(255, false, value);
    }

    /**
     * Passes 0L as the starting raw value.
     */
    public StyleFlags() {
        super(255, false, 0L);
    }

    /**
     * Mask 1073741824 is 1 << 30; for example a value of 0 set to true becomes 1073741824 before
     * conversion.
     */
    public void setBit30(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(1073741824L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(1073741824L), 10)), 10)), 10));
    }

    /**
     * Example: value 268435472 (268435456 + 16) ANDed with 268435456 equals the mask, so this
     * returns true.
     */
    public boolean isBit28() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(268435456L), 10)), 10) == TypeUtil.convert(Long.valueOf(268435456L), 10);
    }

    /**
     * Mask 268435456 is 1 << 28; false ANDs with its complement, so 268435472 becomes 16.
     */
    public void setBit28(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(268435456L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(268435456L), 10)), 10)), 10));
    }

    /**
     * Mask 67108864 is 1 << 26; a value of 0 gives 0 after the AND and returns false.
     */
    public boolean isBit26() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(67108864L), 10)), 10) == TypeUtil.convert(Long.valueOf(67108864L), 10);
    }

    /**
     * Sets or clears 67108864 (1 << 26) with the same OR and AND-complement pattern.
     */
    public void setBit26(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(67108864L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(67108864L), 10)), 10)), 10));
    }

    /**
     * Mask 2097152 is 1 << 21.
     */
    public boolean isBit21() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(2097152L), 10)), 10) == TypeUtil.convert(Long.valueOf(2097152L), 10);
    }

    /**
     * True ORs 2097152 into the value; false ANDs with its complement.
     */
    public void setBit21(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(2097152L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(2097152L), 10)), 10)), 10));
    }

    /**
     * Mask 1048576 is 1 << 20, the bit just above bit 19.
     */
    public boolean isBit20() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(1048576L), 10)), 10) == TypeUtil.convert(Long.valueOf(1048576L), 10);
    }

    /**
     * Example: value 524288 set to true becomes 1572864 (1048576 + 524288).
     */
    public void setBit20(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(1048576L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(1048576L), 10)), 10)), 10));
    }

    /**
     * Mask 524288 is 1 << 19.
     */
    public boolean isBit19() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(524288L), 10)), 10) == TypeUtil.convert(Long.valueOf(524288L), 10);
    }

    /**
     * Example: value 1572864 set to false becomes 1048576.
     */
    public void setBit19(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(524288L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(524288L), 10)), 10)), 10));
    }

    /**
     * Mask 65536 is 1 << 16.
     */
    public void setBit16(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(65536L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(65536L), 10)), 10)), 10));
    }

    /**
     * Mask 16384 is 1 << 14.
     */
    public boolean isBit14() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(16384L), 10)), 10) == TypeUtil.convert(Long.valueOf(16384L), 10);
    }

    /**
     * True ORs 16384 into the value; false ANDs with its complement.
     */
    public void setBit14(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(16384L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(16384L), 10)), 10)), 10));
    }

    /**
     * Mask 4096 is 1 << 12.
     */
    public boolean isBit12() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(4096L), 10)), 10) == TypeUtil.convert(Long.valueOf(4096L), 10);
    }

    /**
     * Example: value 4097 set to false becomes 1.
     */
    public void setBit12(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(4096L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(4096L), 10)), 10)), 10));
    }

    /**
     * Mask 1024 is 1 << 10.
     */
    public boolean isBit10() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(1024L), 10)), 10) == TypeUtil.convert(Long.valueOf(1024L), 10);
    }

    /**
     * True ORs 1024 into the value; false ANDs with its complement.
     */
    public void setBit10(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(1024L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(1024L), 10)), 10)), 10));
    }

    /**
     * Mask 32 is 1 << 5; value 48 gives 32 after the AND, so this returns true.
     */
    public boolean isBit5() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(32L), 10)), 10) == TypeUtil.convert(Long.valueOf(32L), 10);
    }

    /**
     * Example: value 48 set to false becomes 16.
     */
    public void setBit5(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(32L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(32L), 10)), 10)), 10));
    }

    /**
     * Mask 16 is 1 << 4.
     */
    public boolean isBit4() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(16L), 10)), 10) == TypeUtil.convert(Long.valueOf(16L), 10);
    }

    /**
     * Example: value 8 set to true becomes 24.
     */
    public void setBit4(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(16L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(16L), 10)), 10)), 10));
    }

    /**
     * Mask 8 is 1 << 3.
     */
    public boolean isBit3() {
        return TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(8L), 10)), 10) == TypeUtil.convert(Long.valueOf(8L), 10);
    }

    /**
     * True ORs 8 into the value; false ANDs with its complement.
     */
    public void setBit3(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(8L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(8L), 10)), 10)), 10));
    }

    /**
     * Mask 1 is the lowest bit; for example value 6 set to true becomes 7.
     */
    public void setBit0(boolean value) {
        this.setValue(value ? TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) | TypeUtil.convert(Long.valueOf(1L), 10)), 10) : TypeUtil.convert(Long.valueOf(TypeUtil.convert(Long.valueOf(this.getValue()), 10) & TypeUtil.convert(Long.valueOf(~TypeUtil.convert(Long.valueOf(1L), 10)), 10)), 10));
    }
}
