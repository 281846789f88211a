/*
 * Inherits Code128SubsetChecksum unchanged, which uses Code128Checksum's mod-103 check character.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code128BChecksum extends Code128SubsetChecksum {
    public Code128BChecksum(String text) {
        super(text);
    }
}
