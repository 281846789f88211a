/*
 * Maps each element of a source list through a selector lazily, applying it again on every next
 * call and caching no results. The source iterator is taken once in the constructor, and this
 * object returns itself from iterator, so reset, dispose and hasNext all act on that one source
 * cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

public class SelectEnumerator<TSource, TResult> implements Enumerator<TResult>, ReadOnlyList<TResult> {
    private final CalculatorFunctions.Predicate<TSource, TResult> selector;
    private final Enumerator<TSource> sourceIterator;

    public SelectEnumerator(ReadOnlyList<TSource> source, CalculatorFunctions.Predicate<TSource, TResult> selector) {
        this.selector = selector;
        this.sourceIterator = source.iterator();
    }

    @Override
    public final TResult next() {
        // Calls the source's next once per call, so calling next twice without hasNext runs the
        // selector twice; with a RangeEnumerator source both calls see the same value.
        return this.selector.invoke(this.sourceIterator.next());
    }

    @Override
    public final boolean hasNext() {
        return this.sourceIterator.hasNext();
    }

    @Override
    public final void reset() {
        this.sourceIterator.reset();
    }

    @Override
    public final Enumerator<TResult> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        this.sourceIterator.dispose();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
