/*
 * Record keyed by an ObjectId, created with the code 5 for TypedRecord, that owns a list of
 * SeriesRecord items. getItems hands out that same list, and readers append children to it.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class ListRecord extends TypedRecord<ObjectId> {
    private final List<SeriesRecord> items;

    public ListRecord(ObjectId source) {
        super(5, source);

        this.items = new List<SeriesRecord>();
    }

    public IGenericList<SeriesRecord> getItems() {
        return (IGenericList<SeriesRecord>) items;
    }
}
