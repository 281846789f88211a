/*
 * Wraps an IEnumerable2's iterator and hands each element out as a SignerInfo, passing hasNext and
 * reset through.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

public final class TypedIterator implements com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric {

    private com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric entries;

    public TypedIterator(com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2 source) {
        this.entries = source.iterator();
    }

    /**
     * A ClassCastException follows if the source yields anything other than a SignerInfo.
     */
    public SignerInfo nextEntry() {
        return (SignerInfo) entries.next();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public void reset() {
        entries.reset();
    }

    @Override
    public void remove() {
        // Removal is not supported through this wrapper.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextEntry();
    }
}
