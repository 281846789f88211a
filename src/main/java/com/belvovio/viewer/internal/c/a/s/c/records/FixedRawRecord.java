package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Raw record with the fixed record type 1026.
 */
public class FixedRawRecord extends RawRecord {
    FixedRawRecord() {
        super(1026);
    }
}
