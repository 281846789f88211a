/*
 * Keeps one shared array for all sizes: each get grows it to at least the requested size and
 * returns that same instance, so callers share it and may receive a longer array than asked.
 */
package com.belvovio.viewer.internal.cache;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Function0;

class SingleArrayCache<T> extends ArrayCache<T> {

    public SingleArrayCache(final Class<T> componentType, final Function0<T> filler) {
        super(componentType, filler);
    }

    private Object array;

    @Override
    public <RetT> RetT get(final int size) {
        array = this.grow(array, size);
        return (RetT) array;
    }

    @Override
    public void clear() {
        array = null;
    }
}
