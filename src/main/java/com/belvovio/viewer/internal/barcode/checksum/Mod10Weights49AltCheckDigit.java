package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Uses the Mod10Weights49CheckDigit rule unchanged.
 */
class Mod10Weights49AltCheckDigit extends Mod10Weights49CheckDigit {

    /**
     * initializes new instance of MOD10Weights49AltCheckDigit
     *
     * @param input Input string
     */
    public Mod10Weights49AltCheckDigit(String input) {
        super(input);
    }
}
