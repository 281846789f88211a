/*
 * Record that splits its flags into a 15-bit identifier and a top-bit marker, and holds an array
 * of ListEntry.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.core.lib.shared.graphics.geometry.ListEntry;

public class ListRecord extends FillRecordBase {
    private ListEntry[] entries;

    public ListRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasExtended() {
        // Tests bit 15 (0x8000), the bit that getIdentifier drops.
        return (getFlags() & 0x8000) != 0;
    }

    public final short getIdentifier() {
        // Keeps the low 15 bits: flags 0x8005 give 5, and bit 15 is reported by hasExtended
        // instead.
        return (short) (getFlags() & 0x7fff);
    }

    public final void setEntries(ListEntry[] value) {
        // Stores the array reference, not a copy.
        entries = value;
    }
}
