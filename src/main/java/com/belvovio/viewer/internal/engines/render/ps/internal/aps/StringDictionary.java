/*
 * Keeps string key/value pairs in insertion order as ContextFactory entries, found by a linear
 * scan. Setting an existing key overwrites its value in place, so through these methods each key
 * appears at most once, and reading a missing key throws.
 */
package com.belvovio.viewer.internal.engines.render.ps.internal.aps;

import com.belvovio.viewer.internal.engines.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.engines.render.ps.internal.interop.MarkerAnnotation;
import com.belvovio.viewer.internal.engines.render.ps.common.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.engines.render.ps.common.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.engines.render.ps.common.collections.generic.IGenericIterator;

public class StringDictionary implements IGenericArray<ContextFactory> {
    private final EntryIterable<ContextFactory> entries = new EntryIterable<>();

    public StringDictionary(Comparison comparison) {
    }

    public boolean containsKey(String key) {
        return this.indexOf(key) != -1;
    }

    /**
     * Updating keeps the entry's position; only new keys are appended at the end.
     */
    public void setValue(String key, String value) {
        int index = this.indexOf(key);
        if (index == -1) {
            ContextFactory item = new ContextFactory(key, value);
            this.entries.addItem(item);
        } else {
            this.entries.get_Item(index).setValue(value);
        }

    }

    /**
     * Throws ArgumentException carrying the key when the key is absent; containsKey tests for a
     * key without the exception.
     */
    public String getValue(String key) {
        int index = this.indexOf(key);
        if (index == -1) {
            throw new ArgumentException(key);
        } else {
            return this.entries.get_Item(index).getValue();
        }
    }

    /**
     * Same as setValue: an existing key is overwritten rather than rejected or duplicated.
     */
    public void addValue(String key, String value) {
        this.setValue(key, value);
    }

    /**
     * A missing key is ignored.
     */
    public void removeKey(String key) {
        int index = this.indexOf(key);
        if (index != -1) {
            this.entries.removeAt(index);
        }

    }

    public int getCount() {
        return this.entries.size();
    }

    @Override
    public IGenericIterator<ContextFactory> iterator() {
        return this.entries.iterator();
    }

    @MarkerAnnotation
    public IEnumerator2 getEntries() {
        return this.iterator();
    }

    /**
     * Keys are compared through StringFormatter.equals with mode 5, and every lookup scans from
     * the start, so its cost grows with the number of entries.
     */
    private int indexOf(String key) {
        int count = this.getCount();

        for (int i = 0; i < count; ++i) {
            if (StringFormatter.equals(this.entries.get_Item(i).getKey(), key, (short) 5)) {
                return i;
            }
        }

        return -1;
    }
}
