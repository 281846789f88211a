/*
 * Nibble record with no members of its own; it only passes its context on to NibbleRecordBase.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class ReservedRecord extends NibbleRecordBase {
    public ReservedRecord(FormatBase context) {
        super(context);
    }
}
