/*
 * Groups two long values, timestamp and duration, with a Point2 array of entries and a byte
 * payload for a record under a parent. Both longs start at 0 and both arrays at null. The setters
 * store the given array references, so a caller that changes an array after calling setEntries or
 * setPayload also changes what the getters return.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class TableRecord extends RecordBase {
    private long timestamp;
    private long duration;
    private Point2[] entries;
    private byte[] payload;

    public TableRecord(RecordBase parent) {
        super(parent);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final Point2[] getEntries() {
        return entries;
    }

    public final void setEntries(Point2[] entries) {
        this.entries = entries;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
