/*
 * Records a dimension, a depth and counters for one frame. The long constructor also allocates a
 * 4-byte memory block through MemoryCopier and writes the depth into it; the deprecated int
 * constructor stores depth only and leaves data null.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.LongId;

public final class Frame implements Disposable {
    private DimensionId dimension;
    private int count;
    private int size;
    private int depth;
    private LongId data;

    private Frame() {
    }

    private void markDisposed(boolean disposing) {
    }

    @Override
    public void dispose() {
        this.markDisposed(true);
    }

    public Frame(DimensionId dimension, long depth) {
        this.dimension = dimension;
        this.count = 1;
        this.size = 4;
        this.data = MemoryCopier.allocate(4);
        // The cast keeps only the low 32 bits of depth, and that same truncated value is what gets
        // written into the block.
        this.depth = (int)depth;
        MemoryCopier.writeInt(this.data, (int)depth);
    }

    @Deprecated
    public Frame(DimensionId dimension, int depth) {
        this.dimension = dimension;
        this.count = 1;
        this.size = 1;
        this.depth = depth;
    }

    public DimensionId getDimension() {
        return this.dimension;
    }

    @Deprecated
    public int getDepth() {
        return this.depth;
    }

    public int getCount() {
        return this.count;
    }

    public int getSize() {
        return this.size;
    }
}
