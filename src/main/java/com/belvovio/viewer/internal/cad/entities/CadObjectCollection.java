/*
 * Holds loaded object loaders in an ordered list and also in a dictionary keyed by base handle, so
 * objects can be walked in order or found by handle. addOrReplace keeps the two structures in step
 * and clears the cached handle array. Iteration follows list order, which sortObjects rearranges
 * with CadObjectComparer.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadObjectCollection implements ChunkIterable<CadObjectLoader> {
    private ItemList<CadObjectLoader> objects;
    private Dictionary2<Long, CadObjectLoader> objectsByHandle;

    /**
     * Built lazily by getHandles and cleared by every addOrReplace.
     */
    private int[] handleCache;

    public CadObjectCollection() {
        this.objects = new ItemList<CadObjectLoader>();
        this.objectsByHandle = new Dictionary2<Long, CadObjectLoader>();
    }

    public final void addOrReplace(CadObjectLoader obj) {
        long handle = obj.getBaseHandle();

        // A second object with the same handle replaces the first in both structures and moves to
        // the end of the list.
        if (objectsByHandle.containsKey(handle)) {
            objects.removeItem(objectsByHandle.get_Item(handle));
            objects.addItem(obj);
            objectsByHandle.set_Item(handle, obj);
        } else {
            objects.addItem(obj);
            objectsByHandle.addItem(obj.getBaseHandle(), obj);
        }

        handleCache = null;
    }

    public final CadObjectLoader getObject(long handle) {
        CadObjectLoader obj = null;
        // An unknown handle gives null rather than an error.
        if (objectsByHandle.containsKey(handle)) {
            obj = objectsByHandle.get_Item(handle);
        }
        return obj;
    }

    public final void sortObjects() {
        objects.sort(new CadObjectComparer());
    }

    public final int[] getHandles() {
        if (handleCache == null) {
            handleCache = new int[objectsByHandle.getKeys().size()];

            int idx = 0;
            Iterator indexEntry$enum = objectsByHandle.getKeys().iterator();
            try {
                while (indexEntry$enum.hasNext()) {
                    // Each key is unboxed and narrowed from long to int.
                    handleCache[idx++] = (int) TypeHelper.unbox(indexEntry$enum.next(), long.class).longValue();
                }
            } finally {
                if (TypeHelper.as(indexEntry$enum, Disposable.class) != null)
                    ((Disposable) indexEntry$enum).dispose();
            }
        }

        // The same array instance is returned until the collection changes, so every caller shares
        // it.
        return handleCache;
    }

    @Override
    public final ChunkIterator<CadObjectLoader> iterator() {
        // Iteration follows list order: insertion order, or the comparer's order after
        // sortObjects.
        return objects.iterator();
    }
}
