/*
 * Keeps an ordered list of RecordEntry objects for one AttributeMap owner, next to a hash index
 * from each record's type id to that record. Adds go through addRecord, which refuses a type id
 * that is already indexed and checks the indexes of the record's collected items against a set
 * built up by earlier adds. Lookups by id use the index, while lookups by name, or by pending
 * flag, kind and name, walk the list. The untyped list methods inherited from SortableList are
 * routed to the typed methods at the end. Every loop over an iterator disposes a CloseableIterator
 * in a finally block, so early returns release it too.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.layout.model.base.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.layout.model.base.collections.generic.HashDictionary;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.layout.model.base.system.StringHelper;
import com.belvovio.viewer.internal.core.layout.model.errors.ArgumentException;
import com.belvovio.viewer.internal.core.layout.model.errors.ArgumentNullException;
import com.belvovio.viewer.internal.core.layout.model.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.layout.model.errors.InvalidOperationException;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Ordered collection of {@link RecordEntry} instances attached to an owner.
 * Backed by an insertion-ordered list with a map keyed by type id for
 * duplicate checks and lookup.
 */
public class RecordCollection extends SortableList {
    /**
     * Set once by initialize; addRecord points every record it stores at this owner through
     * setDocument.
     */
    private AttributeMap owner;
    private VersionedList<RecordEntry> items;
    /**
     * Maps a type id to its record; contains and findByKey consult only this map, so it has to
     * change together with items.
     */
    private Dictionary<Integer, RecordEntry> indexByKey;
    /**
     * Item indexes seen across records passed to addRecord; a repeated index makes addRecord
     * throw.
     */
    private ObjectSet<Integer> keys;

    RecordCollection(AttributeMap attributes) {
        initialize(attributes, new VersionedList<RecordEntry>());
    }

    /**
     * The given records are copied into a new VersionedList, then each is attached to the owner
     * and indexed by type id directly, without the name, duplicate-id or item-index checks that
     * addRecord performs.
     */
    RecordCollection(AttributeMap attributes, ItemCollection<RecordEntry> records) {
        initialize(attributes, new VersionedList<RecordEntry>(records));
        Iterator<RecordEntry> enumerator = items.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                RecordEntry record = enumerator.next();
                record.setDocument(attributes);
                indexByKey.addItem(Integer.valueOf(record.getTypeId()), record);
            }
        } finally {
            if (CloseableIterator.class.isInstance(enumerator)) { ((CloseableIterator) enumerator).dispose(); }
        }
    }

    public final boolean addRecord(RecordEntry value) {
        if (value == null) {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(value.getQualifiedName())) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        }
        // A record whose type id is already indexed is not added, and false is returned without an
        // exception; adding a second record with type id 7 leaves the collection unchanged.
        if (indexByKey.containsKey(value.getTypeId())) {
            return false;
        }
        {
            // Each collected item's index must be new to keys, and the first repeat throws
            // InvalidOperationException; the list and the index are changed only after this loop
            // completes.
            Iterator<Item> valueIterator = value.collectValues().getEnumerator();
            try {
                while (valueIterator.hasNext()) {
                    Item i = valueIterator.next();
                    {
                        if (keys.contains(i.getIndex())) {
                            throw new InvalidOperationException(StringHelper.join(new String[] {}));
                        }
                        keys.add(i.getIndex());
                    }
                }
            } finally {
                if (CloseableIterator.class.isInstance(valueIterator)) { ((CloseableIterator) valueIterator).dispose(); }
            }
        }
        items.add(value);
        indexByKey.addItem(Integer.valueOf(value.getTypeId()), value);
        value.setDocument(getOwner());
        return true;
    }

    @Override
    public final void clear() {
        items.clear();
        indexByKey.clear();
    }

    public final boolean contains(RecordEntry item) {
        // Membership is decided by type id, not by identity: a different record object with the
        // same type id counts as contained, and null gives false.
        return item != null && indexByKey.containsKey(Integer.valueOf(item.getTypeId()));
    }

    public final RecordEntry findByKey(int key) {
        // A one-element array serves as the out parameter of tryGetValue; it starts as null, so an
        // unknown key returns null.
        final RecordEntry[] record = { null };
        indexByKey.tryGetValue(Integer.valueOf(key), record);
        return record[0];
    }

    final RecordEntry findByName(String qualifiedName) {
        // Scans in list order and returns the first record whose qualified name equals the
        // argument, or null when none does.
        Iterator<RecordEntry> enumerator = items.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                RecordEntry record = enumerator.next();
                if (StringHelper.areEqual(record.getQualifiedName(), qualifiedName)) {
                    return record;
                }
            }
        } finally {
            if (CloseableIterator.class.isInstance(enumerator)) { ((CloseableIterator) enumerator).dispose(); }
        }
        return null;
    }


    final RecordEntry findMatching(boolean required, int position, String uri) {
        // The uri is lowercased once before the loop, so matchesName receives the lowercased form.
        // A record matches only when its pending flag equals required, its kind equals position
        // and the name test passes, and the first match in list order is returned.
        uri = StringHelper.toLower(uri);
        {
            Iterator<RecordEntry> recordIterator = iterator();
            try {
                while (recordIterator.hasNext()) {
                    RecordEntry record = recordIterator.next();
                    {
                        if (required == record.isPending() && position == record.getKind() && record.matchesName(uri)) {
                            return record;
                        }
                    }
                }
            } finally {
                if (CloseableIterator.class.isInstance(recordIterator)) { ((CloseableIterator) recordIterator).dispose(); }
            }
        }
        return null;
    }

    public final AttributeMap getOwner() {
        return owner;
    }

    private void setOwner(AttributeMap value) {
        owner = value;
    }

    final RecordEntry getElementAt(int index) {
        return getRecord(index);
    }

    private void initialize(AttributeMap owner, VersionedList<RecordEntry> items) {
        setOwner(owner);
        this.items = items;
        indexByKey = new HashDictionary<Integer, RecordEntry>();
        keys = new ObjectSet<Integer>();
    }

    @Override
    public Iterator<RecordEntry> iterator() {
        return items.getEnumerator();
    }

    @Override
    public final boolean remove(Object item) {
        if (item == null) {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        // coerce yields null for an object that is not a RecordEntry, which gives false instead of
        // an exception.
        RecordEntry record = TypeHelper.coerce(item, RecordEntry.class);
        if (record == null) {
            return false;
        }
        // && short-circuits, so the list removal runs only when the type id was found in the
        // index.
        return indexByKey.removeItemByKey(Integer.valueOf(record.getTypeId())) && items.removeItem(record);
    }

    public final RecordEntry removeRecordAt(int index) {
        // Valid indexes run from 0 to size minus one; with three records, index 3 or -1 throws
        // before anything is changed.
        if (index < 0 || index >= items.size()) {
            throw new ArgumentOutOfRangeException(EncodedStrings.decode(new byte[]{}));
        }
        RecordEntry record = items.get(index);
        indexByKey.removeItemByKey(Integer.valueOf(record.getTypeId()));
        items.remove(index);
        return record;
    }


    public final RecordEntry setRecord(int index, RecordEntry newValue) {
        // Replaces the list slot directly; indexByKey and the new record's owner are not updated
        // here.
        return items.set(index, newValue);
    }

    @Override
    public final int size() {
        return items.size();
    }

    public RecordEntry getRecord(int index) {
        return items.get(index);
    }

    @Override
    public void sort(Comparator comparer) {
        super.sort(comparer);
    }

    @Override
    Object getItemAt(int index) {
        return getElementAt(index);
    }

    @Override
    public Object remove(int index) {
        return removeRecordAt(index);
    }

    /**
     * Casts to RecordEntry, so a value of any other type fails with ClassCastException before
     * setRecord runs.
     */
    @Override
    public Object set(int i, Object value) {
        return setRecord(i, (RecordEntry) value);
    }

    @Override
    public Object get(int i) {
        return getRecord(i);
    }

    /**
     * Same cast; the result is addRecord's, which is false when the type id is already present.
     */
    @Override
    public boolean add(Object value) {
        return addRecord((RecordEntry) value);
    }
}
