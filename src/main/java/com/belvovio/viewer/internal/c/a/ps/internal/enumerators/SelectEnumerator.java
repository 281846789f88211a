/*
 * Lazily projects each element of a source sequence through a selector and acts as its own
 * iterator. The selector runs once per next call, not during hasNext, and hasNext, reset and
 * dispose pass straight through to the source iterator.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

public class SelectEnumerator<TSource, TResult> implements IGenericArray<TResult>, IGenericIterator<TResult> {
    private final ResultFunctions.Func1<TSource, TResult> selector;
    private final IGenericIterator<TSource> source;

    public SelectEnumerator(IGenericArray<TSource> source, ResultFunctions.Func1<TSource, TResult> selector) {
        this.selector = selector;
        // The source iterator is taken once here, so reset rewinds that same iterator rather than
        // requesting a new one.
        this.source = source.iterator();
    }

    @Override
    public final TResult next() {
        return selector.execute(source.next());
    }
    
    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public final void reset() {
        source.reset();
    }

    @Override
    public final IGenericIterator<TResult> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        source.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
