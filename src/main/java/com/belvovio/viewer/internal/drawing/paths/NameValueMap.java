/*
 * Stores name/value string pairs in a list in insertion order and finds names by a linear scan in
 * indexOfKey, which every lookup, put and remove goes through. put overwrites the value of a
 * matching entry in place or appends a new one, so names stay unique under indexOfKey's
 * comparison.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.shared.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class NameValueMap implements BufferIterable<Entry> {

    private final ObjectList<Entry> entries = new ObjectList<>();

    private NameValueMap() {

    }

    public NameValueMap(Node2 node) {

    }

    @SuppressWarnings("WeakerAccess")
    public boolean containsKey(String name) {
        return indexOfKey(name) != -1;
    }

    public void put(String name, String value) {
        int index = indexOfKey(name);

        if (index == -1) {
            Entry entry = new Entry(name, value);

            entries.addItem(entry);
        } else {
            entries.get_Item(index).setValue(value);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public String get(String name) {
        int index = indexOfKey(name);
        if (index == -1) {
            // A missing name raises an exception rather than returning null, so callers that may
            // lack the name should test containsKey first.
            throw new ArgumentException(name);
        }

        return entries.get_Item(index).getValue();
    }

    public void setValue(String name, String value) {
        put(name, value);
    }

    @SuppressWarnings("WeakerAccess")
    public void remove(String name) {
        int index = indexOfKey(name);
        if (index != -1) {
            entries.removeAt(index);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public int size() {
        return entries.size();
    }

    @Override
    public Enumerator<Entry> iterator() {
        return entries.iterator();
    }

    private int indexOfKey(String key) {
        final int count = size();
        for (int i = 0; i < count; i++) {
            Entry entry = entries.get_Item(i);
            // The comparison mode passed here decides which names count as the same, and so which
            // entry put overwrites.
            if (StringHelper.areEqual(entry.getName(), key, (short) 5)) {
                return i;
            }
        }

        // -1 is the not-found result that containsKey, put, get and remove test for.
        return -1;
    }
}
