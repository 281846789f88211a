/*
 * Holds shape options as default sizes, a few plain fields and a bit-packed flags word. Each
 * boolean option reads and writes a single bit of flags, and the two modes each use a two-bit
 * field with their own encoding; every setter changes only its own bits. With the initial flags of
 * 66359 the set bits are 1, 2, 4, 16, 32, 256, 512 and 65536, so options one to six and fourteen
 * read true, mode A reads 1 and mode B reads 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.ColorInfo;

class ShapeOptions2 {
    int defaultWidth = 240;
    int defaultHeight = 120;
    int index;
    String label;
    int count;
    ColorInfo style;
    int limit = 14940;
    int threshold = 9225;
    int flags = 66359;
    int maxLength = 600;

    boolean isOptionOne() {
        return (flags & 1) != 0;
    }

    /**
     * Clearing ANDs with the negated bit minus one, -2 being ~1, so only bit 1 changes; the other
     * boolean setters follow the same pattern.
     */
    void setOptionOne(boolean value) {
        if (value)
            flags |= 1;
        else
            flags &= -2;
    }

    boolean isOptionTwo() {
        return (flags & 2) != 0;
    }

    void setOptionTwo(boolean value) {
        if (value)
            flags |= 2;
        else
            flags &= -3;
    }

    /**
     * Bits 4 and 8 encode mode A in reverse: 0 reads as 2, 4 as 1, and 8 or both bits as 0.
     */
    int getModeA() {
        switch (flags & 12) {
            case 0:
                return 2;
            case 4:
                return 1;
            case 8:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * A value other than 0, 1 or 2 writes 0, which reads back as mode 2. Clearing with -13 (~12)
     * first keeps the other bits intact.
     */
    void setModeA(int a) {
        int value = 0;
        switch (a) {
            case 0:
                value = 8;
                break;
            case 1:
                value = 4;
                break;
            case 2:
                value = 0;
                break;
        }
        flags &= -13;
        flags |= value;
    }

    boolean isOptionThree() {
        return (flags & 16) != 0;
    }

    void setOptionThree(boolean df) {
        if (df)
            flags |= 16;
        else
            flags &= -17;
    }

    boolean isOptionFour() {
        return (flags & 32) != 0;
    }

    void setOptionFour(boolean value) {
        if (value)
            flags |= 32;
        else
            flags &= -33;
    }

    /**
     * 128 reads as 1 and 64 as 2; both bits set also reads as 1.
     */
    int getModeB() {
        switch (flags & 192) {
            case 0:
                return 0;
            case 64:
                return 2;
            case 128:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * A value outside 0 to 2 clears the field, which reads back as 0.
     */
    void setModeB(int value) {
        int v = 0;
        switch (value) {
            case 0:
                v = 0;
                break;
            case 1:
                v = 128;
                break;
            case 2:
                v = 64;
                break;
        }
        flags &= -193;
        flags |= v;
    }

    boolean isOptionFive() {
        return (flags & 256) != 0;
    }

    void setOptionFive(boolean value) {
        if (value)
            flags |= 256;
        else
            flags &= -257;
    }

    boolean isOptionSix() {
        return (flags & 512) != 0;
    }

    void setOptionSix(boolean value) {
        if (value)
            flags |= 512;
        else
            flags &= -513;
    }

    boolean isOptionSeven() {
        return (flags & 1024) != 0;
    }

    void setOptionSeven(boolean value) {
        if (value)
            flags |= 1024;
        else
            flags &= -1025;
    }

    boolean isOptionEight() {
        return (flags & 2048) != 0;
    }

    void setOptionEight(boolean value) {
        if (value)
            flags |= 2048;
        else
            flags &= -2049;
    }

    boolean isOptionNine() {
        return (flags & 4096) != 0;
    }

    void setOptionNine(boolean value) {
        if (value)
            flags |= 4096;
        else
            flags &= -4097;
    }

    boolean isOptionTen() {
        return (flags & 8192) != 0;
    }

    void setOptionTen(boolean value) {
        if (value)
            flags |= 8192;
        else
            flags &= -8193;
    }

    boolean isOptionEleven() {
        return (flags & 16384) != 0;
    }

    void setOptionEleven(boolean value) {
        if (value)
            flags |= 16384;
        else
            flags &= -16385;
    }

    boolean isOptionTwelve() {
        return (flags & 32768) != 0;
    }

    void setOptionTwelve(boolean value) {
        if (value)
            flags |= 32768;
        else
            flags &= -32769;
    }

    /**
     * Option thirteen uses bit 131072 and option fourteen the lower bit 65536, so their names do
     * not follow bit order.
     */
    boolean isOptionThirteen() {
        return (flags & 131072) != 0;
    }

    void setOptionThirteen(boolean value) {
        if (value)
            flags |= 131072;
        else
            flags &= -131073;
    }

    boolean isOptionFourteen() {
        return (flags & 65536) != 0;
    }

    void setOptionFourteen(boolean value) {
        if (value)
            flags |= 65536;
        else
            flags &= -65537;
    }
}
