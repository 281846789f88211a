/*
 * RawRecord subclass that passes 0xFC1 to the RawRecord constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class FormattingRecord extends RawRecord {
    FormattingRecord() {
        super(0xFC1);
    }
}
