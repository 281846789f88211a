// Stand-in for an absent class of the bundled engine: a list of message entries of a storage folder.
package com.belvovio.viewer.internal.c.a.e.c.a.a;

import com.belvovio.viewer.internal.mime.cu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of message entries.
 */
public class i implements Iterable<cu> {
    /** The entries. */
    protected final List<cu> items = new ArrayList<>();

    /** The number of entries. */
    public int size() {
        return this.items.size();
    }

    /** The entry at the index. */
    public cu get(final int index) {
        return this.items.get(index);
    }

    /** Adds an entry. */
    public void add(final cu entry) {
        this.items.add(entry);
    }

    @Override
    public Iterator<cu> iterator() {
        return this.items.iterator();
    }
}
