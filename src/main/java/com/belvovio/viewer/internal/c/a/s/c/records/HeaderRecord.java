/*
 * Fixes the MetafileImage record type to 0xF01B, with 534 as its second argument.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

class HeaderRecord extends MetafileImage {
    HeaderRecord() {
        super('\uf01b', (short)534);
    }
}
