/*
 * Keeps a long timestamp, an int index and a byte-array footer for a record under a parent.
 * Nothing is validated: timestamp and index start at 0, footer starts at null, and setFooter
 * stores the caller's array itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.core.rendering.shared.common.records.RecordBase;

public class TimedRecord extends RecordBase {
    private long timestamp;
    private int index;
    private byte[] footer;

    public TimedRecord(RecordBase parent) {
        super(parent);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final byte[] getFooter() {
        return footer;
    }

    public final void setFooter(byte[] footer) {
        this.footer = footer;
    }
}
