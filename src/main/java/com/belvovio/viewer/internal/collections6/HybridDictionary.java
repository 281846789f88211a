/*
 * Holds entries in a DefaultBlock while there are few of them and moves them into a
 * StringDictionary once there are more than THRESHOLD. At any moment exactly one of smallTable and
 * table is in use, and activeStore picks it, so every dictionary call is forwarded to whichever
 * store is live. Only put and add can trigger the switch, and no method switches back. syncEnabled
 * decides whether invariant comparers or nulls are passed to the stores.
 */
package com.belvovio.viewer.internal.collections6;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CultureStringComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EntryIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EqualityComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class HybridDictionary implements CollectionView, IDictionary {
    /**
     * A constructor size of 10 or less starts with the small store, and an 11th entry triggers
     * migration.
     */
    private static final int THRESHOLD = 10;

    private boolean syncEnabled;
    private StringDictionary table;
    private DefaultBlock smallTable;

    /**
     * Whether smallTable is null is the only marker of which store is live; migrateToTable sets it
     * to null after the switch.
     */
    private IDictionary activeStore() {
        return (smallTable == null) ? table : smallTable;
    }

    public HybridDictionary() {
        this(0, false);
    }

    public HybridDictionary(boolean useSyncRoot) {
        this(0, useSyncRoot);
    }

    public HybridDictionary(int emptySize) {
        this(emptySize, false);
    }

    public HybridDictionary(int emptySize, boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
        // When syncEnabled is true, both comparers come from createInvariant; otherwise both are
        // null. migrateToTable rebuilds them the same way, so the new table matches.
        CultureStringComparer ordinalComparer = syncEnabled ? CultureStringComparer.createInvariant() : null;
        EqualityComparer syncTable = syncEnabled ? EqualityComparer.createInvariant() : null;

        // emptySize only decides which store starts out. A size of 10 or less gives a DefaultBlock
        // with only the string comparer, and a larger size goes straight to a StringDictionary
        // sized to emptySize.
        if (emptySize <= THRESHOLD)
            smallTable = new DefaultBlock(ordinalComparer);
        else
            table = new StringDictionary(emptySize, syncTable, ordinalComparer);
    }

    @Override
    public int size() {
        return activeStore().size();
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
    public Object get(Object o) {
        return activeStore().get(o);
    }

    @Override
    public void put(Object obj0, Object obj1) {
        activeStore().put(obj0, obj1);
        // The check runs after the store call, so replacing an existing key leaves the size
        // unchanged and never migrates; the 11th distinct key makes the size 11 > 10 and does.
        if (smallTable != null && size() > THRESHOLD) {
            migrateToTable();
        }
    }

    @Override
    public CollectionView keys() {
        return activeStore().keys();
    }

    @Override
    public Object getSyncRoot() {
        // Returns this rather than the active store, so the root stays the same across migration.
        return this;
    }

    @Override
    public CollectionView values() {
        return activeStore().values();
    }

    @Override
    public void add(Object obj0, Object obj1) {
        activeStore().add(obj0, obj1);
        if (smallTable != null && size() > THRESHOLD) {
            migrateToTable();
        }
    }

    @Override
    public void clear() {
        // After migration, clearing keeps the StringDictionary in use; the dictionary never
        // returns to the small store.
        activeStore().clear();
    }

    @Override
    public boolean containsKey(Object obj) {
        return activeStore().containsKey(obj);
    }

    @Override
    public void copyTo(ArrayUtil arr, int index) {
        activeStore().copyTo(arr, index);
    }

    @Override
    public EntryIterator iterator() {
        return activeStore().iterator();
    }

    public ElementIterable asEnumerable() {
        return new ElementIterable() {
            @Override
            public ElementIterator iterator() {
                // activeStore is read on each iterator call, so an enumerable obtained before
                // migration still iterates the current store.
                return activeStore().iterator();
            }
        };
    }

    @Override
    public void remove(Object obj) {
        activeStore().remove(obj);
    }

    // Moves the entries of the small list store into a hashed table once it grows past the threshold.
    private void migrateToTable() {
        CultureStringComparer ordinalComparer = syncEnabled ? CultureStringComparer.createInvariant() : null;
        EqualityComparer syncTable = syncEnabled ? EqualityComparer.createInvariant() : null;
        // The table is built from smallTable before it is cleared, so the entries are read while
        // still present; setting smallTable to null afterwards is what redirects activeStore.
        table = new StringDictionary(smallTable, syncTable, ordinalComparer);
        smallTable.clear();
        smallTable = null;
    }
}
