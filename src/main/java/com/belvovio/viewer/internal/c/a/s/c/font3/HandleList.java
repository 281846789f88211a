/*
 * Keeps Marker2 handles in the inner list of an Enumerable in append order, and overrides get_Item
 * so indexed reads go through getHandleAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

class HandleList extends Enumerable {
    public final void addHandle(Marker2 handle) {
        getInnerList().addItem(handle);
    }

    /**
     * The cast fails if the inner list holds something other than a Marker2.
     */
    public final Marker2 getHandleAt(int index) {
        return (Marker2) getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int index) {
        return getHandleAt(index);
    }
}
