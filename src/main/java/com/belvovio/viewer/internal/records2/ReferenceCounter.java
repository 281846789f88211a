/*
 * Counts how often each object id is referenced, one byte per id, in a single map that ChangeStore
 * also exposes as its flags.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericDictionary;

class ReferenceCounter {
    private IGenericDictionary<ObjectId, Byte> counts;

    public ReferenceCounter() {
        setCounts(new Dictionary<ObjectId, Byte>());
    }

    public IGenericDictionary<ObjectId, Byte> getCounts() {
        return counts;
    }

    private void setCounts(IGenericDictionary<ObjectId, Byte> value) {
        counts = value;
    }

    /**
     * A missing id starts at zero and ends at one. The count is a signed byte, so the 128th
     * increment wraps: 127 + 1 is stored as -128.
     */
    public void increment(ObjectId objectId) {
        if (!getCounts().containsKey(objectId)) {
            getCounts().set_Item(objectId, (byte) 0);
        }
        getCounts().set_Item(objectId, (byte) (getCounts().get_Item(objectId) + 1));
    }

    /**
     * Null adds nothing, and an id that appears twice is counted twice.
     */
    public void incrementAll(IGenericCollection<ObjectId> collection) {
        if (collection == null) {
            return;
        }
        for (ObjectId objectId : collection) {
            increment(objectId);
        }
    }
}
