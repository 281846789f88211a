/*
 * A RawRecord created with record type 0x408 and nothing of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ChildAnchorRecord extends RawRecord {

    ChildAnchorRecord() {
        super(0x408);
    }
}
