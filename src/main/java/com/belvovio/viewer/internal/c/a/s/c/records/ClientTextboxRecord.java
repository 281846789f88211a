/*
 * A RawRecord created with record type 6010 and nothing of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ClientTextboxRecord extends RawRecord {

    ClientTextboxRecord() {
        super(6010);
    }
}
