/*
 * Wraps another sequence's iterator and serves as both the sequence and its own iterator, so
 * iterator() returns this same object and only one position exists. hasNext pulls elements from
 * the wrapped iterator until the predicate accepts one. next, reset and dispose forward to the
 * wrapped iterator.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

public class FilteredEnumerator<T> implements IGenericArray<T>, IGenericIterator<T> {
    private final ResultFunctions.Func1<T, Boolean> predicate;
    private final IGenericIterator<T> enumerator;

    public FilteredEnumerator(IGenericArray<T> source, ResultFunctions.Func1<T, Boolean> predicate) {
        this.predicate = predicate;
        enumerator = source.iterator();
    }

    @Override
    public final T next() {
        return enumerator.next();
    }

    @Override
    public final boolean hasNext() {
        // Each element tested here is consumed from the wrapped iterator, whether or not the
        // predicate accepts it; the method returns false once the wrapped iterator runs out.
        while (enumerator.hasNext()) {
            T current = enumerator.next();
            if (predicate.execute(current)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void reset() {
        enumerator.reset();
    }

    @Override
    public final IGenericIterator<T> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        enumerator.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
