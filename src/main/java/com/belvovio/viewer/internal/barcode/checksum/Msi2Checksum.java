/*
 * Inherits Code39ExtChecksum unchanged, which adds nothing to Gtin13CheckDigit's calculation.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Msi2Checksum extends Code39ExtChecksum {
    public Msi2Checksum(String text) {
        super(text);
    }
}
