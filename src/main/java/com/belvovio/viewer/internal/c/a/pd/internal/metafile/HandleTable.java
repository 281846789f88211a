/*
 * Keeps points and integer indices in two lists that add appends to together, so position i in one
 * matches position i in the other. getIndices unboxes the index list into a new int array, and the
 * dirty flag is only set and read from outside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;

public class HandleTable {
    private ElementList handles = new ElementList();
    private ElementList indices = new ElementList();
    private boolean dirty;

    HandleTable() {
    }

    boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    int[] getIndices() {
        int[] array = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++)
            array[i] = ((Integer) indices.get_Item(i));

        return array;
    }

    PointF2[] getHandles() {
       return ((PointF2[]) handles.toArray());
    }

    public void add(PointF2 handle, int index) {
        handles.addItem(handle.copy());
        indices.addItem(index);
    }
}
