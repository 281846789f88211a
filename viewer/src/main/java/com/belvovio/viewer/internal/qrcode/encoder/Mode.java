/*
 * QR data modes, each with a bit number rising from None (0) to Kanji (4).
 */
package com.belvovio.viewer.internal.qrcode.encoder;

/**
 * Enumeration of QR data modes.
 */
enum Mode {
    None(0), Numeric(1), AlphaNumeric(2), Bytes(3), Kanji(4);

    public static Mode[] copyValues() {
        return (Mode[]) values().clone();
    }

    private int bits;

    Mode(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    /**
     * QrSegment.concat uses this lookup to map the larger bit number back to a mode; values
     * outside 0 to 4 throw.
     */
    public static Mode fromBits(int bits) {
        for (Mode mode : Mode.copyValues()) {
            if (bits == mode.getBits()) {
                return mode;
            }
        }
        throw new IllegalArgumentException();
    }
}
