/*
 * Adds nothing to Code128Checksum, so it yields the same mod-103 check character.
 */
package com.belvovio.viewer.internal.barcode.checksum;

class Code128SubsetChecksum extends Code128Checksum {
    public Code128SubsetChecksum(String text) {
        super(text);
    }
}
