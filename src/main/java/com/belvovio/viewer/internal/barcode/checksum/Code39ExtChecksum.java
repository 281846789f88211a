/*
 * Adds nothing to Gtin13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code39ExtChecksum extends Gtin13CheckDigit {
    public Code39ExtChecksum(String text) {
        super(text);
    }
}
