/*
 * Holds a long timestamp and a short kind through plain accessors that store values unchecked; it
 * extends CopyableObject directly, not BaseRecord.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public class TimedRecord extends CopyableObject {

    private long timestamp;
    private short kind;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public short getKind() {
        return kind;
    }

    public void setKind(short kind) {
        this.kind = kind;
    }
}
