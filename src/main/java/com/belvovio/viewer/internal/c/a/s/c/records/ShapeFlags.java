/*
 * Helpers over a 32-bit flags word held by FlagsRecordBase. Each one tests or sets a single bit,
 * and the paired setters force a higher bit on while setting a lower one.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeFlags extends FlagsRecordBase {
    public ShapeFlags(long value) {
        super(0x1FF, false, value);
    }

    public ShapeFlags() {
        super(0x1FF, false, 0L);
    }

    public final boolean isBit22() {
        return (0x400000L & getFlags() & 0xFFFFFFFFL) == 0x400000L;
    }

    public final void setBit22(boolean value) {
        // Setting ORs the mask in and clearing ANDs with its complement; the 0xFFFFFFFF mask keeps
        // the result within 32 unsigned bits.
        setFlags(value ? 0x400000L | getFlags() & 0xFFFFFFFFL : ~0x400000L & getFlags() & 0xFFFFFFFFL);
    }

    public final boolean isBit21() {
        return (0x200000L & getFlags() & 0xFFFFFFFFL) == 0x200000L;
    }

    public final void setBit20(boolean value) {
        setFlags(value ? 0x100000L | getFlags() & 0xFFFFFFFFL : ~0x100000L & getFlags() & 0xFFFFFFFFL);
    }

    public final boolean isBit19() {
        return (getFlags() & 0x80000L & 0xFFFFFFFFL) == 0x80000L;
    }

    public final void setBit19(boolean value) {
        setFlags(value ? 0x80000L | getFlags() & 0xFFFFFFFFL : ~0x80000L & getFlags() & 0xFFFFFFFFL);
    }

    public final void setBit16(boolean value) {
        setFlags(value ? 0x10000L | getFlags() & 0xFFFFFFFFL : ~0x10000L & getFlags() & 0xFFFFFFFFL);
    }

    public final boolean isBit6() {
        return (getFlags() & 0x40L & 0xFFFFFFFFL) == 0x40L;
    }

    public final void setBit6(boolean value) {
        setFlags(value ? 0x40L | getFlags() & 0xFFFFFFFFL : ~0x40L & getFlags() & 0xFFFFFFFFL);
    }

    public final boolean isBit5() {
        return (getFlags() & 0x20L & 0xFFFFFFFFL) == 0x20L;
    }

    public final void setBit4(boolean value) {
        setFlags(value ? 0x10L | getFlags() & 0xFFFFFFFFL : ~0x10L & getFlags() & 0xFFFFFFFFL);
    }

    public final boolean isBit3() {
        return (getFlags() & 0x8L & 0xFFFFFFFFL) == 0x8L;
    }

    public final void setBit3(boolean value) {
        setFlags(value ? 0x8L | getFlags() & 0xFFFFFFFFL : ~0x8L & getFlags() & 0xFFFFFFFFL);
    }

    public final void setBit0(boolean value) {
        setFlags(value ? 1L | getFlags() & 0xFFFFFFFFL : ~1L & getFlags() & 0xFFFFFFFFL);
    }

    public final boolean isBit22AndBit6() {
        return isBit22() && isBit6();
    }

    /**
     * Bit 22 is set whatever value is, so setBit22AndBit6(false) on a zero word leaves 0x400000,
     * not zero.
     */
    public final void setBit22AndBit6(boolean value) {
        setBit22(true);
        setBit6(value);
    }

    /**
     * True when bit 21 is clear or bit 5 is set; e.g. 0x200000 gives false and 0x200020 gives
     * true.
     */
    public final boolean isNotBit21OrBit5() {
        return !isBit21() || isBit5();
    }

    /**
     * Same pattern as setBit22AndBit6: bit 20 always ends set and bit 4 follows value, e.g. false
     * on 0x10 gives 0x100000.
     */
    public final void setBit20AndBit4(boolean value) {
        setBit20(true);
        setBit4(value);
    }

    public final void setBit19AndBit3(boolean value) {
        setBit19(true);
        setBit3(value);
    }

    /**
     * Bit 16 always ends set and bit 0 follows value.
     */
    public final void setBit16AndBit0(boolean value) {
        setBit16(true);
        setBit0(value);
    }
}
