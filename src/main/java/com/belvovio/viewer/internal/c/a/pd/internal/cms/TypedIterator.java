/*
 * Wraps the iterator of an ElementIterable so each element comes back cast to Blend; hasNext and
 * reset are forwarded to the inner iterator, and remove is refused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;

public final class TypedIterator implements ElementIterator {

    private ElementIterator inner;

    public TypedIterator(ElementIterable elementIterable) {
        // The inner iterator is taken once, so all iteration state lives there.
        inner = elementIterable.iterator();
    }

    public Blend nextBlend() {
        // Throws ClassCastException on any element that is not a Blend.
        return (Blend) inner.next();
    }

    @Override
    public boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public void reset() {
        inner.reset();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Goes through nextBlend so both entry points apply the same cast.
        return nextBlend();
    }
}
