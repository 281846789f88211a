/*
 * Packs flags into one int. Bit 0 is an enabled flag, bits 2 to 7 hold a 6-bit kind, and bits 8 to
 * 15 hold a pair of nibbles exchanged through NibblePair. Each setter clears its own bits before
 * ORing the new value in, leaving bit 1 untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class PackedFlags extends PathPointBase {
    private int bits;

    public int getBits() {
        return bits;
    }

    public void setBits(int value) {
        bits = value;
    }

    // Bit 0
    public boolean isEnabled() {
        return (bits & 1) == 1;
    }

    public void setEnabled(boolean value) {
        if (value) {
            bits |= 1;
        } else {
            // The mask 0xfffe clears bit 0 and also any bits above 15.
            bits &= 0xfffe;
        }
    }

    // Bits 2..7
    public byte getKind() {
        // E.g. bits 0x0D give (0x0C >> 2) = 3; the result is always 0 to 63.
        return (byte) ((bits & 0xfc) >> 2);
    }

    public void setKind(byte value) {
        int mask = value & 0xff;
        mask <<= 2;
        bits &= ~0xfc;
        // Only the low 6 bits of value survive the 0xfc mask, so setKind(65) stores kind 1.
        bits |= mask & 0xfc;
    }

    // Bits 8..15, split into two nibbles
    public NibblePair getPair() {
        int value = (bits >> 8) & 0xff;
        // A new NibblePair is built on each call, so changing it has no effect until it is passed
        // back to setPair.
        NibblePair pair = new NibblePair();
        int low = value & 0xf;
        pair.setLow(low);
        pair.setHigh((value >> 4) & 0xf);
        return pair;
    }

    public void setPair(NibblePair value) {
        // Uses the pair's high and low fields, not its packed value.
        int mask = ((value.getHigh() << 4) | value.getLow()) & 0xff;
        mask <<= 8;
        // Clears bits 8 to 15 and bit 31, e.g. bits 0x0105 with high 2 and low 3 become 0x2305.
        bits &= 0x7fff00ff;
        bits |= mask;
    }
}
