/*
 * Walks the PixOrCopy entries of a chain of blocks that starts at a writer's first block. tryLoad
 * reads the entry at the current index into current and reports whether one exists; read
 * getCurrent only after it succeeds. advance steps the index and hops to the next block when the
 * current block's size is reached. Once the chain ends, reader is null and tryLoad returns false.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.vendor.imaging.core.internal.array.BufferBase;

public class SegmentCursor {
    private BufferBase<PixOrCopy> reader;
    private PixOrCopyBlock source;
    private int index;
    private int limit;
    private PixOrCopy current;

    final PixOrCopy getCurrent() {
        return this.current;
    }

    final void setCurrent(PixOrCopy value) {
        this.current = value;
    }

    SegmentCursor(BitWriter2 writer) {
        this.source = writer.getFirstBlock();
        if (writer.getFirstBlock() != null) {
            this.reader = this.source.getPixels();
            this.limit = this.source.getSize();
        } else {
            this.reader = null;
            this.limit = 0;
        }

    }

    void advance() {
        ++this.index;
        // Reaching the block size switches blocks, resetting index to 0.
        if (this.index == this.limit) {
            this.nextSegment();
        }

    }

    boolean tryLoad() {
        if (this.reader != null) {
            this.current = this.reader.get(this.index);
            return this.current != null;
        } else {
            return false;
        }
    }

    private void nextSegment() {
        PixOrCopyBlock s = this.source.getNext();
        this.reader = s == null ? null : s.getPixels();
        this.limit = s == null ? 0 : s.getSize();
        this.source = s;
        this.index = 0;
    }
}
