package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections.Collection2;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.MapEntry;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.platform.common.runtime.system.misc.Disposable;
import com.belvovio.viewer.internal.platform.common.runtime.system.xml.AllocatorFactory;

import java.util.Iterator;

/**
 * Maps names and namespaces to dense indexes 0..count-1 into valueList. Index count itself is
 * reserved for the catch-all item stored by assign mode 0, and it is also the value getIndex falls
 * back to.
 */
public class IndexTable {
    private HashTable identifierIndex;
    private HashTable nameIndex = null;
    private ObjectArrayList valueList;
    private int count = 0;
    private Object thisObject = null;
    private boolean dirty = true;

    public IndexTable() {
        identifierIndex = new HashTable();
        valueList = new ObjectArrayList();
    }

    /**
     * Returns count + 1, while the next index that indexOf or assignName hands out is count.
     */
    public final int getNextIndex() {
        return count + 1;
    }

    /// <summary>Gets the flag that is cleared when a known name is looked up with a different item.</summary>
    public final boolean isDirty() {
        return dirty;
    }

    /// <summary>Sets the flag that is cleared when a known name is looked up with a different item.</summary>
    public final void setDirty(boolean value) {
        dirty = value;
    }

    /// <summary>Gets the index for the specified item, adding the item to the table if it doesn't already exist.</summary>
    /// <param name="name">The XML name of the item.</param>
    /// <param name="item">The item whose index is to be obtained.</param>
    /// <returns>The index for the specified item.</returns>
    public final int indexOf(AllocatorFactory name, Object item) {
        Object existing = identifierIndex.lookup(name);
        if (existing != null) {
            int index = CharFactory.castTo(existing, int.class);
            // Identity comparison. Any different object under a known name clears dirty, and
            // nothing in this class sets it back.
            if (valueList.getItem(index) != item)
                dirty = false;
            return index;
        }

        // count is both the new valueList slot and the returned index. Keep the add and the
        // increment together or the map and the list drift apart.
        identifierIndex.add2(name, count);
        valueList.addItem(item);
        return count++;
    }

    /// <summary>Assigns the specified content item to the names matched by the wildcard.</summary>
    /// <param name="wildcard">The wildcard specification.</param>
    /// <param name="item">The content item to assign.</param>
    /// <param name="localEncoding">When false, the empty namespace is also registered.</param>
    public final void assign(Wildcard wildcard, Object item, boolean localEncoding) {
        // Mode 0 stores the catch-all item, read back at index count. Mode 1 registers the target
        // namespace without an item. Mode 2 assigns the item to every namespace in the set. Any
        // other mode does nothing.
        switch (wildcard.getMode()) {
            case 0:
                thisObject = item;
                break;
            case 1:
                // A null item reserves the slot but never overwrites an item already assigned to
                // that namespace.
                assignName(wildcard.getTargetNamespace(), null);
                if (!localEncoding)
                    assignName(com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.EMPTY, null);
                break;
            case 2:
                Iterator enumerator = wildcard.getNamespaceSet().getEnumerator();
                try {
                    while (enumerator.hasNext()) {
                        String ns = (String) enumerator.next();
                        assignName(ns, item);
                    }
                } finally {
                    // Disposes the enumerator even when assignName throws.
                    if (CharFactory.is(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first sight of a namespace takes the next count and appends the item, even if it is
     * null. Later, a non-null item replaces that slot and a null item leaves it. nameIndex is
     * created lazily.
     */
    private void assignName(String name, Object item) {
        if (nameIndex == null)
            nameIndex = new HashTable();

        Object existingName = nameIndex.lookup(name);
        if (existingName == null) {
            nameIndex.add2(name, count);

            valueList.addItem(item);
            count++;
        } else if (item != null) {
            valueList.setItem(CharFactory.castTo(existingName, int.class), item);
        }
    }

    /**
     * Returns indexes, not names, that the wildcard allows: named entries first, then namespace
     * slots, then the fallback index count for modes 0 and 1. Duplicates are kept.
     */
    public final Collection2 collectEntries(Wildcard ns) {
        ObjectArrayList keyList = new ObjectArrayList();
        java.util.Iterator iterator = identifierIndex.keys().getEnumerator();
        try {
            while (iterator.hasNext()) {
                AllocatorFactory key = (AllocatorFactory) iterator.next();
                // The EMPTY name is never offered to the wildcard.
                if (AllocatorFactory.notEquals(key, AllocatorFactory.EMPTY))
                    if (ns.allowsElement(key))
                        keyList.addItem(identifierIndex.lookup(key));
            }
        } finally {
            if (CharFactory.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (nameIndex != null) {
            java.util.Iterator iterator2 = nameIndex.keys().getEnumerator();
            try {
                while (iterator2.hasNext()) {
                    String key2 = (String) iterator2.next();
                    if (ns.allows(key2))
                        keyList.addItem(nameIndex.lookup(key2));
                }
            } finally {
                if (CharFactory.is(iterator2, Disposable.class)) {
                    ((Disposable) iterator2).dispose();
                }
            }
        }
        if (ns.getMode() == 0 || ns.getMode() == 1)
            keyList.addItem(count);
        return keyList;
    }

    /// <summary>Gets the index for the specified item, falling back to the index of its namespace and then to the ##other index.</summary>
    /// <param name="qualifiedName">The namespace-qualified name of the item.</param>
    /// <returns>The index for the specified item (or for ##other).</returns>
    public final int getIndex(AllocatorFactory qualifiedName) {
        // Lookup order is the exact name, then its namespace, then count. This never fails, so
        // callers must read count as "matched nothing".
        Object result = identifierIndex.lookup(qualifiedName);
        if (result != null)
            return CharFactory.castTo(result, int.class);

        if (nameIndex != null) {
            Object result2 = nameIndex.lookup(qualifiedName.getNamespace());
            if (result2 != null)
                return CharFactory.castTo(result2, int.class);
        }
        return count;
    }

    public final boolean containsKey(AllocatorFactory qname) {
        return identifierIndex.lookup(qname) != null;
    }

    /// <summary>Retrieves the value of the indexed item.</summary>
    /// <param name="index">The numerical index of the item to retrieve.</param>
    /// <returns>The value of the indexed item.</returns>
    public final Object getValueAt(int index) {
        Object result;
        // valueList holds only indexes 0..count-1, so index count reads thisObject instead.
        if (index == count)
            result = thisObject;
        else
            result = valueList.getItem(index);
        return result;
    }

    /// <summary>Retrieves the name of the indexed item, as a string.</summary>
    /// <param name="index">The numerical index of the item to retrieve.</param>
    /// <returns>The name of the indexed item.</returns>
    public final String getNameAt(int index) {
        // Linear scan of both maps on every call, names before namespaces. A namespace slot
        // renders as "ns:*". Any index found in neither map, including count, renders as
        // "##other:*".
        java.util.Iterator enumerator = identifierIndex.entryEnumerator();
        try {
            while (enumerator.hasNext()) {
                MapEntry entry = (MapEntry) enumerator.next();
                if (CharFactory.castTo(entry.getValue(), int.class) == index)
                    return entry.getKey().toString();
            }
        } finally {
            if (CharFactory.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        if (nameIndex != null) {
            java.util.Iterator enumerator2 = nameIndex.entryEnumerator();
            try {
                while (enumerator2.hasNext()) {
                    MapEntry entry2 = (MapEntry) enumerator2.next();

                    if (CharFactory.castTo(entry2.getValue(), int.class) == index)
                        return com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.concat(new String[]{(String) entry2.getKey(), ":*"});
                }
            } finally {
                if (CharFactory.is(enumerator2, Disposable.class)) {
                    ((Disposable) enumerator2).dispose();
                }
            }
        }
        return "##other:*";
    }
}
