/*
 * Iterates over the child rules of one CssRule, yielding only the children the filter rejects, or
 * every child when the filter is null.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.codec.read.CssRule;

class FilteredIterator implements ChunkIterator {

    private CssRule source;
    private int index;
    private ElementFilter filter;
    private CssRule pending;

    public FilteredIterator(CssRule source, ElementFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public void dispose() {
        // Drops the source; hasNext reads it, so the iterator must not be used after this.
        this.source = null;
    }

    /**
     * hasNext does the advancing: it moves index past skipped children and stores the next hit in
     * pending. next and currentElement only return pending, so each next must follow a true
     * hasNext.
     */
    @Override
    public boolean hasNext() {
        if (this.index >= this.source.size()) {
            return false;
        }

        // Skips the children that the filter matches
        while (this.index < this.source.size()) {
            CssRule e = this.source.get(this.index++);
            if (this.filter == null) {
                this.pending = e;
                return true;
            }
            if (!this.filter.accept(e)) {
                this.pending = e;
                return true;
            }
        }

        return false;

    }

    public CssRule currentElement() {
        return this.pending;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return currentElement();
    }

}
