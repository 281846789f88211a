/*
 * Raw record fixed to type 4011, created only within this package.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentRecord extends RawRecord {

    DocumentRecord() {
        super(4011);
    }
}
