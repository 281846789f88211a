/*
 * Keeps a count parameter under group code 93 next to a list of ShortParameter items and the
 * inherited getEntries() list. setCapacity2 stores a count and gives both lists that capacity in
 * one call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class CachedField extends PathSegmentList {
    private IntegerParameter countValue;
    private ObjectList<ShortParameter> pendingItems;

    /**
     * Reads back the int held by the count parameter, which setCapacity2 writes.
     */
    public final int getHeight() {
        return countValue.getValue().intValue();
    }

    // Stores the count and sizes both lists to it
    public final void setCapacity2(int value) {
        countValue.setValue(value);
        getEntries().setCapacity(value);
        getPendingItems().setCapacity(value);
    }

    public CachedField() {
        pendingItems = new ObjectList<ShortParameter>();
        countValue = new IntegerParameter(93);
    }

    public final ObjectList<ShortParameter> getPendingItems() {
        return pendingItems;
    }

    /**
     * Replaces the whole list, so later setCapacity2 calls size the list passed here, not the one
     * built in the constructor.
     */
    public final void acceptSecondary(ObjectList<ShortParameter> value) {
        pendingItems = value;
    }

}
