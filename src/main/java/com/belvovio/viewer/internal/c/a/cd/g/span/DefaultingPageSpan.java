/*
 * Span over one page that stands in a cleared buffer when the page has no data. copy uses it for
 * the first array and writeFrom for this array's side.
 */
package com.belvovio.viewer.internal.c.a.cd.g.span;

import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;

public final class DefaultingPageSpan extends BufferSpan {
    public DefaultingPageSpan(LazyBuffer holder, int index, long offset, long length) {
        super(holder, index, offset, length);
    }

    @Override
    public <T> T getData() {
        // The page is loaded only if needed. If it still has no value, the holder's shared buffer
        // is cleared and returned, so that buffer is valid only until the holder's next
        // getLazyValue call.
        Page2 page = this.holder.source.cache.getBuffer(this.index);
        this.holder.source.cache.loadBufferIfNeeded(page, this.index);
        // A page without data falls back to the holder's cleared buffer
        if (page.getValue() == null) {
            return (T) holder.getLazyValue();
        } else {
            return page.getValue();
        }
    }

    @Override
    public Span advance(long delta) {
        // Returns a new span and leaves this one unchanged. Example: offset 1000, length 24,
        // advance 24 gives offset 1024 and length 0.
        return new DefaultingPageSpan(this.holder, this.index, this.offset + delta, this.length - delta);
    }

    @Override
    public Span limit(long limit) {
        return new DefaultingPageSpan(this.holder, this.index, this.offset, limit);
    }
}
