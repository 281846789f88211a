/*
 * Walks a source collection's enumerator and returns each element cast to SignerInfo. It supports
 * reset but not removal.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

import com.belvovio.viewer.internal.lib.shared.port.system.collections.EnumerableCollection;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;

public final class SignerInfoIterator implements IEnumerator2 {
    private IEnumerator2 enumerator;

    public SignerInfoIterator(EnumerableCollection source) {
        enumerator = source.iterator();
    }

    public SignerInfo nextSignerInfo() {
        // Throws ClassCastException if the source holds anything that is not a SignerInfo.
        return (SignerInfo) enumerator.next();
    }

    @Override
    public boolean hasNext() {
        return enumerator.hasNext();
    }

    @Override
    public void reset() {
        enumerator.reset();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextSignerInfo();
    }
}
