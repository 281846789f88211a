/*
 * RawRecord subclass built with the constant 4016.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class SizedRawRecord extends RawRecord {
    SizedRawRecord() {
        super(4016);
    }
}
