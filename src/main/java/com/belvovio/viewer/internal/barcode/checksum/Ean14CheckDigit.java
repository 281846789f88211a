package com.belvovio.viewer.internal.barcode.checksum;

/**
 * All behaviour comes from Code128SubsetChecksum.
 */
class Ean14CheckDigit extends Code128SubsetChecksum {

    /**
     * initializes new instance of EAN14CheckDigit
     *
     * @param input Input string
     */
    public Ean14CheckDigit(String input) {
        super(input);
    }
}
