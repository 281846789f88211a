/*
 * Keeps BulletFormat entries paired with names in insertion order; add wraps each pair in a
 * NamedReference2, and entries are read back by index or by iteration.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List of named format entries.
 */
final class NamedEntryList implements Iterable<NamedReference2> {
    private ArrayList<NamedReference2> entries = new ArrayList<NamedReference2>();

    @Override
    public final Iterator<NamedReference2> iterator() {
        return entries.iterator();
    }

    final void add(String name, BulletFormat format) {
        ListUtil.add(entries, new NamedReference2(name, format));
    }

    /**
     * An out-of-range index throws, as ArrayList.get does.
     */
    final NamedReference2 getEntry(int index) {
        return entries.get(index);
    }

    final int getSize() {
        return entries.size();
    }
}
