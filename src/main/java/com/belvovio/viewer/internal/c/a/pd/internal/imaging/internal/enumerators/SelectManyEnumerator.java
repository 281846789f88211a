/*
 * Flattens a source list by mapping each element to an inner list and yielding the inner elements
 * in order. hasNext drives all progress: it pulls the next source element only when no inner
 * cursor is open, and it disposes an exhausted inner cursor before moving on. next only reads the
 * open inner cursor, so hasNext must come first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

public class SelectManyEnumerator<TSource, TResult> implements Enumerator<TResult>, ReadOnlyList<TResult> {
    private final CalculatorFunctions.Predicate<TSource, ReadOnlyList<TResult>> selector;
    private final Enumerator<TSource> sourceIterator;
    private Enumerator<TResult> innerIterator;

    public SelectManyEnumerator(ReadOnlyList<TSource> source, CalculatorFunctions.Predicate<TSource, ReadOnlyList<TResult>> selector) {
        this.selector = selector;
        this.sourceIterator = source.iterator();
    }

    @Override
    public final TResult next() {
        // Before the first hasNext, or after hasNext has returned false, no inner cursor is open
        // and this throws.
        if (this.innerIterator == null) {
            throw new IndexOutOfRangeException("current enumerator is out of range.");
        }

        return this.innerIterator.next();
    }

    @Override
    public final boolean hasNext() {
        if (this.innerIterator == null) {
            if (!this.sourceIterator.hasNext()) {
                return false;
            }

            this.innerIterator = this.selector.invoke(this.sourceIterator.next()).iterator();
        }

        if (this.innerIterator.hasNext()) {
            return true;
        }

        // Empty inner lists are skipped by recursing. Example: with source 1, 2, where 1 maps to
        // an empty list and 2 maps to [a], the empty cursor is opened and disposed, then [a] is
        // opened and true is returned. Each consecutive empty list adds one call frame.
        this.innerIterator.dispose();
        this.innerIterator = null;
        return this.hasNext();
    }

    @Override
    public final void reset() {
        this.sourceIterator.reset();
        // Dropping the open inner cursor makes the next hasNext start again from the first source
        // element.
        if (this.innerIterator != null) {
            this.innerIterator.dispose();
            this.innerIterator = null;
        }

    }

    @Override
    public final Enumerator<TResult> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        this.sourceIterator.dispose();
        if (this.innerIterator != null) {
            this.innerIterator.dispose();
        }

    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
