/*
 * Lazily maps each element of a source enumerator through selector. hasNext and reset delegate to
 * the source, and next applies selector to what the source's next returns, so selector runs once
 * per next call and never runs for elements that are skipped.
 */
package com.belvovio.viewer.internal.linq.enumerators;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func1;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class SelectEnumerator<TSource, TResult> implements BufferIterable<TResult>, Enumerator<TResult> {

    private final Func1<TSource, TResult> selector;
    private final Enumerator<TSource> source;

    public SelectEnumerator(BufferIterable<TSource> sourceIterable, Func1<TSource, TResult> selector) {
        this.selector = selector;
        // The source enumerator is taken once at construction, so iterator() returns this same
        // object and every traversal shares that state.
        this.source = sourceIterable.iterator();
    }

    @Override
    public final TResult next() {
        return this.selector.invoke(this.source.next());
    }

    @Override
    public final boolean hasNext() {
        return this.source.hasNext();
    }

    @Override
    public final void reset() {
        this.source.reset();
    }

    @Override
    public final Enumerator<TResult> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        this.source.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
