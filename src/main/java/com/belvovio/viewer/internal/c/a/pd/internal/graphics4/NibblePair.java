/*
 * Keeps an 8-bit value and its high and low nibbles in step. Setting packed splits it, and setting
 * either nibble rewrites its half of packed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class NibblePair extends PathPointBase {
    private int packed;
    private int high;
    private int low;

    public int getPacked() {
        return packed;
    }

    public void setPacked(int value) {
        packed = value;
        // E.g. packed 0xA7 gives high 0xA and low 0x7.
        high = (int) ((packed >> 4) & 0xf);
        low = (int) (packed & 0xf);
    }

    public int getLow() {
        return low;
    }

    public void setLow(int value) {
        low = value;
        // For a value from 0 to 15, the high nibble is kept, e.g. 0xA7 with setLow(3) becomes
        // 0xA3.
        packed &= 0xf0;
        packed |= value & 0xff;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int value) {
        high = value;
        // Keeps the low nibble, e.g. 0xA3 with setHigh(5) becomes 0x53.
        packed &= 0xf;
        packed |= (value << 4) & 0xff;
    }
}
