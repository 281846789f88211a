/*
 * A BinaryRecord keyed by a GuidKey: the constructor accepts any StoreKind, but both getters cast
 * it to GuidKey when reading it back.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.store.BinaryRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreKind;

public class ObjectSpaceRecord extends BinaryRecord {

    public ObjectSpaceRecord(StoreKind key, byte[] value) {
        super(key, value);

    }

    public final GuidKey getObjectId() {
        return (GuidKey) super.getKey();
    }

    @Override
    public StoreKind getKey() {
        return getObjectId();
    }
}
