/*
 * An ordered list of VbaReference entries owned by a VbaProject. addOrReplace puts a reference in
 * place of the first equivalent entry or appends it. copyFrom rebuilds the list from another
 * collection.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class VbaReferenceCollection extends ItemList6 {
    private VbaProject owner;

    VbaReferenceCollection(VbaProject vbaProject) {
        owner = vbaProject;
    }

    public VbaReference getReference(int index) {
        return (VbaReference) items.get(index);
    }

    /**
     * Scans in order and overwrites the first entry for which matches is true, returning that
     * index. With no match the reference is appended at the new last index. The argument object
     * itself is stored.
     */
    int addOrReplace(VbaReference reference) {
        for (int i = 0; i < getCount(); i++) {
            VbaReference vbaReference = getReference(i);
            if (vbaReference.matches(reference)) {
                items.set(i, reference);
                return i;
            }
        }
        ListUtils.add(items, reference);
        return items.size() - 1;
    }

    /**
     * Clears first, then adds a new VbaReference per source entry. The two collections then hold
     * distinct objects, though each data array stays shared.
     */
    public void copyFrom(VbaReferenceCollection source) {
        clear();
        for (VbaReference reference : (Iterable<VbaReference>) source) {
            VbaReference vbaReference = new VbaReference();
            vbaReference.copyFrom(reference);
            ListUtils.add(items, vbaReference);
        }
    }

    @Override
    public Object get(int index) {
        return getReference(index);
    }
}
