// Stand-in for an absent class of the bundled engine: a read-only list of messages (a JDK list).
package com.belvovio.viewer.internal.collections4;

import com.belvovio.viewer.internal.hashtable.h;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of items.
 *
 * @param <T> the element type
 */
public class d<T> implements Iterable<T> {
    private final List<T> items;

    /** A list holding the given items. */
    public d(final List<T> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public h<T> iterator() {
        final Iterator<T> it = this.items.iterator();
        return new h<T>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public T next() {
                return it.next();
            }
        };
    }
}
