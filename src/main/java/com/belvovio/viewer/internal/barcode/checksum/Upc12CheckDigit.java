package com.belvovio.viewer.internal.barcode.checksum;

/**
 * All behaviour comes from Code128SubsetChecksum, through Ean14CheckDigit.
 */
class Upc12CheckDigit extends Ean14CheckDigit {

    /**
     * initializes new instance of UPC12CheckDigit
     *
     * @param input Input string
     */
    public Upc12CheckDigit(String input) {
        super(input);
    }
}
