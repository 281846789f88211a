/*
 * Exposes a Java Iterator as an Enumerator by forwarding next, hasNext and remove. It cannot
 * restart, so reset throws UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.adapters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

import java.util.Iterator;

public class IteratorAdapter<E> implements Enumerator<E> {

    public IteratorAdapter(Iterator<E> iterator) {
        this.iterator = iterator;
    }

    @Override
    public E next() {
        return iterator.next();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("reset");
    }

    @Override
    public void dispose() {
        // The iterator is dropped first, so any next, hasNext or remove after dispose throws
        // NullPointerException.
        iterator = null;
        DisposeHelper.dispose(this);
    }

    @Override
    public void remove() {
        iterator.remove();
    }

    private Iterator<E> iterator;
}
