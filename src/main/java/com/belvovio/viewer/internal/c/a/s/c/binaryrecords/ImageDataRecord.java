/*
 * Carries one byte array under a parent record; setData stores the array itself and getData hands
 * back that same reference, or null.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class ImageDataRecord extends RecordBase {
    private byte[] data;

    public ImageDataRecord(RecordBase parent) {
        super(parent);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
