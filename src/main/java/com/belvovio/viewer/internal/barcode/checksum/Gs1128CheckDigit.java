package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule unchanged.
 */
class Gs1128CheckDigit extends Mod10Weights31CheckDigit {

    /**
     * initializes new instance of GS1128CheckDigit
     *
     * @param input Input string
     */
    public Gs1128CheckDigit(String input) {
        super(input);
    }
}
