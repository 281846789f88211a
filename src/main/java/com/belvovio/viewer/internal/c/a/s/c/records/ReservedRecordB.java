/*
 * Raw record fixed to type 61729 by its public constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ReservedRecordB extends RawRecord {
    public ReservedRecordB() {
        super(61729);
    }
}
