/*
 * Adds nothing to Gln13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class IsbnChecksum extends Gln13CheckDigit {
    public IsbnChecksum(String text) {
        super(text);
    }
}
