/*
 * Adds nothing to Gtin13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code2of5Checksum extends Gtin13CheckDigit {
    public Code2of5Checksum(String text) {
        super(text);
    }
}
