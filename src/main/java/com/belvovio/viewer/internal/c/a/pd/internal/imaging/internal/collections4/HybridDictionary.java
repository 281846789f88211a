/*
 * Stores key/value pairs in a small PathGroup list until the count passes a threshold, then moves
 * them into an AttributeMap hash table. Exactly one of list and hashtable is non-null at any time.
 * getStore returns that one, and every read and write goes to it. put and add check the count
 * after each insert and call migrateToHashtable when needed. After that the dictionary never goes
 * back to the list. In case-insensitive mode, both stores get a matching comparer, and the hash
 * table also gets a matching hash provider.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.HashCodeProvider;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.StoreIterator;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class HybridDictionary implements Collection2, StrokeStyle2 {
    /**
     * Largest count the list may hold. Once size reaches 11, the entries move to the hash table. A
     * constructor size of 10 or less also starts with the list.
     */
    private static final int threshold = 10;
    private boolean caseInsensitive;
    private PathGroup list;
    private AttributeMap hashtable;

    // The small list is used until the dictionary grows past the threshold.
    private StrokeStyle2 getStore() {
        // Testing list is enough, because migration sets list to null only after hashtable has
        // been built.
        return (list == null) ? hashtable : list;
    }

    public HybridDictionary() {
        this(0, false);
    }

    public HybridDictionary(boolean caseInsensitive) {
        this(0, caseInsensitive);
    }

    public HybridDictionary(int initialSize) {
        this(initialSize, false);
    }

    /**
     * initialSize only sizes the hash table. For example, 16 starts with an AttributeMap of
     * capacity 16, while 5 starts with a list that is not given any size.
     */
    public HybridDictionary(int initialSize, boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
        DrawingSettings cmp = (caseInsensitive) ? DrawingSettings.createCaseInsensitive() : null;
        HashCodeProvider codeProvider = (caseInsensitive) ? HashCodeProvider.createCaseInsensitive() : null;
        if (initialSize <= threshold) {
            this.list = new PathGroup(cmp);
        } else {
            this.hashtable = new AttributeMap(initialSize, codeProvider, cmp);
        }
    }

    @Override
    public int size() {
        return getStore().size();
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object get(Object key) {
        return getStore().get(key);
    }

    @Override
    public void put(Object key, Object value) {
        getStore().put(key, value);
        // The check runs after the insert, so the new entry is counted and carried into the hash
        // table. A non-null list means the dictionary has not migrated yet.
        if (list != null) {
            if (size() > threshold) {
                migrateToHashtable();
            }
        }
    }

    @Override
    public Collection2 keys() {
        return getStore().keys();
    }

    @Override
    public Object getSyncRoot() {
        // Returns this rather than the store, so the lock object stays the same across migration.
        return this;
    }

    @Override
    public Collection2 values() {
        return getStore().values();
    }

    @Override
    public void add(Object key, Object value) {
        getStore().add(key, value);

        if (list != null) {
            if (size() > threshold) {
                migrateToHashtable();
            }
        }
    }

    @Override
    public void clear() {
        // After migration this empties the hash table and keeps using it, so the list is not
        // restored.
        getStore().clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return getStore().containsKey(key);
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        getStore().copyTo(array, index);
    }

    @Override
    public StoreIterator iterator() {
        return getStore().iterator();
    }

    public ElementMap asEnumerable() {
        return new ElementMap() {
            @Override
            public GenericIterator iterator() {
                // getStore is read each time iterator() is called, so a wrapper made before
                // migration iterates the hash table afterward.
                return getStore().iterator();
            }
        };
    }

    @Override
    public void remove(Object key) {
        getStore().remove(key);
    }

    private void migrateToHashtable() {
        DrawingSettings cmp = (caseInsensitive) ? DrawingSettings.createCaseInsensitive() : null;
        HashCodeProvider codeProvider = (caseInsensitive) ? HashCodeProvider.createCaseInsensitive() : null;

        // The hash table is built from the list before the list is cleared. Setting list to null
        // then switches getStore and stops the size checks in put and add.
        this.hashtable = new AttributeMap(this.list, codeProvider, cmp);
        list.clear();
        list = null;
    }
}
