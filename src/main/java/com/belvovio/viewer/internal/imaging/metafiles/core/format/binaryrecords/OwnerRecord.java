/*
 * Holds a FontRecord owner alongside the position, size and end position copied from the
 * FormatRecord given to the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.FontRecord;

public class OwnerRecord extends FormatRecord {
    private FontRecord owner;

    public final FontRecord getOwner() {
        return owner;
    }

    public final void setOwner(FontRecord value) {
        owner = value;
    }

    public OwnerRecord(FormatRecord entry) {
        super(entry);
    }
}
