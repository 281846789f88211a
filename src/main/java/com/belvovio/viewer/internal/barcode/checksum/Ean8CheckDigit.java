package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule, through Ucc14CheckDigit.
 */
class Ean8CheckDigit extends Ucc14CheckDigit {

    /**
     * initializes new instance of EAN8CheckDigit
     *
     * @param input Input string
     */
    public Ean8CheckDigit(String input) {
        super(input);
    }
}
