package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Same weighting as Gtin13CheckDigit: 3 on the rightmost digit, alternating with 1.
 */
class Upc11CheckDigit extends Gtin13CheckDigit {

    /**
     * initializes new instance of UPC11CheckDigit
     *
     * @param input Input string
     */
    public Upc11CheckDigit(String input) {
        super(input);
    }
}
