/*
 * Hands out ObjectIds keyed by pool id, item id and length, creating the nested tables on demand.
 * The same triple returns the same ObjectId until releaseAll. releaseAll moves every handed-out id
 * to a free stack per item, so later requests reuse an id before creating a new one. clear instead
 * drops all tables along with their free ids.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.DescendingComparer;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.SortedDictionary;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.Stack;

import java.util.ArrayList;

class ReusablePool<T> implements ObjectStateProvider<T> {

    private final IGenericDictionary<ObjectId, TypedPool> pools = new Dictionary<ObjectId, TypedPool>();

    @Override
    public ObjectId acquire(ObjectId poolId, int length, T itemId) {

        // A one-element array serves as the out parameter for tryGetValue. On a miss, a new
        // TypedPool is registered under poolId.
        TypedPool[] value = Enumerables.toArray(TypedPool.class, new ArrayList<TypedPool>() {{
            add(null);
        }});

        boolean needInit = !pools.tryGetValue(poolId, value);
        TypedPool pool = value[0];

        if (needInit) {
            pool = new TypedPool();
            pools.addItem(poolId, pool);
        }

        return pool.get(length, itemId);
    }

    @Override
    public void clear() {
        pools.clear();
    }

    @Override
    public void releaseAll() {
        for (TypedPool pool : pools.getValues())
            pool.releaseAll();
    }

    private class TypedPool {
        private final IGenericDictionary<T, SizePool> itemPools = new Dictionary<T, SizePool>();
        /**
         * Null item ids all share this pool, which is kept outside the item dictionary.
         */
        private final SizePool nullPool = new SizePool();

        public ObjectId get(int length, T itemId) {

            SizePool sizePool;

            if (itemId == null)
                sizePool = nullPool;
            else {

                SizePool[] value = Enumerables.toArray(SizePool.class, new ArrayList<SizePool>() {{
                    add(null);
                }});

                boolean needInit = !itemPools.tryGetValue(itemId, value);
                sizePool = value[0];

                if (needInit) {
                    sizePool = new SizePool();
                    itemPools.addItem(itemId, sizePool);
                }
            }

            return sizePool.acquire(length);
        }

        public void releaseAll() {
            for (SizePool pool : itemPools.getValues())
                pool.releaseAll();

            nullPool.releaseAll();
        }

        private class SizePool {
            /**
             * Released ids wait here and are popped last-in first-out. A reused id may come back
             * under a different length than it had before.
             */
            private final Stack<ObjectId> freeItems = new Stack<ObjectId>();
            /**
             * Maps each length to the id handed out for it. The reversed comparer sets the
             * iteration order, and so the push order in releaseAll.
             */
            private final IGenericDictionary<Integer, ObjectId> activeItems = new SortedDictionary<Integer, ObjectId>(
                    DescendingComparer.reversedFor(Integer.class));

            public ObjectId acquire(int length) {

                ObjectId[] value = new ObjectId[]{null};
                boolean needInit = !activeItems.tryGetValue(length, value);
                ObjectId objectId = value[0];

                if (needInit) {
                    // A free id is preferred over ObjectId.createNew. After releaseAll, new ids
                    // are created only once more distinct lengths are requested than were
                    // released.
                    objectId = freeItems.size() > 0 ? freeItems.pop() : ObjectId.createNew();

                    activeItems.addItem(length, objectId);
                }

                return objectId;
            }

            public void releaseAll() {
                for (ObjectId objectId : activeItems.getValues())
                    freeItems.push(objectId);

                activeItems.clear();
            }
        }
    }
}
