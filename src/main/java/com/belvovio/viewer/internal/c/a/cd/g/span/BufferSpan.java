/*
 * Span over one page of a PagedArray, chosen by page index. getSource returns that page's Page2
 * from the cache, and copySpans locks on that object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.span;

public abstract class BufferSpan extends Span {
    protected final LazyBuffer holder;
    protected final int index;

    protected BufferSpan(LazyBuffer holder, int index, long offset, long length) {
        super(offset, length);
        this.holder = holder;
        this.index = index;
    }

    @Override
    public Object getSource() {
        return holder.source.cache.getBuffer(this.index);
    }
}
