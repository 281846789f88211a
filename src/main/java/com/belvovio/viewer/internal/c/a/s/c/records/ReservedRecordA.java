/*
 * Raw record whose only behavior is the fixed record type 61722 passed to RawRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ReservedRecordA extends RawRecord {
    ReservedRecordA() {
        super(61722);
    }
}
