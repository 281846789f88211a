package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule unchanged.
 */
class Sscc18CheckDigit extends Mod10Weights31CheckDigit {

    /**
     * initializes new instance of SSCC18CheckDigit
     *
     * @param input Input string
     */
    public Sscc18CheckDigit(String input) {
        super(input);
    }
}
