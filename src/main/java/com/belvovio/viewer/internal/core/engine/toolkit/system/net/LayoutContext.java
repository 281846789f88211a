/*
 * Holds one operation's index, holder, allocator, stream and buffer window on top of
 * CacheAwareAllocator. Each update overload sets one field and then calls notifyChanged with the
 * flush flag. clearState zeroes the index, allocator and buffer window and then calls reset.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.system.net;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DeferredTask;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Holder2;

class LayoutContext extends CacheAwareAllocator {
    private int index;
    private Holder2 holder;
    private BasicAllocator allocator;
    private Stream2 stream;
    private byte[] buffer;
    private int offset;
    private int length;

    public boolean active;
    public boolean dirty;

    public LayoutContext(DeferredTask task, Object state) {
        super(task, state);
    }

    /**
     * The node argument is not stored.
     */
    public LayoutContext(XPathNode node, DeferredTask task, Object state) {
        super(task, state);
    }

    /**
     * The buffer, offset and length are stored as given, with no bounds check.
     */
    public LayoutContext(DeferredTask task, Object state, byte[] buffer, int offset, int length) {
        super(task, state);
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Holder and stream are left as they are; only the other fields are cleared before reset.
     */
    void clearState() {
        index = 0;
        allocator = null;
        buffer = null;
        offset = 0;
        length = 0;
        reset();
    }

    void update(boolean flush, int index) {
        this.index = index;
        notifyChanged(flush);
    }

    void update(boolean flush, Stream2 stream) {
        this.stream = stream;
        notifyChanged(flush);
    }

    void update(boolean flush, BasicAllocator allocator) {
        this.allocator = allocator;
        notifyChanged(flush);
    }

    void flushCache() {
        flush();
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    Holder2 getHolder() {
        return holder;
    }

    void setHolder(Holder2 holder) {
        this.holder = holder;
    }

    BasicAllocator getAllocator() {
        return allocator;
    }

    byte[] getBuffer() {
        return buffer;
    }

    int getOffset() {
        return offset;
    }

    int getLength() {
        return length;
    }
}
