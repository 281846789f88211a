/*
 * RawRecord built with the fixed code 12007; only this package can construct it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ExtendedRecord extends RawRecord {
    ExtendedRecord() {
        super(12007);
    }
}
