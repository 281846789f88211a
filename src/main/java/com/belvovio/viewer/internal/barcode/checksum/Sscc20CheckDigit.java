package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule unchanged.
 */
class Sscc20CheckDigit extends Mod10Weights31CheckDigit {

    /**
     * initializes new instance of SSCC20CheckDigit
     *
     * @param input Input string
     */
    public Sscc20CheckDigit(String input) {
        super(input);
    }
}
