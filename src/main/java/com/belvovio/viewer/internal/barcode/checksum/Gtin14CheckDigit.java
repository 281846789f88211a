package com.belvovio.viewer.internal.barcode.checksum;

/**
 * Same weighting as Gtin13CheckDigit: 3 on the rightmost digit, alternating with 1.
 */
public class Gtin14CheckDigit extends Gtin13CheckDigit {

    /**
     * initializes new instance of Gtin14CheckDigit
     *
     * @param input Input string
     */
    public Gtin14CheckDigit(String input) {
        super(input);
    }
}
