/*
 * Adds nothing to Gln13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code11AltChecksum extends Gln13CheckDigit {
    public Code11AltChecksum(String text) {
        super(text);
    }
}
