/*
 * Adds nothing to Gtin13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code39Checksum extends Gtin13CheckDigit {
    public Code39Checksum(String text) {
        super(text);
    }
}
