/*
 * Mutable holder for a frame id, a timestamp, a size, a checksum, an extra value, a payload byte
 * array and a ByteRegionBuffer. Each field has a getter and a setter that store and return the
 * value without checks. Fields start at 0 or null until they are set.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.codestream;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;

class Marker {
    private long frameId;
    private long timestamp;
    private long size;
    private ByteRegionBuffer stream;
    private long checksum;
    private byte[] payload;
    private long extra;

    public long getFrameId() {
        return frameId;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public final ByteRegionBuffer getStream() {
        return stream;
    }

    public void setStream(ByteRegionBuffer stream) {
        this.stream = stream;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The array reference is kept, not copied, so the caller and getPayload share one array.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }
}
