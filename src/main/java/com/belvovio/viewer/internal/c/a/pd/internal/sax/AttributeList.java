/*
 * Keeps an ordered list of DTD-style entries and exposes them through the Attributes interface, by
 * index or by name. Entries are copied on the way in, and the index getters read from a fresh
 * copy. Stored entries can therefore change only through the public list itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sax;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class AttributeList implements Attributes {
    /**
     * Public and mutable; anything added here directly bypasses the copy that add makes.
     */
    public GenericList<DtdEntry> entries;

    public AttributeList() {
        entries = new GenericList<DtdEntry>();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public String getName(int index) {
        // Reads from a copy of the stored entry, so nothing returned here can alter it.
        DtdEntry entry = entries.get_Item(index).deepClone();
        return entry.name;
    }

    @Override
    public String getSystemId(int index) {
        DtdEntry entry = entries.get_Item(index).deepClone();
        return entry.systemId;
    }

    @Override
    public String getPublicId(int index) {
        DtdEntry entry = entries.get_Item(index).deepClone();
        return entry.publicId;
    }

    @Override
    public String getValueAt(int index) {
        DtdEntry entry = entries.get_Item(index).deepClone();
        return entry.value;
    }

    /**
     * Linear search that returns the first entry whose name matches, or null when none does. The
     * iterator is disposed in the finally block even when a match returns early.
     */
    @Override
    public String getValue(String name) {
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                DtdEntry entry = (DtdEntry) iterator.next();
                if (StringHelper.areEqual(entry.name, name))
                    return entry.value;
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns this so the call can be chained where an Attributes is expected.
     */
    public Attributes trimToSize() {
        entries.trimExcess();
        return this;
    }

    /**
     * The notation is stored, but none of the getters here return it.
     */
    public void add(String publicId, String systemId, String name, String notation, String value) {
        DtdEntry entry = new DtdEntry();
        entry.publicId = publicId;
        entry.systemId = systemId;
        entry.name = name;
        entry.value = value;
        entry.notation = notation;
        entries.addItem(entry.deepClone());
    }

    public void clear() {
        entries.clear();
    }
}
