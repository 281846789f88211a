package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule unchanged.
 */
class Ean18CheckDigit extends Mod10Weights31CheckDigit {

    /**
     * initializes new instance of EAN18CheckDigit
     *
     * @param input Input string
     */
    public Ean18CheckDigit(String input) {
        super(input);
    }
}
