/*
 * RawRecord subclass fixed to record type 4017 and adding nothing else.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class UnknownRawRecord extends RawRecord {
    UnknownRawRecord() {
        super(4017);
    }
}
