package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule unchanged.
 */
class Gln13CheckDigit extends Mod10Weights31CheckDigit {

    /**
     * initializes new instance of GLN13CheckDigit
     *
     * @param input Input string
     */
    public Gln13CheckDigit(String input) {
        super(input);
    }
}
