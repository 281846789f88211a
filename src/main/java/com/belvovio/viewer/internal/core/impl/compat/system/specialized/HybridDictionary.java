/*
 * Holds key-value pairs in a ListDictionary while there are at most 10, and in an AttributeMap
 * once an insert pushes the count past 10; the constructor picks the starting table from the
 * requested initial size. Exactly one of smallTable and largeTable is non-null at a time, and
 * every KeyValueMap call is forwarded to whichever one is set. The switch happens only after add
 * or set, and it is one-way: remove and clear keep the hash table. When caseInsensitive is true,
 * both tables get the case-insensitive comparer, and the hash table also gets the matching
 * hash-code provider.
 */
package com.belvovio.viewer.internal.core.impl.compat.system.specialized;

import com.belvovio.viewer.internal.core.impl.compat.system.collections.AttributeMap;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.CaseInsensitiveComparer;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.CaseInsensitiveHashCodeProvider;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.Collection2;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.DictionaryEnumerator;
import com.belvovio.viewer.internal.core.impl.compat.system.collections.KeyValueMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class HybridDictionary implements KeyValueMap {

    private ListDictionary smallTable;

    private AttributeMap largeTable;

    private boolean caseInsensitive;

    private KeyValueMap activeTable() {
        return this.smallTable != null ? this.smallTable : this.largeTable;
    }

    public HybridDictionary() {
        this(0, false);
    }

    public HybridDictionary(int initialSize, boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
        // With caseInsensitive false both are null, so the ListDictionary falls back to key.equals
        // for matching.
        CaseInsensitiveComparer comparer = caseInsensitive ? CaseInsensitiveComparer.getDefault() : null;
        CaseInsensitiveHashCodeProvider hashCodeProvider = caseInsensitive ? CaseInsensitiveHashCodeProvider.getDefault() : null;

        // An initialSize of 11 or more starts directly with the hash table; HybridDictionary(20,
        // true) never uses a list.
        if (initialSize <= 10) {
            this.smallTable = new ListDictionary(comparer);
        } else {
            this.largeTable = new AttributeMap(initialSize, hashCodeProvider, comparer);
        }
    }

    @Override
    public int size() {
        return activeTable().size();
    }

    @Override
    public Object get(Object key) {
        return activeTable().get(key);
    }

    @Override
    public void set(Object key, Object value) {
        activeTable().set(key, value);
        // The entry is stored in the list first and the size checked afterwards, so the 11th
        // distinct key goes into the list, and that list is then handed to the upgrade.
        if (this.smallTable != null && size() > 10) {
            this.upgradeToLargeTable();
        }
    }


    @Override
    public Collection2 getKeys() {
        return activeTable().getKeys();
    }

    @Override
    public Object getSyncRoot() {
        // Returns this rather than the active table, so the lock object stays the same across the
        // switch from list to hash table.
        return this;
    }

    @Override
    public void add(Object key, Object value) {
        activeTable().add(key, value);
        if (this.smallTable != null && size() > 10) {
            this.upgradeToLargeTable();
        }
    }

    @Override
    public void clear() {
        // Once the hash table is in use it stays in place after clear; the map does not return to
        // a list.
        activeTable().clear();
    }

    @Override
    public boolean contains(Object key) {
        return activeTable().contains(key);
    }

    @Override
    public void copyTo(ArrayUtils2 array, int index) {
        activeTable().copyTo(array, index);
    }

    @Override
    public DictionaryEnumerator iterator() {
        return activeTable().iterator();
    }

    @Override
    public void remove(Object key) {
        activeTable().remove(key);
    }

    // Moves all entries from the list into a hash table once the list has grown past 10 entries.
    private void upgradeToLargeTable() {
        CaseInsensitiveComparer comparer = this.caseInsensitive ? CaseInsensitiveComparer.getDefault() : null;
        CaseInsensitiveHashCodeProvider hashCodeProvider = this.caseInsensitive ? CaseInsensitiveHashCodeProvider.getDefault() : null;
        // The new table is built from the list before the list is cleared; swapping these two
        // steps would hand it an empty list.
        this.largeTable = new AttributeMap(this.smallTable, hashCodeProvider, comparer);
        this.smallTable.clear();
        this.smallTable = null;
    }

}
