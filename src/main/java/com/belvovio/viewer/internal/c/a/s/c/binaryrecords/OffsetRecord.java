/*
 * Holds one int count for a record below its parent; it starts at 0 and setCount keeps whatever
 * value it receives.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class OffsetRecord extends RecordBase {
    private int count;

    public OffsetRecord(RecordBase parent) {
        super(parent);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
