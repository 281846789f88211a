/*
 * Span over one page whose data is fetched with loadBuffer, the same call the typed setters use
 * before they write.
 */
package com.belvovio.viewer.internal.c.a.cd.g.span;

import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;

public final class PageSpan extends BufferSpan {
    public PageSpan(LazyBuffer holder, int index, long offset, long length) {
        super(holder, index, offset, length);
    }

    @Override
    public <T> T getData() {
        Page2 page = this.holder.source.cache.getBuffer(this.index);
        this.holder.source.cache.loadBuffer(page, this.index);
        // Returns the page's value after that load, with no fallback to a cleared buffer.
        return page.getValue();
    }

    @Override
    public Span advance(long delta) {
        return new PageSpan(this.holder, this.index, this.offset + delta, this.length - delta);
    }

    @Override
    public Span limit(long limit) {
        // Keeps the page and the offset and only shortens the length, which is how
        // SpanPairIterator cuts a chunk of equal size.
        return new PageSpan(this.holder, this.index, this.offset, limit);
    }
}
