/*
 * Hands out ChangeWriters over ChangeStores: one default store, plus stores created on demand per
 * key and object id, all writing toward the same StoreEntry target. Stores under the same key
 * share one baseline record map, and every keyed store shares the tracker's stream list.
 * newCollector passes that list to PageModel together with the default store and the keyed stores.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.base.SectionData;
import com.belvovio.viewer.internal.c.a.n.internal.layout.PageModel;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.List;

public class ChangeTracker {
    private final SectionData defaultStore = new ChangeStore();
    /**
     * The outer order follows the first use of each key; each inner map holds one store per object
     * id.
     */
    private final OrderedDictionary<Guid3, OrderedDictionary<ObjectId, SectionData>> storesByKey;
    /**
     * One baseline record map per key, added only in getWriter together with the matching
     * storesByKey entry, so the two maps keep the same key set.
     */
    private final OrderedDictionary<Guid3, IGenericDictionary<ObjectId, ElementRecord>> offsetsByKey;
    private final List<ObjectSpaceRecord> streams;
    private StoreEntry target;


    public ChangeTracker(StoreEntry value) {
        storesByKey = new OrderedDictionary<>();
        offsetsByKey = new OrderedDictionary<>();
        streams = new List<>();
        setTarget(value);
    }

    public StoreEntry getTarget() {
        return target;
    }

    private void setTarget(StoreEntry value) {
        target = value;
    }

    /**
     * Every call wraps the same default store, so records written through separate writers land in
     * one place, and later calls see earlier records as their baseline.
     */
    public ChangeWriter newWriter() {
        return new ChangeWriter((ChangeStore) defaultStore, getTarget());
    }

    /**
     * The first call for a key creates its maps, and the first call for an id under that key
     * creates a store. Later calls reuse that store, so writers for the same key and id always
     * target one store.
     */
    public ChangeWriter getWriter(Guid3 fileDataStoreId, ObjectId id) {
        if (!storesByKey.containsKey(fileDataStoreId.getKey())) {
            storesByKey.add(fileDataStoreId.getKey(), new OrderedDictionary<ObjectId, SectionData>());
            offsetsByKey.add(fileDataStoreId.getKey(), new Dictionary<ObjectId, ElementRecord>());
        }
        if (!storesByKey.getByKey(fileDataStoreId.getKey()).containsKey(id)) {
            ChangeStore store = new ChangeStore(offsetsByKey.getByKey(fileDataStoreId.getKey()));
            store.setStreams(streams);
            storesByKey.getByKey(fileDataStoreId.getKey()).add(id, store);
        }
        return new ChangeWriter((ChangeStore) storesByKey.getByKey(fileDataStoreId.getKey()).getByKey(id), getTarget());
    }

    public PageModel newCollector() {
        return new PageModel(getTarget(), defaultStore, storesByKey, streams);
    }
}
