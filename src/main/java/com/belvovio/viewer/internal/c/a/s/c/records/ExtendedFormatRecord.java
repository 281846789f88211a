/*
 * RawRecord subclass that passes 0x2EF1 to the RawRecord constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ExtendedFormatRecord extends RawRecord {
    ExtendedFormatRecord() {
        super(0x2EF1);
    }
}
