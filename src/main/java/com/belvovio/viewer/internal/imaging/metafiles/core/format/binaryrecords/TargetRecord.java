/*
 * Holds an ItemsRecord target with the position, size and end position copied from another
 * FormatRecord by the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.ItemsRecord;

public class TargetRecord extends FormatRecord {
    private ItemsRecord target;

    public final ItemsRecord getTarget() {
        return target;
    }

    public final void setTarget(ItemsRecord value) {
        target = value;
    }

    public TargetRecord(FormatRecord record) {
        super(record);
    }
}
