/*
 * Mutable entry with a start and end position, a double weight and a byte buffer handle.
 * Workspace.descriptorAt creates these with zero positions, weight 0.0 and a null handle until the
 * setters fill them.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class Marker {
    private long start;
    private long end;
    private double weight;
    private ByteBuffer2 handle;

    public long getStart() {
        return start;
    }

    public void setStart(long value) {
        start = value;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long value) {
        end = value;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double value) {
        weight = value;
    }

    public ByteBuffer2 getHandle() {
        return handle;
    }

    public void setHandle(ByteBuffer2 value) {
        handle = value;
    }
}
