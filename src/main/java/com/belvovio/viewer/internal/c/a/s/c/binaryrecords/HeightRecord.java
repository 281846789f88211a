/*
 * Holds one int size for a record under a parent; it reads 0 until setSize runs and is stored
 * unchecked.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class HeightRecord extends RecordBase {
    private int size;

    public HeightRecord(RecordBase parent) {
        super(parent);
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }
}
