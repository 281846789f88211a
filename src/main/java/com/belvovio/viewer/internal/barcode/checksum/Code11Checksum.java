/*
 * Adds nothing to Gtin13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code11Checksum extends Gtin13CheckDigit {
    public Code11Checksum(String text) {
        super(text);
    }
}
