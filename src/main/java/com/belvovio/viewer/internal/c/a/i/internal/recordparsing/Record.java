/*
 * Base for record decoders: the loader sets depth before calling read, and read must set size. The
 * loader adds size to the record's start offset to find the next record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;

public abstract class Record {
    private long size;
    private int depth;

    public final long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public abstract void read(StreamContext context);
}
