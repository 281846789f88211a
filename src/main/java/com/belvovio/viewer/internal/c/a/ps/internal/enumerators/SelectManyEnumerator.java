/*
 * Flattens a sequence of sequences: the selector maps each source element to an inner sequence,
 * whose elements are returned one by one before the next source element is mapped. The field
 * current holds the open inner iterator. hasNext opens and disposes inner iterators as needed, so
 * it must be called before next.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

public class SelectManyEnumerator<TSource, TResult> implements IGenericArray<TResult>, IGenericIterator<TResult> {
    private final ResultFunctions.Func1<TSource, IGenericArray<TResult>> selector;
    private final IGenericIterator<TSource> source;
    /**
     * Null when no inner sequence is open: before the first hasNext, after reset, and once the
     * source is exhausted.
     */
    private IGenericIterator<TResult> current;

    public SelectManyEnumerator(IGenericArray<TSource> source, ResultFunctions.Func1<TSource, IGenericArray<TResult>> selector) {
        this.selector = selector;
        this.source = source.iterator();
    }

    @Override
    public final TResult next() {
        // Reached when no inner iterator is open, for example when next is called before any
        // hasNext or after hasNext has returned false.
        if (current == null) {
            throw new IndexOutOfRangeException("current enumerator is out of range.");
        }
        return current.next();
    }

    @Override
    public final boolean hasNext() {
        if (current == null) {
            if (!source.hasNext()) {
                return false;
            }
            current = selector.execute(source.next()).iterator();
        }
        if (current.hasNext()) {
            return true;
        }
        // the inner sequence is exhausted; continue with the next source element
        current.dispose();
        current = null;
        // Recurses to open the next source element's inner sequence, which is how empty inner
        // sequences are skipped; for example inners [], [], [7] take three levels before returning
        // true for 7.
        return hasNext();
    }

    @Override
    public final void reset() {
        source.reset();
        if (current != null) {
            current.dispose();
            current = null;
        }
    }

    @Override
    public final IGenericIterator<TResult> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        source.dispose();
        if (current != null) {
            current.dispose();
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
