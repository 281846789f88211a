/*
 * Keeps one int value for a record under a parent; it reads 0 until setValue runs and is stored
 * without any range check or unpacking.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class ColorRecord extends RecordBase {
    private int value;

    public ColorRecord(RecordBase parent) {
        super(parent);
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
