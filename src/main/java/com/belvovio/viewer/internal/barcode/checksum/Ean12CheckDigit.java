package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights31CheckDigit rule, through Ucc14CheckDigit.
 */
class Ean12CheckDigit extends Ucc14CheckDigit {

    /**
     * initializes new instance of EAN12CheckDigit
     *
     * @param input Input string
     */
    public Ean12CheckDigit(String input) {
        super(input);
    }
}
