/*
 * Holds an int count and three byte arrays, header, footer and payload, for a record under a
 * parent. Count starts at 0 and each array at null, and every setter keeps the reference it
 * receives rather than a copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class CompositeRecord extends RecordBase {
    private int count;
    private byte[] header;
    private byte[] footer;
    private byte[] payload;

    public CompositeRecord(RecordBase parent) {
        super(parent);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setHeader(byte[] header) {
        this.header = header;
    }

    public final void setFooter(byte[] footer) {
        this.footer = footer;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
