package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule unchanged.
 */
class Ucc14CheckDigit extends Mod10Weights31CheckDigit {

    /**
     * initializes new instance of UCC14CheckDigit
     *
     * @param input Input string
     */
    public Ucc14CheckDigit(String input) {
        super(input);
    }
}
