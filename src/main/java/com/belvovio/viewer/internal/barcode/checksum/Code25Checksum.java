/*
 * Adds nothing to Gln13CheckDigit, so its result is that class's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code25Checksum extends Gln13CheckDigit {
    public Code25Checksum(String text) {
        super(text);
    }
}
