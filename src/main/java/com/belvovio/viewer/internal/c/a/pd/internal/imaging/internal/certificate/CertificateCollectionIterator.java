/*
 * Adapts an ElementMap's generic iterator so that elements come back typed as CertificateElement.
 * Both current() and next() advance the inner iterator, so each call consumes one element and
 * hasNext() should be checked first. Removal always throws UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;

public final class CertificateCollectionIterator implements GenericIterator {
    private GenericIterator inner;

    public CertificateCollectionIterator(ElementMap collection) {
        inner = collection.iterator();
    }

    public CertificateElement current() {
        return (CertificateElement) inner.next();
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
        return current();
    }
}
